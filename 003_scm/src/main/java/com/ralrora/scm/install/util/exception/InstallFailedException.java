/*
 * A checked InstallException subtype for failures; unlike InstallCancelledException it can set the
 * already-displayed flag, and each of its constructors takes a message.
 */
package com.ralrora.scm.install.util.exception;

public class InstallFailedException extends InstallException  {
    //Fields
    
    private static final long serialVersionUID = 1L;
    
    //Constructor
    public InstallFailedException(ReasonCode errorCode, String msg) {
        super(errorCode, msg);
    }
    public InstallFailedException(ReasonCode errorCode, String msg, ErrorAlreadyDisplayed errorAlreadyDisplayed) {
        super(errorCode, msg, errorAlreadyDisplayed);
    }
    public InstallFailedException(ReasonCode errorCode, String msg, Exception e) {
        super(errorCode, msg, e);
        
    }
}
