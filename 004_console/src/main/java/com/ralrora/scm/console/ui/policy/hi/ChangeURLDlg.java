/*
 * Shows a dialog that lets the user edit the Host Integrity update URL held by a
 * HiOnlineUpdateObject. The constructor builds the form from the object's current URL, centres the
 * dialog and makes it visible. isValidate rejects blank input and any text that does not parse as
 * a URL with a non-empty file part. commit writes the text back to the object and saves the
 * schedule, reporting any ConsoleException to the user.
 */
package com.ralrora.scm.console.ui.policy.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.HiOnlineUpdateObject;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Simple dialog box to change the Host Integrity Update URL.
 * <ul>
 * <li>Accepts a <code>HiOnlineUpdateObject</code> in the constructor.
 * </ul>
 * 
 *  
 */

public class ChangeURLDlg extends DialogBase {
	/**
	 * Sized to 60 columns, which sets the dialog's packed width.
	 */
	private JTextField jTFUrl = new JTextField(60);

	private HiOnlineUpdateObject updateObj = null;

	/**
	 * Creates and shows the dialog for the given update object.
	 */
	public ChangeURLDlg(HiOnlineUpdateObject obj) {
		super(Manager.frame, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.hi.hi",
				"ChangeURLDlg.title.ChangeHITemplateURL"), true);
		// Must be set before initialize(), which reads the current URL from this object.
		updateObj = obj;
		initialize();
		// Runs after initialize() has packed the dialog, so the centring uses its final size.
		UIUtilities.centerDlg(this);
		this.setVisible(true);
	}

	/**
	 * Check validation
	 */
	protected boolean isValidate() {
		// Trimmed, so input made only of spaces counts as empty.
		String urlStr = jTFUrl.getText().trim();
		if (urlStr.length() == 0) {
			JOptionPane.showMessageDialog(this, MessageResources.getInstance()
					.getString(
							"com.ralrora.scm.console.ui.policy.hi.hi",
							"ChangeURLDlg.PleaseEnterAnURL"),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.hi.hi",
									"ChangeURLDlg.title.HostIntegrityTemplates"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		try {
			// A missing or unknown protocol makes the URL constructor throw MalformedURLException,
			// which is handled below.
			URL url = new URL(urlStr);
			// The file should not be empty
			if (url.getFile().length() == 0)
				throw new MalformedURLException();

		} catch (MalformedURLException e) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.policy.hi.hi",
									"ChangeURLDlg.WrongURLFormat"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.hi.hi",
											"ChangeURLDlg.title.HostIntegrityTemplates"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	protected void commit() {
		try {
			// The object's URL is changed before the save, so it keeps the new value even if the
			// save then fails.
			updateObj.setUpdateUrl(jTFUrl.getText());
			updateObj.saveOnlineUpdateSchedule();
		} catch (ConsoleException e) {
			JOptionPane.showMessageDialog(Manager.frame, e.getMessage(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.hi.hi",
							"ChangeURLDlg.title.Error"),
					JOptionPane.ERROR_MESSAGE);

			// After the error is shown, the console returns to the login panel when the exception
			// reports that the session must be logged in again.
			if (e.needRelogin())
				Manager.frame.showLoginPanel();
		}

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		jTFUrl.setText(updateObj.getUpdateUrl());

		// One column, three rows: label, URL field, buttons.
		this.getContentPane().setLayout(new java.awt.GridBagLayout());
		this.getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.hi.hi",
						"ChangeURLDlg.label.Enter")),
				new java.awt.GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						java.awt.GridBagConstraints.WEST,
						java.awt.GridBagConstraints.NONE, new Insets(20, 20, 0,
								20), 0, 0));
		// Weight 1.0 with horizontal fill makes the field take the full dialog width.
		this.getContentPane().add(
				jTFUrl,
				new java.awt.GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						java.awt.GridBagConstraints.CENTER,
						java.awt.GridBagConstraints.HORIZONTAL, new Insets(5,
								20, 0, 20), 0, 0));
		this.getContentPane().add(
				this.getButtonPanel(),
				new java.awt.GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
						java.awt.GridBagConstraints.CENTER,
						java.awt.GridBagConstraints.HORIZONTAL, new Insets(30,
								20, 10, 20), 0, 0));
		this.pack();
	}

}
