package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.CommunicationObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class CommunicationDlg extends DialogBase {
	private static final long serialVersionUID = 1L;

	public static int DIALOG_WIDTH = 500;

	private CommunicationPanel mainPane = new CommunicationPanel();

	public CommunicationDlg(String sTitle) {
		super(Manager.getFrame(), sTitle, true);
		initialize();
		UiUtilities.centerComponent(this);
	}

	/**
	 * Displays Communication Object details in the UI.
	 *
	 * @param myObj
	 *            An object representing the settings for the location.
	 * @param tamperProtectionPolicy
	 *            The tamper protection policy.
	 */
	public void setObject(CommunicationObject myObj, final TamperProtectionPolicy tamperProtectionPolicy) {
		mainPane.setObject(myObj, tamperProtectionPolicy);
		// Packs after loading so the dialog fits content whose size depends on the object.
		pack();
	}
	
	/**
	 * Passes the background automatic location data to the panel.
	 * @param autoObj Automatic location object
	 * @param locId Location id
	 */
	public void setBackgroundObject(AutoLocationObject autoObj, String locId) {
		mainPane.setBackgroundObject(autoObj, locId);
	}

	@Override
	public boolean isResizable() {
		return true;
	}

	@Override
	public void setReadOnly(boolean isInherit) {
		JPanel readOnlyTitle = getReadOnlyTitlePane(isInherit);

		// Each call adds the title pane to NORTH again; with BorderLayout the newest one replaces
		// the previous one.
		getContentPane().add(readOnlyTitle, BorderLayout.NORTH);
		// Disables every control in the main pane and the OK button, so no change can be
		// submitted.
		UIUtilities.setContainerStatus(mainPane, false);
		jBOk.setEnabled(false);

		jBOk.setToolTipText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"CommunicationDlg.theGroupSettingsAreInheritedYouCannotChangeThem"));

		// Packs again so the dialog grows to fit the added title pane.
		pack();

	}

	@Override
	protected boolean isValidate() {
		// OK is accepted only if the panel saves its changes; a false result keeps the dialog
		// open.
		return mainPane.saveChanges();
	}

	private void initialize() {

		// Hide the no-download profile from the list
		mainPane.hideNoDownloadProfile();

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mainPane, BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Returns the read only title pane.
	 * 
	 * @param isInherit whether the settings are inherited
	 * @return the title pane
	 */
	private JPanel getReadOnlyTitlePane(boolean isInherit) {
		// Inherited settings and a read-only group get different messages, but both make the
		// dialog read-only.
		String desc = isInherit ? MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"CommunicationDlg.theCommunicationsettingsAreInheritedNoModificationIsAllowed")
				: MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.dialog.policydialog",
								"CommunicationDlg.theGroupIsReadOnlyNoModificationIsAllowed");

		JPanel pane = new JPanel(new BorderLayout());
		DescriptionTextArea descArea = new DescriptionTextArea(true);
		descArea.setText(desc);
		pane.add(descArea);
		// Padding in pixels: 3 top, 4 left, 5 bottom, 4 right.
		descArea.setBorder(BorderFactory.createEmptyBorder(3, 4, 5, 4));

		return pane;
	}

}
