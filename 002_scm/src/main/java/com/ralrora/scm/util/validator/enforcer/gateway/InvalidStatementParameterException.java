package com.ralrora.scm.util.validator.enforcer.gateway;

/**
 * 
 * Exception is thrown, if parameter of the statement (i.e. 0x080! or 224.0.0) 
 * is invalid. The message is the message id of the sub-type of an error.
 * 
 *  Sub-types of the error:
 *  {@link FilterStatement#MULTICAST_RANGE_LOWER_BORDER_MISSING}
 *  {@link FilterStatement#MULTICAST_RANGE_UPPER_BORDER_MISSING}
 *  {@link FilterStatement#MULTICAST_RANGE_BORDER_INCORRECT}
 *  {@link FilterStatement#MULTICAST_RANGE_MISSING}
 *  {@link FilterStatement#PROTOCOL_RANGE_BORDER_INCORRECT}
 *  {@link FilterStatement#PROTOCOL_RANGE_MISSING}
 *  
 */
public class InvalidStatementParameterException extends InvalidAllowOtherProtocolsFilterException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs the instance of the InvalidStatementParameterException.
	 * 
	 * @param msg
	 * 		message of the exception
	 */
	public InvalidStatementParameterException(String msg) {
		// FilterStatement also throws this with MISSING_PARAMETER, the two NUMBER_OF_PARTS ids,
		// and PROTOCOL_RANGE_LOWER_BORDER_MISSING or PROTOCOL_RANGE_UPPER_BORDER_MISSING.
		super(msg);
	}
}
