/*
 * Stand-in for iText's com.itextpdf.text.Document (iText is AGPL and is not used here): the members
 * that EnviarEmailThread calls, handed on to OpenPDF's com.lowagie.text.Document.
 */
package com.itextpdf.text;

public class Document {

    /** The OpenPDF document that the other stand-ins write into. */
    public final com.lowagie.text.Document documento = new com.lowagie.text.Document();

    public void open() {
        documento.open();
    }

    public boolean isOpen() {
        return documento.isOpen();
    }

    public void close() {
        documento.close();
    }
}
