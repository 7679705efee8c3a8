/*
 * Shows the images of one document folder, picked by the intent's key, and lets the user reorder,
 * rename, edit, crop, erase, compress, move, delete, print, share and export them as a PDF. The
 * static imagesList and key are shared state: imagesList is the entry for key in
 * MainActivity.directoryList, and the static callbacks let fragments and other screens reach this
 * instance. Most actions start another activity with a request code or open a dialog. When they
 * finish, control comes back through onActivityResult or a dialog callback to updateRootDirectory,
 * which rescans the PdfConverter folder tree and then calls notifyDocumentList to redraw whichever
 * list or grid fragment is showing. In onCreate, context and activity must be set before the
 * helpers that take them, and initLayout must run before the fragment is loaded.
 */
package org.renvavel.docscanner;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.print.PrintHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.DocumentException;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.utils.Common;
import com.ytlcomms.ussp.utils.widget.CustomProgressDialog;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.TreeMap;

import org.renvavel.docscanner.fragment.CompressToFixedValueFragment;
import org.renvavel.docscanner.fragment.ShareBottomSheetDialog;
import org.renvavel.docscanner.fragment.SignatureBottomSheetFragment;
import org.renvavel.docscanner.helper.CreatePdfAndPreview;
import org.renvavel.docscanner.helper.CreateZipFile;
import org.renvavel.docscanner.helper.Utils;
import org.renvavel.docscanner.listener.DocumentListToolbarCallback;
import org.renvavel.docscanner.pdfExtract.PdfSelectActivity;
import org.renvavel.docscanner.permissions.Constants;
import org.renvavel.docscanner.permissions.PermissionResultCallback;
import org.renvavel.docscanner.permissions.PermissionUtils;
import org.renvavel.docscanner.permissions.Permissions;
import org.renvavel.docscanner.stickerview.NewImageEditStickerActivity;
import org.renvavel.docscanner.swipeList.DragAndSwipeListFragment;
import org.renvavel.docscanner.swipeList.DragGridFragment;

/**
 * Handles the callbacks of the list and grid fragments, the compress screen's completion and
 * permission results, and turns each into a rescan or a new screen.
 */
public class DocumentsListActivity extends AppCompatActivity implements CompressToFixedValueFragment.CompressImageFragmentCompletedListener, DocumentListToolbarCallback, PermissionResultCallback {

