package org.renvavel.docscanner.swipeList.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the ItemTouchHelper to start dragging a view holder.
 */
public interface OnStartDragListener {

    /**
     * The holder passed is the one whose drag is to begin.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
