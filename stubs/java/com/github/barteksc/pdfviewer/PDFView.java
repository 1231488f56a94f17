// Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), which no registry serves.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A view that opens a PDF file and reports its page count. It renders no pages: it only draws a line
 * saying how many pages the document has.
 */
public class PDFView extends View {

    private static final Charset LATIN_1 = Charset.forName("ISO-8859-1");
    private static final Pattern PAGES_NODE = Pattern.compile("/Type\\s*/Pages(?![A-Za-z0-9])");
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile(">>\\s*stream\\r?\\n");

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private boolean swipeEnabled = true;
    private boolean doubletapEnabled = true;

    /** Constructor used when the view is inflated from XML. */
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    /** Starts configuring the loading of a PDF file; call {@link Configurator#load()} to open it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Turns double-tap zoom on or off (kept as a setting: this view draws no pages to zoom). */
    public void enableDoubletap(boolean enable) {
        doubletapEnabled = enable;
    }

    /** Turns page swiping on or off (kept as a setting: this view draws no pages to swipe). */
    public void enableSwipe(boolean enable) {
        swipeEnabled = enable;
    }

    /** The number of pages of the last document loaded, or 0 if none was loaded. */
    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText("PDF: " + pageCount + (pageCount == 1 ? " page" : " pages"), getWidth() / 2f, y,
                    textPaint);
        }
    }

    /**
     * Reads the file and counts its pages.
     *
     * @throws IOException if the file cannot be read, is not a PDF or has no pages that can be found
     */
    private static int countPages(File file) throws IOException {
        byte[] bytes = readAll(file);
        String raw = new String(bytes, LATIN_1);
        if (!raw.startsWith("%PDF-")) {
            throw new IOException("Not a PDF file: " + file);
        }
        // Page tree nodes may sit in the file itself or inside compressed object streams.
        List<String> texts = new ArrayList<>();
        texts.add(raw);
        texts.addAll(inflateObjectStreams(bytes, raw));

        // The root of the page tree (the /Pages node without a /Parent) holds the page count. With
        // incremental updates the last root written is the current one.
        int rootCount = -1;
        for (String text : texts) {
            Matcher pages = PAGES_NODE.matcher(text);
            while (pages.find()) {
                String dict = enclosingDictionary(text, pages.start());
                if (dict == null || dict.contains("/Parent")) {
                    continue;
                }
                Matcher count = COUNT.matcher(dict);
                if (count.find()) {
                    rootCount = Integer.parseInt(count.group(1));
                }
            }
        }
        if (rootCount > 0) {
            return rootCount;
        }
        // No readable root: count the page objects instead.
        int objects = 0;
        for (String text : texts) {
            Matcher page = PAGE_OBJECT.matcher(text);
            while (page.find()) {
                objects++;
            }
        }
        if (objects == 0) {
            throw new IOException("No pages found in PDF file: " + file);
        }
        return objects;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Inflates the Flate-compressed object streams (/Type /ObjStm) of the file. */
    private static List<String> inflateObjectStreams(byte[] bytes, String raw) {
        List<String> result = new ArrayList<>();
        Matcher stream = STREAM.matcher(raw);
        while (stream.find()) {
            String dict = enclosingDictionary(raw, stream.start());
            if (dict == null || !dict.contains("/ObjStm") || !dict.contains("/FlateDecode")) {
                continue;
            }
            int end = raw.indexOf("endstream", stream.end());
            if (end < 0) {
                continue;
            }
            Inflater inflater = new Inflater();
            try {
                inflater.setInput(bytes, stream.end(), end - stream.end());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                result.add(new String(out.toByteArray(), LATIN_1));
            } catch (DataFormatException e) {
                // Not a readable stream; its objects are skipped.
            } finally {
                inflater.end();
            }
        }
        return result;
    }

    /**
     * The dictionary ("&lt;&lt; ... &gt;&gt;") that contains the given position, or null if there is none.
     */
    private static String enclosingDictionary(String text, int position) {
        if (position < 0) {
            return null;
        }
        int depth = 0;
        int start = -1;
        for (int i = position - 1; i >= 1; i--) {
            if (text.charAt(i - 1) == '>' && text.charAt(i) == '>') {
                depth++;
                i--;
            } else if (text.charAt(i - 1) == '<' && text.charAt(i) == '<') {
                if (depth == 0) {
                    start = i - 1;
                    break;
                }
                depth--;
                i--;
            }
        }
        if (start < 0) {
            return null;
        }
        depth = 0;
        for (int i = start; i < text.length() - 1; i++) {
            if (text.charAt(i) == '<' && text.charAt(i + 1) == '<') {
                depth++;
                i++;
            } else if (text.charAt(i) == '>' && text.charAt(i + 1) == '>') {
                depth--;
                i++;
                if (depth == 0) {
                    return text.substring(start, i + 1);
                }
            }
        }
        return null;
    }

    /**
     * Settings and listeners for loading one file into the view.
     */
    public final class Configurator {

        private final File file;
        private OnLoadCompleteListener onLoad;
        private OnErrorListener onError;
        private OnPageErrorListener onPageError;
        private boolean swipe = true;
        private boolean annotationRendering;

        private Configurator(File file) {
            this.file = file;
        }

        /** Turns page swiping on or off. */
        public Configurator enableSwipe(boolean enable) {
            swipe = enable;
            return this;
        }

        /** Turns drawing of annotations on or off (kept as a setting: no pages are drawn). */
        public Configurator enableAnnotationRendering(boolean enable) {
            annotationRendering = enable;
            return this;
        }

        /** Sets the listener told the page count once the document is open. */
        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        /** Sets the listener told when the document cannot be opened. */
        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        /** Sets the listener told when a page cannot be shown (never called: no pages are drawn). */
        public Configurator onPageError(OnPageErrorListener listener) {
            onPageError = listener;
            return this;
        }

        /**
         * Opens the file and counts its pages, then calls the load listener with the count, or the error
         * listener if the file is missing, unreadable or not a PDF.
         */
        public void load() {
            // Opens and counts the pages synchronously on the calling thread, so the listeners are
            // called before load() returns. The library instead decodes the document in the
            // background and calls the listeners later.
            swipeEnabled = swipe;
            pageCount = 0;
            try {
                if (file == null) {
                    throw new IOException("No file given");
                }
                pageCount = countPages(file);
            } catch (IOException e) {
                invalidate();
                if (onError != null) {
                    onError.onError(e);
                }
                return;
            }
            invalidate();
            if (onLoad != null) {
                onLoad.loadComplete(pageCount);
            }
        }
    }
}
