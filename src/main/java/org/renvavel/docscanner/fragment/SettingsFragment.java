/*
 * Keeps the document scanner's user preferences in the private "settingPref" SharedPreferences
 * file and lets the user view and change them on a settings screen. Once the view exists,
 * onViewCreated opens the preferences and initLayout wires every row and restores labels, toggles
 * and selected indexes from the stored keys. Taps reach onClick, which sends each row to a dialog.
 * Each dialog writes its choice back to the same file, updates the row label and the matching
 * index field, and for PDF quality and size also sets a static field. The index fields link
 * loading and editing: each dialog opens with the stored choice preselected.
 */
package org.renvavel.docscanner.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.scanlibrary.common.BaseFragment;
import com.scanlibrary.utils.Common;

import garbedor.document.scanner.converter.R;

import org.renvavel.docscanner.CommonBaseActivity;
import org.renvavel.docscanner.MainActivity;

/**
 * Registered as the click listener of most rows through setOnClickListener(this), so BaseFragment
 * must supply the View.OnClickListener contract that onClick below fulfils.
 */
public class SettingsFragment extends BaseFragment {

    private TextView defaultColorTv;
    /**
     * Value labels updated both when stored settings load and after each dialog. They are public,
     * so other code can read or set the shown text directly.
     */
    public TextView defaultColorValueTv, pdfQualityValueTv, pdfFormatTv,imageResolutionValueTv,
            pdfPasswordTv,pdfFotterTv ;
     private ToggleButton showpdfPageNoToggleBtn,passcodeToggleBtn, pdfPasscodeToggleBtn;
   private TextView passcodeTv, pdfFotterLabelTv,pdfPageSize;

