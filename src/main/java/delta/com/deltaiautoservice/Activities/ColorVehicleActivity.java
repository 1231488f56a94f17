/*
 * Lets the user pick a vehicle color from a list fetched from the server, or type a new one, and
 * hands the choice back to the calling activity as its result. onCreate sets up the toolbar and
 * font, then init wires the views and posts a connectivity check that starts initWsForColor. That
 * request runs asynchronously, fills listColor and installs an adapter whose selection callback
 * returns the picked name. The add-color listener checks the typed name against listColor before
 * returning it with a fresh random id. Both paths call setResult(RESULT_OK) before finish, so the
 * caller reads ColorName and ColorId from the returned intent.
 */
package delta.com.deltaiautoservice.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import delta.com.deltaiautoservice.Adapters.ColorVehicleAdapter;
import delta.com.deltaiautoservice.Interface.ApiInterface;
import delta.com.deltaiautoservice.Interface.ColorVehicleInterface;
import delta.com.deltaiautoservice.Pojo.ColorVehicle;
import delta.com.deltaiautoservice.R;
import delta.com.deltaiautoservice.Utils.AppConfig;
import delta.com.deltaiautoservice.Utils.ConnectionDetector;
import delta.com.deltaiautoservice.Utils.Utils;
import delta.com.deltaiautoservice.WebService.APIClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.anwarshahriar.calligrapher.Calligrapher;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ColorVehicleActivity extends AppCompatActivity {
    private static final String TAG="ColorVehicleActivity";
    private ColorVehicleAdapter colorVehicleAdapter;
    /**
     * Filled only by a successful fetch; the add listener compares typed names against it, so
     * before the fetch completes, or after it fails, any non-empty name passes the duplicate
     * check.
     */
    private List<ColorVehicle>listColor=new ArrayList<>();
    private RecyclerView recyclerView;
    private TextInputEditText txtAddColor;
    // 1 when the typed color already exists in the list
    private int flag=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_vehicle);
        Utils.initStatusBar(this);
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.BLACK);
        toolbar.setTitle("Select Color");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Runs after setContentView so the inflated views already exist to receive the font.
        new Calligrapher(this).setFont(this,"EncodeSans-Regular.ttf",true);
        init();
    }

    private void init() {
        recyclerView=findViewById(R.id.recyclerViewColorVehicle);
        TextView lblAddColor=findViewById(R.id.lblAddColor);
        txtAddColor=findViewById(R.id.txtAddColor);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        lblAddColor.setOnClickListener(listnerAddColor);
        final Handler handler=new Handler();
        // The Handler is created on the main thread, so this runnable runs on the main looper
        // after onCreate returns, and the fetch starts once the screen is set up.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ConnectionDetector connectionDetector =new ConnectionDetector(ColorVehicleActivity.this);
                if(connectionDetector.isInternetConnected()){
                    initWsForColor();
                }else{
                    // On this path only a message is shown; nothing retries the fetch, so the list
                    // stays empty while typed colors can still be returned.
                    Snackbar.make(recyclerView,"Please check your internet connection",Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initWsForColor(){
        // The dialog is not cancelable, so every branch in the callbacks below must dismiss it,
        // either directly or through handle.
        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(AppConfig.KEY_LOADING);
        progressDialog.setCancelable(false);
        progressDialog.show();
        APIClient.getClient("https://203.0.113.10/ServiceAPI/API/").create(ApiInterface.class)
                .getColorForVehicle().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                Log.d(TAG, "initWSToGetCities onResponse: "+response.code());
                // The HTTP code is checked first; only a 200 reads the body, whose JSON "status"
                // string then carries the app-level outcome.
                switch (response.code()){
                    case 200:
                        try {
                            if(response.body()!=null){
                                // string() reads the whole body once and can throw IOException,
                                // which is caught below and shown through handle.
                                JSONObject object=new JSONObject(response.body().string());
                                switch (object.getString("status")){
                                    case "200":
                                        JSONArray jsonArray=object.getJSONArray("result");
                                        // Each element must hold "Text" and "TextListId" strings;
                                        // a missing key throws JSONException, ending the loop with
                                        // the earlier items still in listColor and dismissing the
                                        // dialog through handle.
                                        for (int i=0;i<jsonArray.length();i++){
                                            JSONObject objectColor=jsonArray.getJSONObject(i);
                                            String colorName=objectColor.getString("Text");
                                            String colorId=objectColor.getString("TextListId");
                                            ColorVehicle color=new ColorVehicle(colorName,colorId);
                                            listColor.add(color);
                                        }
                                        // The adapter is built only after the loop has filled the
                                        // list; its callback returns the chosen name with an empty
                                        // ColorId, so the parsed TextListId stays in the
                                        // ColorVehicle objects and is not passed back.
                                        colorVehicleAdapter=new ColorVehicleAdapter(ColorVehicleActivity.this, listColor, new ColorVehicleInterface() {
                                            @Override
                                            public void onColorSelected(String colorName) {
                                                Intent intent = new Intent();
                                                intent.putExtra("ColorName",colorName);
                                                intent.putExtra("ColorId","");
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        });
                                        recyclerView.setAdapter(colorVehicleAdapter);
                                        Utils.dismissDialog(progressDialog);
                                        break;
                                    // Status "209" and any other status behave alike: the dialog
                                    // is dismissed and the server's message is shown with a Retry
                                    // action that calls initWsForColor again, opening a new dialog
                                    // and request.
                                    case "209":
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView,object.getString("message"),Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initWsForColor();
                                            }
                                        }).show();
                                        break;
                                    default:
                                        Utils.dismissDialog(progressDialog);
                                        Snackbar.make(recyclerView,object.getString("message"),Snackbar.LENGTH_SHORT).setAction(AppConfig.KEY_RETRY, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                initWsForColor();
                                            }
                                        }).show();
                                        break;
                                }
                            }else{
                                handle(progressDialog,"Server is not in connection.Please Try Again Later.");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            handle(progressDialog, e.getLocalizedMessage());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handle(progressDialog,e.getLocalizedMessage());
                        }
                        break;
                    // Every non-200 HTTP code, listed or not, ends in the same toast with no
                    // retry.
                    case 400:
                    case 404:
                    case 500:
                        handle(progressDialog,"Server is not in connection.Please Try Again Later.");
                        break;
                    default:
                        handle(progressDialog, "Server is not in connection.Please Try Again Later.");
                        break;
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Transport failures such as timeouts end here; the Throwable is neither logged
                // nor shown, only the fixed message.
                handle(progressDialog,"Server is not in connection.Please Try Again Later.");
            }
        });
    }

    private View.OnClickListener listnerAddColor= new View.OnClickListener() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View view) {
            // Example: "  red " trims to "red" and goes on; "   " trims to "" and falls to the
            // else branch with the empty-color message.
            if(!TextUtils.isEmpty(txtAddColor.getText().toString().trim()) && !txtAddColor.getText().toString().trim().equalsIgnoreCase("")){
                flag=0;
                // The match ignores case, so typing "red" when "Red" is listed shows the snackbar
                // and keeps the screen open; the break stops at the first match.
                for(int i=0;i<listColor.size();i++){
                    if(listColor.get(i).getColorName().equalsIgnoreCase(txtAddColor.getText().toString().trim())){
                        Snackbar.make(recyclerView,"Color is already in the list, please select from above.",Snackbar.LENGTH_SHORT).show();
                        flag=1;
                        break;
                    }
                }
                if(flag==0){
                    // Only typed colors get an id, a random UUID string; picks from the list
                    // return an empty ColorId.
                    String colorId=UUID.randomUUID().toString();
                    Intent intent = new Intent();
                    intent.putExtra("ColorName",""+txtAddColor.getText().toString().trim());
                    intent.putExtra("ColorId",""+colorId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }else{
                Snackbar.make(recyclerView,"Color should not be empty", Snackbar.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes without setResult, so the caller gets RESULT_CANCELED and no
            // extras.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Shared by the error paths of initWsForColor: it dismisses the loading dialog and shows a
     * short toast, with no retry action.
     */
    public void handle(ProgressDialog progressDialog,String message){
        Utils.dismissDialog(progressDialog);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
