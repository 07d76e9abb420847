package com.ralrora.scm.console.util;

import com.ralrora.scm.common.util.ErrorCodeException;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.StringUtilities;

/**
 * Console implementation of the <code>ErrorCodeException</code> interface,
 * carrying an error code, a message id and whether a re-login is required.
 *
 * @see com.ralrora.scm.common.util.ErrorCodeException
 */
public class ConsoleException extends Exception implements ErrorCodeException
{
    private static final long serialVersionUID = 3827561574643990647L;

    /**
     * Error code of this <code>ConsoleException</code>.
     */
    private int errorCode;

    /**
     * Message id of this <code>ConsoleException</code>.
     */
    private int msgId;

    /**
     * Objects to be associated with this <code>ConsoleException</code>.
     */
    private Object[] obj;

    /**
     * Whether a re-login is required.
     */
    private boolean needRelogin;

    /**
     * Additional information can be specified to go in addition to the error message.
     */
    private String customizedMessage;

    public void printStackTrace(){
    	// A single error code is kept out of stack trace printing. Every other code prints as
    	// usual.
    	if(335609856 != this.getErrorCode()) 
    		super.printStackTrace();
    }
    /**
     * This constructor assigns the default error code and message id.
     */
    public ConsoleException()
    {
        setDefaultError();
    }

    public ConsoleException(String errorMsg)
    {
        super (errorMsg);
        // An empty or null message falls back to the default error code and message id. A
        // non-empty one leaves msgId at 0, so the plain message text is used.
        if(StringUtilities.isEmpty(errorMsg))
            setDefaultError();
    }

    /**
     * This constructor assigns the <code>ErrorCodeException</code>
     * to the return code.
     *
     * @param returnCode return code of this exception.
     */
    public ConsoleException(int returnCode)
    {
        // The upper 16 bits give the error code and the lower 16 bits the message id. For example,
        // 0x00120034 splits into 0x00120000 and 0x34.
        this(returnCode & 0xFFFF0000,
            returnCode & 0x0000FFFF,
            null);
    }

    /**
     * This constructor populates the <code>ErrorCodeException</code>
     * with all error code components described by the input parameters.
     *
     * @param errorCode error code to be encapsulated in this exception.
     * @param msgId message id for this exception.
     */
    public ConsoleException(int errorCode, int msgId)
    {
        this(errorCode, msgId, null);
    }

    /**
     * This constructor populates the <code>ErrorCodeException</code>
     * with all error code components described by the input parameters.
     *
     * @param errorCode error code to be encapsulated in this exception.
     * @param msgId message id for this exception.
     * @param obj objects associated to this exception.
     */
    public ConsoleException(int errorCode, int msgId, Object[] obj) {
        this.errorCode = errorCode;
        this.msgId = msgId;
        // The array is copied, so later changes by the caller do not affect this exception.
        this.obj = obj == null ? null : (Object[])obj.clone();
        // Re-login is worked out only in this constructor. setErrorCode does not recompute it.
        setNeedRelogin();
    }    

    /**
     * This constructor assigns the default error and the given cause.
     *
     * @param e cause of this <code>ConsoleException</code>.
     */
    public ConsoleException(Throwable e) {
        setDefaultError();
        this.initCause(e);
    }

    /**
     * Update if it needs to relogin after received the exception
     */
    private void setNeedRelogin()
    {
        // Only these three error codes cause a re-login. Any other code clears the flag.
        if (errorCode == 285278208 ||
            errorCode == -2147352576 ||
            errorCode == 311427072)
        {
            needRelogin = true;
        }
        else
        {
            needRelogin = false;
        }
    }
    public String getMessage()
    {
        return getMessageWithErrorCode();
    }

    /**
     * Get the message.
     *
     * @return the message with error description and error code in this exception.
     */
    public String getMessageWithErrorCode()
    {
    	Throwable cause = this.getCause();
    	// A wrapped ErrorCodeException supplies the message, and this exception's own code is
    	// ignored.
    	if ( cause != null && cause instanceof ErrorCodeException ) {
    		return ((ErrorCodeException)cause).getMessageWithErrorCode();
    	}
    	
        // A msgId of 0 means "unset": the plain Throwable message is used with no error code
        // appended.
        if(isMsgIdUnset())
            return super.getMessage();
        else
            return  getMessageString() + " " + getErrorCodeString();
    }

    /**
     * Get the message.
     *
     * @return the message with error description, without error code.
     */
    public String getMessageWithoutErrorCode()
    {
    	Throwable cause = this.getCause();
    	if ( cause != null && cause instanceof ErrorCodeException ) {
    		return ((ErrorCodeException)cause).getMessageWithoutErrorCode();
    	}
    	
        String msg = null;
        if (isMsgIdUnset())
            msg = super.getMessage();
        else
        {
            if (obj != null && obj.length > 0)
                msg = ErrorMsg.getFormattedMessage(msgId, obj);
            else
                msg = ErrorMsg.getMessage(msgId);
        }
        return msg;
    }

    /**
     * Get the message.
     *
     * @return message <code>String</code> value.
     */
    public String getMessageString()
    {
        return getMessageWithoutErrorCode();
    }

    /**
     * Get customized message.
     *
     * @return customized message.
     */
    public String getCustomizedMessage()
    {
        return customizedMessage;
    }

    /**
     * Set customized message.
     *
     * @param customizedMessage customized message.
     */
    public void setCustomizedMessage(String customizedMessage)
    {
        this.customizedMessage = customizedMessage;
    }

    /**
     * Get the error code.
     *
     * @return the error code of this exception, in hex decimal string.
     */
    public String getErrorCodeString()
    {
        // Negative codes print as their 32-bit two's-complement hex. For example, -2147418112
        // prints as [0x80010000].
        return "[" + "0x" + Integer.toHexString(errorCode) + "]";
    }

    /**
     * Set an error code to this <code>ConsoleException</code>.
     *
     * @param errorCode integer value of the error code.
     */
    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Get the error code.
     *
     * @return error code <code>int</code> value.
     */
    public int getErrorCode()
    {
        return errorCode;
    }

    public int getMessageId() {
        return msgId;
    }

    /**
     * Get the objects that are associated with this <code>ConsoleException</code>.
     *
     * @return the objects.
     */
    public Object[] getObjects()
    {
        return obj == null ? null : (Object[])obj.clone();
    }

    /**
     * Sets objects to this <code>ConsoleException</code>.
     *
     * @param objects objects to be associated.
     */
    public void setObjects(Object[] objects)
    {
        this.obj = objects == null ? null : (Object[])objects.clone();
    }

    /**
     * Check if it needs re-login after catched the exception.
     *
     * @return true, if needs re-login.
     */
    public boolean needRelogin()
    {
        return needRelogin;
    }

    /**
     * Set whether it needs re-login.
     *
     * @param isNeeded re-login required <code>boolean</code>.
     */
    public void setNeedRelogin(boolean isNeeded)
    {
        this.needRelogin = isNeeded;
    }

    /**
     * Check if the message id is unset.
     *
     * @return unset flag <code>boolean</code>.
     */
    private boolean isMsgIdUnset()
    {
        return msgId == 0;
    }

    /**
     * Be used in three of the constructors.
     */
    private void setDefaultError()
    {
        // The default makes getMessage look up message id 2 and report this code.
        errorCode = -2147418112;
        msgId = 2;
    }
}
