/*
 * Collects the administrator's company name, password, confirmation and email on one installer
 * wizard step, checks them, and copies them into the shared configuration held by the main frame.
 * The wizard calls getNextStage, which runs validatePasswordAndEmail, then the partner panel's own
 * check, and only if both pass calls saveStage and picks the next stage number. The password
 * fields swap between two pairs of length-limited documents (30 characters for the embedded
 * database, 128 otherwise) whenever setFocus runs, keeping whatever was typed. A key listener
 * reruns the strength meter on each key release.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.autoconfig.LoginUser;
import com.ralrora.scm.install.autoconfig.SCAConfig;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.MessageDialog;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.util.EmailValidator;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class PasswordPanel extends JPanel implements WizardInterface {

    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(PasswordPanel.class.toString());
    public static final int SNAC_ONLY = 0;
    public static final int SAV_ONLY = 1;
    public static final int SNAC_AND_SAV = 2;
    private final static MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.install.install");
    private static String TITLE_SAV_DESC = MSG_RES.getString("SMBPasswordPanel.description");
    private static String ADMIN_EMAIL = MSG_RES.getString("PasswordPanel.lblAdminEmail");
    private static String EMAIL_DESC = MSG_RES.getString("PasswordPanel.lblAdminEmailDesc");
    private final JTextField user = new JTextField();
    private JPasswordField pwdField = null;

    private PasswordWidget jLPwdStatus = null;
    private final JPasswordField confirmPassword;
    private final JTextField emailField;
    private final JTextField companyField;
    private final JLabel emailDescLabel;

    private RestrictedPlainDocument pwdDoc_embedded = null;
    private RestrictedPlainDocument pwdConfDoc_embedded = null;
    private RestrictedPlainDocument pwdDoc_sql = null;
    private RestrictedPlainDocument pwdConfDoc_sql = null;

    private LicensePartnerInformaitonPanel licensePartnerInformaitonPanel = null;

    private int backStage;
    private final MainFrame mainFrame;

    private int licenseType;

    // see saveStage() for use of this attribute
    private final Hashtable<String, Integer> portList = new Hashtable<String, Integer>();

    public PasswordPanel(MainFrame mainFrame)
    {
        super();
        this.confirmPassword = new SEPMPasswordField();
        this.emailField = new JTextField();
        this.companyField = new JTextField();
        this.emailDescLabel = new JLabel(EMAIL_DESC);
        this.mainFrame = mainFrame;
        initialize();

    }

    /**
     * Returns null when no password is typed; otherwise hashes a fixed prefix, the password and a
     * fixed suffix joined in that order, then overwrites the char array read from the field with
     * '0' characters.
     */
    public String getPresharedSecret() {
        String s = null;
        char[] pwd = getTFPwd().getPassword();
        if( pwd.length > 0) {
            String prefix = "Kitty";
            s = new String(pwd);
            s += "OKLa";
            s = prefix + s;
            s = Utility.calculateHash(s);
            Arrays.fill(pwd, '0');
        }
        return s;
    }

    /**
     * Unlike getPresharedSecret, this hashes even an empty password rather than returning null.
     */
    public String getPassword() {
        return Utility.calculateHash(new String(getTFPwd().getPassword()));
    }

    public String getUnhashedPassword() {
        return new String(getTFPwd().getPassword());
    }

    public String getEmailAddress() {
        return emailField.getText().trim();
    }

    /**
     * This step's stage number; getNextStage answers 13 or 4 as the following stage, and -1 when
     * any check fails.
     */
    public int getCurrentStage() {
        return 12;
    }

    public int getBackStage() {
        return backStage;
    }

    public void setBackStage(final int backStage) {
        this.backStage = backStage;
    }

    /**
     * The partner panel is only checked once the password and email pass, so its check does not
     * run on an earlier failure. saveStage runs only when both pass. Small business products
     * always go to 13; otherwise the simple configuration goes to 13 and any other to 4.
     */
    public int getNextStage() {
        boolean ok = validatePasswordAndEmail();
        boolean validate = false;
        if (ok) {
            validate = getLicensePartnerInformaitonPanel().isValidate();
        }
        if (ok && validate) {
            saveStage();
            Boolean isSmb = MainFrame.isSBProduct();
            logger.log(Level.INFO, "Is this small businness edition ? " + isSmb);
            if (!isSmb) {
                 Boolean isSimple = mainFrame.isSimple();
                 logger.log(Level.INFO, "Is this default configuration ? " + isSimple);

                if (isSimple) {
                    return 13;
                }
                return 4;
            
            } else {
                return 13;
            }
        }
        return -1;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, moving focus to the offending
     * field: embedded-database password characters, password against confirmation, non-empty email
     * (skipped for small business products), then email format.
     */
    protected boolean validatePasswordAndEmail() {
        if( mainFrame.getConfiguration().isEmbeddedDB() && 
                !Utility.isPasswordCharAllowedForEmbeddedDBA_Popup(Main.getFrame(), getTFPwd().getPassword(), user.getText())) {
            getTFPwd().requestFocus();
            return false;
        }

        if( !Utility.isValidPassword(Main.getFrame(), getTFPwd().getPassword(), confirmPassword.getPassword())) { 
            getTFPwd().requestFocus();
            return false;
        }

        if( !MainFrame.isSBProduct() && getEmailAddress().length() == 0) {
            MessageDialog.showMessageDialog(mainFrame, MSG_RES.getString("SMBWizard.passwordPanel.emailCannotBeEmpty"), MSG_RES.getString("SMBWizard.passwordPanel.errorTitle"), JOptionPane.ERROR_MESSAGE);
            emailField.requestFocus();
            return false;
        }
        if (!EmailValidator.isValidEmailAddress(getEmailAddress())) {
            MessageDialog.showMessageDialog(mainFrame, MSG_RES.getString("SMBWizard.passwordPanel.invalidEmailMsg"), MSG_RES
                    .getString("SMBWizard.passwordPanel.invalidEmailTitle"), JOptionPane.ERROR_MESSAGE);
            emailField.requestFocus();
            return false;
        }
        return true;
    }

    public void setFocus() {
        updatePasswordDocument();

        companyField.requestFocus();
    }

    /**
     * Falls back to "SAV" if reading the product type throws, so the result is then SAV_ONLY.
     * "SNAC" maps to SNAC_ONLY, and any other string, including null, maps to SNAC_AND_SAV.
     */
    private int getInstallType() {
        int installType = PasswordPanel.SAV_ONLY;
        String typeStr = "SAV";

        try {
            typeStr = ProductProperties.getProductType();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        if ("SAV".equals(typeStr))
            installType = PasswordPanel.SAV_ONLY;
        else if ("SNAC".equals(typeStr))
            installType = PasswordPanel.SNAC_ONLY;
        else
            installType = PasswordPanel.SNAC_AND_SAV;

        return installType;
    }

    /**
     * Replacing a field's document discards its text, so the password is read first and written
     * back into both fields afterwards, and the strength meter is refreshed for the restored
     * value.
     */
    private void updatePasswordDocument() {

        // keep the entered password so it survives the document switch
        String password = getUnhashedPassword();
        if (mainFrame.isEmbeddedDB()) {
            getTFPwd().setDocument(getPwdDoc_embedded());
            confirmPassword.setDocument(getPwdConfDoc_embedded());
        }
        else {
            getTFPwd().setDocument(getPwdDoc_sql());
            confirmPassword.setDocument(getPwdConfDoc_sql());
        }

        // set password again
        getTFPwd().setText(password);
        confirmPassword.setText(password);
        // re-run the strength check on the restored password
        getJLPwdStatus().analyzeStrength(getTFPwd().getPassword());
    }

    public String getCompanyName() {
        return companyField.getText().trim();
    }

    /**
     * Created lazily so initialize, the key listener and the getters all share one field instance.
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

    /**
     * Returns a new label on each call because a Swing component can sit in only one container,
     * and three rows need the marker.
     */
    private JLabel getJRequiredLabel() {
        JLabel requiredLabel = new JLabel(MSG_RES.getString("SMBPasswordPanel.required"));

        return requiredLabel;
    }

    private void initialize() {

        // company name
        JLabel companyLabel = new JLabel(MSG_RES.getString("SMBPasswordPanel.companyName"));
        companyLabel.setHorizontalAlignment(JTextField.LEFT);
        // Company names are capped at 256 characters, with the backslash and double quote passed
        // to the validator the same way the email field passes its invalid characters.
        RestrictedPlainDocument companyDoc = new RestrictedPlainDocument(256);
        companyDoc.setValidator("\\\"", false);
        companyField.setDocument(companyDoc);

        JLabel userLabel = new JLabel(MSG_RES.getString("PasswordPanel.username"));
        user.setText(mainFrame.getDefaultUsername());
        user.setEditable(false);
        user.setFocusable(false);

        // Starts with the 128-character documents; setFocus switches to the 30-character pair when
        // the embedded database is chosen.
        getTFPwd().setDocument(getPwdDoc_sql());
        confirmPassword.setDocument(getPwdConfDoc_sql());

        // connection password
        JLabel pwdLabel = new JLabel(MSG_RES.getString("PasswordPanel.password"));
        pwdLabel.setHorizontalAlignment(JTextField.TRAILING);

        JLabel cfmPwdLabel = new JLabel(MSG_RES.getString("PasswordPanel.confirmPwd"));
        cfmPwdLabel.setHorizontalAlignment(JTextField.TRAILING);

        // description
        ReadOnlyTextArea description = new ReadOnlyTextArea(this);
        licenseType = getInstallType();
        description.setText(TITLE_SAV_DESC);

        JLabel emailLabel = new JLabel(ADMIN_EMAIL);
        emailLabel.setHorizontalAlignment(JTextField.TRAILING);
        RestrictedPlainDocument emailDoc = new RestrictedPlainDocument(256);
        emailDoc.setValidator("!:;`<>/',()+={}[]|?#$%^&* \\\"~", false); // invalid characters, including space
        emailField.setDocument(emailDoc);

        // Inner grid uses column 0 for labels, column 1 for inputs and column 2 for the required
        // markers; rows 0 to 7 run company, user, password, confirmation, strength meter, email,
        // email hint and partner panel.
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(MainFrame.CONFIG_BG_COLOR);

        // company
        panel.add(companyLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(20, 28, 5, 0), 0, 0));
        panel.add(companyField, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 10, 5, 10), 0, 0));

        // user
        panel.add(userLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 28, 5, 0), 0, 0));
        panel.add(user, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 10, 5, 10), 0, 0));

        panel.add(pwdLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 25, 5, 0), 0, 0));
        panel.add(getTFPwd(), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
        panel.add(getJRequiredLabel(), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        panel.add(cfmPwdLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 25, 5, 0), 0, 0));
        panel.add(confirmPassword, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
        panel.add(getJRequiredLabel(), new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        panel.add(getJLPwdStatus(), new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));

        // email
        panel.add(emailLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(3, 25, 5, 0), 0, 0));
        panel.add(emailField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
        panel.add(getJRequiredLabel(), new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        panel.add(emailDescLabel, new GridBagConstraints(1, 6, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 10, 5, 10), 0, 0));
        panel.add(getLicensePartnerInformaitonPanel(), new GridBagConstraints(0, 7, 3, 1, 1.0, 1.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(45, 10, 5, 10), 0, 0));
        setLayout(new GridBagLayout());
        add(description, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 0, 20), 0, 0));
        add(panel, new GridBagConstraints(0, 1, 3, 2, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,
                10, 10, 10), 0, 0));

        // When the embedded database is used and the password has a character outside the listed
        // set, the meter is run with its extra flag set to false; otherwise the single-argument
        // form is used.
        getTFPwd().addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                // re-evaluate the password strength on every key release
                if (mainFrame.getConfiguration().isEmbeddedDB() && Utility.passwordHasInvalidChars(getTFPwd().getPassword(), "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()-_+={}[]|:<>,.?/'")) {
                    getJLPwdStatus().analyzeStrength(getTFPwd().getPassword(), false);
                }
                else {
                    getJLPwdStatus().analyzeStrength(getTFPwd().getPassword());
                }

            }
        });
    }

    private LicensePartnerInformaitonPanel getLicensePartnerInformaitonPanel() {
        if (licensePartnerInformaitonPanel == null) {
            licensePartnerInformaitonPanel = new LicensePartnerInformaitonPanel(mainFrame);
        }
        return licensePartnerInformaitonPanel;
    }

    /**
     * The typed password, unhashed, becomes both the login user's password and the "DBA" database
     * user's password. The database admin user gets a fixed string. The encryption password is a
     * random ID in the simple configuration, otherwise the typed password.
     */
    public void saveStage() {

        logger.log(Level.INFO, "Saving password panel data...");

        mainFrame.getConfiguration().setLoginUser(new LoginUser(user.getText(), getUnhashedPassword()));
        mainFrame.getConfiguration().getLoginUser().setEmailAddress(getEmailAddress());
        mainFrame.getConfiguration().getDBParameters().setDBUser(new LoginUser("DBA", getUnhashedPassword()));
        mainFrame.getConfiguration().getDBParameters().setDBAUser(new LoginUser("DBA", "<DBA_PASSWORD>"));
        if (mainFrame.isSimple()) {
            mainFrame.getConfiguration().setEncyptionPassword(Utility.getRandomIDString());
        }
        else {
            mainFrame.getConfiguration().setEncyptionPassword(getUnhashedPassword());
        }


        mainFrame.getConfiguration().getCompanyInformation().setCompanyName(getCompanyName());

        final SCAConfig config = mainFrame.getConfiguration();

        // check if there is ports to change
        if (!portList.isEmpty()) {
            ConfigUtil.saveNewPorts(portList, config);
        }
        getLicensePartnerInformaitonPanel().saveData();
    }

    /**
     * The two embedded documents and the two SQL documents are each created once and reused, so
     * switching back and forth in updatePasswordDocument reuses the same instances.
     */
    public RestrictedPlainDocument getPwdDoc_embedded() {
        if (pwdDoc_embedded == null) {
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
