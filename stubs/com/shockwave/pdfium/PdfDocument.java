/*
 * Stand-in for PdfiumAndroid's com.shockwave.pdfium.PdfDocument (pdfium needs native code and no
 * registry serves it): an open PDF, read by Apache PDFBox.
 */
package com.shockwave.pdfium;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    final PDDocument document;

    PdfDocument(PDDocument document) {
        this.document = document;
    }
}
