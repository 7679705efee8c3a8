package com.scanlibrary.utils;

import android.os.Environment;

public class Common {
    /**
     * Distinct request codes let results from different pickers be told apart.
     */
    public static final int PICK_PDF = 101;
    public static final int READ_REQUEST_CODE = 102;
    public static final int PICK_IMAGE_MULTIPLE = 103;
    public static final int PICK_IMAGE_MULTIPLE_CAMERAX = 104;

    // 0 = medium, 1 = high, 2 = low (as PdfUtils.createNewImage maps it)
    public static int pdfQuality = 0;
    // number part of the next "New Doc <n>" folder
    public static String newDirectoryName = "1";

    // temporary images of the scanner, removed when a scan is cancelled
    public static String IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/scanSample";
    /**
     * Followed by the time in milliseconds.
     */
    public static String IMAGE_NAME = "scanned_";
}
