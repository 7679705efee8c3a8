/*
 * Shows a full-screen screen that hosts a ChangeBackgroundFragment for the image whose string is
 * passed in the "selectedImage" extra. The image string is stored in a static field that other
 * code can read. On creation it also sets up a hidden toolbar, asks for storage write permission
 * with request code 1, and adds the fragment unless one with the same tag already exists. The
 * permission callbacks only log. The screen closes with RESULT_OK on back or home, and also closes
 * when a request with code 4022 comes back with RESULT_OK.
 */
package org.renvavel.docscanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.scanlibrary.common.BaseActivity;

import garbedor.document.scanner.converter.R;

import java.util.ArrayList;

import org.renvavel.docscanner.helper.Utils;
import org.renvavel.docscanner.permissions.PermissionResultCallback;
import org.renvavel.docscanner.permissions.PermissionUtils;
import org.renvavel.docscanner.permissions.Permissions;

public class RemoveBackgroundPreviewActivity extends BaseActivity implements PermissionResultCallback {

    /**
     * Tag used both to add the fragment and to look it up again, so a recreated activity reuses
     * the fragment the FragmentManager restored instead of stacking a second copy.
     */
    private final String PREVIEW_FRAGMENT = "preview_fragment";
    RelativeLayout content;
    ChangeBackgroundFragment changeBackgroundFragment;
    FragmentManager fragmentManager;
    Context context;
    Utils utils;
    Toolbar toolbar;
    Activity activity;
    /**
     * Static, so it outlives this instance and is overwritten on every onCreate; it holds null
     * when the intent carries no "selectedImage" extra.
     */
    public static String selectedRemoveBackImageUri;
    PermissionUtils permissionUtilityClass;
    Permissions permissions;
    String key = "";

    /**
     * Permissions passed to check_permission; filled once in onCreate with the single storage
     * write permission.
     */
    ArrayList<String> permissionsArraylist = new ArrayList<>();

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
        setContentView(R.layout.preview_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        content = findViewById(R.id.content);
        // Any exception in the steps below is printed and swallowed, so a failure part way leaves
        // the later steps, such as adding the fragment or requesting permission, not done.
        try {

            context = this;
            activity = this;

            utils = new Utils(context);
            permissionUtilityClass = new PermissionUtils(this);
            permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions = new Permissions(context, activity);
            // An empty builder produces a VM policy with no checks enabled, replacing whatever VM
            // policy was installed before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            selectedRemoveBackImageUri = getIntent().getStringExtra("selectedImage");

            initLayout();


            fragmentManager = getSupportFragmentManager();
            // After a configuration change the FragmentManager has already restored the fragment
            // under this tag, so the null check below adds a new one only on a first launch.
            changeBackgroundFragment = (ChangeBackgroundFragment) fragmentManager
                    .findFragmentByTag(PREVIEW_FRAGMENT);
            if (changeBackgroundFragment == null) {
                changeBackgroundFragment = new ChangeBackgroundFragment();
                fragmentManager.beginTransaction()
                        .add(R.id.content, changeBackgroundFragment, PREVIEW_FRAGMENT)
                        .commit();
            }

            utils.updateNewStartTime();
            getPermissions();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getPermissions() {
        // The last argument is the request code, 1, which comes back unchanged in the
        // PermissionGranted, PartialPermissionGranted, PermissionDenied and NeverAskAgain
        // callbacks.
        permissionUtilityClass.check_permission(
                permissionsArraylist,
                getResources().getString(R.string.storage_permisson_msg),
                1);
    }

    @Override
    public void onBackPressed() {
        Intent mIntent = new Intent();
        // The result must be set before the activity finishes, which super.onBackPressed does, or
        // the caller will not receive RESULT_OK.
        setResult(RESULT_OK, mIntent);
        super.onBackPressed();
        finish();
    }


    private void initLayout() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from the static DocumentsListActivity.key, but the bar is hidden a few
        // lines later, so it is not shown while hidden.
        toolbar.setTitle(DocumentsListActivity.key);

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed just above; without
        // setSupportActionBar these calls would have no bar to act on.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().hide();
    }

    public void replaceView() {


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 4022:
                if (resultCode == Activity.RESULT_OK) {
                    // The work runs on AsyncTask's shared background executor. setResult is called
                    // there, and finish is posted back to the UI thread, so the result is already
                    // set when the activity closes.
                    AsyncTask.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent mIntent = new Intent();
                                setResult(RESULT_OK, mIntent);
                                System.gc();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        finish();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // Home/Up behaves exactly like Back, which also returns RESULT_OK to the caller.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Opens the settings flow of CommonBaseActivity, selected by flowType 2, with a
            // slide-in-from-right transition.
            Intent intent = new Intent(getApplicationContext(), CommonBaseActivity.class);
            intent.putExtra("flowType", 2);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }


    @Override
    public void onClick(View v) {
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the raw result to permissionUtilityClass, which was built with this activity in
        // onCreate.
        permissionUtilityClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void PermissionGranted(int request_code) {
        Log.i("PERMISSION", "GRANTED");
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code) {
        Log.i("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }
}
