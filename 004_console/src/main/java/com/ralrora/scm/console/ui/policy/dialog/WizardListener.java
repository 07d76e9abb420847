/*
 * Callbacks that enable or disable a wizard's next, previous and cancel buttons.
 */
package com.ralrora.scm.console.ui.policy.dialog;

public interface WizardListener {
	void enableNextBtn(boolean enable);
	void enablePreviousBtn(boolean enable);
	void enableCancelBtn(boolean enable);
}
