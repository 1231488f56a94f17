// Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), which no registry serves.
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when a document cannot be opened.
 */
public interface OnErrorListener {

    /** @param t why the document could not be opened */
    void onError(Throwable t);
}
