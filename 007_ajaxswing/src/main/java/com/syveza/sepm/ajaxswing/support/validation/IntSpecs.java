/*
 * Integer validation specs that hold min and max bounds, with setters here and getters declared by
 * ValidatableInt. Both bounds start at 0, not the interface defaults.
 */
package com.syveza.sepm.ajaxswing.support.validation;

public class IntSpecs extends ValidationSpecs implements ValidatableInt {
  // ValidatableInt only declares the getters; the setters live here

  private int maxValue;
  private int minValue;

  @Override
  public int getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(int maxValue) {
    this.maxValue = maxValue;
  }

  @Override
  public int getMinValue() {
    return minValue;
  }

  public void setMinValue(int minValue) {
    this.minValue = minValue;
  }

}
