/*
 * Stand-in for iText's XML Worker helper: lays the order's HTML into the PDF document with OpenPDF's
 * HTMLWorker (paragraphs, tables, lists, fonts and images that it knows).
 */
package com.itextpdf.tool.xml;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;

import java.io.IOException;
import java.io.Reader;

public class XMLWorkerHelper {

    private static final XMLWorkerHelper INSTANCE = new XMLWorkerHelper();

    public static XMLWorkerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The writer argument is ignored here, while iText writes through it.
     */
    public void parseXHtml(PdfWriter writer, Document document, Reader html) throws IOException {
        for (Element elemento : HTMLWorker.parseToList(html, new StyleSheet())) {
            document.documento.add(elemento);
        }
    }
}
