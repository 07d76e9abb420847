/*
 * Collects SMTP mail settings in an install wizard step: server address, port, sender address,
 * user name, password and an SSL choice. The constructor runs initialize, which fills defaults
 * through setModel, lays out the fields and wires listeners. Key releases in the address and port
 * fields re-run validateSettings to toggle the test button, and the SSL checkbox rewrites the port
 * text. isValidState gates both the test button and getNextStage. Field values are copied into the
 * reused emailServerSettings object and handed to the main frame's configuration. The stage
 * numbers returned for back and next depend on MainFrame.isSBProduct and the site mode.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.configobject.schema.EmailServerConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.autoconfig.EmailServerSettings;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.mail.TestEmailSender;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/*
 * Panel on install wizard for configuring Email server settings
 *
 */

public class EmailServerPanel extends JPanel implements WizardInterface {
  private static final long serialVersionUID = 0x1;

  /**
   * The logger is named with Class.toString, so its name carries the "class " prefix before the
   * qualified class name.
   */
  private static Logger logger = Logger.getLogger(EmailServerPanel.class.toString());

  /**
   * These strings are resolved once, when the class loads, from the install resource bundle.
   */
  private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");
  private static String EMAIL_SRV_DESC = MSG_RES.getString("SMBEmailServerPanel.description1");
  private static String PWD_LABEL = MSG_RES.getString("SMBEmailServerPanel.label.Passwd");
  private static String TEST_EMAIL_LABEL = MSG_RES.getString("SMBEmailServerPanel.button.testEmailSettings");
  private static String TEST_EMAIL_DESC = ""; //$NON-NLS-1$

  /**
   * Holds the stage given to setBackStage; getBackStage returns it only when MainFrame.isSBProduct
   * is true, and it is 0 if never set.
   */
  private int backStage;
  private MainFrame mainFrame;
  /**
   * setModel writes this value, while validatePort writes the literal "25" for the same purpose.
   */
  public static final int DEFAULT_SMTP_SERVER_PORT = 25;
  
  private JTextField jTFAddress = new JTextField(new RestrictedPlainDocument(256), "", 30);

  private JTextField jTFPort = new JTextField(new LocalNumberPlainDocument(65535L, true), "", 5);

  /**
   * Kept as a field rather than created inline so that initialize can call setValidator on the
   * sender's document.
   */
  RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
  private JTextField jTFSender = new JTextField(emailDoc, "", 30);

  private JTextField jTFUser = new JTextField(new RestrictedPlainDocument(256), "", 30);

  private JPasswordField jTFPassword = new SEPMPasswordField();

  private JButton jTestEmailButton = new JButton(TEST_EMAIL_LABEL);

  private JLabel jTestEmailDesc = new JLabel(TEST_EMAIL_DESC);
  
  private GenericCheckBox jCBsslEnable = new GenericCheckBox(MSG_RES.getString("SMBEmailServerPanel.checkbox.SSLEnable"));
  
  /**
   * Created lazily by updateUserEmailConfiguration and then reused, so test sends and getNextStage
   * all update the same object.
   */
  private EmailServerSettings emailServerSettings = null;

  /**
   * Prefills the address with the local host name, keeping "localhost" when the lookup throws
   * UnknownHostException, and sets the port to 25; validateSettings then updates the test button.
   */
  public void setModel() {
    String defaultDomain = "localhost";
    try {
      defaultDomain = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }
    jTFAddress.setText(defaultDomain);
    jTFPort.setText(Integer.toString(DEFAULT_SMTP_SERVER_PORT));

    validateSettings();

  }

