/*
 * Receives the enabled and locked flags whenever the configuration pane changes either.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

public interface BASHStateChangedListener {
	public void bashStateChanged(boolean bashEnabled, boolean bashLocked);
}
