/*
 * Builds a tabbed editor for the general antivirus settings of a policy, choosing its tabs by the
 * platform type given to the constructor. setGeneralObject must run first: it builds every pane,
 * fills it from an AvGeneral and adds the tabs. setReadOnly, save and valuesValid all use those
 * panes. save writes the edits back into the AvGeneral held since that call.
 */
package com.ralrora.scm.console.ui.policy.av.general;

import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.logicobject.GeneralInfoObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.LogHandlingObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.HierarchyListenerImpl;

import javax.swing.JTabbedPane;

public class GeneralTabPane extends JTabbedPane implements ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;
	private GeneralInfoPane generalInfoPane;
	private LogHandlingPane logHandlingPane;
	private AvGeneral avGeneral;
	private GeneralInfoObject generalInfoObj;
	private LogHandlingObject logHandlingObj;
	private NotificationPane notificationPane;
	private CommonImagePane commonImagePane ;
	private SharedInsightCachePane sharedInsightCachePane;
        AvVirusDefOptions avVirusDefOptions;
        /**
         * Read only in updateValues, so setPolicyIsNonShared must be called before
         * setGeneralObject for the notification pane to see it.
         */
        private boolean isPolicyNonShared;
        /**
         * Selects the tabs in updateValues: 1 adds all five and 3 adds only log handling. Any
         * other value adds no tabs, though every pane is still built.
         */
        private int platformType = 1;
        
        public GeneralTabPane(int platformType)
        {
            this.platformType = platformType;
        }
        
        public void setPolicyIsNonShared( boolean isPolicyNonShared ) {
            this.isPolicyNonShared = isPolicyNonShared;
        }
        
        /**
         * Only the log handling pane is switched, and it is null until setGeneralObject has run.
         */
        public void setReadOnly() {
             logHandlingPane.setReadOnly();
        }
                
	/**
	 * A null argument is replaced by an empty AvGeneral, so save always has a target to write
	 * into.
	 */
	public void setGeneralObject( AvGeneral avGeneral ){
                if ( avGeneral == null )
                {
                    avGeneral = new AvGeneral();
                }
		this.avGeneral = avGeneral;
		updateValues();
	}

	/**
	 * Each pane first writes its widgets into the logic objects, and only then are their schema
	 * objects copied into avGeneral; reversed, the pre-edit values would be stored. avGeneral gets
	 * non-null virus definition options even if it had none.
	 */
	public void save() {
		generalInfoPane.save();
		logHandlingPane.save();
		notificationPane.save();
		commonImagePane.save();
		sharedInsightCachePane.save();
		avGeneral.setGeneralInfo(generalInfoObj.getSchemaObject());
		avGeneral.setLogHandling(logHandlingObj.getSchemaObject());
                avGeneral.setAvVirusDefOptions(avVirusDefOptions);
	}

	/**
	 * Passes the selected tab's component, which is the scroll pane wrapping a pane, not the pane
	 * itself.
	 */
	public String getContentSensitiveHelpToken() {
		return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
	}

	private void updateValues() {
		generalInfoPane = new GeneralInfoPane();
		logHandlingPane = new LogHandlingPane(platformType);
		notificationPane = new NotificationPane();
		commonImagePane = new CommonImagePane();
		sharedInsightCachePane = new SharedInsightCachePane();
		// The general info, notification, common image and shared insight cache panes all edit
		// this one object, so their saves reach avGeneral through it.
		generalInfoObj = new GeneralInfoObject(avGeneral.getGeneralInfo());
		generalInfoPane.setObject(generalInfoObj);
		logHandlingObj = new LogHandlingObject(avGeneral.getLogHandling());
		logHandlingPane.setObject(logHandlingObj);
               // A missing options object is replaced here, so neither the notification pane nor
               // save receives null.
               avVirusDefOptions = avGeneral.getAvVirusDefOptions();
               if ( avVirusDefOptions == null )
                   avVirusDefOptions = new AvVirusDefOptions();
               notificationPane.setPolicyIsNonShared( isPolicyNonShared );
		notificationPane.setObject(generalInfoObj, this.avVirusDefOptions);
		commonImagePane.setObject(generalInfoObj);
		sharedInsightCachePane.setObject(generalInfoObj);
		if(1 == platformType) {
		    addTab(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "GeneralTab.title.general"), 
			UIUtilities.createScrollPaneWithoutBoard(generalInfoPane));
		    addTab(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "GeneralTab.title.logHandling"), 
			UIUtilities.createScrollPaneWithoutBoard(logHandlingPane));
		    addTab(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "GeneralTab.title.notification"), 
			UIUtilities.createScrollPaneWithoutBoard(notificationPane));

		    addTab(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "GeneralTab.title.commonImage"), 
			UIUtilities.createScrollPaneWithoutBoard(commonImagePane));
		    addTab(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "GeneralTab.title.sharedInsightCache"), 
			UIUtilities.createScrollPaneWithoutBoard(sharedInsightCachePane));
		    commonImagePane.addHierarchyListener(new HierarchyListenerImpl());
		    sharedInsightCachePane.addHierarchyListener(new HierarchyListenerImpl());
		}
		else if(3 == platformType) {

		    addTab(
			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.general.avgeneral", "GeneralTab.title.logHandling"), 
			UIUtilities.createScrollPaneWithoutBoard(logHandlingPane));
		}
	}
        
        /**
         * Checks the notification pane, then the shared insight cache pane, and stops at the first
         * failure. Both panes exist on every platform type, even when their tabs are not shown.
         */
        public boolean valuesValid() {
            if (! notificationPane.valuesValid())
                return false;
            if (! sharedInsightCachePane.valuesValid())
                return false;
            
            return true;
        }	
	
}
