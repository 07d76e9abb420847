package com.ralrora.scm.server.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import com.ralrora.scm.common.util.ErrorCodeException;
import com.ralrora.scm.util.ErrorMsg;

/**
 * Server implementation of the <code>ErrorCodeException</code> interface,
 * carrying an error code, a message id, message arguments and a root cause.
 *
 * @see com.ralrora.scm.common.util.ErrorCodeException
 */
public class ServerException extends Exception implements ErrorCodeException {
    /**
     * Keep this value while the fields stay compatible, or serialized instances written earlier no
     * longer deserialize.
     */
    private static final long serialVersionUID = -4386227398406163525L;

    /**
     * Error code of this <code>ServerException</code>.
     */
    private int errorCode;

    /**
     * Message id of this <code>ServerException</code>.
     */
    private int msgId;

    /**
     * Objects to be associated with this <code>ServerException</code>.
     */
    private Object[] obj;

    /**
     * The exception this one was raised for.
     */
    private Throwable rootCause;

    /**
     * This constructor assigns the default error code and message id.
     */
    public ServerException() {
        // The default gives error code 0x80010000 and message id 2, which getMessage formats
        // through ErrorMsg.
        setDefaultError();
    }

    /**
     * This constructor assigns the <code>ErrorCodeException</code>
     * to the return code.
     *
     * @param returnCode return code of this exception.
     */
    public ServerException(int returnCode) {
        // The upper 16 bits give the error code and the lower 16 bits the message id.
        this(returnCode & 0xFFFF0000, returnCode & 0x0000FFFF, null);
    }

    /**
     * @param errorCode error code to be encapsulated in this exception.
     * @param msgId message id for this exception.
     */
    public ServerException(int errorCode, int msgId) {
        this(errorCode, msgId, null);
    }

    /**
     * @param errorCode error code to be encapsulated in this exception.
     * @param msgId message id for this exception.
     * @param obj objects (message arguments) associated to this exception.
     */
    public ServerException(int errorCode, int msgId, Object[] obj) {
        this.errorCode = errorCode;
        this.msgId = msgId;
        // The array is copied, so later changes to the caller's array don't alter the message
        // arguments.
        this.obj = obj == null ? null : obj.clone();
    }

    /**
     * Wraps the given cause. A wrapped <code>ErrorCodeException</code> lends its error code
     * (and a wrapped <code>ServerException</code> its message id and objects); any other cause
     * gets the default error.
     *
     * @param e cause of this <code>ServerException</code>.
     */
    public ServerException(Throwable e) {
        // The defaults are set first, so a cause without an error code still leaves a complete
        // code and message id.
        setDefaultError();
        if (e instanceof ServerException) {
            ServerException se = (ServerException) e;
            this.errorCode = se.errorCode;
            this.msgId = se.msgId;
            this.obj = se.obj;
        } else if (e instanceof ErrorCodeException) {
            this.errorCode = ((ErrorCodeException) e).getErrorCode();
        }
        // This also becomes getCause(), so printed stack traces show the cause.
        setRootCause(e);
    }

    /**
     * Get the root cause.
     *
     * @return the exception this one was raised for, or null.
     */
    public Throwable getRootCause() {
        return rootCause;
    }

    /**
     * Same as {@link #getRootCause()}.
     *
     * @return the exception this one was raised for, or null.
     */
    public Throwable getThrown() {
        return rootCause;
    }

    /**
     * Set the root cause; it also becomes the cause of this exception when none is set yet.
     *
     * @param t the exception this one was raised for.
     */
    public void setRootCause(Throwable t) {
        rootCause = t;
        // initCause(this) would throw, hence the t != this test. An IllegalStateException means a
        // cause is already in place and is ignored.
        if (t != null && t != this && getCause() == null) {
            try {
                initCause(t);
            } catch (IllegalStateException ignore) {
                // the cause was already set
            }
        }
    }

    /**
     * Returns the text with the code, so toString and log output carry the error code.
     */
    public String getMessage() {
        return getMessageWithErrorCode();
    }

    /**
     * @return the message with error description and error code in this exception.
     */
    public String getMessageWithErrorCode() {
        // With message id 0 this exception has no text of its own. It takes the root cause's text,
        // or the plain exception message when there is no cause.
        if (isMsgIdUnset()) {
            if (rootCause instanceof ErrorCodeException)
                return ((ErrorCodeException) rootCause).getMessageWithErrorCode();
            return rootCause != null ? rootCause.toString() : super.getMessage();
        }
        // Example: "<message text> [0x80010000]".
        return getMessageWithoutErrorCode() + " " + getErrorCodeString();
    }

    /**
     * @return the message with error description, without error code.
     */
    public String getMessageWithoutErrorCode() {
        if (isMsgIdUnset()) {
            if (rootCause instanceof ErrorCodeException)
                return ((ErrorCodeException) rootCause).getMessageWithoutErrorCode();
            return rootCause != null ? rootCause.getMessage() : super.getMessage();
        }
        // Arguments are formatted into the message only when there is at least one. An empty array
        // gives the plain message.
        if (obj != null && obj.length > 0)
            return ErrorMsg.getFormattedMessage(msgId, obj);
        return ErrorMsg.getMessage(msgId);
    }

    /**
     * @return message <code>String</code> value.
     */
    public String getMessageString() {
        return getMessageWithoutErrorCode();
    }

    /**
     * @return the error code of this exception, in hex decimal string.
     */
    public String getErrorCodeString() {
        // Negative codes print as two's complement without leading zeros: 0x80010000 gives
        // "[0x80010000]", 0x50000 gives "[0x50000]".
        return "[" + "0x" + Integer.toHexString(errorCode) + "]";
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getMessageId() {
        return msgId;
    }

    public void setMessageId(int msgId) {
        this.msgId = msgId;
    }

    public Object[] getObjects() {
        // A copy is returned, and setObjects stores a copy, so the arguments can't be changed from
        // outside.
        return obj == null ? null : obj.clone();
    }

    public void setObjects(Object[] objects) {
        this.obj = objects == null ? null : objects.clone();
    }

    /**
     * Renders the stack trace of the given throwable as a string.
     *
     * @param t the throwable; null gives an empty string.
     * @return the printed stack trace.
     */
    public static String getCallStack(Throwable t) {
        // null gives an empty string rather than an exception.
        if (t == null)
            return "";
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        // Flushed before reading, so the buffer holds the whole trace.
        pw.flush();
        return sw.toString();
    }

    /**
     * @return the printed stack trace of this exception.
     */
    public String getCallStack() {
        return getCallStack(this);
    }

    private boolean isMsgIdUnset() {
        // 0 is the "no message id" value. The message methods then fall back to the root cause.
        return msgId == 0;
    }

    private void setDefaultError() {
        // Same default as the console's exception: message id 2 with the generic error code.
        errorCode = -2147418112;
        msgId = 2;
    }
}
