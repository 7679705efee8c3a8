/*
 * Checks a group of runtime permissions, requests only the missing ones, and sorts the system's
 * answer into four callbacks: all granted, some granted, denied but askable again, and denied for
 * good. The constructor casts the one Context to both Activity and PermissionResultCallback, so it
 * must be given an Activity that implements the callback, or a ClassCastException is thrown. The
 * Activity has to pass its own onRequestPermissionsResult on to this class for the answer to
 * arrive.
 */
package org.renvavel.docscanner.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

// Asks for the permissions that are missing and reports the answer to the Activity's PermissionResultCallback.
public class PermissionUtils {
    private Activity activity;
    private PermissionResultCallback permissionResultCallback;

    public PermissionUtils(Context context) {
        this.activity = (Activity) context;
        this.permissionResultCallback = (PermissionResultCallback) context;
    }

    // true when all are granted; else asks for the missing ones (explaining why with dialogContent if they were refused before)
    public boolean check_permission(ArrayList<String> permissions, String dialogContent, final int requestCode) {
        final ArrayList<String> missing = new ArrayList<>();
        boolean refusedBefore = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // shouldShowRequestPermissionRationale is true after a refusal where the user did
                // not choose never to be asked again, so one such permission is enough to show the
                // explanation dialog.
                refusedBefore |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (refusedBefore) {
            new AlertDialog.Builder(activity).setMessage(dialogContent).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
                        }
                    }).setNegativeButton("Cancel", null).show();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        // false only means a request may have started; the answer comes later through
        // onRequestPermissionsResult.
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> granted = new ArrayList<>();
        boolean askAgain = false;
        // grantResults pairs with permissions by index.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                askAgain = true;
            }
        }
        // An empty permissions array, which the system passes when the request is interrupted,
        // goes to PermissionDenied and not to PermissionGranted.
        if (permissions.length > 0 && granted.size() == permissions.length) {
            permissionResultCallback.PermissionGranted(requestCode);
        } else if (granted.size() > 0) {
            // Example: storage granted and camera refused leads here, with a list holding only
            // storage.
            permissionResultCallback.PartialPermissionGranted(requestCode, granted);
        } else if (askAgain || permissions.length == 0) {
            permissionResultCallback.PermissionDenied(requestCode);
        } else {
            // Reached when nothing was granted and no refused permission can be asked again, so
            // each refusal was marked never ask again.
            permissionResultCallback.NeverAskAgain(requestCode);
        }
    }
}
