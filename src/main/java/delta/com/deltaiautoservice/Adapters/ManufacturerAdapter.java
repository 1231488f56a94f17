/*
 * Shows manufacturer names in a RecyclerView and narrows them by a typed query.
 * ItemFilterManufacture scans originalData on the filter's worker thread. publishResults then
 * replaces data and redraws, so counts and binds read the narrowed list. Tapping a row passes its
 * name, id and position within the shown list to ManufacturerInterface.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.ManufacturerInterface;
import delta.com.deltaiautoservice.Pojo.Manufacturer;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists manufacturers with a text filter. data is the list currently shown; originalData keeps the
 * complete list the filter searches.
 */
public class ManufacturerAdapter extends RecyclerView.Adapter<ManufacturerAdapter.VhManufaturer> implements Filterable {

    private Context context;
    private List<Manufacturer> data;
    /**
     * This is the same list object as data at construction. The filter only reads it, so an empty
     * query can hand it back whole.
     */
    private List<Manufacturer> originalData;
    /**
     * A single filter instance per adapter, which getFilter returns each time.
     */
    private ItemFilterManufacture mFilter = new ItemFilterManufacture();
    private Typeface customFont;

    private ManufacturerInterface manufacturerInterface;

    public ManufacturerAdapter(Context context, List<Manufacturer> data, ManufacturerInterface manufacturerInterface) {
        this.context = context;
        this.data = data;
        this.originalData = data;
        this.manufacturerInterface = manufacturerInterface;

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        // The font is created once here and applied on every bind.
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhManufaturer onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_manufaturer, parent, false);
        return new VhManufaturer(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhManufaturer holder, @SuppressLint("RecyclerView") final int position) {
        holder.lblName.setTypeface(customFont);
        holder.lblName.setText(data.get(position).getManufacturerName());

        holder.linearManufacturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is read from data when the click happens, using the position captured at
                // bind. After a filter publishes, notifyDataSetChanged rebinds the rows, so the
                // position indexes the narrowed list.
                manufacturerInterface.manufacturerListener(data.get(position).getManufacturerName(), data.get(position).getManufacturerId(), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public Filter getFilter() {
        // Callers start filtering with getFilter().filter(query). Results arrive through
        // publishResults.
        return mFilter;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is returned as its own view type, so a holder is only reused for the same
        // position. onCreateViewHolder ignores the type and inflates the same layout every time.
        return position;
    }

    public class VhManufaturer extends RecyclerView.ViewHolder {

        TextView lblName;
        LinearLayout linearManufacturer;

        public VhManufaturer(@NonNull View itemView) {
            super(itemView);

            lblName = itemView.findViewById(R.id.lblNameItemManufacturer);
            linearManufacturer = itemView.findViewById(R.id.linearManufacturer);
        }
    }

    public class ItemFilterManufacture extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String charString = charSequence.toString();
            // Built here on the filter's thread; the shown list is swapped only in publishResults.
            List<Manufacturer> shownData;

            if (charString.isEmpty()) {
                // An empty query restores the full list.
                shownData = originalData;
            } else {
                List<Manufacturer> filteredList = new ArrayList<>();

                for (Manufacturer item : originalData) {
                    // This is a case-insensitive substring test. The query "toy" matches "Toyota"
                    // because "toyota" contains "toy". getManufacturerName must not be null for
                    // any item.
                    if (item.getManufacturerName().toLowerCase().contains(charString.toLowerCase()) || item.getManufacturerName().toUpperCase().contains(charString.toUpperCase())) {
                        filteredList.add(item);
                    }
                }

                shownData = filteredList;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = shownData;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. The unchecked cast holds because performFiltering only stores
            // a List<Manufacturer>.
            data = (List<Manufacturer>) filterResults.values;
            // A full refresh is used because the narrowed list can differ from the old one in both
            // size and order.
            notifyDataSetChanged();
        }
    }


}
