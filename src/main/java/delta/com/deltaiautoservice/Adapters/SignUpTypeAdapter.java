/*
 * Shows sign-up type entries as a single-choice list. Each row shows the entry's text. A tap
 * stores the entry's id in PrefManager, moves the highlight and reports id, text and the row's
 * label to SignUpTypeInterface. The selected position is held in index, which starts at 0, so the
 * first row is highlighted before any tap. Every tap calls notifyDataSetChanged, so all visible
 * rows rebind and are restyled against the new index.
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

import delta.com.deltaiautoservice.Interface.SignUpTypeInterface;
import delta.com.deltaiautoservice.Pojo.SignUpType;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class SignUpTypeAdapter extends RecyclerView.Adapter<SignUpTypeAdapter.VhSingUpType> {

    private Context context;
    private List<SignUpType> data;
    private SignUpTypeInterface signUpTypeInterface;
    private PrefManager prefManager;
    /**
     * Selected position, compared with each bind's position; Java's default of 0 selects the first
     * row until a tap changes it.
     */
    private int index;

    public SignUpTypeAdapter(Context context, List<SignUpType> data, SignUpTypeInterface signUpTypeInterface) {
        this.context = context;
        this.data = data;
        this.signUpTypeInterface = signUpTypeInterface;
        prefManager = new PrefManager(context);
    }

    @NonNull
    @Override
    public VhSingUpType onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_up_type, parent, false);
        return new VhSingUpType(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final VhSingUpType vhSingUpType, @SuppressLint("RecyclerView") final int position) {
        vhSingUpType.lblSignUpType.setText(Utils.isEmpty(data.get(position).getText(), ""));

        vhSingUpType.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener captured this bind's position, so index takes the position the row
                // had when it was last bound.
                index = position;
                prefManager.setSingUpTypeId(data.get(position).getId());

                // Rebinding all rows lets the old selection fall back to transparent and normal
                // weight while this row turns primary and bold.
                notifyDataSetChanged();

                // The callback runs after the rebind request, with id and text read from the same
                // item and the row's label passed along.
                signUpTypeInterface.onSingUpTypSelected(data.get(position).getId(), data.get(position).getText(), vhSingUpType.lblSignUpType);
            }
        });

        // Evaluated on every bind, not only on tap, so the selected row is restyled whenever it
        // scrolls back into view.
        if (index == position) {

            // With the default index of 0, binding the first row saves both its text and id
            // without a tap; this repeats on each rebind of row 0 while it stays selected.
            if (position == 0) {
                prefManager.setSingUpType(data.get(position).getText());
                prefManager.setSingUpTypeId(data.get(position).getId());

                vhSingUpType.linearItem.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                vhSingUpType.lblSignUpType.setTypeface(null, Typeface.BOLD);
            }

            vhSingUpType.linearItem.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            vhSingUpType.lblSignUpType.setTypeface(null, Typeface.BOLD);

        } else {

            // Both background and typeface are reset because a recycled holder may still carry the
            // selected style.
            vhSingUpType.linearItem.setBackgroundColor(Color.TRANSPARENT);
            vhSingUpType.lblSignUpType.setTypeface(null, Typeface.NORMAL);

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhSingUpType extends RecyclerView.ViewHolder {

        LinearLayout linearItem;
        TextView lblSignUpType;

        VhSingUpType(@NonNull View itemView) {
            super(itemView);

            lblSignUpType = itemView.findViewById(R.id.lblSignUpTypeItem);
            linearItem = itemView.findViewById(R.id.linearSignUpTypeItem);
        }
    }
}
