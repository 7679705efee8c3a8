/*
 * Base for fragments hosted by a BaseActivity: onResume calls the setupActionbar hook, which is
 * empty unless overridden, and toasts and keyboard hiding go through the host activity.
 */
package com.scanlibrary.common;

import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.scanlibrary.listeners.IOnFocusListenable;

public abstract class BaseFragment extends Fragment implements View.OnClickListener, IOnFocusListenable {

    public static Typeface typeface;

    public abstract void setTAG(String TAG);

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public BaseActivity getBaseActivity() {
        // The cast needs a BaseActivity host; while the fragment is detached, getActivity gives
        // null.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionbar();
    }

    public void setupActionbar() {
    }

    public void showToast(String message) {
        getBaseActivity().showToast(message);
    }

    public void hideKeyboard() {
        getBaseActivity().hideKeyboard();
    }
}
