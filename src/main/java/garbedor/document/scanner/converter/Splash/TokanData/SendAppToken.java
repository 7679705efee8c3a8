/*
 * Runs CallAPI.callGet on a background thread with caching off, building the query from the first
 * execute argument and the device's ANDROID_ID. Only failures leave a trace, in the log; the task
 * returns nothing to the caller.
 */
package garbedor.document.scanner.converter.Splash.TokanData;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// sends this install's token (the device id) with the app's name to the app-list server
public class SendAppToken extends AsyncTask<String, Void, Void> {

    private Context context;

    public SendAppToken(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... strings) {
        String token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // execute must be given at least one string, the app name; String.valueOf turns a null
            // ANDROID_ID into the text "null". For example, "Doc Scan" is encoded as "Doc+Scan".
            String params = "app_name=" + URLEncoder.encode(strings[0], "UTF-8")
                    + "&token=" + URLEncoder.encode(String.valueOf(token), "UTF-8");
            CallAPI.callGet(params, "app_token/" + Glob.appID, false, new CallAPI.ResultCallBack() {
                @Override
                public void onSuccess(int code, String response) {
                }

                @Override
                public void onFailure(int code, String desc) {
                    // A code of -1 here means an I/O error, not an HTTP status.
                    Log.e("SendAppToken", code + " " + desc);
                }

                @Override
                public void onCancelled() {
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
}
