/*
 * A form for directory-server connection details: server type (Active Directory or LDAP), host,
 * port, SSL, search base, user and password. Each click on the SSL box or a type button runs
 * enableAppropriate, which keeps the port and search-base fields consistent with the chosen type
 * and SSL setting. The constructor runs it once more after the components exist, so the first
 * display matches the defaults. Callers read the values through the getters and use valuesValid to
 * check the required fields; the panel itself opens no connection.
 */
package com.ralrora.scm.install.ui.firstuse;

import com.ralrora.scm.common.configobject.rpc.LdapSetting;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.NumberPlainDocument;
import com.ralrora.scm.common.ui.SEPMPasswordField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class LDAPInfoPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Column count passed to each text field; it sets the preferred width, not a limit on input
	 * length.
	 */
	public static final int TEXT_FIELD_LEN = 20;
	/**
	 * These two default ports are the only values enableAppropriate swaps when SSL is toggled.
	 */
	public static final int DEFAULT_LDAP_PORT = 389;
	public static final int DEFAULT_SSL_PORT = 636;

	private JCheckBox sslBox;
	private JRadioButton adRButton, ldapRButton;
	private JTextField serverField, portField, baseField, userField;
	private JPasswordField pwField;

	
	public LDAPInfoPanel() {
		setupPanel();
		enableAppropriate();
	}
	
	/**
	 * Only server, port and user must be non-blank after trimming; search base and password may be
	 * empty. A port of only spaces fails this check, but getPort returns the text untrimmed.
	 */
	public boolean valuesValid() {
		if (serverField.getText().trim().length() == 0 ||
			portField.getText().trim().length() == 0 ||
			userField.getText().trim().length() == 0) {
			return false;
		}

		return true;
	}
	
	public boolean getUseSSL() {
		return sslBox.isSelected();
	}
	
	public String getServer() {
		return serverField.getText();
	}
	
	public String getPort() {
		return portField.getText();
	}
	
	public String getSearchBase() {
		return baseField.getText();
	}
	
	public String getUser() {
		return userField.getText();
	}
	
	/**
	 * JPasswordField returns a new char array on each call, so a caller can clear it after use
	 * without changing the field.
	 */
	public char[] getPW() {
		return pwField.getPassword();
	}
	
	public int getServerType() {
		if (adRButton.isSelected()) {
			return DirectoryServer.ADDC;
		} else {
			return DirectoryServer.LDAP;
		}
	}
	
	/**
	 * Keys are looked up with an "LDAPInfoPanel." prefix in the install bundle, so "Port" becomes
	 * "LDAPInfoPanel.Port".
	 */
	private String getRes(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.install.install", "LDAPInfoPanel." + key);
	}
	
	/**
	 * Both fields are re-enabled first so that switching from Active Directory back to LDAP
	 * unlocks them. The type rule runs before the SSL rule so the port that Active Directory
	 * forces can still be swapped.
	 */
	private void enableAppropriate() {
		portField.setEnabled(true);
		baseField.setEnabled(true);
		
		// Active Directory pins the port to 389 and clears and disables the search base.
		if (adRButton.isSelected()) {
			portField.setText(String.valueOf(DEFAULT_LDAP_PORT));
			portField.setEnabled(false);
			baseField.setText("");
			baseField.setEnabled(false);
		} 
		
		// Only the two default ports are swapped, so a custom port typed by the user survives an
		// SSL toggle. Example: Active Directory with SSL on first sets 389, then this branch turns
		// it into 636, leaving the disabled field at 636.
		if (sslBox.isSelected()) {
			if (portField.getText().equals(String.valueOf(DEFAULT_LDAP_PORT))) {
				portField.setText(String.valueOf(DEFAULT_SSL_PORT));
			}
		} else { 
			if (portField.getText().equals(String.valueOf(DEFAULT_SSL_PORT))) {
				portField.setText(String.valueOf(DEFAULT_LDAP_PORT));
			}
		}
	}
	
	private void initComponents() {
		sslBox = new JCheckBox(getRes("UseSecureCon"));
		// The initial SSL state comes from a new LdapSetting's default, so enableAppropriate must
		// run afterwards to bring the port into line.
		sslBox.setSelected((new LdapSetting()).getDefUseSSL());
		sslBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
			
		serverField = new JTextField(TEXT_FIELD_LEN);
		
		portField = new JTextField(TEXT_FIELD_LEN);
		portField.setDocument(new NumberPlainDocument(Integer.MAX_VALUE, true));
		
		baseField = new JTextField(TEXT_FIELD_LEN);
		userField = new JTextField(TEXT_FIELD_LEN);
		pwField = new SEPMPasswordField(TEXT_FIELD_LEN);
		
		adRButton = new JRadioButton("Active Directory");
		adRButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
		
		ldapRButton = new JRadioButton(getRes("LDAP"));
		ldapRButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				enableAppropriate();
			}
		});
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(adRButton);
		bg.add(ldapRButton);
		
		// setSelected fires no ActionEvent, so the listeners above are not called here; the
		// constructor calls enableAppropriate itself for that reason.
		adRButton.setSelected(true);
	}
	
	private void setupPanel() {
		initComponents();
		setLayout(new BorderLayout());
		
		// Two-column grid: labels sit in column 0 with no weight, and inputs sit in column 1 with
		// weightx 1.0 so they take any extra width. The SSL box has no label and sits under the
		// port field in column 1.
		JPanel p = new JPanel(new GridBagLayout());
		p.add(new JLabel(getRes("ServerType")),
			new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(20, 0, 0, 0), 0, 0));
		JPanel rp = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rp.add(adRButton);
		rp.add(ldapRButton);
		p.add(rp,
			new GridBagConstraints(1, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(20, 0, 0 ,0), 0, 0));
		
		p.add(new JLabel(getRes("Server")),
			new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(5, 0, 0, 0), 0, 0));
		p.add(serverField,
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 0, 0), 0, 0));
		p.add(new JLabel(getRes("Port")),
				new GridBagConstraints(0, 2, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
			p.add(portField,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));
		p.add(sslBox,
				new GridBagConstraints(1, 3, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
		p.add(new JLabel(getRes("SearchBase")),
				new GridBagConstraints(0, 4, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
				p.add(baseField,
					new GridBagConstraints(1, 4, 1, 1, 1.0, 0,
							GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
							new Insets(5, 0, 0, 0), 0, 0));
		p.add(new JLabel(getRes("UserName")),
				new GridBagConstraints(0, 5, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
			p.add(userField,
				new GridBagConstraints(1, 5, 1, 1, 1.0, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));
		p.add(new JLabel(getRes("Password")),
				new GridBagConstraints(0, 6, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 0, 0, 0), 0, 0));
			p.add(pwField,
				new GridBagConstraints(1, 6, 1, 1, 1.0, 0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(5, 0, 0, 0), 0, 0));
		
		JPanel result = new JPanel(new BorderLayout());
		result.add(p, BorderLayout.NORTH);
		add(result, BorderLayout.CENTER);
	}
}
