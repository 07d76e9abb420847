/*
 * A modal dialog that hosts an ExternalCommunicationPanel above the button bar provided by
 * DialogBase. setObject passes the data straight to the panel. isValidate hands accepting the
 * dialog to the panel's saveChanges, so the dialog closes with OK only when every sub-panel
 * validates. setReadOnly adds a colored banner, disables the panel and OK, and re-packs. The help
 * token comes from whichever tab is currently selected.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AutoLocationObject;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ExternalCommunicationDlg extends DialogBase {
	private static final long serialVersionUID = 1L;

	public static int DIALOG_WIDTH = 500;

	/**
	 * Created when the field is initialized, before the constructor body runs, so initialize can
	 * add it to the content pane.
	 */
	private ExternalCommunicationPanel mainPane = new ExternalCommunicationPanel();

	public ExternalCommunicationDlg(String sTitle){
		super(Manager.getFrame(),sTitle,true);
		initialize();
		
		UiUtilities.centerComponent(this);
	}

	protected String getContentSensitiveHelpToken(){
		return mainPane.getContentSensitiveHelpToken();
	}

	public void setObject(ExternalCommunicationObject myObj, TamperProtectionPolicy tamperProtectionPolicy, String locationId) {
		mainPane.setObject(myObj, tamperProtectionPolicy, locationId);
	}

	public void setBackgroundObject(AutoLocationObject autoObj, String locId) {
	}

	public boolean isResizable() {
		return true;
	}

	/**
	 * isInherit only chooses the banner text; in both cases the panel's controls and OK are
	 * disabled, and OK's tooltip gives the inherited-settings message. pack runs so that the
	 * window grows to fit the banner added at NORTH.
	 */
	public void setReadOnly(boolean isInherit) {
		JPanel readOnlyTitle = getReadOnlyTitlePane(isInherit);
		getContentPane().add(readOnlyTitle, BorderLayout.NORTH);

		UIUtilities.setContainerStatus(mainPane, false);
		jBOk.setEnabled(false);
		jBOk.setToolTipText(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"CommunicationDlg.theGroupSettingsAreInheritedYouCannotChangeThem"));

		pack();

		return;
	}

	/**
	 * Validation also writes the values: saveChanges saves the sub-panels as it goes and returns
	 * false at the first check that fails.
	 */
	protected boolean isValidate() {
		return mainPane.saveChanges();
	}

	private void initialize() {
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(mainPane, BorderLayout.CENTER);

		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		pack();
	}
	
	/**
	 * Builds the read-only banner. The text is bold and 4 points larger than the default font,
	 * white on a dark reddish brown (RGB 153, 51, 0), with a 3, 4, 5, 4 pixel padding on the top,
	 * left, bottom and right.
	 */
	private JPanel getReadOnlyTitlePane(boolean isInherit) {
		String desc = null;
		if (isInherit) {
			desc = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"CommunicationDlg.theCommunicationsettingsAreInheritedNoModificationIsAllowed");
		} else {
			desc = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"CommunicationDlg.theGroupIsReadOnlyNoModificationIsAllowed");
		}
		JPanel pane = new JPanel(new BorderLayout());

		DescriptionTextArea descArea = new DescriptionTextArea(desc);
		Font curFont = descArea.getFont();
		Font newFont = curFont.deriveFont(Font.BOLD, curFont.getSize() + 4f);
		descArea.setOpaque(true);
		descArea.setFont(newFont);
		descArea.setBackground(new Color(153, 51, 0));
		descArea.setForeground(Color.white);
		pane.add(descArea);
		descArea.setBorder(BorderFactory.createEmptyBorder(3, 4, 5, 4));

		return pane;
	}
}
