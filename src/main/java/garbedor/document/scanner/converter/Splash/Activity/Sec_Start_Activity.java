/*
 * Second start screen: a full-screen view with screenshots blocked, a list of other apps and a
 * start button that moves on to Menu_Activity. The list reuses the url, icon and name lists held
 * statically by First_Start_Activity.
 */
package garbedor.document.scanner.converter.Splash.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.document.scanner.converter.Appdata.Menu_Activity;
import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.Adapter.AppList_Adapter_splash_2;

public class Sec_Start_Activity extends AppCompatActivity implements View.OnClickListener {

    // Menu_Activity shows its Facebook interstitial until the first one is dismissed
    public static boolean firstfb = true;

    Button app_sec_start_btn;
    public RecyclerView app_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_sec_start);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        app_sec_start_btn = findViewById(R.id.app_sec_start_btn);
        app_sec_start_btn.setOnClickListener(this);

        app_list = findViewById(R.id.list_More_Apps);
        app_list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the three static lists of First_Start_Activity as they stand when this
        // screen is created.
        app_list.setAdapter(new AppList_Adapter_splash_2(this, First_Start_Activity.listUrl,
                First_Start_Activity.listIcon, First_Start_Activity.listName));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_sec_start_btn) {
            startActivity(new Intent(this, Menu_Activity.class));
            // Finishing removes this screen from the back stack, so going back from the menu does
            // not return here.
            finish();
        }
    }
}
