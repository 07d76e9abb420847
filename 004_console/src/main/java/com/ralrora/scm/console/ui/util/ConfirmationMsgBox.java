package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * @brief Show confirmation message box with a "Don't show this again" check box
 */
public class ConfirmationMsgBox {
	/**
	 * One option pane is reused, so the selection stays readable through getOptionValue() after
	 * the dialog closes.
	 */
	NarrowOptionPane optionPane = new NarrowOptionPane();
	JCheckBox checkBox = new JCheckBox();
	Component parent = null;
	String title = null;

	public ConfirmationMsgBox(java.awt.Component parent, String title) {
		this.parent = parent;
		this.title = title;
	}

	public ConfirmationMsgBox(String title) {
		// With no parent given, the dialog is centred on the main frame from Manager.
		this.parent = Manager.getFrame();
		this.title = title;
	}

	public JOptionPane getOptionPane() {
		return this.optionPane;
	}

	public JCheckBox getCheckBox() {
		return this.checkBox;
	}

	/**
	 * @return value of selected option by user
	 */
	public int getOptionValue() {
		// Returns -1 when the pane has no Integer value, for example when the dialog was closed
		// without pressing a button.
		int retValue = -1;

		Object value = optionPane.getValue();
		if (value != null && value instanceof Integer) {
			retValue = (Integer) value;
		}

		return retValue;
	}

	/**
	 * @return true value if use have clicked on YES_OPTION button
	 */
	public boolean isOptionOK() {
		int value = getOptionValue();
		return (value == JOptionPane.YES_OPTION);
	}

	/**
	 * @return true value if check box is selected
	 */
	public boolean isChecked() {
		return checkBox.isSelected();
	}

	/**
	 * Initialize data for the Confirmation message box
	 * 
	 * @param msg
	 *            (String) message that will be shown
	 * @param maxCharactersPerLineCount
	 *            (Int) max character per line for JOptionPane
	 * @return none
	 */
	public void init(String msg, int maxCharactersPerLineCount) {
		// The check box is added to the message array, so it shows under the text inside the same
		// dialog.
		checkBox.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil",
				"ConfirmationMsgBox.ckbox.donotShowThis"));

		Object[] objs = new Object[] { msg, checkBox };

		optionPane.setMaxCharactersPerLineCount(maxCharactersPerLineCount);
		optionPane.setMessage(objs);
		optionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Display message box
	 * 
	 * @return none
	 */
	public void show() {
		// Blocks until the user closes the dialog, because dialogs from createDialog are modal.
		JDialog dlg = optionPane.createDialog(parent, title);

		dlg.setVisible(true);
	}
}
