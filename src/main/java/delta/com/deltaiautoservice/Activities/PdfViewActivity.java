/*
 * Downloads an invoice PDF from a URL passed in the intent extras to external storage and displays
 * it. init reads BundleInvoiceLink and BundleInvoiceType, sets the title, and checks storage
 * permissions. With permission it creates a timestamp-named file in a pdf folder and calls
 * downloadAndView. Without permission it asks for it, and onRequestPermissionsResult runs init
 * again once both storage permissions are granted. downloadAndView runs Downloader.DownloadFile on
 * a background thread, then returns to the UI thread to open that same file in PDFView by name.
 */
package delta.com.deltaiautoservice.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.anwarshahriar.calligrapher.Calligrapher;

public class PdfViewActivity extends AppCompatActivity {

    PrefManager prefManager;
    Bundle bundle = null;
    PDFView pdfView;
    /**
     * Kept as a field so init can retitle the toolbar after reading the extras.
     */
    private Toolbar toolbar;
    private String TAG = PdfViewActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        Utils.initStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Invoice");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Calligrapher calligrapher = new Calligrapher(this);
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        prefManager = new PrefManager(this);

        init();
    }

    /**
     * Does nothing when the activity was started without extras.
     */
    private void init() {

        pdfView = findViewById(R.id.pdfView);

        Bundle extras = getIntent().getExtras();
        if (extras != null && getIntent().getExtras() != null) {
            String link = extras.getString("BundleInvoiceLink");
            String invoiceType = extras.getString("BundleInvoiceType");

            // "Proforma" in any letter case gives the proforma title. Anything else, including a
            // missing type, gives "Invoice".
            if (invoiceType != null && invoiceType.equalsIgnoreCase("Proforma")) {
                toolbar.setTitle("Proforma Invoice");
            } else {
                toolbar.setTitle("Invoice");
            }

            if (checkPermission()) {
                // The file lives under <external storage>/pdf. viewPDF rebuilds exactly this path
                // from the file name alone.
                String root = Environment.getExternalStorageDirectory().toString();
                File file = new File(root, "pdf");
                file.mkdir();
                // Named from the current time in milliseconds, for example 1234567890123.pdf, so
                // each visit writes a new file.
                String pdf = System.currentTimeMillis() + ".pdf";
                File fileNew = new File(file, pdf);
                if (fileNew.exists()) {
                    fileNew.delete();
                    try {
                        fileNew.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Both branches create an empty file and then start the download into it.
                    downloadAndView(link, fileNew, pdf);
                } else {
                    try {
                        fileNew.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    downloadAndView(link, fileNew, pdf);
                }
            } else {
                requestPermission();
            }

        }
    }

    /*
     * Downloads the invoice off the main thread, then shows it
     * */
    private void downloadAndView(final String link, final File fileNew, final String pdf) {
        // The download runs on a new thread so network I/O stays off the main thread. Display
        // waits until DownloadFile returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Downloader.DownloadFile(link, fileNew);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewPDF(pdf);
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the file by name with swipe and annotation rendering. A load error is logged and shown
     * as a toast; a page error is only logged.
     */
    public void viewPDF(String filename) {
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/pdf/" + filename);
        pdfView.fromFile(pdfFile)
                .enableSwipe(true)
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                    }
                }).onError(new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                Log.e(TAG, "onError: " + t.getLocalizedMessage());
                Toast.makeText(PdfViewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }).onPageError(new OnPageErrorListener() {
            @Override
            public void onPageError(int page, Throwable t) {
                Log.e(TAG, "onError: " + t.getLocalizedMessage());
            }
        })
                .load();

        pdfView.enableDoubletap(true);
        pdfView.enableSwipe(true);
    }

    /**
     * Both write and read storage permission must be granted before init downloads anything.
     */
    private boolean checkPermission() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 111 must match the check in onRequestPermissionsResult, or init is never run
     * again after the user grants access.
     */
    private void requestPermission() {
        try {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            }, 111);
        } catch (Exception e) {
            Log.d(TAG, "requestPermission: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of both storage permissions restarts init. On denial the screen stays
        // empty.
        if (requestCode == 111 && checkPermission()) {
            init();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class Downloader {
        /**
         * Writes the response body of a plain GET on fileURL into the given file, which is a file
         * despite the parameter name.
         */
        static void DownloadFile(String fileURL, File directory) {
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                // Allows the download to run on the calling thread
                StrictMode.ThreadPolicy policy =
                        new StrictMode.ThreadPolicy.Builder().permitAll().build();
                // Sets a permit-all StrictMode policy on the calling thread before the blocking
                // network calls.
                StrictMode.setThreadPolicy(policy);

                try {
                    FileOutputStream f = new FileOutputStream(directory);
                    URL u = new URL(fileURL);
                    HttpURLConnection c = (HttpURLConnection) u.openConnection();
                    c.setRequestMethod("GET");
                    c.connect();


                    InputStream in = c.getInputStream();

                    // Copies in 1024-byte chunks until read returns -1. The loop also ends on any
                    // non-positive count.
                    byte[] buffer = new byte[1024];
                    int len1 = 0;
                    while ((len1 = in.read(buffer)) > 0) {
                        f.write(buffer, 0, len1);
                    }
                    f.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("TAG", "DownloadFile: " + e.getLocalizedMessage());
                }
            }
        }
    }
}
