/*
 * Wizard page that collects the embedded database settings (host, port, database name, user and
 * DBA password), checks them when the wizard asks for the next stage, and shows connection
 * problems. The constructor builds the layout once through jbInit. The wizard then calls setFocus,
 * which runs enableAppropriate to show or hide the password widgets by install mode and to refresh
 * the description from the connection-error flag. getNextStage checks the fields in a fixed order,
 * shows a dialog and returns a negative code on the first failure, or returns the next stage
 * chosen by the MainFrame mode. The connection-error flag is static, so all instances share it,
 * and the instance name is cached once a lookup returns one.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.PasswordStrengthChecker;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DBSupportUtils;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.server.db.util2.SQLExpressDbHelper;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Serves as a wizard stage, a source of DBMS connection properties, a reload listener and a key
 * listener for the port field, where any key press clears shown error text.
 */
public class EmbeddedPropPanel extends JPanel implements WizardInterface, DBMSPropertiesInterface, DataReloadListener, KeyListener{

	private static final long serialVersionUID = 1L;
    private final ReadOnlyTextArea txtPanelDesc = new ReadOnlyTextArea(this);
    private String errorMessage = "";
    /**
     * Stage to return to from here; only stored and returned, set by the wizard through
     * setBackStage.
     */
    private int backStage;
    private final JTextField serverNameField = new JTextField();
    /**
     * Starts at 2638, the same default that jbInit and reloadData write for a new site or a
     * default reload.
     */
    private final JTextField dbServerPortField = new JTextField(Integer.toString(2638));
    private final JTextField dbNameField = new JTextField("sem5");
    private final JTextField userNameField = new JTextField("DBA");
    /**
     * Both password fields and the strength widget start null and are created by their getters on
     * first use; code that reads pwdField or pwdConfirmField directly relies on jbInit having
     * already called those getters.
     */
    private JPasswordField pwdField = null;
    private JPasswordField pwdConfirmField = null;
    private PasswordWidget jLPwdStatus = null;
    /**
     * Only stored and returned by the DBA prompt accessors; in this class it does not change which
     * widgets are visible.
     */
    private boolean promptForDBA = false;
    /**
     * Selects the port rule in getNextStage and the source genSqlInstanceName reads the instance
     * name from; set through setReconfig.
     */
    private boolean serverReconfig = false;
    /**
     * Cache for genSqlInstanceName; stays null until a lookup returns a value.
     */
    private String serverInstance;

    /**
     * Static, so every instance of this panel shares one connection-error state; it drives the
     * description text, whether an empty password is accepted and whether the password widgets
     * stay hidden on a new site.
     */
    private static boolean hasConnectionError = false;

