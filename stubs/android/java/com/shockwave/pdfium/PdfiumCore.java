// Plain stand-in for pdfium-android (com.shockwave.pdfium), whose native renderer can't load here
// (nor can android.graphics.pdf.PdfRenderer's under Robolectric): it reads the page size from the
// file's first /MediaBox (US Letter if there is none) and renders a page as a blank white sheet of
// that size; the page's content is not drawn.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {

    private static final String TAG = "PdfiumCore";
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        int width = 612;
        int height = 792;
        Matcher m = MEDIA_BOX.matcher(text);
        if (m.find()) {
            width = Math.round(Math.abs(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1))));
            height = Math.round(Math.abs(Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2))));
        }
        Log.d(TAG, "page size " + width + "x" + height);
        return new PdfDocument(fd, width, height);
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // Gives back the index as the page handle; pdfium loads the page and returns a native
        // pointer.
        return pageIndex;
    }

    /** Page width in points (1/72 inch). */
    public int getPageWidthPoint(PdfDocument doc, int index) {
        // Every page reports the first /MediaBox's size whatever the index; pdfium gives each page
        // its own.
        return doc.pageWidth;
    }

    /** Page height in points (1/72 inch). */
    public int getPageHeightPoint(PdfDocument doc, int index) {
        return doc.pageHeight;
    }

    /** Fills the drawSizeX x drawSizeY box at (startX, startY) of bitmap with the blank page. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY) {
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(bitmap).drawRect(startX, startY, startX + drawSizeX, startY + drawSizeY, white);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.fd.close();
        } catch (IOException e) {
            Log.w(TAG, "close failed", e);
        }
    }
}
