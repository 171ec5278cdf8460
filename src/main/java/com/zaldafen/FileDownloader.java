package com.zaldafen;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.BasicHttpContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Blocking download of a URL into a file; call it off the main thread.
 */
public class FileDownloader {

    /**
     * Throws IOException when the request fails or the answer is not 200, so the caller does not
     * open a file that holds an error page.
     */
    public static void downloadFile(String fileUrl, File file) throws IOException {
        // The shared client serves every request, so this call can run alongside other tasks
        // without opening a connection of its own.
        HttpResponse response = ZaldafenApplication.getHttpClient().execute(new HttpGet(fileUrl), new BasicHttpContext());
        HttpEntity entity = response.getEntity();
        int status = response.getStatusLine().getStatusCode();
        if (status != 200 || entity == null) {
            // Reading the body hands the connection back to the shared client's pool before the
            // exception is thrown.
            if (entity != null) entity.consumeContent();
            throw new IOException("Download of " + fileUrl + " answered " + status);
        }
        // The file is opened only after the status check, so an error answer never truncates an
        // existing file.
        OutputStream out = new FileOutputStream(file);
        try {
            entity.writeTo(out);
        } finally {
            out.close();
        }
    }
}
