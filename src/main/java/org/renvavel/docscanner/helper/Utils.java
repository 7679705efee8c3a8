/*
 * Scans a folder of document folders into a static TreeMap on MainActivity, mapping each folder
 * name to its image paths. It also supplies two orderings: reversed string order for folder names,
 * and a natural order for page files that compares digit runs as numbers. updateNewStartTime
 * stamps MainActivity.startDateTime with the current time. Both maps are static, so scan results
 * outlive any Utils instance.
 */
package org.renvavel.docscanner.helper;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.TreeMap;

import org.renvavel.docscanner.MainActivity;

public class Utils {
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    public void updateNewStartTime() {
        MainActivity.startDateTime = new Date();
    }

    // Fills MainActivity.directoryList (or directoryListOldData) with each folder of dir and its image paths in page order.
    public void displayDirectoryContents(File dir, boolean oldData) {
        // Entries are added or replaced by folder name and never removed here, so a folder deleted
        // since an earlier scan stays in the map unless the caller clears it.
        TreeMap<String, ArrayList<String>> list = oldData ? MainActivity.directoryListOldData : MainActivity.directoryList;
        File[] folders = dir.listFiles();
        if (folders == null) {
            return;
        }
        for (File folder : folders) {
            // Plain files at the top level and the folder named Signatures are left out.
            if (!folder.isDirectory() || folder.getName().equals("Signatures")) {
                continue;
            }
            ArrayList<String> images = new ArrayList<>();
            File[] files = folder.listFiles();
            if (files != null) {
                // Sorting happens before the extension filter, so the kept images stay in page
                // order.
                Arrays.sort(files, new PageOrder());
                for (File file : files) {
                    // Lowercasing lets names such as A.JPG or b.Png match as well.
                    String name = file.getName().toLowerCase();
                    if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                        images.add(file.getAbsolutePath());
                    }
                }
            }
            // A folder with no images is still added, with an empty list.
            list.put(folder.getName(), images);
        }
    }

    // Folder names Z-A
    public static class DescOrder implements Comparator<String> {
        @Override
        public int compare(String a, String b) {
            // Reverses String.compareTo, so "b" sorts before "a" and lowercase names come before
            // uppercase ones.
            return b.compareTo(a);
        }
    }

    // Page images by their number: IMG_2_... before IMG_10_...
    private static class PageOrder implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            // Walks both names in step. Where both are at a digit, each whole digit run is
            // compared as a number; any other characters compare by code. Example: IMG_2_x against
            // IMG_10_x matches on "IMG_", then compares "2" (length 1) with "10" (length 2) and
            // returns a negative value.
            String s = a.getName();
            String t = b.getName();
            int i = 0, j = 0;
            while (i < s.length() && j < t.length()) {
                if (Character.isDigit(s.charAt(i)) && Character.isDigit(t.charAt(j))) {
                    int si = i, tj = j;
                    while (i < s.length() && Character.isDigit(s.charAt(i))) i++;
                    while (j < t.length() && Character.isDigit(t.charAt(j))) j++;
                    // Stripping leading zeros makes "007" and "7" equal. Comparing length first,
                    // then characters, orders runs of any length without parsing them into an int.
                    String n = s.substring(si, i).replaceFirst("^0+", "");
                    String m = t.substring(tj, j).replaceFirst("^0+", "");
                    int c = n.length() != m.length() ? n.length() - m.length() : n.compareTo(m);
                    if (c != 0) return c;
                } else {
                    if (s.charAt(i) != t.charAt(j)) return s.charAt(i) - t.charAt(j);
                    i++;
                    j++;
                }
            }
            // When one name runs out, the name with characters left sorts after, so IMG_2 comes
            // before IMG_2_a. Names that differ only in leading zeros give 0.
            return (s.length() - i) - (t.length() - j);
        }
    }
}
