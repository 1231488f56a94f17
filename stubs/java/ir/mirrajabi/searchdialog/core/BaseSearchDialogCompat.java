// Stand-in for the searchable-dialog library (ir.mirrajabi:searchable-dialog), which no registry serves.
package ir.mirrajabi.searchdialog.core;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

/**
 * Base of the search dialogs: a dialog listing items of type T. Showing, closing and
 * isShowing() come from the dialog.
 */
public abstract class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {

    protected BaseSearchDialogCompat(Context context) {
        super(context);
    }
}
