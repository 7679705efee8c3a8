/*
 * Activity whose lifecycle events are passed on to one static PageListener. Each override first
 * runs the superclass step, then reports this activity to the matching callback if a listener is
 * registered. The listener is static, so one registration serves every instance. It must be set
 * before onCreate for the creation event to be seen.
 */
package com.scanlibrary.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.scanlibrary.common.BaseActivity;

/**
 * App Lock Main Activity
 */
public class AppLockerActivity extends BaseActivity {
    /**
     * Shared by all instances. While it is null, lifecycle events get only the superclass
     * handling.
     */
    private static PageListener pageListener;

    /**
     * Replaces any earlier listener. Passing null stops further reports.
     */
    public static void setListener(PageListener listener) {
        pageListener = listener;
    }

    @Override
    public void replaceView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pageListener != null) {
            pageListener.onActivityCreated(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pageListener != null) {
            pageListener.onActivityStarted(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageListener != null) {
            pageListener.onActivityResumed(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageListener != null) {
            pageListener.onActivityPaused(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pageListener != null) {
            pageListener.onActivityStopped(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageListener != null) {
            pageListener.onActivityDestroyed(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pageListener != null) {
            pageListener.onActivitySaveInstanceState(this);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

}
