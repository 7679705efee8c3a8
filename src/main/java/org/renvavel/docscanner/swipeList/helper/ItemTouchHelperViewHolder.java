package org.renvavel.docscanner.swipeList.helper;

/**
 * View holder notified when its item is picked up and released by the ItemTouchHelper.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Called when the item is picked up by a drag or swipe.
     */
    void onItemSelected();

    /**
     * Called when the drag or swipe of the item ends.
     */
    void onItemClear();
}
