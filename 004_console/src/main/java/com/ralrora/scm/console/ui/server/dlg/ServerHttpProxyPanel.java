/*
 * Edits the HTTP and FTP proxy settings of one server model in a Swing panel. setModel copies the
 * model's ProxyServerConfig and FtpProxyServerConfig into the controls, then re-runs the
 * enable-state handlers and the read-only lock. isValidState checks the controls and shows an
 * error dialog for the first bad field. updateModel writes the controls back, creating either
 * config when it is absent. The HTTP controls' enable state flows through a chain in which the
 * usage combo, the need-authentication box and the Windows-authentication box each call the next
 * handler, and combo positions map to stored usage codes through parallel item and value arrays.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.FtpProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.ProxyServerConfig;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel to edit http and ftp proxy server information.
 */
public class ServerHttpProxyPanel extends JPanel implements ContentSensitiveHelpPage
{
	private static final long serialVersionUID = 1L;
	/**
	 * Resource bundle shared by every label, combo text and dialog message in this panel.
	 */
	private static final MessageResourcesFile RES = new MessageResourcesFile("com.ralrora.scm.console.ui.server.dlg.serverdialog");

	private static final String DESCRIPTION = RES.getString("ServerHttpProxyPanel.ProxySvrDesc");
	private static final String HTTP_USE_SYSTEM = RES.getString("ServerHttpProxyPanel.combo.HttpUseIeSettings");
	private static final String HTTP_USE_CUSTOM = RES.getString("ServerHttpProxyPanel.combo.HttpUseCustom");
	private static final String HTTP_NOT_USED = RES.getString("ServerHttpProxyPanel.combo.HttpNotUse");
	private static final String FTP_USE_CUSTOM = RES.getString("ServerHttpProxyPanel.combo.FtpUseCustom");
	private static final String FTP_NOT_USED = RES.getString("ServerHttpProxyPanel.combo.FtpNotUse");

	/**
	 * Combo items and httpProxyValues are parallel arrays: the selected index of jCmbHttpProxy is
	 * used directly as an index into httpProxyValues, so both must keep the same length and order.
	 * For example, index 1 (HTTP_NOT_USED) maps to ProxyServerConfig.NOT_USED.
	 */
	private String [] httpProxyItems = {HTTP_USE_SYSTEM, HTTP_NOT_USED, HTTP_USE_CUSTOM};
	private Integer [] httpProxyValues = {ProxyServerConfig.USE_IE_SETTINGS, ProxyServerConfig.NOT_USED, ProxyServerConfig.USE_CUSTOM};

	/**
	 * Same parallel-array rule for FTP: index 0 is "not used" and index 1 is custom.
	 */
	private String [] ftpProxyItems = {FTP_NOT_USED, FTP_USE_CUSTOM};
	private Integer [] ftpProxyValues = {FtpProxyServerConfig.NOT_USED, FtpProxyServerConfig.USE_CUSTOM};

	private JPanel jHttpProxyPanel = new JPanel(new GridBagLayout());
	private JComboBox<String> jCmbHttpProxy = new JComboBox<String>(httpProxyItems);
	private JTextField jTFHttpServer = new JTextField();
	private JTextField jTFHttpPort = new JTextField();
	private JTextField jTFHttpUserName = new JTextField();
	/**
	 * Holds either text typed by the user or the eight-asterisk mask that setHttpModel writes when
	 * a password is stored; updateModel treats the mask as "unchanged".
	 */
	private JTextField jTFHttpPassword = new SEPMPasswordField();
	private JCheckBox jCbxNeedAuth = new JCheckBox(RES.getString("ServerHttpProxyPanel.checkbox.NeedAuthentication"));
	private JCheckBox jCbxIsWindowsAuthentication = new JCheckBox(RES.getString("ServerHttpProxyPanel.checkbox.IsWindowsAuthentication"));
	private JPanel jFtpProxyPanel = new JPanel(new GridBagLayout());
	private JComboBox<String> jCmbFtpProxy = new JComboBox<String>(ftpProxyItems);
	private JTextField jTFFtpServer = new JTextField();
	private JTextField jTFFtpPort = new JTextField();

