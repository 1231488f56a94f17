/*
 * Renders a list of MyVehicle rows for a bottom sheet, each with a title and a circular image, and
 * lets the user pick one. onBindViewHolder chooses the image source from the row's photo value,
 * its vehicle type and connectivity, then paints the selection state from the shared index field.
 * A tap stores the row's position in index, asks for every row to be rebound so borders repaint,
 * and passes the vehicle id, fuel type and type-list id to the MyVehicleBottomSheerInterface given
 * at construction. The list reference is stored as given, so getItemCount follows whatever the
 * caller's list holds.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import delta.com.deltaiautoservice.Interface.MyVehicleBottomSheerInterface;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class MyVehicleBottomSheetAdapter extends RecyclerView.Adapter<MyVehicleBottomSheetAdapter.VhBottom> {

    private static final String TAG = "MyVehicleBottomSheetAda";
    private Context context;
    private List<MyVehicle> data;
    // position of the selected vehicle; starts out matching no row
    private int index = 1000;

    /**
     * Receives the selection callback; it is called on every tap without a null check, so the
     * constructor needs a non-null listener.
     */
    private MyVehicleBottomSheerInterface myVehicleBottomSheerInterface;

    public MyVehicleBottomSheetAdapter(Context context, List<MyVehicle> data, MyVehicleBottomSheerInterface myVehicleBottomSheerInterface) {
        this.context = context;
        this.data = data;
        this.myVehicleBottomSheerInterface = myVehicleBottomSheerInterface;
    }

    @NonNull
    @Override
    public VhBottom onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vehicle_bottom_sheet, viewGroup, false);
        return new VhBottom(view);
    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    @Override
    public void onBindViewHolder(@NonNull VhBottom vhBottom, @SuppressLint("RecyclerView") final int position) {
        vhBottom.lblVehicleName.setText(data.get(position).getTitle());

        RequestOptions options = new RequestOptions();
        // No photo: show a local placeholder. A vehicle type containing "Two" gets the bike image,
        // and any other type or a null type gets the car image; for example "Two Wheeler" yields
        // the bike placeholder and "Four Wheeler" the car one.
        if (Utils.isEmpty(data.get(position).getPhoto(), "").equalsIgnoreCase("")) {
            if (data.get(position).getVehicleType() != null) {
                if (data.get(position).getVehicleType().contains("Two")) {
                    Glide.with(context)
                            .load(R.drawable.ic_bike_placeholder)
                            .apply(new RequestOptions().circleCrop())
                            .into(vhBottom.imgVehicle);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_car_placeholder)
                            .apply(new RequestOptions().circleCrop())
                            .into(vhBottom.imgVehicle);
                }
            } else {
                Glide.with(context)
                        .load(R.drawable.ic_car_placeholder)
                        .apply(new RequestOptions().circleCrop())
                        .into(vhBottom.imgVehicle);
            }
        } else {
            // A photo exists, so it is fetched only when ConnectionDetector reports a connection;
            // otherwise a toast is shown and the type-based placeholder is loaded instead. The
            // toast fires on each bind of such a row, so scrolling while offline can show it
            // repeatedly.
            if (new ConnectionDetector(context).isInternetConnected()) {
                try {
                    // The car placeholder shows while the remote photo loads; if the load fails,
                    // the error image follows the same "Two" rule as the no-photo case.
                    options.placeholder(R.drawable.ic_car_placeholder);

                    // With a null vehicle type the photo URL is not used at all and the car
                    // placeholder is loaded.
                    if (data.get(position).getVehicleType() != null) {
                        if (data.get(position).getVehicleType().contains("Two"))
                            options.error(R.drawable.ic_bike_placeholder);
                        else
                            options.error(R.drawable.ic_car_placeholder);
                        Glide.with(context)
                                .load(data.get(position).getPhoto())
                                .apply(options)
                                .apply(new RequestOptions().circleCrop())
                                .into(vhBottom.imgVehicle);
                    } else
                        Glide.with(context)
                                .load(R.drawable.ic_car_placeholder)
                                .apply(new RequestOptions().circleCrop())
                                .into(vhBottom.imgVehicle);


                } catch (Exception ex) {
                    // If building or starting the request throws, the message is logged and the
                    // type-based placeholder is loaded directly.
                    Log.d(TAG, "init: " + ex.getLocalizedMessage());
                    if (data.get(position).getVehicleType() != null) {
                        if (data.get(position).getVehicleType().contains("Two")) {
                            Glide.with(context)
                                    .load(R.drawable.ic_bike_placeholder)
                                    .apply(new RequestOptions().circleCrop())
                                    .into(vhBottom.imgVehicle);
                        } else {
                            Glide.with(context)
                                    .load(R.drawable.ic_car_placeholder)
                                    .apply(new RequestOptions().circleCrop())
                                    .into(vhBottom.imgVehicle);
                        }
                    }
                }
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                if (data.get(position).getVehicleType() != null) {
                    if (data.get(position).getVehicleType().contains("Two")) {
                        Glide.with(context)
                                .load(R.drawable.ic_bike_placeholder)
                                .apply(new RequestOptions().circleCrop())
                                .into(vhBottom.imgVehicle);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_car_placeholder)
                                .apply(new RequestOptions().circleCrop())
                                .into(vhBottom.imgVehicle);
                    }
                }
            }

        }


        // The listener captures the position it was bound with and reports the row at that index.
        // notifyDataSetChanged requests a rebind of all rows, so the previous selection loses its
        // highlight and the new one gains it.
        vhBottom.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                notifyDataSetChanged();
                myVehicleBottomSheerInterface.onVehicleSelected(data.get(position).getVehicleId(), data.get(position).getFuelType(), data.get(position).getVehicleTypeTextListId());
            }
        });

        // Both branches set the border and the tick because holders are recycled; without the
        // else, a reused view would keep the green border of an earlier selected row.
        if (index == position) {
            vhBottom.imgVehicle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_circle_green_border));
            vhBottom.imgCorrect.setVisibility(View.VISIBLE);
        } else {
            vhBottom.imgVehicle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_circle_black_border));
            vhBottom.imgCorrect.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the four child views once per inflated row, so binding does not repeat findViewById.
     */
    class VhBottom extends RecyclerView.ViewHolder {
        ImageView imgVehicle;
        ImageView imgCorrect;
        TextView lblVehicleName;
        LinearLayout linearItem;

        VhBottom(@NonNull View itemView) {
            super(itemView);
            this.imgVehicle = itemView.findViewById(R.id.imgVehicleItemBottomSheet);
            this.imgCorrect = itemView.findViewById(R.id.imgCorrect);
            this.lblVehicleName = itemView.findViewById(R.id.lblVehicleNameItemBottomSheet);
            this.linearItem = itemView.findViewById(R.id.linearItemBottomSheet);
        }
    }
}
