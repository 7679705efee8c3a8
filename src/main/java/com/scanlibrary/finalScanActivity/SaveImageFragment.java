/*
 * Save tab with a single button that asks the parent result fragment to save the image and close
 * the screen; the cast needs this fragment to be a child of ScanFinshedResultActivity.
 */
package com.scanlibrary.finalScanActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import garbedor.document.scanner.converter.R;

public class SaveImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_image, container, false);
        view.findViewById(R.id.saveImageBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the scan result screen that shows this tab
                ((ScanFinshedResultActivity) getParentFragment()).saveImageAndKillActivity();
            }
        });
        return view;
    }
}
