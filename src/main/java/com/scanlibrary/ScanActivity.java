/*
 * Loads a page image from the camera, the gallery or an existing file path, shows it with four
 * draggable corner handles, warps the chosen quadrilateral into an upright rectangle and adds the
 * result fragment over it. Corner positions are kept in bitmap pixels in points. bitmapToView
 * turns them into handle positions on screen, and its inverse turns drags back into pixels. The
 * static mProgressDialog is shared with other screens, so onCreate keeps the caller's dialog and
 * onDestroy puts it back. savePage and the three colour modes are public helpers that work on a
 * given URI or bitmap.
 */
package com.scanlibrary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.scanlibrary.finalScanActivity.ScanFinshedResultActivity;
import com.scanlibrary.utils.Common;
import com.ytlcomms.ussp.utils.widget.CustomProgressDialog;

import org.renvavel.docscanner.helper.SaveImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import garbedor.document.scanner.converter.R;

/**
 * Scan screen: takes the image (camera, gallery or an existing page), lets the user drag the four
 * corners of the page, straightens that quadrilateral and hands it to ScanFinshedResultActivity.
 */
public class ScanActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /**
     * Loader of whichever screen set it last; showLoader and hideLoader act on it, and both do
     * nothing while it is null.
     */
    public static Dialog mProgressDialog;

    // the loader of the screen that started this one, given back when this one closes
    Dialog callerProgressDialog;
    /**
     * Camera output file, left null for gallery picks and re-crops, so onActivityResult deletes a
     * file only when the camera was used.
     */
    File photoFile;
    /**
     * Full-size image being cropped; null until showCrop decodes it, which placeCorners checks
     * before moving any handle.
     */
    Bitmap bitmap;
    ImageView cropImageView;
    /**
     * Handles in the same order as points, so handle i sits on points[2*i], points[2*i+1].
     */
    View[] corners;
    // corners of the page in bitmap pixels: top left, top right, bottom right, bottom left
    float[] points;

    /**
     * Shows the current shared loader only if one exists and is hidden, so a second call does
     * nothing.
     */
    public static void showLoader(String message) {
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismisses only when showing, so it can be called when no loader is up.
     */
    public static void hideLoader() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity);
        // The caller's loader must be stored before it is replaced, or onDestroy could not restore
        // it.
        callerProgressDialog = mProgressDialog;
        mProgressDialog = new CustomProgressDialog(this);
        cropImageView = findViewById(R.id.cropImageView);
        corners = new View[]{findViewById(R.id.cornerTopLeft), findViewById(R.id.cornerTopRight),
                findViewById(R.id.cornerBottomRight), findViewById(R.id.cornerBottomLeft)};
        // All handles share one listener, which finds a handle's index by its position in corners.
        for (View corner : corners) {
            corner.setOnTouchListener(cornerTouchListener);
        }
        // Re-places the handles after each layout pass of the frame, because the image's on-screen
        // rectangle is only known once it is laid out; before showCrop the call returns at once.
        findViewById(R.id.cropFrame).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                placeCorners();
            }
        });
        findViewById(R.id.cropButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropAndContinue();
            }
        });
        // After recreation only the camera file is restored and no picker is started again; the
        // pending camera or gallery result still arrives through onActivityResult.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            return;
        }
        // A String is the path of an existing page to crop again; the Integer 4 opens the camera;
        // any other Integer opens the gallery.
        Object selectContent = getIntent().getExtras().get("selectContent");
        if (selectContent instanceof String) {
            showCrop(Uri.fromFile(new File((String) selectContent)));
        } else if ((Integer) selectContent == 4) {
            // Creates the scan folder if needed; the name carries the current time in
            // milliseconds, as in scanned_<millis>.jpg, so each capture gets its own file.
            new File(Common.IMAGE_DIR_PATH).mkdirs();
            photoFile = new File(Common.IMAGE_DIR_PATH, Common.IMAGE_NAME + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes into photoFile through a content URI from the FileProvider
            // whose authority is the content_provide_path string.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.content_provide_path), photoFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onDestroy() {
        hideLoader();
        mProgressDialog = callerProgressDialog;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancel or failure from either picker ends the screen as cancelled, after removing
        // the unused camera file.
        if (resultCode != RESULT_OK) {
            if (photoFile != null) {
                photoFile.delete();
            }
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == REQUEST_CAMERA) {
            showCrop(Uri.fromFile(photoFile));
        } else if (requestCode == REQUEST_GALLERY) {
            // Gallery results carry the picked image's URI in the intent data.
            showCrop(data.getData());
        }
    }

    private void showCrop(Uri uri) {
        try {
            // A decoding exception ends the screen as cancelled instead of showing the crop area.
            bitmap = Utils.getBitmap(this, uri);
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Corners start on the full image; for a 1000x800 bitmap they are (0,0), (1000,0),
        // (1000,800), (0,800).
        points = new float[]{0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        cropImageView.setImageBitmap(bitmap);
        findViewById(R.id.cropLayout).setVisibility(View.VISIBLE);
    }

    // maps bitmap pixels to where the image is shown in the crop frame (inset, so the corner handles fit)
    private Matrix bitmapToView() {
        // Drawable bounds passed through the image matrix give the drawn rectangle inside the
        // ImageView; adding the view's left and top moves it into the parent's coordinates.
        RectF shown = new RectF(cropImageView.getDrawable().getBounds());
        cropImageView.getImageMatrix().mapRect(shown);
        shown.offset(cropImageView.getLeft(), cropImageView.getTop());
        Matrix matrix = new Matrix();
        // FILL maps the whole bitmap onto that rectangle: a 1000x800 bitmap drawn at 500x400 with
        // its top left at (20,30) sends (1000,800) to (520,430).
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), shown, Matrix.ScaleToFit.FILL);
        return matrix;
    }

    private void placeCorners() {
        if (bitmap == null) {
            return;
        }
        // The clone keeps points in bitmap pixels while the copy becomes screen positions.
        float[] shown = points.clone();
        bitmapToView().mapPoints(shown);
        for (int i = 0; i < 4; i++) {
            // Subtracting half the handle's size centres the handle on its point.
            corners[i].setX(shown[2 * i] - corners[i].getWidth() / 2f);
            corners[i].setY(shown[2 * i + 1] - corners[i].getHeight() / 2f);
        }
    }

    private final View.OnTouchListener cornerTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only moves are acted on, but returning true for every event, DOWN included, is what
            // keeps the gesture's MOVE events coming to this handle.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int i = Arrays.asList(corners).indexOf(v);
                // The touch relative to the handle plus the handle's position gives it in the
                // parent's coordinates, which the inverted mapping turns into bitmap pixels; with
                // the mapping above, (270,230) becomes (500,400).
                float[] touched = {v.getX() + event.getX(), v.getY() + event.getY()};
                Matrix viewToBitmap = new Matrix();
                bitmapToView().invert(viewToBitmap);
                viewToBitmap.mapPoints(touched);
                // Clamping keeps each corner on the image, so a drag past an edge stops at 0 or at
                // the bitmap's width or height.
                points[2 * i] = Math.max(0, Math.min(bitmap.getWidth(), touched[0]));
                points[2 * i + 1] = Math.max(0, Math.min(bitmap.getHeight(), touched[1]));
                placeCorners();
            }
            return true;
        }
    };

    /**
     * Straight-line length between corner a and corner b, in bitmap pixels.
     */
    private float side(int a, int b) {
        return (float) Math.hypot(points[2 * a] - points[2 * b], points[2 * a + 1] - points[2 * b + 1]);
    }

    // cuts out the quadrilateral of the four corners, straightened to a rectangle
    private void cropAndContinue() {
        // The output takes the longer of each pair of opposite edges: corners (100,50), (900,80),
        // (880,700), (120,650) give top 800.6 and bottom 761.6, so width 801, and left 600.3 and
        // right 620.3, so height 620.
        int width = Math.round(Math.max(side(0, 1), side(3, 2)));
        int height = Math.round(Math.max(side(0, 3), side(1, 2)));
        Matrix matrix = new Matrix();
        // Four point pairs give a perspective mapping that sends each corner to the matching
        // corner of the output rectangle.
        matrix.setPolyToPoly(points, 0, new float[]{0, 0, width, 0, width, height, 0, height}, 0, 4);
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bitmap filtering smooths the resampled pixels.
        new Canvas(cropped).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        Bundle bundle = new Bundle();
        // The crop is written to cropped.jpg in the cache directory, overwriting any earlier crop,
        // and its file URI is handed to the result fragment.
        bundle.putParcelable("scannedResult", Utils.bitmapToUriConverter(this, "cropped", cropped, false));
        ScanFinshedResultActivity fragment = new ScanFinshedResultActivity();
        fragment.setArguments(bundle);
        findViewById(R.id.cropLayout).setVisibility(View.GONE);
        // The result screen is a fragment placed in scanContainer, so this activity stays its
        // host.
        getSupportFragmentManager().beginTransaction().add(R.id.scanContainer, fragment).commit();
    }

    // writes the finished image as the page: over the re-cropped page, or as a new page of the folder
    public void savePage(Uri uri) {
        Object selectContent = getIntent().getExtras().get("selectContent");
        File page;
        // A re-crop overwrites the file it came from.
        if (selectContent instanceof String) {
            page = new File((String) selectContent);
        } else {
            // With newDirectoryName "1", an existing PdfConverter/1 is used; otherwise
            // PdfConverter/New Doc 1 is created.
            File dir = new File(getFilesDir() + "/PdfConverter/" + Common.newDirectoryName);
            if (!dir.exists()) {
                dir = new File(getFilesDir() + "/PdfConverter/New Doc " + Common.newDirectoryName);
                dir.mkdirs();
            }
            // Names use month, day and time down to the second, so two saves within the same
            // second get the same name.
            page = new File(dir, "IMG_" + new SimpleDateFormat("MMddHHmmss").format(new Date()) + ".jpg");
        }
        // Writing, at the quality held in Common.pdfQuality, is left to SaveImageUtils.
        new SaveImageUtils(this).saveMulitpleImage(uri, Common.pdfQuality, page.getName(), page.getPath());
    }

    public Bitmap getMagicColorBitmap(Bitmap bitmap) {
        return colorMode(bitmap, 0);
    }

    public Bitmap getGrayBitmap(Bitmap bitmap) {
        return colorMode(bitmap, 1);
    }

    public Bitmap getBWBitmap(Bitmap bitmap) {
        return colorMode(bitmap, 2);
    }

    // 0 magic colour (contrast and brightness lift), 1 grey (luminance), 2 black and white (threshold)
    private Bitmap colorMode(Bitmap bitmap, int mode) {
        // Returns a new bitmap and leaves the input unchanged.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Integer luminance with weights 0.299, 0.587 and 0.114; pure red (255,0,0) gives 76.
            int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            if (mode == 0) {
                // Magic colour keeps alpha and stretches each channel on its own.
                pixels[i] = Color.argb(Color.alpha(c), lift(Color.red(c)), lift(Color.green(c)), lift(Color.blue(c)));
            } else if (mode == 1) {
                pixels[i] = Color.argb(Color.alpha(c), luminance, luminance, luminance);
            } else {
                // Threshold at 128, so pure red at 76 turns black; the result is fully opaque
                // whatever the input alpha.
                pixels[i] = luminance < 128 ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Scales by 1.9 and shifts down by 80, clamped to 0..255: 42 and below become 0, 100 becomes
     * 110, and 177 and above become 255.
     */
    private static int lift(int value) {
        return Math.max(0, Math.min(255, Math.round(value * 1.9f - 80)));
    }
}