    /**
     * Selection indexes that mirror the stored ints and are passed as the preselected item of each
     * single-choice dialog. When a key is absent they keep these starting values, so the
     * resolution and colour dialogs open on item 0.
     */
    public int imageResolution = 0;
    public int selectedDefaultColor = 0;
    /**
     * Starts at 1, which the format mapping below shows as "A4", matching the default of 1 used
     * when "pdf_format" is read.
     */
    public int selectedPdfFormat = 1;  // A4
    public int selectedPdfQuality = 0;// Medium
    /**
     * Assigned in onViewCreated; any code that runs before that, including initLayout, would see
     * null.
     */
    SharedPreferences sharedpreferences;
    /**
     * Cache the last footer text and password loaded or saved, and when non-null they override the
     * text passed into the footer and password dialogs.
     */
    String footerText,password;
    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.activity_settings,
                container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before initLayout, because both the restore steps and the toggle listeners read
        // this field.
        sharedpreferences= getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE);
        initLayout(view);
        hideKeyboard();
    }
    /**
     * Looks up every settings view, attaches click handlers, then restores each setting from its
     * stored key in a fixed order. Each restore block runs only when its key exists, so a first
     * launch keeps whatever text and checked state the layout defines.
     */
    private void initLayout(View view) {
        // Any exception here is caught below and printed, and every step after the failing one is
        // skipped, so later rows stay unwired or unrestored.
        try
        {
            pdfFotterLabelTv=view.findViewById(R.id.pdfFotterLabelTv);
            // Label and value views share this fragment's onClick, so tapping either part of a row
            // opens the same dialog.
            pdfFotterLabelTv.setOnClickListener(this);
            pdfFotterTv=view.findViewById(R.id.pdfFotterTv);
            pdfFotterTv.setOnClickListener(this);
            imageResolutionValueTv=view.findViewById(R.id.imageResolutionValueTv);
            imageResolutionValueTv.setOnClickListener(this);
            pdfPasswordTv=view.findViewById(R.id.pdfPasswordTv);
            pdfPasswordTv.setOnClickListener(this);
            pdfQualityValueTv=view.findViewById(R.id.pdfQualityValueTv);
            pdfQualityValueTv.setOnClickListener(this);
            pdfFormatTv=view.findViewById(R.id.pdfFormatTv);
            pdfFormatTv.setOnClickListener(this);
            defaultColorValueTv=view.findViewById(R.id.defaultColorValueTv);
            defaultColorValueTv.setOnClickListener(this);
            pdfPageSize=view.findViewById(R.id.pdfPageSize);
            pdfPageSize.setOnClickListener(this);
            defaultColorTv=view.findViewById(R.id.defaultColorTv);
            defaultColorTv.setOnClickListener(this);

            showpdfPageNoToggleBtn = view.findViewById(R.id.showpdfPageNoToggleBtn);
            // Flips the stored "showPdfPageNo" flag on each tap: false or absent becomes true with
            // background tbg1, and true becomes false with tbg2.
            showpdfPageNoToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decides from the stored flag rather than from the button's own checked
                    // state, and setChecked then forces the button to agree with what is saved.
                    if(!sharedpreferences.getBoolean("showPdfPageNo",false))
                    {

                        showpdfPageNoToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg1));
                        showpdfPageNoToggleBtn.setChecked(true);
                        // Opens the same "settingPref" file as the field. apply() updates the
                        // in-memory values at once, so the next tap reads the new flag even before
                        // the disk write ends.
                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("showPdfPageNo",true);
                        editor.apply();
                    }
                    else
                    {
                        showpdfPageNoToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg2));
                        showpdfPageNoToggleBtn.setChecked(false);
                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("showPdfPageNo",false);
                        editor.apply();
                    }
                }
            });

            pdfPasscodeToggleBtn = view.findViewById(R.id.pdfPasscodeToggleBtn);
            // Same stored-flag toggle as above, for the "pdfEncryption" key, using the same tbg1
            // and tbg2 backgrounds.
            pdfPasscodeToggleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!sharedpreferences.getBoolean("pdfEncryption",false))
                    {

                        pdfPasscodeToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg1));
                        pdfPasscodeToggleBtn.setChecked(true);
                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("pdfEncryption",true);
                        editor.apply();
                    }
                    else
                    {
                        pdfPasscodeToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg2));
                        pdfPasscodeToggleBtn.setChecked(false);

                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putBoolean("pdfEncryption",false);
                        editor.apply();
                    }
                }
            });
            passcodeToggleBtn = view.findViewById(R.id.passcodeToggleBtn);
            passcodeTv=view.findViewById(R.id.passcodeTv);
            passcodeTv.setOnClickListener(this);
            // Restores the page-number toggle only when the key was ever written; when it is
            // missing the button keeps the layout's state.
            if(sharedpreferences.contains("showPdfPageNo"))
            {
                if(sharedpreferences.getBoolean("showPdfPageNo",false))
                {
                    showpdfPageNoToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg1));
                    showpdfPageNoToggleBtn.setChecked(true);
                }
                else
                {
                    showpdfPageNoToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg2));
                    showpdfPageNoToggleBtn.setChecked(false);
                }
            }

            if (sharedpreferences.contains("pdfEncryption")) {
                if (sharedpreferences.getBoolean("pdfEncryption", false)) {
                    pdfPasscodeToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg1));
                    pdfPasscodeToggleBtn.setChecked(true);

                } else {
                    pdfPasscodeToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg2));
                    pdfPasscodeToggleBtn.setChecked(false);

                }
            }
            // Only the presence of "passcode" is checked, not its value, and the toggle is only
            // ever switched on here.
            if(sharedpreferences.contains("passcode"))
            {
                passcodeToggleBtn.setBackground(getResources().getDrawable(R.drawable.tbg1));
                passcodeToggleBtn.setChecked(true);
            }

            // Maps the stored quality int to a label with the order 0 Medium, 1 High, 2 Low. For
            // example, a stored 2 gives selectedPdfQuality 2 and the label "Low". Any other value
            // leaves both unchanged.
            if(sharedpreferences.contains("pdf_quality"))
            {
             if(sharedpreferences.getInt("pdf_quality",0) == 0)
                {
                    selectedPdfQuality=0;
                    pdfQualityValueTv.setText("Medium");

                }
                else if(sharedpreferences.getInt("pdf_quality",0) == 1)
                {
                    selectedPdfQuality=1;
                    pdfQualityValueTv.setText("High");

                }
               else if(sharedpreferences.getInt("pdf_quality",0) == 2)
                {
                    selectedPdfQuality=2;
                    pdfQualityValueTv.setText("Low");

                }
            }
            // Maps the stored format int, with 0 A3, 1 A4, 2 A5, 3 Legal, 4 business card, 5 post
            // card, 6 Letter. For example, a stored 3 sets selectedPdfFormat to 3 and the label to
            // "Legal". A value outside 0 to 6 keeps index 1.
            if(sharedpreferences.contains("pdf_format"))
            {
                if(sharedpreferences.getInt("pdf_format",1) == 1)
                {
                    selectedPdfFormat=1;
                    pdfFormatTv.setText("A4");

                }
                else if(sharedpreferences.getInt("pdf_format",1) == 0)
                {
                    selectedPdfFormat=0;
                    pdfFormatTv.setText("A3");

                }
                else if(sharedpreferences.getInt("pdf_format",1) == 2)
                {
                    selectedPdfFormat=2;
                    pdfFormatTv.setText("A5");

                }
                else if(sharedpreferences.getInt("pdf_format",1) == 3)
                {
                    selectedPdfFormat=3;
                    pdfFormatTv.setText("Legal");

                }
                else if(sharedpreferences.getInt("pdf_format",1) == 4)
                {
                    selectedPdfFormat=4;
                    pdfFormatTv.setText("Bussiness Card");

                }
                else if(sharedpreferences.getInt("pdf_format",1) == 5)
                {
                    selectedPdfFormat=5;
                    pdfFormatTv.setText("Post Card");

                }
                else if(sharedpreferences.getInt("pdf_format",1) == 6)
                {
                    selectedPdfFormat=6;
                    pdfFormatTv.setText("Letter");

                }
            }

            // Restores the resolution index 0 to 8 and its label. Index 0 shows "Original" and the
            // others show a width * height pair; for example, a stored 4 shows "1748 * 2480".
            // Unknown values keep index 0 and the layout text.
            if(sharedpreferences.contains("image_resolution"))
            {
                if(sharedpreferences.getInt("image_resolution",0) == 0)
                {
                    imageResolution = 0;
                    imageResolutionValueTv.setText("Original");
                    imageResolution = 0;
                }
                else if(sharedpreferences.getInt("image_resolution",0) == 1)
                        {
                            imageResolution = 1;
                            imageResolutionValueTv.setText("768 * 1280");
                    imageResolution = 1;
                }
                else if(sharedpreferences.getInt("image_resolution",0) == 2)
                        {
                            imageResolution = 2;
                            imageResolutionValueTv.setText("1080 * 1920");
                    imageResolution = 2;
                   }
                else if(sharedpreferences.getInt("image_resolution",0) == 3)
                        {
                            imageResolution = 3;
                            imageResolutionValueTv.setText("1440 * 2560");
                    imageResolution = 3;
                }
                else if(sharedpreferences.getInt("image_resolution",0) == 4)
                        {
                            imageResolution = 4;
                            imageResolutionValueTv.setText("1748 * 2480");
                    imageResolution = 4;
                }
                else if(sharedpreferences.getInt("image_resolution",0) == 5)
                        {
                            imageResolution = 5;
                            imageResolutionValueTv.setText("2250 * 3000");
                    imageResolution = 5;
                }
                else if(sharedpreferences.getInt("image_resolution",0) == 6)
                        {
                            imageResolution = 6;
                            imageResolutionValueTv.setText("2250 * 3900");
                    imageResolution = 6;
                }
                else if(sharedpreferences.getInt("image_resolution",0) == 7)
                        {
                            imageResolution = 7;
                            imageResolutionValueTv.setText("2480 * 3508");
                    imageResolution = 7;
                }
                else if(sharedpreferences.getInt("image_resolution",0) == 8)
                        {
                            imageResolution = 8;
                            imageResolutionValueTv.setText("3508 * 4960");
                    imageResolution = 8;
                }
            }
            // Restores the default colour index, with 0 Auto, 1 Original, 2 Magic Color, 3 Grey, 4
            // Black and White. Values outside 0 to 4 leave the index at 0.
            if(sharedpreferences.contains("default_color"))
            {
                if(sharedpreferences.getInt("default_color",0) == 0)
                        {
                            selectedDefaultColor = 0;
                            defaultColorValueTv.setText("Auto");
                        }
                else if(sharedpreferences.getInt("default_color",0) == 1)
                        {
                            selectedDefaultColor = 1;
                            defaultColorValueTv.setText("Original");
                        }
                else if(sharedpreferences.getInt("default_color",0) == 2)
                        {
                            selectedDefaultColor = 2;
                            defaultColorValueTv.setText("Magic Color");
                        }
                else if(sharedpreferences.getInt("default_color",0) == 3)
                        {
                            selectedDefaultColor = 3;
                            defaultColorValueTv.setText("Grey");
                        }
                else if(sharedpreferences.getInt("default_color",0) == 4)
                        {
                            selectedDefaultColor = 4;
                            defaultColorValueTv.setText("Black and White");
                        }
            }
            // Shows the stored password text in its row and caches it in the password field, which
            // later prefills the password dialog.
            if(sharedpreferences.contains("pdfPassword"))
            {
                password=sharedpreferences.getString("pdfPassword","");
                if(password !=null)
                {
                    pdfPasswordTv.setText(password);
                }
                else
                {
                    // Writes a fixed password back under the same key and shows it in the row.
                    SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                    editor.putString("pdfPassword","123456");
                    editor.apply();
                    pdfPasswordTv.setText("123456");
                }
            }
            // Shows a non-empty stored footer and caches it. An empty stored footer is written
            // back as empty and the row is cleared. Either way footerText becomes non-null, so the
            // footer dialog prefers it.
            if(sharedpreferences.contains("pdfFooterText"))
            {
                footerText=sharedpreferences.getString("pdfFooterText","");
                if(!footerText.equals(""))
                {
                    pdfFotterTv.setText(footerText);
                }
                else
                {
                    SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                    editor.putString("pdfFooterText","");
                    editor.apply();
                    pdfFotterTv.setText("");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Gives the view focus, and only if that succeeds sets the activity window to keep the soft
     * keyboard always visible; the password dialog uses this when it rejects an empty entry.
     */
    public void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the host activity's action bar visible with the settings title and an up arrow each
     * time the base class sets up the bar.
     */
    @Override
    public void setupActionbar() {
        super.setupActionbar();
        getBaseActivity().getmActionBar().show();
        getBaseActivity().getmActionBar().setTitle(getResources().getString(
                R.string.action_settings));
        getBaseActivity().getmActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Hides the send and reset items on this screen. The null checks cover menus that do not
     * contain them, so only items that are present are touched.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (menu.findItem(R.id.send) != null) {
            menu.findItem(R.id.send).setVisible(false);
        }

        if (menu.findItem(R.id.reset) != null) {
            menu.findItem(R.id.reset).setVisible(false);
        }
    }
    /**
     * Left empty, so a tag passed in from outside is ignored by this fragment.
     */
    @Override
    public void setTAG(String mTAG) {
    }

    /**
     * Left empty; a change in window focus needs no handling on this screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Routes a tap to its dialog by comparing the view with the stored references. Each branch
     * except the footer value row first reports an event string to CommonBaseActivity, so the host
     * activity must be one. A view that matches no reference does nothing, and any exception is
     * printed and ignored.
     */
    @Override
    public void onClick(View view) {
        try
        {
            // The two footer checks are separate ifs outside the else-if chain. A tap on a footer
            // view opens the footer dialog and then falls through the chain without a match.
            if(view.equals(pdfFotterTv))
            {
                setUpPdfFooter(pdfFotterTv.getText().toString());
            }
            if(view.equals(pdfFotterLabelTv))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("pdfFooter"+" SettFrag");
                setUpPdfFooter(pdfFotterTv.getText().toString());
            }
            // Opens another CommonBaseActivity with flowType 4 for the passcode flow, sliding it
            // in from the right.
            if(view.equals(passcodeTv))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("passcodeTv"+" SettFrag");

                Intent intent=new Intent(getActivity(), CommonBaseActivity.class);
                intent.putExtra("flowType", 4);
                startActivity(intent);
                // Called right after startActivity so the slide animation applies to that
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
            else if(view.equals(imageResolutionValueTv))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("imageResolutionValueTv"+" SettFrag");
                setUpImageResolution();
            }
            else if(view.equals(pdfPasswordTv))
            {

                ((CommonBaseActivity) getActivity())
                        .onEventCapture("pdfFooter"+" SettFrag");
                setUpPdfPassword(pdfPasswordTv.getText().toString());
            }

            else if(view.equals(pdfQualityValueTv))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("pdfQualityValueTv"+" SettFrag");
                setUpPdfQuality();

            }
            else if(view.equals(pdfFormatTv))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("pdfFormatTv"+" SettFrag");
                showPdfSizeList();

            }
            else if(view.equals(defaultColorValueTv))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("defaultColorValueTv"+" SettFrag");
                showDefaultSizeList();

            }
            else if(view.equals(pdfPageSize))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("pdfPageSize"+" SettFrag");
                showPdfSizeList();
            }

            else if(view.equals(defaultColorTv))
            {
                ((CommonBaseActivity) getActivity())
                        .onEventCapture("defaultColorTv"+" SettFrag");
                showDefaultSizeList();

            }


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void setUpImageResolution()
    {
        // Shows a single-choice list from R.array.image_resolution_items with the current index
        // preselected. The label shown comes from the branches below, not from the picked text, so
        // the order of the array must match them.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.image_resolution)
                .items(R.array.image_resolution_items)
                .itemsCallbackSingleChoice(imageResolution, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if(which == 0)
                        {
                            imageResolution = 0;
                            imageResolutionValueTv.setText("Original");
                            imageResolution = 0;
                        }
                        else if(which == 1)
                        {
                            imageResolution = 1;
                            imageResolutionValueTv.setText("768 * 1280");
                            imageResolution = 1;
                        }
                        else if(which == 2)
                        {
                            imageResolution = 2;
                            imageResolutionValueTv.setText("1080 * 1920");
                            imageResolution = 2;
                        }
                        else if(which == 3)
                        {
                            imageResolution = 3;
                            imageResolutionValueTv.setText("1440 * 2560");
                            imageResolution = 3;
                        }
                        else if(which == 4)
                        {
                            imageResolution = 4;
                            imageResolutionValueTv.setText("1748 * 2480");
                            imageResolution = 4;
                        }
                        else if(which == 5)
                        {
                            imageResolution = 5;
                            imageResolutionValueTv.setText("2250 * 3000");
                            imageResolution = 5;
                        }
                        else if(which == 6)
                        {
                            imageResolution = 6;
                            imageResolutionValueTv.setText("2250 * 3900");
                            imageResolution = 6;
                        }
                        else if(which == 7)
                        {
                            imageResolution = 7;
                            imageResolutionValueTv.setText("2480 * 3508");
                            imageResolution = 7;
                        }
                        else if(which == 8)
                        {
                            imageResolution = 8;
                            imageResolutionValueTv.setText("3508 * 4960");
                            imageResolution = 8;
                        }
                        // Saves the raw index even when no branch matched, so the next restore of
                        // the screen reads that same index.
                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putInt("image_resolution",which);
                        editor.apply();
                        // Returning true accepts the selection in the dialog.
                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .show();
    }
    /**
     * Reuses the password dialog layout to edit the footer text. Done saves any text, including an
     * empty string, to "pdfFooterText", to footerText and to the footer row.
     */
    private void setUpPdfFooter(String footerText) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.pdf_password_layout);
        dialog.setTitle("Pdf Fotter");
        final TextInputLayout footerTextInputLayout = dialog
                .findViewById(R.id.folderNameTextInputEt);
        footerTextInputLayout.setHint("Pdf Footer Text");

        final EditText footerEt = dialog.findViewById(R.id.folderNameEt);

        footerEt.setHint("Enter Footer Text");
        // The passed-in row text is only a fallback: it is replaced whenever the cached footerText
        // is non-null, which is the case after any load or save.
        footerEt.setText(footerText);
        if(this.footerText !=null)
        {
            footerEt.setText(this.footerText);
        }

        View cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        View doneBtn = dialog
                .findViewById(R.id.btBetaSignIn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Keyboard hiding runs both before and after the dismiss, around saving the
                    // preference, the cache and the label.
                    hideKeyboard();
                    SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                    editor.putString("pdfFooterText",footerEt.getText().toString());
                    editor.apply();
                SettingsFragment.this.footerText = footerEt.getText().toString();
                pdfFotterTv.setText(footerEt.getText().toString());
                dialog.dismiss();
                hideKeyboard();

            }
        });
        dialog.show();
    }

    /**
     * Edits the PDF encryption password in a plain dialog, prefilled with the cached password when
     * there is one and with the row text otherwise. Saving stores the text, caches it and updates
     * the row.
     */
    private void setUpPdfPassword(String currentPassword) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.pdf_password_layout);
        dialog.setTitle("Pdf Encryption Password");
        final TextInputLayout passwordTextInputLayout = dialog
                .findViewById(R.id.folderNameTextInputEt);
        passwordTextInputLayout.setHint("Pdf Encryption Password");

        final EditText passwordEt = dialog.findViewById(R.id.folderNameEt);

        passwordEt.setHint("Enter Encryption Password");
        passwordEt.setText(currentPassword);
        if(password !=null)
        {
            passwordEt.setText(password);
        }

        View cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        View doneBtn = dialog
                .findViewById(R.id.btBetaSignIn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Blocks blank input, including whitespace only: it shows a toast, refocuses the
                // field with the keyboard kept open, and leaves the dialog open without saving.
                if(passwordEt.getText().toString().trim().equals(""))
                {
                    showToast("Please enter PASSWORD");
                    requestFocus(passwordEt);
                    return;
                }
                    SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                    // The text is saved untrimmed, so an entry such as " ab " keeps its spaces;
                    // only the blank check uses trim.
                    editor.putString("pdfPassword",passwordEt.getText().toString());
                    editor.apply();

                password = passwordEt.getText().toString();
                pdfPasswordTv.setText(passwordEt.getText().toString());
                dialog.dismiss();
                hideKeyboard();
            }
        });
        dialog.show();
    }


    private void setUpPdfQuality()
    {
        // Single-choice dialog for PDF quality preselected on selectedPdfQuality, using the same 0
        // Medium, 1 High, 2 Low mapping as the restore step.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.pdf_qualilty)
                .items(R.array.pdf_quality_items)
                .itemsCallbackSingleChoice(selectedPdfQuality, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if(which == 0)
                        {
                            selectedPdfQuality=0;
                            pdfQualityValueTv.setText("Medium");
                            // Besides the preference, the choice is written to the static
                            // Common.pdfQuality, so code reading that field sees it without
                            // reading preferences. The restore in initLayout sets only the index
                            // and label.
                            Common.pdfQuality=0;
                        }
                        else if(which == 1)
                        {
                            selectedPdfQuality=1;
                            pdfQualityValueTv.setText("High");
                            Common.pdfQuality=1;
                        }
                       else if(which == 2)
                        {
                            selectedPdfQuality=2;
                            pdfQualityValueTv.setText("Low");
                            Common.pdfQuality=2;
                        }
                        // Stores which as picked, even if it is outside 0 to 2.
                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putInt("pdf_quality",which);
                        editor.apply();
                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .show();

    }

    /**
     * This method show pdf page size option like A4 A3 etc
     */
    public void showPdfSizeList()
    {
        // Uses the same index-to-label mapping as the restore step, so a pick of 5 stores
        // pdf_format 5, shows "Post Card" and sets MainActivity.pdfFormat to 5.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.pdf_size)
                .items(R.array.pdf_size_items)
                .itemsCallbackSingleChoice(selectedPdfFormat, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if(which == 0)
                        {
                            selectedPdfFormat=0;
                            pdfFormatTv.setText("A3");
                            // Keeps MainActivity.pdfFormat in step with the stored preference at
                            // the moment of choice; initLayout does not set it.
                            MainActivity.pdfFormat=0;
                        }
                        else if(which == 1)
                        {
                            selectedPdfFormat=1;
                            pdfFormatTv.setText("A4");
                            MainActivity.pdfFormat=1;
                        }
                       else if(which == 2)
                        {
                            selectedPdfFormat=2;
                            pdfFormatTv.setText("A5");
                            MainActivity.pdfFormat=2;
                        }
                        else if(which == 3)
                        {
                            selectedPdfFormat=3;
                            pdfFormatTv.setText("Legal");
                            MainActivity.pdfFormat=3;
                        }
                       else if(which == 4)
                        {
                            selectedPdfFormat=4;
                            pdfFormatTv.setText("Bussiness Card");
                            MainActivity.pdfFormat=4;
                        }
                        else if(which == 5)
                        {
                            selectedPdfFormat=5;
                            pdfFormatTv.setText("Post Card");
                            MainActivity.pdfFormat=5;
                        }
                       else if(which == 6)
                        {
                            selectedPdfFormat=6;
                            pdfFormatTv.setText("Letter");
                            MainActivity.pdfFormat=6;
                        }
                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putInt("pdf_format",which);
                        editor.apply();
                        return true;
                    }
                })

                .positiveText(R.string.choose)
                .show();

    }

    /**
     * Shows the default colour choices from R.array.default_color_items preselected on
     * selectedDefaultColor, then stores the picked index under "default_color" and updates the
     * label with the same 0 to 4 mapping as the restore step.
     */
    public void showDefaultSizeList()
    {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.default_color)
                .items(R.array.default_color_items)
                .itemsCallbackSingleChoice(selectedDefaultColor, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        if(which == 0)
                        {
                            selectedDefaultColor = 0;
                            defaultColorValueTv.setText("Auto");
                        }
                        else if(which == 1)
                        {
                            selectedDefaultColor = 1;
                            defaultColorValueTv.setText("Original");
                        }
                        else if(which == 2)
                        {
                            selectedDefaultColor = 2;
                            defaultColorValueTv.setText("Magic Color");
                        }
                        else if(which == 3)
                        {
                            selectedDefaultColor = 3;
                            defaultColorValueTv.setText("Grey");
                        }
                        else if(which == 4)
                        {
                            selectedDefaultColor = 4;
                            defaultColorValueTv.setText("Black and White");
                        }
                        SharedPreferences.Editor editor =    getActivity().getSharedPreferences("settingPref", Context.MODE_PRIVATE).edit();
                        editor.putInt("default_color",which);
                        editor.apply();
                        return true;
                    }
                })

                .positiveText(R.string.choose)
                .show();

    }
}