  /**
   * Replaces the address only when the login user's email server domain is non-blank; any
   * exception, including a missing configuration or user, is printed and the current address is
   * kept.
   */
  public void updateModel() {
    //Get default Email domain
    try {
      String defaultDomain = mainFrame.getConfiguration().getLoginUser().getEmailServerDomain();
      if (defaultDomain != null && defaultDomain.trim().length() > 0) {
        jTFAddress.setText(defaultDomain);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    validateSettings();
  }
  
  
  
  /**
   * A null config leaves every field as it is; a null port becomes an empty port field, and SSL
   * falls back to the default value when the optional one is unset.
   */
  public void setEmailServerConfig(EmailServerConfig emailServerConfig) {
    if (emailServerConfig != null) {
      jTFAddress.setText(emailServerConfig.getSmtpServerAddress());
      jTFPort.setText((emailServerConfig.getOptSmtpServerPort() == null)
          ? "" : emailServerConfig.getOptSmtpServerPort().toString());
      jTFSender.setText(emailServerConfig.getOptSenderAddress());
      jTFUser.setText(emailServerConfig.getOptUserName());
      jTFPassword.setText(emailServerConfig.getOptUserPassword());
      jCBsslEnable.setSelected(emailServerConfig.getOptSSLConnection() == null ? emailServerConfig.getDefSSLConnection() : emailServerConfig.getOptSSLConnection());
    }
  }
  

  /**
   * Runs the checks in order and stops at the first failure, which shows an error dialog, focuses
   * the offending field and returns false. For example, server "mail" with an empty port skips the
   * first two branches and fails on the third, putting focus on the port field.
   */
  public boolean isValidState() {

    String emailServer = jTFAddress.getText().trim();
    String port = jTFPort.getText().trim();
    String sender = jTFSender.getText().trim();
    String user = jTFUser.getText().trim();
    // The password is not trimmed, unlike the other fields, so a password made only of spaces
    // counts as non-empty and then requires a user name.
    String password = new String(jTFPassword.getPassword());

    // Both server and port cannot be empty.
    if (StringUtilities.isEmpty(emailServer) && StringUtilities.isEmpty(port)) {
      JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.serverSettingCannotBeEmpty"),//$NON-NLS-1$
          MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
      jTFAddress.requestFocus();
      return false;
    }

    //If port is non-empty then Email Server cannot be empty.
    else if (StringUtilities.isEmpty(emailServer) && !StringUtilities.isEmpty(port)) {
      JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.EmailServerCannotBeEmpty"),//$NON-NLS-1$
          MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
      jTFAddress.requestFocus();
      return false;
    }

    //If Email Server is non-empty then port cannot be empty
    else if (!StringUtilities.isEmpty(emailServer) && StringUtilities.isEmpty(port)) {
      JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.EmailPortCannotBeEmpty"),//$NON-NLS-1$
          MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
      jTFPort.requestFocus();
      return false;
    }

    // User name cannot be empty if password is non empty
    if (StringUtilities.isEmpty(user) && !StringUtilities.isEmpty(password)) {
      JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.userNameIsRequired"),//$NON-NLS-1$
          MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$
      jTFUser.requestFocus();
      return false;
    }

    // Sender cannot be invalid format
    else if (!StringUtilities.isEmpty(sender) && !EmailValidator.isValidEmailAddress(sender)) {
      JOptionPane.showMessageDialog(mainFrame, MSG_RES.getString("EmailServerPanel.error.invalidEmailMsg"),//$NON-NLS-1$
          MSG_RES.getString("EmailServerPanel.title.Error"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$ 
      jTFSender.requestFocus();
      return false;
    }

    return true;
  }

  /**
   * Constructor.
   * @param frame the main frame.
   */
  public EmailServerPanel(MainFrame frame) {
    mainFrame = frame;
    initialize();
  }

  /**
   * Assemble the UI componenets
   */
  private void initialize() {

    // Gives the sender's document a validator string of punctuation and space characters with a
    // false flag; how they are applied is up to RestrictedPlainDocument.
    emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false); //$NON-NLS-1$

    jTestEmailButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install", "SMBEmailServerPanel.button.testEmailSettings", 'S')); //$NON-NLS-1$ //$NON-NLS-2$
    // Validation runs first, so bad input shows its dialog and no mail is attempted.
    jTestEmailButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (isValidState()) {
          sendTestMail();
        }
      }
    });

    // Runs before the key listeners exist, so the defaults are set without any key events.
    setModel();

    // Replacing the document leaves the password field empty at this point.
    RestrictedPlainDocument passwordDocument = new RestrictedPlainDocument(256);
    jTFPassword.setDocument(passwordDocument);

    JLabel serverAddrLabel = new JLabel(MSG_RES.getString("EmailServerPanel.label.SvrAddr")); //$NON-NLS-1$
    JLabel portLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Port")); //$NON-NLS-1$
    JLabel senderLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.Sender")); //$NON-NLS-1$
    portLabel.setHorizontalAlignment(SwingConstants.TRAILING);
    
    JLabel usernameLabel = new JLabel(MSG_RES.getString("SMBEmailServerPanel.label.UserName")); //$NON-NLS-1$ 
    usernameLabel.setHorizontalAlignment(SwingConstants.TRAILING);

    ReadOnlyTextArea description = new ReadOnlyTextArea(this);
    description.setText(EMAIL_SRV_DESC);

    JLabel pwdLabel = new JLabel(PWD_LABEL);
    pwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);

    // The inner grid uses rows 1 to 8 with labels in column 0 and inputs in column 1; the
    // description sits above it in the outer layout.
    JPanel panel = new JPanel(new GridBagLayout());

