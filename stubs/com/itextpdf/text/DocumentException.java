/*
 * Stand-in for iText's com.itextpdf.text.DocumentException: what the PDF stand-ins throw when
 * OpenPDF cannot write the document.
 */
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Throwable causa) {
        super(causa.getMessage(), causa);
    }
}
