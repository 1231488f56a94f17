// Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), which no registry serves.
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when one page of a document cannot be shown.
 */
public interface OnPageErrorListener {

    /**
     * @param page the zero-based page index
     * @param t why the page could not be shown
     */
    void onPageError(int page, Throwable t);
}
