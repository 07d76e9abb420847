/*
 * Base checked exception for install errors, pairing a ReasonCode with the Throwable message and a
 * flag saying whether the error was already shown. getDisplayMsg turns the code into user-facing
 * text from the install resource file, while subclasses only forward to these constructors.
 */
package com.ralrora.scm.install.util.exception;

import com.ralrora.scm.common.i18n.MessageResourcesFile;

public abstract class InstallException extends Exception {
    private static final long serialVersionUID = 1L;
    
    private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.install.install");
    
    public enum ReasonCode {
        CERTIFICATE_MISMATCH
        , CERTIFICATE_CREATING_EXCEPTION
        , ADD_SERVER_EXCEPTION
        , REPLICATION_LOGIN_COMMUNICATION_EXCEPTION
        , REPLICATION_LOGIN_TIME_UNSYNC
        , SCHEMA_VERSION_CHECK_FAIL
        , CREATE_DATABASE_FAIL
        , UNKNOWN
        , INSTALL_SERVICE_FAIL
    }
    
    // Whether the error message has already been displayed
    public enum ErrorAlreadyDisplayed {
    	YES
    	, NO
    }
    
    /**
     * Field initializers run before each constructor body, so this default is always overwritten
     * by the passed code.
     */
    ReasonCode errorCode = ReasonCode.UNKNOWN;
    /**
     * Only the constructor taking an ErrorAlreadyDisplayed changes this; the others leave it NO.
     */
    ErrorAlreadyDisplayed errorMessageAlreadyDisplayed = ErrorAlreadyDisplayed.NO;
    
    public InstallException(ReasonCode errorCode)
    {
        // With no message, the code is put in the text, e.g. ADD_SERVER_EXCEPTION gives "Unknown
        // Exception, Error code=ADD_SERVER_EXCEPTION".
        super("Unknown Exception, Error code=" + errorCode);
        this.errorCode = errorCode;
    }
    
    public InstallException(ReasonCode errorCode, String msg)
    {
        super(msg);
        this.errorCode = errorCode;
    }
    
    public InstallException(ReasonCode errorCode, String msg, ErrorAlreadyDisplayed errorMessageAlreadyDisplayed)
    {
        super(msg);
        this.errorCode = errorCode;
    	this.errorMessageAlreadyDisplayed = errorMessageAlreadyDisplayed;
    }

    public InstallException(ReasonCode errorCode, String msg, Exception e)
    {
        super(msg, e);
        this.errorCode = errorCode;
    }

    public ReasonCode getErrorCode() {
        return this.errorCode;
    }
    
    public ErrorAlreadyDisplayed getErrorAlreadyDisplayed() {
        return this.errorMessageAlreadyDisplayed;
    }
    
    /**
     * Each matched code maps to a fixed resource key; CERTIFICATE_MISMATCH,
     * SCHEMA_VERSION_CHECK_FAIL and UNKNOWN fall to the default unexpected-error text.
     */
    public String getDisplayMsg() {
        switch (this.errorCode){
        case CERTIFICATE_CREATING_EXCEPTION:
            return RES.getString("MainFrame.createCertFail");
        case ADD_SERVER_EXCEPTION:
        	return RES.getString("MainFrame.errmsgFailedToAddServer");
        case REPLICATION_LOGIN_COMMUNICATION_EXCEPTION:
            return RES.getString("MainFrame.errmsgCannotConnectToServer");
        // Both codes fall through to return the constructor's own message, so for them msg is what
        // the user sees.
        case REPLICATION_LOGIN_TIME_UNSYNC:
        case CREATE_DATABASE_FAIL:
            return getMessage();
        case INSTALL_SERVICE_FAIL:
            return RES.getString("MainFrame.errmsgFailedToInstallSEPMServices");
        default:
            return RES.getString("MainFrame.errmsgUnexpectedError");
        }
    }

}
