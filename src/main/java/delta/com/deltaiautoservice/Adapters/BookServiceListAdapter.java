/*
 * Backs a ListView of bookable services that can be narrowed by name and ticked on or off, with
 * one special entry that opens a remarks dialog instead. getView builds a row once for each item
 * and position and attaches a checkbox listener that reports selections and removals to
 * BookServiceInterface. On every call it refreshes the checkbox, labels and tick from the item.
 * ItemFilter builds a sublist of originalData, and publishResults swaps it into data and notifies
 * the list, so getView rebuilds rows whose item changed. Remarks typed in the dialog are stored
 * through PrefManager and read back to prefill it next time.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import delta.com.deltaiautoservice.Interface.BookServiceInterface;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.TypefaceUtil;
import delta.com.deltaiautoservice.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BookServiceListAdapter extends BaseAdapter implements Filterable {

    private List<BookService> data, originalData;
    private Context context;
    private BookServiceInterface bookServiceInterface;
    private Typeface customFont;
    private PrefManager prefManager;
    private ItemFilter mFilter = new ItemFilter();

    public BookServiceListAdapter(Context context, List<BookService> data, BookServiceInterface bookServiceInterface) {
        this.context = context;
        this.data = data;
        // originalData keeps the full list handed in. data is what the list currently shows, and
        // each filter pass replaces it.
        this.originalData = data;
        this.bookServiceInterface = bookServiceInterface;
        prefManager = new PrefManager(context);
        // The typeface override runs again for every adapter built, and customFont is loaded once
        // here from the app's assets for all row labels.
        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BookService getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after each filter pass and do not identify a service.
        return position;
    }

    /**
     * Every position is its own view type. ListView only hands back a recycled view of the same
     * type, so a convertView here was always first built for this same position, and the listeners
     * set at creation keep that position. After filtering it may have been built for another item
     * there, and getView then builds a new row. An empty list still has one view type.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Builds and wires a row the first time an item is shown at a position. Later calls only
     * refresh the checkbox, the labels and the tick image.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Viewholder viewholder;
        // The check compares references, so a BookService that is equal but a distinct object
        // still counts as a different item and gets a freshly inflated row.
        if (convertView == null || ((Viewholder) convertView.getTag()).item != data.get(position)) {

            // With no parent given, the root's layout attributes are dropped and the ListView
            // gives the row default layout parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_book_service, null);

            viewholder = new Viewholder();
            viewholder.item = data.get(position);
            final CheckBox chkSelected = viewholder.cbService = convertView
                    .findViewById(R.id.cbSelectService);
            // The tag is set before the branches below, so every row built here carries a
            // Viewholder for the reuse check, including special rows and rows without an id.
            convertView.setTag(viewholder);

            viewholder.lblServiceName = convertView.findViewById(R.id.lblServiceTitleItemBookService);
            viewholder.lblServiceDesc = convertView.findViewById(R.id.lblServiceDescItemBookService);
            viewholder.lblRemarks = convertView.findViewById(R.id.lblRemarks);
            viewholder.imgSelected = convertView.findViewById(R.id.imgSelectedItemBookService);
            viewholder.linearItem = convertView.findViewById(R.id.linearItemBookService);
            viewholder.linearItemService = convertView.findViewById(R.id.linearServiceItemBookService);

            viewholder.linearAddRemarks = convertView.findViewById(R.id.linearAddRemarksItemBookService);
            viewholder.lblAddRemarks = convertView.findViewById(R.id.lblAddRemarksItemBookService);

            viewholder.lblServiceName.setTypeface(customFont);
            viewholder.lblServiceDesc.setTypeface(customFont);
            viewholder.lblRemarks.setTypeface(customFont);
            viewholder.lblAddRemarks.setTypeface(customFont);

            // A row whose service id is empty, or the text null in any case, falls through both
            // branches: no visibility change and no listener. Only the refresh after this block
            // fills it.
            if (!TextUtils.isEmpty(data.get(position).getServiceId()) &&
                    !data.get(position).getServiceId().equalsIgnoreCase("null") &&
                    !data.get(position).getServiceId().equalsIgnoreCase("")) {
                // This special entry opens a dialog for entering remarks instead of a selectable service
                if (data.get(position).getServiceId().equalsIgnoreCase("DeltaIAutoService")) {
                    viewholder.linearAddRemarks.setVisibility(View.VISIBLE);
                    viewholder.linearItemService.setVisibility(View.GONE);

                    viewholder.linearAddRemarks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            View alertDialogView = LayoutInflater.from(context).
                                    inflate(R.layout.layout_dialog_remarks, null);

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            dialogBuilder.setView(alertDialogView);
                            // The dialog is not cancelable, so back presses and outside touches
                            // leave it open and only Add or Cancel close it.
                            dialogBuilder.setCancelable(false);

                            TextView lblAdd, lblCancel;
                            EditText txtRemarks;

                            lblAdd = alertDialogView.findViewById(R.id.lblAdd);
                            lblCancel = alertDialogView.findViewById(R.id.lblCancel);
                            txtRemarks = alertDialogView.findViewById(R.id.txtRemarks);
                            txtRemarks.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_CLASS_TEXT);

                            // Prefills the field with the last saved remarks when any are stored.
                            if (!prefManager.getRemarks().equalsIgnoreCase("")){
                                txtRemarks.setText(prefManager.getRemarks());
                            }


                            final AlertDialog alertDialog = dialogBuilder.create();
                            lblAdd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();

                                        // The text is trimmed before saving, so a remark of only
                                        // spaces is stored as an empty string, which the prefill
                                        // check then treats as nothing saved.
                                        String remarks = txtRemarks.getText().toString().trim();
                                        prefManager.setRemarks(remarks);
                                        Toast.makeText(context, "Remarks saved", Toast.LENGTH_SHORT).show();


                                    }
                                }
                            });

                            lblCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (alertDialog != null && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }
                                }
                            });


                            alertDialog.show();
                        }
                    });


                } else {
                    viewholder.linearItemService.setVisibility(View.VISIBLE);
                    viewholder.linearAddRemarks.setVisibility(View.GONE);

                    viewholder.lblServiceName.setText(Utils.isEmpty(data.get(position).getServiceName(), AppConfig.NAString));
                    viewholder.lblServiceDesc.setText(Utils.isEmpty(data.get(position).getServiceDesc(), AppConfig.NAString));

                    final Viewholder finalViewholder = viewholder;
                    chkSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                finalViewholder.imgSelected.setVisibility(View.VISIBLE);
                                // The listener reads data.get(position) when it fires, so it
                                // reports the id, name, description and rate of whichever item
                                // sits at that position in the list shown at that moment.
                                bookServiceInterface.onServiceSelected(data.get(position).getServiceId(),
                                        data.get(position).getServiceName(),
                                        data.get(position).getServiceDesc(),
                                        data.get(position).getServiceRate()
                                );

                                // The grey background and the tick image together mark a selected
                                // row; the else branch clears both.
                                finalViewholder.linearItemService.setBackgroundColor(Color.parseColor("#e7e7e7"));
                            } else {
                                finalViewholder.imgSelected.setVisibility(View.GONE);
                                bookServiceInterface.onServiceRemoved(data.get(position).getServiceId(),
                                        data.get(position).getServiceName(),
                                        data.get(position).getServiceDesc(),
                                        data.get(position).getServiceRate()
                                );

                                finalViewholder.linearItemService.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    });
                }
            }
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        if (null != viewholder) {
            // On rows built above, the checked-change listener is already attached, so setChecked
            // calls it whenever the item's stored state differs from the box. For example, a newly
            // built row for an item whose getChecked() is true reports onServiceSelected straight
            // away.
            viewholder.cbService.setChecked(data.get(position).getChecked());
            viewholder.lblServiceName.setText(Utils.isEmpty(data.get(position).getServiceName(), AppConfig.NAString));
            viewholder.lblServiceDesc.setText(Utils.isEmpty(data.get(position).getServiceDesc(), AppConfig.NAString));

            // The tick follows the checkbox state just set, which also covers rows that have no
            // checked-change listener.
            if (viewholder.cbService.isChecked()) {
                viewholder.imgSelected.setVisibility(View.VISIBLE);
            } else {
                viewholder.imgSelected.setVisibility(View.GONE);
            }

            // The click listener comes from the item itself and is replaced on every call, so a
            // reused row carries the current item's handler. It runs in addition to the
            // checked-change listener when the box is tapped.
            viewholder.cbService.setOnClickListener(data.get(position).mRowItemData_ClickListener);
        }
        return convertView;
    }

    /**
     * item holds the BookService the row was built for; getView compares it with the current item
     * to decide whether the row can be reused.
     */
    public class Viewholder {
        BookService item;
        TextView lblServiceName, lblServiceDesc, lblAddRemarks, lblRemarks;
        ImageView imgSelected;
        LinearLayout linearItem, linearAddRemarks;
        CheckBox cbService;
        LinearLayout linearItemService;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must be non-null, since toString is called on it directly.
            String filterString = constraint.toString();
            // Built here on the filter's thread; the shown list is swapped only in publishResults.
            List<BookService> shownData;

            if (filterString.isEmpty()) {
                // An empty query restores originalData itself, the same list object that was
                // passed to the constructor.
                shownData = originalData;
            } else {

                ArrayList<BookService> filteredList = new ArrayList<>();


                // The match is a case-insensitive substring of the service name: the query OIL
                // lowercases to oil and is found in engine oil change. getServiceName must be
                // non-null for every item when the query is not empty.
                for (BookService lvObjectItem : originalData) {
                    if (lvObjectItem.getServiceName().toLowerCase().contains(filterString.toLowerCase()) ||
                            lvObjectItem.getServiceName().toUpperCase().contains(filterString.toUpperCase())) {

                        filteredList.add(lvObjectItem);
                    }
                }
                shownData = filteredList;
            }

            FilterResults results = new FilterResults();
            results.values = shownData;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. The new list changes getCount, and
            // with it getViewTypeCount.
            data = (List<BookService>) results.values;
            notifyDataSetChanged();
        }

    }
}
