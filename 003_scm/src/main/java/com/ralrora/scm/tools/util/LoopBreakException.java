/*
 * Checked exception that a group callback throws to end a walk early. SchemaUtils catches it
 * around a walk and logs it at FINE level instead of treating it as a failure.
 */
package com.ralrora.scm.tools.util;

public class LoopBreakException extends Exception {
    private static final long serialVersionUID = 1L;

    
    public LoopBreakException() {
        super();
    }

    
    public LoopBreakException(String message, Throwable cause) {
        super(message, cause);
    }

    
    public LoopBreakException(String message) {
        super(message);
    }

    
    public LoopBreakException(Throwable cause) {
        super(cause);
    }

}
