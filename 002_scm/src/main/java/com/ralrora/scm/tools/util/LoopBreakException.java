/*
 * Checked exception a client-group callback throws to end a walk early; SchemaUtils catches it and
 * logs it at FINE level.
 */
package com.ralrora.scm.tools.util;

public class LoopBreakException extends Exception {

    private static final long serialVersionUID = 1L;

    public LoopBreakException() {
    }

    public LoopBreakException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public LoopBreakException(String detailMessage) {
        super(detailMessage);
    }

    public LoopBreakException(Throwable throwable) {
        super(throwable);
    }
}
