/*
 * Shows a list of BookService entries in a RecyclerView, one item_book_service row each, with only
 * the service name and description filled in. onCreateViewHolder inflates a row and VhBookService
 * looks up its child views once. onBindViewHolder then writes the two labels for the item at the
 * given position. getItemCount sizes the list from the same data list, so data must be non-null
 * before the list is laid out.
 */
package delta.com.deltaiautoservice.Adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import delta.com.deltaiautoservice.Interface.BookServiceInterface;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.List;

public class BookServiceAdapter extends RecyclerView.Adapter<BookServiceAdapter.VhBookService> {

    private List<BookService> data;
    private Context context;
    private BookServiceInterface bookServiceInterface;

    public BookServiceAdapter(Context context, List<BookService> data, BookServiceInterface bookServiceInterface) {
        this.context = context;
        this.data = data;
        this.bookServiceInterface = bookServiceInterface;
    }

    @NonNull
    @Override
    public VhBookService onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the row's layout parameters are resolved against it.
        View v = LayoutInflater.from(context).inflate(R.layout.item_book_service, parent, false);
        VhBookService vh = new VhBookService(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull VhBookService holder, int position) {
        // Each label gets what Utils.isEmpty returns for the field, with AppConfig.NAString as its
        // second argument. Nothing else in the row is set here, so imgSelected and the add and
        // remove layouts keep the state the layout gives them.
        holder.lblServiceName.setText(Utils.isEmpty(data.get(position).getServiceName(), AppConfig.NAString));
        holder.lblServiceDesc.setText(Utils.isEmpty(data.get(position).getServiceDesc(), AppConfig.NAString));

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default in RecyclerView.Adapter returns 0 for every position, so all rows share one
        // view type and any holder can be reused at any position.
        return super.getItemViewType(position);
    }


    class VhBookService extends RecyclerView.ViewHolder {
        TextView lblServiceName, lblServiceDesc;
        ImageView imgSelected;
        LinearLayout linearItem;

        LinearLayout linearAddService, linearRemoveService;

        VhBookService(@NonNull View itemView) {
            super(itemView);

            // The child views are found once per holder, and every later bind reuses these
            // references.
            lblServiceName = itemView.findViewById(R.id.lblServiceTitleItemBookService);
            lblServiceDesc = itemView.findViewById(R.id.lblServiceDescItemBookService);
            imgSelected = itemView.findViewById(R.id.imgSelectedItemBookService);
            linearItem = itemView.findViewById(R.id.linearItemBookService);
            linearAddService = itemView.findViewById(R.id.linearAddServiceItemBookService);
            linearRemoveService = itemView.findViewById(R.id.linearRemoveServiceItemBookService);

        }
    }


}
