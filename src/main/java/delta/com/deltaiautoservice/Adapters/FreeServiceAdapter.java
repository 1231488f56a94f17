/*
 * Shows free services in a RecyclerView with alternating row colours, an AMC number label and a
 * formatted amount. Tapping a row passes its service name, service id, position and AMC id to
 * FreeServiceInterface. Each bind reads the caller's list by position and sets all four labels,
 * clearing the AMC and amount labels when their value is missing, so recycled rows carry nothing
 * over.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.FreeServiceInterface;
import delta.com.deltaiautoservice.Pojo.FreeService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class FreeServiceAdapter extends RecyclerView.Adapter<FreeServiceAdapter.VhFreeService> {

    private Context context;
    /**
     * Held as passed in; binds and row taps both read it by position.
     */
    private List<FreeService> data;
    private FreeServiceInterface freeServiceInterface;
    private Typeface customFont;

    public FreeServiceAdapter(Context context, List<FreeService> data, FreeServiceInterface freeServiceInterface) {
        this.context = context;
        this.data = data;
        this.freeServiceInterface = freeServiceInterface;
        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        // Loaded once per adapter and applied to the four labels on every bind.
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhFreeService onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_free_service, viewGroup, false);

        return new VhFreeService(view);
    }

    /**
     * The final position is captured by the row listener, so a tap reports the position this bind
     * used.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VhFreeService vhFreeService, @SuppressLint("RecyclerView") final int position) {

        // Odd positions get a white background, while even positions get the layout's own
        // background again.
        if (position % 2 != 0) {
            vhFreeService.linearItemFreeService.setBackgroundColor(Color.WHITE);
        } else {
            vhFreeService.linearItemFreeService.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        vhFreeService.lblSeriveName.setTypeface(customFont);
        vhFreeService.lblDescService.setTypeface(customFont);
        vhFreeService.lblKm.setTypeface(customFont);
        vhFreeService.lblAmcNo.setTypeface(customFont);


        // The AMC label is filled only when a number is present and is not the literal "null";
        // otherwise it is cleared.
        if (!TextUtils.isEmpty(data.get(position).getAmcNo()) && !data.get(position).getAmcNo().equalsIgnoreCase("null")){
            // For example, an AMC number of "A12" shows "AMC No : A12".
            vhFreeService.lblAmcNo.setText("AMC No : ".concat(data.get(position).getAmcNo()));
        } else {
            vhFreeService.lblAmcNo.setText("");
        }
        vhFreeService.lblSeriveName.setText(Utils.isEmpty(data.get(position).getServiceName(), ""));
        vhFreeService.lblDescService.setText(Utils.isEmpty(data.get(position).getServiceDesc(), ""));


        // The value is parsed as a double and formatted with the pattern "0", which rounds to a
        // whole number using DecimalFormat's default HALF_EVEN mode. For example, "1500.6" shows
        // "1501  ₹". A non-numeric string makes parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(data.get(position).getKm()) && !data.get(position).getKm().equalsIgnoreCase("null")) {
            vhFreeService.lblKm.setText(new DecimalFormat("0").format(Double.parseDouble(data.get(position).getKm())).concat("  \u20B9"));
        } else {
            vhFreeService.lblKm.setText("");
        }

        // Set again on every bind, so a recycled row reports its current item and not the one it
        // showed before.
        vhFreeService.linearItemFreeService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeServiceInterface.onFreeServiceSelected(data.get(position).getServiceName(),
                        data.get(position).getServiceId(), position,data.get(position).getAmcId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the labels and the row container once per holder, so binds only set text, colours and
     * the listener.
     */
    public class VhFreeService extends RecyclerView.ViewHolder {

        TextView lblSeriveName, lblDescService, lblKm, lblAmcNo;
        LinearLayout linearItemFreeService;


        public VhFreeService(@NonNull View itemView) {
            super(itemView);
            lblSeriveName = itemView.findViewById(R.id.lblServiceNameItemFreeService);
            lblDescService = itemView.findViewById(R.id.lblDescServiceItemFreeService);
            lblKm = itemView.findViewById(R.id.lblKmItemFreeService);
            lblAmcNo = itemView.findViewById(R.id.lblAmcNoItemFreeService);

            linearItemFreeService = itemView.findViewById(R.id.linearItemFreeService);


        }
    }
}
