/*
 * Rotation tab whose three buttons forward to rotateLeft, rotateRight or setOriginalRotation on
 * the parent fragment.
 */
package com.scanlibrary.finalScanActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import garbedor.document.scanner.converter.R;

public class RotateFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rotate_image, container, false);
        view.findViewById(R.id.rotateLeftBtn).setOnClickListener(this);
        view.findViewById(R.id.rotateRightBtn).setOnClickListener(this);
        view.findViewById(R.id.rotateOriginalBtn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // the scan result screen that shows this tab
        ScanFinshedResultActivity host = (ScanFinshedResultActivity) getParentFragment();
        if (v.getId() == R.id.rotateLeftBtn) {
            host.rotateLeft();
        } else if (v.getId() == R.id.rotateRightBtn) {
            host.rotateRight();
        } else {
            host.setOriginalRotation();
        }
    }
}
