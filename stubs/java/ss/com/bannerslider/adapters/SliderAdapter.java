// Stand-in for the banner slider library (com.ss.bannerslider:bannerslider), which no registry serves.
package ss.com.bannerslider.adapters;

import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Says how many slides a Slider has and fills each one.
 */
public abstract class SliderAdapter {

    public abstract int getItemCount();

    /**
     * Fills the slide at the given position through its view holder.
     */
    public abstract void onBindImageSlide(int position, ImageSlideViewHolder viewHolder);
}
