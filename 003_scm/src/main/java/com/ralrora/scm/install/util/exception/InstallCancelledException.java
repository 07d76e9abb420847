/*
 * A checked InstallException subtype that callers can catch apart from InstallFailedException;
 * each constructor forwards to its matching InstallException constructor and leaves the
 * already-displayed flag at NO.
 */
package com.ralrora.scm.install.util.exception;

public class InstallCancelledException extends InstallException  {
    //Fields
    
    private static final long serialVersionUID = 1L;
    
    //Constructor
    public InstallCancelledException(ReasonCode errorCode) {
        super(errorCode);
    }
    public InstallCancelledException(ReasonCode errorCode, String msg) {
        super(errorCode, msg);
    }
    public InstallCancelledException(ReasonCode errorCode, String msg, Exception e) {
        super(errorCode, msg, e);
        
    }
}
