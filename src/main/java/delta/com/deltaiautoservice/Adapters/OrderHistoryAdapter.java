/*
 * Binds a list of order-history records to RecyclerView cards that show the car, service, date,
 * status badge, rounded amount, vehicle number and order number, and routes taps on each card to
 * other screens. The constructor loads one typeface, onCreateViewHolder inflates the row layout,
 * and the holder caches its views once. onBindViewHolder applies the typeface and fills every
 * label with a not-available fallback. It clears the status label, GIF and feedback views before
 * styling them, because holders are reused. It then attaches four listeners that read the record
 * at the bound position: the card, reorder, feedback and invoice buttons each start a different
 * activity with a Bundle of that record's fields.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import delta.com.deltaiautoservice.Activities.OrderDetailsActivity;
import delta.com.deltaiautoservice.Activities.OrderServicesActivity;
import delta.com.deltaiautoservice.Activities.OrderStatusActivity;
import delta.com.deltaiautoservice.Activities.PdfViewActivity;
import delta.com.deltaiautoservice.Activities.ServiceFeedBackActivity;
import delta.com.deltaiautoservice.Pojo.OrderHisotry;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.VhOrderHistory> {
    /**
     * Used to inflate rows, read colours and start each target activity, so it must be able to
     * start activities.
     */
    private Context context;
    /**
     * Kept as the same list the caller passed in, so the caller's later changes are seen on the
     * next bind and by getItemCount.
     */
    private List<OrderHisotry> data;
    private Typeface customFont;

    public OrderHistoryAdapter(Context context, List<OrderHisotry> data) {
        this.context = context;
        this.data = data;

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        // Created once per adapter from the app's assets so that binding does not reload the font
        // for every row.
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhOrderHistory onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed only for layout params; with attachToRoot false the RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_history, viewGroup, false);
        return new VhOrderHistory(view);
    }

    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final VhOrderHistory vhOrderHistory, @SuppressLint("RecyclerView") final int position) {

        // Set on every bind so that every holder, new or reused, shows the same font on all seven
        // labels.
        vhOrderHistory.lblCar.setTypeface(customFont);
        vhOrderHistory.lblServiceName.setTypeface(customFont);
        vhOrderHistory.lblDate.setTypeface(customFont);
        vhOrderHistory.lblStatus.setTypeface(customFont);
        vhOrderHistory.lblmAmount.setTypeface(customFont);
        vhOrderHistory.lblOrderNo.setTypeface(customFont);
        vhOrderHistory.lblVehicleNo.setTypeface(customFont);

        // The car label is set when at least one of maker, model or fuel is present. It reads
        // "Maker Model (Fuel)". With none of them it shows the not-available text.
        if (!TextUtils.isEmpty(data.get(position).getManufacturerName()) ||
                !TextUtils.isEmpty(data.get(position).getModelName()) || !TextUtils.isEmpty(data.get(position).getFuelType())) {
            vhOrderHistory.lblCar.setText(data.get(position).getManufacturerName()
                    .concat(" ").concat(data.get(position).getModelName())
                    .concat(" (").concat(data.get(position).getFuelType()).concat(")"));
        } else {
            vhOrderHistory.lblCar.setText(AppConfig.NAString);
        }

        vhOrderHistory.lblServiceName.setText(Utils.isEmpty(data.get(position).getServiceName(), AppConfig.NAString));
        vhOrderHistory.lblDate.setText(Utils.isEmpty(data.get(position).getOrderDate(), AppConfig.NAString));

        // The invoice button shows only when the flag is exactly "1". An empty value, the text
        // "null" or any other value such as "0" hides it. Both branches set the visibility, so a
        // reused card never keeps the previous row's button.
        if (!TextUtils.isEmpty(data.get(position).getIsShowInvoice()) && !data.get(position).getIsShowInvoice().equalsIgnoreCase("null") && !data.get(position).getIsShowInvoice().equalsIgnoreCase("")) {
            if (data.get(position).getIsShowInvoice().equalsIgnoreCase("1")) {
                vhOrderHistory.linearInvoice.setVisibility(View.VISIBLE);
            } else {
                vhOrderHistory.linearInvoice.setVisibility(View.GONE);
            }
        } else {
            vhOrderHistory.linearInvoice.setVisibility(View.GONE);
        }

        // Each known status sets its own badge colour, GIF indicator and feedback/reorder
        // visibility. Feedback shows only for Completed orders. Any other status text leaves these
        // views as reset here, blank and without badge, GIF or feedback.
        vhOrderHistory.lblStatus.setText("");
        // The background is cleared along with the text, so an unknown status does not show the
        // colour of the row this holder last bound.
        vhOrderHistory.lblStatus.setBackgroundColor(Color.TRANSPARENT);
        vhOrderHistory.gifImageView.setVisibility(View.INVISIBLE);
        vhOrderHistory.linearFeedBack.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.get(position).getOrderStatus())) {
            if (data.get(position).getOrderStatus().equalsIgnoreCase("Active")) {
                vhOrderHistory.lblStatus.setText(data.get(position).getOrderStatus());
                vhOrderHistory.lblStatus.setBackgroundColor(context.getResources().getColor(R.color.ggreen));
                vhOrderHistory.lblStatus.setTextColor(Color.WHITE);
                vhOrderHistory.gifImageView.setVisibility(View.VISIBLE);
                vhOrderHistory.linearFeedBack.setVisibility(View.GONE);
                // Each known status hides reorder here; the count check further down can only hide
                // it, never show it.
                vhOrderHistory.linearReorder.setVisibility(View.GONE);
            } else if (data.get(position).getOrderStatus().equalsIgnoreCase("Completed")) {
                vhOrderHistory.lblStatus.setText(data.get(position).getOrderStatus());
                vhOrderHistory.lblStatus.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                vhOrderHistory.lblStatus.setTextColor(Color.BLACK);
                vhOrderHistory.gifImageView.setVisibility(View.INVISIBLE);
                vhOrderHistory.linearFeedBack.setVisibility(View.VISIBLE);
                vhOrderHistory.linearReorder.setVisibility(View.GONE);
            } else if (data.get(position).getOrderStatus().equalsIgnoreCase("Cancelled")) {
                vhOrderHistory.lblStatus.setText(data.get(position).getOrderStatus());
                vhOrderHistory.lblStatus.setBackgroundColor(context.getResources().getColor(R.color.gred));
                vhOrderHistory.lblStatus.setTextColor(Color.WHITE);
                vhOrderHistory.gifImageView.setVisibility(View.INVISIBLE);
                vhOrderHistory.linearFeedBack.setVisibility(View.GONE);
                vhOrderHistory.linearReorder.setVisibility(View.GONE);
            }
            // A status sent as the literal text "null" is shown as an Active order, green with the
            // GIF. This check is separate from the chain above, but the strings cannot both match,
            // so only one block styles the row.
            if (data.get(position).getOrderStatus().equalsIgnoreCase("null")) {
                vhOrderHistory.lblStatus.setText("Active");
                vhOrderHistory.lblStatus.setBackgroundColor(context.getResources().getColor(R.color.ggreen));
                vhOrderHistory.lblStatus.setTextColor(Color.WHITE);
                vhOrderHistory.gifImageView.setVisibility(View.VISIBLE);
                vhOrderHistory.linearFeedBack.setVisibility(View.GONE);
                vhOrderHistory.linearReorder.setVisibility(View.GONE);
            }
        }

        // An empty or "null" total shows the not-available text. Any other value is parsed as a
        // double and formatted with pattern "0", so "1250.75" becomes "1251  ₹". Text that is not
        // a number makes Double.parseDouble throw NumberFormatException while binding.
        if (TextUtils.isEmpty(data.get(position).getGrandTotal())) {
            vhOrderHistory.lblmAmount.setText(AppConfig.NAString);
        } else {
            if (data.get(position).getGrandTotal().equalsIgnoreCase("null")) {
                vhOrderHistory.lblmAmount.setText(AppConfig.NAString);
            } else {
                vhOrderHistory.lblmAmount.setText(String.valueOf(new DecimalFormat("0").format(Double.parseDouble(data.get(position).getGrandTotal()))).concat("  ₹"));
            }
        }

        vhOrderHistory.lblVehicleNo.setText(Utils.isEmpty(data.get(position).getVehicleRegistrationNo(), AppConfig.NAString));
        // The order number falls back to the not-available text when it is empty or the literal
        // "null".
        if (!TextUtils.isEmpty(data.get(position).getOrderNo()) && !data.get(position).getOrderNo().equalsIgnoreCase("null") && !data.get(position).getOrderNo().equalsIgnoreCase("")) {
            vhOrderHistory.lblOrderNo.setText(data.get(position).getOrderNo());
        } else {
            vhOrderHistory.lblOrderNo.setText(AppConfig.NAString);
        }

        // The listener captures the position given to this bind and reads data.get(position) at
        // tap time, so it uses whatever record is at that index then.
        vhOrderHistory.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("OrderId", data.get(position).getOrderId());
                bundle.putString("BundleServiceGroupId", data.get(position).getServiceGroupId());
                bundle.putString("BundleOrderNo", data.get(position).getOrderNo());
                bundle.putString("BundleFuelType", data.get(position).getFuelType());
                bundle.putString("BundleServiceName", data.get(position).getServiceName());
                // The status is taken from the label, not the record. A record whose status is
                // "null" therefore sends "Active", and an unrecognised status sends an empty
                // string.
                bundle.putString("BundleOrderStatus", vhOrderHistory.lblStatus.getText().toString().trim());
                // Built with + rather than concat, so a missing maker or model appears as the text
                // "null" instead of throwing.
                bundle.putString("CarName", data.get(position).getManufacturerName() + " " + data.get(position).getModelName());
                bundle.putString("BundleAmcId", data.get(position).getAmcId());
                bundle.putString("VehicleClientId", data.get(position).getClientVehicleId());
                bundle.putString("BundlePickUpType", data.get(position).getPickUpType());

                Intent intent;
                // Only a Cancelled order opens the details screen. Every other status, including
                // "null" and unknown text, opens the status screen with the same bundle.
                if (data.get(position).getOrderStatus().equalsIgnoreCase("Cancelled")) {
                    intent = new Intent(context, OrderDetailsActivity.class);
                } else {
                    intent = new Intent(context, OrderStatusActivity.class);
                }

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // A positive count hides reorder, and so does an empty or "null" count. A count of zero or
        // less leaves the visibility set by the status block. A count that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(data.get(position).getCntAmc()) && !data.get(position).getCntAmc().equalsIgnoreCase("null")) {
            if (Integer.parseInt(data.get(position).getCntAmc()) > 0) {
                vhOrderHistory.linearReorder.setVisibility(View.GONE);
            }
        } else {
            vhOrderHistory.linearReorder.setVisibility(View.GONE);
        }
        // Opens the services screen tagged with the key "FromHistory" and the row's service group
        // and name; no order id is passed.
        vhOrderHistory.linearReorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Key", "FromHistory");
                bundle.putString("BundleServiceGroupId", data.get(position).getServiceGroupId());
                bundle.putString("BundleServiceName", data.get(position).getServiceName());
                Intent intent = new Intent(context, OrderServicesActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // Feedback needs only the order id; this button sits inside the feedback section, which
        // only Completed orders show.
        vhOrderHistory.linearBtnFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("OrderId", data.get(position).getOrderId());
                Intent intent = new Intent(context, ServiceFeedBackActivity.class);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        // The link is checked when tapped, not when bound. A flag of "1" with an empty or "null"
        // link shows the button, but a tap gives the toast instead of opening the viewer.
        vhOrderHistory.linearInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.get(position).getInvoiceLink()) && !data.get(position).getInvoiceLink().equalsIgnoreCase("null") && !data.get(position).getInvoiceLink().equalsIgnoreCase("")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BundleInvoiceLink", data.get(position).getInvoiceLink());
                    // The type "Invoice" goes to the PDF viewer together with the link.
                    bundle.putString("BundleInvoiceType", "Invoice");

                    Intent intent = new Intent(context, PdfViewActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "No invoice found.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so callers must notify the adapter after changing the list.
        return data.size();
    }

    /**
     * Looks up each row's views by id once when the row is inflated, so that binding only sets
     * values. Every id must exist in item_order_history or the matching field is null.
     */
    class VhOrderHistory extends RecyclerView.ViewHolder {

        TextView lblCar, lblServiceName, lblDate, lblStatus, lblmAmount, lblOrderNo, lblVehicleNo;
        GifImageView gifImageView;
        LinearLayout linearReorder, linearItem, linearFeedBack, linearBtnFeedBack, linearInvoice;

        VhOrderHistory(@NonNull View itemView) {
            super(itemView);

            lblCar = itemView.findViewById(R.id.lblCarItemOrderHistory);
            lblServiceName = itemView.findViewById(R.id.lblServiceNameItemOrderHistory);
            lblDate = itemView.findViewById(R.id.lblDateItemOrderHistory);
            lblStatus = itemView.findViewById(R.id.lblStatusItemOrderHistory);
            lblmAmount = itemView.findViewById(R.id.lblAmountItemOrderHistory);
            lblOrderNo = itemView.findViewById(R.id.lblOrderNoItemOrderHistory);
            lblVehicleNo = itemView.findViewById(R.id.lblVehicelNoItemOrderHistory);

            gifImageView = itemView.findViewById(R.id.gifActiveOrderItemOrderHistory);

            linearReorder = itemView.findViewById(R.id.linearReorder);
            linearItem = itemView.findViewById(R.id.linearItemOrderHistory);

            linearFeedBack = itemView.findViewById(R.id.linearFeedBack);
            linearBtnFeedBack = itemView.findViewById(R.id.linearFeedbackButton);
            linearInvoice = itemView.findViewById(R.id.linearInvoiceItemOrderHistory);
        }
    }
}
