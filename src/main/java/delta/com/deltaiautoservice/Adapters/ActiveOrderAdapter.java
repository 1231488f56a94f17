/*
 * Binds a list of active service orders to RecyclerView rows and wires each row's actions.
 * onBindViewHolder fills the labels, using a placeholder for missing values, and picks which of
 * the remarks, approve/disapprove, proforma report and invoice sections show from the order's
 * approval flag, bill approval value and status. Approve and disapprove taps reach the
 * ActiveOrderInterface with the order's call id. The call icon goes through a confirmation dialog
 * to call(), and row, report and invoice taps open OrderStatusActivity or PdfViewActivity with
 * extras. All rows share the context, list and font set in the constructor.
 */
package delta.com.deltaiautoservice.Adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;

import delta.com.deltaiautoservice.Activities.OrderStatusActivity;
import delta.com.deltaiautoservice.Activities.PdfViewActivity;
import delta.com.deltaiautoservice.Interface.ActiveOrderInterface;
import delta.com.deltaiautoservice.Pojo.ActiveOrder;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;

import java.util.List;

public class ActiveOrderAdapter extends RecyclerView.Adapter<ActiveOrderAdapter.VhActiveOrder>
{
    private Context context = null;
    /**
     * Read by position during binding and again inside the click listeners, so a listener sees the
     * list's contents at the moment of the tap.
     */
    private List<ActiveOrder> data = null;
    /**
     * Loaded once from the app's assets in the constructor and applied to five labels on every
     * bind, so no font file is read per row.
     */
    private Typeface customFont = null;
    /**
     * Receives the approve and disapprove decisions, identified only by the order's call id; the
     * adapter does not change its own list after either.
     */
    private ActiveOrderInterface activeOrderInterface = null;

