/*
 * Edits the HTTP and HTTPS proxy settings held by the two proxy objects of an
 * ExternalCommunicationObject, with one identical section per protocol. setObject takes both
 * objects, remembers which mode radio should be chosen, and calls updatePanel to copy the stored
 * values into the widgets. isValidate checks the input and shows an error dialog on the first
 * problem it finds, and save writes every widget back into the objects. Item and action listeners,
 * together with the *CustomStateChanged and *AuthChanged methods, keep the custom-address and
 * credential fields enabled only when the chosen mode and auth checkbox allow it.
 * enableAndUseLiveUpdateServerChanged enables or disables the mode radios, forcing System when the
 * LiveUpdate server is not used and restoring the remembered choice when it is; save needs
 * setObject to have run first.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.ui.policy.av.common.AvConstants;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuHttpProxyObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuHttpsProxyObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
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
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ProxyServerPanel extends JPanel implements ContentSensitiveHelpPage, UseLiveUpdateServerListener {

	private static final long serialVersionUID = -2238872027758871511L;
	private static final MessageResources MSGRES = MessageResources.getInstance();

	/**
	 * Resource bundle base name passed with every message key to MSGRES.
	 */
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	/**
	 * These three HTTP mode radios join httpRadioButtonGroup in getHttpProxyPanel, so at most one
	 * is selected; their item listeners decide whether jCBHttpAuth is enabled.
	 */
	protected JRadioButton jRBHttpNo = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpNoProxy"));
	protected JRadioButton jRBHttpSystem = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpSystemProxy"));
	protected JRadioButton jRBHttpCustom = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpCustomProxy"));

	private ButtonGroup httpRadioButtonGroup = new ButtonGroup();
	protected JTextField jTFHttpHost = new JTextField();
	/**
	 * The 6 columns set only the width; getHttpCustomPanel later swaps in a NumberPlainDocument
	 * for the content.
	 */
	protected JTextField jTFHttpPort = new JTextField(6);
	protected JCheckBox jCBHttpAuth = new JCheckBox(MSGRES.getString(LU, "ProxyServerPanel.checkbox.httpAuth"));
	protected JTextField jTFHttpUserName = new JTextField();
	protected JPasswordField jPFHttpPassword = new SEPMPasswordField();
	protected JCheckBox jcbHttpNtLanAuth = new JCheckBox(MSGRES.getString(LU, "ProxyServerPanel.checkbox.httpNtlmAuth"));

	protected JRadioButton jRBHttpsNo = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpsNoProxy"));
	protected JRadioButton jRBHttpsSystem = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpsSystemProxy"));
	protected JRadioButton jRBHttpsCustom = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpsCustomProxy"));

	private ButtonGroup httpsRadioButtonGroup = new ButtonGroup();
	protected JTextField jTFHttpsHost = new JTextField();
	protected JTextField jTFHttpsPort = new JTextField(6);
	protected JCheckBox jCBHttpsAuth = new JCheckBox(MSGRES.getString(LU, "ProxyServerPanel.checkbox.httpsAuth"));
	protected JTextField jTFHttpsUserName = new JTextField();
	protected JPasswordField jPFHttpsPassword = new SEPMPasswordField();
	protected JCheckBox jcbHttpsNtLanAuth = new JCheckBox(MSGRES.getString(LU, "ProxyServerPanel.checkbox.httpsNtlmAuth"));
	/**
	 * These sub-panels are built lazily by their get* methods and reused, so setContainerStatus
	 * always acts on the same instances that sit in the layout.
	 */
	private JPanel jPHttpCustom;
	private JPanel jPHttpAuth;
	private JPanel jPHttpProxyAddressAndPortNumber;
	private JPanel jPHttpsCustom;
	private JPanel jPHttpsAuth;
	private JPanel jPHttpsProxyAddressAndPortNumber;

	private LuHttpProxyObject httpProxyObj;
	private LuHttpsProxyObject httpsProxyObj;

	/**
	 * The remembered mode per group, as a button model. It is null until setObject or a user click
	 * sets it, and setRememberedRadioButtonSelected reapplies it when LiveUpdate use is switched
	 * back on.
	 */
	private ButtonModel httpRadioButtonSelected;
	private ButtonModel httpsRadioButtonSelected;

	/**
	 * Created in get*ProxyPanel during construction; their selection is saved as the opt-lock mode
	 * of each proxy object.
	 */
	private JCheckBox lockHttpChk;
	private JCheckBox lockHttpsChk;

	/**
	 * Builds every widget and listener, but shows no data until setObject is called.
	 */
	public ProxyServerPanel() {
		super();
		initialize();
	}

	/**
	 * extCommObj is dereferenced directly, so it must not be null. The remembered selection is
	 * taken from the object only while it is still null, so a later call keeps the mode the user
	 * last clicked. Custom wins over System, and a null proxy object falls back to No. For
	 * example, an HTTP object whose isCustomProxy is false and isSystemProxy is true remembers
	 * jRBHttpSystem.
	 */
	public void setObject(ExternalCommunicationObject extCommObj) {
		httpProxyObj = extCommObj.getHttpProxyObject();
		if (httpRadioButtonSelected == null) {
			if ((httpProxyObj != null) && (httpProxyObj.isCustomProxy())) {
				httpRadioButtonSelected = jRBHttpCustom.getModel();
			} else if ((httpProxyObj != null) && (httpProxyObj.isSystemProxy())) {
				httpRadioButtonSelected = jRBHttpSystem.getModel();
			} else {
				httpRadioButtonSelected = jRBHttpNo.getModel();
			}
		}
		httpsProxyObj = extCommObj.getHttpsProxyObject();
		if (httpsRadioButtonSelected == null) {
			if ((httpsProxyObj != null) && (httpsProxyObj.isCustomProxy())) {
				httpsRadioButtonSelected = jRBHttpsCustom.getModel();
			} else if ((httpsProxyObj != null) && (httpsProxyObj.isSystemProxy())) {
				httpsRadioButtonSelected = jRBHttpsSystem.getModel();
			} else {
				httpsRadioButtonSelected = jRBHttpsNo.getModel();
			}
		}
		updatePanel();
	}

	/**
	 * Copies every field, whatever the mode, so host, port and credentials are stored even for No
	 * proxy. Host, port and user name are trimmed, but the password is not. This throws if
	 * setObject has not supplied both proxy objects.
	 */
	public void save() {
		httpProxyObj.setMode(getHttpProxyMode());
		httpProxyObj.setHost(jTFHttpHost.getText().trim());
		httpProxyObj.setPort(jTFHttpPort.getText().trim());
		httpProxyObj.setAuthentication(jCBHttpAuth.isSelected());
		httpProxyObj.setUserName(jTFHttpUserName.getText().trim());
		httpProxyObj.setPassword(new String(jPFHttpPassword.getPassword()));
		httpProxyObj.setOptLockHttpProxyMode(lockHttpChk.isSelected());
		// A selected NTLM box stores NTLM; otherwise BASIC is stored, even when authentication is
		// off.
		httpProxyObj.setAuthenticationType(jcbHttpNtLanAuth.isSelected() ? LuHttpProxy.NTLM : LuHttpProxy.BASIC);
		httpsProxyObj.setMode(getHttpsProxyMode());
		httpsProxyObj.setHost(jTFHttpsHost.getText().trim());
		httpsProxyObj.setPort(jTFHttpsPort.getText().trim());
		httpsProxyObj.setAuthentication(jCBHttpsAuth.isSelected());
		httpsProxyObj.setUserName(jTFHttpsUserName.getText().trim());
		httpsProxyObj.setPassword(new String(jPFHttpsPassword.getPassword()));
		httpsProxyObj.setOptLockHttpsProxyMode(lockHttpsChk.isSelected());
		httpsProxyObj.setAuthenticationType(jcbHttpsNtLanAuth.isSelected() ? LuHttpProxy.NTLM : LuHttpProxy.BASIC);
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure with a modal error dialog
	 * and false. The HTTP section is checked fully before HTTPS, so the user sees one error at a
	 * time.
	 */
	public boolean isValidate() {
		if (jRBHttpCustom.isSelected()) {
			// A blank host fails first, before the address or host-name check runs.
			if ((jTFHttpHost.getText().trim().length() == 0) || (!Utility.isValidIPAddressOrHostName(jTFHttpHost.getText().trim(), false))) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "LuConfigProxyDlg.msg.pleaseEnterValidServerIPorName"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			// Only emptiness is tested here; the port field's NumberPlainDocument governs which
			// characters can be typed.
			if ((jTFHttpPort.getText().trim().length() == 0)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpPortError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		// Credentials are required for System as well as Custom mode when auth is ticked. They are
		// ignored for No mode, where the auth checkbox is disabled anyway.
		if (jRBHttpCustom.isSelected() || jRBHttpSystem.isSelected()) {
			if (jCBHttpAuth.isSelected()) {
				if (jTFHttpUserName.getText().trim().length() == 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpUsernameError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Unlike the empty check, this tests the untrimmed text; any colon fails before
				// the NTLM pattern is tried.
				if (jTFHttpUserName.getText().contains(":")) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "LuConfigProxyDlg.httpOrHttpsUsernameErrorContainsColon"), MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// jcbHttpNtLanAuth BEGIN
				if (jcbHttpNtLanAuth.isSelected()) {
					// expects "domain\\user": a domain of 1 to 15 letters, digits, hyphens,
					// underscores or dots (not starting with a dot), exactly one backslash,
					// and a user name of 1 to 64 characters without / \ [ ] : ; | = , + * ? < > "
					Pattern pattern = Pattern.compile("^([A-Za-z0-9\\-_]{1}[A-Za-z0-9.\\-_]{0,14})([\\\\]{1})([^\\/\\\\\\[:;|=,+*?<>\\]\"]{1,64})$");
					Matcher matcher = pattern.matcher(jTFHttpUserName.getText().trim());
					if (!matcher.find()) {
						// Focus is requested on the user name field before the dialog opens.
						jTFHttpUserName.requestFocusInWindow();

						JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "LuConfigProxyDlg.httpDomainnameError"), MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				// jcbHttpNtLanAuth END
				if (jPFHttpPassword.getPassword().length == 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpPasswordError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		// The HTTPS checks mirror the HTTP ones and run only after all HTTP checks have passed.
		if (jRBHttpsCustom.isSelected()) {
			if ((jTFHttpsHost.getText().trim().length() == 0) || (!Utility.isValidIPAddressOrHostName(jTFHttpsHost.getText().trim(), false))) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "LuConfigProxyDlg.msg.pleaseEnterValidServerIPorName"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if ((jTFHttpsPort.getText().trim().length() == 0)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpsPortError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		if (jRBHttpsCustom.isSelected() || jRBHttpsSystem.isSelected()) {
			if (jCBHttpsAuth.isSelected()) {
				if (jTFHttpsUserName.getText().trim().length() == 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpsUsernameError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				if (jTFHttpsUserName.getText().contains(":")) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "LuConfigProxyDlg.httpOrHttpsUsernameErrorContainsColon"), MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// jcbHttpsNtLanAuth BEGIN
				if (jcbHttpsNtLanAuth.isSelected()) {
					// expects "domain\\user": a domain of 1 to 15 letters, digits, hyphens,
					// underscores or dots (not starting with a dot), exactly one backslash,
					// and a user name of 1 to 64 characters without / \ [ ] : ; | = , + * ? < > "
					Pattern pattern = Pattern.compile("^([A-Za-z0-9\\-_]{1}[A-Za-z0-9.\\-_]{0,14})([\\\\]{1})([^\\/\\\\\\[:;|=,+*?<>\\]\"]{1,64})$");
					Matcher matcher = pattern.matcher(jTFHttpsUserName.getText().trim());
					if (!matcher.find()) {
						jTFHttpsUserName.requestFocusInWindow();

						JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "LuConfigProxyDlg.httpDomainnameError"), MSGRES.getString(LU, "LuConfigProxyDlg.error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
				// jcbHttpsNtLanAuth END
				if (jPFHttpsPassword.getPassword().length == 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpsPasswordError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Disables the radios and auth checkboxes, then the *CustomStateChanged calls disable the
	 * sub-panels, because those calls test isEnabled as well as isSelected. A later
	 * enableAndUseLiveUpdateServerChanged call re-enables the radios.
	 */
	public void setReadOnly() {
		jRBHttpNo.setEnabled(false);
		jRBHttpSystem.setEnabled(false);
		jRBHttpCustom.setEnabled(false);
		jCBHttpAuth.setEnabled(false);
		httpCustomStateChanged();
		jRBHttpsNo.setEnabled(false);
		jRBHttpsSystem.setEnabled(false);
		jRBHttpsCustom.setEnabled(false);
		jCBHttpsAuth.setEnabled(false);
		httpsCustomStateChanged();
	}

	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_lu_server_settings_proxy";
	}

	/**
	 * Stacks the HTTP section above the HTTPS section.
	 */
	private void initialize() {
		setLayout(new VerticalFlowLayout(0, 15));
		add(getHttpProxyPanel());
		add(getHttpsProxyPanel());
	}

	/**
	 * Builds the HTTP section and wires its listeners. Item listeners run on both selection and
	 * deselection, so leaving a radio also reruns its handler. The action listener fires only on
	 * user clicks, not on setSelected, so only user choices are remembered.
	 */
	private JPanel getHttpProxyPanel() {
		// Layout components
		httpRadioButtonGroup.add(jRBHttpNo);
		httpRadioButtonGroup.add(jRBHttpSystem);
		httpRadioButtonGroup.add(jRBHttpCustom);

		lockHttpChk = new LockCheckBox(Boolean.FALSE);
		// The lock icon is shown while the lock box is selected.
		lockHttpChk.setSelectedIcon(AvConstants.lockIcon);
		RemeberSelection remeber = new RemeberSelection();
		jRBHttpNo.addActionListener(remeber);
		jRBHttpSystem.addActionListener(remeber);
		jRBHttpCustom.addActionListener(remeber);
		jRBHttpNo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev) {
				jCBHttpAuth.setEnabled(false);
				httpAuthChanged();
			}
		});
		jRBHttpSystem.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev) {
				jCBHttpAuth.setEnabled(true);
				httpAuthChanged();
			}
		});
		// Custom does not call httpAuthChanged directly; httpCustomStateChanged does it after
		// updating the custom panel.
		jRBHttpCustom.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev) {
				jCBHttpAuth.setEnabled(true);
				httpCustomStateChanged();
			}
		});

		// Layout: the lock box is in column 0 and the radios are in column 1, rows 0 to 2; the
		// custom address panel is in row 3 and the auth block is in row 4. This keeps the auth
		// block outside the custom panel, so it stays usable in System mode.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(lockHttpChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		panel.add(jRBHttpNo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		panel.add(jRBHttpSystem, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(jRBHttpCustom, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(getHttpCustomPanel(), new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		JPanel authPanel = new JPanel(new GridBagLayout());
		authPanel.add(jCBHttpAuth, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		authPanel.add(getHttpAuthPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
		authPanel.add(jcbHttpNtLanAuth, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 60, 0, 0), 0, 0));
		panel.add(authPanel, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Action events come only from user toggles, so updatePanel has to refresh the dependent
		// fields itself after calling setSelected.
		jCBHttpAuth.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				httpAuthChanged();
			}
		});

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		// The protocol's title and description sit above the controls.
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "ProxyServerPanel.label.http"), MSGRES.getString(LU, "ProxyServerPanel.label.httpDesc"), false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);
		return wrapPanel;
	}

	/**
	 * Mirrors getHttpProxyPanel for HTTPS, with its own group, lock box and listener instances.
	 */
	private JPanel getHttpsProxyPanel() {
		// Layout components
		httpsRadioButtonGroup.add(jRBHttpsNo);
		httpsRadioButtonGroup.add(jRBHttpsSystem);
		httpsRadioButtonGroup.add(jRBHttpsCustom);

		lockHttpsChk = new LockCheckBox(Boolean.FALSE);
		lockHttpsChk.setSelectedIcon(AvConstants.lockIcon);
		RemeberSelection remeber = new RemeberSelection();
		jRBHttpsNo.addActionListener(remeber);
		jRBHttpsSystem.addActionListener(remeber);
		jRBHttpsCustom.addActionListener(remeber);
		jRBHttpsNo.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev) {
				jCBHttpsAuth.setEnabled(false);
				httpsAuthChanged();
			}
		});
		jRBHttpsSystem.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev) {
				jCBHttpsAuth.setEnabled(true);
				httpsAuthChanged();
			}
		});
		jRBHttpsCustom.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent ev) {
				jCBHttpsAuth.setEnabled(true);
				httpsCustomStateChanged();
			}
		});

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(lockHttpsChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
		panel.add(jRBHttpsNo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
		panel.add(jRBHttpsSystem, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(jRBHttpsCustom, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		panel.add(getHttpsCustomPanel(), new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

		JPanel authPanel = new JPanel(new GridBagLayout());
		authPanel.add(jCBHttpsAuth, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		authPanel.add(getHttpsAuthPanel(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
		authPanel.add(jcbHttpsNtLanAuth, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 60, 0, 0), 0, 0));
		panel.add(authPanel, new GridBagConstraints(1, 4, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		jCBHttpsAuth.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				httpsAuthChanged();
			}
		});

		JPanel wrapPanel = new JPanel(new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "ProxyServerPanel.label.https"), MSGRES.getString(LU, "ProxyServerPanel.label.httpsDesc"), false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);
		return wrapPanel;
	}

	private JPanel getHttpCustomPanel() {
		if (jPHttpCustom == null) {
			// The port document is installed once, during construction and before updatePanel sets
			// any text. setDocument replaces the field's content, so installing it later would
			// discard the loaded port.
			jTFHttpPort.setDocument(new NumberPlainDocument((long) 65535, true));
			jPHttpCustom = new JPanel(new GridBagLayout());
			// The outer empty border adds nothing, so the net effect is a 10-pixel margin on every
			// side.
			jPHttpCustom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			jPHttpCustom.add(getHttpProxyDetailsPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
		}
		return jPHttpCustom;
	}

	private JPanel getHttpsCustomPanel() {
		if (jPHttpsCustom == null) {
			jTFHttpsPort.setDocument(new NumberPlainDocument((long) 65535, true));
			jPHttpsCustom = new JPanel(new GridBagLayout());
			jPHttpsCustom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 10, 10, 10)));
			jPHttpsCustom.add(getHttpsProxyDetailsPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0), 0, 0));
		}
		return jPHttpsCustom;
	}

	private JPanel getHttpProxyDetailsPanel() {
		if (jPHttpProxyAddressAndPortNumber == null) {
			// The host field is 180 pixels wide, spans three grid columns and fills horizontally;
			// the port field keeps its column width in a single cell.
			jTFHttpHost.setPreferredSize(new Dimension(180, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jTFHttpHost.setHorizontalAlignment(JTextField.LEFT);
			jPHttpProxyAddressAndPortNumber = new JPanel(new GridBagLayout());
			jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpHost")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(jTFHttpHost, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpPort")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(jTFHttpPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
		}
		return jPHttpProxyAddressAndPortNumber;
	}

	private JPanel getHttpsProxyDetailsPanel() {
		if (jPHttpsProxyAddressAndPortNumber == null) {
			jTFHttpsHost.setPreferredSize(new Dimension(180, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jTFHttpsHost.setHorizontalAlignment(JTextField.LEFT);
			jPHttpsProxyAddressAndPortNumber = new JPanel(new GridBagLayout());
			jPHttpsProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpsHost")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpsProxyAddressAndPortNumber.add(jTFHttpsHost, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpsProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpsPort")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpsProxyAddressAndPortNumber.add(jTFHttpsPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
		}
		return jPHttpsProxyAddressAndPortNumber;
	}

	private JPanel getHttpAuthPanel() {
		if (jPHttpAuth == null) {
			// The user name and password fields share a preferred width of 120. Their grid rows
			// start at 2, but GridBagLayout gives the unused rows 0 and 1 no height.
			jTFHttpUserName.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jPFHttpPassword.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jPHttpAuth = new JPanel(new GridBagLayout());

			jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpUsername")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpAuth.add(jTFHttpUserName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpPassword")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpAuth.add(jPFHttpPassword, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		}
		return jPHttpAuth;
	}

	private JPanel getHttpsAuthPanel() {
		if (jPHttpsAuth == null) {
			jTFHttpsUserName.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jPFHttpsPassword.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jPHttpsAuth = new JPanel(new GridBagLayout());

			jPHttpsAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpsUsername")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpsAuth.add(jTFHttpsUserName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			jPHttpsAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpsPassword")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpsAuth.add(jPFHttpsPassword, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		}
		return jPHttpsAuth;
	}

	/**
	 * The custom panel is enabled only when the Custom radio is both enabled and selected. For
	 * example, after setReadOnly it stays disabled even while Custom is selected. The auth state
	 * is then refreshed as well.
	 */
	private void httpCustomStateChanged() {
		UIUtilities.setContainerStatus(getHttpCustomPanel(), jRBHttpCustom.isEnabled() && jRBHttpCustom.isSelected());
		httpAuthChanged();
	}

	private void httpsCustomStateChanged() {
		UIUtilities.setContainerStatus(getHttpsCustomPanel(), jRBHttpsCustom.isEnabled() && jRBHttpsCustom.isSelected());
		httpsAuthChanged();
	}

	/**
	 * The credential panel and NTLM box follow jCBHttpAuth and are active only when it is both
	 * enabled and ticked. Its enabled state is set by the mode radios' item listeners or by
	 * setReadOnly.
	 */
	private void httpAuthChanged() {
		UIUtilities.setContainerStatus(getHttpAuthPanel(), jCBHttpAuth.isEnabled() && jCBHttpAuth.isSelected());
		UIUtilities.setContainerStatus(jcbHttpNtLanAuth, jCBHttpAuth.isEnabled() && jCBHttpAuth.isSelected());
	}

	private void httpsAuthChanged() {
		UIUtilities.setContainerStatus(getHttpsAuthPanel(), jCBHttpsAuth.isEnabled() && jCBHttpsAuth.isSelected());
		UIUtilities.setContainerStatus(jcbHttpsNtLanAuth, jCBHttpsAuth.isEnabled() && jCBHttpsAuth.isSelected());
	}

	/**
	 * Each protocol is filled only when its object is present; a null object is logged and that
	 * section keeps its current values.
	 */
	private void updatePanel() {
		if (httpProxyObj != null) {
			// A button in a ButtonGroup is not cleared by setSelected(false), so only the true
			// flag changes the group. If all three flags are false, the previous selection stays.
			jRBHttpNo.setSelected(httpProxyObj.isNoProxy());
			jRBHttpSystem.setSelected(httpProxyObj.isSystemProxy());
			jRBHttpCustom.setSelected(httpProxyObj.isCustomProxy());
			jTFHttpHost.setText(httpProxyObj.getHost());
			jTFHttpPort.setText(httpProxyObj.getPort());
			jCBHttpAuth.setSelected(httpProxyObj.isAuthenticated());
			jTFHttpUserName.setText(httpProxyObj.getUserName());
			jPFHttpPassword.setText(httpProxyObj.getPassword());
			jcbHttpNtLanAuth.setSelected(httpProxyObj.isNtlmAuthentication());
			lockHttpChk.setSelected(httpProxyObj.getOptLockHttpProxyMode());
			// This is needed because setSelected on the auth checkbox fires no action event, and
			// the radio item listeners do not fire when the selection is unchanged.
			httpCustomStateChanged();
		} else {
			ConsoleLogger.log("ProxyServerPanel.updatePanel(). httpProxyObj is null ");
		}
		if (httpsProxyObj != null) {
			jRBHttpsNo.setSelected(httpsProxyObj.isNoProxy());
			jRBHttpsSystem.setSelected(httpsProxyObj.isSystemProxy());
			jRBHttpsCustom.setSelected(httpsProxyObj.isCustomProxy());
			jTFHttpsHost.setText(httpsProxyObj.getHost());
			jTFHttpsPort.setText(httpsProxyObj.getPort());
			jCBHttpsAuth.setSelected(httpsProxyObj.isAuthenticated());
			jTFHttpsUserName.setText(httpsProxyObj.getUserName());
			jPFHttpsPassword.setText(httpsProxyObj.getPassword());
			jcbHttpsNtLanAuth.setSelected(httpsProxyObj.isNtlmAuthentication());
			lockHttpsChk.setSelected(httpsProxyObj.getOptLockHttpsProxyMode());
			httpsCustomStateChanged();
		} else {
			ConsoleLogger.log("ProxyServerPanel.updatePanel(). httpsProxyObj is null ");
		}
	}

	/**
	 * Returns CUSTOM whenever neither No nor System is selected, including when no radio in the
	 * group is selected.
	 */
	private Integer getHttpProxyMode() {
		if (jRBHttpNo.isSelected()) {
			return LuHttpProxy.NONE;
		} else if (jRBHttpSystem.isSelected()) {
			return LuHttpProxy.SYSTEM;
		} else {
			return LuHttpProxy.CUSTOM;
		}
	}

	/**
	 * The HTTPS mode is expressed with the same LuHttpProxy constants as HTTP.
	 */
	private Integer getHttpsProxyMode() {
		if (jRBHttpsNo.isSelected()) {
			return LuHttpProxy.NONE;
		} else if (jRBHttpsSystem.isSelected()) {
			return LuHttpProxy.SYSTEM;
		} else {
			return LuHttpProxy.CUSTOM;
		}
	}

	/**
	 * The radios are enabled only when both flags are true. The state-changed calls run first, and
	 * the selection change that follows fires item listeners, which update the fields again. For
	 * example, enable true with use false disables the radios and forces System, while enable
	 * false with use true disables them but restores the remembered modes.
	 */
	@Override
	public void enableAndUseLiveUpdateServerChanged(boolean enableLiveUpdateServer, boolean useLiveUpdateServer) {
		// Http details
		jRBHttpNo.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpSystem.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpCustom.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		httpCustomStateChanged();
		// Https details
		jRBHttpsNo.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpsSystem.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpsCustom.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		httpsCustomStateChanged();

		// setSelected fires item events but no action events, so forcing System here does not
		// overwrite the remembered choice.
		if (!useLiveUpdateServer) {
			jRBHttpSystem.setSelected(true);
			jRBHttpsSystem.setSelected(true);
		} else {
			setRememberedRadioButtonSelected();
		}
	}

	/**
	 * Each section gets its own instance, but every instance records the selection of both groups.
	 */
	private class RemeberSelection implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			rememberRadioButtonSelected();
		}
	}

	/**
	 * getSelection gives the selected model, or null when no radio in that group is selected.
	 */
	private void rememberRadioButtonSelected() {
		httpRadioButtonSelected = httpRadioButtonGroup.getSelection();
		httpsRadioButtonSelected = httpsRadioButtonGroup.getSelection();
	}

	/**
	 * Selecting a grouped model deselects the group's other buttons and fires their item
	 * listeners; a group with nothing remembered is left as it is.
	 */
	private void setRememberedRadioButtonSelected() {
		if (httpRadioButtonSelected != null) {
			httpRadioButtonSelected.setSelected(true);
		}
		if (httpsRadioButtonSelected != null) {
			httpsRadioButtonSelected.setSelected(true);
		}
	}
}
