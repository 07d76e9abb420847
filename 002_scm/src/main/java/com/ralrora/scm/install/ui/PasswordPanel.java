/*
 * Collects the administrator's company name, password and notification email for one installation
 * wizard step, then writes them into the shared configuration. The password fields swap between
 * two pairs of input documents depending on whether the embedded database is in use. A strength
 * widget is refreshed on every key release in the password field. The email part runs a test-send
 * workflow: sendTestMail sends either to this host on port 25 or through the embedded email server
 * panel's settings, two radio buttons record whether the message arrived, and
 * handleErrorWithTestEmailFlow resets or closes that workflow. getNextStage validates everything,
 * keeps the wizard here until the workflow is completed or waived, then calls saveStage and picks
 * the next stage from the main frame's mode.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.PasswordStrengthChecker;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.EmailServerSettings;
import com.ralrora.scm.install.autoconfig.LoginUser;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.install.util.MessageDialog;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.ServerVersion;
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
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Reports itself as stage 12, and getNextStage answers -1 whenever the wizard must stay on this
 * step.
 */
public class PasswordPanel extends JPanel implements WizardInterface {

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(PasswordPanel.class.toString());

    private final static MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");

    private static String TITLE_SAV_DESC = MSG_RES.getString("SMBPasswordPanel.description");
    private static String ADMIN_EMAIL = MSG_RES.getString("PasswordPanel.lblAdminEmail");
    private static String EMAIL_DESC = MSG_RES.getString("PasswordPanel.lblAdminEmailDesc");

    private final JTextField user = new JTextField();
    /**
     * Created lazily by getTFPwd and null until then, so code should always read it through that
     * getter.
     */
    private JPasswordField pwdField = null;
    /**
     * Created lazily by getJLPwdStatus; null until first requested.
     */
    private PasswordWidget jLPwdStatus = null;

    /**
     * Its document is always swapped together with the password field's document, so both fields
     * share the same construction size.
     */
    private final JPasswordField confirmPassword = new SEPMPasswordField();

    private final JTextField emailField = new JTextField();
    private final JTextField companyField = new JTextField();
    private final JLabel emailDescLabel = new JLabel(EMAIL_DESC);

    // for embedded database 
    private RestrictedPlainDocument pwdDoc_embedded = null;
    /**
     * Each document pair is created once by its getter and then reused, so switching database
     * types repeatedly keeps the same document objects.
     */
    private RestrictedPlainDocument pwdConfDoc_embedded = null;

    // for SQL database
    private RestrictedPlainDocument pwdDoc_sql = null;
    private RestrictedPlainDocument pwdConfDoc_sql = null;

    /**
     * Created lazily by getEmailServerPanel; initialize calls that getter, so the field is
     * non-null once construction has finished.
     */
    private EmailServerPanel emailServerPanel = null;
    /**
     * Only set from outside through setBackStage; it stays 0 until then.
     */
    private int backStage;
    private static String TEST_EMAIL_LABEL = MSG_RES.getString("SMBEmailServerPanel.button.testEmailSettings");
    private JButton jTestEmailButton = new JButton(TEST_EMAIL_LABEL);
    private ButtonGroup emailConfirmationButtonGroup = new ButtonGroup();
    /**
     * Being static, this label and both radio buttons, including their enabled and selected state,
     * are shared by every PasswordPanel instance.
     */
    private static JLabel emailConfirmationLabel = new JLabel(MSG_RES.getString("PasswordPanel.confirmTestEmail"));
    private static JRadioButton emailReceievedButton = new JRadioButton(MSG_RES.getString("PasswordPanel.receivedTestEmail"));
    private static JRadioButton emailNotReceievedButton = new JRadioButton(MSG_RES.getString("PasswordPanel.notReceivedTestEmail"));
    private JCheckBox jCBConfigureEmailServerSettings = new JCheckBox(MSG_RES.getString("PasswordPanel.configureEmailServerSettings"));
    /**
     * Set after a successful send or when the user waives the test; it is only read in initialize
     * to set the radio buttons' starting state.
     */
    boolean testEmailSentSuccessfully = false;
    /**
     * Gate checked in getNextStage; it becomes true after a "received" click, after the waiver, or
     * after any failure while custom server settings are active.
     */
    boolean emailAddressValidationFlowCompleted = false;
    /**
     * True only after a "received" click or the waiver; cleared at every send and every error
     * report.
     */
    boolean testEmailConfirmed = false;
    /**
     * Counts successful sends since the last reset. Zero makes getNextStage offer to send a test
     * mail, and any other value makes it remind the user to answer the radio buttons.
     */
    int testEmailSendCount = 0;

