/*
 * Shows one vehicle's service history screen, from details passed in the launching intent and from
 * a web call keyed by the stored user id and the vehicle id. onCreate sets up the toolbar and
 * font, then init binds views, fills the header from the intent extras and posts the connectivity
 * check that starts initWSToGetVehicleHistory. The web callback parses the JSON reply into the
 * summary labels, a parts-change list and an image carousel. Three helpers switch between the
 * shimmer progress panel, the error panel and the content scroll view. Two header click listeners
 * expand or collapse the detail sections and turn their arrow icons.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.shimmer.ShimmerFrameLayout;

import delta.com.deltaiautoservice.Adapters.PartsChangeAdapter;
import delta.com.deltaiautoservice.Adapters.VehicleHistoryImageAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Pojo.PartsChange;
import delta.com.deltaiautoservice.Pojo.VehicleImage;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields because the web callback, the header listeners and the panel
 * helpers all reach the same views after init has bound them.
 */
public class VehicleHistoryActivity extends AppCompatActivity {
    private static final String TAG = "VehicleHistoryActivity";
    private TextView lblErrorMsg;
    private LinearLayout linearError;
    private LinearLayout linearProgress;
    private LinearLayout linearPartsChange;
    private LinearLayout linearImages;
    private ImageView imgArrowAbout;
    private ImageView imgArrowHistory;
    private TextView lblServiceCount;
    private TextView lblLastServiceDate;
    private TextView lblLastServiceKm;
    private TextView lblOilChangeDate;
    private TextView lblOilChangeKm;
    private TextView lblNextServiceDate;
    private TextView lblNextServiceKm;
    private LinearLayout linearDetailsAbout;
    private LinearLayout linearDetailsHistory;
    private ScrollView scrollView;
    private PartsChangeAdapter partsChangeAdapter;
    private VehicleHistoryImageAdapter vehicleHistoryImageAdapter;
    private PrefManager prefManager;
    /**
     * Backing list for the parts-change adapter; rows are only appended, once per part in each
     * result object of the reply.
     */
    private List<PartsChange> listPartsChange = new ArrayList<>();
    /**
     * Backing list for the image carousel adapter, appended the same way as the parts list.
     */
    private List<VehicleImage> listVehicleImage = new ArrayList<>();
    private ShimmerFrameLayout mShimmerViewContainer;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewImages;
    /**
     * Filled from the "VehicleClientId" extra in init; stays empty when the intent has no extras,
     * and is sent as-is to the history call.
     */
    private String vehicleId = "";
    /**
     * Toggles the "about" section. The branch depends on the section's current visibility, so the
     * next click always takes the other branch.
     */
    private View.OnClickListener listenerHeaderAbout = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (linearDetailsAbout.getVisibility() == View.VISIBLE) {

                // Visibility is set right after the Utils call, so the next click's check sees the
                // new state whatever the animation is doing.
                Utils.collapse(linearDetailsAbout);
                linearDetailsAbout.setVisibility(View.GONE);

                // Both branches run the same 0 to 180 degree turn about the icon's centre for 200
                // ms. The turn is drawn on top of the icon's own rotation, so starting from 180 it
                // looks like 180 to 360, which matches the 0 set at the end.
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Fixes the final angle as the view's own rotation, so the arrow keeps it
                        // once the animation transform is dropped.
                        imgArrowAbout.setRotation(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imgArrowAbout.startAnimation(rotate);

            } else {
                // Expanding mirrors the collapse path. From rotation 0 the turn ends at 180, which
                // is then kept as the resting angle.
                Utils.expand(linearDetailsAbout);
                linearDetailsAbout.setVisibility(View.VISIBLE);

                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Leaves the arrow at 180 while the section is open; the collapse branch
                        // depends on this for its visual 180 to 360 turn.
                        imgArrowAbout.setRotation(180);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                imgArrowAbout.startAnimation(rotate);
            }
        }
    };
    /**
     * Same toggle as the about listener, applied to the history section and its own arrow icon.
     */
    private View.OnClickListener listenerHeaderHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (linearDetailsHistory.getVisibility() == View.VISIBLE) {

                Utils.collapse(linearDetailsHistory);
                linearDetailsHistory.setVisibility(View.GONE);

                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imgArrowHistory.setRotation(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imgArrowHistory.startAnimation(rotate);

            } else {

                // Expanding history mirrors its collapse branch; the visibility change again
                // decides which branch the next click takes.
                Utils.expand(linearDetailsHistory);
                linearDetailsHistory.setVisibility(View.VISIBLE);

                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setInterpolator(new LinearInterpolator());
                rotate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Keeps the history arrow at 180 while that section is open.
                        imgArrowHistory.setRotation(180);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                imgArrowHistory.startAnimation(rotate);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById there needs it.
        setContentView(R.layout.activity_vehicle_history);
        Utils.initStatusBar(VehicleHistoryActivity.this);
        prefManager = new PrefManager(VehicleHistoryActivity.this);

        Toolbar mToolBar = findViewById(R.id.toolbar);
        mToolBar.setTitleTextColor(Color.BLACK);
        mToolBar.setTitle("Vehicle History");
        // The home button is enabled here; onOptionsItemSelected turns a tap on it into finish.
        setSupportActionBar(mToolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Calligrapher calligrapher = new Calligrapher(this);
        // Applies the regular font to the whole activity's text views; init runs afterwards, so
        // text set later keeps the same typeface.
        calligrapher.setFont(this, "EncodeSans-Regular.ttf", true);

        // Binding, header filling and scheduling the web call all happen in init, after the
        // content view and toolbar exist.
        init();
    }

    /**
     * The lint suppression covers the Glide calls below, whose returned targets are not kept.
     */
    @SuppressLint("CheckResult")
    private void init() {
        LinearLayout linearHeaderAbout = findViewById(R.id.linearHeaderAboutVehicleHistory);
        LinearLayout linearHeaderHistory = findViewById(R.id.linearHeaderHistoryVehicleHistory);
        linearDetailsAbout = findViewById(R.id.linearDetailsAboutVehicleHistory);
        linearDetailsHistory = findViewById(R.id.linearDetailsHistoryVehicleHistory);
        linearPartsChange = findViewById(R.id.linearPartsChangeHistory);
        linearImages = findViewById(R.id.linearImagesHistory);
        imgArrowAbout = findViewById(R.id.imgArrowAbout);
        imgArrowHistory = findViewById(R.id.imgArrowHistory);
        ImageView imgTopVehicle = findViewById(R.id.imgImageTopVehicle);
        TextView lblVehicleName = findViewById(R.id.lblVehicleNameHistory);
        TextView lblVehicleNumber = findViewById(R.id.lblVehicleNumberHistory);
        TextView lblVehicleColor = findViewById(R.id.lblVehicleColorHistory);
        TextView lblVehicleFuelType = findViewById(R.id.lblVehicleFuelTypeHistory);
        lblServiceCount = findViewById(R.id.lblServiceCountHistory);
        lblLastServiceDate = findViewById(R.id.lblLastServiceDateHistory);
        lblLastServiceKm = findViewById(R.id.lblLastServiceKmHistory);
        lblOilChangeDate = findViewById(R.id.lblOilChangeDateHistory);
        lblOilChangeKm = findViewById(R.id.lblOilChangeKmHistory);
        lblNextServiceDate = findViewById(R.id.lblNextServiceDateHistory);
        lblNextServiceKm = findViewById(R.id.lblNextServiceKmHistory);

        linearError = findViewById(R.id.linearError);
        linearProgress = findViewById(R.id.linearProgressBar);
        lblErrorMsg = findViewById(R.id.lblErrorMsg);
        mShimmerViewContainer = findViewById(R.id.mShimmerViewContainer);
        recyclerView = findViewById(R.id.recyclerViewPartsChange);
        recyclerViewImages = findViewById(R.id.recyclerViewImages);
        scrollView = findViewById(R.id.scrollViewHistory);

        // Shimmer starts here, before any network work. showProgress only sets auto-start, and
        // hideProgress or showError stop it.
        mShimmerViewContainer.startShimmerAnimation();

        LinearLayoutManager layoutManager = new LinearLayoutManager(VehicleHistoryActivity.this);
        recyclerView.setLayoutManager(layoutManager);

        // Images scroll horizontally in a carousel. The center listener snaps the nearest item to
        // the middle, and the zoom post-layout listener scales items by their distance from the
        // centre.
        CarouselLayoutManager carouselLayoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL);
        recyclerViewImages.setLayoutManager(carouselLayoutManager);

        // Parts rows go in a plain vertical list. Fixed size lets the list skip re-measuring
        // itself when its adapter changes.
        recyclerView.setHasFixedSize(true);
        recyclerViewImages.addOnScrollListener(new CenterScrollListener());
        carouselLayoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

        // Without extras the header labels and top image stay as in the layout, and vehicleId
        // stays empty for the web call.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String carName = bundle.getString("CarName");
            String vehicleNo = bundle.getString("BundleVehicleNo");
            String colorName = bundle.getString("ColorName");
            String fuelType = bundle.getString("BundleFuelType");
            vehicleId = bundle.getString("VehicleClientId");
            String imagePath = bundle.getString("BundleImagePath");
            String vehicleType = bundle.getString("VehicleType");

            lblVehicleName.setText(carName);
            lblVehicleNumber.setText(vehicleNo);
            lblVehicleColor.setText(colorName);
            lblVehicleFuelType.setText(fuelType);

            // The top image branch depends on whether Utils.isEmpty, with an empty fallback, gives
            // an empty string. Empty means no remote image, so a local placeholder is shown.
            if (Utils.isEmpty(imagePath, "").equalsIgnoreCase("")) {
                if (vehicleType != null) {
                    // A vehicle type containing "Two" picks the bike placeholder; any other type,
                    // or none, picks the car placeholder.
                    if (vehicleType.contains("Two")) {
                        Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_bike_placeholder).into(imgTopVehicle);
                    } else {
                        Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_car_placeholder).into(imgTopVehicle);
                    }
                } else {
                    Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_car_placeholder).into(imgTopVehicle);
                }
            } else {
                // A remote image is only requested when a connection is detected; offline, a toast
                // is shown and a placeholder is used.
                ConnectionDetector connectionDetector = new ConnectionDetector(VehicleHistoryActivity.this);
                if (connectionDetector.isInternetConnected()) {
                    try {
                        // The car placeholder shows while loading in every case. The error image
                        // follows the same "Two" rule as above, so a failed bike image falls back
                        // to the bike drawable.
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.ic_car_placeholder);
                        if (vehicleType != null) {
                            if (vehicleType.contains("Two")) {
                                options.error(R.drawable.ic_bike_placeholder);
                            } else {
                                options.error(R.drawable.ic_car_placeholder);
                            }
                            Glide.with(VehicleHistoryActivity.this).load(imagePath).apply(options).into(imgTopVehicle);
                        } else {
                            Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_car_placeholder).into(imgTopVehicle);
                        }
                    } catch (Exception e) {
                        // Any exception while building the request is only logged, then a
                        // placeholder is loaded. With a null vehicle type, nothing is loaded here.
                        Log.d(TAG, "init: " + e.getLocalizedMessage());
                        if (vehicleType != null) {
                            if (vehicleType.contains("Two")) {
                                Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_bike_placeholder).into(imgTopVehicle);
                            } else {
                                Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_car_placeholder).into(imgTopVehicle);
                            }
                        }
                    }
                } else {
                    // Offline with a null vehicle type, the top image is left as the layout
                    // defines it.
                    Toast.makeText(VehicleHistoryActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    if (vehicleType != null) {
                        if (vehicleType.contains("Two")) {
                            Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_bike_placeholder).into(imgTopVehicle);
                        } else {
                            Glide.with(VehicleHistoryActivity.this).load(R.drawable.ic_car_placeholder).into(imgTopVehicle);
                        }
                    }
                }
            }

        }

        // Posting to the list's queue runs the check after init returns and the current layout
        // pass is queued. The progress or error panels therefore switch after the views are fully
        // set up.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector = new ConnectionDetector(VehicleHistoryActivity.this);
                // Offline, the error panel is shown at once and no request is made; the screen has
                // no retry path here.
                if (connectionDetector.isInternetConnected()) {
                    initWSToGetVehicleHistory();
                } else {
                    showError("Please check your internet connection");
                }
            }
        });

        linearHeaderAbout.setOnClickListener(listenerHeaderAbout);
        linearHeaderHistory.setOnClickListener(listenerHeaderHistory);

    }

    /**
     * Only the toolbar home button is handled; every other item goes to the default handling.
     */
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

    /**
     * Shows the progress panel, then sends the asynchronous history request. Every path through
     * the callback ends in hideProgress or showError, so the screen never stays on the shimmer
     * after a reply or failure.
     */
    private void initWSToGetVehicleHistory() {
        showProgress();
        // The query is keyed by the user id stored in preferences and the vehicle id taken from
        // the intent.
        retrofit2.Call<ResponseBody> callVehicleHistory = APIClient.getClient("https://203.0.113.10/AutoServiceAPI/API/").create(ApiInterface.class)
                .getVehicleHistory(prefManager.getUserId(), vehicleId);
        // Retrofit on Android delivers these callbacks on the main thread, which is why the views
        // are updated directly inside them.
        callVehicleHistory.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ResponseBody> call, @NonNull retrofit2.Response<ResponseBody> response) {
                Log.d(TAG, "initWSToGetVehicleHistory onResponse: " + response.code());
                // The HTTP code is checked first. Only 200 goes on to parse the body; every other
                // code ends in the same error panel and toast.
                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() != null) {
                                // The body can be read only once, so its text is kept in result
                                // before parsing. A read failure lands in the IOException handler.
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                // The reply also carries its own status as a string. Only "200" is
                                // treated as success; "209", "213" and any other value show the
                                // server's message.
                                String status = jsonObject.getString("status");
                                switch (status) {
                                    case "200":
                                        JSONArray jsonResult = jsonObject.getJSONArray("result");
                                        // Every result object writes the same summary labels, so
                                        // with several objects the last one's values stay on
                                        // screen. Parts and images from all objects are added to
                                        // the shared lists.
                                        for (int i = 0; i < jsonResult.length(); i++) {
                                            JSONObject objectResults = jsonResult.getJSONObject(i);

                                            // getString throws JSONException when a key is
                                            // missing, and that sends the whole reply to the error
                                            // panel. A JSON null comes back as the text "null",
                                            // which the km checks below handle.
                                            String serviceCount = objectResults.getString("ServiceCount");
                                            String lastServiceDate = objectResults.getString("LastServiceDate");
                                            String lastServiceKm = objectResults.getString("LastServiceKm");
                                            String oilChangeDate = objectResults.getString("OilChangeDate");
                                            String oilChangeKm = objectResults.getString("OilChangeKm");
                                            String nextServiceDate = objectResults.getString("NextServiceDate");
                                            String nextServiceKm = objectResults.getString("NextServiceKm");

                                            // Km values may be absent, the text "null" or decimal.
                                            // Decimal values are rounded to whole numbers, for
                                            // example "12345.6" becomes "12346", and missing ones
                                            // become "0".
                                            if (!TextUtils.isEmpty(lastServiceKm) && !lastServiceKm.equalsIgnoreCase("null") && !lastServiceKm.equalsIgnoreCase("")) {
                                                DecimalFormat decimalFormat = new DecimalFormat("0");
                                                lastServiceKm = String.valueOf(decimalFormat.format(Double.parseDouble(lastServiceKm)));
                                            } else {
                                                lastServiceKm = "0";
                                            }

                                            // Each label falls back to the app's NA text when its
                                            // value is empty.
                                            lblServiceCount.setText(Utils.isEmpty(serviceCount, AppConfig.NAString));
                                            // Dates arrive as month/day/year with 12-hour time and
                                            // seconds, and are shown as day, short month name and
                                            // year. When the value is empty the NA text is passed
                                            // to the converter instead.
                                            lblLastServiceDate.setText(Utils.getConvertedDate("M/dd/yyyy h:mm:ss a", "dd-MMM-yyyy", String.valueOf(Utils.isEmpty(lastServiceDate, AppConfig.NAString))));
                                            lblOilChangeDate.setText(Utils.getConvertedDate("M/dd/yyyy h:mm:ss a", "dd-MMM-yyyy", String.valueOf(Utils.isEmpty(oilChangeDate, AppConfig.NAString))));
                                            lblNextServiceDate.setText(Utils.getConvertedDate("M/dd/yyyy h:mm:ss a", "dd-MMM-yyyy", String.valueOf(Utils.isEmpty(nextServiceDate, AppConfig.NAString))));
                                            lblLastServiceKm.setText(Utils.isEmpty(lastServiceKm, AppConfig.NAString));
                                            lblOilChangeKm.setText(Utils.isEmpty(oilChangeKm, AppConfig.NAString));
                                            lblNextServiceKm.setText(Utils.isEmpty(nextServiceKm, AppConfig.NAString));


                                            // Each part gets its km normalised like the summary
                                            // km, then is wrapped in a PartsChange row. An empty
                                            // parts array hides the whole parts section.
                                            JSONArray jsonArrayParts = objectResults.getJSONArray("Parts");

                                            if (jsonArrayParts.length() > 0) {
                                                for (int partsCounter = 0; partsCounter < jsonArrayParts.length(); partsCounter++) {
                                                    JSONObject objectParts = jsonArrayParts.getJSONObject(partsCounter);
                                                    String partsName = objectParts.getString("PartsName");
                                                    String date = objectParts.getString("Date");
                                                    String km = objectParts.getString("Km");

                                                    if (!TextUtils.isEmpty(km) && !km.equalsIgnoreCase("null") && !km.equalsIgnoreCase("")) {
                                                        DecimalFormat decimalFormat = new DecimalFormat("0");
                                                        km = String.valueOf(decimalFormat.format(Double.parseDouble(km)));
                                                    } else {
                                                        km = "0";
                                                    }

                                                    PartsChange partsChange = new PartsChange(partsName, date, km);
                                                    listPartsChange.add(partsChange);
                                                }
                                                // A new adapter is set for each result object that
                                                // has parts, over the same shared list, so it shows
                                                // every row added so far.
                                                partsChangeAdapter = new PartsChangeAdapter(VehicleHistoryActivity.this, listPartsChange);
                                                recyclerView.setAdapter(partsChangeAdapter);
                                            } else {
                                                linearPartsChange.setVisibility(View.GONE);
                                            }

                                            // The images array is needed in every result object,
                                            // even an empty one; a missing key aborts parsing
                                            // through the JSONException handler.
                                            JSONArray jsonArrayImages = objectResults.getJSONArray("Images");

                                            if (jsonArrayImages.length() > 0) {
                                                for (int imageCounter = 0; imageCounter < jsonArrayImages.length(); imageCounter++) {
                                                    JSONObject objectImages = jsonArrayImages.getJSONObject(imageCounter);
                                                    String imageModel = objectImages.getString("Image");
                                                    String imageDate = objectImages.getString("Date");
                                                    String callNo = objectImages.getString("CallNo");
                                                    String callDate = objectImages.getString("CallDate");
                                                    String supervisorName = objectImages.getString("SupervisorName");
                                                    String driverName = objectImages.getString("DriverName");

                                                    // Each image entry keeps its image, date, call
                                                    // number, call date and supervisor and driver names
                                                    // together for the carousel adapter.
                                                    VehicleImage vehicleImage = new VehicleImage(imageModel, imageDate, callNo, callDate, supervisorName, driverName);
                                                    listVehicleImage.add(vehicleImage);
                                                }

                                                vehicleHistoryImageAdapter = new VehicleHistoryImageAdapter(VehicleHistoryActivity.this, listVehicleImage);
                                                recyclerViewImages.setAdapter(vehicleHistoryImageAdapter);
                                                // The images section is made visible only when this
                                                // result has images, and hidden otherwise.
                                                linearImages.setVisibility(View.VISIBLE);
                                            } else {
                                                linearImages.setVisibility(View.GONE);
                                            }
                                        }
                                        // Success reveals the content even when the result array
                                        // is empty, leaving the labels as the layout defines them.
                                        hideProgress();
                                        break;
                                    // These two codes are handled the same way as any other
                                    // non-success status: the server's message shows in the error
                                    // panel and in a toast.
                                    case "209":
                                    case "213":
                                        showError(jsonObject.getString("message"));
                                        Toast.makeText(VehicleHistoryActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        showError(jsonObject.getString("message"));
                                        Toast.makeText(VehicleHistoryActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                }

                            } else {
                                // A 200 reply with no body is treated like a server failure.
                                showError("Server is not in connection.Please Try Again Later.");
                                Toast.makeText(VehicleHistoryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(VehicleHistoryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(VehicleHistoryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // These HTTP codes and the default case are handled the same way, listed apart
                    // only for readability.
                    case 400:
                    case 404:
                    case 500:
                        showError("Server is not in connection.Please Try Again Later.");
                        Toast.makeText(VehicleHistoryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        showError("Server is not in connection.Please Try Again Later.");
                        Toast.makeText(VehicleHistoryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            // Network failures, such as timeouts or no route, end on the same generic error panel
            // and toast.
            @Override
            public void onFailure(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Throwable t) {
                showError("Server is not in connection.Please Try Again Later.");
                Toast.makeText(VehicleHistoryActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows only the progress panel. The shimmer is only set to auto-start here, because init has
     * already started it.
     */
    private void showProgress() {
        mShimmerViewContainer.setAutoStart(true);
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Shows only the content scroll view and stops the shimmer. It is reached only from the
     * success branch.
     */
    private void hideProgress() {

        mShimmerViewContainer.stopShimmerAnimation();
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the error panel with the given text and stops the shimmer. Every failure path in
     * the web call and the offline check in init ends here.
     */
    private void showError(String errorString) {

        mShimmerViewContainer.stopShimmerAnimation();
        linearError.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        lblErrorMsg.setText(errorString);
    }
}
