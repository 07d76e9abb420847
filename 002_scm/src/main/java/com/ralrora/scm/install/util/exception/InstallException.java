/*
 * Base checked exception of the installer, holding a ReasonCode and a flag saying whether the
 * error was already shown to the user. getDisplayMsg turns the reason code into user text, mostly
 * fixed strings from the com.ralrora.scm.install.install resource bundle, while two codes show the
 * exception's own message.
 */
package com.ralrora.scm.install.util.exception;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

public abstract class InstallException extends Exception {
	private static final long serialVersionUID = 1L;
	private static final MessageResourcesFile RES = new MessageResourcesFile( "com.ralrora.scm.install.install" );
	public enum ReasonCode { CERTIFICATE_MISMATCH, CERTIFICATE_CREATING_EXCEPTION, ADD_SERVER_EXCEPTION, REPLICATION_LOGIN_COMMUNICATION_EXCEPTION, REPLICATION_LOGIN_TIME_UNSYNC, SCHEMA_VERSION_CHECK_FAIL, CREATE_DATABASE_FAIL, UNKNOWN, INSTALL_SERVICE_FAIL };
	public enum ErrorAlreadyDisplayed { YES, NO }
	/**
	 * Only the constructor that takes ErrorAlreadyDisplayed can set YES; every other constructor
	 * leaves NO.
	 */
	ErrorAlreadyDisplayed errorMessageAlreadyDisplayed = ErrorAlreadyDisplayed.NO;

	ReasonCode errorCode = ReasonCode.UNKNOWN;

	public InstallException(ReasonCode errorCode) {
		// Builds the message from the code, so ReasonCode.UNKNOWN gives "Unknown Exception, Error
		// code=UNKNOWN".
		super("Unknown Exception, Error code=" + errorCode);
		this.errorCode = errorCode;
	}

	public InstallException(ReasonCode errorCode, String msg) {
		super(msg);
		this.errorCode = errorCode;
	}

	public InstallException(ReasonCode errorCode, String msg,
			ErrorAlreadyDisplayed errorMessageAlreadyDisplayed) {
		super(msg);
		this.errorCode = errorCode;
		this.errorMessageAlreadyDisplayed = errorMessageAlreadyDisplayed;
	}
	
	public InstallException(ReasonCode errorCode, String msg, Exception e) {
		super(msg, e);
		this.errorCode = errorCode;
	}

	public ReasonCode getErrorCode() {
		return errorCode;
	}
	
	public ErrorAlreadyDisplayed getErrorAlreadyDisplayed() {
		return errorMessageAlreadyDisplayed;
	}

	public String getDisplayMsg() {
		switch (errorCode) {
		case CERTIFICATE_CREATING_EXCEPTION:
			return RES.getString("MainFrame.createCertFail");
		case ADD_SERVER_EXCEPTION:
			return RES.getString("MainFrame.errmsgFailedToAddServer");
		case REPLICATION_LOGIN_COMMUNICATION_EXCEPTION:
			return RES.getString("MainFrame.errmsgCannotConnectToServer");
		case REPLICATION_LOGIN_TIME_UNSYNC:
		// Falls through to getMessage(), showing the constructor's text as is; built with the
		// one-argument constructor, that is the "Unknown Exception" text.
		case CREATE_DATABASE_FAIL:
			return getMessage();
		case INSTALL_SERVICE_FAIL:
			return RES.getString("MainFrame.errmsgFailedToInstallSEPMServices");
		// Covers CERTIFICATE_MISMATCH, SCHEMA_VERSION_CHECK_FAIL and UNKNOWN.
		default:
			return RES.getString("MainFrame.errmsgUnexpectedError");
		}
	}

}
