/*
 * Narrows the helper RecyclerTouchListener's constructor to a RecyclerClick_Listener and passes
 * all three arguments unchanged to the superclass.
 */
package org.renvavel.docscanner.toolbar_actionmode_demo;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener extends org.renvavel.docscanner.helper.RecyclerTouchListener {

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, RecyclerClick_Listener clickListener) {
        super(context, recyclerView, clickListener);
    }
}
