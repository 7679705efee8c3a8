// Stands in for pdfium-android's com.shockwave.pdfium.PdfiumCore (native, can't load on the JVM):
// Apache PDFBox opens the PDF and renders a page into the given Bitmap.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Renders through PDFBox, so a page draws without openPage, while pdfium-android draws nothing for
 * a page not opened first.
 */
public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(PDDocument.load(new FileInputStream(fd.getFileDescriptor())));
    }

    /**
     * Returns the index itself where pdfium-android returns a native page handle.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    // Draws the page, stretched to drawSizeX x drawSizeY on a white ground, at (startX, startY) of the bitmap.
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex,
                                 int startX, int startY, int drawSizeX, int drawSizeY) {
        try {
            PDPage page = doc.document.getPage(pageIndex);
            float width = page.getCropBox().getWidth();
            float height = page.getCropBox().getHeight();
            if (page.getRotation() % 180 != 0) {
                float w = width;
                width = height;
                height = w;
            }
            BufferedImage image = new BufferedImage(drawSizeX, drawSizeY, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setBackground(Color.WHITE);
            graphics.clearRect(0, 0, drawSizeX, drawSizeY);
            new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, graphics, drawSizeX / width, drawSizeY / height);
            graphics.dispose();

            int w = Math.min(drawSizeX, bitmap.getWidth() - startX);
            int h = Math.min(drawSizeY, bitmap.getHeight() - startY);
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            bitmap.setPixels(pixels, 0, w, startX, startY, w, h);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
