/*
 * Shows the user's saved vehicles, one card each with name, fuel type, registration number,
 * variant, color and photo. It marks the card whose vehicle id matches PrefManager's current
 * vehicle id. Tapping a card passes the vehicle's details to MyVehicleInterface.onVehicleSelected.
 * The history label opens VehicleHistoryActivity with those details in a Bundle. The remove label
 * asks for confirmation in a dialog before calling onVehicleRemoved with the vehicle id. The
 * adapter itself never changes its list.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Activities.VehicleHistoryActivity;
import delta.com.deltaiautoservice.Interface.MyVehicleInterface;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VhVehicle> {

    private Context context;
    private List<MyVehicle> data;
    private MyVehicleInterface myVehicleInterface;
    /**
     * Read on every bind to decide which card shows the active-vehicle line.
     */
    private PrefManager prefManager;

    public VehicleAdapter(Context context, List<MyVehicle> data, MyVehicleInterface myVehicleInterface) {
        this.context = context;
        this.data = data;
        this.myVehicleInterface = myVehicleInterface;
        prefManager = new PrefManager(context);
    }

    @NonNull
    @Override
    public VhVehicle onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_vehicle, parent, false);
        return new VhVehicle(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VhVehicle vhVehicle, @SuppressLint("RecyclerView") final int position) {

        // The id match ignores case; getCurrentVehicleId must return non-null because
        // equalsIgnoreCase is called on it.
        if (prefManager.getCurrentVehicleId().equalsIgnoreCase(data.get(position).getVehicleId())) {
            vhVehicle.viewLine.setVisibility(View.VISIBLE);
        } else {

            // GONE rather than INVISIBLE, so the line takes no space on the other cards.
            vhVehicle.viewLine.setVisibility(View.GONE);
        }

        // The variant label is set only when this check does not yield AppConfig.NAString;
        // otherwise the label is cleared.
        if (!Utils.isEmpty(data.get(position).getVariant(), AppConfig.NAString).equals(AppConfig.NAString)) {
            vhVehicle.lblVariant.setText(data.get(position).getVariant());
        } else {
            vhVehicle.lblVariant.setText("");
        }

        // && binds tighter than ||, so this reads as (maker present) or (model present). Empty and
        // the literal text "null" both count as missing, and a missing part is left out. Maker "A"
        // and model "B" give "A B", model "B" alone gives "B", and neither clears the label.
        if (!TextUtils.isEmpty(data.get(position).getManuafacturerName()) && !data.get(position).getManuafacturerName().equalsIgnoreCase("null") ||
                !TextUtils.isEmpty(data.get(position).getModelName()) && !data.get(position).getModelName().equalsIgnoreCase("null")) {
            // Each part is passed through Utils.isEmpty with an empty default before joining, and
            // trim removes the joining space when one part comes back empty.
            vhVehicle.lblCarName.setText(Utils.isEmpty(data.get(position).getManuafacturerName(), "").concat(" ").concat(Utils.isEmpty(data.get(position).getModelName(), "")).trim());
        } else {
            vhVehicle.lblCarName.setText("");
        }

        // Runs after the block above. When a fuel type is present along with a maker or model, it
        // overwrites the label with the name plus the fuel type in parentheses, with no space
        // before the bracket. For example, maker "A", model "B" and fuel "Diesel" give "A
        // B(Diesel)". A fuel type with neither maker nor model leaves the label as the block above
        // set it.
        if (!TextUtils.isEmpty(data.get(position).getFuelType()) && !data.get(position).getFuelType().equalsIgnoreCase("null") &&
                (!TextUtils.isEmpty(data.get(position).getManuafacturerName()) && !data.get(position).getManuafacturerName().equalsIgnoreCase("null") ||
                        !TextUtils.isEmpty(data.get(position).getModelName()) && !data.get(position).getModelName().equalsIgnoreCase("null"))) {
            vhVehicle.lblCarName.setText(Utils.isEmpty(data.get(position).getManuafacturerName(), "").concat(" ").concat(Utils.isEmpty(data.get(position).getModelName(), "")).trim()
                    .concat("(").concat(data.get(position).getFuelType()).concat(")"));
        }

        // Same rule as above: empty or the literal "null" clears the label.
        if (!TextUtils.isEmpty(data.get(position).getVehicleNumber()) && !data.get(position).getVehicleNumber().equalsIgnoreCase("null")) {
            vhVehicle.lblCarRegNo.setText(data.get(position).getVehicleNumber());
        } else {
            vhVehicle.lblCarRegNo.setText("");
        }

        // With no photo, a bundled placeholder is shown: the bike one if the vehicle type begins
        // with "Two", otherwise the car one. getVehicleType must be non-null on both branches.
        if (TextUtils.isEmpty(data.get(position).getPhoto())) {
            if (data.get(position).getVehicleType().startsWith("Two")) {
                Glide.with(context).load(R.drawable.ic_bike_placeholder).into(vhVehicle.imgCar);
            } else {
                Glide.with(context).load(R.drawable.ic_car_placeholder).into(vhVehicle.imgCar);
            }

        } else {
            if (data.get(position).getVehicleType().startsWith("Two")) {
                // A remote photo is loaded with the matching placeholder; skipMemoryCache keeps
                // this request from reading or filling Picasso's memory cache, so a photo replaced
                // at the same path is not served from memory.
                Picasso.with(context).load(data.get(position).getPhoto()).placeholder(R.drawable.ic_bike_placeholder)
                        .skipMemoryCache()
                        .into(vhVehicle.imgCar);
            } else {
                Picasso.with(context).load(data.get(position).getPhoto()).placeholder(R.drawable.ic_car_placeholder)
                        .skipMemoryCache()
                        .into(vhVehicle.imgCar);
            }
        }


        // Empty or the literal "null" clears the color label, so a recycled card never keeps
        // another vehicle's color.
        if (!TextUtils.isEmpty(data.get(position).getColor()) && !data.get(position).getColor().equalsIgnoreCase("null") &&
                !data.get(position).getColor().equalsIgnoreCase("")) {
            vhVehicle.lblColor.setText(data.get(position).getColor());
        } else {
            vhVehicle.lblColor.setText("");
        }

        vhVehicle.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card tap sends maker and model joined by a space as they stand, together
                // with photo, fuel type, vehicle type, type list id, number and color, all read at
                // the position captured at bind time.
                myVehicleInterface.onVehicleSelected(data.get(position).getVehicleId(),
                        data.get(position).getManuafacturerName() + " " + data.get(position).getModelName(),
                        data.get(position).getPhoto(), data.get(position).getFuelType(), data.get(position).getVehicleType(),
                        data.get(position).getVehicleTypeTextListId(), data.get(position).getVehicleNumber(),
                        data.get(position).getColor());
            }
        });

        vhVehicle.lblHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is launched without a context. The Bundle keys are string literals, so
                // renaming one here needs the same change on the receiving screen.
                if (context != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CarName", data.get(position).getManuafacturerName() + " " + data.get(position).getModelName());
                    bundle.putString("BundleVehicleNo", data.get(position).getVehicleNumber());
                    bundle.putString("ColorName", data.get(position).getColor());
                    bundle.putString("BundleFuelType", data.get(position).getFuelType());
                    bundle.putString("VehicleClientId", data.get(position).getVehicleId());
                    bundle.putString("BundleImagePath", data.get(position).getPhoto());
                    bundle.putString("VehicleType", data.get(position).getVehicleType());
                    Intent intent = new Intent(context, VehicleHistoryActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });

        vhVehicle.lblRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    // Inflated with no parent because it becomes the dialog's custom view; the
                    // builder also takes its context from this view.
                    @SuppressLint("InflateParams")
                    View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_buttons, null);
                    MaterialStyledDialog.Builder builder = new MaterialStyledDialog.Builder(dialogView.getContext());

                    builder.setTitle("Remove Vehicle !!");
                    builder.setDescription("Are you sure you want to remove vehicle");
                    builder.setHeaderColor(R.color.ggreen);
                    builder.setIcon(R.drawable.ic_delete);
                    builder.withIconAnimation(true);
                    builder.setCancelable(true);
                    builder.setCustomView(dialogView);

                    // The two buttons belong to the custom layout, not to the builder, so their
                    // text and listeners are set here by hand.
                    TextView lblPositiveDialog = dialogView.findViewById(R.id.lblPositiveDialog);
                    TextView lblNegativeDialog = dialogView.findViewById(R.id.lblNegativeDialog);

                    lblPositiveDialog.setText("Remove");
                    lblNegativeDialog.setText("Cancel");

                    // The dialog is built before the button listeners are attached so both can
                    // dismiss it through this final local.
                    final MaterialStyledDialog dialog = builder.build();

                    lblPositiveDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes first and then the removal is reported with the
                            // vehicle id; the adapter does not remove the item or notify the
                            // change itself.
                            dialog.dismiss();
                            myVehicleInterface.onVehicleRemoved(data.get(position).getVehicleId());
                        }
                    });

                    lblNegativeDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches each card view once per holder so binding does not search the layout again.
     */
    class VhVehicle extends RecyclerView.ViewHolder {

        LinearLayout linearItem;
        TextView lblCarName;
        TextView lblFuelType;
        TextView lblCarRegNo;
        ImageView imgCar;
        TextView lblVariant;
        TextView lblColor;
        TextView lblHistory;
        TextView lblRemove;
        View viewLine;
        View viewDivider;

        VhVehicle(@NonNull View itemView) {
            super(itemView);

            linearItem = itemView.findViewById(R.id.linearMyVehicleItemMyVehicle);
            lblCarName = itemView.findViewById(R.id.lblCarNameItemMyVehicled);
            lblFuelType = itemView.findViewById(R.id.lblCarFuelTypeItemMyVehicle);
            lblCarRegNo = itemView.findViewById(R.id.lblCarNumberItemMyVehicle);
            imgCar = itemView.findViewById(R.id.imgCardItemMyVehicle);
            lblVariant = itemView.findViewById(R.id.lblCarVariantItemMyVehicle);
            lblColor = itemView.findViewById(R.id.lblCarNoTypeItemMyVehicle);
            lblHistory = itemView.findViewById(R.id.lblHistoryItemMyVehicle);
            lblRemove = itemView.findViewById(R.id.lblRemoveVehicleItemMyVehicle);
            viewLine = itemView.findViewById(R.id.viewActiveVehicleItemMyVehicle);
            viewDivider = itemView.findViewById(R.id.viewLineItemMyVehicle);
        }
    }
}
