/*
 * Shows a list of PaidService records as rows with a name, a description and a price printed as a
 * whole number followed by the rupee sign, and colours each row by its position. The font is
 * loaded once in the constructor and applied to all three labels of a row on every bind. Tapping a
 * row passes that row's service name, service id and bound position to the PaidServiceInterface
 * given at construction, which decides what the selection does.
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

import delta.com.deltaiautoservice.Interface.PaidServiceInterface;
import delta.com.deltaiautoservice.Pojo.PaidService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public class PaidServiceAdapter extends RecyclerView.Adapter<PaidServiceAdapter.VhPaidService> {

    private Context context;
    /**
     * Backing list read on every bind and by getItemCount; the adapter holds the caller's own
     * list, so later changes to it appear only after the caller notifies the adapter.
     */
    private List<PaidService> data;
    private PaidServiceInterface paidServiceInterface;
    private Typeface customFont;


    public PaidServiceAdapter(Context context, List<PaidService> data, PaidServiceInterface paidServiceInterface) {
        this.context = context;
        this.data = data;
        this.paidServiceInterface = paidServiceInterface;

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        // Loaded from the app assets once here, not on each bind; Typeface.createFromAsset throws
        // if the asset is missing, so that problem surfaces when the adapter is built.
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhPaidService onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_paid_service, viewGroup, false);
        return new VhPaidService(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VhPaidService vh, @SuppressLint("RecyclerView") final int i) {

        // Odd positions get a white background. Even positions get the layout's own background again.
        if(i%2 !=0){
            vh.linearItemPaidService.setBackgroundColor(Color.WHITE);
        }else{
            vh.linearItemPaidService.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        // The labels are given the font on every bind, so a recycled holder always renders with
        // the one Typeface loaded in the constructor.
        vh.lblSeriveName.setTypeface(customFont);
        vh.lblDescService.setTypeface(customFont);
        vh.lblRs.setTypeface(customFont);

        vh.lblSeriveName.setText(Utils.isEmpty(data.get(i).getServiceName(), AppConfig.NAString));
        vh.lblDescService.setText(Utils.isEmpty(data.get(i).getServiceDesc(), AppConfig.NAString));
        // The price is formatted only when Utils.isEmpty with an empty default gives non-empty
        // text. Otherwise lblRs is cleared.
        if(!Utils.isEmpty(data.get(i).getRs(), "").equalsIgnoreCase("")){
            // Pattern "0" prints no fraction digits and rounds with DecimalFormat's default
            // half-even mode, so "450.75" gives "451" and "2.5" gives "2"; two spaces and the
            // rupee sign are then appended, as in "451  ₹". A price that is not numeric makes
            // Double.parseDouble throw NumberFormatException.
            DecimalFormat precision = new DecimalFormat("0");
            double value = Double.parseDouble(data.get(i).getRs());
            vh.lblRs.setText(String.valueOf( precision.format(value)).concat("  ₹"));
        }else{
            // Holders are recycled, so without this clear a row with no price could still show the
            // price of the row it held before.
            vh.lblRs.setText("");
        }

        vh.linearItemPaidService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is the position captured at bind time, but the name and id are read from data
                // when the tap happens, so they reflect what the list holds at that index then.
                paidServiceInterface.onPaidServiceSelected(data.get(i).getServiceName(), data.get(i).getServiceId(), i);
            }
        });
    }


    class VhPaidService extends RecyclerView.ViewHolder{

        TextView lblSeriveName, lblDescService, lblRs;

        LinearLayout linearItemPaidService;

        VhPaidService(@NonNull View itemView) {
            super(itemView);
            lblSeriveName = itemView.findViewById(R.id.lblServiceNameItemPaidService);
            lblDescService = itemView.findViewById(R.id.lblDescServiceItemPaidService);
            lblRs = itemView.findViewById(R.id.lblRsItemPaidService);

            linearItemPaidService = itemView.findViewById(R.id.linearItemPaidService);

        }
    }

}
