package com.ralrora.scm.console.ui.policy.common;

import com.ralrora.scm.console.util.ConsoleException;

/**
 * Implementations return a copy of themselves for paste operations.
 */
public interface
		CopitableObject {
	/**
	 * Just copies the object.
	 *
	 * @return the copied object
	 */
	public CopitableObject
			getPastedObject()
			throws ConsoleException;
}
