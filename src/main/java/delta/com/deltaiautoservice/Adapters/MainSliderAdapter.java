/*
 * Feeds Banner records to a banner slider, one slide per record. A slide loads its image path only
 * when the path is non-empty and not the text "null", and ConnectionDetector reports a connection.
 * In that case a tap passes the slide's position to the SliderListener. In every other case, or
 * when binding the URL throws, the slide shows the bundled banner drawable.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import delta.com.deltaiautoservice.Interface.SliderListener;
import delta.com.deltaiautoservice.Pojo.Banner;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class MainSliderAdapter extends SliderAdapter {

    private static final String TAG = "MainSliderAdapter";
    private Context context;
    private List<Banner> data;
    private SliderListener sliderListener;

    public MainSliderAdapter(Context context, List<Banner> data, SliderListener sliderListener) {
        this.context = context;
        this.data = data;
        this.sliderListener = sliderListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindImageSlide(final int position, ImageSlideViewHolder imageSlideViewHolder) {

        // TextUtils.isEmpty covers both null and "". The literal text "null" is also rejected as a
        // path.
        if (!TextUtils.isEmpty(data.get(position).getImagePath()) && !data.get(position).getImagePath().equalsIgnoreCase("null") && !data.get(position).getImagePath().equalsIgnoreCase("")) {
            if (new ConnectionDetector(context).isInternetConnected()) {
                try {
                    // The same bundled drawable serves as both the placeholder and the error image
                    // for the remote load.
                    imageSlideViewHolder.bindImageSlide(data.get(position).getImagePath(), R.drawable.ic_banner_customer_app, R.drawable.ic_banner_customer_app);
                    // A click listener is attached only in this branch, so slides showing the
                    // fallback drawable are not wired to the listener here.
                    imageSlideViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is the final value captured at bind time.
                            sliderListener.onSliderSelected(position);
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "onBindImageSlide: " + e.getLocalizedMessage());
                    // When binding the URL fails, the failure is logged and the slide falls back
                    // to the bundled image.
                    imageSlideViewHolder.bindImageSlide(R.drawable.ic_banner_customer_app);
                }
            } else {
                // Without a connection no remote load is attempted.
                imageSlideViewHolder.bindImageSlide(R.drawable.ic_banner_customer_app);
            }
        } else {
            imageSlideViewHolder.bindImageSlide(R.drawable.ic_banner_customer_app);
        }
    }

}
