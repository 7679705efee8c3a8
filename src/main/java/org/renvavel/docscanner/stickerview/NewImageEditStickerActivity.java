/*
 * Lets the user put text over an image passed in by file path, either as movable text stickers on
 * a StickerView or as a tiled watermark drawn straight into the PhotoView, and then writes the
 * result back to that same path. onCreate reads the path from the launching intent, shows the
 * decoded image, sets up the sticker handles and a callback listener, and wires the bottom
 * navigation. The add and watermark items both open one text dialog. Its seek bar, color buttons
 * and font spinner fill shared fields (textAlphaActual, selectedTextColor, selectedPosition) that
 * addText or addTextGrid read when the confirm button is pressed. Saving starts from the toolbar
 * save item or the back-press dialog and closes the activity afterward.
 */
package org.renvavel.docscanner.stickerview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scanlibrary.common.BaseActivity;
import com.scanlibrary.common.BaseFragment;
import com.watermark.androidwm.WatermarkBuilder;
import com.watermark.androidwm.bean.WatermarkText;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.Arrays;

import org.renvavel.docscanner.fragment.SignatureBottomSheetFragment;

public class NewImageEditStickerActivity extends BaseActivity {

    /**
     * Log tag for the sticker callbacks below; its text is another class's simple name, so log
     * filters must match that name rather than this class's.
     */
    public static final String TAG = NewSignatureStickerActivity.class.getSimpleName();
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult only acts on
     * results carrying this code.
     */
    public static final int PERM_RQST_CODE = 110;
    /**
     * Holds every text sticker the user adds; saveImage writes this view's contents to the image
     * path.
     */
    public StickerView stickerView;
    /**
     * Static, so one value is shared by all instances and readable from other classes; it is true
     * from onCreate until onDestroy of an instance.
     */
    public static boolean skipActivityInit = false;
    Toolbar toolbar;
    /**
     * Shows the decoded source image and also receives the watermarked bitmap from addTextGrid, so
     * watermarks live in this view, not in the sticker list.
     */
    PhotoView mainImage;


    /**
     * Built in onCreate but not added to stickerView there; testReplace passes it to
     * stickerView.replace.
     */
    private TextSticker sticker;
    /**
     * Absolute file path from the intent extra "selectContent". It is both the image that gets
     * loaded and the file that saveImage overwrites, and it is null when the extra is absent.
     */
    String path;


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.edit_text_sticker_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set before anything else in setup so other code reading the static flag sees it while
        // this screen is alive; onDestroy clears it.
        skipActivityInit = true;
        // getStringExtra returns null when the extra is missing, which is why the image load below
        // is guarded.
        path = getPreferenceStringContent();

        stickerView = findViewById(R.id.sticker_view);
        toolbar = findViewById(R.id.toolbar);
        mainImage = findViewById(R.id.mainImage);
        setSupportActionBar(toolbar);
        // Without an action bar set from the toolbar the getSupportActionBar calls below would
        // have nothing to configure; the home button they enable is handled in
        // onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Text & Watermark");


        // decodeFile returns null for an unreadable file, and setImageBitmap(null) then leaves the
        // view empty rather than failing.
        if (path != null) mainImage.setImageBitmap(BitmapFactory.decodeFile(path));

        // The close icon sits at the top-left corner of the selected sticker and deletes it when
        // tapped through DeleteIconEvent.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        // The scale icon sits at the bottom-right corner; dragging it resizes and rotates the
        // sticker through ZoomIconEvent.
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        // Only these two handles are installed, so a selected sticker shows a delete and a zoom
        // control and nothing else.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        // Starts unlocked so stickers can be moved at once; the lock item in the bottom navigation
        // flips this through testLock.
        stickerView.setLocked(false);
        // Constrained mode keeps stickers from being dragged outside the view bounds.
        stickerView.setConstrained(true);

