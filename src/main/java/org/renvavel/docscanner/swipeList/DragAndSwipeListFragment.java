/*
 * Shows DocumentsListActivity.imagesList in a vertical list whose rows can be dragged and swiped.
 * An ItemTouchHelper built on SimpleItemTouchHelperCallback handles those gestures. The fragment
 * passes itself to the adapter as the OnStartDragListener, so the adapter can ask it to start a
 * drag. updateRecylerView redraws the list after changes made elsewhere.
 */
package org.renvavel.docscanner.swipeList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garbedor.document.scanner.converter.R;

import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.swipeList.adapter.DragAndSwipeRecyclerListAdapter;
import org.renvavel.docscanner.swipeList.helper.OnStartDragListener;
import org.renvavel.docscanner.swipeList.helper.SimpleItemTouchHelperCallback;

public class DragAndSwipeListFragment extends Fragment implements OnStartDragListener {

    RecyclerView recyclerView;
    private ItemTouchHelper mItemTouchHelper;
    DragAndSwipeRecyclerListAdapter adapter;

    public DragAndSwipeListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.document_list_recylerview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built on the activity's static imagesList, with this fragment as its drag
        // listener.
        adapter = new DragAndSwipeRecyclerListAdapter(getActivity(), this, DocumentsListActivity.imagesList);
        recyclerView = view.findViewById(R.id.recyclerViewLayout);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // mItemTouchHelper is set only here, so onStartDrag must not run before the view is
        // created.
        mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void updateRecylerView() {
        // adapter is null until onViewCreated, so a call before then does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
