package com.ralrora.scm.util.validator.enforcer.gateway;

/**
 * 
 * Exception is thrown, if {@link AllowOtherProtocolsFilter} have size over 511 characters.
 * 
 *  
 */
public class MaximalFilterSizeExcitedException extends
		InvalidAllowOtherProtocolsFilterException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructs the MaximalFilterSizeExcitedException by the message.
	 * 
	 * @param msg
	 * 		message of the exception
	 */
	public MaximalFilterSizeExcitedException(String msg) {
		// Unlike InvalidStatementParameterException, the message here is readable text with the
		// measured length, not a message id.
		super(msg);
	}
}
