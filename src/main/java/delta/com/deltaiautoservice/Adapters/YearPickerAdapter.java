/*
 * Shows a list of years in a list view, one row per YearPicker, and reports a tapped year to the
 * YearPickerInterface given at construction. Each row is inflated and bound once, and its click
 * listener keeps that row's item and label.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.YearPickerInterface;
import delta.com.deltaiautoservice.Pojo.YearPicker;
import delta.com.deltaiautoservice.R;

import java.util.ArrayList;

public class YearPickerAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<YearPicker> data;
    private YearPickerInterface yearPIckerInterface;

    public YearPickerAdapter(Context context, ArrayList<YearPicker> data, YearPickerInterface yearPIckerInterface) {

        this.context = context;
        this.data = data;
        this.yearPIckerInterface = yearPIckerInterface;
    }

    public int getCount() {
        return data.size();
        //returns total of items in the list
    }

    public YearPicker getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position counts as its own view type, so the list only hands a recycled view back to
     * the position it was built for; this is why getView can skip rebinding.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @SuppressLint({"InflateParams","InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each position has its own view type, so a view is bound once when it is created
        if (convertView == null) {
            // With a null parent, layout parameters on the item layout's root are not applied by
            // the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_year_picker, null);

            final VhYearPicker yearpickerViewHolder = new VhYearPicker();

            final YearPicker yearPicker = getItem(position);

            yearpickerViewHolder.linearYear = convertView.findViewById(R.id.linearYearItemYearPicker);
            yearpickerViewHolder.lblYear = convertView.findViewById(R.id.lblYearItemYearPicker);

            yearpickerViewHolder.lblYear.setText(yearPicker.getYear());
            // A tap turns the clicked label to colorPrimary and passes its year string to the
            // callback. Labels in other rows are left as they are.
            yearpickerViewHolder.linearYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yearpickerViewHolder.lblYear.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    yearPIckerInterface.onYearSelected(yearPicker.getYear());
                }
            });
        }
        return convertView;
    }

    /**
     * Returning the position matches getViewTypeCount; for 5 years the types run from 0 to 4.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the row's container and label so the click listener can reach the label it recolors.
     */
    private class VhYearPicker {

        LinearLayout linearYear;
        TextView lblYear;
    }
}
