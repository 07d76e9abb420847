/*
 * Swing wizard page that collects Oracle connection settings: server, listener port, SID, user,
 * password, client directory and TNS name, plus optional DBA credentials and a data root. jbInit
 * places every component at fixed coordinates, gives the input fields restricted documents, then
 * calls setPromptForDBA, which shows or hides the DBA rows and refills default values.
 * getNextStage runs the checks in a fixed order. The first failure shows an error dialog, focuses
 * the offending field and returns a negative code; if every check passes it returns 99. The
 * getters trim the field text and supply the values through DBMSPropertiesInterface.
 */
package com.ralrora.scm.install.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.install.Main;
import com.ralrora.scm.util.Utility;

import java.awt.Rectangle;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class OraclePropPanel extends JPanel implements WizardInterface, DBMSPropertiesInterface {
	private static final long serialVersionUID = 1L;
	private JLabel serverNameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelDBServer"), JLabel.RIGHT);
	private JLabel serverPortLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelOraListenerPort"), JLabel.RIGHT);
	private JLabel dbNameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelOraSysID"), JLabel.RIGHT);
	private JLabel userNameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelUser"), JLabel.RIGHT);
	private JLabel pwdLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelPwd"), JLabel.RIGHT);
	private JLabel dbClientLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelOraClientPath"), JLabel.RIGHT);
	private JLabel tnsNameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelTNSName"), JLabel.RIGHT);
	private JLabel dbaUserNameLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelDBAUser"), JLabel.RIGHT);
	private JLabel dbaPasswordLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelDBAPwd"), JLabel.RIGHT);
	private JLabel dataRootLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelDBDataRoot"), JLabel.RIGHT);
	private JLabel sampleLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelSample"));
	
	
	private JTextField serverNameField = new JTextField();
	private JTextField serverPortField = new JTextField();
	private JTextField dbNameField = new JTextField();
	private JTextField userNameField = new JTextField();
	private JPasswordField pwdField = new SEPMPasswordField();
	private JTextField dbClientField = new JTextField();
	private JTextField tnsNameField = new JTextField();
	private JTextField dbaUserNameField = new JTextField();
	private JPasswordField dbaPasswordField = new SEPMPasswordField();
	private JTextField dataRootField = new JTextField();
	/**
	 * Controls whether the DBA and data-root rows are visible and whether getNextStage checks
	 * them; while false, getDBAUserName and getDBAPassword return null.
	 */
	private boolean promptForDBA = false;
	
	/**
	 * Stage to return to when the user goes back; it stays 0 until setBackStage is called.
	 */
	private int stage;

	/**
	 * An exception from jbInit is only printed, so construction still succeeds with a possibly
	 * half-built panel.
	 */
	public OraclePropPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The null layout means every component must get explicit bounds. Labels sit at x 0 with width
	 * 175 and fields at x 180 with width 140, in rows roughly 28 pixels apart.
	 */
	private void jbInit() throws Exception {
		this.setLayout(null);
		// setDocument replaces each field's default document, so all text has to be set
		// afterwards; setPromptForDBA at the end of this method fills the defaults for that
		// reason.
		RestrictedPlainDocument serverNameFieldDoc = new RestrictedPlainDocument(32);
		serverNameFieldDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~!@#$^-_.",true);
		serverNameField.setDocument(serverNameFieldDoc);
		// The port document has no validator here; getDbServerPort turns empty or unparseable text
		// into -1.
		RestrictedPlainDocument serverPortFieldDoc = new RestrictedPlainDocument(5,true);
		
		serverPortField.setDocument(serverPortFieldDoc);

		RestrictedPlainDocument dbNameDoc = new RestrictedPlainDocument(128);
		dbNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$",true);
		dbNameField.setDocument(dbNameDoc);

		RestrictedPlainDocument userNameDoc = new RestrictedPlainDocument(128);
		userNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789~#%_+=|:.",true);
		userNameField.setDocument(userNameDoc);
		
		// The password document has no validator, so any characters reach the Utility password
		// check in getNextStage.
		RestrictedPlainDocument pwdDoc = new RestrictedPlainDocument(128);
		pwdField.setDocument(pwdDoc);
		
		RestrictedPlainDocument dbaUserNameDoc = new RestrictedPlainDocument(128);
		dbaUserNameDoc.setValidator("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789&_#$",true);
		dbaUserNameField.setDocument(dbaUserNameDoc);
		
		// This document is attached to the DBA password field further down, after the regular
		// password row is positioned.
		RestrictedPlainDocument dbaPasswordDoc = new RestrictedPlainDocument(128);
		dbaUserNameField.setBounds(new Rectangle(180, 220, 140, 20)); 

		serverNameLabel.setBounds(new Rectangle(0, 15, 175, 15));
		serverNameField.setBounds(new Rectangle(180, 15, 140, 20));
		serverPortLabel.setBounds(new Rectangle(0, 43, 175, 15));
		serverPortField.setBounds(new Rectangle(180, 43, 140, 20));
		dbNameLabel.setBounds(new Rectangle(0, 71, 175, 15));
		dbNameField.setBounds(new Rectangle(180, 71, 140, 20));
		userNameLabel.setBounds(new Rectangle(0, 98, 175, 15));
		userNameField.setBounds(new Rectangle(180, 98, 140, 20));
		pwdLabel.setBounds(new Rectangle(0, 126, 175, 15));
		pwdField.setBounds(new Rectangle(180, 126, 140, 20));		
		dbaPasswordField.setDocument(dbaPasswordDoc);
		dbaPasswordField.setBounds(new Rectangle(180, 245, 140, 20));
		
		dataRootField.setBounds(new Rectangle(180, 275, 140, 20));
		// The sample label sits between the client-path row (y 154) and the TNS row (y 190), and
		// is wider than a field so its hint text fits.
		sampleLabel.setBounds(new Rectangle(180, 170, 215, 15));
		tnsNameField.setBounds(new Rectangle(180, 190, 140, 20));
		tnsNameLabel.setBounds(new Rectangle(0, 193, 175, 15));
		dbClientField.setBounds(new Rectangle(180, 154, 140, 20));
		dbClientLabel.setBounds(new Rectangle(0, 154, 175, 15));
		dbaUserNameLabel.setBounds(new Rectangle(0, 221, 175, 15));
		dbaPasswordLabel.setBounds(new Rectangle(0, 250, 175, 15));
		dataRootLabel.setBounds(new Rectangle(0, 278, 175, 15));
		
		
		// The same case-insensitive "Linux" test in getNextStage decides whether the client check
		// looks for sqlldr or sqlldr.exe.
		if (MainFrame.OS_NAME != null && MainFrame.OS_NAME.equalsIgnoreCase("Linux")) {			
			sampleLabel.setText(MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.labelSampleLinux"));
		}
		
			this.add(sampleLabel, null);
			this.add(tnsNameLabel, null);
			this.add(tnsNameField, null);
			this.add(dbClientLabel, null);
			this.add(dbClientField, null);
			this.add(pwdLabel, null);
			this.add(pwdField, null);
			this.add(userNameLabel, null);
			this.add(userNameField, null);
			this.add(dbNameLabel, null);
			this.add(dbNameField, null);
			this.add(serverPortLabel, null);
			this.add(serverPortField, null);
			this.add(serverNameLabel, null);
			this.add(serverNameField, null);
			// The DBA and data-root components are added like the others, but the setPromptForDBA
			// call below hides them while the flag is false.
			this.add(dbaPasswordField, null);
			this.add(dbaPasswordLabel, null);
			this.add(dbaUserNameField, null);
			this.add(dbaUserNameLabel, null);
			this.add(dataRootLabel, null);
			this.add(dataRootField, null);


		// Applies the initial false flag, which hides the DBA rows and writes the default values
		// into the newly attached documents.
		setPromptForDBA(promptForDBA);
	}

	/**
	 * This page always reports stage 9, whatever stage led to it.
	 */
	public int getCurrentStage() {
		return 9;
	}

	public int getBackStage() {
		return stage;
	}

	public void setBackStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Only the first failing check is reported. For example, an empty server name together with
	 * port "0" shows just the server-name error and returns -1. Port failures return -2, every
	 * other failure returns -1, and success calls saveStage and returns 99.
	 */
	public int getNextStage() {
		String serverName = this.getServerName().trim();
		if (serverName.length() == 0) {
			JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgServerNameEmpty"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.serverNameField.requestFocus();
			return -1;
		}  else if ("localhost".equalsIgnoreCase(serverName) || serverName.startsWith("127.")) {
			JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgLoopbackAddressforDBName"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.serverNameField.requestFocus();
			return -1;
		}
		
		try {
			// getDbServerPort maps empty or non-numeric text to -1, so that input lands in this
			// range branch. "0" and "70000" are rejected, while "1521" passes.
			if (this.getDbServerPort() <= 0 || this.getDbServerPort() > 65535) {
				JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgServerPortInvalid"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
				this.serverPortField.requestFocus();
				return -2;
			}
		} catch (NumberFormatException nfe) {
			JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgPortmustgtZero"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.serverPortField.requestFocus();
			return -2;
		} 
		
		
		if (this.getDatabaseName().length() == 0) {
			JOptionPane.showMessageDialog(Main.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgSIDEmpty"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.dbNameField.requestFocus();
			return -1;
		}

		if (this.getUserName().length() == 0) {
			JOptionPane.showMessageDialog(Main.getFrame(),	MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgUserEmpty"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.userNameField.requestFocus();
			return -1;
		}

		// The emptiness check just above guarantees that charAt(0) exists; for example, "5user" is
		// refused.
		if (Character.isDigit(this.getUserName().charAt(0))) {
			JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgUserStartwithDigit"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"),  JOptionPane.ERROR_MESSAGE);
			this.userNameField.requestFocus();
			return -1;
		}

		// getPassword trims, so a password made only of spaces counts as empty. The check below,
		// however, receives the untrimmed char array.
		if (this.getPassword().length() == 0) {
			JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgPwdEmpty"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.pwdField.requestFocus();
			return -1;
		}

		// No dialog is shown here when the Utility check fails; this method only refocuses the
		// password field and returns -1.
		if (!Utility.isPasswordCharAllowedForEmbeddedDBA_Popup(Main.getFrame(), this.pwdField.getPassword(), this.getUserName())) {
			this.pwdField.requestFocus();
			return -1;
		}		
		
		// Both helpers return 0 when the loader file exists and -1 after showing their own error,
		// so only -1 stops the sequence.
		int isClientPathValid = 0;
		if (MainFrame.OS_NAME != null && MainFrame.OS_NAME.equalsIgnoreCase("Linux")) {
			isClientPathValid = checkClientPathForLinux(); 
			
		} else {
			isClientPathValid = checkClientPathForWindows(); 
		}		
		if(isClientPathValid == -1)
		{
			return isClientPathValid; 
		}

		if (this.getTnsName().length() == 0) {
			JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgTNSEmpty"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.tnsNameField.requestFocus();
			return -1;
		} 

		// These checks run only when promptForDBA is true, which is also the only case in which
		// the DBA getters return non-null. The DBA password is not trimmed, so spaces alone pass
		// the emptiness check.
		if (this.promptForDBA) {
			String dbaUserName = this.getDBAUserName();
			String dbaPassword = this.getDBAPassword();
			String dataRoot = this.getDataRoot();
			if (dbaUserName.length() == 0) {
				JOptionPane.showMessageDialog(Main.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgDBAUserEmpty"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
				this.dbaUserNameField.requestFocus();
				return -1;
			}

			if (dbaPassword.length() == 0) {
				JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgDBAPwdEmpty"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
				this.dbaPasswordField.requestFocus();
				return -1;
			}
			
			if (!Utility.isPasswordCharAllowedForEmbeddedDBA_Popup(Main.getFrame(), this.dbaPasswordField.getPassword(), dbaUserName)) {
				this.dbaPasswordField.requestFocus();
				return -1;
			}
			
			if (dataRoot.length() == 0) {
				JOptionPane.showMessageDialog(Main.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgDBDataRootEmpty"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
				this.dataRootField.requestFocus();
				return -1;
			}
		}		
		
		// saveStage has an empty body, so reaching it stores nothing and only 99 is passed back.
		saveStage();
		return 99;
	}
	
	/**
	 * Joins the trimmed client path with the separator, so "/opt/oracle/bin" becomes
	 * "/opt/oracle/bin/sqlldr". An empty path yields "/sqlldr" at the filesystem root. Only the
	 * file's existence is tested.
	 */
	private int checkClientPathForLinux() {
		File f = new File(getDbClientPath() + File.separator + "sqlldr");
		if(!f.exists())
		{
			JOptionPane.showMessageDialog(Main.getFrame(), 	MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgCannotFindSQL"), MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.dbClientField.requestFocus();
			return -1;
		}
		return 0;		
	}

	/**
	 * Same test as the Linux check, but it looks for sqlldr.exe and shows a different message key.
	 */
	private int checkClientPathForWindows() {
		File f = new File(getDbClientPath() + File.separator + "sqlldr.exe");
		if(!f.exists())
		{
			JOptionPane.showMessageDialog(Main.getFrame(), 	MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgCannotFindSQLLDR"),MessageResources.getInstance().getString("com.ralrora.scm.install.install", "OraclePropPanel.errmsgError"), JOptionPane.ERROR_MESSAGE);
			this.dbClientField.requestFocus();
			return -1;
		}
		return 0;
	}

	public void saveStage() {
	}

	public void setFocus() {
		this.serverNameField.requestFocus();
	}

	public String getVendorName() {
		return "Oracle";
	}

	/**
	 * All text getters trim surrounding whitespace, so validation and callers never see leading or
	 * trailing spaces.
	 */
	public String getServerName() {
		return this.serverNameField.getText().trim();
	}

	public String getDatabaseName() {
		return this.dbNameField.getText().trim();
	}

	/**
	 * The Oracle panel has no domain field, so an empty string is always returned.
	 */
	public String getDomain() {
		return "";
	}

	public String getUserName() {
		return this.userNameField.getText().trim();
	}

	/**
	 * The password is copied from the field's char array into a String and trimmed.
	 */
	public String getPassword() {
		return new String(this.pwdField.getPassword()).trim();
	}

	/**
	 * Returns -1 both for blank text and for text that fails to parse. " 1521 " yields 1521;
	 * "99999" parses and is left for getNextStage to reject.
	 */
	public int getDbServerPort() {
		try {
			String str = this.serverPortField.getText().trim();
			if (str.equals("")) {
				return -1;
			}
			return Integer.parseInt(str);
		} catch (NumberFormatException ex) {
			return -1;
		}
	}

	/**
	 * Besides toggling the six DBA and data-root components, each call overwrites the server,
	 * port, SID, user and TNS fields. Any values the user typed are lost, so call it before the
	 * page is edited.
	 */
	public void setPromptForDBA(boolean flag) {
		this.promptForDBA = flag;
		this.dbaPasswordField.setVisible(flag);
		this.dbaPasswordLabel.setVisible(flag);
		this.dbaUserNameField.setVisible(flag);
		this.dbaUserNameLabel.setVisible(flag);
		this.dataRootLabel.setVisible(flag);
		this.dataRootField.setVisible(flag);
		
		
		// If resolving the local host throws, hostName stays empty and the server, SID and TNS
		// fields are cleared instead of prefilled.
		String hostName = ""; 
		try {
			InetAddress localhost = InetAddress.getLocalHost();
			hostName = localhost.getHostName();  
		} catch (UnknownHostException e) {
			
		}
		this.serverNameField.setText(hostName);
		// Fills 1521 into the port field, together with the default user name below.
		this.serverPortField.setText("1521");
		this.dbNameField.setText(hostName);
		this.userNameField.setText("sem5");
		this.tnsNameField.setText(hostName);
	}

	public boolean getPromptForDBA() {
		return this.promptForDBA;
	}
	

	/**
	 * Returns null rather than an empty string when the DBA rows are hidden, so callers must check
	 * the flag or handle null.
	 */
	public String getDBAUserName() {
		if (getPromptForDBA()) {
			return this.dbaUserNameField.getText().trim();
		}
		return null;
	}

	/**
	 * Unlike getPassword, the DBA password is returned without trimming.
	 */
	public String getDBAPassword() {
		if (getPromptForDBA()) {			
			return new String(this.dbaPasswordField.getPassword());
		}
		return null;
	}
	
	/**
	 * Unlike the DBA getters, this returns the trimmed text even when the data-root row is hidden.
	 */
	public String getDataRoot() {
		return dataRootField.getText().trim();
	}
	
	public String getDbClientPath()
	{
		return dbClientField.getText().trim();
	}

	public String getTnsName() {
		return tnsNameField.getText().trim();
	}
	
	/**
	 * Returns a fixed 0; no field on this panel affects it.
	 */
	@Override
	public int getDbAuthenticationType() {
		return 0;
	}
	
	/**
	 * Returns a fixed -1; no field on this panel affects it.
	 */
	@Override
	public int getDbAuthenticationADDomainState() {
		return -1;
	}
	
}
