/*
 * Immutable pair of a type string and a value string.
 */
package com.ralrora.scm.common.util;

public class TypeValuePair {
	public final String type;
	public final String value;
	
	public TypeValuePair(String type, String value) {
		this.type = type;
		this.value = value;
	}
}
