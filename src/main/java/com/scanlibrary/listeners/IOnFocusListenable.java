/*
 * Callback contract that is told whether the window has just gained or lost focus.
 */
package com.scanlibrary.listeners;

public interface IOnFocusListenable {
    public void onWindowFocusChanged(boolean hasFocus);

}
