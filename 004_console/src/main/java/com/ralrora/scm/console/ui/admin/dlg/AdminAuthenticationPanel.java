/*
 * Swing form for choosing how an administrator signs in: built-in password (optionally with VIP),
 * RSA SecurID, a directory server account, or a smart-card certificate. The constructor first
 * scans every site's servers to learn whether RSA and VIP are offered, then builds the form, then
 * checks full-access permission on the local site. setData copies an AdminObject into the controls
 * and records the mode it started in, and modifyAdmin writes the current selection back into its
 * SemAdministrator. Validation is kept apart from modifyAdmin: isValidate, validateSmartCardCert
 * and isPasswordValidated show error or prompt dialogs and return false, while modifyAdmin writes
 * whatever the controls hold. Item listeners keep dependent fields enabled in step with the radio
 * buttons through setPwdItemsStatus and directoryAuthChanged.
 */
package com.ralrora.scm.console.ui.admin.dlg;

import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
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
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.util.CertificateUtil;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.ServerHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminStateObject;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.ui.SmartCardStatusPanel;
import com.ralrora.scm.console.ui.dlg.SwingWorkerProgressDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DirectoryServersDlg;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.SGridBagConstraints;
import com.ralrora.scm.console.ui.util.SGridBagLayoutPanel;
import com.ralrora.scm.console.ui.util.SearchableComboBox;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.ToolTipComboBoxRenderer;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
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
import java.io.File;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Optional;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Also implements ContentSensitiveHelpPage, which supplies the help token for this form.
 */
