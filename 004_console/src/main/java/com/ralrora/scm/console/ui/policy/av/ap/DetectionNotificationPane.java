/*
 * Swing panel that edits one detection notification setting: a lock checkbox, a "display message"
 * checkbox and a wrapped message text area. Each constructor builds the widgets once through
 * getContentPane, with labels, layout and default text chosen by the pane type. setObject copies a
 * DetectionNotificationObject into the widgets, and save writes them back into that same object
 * and returns it. For every pane type except DOWNLOAD_ADVISOR, NotificationConverter converts the
 * message with mode 1 when showing it and mode 0 when saving it. valuesValid rejects an enabled
 * empty message, a "~" character or a message that fails the converter's length check.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.DetectionNotificationObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NotificationConverter;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This panel contains controls for configuring detection notification for APS/DS/ADS.
 */
public class DetectionNotificationPane extends AvTemplatePane
    implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;

	/**
   * It is used to determine the type of pane to build up.
   * 
   */
  public static enum PaneType {
    /**
     * ADMIN_SCAN hides the lock checkbox. DOWNLOAD_ADVISOR changes the description, checkbox label
     * and default text, adds an extra label, skips the "~" check and stores the message without
     * conversion. REALTIME is what the no-argument constructor uses.
     */
    ADMIN_SCAN, REALTIME, DOWNLOAD_ADVISOR
  };

  /**
   * Shown as is for DOWNLOAD_ADVISOR; DB_DEFAULT_MSG and MAC_DEFAULT_NOTIFICATION_MSG are passed
   * through convertNotificationFormat(1, ...) before display.
   */
  private static final String DA_DEFAULT_MSG =
      MessageResources.getInstance().getString("com.ralrora.scm.util.template.template",
          "$$I18N.PolicyTmpl.DaNotificationMessage$$");
  private static final String DB_DEFAULT_MSG =
      MessageResources.getInstance().getString("com.ralrora.scm.util.template.template",
      "$$I18N.PolicyTmpl.AvNotificationMessage$$");
  private static final String MAC_DEFAULT_NOTIFICATION_MSG =
      MessageResources.getInstance().getString("com.ralrora.scm.util.template.template",
      "$$I18N.PolicyTmpl.MacAvNotificationMessage$$");

  private static final int MSG_TXT_AREA_ROW_CNT = 9;

  private static final String TITLE = MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.policy.av.ap.avap",
      "DetectionNotificationPane.label.detection");
  private static final String DESC = MessageResources.getInstance().getString(
      "com.ralrora.scm.console.ui.policy.av.ap.avap",
      "DetectionNotificationPane.label.detectionDesc");
  private static final String LBL_NOTI_CHKBOX = MessageResources.getInstance()
      .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
          "DetectionNotificationPane.checkbox.displayNotificationMsg");
  private static final String DA_DESC = MessageResources.getInstance()
      .getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
          "DetectionNotificationPane.label.detectionDADesc");
  private static final String LBL_CUSTOMADMIN_DESC = MessageResources
      .getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
          "DetectionNotificationPane.label.customAdminMsgDesc");
  private static final String LBL_DA_NOTI_CHKBOX = MessageResources
      .getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap",
          "DetectionNotificationPane.checkbox.displayDANotificationMsg");

  /**
   * Built lazily by getContentPane, which both constructors call, so every widget field below
   * exists once construction ends.
   */
  private JPanel contentPane;
  /**
   * Its selection is saved as the lock flag. It is hidden for ADMIN_SCAN panes and for Mac
   * notifications.
   */
  private LockCheckBox lockDisplayMsgChk;
  
  private JCheckBox displayMsgChk;
  private JTextArea msgTxtArea;
  /**
   * save writes into and returns this instance, so setObject must run before save or valuesValid's
   * caller commits anything.
   */
  private DetectionNotificationObject notificationObj;

  private JPanel lockDisplayPanel;
  private JScrollPane lockDisplayScrollPane;

  private DetectionNotificationPane.PaneType paneType =
      DetectionNotificationPane.PaneType.REALTIME;
  private boolean isMacNotification = false;

  /**
   * Default constructor. Used in APS pane.
   */
  public DetectionNotificationPane() {
    super(TITLE, DESC);

    add(getContentPane());
  }

  /**
   * Cto. Used in ADS pane.
   * 
   * @param paneType
   */
  public DetectionNotificationPane(DetectionNotificationPane.PaneType paneType) {
    super(TITLE,
        ((paneType == DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR)
            ? DA_DESC : DESC));
    // Assigned before getContentPane because the widget construction reads paneType for the label,
    // default text and layout.
    this.paneType = paneType;

    add(getContentPane());
  }

  /**
   * Setup the UI state from the given config object.
   * 
   * @param notificationObj
   */
  public void setObject(DetectionNotificationObject notificationObj) {
    this.notificationObj = notificationObj;
    updatePanel();
  }

  /**
   * Setup the UI state from the given config object, hiding the lock for Mac notifications.
   * 
   * @param notificationObj
   * @param isMacNotification
   */
  public void setObject(DetectionNotificationObject notificationObj,
      boolean isMacNotification) {
    // updatePanelForMac runs after setObject, so it overrides the lock value just loaded from the
    // object. A later save then stores false for the lock.
    this.isMacNotification = isMacNotification;
    setObject(notificationObj);
    updatePanelForMac();
  }

  /**
   * Performs comprehensive checking against the values in the UI.
   * 
   * @param key
   *          A message key.
   * @return true if the values of the UI are valid.
   */
  public boolean valuesValid(String key) {
    // Trimmed, so a message of only spaces counts as empty.
    String notifMsg = msgTxtArea.getText().trim();
    // Emptiness matters only when display is checked; an unchecked box with empty text passes.
    if (displayMsgChk.isSelected() && (notifMsg.length() == 0)) {
      JOptionPane.showMessageDialog(Manager.getFrame(),
          key
              + "\n\n"
              + MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.av.ap.avap",
                  "DetectionNotificationPane.label.msgEmpty"), MessageResources
              .getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.av.ap.avap",
                  "DetectionNotificationPane.label.error"),
          JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // For non-download panes any "~" fails, e.g. "Threat ~found" is rejected with an error dialog.
    if (paneType != DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR) {
      int index = notifMsg.indexOf("~");
      if (index != -1) {
        String msg = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.av.ap.avap",
            "DetectionNotificationPane.msgHasAgentPrefix");
        msg = MessageFormat.format(msg, "~");
        JOptionPane.showMessageDialog(Manager.getFrame(), msg,
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.av.ap.avap",
                "DetectionNotificationPane.label.error"),
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    // The length limit is delegated to NotificationConverter on the trimmed text; it is given this
    // pane and key, and its boolean decides the result.
    if (!NotificationConverter.isConvertedAgentMessageLengthValid(key,
        0, notifMsg, true, this)) {
      return false;
    }

    return true;
  }

  /**
   * Save UI data into a DetectionNotificationObject.
   * 
   * @return the updated notification object
   */
  public DetectionNotificationObject save() {
    notificationObj.setLockDisplayNotification(lockDisplayMsgChk.isSelected());
    notificationObj.setDisplayNotification(displayMsgChk.isSelected());

    // Convert the Custom text to token based format.
    String message = msgTxtArea.getText();
    // Download Advisor text is stored exactly as typed. Other types are converted with mode 0, the
    // reverse of the mode 1 used when displaying. The stored text is untrimmed, unlike the text
    // checked in valuesValid.
    if (paneType != DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR) {
      NotificationConverter converter = new NotificationConverter(0);
      message = converter.convertNotificationFormat(0, message);

    }

    notificationObj.setNotificationMessage(message);

    return notificationObj;
  }

  /**
   * Returns this object's content sensitive help token.
   * 
   * @return The content sensitive help token string.
   */
  public String getContentSensitiveHelpToken() {
    return "sesm_policies_dialog_av_ads_scans_edit_scan_notifications";
  }

  /**
   * Make state of various widget consistent with the values of other widgets. No change if read-only.
   * 
   */
  private void enableAppropriate() {
    displayMsgChk.setFocusPainted(true);

    // With display checked and a read-only shared policy, the method returns early and leaves the
    // text area's enabled state untouched. Otherwise the area is enabled exactly when the display
    // checkbox is selected.
    PrivilegeContext context = DataobjectManager.getInstance()
        .getCurrentPrivilegeContext();
    if (displayMsgChk.isSelected()
        && AdminACLUtils.isSharedPolicyReadOnly(context)) {
      return;
    }
    msgTxtArea.setEnabled(displayMsgChk.isSelected());
  }

  private JPanel getContentPane() {
    // Guarded so repeated calls return the same panel rather than rebuilding widgets and
    // listeners.
    if (contentPane == null) {
      contentPane = new JPanel();

      JPanel pane = new JPanel();
      pane.setLayout(new GridBagLayout());

      lockDisplayMsgChk = new LockCheckBox(Boolean.FALSE.booleanValue());
      lockDisplayMsgChk.setSelectedIcon(AvConstants.lockIcon);
      // Visibility is fixed here from paneType; updatePanelForMac may hide it later.
      lockDisplayMsgChk.setVisible(paneType != DetectionNotificationPane.PaneType.ADMIN_SCAN);
      lockDisplayMsgChk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          // Re-enables focus painting on click; the hierarchy listener below turns it off again
          // when the hierarchy changes.
          lockDisplayMsgChk.setFocusPainted(true);
        }
      });

      displayMsgChk = new JCheckBox(
          (paneType == DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR) ? LBL_DA_NOTI_CHKBOX
              : LBL_NOTI_CHKBOX);
      // Toggling display immediately re-evaluates whether the message area is editable.
      displayMsgChk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          enableAppropriate();
        }
      });

      msgTxtArea = new JTextArea();
      msgTxtArea.setCaretPosition(0);
      msgTxtArea.setRows(MSG_TXT_AREA_ROW_CNT);
      msgTxtArea
          .setColumns(50);
      msgTxtArea.setLineWrap(true);
      msgTxtArea.setWrapStyleWord(true);

      // Show the UI version of the message.
      NotificationConverter msgConverter = new NotificationConverter(0);
      // This default text stays in place unless setObject supplies a non-empty stored message.
      String uiDefaultMsg = null;
      if (isMacNotification) {
        uiDefaultMsg = msgConverter.convertNotificationFormat(
            1,
            MAC_DEFAULT_NOTIFICATION_MSG);
      } else if (paneType == DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR) {
        uiDefaultMsg = DA_DEFAULT_MSG;
      } else {
        uiDefaultMsg = msgConverter.convertNotificationFormat(
            1, DB_DEFAULT_MSG);
      }
      msgTxtArea.setText(uiDefaultMsg);

      // Grid: lock checkbox at column 0 row 0, display checkbox at column 1 row 0, and the message
      // panel at column 1 row 1 with a 10 pixel left inset, so the message lines up under the
      // display checkbox.
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5, 0, 0, 0);
      c.gridx = 0;
      c.gridy = 0;
      pane.add(lockDisplayMsgChk, c);
      c.gridx = 1;
      c.gridy = 0;
      pane.add(displayMsgChk, c);
      c.gridx = 1;
      c.gridy = 1;
      c.insets = new Insets(5, 10, 0, 0);
      lockDisplayPanel = new JPanel(new BorderLayout());
      lockDisplayScrollPane = new JScrollPane();
      UiUtilities.setupScrollPane(lockDisplayScrollPane, msgTxtArea);

      // Download Advisor adds a description label above the message with a 4 pixel vertical gap.
      if (paneType == DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR) {
        Box vbox = Box.createVerticalBox();
        vbox.add(new JLabel(LBL_CUSTOMADMIN_DESC));
        vbox.add(Box.createRigidArea(new Dimension(0, 4)));
        lockDisplayPanel.add(vbox, BorderLayout.NORTH);
      }

      lockDisplayPanel.add(lockDisplayScrollPane, BorderLayout.CENTER);
      // A fixed preferred size keeps the message area at 419 by 145 regardless of text length; the
      // scroll pane handles overflow.
      lockDisplayPanel.setPreferredSize(new Dimension(419, 145));

      pane.add(lockDisplayPanel, c);

      contentPane.setLayout(new BorderLayout());
      // BEFORE_LINE_BEGINS keeps the grid at the leading edge instead of stretching it across the
      // panel.
      contentPane.add(pane, BorderLayout.BEFORE_LINE_BEGINS);

      // Clear the focus painting of all check boxes whenever the hierarchy changes.
      contentPane.addHierarchyListener(new HierarchyListener() {
        public void hierarchyChanged(
            java.awt.event.HierarchyEvent hierarchyEvent) {
          // The event source is cast to Container and every JCheckBox inside it loses its focus
          // painting.
          List<Component> compsList = UIUtilities
              .getAllComponents((java.awt.Container) hierarchyEvent.getSource());

          for (Component comp : compsList) {
            if (comp instanceof JCheckBox) {
              ((JCheckBox) comp).setFocusPainted(false);
            }
          }
        }
      });
    }
    return contentPane;
  }

  private void updatePanel() {
    // Both checkboxes are set before enableAppropriate at the end, which reads the display
    // selection.
    lockDisplayMsgChk.setSelected(notificationObj
        .getLockDisplayNotification());
    displayMsgChk.setSelected(notificationObj.getDisplayNotification());

    // display the UI version of the message
    if ((notificationObj.getNotificationMessage() != null)
        && (notificationObj.getNotificationMessage().length() > 0)) {
      NotificationConverter converter = new NotificationConverter(0);
      // Download Advisor messages are shown raw; others are converted with mode 1, matching the
      // mode 0 conversion in save.
      String message = (paneType == DetectionNotificationPane.PaneType.DOWNLOAD_ADVISOR) ? notificationObj
          .getNotificationMessage()
          : converter.convertNotificationFormat(
              1, notificationObj
                  .getNotificationMessage());
      msgTxtArea.setText(message);
    }

    // Runs last so the text area's enabled state matches the just-loaded display flag.
    enableAppropriate();
  }

  private void updatePanelForMac() {
    // Only Mac notifications clear and hide the lock; otherwise the loaded state is kept.
    if (isMacNotification) {
      lockDisplayMsgChk.setSelected(false);
      lockDisplayMsgChk.setVisible(false);
    }
  }
}
