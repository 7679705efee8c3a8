/*
 * Acts as a gate before First_Start_Activity. If the "myper" flag in the "permissiondone"
 * preferences is true, it forwards at once. Otherwise it shows a button that asks for read and
 * write access to external storage through Dexter. The flag is stored and the app moves on only
 * when every requested permission is granted. A denial shows a toast and keeps the user here to
 * try again.
 */
package garbedor.document.scanner.converter.Splash.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import garbedor.document.scanner.converter.R;

import java.util.List;

public class Permissions_Activity extends AppCompatActivity {

    Button permission_done_btn;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_permissions);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        preferences = getApplicationContext().getSharedPreferences("permissiondone", MODE_PRIVATE);
        editor = preferences.edit();

        // Only the stored flag is checked here, not the current permission state. Once the flag is
        // true, this screen always forwards directly.
        if (preferences.getBoolean("myper", false)) {
            startActivity(new Intent(Permissions_Activity.this, First_Start_Activity.class));
            // Finishing means the back button cannot return to this gate.
            finish();
        } else {
            permission_done_btn = findViewById(R.id.permission_done_btn);
            permission_done_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Dexter.withActivity(Permissions_Activity.this).withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // A single denied permission is enough to skip this branch and show
                            // the toast instead.
                            if (report.areAllPermissionsGranted()) {

                                editor = editor.putBoolean("myper",true);
                                editor.commit();
                                editor.apply();
                                startActivity(new Intent(Permissions_Activity.this, First_Start_Activity.class));
                                finish();
                            } else {
                                Toast.makeText(Permissions_Activity.this, "Please Give permission to access This App", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                            // Continuing without a rationale screen lets the system permission
                            // dialog appear again right away.
                            permissionToken.continuePermissionRequest();
                        }
                    }).check();
                }
            });
        }
    }
}
