/*
 * Shows promo codes as rows with title, description and code text and an apply area, using the
 * same item layout and view ids as the other promo code list and colouring each row by its
 * position. Its only difference there is the callback type: selections go to a
 * PromoCodeInDashInterface. Tapping apply checks connectivity at that moment; when connected, the
 * row's pCId, code, position, description and title are passed on, otherwise a short Snackbar asks
 * the user to check the connection. No selection is remembered between taps.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.PromoCodeInDashInterface;
import delta.com.deltaiautoservice.Pojo.PromoCode;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class PromoCodeInDashAdapter extends RecyclerView.Adapter<PromoCodeInDashAdapter.VhPromoCode> {

    private Context context;
    private List<PromoCode> data;
    private PromoCodeInDashInterface promoCodeInterface;

    public PromoCodeInDashAdapter(Context context, List<PromoCode> data,
                                  PromoCodeInDashInterface promoCodeInterface) {
        this.context = context;
        this.data = data;
        this.promoCodeInterface = promoCodeInterface;
    }

    @NonNull
    @Override
    public VhPromoCode onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_promocode, viewGroup, false);
        return new VhPromoCode(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhPromoCode vhPromoCode, @SuppressLint("RecyclerView") int i) {

        // Odd positions get a white background. Even positions get the layout's own background again.
        if(i%2 !=0){
            vhPromoCode.linearLayout.setBackgroundColor(Color.WHITE);
        }else{
            vhPromoCode.linearLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }

        // All three labels are set on every bind with AppConfig.NAString as the Utils.isEmpty
        // fallback, so a recycled holder never keeps the text of an earlier promo.
        vhPromoCode.lblPromoCode.setText(Utils.isEmpty(data.get(i).getPromoCode(), AppConfig.NAString));
        vhPromoCode.lblDesc.setText(Utils.isEmpty(data.get(i).getPromoCodeDesc(), AppConfig.NAString));
        vhPromoCode.lblTitle.setText(Utils.isEmpty(data.get(i).getPromoCodeTitle(), AppConfig.NAString));

        vhPromoCode.linearApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new ConnectionDetector is built per tap, so the answer reflects connectivity
                // when the user taps, not when the row was bound.
                ConnectionDetector connector = new ConnectionDetector(context);
                if (connector.isInternetConnected()) {
                    // Position i is fixed at bind time, while the pCId, code, description and
                    // title are read from data when the tap happens, so they follow the list
                    // contents at that index at that moment.
                    promoCodeInterface.promocodeListener(data.get(i).getpCId(), data.get(i).getPromoCode(), i, data.get(i).getPromoCodeDesc()
                            , data.get(i).getPromoCodeTitle());
                } else {
                    // Anchored to the row layout, from which the Snackbar finds a parent to appear
                    // in; the interface is not called in this branch.
                    Snackbar.make(vhPromoCode.linearLayout, "Please check your internet connection", Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhPromoCode extends RecyclerView.ViewHolder {

        TextView lblTitle, lblDesc, lblPromoCode;
        /**
         * linearLayout is the full row that gets the background colour and anchors the Snackbar;
         * linearApply is the area that takes the apply tap.
         */
        LinearLayout linearLayout, linearApply;

        VhPromoCode(@NonNull View itemView) {
            super(itemView);
            lblTitle = itemView.findViewById(R.id.lblPromoCodeTitleItemPromoCode);
            lblDesc = itemView.findViewById(R.id.lblPromoCodeDescItemPromoCode);
            lblPromoCode = itemView.findViewById(R.id.lblPromoCodeItemPromoCode);
            linearLayout = itemView.findViewById(R.id.linearPromoCodeItemPromoCode);
            linearApply = itemView.findViewById(R.id.linearApplyItemPromoCode);
        }
    }
}
