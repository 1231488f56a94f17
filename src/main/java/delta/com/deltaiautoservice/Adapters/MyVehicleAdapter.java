/*
 * Lists the user's vehicles. Each row shows a name built from maker, model and fuel type, plus the
 * variant, registration number, colour and a photo. A marker line appears on the vehicle whose id
 * equals the current vehicle id from PrefManager. A photo path is loaded with Picasso; without
 * one, Glide shows a bundled placeholder, with bike or car art chosen by whether the vehicle type
 * starts with "Two". Tapping a row hands the vehicle's id, a display name and its other fields to
 * MyVehicleInterface.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Interface.MyVehicleInterface;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class MyVehicleAdapter extends RecyclerView.Adapter<MyVehicleAdapter.VhMyVehicle> {

    private Context context;
    private List<MyVehicle> data;
    private MyVehicleInterface myVehicleInterface;

    /**
     * Created once in the constructor. It is read on every bind, so the marker follows the stored
     * current id whenever rows are rebound.
     */
    private PrefManager prefManager;

    public MyVehicleAdapter(Context context, List<MyVehicle> data, MyVehicleInterface myVehicleInterface) {
        this.context = context;
        this.data = data;
        this.myVehicleInterface = myVehicleInterface;

        prefManager = new PrefManager(context);
    }

    @NonNull
    @Override
    public VhMyVehicle onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_vehicle, parent, false);
        return new VhMyVehicle(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VhMyVehicle holder, @SuppressLint("RecyclerView") final int position) {


        // getCurrentVehicleId must not be null, since it is dereferenced. Visibility is set in
        // both branches so a reused row does not keep the marker.
        if (prefManager.getCurrentVehicleId().equalsIgnoreCase(data.get(position).getVehicleId())) {
            holder.viewLine.setVisibility(View.VISIBLE);
        } else {
            holder.viewLine.setVisibility(View.GONE);
        }

        // The variant falls back to an empty string rather than the NA text.
        holder.lblVariant.setText(Utils.isEmpty(data.get(position).getVariant(), ""));
        // && binds tighter than ||, so the name is set when either the maker or the model is
        // present. A missing part is left out of the name; with neither, the name is cleared.
        if (!TextUtils.isEmpty(data.get(position).getManuafacturerName()) && !data.get(position).getManuafacturerName().equalsIgnoreCase("null") || !TextUtils.isEmpty(data.get(position).getModelName()) && !data.get(position).getModelName().equalsIgnoreCase("null")) {
            // Maker "Honda" and model "City" give "Honda City". If Utils.isEmpty yields "" for a
            // missing model, "Honda " trims to "Honda".
            holder.lblCarName.setText(Utils.isEmpty(data.get(position).getManuafacturerName(), "").concat(" ").concat(Utils.isEmpty(data.get(position).getModelName(), "")).trim());
        } else {
            holder.lblCarName.setText("");
        }

        // This step runs after the name is set and overwrites it with the fuel type appended
        // directly. "Honda City" with "Petrol" becomes "Honda City(Petrol)", with no space before
        // the bracket. The name test is repeated so a fuel type alone never produces a name.
        if (!Utils.isEmpty(data.get(position).getFuelType(), AppConfig.NAString).equals(AppConfig.NAString)) {
            // This if has no braces, so it governs only the single statement that follows.
            if ((!TextUtils.isEmpty(data.get(position).getManuafacturerName()) && !data.get(position).getManuafacturerName().equalsIgnoreCase("null") || !TextUtils.isEmpty(data.get(position).getModelName()) && !data.get(position).getModelName().equalsIgnoreCase("null")))
                holder.lblCarName.setText(Utils.isEmpty(data.get(position).getManuafacturerName(), "").concat(" ").concat(Utils.isEmpty(data.get(position).getModelName(), "")).trim().concat("(").concat(data.get(position).getFuelType()).concat(")"));
        }

        holder.lblCarRegNo.setText(Utils.isEmpty(data.get(position).getVehicleNumber(), AppConfig.NAString));


        // An empty or null photo path uses a bundled placeholder.
        if (TextUtils.isEmpty(data.get(position).getPhoto())) {
            // getVehicleType must not be null. A type starting with "Two" gets the bike art; every
            // other type gets the car art.
            if (data.get(position).getVehicleType().startsWith("Two")) {
                Glide.with(context).load(R.drawable.ic_bike_placeholder).into(holder.imgCar);
            } else {
                Glide.with(context).load(R.drawable.ic_car_placeholder).into(holder.imgCar);
            }
        } else {
            if (data.get(position).getVehicleType().startsWith("Two")) {
                // skipMemoryCache stops Picasso from serving this image from its memory cache, so
                // it is loaded again. The placeholder shows until the load completes.
                Picasso.with(context).load(data.get(position).getPhoto()).placeholder(R.drawable.ic_bike_placeholder).skipMemoryCache().into(holder.imgCar);
            } else {
                Picasso.with(context).load(data.get(position).getPhoto()).placeholder(R.drawable.ic_car_placeholder).skipMemoryCache().into(holder.imgCar);
            }
        }

        // The color is set only when present; otherwise the label is cleared.
        if (!Utils.isEmpty(data.get(position).getColor(), AppConfig.NAString).equals(AppConfig.NAString)) {
            holder.lblColor.setText(data.get(position).getColor());
        } else {
            holder.lblColor.setText("");
        }

        holder.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The display name here is a plain concatenation, unlike the label. A null part
                // appears as "null", no fuel type is added, and no trimming is done: "Honda" and
                // "City" give "Honda City".
                myVehicleInterface.onVehicleSelected(
                        data.get(position).getVehicleId(),
                        data.get(position).getManuafacturerName() + " " + data.get(position).getModelName(),
                        data.get(position).getPhoto(),
                        data.get(position).getFuelType(),
                        data.get(position).getVehicleType(),
                        data.get(position).getVehicleTypeTextListId(),
                        data.get(position).getVehicleNumber(),
                        data.get(position).getColor());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Finds every view once per inflated row. lblFuelType and viewDivider are looked up but not
     * set in onBindViewHolder.
     */
    class VhMyVehicle extends RecyclerView.ViewHolder {

        LinearLayout linearItem;
        TextView lblCarName;
        TextView lblFuelType;
        TextView lblCarRegNo;
        ImageView imgCar;
        TextView lblVariant;
        TextView lblColor;
        View viewLine;
        View viewDivider;

        VhMyVehicle(@NonNull View itemView) {
            super(itemView);

            linearItem = itemView.findViewById(R.id.linearMyVehicleItemMyVehicle);
            lblCarName = itemView.findViewById(R.id.lblCarNameItemMyVehicled);
            lblFuelType = itemView.findViewById(R.id.lblCarFuelTypeItemMyVehicle);
            lblCarRegNo = itemView.findViewById(R.id.lblCarNumberItemMyVehicle);
            imgCar = itemView.findViewById(R.id.imgCardItemMyVehicle);
            lblVariant = itemView.findViewById(R.id.lblCarVariantItemMyVehicle);
            lblColor = itemView.findViewById(R.id.lblCarNoTypeItemMyVehicle);
            viewLine = itemView.findViewById(R.id.viewActiveVehicleItemMyVehicle);
            viewDivider = itemView.findViewById(R.id.viewLineItemMyVehicle);
        }
    }
}
