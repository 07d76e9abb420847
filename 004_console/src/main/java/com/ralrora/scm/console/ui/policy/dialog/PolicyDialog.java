package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.util.DialogBase;

import javax.swing.JFrame;

/**
 * Base for dialogs that edit one policy object; subclasses must support loading an object and
 * switching to read-only.
 */
public abstract class PolicyDialog extends DialogBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Create the policy dialog.
	 *
	 */
    public PolicyDialog(JFrame parent, String title, boolean modal) {
       super(parent, title, modal);
    }

	/**
	 * Set the policy object to be displayed in this dialog.
	 *
	 */
	 public abstract void setObject(AbstractUIObject policy);

	/**
	 * Set this panel to read only.
	 *
	 */
    @Override
	public abstract void setReadOnly(boolean readOnly);
}