    /**
     * Kept as fields, unlike the other labels, because enableAppropriate shows and hides them
     * together with their password fields.
     */
    private final JLabel labelPwd = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
            "EmbeddedPropPanel.labelPwd"));
    private final JLabel labelPwdConfirm = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.install.install", "SqlPropPanel.labelConfirmPwd"));

    private final MainFrame mainFrame;
    public EmbeddedPropPanel(MainFrame mainFrame) {
    	this.mainFrame = mainFrame;
        // An exception while building is only printed, which leaves the panel partly built;
        // enableAppropriate later uses pwdField and pwdConfirmField directly, so they must have
        // been created before any failure.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Create the GUI components and set them up
     * @throws Exception
     */
    private void jbInit() throws Exception {
    	// Builds the widgets, places labels in column 0 and fields in column 1, then adds the
    	// listeners; for an existing site it also preloads the saved DBA password.
    	setLayout(new GridBagLayout());
        final RestrictedPlainDocument serverNameFieldDoc = new RestrictedPlainDocument(32);
        // The server name document accepts only ASCII letters, digits and the listed punctuation,
        // so pasted text with other characters is refused.
        serverNameFieldDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_.", true);
        serverNameField.setDocument(serverNameFieldDoc);

        final RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(30);
        final RestrictedPlainDocument pwdConfirmDoc = new RestrictedPlainDocument(30);
        getTFPwd().setDocument(pwdDoc);
        getTFConfirmPwd().setDocument(pwdConfirmDoc);

        // For an existing site the saved password fills both fields, so the confirmation already
        // matches, and is passed to the MainFrame so later stages have it without retyping.
        if(!mainFrame.isNewSite()) {
            final String pwd = ConfigUtil.getDBPassword(Main.getServerHome());
            getTFPwd().setText(pwd);
            getTFConfirmPwd().setText(pwd);
            mainFrame.setDBAUserPassword(pwd);
        }

        final RestrictedPlainDocument dbaUserNameDoc = new RestrictedPlainDocument(128);
        dbaUserNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$", true);

        // Show the port from the DB config, or the default port for a new site
        final RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(5, true);
        dbServerPortField.setDocument(serverPortFieldDoc);
        if(!mainFrame.isNewSite()) {
            dbServerPortField.setText(""+ConfigUtil.getDBServerPort(Main.getServerHome()));
        } else {
            dbServerPortField.setText(Integer.toString(2638));
        }
        // The port stays editable only for a new site when MainFrame.isSBProduct() is false;
        // existing sites keep the configured port, although getNextStage re-enables the field when
        // an install finds the port taken.
        if(!MainFrame.isSBProduct() && mainFrame.isNewSite()) {
            dbServerPortField.setEnabled(true);
        }
        else {
            dbServerPortField.setEnabled(false);
        }
        // The panel listens on the port field itself; keyPressed clears the error text as soon as
        // the user edits the port.
        dbServerPortField.addKeyListener(this);

        // Server, database and user fields are display only; their values come from the defaults,
        // setServerName and setPromptForDBA.
        serverNameField.setEditable(false);
        dbNameField.setEditable(false);
        userNameField.setEditable(false);

        // One constraints object is reused and changed row by row, so each add inherits whatever
        // anchor, insets and weights earlier rows left behind; editing one row's settings can
        // shift every row after it.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(20, 20, 10, 5);

        txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                "EmbeddedPropPanel.labelDescription"));
        // The description spans the full width in row 0 (a gridwidth of 0 is
        // GridBagConstraints.REMAINDER). updateDescriptionText and handleConnectionException
        // rewrite it to show errors above the standard text.
        add(txtPanelDesc, new GridBagConstraints(0, 0, 0, 1, 0.0D, 0D, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                        new Insets(20, 20, 0, 30), 0, 0));

        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDBServer")), constraints);

        constraints.gridy = 2;
        constraints.insets.top = 0;
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                "EmbeddedPropPanel.labelDBServerPort")), constraints);

        constraints.gridy = 3;
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelDBName")),
                constraints);

        constraints.gridy = 4;
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.labelUser")),
                constraints);
        
        constraints.gridy = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(labelPwd, constraints);

        constraints.gridy = 6;
        // From this row on, weighty is 1.0, so these lower rows take the extra vertical space
        // instead of the rows above.
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(labelPwdConfirm, constraints);

        constraints.gridy = 7;
        constraints.insets.top = 5;
        add(new JLabel(), constraints);

        // to fill up remaining space
        constraints.insets.top = 0;
        constraints.gridy = 7;
        constraints.weighty = 1.0;
        add(new JLabel(""), constraints);

        // Switches to the field column: fields stretch horizontally with weightx 1.0, and weighty
        // goes back to 0 until the password rows.
        constraints.weightx = 1.0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(20, 0, 10, 30);

        constraints.gridx = 1;
        constraints.gridy = 1;
        add(serverNameField, constraints);

        constraints.gridy = 2;
        constraints.insets.top = 0;
        add(dbServerPortField, constraints);

        constraints.gridy = 3;
        add(dbNameField, constraints);

        constraints.gridy = 4;
        add(userNameField, constraints);
        
        constraints.gridy = 5;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(getTFPwd(), constraints);
        
        constraints.gridy = 6;
        constraints.weighty = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(getTFConfirmPwd(), constraints);
        
        // The strength indicator sits under the confirmation field, anchored to the right.
        constraints.gridy = 7;
        constraints.anchor = GridBagConstraints.NORTHEAST;
        add(getJLPwdStatus(), constraints);

        // to fill up remaining space
        constraints.gridy = 7;
        constraints.weighty = 1.0;
        add(new JLabel(""), constraints);


        // Called at the end so the read-only server name field shows the local host name.
        setPromptForDBA(promptForDBA);

        // password strength checker
        getTFPwd().addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent event) {
                // no implementation needed
            }

            @Override
            public void keyReleased(KeyEvent event) {
                // update password strength
                final char[] pwd = getTFPwd().getPassword();
                getJLPwdStatus().analyzeStrength(pwd);
                // getPassword returns a fresh array; overwriting it after the analysis keeps the
                // plain characters from staying in that copy.
                Arrays.fill(pwd, '0');
            }

            @Override
            public void keyTyped(KeyEvent event) {
                // no implementation needed
            }
        });
    }
    
    /**
     * Password field
     */
    private JPasswordField getTFPwd() {
        // Created once and reused. Setting the preferred size to its initial value fixes it, so
        // later text does not change the field's layout size.
        if (pwdField == null) {
            pwdField = new SEPMPasswordField();
            pwdField.setPreferredSize(pwdField.getPreferredSize());
        }
        return pwdField;
    }

    /**
     * Password confirmation field
     */
    private JPasswordField getTFConfirmPwd() {
        // Same lazy creation and size pinning as the main password field.
        if (pwdConfirmField == null) {
            pwdConfirmField = new SEPMPasswordField();
            pwdConfirmField.setPreferredSize(pwdConfirmField.getPreferredSize());
        }
        return pwdConfirmField;
    }

    /**
     * Password status indicator
     */
    private PasswordWidget getJLPwdStatus() {
        if (jLPwdStatus == null) {
            // Created once and shared by the key listener, enableAppropriate and the strength
            // check in getNextStage.
            jLPwdStatus = new PasswordWidget(true, false);
        }
        return jLPwdStatus;
    }

    /**
     * {@inheritDoc}
     */
    public int getCurrentStage() {
        // Fixed stage number the wizard uses for this panel.
        return 10;
    }

    /**
     * {@inheritDoc}
     */
    public int getBackStage() {
        return backStage;
    }

    /**
     * {@inheritDoc}
     */
    public void setBackStage(int stage) {
        this.backStage = stage;
    }

    /**
     * {@inheritDoc}
     */
    public int getNextStage() {
        // Clears any earlier error first, so only the first failure found in this call is shown.
        updateDescriptionText("");
        errorMessage = "";

        // Checks run in order and stop at the first failure: server name, port, database name,
        // user, then the password rules for existing sites. Each failure shows a dialog, focuses
        // the field and returns -1, or -2 for a port problem.
        if (getServerName().length() == 0) {
            errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "EmbeddedPropPanel.errmsgServerNameEmpty");
            updateDescriptionText(errorMessage);
            JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            serverNameField.requestFocus();
            return -1;
        }

        try {
            // Valid range is 1 to 65535; getDbServerPort turns blank or non-numeric text into -1,
            // so such input also ends here, e.g. "" gives -1 and the invalid-port message.
            if (getDbServerPort() <= 0 || getDbServerPort() > 65535) {
                errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                        "EmbeddedPropPanel.errmsgServerPortInvalid");
                updateDescriptionText(errorMessage);
                JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                        JOptionPane.ERROR_MESSAGE);
                dbServerPortField.requestFocus();
                return -2;
            }
            else if (serverReconfig) {
                if (!getPortInUse()) {
                    errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "EmbeddedPropPanel.errmsgServerPortNotInUsed");
                    updateDescriptionText(errorMessage);
                    JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                            MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                            JOptionPane.ERROR_MESSAGE);
                    dbServerPortField.requestFocus();
                    return -2;
                }
            }
            else { // Install is being performed
                // A fresh install needs a free port; if something answers there, the field is
                // enabled again so the user can pick another.
                if (getPortInUse()) {
                    errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                            "EmbeddedPropPanel.errmsgServerPortInUsed");
                    updateDescriptionText(errorMessage);
                    JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                            MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                            JOptionPane.ERROR_MESSAGE);
                    dbServerPortField.setEnabled(true);
                    dbServerPortField.requestFocus();
                    return -2;
                }
            }
        }
        catch (NumberFormatException nfe) {
            errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "EmbeddedPropPanel.errmsgPortmustgtZero");
            updateDescriptionText(errorMessage);
            JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            dbServerPortField.requestFocus();
            return -2;
        }

        if (getDatabaseName().length() == 0) {
            errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "EmbeddedPropPanel.errmsgDBNameEmpty");
            updateDescriptionText(errorMessage);
            JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            dbNameField.requestFocus();
            return -1;
        }
        if (getUserName().length() == 0) {
            errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "EmbeddedPropPanel.errmsgUserEmpty");
            updateDescriptionText(errorMessage);
            JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                    MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                    JOptionPane.ERROR_MESSAGE);
            userNameField.requestFocus();
            return -1;
        }
    
        // when not fresh install get password from panel
        if(!mainFrame.isNewSite()) {
            String password = getPassword();
            // An empty password is allowed while a connection error is flagged; the character and
            // strength checks below still run on it.
            if (password.length() == 0 && !hasConnectionErrors()) {
                errorMessage = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                        "EmbeddedPropPanel.errmsgPwdEmpty");
                updateDescriptionText(errorMessage);
                JOptionPane.showMessageDialog(Main.getFrame(), errorMessage,
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "EmbeddedPropPanel.errmsgError"),
                        JOptionPane.ERROR_MESSAGE);
                getTFPwd().requestFocus();
                return -1;
            }
            // Checks the password characters against the rules for the embedded DBA, using the
            // user name; this method shows no message itself and only moves focus on failure.
            if (!Utility.isPasswordCharAllowedForEmbeddedDBA_Popup(Main.getFrame(), pwdField.getPassword(), getUserName())) {
                pwdField.requestFocus();
                return -1;
            }
            // check password and confirmation when adding a site
            if (mainFrame.isAddSite() && !Utility.isValidPassword(Main.getFrame(), getTFPwd().getPassword(), getTFConfirmPwd().getPassword())) {
                getTFPwd().requestFocus();
                return -1;
            }
            // Uses the strength last computed by the key listener, so a password preloaded from
            // the config and never edited is judged by whatever strength the widget already held.
            if (jLPwdStatus.getPasswordStrength() == PasswordStrengthChecker.Strength.NOT_ACCEPTABLE) {
                JOptionPane.showMessageDialog(Main.getFrame(),
                		MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SMBWizard.Password.errPasswordNeedsWork"),
                        MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SMBWizard.Password.invalidPasswordTitle"),
                        JOptionPane.ERROR_MESSAGE);
                getTFPwd().requestFocus();
                return -1;
            }
        }
        // saveStage is empty in this class, so nothing is persisted at this point.
        saveStage();
        // Once a new site passes validation, a stored -1000 error code is cleared;
        // handleConnectionException maps that same code to the port-in-use message.
        if(mainFrame.isNewSite() && mainFrame.getErrorCode() == -1000) {
            mainFrame.resetErrorCode();
        }
        // Next stage by mode: a new site goes to 12; an existing site that is neither add-site nor
        // reconfig goes to 99; otherwise 18 for a new server and 19 if not.
        if(mainFrame.isNewSite()) {
            return 12;
        } else if(!mainFrame.isAddSite() && !mainFrame.isReconfig()){
        	return 99;
        } else {
            return mainFrame.isNewServer() ? 18 : 19;
        }

    }

    public void setFocus() {
        // Visibility and description are refreshed before focus moves, because the install mode or
        // the connection-error flag may have changed since the panel was built.
        enableAppropriate();
        if (dbServerPortField.isEditable()) {
            dbServerPortField.requestFocus();
        } else {
            getTFPwd().requestFocus();
        }
    }

    /**
     * @param flag means whether there exist connection error
     */
    public void setConnectionErrorFlag(boolean flag) {
        // Clearing the flag also restores the plain description and drops any earlier error text;
        // setting it leaves the text for handleConnectionException to fill in.
        setHasConnectionError((flag));
        if(!flag) {
            updateDescriptionText("");
        }
    }

    /**
     * @return whether it has connection error
     */
    public boolean getConnectionErrorFlag() {
        // Both getters read the static flag, so they see a change made through any instance.
        return hasConnectionError;
    }

    /**
     * @return whether it has connection error
     */
    public boolean hasConnectionErrors() {
        return hasConnectionError;
    }

    /**
     * Error handling methods
     * Update the description region on top.
     * @param text
     */
    public void updateDescriptionText(String text) {
        // Non-empty text comes first, then two newlines, then the standard description; null or ""
        // shows the description alone. For example, "Port invalid" becomes "Port invalid" plus
        // "\n\n" plus the description.
        if(text != null && text.compareTo("") != 0) {
            txtPanelDesc.setText(text + "\n\n" + MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "EmbeddedPropPanel.labelDescription"));
        }
        else {
            txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "EmbeddedPropPanel.labelDescription"));
        }
    }

    public void updateDBServerPort(String text) {
        dbServerPortField.setText(text);
    }

    public void handleConnectionException() {
        // Picks the message by MainFrame error code: -1000 gives the port-in-use text, -2000 the
        // login-failed text, and any other code the connect-failed text. Without the flag, only
        // the description is shown.
        if (hasConnectionError) {
            if (mainFrame.getErrorCode() == -1000) {
                txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                        "EmbeddedPropPanel.errmsgServerPortInUsed")
                        + "\n\n"
                        + MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                "EmbeddedPropPanel.labelDescription"));
            }
            else if (mainFrame.getErrorCode() == -2000) {
                txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                        "MainFrame.errmsgLoginDBFailed")
                        + "\n\n"
                        + MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                "EmbeddedPropPanel.labelDescription"));
            }
            else {
                txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                        "MainFrame.errmsgConnectDBFailed")
                        + "\n\n"
                        + MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                "EmbeddedPropPanel.labelDescription"));
            }
        }
        else {
            txtPanelDesc.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                    "EmbeddedPropPanel.labelDescription"));
        }
    }

    public String getVendorName() {
        // Returns a fixed vendor string, whatever the fields contain.
        return "MSSQLServer";
    }

    public void setDefaultPassword(String pwd) {
        // Sets only the main field; the confirmation is set separately through
        // setDefaultConfirmPassword. Neither call updates the strength indicator.
        getTFPwd().setText(pwd);
    }
    
    public void setDefaultConfirmPassword(String pwd){
        getTFConfirmPwd().setText(pwd);
    }
    public String getServerName() {
        // Uses the typed name when it is not blank, otherwise the local host name, then appends a
        // backslash and the instance name; e.g. "db01" with instance "INST" gives "db01\INST".
        String hostName = ServerUtil.getHostName();
        if (!serverNameField.getText().trim().isEmpty())
            hostName = serverNameField.getText().trim();
        // appends instance name to the host name
        return hostName + "\\" + genSqlInstanceName();
    }

    public void setServerName(String serverName) {
        serverNameField.setText(serverName);
    }

    /**
     * returns the sql instance name, looked up once and cached
     *
     * @return serverinstance
     */
    private synchronized String genSqlInstanceName() {
        // The first non-null result is cached. In reconfig mode it is read from the config under
        // the server home; otherwise the helper supplies an available one. setReconfig must
        // therefore be called before the first lookup, or the value from the other source stays
        // cached.
        if (serverInstance == null) {
            if (serverReconfig) {
                serverInstance = ConfigUtil.getSQLDBInstanceName(Main.getServerHome());
            }
            else {
                serverInstance = SQLExpressDbHelper.getAvailableInstanceName();
            }
        }
        // A null result is printed with a stack trace and returned; because the cache is still
        // null, the next call repeats the lookup.
        if (serverInstance == null) {
            // shouldn't happen, but on the unlikely chance that it does
            new Exception("Failed to get database instance name!").printStackTrace();
        }
        return serverInstance;
    }

    public String getDatabaseName() {
        // Trimmed, so a name made only of spaces counts as empty in getNextStage.
        return dbNameField.getText().trim();
    }


    /**
     * No Domain specified for Embedded db
     *
     * @return empty string
     */
    public String getDomain() {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    public String getUserName() {
        // Trimmed like the database name; getDBAUserName returns a fixed name instead of this
        // field.
        return userNameField.getText().trim();
    }

    /**
     * {@inheritDoc}
     */
    public String getPassword() {
        // Builds a String from the field's characters; unlike the char array, a String cannot be
        // overwritten afterwards.
        return new String(getTFPwd().getPassword());
    }

    /**
     * {@inheritDoc}
     */
    public int getDbServerPort() {
        try {
            // Blank text returns -1 without parsing; text that does not parse as an int also
            // returns -1. For example " 2638 " gives 2638, while "26a8" gives -1.
            String str = dbServerPortField.getText().trim();
            if (str.equals("")) {
                return -1;
            }
            return  Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Called if product is in re-configuration mode
     *
     * @param bReconfig
     */
    public void setReconfig(boolean bReconfig) {
        // Must be set before getNextStage runs and before the first genSqlInstanceName call, which
        // caches its result according to this mode.
        serverReconfig = bReconfig;
    }

    /**
     * Manual way of finding if a port is in use
     *
     * @return true or false
     */
    public boolean getPortInUse() {
        // Opens a TCP connection to the local host name on the chosen port; success means
        // something is listening, and the socket is closed at once. Any failure, including a port
        // of -1 from bad text, counts as not in use and is printed as available.
        boolean portInUse = false;
        int port = getDbServerPort();
        try {
            Socket socket = new Socket(ServerUtil.getHostName(), port);
            socket.close();
            portInUse = true;
        }
        catch (Exception ex) {
            System.err.println("Port " + port + " is available.");
        }
        return portInUse;
    }

    /**
     * {@inheritDoc}
     */
    public void setPromptForDBA(boolean flag) {
        // Besides storing the flag, this always resets the server name field to the local host
        // name, overwriting any value set earlier through setServerName.
        promptForDBA = flag;
        serverNameField.setText(ServerUtil.getHostName());
    }


    /**
     * {@inheritDoc}
     */
    public boolean getPromptForDBA() {
        return promptForDBA;
    }

    /**
     * {@inheritDoc}
     */
    public String getDBAUserName() {
        // Fixed user name, independent of the user field.
        return "DBA";
    }

    /**
     * {@inheritDoc}
     */
    public String getDBAPassword() {
            // Same characters as getPassword, returned as a new String.
            return String.valueOf(getTFPwd().getPassword());
    }

    public String getDataRoot() {
        // This panel supplies no data root; the authentication getters below likewise return fixed
        // values.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public int getDbAuthenticationType() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public int getDbAuthenticationADDomainState() {
        return -1;
    }

    private void enableAppropriate() {
    	// The port is always made editable here, separately from the enabled state chosen in
    	// jbInit. The three branches below choose which password widgets appear, by MainFrame mode
    	// and the connection-error flag.
    	dbServerPortField.setEditable(true);
    	
            // enable widgets appropriately
            if (mainFrame.isNewSite() && !hasConnectionErrors()) {
                // fresh install mode - embedded
                pwdField.setVisible(false);
                pwdConfirmField.setVisible(false);
                labelPwdConfirm.setVisible(false);
                labelPwd.setVisible(false);
                getJLPwdStatus().setVisible(false);
            } else if (mainFrame.isAddSite()) {
                // existing DBMS mode - add site
                pwdField.setVisible(true);
                pwdConfirmField.setVisible(true);
                labelPwdConfirm.setVisible(true);
                labelPwd.setVisible(true);
                getJLPwdStatus().setVisible(true);
            } else {
                // other modes: password only
                pwdField.setVisible(true);
                pwdConfirmField.setVisible(false);
                labelPwdConfirm.setVisible(false);
                labelPwd.setVisible(true);
                getJLPwdStatus().setVisible(false);
            }
        // Runs last so the description matches the current connection-error flag and MainFrame
        // error code.
        handleConnectionException();
    }

    /**
     * {@inheritDoc}
     */
    public void reloadData(WizardInterface source, ReloadOption option) {
        // Recovery data is applied only when it records an embedded database with a non-empty
        // port. LOAD_DEFAULT resets the port to 2638, and any other option leaves the field
        // unchanged.
        if(option == ReloadOption.LOAD_FROM_RECOVERY_FILE){
            final RecoveryData rData = MainFrame.getRecoveryData();
            if(rData.isEmbedded()){
                String dbPort = rData.getDbPort();
                if(!StringUtilities.isEmpty(dbPort)) {
                    dbServerPortField.setText(dbPort);
                }
            }
        }
        else if(option == ReloadOption.LOAD_DEFAULT){
            dbServerPortField.setText(Integer.toString(2638));    
        }
    }
    
    public void keyPressed(KeyEvent event) {
        // Only keys in the port field clear the error text; the password field has its own
        // listener.
        if (event.getSource() == dbServerPortField) {
            updateDescriptionText(""); 
        }

    }

    public void keyReleased(KeyEvent event) {
        // do nothing
    }

    public void keyTyped(KeyEvent event) {
        // do nothing
    }

    @Override
    public void saveStage() {
        // does nothing
    }

    @Override
    public String getDbClientPath() {
        // The client tool path comes from DBSupportUtils, not from any field on this panel.
        return DBSupportUtils.getSqlServerToolsPath();
    }

    private static void setHasConnectionError(boolean hasConnectionError) {
        // Writes the static field, so every instance sees the change.
        EmbeddedPropPanel.hasConnectionError = hasConnectionError;
    }
}
