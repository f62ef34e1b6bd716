/*
 * Stand-in for iText's com.itextpdf.text.pdf.PdfWriter: binds a Document to the stream that the
 * PDF is written to, through OpenPDF's com.lowagie.text.pdf.PdfWriter.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;

import java.io.OutputStream;

public class PdfWriter {

    private PdfWriter() {
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            com.lowagie.text.pdf.PdfWriter.getInstance(document.documento, os);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
        // Returns an empty object, while iText returns the document's live writer.
        return new PdfWriter();
    }
}
