/*
 * Runs the home screen and all of its server calls. onCreate sets the toolbar, the font and the
 * PrefManager every method reads. Then init binds the banner slider, the menu labels, logout and
 * two lists, and, when online, starts three independent requests for banners, active orders and
 * promo codes; each callback refills its list and sets a new adapter. Menu taps open another
 * screen or first fetch the user's vehicles into a bottom sheet, and several store an
 * address-origin marker beforehand. As ActiveOrderInterface, it turns approve and disapprove taps
 * into a bill-approval request that reloads the orders.
 */
package delta.com.deltaiautoservice;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import delta.com.deltaiautoservice.Activities.AboutUsActivity;
import delta.com.deltaiautoservice.Activities.AddAddressActivity;
import delta.com.deltaiautoservice.Activities.AddVehicleActivity;
import delta.com.deltaiautoservice.Activities.EarnedServiceActivity;
import delta.com.deltaiautoservice.Activities.FreeServiceActivity;
import delta.com.deltaiautoservice.Activities.FuelEntryListActivity;
import delta.com.deltaiautoservice.Activities.ImageViewActivity;
import delta.com.deltaiautoservice.Activities.LoginTypeActivity;
import delta.com.deltaiautoservice.Activities.MyVehicleActivity;
import delta.com.deltaiautoservice.Activities.NotificationActivity;
import delta.com.deltaiautoservice.Activities.OrderHistoryActivity;
import delta.com.deltaiautoservice.Activities.OrderUpdateActivity;
import delta.com.deltaiautoservice.Activities.PaidServiceActivity;
import delta.com.deltaiautoservice.Activities.PickUpTimeAddressActivity;
import delta.com.deltaiautoservice.Activities.RecentNotificationActivity;
import delta.com.deltaiautoservice.Adapters.ActiveOrderAdapter;
import delta.com.deltaiautoservice.Adapters.MainSliderAdapter;
import delta.com.deltaiautoservice.Adapters.PromoCodeInDashAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Fragments.BtmShtMyVehicleFragment;
import delta.com.deltaiautoservice.Interface.ActiveOrderInterface;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.BSMyVehicleInterface;
import delta.com.deltaiautoservice.Interface.PromoCodeInDashInterface;
import delta.com.deltaiautoservice.Interface.SliderListener;
import delta.com.deltaiautoservice.Pojo.ActiveOrder;
import delta.com.deltaiautoservice.Pojo.Banner;
import delta.com.deltaiautoservice.Pojo.MyVehicle;
import delta.com.deltaiautoservice.Pojo.PromoCode;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ss.com.bannerslider.ImageLoadingService;
import ss.com.bannerslider.Slider;

/**
 * The home screen after login: the banners and the entries to the app's screens. Callers may pass
 * "BundleKeyApp"="App"; the screen is the same either way.
 */
public class DashboardActivity extends AppCompatActivity implements ActiveOrderInterface {

    /**
     * The API base URL used by every request in this class; each method builds a fresh Retrofit
     * client from it.
     */
    private static final String BASE_URL = "https://203.0.113.10/DeltaiAutoServiceAPI/API/";

    /**
     * Created in onCreate before init, since the listeners and request methods read the user id,
     * mobile or current vehicle from it, and several write markers into it.
     */
    private PrefManager prefManager;
    private LinearLayout linearMain;
    private Slider slider;
    /**
     * Refilled by the banner response; the same list object goes to the slider adapter, so a
     * slider position indexes it directly.
     */
    private List<Banner> listBanner = new ArrayList<>();

    private RecyclerView recyclerViewActiveOrder;
    /**
     * Cleared and refilled on each active-order response, including the reload after a bill
     * decision.
     */
    private List<ActiveOrder> listActiveOrder = new ArrayList<>();

