/*
 * Robolectric tests, with native graphics, of the page list DocumentsListActivity for one folder.
 * setUp writes three pages whose widths, 210, 220 and 230, identify them, plus a folder Other with
 * one page of width 50, seeds MainActivity's static fields as that screen holds them when opening
 * a folder, and opens the list. Tests tap rows, popup menus and dialogs, then start each follow-on
 * screen with the intent the previous one recorded, because Robolectric does not start it.
 * Outcomes are checked on disk by decoded width, in PDFs through PDFBox, in zips and in intents.
 * AsyncTasks run inline, and TreeProvider receives a document-tree save.
 */
package org.renvavel.docscanner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.scanlibrary.ScanActivity;
import com.scanlibrary.utils.Common;

import garbedor.document.scanner.converter.R;
import garbedor.document.scanner.converter.Splash.TokanData.Glob;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.docscanner.fragment.ShareBottomSheetDialog;
import org.renvavel.docscanner.helper.Utils;
import org.renvavel.docscanner.model.Album;
import org.renvavel.docscanner.pdfExtract.PdfSelectActivity;
import org.renvavel.docscanner.swipeList.adapter.DragAndDropGridAdapter;
import org.renvavel.docscanner.swipeList.adapter.DragAndSwipeRecyclerListAdapter;
import org.renvavel.docscanner.swipeList.helper.ItemTouchHelperAdapter;
import org.renvavel.docscanner.swipeList.helper.SimpleItemTouchHelperCallback;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {
    /**
     * Name of the folder under test, passed to the activity in the "key" extra.
     */
    static final String KEY = "Doc";
    Application app;
    /**
     * dir holds the folder's pages; other is the only target when pages are moved.
     */
    File dir, other;
    DocumentsListActivity act;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider caches its roots statically, and each test has its own files dir
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        dir = new File(app.getFilesDir(), "PdfConverter/" + KEY);
        other = new File(app.getFilesDir(), "PdfConverter/Other");
        dir.mkdirs();
        other.mkdirs();
        // Widths 200 + 10 * i give 210, 220 and 230 for pages IMG_1_100000.jpg to
        // IMG_3_100000.jpg, all 300 high.
        for (int i = 1; i <= 3; i++) writePage(new File(dir, "IMG_" + i + "_100000.jpg"), 200 + 10 * i);
        writePage(new File(other, "IMG_1.jpg"), 50);
        // The footer text the PDF exports must contain.
        app.getSharedPreferences("settingPref", 0).edit().putString("pdfFooterText", "Footer of pages").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Fills MainActivity.directoryList from disk before the activity reads it.
        disk(); // what MainActivity holds when it opens a folder
        // Doc with 3 pages and Other with 1; the move dialog picks its folders from this list.
        MainActivity.albumList = new ArrayList<>(Arrays.asList(new Album(KEY, 3, ""), new Album("Other", 1, "")));
        MainActivity.showPdfPageNo = false;
        MainActivity.documentListViewMode = 0;
        MainActivity.folderSortOrder = 0;
        // AsyncTasks run on the calling thread, so their work is done once the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        act = Robolectric.buildActivity(DocumentsListActivity.class, new Intent().putExtra("key", KEY)).setup().get();
        idle();
    }

    // left half dark, right half light, noisy; width tells the pages apart
    static void writePage(File f, int w) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, 300, Bitmap.Config.ARGB_8888);
        Random r = new Random(w);
        for (int x = 0; x < w; x++)
            for (int y = 0; y < 300; y++) {
                int g = (x < w / 2 ? 40 : 210) + r.nextInt(30);
                b.setPixel(x, y, Color.rgb(g, g, g));
            }
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Decodes the whole file; an unreadable or missing file returns null and getWidth then throws.
     */
    static int width(String path) {
        return BitmapFactory.decodeFile(path).getWidth();
    }

    RecyclerView list() {
        return act.findViewById(R.id.recyclerViewLayout);
    }

    View row(int i, int id) {
        // The row at position i must already be bound, or the holder is null.
        return list().findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    void menu(int id) {
        shadowOf(act).clickMenuItem(id);
        idle();
    }

    /**
     * A negative choice keeps the dialog's preselected index; otherwise that index is selected
     * before the positive button is pressed.
     */
    static void positive(int choice) {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (choice >= 0) d.setSelectedIndex(choice);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    /**
     * Tapping the anchor shows a popup menu whose window content is a ListView of MenuItems; the
     * one with itemId is clicked, and if none matches nothing is clicked.
     */
    void popup(View anchor, int itemId) {
        anchor.performClick();
        idle();
        ListView lv = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((android.view.MenuItem) lv.getAdapter().getItem(i)).getItemId() == itemId) lv.performItemClick(null, i, i);
        idle();
    }

    /**
     * Takes the next started intent off the activity's queue and checks it targets the expected
     * class.
     */
    Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    PreviewImageActivity preview(int pos) {
        row(pos, R.id.thumbnail).performClick();
        return start(PreviewImageActivity.class, next(act, PreviewImageActivity.class));
    }

    /**
     * Widths identify pages, so comparing them in order checks the page order.
     */
    static void assertWidths(ArrayList<String> pages, Integer... widths) {
        ArrayList<Integer> found = new ArrayList<>();
        for (String p : pages) found.add(width(p));
        assertEquals(Arrays.asList(widths), found);
    }

    // the folder's pages in their order on disk
    ArrayList<String> disk() {
        MainActivity.directoryList = new TreeMap<>();
        new Utils(app).displayDirectoryContents(new File(app.getFilesDir(), "PdfConverter"), false);
        return MainActivity.directoryList.get(KEY);
    }

    // checks the page count, returns the text
    static String pdf(File f, int pages) throws IOException {
        // Asserts the page count, then extracts the text so callers can look for the footer.
        try (PDDocument d = PDDocument.load(f)) {
            assertEquals(pages, d.getNumberOfPages());
            return new PDFTextStripper().getText(d);
        }
    }

    @Test
    public void listAndGridWithHeader() {
        // List mode is the default; the title is the file name without extension, and the header
        // shows Medium quality and A4.
        assertTrue(list().getAdapter() instanceof DragAndSwipeRecyclerListAdapter);
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("IMG_1_100000", ((TextView) row(0, R.id.title)).getText().toString());
        assertEquals("Quality: Medium", ((TextView) act.findViewById(R.id.imageQualityTv)).getText().toString());
        assertEquals("A4", ((TextView) act.findViewById(R.id.pdfFormatTv)).getText().toString());
        menu(R.id.action_grid_view);
        assertTrue(list().getAdapter() instanceof DragAndDropGridAdapter);
        assertEquals(3, list().getChildCount());
        // The defaults passed to getInt differ from the expected values, so each switch must
        // actually write document_list_mode: 1 for grid, 0 for list.
        assertEquals(1, app.getSharedPreferences("settingPref", 0).getInt("document_list_mode", 0));
        menu(R.id.action_list_view);
        assertTrue(list().getAdapter() instanceof DragAndSwipeRecyclerListAdapter);
        assertEquals(0, app.getSharedPreferences("settingPref", 0).getInt("document_list_mode", 1));
    }

    @Test
    public void previewPages() {
        // Opening page 1 starts the pager at item 1 of 3.
        PreviewImageActivity p = preview(1);
        ViewPager pager = p.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        p.findViewById(R.id.navigation_back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void reorderByDragAndMoveToPosition() {
        RecyclerView rv = list();
        // The callback wraps the current adapter; onMove followed by clearView is one finished
        // drag.
        SimpleItemTouchHelperCallback cb = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) rv.getAdapter());
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        cb.onMove(rv, first, rv.findViewHolderForAdapterPosition(2));
        cb.clearView(rv, first);
        // Dragging row 0 onto row 2 must give 230, 220, 210 both in memory and on disk.
        assertWidths(DocumentsListActivity.imagesList, 230, 220, 210);
        assertWidths(disk(), 230, 220, 210);
        // The page now first is renamed with the IMG_1_ prefix, so file names follow positions.
        assertTrue(new File(DocumentsListActivity.imagesList.get(0)).getName().startsWith("IMG_1_"));
        // a second drag within the same second keeps every page
        idle();
        // Row 1 dropped on row 0 straight after must give 220, 230, 210 on disk with all three
        // files kept.
        RecyclerView.ViewHolder second = rv.findViewHolderForAdapterPosition(1);
        cb.onMove(rv, second, rv.findViewHolderForAdapterPosition(0));
        cb.clearView(rv, second);
        assertWidths(disk(), 220, 230, 210);
        // grid: "move to position" accepts the last position
        menu(R.id.action_grid_view);
        // In grid mode the tile's count view opens the popup; entering 3, the last position, moves
        // the first page (220) to the end: 230, 210, 220.
        popup(list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.count), R.id.action_move_to_position);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.folderNameEt)).setText("3");
        d.findViewById(R.id.btBetaSignIn).performClick();
        assertWidths(DocumentsListActivity.imagesList, 230, 210, 220);
        // The disk order is checked after leaving by back.
        act.onBackPressed();
        assertWidths(disk(), 230, 210, 220);
    }

    @Test
    public void gridTileMovedByDragOpensAndDeletesItsOwnPage() {
        menu(R.id.action_grid_view);
        RecyclerView rv = list();
        SimpleItemTouchHelperCallback cb = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) rv.getAdapter());
        // After the drag, this holder sits at position 2, yet tapping its handle must open and
        // delete the page it showed before, not the one now at 0.
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        String page = DocumentsListActivity.imagesList.get(0);
        cb.onMove(rv, first, rv.findViewHolderForAdapterPosition(2));
        first.itemView.findViewById(R.id.drag_drop_list_item_handle).performClick();
        assertEquals(page, next(act, PreviewImageActivity.class).getStringExtra("selectedImage"));
        popup(first.itemView.findViewById(R.id.count), R.id.action_delete);
        positive(-1);
        assertFalse(new File(page).exists());
        // Deleting one page leaves 2 files in the folder.
        assertEquals(2, dir.list().length);
    }

    @Test
    public void rotatePage() {
        String page = DocumentsListActivity.imagesList.get(0);
        PreviewImageActivity p = preview(0);
        p.findViewById(R.id.navigation_rotate).performClick();
        // The rotate button starts CommonBaseActivity with flowType 5.
        Intent i = next(p, CommonBaseActivity.class);
        assertEquals(5, i.getIntExtra("flowType", 0));
        CommonBaseActivity c = start(CommonBaseActivity.class, i);
        c.findViewById(R.id.navigation_right).performClick();
        idle();
        shadowOf(c).clickMenuItem(android.R.id.home);
        // Rotating right then leaving through home saves the turned page: 210 by 300 becomes 300
        // by 210.
        Bitmap b = BitmapFactory.decodeFile(page);
        assertEquals(300, b.getWidth());
        assertEquals(210, b.getHeight());
        assertTrue(c.isFinishing());
    }

    @Test
    public void rotatePageThatCannotBeRead() {
        PreviewImageActivity p = preview(0);
        p.findViewById(R.id.navigation_rotate).performClick();
        // The page is deleted before the rotate screen starts and reads it; that screen must show
        // the toast and finish.
        new File(DocumentsListActivity.imagesList.get(0)).delete(); // gone before the rotate screen reads it
        org.robolectric.android.controller.ActivityController<CommonBaseActivity> c =
                Robolectric.buildActivity(CommonBaseActivity.class, next(p, CommonBaseActivity.class)).setup();
        idle();
        assertEquals("Image not found.Please try again later.", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
        // Takes the activity through its remaining lifecycle so it is torn down.
        c.pause().stop().destroy();
    }

    @Test
    public void compressPage() {
        String page = DocumentsListActivity.imagesList.get(1);
        long before = new File(page).length();
        // compressIv reacts to a touch-down event, not a click, and opens CommonBaseActivity with
        // flowType 6 and the page path.
        row(1, R.id.compressIv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent i = next(act, CommonBaseActivity.class);
        assertEquals(6, i.getIntExtra("flowType", 0));
        assertEquals(page, i.getStringExtra("imagePath"));
        CommonBaseActivity c = start(CommonBaseActivity.class, i);
        ((EditText) c.findViewById(R.id.compressSizeEt)).setText("5");
        c.findViewById(R.id.compressFixedBtn).performClick();
        idle();
        long after = new File(page).length();
        // 5 means 5 KB: the file must end at most 5 * 1024 bytes and smaller than before, then the
        // row's label shows the new size.
        assertTrue(before + " -> " + after, after <= 5 * 1024 && after < before);
        assertTrue(c.isFinishing());
        assertEquals("Size: " + com.scanlibrary.Utils.fileSize(new File(page)), ((TextView) row(1, R.id.count)).getText().toString());
    }

    @Test
    public void compressAsksAgainForSizeThatIsNoNumber() {
        String page = DocumentsListActivity.imagesList.get(1);
        long before = new File(page).length();
        row(1, R.id.compressIv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        CommonBaseActivity c = start(CommonBaseActivity.class, next(act, CommonBaseActivity.class));
        ((EditText) c.findViewById(R.id.compressSizeEt)).setText("5 KB");
        c.findViewById(R.id.compressFixedBtn).performClick();
        assertEquals("Please enter the size in KB", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        assertEquals(before, new File(page).length());
    }

    @Test
    public void eraseTextAndBackground() {
        String page = DocumentsListActivity.imagesList.get(0);
        // Z to A folder sorting is set to check that erasing still finds this folder's page.
        MainActivity.folderSortOrder = 1; // folders sorted Z-A
        popup(row(0, R.id.dateTv), R.id.action_erase);
        positive(-1); // the pre-selected choice, Text Erase
        Intent i = next(act, EraseContentActivity.class);
        assertEquals(page, i.getStringExtra("selectContent"));
        EraseContentActivity e = start(EraseContentActivity.class, i);
        ImageView iv = e.findViewById(R.id.eraseContentIv);
        // A tap at the image centre lands on the page's dark left half; pixel (100, 150) of the
        // 210-wide page lies there, under the stroke, while (20, 150) is untouched.
        float x = iv.getWidth() / 2f, y = iv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        e.findViewById(R.id.eraseSaveBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        Bitmap b = BitmapFactory.decodeFile(page);
        assertTrue(Color.red(b.getPixel(100, 150)) > 240);   // dark half, under the stroke
        assertTrue(Color.red(b.getPixel(20, 150)) < 100);    // dark half, untouched

        String page2 = DocumentsListActivity.imagesList.get(1);
        // Page 2 is 220 wide, light from x 110; choice 1 opens background removal, and saving must
        // turn the light background white and keep the dark half.
        row(1, R.id.eraseIv).performClick();
        positive(1);
        Intent bi = next(act, RemoveBackgroundPreviewActivity.class);
        RemoveBackgroundPreviewActivity r = start(RemoveBackgroundPreviewActivity.class, bi);
        r.findViewById(R.id.changeBackgroundSaveBtn).performClick();
        assertTrue(r.isFinishing());
        b = BitmapFactory.decodeFile(page2);
        assertTrue(Color.red(b.getPixel(180, 150)) > 250);   // light background now white
        assertTrue(Color.red(b.getPixel(30, 150)) < 100);    // dark ink kept
    }

    @Test
    public void moveAndDeletePages() {
        String first = DocumentsListActivity.imagesList.get(0);
        PreviewImageActivity p = preview(0);
        p.findViewById(R.id.navigation_delete).performClick();
        positive(-1);
        assertFalse(new File(first).exists());
        assertEquals(2, ((ViewPager) p.findViewById(R.id.pager)).getAdapter().getCount());

        // Handing the preview's result back makes the list reload without the deleted page.
        shadowOf(act).receiveResult(p.getIntent(), Activity.RESULT_OK, null);
        idle();
        String moved = DocumentsListActivity.imagesList.get(0);
        int movedWidth = width(moved);
        row(0, R.id.moveIv).performClick();
        // Choice 0 is Other; the moved page becomes IMG_2.jpg there, after its IMG_1.jpg, keeping
        // its width.
        positive(0);
        assertFalse(new File(moved).exists());
        assertEquals(movedWidth, width(new File(other, "IMG_2.jpg").getPath()));
        assertEquals(1, list().getAdapter().getItemCount());

        // Switching to grid and back rebinds the list before the last page is deleted from its
        // row.
        menu(R.id.action_grid_view);
        menu(R.id.action_list_view);
        String last = DocumentsListActivity.imagesList.get(0);
        row(0, R.id.deleteIv).performClick();
        positive(-1);
        assertFalse(new File(last).exists());
        assertEquals(0, list().getChildCount());
    }

    @Test
    public void moveIntoFolderWithTakenNumberKeepsItsPages() {
        // Other now holds only IMG_2.jpg, so the moved page must take 3 and leave the width-50
        // page in place.
        new File(other, "IMG_1.jpg").renameTo(new File(other, "IMG_2.jpg")); // its first page was deleted
        disk();
        String moved = DocumentsListActivity.imagesList.get(0);
        row(0, R.id.moveIv).performClick();
        positive(0);
        assertFalse(new File(moved).exists());
        assertEquals(50, width(new File(other, "IMG_2.jpg").getPath()));
        assertEquals(210, width(new File(other, "IMG_3.jpg").getPath()));
    }

    @Test
    public void shareSheet() throws IOException {
        String page = DocumentsListActivity.imagesList.get(0);
        row(0, R.id.shareIv).performClick();
        // A row's share sheet shows print; its image button sends that page through the
        // FileProvider authority.
        assertEquals(View.VISIBLE, sheet().findViewById(R.id.print_btn).getVisibility());
        sheet().findViewById(R.id.image_share_btn).performClick();
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, i.getAction());
        assertEquals("image/jpeg", i.getType());
        ArrayList<Uri> uris = i.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.content_provide_path), uris.get(0).getAuthority());
        assertTrue(uris.get(0).getPath().endsWith(new File(page).getName()));

        // The menu's sheet hides print; its PDF button sends one stream, built as PdfFiles/Doc.pdf
        // with 3 pages and the footer text, and the zip holds 3 entries.
        menu(R.id.action_share);
        assertEquals(View.GONE, sheet().findViewById(R.id.print_btn).getVisibility());
        sheet().findViewById(R.id.pdf_share_btn).performClick();
        i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("application/pdf", i.getType());
        assertNotNull(i.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(pdf(new File(app.getFilesDir(), "PdfFiles/" + KEY + ".pdf"), 3).contains("Footer of pages"));

        menu(R.id.action_share);
        sheet().findViewById(R.id.zip_share_btn).performClick();
        assertEquals(3, new ZipFile(new File(app.getFilesDir(), "PdfFiles/" + KEY + ".zip")).size());
    }

    View sheet() {
        idle();
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (f instanceof ShareBottomSheetDialog && f.isAdded()) return f.getView();
        throw new AssertionError("no share sheet");
    }

    @Test
    public void viewAndSaveAsPdf() throws IOException {
        // Viewing builds PdfFiles/Doc.pdf and fires ACTION_VIEW on it.
        menu(R.id.pdf_view);
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("application/pdf", i.getType());
        assertTrue(i.getData().getPath().endsWith(KEY + ".pdf"));
        assertTrue(pdf(new File(app.getFilesDir(), "PdfFiles/" + KEY + ".pdf"), 3).contains("Footer of pages"));

        // Saving to the phone writes Doc.pdf under Glob.Edit_Folder_name in external storage, 3
        // pages.
        menu(R.id.save_to_phone_action_bar);
        positive(-1);
        pdf(new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name + "/" + KEY + ".pdf"), 3);

        // one page to a folder the user picks
        popup(row(1, R.id.dateTv), R.id.save_to_phone);
        ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(9000, r.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ((Intent) r.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Robolectric.setupContentProvider(TreeProvider.class, "pages.docs");
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("pages.docs", "root")));
        pdf(TreeProvider.written, 1);
    }

    @Test
    public void addPagesFromCameraGalleryPdf() throws IOException {
        // In order: camera, gallery and PDF buttons, with the request codes each must use.
        int[] fabs = {R.id.fab_Camera, R.id.fab_Galary, R.id.fab_pdf};
        int[] codes = {1022, 2022, 5022};
        Intent camera = null;
        for (int k = 0; k < 3; k++) {
            ((FabWithLabelView) act.findViewById(fabs[k])).getFab().performClick();
            ShadowActivity.IntentForResult r = shadowOf(act).getNextStartedActivityForResult();
            if (k == 0) camera = r.intent;
            assertEquals(codes[k], r.requestCode);
            // Each intent carries the current page count, 3; the first two go to ScanActivity with
            // selectContent 4 and 5, the third to PdfSelectActivity.
            assertEquals(3, r.intent.getIntExtra("imageListSize", 0));
            assertEquals(k == 2 ? PdfSelectActivity.class.getName() : ScanActivity.class.getName(), r.intent.getComponent().getClassName());
            if (k < 2) assertEquals(4 + k, r.intent.getIntExtra("selectContent", 0));
        }
        assertEquals(KEY, Common.newDirectoryName);
        // the scan screen adds its page to this folder, then returns
        writePage(new File(dir, "IMG_4_100000.jpg"), 240);
        shadowOf(act).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals(240, width(DocumentsListActivity.imagesList.get(3)));
    }

    @Test
    public void addPagesWhenFolderListNotLoaded() {
        // With the folder missing from directoryList, a fresh list screen must still start camera
        // and gallery with their codes.
        MainActivity.directoryList.remove(KEY); // as when the app comes back after its process was ended
        act = start(DocumentsListActivity.class, new Intent().putExtra("key", KEY));
        ((FabWithLabelView) act.findViewById(R.id.fab_Camera)).getFab().performClick();
        assertEquals(1022, shadowOf(act).getNextStartedActivityForResult().requestCode);
        menu(R.id.action_gallery);
        assertEquals(2022, shadowOf(act).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void renameFolderToTakenOrEmptyNameKeepsTheFolder() {
        // A taken name and an empty one both give the error toast and leave the key and the 3
        // pages unchanged.
        for (String name : new String[]{"Other", ""}) {
            menu(R.id.action_rename);
            android.app.Dialog d = ShadowDialog.getLatestDialog();
            ((EditText) d.findViewById(R.id.folderNameEt)).setText(name);
            d.findViewById(R.id.btBetaSignIn).performClick();
            assertEquals("Error found, Please try again later.", ShadowToast.getTextOfLatestToast());
            assertEquals(KEY, DocumentsListActivity.key);
            assertEquals(3, list().getAdapter().getItemCount());
        }
    }

    /**
     * Provider on authority pages.docs: call answers every method with a document URI whose id is
     * the requested display name, and openFile opens a cache file of that name, recording it in
     * the static written for the test to read.
     */
    public static class TreeProvider extends ContentProvider {
        static File written;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(DocumentsContract.EXTRA_URI, DocumentsContract.buildDocumentUri("pages.docs",
                    extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            return b;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            written = new File(getContext().getCacheDir(), DocumentsContract.getDocumentId(uri));
            return ParcelFileDescriptor.open(written, ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
