/*
 * Exception carrying a numeric error code and a message id, whose text is looked up through
 * ErrorMsg. getMessage delegates to getMessageWithErrorCode, which calls getMessageById and
 * appends a localized label and the code in hex. When the wrapped cause is an
 * UnknownHostException, getMessageById rewrites both the code and the id, so getErrorCode and
 * getMessageId return different values once a message has been built. The stack trace methods
 * print the wrapped cause first, then this exception.
 */
package com.ralrora.scm.common.communicate;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.ErrorCodeException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.ErrorMsg;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.UnknownHostException;

/**
 * Wrapper for an Exception that arises when trying to communicate with a SEM
 * server.
 */
public class CommunicationException extends Exception implements
        ErrorCodeException {

    private static final long serialVersionUID = 5526806902483525429L;

    // Private constants.
    private static final MessageResources MSGRES = MessageResources
            .getInstance();

    /**
     * Bundle name passed to MSGRES when looking up the error code label.
     */
    private static final String GEH = "com.ralrora.scm.common.log.log";

    private int errorCode;

    private int msgId;

    private Throwable t;

    /**
     * Constructor.
     * 
     * @param errorCode 
     * @param msgId 
     */
    public CommunicationException(int errorCode, int msgId) {
        this.errorCode = errorCode;
        this.msgId = msgId;
    }

    /**
     * Constructor.
     * 
     * @param errorCode 
     * @param msgId 
     * @param t 
     */
    public CommunicationException(int errorCode, int msgId, Throwable t) {
        this.errorCode = errorCode;
        this.msgId = msgId;
        this.t = t;
    }

    /**
     * Constructor.
     * 
     * @param t 
     */
    public CommunicationException(Throwable t) {
        // A cause-only constructor defaults to the unexpected-server-error code with message id 1.
        this.errorCode = ErrorCode.UNEXPECTED_SERVER_ERROR;
        this.msgId = 1;
        this.t = t;
    }

    // Methods from java.lang.Throwable.
    public String getMessage() {
        return getMessageWithErrorCode();
    }

    public String getMessageWithErrorCode() {
        // For example, errorCode 255 yields "<message> <label> 0xff"; Integer.toHexString prints
        // negative codes as unsigned, so -1 becomes ffffffff.
        String msg = getMessageById() + " " +
            MSGRES.getString(GEH, "CommunicationException.errorcode") +
            " 0x" + Integer.toHexString(errorCode);

        return msg;
    }

    public String getMessageWithoutErrorCode() {
        return getMessageById();
    }

    public String getMessageById() {
        if ((t != null) && (t instanceof UnknownHostException)) {
            // The code and id are rewritten only on the first call; later calls find id 160 and
            // just format it with the cause's message text.
            if (msgId != 160) {
                this.errorCode = ErrorCode.UNKNOWN_HOST_COMMUNICATION_FAIL;
                this.msgId = 160;
            }
            return ErrorMsg
                    .getFormattedMessage(this.msgId, t.getMessage());
        }
        return ErrorMsg.getMessage(this.msgId);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessageId() {
        return msgId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void printStackTrace() {
        // The cause is printed separately because the constructors never hand it to Throwable, so
        // the superclass trace has no cause section.
        if (t != null)
            t.printStackTrace();
        super.printStackTrace();
    }

    public void printStackTrace(PrintStream s) {
        if (t != null)
            t.printStackTrace(s);
        super.printStackTrace(s);
    }

    public void printStackTrace(PrintWriter s) {
        if (t != null)
            t.printStackTrace(s);
        super.printStackTrace(s);
    }

    public Throwable getThrown() {
        return t;
    }
}
