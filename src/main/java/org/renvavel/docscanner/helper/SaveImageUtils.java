/*
 * Decodes an image from a content Uri and can shrink it to the resolution picked in settings. It
 * then writes the image as a JPEG file, at a quality chosen by a level code. scaleDown can also be
 * used on its own and keeps the aspect ratio.
 */
package org.renvavel.docscanner.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;

import garbedor.document.scanner.converter.R;

public class SaveImageUtils {

    Context context;

    public SaveImageUtils(Context context) {
        this.context = context;
    }

    /**
     * Saves the image of the uri as a page: scaled by the "image_resolution" setting
     * and written as JPEG at the quality of pdfQuality (0 medium, 1 high, 2 low).
     */
    public void saveMulitpleImage(Uri uri, int pdfQuality, String imageName, String imagePath) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // The bitmap is fully decoded before the stream is closed. A null bitmap from a failed
            // decode ends in the catch below.
            in.close();

            int resolution = context.getSharedPreferences("settingPref", Context.MODE_PRIVATE).getInt("image_resolution", 0);
            // Index 0 keeps the decoded size; any other index picks the entry at that position of
            // image_resolution_items.
            if (resolution > 0) {
                // the entries read "768 * 1280": the page's longer side is scaled to the larger number
                String entry = context.getResources().getStringArray(R.array.image_resolution_items)[resolution];
                // For "768 * 1280", the split gives " 1280", which is trimmed and parsed to
                // 1280.0. A 2000x3000 page gets ratio min(0.64, 0.4267) and becomes 853x1280.
                bitmap = scaleDown(bitmap, Float.parseFloat(entry.split("\\*")[1].trim()), true);
            }

            // Any pdfQuality other than 1 or 2 keeps 75.
            int quality = 75;
            if (pdfQuality == 1) {
                quality = 90;
            } else if (pdfQuality == 2) {
                quality = 50;
            }
            FileOutputStream out = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
            Log.i("SaveImageUtils", "saved " + imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The factor is the smaller of the two side ratios, so the larger side becomes maxImageSize
     * and the aspect ratio holds. Smaller images are enlarged too: 600x800 with 1280 gives ratio
     * 1.6 and 960x1280. filter selects filtered, smoother scaling.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }
}
