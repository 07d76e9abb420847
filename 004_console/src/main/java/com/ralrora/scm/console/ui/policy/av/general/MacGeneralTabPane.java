package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.MacAvGeneral;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.util.UIUtilities;

import javax.swing.JTabbedPane;

/**
 *
 * This panel holds the Mac general option panels.
 */
public class MacGeneralTabPane extends JTabbedPane implements ContentSensitiveHelpPage {
	
	private static final long serialVersionUID = 1L;
		
	private MacAvGeneral avGeneral;
	private MacNotificationPane notificationPane;
	private AvVirusDefOptions avVirusDefOptions;   
	
	/**
	 * Set MacAvGeneral object
	 * @param avGeneral
	 */
	public void setGeneralObject(MacAvGeneral avGeneral) {
		// Each call rebuilds the notification pane and adds another tab, so it is meant to run
		// once per instance.
		this.avGeneral = avGeneral;		 
		updateValues();
		
	}
	
	/**
	 * Save data to MacAvGeneral object
	 */
	public void save() {
		// save and valuesValid use notificationPane, so setGeneralObject must run before them.
		notificationPane.save();
		
		// Stores the options even when they were created here with defaults, so a previously
		// absent object becomes explicit on save.
		avGeneral.setAvVirusDefOptions(avVirusDefOptions);		
		
	}
	
	public String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
	}
	
	/**
	 * Build the notification tab from the current virus definition options
	 */
	private void updateValues() {
				
		notificationPane = new MacNotificationPane();
		avVirusDefOptions = avGeneral.getAvVirusDefOptions();
		// set the default value if avVirusDefOptions == null		
		if (avVirusDefOptions == null) {
			avVirusDefOptions = new AvVirusDefOptions();
			// Defaults a missing options object to a 30-day warning threshold.
			avVirusDefOptions.setOptWarnAfterDays(30L);
		}		
		notificationPane.setObject(avVirusDefOptions);
		addTab(MessageResources.getInstance().
                getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "GeneralTab.title.notification"),
                UIUtilities.createScrollPaneWithoutBoard(notificationPane));
		
	}
	
	/**
	 * Check if each panel contains valid data
	 * @return boolean
	 */
	public boolean valuesValid() {
		// check if the notification tab contains valid data
		if (!notificationPane.valuesValid())
			return false;
		
		return true;
	}


}
