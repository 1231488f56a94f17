// Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), which no registry serves.
package com.github.barteksc.pdfviewer.listener;

/**
 * Told when a document has been opened.
 */
public interface OnLoadCompleteListener {

    /** @param nbPages the number of pages in the document */
    void loadComplete(int nbPages);
}
