/*
 * Performs a blocking HTTP GET against Glob.base_url and reports the outcome through a three-way
 * callback: onSuccess below status 400, onFailure at 400 or above and on I/O errors, and
 * onCancelled on an interrupted thread. The request runs on the thread that calls callGet, so
 * callers such as SendAppToken invoke it from a background task.
 */
package garbedor.document.scanner.converter.Splash.TokanData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CallAPI {

    public interface ResultCallBack {
        void onSuccess(int code, String response);

        void onFailure(int code, String desc);

        void onCancelled();
    }

    // GET of Glob.base_url + path (+ "?" + params) on the calling thread
    public static void callGet(String params, String path, boolean useCaches, ResultCallBack callBack) {
        // Thread.interrupted also clears the flag, and a cancelled caller gets onCancelled before
        // any connection is opened.
        if (Thread.interrupted()) {
            callBack.onCancelled();
            return;
        }
        HttpURLConnection connection = null;
        try {
            // For example, params "a=1" and path "x/y" give base_url + "x/y?a=1"; empty params add
            // no "?".
            String url = Glob.base_url + path + (params.isEmpty() ? "" : "?" + params);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Error bodies come from the error stream; if that is null, the loop below reads
            // nothing and the body is empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            String body = out.toString("UTF-8");
            if (code < 400) {
                callBack.onSuccess(code, body);
            } else {
                callBack.onFailure(code, body);
            }
        } catch (IOException e) {
            // Code -1 marks a failure with no HTTP status, such as a refused connection or one of
            // the 15 s timeouts.
            callBack.onFailure(-1, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
