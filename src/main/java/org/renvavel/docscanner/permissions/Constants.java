/*
 * Holds the permission names, request codes and log tag used for runtime permission requests, and
 * the SharedPreferences file name. permissionAllowed is a mutable static flag.
 */
package org.renvavel.docscanner.permissions;

public class Constants {
    public static final String TAG_EXCEPTION = "Exception Log ";
    public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    public static final String MY_WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 20;
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 21;


    public static boolean permissionAllowed = false;
    public static final String USER_PREFERENCES = "UserPrefs";

}
