/*
 * Read-only contract for a component's validation rules: display name, error message, required
 * flag, input mask and length bounds. Its constants give default values and mask keywords.
 * ComponentUtils stores an instance of it on a component's client property.
 */
package com.syveza.sepm.ajaxswing.support.validation;

public interface Validatable {
	public static final boolean DEFUALT_REQUIRED = false;
	public static final int DEFUALT_MIN_LENGTH = -1;
	public static final int DEFUALT_MAX_LENGTH = -1;
	public static final String DEFUALT_MASK = "";

	public static final String MASK_EMAIL = "email";
	public static final String MASK_TELEPHONE = "tel";
	public static final String MASK_ZIP_CODE = "zip";
	public static final String MASK_MONEY = "money";
	public static final String MASK_CREDIT_CARD = "creditcard";
	public static final String MASK_POSTAL_ZIP = "postalzip";
	public static final String MASK_POSTAL_CODE = "pc";

	public String getDisplayName();

	public String getErrorMessage();

	public boolean isRequired();

	public String getMask();

	public int getMinLength();

	public int getMaxLength();

}
