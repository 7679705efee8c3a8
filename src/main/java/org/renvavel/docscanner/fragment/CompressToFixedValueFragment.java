/*
 * Reads the page path from the host's "imagePath" extra, shows a preview and the current size, and
 * on a click re-encodes the page to fit a kilobyte limit the user types. compressToSize first
 * lowers the JPEG quality, then the pixel size, and overwrites the file with the last encoding it
 * tried. Success notifies DocumentsListActivity through its static listener, which must be set
 * beforehand, and closes the screen.
 */
package org.renvavel.docscanner.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scanlibrary.Utils;
import com.scanlibrary.common.BaseFragment;

import garbedor.document.scanner.converter.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.renvavel.docscanner.DocumentsListActivity;

/**
 * Compresses the page "imagePath" to at most the size (KB) the user enters and overwrites it.
 */
public class CompressToFixedValueFragment extends BaseFragment {

    ImageView compressPreviewIv;
    TextView compressCurrentSizeTv;
    EditText compressSizeEt;
    String imagePath;

    public interface CompressImageFragmentCompletedListener {
        void onCompressCompleted();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.compress_fixed_value_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imagePath = getActivity().getIntent().getStringExtra("imagePath");
        compressPreviewIv = view.findViewById(R.id.compressPreviewIv);
        compressCurrentSizeTv = view.findViewById(R.id.compressCurrentSizeTv);
        compressSizeEt = view.findViewById(R.id.compressSizeEt);
        compressPreviewIv.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        compressCurrentSizeTv.setText("Current size: " + Utils.fileSize(new File(imagePath)));
        view.findViewById(R.id.compressFixedBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String size = compressSizeEt.getText().toString().trim();
        // One to nine digits keep parseInt inside int range (at most 999,999,999), and zero is
        // refused; "12a", "" and "1.5" all get the toast.
        if (!size.matches("[0-9]{1,9}") || Integer.parseInt(size) == 0) {
            showToast("Please enter the size in KB");
            return;
        }
        try {
            // The long multiply avoids int overflow, since 999,999,999 times 1024 is past the int
            // maximum; "200" gives a limit of 204,800 bytes.
            compressToSize(Integer.parseInt(size) * 1024L);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("Error! Please try Again!");
            return;
        }
        DocumentsListActivity.compressImageFragmentCompletedListener.onCompressCompleted();
        getActivity().finish();
    }

    // lowers the JPEG quality, then the dimensions, until the page fits in maxBytes
    private void compressToSize(long maxBytes) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality steps from 90 down to 10 in steps of 10; only after those nine encodings are too
        // big does each further pass shrink both sides to three quarters, still at quality 10.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Stops once the encoding fits or either side is 16 pixels or less, so a tiny limit can
        // end above the target. For example, 2000 by 1500 shrinks to 1500 by 1125, then to 1125 by
        // 843, with the fraction dropped.
        while (out.size() > maxBytes && bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
            if (quality > 10) {
                quality -= 10;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
            }
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The file is replaced even when the first encoding already fits, so a page under the
        // limit is still rewritten at quality 90.
        FileOutputStream fileOut = new FileOutputStream(imagePath);
        out.writeTo(fileOut);
        fileOut.close();
    }

    @Override
    public void setupActionbar() {
        super.setupActionbar();
        getBaseActivity().getmActionBar().show();
        getBaseActivity().getmActionBar().setTitle("Compress");
        getBaseActivity().getmActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the host menu's send and reset items on this screen, when the menu has them.
        if (menu.findItem(R.id.send) != null) {
            menu.findItem(R.id.send).setVisible(false);
        }
        if (menu.findItem(R.id.reset) != null) {
            menu.findItem(R.id.reset).setVisible(false);
        }
    }

    @Override
    public void setTAG(String TAG) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
