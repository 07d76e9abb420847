/*
 * Adds float bounds; the defaults run from minus to plus one billion.
 */
package com.syveza.sepm.ajaxswing.support.validation;

public interface ValidatableFloat extends Validatable {
	public static final float DEFUALT_MIN_VALUE = -1000000000;
	public static final float DEFUALT_MAX_VALUE = 1000000000;

	public float getMaxValue();

	public float getMinValue();

}
