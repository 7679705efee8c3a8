/*
 * Drives the app's import flows end to end under Robolectric. Each test writes PDF or Office files
 * into the emulated Download folder and opens the picker or tab screen through a speed-dial button
 * on MainActivity. It taps the first list row with synthetic touches, then checks the result
 * intent and what was written under the app's files dir: JPEG pages in PdfConverter/<folder> and
 * converted PDFs in PdfFiles/<name>.pdf. waitFor pumps the main looper while background work runs
 * in real time. Some tests instead collect AsyncTask work in a list and run it later with runHeld
 * to force an ordering.
 */
package org.renvavel.docscanner.pdfExtract;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.scanlibrary.ScanTest;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.MainActivity;
import org.renvavel.docscanner.ScrollableTabsActivity;
import org.renvavel.docscanner.fragments.FiveFragment;
import org.renvavel.docscanner.fragments.FourFragment;
import org.renvavel.docscanner.fragments.OneFragment;
import org.renvavel.docscanner.fragments.SixFragment;
import org.renvavel.docscanner.fragments.ThreeFragment;
import org.renvavel.docscanner.fragments.TwoFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import garbedor.document.scanner.converter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
// the media store as Android has it for what PdfUtils calls: getBitmap decodes what the uri holds, here the
// JPEG insertImage put there (insertImage and delete are already a device's, by Robolectric's FakeMediaProvider)
@Config(shadows = ScanTest.MediaShadow.class)
public class PdfImportTest {

    /**
     * Built fresh in setUp for every test; speedDial(int) clicks its buttons, and its shadow
     * records the activities those clicks start.
     */
    MainActivity main;
    /**
     * Download folder in external storage, where the tests place the input files the pickers list.
     */
    File ext;
    /**
     * App's internal files dir; the tests read their outputs from PdfConverter/<folder> and
     * PdfFiles/<name>.pdf under it.
     */
    File files;

