/*
 * Robolectric tests with native graphics cover the signature flows: drawing on
 * SignatureDialogActivity's pad and saving to PdfConverter/Signatures, then listing, sharing and
 * deleting from SignatureBottomSheetFragment. They also place a signature, text and a watermark on
 * a page through the sticker activities. Results are checked by counting pixel colours in the
 * saved files. setUp resets static state that would otherwise outlive a test, while each test gets
 * a fresh files dir. Started activities are not chained automatically; each intent is taken from
 * the shadow and launched with start. An empty "path" extra makes the chooser finish without
 * opening a page editor.
 */
package org.renvavel.docscanner;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leinardi.android.speeddial.FabWithLabelView;

import garbedor.document.scanner.converter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.docscanner.amazepicture.SignatureLayout;
import org.renvavel.docscanner.fragment.SignatureBottomSheetFragment;
import org.renvavel.docscanner.stickerview.NewImageEditStickerActivity;
import org.renvavel.docscanner.stickerview.NewSignatureStickerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureTest {
    private Application app;
    /**
     * This is the signature directory the tests seed and inspect. setUp creates it, and tests
     * expect it to hold only the files they write.
     */
    private File signatures;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots statically, and each test has its own files dir
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        signatures = new File(app.getFilesDir(), "PdfConverter/Signatures");
        signatures.mkdirs(); // as MainActivity makes it
        // The permissions are granted up front so that flows checking them proceed without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // These statics persist across tests in the same JVM, so each one is put back to its
        // starting value.
        NewSignatureStickerActivity.skipActivityInit = false;
        SignatureLayout.bitmapTransparent = null;
        MainActivity.mActionMode = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The content is PNG even where the name ends in .jpg. BitmapFactory decodes by content, and
     * because PNG is lossless, the colour reads back exactly.
     */
    private static void png(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Checking the target class first makes a flow that launches the wrong activity fail here, not
     * at a later cast or lookup.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    // MainActivity's speed dial "Create digital Signature"; returns the sheet when it stays open
    private MainActivity speedDialSignature() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((FabWithLabelView) main.findViewById(R.id.fab_signature)).getFab().performClick();
        idle();
        return main;
    }

    /**
     * Takes the first attached sheet fragment. get() throws if there is none, which fails the
     * test.
     */
    private static SignatureBottomSheetFragment sheet(FragmentActivity activity) {
        return (SignatureBottomSheetFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SignatureBottomSheetFragment).findFirst().get();
    }

    /**
     * Measuring and laying out at 320×600 makes the RecyclerView bind its view holders; without
     * layout, findViewHolderForAdapterPosition returns null. The requested position must fit
     * inside that area.
     */
    private static View row(SignatureBottomSheetFragment sheet, int position, int id) {
        RecyclerView rv = sheet.getView().findViewById(R.id.signature_list_recylerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 600);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Five points make one stroke: DOWN first, UP last and MOVE between, spanning x 40–200 and y
     * 60–110. The sleep moves the clock 20 ms between events, matching the event times.
     */
    private static void stroke(View pad) {
        long t = SystemClock.uptimeMillis();
        float[][] points = {{40, 60}, {80, 90}, {120, 70}, {160, 110}, {200, 80}};
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            SystemClock.sleep(20);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, points[i][0], points[i][1], 0));
        }
    }

    /**
     * Counts the pixels in the half-open box [x0,x1)×[y0,y1) that match the predicate, so passing
     * 0, 0, width, height covers the whole bitmap.
     */
    private static int count(Bitmap b, int x0, int y0, int x1, int y1, java.util.function.IntPredicate colour) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (colour.test(b.getPixel(x, y))) n++;
            }
        }
        return n;
    }

    @Test
    public void drawnSignatureIsSavedInPenColourAndListed() {
        MainActivity main = speedDialSignature();
        Intent draw = shadowOf(main).getNextStartedActivity();
        // Started from MainActivity, the pad receives an empty path, so the signature is for no
        // page.
        assertEquals("", draw.getStringExtra("path"));
        SignatureDialogActivity pad = start(SignatureDialogActivity.class, draw);
        pad.findViewById(R.id.size8).performClick();
        // The swatch row is reached by position: the fourth child of the layout root inside the
        // content frame.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
        swatches.getChildAt(7).performClick(); // red pen
        stroke(pad.findViewById(R.id.signature_pad));
        pad.findViewById(R.id.btn_signed).performClick();
        // Saving finishes the pad and leaves the drawn bitmap in the static
        // SignatureLayout.bitmapTransparent.
        assertTrue(pad.isFinishing());
        assertNotNull(SignatureLayout.bitmapTransparent);

        File[] saved = signatures.listFiles();
        assertEquals(1, saved.length);
        // More than 20 pixels exactly equal to redcarpet_accent show that the chosen pen colour
        // was kept in the saved file.
        int red = app.getResources().getColor(R.color.redcarpet_accent);
        Bitmap sign = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(count(sign, 0, 0, sign.getWidth(), sign.getHeight(), p -> p == red) > 20);

        MainActivity again = speedDialSignature();
        // With a signature saved, the speed dial opens the sheet instead of starting the pad, so
        // no activity is started.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        SignatureBottomSheetFragment sheet = sheet(again);
        assertEquals(Arrays.asList(saved), sheet.signatureList);
        // The sheet lists the same files in the same order, and the row labels count from 1.
        assertEquals("Signature 1", ((android.widget.TextView) row(sheet, 0, R.id.filNameTv)).getText().toString());

        // a saved signature tapped there goes on no page either
        row(sheet, 0, R.id.signImg).performClick();
        Intent chosen = shadowOf(again).getNextStartedActivity();
        assertEquals("", chosen.getStringExtra("path"));
        // With an empty path, the chooser finishes at once and starts nothing.
        SignatureDialogActivity picked = start(SignatureDialogActivity.class, chosen);
        assertTrue(picked.isFinishing());
        assertEquals(null, shadowOf(picked).getNextStartedActivity());
    }

    @Test
    public void sheetComesBackAfterRecreationAndStillSignsNoPage() throws Exception {
        png(new File(signatures, "IMG0101101010.jpg"), 60, 30, Color.BLUE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        ((FabWithLabelView) controller.get().findViewById(R.id.fab_signature)).getFab().performClick();
        idle();
        // recreate() destroys and rebuilds MainActivity. The sheet must come back through the
        // fragment manager, and its row click must still send an empty path.
        MainActivity main = controller.recreate().get();
        idle();
        row(sheet(main), 0, R.id.signImg).performClick();
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void signatureSharedAndDeletedFromSheet() throws Exception {
        png(new File(signatures, "IMG0101101010.jpg"), 60, 30, Color.BLUE);
        png(new File(signatures, "IMG0101101011.jpg"), 60, 30, Color.RED);
        MainActivity main = speedDialSignature();
        SignatureBottomSheetFragment sheet = sheet(main);

        row(sheet, 1, R.id.shareSingIv).performClick();
        idle();
        MaterialDialog share = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Calls the list dialog's selection callback directly for item 0. The result is one
        // SEND_MULTIPLE intent carrying only the tapped row's file.
        share.onItemSelected(share, new View(share.getContext()), 0, share.getItems().get(0), false);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(1, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Deleting row 0 must remove the file on disk, the list entry and the adapter item, and
        // each of these is checked.
        row(sheet, 0, R.id.deleteSignaturetvIv).performClick();
        assertEquals(Arrays.asList("IMG0101101011.jpg"), Arrays.asList(signatures.list()));
        assertEquals(1, sheet.signatureList.size());
        RecyclerView rv = sheet.getView().findViewById(R.id.signature_list_recylerView);
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    private PreviewImageActivity preview(File page) throws Exception {
        // Writes a white 300×400 page, so any coloured pixel later comes from what was placed on
        // it.
        png(page, 300, 400, Color.WHITE);
        // the open folder and its pages, as DocumentsListActivity leaves them
        DocumentsListActivity.key = page.getParentFile().getName();
        DocumentsListActivity.imagesList = new java.util.ArrayList<>(Arrays.asList(page.getPath()));
        // selectedPos 0 must index the one-entry imagesList set just above.
        return start(PreviewImageActivity.class, new Intent(app, PreviewImageActivity.class)
                .putExtra("selectedPos", 0).putExtra("selectedImage", page.getPath()));
    }

    @Test
    public void signaturePlacedOnPageIsSavedWhereItLies() throws Exception {
        png(new File(signatures, "IMG0101101010.jpg"), 80, 40, Color.BLUE);
        File page = new File(app.getFilesDir(), "PdfConverter/Doc/IMG_1_0.jpg");
        PreviewImageActivity preview = preview(page);
        ((BottomNavigationView) preview.findViewById(R.id.navigation_menu)).setSelectedItemId(R.id.navigation_signature);
        idle();
        row(sheet(preview), 0, R.id.signImg).performClick();
        // From the preview, the chooser receives the page path. It finishes and forwards to
        // NewSignatureStickerActivity with the path as selectContent.
        SignatureDialogActivity chooser = start(SignatureDialogActivity.class, shadowOf(preview).getNextStartedActivity());
        assertTrue(chooser.isFinishing());
        NewSignatureStickerActivity signing = start(NewSignatureStickerActivity.class, shadowOf(chooser).getNextStartedActivity());
        assertEquals(page.getPath(), signing.getIntent().getStringExtra("selectContent"));
        // Saving without moving the sticker should leave it centred. For a 300×400 result, that
        // makes pixel (150,200) blue while rows 0–79 hold no blue.
        shadowOf(signing).clickMenuItem(R.id.item_save);
        assertTrue(signing.isFinishing());

        Bitmap out = BitmapFactory.decodeFile(page.getPath());
        int w = out.getWidth(), h = out.getHeight();
        assertEquals(Color.BLUE, out.getPixel(w / 2, h / 2));
        assertEquals(0, count(out, 0, 0, w, h / 5, p -> p == Color.BLUE));
    }

    private static void textDialog(String text, int colourId) {
        // Idling first lets the dialog opened by the navigation selection appear before its fields
        // are used.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folderNameEt)).setText(text);
        dialog.findViewById(colourId).performClick();
        dialog.findViewById(R.id.btBetaSignIn).performClick();
        idle();
    }

    @Test
    public void textStickerAndWatermarkAreSavedOnPage() throws Exception {
        File page = new File(app.getFilesDir(), "PdfConverter/Doc/IMG_1_0.jpg");
        PreviewImageActivity preview = preview(page);
        ((BottomNavigationView) preview.findViewById(R.id.navigation_menu)).setSelectedItemId(R.id.navigation_edit);
        idle();
        NewImageEditStickerActivity edit = start(NewImageEditStickerActivity.class, shadowOf(preview).getNextStartedActivity());
        BottomNavigationView nav = edit.findViewById(R.id.navigation_menu_signature_bottom);
        // navigation_add adds a text sticker, here "Hi" in red. navigation_add_watermark then adds
        // "COPY" in black.
        nav.setSelectedItemId(R.id.navigation_add);
        textDialog("Hi", R.id.colorRed);
        nav.setSelectedItemId(R.id.navigation_add_watermark);
        textDialog("COPY", R.id.colorBlack);
        shadowOf(edit).clickMenuItem(R.id.item_save);
        assertTrue(edit.isFinishing());

        Bitmap out = BitmapFactory.decodeFile(page.getPath());
        int w = out.getWidth(), h = out.getHeight();
        // red text in the middle, the black watermark tiles over the page beyond it
        assertTrue(count(out, w / 4, h / 3, 3 * w / 4, 2 * h / 3, p -> Color.red(p) > 200 && Color.green(p) < 60) > 50);
        assertTrue(count(out, 0, 0, w, h / 4, p -> p == Color.BLACK) > 50);
        assertEquals(0, count(out, 0, 0, w, h / 4, p -> Color.red(p) > 200 && Color.green(p) < 60));
    }

    @Test
    public void clearDisablesSaveAndShareAndBackLeavesNothing() {
        SignatureDialogActivity pad = start(SignatureDialogActivity.class, new Intent(app, SignatureDialogActivity.class).putExtra("path", ""));
        View save = pad.findViewById(R.id.btn_signed), share = pad.findViewById(R.id.btn_share_signature);
        // Both buttons stay disabled until something is drawn.
        assertFalse(save.isEnabled() || share.isEnabled());
        stroke(pad.findViewById(R.id.signature_pad));
        assertTrue(save.isEnabled() && share.isEnabled());

        share.performClick();
        // Share writes PdfFiles/Signature.jpg and sends it as image/jpeg. Over 20 black pixels
        // show the default pen colour.
        Intent sent = shadowOf(pad).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        File shared = new File(app.getFilesDir(), "PdfFiles/Signature.jpg");
        Bitmap image = BitmapFactory.decodeFile(shared.getPath());
        assertTrue(count(image, 0, 0, image.getWidth(), image.getHeight(), p -> p == Color.BLACK) > 20);

        pad.findViewById(R.id.clear_sign).performClick();
        assertFalse(save.isEnabled() || share.isEnabled());
        // Back after clearing finishes with RESULT_CANCELED. Since btn_signed was never pressed,
        // the Signatures folder stays empty.
        pad.findViewById(R.id.back).performClick();
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pad).getResultCode());
        assertEquals(0, signatures.list().length);
    }
}
