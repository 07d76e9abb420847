package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.configobject.schema.ApAction;
import com.ralrora.scm.common.configobject.schema.ApActions;
import com.ralrora.scm.common.configobject.schema.DownloadAdvisorOptions;
import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.common.configobject.schema.SecurityRiskGroup;
import com.ralrora.scm.common.configobject.schema.SecurityRiskItem;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.ap.interop.AutoProtectStateManager;
import com.ralrora.scm.console.ui.policy.av.logicobject.ApFileScanDetailsObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import javax.swing.JTabbedPane;

/**
 * This class is used to present the Download Advisor configuration, which
 * consists of three tabs as follows: 1. Download Advisor settings. 2. Action,
 * which provides a user interface to let users change the action for the
 * download risk of the Malware category. 3. Notification message, which
 * provides a user interface to edit the notification message shown on the
 * Agent.
 * 
 * 
 */
public class DownloadProtectionPane extends JTabbedPane implements
    ContentSensitiveHelpPage {

	private static final long serialVersionUID = 1L;

	// Child component used to present right OS level
	private ApDownloadAdvisorPanel downloadAdvisorPanel;
  private DownloadAdvisorNotificationPane notificationPanel;

  // Object returned from UI
  private DownloadAdvisorOptions downloadAdvisorOption;
  private NotificationMessage notificationMsg;

  private AutoProtectStateManager apStateManager;

  // Notification Object used for various states of Detection Notification Pane.
  private DetectionNotificationObject dno;

  // The panel represents a Malware category and two actions.
  private MalwareActionPanel daActionPanel;

  private ApFileScanDetailsObject apFileScanObj;

  // AutoProtect actions from Policy.
  private ApActions apActions;

  /**
   * Constructor for DownloadProtectionPane. The purpose of this panel is to
   * represent the configuration for Download Advisor, which consists of the
   * settings, action and notification message tabs.
   * 
   * @param apStateManager
   */
  public DownloadProtectionPane(AutoProtectStateManager apStateManager) {
    super();

    this.apStateManager = apStateManager;
    init();
  }

  /**
   * Initialize the UI state of current UI component.
   */
  public void init() {
    // Initialize the basic panel of Download Advisor
    downloadAdvisorPanel = new ApDownloadAdvisorPanel(this);
    addTab(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.ap.avap",
        "ApFilePane.title.downloadAdvisorSettings"), UIUtilities
        .createScrollPaneWithoutBoard(downloadAdvisorPanel));

    // Initialize the action panel of Download Advisor
    daActionPanel = new MalwareActionPanel();
    addTab(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.ap.avap",
        "ApFilePane.title.action"), UIUtilities
        .createScrollPaneWithoutBoard(daActionPanel));

    // Initialize the notification panel of Download Advisor
    notificationPanel = new DownloadAdvisorNotificationPane();
    addTab(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.policy.av.ap.avap",
        "ApFilePane.title.notification"), UIUtilities
        .createScrollPaneWithoutBoard(notificationPanel));
  }

  /**
   * Make the changes persistent for notification message.
   * 
   * @throws ConsoleException
   */
  public void saveObject() throws ConsoleException {
    DetectionNotificationObject detectionNotificationObj =
    	notificationPanel.save();

	// Copies the pane state into the options object set by setObject; saveObject called before
	// setObject fails on null.
	downloadAdvisorOption.setOptDisplayNotification(
	    detectionNotificationObj.getDisplayNotification());

	downloadAdvisorOption.setOptLockDisplayNotification(
	    detectionNotificationObj.getLockDisplayNotification());

	// Updates the same NotificationMessage instance that setObject attached to the options, so the
	// content reaches the options object.
	notificationMsg.setOptContent(detectionNotificationObj
			.getNotificationMessage());
	downloadAdvisorOption.setOptNotificationMessage(notificationMsg);

	downloadAdvisorPanel.save();
	daActionPanel.save();

	// Actions are written back only when they were edited, which leaves apActions untouched
	// otherwise.
	if (daActionPanel.isActionsChanged()) {
      daActionPanel.updateApActions(apActions);
    }

  }

  /**
   * Setup all tabs from the given config objects.
   * 
   * @param downloadAdvisorOpt
   * @param fileScanObj
   * @param apActions
   */
  public void setObject(DownloadAdvisorOptions downloadAdvisorOpt,
      ApFileScanDetailsObject fileScanObj, ApActions apActions) {
    downloadAdvisorOption = downloadAdvisorOpt;
    apFileScanObj = fileScanObj;

    // Set the object for the basic page
    downloadAdvisorPanel.setApStateManager(apStateManager);
    downloadAdvisorPanel.setObject(downloadAdvisorOption, apFileScanObj);

    // Set the object for the action page
    daActionPanel.setDaObject(downloadAdvisorOption);
    this.apActions = apActions;

    //Get the Download Action if required.
    ApAction downloadActions = getDownloadAction(apActions);
    daActionPanel.setObject(downloadActions);

    // Set the object for the notification page
    Boolean display = downloadAdvisorOption.getOptDisplayNotification();

    // A missing option value falls back to its default for the display and lock settings.
    if (display == null) {
      display = downloadAdvisorOption.getDefDisplayNotification();
    }
    Boolean lock = downloadAdvisorOption.getOptLockDisplayNotification();

    if (lock == null) {
      lock = downloadAdvisorOption.getDefLockDisplayNotification();
    }

    notificationMsg = downloadAdvisorOption.getOptNotificationMessage();

    // A NotificationMessage is created and attached when missing, so saveObject always has one to
    // fill in.
    if (notificationMsg == null) {
      notificationMsg = new NotificationMessage();
      downloadAdvisorOption.setOptNotificationMessage(notificationMsg);
    }
    String notificationMessage = "";
    // Always non-null after the step above; a null content becomes an empty string, which keeps
    // the pane's default text.
    if (downloadAdvisorOption.getOptNotificationMessage() != null) {
      String message = downloadAdvisorOption.getOptNotificationMessage()
          .getOptContent();

      if (message != null) {
        notificationMessage = message;
      }
    }
    dno = new DetectionNotificationObject(lock, display, notificationMessage);
    notificationPanel.setObject(dno, downloadAdvisorOption);
  }

  /**
   * Get the download action.
   * 
   * @param apActions
   * @return the download action of the Malware group, or null if not found
   */
  private ApAction getDownloadAction(ApActions apActions) {
	// Accepts either the numeric or the named key for the group and the item; the first match
	// wins, and null means no such action.
	for(int i = 0; i < apActions.getSecurityRiskGroupCount(); i++) {
	  SecurityRiskGroup group = apActions.getSecurityRiskGroup(i);
	  String groupKey = group.getName();

      if("1".equals(groupKey) ||
    	  "Malware".equals(groupKey)) {
        for(int j = 0; j < group.getSecurityRiskItemCount(); j++) {
          SecurityRiskItem risk = group.getSecurityRiskItem(j);
          String riskKey = risk.getName();

          if("1:18".equals(riskKey) ||
        	  "DownloadAction".equals(riskKey)) {
            ApAction downloadAction = risk.getOptApAction();

            return downloadAction;
          }
        }
      }
    }

    return null;
  }

  /**
   * Returns this object's content sensitive help token.
   * 
   * @return The content sensitive help token string.
   */
  public String getContentSensitiveHelpToken() {
    return HelpUtil.getContentSensitiveHelpToken(getSelectedComponent());
  }

  /**
   * Verify whether it is valid to exit for Download Advisor.
   * 
   * @return true if the values are valid
   */
  public boolean valuesValid() {
    // Valid custom message.
    if (!notificationPanel.valuesValid()) {
      return false;
    }

    return true;
  }
}
