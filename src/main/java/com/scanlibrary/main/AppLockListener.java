/*
 * Page lifecycle callbacks, of which only resumed and destroyed act. On resume it raises a
 * full-screen PIN dialog that cannot be cancelled, unless unlocked is already set, no passcode is
 * stored in settingPref, or its own dialog is already up. A matching entry sets the static
 * unlocked, so later resumes skip the prompt while it stays true.
 */
package com.scanlibrary.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.scanlibrary.utils.Encryptor;

import garbedor.document.scanner.converter.R;

/**
 * Shows the PIN entry when a locked activity resumes while a PIN is set and not yet entered
 */
public class AppLockListener implements PageListener {
    public static boolean unlocked = false;
    /**
     * Last dialog raised, kept so a second one is not stacked on it and so it can be dismissed on
     * destroy.
     */
    private Dialog pinDialog;

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        final SharedPreferences sharedpreferences = activity.getSharedPreferences("settingPref", Context.MODE_PRIVATE);
        if (unlocked || !sharedpreferences.contains("passcode") || (pinDialog != null && pinDialog.isShowing())) {
            return;
        }
        pinDialog = new Dialog(activity, R.style.AppTheme);
        pinDialog.setContentView(R.layout.applock_pin_entry_layout);
        pinDialog.setCancelable(false);
        final EditText pinEt = pinDialog.findViewById(R.id.pinEntryEt);
        pinDialog.findViewById(R.id.pinEntryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is run through Encryptor.getSHA1 and compared with the stored value; a
                // null result counts as wrong.
                String passcode = Encryptor.getSHA1(pinEt.getText().toString());
                if (passcode != null && passcode.equals(sharedpreferences.getString("passcode", ""))) {
                    unlocked = true;
                    pinDialog.dismiss();
                } else {
                    // A wrong PIN clears the field and leaves the dialog up, since it cannot be
                    // cancelled.
                    pinEt.setText("");
                    Toast.makeText(activity, "Wrong PIN", Toast.LENGTH_SHORT).show();
                }
            }
        });
        pinDialog.show();
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dismisses the dialog when any activity is destroyed, so a dialog bound to a closing
        // window is not left open.
        if (pinDialog != null && pinDialog.isShowing()) {
            pinDialog.dismiss();
        }
    }
}
