// Stands in for iText 5's com.itextpdf.text.pdf.RandomAccessFileOrArray: OpenPDF's, over the source's bytes.
package com.itextpdf.text.pdf;

import com.itextpdf.text.io.RandomAccessSource;

import java.io.IOException;

/**
 * Loads everything, closes the source; iText 5 reads on demand.
 */
public class RandomAccessFileOrArray {
    final com.lowagie.text.pdf.RandomAccessFileOrArray file;

    public RandomAccessFileOrArray(RandomAccessSource source) throws IOException {
        byte[] bytes = new byte[(int) source.length()];
        int read = 0;
        while (read < bytes.length) {
            read += source.get(read, bytes, read, bytes.length - read);
        }
        source.close();
        file = new com.lowagie.text.pdf.RandomAccessFileOrArray(bytes);
    }
}