    panel.setBackground(MainFrame.CONFIG_BG_COLOR);

    //Add components to configuration panel.
    panel.add(serverAddrLabel, 
              new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(20, 29, 5, 0), 0, 0));
    panel.add(jTFAddress, 
              new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(20, 10, 5, 20), 0, 0));

    panel.add(portLabel, 
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(2, 25, 5, 0), 0, 0));
    panel.add(jTFPort, 
              new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 10, 5, 20), 0, 0));
    
    panel.add(senderLabel, 
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(2, 29, 5, 0), 0, 0));
    panel.add(jTFSender, 
              new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 10, 5, 20), 0, 0));
    
    
    panel.add(usernameLabel, 
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(2, 25, 5, 0), 0, 0));
    panel.add(jTFUser, 
        new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(0, 10, 5, 20), 0, 0));
    

    panel.add(pwdLabel, 
              new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                     new Insets(3, 25, 5, 0), 0, 0));
    panel.add(jTFPassword, 
              new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 10, 5, 20), 0, 0));
    // The checkbox spans both columns so its label is not squeezed into the label column.
    panel.add(jCBsslEnable, 
              new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                     new Insets(0, 30, 5, 0), 0, 0));
    // The weights of 1.0 on rows 7 and 8 take up the spare space, which keeps the fields packed at
    // the top.
    panel.add(jTestEmailDesc, 
              new GridBagConstraints(1, 7, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                     new Insets(0, 10, 5, 20), 0, 0));    
    panel.add(jTestEmailButton, 
              new GridBagConstraints(1, 8, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                               new Insets(0, 10, 5, 20), 0, 0));
    setLayout(new GridBagLayout());

    add(description, 
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(20, 20, 0, 20), 0, 0));
    add(panel, 
        new GridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                               new Insets(0, 10, 10, 20), 0, 0));

    // Outside the small-business product, the button starts disabled and is re-enabled by
    // validateSettings when the address and port prefilled by setModel are both non-blank. In the
    // small-business product, validateSettings does nothing, so the button's enabled state is
    // never changed here.
    if (!MainFrame.isSBProduct()) {

      jTestEmailButton.setEnabled(false);

      EmailConfigListener emailKeyListener = new EmailConfigListener();
      jTFAddress.addKeyListener(emailKeyListener);
      jTFPort.addKeyListener(emailKeyListener);

      validateSettings();
    }

    // Added in both product modes, after the layout is built.
    jCBsslEnable.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        validatePort();
      }
    });
    }

  /**
   * Selecting SSL on an enabled checkbox clears the port, and any other state writes "25". setText
   * raises no key event, so the test button is next re-checked on a key release in the address or
   * port field.
   */
  protected void validatePort() {
    if(jCBsslEnable.isEnabled() && jCBsslEnable.isSelected()) {
        jTFPort.setText("");
    }
    else {
        jTFPort.setText("25");
    }
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.install.ui.WizardInterface#getBackStage()
   */
  public int getBackStage() {
    // Outside the small-business product the back target is fixed: 12 in simple mode, otherwise 4.
    if (!MainFrame.isSBProduct()) {
      if (mainFrame.isSimple()) {
        return 12;
      }

      return 4;
    }

    return backStage;
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.install.ui.WizardInterface#getCurrentStage()
   */
  public int getCurrentStage() {
    // Always reports stage 13 for this panel.
    return 13;
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.install.ui.WizardInterface#getNextStage()
   */
  public int getNextStage() {
    
    // -1 keeps the wizard on this panel after isValidState has shown its error.
    if (!isValidState()) {
      return -1;
    }

    // saveStage stores a new settings object, then the shared emailServerSettings is refreshed and
    // replaces it in the configuration with the same values.
    saveStage();
    updateUserEmailConfiguration();
    mainFrame.getConfiguration().setEmailServerSettings(emailServerSettings);

    logger.log(Level.INFO, "Is this small businness edition ? " + MainFrame.isSBProduct());//$NON-NLS-1$
    if (!MainFrame.isSBProduct()) {
      logger.log(Level.INFO, "Is this default configuration ? " + mainFrame.isSimple());//$NON-NLS-1$

      // New or added sites go on to stage 18; every other path returns 99.
      if (mainFrame.isNewSite() || mainFrame.isAddSite()) {
        return 18;
      }
      return 99;
    }
    return 99;
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.install.ui.WizardInterface#setBackStage(int)
   */
  public void setBackStage(int stage) {
    backStage = stage;
  }

  /* (non-Javadoc)
   * @see com.ralrora.scm.install.ui.WizardInterface#setFocus()
   */
  public void setFocus() {
    // Focus handling is left to the main frame.
    mainFrame.setFocusNext();
  }

  /**
   * @return the password hash
   */
  public String getPassword() {
    // Hashes the clear-text password with Utility.calculateHash; the settings objects built here
    // take the unhashed form instead.
    return Utility.calculateHash(new String(jTFPassword.getPassword()));
  }

  /**
   * @return the password in clear text
   */
  public String getUnhashedPassword() {
    return new String(jTFPassword.getPassword());
  }

  /**
   * @return the smtp server
   */
  public String getEmailServerAddress() {
    return jTFAddress.getText().trim();
  }

  /**
   * @return the smtp server port
   */
  public Integer getEmailServerPort() {
    // Integer.valueOf throws NumberFormatException on an empty or non-numeric port; getNextStage
    // and the test button call this only after isValidState has rejected an empty port. For
    // example, " 587 " is trimmed and yields 587.
    return Integer.valueOf(jTFPort.getText().trim());
  }

  /**
   * @return the username
   */
  public String getUsername() {
    return jTFUser.getText().trim();
  }

  /**
   * @return the sender address
   */
  public String getSenderAddress() {
    return jTFSender.getText().trim();
  }

  /**
   * @return true if SSL is enabled in UI, false otherwise
   */
  public boolean isSSLEnabled() {
    return jCBsslEnable.isSelected();
  }

  
  
  /**
   * Send test email check for the mail server settings
   *
   */
  public void sendTestMail() {

    // The button stays disabled until sendTestEmail returns, which blocks repeated clicks during a
    // send started from here.
    jTestEmailButton.setEnabled(false);

    // Copies the current field values into emailServerSettings so that the test uses exactly what
    // is on screen.
    updateUserEmailConfiguration();
    TestEmailSender sender = new TestEmailSender(emailServerSettings, 
                                                 mainFrame.getConfiguration().getLoginUser(),
                                                 mainFrame, 
                                                 mainFrame.getMainThreadName(), 
                                                 InstallationUtilities.getLocalHostName(), 
                                                 Utility.getAllLocalHostIPs());
    
    
    
    
    // On a false result, focus returns to the server address field.
    if (!sender.sendTestEmail()) {
      jTFAddress.requestFocus();
    }

    // Re-enabled whatever the result and whatever the field contents.
    jTestEmailButton.setEnabled(true);
  }

  /**
   * Save panel info into global store.
   */
  public void saveStage() {
    // Builds a new settings object each time, with the password in clear text from
    // getUnhashedPassword.
    EmailServerSettings emailSettings = new EmailServerSettings(getEmailServerAddress(), 
                                                                getEmailServerPort(), 
                                                                getUsername(), 
                                                                getUnhashedPassword(), 
                                                                getSenderAddress(),
                                                                jCBsslEnable.isSelected());
    mainFrame.getConfiguration().setEmailServerSettings(emailSettings);
  }

  /**
   * Update the in-memory user email configuration attribute
   */
  private void updateUserEmailConfiguration() {

    // Created once; each later call overwrites all six values on the same object.
    if (emailServerSettings == null) {
      emailServerSettings = new EmailServerSettings();
    }

    emailServerSettings.setEmailServerAddress(getEmailServerAddress());
    emailServerSettings.setEmailServerPort(getEmailServerPort());
    emailServerSettings.setEmailUsername(getUsername());
    emailServerSettings.setEmailPassword(getUnhashedPassword());
    emailServerSettings.setEmailSender(getSenderAddress());
    emailServerSettings.setSslEnable(isSSLEnabled());
  }

  /**
   * Validate email settings for enabling/disabling of test button
   *
   */
  private void validateSettings() {
    // Only outside the small-business product; the button is enabled when both the trimmed address
    // and the trimmed port are non-empty. For example, address "mail" with port "" disables it.
    if (!MainFrame.isSBProduct()) {
      if (jTFAddress.getText().trim().length() > 0 && jTFPort.getText().trim().length() > 0) {
        jTestEmailButton.setEnabled(true);
      } else {
        jTestEmailButton.setEnabled(false);
      }
    }
  }

  /**
   * 
   * <code>EmailConfigListener</code> to listen for key events and validate
   * the mail server settings.
   */
  private class EmailConfigListener extends KeyAdapter {

    /**
     * keyReleased fires after the typed character is already in the field, so the check sees the
     * updated text.
     */
    public void keyReleased(KeyEvent e) {      
      validateSettings();
    }
  }
}
