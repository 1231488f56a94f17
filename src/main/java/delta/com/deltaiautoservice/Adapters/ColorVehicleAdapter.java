/*
 * Lists vehicle colors in a RecyclerView with alternating row backgrounds and passes the tapped
 * color's name to ColorVehicleInterface. onBindViewHolder sets the background, font and name for
 * each position and installs a click listener. getItemCount reads the same data list. The
 * constructor loads customFont once, and each bind applies it.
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

import delta.com.deltaiautoservice.Interface.ColorVehicleInterface;
import delta.com.deltaiautoservice.Pojo.ColorVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class ColorVehicleAdapter extends RecyclerView.Adapter<ColorVehicleAdapter.VhColorVehicle> {

    private List<ColorVehicle> data;
    private Context context;
    private ColorVehicleInterface colorVehicleInterface;
    private Typeface customFont;

    public ColorVehicleAdapter(Context context, List<ColorVehicle> data, ColorVehicleInterface colorVehicleInterface) {
        this.context = context;
        this.data = data;
        this.colorVehicleInterface = colorVehicleInterface;
        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhColorVehicle onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_color_vehicle, parent, false);
        VhColorVehicle vh = new VhColorVehicle(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VhColorVehicle holder, @SuppressLint("RecyclerView") int position) {

        // Odd positions (1, 3, 5, ...) get a white background. Even positions get the background
        // of item_color_vehicle back.
        if (position % 2 != 0) {
            holder.linearColor.setBackgroundColor(Color.WHITE);
        } else {
            // TRANSPARENT lets whatever lies behind the row show on even positions. Resetting it
            // here keeps a recycled holder from staying white.
            holder.linearColor.setBackgroundColor(Color.TRANSPARENT);
        }
        // The font is applied again on each bind, but customFont itself is built only once in the
        // constructor.
        holder.lblName.setTypeface(customFont);
        holder.lblName.setText(Utils.isEmpty(data.get(position).getColorName(), ""));

        holder.linearColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the color name is passed on, so the receiver gets neither the position nor
                // the ColorVehicle object.
                colorVehicleInterface.onColorSelected(data.get(position).getColorName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhColorVehicle extends RecyclerView.ViewHolder {
        TextView lblName;
        LinearLayout linearColor;

        VhColorVehicle(@NonNull View itemView) {
            super(itemView);

            // The child views are found once per holder, and every later bind reuses these
            // references.
            lblName = itemView.findViewById(R.id.lblNameItemColor);
            linearColor = itemView.findViewById(R.id.linearColor);
        }
    }
}
