package com.ralrora.scm.common.configobject;

/**
 * Both getters return the wrapper Boolean, so callers must allow for null.
 */
public interface EnabledObject {
	/**
	 * Gets the OptEnable object associated.
	 * @return
	 */
	Boolean getOptEnable();

	/**
	 * Gets the current object default enable value.
	 * @return
	 */
	Boolean getDefEnable();

	/**
	 * Sets the OptEnable value.
	 */
	void setOptEnable(Boolean value);
}
