/*
 * Drives the system camera app in a loop: takePhoto reserves a fresh timestamped file and passes
 * its content URI to the capture intent, and onActivityResult records the path and starts the next
 * capture. photoFile and imageList are the shared state, and both go through the saved-instance
 * bundle so that a recreated activity still knows where the pending photo is being written.
 */
package org.camerax;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.scanlibrary.utils.Common;

import java.io.File;
import java.util.ArrayList;

import garbedor.document.scanner.converter.R;

/**
 * Batch camera: takes photos with the device's camera one after another until the user taps done,
 * then returns their paths in the "imageList" extra.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 1;

    /**
     * Paths of the captured pages in capture order; a cancelled capture adds nothing.
     */
    ArrayList<String> imageList = new ArrayList<>();
    /**
     * The file that the pending capture writes to; each takePhoto call replaces it.
     */
    File photoFile;
    TextView countTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerax_activity);
        countTv = findViewById(R.id.cameraxCountTv);
        countTv.setText(getString(R.string.scan_pages_taken, 0));
        findViewById(R.id.cameraxCaptureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        findViewById(R.id.cameraxDoneBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putStringArrayListExtra("imageList", imageList);
                // With no pages, the caller gets RESULT_CANCELED, but the empty list is still
                // attached.
                setResult(imageList.isEmpty() ? RESULT_CANCELED : RESULT_OK, data);
                finish();
            }
        });
        // Only a fresh start opens the camera at once; after recreation, the state is restored
        // instead, so a camera result that arrives later still finds photoFile.
        if (savedInstanceState == null) {
            takePhoto();
        } else {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            imageList = savedInstanceState.getStringArrayList("imageList");
            countTv.setText(getString(R.string.scan_pages_taken, imageList.size()));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
        outState.putStringArrayList("imageList", imageList);
    }

    private void takePhoto() {
        new File(Common.IMAGE_DIR_PATH).mkdirs();
        photoFile = new File(Common.IMAGE_DIR_PATH, Common.IMAGE_NAME + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes straight into photoFile through a FileProvider URI, whose
        // authority comes from the content_provide_path string.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.content_provide_path), photoFile));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            imageList.add(photoFile.getPath());
            countTv.setText(getString(R.string.scan_pages_taken, imageList.size()));
            // straight on to the next page; cancelling the camera comes back to this screen
            takePhoto();
        } else {
            // A cancelled or failed capture leaves the reserved file behind, so it is deleted, and
            // the loop stops until the user taps capture again.
            photoFile.delete();
        }
    }
}
