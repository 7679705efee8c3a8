/*
 * Lets the user draw a signature on a SignaturePad, pick pen color and stroke width, then save it
 * or share it. When the intent's "selectedSignature" path is non-empty, the pad is skipped: that
 * file is loaded straight into the static SignatureLayout.bitmapTransparent. Saving also puts the
 * drawn bitmap in that static and writes it under the internal files directory. Both paths then
 * either just finish, or open NewSignatureStickerActivity with the "path" image and finish.
 * Sharing writes a separate JPEG to a fixed file and sends it through a FileProvider URI.
 */
package org.renvavel.docscanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.scanlibrary.common.BaseActivity;
import com.scanlibrary.utils.BitmapUtils;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.renvavel.docscanner.amazepicture.SignatureLayout;
import org.renvavel.docscanner.stickerview.NewSignatureStickerActivity;

public class SignatureDialogActivity extends BaseActivity {
    SignaturePad signaturePad;
    Button btnSigned, btnShareSignature;
    /**
     * Image passed on to NewSignatureStickerActivity as "selectContent"; an empty string means
     * there is no target image, so the screen just finishes after a signature is chosen.
     */
    String imagePath;
    ImageView size2, size3, size4, size5, size6, size7, size8;
    /**
     * Path of an existing signature file; when set, this screen picks that signature instead of
     * letting the user draw one.
     */
    String selectedSignature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sign);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        signaturePad = findViewById(R.id.signature_pad);
        btnSigned = findViewById(R.id.btn_signed);
        btnShareSignature = findViewById(R.id.btn_share_signature);
        String parentPath = String.valueOf(getFilesDir());
        // Folder that saveImageAndReturn writes into; it is created here so the FileOutputStream
        // there has a directory to open the file in.
        String path = parentPath + "/PdfConverter/" + "Signatures";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
            Log.i("", "Created a new directory for sig Folder");
        }

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        selectedSignature = intent.getStringExtra("selectedSignature");

        // Save and share stay enabled only while the pad has strokes: starting a stroke enables
        // them and clearing the pad disables them.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                btnSigned.setEnabled(true);
                btnShareSignature.setEnabled(true);
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
                btnSigned.setEnabled(false);
                btnShareSignature.setEnabled(false);
            }
        });

        size2 = findViewById(R.id.size2);
        size3 = findViewById(R.id.size3);
        size4 = findViewById(R.id.size4);
        size5 = findViewById(R.id.size5);
        size6 = findViewById(R.id.size6);
        size7 = findViewById(R.id.size7);
        size8 = findViewById(R.id.size8);

        // Each size view routes its tap to onClick below, which sets the stroke width.
        size2.setOnClickListener(this);
        size3.setOnClickListener(this);
        size4.setOnClickListener(this);
        size5.setOnClickListener(this);
        size6.setOnClickListener(this);
        size7.setOnClickListener(this);
        size8.setOnClickListener(this);

        btnShareSignature.setOnClickListener(v -> {
            shareImage();
        });

        btnSigned.setOnClickListener(v -> {
           saveImageAndReturn();
        });

        // null or "" means the user will draw a new signature; any other value selects a stored
        // one.
        if (selectedSignature != null && !selectedSignature.equals("")) {
            Bitmap myBitmap = BitmapFactory.decodeFile(new File(selectedSignature).getAbsolutePath());
            // Scaling to the bitmap's own width and height yields a filtered copy of the same
            // size, which is stored for SignatureLayout to use.
            SignatureLayout.bitmapTransparent = Bitmap.createScaledBitmap(myBitmap, myBitmap.getWidth(), myBitmap.getHeight(), true);
            // Same forward-or-finish choice as in saveImageAndReturn. The return stops onCreate
            // from wiring the remaining buttons on a screen that is already closing.
            if (NewSignatureStickerActivity.skipActivityInit || imagePath.equalsIgnoreCase("")) {
                finish();
                return;
            } else {
                Intent intentSticker = new Intent(SignatureDialogActivity.this, NewSignatureStickerActivity.class);
                intentSticker.putExtra("selectContent", imagePath);
                startActivityForResult(intentSticker, 4022);
                finish();
            }
        }


        findViewById(R.id.save_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImageAndReturn();
            }
        });

        findViewById(R.id.clear_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves without a signature and reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void shareImage() {
        try {
            // Fixed file name opened without append, so each share overwrites the previous file;
            // JPEG has no alpha, so the non-transparent pad bitmap is used here.
            File file = new File(getFilesDir() + "/PdfFiles/Signature.jpg");
            file.getParentFile().mkdirs();
            FileOutputStream ostream = new FileOutputStream(file, false);
            signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();
            ArrayList<Uri> imageUris = new ArrayList<>();
            // The authority comes from a string resource and must match a FileProvider declared by
            // the app, or getUriForFile throws and the catch shows the toast.
            imageUris.add(FileProvider.getUriForFile(this, getString(R.string.content_provide_path), file));
            Intent shareIntent = new Intent();
            // A multi-send intent carrying a one-element list of streams, with the image type set
            // to JPEG.
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Signature");
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo Made By :\n http://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(shareIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("Please restart the app and try again.");
        }
    }


    /**
     * Each color setter takes the clicked View, which it does not use, and changes the pen color
     * used for strokes drawn from then on.
     */
    public void setBlueDarkColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.blue_accent_700));
    }

    public void setBabyBlueColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.baby_blue));
    }

    public void setbackgroundCardBackColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.cardBack));
    }

    public void setblueLightColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.Java_third_add_on_top));
    }

    public void setYelowGreenColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.yellow_green));
    }

    public void setBlueColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.colorPrimary));
    }
    public void setGreyColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.grey_70));
    }

    public void setRedColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.redcarpet_accent));
    }

    public void setOrangeColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.orange));
    }

    public void setGreenColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.green));
    }

    public void setYellowColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.yellow));
    }

    public void setBlackColor(View view) {
        signaturePad.setPenColor(getResources().getColor(R.color.black));
    }

    private void saveImageAndReturn() {
        // Argument true asks the library to trim blank space around the strokes; a null result
        // means there is nothing to save, and the user is prompted to draw instead.
        SignatureLayout.bitmapTransparent = signaturePad.getTransparentSignatureBitmap(true);
        if (SignatureLayout.bitmapTransparent != null) {
            try {
                SignatureLayout.bitmapTransparent.setHasAlpha(true);

                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                String timeName = dateFormat.format(date);
                // For a save at 14:05:09 the time part becomes "140509", appended after "IMG" and
                // the month and day from BitmapUtils. Two saves on the same day and second produce
                // the same name, and the second overwrites the first.
                String uniqueFileName = "IMG" + BitmapUtils.getMonth(date) + BitmapUtils.getDay(date) + timeName.replace(":", "");
                String parentPath = String.valueOf(getFilesDir());
                File file = new File(parentPath + "/PdfConverter/Signatures/" + uniqueFileName + ".jpg");
                FileOutputStream ostream = new FileOutputStream(file, false);
                // Encoded as PNG so the transparent background survives; the file name still uses
                // the .jpg extension.
                SignatureLayout.bitmapTransparent.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                ostream.flush();
                ostream.close();
                // The skip flag or an empty target path means the caller wants only the signature,
                // which is already in SignatureLayout.bitmapTransparent. Otherwise the sticker
                // editor is opened for the target image and this screen closes.
                if (NewSignatureStickerActivity.skipActivityInit || imagePath.equalsIgnoreCase("")) {
                    finish();
                } else {
                    Intent intent = new Intent(SignatureDialogActivity.this, NewSignatureStickerActivity.class);
                    intent.putExtra("selectContent", imagePath);
                    startActivityForResult(intent, 4022);
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("Please restart the app and try again.");
            }
        } else {
            showToast("Please draw Signature First!");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.size2:
                // Setting the minimum and maximum to the same value gives a fixed stroke width in
                // place of one that varies between the two; for example, size5 always draws 5-wide
                // strokes.
                signaturePad.setMinWidth(2);
                signaturePad.setMaxWidth(2);
                break;
            case R.id.size3:
                signaturePad.setMinWidth(3);
                signaturePad.setMaxWidth(3);
                break;
            case R.id.size4:
                signaturePad.setMinWidth(4);
                signaturePad.setMaxWidth(4);
                break;
            case R.id.size5:
                signaturePad.setMinWidth(5);
                signaturePad.setMaxWidth(5);
                break;
            case R.id.size6:
                signaturePad.setMinWidth(6);
                signaturePad.setMaxWidth(6);
                break;
            case R.id.size7:
                signaturePad.setMinWidth(7);
                signaturePad.setMaxWidth(7);
                break;
            case R.id.size8:
                signaturePad.setMinWidth(8);
                signaturePad.setMaxWidth(8);
                break;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void replaceView() {

    }
}
