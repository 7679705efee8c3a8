/*
 * Utility that turns a string into a lowercase hex SHA-1 digest, and shows a long Snackbar message
 * on an activity's content view.
 */
package com.scanlibrary.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.material.snackbar.Snackbar;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 암호화 유틸
 */
public class Encryptor {
    private static String bytes2Hex(byte[] bytes) {

        String hex = "";

        for (byte aByte : bytes) {
            // sign-extended byte value
            short byteShort = aByte;
            String temp = Integer.toHexString(byteShort);

            // Bytes 0 to 15 give a single hex digit, so a zero is prefixed to keep two digits per
            // byte; for example, 10 gives "a" and becomes "0a".
            if (temp.length() == 1) {
                hex += "0" + temp;
            } else {
                hex += temp;
            }
        }
        return hex.toLowerCase(Locale.ENGLISH);
    }

    public static String getSHA1(String strOrigin) {
        // Null or empty input returns null instead of a digest.
        if (TextUtils.isEmpty(strOrigin))
            return null;

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(strOrigin.getBytes());
            byte[] byteData = md.digest();
            return bytes2Hex(byteData);
        } catch (Exception ignore) {
            return null;
        }
    }

    public static void snackPeak(Activity activity, String message) {
        // android.R.id.content is the activity's root content view, so the bar attaches to
        // whatever layout is shown.
        Snackbar.make(activity.findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG
        ).show();
    }
}
