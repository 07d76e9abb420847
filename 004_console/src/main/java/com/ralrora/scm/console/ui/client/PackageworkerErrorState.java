/*
 * Holds a title, a message and an error flag describing a state a package worker reached. All
 * three values are fixed at construction, and isFinished here always returns false.
 */
package com.ralrora.scm.console.ui.client;

/**
 * <p>
 *  The state info generated from the exception encountered by package worker.
 * </p>
 *
 */
public class PackageworkerErrorState {
    
    private String title;
    
    private String msg;
    
    private boolean isErrorMsg;
    
    public PackageworkerErrorState(String title, String msg, boolean isErrorMsg) {
        
        this.title = title;
        this.msg = msg;
        this.isErrorMsg = isErrorMsg;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getMsg() {
        return msg;
    }
    
    public boolean isErrorMsg() {
        return isErrorMsg;
    }
    
    public boolean isFinished() {
        return false;
    }
}
