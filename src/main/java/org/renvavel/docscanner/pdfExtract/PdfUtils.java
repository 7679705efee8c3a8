/*
 * Renders PDF pages to bitmaps with Pdfium, counts pages with iText, and saves a bitmap as a
 * scaled JPEG file. The bitmap returned by getBitmap is passed to createNewImage, which sends it
 * through MediaStore: it inserts the image, reads it back, scales it with
 * SaveImageUtils.scaleDown, then deletes the temporary entry before writing the file. The file
 * name depends on the static PdfSelectActivity.imageListSize, and the JPEG quality depends on
 * Common.pdfQuality. The Context given to the constructor is used for Pdfium and the content
 * resolver.
 */
package org.renvavel.docscanner.pdfExtract;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.itextpdf.text.io.RandomAccessSourceFactory;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.RandomAccessFileOrArray;
import com.scanlibrary.utils.BitmapUtils;
import com.scanlibrary.utils.Common;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.renvavel.docscanner.helper.SaveImageUtils;

public class PdfUtils {

    Context context;

    public PdfUtils(Context context) {
        this.context = context;
    }


    public static ParcelFileDescriptor openFile(File file) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }


    /**
     * Returns null if opening or rendering throws an IOException. Otherwise it returns a bitmap
     * with the page drawn over its whole area.
     */
    public Bitmap getBitmap(File file, int pageNum) {

        Bitmap bitmap = null;

        try {

            PdfiumCore pdfiumCore = new PdfiumCore(context);
            PdfDocument pdfDocument = pdfiumCore.newDocument(openFile(file));
            try {
                pdfiumCore.openPage(pdfDocument, pageNum);
                // The size is fixed and does not follow the page's aspect ratio, so the page is
                // stretched to 2200x3400.
                final int width = 2200;
                final int height = 3400;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pdfiumCore.renderPageBitmap(pdfDocument, bitmap, pageNum, 0, 0,
                        width, height);
            } finally {
                // Runs even when opening or rendering the page fails, so the document is always
                // closed once it has been created.
                pdfiumCore.closeDocument(pdfDocument);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }


        return bitmap;
    }


    /**
     * Returns 0 when the file can't be read or parsed, because every exception is caught and count
     * keeps its starting value.
     */
    public int efficientPDFPageCount(File file) {
        int count = 0;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // Reads through a random-access source instead of loading the whole file, and passes
            // an empty owner password.
            PdfReader reader = new PdfReader(new RandomAccessFileOrArray(new RandomAccessSourceFactory().createSource(raf)), new byte[0]);
            count = reader.getNumberOfPages();
            reader.close();
        } catch (Exception e) {
            // log error by default
            e.printStackTrace();
        }
        return count;
    }

    public Uri getImageUri(Context inContext, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Adds a MediaStore entry titled "Title". The caller must remove it afterwards, as
        // createNewImage does.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Returns true once the JPEG is written and false on any exception. For example, with
     * imageListSize 3, pageNum 2 and time 14:05:09, the name is "IMG_42140509.jpg".
     */
    public boolean createNewImage(Bitmap bitmap, int pageNum, String storageDir) {
        try {
            Uri uri = getImageUri(context, bitmap);
            Bitmap bm= MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            bitmap= SaveImageUtils.scaleDown(bm,500,true);
            // The decoded copy is already held in bm, so the temporary MediaStore entry can go.
            context.getContentResolver().delete(uri,null,null);

            File imgDir = new File(storageDir);
            // A failed mkdirs is only logged. The FileOutputStream below then throws, and the
            // method returns false.
            if (!imgDir.exists()) {
                if (imgDir.mkdirs()) {
                    Log.d("", "Successfully created the parent dir:" + imgDir.getName());
                } else {
                    Log.d("", "Failed to create the parent dir:" + imgDir.getName());
                }
            }

            Date today = Calendar.getInstance().getTime();
            int month = BitmapUtils.getMonth(today);
            int day = BitmapUtils.getDay(today);

            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            // Gives a six-digit time, for example "140509".
            String fileTime = df.format(today).replace(":", "");


            String imageName;

            if (PdfSelectActivity.imageListSize > 0) {
                imageName = "IMG_" + (PdfSelectActivity.imageListSize + 1) + pageNum + fileTime + ".jpg";
            } else
                imageName = "IMG_" + month + day + fileTime + String.format("%03d", pageNum) + ".jpg";


            File imageFile = new File(imgDir, imageName);

            // Removes a file with the same name, so a second save within the same second replaces
            // it.
            if (imageFile.exists()) {
                imageFile.delete();
            }
            Log.i("LOAD", storageDir + imageName);
            FileOutputStream fos = new FileOutputStream(imageFile);
             // A pdfQuality of 1 gives 90 and 2 gives 50. Zero or any other value keeps 75.
             int quality = 75;    //default
            if (Common.pdfQuality != 0) {
                if (Common.pdfQuality == 1)
                    quality = 90;
                else if (Common.pdfQuality == 2)
                    quality = 50;
            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
