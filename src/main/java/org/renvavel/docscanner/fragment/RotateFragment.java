/*
 * Shows one stored page image full-screen and lets the user turn it left or right, undo, or leave
 * while saving the result. The file path comes from DocumentsListActivity.imagesList at
 * PreviewImageActivity.selectedPos. onCreateView decodes that path twice, into original and
 * finalImage. Each bottom-navigation press starts an AsyncTask that works out a new cumulative
 * angle from the rotation field and the image's EXIF orientation. The task then turns a freshly
 * decoded bitmap, and onPostExecute stores the result in finalImage. The back key and the home
 * button write finalImage back to the same path through Utils.bitmapToUriConverter; undo finishes
 * without writing.
 */
package org.renvavel.docscanner.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.Utils;
import com.scanlibrary.common.BaseFragment;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.renvavel.docscanner.CommonBaseActivity;
import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.PreviewImageActivity;

/**
 * Both rotate tasks are inner classes, so they read and write this fragment's uri, rotation,
 * exifInterface and finalImage fields directly.
 */
public class RotateFragment extends BaseFragment {
    ImageView rotateView;
    /**
     * original is the image as first decoded and is only used by undo; finalImage is whatever is
     * currently shown and is what back or home saves.
     */
    Bitmap finalImage,original;
    Uri uri;
    /**
     * Left and right presses show the loader before starting a task, and the task's onPostExecute
     * hides it again.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            getFragmentManager();
            if (item.getItemId() == R.id.navigation_left) {
                ((CommonBaseActivity) getActivity()).onEventCapture("navigation_left RotFrag");
                ScanActivity.showLoader("Processing Document...");
                // getBitmap() here is the fragment's own method, so the task receives a new decode
                // of uri and not the bitmap on screen.
                new RotateLeftUpdateTask(getBitmap()).execute();
                return true;
            } else if (item.getItemId() == R.id.navigation_right) {
                ((CommonBaseActivity) getActivity()).onEventCapture("navigation_right RotFrag");
                ScanActivity.showLoader("Processing Document...");
                new RotateRightUpdateTask(getBitmap()).execute();
                return true;
            } else if (item.getItemId() == R.id.navigation_undo) {
                ((CommonBaseActivity) getActivity()).onEventCapture("navigation_undo RotFrag");
                // Undo shows original again and finishes the activity without calling
                // bitmapToUriConverter, so nothing is saved from this screen.
                finalImage = original;
                rotateView.setImageBitmap(finalImage);
                getActivity().finish();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Shared by both tasks; the right task falls back on the last value assigned here when its own
     * read fails.
     */
    ExifInterface exifInterface;
    /**
     * Cumulative angle in degrees (0, 90, 180 or 270) that survives between presses and is stepped
     * by each task.
     */
    int rotation = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.rotate_fragment, container, false);
        try {
            // An index past the end of the list throws here, which the catch below turns into a
            // toast and a finish.
            uri = Uri.fromFile(new File(DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos)));
            getOrignalBitmap();
            rotateView = rootView.findViewById(R.id.rotateView);
            rotateView.setImageBitmap(original);

            // The view has to be focusable and hold focus, or the key listener below never
            // receives the back key.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();

            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Acting only on ACTION_UP means one back press saves once, even though a DOWN
                    // event arrives first.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                        // finish() only schedules the activity's end, so finalImage is still
                        // written to the selected path after it.
                        Utils.bitmapToUriConverter(getActivity(), "temp", finalImage, false, DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                        return true;
                    }
                    return false;
                }
            });

            BottomNavigationView navigation = rootView.findViewById(R.id.navigation);
            navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("Image not found.Please try again later.");
            getActivity().finish();
        }
        return rootView;
    }

    /**
     * Decodes uri twice so original and finalImage come from separate decodes; on IOException the
     * screen shows a toast and finishes.
     */
    private void getOrignalBitmap() {
        try {
            original = Utils.getBitmap(getBaseActivity(), uri);
            finalImage = Utils.getBitmap(getBaseActivity(), uri);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("Image not found.Please try again later.");
            getActivity().finish();
        }
    }

    /**
     * Turns the page left: each press moves rotation one quarter counter-clockwise through the
     * cycle 0, 270, 180, 90, 0.
     */
    class RotateLeftUpdateTask extends AsyncTask<Integer, Integer, Bitmap> {
        Bitmap bitmap;

        public RotateLeftUpdateTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(Integer... integers) {

            try {
                // The bitmap is first passed to bitmapToUriConverter with the selected path, and
                // the returned uri is opened so its EXIF orientation can be read.
                Uri temp_uri = Utils.bitmapToUriConverter(getActivity(), "temp", bitmap, false, DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                InputStream is = getActivity().getContentResolver().openInputStream(temp_uri);
                try {
                    exifInterface = new ExifInterface(is);


                    // The stream is closed as soon as ExifInterface has read it; only the parsed
                    // tags are used after this.
                    if (is != null) is.close();
                    // A ROTATE_90, ROTATE_180 or ROTATE_270 tag overwrites the stored angle; any
                    // other tag value leaves rotation as the last press set it.
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                        rotation = 180;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {

                        rotation = 90;
                    } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {

                        rotation = 270;
                    }

                    Matrix matrix = new Matrix();
                    Bitmap bMapScaled = null;
                    // Example: rotation 0 becomes 270 and the decoded bitmap is turned by 270
                    // degrees; the next press finds 270, sets 180 and turns a new decode by 180.
                    if (rotation == 0) {
                        rotation = 270;
                        matrix.postRotate(rotation);
                        bMapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        bitmap = Bitmap.createBitmap(bMapScaled, 0, 0, bMapScaled.getWidth(), bMapScaled.getHeight(), matrix, true);
                    } else if (rotation == 90) {

                        // Reaching 0 needs no matrix, so a plain new decode of uri is returned and
                        // bMapScaled stays null.
                        rotation = 0;
                        matrix.postRotate(rotation);
                        bitmap = getBitmap();
                    } else if (rotation == 180) {

                        rotation = 90;
                        matrix.postRotate(rotation);
                        bMapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        bitmap = Bitmap.createBitmap(bMapScaled, 0, 0, bMapScaled.getWidth(), bMapScaled.getHeight(), matrix, true);
                    } else if (rotation == 270) {
                        rotation = 180;
                        matrix.postRotate(rotation);
                        bMapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                        bitmap = Bitmap.createBitmap(bMapScaled, 0, 0, bMapScaled.getWidth(), bMapScaled.getHeight(), matrix, true);
                    }


                    // Recycles bMapScaled once createBitmap has produced the turned bitmap from
                    // it; it is null on the branch that reloads.
                    if (bMapScaled != null) {
                        bMapScaled.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (is != null) is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            return bitmap;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                try {
                    finalImage = bitmap;
                    rotateView.setImageBitmap(finalImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("Error! Please try Again!");
            }
            ScanActivity.hideLoader();
        }
    }

    /**
     * Turns the page right: each press moves rotation one quarter clockwise through the cycle 0,
     * 90, 180, 270, 0.
     */
    class RotateRightUpdateTask extends AsyncTask<Integer, Integer, Bitmap> {
        Bitmap bitmap;

        public RotateRightUpdateTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public Bitmap doInBackground(Integer... integers) {

            try {
                Uri temp_uri = Utils.bitmapToUriConverter(getActivity(), "original", bitmap, false, DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                InputStream is = getActivity().getContentResolver().openInputStream(temp_uri);
                try {
                    exifInterface = new ExifInterface(is);
                } finally {
                    if (is != null) is.close();
                }
            } catch (Throwable e) {
                // keep the previously read EXIF data if this one can't be read (none yet: normal orientation)
            }

            // If no EXIF data has been read by either task yet, exifInterface is null and the
            // orientation counts as normal.
            int orientation = exifInterface == null ? ExifInterface.ORIENTATION_NORMAL : exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }


            Matrix matrix = new Matrix();
            Bitmap bMapScaled = null;
            // Example: rotation 90 becomes 180 and a fresh decode is turned by 180; from 270 the
            // next press resets to 0 and reloads without turning.
            if (rotation == 0) {
                rotation = 90;
                matrix.postRotate(rotation);
                bMapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                bitmap = Bitmap.createBitmap(bMapScaled, 0, 0, bMapScaled.getWidth(), bMapScaled.getHeight(), matrix, true);
            } else if (rotation == 90) {
                rotation = 180;
                matrix.postRotate(rotation);
                bMapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                bitmap = Bitmap.createBitmap(bMapScaled, 0, 0, bMapScaled.getWidth(), bMapScaled.getHeight(), matrix, true);
            } else if (rotation == 180) {
                rotation = 270;
                matrix.postRotate(rotation);
                bMapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);
                bitmap = Bitmap.createBitmap(bMapScaled, 0, 0, bMapScaled.getWidth(), bMapScaled.getHeight(), matrix, true);
            } else if (rotation == 270) {

                rotation = 0;
                matrix.postRotate(rotation);
                bitmap = getBitmap();
            }


            if (bMapScaled != null) {
                bMapScaled.recycle();
            }

            return bitmap;
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }


        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Unlike the left task, a null result here leaves the current image in place and shows
            // no toast.
            if (bitmap != null) {
                try {
                    finalImage = bitmap;
                    rotateView.setImageBitmap(finalImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ScanActivity.hideLoader();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only original is recycled here; finalImage is left to the image view and garbage
        // collection.
        if (original != null) original.recycle();
    }

    /**
     * Decodes uri anew on each call and returns null instead of throwing when the decode fails.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = Utils.getBitmap(getActivity(), uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void setupActionbar() {
        super.setupActionbar();
        getBaseActivity().getmActionBar().show();
        getBaseActivity().getmActionBar().setTitle("Rotate");
        getBaseActivity().getmActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The shared menu may lack these items, so each is hidden only if findItem returns it.
        if (menu.findItem(R.id.send) != null) {
            menu.findItem(R.id.send).setVisible(false);
        }
        if (menu.findItem(R.id.reset) != null) {
            menu.findItem(R.id.reset).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            try {
                // Saves only when the list is present, non-empty and has an entry at the selected
                // index; otherwise a toast is shown and the screen stays open.
                if (DocumentsListActivity.imagesList != null && DocumentsListActivity.imagesList.size() > 0 && DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos) != null) {
                    // Unlike the back key, home writes finalImage before it calls finish().
                    Utils.bitmapToUriConverter(getActivity(), "temp", finalImage, false, DocumentsListActivity.imagesList.get(PreviewImageActivity.selectedPos));
                    getActivity().finish();

                } else {

                    showToast("Image not found.Please try again later.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setTAG(String TAG) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
