/*
 * Fingerprint list exception whose no-argument constructor takes its message from res under the
 * SystemLockdown.hashConflict key; the other constructors pass message and cause straight through.
 */
package com.ralrora.scm.util.systemlockdown.exception;

public class FingerprintListHashConflictException extends FingerprintListException
{
    static final long serialVersionUID = -3387516993124229948L;

    public FingerprintListHashConflictException()
    {
        super(res.getString("SystemLockdown.hashConflict"));
    }

    public FingerprintListHashConflictException(String msg) {
        super(msg);
    }
    
    public FingerprintListHashConflictException(String msg, Exception e) {
        super(msg, e);
    }
}
