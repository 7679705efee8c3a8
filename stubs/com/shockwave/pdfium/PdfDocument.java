// Stands in for pdfium-android's com.shockwave.pdfium.PdfDocument (native, can't load on the JVM):
// an open document, held as a PDFBox PDDocument.
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
