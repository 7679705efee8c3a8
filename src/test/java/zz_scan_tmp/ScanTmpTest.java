package zz_scan_tmp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ScanTmpTest {
    @Test
    public void decode() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.jpg");
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 80; y++) image.setRGB(x, y, x < 15 ? 0x202020 : 0xF0A0A0);
        ImageIO.write(image, "jpg", f);
        Bitmap a = BitmapFactory.decodeFile(f.getPath());
        System.out.println("decodeFile " + a.getWidth() + "x" + a.getHeight() + " " + Integer.toHexString(a.getPixel(30, 10)));
        Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
        System.out.println("decodeStream " + b.getWidth() + "x" + b.getHeight() + " " + Integer.toHexString(b.getPixel(30, 10)));
        Bitmap c = MediaStore.Images.Media.getBitmap(RuntimeEnvironment.getApplication().getContentResolver(), Uri.fromFile(f));
        System.out.println("getBitmap " + c.getWidth() + "x" + c.getHeight() + " " + Integer.toHexString(c.getPixel(30, 10)));
        Bitmap s = Bitmap.createScaledBitmap(a, 120, 160, true);
        System.out.println("scaled " + s.getWidth() + "x" + s.getHeight() + " " + Integer.toHexString(s.getPixel(60, 20)));
        File g = new File(f.getParent(), "b.jpg");
        FileOutputStream out = new FileOutputStream(g);
        a.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        BufferedImage back = ImageIO.read(g);
        System.out.println("compressed " + back.getWidth() + "x" + back.getHeight() + " " + Integer.toHexString(back.getRGB(30, 10)));
        System.out.println("target " + RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion);
    }
}
