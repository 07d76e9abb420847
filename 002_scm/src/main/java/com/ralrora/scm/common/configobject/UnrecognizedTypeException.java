/*
 * A ValidationException subtype that carries only a message.
 */
package com.ralrora.scm.common.configobject;

public class UnrecognizedTypeException extends ValidationException {

	private static final long serialVersionUID = 1L;

	public UnrecognizedTypeException(String message) {
		super(message);
  	}
}
