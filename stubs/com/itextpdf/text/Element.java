// Stands in for iText 5's com.itextpdf.text.Element: the alignment constant, OpenPDF's value.
package com.itextpdf.text;

public interface Element {
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
}
