/*
 * Checked installer exception for a failed install; unlike the cancelled variant, it can mark the
 * error as already shown and has no code-only constructor.
 */
package com.ralrora.scm.install.util.exception;

public class InstallFailedException extends InstallException {
	
	private static final long serialVersionUID = 1L;

public InstallFailedException( ReasonCode errorCode, String msg){
super(errorCode, msg);
}

public InstallFailedException( ReasonCode errorCode, String msg, ErrorAlreadyDisplayed errorMessageAlreadyDisplayed ){
super(errorCode, msg, errorMessageAlreadyDisplayed);
}

public InstallFailedException( ReasonCode errorCode, String msg, Exception e ){
super(errorCode, msg, e);
}


}
