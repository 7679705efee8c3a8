/*
 * Three seek bars for brightness, contrast and saturation, each mapped from its integer progress
 * to the value the listener gets on every change, with edit started and completed sent as a drag
 * begins and ends. resetControls returns the bars to neutral values and does so only once the view
 * exists.
 */
package com.scanlibrary.finalScanActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import garbedor.document.scanner.converter.R;

public class EditImageFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    EditImageFragmentListener listener;

    SeekBar seekBarBrightness;
    SeekBar seekBarContrast;
    SeekBar seekBarSaturation;

    public void setListener(EditImageFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image, container, false);
        seekBarBrightness = view.findViewById(R.id.seekbar_brightness);
        seekBarContrast = view.findViewById(R.id.seekbar_contrast);
        seekBarSaturation = view.findViewById(R.id.seekbar_saturation);

        // brightness -100..100, contrast 1.0..3.0, saturation 0..3.0
        seekBarBrightness.setMax(200);
        seekBarContrast.setMax(20);
        seekBarSaturation.setMax(30);
        // Runs before the change listeners are attached, so setting the start values reports
        // nothing.
        resetControls();

        seekBarBrightness.setOnSeekBarChangeListener(this);
        seekBarContrast.setOnSeekBarChangeListener(this);
        seekBarSaturation.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener == null) {
            return;
        }
        if (seekBar == seekBarBrightness) {
            // Progress 0..200 becomes -100..100, so 130 gives 30.
            listener.onBrightnessChanged(progress - 100);
        } else if (seekBar == seekBarContrast) {
            // Progress 0..20 becomes 1.0..3.0, so 5 gives 0.1 x 15 = 1.5.
            listener.onContrastChanged(.10f * (progress + 10));
        } else if (seekBar == seekBarSaturation) {
            // Progress 0..30 becomes 0..3.0, so 10 gives 1.0.
            listener.onSaturationChanged(.10f * progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onEditStarted();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onEditCompleted();
        }
    }

    public void resetControls() {
        // Null before onCreateView has run, when there are no bars to reset; later, each bar whose
        // value changes reports its neutral value through onProgressChanged: brightness 0,
        // contrast 1.0, saturation 1.0.
        if (seekBarBrightness != null) {
            seekBarBrightness.setProgress(100);
            seekBarContrast.setProgress(0);
            seekBarSaturation.setProgress(10);
        }
    }

    public interface EditImageFragmentListener {
        void onBrightnessChanged(int brightness);

        void onSaturationChanged(float saturation);

        void onContrastChanged(float contrast);

        void onEditStarted();

        void onEditCompleted();
    }
}
