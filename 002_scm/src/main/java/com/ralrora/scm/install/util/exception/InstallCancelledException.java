/*
 * Checked installer exception for a cancelled install; each constructor passes its reason code,
 * message and cause straight to InstallException.
 */
package com.ralrora.scm.install.util.exception;

public class InstallCancelledException extends InstallException{
	private static final long serialVersionUID = 1L;

public InstallCancelledException( ReasonCode errorCode){
super(errorCode);
}
 
public InstallCancelledException( ReasonCode errorCode, String msg ){
super(errorCode, msg);
}

public InstallCancelledException( ReasonCode errorCode, String msg, Exception e){
super(errorCode, msg, e);
}

}