    public ActiveOrderAdapter(Context context, List<ActiveOrder> data, ActiveOrderInterface activeOrderInterface)
    {
        this.context = context;
        this.data = data;
        this.activeOrderInterface = activeOrderInterface;

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhActiveOrder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout parameters are resolved against it.
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_active_order, parent, false);
        VhActiveOrder vhActiveOrder = new VhActiveOrder(itemview);
        return vhActiveOrder;
    }

    /**
     * Looks up every row view once when the row is inflated, so binding a recycled row only sets
     * values and listeners.
     */
    class VhActiveOrder extends RecyclerView.ViewHolder
    {
        TextView lblServiceName = null;
        TextView lblOrderNo = null;
        TextView lblActiveOrder = null;
        TextView lblPickUpScheduleOn = null;
        TextView lblBVehicleName = null;
        TextView lblRemarks = null;

        LinearLayout linearItem = null;
        LinearLayout linearApprove = null;
        LinearLayout linearDisapprove = null;
        LinearLayout linearAD = null;
        LinearLayout linearViewReport = null;
        LinearLayout linearRemarks = null;
        LinearLayout linearInvoice = null;

        ImageView imgCall = null;

        VhActiveOrder(@NonNull View itemView)
        {
            super(itemView);

            lblServiceName = itemView.findViewById(R.id.lblServiceNameItemActiveOrder);
            lblOrderNo = itemView.findViewById(R.id.lblOrderNoItemOrderActive);
            lblActiveOrder = itemView.findViewById(R.id.lblActiveItemActiveOrder);
            lblPickUpScheduleOn = itemView.findViewById(R.id.lblPickUpScheduleItemActiveOrder);
            lblBVehicleName = itemView.findViewById(R.id.lblCarNameItemActiveOrder);
            lblRemarks = itemView.findViewById(R.id.lblRemarksItemActiveOrder);

            linearItem = itemView.findViewById(R.id.linearOrderActive);
            linearApprove = itemView.findViewById(R.id.linearApproveItemActiveOrder);
            linearDisapprove = itemView.findViewById(R.id.linearDisApproveItemActiveOrder);
            // This section is shown or hidden as a whole during binding, while the approve and
            // disapprove views only receive click listeners.
            linearAD = itemView.findViewById(R.id.linearApproveDisApproveItemActiveOrder);
            linearViewReport = itemView.findViewById(R.id.linearViewReportItemActiveOrder);
            linearRemarks = itemView.findViewById(R.id.linearRemarksItemActiveOrder);
            linearInvoice = itemView.findViewById(R.id.linearInvoiceItemActiveOrder);

            imgCall = itemView.findViewById(R.id.imgCallItemActiveOrder);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VhActiveOrder holder, @SuppressLint("RecyclerView") final int position)
    {
        // Each bind sets the font on these five labels; the remarks label is not among them.
        holder.lblServiceName.setTypeface(customFont);
        holder.lblOrderNo.setTypeface(customFont);
        holder.lblActiveOrder.setTypeface(customFont);
        holder.lblPickUpScheduleOn.setTypeface(customFont);
        holder.lblBVehicleName.setTypeface(customFont);

        // The approval flag counts as missing when it is null, empty or the literal text "null",
        // and then the remarks, approve/disapprove and report sections are all hidden. "0" also
        // hides all three. Any other value shows the report link, and the bill approval value
        // picks the rest: the text "null" shows approve/disapprove and hides remarks, anything
        // else shows remarks and hides approve/disapprove. For example, flag "1" with bill value
        // "null" shows approve/disapprove and the report link.
        if (!TextUtils.isEmpty(data.get(position).getIsApproveDisapproved()) && !data.get(position).getIsApproveDisapproved().equalsIgnoreCase("null") && !data.get(position).getIsApproveDisapproved().equalsIgnoreCase(""))
        {
            if (data.get(position).getIsApproveDisapproved().equalsIgnoreCase("0"))
            {
                holder.linearRemarks.setVisibility(View.GONE);
                holder.linearAD.setVisibility(View.GONE);
                holder.linearViewReport.setVisibility(View.GONE);
            }
            else
            {
                // Only the literal text "null" counts as a bill not yet decided; an empty value
                // goes to the remarks branch.
                if (data.get(position).getIsBillApproved().equalsIgnoreCase("null"))
                {
                    holder.linearRemarks.setVisibility(View.GONE);
                    holder.linearAD.setVisibility(View.VISIBLE);
                    holder.linearViewReport.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.linearRemarks.setVisibility(View.VISIBLE);
                    holder.linearAD.setVisibility(View.GONE);
                    holder.linearViewReport.setVisibility(View.VISIBLE);

                    // The remark text is set only when both the remark and the customer care
                    // number are present. Otherwise the remarks section is shown empty.
                    if (!TextUtils.isEmpty(data.get(position).getRemarksMsg()) && !data.get(position).getRemarksMsg().equalsIgnoreCase("null") && !data.get(position).getRemarksMsg().equalsIgnoreCase("") && !TextUtils.isEmpty(data.get(position).getCustomerCareNumber()) && !data.get(position).getCustomerCareNumber().equalsIgnoreCase("null") && !data.get(position).getCustomerCareNumber().equalsIgnoreCase(""))
                    {
                        holder.lblRemarks.setText(data.get(position).getRemarksMsg());
                    }
                    else
                    {
                        // Clearing is needed because a recycled row may still show another order's
                        // remark.
                        holder.lblRemarks.setText("");
                    }
                }
            }
        }
        else
        {
            holder.linearRemarks.setVisibility(View.GONE);
            holder.linearAD.setVisibility(View.GONE);
            holder.linearViewReport.setVisibility(View.GONE);
        }

        holder.linearApprove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A fresh copy of the shared button layout is inflated for each dialog, with no
                // parent because the dialog builder takes it as its custom view.
                View viewLayout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_buttons, null);

                MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(context);

                builder.setTitle("Approve proforma invoice !!");
                builder.setDescription("Proceed to approve proforma invoice ?");
                builder.setHeaderColor(R.color.colorPrimary);
                builder.setIcon(R.drawable.ic_right_round);
                builder.setCancelable(true);

                builder.setCustomView(viewLayout);

                final TextView txtPositiveDialog = viewLayout.findViewById(R.id.lblPositiveDialog);
                TextView txtNegativeDialog = viewLayout.findViewById(R.id.lblNegativeDialog);

                // The dialog is built before the button listeners are set, because both listeners
                // close over this instance to dismiss it.
                final MaterialStyledDialog materialStyledDialog = builder.build();

                txtPositiveDialog.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        materialStyledDialog.dismiss();
                        // The dialog is dismissed first, then the interface gets the call id of
                        // the order at this row's bound position.
                        activeOrderInterface.onApproved(data.get(position).getCallId());
                    }
                });

                txtNegativeDialog.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        materialStyledDialog.dismiss();
                    }
                });

                materialStyledDialog.show();


            }
        });

        // Disapproval has no confirmation step; the tap goes straight to the interface with the
        // call id.
        holder.linearDisapprove.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                activeOrderInterface.onDisApproved(data.get(position).getCallId());
            }
        });

        holder.imgCall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The number is checked at tap time, and a missing, empty or "null" number shows a
                // toast instead of the dialog.
                if (!TextUtils.isEmpty(data.get(position).getCustomerCareNumber()) && !data.get(position).getCustomerCareNumber().equalsIgnoreCase("null") && !data.get(position).getCustomerCareNumber().equalsIgnoreCase(""))
                {
                    View viewLayout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_buttons, null);

                    MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(context);

                    builder.setTitle(viewLayout.getResources().getString(R.string.call));
                    builder.setDescription(viewLayout.getResources().getString(R.string.call_proceed));
                    builder.setHeaderColor(R.color.colorPrimary);
                    builder.setIcon(R.drawable.ic_call);
                    builder.setCancelable(true);

                    builder.setCustomView(viewLayout);

                    final TextView txtPositiveDialog = viewLayout.findViewById(R.id.lblPositiveDialog);
                    TextView txtNegativeDialog = viewLayout.findViewById(R.id.lblNegativeDialog);

                    final MaterialStyledDialog materialStyledDialog = builder.build();

                    txtPositiveDialog.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // A call is placed only while the dialog is still showing, so one
                            // dialog leads to at most one call() from this button.
                            if (materialStyledDialog != null && materialStyledDialog.isShowing())
                            {
                                materialStyledDialog.dismiss();
                                // call() may ask for the phone permission instead of dialing.
                                call(data.get(position).getCustomerCareNumber());
                            }
                        }
                    });

                    txtNegativeDialog.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            materialStyledDialog.dismiss();
                        }
                    });

                    materialStyledDialog.show();
                }
                else
                {
                    Toast.makeText(context, "Mobile number not available.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Missing or literal "null" values show AppConfig.NAString; the order number and date
        // labels below follow the same rule.
        if (!TextUtils.isEmpty(data.get(position).getServiceName()) && !data.get(position).getServiceName().equalsIgnoreCase("null"))
        {
            holder.lblServiceName.setText(data.get(position).getServiceName());
        }
        else
        {
            holder.lblServiceName.setText(AppConfig.NAString);
        }

        if (!TextUtils.isEmpty(data.get(position).getCallNo()) && !data.get(position).getCallNo().equalsIgnoreCase("null"))
        {
            holder.lblOrderNo.setText(data.get(position).getCallNo());
        }
        else
        {
            holder.lblOrderNo.setText(AppConfig.NAString);
        }

        if (!TextUtils.isEmpty(data.get(position).getCallDate()) && !data.get(position).getCallDate().equalsIgnoreCase("null"))
        {
            holder.lblPickUpScheduleOn.setText(data.get(position).getCallDate());
        }
        else
        {
            holder.lblPickUpScheduleOn.setText(AppConfig.NAString);
        }

        // This runs after the approval block, so its visibility choices win: a "READY TO DELIVER"
        // order hides the report link even where that block made it visible.
        if (!TextUtils.isEmpty(data.get(position).getStatus()) && !data.get(position).getStatus().equalsIgnoreCase("null") && !data.get(position).getStatus().equalsIgnoreCase(""))
        {
            holder.lblActiveOrder.setText(data.get(position).getStatus());

            // A "READY TO DELIVER" status (any case) swaps the proforma report link for the final
            // invoice link. Any other status hides the invoice link.
            if (data.get(position).getStatus().equalsIgnoreCase("READY TO DELIVER"))
            {
                holder.linearViewReport.setVisibility(View.GONE);
                holder.linearInvoice.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.linearInvoice.setVisibility(View.GONE);
            }
        }
        else
        {
            // With no status the invoice link is hidden and the report link keeps whatever the
            // approval block chose.
            holder.lblActiveOrder.setText(AppConfig.NAString);
            holder.linearInvoice.setVisibility(View.GONE);
        }

        // Make and model must both be present to show anything but the placeholder, while the
        // registration number is optional. For example, make "Acme", model "Roadster" and
        // registration "AB12" give "Acme Roadster (AB12)", and with no registration the label is
        // "Acme Roadster".
        if (!TextUtils.isEmpty(data.get(position).getManufacturerName()) && !data.get(position).getManufacturerName().equalsIgnoreCase("null") && !data.get(position).getManufacturerName().equalsIgnoreCase("") && !TextUtils.isEmpty(data.get(position).getModelName()) && !data.get(position).getModelName().equalsIgnoreCase("null") && !data.get(position).getModelName().equalsIgnoreCase(""))
        {
            if (!TextUtils.isEmpty(data.get(position).getVehicleRegistrationNo()) && !data.get(position).getVehicleRegistrationNo().equalsIgnoreCase("null") && !data.get(position).getVehicleRegistrationNo().equalsIgnoreCase(""))
            {
                holder.lblBVehicleName.setText(data.get(position).getManufacturerName().concat(" ").concat(data.get(position).getModelName()).concat(" (").concat(data.get(position).getVehicleRegistrationNo()).concat(")"));
            }
            else
            {
                holder.lblBVehicleName.setText(data.get(position).getManufacturerName().concat(" ").concat(data.get(position).getModelName()));
            }
        }
        else
        {
            holder.lblBVehicleName.setText(AppConfig.NAString);
        }

        // Opens the order status screen for this order. The order status extra is always "Active"
        // here, and CarName is built without the empty checks used for the label, so a null make
        // or model appears as the text "null".
        holder.linearItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Bundle bundle = new Bundle();

                bundle.putString("OrderId", data.get(position).getCallId());
                bundle.putString("BundleServiceGroupId", data.get(position).getServiceGroupId());
                bundle.putString("BundleOrderNo", data.get(position).getCallNo());
                bundle.putString("BundleFuelType", data.get(position).getFuelType());
                bundle.putString("BundleServiceName", data.get(position).getServiceName());
                bundle.putString("BundleOrderStatus", "Active");
                bundle.putString("CarName", data.get(position).getManufacturerName() + " " + data.get(position).getModelName());
                bundle.putString("BundlePickUpType", data.get(position).getPickUpType());

                Intent intent = new Intent(context, OrderStatusActivity.class);
                intent.putExtras(bundle);
                if (context != null)
                    context.startActivity(intent);
            }
        });

        holder.linearViewReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the proforma PDF only when a proforma link is present, passing
                // PdfViewActivity the link and the type "Proforma".
                if (!TextUtils.isEmpty(data.get(position).getProformaInvoiceLink()) && !data.get(position).getProformaInvoiceLink().equalsIgnoreCase("null") && !data.get(position).getProformaInvoiceLink().equalsIgnoreCase(""))
                {
                    Bundle bundle = new Bundle();

                    bundle.putString("BundleInvoiceLink", data.get(position).getProformaInvoiceLink());
                    bundle.putString("BundleInvoiceType", "Proforma");

                    Intent intent = new Intent(context, PdfViewActivity.class);
                    intent.putExtras(bundle);
                    if (context != null)
                        context.startActivity(intent);
                }
                else
                {
                    if (context != null)
                        Toast.makeText(context, "Link not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.linearInvoice.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Works like the report link but uses the final invoice link and the type
                // "Invoice".
                if (!TextUtils.isEmpty(data.get(position).getInvoiceLink()) && !data.get(position).getInvoiceLink().equalsIgnoreCase("null") && !data.get(position).getInvoiceLink().equalsIgnoreCase(""))
                {
                    Bundle bundle = new Bundle();

                    bundle.putString("BundleInvoiceLink", data.get(position).getInvoiceLink());
                    bundle.putString("BundleInvoiceType", "Invoice");

                    Intent intent = new Intent(context, PdfViewActivity.class);
                    intent.putExtras(bundle);
                    if (context != null)
                        context.startActivity(intent);
                }
                else
                {
                    Toast.makeText(context, "Link not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // The count follows the list reference given at construction; the adapter keeps that
        // reference and does not copy the list.
        return data.size();
    }

    /**
     * ACTION_CALL dials at once without opening the dialer. It needs the CALL_PHONE permission
     * granted at runtime, so without it the permission is asked for instead and the call can be
     * placed on the next tap.
     */
    public void call(String mobileNo)
    {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            // The cast assumes the adapter was built with an Activity context, and 402 is the
            // request code that Activity's permission result callback receives.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 402);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobileNo));
        context.startActivity(intent);
    }
}
