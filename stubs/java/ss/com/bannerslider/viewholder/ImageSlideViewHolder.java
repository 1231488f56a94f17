// Stand-in for the banner slider library (com.ss.bannerslider:bannerslider), which no registry serves.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.Slider;

/**
 * Holds one slide's image view and loads images into it.
 */
public class ImageSlideViewHolder {

    public final ImageView itemView;

    public ImageSlideViewHolder(ImageView itemView) {
        this.itemView = itemView;
    }

    /**
     * Loads the image at the URL through the service given to Slider.init(), with a placeholder
     * while loading and an error image on failure.
     *
     * @throws IllegalStateException if Slider.init() has not been called
     */
    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        ImageLoadingService service = Slider.getImageLoadingService();
        if (service == null) {
            throw new IllegalStateException("Slider.init() has not been called");
        }
        service.loadImage(url, placeHolder, errorDrawable, itemView);
    }

    /**
     * Shows a drawable resource, through the loading service when there is one.
     */
    public void bindImageSlide(int drawableRes) {
        ImageLoadingService service = Slider.getImageLoadingService();
        if (service != null) {
            service.loadImage(drawableRes, itemView);
        } else {
            itemView.setImageResource(drawableRes);
        }
    }
}
