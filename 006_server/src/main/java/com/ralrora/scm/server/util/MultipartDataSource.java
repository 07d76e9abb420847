/*
 * Buffers an HTTP request body fully in memory and exposes it as a read-only DataSource so
 * MimeMultipart can parse it. The content type is copied from the request and carries the
 * boundary. A non-negative maxSize caps the body, checked against the declared length first and
 * then against the bytes actually read.
 */
package com.ralrora.scm.server.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.servlet.http.HttpServletRequest;

class MultipartDataSource implements DataSource {

    private String type;

    private InputStream is;

    public String getContentType() {
        return type;
    }

    public InputStream getInputStream() {
        return is;
    }

    public OutputStream getOutputStream() {
        // Writing is not offered; the source is read-only.
        return null;
    }

    public String getName() {
        return "Multipart Data";
    }

    private void close() {
        try {
            is.close();
        } catch (Exception e) {
        }

    }

    public MultipartDataSource(HttpServletRequest req) throws IOException {
        this(req, -1);
    }

    public MultipartDataSource(HttpServletRequest req, int maxSize) throws IOException {

        type = req.getContentType(); // includes boundary info
        // getContentLength is -1 when the length is unknown, so only the running check during
        // reading applies then.
        if (maxSize >= 0 && req.getContentLength() > maxSize) {
            throw new IOException("Request content too large!");
        }
        InputStream rstr = req.getInputStream();
        byte[] tmpBuf = new byte[1024];
        ByteArrayOutputStream byteos = new ByteArrayOutputStream();
        int read = 0;
        while ((read = rstr.read(tmpBuf)) > 0) {
            // Checked before each write, so an oversized body fails as soon as the running total
            // would exceed maxSize.
            if (maxSize >= 0 && byteos.size() + read > maxSize) {
                throw new IOException("Request content too large!");
            }
            byteos.write(tmpBuf, 0, read);
        }
        byte[] content = byteos.toByteArray();
        is = new ByteArrayInputStream(content);
    }
}
