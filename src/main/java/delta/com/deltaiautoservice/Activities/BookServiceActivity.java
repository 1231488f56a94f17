/*
 * Shows the active vehicle, loads its bookable services from a web API and lets the user pick
 * services or write a problem description before moving on to SelectedServiceListActivity.
 * onCreate sets up the toolbar and helpers, then init binds the views, clears booking preference
 * keys and the local "Services" table, and starts the request after a three-second delay. The
 * Retrofit callback parses the JSON into BookService items and hands them to
 * BookServiceListAdapter, whose select and remove callbacks write rows through DbHelper.
 * showProgress, hideProgress and showError switch between three panels that never show together. A
 * toolbar SearchView filters the adapter, and the Back button collapses it before leaving.
 */
package delta.com.deltaiautoservice.Activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.tooltip.Tooltip;

import delta.com.deltaiautoservice.Adapters.BookServiceAdapter;
import delta.com.deltaiautoservice.Adapters.BookServiceListAdapter;
import delta.com.deltaiautoservice.Databases.DbHelper;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.BookServiceInterface;
import delta.com.deltaiautoservice.Pojo.BookService;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.PrefManager;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.net.HttpURLConnection;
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
import retrofit2.Retrofit;

public class BookServiceActivity extends AppCompatActivity
{

