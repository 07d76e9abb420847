package com.ralrora.scm.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/** Parts of a multipart request, read into the table the console servlet hands on. */
class MultipartParserTest {

    /** A base64 part is stored as its decoded bytes, not sized by its encoded length. */
    @Test
    void base64PartKeepsItsDecodedBytes() throws Exception {
        // Lines end in CRLF as multipart requires. The boundary in the content type is given
        // without its leading two dashes.
        String body = "--XyZ\r\n"
            + "Content-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
            + "Content-Type: application/octet-stream\r\n"
            + "Content-Transfer-Encoding: base64\r\n"
            + "\r\n"
            + "aGVsbG8gd29ybGQ=\r\n"
            + "--XyZ--\r\n";
        ByteArrayInputStream in = new ByteArrayInputStream(body.getBytes(StandardCharsets.US_ASCII));
        // A minimal servlet stream over the body. ByteArrayInputStream.read returns -1 once the
        // body is used up.
        ServletInputStream sin = new ServletInputStream() {
            public int read() {
                return in.read();
            }
            public boolean isFinished() {
                return in.available() == 0;
            }
            public boolean isReady() {
                return true;
            }
            public void setReadListener(ReadListener l) {
            }
        };
        // Only the three request methods the parser uses are answered. Every other call returns
        // null.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
                switch (m.getName()) {
                case "getContentType":
                    return "multipart/form-data; boundary=XyZ";
                case "getContentLength":
                    // The body is ASCII, so its character count equals its byte length.
                    return body.length();
                case "getInputStream":
                    return sin;
                default:
                    return null;
                }
            });
        Hashtable<?, ?> parts = new MultipartParser().parse(req);
        // The file part is stored under its field name as bytes, and its file name under the field
        // name plus ".filename".
        assertEquals("hello world", new String((byte[]) parts.get("file"), StandardCharsets.US_ASCII));
        assertEquals("a.txt", parts.get("file.filename"));
    }
}
