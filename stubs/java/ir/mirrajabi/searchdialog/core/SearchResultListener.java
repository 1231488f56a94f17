// Stand-in for the searchable-dialog library (ir.mirrajabi:searchable-dialog), which no registry serves.
package ir.mirrajabi.searchdialog.core;

/**
 * Told which item the user picked in a search dialog.
 */
public interface SearchResultListener<T> {

    /**
     * Called when a row is tapped, with the dialog (still showing; the listener closes it), the
     * item and its position in the filtered list.
     */
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