    /**
     * Holds the parsed services; it is cleared at the start of each request, and the same list
     * object is passed to BookServiceListAdapter and read by the search submit check.
     */
    private List<BookService> listBookService = new ArrayList<>();
    private BookServiceAdapter bookServiceAdapter;
    private ListView listView;
    /**
     * Null until a response with JSON status "200" has been parsed; onQueryTextChange checks for
     * that before filtering.
     */
    private BookServiceListAdapter bookServiceListAdapter;
    /**
     * linearNext is the proceed button; linearError, linearProgress and relativeLayout are the
     * three panels that showProgress, hideProgress and showError switch between.
     */
    private LinearLayout linearNext, linearError, linearProgress;
    private RelativeLayout relativeLayout;
    private TextView lblErrorMsg;
    /**
     * Backs the local "Services" table of selected services; whether it has rows decides if Next
     * may proceed without a problem description.
     */
    private DbHelper dbHelper;
    private static final String TAG = "BookServiceActivity";
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PrefManager prefManager;
    /**
     * Assigned only in onCreateOptionsMenu and read again by onBackPressed and the query listener.
     */
    private SearchView searchView;
    /**
     * Shows the remarks returned from RemarksActivity; an empty label blocks Next when no service
     * is selected.
     */
    private TextView lblProblemDesc;
    private Toolbar toolbar;
    /**
     * Anchor for the red tooltip shown when Next is pressed with nothing selected and no
     * description.
     */
    private ImageView imgEdit;
    /**
     * Ties the RemarksActivity launch in listenerProblemDesc to onActivityResult; results with any
     * other code are ignored.
     */
    private static final int REQUEST_CODE_PROBLEM_DESC = 381;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Sets up the toolbar, then creates the helpers that init() depends on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_service);
        Utils.initStatusBar(this);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Book a service");
        // The toolbar becomes the support action bar first so the up button can be turned on; the
        // null check skips that when no bar is available.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // prefManager, dbHelper and layoutManager must exist before init() runs, because init
        // reads preferences, clears the table and sets the layout manager.
        prefManager = new PrefManager(BookServiceActivity.this);
        dbHelper = new DbHelper(BookServiceActivity.this);
        layoutManager = new LinearLayoutManager(BookServiceActivity.this);
        // Runs after setContentView so the font is applied to views that already exist.
        new Calligrapher(this).setFont(this, "EncodeSans-Regular.ttf", true);
        init();

    }

    @SuppressLint({"SetTextI18n", "CheckResult"})
    private void init()
    {
        // Binds every view used by the listeners and panel helpers; linearProblemDesc and the car
        // labels are needed only here, so they stay local.
        recyclerView = findViewById(R.id.recyclerViewBookService);
        listView = findViewById(R.id.listViewBookService);
        linearNext = findViewById(R.id.linearScheduleOrderService);
        linearError = findViewById(R.id.linearError);
        linearProgress = findViewById(R.id.linearProgress);
        relativeLayout = findViewById(R.id.relativeMain);
        lblErrorMsg = findViewById(R.id.lblErrorMsg);
        LinearLayout linearProblemDesc = findViewById(R.id.linearProblemDescMain);
        lblProblemDesc = findViewById(R.id.lblProblemDecBookService);
        imgEdit = findViewById(R.id.imgEdit);
        TextView lblCarName = findViewById(R.id.lblCarName);
        TextView lblFuelType = findViewById(R.id.lblFuelType);
        ImageView imgCar = findViewById(R.id.imgCar);
        // Every visit to this screen starts with these booking keys removed from preferences.
        prefManager.clearPrefByKey("Remarks");
        prefManager.clearPrefByKey("PromoCodeId");
        prefManager.clearPrefByKey("AmcId");
        prefManager.clearPrefByKey("GrandTotal");
        prefManager.clearPrefByKey("RoundOff");

        // Builds the subtitle from three preference values, for example "AB12 | Petrol | Red".
        String strfuel = prefManager.getCurrentVehicleRegNo() + " | " + prefManager.getCurrentVehicleFuelType() + " | " + prefManager.getCurrentVehicleColor();
        lblFuelType.setText(strfuel);
        lblCarName.setText(prefManager.getCurrentVehicleName());
        try
        {
            // Chooses the vehicle image: a type containing "Four" loads the photo with a car
            // placeholder; otherwise a non-empty color loads the photo with a bike placeholder; an
            // empty color shows only the car placeholder.
            if (prefManager.getCurrentVehicleType().contains("Four"))
            {
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.ic_car_placeholder);
                requestOptions.error(R.drawable.ic_car_placeholder);
                Glide.with(this).load(prefManager.getCurrentVehiclePhoto()).apply(requestOptions).into(imgCar);
            } else
            {
                if (!prefManager.getCurrentVehicleColor().equalsIgnoreCase(""))
                {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_bike_placeholder);
                    requestOptions.error(R.drawable.ic_bike_placeholder);
                    Glide.with(this).load(prefManager.getCurrentVehiclePhoto()).apply(requestOptions).into(imgCar);
                } else
                {
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.ic_car_placeholder);
                    requestOptions.error(R.drawable.ic_car_placeholder);
                    Glide.with(this).load(R.drawable.ic_car_placeholder).apply(requestOptions).into(imgCar);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_car_placeholder);
            requestOptions.error(R.drawable.ic_car_placeholder);
            Glide.with(this).load(R.drawable.ic_car_placeholder).apply(requestOptions).into(imgCar);

        }

        // recyclerView gets the layout manager here; later in this class it serves only as the
        // anchor view for snackbars.
        recyclerView.setLayoutManager(layoutManager);
        // Empties the selection table so each visit starts with no services selected; listenerNext
        // and the adapter callbacks read and write this table.
        dbHelper.deleteTable("Services");
        linearNext.setOnClickListener(listenerNext);
        linearProblemDesc.setOnClickListener(listenerProblemDesc);
        // Waits 3000 ms on the main thread, then checks connectivity once. When offline only a
        // snackbar is shown and no request is retried, so the panels stay as the layout set them.
        listView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (new ConnectionDetector(BookServiceActivity.this).isInternetConnected())
                {
                    initWsForBookService();
                } else
                {
                    Snackbar.make(recyclerView, "Please check your internet connection", Snackbar.LENGTH_SHORT).show();
                }
            }
        }, 3000);
    }

    /**
     * Opens SelectedServiceListActivity when at least one service is stored or a problem
     * description has been entered; otherwise shows a hint on the edit icon.
     */
    private View.OnClickListener listenerNext = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (dbHelper.getServiceList().size() > 0)
            {
                BookServiceActivity.this.startActivity(new Intent(BookServiceActivity.this, SelectedServiceListActivity.class));
            } else
            {
                // TextUtils.isEmpty covers both null and zero-length text, so remarks from
                // onActivityResult are enough to proceed.
                if (!TextUtils.isEmpty(lblProblemDesc.getText()) && !lblProblemDesc.getText().equals(""))
                {
                    BookServiceActivity.this.startActivity(new Intent(BookServiceActivity.this, SelectedServiceListActivity.class));
                } else
                {
                    // The tooltip is anchored on imgEdit with a red background and appears above
                    // it.
                    final Tooltip tooltip = new Tooltip.Builder(imgEdit).setText("You must have to add your problem description if you do not want to go with mentioned services.").setBackgroundColor(Color.parseColor("#ff0000")).setTextColor(Color.WHITE).setGravity(Gravity.TOP).setCornerRadius(getResources().getDimension(R.dimen.five)).show();
                    // The Handler is created on the main thread, so the dismiss runs there three
                    // seconds later; the isShowing check skips a tooltip that is already gone.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // Hide the hint again after 3 seconds
                            if (tooltip.isShowing())
                            {
                                tooltip.dismiss();
                            }
                        }
                    }, 3000);
                }
            }
        }
    };

    /**
     * Starts RemarksActivity for a result; the entered text arrives in onActivityResult under
     * REQUEST_CODE_PROBLEM_DESC.
     */
    private View.OnClickListener listenerProblemDesc = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent RemarksIntent = new Intent(BookServiceActivity.this, RemarksActivity.class);
            startActivityForResult(RemarksIntent, REQUEST_CODE_PROBLEM_DESC);
        }
    };

    /**
     * Clears the list, detaches the old adapter so stale rows disappear, shows the progress panel
     * and sends the request asynchronously; every outcome ends in hideProgress or showError.
     */
    private void initWsForBookService()
    {
        listBookService.clear();
        listView.setAdapter(null);
        showProgress();
        Retrofit retrofit = APIClient.getClient("https://203.0.113.10/ServiceApi/API/");
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // Sends the current vehicle's type list id with the fixed "AppServiceList" argument.
        Call<ResponseBody> call = apiInterface.getBookService(prefManager.getCurrentVehicleTypeTextListId(), "AppServiceList");
        call.enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response)
            {
                Log.d(TAG, "initWsForBookService onResponse: " + response.code());
                // The outer switch is on the HTTP status; only HTTP 200 goes on to the inner
                // switch on the body's own "status" field, and only "200" there fills the list.
                switch (response.code())
                {
                    case HttpURLConnection.HTTP_OK:
                        try
                        {
                            if (response.body() != null)
                            {
                                // The body is read once into a string before parsing.
                                String jsonData = response.body().string();
                                JSONObject jsonObject = new JSONObject(jsonData);
                                String strStatus = jsonObject.getString("status");
                                switch (strStatus)
                                {
                                    case "200":
                                        // Expects
                                        // {"status":"200","result":[{"Text","TextListId","Text2","Rate"},
                                        // ...]}; a missing key makes getString throw
                                        // JSONException, which aborts the loop and shows the
                                        // generic error panel.
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            JSONObject jsonObjectPojo = jsonArray.getJSONObject(i);
                                            String serviceName = jsonObjectPojo.getString("Text");
                                            String serviceId = jsonObjectPojo.getString("TextListId");
                                            String strServiceDesc = jsonObjectPojo.getString("Text2");
                                            String strRate = jsonObjectPojo.getString("Rate");
                                            // When Utils.isEmpty returns an empty string for the
                                            // rate, the service gets "0.00", so a blank "Rate"
                                            // still yields a usable price string.
                                            if (Utils.isEmpty(strRate, "").equals(""))
                                            {
                                                strRate = "0.00";
                                            }
                                            BookService bookSrv = new BookService(serviceId, serviceName, strServiceDesc, strRate);
                                            listBookService.add(bookSrv);
                                        }
                                        // A new adapter is built for every response; its callbacks
                                        // write the user's selection into the local table instead
                                        // of keeping it in memory.
                                        bookServiceListAdapter = new BookServiceListAdapter(BookServiceActivity.this, listBookService, new BookServiceInterface()
                                        {
                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onServiceSelected(String SeviceId, String ServiceName, String ServiceDesc, String ServiceRate)
                                            {
                                                // Changing a selection needs an active vehicle id;
                                                // with an empty id a dialog offers to open
                                                // MyVehicleActivity instead.
                                                if (!prefManager.getCurrentVehicleId().equalsIgnoreCase(""))
                                                {
                                                    // getServiceCount guards against duplicate rows when
                                                    // the same service is selected again.
                                                    if (dbHelper.getServiceCount(SeviceId) == 0)
                                                    {
                                                        if (Utils.isEmpty(ServiceRate, "").equals(""))
                                                        {
                                                            ServiceRate = "0.00";
                                                        }
                                                        dbHelper.insertService(SeviceId, ServiceName, ServiceDesc, ServiceRate);
                                                    }
                                                } else
                                                {
                                                    // The buttons live in a custom view, so their
                                                    // listeners are attached after build() so that the
                                                    // final dialog reference exists for dismiss(); Add
                                                    // dismisses and opens MyVehicleActivity, Cancel only
                                                    // dismisses.
                                                    View view = LayoutInflater.from(BookServiceActivity.this).inflate(R.layout.layout_dialog_buttons, null);
                                                    final MaterialStyledDialog.Builder dialogBuilder = new MaterialStyledDialog.Builder(BookServiceActivity.this);
                                                    dialogBuilder.setTitle(view.getResources().getString(R.string.no_active_vehicle));
                                                    dialogBuilder.setDescription(view.getResources().getString(R.string.active_vehicle_desc));
                                                    dialogBuilder.setHeaderColor(R.color.ggreen);
                                                    dialogBuilder.setIcon(R.drawable.ic_warning);
                                                    dialogBuilder.withIconAnimation(true);
                                                    dialogBuilder.setCancelable(true);
                                                    dialogBuilder.setCustomView(view);
                                                    final TextView PositiveDialogButton = view.findViewById(R.id.lblPositiveDialog);
                                                    final TextView NegativeDialogButton = view.findViewById(R.id.lblNegativeDialog);
                                                    PositiveDialogButton.setText("Add");
                                                    NegativeDialogButton.setText("Cancel");
                                                    final MaterialStyledDialog dialog = dialogBuilder.build();
                                                    PositiveDialogButton.setOnClickListener(new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            dialog.dismiss();
                                                            BookServiceActivity.this.startActivity(new Intent(BookServiceActivity.this, MyVehicleActivity.class));
                                                        }
                                                    });

                                                    NegativeDialogButton.setOnClickListener(new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                }
                                            }

                                            @SuppressLint("SetTextI18n")
                                            @Override
                                            public void onServiceRemoved(String SeviceId, String ServOption, String ServiceDesc, String ListPrice)
                                            {
                                                if (!prefManager.getCurrentVehicleId().equalsIgnoreCase(""))
                                                {
                                                    dbHelper.removeService(SeviceId);
                                                } else
                                                {
                                                    View view = LayoutInflater.from(BookServiceActivity.this).inflate(R.layout.layout_dialog_buttons, null);
                                                    final MaterialStyledDialog.Builder dialogBuilder = new MaterialStyledDialog.Builder(BookServiceActivity.this);
                                                    dialogBuilder.setTitle(view.getResources().getString(R.string.no_active_vehicle));
                                                    dialogBuilder.setDescription(view.getResources().getString(R.string.active_vehicle_desc));
                                                    dialogBuilder.setHeaderColor(R.color.ggreen);
                                                    dialogBuilder.setIcon(R.drawable.ic_warning);
                                                    dialogBuilder.withIconAnimation(true);
                                                    dialogBuilder.setCancelable(true);
                                                    dialogBuilder.setCustomView(view);
                                                    final TextView PositiveDialogButton = view.findViewById(R.id.lblPositiveDialog);
                                                    final TextView NegativeDialogButton = view.findViewById(R.id.lblNegativeDialog);
                                                    PositiveDialogButton.setText("Add");
                                                    NegativeDialogButton.setText("Cancel");
                                                    final MaterialStyledDialog dialog = dialogBuilder.build();
                                                    PositiveDialogButton.setOnClickListener(new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            dialog.dismiss();
                                                            BookServiceActivity.this.startActivity(new Intent(BookServiceActivity.this, MyVehicleActivity.class));

                                                        }
                                                    });

                                                    NegativeDialogButton.setOnClickListener(new View.OnClickListener()
                                                    {
                                                        @Override
                                                        public void onClick(View v)
                                                        {
                                                            dialog.dismiss();
                                                        }
                                                    });

                                                    dialog.show();
                                                }
                                            }
                                        });
                                        // The adapter is attached even for an empty result; the
                                        // size check below decides which panel shows.
                                        listView.setAdapter(bookServiceListAdapter);

                                        // A successful response with zero items shows the error
                                        // panel with "No Services found !!" instead of an empty
                                        // list.
                                        if (listBookService.size() > 0)
                                        {
                                            hideProgress();
                                        } else
                                        {
                                            showError("No Services found !!");
                                        }
                                        break;
                                    // Status "209" and any other status are handled the same way,
                                    // showing the server's "message"; if that key is missing,
                                    // getString throws and the JSONException branch runs.
                                    case "209":
                                        showError(jsonObject.getString("message"));
                                        Toast.makeText(BookServiceActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        showError(jsonObject.getString("message"));
                                        Toast.makeText(BookServiceActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                        break;

                                }
                            } else
                            {
                                // An HTTP 200 with no body is treated as a server failure.
                                showError("Server is not in connection.Please Try Again Later.");
                                Toast.makeText(BookServiceActivity.this, "Server is not in connection.Please Try Again Later.", Toast.LENGTH_SHORT).show();

                            }
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(BookServiceActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            showError("Server is not in connection.Please Try Again Later.");
                            Toast.makeText(BookServiceActivity.this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // HTTP 400 and every other non-200 code get the same generic error panel and
                    // snackbar.
                    case HttpURLConnection.HTTP_BAD_REQUEST:
                        showError("Server is not in connection.Please Try Again Later.");
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;

                    default:
                        showError("Server is not in connection.Please Try Again Later.");
                        Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
                        break;
                }
            }

            // Runs when no HTTP response arrives, for example a network failure, and shows the
            // same message as the error codes.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t)
            {
                showError("Server is not in connection.Please Try Again Later.");
                Snackbar.make(recyclerView, "Server is not in connection.Please Try Again Later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Inflates the search menu and wires the SearchView: expanding it hides the up button and
     * turns the toolbar white, and closing it restores both.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_search, menu);
        MenuItem item = menu.findItem(R.id.app_bar_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint("Search Here..");
        // Integer.MAX_VALUE removes the width limit so the expanded field can span the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // Restores the up button and the primary toolbar color; returning false lets SearchView go
        // on with its default close handling.
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onClose()
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                toolbar.setBackgroundColor(Color.WHITE);
            }
        });


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String Query)
            {
                searchView.clearFocus();
                if (listBookService.toString().contains(Query))
                {
                    bookServiceListAdapter.getFilter().filter(Query);
                } else
                {
                    Toast.makeText(BookServiceActivity.this, "No Match found", Toast.LENGTH_LONG).show();
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // Filters on every keystroke; the null check covers typing before the first
                // successful response has built the adapter.
                if (bookServiceListAdapter != null) bookServiceListAdapter.getFilter().filter(newText);
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up button finishes the activity; "Remarks" is cleared on that path and on every other
     * menu item before default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            prefManager.clearPrefByKey("Remarks");
            return true;
        }
        prefManager.clearPrefByKey("Remarks");
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading state: only the progress panel is visible.
     */
    private void showProgress()
    {
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.GONE);
    }

    /**
     * Content state: only the main layout is visible.
     */
    private void hideProgress()
    {
        linearError.setVisibility(View.GONE);
        linearProgress.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: only the error panel is visible, with msg as its text.
     */
    private void showError(String msg)
    {
        linearError.setVisibility(View.VISIBLE);
        linearProgress.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);
        lblErrorMsg.setText(msg);
    }

    /**
     * Accepts only REQUEST_CODE_PROBLEM_DESC with RESULT_OK; the "BundleAddress" extra is saved as
     * remarks and shown, which then lets Next proceed without a selected service.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PROBLEM_DESC && resultCode == RESULT_OK)
        {
            assert data != null;
            String remarks = data.getStringExtra("BundleAddress");
            prefManager.setRemarks(remarks);
            lblProblemDesc.setText(remarks);

        }
    }


    /**
     * A first Back collapses an expanded SearchView; only when it is already iconified does Back
     * leave the screen. searchView is set in onCreateOptionsMenu.
     */
    @Override
    public void onBackPressed()
    {
        if (!searchView.isIconified())
        {
            searchView.setIconified(true);

        } else
        {
            super.onBackPressed();
        }


    }
}
