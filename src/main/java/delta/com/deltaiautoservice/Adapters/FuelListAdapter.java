/*
 * Binds a list of Fuel records into RecyclerView rows, one row per record, showing a date range,
 * the vehicle, start and end time with odometer reading, the two GS values, the distance, two
 * averages and an amount. The constructor loads one Typeface from assets. onBindViewHolder applies
 * that font to every label and then fills the labels from the record at that position. Missing
 * values fall back to AppConfig.NAString, averages gain a KM/L suffix, and the amount is given two
 * decimals and the rupee string. The average block is shown only when both odometer readings are
 * non-empty.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Pojo.Fuel;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class FuelListAdapter extends RecyclerView.Adapter<FuelListAdapter.VhFuelList> {

    /**
     * Used to inflate rows and to read the rupee string resource during binding.
     */
    private Context context;
    /**
     * Read by position on every bind and count. The caller's list is kept as is, so the caller
     * must notify the adapter after changing it.
     */
    private List<Fuel> data;
    /**
     * Loaded once in the constructor and reused by every bind, so the asset is not read again for
     * each row.
     */
    private Typeface customFont;

    public FuelListAdapter(Context context, List<Fuel> data) {
        this.context = context;
        this.data = data;

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhFuelList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fuel_entry_list, parent, false);
        return new VhFuelList(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhFuelList holder, int position) {

        // The font is set on each bind as well as on new rows, because holders are reused for
        // other positions.
        holder.lblDateFromTo.setTypeface(customFont);
        holder.lblVehicle.setTypeface(customFont);
        holder.lblTimeKmFrom.setTypeface(customFont);
        holder.lblTimeKmTo.setTypeface(customFont);
        holder.lblGSFrom.setTypeface(customFont);
        holder.lblGSTo.setTypeface(customFont);
        holder.lblTotalKm.setTypeface(customFont);
        holder.lblAvg.setTypeface(customFont);
        holder.lblOverAllAvg.setTypeface(customFont);
        holder.lblAmount.setTypeface(customFont);
        holder.lblHeaderTotalKmTravelled.setTypeface(customFont);
        holder.lblHeaderAvg.setTypeface(customFont);
        holder.lblHeaderAmt.setTypeface(customFont);

        // position runs from 0 to getItemCount() - 1, so it always indexes the current list.
        Fuel fuel = data.get(position);

        // The KM reading is shown in brackets after the time only when it is not empty
        if (fuel.getFromKm().equalsIgnoreCase("")) {
            // getFromKm must not be null here, since it is dereferenced directly. With time 10:30
            // and km 12500 the label in the else branch reads "10:30 (12500 KM)".
            holder.lblTimeKmFrom.setText(Utils.isEmpty(fuel.getFromTime(), AppConfig.NAString));
        } else {
            holder.lblTimeKmFrom.setText(Utils.isEmpty(fuel.getFromTime() + " (" + fuel.getFromKm() + " KM)", AppConfig.NAString));
        }

        if (fuel.getToKm().equalsIgnoreCase("")) {
            // Same rule for the end reading: with no km only the time is shown, through the NA
            // fallback.
            holder.lblTimeKmTo.setText(Utils.isEmpty(fuel.getToTime(), AppConfig.NAString));
        } else {
            holder.lblTimeKmTo.setText(Utils.isEmpty(fuel.getToTime() + " (" + fuel.getToKm() + " KM)", AppConfig.NAString));
        }

        // Both dates are joined by " - " into one label.
        holder.lblDateFromTo.setText(Utils.isEmpty(fuel.getFromDate() + " - " + fuel.getToDate(), AppConfig.NAString));
        holder.lblVehicle.setText(Utils.isEmpty(fuel.getVehicleName(), AppConfig.NAString));
        holder.lblGSFrom.setText(Utils.isEmpty(fuel.getFromGS(), AppConfig.NAString));
        holder.lblGSTo.setText(Utils.isEmpty(fuel.getToGS(), AppConfig.NAString));
        // Total km is set as given, with no unit and no NA fallback.
        holder.lblTotalKm.setText(fuel.getTotalKm());

        // Both average labels are set again just below, with a suffix or the NA text, so these
        // values do not stay visible.
        holder.lblAvg.setText(fuel.getAvg());
        holder.lblOverAllAvg.setText(fuel.getOverAllAvg());

        // Average (km/l)
        if (fuel.getOverAllAvg().equalsIgnoreCase("")) {
            // An empty overall average shows the NA text instead of a bare unit.
            holder.lblOverAllAvg.setText(AppConfig.NAString);
        } else {
            // A value of "14.2" shows as "14.2 KM/L".
            holder.lblOverAllAvg.setText(fuel.getOverAllAvg().concat(" KM/L"));
        }

        if (fuel.getAvg().equalsIgnoreCase("")) {
            holder.lblAvg.setText(AppConfig.NAString);
        } else {
            holder.lblAvg.setText(fuel.getAvg().concat(" KM/L"));
        }

        // Amount in Rupees
        if (Utils.isEmpty(fuel.getAmount(), AppConfig.NAString).equals(AppConfig.NAString)) {
            // When Utils.isEmpty hands back the NA text for the amount, the label shows NA and the
            // amount is never parsed.
            holder.lblAmount.setText(AppConfig.NAString);
        } else {
            // The "0.00" pattern keeps exactly two decimals, so 1234.5 becomes "1234.50" and 7
            // becomes "7.00". Separators follow the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The amount must be numeric text here, because parseDouble throws
            // NumberFormatException on anything else.
            double d = Double.parseDouble(fuel.getAmount());
            // The result is the number, a space, then the rupee resource string.
            holder.lblAmount.setText(decimalFormat.format(d).concat(" ").concat(context.getResources().getString(R.string.rupee)));
        }

        if (fuel.getFromKm().equalsIgnoreCase("") || fuel.getToKm().equalsIgnoreCase("")) {
            // Visibility is set in both branches, so a reused row never keeps the state of the
            // record it showed before.
            holder.linearAvg.setVisibility(View.GONE);
        } else {
            holder.linearAvg.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // Counts the list held at construction. Nothing in the adapter replaces it.
        return this.data.size();
    }

    /**
     * Looks up each view once per inflated row, so binds reuse the same references.
     */
    class VhFuelList extends RecyclerView.ViewHolder {

        TextView lblDateFromTo;
        TextView lblVehicle;
        TextView lblTimeKmFrom;
        TextView lblTimeKmTo;
        TextView lblGSFrom;
        TextView lblGSTo;
        TextView lblTotalKm;
        TextView lblAvg;
        TextView lblOverAllAvg;
        TextView lblAmount;
        TextView lblHeaderTotalKmTravelled;
        TextView lblHeaderAvg;
        TextView lblHeaderAmt;
        LinearLayout linearAvg;

        VhFuelList(@NonNull View itemView) {
            super(itemView);

            lblDateFromTo = itemView.findViewById(R.id.lblDateFromToItemFuel);
            lblVehicle = itemView.findViewById(R.id.lblVehicleNameItemFuel);
            lblTimeKmFrom = itemView.findViewById(R.id.lblFromTimeKMItemFuel);
            lblTimeKmTo = itemView.findViewById(R.id.lblToTimeKMItemFuel);
            lblGSFrom = itemView.findViewById(R.id.lblGSFromItemFuel);
            lblGSTo = itemView.findViewById(R.id.lblGSToItemFuel);
            lblTotalKm = itemView.findViewById(R.id.lblTotalKmItemFuelEntryList);
            lblAvg = itemView.findViewById(R.id.lblAvgItemFuelEntryList);
            lblOverAllAvg = itemView.findViewById(R.id.lblOverAllAvgItemFuelEntryList);
            lblAmount = itemView.findViewById(R.id.lblAmountItemFuelEntryList);
            lblHeaderTotalKmTravelled = itemView.findViewById(R.id.lblHeaderTotalKmTravelled);
            lblHeaderAvg = itemView.findViewById(R.id.lblHeaderAverageItemFuelEntryList);
            lblHeaderAmt = itemView.findViewById(R.id.lblHeaderAmountItemFuelEntryList);
            linearAvg = itemView.findViewById(R.id.linearAvgItemFuelList);
        }
    }
}
