/*
 * Runs the contextual action bar for folders selected in an AlbumsAdapter. It inflates the folder
 * menu, turns the adapter's selected positions into folder names from albumList, and hands those
 * names to a ToolbarCallback for sharing or, after a confirmation dialog, deletion. The selection
 * is read again on every item click. When the mode ends, the adapter's selection is cleared and
 * MainActivity's static setNullToActionMode is called.
 */
package org.renvavel.docscanner.toolbar_actionmode_demo;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import androidx.appcompat.view.ActionMode;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import garbedor.document.scanner.converter.R;

import java.util.ArrayList;

import org.renvavel.docscanner.MainActivity;
import org.renvavel.docscanner.adapter.AlbumsAdapter;
import org.renvavel.docscanner.listener.ToolbarCallback;
import org.renvavel.docscanner.model.Album;

/**
 * Action mode of the folders selected by long press: share or delete them.
 * The ListView variant of the toolbar action mode demo is not used here (listViewAdapter null, isListViewFragment false).
 */
public class Toolbar_ActionMode_Callback implements ActionMode.Callback {
    private Context context;
    private ToolbarCallback toolbarCallback;
    private AlbumsAdapter recyclerViewAdapter;
    private ArrayList<Album> albumList;

    public Toolbar_ActionMode_Callback(Context context, ToolbarCallback toolbarCallback, AlbumsAdapter recyclerViewAdapter, BaseAdapter listViewAdapter, ArrayList<Album> albumList, boolean isListViewFragment) {
        this.context = context;
        this.toolbarCallback = toolbarCallback;
        this.recyclerViewAdapter = recyclerViewAdapter;
        this.albumList = albumList;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.folders_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        final ArrayList<String> folderNames = new ArrayList<>();
        // Entries can be false, hence the valueAt check; each key is used as an index into
        // albumList, so it must be a position of that list. For example, {0: true, 2: false, 3:
        // true} yields the names of albums 0 and 3.
        SparseBooleanArray selected = recyclerViewAdapter.getSelectedIds();
        for (int i = 0; i < selected.size(); i++) {
            if (selected.valueAt(i)) {
                folderNames.add(albumList.get(selected.keyAt(i)).getName());
            }
        }
        int id = item.getItemId();
        if (id == R.id.action_delete) {
            // The names are collected before the dialog, so the callback deletes what was selected
            // when the item was pressed; with cancelable(false) only the buttons close it, and
            // only OK deletes and ends the mode.
            new MaterialDialog.Builder(context).title("Alert").content("Do you really want to delete the selected folders!").positiveText(R.string.OK).negativeText(R.string.CANCEL).cancelable(false).iconRes(R.drawable.ic_dialog_alert).positiveColorRes(R.color.rose).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    for (String name : folderNames) {
                        toolbarCallback.toolbarDeleteClicked(name);
                    }
                    mode.finish();
                }
            }).show();
            return true;
        } else if (id == R.id.action_share) {
            toolbarCallback.toolbarShareClicked(folderNames, context.getString(R.string.app_name));
            mode.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        recyclerViewAdapter.removeSelection();
        MainActivity.setNullToActionMode();
    }
}
