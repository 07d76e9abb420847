package com.ralrora.scm.console.util;

import com.ralrora.scm.common.util.ErrorCodeException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.ErrorMsg;
import com.ralrora.scm.util.StringUtilities;

/**
 * Exception used by the console for various error conditions. A message id can
 * be used to get a localized message. It can also take a parameter array that
 * will be formatted as part of the created message.
 * 
 * To determine what caused the exception, get the error code. The least
 * significant 2 bytes are considered as the error sub code. A bitmask of
 * 0xFFFF0000 should be applied to the error code if the sub code is unneeded.
 * 
 * @see com.ralrora.scm.util.ErrorMsg
 */
public class ConsoleException extends Exception implements ErrorCodeException
{
	private static final long serialVersionUID = 3827561574643990647L;
	private int errorCode;
	private int msgId;
	private boolean needRelogin;
	private String customizedMessage;

	// Formatting objects for error message
	private Object[] obj;

	/**
	 * <p>
	 * Creates a new ConsoleException with default error code and default
	 * message id.
	 * </p>
	 */
	public ConsoleException()
	{
		setDefaultError();
	}

	/**
	 * <p>
	 * Creates a new ConsoleException with user-specified error message. The
	 * error message is <em>not</em> localized. An empty message falls back to
	 * the default error code and message id.
	 * </p>
	 * 
	 * @param errorMsg
	 *            user-specified error message
	 */
	public ConsoleException(String errorMsg)
	{
		super(errorMsg);
		if (StringUtilities.isEmpty(errorMsg))
			setDefaultError();
	}

	/**
	 * <p>
	 * Creates a new ConsoleException from the specified return code. The
	 * returned value from the driver is made of an error code and a message
	 * id. The most significant 2 bytes (32-bits integer) are for the error code
	 * and the last 2 bytes (16-bits integer) are for the message ID.
	 * </p>
	 * 
	 * @param returnCode
	 *            the return code formatted as an error code and message id.
	 */
	public ConsoleException(int returnCode)
	{
		// The high 16 bits are kept in place as the error code and the low 16 bits become the
		// message id, so 0x12340005 gives error code 0x12340000 and message id 5.
		this(returnCode & ~0xffff, returnCode & 0x0000ffff, null);
	}

	/**
	 * <p>
	 * Creates a new ConsoleException with the given error code and message id.
	 * </p>
	 * 
	 * @param errorCode
	 * @param msgId
	 */
	public ConsoleException(int errorCode, int msgId)
	{
		this(errorCode, msgId, null);
	}

	/**
	 * <p>
	 * Creates a new ConsoleException with the specified error code, message id
	 * and parameters.
	 * </p>
	 * 
	 * @param errorCode
	 * @param msgId
	 * @param obj
	 */
	public ConsoleException(int errorCode, int msgId, Object[] obj)
	{
		this.errorCode = errorCode;
		this.msgId = msgId;
		// The array is cloned so later changes by the caller do not alter the formatted message.
		this.obj = obj == null ? null : obj.clone();
		setNeedRelogin();
	}

	@Override
	public void printStackTrace()
	{
		// Stack traces are suppressed for the error code LOGIN_FAILED.
		if (ErrorCode.LOGIN_FAILED != getErrorCode())
			super.printStackTrace();
	}

	/**
	 * <p>
	 * Creates a new ConsoleException that wraps a nested or causal throwable.
	 * Equivalent to {@link #ConsoleException(Throwable, boolean)} with keepOriginal
	 * parameter set to {@code false}.
	 * </p>
	 * 
	 * @param e
	 *            the causing throwable
	 */
	public ConsoleException(Throwable e)
	{
		this(e, false);
	}

	/**
	 * Creates a new ConsoleException that wraps a nested or causal throwable.
	 * 
	 * By default when the causing throwable is wrapped within this exception,
	 * the error code and message id are reset to the defaults regardless of
	 * the cause is of a {@code ConsoleException} type.
	 * 
	 * If you wish to keep the error code and message id of a causing
	 * {@code ConsoleException} for the exception being created, then specify
	 * the second parameter as {@code true}.
	 * 
	 * Note that if {@code false} is specified or the causing throwable is not an
	 * instance of the {@code ConsoleException} type, then this newly created
	 * console exception is then associated with default error code and default
	 * message id.
	 * 
	 * @param e
	 *            the causing throwable being wrapped around
	 * @param keepOriginal
	 *            true if error code and message id are to be carried from
	 *            causing exception, false if otherwise
	 */
	public ConsoleException(Throwable e, boolean keepOriginal)
	{
		// Only with keepOriginal true and a ConsoleException cause are the code and message id
		// carried over; in that case the cause is not linked through initCause.
		if (keepOriginal && e instanceof ConsoleException)
		{
			ConsoleException consoleExc = (ConsoleException) e;
			this.errorCode = consoleExc.getErrorCode();
			this.msgId = consoleExc.getMessageId();
			setNeedRelogin();
		}
		else
		{
			setDefaultError();
			// When the cause is linked, getMessage delegates to it if it implements
			// ErrorCodeException.
			initCause(e);
		}
	}

