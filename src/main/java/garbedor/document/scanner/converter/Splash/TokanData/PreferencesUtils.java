/*
 * Thin wrapper that reads and writes strings in the private "TokanData" preferences file; each
 * getInstance call builds a new wrapper over that same file.
 */
package garbedor.document.scanner.converter.Splash.TokanData;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    private SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("TokanData", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getPrefString(String key) {
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
