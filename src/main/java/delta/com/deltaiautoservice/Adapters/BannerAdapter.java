/*
 * Shows banner rows, each made of an image fetched by Picasso from the banner's image path and a
 * remark label. The list passed in drives the row count, and each bind starts a load into that
 * row's image view.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Interface.BannerInterface;
import delta.com.deltaiautoservice.Pojo.Banner;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.VhBanner>
{
    private Context context = null;
    private List<Banner> data = null;

    public BannerAdapter(Context context, List<Banner> data, BannerInterface bannerInterface)
    {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VhBanner onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_banner, viewGroup, false);
        VhBanner vhBanner = new VhBanner(itemView);
        return vhBanner;
    }

    public class VhBanner extends RecyclerView.ViewHolder
    {
        ImageView imgBanner = null;
        TextView lblText = null;

        public VhBanner(@NonNull View itemView)
        {
            super(itemView);
            imgBanner = itemView.findViewById(R.id.imgBannerItemBanner);
            lblText = itemView.findViewById(R.id.lblTextItemBanner);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VhBanner vhBanner, int i)
    {
        // The placeholder drawable shows until the download finishes, and the image is resized to
        // 600 by 200 pixels before display. Loading into a recycled view replaces any earlier
        // request for that same view.
        Picasso.with(context).load(data.get(i).getImagePath()).placeholder(R.drawable.ic_banner_customer_app).resize(600, 200).into(vhBanner.imgBanner);
        vhBanner.lblText.setText(Utils.isEmpty(data.get(i).getRemark(), ""));
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }
}
