// Stands in for the Cloudmersive client's com.cloudmersive.client.ConvertDocumentApi (a web service that
// can't be had): converts locally. Apache POI extracts the document's text, OpenPDF writes it as a PDF;
// a file POI cannot read ends in ApiException, as a failed call would.
package com.cloudmersive.client;

import com.cloudmersive.client.invoker.ApiException;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ConvertDocumentApi {

    public byte[] convertDocumentAutodetectToPdf(File inputFile) throws ApiException {
        return convert(inputFile);
    }

    public byte[] convertDocumentDocToPdf(File inputFile) throws ApiException {
        return convert(inputFile);
    }

    public byte[] convertDocumentDocxToPdf(File inputFile) throws ApiException {
        return convert(inputFile);
    }

    public byte[] convertDocumentXlsxToPdf(File inputFile) throws ApiException {
        return convert(inputFile);
    }

    public byte[] convertDocumentPptToPdf(File inputFile) throws ApiException {
        return convert(inputFile);
    }

    public byte[] convertDocumentPptxToPdf(File inputFile) throws ApiException {
        return convert(inputFile);
    }

    /**
     * Only the extracted text reaches the PDF, as one paragraph, unlike the service, which renders
     * the document's layout.
     */
    private byte[] convert(File inputFile) throws ApiException {
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(inputFile)) {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            Document document = new Document(PageSize.A4);
            PdfWriter writer = PdfWriter.getInstance(document, pdf);
            document.open();
            document.add(new Paragraph(extractor.getText()));
            writer.setPageEmpty(false);
            document.close();
            return pdf.toByteArray();
        } catch (Exception e) {
            throw new ApiException(e);
        }
    }
}
