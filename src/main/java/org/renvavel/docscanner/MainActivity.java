/*
 * Runs the scanner's home screen. It lists every folder under the app's internal "PdfConverter"
 * directory as an album in a RecyclerView, and it starts the camera, gallery, PDF, signature and
 * new-folder flows from a speed-dial button. The usual refresh has three steps:
 * updateRootDirectory resets the static directoryList and scans the folder with Utils,
 * prepareAlbums turns that map into albumList and albumListSearch, and checkNoData toggles the
 * empty-state view. Rename, delete, move, sort and new-folder actions all end with that sequence,
 * often by calling onResume directly. Many fields are public static, so the folder map, the
 * settings read from preferences, the picked image URIs and the selection action mode are shared
 * outside this activity. When storage permission is granted, images from an older folder on
 * external storage are copied into internal storage once, guarded by a preference flag.
 */
package org.renvavel.docscanner;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.utils.Common;
import com.scanlibrary.view.LockActivity;
import com.ytlcomms.ussp.utils.widget.CustomProgressDialog;

import garbedor.document.scanner.converter.Appdata.Menu_Activity;
import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.Activity.Splash_Activity;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.renvavel.docscanner.adapter.AlbumsAdapter;
import org.renvavel.docscanner.fragment.ShareBottomSheetDialog;
import org.renvavel.docscanner.fragment.SignatureBottomSheetFragment;
import org.renvavel.docscanner.helper.CreatePdfAndPreview;
import org.renvavel.docscanner.helper.CreateZipFile;
import org.renvavel.docscanner.helper.Utils;
import org.renvavel.docscanner.listener.DeleteFolderListener;
import org.renvavel.docscanner.listener.ToolbarCallback;
import org.renvavel.docscanner.model.Album;
import org.renvavel.docscanner.multiple_images.MulitpleImageDialog;
import org.renvavel.docscanner.pdfExtract.PdfSelectActivity;
import org.renvavel.docscanner.permissions.PermissionResultCallback;
import org.renvavel.docscanner.permissions.PermissionUtils;
import org.renvavel.docscanner.permissions.Permissions;
import org.renvavel.docscanner.toolbar_actionmode_demo.RecyclerClick_Listener;
import org.renvavel.docscanner.toolbar_actionmode_demo.RecyclerTouchListener;
import org.renvavel.docscanner.toolbar_actionmode_demo.Toolbar_ActionMode_Callback;
import org.camerax.CameraActivity;

