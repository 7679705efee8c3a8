/*
 * Robolectric tests that drive CommonBaseActivity's settings screen (flowType 2) through its
 * dialogs, list choices and toggles, then check the values stored in the "settingPref"
 * SharedPreferences and shown again by a new settings instance. The first test also builds a
 * one-page folder on disk, makes a PDF of it from DocumentsListActivity's menu, and reads the PDF
 * back with PDFBox to check the password, the A5 size, the footer and the page number. The second
 * test stores a PIN through the flowType 4 screen and checks MainActivity's PIN dialog. The
 * helpers that act on views idle the main looper afterwards, so posted work has run before the
 * next assertion. Preferences persist between activities within a test, and the reopen checks rely
 * on that.
 */
package org.renvavel.docscanner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.scanlibrary.main.AppLockListener;
import com.scanlibrary.utils.Encryptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import garbedor.document.scanner.converter.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsLockTest {

    /**
     * This is the preferences file the screens write to, so reading it after the UI steps shows
     * exactly what was stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settingPref", Context.MODE_PRIVATE);
    }

    /**
     * setup() runs create, start and resume. Idling afterwards runs anything the activity posted
     * during those steps, such as view updates or dialogs, before the caller inspects it.
     */
    private static CommonBaseActivity open(Intent intent) {
        CommonBaseActivity activity = Robolectric.buildActivity(CommonBaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Each call builds a new instance that reads the stored values, so calling it a second time
     * checks that the settings persisted.
     */
    private static CommonBaseActivity settings() {
        return open(new Intent(RuntimeEnvironment.getApplication(), CommonBaseActivity.class).putExtra("flowType", 2));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The text is set before the click so the button's handler reads the new value. The same edit
     * and button ids serve both the footer dialog and the password dialog.
     */
    private static void type(Dialog dialog, int editId, String text, int buttonId) {
        ((EditText) dialog.findViewById(editId)).setText(text);
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the row's list dialog, selects an index and confirms. The index is stored as an int,
     * and the label is derived from it; for example, 2 on pdfFormatTv stores pdf_format 2 and
     * later shows "A5".
     */
    private static void choose(Activity activity, int rowId, int which) {
        click(activity, rowId);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setSelectedIndex(which);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAreStoredShownAgainAndFollowedByThePdf() throws Exception {
        CommonBaseActivity settings = settings();
        // before any change, the defaults the app uses
        assertEquals("Medium", text(settings, R.id.pdfQualityValueTv));
        assertEquals("A4", text(settings, R.id.pdfFormatTv));
        assertEquals("Original", text(settings, R.id.imageResolutionValueTv));
        assertEquals("Auto", text(settings, R.id.defaultColorValueTv));
        click(settings, R.id.pdfFotterTv);
        type(ShadowDialog.getLatestDialog(), R.id.folderNameEt, "My Footer", R.id.btBetaSignIn);
        click(settings, R.id.pdfPasswordTv);
        Dialog passwordDialog = ShadowDialog.getLatestDialog();
        // An empty password is rejected with a toast, the dialog stays open and no key is written.
        // The same dialog then accepts "secret".
        type(passwordDialog, R.id.folderNameEt, "", R.id.btBetaSignIn);
        assertEquals("Please enter PASSWORD", ShadowToast.getTextOfLatestToast());
        assertTrue(passwordDialog.isShowing());
        assertFalse(prefs().contains("pdfPassword"));
        type(passwordDialog, R.id.folderNameEt, "secret", R.id.btBetaSignIn);
        // One click on each toggle is expected to leave it on, as the getBoolean checks below
        // require.
        click(settings, R.id.pdfPasscodeToggleBtn);
        click(settings, R.id.showpdfPageNoToggleBtn);
        choose(settings, R.id.pdfFormatTv, 2);
        choose(settings, R.id.pdfQualityValueTv, 1);
        choose(settings, R.id.imageResolutionValueTv, 3);
        choose(settings, R.id.defaultColorValueTv, 2);

        // Each read uses a default that the screen never writes (null or -1), so a missing key
        // fails the check instead of matching a default.
        SharedPreferences p = prefs();
        assertEquals("My Footer", p.getString("pdfFooterText", null));
        assertEquals("secret", p.getString("pdfPassword", null));
        assertTrue(p.getBoolean("pdfEncryption", false) && p.getBoolean("showPdfPageNo", false));
        assertEquals(2, p.getInt("pdf_format", -1));
        assertEquals(1, p.getInt("pdf_quality", -1));
        assertEquals(3, p.getInt("image_resolution", -1));
        assertEquals(2, p.getInt("default_color", -1));

        // Every choice comes back as a label: quality 1 shows "High", resolution 3 shows "1440 *
        // 2560" and colour 2 shows "Magic Color". The password is shown as plain text.
        CommonBaseActivity again = settings();
        assertEquals("My Footer", text(again, R.id.pdfFotterTv));
        assertEquals("secret", text(again, R.id.pdfPasswordTv));
        assertEquals("A5", text(again, R.id.pdfFormatTv));
        assertEquals("High", text(again, R.id.pdfQualityValueTv));
        assertEquals("1440 * 2560", text(again, R.id.imageResolutionValueTv));
        assertEquals("Magic Color", text(again, R.id.defaultColorValueTv));
        assertTrue(((ToggleButton) again.findViewById(R.id.pdfPasscodeToggleBtn)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.showpdfPageNoToggleBtn)).isChecked());

        // A folder with one page, opened from the folders, made into a PDF through the "View PDF" menu
        File folder = new File(settings.getFilesDir(), "PdfConverter/Doc1");
        // A single black 60×80 JPEG in PdfConverter/Doc1 serves as the folder's one page.
        folder.mkdirs();
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "IMG_1.jpg"));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The "key" extra names the folder. The pdf_view menu item then writes PdfFiles/Doc1.pdf
        // under the same name.
        DocumentsListActivity pages = Robolectric.buildActivity(DocumentsListActivity.class,
                new Intent().putExtra("key", "Doc1")).setup().get();
        shadowOf(pages).clickMenuItem(R.id.pdf_view);
        File pdf = new File(pages.getFilesDir(), "PdfFiles/Doc1.pdf");
        // Loading without a password must throw InvalidPasswordException. If the load succeeds,
        // fail() is reached instead.
        try {
            PDDocument.load(pdf).close();
            fail("opened without the password");
        } catch (InvalidPasswordException expected) {
        }
        try (PDDocument doc = PDDocument.load(pdf, "secret")) {
            PDRectangle page = doc.getPage(0).getMediaBox();
            assertEquals(PDRectangle.A5.getWidth(), page.getWidth(), 1);
            assertEquals(PDRectangle.A5.getHeight(), page.getHeight(), 1);
            final float width = page.getWidth();
            final StringBuilder text = new StringBuilder();
            // Only glyphs whose x lies inside the page width are collected. Spaces are removed
            // later so that "My Footer" and "Page 1" match however the stripper spaces the glyphs.
            new PDFTextStripper() {
                @Override
                protected void processTextPosition(TextPosition position) {
                    if (position.getX() < width) {
                        text.append(position.getUnicode());
                    }
                }
            }.getText(doc);
            String onPage = text.toString().replace(" ", "");
            assertTrue(onPage, onPage.contains("MyFooter") && onPage.contains("Page1"));
        }
    }

    @Test
    public void pinSetFromSettingsLocksTheFoldersUntilTheRightPin() {
        // The footer is stored first so the test can later confirm that settings still shows other
        // values while a passcode is set.
        prefs().edit().putString("pdfFooterText", "Foot").apply();
        CommonBaseActivity settings = settings();
        click(settings, R.id.passcodeTv);
        // The flowType 4 activity is not started automatically; its intent is taken from the
        // shadow and opened explicitly.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(4, next.getIntExtra("flowType", 0));
        CommonBaseActivity lock = open(next);
        // Saving with an empty field writes no passcode.
        click(lock, R.id.savePasscodeBtn);
        assertFalse(prefs().contains("passcode"));
        ((EditText) lock.findViewById(R.id.passcodeEt)).setText("1234");
        click(lock, R.id.savePasscodeBtn);
        // The stored value is the SHA-1 produced by Encryptor, not the digits themselves, and the
        // screen finishes after saving.
        assertEquals(Encryptor.getSHA1("1234"), prefs().getString("passcode", null));
        assertTrue(lock.isFinishing());

        // Settings opens whole with a passcode stored
        CommonBaseActivity again = settings();
        assertTrue(((ToggleButton) again.findViewById(R.id.passcodeToggleBtn)).isChecked());
        assertEquals("Foot", text(again, R.id.pdfFotterTv));

        // The app starts again: the PIN is not yet entered
        AppLockListener.unlocked = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        // A wrong PIN only shows a toast and leaves the dialog open.
        type(pin, R.id.pinEntryEt, "9999", R.id.pinEntryBtn);
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        type(pin, R.id.pinEntryEt, "1234", R.id.pinEntryBtn);
        assertFalse(pin.isShowing());
        assertTrue(main.findViewById(R.id.recycler_view_directory_listing).isShown());
        // A second MainActivity adds no new dialog, because the latest dialog is still the old
        // one. Once unlocked, the app does not ask again in the same process.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(pin, ShadowDialog.getLatestDialog());
    }
}
