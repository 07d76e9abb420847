/*
 * Exposes one InputStream over a ZIP stream read by either the JDK's ZipInputStream or Apache
 * Commons Compress's ZipArchiveInputStream, picked once in the constructor. Callers step through
 * entries with getNextEntry and read each entry's bytes through the read methods, which forward to
 * the wrapped reader.
 */
package com.ralrora.scm.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * Wraps either the JDK's ZipInputStream or Apache's ZipArchiveInputStream,
 * chosen by the type given to the constructor.
 */
public class ZipInputStreamProxy extends InputStream
{

    private static final int ZIP_INPUT_STREAM_BY_JAVA = 0;
    private static final int ZIP_INPUT_STREAM_BY_APACHE = 1;

    /**
     * The default selects the JDK reader, and the EXCEPTION constant selects the Apache reader.
     */
    public final static int ZIP_INPUT_STREAM_DEFAULT = ZIP_INPUT_STREAM_BY_JAVA;
    public final static int ZIP_INPUT_STREAM_EXCEPTION = ZIP_INPUT_STREAM_BY_APACHE;

    InputStream zis = null;

    public ZipInputStreamProxy(InputStream is)
    {
        this(ZIP_INPUT_STREAM_DEFAULT, is);
    }

    /**
     * Rejects a null stream and any type other than the two private constants.
     */
    public ZipInputStreamProxy(int zipInputStreamType, InputStream is)
    {
        if (is == null)
            throw new IllegalArgumentException("inputstream closed");

        switch (zipInputStreamType)
        {
            case ZIP_INPUT_STREAM_BY_JAVA:
                zis = new ZipInputStream(is);
                break;

            case ZIP_INPUT_STREAM_BY_APACHE:
                zis = new ZipArchiveInputStream(is);
                break;

            default:
                throw new IllegalArgumentException("Illegal zip inputstream type");
        }
    }

    public ZipEntry getNextEntry() throws IOException
    {
        if (zis == null)
            throw new IOException("Zip stream closed");

        if (zis instanceof ZipInputStream)
        {
            return ((ZipInputStream) zis).getNextEntry();
        }
        else if (zis instanceof ZipArchiveInputStream)
        {
            // getNextZipEntry returns a ZipArchiveEntry, which extends ZipEntry, so both readers
            // fit the same return type; null means no entries remain.
            return ((ZipArchiveInputStream) zis).getNextZipEntry();
        }
        else
        {
            return null;
        }
    }

    /**
     * Reads stay within the current entry, and -1 marks its end, after which getNextEntry moves
     * on.
     */
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (zis == null)
            throw new IOException("Zip stream closed");

        return zis.read(b, off, len);
    }

    public void close() throws IOException
    {
        if (zis != null)
            zis.close();
    }

    public int read() throws IOException
    {
        if (zis == null)
            throw new IOException("Zip stream closed");

        return zis.read();
    }
}
