package com.ralrora.scm.util.validator;

import java.util.Arrays;
import java.util.List;

/**
 * Mainly designed for the CompositeValidator. Gives a basic method for setting
 * up property for the CompositeValidator.
 * 
 */
public abstract class BaseValidator implements Validator {
	/** comma separator. */
	private static final String COMMA_SEPARATOR = ",";
	/** flag of stopping at the first error. */
	protected boolean stopAtTheFirstError = false;
	
	/**
	 * Sets the boolean flag of stopping at the first error.
	 * 
	 * @param stopAtTheFirstError
	 * 			boolean of stopping at the first error
	 */
	public void setStopAtTheFirstError(boolean stopAtTheFirstError) {
		// CompositeValidator.validate() reads this flag. The default false runs every child
		// validator.
		this.stopAtTheFirstError = stopAtTheFirstError;
	}
	
	/**
	 * Checks the parameter is not null.
	 * 
	 * @param parameter
	 * 		parameter for the check
	 * @throws IllegalArgumentException
	 * 		If parameter is null then exception will be thrown.
	 */
	protected static void checkNull(String parameter) {
		// This throws an unchecked IllegalArgumentException, so a null input makes isValid throw
		// rather than return false.
		if (parameter == null) {
			throw new IllegalArgumentException("The parameter ipAddress cannot be null!");
		}
	}
	
	/**
	 * Returns the split result of the source string by COMMA_SEPARATOR.
	 * 
	 * @param source
	 * 		source string
	 * @return	List
	 * 		list of string
	 */
	protected static List<String> split(String source) {
		// String.split drops trailing empty strings but keeps leading and inner ones: "a,b," gives
		// [a, b], ",a" gives ["", a], and "" gives [""]. The returned list is fixed-size.
		return Arrays.asList(source.split(COMMA_SEPARATOR));
	}
}
