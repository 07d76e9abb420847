/*
 * Builds a pane for three email notification options: inserting a warning into the message,
 * mailing the sender, and mailing other addresses. Each row has a lock checkbox, an enable
 * checkbox and a compose button. setObject copies an EmailMessagesObject into the checkboxes and
 * into the warningMsg, mailToSender and mailToOthers fields. The compose buttons open dialogs that
 * edit those objects and keep the result when the dialog reports OK, and save writes everything
 * back into the same EmailMessagesObject. EmailContentPanel is the shared subject, body and
 * infection-info editor, and ownerType decides whether the compose dialogs offer mail server
 * settings. setObject must run before save, valuesValid or any button click, since all of them
 * dereference the loaded objects.
 */
package com.ralrora.scm.console.ui.policy.av.ap;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.configobject.schema.InfectionInfo;
import com.ralrora.scm.common.configobject.schema.MailContent;
import com.ralrora.scm.common.configobject.schema.MailToOthers;
import com.ralrora.scm.common.configobject.schema.MailToSender;
import com.ralrora.scm.common.configobject.schema.MessageBody;
import com.ralrora.scm.common.configobject.schema.WarningMessage;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.ClientAgent;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.help.HelpUtil;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvDialogBase;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.av.logicobject.EmailMessagesObject;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NotificationConverter;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.ReadOnlyUtils;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class EmailMsgPane extends AvTemplatePane {
  private static final long serialVersionUID = 1L;

  /**
   * Title and description are resolved once, when the class loads, from the same bundle as the
   * other labels of this pane.
   */
  private static final String TITLE =
      MessageResources
          .getInstance()
          .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.label.emailMsg"); //$NON-NLS-1$ //$NON-NLS-2$
  private static final String DESC =
      MessageResources
          .getInstance()
          .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.label.emailMsgDesc"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * Owner types passed to the one-argument constructor. showEmailServerConfig returns false for
   * each of these three values, so the compose dialogs then omit the mail server tab and leave the
   * server settings untouched.
   */
  public static final int WEB_MAIL_NOTIFICATION = 1;
  public static final int LOTUS_NOTES_NOTIFICATION = 2;
  public static final int EXCHANGE_NOTIFICATION = 3;

  private JPanel contentPane;
  private LockCheckBox lockInsertChk;
  private LockCheckBox lockSendToSenderChk;
  private LockCheckBox lockSendToOtherChk;
  private JCheckBox insertChk;
  private JCheckBox sendToSenderChk;
  private JCheckBox sendToOtherChk;
  private AlwaysEnabledButton insertComposeBtn;
  private AlwaysEnabledButton sendToSenderComposeBtn;
  private AlwaysEnabledButton sendToOtherComposeBtn;

  /**
   * The edited policy object and working references to its three sub-objects. The sub-object
   * fields are replaced whenever a compose dialog closes with OK, and save writes them back.
   */
  private EmailMessagesObject emailMsgObj;
  private WarningMessage warningMsg;
  private MailToSender mailToSender;
  private MailToOthers mailToOthers;
  /**
   * Zero when the no-argument constructor is used. That matches none of the notification
   * constants, so the compose dialogs show the mail server tab. It is read only when a compose
   * dialog is opened, so setting it after the content pane is built is enough.
   */
  private int ownerType;

  public EmailMsgPane() {
    super(TITLE, DESC);
    add(getContentPane());
  }

  public EmailMsgPane(int type) {
    super(TITLE, DESC);
    add(getContentPane());
    this.ownerType = type;
  }

  /**
   * Writes the six checkbox states and the three working sub-objects into the object passed to
   * setObject, and returns that same instance, so the caller sees the edits in place. If setObject
   * has not run, emailMsgObj is null and the first line fails.
   */
  public EmailMessagesObject save() {
    emailMsgObj.setInsertWarningLocked(lockInsertChk.isSelected());
    emailMsgObj.setInsertWarning(insertChk.isSelected());
    emailMsgObj.setSendToSenderLocked(lockSendToSenderChk.isSelected());
    emailMsgObj.setSendToSender(sendToSenderChk.isSelected());
    emailMsgObj.setSendToOtherLocked(lockSendToOtherChk.isSelected());
    emailMsgObj.setSendToOther(sendToOtherChk.isSelected());
    emailMsgObj.setWarningMsg(warningMsg);
    emailMsgObj.setMailToSender(mailToSender);
    emailMsgObj.setMailToOthers(mailToOthers);

    return emailMsgObj;
  }

  /**
   * Looks up a template string in the template bundle using placeholder-token keys. The result is
   * treated as stored-format text: EmailContentPanel converts it before display, while
   * setDefaultMailContents stores it unconverted.
   */
  private static String getTemplateRes(String key) {
    return MessageResources.getInstance().getString("com.ralrora.scm.util.template.template", key);
  }

  /**
   * Builds the controls once and caches them in contentPane, so later calls return the same panel.
   * The listeners reach the working sub-objects, which stay null until setObject runs.
   */
  private JPanel getContentPane() {
    if (contentPane == null) {
      contentPane = new JPanel();
      // Lock boxes start unselected and show the lock icon only when selected. Their state is
      // saved separately from the option beside them.
      lockInsertChk = new LockCheckBox(Boolean.FALSE.booleanValue());
      lockInsertChk.setSelectedIcon(AvConstants.lockIcon);
      lockSendToSenderChk = new LockCheckBox(Boolean.FALSE.booleanValue());
      lockSendToSenderChk.setSelectedIcon(AvConstants.lockIcon);
      lockSendToOtherChk = new LockCheckBox(Boolean.FALSE.booleanValue());
      lockSendToOtherChk.setSelectedIcon(AvConstants.lockIcon);
      insertChk =
          new JCheckBox(
              MessageResources
                  .getInstance()
                  .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.checkbox.insert")); //$NON-NLS-1$ //$NON-NLS-2$
      // Clicking the option box enables or disables its compose button. Programmatic setSelected
      // fires no action event, which is why updatePanel sets the button states itself.
      insertChk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          insertComposeBtn.setEnabled(insertChk.isSelected());
        }
      });
      sendToSenderChk =
          new JCheckBox(
              MessageResources
                  .getInstance()
                  .getString(
                      "com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.checkbox.sendToSender")); //$NON-NLS-1$ //$NON-NLS-2$
      sendToSenderChk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sendToSenderComposeBtn.setEnabled(sendToSenderChk.isSelected());
          // Turning the option on seeds default subject, body and infection text when none exists.
          // That way valuesValid and the compose dialog find content even if the user never opens
          // the dialog. Turning it off keeps whatever content is already stored.
          if (sendToSenderChk.isSelected()) {
            if (mailToSender.getOptMailContent() == null) {
              MailContent mailContent = new MailContent();
              setDefaultMailContentsToSender(mailContent);
              mailToSender.setOptMailContent(mailContent);
            }
          }
        }
      });

      sendToOtherChk =
          new JCheckBox(
              MessageResources
                  .getInstance()
                  .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.checkbox.sendToOther")); //$NON-NLS-1$ //$NON-NLS-2$
      sendToOtherChk.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          sendToOtherComposeBtn.setEnabled(sendToOtherChk.isSelected());
          // Same as the sender box, but the defaults use the body text meant for other recipients.
          // The address string is not seeded, so valuesValid still rejects this option until an
          // address is entered.
          if (sendToOtherChk.isSelected()) {
            if (mailToOthers.getOptMailContent() == null) {
              MailContent mailContent = new MailContent();
              setDefaultMailContentsToOthers(mailContent);
              mailToOthers.setOptMailContent(mailContent);
            }
          }
        }
      });
      insertComposeBtn =
          new AlwaysEnabledButton(
              MessageResources
                  .getInstance()
                  .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.button.warning")); //$NON-NLS-1$ //$NON-NLS-2$
      // A fresh dialog is built on every click. isOk is read right after setVisible, so this
      // relies on setVisible not returning until the dialog closes. The working object is
      // reassigned only on OK.
      insertComposeBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          InsertWarningDialog iwd =
              new InsertWarningDialog(
                  MessageResources
                      .getInstance()
                      .getString(
                          "com.ralrora.scm.console.ui.policy.av.ap.avap", "InsertWarningDialog.label.warningTitle")); //$NON-NLS-1$ //$NON-NLS-2$

          // The dialog keeps a reference to the passed object, its commit writes into it, and
          // getWarningMsg returns that same reference.
          iwd.setObject(warningMsg);
          ReadOnlyUtils.disableDialogIfNeeded(insertComposeBtn, iwd);
          iwd.setVisible(true);
          if (iwd.isOk()) {
            warningMsg = iwd.getWarningMsg();
          }
        }
      });
      sendToSenderComposeBtn =
          new AlwaysEnabledButton(
              MessageResources
                  .getInstance()
                  .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.button.sender")); //$NON-NLS-1$ //$NON-NLS-2$
      sendToSenderComposeBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ComposeEmailDialog ced =
              new ComposeEmailDialog(MessageResources
                  .getInstance()
                  .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "ComposeEmailDialog.label.emailTitle")); //$NON-NLS-1$ //$NON-NLS-2$

          // The sender dialog edits mailToSender in place and hands the same object back through
          // getMailToSender.
          ced.setObject(mailToSender);
          ReadOnlyUtils.disableDialogIfNeeded(sendToSenderComposeBtn, ced);
          ced.setVisible(true);
          if (ced.isOk()) {
            mailToSender = ced.getMailToSender();
          }
        }
      });
      sendToOtherComposeBtn =
          new AlwaysEnabledButton(
              MessageResources
                  .getInstance()
                  .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.button.recipient")); //$NON-NLS-1$ //$NON-NLS-2$
      sendToOtherComposeBtn.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ComposeEmailToAddressesDialog ced =
              new ComposeEmailToAddressesDialog(
                  MessageResources
                      .getInstance()
                      .getString(
                          "com.ralrora.scm.console.ui.policy.av.ap.avap",
                          "ComposeEmailToAddressesDialog.label.emailTitle")); //$NON-NLS-1$ //$NON-NLS-2$

          // The MailToOthers overload of setObject is chosen here because that is the static type
          // of mailToOthers; it also fills the address list.
          ced.setObject(mailToOthers);
          ReadOnlyUtils.disableDialogIfNeeded(sendToOtherComposeBtn, ced);
          ced.setVisible(true);
          if (ced.isOk()) {
            mailToOthers = ced.getMailToOthers();
          }
        }
      });

      // Three rows by three columns: lock box, option box, compose button. The button column gets
      // a 20-pixel left inset.
      JPanel pane = new JPanel();
      pane.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(5, 0, 0, 0);
      c.gridx = 0;
      c.gridy = 0;
      pane.add(lockInsertChk, c);
      c.gridx = 1;
      c.gridy = 0;
      pane.add(insertChk, c);
      c.gridx = 2;
      c.gridy = 0;
      c.insets = new Insets(5, 20, 0, 0);
      pane.add(insertComposeBtn, c);

      // The insets are reset at the start of each row because the previous row's button left them
      // at the 20-pixel value. Without the reset, the lock boxes of later rows would be indented.
      c.gridx = 0;
      c.gridy = 1;
      c.insets = new Insets(5, 0, 0, 0);
      pane.add(lockSendToSenderChk, c);
      c.gridx = 1;
      c.gridy = 1;
      pane.add(sendToSenderChk, c);
      c.gridx = 2;
      c.gridy = 1;
      c.insets = new Insets(5, 20, 0, 0);
      pane.add(sendToSenderComposeBtn, c);

      c.gridx = 0;
      c.gridy = 2;
      c.insets = new Insets(5, 0, 0, 0);
      pane.add(lockSendToOtherChk, c);
      c.gridx = 1;
      c.gridy = 2;
      pane.add(sendToOtherChk, c);
      c.gridx = 2;
      c.gridy = 2;
      c.insets = new Insets(5, 20, 0, 0);
      pane.add(sendToOtherComposeBtn, c);

      // Placing the grid at the leading edge keeps it at its preferred width instead of stretching
      // it across the pane.
      contentPane.setLayout(new BorderLayout());
      contentPane.add(pane, BorderLayout.LINE_START);
    }
    return contentPane;
  }

  /**
   * Loads the flags into the boxes and takes references to the three sub-objects. setSelected does
   * not run the action listeners, so the compose buttons are enabled here from the box states, and
   * no default content is seeded while loading.
   */
  private void updatePanel() {
    lockInsertChk.setSelected(emailMsgObj.isInsertWarningLocked());
    insertChk.setSelected(emailMsgObj.isInsertWarning());
    lockSendToSenderChk.setSelected(emailMsgObj.isSendToSenderLocked());
    sendToSenderChk.setSelected(emailMsgObj.isSendToSender());
    lockSendToOtherChk.setSelected(emailMsgObj.isSendToOtherLocked());
    sendToOtherChk.setSelected(emailMsgObj.isSendToOther());
    warningMsg = emailMsgObj.getWarningMsg();
    mailToSender = emailMsgObj.getMailToSender();
    mailToOthers = emailMsgObj.getMailToOthers();

    insertComposeBtn.setEnabled(insertChk.isSelected());
    sendToSenderComposeBtn.setEnabled(sendToSenderChk.isSelected());
    sendToOtherComposeBtn.setEnabled(sendToOtherChk.isSelected());
  }

  private void setDefaultMailContentsToSender(MailContent mailContentToSender) {
    setDefaultMailContents(mailContentToSender, true);
  }

  private void setDefaultMailContentsToOthers(MailContent mailContentToOthers) {
    setDefaultMailContents(mailContentToOthers, false);
  }

  /**
   * Sender and other-recipient defaults differ only in the body key; the subject and infection
   * text use the same keys for both. New MessageBody and InfectionInfo objects are created to hold
   * the text and attached to the given content.
   */
  private void setDefaultMailContents(MailContent mailContent, boolean isSender) {
    String defaultDbSubject = getTemplateRes("$$I18N.PolicyTmpl.ApEmailSubject$$"); //$NON-NLS-1$
    String defaultDbMsgBody =
        isSender ? getTemplateRes("$$I18N.PolicyTmpl.ApEmailMsgBodyToSender$$") //$NON-NLS-1$ 
            : getTemplateRes("$$I18N.PolicyTmpl.ApEmailMsgBody$$"); //$NON-NLS-1$
    String defaultDbInfectionInfo = getTemplateRes("$$I18N.PolicyTmpl.ApEmailInfectionInfo$$"); //$NON-NLS-1$

    mailContent.setOptSubject(defaultDbSubject);
    MessageBody messageBody = new MessageBody();
    messageBody.setContent(defaultDbMsgBody);
    mailContent.setOptMessageBody(messageBody);
    InfectionInfo infectionInfo = new InfectionInfo();
    infectionInfo.setContent(defaultDbInfectionInfo);
    mailContent.setOptInfectionInfo(infectionInfo);
  }

  /**
   * Returns true only for owner types other than the three notification constants. For example,
   * ownerType 2 gives false, while the default 0 gives true and brings in the mail server tab and
   * its validation.
   */
  private boolean showEmailServerConfig() {
    if (ownerType != EmailMsgPane.LOTUS_NOTES_NOTIFICATION
        && ownerType != EmailMsgPane.EXCHANGE_NOTIFICATION
        && ownerType != EmailMsgPane.WEB_MAIL_NOTIFICATION)
      return true;
    return false;
  }

  /**
   * Replaces the edited object and refreshes every control from it. Save and validation both
   * depend on this having run.
   */
  public void setObject(EmailMessagesObject emailMsgObj) {
    this.emailMsgObj = emailMsgObj;
    updatePanel();
  }

  /**
   * Validates any UI values that are bad for the object. It should return true if
   * the values entered on the panel are fit to commit into the object, false if not.
   */
  public boolean valuesValid(String key) {
    // Checks stop at the first problem, so at most one message dialog appears, with the key shown
    // above the specific error after a blank line. The sender option only needs content; the
    // other-recipient option also needs a non-empty address string. The insert-warning option is
    // not checked here.
    if (sendToSenderChk.isSelected()) {
      if (mailToSender.getOptMailContent() == null) {
        JOptionPane.showMessageDialog(
            Manager.getFrame(),
            key
                + "\n\n" + MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.label.senderMailEmpty"), //$NON-NLS-1$ //$NON-NLS-2$
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.label.error"), //$NON-NLS-1$ //$NON-NLS-2$
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }

    if (sendToOtherChk.isSelected()) {
      if (mailToOthers.getOptMailContent() == null
          || StringUtilities.isEmpty(mailToOthers.getEmailAddress())) {
        JOptionPane.showMessageDialog(
            Manager.getFrame(),
            key
                + "\n\n" + MessageResources
                    .getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.label.otherMailEmpty"), //$NON-NLS-1$ //$NON-NLS-2$
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.label.error"), //$NON-NLS-1$ //$NON-NLS-2$
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    return true;
  }

  /**
   * Dialog that edits a MailToSender, with an optional mail server tab and a message tab.
   * setObject binds the target and creates empty content and server settings when they are
   * missing. updatePanel fills the controls, and commit writes them back into the bound object.
   * The subclass reuses the fields, validation and server handling and adds an address tab.
   */
  private class ComposeEmailDialog extends AvDialogBase {
    private static final long serialVersionUID = 1L;

    /**
     * These exist only when showEmailServerConfig is true and stay null otherwise. Every path that
     * touches them is guarded by the same check.
     */
    private JTextField serverField;
    private JTextField portField;
    private JTextField userField;
    private JTextField pathField;
    private JPasswordField pwField;
    private JTabbedPane tabbedPane;
    private MailToSender toSender;
    /**
     * Shared with the subclass, which binds them from its own MailToOthers in its setObject.
     */
    protected MailContent mailContent;
    protected EmailServerConfig serverConfig;
    protected EmailContentPanel msgPanel;

    public ComposeEmailDialog(String title) {
      super(title, true, true);
    }

    /**
     * Both this dialog and the address subclass resolve keys under the ComposeEmailDialog prefix,
     * including the address tab labels.
     */
    protected String getRes(String key) {
      return MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.av.ap.avap", "ComposeEmailDialog." + key); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * When no port is stored, the configured default port is shown. The password field is always
     * emptied, so the stored password is never displayed.
     */
    protected void updatePanel() {
      msgPanel.setObject(mailContent);
      if (showEmailServerConfig()) {
        serverField.setText(serverConfig.getSmtpServerAddress());
        Integer i = serverConfig.getOptSmtpServerPort();
        if (i == null) {
          i = serverConfig.getDefSmtpServerPort();
        }
        portField.setText(String.valueOf(i));
        userField.setText(serverConfig.getOptUserName());
        pwField.setText(""); //$NON-NLS-1$
        pathField.setText(serverConfig.getOptReversePath());
      }
    }

    /**
     * Every tab added by this dialog and its subclass implements ContentSensitiveHelpPage, so the
     * cast holds for whichever tab is selected.
     */
    protected void help() {
      HelpUtil.showHelp(((ContentSensitiveHelpPage) tabbedPane.getSelectedComponent())
          .getContentSensitiveHelpToken());
    }

    /**
     * Integer.valueOf relies on isValidate having rejected a blank port and on the numeric
     * document limiting the input. Authentication is required exactly when the trimmed user name
     * is non-empty. For example, a name of only spaces turns authentication off; the rule below
     * then overwrites the stored password with the field's value.
     */
    protected void saveServerConfig() {
      serverConfig.setSmtpServerAddress(serverField.getText());
      serverConfig.setOptSmtpServerPort(Integer.valueOf(portField.getText()));
      serverConfig.setRequireAuthentication(userField.getText().trim().length() > 0);
      serverConfig.setOptUserName(userField.getText());
      // The password field is cleared every time the panel is shown, so a blank field keeps the
      // stored password while a user name is entered. Otherwise the typed value replaces it.
      if (pwField.getPassword().length > 0 || userField.getText().trim().length() == 0) {
        serverConfig.setOptUserPassword(new String(pwField.getPassword()));
      }
      serverConfig.setOptReversePath(pathField.getText());
    }

    /**
     * Server and port are required only when the server tab exists. The message content is checked
     * after them, so a missing server is reported first.
     */
    protected boolean isValidate() {
      if (showEmailServerConfig()
          && (serverField.getText().trim().length() == 0 || portField.getText().trim().length() == 0)) {
        JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
                .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap",
                    "EmailMsgPane.errEnterEmailServerPort"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$ //$NON-NLS-2$
                "EmailMsgPane.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        return false;
      }
      if (!msgPanel.valuesValid()) {
        return false;
      }
      return true;
    }

    /**
     * saveObject writes into mailContent, which may be a fresh object made by setObject, so it is
     * attached to the target afterwards. Server settings are attached only when the server tab was
     * shown.
     */
    protected void commit() {
      msgPanel.saveObject();
      toSender.setOptMailContent(mailContent);
      if (showEmailServerConfig()) {
        saveServerConfig();
        toSender.setOptEmailServerConfig(serverConfig);
      }
    }

    /**
     * setupComponents must run before the tabs are built, because the tab panels add the fields in
     * their constructors. When present, the server tab comes before the message tab.
     */
    protected JTabbedPane getTabbedPane() {
      setupComponents();
      tabbedPane = new JTabbedPane();
      tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      if (showEmailServerConfig()) {
        tabbedPane.addTab(getRes("label.mailServer"), new MailPanel()); //$NON-NLS-1$
      }
      tabbedPane.addTab(getRes("label.message"), new MsgPanel()); //$NON-NLS-1$
      return tabbedPane;
    }

    /**
     * Building the tabs here also creates every field. setObject and updatePanel dereference those
     * fields, so they need this method to have run first.
     */
    protected JPanel getContentPanel() {
      JPanel result = new JPanel(new BorderLayout());
      result.add(getTabbedPane(), BorderLayout.CENTER);
      return result;
    }

    /**
     * Binds the target and loads the working content and server objects, creating empty ones when
     * absent. New objects reach the target only in commit.
     */
    private void setObject(MailToSender mailToSender) {
      toSender = mailToSender;
      mailContent = toSender.getOptMailContent();
      if (mailContent == null) {
        mailContent = new MailContent();
      }
      if (showEmailServerConfig()) {
        serverConfig = toSender.getOptEmailServerConfig();
        if (serverConfig == null) {
          serverConfig = new EmailServerConfig();
        }
      }
      updatePanel();
    }

    private void setupComponents() {
      if (showEmailServerConfig()) {
        serverField = new JTextField(20);
        portField = new JTextField();
        portField.setDocument(new NumberPlainDocument());
        userField = new JTextField();
        pwField = new SEPMPasswordField();
        pathField = new JTextField();
      }
      // The address subclass gets the other-recipient body defaults and this dialog gets the
      // sender ones. This method is private, so it is not overridden: it runs through
      // super.getTabbedPane, and the subclass then runs its own same-named method separately.
      boolean isToSender = !(this instanceof ComposeEmailToAddressesDialog);
      msgPanel = new EmailContentPanel(true, isToSender);
    }

    public MailToSender getMailToSender() {
      return toSender;
    }

    /**
     * Five label-and-field rows for server, port, user, password and reverse path, kept at their
     * preferred width at the leading edge.
     */
    private class MailPanel extends AvTemplatePane implements ContentSensitiveHelpPage {
      private static final long serialVersionUID = 1L;

      public MailPanel() {
        super(getRes("label.serverTitle"), getRes("label.serverDesc")); //$NON-NLS-1$ //$NON-NLS-2$
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        p.add(new JLabel(getRes("label.server")), c); //$NON-NLS-1$
        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 1;
        c.gridy = 0;
        p.add(serverField, c);
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 1;
        p.add(new JLabel(getRes("label.port")), c); //$NON-NLS-1$
        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 1;
        c.gridy = 1;
        p.add(portField, c);
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 2;
        p.add(new JLabel(getRes("label.user")), c); //$NON-NLS-1$
        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 1;
        c.gridy = 2;
        p.add(userField, c);
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 3;
        p.add(new JLabel(getRes("label.password")), c); //$NON-NLS-1$
        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 1;
        c.gridy = 3;
        p.add(pwField, c);
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 4;
        p.add(new JLabel(getRes("label.path")), c); //$NON-NLS-1$
        c.insets = new Insets(5, 5, 0, 0);
        c.gridx = 1;
        c.gridy = 4;
        p.add(pathField, c);

        JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, BorderLayout.LINE_START);
        add(temp);
      }

      public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_auto_protect_notifications_email_msg_send_to_sender_mail"; //$NON-NLS-1$
      }
    }

    private class MsgPanel extends AvTemplatePane implements ContentSensitiveHelpPage {
      private static final long serialVersionUID = 1L;

      /**
       * Wraps the shared EmailContentPanel. The instance must already exist, which getTabbedPane
       * ensures by calling setupComponents first.
       */
      public MsgPanel() {
        super(getRes("label.msgTitle"), getRes("label.msgDesc")); //$NON-NLS-1$ //$NON-NLS-2$
        add(msgPanel);
      }

      public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_auto_protect_notifications_email_msg_send_to_sender_msg"; //$NON-NLS-1$
      }
    }

  }

  /**
   * Variant for other recipients. It adds an address list tab, requires at least one address, and
   * stores the list in MailToOthers as one semicolon-separated string. It keeps its own tabbedPane
   * field because the parent's is private.
   */
  private class ComposeEmailToAddressesDialog extends ComposeEmailDialog {
    private static final long serialVersionUID = 1L;

    private JTextField newAddressField;
    private DefaultListModel<String> model;
    private JList<String> addressList;
    private JButton addButton;
    private JButton removeButton;
    private JTabbedPane tabbedPane;
    private MailToOthers toOthers;

    public ComposeEmailToAddressesDialog(String title) {
      super(title);
    }

    protected void help() {
      HelpUtil.showHelp(((ContentSensitiveHelpPage) tabbedPane.getSelectedComponent())
          .getContentSensitiveHelpToken());
    }

    /**
     * The address list is checked before the parent's server and message checks.
     */
    protected boolean isValidate() {
      if (model.getSize() == 0) {
        JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
                .getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.errEnterEmailAddress"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.ap.avap", //$NON-NLS-1$ //$NON-NLS-2$
                "EmailMsgPane.Error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
        return false;
      }
      return super.isValidate();
    }

    /**
     * Runs the parent refresh first, then rebuilds the list from the stored string; for example,
     * "a@x;b@y" becomes two entries. A null or blank string leaves the list empty.
     */
    protected void updatePanel() {
      super.updatePanel();
      model.removeAllElements();
      if (toOthers.getEmailAddress() != null && toOthers.getEmailAddress().trim().length() > 0) {
        String[] addresses = toOthers.getEmailAddress().split(";"); //$NON-NLS-1$
        for (int i = 0; i < addresses.length; i++) {
          model.addElement(addresses[i]);
        }
      }
    }

    /**
     * Repeats the parent's content and server steps against toOthers, because super.commit would
     * write through toSender, which this dialog never binds. The entries are joined with a
     * trailing separator that is then cut off. For entries a@x and b@y, "a@x;b@y;" becomes
     * "a@x;b@y". isValidate guarantees at least one entry, so the separator to remove is always
     * there.
     */
    protected void commit() {
      msgPanel.saveObject();
      toOthers.setOptMailContent(mailContent);
      if (showEmailServerConfig()) {
        saveServerConfig();
        toOthers.setOptEmailServerConfig(serverConfig);
      }
      StringBuffer sb = new StringBuffer();
      int l = model.getSize();
      for (int i = 0; i < l; i++) {
        sb.append(model.getElementAt(i)).append(";"); //$NON-NLS-1$
      }
      toOthers.setEmailAddress(sb.substring(0, sb.length() - 1));
    }

    /**
     * The parent builds its tabs and fields first, then this class creates its address controls.
     * Web mail has no server tab, so inserting at 1 gives message then address. For Lotus Notes or
     * Exchange the order is address, message, and for owner 0 it is address, server, message. The
     * first tab is selected in every case.
     */
    protected JTabbedPane getTabbedPane() {
      tabbedPane = super.getTabbedPane();
      setupComponents();
      int position = 0;
      if (ownerType == WEB_MAIL_NOTIFICATION)
      {
        position = 1;
      }
      tabbedPane.insertTab(getRes("label.address"), null, new AddressPanel(), "", position); //$NON-NLS-1$ //$NON-NLS-2$
      tabbedPane.setSelectedIndex(0);
      return tabbedPane;
    }

    private void setupComponents() {
      newAddressField = new JTextField(20);
      model = new DefaultListModel<String>();
      addressList = new JList<String>(model);
      addressList.setVisibleRowCount(10);
      addButton = new JButton(getRes("button.add")); //$NON-NLS-1$
      // Input is trimmed, and blank text is ignored. Each non-blank entry is appended without a
      // duplicate check, and the entry field is then cleared.
      addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String newAdd = newAddressField.getText().trim();
          if (newAdd.length() > 0) {
            model.addElement(newAdd);
            newAddressField.setText(""); //$NON-NLS-1$

            // Runs only while the web console is active, marking the just-cleared entry field
            // dirty on the current HTML page.
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> {
              ClientAgent.getCurrentInstance().getHTMLPage().setComponentDirty(newAddressField, true);
            });
          }
        }
      });
      removeButton = new JButton(getRes("button.remove")); //$NON-NLS-1$
      removeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // removeElement drops the first entry equal to each selected value, so when an address
          // appears twice, the earliest copy is the one removed.
          Object[] selected = addressList.getSelectedValuesList().toArray();
          for (int i = 0; i < selected.length; i++) {
            model.removeElement(selected[i]);
          }
        }
      });

      // Equalizes the two buttons' preferred sizes, widest width first, then tallest height.
      // Example: add at 60x25 and remove at 80x23 make add 80x25, and then remove 80x25.
      Dimension dimAdd = addButton.getPreferredSize();
      Dimension dimRemove = removeButton.getPreferredSize();
      if (dimAdd.width > dimRemove.width) {
        Dimension dimAdjust = new Dimension(dimAdd.width, dimRemove.height);
        removeButton.setPreferredSize(dimAdjust);
      }
      if (dimAdd.width < dimRemove.width) {
        Dimension dimAdjust = new Dimension(dimRemove.width, dimAdd.height);
        addButton.setPreferredSize(dimAdjust);
      }
      dimAdd = addButton.getPreferredSize();
      dimRemove = removeButton.getPreferredSize();
      if (dimAdd.height > dimRemove.height) {
        Dimension dimAdjust = new Dimension(dimRemove.width, dimAdd.height);
        removeButton.setPreferredSize(dimAdjust);
      }
      if (dimAdd.height < dimRemove.height) {
        Dimension dimAdjust = new Dimension(dimAdd.width, dimRemove.height);
        addButton.setPreferredSize(dimAdjust);
      }
    }

    /**
     * Overloads rather than overrides the parent's setObject. It binds toOthers and the shared
     * content and server objects, then runs this class's updatePanel, which also fills the address
     * list.
     */
    public void setObject(MailToOthers mto) {
      toOthers = mto;
      mailContent = toOthers.getOptMailContent();
      if (mailContent == null) {
        mailContent = new MailContent();
      }
      if (showEmailServerConfig()) {
        serverConfig = toOthers.getOptEmailServerConfig();
        if (serverConfig == null) {
          serverConfig = new EmailServerConfig();
        }
      }
      updatePanel();
    }

    public MailToOthers getMailToOthers() {
      return toOthers;
    }

    private class AddressPanel extends JPanel implements ContentSensitiveHelpPage {
      private static final long serialVersionUID = 1L;

      /**
       * Column 0 holds the label, entry field and scrolling list. The add button sits beside the
       * field and the remove button beside the list, anchored at its top. The buttons use no fill,
       * so they keep the matched sizes from setupComponents.
       */
      public AddressPanel() {
        JPanel result =
            new AvTemplatePane(getRes("label.addressTitle"), getRes("label.addressDesc")); //$NON-NLS-1$ //$NON-NLS-2$
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.LINE_START;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 0, 0, 0);
        c.gridx = 0;
        c.gridy = 0;
        p.add(new JLabel(getRes("label.email")), c); //$NON-NLS-1$
        c.gridx = 0;
        c.gridy = 1;
        p.add(newAddressField, c);
        c.gridx = 0;
        c.gridy = 2;
        JScrollPane jsp = new JScrollPane(addressList);
        // The scroll pane takes the list's viewport size, which the visible row count of 10
        // determines.
        jsp.setPreferredSize(addressList.getPreferredScrollableViewportSize());
        p.add(jsp, c);
        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(5, 20, 0, 0);
        c.fill = GridBagConstraints.NONE;
        p.add(addButton, c);
        c.gridx = 1;
        c.gridy = 2;
        c.insets = new Insets(5, 20, 0, 0);
        c.anchor = GridBagConstraints.NORTH;
        p.add(removeButton, c);
        JPanel temp = new JPanel(new BorderLayout());
        temp.add(p, BorderLayout.LINE_START);
        result.add(temp);
        setLayout(new BorderLayout());
        add(result, BorderLayout.CENTER);
      }

      public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_av_auto_protect_notifications_send_to_other_address"; //$NON-NLS-1$
      }
    }
  }

  /**
   * Editor for the subject, message body and infection text of a MailContent. setObject binds the
   * content and fills the fields; saveObject writes the fields back. Text passes through
   * NotificationConverter on both paths, with code 1 when loading into the fields and code 0 when
   * saving.
   */
  private static class EmailContentPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private JTextField subjectField;
    private JTextArea msgBodyArea;
    private JTextArea infectionArea;

    private MailContent mailContent;
    private MessageBody msgBody;
    private InfectionInfo infectionInfo;

    /**
     * isToSender selects the default body template. showDefaults decides whether missing values
     * get defaults and whether the subject label is shown; every caller here passes true.
     */
    private boolean isToSender;
    private boolean showDefaults;

    private NotificationConverter msgConverter;

    public EmailContentPanel(boolean showDefaults, boolean toSender) {
      this.showDefaults = showDefaults;
      this.isToSender = toSender;
      msgConverter = new NotificationConverter(0);
      setupPanel();
    }

    /**
     * Requires setObject first. msgBody and infectionInfo may be fresh objects created by
     * setObject, so they are attached to mailContent again on every save.
     */
    public void saveObject() {
      String dbSubject =
          msgConverter.convertNotificationFormat(
              0,
              subjectField.getText());
      String dbMsgBody =
          msgConverter.convertNotificationFormat(0,
              msgBodyArea.getText());
      String dbInfectionInfo =
          msgConverter.convertNotificationFormat(0,
              infectionArea.getText());

      mailContent.setOptSubject(dbSubject);
      msgBody.setContent(dbMsgBody);
      mailContent.setOptMessageBody(msgBody);
      infectionInfo.setContent(dbInfectionInfo);
      mailContent.setOptInfectionInfo(infectionInfo);
    }

    /**
     * Defaults are computed for all three fields up front. A stored value always wins, even an
     * empty string. A null value shows the default only when showDefaults is set; otherwise the
     * field keeps its current text. Defaults shown this way are not stored until saveObject runs.
     */
    private void updatePanel() {
      //Get the default values from resource first
      String defaultDbSubject = EmailMsgPane.getTemplateRes("$$I18N.PolicyTmpl.ApEmailSubject$$"); //$NON-NLS-1$            
      String defaultDbMsgBody =
          isToSender ? EmailMsgPane.getTemplateRes("$$I18N.PolicyTmpl.ApEmailMsgBodyToSender$$") //$NON-NLS-1$ 
              : EmailMsgPane.getTemplateRes("$$I18N.PolicyTmpl.ApEmailMsgBody$$"); //$NON-NLS-1$
      String defaultDbInfectionInfo =
          EmailMsgPane.getTemplateRes("$$I18N.PolicyTmpl.ApEmailInfectionInfo$$"); //$NON-NLS-1$

      String defaultUiSubject =
          msgConverter.convertNotificationFormat(
              1,
              defaultDbSubject);
      String defaultUiMsgBody =
          msgConverter.convertNotificationFormat(1,
              defaultDbMsgBody);
      String defaultUiInfectionInfo =
          msgConverter.convertNotificationFormat(1,
              defaultDbInfectionInfo);

      //Then check the value from mailContent object, if not null, convert to UI format
      String dbSubject = mailContent.getOptSubject();
      if (dbSubject != null) {
        String uiSubject =
            msgConverter.convertNotificationFormat(1, dbSubject);
        subjectField.setText(uiSubject);
      } else {
        if (showDefaults) {
          subjectField.setText(defaultUiSubject);
        }
      }

      String dbMsgBody = msgBody.getContent();
      if (dbMsgBody != null) {
        String uiMsgBody =
            msgConverter.convertNotificationFormat(1, dbMsgBody);
        msgBodyArea.setText(uiMsgBody);
      } else {
        if (showDefaults) {
          msgBodyArea.setText(defaultUiMsgBody);
        }
      }

      String dbInfectionInfo = infectionInfo.getContent();
      if (dbInfectionInfo != null) {
        String uiInfectionInfo =
            msgConverter.convertNotificationFormat(1,
                dbInfectionInfo);
        infectionArea.setText(uiInfectionInfo);
      } else {
        if (showDefaults) {
          infectionArea.setText(defaultUiInfectionInfo);
        }
      }
    }

    /**
     * The 45 columns of the infection area set the panel's preferred width. Both areas wrap at
     * word boundaries.
     */
    private void setupComponents() {
      subjectField = new JTextField();
      msgBodyArea = new JTextArea();
      msgBodyArea.setRows(5);
      msgBodyArea.setLineWrap(true);
      msgBodyArea.setWrapStyleWord(true);

      infectionArea = new JTextArea();
      infectionArea.setRows(5);
      infectionArea.setColumns(45);
      infectionArea.setLineWrap(true);
      infectionArea.setWrapStyleWord(true);
    }

    private String getRes(String key) {
      return MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailContentPanel." + key); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * setupComponents runs first so the components exist before they are added. With showDefaults
     * true, the subject field appears without its label.
     */
    private void setupPanel() {
      setupComponents();
      setLayout(new VerticalFlowLayout(5, 1));
      if (!showDefaults) {
        add(new JLabel(getRes("label.subj"))); //$NON-NLS-1$
      }
      add(subjectField);
      add(new JLabel(getRes("label.msgBody"))); //$NON-NLS-1$
      JScrollPane msgBodyAreaScrollPane = new JScrollPane();
      UiUtilities.setupScrollPane(msgBodyAreaScrollPane, msgBodyArea);
      add(msgBodyAreaScrollPane);
      add(new JLabel(getRes("label.infection"))); //$NON-NLS-1$
      JScrollPane infectionAreaScrollPane = new JScrollPane();
      UiUtilities.setupScrollPane(infectionAreaScrollPane, infectionArea);
      add(infectionAreaScrollPane);
    }

    /**
     * Rejects the content with a single combined message if any of the three fields is blank after
     * trimming.
     */
    public boolean valuesValid() {
      if (subjectField.getText().trim().length() == 0
          || msgBodyArea.getText().trim().length() == 0
          || infectionArea.getText().trim().length() == 0) {
        JOptionPane.showMessageDialog(
            Manager.getFrame(),
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.errEnterSubjectMessageBodyInfectionInfo"), //$NON-NLS-1$ //$NON-NLS-2$
            MessageResources
                .getInstance()
                .getString("com.ralrora.scm.console.ui.policy.av.ap.avap", "EmailMsgPane.Error"), //$NON-NLS-1$ //$NON-NLS-2$
            JOptionPane.ERROR_MESSAGE);
        return false;
      }
      return true;
    }

    /**
     * Disabling always applies. Enabling is skipped when the current privilege context makes
     * shared policies read-only, so the field keeps its state.
     */
    public void enableSubjectField(boolean enable) {
      PrivilegeContext context =
          DataobjectManager.getInstance().getCurrentPrivilegeContext();
      if (enable && AdminACLUtils.isSharedPolicyReadOnly(context))
        return;

      subjectField.setEnabled(enable);
    }

    /**
     * Keeps a reference to the given content and uses its body and infection objects, creating
     * empty ones when they are missing. New ones are attached only by saveObject.
     */
    public void setObject(MailContent mailContent) {
      this.mailContent = mailContent;

      msgBody = mailContent.getOptMessageBody();
      if (msgBody == null) {
        msgBody = new MessageBody();
      }
      infectionInfo = mailContent.getOptInfectionInfo();
      if (infectionInfo == null) {
        infectionInfo = new InfectionInfo();
      }
      updatePanel();
    }
  }

  /**
   * Dialog for the warning inserted into messages. It pairs a change-subject box with an
   * EmailContentPanel that uses the non-sender body defaults, and the subject field is enabled
   * only while the box is checked. setObject loads the WarningMessage, and commit writes the box
   * state and content back into it.
   */
  private static class InsertWarningDialog extends AvDialogBase {
    private static final long serialVersionUID = 1L;

    private JCheckBox changeSubjBox;
    private EmailContentPanel mailPanel;
    private WarningMessage warningMessage;
    private MailContent mailContent;

    public InsertWarningDialog(String title) {
      super(title, true, true);
    }

    public String getContentSensitiveHelpToken() {
      return "sesm_policies_dialog_av_auto_protect_notifications_email_msg_insert_warning"; //$NON-NLS-1$
    }

    /**
     * The content is saved before it is attached, because mailContent may be a new object created
     * in setObject.
     */
    protected void commit() {
      warningMessage.setOptChangeSubject(changeSubjBox.isSelected());
      mailPanel.saveObject();
      warningMessage.setOptMailContent(mailContent);
    }

    /**
     * setupComponents runs here so that changeSubjBox and mailPanel exist before they are laid out
     * and before setObject uses them.
     */
    protected JPanel getContentPanel() {
      setupComponents();
      AvTemplatePane result = new AvTemplatePane(getRes("label.warningTitle"), //$NON-NLS-1$
          getRes("label.warningDesc")); //$NON-NLS-1$
      JPanel p = new JPanel(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.anchor = GridBagConstraints.LINE_START;
      c.fill = GridBagConstraints.BOTH;
      c.insets = new Insets(5, 0, 0, 0);
      c.gridx = 0;
      c.gridy = 0;
      p.add(changeSubjBox, c);
      c.insets = new Insets(0, 0, 0, 0);
      c.gridx = 0;
      c.gridy = 1;
      p.add(mailPanel, c);

      JPanel temp = new JPanel(new BorderLayout());
      temp.add(p, BorderLayout.LINE_START);
      result.add(temp);

      return result;
    }

    private void enableAppropriate() {
      mailPanel.enableSubjectField(changeSubjBox.isSelected());
    }

    private void updatePanel() {
      // When the warning has no explicit change-subject value, its default is shown instead.
      Boolean b = warningMessage.getOptChangeSubject();
      if (b == null) {
        b = warningMessage.getDefChangeSubject();
      }
      changeSubjBox.setSelected(b);

      mailPanel.setObject(mailContent);
    }

    private String getRes(String key) {
      return MessageResources.getInstance().getString(
          "com.ralrora.scm.console.ui.policy.av.ap.avap", "InsertWarningDialog." + key); //$NON-NLS-1$ //$NON-NLS-2$
    }

    private void setupComponents() {
      changeSubjBox = new JCheckBox(getRes("box.changeSubj")); //$NON-NLS-1$
      changeSubjBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          enableAppropriate();
        }
      });
      mailPanel = new EmailContentPanel(true, false);
    }

    /**
     * enableAppropriate runs after updatePanel because setSelected on the box does not fire its
     * action listener. Without it, the subject field would keep its previous enabled state.
     */
    public void setObject(WarningMessage warningMsg) {
      warningMessage = warningMsg;
      mailContent = warningMsg.getOptMailContent();
      if (mailContent == null) {
        mailContent = new MailContent();
      }

      updatePanel();
      enableAppropriate();
    }

    public WarningMessage getWarningMsg() {
      return warningMessage;
    }
  }
}
