/*
 * Collects SQL Server connection settings for the configuration wizard, checks them against the
 * live server, and hands the result to MainFrame. setPromptForDBA must run before the panel is
 * shown, because it alone sets isNewDBCreation. That flag decides which fields are visible and
 * which credentials are used. When a new database is created, the Load button must connect first
 * (checkDBConnection sets dbConnected and majorVersion) before step two and Next are enabled.
 * getNextStage then runs a fixed chain of checks: input, connection, certificate trust,
 * FILESTREAM, privileges and, for Windows authentication, ODBC. On success it calls saveStage and
 * returns the next stage number.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.DescriptionHTMLLabel;
import com.ralrora.scm.common.ui.FolderFilter;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.PasswordStrengthChecker;
import com.ralrora.scm.common.ui.PasswordWidget;
import com.ralrora.scm.common.ui.ReadOnlyTextArea;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.CommonUtilities;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.install.util.ConfigUtil;
import com.ralrora.scm.install.util.DBConfigHelper;
import com.ralrora.scm.install.util.DBSupportUtils;
import com.ralrora.scm.install.util.DataReloadListener;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbUtil;
import com.ralrora.scm.server.util.OdbcUtil;
import com.ralrora.scm.server.util.RecoveryData;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.SysUtil;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.db.JDBCDriverHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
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
 * Panel for capturing an MS SQL db connection parameters
 */
public class SqlPropPanel extends JPanel implements WizardInterface, DBMSPropertiesInterface, DataReloadListener {

	private static final long serialVersionUID = 1L;
	/**
	 * One shared bundle supplies every label, title and error message in this panel; keys are
	 * looked up by string, so renaming a key here needs a matching bundle entry.
	 */
	private static MessageResourcesFile res = 
		new MessageResourcesFile("com.ralrora.scm.install.install");

	final static String INFO_IMAGE = "whats_this_icon.png";
	ImageIcon helpIcon = new ImageIcon(UiUtilities.loadImage(Main.class,
			INFO_IMAGE));
	/**
	 * Used as the right inset of the fields that span columns 1 and 2, so the field stops short of
	 * the help icon placed at the east edge of column 2.
	 */
	private int imageWidth = helpIcon.getIconWidth();

	// two help links
	private JLabel jlUserName = new JLabel(helpIcon);
	/**
	 * jlUserName and jlPwd sit beside the login name and password rows of step two; updateDisplay
	 * shows them only for SQL Server authentication when creating a database.
	 */
	private JLabel jlPwd = new JLabel(helpIcon);

	/**
	 * These icons belong to the DBA rows of step one, which setPromptForDBA shows only while a new
	 * database is being created.
	 */
	private JLabel jlDbaUsername = new JLabel(helpIcon);
	private JLabel jlDbaPwd = new JLabel(helpIcon);

	// two panels
	private JPanel loginPanel = new JPanel(new GridBagLayout());
	/**
	 * Step two; in new-database mode updateDisplay enables its components only after dbConnected
	 * becomes true, while in existing-database mode they are enabled at once.
	 */
	private JPanel newDBPanel = new JPanel(new GridBagLayout());

	// two borders for two panels
	private CompoundBorder cb = BorderFactory.createCompoundBorder(
			BorderFactory.createEtchedBorder(), BorderFactory
					.createEmptyBorder(0, 10, 0, 15));

	// tile for two panels
	private String stepOneTile = res.getString("SqlPropPanel.stepOneTitle");
	/**
	 * Used as the step two border title instead of stepTwoTile when setPromptForDBA finds that an
	 * existing database is used.
	 */
	private String stepTwoTile = res.getString("SqlPropPanel.stepTwoTitle");
	private String existDBStepTwoTile = res.getString("SqlPropPanel.existingDB.stepTwoTitle");

	// labels
	private String stepOneDesc = res.getString("SqlPropPanel.stepOneDesc");
	private String lbSQLClientPathTitle = res
			.getString("SqlPropPanel.lbSQLClientPathTitle");
	private String lbSQLClientPathDesc = res
			.getString("SqlPropPanel.lbSQLClientPathDesc");
	private String btnDefaultDescTitle = res
			.getString("SqlPropPanel.btnDefaultDescTitle");
	private String btnDefaultDescDesc = res
			.getString("SqlPropPanel.btnDefaultDesc");
	private String lbRequiredText = res.getString("SqlPropPanel.lbRequired");
	private String windowsUser = res
			.getString("SqlPropPanel.lbWindowsUser");
	private String windowsUserPwd = res
			.getString("SqlPropPanel.lbWindowsUserPwd");
	/**
	 * Set by the Load button through checkDBConnection(false) and reset to false by every
	 * authentication change, so switching the method forces a new connection test before Next is
	 * enabled again.
	 */
	private boolean dbConnected = false;

	// readonly textareas to display stuff
	private ReadOnlyTextArea txtStepOneDesc = new ReadOnlyTextArea(this);
	private JLabel helpSqlClientLabel = new JLabel(helpIcon);
	private JLabel helpConnectionLabel = new JLabel(helpIcon);
	private JLabel requiredlabel = new JLabel(lbRequiredText);
	private ReadOnlyTextArea txtPanelDesc = new ReadOnlyTextArea(this);
	
	private String descriptionCreate = res.getString("SqlPropPanel.lbPanelDesc");
	private String descriptionExisting = res.getString("SqlPropPanel.lbPanelDescExist");

	// Static labels
	private JLabel serverNameLabel = new JLabel(res
			.getString("SqlPropPanel.lbDatabaseServer"), JLabel.RIGHT);
	private JLabel serverPortLabel = new JLabel(res
			.getString("SqlPropPanel.lbSQLServerPort"), JLabel.RIGHT);
	private JLabel dbNameLabel = new JLabel(res
			.getString("SqlPropPanel.lbDatabaseName"), JLabel.RIGHT);

	private JLabel dbAuthenticationLabel = new JLabel(res
			.getString("SqlPropPanel.lbAuthenticataionType"), JLabel.RIGHT);

	private JLabel domainLabel = new JLabel(res
			.getString("SqlPropPanel.lbDomain"), JLabel.RIGHT);

	private JLabel userNameLabel = new JLabel(res
			.getString("SqlPropPanel.lbUser"), JLabel.RIGHT);

	private JLabel pwdLabel = new JLabel(res
			.getString("SqlPropPanel.lbPassword"), JLabel.RIGHT);
	private JLabel pwdConfirmLabel = new JLabel(res
			.getString("SqlPropPanel.labelConfirmPwd"), JLabel.RIGHT);

	private JLabel dbClientLabel = new JLabel(res
			.getString("SqlPropPanel.lbSQLClientPath"), JLabel.RIGHT);
	private JLabel dbaUserNameLabel = new JLabel(res
			.getString("SqlPropPanel.lbDBAUser"), JLabel.RIGHT);
	private JLabel dbaPasswordLabel = new JLabel(res
			.getString("SqlPropPanel.lbDBAPassword"), JLabel.RIGHT);

	private JLabel dataRootLabel = new JLabel(res
			.getString("SqlPropPanel.lbDatabaseDateRoot"), JLabel.RIGHT);

	// Text fields
	private JTextField serverNameField = new JTextField(10);
	private JTextField serverPortField = new JTextField(10);
	private JTextField dbNameField = new JTextField(10);
	private JTextField domainField = new JTextField(10);
	private JTextField userNameField = new JTextField(10);
	/**
	 * Holds the login password: for a new database under SQL authentication it is the login to
	 * create, for an existing database it is the existing login; its document is replaced in
	 * jbInit.
	 */
	private JPasswordField pwdField = new SEPMPasswordField(10);
	private JPasswordField pwdConfirmField = new SEPMPasswordField(10);
	private JTextField dbClientField = new JTextField(10);
	private JTextField dbaUserNameField = new JTextField(10);
	private JPasswordField dbaPasswordField = new SEPMPasswordField(10);
	private JTextField dataRootField = new JTextField(10);

	/**
	 * Item order is fixed in jbInit: index 0 is SQL Server authentication and index 1 is Windows
	 * authentication, and updateDisplay, reloadData and getDefaultAuthTypeIdx rely on these
	 * indices.
	 */
	private JComboBox<String> dbAuthenticationComboBox = new JComboBox<>();
	private JButton btnBrowse;

	private PasswordWidget jlPwdStatus = new PasswordWidget(true, false);
	/**
	 * Written only by setPromptForDBA; true selects DBA credentials for connecting, shows the DBA,
	 * confirmation and data-root fields, and adds the existing-database check to the connection
	 * test.
	 */
	private boolean isNewDBCreation = false;
	/**
	 * Becomes true only when validateMssqlDbUser accepts reuse of an existing login whose password
	 * was confirmed by a real connection; saveStage passes it on to MainFrame.
	 */
	private boolean isExistingUser = false;

	private JButton btnLoadPath = new JButton(res
			.getString("SqlPropPanel.btnDefault"));

	/**
	 * Starts at 8 and is overwritten with the server's major version after each successful
	 * checkDBConnection; below 10 the strength check is skipped and the minimum length is 6, from
	 * 10 upward it is 8.
	 */
	private int majorVersion = 8;
	
	private static final String DEFAULT_SQL_SERVER_INSTANCE_NAME = "MSSQLSERVER";
	
	private static final String SA_ACCOUNT = "sa";
	
	/**
	 * setFocus moves focus to this field; getNextStage clears it on success, and
	 * focusDataRootField or focusUserPwdField can point it elsewhere before the panel is shown
	 * again.
	 */
	private JComponent initialFocusField = null;
	
	private MainFrame mainFrame;
	
	/**
	 * Reset to 0 at each successful pass through getNextStage and set to 1 only when the Windows
	 * logon check with a user principal name returns 1; saveStage forwards it.
	 */
	private int dbAuthenticationADDomainState = 0;
	
	/**
	 * Null until checkTrustServerCert succeeds, then true or false; getNextStage repeats the check
	 * whenever it is null or false.
	 */
	private Boolean trustServerCert;

