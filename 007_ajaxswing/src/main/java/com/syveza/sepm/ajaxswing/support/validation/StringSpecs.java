package com.syveza.sepm.ajaxswing.support.validation;

/**
 * String validation specs that add nothing to ValidationSpecs.
 */
public class StringSpecs extends ValidationSpecs implements
        ValidatableString {
}