	/**
	 * The server being edited. It is null until setModel runs, so updateModel must not be called
	 * before setModel.
	 */
	ServerObject model;

	/** the status of tab to indicate if it's read only, true means read only. */
	private boolean readOnly;

	/**
	 * Constructor.
	 * 
	 */
	public ServerHttpProxyPanel(boolean readOnly)
	{
		this.readOnly = readOnly;
		initialize();
		// Runs after initialize so the lock applies to components that already exist. setModel
		// applies it again because the usage handlers re-enable fields.
		setReadOnlyStatus();
	}

	/**
	 * Constructor.
	 * 
	 */
	public ServerHttpProxyPanel()
	{
		this(false);
	}

	/**
	 * Update model with data in UI.
	 * 
	 */
	public void updateModel()
	{
		// Requires a model whose SemServer is non-null. Writes into that server's config objects
		// in place rather than building new ones, except where a config is missing.
		SemServer server = model.getSemServer();

		ProxyServerConfig httpProxy = server.getOptProxyServerConfig();
		if (httpProxy == null)
		{
			// The new config is attached to the server before it is filled, so the server always
			// has an HTTP proxy config after a save.
			httpProxy = new ProxyServerConfig();
			server.setOptProxyServerConfig(httpProxy);
		}
		else
		{
			//if enable variable is set, unset it
			httpProxy.setOptEnable(null);
		}
		// Clearing the enable flag above matters because setHttpModel gives a non-null enable flag
		// priority over the usage code. If the flag stayed set, it would override the usage saved
		// here on the next load.
		httpProxy.setOptUsage(httpProxyValues[jCmbHttpProxy.getSelectedIndex()]);
		// Address and port are saved whatever the usage, even when their fields are disabled. The
		// port becomes -1 when the field is blank or not a number (see getPortNumber).
		httpProxy.setProxyServerAddress(Utility.checkAndAddBrackets(jTFHttpServer.getText().trim()));
		httpProxy.setProxyServerPort(getPortNumber(jTFHttpPort.getText().trim()));
		httpProxy.setOptNeedAuthentication(jCbxNeedAuth.isSelected());
		// The authentication type is written only while the box is checked; otherwise the
		// previously stored type is kept. The user name below is saved either way.
		if (jCbxNeedAuth.isSelected())
		{
			if (jCbxIsWindowsAuthentication.isSelected())
			{
				httpProxy.setOptProxyAuthenticationType(ProxyServerConfig.NTLM);
			}
			else
			{
				httpProxy.setOptProxyAuthenticationType(ProxyServerConfig.BASIC);
			}
		}
		httpProxy.setOptProxyUserName(jTFHttpUserName.getText().trim());

		// Password outcomes: stored value non-empty and field empty, cleared to ""; stored value
		// empty and field non-empty with the field enabled, saved as typed; stored value non-empty
		// and the enabled field holds anything but the mask, saved only if the user confirms;
		// field still showing the mask, or a disabled field with text, stored value kept.
		String oldPassword = httpProxy.getOptProxyPassword();
		String newPassword = jTFHttpPassword.getText().trim();

		// This branch applies whether or not the password field is enabled.
		if (!StringUtilities.isEmpty(oldPassword) && StringUtilities.isEmpty(newPassword))
		{
			httpProxy.setOptProxyPassword("");
		}
		else
		{
			// password field is active
			if (jTFHttpPassword.isEnabled())
			{
				// from empty to new password
				if (StringUtilities.isEmpty(oldPassword) && !StringUtilities.isEmpty(newPassword))
				{
					httpProxy.setOptProxyPassword(newPassword);
				}
				// changed password
				else if (!StringUtilities.isEmpty(oldPassword) && !"********".equals(newPassword))
				{
					// Ask user before changing the password.
					int result = JOptionPane.showConfirmDialog(
							Manager.getFrame(),
							RES.getString("ServerHttpProxyPanel.confirmPasswordChangeMessage"),
							RES.getString("ServerEMailPanel.confirmPasswordChangeTitle"),
							JOptionPane.YES_NO_OPTION);

					// Choosing No keeps the stored password even though the field shows new text.
					if (JOptionPane.YES_OPTION == result)
					{
						httpProxy.setOptProxyPassword(newPassword);
					}
				}
			}
		}

		// Stores a password that is still null, as in a freshly created config, as an empty string
		// instead.
		if (null == httpProxy.getOptProxyPassword())
		{
			httpProxy.setOptProxyPassword("");
		}

		// The FTP config is created and attached the same way; it has no enable flag to clear.
		FtpProxyServerConfig ftpProxy = server.getOptFtpProxyServerConfig();
		if (ftpProxy == null)
		{
			ftpProxy = new FtpProxyServerConfig();
			server.setOptFtpProxyServerConfig(ftpProxy);
		}
		ftpProxy.setOptUsage(ftpProxyValues[jCmbFtpProxy.getSelectedIndex()]);
		ftpProxy.setProxyServerAddress(Utility.checkAndAddBrackets(jTFFtpServer.getText().trim()));
		// Same port rule as HTTP: -1 for a blank or non-numeric field.
		ftpProxy.setProxyServerPort(getPortNumber(jTFFtpPort.getText().trim()));
	}

