/*
 * Binds a list of earned promo codes to RecyclerView rows. Each row shows the code name and
 * remarks. When the entry's used flag is "true", the row is greyed and the use action is hidden.
 * Each row also has a collapsible panel listing the services the code covers. Each tap on the
 * panel header inflates one text row per service into the holder's list container, then toggles
 * the panel, arrow and divider together. Tapping the use action checks connectivity and passes the
 * code's id to the EarnedServiceInterface callback, or shows a toast when offline.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import delta.com.deltaiautoservice.Interface.EarnedServiceInterface;
import delta.com.deltaiautoservice.Pojo.EarnedService;
import delta.com.deltaiautoservice.Pojo.Services;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class EarnedServiceAdapter extends RecyclerView.Adapter<EarnedServiceAdapter.VhEarnedService> {

    private Context context;
    /**
     * Kept as passed in and read by position at bind time and again when a click fires, so it must
     * still hold the same items when a row is tapped.
     */
    private List<EarnedService> data;
    /**
     * Receives the promo code id when the use action is tapped while a connection is present.
     */
    private EarnedServiceInterface earnedServiceInterface;
    /**
     * Loaded once in the constructor and applied to the labels on every bind, so rows don't read
     * the font asset again.
     */
    private Typeface customFont;

    public EarnedServiceAdapter(Context context, List<EarnedService> data, EarnedServiceInterface earnedServiceInterface) {
        this.context = context;
        this.data = data;
        this.earnedServiceInterface = earnedServiceInterface;
        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhEarnedService onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Inflated against the parent with attachToRoot false, so the row gets the RecyclerView's
        // layout params but the RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_earned_service, viewGroup, false);

        return new VhEarnedService(view);
    }

    /**
     * Every bind resets each part of the row that a previous position could have changed, then
     * fills it from data.get(position). The final position is captured by the two click listeners,
     * so both act on the item bound here.
     */
    @SuppressLint({"SetTextI18n", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull final VhEarnedService vhEarnedService, @SuppressLint("RecyclerView") final int position) {


        vhEarnedService.lblPromoCode.setTypeface(customFont);
        vhEarnedService.lblRemarks.setTypeface(customFont);
        vhEarnedService.lblEarnedService.setTypeface(customFont);
        vhEarnedService.lblFreeServiceCount.setTypeface(customFont);

        // The used flag is a string, and only a case-insensitive "true" marks the code as spent.
        // Empty, null, the literal "null" or any other text leave the row usable. For example,
        // "TRUE" shows the done overlay and hides the use action, but "yes" does not.
        if (!TextUtils.isEmpty(data.get(position).getIsUsed()) && !data.get(position).getIsUsed().equalsIgnoreCase("null")
                && !data.get(position).getIsUsed().equalsIgnoreCase("")) {
            if (data.get(position).getIsUsed().equalsIgnoreCase("true")) {
                vhEarnedService.linearServiceDone.setVisibility(View.VISIBLE);
                // A fixed colour marks the spent code. Both usable branches set the ggreen
                // resource again, so a recycled row never keeps the spent colour.
                vhEarnedService.linearPromoCode.setBackgroundColor(Color.parseColor("#ACACAC"));
                vhEarnedService.lblUse.setVisibility(View.GONE);
            } else {
                vhEarnedService.linearServiceDone.setVisibility(View.GONE);
                vhEarnedService.linearPromoCode.setBackgroundColor(context.getResources().getColor(R.color.ggreen));
                vhEarnedService.lblUse.setVisibility(View.VISIBLE);
            }
        } else {
            vhEarnedService.linearServiceDone.setVisibility(View.GONE);
            vhEarnedService.linearPromoCode.setBackgroundColor(context.getResources().getColor(R.color.ggreen));
            vhEarnedService.lblUse.setVisibility(View.VISIBLE);
        }

        vhEarnedService.lblPromoCode.setText(Utils.isEmpty(data.get(position).getPromoCodeName(), AppConfig.NAString));
        vhEarnedService.lblRemarks.setText(Utils.isEmpty(data.get(position).getRemarks(), AppConfig.NAString));

        // A recycled holder may come from an expanded row, so each row starts collapsed, with the
        // arrow at 0°, the divider shown and no service rows of another row.
        vhEarnedService.linearEarnedService.setVisibility(View.GONE);
        vhEarnedService.imgArrow.setRotation(0);
        vhEarnedService.viewLine.setVisibility(View.VISIBLE);
        vhEarnedService.linearEarnedServiceList.removeAllViews();

        // The count passes the same string check as the used flag and is shown as given, not
        // parsed. For example, "3" becomes "3 Free Services", and non-numeric text passes through
        // unchanged.
        if (!TextUtils.isEmpty(data.get(position).getFreeServiceCount()) && !data.get(position).getFreeServiceCount().equalsIgnoreCase("null")
                && !data.get(position).getFreeServiceCount().equalsIgnoreCase("")) {
            vhEarnedService.lblFreeServiceCount.setText(data.get(position).getFreeServiceCount().concat(" Free Services"));

            // Set on every bind, replacing the listener a recycled holder carried for its earlier
            // position.
            vhEarnedService.linearShowHideServiceList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The service rows are rebuilt from getData() on every tap, including the tap
                    // that collapses the panel, and clearing first stops them piling up. With an
                    // empty list nothing is cleared here, but the bind already emptied the
                    // container.
                    if (data.get(position).getData().size() > 0) {
                        vhEarnedService.linearEarnedServiceList.removeAllViews();

                        for (int i = 0; i < data.get(position).getData().size(); i++) {
                            // Inflated with no parent, so the container lays out the row with its
                            // own default params.
                            View vServiceEarnedService = LayoutInflater.from(context).inflate(R.layout.item_service_earned_service, null);

                            TypefaceUtil.overrideFont(vServiceEarnedService.getContext(), "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
                            // This local Typeface shadows the field and is created from the asset
                            // again for each service row.
                            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");

                            TextView lblServiceEarnedService = vServiceEarnedService.findViewById(R.id.lblServiceNameItemEarnedService);
                            lblServiceEarnedService.setTypeface(customFont);
                            lblServiceEarnedService.setText(data.get(position).getData().get(i).getServiceName());

                            vhEarnedService.linearEarnedServiceList.addView(vServiceEarnedService);

                        }
                    }

                    // The panel's visibility is the only open or closed state. Open goes with the
                    // arrow at 180° and the divider hidden; closed goes with 0° and the divider
                    // shown.
                    if (vhEarnedService.linearEarnedService.getVisibility() == View.VISIBLE) {
                        vhEarnedService.linearEarnedService.setVisibility(View.GONE);
                        vhEarnedService.imgArrow.setRotation(0);
                        vhEarnedService.viewLine.setVisibility(View.VISIBLE);
                    } else {
                        vhEarnedService.linearEarnedService.setVisibility(View.VISIBLE);
                        vhEarnedService.imgArrow.setRotation(180);
                        vhEarnedService.viewLine.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // A missing count shows "0 Free Services", keeps the panel collapsed and drops the
            // expand listener a recycled holder may still carry.
            vhEarnedService.lblFreeServiceCount.setText("0 Free Services");
            vhEarnedService.linearEarnedService.setVisibility(View.GONE);
            vhEarnedService.linearShowHideServiceList.setOnClickListener(null);
        }

        // The description label shows the same remarks value as lblRemarks.
        vhEarnedService.lblPromoCodeDesc.setText(Utils.isEmpty(data.get(position).getRemarks(), AppConfig.NAString));

        // Set on every row, but on spent rows lblUse is hidden, so it can't be tapped there.
        vhEarnedService.lblUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (context != null) {
                    ConnectionDetector connectionDetector = new ConnectionDetector(context);
                    // A new ConnectionDetector is made per tap; without a connection the callback
                    // is not called at all.
                    if (connectionDetector.isInternetConnected()) {
                        earnedServiceInterface.onServiceSelected(data.get(position).getPromoCodeId());
                    } else {
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the held list directly, so the count follows any change the owner makes to it.
        return data.size();
    }

    /**
     * Looks up every child view once when the holder is created, so binds only set state. It is a
     * non-static inner class, so each holder refers to its adapter.
     */
    class VhEarnedService extends RecyclerView.ViewHolder {

        TextView lblPromoCode, lblEarnedService, lblFreeServiceCount, lblPromoCodeDesc, lblUse;
        private TextView lblRemarks;
        LinearLayout linearEarnedService, linearShowHideServiceList, linearEarnedServiceList, linearPromoCode, linearServiceDone;
        ImageView imgArrow;
        View viewLine;
        FrameLayout frameLayout;

        VhEarnedService(@NonNull View itemView) {
            super(itemView);
            lblPromoCode = itemView.findViewById(R.id.lblPromoCodeItemEarnedService);
            lblRemarks = itemView.findViewById(R.id.lblRemarksItemEarnedService);
            lblEarnedService = itemView.findViewById(R.id.lblEarnedServiceItemEarnedService);
            linearEarnedServiceList = itemView.findViewById(R.id.linearEarnedServiceListItemEarnedService);
            lblFreeServiceCount = itemView.findViewById(R.id.lblFreeServiceCountItemEarnedService);
            lblPromoCodeDesc = itemView.findViewById(R.id.lblPromoCodeDescItemEarnedService);
            lblUse = itemView.findViewById(R.id.lblUseItemEarnedService);
            linearEarnedService = itemView.findViewById(R.id.linearMainEarnedServiceItemEarnedService);
            linearShowHideServiceList = itemView.findViewById(R.id.linearShowHideServiceListItemEarnedService);
            linearPromoCode = itemView.findViewById(R.id.linearPromoCode);
            linearServiceDone = itemView.findViewById(R.id.lienarServiceDone);
            imgArrow = itemView.findViewById(R.id.lblArrowItemEarnedService);
            viewLine = itemView.findViewById(R.id.viewLineItemEarnedService);
            frameLayout = itemView.findViewById(R.id.framMain);
        }
    }
}
