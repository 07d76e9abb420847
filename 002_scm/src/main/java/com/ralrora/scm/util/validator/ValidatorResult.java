package com.ralrora.scm.util.validator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saves the Validator error items form the composite validator. There's one
 * to many relationship between the error key and the values. For example, it
 * may need to record that a {@code HelloWorld} string is not a valid IP address
 * because it's a string, it's not a number.
 * 
 *
 */
public class ValidatorResult {
	/** 
	 * The validation error collection result. This map is used for storing: the 
	 * key is the validated object and the value is a list of validators that 
	 * reported an error for it.
	 */
	private Map<Object, List<Validator>> result = new HashMap<Object, List<Validator>>();
	
	/**
	 * Checks if the validation has error.
	 * 
	 * @return boolean
	 * 		true if has error, false otherwise
	 */
	public boolean hasError() {
		// Only add() fills the map and it rejects nulls, so any entry means at least one reported
		// error.
		return !result.isEmpty();
	}

	/**
	 * Provides the clone of the validation result map.
	 * 
	 * @return Map<Object, List<Validator>>
	 * 		validation reuslt
	 */
	public Map<Object, List<Validator>> getResult() {
		// This is a shallow copy. The lists are the live ones, so changing them changes this
		// result.
		return new HashMap<Object, List<Validator>>(result);
	}
	
	/**
	 * Adds the Validator map itm into the current validator result list.
	 * 
	 * @param key
	 * 		current key of the validator result
	 * @param validator
	 * 		current validator
	 */
	public void add(Object key, Validator validator) {
		if ((key != null) && (validator != null)) {
			List<Validator> validators = result.get(key);
			// An existing list is appended in place and duplicates are kept, so adding the same
			// validator twice lists it twice.
			if (validators == null) {
				validators = new ArrayList<Validator>();
			}
			validators.add(validator);
			result.put(key, validators);
		} else {
			throw new IllegalArgumentException("The parameter cannot be null!");
		}
	}
	
	/**
	 * Adds the Validator list into the current validator result list.
	 * 
	 * @param key
	 * 		current key of the validator result
	 * @param sourceValidators
	 * 		source Validator list
	 */
	public void add(Object key, List<Validator> sourceValidators) {
		if ((key != null) && (sourceValidators != null)) {
			for (Validator validator : sourceValidators) {
				add(key, validator);
			}
		} else {
			throw new IllegalArgumentException("The parameter cannot be null!");
		}
	}
	
	/**
	 * Adds the ValidatorResult into the current validator result list.
	 * 
	 * @param sourceResult
	 * 		source validator result
	 */
	public void add(ValidatorResult sourceResult) {
		if (sourceResult == null) {
			throw new IllegalArgumentException("The parameter cannot be null!");
		}
		
		// Appends each key's validators to any list already held under an equal key.
		for (Object entry : sourceResult.getResult().keySet()) {
			add(entry, sourceResult.getResult().get(entry));
		}
	}
}
