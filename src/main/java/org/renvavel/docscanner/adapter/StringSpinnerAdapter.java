/*
 * Feeds a list of strings to an AdapterView such as a spinner, one TextView row per string from
 * custom_states_list_adapter. getItem always returns null and every id is 0, so callers must read
 * the chosen string from their own list by position.
 */
package org.renvavel.docscanner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import garbedor.document.scanner.converter.R;

import java.util.List;

public class StringSpinnerAdapter extends BaseAdapter {
    Context context;
    List<String> items;
    LayoutInflater inflter;

    public StringSpinnerAdapter(Context applicationContext, List<String> items) {
        this.context = applicationContext;
        this.items = items;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call instead of reusing the view passed in.
        view = inflter.inflate(R.layout.custom_states_list_adapter, null);
        TextView names = view.findViewById(R.id.textView);
        names.setText(items.get(i));
        return view;
    }
}
