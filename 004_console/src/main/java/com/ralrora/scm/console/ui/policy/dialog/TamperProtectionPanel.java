/*
 * Swing panel for editing the tamper protection section of a policy: an enable flag, an action
 * choice and a notification message, each with a lock checkbox beside it. setData takes a
 * TamperProtectionPolicy and keeps its TamperProtection object. refreshData then fills every
 * control, using the optional value where present and the schema default otherwise. isDataValid
 * checks the message text, and saveData writes the controls back into that same object in place.
 * The enable checkbox decides whether the controls below it can be edited, and the notification
 * text area also depends on the display-notification checkbox; saveData needs setData to have run
 * first.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.NotificationMessage;
import com.ralrora.scm.common.configobject.schema.TamperProtection;
import com.ralrora.scm.common.configobject.schema.TamperProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.TamperProtectionSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.NotificationConverter;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * Also serves content-sensitive help, returning one fixed token for this page.
 */
public class TamperProtectionPanel extends JPanel implements ContentSensitiveHelpPage {
   private static final long serialVersionUID = -2986880472894834406L;
   /**
    * Each lock checkbox shows the unlock icon when clear and the lock icon when selected; its
    * selection is stored through the matching setOptLock... call in saveData.
    */
   private JCheckBox lockEnableTP;
   private JCheckBox enableTP;
   private JCheckBox lockProtectionType;
   private DescriptionTextArea descTextArea;
   private JComboBox<ActionItem> actionList;
   private JCheckBox lockDisplayNotification;
   private JCheckBox enableDisplayNotification;
   private JTextArea notificationMessageControl;

   /**
    * Null until setData receives a non-null policy; saveData and refreshData dereference it
    * without a check, and saveData changes this shared object directly rather than a copy.
    */
   private TamperProtection tamperProtection;

   /**
    * Create the intance of the Tamper Protection Panel
    */
   TamperProtectionPanel() {
      this.setLayout(new VerticalFlowLayout());
      
      JPanel settingsPanel = new JPanel();
      settingsPanel.setLayout(new GridBagLayout());
      // One constraints object is reused for every cell. GridBagLayout copies it on each add, so
      // any field not reset keeps the value from the previous cell.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets.top =10;
      constraints.gridwidth = 3;
      JLabel platformSpecificIndicationMessageLabel = new JLabel(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.platformRestrictionLabel"));
      settingsPanel.add(platformSpecificIndicationMessageLabel,constraints);

      constraints.gridy = 1;
      lockEnableTP = new JCheckBox(ConsoleMain.unLockIcon);
      lockEnableTP.setSelectedIcon(ConsoleMain.lockIcon);
      enableTP = new JCheckBox(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.enableTP"));
      settingsPanel.add(lockEnableTP, constraints);
      constraints.gridx = 2;
      constraints.gridwidth = 2;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.weightx = 1;
      settingsPanel.add(enableTP, constraints);
      // From row 2 on, column 1 holds a lock checkbox and column 2 holds the control it locks.
      constraints.gridx = 1;
      constraints.gridy = 2;
      constraints.gridwidth = 1;
      constraints.weightx = 0.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      lockProtectionType = new JCheckBox(ConsoleMain.unLockIcon);
      lockProtectionType.setSelectedIcon(ConsoleMain.lockIcon);
      settingsPanel.add(lockProtectionType, constraints);
      constraints.gridx = 2;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      descTextArea = new DescriptionTextArea(
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.actionDesc"));
      settingsPanel.add(descTextArea, constraints);
      // Row 3 places the combo under the description with no top gap; fill is NONE, so the combo
      // keeps its preferred width.
      constraints.insets.top = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridx = 2;
      constraints.gridy = 3;
      constraints.weightx = 0.0;
      String blockAcion =
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.actionBlock");
      String logAction = 
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.actionLog");
      String blockWithoutLogAcion = 
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.actionBlockWithoutLog");
      ActionItem blockItem = new ActionItem(blockAcion, TamperProtectionSettings.BLOCK);
      ActionItem logItem = new ActionItem(logAction, TamperProtectionSettings.LOG_ONLY);
      ActionItem blockWithoutLogItem = new ActionItem(blockWithoutLogAcion, TamperProtectionSettings.BLOCK_WITHOUT_LOG);
      // The display order is log, block without log, then block, independent of which entry starts
      // out selected.
      actionList = new JComboBox<ActionItem>(new ActionItem[] {logItem, blockWithoutLogItem, blockItem});
      // The initial selection follows the default action of a fresh settings object; if that
      // matches neither log nor block, block-without-log stays selected. For example, a default
      // equal to BLOCK selects blockItem.
      ActionItem defaultItem = blockWithoutLogItem;
      TamperProtectionSettings tmp = new TamperProtectionSettings();
      if (tmp.getDefAction().intValue() == logItem.getValue().intValue()) {
         defaultItem = logItem;
      } else if (tmp.getDefAction().intValue() == blockItem.getValue().intValue()) {
         defaultItem = blockItem;
      }
      actionList.setSelectedItem(defaultItem);
      settingsPanel.add(actionList, constraints);
      
      // A 20-pixel top gap sets the notification row apart from the action rows above it.
      constraints.insets.top = 20;
      constraints.gridx = 1;
      constraints.gridy = 4;
      constraints.insets.right = 0;
      lockDisplayNotification = new JCheckBox(ConsoleMain.unLockIcon);
      lockDisplayNotification.setSelectedIcon(ConsoleMain.lockIcon);
      settingsPanel.add(lockDisplayNotification, constraints);
      constraints.gridx = 2;
      constraints.weightx = 1;
      enableDisplayNotification = new JCheckBox(MessageResources.getInstance().
            getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.displayNotification"));
      settingsPanel.add(enableDisplayNotification, constraints);
      constraints.gridy = 5;
      // weighty 1 lets the message area in row 5 take any extra vertical space.
      constraints.weighty = 1.0;
      constraints.insets.top = 0;
      notificationMessageControl = new JTextArea();
      notificationMessageControl.setCaretPosition(0);
      JScrollPane notificationScroll = new JScrollPane(notificationMessageControl);
      notificationScroll.setPreferredSize(new Dimension(350,125));
      // Placeholder text only; refreshData replaces it once data is loaded.
      notificationMessageControl.setText(MessageResources.getInstance().
            getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", "TamperProtectionPanel.defaultNotificationMsg"));
      Border outterBorder = BorderFactory.createLineBorder(UIColorUtilities.CONTROL_BACKGROUND);
      Border innerBorder = BorderFactory.createEmptyBorder(2,2,2,2);
      notificationScroll.setBorder(BorderFactory.createCompoundBorder(outterBorder, innerBorder));
      settingsPanel.add(notificationScroll, constraints);
      
      // Toggling the enable checkbox re-evaluates every dependent control, not just the one next
      // to it.
      enableTP.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            updateEnabledState();
         }
      });
      
      // Only the text area follows this checkbox. While protection is off, setEnableStatus has
      // already disabled the checkbox itself, so it cannot be clicked.
      enableDisplayNotification.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            notificationMessageControl.setEnabled(enableDisplayNotification.isSelected());
         }
      });
      
