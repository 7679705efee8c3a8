// Stands in for iText 5's com.itextpdf.text.Phrase: an OpenPDF phrase.
package com.itextpdf.text;

public class Phrase extends com.lowagie.text.Phrase {

    public Phrase(String text, Font font) {
        super(text, font);
    }
}
