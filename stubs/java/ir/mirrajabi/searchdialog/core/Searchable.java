// Stand-in for the searchable-dialog library (ir.mirrajabi:searchable-dialog), which no registry serves.
package ir.mirrajabi.searchdialog.core;

/**
 * An item that the search dialog can list and filter by its title.
 */
public interface Searchable {
    String getTitle();
}
