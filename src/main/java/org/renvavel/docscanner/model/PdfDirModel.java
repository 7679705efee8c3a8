/*
 * Holds one entry's path, name, size and creation date, with size and date kept both as strings
 * and as longs. Six static comparators sort lists of entries by name, date or size in either
 * direction. The name comparators ignore case by uppercasing both names first. The numeric ones
 * compare with relational tests rather than subtraction, so no long difference can overflow.
 */
package org.renvavel.docscanner.model;

import java.util.Comparator;

public class PdfDirModel {
    String FilePath ;
    String fileName;
    String fileSize;
    String dateOfCreation;
    /**
     * Only these raw longs, together with fileName, are read by the comparators; the string size
     * and date fields play no part in sorting.
     */
    long date;
    long size;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String filePath) {
        FilePath = filePath;
    }

    public String getDateOfCreation() {
        return dateOfCreation;
    }

    public void setDateOfCreation(String dateOfCreation) {
        this.dateOfCreation = dateOfCreation;
    }


    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }


    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public static Comparator<PdfDirModel> fileNameAscending = new Comparator<PdfDirModel>() {

        // A null file name on either side throws NullPointerException, because toUpperCase runs
        // before the comparison.
        public int compare(PdfDirModel s1, PdfDirModel s2) {
            String name1 = s1.getFileName().toUpperCase();
            String name2 = s2.getFileName().toUpperCase();

            return name1.compareTo(name2);
        }
    };

    public static Comparator<PdfDirModel> fileNameDescending = new Comparator<PdfDirModel>() {

        public int compare(PdfDirModel s1, PdfDirModel s2) {
            String name1 = s1.getFileName().toUpperCase();
            String name2 = s2.getFileName().toUpperCase();

            // Swapping the operands reverses the order: for "apple" and "Banana" this returns a
            // positive value, so "Banana" sorts first.
            return name2.compareTo(name1);
        }
    };

    public static Comparator<PdfDirModel> dateAscending = new Comparator<PdfDirModel>() {

        public int compare(PdfDirModel s1, PdfDirModel s2) {
            long date1 = s1.getDate();
            long date2 = s2.getDate();

            if (date1 < date2) return -1;
            if (date1 == date2) return 0;
            return 1;
        }
    };
    public static Comparator<PdfDirModel> dateDecending = new Comparator<PdfDirModel>() {

        public int compare(PdfDirModel s1, PdfDirModel s2) {
            long date1 = s1.getDate();
            long date2 = s2.getDate();

            // This mirrors dateAscending: for dates 5 and 9 it returns 1, so the entry dated 9
            // comes first.
            if (date2 < date1) return -1;
            if (date2 == date1) return 0;
            return 1;

        }
    };
    public static Comparator<PdfDirModel> sizeAsecending = new Comparator<PdfDirModel>() {

        public int compare(PdfDirModel s1, PdfDirModel s2) {
            long size1 = s1.getSize();
            long size2 = s2.getSize();

            if (size1 < size2) return -1;
            if (size1 == size2) return 0;
            return 1;
        }
    };
    public static Comparator<PdfDirModel> sizeDecending = new Comparator<PdfDirModel>() {

        public int compare(PdfDirModel s1, PdfDirModel s2) {
            long size1 = s1.getSize();
            long size2 = s2.getSize();

            // Applies the same largest-first rule as dateDecending, here to size.
            if (size2 < size1) return -1;
            if (size1 == size2) return 0;
            return 1;

        }
    };
}
