/*
 * Lists pick-up types as selectable rows, drawing the row at the shared index field with the
 * yellow border and every other row with the plain border. A tap stores the chosen type's id and
 * name in PrefManager, rebinds all rows so the highlight moves, and then reports the type name and
 * id to the PickUpTypeInterface. Because index starts at 0, the first row is highlighted at first
 * and its values are written to preferences each time it is bound while still selected.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.PickUpTypeInterface;
import delta.com.deltaiautoservice.Pojo.PickUpType;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class PickUpTypeAdapter extends RecyclerView.Adapter<PickUpTypeAdapter.VhPickUpType> {

    private Context context;
    private List<PickUpType> data;
    private PickUpTypeInterface pickUpTypeInterface;

    /**
     * Position of the highlighted row, shared by all binds; it defaults to 0 and changes only on a
     * tap.
     */
    private int index;
    private PrefManager prefManager;

    public PickUpTypeAdapter(Context context, List<PickUpType> data, PickUpTypeInterface pickUpTypeInterface) {
        this.context = context;
        this.data = data;
        this.pickUpTypeInterface = pickUpTypeInterface;

        prefManager = new PrefManager(context);
    }

    @NonNull
    @Override
    public VhPickUpType onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_pick_up_type, viewGroup, false);
        return new VhPickUpType(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhPickUpType vh, @SuppressLint("RecyclerView") final int i) {

        vh.lblPickUpType.setText(Utils.isEmpty(data.get(i).getPickType(), AppConfig.NAString));

        vh.linearItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                index = i;

                // Preferences are written before notifyDataSetChanged and the callback, so both
                // the rebind and the listener run after the new choice is already stored.
                prefManager.setPickUpTypeId(data.get(i).getPickUpTypeId());
                prefManager.setPickUpTypeName(data.get(i).getPickType());
                // Rebinding every row repaints all borders from index: tapping row 2 turns row 2
                // yellow and returns row 0 to the plain border. Since index is no longer 0,
                // rebinding row 0 also skips the branch below that writes preferences.
                notifyDataSetChanged();
                pickUpTypeInterface.onPickUpTypeSelected(data.get(i).getPickType(), data.get(i).getPickUpTypeId());

            }
        });

        if(index == i){
            // The first item is selected by default, so store it as the chosen pick-up type
            if(i == 0){
                prefManager.setPickUpTypeId(data.get(i).getPickUpTypeId());
                prefManager.setPickUpTypeName(data.get(i).getPickType());
            }
            // Both branches set a drawable, so a recycled row never keeps the border of the row it
            // showed before.
            vh.lblPickUpType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_shape_rect_yellow));
        }else{
            vh.lblPickUpType.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.border_shape_rect));
        }

    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhPickUpType extends RecyclerView.ViewHolder {

        TextView lblPickUpType;
        LinearLayout linearItem;

        VhPickUpType(@NonNull View itemView) {
            super(itemView);

            lblPickUpType = itemView.findViewById(R.id.lblPickUpTypeItemPickUpType);
            linearItem = itemView.findViewById(R.id.linearItemPickUpType);
        }
    }
}
