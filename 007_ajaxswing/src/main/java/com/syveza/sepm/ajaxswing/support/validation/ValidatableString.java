/*
 * Validatable subtype for strings; it declares no members of its own.
 */
package com.syveza.sepm.ajaxswing.support.validation;

public interface ValidatableString extends Validatable {
}
