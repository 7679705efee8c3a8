/*
 * Loads the page at RemoveBackgroundPreviewActivity.selectedRemoveBackImageUri once into original,
 * and every move of the seek bar rebuilds result from that untouched copy, so moving the bar back
 * brings pixels back. Save encodes result over the same path and finishes the host with RESULT_OK;
 * Cancel finishes it without setting a result.
 */
package org.renvavel.docscanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import garbedor.document.scanner.converter.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text and background erase of RemoveBackgroundPreviewActivity's page: every pixel lighter than the
 * chosen level turns white (the paper background and faint text); Save writes the page back.
 */
public class ChangeBackgroundFragment extends Fragment {

    ImageView changeBackgroundIv;
    SeekBar backgroundLevelSb;
    /**
     * original is never modified; result is the latest preview and is what Save writes.
     */
    Bitmap original, result;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_background_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        original = BitmapFactory.decodeFile(RemoveBackgroundPreviewActivity.selectedRemoveBackImageUri);
        changeBackgroundIv = view.findViewById(R.id.changeBackgroundIv);
        backgroundLevelSb = view.findViewById(R.id.backgroundLevelSb);
        backgroundLevelSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                whitenBackground(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Builds the first preview from the bar's starting position, so result already exists
        // before Save can be tapped.
        whitenBackground(backgroundLevelSb.getProgress());

        view.findViewById(R.id.changeBackgroundCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        view.findViewById(R.id.changeBackgroundSaveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FileOutputStream out = new FileOutputStream(RemoveBackgroundPreviewActivity.selectedRemoveBackImageUri);
                    // The page is re-encoded as JPEG at quality 100, whatever format the file had
                    // before.
                    result.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Error! Please try Again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void whitenBackground(int level) {
        int width = original.getWidth();
        int height = original.getHeight();
        int[] pixels = new int[width * height];
        original.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Weighted brightness from 0 to 255, using the 0.299/0.587/0.114 luma weights in
            // integer thousandths; alpha is ignored. For example, (200,200,200) gives 200, and
            // (50,100,150) gives (14950+58700+17100)/1000 = 90.
            int grey = (Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000;
            // At level 150, the first pixel turns white and the second stays as it is; level 0
            // whitens every pixel, and any level above 255 leaves the page unchanged.
            if (grey >= level) {
                pixels[i] = Color.WHITE;
            }
        }
        // createBitmap copies the array into a new ARGB_8888 bitmap that replaces the previous
        // preview.
        result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        changeBackgroundIv.setImageBitmap(result);
    }
}
