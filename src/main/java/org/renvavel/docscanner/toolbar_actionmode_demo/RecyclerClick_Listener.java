package org.renvavel.docscanner.toolbar_actionmode_demo;

import org.renvavel.docscanner.helper.RecyclerTouchListener;

// the same click and long-click callbacks as helper.RecyclerTouchListener.ClickListener
public interface RecyclerClick_Listener extends RecyclerTouchListener.ClickListener {
}
