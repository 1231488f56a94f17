// Stand-in for the banner slider library (com.ss.bannerslider:bannerslider), which no registry serves.
package ss.com.bannerslider;

import android.widget.ImageView;

/**
 * Loads slide images into image views; the app hands one to Slider.init().
 */
public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