    private RecyclerView recyclerPromoCode;
    /**
     * Cleared and refilled when the promo-code response has status "200".
     */
    private List<PromoCode> listPromoCode = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Utils.initStatusBar(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);

        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);

        prefManager = new PrefManager(this);

        init();
    }

    private void init() {
        linearMain = findViewById(R.id.linearMainDashboard);
        slider = findViewById(R.id.sliderDashboard);

        // Registers the image loader the banner slider uses: Picasso loads URLs or resources, with
        // placeholder and error images when they are asked for. It is registered before any banner
        // adapter can arrive.
        Slider.init(new ImageLoadingService() {
            @Override
            public void loadImage(String url, ImageView imageView) {
                Picasso.with(DashboardActivity.this).load(url).into(imageView);
            }

            @Override
            public void loadImage(int resource, ImageView imageView) {
                Picasso.with(DashboardActivity.this).load(resource).into(imageView);
            }

            @Override
            public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
                Picasso.with(DashboardActivity.this).load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
            }
        });

        // All menu labels share listenerMenu, which branches on the clicked view's id; logout has
        // its own listener.
        findViewById(R.id.lblCurrentVehicleDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblMyVehicleDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblAddVehicleDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblFuelLogDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblNotificationsDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblAllNotificationsDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblHelpDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblBookServiceDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblEstCostDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblAddressesDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblPaidServiceDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblAmcServiceDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblServiceWalletDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblOrderHistoryDashboard).setOnClickListener(listenerMenu);
        findViewById(R.id.lblReScheduleDashboard).setOnClickListener(listenerMenu);

        findViewById(R.id.lblLogoutDashboard).setOnClickListener(listenerLogout);

        recyclerViewActiveOrder = findViewById(R.id.recyclerViewActiveOrderDashboard);
        recyclerViewActiveOrder.setLayoutManager(new LinearLayoutManager(this));
        // The order list does not take part in nested scrolling; the promo list keeps the default.
        recyclerViewActiveOrder.setNestedScrollingEnabled(false);

        recyclerPromoCode = findViewById(R.id.recyclerPromoCodeDashboard);
        recyclerPromoCode.setLayoutManager(new LinearLayoutManager(this));

        // The three requests run independently and may finish in any order. Offline, none is sent
        // and nothing retries them later, though onResume still shows the stored vehicle name.
        if (new ConnectionDetector(this).isInternetConnected()) {
            initWsForBanners();
            initWsForActiveOrders();
            initWsForPromoCodes();
        } else {
            Snackbar.make(linearMain, AppConfig.MSG_ERR_INTERNET, Snackbar.LENGTH_LONG).show();
        }
    }

    /** Names the current vehicle, which MyVehicleActivity sets before it comes back here. */
    @Override
    protected void onResume() {
        super.onResume();
        showCurrentVehicle();
    }

    /**
     * Called from onResume and from the vehicle sheet's callback, so the label follows a vehicle
     * chosen on another screen or in the sheet; the no_active_vehicle text is passed to
     * Utils.isEmpty as the fallback.
     */
    private void showCurrentVehicle() {
        ((TextView) findViewById(R.id.lblCurrentVehicleDashboard)).setText(
                Utils.isEmpty(prefManager.getCurrentVehicleName(), getString(R.string.no_active_vehicle)));
    }

    private View.OnClickListener listenerMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ids not listed fall through and do nothing.
            switch (v.getId()) {
                // The current vehicle's line opens the sheet of the user's vehicles to make another current
                case R.id.lblCurrentVehicleDashboard:
                    initWsForMyVehicle("MyVehicle");
                    break;
                case R.id.lblMyVehicleDashboard:
                    startActivity(new Intent(DashboardActivity.this, MyVehicleActivity.class));
                    break;
                case R.id.lblAddVehicleDashboard:
                    startActivity(new Intent(DashboardActivity.this, AddVehicleActivity.class));
                    break;
                case R.id.lblFuelLogDashboard:
                    startActivity(new Intent(DashboardActivity.this, FuelEntryListActivity.class));
                    break;
                case R.id.lblNotificationsDashboard:
                    startActivity(new Intent(DashboardActivity.this, RecentNotificationActivity.class));
                    break;
                case R.id.lblAllNotificationsDashboard:
                    startActivity(new Intent(DashboardActivity.this, NotificationActivity.class));
                    break;
                case R.id.lblHelpDashboard:
                    startActivity(new Intent(DashboardActivity.this, AboutUsActivity.class));
                    break;
                // A booking or a cost estimate starts by choosing one of the user's vehicles: the
                // sheet's type "FuelEntry" leads to the estimate, any other type to booking. An
                // address can be chosen only in these flows.
                case R.id.lblBookServiceDashboard:
                    prefManager.setAddAddressFrom("BookService");
                    initWsForMyVehicle("BookService");
                    break;
                case R.id.lblEstCostDashboard:
                    prefManager.setAddAddressFrom("BookService");
                    initWsForMyVehicle("FuelEntry");
                    break;
                case R.id.lblAddressesDashboard:
                    // The address screen opened from the menu gets the "Nav" marker instead of
                    // "BookService".
                    prefManager.setAddAddressFrom("Nav");
                    startActivity(new Intent(DashboardActivity.this, AddAddressActivity.class));
                    break;
                // Packages and re-scheduling are booking flows too.
                case R.id.lblPaidServiceDashboard:
                    prefManager.setAddAddressFrom("BookService");
                    startActivity(new Intent(DashboardActivity.this, PaidServiceActivity.class));
                    break;
                case R.id.lblAmcServiceDashboard:
                    prefManager.setAddAddressFrom("BookService");
                    startActivity(new Intent(DashboardActivity.this, FreeServiceActivity.class));
                    break;
                case R.id.lblServiceWalletDashboard:
                    // The wallet, order history and the other screens without a marker line leave
                    // PrefManager holding whichever marker was stored last.
                    startActivity(new Intent(DashboardActivity.this, EarnedServiceActivity.class));
                    break;
                case R.id.lblOrderHistoryDashboard:
                    startActivity(new Intent(DashboardActivity.this, OrderHistoryActivity.class));
                    break;
                case R.id.lblReScheduleDashboard:
                    prefManager.setAddAddressFrom("BookService");
                    startActivity(new Intent(DashboardActivity.this, OrderUpdateActivity.class));
                    break;
            }
        }
    };

    /** The user's promo codes; "Apply" takes one into the offer path for the current vehicle. */
    private void initWsForPromoCodes() {
        ApiInterface apiInterface = APIClient.getClient(BASE_URL).create(ApiInterface.class);
        // Only a network failure is reported. A non-200 HTTP code or JSON status leaves the
        // previous list untouched, and read or parse errors are only printed.
        apiInterface.getPromoCodeInList(prefManager.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("status").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Cleared just before the loop, so a later response replaces the codes
                            // rather than appending to them.
                            listPromoCode.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each promo code needs all five keys; a missing key throws, and
                                // the new adapter is not set.
                                listPromoCode.add(new PromoCode(object.getString("PromoCode1"), object.getString("PromoCodeName"),
                                        object.getString("Remark"), object.getString("PromoCodeId"), object.getString("DiscountPer")));
                            }
                            recyclerPromoCode.setAdapter(new PromoCodeInDashAdapter(DashboardActivity.this, listPromoCode, promoCodeListener));
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private PromoCodeInDashInterface promoCodeListener = new PromoCodeInDashInterface() {
        @Override
        public void promocodeListener(String id, String name, int position, String desc, String title) {
            // Only the promo code id is used; name, position, description and title are ignored.
            initWsToValidatePromoCode(id);
        }
    };

    /**
     * As the service wallet does: validates the code for the current vehicle, keeps the code and the
     * services it covers, and goes on to scheduling as an offer.
     */
    private void initWsToValidatePromoCode(String promoCodeId) {
        // A blocking dialog that cannot be cancelled; both callbacks dismiss it before doing
        // anything else.
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, AppConfig.KEY_LOADING, false, false);
        ApiInterface apiInterface = APIClient.getClient(BASE_URL).create(ApiInterface.class);
        // Validated for the vehicle currently stored in PrefManager, so whether a code applies
        // depends on which vehicle is current.
        apiInterface.validatePromoCodeByUserId(prefManager.getCurrentVehicleId(), promoCodeId, prefManager.getUserId())
                .enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utils.dismissDialog(progressDialog);
                try {
                    if (response.code() == 200 && response.body() != null) {
                        // Unlike the other responses here, the JSON "status" is not checked; the
                        // outcome rests on the first result item's "Data" and "PromoCodeDetails"
                        // arrays.
                        JSONArray jsonArray = new JSONObject(response.body().string()).getJSONArray("result");
                        // An empty "result" yields two empty arrays, so the not-applicable toast
                        // shows. For example, Data with two services and one PromoCodeDetails
                        // entry passes, while an empty Data fails.
                        JSONArray data = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getJSONArray("Data") : new JSONArray();
                        JSONArray details = jsonArray.length() > 0 ? jsonArray.getJSONObject(0).getJSONArray("PromoCodeDetails") : new JSONArray();
                        if (data.length() > 0 && details.length() > 0) {
                            DbHelper dbHelper = new DbHelper(DashboardActivity.this);
                            // The Services table is emptied first, so it holds only the services
                            // this code covers.
                            dbHelper.deleteTable("Services");
                            for (int j = 0; j < data.length(); j++) {
                                JSONObject object = data.getJSONObject(j);
                                String rate = object.getString("Rate");
                                // When Utils.isEmpty(rate, "") gives the empty string, the rate is
                                // stored as "0.00"; otherwise the Rate text is stored unchanged.
                                dbHelper.insertService(object.getString("TextListId"), object.getString("Text"),
                                        object.getString("Text2"), Utils.isEmpty(rate, "").equals("") ? "0.00" : rate);
                            }
                            // Only the first details entry is used.
                            JSONObject detail = details.getJSONObject(0);
                            String remark = detail.getString("Remark");
                            prefManager.setPromoCodeId(detail.getString("PromoCodeId"));
                            prefManager.setPromoCodeName(detail.getString("PromoCodeName"));
                            // A Remark equal to the text "null", in any case, is stored alone.
                            // Otherwise the description is name, a space and remark, e.g. "SAVE10"
                            // and "on wash" give "SAVE10 on wash".
                            prefManager.setPromoCodeDesc(remark.equalsIgnoreCase("null") ? remark : detail.getString("PromoCodeName") + " " + remark);
                            // The offer marker and the booking address origin are stored before
                            // the scheduling screen starts.
                            prefManager.setIsFrom("Offer");
                            prefManager.setAddAddressFrom("BookService");
                            startActivity(new Intent(DashboardActivity.this, PickUpTimeAddressActivity.class));
                        } else {
                            Toast.makeText(DashboardActivity.this, "Promo code is not applicable on selected vehicle.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    Snackbar.make(linearMain, e.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private View.OnClickListener listenerLogout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            initWsForLogout();
        }
    };

    private void initWsForBanners() {
        ApiInterface apiInterface = APIClient.getClient(BASE_URL).create(ApiInterface.class);
        // Banner failures other than a network error are silent, and the slider keeps its previous
        // state.
        apiInterface.getDashBoard().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // listBanner is cleared only inside the "200" branch, so any other status
                        // keeps the old banners.
                        if (jsonObject.getString("status").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            listBanner.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                listBanner.add(new Banner(object.getString("BannerId"),
                                        object.getString("ImagePath"), object.getString("Remark")));
                            }
                            // The adapter gets listBanner itself, which sliderListener later
                            // indexes.
                            slider.setAdapter(new MainSliderAdapter(DashboardActivity.this, listBanner, sliderListener));
                        }
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private SliderListener sliderListener = new SliderListener() {
        @Override
        public void onSliderSelected(int position) {
            Bundle bundle = new Bundle();
            // The position is used directly as an index into listBanner, the list the current
            // slider adapter was built from.
            bundle.putString("BundleImagePath", listBanner.get(position).getImagePath());
            bundle.putString("BundleImageRemarks", listBanner.get(position).getRemark());
            startActivity(new Intent(DashboardActivity.this, ImageViewActivity.class).putExtras(bundle));
        }
    };

    /**
     * The user's orders in progress.
     */
    private void initWsForActiveOrders() {
        ApiInterface apiInterface = APIClient.getClient(BASE_URL).create(ApiInterface.class);
        // Orders are fetched by the user id stored in PrefManager.
        apiInterface.getActiveOrders(prefManager.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Cleared before the status check, so a status other than "200" ends with
                        // an empty list on screen.
                        listActiveOrder.clear();
                        if (jsonObject.getString("status").equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                // Each order needs all nineteen keys; a missing one throws, the
                                // exception is only printed, and no new adapter is set.
                                listActiveOrder.add(new ActiveOrder(o.getString("CallId"), o.getString("CallNo"),
                                        o.getString("ServiceGroupName"), o.getString("PickUpType"),
                                        o.getString("CallDate"), o.getString("ServiceGroupId"), o.getString("FuelType"),
                                        o.getString("CallStatus"), o.getString("ManufacturerName"),
                                        o.getString("ModelName"), o.getString("Status"), o.getString("IsBillApproved"),
                                        o.getString("IsApproveDisapproved"), o.getString("RemarksMsg"),
                                        o.getString("CustomerCareNumber"), o.getString("InvoiceLink"),
                                        o.getString("IsClientApprovalRequired"), o.getString("VehicleRegistrationNo"),
                                        o.getString("ProformaInvoiceLink")));
                            }
                        }
                        // A fresh adapter is set on every HTTP 200 response, empty or not. The
                        // activity is passed as the listener, so the rows' approve and disapprove
                        // buttons call onApproved and onDisApproved.
                        recyclerViewActiveOrder.setAdapter(new ActiveOrderAdapter(DashboardActivity.this,
                                listActiveOrder, DashboardActivity.this));
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onApproved(String callId) {
        // Called by the active-order rows through ActiveOrderInterface.
        initWsForBillApproval(callId, "1");
    }

    @Override
    public void onDisApproved(String callId) {
        initWsForBillApproval(callId, "0");
    }

    /**
     * Sends the user's decision on an order's bill ("1" approved, "0" disapproved; the rows show
     * the buttons while it is "null") and reloads the active orders.
     */
    private void initWsForBillApproval(String callId, String isBillApproved) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Bill approval", AppConfig.KEY_LOADING, false, false);
        ApiInterface apiInterface = APIClient.getClient(BASE_URL).create(ApiInterface.class);
        apiInterface.insertStatusForActiveOrder(callId, isBillApproved).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Dismissed first in both callbacks, so the dialog closes whatever the outcome.
                Utils.dismissDialog(progressDialog);
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("status").equals("200")) {
                            initWsForActiveOrders();
                        } else {
                            // A status other than "200" shows the server's "message" and leaves
                            // the list unchanged.
                            Snackbar.make(linearMain, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    Snackbar.make(linearMain, e.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void initWsForLogout() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Logging out", "Please wait...", false, false);
        ApiInterface apiInterface = APIClient.getClient(BASE_URL).create(ApiInterface.class);
        // Logout is keyed by the stored mobile number rather than the user id.
        apiInterface.getLogOut(prefManager.getMobile()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utils.dismissDialog(progressDialog);
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getString("status").equals("200")) {
                            // The login flag is cleared only after the server confirms with status
                            // "200"; any other outcome keeps the user on this screen, still logged
                            // in.
                            prefManager.setLoginFirstTime(false);
                            Intent intent = new Intent(DashboardActivity.this, LoginTypeActivity.class);
                            // NEW_TASK with CLEAR_TASK removes this and every other activity of
                            // the task, so back from the login choice cannot return to the
                            // dashboard.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Snackbar.make(linearMain, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    Snackbar.make(linearMain, e.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Utils.dismissDialog(progressDialog);
                Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the user's vehicles and, when there are any, shows them in a bottom sheet, passing
     * type through so the sheet knows which flow it serves; the menu comments list the values.
     */
    private void initWsForMyVehicle(final String type) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "My vehicles", AppConfig.KEY_LOADING, false, false);
        ApiInterface apiInterface = APIClient.getClient(BASE_URL).create(ApiInterface.class);
        apiInterface.getMyVehicle(prefManager.getUserId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Utils.dismissDialog(progressDialog);
                try {
                    if (response.code() == 200 && response.body() != null) {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        // Any status other than "200" shows the server's message and stops before
                        // a sheet is built.
                        if (!jsonObject.getString("status").equals("200")) {
                            Snackbar.make(linearMain, jsonObject.getString("message"), Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        ArrayList<MyVehicle> listMyVehicle = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each vehicle needs all eleven keys; a missing one throws
                            // JSONException, and its message is shown instead of the sheet.
                            listMyVehicle.add(new MyVehicle(object.getString("ManufacturerName"), object.getString("ModelName"),
                                    object.getString("VehicleType"), object.getString("FuelType"), object.getString("ModelYear"),
                                    object.getString("VehicleRegistrationNo"), object.getString("Photo"),
                                    object.getString("ClientVehicleId"), object.getString("variant"),
                                    object.getString("VehicleTypeTextListId"), object.getString("Color")));
                        }
                        // With no vehicles, the description string resource is shown instead of an
                        // empty sheet.
                        if (listMyVehicle.isEmpty()) {
                            Snackbar.make(linearMain, getString(R.string.description), Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        // The sheet's callback refreshes the current-vehicle label, so a choice
                        // made in the sheet shows at once without waiting for onResume.
                        new BtmShtMyVehicleFragment(listMyVehicle, type, new BSMyVehicleInterface() {
                            @Override
                            public void onMyVehicleType() {
                                showCurrentVehicle();
                            }
                        }).show(getSupportFragmentManager(), "bottom_sheet");
                    } else {
                        Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
                    }
                } catch (IOException | JSONException e) {
                    Snackbar.make(linearMain, e.getLocalizedMessage(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Network failures close the dialog and show the generic server error.
                Utils.dismissDialog(progressDialog);
                Snackbar.make(linearMain, AppConfig.MSG_ERR_SERVER, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
