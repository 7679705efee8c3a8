/*
 * Robolectric tests of the folder screen, MainActivity, and of My_Creation_Activity's PDF list.
 * Each test builds folders of small JPEG pages under "PdfConverter" in the app's files dir, starts
 * the activity, then drives its rows, search view, menus, speed-dial, action mode and
 * MaterialDialogs. Results are checked on disk, in shared preferences and in MainActivity's static
 * state (adapter.albumList, directoryList, mActionMode), which outlives a single activity, so
 * setUp resets what would leak between tests. The row helpers lay the list out by hand so view
 * holders exist before a tap. A MediaScannerConnection shadow reports scans as finished at once.
 */
package org.renvavel.docscanner;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import garbedor.document.scanner.converter.Appdata.My_Creation_Activity;
import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.docscanner.fragment.ShareBottomSheetDialog;
import org.renvavel.docscanner.model.Album;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FoldersTest.ScanDoneShadow.class)
public class FoldersTest {
    /**
     * The application whose files dir, preferences and permissions every test reads and changes.
     */
    private Application app;
    /**
     * The "PdfConverter" folder in the files dir; each subdirectory is one folder MainActivity
     * lists.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically, and each test has its own files dir
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private, hence setAccessible; clearing it drops FileProvider roots that would
        // still point at an earlier test's files dir.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "PdfConverter");
        // mActionMode is static, so a previous test's action mode would otherwise still be set;
        // selectFolders expects it non-null and the delete test expects it null afterwards.
        MainActivity.mActionMode = null;
        // Both permissions are granted up front so start() takes the granted path; the old-data
        // test denies storage itself.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Writes count black 40 by 60 JPEGs named IMG_<i>_0.jpg with i from 1, creating the folder
     * first; count 2 gives IMG_1_0.jpg and IMG_2_0.jpg.
     */
    private static void images(File dir, int count) throws Exception {
        dir.mkdirs();
        for (int i = 1; i <= count; i++) {
            ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, "IMG_" + i + "_0.jpg"));
        }
    }

    /**
     * Runs every task queued on the paused main looper, so posted UI work, dialog shows and
     * fragment commits finish before the next step.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity start() {
        // setup carries the activity to resumed; the idle then lets whatever it posted while
        // starting complete.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads folder names from the static adapter's albumList, in display order, which reflects
     * sorting and search filtering.
     */
    private static List<String> names(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (Album album : MainActivity.adapter.albumList) {
            names.add(album.getName());
        }
        return names;
    }

    // the row view of the folder at position, laid out in the activity's list
    private static View row(MainActivity activity, int position, int id) {
        // Finds the folder list in the activity and returns the child view with the given id from
        // the row bound at that adapter position.
        return bound(activity.findViewById(R.id.recycler_view_directory_listing), position).findViewById(id);
    }

    // the list laid out as a frame would, and the row view at position
    private static View bound(RecyclerView rv, int position) {
        // The list is measured and laid out exactly at 1080 by 1920 so the RecyclerView creates
        // and binds holders for the rows that fit; for a position with no bound holder
        // findViewHolderForAdapterPosition gives null and the itemView access throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static MaterialDialog material() {
        idle();
        // idle first so a dialog shown by a posted task is already up; getLatestDialog then
        // returns the most recent one, cast because every caller expects a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(MaterialDialog dialog, int position) {
        // Calls the dialog's list-selection callback directly, as a tap on the item at position
        // would, with a fresh View as the item view, then idles for what the choice posts.
        dialog.onItemSelected(dialog, new View(dialog.getContext()), position, dialog.getItems().get(position), false);
        idle();
    }

    private static Intent chosen(MainActivity activity) {
        // Shares go through a chooser, so the action is checked and the real share intent is taken
        // from its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int pages(File pdf) throws Exception {
        // try-with-resources closes the PDFBox document; load throws if the file is not a readable
        // PDF.
        try (PDDocument doc = PDDocument.load(pdf)) {
            return doc.getNumberOfPages();
        }
    }

    private static void selectFolders(MainActivity activity, int... positions) {
        for (int position : positions) {
            // Each call goes through the activity's own selection path; afterwards an action mode
            // must be open.
            activity.onListItemSelect(position);
        }
        assertNotNull(MainActivity.mActionMode);
    }

    private static void actionItem(int id) {
        // The action mode's menu is a MenuBuilder, so performItemAction dispatches the item as a
        // tap would, with flags 0.
        MenuBuilder menu = (MenuBuilder) MainActivity.mActionMode.getMenu();
        menu.performItemAction(menu.findItem(id), 0);
        idle();
    }

    @Test
    public void listsSortsSearchesAndSwitchesView() throws Exception {
        // With no folders under root the empty-state view is shown; this activity is finished
        // before folders are added.
        MainActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noDataRl).getVisibility());
        empty.finish();

        images(new File(root, "Beta"), 2);
        images(new File(root, "Alpha"), 1);
        // Signatures gets a page too but must not be listed: only Alpha and Beta appear, sorted A
        // to Z by the default order 0.
        images(new File(root, "Signatures"), 1);
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.noDataRl).getVisibility());
        assertEquals(Arrays.asList("Alpha", "Beta"), names(activity));
        // directoryList maps each folder name to its page paths, so Beta's two images give size 2.
        assertEquals(2, MainActivity.directoryList.get("Beta").size());

        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("bet", false);
        assertEquals(Arrays.asList("Beta"), names(activity));
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery("", false);

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        MaterialDialog sort = material();
        // Index 1 of the sort dialog reverses the order to Beta, Alpha and is stored as
        // folder_sort_order in settingPref.
        sort.setSelectedIndex(1);
        sort.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("Beta", "Alpha"), names(activity));
        assertEquals(1, app.getSharedPreferences("settingPref", 0).getInt("folder_sort_order", 0));

        // The grid toggle is saved as gridOrListView; a freshly built MainActivity reads it and
        // uses a GridLayoutManager while keeping the saved Z to A order.
        shadowOf(activity).clickMenuItem(R.id.action_grid_view);
        assertTrue(app.getSharedPreferences("settingPref", 0).getBoolean("gridOrListView", false));
        MainActivity grid = start();
        assertTrue(((RecyclerView) grid.findViewById(R.id.recycler_view_directory_listing)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("Beta", "Alpha"), names(grid));
    }

    @Test
    public void movesOldDataOnceStoragePermissionIsGranted() throws Exception {
        // Pages left in external storage under PdfConverter/Old; while storage permission is
        // denied, start must not move them.
        File old = new File(Environment.getExternalStorageDirectory(), "PdfConverter/Old");
        images(old, 2);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        assertFalse(new File(root, "Old").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Granting and then delivering the result for request code 1 moves both pages into
        // root/Old, empties the old folder and sets oldDataCopied in My_Pref.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, new File(root, "Old").list().length);
        assertEquals(0, old.list().length);
        assertTrue(app.getSharedPreferences("My_Pref", 0).getBoolean("oldDataCopied", false));
    }

    @Test
    public void createsFolderFromSpeedDialButNotForBlankName() {
        MainActivity activity = start();
        // The blank name "   " comes first and must create nothing; "Invoices" then must create
        // exactly one folder.
        for (String name : new String[]{"   ", "Invoices"}) {
            ((com.leinardi.android.speeddial.FabWithLabelView) activity.findViewById(R.id.fab_new_folder)).getFab().performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.folderNameEt)).setText(name);
            // btBetaSignIn is the button these tests press to confirm the name dialogs.
            dialog.findViewById(R.id.btBetaSignIn).performClick();
        }
        // Any Signatures folder is left out of the comparison, so root must hold Invoices alone.
        assertEquals(Arrays.asList("Invoices"), Arrays.asList(root.list((d, n) -> !n.equals("Signatures"))));
        assertEquals(Arrays.asList("Invoices"), names(activity));
    }

    @Test
    public void opensFolder() throws Exception {
        images(new File(root, "Alpha"), 1);
        MainActivity activity = start();
        // Tapping a row's thumbnail opens DocumentsListActivity with the folder name in the "key"
        // extra.
        row(activity, 0, R.id.thumbnail).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alpha", next.getStringExtra("key"));
    }

    @Test
    public void opensTappedFolderAfterSearchIsWidenedAgain() throws Exception {
        // Folders a1, b and ca sort as a1, b, ca; searching "a" leaves a1 and ca.
        for (String name : new String[]{"a1", "b", "ca"}) {
            images(new File(root, name), 1);
        }
        MainActivity activity = start();
        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("a", false);
        // Row 1 is bound to ca under "a"; narrowing to "a1" rebinds row 0 to a1, and widening to
        // "a" again puts ca back at row 1, whose tap must open ca, not a folder from an earlier
        // binding.
        row(activity, 1, R.id.thumbnail);
        search.setQuery("a1", false);
        row(activity, 0, R.id.thumbnail);
        search.setQuery("a", false);
        row(activity, 1, R.id.thumbnail).performClick();
        assertEquals("ca", shadowOf(activity).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void renamesFolder() throws Exception {
        images(new File(root, "Alpha"), 2);
        MainActivity activity = start();
        // The rename dialog moves Alpha's two pages into Receipts, removes Alpha and updates the
        // list.
        row(activity, 0, R.id.renameIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folderNameEt)).setText("Receipts");
        dialog.findViewById(R.id.btBetaSignIn).performClick();
        assertFalse(new File(root, "Alpha").exists());
        assertEquals(2, new File(root, "Receipts").list().length);
        assertEquals(Arrays.asList("Receipts"), names(activity));
    }

    @Test
    public void movesPagesIntoAnotherFolder() throws Exception {
        images(new File(root, "Alpha"), 2);
        images(new File(root, "Beta"), 1);
        // numbered by an earlier move, whose other page was deleted since
        new File(root, "Beta/IMG_1_0.jpg").renameTo(new File(root, "Beta/IMG_3.jpg"));
        MainActivity activity = start();
        row(activity, 0, R.id.moveIv).performClick();
        MaterialDialog dialog = material();
        // The move dialog lists folders other than the source, so Beta is the first and only
        // choice.
        assertEquals("Beta", dialog.getItems().get(0).toString());
        dialog.setSelectedIndex(0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Alpha is left empty but still exists; Beta gets both pages beside IMG_3.jpg, 3 files in
        // all, and its album entry at index 1 after Alpha shows 3.
        assertEquals(0, new File(root, "Alpha").list().length);
        assertEquals(3, new File(root, "Beta").list().length);
        assertEquals(3, MainActivity.adapter.albumList.get(1).getNumOfFiles());
    }

    @Test
    public void deletesOneFolderAfterConfirmationAndSeveralThroughActionMode() throws Exception {
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            images(new File(root, name), 1);
        }
        MainActivity activity = start();
        // The row's delete icon asks for confirmation, and the positive button removes Alpha from
        // disk and the list.
        row(activity, 0, R.id.deleteIv).performClick();
        material().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(new File(root, "Alpha").exists());
        assertEquals(Arrays.asList("Beta", "Gamma"), names(activity));

        // After that delete, Beta and Gamma sit at 0 and 1; deleting both through the action mode,
        // then confirming, empties the list and ends the action mode.
        selectFolders(activity, 0, 1);
        actionItem(R.id.action_delete);
        material().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(new File(root, "Beta").exists());
        assertFalse(new File(root, "Gamma").exists());
        assertEquals(0, names(activity).size());
        assertEquals(null, MainActivity.mActionMode);
    }

    @Test
    public void sharesFolderAsZipAndSelectedFoldersAsJpgAndPdf() throws Exception {
        images(new File(root, "Alpha"), 2);
        images(new File(root, "Beta"), 1);
        MainActivity activity = start();
        // The share icon adds a ShareBottomSheetDialog fragment; the idle commits it so getView is
        // non-null when the zip button is found.
        row(activity, 0, R.id.shareIv).performClick();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareBottomSheetDialog) {
                f.getView().findViewById(R.id.zip_share_btn).performClick();
            }
        }
        Intent zip = chosen(activity);
        assertEquals("application/zip", zip.getType());
        // The zip is written to PdfFiles/<folder>.zip in the files dir with one entry per page, so
        // Alpha gives 2.
        assertEquals(2, new ZipFile(new File(app.getFilesDir(), "PdfFiles/Alpha.zip")).size());

        // Saving Alpha to the phone first must not change its page list: afterwards directoryList
        // still holds 2 pages for Alpha.
        row(activity, 0, R.id.saveToPhoneIv).performClick();
        material().getActionButton(DialogAction.POSITIVE).performClick();
        selectFolders(activity, 0, 1);
        actionItem(R.id.action_share);
        // Item 0 shares JPEGs as one ACTION_SEND_MULTIPLE: Alpha's 2 pages plus Beta's 1 give 3
        // URIs, all from the FileProvider authority in content_provide_path.
        pick(material(), 0);
        Intent jpg = chosen(activity);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, jpg.getAction());
        assertEquals("image/jpeg", jpg.getType());
        ArrayList<Uri> uris = jpg.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals(2, MainActivity.directoryList.get("Alpha").size());
        assertEquals(app.getString(R.string.content_provide_path), uris.get(0).getAuthority());

        selectFolders(activity, 0, 1);
        actionItem(R.id.action_share);
        // Item 2 shares one PDF per selected folder without a chooser: 2 streams, Alpha.pdf with 2
        // pages and Beta.pdf with 1.
        pick(material(), 2);
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertEquals(2, pdf.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertEquals(2, pages(new File(app.getFilesDir(), "PdfFiles/Alpha.pdf")));
        assertEquals(1, pages(new File(app.getFilesDir(), "PdfFiles/Beta.pdf")));
    }

    @Test
    public void shareSheetStillSharesTheFolderAfterRecreation() throws Exception {
        images(new File(root, "Alpha"), 2);
        // The controller is kept so the activity can be recreated while the share sheet is open.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        row(controller.get(), 0, R.id.shareIv).performClick();
        idle();
        // recreate destroys and rebuilds the activity; the restored sheet must still zip Alpha
        // even though it was opened from the old instance.
        MainActivity activity = controller.recreate().get();
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareBottomSheetDialog) {
                f.getView().findViewById(R.id.zip_share_btn).performClick();
            }
        }
        assertEquals("application/zip", chosen(activity).getType());
        assertEquals(2, new ZipFile(new File(app.getFilesDir(), "PdfFiles/Alpha.zip")).size());
    }

    @Test
    public void savesFolderAsPdfToPhoneFolder() throws Exception {
        images(new File(root, "Alpha"), 3);
        MainActivity activity = start();
        row(activity, 0, R.id.saveToPhoneIv).performClick();
        material().getActionButton(DialogAction.POSITIVE).performClick();
        // The saved PDF goes to Glob.Edit_Folder_name in external storage with one page per image,
        // so 3 pages.
        File pdf = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name + "/Alpha.pdf");
        assertEquals(3, pages(pdf));
    }

    // the system's media scanner: reports each scanned file back
    @Implements(MediaScannerConnection.class)
    public static class ScanDoneShadow {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Test
    public void myCreationsListsSearchesSharesAndDeletesPdfs() throws Exception {
        // Three PDFs and one text file; only the .pdf files may be listed.
        File dir = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
        dir.mkdirs();
        for (String name : new String[]{"Invoice.pdf", "Letter.pdf", "Receipt.pdf", "note.txt"}) {
            new File(dir, name).createNewFile();
        }
        My_Creation_Activity activity = Robolectric.buildActivity(My_Creation_Activity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view_pdf);
        // Polls until the adapter shows three rows, sleeping 20 ms and draining the looper each
        // round, giving up after 250 rounds, about 5 seconds, so the assertion below reports a
        // shortfall.
        for (int i = 0; i < 250 && rv.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(3, rv.getAdapter().getItemCount());

        SearchView search = activity.findViewById(R.id.searchView);
        search.setQuery("lett", false);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Every name, Invoice, Letter and Receipt, contains an "e", so all 3 stay; clearing the
        // query restores the full list too.
        search.setQuery("e", false);
        assertEquals(3, rv.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(3, rv.getAdapter().getItemCount());

        // the last row, bound at its place in the full list, is the only one a search leaves
        String last = ((android.widget.TextView) bound(rv, 2).findViewById(R.id.filNameTv)).getText().toString();
        // The first four letters of each PDF name differ, so the prefix leaves just the last file,
        // now bound at row 0.
        search.setQuery(last.substring(0, 4), false);
        // Sharing asks for confirmation in an AlertDialog; the positive button starts a chooser
        // whose inner intent carries that PDF's path as its stream.
        bound(rv, 0).findViewById(R.id.pdfshare).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", share.getType());
        assertEquals(new File(dir, last).getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // Deleting the filtered row, then confirming, must remove that file, leave the other two
        // PDFs and note.txt, 3 entries, and start My_Creation_Activity again.
        bound(rv, 0).findViewById(R.id.pdfdelete).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(dir, last).exists());
        assertEquals(3, dir.list().length);
        assertEquals(My_Creation_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowIconsAfterSearchActOnTheTappedFolder() throws Exception {
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            images(new File(root, name), 1);
        }
        MainActivity activity = start();
        SearchView search = activity.findViewById(R.id.searchView);
        // each time, the rows are bound at their places in the full list before the search leaves one
        row(activity, 2, R.id.renameIv);
        search.setQuery("gam", false);
        row(activity, 0, R.id.renameIv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folderNameEt)).setText("Receipts");
        dialog.findViewById(R.id.btBetaSignIn).performClick();
        assertEquals(Arrays.asList("Alpha", "Beta", "Receipts"), names(activity));

        search.setQuery("", false);
        row(activity, 2, R.id.shareIv);
        search.setQuery("rec", false);
        // Same for share: Receipts is bound at row 2, then alone after "rec"; the newest fragment
        // is the sheet just opened, and its zip must be named Receipts.zip.
        row(activity, 0, R.id.shareIv).performClick();
        idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        shown.get(shown.size() - 1).getView().findViewById(R.id.zip_share_btn).performClick();
        assertTrue(new File(app.getFilesDir(), "PdfFiles/Receipts.zip").exists());

        search.setQuery("", false);
        row(activity, 1, R.id.deleteIv);
        search.setQuery("bet", false);
        // Beta is bound at row 1, then alone after "bet"; confirming the delete must remove only
        // Beta.
        row(activity, 0, R.id.deleteIv).performClick();
        material().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(new File(root, "Beta").exists());
        assertTrue(new File(root, "Alpha").exists() && new File(root, "Receipts").exists());
    }
}
