/*
 * Fingerprint list exception whose no-argument constructor reads its message from res under
 * SystemLockdown.invalidBinaryFile; the other two constructors forward a caller's message, and
 * optionally a cause, unchanged.
 */
package com.ralrora.scm.util.systemlockdown.exception;

public class FingerprintListInvalidBinaryFileException extends FingerprintListException
{
    static final long serialVersionUID = -3387516993124229948L;

    public FingerprintListInvalidBinaryFileException() {
        super(res.getString("SystemLockdown.invalidBinaryFile"));
    }

    public FingerprintListInvalidBinaryFileException(String msg) {
        super(msg);
    }
    
    public FingerprintListInvalidBinaryFileException(String msg, Exception e) {
        super(msg, e);
    }
}
