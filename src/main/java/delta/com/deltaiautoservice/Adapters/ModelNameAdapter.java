/*
 * Shows vehicle model names in a RecyclerView and narrows them by a typed query. ItemFilterModel
 * builds a result from originalData on the filter's worker thread. publishResults replaces data
 * and redraws, and later binds and counts read that list. A tapped row reports its model name, id
 * and position within the shown list to ModelNameInterface.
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

import delta.com.deltaiautoservice.Interface.ModelNameInterface;
import delta.com.deltaiautoservice.Pojo.ModelName;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists vehicle models with a text filter. data is the list currently shown; originalData keeps
 * the complete list searched by the filter.
 */
public class ModelNameAdapter extends RecyclerView.Adapter<ModelNameAdapter.VhModelName> implements Filterable {

    private Context context;
    private List<ModelName> data;
    /**
     * Shares one list object with data until the first filter result replaces data. The filter
     * never modifies it.
     */
    private List<ModelName> originalData;
    /**
     * getFilter hands back this one instance.
     */
    private ItemFilterModel mFilter = new ItemFilterModel();
    private Typeface customFont;

    private ModelNameInterface modelNameInterface;

    public ModelNameAdapter(Context context, List<ModelName> data, ModelNameInterface modelNameInterface) {
        this.context = context;
        this.data = data;
        originalData = data;
        this.modelNameInterface = modelNameInterface;

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhModelName onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_model, parent, false);
        return new VhModelName(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhModelName holder, @SuppressLint("RecyclerView") final int position) {
        holder.lblCarName.setTypeface(customFont);

        // Always reads data, so after filtering a row shows the model at its position in the
        // narrowed list.
        holder.lblCarName.setText(data.get(position).getModelName());

        holder.linearModelName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Evaluated when the click happens, with the position captured at bind. The rebind
                // that follows each publish keeps that position in step with the shown list.
                modelNameInterface.modelListener(data.get(position).getModelName(), data.get(position).getModelId(), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    class VhModelName extends RecyclerView.ViewHolder {

        TextView lblCarName;
        LinearLayout linearModelName;

        VhModelName(@NonNull View itemView) {
            super(itemView);
            lblCarName = itemView.findViewById(R.id.lblCarNameItemModelName);
            linearModelName = itemView.findViewById(R.id.linearModelName);
        }
    }

    public class ItemFilterModel extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String charString = charSequence.toString();
            // Built here on the filter's thread; the shown list is swapped only in publishResults.
            List<ModelName> shownData;
            // An empty query puts the complete list back.
            if (charString.isEmpty()) {
                shownData = originalData;
            } else {
                List<ModelName> FilteredArrayNames = new ArrayList<>();

                for (ModelName name : originalData) {
                    // This is a case-insensitive substring test. The query "ci" matches "City"
                    // because "city" contains "ci". getModelName must not be null for any entry.
                    if (name.getModelName().toLowerCase().contains(charString.toLowerCase()) || name.getModelName().toUpperCase().contains(charString.toUpperCase())) {
                        FilteredArrayNames.add(name);
                    }
                }

                shownData = FilteredArrayNames;
            }

            FilterResults filterResults = new FilterResults();
            filterResults.values = shownData;
            return filterResults;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Called on the UI thread with the list built in performFiltering, which is always a
            // List<ModelName>.
            data = (List<ModelName>) filterResults.values;
            // The whole list is redrawn because the number of rows can change.
            notifyDataSetChanged();
        }
    }
}
