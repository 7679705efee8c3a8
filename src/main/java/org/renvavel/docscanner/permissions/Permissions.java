/*
 * Checks and requests one runtime permission at a time, using PrefrenceUtil to remember for each
 * permission whether it was asked before. The request is sent on the first ask, or while the
 * system would still show a rationale; otherwise a toast sends the user to the app settings. The
 * context argument is not kept.
 */
package org.renvavel.docscanner.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permissions {
    private Activity activity;

    public Permissions(Context context, Activity activity) {
        this.activity = activity;
    }

    // true when granted; else asks for it, unless the user refused it for good (then points to the app settings)
    public boolean checkPermission(String permission, String prefsName, int code) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The rationale check is false both before the first ask and after a permanent refusal, so
        // the stored first-time flag tells those two cases apart.
        if (PrefrenceUtil.isFirstTimeAskingPermission(activity, permission, prefsName)
                || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The flag is cleared before the request, so after a later refusal with never ask
            // again, checks end in the toast branch.
            PrefrenceUtil.firstTimeAskingPermission(activity, permission, false, prefsName);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, code);
        } else {
            Toast.makeText(activity, "Please allow the permission in the app settings.", Toast.LENGTH_LONG).show();
        }
        return false;
    }
}
