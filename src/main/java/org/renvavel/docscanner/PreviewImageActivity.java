/*
 * Full-screen host for a single PreviewFragment. The starting position and image path from the
 * intent are copied into public static fields, which any class can read without a reference to
 * this activity.
 */
package org.renvavel.docscanner;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.scanlibrary.common.BaseActivity;

import garbedor.document.scanner.converter.R;

import org.renvavel.docscanner.fragment.PreviewFragment;

/**
 * Pages of the open folder in a pager (PreviewFragment), starting at "selectedPos" / "selectedImage".
 */
public class PreviewImageActivity extends BaseActivity {

    private final String PREVIEW_FRAGMENT = "preview_fragment";
    public static int selectedPos = 0;
    /**
     * Each launch overwrites both fields, so values from an earlier launch do not linger; a
     * missing "selectedImage" extra sets null, not this empty default.
     */
    public static String selectedImageUri = "";
    PreviewFragment previewFragment;
    FragmentManager fragmentManager;

    public void onEventCapture(String data) {
        try {
            Bundle extraParams = new Bundle();

            extraParams.putString(data, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_image_activity);
        // Hides the status bar while the preview is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        selectedPos = getIntent().getIntExtra("selectedPos", 0);
        selectedImageUri = getIntent().getStringExtra("selectedImage");

        fragmentManager = getSupportFragmentManager();
        previewFragment = (PreviewFragment) fragmentManager.findFragmentByTag(PREVIEW_FRAGMENT);
        // A fragment restored after recreation is reused, instead of adding a second copy under
        // the same tag.
        if (previewFragment == null) {
            previewFragment = PreviewFragment.newInstance();
            fragmentManager.beginTransaction()
                    .add(R.id.previewImageContent, previewFragment, PREVIEW_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public void replaceView() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onClick(View v) {
    }
}
