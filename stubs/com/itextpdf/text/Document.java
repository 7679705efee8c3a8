// Stands in for iText 5's com.itextpdf.text.Document: an OpenPDF document
// (open, newPage, add, setMargins, getPageNumber, close are OpenPDF's own).
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    public Document(Rectangle pageSize) {
        super(pageSize);
    }

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        super(pageSize, marginLeft, marginRight, marginTop, marginBottom);
    }
}