	/**
	 * Initialize the GUI of this object.
	 * 
	 */
	private void initialize()
	{
		JTextArea desc = new DescriptionTextArea (DESCRIPTION, 2, 20);
		desc.setColumns(60);

		this.setLayout( new GridBagLayout());
		// The description row has zero weight, so all extra space goes to the two proxy panels,
		// which share it equally with weight 1 each.
		this.add( desc, new GridBagConstraints( 0, 0, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets( 0, 12, 0, 5), 0, 0));
		this.add( getHttpProxyPanel(), new GridBagConstraints( 0, 1, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets( 5, 5, 5, 5), 0, 0));
		this.add( getFtpProxyPanel(), new GridBagConstraints( 0, 2, 1, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets( 5, 5, 5, 5), 0, 0));
	}

	/**
	 * Create and return a panel displaying HTTP proxy server settings.
	 * 
	 * @return A panel
	 */
	private JPanel getHttpProxyPanel()
	{
		// Grid rows: 0 usage, 1 address, 2 port, 3 need-auth spanning both columns, 4 user, 5
		// password, 7 Windows-auth box in column 1. Row 6 has no component, and GridBagLayout
		// gives it no height.
		jHttpProxyPanel.add( new JLabel( RES.getString("ServerHttpProxyPanel.label.HttpUsage")),
				new GridBagConstraints( 0, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 0, 0), 0, 0));
		jHttpProxyPanel.add( jCmbHttpProxy, new GridBagConstraints(1, 0, 1, 1,
				0, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 0, 5), 0, 0));
		// Only SELECTED events are handled, so each change runs httpUsageChanged once rather than
		// also for the DESELECTED event of the old item. Selecting the item that is already
		// selected fires no event, which is why setModel calls httpUsageChanged itself.
		jCmbHttpProxy.addItemListener( new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					httpUsageChanged();
				}
			}
		});

		jHttpProxyPanel.add( new JLabel( RES.getString("ServerHttpProxyPanel.label.SvrAddr")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 0, 0), 0, 0));
		jHttpProxyPanel.add( jTFHttpServer, new GridBagConstraints(1, 1, 1, 1,
				1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 0, 5), 0, 0));

		jHttpProxyPanel.add( new JLabel( RES.getString("ServerHttpProxyPanel.label.Port")),
				new GridBagConstraints(0, 2, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 5, 0), 0, 0));
		jHttpProxyPanel.add( jTFHttpPort, new GridBagConstraints(1, 2, 1, 1, 1,
				0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 0, 5), 0, 0));

		jHttpProxyPanel.add( jCbxNeedAuth, new GridBagConstraints(0, 3, 2, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets( 5, 5, 10, 5), 0, 0));
		// Action events come from user clicks, not from setSelected in setHttpModel. Loading a
		// model therefore relies on the explicit handler chain in setModel.
		jCbxNeedAuth.addActionListener( new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				needAuthChanged();
			}
		});

		jHttpProxyPanel.add( new JLabel( RES.getString("ServerHttpProxyPanel.label.UserName")),
				new GridBagConstraints(0, 4, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 0, 0), 0, 0));
		jHttpProxyPanel.add( jTFHttpUserName, new GridBagConstraints(1, 4, 1, 1,
				1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 0, 5), 0, 0));
		jHttpProxyPanel.add( new JLabel( RES.getString("ServerHttpProxyPanel.label.ProxyPassword")),
				new GridBagConstraints(0, 5, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 5, 0), 0, 0));
		jHttpProxyPanel.add( jTFHttpPassword, new GridBagConstraints(1, 5, 1, 1,
				1, 0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 5, 5), 0, 0));

		jHttpProxyPanel.add( jCbxIsWindowsAuthentication, new GridBagConstraints(1, 7, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 5, 5), 0, 0));

		jCbxIsWindowsAuthentication.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				isWindowsAuthChanged();
			}
		});

		JPanel wrapPanel = new JPanel( new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createTitledBorder(RES.getString("ServerHttpProxyPanel.label.HttpSettings")));
		// NORTH keeps the grid at its preferred height at the top of the titled box; the FTP grid
		// is placed in CENTER instead and stretches.
		wrapPanel.add( jHttpProxyPanel, BorderLayout.NORTH);
		return wrapPanel;
	}

	/**
	 * Create and return a panel displaying FTP proxy server settings.
	 * 
	 * @return A panel
	 */
	private JPanel getFtpProxyPanel()
	{
		jFtpProxyPanel.add(	new JLabel(RES.getString("ServerHttpProxyPanel.label.FtpUsage")),
				new GridBagConstraints(0, 0, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		jFtpProxyPanel.add( jCmbFtpProxy, new GridBagConstraints(1, 0, 1, 1, 0,
				0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 5), 0, 0));
		// As with HTTP, only SELECTED events trigger the handler, and setModel calls
		// ftpUsageChanged explicitly after loading.
		jCmbFtpProxy.addItemListener( new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					ftpUsageChanged();
				}
			}
		});

		jFtpProxyPanel.add( new JLabel( RES.getString("ServerHttpProxyPanel.label.SvrAddr")),
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 0, 0), 0, 0));
		jFtpProxyPanel.add( jTFFtpServer, new GridBagConstraints(1, 1, 1, 1, 1,
				0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets( 5, 0, 0, 5), 0, 0));

		jFtpProxyPanel.add(	new JLabel(RES.getString("ServerHttpProxyPanel.label.Port")),
				new GridBagConstraints(0, 2, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets( 5, 5, 5, 0), 0, 0));
		jFtpProxyPanel.add( jTFFtpPort, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets( 5, 0, 5, 5), 0, 0));

		JPanel wrapPanel = new JPanel( new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createTitledBorder(RES.getString("ServerHttpProxyPanel.label.FtpSettings")));
		wrapPanel.add( jFtpProxyPanel, BorderLayout.CENTER);
		return wrapPanel;
	}

	/**
	 * Update UI when HTTP usage combo box is changed.
	 * 
	 */
	private void httpUsageChanged()
	{
		// Custom enables address, port and need-auth; system settings enables only need-auth; not
		// used disables all three. The method always ends with needAuthChanged so the Windows-auth
		// box and credential fields follow.
		Integer usage = httpProxyValues[jCmbHttpProxy.getSelectedIndex()];

		if (ProxyServerConfig.USE_CUSTOM.equals(usage))
		{
			jTFHttpServer.setEnabled(true);
			jTFHttpPort.setEnabled(true);
			jCbxNeedAuth.setEnabled(true);
		}
		else if (ProxyServerConfig.USE_IE_SETTINGS.equals(usage))
		{
			jTFHttpServer.setEnabled(false);
			jTFHttpPort.setEnabled(false);
			jCbxNeedAuth.setEnabled(true);
		}
		else
		{
			jTFHttpServer.setEnabled(false);
			jTFHttpPort.setEnabled(false);
			jCbxNeedAuth.setEnabled(false);
		}

		needAuthChanged();
	}

	/**
	 * Update UI when "need authentication" check box is changed.
	 * 
	 */
	private void needAuthChanged()
	{
		// The Windows-auth box is usable only when need-auth is both enabled and checked. For
		// example, switching to not used disables need-auth and therefore this box, even if the
		// box stays checked.
		jCbxIsWindowsAuthentication.setEnabled(jCbxNeedAuth.isEnabled() && jCbxNeedAuth.isSelected());

		isWindowsAuthChanged();
	}

	/**
	 * Update UI when "windows authentication" check box is changed.
	 * 
	 */
	private void isWindowsAuthChanged()
	{
		// Credential fields are enabled, under custom usage, whenever need-auth is enabled and
		// checked; under system settings, the same but only while Windows-auth is unchecked;
		// otherwise never. A disabled Windows-auth box covers every case where need-auth is off,
		// because needAuthChanged disables the box then.
		Integer usage = httpProxyValues[jCmbHttpProxy.getSelectedIndex()];
		boolean isEnabled;
		if (!jCbxIsWindowsAuthentication.isEnabled())
		{
			isEnabled = false;
		}
		else if (ProxyServerConfig.USE_CUSTOM.equals(usage))
		{
			isEnabled = jCbxNeedAuth.isEnabled() && jCbxNeedAuth.isSelected();
		}
		else if (ProxyServerConfig.USE_IE_SETTINGS.equals(usage))
		{
			// The box is known to be enabled in this branch, so the result reduces to "need-auth
			// on and Windows-auth unchecked".
			isEnabled = jCbxNeedAuth.isEnabled() && jCbxNeedAuth.isSelected() &&
			!(jCbxIsWindowsAuthentication.isEnabled() && jCbxIsWindowsAuthentication.isSelected());
		}
		else
		{
			isEnabled = false;
		}

		jTFHttpUserName.setEnabled(isEnabled);
		jTFHttpPassword.setEnabled(isEnabled);
	}

	/**
	 * Update UI when FTP usage combo box is changed.
	 * 
	 */
	private void ftpUsageChanged()
	{
		// Address and port are editable only for custom FTP usage.
		Integer usage = ftpProxyValues[jCmbFtpProxy.getSelectedIndex()];

		if (FtpProxyServerConfig.USE_CUSTOM.equals(usage))
		{
			jTFFtpServer.setEnabled(true);
			jTFFtpPort.setEnabled(true);
		}
		else
		{
			jTFFtpServer.setEnabled(false);
			jTFFtpPort.setEnabled(false);
		}
	}

	/**
	 * 
	 * @param portString String
	 * @return	The integer port number representedby portString, -1 if not a valid number.
	 * 
	 */
	private int getPortNumber(String portString)
	{
		// Examples: "8080" returns 8080; "" returns -1 with nothing logged; "80a" returns -1 and
		// the exception is logged. Integer.parseInt also accepts a sign, so "-5" returns -5, which
		// the validators reject through their 0–65535 range check.
		try
		{
			return Integer.parseInt(portString);
		}
		catch (NumberFormatException ex)
		{
			if (!StringUtilities.isEmpty(portString))
			{
				LoggerUtilities.logException(ex);
			}
			return -1;
		}
	}

	/**
	 * Set the HTTP proxy UI to haveValues specified by config.
	 * 
	 * @param config ProxyServerConfig
	 */
	private void setHttpModel(ProxyServerConfig config)
	{
		// With no config, the combo is set to the system-settings item and every other field keeps
		// its current content.
		if (null == config)
		{
			jCmbHttpProxy.setSelectedItem(HTTP_USE_SYSTEM);
			return;
		}

		String usageStr;
		// A non-null enable flag overrides the usage code: true maps to custom and false to system
		// settings, so this path can never yield "not used".
		if (config.getOptEnable() != null)
		{
			if (config.getOptEnable())	// Custom is set
			{
				usageStr = HTTP_USE_CUSTOM;
			}
			else
			{
				usageStr = HTTP_USE_SYSTEM;	// Default value is set so use IE settings
			}
		}
		else
		{
			// When no usage is set, the config's default usage decides. Any code other than custom
			// or not used falls back to system settings.
			Integer usage = config.getOptUsage();
			if (null == usage)
			{
				usage = config.getDefUsage();
			}

			if (ProxyServerConfig.USE_CUSTOM.equals(usage))
			{
				usageStr = HTTP_USE_CUSTOM;
			}
			else if (ProxyServerConfig.NOT_USED.equals(usage))
			{
				usageStr = HTTP_NOT_USED;
			}
			else
			{
				usageStr = HTTP_USE_SYSTEM;
			}
		}

		jCmbHttpProxy.setSelectedItem(usageStr);
		jTFHttpServer.setText(Utility.checkAndRemoveBrackets(config.getProxyServerAddress()));

		Integer port = config.getProxyServerPort();
		// Ports outside 0–65535, including the -1 that updateModel stores for a blank field, show
		// as an empty field.
		if (null != port && port >= 0 && port <= 65535)
		{
			jTFHttpPort.setText(port.toString());
		}
		else
		{
			jTFHttpPort.setText(null);
		}

		Boolean needAuth = config.getOptNeedAuthentication();
		if (null == needAuth)
		{
			// A missing explicit flag falls back to the config's default before it is applied to
			// the box.
			needAuth = config.getDefNeedAuthentication();
		}
		jCbxNeedAuth.setSelected(needAuth);
		jTFHttpUserName.setText(config.getOptProxyUserName());

		// A stored password is never shown. Any non-empty value is replaced by an eight-asterisk
		// mask that updateModel recognises as unchanged.
		String password = config.getOptProxyPassword();
		if (!StringUtilities.isEmpty(password))
		{
			jTFHttpPassword.setText("********");
		}
		else
		{
			jTFHttpPassword.setText(null);
		}
		Integer authType = config.getOptProxyAuthenticationType();
		if (null == authType)
		{
			authType = config.getDefProxyAuthenticationType();
		}
		// Only the NTLM type checks the Windows-auth box; BASIC or any other type leaves it
		// unchecked.
		jCbxIsWindowsAuthentication.setSelected(ProxyServerConfig.NTLM.equals(authType));

	}

	/**
	 * Set the FTP proxy UI to have values specified by config.
	 * 
	 * @param config FtpProxyServerConfig
	 */
	private void setFtpModel(FtpProxyServerConfig config)
	{
		if (null == config)
		{
			// With no config, FTP shows "not used" and the address and port fields keep their
			// current text.
			jCmbFtpProxy.setSelectedItem(FTP_NOT_USED);
			return;
		}

		Integer usage = config.getOptUsage();
		if (null == usage)
		{
			usage = config.getDefUsage();
		}

		String usageStr;
		// Any usage other than custom, including one taken from the default, is shown as "not
		// used".
		if (FtpProxyServerConfig.USE_CUSTOM.equals(usage))
		{
			usageStr = FTP_USE_CUSTOM;
		}
		else
		{
			usageStr = FTP_NOT_USED;
		}

		jCmbFtpProxy.setSelectedItem(usageStr);
		jTFFtpServer.setText(Utility.checkAndRemoveBrackets(config.getProxyServerAddress()));

		Integer port = config.getProxyServerPort();
		if (null != port && port >= 0 && port <= 65535)
		{
			jTFFtpPort.setText(port.toString());
		}
		else
		{
			jTFFtpPort.setText(null);
		}
	}

	/**
	 * Is the current HTTP state legal? If fields are left blank, a message
	 * will be popped, and the user will not be allowed to proceed.
	 * 
	 * @return true if legal
	 */
	private boolean isValidHttpState()
	{
		// Checks run in a fixed order and stop at the first failure, which shows an error dialog
		// and moves focus to the offending field. "Not used" passes at once. Address and port are
		// checked only for custom usage, so system settings goes straight to the authentication
		// checks.
		Integer usage = httpProxyValues[jCmbHttpProxy.getSelectedIndex()];

		if (ProxyServerConfig.NOT_USED.equals(usage))	// No proxy is used
		{
			return true;
		}

		if (ProxyServerConfig.USE_CUSTOM.equals(usage))
		{
			String address = jTFHttpServer.getText().trim();
			if (!Utility.isValidIPAddressOrHostName(address, false))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						RES.getString("ServerHttpProxyPanel.error.InvalidHttpSvrAddr"),
						RES.getString("ServerHttpProxyPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFHttpServer.requestFocusInWindow();
				return false;
			}

			// A blank or non-numeric port arrives here as -1 and fails the range test.
			int port = getPortNumber(jTFHttpPort.getText().trim());
			if (port < 0 || port > 65535)
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						RES.getString("ServerHttpProxyPanel.error.InvalidHttpSvrPort"),
						RES.getString("ServerHttpProxyPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFHttpPort.requestFocusInWindow();
				return false;
			}
		}

		// Credentials are required only when need-auth is enabled and checked, except under system
		// settings with Windows-auth checked. That is the same case in which isWindowsAuthChanged
		// disables the credential fields.
		if (jCbxNeedAuth.isEnabled() && jCbxNeedAuth.isSelected() && 
				!(ProxyServerConfig.USE_IE_SETTINGS.equals(usage) && jCbxIsWindowsAuthentication.isSelected()))
		{
			String userName = jTFHttpUserName.getText().trim();
			if (StringUtilities.isEmpty(userName))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						RES.getString("ServerHttpProxyPanel.error.InvalidHttpUser"),
						RES.getString("ServerHttpProxyPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFHttpUserName.requestFocusInWindow();
				return false;
			}
			
			if(userName.contains(":"))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						RES.getString("ServerHttpProxyPanel.error.InvalidHttpUserContainsColon"),
						RES.getString("ServerHttpProxyPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFHttpUserName.requestFocusInWindow();
				return false;
			}
			
			if(jCbxIsWindowsAuthentication.isSelected())
			{
				Pattern pattern = Pattern.compile("^([A-Za-z0-9\\-_]{1}[A-Za-z0-9.\\-_]{0,14})([\\\\]{1})([^\\/\\\\\\[:;|=,+*?<>\\]\"]{1,64})$");
				Matcher matcher = pattern.matcher(userName);
				if(!matcher.find())
				{
					JOptionPane.showMessageDialog(Manager.getFrame(),
							RES.getString("ServerHttpProxyPanel.httpDomainnameError"),
							RES.getString("ServerHttpProxyPanel.title.Error"),
							JOptionPane.ERROR_MESSAGE);
					jTFHttpUserName.requestFocusInWindow();
					return false;
				}
			}
			
			// The eight-asterisk mask counts as non-empty, so an unchanged stored password passes.
			if (StringUtilities.isEmpty(jTFHttpPassword.getText().trim()))
			{
				JOptionPane.showMessageDialog(Manager.getFrame(),
						RES.getString("ServerHttpProxyPanel.error.InvalidHttpPwd"),
						RES.getString("ServerHttpProxyPanel.title.Error"),
						JOptionPane.ERROR_MESSAGE);
				jTFHttpPassword.requestFocusInWindow();
				return false;
			}
		}

		return true;
	}

	/**
	 * Is the current FTP state legal? If fields are left blank, a message
	 * will be popped, and the user will not be allowed to proceed.
	 * 
	 * @return true if legal
	 */
	private boolean isValidFtpState()
	{
		Integer usage = ftpProxyValues[jCmbFtpProxy.getSelectedIndex()];

		// Only custom FTP usage has fields to check; any other usage passes.
		if (!FtpProxyServerConfig.USE_CUSTOM.equals(usage))
		{
			return true;
		}

		String address = jTFFtpServer.getText().trim();
		if (!Utility.isValidIPAddressOrHostName(address, false))
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					RES.getString("ServerHttpProxyPanel.error.InvalidFtpSvrAddr"),
					RES.getString("ServerHttpProxyPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
			jTFFtpServer.requestFocusInWindow();
			return false;
		}

		int port = getPortNumber(jTFFtpPort.getText().trim());
		if (port < 0 || port > 65535)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(),
					RES.getString("ServerHttpProxyPanel.error.InvalidFtpSvrPort"),
					RES.getString("ServerHttpProxyPanel.title.Error"),
					JOptionPane.ERROR_MESSAGE);
			jTFFtpPort.requestFocusInWindow();
			return false;
		}

		return true;
	}

	/**
	 * Set the model (which various UI components get their values from)
	 * 
	 * @param model The server model
	 */
	public void setModel(ServerObject model)
	{
		// The model reference is kept even when its SemServer is null, in which case no control
		// changes.
		this.model = model;
		SemServer server = model.getSemServer();
		if (null != server)
		{
			//Set httpUsage
			setHttpModel(server.getOptProxyServerConfig());
			//Set correct http UI status based on httpUsage, while http config nodes are not loaded or no nodes
			httpUsageChanged();
			// Runs after the HTTP handlers, which never touch FTP controls, so the order between
			// the two groups does not matter.
			setFtpModel(server.getOptFtpProxyServerConfig());
			//Set correct Ftp status based on ftpUsage, while ftp config nodes are not loaded or no nodes
			ftpUsageChanged();
			// Must come after the usage handlers, which re-enable fields; in a read-only panel
			// this re-locks every control.
			setReadOnlyStatus();
		}
	}

	/**
	 * Is the current state legal? If fields are left blank, a message
	 * will be popped, and the user will not be allowed to proceed.
	 * 
	 * @return true if legal
	 */
	public boolean isValidState()
	{
		// HTTP is checked first, and && short-circuits, so at most one error dialog appears per
		// call.
		return isValidHttpState() && isValidFtpState();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getContentSensitiveHelpToken()
	{
		return "sesm_admin_servers_dialog_server_properties_http_proxy_server";
	}

	/**
	 * 
	 * set the status according to read-only state.
	 * 
	 */
	public void setReadOnlyStatus()
	{
		// Only ever disables controls; with readOnly false it leaves the enable state set by the
		// usage handlers untouched.
		if(readOnly)
		{
			jCmbHttpProxy.setEnabled(false);
			jCmbFtpProxy.setEnabled(false);
			jTFHttpServer.setEnabled(false);
			jTFHttpPort.setEnabled(false);
			jTFHttpUserName.setEnabled(false);
			jTFHttpPassword.setEnabled(false);
			jCbxIsWindowsAuthentication.setEnabled(false);
			jCbxNeedAuth.setEnabled(false);
			jTFFtpServer.setEnabled(false);
			jTFFtpPort.setEnabled(false);
		}
	}

}
