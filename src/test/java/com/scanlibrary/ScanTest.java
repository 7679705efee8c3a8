/*
 * Robolectric end-to-end tests of the scanning flows: a camera page, a gallery page added to an
 * open folder, re-cropping with corner handles, batch camera, several gallery images, colour modes
 * with filters and rotation, camera hand-off under a strict file-uri policy and across recreation,
 * and editing after rotation. Helpers write synthetic JPEGs with a dark left quarter, drive
 * screens through speed-dial dialogs, tabs and buttons, and advance the main looper. Results are
 * judged by the JPEG sizes saved under the PdfConverter folder of the files directory. setUp must
 * run first, since output folders depend on each test's storage.
 */
package com.scanlibrary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.scanlibrary.utils.Common;

import garbedor.document.scanner.converter.R;

import org.camerax.CameraActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvavel.docscanner.DocumentsListActivity;
import org.renvavel.docscanner.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes Bitmap decoding and getPixel return real pixel data, which the crop and
 * colour assertions read; both media store shadows apply to every test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ScanTest.MediaStoreShadow.class, ScanTest.MediaShadow.class})
public class ScanTest {
    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = new File(app.getFilesDir(), "PdfConverter");
        // Both permissions are granted up front, so the flows do not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // FileProvider caches its roots statically, Common its folder, and each test has its own storage
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection has to open it before the static map can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // cameraWrites expects the camera's output file in this folder.
        Common.IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/scanSample";
    }

    @After
    public void tearDown() {
        // Resets the VM policy so the fatal file-uri policy set by one test does not carry into
        // later tests in the same JVM.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    // as Android has it for apps targeting SDK 24 and up: a file:// uri handed to another app throws
    private static void strictFileUris() {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
    }

    // the media store as Android has it (target SDK < 30): a file:// uri sent to another app is scanned and handed on;
    // getBitmap decodes what the uri holds
    @Implements(MediaStore.class)
    public static class MediaStoreShadow {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            return Uri.fromFile(file);
        }
    }

    @Implements(MediaStore.Images.Media.class)
    public static class MediaShadow {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Opening through the resolver lets the same code read content uris registered with
            // the shadow resolver as well as file uris.
            return BitmapFactory.decodeStream(resolver.openInputStream(uri));
        }
    }

    // a photo: its left quarter dark, the rest light red, as a camera or gallery app would write it
    private static void photo(File file, int w, int h) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // For w = 80, columns 0 to 19 are dark and 20 to 79 are light; JPEG is lossy, so
                // the tests compare colours with margins or after black-and-white thresholding.
                image.setRGB(x, y, x < w / 4 ? 0x202020 : 0xF0A0A0);
            }
        }
        // The parent can be a folder such as Receipts that does not exist yet.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 600 rounds, each running 20 ms of main-looper time and sleeping 10 ms of real time
        // so worker threads can progress; the final assert fails the test if the condition never
        // holds.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume, and the idle then runs what
        // it posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    // a speed dial action of the main screen, then a button of the dialog it opens
    private static ShadowActivity.IntentForResult speedDial(MainActivity main, int action, int choice) {
        ((FabWithLabelView) main.findViewById(action)).getFab().performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
        // The first started intent is dropped; the request the tests check is the one started for
        // result.
        shadowOf(main).getNextStartedActivity();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private static ScanActivity scan(Intent intent) {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    // the camera app writes its photo through the uri it was handed: a file of the scanner's temporary folder
    private static File cameraWrites(Intent capture, int w, int h) throws Exception {
        // The output uri is written through the content resolver, so it must be a uri the resolver
        // can open for writing.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.jpg");
        photo(photo, w, h);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            Files.copy(photo.toPath(), out);
        }
        // The uri's last path segment names the file inside IMAGE_DIR_PATH, and the assert checks
        // that the bytes landed there.
        File file = new File(Common.IMAGE_DIR_PATH, output.getLastPathSegment());
        assertTrue(file.exists());
        return file;
    }

    // the camera app writes its photo where it was asked to and returns OK
    private static void takePhoto(Activity activity, int w, int h) throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        cameraWrites(capture, w, h);
        // No data intent is returned, because the photo travels through EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
    }

    // the picker returns a content uri of an image it holds
    private Uri picked(String name, int w, int h) throws Exception {
        File file = new File(app.getCacheDir(), name + ".jpg");
        photo(file, w, h);
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // The shadow resolver serves this stream for the content uri, so opening the uri yields
        // the JPEG just written.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        return uri;
    }

    private static Bitmap preview(ScanActivity scan) {
        // The casts assume the preview holds a BitmapDrawable; colorMode compares the returned
        // object by identity.
        return ((BitmapDrawable) ((ImageView) scan.findViewById(R.id.image_preview)).getDrawable()).getBitmap();
    }

    // Tab positions used in these tests: 0 edit, 1 filters, 2 rotate, 4 save.
    private static void tab(ScanActivity scan, int position) {
        ((TabLayout) scan.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    private static void crop(ScanActivity scan) {
        scan.findViewById(R.id.cropButton).performClick();
        idle();
    }

    // SAVE tab pressed: the scan screen closes with OK
    private static void save(ScanActivity scan) throws Exception {
        tab(scan, 4);
        scan.findViewById(R.id.saveImageBtn).performClick();
        // Saving can finish after the click, so the helper idles until the activity finishes
        // before reading its result code.
        waitFor(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    }

    // "WxH" of each JPEG of the folder (the JPEG reader fails on anything else)
    private static Set<String> sizes(File folder) throws Exception {
        // A set collapses equal sizes: two 960x1280 pages give one entry, which is why tests that
        // expect several pages also wait for the file count.
        Set<String> sizes = new HashSet<>();
        for (File file : folder.listFiles()) {
            // A fresh reader for each file; getWidth(0) and getHeight(0) come from the image
            // header.
            ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
            reader.setInput(ImageIO.createImageInputStream(file));
            sizes.add(reader.getWidth(0) + "x" + reader.getHeight(0));
        }
        return sizes;
    }

    private static Set<String> set(String... sizes) {
        return new HashSet<>(Arrays.asList(sizes));
    }

    @Test
    public void cameraPageBecomesNewFolder_cancelLeavesNothing() throws Exception {
        MainActivity main = main();
        ShadowActivity.IntentForResult request = speedDial(main, R.id.fab_Camera, R.id.single_camera);
        // The request code and the selectContent extra are the values MainActivity sends for the
        // single-camera choice.
        assertEquals(1022, request.requestCode);
        assertEquals(4, request.intent.getIntExtra("selectContent", 0));
        File folder = new File(root, "New Doc " + Common.newDirectoryName);

        // the user backs out of the camera
        ScanActivity cancelled = scan(request.intent);
        Intent capture = shadowOf(cancelled).getNextStartedActivity();
        // The photo is written before the cancel, so the assert below shows the scanner removes a
        // capture it does not use.
        File unused = cameraWrites(capture, 10, 10);
        shadowOf(cancelled).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertFalse(unused.exists());
        // A cancelled capture creates no folder either.
        assertFalse(folder.exists());

        ScanActivity scan = scan(request.intent);
        takePhoto(scan, 60, 80);
        crop(scan);
        // Cropping without moving the handles keeps the whole 60x80 photo.
        save(scan);
        assertEquals(set("60x80"), sizes(folder));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        // Passing the scan's result to MainActivity puts the new folder first in albumList.
        assertEquals(folder.getName(), MainActivity.albumList.get(0).getName());
    }

    @Test
    public void galleryPageIsAddedToOpenFolder() throws Exception {
        File folder = new File(root, "Receipts");
        photo(new File(folder, "IMG_1.jpg"), 30, 30);
        // what DocumentsListActivity sends from its gallery action
        Common.newDirectoryName = "Receipts";
        ScanActivity scan = scan(new Intent(app, ScanActivity.class).putExtra("selectContent", 5).putExtra("imageListSize", 1));
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked("a", 90, 50)));
        idle();
        crop(scan);
        save(scan);
        // A single folder under root shows the page went into Receipts and no new folder was made;
        // the set holds both the old and the new page.
        assertEquals(1, root.listFiles().length);
        assertEquals(set("30x30", "90x50"), sizes(folder));
    }

    // drags a corner handle to the image point (fx, fy), in fractions of its width and height, read off the top
    // left and bottom right handles, which sit on the image's corners
    private static void drag(ScanActivity scan, int corner, float fx, float fy) {
        View tl = scan.findViewById(R.id.cornerTopLeft), br = scan.findViewById(R.id.cornerBottomRight), handle = scan.findViewById(corner);
        // Trace with tl.getX() = 0, br.getX() = 800, fx = 0.25, a handle at x = 0 that is 40 wide:
        // x = 0 + 200 - 0 + 20 = 220, a coordinate local to the handle that includes half its
        // width.
        float x = tl.getX() + (br.getX() - tl.getX()) * fx - handle.getX() + handle.getWidth() / 2f;
        float y = tl.getY() + (br.getY() - tl.getY()) * fy - handle.getY() + handle.getHeight() / 2f;
        // Only a move event is sent, dispatched straight to the handle.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
    }

    @Test
    public void recropReplacesPageWithStraightenedPart() throws Exception {
        File page = new File(root, "Receipts/IMG_1.jpg");
        photo(page, 80, 60);
        ScanActivity scan = scan(new Intent(app, ScanActivity.class).putExtra("selectContent", page.getPath()));
        // the dark left quarter is cut off: the page is the light part, straightened
        drag(scan, R.id.cornerBottomLeft, 25 / 80f, 1);
        drag(scan, R.id.cornerTopLeft, 20 / 80f, 0);
        crop(scan);
        save(scan);
        // The width is 80 - 20 = 60 at the full height of 60, and a single size in the folder
        // shows the page was overwritten rather than added.
        assertEquals(set("60x60"), sizes(page.getParentFile()));
        Bitmap result = BitmapFactory.decodeFile(page.getPath());
        // x = 2 would be dark if the left quarter had survived; red above 200 shows it was cut
        // away.
        assertTrue(Color.red(result.getPixel(2, 30)) > 200);
    }

    // the multiple images saved by MulitpleImageDialog: the folder it opens holds them
    private static File savedFolder(MainActivity main, File root) throws Exception {
        // Saving runs off the main thread, so the test waits until MainActivity starts another
        // activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DocumentsListActivity.class.getName(), opened.getComponent().getClassName());
        File folder = new File(root, opened.getStringExtra("key"));
        // The folder name is Common.newDirectoryName after "New Doc ", followed by a space and a
        // suffix.
        assertTrue(folder.getName().startsWith("New Doc " + Common.newDirectoryName + " "));
        return folder;
    }

    @Test
    public void batchCameraPagesBecomeNewFolder() throws Exception {
        // commit writes the resolution choice synchronously, before the activity is built.
        app.getSharedPreferences("settingPref", 0).edit().putInt("image_resolution", 1).commit();
        MainActivity main = main();
        ShadowActivity.IntentForResult request = speedDial(main, R.id.fab_Camera, R.id.camera_batch_mode);
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        takePhoto(camera, 60, 80);
        takePhoto(camera, 60, 80);
        Intent third = shadowOf(camera).getNextStartedActivity();
        // Cancelling the third capture ends the camera loop without adding a page.
        shadowOf(camera).receiveResult(third, Activity.RESULT_CANCELED, null);
        camera.findViewById(R.id.cameraxDoneBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(2, result.getStringArrayListExtra("imageList").size());

        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        File folder = savedFolder(main, root);
        // The file count is awaited because sizes() returns the same set for one page as for two.
        waitFor(() -> folder.listFiles().length == 2);
        // "768 * 1280": the longer side becomes 1280
        assertEquals(set("960x1280"), sizes(folder));
    }

    @Test
    public void severalGalleryImagesBecomeNewFolder() throws Exception {
        MainActivity main = main();
        ShadowActivity.IntentForResult request = speedDial(main, R.id.fab_Galary, R.id.multi_gallery_mode);
        // Multi-select gallery goes through a chooser, and the images come back as ClipData, one
        // item per uri.
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        ClipData clip = ClipData.newRawUri("", picked("b", 40, 30));
        clip.addItem(new ClipData.Item(picked("c", 50, 20)));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        File folder = savedFolder(main, root);
        waitFor(() -> folder.listFiles().length == 2);
        assertEquals(set("40x30", "50x20"), sizes(folder));
    }

    private static void colorMode(ScanActivity scan, int id) throws Exception {
        // The new mode must produce a new Bitmap object, because the wait compares identities.
        Bitmap before = preview(scan);
        ((BottomNavigationView) scan.findViewById(R.id.navigation_top_bar)).setSelectedItemId(id);
        waitFor(() -> preview(scan) != before);
    }

    @Test
    public void colourModesFiltersRotateAndDefaultMode() throws Exception {
        // the default colour mode of the settings: grey
        app.getSharedPreferences("settingPref", 0).edit().putInt("default_color", 3).commit();
        File page = new File(root, "Receipts/IMG_1.jpg");
        photo(page, 40, 20);
        ScanActivity scan = scan(new Intent(app, ScanActivity.class).putExtra("selectContent", page.getPath()));
        crop(scan);
        // The stored default grey mode applies after cropping, before any mode is chosen.
        waitFor(() -> isGrey(preview(scan)));

        colorMode(scan, R.id.navigation_b_w);
        Bitmap bw = preview(scan);
        // Row 10 is the middle of the 20-high page and must be pure black or white; x = 2 lies in
        // the dark quarter (x < 10) and must be black, and x = 30 must be white.
        for (int x = 0; x < bw.getWidth(); x++) {
            int c = bw.getPixel(x, 10);
            assertTrue(c == Color.BLACK || c == Color.WHITE);
        }
        assertEquals(Color.BLACK, bw.getPixel(2, 10));
        assertEquals(Color.WHITE, bw.getPixel(30, 10));

        colorMode(scan, R.id.navigation_original);
        int original = preview(scan).getPixel(30, 10);
        colorMode(scan, R.id.navigation_magic_color);
        int magic = preview(scan).getPixel(30, 10);
        // Magic colour brightens the light red: green must rise and red must reach 255.
        assertTrue(Color.green(magic) > Color.green(original));
        assertEquals(255, Color.red(magic));

        // FILTERS: "Mono" takes the colour out, "Dark" lowers every channel
        tab(scan, 1);
        LinearLayout filters = scan.findViewById(R.id.filtersList);
        // Child 5 is Mono and child 2 is Dark; the preview is read right after each click with no
        // idle, so each filter must apply within the click.
        filters.getChildAt(5).performClick();
        assertTrue(isGrey(preview(scan)));
        filters.getChildAt(2).performClick();
        // Red at x = 30 must drop by 40 from the original, give or take 2.
        assertEquals(Color.red(original) - 40, Color.red(preview(scan).getPixel(30, 10)), 2);

        // ROTATE: right turns the page upright, and that is the page saved
        tab(scan, 2);
        scan.findViewById(R.id.rotateRightBtn).performClick();
        // Turning the 40x20 page right gives a 20-wide preview, and that 20x40 page is what save
        // writes.
        waitFor(() -> preview(scan).getWidth() == 20);
        save(scan);
        assertEquals(set("20x40"), sizes(page.getParentFile()));
    }

    // Only the middle row is checked, and it crosses both the dark and the light part.
    private static boolean isGrey(Bitmap bitmap) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            int c = bitmap.getPixel(x, bitmap.getHeight() / 2);
            if (Color.red(c) != Color.green(c) || Color.green(c) != Color.blue(c)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void cameraHandsContentUriAndSurvivesRecreation() throws Exception {
        strictFileUris();
        // the scanner is recreated while the camera app is open
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class,
                new Intent(app, ScanActivity.class).putExtra("selectContent", 4)).setup();
        // recreate runs before the photo arrives, so the new instance must still receive the
        // capture result and save into the new folder.
        scan.recreate();
        takePhoto(scan.get(), 60, 80);
        crop(scan.get());
        save(scan.get());
        assertEquals(set("60x80"), sizes(new File(root, "New Doc " + Common.newDirectoryName)));

        // the batch camera, after one page
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        takePhoto(camera.get(), 60, 80);
        // Recreating between photos must keep the first page, as the final count of 2 shows.
        camera.recreate();
        takePhoto(camera.get(), 60, 80);
        shadowOf(camera.get()).receiveResult(shadowOf(camera.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        camera.get().findViewById(R.id.cameraxDoneBtn).performClick();
        assertEquals(2, shadowOf(camera.get()).getResultIntent().getStringArrayListExtra("imageList").size());
    }

    @Test
    public void editAfterRotateKeepsRotation() throws Exception {
        File page = new File(root, "Receipts/IMG_1.jpg");
        photo(page, 40, 20);
        ScanActivity scan = scan(new Intent(app, ScanActivity.class).putExtra("selectContent", page.getPath()));
        crop(scan);
        tab(scan, 2);
        scan.findViewById(R.id.rotateRightBtn).performClick();
        waitFor(() -> preview(scan).getWidth() == 20);
        // EDIT: the user drags the brightness bar
        tab(scan, 0);
        SeekBar brightness = scan.findViewById(R.id.seekbar_brightness);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(brightness).getOnSeekBarChangeListener();
        // The listener is driven in the order a user's drag fires it: start, progress change,
        // stop.
        drag.onStartTrackingTouch(brightness);
        brightness.setProgress(130);
        drag.onStopTrackingTouch(brightness);
        save(scan);
        // Still 20x40: applying the edit does not undo the rotation.
        assertEquals(set("20x40"), sizes(page.getParentFile()));
    }
}
