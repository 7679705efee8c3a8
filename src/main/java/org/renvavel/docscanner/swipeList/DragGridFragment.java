/*
 * Shows the shared static DocumentsListActivity.imagesList as a grid of page thumbnails that the
 * user can reorder by dragging. onViewCreated creates the grid adapter with this fragment as its
 * drag listener, then wraps the adapter in a SimpleItemTouchHelperCallback and attaches the
 * resulting ItemTouchHelper to the grid. When a cell is long-pressed, the adapter calls
 * onStartDrag, which hands the holder to that helper. Because the adapter reads the static list
 * directly, other code that changes the list calls updateRecylerView to redraw the grid.
 */
package org.renvavel.docscanner.swipeList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.document.scanner.converter.R;

import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.listener.ToolbarCallback;
import org.renvavel.docscanner.swipeList.adapter.DragAndDropGridAdapter;
import org.renvavel.docscanner.swipeList.helper.OnStartDragListener;
import org.renvavel.docscanner.swipeList.helper.SimpleItemTouchHelperCallback;

public class DragGridFragment extends Fragment implements  OnStartDragListener {

    RecyclerView recyclerView;
    /**
     * Created in onViewCreated; onStartDrag relies on it, so drags can only start once the view
     * exists.
     */
    private ItemTouchHelper mItemTouchHelper;
    ToolbarCallback toolbarCallback;
    DragAndDropGridAdapter adapter;
    private ActionMode mActionMode;
    public static DragGridFragment newInstance() {
        return new DragGridFragment();
    }

    public DragGridFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.document_list_recylerview_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter takes its rows from the static list shared with DocumentsListActivity, so
        // edits made there show up after a notify.
        adapter = new DragAndDropGridAdapter(getActivity(), this, DocumentsListActivity.imagesList);
        recyclerView = view.findViewById(R.id.recyclerViewLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The column count comes from an integer resource, so it can differ by screen
        // configuration without code changes.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.grid_columns)));
        // The callback wraps the adapter so that drag gestures reach its onItemMove, and picking
        // up or dropping a cell reaches its view holder.
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void updateRecylerView(){
        // Does nothing before the view is created (adapter still null) or while the shared list is
        // null.
        if (adapter!=null&&DocumentsListActivity.imagesList !=null){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter on a long-press; the helper then moves the held cell with the
        // finger.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
