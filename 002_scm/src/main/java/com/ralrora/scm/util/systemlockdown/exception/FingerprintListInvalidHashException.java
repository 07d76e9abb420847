/*
 * Fingerprint list exception with a default message from res under
 * SystemLockdown.invalidHashValue; PlainTextCsvFileParser rewraps it as an invalid-file exception
 * when reading a file.
 */
package com.ralrora.scm.util.systemlockdown.exception;

public class FingerprintListInvalidHashException extends FingerprintListException
{
    static final long serialVersionUID = -3387516993124229948L;

    public FingerprintListInvalidHashException() {
        super(res.getString("SystemLockdown.invalidHashValue"));
    }

    public FingerprintListInvalidHashException(String msg) {
        super(msg);
    }
    
    public FingerprintListInvalidHashException(String msg, Exception e) {
        super(msg, e);
    }
}
