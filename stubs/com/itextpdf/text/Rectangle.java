// Stands in for iText 5's com.itextpdf.text.Rectangle (AGPL, not used here): an OpenPDF rectangle.
package com.itextpdf.text;

public class Rectangle extends com.lowagie.text.Rectangle {

    public Rectangle(com.lowagie.text.Rectangle rectangle) {
        super(rectangle);
    }
}
