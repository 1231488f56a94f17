// Stand-in for the searchable-dialog library (ir.mirrajabi:searchable-dialog), which no registry serves.
package ir.mirrajabi.searchdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;
import ir.mirrajabi.searchdialog.core.Searchable;

/**
 * A dialog with a title, a search box and the list of the items' titles. Typing keeps the rows
 * whose title contains the text, ignoring case; tapping a row hands that item to the listener.
 */
public class SimpleSearchDialogCompat<T extends Searchable> extends BaseSearchDialogCompat<T> {

    private final ArrayList<T> items;
    private final SearchResultListener<T> listener;
    private final List<T> shownItems = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    /**
     * @param filter a custom filter; only null is supported, which filters by title
     */
    public SimpleSearchDialogCompat(Context context, String title, String searchHint,
                                    Filter filter, ArrayList<T> items,
                                    SearchResultListener<T> listener) {
        super(context);
        // A non-null filter makes this stub throw, while the library's dialog keeps the given
        // filter and narrows the list with it as the user types.
        if (filter != null) {
            throw new UnsupportedOperationException("Custom filters are not supported");
        }
        this.items = items != null ? items : new ArrayList<T>();
        this.listener = listener;

        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        root.addView(titleView);

        EditText searchBox = new EditText(context);
        searchBox.setHint(searchHint);
        searchBox.setSingleLine(true);
        root.addView(searchBox, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatching(s.toString());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (SimpleSearchDialogCompat.this.listener != null) {
                    SimpleSearchDialogCompat.this.listener.onSelected(
                            SimpleSearchDialogCompat.this, shownItems.get(position), position);
                }
            }
        });

        setContentView(root);
        showMatching("");
    }

    /**
     * Lists the items whose title contains the query, ignoring case.
     */
    private void showMatching(String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        shownItems.clear();
        List<String> titles = new ArrayList<>();
        for (T item : items) {
            String title = item.getTitle() != null ? item.getTitle() : "";
            if (title.toLowerCase(Locale.ROOT).contains(needle)) {
                shownItems.add(item);
                titles.add(title);
            }
        }
        adapter.clear();
        adapter.addAll(titles);
        adapter.notifyDataSetChanged();
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
