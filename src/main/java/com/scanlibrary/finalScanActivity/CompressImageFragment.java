/*
 * Shows a quality bar and reports to its listener: started when a drag begins, then the final
 * value and completed when it ends, with nothing sent while the thumb moves. All calls are skipped
 * while no listener is set.
 */
package com.scanlibrary.finalScanActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import garbedor.document.scanner.converter.R;

public class CompressImageFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    CompressImageFragmentListener listener;

    public void setListener(CompressImageFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compress_image, container, false);
        // JPEG quality 0..100 the image is re-encoded at
        SeekBar seekBarCompress = view.findViewById(R.id.seekbar_compress);
        seekBarCompress.setMax(100);
        // Starts at 100, full quality; set before the change listener is attached.
        seekBarCompress.setProgress(100);
        seekBarCompress.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onCompressStarted();
        }
    }

    // compressing is slow, so it is done once the user lets go of the bar
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            // The value is sent first, then completed.
            listener.onCompressionChanged(seekBar.getProgress());
            listener.onCompressCompleted();
        }
    }

    public interface CompressImageFragmentListener {
        void onCompressionChanged(int value);

        void onCompressStarted();

        void onCompressCompleted();
    }
}
