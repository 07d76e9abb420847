/*
 * Unchecked cast whose target type is inferred from the call site.
 */
package com.ralrora.scm.common.util;

public class Cast {
	@SuppressWarnings("unchecked")
	public static <T> T cast(Object object) {
		return (T) object;
	}
}
