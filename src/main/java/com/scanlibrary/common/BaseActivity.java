/*
 * Base for activities that handle clicks and fragment callbacks: subclasses supply replaceView and
 * the interface methods, and get the toast and keyboard helpers that BaseFragment calls.
 */
package com.scanlibrary.common;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.scanlibrary.listeners.OnFragmentInteractionListener;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnFragmentInteractionListener {

    public abstract void replaceView();

    public ActionBar getmActionBar() {
        return getSupportActionBar();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard() {
        // The keyboard is tied to a focused view's window, so nothing happens when no view has
        // focus.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