    @Before
    public void setUp() {
        // Granted before any activity is built, so the storage access made from setup on is
        // already permitted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ext = new File(Environment.getExternalStorageDirectory(), "Download");
        // The folder may not exist in the emulated external storage, and the tests write into it
        // directly.
        ext.mkdirs();
        files = RuntimeEnvironment.getApplication().getFilesDir();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void pdfPagesBecomeFolderThatOpens() throws Exception {
        // One solid colour per page, so assertPageColours can tell from the JPEGs whether the
        // pages kept their order.
        Color[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        try (PDDocument doc = new PDDocument()) {
            for (Color colour : colours) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.setNonStrokingColor(colour);
                    // The rectangle covers the whole media box, so the centre pixel sampled later
                    // has the page's colour.
                    content.addRect(0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                    content.fill();
                }
            }
            doc.save(new File(ext, "Bank Statement.pdf"));
        }
        // The same intent must later be passed to receiveResult as the request, so it is kept.
        Intent pick = speedDial(R.id.fab_pdf);
        assertEquals(PdfSelectActivity.class.getName(), pick.getComponent().getClassName());
        PdfSelectActivity select = Robolectric.buildActivity(PdfSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.recycler_view_pdf);
        // The list is filled in the background; a count of exactly 1 means the one PDF written
        // above was found.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        tapFirst(list);
        // The tap starts the import; the picker finishes once the pages are written.
        waitFor(select::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        // The folder name is the file name without ".pdf".
        assertEquals("Bank Statement", result.getStringExtra("NEW_DIR"));
        // One JPEG per page: 3 pages give 3 images.
        assertEquals(3, jpegs("Bank Statement"));
        assertPageColours("Bank Statement", colours);
        // Hands the picker's result back to main, which must then start DocumentsListActivity with
        // the folder name under "key".
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentsListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Bank Statement", open.getStringExtra("key"));
    }

    @Test
    public void pdfPagesAddedToOpenFolderWhichRefreshes() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            doc.save(new File(ext, "Receipts.pdf"));
        }
        // An existing folder holding one image; importing the 2-page PDF into it must give 1 + 2 =
        // 3 images and no Receipts folder.
        File trip = new File(files, "PdfConverter/Trip");
        trip.mkdirs();
        // An empty file is enough, because jpegs counts files by name only.
        new FileOutputStream(new File(trip, "IMG_1.jpg")).close();
        // Starts DocumentsListActivity for Trip; the intent it started is used to build that
        // activity.
        main.refreshPage("Trip");
        DocumentsListActivity docs = Robolectric.buildActivity(DocumentsListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Intent pick = speedDial(docs, R.id.fab_pdf);
        // This extra marks the picker as opened from a document list; the assertions below check
        // the pages then go into the open folder.
        assertEquals("yes", pick.getStringExtra("isFromDocumentActivity"));
        PdfSelectActivity select = Robolectric.buildActivity(PdfSelectActivity.class, pick).setup().get();
        RecyclerView list = select.findViewById(R.id.recycler_view_pdf);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        tapFirst(list);
        waitFor(select::isFinishing);

        assertEquals("Trip", shadowOf(select).getResultIntent().getStringExtra("NEW_DIR"));
        assertEquals(3, jpegs("Trip"));
        assertFalse(new File(files, "PdfConverter/Receipts").exists());
        shadowOf(docs).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        // The static image list is refreshed by the result: 1 existing image + 2 new pages.
        assertEquals(3, DocumentsListActivity.imagesList.size());
    }

    @Test
    public void officeDocumentsConvertedToPdfAndPages() throws Exception {
        try (XWPFDocument docx = new XWPFDocument(); OutputStream out = new FileOutputStream(new File(ext, "Letter.docx"))) {
            docx.createParagraph().createRun().setText("Dear customer, your order has shipped.");
            docx.write(out);
        }
        try (XSSFWorkbook xlsx = new XSSFWorkbook(); OutputStream out = new FileOutputStream(new File(ext, "Budget.xlsx"))) {
            xlsx.createSheet("Year").createRow(0).createCell(0).setCellValue("Rent 1200");
            xlsx.write(out);
        }
        // The tab index selects the fragment: tab 1 is TwoFragment for the .docx, and tab 4 is
        // FiveFragment for the .xlsx.
        convert(1, TwoFragment.class, "Letter");
        convert(4, FiveFragment.class, "Budget");
    }

    @Test
    public void unreadableFileShowsTryAgainAndNoFolder() throws Exception {
        try (OutputStream out = new FileOutputStream(new File(ext, "Broken.docx"))) {
            // These bytes are not an Office file, so the conversion must fail.
            out.write("not a document".getBytes());
        }
        ScrollableTabsActivity tabs = openTabs(1);
        tapFirst(listOf(tabs, TwoFragment.class));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentView().getText().toString().startsWith("Please try Again!"));
        assertFalse(new File(files, "PdfConverter/Broken").exists());
        // On failure the tabs stay open, unlike a successful conversion, which finishes them.
        assertFalse(tabs.isFinishing());
    }

    /**
     * Converts the first file of one tab and checks three things: the NEW_DIR result, the page
     * count of PdfFiles/<name>.pdf, and that the folder holds one JPEG per page.
     */
    private void convert(int tab, Class<? extends Fragment> fragment, String name) throws Exception {
        ScrollableTabsActivity tabs = openTabs(tab);
        tapFirst(listOf(tabs, fragment));
        waitFor(tabs::isFinishing);

        assertEquals(name, shadowOf(tabs).getResultIntent().getStringExtra("NEW_DIR"));
        int pages;
        try (PDDocument pdf = PDDocument.load(new File(files, "PdfFiles/" + name + ".pdf"))) {
            pages = pdf.getNumberOfPages();
        }
        // Without this check, a missing conversion would pass with 0 pages and 0 JPEGs.
        assertTrue(pages > 0);
        assertEquals(pages, jpegs(name));
    }

    /**
     * Starts ScrollableTabsActivity from main's extract button, then selects the tab with the
     * given index.
     */
    private ScrollableTabsActivity openTabs(int tab) throws Exception {
        Intent intent = speedDial(R.id.fab_extract_any_to_pdf);
        ScrollableTabsActivity tabs = Robolectric.buildActivity(ScrollableTabsActivity.class, intent).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(tab).select();
        return tabs;
    }

