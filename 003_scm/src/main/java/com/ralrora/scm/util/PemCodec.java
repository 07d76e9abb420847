package com.ralrora.scm.util;

import java.io.IOException;
import java.util.Base64;

/**
 * Turns the Base64 body of a PEM block (the text between its BEGIN and END lines) into DER bytes.
 */
public class PemCodec {
    private PemCodec() {
    }

    /**
     * @throws IOException when the text is not Base64
     */
    public static byte[] pem2der(String pem) throws IOException {
        try {
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
            // A null pem throws NullPointerException here, not IOException.
            return Base64.getMimeDecoder().decode(pem.trim());
        }
        catch (IllegalArgumentException e) {
            throw new IOException("The PEM text is not valid Base64", e);
        }
    }
}
