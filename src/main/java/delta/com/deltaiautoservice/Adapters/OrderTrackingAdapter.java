/*
 * Draws an order's tracking steps as a vertical timeline. Each row has a status title, description
 * and image, plus a circle with connector lines above and below. Steps whose status is "0" are
 * drawn grey and every other step is coloured, with green connectors. Binding the "VEHICLE PICKED"
 * step writes two flags through PrefManager. Binding either driver-assignment step shows a
 * driver-details label, which opens DriverProfileActivity when that step's status is "1". These
 * writes happen only when the matching row is bound, not when the list is handed to the adapter.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Activities.DriverProfileActivity;
import delta.com.deltaiautoservice.Pojo.OrderTrack;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;

import java.util.List;

public class OrderTrackingAdapter extends RecyclerView.Adapter<OrderTrackingAdapter.VhOrderTrack> {

    private Context context;
    private List<OrderTrack> data;
    /**
     * One PrefManager is built per adapter from the same context and used only for the two flag
     * writes.
     */
    private PrefManager prefManager;

    public OrderTrackingAdapter(Context context, List<OrderTrack> data) {
        this.context = context;
        this.data = data;
        prefManager = new PrefManager(context);

    }

    @NonNull
    @Override
    public VhOrderTrack onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_tracking, viewGroup, false);
        return new VhOrderTrack(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhOrderTrack vhOrderTrack, int position) {

        // The first row hides its upper connector and the last row hides its lower one. In a
        // one-row list only the upper connector is hidden, because the checks are exclusive.
        // Both are shown first, as a recycled holder may carry a hidden one.
        vhOrderTrack.vUpperLine.setVisibility(View.VISIBLE);
        vhOrderTrack.vDownLine.setVisibility(View.VISIBLE);
        if (position == 0) {
            vhOrderTrack.vUpperLine.setVisibility(View.INVISIBLE);
        } else if (position == data.size() - 1) {
            vhOrderTrack.vDownLine.setVisibility(View.INVISIBLE);
        }

        // The title is read once and compared without regard to case but as a whole string, so
        // "Vehicle Picked" matches while "VEHICLE PICKED UP" does not.
        String statusTitle = data.get(position).getStatusTitle();

        if (!TextUtils.isEmpty(statusTitle)) {
            vhOrderTrack.lblStatusTitle.setText(statusTitle);

            // VEHICLE PICKED with status "1" sets the stored cancel flag (the order can no longer be
            // cancelled), and any other status clears it. The flag is shared beyond this list.
            if (statusTitle.equalsIgnoreCase("VEHICLE PICKED")) {
                if (data.get(position).getStatus().equalsIgnoreCase("1")) {
                    prefManager.setCancelEnable(true);
                } else {
                    prefManager.setCancelEnable(false);
                }
            }

            // This is the same condition as the cancel flag above, so after this row binds both
            // flags hold the same value.
            if (statusTitle.equalsIgnoreCase("VEHICLE PICKED")) {
                if (data.get(position).getStatus().equalsIgnoreCase("1")) {
                    prefManager.setDriverCallingEnable(true);
                } else {
                    prefManager.setDriverCallingEnable(false);
                }
            }

            // With status "1" the label is shown and opens the driver profile on tap. With any
            // other status it is still shown, gets the grey background and no new click listener
            // is set.
            if (statusTitle.equalsIgnoreCase("ASSIGNED TO DRIVER")) {
                if (data.get(position).getStatus().equalsIgnoreCase("1")) {
                    vhOrderTrack.lblDriverDetails.setVisibility(View.VISIBLE);

                    vhOrderTrack.lblDriverDetails.setOnClickListener(v -> context.startActivity(new Intent(context, DriverProfileActivity.class)));
                } else {
                    vhOrderTrack.lblDriverDetails.setVisibility(View.VISIBLE);

                    if (context != null) {
                        vhOrderTrack.lblDriverDetails.setBackgroundColor(context.getResources().getColor(R.color.themeGrey));
                    }
                }
            } else if (statusTitle.equalsIgnoreCase("ASSIGNED TO DRIVER FOR DROP")) {
                if (data.get(position).getStatus().equalsIgnoreCase("1")) {
                    vhOrderTrack.lblDriverDetails.setVisibility(View.VISIBLE);

                    vhOrderTrack.lblDriverDetails.setOnClickListener(v -> context.startActivity(new Intent(context, DriverProfileActivity.class)));
                } else {
                    vhOrderTrack.lblDriverDetails.setVisibility(View.VISIBLE);

                    if (context != null) {
                        vhOrderTrack.lblDriverDetails.setBackgroundColor(context.getResources().getColor(R.color.themeGrey));
                    }
                }
            } else {
                // Any other titled step hides the driver label, so reused rows drop it.
                vhOrderTrack.lblDriverDetails.setVisibility(View.GONE);
            }
        }

        // The description is only written when present, so an empty one leaves the label's current
        // text.
        if (!TextUtils.isEmpty(data.get(position).getStatusDesc())) {
            vhOrderTrack.lblStatusDetails.setText(data.get(position).getStatusDesc());
        }

        if (!TextUtils.isEmpty(data.get(position).getPhoto()) && !data.get(position).getPhoto().equalsIgnoreCase("null") && !data.get(position).getPhoto().equalsIgnoreCase("")) {
            // Picasso shows the default drawable while the URL loads. An empty or "null" photo
            // loads that drawable directly instead.
            Picasso.with(context).load(data.get(position).getPhoto()).placeholder(R.drawable.ic_order_confirm).into(vhOrderTrack.imgStatusImage);
        } else {
            Picasso.with(context).load(R.drawable.ic_order_confirm).into(vhOrderTrack.imgStatusImage);
        }

        // Only the status "0" greys a step; "1" and any other value take the coloured branch. Each
        // branch sets all six views, so a reused row never mixes the two looks. MULTIPLY tints the
        // step image with the chosen colour.
        if (data.get(position).getStatus().equalsIgnoreCase("0")) {
            if (context != null) {
                vhOrderTrack.lblStatusTitle.setTextColor(context.getResources().getColor(R.color.themeGrey));
                vhOrderTrack.lblStatusDetails.setTextColor(context.getResources().getColor(R.color.themeGrey));
                vhOrderTrack.imgStatusImage.setColorFilter(ContextCompat.getColor(context, R.color.themeGrey), PorterDuff.Mode.MULTIPLY);
                vhOrderTrack.vCircle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round_grey));
                vhOrderTrack.vUpperLine.setBackgroundColor(context.getResources().getColor(R.color.themeGrey));
                vhOrderTrack.vDownLine.setBackgroundColor(context.getResources().getColor(R.color.themeGrey));
            }
        } else {
            if (context != null) {
                vhOrderTrack.lblStatusTitle.setTextColor(Color.BLACK);
                vhOrderTrack.lblStatusDetails.setTextColor(Color.BLACK);
                vhOrderTrack.imgStatusImage.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                vhOrderTrack.vCircle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_round));
                vhOrderTrack.vUpperLine.setBackgroundColor(context.getResources().getColor(R.color.successGreen));
                vhOrderTrack.vDownLine.setBackgroundColor(context.getResources().getColor(R.color.successGreen));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The number of rows is the live size of the step list, which also sets the last index
        // used for the lower connector.
        return data.size();
    }

    /**
     * Holds the three labels, the step image and the two connector lines and circle that draw the
     * timeline, each looked up once when the row is inflated.
     */
    public class VhOrderTrack extends RecyclerView.ViewHolder {
        TextView lblStatusTitle, lblStatusDetails, lblDriverDetails;
        ImageView imgStatusImage;
        View vUpperLine, vDownLine, vCircle;

        public VhOrderTrack(@NonNull View itemView) {
            super(itemView);

            lblStatusTitle = itemView.findViewById(R.id.lblStatusTitleItemOrderTracking);
            lblStatusDetails = itemView.findViewById(R.id.lblStatusDetailsItemOrderTracking);
            lblDriverDetails = itemView.findViewById(R.id.lblViewDriverDetailsItemOrderTrack);
            imgStatusImage = itemView.findViewById(R.id.imgStatusImageItemOrderTracking);
            vUpperLine = itemView.findViewById(R.id.viewUpperLineItemOrderTracking);
            vDownLine = itemView.findViewById(R.id.viewDownLineItemOrderTracking);
            vCircle = itemView.findViewById(R.id.viewCircleItemOrderTracking);
        }
    }
}
