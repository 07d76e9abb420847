package com.ralrora.scm.util.validator.enforcer.gateway;

/**
 * Base class for exceptions thrown by "Allow Other Protocols Filter" processing.
 *  
 */
public class InvalidAllowOtherProtocolsFilterException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs the instance of the InvalidAllowOtherProtocolsFilterException
	 * with the specified message.
	 * 
	 * @param msg 
	 * 		specified message
	 */ 
	public InvalidAllowOtherProtocolsFilterException(String msg) {
		// This is the checked base type. Catching it also catches statement, size and
		// unknown-statement failures.
		super(msg);
	}
}