    Context context;
    Activity activity;
    TextView imageQualityTv, pdfFormatTv, resolutionTv;
    /**
     * Absolute paths of the current folder's images, in display order. Because getImagesList
     * assigns the list object held in MainActivity.directoryList, a swap made here also changes
     * that map entry until the next rescan replaces both.
     */
    public static ArrayList<String> imagesList = new ArrayList<>();
    /**
     * Name of the folder under files/PdfConverter that is being shown. It serves as the
     * directoryList key, the toolbar title and the PDF file name, and it is reassigned after a
     * rename.
     */
    public static String key = "";
    Toolbar toolbar;
    FragmentManager fragmentManager;
    DragAndSwipeListFragment dragAndSwipeListFragment;
    DragGridFragment dragGridFragment;
    SharedPreferences sharedpreferences;
    CreatePdfAndPreview createPdfAndPreview;
    CreateZipFile createZipFile;
    /**
     * Static so that code without a reference to this activity can report a finished compression;
     * onCreate points it at the current instance.
     */
    public static CompressToFixedValueFragment.CompressImageFragmentCompletedListener compressImageFragmentCompletedListener;
    /**
     * Static entry point through which the list and grid fragments call the toolbar actions below;
     * onCreate sets it to this instance.
     */
    public static DocumentListToolbarCallback toolbarCallback;
    SpeedDialView speedDialOption;
    boolean cameraPermissionStatus = false;
    Permissions permissions;
    boolean status;
    /**
     * Holds the path passed to openDirChooserIntent until the folder picker returns with request
     * code 9000.
     */
    public String moveToPhoneImagePath = "";
    /**
     * Permissions checked before camera, gallery and PDF actions. It starts with write storage
     * only; the camera action adds CAMERA once, and from then on every later check in this
     * activity includes it.
     */
    ArrayList<String> permissionsArraylist = new ArrayList<>();
    boolean storagePermissionStatus = false;
    PermissionUtils permissionUtilityClass;
    Utils utils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_list_activity);
        // Hides the status bar so the screen uses the full window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Wraps every setup step, so an exception in any step skips all later steps and only
        // prints a stack trace.
        try {
            ScanActivity.mProgressDialog = new CustomProgressDialog(this);
            // Registers this instance as the static compression listener, so a finished
            // compression leads to onCompressCompleted and a rescan.
            compressImageFragmentCompletedListener = DocumentsListActivity.this;
            permissionUtilityClass = new PermissionUtils(this);
            permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions = new Permissions(context, activity);
            PreviewImageActivity.selectedPos=0;

            toolbarCallback = this;
            // Builds a VM policy with no detections enabled and installs it, replacing whatever VM
            // policy was active before.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The helpers created below take context and activity, so these two assignments must
            // come before them.
            context = DocumentsListActivity.this;
            activity = DocumentsListActivity.this;
            utils = new Utils(context);
            createZipFile = new CreateZipFile(context, activity);
            createPdfAndPreview = new CreatePdfAndPreview(context, activity);
            // initLayout reads key and loads imagesList, and finds the TextViews that
            // showQualityAndFormatInfo writes to, so it has to run first.
            initLayout();
            showQualityAndFormatInfo();
            // Adds the list or grid fragment only after imagesList is loaded.
            loadFragmentView();
            setupFloatingActionButton();
            utils.updateNewStartTime();
            getPermissions();
            checkInternet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the network check fails, shows a dialog that can't be dismissed by tapping outside it.
     * Its only button opens MainActivity with CLEAR_TOP, so if MainActivity is already in the
     * task, the activities above it, this one included, are cleared.
     */
    private void checkInternet() {
        if(!com.scanlibrary.Utils.isNetworkConnected(this,true,R.style.AppCompatAlertDialogStyle)){
            new MaterialDialog.Builder(this)
                    .title("Alert")
                    .icon(getResources().getDrawable(R.drawable.ic_dialog_alert))
                    .content("Please upgrade to premium to use app in Offline Mode.")
                    .positiveText(R.string.OK)
                    .cancelable(false)
                    .iconRes(R.drawable.ic_dialog_alert)
                    .positiveColorRes(R.color.ytl_theme_blue_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(DocumentsListActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    @SuppressWarnings("ConstantConditions")
    public void updateImageList(ArrayList<String> imageList) {
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                File file = new File(imageList.get(i));
                // The clock is read again for each item, so items renamed within the same second
                // share the time part and differ only by their position number.
                String time = new SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().getTime()).replace(":", "");
                String folderPath = getFilesDir().getPath() + "/PdfConverter/" + key;
                String changeName = "IMG_" + (i + 1) + "_" + time + ".Jpg";
                File fileWithNewName = new File(folderPath, changeName);
                // Appends _1, _2 and so on while the name is taken by another file. The loop also
                // stops when the candidate is the file itself, because then the rename changes
                // nothing. For example, if IMG_2_140509.Jpg belongs to another image, the loop
                // tries IMG_2_140509_1.Jpg next.
                for (int k = 1; fileWithNewName.exists() && !fileWithNewName.equals(file); k++) {
                    fileWithNewName = new File(folderPath, "IMG_" + (i + 1) + "_" + time + "_" + k + ".Jpg");
                }
                file.renameTo(fileWithNewName);
                imagesList.set(i, fileWithNewName.getAbsolutePath());
            }
        }
        // Refreshes the shown fragment even when imageList is null.
        notifyDocumentList();
    }

    /**
     * Chooses the view from MainActivity.documentListViewMode: 0 gives the drag-and-swipe list,
     * any other value gives the grid. Looking the fragment up by tag first reuses an instance the
     * fragment manager has restored, so a recreated activity does not add a second copy. Only the
     * chosen fragment field is set, and the other stays null.
     */
    private void loadFragmentView() {
        fragmentManager = getSupportFragmentManager();
        if (MainActivity.documentListViewMode == 0) {
            dragAndSwipeListFragment = (DragAndSwipeListFragment) fragmentManager.findFragmentByTag("drag_and_drop_listview");
            if (dragAndSwipeListFragment == null) {
                dragAndSwipeListFragment = new DragAndSwipeListFragment();
                fragmentManager.beginTransaction()
                        .add(androidx.preference.R.id.content, dragAndSwipeListFragment, "drag_and_drop_listview").commit();
            }
        } else {
            dragGridFragment = (DragGridFragment) fragmentManager.findFragmentByTag("drag_and_drop_gridview");
            if (dragGridFragment == null) {
                dragGridFragment = new DragGridFragment();
                fragmentManager.beginTransaction()
                        .add(androidx.preference.R.id.content, dragGridFragment, "drag_and_drop_gridview").commit();
            }
        }
    }


    /**
     * The files are renamed to match the current order after the default back handling and before
     * finish, so the next scan of the folder sees the new order.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        updateImagesNameAccToPosition();
        finish();
    }

    /**
     * Gives each file the name IMG_<position+1>_<seconds and milliseconds>.Jpg; for example, the
     * second item at 09.347 s becomes IMG_2_09347.Jpg. Unlike updateImageList, it has no loop for
     * names that are already taken, and it leaves imagesList unchanged, so the list keeps the old
     * paths until the next rescan.
     */
    private void updateImagesNameAccToPosition() {
        if (imagesList != null) {
            for (int i = 0; i < imagesList.size(); i++) {
                File file = new File(imagesList.get(i));
                String time = new SimpleDateFormat("ss.SSS").format(Calendar.getInstance().getTime()).replace(".", "");
                String folderPath = getFilesDir().getPath() + "/PdfConverter/" + key;
                String changeName = "IMG_" + (i + 1) + "_" + time + ".Jpg";
                File fileWithNewName = new File(folderPath, changeName);
                file.renameTo(fileWithNewName);
            }
        }
    }

    /**
     * Shows the current settings as labels. MainActivity.imageResolution 1 to 8 maps to pixel
     * sizes and 0 to a blank label. Common.pdfQuality maps 0 to Medium, 1 to High and 2 to Low,
     * which is not in ascending order. MainActivity.pdfFormat 0 to 6 maps to page sizes. A value
     * outside these ranges leaves the earlier text in place.
     */
    public void showQualityAndFormatInfo() {
        if (MainActivity.imageResolution == 2) {
            resolutionTv.setText("1080 * 1920");
        } else if (MainActivity.imageResolution == 1) {
            resolutionTv.setText("768 * 1280");
        } else if (MainActivity.imageResolution == 0) {
            resolutionTv.setText(" ");
        } else if (MainActivity.imageResolution == 3) {
            resolutionTv.setText("1440 * 2560");
        } else if (MainActivity.imageResolution == 4) {
            resolutionTv.setText("1748 * 2480");
        } else if (MainActivity.imageResolution == 5) {
            resolutionTv.setText("2250 * 3000");
        } else if (MainActivity.imageResolution == 6) {
            resolutionTv.setText("2250 * 3900");
        } else if (MainActivity.imageResolution == 7) {
            resolutionTv.setText("2480 * 3508");
        } else if (MainActivity.imageResolution == 8) {
            resolutionTv.setText("3508 * 4960");
        }


        if (Common.pdfQuality == 0) {
            imageQualityTv.setText("Quality: " + "Medium");
        } else if (Common.pdfQuality == 1) {
            imageQualityTv.setText("Quality: " + "High");
        } else if (Common.pdfQuality == 2) {
            imageQualityTv.setText("Quality: " + "Low");
        }
        if (MainActivity.pdfFormat == 0) {
            pdfFormatTv.setText("A3");
        } else if (MainActivity.pdfFormat == 1) {
            pdfFormatTv.setText("A4");
        } else if (MainActivity.pdfFormat == 2) {
            pdfFormatTv.setText("A5");
        } else if (MainActivity.pdfFormat == 3) {
            pdfFormatTv.setText("Legal");
        } else if (MainActivity.pdfFormat == 4) {
            pdfFormatTv.setText("Bussiness Card");
        } else if (MainActivity.pdfFormat == 5) {
            pdfFormatTv.setText("Post Card");
        } else if (MainActivity.pdfFormat == 6) {
            pdfFormatTv.setText("Letter");
        }
    }

    /**
     * key is read from the intent's "key" extra before it is used as the toolbar title and before
     * getImagesList uses it to look up the folder's images.
     */
    private void initLayout() {
        imageQualityTv = findViewById(R.id.imageQualityTv);
        pdfFormatTv = findViewById(R.id.pdfFormatTv);
        resolutionTv = findViewById(R.id.resolutionTv);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        key = getIntent().getStringExtra("key");
        setSupportActionBar(toolbar);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_black_24dp));
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back);
        // Tints the back arrow white before it is set as the up indicator.
        backArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitle(key);
        getImagesList();
    }


    // get permission to read and write data in mobile
    private void getPermissions() {
        // Asks for the permissions in permissionsArraylist with request code 1; the result comes
        // back through onRequestPermissionsResult.
        permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permisson_msg), 1);
    }

    public void getImagesList() {
        // Gives null when MainActivity.directoryList has no entry for key. Later code checks for
        // null before it reads the size.
        imagesList = MainActivity.directoryList.get(key);
    }


    /**
     * Opens a dialog that renames the folder on disk. If renameTo fails, the dialog stays open and
     * a toast is shown. On success the dialog closes, the title changes and restartActivity
     * rescans the folders under the new name. Both paths are built from the same PdfConverter
     * base, so only the last part of the folder path changes.
     */
    public void renameFolder() {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.rename_alert_dialog_box);
            dialog.setTitle("Title...");
            final EditText editText = dialog.findViewById(R.id.folderNameEt);
            dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.btBetaSignIn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String changeName = editText.getText().toString();
                        String oldPath = getFilesDir().getPath() + "/PdfConverter/";
                        File file = new File(oldPath, key);
                        String newPath = getFilesDir().getPath() + "/PdfConverter/";
                        File fileWithNewName = new File(newPath, changeName);
                        if (!file.renameTo(fileWithNewName)) {
                            Toast.makeText(context, "Error found, Please try again later.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();
                        toolbar.setTitle(changeName);
                        restartActivity(changeName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the screen for a new folder name without recreating the activity. Clearing the
     * existing map keeps its comparator, whereas updateRootDirectory builds a new TreeMap. The
     * rescan fills the map again, and imagesList, the static key and the preview position are then
     * reset before the fragment is redrawn.
     */
    public void restartActivity(final String key) {
        MainActivity.directoryList.clear();
        File pdfDirectoryPath = new File(getFilesDir().getPath(), "/PdfConverter");
        utils.displayDirectoryContents(pdfDirectoryPath, false);
        imagesList = MainActivity.directoryList.get(key);
        // The parameter hides the static field, so the class name is needed here to update the
        // shared key.
        DocumentsListActivity.key = key;
        PreviewImageActivity.selectedPos=0;
        notifyDocumentList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.document_files_listing, menu);
        return true;
    }

    /**
     * Each branch that handles its item returns true. The grid and list branches return true only
     * when they add a new fragment; when the tagged fragment already exists, they fall through to
     * the superclass. The same happens when the camera or storage permission is not granted, or
     * when the PDF preview throws.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.save_to_phone_action_bar) {
            moveToPhoneImagePath();
            return true;

        } else if (id == R.id.action_rename) {
            renameFolder();
            return true;
        } else if (id == R.id.action_grid_view) {
            // Saves the mode so that getSharePref in onResume, and the next loadFragmentView, open
            // the grid.
            SharedPreferences.Editor editor = getSharedPreferences("settingPref", MODE_PRIVATE).edit();
            editor.putInt("document_list_mode", 1);
            editor.apply();
            fragmentManager = getSupportFragmentManager();
            dragGridFragment = (DragGridFragment) fragmentManager.findFragmentByTag("drag_and_drop_gridview");
            if (dragGridFragment == null) {
                dragGridFragment = new DragGridFragment();
                fragmentManager.beginTransaction()
                        .replace(androidx.preference.R.id.content, dragGridFragment, "drag_and_drop_gridview").commit();
                return true;
            }
        } else if (id == R.id.action_list_view) {
            SharedPreferences.Editor editor = getSharedPreferences("settingPref", MODE_PRIVATE).edit();
            editor.putInt("document_list_mode", 0);
            editor.apply();
            // Clearing the grid reference makes notifyDocumentList update the list fragment from
            // now on.
            dragGridFragment = null;
            fragmentManager = getSupportFragmentManager();
            dragAndSwipeListFragment = (DragAndSwipeListFragment) fragmentManager.findFragmentByTag("drag_and_drop_listview");
            if (dragAndSwipeListFragment == null) {
                dragAndSwipeListFragment = new DragAndSwipeListFragment();
                fragmentManager.beginTransaction()
                        .replace(androidx.preference.R.id.content, dragAndSwipeListFragment, "drag_and_drop_listview").commit();
                return true;
            }

        } else if (id == R.id.action_gallery) {
            // check for permission to open camera and save images
            permissions = new Permissions(context, activity);
            cameraPermissionStatus = permissions.checkPermission(Manifest.permission.CAMERA, Constants.USER_PREFERENCES, Constants.MY_PERMISSIONS_REQUEST_CAMERA);
            if (cameraPermissionStatus) {
                storagePermissionStatus = permissions.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Constants.USER_PREFERENCES, Constants.MY_PERMISSIONS_REQUEST_STORAGE);
                if (cameraPermissionStatus && storagePermissionStatus) {
                    // Stores the current folder name in a shared static field before the scanner
                    // starts; the toolbar's camera-permission action uses request code 2022 and
                    // content type 5, the same as the gallery speed-dial action.
                    Common.newDirectoryName = "" + key;
                    Intent intent = new Intent(DocumentsListActivity.this, ScanActivity.class);
                    intent.putExtra("selectContent", 5);
                    // Sends 0 as the current image count when no list is loaded.
                    intent.putExtra("imageListSize", imagesList == null ? 0 : imagesList.size());
                    startActivityForResult(intent, 2022);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    return true;
                }
            }
        } else if (id == R.id.pdf_view) {
            try {
                // Builds the folder's PDF in files/PdfFiles/ from the current order of imagesList.
                // If it throws, the exception is printed and the item falls through to the
                // superclass.
                createPdfAndPreview.createPdf(getFilesDir() + "/PdfFiles/", 0, imagesList, key, true);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.action_share) {
            showShareOption();
            return true;

        }
        else if (id == R.id.action_settings) {
            // flowType 2 opens the settings flow of CommonBaseActivity; the changes are applied by
            // onResume when the user comes back.
            Intent intent = new Intent(getApplicationContext(), CommonBaseActivity.class);
            intent.putExtra("flowType", 2);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decides from MainActivity.directoryList rather than imagesList: when the folder has at least
     * one image, it opens the share sheet for the whole folder; otherwise it shows an alert with a
     * single OK button.
     */
    private void showShareOption() {
        try {
            if (MainActivity.directoryList.get(key) != null && MainActivity.directoryList.get(key).size() > 0) {
                ShareBottomSheetDialog shareBottomSheetDialog = new ShareBottomSheetDialog(1, key, false);
                shareBottomSheetDialog.show(getSupportFragmentManager(), shareBottomSheetDialog.getTag());
            } else {
                new MaterialDialog.Builder(this)
                        .content("No Image Found to Share!")
                        .positiveText(R.string.OK)
                        .cancelable(false)
                        .iconRes(R.drawable.ic_dialog_alert)
                        .positiveColorRes(R.color.ytl_theme_blue_color)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.cancel();
                            }
                        })
                        .show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Copies the saved settings into shared static fields. The defaults are list view 0, quality 0
     * (shown as Medium), format 1 (shown as A4), encryption off and resolution 0 (shown as blank),
     * plus a default footer text and password. Any exception leaves the remaining fields as they
     * were.
     */
    private void getSharePref() {
        try {
            sharedpreferences = getSharedPreferences("settingPref", MODE_PRIVATE);
            MainActivity.documentListViewMode = sharedpreferences.getInt("document_list_mode", 0);
            Common.pdfQuality = sharedpreferences.getInt("pdf_quality", 0);
            MainActivity.pdfFormat = sharedpreferences.getInt("pdf_format", 1);
            MainActivity.pdfEncryption = sharedpreferences.getBoolean("pdfEncryption", false);
            MainActivity.pdfFotter = sharedpreferences.getString("pdfFooterText", "Created by: Sample Studio");
            MainActivity.password = sharedpreferences.getString("pdfPassword", "123456");
            MainActivity.imageResolution = sharedpreferences.getInt("image_resolution", 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reloads the settings before it redraws the labels, so changes made on the settings screen
     * appear on return. It also runs right after onCreate, which replaces the labels drawn from
     * the older static values.
     */
    @Override
    public void onResume() {
        getSharePref();
        showQualityAndFormatInfo();
        super.onResume();
    }

    /**
     * After the user confirms, creates a folder under the external storage root, named by
     * Glob.Edit_Folder_name, and writes the folder's PDF there with mode 3. If anything throws,
     * the dialog closes and the activity finishes; otherwise a success toast is shown and the
     * dialog closes.
     */
    private void moveToPhoneImagePath() {
        new MaterialDialog.Builder(this)
                .title("")
                .content("Pdf file will be saved automatically at My Document Scanner folder of your phone.")
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .iconRes(R.drawable.ic_dialog_alert)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.cancel();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.Edit_Folder_name);
                            folder.mkdirs();
                            createPdfAndPreview.createPdf(folder.toString(), 3, imagesList, key, false);
                            Toast.makeText(context, key + "  saved successfully", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            dialog.cancel();
                            finish();
                        }
                        dialog.cancel();
                    }
                })
                .show();

    }

    /**
     * Keeps pdfPath in a field because the result of the folder picker arrives later, in
     * onActivityResult with request code 9000.
     */
    @Override
    public void openDirChooserIntent(String pdfPath) {
        moveToPhoneImagePath = pdfPath;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(Intent.createChooser(intent, "Choose Folder to save file"), 9000);

    }

    /**
     * Every editing request code that returns RESULT_OK leads to a rescan. Code 9000 exports
     * instead of rescanning. Any other code or result, a cancelled one included, reaches the final
     * else and also rescans: for example, a preview closed with RESULT_CANCELED under 7022 still
     * refreshes the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resets the preview position after each returning screen, so the next preview opens from
        // position 0 unless a position is passed.
        PreviewImageActivity.selectedPos=0;
        if (requestCode == 7022 && resultCode == RESULT_OK) {
            updateRootDirectory();
        } else if (requestCode == 4022 && resultCode == RESULT_OK) {
            updateRootDirectory();
        } else if (requestCode == 5022 && resultCode == RESULT_OK) {
            updateRootDirectory();
        } else if (requestCode == 1022 && resultCode == RESULT_OK) {
            updateRootDirectory();
        } else if (requestCode == 2022 && resultCode == RESULT_OK) {
            updateRootDirectory();
        } else if (requestCode == 9000 && resultCode == RESULT_OK) {
            try {
                // Builds a PDF from a one-item list holding the path stored by
                // openDirChooserIntent. The copy below then reads files/PdfFiles/<key>.pdf, so it
                // relies on createPdf writing that file name.
                createPdfAndPreview.createPdf(getFilesDir() + "/PdfFiles/", 3, new ArrayList<>(Collections.singletonList(moveToPhoneImagePath)), key, false);
                // Creates a new PDF document named key in the chosen folder tree. Both streams are
                // closed by try-with-resources, and a null tree or a failed file creation raises
                // an exception that is caught below and shown as an error toast.
                try (InputStream in = new FileInputStream(getFilesDir() + "/PdfFiles/" + key + ".pdf");
                     OutputStream out = getContentResolver().openOutputStream(DocumentFile.fromTreeUri(this, data.getData()).createFile("application/pdf", key).getUri())) {
                    // Copies in 1 KB chunks until read returns -1 at the end of the file.
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
                Toast.makeText(context, key + "  saved successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Error found, Please try again later.", Toast.LENGTH_SHORT).show();
            }
        } else
            updateRootDirectory();
    }

    /**
     * Rebuilds MainActivity.directoryList from disk. It uses Utils.DescOrder when folderSortOrder
     * is 1 and the natural order of the keys otherwise. It then replaces imagesList with the fresh
     * entry for key, which is null if the folder is gone, and redraws the fragment.
     */
    public void updateRootDirectory() {
        Utils utils = new Utils(this);
        if (MainActivity.folderSortOrder == 1) {
            MainActivity.directoryList = new TreeMap<>(new Utils.DescOrder());
        } else {
            MainActivity.directoryList = new TreeMap<>();
        }
        utils.displayDirectoryContents(new File(getFilesDir().getPath(), "/PdfConverter"), false);
        imagesList = MainActivity.directoryList.get(key);
        notifyDocumentList();
    }

    /**
     * Updates the grid when a grid fragment is set and otherwise the list fragment, so one of the
     * two fields must hold a fragment before this is called.
     */
    public void notifyDocumentList() {
        if (dragGridFragment != null) {
            dragGridFragment.updateRecylerView();
        } else {
            dragAndSwipeListFragment.updateRecylerView();
        }
    }

    /**
     * Asks for confirmation, then deletes the file if it exists and shows a toast if the delete
     * fails. The folder is rescanned after the attempt whether or not it worked, and nothing is
     * deleted if the user cancels.
     */
    @Override
    public void toolbarDeleteClicked(final String filePath) {
        try {
            onEventCapture("Delete Image");
            new MaterialDialog.Builder(DocumentsListActivity.this)
                    .content("Are you sure to delete this Image!")
                    .positiveText(R.string.OK)
                    .negativeText(R.string.CANCEL)
                    .cancelable(false)
                    .iconRes(R.drawable.ic_dialog_alert)
                    .positiveColorRes(R.color.ytl_theme_blue_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                            File deleteImageFile = new File(filePath);
                            if (deleteImageFile.exists()) {
                                if (!deleteImageFile.delete()) {
                                    Toast.makeText(context, "Error,Please try again later.", Toast.LENGTH_LONG).show();
                                }
                            }
                            updateRootDirectory();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toolbarSignatureClicked(final String filePath) {
        onEventCapture("Signature open");
        // The bottom sheet is created with false and is not given filePath.
        SignatureBottomSheetFragment signatureBottomSheetFragment = new SignatureBottomSheetFragment(false);
        signatureBottomSheetFragment.show(getSupportFragmentManager(), signatureBottomSheetFragment.getTag());
    }

    @Override
    public void toolbarUpdateListImagesName(ArrayList<String> imagesList) {
        updateImageList(imagesList);
    }

    /**
     * Opens the preview at the tapped position; its result, request code 7022, leads to a rescan.
     */
    @Override
    public void toolbarOpenPreiviewPage(final String filePath, int imgPosition) {
        onEventCapture("Image Preview open");
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra("selectedPos", imgPosition);
        intent.putExtra("selectedImage", filePath);
        startActivityForResult(intent, 7022);
    }

    /**
     * flowType 6 opens the compression flow for one image. It is not started for a result; the
     * refresh comes from onCompressCompleted through the static listener.
     */
    @Override
    public void toolbarCompressImage(final String filePath) {
        onEventCapture("Compress Image");
        Intent intent = new Intent(getApplicationContext(), CommonBaseActivity.class);
        intent.putExtra("flowType", 6);
        intent.putExtra("imagePath", filePath);
        startActivity(intent);
    }

    @Override
    public void toolbarPrintImage(String filePath) {
        doPrint(filePath);
        onEventCapture("Printer Opened");
    }

    /**
     * Offers the erase modes in a single-choice dialog and dispatches on the exact text of the
     * chosen item: text erase returns under 4022, text and background erase under 7022, and both
     * lead to a rescan. Any other item text does nothing.
     */
    @Override
    public void toolbarEraseImage(final String filePath) {
        new MaterialDialog.Builder(DocumentsListActivity.this)
                .title("Select")
                .items(R.array.sort_erase_option)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (text.equals("Text Erase")) {
                            Intent textErase = new Intent(DocumentsListActivity.this, EraseContentActivity.class);
                            textErase.putExtra("selectContent", filePath);
                            startActivityForResult(textErase, 4022);
                        } else if (text.equals("Text & Background Erase")) {
                            Intent bgErase = new Intent(context, RemoveBackgroundPreviewActivity.class);
                            bgErase.putExtra("selectedImage", filePath);
                            startActivityForResult(bgErase, 7022);
                        }
                        return true;
                    }
                })
                .positiveText(R.string.choose)
                .show();

    }

    /**
     * Swaps only the two entries instead of shifting the items between them, and only in memory.
     * For example, [a, b, c] with from 0 and to 2 becomes [c, b, a]. The file names follow the new
     * order when updateImageList runs or when the user goes back.
     */
    @Override
    public void toolbarMoveToPosition(int fromPosition, int toPosition, final String filePath) {
        if (imagesList.size() > 1) {
            Collections.swap(imagesList, fromPosition, toPosition);
        }
    }

    /**
     * Lists every album except the current one, comparing names without regard to case, and moves
     * the file into the folder the user picks.
     */
    @Override
    public void toolbarMoveImage(final String filePath) {
        onEventCapture("Image Moved");
        ArrayList<String> folderList = new ArrayList<>();
        for (int a = 0; a < MainActivity.albumList.size(); a++) {
            String name = MainActivity.albumList.get(a).getName();
            if (!key.equalsIgnoreCase(name)) {
                folderList.add(name);
            }
        }
        new MaterialDialog.Builder(DocumentsListActivity.this)
                .title("Move To Folder")
                .items(folderList.toArray(new CharSequence[0]))
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        try {
                            // Starts at the target folder's image count plus one and counts up
                            // until IMG_<n>.jpg is free. For example, a folder with 3 images that
                            // already holds IMG_4.jpg gives IMG_5.jpg. A target with no entry in
                            // directoryList throws here, so the catch shows a toast and returns
                            // false.
                            int number = MainActivity.directoryList.get(text).size() + 1;
                            while (new File(getFilesDir() + "/PdfConverter/" + text + "/IMG_" + number + ".jpg").exists()) {
                                number++;
                            }
                            String newName = number + ".jpg";
                            moveFile(filePath, getFilesDir() + "/PdfConverter/" + text + "/IMG_" + newName);
                        } catch (Exception e) {
                            Toast.makeText(DocumentsListActivity.this, "Error found, Please try again later.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                })
                .positiveText(R.string.move)
                .show();
    }


    /**
     * Moves by copying and then deleting, with a rescan afterwards. The source is deleted only
     * after the full copy has been flushed and closed. If the source file or the destination can't
     * be opened, only a toast is shown. On any other failure, a partly written destination is
     * deleted, but only while the source still exists, so one full copy always remains. The
     * finally block closes any stream that is still open.
     */
    public void moveFile(String inputPath, String outputPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(new File(outputPath));
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();

            // delete the original file
            new File(inputPath).delete();
            updateRootDirectory();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", "" + fnfe1.getMessage());
            Toast.makeText(context, "Error found, Please try again later.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("tag", "" + e.getMessage());
            Toast.makeText(context, "Error found, Please try again later.", Toast.LENGTH_SHORT).show();
            if (new File(inputPath).exists()) {
                new File(outputPath).delete();
            }
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the share sheet for this one image. The folder is rescanned right after the sheet is
     * shown, not after the sharing ends.
     */
    @Override
    public void toolbarShareClicked(final ArrayList<String> selectAllImagesList, final String filePath) {
        try {
            onEventCapture("Share Image Dialog Open");
            ShareBottomSheetDialog shareBottomSheetDialog = new ShareBottomSheetDialog(1, key, filePath, true);
            shareBottomSheetDialog.show(getSupportFragmentManager(), shareBottomSheetDialog.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateRootDirectory();
    }

    /**
     * Decodes the whole image file into a bitmap and sends it to the system print flow, scaled to
     * fit the page. Any exception shows an error toast.
     */
    private void doPrint(String photoPath) {
        try {
            PrintHelper photoPrinter = new PrintHelper(DocumentsListActivity.this);
            photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
            photoPrinter.printBitmap("A-One Scanner Print", bitmap);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DocumentsListActivity.this, "Error! Please try Again!", Toast.LENGTH_SHORT).show();
        }
    }


    public void onEventCapture(String eventName) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(eventName, eventName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void toolbarEditClicked(String filePath) {
        onEventCapture("Edit Image");
        Intent intent = new Intent(DocumentsListActivity.this, NewImageEditStickerActivity.class);
        intent.putExtra("selectContent", filePath);
        startActivityForResult(intent, 4022);
    }

    @Override
    public void toolbarCropClicked(String filePath) {
        onEventCapture("Crop Image");
        // The crop passes a file path under "selectContent", while the camera and gallery actions
        // pass the numbers 4 and 5. The target folder is set in Common.newDirectoryName before the
        // screen opens.
        Common.newDirectoryName = "" + key;
        Intent intent = new Intent(DocumentsListActivity.this, ScanActivity.class);
        intent.putExtra("selectContent", filePath);
        startActivityForResult(intent, 4022);
    }

    /**
     * Adds three speed-dial actions, camera, gallery and PDF import, and routes each through a
     * permission check before it starts its screen. The result codes 1022, 2022 and 5022 all lead
     * to a rescan.
     */
    private void setupFloatingActionButton() {
        speedDialOption = findViewById(R.id.speedDialOption);
        speedDialOption.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_Camera, R.drawable.ic_menu_camera)
                        .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()))
                        .setLabel(R.string.camera)
                        .setLabelColor(Color.WHITE)
                        .setFabBackgroundColor(getResources().getColor(R.color.blue_title_color))
                        .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.blue_title_color, getTheme()))
                        .create());

        speedDialOption.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_Galary, R.drawable.ic_action_image_new)
                        .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()))
                        .setLabel(R.string.add_more_gallery)
                        .setLabelColor(Color.WHITE)
                        .setFabBackgroundColor(getResources().getColor(R.color.green))
                        .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.green, getTheme()))
                        .create());

        speedDialOption.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_pdf, R.drawable.ic_action_pdf_new)
                        .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()))
                        .setLabel(R.string.add_more_pdf)
                        .setLabelColor(Color.WHITE)
                        .setFabBackgroundColor(Color.RED)
                        .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red_text, getTheme()))
                        .create());
        speedDialOption.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.fab_Camera:
                        try {
                            // Adds CAMERA only once. Because the list is a field, every later
                            // permission check in this activity also requires the camera.
                            if (!permissionsArraylist.contains(Manifest.permission.CAMERA)) {
                                permissionsArraylist.add(Manifest.permission.CAMERA);
                            }
                            // When the check returns false, no screen starts, and the user has to
                            // tap the action again after granting.
                            status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.permission_must_required_msg), 1);
                            if (status) {
                                Common.newDirectoryName = "" + key;
                                onEventCapture("Camera Open speedDial");
                                Intent intent = new Intent(DocumentsListActivity.this, ScanActivity.class);
                                // Content type 4 opens the scanner for the camera, and its result
                                // arrives under 1022.
                                intent.putExtra("selectContent", 4);
                                intent.putExtra("imageListSize", imagesList == null ? 0 : imagesList.size());
                                startActivityForResult(intent, 1022);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;

                    case R.id.fab_Galary:
                        try {
                            status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.permission_must_required_msg), 1);
                            if (status) {
                                onEventCapture("Gallery Open speedDial");
                                Common.newDirectoryName = "" + key;
                                Intent intent = new Intent(DocumentsListActivity.this, ScanActivity.class);
                                intent.putExtra("selectContent", 5);
                                // With no loaded list, the gallery action sends 1 as the image
                                // count, while the camera and PDF actions send 0.
                                if (imagesList == null) {
                                    intent.putExtra("imageListSize", 1);
                                } else {
                                    intent.putExtra("imageListSize", imagesList.size());
                                }
                                startActivityForResult(intent, 2022);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    case R.id.fab_pdf:
                        openPdfSearchViewer();
                        return false;
                }

                return false;
            }
        });

    }

    /**
     * Opens the PDF picker after the permission check. The string flag "yes" marks the caller, and
     * the result under 5022 leads to a rescan.
     */
    private void openPdfSearchViewer() {
        try {
            status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.permission_must_required_msg), 1);
            if (status) {
                onEventCapture("Pdf Search speedDial");
                Intent intent = new Intent(this, PdfSelectActivity.class);
                intent.putExtra("isFromDocumentActivity", "yes");
                intent.putExtra("imageListSize", imagesList == null ? 0 : imagesList.size());
                startActivityForResult(intent, 5022);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionUtils, which made the check_permission requests.
        this.permissionUtilityClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * These callbacks only log, so a grant does not resume the action that was blocked.
     */
    @Override
    public void PermissionGranted(int requestCode) {
        Log.i("PERMISSION", "GRANTED");
    }

    @Override
    public void PartialPermissionGranted(int requestCode, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int requestCode) {
        Log.i("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int requestCode) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }

    @Override
    public void onCompressCompleted() {
        updateRootDirectory();
    }

}