public class MainActivity extends LockActivity implements SearchView.OnQueryTextListener, DeleteFolderListener, ToolbarCallback, PermissionResultCallback {
    /**
     * Backing list of the adapter, with one Album per directoryList key. It is created in
     * setUpAdapterView and passed to the adapter there, so prepareAlbums must clear and refill it
     * in place; reassigning it would leave the adapter showing a stale list.
     */
    public static ArrayList<Album> albumList;
    /**
     * Copy of albumList that search filtering works from. onQueryTextChange filters this list
     * rather than albumList, so prepareAlbums refreshes it every time it rebuilds albumList.
     */
    public static ArrayList<Album> albumListSearch = new ArrayList<>();
    /**
     * Maps each folder name to the image paths inside it, kept sorted by key: natural order by
     * default, or Utils.DescOrder when folderSortOrder is 1. updateRootDirectory replaces the
     * whole map, so a reference taken before that call keeps pointing at the old data.
     */
    public static TreeMap<String, ArrayList<String>> directoryList = new TreeMap<>();
    /**
     * Same shape as directoryList, but describes the legacy external-storage folder. It is built
     * only during the one-time migration in updateOldDataRootDirectory.
     */
    public static TreeMap<String, ArrayList<String>> directoryListOldData = new TreeMap<>();
    /**
     * Settings loaded by getSharePref. folderSortOrder is 0 for ascending and 1 for descending
     * names, the only two values setUpSortOrder writes.
     */
    public static int folderSortOrder, imageResolution, documentListViewMode, pdfFormat;
    /**
     * Image URIs gathered in onActivityResult from gallery or camera batch results. The list is
     * cleared before each fill, and MulitpleImageDialog is opened right after it becomes
     * non-empty.
     */
    public static ArrayList<Uri> imagePathList = new ArrayList<>();
    /**
     * Image paths of the folder or folders being exported. savePdfToPhone and toolbarShareClicked
     * reassign it before building a PDF or share intent.
     */
    public static ArrayList<String> imagesList = new ArrayList<>();
    /**
     * PDF output options read from preferences; each defaults to false when no value is saved.
     */
    public static Boolean pdfEncryption, showPdfPageNo, doNotShowAgain;
    /**
     * PDF password read from "pdfPassword", with a built-in default used when none is saved.
     */
    public static String password;
    public static String pdfFotter;
    /**
     * True gives a three-column grid and false a single-column list. The value is persisted as
     * "gridOrListView" but only applied when setUpAdapterView runs, which is why the menu handlers
     * call recreate().
     */
    public static boolean mainListViewStyle = false;
    CreatePdfAndPreview createPdfAndPreview;
    Utils utils;
    RecyclerView recyclerView;
    /**
     * Permissions passed to the next PermissionUtils check. Most handlers replace it with a
     * single-permission list first; the signature action reuses whatever list the last check left
     * in it.
     */
    ArrayList<String> permissionsArraylist = new ArrayList<>();
    CreateZipFile createZipFile;
    /**
     * Interstitial ad built in onCreate before loadAdmobAd runs, because loadAdmobAd dereferences
     * it. Closing the ad reloads it and opens the batch camera.
     */
    public  InterstitialAd mInterstitialAdMob;
    /**
     * Set in setContext; dialogs and toasts created later use it as their context.
     */
    static Context context;
    Activity activity;
    SharedPreferences sharedpreferences;
    RelativeLayout noDataRl;
    public static AlbumsAdapter adapter;
    Toolbar toolbar;
    SpeedDialView speedDialOption;
    Permissions permissions;
    PermissionUtils permissionUtilityClass;
    /**
     * Result of the most recent permission check; the branch that just ran it reads it right away.
     */
    boolean status;
    /**
     * Held in a field so the positive-button callback of the save dialog can read which folder was
     * chosen.
     */
    String savePdfToFolder;
    public static Date newClickTime;
    public static Date startDateTime;
    /**
     * Non-null while the multi-select action mode is shown. Plain taps on list items only toggle
     * selection while it is set.
     */
    public static ActionMode mActionMode;
    SearchView searchView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout comes first, because every findViewById below depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad object must exist before loadAdmobAd, which calls loadAd on it without a null
        // check.
        mInterstitialAdMob = showAdmobFullAd();
        loadAdmobAd();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Gives ScanActivity a progress dialog bound to this activity through its static
            // field.
            ScanActivity.mProgressDialog = new CustomProgressDialog(this);
            searchView = findViewById(R.id.searchView);
            searchView.setOnQueryTextListener(this);
            // A VmPolicy built from an empty builder enables no VM checks or penalties and
            // replaces any policy that was set earlier.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // Order matters here. setContext creates utils, permissionUtilityClass and the storage
            // permission list that later steps use. getSharePref must run before initLayout,
            // because setUpAdapterView reads mainListViewStyle. createDefaultDir must run before
            // any scan of PdfConverter.
            setContext();
            getSharePref();
            setupFloatingActionButton();
            initLayout();
            createDefaultDir();
            // getPermissions asks with the general storage message. The second check that follows
            // uses the "must required" message, and only its result decides whether migration runs
            // now.
            getPermissions();
            status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permission_must_required_msg), 1);

            if (status) {
                // The "oldDataCopied" flag in "My_Pref" keeps the external-storage migration to a
                // single run. If permission is missing now, PermissionGranted runs the migration
                // later instead.
                boolean oldDataCopied = getSharedPreferences("My_Pref", MODE_PRIVATE).getBoolean("oldDataCopied", false);
                if (!oldDataCopied) {
                    updateOldDataRootDirectory();
                }
            }
            // The scan runs after the migration, so folders copied into internal storage are
            // included in the first listing.
            updateRootDirectory();
            utils.updateNewStartTime();
            // An incoming "folderName" extra skips the folder list and opens that folder's
            // document page straight away.
            String folderName = getIntent().getStringExtra("folderName");
            if (folderName != null && folderName.length() > 0) {
                returnToImageListingPage(folderName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only drops the static reference so the next long-press starts a fresh action mode; it does
     * not finish a mode that is still shown.
     */
    public static void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }
    /**
     * Turns directoryList into albums in the map's key order, so the sort order comes from the
     * map's comparator. Each album gets its image count and its first path as the cover, or "" for
     * an empty folder. For example, {"A":[p1,p2], "B":[]} gives Album("A",2,p1) and
     * Album("B",0,""). Requires albumList and adapter to exist, which setUpAdapterView guarantees.
     */
    public static void prepareAlbums() {
        albumList.clear();
        if (albumList != null) {
            for (String key : directoryList.keySet()) {
                System.out.println("The key is: " + key + ",value is :" + directoryList.get(key));
                if (directoryList.get(key).size() > 0) {
                    Album a = new Album(key, directoryList.get(key).size(), directoryList.get(key).get(0));
                    System.out.println("the image path:" + directoryList.get(key).get(0));
                    albumList.add(a);
                } else {
                    Album a = new Album(key, directoryList.get(key).size(), "");
                    albumList.add(a);
                }
            }
            // Keeps the search source in step with the rebuilt list, so later filtering never sees
            // folders that have been deleted.
            albumListSearch.clear();
            for (Album ai : albumList) {
                albumListSearch.add(ai);
            }
            // A full refresh is used because the whole list is rebuilt, not edited item by item.
            adapter.notifyDataSetChanged();
        }
    }
    private static boolean canExecuteCommand(final String command) {
        try {
            Runtime.getRuntime().exec(command);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
    /**
     * Returning false leaves submit handling to SearchView; the filtering itself already happens
     * on every change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.equals("")) {
            albumListSearch.clear();
            prepareAlbums();
        }
        adapter.animateTo(filter(albumListSearch, newText));
        // Jumps to the top so the first match is visible after the list shrinks.
        recyclerView.scrollToPosition(0);
        return true;
    }

    /**
     * Returns a new list and leaves the input unchanged. Both the name and the query are
     * lowercased, so the match ignores case: "doc" matches "New Doc 3" but not "Notes".
     */
    private List<Album> filter(List<Album> models, String query) {
        query = query.toLowerCase();
        final List<Album> filteredModelList = new ArrayList<>();
        for (Album model : models) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * Calls onResume directly to rescan and redraw the list before opening the folder, so the list
     * is current when the user comes back.
     */
    public void returnToImageListingPage(String folderName) {
        onResume();
        Intent i = new Intent(MainActivity.this, DocumentsListActivity.class);
        // With CLEAR_TOP, an existing DocumentsListActivity in the task is reused and the
        // activities above it are cleared, instead of another copy being stacked.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("key", folderName);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Reads every setting from "settingPref", each with its own default. It runs in onCreate and
     * again at the end of onResume. Since onResume scans before calling it, a sort order changed
     * on another screen takes effect at the following refresh.
     */
    private void getSharePref() {
        try {
            sharedpreferences = getSharedPreferences("settingPref", Context.MODE_PRIVATE);
            folderSortOrder = sharedpreferences.getInt("folder_sort_order", 0);
            // PDF quality is stored in the scan library's static Common, so the scan screens read
            // the same value.
            Common.pdfQuality = sharedpreferences.getInt("pdf_quality", 0);
            pdfFormat = sharedpreferences.getInt("pdf_format", 1);
            pdfEncryption = sharedpreferences.getBoolean("pdfEncryption", false);
            showPdfPageNo = sharedpreferences.getBoolean("showPdfPageNo", false);
            doNotShowAgain = sharedpreferences.getBoolean("donotshow", false);
            mainListViewStyle = sharedpreferences.getBoolean("gridOrListView", false);
            pdfFotter = sharedpreferences.getString("pdfFooterText", "");
            password = sharedpreferences.getString("pdfPassword", "123456");
            imageResolution = sharedpreferences.getInt("image_resolution", 0);
            documentListViewMode = sharedpreferences.getInt("document_list_mode", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Every permission check in this class uses request code 1, so PermissionGranted reacts the
     * same way whichever check caused the prompt.
     */
    private void getPermissions() {
        permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permisson_msg), 1);
    }
    /**
     * Builds directoryListOldData with the same comparator rule as updateRootDirectory, scans the
     * old external "PdfConverter" folder with the flag set to true, and copies what it finds into
     * internal storage. The flag is set after the copy. Because createFolderAndImages catches its
     * own errors, the flag is still set when some files fail to copy.
     */
    private void updateOldDataRootDirectory() {
        try {
            if (folderSortOrder == 1) {
                directoryListOldData = new TreeMap<String, ArrayList<String>>(new Utils.DescOrder());
            } else {
                directoryListOldData = new TreeMap<String, ArrayList<String>>();
            }
            new Utils(this).displayDirectoryContents(new File(Environment.getExternalStorageDirectory().getPath(), "/PdfConverter"), true);
            createFolderAndImages(directoryListOldData);
            SharedPreferences.Editor editor = activity.getSharedPreferences("My_Pref", MODE_PRIVATE).edit();
            editor.putBoolean("oldDataCopied", true);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Recreates each old folder under filesDir/PdfConverter and moves every image into it under
     * the same file name. For example, a Bills entry holding IMG_1.jpg becomes
     * filesDir/PdfConverter/Bills/IMG_1.jpg. An empty old folder still gets an empty new folder.
     * mkdir creates one level only, so createDefaultDir must already have made PdfConverter.
     */
    private void createFolderAndImages(TreeMap<String, ArrayList<String>> directoryListOldData) {
        try {
            for (String key : directoryListOldData.keySet()) {
                if (directoryListOldData.get(key).size() > 0) {
                    String path = getFilesDir() + "/PdfConverter/" + key;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    for (int i = 0; i < directoryListOldData.get(key).size(); i++) {
                        File f = new File(directoryListOldData.get(key).get(i));
                        String newpath = getFilesDir() + "/PdfConverter/" + key + "/" + f.getName();
                        createNewImageInScopedStorage(directoryListOldData.get(key).get(i), newpath);
                    }
                } else {
                    String path = getFilesDir() + "/PdfConverter/" + key;
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the file with a 1 KB buffer and then deletes the source, which makes it a move. The
     * delete sits after the copy inside the try, so a failed read or write leaves the original in
     * place and only the error is logged. The finally block closes both streams again; closing a
     * closed file stream has no effect.
     */
    private void createNewImageInScopedStorage(String oldPath, String newPath) {
        FileOutputStream out = null;
        FileInputStream instream = null;
        try {
            out = new FileOutputStream(new File(newPath));
            instream = new FileInputStream(oldPath);
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = instream.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            instream.close();
            out.flush();
            out.close();
            new File(oldPath).delete();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", "" + fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", "" + e.getMessage());
        } finally {
            try {
                if (instream != null) instream.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates a fresh map on every call, using the comparator that matches folderSortOrder, then
     * scans the internal PdfConverter with the flag set to false. A sort change therefore only
     * shows after this has run and prepareAlbums has rebuilt the albums.
     */
    public void updateRootDirectory() {
        try {
            if (folderSortOrder == 1) {
                directoryList = new TreeMap<String, ArrayList<String>>(new Utils.DescOrder());
            } else {
                directoryList = new TreeMap<String, ArrayList<String>>();
            }
            new Utils(this).displayDirectoryContents(new File(getFilesDir(), "/PdfConverter"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates PdfConverter with mkdirs, which builds any missing parents, then PdfFiles and
     * PdfConverter/Signatures with single-level mkdir. Signatures depends on PdfConverter, which
     * is why the folders are created in this order. onDestroy deletes PdfFiles, and this method
     * recreates it on the next launch.
     */
    private void createDefaultDir() {
        try {
            File directory = new File(getFilesDir(), "/PdfConverter");
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    Log.d("MainActivity", "Oops! Failed create  " + "directory");
                }
            }
            String path = getFilesDir() + "/PdfFiles";//Make folder for pdf
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
                Log.i("", "Created a new directory for PDF");
            }
            String path1 = getFilesDir() + "/PdfConverter/Signatures";//Make folder for signatures
            File dir1 = new File(path1);
            if (!dir1.exists()) {
                dir1.mkdir();
                Log.i("", "Created a new directory for sigFolder");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sets up the toolbar and creates the helpers that later steps depend on: utils, the
     * permission utility, the zip helper and the PDF helper. It also seeds permissionsArraylist
     * with write-storage access for the first checks.
     */
    private void setContext() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more_vert_black_24dp));
        context = this;
        activity = this;
        permissionUtilityClass = new PermissionUtils(MainActivity.this);
        permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions = new Permissions(context, activity);
        utils = new Utils(context);
        createZipFile = new CreateZipFile(context, activity);
        createPdfAndPreview = new CreatePdfAndPreview(context, this.activity);

    }

    private void initLayout() {
        noDataRl = findViewById(R.id.noDataRl);
        recyclerView = findViewById(R.id.recycler_view_directory_listing);
        setUpAdapterView();
    }

    /**
     * Creates a new albumList for each activity instance and gives the adapter this activity as
     * its listener, which routes folder actions back to the callbacks below. The grid option uses
     * three columns with 10 dp spacing that includes the outer edges. prepareAlbums here uses
     * whatever directoryList already holds; the rescan in onResume fills in current data.
     */
    private void setUpAdapterView() {
        albumList = new ArrayList<>();
        adapter = new AlbumsAdapter(this, MainActivity.this, albumList,this);
        if (mainListViewStyle) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(10), true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        recyclerView.setAdapter(adapter);
        prepareAlbums();
        implementRecyclerViewClickListeners();
    }

    /**
     * After a storage check, opens PdfSelectActivity under Common.PICK_PDF. Its result then opens
     * the new folder in onActivityResult. An interstitial from Splash_Activity is requested as the
     * picker opens.
     */
    private void openPdfSearchViewer() {
        permissionsArraylist = new ArrayList<>();
        permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permission_must_required_msg), 1);
        if (status) {
            onEventCapture("openPdfSearchViewer Main");
            Intent intent = new Intent(this, PdfSelectActivity.class);
            intent.putExtra("isFromDocumentActivity", "no");
            intent.putExtra("imageListSize", 0);
            startActivityForResult(intent, Common.PICK_PDF);
            Splash_Activity.showAdmobInterstitial1();
        }
    }

    /**
     * A tap changes selection only while the action mode is active. A long-press always toggles
     * selection, which is how the mode begins.
     */
    private void implementRecyclerViewClickListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerClick_Listener() {
            @Override
            public void onClick(View view, final int position) {
                if (mActionMode != null) {
                    onListItemSelect(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                onListItemSelect(position);
            }
        }));
    }
    @Override
    public void onClick(View v) {

    }
    //List item select method
    public void onListItemSelect(int position) {
        adapter.toggleSelection(position);//Toggle the selection
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not
        if (hasCheckedItems && mActionMode == null){//there are some selected items,start the actionMode
            mActionMode = startSupportActionMode(new Toolbar_ActionMode_Callback(this, MainActivity.this, adapter, null, albumList, false));
        }else if (!hasCheckedItems && mActionMode != null) {//there no selected items, finish the actionMode
            mActionMode.finish();
        }
        if (mActionMode != null)
            mActionMode.setTitle(adapter.getSelectedCount() + " selected");//Set action mode title on item selection
    }
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    @Override
    public void deleteFolder(String folderName) {
        // Deletion goes through a confirmation dialog first; AskOption calls toolbarDeleteClicked
        // only on OK.
        AskOption(folderName);
    }

    @Override
    public void openFolder(int pos) {
        // The name is read before the query is cleared. Clearing the query rebuilds albumList
        // through onQueryTextChange, which can change what sits at pos.
        String name = albumList.get(pos).getName();
        searchView.setQuery("", false);
        Intent i = new Intent(MainActivity.this, DocumentsListActivity.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("key", name);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void replaceView() {

    }

    @Override
    public void renameFolder(String folderName) {
        onEventCapture("renameFolder Main");
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.rename_alert_dialog_box);
        dialog.setTitle("Title...");
        final EditText editText = dialog.findViewById(R.id.folderNameEt);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btBetaSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  newFolderName = editText.getText().toString();
                String oldPath = getFilesDir().getPath() + "/PdfConverter/";
                File dir = new File(oldPath, folderName);
                String newPath = getFilesDir().getPath() + "/PdfConverter/";
                File to = new File(newPath, newFolderName);
                dir.renameTo(to);
                dialog.dismiss();
                updateRootDirectory();
                prepareAlbums();
                checkNoData();
            }
        });
        dialog.show();
    }
    @Override
    public void savePdfToPhone(String folder) {
        savePdfToFolder = folder;
        new MaterialDialog.Builder(this).title("").content("Pdf file will be saved My Document Scanner at DOWNLOAD folder of your phone.").positiveText(R.string.save).negativeText(R.string.cancel).cancelable(false).iconRes(R.drawable.ic_dialog_alert).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        }).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    // Reads the folder's paths from the current directoryList, so the PDF reflects
                    // the last scan.
                    imagesList = directoryList.get(savePdfToFolder);
                    File dir = Environment.getExternalStorageDirectory();
                    File yourAppDir = new File(dir.getAbsolutePath()  + "/"+ Glob.Edit_Folder_name);
                    yourAppDir.mkdirs();
                    createPdfAndPreview.createPdf(yourAppDir.toString(), 3, imagesList,savePdfToFolder, false);
                    Toast.makeText(context, savePdfToFolder + "  saved successfully.", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.cancel();
                    finish();
                }
                dialog.cancel();
            }
        }).show();
    }
    @Override
    public void moveFolder(final String folderName) {
        onEventCapture("moveFolder Main");
        ArrayList<String> folderList = new ArrayList<>();
        for (int i=0; i<albumList.size(); i++) {
            String name = albumList.get(i).getName();
            if (!folderName.equalsIgnoreCase(name)) {
                folderList.add(name);
            }
        }
        new MaterialDialog.Builder(this).title("Move To Folder").items(folderList.toArray(new String[0])).itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                try {
                    ArrayList<String> paths = directoryList.get(folderName);
                    // This holds the target's list from the current map. moveFile calls onResume,
                    // which replaces directoryList, but this reference keeps the old list, so its
                    // size stays fixed during the loop.
                    ArrayList<String> newFolderPaths = directoryList.get(text);
                    for (int i=0; i<paths.size(); i++) {
                        // Gives each image a starting number from the target's size. For example,
                        // with 3 images in the target, the first moved image tries IMG_4 and the
                        // second tries IMG_5. Each number is raised until no file with that name
                        // exists, so existing images are never overwritten.
                        int nextindex = newFolderPaths.size();
                        int number = i + nextindex + 1;
                        while (new File(getFilesDir().getPath() + "/PdfConverter/" + text + "/IMG_" + number + ".jpg").exists()) {
                            number++;
                        }
                        String newName = number + ".jpg";
                        String currentPath = paths.get(i);
                        String newPath = getFilesDir().getPath() + "/PdfConverter/" + text + "/IMG_" + newName;
                        moveFile(currentPath, newPath);
                    }
                } catch (Exception e) {
                    showToast("Error found, Please try again later.");
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        }).positiveText(R.string.move).show();
    }

    /**
     * Copies the file and deletes the source, then calls onResume to rescan after every single
     * file. On a FileNotFoundException, nothing is deleted and a toast is shown. On any other
     * error, the partly written target is removed while the source still exists, so the image
     * stays only in its original folder.
     */
    public void moveFile(String oldPath, String newPath) {
        FileOutputStream out = null;
        FileInputStream instream = null;
        try {
            instream = new FileInputStream(oldPath);
            out = new FileOutputStream(new File(newPath));
            byte[] buff = new byte[1024];
            int len = 0;
            while ((len = instream.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            instream.close();
            out.flush();
            out.close();
            new File(oldPath).delete();
            onResume();
        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", "" + fnfe1.getMessage());
            showToast("Error found, Please try again later.");
        } catch (Exception e) {
            Log.e("tag", "" + e.getMessage());
            showToast("Error found, Please try again later.");
            if (new File(oldPath).exists()) {
                new File(newPath).delete();
            }
        } finally {
            try {
                if (instream != null) instream.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void shareFolder(String folderName) {
        onEventCapture("shareFolder Main");
        ShareBottomSheetDialog showBottomSheetDialogFragment = new ShareBottomSheetDialog(0, folderName, false);
        showBottomSheetDialogFragment.show(getSupportFragmentManager(), showBottomSheetDialogFragment.getTag());
    }

    @Override
    public void toolbarDeleteClicked(String folderName) {
        onEventCapture("toolbarDeleteClicked Main");
        String path = getFilesDir().getPath() + "/PdfConverter/" + folderName;
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null && children.length > 0) {
                for (String aChildren : children) {
                    new File(dir, aChildren).delete();
                }
            }
            boolean success = dir.delete();
            if (!success) {
                // Directory was not deleted
                Toast.makeText(context, "Deletion of directory failed!", Toast.LENGTH_LONG).show();
            }
        }
        updateRootDirectory();
        prepareAlbums();
        checkNoData();
    }

    @Override
    public void toolbarShareClicked(ArrayList<String> folderNames, final String fileName) {
        try {
            imagesList = new ArrayList<>();
            for (String name : folderNames) {
                imagesList.addAll(directoryList.get(name));
            }
            onEventCapture("toolbarShareClicked Main");
            new MaterialDialog.Builder(this).title(R.string.share).items(R.array.share_items).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                    // Choices are matched by their visible text, so the entries in
                    // R.array.share_items must read exactly "Image (JPG)", "Image (Zip)" and "PDF
                    // file" for any branch to run.
                    if (text.equals("Image (JPG)")) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
                        shareIntent.setType("image/jpeg");
                        // Adds a text line built from the app's package name to the share.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo Made By :\n http://play.google.com/store/apps/details?id=" + getPackageName());
                        ArrayList<Uri> uris = new ArrayList<Uri>();
                        for (String path : imagesList) {
                            File fileWithinMyDir = new File(path);
                            // FileProvider turns each internal file into a content URI under the
                            // authority in content_provide_path, because other apps cannot read
                            // paths inside filesDir.
                            uris.add(FileProvider.getUriForFile(MainActivity.this,getString(R.string.content_provide_path), fileWithinMyDir));
                        }
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // setFlags replaces the flags set so far, which leaves only the read
                        // grant. That grant lets the receiving app open the content URIs.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        String shareMessage = fileName + " Image Share";
                        startActivity(Intent.createChooser(shareIntent, shareMessage));
                    } else if (text.equals("Image (Zip)")) {
                        String dir = getFilesDir() + "/PdfConverter/";
                        String filesDir = getFilesDir() + "/PdfFiles/";
                        // Zip and PDF exports are handed to helpers that read from PdfConverter
                        // and write into PdfFiles. onDestroy clears PdfFiles.
                        createZipFile.multipleZipFileAtPath(folderNames, dir, filesDir);
                    } else if (text.equals("PDF file")) {
                        try {
                            String filesDir = getFilesDir() + "/PdfFiles/";
                            String dir = getFilesDir() + "/PdfConverter/";
                            createPdfAndPreview.createMultiplePdf(filesDir, 1, folderNames, dir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).show();
        } catch (Exception e) {

        }
    }

    // Receiving callback after requesting the permission
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils interprets the result and calls back one of the four methods below.
        permissionUtilityClass.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Called when the user approves the request
    @Override
    public void PermissionGranted(int requestCode) {
        Log.i("PERMISSION", "GRANTED");
        boolean oldDataCopied = getSharedPreferences("My_Pref", MODE_PRIVATE).getBoolean("oldDataCopied", false);
        if (!oldDataCopied) {
            updateOldDataRootDirectory();
            prepareAlbums();
        }
    }

    @Override
    public void PartialPermissionGranted(int requestCode, ArrayList<String> granted_permissions) {
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    // Called when the user denies the request
    @Override
    public void PermissionDenied(int requestCode) {
        Log.i("PERMISSION", "DENIED");
    }

    // Called when the user selected to never ask again
    @Override
    public void NeverAskAgain(int requestCode) {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }

    /**
     * Takes a View so it can serve as a click handler; it only opens the speed-dial menu.
     */
    public void openPdfSelectorView(View view) {
        speedDialOption.open();
    }

    /**
     * Does the same as returnToImageListingPage: refreshes through onResume, then opens the given
     * folder's document list.
     */
    public void refreshPage(String refreshPath) {
        onResume();
        Intent i = new Intent(MainActivity.this, DocumentsListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("key", refreshPath);
        startActivity(i);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column comes from the adapter position, so the offsets depend only on where the
            // item sits, not on its size.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
                // Only the first row gets top spacing, while every item gets bottom spacing, so
                // each row gap equals spacing once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer columns get no outer margin, and the two sides of each
                // inner gap still add up to spacing. Top spacing goes only to rows after the
                // first.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            Intent intent = new Intent(this, Menu_Activity.class);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            onEventCapture("onActivityResult Main");
            if (requestCode == Common.READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                data.getData();
            } else if (requestCode == Common.PICK_IMAGE_MULTIPLE_CAMERAX && resultCode == RESULT_OK) {
                imagePathList.clear();
                // The camera screen returns plain file paths, which are turned into file URIs so
                // both pick paths fill imagePathList the same way.
                ArrayList<String> returnedImg = data.getStringArrayListExtra("imageList");
                for (String url : returnedImg) {
                    System.out.println(String.format("Location from SecondActivity %1$s", url));
                    imagePathList.add(Uri.fromFile(new File(url)));
                }
                if (imagePathList.size() > 0) {
                    MulitpleImageDialog dialogFragment = MulitpleImageDialog.newInstance("MultipleImageToPDF");
                    dialogFragment.show(getSupportFragmentManager(), "fragment_alert");
                }
            } else if (requestCode == Common.PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK) {//For local Image
                imagePathList.clear();//Clear the previous selection
                // ClipData holds a multi-selection; a single pick arrives as getData instead, so
                // both cases are checked.
                if (data.getClipData() != null) {// When multiple images is selection
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        imagePathList.add(uri);
                    }
                } else if (data.getData() != null) {// When only one image is selection
                    imagePathList.add(data.getData());
                }
                if (imagePathList.size() > 0) {//at least one image selected
                    MulitpleImageDialog dialogFragment = MulitpleImageDialog.newInstance("Some title");
                    dialogFragment.show(getSupportFragmentManager(), "fragment_alert");
                }
            } else if (requestCode == Common.PICK_PDF && resultCode == RESULT_OK) {//PDF select by user
                // Both PDF flows return the folder they created as "NEW_DIR", which is opened at
                // once.
                String result = data.getStringExtra("NEW_DIR");
                Intent i = new Intent(MainActivity.this, DocumentsListActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("key", result);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                checkNoData();
            } else if (requestCode == 1022 && resultCode == RESULT_OK) {
                updateRootDirectory();
                prepareAlbums();
                checkNoData();
            } else if (requestCode == 2022 && resultCode == RESULT_OK) {
                updateRootDirectory();
                prepareAlbums();
                checkNoData();
            } else {
                deleteImage();//Delete temporary images
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a single directory level when it is missing. The result of mkdir is ignored, so a
     * missing parent or an invalid name fails without notice.
     */
    private void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
            Log.i("", "Created a new directory for PDF");
        }
    }

    /**
     * Deletes only the files in Common.IMAGE_DIR_PATH whose names contain Common.IMAGE_NAME. The
     * directory itself is removed only when nothing is left, so any other file keeps it in place.
     */
    private void deleteImage() {
        File dir = new File(Common.IMAGE_DIR_PATH);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (children[i].contains(Common.IMAGE_NAME)) {
                        new File(dir, children[i]).delete();
                    }
                }
            }
        }
        File dir1 = new File(Common.IMAGE_DIR_PATH);
        if (dir1.isDirectory()) {
            String[] children = dir1.list();
            if (children == null || children.length == 0) {
                boolean success = dir1.delete();
                if (!success) {
                    // Directory was not deleted
                    Toast.makeText(this, "Deletion of directory failed!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * List and grid choices are saved and then applied through recreate(), because the layout
     * manager is chosen only when the activity is created. Settings opens CommonBaseActivity with
     * flowType 2, and sort opens the sort dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_list_view) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("settingPref",
                    MODE_PRIVATE).edit();
            editor.putBoolean("gridOrListView", false);
            editor.apply();
            mainListViewStyle = false;
            recreate();
        } else if (id == R.id.action_grid_view) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("settingPref",
                    MODE_PRIVATE).edit();
            editor.putBoolean("gridOrListView", true);
            editor.apply();
            mainListViewStyle = true;
            recreate();
        } else if (id == R.id.action_settings) {
            onEventCapture("action_settings Main");
            Intent i = new Intent(getApplicationContext(), CommonBaseActivity.class);
            i.putExtra("flowType", 2);
            startActivity(i);
            Splash_Activity.showAdmobInterstitial1();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            return true;
        } else if (id == R.id.action_sort) {
            onEventCapture("action_sort Main");
            sortFolderDialog();
            return true;
        }
        if (id == R.id.action_gallery) {
            // The gallery menu item starts the same scan as the speed-dial gallery option and
            // returns true even when permission is not yet granted.
            permissionsArraylist = new ArrayList<>();
            permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permission_must_required_msg), 1);
            if (status) {
                onEventCapture("action_gallery Main");
                // Proposes the next default folder number: the folder count plus one, raised until
                // "New Doc N" is not already a key. For example, with 3 folders where "New Doc 4"
                // exists, 4 is taken, so 5 is used. The result is left in Common.newDirectoryName
                // for the scan flow.
                Common.newDirectoryName = albumList.size()+1+"";
                while (directoryList.containsKey("New Doc "+ Common.newDirectoryName)) {//When New Directory is same name
                    int cNum = Integer.parseInt(Common.newDirectoryName);
                    Common.newDirectoryName = ++cNum + "";
                }
                Intent intent1 = new Intent(this, ScanActivity.class);
                intent1.putExtra("selectContent", 5);
                intent1.putExtra("imageListSize", 0);
                startActivityForResult(intent1, 2022);
                return true;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Preselects the current order by index, so the entries in R.array.sort_order_folder must
     * follow the 0-ascending and 1-descending order. The chosen label text is passed to
     * setUpSortOrder, with ascending used when the text is null.
     */
    private void sortFolderDialog() {
        new MaterialDialog.Builder(this).title("Sort Folder").items(R.array.sort_order_folder).itemsCallbackSingleChoice(folderSortOrder, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                if (text != null) {
                    setUpSortOrder(text);
                } else {
                    setUpSortOrder("Name A-Z (Ascending)");
                }
                return true;
            }
        }).positiveText(R.string.choose).show();
    }

    /**
     * Maps the two known labels to orders 0 and 1 and saves the choice. Any other label leaves the
     * order unchanged, but the folders are still rescanned and redrawn.
     */
    private void setUpSortOrder(CharSequence text) {
        if (text.toString().equals("Name A-Z (Ascending)")) {
            folderSortOrder = 0;
            SharedPreferences.Editor editor = getSharedPreferences("settingPref", MODE_PRIVATE).edit();
            editor.putInt("folder_sort_order", 0);
            editor.apply();
        } else if (text.toString().equals("Name Z-A (Descending)")) {
            folderSortOrder = 1;
            SharedPreferences.Editor editor = getSharedPreferences("settingPref", MODE_PRIVATE).edit();
            editor.putInt("folder_sort_order", 1);
            editor.apply();
        }
        updateRootDirectory();
        prepareAlbums();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        updateRootDirectory();
        prepareAlbums();
        checkNoData();
        getSharePref();
    }
    /**
     * With no folders, shows the placeholder and opens the speed dial so the create actions are
     * visible right away.
     */
    public void checkNoData() {
        if (albumList != null && albumList.size() == 0) {
            noDataRl.setVisibility(View.VISIBLE);
            speedDialOption.open();
        } else {
            noDataRl.setVisibility(View.GONE);
        }
    }
    @Override
    public void onDestroy() {
        try {
            String path = getFilesDir().getPath() + "/PdfFiles";
            File dir = new File(path);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                if (children != null && children.length > 0) {
                    for (String aChildren : children) {
                        new File(dir, aChildren).delete();
                    }
                }
                dir.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * A non-cancelable confirmation; only OK deletes the folder, through toolbarDeleteClicked.
     */
    private void AskOption(final String folderName) {
        new MaterialDialog.Builder(context).title("Alert").content("Do you really want to delete this folder!").positiveText(R.string.OK).negativeText(R.string.CANCEL).cancelable(false).iconRes(R.drawable.ic_dialog_alert).positiveColorRes(R.color.rose).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                toolbarDeleteClicked(folderName);
                dialog.cancel();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * Adds seven speed-dial actions and routes each selected id to its flow. Camera and gallery
     * each open a small dialog offering a single or multiple capture. The PDF entries open the PDF
     * selector or the tabbed converter. The remaining entries start the signature sheet or create
     * a new folder.
     */
    private void setupFloatingActionButton() {
        speedDialOption = findViewById(R.id.speedDialOption);
        speedDialOption.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_Camera, R.drawable.ic_menu_camera).setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme())).setLabel(R.string.camera).setLabelColor(Color.WHITE).setFabBackgroundColor(getResources().getColor(R.color.blue_title_color)).setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.blue_title_color, getTheme())).create());
        speedDialOption.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_Galary, R.drawable.ic_action_image_new).setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme())).setLabel(R.string.gallery).setLabelColor(Color.WHITE).setFabBackgroundColor(getResources().getColor(R.color.green)).setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.green, getTheme())).create());
        speedDialOption.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_extract_any_to_pdf, R.drawable.docx_icon1).setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme())).setLabel(R.string.camera1).setLabelColor(Color.WHITE).setLabel(R.string.gallery_multiple1).setFabBackgroundColor(getResources().getColor(R.color.light_blue_color)).setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_blue_color, getTheme())).create());
        speedDialOption.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_pdf, R.drawable.ic_action_pdf_new).setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme())).setLabel(R.string.extract_pdf).setLabelColor(Color.WHITE).setFabBackgroundColor(Color.RED).setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.red_text, getTheme())).create());
        speedDialOption.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_extract_pdf, R.drawable.ic_action_pdf_new).setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme())).setLabel(R.string.extract_pdf1).setLabelColor(Color.WHITE).setFabBackgroundColor(getResources().getColor(R.color.black)).setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black, getTheme())).create());
        speedDialOption.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_signature, R.drawable.ic_action_signature).setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme())).setLabel("Create digital Signature").setLabelColor(Color.WHITE).setFabBackgroundColor(getResources().getColor(R.color.light_blue_color)).setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_blue_color, getTheme())).create());
        speedDialOption.addActionItem(new SpeedDialActionItem.Builder(R.id.fab_new_folder, R.drawable.ic_folder_open).setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme())).setLabel("New Folder").setLabelColor(Color.WHITE).setFabBackgroundColor(getResources().getColor(R.color.blue_title_color)).setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.blue_title_color, getTheme())).create());
        speedDialOption.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.fab_Camera:
                        // The option dialog has no title and a transparent background, so only the
                        // custom layout shows.
                        final Dialog dialog1 = new Dialog(MainActivity.this);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setCancelable(true);
                        dialog1.setContentView(R.layout.camera_opation_dialog_layout);
                        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog1.findViewById(R.id.single_camera).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                permissionsArraylist = new ArrayList<>();
                                permissionsArraylist.add(Manifest.permission.CAMERA);
                                // The camera flows check CAMERA instead of storage permission.
                                status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.camera_permission_msg), 1);
                                if (status) {
                                    Common.newDirectoryName = albumList.size()+1+"";
                                    onEventCapture("Camera MainspeedDial");
                                    while (directoryList.containsKey("New Doc "+ Common.newDirectoryName)) {//When New Directory is same name
                                        int cNum = Integer.parseInt(Common.newDirectoryName);
                                        Common.newDirectoryName = ++cNum + "";
                                    }
                                    Intent intent = new Intent(MainActivity.this, ScanActivity.class);
                                    intent.putExtra("selectContent", 4);
                                    intent.putExtra("imageListSize", 0);
                                    // Starts the single-page scan; request code 1022 triggers a
                                    // rescan in onActivityResult.
                                    startActivityForResult(intent, 1022);
                                }
                            }
                        });
                        dialog1.findViewById(R.id.camera_batch_mode).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                permissionsArraylist = new ArrayList<>();
                                permissionsArraylist.add(Manifest.permission.CAMERA);
                                status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.camera_permission_msg), 1);
                                if (status) {
                                    Common.newDirectoryName = albumList.size()+1+"";
                                    onEventCapture("Camera Bactch mode MainspeedDial");
                                    while (directoryList.containsKey("New Doc "+ Common.newDirectoryName)) {//When New Directory is same name
                                        int cNum = Integer.parseInt(Common.newDirectoryName);
                                        Common.newDirectoryName = ++cNum + "";
                                    }
                                    // If an interstitial is ready it is shown, and its onAdClosed
                                    // opens CameraActivity. Otherwise the camera opens directly.
                                    // Either way the result arrives as
                                    // PICK_IMAGE_MULTIPLE_CAMERAX.
                                    if (mInterstitialAdMob.isLoaded()) {
                                        showAdmobInterstitial();
                                    } else {
                                        startActivityForResult(new Intent(MainActivity.this, CameraActivity.class), Common.PICK_IMAGE_MULTIPLE_CAMERAX);
                                    }
                                }
                            }
                        });
                        dialog1.show();
                        break;
                    case R.id.fab_Galary:
                        final Dialog dialog2 = new Dialog(MainActivity.this);
                        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog2.setCancelable(true);
                        dialog2.setContentView(R.layout.gallery_opation_dialog_layout);
                        dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog2.findViewById(R.id.single_gallery).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                                onEventCapture("Gallery MainspeedDial");
                                permissionsArraylist = new ArrayList<>();
                                permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permission_must_required_msg), 1);
                                if (status) {
                                    Common.newDirectoryName = albumList.size()+1+"";
                                    while (directoryList.containsKey("New Doc "+ Common.newDirectoryName)) {//When New Directory is same name
                                        int cNum = Integer.parseInt(Common.newDirectoryName);
                                        Common.newDirectoryName = ++cNum + "";
                                    }
                                    Intent intent1 = new Intent(MainActivity.this, ScanActivity.class);
                                    intent1.putExtra("selectContent", 5);
                                    intent1.putExtra("imageListSize", 0);
                                    // Starts the gallery scan under 2022, which triggers a rescan
                                    // when it returns.
                                    startActivityForResult(intent1, 2022);
                                }
                            }
                        });
                        dialog2.findViewById(R.id.multi_gallery_mode).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog2.dismiss();
                                permissionsArraylist = new ArrayList<>();
                                permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permission_must_required_msg), 1);
                                if (status) {
                                    onEventCapture("Gallery Multiple MainspeedDial");
                                    showToast("Long Press to Select Multiple IMAGES");
                                    Common.newDirectoryName = albumList.size()+1+"";
                                    while (directoryList.containsKey("New Doc " + Common.newDirectoryName)) {//When New Directory is same name
                                        int cNum = Integer.parseInt(Common.newDirectoryName);
                                        Common.newDirectoryName = ++cNum + "";
                                    }
                                    // A system picker allowing several images at once; its result
                                    // comes back as PICK_IMAGE_MULTIPLE and goes through ClipData.
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.setType("image/*");
                                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                                    startActivityForResult(Intent.createChooser(i, "Select Picture"), Common.PICK_IMAGE_MULTIPLE);
                                }
                            }
                        });
                        dialog2.show();
                        break;
                    case R.id.fab_Open_any:
                        permissionsArraylist = new ArrayList<>();
                        permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permission_must_required_msg), 1);
                        if (status) {
                            onEventCapture("Open Multiple MainspeedDial");
                            showToast("Long Press to Select Multiple IMAGES");
                            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("*/*");
                            startActivityForResult(intent, Common.READ_REQUEST_CODE);
                        }
                        return false;
                    // Makes sure PdfFiles exists, then opens the tabbed converter under
                    // Common.PICK_PDF, so its result is handled like the PDF selector's.
                    case R.id.fab_extract_any_to_pdf:
                        permissionsArraylist = new ArrayList<>();
                        permissionsArraylist.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.storage_permission_must_required_msg), 1)) {
                            String dir = getFilesDir().getPath() + "/PdfFiles";
                            createDir(dir);
                            Intent intent = new Intent(getApplicationContext(), ScrollableTabsActivity.class);
                            intent.putExtra("isFromDocumentActivity", "no");
                            intent.putExtra("selectContent", 0);
                            startActivityForResult(intent, Common.PICK_PDF);
                            Splash_Activity.showAdmobInterstitial1();
                        }
                        return false;
                    case R.id.fab_extract_pdf:
                        onEventCapture("nav_extract_pdf Main");
                        openPdfSearchViewer();
                        return false;
                    case R.id.fab_new_folder:
                        try {
                            onEventCapture("fab_new_folder MainspeedDial");
                            createNewFolder();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("Please try again later!");
                        }
                        return false;
                    case R.id.fab_pdf:
                        onEventCapture("Pdf MainspeedDial");
                        openPdfSearchViewer();
                        return false;
                    case R.id.fab_signature:
                        // This check reuses permissionsArraylist as the last permission check left
                        // it.
                        status = permissionUtilityClass.check_permission(permissionsArraylist, getResources().getString(R.string.permission_must_required_msg), 1);
                        if (status) {
                            SignatureBottomSheetFragment showBottomSheetDialogFragment = new SignatureBottomSheetFragment(true);
                            showBottomSheetDialogFragment.show(getSupportFragmentManager(), showBottomSheetDialogFragment.getTag());
                        }
                        return false;
                }
                return false;
            }
        });
    }

    /**
     * Trims the typed name; a blank entry just closes the dialog. A valid name is created under
     * PdfConverter and onResume rescans the folders. Typing an existing name changes nothing,
     * because createDir skips folders that are already there.
     */
    private void createNewFolder() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.new_folder_layout);
        dialog.setTitle("Re-Name Folder");
        final EditText editText = dialog.findViewById(R.id.folderNameEt);
        editText.setHint(getResources().getString(R.string.enter_folder_name));
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btBetaSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String folderName = editText.getText().toString().trim();
                if (!folderName.trim().equals("")) {
                    String path = getFilesDir().getPath() + "/PdfConverter/" + folderName;
                    createDir(path);
                    onResume();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    hideKeyboard();
                }
            }
        });
        dialog.show();
    }

    public void onEventCapture(String event_name) {
        try {
            Bundle params = new Bundle();
            params.putString(event_name, event_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only builds the ad and attaches its listener; it does not load or show the ad. Closing the
     * ad requests the next one, because an interstitial can be shown once per load, and then
     * continues to the batch camera.
     */
    private InterstitialAd showAdmobFullAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
                startActivityForResult(new Intent(MainActivity.this, CameraActivity.class), Common.PICK_IMAGE_MULTIPLE_CAMERAX);
            }
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdOpened() {
            }
        });
        return interstitialAd;
    }

    /**
     * Requests a fresh ad into mInterstitialAdMob. It runs in onCreate and again each time the ad
     * is closed.
     */
    private void loadAdmobAd() {
        AdRequest request = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(request);
    }

    /**
     * Shows the ad only when one is loaded and does nothing otherwise, so callers must handle the
     * not-loaded case themselves, as the batch-mode click does.
     */
    public void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
