/*
 * Builds a three-tab editor for Lotus Notes mail Auto Protect settings and moves values between a
 * LotusNotesAp schema object and per-tab logic objects. setMailApObject stores the schema object,
 * and updateValues hands each pane a logic object built from it. save then asks each pane to save
 * into those objects and copies their schema objects back into the stored LotusNotesAp, so it must
 * not run before setMailApObject.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.LotusNotesAp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApActionsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApMailScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.MailNotificationObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JTabbedPane;

/**
 * This class is used to display the Lotus Notes Auto Protection options. It is
 * a tab panel that has three sub-panes:
 * <ul>
 * <li>Scan Details Pane
 * <li>Actions Pane
 * <li>Notification Pane
 * </ul>
 * 
 */
public class ApLotusNotesPane extends JTabbedPane implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;



	private LotusNotesAp mailAp;
	
	private MailScanDetailsPane scanDetailsPane;
	
	private ApMailScanDetailsObject scanDetailsObj;
	
	private ApActionsObject apActionsObj;
	
	private MailNotificationObject notificationObj;
	
	private ActionsPane actionsPane;
	
	private LotusNotesNotificationPane notificationPane;

	/**
	 * Constructs the Auto Protect Lotus Notes Pane instance.
	 */
	public ApLotusNotesPane() {
		init();
	}

	/**
	 * Needs setMailApObject first, because saveData dereferences mailAp and the logic objects
	 * created from it.
	 */
	public void save() {
		saveData();
	}

	/**
	 * Initializes the GUI.
	 */
	private void init() {
	
		// The scan details pane is built with the fixed argument 3 and the actions pane with
		// false, since this class takes no platform type.
		scanDetailsPane = new MailScanDetailsPane(3);
		this.addTab(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ApWebMailPane.label.scanDetails"),
				UIUtilities.createScrollPaneWithoutBoard(scanDetailsPane));


		actionsPane = new ActionsPane(false);
		this.addTab(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ApFilePane.title.action"),
				UIUtilities.createScrollPaneWithoutBoard(actionsPane));
		

		notificationPane = new LotusNotesNotificationPane();
		this.addTab(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.av.ap.avap",
				"ApFilePane.title.notification"),
				UIUtilities.createScrollPaneWithoutBoard(notificationPane));
	}

	private void updateValues() {
		// Flags start from the schema defaults and are replaced only when the optional values are
		// set. For example, a default enable of true with an optional enable of FALSE gives
		// isEnabled false.
		boolean isLocked = mailAp.getDefLockLotusNotesAp();
		boolean isEnabled = mailAp.getDefEnable();
		
		if (mailAp.getOptLockLotusNotesAp() != null)
			isLocked = mailAp.getOptLockLotusNotesAp().booleanValue();
		if (mailAp.getOptEnable() != null)
			isEnabled = mailAp.getOptEnable().booleanValue();
		scanDetailsObj = new ApMailScanDetailsObject(mailAp.getOptApMailScanDetails(), isLocked, isEnabled);
		scanDetailsPane.setObject(scanDetailsObj);
		
		ApActions apActions = mailAp.getOptApActions();
		
		apActionsObj = new ApActionsObject(apActions);
		// A ConsoleException here does not stop the update, so the notification pane is still
		// filled afterwards.
		try {
			actionsPane.setObject(apActionsObj);
		} catch (ConsoleException e1) {
			// ignored: the actions pane keeps its previous state
		}
		notificationObj = new MailNotificationObject(mailAp.getOptApMailNotifications());
		notificationPane.setObject(notificationObj);

		
	}

	private void saveData() {
		// Each pane saves into its logic object before that object's schema form is copied into
		// mailAp, so the copied form holds the edited values.
		scanDetailsPane.save();
		mailAp.setOptApMailScanDetails(scanDetailsObj.getSchemaObject());		
		
		actionsPane.save();
		mailAp.setOptApActions(apActionsObj.getSchemaObject());
		
		notificationPane.save();
		mailAp.setOptApMailNotifications(notificationObj.getSchemaObject());
		
		// The lock and enable flags are edited on the scan details tab, so they come from
		// scanDetailsObj.
		mailAp.setOptLockLotusNotesAp(scanDetailsObj.isEnableEmailApLocked());
		mailAp.setOptEnable(scanDetailsObj.isEmailApEnabled());
	}
	
	/**
	 * Sets the Lotus Notes Auto Protect object to be reflected. 
	 * 
	 * @param mailAp the LotusNotesAp Auto Protect object to reflect.
	 */
	public void setMailApObject( LotusNotesAp mailAp ) {
		this.mailAp = mailAp;
		updateValues();
	}
	
	public boolean valuesValid() {
	    // Only the notification pane is validated; scan details and actions are not checked here.
	    if (!notificationPane.valuesValid()) {
			return false;
		}
		return true;
	}
	
	@Override
	public String getContentSensitiveHelpToken() {
		// The token follows whichever tab is selected, so the help shown matches the visible
		// sub-pane.
		return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
	}

}
