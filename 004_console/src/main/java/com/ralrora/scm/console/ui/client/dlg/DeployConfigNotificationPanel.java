/*
 * Swing panel where a console user decides whether agent users see a message before a deployment
 * update, what that message says, and whether and for how long they may postpone the update. The
 * controls are built by jbInit and then filled by one of the initData overloads. Their state is
 * read back through getters into DeploymentNotification and DeploymentSnooze objects, or written
 * onto a SoftwareDeploymentEntityObject. The notification checkbox enables the message area, the
 * default button and the snooze checkbox. The snooze checkbox in turn enables the two duration
 * combos. isValidate checks the duration order and the message line count before the state is
 * used.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentNotificationBeforeUpdate;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.CurrentPackageObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.SoftwareDeploymentEntityObject;
import com.ralrora.scm.console.ui.util.CreateOSLabelUtil;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.JPanelWithIconBorder;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class DeployConfigNotificationPanel extends JPanel implements ContentSensitiveHelpPage {
   private static final long serialVersionUID = 1L;

   /**
    * Display labels for the snooze combos, matched by position to SNOOZE_TIME_IN_MINS. Both combos
    * are built from this array, so a combo's selected index is also the index into the minutes
    * table.
    */
   private static final String[] SNOOZE_TIME_STR = { MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.30minutes"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.1hour"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.2hours"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.4hours"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.8hours"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.1day"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.2days"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.4days"),
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.1week") };

   /**
    * Minutes for each label in SNOOZE_TIME_STR. Index 5 is 1440 minutes, one day, which becomes
    * 86400 seconds in the getters. Reordering or resizing one array without the other breaks the
    * index mapping.
    */
   private static final int[] SNOOZE_TIME_IN_MINS = { 30, 60, 120, 240, 480, 1440, 2880, 5760, 10080 };

   private JTextArea jLInfo = new DescriptionTextArea(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.youCanCustomizeSettingsCkbox"), 2, 20);
   private JPanel panelNotification = null;

   private JCheckBox jCbxNotification = new JCheckBox(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.notifyAgentUserCkbox"));
   /**
    * Put into the message area when the panel is built and when initData finds no usable stored
    * text.
    */
   private String defaultMessage = MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.specifyNotificationMessageTxt");
   /**
    * Inserted by the Use default button, cut to 128 characters when longer.
    */
   private String deployMessage = MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.deployNotificationMessageTxt");
   
   private JLabel jLPopupMsg = new JLabel(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.notificationMessageLabel"));
   /**
    * Its document is replaced in getNotificationPanel by a RestrictedPlainDocument constructed
    * with 128.
    */
   private JTextArea jTPopupMsg = new JTextArea(4, 20);

   private JPanel panelSnooze = null;
   private JCheckBox jCbxSnooze = new JCheckBox(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.allowAgentToPostponeUpgradeCkbox"));
   private JTextArea jLInfoSnooze = new DescriptionTextArea(
         MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.agentMayPostponeAutoupgradeProcessTxt"), 3, 20);

   private JLabel jLTimeMin = new JLabel(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.minimumTimeLabel"));
   private JComboBox<String> jCbTimeMin = new JComboBox<String>(SNOOZE_TIME_STR);
   private JLabel jLTimeMax = new JLabel(MessageResources.getInstance().getString(
         "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.MaximumTimeLabel"));
   private JComboBox<String> jCbTimeMax = new JComboBox<String>(SNOOZE_TIME_STR);

   /**
    * Created in getNotificationPanel, so it stays null until the constructor has run jbInit;
    * enableNotificationPanel depends on that order.
    */
   private JButton jBUseDefault = null;

   public DeployConfigNotificationPanel() {
      jbInit();
   }

   /**
    * When notification is off, the result carries only optEnable false and no before-update child.
    * When it is on, a before-update child is attached whose text is the trimmed message, or an
    * empty string when the trimmed message is empty.
    */
   public DeploymentNotification generateDeploymentNotification() {
      boolean enabled = isNotificationEnabled();
      DeploymentNotification notification = new DeploymentNotification();
      if (!enabled) {
         notification.setOptEnable(false);
         return notification;
      }

      notification.setOptEnable(true);
      DeploymentNotificationBeforeUpdate update = new DeploymentNotificationBeforeUpdate();
      update.setOptEnable(true);
      String text = getNotificationText();
      if (text != null && text.length() >= 1)
         update.setOptAdditionalText(text);
      else
         update.setOptAdditionalText("");

      notification.setOptDeploymentNotificationBeforeUpdate(update);
      return notification;
   }

   /**
    * The durations are read and stored even when snooze is unchecked. For example, min index 0 and
    * max index 5 give 1800 and 86400 seconds.
    */
   public DeploymentSnooze generateDeploymentSnooze() {
      boolean enabled = isSnoozeEnabled();
      int minTimeInSecs = getSnoozeMinTimeInSecs();
      int maxTimeInSecs = getSnoozeMaxTimeInSecs();
      DeploymentSnooze snooze = new DeploymentSnooze();
      snooze.setOptEnable(enabled);
      snooze.setMinimumTime(minTimeInSecs);
      snooze.setOptMaximumTime(maxTimeInSecs);
      return snooze;
   }

   /**
    * Copies the current control state onto an existing entity without validating it, so isValidate
    * is the caller's separate step.
    */
   public void modifyExistingEntity(SoftwareDeploymentEntityObject entityObj) {
      entityObj.setNotification(isNotificationEnabled(), getNotificationText());
      entityObj.setSnooze(isSnoozeEnabled(), getSnoozeMinTimeInSecs(), getSnoozeMaxTimeInSecs());
   }

   public boolean isNotificationEnabled() {
      return jCbxNotification.isSelected();
   }

   /**
    * Trimming drops leading and trailing blank lines, which also lowers the line count that
    * isValidate checks.
    */
   public String getNotificationText() {
      return jTPopupMsg.getText().trim();
   }

   public boolean isSnoozeEnabled() {
      return jCbxSnooze.isSelected();
   }

   /**
    * A JComboBox built from a non-empty array starts with index 0 selected, so the index stays in
    * range unless the selection is cleared. The result is table minutes times 60.
    */
   public int getSnoozeMinTimeInSecs() {
      return (SNOOZE_TIME_IN_MINS[jCbTimeMin.getSelectedIndex()]) * 60;
   }

   public int getSnoozeMaxTimeInSecs() {
      return (SNOOZE_TIME_IN_MINS[jCbTimeMax.getSelectedIndex()]) * 60;
   }

   /**
    * Returns the localized label, such as the one-day text, not a number.
    */
   public String getSnoozeMaxTimeInString() {
      return jCbTimeMax.getSelectedItem().toString();
   }

   public String getSnoozeMinTimeInString() {
      return jCbTimeMin.getSelectedItem().toString();
   }

   /**
    * The order check runs only when both notification and snooze are on. Min must be strictly less
    * than max, so choosing the one-hour option for both (3600 >= 3600) fails. The line-count check
    * runs even when notification is off. A dialog explains each rejection.
    */
   public boolean isValidate() {
      try {
         if (isNotificationEnabled() && isSnoozeEnabled()) {
            if (getSnoozeMinTimeInSecs() >= getSnoozeMaxTimeInSecs()) {
               JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                     "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                     "DeployConfigNotificationPanel.MaxTimeShouldBeLargerThanMinimumTimeMsg"), MessageResources.getInstance()
                     .getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.consoleError"),
                     JOptionPane.ERROR_MESSAGE);
               return false;
            }
         }

         // Counts newline characters plus one. "a\nb" gives 2 and passes, while "a\nb\nc" gives 3
         // and is rejected.
         int lines = 1;
         String text = getNotificationText();
         for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n')
               lines++;
         }
         // The message placeholder is filled with 2, the same limit tested below, so changing the
         // limit means changing both values.
         Object[] obj = { Integer.toString(2) };
         String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
               "DeployConfigNotificationPanel.notificationMessageLimitedToMsg");
         String fm = MessageFormat.format(str, obj);
         if (lines <= 2) {
            return true;
         } else {
            JOptionPane.showMessageDialog(this, fm, MessageResources.getInstance().getString(
                  "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.consoleError"),
                  JOptionPane.ERROR_MESSAGE);
         }
         return false;
      } catch (Exception ex) {
         LoggerUtilities.logException(ex);
         return true; // do not break the validation
      }
   }

   /**
    * Only the two checkboxes and two combos are disabled. enableNotificationPanel sets the snooze
    * checkbox's enabled state again, so any initData call must come before this method.
    */
   public void setReadOnly() {
      jCbxNotification.setEnabled(false);
      jCbxSnooze.setEnabled(false);
      jCbTimeMin.setEnabled(false);
      jCbTimeMax.setEnabled(false);
   }

   /**
    * Fixed token naming the help page for this notification settings page.
    */
   @Override
   public String getContentSensitiveHelpToken() {
      return "sesm_admin_install_packages_wizard_assign_package_advanced_settings_notification";
   }

   /**
    * The notification checkbox and the notification panel share grid cell (0,1). The checkbox is
    * anchored top-left with small insets, placing it over the blank title of the panel's titled
    * border.
    */
   private void jbInit() {

      jCbxNotification.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            enableNotificationPanel();
         }
      });

      // Border icons for the outer panel; only the Windows label is added.
      List<JLabel> iconLabelList=new ArrayList<JLabel>();
		   
      iconLabelList.add(CreateOSLabelUtil.createWinLabel());
      
      JPanel panel=new JPanelWithIconBorder("",iconLabelList);        
      panel.setLayout(new GridBagLayout());
      panel.add(jLInfo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 5), 0, 0));
      panel.add(jCbxNotification, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(10, 12, 0, 0), 0, 0));
      panel.add(getNotificationPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));

      // The whole content is wrapped in a scroll pane so it can scroll when the dialog is small.
      setLayout(new BorderLayout());
      add(new JScrollPane(panel));

   }

   /**
    * Builds the message area with its Use default button, then nests the snooze section below, and
    * stores the result in panelNotification.
    */
   private JPanel getNotificationPanel() {
      // The restricted document is installed before any setText call, so the default text and
      // later texts all pass through it.
      RestrictedPlainDocument contactListDoc = new RestrictedPlainDocument(128);
      jTPopupMsg.setDocument(contactListDoc);
      JScrollPane jScrollPane = new JScrollPane();
      UiUtilities.setupScrollPane(jScrollPane, jTPopupMsg);
      jTPopupMsg.setLineWrap(true);
      jTPopupMsg.setWrapStyleWord(true);
      // Use default
      jBUseDefault = new JButton(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.client.dlg.clientdialog", "DeployConfigNotificationPanel.useDefault"));
      jBUseDefault.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // Mirrors the 128 used for the document. A longer default message triggers an
            // information dialog and only its first 128 characters are inserted.
            if (deployMessage.length() > 128) {
               JOptionPane.showMessageDialog(DeployConfigNotificationPanel.this,
                     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                           "DeployConfigNotificationPanel.defaultMessageExceedLength"),
                     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                           "DeployConfigNotificationPanel.informationMsg"), JOptionPane.INFORMATION_MESSAGE);
               jTPopupMsg.setText(deployMessage.substring(0, 128));
            } else
               jTPopupMsg.setText(deployMessage);
            // Only when the web console is running, flags the text area as changed on the current
            // ClientAgent's HTML page after the programmatic setText.
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() ->
            {
               ClientAgent agent = ClientAgent.getCurrentInstance();
               agent.getHTMLPage().setComponentDirty(jTPopupMsg, true);
            });
         }
      });
      // Starting text; the initData overloads may replace it.
      jTPopupMsg.setText(defaultMessage);
      panelNotification = new JPanel();
      panelNotification.setBorder(new TitledBorder(BorderFactory.createTitledBorder(" ")));
      panelNotification.setLayout(new GridBagLayout());
      panelNotification.add(jLPopupMsg, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
      // Shares cell (0,0) with the label; the WEST and EAST anchors place the two at opposite ends
      // of that cell.
      panelNotification.add(jBUseDefault, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(10, 5, 10, 5), 0, 0));
      panelNotification.add(jScrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));

      // Snooze checkbox
      jCbxSnooze.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            snoozeChanged();
         }
      });

      // Same overlay pattern as the notification checkbox: it sits at the top-left of the snooze
      // panel's cell, over that panel's blank border title.
      panelNotification.add(jCbxSnooze, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.NONE, new Insets(10, 12, 0, 0), 0, 0));
      panelNotification.add(getSnoozePanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));

      return panelNotification;
   }

   /**
    * Labels go in column 0 and combos in column 1, which alone takes horizontal weight. An empty
    * filler panel in row 3 with both weights 1.0 takes the spare height, keeping the rows at the
    * top.
    */
   private JPanel getSnoozePanel() {
      panelSnooze = new JPanel();
      panelSnooze.setBorder(new TitledBorder(BorderFactory.createTitledBorder(" ")));
      panelSnooze.setLayout(new GridBagLayout());

      panelSnooze.add(jLInfoSnooze, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));
      panelSnooze.add(jCbTimeMin, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
      panelSnooze.add(jCbTimeMax, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
      panelSnooze.add(jLTimeMin, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 5, 0, 5), 0, 0));
      panelSnooze.add(jLTimeMax, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 5), 0, 0));

      // Links each label to its combo, so the label's mnemonic and accessibility info refer to
      // that combo.
      jLTimeMin.setLabelFor(jCbTimeMin);
      jLTimeMax.setLabelFor(jCbTimeMax);

      panelSnooze.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

      return panelSnooze;
   }

   /**
    * The combos are enabled only when the snooze checkbox is both ticked and itself enabled.
    * Turning notification off therefore greys out the combos even if snooze stays ticked.
    */
   private void snoozeChanged() {
      boolean isEnabled = jCbxSnooze.isSelected() && jCbxSnooze.isEnabled();
      jCbTimeMin.setEnabled(isEnabled);
      jCbTimeMax.setEnabled(isEnabled);
   }

   /**
    * setSelected on a JCheckBox fires no ActionEvent, so every initData path calls this after
    * setting checkboxes in code to bring the enabled states back in line.
    */
   private void enableNotificationPanel() {
      boolean isEnabled = jCbxNotification.isSelected();
      jBUseDefault.setEnabled(isEnabled);
      jTPopupMsg.setEnabled(isEnabled);
      jCbxSnooze.setEnabled(isEnabled);
      snoozeChanged();
   }

   /**
    * Only sets the max duration to index 5 (one day) and refreshes enabled states. The min stays
    * at its current selection, index 0 (30 minutes) on a new panel.
    */
   public void initData(ArrayList<CurrentPackageObject> listSoftwarePackages, GroupObject groupObj) {
      jCbTimeMax.setSelectedIndex(5);
      enableNotificationPanel();
   }

   /**
    * A null notification leaves the message controls unchanged, and a null snooze only sets the
    * max to one day. For a stored notification, the final text is the stored text, or the default
    * message when it is null or blank.
    */
   public void initData(DeploymentNotification deploymentNotification, DeploymentSnooze deploymentSnooze) {
      if (deploymentNotification != null) {
         jCbxNotification.setSelected((SoftwareDeploymentEntityObject.isNotificationEnabled(deploymentNotification)));
         jTPopupMsg.setText(SoftwareDeploymentEntityObject.getNotificationText(deploymentNotification));
         String depNotText = SoftwareDeploymentEntityObject.getNotificationText(deploymentNotification);
         if (depNotText != null && depNotText.trim().length() != 0)
            jTPopupMsg.setText(depNotText);
         else
            jTPopupMsg.setText(defaultMessage);
      }
      if (deploymentSnooze == null) {
         jCbTimeMax.setSelectedIndex(5);
      } else {
         jCbxSnooze.setSelected((SoftwareDeploymentEntityObject.isSnoozeEnabled(deploymentSnooze)));
         // Integer division converts seconds to minutes. A value matching no table entry, such as
         // 5400 seconds (90 minutes), leaves the previous selection in place.
         int time = ((SoftwareDeploymentEntityObject.getSnoozeMinTimeInSecs(deploymentSnooze)) / 60);
         for (int i = 0; i < SNOOZE_TIME_IN_MINS.length; i++) {
            if (time == SNOOZE_TIME_IN_MINS[i]) {
               jCbTimeMin.setSelectedIndex(i);
            }
         }
         time = ((SoftwareDeploymentEntityObject.getSnoozeMaxTimeInSecs(deploymentSnooze)) / 60);
         for (int i = 0; i < SNOOZE_TIME_IN_MINS.length; i++) {
            if (time == SNOOZE_TIME_IN_MINS[i]) {
               jCbTimeMax.setSelectedIndex(i);
            }
         }
      }
      enableNotificationPanel();
   }

   /**
    * Unlike the overload above, only a null text falls back to the default message; an empty or
    * blank stored text is shown as is.
    */
   public void initData(SoftwareDeploymentEntityObject entityObj, GroupObject groupObj) {
      jCbxNotification.setSelected((entityObj.isNotificationEnabled()));
      if (entityObj.getNotificationText() == null)
         jTPopupMsg.setText(defaultMessage);
      else
         jTPopupMsg.setText(entityObj.getNotificationText());
      jCbxSnooze.setSelected((entityObj.isSnoozeEnabled()));
      // Same exact-match lookup as above: a stored duration not in the table keeps the combo's
      // current selection.
      int time = ((entityObj.getSnoozeMinTimeInSecs()) / 60);
      for (int i = 0; i < SNOOZE_TIME_IN_MINS.length; i++) {
         if (time == SNOOZE_TIME_IN_MINS[i]) {
            jCbTimeMin.setSelectedIndex(i);
         }
      }
      time = ((entityObj.getSnoozeMaxTimeInSecs()) / 60);
      for (int i = 0; i < SNOOZE_TIME_IN_MINS.length; i++) {
         if (time == SNOOZE_TIME_IN_MINS[i]) {
            jCbTimeMax.setSelectedIndex(i);
         }
      }
      // Refreshes enabled states, since the setSelected calls above fired no listeners.
      enableNotificationPanel();
   }
}