    private final MainFrame mainFrame;
    /**
     * Handed to ConfigUtil.saveNewPorts in saveStage, but only when it is not empty.
     */
    private final Hashtable<String, Integer> portList = new Hashtable<String, Integer>();
    private JLabel companyLabel = null;
    private JLabel userLabel = null;
    private JLabel pwdLabel = null;
    private JLabel cfmPwdLabel = null;

    private ReadOnlyTextArea dbPwdDescLabel = null;
    private ReadOnlyTextArea description = null;
    private JLabel emailLabel = null;

    public PasswordPanel(final MainFrame mainFrame) {
        this.mainFrame = mainFrame;
        initialize();
    }

    /**
     * Hashes the current password between two fixed literals with Utility.calculateHash, then
     * overwrites the char array from getPassword with '0'. An empty password returns null instead
     * of a hash.
     */
    public String getPresharedSecret() {
        char[] pass = getTFPwd().getPassword();
        String retval;

        if (pass.length > 0) {
            retval = Utility.calculateHash("Kitty" + new String(pass) + "OKLa");
            Arrays.fill(pass, '0');
        } else {
            retval = null;
        }

        return retval;
    }

    /**
     * Hashes a fresh String copy of the password with the PBKDF2 helper at its default salt length
     * and work factor. There is no empty check here, so an empty field is hashed too.
     */
    public String getPassword() {
        // add hash algorithm prefix
        return "03"
                + Utility.calculatePKDBF2Hash_DefaultSaltLengthDefaultWorkFactor(String.valueOf(getTFPwd().getPassword()));
    }

    /**
     * Plain text that saveStage uses for every credential it stores.
     */
    public String getUnhashedPassword() {
        return new String(getTFPwd().getPassword());
    }

    /**
     * Trimmed, and every email check and save in this class reads the address through this method.
     */
    public String getEmailAddress() {
        return emailField.getText().trim();
    }

    @Override
    public int getCurrentStage() {
        return 12;
    }

    @Override
    public int getBackStage() {
        return backStage;
    }

    @Override
    public void setBackStage(int stage) {
        backStage = stage;
    }

