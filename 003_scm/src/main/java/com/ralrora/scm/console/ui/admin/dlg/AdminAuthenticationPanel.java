/*
 * Builds the authentication tab of the administrator dialog, where one of three exclusive modes is
 * chosen: a built-in password with an expiry policy, RSA SecurID, or a directory server account.
 * setData loads an AdminObject into the controls and records the loaded mode in
 * previousAuthenticationMode. modifyAdmin later writes the chosen mode and its settings back into
 * the admin's SemAdministrator, and isPasswordValiate compares the new choice with the recorded
 * mode. Item and key listeners call setPwdItemsStatus, directoryAuthChanged and
 * directoryServerChanged so that the enabled state of dependent controls follows the selected
 * mode. Directory server names, RSA support and site permission are read from the configuration
 * tree held by DataobjectManager, mostly for the local site.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.ralrora.scm.common.acl.AuthorizationManager;
import com.ralrora.scm.common.acl.BasicPermission;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.acl.SitePermission;
import com.ralrora.scm.common.configobject.schema.DirectoryAuthentication;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.dlg.SwingWorkerProgressDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DirectoryServersDlg;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.SGridBagConstraints;
import com.ralrora.scm.console.ui.util.SGridBagLayoutPanel;
import com.ralrora.scm.console.ui.util.SearchableComboBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel for choosing how an administrator signs in; it also supplies a fixed help token through
 * ContentSensitiveHelpPage.
 */
public class AdminAuthenticationPanel extends JPanel implements ContentSensitiveHelpPage {
	private static final long serialVersionUID = -7416484721014103003L;

	private JRadioButton	defaultAuthentication		= null;
	private JRadioButton	rsaAuthentication			= null;
	private JRadioButton	directoryAuthentication		= null;

	private JComboBox		directoryServer				= null;
	private JButton			btADServers					= null;
	private JTextField		directoryAccountName		= null;

	private JRadioButton	rbPwdNeverExpires			= null;
	private JRadioButton    rbPwdExpires                = null;
	private JTextField		tfPwdAge    				= null;
	private JLabel			labelPwdNeverExpires		= null;
	private JLabel    		labelPwdExpires 				= null;
	private JLabel			labelPwdDays				= null;
	
	private JButton			testButton					= null;

	/**
	 * Password entry sub-panel, enabled only while default authentication is selected.
	 */
	private ChangePasswordPanel pwdPanel 				= null;
	
	/**
	 * Holds the constructor's isPasswordPanelNeed flag, which is passed on to ChangePasswordPanel.
	 */
	private boolean isAddNewAdmin   					= false;
	/**
	 * Mode found by setData, or DEFAULT if setData never ran or the admin has no method;
	 * isAuthenticationTypeChanged and isDefaultAuthenticationMode compare against it.
	 */
	private Integer previousAuthenticationMode		= SemAdministrator.DEFAULT;
	private boolean adminHasNeverExpiringPassword	= false;
	/**
	 * True only when the never-expires radio and label were built; rbPwdNeverExpires and
	 * labelPwdNeverExpires stay null otherwise, so every use of them checks this flag first.
	 */
	private boolean hasNeverExpiresPanel			= false;
	/**
	 * Result of checkSitePermission; when false, directoryAuthChanged never enables the directory
	 * servers button.
	 */
	private boolean hasSitePermission				= false;

	/**
	 * create the admin authentication panel
	 */
	public AdminAuthenticationPanel() {
		// Defaults to an admin whose password can expire, with the password panel in add-new mode.
		this(false,true);
	}
	
	/**
	 * 
	 * @param adminHasNeverExpiringPwd - if the admin being modified has a never expiring password
	 * @param isPasswordPanelNeed used for add new admin
	 */
	public AdminAuthenticationPanel(boolean adminHasNeverExpiringPwd, boolean isPasswordPanelNeed) {
		adminHasNeverExpiringPassword = adminHasNeverExpiringPwd;
		isAddNewAdmin = isPasswordPanelNeed;
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
        // add components
        add(getInnerPanel(), BorderLayout.NORTH);
        // Computed after the inner panel is built, so it has its final value once construction
        // ends.
        hasSitePermission = checkSitePermission();
	}

	/**
	 * get the utility resource string
	 * @param key resource key
	 * @return the resource string
	 */
	private static String getResourceString(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog", key);
	}

