/*
 * A modal dialog that collects a computer name, domain and description for adding a computer to a
 * named group. The constructor lays out the form, centers it and shows it. Because the dialog is
 * modal, setVisible blocks until the dialog closes. isValidate first runs the local field checks
 * and then asks SemComputerHandler whether the computer already belongs to a group; only a null
 * answer lets it pass. The getters return trimmed text, so callers can read them once the
 * constructor has returned.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class AddComputerDlg extends DialogBase {

	/**
	 * The default document is replaced in jbInit by a restricted document with a validator.
	 */
	private JTextField jTFComputerName = new JTextField();

	private JTextField jTFDomain = new JTextField(new RestrictedPlainDocument(
			50), "", 20);

	private JTextField jTFDesc = new JTextField(new RestrictedPlainDocument(
			256), "", 20);

	public AddComputerDlg(String groupName) {
		// The title passed here is replaced right away by the localized "add computer for group"
		// title.
		super(Manager.frame, groupName + "", true);
		super.setTitle(MessageFormat.format(MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"AddComputerDlg.addComputerFor0Msg"),
				new Object[] { groupName }));

		// A failure while building the form is only printed, and the dialog is still centered and
		// shown.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		UIUtilities.centerDlg(this);
		// Modal, so the constructor returns only after the user closes the dialog.
		setVisible(true);

	}

	public String getComputerName() {
		return jTFComputerName.getText().trim();
	}

	public String getDomain() {
		return jTFDomain.getText().trim();
	}

	public String getDescription() {
		return jTFDesc.getText().trim();
	}

	@Override
	protected boolean isValidate() {
		if (!validateData())
			return false;

		try {
			// A null group means the computer is not yet in any group, so adding may proceed. Any
			// group name triggers the conflict dialog and blocks the add.
			String groupName = SemComputerHandler.getGroupFromComputer(
					getComputerName(), getDomain(), -1, true);
			if (groupName == null)
				return true;

			JOptionPane.showMessageDialog(this, MessageFormat.format(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",
									"AddComputerDlg.existingComputerinGroup0Msg"),
					new Object[] { groupName }),
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.client.dlg.clientdialog",
									"AddComputerDlg.computerConflictMsg"),
					JOptionPane.ERROR_MESSAGE);

			return false;
		} catch (ConsoleException e) {
			// A failed lookup blocks adding the computer. When the session has expired, the dialog
			// also closes and the login panel is shown.
			if (e.needRelogin()) {
				dispose();
				Manager.frame.showLoginPanel();
			}
		}
		// Reached only after a ConsoleException. Whether or not a relogin is needed, the add is
		// refused.
		return false;
	}

	private void jbInit() throws Exception {
		// The name field uses a document built with 32, plus this character string as its
		// validator with the flag false.
		RestrictedPlainDocument rpd = new RestrictedPlainDocument(32);
		rpd.setValidator("\\*+=|:;\"?<>,. ", false);
		jTFComputerName.setDocument(rpd);
		// Three rows hold a label in column 0 and a field in column 1. The fields have weightx
		// 1.0, so they take all the extra width. The button panel spans both columns in row 3.
		this.getContentPane().setLayout(new GridBagLayout());

		this.getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"AddComputerDlg.computerNameLabel")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(
				jTFComputerName,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5),
						0, 0));

		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"AddComputerDlg.domainLabel")),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(
				jTFDomain,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5),
						0, 0));

		getContentPane().add(
				new JLabel(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog",
						"AddComputerDlg.descriptionLabel")),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		getContentPane().add(
				jTFDesc,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5),
						0, 0));

		getContentPane().add(
				getButtonPanel(),
				new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0),
						0, 0));
		// Packing gives the dialog its size before the constructor centers it.
		this.pack();
	}

	/**
	 * The checks run in order: name not empty, name not all digits, domain not empty. The first
	 * failure shows an error and returns false. Focus moves to the name field only when it is
	 * empty, and to the domain field when the domain is empty.
	 */
	private boolean validateData() {
		String computerName = getComputerName();
		if (computerName.length() == 0) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"AddComputerDlg.enterAValidComputerNameMsg"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"AddComputerDlg.addComputerMsg"),
							JOptionPane.ERROR_MESSAGE);
			jTFComputerName.requestFocus();
			return false;
		} else {
			// "12345" stays all digits and is rejected. "pc01" stops at 'p' and passes.
			boolean allNumber = true;
			for (int j = 0; j < computerName.length(); j++) {
				char ch = computerName.charAt(j);
				if (ch < '0' || ch > '9') {
					allNumber = false;
					break;
				}
			}
			// you should not have a pure number as computer name
			if (allNumber) {
				JOptionPane
						.showMessageDialog(
								this,
								MessageResources
										.getInstance()
										.getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
												"AddComputerDlg.computerNameCanntbeNumberMsg"),
								MessageResources.getInstance().getString(
										"com.ralrora.scm.console.ui.client.dlg.clientdialog",
										"AddComputerDlg.error"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			}

		}

		String domain = getDomain();
		if (domain.length() == 0) {
			JOptionPane
					.showMessageDialog(
							this,
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"AddComputerDlg.enterDomainNameMsg"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.client.dlg.clientdialog",
											"AddComputerDlg.addComputerMsg"),
							JOptionPane.ERROR_MESSAGE);
			jTFDomain.requestFocus();
			return false;
		}

		return true;
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// The token DialogBase uses to open context help for this dialog.
		return "sesm_client_tree_dialog_add_computer";
	}

}
