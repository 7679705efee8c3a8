// Stands in for iText 5's com.itextpdf.text.pdf.PdfContentByte: OpenPDF's direct content of a page.
package com.itextpdf.text.pdf;

public class PdfContentByte {
    final com.lowagie.text.pdf.PdfContentByte content;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte content) {
        this.content = content;
    }
}
