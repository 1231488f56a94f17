/*
 * Lists the titles of an order's OrderService entries, one per row, with alternating background
 * stripes so neighbouring rows are easy to tell apart. Each bind sets only the title text and the
 * row colour.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Pojo.OrderService;
import delta.com.deltaiautoservice.R;

import java.util.List;

public class OrderConfirmationSummaryAdapater extends RecyclerView.Adapter<OrderConfirmationSummaryAdapater.VhOrderConfirmationSummary> {

    private Context context;
    private List<OrderService> data;

    public OrderConfirmationSummaryAdapater(Context context, List<OrderService> data) {

        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VhOrderConfirmationSummary onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_service, viewGroup, false);
        return new VhOrderConfirmationSummary(view);
    }

    /**
     * Stripes follow index parity: row 0 gets #F5F5F5, row 1 white, row 2 #F5F5F5 again. Both
     * branches set the colour because a recycled view would otherwise keep the stripe of its
     * previous position.
     */
    @Override
    public void onBindViewHolder(@NonNull VhOrderConfirmationSummary vhOrderConfirmationSummary, int i) {
        // odd rows get a white background
        if (i % 2 != 0)
            vhOrderConfirmationSummary.linearItem.setBackgroundColor(Color.WHITE);
        else
            vhOrderConfirmationSummary.linearItem.setBackgroundColor(Color.parseColor("#F5F5F5"));

        // The title is set as returned; if getServiceTitle returns null, the TextView shows empty
        // text.
        vhOrderConfirmationSummary.lblServiceTitle.setText(data.get(i).getServiceTitle());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row container and its text views once per inflated row.
     */
    class VhOrderConfirmationSummary extends RecyclerView.ViewHolder {
        TextView lblServiceTitle, lblServiceAction;
        LinearLayout linearItem;

        VhOrderConfirmationSummary(@NonNull View itemView) {
            super(itemView);
            this.lblServiceTitle = itemView.findViewById(R.id.lblServiceTitleOrderService);
            this.lblServiceAction = itemView.findViewById(R.id.lblServiceAmountOrderService);
            this.linearItem = itemView.findViewById(R.id.linearItemOrderService);
        }
    }
}
