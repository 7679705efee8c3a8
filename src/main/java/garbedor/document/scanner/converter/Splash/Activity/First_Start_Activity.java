/*
 * The startup screen. On the first run it sends an app token once, and it fills a three-column
 * grid of other apps from JSON cached in preferences. setAppInList compares the cache timestamp
 * with the current time. Under six hours, or when offline, it shows the cache. Otherwise
 * callApiForApplist fetches on a new thread, stores the response and timestamp, and calls
 * setAppInList again, which then finds fresh data and shows it. The three static lists are shared
 * through the class and refilled together. The start button opens Sec_Start_Activity, shows an
 * interstitial and finishes. The back button does nothing.
 */
package garbedor.document.scanner.converter.Splash.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.Adapter.AppList_Adapter_splash_1;
import garbedor.document.scanner.converter.Splash.TokanData.CallAPI;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;
import garbedor.document.scanner.converter.Splash.TokanData.PreferencesUtils;
import garbedor.document.scanner.converter.Splash.TokanData.SendAppToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class First_Start_Activity extends AppCompatActivity implements View.OnClickListener  {
    ImageView app_first_start_btn;

    /**
     * These three static lists run in parallel: index i of each describes the same app.
     * showMoreApps clears and refills all three together.
     */
    public static ArrayList<String> listUrl = new ArrayList<String>();
    public static ArrayList<String> listIcon = new ArrayList<String>();
    public static ArrayList<String> listName = new ArrayList<String>();
    static SharedPreferences.Editor editor;
    public RecyclerView app_list;
    private PreferencesUtils pref;
    /**
     * Holds "" before the first run, "0" once the first run is recorded and "1" once SendAppToken
     * has been started.
     */
    private String gm;
    private SharedPreferences sp;

    private long diffMills = 0;

    private int totalHours;
    /**
     * Set by the first successful fetch. It stops showMoreApps from fetching again when the new
     * data has an empty array or does not parse. Without it, fetch, setAppInList and showMoreApps
     * could call each other without end.
     */
    private boolean isAlreadyCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_first__start);

        // FLAG_SECURE blocks screenshots and hides the window content in recent-app previews.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        bind();

        // Static, so it outlives any one instance. It is emptied on every create.
        mResults.clear();
        pref = PreferencesUtils.getInstance(this);
        setStoreToken(getResources().getString(R.string.app_name));

        setAppInList();

    }

    int startCount = 0;

    private void bind() {
        app_first_start_btn = findViewById(R.id.app_first_start_btn);
        app_first_start_btn.setOnClickListener(this);

        app_list = findViewById(R.id.grid_More_Apps);
        GridLayoutManager layoutManager1;
        layoutManager1 = new GridLayoutManager(First_Start_Activity.this, 3, GridLayoutManager.VERTICAL, false);
        app_list.setLayoutManager(layoutManager1);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.app_first_start_btn)
        {
            Intent  mainIntent = new Intent(this, Sec_Start_Activity.class);
            First_Start_Activity.this.startActivity(mainIntent);
            // The interstitial is requested after the next screen has been started and before this
            // one finishes.
            Splash_Activity.showAdmobInterstitial1();

            First_Start_Activity.this.finish();
        }
    }


    @Override
    public void onBackPressed() {

    }

    public static ArrayList<String> mResults = new ArrayList<>();


    private void setStoreToken(String app_name) {

        // Preferences are stored in a file named after the package.
        sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        gm = sp.getString("gm", "");
        // Only the very first run finds the key missing and marks it as "0".
        if (startCount == 0 && gm.equals("")) {
            SharedPreferences.Editor editor = sp.edit();

            // first run: token not yet sent
            editor.putString("gm", "0");

            // commit changes
            editor.commit();
            gm = sp.getString("gm", "");
        }
        // When the device is offline, "gm" stays "0", so a later launch with a connection sends
        // the token.
        boolean isInternetCon = isOnline();
        if (isInternetCon) {
            try {

                // The flag is set to "1" as soon as the task starts, without waiting for its
                // result, so the token is sent at most once.
                if (gm.equals("0")) {

                    new SendAppToken(getApplicationContext()).execute(app_name);
                    editor = sp.edit();
                    editor.putString("gm", "1");
                    editor.commit();
                }
            } catch (Exception e) {

            }

        }
    }

    private void setAppInList() {

        Calendar c = Calendar.getInstance();
        // Uses the same pattern as setTimeForApp, so the stored string can be parsed back. The
        // precision is one second.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String formattedDate = simpleDateFormat.format(c.getTime());

        String strDate = pref.getPrefString("time_of_get_app_splash");


        try {
            Date d1 = simpleDateFormat.parse(formattedDate);
            // If the stored time does not parse, the catch sets totalHours to 0. The cache is then
            // treated as fresh, and showMoreApps fetches by itself when it has no JSON.
            Date d2 = simpleDateFormat.parse(strDate);

            diffMills = d1.getTime() - d2.getTime();
            // Integer division drops partial hours. For example, 21,540,000 ms (5 h 59 m) gives 5,
            // which still counts as fresh.
            totalHours = (int) (diffMills / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        // A negative value, such as after the clock was moved back, also leads to a refresh when
        // online.
        if (totalHours >= 0 && totalHours < 6) {
            showMoreApps();
        } else {
            if (isOnline())
                callApiForApplist();
            else
                showMoreApps();

        }

    }

    private void showMoreApps() {

        String splash1_json = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(splash1_json)) {
            try {
                JSONObject jsonObject = new JSONObject(splash1_json);

                // optString returns "" for a missing key, so the Glob link keeps its current value
                // unless the JSON provides one that is not empty.
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Glob.acc_link = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Glob.privacy_link = jsonObject.optString("privacy_link");
                }
                // getJSONArray throws when "data" is missing. The catch below then fetches if no
                // fetch has succeeded yet.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    listIcon.clear();
                    listName.clear();
                    listUrl.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        String photo_name = json.getString("application_name");
                        String photo_link = json.getString("application_link");
                        String photo_icon = json.getString("icon");

                        System.out.println("photo_name -" + photo_name);
                        System.out.println("photo_link -" + photo_link);
                        System.out.println("photo_icon -" + photo_icon);

                        Log.e(" data ", "photo_name -" + photo_name);
                        Log.e(" data ", "photo_link -" + photo_link);
                        Log.e(" data ", "photo_icon -" + photo_icon);

                        // The icon field is a file name, joined to the base URL under "images/".
                        String icon = Glob.base_url + "images/" + photo_icon;
                        listIcon.add(icon);
                        listName.add(photo_name);
                        listUrl.add(photo_link);
                    }
                    AppList_Adapter_splash_1 adapterApp = new AppList_Adapter_splash_1(First_Start_Activity.this, listUrl, listIcon, listName);
                    // This can be reached from the fetch thread through onSuccess, so the adapter
                    // is set on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            app_list.setAdapter(adapterApp);
                        }
                    });
                } else {
                    if (!isAlreadyCall)
                        callApiForApplist();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (!isAlreadyCall)
                    callApiForApplist();
            }
        } else {
            callApiForApplist();
        }
    }

    private void callApiForApplist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onFailure and onCancelled do nothing, so a failed fetch leaves the grid as it
                // was.
                CallAPI.callGet("", "splash_27/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String response) {
                        isAlreadyCall = true;
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);

                        pref.setPrefString("splash1_json", response);
                        // The timestamp is saved before setAppInList runs again. That call then
                        // sees zero hours and reads the cache instead of fetching once more.
                        setTimeForApp();
                        setAppInList();

                    }

                    @Override
                    public void onFailure(int code, String desc) {

                    }

                    @Override
                    public void onCancelled() {
                    }
                });
            }
        }).start();
    }

    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

        String formattedDate = simpleDateFormat.format(c.getTime());

        pref.setPrefString("time_of_get_app_splash", formattedDate);
    }


    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


}
