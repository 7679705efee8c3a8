/*
 * Edits the "passcode" entry of the "settingPref" preferences: Save stores Encryptor.getSHA1 of
 * the typed PIN, Remove deletes the entry, and either one closes the host activity. Both buttons
 * share one onClick, which tells them apart by identity.
 */
package org.renvavel.docscanner.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.scanlibrary.common.BaseFragment;
import com.scanlibrary.main.AppLockListener;
import com.scanlibrary.utils.Encryptor;

import garbedor.document.scanner.converter.R;

/**
 * Sets or removes the app lock PIN
 */
public class PasscodeFragment extends BaseFragment {

    private EditText passcodeEt;
    private Button savePasscodeBtn, removePasscodeBtn;
    SharedPreferences sharedpreferences;

    public PasscodeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.applock_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedpreferences = getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE);
        passcodeEt = view.findViewById(R.id.passcodeEt);
        savePasscodeBtn = view.findViewById(R.id.savePasscodeBtn);
        savePasscodeBtn.setOnClickListener(this);
        removePasscodeBtn = view.findViewById(R.id.removePasscodeBtn);
        removePasscodeBtn.setOnClickListener(this);
        // With no stored PIN there is nothing to remove, so the remove button is hidden.
        if (!sharedpreferences.contains("passcode")) {
            removePasscodeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Any other view falls through with no edits, yet the empty editor is still applied and
        // the screen still closes.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        if (view.equals(savePasscodeBtn)) {
            // The blank check trims, but getSHA1 gets the text exactly as typed, so " 1234 " and
            // "1234" are stored differently.
            if (passcodeEt.getText().toString().trim().equals("")) {
                showToast("Please enter PIN");
                return;
            }
            editor.putString("passcode", Encryptor.getSHA1(passcodeEt.getText().toString()));
            // Only saving sets this static flag; removing the PIN leaves it as it was.
            AppLockListener.unlocked = true;
        } else if (view.equals(removePasscodeBtn)) {
            editor.remove("passcode");
        }
        // apply writes asynchronously, so the activity can finish without waiting for the disk.
        editor.apply();
        hideKeyboard();
        getActivity().finish();
    }

    @Override
    public void setupActionbar() {
        super.setupActionbar();
        getBaseActivity().getmActionBar().show();
        getBaseActivity().getmActionBar().setTitle(getResources().getString(
                R.string.applock_title));
        getBaseActivity().getmActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides send and reset from the host's menu, when the menu has them.
        if (menu.findItem(R.id.send) != null) {
            menu.findItem(R.id.send).setVisible(false);
        }

        if (menu.findItem(R.id.reset) != null) {
            menu.findItem(R.id.reset).setVisible(false);
        }
    }

    @Override
    public void setTAG(String mTAG) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
