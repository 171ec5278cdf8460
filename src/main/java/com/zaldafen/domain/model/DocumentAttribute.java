/*
 * Points at a document by content URI and MIME type and turns its bytes into a base64 data URL.
 * The given context's content resolver opens the stream, Commons IO reads it whole,
 * Util.base64Encode encodes it, and type becomes the URL's media type.
 */
package com.zaldafen.domain.model;

import android.content.Context;
import android.net.Uri;

import com.zaldafen.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.IOUtils;

public class DocumentAttribute {
    public Uri uri;
    public String type;

    public String content_type;
    public String encoded_file;

    public String getDocumentText(Context context) throws IOException {

        // Reads the whole document into memory before encoding, so a large file costs its size
        // plus base64 text about four thirds as long.
        String fileAsBase64 = Util.base64Encode(readDocumentBytes(context));

        //data:application/json;base64,
        String url = "data:" + this.type + ";base64," + fileAsBase64;

        return url;
    }

    private String readDocumentText(Context context) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder total = new StringBuilder();
        String line;
        while ((line = r.readLine()) != null) {
            total.append(line);
        }
        inputStream.close();
        return total.toString();
    }

    private byte[] readDocumentBytes(Context context) throws IOException {
        InputStream inputStream = context.getContentResolver().openInputStream(uri);
        byte[] byteArray = IOUtils.toByteArray(inputStream);
        return byteArray;
    }
}
