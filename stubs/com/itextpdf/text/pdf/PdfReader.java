// Stands in for iText 5's com.itextpdf.text.pdf.PdfReader: OpenPDF reads the PDF and counts its pages.
package com.itextpdf.text.pdf;

import java.io.IOException;

public class PdfReader {
    private final com.lowagie.text.pdf.PdfReader reader;

    public PdfReader(RandomAccessFileOrArray file, byte[] ownerPassword) throws IOException {
        reader = new com.lowagie.text.pdf.PdfReader(file.file, ownerPassword);
    }

    public int getNumberOfPages() {
        return reader.getNumberOfPages();
    }

    public void close() {
        reader.close();
    }
}
