/*
 * Shows vehicle types as a single-choice list with a name and image per item. A tap stores the
 * type id in PrefManager, moves the highlight and passes the id to VehicleTypeInterface. The
 * selection is the field index, 0 by default, so the first item starts highlighted and its id is
 * written on every bind while it stays selected. notifyDataSetChanged after each tap restyles all
 * visible items with either the yellow or the plain border.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Interface.VehicleTypeInterface;
import delta.com.deltaiautoservice.Pojo.VehicleType;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.VhVehicleType> {

    private Context context;
    private List<VehicleType> data;
    private VehicleTypeInterface vehicleTypeInterface;
    private PrefManager prefManager;
    /**
     * Selected position, compared with each bind's position; Java's default of 0 selects the first
     * item until a tap.
     */
    private int index;

    public VehicleTypeAdapter(Context context, List<VehicleType> data, VehicleTypeInterface vehicleTypeInterface) {
        this.context = context;
        this.data = data;
        this.vehicleTypeInterface = vehicleTypeInterface;
        prefManager = new PrefManager(context);
    }

    @NonNull
    @Override
    public VhVehicleType onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vehicle_type, parent, false);
        return new VhVehicleType(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhVehicleType vhVehicleType, @SuppressLint("RecyclerView") final int position) {

        vhVehicleType.lblTypeName.setText(data.get(position).getName());
        // A name containing "Two" gets the bike placeholder and any other name the car one;
        // getName must be non-null. The placeholder shows while the image loads, and in its
        // place when the path is empty (Picasso loads nothing for a null path).
        if (data.get(position).getName().contains("Two")) {
            Picasso.with(context).load(Utils.isEmpty(data.get(position).getImagePath(), null))
                    .placeholder(R.drawable.ic_bike)
                    .into(vhVehicleType.imgType);
        } else {
            Picasso.with(context).load(Utils.isEmpty(data.get(position).getImagePath(), null))
                    .placeholder(R.drawable.ic_car)
                    .into(vhVehicleType.imgType);
        }

        vhVehicleType.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped position becomes the selection and its type id is stored before the
                // rebind, so the preference already holds the new id when the listener runs.
                index = position;
                prefManager.setVehicleTypeId(data.get(position).getTypeId());
                // Rebinds every row so the previous selection loses the yellow border.
                notifyDataSetChanged();
                vehicleTypeInterface.vehicleTypeListener(data.get(position).getTypeId());
            }
        });

        if (index == position) {

            // Only the first position writes its id during bind, which stores the default
            // selection before any tap has happened.
            if (position == 0) {
                prefManager.setVehicleTypeId(data.get(position).getTypeId());
            }

            // The yellow border marks the selected item; the else branch restores the plain border
            // so a recycled view does not keep the highlight.
            vhVehicleType.linearItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_shape_rect_yellow));
        } else {
            vhVehicleType.linearItem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_shape_rect));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhVehicleType extends RecyclerView.ViewHolder {

        LinearLayout linearItem;
        TextView lblTypeName;
        ImageView imgType;

        /**
         * Looks up the container that takes the click and border, the name label and the image
         * view once per holder.
         */
        VhVehicleType(@NonNull View itemView) {
            super(itemView);

            linearItem = itemView.findViewById(R.id.linearItemVehicleType);
            lblTypeName = itemView.findViewById(R.id.lblTypeItemVehicleType);
            imgType = itemView.findViewById(R.id.imgTypeItemVehicleType);
        }
    }
}
