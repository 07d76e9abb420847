package com.ralrora.scm.util.validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the child validators in the order they were added and merges their results by key. With no
 * children the result has no error.
 */
public class CompositeValidator extends BaseValidator { 
	/**
	 * The validator list.
	 */
	private List<Validator> validators = new ArrayList<Validator>();
	
	/**
	 * Constructs the composite validator.
	 */
	CompositeValidator() {
		
	}
		
	/**
	 * New a CompositeValidator.
	 * 
	 * @return CompositeValidator
	 * 		return a newly created composite validator
	 */
	public static CompositeValidator newInstance() {
		return new CompositeValidator();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.util.validator.Validator#validate()
	 */
	public ValidatorResult validate() {		
		// 1. Create the summary object.
		ValidatorResult result = new ValidatorResult();
		/* 2. for each validator, do the validation and then 
		 * 		add the validation result to the summary object
		 */
		for (Validator v: validators) {
			ValidatorResult tempResult = v.validate();
			// The result is merged before the stop check, so the failing child's errors are still
			// reported. Equal keys from different children share one list.
			result.add(tempResult);
			// if stop on the first error then the loop can be broken.
			if (stopAtTheFirstError && tempResult.hasError()) {
				break;
			}
		}
		
		// 3. Return the summary object.
		return result;
	}

	/**
	 * Adds the validator into the validator list.
	 * 
	 * @param validator
	 * 		Validator
	 */
	public void add(Validator validator) {
		// Null is ignored rather than stored, so validate() never calls through a null entry.
		if (validator != null) {
			validators.add(validator);
		}
	}
	
	/**
	 * Removes the validator from the validator list.
	 * 
	 * @param validator
	 * 		Validator
	 */
	public void remove(Validator validator) {
		if (validator != null) {
			// ArrayList.remove drops only the first equal entry.
			validators.remove(validator);
		}
	}
}