    @Override
    public int getNextStage() {
        // Password and email checks run first. Because &= is used, isValidState is still called
        // even when valid is already false.
        boolean valid = validatePasswordAndEmail();
        // Custom email server settings must be valid too
        if (jCBConfigureEmailServerSettings.isEnabled() && jCBConfigureEmailServerSettings.isSelected()) {
            valid &= getEmailServerPanel().isValidState();
        }
        if (valid) {
            // Until the test-email workflow is completed or waived, every path in this block
            // returns -1 except the "No" answer.
            if (!emailAddressValidationFlowCompleted) {
                // Don't popup the confirmation message first time, which is when the test send count is 0.
                if (testEmailSendCount != 0) {
                    // Popup the test email confirmation messages if the user hasn't already been prompted with it
                    MessageDialog.showMessageDialog(mainFrame, MSG_RES
                            .getString("PasswordPanel.confirmEmailReceived"), MSG_RES.getString("PasswordPanel.confirmEmailReceivedTitle"),
                            1);
                    emailReceievedButton.requestFocus();
                    return -1;
                } else {
                    String msg = MSG_RES.getString("PasswordPanel.emailAddressValidationFlowNotCompleted");

                    String title = MSG_RES.getString("PasswordPanel.emailAddressValidationFlowNotCompletedTitle");

                    int result = JOptionPane.showConfirmDialog(mainFrame, msg, title, JOptionPane.YES_NO_OPTION);

                    // Yes sends a test mail and stays on the step. No waives the workflow by
                    // setting all three flags, so later Next presses skip this block.
                    if (result == JOptionPane.YES_OPTION) {
                        sendTestMail();
                        return -1;
                    } else {
                        emailAddressValidationFlowCompleted = true;
                        testEmailSentSuccessfully = true;
                        testEmailConfirmed = true;
                    }
                }
            }
            // Saving happens only after every check above has passed, and before the next stage is
            // chosen.
            saveStage();
            logger.log(Level.INFO, "Is this small businness edition ? " + MainFrame.isSBProduct());
            logger.log(Level.INFO, "Is this default configuration ? " + mainFrame.isSimple());
            // Simple mode with a new or added site goes to 18 for a new server and 19 otherwise.
            // Any other simple-mode case goes to 99, and non-simple mode goes to 4.
            if (mainFrame.isSimple()) {
                if (mainFrame.isNewSite() || mainFrame.isAddSite()) {
                    return mainFrame.isNewServer() ? 18 : 19;
                } else {
                    return 99;
                }
            } else {
                return 4;
            }
        } else {
            return -1;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each one showing its own dialog
     * and moving focus. The order is embedded-DB character rules, match with the confirmation,
     * strength, a non-empty email outside the small business edition, then the email format.
     */
    protected boolean validatePasswordAndEmail() {
        if (mainFrame.getConfiguration().isEmbeddedDB()) {
            if (!Utility.isPasswordCharAllowedForEmbeddedDBA_Popup(Main.getFrame(), getTFPwd().getPassword(), user.getText())) {
                // grab focus on the password field
                getTFPwd().requestFocus();
                return false;
            }
        }

        boolean flag = Utility.isValidPassword(Main.getFrame(), getTFPwd().getPassword(), confirmPassword.getPassword());
        if (!flag) {
            // grab focus on the password field
            getTFPwd().requestFocus();
        } else {
            if (PasswordStrengthChecker.getPasswordStrength(getTFPwd().getPassword()) == PasswordStrengthChecker.Strength.NOT_ACCEPTABLE
                    .getScore()) {
                JOptionPane.showMessageDialog(Main.getFrame(), MSG_RES.getString("SMBWizard.Password.errPasswordNeedsWork"), MSG_RES
                        .getString("SMBWizard.Password.invalidPasswordTitle"), JOptionPane.ERROR_MESSAGE);
                pwdField.requestFocus();
                getTFPwd().requestFocus();
                return false;

            } else {
                // Outside the small business edition an email address is required.
                if (!MainFrame.isSBProduct() && getEmailAddress().length() == 0) {
                    MessageDialog.showMessageDialog(mainFrame, MSG_RES.getString("SMBWizard.passwordPanel.emailCannotBeEmpty"), MSG_RES
                            .getString("SMBWizard.passwordPanel.errorTitle"), 0);
                    emailField.requestFocus();
                    return false;
                }

                // Make sure the email address is valid
                if (!EmailValidator.isValidEmailAddress(getEmailAddress())) {
                    MessageDialog.showMessageDialog(mainFrame, MSG_RES.getString("SMBWizard.passwordPanel.invalidEmailMsg"), MSG_RES
                            .getString("SMBWizard.passwordPanel.invalidEmailTitle"), 0);
                    emailField.requestFocus();
                    return false;
                }
            }
        }
        // This line is reached only when isValidPassword failed (false) or when every later check
        // passed (true).
        return flag;
    }

    /**
     * Resets the focus of the panel.
     */
    @Override
    public void setFocus() {
        // Update document based on selected database
        updatePasswordDocument();

        companyField.requestFocus();
    }

    /**
     * Replacing a field's document drops its text, so the password is read first and written back
     * afterwards. The confirmation field also receives the main password, which replaces any
     * different confirmation text. setText fires no key events, so the strength widget is
     * refreshed explicitly.
     */
    private void updatePasswordDocument() {

        // first get the password text
        String password = getUnhashedPassword();

        // Update document
        if (mainFrame.isEmbeddedDB()) {
            getTFPwd().setDocument(getPwdDoc_embedded());
            confirmPassword.setDocument(getPwdConfDoc_embedded());
        } else {
            getTFPwd().setDocument(getPwdDoc_sql());
            confirmPassword.setDocument(getPwdConfDoc_sql());
        }

        // restore the password text
        getTFPwd().setText(password);
        confirmPassword.setText(password);

        // update strength widget
        getJLPwdStatus().analyzeStrength(getTFPwd().getPassword());
    }

    public String getCompanyName() {
        return companyField.getText().trim();
    }

    /**
     * Called once from the constructor. It builds the components and listeners, then lays them out
     * through packPanel; getEmailServerPanel is called here, which lets the listeners use the
     * emailServerPanel field directly.
     */
    private void initialize() {

        // construct GUI components
        companyLabel = new JLabel(MSG_RES.getString("SMBPasswordPanel.companyName"));
        companyLabel.setHorizontalAlignment(SwingConstants.LEFT);

        // The Java literal passed to setValidator holds two characters, a backslash and a double
        // quote, together with false.
        RestrictedPlainDocument command = new RestrictedPlainDocument(256);
        command.setValidator("\\\"", false);
        companyField.setDocument(command);

        userLabel = new JLabel(MSG_RES.getString("PasswordPanel.username"));

        // The user name is fixed to AdminUtils' default and cannot be edited or focused, so this
        // is the name saveStage stores.
        user.setText(AdminUtils.getDefaultUsername());
        user.setEditable(false);

        // It cannot get focus
        user.setFocusable(false);

        // For SQL database
        getTFPwd().setDocument(getPwdDoc_sql());
        // The SQL documents are the starting choice; setFocus switches to the embedded ones when
        // that database is selected.
        confirmPassword.setDocument(getPwdConfDoc_sql());

        // construct GUI components
        pwdLabel = new JLabel(MSG_RES.getString("PasswordPanel.password"));
        pwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        cfmPwdLabel = new JLabel(MSG_RES.getString("PasswordPanel.confirmPwd"));
        cfmPwdLabel.setHorizontalAlignment(SwingConstants.TRAILING);
        dbPwdDescLabel = new ReadOnlyTextArea(this, MSG_RES.getString("PasswordPanel.dbPasswordDesc"));

        description = new ReadOnlyTextArea(this);
        description.setText(TITLE_SAV_DESC);

        emailLabel = new JLabel(ADMIN_EMAIL);
        emailLabel.setHorizontalAlignment(SwingConstants.TRAILING);

        RestrictedPlainDocument emailCommand = new RestrictedPlainDocument(256);
        // The literal lists punctuation characters and a space, passed to setValidator with false,
        // the same way as the company field.
        emailCommand.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false);
        emailField.setDocument(emailCommand);

        // Enable the radio buttons only if a test email has already been sent.
        emailReceievedButton.setEnabled(testEmailSentSuccessfully);
        // The flag is still false during construction, so both buttons start disabled until
        // sendTestMail succeeds.
        emailNotReceievedButton.setEnabled(testEmailSentSuccessfully);

        // Clicking "received" closes the workflow, so the next getNextStage call goes straight on
        // to saving.
        emailReceievedButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Don't prompt user for configuring email settings since the test email was received successfully
                emailAddressValidationFlowCompleted = true;
                testEmailConfirmed = true;
            }
        });

        // Clicking "not received" reports through handleErrorWithTestEmailFlow. With custom server
        // settings active the verify text is blanked, so only the help-link message appears.
        emailNotReceievedButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String msg = MSG_RES.getString("PasswordPanel.verifyEmailAddress");

                // Don't display the verify message if the user is configuring an upstream email server
                if (jCBConfigureEmailServerSettings.isSelected() && jCBConfigureEmailServerSettings.isEnabled()) {
                    msg = "";
                }

                handleErrorWithTestEmailFlow(msg, MSG_RES.getString("PasswordPanel.verifyEmailAddressTitle"));
            }

        });

        jTestEmailButton.setMnemonic(MessageResources.getInstance().getHotKey("com.ralrora.scm.install.install",
                "SMBEmailServerPanel.button.testEmailSettings", KeyEvent.VK_S));
        jTestEmailButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {

                // The server panel must be valid, then the address format is checked, before
                // sendTestMail runs. An invalid address only shows a dialog and refocuses the
                // field.
                if (emailServerPanel.isValidState()) {
                    if (!EmailValidator.isValidEmailAddress(getEmailAddress())) {
                        MessageDialog.showMessageDialog(mainFrame, MSG_RES.getString("SMBWizard.passwordPanel.invalidEmailMsg"), MSG_RES
                                .getString("SMBWizard.passwordPanel.invalidEmailTitle"), 0);
                        emailField.requestFocus();
                    } else {
                        sendTestMail();
                    }
                }
            }
        });

        // If the user wants to configure mail server settings, enable the mail server panel
        jCBConfigureEmailServerSettings.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Selecting the box resets testEmailSendCount. The next Next press with an
                // unfinished workflow then offers to send a test mail instead of showing the
                // radio-button reminder.
                if (jCBConfigureEmailServerSettings.isSelected()) {
                    // Enable the email server settings
                    getEmailServerPanel().setPanelEnabled(true);
                    testEmailSendCount = 0;
                } else {
                    // Disable the email server settings
                    getEmailServerPanel().setPanelEnabled(false);
                }
            }
        });

        // The server panel starts disabled to match the unchecked box.
        getEmailServerPanel().setPanelEnabled(false);
        jCBConfigureEmailServerSettings.setEnabled(true);

        // Grouping makes the two answers exclusive and lets clearSelection reset both at once.
        emailConfirmationButtonGroup.add(emailReceievedButton);
        emailConfirmationButtonGroup.add(emailNotReceievedButton);

        // Strength is recomputed on every key release. For the embedded DB, a password with any
        // character outside the listed set is analysed with false as the second argument, and the
        // normal call is skipped.
        getTFPwd().addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                // validate password for embedded database first
                if (mainFrame.getConfiguration().isEmbeddedDB()) {
                    if (Utility.passwordHasInvalidChars(getTFPwd().getPassword(),
                            "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~~`#$%-_+=\\:./'^|&<>[]{}(),?*!@")) {
                        getJLPwdStatus().analyzeStrength(getTFPwd().getPassword(), false);
                        return;
                    }
                }

                getJLPwdStatus().analyzeStrength(getTFPwd().getPassword());
            }
        });

        // Must run last, because packPanel adds the components created above.
        packPanel();
    }

    /**
     * Rebuilds the layout from scratch, and removeAll drops earlier children so repeated calls
     * don't add components twice. The embedded-DB choice is read once per call, so the layout
     * reflects the configuration at that moment.
     */
    void packPanel() {
        removeAll();
        JPanel pwdPanel = new JPanel(new GridBagLayout());

        // CompanyName Label
        pwdPanel.add(companyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                20, 25, 3, 0), 0, 0));

        // CompanyName input
        pwdPanel.add(companyField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 75, 3, 140), 0, 0));

        // Username label
        pwdPanel.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 25,
                5, 0), 0, 0));

        // Username input
        pwdPanel.add(user, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,
                75, 3, 140), 0, 0));

        // Password label
        pwdPanel.add(pwdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 25,
                5, 0), 0, 0));

        // Password input
        pwdPanel.add(getTFPwd(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 75, 3, 140), 0, 0));

        // Confirm password label
        pwdPanel.add(cfmPwdLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                25, 5, 0), 0, 0));

        // Confirm password input
        pwdPanel.add(confirmPassword, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 75, 3, 140), 0, 0));

        // Password strength widget
        pwdPanel.add(getJLPwdStatus(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(3, 75, 3, 140), 0, 0));

        boolean isEmbeddedDB = mainFrame.getConfiguration().isEmbeddedDB();
        // Position the optional panel only for embedded database
        if (isEmbeddedDB) {
            // TextArea containing a description about password
            pwdPanel.add(dbPwdDescLabel, new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 25, 5, 0), 0, 0));
        }

        // The inner grid uses rows 0 to 4 for company, user, password, confirmation and strength,
        // and row 5 stays empty. With the embedded DB the description takes row 6, so email, note
        // and checkbox land on rows 7, 8 and 9; otherwise they land on 6, 7 and 8.
        int gridy = 6;
        if (isEmbeddedDB) {
            gridy++;
        }

        // Admin Email label
        pwdPanel.add(emailLabel, new GridBagConstraints(0, gridy, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
                3, 25, 5, 0), 0, 0));

        // Admin Email input
        pwdPanel.add(emailField, new GridBagConstraints(1, gridy, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(3, 75, 5, 140), 0, 0));
        gridy++;

        // The post-increment places the note on the current row and advances gridy for the
        // checkbox.
        pwdPanel.add(emailDescLabel, new GridBagConstraints(0, gridy++, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 25, 0, 10), 0, 0));

        pwdPanel.add(jCBConfigureEmailServerSettings, new GridBagConstraints(0, gridy++, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(6, 20, 3, 0), 0, 0));

        // A separate grid puts the test button, the question label and the two answers in columns
        // 0 to 3 of a single row.
        JPanel pnlUserConfirmation = new JPanel(new GridBagLayout());

        pnlUserConfirmation.add(jTestEmailButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 23, 3, 0), 0, 0));

        // Test email confirmation label
        pnlUserConfirmation.add(emailConfirmationLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 55, 3, 0), 0, 0));

        // RadioButtons for the confirmation of the test email label
        pnlUserConfirmation.add(emailReceievedButton, new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 40, 3, 0), 0, 0));

        pnlUserConfirmation.add(emailNotReceievedButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 40), 0, 0));

        // The outer grid stacks the description, the password grid, the server panel and the
        // confirmation row in rows 0 to 3.
        this.setLayout(new GridBagLayout());

        this.add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                18, 20, 0, 20), 0, 0));

        // Position the password panel
        this.add(pwdPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                0, 10, 0, 0), 0, 0));

        this.add(getEmailServerPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0));

        // Test email button and confirmation radio buttons
        this.add(pnlUserConfirmation, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(6, 10, 0, 0), 0, 0));

    }

    /**
     * Setting the preferred size to its current value fixes it, so later layout passes use this
     * size instead of recomputing it.
     */
    private JPasswordField getTFPwd() {
        if (pwdField == null) {
            pwdField = new SEPMPasswordField();
            pwdField.setPreferredSize(pwdField.getPreferredSize());
        }
        return pwdField;
    }

    private PasswordWidget getJLPwdStatus() {
        if (jLPwdStatus == null) {
            jLPwdStatus = new PasswordWidget(true, false);
        }
        return jLPwdStatus;
    }

    private EmailServerPanel getEmailServerPanel() {
        if (emailServerPanel == null) {
            this.emailServerPanel = new EmailServerPanel(mainFrame);
        }
        return this.emailServerPanel;
    }

    /**
     * With custom server settings active, the workflow counts as completed and an HTML dialog
     * shows a link whose URL is formatted from the resource pattern with the current version and
     * language. Otherwise an error dialog appears and the workflow resets fully: selection
     * cleared, answers disabled, flag false and count 0, so the next Next press offers a new send.
     */
    private void handleErrorWithTestEmailFlow(String startingMessage, String startingTitle) {
        testEmailConfirmed = false;

        // Show the knowledge base link if the user is configuring
        // their own email settings.
        if (jCBConfigureEmailServerSettings.isEnabled() && jCBConfigureEmailServerSettings.isSelected()) {
            emailAddressValidationFlowCompleted = true;
            String configureEmailServerSettingsKBURL = MessageFormat.format(MSG_RES
                    .getString("PasswordPanel.configureEmailServerSettingsKBLink"), new Object[] { ServerVersion.CURRENT_CED_VERSION,
                    Utility.getLanguage() });

            String eventURLText = MSG_RES.getString("PasswordPanel.configureEmailServerSettingsKBText");
            // The anchor markup is built by hand around the formatted URL, and the same URL is
            // also passed on its own to showHTMLMessageDialog.
            String configureEmailServerSettingsKBLink = "<a href=" + configureEmailServerSettingsKBURL + ">" + eventURLText + "</a>";

            ConfigUtil.showHTMLMessageDialog(mainFrame, startingMessage
                    + MSG_RES.getString("PasswordPanel.configureEmailServerSettingsMessageText_prefix"), configureEmailServerSettingsKBLink,
                    MSG_RES.getString("PasswordPanel.configureEmailServerSettingsMessageText_suffix"), configureEmailServerSettingsKBURL,
                    MSG_RES.getString("PasswordPanel.configureEmailServerSettingsTitle"), 1, false);
        } else {
            MessageDialog.showMessageDialog(mainFrame, startingMessage, startingTitle, 0);

            emailConfirmationButtonGroup.clearSelection();
            emailReceievedButton.setEnabled(false);
            emailNotReceievedButton.setEnabled(false);
            emailAddressValidationFlowCompleted = false;

            // Set focus to the checkbox.
            jCBConfigureEmailServerSettings.requestFocus();

            // User is trying again.
            testEmailSendCount = 0;
        }
    }

    /**
     * The send runs inline, with the button disabled until the end. All confirmation state is
     * cleared first, so a new send always needs a new answer from the radio buttons.
     */
    private void sendTestMail() {
        // Disable the send button while the test email is being sent
        jTestEmailButton.setEnabled(false);

        // The flag will not be true unless the user received the test email
        // and clicked the "Yes" button. It will be reset to false if the 
        // user clicks "No" or "Send" again.
        emailAddressValidationFlowCompleted = false;
        testEmailConfirmed = false;
        emailConfirmationButtonGroup.clearSelection();

        EmailServerSettings emailServerSettings = null;

        // Check if default email server is being used or not
        if (jCBConfigureEmailServerSettings.isSelected()) {
            emailServerSettings = getEmailServerPanel().getUpdatedUserEmailConfiguration();
        } else {
            // Set default email server settings
            emailServerSettings = new EmailServerSettings();
            emailServerSettings.setEmailServerAddress(getDefaultDomain());
            emailServerSettings.setEmailServerPort(25);
        }

        // Set email address in login user, so it can be set in email message
        mainFrame.getConfiguration().getLoginUser().setEmailAddress(getEmailAddress());

        // Send test email
        TestEmailSender sender = new TestEmailSender(emailServerSettings, mainFrame.getConfiguration().getLoginUser(), mainFrame,
                mainFrame.getMainThreadName(), InstallationUtilities.getLocalHostName(), Utility.getAllLocalHostIPs());

        // Disable status dialog while trying to send the email
        sender.setDisplayStatusMessages(false);

        // On success the answers are enabled and the count goes up, so a later Next press shows
        // the reminder; for example, two sends make the count 2, which is still nonzero.
        if (sender.sendTestEmail()) {
            // Test email was sent; let the user confirm whether it arrived.
            MessageDialog.showMessageDialog(mainFrame, MSG_RES.getString("PasswordPanel.sentTestEmail"), MSG_RES
                    .getString("PasswordPanel.testEmail"), 1);
            testEmailSentSuccessfully = true;
            emailReceievedButton.setEnabled(true);
            emailNotReceievedButton.setEnabled(true);
            emailReceievedButton.requestFocus();
            testEmailSendCount++;
        } else {
            String msg = MSG_RES.getString("PasswordPanel.didNotSendTestEmailAttempt1");

            // Use a different message if the user is configuring the mail server
            if (jCBConfigureEmailServerSettings.isEnabled() && jCBConfigureEmailServerSettings.isSelected()) {
                msg = MSG_RES.getString("EmailServerPanel.cannotSendTestEmail");
            }

            handleErrorWithTestEmailFlow(msg, MSG_RES.getString("PasswordPanel.testEmail"));
            // handleErrorWithTestEmailFlow disables the answers only in its non-custom branch, so
            // they are disabled here as well to cover the custom-settings case.
            emailReceievedButton.setEnabled(false);
            emailNotReceievedButton.setEnabled(false);
        }

        // The button is re-enabled on both the success and failure paths.
        jTestEmailButton.setEnabled(true);
    }

    /**
     * Saves the panel data to the configuration.
     */
    private void saveStage() {
        logger.log(Level.INFO, "Saving password panel data...");
        // A new LoginUser replaces the earlier one, so the address set during sendTestMail would
        // be lost; this is why the email is set again on the next line.
        mainFrame.getConfiguration().setLoginUser(new LoginUser(user.getText(), getUnhashedPassword()));

        // Save email address in the new login user
        mainFrame.getConfiguration().getLoginUser().setEmailAddress(getEmailAddress());

        // For database user
        mainFrame.getConfiguration().getDBParameters().setDBUser(new LoginUser("DBA", getUnhashedPassword()));

        // For database admin user
        mainFrame.getConfiguration().getDBParameters().setDBAUser(new LoginUser("DBA", getUnhashedPassword()));

        // For encryption password
        if (mainFrame.isSimple()) {
            // Use a random encryption password for the default configuration
            mainFrame.getConfiguration().setEncyptionPassword(Utility.getRandomIDString());
        } else {
            // Otherwise use the admin password
            mainFrame.getConfiguration().setEncyptionPassword(getUnhashedPassword());
        }
        // The company name is stored trimmed, as returned by getCompanyName.
        mainFrame.getConfiguration().getCompanyInformation().setCompanyName(getCompanyName());

        SCAConfig config = mainFrame.getConfiguration();

        // Save new ports.
        if (!portList.isEmpty()) {
            ConfigUtil.saveNewPorts(portList, config);
        }

        // Use the configured email server settings, otherwise the local host on port 25
        if (jCBConfigureEmailServerSettings.isEnabled() && jCBConfigureEmailServerSettings.isSelected()) {
            getEmailServerPanel().saveStage();
        } else {
            // Without custom settings the saved server is this host's name on port 25, the same
            // target sendTestMail uses.
            mainFrame.getConfiguration().setEmailServerSettings(new EmailServerSettings(getDefaultDomain(), Integer.valueOf(25)));
        }
    }

    /**
     * Falls back to "localhost" when the local host name cannot be resolved. Both sendTestMail and
     * saveStage use it as the default mail server address.
     */
    private String getDefaultDomain() {
        String defaultDomain = "localhost";

        try {
            defaultDomain = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            ex.printStackTrace();
        }

        return defaultDomain;
    }

    // Accessor methods 
    public RestrictedPlainDocument getPwdDoc_embedded() {
        if (pwdDoc_embedded == null) {
            // The embedded-DB documents are built with 30 and the SQL ones with 128; each getter
            // creates its document once and then reuses it.
            pwdDoc_embedded = new RestrictedPlainDocument(30);
        }
        return pwdDoc_embedded;
    }

    public RestrictedPlainDocument getPwdConfDoc_embedded() {
        if (pwdConfDoc_embedded == null) {
            pwdConfDoc_embedded = new RestrictedPlainDocument(30);
        }
        return pwdConfDoc_embedded;
    }

    public RestrictedPlainDocument getPwdDoc_sql() {
        if (pwdDoc_sql == null) {
            pwdDoc_sql = new RestrictedPlainDocument(128);
        }
        return pwdDoc_sql;
    }

    public RestrictedPlainDocument getPwdConfDoc_sql() {
        if (pwdConfDoc_sql == null) {
            pwdConfDoc_sql = new RestrictedPlainDocument(128);
        }
        return pwdConfDoc_sql;
    }

}
