// Plain stand-in for pdfium-android (com.shockwave.pdfium), whose native renderer can't load here:
// an open PDF file and its page size.
package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

public class PdfDocument {

    final ParcelFileDescriptor fd;
    /** Page size in points, from the file's first /MediaBox. */
    final int pageWidth;
    final int pageHeight;

    PdfDocument(ParcelFileDescriptor fd, int pageWidth, int pageHeight) {
        this.fd = fd;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }
}
