/*
 * Hosts the external communication settings panel in a modal, resizable dialog owned by the
 * console main frame. The caller loads data through setObject, which hands the object to the panel
 * in location mode. Pressing OK runs isValidate, which validates and saves the panel in one pass.
 * setReadOnly puts an explanatory banner above the panel, switches the panel's controls off
 * through a UI helper and disables OK.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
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

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class ExternalCommunicationDlg extends DialogBase {

	private static final long serialVersionUID = 1L;
	/**
	 * Built during field initialization, before the constructor calls initialize, so the panel and
	 * its tabs already exist when the layout adds them.
	 */
	private ExternalCommunicationPanel mainPane = new ExternalCommunicationPanel();

	/**
	 *  Constructor
	 */
	public ExternalCommunicationDlg(String title) {
		super(Manager.getFrame(), title, true);
		initialize();
		UiUtilities.centerComponent(this);
	}
	
	public String getContentSensitiveHelpToken() {
		return mainPane.getContentSensitiveHelpToken();
	}

	public void setObject(ExternalCommunicationObject myObj,
			TamperProtectionPolicy tamperProtectionPolicy,
			String activeLocId, SemClientGroup semClientGroup) {
		// The final true selects location mode, so the panel gives the private cloud tab
		// activeLocId rather than the group's id.
		mainPane.setObject(myObj, tamperProtectionPolicy, activeLocId, semClientGroup, true);
	}

	public void setBackgroundObject(AutoLocationObject autoLocObj, String locId) {
	}

	/**
	 * to decide whether the dialog could be resized.
	 */
	@Override
	public boolean isResizable() {
		return true;
	}

	/**
	 * To set this dialog to read only mode. 
	 */
	@Override
	public void setReadOnly(boolean isInherit) {
		// The banner text depends on isInherit: inherited settings get one message and a read-only
		// group gets another.
		JPanel panel = getReadOnlyTitlePane(isInherit);
		getContentPane().add(panel, BorderLayout.NORTH);
		
		UIUtilities.setContainerStatus(mainPane, false);
		
		// OK is disabled so no change can be committed, and its tooltip tells the user why.
		jBOk.setEnabled(false);
		jBOk.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "CommunicationDlg.theGroupSettingsAreInheritedYouCannotChangeThem"));
		
		// Repack so the dialog grows to fit the banner added at the north edge.
		pack();
	}
	
	/**
	 * to validate the settings
	 */
	@Override
	protected boolean isValidate() {
		// Validation also saves. The panel saves each tab as that tab passes and returns false at
		// the first tab that fails, so tabs saved before that point are already written to the
		// object.
		return mainPane.saveChanges();
	}
	
	/**
	 * To initialize the dialog.
	 */
	private void initialize() {
		getContentPane().setLayout(new BorderLayout());
		
		getContentPane().add(mainPane, BorderLayout.CENTER);
		// The panel sits in a borderless scroll pane so its content stays reachable when the
		// resizable dialog is made small.
		getContentPane().add(UIUtilities.createScrollPaneWithoutBoard(mainPane), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		pack();
	}
	
	/**
	 * To return read-only title in a panel.
	 */
	private JPanel getReadOnlyTitlePane(boolean isInherit) {
		String desc;
		if (isInherit){
			desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "CommunicationDlg.theCommunicationsettingsAreInheritedNoModificationIsAllowed");
		}else{
			desc = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "CommunicationDlg.theGroupIsReadOnlyNoModificationIsAllowed");
		}
		
		JPanel pane = new JPanel (new BorderLayout());
		DescriptionTextArea descArea = new DescriptionTextArea(true);
		descArea.setText(desc);
		pane.add(descArea);
		descArea.setBorder (BorderFactory.createEmptyBorder(3, 4, 5, 4) );
		
		return pane;
	}

}
