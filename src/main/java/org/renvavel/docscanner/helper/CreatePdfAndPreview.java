/*
 * Builds PDFs from image files with iText, one image per page, using the page size, optional
 * AES-128 password encryption and footer settings held in static fields of MainActivity, then
 * hands the result to other apps. createPdf writes a single file and, when preview is set, adds
 * the footer page event and passes the file to previewPdf to open or share it. createMultiplePdf
 * writes one PDF for each folder name listed in MainActivity.directoryList and shares all of them
 * in one send-multiple intent. Files leave the app as FileProvider URIs with read permission
 * granted. resetPasswordAndFotter restores the stored PDF password and footer text in the
 * settingPref preferences.
 */
package org.renvavel.docscanner.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.renvavel.docscanner.MainActivity;

public class CreatePdfAndPreview {
    Context context;
    Activity activity;
    public CreatePdfAndPreview(Context ctx, Activity activity ){
        context = ctx;
        this.activity = activity;
    }


    /**
     * Writes a fixed default password and an empty footer text into the settingPref preferences;
     * apply saves them asynchronously.
     */
    public void resetPasswordAndFotter(){

        SharedPreferences Pref = activity.getSharedPreferences("settingPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor PrefEdit = Pref.edit();
        PrefEdit.putString("pdfPassword","123456");
        PrefEdit.apply();

        PrefEdit.putString("pdfFooterText","");
        PrefEdit.apply();
    }

    /**
     * iText calls onEndPage once at the end of each page, so every page gets the footer and,
     * optionally, its page number.
     */
    public class HeaderFooterPageEvent extends PdfPageEventHelper
    {
        public void onEndPage(PdfWriter writer, Document doc)
        {
            try {
                // Footer text comes from MainActivity.pdfFotter at the moment the page ends, set
                // in 14pt Times italic.
                Phrase footer = new Phrase(MainActivity.pdfFotter,
                        new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.ITALIC));

                Font font = new Font(Font.FontFamily.TIMES_ROMAN, 11, Font.NORMAL);
                int pageNumber = doc.getPageNumber();
                Phrase p = new Phrase(("Page " + pageNumber ), font);

                // Centers the page number at x=70, y=15, near the bottom-left corner, only when
                // MainActivity.showPdfPageNo is set.
                if (MainActivity.showPdfPageNo) {

                    ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                            p, 70, 15, 0);

                }

                // The footer is centered 95 points in from the right edge; on A4, which is 595
                // points wide, that puts its center at x=500.
                ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                        footer, doc.getPageSize().getWidth() - 95, 15, 0);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * For each folder name, reads that folder's image paths from MainActivity.directoryList,
     * writes <path>/<folder>.pdf with one image per page, and after the loop shares every file in
     * one intent.
     */
    public void createMultiplePdf(String path, int previewOption, ArrayList<String> folderNames, String dir){

        Document document = null;
        Rectangle pageSize = PageSize.A4;
        float documentWidth = PageSize.A4.getWidth();
        float documentHeight = PageSize.A4.getHeight();
        try {
            ArrayList<Uri> urisList = new ArrayList<Uri>();
            for(String directoryName:folderNames) {
                ArrayList<String> myItems = new ArrayList<>();
                // Each folder name must be a key in directoryList; a missing key gives null, the
                // next use throws, and the catch at the end abandons the share for all folders.
                myItems = MainActivity.directoryList.get(directoryName);
                String password = MainActivity.password;

                File file = new File(path);
                if (!file.exists()) {
                    // mkdir creates only the last directory level, so the parent folder must
                    // already exist.
                    file.mkdir();
                    Log.i("", "Created a new directory for PDF");
                }

                String[] imagePath = myItems.toArray(new String[myItems.size()]);
                for (String name : imagePath) {
                    System.out.println(name);
                }

                // path becomes the absolute form here and is reused as is for the following
                // folders.
                path = file.getAbsolutePath();

                File pdffile = new File(path, directoryName + ".pdf");
                // creating pdf writer
                FileOutputStream fOut = new FileOutputStream(pdffile);

                // pdfFormat selects the page size by index: 0 A3, 1 A4, 2 A5, 3 Legal, 4
                // Executive, 5 Postcard, 6 Letter.
                if (MainActivity.pdfFormat == 0) {
                    document = new Document(PageSize.A3);
                    pageSize = PageSize.A3;
                } else if (MainActivity.pdfFormat == 1) {
                    document = new Document(PageSize.A4);
                    pageSize = PageSize.A4;
                } else if (MainActivity.pdfFormat == 2) {
                    document = new Document(PageSize.A5);
                    pageSize = PageSize.A5;
                } else if (MainActivity.pdfFormat == 3) {
                    document = new Document(PageSize.LEGAL);
                    pageSize = PageSize.LEGAL;
                } else if (MainActivity.pdfFormat == 4) {
                    document = new Document(PageSize.EXECUTIVE);
                    pageSize = PageSize.EXECUTIVE;
                } else if (MainActivity.pdfFormat == 5) {
                    document = new Document(PageSize.POSTCARD);
                    pageSize = PageSize.POSTCARD;
                } else if (MainActivity.pdfFormat == 6) {
                    document = new Document(PageSize.LETTER);
                    pageSize = PageSize.LETTER;
                } else {
                    document = null;
                }

                PdfWriter writer = PdfWriter.getInstance(document, fOut);
                if (MainActivity.pdfEncryption) {
                    // The user password comes from MainActivity.password with no owner password
                    // supplied, and printing is the only permission granted.
                    writer.setEncryption(password.getBytes(), null, PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
                }
                // In this method the footer event is always added, while createPdf adds it only
                // when preview is set.
                writer.setPageEvent(new HeaderFooterPageEvent());
                // open a document
                document.open();
                // Margins set after open take effect from the next page on; each image is scaled
                // to the full page.
                document.setMargins(0, 0, 10, 20);

                for (String link : imagePath) {
                    Image image = Image.getInstance(link);
                    // scaleToFit keeps the aspect ratio: a 1000x2000 image on A4 (595x842) scales
                    // by min(0.595, 0.421) = 0.421 to about 421x842.
                    image.scaleToFit(pageSize.getWidth(), pageSize.getHeight());
                    // newPage comes before each image because iText skips a new page request on a
                    // page that is still empty, so the first image still lands on page one.
                    document.newPage();
                    document.add(image);
                }
                document.close();
                // The authority comes from content_provide_path and must match the FileProvider
                // declared for the app, or getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(
                        context,
                        context.getString(R.string.content_provide_path),
                        pdffile);

                urisList.add(photoUri);

            }

            // The share starts only after every folder is written; an exception for any folder
            // skips it entirely.
            Intent intentSend = new Intent();
            intentSend.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentSend.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentSend.setAction(Intent.ACTION_SEND_MULTIPLE);
            intentSend.setType("application/pdf");
            intentSend.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urisList);
            activity.startActivity(intentSend);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes a single PDF from listImages and rethrows any failure after logging it. The finally
     * block closes the output stream whether or not writing succeeded.
     */
    public void createPdf(String path, int previewOption, ArrayList<String> listImages, String fileName, boolean preview) throws IOException, DocumentException {
        FileOutputStream fOut = null;
        try{
            Document document = null;
            String password = MainActivity.password;

            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
                Log.i("", "Created a new directory for PDF");
            }

            String[] imagePath = listImages.toArray(new String[listImages.size()]);
            for (String name : imagePath) {
                System.out.println(name);
            }

            path = file.getAbsolutePath();

            File pdffile = new File(path, fileName + ".pdf");
            // creating pdf writer
            fOut = new FileOutputStream(pdffile);
            Rectangle pageSize = PageSize.A4;


            // Each size uses margins of left 0, right 10, top 10 and bottom 20 points.
            if (MainActivity.pdfFormat == 0) {
                document = new Document(PageSize.A3, 0, 10, 10, 20);
                pageSize = PageSize.A3;
            } else if (MainActivity.pdfFormat == 1) {
                document = new Document(PageSize.A4, 0, 10, 10, 20);
                pageSize = PageSize.A4;
            } else if (MainActivity.pdfFormat == 2) {
                document = new Document(PageSize.A5, 0, 10, 10, 20);
                pageSize = PageSize.A5;
            } else if (MainActivity.pdfFormat == 3) {
                document = new Document(PageSize.LEGAL, 0, 10, 10, 20);
                pageSize = PageSize.LEGAL;
            } else if (MainActivity.pdfFormat == 4) {
                document = new Document(PageSize.EXECUTIVE, 0, 10, 10, 20);
                pageSize = PageSize.EXECUTIVE;
            } else if (MainActivity.pdfFormat == 5) {
                document = new Document(PageSize.POSTCARD, 0, 10, 10, 20);
                pageSize = PageSize.POSTCARD;
            } else if (MainActivity.pdfFormat == 6) {
                document = new Document(PageSize.LETTER, 0, 10, 10, 20);
                pageSize = PageSize.LETTER;
            }

            PdfWriter writer = PdfWriter.getInstance(document, fOut);
            if (MainActivity.pdfEncryption) {
                writer.setEncryption(password.getBytes(), null, PdfWriter.ALLOW_PRINTING, PdfWriter.ENCRYPTION_AES_128);
            }
            // Footer and page number are added only when the PDF will be previewed.
            if (preview) {
                writer.setPageEvent(new HeaderFooterPageEvent());
            }
            document.open();

            for (String link : imagePath) {
                Image image = Image.getInstance(link);
                // 72 points, one inch, are taken off the usable height to leave room for the
                // footer.
                image.scaleToFit(pageSize.getWidth(), pageSize.getHeight() - 72);
                // The absolute position centers the image on the page and ignores the margins: a
                // 1000x1000 image on A4 scales by min(0.595, 0.770) to 595x595 and sits at x=0,
                // y=(842-595)/2 = 123.5.
                image.setAbsolutePosition((pageSize.getWidth() - image.getScaledWidth()) / 2, (pageSize.getHeight() - image.getScaledHeight()) / 2);
                document.newPage();
                document.add(image);
            }
            document.close();

            // Preview happens only after close, so the receiving app reads a complete file.
            if (preview) {
                previewPdf(pdffile, previewOption);
            }
        }catch (Exception e){
            e.printStackTrace();
            throw e;
        } finally {
            if (fOut != null) fOut.close();
        }
    }

    /**
     * returnFlag 0 opens the PDF in a viewer and 1 shares it; any other value starts nothing.
     */
    private void previewPdf(File file, int returnFlag) {


        try {
            Uri photoUri = FileProvider.getUriForFile(
                    context,
                    context.getString(R.string.content_provide_path),
                    file);
            if (returnFlag == 0) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
                intent.setDataAndType(photoUri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT,"Created By - "+context.getString(R.string.app_name));
                activity.startActivity(intent);
            } else if (returnFlag == 1) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
                intent.putExtra(Intent.EXTRA_TITLE, "Share PDF");
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                intent.putExtra(Intent.EXTRA_TEXT,"Created By - "+context.getString(R.string.app_name));
                activity.startActivity(intent);
            }

        }
        catch (Exception e){
            // Any exception here, such as no installed app handling the intent, leads to this
            // dialog. Its positive button has an empty callback and its negative button cancels
            // the dialog.
            e.printStackTrace();
            new MaterialDialog.Builder(context)
                    .title("PDF App not Found")
                    .content("Your Phone doesn't have any in-built pdf opener app, Please download one from Google Play Store.")
                    .positiveText(R.string.CANCEL)
                    .negativeText(R.string.OK)
                    .cancelable(false)
                    .iconRes(R.drawable.ic_dialog_alert)
                    .positiveColorRes(R.color.ytl_theme_blue_color)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.cancel();
                }
            })
                    .show();
        }

    }



}