public class AdminAuthenticationPanel extends JPanel implements
		ContentSensitiveHelpPage {

	private static final long serialVersionUID = -7416484721014103003L;

	/**
	 * The four authentication radio buttons share one ButtonGroup built in getInnerPanel, so at
	 * most one is selected; the built-in password option starts selected.
	 */
	private JRadioButton defaultAuthentication = null;

	private JRadioButton rsaAuthentication = null;

	private JRadioButton directoryAuthentication = null;

	private JRadioButton smartCardAuthentication = null;

	/**
	 * Its model starts with an empty string, followed by the directory server names configured on
	 * the local site's servers (see getDirectoryServers).
	 */
	private JComboBox<String> directoryServer = null;

	/**
	 * Opens the directory server editor; directoryAuthChanged only changes its enabled state when
	 * hasSitePermission is true.
	 */
	private JButton btADServers = null;

	private JTextField directoryAccountName = null;

	private JCheckBox enableVip = null;

	/**
	 * Created only by createNeverExpiresPanel, so it stays null when the never-expire choice is
	 * not offered; code that touches it is guarded by hasNeverExpiresPanel or a null check.
	 */
	private JRadioButton rbPwdNeverExpires = null;

	private JRadioButton rbPwdExpires = null;

	/**
	 * Password age in days; its document limits input to numbers from 0 to 9999, and
	 * setPwdItemsStatus refills it with the default age whenever it is blank.
	 */
	private JTextField tfPwdAge = null;

	private JLabel labelPwdNeverExpires = null;

	private JLabel labelPwdExpires = null;

	private JLabel labelPwdDays = null;

	private JButton testButton = null;

	private ChangePasswordPanel pwdPanel = null;

	/**
	 * Set by getSupportedAuthMethods before the form is built; true if any server on any site
	 * reports SecurID, and it controls whether the RSA option is enabled.
	 */
	private boolean isRsaSupported = false;

	/**
	 * True if any server reports VIP authentication; setPwdItemsStatus only enables the VIP check
	 * box when this is set.
	 */
	private boolean isVipSupported = false;

	/**
	 * Shows a display name for the chosen certificate, while jtfFileString keeps the absolute path
	 * that is actually loaded; the two can differ.
	 */
	private JTextField jtfFile = new JTextField(20);

	/**
	 * Absolute path of the chosen certificate file, set by getCertFile or the FileOpener hook and
	 * read by modifyAdmin, getCertificatePem and validateSmartCardCert.
	 */
	String jtfFileString = "";

	private JButton jbFileBrowse = new JButton(UIText.get(257));

	/**
	 * Dialog from the most recent verification prompt in isPasswordValidated; null until a prompt
	 * has been shown.
	 */
	private VerifyCurrentAdminPWDDlg verifyCurrentAdminPWDDlg = null;

	public VerifyCurrentAdminPWDDlg getVerifyCurrentAdminPWDDlg() {
		return verifyCurrentAdminPWDDlg;
	}

	public ChangePasswordPanel getPwdPanel() {
		return pwdPanel;
	}

	public void setPwdPanel(ChangePasswordPanel pwdPanel) {
		this.pwdPanel = pwdPanel;
	}

	/**
	 * Comes from the constructor's isPasswordPanelNeed argument; it is passed to
	 * ChangePasswordPanel and lets isPasswordValidated and isAuthenticationTypeChanged skip
	 * verification for a new admin.
	 */
	private boolean isAddNewAdmin = false;

	/**
	 * Mode the admin had when setData ran, compared with the current selection to decide whether
	 * the mode changed. It stays DEFAULT if setData is never called, and setData also sets DEFAULT
	 * for an admin loaded with VIP.
	 */
	private Integer previousAuthenticationMode = SemAdministrator.DEFAULT;

	/**
	 * VIP state loaded by setData; isPasswordValidated asks for the current password when the
	 * check box no longer matches it.
	 */
	private boolean previousVipMode = false;

	private boolean adminHasNeverExpiringPassword = false;

	/**
	 * True once createNeverExpiresPanel has run, which means rbPwdNeverExpires and
	 * labelPwdNeverExpires exist.
	 */
	private boolean hasNeverExpiresPanel = false;

	/**
	 * Full-access permission on the local site, worked out at the end of the constructor.
	 */
	private boolean hasSitePermission = false;

	private SmartCardStatusPanel smartCardStatusPanel = new SmartCardStatusPanel();

	/**
	 * Default constructor.
	 */
	public AdminAuthenticationPanel() {
		// Defaults to an admin without a never-expiring password and with the password panel set
		// up for a new admin.
		this(false, true);
	}

	public AdminAuthenticationPanel(boolean adminHasNeverExpiringPwd,
			boolean isPasswordPanelNeed) {
		super();

		// Must run before getInnerPanel, which reads isRsaSupported to enable or disable the RSA
		// option.
		getSupportedAuthMethods();
		// Both flags are set before getInnerPanel runs, because it passes isAddNewAdmin to
		// ChangePasswordPanel and uses adminHasNeverExpiringPassword to decide whether to build
		// the never-expire controls.
		adminHasNeverExpiringPassword = adminHasNeverExpiringPwd;
		isAddNewAdmin = isPasswordPanelNeed;

		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		this.setLayout(new BorderLayout());
		// Placing the form at NORTH keeps it at the top at its preferred height when the dialog is
		// taller.
		this.add(getInnerPanel(), BorderLayout.NORTH);

		hasSitePermission = checkSitePermission();
	}

	/**
	 * Gets the localized resource string for this UI.
	 * 
	 * @param key
	 *            key to look up in the resource bundle
	 * @return localized text
	 */
	private static String getResourceString(String key) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.admin.dlg.admindialog", key);
	}

	/**
	 * Constructs the inner panel
	 * 
	 * @return a new instance the inner panel
	 */
	private JPanel getInnerPanel() {

		// Read once here to fill the combo box; updateDirectoryServerComb reads it again after the
		// server list is edited.
		Vector<String> directoryServers = getDirectoryServers();

		// change password panel
		pwdPanel = new ChangePasswordPanel(false, isAddNewAdmin);

		defaultAuthentication = new JRadioButton(
				getResourceString("AdminPropertiesAuthenticationPanel.defaultAuthentication")); //$NON-NLS-1$
		rsaAuthentication = new JRadioButton(
				getResourceString("AdminPropertiesAuthenticationPanel.rsaAuthentication")); //$NON-NLS-1$
		directoryAuthentication = new JRadioButton(
				getResourceString("AdminPropertiesAuthenticationPanel.directoryAuthentication")); //$NON-NLS-1$
		smartCardAuthentication = new JRadioButton(
				getResourceString("AdminPropertiesAuthenticationPanel.smartcardAuthentication")); //$NON-NLS-1$

		defaultAuthentication.setFont(defaultAuthentication.getFont()
				.deriveFont(Font.PLAIN));
		rsaAuthentication.setFont(rsaAuthentication.getFont().deriveFont(
				Font.PLAIN));
		directoryAuthentication.setFont(directoryAuthentication.getFont()
				.deriveFont(Font.PLAIN));
		smartCardAuthentication.setFont(smartCardAuthentication.getFont()
				.deriveFont(Font.PLAIN));

		// ItemListener fires on both selection and deselection, so the directory fields are
		// enabled or disabled whenever this option changes.
		directoryAuthentication.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				directoryAuthChanged();
			}
		});

		ButtonGroup bgroup = new ButtonGroup();
		bgroup.add(defaultAuthentication);
		bgroup.add(rsaAuthentication);
		bgroup.add(directoryAuthentication);
		bgroup.add(smartCardAuthentication);
		bgroup.setSelected(defaultAuthentication.getModel(), true);

		DescriptionTextArea defalutAuthLabel = new DescriptionTextArea(
				getResourceString("AdminPropertiesAuthenticationPanel.defaultAuthenticationDescription"));
		SGridBagLayoutPanel panel = new SGridBagLayoutPanel();
		panel.addComponent(defaultAuthentication);

		Insets insets = new Insets(0, 20, 0, 0);
		panel.addComponentEx(defalutAuthLabel, insets,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0);

		// The only member of bgPwd unless createNeverExpiresPanel adds the never-expire button; in
		// that case the two are mutually exclusive.
		rbPwdExpires = new JRadioButton();
		rbPwdExpires.setFont(defaultAuthentication.getFont().deriveFont(
				Font.PLAIN));
		enableVip = new JCheckBox(
				getResourceString("AdminPropertiesAuthenticationPanel.enableVIP")); //$NON-NLS-1$
		labelPwdExpires = new JLabel(
				getResourceString("AdminPropertiesAuthenticationPanel.PasswordWillExpireIn")); //$NON-NLS-1$
		labelPwdDays = new JLabel(
				getResourceString("AdminPropertiesAuthenticationPanel.Days")); //$NON-NLS-1$
		ButtonGroup bgPwd = new ButtonGroup();
		bgPwd.add(rbPwdExpires);
		rbPwdExpires.setSelected(true);
		tfPwdAge = new JTextField();

		// Restricts the age field to numbers from 0 to 9999.
		NumberPlainDocument doc = new NumberPlainDocument(0L, 9999L, true);
		tfPwdAge.setDocument(doc);
		tfPwdAge.setPreferredSize(new Dimension(40, (int) tfPwdAge
				.getPreferredSize().getHeight()));

		// Three cases. If the domain allows never-expiring passwords, both choices are shown and
		// selectable. Otherwise, if this admin already has a never-expiring password, both are
		// shown, with never-expire preselected and disabled and the age prefilled with the
		// default. Otherwise only the age row is shown, with its radio button hidden.
		if (AdminHandler.isNeverExpiringPwdAllowedForCurrentDomain()) {// show
			// never
			// expire
			// panel.
			hasNeverExpiresPanel = true;
			rbPwdExpires.setVisible(true);
			panel.addComponent(createNeverExpiresPanel(bgPwd), new Insets(0,
					30, 0, 0));
		} else if (adminHasNeverExpiringPassword) {// show never expire panel if
			// existing admin has use
			// neverExpiringPwd.
			hasNeverExpiresPanel = true;
			rbPwdExpires.setVisible(true);
			panel.addComponent(createNeverExpiresPanel(bgPwd), new Insets(0,
					30, 0, 0));
			rbPwdNeverExpires.setSelected(true);
			rbPwdNeverExpires.setEnabled(false);
			tfPwdAge.setText(String.valueOf(AdminStateObject
					.getDefaultPasswordAgeDays()));
		} else { // without never expire option.
			rbPwdExpires.setSelected(true);
			rbPwdExpires.setVisible(false);
			// In this branch rbPwdNeverExpires and its label were never created, so the null
			// checks mean only rbPwdExpires is hidden.
			setNeverExpirePanelVisable(false);
		}
		// The age row is always added, whatever never-expire choice was made above.
		panel.addComponent(createExpiresPanel(), new Insets(0, 30, 0, 0));

		// Added after the initial selection at the ButtonGroup, so no event fires during
		// construction; setData calls setPwdItemsStatus itself.
		defaultAuthentication.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				setPwdItemsStatus();
			}
		});

		rbPwdExpires.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				setPwdItemsStatus();
			}
		});

		Insets insetsJ = new Insets(0, 20, 0, 0);

		// The password panel and the VIP check box sit under the built-in option, and
		// setPwdItemsStatus enables them only while that option is selected.
		panel.addComponentEx(pwdPanel, insetsJ, GridBagConstraints.BOTH,
				GridBagConstraints.NORTH, 0.0);
		panel.addComponentEx(enableVip, insetsJ, GridBagConstraints.BOTH,
				GridBagConstraints.NORTH, 0.0);

		panel.addComponent(rsaAuthentication);
		DescriptionTextArea rsaAuthLabel = new DescriptionTextArea(
				getResourceString("AdminPropertiesAuthenticationPanel.rsaAuthenticationDescription"));
		panel.addComponentEx(rsaAuthLabel, insetsJ,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0);

		panel.addComponent(directoryAuthentication);

		SGridBagLayoutPanel ldapParameterPanel = new SGridBagLayoutPanel();
		DescriptionTextArea directoryAuthLabel = new DescriptionTextArea(
				getResourceString("AdminPropertiesAuthenticationPanel.directoryAuthenticationDescription"));
		ldapParameterPanel.addComponent(directoryAuthLabel);

		directoryServer = new SearchableComboBox<String>(directoryServers);
		directoryServer.setPreferredSize(new Dimension(200, 20));
		directoryServer.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev1) {
				directoryServerChanged();
			}
		});
		directoryServer.setRenderer(new ToolTipComboBoxRenderer<String>());

		directoryAccountName = new JTextField();
		directoryAccountName.setPreferredSize(new Dimension(200, 20));
		// Uses keyReleased so the text already holds the typed character when the test button
		// state is worked out again.
		directoryAccountName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent event) {
				directoryServerChanged();
			}
		}

		);
		ldapParameterPanel
				.addLabelAndComponent(
						getResourceString("AdminPropertiesAuthenticationPanel.DirectoryServer"),
						directoryServer);
		btADServers = new JButton(
				getResourceString("AdminAuthenticationPanel.DirectoryServers"));
		btADServers.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				editADServers();
			}
		});
		btADServers.setEnabled(hasSitePermission);
		ldapParameterPanel.addHorizontalComponentInPrevRow(btADServers);

		ldapParameterPanel
				.addLabelAndComponent(
						getResourceString("AdminPropertiesAuthenticationPanel.AccountName"),
						directoryAccountName);
		// Checks the entries with isValidate and then runs isADUserExists inside a progress
		// dialog. The button is disabled while the check runs and enabled again when it finishes
		// or is cancelled. The anonymous subclass's isOK field carries the result from run to
		// doFinished, which picks the success or failure message.
		testButton = new JButton(
				getResourceString("AdminPropertiesAuthenticationPanel.TestAccount")); //$NON-NLS-1$
		ldapParameterPanel.addHorizontalComponentInPrevRow(testButton);
		testButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				if (!isValidate()) {
					return;
				}

				SwingWorkerProgressDialog dlg = new SwingWorkerProgressDialog(
						getResourceString("AdminPropertiesAuthenticationPanel.TestAccount"),
						getResourceString("AdminPropertiesAuthenticationPanel.DirectoryAccountTest")) {
					boolean isOK = false;

					@Override
					public void run(ActionEvent ex) {
						testButton.setEnabled(false);
						isOK = AdminAuthenticationPanel.this.isADUserExists();
					}

					@Override
					public void doCancelled() {
						testButton.setEnabled(true);
						ConsoleLogger
								.log("Directory authentication process has been canceled."); //$NON-NLS-1$
					}

					@Override
					public void doFinished() {
						testButton.setEnabled(true);
						if (isOK) {
							JOptionPane
									.showMessageDialog(
											Manager.getFrame(),
											getResourceString("AdminPropertiesAuthenticationPanel.DirectoryAccountTestPass"),
											getResourceString("AdminPropertiesAuthenticationPanel.TestAccount"),
											JOptionPane.INFORMATION_MESSAGE,
											null);
						} else {
							JOptionPane
									.showMessageDialog(
											Manager.getFrame(),
											getResourceString("AdminPropertiesAuthenticationPanel.DirectoryAccountNotExist"),
											getResourceString("AdminPropertiesAuthenticationPanel.TestFailed"),
											JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				dlg.start();
			}
		});
		panel.addComponentEx(ldapParameterPanel, insets,
				GridBagConstraints.BOTH, GridBagConstraints.WEST, 0.0);

		panel.addComponent(smartCardAuthentication);
		DescriptionTextArea smartcardAuthLabel = new DescriptionTextArea(
				getResourceString("AdminPropertiesAuthenticationPanel.smartcardAuthenticationDescription"));
		panel.addComponentEx(smartcardAuthLabel, insetsJ,
				GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0);

		// The file controls stay disabled until the smart-card option is selected; the listener
		// below toggles them on SELECTED and DESELECTED events.
		jbFileBrowse.setEnabled(false);
		jtfFile.setEnabled(false);

		smartCardAuthentication.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ae) {
				if (ae.getStateChange() == ItemEvent.SELECTED) {
					jbFileBrowse.setEnabled(true);
					jtfFile.setEnabled(true);
				} else if (ae.getStateChange() == ItemEvent.DESELECTED) {
					jbFileBrowse.setEnabled(false);
					jtfFile.setEnabled(false);
				}
			}
		});
		jbFileBrowse.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				getCertFile();
				// Resets the status indicator after browsing, because the chosen file may have
				// changed.
				smartCardStatusPanel.updateStatus(SmartCardStatusPanel.Status.NONE);
			}
		});
		// Second way to pick a file, through a FileOpener hook registered with ComponentUtils; it
		// sets both the stored path and the display name, just as getCertFile does.
		ComponentUtils.setFileOpener(jbFileBrowse, new FileOpener() {
			public void openFile(File file) {
				jtfFileString = file.getAbsolutePath();
				jtfFile.setText(AjaxSwingUtil.getDisplayFileName(file));
			}
		});

		panel.addComponentEx(getSmartCardPanel(), new Insets(0, 16, 0, 0),
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0);
		// If no server reports SecurID, the RSA option and its description are greyed out but
		// still shown.
		rsaAuthentication.setEnabled(isRsaSupported);
		rsaAuthLabel.setEnabled(isRsaSupported);
		return panel;
	}

	/**
	 * Three rows: the description across two columns, then the file name field, then the status
	 * panel with the browse button to its right. The browse button's gridwidth and gridheight of 0
	 * equal GridBagConstraints.REMAINDER.
	 */
	JPanel getSmartCardPanel() {
		JPanel panel = new SGridBagLayoutPanel();

		int indexY = 0;

		DescriptionTextArea certFileSelect = new DescriptionTextArea(
				getResourceString("AdminPropertiesAuthenticationPanel.certificate.label.CertFile"),
				60);
		panel.add(certFileSelect, new GridBagConstraints(0, indexY, 2, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		++indexY;

		panel.add(jtfFile, new GridBagConstraints(0, indexY, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		++indexY;

		panel.add(smartCardStatusPanel, new GridBagConstraints(0, indexY, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 5, 0, 0), 0, 0));

		panel.add(jbFileBrowse, new GridBagConstraints(1, indexY, 0, 0, 0.0,
				0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(7, 0, 0, 0), 0, 0));

		return panel;
	}

	/**
	 * Modal single-file chooser filtered to certificate extensions. Cancelling, or approving with
	 * no selection, leaves the earlier path and display name as they were.
	 */
	private void getCertFile() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser
				.setDialogTitle(getResourceString("AdminPropertiesAuthenticationPanel.certificate.title.SelectCertFile"));
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileFilter(new CertificateFileFilter());

		if (JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(Manager
				.getFrame())) {
			File selection = fileChooser.getSelectedFile();
			if (selection != null) {
				jtfFileString = selection.getAbsolutePath();
				jtfFile.setText(AjaxSwingUtil.getDisplayFileName(selection));
			}
		}
	}

	/**
	 * Accepts directories so the user can navigate, plus files ending in .crt, .cer or .der in any
	 * case, since the name is lower-cased first; for example "CARD.CER" is shown.
	 */
	static class CertificateFileFilter extends FileFilter {

		@Override
		public boolean accept(File file) {
			return file.isDirectory()
					|| file.getName().toLowerCase().endsWith(".crt")
					|| file.getName().toLowerCase().endsWith(".cer")
					|| file.getName().toLowerCase().endsWith(".der");
		}

		@Override
		public String getDescription() {
			return getResourceString("AdminPropertiesAuthenticationPanel.certificate.Desc.CertFiles");
		}
	}

	/**
	 * Each control is null-checked because the never-expire button and label exist only after
	 * createNeverExpiresPanel.
	 */
	private void setNeverExpirePanelVisable(boolean enable) {

		if (rbPwdExpires != null)
			rbPwdExpires.setVisible(enable);
		if (rbPwdNeverExpires != null)
			rbPwdNeverExpires.setVisible(enable);
		if (labelPwdNeverExpires != null)
			labelPwdNeverExpires.setVisible(enable);

	}

	/**
	 * Rebuilds the combo from a fresh server list, keeping names that contain the given text in
	 * any case; a null name keeps every entry, including the leading empty one. For example "corp"
	 * keeps "CorpAD" and drops "lab". The earlier selection is restored if it is still in the
	 * unfiltered list.
	 */
	private void updateDirectoryServerComb(String name) {
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) directoryServer
				.getModel();
		Object selectedItem = model.getSelectedItem();
		model.removeAllElements();
		Vector<String> directoryServers = getDirectoryServers();

		for (String anObject : directoryServers) {
			if ((null == name)
					|| (anObject.toString().toLowerCase()
							.indexOf(name.toLowerCase()) > -1)) {
				model.addElement(anObject);
			}
		}

		// make selection if possible
		if (directoryServers.contains(selectedItem)) {
			model.setSelectedItem(selectedItem);
		}
	}

	/**
	 * Looks up the server the console logged in to and opens the directory server editor,
	 * read-only unless the user has full access to that server's site. If the editor reports OK,
	 * the combo is refilled with the full list. Nothing happens if the server lookup fails.
	 */
	public void editADServers() {

		ServerObject server = getServerFromLoalSite();
		if (null == server) {
			return;
		}
		AuthorizationManager manager = AuthorizationManager.getInstance();
		PrivilegeContext context = DataobjectManager.getInstance()
				.getCurrentPrivilegeContext();
		boolean readOnly = !manager.checkPermission(context, new SitePermission(
				server.getSemServer(), BasicPermission.AccessAction.FULL_ACCESS));
		DirectoryServersDlg dlg = new DirectoryServersDlg(server, readOnly,
				false);

		if (dlg.isOk()) {

			updateDirectoryServerComb(null);
		}

	}

	/**
	 * Finds the server whose GUID matches the login information. On ConsoleException it logs the
	 * error, shows an error dialog and returns null, so callers must handle null.
	 */
	private ServerObject getServerFromLoalSite() {
		ServerObject server = null;
		try {
			String serverGUID = DataobjectManager.getInstance()
					.getLoginInformation().getServerGUID();
			server = ServerHandler.getSBServerByGUID(serverGUID);
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
			UIUtilities
					.showErrorDialog(getResourceString("AdminAuthenticationPanel.errorLoadingServer"));
		}
		return server;
	}

	/**
	 * Set never expire panel and default expire panel status
	 */
	private void setPwdItemsStatus() {

		if (defaultAuthentication.isSelected()) {
			if (hasNeverExpiresPanel) {
				rbPwdNeverExpires.setEnabled(true);
				labelPwdNeverExpires.setEnabled(true);
			}
			rbPwdExpires.setEnabled(true);
			labelPwdExpires.setEnabled(true);
			labelPwdDays.setEnabled(true);
			tfPwdAge.setEnabled(rbPwdExpires.isSelected());
			tfPwdAge.setEditable(rbPwdExpires.isSelected());
			pwdPanel.enableAllItems(true);
			enableVip.setEnabled(isVipSupported);

		} else {
			if (hasNeverExpiresPanel) {
				rbPwdNeverExpires.setEnabled(false);
				labelPwdNeverExpires.setEnabled(false);
			}
			rbPwdExpires.setEnabled(false);
			tfPwdAge.setEnabled(false);
			labelPwdExpires.setEnabled(false);
			labelPwdDays.setEnabled(false);
			pwdPanel.enableAllItems(false);
			enableVip.setEnabled(false);
		}

		// set password age to default when radio button status is changed
		if (tfPwdAge.getText() == null
				|| tfPwdAge.getText().trim().length() == 0) {
			tfPwdAge.setText(String.valueOf(AdminStateObject
					.getDefaultPasswordAgeDays()));
		}

	}

	/**
	 * Builds the never-expire radio button and its label, adding the button to the same group as
	 * rbPwdExpires so that only one of them can be selected. The constructor calls it in at most
	 * one branch.
	 */
	private JPanel createNeverExpiresPanel(ButtonGroup bgPwdExpiringOptions) {
		JPanel panel = new JPanel();
		GridBagLayout bag = new GridBagLayout();
		panel.setLayout(bag);

		rbPwdNeverExpires = new JRadioButton();
		rbPwdNeverExpires.setFont(defaultAuthentication.getFont().deriveFont(
				Font.PLAIN));
		bgPwdExpiringOptions.add(rbPwdNeverExpires);
		rbPwdNeverExpires.setSelected(false);
		rbPwdNeverExpires.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				setPwdItemsStatus();
			}
		});
		SGridBagConstraints constraints = new SGridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.insets = new Insets(2, 2, 2, 0);
		bag.setConstraints(rbPwdNeverExpires, constraints);
		panel.add(rbPwdNeverExpires);

		labelPwdNeverExpires = new JLabel(
				getResourceString("AdminPropertiesAuthenticationPanel.PasswordNeverExpires")); //$NON-NLS-1$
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
	 * Lays out the expires radio button beside a nested panel holding the label, the age field and
	 * the "days" label, all on one line.
	 */
	private JPanel createExpiresPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());

		panel.add(rbPwdExpires, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 0), 0, 0));

		JPanel panel2 = new JPanel();
		panel2.setLayout(new GridBagLayout());

		panel2.add(labelPwdExpires, new GridBagConstraints(0, 0, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 0, 2, 0), 0, 0));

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
	 * Walks every site's servers and sets a flag once any server reports SecurID or VIP; a null
	 * Boolean counts as false. On ConsoleException it logs the error and leaves the flags as they
	 * are at that point.
	 */
	private void getSupportedAuthMethods() {
		try {
			DataobjectManager data = DataobjectManager.getInstance();
			SemConfigRoot configRoot = data.getSemConfigRoot();
			SemSiteArray siteArray = configRoot.getSemSiteArray();
			for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
				ObjReference objReference = siteArray.getObjReference(i);
				SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", //$NON-NLS-1$
						objReference.getTargetId());
				ServerArray serverArray = semSite.getServerArray();
				for (int j = 0; j < serverArray.getSemServerCount(); j++) {
					SemServer server = serverArray.getSemServer(j);
					if (!isRsaSupported && server.getOptHasSecurId() != null
							&& server.getOptHasSecurId()) {
						isRsaSupported = true;
					}
					if (!isVipSupported && server.getOptHasVipAuth() != null
							&& server.getOptHasVipAuth()) {
						isVipSupported = true;
					}
				}
			}
		} catch (ConsoleException e1) {
			LoggerUtilities.logException(e1);
		}
	}

	@Override
	public String getContentSensitiveHelpToken() {
		// Key the help system uses to find this form's page.
		return "sesm_admin_admin_dialog_properties_authentication";
	}

	/**
	 * Always starts with an empty entry so the combo can show no server. It then adds the
	 * directory server names from every server on the local site, in order and without removing
	 * duplicates. If the local site is not found or a ConsoleException occurs, the result holds
	 * what was gathered so far, which is at least the empty entry.
	 */
	private Vector<String> getDirectoryServers() {
		Vector<String> retVector = new Vector<String>();
		retVector.add(""); //$NON-NLS-1$
		try {
			SemSite site = getLocalSite();
			if (site != null) {
				ServerArray serverArray = site.getServerArray();
				for (int i = 0; i < serverArray.getSemServerCount(); i++) {
					SemServer server = serverArray.getSemServer(i);
					DirectoryServerIntegration directoryServers = server
							.getOptDirectoryServerIntegration();
					if (directoryServers != null) {
						for (int j = 0; j < directoryServers
								.getDirectoryServerCount(); j++) {
							DirectoryServer directoryserver = directoryServers
									.getDirectoryServer(j);
							retVector.add(directoryserver.getName());
						}
					}
				}
			}
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}

		return retVector;
	}

	/**
	 * Looks at every configured site and returns the last one Manager.isLocalSite accepts, or null
	 * if there is none.
	 */
	private SemSite getLocalSite() throws ConsoleException {
		SemSite retValue = null;
		DataobjectManager data = DataobjectManager.getInstance();
		SemConfigRoot configRoot = data.getSemConfigRoot();
		SemSiteArray siteArray = configRoot.getSemSiteArray();
		for (int i = 0; i < siteArray.getObjReferenceCount(); i++) {
			ObjReference objReference = siteArray.getObjReference(i);
			SemSite semSite = (SemSite) data.getObjectByGUID("SemSite", //$NON-NLS-1$
					objReference.getTargetId());
			if (Manager.isLocalSite(semSite.getId())) {
				retValue = semSite;
			}
		}
		return retValue;
	}

	/**
	 * Opens the panel alone in a frame that exits the JVM when closed.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame("sds"); //$NON-NLS-1$
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(new AdminAuthenticationPanel());
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Applies the selected mode to the admin's SemAdministrator; the radio buttons share one
	 * group, so at most one of the four blocks runs. Each block also clears the settings that
	 * belong to the other modes, except that the RSA block leaves any directory settings in place.
	 */
	public void modifyAdmin(final AdminObject admin) {
		SemAdministrator semAdmin = admin.getSemAdmin();

		if (defaultAuthentication.isSelected()) {
			if (enableVip.isSelected()) {
				semAdmin.setOptAuthenticationMethod(SemAdministrator.VIP);
			} else {
				semAdmin.setOptAuthenticationMethod(SemAdministrator.DEFAULT);
			}
			// An age that cannot be parsed, such as an empty field giving NumberFormatException,
			// is logged and replaced with the default password age.
			if (hasNeverExpiresPanel && rbPwdNeverExpires.isSelected()) {
				admin.setNeverExpiringPwd();

			} else {

				try {
					Integer age = Integer.parseInt(tfPwdAge.getText());
					semAdmin.setOptPasswordAge(age);
				} catch (Exception ex) {
					ConsoleLogger.log(ex);
					// set to default password age
					semAdmin.setOptPasswordAge(AdminStateObject
							.getDefaultPasswordAgeDays());
				}
			}
			
			// Clears the directory and smart-card settings so a switch back to password sign-in
			// leaves none of them behind.
			pwdPanel.setAdminPwd(admin);
			semAdmin.setOptDirectoryAuthentication(null);
			semAdmin.setOptCertificateIssuerAndSubject(null);
			semAdmin.setOptSmartCardCertChainValid(null);
			semAdmin.setOptSmartCardChainValidationTime(null);
			semAdmin.setOptSmartCardCertificate(null);
		}

		// RSA authentication
		if (rsaAuthentication.isSelected()) {
			semAdmin.setOptAuthenticationMethod(SemAdministrator.SECURID);
			
			semAdmin.setOptCertificateIssuerAndSubject(null);
			semAdmin.setOptSmartCardCertChainValid(null);
			semAdmin.setOptSmartCardChainValidationTime(null);
			semAdmin.setOptSmartCardCertificate(null);			
		}

		// Directory authentication
		if (directoryAuthentication.isSelected()) {
			semAdmin.setOptAuthenticationMethod(SemAdministrator.DIRECTORY);
			// Built fresh each time from the combo selection and the account text; isValidate is
			// what rejects blank values.
			DirectoryAuthentication directoryAuthentication = new DirectoryAuthentication();
			directoryAuthentication
					.setOptServer((String) directoryServer.getSelectedItem());
			directoryAuthentication.setOptAccountName(directoryAccountName
					.getText());

			semAdmin.setOptDirectoryAuthentication(directoryAuthentication);
			semAdmin.setOptCertificateIssuerAndSubject(null);
			semAdmin.setOptSmartCardCertChainValid(null);
			semAdmin.setOptSmartCardChainValidationTime(null);
			semAdmin.setOptSmartCardCertificate(null);
		}

		// Smart Card authentication
		if (smartCardAuthentication.isSelected()) {
			semAdmin.setOptAuthenticationMethod(SemAdministrator.SMARTCARD);
			// If the certificate cannot be read, getIssuerAndSubject yields nothing, and the
			// Optional falls back to the issuer and subject already stored.
			X509Certificate x509Cert = CertificateUtil.getCertificateFromFilePath(jtfFileString);
			semAdmin.setOptCertificateIssuerAndSubject(
					Optional.ofNullable(CertificateUtil.getIssuerAndSubject(x509Cert))
							.orElse(semAdmin.getOptCertificateIssuerAndSubject()));

			// A certificate that fails to encode is logged and stored as null.
			String encodedCertificate = null;
			try {
				encodedCertificate = CertificateUtil.x509CertToPem(x509Cert);
			} catch (CertificateEncodingException ex) {
				ConsoleLogger.log(
					"AdminAuthenticationPanel> modifyAdmin>> Error while encoding certificate. Exception: " + ex.getMessage());
				ConsoleLogger.log(ex);
			}
			semAdmin.setOptSmartCardCertificate(encodedCertificate);

			// Chain validity settings are reset to the schema defaults, and password age and hash
			// are cleared because a smart card replaces the password.
			semAdmin.setOptSmartCardCertChainValid(semAdmin.getDefSmartCardCertChainValid());
			semAdmin.setOptSmartCardChainValidationTime(semAdmin.getDefSmartCardChainValidationTime());

			semAdmin.setOptPasswordAge(null);
			semAdmin.setOptPasswordHash(null);
		}

	}

	/**
	 * Loads the certificate at the stored path and returns it PEM-encoded, wrapping any
	 * CertificateException (including the encoding subclass) in a ConsoleException.
	 */
	public String getCertificatePem() throws ConsoleException {
		try {
			X509Certificate x509Cert = CertificateUtil.getCertificateFromFilePath(jtfFileString);
			return CertificateUtil.x509CertToPem(x509Cert);
		} catch (CertificateException exc) {
			throw new ConsoleException(exc);
		}
	}

	public boolean isSmartCardAuthentication() {
		return smartCardAuthentication.isSelected();
	}

	/**
	 * Selects RSA or the built-in option from the SecurID flag (the explicit value, or the default
	 * when none is set), then lets the stored method override that choice. For example, a SecurID
	 * flag of true with the method DIRECTORY ends with the directory option selected and DIRECTORY
	 * as the previous mode.
	 */
	public void setData(AdminObject admin) {
		SemAdministrator semAdmin = admin.getSemAdmin();

		Boolean useSecurId = semAdmin.getOptUseSecurId() != null ? semAdmin
				.getOptUseSecurId() : semAdmin.getDefUseSecurId();
		if (useSecurId != null && useSecurId == true) {
			rsaAuthentication.setSelected(true);
			previousAuthenticationMode = SemAdministrator.SECURID;
		} else {
			defaultAuthentication.setSelected(true);
		}

		// DEFAULT and VIP both select the built-in option. VIP only ticks the check box, and
		// previousAuthenticationMode is set to DEFAULT for both.
		if (SemAdministrator.DEFAULT.equals(semAdmin
				.getOptAuthenticationMethod())
				|| SemAdministrator.VIP.equals(semAdmin
						.getOptAuthenticationMethod())) {
			defaultAuthentication.setSelected(true);
			if (SemAdministrator.VIP
					.equals(semAdmin.getOptAuthenticationMethod())) {
				enableVip.setSelected(true);
				previousVipMode = true;
			} else {
				enableVip.setSelected(false);
				previousVipMode = false;
			}

			pwdPanel.enableCurrentPassword(true);

			// A never-expiring password shows the default age so the field is not empty; otherwise
			// the admin's own age is shown.
			if (admin.hasNeverExpiringPwd() && hasNeverExpiresPanel) {
				rbPwdNeverExpires.setSelected(true);
				rbPwdExpires.setSelected(false);
				tfPwdAge.setText(String.valueOf(AdminStateObject
						.getDefaultPasswordAgeDays()));
			} else {
				if (hasNeverExpiresPanel) {
					rbPwdNeverExpires.setSelected(false);
				}
				rbPwdExpires.setSelected(true);
				tfPwdAge.setText(String.valueOf(admin.getPasswordAge()));
			}

			previousAuthenticationMode = SemAdministrator.DEFAULT;
		}
		if (SemAdministrator.SECURID.equals(semAdmin
				.getOptAuthenticationMethod())) {
			rsaAuthentication.setSelected(true);
			previousAuthenticationMode = SemAdministrator.SECURID;
		}
		if (SemAdministrator.DIRECTORY.equals(semAdmin
				.getOptAuthenticationMethod())) {
			directoryAuthentication.setSelected(true);
			previousAuthenticationMode = SemAdministrator.DIRECTORY;
		}

		if (SemAdministrator.SMARTCARD.equals(semAdmin.getOptAuthenticationMethod())) {
			smartCardAuthentication.setSelected(true);
			previousAuthenticationMode = SemAdministrator.SMARTCARD;
		}

		// Directory settings are loaded whatever the mode, so switching to the directory option
		// shows the stored server and account.
		DirectoryAuthentication directoryAuthentication = semAdmin
				.getOptDirectoryAuthentication();
		if (directoryAuthentication != null) {
			String accountName = directoryAuthentication.getOptAccountName();
			if (accountName != null) {
				directoryAccountName.setText(accountName);
			}
			String server = directoryAuthentication.getOptServer();
			if (server != null) {
				directoryServer.setSelectedItem(server);
			}
		}
		// Called directly because setSelected on a button that is already selected fires no item
		// event, so the listeners alone might not update which controls are enabled.
		directoryAuthChanged();
		setPwdItemsStatus();
		pwdPanel.updateNewPwdlabel(semAdmin.getName());
	}

	/**
	 * Directory fields are enabled only while the directory option is both enabled and selected;
	 * the editor button is changed only when the user has site permission.
	 */
	private void directoryAuthChanged() {
		boolean enable = directoryAuthentication.isEnabled()
				&& directoryAuthentication.isSelected();
		directoryServer.setEnabled(enable);
		directoryAccountName.setEnabled(enable);
		testButton.setEnabled(isNeedEnableTestButton());
		if (hasSitePermission)
			btADServers.setEnabled(enable);
	}

	private void directoryServerChanged() {
		testButton.setEnabled(isNeedEnableTestButton());
	}

	/**
	 * Reads the method of the admin who is logged in, not the admin being edited, and unboxes it
	 * to int.
	 */
	public int getCurrentAdminLoginType() {
		return AdminObject.retrieveCurrentAdminObject().getSemAdmin()
				.getOptAuthenticationMethod();
	}

	/**
	 * For the built-in option, the password panel must accept the input. An existing admin who was
	 * already on password sign-in and changed VIP, without typing the current password, is then
	 * asked for it in a dialog. For any other option, a change of mode brings up the same prompt,
	 * unless the logged-in admin uses a smart card or a smart card was chosen with no file name
	 * shown. Cancelling the prompt returns false.
	 */
	public boolean isPasswordValidated(AdminObject admin) {
		if (defaultAuthentication.isSelected()) {
			boolean isValid = false;

			isValid = pwdPanel.isPasswordValid(admin, isDefaultAuthenticationMode(), false);
			if (isValid && isDefaultAuthenticationMode() && 
					(enableVip.isSelected() != previousVipMode) && !isAddNewAdmin) {

				// An empty current-password field means the password panel cannot confirm the
				// change, so a separate dialog asks for the password.
				if (pwdPanel.getTFCurrentPwd().getPassword().length == 0) {
					verifyCurrentAdminPWDDlg = new VerifyCurrentAdminPWDDlg(
							admin,
							Manager.getFrame(),
							getResourceString("VerifyCurrentAdminPWDDlg.title"));
					if (!verifyCurrentAdminPWDDlg.isOk()) {
						
						isValid = false;
					}
				}
			}

			return isValid;
		} else {
			if (isAuthenticationTypeChanged()) {
				int currentAdminType = getCurrentAdminLoginType();
				
				if (SemAdministrator.SMARTCARD.equals(currentAdminType)) {
					return true;
				}
				
				if (smartCardAuthentication.isSelected() && StringUtilities.isEmpty(jtfFile.getText())) {
					return true;
				}

				verifyCurrentAdminPWDDlg = new VerifyCurrentAdminPWDDlg(admin,
						Manager.getFrame(),
						getResourceString("VerifyCurrentAdminPWDDlg.title"));
				if (!verifyCurrentAdminPWDDlg.isOk()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Only directory sign-in is checked: the server and account must be non-blank, and the server
	 * must still be in a fresh list from the configuration, so a server removed since the combo
	 * was filled is rejected. Each failure shows an error and selects the account text.
	 */
	public boolean isValidate() {
		if (directoryAuthentication.isSelected()) {
			String adServer = (String) directoryServer.getSelectedItem();
			String adUser = directoryAccountName.getText();

			if ((adServer == null || adServer.trim().length() == 0)
					|| (adUser == null || adUser.trim().length() == 0)) {
				JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								getResourceString("AdminPropertiesAuthenticationPanel.requiredInfo"),
								getResourceString("AdminPropertiesAuthenticationPanel.InvalidInput"),
								JOptionPane.ERROR_MESSAGE);
				directoryAccountName.selectAll();
				return false;
			}

			if (!isADServerExist(adServer)) {
				String msg = MessageFormat
						.format(getResourceString("AdminPropertiesAuthenticationPanel.ADServer.notExit"),
								adServer); 
				String title = getResourceString("AdminPropertiesAuthenticationPanel.InvalidInput");

				JOptionPane.showMessageDialog(Manager.getFrame(), msg, title,
						JOptionPane.ERROR_MESSAGE);
				directoryAccountName.selectAll();
				return false;
			}
		}

		return true;
	}

	/**
	 * Only checked for a smart card. The file is rejected if its path is missing or a directory,
	 * if no certificate can be loaded from it, if it fails to encode, if its encoded size is above
	 * the configured maximum, or if it has no issuer and subject. One dialog shows the last chosen
	 * message; for a size failure that message includes the maximum.
	 */
	public boolean validateSmartCardCert(AdminObject admin) {
		if (isSmartCardAuthentication()) {
			boolean invalidCertFile = false;

			if (!StringUtilities.isEmpty(jtfFileString)) {
				File certFile = new File(jtfFileString);
				if (!certFile.exists() || certFile.isDirectory()) {
					invalidCertFile = true;
				}
			}

			String certificateErrorMsg = getResourceString(
					"AdminPropertiesAuthenticationPanel.certificate.Invalid.Error");
			String certificateErrorTitle = getResourceString(
					"AdminPropertiesAuthenticationPanel.ConfigurationFailure.Title");

			X509Certificate certificate = CertificateUtil.getCertificateFromFilePath(jtfFileString);
			if (certificate == null) {
				invalidCertFile = true;
				ConsoleLogger.log("AdminAuthenticationPanel> validateSmartCardCert>> "
					+ "Certificate is null. Invalid certificate."); 
			} else {
				try {
					int certificateSize = certificate.getEncoded().length;
					int maxAllowedSize = ScmProperties.getSmartCardCertificateMaximumAllowedSizeInBytes();
					if (certificateSize > maxAllowedSize) {
						invalidCertFile = true;
						ConsoleLogger.log(
								"AdminAuthenticationPanel> validateSmartCardCert>> Certificate size ("
								+ certificateSize + ") is greater than maximum"
								+ " allowed size (" + maxAllowedSize + ")."
								+ " You can change the maximum allowed size in conf.properties.");
						certificateErrorMsg = MessageFormat.format(
								getResourceString("AdminPropertiesAuthenticationPanel.certificate."
										+ "size.Invalid.Error"),
								maxAllowedSize);
					}
				} catch (CertificateEncodingException ce) {
					invalidCertFile = true;
					ConsoleLogger.log("AdminAuthenticationPanel> validateSmartCardCert>> "
							+ "Invalid certificate. "
							+ "Exception: " + ce.getMessage()); 
				}
			}

			// Skipped when the file is already rejected; the log line shows the admin's stored
			// issuer and subject, or an empty string when admin or the value is null.
			if (!invalidCertFile && StringUtilities.isEmpty(CertificateUtil.getIssuerAndSubject(certificate))) {
				ConsoleLogger.log("AdminAuthenticationPanel> validateSmartCardCert>>"
						+ " Failed to get issuer and subject, Existing Admin issuer and subject: "
						+ Optional.ofNullable(admin)
							.map(AdminObject::getSemAdmin)
							.map(SemAdministrator::getOptCertificateIssuerAndSubject)
							.orElse("")
				);
				invalidCertFile = true;
			}

			if (invalidCertFile) {
				JOptionPane.showMessageDialog(Manager.getFrame(),
						certificateErrorMsg,
						certificateErrorTitle,
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the server list again, so the result reflects the current configuration rather than
	 * the combo's contents.
	 */
	private boolean isADServerExist(String adServer) {
		return getDirectoryServers().contains(adServer);
	}

	/**
	 * Passes the current account name and server to GUIManager.authenticateADUser; the test
	 * button's progress dialog calls it.
	 */
	private boolean isADUserExists() {
		String adServer = (String) directoryServer.getSelectedItem();
		String adUser = directoryAccountName.getText();
		return GUIManager.authenticateADUser(adUser, adServer);
	}

	// If one of the fields is empty for directory authentication, the test
	// button should not be active.
	private boolean isNeedEnableTestButton() {
		// Outside AjaxSwing the test needs an enabled combo, an editable account field, and both
		// values non-empty. Under AjaxSwing only the server value is checked, not the account
		// text. Either path returns false while the combo has not been created.
		if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
			if (directoryServer != null && directoryAccountName != null) {
				boolean isSelectEnabled = directoryServer.isEnabled()
						&& directoryAccountName.isEditable();
				String adServer = (String) directoryServer.getSelectedItem();
				String adUser = directoryAccountName.getText();
				return (isSelectEnabled && !StringUtilities.isEmpty(adServer) && !StringUtilities
						.isEmpty(adUser));
			} else {
				return false;
			}

		} else {

			if (directoryServer == null) {
				return false;
			}
			boolean isSelectEnabled = directoryServer.isEnabled()
					&& directoryAccountName.isEditable();
			String adServer = (String) directoryServer.getSelectedItem();
			return (isSelectEnabled && !StringUtilities.isEmpty(adServer));
		}
	}

	/**
	 * True for admins loaded as DEFAULT or VIP, and for a panel where setData was never called.
	 */
	private boolean isDefaultAuthenticationMode() {
		return SemAdministrator.DEFAULT.equals(previousAuthenticationMode);
	}

	/**
	 * Unchanged when the selection matches the mode recorded by setData. A smart-card selection
	 * counts as unchanged only for a new admin; every other case counts as a change.
	 */
	private boolean isAuthenticationTypeChanged() {

		if (defaultAuthentication.isSelected()
				&& SemAdministrator.DEFAULT.equals(previousAuthenticationMode)) {
			return false;
		}

		if (rsaAuthentication.isSelected()
				&& SemAdministrator.SECURID.equals(previousAuthenticationMode)) {
			return false;
		}

		if (directoryAuthentication.isSelected()
				&& SemAdministrator.DIRECTORY.equals(previousAuthenticationMode)) {
			return false;
		}

		if (smartCardAuthentication.isSelected()
				&& isAddNewAdmin) {
			return false;
		}

		return true;
	}

	/**
	 * Full-access permission on the local site in the current privilege context; a
	 * ConsoleException is logged and gives false.
	 */
	private boolean checkSitePermission() {
		boolean hasSitePermission = false;
		try {
			PrivilegeContext context = DataobjectManager.getInstance()
					.getCurrentPrivilegeContext();
			hasSitePermission = AuthorizationManager.getInstance()
					.checkPermission(
							context,
							new SitePermission(getLocalSite(),
									BasicPermission.AccessAction.FULL_ACCESS));
		} catch (ConsoleException ex) {
			LoggerUtilities.logException(ex);
		}

		return hasSitePermission;
	}
	
	public SmartCardStatusPanel getSmartCardStatusPanel() {
		return smartCardStatusPanel;
	}
}
