/*
 * Adds min and max dates as strings; the defaults use month/day/year order.
 */
package com.syveza.sepm.ajaxswing.support.validation;

public interface ValidatableDate extends Validatable {
	public static final String DEFUALT_MIN_VALUE = "01/01/0000";
	public static final String DEFUALT_MAX_VALUE = "12/31/9999";

	public String getMaxValue();

	public String getMinValue();
}