	/**
	 * Names the current thread and builds the UI; any exception from jbInit is only printed, so
	 * the panel may remain partly built and initialFocusField stays null.
	 */
	public SqlPropPanel(MainFrame mainFrame) 
	{
		Thread.currentThread().setName("ConfigurationWizard");
		this.mainFrame = mainFrame;
		try 
		{
			jbInit();
			initialFocusField = serverNameField;
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Installs input-restricting documents and listeners on the fields, then lays out step one
	 * (loginPanel) and step two (newDBPanel) with GridBag constraints; the documents must be in
	 * place before listeners are added to pwdField's document, which stays the same object later.
	 */
	private void jbInit() throws Exception 
	{
		// serve pane default layout
		setLayout(new GridBagLayout());
		// After each insertion, a server name containing a backslash (a named instance) gets port
		// 1433 if the port field is empty or not a number; e.g. typing "DBHOST\INST" into an empty
		// port field fills in "1433". Deletions do not trigger this.
		PlainDocument serverNameFieldDoc = new PlainDocument() 
		{

			private static final long serialVersionUID = -5081208633869737848L;

			@Override
			public void insertString(int offs, String str, AttributeSet at)
					throws BadLocationException 
			{
				super.insertString(offs, str, at);
				if (serverNameField.getText().indexOf("\\") >= 0) 
				{
					if (getDbServerPort() <= 0) 
					{
						serverPortField.setText("1433");
					}
				}
			}

		};
		serverNameField.setDocument(serverNameFieldDoc);

		RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(5, true);
		serverPortField.setDocument(serverPortFieldDoc);

		RestrictedPlainDocument userNameDoc = new RestrictedPlainDocument(128);
		// The SQL authentication allow-list for login names; dbAuthenticationComboBoxChange
		// restores exactly this string when switching back to SQL authentication, so the two must
		// stay equal.
		userNameDoc.setValidator(
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~#%_+=|:.", true);
		userNameField.setDocument(userNameDoc);

		RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(128);
		// The same two characters, double quote and semicolon, that analyzeDBPasswordStrength and
		// getNextStage reject in the login password.
		pwdDoc.setValidator("\";", false);
		pwdField.setDocument(pwdDoc);
		// Re-rates the password strength on every insertion or removal; changedUpdate covers
		// attribute changes, which do not alter the text.
		pwdField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
            public void insertUpdate(DocumentEvent event) {

				analyzeDBPasswordStrength();
			}

			@Override
            public void removeUpdate(DocumentEvent event) {

				analyzeDBPasswordStrength();
			}

			@Override
            public void changedUpdate(DocumentEvent event) {
				// not interested in these
			}
		});
		// Gives the status widget a rating for the still-empty field so it does not start blank.
		analyzeDBPasswordStrength();

		// A second, separate document for the confirmation field, so the two password fields do
		// not share text.
		pwdDoc = new RestrictedPlainDocument(128);
		pwdDoc.setValidator("\";", false);
		pwdConfirmField.setDocument(pwdDoc);
		RestrictedPlainDocument dbaUserNameDoc = new RestrictedPlainDocument(128);
		dbaUserNameDoc.setValidator(
				"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$", true);
		dbaUserNameField.setDocument(dbaUserNameDoc);

		RestrictedPlainDocument dbaPasswordDoc = new RestrictedPlainDocument(128);
		// The DBA password document gets no validator, so any character can be typed there.
		dbaPasswordField.setDocument(dbaPasswordDoc);

		btnLoadPath.enableInputMethods(false);
		btnLoadPath.setMargin(new Insets(2, 5, 2, 5));
		btnLoadPath
				.setMnemonic(MessageResources
						.getInstance()
						.getHotKey("com.ralrora.scm.install.install", "SqlPropPanel.btnDefault",
								KeyEvent.VK_D));
		btnLoadPath.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent event) {
				btnLoadPath_actionPerformed(event);
			}
		});
		
        // SA is the default DBA user name
        dbaUserNameField.setEnabled(true);
        // "sa" is only a default for the DBA field; validateMssqlDbUser refuses the same name as
        // the login to create.
        dbaUserNameField.setText("sa");
        jlDbaUsername.setEnabled(true);
        dbaUserNameLabel.setEnabled(true);
        dbaPasswordField.setEnabled(true);
        dbaPasswordLabel.setEnabled(true);
        jlDbaPwd.setEnabled(true);


		// Adding SQL Server authentication first makes it index 0 and the default selection.
		dbAuthenticationComboBox
				.addItem(res
						.getString("SqlPropPanel.optionSQLServerAuthenticataion"));
		dbAuthenticationComboBox
				.addItem(res
						.getString("SqlPropPanel.optionWindowsAuthenticataion"));

		dbAuthenticationComboBox.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent event) {

				if (event.getSource() == dbAuthenticationComboBox) {
					dbAuthenticationComboBoxChange();
				}

			}
		});

		btnBrowse = new JButton(res.getString("SqlPropPanel.browser"));
		btnBrowse.setMnemonic(MessageResources.getInstance().getHotKey(
				"com.ralrora.scm.install.install", "SqlPropPanel.browser",
				KeyEvent.VK_W));
		btnBrowse.addActionListener(new ActionListener() {

			@Override
            public void actionPerformed(ActionEvent event) {
				browserBCPPath();
			}

		});
		
		// One shared adapter for all four help icons; it formats the help address from the bundle
		// with the current version and language and opens it.
		MouseAdapter action = new MouseAdapter() {

			@Override
            public void mouseClicked(MouseEvent event) {
				
				Object[] obj = { ServerVersion.CURRENT_CED_VERSION, 
						Utility.getLanguage() };
				String strUrl = MessageFormat.format(
					res.getString("SqlPropPanel.helpURL"), obj);

				Utility.showURL(strUrl);
			}

		};
		jlUserName.addMouseListener(action);
		jlPwd.addMouseListener(action);
		jlDbaUsername.addMouseListener(action);
		jlDbaPwd.addMouseListener(action);

		setBorder(MainFrame.createBorderForInnerPanel());
		loginPanel.setBorder(BorderFactory.createTitledBorder(cb, stepOneTile));
		// This title is swapped between stepTwoTile and existDBStepTwoTile by setPromptForDBA.
		newDBPanel.setBorder(BorderFactory.createTitledBorder(cb, stepTwoTile));
	        
		// A single row counter runs across both panels, so newDBPanel rows start at 9;
		// GridBagLayout only uses the relative order of rows, and empty rows take no space.
		int gridY = 0;
		
		// Step One panel
		txtStepOneDesc.setText(stepOneDesc);
		loginPanel.add(txtStepOneDesc, new GridBagConstraints(0, gridY,
				3, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 5, 0), 0, 0));

		gridY++; // 1
		loginPanel.add(dbAuthenticationLabel, new GridBagConstraints(0, gridY, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 0, 10, 5), 0, 0));
		loginPanel.add(dbAuthenticationComboBox, new GridBagConstraints(1,
				gridY, 2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,0), 0, 0));

		gridY++; // 2
		txtPanelDesc.setText(descriptionCreate);

		gridY++; // 3
		loginPanel.add(serverNameLabel, new GridBagConstraints(0, gridY,
				1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));

		loginPanel.add(serverNameField, new GridBagConstraints(1, gridY,
				2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 3, 10,0), 0, 0));

		gridY++; // 4
		loginPanel.add(serverPortLabel, new GridBagConstraints(0, gridY,
				1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));

		loginPanel.add(serverPortField, new GridBagConstraints(1, gridY,
				2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,0), 0, 0));

		int LABEL_INSET = 0;
		int FIELD_INSET = 3;
		
		
		gridY++; // 5
		loginPanel.add(dbaUserNameLabel, new GridBagConstraints(0, gridY,
				1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));

		// The field spans columns 1 and 2 with a right inset of imageWidth, and the help icon is
		// anchored east in column 2, so the icon fills the space the inset leaves free.
		loginPanel.add(dbaUserNameField, new GridBagConstraints(1, gridY,
				2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, FIELD_INSET, 10,imageWidth), 0,
				0));
		
		loginPanel.add(jlDbaUsername, new GridBagConstraints(2, gridY, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5,
						10,0), 0, 0));

		

		gridY++; // 6
		loginPanel.add(dbaPasswordLabel, new GridBagConstraints(0, gridY,
				1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, LABEL_INSET, 10, 5), 0, 0));
		loginPanel.add(dbaPasswordField, new GridBagConstraints(1, gridY,
				2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, FIELD_INSET, 10,imageWidth), 0,
				0));
		loginPanel.add(jlDbaPwd, new GridBagConstraints(2, gridY, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5,
						10, 0), 0, 0));

		

		gridY++; // 7
		loginPanel.add(dbClientLabel, new GridBagConstraints(0, gridY, 1,
				1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, LABEL_INSET, 10, 5), 0, 0));
		loginPanel.add(dbClientField, new GridBagConstraints(1, gridY, 1,
				1, 1.0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, FIELD_INSET, 0,0), 0, 0));

		// A nested panel keeps the Browse button and its help icon together in column 2 of the
		// client path row.
		JPanel browsepanel = new JPanel(new GridBagLayout());
		
		browsepanel.add(btnBrowse, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, FIELD_INSET, 0, 0), 0, 0));
		
		browsepanel.add(helpSqlClientLabel,new GridBagConstraints(1, 0, 1,
				1, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 3, 0,0), 0, 0));
		
		loginPanel.add(browsepanel, new GridBagConstraints(2, gridY, 1,
				1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 3, 0,0), 0, 0));
		
		helpSqlClientLabel.addMouseListener(new MouseAdapter() {

			@Override
            public void mouseClicked(MouseEvent event) {
				displayHelpMessage(event.getSource());
			}
		});

		gridY++; // 8
		loginPanel.add(btnLoadPath, new GridBagConstraints(1, gridY, 1,
				1, 1.0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, FIELD_INSET, 0,0), 0, 0));
		
		// Holds the required-fields note and the connection help icon; updateDisplay shows both
		// only in new-database mode.
		JPanel btnpanel = new JPanel(new GridBagLayout());
		btnpanel.add(requiredlabel,new GridBagConstraints(0, 0, 1,
				1, 0.0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(5, 3, 0,0), 0, 0));
		btnpanel.add(helpConnectionLabel,new GridBagConstraints(1, 0, 1,
				1, 0.0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(5, 3, 0,0), 0, 0));
		
		loginPanel.add(btnpanel, new GridBagConstraints(2, gridY, 1,
				1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 3, 0,0), 0, 0));
		
		helpConnectionLabel.addMouseListener(new MouseAdapter() {

			@Override
            public void mouseClicked(MouseEvent event) {
				displayHelpMessage(event.getSource());
			}
		});

		gridY++; // 9
		// Step Two panel
		newDBPanel.add(dbNameLabel, new GridBagConstraints(0, gridY, 1,
				1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));
		newDBPanel.add(dbNameField, new GridBagConstraints(1, gridY, 2,
				1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,0), 0, 0));

		gridY++; // 10
		newDBPanel.add(dataRootLabel, new GridBagConstraints(0, gridY, 1,
				1, 0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
		newDBPanel.add(dataRootField, new GridBagConstraints(1, gridY, 2,
				1, 1.0, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,0), 0, 0));

		gridY++; // 11
		newDBPanel.add(userNameLabel, new GridBagConstraints(0, gridY,
				1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));
		newDBPanel.add(userNameField, new GridBagConstraints(1, gridY,
				2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,imageWidth), 0, 0));
		newDBPanel.add(jlUserName, new GridBagConstraints(2, gridY, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5,
						10, 0), 0, 0));


		gridY++; // 12
		newDBPanel.add(pwdLabel, new GridBagConstraints(0, gridY, 1, 1,
				0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));
		newDBPanel.add(pwdField, new GridBagConstraints(1, gridY, 2, 1,
				1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,imageWidth), 0, 0));

		newDBPanel.add(jlPwd, new GridBagConstraints(2, gridY, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5,
						10, 0), 0, 0));


		gridY++; // 13
		newDBPanel.add(pwdConfirmLabel, new GridBagConstraints(0, gridY,
				1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 5), 0, 0));
		newDBPanel.add(pwdConfirmField, new GridBagConstraints(1, gridY,
				2, 1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,imageWidth), 0,
				0));

		gridY++; // 14
		newDBPanel.add(jlPwdStatus, new GridBagConstraints(1, gridY, 2,
				1, 1.0, 0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 3, 10,imageWidth), 0,0));

		// Both panels span two columns and carry a vertical weight of 1.0, so step one and step
		// two share any extra height equally.
		add(loginPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						0, 0, 0, 5), 0, 0));

		add(newDBPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(
						10, 0, 0, 5), 0, 0));

		// For typed keys this runs after the document listener, so its rating is the one left on
		// screen; for an embedded database configuration, characters outside the list below force
		// an invalid rating.
		pwdField.addKeyListener(new KeyAdapter() 
		{
			@Override
            public void keyReleased( final KeyEvent event ) 
			{	
				if ((((MainFrame) mainFrame).getConfiguration()).isEmbeddedDB())
				{
					final String acceptableCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" + 
														"~~`#$%-_+=\\:./\'^|&<>[]{}(),?*!@";
					if(Utility.passwordHasInvalidChars(pwdField.getPassword(), acceptableCharacters))
					{
						jlPwdStatus.analyzeStrength( pwdField.getPassword(), false );
					}else
					{
						jlPwdStatus.analyzeStrength( pwdField.getPassword() );
					}
				}
				else
				{
					jlPwdStatus.analyzeStrength( pwdField.getPassword() );
				}
			}
		});
	}

	/**
	 * The password is valid only if validateStrongPassword passes, it contains no double quote or
	 * semicolon, and its length is between the minimum and 256. The minimum is 6 when majorVersion
	 * is below 10 and 8 otherwise. E.g. with majorVersion 8, "abc12" (5 characters) is invalid and
	 * "abc123" is valid. The char array is then filled with '0'.
	 */
	private void analyzeDBPasswordStrength() 
	{
		char[] pwd = pwdField.getPassword();
		boolean isValidPwd = validateStrongPassword(majorVersion, false);
		if (isValidPwd) 
		{
			isValidPwd = !Utility.isCharDisallowed(null,
					pwd, "\";", null, null);
			if (isValidPwd) 
			{
					int pwdMinLen = (majorVersion < 10 ? 6 : 8);
					isValidPwd = pwd.length >= pwdMinLen && pwd.length <= 256;
			}
		}

		jlPwdStatus.analyzeStrength(pwd, isValidPwd);
		Arrays.fill(pwd, '0');
	}

	/**
	 * Picks the title and text by which help icon was clicked; an unknown source shows an empty
	 * dialog and a null source shows nothing.
	 */
	protected void displayHelpMessage(Object source) 
	{
		String title = "";
		String msg = "";
		if (source != null) 
		{
			if (source == helpSqlClientLabel) 
			{
				title = lbSQLClientPathTitle;
				msg = lbSQLClientPathDesc;
			} 
			else if (source == helpConnectionLabel) 
			{
				title = btnDefaultDescTitle;
				msg = btnDefaultDescDesc;
			}
			JOptionPane.showMessageDialog(null, msg, title,
					JOptionPane.PLAIN_MESSAGE);
		}
	}

	/**
	 * This method sets enable property to all components inside container,no
	 * matter how deep they are.
	 * 
	 * @param container
	 * @param enabled
	 */
	public void setEnabledForAllComponentsInContainer(Container container, boolean enabled) 
	{
		// Only descendants change state, never the container itself; components are visited
		// depth-first, so nested panels such as browsepanel are reached too.
		if (container == null)
			return;
		int count = container.getComponentCount();
		for (int i = 0; i < count; ++i) 
		{
			Component comp = container.getComponent(i);
			comp.setEnabled(enabled);
			if (comp instanceof Container)
				setEnabledForAllComponentsInContainer((Container) comp, enabled);
		}
	}

	/**
	 * This method returns current panel number
	 */
	public int getCurrentStage() 
	{
		// Fixed wizard stage number of this panel.
		return 8;
	}

	/**
	 * This method returns previous panel number
	 */
	public int getBackStage() 
	{
		// Next is enabled again because updateDisplay may have disabled it while waiting for a
		// connection. Add-server is tested before reconfiguration, so a run that is both returns
		// 2.
		mainFrame.setNextButtonEnabled(true);
        if (mainFrame.isAddServer()) {
            return 2;
        }
		if (mainFrame.isReconfig()) {
			return 7;
		}
		return 6;
	}

	/**
	 * This method should only be called when pop up wizard.
	 */
	@Override
    public void setBackStage(int stage) 
	{
		// do nothing
	}

	/**
	 * This method returns next panel number
	 */
	public int getNextStage() 
	{

		// Each failing check shows a dialog, focuses the field concerned and returns a negative
		// value (-2 for the port, -1 otherwise). The order is: server name, port, DBA input,
		// connection, certificate trust, FILESTREAM, database name, data root, bcp.exe, Windows
		// credentials, password rules, login check, instance port, Windows confirmation,
		// privileges, ODBC test. The order matters because the connection step refreshes
		// majorVersion and trustServerCert for the checks after it.
		boolean isWindowsAuthentication = isWinAuth();

		String serverName = getServerName().trim();
		
		if (serverName.length() == 0) 
		{
			
			JOptionPane.showMessageDialog(Main.getFrame(), 
				res.getString("SqlPropPanel.errServerNameCantBeEmpty"), 
				res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
			serverNameField.requestFocus();
			return -1;
		
		} 
		else if("localhost".equalsIgnoreCase(serverName) 
					|| serverName.startsWith("127.")
					|| serverName.startsWith("0."))
		{
			JOptionPane.showMessageDialog(Main.getFrame(), 
					res.getString("SqlPropPanel.errLoopbackAddressIsNotAllowedForDatabaseName"), 
					res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
			serverNameField.requestFocus();
		
			return -1;
		}
		
		try {
			// getDbServerPort returns -1 for empty or non-numeric text, so those cases land in
			// this range check together with values such as 0 or 70000.
			int serverPort = getDbServerPort();
			if (serverPort <= 0 || serverPort > 65535) {
			    JOptionPane.showMessageDialog(Main.getFrame(), 
			            res.getString("SqlPropPanel.errServerPortEmptyorInvalid"), 
			            res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
			    serverPortField.requestFocus();
			    return -2;
			}
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(Main.getFrame(), 
                    res.getString("SqlPropPanel.errServerPortMustGreaterThanZero"), 
                    res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
            serverPortField.requestFocus();
            return -2;
		}

		// When creating a database under SQL authentication, the DBA name and password must be
		// filled in and the login password must pass the strength rules before any connection is
		// tried.
		if (this.isNewDBCreation && !isWindowsAuthentication) 	
		{	
			String dbaUserName = getDBAUserName();
			if (dbaUserName.length() == 0) 
			{
				
				JOptionPane.showMessageDialog(
					Main.getFrame(), 
					res.getString("SqlPropPanel.errDBAUserCantBeEmpty"), 
					res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				dbaUserNameField.requestFocus();
				return -1;
			}

			String password = getDBAPassword();
			if (password.length() == 0) 
			{
				JOptionPane.showMessageDialog(Main.getFrame(), 
						res.getString("SqlPropPanel.errPasswordCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				dbaPasswordField.requestFocus();
				return -1;
			}

			// getPassword returns pwdField for SQL authentication, so this checks the new login's
			// password, not the DBA password, which is why focus goes to pwdField.
			if (!validateStrongPassword(majorVersion, true)) 
			{
				JOptionPane.showMessageDialog(
						Main.getFrame(), 
						res.getString("SMBWizard.Password.errPasswordNeedsWork"), 
						res.getString("SMBWizard.Password.invalidPasswordTitle"), 
						JOptionPane.ERROR_MESSAGE);
				pwdField.requestFocus();
				return -1;
			}

		}
		
		// In new-database mode the connection test also fails if a database with the entered name
		// already exists; a success also updates majorVersion, which the later password checks
		// use.
		if (!checkDBConnection(this.isNewDBCreation)) 
		{
			btnLoadPath.requestFocus();
			return -1;
		}
		// A failed check leaves trustServerCert null, so the next Next press runs it again.
		if(this.trustServerCert == null || !this.trustServerCert){
							
				if (!checkTrustServerCert()) {
							return -1;
				}
		}
		// check whether FILESTREAM feature is enabled on the SQL Server Instance
		// else enable FILESTREAM service
		if (this.isNewDBCreation && !checkDBFilestream()) {
			return -1;
		}

		String dbName = getDatabaseName();
		if (dbName.length() == 0) 
		{	

			JOptionPane.showMessageDialog(Main.getFrame(), 
					res.getString("SqlPropPanel.errDatabaseNameCantBeEmpty"), 
					res.getString("SqlPropPanel.errError"), 
					JOptionPane.ERROR_MESSAGE);
			dbNameField.requestFocus();
			return -1;
		} 

		// Check for invalid/special characters in dbName
		final char[] chars = dbName.toCharArray();
		// Only letters, digits and the characters & _ # $ are accepted; e.g. "my-db" is rejected
		// at the hyphen and the message names the whole database name.
		for (final char c : chars) 
		{
			if("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$"
									.indexOf(c) == -1) 
			{
				String msg = res.getString("SqlPropPanel.errInvalidDatabaseNameIsNotAllowed");
				String fm = MessageFormat.format(msg, new Object[] { dbName });
				JOptionPane.showMessageDialog(Main.getFrame(), fm, 
						res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				dbNameField.requestFocus();
				return -1;
			}
		}
		if(this.isNewDBCreation)
		{
			String dataRoot = getDataRoot();
			if (dataRoot.length() == 0) 
			{
				JOptionPane.showMessageDialog(Main.getFrame(), 
						res.getString("SqlPropPanel.errDatabaseDataRootCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				dataRootField.requestFocus();
				return -1;
			}
		}

		// bcp.exe must exist in the client path and be executable on this machine; a missing file
		// and a file that cannot run get different messages.
		File f = new File(getDbClientPath() + File.separator + "bcp.exe");

        boolean fileDoesNotExit = !f.exists();;
		if (fileDoesNotExit || !SemServiceManager.canProcessBeExecutedLocally(f)) 
		{
			String bcpErrorMessage=fileDoesNotExit?"SqlPropPanel.errCantFindbcpinSQLClientPath":"SqlPropPanel.warnSqlClientNotFound";
			CommonUtilities.showErrorMessage(Main.getFrame(), 
					res.getString("SqlPropPanel.errError"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.install.install",
							bcpErrorMessage));
			dbClientField.requestFocus();
			return -1;
		}

		// Windows authentication

		if (isWindowsAuthentication) 
		{

			// For Windows authentication getDomain derives the domain from the user name, the
			// server name or the stored configuration, so it is empty only when the raw user name
			// is empty.
			String domain = getDomain();
			if (domain.length() == 0) {
				JOptionPane.showMessageDialog(
								Main.getFrame(),
									MessageResources.getInstance().getString(
										"com.ralrora.scm.install.install",
										"SqlPropPanel.errDomainCantBeEmpty"),
						res.getString("SqlPropPanel.errError"),
								JOptionPane.ERROR_MESSAGE);
				domainField.requestFocus();
				return -1;
			}

			// In new-database mode the Windows account is entered in the DBA fields, so those are
			// checked; otherwise the login fields are checked.
			if (isNewDBCreation) 
			{
				
				String userName = getDBAUserName();
				if (userName.length() == 0)
				{

					JOptionPane.showMessageDialog(
									Main.getFrame(),
						res.getString("SqlPropPanel.errUserCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), 
						JOptionPane.ERROR_MESSAGE);
					userNameField.requestFocus();
					return -1;
				}

				String password = getDBAPassword();
				if (password.length() == 0) 
				{
				 
					JOptionPane.showMessageDialog(
									Main.getFrame(),
						res.getString("SqlPropPanel.errPasswordCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), 
						JOptionPane.ERROR_MESSAGE);
					pwdField.requestFocus();
					return -1;
				}
			} 
			else 
			{
				
				String userName = getUserName();
				if (userName.length() == 0) 
				{
					JOptionPane.showMessageDialog(
									Main.getFrame(),
						res.getString("SqlPropPanel.errUserCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), 
						JOptionPane.ERROR_MESSAGE);
					userNameField.requestFocus();
					return -1;
				}

				String password = getPassword();
				if (password.length() == 0) 
				{
					
					JOptionPane.showMessageDialog(
									Main.getFrame(),
						res.getString("SqlPropPanel.errPasswordCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), 
						JOptionPane.ERROR_MESSAGE);
					pwdField.requestFocus();
					return -1;
				}
			}
		}

		if (!isWindowsAuthentication) 
		{	
			// Rejects double quote and semicolon in the login password; the user name is passed so
			// the helper can mention it in its dialog.
			if (Utility.isPasswordCharDisallowed(
					Main.getFrame(),
					pwdField.getPassword(), "\";", getUserName())) 
			{
				pwdField.requestFocus();
				return -1;
			}
		}

		if (this.isNewDBCreation && !isWindowsAuthentication) 
		{ 
			// Exactly version 10 uses the overload with minimum length 8; every other version uses
			// the default overload; both also compare the password with its confirmation.
			boolean isValidPassword = majorVersion == 10 ? 
					Utility.isValidPassword(
						Main.getFrame(), 
						pwdField.getPassword(),
						pwdConfirmField.getPassword(), 8) :
							Utility.isValidPassword(
								Main.getFrame(), 
								pwdField.getPassword(),
								pwdConfirmField.getPassword());
			if (!isValidPassword) 
			{
				pwdField.requestFocus();
				return -1;
			}

		}



		if (!isWindowsAuthentication) 
		{
			// For a new database this asks the server whether the login already exists; for an
			// existing database it only refuses "sa".
			if(!validateMssqlDbUser()) 
			{
				return -1;
			}
		}

		// For a named instance ("host\instance"), the detected dynamic port must match the configured port
		int index=serverName.indexOf("\\");
		// hostName stays the full server name unless a backslash splits off the instance part.
		String hostName=serverName;
		if(index>=0){
				System.out.println("SQLServer server name is:"+serverName);
				hostName=serverName.substring(0, index);
				String instanceName=DEFAULT_SQL_SERVER_INSTANCE_NAME;
				if(serverName.length()> index){
					instanceName=serverName.substring(index+1,serverName.length());
				}
				System.out.println("SQLServer host name is="+hostName
					+"  instance name is="+instanceName);
				// E.g. "DBHOST\INST" gives host "DBHOST" and instance "INST". A detected port of 0
				// or less skips the comparison, and a positive port different from the entered one
				// stops the wizard with the detected value in the message.
				int dynamicPort=DbUtil.querySQLServerDynamicPort(hostName,instanceName);
				System.out.println("SQLServer detected port is="+dynamicPort);
				if(dynamicPort>0){
						int userConfigDBPort=getDbServerPort();
						System.out.println("SQLServer detected port is= "+dynamicPort
							+" but user provided port is= "+userConfigDBPort);
						if(dynamicPort!=userConfigDBPort) {
								String errMsg = MessageFormat.format(
										MessageResources.getInstance().getString(
										"com.ralrora.scm.install.install",
										"SqlPropPanel.DynamicDBPortNotMatch"), 
										String.valueOf(dynamicPort));
								ConfigUtil.showMessageDialog(Main.getFrame(), 
															errMsg, 
															MessageResources.getInstance().getString(
																	"com.ralrora.scm.install.install",
																	"SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE, false);
								return -1;
						}
				}
		}

		if (isWindowsAuthentication) 
		{
			String msg = MessageResources.getInstance().
					getString("com.ralrora.scm.install.install","SqlPropPanel.windows_authentication_info");
			DescriptionHTMLLabel msgObject = new DescriptionHTMLLabel(msg);

			// Any answer other than Yes, including closing the dialog, returns to the
			// authentication choice.
			int ret = JOptionPane.showOptionDialog(
					Main.getFrame(),
					msgObject,
					res.getString("SqlPropPanel.confirm_configuration"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE, null, null, null);
			
			if (ret != JOptionPane.YES_OPTION) 
			{
				dbAuthenticationComboBox.requestFocus();
				return -1;
			}
		}

		// The domain stays empty for SQL authentication, so the privilege checks below receive ""
		// there.
		String domain = "";
		if (isWindowsAuthentication) {
			domain = getDomainName();
		}
	
		String userName = getUserName();
		
		String password = getPassword();
		boolean vValidPrivilege = false;

		// For a new database the DBA credentials are checked, and that account must be a server
		// sysadmin.
		if (isNewDBCreation) 
		{	
			userName = getDBAUserName();
			password = getDBAPassword();
			vValidPrivilege = validateDBUserPrivilege(true, userName, password, domain);
			if (!vValidPrivilege) 
			{
				String msg = res.getString("SqlPropPanel.errNotDBSystemAdmin");
				String fm = MessageFormat.format(msg, new Object[] { userName });
				
				JOptionPane.showMessageDialog(Main.getFrame(), fm, 
						res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				
				if (!isWindowsAuthentication) 
				{
					dbaUserNameField.requestFocus();
				}else 
				{
					userNameField.requestFocus();
				}
				return -1;
			}
		}
		else 
		{	// existing database
			
			// For an existing database under Windows authentication a user who is not the database
			// owner may pass as sysadmin; validSysAdmin then skips the ALTER ANY LOGIN check.
			// Under SQL authentication ownership alone is tested.
			boolean validSysAdmin = false;
			if (isWindowsAuthentication)
			{
				vValidPrivilege = validateDBUserPrivilege(false, userName, password, domain);
				if (!vValidPrivilege) 
				{// check for sysadmin
					vValidPrivilege = validateDBUserPrivilege(true, userName, password, domain);
					validSysAdmin = vValidPrivilege;
				}
			}else 
			{
				vValidPrivilege = validateDBUserPrivilege(false, userName, password, domain);
			}

			if (!vValidPrivilege) 
			{
				
				String msg = res.getString("SqlPropPanel.errNotDBOwner");
				String fm = MessageFormat.format(msg, new Object[] { userName });
				JOptionPane.showMessageDialog(Main.getFrame(), fm, 
						res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				userNameField.requestFocus();
				return -1;
			}
			
			if (!validateDBUserPermission(validSysAdmin,userName, password, domain)) 
			{
				String msg = res.getString("SqlPropPanel.errDoesntHaveAlterAnyLoginPermission");
				String fm = MessageFormat.format(msg, new Object[] { userName });
				JOptionPane.showMessageDialog(Main.getFrame(), fm, 
					res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				userNameField.requestFocus();
				return -1;
			}
		}
		
		// find the real user name used to test the ODBC connection
		this.dbAuthenticationADDomainState = 0;
		
		if (isWindowsAuthentication) {
		
				// Registers an ODBC source pointing at master with the Windows credentials, the
				// port, the two server ports from the configuration and the current trust flag,
				// before the ODBC test below uses it.
				DBConfigHelper.createODBC(serverName, domain,
						userName, password, "master", String.valueOf(
								getDbServerPort()), "MSSQLServer", 
								mainFrame.getConfiguration().getServerProperty().getServerPort(), 
								mainFrame.getConfiguration().getServerProperty().getRemotePort(),
								false, this.trustServerCert);
		
				String domainNameFromRawUserName = getRealDomainNameFromRawUserName();
				if(StringUtilities.isEmpty(domainNameFromRawUserName)){
							domainNameFromRawUserName = getDomain();
				}
				//default is the plain user name without domain
				String runAsUser = userName;
				//try to get the user principal name "user@domain"
				try{
						// The principal name replaces the plain user name only when the logon
						// check returns 1, and any error thrown keeps the plain name.
						if(!StringUtilities.isEmpty(domainNameFromRawUserName)){
								String userPrincipalName = userName+"@"+domainNameFromRawUserName;
								int processReturnValue=SysUtil.getInstance().
										verifyLogonUserWithUPN(userPrincipalName, password);
								System.out.println("SQLPropPanel> getNextStage>> verifyLogonUserWithUPN return value: " 
																									+ processReturnValue);
								if(processReturnValue==1){
										this.dbAuthenticationADDomainState=processReturnValue;
										runAsUser = userPrincipalName;
								}
						
						}
				}catch(Throwable th){
						System.out.println("SQLPropPanel> getNextStage>> Error while verifying UPN(user principal name) Exception message: "
								+ th.getMessage() + ", will use userName to test ODBC connection.");
						th.printStackTrace();
				}
		
				//const STATUS_DLL_INITIALIZATION_FAILED  0xC0000142  -1073741502 (may happen when register odbc)
				int connectionStatus = testODBCConnection(runAsUser, password);

				System.out.println("ODBC test connection using Windows Authentication " + 
						( ( connectionStatus == 0) ? "is successful." : "failed." ) );
		
				if (connectionStatus == -1073741502) {
					String errMsg = res.getString("SqlPropPanel.dllinitializationfailed", 
							new Object[] { runAsUser });
					ConfigUtil.showMessageDialog(Main.getFrame(), 
													errMsg, 
													res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE, false);
					return -1;
				}else if (connectionStatus != 0) {
					String errMsg = res.getString("SqlPropPanel.ntlmIncompatible");
					ConfigUtil.showMessageDialog(Main.getFrame(), 
												errMsg, 
												res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE, false);
					return -1;
				}
		}
		// Clearing the focus target keeps setFocus from reselecting a field when the user comes
		// back to this panel.
		initialFocusField = null;
	
		saveStage();
	
		// Routing: new site goes to 12; add site or reconfiguration goes to 18 for a new server
		// and 19 for an existing one; anything else goes to 99.
		if (mainFrame.isNewSite()) {
			return 12; 
		}
		
		//add site or reconfig
		if (mainFrame.isAddSite()||mainFrame.isReconfig()) {
			//new server
			if (mainFrame.isNewServer()) {
				return 18;
			}
			//existing server
			return 19;
		}
		
		return 99;
	}

	/**
	 * Check the MSSQL user: "sa" is not allowed, and an already existing login
	 * may only be reused with its valid password
	 * @return true if the user can be used
	 */
	private boolean validateMssqlDbUser()
	{
		// Refuses "sa" as the login name in any letter case. For a new database it connects with
		// the DBA properties, enforces the supported SQL Server version range and looks up whether
		// the login already exists. If it exists, the user may reuse it after its password is
		// confirmed. In existing-database mode it returns true right after the "sa" check without
		// connecting. Errors are shown with their localized message and give false.
		String jdbcURL = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String dbProductVersion = "";

		String dbUserName = "";

		String jdbcDriverClass = null;
		try
		{
			
			dbUserName = getUserName();

			// equalsIgnoreCase also rejects "SA" and "Sa".
			if (SA_ACCOUNT.equalsIgnoreCase(dbUserName) ) {
				JOptionPane.showMessageDialog(Main.getFrame(),
						res.getString("SqlPropPanel.errUserCantBeSA"),
						res.getString("SqlPropPanel.errError"),
						JOptionPane.ERROR_MESSAGE);
				userNameField.selectAll();
				userNameField.requestFocus();
				return false;
			}

			jdbcURL = getJdbcUrl();
			if (jdbcURL == null)
			{
				return false;
			}

			jdbcDriverClass = getJDBCDriverClass();
			Properties dbProp = getDBProperties();
			
			if (jdbcDriverClass == null || dbProp == null)
			{
				return false;
			}

			if (isNewDBCreation)
			{
				Class.forName(jdbcDriverClass);
				
				conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);
				DatabaseMetaData dbMetaData = conn.getMetaData();
				dbProductVersion = dbMetaData.getDatabaseProductVersion();
				conn.setAutoCommit(false);
				
				// Both version gates throw a plain Exception, which the generic handler below
				// shows with the bundle message as its text.
				if (DBSupportUtils.isSqlServerVersionOutOfDate(dbProductVersion))
				{
					throw new Exception(res.getString("MainFrame.sqlVersionNotSupport"));
				}
				
				if (!DBSupportUtils.isMinimumSupportedVersion(dbProductVersion))
				{
					throw new Exception(res.getString("MainFrame.MustInstallSql2008R2Sp3"));
				}
				
				// The login name is bound as a parameter rather than concatenated into the SQL
				// text.
				String sql = "SELECT COUNT(*) FROM sys.server_principals WHERE name = ?";
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, dbUserName);
				rs = stmt.executeQuery();
				// COUNT(*) always yields exactly one row, so the next() result is not checked.
				rs.next();
				int userCount = rs.getInt(1);
				if (userCount > 0)
				{
					String msg = MessageFormat.format(res.getString("SQLDBCreator.UserAlreadyExists"), 
										dbUserName);							
					int ret = ConfigUtil.showMultiLineConfirmDialog(this, msg, 
							res.getString("SQLDBCreator.UserAlreadyExistsDlgTitle"),
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, false);
							
					// Reset before the decision so that Cancel or a failed password check leaves
					// the flag false.
					this.isExistingUser = false;
					// The reuse check may prompt for another password and can throw; such an
					// exception reaches the generic handler and is shown as an error.
					if(ret == JOptionPane.OK_OPTION && 
							checkDBConnectionForExisingUser(getUserName(), getPassword())){
									this.isExistingUser = true;
									return true;
					}else{
							userNameField.selectAll();
							userNameField.requestFocus();
							return false;
					}
				}
			}
			return true;
		}
		catch (ClassNotFoundException | SQLException ex)
		{
			ex.printStackTrace();
			JOptionPane.showMessageDialog(
					Main.getFrame(),
					ex.getLocalizedMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"SqlPropPanel.errErrorConnectingToDatabase"),
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(
					Main.getFrame(),
					ex.getLocalizedMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.install.install",
							"SqlPropPanel.errErrorConnectingToDatabase"), 
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		finally
		{
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
			DatabaseUtilities.closeConnection(conn);
		}
		return false;
	}

	/**
	 * Check user input for existing users matched the db user accounts
	 * @param userName
	 * @param password
	 * @return false if input was invaid
	 * @throws Exception on an unexpected database error
	 */
	private boolean checkDBConnectionForExisingUser(String userName, String password) 
		throws Exception {
		
		// A null password means the user chose No in the retry prompt, which ends the recursion
		// with false.
		if(null == password)
			return false;
		
		boolean ret = false;

		String jdbcURL = null;
		Connection conn = null;
		String jdbcDriverClass = getJDBCDriverClass();
		jdbcURL = getJdbcUrl();

		if (jdbcURL == null)
			return false;
		
		// Only user and password are set, so no domain is passed for this check.
		Properties dbProp = new Properties();
		dbProp.put("user", userName);
		dbProp.put("password", password);

		if (jdbcDriverClass == null || dbProp == null)
			return false;

		try {
			Class.forName(jdbcDriverClass);

			conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);

			if (null != conn) {
				ret = true;
				// A password that worked is written into both password fields, so the later steps
				// and the created configuration use the verified value.
				this.pwdField.setText(password);
				this.pwdConfirmField.setText(password);
			}

		} catch (ClassNotFoundException cnfe) {
			ret = false;
		} catch (SQLException se) {
			int errorCode = se.getErrorCode();
			// Error code 18456 asks for the password again and retries with the new value; the
			// loop ends on success, on No in the prompt, or on a different SQL error, which is
			// rethrown as a generic message.
			if (errorCode == 18456) {
				return checkDBConnectionForExisingUser(userName,
						getPwdForExistingUser(userName));
			} else {
				se.printStackTrace();
				throw new Exception(
						res.getString("SQLDBCreator.unknowDBException"));
			}
		} finally {
			DatabaseUtilities.closeConnection(conn);
		}

		return ret;
	}
	
	private boolean checkDBFilestream() {
		// Uses the encrypted URL with the trust flag found by checkTrustServerCert, so it must run
		// after that check has set the flag.
		String jdbcURL = getJdbcUrl();
		
		if (null == jdbcURL) {
			System.out.println("SqlPropPanel>checkDBFilestream>> could not get jdbc url");
			return false;
		}
		
		String jdbcDriverClass = getJDBCDriverClass();
		if (null == jdbcDriverClass) {
			System.out.println("SqlPropPanel>checkDBFilestream>> could not get jdbc driver class");
			return false;
		}
		
		try {
			Class.forName(jdbcDriverClass);
	     } catch (ClassNotFoundException e) {
	    	 e.printStackTrace();
	    	 return false;
	     }
		
		Properties dbProp = getDBProperties();
		if (null == dbProp) {
			System.out.println("SqlPropPanel>checkDBFilestream>> could not get db properties");
			return false;
		}
		
		Connection conn = null;
		try
		{
			conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);
			// When enabling is needed, the service name and the instance name are both read from
			// the open connection before it is closed for the service restart.
			if(DbUtil.needEnableFilestreamWithPopup(conn))
			{
				String serviceName = DbUtil.getSQLServerServiceName(conn, true);
				String instanceName = DbUtil.getSQLServerServiceName(conn, false);
				
				//need to close the connection as we are going to restart the service.
				DatabaseUtilities.closeConnection(conn);
				DbUtil.enableSQLServerFilestreamFeature(serviceName, instanceName);
				
			}
		}
		catch ( ServerException e )
		{
			// Error code 389087232 is not printed but still returns false, like every other
			// failure.
			if(389087232 != e.getErrorCode())
				e.printStackTrace();
			return false;
		}
		catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		finally {
			DatabaseUtilities.closeConnection(conn);
		}
		return true;
	}
	
	/**
	 * Ask password from UI if current password failed on user existing
	 * @param uname
	 * @return cancel if return null
	 */
	private String  getPwdForExistingUser(String uname){
		// Builds a small form with the message, a label and a password field. Only No returns
		// null; any other result reads the field, and an empty entry opens the prompt again
		// recursively.
		JPanel pwdPanel = new JPanel();
		pwdPanel.setLayout(new GridBagLayout());
		String des = MessageFormat.format(
				res.getString("SQLDBCreator.invalidPwdErrorMsg"),
				uname);
		MultiLineLabel pwdDes = new MultiLineLabel(des, 20);
		JPasswordField pwd = new JPasswordField();
		// Fixes the width at 150 pixels and keeps the field's natural height.
		pwd.setPreferredSize(new Dimension(150, pwd.getPreferredSize().height));
		
		JLabel lb_pwd = new JLabel(MessageFormat.format(
				res.getString("SQLDBCreator.passwordAgain"),uname)); 
		pwdPanel.add(pwdDes, new GridBagConstraints(0, 
				0, 2, 1, 0.0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 5, 0), 0, 0));
		
		pwdPanel.add(lb_pwd, new GridBagConstraints(0, 
				1, 1, 1, 0.0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 5, 0), 0, 0));
		
		pwdPanel.add(pwd, new GridBagConstraints(1, 
				1, 1, 1, 0.0, 1,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 3, 5, 0), 0, 0));
		
		int option = JOptionPane.showConfirmDialog(
				this, pwdPanel,
				res.getString("SQLDBCreator.invalidPwdDlgTitle"),
				JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
		if(option == JOptionPane.NO_OPTION){
			return null;
		}else{
			char[] pwdStr = pwd.getPassword();
			if(pwdStr.length == 0){
				return getPwdForExistingUser(uname); 
			}else{
				return String.valueOf(pwdStr);
			}
		}
	}

	/**
	 * Get the port of the given SQLServer instance from the instance info
	 * @param infoString
	 * @param instanceName
	 * @return the port of the instance
	 */
	public static int getPortForInstance(String infoString,
			String instanceName){
		
		// Pure delegation to DbUtil; kept static so it can be called without a panel.
		return DbUtil.getPortForInstance(infoString, instanceName);
	}

	/**
	 * This method causes the first component to have focus when the panel is
	 * displayed
	 * 
	 */
	@Override
    public void setFocus() 
	{

		// On Windows, an empty client path shows a notice each time the panel gets focus, not just
		// once.
		if(System.getProperty("os.name").startsWith("Windows")) {
			if(this.getDbClientPath().isEmpty()) {

				CommonUtilities.showInformationMessage(
					Main.getFrame(), 
					res.getString("SqlPropPanel.errError"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.install.install",
							"SqlPropPanel.warnSqlClientNotFound"));
			}
		}
		// Text fields also get their content selected, so typing replaces the old value.
		if (initialFocusField != null) {
			initialFocusField.requestFocusInWindow();
			if (initialFocusField instanceof JTextField) {
				((JTextField) initialFocusField).selectAll();
			}
		}
	}

	/**
	 * This method returns the vendor name
	 * 
	 * @return "MSSQLServer"
	 */
	public String getVendorName() 
	{
		return "MSSQLServer";
	}

	/**
	 * This method returns the configured server name
	 */
	public String getServerName() 
	{
		return serverNameField.getText().trim();
	}

	/**
	 * This method returns the configured database name
	 */
	public String getDatabaseName() 
	{
		return dbNameField.getText().trim();
	}

	/**
	 * Compares the selected text with the localized Windows label, so it depends on the same
	 * bundle string that jbInit added to the combo box.
	 */
	private boolean isWinAuth() 
	{
		String winAuthString = res
				.getString("SqlPropPanel.optionWindowsAuthenticataion");
		return winAuthString.equals(dbAuthenticationComboBox
				.getSelectedItem());
	}

	/**
	 * This method returns the configured domain
	 * 
	 */

	@Override
    public String getDomain() 
	{
		// Returns "" for SQL authentication, which getJdbcUrl passes on as an empty domain.
		boolean isWinAuth = isWinAuth();
		String ret = isWinAuth ? getDomainName() : "";
		return ret;
	}

	private String getDomainName() {

		// a domain may be given in the raw user name
		String username = getRawUserName();
		// the server name is the fallback domain

		String defaultDomain = getServerName();
		if (StringUtilities.isEmpty(username)) {
			return "";
		}

		String domain = "";

		if (username.indexOf("\\") > -1) {
			StringTokenizer tokenizer = new StringTokenizer(username, "\\");

			domain = tokenizer.nextToken();
		} else if (defaultDomain != null
				&& defaultDomain.indexOf("\\") > -1) {
			StringTokenizer domainToken = new StringTokenizer(defaultDomain,
					"\\");

			domain = domainToken.nextToken();
		} else {
		    // nothing defined, so use either the domain from root.xml or the
		    // server name
			String domainInRootXml = ConfigUtil.getDBParam(Main.getServerHome(), "domain");
		    if(!StringUtilities.isEmpty(domainInRootXml)){
		        domain = domainInRootXml;
		    }else{
			   domain = defaultDomain;
		    }

		}

		return domain;

	}
	

	private String getRealDomainNameFromRawUserName() {
		String domain = "";
		String username = getRawUserName();
		if (!StringUtilities.isEmpty(username)){
			if(username.indexOf("\\") > -1) {
				StringTokenizer tokenizer = new StringTokenizer(username, "\\");
				domain = tokenizer.nextToken();
			}
		}
		return domain;
	}
	
	/**
	 * This method returns the configured user name
	 */

	@Override
    public String getUserName() 
	{
		// SQL authentication returns the field text unchanged and untrimmed. For Windows
		// authentication with a new database the stripped DBA name is returned. For an existing
		// database a leading domain is cut off: "CORP\alice" gives "alice", while "CORP\" stays as
		// typed.
		String value = userNameField.getText();

		if (this.isWinAuth()) 
		{
			if (this.isNewDBCreation) 
			{
				return getDBAUserName();

			} 
			else 
			{ // strip a leading "domain\" part if there is a name after it
				int beginIndex = value.indexOf("\\");
				if (beginIndex > -1) 
				{
					if (value.length() > (beginIndex + 1)) 
					{
						value = value.substring(beginIndex + 1);
					}
				}
			}
		}

		return value;
	}
	
	/**
	 * return RAW version
	 * 
	 * @return
	 */
	private String getRawUserName() {

		// Keeps any "DOMAIN\" prefix, which getDomainName and getRealDomainNameFromRawUserName
		// need; the text is trimmed.
		if (this.isNewDBCreation && isWinAuth()) {
			return dbaUserNameField.getText().trim();
		} else {
			return userNameField.getText().trim();
		}

	}

	/**
	 * This method returns the configured password
	 */

	@Override
    public String getPassword() 
	{

		// Windows authentication with a new database takes the DBA password field, because that
		// mode has no login password row; each call builds a new String from the field.
		if (this.isWinAuth() && this.isNewDBCreation) 
		{
			return new String(this.dbaPasswordField.getPassword());
		}
		return new String(this.pwdField.getPassword());
	}

	/**
	 * This method returns the configured database server port
	 */

	@Override
    public int getDbServerPort() 
	{
		// "" and non-numeric text both give -1 and "1433" gives 1433; the range is not checked
		// here.
		try
		{
			String str = this.serverPortField.getText().trim();
			if (str.equals("")) 
			{
				return -1;
			}
			
			return Integer.parseInt(str);
		} catch (NumberFormatException ex) 
		{
		}

		return -1;

	}

	/**
	 * This method is for resetting all panel fields to default values. If panel
	 * is displayed from modifying an existing configuration, then the existing
	 * configuration values are displayed. Else, default values are displayed.
	 */
	@Override
    public void setPromptForDBA(boolean flag) 
	{
		// Reconfiguration and add-server always use an existing database, whatever the caller
		// passes. The method sets the mode flag, shows or hides the DBA and data-root rows, fills
		// empty fields with defaults, and reapplies updateDisplay for the current authentication
		// index.
		if (this.mainFrame.isReconfig() || this.mainFrame.isAddServer()) 
			flag = false;

		this.isNewDBCreation = flag;
		
		if(flag)
			txtPanelDesc.setText(descriptionCreate);
		else
			txtPanelDesc.setText(descriptionExisting);
		
		this.pwdConfirmLabel.setVisible(isNewDBCreation);
		this.pwdConfirmField.setVisible(isNewDBCreation);
		domainLabel.setVisible(false);
		domainField.setVisible(false);

		dbaPasswordField.setVisible(isNewDBCreation);
		dbaPasswordLabel.setVisible(isNewDBCreation);
		jlDbaPwd.setVisible(isNewDBCreation);
		dbaUserNameField.setVisible(isNewDBCreation);
		dbaUserNameLabel.setVisible(isNewDBCreation);
		jlDbaUsername.setVisible(isNewDBCreation);
	
		dataRootLabel.setVisible(isNewDBCreation);
		dataRootField.setVisible(isNewDBCreation);
		btnLoadPath.setVisible(isNewDBCreation);

		// The server name is not defaulted when adding a server, so that field is left for the
		// user to fill.
		if ((this.serverNameField.getText() == null || this.serverNameField
				.getText().trim().length() == 0) && !this.mainFrame.isAddServer() ) {
			setDefaultServerName();
		}

		if (serverPortField.getText() == null
				|| serverPortField.getText().trim().length() == 0) {
			serverPortField.setText(getDBDefaultPort());
		}

		if (dbClientField.getText() == null
				|| dbClientField.getText().trim().length() == 0) {
			setDefaultDBClientField();
		}

		if (dataRootField.getText() == null
				|| dataRootField.getText().trim().length() == 0) {
			dataRootField.setText("");
		}

		// The domain row is hidden and disabled; the domain is derived from the user and server
		// names instead.
		domainLabel.setEnabled(false);
		domainField.setEnabled(false);
		updateDisplay(dbAuthenticationComboBox.getSelectedIndex());

		if (isNewDBCreation) {
			newDBPanel.setBorder(BorderFactory.createTitledBorder(cb, stepTwoTile));
		} else {
			newDBPanel.setBorder(BorderFactory.createTitledBorder(cb, existDBStepTwoTile));
		}
		
		this.revalidate();
	}

	@Override
    public boolean getPromptForDBA() 
	{
		return isNewDBCreation;
	}

	/**
	 * This method returns the configured db user
	 */

	@Override
    public String getDBAUserName() 
	{
		if (this.isNewDBCreation) {
			String value = dbaUserNameField.getText();
			int beginIndex = value.indexOf("\\");

			if (beginIndex > -1) {
				if (value.length() > (beginIndex + 1)) {

					value = value.substring(beginIndex + 1);

				}
			}
			return value;

		} else {
			return null;
		}

	}

	/**
	 * This method returns db user password
	 */

	@Override
    public String getDBAPassword() 
	{

		if (this.getPromptForDBA()) 
		{
			return new String(this.dbaPasswordField.getPassword());
		}
		return null;

	}
	
	/**
	 * 
	 * @return if trust server cert
	 */
	public Boolean isTrustServerCert(){
		// Null until checkTrustServerCert has succeeded at least once.
		return this.trustServerCert;
	}

	/**
	 * This method returns database data root
	 */
	@Override
    public String getDataRoot() {
		return dataRootField.getText().trim();
	}

	/**
	 * This method returns sql client folder location of specified host where
	 * SQL Server is insatlled
	 */
	@Override
    public String getDbClientPath() 
	{
		return dbClientField.getText().trim();
	}
	
	/**
	 * Takes effect the next time setFocus runs, letting other code send the user back to a
	 * specific field.
	 */
	public void focusDataRootField() {
		initialFocusField = dataRootField;
	}
	
	public void focusUserPwdField() {
		initialFocusField = pwdField;
	}
	
	/**
	 * The default form requests encryption and uses the trust flag found by checkTrustServerCert.
	 */
	private String getJdbcUrl() {
		return getJdbcUrl(true, this.trustServerCert);
	}

	/**
	 * Shows a dialog and returns null if the server name is empty or the port is not positive.
	 * Otherwise DbUtil builds the URL from the name, port, domain (empty for SQL authentication),
	 * database name, the driver choice and whether an existing database is used.
	 */
	private String getJdbcUrl(boolean isEncrypt, boolean trustServerCert) {
		String jdbcURL = null;

		String serverName = getServerName();
		int serverPort = getDbServerPort();
		if (serverName.length() == 0) 
		{	
			JOptionPane.showMessageDialog(
					Main.getFrame(),
					res.getString("SqlPropPanel.errPleaseSpecifyServerName"), 
					res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
			serverNameField.requestFocus();
			return null;
		}

		if (serverPort <= 0) 
		{ 
			
			JOptionPane.showMessageDialog(Main.getFrame(), 
					res.getString("SqlPropPanel.errServerPortEmptyorInvalid"),
					res.getString("SqlPropPanel.errError"), 
					JOptionPane.ERROR_MESSAGE);
			serverPortField.requestFocus();
			return null;
		}
		
		jdbcURL = DbUtil.getConnectionURL("MSSQLServer",
				serverName, String.valueOf(serverPort), getDomain(), getDatabaseName(), 
				JDBCDriverHelper.getIsMSJDBCDriver(), !isNewDBCreation, isEncrypt, trustServerCert);
				
		return jdbcURL;
	}

	private static String getJDBCDriverClass() {
		// The class name depends on which driver JDBCDriverHelper reports as selected.
		return JDBCDriverHelper.getDriverClassForSQLServer(JDBCDriverHelper.getIsMSJDBCDriver());
	}

	private Properties getDBProperties() 
	{
		// Credentials are checked for the current mode, then the server name; any missing value
		// shows a dialog and returns null. Windows authentication also adds a domain property
		// taken from getDomainName.
		Properties dbProp = new Properties();
		String dbaUserName = getDBAUserName();
		String dbaPassword = getDBAPassword();
		String userName = getUserName();
		String password = getPassword();

		if (this.isWinAuth()) 
		{
			if (this.isNewDBCreation) 
			{
				if (dbaUserName.length() == 0) //empty check always
				{	
				
					JOptionPane.showMessageDialog(Main.getFrame(), 
							res.getString("SqlPropPanel.errDBAUserCantBeEmpty"), 
							res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
					dbaUserNameField.requestFocus();
					return null;
				}
	
				if (dbaPassword.length() == 0)  //empty check always
				{	
					JOptionPane.showMessageDialog(
									Main.getFrame(),
						res.getString("SqlPropPanel.errDBAPasswordCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), 
						JOptionPane.ERROR_MESSAGE);
					dbaPasswordField.requestFocus();
					return null;
				}
			} 
			else 
			{	
				if (userName.length() == 0) //empty check always
				{			
					JOptionPane.showMessageDialog(Main.getFrame(), 
							res.getString("SqlPropPanel.errDBAUserCantBeEmpty"), 
							res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
					dbaUserNameField.requestFocus();
					return null;
				}
	
				if (password.length() == 0) 	//empty check always
				{		
					JOptionPane.showMessageDialog(Main.getFrame(), 
						res.getString("SqlPropPanel.errDBAPasswordCantBeEmpty"), 
						res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
					dbaPasswordField.requestFocus();
					return null;
				}
			}
		}
		else 
		{	
			
			if (this.isNewDBCreation) 
			{	
				if (dbaUserName.length() == 0) 
				{	
					JOptionPane.showMessageDialog(Main.getFrame(), 
							res.getString("SqlPropPanel.errDBAUserCantBeEmpty"), 
							res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
					dbaUserNameField.requestFocus();
					return null;
				}
			} 
			else 
			{	
				if (userName.length() == 0) 
				{	
					JOptionPane.showMessageDialog(Main.getFrame(), 
							res.getString("SqlPropPanel.errUserCantBeEmpty"),
							res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
					userNameField.requestFocus();
					return null;
				}
	
				if (password.length() == 0) 
				{		

					JOptionPane.showMessageDialog(Main.getFrame(), 
							res.getString("SqlPropPanel.errPasswordCantBeEmpty"), 
							res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
					pwdField.requestFocus();
					return null;
				}
			}
		}

		String serverName = getServerName();
		if (serverName.length() == 0) 
		{	
			JOptionPane.showMessageDialog(Main.getFrame(), 
					res.getString("SqlPropPanel.errPleaseSpecifyServerName"), 
					res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
			serverNameField.requestFocus();
			return null;
		}

		if (this.isWinAuth()) 
		{	//window authentication
			if (this.isNewDBCreation) 
			{
				dbProp.put("user", dbaUserName);
				dbProp.put("password", dbaPassword);
			} 
			else 
			{
				dbProp.put("user", userName);
				dbProp.put("password", password);
			}
			dbProp.put("domain", getDomainName());
		} 
		else 
		{	// SQL Server authentication
			if (this.isNewDBCreation) 
			{	
				dbProp.put("user", dbaUserName);
				dbProp.put("password", dbaPassword);
			} 
			else 
			{
				dbProp.put("user", userName);
				dbProp.put("password", password);
			}
		}

		return dbProp;
	}
	
	private boolean checkTrustServerCert(){
		// Asks DbUtil with the current connection properties: 0 means an error and leaves the flag
		// null; 1 stores false; any other value stores true. Only the error case returns false.
		boolean ret = true;
		String serverName = getServerName();
		String serverPort = String.valueOf(getDbServerPort());
		String domain = getDomain();
		String dbName = getDatabaseName();
		Properties dbProp = getDBProperties();
		
		int trustCert = DbUtil.checkTrustServerCert(serverName, serverPort, domain, dbName, dbProp);
		
		if(trustCert == 0){//error
				this.trustServerCert = null;
				ret = false;
		}else if(trustCert == 1){//ssl untrust
				this.trustServerCert = false;
				ret = true;
		}else{//ssl trust
				this.trustServerCert = true;
				ret = true;
		}
		
		return ret;
	}

	private void btnLoadPath_actionPerformed(ActionEvent event) 
	{
		// Connects without the existing-database check, which also fills the data root and
		// refreshes majorVersion; the display update then enables step two and Next if the
		// connection worked, before the certificate check runs.
		dbConnected = checkDBConnection(false);
		updateDisplay(dbAuthenticationComboBox.getSelectedIndex());
		if(dbConnected){
				checkTrustServerCert();
		}
	}

	/**
	 * This method returns database authentication type
	 */

	@Override
    public int getDbAuthenticationType() 
	{
		// 1 for Windows authentication and 0 for SQL authentication, the same numbering as the
		// combo box indices.
		if (isWinAuth()) 
		{
			return 1;
		}

		return 0;
	}
	
	@Override
	public int getDbAuthenticationADDomainState(){
			return this.dbAuthenticationADDomainState;
	}

	private void setDefaultServerName() {

		try {

			// Starts from the local host name; outside a fresh install a different, non-empty
			// server name from the stored configuration wins. Any exception, such as an
			// unresolvable host, leaves the field unchanged.
			InetAddress localhost = InetAddress.getLocalHost();

			String hostName = localhost.getHostName();

			// if not a fresh installation, prefer the server name from the existing configuration
			if (!this.mainFrame.isFreshInstallation()) {
				
				String hostNameInRootXML = ConfigUtil.getSQLDBServerName(Main.getServerHome());
				
				if (!StringUtilities.isEmpty(hostNameInRootXML) 
						&& !StringUtilities.isEmpty(hostName) 
						&& !hostNameInRootXML.equals(hostName)) {
					hostName = hostNameInRootXML;
				}
			}

			serverNameField.setText(hostName);
			

		} catch (Exception e) {
			// do nothing for now
		}
	}

	private void setDefaultDBClientField() {

		// The default tools path is filled in only on Windows, so the field stays empty elsewhere.
		if (System.getProperty("os.name").startsWith("Windows")) {
			dbClientField.setText(DBSupportUtils.getSqlServerToolsPath());
		}

	}

	@Override
	public void reloadData(WizardInterface source, DataReloadListener.ReloadOption option) {
		// Fills the fields from the recovery file only when it describes a SQL Server setup. An
		// empty recovered port falls back to the default port, and other empty values leave their
		// fields unchanged.
		if (option == DataReloadListener.ReloadOption.LOAD_FROM_RECOVERY_FILE) {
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
					// Text that is not a number selects index 0; changing the selection fires the
					// combo listener, which swaps the validators and labels.
					dbAuthenticationComboBox.setSelectedIndex(selectedIndex);
				}
				
				String dbName = rData.getSqlDBName();
				if (!StringUtilities.isEmpty(dbName)) {
					dbNameField.setText(dbName);
				}
				
				String userName = rData.getSqlUserName();
				if (!StringUtilities.isEmpty(userName)) {
					// The recovered name is skipped when the field already contains it; e.g. field
					// "CORP\alice" with recovered "alice" is kept.
					String tempUserName = userNameField.getText();
					if (StringUtilities.isEmpty(tempUserName) || !tempUserName.contains(userName)) {
						userNameField.setText(userName);
					}
				}
			}
			System.out.println("SqlPropPanel> reloadData>> Loading data from recovery file done!");
		} else if (option == DataReloadListener.ReloadOption.LOAD_DEFAULT) {
			// Restores defaults for port, server name, database name, authentication type and user
			// name; changing the authentication index again fires the combo listener.
			serverPortField.setText(getDBDefaultPort());
			serverPortField.setEnabled(true);
			setDefaultServerName();	
			dbNameField.setText(getDefaultDBName());
			dbAuthenticationComboBox.setSelectedIndex(getDefaultAuthTypeIdx());
			userNameField.setText(getDefaultUserName());
		}
	}

	private String getDBDefaultPort() {
    	// 1433 unless this is not a fresh install and the stored port is positive; e.g. a stored
    	// 1500 gives "1500".
    	int dbPort = 1433;
    	//reInstallation
    	if (!this.mainFrame.isFreshInstallation()) {
    		int dbPortInRootXML = ConfigUtil.getDBServerPort(Main.getServerHome());
    		if(dbPortInRootXML>0&&dbPortInRootXML!=dbPort)
    			dbPort = dbPortInRootXML;
    	}
		return String.valueOf(dbPort);
	}
	
	private String getDefaultDBName() {
		//For reinstall, if cannot get existing dbname, default value would be sem5
		String dbName = "sem5";

		// Text already in the field wins; otherwise a non-fresh install uses the stored name, and
		// if neither is available the built-in default remains.
		String existingName = this.getDatabaseName();
		
    	//reInstallation
		if (!StringUtilities.isEmpty(existingName)) {
			dbName = existingName;
		}
    	else if (!this.mainFrame.isFreshInstallation()) {
    		String dbNameInRootXML = ConfigUtil.getSQLServerUserDBName(Main.getServerHome());
    		if(!StringUtilities.isEmpty(dbNameInRootXML))
    			dbName = dbNameInRootXML;
    	}
		
		return dbName;
	}
	
	private int getDefaultAuthTypeIdx() {
    	//sql server authentication type - 0, windsos authentication type - 1
		int defAuthType = 0;
		
    	// A Windows authentication domain in the stored configuration means Windows
    	// authentication, index 1; otherwise index 0.
    	if (!this.mainFrame.isFreshInstallation()) {
    		String domainName = ConfigUtil.getSQLServerWindowsAuthDomainName(Main.getServerHome());
    		// if the domainName value can be picked up from root.xml, then the auth mode is window's authenticate mode
    		if(!StringUtilities.isEmpty(domainName))
    			defAuthType = 1;
    	}
		
		return defAuthType;
	}
	
	private String getDefaultUserName() {
		//For reinstall, if cannot get existing username, default value would be sem5
		String userName = "sem5";

		// Unlike getDefaultDBName, a stored user name on a non-fresh install overrides the text
		// already in the field.
		String existingName = this.getUserName();
		
    	//reInstallation
		if (!StringUtilities.isEmpty(existingName)) {
			userName = existingName;
		}
		
    	if (!this.mainFrame.isFreshInstallation()) {
    		String userNameInRootXML = ConfigUtil.getSQLServerUserName(Main.getServerHome());
    		if(!StringUtilities.isEmpty(userNameInRootXML))
    			userName = userNameInRootXML;
    	}
		
		return userName;
	}

	private void dbAuthenticationComboBoxChange() 
	{
		// Any change of method invalidates the earlier connection test, so in new-database mode
		// updateDisplay disables step two and Next until Load succeeds again.
		dbConnected = false;
		RestrictedPlainDocument userNameDoc = (RestrictedPlainDocument) userNameField
				.getDocument();
		RestrictedPlainDocument dbaUserNameDoc = (RestrictedPlainDocument) dbaUserNameField
				.getDocument();

		RestrictedPlainDocument pwdDoc = (RestrictedPlainDocument) pwdField
				.getDocument();
		RestrictedPlainDocument pwdConfirmDoc = (RestrictedPlainDocument) pwdConfirmField
				.getDocument();
		//windows auth
		if (dbAuthenticationComboBox.getSelectedIndex() == 1) 
		{
			userNameDoc
					.setValidator(
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`#$%^&-_\\.'(){}!",
							true);
			dbaUserNameDoc
					.setValidator(
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`#$%^&-_\\.'(){}!",
							true);

			pwdDoc
					.setValidator(
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()-_=+{}[]\\|:;,.?",
							true);
			pwdConfirmDoc
					.setValidator(
							"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~`!@#$%^&*()-_=+{}[]\\|:;,.?",
							true);

			// Both the DBA rows and the login rows get Windows account labels, since the same
			// fields now hold a Windows account.
			dbaUserNameLabel.setText(windowsUser);
			dbaPasswordLabel.setText(windowsUserPwd);
			userNameLabel.setText(windowsUser);
			pwdLabel.setText(windowsUserPwd);

			// The same document objects are set again, so pwdField keeps the strength listener
			// attached in jbInit.
			pwdField.setDocument(pwdDoc);
			pwdConfirmField.setDocument(pwdConfirmDoc);

		} 
		else 
			if (dbAuthenticationComboBox.getSelectedIndex() == 0) {

			userNameDoc.setValidator(
					"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~#%_+=|:.", true);
			dbaUserNameDoc.setValidator(
					"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$", true);
			pwdDoc.setValidator("\";", false);
			pwdConfirmDoc.setValidator("\";", false);

			dbaUserNameLabel.setText(res.getString("SqlPropPanel.lbDBAUser"));
			dbaPasswordLabel.setText(res
					.getString("SqlPropPanel.lbDBAPassword"));
			userNameLabel.setText(res.getString("SqlPropPanel.lbUser"));
			pwdLabel.setText(res.getString("SqlPropPanel.lbPassword"));

			pwdField.setDocument(pwdDoc);
			pwdConfirmField.setDocument(pwdConfirmDoc);
		}
		
		updateDisplay(this.dbAuthenticationComboBox.getSelectedIndex());
		this.revalidate();
	}

	private void updateDisplay(int method) 
	{
		// First sets visibility by the mode alone, then narrows it by authentication method. Step
		// one is always enabled. In new-database mode step two follows dbConnected and the login
		// rows appear only for SQL authentication. In existing-database mode the login name and
		// password rows show, the confirmation row stays hidden, and the user name is reset to its
		// default.
		boolean sqlAuth = (method == 0);

		userNameLabel.setVisible(isNewDBCreation);
		userNameField.setVisible(isNewDBCreation);
		pwdLabel.setVisible(isNewDBCreation);
		pwdField.setVisible(isNewDBCreation);
		pwdConfirmLabel.setVisible(isNewDBCreation);
		pwdConfirmField.setVisible(isNewDBCreation);
		jlPwdStatus.setVisible(isNewDBCreation);
		dataRootLabel.setVisible(isNewDBCreation);
		dataRootField.setVisible(isNewDBCreation);
		requiredlabel.setVisible(isNewDBCreation);
		helpConnectionLabel.setVisible(isNewDBCreation);
		
		
		// Step one must stay editable so the user can correct the connection settings after a
		// failed test.
		setEnabledForAllComponentsInContainer(loginPanel, true);

		if (isNewDBCreation) 
		{
			// Windows authentication with a new database uses the DBA account, so the login rows
			// of step two are hidden.
			setEnabledForAllComponentsInContainer(newDBPanel, dbConnected);
			userNameLabel.setVisible(sqlAuth);
			userNameField.setVisible(sqlAuth);
			pwdLabel.setVisible(sqlAuth);
			pwdField.setVisible(sqlAuth);
			pwdConfirmLabel.setVisible(sqlAuth);
			pwdConfirmField.setVisible(sqlAuth);
			jlPwdStatus.setVisible(sqlAuth);
			jlUserName.setVisible(sqlAuth);
			jlPwd.setVisible(sqlAuth);
		} 
		else if (!isNewDBCreation) 
		{
			setEnabledForAllComponentsInContainer(newDBPanel, true);
			userNameLabel.setVisible(!isNewDBCreation);
			userNameField.setVisible(!isNewDBCreation);
			pwdLabel.setVisible(!isNewDBCreation);
			pwdField.setVisible(!isNewDBCreation);
			// This runs on every call, including authentication changes, so a typed login name is
			// replaced by the default each time.
			userNameField.setText(getDefaultUserName());
		}

		if(isNewDBCreation)
		{
			// In existing-database mode Next is left as it was; here it follows the connection
			// state.
			this.mainFrame.setNextButtonEnabled(dbConnected);		
		}
	}
	
	private void fillDBDataRootField(Connection conn) throws SQLException {
		if (dataRootField.getText() == null) {
			return;
		}		
        // The instance's default data folder from the registry comes first; if it is empty, the
        // folder of master's first file is used instead.
        String defaultDataRoot = getDefaultDataRoot(conn);
        if (!StringUtilities.isEmpty(defaultDataRoot)) {
            System.out.println("Get the default data folder from registry, the value is: " + defaultDataRoot);
            dataRootField.setText(defaultDataRoot);
        } else {
          Statement stmt = null;
          ResultSet rs = null;
          try {
              // E.g. "C:\Data\master.mdf" gives "C:\Data". A path without a backslash after its
              // first character is ignored. Errors from this query are passed on to
              // checkDBConnection's SQLException handler.
              String sqlStr = "select top 1 filename from master.dbo.sysfiles";	
      		  stmt = conn.createStatement();
      		  rs = stmt.executeQuery(sqlStr);
      		  if(rs.next()) {
      			  String path = rs.getString(1);
      			  if(path != null) { 
      				  int pos = path.lastIndexOf('\\');
      				  if(pos > 0) {		
      					  String str = path.substring(0, pos);
      					  dataRootField.setText(str);
      				  } 
      			  }
      		  }
            
          } finally {
              DatabaseUtilities.closeResultSet(rs);
              DatabaseUtilities.closeStatement(stmt);
          }
        }		
	}
    private String getDefaultDataRoot(Connection conn) {
        System.out.println("getDefaultDataRoot>>Start to get the default data root");
        // One batch reads the DefaultData value of this instance through xp_instance_regread and
        // selects it; a SQLException or a missing row gives null.
        StringBuilder sb = new StringBuilder("DECLARE @defaultDataLocation nvarchar(4000);");
        sb.append("EXEC master.dbo.xp_instance_regread N'HKEY_LOCAL_MACHINE',N'Software\\Microsoft\\MSSQLServer\\MSSQLServer',N'DefaultData', @defaultDataLocation OUTPUT;");
        sb.append("SELECT @defaultDataLocation AS 'Default Data Location'");
        Statement stmt = null;
        ResultSet rs = null;
        String path = null;
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sb.toString());
            if (rs.next()) {
                path = rs.getString(1);
            }
        } catch (SQLException ex) {
            System.out.println("getDefaultDataRoot>> Cannot get the default data folder from registry, exception is:" + ex.getMessage());
            path = null;
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
        }
        System.out.println("getDefaultDataRoot>>End to get the default data root");
        return path;
    }

	private boolean checkDBConnection(boolean checkForExistingDb) 
	{
		Connection conn = null;
		
		try 
		{
			
			// The test connection asks for no encryption and passes true for certificate trust, so
			// it does not depend on the trust check that runs afterwards.
			String jdbcURL = getJdbcUrl(false, true);
			if (jdbcURL == null)
			{
				return false;
			}

			String jdbcDriverClass = getJDBCDriverClass();
			
			Properties dbProp = getDBProperties();
			if (jdbcDriverClass == null || dbProp == null)
			{
				return false;
			}

			Class.forName(jdbcDriverClass);
			
			conn = DatabaseUtilities.getDatabaseConnectionWithNTLMv2Retry(jdbcURL, dbProp);
			conn.setAutoCommit(false);
			
			try {
				// getVendorName always returns this value, so the version check runs on every
				// connection test; a SQLException from it is shown and ends the test.
				if("MSSQLServer".equals(getVendorName()))
				{
					System.out.println("SqlPropPanel> checkDBConnection>> SQL Database. Checking SQL server version...");
					mainFrame.checkSQLSeverVersion(conn);
					System.out.println("MainFrame> prepareDatabase>> Checking SQL server version done!");
				}
			} catch ( SQLException ex )
			{
				JOptionPane.showMessageDialog(Main.getFrame(), ex.getLocalizedMessage(), 
						res.getString("SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if(checkForExistingDb)
			{
					PreparedStatement stmt = null;
					ResultSet rs = null;
					try
					{	
						// DB_ID gives SQL NULL for an unknown database, so a non-empty id other
						// than the text "null" means the name is taken.
						stmt = conn.prepareStatement("select DB_ID(?)");
						stmt.setString(1, this.getDatabaseName());
						
						rs = stmt.executeQuery();
						if(rs.next())
						{
							String id = rs.getString(1);
							if(!StringUtilities.isEmpty(id) && !id.equalsIgnoreCase("null"))
							{
								Object[] obj = { this.getDatabaseName() };
								String msg = res.getString("SQLDBCreator.DBAlreadyExists");
								String em = MessageFormat.format(msg, obj );
								CommonUtilities.showErrorMessage(
										Main.getFrame(),res.getString("SqlPropPanel.errError"), em);
								return false;
							}
						}
					}
					finally
					{
						DatabaseUtilities.closeResultSet(rs);
						DatabaseUtilities.closeStatement(stmt);
					}
			}
			else
			{
				fillDBDataRootField(conn);	
			}
			
			// Stored only after every step above has succeeded, so a failed test keeps the
			// previous version.
			majorVersion = SqlPropPanel.fetchSQLMajorVersion(conn);
			
		} 
		catch (ClassNotFoundException ex) 
		{ 	
			ex.printStackTrace();
			JOptionPane.showMessageDialog(Main.getFrame(),
					ex.getLocalizedMessage(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.install.install",
							"SqlPropPanel.errErrorConnectingToDatabase"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		} 
		catch (SQLException ex) 
		{
			ex.printStackTrace();
			// map known vendor error codes to install error codes
			String errMsg = null;
			String errorCodeStr = null;
			int errorCode = ex.getErrorCode();
			
			// Code 0 first checks a named instance's detected port and reports a mismatch
			// directly. Without a mismatch it maps to install code 11501. 18452 maps to 11504 or
			// 11503 depending on the method, and 18456 under SQL authentication maps to 11505.
			// Every other code shows the driver's own message.
			if(errorCode == 0) {
				// for a named instance, check whether the dynamic port differs from the configured one
				String serverName = getServerName();
				String hostName = serverName;
				int index = serverName.indexOf("\\");
				if(index >= 0) {
						System.out.println("SQLServer server name is:" + serverName);
						hostName = serverName.substring(0, index);
						String instanceName = DEFAULT_SQL_SERVER_INSTANCE_NAME;
						if (serverName.length() > index) {
							instanceName = serverName.substring(index + 1, serverName.length());
						}
						System.out.println("SQLServer host name is=" + hostName + "  instance name is=" + instanceName);
						int dynamicPort=DbUtil.querySQLServerDynamicPort(hostName,instanceName);
						System.out.println("SQLServer detected port is=" + dynamicPort);
						if (dynamicPort > 0) {
								int userConfigDBPort=getDbServerPort();
								System.out.println("SQLServer detected port is=" + dynamicPort +
										"  but user inputted port is=" + userConfigDBPort);
								if (dynamicPort != userConfigDBPort) {
									errMsg = MessageFormat.format(
												MessageResources.getInstance().
												getString("com.ralrora.scm.install.install",
												"SqlPropPanel.DynamicDBPortNotMatch"), 
												String.valueOf(dynamicPort));
									ConfigUtil.showMessageDialog(Main.getFrame(), errMsg,MessageResources.getInstance().getString("com.ralrora.scm.install.install", "SqlPropPanel.errError"), JOptionPane.ERROR_MESSAGE, false);
									return false;
								}
						}
				}
			
				errorCodeStr = Integer.toString(11501);
			}
			else if(errorCode == 18452 && isWinAuth()) {
				errorCodeStr = Integer.toString(11504);
			} 
			else if(errorCode == 18452 && !isWinAuth()) {
				errorCodeStr = Integer.toString(11503);
			} 
			else if(errorCode == 18456 && !isWinAuth()) {
				errorCodeStr = Integer.toString(11505);
			} else {
				errMsg = ex.getLocalizedMessage();

				JOptionPane.showMessageDialog(Main.getFrame(),
						errMsg,
						res.getString("SqlPropPanel.errError"),
						JOptionPane.ERROR_MESSAGE);
			}
	
			// Only mapped codes reach here; the error dialog gets a support link built from the
			// version, language and mapped code.
			if(null == errMsg) {

				System.err.println("SqlPropPanel >> CheckDBConnection > Fail to connect to database. Vendor's error code is [" + 
						errorCode + "], SEPM's error code is [" + errorCodeStr +"]. Error message is [" + ex.getMessage() + "].");

				String urlLink = "\"http://ced.vendor.example/entt?product=sep&version=" + ServerVersion.CURRENT_CED_VERSION + 
						"&language=" + Utility.getLanguage() + 
									"&module=Console&error=" + 
									errorCodeStr +  "&build=symantec_ent\"";
				System.err.println("URL link: [" + urlLink + "]");

				Object[] obj = { errorCodeStr,  urlLink };
				errMsg = MessageFormat.format(
						MessageResources.getInstance().getString(
								"com.ralrora.scm.install.install",
								"SqlPropPanel.errCheckTechSupport"), obj  );

				final String msg = errMsg;
				final String title = res.getString("SqlPropPanel.errError");
				final String buttonText = res.getString("SqlPropPanel.btnOK");
				// The dialog opens after the current event has been handled, while this method
				// returns false at once.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
                    public void run() {
						ErrorDialog dialog = new ErrorDialog(
								mainFrame,
								title,
								msg,
								buttonText, urlLink);
						dialog.setVisible(true);
					}
				});

			}
			
			return false;
			
		} finally 
		{	
			DatabaseUtilities.closeConnection(conn);
		}
		
		return true;
	}
	
	private boolean validateStrongPassword(int majorVersion,
			boolean isShowMessageDialog) {

		// Version 0 and every version below 10 skip the strength rules entirely.
		if (majorVersion == 0) {
			return true;
		}

		if (majorVersion < 10) {
			return true;
		}

		// Reads the rating last stored in the status widget, so this result depends on the latest
		// analyzeStrength call.
		if (jlPwdStatus.getPasswordStrength() == PasswordStrengthChecker.Strength.NOT_ACCEPTABLE) {
			return false;
		}

		String password = getPassword();
		String userName = getUserName();

		// Beyond the strength rules, the password may not contain the user name in any letter
		// case; e.g. user "alice" and password "Xalice!9pw" fails. A dialog is shown only if
		// requested.
		if (!Utility.isStrongPassword(password, "~`#$%-_+=\\:./'^|&<>[]{}(),?*!@")
				|| (password.toLowerCase().indexOf(userName.toLowerCase()) != -1)) {

			if (isShowMessageDialog) {
				String errMsg = MessageFormat.format(MessageResources
						.getInstance().getString(
								"com.ralrora.scm.install.install",
								"SqlPropPanel.errErrorWeakPassword"),
						new Object[] { userName });
				JOptionPane.showMessageDialog(Main.getFrame(), errMsg,
						MessageResources.getInstance().getString(
								"com.ralrora.scm.install.install",
								"SqlPropPanel.errError"),
						JOptionPane.ERROR_MESSAGE);
			}

			return false;
		}

		return true;
	}
	
	private static int fetchSQLMajorVersion(Connection conn) throws SQLException {
		// E.g. "Microsoft SQL Server 2019 (RTM) - 15.0.2000.5 (X64)" is cut after " - " to
		// "15.0.2000.5", reduced to "15.0.2000", and gives 15; a string without that prefix is
		// split on dots directly.
		String dbProductVersion = conn.getMetaData().getDatabaseProductVersion();
		
		String modifiedDbProductVersion = dbProductVersion.toLowerCase();
		// e.g. "microsoft sql server ... - 10.50.1600.1 ..."
		if (modifiedDbProductVersion.startsWith("microsoft sql server")) {
			String[] stageStr1 = modifiedDbProductVersion.split(" - ", -1);
			String[] stageStr2 = 
				stageStr1[1].trim().split(" ", -1);
			String[] stageStr3 = stageStr2[0].split("\\.", -1);
			modifiedDbProductVersion = 
				stageStr3[0] + "." + stageStr3[1] + "." + stageStr3[2];
			}

		String[] dbVersionStr = modifiedDbProductVersion.split("\\.", -1);

		return Integer.parseInt(dbVersionStr[0]);
	}
	
	private boolean validateDBUserPrivilege(boolean bSysadmin, String userName, String password,
			String domainName) {
		
		
		// Uses the encrypted URL with the stored trust flag; null arguments give false before any
		// connection is tried.
		String jdbcURL = getJdbcUrl();
		if (jdbcURL == null || userName == null || password == null) {
			return false;
		}

		if (bSysadmin) {
			return DatabaseUtilities.isUserSysAdmin(jdbcURL, userName, password, domainName);
		} 
		return DatabaseUtilities.isUserDBOwner(jdbcURL, userName, password, domainName);
	}
	
	private boolean validateDBUserPermission(boolean validSysAdmin,String userName, String password,
			String domainName) {
		
		// A confirmed sysadmin is accepted without querying the ALTER ANY LOGIN permission.
		if(validSysAdmin) {
			return true;
		}
		
		String jdbcURL = getJdbcUrl();
		if (jdbcURL == null || userName == null || password == null) {
			return false;
		}

		return DatabaseUtilities.hasUserAlterAnyLoginPermission(jdbcURL, userName, password, domainName);
	}
	
	private void browserBCPPath() 
	{
		// The chooser opens at the current client path, shows files and folders through
		// FolderFilter, and pre-fills the name box with the current directory.
		JFileChooser dirChooser = 
				new JFileChooser(this.getDbClientPath());
	
		dirChooser.setAcceptAllFileFilterUsed(false);
		dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		((BasicFileChooserUI) (dirChooser.getUI())).setFileName(dirChooser.getCurrentDirectory().getAbsolutePath());
		dirChooser.setFileFilter(new FolderFilter());
		// no text field margin while the chooser is shown
		UIManager.getDefaults().put("TextField.margin", new InsetsUIResource(0, 1, 0, 1));
		int option = dirChooser.showOpenDialog(Main.getFrame());
		// Putting null into the UI defaults removes the temporary margin entry again after the
		// dialog closes.
		UIManager.getDefaults().put("TextField.margin", null);
		if (option == JFileChooser.APPROVE_OPTION)
		{	
			String path = dirChooser.getSelectedFile().getAbsolutePath();
			
			// A chosen path without bcp.exe shows an error and leaves the field unchanged.
			if(!isValidPath(path))
			{
				CommonUtilities.showErrorMessage(
					Main.getFrame(), 
					res.getString("SqlPropPanel.errError"),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.install.install",
							"SqlPropPanel.errCantFindbcpinSQLClientPath"));
				dbClientField.requestFocus();
				return;
			}
			
			this.dbClientField.setText(path);
		}
	}
	
	private boolean isValidPath(String path)
	{
		// Adds a trailing separator when missing; e.g. "C:\Tools" is tested as "C:\Tools\bcp.exe".
		// An empty or null path gives false.
		if(!StringUtilities.isEmpty(path))
		{	
			if(!path.endsWith(File.separator))
				path+=File.separator;
			
			if(new File(path + "bcp.exe").exists())
				return true;
		}
			
		return false;
	}
	
	// should be run under user's context
	private int testODBCConnection(String dbUser, String dbPwd) {
	    // Runs the ODBC test under the given user's context; any Throwable is printed and -1 is
	    // returned, which getNextStage treats as a failure.
	    OdbcUtil odbcUtil = new OdbcUtil(Main.getServerHome());
	    int retCode = -1;
	    try {
	    	System.out.println("SQLPropPanel> testODBCConnection>> Testing ODB connection...");
	        retCode = odbcUtil.testODBCInUsrCntxt(dbUser, dbPwd);
	        System.out.println("SQLPropPanel> testODBCConnection>> Testing ODB connection done! retCode = " + retCode);
	    } catch (Throwable e) {
	        System.out.println("SQLPropPanel> testODBCConnection>> Error while testing ODBC connection under the context of user - "
	        		+ dbUser + ", Exception message: " + e.getMessage());
	        e.printStackTrace();
	    }
	    return retCode;
	}
	
	/**
	 * Changing the flag here does not refresh the display; it takes effect at the next
	 * updateDisplay call.
	 */
	public void setDbConnected(boolean dbConnected) {
		this.dbConnected = dbConnected;
	}
	
	public boolean isDbConnected() {
		return this.dbConnected;
	}

	@Override
	public void saveStage() {
		// Called by getNextStage after all checks pass, so MainFrame receives the final
		// login-reuse and domain-state values.
		mainFrame.setIsExistingDbUser(this.isExistingUser);
		mainFrame.setDbAuthenticationADDomainState(this.dbAuthenticationADDomainState);
	}
}
