/*
 * Stores and reads a boolean for each permission name in a private SharedPreferences file named by
 * the caller. The read returns true until a value has been stored for that permission, and the
 * write uses apply, which saves asynchronously.
 */
package org.renvavel.docscanner.permissions;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefrenceUtil {

    public static void firstTimeAskingPermission(Context context, String permission, boolean isFirstTime, String preferencesName){
        SharedPreferences sharedPreference = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        sharedPreference.edit().putBoolean(permission, isFirstTime).apply();
    }

    public static boolean isFirstTimeAskingPermission(Context context, String permission, String preferencesName){
        return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean(permission, true);
    }
}
