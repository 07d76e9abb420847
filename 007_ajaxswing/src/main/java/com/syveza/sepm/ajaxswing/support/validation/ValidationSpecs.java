package com.syveza.sepm.ajaxswing.support.validation;

/**
 * The fields every kind of validation spec shares. Until a setter is called each one holds the
 * Validatable default: not required, no length limits, the empty mask.
 */
public abstract class ValidationSpecs implements Validatable {

  private String displayName;
  private String errorMessage;
  private boolean required = DEFUALT_REQUIRED;
  private String mask = DEFUALT_MASK;
  private int minLength = DEFUALT_MIN_LENGTH;
  private int maxLength = DEFUALT_MAX_LENGTH;

  @Override
  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  @Override
  public String getErrorMessage() {
    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  @Override
  public boolean isRequired() {
    return required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  @Override
  public String getMask() {
    return mask;
  }

  public void setMask(String mask) {
    this.mask = mask;
  }

  @Override
  public int getMinLength() {
    return minLength;
  }

  public void setMinLength(int minLength) {
    this.minLength = minLength;
  }

  @Override
  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }
}
