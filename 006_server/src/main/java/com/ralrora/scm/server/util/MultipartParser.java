/*
 * Splits a multipart HTTP request into a Hashtable keyed by each part's form-field name. The whole
 * body is first buffered by MultipartDataSource under the fileSize limit, then MimeMultipart
 * splits it and parseBody decodes each part's transfer encoding. Parts of type text/xml are parsed
 * into DOM documents and all others are stored as byte arrays. Malformed or nested multipart
 * content is reported as an IOException.
 */
package com.ralrora.scm.server.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;
import javax.servlet.http.HttpServletRequest;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class MultipartParser {

    /**
     * Byte limit for the whole request body, passed as MultipartDataSource's maxSize; the
     * no-argument constructor uses 50000.
     */
    private int fileSize;

    public MultipartParser() {
        fileSize = 50000;
    }

    public MultipartParser(int filesiz) {
        fileSize = filesiz;
    }

    /*
     * Return the parts of the request as a hashtable keyed by part name. text/xml parts are
     * placed as DOM documents, all other parts as raw binary; a part's file name, if any, is
     * placed under "<name>.filename".
     */
    public Hashtable parse(HttpServletRequest req) throws IOException {

        String type = req.getContentType();
        // The content-type check ignores case, so "Multipart/form-data" is accepted.
        if ((type == null) || (!type.toLowerCase().startsWith("multipart/"))) {
            throw new IOException("Not the Multipart request!");
        }

        try {
            Hashtable rv = new Hashtable();
            MultipartDataSource ds = new MultipartDataSource(req, fileSize);
            MimeMultipart mp = new MimeMultipart(ds);

            for (int num = 0; num < mp.getCount(); num++) {
                MimeBodyPart mbp = (MimeBodyPart) mp.getBodyPart(num);
                parseBody(mbp, rv);
            }

            return rv;
        } catch (MessagingException me) {
            // Parse failures and non-MIME body parts are both reported as the same IOException, so
            // callers handle only one exception type.
            throw new IOException("Not the Multipart body!");
        } catch (ClassCastException cce) {
            throw new IOException("Not the Multipart body!");
        }
    }

    private void parseBody(MimeBodyPart mbp, Hashtable ht) throws MessagingException, IOException {
        // Nested multipart parts are rejected rather than flattened.
        if (mbp.isMimeType("multipart/*")) {
            throw new IOException("Not the Multipart body!");
        }

        // getSize is -1 when the size is unknown, which sends the part down the read-to-end branch
        // below; only an exact 0 is skipped.
        int cls = mbp.getSize(); // skip empty parts
        if (cls == 0) {
            return;
        }

        String name = getKeyName(mbp);
        String encoding = mbp.getEncoding();
        InputStream urs = mbp.getRawInputStream();
        if (encoding != null) {
            // Undoes the part's Content-Transfer-Encoding, for example base64, before the content
            // is stored.
            urs = MimeUtility.decode(urs, encoding);
        }

        String fileName = mbp.getFileName();
        if (fileName != null) {
            ht.put(name + ".filename", fileName);
        }

        // Matches only the exact type "text/xml"; a value with parameters, such as a charset, does
        // not match and is stored as bytes.
        if ("text/xml".equalsIgnoreCase(mbp.getContentType())) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // request content is untrusted: no external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                factory.setExpandEntityReferences(false);
                DocumentBuilder builder = factory.newDocumentBuilder();
                // If parsing throws, the exception is swallowed and no document is stored under
                // the name, though the filename key may already be set.
                Document document = builder.parse(urs);
                ht.put(name, document);
            } catch (Exception e) {}
        } else {
            // File
            byte[] content = null;

            if (cls > 0) { // size is available
                // readNBytes returns at most cls bytes and fewer if the decoded stream ends first.
                content = urs.readNBytes(cls);
            } else { // have to read to the end
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                byte more[] = new byte[1024];
                int len;
                while ((len = urs.read(more)) > 0) {
                    bs.write(more, 0, len);
                }

                bs.close();
                content = bs.toByteArray();
            }
            ht.put(name, content);
        }
        urs.close();
    }

    private String getKeyName(MimeBodyPart body) throws MessagingException, ParseException {
        String c_d = null;
        c_d = body.getHeader("Content-Disposition", null);

        // The leading space keeps "filename=" from matching; for form-data; name="doc";
        // filename="a.xml" the text between " name=" and the next ';' is "doc" in quotes, which is
        // trimmed and unquoted to doc.
        int np = c_d.indexOf(" name=");
        if (np == -1)
            return null;
        String name = null;
        int nn = c_d.indexOf(";", np + 6);
        if (nn == -1) {
            name = c_d.substring(np + 6);
        } else {
            name = c_d.substring(np + 6, nn);
        }
        name = name.trim();
        if (name.charAt(0) == '"') { // remove quotes
            name = name.substring(1, name.length() - 1);
        }

        return name;
    }
}
