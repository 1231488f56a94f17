/*
 * Lists cancellation reasons in a RecyclerView with alternating row backgrounds and hands the
 * tapped reason's text to CancelReasonInterface. onBindViewHolder sets the font, background and
 * text for each position and installs a click listener. getItemCount reads the same data list.
 * customFont is prepared by the constructor at the end of the class before any bind uses it.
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

import delta.com.deltaiautoservice.Interface.CancelReasonInterface;
import delta.com.deltaiautoservice.Pojo.CancelReason;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class CancelReasonAdapter extends RecyclerView.Adapter<CancelReasonAdapter.VhCancelReason> {

    private List<CancelReason> data;
    private Context context;
    private CancelReasonInterface cancelReasonInterface;
    private Typeface customFont;

    @NonNull
    @Override
    public VhCancelReason onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_cancel_reason, parent, false);
        VhCancelReason vh = new VhCancelReason(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VhCancelReason holder, @SuppressLint("RecyclerView") int position) {

        holder.lblCancelReason.setTypeface(customFont);
        // Odd positions (1, 3, 5, ...) get a white background. Even positions get the background
        // of item_cancel_reason back.
        if (position % 2 != 0) {
            holder.linearCancelReason.setBackgroundColor(Color.WHITE);
        } else {
            // Both branches set a color because holders are recycled. Without this branch, a
            // holder first bound at an odd position would stay white when reused at an even one.
            holder.linearCancelReason.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        // An empty string is passed as the second argument to Utils.isEmpty here, unlike the
        // NAString used for service rows.
        holder.lblCancelReason.setText(Utils.isEmpty(data.get(position).getCancelReason(), ""));

        // A new listener replaces the previous one on every bind, so a recycled holder never
        // reports its earlier position.
        holder.linearCancelReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelReasonInterface.onCancelReasonSelected(data.get(position).getCancelReason());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhCancelReason extends RecyclerView.ViewHolder {
        TextView lblCancelReason;
        LinearLayout linearCancelReason;

        VhCancelReason(@NonNull View itemView) {
            super(itemView);

            lblCancelReason = itemView.findViewById(R.id.lblCancelReasonItem);
            linearCancelReason = itemView.findViewById(R.id.linearCancelReasonItem);

        }
    }

    public CancelReasonAdapter(Context context, List<CancelReason> data, CancelReasonInterface cancelReasonInterface) {
        this.context = context;
        this.data = data;
        this.cancelReasonInterface = cancelReasonInterface;
        // This runs once per adapter, and every bind reuses the resulting customFont.
        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }
}
