/*
 * Lists vehicle variants as rows with alternating backgrounds and a custom font, and hands the
 * tapped variant's name, id and position to VariantInterface. It keeps no selected state and never
 * rebinds on tap, so what follows a choice is left to the listener.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.VariantInterface;
import delta.com.deltaiautoservice.Pojo.Variant;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;

import java.util.List;

public class VariantAdapter extends RecyclerView.Adapter<VariantAdapter.VhVariant> {

    private Context context;
    private List<Variant> data;
    private VariantInterface variantInterface;
    private Typeface customFont;

    public VariantAdapter(Context context, List<Variant> data, VariantInterface variantInterface) {
        this.context = context;
        this.data = data;
        this.variantInterface = variantInterface;
        // Before loading the typeface for its own labels, the constructor passes the same asset
        // file name to TypefaceUtil.overrideFont, so building the adapter also calls into that
        // helper with the context.
        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        // The font is read from assets once and reused by every bind; Typeface.createFromAsset
        // throws if the asset is missing, so that would fail at construction.
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhVariant onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_variant, parent, false);
        return new VhVariant(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhVariant vhVariant, @SuppressLint("RecyclerView") final int position) {

        // Odd positions (1, 3, 5, ...) are painted white here; even rows get the layout's own
        // (no) background back.
        if (position % 2 != 0) {
            vhVariant.linearItem.setBackgroundColor(Color.WHITE);
        } else {
            vhVariant.linearItem.setBackgroundColor(Color.TRANSPARENT);
        }

        // Set on each bind so a recycled row always carries the custom font.
        vhVariant.lblVariant.setTypeface(customFont);
        vhVariant.lblVariant.setText(data.get(position).getVariant());

        vhVariant.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reported position is the one captured when this row was bound, and name and
                // id are read from the item at that position.
                variantInterface.variantListener(data.get(position).getVariant(), data.get(position).getId(), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhVariant extends RecyclerView.ViewHolder {

        TextView lblVariant;
        LinearLayout linearItem;

        VhVariant(@NonNull View itemView) {
            super(itemView);

            lblVariant = itemView.findViewById(R.id.lblVariantNameItemVariant);
            linearItem = itemView.findViewById(R.id.linearItemVariant);
        }
    }
}
