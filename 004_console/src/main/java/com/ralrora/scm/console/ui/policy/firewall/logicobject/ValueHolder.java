/*
 * Declares a contract for objects whose single string value can be read and replaced.
 */
package com.ralrora.scm.console.ui.policy.firewall.logicobject;

public interface ValueHolder {
	public String getValue();
	public void setValue(String value);
}