	/**
	 * get the main panel
	 * 
	 * @return the panel
	 */
	private JPanel getInnerPanel() {
		// Read once for the first combo contents; the combo's getAllData override reads the list
		// again on each call.
		Vector<Object> directoryServers = getDirectoryServers();
		SGridBagLayoutPanel panel = new SGridBagLayoutPanel();
		
        pwdPanel = new ChangePasswordPanel(false, isAddNewAdmin);
		
		defaultAuthentication = new JRadioButton(getResourceString("AdminPropertiesAuthenticationPanel.defaultAuthentication"));
		rsaAuthentication = new JRadioButton(getResourceString("AdminPropertiesAuthenticationPanel.rsaAuthentication"));
		directoryAuthentication = new JRadioButton(getResourceString("AdminPropertiesAuthenticationPanel.directoryAuthentication"));  

		defaultAuthentication.setFont(defaultAuthentication.getFont().deriveFont(Font.PLAIN));
		rsaAuthentication.setFont(rsaAuthentication.getFont().deriveFont(Font.PLAIN));
		directoryAuthentication.setFont(directoryAuthentication.getFont().deriveFont(Font.PLAIN));

		directoryAuthentication.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				AdminAuthenticationPanel.this.directoryAuthChanged();
			}
		});

		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(defaultAuthentication);
		bgroup.add(rsaAuthentication);
		bgroup.add(directoryAuthentication);
		// Default authentication starts selected, so a panel that never receives setData still has
		// one mode chosen.
		bgroup.setSelected(defaultAuthentication.getModel(), true);
		
		// indent components below default authentication, instead of radio button
		Insets i = new Insets(0, 20, 0, 0);
		
		DescriptionTextArea defalutAuthLabel = new DescriptionTextArea(getResourceString("AdminPropertiesAuthenticationPanel.defaultAuthenticationDescription"));
		DescriptionTextArea rsaAuthLabel = new DescriptionTextArea(getResourceString("AdminPropertiesAuthenticationPanel.rsaAuthenticationDescription"));
		DescriptionTextArea directoryAuthLabel = new DescriptionTextArea(getResourceString("AdminPropertiesAuthenticationPanel.directoryAuthenticationDescription"));

		panel.addComponent(defaultAuthentication);
		
		panel.addComponentEx(defalutAuthLabel,  i,0, GridBagConstraints.WEST,0 );
	
		rbPwdExpires = new JRadioButton();
		// Only the expiring option is in bgPwd at this point; createNeverExpiresPanel adds its
		// radio to the same group so the two options exclude each other.
		rbPwdExpires.setFont(defaultAuthentication.getFont().deriveFont(Font.PLAIN));
		labelPwdExpires = new JLabel(getResourceString("AdminPropertiesAuthenticationPanel.PasswordWillExpireIn"));
		labelPwdDays = new JLabel(getResourceString("AdminPropertiesAuthenticationPanel.Days"));
		ButtonGroup bgPwd = new ButtonGroup();
		bgPwd.add(rbPwdExpires);

		rbPwdExpires.setSelected(true);


		tfPwdAge = new JTextField();
		// The day count field uses NumberPlainDocument, created with the arguments 0, 9999 and
		// true.
		NumberPlainDocument doc = new NumberPlainDocument(0L, 9999L, true);
		tfPwdAge.setDocument(doc);

		// Keeps the preferred height but narrows the field to 35 pixels, room for a few digits.
		tfPwdAge.setPreferredSize(new Dimension(35, (int) tfPwdAge.getPreferredSize().getHeight()));

		// Three cases: the domain allows never-expiring passwords, so the option is shown and
		// selectable; or the domain forbids them but this admin already has one, so the option is
		// shown, preselected and locked so it can be kept but not newly chosen; otherwise the
		// option is not built and the expiring radio is hidden, leaving expiry as the only policy.
		if (AdminHandler.isNeverExpiringPwdAllowedForCurrentDomain()) {
			hasNeverExpiresPanel = true;
			rbPwdExpires.setVisible(true);
			panel.addComponent(createNeverExpiresPanel(bgPwd), new Insets(0, 30, 0, 0));
		} else if ( adminHasNeverExpiringPassword ) {
			hasNeverExpiresPanel = true;
			rbPwdExpires.setVisible(true);
			panel.addComponent(createNeverExpiresPanel(bgPwd), new Insets(0, 30, 0, 0));
			rbPwdNeverExpires.setSelected(true);
			rbPwdNeverExpires.setEnabled(false);
			// The day field still gets the default age so it is filled if the user switches to the
			// expiring option.
			tfPwdAge.setText(String.valueOf(AdminStateObject.getDefaultPasswordAgeDays()));
		} else {
			rbPwdExpires.setSelected(true);
			rbPwdExpires.setVisible(false);
			// rbPwdNeverExpires is still null here; the helper checks each field for null before
			// hiding it.
			setNeverExpirePanelVisable(false);
		}
		
		panel.addComponent(createExpiresPanel(), new Insets(0, 30, 0, 0));
		
		// Fires on both selection and deselection of default authentication, so leaving the mode
		// disables the password controls and returning to it enables them.
		defaultAuthentication.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				AdminAuthenticationPanel.this.setPwdItemsStatus();
			}
		});

		rbPwdExpires.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				AdminAuthenticationPanel.this.setPwdItemsStatus();
			}
		});
		
		Insets j = new Insets(0, 20, 0, 0);
		panel.addComponentEx(pwdPanel, j ,1, GridBagConstraints.NORTH,0 );

		panel.addComponent(rsaAuthentication);
		panel.addComponentEx(rsaAuthLabel, j,0, GridBagConstraints.WEST,0 );
		panel.addEmptyRow();
		panel.addComponent(directoryAuthentication);
		
		SGridBagLayoutPanel ldapParameterPanel = new SGridBagLayoutPanel();
		ldapParameterPanel.addComponent(directoryAuthLabel);
		
 		// The anonymous subclass makes the searchable combo reload its full list from the
 		// configuration rather than keep the first snapshot.
 		directoryServer = new SearchableComboBox(directoryServers) {
			private static final long serialVersionUID = 1L;
			@Override
			protected Vector<Object> getAllData() {
				return getDirectoryServers();
			}
		};
		directoryServer.setPreferredSize(new Dimension(200,20));
		directoryServer.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				AdminAuthenticationPanel.this.directoryServerChanged();
			}
		});
		directoryServer.setRenderer(new ToolTipComboBoxRenderer()); 

		directoryAccountName = new JTextField();
		directoryAccountName.setPreferredSize(new Dimension(200,20));
		// Each key release rechecks whether the test button may be enabled, since it needs a
		// non-empty account name outside AjaxSwing.
		directoryAccountName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				AdminAuthenticationPanel.this.directoryServerChanged();
			}
		});

		ldapParameterPanel.addLabelAndComponent(getResourceString("AdminPropertiesAuthenticationPanel.DirectoryServer"), directoryServer);
		btADServers = new JButton(getResourceString("AdminAuthenticationPanel.DirectoryServers"));
		btADServers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editADServers();
			}
		});
		// Initial state; directoryAuthChanged changes it later whenever hasSitePermission is true.
		btADServers.setEnabled(hasSitePermission);
		ldapParameterPanel.addHorizontalComponentInPrevRow(btADServers);
		ldapParameterPanel.addLabelAndComponent(getResourceString("AdminPropertiesAuthenticationPanel.AccountName"), directoryAccountName);
		testButton = new JButton(getResourceString("AdminPropertiesAuthenticationPanel.TestAccount"));
		ldapParameterPanel.addHorizontalComponentInPrevRow(testButton);
		testButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// A blank or unknown server or account name shows an error dialog in isValidate
				// and no test is started.
				if( !isValidate() ) {
					return;
				}
				
				SwingWorkerProgressDialog dlg = new SwingWorkerProgressDialog(
					getResourceString("AdminPropertiesAuthenticationPanel.TestAccount"), 
					getResourceString("AdminPropertiesAuthenticationPanel.DirectoryAccountTest")) {
						
					// Shared between run, which sets it from the directory lookup, and doFinished,
					// which reads it to choose the success or failure message.
					boolean isOK = false;
					
					@Override
					public void run(ActionEvent e) {
						// The button stays disabled while the lookup runs; both doFinished and
						// doCancelled enable it again, so a cancelled test does not leave it dead.
						testButton.setEnabled(false);
						isOK = isADUserExists();
					}
					@Override
					public void doCancelled() {
						testButton.setEnabled(true);
						ConsoleLogger.log("Directory authentication process has been canceled." );
					}
					@Override
					public void doFinished() {
						testButton.setEnabled(true);
						if ( isOK ) {
							JOptionPane.showMessageDialog(Manager.getFrame(), 
							getResourceString("AdminPropertiesAuthenticationPanel.DirectoryAccountTestPass"),getResourceString("AdminPropertiesAuthenticationPanel.TestAccount"),JOptionPane.INFORMATION_MESSAGE,null);
						}
						else {

							JOptionPane.showMessageDialog(Manager.getFrame(),
							getResourceString("AdminPropertiesAuthenticationPanel.DirectoryAccountNotExist"),getResourceString("AdminPropertiesAuthenticationPanel.TestFailed"),JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				dlg.start();
			}
		});
		
		// indent directory authentication panel
		panel.addComponentEx(ldapParameterPanel,i,1,GridBagConstraints.WEST,0);

		// When no server of any site reports SecurID, the RSA option and its description are
		// greyed out.
		boolean rsaSupported = isRSASupported();
		rsaAuthentication.setEnabled(rsaSupported);
		rsaAuthLabel.setEnabled(rsaSupported);

		return panel;
	}
	

	/**
	 * Shows or hides both expiry radios and the never-expires label; any of them may still be
	 * null, as in the branch where the never-expires panel is not built.
	 */
	private void setNeverExpirePanelVisable(boolean flag) {

		if ( rbPwdExpires != null ) {
			rbPwdExpires.setVisible(flag);
		}

		if ( rbPwdNeverExpires != null ) {
			rbPwdNeverExpires.setVisible(flag);
		}
		
		if ( labelPwdNeverExpires != null ) {
			labelPwdNeverExpires.setVisible(flag);
		}
	}

	/**
	 * Refills the combo with every configured server name containing name, ignoring case; null
	 * keeps all of them. For example, name "corp" keeps "Corp-DC1" but drops the leading "" entry,
	 * because "".indexOf("corp") is -1, while null keeps "" as well.
	 */
	private void updateDirectoryServerComb(String name) {

		DefaultComboBoxModel model = (DefaultComboBoxModel)directoryServer.getModel();
		

		model.removeAllElements();
		for (Object anObject :  getDirectoryServers()) {
			if ( null == name || anObject.toString().toLowerCase().indexOf(name.toLowerCase()) > -1) {
				 model.addElement(anObject);
			}
		}
	}
	
	/**
	 * Opens the directory server editor for the server the console is logged in to, and refreshes
	 * the combo when the dialog reports OK.
	 */
	public void editADServers() {
		
		ServerObject server = getServerFromLoalSite();
		
		// The lookup has already shown an error dialog when it returns null, so nothing more is
		// done here.
		if ( null == server ) {
			return;
		}
    	AuthorizationManager manager = AuthorizationManager.getInstance();
    	PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
		// Without full access to the server's site, the dialog opens read only.
		boolean readOnly = !manager.checkPermission(context, new SitePermission(
					server.getSemServer(), BasicPermission.AccessAction.FULL_ACCESS));
    	
    	DirectoryServersDlg dlg = new DirectoryServersDlg(server,readOnly,false);
    	if ( dlg.isOk() ) { 
    		// null restores the full list, including the leading blank entry, after servers were
    		// added, removed or renamed.
    		updateDirectoryServerComb(null);
    	}
	}
	
	/**
	 * Finds the server matching the login's server GUID; a ConsoleException is printed, reported
	 * in an error dialog, and null is returned.
	 */
	private ServerObject getServerFromLoalSite() {
		// Should get the local server
		ServerObject server = null;
		try {
			String serverGUID = DataobjectManager.getInstance().getLoginInformation().getServerGUID();
			server = ServerHandler.getSBServerByGUID(serverGUID);
		} catch (ConsoleException e) {
			e.printStackTrace();
			UIUtilities.showErrorDialog(getResourceString("AdminAuthenticationPanel.errorLoadingServer"));
		}
		return server;
	}
	
	/**
	 * Set the password items' status according to the UI
	 */
	private void setPwdItemsStatus() {
		// With default authentication every password control is enabled, but the day field is
		// enabled and editable only while the expiring radio is selected; with any other mode all
		// of them, including pwdPanel, are disabled.
		if (defaultAuthentication.isSelected()) {
			if ( hasNeverExpiresPanel ) {
				rbPwdNeverExpires.setEnabled(true);
				labelPwdNeverExpires.setEnabled(true);
			}
			rbPwdExpires.setEnabled(true);
			labelPwdExpires.setEnabled(true);
			labelPwdDays.setEnabled(true);
			tfPwdAge.setEnabled(rbPwdExpires.isSelected());
			tfPwdAge.setEditable(rbPwdExpires.isSelected());
			pwdPanel.enableAllItems(true);
		} else {
			if ( hasNeverExpiresPanel ) {
				rbPwdNeverExpires.setEnabled(false);
				labelPwdNeverExpires.setEnabled(false);
			}
			rbPwdExpires.setEnabled(false);
			tfPwdAge.setEnabled(false);
			labelPwdExpires.setEnabled(false);
			labelPwdDays.setEnabled(false);
			pwdPanel.enableAllItems(false);
		}
		
		// A blank day field is filled with the default age so that modifyAdmin and later displays
		// always have a number to work with.
		if ( tfPwdAge.getText() == null || tfPwdAge.getText().trim().length() == 0 ) {
			tfPwdAge.setText(String.valueOf(AdminStateObject.getDefaultPasswordAgeDays()));
		}
	}

	/**
	 * construct and return the password never exiring panel
	 * 
	 * @param bgPwdExpiringOptions
	 * @return JPanel 
	 */
	private JPanel createNeverExpiresPanel(ButtonGroup bgPwdExpiringOptions) {
		
		JPanel panel = new JPanel();
		GridBagLayout bag = new GridBagLayout();
		panel.setLayout(bag);
		SGridBagConstraints constraints = new SGridBagConstraints();
		
		// Assigned here rather than in getInnerPanel, so this field exists only when this method
		// has run.
		rbPwdNeverExpires = new JRadioButton();
		rbPwdNeverExpires.setFont(defaultAuthentication.getFont().deriveFont(Font.PLAIN));
		bgPwdExpiringOptions.add(rbPwdNeverExpires);
		rbPwdNeverExpires.setSelected(false);
		// Switching between never-expires and expires changes whether the day field is editable.
		rbPwdNeverExpires.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				AdminAuthenticationPanel.this.setPwdItemsStatus();
			}
		});

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(2, 2, 2, 0);

		bag.setConstraints(rbPwdNeverExpires, constraints);
		panel.add(rbPwdNeverExpires);

       labelPwdNeverExpires = new JLabel(getResourceString("AdminPropertiesAuthenticationPanel.PasswordNeverExpires"));
		
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(2, 0, 2, 2);

		bag.setConstraints(labelPwdNeverExpires, constraints);
		panel.add(labelPwdNeverExpires);
		
		return panel;
	}

	/**
	 * construct and reutrn the password expiring in nn days panel
	 * 
	 * @return JPanel
	 */
	private JPanel createExpiresPanel() {
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		// Row layout: the expiring radio in column 0, then a nested panel holding the label, day
		// field and "days" label in column 1.
		panel.add(rbPwdExpires, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, 
				new Insets(2, 2, 2, 0), 0, 0));
		
		JPanel panel2 = new JPanel();
		panel2.setLayout(new GridBagLayout());
		
		panel2.add(labelPwdExpires, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, 
				new Insets(2, 0, 2, 0),0,0));
		
		panel2.add(tfPwdAge, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(2, 0, 2, 2), 0, 0));
		
		panel2.add(labelPwdDays, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				new Insets(2, 0, 2, 2), 0, 0));
		
		panel.add(panel2, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
				new Insets(2, 0, 2, 2), 0, 0));
		
		return panel;
		
	}

	/**
	 * check if any site server has RSA SecurID support
	 * 
	 * @return true if a server supports SecurID
	 */
	private boolean isRSASupported() {
		try {
			DataobjectManager data = DataobjectManager.getInstance();
			SemConfigRoot configRoot = data.getSemConfigRoot();
			SemSiteArray siteArray = configRoot.getSemSiteArray();
			// Returns true on the first server of any site whose optional SecurID flag is true; a
			// missing flag counts as false.
			for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
				ObjReference objReference = siteArray.getObjReference(i);
				SemSite semSite = (SemSite) data.getObjectByGUID(
						"SemSite", objReference.getTargetId());
				ServerArray serverArray = semSite.getServerArray();
				for (int j = 0; j < serverArray.getSemServerCount(); j++) {
					SemServer server = serverArray.getSemServer(j);
					if (server.getOptHasSecurId() != null &&
							server.getOptHasSecurId().booleanValue()) {
						return true;
					}
				}
			}
			return false;
		} catch (ConsoleException e) {
			e.printStackTrace();
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.help.ContentSensitiveHelpPage#getContentSensitiveHelpToken()
	 */
	public String getContentSensitiveHelpToken() {
		// Fixed token that the help system uses to open the page for this tab.
		return "sesm_admin_admin_dialog_properties_authentication";
	}

	@SuppressWarnings("boxing")
	private Vector<Object> getDirectoryServers() {
		Vector<Object> retVector = new Vector<Object>();
		// The leading empty entry lets the combo show no server, and isNeedEnableTestButton keeps
		// the test button off while it is selected.
		retVector.add("");
		try {
			SemSite site = getLocalSite();
			ServerArray serverArray = site.getServerArray();
			// Collects directory server names from every server of the local site, in array order;
			// a name listed by two servers appears twice, and servers without directory
			// integration add nothing.
			for (int i = 0; i < serverArray.getSemServerCount(); i++) {
				SemServer server = serverArray.getSemServer(i);
				DirectoryServerIntegration directoryServers = server.getOptDirectoryServerIntegration();
				if (directoryServers != null) {
					for (int j = 0; j < directoryServers.getDirectoryServerCount(); j++) {
						DirectoryServer x = directoryServers.getDirectoryServer(j);
						retVector.add(x.getName());
					}
				}
			}
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		return retVector;
	}

	/**
	 * Scans all configured sites and keeps the last one Manager reports as local, or returns null
	 * when none matches.
	 */
	private SemSite getLocalSite() throws ConsoleException {
		SemSite retValue = null;
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot configRoot = data.getSemConfigRoot();
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
			ObjReference objReference = siteArray.getObjReference(i);
			SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", objReference.getTargetId());
			if (Manager.isLocalSite(semSite.getId()))
				retValue = semSite;
		}
		return retValue;
	}
	
    /**
     * Shows the panel alone in a frame that exits the JVM when closed.
     */
    public static void main(String[] args) {
		JFrame f=new JFrame("sds");
		f.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		f.getContentPane().add(new AdminAuthenticationPanel());
		f.pack();
		f.setVisible(true);
    } 

	/**
	 * modify the admin with given parameter
	 * 
	 * @param admin with passord
	 */
	public void modifyAdmin(AdminObject admin) {
    	// The button group keeps exactly one mode selected, so only one of the three branches
    	// below runs.
    	SemAdministrator semAdmin = admin.getSemAdmin();
		if (defaultAuthentication.isSelected()) {
			semAdmin.setOptAuthenticationMethod(SemAdministrator.DEFAULT);
			// A never-expiring choice replaces the age; otherwise the typed day count is stored.
			if ( hasNeverExpiresPanel && rbPwdNeverExpires.isSelected() ) {
				admin.setNeverExpiringPwd();
			} else {
				try {
					Integer age = Integer.parseInt(tfPwdAge.getText());
					semAdmin.setOptPasswordAge(age);
				} catch (Exception e) {
					ConsoleLogger.log(e);
					//when the PasswordAge text field is empty or invalid, the default value
					//AdminStateObject.getDefaultPasswordAgeDays is used as the password age.
					semAdmin.setOptPasswordAge(AdminStateObject.getDefaultPasswordAgeDays());
				}

			}

			// Default mode also copies the entered password and removes any directory binding left
			// from an earlier mode.
			pwdPanel.setAdminPwd(admin); 
			semAdmin.setOptDirectoryAuthentication(null);
		}
		if (rsaAuthentication.isSelected()) {
			// SecurID only changes the method; the stored password age and directory settings are
			// left as they were.
			semAdmin.setOptAuthenticationMethod(SemAdministrator.SECURID);
		}
		if (directoryAuthentication.isSelected()) {
			semAdmin.setOptAuthenticationMethod(SemAdministrator.DIRECTORY);
			// A fresh DirectoryAuthentication is built from the current combo selection and
			// account name and replaces any previous one.
			DirectoryAuthentication directoryAuthentication = new DirectoryAuthentication();
			directoryAuthentication.setOptServer((String)directoryServer.getSelectedItem());
			directoryAuthentication.setOptAccountName(directoryAccountName.getText());
			semAdmin.setOptDirectoryAuthentication(directoryAuthentication);
		}
    }

    /**
	 * 
	 * @param admin 
	 */
	public void setData(AdminObject admin) {
        SemAdministrator semAdmin = admin.getSemAdmin();
        
        // A SecurID flag, with the default value used when the optional one is unset, chooses RSA
        // or default first; the explicit method checked below then overrides that choice.
        Boolean useSecurId = semAdmin.getOptUseSecurId();
        if ( useSecurId == null ) {
        	useSecurId = semAdmin.getDefUseSecurId();
        }
        if ( useSecurId != null && useSecurId.booleanValue() )
			{
        	rsaAuthentication.setSelected(true);
        	previousAuthenticationMode = SemAdministrator.SECURID;
			}
		else {
        	defaultAuthentication.setSelected(true);
		}
		
		if (SemAdministrator.DEFAULT.equals(semAdmin.getOptAuthenticationMethod())) {
			defaultAuthentication.setSelected(true);
			pwdPanel.enableCurrentPassword(true);
			// Never-expiring is shown only when the panel exists; the day field still gets the
			// default age for a later switch to expiring.
			if ( admin.hasNeverExpiringPwd() && hasNeverExpiresPanel) {
				rbPwdNeverExpires.setSelected(true);
				rbPwdExpires.setSelected(false);
				tfPwdAge.setText(String.valueOf(AdminStateObject.getDefaultPasswordAgeDays()));
			} else {
				if (hasNeverExpiresPanel) rbPwdNeverExpires.setSelected(false);
				rbPwdExpires.setSelected(true);
				tfPwdAge.setText(String.valueOf(admin.getPasswordAge()));
			}
			previousAuthenticationMode = SemAdministrator.DEFAULT;
		}
		if (SemAdministrator.SECURID.equals(semAdmin.getOptAuthenticationMethod())) {
			rsaAuthentication.setSelected(true);
			previousAuthenticationMode = SemAdministrator.SECURID;
		}
		if (SemAdministrator.DIRECTORY.equals(semAdmin.getOptAuthenticationMethod())) {
			directoryAuthentication.setSelected(true);
			previousAuthenticationMode = SemAdministrator.DIRECTORY;
		}
		
		// Directory details are loaded even when another mode is active, so switching to directory
		// mode shows the saved account.
		DirectoryAuthentication directoryAuthentication = semAdmin.getOptDirectoryAuthentication();
		if (directoryAuthentication != null) {
			String accountName = directoryAuthentication.getOptAccountName();
			if (accountName!=null) {
	    		directoryAccountName.setText(accountName);
			}
			String server = directoryAuthentication.getOptServer();
			if (server!=null) {
				directoryServer.setSelectedItem(server);
			}
		}
		
		// setSelected fires no ItemEvent when a radio is already selected, so enabled states are
		// refreshed here directly instead of relying on the listeners.
		directoryAuthChanged();
		setPwdItemsStatus();
        // Passes the admin name to the password panel for its new-password label.
        pwdPanel.updateNewPwdlabel(semAdmin.getName());
	}
	
	private void directoryAuthChanged() {
		// Directory controls are active only when the directory option is both enabled and
		// selected.
		boolean enable = directoryAuthentication.isEnabled()
			&& directoryAuthentication.isSelected();
		directoryServer.setEnabled(enable);
		directoryAccountName.setEnabled(enable);
		testButton.setEnabled(isNeedEnableTestButton());
		if ( hasSitePermission) {
				btADServers.setEnabled(enable);
		}
	}
	
	/**
	 * Runs on combo selection changes and on account name key releases.
	 */
	private void directoryServerChanged() {
		
		testButton.setEnabled(isNeedEnableTestButton());
		return;
	}
	
	/**
	 * check if the password inputed by user is valid
	 * 
	 * @param admin used to set the new adminstrator's passord
	 * @return boolean
	 */
	public boolean isPasswordValiate(AdminObject admin) {
		
		// In default mode the password panel validates the entry, told whether the admin was
		// already using default authentication.
		if ( defaultAuthentication.isSelected() ) {
			return pwdPanel.isPasswordValide(admin, isDefaultAuthenticationMode(), false);
		} else {
			// When leaving default for another mode, or switching between the other modes, the
			// current admin's password must be confirmed; cancelling that dialog rejects the
			// change. Keeping the same mode needs no check.
			if ( isAuthenticationTypeChanged() ) {
				VerifyCurrentAdminPWDDlg verifyDlg = new VerifyCurrentAdminPWDDlg(
						Manager.getFrame(),
						getResourceString("VerifyCurrentAdminPWDDlg.title"));
				if ( !verifyDlg.isOk() ) {
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean  isValidate() {
		
		// Only directory mode has rules here: both fields must be filled, and the server must
		// still be configured. The blank combo entry is caught by the first check, not the lookup.
		if ( directoryAuthentication.isSelected() ) {
			
			String adServer = (String)directoryServer.getSelectedItem();
			String adUser = directoryAccountName.getText();
			
			if ( adServer == null || adServer.trim().length() == 0 ||
				 adUser == null || adUser.trim().length() == 0 ) {
				 
				JOptionPane.showMessageDialog(Manager.getFrame(),
					getResourceString("AdminPropertiesAuthenticationPanel.requiredInfo"),
					getResourceString("AdminPropertiesAuthenticationPanel.InvalidInput"),
					JOptionPane.ERROR_MESSAGE);
				
				// Focus hint: the account name text is selected so the user can retype it.
				directoryAccountName.selectAll();
				return false;
			}
			
			if (!isADServerExist(adServer)) {
				String msg = MessageFormat.format(getResourceString("AdminPropertiesAuthenticationPanel.ADServer.notExit"), adServer); 
				String title = getResourceString("AdminPropertiesAuthenticationPanel.InvalidInput");
				
				JOptionPane.showMessageDialog(Manager.getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
				
				directoryAccountName.selectAll();
				return false;
			}
		
		}
		
		return true;
		
	}
	
	private boolean isADServerExist(String adServer) {
		// Reads the configuration again, so a server removed since the combo was filled fails; the
		// match is exact and case-sensitive.
		return getDirectoryServers().contains(adServer);
	}
	
	private boolean isADUserExists() {
		String adServer = (String)directoryServer.getSelectedItem();
		String adUser = directoryAccountName.getText();
		
		// Called from the progress dialog's worker, so the directory lookup happens off the event
		// thread.
		return GUIManager.authenticateADUser(adUser, adServer);
	}
	
	private boolean isNeedEnableTestButton() {
		
		// Outside AjaxSwing both a server and an account name are required; under AjaxSwing only a
		// selected server is needed, since key events may not arrive per keystroke. The null
		// checks cover calls made before the fields are assigned.
		if ( !AjaxSwingManager.isAjaxSwingRunning() ) {
			if ( directoryServer == null || directoryAccountName == null ) return false;
		
			boolean isSelectEnabled = directoryServer.isEnabled() && directoryAccountName.isEditable();
			String adServer = (String)directoryServer.getSelectedItem();
			String adUser = directoryAccountName.getText();
			return isSelectEnabled && !StringUtilities.isEmpty(adServer) && !StringUtilities.isEmpty(adUser);
		} else {
			if (directoryServer == null) return false;
			
			boolean isSelectEnabled = directoryServer.isEnabled() && directoryAccountName.isEditable();
			String adServer = (String)directoryServer.getSelectedItem();
			return isSelectEnabled && !StringUtilities.isEmpty(adServer);
		}
	}
	
	private boolean isDefaultAuthenticationMode() {
		// True only when the admin was loaded with default authentication, or setData was never
		// called.
		return SemAdministrator.DEFAULT.equals(previousAuthenticationMode);
	}
	
	private boolean isAuthenticationTypeChanged() {
		// Returns false only when the selected radio matches the mode recorded by setData; for
		// example, loaded DEFAULT with RSA now selected gives true.
		if ( defaultAuthentication.isSelected() &&  
			SemAdministrator.DEFAULT.equals(previousAuthenticationMode) ) {
			return false;
		}
		if ( rsaAuthentication.isSelected() &&  
			SemAdministrator.SECURID.equals(previousAuthenticationMode) ) {
			return false;
		}
		if ( directoryAuthentication.isSelected() &&  
			SemAdministrator.DIRECTORY.equals(previousAuthenticationMode) ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Full access to the local site decides whether directory servers can be edited; any
	 * ConsoleException leaves it false.
	 */
	private boolean checkSitePermission() {
		boolean hasSitePermission = false;
		try {
			PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();
			hasSitePermission = AuthorizationManager.getInstance()
										.checkPermission(context, 
														new SitePermission(getLocalSite(),
																BasicPermission.AccessAction.FULL_ACCESS));
			
		} catch (ConsoleException e) {
			e.printStackTrace();
		}
		return hasSitePermission;
	}
	
}
