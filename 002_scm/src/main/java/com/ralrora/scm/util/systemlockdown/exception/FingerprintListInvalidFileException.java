/*
 * Fingerprint list exception the parsers throw when a file fails the format check, cannot be read,
 * or has a row missing a header column.
 */
package com.ralrora.scm.util.systemlockdown.exception;

public class FingerprintListInvalidFileException extends FingerprintListException
{
    static final long serialVersionUID = -3387516993124229948L;

    public FingerprintListInvalidFileException() {
        super(res.getString("SystemLockdown.invalidFile"));
    }

    public FingerprintListInvalidFileException(String msg) {
        super(msg);
    }
    
    public FingerprintListInvalidFileException(String msg, Exception e) {
        super(msg, e);
    }
}
