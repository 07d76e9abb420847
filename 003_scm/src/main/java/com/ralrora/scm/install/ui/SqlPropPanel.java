/*
 * A Swing wizard page that collects SQL Server connection settings and checks them against a live
 * server before the installer moves on. setPromptForDBA chooses between creating a new database
 * and using an existing one, and UpdateDisplay shows the matching fields. In new-database mode the
 * lower panel and the Next button stay disabled until the default button runs a test connection,
 * which sets dbConnected and fills in the data folder. getNextStage then runs its checks in a
 * fixed order: local field checks, JDBC connections, the login and privilege queries, and, for
 * Windows authentication, an ODBC test. On success saveStage passes the results to the main frame.
 * The state shared across these steps is isNewDBCreation, dbConnected, the server's majorVersion,
 * isExistingUser and the domain state, so the mode must be set before any getter or validation
 * runs.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.FolderFilter;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DBConfigHelper;
import com.ralrora.scm.install.util.DBSupportUtils;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.install.util.InstallationUtilities;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.OdbcUtil;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.SysUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.basic.BasicFileChooserUI;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The wizard calls this page through WizardInterface for navigation (getBackStage, getNextStage,
 * setFocus), reads the chosen settings through the DBMSPropertiesInterface getters, and pushes
 * saved or default values into it through reloadData.
 */
public class SqlPropPanel extends JPanel implements WizardInterface, DBMSPropertiesInterface, DataReloadListener {

    private static final long serialVersionUID = 1L;
    /**
     * One static resource bundle supplies every label, title and error message on the page; all
     * the string fields below are looked up from it when the panel is constructed.
     */
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.install.install");
    static final String INFO_IMAGE = "help16.gif";

    /**
     * A single help icon image is shared by all help labels, and its width becomes the right inset
     * of the fields that sit next to an icon.
     */
    ImageIcon helpIcon = new ImageIcon(UiUtilities.loadImage(Main.class, INFO_IMAGE));
    // Field offset calculated with imageWidth
    private int imageWidth = helpIcon.getIconWidth();
    /**
     * These four icon labels open the help URL when clicked, using the one MouseAdapter that
     * jbInit attaches; displayHelpMessage is not involved.
     */
    private JLabel jLUsername =  new JLabel(helpIcon);
    private JLabel jLpwd = new JLabel(helpIcon);
    private JLabel jLDbaUsername = new JLabel(helpIcon);
    private JLabel jLDbaPwd = new JLabel(helpIcon);

    /**
     * loginPanel holds the connection fields and is always enabled; newDBPanel holds the database,
     * data folder and application login fields and is enabled or disabled as a whole by
     * UpdateDisplay.
     */
    private JPanel loginPanel = new JPanel(new GridBagLayout());
    private JPanel newDBPanel = new JPanel(new GridBagLayout());

    /**
     * The etched outer border with 10 and 15 pixel side padding frames both titled sub-panels;
     * setPromptForDBA reuses it when it swaps the lower panel's title.
     */
    private CompoundBorder cb = BorderFactory.createCompoundBorder(
                BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder(0,10,0,15));

    private String stepOneTile = res.getString("SqlPropPanel.stepOneTitle");
    private String stepTwoTile = res.getString("SqlPropPanel.stepTwoTitle");
    private String existDBStepTwoTile = res.getString("SqlPropPanel.existingDB.stepTwoTitle");
    private String stepOneDesc = res.getString("SqlPropPanel.stepOneDesc");

    private String lbSQLClientPathTitle = res.getString("SqlPropPanel.lbSQLClientPathTitle");
    private String lbSQLClientPathDesc = res.getString("SqlPropPanel.lbSQLClientPathDesc");
    private String btnDefaultDescTitle = res.getString("SqlPropPanel.btnDefaultDescTitle");
    private String btnDefaultDescDesc = res.getString("SqlPropPanel.btnDefaultDesc");
    private String lbRequiredText = res.getString("SqlPropPanel.lbRequired");

    private String windowsUser= res.getString("SqlPropPanel.lbWindowsUser");
    private String windowsUserPwd = res.getString("SqlPropPanel.lbWindowsUserPwd");
    /**
     * Set by the default button's test connection and by setDbConnected, and cleared whenever the
     * authentication mode changes; in new-database mode it decides whether newDBPanel and the Next
     * button are enabled.
     */
    private boolean dbConnected = false;
    private ReadOnlyTextArea txtStepOneDesc = new ReadOnlyTextArea(this);
    private JLabel helpSQLClientLabel = new JLabel(helpIcon);
    private JLabel helpConnectionLabel = new JLabel(helpIcon);
    private JLabel requiredlabel = new JLabel(lbRequiredText);

    private ReadOnlyTextArea txtPanelDesc = new ReadOnlyTextArea(this);

    private String descriptionCreate = res.getString("SqlPropPanel.lbPanelDesc");

    private String descriptionExisting = res.getString("SqlPropPanel.lbPanelDescExist");

    private JLabel serverNameLabel = new JLabel(res.getString("SqlPropPanel.lbDatabaseServer"), SwingConstants.RIGHT);
    private JLabel serverPortLabel = new JLabel(res.getString("SqlPropPanel.lbSQLServerPort"), SwingConstants.RIGHT);
    private JLabel dbNameLabel = new JLabel(res.getString("SqlPropPanel.lbDatabaseName"), SwingConstants.RIGHT);
    private JLabel dbAuthenticationLabel = new JLabel(res.getString("SqlPropPanel.lbAuthenticataionType"), SwingConstants.RIGHT);
    private JLabel domainLabel = new JLabel(res.getString("SqlPropPanel.lbDomain"), SwingConstants.RIGHT);
    private JLabel userNameLabel = new JLabel(res.getString("SqlPropPanel.lbUser"), SwingConstants.RIGHT);
    private JLabel pwdLabel = new JLabel(res.getString("SqlPropPanel.lbPassword"), SwingConstants.RIGHT);
    private JLabel pwdConfirmLabel = new JLabel(res.getString("SqlPropPanel.labelConfirmPwd"), SwingConstants.RIGHT);
    private JLabel dbClientLabel = new JLabel(res.getString("SqlPropPanel.lbSQLClientPath"), SwingConstants.RIGHT);
    private JLabel dbaUserNameLabel = new JLabel(res.getString("SqlPropPanel.lbDBAUser"), SwingConstants.RIGHT);
    private JLabel dbaPasswordLabel = new JLabel(res.getString("SqlPropPanel.lbDBAPassword"), SwingConstants.RIGHT);
    private JLabel dataRootLabel = new JLabel(res.getString("SqlPropPanel.lbDatabaseDateRoot"), SwingConstants.RIGHT);
    private JTextField serverNameField = new JTextField(10);
    private JTextField serverPortField = new JTextField(10);
    private JTextField dbNameField = new JTextField(10);
    private JTextField domainField = new JTextField(10);
    private JTextField userNameField = new JTextField(10);
    private JPasswordField pwdField = new SEPMPasswordField(10);
    private JPasswordField pwdConfirmField = new SEPMPasswordField(10);
    private JTextField dbClientField = new JTextField(10);
    private JTextField dbaUserNameField = new JTextField(10);
    private JPasswordField dbaPasswordField = new SEPMPasswordField(10);
    private JTextField dataRootField = new JTextField(10);
    private JComboBox<String> dbAuthenticationComboBox = new JComboBox<String>();
    private JButton jBtnBrowse;
    /**
     * A strength meter fed only by analyzeDBPasswordStrength, which passes it the application
     * password together with a validity flag.
     */
    private PasswordWidget jLPwdStatus = new PasswordWidget(true, false);

    /**
     * Changed only by setPromptForDBA, which forces it to false in reconfigure and add-server
     * modes; nearly every getter and check branches on it.
     */
    private boolean isNewDBCreation = false;
    /**
     * Set to true only when validateMSSQLDBUser finds that the login already exists, the user
     * agrees to reuse it, and its password is confirmed; saveStage hands it to the main frame.
     */
    private boolean isExistingUser = false;
    private JButton btnLoadPath = new JButton(res.getString("SqlPropPanel.btnDefault"));

    /**
     * The starting value is below 10, so until fetchSQLMajorVersion reads the real version,
     * validateStrongPassword accepts any password and the meter uses the 6-character minimum.
     */
    private int  majorVersion = 8;
    private static final String DEFAULT_SQL_SERVER_INSTANCE_NAME = "MSSQLSERVER";
    /**
     * Prefilled as the DBA login, and refused as the application login (in any letter case) by
     * validateMSSQLDBUser.
     */
    private static final String SA_ACCOUNT = "sa";
    /**
     * The field setFocus focuses and selects. It starts as the server name, can be redirected by
     * focusDataRootField or focusUserPwdField, and is cleared once getNextStage succeeds, so later
     * visits do not move the focus.
     */
    private JComponent initialFocusField = null;
    private MainFrame mainFrame;

    /**
     * The constant names double as the system property or environment variable names that
     * getSqlServerToolsPath reads through toString(); the declaration order is the search order.
     */
    private enum programFile
    {
    	ProgramFiles,
    	ProgramW6432;
    }

    /**
     * Reset to 0 on every pass of getNextStage and set to 1 only when the UPN logon check returns
     * 1; saveStage and the getter pass it on.
     */
    private int dbAuthenticationADDomainState = 0;