	private void setNeedRelogin()
	{
		switch (errorCode)
		{
			// error codes that require the user to log in again
			case ErrorCode.INVALID_SESSION:
			case ErrorCode.CONNECT_SERVER_FAIL:
			case ErrorCode.CERTIFICATE_AYTHENTICATION_FAILED:
				needRelogin = true;
				break;
			default:
				needRelogin = false;
		}
	}

	@Override
	public String getMessage()
	{
		return getMessageWithErrorCode();
	}

	@Override
	public String getMessageWithErrorCode()
	{
		Throwable cause = getCause();
		if (cause != null && cause instanceof ErrorCodeException)
			return ((ErrorCodeException) cause).getMessageWithErrorCode();
		// A message id of 0 means no localized message, so the constructor's text is used as it
		// is.
		return isMsgIdUnset() ? super.getMessage() : getMessageString() + " " + getErrorCodeString();

	}

	@Override
	public String getMessageWithoutErrorCode()
	{
		Throwable cause = getCause();
		if (cause != null && cause instanceof ErrorCodeException)
			return ((ErrorCodeException) cause).getMessageWithoutErrorCode();

		String msg = null;
		// Format parameters are applied only when at least one is present; otherwise the plain
		// message for msgId is looked up.
		if (isMsgIdUnset())
			msg = super.getMessage();
		else if (obj != null && obj.length > 0)
			msg = ErrorMsg.getFormattedMessage(msgId, obj);
		else
			msg = ErrorMsg.getMessage(msgId);

		return msg;
	}

	/**
	 * <p>
	 * Returns the string representation of the error message associated with
	 * this console exception. The error message string is the result of calling
	 * the {@link #getMessageWithoutErrorCode()} method.
	 * </p>
	 * 
	 * @return the error message string
	 * @see #getMessageWithoutErrorCode()
	 */
	public String getMessageString()
	{
		return getMessageWithoutErrorCode();
	}
        
        public String getCustomizedMessage() {
        	return customizedMessage;
        }
        
        public void setCustomizedMessage(String customizedMessage) {
        	this.customizedMessage = customizedMessage;
        }

	/**
	 * <p>
	 * Returns the string representation of the error code associated with this
	 * console exception. The returned error code representation is made of
	 * hex (base 16) characters.
	 * </p>
	 * 
	 * @return the error code string
	 */
	public String getErrorCodeString()
	{
		return "[0x" + Integer.toHexString(errorCode) + "]";
	}

	/**
	 * <p>
	 * Sets the error code.
	 * </p>
	 * 
	 * @param errorCode
	 *            the new error code
	 */
	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	/**
	 * <p>
	 * Returns the error code.
	 * </p>
	 * 
	 * @return the error code
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * <p>
	 * Returns the message id.
	 * </p>
	 * 
	 * @return the message id
	 */
	public int getMessageId()
	{
		return msgId;
	}

	/**
	 * <p>
	 * Returns the object array used for message formatting.
	 * </p>
	 * 
	 * @return the object array
	 */
	public Object[] getObjects()
	{
		// A clone is returned so callers cannot change the stored parameters.
		return obj == null ? null : obj.clone();
	}

	/**
	 * <p>
	 * Sets the object array used for message formatting.
	 * </p>
	 * 
	 * @param objects
	 *            the object array to set
	 */
	public void setObjects(Object[] objects)
	{
		this.obj = objects == null ? null : objects.clone();
	}
	
	public boolean needRelogin()
	{
		return needRelogin;
	}
	
	public void setNeedRelogin(boolean isNeeded)
	{
		this.needRelogin = isNeeded;
	}

	private boolean isMsgIdUnset()
	{
		return msgId == 0;
	}

	/**
	 * Also used by the String constructor when its message is empty, so an empty message still
	 * yields a localized default.
	 */
	private void setDefaultError()
	{
		// set default error code
		errorCode = ErrorCode.UNEXPECTED_CONSOLE_ERROR;
		// set default message id
		msgId = 2;
	}
}
