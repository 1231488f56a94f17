/*
 * Displays the BookService records passed in as rows of service name and description, both drawn
 * in the font loaded once in the constructor. Binding sets only these two labels and attaches no
 * click handling, so the rows here are display-only. The constructor also creates a DbHelper for
 * the context and calls TypefaceUtil.overrideFont before loading the font.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Interface.SelectedServiceInterface;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class SelectedServiceAdapter extends RecyclerView.Adapter<SelectedServiceAdapter.VhSelectedService> {

    private Context context;
    /**
     * Holds the caller's own list; getItemCount and every bind read from it directly.
     */
    private List<BookService> data;
    private SelectedServiceInterface selectedServiceInterface;
    private DbHelper dbHelper;
    private Typeface customFont;

    public SelectedServiceAdapter(Context context, List<BookService> data) {
        this.context = context;
        this.data = data;
        dbHelper = new DbHelper(context);

        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        // Loading the font once means every bind reuses one Typeface instead of reading the asset
        // for each row; createFromAsset throws if the asset is missing, so that problem shows up
        // when the adapter is built.
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @NonNull
    @Override
    public VhSelectedService onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_selected_service, viewGroup, false);
        return new VhSelectedService(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VhSelectedService vh, final int i) {

        vh.lblServiceName.setTypeface(customFont);
        vh.lblServiceDesc.setTypeface(customFont);

        // Both labels are set on every bind with AppConfig.NAString as the Utils.isEmpty fallback,
        // so a recycled holder never keeps an earlier service's text.
        vh.lblServiceName.setText(Utils.isEmpty(data.get(i).getServiceName(), AppConfig.NAString));
        vh.lblServiceDesc.setText(Utils.isEmpty(data.get(i).getServiceDesc(), AppConfig.NAString));
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    class VhSelectedService extends RecyclerView.ViewHolder {

        /**
         * The holder looks up six views from item_selected_service, but onBindViewHolder writes
         * only lblServiceName and lblServiceDesc; lblRemove, imgSelected and both layouts stay as
         * the layout defines them.
         */
        TextView lblServiceName, lblServiceDesc, lblRemove;
        ImageView imgSelected;
        LinearLayout linearItem, linearItemService;

        VhSelectedService(@NonNull View itemView) {
            super(itemView);

            lblServiceName = itemView.findViewById(R.id.lblServiceTitleItemBookService);
            lblServiceDesc = itemView.findViewById(R.id.lblServiceDescItemBookService);
            lblRemove = itemView.findViewById(R.id.lblRemoveSelectedItemBookService);
            imgSelected = itemView.findViewById(R.id.imgSelectedItemBookService);
            linearItem = itemView.findViewById(R.id.linearItemBookService);
            linearItemService = itemView.findViewById(R.id.linearServiceItemBookService);

        }
    }
}
