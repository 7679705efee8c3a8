/*
 * Lays a signature image and typed text as movable stickers over a photo, then writes the sticker
 * view's output back to the photo's file. onCreate reads the file path from the launching intent
 * and shows that image in a PhotoView. It then sets up the StickerView's corner icons and listener
 * and, once write-storage permission is granted, adds the bitmap held in SignatureLayout as a
 * sticker. A bottom navigation bar resets, removes, locks or adds stickers, or opens a text
 * dialog. The font index, colour and alpha chosen in that dialog are kept in activity fields that
 * addText reads when it builds a TextSticker. Saving runs from the toolbar menu or from the
 * back-button prompt, and both paths end the activity.
 */
package org.renvavel.docscanner.stickerview;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.scanlibrary.common.BaseActivity;
import com.scanlibrary.common.BaseFragment;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import org.renvavel.docscanner.amazepicture.SignatureLayout;
import org.renvavel.docscanner.fragment.SignatureBottomSheetFragment;

/**
 * Shared state lives in plain fields rather than being passed as arguments, so lifecycle
 * callbacks, dialog listeners and addText all read and write the same values and must agree on
 * what each one means.
 */
public class NewSignatureStickerActivity extends BaseActivity {

    /**
     * Log tag for the sticker listener callbacks, taken from the class's simple name so it follows
     * a rename.
     */
    public static final String TAG = NewSignatureStickerActivity.class.getSimpleName();
    /**
     * Request code passed to requestPermissions in onCreate; onRequestPermissionsResult acts only
     * on results carrying this same value, so the two must stay equal.
     */
    public static final int PERM_RQST_CODE = 110;
    /**
     * Canvas that holds the signature and text stickers; every navigation action and saveImage go
     * through it. It is assigned in onCreate, so it is null before then.
     */
    public StickerView stickerView;
    /**
     * Shows the image decoded from path; it is filled only when the intent supplied a path.
     */
    PhotoView mainImage;
    Toolbar toolbar;
    /**
     * Index of the font last picked in the dialog spinner. Only the spinner listener writes it,
     * and it persists across dialogs. addText maps the same index to an asset file, so 0 means
     * arial and any value above 33 falls back to sansserif.
     */
    public int selectedPosition=0;
    /**
     * Static flag raised in onCreate and lowered in onDestroy; being static, it is shared by every
     * instance of the class and readable from other classes while this screen is alive.
     */
    public static boolean skipActivityInit = false;
    /**
     * Colour for the next text sticker. openGetTextInputDialog resets it to black on each opening,
     * swatch taps overwrite it, and addText reads it when the create button is pressed.
     */
    public int selectedTextColor= Color.BLACK;
    public String selectedTextFont="sansserif";
    /**
     * Empty override of a BaseActivity member, as are onFragmentInteraction and onClick below;
     * this screen reacts to none of them.
     */
    @Override
    public void replaceView() {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * File path from the intent extra "selectContent". It is both the source displayed in
     * mainImage and the destination that saveImage passes to stickerView.save, so saving targets
     * the very file that was opened.
     */
    String path;



    /**
     * Plain holder pairing a colour int with an alpha int through direct getters and setters; as a
     * non-static inner class, each instance needs an enclosing activity to be created.
     */
    public class TextStyleModel{
        int selectedTextColor;
        int textAlpha;

        public int getSelectedTextColor() {
            return selectedTextColor;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }

        public int getTextAlpha() {
            return textAlpha;
        }

        public void setTextAlpha(int textAlpha) {
            this.textAlpha = textAlpha;
        }
    }


    /**
     * Setup order matters. The layout must be inflated before any findViewById. The toolbar must
     * be installed as the action bar before getSupportActionBar is used. The sticker view must be
     * found before its icons, listener and first sticker are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_signature_sticker_layout);


        // Hides the status bar for this window; both the flag and the mask argument are
        // FLAG_FULLSCREEN, so only that one window flag changes.
        this.getWindow().setFlags(WindowManager.LayoutParams.
                        FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Raised here and cleared in onDestroy, bracketing this activity instance's lifetime.
        skipActivityInit = true;
        // Null when the launching intent carried no "selectContent" extra. The image load below is
        // skipped then, but saveImage still needs a non-null path, because new File(null) throws
        // NullPointerException.
        path = getPreferenceStringContent();
        stickerView = findViewById(R.id.sticker_view);
        toolbar = findViewById(R.id.toolbar);
        mainImage = findViewById(R.id.mainImage);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns a usable bar here only because setSupportActionBar ran just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Signature");
        if (path != null) {
            // decodeFile returns null when the file is missing or not a decodable image, and
            // setImageBitmap(null) then leaves the PhotoView without an image.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            mainImage.setImageBitmap(bitmap);
        }

        // Three corner controls are built, each pairing a drawable with a corner constant and an
        // event: delete at top left, zoom at bottom right and horizontal flip at top right. Adding
        // another control means building one more BitmapStickerIcon and putting it in the list
        // passed to setIcons.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_close_white_18dp),
                BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        // position 3: bottom right corner
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp),
                BitmapStickerIcon.RIGHT_BOTTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_flip_black_24dp),
                BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        stickerView.setBackgroundColor(Color.WHITE);
        // Starts unlocked so stickers can be moved; testLock flips this state from the lock
        // navigation item.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // This TextSticker is configured but never added to the view here; testReplace is the only
        // method that reads the field, swapping it in for the current sticker. Inside the listener
        // below, the parameter named sticker hides this field.
        sticker = new TextSticker(this);
        sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        sticker.setText("Hello, world!");
        sticker.setTextColor(selectedTextColor);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        // resizeText runs after the text, colour and alignment are set, so the sizing works from
        // the final text.
        sticker.resizeText();

        // Apart from the click handler, every callback here only writes a log line, so this
        // listener is the place to attach behaviour to add, delete, drag, zoom, flip or double-tap
        // events.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Because the parameter hides the field, this passes the clicked sticker itself to
                // replace. Only TextSticker instances take this path; drawable stickers such as
                // the signature only log.
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    // Requests a redraw so any change made by replace shows at once.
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
        // The signature sticker is added right away only when write-storage permission is already
        // granted. Otherwise the system prompt is shown, and onRequestPermissionsResult adds the
        // sticker if the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadSticker();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERM_RQST_CODE);

        }
        // The listener field is set by its initialiser when the instance is constructed, before
        // onCreate runs, so it is non-null here.
        BottomNavigationView navigation = findViewById(R.id.navigation_menu_signature_bottom);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListenerTop);
    }

    /**
     * Inflates the save menu; returning true makes it visible. Its items are handled in
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Returns the "selectContent" string extra of the launching intent, or null when it is absent.
     * onCreate calls it once to fill path.
     */
    public String getPreferenceStringContent() {
        return getIntent().getStringExtra("selectContent");
    }


    /**
     * Dispatch by item id. The toolbar home arrow goes through onBackPressed and so through the
     * save prompt. change_signature opens the bottom sheet, and item_save saves and closes.
     * Unmatched ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.change_signature) {
            changeSignatureImage();
            return true;
        } else if (id == R.id.item_save) {
            saveImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Thin wrapper so the menu handler reads as an action; the sheet itself is created in
     * showBottomSheetDialogFragment.
     */
    private void changeSignatureImage() {
        showBottomSheetDialogFragment();
    }

    /**
     * Hands the File for path to stickerView.save and then finishes the activity, so every save
     * also closes the screen. path must be non-null here.
     */
    private void saveImage() {
        File file = new File(path);
        stickerView.save(file);
        finish();
    }


    private TextSticker sticker;

    /**
     * Adds the bitmap held in the static SignatureLayout.bitmapTransparent as a new
     * DrawableSticker. Each call adds another sticker, so two calls give two copies; reset clears
     * the view first so that only one remains.
     */
    private void loadSticker() {
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), SignatureLayout.bitmapTransparent)));
    }

    /**
     * Lowers skipActivityInit after the superclass teardown, so the flag reads false once this
     * screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        skipActivityInit = false;
    }

    /**
     * Only one permission is requested, so only grantResults[0] is checked; the length test covers
     * the empty array that arrives when the request is interrupted. A denial leaves the view
     * without the signature sticker, though testAdd can still add it later without any permission
     * check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERM_RQST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadSticker();

            }
        }
    }

    /**
     * Replaces the currently selected sticker with the sticker field built in onCreate, and
     * reports the boolean result of replace in a toast.
     */
    public void testReplace() {
        if (stickerView.replace(sticker)) {
            Toast.makeText(this,
                    "Replace Sticker successfully!",
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this,
                    "Replace Sticker failed!",
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Toggles the lock state that onCreate set to false; called from the lock navigation item.
     */
    public void testLock() {
        stickerView.setLocked(!stickerView.isLocked());
    }

    /**
     * Removes only the currently selected sticker; when removeCurrentSticker returns false, a
     * toast reports it and nothing else changes.
     */
    public void testRemove() {
        if (!stickerView.removeCurrentSticker()) {
            Toast.makeText(this, "Remove current Sticker failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears every sticker, the signature included, without adding anything back; reset is the
     * variant that restores the signature.
     */
    public void testRemoveAll() {
        stickerView.removeAllStickers();
    }

    /**
     * Clears the view and re-adds a single signature sticker, so all text stickers are lost. The
     * order matters: loading first would have the new sticker removed as well.
     */
    public void reset() {
        stickerView.removeAllStickers();
        loadSticker();
    }

    /**
     * Preview alpha on a 0.0 to 1.0 scale, applied to the dialog's EditText by the seek bar.
     */
    public float textAlpha = 1.0f;
    /**
     * Alpha for the next text sticker on the 0 to 255 integer scale passed to
     * TextSticker.setAlpha. The add-text navigation item resets it to 255, fully opaque, before
     * opening the dialog.
     */
    public int textAlphaActual =255;

    HashMap<String, TextStyleModel> textAndAlphaHash = new HashMap<>();


    /**
     * Builds one TextSticker from the given text and from the font index, colour and alpha
     * currently held in fields, then adds it to the view. This index-to-file table, the spinner
     * listener's table and R.array.font_items_list are all read by the same position, so the three
     * must stay in the same order.
     */
    public void addText(String text) {
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/arial.ttf");
        Typeface mTypeface;

        // Each case loads a fresh Typeface from assets, and createFromAsset throws if the named
        // file is absent. For example, selectedPosition 13 loads fonts/helvetica.ttf, while 34 or
        // more, or a negative value, takes the default sansserif file.
        switch (selectedPosition) {
            case 0:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/arial.ttf");
                break;
            case 1:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/arcade.otf");
                break;
            case 2:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/brigade_army.otf");
                break;
            case 3:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/comicsans.ttf");
                break;
            case 4:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/delicious_ketchup.otf");
                break;
            case 5:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/droid_sans.ttf");
                break;
            case 6:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/droid_sans_bold.ttf");
                break;
            case 7:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/droid_serif_bold.ttf");
                break;
            case 8:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/droid_serif_bold_italic.ttf");
                break;
            case 9:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/droid_serif_italic.ttf");
                break;
            case 10:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/droid_serif_regular.ttf");
                break;
            case 11:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/hall_of_fame.otf");
                break;
            case 12:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/handStampSwissRoughSans.otf");
                break;
            case 13:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/helvetica.ttf");
                break;
            case 14:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/king_of_pirates.otf");
                break;
            case 15:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_black.ttf");
                break;
            case 16:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_black_italic.ttf");
                break;
            case 17:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_bold.ttf");
                break;
            case 18:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_bold_condensed.ttf");
                break;
            case 19:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_bold_condensed_italic.ttf");
                break;
            case 20:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_boldItalic.ttf");
                break;
            case 21:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_condensed.ttf");
                break;
            case 22:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_condenseditalic.ttf");
                break;
            case 23:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_italic.ttf");
                break;
            case 24:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_light.ttf");
                break;
            case 25:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_lightitalic.ttf");
                break;
            case 26:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_medium.ttf");
                break;
            case 27:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_medium_italic.ttf");
                break;
            case 28:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_regular.ttf");
                break;
            case 29:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_thin.ttf");
                break;
            case 30:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/roboto_thinItalic.ttf");
                break;
            case 31:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/sansserif.ttf");
                break;
            case 32:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/times_new_roman.ttf");
                break;
            case 33:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/youth_touch_demo_regular.ttf");
                break;
            default:
                mTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/sansserif.ttf");
                break;

        }

        // Text and typeface are set before resizeText so the measured size uses them; the alpha
        // from textAlphaActual is applied last.
        TextSticker textSticker = new TextSticker(this);
        textSticker.setText(text);
        textSticker.setTypeface(mTypeface);
        textSticker.setTextColor(selectedTextColor);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        textSticker.setAlpha(textAlphaActual);

        // Each call adds a new sticker; existing text stickers are never edited here.
        stickerView.addSticker(textSticker);
    }

    /**
     * Adds another copy of the signature bitmap only when SignatureLayout.bitmapTransparent is
     * non-null; with no bitmap, the tap does nothing and shows no message.
     */
    public void testAdd() {
        if (SignatureLayout.bitmapTransparent != null)
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), SignatureLayout.bitmapTransparent)));
    }

    /**
     * The false constructor argument is passed straight through. The sheet is shown with its own
     * getTag() as the transaction tag, which is null for a fragment not yet added.
     */
    public void showBottomSheetDialogFragment() {
        SignatureBottomSheetFragment bottomSheetFragment = new SignatureBottomSheetFragment(false);
        bottomSheetFragment.show(getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    /**
     * Each branch returns true to mark the item as handled and shown as selected; an unknown id
     * returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListenerTop
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            if (item.getItemId() == R.id.navigation_reset) {
                reset();
                return true;
            } else if (item.getItemId() == R.id.navigation_remove) {
                testRemove();
                return true;
            } else if (item.getItemId() == R.id.navigation_lock) {
                testLock();
                return true;
            }else if (item.getItemId() == R.id.navigation_add) {
                testAdd();
                return true;
            }else if (item.getItemId() == R.id.navigation_add_text) {
                // Resets only the integer sticker alpha to fully opaque before each dialog;
                // textAlpha keeps its last float value until the seek bar is released again.
                textAlphaActual =255;
                openGetTextInputDialog(false);
                return true;
            }
            return false;
        }
    };

    /**
     * Opens a fresh Dialog on each call and wires an alpha seek bar, colour swatches, a font
     * spinner and a create button. All choices go into activity fields rather than the dialog, and
     * the create button hands the text to addText. A true defaultInput hides the font controls;
     * the only call in this class passes false.
     */
    private void openGetTextInputDialog(boolean defaultInput) {
        // Starting each dialog with black keeps a colour chosen for an earlier text from carrying
        // over to the next one.
        selectedTextColor = Color.BLACK;
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.text_font_sytle_layout);
        dialog.setTitle("Enter Text");
        // findViewById returns null for an id absent from the dialog's layout, and each result
        // below is used directly, so every id looked up here must be present in
        // text_font_sytle_layout.
        final EditText editText = dialog.findViewById(R.id.folderNameEt);
        View cancelBtn = dialog.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        final Button createBtn = dialog.findViewById(R.id.btBetaSignIn);
        final SeekBar simpleSeekBar = dialog.findViewById(R.id.seekbarAlpha); // initiate the Seek bar

        simpleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress so that onStopTrackingTouch can apply it when the user
            // lets go, so alpha does not change midway through a drag. It starts at 0, matching
            // the fully opaque case.
            int progressChangedValue = 0;


            // Records the value and shows it in a toast on every progress change, including
            // changes not made by the user.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
                Toast.makeText(NewSignatureStickerActivity.this, "Seek bar progress is :" + progressChangedValue,
                        Toast.LENGTH_SHORT).show();
            }

            // At the start of a drag, shows the value held from the previous drag, or 0 on the
            // first.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Toast.makeText(NewSignatureStickerActivity.this, "Seek bar progress is :" + progressChangedValue,
                        Toast.LENGTH_SHORT).show();
            }

            // Each step of 1 lowers the preview alpha by 0.1. The sticker value falls from 255 to
            // 225 at step 1 and then by 25 per step: progress 4 gives textAlpha 0.6 and
            // textAlphaActual 150, and progress 10 gives 0 for both, a fully transparent sticker.
            // A progress outside 0 to 10 matches no case and keeps the previous values.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Map the progress step to the text alpha
               switch (progressChangedValue){
                   case 0: textAlpha =1.0f; textAlphaActual =255; editText.setAlpha(textAlpha);
                   break;
                   case 1: textAlpha =0.9f; textAlphaActual =225; editText.setAlpha(textAlpha);
                   break;
                   case 2: textAlpha =0.8f; textAlphaActual =200; editText.setAlpha(textAlpha);
                   break;
                   case 3: textAlpha =0.7f; textAlphaActual =175; editText.setAlpha(textAlpha);
                   break;
                   case 4: textAlpha =0.6f; textAlphaActual =150; editText.setAlpha(textAlpha);
                   break;
                   case 5: textAlpha =0.5f; textAlphaActual =125; editText.setAlpha(textAlpha);
                   break;
                   case 6: textAlpha =0.4f; textAlphaActual =100; editText.setAlpha(textAlpha);
                   break;
                   case 7: textAlpha =0.3f; textAlphaActual =75; editText.setAlpha(textAlpha);
                   break;
                   case 8: textAlpha =0.2f; textAlphaActual =50; editText.setAlpha(textAlpha);
                   break;
                   case 9: textAlpha =0.1f; textAlphaActual =25; editText.setAlpha(textAlpha);
                   break;
                   case 10: textAlpha =0.0f; textAlphaActual =0;  editText.setAlpha(textAlpha);
                   break;
               }

            }
        });

        // Color chooser palette

        dialog.findViewById(R.id.colorBlack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each swatch handler stores its colour in the field that addText reads and tints
                // the EditText, so the preview matches the sticker that will be created.
                selectedTextColor = Color.BLACK;
                editText.setTextColor(selectedTextColor);
            }
        });

        dialog.findViewById(R.id.colorYellow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = Color.WHITE;
                editText.setTextColor(selectedTextColor);
            }
        });

        dialog.findViewById(R.id.colorGreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = Color.GREEN;
                editText.setTextColor(selectedTextColor);
            }
        });

        // From here on most swatches read their colour from app resources rather than Color
        // constants, so the shade follows the colour resource definitions.
        dialog.findViewById(R.id.colorOrange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.orange);
                editText.setTextColor(selectedTextColor);
            }
        });

        dialog.findViewById(R.id.colorRed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = Color.RED;
                editText.setTextColor(selectedTextColor);
            }
        });

        dialog.findViewById(R.id.colorBlue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.colorPrimary);
                editText.setTextColor(selectedTextColor);
            }
        });

        dialog.findViewById(R.id.accentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.baby_blue);
                editText.setTextColor(selectedTextColor);
            }
        });
        dialog.findViewById(R.id.brownBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.cardBack);
                editText.setTextColor(selectedTextColor);
            }
        });
        dialog.findViewById(R.id.blueLightBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.Java_third_add_on_top);
                editText.setTextColor(selectedTextColor);
            }
        });
        dialog.findViewById(R.id.greybtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.grey_70);
                editText.setTextColor(selectedTextColor);
            }
        });dialog.findViewById(R.id.blueDarkColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.blue_accent_700);
                editText.setTextColor(selectedTextColor);
            }
        });dialog.findViewById(R.id.greenColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTextColor = getResources().getColor(R.color.yellow_green);
                editText.setTextColor(selectedTextColor);
            }
        });


        // These three views are looked up only so that the defaultInput branch further down can
        // hide or show them together.
        final TextView fontSpinnerLabel = dialog.findViewById(R.id.fontSpinnerLabel);
        final Spinner fontStyleSpinner = dialog.findViewById(R.id.fontStyleSpinner);
        final View viewBar = dialog.findViewById(R.id.viewBar);


        // The adapter is built from R.array.font_items_list, so a spinner position is an index
        // into that array as well as into the asset tables in this listener and in addText.
        final FontListSpinnerAdapter fontListSpinnerAdapter =
                new FontListSpinnerAdapter(this, getResources().getStringArray(R.array.font_items_list));
        fontStyleSpinner.setAdapter(fontListSpinnerAdapter);
        fontStyleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                       @Override
                                                       public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                           // Stored before the switch, so addText sees the
                                                           // index even for positions the switch does not
                                                           // handle.
                                                           selectedPosition = position;

                                                           // Each case loads the chosen font into the static
                                                           // BaseFragment.typeface, which exposes the choice to
                                                           // any other code reading that field. It then
                                                           // reapplies the current colour and the font to the
                                                           // EditText as a preview. Positions past 33 only
                                                           // update selectedPosition, and addText then uses
                                                           // sansserif.
                                                           switch (position) {
                                                               case 0:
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
                                                               default:
                                                                   break;

                                                           }
                                                       }

                                                       // Nothing changes when the selection clears;
                                                       // selectedPosition keeps its last value.
                                                       @Override
                                                       public void onNothingSelected(AdapterView<?> parent) {

                                                       }
                                                   }
        );

        // With defaultInput true, the font controls are hidden, and addText falls back on whatever
        // selectedPosition held before.
        if (defaultInput) {
            fontStyleSpinner.setVisibility(View.GONE);
            fontSpinnerLabel.setVisibility(View.GONE);
            viewBar.setVisibility(View.GONE);
        } else {
            fontStyleSpinner.setVisibility(View.VISIBLE);
            fontSpinnerLabel.setVisibility(View.VISIBLE);
            viewBar.setVisibility(View.VISIBLE);
        }

        // Empty text keeps the dialog open and shows a toast. Any non-empty text, including spaces
        // only, is added as a sticker and the dialog closes.
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredText = editText.getText().toString();
                if (enteredText.isEmpty()) {
                        Toast.makeText(NewSignatureStickerActivity.this, "Please enter some TEXT first!", Toast.LENGTH_SHORT).show();
                } else {
                   
                    addText(enteredText);
                    dialog.dismiss();
                }

            }
        });

        // Cancelling leaves any font index picked in the spinner stored in selectedPosition. The
        // colour is reset on the next opening, and the sticker alpha is reset by the navigation
        // item.
        dialog.show();
    }


    /**
     * Overrides back without calling super, so back closes the screen only through one of the two
     * dialog buttons; the toolbar home arrow comes through here too.
     */
    @Override
    public void onBackPressed() {
        new MaterialDialog.Builder(NewSignatureStickerActivity.this)
                .title("Save Image")
                .content("Do you want to save your changes!")
                .positiveColorRes(R.color.dull_lime_second_add_on_top)
                .positiveText("YES")
                .negativeText("NO")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    // YES writes to path through saveImage, which calls finish itself before this
                    // handler cancels the dialog.
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        saveImage();
                        dialog.cancel();
                        finish();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
            // NO closes without writing, so the stickers are discarded and the file at path is
            // left as it was.
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.cancel();
                finish();
            }
        })
                .show();


    }
}
