package com.ralrora.scm.util.validator;

/**
 * All the subclasses of the Validator interface should implement the method
 * {@code validate}\. And should define what should be checked and how to check.
 * 
 *
 */
public interface Validator {	
	/**
	 * Checks the validation of the target and returns the validation result.
	 * 
	 * @return ValidatorResult
	 * 		summary of the validation
	 */
	public abstract ValidatorResult validate();
}
