/*
 * Lists the service lines of one order as alternately shaded rows of title and amount. The amount
 * is rounded to a whole number, followed by the ₹ sign, and struck through when the item's flag is
 * not "0". The constructor loads one typeface, onCreateViewHolder inflates the row, and
 * onBindViewHolder styles and fills each row from the list item at its position.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Pojo.OrderService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;

import java.text.DecimalFormat;
import java.util.List;

public class OrderServiceAdapter extends RecyclerView.Adapter<OrderServiceAdapter.VhOrderService> {

    private Context context;
    /**
     * Held as the caller's own list; getItemCount and binding both read it directly.
     */
    private List<OrderService> data;
    private Typeface customFont;

    public OrderServiceAdapter(Context context, List<OrderService> data) {
        this.context = context;
        this.data = data;

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        // The typeface is loaded once here and reused for both labels on every bind.
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");

    }

    @NonNull
    @Override
    public VhOrderService onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_service, viewGroup, false);
        return new VhOrderService(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VhOrderService vhOrderService, int i) {

        vhOrderService.lblServiceAmount.setTypeface(customFont);
        vhOrderService.lblServiceTitle.setTypeface(customFont);

        // Odd rows get a white background. Even rows get the layout's own background again, which
        // gives alternating stripes.
        if (i % 2 != 0) {
            vhOrderService.linearItem.setBackgroundColor(Color.WHITE);
        } else {
            // Both branches set a colour, so a reused row never keeps the other shade. Position 0
            // gets #F5F5F5, position 1 white, position 2 #F5F5F5 again.
            vhOrderService.linearItem.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        // The title is set as is, with no fallback for an empty value.
        vhOrderService.lblServiceTitle.setText(data.get(i).getServiceTitle());

        // With no amount the amount label is cleared. Otherwise the amount is rounded to a
        // whole number, e.g. "799.0" becomes "799  ₹".
        if (!TextUtils.isEmpty(data.get(i).getAmount())) {
            // Text that is not a number makes Double.parseDouble throw NumberFormatException
            // during the bind.
            vhOrderService.lblServiceAmount.setText(String.valueOf(new DecimalFormat("0").format(Double.parseDouble(data.get(i).getAmount()))).concat("  ₹"));
            // Any flag value other than "0" draws the amount struck through; "0" draws it plain.
            if (!data.get(i).getIsStricked().equalsIgnoreCase("0")) {
                // OR adds only the strike flag and AND-NOT removes only it, so the label's other
                // paint flags are kept. Clearing it in the other branch matters because a reused
                // holder may still carry the strike from an earlier row.
                vhOrderService.lblServiceAmount.setPaintFlags(vhOrderService.lblServiceAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                vhOrderService.lblServiceAmount.setPaintFlags(vhOrderService.lblServiceAmount.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            // Only the text is cleared here; the strike flag left from an earlier row stays on the
            // empty label.
            vhOrderService.lblServiceAmount.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // The row count is the live size of the list passed to the constructor.
        return data.size();
    }

    /**
     * Caches the title, amount and row container once per inflated row for onBindViewHolder.
     */
    class VhOrderService extends RecyclerView.ViewHolder {

        TextView lblServiceTitle, lblServiceAmount;
        LinearLayout linearItem;

        VhOrderService(@NonNull View itemView) {
            super(itemView);

            lblServiceTitle = itemView.findViewById(R.id.lblServiceTitleOrderService);
            lblServiceAmount = itemView.findViewById(R.id.lblServiceAmountOrderService);
            linearItem = itemView.findViewById(R.id.linearItemOrderService);
        }
    }
}
