/*
 * Backs a list of bookable services with per-row checkboxes and filtering by name. getView builds
 * a new row whenever the row it is given was made for a different item. A row whose service id is
 * "DeltaIAutoService" becomes an add-remarks entry whose dialog stores text in PrefManager. Any
 * other row shows the name, description and rate, and reports checkbox changes to
 * BookServiceInterface. On every call getView then copies the item's checked flag onto the box and
 * refreshes the labels and last-row divider. ItemFilter builds a subset of originalData on the
 * filter's worker thread, and publishResults swaps it into data on the UI thread.
 */
package delta.com.deltaiautoservice.Adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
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

/**
 * BaseAdapter with name filtering. originalData keeps the list passed in and is what every filter
 * runs against. data is the list currently shown, and all counts and positions refer to it.
 */
public class EstCostAdapter extends BaseAdapter implements Filterable {


    private Context context;
    /**
     * The shown list. It is replaced by publishResults, so positions and item lookups always refer
     * to the latest filter result.
     */
    private List<BookService> data;
    /**
     * Starts as the same list object as data. The filter only reads it, so it stays the full list
     * that every constraint is matched against.
     */
    private List<BookService> originalData;
    private BookServiceInterface bookServiceInterface;
    /**
     * One filter instance per adapter, returned by every getFilter call.
     */
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Keeps the remarks text between dialog openings, so an earlier entry is offered again.
     */
    private PrefManager prefManager;
    private Typeface customFont;

    public EstCostAdapter(Context context, List<BookService> data, BookServiceInterface bookServiceInterface) {
        this.context = context;
        this.data = data;
        this.originalData = data;
        this.bookServiceInterface = bookServiceInterface;
        prefManager = new PrefManager(context);
        TypefaceUtil.overrideFont(context, "EncodeSans-Regular.ttf", "EncodeSans-Regular.ttf");
        customFont = Typeface.createFromAsset(context.getAssets(), "EncodeSans-Regular.ttf");
    }


    public int getCount() {
        return data.size();
    }