    /**
     * Waits until some fragment of the type has a view whose list shows at least one row. It then
     * returns that list from the first fragment of the type.
     */
    private RecyclerView listOf(FragmentActivity activity, Class<? extends Fragment> type) throws Exception {
        waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.recycler_view_pdf)).getAdapter().getItemCount() > 0) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recycler_view_pdf);
        }
        return null;
    }

    private Intent speedDial(int id) {
        return speedDial(main, id);
    }

    /**
     * Clicking the inner button of the speed-dial action runs its handler. The shadow then yields
     * the next activity that handler started, or null.
     */
    private static Intent speedDial(Activity activity, int id) {
        ((FabWithLabelView) activity.findViewById(id)).getFab().performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private int jpegs(String folder) {
        File[] images = new File(files, "PdfConverter/" + folder).listFiles((d, n) -> n.endsWith(".jpg"));
        // listFiles gives null for a missing folder, and that counts as 0 images.
        return images == null ? 0 : images.length;
    }

    // the page images of the folder, in the order of their names (IMG_<month><day><time><page>), show these colours
    private void assertPageColours(String folder, Color... colours) throws Exception {
        File[] images = new File(files, "PdfConverter/" + folder).listFiles((d, n) -> n.endsWith(".jpg"));
        Arrays.sort(images);
        for (int i = 0; i < colours.length; i++) {
            BufferedImage image = ImageIO.read(images[i]);
            // The centre pixel is sampled, away from page edges.
            Color c = new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 2));
            // Each channel may differ by less than 30 to allow for JPEG loss; for example, (240,
            // 12, 5) still passes for red (255, 0, 0).
            assertTrue(images[i].getName() + " is " + c + ", page " + i + " is " + colours[i],
                    Math.abs(c.getRed() - colours[i].getRed()) < 30 && Math.abs(c.getGreen() - colours[i].getGreen()) < 30
                            && Math.abs(c.getBlue() - colours[i].getBlue()) < 30);
        }
    }

    private static void tapFirst(RecyclerView list) throws Exception {
        // Rows appear only after layout follows the adapter fill, so this waits for one.
        waitFor(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        // The row's bounds are in the list's coordinates, so this gives the row centre as the list
        // sees it.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point, 50 ms apart, are dispatched to the list itself, so
        // its touch and click handling see an ordinary tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Runs the main looper until the background tasks have delivered what the condition waits for.
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives background work up to 120 s of real time, polling every 50 ms after each pass of
        // the main looper.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    // each Office tab's list is built again while its storage scans still run, and once more after they are done
    @Test
    public void officeTabsListEachFileOnceWhenTheirViewsAreRecreated() throws Exception {
        for (String name : new String[]{"Sums.xls", "Letter.docx", "Slides.pptx", "Memo.doc", "Budget.xlsx", "Deck.ppt"}) {
            // Empty files are enough here, since only the listing is checked.
            new FileOutputStream(new File(ext, name)).close();
        }
        List<Runnable> held = new ArrayList<>();
        // Set before the tabs open, so their storage scans are collected in held rather than
        // started.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ScrollableTabsActivity tabs = openTabs(0);
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // going to a far tab drops the lists of the tabs around the first one; coming back builds them again
        for (int tab : new int[]{1, 4, 1}) {
            pager.setCurrentItem(tab, false);
        }
        // With the scans done, each of tabs 0–2 must list its file exactly once; a rebuilt view
        // adding the file again would show 2.
        runHeld(held);
        for (Class<? extends Fragment> type : Arrays.asList(OneFragment.class, TwoFragment.class, ThreeFragment.class)) {
            assertEquals(type.getSimpleName(), 1, listOf(tabs, type).getAdapter().getItemCount());
        }
        // The same check for tabs 3–5, whose views were dropped and rebuilt this time.
        for (int tab : new int[]{4, 1, 4}) {
            pager.setCurrentItem(tab, false);
        }
        runHeld(held);
        for (Class<? extends Fragment> type : Arrays.asList(FourFragment.class, FiveFragment.class, SixFragment.class)) {
            assertEquals(type.getSimpleName(), 1, listOf(tabs, type).getAdapter().getItemCount());
        }
    }

    // an earlier PdfFiles/<name>.pdf is not taken for the conversion that failed
    @Test
    public void failedConversionsShowTryAgainNotAnOlderPdf() throws Exception {
        // Indexed by tab, in the same order as names: tab 0 .xls, 1 .docx, 2 .pptx, 3 .doc, 4
        // .xlsx, 5 .ppt.
        List<Class<? extends Fragment>> types = Arrays.asList(OneFragment.class, TwoFragment.class, ThreeFragment.class,
                FourFragment.class, FiveFragment.class, SixFragment.class);
        String[] names = {"Sums.xls", "Letter.docx", "Slides.pptx", "Memo.doc", "Budget.xlsx", "Deck.ppt"};
        for (int tab = 0; tab < names.length; tab++) {
            // The name up to the first dot, e.g. "Letter.docx" gives "Letter".
            String name = names[tab].substring(0, names[tab].indexOf('.'));
            try (OutputStream out = new FileOutputStream(new File(ext, names[tab]))) {
                out.write("not a document".getBytes());
            }
            // A valid PDF is placed where this conversion would write its output, so it would be
            // caught if taken after the failure.
            new File(files, "PdfFiles").mkdirs();
            try (PDDocument doc = new PDDocument()) {
                doc.addPage(new PDPage());
                doc.save(new File(files, "PdfFiles/" + name + ".pdf"));
            }
            // From the second round on, the previous tab's dialog is still the latest, so the wait
            // requires a different one.
            Object before = ShadowDialog.getLatestDialog();
            ScrollableTabsActivity tabs = openTabs(tab);
            tapFirst(listOf(tabs, types.get(tab)));
            // The wait ends on either outcome, so a wrong success fails the assertion below rather
            // than timing out.
            waitFor(() -> tabs.isFinishing()
                    || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof MaterialDialog);

            assertFalse(name, tabs.isFinishing());
            assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString().startsWith("Please try Again!"));
            assertFalse(new File(files, "PdfConverter/" + name).exists());
        }
    }

    // the tapped file's conversion waits (as behind other tabs' scans) while the user leaves the tabs
    @Test
    public void leavingTheXlsxTabBeforeItsConversionRunsDoesNotCrash() throws Exception {
        new FileOutputStream(new File(ext, "Budget.xlsx")).close();
        ActivityController<ScrollableTabsActivity> controller =
                Robolectric.buildActivity(ScrollableTabsActivity.class, speedDial(R.id.fab_extract_any_to_pdf)).setup();
        ((TabLayout) controller.get().findViewById(R.id.tabs)).getTabAt(4).select();
        RecyclerView list = listOf(controller.get(), FiveFragment.class);
        List<Runnable> held = new ArrayList<>();
        // Overridden only after the list has loaded, so the task the tap starts is the one held.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        tapFirst(list);
        // The activity is destroyed before the held conversion runs. The test passes if running it
        // throws nothing and leaves no Budget folder.
        controller.pause().stop().destroy();
        runHeld(held);
        assertFalse(new File(files, "PdfConverter/Budget").exists());
    }

    @Test
    public void pdfImportGoesOnAfterLeavingAndTurningTheScreen() throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) doc.addPage(new PDPage());
            doc.save(new File(ext, "Lease.pdf"));
        }
        ActivityController<PdfSelectActivity> select = Robolectric.buildActivity(PdfSelectActivity.class, speedDial(R.id.fab_pdf)).setup();
        RecyclerView list = select.get().findViewById(R.id.recycler_view_pdf);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // the user leaves while the pages are counted and comes back
        tapFirst(list);
        // The picker stays stopped for 2 s of real time while waitFor keeps the looper running.
        select.pause().stop();
        long back = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > back);
        select.start().resume();
        // The test takes the fragment tagged "fragment_alert" as the sign that page making has
        // begun.
        waitFor(() -> select.get().getSupportFragmentManager().findFragmentByTag("fragment_alert") != null);

        // the screen turns while the pages are made
        select.recreate();
        // select.get() now returns the recreated activity, and the method reference binds to it.
        waitFor(select.get()::isFinishing);
        assertEquals("Lease", shadowOf(select.get()).getResultIntent().getStringExtra("NEW_DIR"));
        assertEquals(3, jpegs("Lease"));
    }

    // runs the background steps held back so far, each with what it posts to the main looper
    private static void runHeld(List<Runnable> held) {
        // Tasks run oldest first; any task they queue is added to held and run by the same loop.
        while (!held.isEmpty()) {
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
