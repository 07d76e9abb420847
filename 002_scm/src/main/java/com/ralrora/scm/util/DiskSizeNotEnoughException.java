package com.ralrora.scm.util;

/**
 * Thrown to indicate that an disk size (free or total) is not enough for a specific operation or not match.
 *	 
 */
public class DiskSizeNotEnoughException extends Exception {

	/**
	 * Fixed, so serialized instances stay readable while the class is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Constructs an <code>DiskSizeNotEnoughException</code> with the
     * specified detail message.
     *
     * @param   s   the detail message.
     */
    public DiskSizeNotEnoughException(String s) {
	super(s);
    }
}
