/*
 * Calendar helpers that read the month and day of a Date in the default time zone.
 */
package com.scanlibrary.utils;

import java.util.Calendar;
import java.util.Date;

public class BitmapUtils {

    public static int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months count from 0, so January returns 1.
        return cal.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }
}
