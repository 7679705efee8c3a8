/*
 * Fills a layout with one button per preset filter, built once in onCreateView, and hands that
 * preset's Filter to the listener when its button is tapped. Each preset is a single sub-filter
 * from the photo filters library, except Normal, which has none.
 */
package com.scanlibrary.finalScanActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import garbedor.document.scanner.converter.R;

public class FiltersListFragment extends Fragment {

    FiltersListFragmentListener listener;

    public void setListener(FiltersListFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filters_list, container, false);
        LinearLayout filtersList = view.findViewById(R.id.filtersList);

        // Buttons appear in the order they are added; Normal carries no sub-filters.
        addFilter(filtersList, "Normal", new Filter());
        Filter bright = new Filter();
        // Brightness offsets of +40 and -40 for the Bright and Dark presets.
        bright.addSubFilter(new BrightnessSubFilter(40));
        addFilter(filtersList, "Bright", bright);
        Filter dark = new Filter();
        dark.addSubFilter(new BrightnessSubFilter(-40));
        addFilter(filtersList, "Dark", dark);
        Filter contrast = new Filter();
        contrast.addSubFilter(new ContrastSubFilter(1.5f));
        addFilter(filtersList, "Contrast", contrast);
        Filter vivid = new Filter();
        // Saturation 1.8 strengthens colours; 0 below removes them, giving Mono.
        vivid.addSubFilter(new SaturationSubfilter(1.8f));
        addFilter(filtersList, "Vivid", vivid);
        Filter mono = new Filter();
        mono.addSubFilter(new SaturationSubfilter(0f));
        addFilter(filtersList, "Mono", mono);
        return view;
    }

    /**
     * The click handler captures the Filter, so every tap passes the same instance; taps are
     * ignored while no listener is set.
     */
    private void addFilter(LinearLayout filtersList, String name, final Filter filter) {
        Button button = new Button(getActivity());
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterSelected(filter);
                }
            }
        });
        filtersList.addView(button);
    }

    public interface FiltersListFragmentListener {
        void onFilterSelected(Filter filter);
    }
}
