/*
 * Builds zip archives from one file or from the plain files directly inside one or more folders,
 * then offers them together to other apps through a single share chooser. Each public method
 * collects the content Uris that zip returns and passes the whole list to share, so a batch of
 * folders leads to one ACTION_SEND_MULTIPLE intent. The context resolves the FileProvider
 * authority, and the activity starts the chooser.
 */
package org.renvavel.docscanner.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import garbedor.document.scanner.converter.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

// Zips pages into files/PdfFiles/ and shares the zip files.
public class CreateZipFile {
    Context context;
    Activity activity;

    public CreateZipFile(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    // one image -> zipFilePath
    public void zipSingleFile(String filePath, String zipFilePath) {
        File[] files = new File[]{new File(filePath)};
        ArrayList<Uri> uris = new ArrayList<>();
        // The list holds one Uri, but share still sends ACTION_SEND_MULTIPLE, so a single zip goes
        // out the same way as a batch.
        uris.add(zip(files, zipFilePath));
        share(uris);
    }

    // the images of the folder sourcePath -> zipFilePath
    public void zipFileAtPath(String sourcePath, String zipFilePath) {
        ArrayList<Uri> uris = new ArrayList<>();
        // listFiles returns null when sourcePath is not a readable folder; zip then writes an
        // archive with no entries.
        uris.add(zip(new File(sourcePath).listFiles(), zipFilePath));
        share(uris);
    }

    // each folder of folderNames (under dir) -> filesDir/<folder>.zip
    public void multipleZipFileAtPath(ArrayList<String> folderNames, String dir, String filesDir) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String name : folderNames) {
            // Each zip is named after its folder, so folders a and b become filesDir/a.zip and
            // filesDir/b.zip. A name listed twice rewrites the same zip and adds its Uri twice.
            uris.add(zip(new File(dir, name).listFiles(), new File(filesDir, name + ".zip").getPath()));
        }
        share(uris);
    }

    /**
     * Copies each regular file in files into a new archive at zipFilePath in 1 KB chunks, naming
     * each entry by the bare file name. Subfolders are skipped, not entered. mkdirs creates the
     * parent folder first, because FileOutputStream fails when it is absent. An IOException is
     * only printed; the Uri for zipFilePath is still built and returned.
     */
    private Uri zip(File[] files, String zipFilePath) {
        File zipFile = new File(zipFilePath);
        zipFile.getParentFile().mkdirs();
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            byte[] buff = new byte[1024];
            if (files != null) {
                for (File file : files) {
                    if (!file.isFile()) {
                        continue;
                    }
                    out.putNextEntry(new ZipEntry(file.getName()));
                    FileInputStream in = new FileInputStream(file);
                    int len;
                    while ((len = in.read(buff)) != -1) {
                        out.write(buff, 0, len);
                    }
                    in.close();
                    out.closeEntry();
                }
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getUriForFile maps the file to a content Uri under the authority held in the
        // content_provide_path string resource.
        return FileProvider.getUriForFile(context, context.getString(R.string.content_provide_path), zipFile);
    }

    private void share(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("application/zip");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this flag, the receiving app could not open the content Uris in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share Zip"));
    }
}
