// Stands in for iText 5's com.itextpdf.text.PageSize: the page sizes, taken from OpenPDF.
package com.itextpdf.text;

/**
 * Seven sizes only, each mutable, unlike iText 5's read-only rectangles.
 */
public class PageSize {
    public static final Rectangle A3 = new Rectangle(com.lowagie.text.PageSize.A3);
    public static final Rectangle A4 = new Rectangle(com.lowagie.text.PageSize.A4);
    public static final Rectangle A5 = new Rectangle(com.lowagie.text.PageSize.A5);
    public static final Rectangle LEGAL = new Rectangle(com.lowagie.text.PageSize.LEGAL);
    public static final Rectangle EXECUTIVE = new Rectangle(com.lowagie.text.PageSize.EXECUTIVE);
    public static final Rectangle POSTCARD = new Rectangle(com.lowagie.text.PageSize.POSTCARD);
    public static final Rectangle LETTER = new Rectangle(com.lowagie.text.PageSize.LETTER);
}
