/*
 * Static helpers for file size text, slicing date and path strings, a network check with an
 * optional alert, and reading, copying, re-encoding and writing bitmaps as JPEG. The two
 * bitmapToUriConverter overloads work as a pair: the short one picks the files or cache directory
 * and builds name.jpg, and the long one writes to that path and returns a file URI.
 */
package com.scanlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public static String fileSize(File file) {
        long size = file.length();
        // Empty or missing files have length 0 and read as 0 B.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = new String[]{"B", "KB", "MB", "GB"};
        // Picks the power of 1024 below the size: 1536 bytes gives group 1 and prints 1.5 KB;
        // sizes past the GB range stay in GB.
        int group = (int) (Math.log10(size) / Math.log10(1024));
        group = Math.min(group, units.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    // "Wed Jan 01 10:00:00 GMT 2020" (Date.toString()) -> "01 Jan 2020"
    public static String splitDate(String date) {
        String[] parts = date.split(" ");
        // Input with fewer than six space-separated parts is returned unchanged.
        if (parts.length < 6) {
            return date;
        }
        // Day, then month, then the last part as the year.
        return parts[2] + " " + parts[1] + " " + parts[parts.length - 1];
    }

    // last part of a path: ".../PdfConverter/Doc" -> "Doc"
    public static String splitName(String name) {
        // A name without a slash is returned whole, since lastIndexOf gives -1.
        return name.substring(name.lastIndexOf("/") + 1);
    }

    // image path -> its file name
    public static String splitImageName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    // file name -> the name without its extension
    public static String splitImageNameTwo(String fileName) {
        int dot = fileName.lastIndexOf(".");
        // dot > 0 keeps names that only start with a dot, such as .jpg, whole; a.b.jpg becomes
        // a.b.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }

    public static boolean isNetworkConnected(Context context, boolean showDialog, int style) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as not connected.
        boolean connected = info != null && info.isConnected();
        if (!connected && showDialog) {
            // The alert uses the given theme style and appears only when asked for; the result is
            // returned either way.
            new AlertDialog.Builder(context, style)
                    .setTitle("No Internet")
                    .setMessage("Please check your internet connection and try again.")
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        return connected;
    }

    public static Bitmap getBitmap(Context context, Uri uri) throws IOException {
        // openInputStream throws for a URI that cannot be opened; data that cannot be decoded
        // gives null instead of an exception.
        return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
    }

    public static Bitmap cloneBitmap(Bitmap bitmap) {
        // Mutable copy in the same pixel config.
        return bitmap.copy(bitmap.getConfig(), true);
    }

    // re-encodes the bitmap as JPEG of the given quality (0-100)
    public static Bitmap bitmapCompress(Context context, Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Round trip through JPEG bytes, so the returned bitmap carries the loss of the chosen
        // quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // writes the bitmap to <files or cache dir>/<name>.jpg; keep = files dir (a result), else cache dir (temporary)
    public static Uri bitmapToUriConverter(Context context, String name, Bitmap bitmap, boolean keep) {
        File dir = keep ? context.getFilesDir() : context.getCacheDir();
        return bitmapToUriConverter(context, name, bitmap, keep, new File(dir, name + ".jpg").getPath());
    }

    // writes the bitmap to the given image path
    public static Uri bitmapToUriConverter(Context context, String name, Bitmap bitmap, boolean keep, String path) {
        File file = new File(path);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Full JPEG quality; a write failure is only printed, and the URI of the path is still
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }
}
