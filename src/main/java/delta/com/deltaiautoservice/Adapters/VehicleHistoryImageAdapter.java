/*
 * Shows a vehicle's service history photos as a list, each with its date, and opens
 * ImageViewActivity on tap. The tapped item's photo path, order number and date, supervisor and
 * driver are passed there in a Bundle. Binding loads a bundled car picture when the item has no
 * path. Otherwise it loads the path through Glide, with that same picture as placeholder and error
 * image. There is no listener interface; the only action is launching the viewer screen.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import delta.com.deltaiautoservice.Activities.ImageViewActivity;
import delta.com.deltaiautoservice.Pojo.VehicleImage;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class VehicleHistoryImageAdapter extends RecyclerView.Adapter<VehicleHistoryImageAdapter.VhImage> {

    private Context context;
    private List<VehicleImage> data;

    public VehicleHistoryImageAdapter(Context context, List<VehicleImage> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VhImage onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vehicle_image, parent, false);
        return new VhImage(view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final VhImage vhImage, @SuppressLint("RecyclerView") final int position) {

        // An empty result means there is no path to load, so the bundled car drawable is loaded
        // directly instead of a remote request.
        if (Utils.isEmpty(data.get(position).getImagePath(), "").equalsIgnoreCase("")) {
            Glide.with(context).load(R.drawable.ic_car).into(vhImage.imgVehicle);
        } else {

            try {
                // The placeholder shows while the remote image loads and the error image replaces
                // it if loading fails, so a bad path still ends with the car picture.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.ic_car);
                requestOptions.error(R.drawable.ic_car);

                Glide.with(context).load(data.get(position).getImagePath()).apply(requestOptions).into(vhImage.imgVehicle);
            } catch (Exception e) {
                Log.d("VehicleHistoryAdapter", "onBindViewHolder: " + e.getLocalizedMessage());
                Glide.with(context).load(R.drawable.ic_car).into(vhImage.imgVehicle);
            }

        }

        // The item's date, or AppConfig.NAString when it is missing, goes to
        // Utils.getConvertedDate with two patterns, each with an abbreviated month name and a
        // 12-hour clock with AM/PM marker, and the returned text is shown as given.
        vhImage.lblDate.setText(Utils.getConvertedDate("MMM dd yyyy h:mma", "dd-MMM-yyyy hh:mm a", String.valueOf(Utils.isEmpty(data.get(position).getDate(), AppConfig.NAString))));

        vhImage.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every extra is read from the item at the position captured when this row was
                // bound.
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleImagePath", data.get(position).getImagePath());
                    // Unlike the other extras, this one carries a fixed marker string rather than
                    // item data, naming this list as where the image came from.
                    bundle.putString("BundleImageRemarks", "VehicleHistoryImage.Class");
                    bundle.putString("BundleOrderNo", data.get(position).getCallNo());
                    bundle.putString("BundleOrderDate", data.get(position).getCallDate());
                    bundle.putString("SuperViserName", data.get(position).getSupervisorName());
                    bundle.putString("DriverName", data.get(position).getDriverName());
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhImage extends RecyclerView.ViewHolder {

        TextView lblDate;
        ImageView imgVehicle;

        VhImage(@NonNull View itemView) {
            super(itemView);

            lblDate = itemView.findViewById(R.id.imgDateItemVehicleHistory);
            imgVehicle = itemView.findViewById(R.id.imgVehicleItemVehicleHistory);
        }
    }
}