      this.add(settingsPanel, BorderLayout.NORTH);
   }

   /**
    * A null argument is ignored, and the controls keep whatever they showed before. Any other type
    * fails the cast with a ClassCastException.
    */
   void setData(Object newData) {
      if (newData == null) {
         return;
      }
      TamperProtectionPolicy tamperProtectionPolicy = (TamperProtectionPolicy) newData;
      tamperProtection = tamperProtectionPolicy.getOptTamperProtection();
      refreshData();
   }
   
   /** check the notification message before saving.
    * @return
    *    true if the notification format is not empty, doesn't contain any
    *    agent message prefix and its converted length is valid. otherwise false.
    */
   boolean isDataValid(){
      // Trimmed first, so a message of only whitespace counts as empty.
      String displayFormat = notificationMessageControl.getText().trim();
      if (displayFormat.length() == 0) {
         JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
            .getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                  "TamperProtectionPanel.noNotificationMessageFormat"),
            MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                  "TamperProtectionPanel.invalidNotificationDisplayFormat"),
            JOptionPane.WARNING_MESSAGE);
         return false;
      }
      // Any "~" anywhere in the text is rejected. The warning text is formatted with "~" as its
      // first argument.
      int index = displayFormat.indexOf("~");
      if (index != -1) {
         String msg = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "TamperProtectionPanel.notificatiobMsgHasAgentPrefix");
         msg = MessageFormat.format(msg, "~");
         JOptionPane.showMessageDialog(Manager.getFrame(), msg,
            MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.policy.dialog.policydialog",
               "TamperProtectionPanel.invalidNotificationDisplayFormat"),
            JOptionPane.WARNING_MESSAGE);
         return false;
      }
      // check the length of the message once converted for the agent
      if (!NotificationConverter.isConvertedAgentMessageLengthValid(
        MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "TamperProtectionPanel.notification.label"), 1, displayFormat,
            true, this)) {
         return false;
      }
      return true;
   }

   /**
    * Writes every control back, including disabled ones. No validation is done here; the message
    * checks live in isDataValid.
    */
   void saveData() {
      tamperProtection.setOptLockEnableTP(lockEnableTP.isSelected());
      tamperProtection.setOptEnableTP(enableTP.isSelected());
      // The process-settings and settings objects are dereferenced without null checks, so the
      // loaded policy must contain both.
      TamperProtectionSettings tamperProtectionSettings = tamperProtection.getOptTamperProcessSettings().getOptTamperProtectionSettings();
      tamperProtectionSettings.setOptLockEnabled(lockProtectionType.isSelected());
      tamperProtectionSettings.setOptAction(((ActionItem) actionList.getSelectedItem()).getValue());
      tamperProtection.setOptLockDisplayNotificationMessage(lockDisplayNotification.isSelected());
      tamperProtection.setOptDisplayNotificationMessage(enableDisplayNotification.isSelected());
      String message = notificationMessageControl.getText().trim();
      // Mode argument 0 is used here, while refreshData converts stored content with 1.
      NotificationConverter converter = new NotificationConverter(1);
      message = converter.convertNotificationFormat(0, message);
      // If the policy has no NotificationMessage object, the converted text is dropped and no new
      // object is created.
      if (tamperProtection.getOptNotificationMessage() != null) {
         tamperProtection.getOptNotificationMessage().setOptContent(message);
      }
   }
   
   /**
    * Reports the checkbox selection even when the checkbox is disabled.
    */
   boolean isTamperProtectionEnabled() {
      return this.enableTP.isSelected();
   }

   private void refreshData() {
      // Each boolean uses the optional value when it is set and falls back to the schema default
      // when it is null.
      lockEnableTP.setSelected(tamperProtection.getOptLockEnableTP() != null ? tamperProtection.getOptLockEnableTP().booleanValue() : tamperProtection.getDefLockEnableTP().booleanValue());
      enableTP.setSelected(tamperProtection.getOptEnableTP() != null ? tamperProtection.getOptEnableTP().booleanValue() : tamperProtection.getDefEnableTP().booleanValue());

      TamperProtectionSettings tamperProtectionSettings = tamperProtection.getOptTamperProcessSettings().getOptTamperProtectionSettings();
      lockProtectionType.setSelected(tamperProtectionSettings.getOptLockEnabled() != null ? tamperProtectionSettings.getOptLockEnabled().booleanValue() : tamperProtectionSettings.getDefLockEnabled().booleanValue());
      // The action is resolved the same way, and the loop selects the first item with that value.
      // If none matches, the combo keeps its earlier selection, which is the constructor default
      // or the last loaded value.
      int action = tamperProtectionSettings.getOptAction() != null ? tamperProtectionSettings.getOptAction().intValue() : tamperProtectionSettings.getDefAction().intValue();
      for (int i = 0; i < actionList.getItemCount(); i++) {
         ActionItem item = actionList.getItemAt(i);
         if (item.getValue().intValue() == action) {
            actionList.setSelectedItem(item);
            break;
         }
      }
      lockDisplayNotification.setSelected(tamperProtection.getOptLockDisplayNotificationMessage() != null ? tamperProtection.getOptLockDisplayNotificationMessage().booleanValue() : tamperProtection.getDefLockDisplayNotificationMessage().booleanValue());
      enableDisplayNotification.setSelected(tamperProtection.getOptDisplayNotificationMessage() != null ? tamperProtection.getOptDisplayNotificationMessage().booleanValue() : tamperProtection.getDefDisplayNotificationMessage().booleanValue());
      // The localized default message is shown when there is no notification object or its content
      // is blank.
      String messageFormat = MessageResources.getInstance().
      getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", 
            "TamperProtectionPanel.defaultNotificationMsg");
      NotificationMessage notificationMessage = tamperProtection.getOptNotificationMessage();
      if (notificationMessage != null) {
         String content = notificationMessage.getOptContent();
         if (content != null && content.trim().length() != 0) {
            NotificationConverter converter = new NotificationConverter(1);
            // Stored content is converted with mode 1 before display; saveData applies mode 0 on
            // the way back.
            messageFormat = converter.convertNotificationFormat(1, content);
         }
      }
      notificationMessageControl.setText(messageFormat);

      // Runs last so that enabling reflects the checkbox states just loaded.
      updateEnabledState();
   }

   /**
    * Covers the controls below the enable row; lockEnableTP and enableTP are not changed here.
    */
   private void setEnableStatus(boolean enable) {
      lockProtectionType.setEnabled(enable);
      descTextArea.setEnabled(enable);
      actionList.setEnabled(enable);
      lockDisplayNotification.setEnabled(enable);
      enableDisplayNotification.setEnabled(enable);
      // The text area is enabled only when enable is true and the display-notification checkbox is
      // selected; otherwise it is disabled.
      notificationMessageControl.setEnabled(enable ? enableDisplayNotification.isSelected() : enable);
   }

   private void updateEnabledState() {
      // Including isEnabled keeps the dependent controls disabled whenever the enable checkbox
      // itself has been disabled, even if it is selected.
      boolean enable = enableTP.isSelected() && enableTP.isEnabled();
      //set the enabled status
      setEnableStatus(enable);
   }

   public void setReadOnly() {
      setEnableStatus(false);
   }
   
   @Override
   public String getContentSensitiveHelpToken() {
      return "sesm_clients_policies_general_setting_tamper_protection";
   }

   /**
    * Pairs a localized label with an action value from TamperProtectionSettings. toString returns
    * the label, so the combo displays that text.
    */
   static class ActionItem {
      private String label = "";
      private Integer value = null;

      /**
       * The value is later unboxed with intValue in the constructor's default check and in
       * refreshData, so a null value would throw there.
       */
      public ActionItem(String label, Integer value) {
         this.label = label;

         this.value = value;
      }

      public String getLabel() {
         return this.label;
      }

      public Integer getValue() {
         return this.value;
      }

      @Override
      public String toString() {
         return getLabel();
      }
   }
}
