package com.ralrora.scm.server.logreader;

import java.io.UnsupportedEncodingException;

/**
 * Helpers shared by the log readers.
 */
public final class Util
{
    private Util()
    {
    }

    /**
     * The UTF-8 bytes of a text field of a log line (for example the embedded AV or enforcer line),
     * to be read back through a UTF-8 reader.
     */
    public static byte[] stringToBytes(String value) throws UnsupportedEncodingException
    {
        return value.getBytes("UTF-8");
    }
}
