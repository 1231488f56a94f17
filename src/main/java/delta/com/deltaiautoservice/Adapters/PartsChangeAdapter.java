/*
 * Binds a list of PartsChange records to rows showing part name, change date and kilometre
 * reading, with no click handling. Each field goes through Utils.isEmpty with AppConfig.NAString
 * as the fallback before display, and the date is also reformatted by Utils.getConvertedDate from
 * the stored pattern into a shorter day-month-year form.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import delta.com.deltaiautoservice.Pojo.PartsChange;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class PartsChangeAdapter extends RecyclerView.Adapter<PartsChangeAdapter.VhPartsChange> {

    private Context context;
    private List<PartsChange> data;

    public PartsChangeAdapter(Context context, List<PartsChange> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VhPartsChange onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_parts_change, viewGroup, false);
        return new VhPartsChange(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhPartsChange vh, int i) {

        vh.lblPart.setText(Utils.isEmpty(data.get(i).getPartsName(), AppConfig.NAString));

        String outputDatePattern = "dd-MMM-yyyy";
        // Input is abbreviated month, day, year and a 12-hour time with an AM/PM marker; the
        // output pattern keeps day, abbreviated month and four-digit year and drops the time. When
        // the fallback text is passed instead of a date, the shown value depends on how
        // Utils.getConvertedDate treats text it cannot parse.
        String inputDatePattern = "MMM dd yyyy h:mma";
        vh.lblDate.setText(Utils.getConvertedDate(inputDatePattern, outputDatePattern,
                String.valueOf(Utils.isEmpty(data.get(i).getDate(), AppConfig.NAString))));

        // The kilometre value is shown as stored, without number formatting.
        vh.lblKm.setText(Utils.isEmpty(data.get(i).getKm(), AppConfig.NAString));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class VhPartsChange extends RecyclerView.ViewHolder {

        TextView lblPart, lblDate, lblKm;

        VhPartsChange(@NonNull View itemView) {
            super(itemView);
            lblPart = itemView.findViewById(R.id.lblPartsNameItemPartsChange);
            lblDate = itemView.findViewById(R.id.lblDateItemPartsChange);
            lblKm = itemView.findViewById(R.id.lblKmItemPartsChange);
        }
    }
}
