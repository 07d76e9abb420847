/*
 * Swing page that shows the database authentication mode and collects a user name and password,
 * then checks those credentials before passing them on. The constructor stores the MainFrame,
 * builds the layout and fills the read-only mode field from MainFrame's auth mode. validateStage
 * reads the name, domain and password from the fields and asks UpgradeDBUtil whether they belong
 * to a sysadmin on MainFrame's database URL. saveStage reads the same fields again and copies the
 * values into MainFrame.
 */
package com.ralrora.scm.server.upgrade.ui;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.MultiLineLabel;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.server.upgrade.UpgradeDBUtil;
import com.ralrora.scm.util.StringUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UserCredentialPanel extends AbstractUpgradeWizardPane {
	private static final long serialVersionUID = 1L;
	private JLabel lblPanelDesc = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "UserCredentialPanel.panelDesc"));
	private JLabel lblAuthMode = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "UserCredentialPanel.authMode"));
	private JLabel lblUserName = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "UserCredentialPanel.userName"));
	private JLabel lblPassword = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "UserCredentialPanel.password"));
	private String authTypeWin = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "UserCredentialPanel.authTypeWin");
	private String authTypeSQL = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "UserCredentialPanel.authTypeSQL");
	private JTextField tfAuthMode = new JTextField(30);
	private JTextField tfUserName = new JTextField(30);
	private JPasswordField tfPassword = new SEPMPasswordField(30);
	private JPanel topPanel = new JPanel();
	private JPanel credPanel = new JPanel();
	private MainFrame mainFrame = null;

	/**
	 * mainFrame must be assigned before initData runs, because initData reads the auth mode from
	 * it.
	 */
	public UserCredentialPanel(MainFrame mainFrame) throws Exception {
		this.mainFrame = mainFrame;
		this.initUI();
		this.initData();
	}

	private void initUI() throws Exception {
		setLayout(new GridBagLayout());
		// Both sub-panels have a vertical weight of 1.0, so they split any extra height between
		// them.
		add(this.topPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
		add(this.credPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 15, 10, 15), 0, 0));
		this.topPanel.setLayout(new GridBagLayout());
		this.topPanel.add(this.lblPanelDesc, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.credPanel.setLayout(new GridBagLayout());
		this.credPanel.setBorder(BorderFactory.createEtchedBorder());
		// Labels sit in column 0 and their fields in column 1, with one label and field pair per
		// row (rows 0 to 2).
		this.credPanel.add(this.lblAuthMode, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		this.credPanel.add(this.tfAuthMode, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 10), 0, 0));
		this.credPanel.add(this.lblUserName, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		this.credPanel.add(this.tfUserName, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 10), 0, 0));
		this.credPanel.add(this.lblPassword, new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 5, 10), 0, 0));
		this.credPanel.add(this.tfPassword, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 10), 0, 0));
	}

	private void initData() throws Exception {
		int authMode = mainFrame.getAuthMode();
		// 1 = Windows authentication, 2 = SQL Server authentication
		if (authMode == Main.WINDOWS_AUTH) {
			tfAuthMode.setText(authTypeWin);
		} else if (authMode == Main.SQL_AUTH) {
			tfAuthMode.setText(authTypeSQL);
		}
		// Disabling the field makes it display the mode without letting the user change it.
		tfAuthMode.setEnabled(false);
	}

	@Override
	public int getCurrentStage() {
		return 2;
	}

	@Override
	public final void setNextStage(int nextStage) {
		super.setNextStage(nextStage);
		// For next stage 6 only, a footer is added at row 3, below the two sub-panels in rows 0
		// and 1.
		if (nextStage == 6) {
			ReadOnlyTextArea footer = new ReadOnlyTextArea(this);
			footer.setText(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", "BeforeBegin.footer"));
			add(footer, new GridBagConstraints(0, 3, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 10), 0, 0));
		}
	}

	public String getUserName() {
		// Trims the typed text and passes it to a StringUtilities helper; getUserDomainName hands
		// the same trimmed text to a second helper, so both values come from this one field.
		return StringUtilities.getUserNameFromDomainUserMixedString(tfUserName.getText().trim());
	}

	public String getPassword() {
		char[] pwd = tfPassword.getPassword();
		// Leading and trailing spaces are removed, so "  pw " is returned as "pw".
		String password = String.valueOf(pwd).trim();
		//Clear the password content
		Arrays.fill(pwd, '0');   
		return password;
	}
	
	public String getUserDomainName() {
		return StringUtilities.getDomainNameFromDomainUserMixedString(tfUserName.getText().trim());
	}

	@Override
	public boolean validateStage() {
		// All three values are read fresh from the fields on each call.
		String adminUserID = getUserName();
		String adminPassword = getPassword();
		String domainName = getUserDomainName();
		if (!UpgradeDBUtil.isUserSysAdmin(mainFrame.getDBURL(), adminUserID, adminPassword, domainName)) {
			// Shows a modal error dialog and returns false, so a failed check never passes this
			// page.
			JOptionPane.showMessageDialog(null, new MultiLineLabel(MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade", 
					"UserCredentialPanel.invalidCredentials"), 50), MessageResources.getInstance().
					getString("com.ralrora.scm.server.upgrade.upgrade", "MainFrame.titleError"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	@Override
	public void saveStage() {
		// The getters read the fields again, so MainFrame receives whatever the fields hold at the
		// moment this method runs.
		mainFrame.setAdminUserID(getUserName());
		mainFrame.setAdminPassword(getPassword());
		mainFrame.setAdminDomainName(getUserDomainName());
	}
}