    public BookService getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // The id is the position in the shown list, so the same item gets a different id once a
        // filter shifts it.
        return position;
    }

    /**
     * Each position gets its own view type, so the list never hands a row built for one position
     * to another. After filtering, a position's row may have been built for another item; getView
     * then builds a new row, so the listeners and row setup below run only when a row is created
     * for its item, using the captured position. An empty list still has one view type.
     */
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Works in two stages. Creation runs when there is no view or its tag holds another item: it
     * inflates the layout, finds the views and sets listeners that capture position. The sync
     * stage runs on every call and copies the checkbox, labels, bottom divider and selection mark
     * from data.get(position). The tag cast assumes every view passed back was made here.
     */
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(@SuppressLint("RecyclerView") final int position, View view, ViewGroup parent) {

        Viewholder vh = null;
        // The comparison is by object identity, so a row is reused only for the very same
        // BookService instance, not for an equal one.
        if (view == null || ((Viewholder) view.getTag()).item != data.get(position)) {
            // Inflated with no parent, so the row's root layout params are dropped and the list
            // applies its own.
            view = LayoutInflater.from(context).inflate(R.layout.item_est_cost, null);
            final BookService p = data.get(position);
            vh = new Viewholder();
            vh.item = p;
            final CheckBox cbService = vh.cbService = view.findViewById(R.id.cbSelectService);
            // The tag is set as soon as the holder exists, because the reuse test above reads it
            // back on later calls.
            view.setTag(vh);
            vh.lblServiceName = view.findViewById(R.id.lblServiceTitleItemBookService);
            vh.lblServiceDesc = view.findViewById(R.id.lblServiceDescItemBookService);
            vh.lblRemarks = view.findViewById(R.id.lblRemarks);
            vh.imgSelected = view.findViewById(R.id.imgSelectedItemBookService);
            vh.linearItem = view.findViewById(R.id.linearItemBookService);
            vh.linearItemService = view.findViewById(R.id.linearServiceItemBookService);
            vh.linearAddRemarks = view.findViewById(R.id.linearAddRemarksItemBookService);

            vh.lblAddRemarks = view.findViewById(R.id.lblAddRemarksItemBookService);
            vh.lblAmount = view.findViewById(R.id.lblAmountItemEstCost);

            vh.vTop = view.findViewById(R.id.viewTopItemEstCost);
            vh.vBottom = view.findViewById(R.id.viewBottomItemEstCost);

            vh.lblServiceName.setTypeface(customFont);
            vh.lblServiceDesc.setTypeface(customFont);
            vh.lblRemarks.setTypeface(customFont);
            vh.lblAddRemarks.setTypeface(customFont);
            vh.lblAmount.setTypeface(customFont);


            // The top divider is set only at creation, for the first row. This relies on each
            // position keeping its own view. The bottom one is also set again on every call below.
            if (position == 0) {
                vh.vTop.setVisibility(View.VISIBLE);
            }
            if (position == data.size() - 1) {
                vh.vBottom.setVisibility(View.VISIBLE);
            }


            // An empty service id, or the literal "null", gets neither branch. Both panels keep
            // the visibility given in the layout and no checkbox listener is set, but the sync
            // stage still fills the labels.
            if (!TextUtils.isEmpty(p.getServiceId()) && !p.getServiceId().equalsIgnoreCase("null")
                    && !p.getServiceId().equalsIgnoreCase("")) {

                // The match ignores case, so for example "deltaiautoservice" also becomes the
                // remarks row.
                if (p.getServiceId().equalsIgnoreCase("DeltaIAutoService")) {
                    vh.linearAddRemarks.setVisibility(View.VISIBLE);
                    vh.linearItemService.setVisibility(View.GONE);
                    vh.linearAddRemarks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            View dialogLayout = LayoutInflater.from(context).inflate(R.layout.layout_dialog_remarks, null);
                            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            dialogBuilder.setView(dialogLayout);
                            dialogBuilder.setCancelable(false);

                            final TextView lblAdd = dialogLayout.findViewById(R.id.lblAdd);
                            final TextView lblCancel = dialogLayout.findViewById(R.id.lblCancel);
                            final EditText txtRemarks = dialogLayout.findViewById(R.id.txtRemarks);
                            // Plain text with the first letter of each sentence capitalised.
                            txtRemarks.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

                            // A stored non-empty remark is put back into the field for editing.
                            if (!prefManager.getRemarks().equalsIgnoreCase("")) {
                                txtRemarks.setText(prefManager.getRemarks());
                            }

                            // Created before the button listeners so they can dismiss it. Because
                            // setCancelable(false) is set above, only these two labels close it.
                            final android.app.AlertDialog alertDialog = dialogBuilder.create();
                            lblAdd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (null != alertDialog && alertDialog.isShowing()) {
                                        alertDialog.dismiss();

                                        // Read only after a dismiss that found the dialog showing,
                                        // so a repeated tap saves nothing more. Trimming means an
                                        // all-space entry is not offered again next time.
                                        String remarks = txtRemarks.getText().toString().trim();

                                        prefManager.setRemarks(remarks);

                                        if (context != null) {
                                            Toast.makeText(context, "Remarks saved", Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                }
                            });

                            lblCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (null != alertDialog && alertDialog.isShowing()) {
                                        alertDialog.dismiss();
                                    }

                                }
                            });
                            alertDialog.show();

                        }
                    });
                } else {
                    vh.linearItemService.setVisibility(View.VISIBLE);
                    vh.linearAddRemarks.setVisibility(View.GONE);
                    vh.lblServiceName.setText(Utils.isEmpty(p.getServiceName(), AppConfig.NAString));
                    vh.lblServiceDesc.setText(Utils.isEmpty(p.getServiceDesc(), AppConfig.NAString));
                    // The rate is prefixed with the rupee sign and a space; for example, a rate of
                    // "450" shows "₹ 450".
                    vh.lblAmount.setText("\u20B9 ".concat(Utils.isEmpty(data.get(position).getServiceRate(), "0")));


                    // vh is reassigned in this method, so the listener needs this separate final
                    // copy.
                    final Viewholder finalVh = vh;
                    // Fires for every change of the box, including setChecked in the sync stage. A
                    // new row for an item already checked therefore reports it to the callback
                    // again.
                    cbService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {

                                finalVh.imgSelected.setVisibility(View.VISIBLE);

                                // Reads data.get(position) when the event fires, not p, so it uses
                                // whatever item the shown list holds at that position at that
                                // moment.
                                bookServiceInterface.onServiceSelected(data.get(position).getServiceId(),
                                        data.get(position).getServiceName(), data.get(position).getServiceDesc(),
                                        data.get(position).getServiceRate());
                                if (context != null) {
                                    finalVh.lblServiceName.setTextColor(context.getResources().getColor(R.color.successGreen));
                                }
                            } else {
                                finalVh.imgSelected.setVisibility(View.GONE);

                                bookServiceInterface.onServiceRemoved(data.get(position).getServiceId(),
                                        data.get(position).getServiceName(), data.get(position).getServiceDesc(), data.get(position).getServiceRate());
                                if (context != null) {
                                    finalVh.lblServiceName.setTextColor(context.getResources().getColor(R.color.black));
                                }
                            }
                        }
                    });

                }
            }


        } else {
            // Same item as before, so only the sync stage below runs.
            vh = (Viewholder) view.getTag();
        }


        if (vh != null) {
            // The selection is held by the item's own flag, not the row, so it survives rebuilt
            // rows and filtering.
            vh.cbService.setChecked(data.get(position).getChecked());
            vh.lblServiceName.setText(Utils.isEmpty(data.get(position).getServiceName(), AppConfig.NAString));
            vh.lblServiceDesc.setText(Utils.isEmpty(data.get(position).getServiceDesc(), AppConfig.NAString));

            // The last row changes when a filter narrows or widens the list.
            if (position == data.size() - 1) {
                vh.vBottom.setVisibility(View.VISIBLE);
            } else {
                vh.vBottom.setVisibility(View.GONE);
            }

            // Follows the box just set, so the mark matches the item even when the state didn't
            // change and the change listener did not fire.
            if (vh.cbService.isChecked()) {
                vh.imgSelected.setVisibility(View.VISIBLE);
            } else {
                vh.imgSelected.setVisibility(View.GONE);
            }

            // Click handling comes from a listener field on the item itself and is set again on
            // every call. The change listener stays as it was set at creation.
            vh.cbService.setOnClickListener(data.get(position).mRowItemData_ClickListener);

        }

        return view;
    }

    public Filter getFilter() {
        return mFilter;
    }


    /**
     * Stored as the row's tag. item records which BookService the row was built for, and getView's
     * reuse test depends on it.
     */
    public class Viewholder {
        BookService item;
        CheckBox cbService;
        TextView lblServiceName;
        TextView lblRemarks;
        TextView lblAddRemarks;
        TextView lblServiceDesc;
        TextView lblAmount;
        ImageView imgSelected;
        LinearLayout linearItem;
        LinearLayout linearItemService;
        LinearLayout linearAddRemarks;
        View vTop, vBottom;
    }

    public class ItemFilter extends Filter {

        /**
         * Keeps the services whose name contains the constraint, ignoring case; for example, "oil"
         * matches "Engine Oil Change". An empty constraint returns originalData itself, not a
         * copy. A null constraint throws at toString, and so does any item with a null service
         * name.
         */
        protected Filter.FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString();

            Filter.FilterResults results = new Filter.FilterResults();
            // Built here on the filter's thread; the shown list is swapped only in publishResults.
            List<BookService> shownData;

            if (filterString.isEmpty()) {
                shownData = originalData;
            } else {

                List<BookService> filterData = new ArrayList<>();

                for (BookService detail : originalData) {

                    if (detail.getServiceName().toLowerCase().contains(filterString.toLowerCase()) || detail.getServiceName().toUpperCase().contains(filterString.toUpperCase())) {

                        filterData.add(detail);

                    }
                }

                shownData = filterData;
            }

            results.values = shownData;

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // Runs on the UI thread. From here on, getCount, getItem and getView all use the new
            // list.
            data = (List<BookService>) results.values;


            // Makes the list ask for its rows again, so counts, dividers and checked states match
            // the new list.
            notifyDataSetChanged();
        }
    }

}
