/*
 * Shows a list of Notifications in one of two layouts per row, chosen by the isPromotional value.
 * "1" selects the promotional layout with title, message and an optional image; any other value
 * shows status, message, call number and an activity indicator. Only ordinary rows are clickable:
 * a tap packs the row's order details into a Bundle and opens OrderStatusActivity. Text values
 * pass through Utils.isEmpty with AppConfig.NAString as the fallback before display.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import delta.com.deltaiautoservice.Activities.OrderStatusActivity;
import delta.com.deltaiautoservice.Pojo.Notifications;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NotificaitonAdapter extends RecyclerView.Adapter<NotificaitonAdapter.VhNotification> {

    private Context context;
    private List<Notifications> data;

    public NotificaitonAdapter(Context context, List<Notifications> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VhNotification onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, viewGroup, false);
        return new VhNotification(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhNotification vhNotification, @SuppressLint("RecyclerView") final int i) {

        // Both branches toggle both containers because one holder may be reused between
        // promotional and ordinary rows. getIsPromotional must return non-null here, since
        // equalsIgnoreCase is called on it directly.
        if (data.get(i).getIsPromotional().equalsIgnoreCase("1")) {
            vhNotification.linearNoPromo.setVisibility(View.GONE);
            vhNotification.linearPromo.setVisibility(View.VISIBLE);

            vhNotification.lblPromoTitle.setText(Utils.isEmpty(data.get(i).getStatus(), AppConfig.NAString));
            vhNotification.lblPromoDesc.setText(Utils.isEmpty(data.get(i).getClientMsg(), AppConfig.NAString));

            // The image container is hidden when the photo, after Utils.isEmpty with a "null"
            // fallback, equals "null" ignoring case. Otherwise the container is shown and Glide
            // loads the photo into it.
            if (Utils.isEmpty(data.get(i).getPhoto(), "null").equalsIgnoreCase("null")) {
                vhNotification.linearImage.setVisibility(View.GONE);
            } else {
                vhNotification.linearImage.setVisibility(View.VISIBLE);
                Glide
                        .with(context)
                        .load(data.get(i).getPhoto())
                        .into(vhNotification.imgNotificaition);
            }

        } else {
            vhNotification.linearNoPromo.setVisibility(View.VISIBLE);
            vhNotification.linearPromo.setVisibility(View.GONE);

            vhNotification.title.setText(Utils.isEmpty(data.get(i).getStatus(), AppConfig.NAString));
            vhNotification.desc.setText(Utils.isEmpty(data.get(i).getClientMsg(), AppConfig.NAString));
            vhNotification.lblCallNo.setText(Utils.isEmpty(data.get(i).getCallNo(), AppConfig.NAString));

            // A value that resolves to AppConfig.NAString makes the indicator INVISIBLE, which
            // keeps its space in the layout. Any other value, "true" or not, sets it GONE.
            if (Utils.isEmpty(data.get(i).getIsActive(), AppConfig.NAString).equalsIgnoreCase(AppConfig.NAString)) {
                vhNotification.imgActive.setVisibility(View.INVISIBLE);
            } else {
                if (data.get(i).getIsActive().equalsIgnoreCase("true")) {
                    vhNotification.imgActive.setVisibility(View.GONE);
                } else {
                    vhNotification.imgActive.setVisibility(View.GONE);
                }
            }

            // The listener reads data.get(i) when tapped rather than when bound, so it sends
            // whatever the list holds at that index at click time.
            vhNotification.linearNoPromo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These keys are the extras OrderStatusActivity receives. CarName joins
                    // manufacturer and model with a space, and string concatenation turns a null
                    // part into the text "null".
                    Bundle bundle = new Bundle();
                    bundle.putString("OrderId", data.get(i).getCallId());
                    bundle.putString("BundleServiceGroupId", data.get(i).getServiceGroupId());
                    bundle.putString("BundleOrderNo", data.get(i).getCallNo());
                    bundle.putString("BundleFuelType", data.get(i).getFuelType());
                    bundle.putString("BundleServiceName", data.get(i).getServiceGroupName());
                    bundle.putString("BundleOrderStatus", data.get(i).getCallStatus());
                    bundle.putString("CarName", data.get(i).getManufacturerName() + " " + data.get(i).getModelName());
                    bundle.putString("BundleAmcId", data.get(i).getAmcId());
                    bundle.putString("VehicleClientId", data.get(i).getClientVehicleId());
                    bundle.putString("BundlePickUpType", data.get(i).getPickUpType());

                    Intent intent = new Intent(context, OrderStatusActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the views of both layouts, since one holder may be bound as either kind of row.
     */
    class VhNotification extends RecyclerView.ViewHolder {
        GifImageView imgActive;
        TextView title;
        TextView desc, lblCallNo;
        CardView cardView;
        LinearLayout linearNoPromo, linearPromo, linearImage;
        ImageView imgNotificaition;

        TextView lblPromoTitle, lblPromoDesc;

        VhNotification(@NonNull View itemView) {
            super(itemView);
            this.linearNoPromo = itemView.findViewById(R.id.linearNoPromo);
            this.title = itemView.findViewById(R.id.lblNotificationTitle);
            this.desc = itemView.findViewById(R.id.lblNotificationDesc);
            this.imgActive = itemView.findViewById(R.id.imgActive);
            this.cardView = itemView.findViewById(R.id.cardNotification);
            this.lblCallNo = itemView.findViewById(R.id.lblCallNo);

            this.linearPromo = itemView.findViewById(R.id.linearPromo);
            this.linearImage = itemView.findViewById(R.id.linearImage);

            this.lblPromoTitle = itemView.findViewById(R.id.lblNotificationTitlePromo);
            this.lblPromoDesc = itemView.findViewById(R.id.lblNotificationDescPromo);
            this.imgNotificaition = itemView.findViewById(R.id.imgNotificaiton);


        }
    }
}