        // This sample sticker uses the color held at this moment, which is the field default black
        // because no dialog has run yet.
        sticker = new TextSticker(this);
        sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        sticker.setText("Hello, world!");
        sticker.setTextColor(selectedTextColor);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // resizeText fits the text size to the sticker's drawable bounds, so it must run after the
        // text and drawable are set.
        sticker.resizeText();

        // The callbacks mostly only log; the click callback is the only one that changes the view.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Only text stickers are handed back to replace, followed by invalidate so the
                // view redraws at once.
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }

                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });


        // Either storage permission missing triggers the prompt, but only the write permission is
        // requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERM_RQST_CODE);
        } else {
            // With both permissions already granted loadSticker runs here; otherwise it runs from
            // onRequestPermissionsResult after the user grants.
            loadSticker();
        }


        // Every bottom bar action is routed through mOnNavigationItemSelectedListenerTop; it has
        // to be built before this line runs, which holds because field initializers run before
        // onCreate.
        BottomNavigationView navView = findViewById(R.id.navigation_menu_signature_bottom);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListenerTop);



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_text_edit_save, menu);
        return true;
    }


    /**
     * Returns the intent's "selectContent" extra, or null when the intent carries none.
     */
    public String getPreferenceStringContent() {
        return getIntent().getStringExtra("selectContent");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow goes through onBackPressed, so it shows the same
            // save-or-discard prompt as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            // Saves the edited image over the source file and closes the screen without asking.
            case R.id.item_save:
                saveImage();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Index of the font last picked in the dialog spinner; addText maps it to a font file.
     * openGetTextInputDialog does not reset it, so the last choice carries into the next dialog.
     */
    public int selectedPosition = 0;
    /**
     * Color used for the next sticker or watermark; every color button in the dialog sets it, and
     * openGetTextInputDialog resets it to black each time it opens.
     */
    public int selectedTextColor = Color.BLACK;

    // preview alpha of the input field, 0-1
    public float textAlpha = 1;

    // alpha applied to the added text, 0-255
    public int textAlphaActual = 255;


    /**
     * Only opens the signature bottom sheet through showBottomSheetDialogFragment.
     */
    private void changeSignatureImage() {
        showBottomSheetDialogFragment();
    }

    /**
     * Requires path to be non-null, because new File(null) throws NullPointerException. The file
     * at path is overwritten with the sticker view's contents and then the activity finishes.
     */
    private void saveImage() {
        stickerView.save(new File(path));
        finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void replaceView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static flag once this instance is destroyed, after the superclass teardown.
        skipActivityInit = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single write permission requested in
        // onCreate; a denial or an empty result leaves loadSticker uncalled.
        if (requestCode == PERM_RQST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadSticker();
        }
    }

    private void loadSticker() {
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Asks the view to swap its current sticker for the sticker field built in onCreate and
     * reports success or failure with a toast.
     */
    public void testReplace() {
        if (stickerView.replace(sticker)) {
            Toast.makeText(this, "Replace Sticker successfully!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Replace Sticker failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the locked state; a locked view ignores sticker moves until unlocked again.
     */
    public void testLock() {
        stickerView.setLocked(!stickerView.isLocked());
    }

    /**
     * Removes the selected sticker and shows a toast when nothing is removed, such as when no
     * sticker is selected.
     */
    public void testRemove() {
        if (!stickerView.removeCurrentSticker()) {
            Toast.makeText(this, "Remove current Sticker failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears every sticker; this does not touch a watermark already drawn into mainImage.
     */
    public void testRemoveAll() {
        stickerView.removeAllStickers();
    }


    /**
     * Handles the five bottom bar actions. Returning true marks the tapped item as selected;
     * returning false for an unknown id leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListenerTop
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            // Reset clears all stickers and reloads the original file, which also removes any
            // watermark.
            if (item.getItemId() == R.id.navigation_reset) {
                reset();
                return true;
            }

            if (item.getItemId() == R.id.navigation_remove) {
                NewImageEditStickerActivity.this.testRemove();
                return true;
            }

            // Opacity is set back to fully opaque before the dialog opens, so a value from an
            // earlier dialog does not carry over when the seek bar is left alone.
            if (item.getItemId() == R.id.navigation_add_watermark) {
                textAlphaActual = 255;
                openGetTextInputDialog(true);
                return true;
            }

            // Toggles the lock each time it is tapped, so two taps return to the starting state.
            if (item.getItemId() == R.id.navigation_lock) {
                NewImageEditStickerActivity.this.testLock();
                return true;
            }


            // Same dialog as the watermark item, but with the font controls shown and the result
            // added as a sticker.
            if (item.getItemId() == R.id.navigation_add) {
                textAlphaActual = 255;
                openGetTextInputDialog(false);
                return true;
            }

            return false;
        }
    };


    /**
     * Stickers must be removed before the image is decoded again, so the screen ends with the
     * plain source image and no overlays.
     */
    public void reset() {
        stickerView.removeAllStickers();
        loadSticker();
        // Decoding from path again replaces any watermarked bitmap that addTextGrid placed in
        // mainImage.
        if (path != null) mainImage.setImageBitmap(BitmapFactory.decodeFile(path));

    }

    public void showBottomSheetDialogFragment() {
        // Builds a new sheet on each call; the false argument goes to the sheet's constructor as
        // given.
        SignatureBottomSheetFragment bottomSheetFragment = new
                SignatureBottomSheetFragment(false);
        bottomSheetFragment.show(getSupportFragmentManager(),
                bottomSheetFragment.getTag());
    }


    /**
     * Builds a fresh dialog on each call. Its controls write the shared color, opacity and font
     * fields, and the confirm button passes the entered text to addTextGrid when isWatermark is
     * true, or to addText otherwise.
     */
    private void openGetTextInputDialog(boolean isWatermark) {
        // Resets the color at each opening, so a color picked in an earlier dialog is not reused.
        this.selectedTextColor = Color.BLACK;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.text_font_sytle_layout);
        dialog.setTitle("Enter Text");
        // The text field doubles as a live preview: color, font and opacity changes are applied to
        // it as they are picked.
        final EditText editText = dialog.findViewById(R.id.folderNameEt);

        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        final Button button = dialog.findViewById(R.id.btBetaSignIn);
        final SeekBar seekBar = dialog.findViewById(R.id.seekbarAlpha);

        // The opacity is only applied when the finger lifts, using the last progress value seen;
        // intermediate positions only show toasts.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Starts at 0 for each dialog, so lifting the finger without moving the thumb applies
            // full opacity.
            int progressChangedValue = 0;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
                Toast.makeText(NewImageEditStickerActivity.this, "Seek bar progress is :" + progressChangedValue, Toast.LENGTH_SHORT).show();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Toast.makeText(NewImageEditStickerActivity.this, "Seek bar progress is :" + progressChangedValue, Toast.LENGTH_SHORT).show();
            }

            // Each step of 1 lowers the preview alpha by 0.1 and the sticker alpha by 25, except
            // step 1, which lowers it by 30. For example, progress 4 gives a preview alpha of 0.6
            // and textAlphaActual 150. Any value outside 0 to 10 matches no case and leaves both
            // fields unchanged.
            public void onStopTrackingTouch(SeekBar seekBar) {
                switch (progressChangedValue) {
                    case 0:
                        // textAlpha is the 0-to-1 view alpha for the preview, and textAlphaActual
                        // is the 0-to-255 value that addText and addTextGrid apply.
                        textAlpha = 1;
                        textAlphaActual = 255;
                        editText.setAlpha(textAlpha);
                        break;
                    case 1:
                        textAlpha = (float).9;
                        textAlphaActual = 255 - 30;
                        editText.setAlpha(textAlpha);
                        break;
                    case 2:
                        textAlpha = (float).8;
                        textAlphaActual = 255 - 55;
                        editText.setAlpha(textAlpha);
                        break;
                    case 3:
                        textAlpha = (float).7;
                        textAlphaActual = 255 - 80;
                        editText.setAlpha(textAlpha);
                        break;
                    case 4:
                        textAlpha = (float).6;
                        textAlphaActual = 255 - 105;
                        editText.setAlpha(textAlpha);
                        break;
                    case 5:
                        textAlpha = (float).5;
                        textAlphaActual = 255 - 130;
                        editText.setAlpha(textAlpha);
                        break;
                    case 6:
                        textAlpha = (float).4;
                        textAlphaActual = 255 - 155;
                        editText.setAlpha(textAlpha);
                        break;
                    case 7:
                        textAlpha = (float).3;
                        textAlphaActual = 255 - 180;
                        editText.setAlpha(textAlpha);
                        break;
                    case 8:
                        textAlpha = (float).2;
                        textAlphaActual = 255 - 205;
                        editText.setAlpha(textAlpha);
                        break;
                    case 9:
                        textAlpha = (float).1;
                        textAlphaActual = 255 - 230;
                        editText.setAlpha(textAlpha);
                        break;
                    // Step 10 makes the text fully transparent both in the preview and in the
                    // added sticker or watermark.
                    case 10:
                        textAlpha = 0;
                        textAlphaActual = 0;
                        editText.setAlpha(textAlpha);
                        break;

                }
            }
        });


        // Each color button works the same way: it stores its color in selectedTextColor and
        // recolors the preview, so the last button pressed wins.
        dialog.findViewById(R.id.colorBlack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextColor = Color.BLACK;
                editText.setTextColor(selectedTextColor);

            }
        });

        dialog.findViewById(R.id.colorYellow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextColor = Color.WHITE;
                editText.setTextColor(selectedTextColor);

            }
        });

        dialog.findViewById(R.id.colorGreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextColor = Color.GREEN;
                editText.setTextColor(selectedTextColor);

            }
        });
        dialog.findViewById(R.id.colorOrange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resource colors are read at click time from the app's color resources rather
                // than from Color constants.
                selectedTextColor = getResources().getColor(R.color.orange);
                editText.setTextColor(selectedTextColor);

            }
        });
        dialog.findViewById(R.id.colorRed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedTextColor = Color.RED;
                editText.setTextColor(selectedTextColor);

            }
        });
        dialog.findViewById(R.id.colorBlue).setOnClickListener(v -> {
                    selectedTextColor = getResources().getColor(R.color.colorPrimary);
                    editText.setTextColor(selectedTextColor);

                }
        );

        dialog.findViewById(R.id.accentBtn).setOnClickListener(v -> {
                    selectedTextColor = getResources().getColor(R.color.baby_blue);
                    editText.setTextColor(selectedTextColor);

                }
        );

        dialog.findViewById(R.id.brownBtn).setOnClickListener(v -> {
                    selectedTextColor = getResources().getColor(R.color.cardBack);
                    editText.setTextColor(selectedTextColor);

                }
        );

        dialog.findViewById(R.id.blueLightBtn).setOnClickListener(v -> {
                    selectedTextColor = getResources().getColor(R.color.Java_third_add_on_top);
                    editText.setTextColor(selectedTextColor);


                }
        );

        dialog.findViewById(R.id.greybtn).setOnClickListener(v -> {
                    selectedTextColor = getResources().getColor(R.color.grey_70);
                    editText.setTextColor(selectedTextColor);

                }
        );

        dialog.findViewById(R.id.blueDarkColor).setOnClickListener(v -> {
                    selectedTextColor = getResources().getColor(R.color.blue_accent_700);
                    editText.setTextColor(selectedTextColor);

                }
        );

        dialog.findViewById(R.id.greenColor).setOnClickListener(v -> {
                    selectedTextColor = getResources().getColor(R.color.yellow_green);
                    editText.setTextColor(selectedTextColor);

                }
        );


        // The label, spinner and divider are kept in locals so the watermark mode can hide them
        // all together below.
        TextView fontLabel = dialog.findViewById(R.id.fontSpinnerLabel);

        Spinner spinner = dialog.findViewById(R.id.fontStyleSpinner);

        View barView = dialog.findViewById(R.id.viewBar);


        // The spinner's display names come from a string array resource, and its positions must
        // line up with the switch cases below and with the one in addText.
        String[] fontItemsNameList = getResources().getStringArray(R.array.font_items_list);
        FontListSpinnerAdapter fontListSpinnerAdapter = new FontListSpinnerAdapter(this, fontItemsNameList);
        spinner.setAdapter(fontListSpinnerAdapter);
        // A selection stores the position for addText and also loads the font into the shared
        // static BaseFragment.typeface, so other screens reading that field see the last font
        // chosen here.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                switch (position) {
                    case 0:
                        // The color is applied again with the font so the preview keeps showing
                        // the current color after the typeface changes.
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 1:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/arcade.otf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 2:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/brigade_army.otf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 3:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/comicsans.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 4:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/delicious_ketchup.otf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 5:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/droid_sans.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 6:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/droid_sans_bold.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 7:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_bold.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 8:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_bold_italic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 9:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_italic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 10:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_regular.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 11:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/hall_of_fame.otf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 12:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/handStampSwissRoughSans.otf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 13:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 14:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/king_of_pirates.otf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 15:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_black.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 16:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_black_italic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 17:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 18:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold_condensed.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 19:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold_condensed_italic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 20:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_boldItalic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 21:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_condensed.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 22:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_condenseditalic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 23:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_italic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 24:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 25:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_lightitalic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 26:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 27:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium_italic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 28:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 29:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 30:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/roboto_thinItalic.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 31:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/sansserif.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 32:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/times_new_roman.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    case 33:
                        BaseFragment.typeface = Typeface.createFromAsset(getAssets(), "fonts/youth_touch_demo_regular.ttf");
                        editText.setTextColor(selectedTextColor);
                        editText.setTypeface(BaseFragment.typeface);
                        break;
                    // Positions beyond 33 change neither the shared typeface nor the preview, but
                    // selectedPosition is still stored, and addText then falls back to its default
                    // font.
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Watermarks ignore the font because addTextGrid applies no typeface, so the font picker
        // and its label and bar are hidden in that mode.
        if (isWatermark) {
            spinner.setVisibility(View.GONE);
            fontLabel.setVisibility(View.GONE);
            barView.setVisibility(View.GONE);
        } else {
            spinner.setVisibility(View.VISIBLE);
            fontLabel.setVisibility(View.VISIBLE);
            barView.setVisibility(View.VISIBLE);
        }


        // Empty text keeps the dialog open with a hint. Any exception while adding is caught and
        // printed, and the dialog then also stays open because dismiss is skipped.
        button.setOnClickListener(v -> {
            try {
                String entereText = editText.getText().toString();

                if (entereText.isEmpty()) {
                    Toast.makeText(this, "Please enter some TEXT first!", Toast.LENGTH_SHORT).show();
                } else {
                    // The flag captured when the dialog opened decides whether the text becomes a
                    // tiled watermark on the image or a movable sticker.
                    if (isWatermark) addTextGrid(entereText);
                    else addText(entereText);
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dialog.show();
    }


    /**
     * Back always asks first: YES saves over the source file, NO discards, and either way the
     * activity finishes.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(this)
                .title("Save Image")
                .content("Do you want to save your changes!")
                .positiveColorRes(R.color.dull_lime_second_add_on_top)
                .positiveText("YES")
                .negativeText("NO")
                .onPositive((dialog, which) -> {
                    // saveImage already writes the file and calls finish, so the cancel and finish
                    // that follow only close the prompt.
                    saveImage();
                    dialog.cancel();
                    finish();
                })
                .onNegative((dialog, which) -> {
                    dialog.cancel();
                    finish();
                }).show();
    }

    /**
     * Builds a text sticker from the entered text using the font at selectedPosition, the current
     * color and the current opacity, then adds it to stickerView.
     */
    @SuppressLint("WrongConstant")
    public void addText(String enteredText) {

        // This first load is replaced in every branch of the switch, including default, so it only
        // gives the variable a starting value.
        Typeface currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        // Positions 0 to 33 map to the same font files as the dialog spinner; for example,
        // position 13 loads helvetica.ttf. Any other position loads sansserif.ttf.
        switch (selectedPosition) {
            case 0:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
                break;
            case 1:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/arcade.otf");
                break;
            case 2:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/brigade_army.otf");

                break;
            case 3:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/comicsans.ttf");

                break;
            case 4:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/delicious_ketchup.otf");

                break;
            case 5:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/droid_sans.ttf");

                break;
            case 6:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/droid_sans_bold.ttf");

                break;
            case 7:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_bold.ttf");

                break;
            case 8:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_bold_italic.ttf");

                break;
            case 9:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_italic.ttf");

                break;
            case 10:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/droid_serif_regular.ttf");

                break;
            case 11:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/hall_of_fame.otf");

                break;
            case 12:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/handStampSwissRoughSans.otf");
                break;
            case 13:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/helvetica.ttf");
                break;
            case 14:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/king_of_pirates.otf");
                break;
            case 15:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_black.ttf");
                break;
            case 16:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_black_italic.ttf");
                break;
            case 17:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
                break;
            case 18:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold_condensed.ttf");
                break;
            case 19:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold_condensed_italic.ttf");
                break;
            case 20:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_boldItalic.ttf");
                break;
            case 21:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_condensed.ttf");
                break;
            case 22:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_condenseditalic.ttf");
                break;
            case 23:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_italic.ttf");
                break;
            case 24:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_light.ttf");
                break;
            case 25:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_lightitalic.ttf");
                break;
            case 26:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium.ttf");

                break;
            case 27:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_medium_italic.ttf");

                break;
            case 28:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_regular.ttf");
                break;
            case 29:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_thin.ttf");
                break;
            case 30:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/roboto_thinItalic.ttf");
                break;
            case 31:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/sansserif.ttf");
                break;
            case 32:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/times_new_roman.ttf");
                break;
            case 33:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/youth_touch_demo_regular.ttf");

                break;

            default:
                currentTypeFace = Typeface.createFromAsset(getAssets(), "fonts/sansserif.ttf");
                break;
        }

        // A new sticker is made on every call, so repeated confirms stack independent stickers
        // instead of editing one.
        final TextSticker sticker = new TextSticker(this);
        sticker.setText(enteredText);
        sticker.setTypeface(currentTypeFace);
        sticker.setTextColor(selectedTextColor);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // Resizing runs after the text and typeface are set so the fit uses the final glyph
        // metrics.
        sticker.resizeText();
        // Sticker alpha is on the 0-to-255 scale; for example, seek bar step 4 gives 150, about 59
        // percent opacity.
        sticker.setAlpha(textAlphaActual);
        // The sticker is added to the view's list and drawn there, where the bottom bar's remove
        // and lock actions can reach it.
        stickerView.addSticker(sticker);
    }

    /**
     * Draws the entered text as a repeated, rotated watermark over the image currently shown in
     * mainImage and puts the resulting bitmap back into mainImage. Because the result replaces the
     * view's bitmap rather than being a sticker, it cannot be moved or removed alone; only reset,
     * which reloads the file, clears it.
     */
    public void addTextGrid(String enteredText) {

        // The text uses the current opacity and color at a fixed rotation of 30 degrees and size
        // 10; the font chosen in the dialog is not applied.
        WatermarkBuilder.create(this, mainImage) // Set isTile(in builder) to FALSE to give setPosition co-ordinate
                .setTileMode(true)
                .loadWatermarkText(new WatermarkText(enteredText)
                        .setPositionX(0.5)
                        .setPositionY(0.5)
                        .setTextAlpha(textAlphaActual)
                        .setTextColor(selectedTextColor)
                        .setRotation(30)
                        .setTextSize(10))
                .getWatermark()
                .setToImageView(mainImage);
    }
}
