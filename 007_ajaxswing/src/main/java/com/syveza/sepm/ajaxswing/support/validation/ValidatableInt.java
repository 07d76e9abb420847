/*
 * Adds int bounds; the defaults run from -999999999 to 999999999.
 */
package com.syveza.sepm.ajaxswing.support.validation;

public interface ValidatableInt extends Validatable{
  public static final int DEFUALT_MIN_VALUE = -999999999;
  public static final int DEFUALT_MAX_VALUE = 999999999;
    
  public int getMaxValue();
  public int getMinValue();
}