    /**
     * The constructor renames the calling thread. It prints any failure from jbInit instead of
     * rethrowing it, so a half-built panel can still be returned; initialFocusField is set only
     * when building succeeds.
     */
    public SqlPropPanel(MainFrame mainFrame) {
        Thread.currentThread().setName("ConfigurationWizard");
        this.mainFrame = mainFrame;
        try {
            jbInit();
            initialFocusField= serverNameField;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each document is installed before any listener is attached to it, because replacing a
     * field's document later would drop listeners added to the old one.
     */
    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());

        // Example: with the port field empty, typing "dbhost\inst" sets the port to 1433 as soon
        // as the backslash arrives; a port already set to 2000 is left alone because
        // getDbServerPort returns a positive value.
        serverNameField.setDocument(new PlainDocument() {

			private static final long serialVersionUID = -5081208633869737848L;

			/*
             * Defaults the port when a named instance (server\instance) is entered.
             */
            @Override
            public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException {
                // The parent insert runs first, so getText() below already includes the characters
                // just typed.
                super.insertString(offs, str, attributes);
            //  user has inserted the \ into SQL server’s name.
              if (serverNameField.getText().indexOf("\\") >= 0 && getDbServerPort()<=0)
                  serverPortField.setText("1433");
            }
        });


        // Server Port
        RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(5, true);
        serverPortField.setDocument(serverPortFieldDoc);

        // user name
        RestrictedPlainDocument userNameDoc = new RestrictedPlainDocument(128);
        // The SQL authentication character set for login names; dbAuthenticationComboBoxChange
        // puts this same string back when index 0 is selected, so the two copies must stay
        // identical.
        userNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~#%_+=|:.", true);
        userNameField.setDocument(userNameDoc);

        // Password
        RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(128);
        // The strength listener is added to pwdDoc after setDocument, so it survives; the confirm
        // field gets its own document and no listener, so only the first password drives the
        // meter.
        pwdField.setDocument(pwdDoc);
        // strength meter
        pwdField.getDocument().addDocumentListener(new DocumentListener(){
            // Insertions and removals both change the text, so both recompute the strength;
            // changedUpdate reports only attribute changes, which a plain document does not use.
            public void insertUpdate(DocumentEvent e) {
                analyzeDBPasswordStrength();
            }

            public void removeUpdate(DocumentEvent e) {
                analyzeDBPasswordStrength();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        // One call at build time so the meter shows the state of the empty password before the
        // user types anything.
        analyzeDBPasswordStrength();

        // Confirm password
        pwdDoc = new RestrictedPlainDocument(128);
        pwdConfirmField.setDocument(pwdDoc);

        // DBA user name
        RestrictedPlainDocument dbaUserNameDoc = new RestrictedPlainDocument(128);
        // This character set is the same one getNextStage uses to check database names, so a DBA
        // login and a database name accept exactly the same characters under SQL authentication.
        dbaUserNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$", true);
        dbaUserNameField.setDocument(dbaUserNameDoc);

        // DBA Password
        RestrictedPlainDocument dbaPasswordDoc = new RestrictedPlainDocument(128);
        dbaPasswordField.setDocument(dbaPasswordDoc);

        btnLoadPath.enableInputMethods(false);
        btnLoadPath.setMargin(new Insets(2,5,2,5));
        // The mnemonic comes from the resource bundle for the button's key, with KeyEvent.VK_D
        // also passed to the lookup.
        btnLoadPath.setMnemonic(MessageResources.getInstance().getHotKey(
                        "com.ralrora.scm.install.install", "SqlPropPanel.btnDefault",
                        KeyEvent.VK_D));
        // The default button runs a test connection and then refreshes which fields are visible
        // and enabled.
        btnLoadPath.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnLoadPath_actionPerformed(e);
                }
            });

        // The DBA fields start enabled and filled with the sa login; setPromptForDBA later decides
        // whether they are visible at all.
        dbaUserNameField.setEnabled(true);
        dbaUserNameField.setText(SA_ACCOUNT);
        jLDbaUsername.setEnabled(true);
        dbaUserNameLabel.setEnabled(true);
        dbaPasswordField.setEnabled(true);
        dbaPasswordLabel.setEnabled(true);
        jLDbaPwd.setEnabled(true);

        // The item order is relied on: index 0 means SQL Server authentication and index 1 means
        // Windows authentication in dbAuthenticationComboBoxChange, UpdateDisplay,
        // getDbAuthenticationType and the index restored by reloadData. isWinAuth compares the
        // item text instead.
        dbAuthenticationComboBox.addItem(res.getString(("SqlPropPanel.optionSQLServerAuthenticataion")));
        dbAuthenticationComboBox.addItem(res.getString(("SqlPropPanel.optionWindowsAuthenticataion")));
        // Selecting an item, whether by the user or by setSelectedIndex in reloadData, fires this
        // listener, so the validators and labels always follow the current mode.
        dbAuthenticationComboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                if(e.getSource() == dbAuthenticationComboBox) {
                    dbAuthenticationComboBoxChange();
                }
            }
        });

        // Browse DBClient File button
        jBtnBrowse = new JButton(res.getString("SqlPropPanel.browser"));
        jBtnBrowse.setMnemonic(MessageResources.getInstance().getHotKey(
            		"com.ralrora.scm.install.install", "SqlPropPanel.browser", KeyEvent.VK_W));
        // Browsing lets the user pick the SQL client tools folder; the choice is kept only if the
        // folder holds bcp.exe.
        jBtnBrowse.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browserBCPPath();
            }
        });

        // One adapter instance opens the same help URL for all four credential help icons.
        MouseAdapter action = new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                Utility.showURL(res.getString("SqlPropPanel.helpURL"));
            }
        };
        jLUsername.addMouseListener(action);
        jLpwd.addMouseListener(action);
        jLDbaUsername.addMouseListener(action);
        jLDbaPwd.addMouseListener(action);

        setBorder(BorderFactory.createEmptyBorder(20,10,20,10));
        loginPanel.setBorder(BorderFactory.createTitledBorder(cb, stepOneTile));
        newDBPanel.setBorder(BorderFactory.createTitledBorder(cb, stepTwoTile));

        // A single row counter runs through both sub-panels, so newDBPanel's rows start at a high
        // index. GridBagLayout only uses the relative order of rows, and rows with no components,
        // such as the one skipped after the authentication row, take no height.
        int gridY = 0;
        txtStepOneDesc.setText(stepOneDesc);
        loginPanel.add(txtStepOneDesc, new GridBagConstraints(0, gridY, 3, 1, 0.0, 0.0
                       ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3,5, 0), 0, 0));
        gridY++;
        loginPanel.add(dbAuthenticationLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        loginPanel.add(dbAuthenticationComboBox, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, 0), 0, 0));
        gridY++;
        txtPanelDesc.setText(descriptionCreate);
        gridY++;
        loginPanel.add(serverNameLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        loginPanel.add(serverNameField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 3, 10, 0), 0, 0));
        gridY++;
        loginPanel.add(serverPortLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        loginPanel.add(serverPortField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, 0), 0, 0));
        final int LABEL_INSET = 0;
        final int FIELD_INSET = 3;
        gridY++;
        loginPanel.add(dbaUserNameLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(LABEL_INSET, 0, 10, 5), 0, 0));
        loginPanel.add(dbaUserNameField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, FIELD_INSET, 10, imageWidth), 0, 0));
        loginPanel.add(jLDbaUsername, new GridBagConstraints(2, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(LABEL_INSET, 5, 10, 0), 0, 0));

        gridY++;
        loginPanel.add(dbaPasswordLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(LABEL_INSET, 0, 10, 5), 0, 0));
        loginPanel.add(dbaPasswordField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, FIELD_INSET, 10, imageWidth), 0, 0));
        loginPanel.add(jLDbaPwd, new GridBagConstraints(2, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));

        gridY++;
        loginPanel.add(dbClientLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 0, 10, 5), 0, 0));
        // Unlike the rows above, the client path field spans only column 1, which leaves column 2
        // for the panel holding the browse button and its help icon.
        loginPanel.add(dbClientField, new GridBagConstraints(1, gridY, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
        JPanel browsepanel = new JPanel(new GridBagLayout());
        browsepanel.add(jBtnBrowse, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        browsepanel.add(helpSQLClientLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
   		         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        loginPanel.add(browsepanel, new GridBagConstraints(2, gridY, 1, 1, 0.0, 0.0
   		         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        // Both the client path and connection help icons call displayHelpMessage, which chooses
        // the title and text by comparing the event source with each label.
        helpSQLClientLabel.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                 displayHelpMessage(e.getSource());
            }
        });

        gridY++;
        // The default button sits under the client path field. The panel beside it holds the
        // required-field note and the connection help icon, and UpdateDisplay shows those two only
        // in new-database mode.
        loginPanel.add(btnLoadPath, new GridBagConstraints(1, gridY, 1, 1, 1.0, 0.0
				         ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
        JPanel btnpanel = new JPanel(new GridBagLayout());
        btnpanel.add(requiredlabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
   		         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
        btnpanel.add(helpConnectionLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
   		         ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
        loginPanel.add(btnpanel, new GridBagConstraints(2, gridY, 1, 1, 0.0, 0.0
   		         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        helpConnectionLabel.addMouseListener(new MouseAdapter(){
            @Override
            public void mouseClicked(MouseEvent e) {
                 displayHelpMessage(e.getSource());
            }
        });


        gridY++;
        // From here on the rows go into newDBPanel, which UpdateDisplay enables only after a
        // successful test connection when a new database is being created.
        newDBPanel.add(dbNameLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        newDBPanel.add(dbNameField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, 0), 0, 0));


        gridY++;
        newDBPanel.add(dataRootLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        newDBPanel.add(dataRootField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, 0), 0, 0));


        gridY++;
        newDBPanel.add(userNameLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        newDBPanel.add(userNameField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, imageWidth), 0, 0));
        newDBPanel.add(jLUsername, new GridBagConstraints(2, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));

        gridY++;
        newDBPanel.add(pwdLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        newDBPanel.add(pwdField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, imageWidth), 0, 0));
        newDBPanel.add(jLpwd, new GridBagConstraints(2, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 10, 0), 0, 0));

        gridY++;
        newDBPanel.add(pwdConfirmLabel, new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        newDBPanel.add(pwdConfirmField, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, imageWidth), 0, 0));
        gridY++;
        // The strength meter takes the row under the confirm field, with the same right inset, so
        // it lines up with the password fields.
        newDBPanel.add(jLPwdStatus, new GridBagConstraints(1, gridY, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10, imageWidth), 0, 0));
        setBackground(MainFrame.CONFIG_BG_COLOR);
        // Both sub-panels have a vertical weight of 1.0, so extra height is shared between them,
        // and each fills its cell.
        add(loginPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        add(newDBPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 5), 0, 0));
    }

    /**
     * The password is valid when validateStrongPassword passes without a dialog. For jTDS it must
     * also avoid the listed characters and be 6 to 256 characters long, or 8 to 256 from version
     * 10 on. Example: at version 8, "abc12" has 5 characters and is marked invalid; at version 11,
     * "abcdefg" fails the 8-character minimum.
     */
    private void analyzeDBPasswordStrength() {
        char[] pwd = pwdField.getPassword();
        boolean isValidPwd = validateStrongPassword(majorVersion, false);
        if (isValidPwd && !MainFrame.MS_JDBC) {
            isValidPwd = !Utility.isCharDisallowed(null, pwd, "[]{}(),;?*!@", null, null);
            if (isValidPwd) {
                int pwdMinLen = majorVersion < 10 ? 6 : 8;
                isValidPwd = pwd.length >= pwdMinLen && pwd.length <= 256;
            }
        }
        jLPwdStatus.analyzeStrength(pwd, isValidPwd);
        // JPasswordField.getPassword returns a new array on each call, so overwriting this copy
        // erases the password from it without touching the field's text.
        Arrays.fill(pwd, '0');
    }

    /**
     * Nothing is shown for a null source; any other source that is neither help label produces a
     * dialog with an empty title and message.
     */
    protected void displayHelpMessage(Object source) {
    	 String title = "";
         String msg = "";
         if (source != null) {
             if (source == helpSQLClientLabel) {
                 title = lbSQLClientPathTitle;
                 msg = lbSQLClientPathDesc;
             }
             else if (source == helpConnectionLabel) {
                 title = btnDefaultDescTitle;
                 msg = btnDefaultDescDesc;
             }
             JOptionPane.showMessageDialog(null, msg, title,JOptionPane.PLAIN_MESSAGE);
         }
	}

	/**
	 * Every Swing component is a Container, so this recursion reaches every nested child, for
	 * example the browse button inside browsepanel. The container passed in keeps its own enabled
	 * state; only its descendants change.
	 */
	public void setEnabledForAllComponentsInContainer(Container container, boolean enabled) {
        if (container == null) {
            return;
        }
        Component comp;
        int count = container.getComponentCount();
        for(int i = 0; i < count; i++){
            comp = container.getComponent(i);

            comp.setEnabled(enabled);

            if(comp instanceof Container){
                setEnabledForAllComponentsInContainer( (Container) comp, enabled);
            }

        }
    }

    /**
     * A fixed stage number that identifies this page; the other navigation methods return the
     * numbers of neighbouring stages.
     */
    public int getCurrentStage() {
        return 8;
    }

    /**
     * Next is re-enabled first because UpdateDisplay may have disabled it while no test connection
     * had succeeded. The add-server check comes before the reconfigure check, so it decides the
     * result if both are true.
     */
    public int getBackStage() {
        mainFrame.setNextButtonEnabled(true);
        if (mainFrame.isAddServer()) {
            return 2;
        }
        else if (mainFrame.isReconfig()) {
            return 7;
        }
        else
            return 6;
    }

    /**
     * Intentionally empty; the previous page depends only on the main frame's mode, which
     * getBackStage reads.
     */
    public void setBackStage(int stage) {
    }

    /**
     * Checks run from cheap to expensive: field contents, then connections, then login, version,
     * port and privilege queries, then the Windows ODBC test. The first failure shows its message,
     * focuses the field concerned and returns a negative value (-2 for port problems, otherwise
     * -1). Only a full pass calls saveStage.
     */
    public int getNextStage() {
        boolean isWindowsAuthentication = isWinAuth();

        String serverName = getServerName().trim();
        if (serverName.length() == 0) {
            JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errServerNameCantBeEmpty"),
                    res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
            serverNameField.requestFocus();
            return -1;
        }
        else if(("localhost".equalsIgnoreCase(serverName))
        		|| (serverName.startsWith("127."))
        		|| (serverName.startsWith("0."))) {
             JOptionPane.showMessageDialog(Main.getFrame(),
                     res.getString("SqlPropPanel.errLoopbackAddressIsNotAllowedForDatabaseName"),
                     res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
             serverNameField.requestFocus();
             return -1;
         }
        try {
            // Empty or non-numeric text comes back as -1 from getDbServerPort and so shows the
            // same message as an out-of-range port. Example: "70000" is rejected because it is
            // above 65535.
            int serverPort = getDbServerPort();
            if (serverPort<=0 || serverPort > 65535) {
               JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errServerPortEmptyorInvalid"),
                       res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
               serverPortField.requestFocus();
               return -2;
            }
        }
        catch (java.lang.NumberFormatException nfe) {
            JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errServerPortMustGreaterThanZero"),
                    res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
            serverPortField.requestFocus();
            return -2;
        }
        // These DBA checks apply only to a new database under SQL authentication.
        // validateStrongPassword reads getPassword(), which in that mode is the application
        // password field, not the DBA password.
        if (isNewDBCreation && !isWindowsAuthentication) {
            String dbaUserName = getDBAUserName();
            if (dbaUserName.length() == 0) {
                JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDBAUserCantBeEmpty"),
                         res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                dbaUserNameField.requestFocus();
                return -1;
            }

            String password = getDBAPassword();
            if (password.length() == 0) {
                JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errPasswordCantBeEmpty"),
                        res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                dbaPasswordField.requestFocus();
                return -1;
            }

            if (!validateStrongPassword (majorVersion, true)) {
                return -1;
            }
        }

        // The connection test happens before the database name checks. In new-database mode it
        // rejects a name that already exists, and in every case it refreshes majorVersion, which
        // the password checks further down depend on.
        if (!checkDBConnection(true)) {
            btnLoadPath.requestFocus();
            return -1;
        }

        String dbName = getDatabaseName();
        if (dbName.length() == 0) {
            JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDatabaseNameCantBeEmpty"),
                    res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
            dbNameField.requestFocus();
            return -1;
        }

        // Every character must be in the list. Example: "sem-5" is rejected because '-' is not in
        // the list, while "sem_5" is accepted.
        char chars[] = dbName.toCharArray();
        for(char c : chars) {
            if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$".indexOf(c) == -1) {
                String msg = res.getString("SqlPropPanel.errInvalidDatabaseNameIsNotAllowed");
                Object[] obj = {dbName};
                String fm = MessageFormat.format(msg,obj);
                JOptionPane.showMessageDialog(Main.getFrame(), fm,
                        res.getString("SqlPropPanel.errError"),
                        JOptionPane.ERROR_MESSAGE);
                dbNameField.requestFocus();
                return -1;
            }
        }

        // The data folder is needed only when the database is created; an existing database keeps
        // its own files.
        if (isNewDBCreation) {
            String dataRoot = getDataRoot();
            if (dataRoot.length() == 0) {
                JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDatabaseDataRootCantBeEmpty"),
                        res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                dataRootField.requestFocus();
                return -1;
            }
        }

        // check that bcp.exe is in the SQL client path
        File f = new File(getDbClientPath() + File.separator + "bcp.exe");
        boolean fileDoesNotExit = !f.exists();
        if (fileDoesNotExit || !SemServiceManager.canProcessBeExecutedLocally(f)) {
            String bcpErrorMessage = fileDoesNotExit ? "SqlPropPanel.errCantFindbcpinSQLClientPath":"SqlPropPanel.warnSqlClientNotFound";
            CommonUtilities.showErrorMessage(
                                          Main.getFrame(),
                                          res.getString("SqlPropPanel.errError"),
                                          MessageResources.getInstance().getString(
                                                                                  "com.ralrora.scm.install.install",
                                                                                  bcpErrorMessage));
            dbClientField.requestFocus();
            return -1;
        }

        // This block runs only with the jTDS driver. For that driver getDomain derives the domain
        // from the user or server name, so it is empty only when the typed Windows user name is
        // empty.
        if (!MainFrame.MS_JDBC) {
            if(isWindowsAuthentication && getDomain().length() == 0) {
                JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString(
   					 "com.ralrora.scm.install.install", "SqlPropPanel.errDomainCantBeEmpty"),
   					 res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                domainField.requestFocus();
                return -1;
            }
            // In new-database mode the Windows account is taken from the DBA fields, otherwise
            // from the application login fields, matching what getUserName and getPassword return.
            if (isWindowsAuthentication) {
            	if (isNewDBCreation) {
            		String userName = getDBAUserName();
                    if (userName.length() == 0) {
                        JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errUserCantBeEmpty"),
                                                   res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                        userNameField.requestFocus();
                        return -1;
                    }
                    String password = getDBAPassword();
                    if (password.length() == 0) {
                        JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errPasswordCantBeEmpty"),
                                                   res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);

                        pwdField.requestFocus();
                        return -1;
                    }
                } else {
                    String userName = getUserName();
                    if(userName.length() == 0) {
                        JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errUserCantBeEmpty"),
                                                   res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                        userNameField.requestFocus();
                        return -1;
                    }

                    String password = getPassword();
                    if (password.length() == 0) {
                        JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errPasswordCantBeEmpty"),
                                                   res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                        pwdField.requestFocus();
                        return -1;
                    }
                }
            }

            // For SQL authentication the application password must avoid the listed characters;
            // the helper is given the frame and the user name for its own message.
            if (!isWindowsAuthentication && Utility.isPasswordCharDisallowed(Main.getFrame(), pwdField.getPassword(), "[]{}(),;?*!@", getUserName())) {
                pwdField.requestFocus();
                return -1;
            }

            // Version 10 passes an explicit minimum length of 8 to the password-and-confirmation
            // check; every other version uses the overload without a length.
            if (isNewDBCreation && !isWindowsAuthentication) {
                boolean isValidPassword = majorVersion == 10 ? Utility.isValidPassword(Main.getFrame(), pwdField.getPassword(), pwdConfirmField.getPassword(), 8)
                                                      : Utility.isValidPassword(Main.getFrame(), pwdField.getPassword(), pwdConfirmField.getPassword());
                if (!isValidPassword) {
                    pwdField.requestFocus();
                    return -1;
                }
            }
        }

        // The login checks open a connection as the DBA and query server logins, so they run only
        // for SQL authentication and only after the connection test above has passed.
        if (!isWindowsAuthentication && !validateMSSQLDBUser()) {
            return -1;
        }

        // Example: "dbhost\SQLEXPRESS" gives host "dbhost" and instance "SQLEXPRESS". If the
        // instance reports port 49172 while the field holds 1433, the page stops and shows the
        // detected port. A result of 0 or less leaves the typed port accepted.
        int index = serverName.indexOf("\\");
        String hostName = serverName;
        if ( index >= 0) {
            System.out.println("SQLServer server name is:"+serverName);
            hostName = serverName.substring(0, index);
            String instanceName = DEFAULT_SQL_SERVER_INSTANCE_NAME;
            if (serverName.length() > index) {
                instanceName = serverName.substring(index + 1, serverName.length());
            }
            System.out.println("SQLServer host name is="+hostName+"  instance name is="+instanceName);
            int dynamicPort = DbUtil.querySQLServerDynamicPort(hostName, instanceName);
            System.out.println("SQLServer detected port is="+dynamicPort);
            if (dynamicPort > 0) {
                int userConfigDBPort = getDbServerPort();
                System.out.println("SQLServer detected port is="+dynamicPort+"  but user inputted port is="+userConfigDBPort);
                if (dynamicPort != userConfigDBPort) {
                    String errMsg = MessageFormat.format(
                              MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                                                    "SqlPropPanel.DynamicDBPortNotMatch"),
                              String.valueOf(dynamicPort));
                    ConfigUtil.showMessageDialog(Main.getFrame(), errMsg,
                                              MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                                                                    "SqlPropPanel.errError"),
                                              JOptionPane.ERROR_MESSAGE, false);
                    return -1;
                }
            }
        }

        // Remind user to use Windows authentication
        if (isWindowsAuthentication) {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.install.install",
                                                                               "SqlPropPanel.windows_authentication_info");
            DescriptionHTMLLabel msgObject = new DescriptionHTMLLabel(msg);

            // Pop up the warning dialog
            if (JOptionPane.showOptionDialog(Main.getFrame(), msgObject,
                    res.getString("SqlPropPanel.confirm_configuration"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, // icon
                    null, // use default labels
                    null)
            != JOptionPane.YES_OPTION) {
                dbAuthenticationComboBox.requestFocus();
                return -1;
            }
        }

        // The domain is looked up only for Windows authentication. The application credentials are
        // the default and are replaced by the DBA credentials in new-database mode.
        String domainName = "";
        if (isWindowsAuthentication)
            domainName = getDomainName();
        String userName = getUserName();
        String password = getPassword();

        // Test user privileges
        boolean vValidPrivilege = false;
        // Creating a database requires sysadmin rights. For an existing database the login must be
        // the database owner; under Windows authentication a sysadmin is also accepted when the
        // owner check fails.
        if (isNewDBCreation) {
            userName = getDBAUserName();
            password = getDBAPassword();
            vValidPrivilege = validateDBUserPrivilege(true, userName, password, domainName);
            if(!vValidPrivilege) {
                String msg = res.getString("SqlPropPanel.errNotDBSystemAdmin");
                Object[] obj = {userName};
                String fm = MessageFormat.format(msg, obj);
                JOptionPane.showMessageDialog(Main.getFrame(), fm, res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                if (!isWindowsAuthentication)
                    dbaUserNameField.requestFocus();
                else
                    userNameField.requestFocus();
                return -1;
            }
        } else {
            if (isWindowsAuthentication) {
                vValidPrivilege = validateDBUserPrivilege(false, userName, password, domainName);
                if ( ! vValidPrivilege) {
                    vValidPrivilege = validateDBUserPrivilege(true, userName, password, domainName);
                }
            } else {
                vValidPrivilege = validateDBUserPrivilege(false, userName, password, domainName);
            }
            if(!vValidPrivilege) {
                String msg = res.getString("SqlPropPanel.errNotDBOwner");
                Object[] obj = {userName};
                String fm = MessageFormat.format(msg,obj);
                JOptionPane.showMessageDialog(Main.getFrame(), fm,
                        res.getString("SqlPropPanel.errError"),
                        JOptionPane.ERROR_MESSAGE);
                userNameField.requestFocus();
                return -1;
            }
        }

        // Reset on each pass so that a UPN success from an earlier attempt does not carry over to
        // these credentials.
        dbAuthenticationADDomainState = 0;
        if (isWindowsAuthentication) {
        	// create an ODBC data source on master for testing the Windows user's connection
        	DBConfigHelper.createODBC(serverName ,
                    				  domainName,
                    				  userName,
                    				  password,
                    				  "master",
                    				  String.valueOf(getDbServerPort()), "MSSQLServer",
                    				  mainFrame.getConfiguration().getServerProperty().getServerPort(),
                    				  mainFrame.getConfiguration().getServerProperty().getRemotePort(), false);

            // Only a domain typed as a prefix of the raw user name is used here. Example:
            // "CORP\svcuser" gives the UPN "svcuser@CORP"; if the logon check returns 1, the
            // domain state becomes 1 and the ODBC test runs as the UPN. Any error falls back to
            // the plain user name.
            String domainNameFromRawUserName = getRealDomainNameFromRawUserName();
            String runAsUser = userName;
            try {
                if (!StringUtilities.isEmpty(domainNameFromRawUserName)) {
                    String userPrincipalName = userName + "@" + domainNameFromRawUserName;
                    int processReturnValue = SysUtil.getInstance().verifyLogonUserWithUPN(userPrincipalName, password);
                    System.out.println("SQLPropPanel> getNextStage>> verifyLogonUserWithUPN return value: " + processReturnValue);
                    if (processReturnValue == 1) {
                        dbAuthenticationADDomainState = processReturnValue;
                        runAsUser = userPrincipalName;
                    }
                }
            } catch (Throwable e) {
                System.out.println("SQLPropPanel> getNextStage>> Error while verifying UPN(user principal name) [domainName: "
                		+ domainNameFromRawUserName + ", userName: " + userName + "], Exception message: " + e.getMessage()
                		+ ", will use userName to test ODBC connection.");
                e.printStackTrace();
            }

            // Only a return code of 0 from the ODBC helper counts as success; the failure message
            // shown here is the NTLM compatibility message.
            boolean connectionSuccess = testODBCConnection(runAsUser, password);
            System.out.println("ODBC test connection using Windows Authentication " + (connectionSuccess ? "is successful." : "failed."));
            if (!connectionSuccess) {
                //connection failed due to NTLM compatible issue
                String errMsg = res.getString("SqlPropPanel.ntlmIncompatible");
                ConfigUtil.showMessageDialog(Main.getFrame(), errMsg, res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE, false);
                return -1;
            }

    	}

        // Clearing the focus target means a later return to this page does not jump back to the
        // server name field.
        initialFocusField = null;
        saveStage();
        if (mainFrame.isNewSite()) {
            // a new site goes on to the alternate port stage
            return 12;
        }
        else {
            return 99;
        }
    }

    /**
     * In both modes this rejects sa as the application login and builds the URL and connection
     * properties, each of which shows its own dialog and returns null on error. Only in
     * new-database mode does it connect, check the server version and look the login up. Every
     * failure path returns false after a message, and the statement, result set and connection are
     * closed in finally.
     */
    private boolean validateMSSQLDBUser() {
        String jdbcURL = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        String dbProductVersion = "";
        String sqlStmt = "";
        String dbUserName = "";
        String jdbcDriverClass = null;
        try{
            dbUserName = getUserName();
            if (SA_ACCOUNT.equalsIgnoreCase(dbUserName)) {
                JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errUserCantBeSA"),
                        res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                userNameField.selectAll();
                userNameField.requestFocus();
                return false;
            }
            jdbcURL = getJDBCURL();
            if (jdbcURL == null) {
                return false;
            }

            jdbcDriverClass = getJDBCDriverClass();
            Properties dbProp = getDBProperties();
            if (jdbcDriverClass == null || dbProp == null) {
                return false;
            }

            // An existing database skips this block entirely, so after the sa check and the URL
            // and property checks the method returns true.
            if (isNewDBCreation) {
                Class.forName(jdbcDriverClass);
                conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);
                DatabaseMetaData dbMetaData = conn.getMetaData();
                dbProductVersion = dbMetaData.getDatabaseProductVersion();
                conn.setAutoCommit(false);
                // Version problems are raised as plain Exceptions carrying a resource message; the
                // general catch below then shows that message as the dialog text.
                if (DBSupportUtils.isSqlServerVersionOutOfDate(dbProductVersion)) {
                    throw new Exception(res.getString("MainFrame.sqlVersionNotSupport"));
                } else if (!DBSupportUtils.isSqlServer2005SupportedMinVersion(dbProductVersion)) {
                    throw new Exception(res.getString("MainFrame.MustInstallSql2005Sp4"));
                }

                // The login name is bound as a parameter and counted, so a count above zero means
                // a server login with this name already exists.
                sqlStmt = "SELECT COUNT(*) FROM sys.server_principals WHERE name = ?";
                PreparedStatement pstmt = conn.prepareStatement(sqlStmt);
                stmt = pstmt;
                pstmt.setString(1, dbUserName);
                rs = pstmt.executeQuery();
                rs.next();
                int userCount = rs.getInt(1);
                if (userCount > 0) {
                    String msg = MessageFormat.format(res.getString("SQLDBCreator.UserAlreadyExists"), dbUserName);
                    int ret = ConfigUtil.showMultiLineConfirmDialog(this, msg,
                            res.getString("SQLDBCreator.UserAlreadyExistsDlgTitle"),
                            JOptionPane.WARNING_MESSAGE,
                            JOptionPane.YES_NO_OPTION,
                            false
                            );
                    // Cleared before the decision, so a true value left over from an earlier pass
                    // only survives if this pass confirms the existing login again.
                    isExistingUser = false;
                    if (ret == JOptionPane.YES_OPTION) {
                        if (checkDBConnectionForExisingUser(getUserName(), getPassword())) {
                            isExistingUser = true;
                        }
                        else {
                            userNameField.selectAll();
                            userNameField.requestFocus();
                            return false;
                        }
                    }
                    else {
                        userNameField.selectAll();
                        userNameField.requestFocus();
                        return false;
                    }
                }
            }
        }
        catch(ClassNotFoundException | SQLException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Main.getFrame(),
                    ex.getLocalizedMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.install.install",
                            "SqlPropPanel.errErrorConnectingToDatabase"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(Main.getFrame(),
                    e.getLocalizedMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.install.install",
                            "SqlPropPanel.errErrorConnectingToDatabase"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }

        return true;
    }

   /**
    * Connects as the given login to prove the password. A null password, which is what a cancelled
    * re-prompt returns, ends with false. On success both application password fields receive the
    * verified password, so the later checks and the saved settings use it.
    */
   private boolean checkDBConnectionForExisingUser(String userName, String password) throws Exception {
       if (password == null) {
           return false;
       }
       boolean ret = false;
       String jdbcURL = null;
       Connection conn = null;
       String jdbcDriverClass = getJDBCDriverClass();
       jdbcURL = getJDBCURL();
       if (jdbcURL == null) {
           return false;
       }
       Properties dbProp = new Properties();
       dbProp.put("user", userName);
       dbProp.put("password", password);
       // A missing driver class is swallowed and gives false; SQL errors other than the
       // wrong-password code are turned into a generic exception, which the caller's general catch
       // shows.
       if (jdbcDriverClass != null && dbProp != null) {
           try{
               Class.forName(jdbcDriverClass);
               conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);
               if (null != conn) {
                   ret = true;
                   pwdField.setText(password);
                   pwdConfirmField.setText(password);
               }
           }
           catch(ClassNotFoundException cnfe) {
           }
           catch(SQLException se) {
               int errorCode = se.getErrorCode();
               // if wrong password for existing user, show password dialog for user to input again.
               if (errorCode == 18456) {
                   // Each wrong password prompts again and recurses. The chain ends when a
                   // connection succeeds, the user answers No (null password), or a different SQL
                   // error is thrown.
                   return checkDBConnectionForExisingUser(userName,getPwdForExistingUser(userName));
               }
               else {
                   se.printStackTrace();
                   throw new Exception(res.getString("SQLDBCreator.unknowDBException"));
               }
           }
           finally {
               DatabaseUtilities.closeConnection(conn);
           }
           return ret;
       }
       return false;
   }

    /**
     * Asks again for the password of an existing login; returns null if cancelled.
     */
    private String getPwdForExistingUser(String userName) {
        // A small form: the explanation across both columns, then the prompt label and a 150-pixel
        // password field on the second row.
        JPanel pwdPanel = new JPanel();
        pwdPanel.setLayout(new GridBagLayout());
        String des = MessageFormat.format(res.getString("SQLDBCreator.invalidPwdErrorMsg"), userName);
        MultiLineLabel pwdDes = new MultiLineLabel(des,20);
        JPasswordField pwd = new JPasswordField();
        pwd.setPreferredSize(new Dimension(150, pwd.getPreferredSize().height));
        JLabel lb_pwd = new JLabel(MessageFormat.format(res.getString("SQLDBCreator.passwordAgain"), userName));
        pwdPanel.add(pwdDes, new GridBagConstraints(0,0,2,1,0.0,0.0,
                                      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                      new Insets(0,3,5,0), 0,0));
        pwdPanel.add(lb_pwd, new GridBagConstraints(0,1,1,1,0.0,0.0,
                                      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                      new Insets(0,3,5,0), 0,0));
        pwdPanel.add(pwd, new GridBagConstraints(1,1,1,1,0.0,1.0,
                                      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                      new Insets(0,3,5,0), 0, 0));

        // Closing the dialog returns CLOSED_OPTION, not NO_OPTION, so it falls through and is
        // handled like an empty or entered password.
        int option = JOptionPane.showConfirmDialog(this,pwdPanel,
                res.getString("SQLDBCreator.invalidPwdDlgTitle"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.ERROR_MESSAGE);
        if (option == JOptionPane.NO_OPTION) {
            return null;
        }

        char pwdStr[] = pwd.getPassword();
        // An empty entry shows the dialog again by recursion. Only the "No" button returns null.
        if (pwdStr.length == 0) {
            return getPwdForExistingUser(userName);
        }
        // The array from getPassword is turned straight into a String, which is what the
        // connection properties take.
        return String.valueOf(pwdStr);
    }

   // Looks up the port of the named instance
   public static int getPortForInstance(String infoString, String instanceName)
   {
      return DbUtil.getPortForInstance(infoString,instanceName);
   }


    /**
     * On Windows an empty client path, meaning no bcp.exe was found automatically, brings up an
     * information message each time the page receives focus; then the current focus target is
     * focused and, for text fields, its content is selected.
     */
    public void setFocus() {
        if (System.getProperty("os.name").startsWith("Windows")) {
            if (getDbClientPath().isEmpty()) {
                    CommonUtilities.showInformationMessage(
                            Main.getFrame(),
                            res.getString("SqlPropPanel.warning"),
                            MessageResources.getInstance().getString(
                            "com.ralrora.scm.install.install",
                            "SqlPropPanel.warnSqlClientNotFound"));
            }
        }
        if (this.initialFocusField != null) {
            this.initialFocusField.requestFocusInWindow();
            if (this.initialFocusField instanceof JTextField) {
                ((JTextField)this.initialFocusField).selectAll();
            }
        }
    }

    /**
     * Passed to the connection URL builder as the vendor key for this page.
     */
    public String getVendorName() {
        return "MSSQLServer";
    }

    public String getServerName() {
        return serverNameField.getText().trim();
    }

    public String getDatabaseName() {
        return dbNameField.getText().trim();
    }

    /**
     * Compares the selected item's text with the resource string, so it does not depend on the
     * item's position in the list.
     */
    private boolean isWinAuth() {
        String winAuthString = res.getString("SqlPropPanel.optionWindowsAuthenticataion");
        return winAuthString.equals(dbAuthenticationComboBox.getSelectedItem());
    }

    /**
     * With the SQL Server driver, Windows authentication gives the fixed marker "MSJDBC" instead
     * of a real domain; with jTDS it gives the derived domain. SQL authentication always gives an
     * empty string, which the URL builder receives.
     */
    public String getDomain() {
    	boolean isWinAuth = isWinAuth();
    	String ret;
        if (MainFrame.MS_JDBC) {
            ret = isWinAuth ? "MSJDBC" : "";
        }
        else {
            ret = isWinAuth ? getDomainName() : "";
        }
        return ret;
    }

    /**
     * Order of precedence: the domain prefix of the user name, then the host part of a
     * named-instance server name, then the whole server name. Examples: user "CORP\svc" gives
     * "CORP"; user "svc" with server "dbhost\inst" gives "dbhost"; user "svc" with server "dbhost"
     * gives "dbhost"; an empty user name gives "".
     */
    private String getDomainName()
    {
        String username = getRawUserName();
        String defaultDomain = getServerName();
        if (StringUtilities.isEmpty(username)) {
            return "";
        }
        String domain = "";
        if (username.indexOf("\\") > -1) {
            StringTokenizer tokenizer = new StringTokenizer(username,"\\");
            domain = tokenizer.nextToken();
        }
        else if (defaultDomain != null && defaultDomain.indexOf("\\") > -1) {
            StringTokenizer domainToken = new StringTokenizer(defaultDomain,"\\");
            domain =domainToken.nextToken();
        }
        else {
            domain = defaultDomain;
        }
        return domain;
    }

    /**
     * Unlike getDomainName, this never falls back to the server name; without a backslash in the
     * user name it returns an empty string, which tells getNextStage to skip the UPN check.
     */
    private String getRealDomainNameFromRawUserName() {
        String domain = "";
        String username = getRawUserName();
        if (!StringUtilities.isEmpty(username) && username.indexOf("\\") > -1) {
            StringTokenizer tokenizer = new StringTokenizer(username,"\\");
            domain = tokenizer.nextToken();
        }
        return domain;
    }

    public String getUserName() {
        String value = userNameField.getText();
        if(isWinAuth()) {
            if (isNewDBCreation) {
                return getDBAUserName();
            }
            int beginIndex = value.indexOf("\\");
            if (beginIndex > -1 && value.length() > beginIndex + 1) {
                return value.substring(beginIndex + 1);
            }
        }
        return value;
    }

    /**
     * Trimmed but keeps any "DOMAIN\" prefix, which the domain lookups need to split.
     */
    private String getRawUserName() {
        if (isNewDBCreation && isWinAuth()) {
            return dbaUserNameField.getText().trim();
        }
        return userNameField.getText().trim();
    }

    /**
     * Each call builds a new String from the chosen field's characters; the source field follows
     * the same rule as getUserName.
     */
    public String getPassword() {
        if (isWinAuth() && isNewDBCreation)
            return new String(dbaPasswordField.getPassword());
        else
            return new String(pwdField.getPassword());
    }

    /**
     * Returns -1 for empty or non-numeric text and does not check the range; surrounding spaces
     * are trimmed, so " 1433 " gives 1433.
     */
    public int getDbServerPort() {
       try {
           String str = serverPortField.getText().trim();
           if (str.equals("")) {
              return -1;
           }
           return Integer.parseInt(str);
       } catch (NumberFormatException ex) {
           return -1;
       }
    }


    /**
     * Must run before getNextStage or the getters, since they all branch on the mode. It switches
     * the description and border title, shows or hides the DBA and data-folder fields, and fills
     * defaults into any empty server name (except when adding a server), port and client path
     * before UpdateDisplay applies the final visibility.
     */
    public void setPromptForDBA(boolean flag) {
        //if reconfigure mode or add server mode, prompte dba is not needed
        if (mainFrame.isReconfig() || mainFrame.isAddServer()) {
            flag = false;
        }
        isNewDBCreation = flag;
        if (isNewDBCreation) {
            txtPanelDesc.setText(descriptionCreate);
        }
        else {
            txtPanelDesc.setText(descriptionExisting);
        }
        // UpdateDisplay sets these two again, together with the rest of the login fields, right
        // after this.
        pwdConfirmLabel.setVisible(isNewDBCreation);
        pwdConfirmField.setVisible(isNewDBCreation);

        domainLabel.setVisible(false);
        domainField.setVisible(false);

        dbaPasswordField.setVisible(isNewDBCreation);
        dbaPasswordLabel.setVisible(isNewDBCreation);
        jLDbaPwd.setVisible(isNewDBCreation);
        dbaUserNameField.setVisible(isNewDBCreation);
        dbaUserNameLabel.setVisible(isNewDBCreation);
        jLDbaUsername.setVisible(isNewDBCreation);
        dataRootLabel.setVisible(isNewDBCreation);

        dataRootField.setVisible(isNewDBCreation);
        btnLoadPath.setVisible(isNewDBCreation);

        if (serverNameField.getText() == null || serverNameField.getText().trim().length() == 0) {
            if (!mainFrame.isAddServer()) {
                setDefaultServerName();
            }
        }
        if (serverPortField.getText() == null || serverPortField.getText().trim().length() == 0) {
            serverPortField.setText(getDBDefaultPort());
        }
        if (dbClientField.getText() == null || dbClientField.getText().trim().length() == 0) {
            setDefaultDBClientField();
        }

        if (dataRootField.getText() == null || dataRootField.getText().trim().length() == 0) {
            dataRootField.setText("");
        }

        domainLabel.setEnabled(false);
        domainField.setEnabled(false);

        UpdateDisplay(dbAuthenticationComboBox.getSelectedIndex());
        if (isNewDBCreation) {
            newDBPanel.setBorder(BorderFactory.createTitledBorder(cb, stepTwoTile));
        }
        else {
            newDBPanel.setBorder(BorderFactory.createTitledBorder(cb, existDBStepTwoTile));
        }
        this.revalidate();
    }

    /**
     * Returns the mode stored by setPromptForDBA, which may differ from the flag passed in because
     * reconfigure and add-server modes override it.
     */
    public boolean getPromptForDBA() {
        return isNewDBCreation;
    }

    public String getDBAUserName() {
        if (isNewDBCreation) {
            String value = dbaUserNameField.getText();
            int beginIndex = value.indexOf("\\");
            if (beginIndex > -1 && value.length() > beginIndex + 1) {
                value = value.substring(beginIndex + 1);
            }
            return value;
        }
        else {
            return null;
        }
    }

    /**
     * Like the DBA user name, this is null unless a new database is being created.
     */
    public String getDBAPassword() {
        if (getPromptForDBA()) {
            return new String (dbaPasswordField.getPassword());
        }
        else {
            return null;
        }
    }

    public String getDataRoot()
    {
        return dataRootField.getText().trim();
    }

    public String getDbClientPath() {
        return dbClientField.getText().trim();
    }

    /**
     * Only changes the target; the focus moves when the wizard next calls setFocus.
     */
    public void focusDataRootField() {
        initialFocusField = dataRootField;
    }

    public void focusUserPwdField() {
        initialFocusField = pwdField;
    }

    /**
     * Copies the Windows shell environment into system properties so getSqlServerToolsPath can
     * read the program-files variables. Each line is split on '=', so "A=b=c" stores "b" for A.
     * Any exception ends the copy silently, and finally closes the stream and destroys the
     * process.
     */
    private void loadEnv() {
        Process p = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            Runtime r = Runtime.getRuntime();
            p = r.exec("cmd /c set");
            is = p.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split("=");
                if(pair.length >= 2) {
                    System.setProperty(pair[0], pair[1]);
                }
            }
            is.close();
            // The output is read in full before waiting, so the child process cannot block on a
            // full output pipe while this thread waits for it to exit.
            p.waitFor();
        }
        catch (Exception e) {
            return;
        }
        finally {
            IOUtilities.closeReader(reader);
            IOUtilities.closeInputStream(is);
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Checks the server name and port itself, showing a dialog and returning null on failure;
     * callers only test for null. The database name and the inverted mode flag go to the shared
     * URL builder as they are.
     */
    private String getJDBCURL() {
        String jdbcURL = null;
        String serverName = getServerName();
        int serverPort = getDbServerPort();

        if (serverName.length()  == 0) {
            JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errPleaseSpecifyServerName"), res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
            serverNameField.requestFocus();
            return null;
        }

        if (serverPort <= 0) {
            JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errServerPortEmptyorInvalid"),
                    res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
            serverPortField.requestFocus();
            return null;
        }
        jdbcURL = InstallationUtilities.getConnectionURL(
                getVendorName(),
                serverName,
                String.valueOf(serverPort),
                getDomain(),
                getDatabaseName(),
                MainFrame.MS_JDBC,
                !isNewDBCreation);
        return jdbcURL;
    }

     /**
      * Chosen from the main frame's driver switch; the result is never null, and Class.forName
      * loads it before each connection.
      */
     private String getJDBCDriverClass() {

        String jdbcDriverClass = null;
        if (MainFrame.MS_JDBC) {
            jdbcDriverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
        } else {
            jdbcDriverClass = "net.sourceforge.jtds.jdbc.Driver";
        }

        return jdbcDriverClass;
    }

    /**
     * Picks the DBA or application credentials from the mode, rejecting empty values with a dialog
     * and returning null. Windows authentication also adds a "domain" entry from getDomainName.
     * The server name is checked again here because this method is also called outside
     * getNextStage.
     */
    private Properties getDBProperties() {
        Properties dbProp = new Properties();
        String dbaUserName = getDBAUserName();
        String dbaPassword = getDBAPassword();
        String userName = getUserName();
        String password = getPassword();

        if(isWinAuth()) {
            if(isNewDBCreation) {
                if (dbaUserName.length() == 0) {
                    JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDBAUserCantBeEmpty"),
                               res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                    dbaUserNameField.requestFocus();
                    return null;
                }
                if (dbaPassword.length() == 0) {
                    JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDBAPasswordCantBeEmpty"),
                               res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                    dbaPasswordField.requestFocus();
                    return null;
                }
            }
            else {
                if (userName.length() == 0) {
                    JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDBAUserCantBeEmpty"),
                               res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                    dbaUserNameField.requestFocus();
                    return null;
                }
                if (password.length() == 0) {
                    JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDBAPasswordCantBeEmpty"),
                               res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                    dbaPasswordField.requestFocus();
                    return null;
                }
            }
        }
        else {
            if(isNewDBCreation) {
                if (dbaUserName.length() == 0) {
                    JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errDBAUserCantBeEmpty"),
                               res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                    dbaUserNameField.requestFocus();
                    return null;
                }
            }
            else {
                if (userName.length() == 0) {
                    JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errUserCantBeEmpty"),
                               res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                    userNameField.requestFocus();
                    return null;
                }
                if (password.length() == 0) {
                    JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errPasswordCantBeEmpty"),
                               res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                    pwdField.requestFocus();
                    return null;
                }
            }
        }

        String serverName = getServerName();
        if (serverName.length() == 0) {
            JOptionPane.showMessageDialog(Main.getFrame(), res.getString("SqlPropPanel.errPleaseSpecifyServerName"), res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
            serverNameField.requestFocus();
            return null;
        }
        if(isWinAuth()) {
            if (isNewDBCreation) {
                dbProp.put("user", dbaUserName);
                dbProp.put("password", dbaPassword);
            }
            else {
                dbProp.put("user", userName);
                dbProp.put("password", password);
            }

            dbProp.put("domain", getDomainName());
        }
        else {
            if (isNewDBCreation) {
                dbProp.put("user", dbaUserName);
                dbProp.put("password", dbaPassword);
            }
            else {
                dbProp.put("user", userName);
                dbProp.put("password", password);
            }
        }
        return dbProp;
    }


    /**
     * A test connection with nextAction false also fills the data folder, then UpdateDisplay
     * enables or disables the new-database panel and the Next button from the result.
     */
    private void btnLoadPath_actionPerformed(ActionEvent e) {
        dbConnected = checkDBConnection(false);
        UpdateDisplay(dbAuthenticationComboBox.getSelectedIndex());
    }

    /*
     * Looks for bcp.exe in the SQL Server tools folders under the program files directories.
     */
    private String getSqlServerToolsPath() {
        String clientPath = "";
        String programFiles;
        //check default folder for each program files directory
        for (programFile pf : programFile.values()) {
        	programFiles = System.getProperty(pf.toString());
            if (programFiles == null) {
                loadEnv();
                programFiles = System.getProperty(pf.toString()) != null
                		? System.getProperty(pf.toString()) : System.getProperty(pf.toString().toUpperCase());
            }

            if (programFiles != null) {

                for (DBSupportUtils.SqlServerFolderName sv: DBSupportUtils.SqlServerFolderName.values()) {
                    File clientPathFile = new File(programFiles + "\\Microsoft SQL Server\\" + sv.getValue() + "\\Tools\\Binn\\");
                    if (new File(clientPathFile, "bcp.exe").exists()) {
                        clientPath = clientPathFile.getAbsolutePath();
                        break;
                    }
                }
            }
        }
        return clientPath;
    }

    /**
     * Uses the same 0 for SQL authentication and 1 for Windows authentication as the combo box
     * indexes.
     */
    public int getDbAuthenticationType() {
        if (isWinAuth()) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getDbAuthenticationADDomainState() {
        return this.dbAuthenticationADDomainState;
    }

    /**
     * Uses the local host name, except that an upgrade takes the server name stored in the
     * installed configuration when both are non-empty and differ. Any exception leaves the field
     * as it was.
     */
    private void setDefaultServerName ()
    {
        try {
            InetAddress localhost = InetAddress.getLocalHost();
            String hostName = localhost.getHostName();

            if (!mainFrame.isFreshInstallation())
            {
                String hostNameInRootXML = ConfigUtil.getSQLDBServerName(Main.getServerHome());

                if (!StringUtilities.isEmpty(hostNameInRootXML)
                    && !StringUtilities.isEmpty(hostName)
                    && !hostNameInRootXML.equals(hostName))
                {
                    hostName = hostNameInRootXML;
                }
            }

            serverNameField.setText (hostName);
        }
        catch (Exception e){}
    }

    /**
     * Only on Windows; the field may be set to "" when no tools folder is found, which setFocus
     * then warns about.
     */
    private void setDefaultDBClientField() {
        if (System.getProperty("os.name").startsWith("Windows")) {
            dbClientField.setText(getSqlServerToolsPath());
        }
    }

    /**
     * Recovery data is applied only when it describes SQL Server; each value is copied only when
     * non-empty, and the port falls back to the default. An unparsable authentication index
     * becomes 0. LOAD_DEFAULT resets the port, server, names and mode, but the name defaults keep
     * any text already typed.
     */
    public void reloadData(WizardInterface source, ReloadOption option) {
        if (option == ReloadOption.LOAD_FROM_RECOVERY_FILE) {
            System.out.println("SqlPropPanel> reloadData>> Loading data from recovery file...");
            RecoveryData rData = MainFrame.getRecoveryData();
            if (rData.isSQLServer()) {
                String dbPort = rData.getDbPort();
                if (!StringUtilities.isEmpty(dbPort)) {
                    serverPortField.setText(dbPort);
                } else {
                    serverPortField.setText(getDBDefaultPort());
                }

                String dbServerName = rData.getSqlDBServerName();
                if (!StringUtilities.isEmpty(dbServerName)) {
                    serverNameField.setText(dbServerName);
                }

                String authMode = rData.getSqlAuthenticationMode();
                if (!StringUtilities.isEmpty(authMode)) {
                    int selectedIndex = 0;
                    try {
                        selectedIndex = Integer.parseInt(authMode);
                    } catch (NumberFormatException nfe) {
                        selectedIndex = 0;
                    }
                    // Changing the selection fires the combo box listener, so the validators and
                    // labels switch together with the restored mode.
                    dbAuthenticationComboBox.setSelectedIndex(selectedIndex);
                }

                String dbName = rData.getSqlDBName();
                if (!StringUtilities.isEmpty(dbName)) {
                    dbNameField.setText(dbName);
                }

                String userName = rData.getSqlUserName();
                if (!StringUtilities.isEmpty(userName)) {
                    userNameField.setText(userName);
                }
            }
            System.out.println("SqlPropPanel> reloadData>> Loading data from recovery file done!");
        } else if (option == ReloadOption.LOAD_DEFAULT) {
            serverPortField.setText(getDBDefaultPort());
            serverPortField.setEnabled(true);
            setDefaultServerName();
            dbNameField.setText(getDefaultDBName());
            userNameField.setText(getDefaultUserName());
            dbAuthenticationComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Starts from 1433; an upgrade uses the stored port when it is positive. Example: a stored
     * 1500 gives "1500", a stored 0 gives "1433".
     */
    private String getDBDefaultPort() {
        int dbPort = 1433;
        if (!mainFrame.isFreshInstallation()) {
            int dbPortInRootXML = ConfigUtil.getDBServerPort(Main.getServerHome());
            if (dbPortInRootXML > 0 && dbPortInRootXML != dbPort) {
                dbPort = dbPortInRootXML;
            }
        }
        return String.valueOf(dbPort);
    }

    /**
     * Order of precedence: the name already in the field, then on upgrades the stored name, then
     * the built-in "sem5".
     */
    private String getDefaultDBName() {
        String dbName = "sem5";
        String existingName = getDatabaseName();
        if (!StringUtilities.isEmpty(existingName)) {
            dbName = existingName;
        } else if (!mainFrame.isFreshInstallation()) {
            String serverNameInRootXML = ConfigUtil.getSQLServerUserDBName(Main.getServerHome());
            if (!StringUtilities.isEmpty(serverNameInRootXML)) {
                dbName = serverNameInRootXML;
            }
        }
        return dbName;
    }

    /**
     * Same precedence as the database name. getUserName strips any domain prefix under Windows
     * authentication, so the value returned may be shorter than what was typed.
     */
    private String getDefaultUserName() {
        String userName = "sem5";
        String existingName = getUserName();
        if (!StringUtilities.isEmpty(existingName)) {
            userName = existingName;
        } else if (!mainFrame.isFreshInstallation()) {
            String userNameInRootXML = ConfigUtil.getSQLServerUserName(Main.getServerHome());
            if (!StringUtilities.isEmpty(userNameInRootXML)) {
                userName = userNameInRootXML;
            }
        }
        return userName;
    }

    /**
     * Clears dbConnected so that a test connection made under the other mode no longer enables the
     * new-database fields. The casts rely on jbInit having installed RestrictedPlainDocument in
     * both fields.
     */
    private void dbAuthenticationComboBoxChange() {
        dbConnected = false;
        RestrictedPlainDocument userNameDoc = (RestrictedPlainDocument)userNameField.getDocument();
        RestrictedPlainDocument dbaUserNameDoc = (RestrictedPlainDocument)dbaUserNameField.getDocument();
        if (dbAuthenticationComboBox.getSelectedIndex() == 1) {
            // windows authentication
            userNameDoc.setValidator(
                          "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`#$%^&-_\\.\'(){}!",
                          true);
            dbaUserNameDoc.setValidator(
                          "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`#$%^&-_\\.\'(){}!",
                          true);
            dbaUserNameLabel.setText(windowsUser);
            dbaPasswordLabel.setText(windowsUserPwd);
            userNameLabel.setText(windowsUser);
            pwdLabel.setText(windowsUserPwd);
        }
        else if (dbAuthenticationComboBox.getSelectedIndex() == 0){
            // sql server authentication
            userNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~#%_+=|:.", true);
            dbaUserNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$", true);
            dbaUserNameLabel.setText(res.getString("SqlPropPanel.lbDBAUser"));
            dbaPasswordLabel.setText(res.getString("SqlPropPanel.lbDBAPassword"));
            userNameLabel.setText(res.getString("SqlPropPanel.lbUser"));
            pwdLabel.setText(res.getString("SqlPropPanel.lbPassword"));

        }
        UpdateDisplay(dbAuthenticationComboBox.getSelectedIndex());
        revalidate();
    }

    /**
     * Argument 0 means SQL authentication. In new-database mode newDBPanel follows dbConnected,
     * and the application login fields show only under SQL authentication, because Windows
     * authentication reuses the DBA account. For an existing database everything is enabled, the
     * login fields are shown and the user name is reset to its default.
     */
    private void UpdateDisplay(int method) {
        boolean sqlAuth = method == 0;

        userNameLabel.setVisible(isNewDBCreation);
        userNameField.setVisible(isNewDBCreation);
        pwdLabel.setVisible(isNewDBCreation);
        pwdField.setVisible(isNewDBCreation);
        pwdConfirmLabel.setVisible(isNewDBCreation);
        pwdConfirmField.setVisible(isNewDBCreation);
        jLPwdStatus.setVisible(isNewDBCreation);
        dataRootLabel.setVisible(isNewDBCreation);
        dataRootField.setVisible(isNewDBCreation);
        requiredlabel.setVisible(isNewDBCreation);
        helpConnectionLabel.setVisible(isNewDBCreation);

        // The connection fields are always re-enabled, since newDBPanel's state must never lock
        // the user out of the settings needed to reconnect.
        setEnabledForAllComponentsInContainer(loginPanel,true);
        if (isNewDBCreation) {
            setEnabledForAllComponentsInContainer(newDBPanel, dbConnected);
            userNameLabel.setVisible(sqlAuth);
            userNameField.setVisible(sqlAuth);
            pwdLabel.setVisible(sqlAuth);
            pwdField.setVisible(sqlAuth);
            pwdConfirmLabel.setVisible(sqlAuth);
            pwdConfirmField.setVisible(sqlAuth);
            jLPwdStatus.setVisible(sqlAuth);
        } else if (!isNewDBCreation) {
            setEnabledForAllComponentsInContainer(newDBPanel, true);

            userNameLabel.setVisible(!isNewDBCreation);
            userNameField.setVisible(!isNewDBCreation);
            pwdLabel.setVisible(!isNewDBCreation);
            pwdField.setVisible(!isNewDBCreation);
            //default user
            userNameField.setText(getDefaultUserName());
        }
        // The Next button is changed only in new-database mode; getBackStage re-enables it when
        // the user leaves the page.
        if (isNewDBCreation) {
            mainFrame.setNextButtonEnabled(dbConnected);
        }
    }

    /**
     * Prefers the default data folder from the server's registry settings. Otherwise it takes the
     * first file listed by master's sysfiles and keeps its folder, for example
     * "C:\Data\master.mdf" gives "C:\Data". A backslash only at position 0 leaves the field
     * unchanged. Any existing text is overwritten.
     */
    private void fillDBDataRootField(Connection conn) throws SQLException {
        if (dataRootField.getText() != null) {
            String defaultDataRoot = getDefaultDataRoot(conn);
            if (!StringUtilities.isEmpty(defaultDataRoot)) {
                System.out.println("Get the default data folder from registry, the value is: " + defaultDataRoot);
                dataRootField.setText(defaultDataRoot);
            } else {
                String sqlStr="select top 1 filename from master.dbo.sysfiles";
                Statement stmt = null;
                ResultSet rs = null;
                try {
                    stmt = conn.createStatement();
                    rs = stmt.executeQuery(sqlStr);
                    if (rs.next()) {
                        String path = rs.getString(1);
                        if (path != null) {
                            int pos = path.lastIndexOf('\\');
                            if (pos > 0) {
                                dataRootField.setText(path.substring(0,pos));
                            }
                        }
                    }
                }
                finally {
                    DatabaseUtilities.closeResultSet(rs);
                    DatabaseUtilities.closeStatement(stmt);
                }
            }
        }
    }

    /**
     * Runs one batch that reads the registry value into a variable and selects it. A SQL error is
     * logged and gives null, and a missing registry value also gives null, so the caller falls
     * back to sysfiles.
     */
    private String getDefaultDataRoot(Connection conn) {
        // read the server's default data folder from its registry settings
        System.out.println("getDefaultDataRoot>>Start to get the default data root");
        StringBuilder sb = new StringBuilder("DECLARE @defaultDataLocation nvarchar(4000);");
        sb.append ("EXEC master.dbo.xp_instance_regread N'HKEY_LOCAL_MACHINE',N'Software\\Microsoft\\MSSQLServer\\MSSQLServer',N'DefaultData', @defaultDataLocation OUTPUT;");
        sb.append ("SELECT @defaultDataLocation AS 'Default Data Location'");

        Statement stmt = null;
        ResultSet rs = null;
        String path = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sb.toString());
            if (rs.next()) {
                path = rs.getString(1);
            }
        }
        catch(SQLException e) {
            System.out.println("getDefaultDataRoot>> Cannot get the default data folder from registry, exception is:" + e.getMessage());
            path = null;
        }
        finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }

        System.out.println("getDefaultDataRoot>>End to get the default data root");
        return path;
    }
    /*
     * check whether the latest username and password can be used to connect to
     * the database
     * param nextAction: true--press next will trigger the action
     *                   false--only verify the connection
     */
    private boolean checkDBConnection(boolean nextAction) {
        String jdbcURL = null;
        Connection conn = null;

        String jdbcDriverClass = null;

        try{
            jdbcURL = getJDBCURL();
            if (jdbcURL == null) {
                return false;
            }
            jdbcDriverClass = getJDBCDriverClass();
            Properties dbProp = getDBProperties();
            if (jdbcDriverClass == null || dbProp == null) {
                return false;
            }

            Class.forName(jdbcDriverClass);
            conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);
            conn.setAutoCommit(false);

            if (!nextAction) {
                fillDBDataRootField(conn);
            }
            else {
                if (isNewDBCreation) { //check whether db name already exists
                    Statement stmt = null;
                    ResultSet rs = null;
                    try{
                            String sqlStmt = "select DB_ID(?)";
                            PreparedStatement pstmt = conn.prepareStatement(sqlStmt);
                            stmt = pstmt;
                            pstmt.setString(1, getDatabaseName());
                            rs = pstmt.executeQuery();
                            String id = "";
                            // DB_ID returns NULL for an unknown database, so only a non-empty id
                            // that is not the text "null" means the name is already taken.
                            while(rs.next()) {
                               id = rs.getString(1);
                               break;
                            }
                            if (!StringUtilities.isEmpty(id)
                                && !id.equalsIgnoreCase("null")) {
                                Object [] obj = {getDatabaseName()};
                                String msg = res.getString("SQLDBCreator.DBAlreadyExists");
                                String em = MessageFormat.format(msg, obj);
                                CommonUtilities.showErrorMessage(Main.getFrame(),
                                        res.getString("SqlPropPanel.errError"),
                                        em);
                                return false;
                            }
                    }finally {
                        DatabaseUtilities.closeResultSet(rs);
                        DatabaseUtilities.closeStatement(stmt);
                    }
                }
            }

            fetchSQLMajorVersion(conn);
        }
        catch(ClassNotFoundException ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(Main.getFrame(),
                    ex.getLocalizedMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.install.install",
                            "SqlPropPanel.errErrorConnectingToDatabase"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        catch(SQLException ex) {
            ex.printStackTrace();
            String errMsg = null;
            String errorCodeStr = null;
            int errorCode = ex.getErrorCode();

            // map the vendor error code to the console's error code
            if(errorCode == 0) {
                errorCodeStr = Integer.toString(11501);
            }
            else {
                // In case of login failed for integrated authentication
                if (errorCode == 18452 && isWinAuth()) {
                    errorCodeStr = Integer.toString(11504);
                } else if (errorCode == 18452 && !isWinAuth()) {
                    errorCodeStr = Integer.toString(11503);
                } else if (errorCode == 18456 && !isWinAuth()) {
                    errorCodeStr = Integer.toString(11505);
                } else {
                    errMsg = ex.getLocalizedMessage();
                    JOptionPane.showMessageDialog(Main.getFrame(), errMsg, res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
                }
            }

            if (errMsg == null) {
                System.err.println("SqlPropPanel >> CheckDBConnection > Fail to connect to database. Vendor's error code is [" +
                                   errorCode +
                                   "], SEPM's error code is [" +
                                   errorCodeStr +
                                   "]." +
                                   " Error message is [" + ex.getMessage() +
                                   "].");
                String productVersion = ServerVersion.extractCurrentVersion(2);
                String language = Utility.getLanguage();

                final String urlLink = "\"http://support.vendor.example/entt?product=SAVCORP&version=" + productVersion +
                                 "&language=" + language + "&module=Console" + "&error=" + errorCodeStr +
                                 "&build=vendor_ent" + "\"";
                System.err.println("URL link: [" + urlLink + "]");
                Object [] obj = {errorCodeStr, urlLink};
                errMsg = MessageFormat.format(MessageResources.getInstance().getString(
                                                              "com.ralrora.scm.install.install",
                                                              "SqlPropPanel.errCheckTechSupport"),
                                              obj);
                final String msg = errMsg;
                final String title = res.getString("SqlPropPanel.errError");
                final String buttonText = res.getString("SqlPropPanel.btnOK");
                // The error dialog is queued on the event thread and opens after the current
                // handler returns; this method has already returned false by then.
                SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            ErrorDialog dialog = new ErrorDialog(mainFrame, title, msg, buttonText, urlLink);
                            dialog.setVisible(true);
                        }
                    });
            }
            return false;
        }
        finally {
            DatabaseUtilities.closeConnection(conn);
        }
        return true;
    }

    /**
     * Below version 10 (including 0) every password passes. From version 10 the password from
     * getPassword must satisfy the strong-password rule with the listed special characters and
     * must not contain the login name in any letter case. Example: user "app" with "MyApp#77xyz"
     * fails. An empty user name always fails, because indexOf("") is 0.
     */
    private boolean validateStrongPassword(int majorVersion, boolean isShowMessageDialog) {
        // -- For MS SQL Installation
        // If MajorVersion==0, do nothing.
        if (majorVersion == 0) {
            return true;
        }

        // If MajorVersion < 10
        if (majorVersion < 10) {
            return true;
        }

        String password = getPassword();
        String userName = getUserName();
        if (Utility.isStrongPassword (password, "~`#$%-_+=\\:./'^|&<>\"")) {

            // The password must not contain the login name
            if (password.toLowerCase().indexOf(userName.toLowerCase()) == -1) {
                return true;
            }
        }

        // Display the error dialog
        if (isShowMessageDialog) {
            String errMsg = null;
            Object [] obj = {userName};
            errMsg = MessageFormat.format(MessageResources.getInstance().getString(
                                                                  "com.ralrora.scm.install.install",
                                                                  "SqlPropPanel.errErrorWeakPassword"),
                                          obj);
            JOptionPane.showMessageDialog(Main.getFrame(), errMsg,
                                          MessageResources.getInstance().getString(
                                                                                  "com.ralrora.scm.install.install",
                                                                                  "SqlPropPanel.errError"),
                                          JOptionPane.ERROR_MESSAGE);
        }
        return false;
    }

    /**
     * A full product banner is reduced to its first three version numbers before the major number
     * is parsed. Example: "<name> - 11.0.2100.60 (X64)" becomes "11.0.2100", which gives 11; a
     * plain "11.00.2100" gives 11 directly.
     */
    private void fetchSQLMajorVersion(Connection conn) throws SQLException {
        String dbProductVersion = conn.getMetaData().getDatabaseProductVersion();

        String modifiedDbProductVersion = dbProductVersion.toLowerCase();
        if (modifiedDbProductVersion.startsWith("microsoft sql server")) {
            String stageStr1[] = modifiedDbProductVersion.split(" - ", -1);
            String stageStr2[] = stageStr1[1].trim().split(" ", -1);
            String stageStr3[] = stageStr2[0].split("\\.", -1);
            modifiedDbProductVersion = stageStr3[0] + "." +stageStr3[1] + "." + stageStr3[2];
        }

        /** for MS SQL, we just split the version string with "."(otherwise, "." will be treated as other desc)*/
        String dbVersionStr[] = modifiedDbProductVersion.split("\\.", -1);
        majorVersion = Integer.parseInt(dbVersionStr[0]);
    }
    /**
     * A null URL, user or password gives false without contacting the server; otherwise it asks
     * the database helper either for sysadmin membership or for database ownership, depending on
     * the flag.
     */
    private boolean validateDBUserPrivilege(boolean bSysadmin, String userName, String password, String domainName)
    {
        String jdbcURL = getJDBCURL();
        if (jdbcURL == null || userName == null || password == null)
            return false;

        if (bSysadmin)
            return DatabaseUtilities.isUserSysAdmin(jdbcURL, userName, password, domainName);
        return DatabaseUtilities.isUserDBOwner(jdbcURL, userName, password, domainName);
    }

    /**
     * The chooser opens at the current client path and accepts folders through FolderFilter. The
     * text-field margin default is changed only while the dialog is open; putting null back
     * afterwards removes the entry again. An approved folder without bcp.exe shows an error and
     * leaves the field unchanged.
     */
    private void browserBCPPath() {
        JFileChooser dirChooser = new JFileChooser(getDbClientPath());
        dirChooser.setAcceptAllFileFilterUsed(false);
        dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        ((BasicFileChooserUI)dirChooser.getUI()).setFileName(dirChooser.getCurrentDirectory().getAbsolutePath());
        dirChooser.setFileFilter(new FolderFilter());
        UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0, 1, 0,1));
        
        int option = dirChooser.showOpenDialog(Main.getFrame());

        // reset the original setting
        UIManager.getDefaults().put("TextField.margin", null);

        if(option == JFileChooser.APPROVE_OPTION) {
            String path = dirChooser.getSelectedFile().getAbsolutePath();
            if (!isValidPath(path)) {
                CommonUtilities.showErrorMessage(
                        Main.getFrame(),
                        res.getString("SqlPropPanel.errError"),
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.install.install",
                                "SqlPropPanel.errCantFindbcpinSQLClientPath"));
                dbClientField.requestFocus();
                return;
            } else {
                dbClientField.setText(path);
            }
        }
    }

    /**
     * A separator is appended when missing before checking, so "C:\Tools\Binn" and
     * "C:\Tools\Binn\" both check "C:\Tools\Binn\bcp.exe". Empty input gives false.
     */
    private boolean isValidPath(String path) {
        if (!StringUtilities.isEmpty(path)) {
            if (!path.endsWith(File.separator)) {
                path += File.separator;
            }
            if (new File(path + "bcp.exe").exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The ODBC helper is rooted at the server home and runs the test under the given user's
     * context. Only return code 0 counts as success, and any Throwable is logged and counted as
     * failure.
     */
    private boolean testODBCConnection(String dbUser, String dbPwd) {
        boolean valid = false;
        OdbcUtil odbcUtil = new OdbcUtil(Main.getServerHome());
        int retCode = -1;
        try {
            System.out.println("SQLPropPanel> testODBCConnection>> Testing ODB connection...");
            retCode = odbcUtil.testODBCInUsrCntxt(dbUser, dbPwd);
            System.out.println("SQLPropPanel> testODBCConnection>> Testing ODB connection done! retCode = " + retCode);
            valid = (retCode == 0);
        } catch (Throwable e) {
            System.out.println("SQLPropPanel> testODBCConnection>> Error while testing ODBC connection under the context of user - "
                               + dbUser + ", Exception message: " + e.getMessage());
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Lets the wizard set or read the connection flag directly; after changing it, UpdateDisplay
     * must run before the panel's enabled state reflects the new value.
     */
    public void setDbConnected(boolean dbConnected) {
        this.dbConnected = dbConnected;
    }

    public boolean isDbConnected() {
        return dbConnected;
    }

    /**
     * Passes the existing-login decision and the UPN domain state to the main frame; getNextStage
     * calls it only after every check has passed.
     */
    public void saveStage() {
        mainFrame.setIsExistingDbUser(isExistingUser);
        mainFrame.setDbAuthenticationADDomainState(dbAuthenticationADDomainState);
    }
}
