/*
 * Shows a modal dialog that lists licenses which can be recovered, lets the administrator check
 * some of them, and asks LicenseActivationHandler to recover the chosen ones. initialize fetches
 * the recoverable list and builds the table. It keeps the table's LicenseInformationModel so
 * isValidate can copy the checked rows into recoverableLicenses, and ok then passes that same list
 * to recoverLicenses. Recovery failures are logged and shown in an error box. A ConsoleException
 * that asks for it also sends the main frame back to its login panel.
 */
package com.ralrora.scm.console.ui.admin.iplLicense;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseException;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * This is a dialog that will allow administrators to pick from a list of
 * recoverable licenses (ones that had been deleted from the console).
 */
public class RecoverDeletedLicenseDialog extends DialogBase {

	private static final long serialVersionUID = 1L;

	private final static MessageResources MSGRES = MessageResources
			.getInstance();

	/**
	 * Resource bundle name under which every text key of this dialog is looked up.
	 */
	private final static String ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";

	/**
	 * Licenses chosen by the user; null until isValidate or setRecoverableLicenses stores a list.
	 */
	private ArrayList<ElsLicenseObject> recoverableLicenses = null;

	/**
	 * Model of the table built in initialize; isValidate reads the checked rows from it, so it is
	 * null before initialize runs.
	 */
	private LicenseInformationModel licenseModel = null;

	private DescriptionTextArea desc = new DescriptionTextArea(MSGRES
			.getString(ADMINDIALOG,
					"RecoverDeletedLicenseDialog.description"));

	/**
	 * The dialog is modal and setVisible(true) is the last step, so the constructor does not
	 * return until the dialog is closed.
	 */
	public RecoverDeletedLicenseDialog() {
		super(Manager.getFrame(), "", true);
		String title = MSGRES.getString(ADMINDIALOG,
				"RecoverDeletedLicenseDialog.title");
		super.setTitle(title);
		initialize();
		// pack runs before centering so that centerComponent works with the dialog's final size.
		pack();
		UiUtilities.centerComponent(this);
		setVisible(true);
	}

	@Override
	protected boolean isValidate() {
		// The local list shadows the field and is stored into it, so ok can later pass the same
		// selection on; an empty selection shows a localized error, logs it and returns false.
		ArrayList<ElsLicenseObject> recoverableLicenses = licenseModel
				.getSelectedLicenses();
		setRecoverableLicenses(recoverableLicenses);
		if (this.getRecoverableLicenses().size() < 1) {

			String msg = MSGRES.getString(ADMINDIALOG,
					"RecoverDeletedLicenseDialog.selectNoLicenseErrorMsg");
			JOptionPane.showMessageDialog(this, IPLLicenseHandler
					.getHyperLinkEditorPane(msg, "", true, 290), MSGRES
					.getString(ADMINDIALOG,
							"IPLInformationPanel.errorTitle"),
					JOptionPane.ERROR_MESSAGE);
			ConsoleLogger.log(msg);
			return false;
		}
		return true;
	}

	private void initialize() {
		String title = MSGRES.getString(ADMINDIALOG,
				"RecoverDeletedLicenseDialog.title");
		JPanel headPanel = UIUtilities.getTopBannerWithLogo(ConsoleMain.class,
				"CDWTopBanner_580.jpg", title, "");

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(
				headPanel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
						0, 0));
		getContentPane().add(
				desc,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(15, 25, 10,
								0), 0, 0));

		// A failed fetch only prints the stack trace; the null left behind is replaced by an empty
		// list, so the table is still built, just with no rows.
		ArrayList<ElsLicenseObject> recoverableLicenses = null;
		try {
			recoverableLicenses = LicenseActivationHandler
					.getRecoverableLicenses();
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		if (recoverableLicenses == null) {
			recoverableLicenses = new ArrayList<ElsLicenseObject>();
		}
		// The OK button is passed to the table builder together with the recovery flow; the cast
		// below assumes the table's model is a LicenseInformationModel.
		JTable table = LicenseActivationHandler.createLicenseInformationTable(
				recoverableLicenses,
				LicenseActivationHandler.LICENSE_FLOW.LICENSE_RECOVERY_LIST, jBOk);
		table.setFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
		licenseModel = ((LicenseInformationModel) table.getModel());
		table
				.setPreferredScrollableViewportSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
		JScrollPane scrollPane = new JScrollPane(table);

		scrollPane
				.setMinimumSize(LicenseActivationWizardDialog.TABLE_DIMENSION);
		getContentPane().add(
				scrollPane,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
						GridBagConstraints.NORTHWEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10,
								10), 0, 0));

		// Row 3 is glue with weighty 1.0, so any extra height goes here and the button panel stays
		// at the bottom.
		getContentPane().add(
				Box.createGlue(),
				new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
						0, 0));

		getContentPane().add(
				getButtonPanel(),
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0,
						GridBagConstraints.SOUTH,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0),
						0, 0));
		// OK starts disabled; apart from this line, the only use of jBOk in this class is the
		// reference handed to the table builder.
		jBOk.setEnabled(false);
		setDlgFont(LicenseActivationWizardDialog.WIZARD_CONTENT_FONT);
	}

	@Override
	protected boolean ok() {
		// Recovery runs only when super.ok() succeeds and uses the list stored by isValidate.
		// Errors are logged and shown rather than rethrown, and the method returns true in every
		// case, including when super.ok() is false or recovery fails.
		if (super.ok()) {
			try {
				LicenseActivationHandler
						.recoverLicenses(getRecoverableLicenses());
			} catch (LicenseException e) {
				ConsoleLogger.log(e);
				JOptionPane
						.showMessageDialog(
								this,
								IPLLicenseHandler.getHyperLinkEditorPane(e
										.getMessage(), "", true, 290),
								MSGRES.getString(ADMINDIALOG,
										"IPLLicenseHandler.error"),
								JOptionPane.ERROR_MESSAGE);
			} catch (ConsoleException e) {
				ConsoleLogger.log(e);
				JOptionPane.showMessageDialog(this, IPLLicenseHandler
						.getHyperLinkEditorPane(e.getMessage(), "", true, 290),
						MSGRES.getString(ADMINDIALOG,
								"IPLLicenseHandler.error"),
						JOptionPane.ERROR_MESSAGE);
				// Only the ConsoleException path can trigger a new login, and only when the
				// exception reports that one is needed.
				if (e.needRelogin()) {
					Manager.getFrame().showLoginPanel();
				}
			}
		}
		return true;
	}

	/**
	 * Only the description area gets the font here; the table receives the same font directly in
	 * initialize.
	 */
	private void setDlgFont(Font font) {
		desc.setFont(font);
	}

	protected String getOkButtonText() {
		return MSGRES.getString(ADMINDIALOG,
				"RecoverDeletedLicenseDialog.jBOk");
	}

	public ArrayList<ElsLicenseObject> getRecoverableLicenses() {
		return recoverableLicenses;
	}

	public void setRecoverableLicenses(
			ArrayList<ElsLicenseObject> recoverableLicenses) {
		this.recoverableLicenses = recoverableLicenses;
	}

	/**
	 * Returns false, so the base dialog is told not to show a help button.
	 */
	protected boolean isHelpButtonShown() {
		return false;
	}
}
