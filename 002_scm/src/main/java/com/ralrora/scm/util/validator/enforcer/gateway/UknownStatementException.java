package com.ralrora.scm.util.validator.enforcer.gateway;

/**
 * 
 * Exception is thrown, if {@link AllowOtherProtocolsFilter} 
 * contains unknown statement (i.e. punch, deny).
 * 
 * 
 */
public class UknownStatementException extends InvalidAllowOtherProtocolsFilterException {
	private static final long serialVersionUID = 1L;

	/** Statement string. */
	private String statement;
	
	/**
	 * Constructs the instance of the UknownStatementException
	 * with the given message.
	 * 
	 * @param msg
	 * 		message of the exception
	 */
	public UknownStatementException(String msg) {
		// This constructor leaves statement null, so getStatement() then returns null.
		super(msg);
	}

	/**
	 * Constructs the instance of the UknownStatementException
	 * with the given statement.
	 * 
	 * @param msg
	 * 		message of the exception
	 * @param statement
	 * 		statement
	 */
	public UknownStatementException(String msg, String statement) {
		super(msg);
		// FilterStatement passes the lowercased keyword here, or "" when the statement was null.
		this.statement = statement;
	}

	/**
	 * Returns the statement.
	 * 
	 * @return
	 * 		statement
	 */
	public String getStatement() {
		return statement;
	}

}
