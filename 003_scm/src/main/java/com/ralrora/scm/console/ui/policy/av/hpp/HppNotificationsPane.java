/*
 * Edits three notification options of an HppNotifications object, each shown as a lock check box
 * paired with a value check box. setObject stores the object and pushes its values into the boxes
 * through updateControls. saveObject copies the boxes back into that same instance, so edits land
 * in whichever object was last given. Options without an explicit value fall back to the object's
 * default fields, except the display alert, which falls back to true. A null object makes both
 * directions return without doing anything.
 */
package com.ralrora.scm.console.ui.policy.av.hpp;

import com.ralrora.scm.common.configobject.schema.HppNotifications;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class HppNotificationsPane extends JPanel implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty object so saveObject has a target before setObject is called; the
	 * constructor does not call updateControls, so the boxes keep their built-in states until
	 * setObject runs.
	 */
	private HppNotifications hppNotifications = new HppNotifications();

	private LockCheckBox displayResultsLock;

	private JCheckBox displayResultsChk;

	private LockCheckBox terminateProcessLock;

	private JCheckBox terminateProcessChk;

	private LockCheckBox stopServiceLock;

	private JCheckBox stopServiceChk;

	/**
	 * Construct the Hpp Notifications
	 */
	public HppNotificationsPane() {
		init();
	}

	/**
	 * Create the default panels and initialize components
	 */
	public void init() {
		// Must run before the layout step, because getDisplayNotificationsControls adds the fields
		// that createControls assigns and would otherwise be handed null components.
		createControls();

		setLayout(new BorderLayout());

		add( getDisplayNotificationsControls(), BorderLayout.WEST );

	}

	public void updateControls() {
		HppNotifications notifications = hppNotifications;

		// Guards against an earlier setObject(null), which leaves the field null; the boxes then
		// keep whatever states they already show.
		if (hppNotifications == null) {
			return;
		}

		// The display alert has no default field to fall back on, so a missing value shows the box
		// checked.
		Boolean enableDisplayResults = (notifications.getDisplayAlert() != null) ? notifications.getDisplayAlert()
				: Boolean.TRUE;
		displayResultsChk.setSelected(enableDisplayResults);

		// Each remaining option prefers its Opt value and otherwise shows its Def value; for
		// example a null getOptPromptStopService with getDefPromptStopService true leaves
		// stopServiceChk checked.
		Boolean enableDisplayLock = (notifications.getOptLockDisplayAlert() != null) ? notifications
				.getOptLockDisplayAlert() : notifications.getDefLockDisplayAlert();
		displayResultsLock.setSelected(enableDisplayLock);

		Boolean enableTerminateProc = (notifications.getOptPromptTerminateProcess() != null) ? notifications
				.getOptPromptTerminateProcess() : notifications.getDefPromptTerminateProcess();
		terminateProcessChk.setSelected(enableTerminateProc);

		Boolean enableTerminateLock = (notifications.getOptLockPromptTerminateProcess() != null) ? notifications
				.getOptLockPromptTerminateProcess() : notifications.getDefLockPromptTerminateProcess();
		terminateProcessLock.setSelected(enableTerminateLock);

		Boolean enableStopService = (notifications.getOptPromptStopService() != null) ? notifications
				.getOptPromptStopService() : notifications.getDefPromptStopService();
		stopServiceChk.setSelected(enableStopService);

		Boolean enableStopServiceLock = (notifications.getOptLockPromptStopService() != null) ? notifications
				.getOptLockPromptStopService() : notifications.getDefLockPromptStopService();
		stopServiceLock.setSelected(enableStopServiceLock);
	}

	public void saveObject() {
		HppNotifications notifications = hppNotifications;

		if (notifications == null) {
			return;
		}

		// Every box is written back as an explicit Opt value, so after a save the Def fallbacks in
		// updateControls no longer apply to these fields; the display alert goes through
		// setDisplayAlert, the same field updateControls reads.
		notifications.setOptLockDisplayAlert(displayResultsLock.isSelected());
		notifications.setDisplayAlert(displayResultsChk.isSelected());

		notifications.setOptLockPromptTerminateProcess(terminateProcessLock.isSelected());
		notifications.setOptPromptTerminateProcess(terminateProcessChk.isSelected());

		notifications.setOptLockPromptStopService(stopServiceLock.isSelected());
		notifications.setOptPromptStopService(stopServiceChk.isSelected());
	}

	private void createControls() {
		// Display Results
		displayResultsLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		// Each lock box shows AvConstants.lockIcon in its selected state.
		displayResultsLock.setSelectedIcon(AvConstants.lockIcon);

		// Verify encounter files - terminate process
		terminateProcessLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		terminateProcessLock.setSelectedIcon(AvConstants.lockIcon);

		// Verify encounter file - stop service
		stopServiceLock = new LockCheckBox(Boolean.FALSE.booleanValue());
		stopServiceLock.setSelectedIcon(AvConstants.lockIcon);

		// check boxes
		displayResultsChk = new JCheckBox( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppNotificationsPane.checkbox.displayResults" ) );
		terminateProcessChk = new JCheckBox( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.hpp.hpp",
				"HppNotificationsPane.checkbox.promptTerminateProcess" ) );
		stopServiceChk = new JCheckBox( MessageResources.getInstance().getString( "com.ralrora.scm.console.ui.policy.av.hpp.hpp", 
				"HppNotificationsPane.checkbox.promptStopService" ) );

	}

	private JPanel getDisplayNotificationsControls() {
		JPanel nPanel = new JPanel( new GridBagLayout() );
		nPanel.setBorder( BorderFactory.createEmptyBorder( 5, 10, 10, 0 ) );

		GridBagConstraints c = new GridBagConstraints();
		// Lays the pairs out in three rows, with the lock box in column 0 and its value box in
		// column 1, each anchored to the top-left of its cell; the lock gets a 10 pixel left inset
		// and the value box 5.
		c.anchor = GridBagConstraints.FIRST_LINE_START;

		// display results
		c.insets = new Insets( 0, 10, 0, 0 );
		c.gridx = 0;
		c.gridy = 0;
		nPanel.add( displayResultsLock, c );
		c.gridx = 1;
		c.gridy = 0;
		c.insets = new Insets( 0, 5, 0, 0 );
		nPanel.add( displayResultsChk, c );

		// terminate process
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets( 0, 10, 0, 0 );
		nPanel.add( terminateProcessLock, c );
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets( 0, 5, 0, 0 );
		nPanel.add( terminateProcessChk, c );

		// stop service
		c.gridx = 0;
		c.gridy = 2;
		c.insets = new Insets( 0, 10, 0, 0 );
		nPanel.add( stopServiceLock, c );
		c.gridx = 1;
		c.gridy = 2;
		c.insets = new Insets( 0, 5, 0, 0 );
		nPanel.add( stopServiceChk, c );

		return nPanel;
	}

	public void setObject(HppNotifications hppNotifications) throws ConsoleException {
		this.hppNotifications = hppNotifications;
		// A null argument is still stored, which turns later updateControls and saveObject calls
		// into no-ops, and the boxes are left as they were.
		if (this.hppNotifications == null) {
			return;
		}
		this.hppNotifications = hppNotifications;
		updateControls();
	}

	public String getContentSensitiveHelpToken() {
		// Fixed token this page reports through ContentSensitiveHelpPage.
		return "sesm_policies_dialog_av_hpp_notifications";
	}
}
