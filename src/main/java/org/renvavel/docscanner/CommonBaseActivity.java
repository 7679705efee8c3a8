/*
 * Single-fragment host: onCreate picks the fragment from the flowType extra and adds it under the
 * COMMON_FRAGMENT tag into commonBaseContent. It also lets that fragment adjust the shared
 * common_base_menu. The toolbar becomes the support action bar before any fragment is added.
 */
package org.renvavel.docscanner;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.scanlibrary.common.BaseActivity;

import garbedor.document.scanner.converter.R;

import org.renvavel.docscanner.fragment.CompressToFixedValueFragment;
import org.renvavel.docscanner.fragment.PasscodeFragment;
import org.renvavel.docscanner.fragment.RotateFragment;
import org.renvavel.docscanner.fragment.SettingsFragment;

/**
 * Hosts one screen, chosen by the "flowType" extra: 2 settings, 4 app lock, 5 rotate, 6 compress.
 */
public class CommonBaseActivity extends BaseActivity {

    private final String COMMON_FRAGMENT = "common_fragment";
    FragmentManager fragmentManager;
    Toolbar toolbar;

    public void onEventCapture(String data) {
        try {
            Bundle extraParams = new Bundle();

            extraParams.putString(data, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        fragmentManager = getSupportFragmentManager();
        // After a configuration change, the fragment manager restores the tagged fragment itself,
        // so adding another here would stack two copies.
        if (fragmentManager.findFragmentByTag(COMMON_FRAGMENT) == null) {
            Fragment fragment = null;
            // A missing extra reads as 0, and 0 or any value other than 2, 4, 5 or 6 leaves the
            // content area empty.
            switch (getIntent().getIntExtra("flowType", 0)) {
                case 2:
                    fragment = new SettingsFragment();
                    break;
                case 4:
                    fragment = new PasscodeFragment();
                    break;
                case 5:
                    fragment = new RotateFragment();
                    break;
                case 6:
                    fragment = new CompressToFixedValueFragment();
                    break;
            }
            if (fragment != null) {
                // This flag makes the fragment's onPrepareOptionsMenu run, so it can hide items of
                // the shared menu on its own screen.
                fragment.setHasOptionsMenu(true);
                fragmentManager.beginTransaction()
                        .add(R.id.commonBaseContent, fragment, COMMON_FRAGMENT)
                        .commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_base_menu, menu);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes this screen instead of navigating to a parent activity.
        finish();
        return true;
    }

    @Override
    public void replaceView() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onClick(View v) {
    }
}
