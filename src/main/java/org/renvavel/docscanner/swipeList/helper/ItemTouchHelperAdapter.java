package org.renvavel.docscanner.swipeList.helper;

/**
 * Listener for manipulation of the adapter's data set by drag and swipe.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Both positions are adapter positions of the moved item.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * position is the adapter position of the swiped item.
     */
    void onItemDismiss(int position);
}
