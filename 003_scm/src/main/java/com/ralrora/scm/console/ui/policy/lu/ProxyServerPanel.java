/*
 * Edits an HTTP proxy setting object through a Swing panel with three modes: no proxy, system
 * proxy, or a custom proxy with host, HTTP and HTTPS ports and optional username and password,
 * plus a lock checkbox. A caller passes the proxy object through either setObject overload, and
 * updatePanel copies its values into the widgets. isValidate checks custom-mode input and reports
 * the first problem in an error dialog. save then writes the widget values back into that same
 * object. The radio choice the user last clicked is remembered so it can be restored after live
 * update server settings force the system proxy choice.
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
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuContentSourceInfoObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuHttpProxyObject;
import com.ralrora.scm.console.ui.util.LockCheckBox;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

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

/**
 * Display the HTTP proxy server details.
 * 
 */
public class ProxyServerPanel extends JPanel implements ContentSensitiveHelpPage, UseLiveUpdateServerListener {

	private static final long serialVersionUID = -2238872027758871511L;

	private static final MessageResources MSGRES = MessageResources.getInstance();

	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	/**
	 * The three mode radio buttons are joined in httpRadioButtonGroup in getHttpProxyPanel, so
	 * selecting one deselects the others.
	 */
	protected JRadioButton jRBHttpNo = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpNoProxy"));

	protected JRadioButton jRBHttpSystem = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpSystemProxy"));

	protected JRadioButton jRBHttpCustom = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpCustomProxy"));

	private ButtonGroup httpRadioButtonGroup = new ButtonGroup();

	protected JTextField jTFHttpHost = new JTextField();

	/**
	 * Width is six columns; getHttpCustomPanel later replaces the document of both port fields.
	 */
	protected JTextField jTFHttpPort = new JTextField(6);
	
	protected JTextField jTFHttpsPort = new JTextField(6);

	protected JCheckBox jCBHttpAuth = new JCheckBox(MSGRES.getString(LU, "ProxyServerPanel.checkbox.httpAuth"));

	protected JTextField jTFUserName = new JTextField();

	protected JPasswordField jPFPassword = new SEPMPasswordField();

	// the panel about 'http custom proxy'
	private JPanel jPHttpCustom;

	private JPanel jPHttpAuth;
	
	private JPanel jPHttpProxyAddressAndPortNumber;
	
	// the internal http proxy object
	private LuHttpProxyObject httpProxyObj;

	/**
	 * Model of the radio button the user last chose. It stays null until the first setObject or
	 * click, and later setObject calls leave it unchanged.
	 */
	private ButtonModel httpRadioButtonSelected;

	/**
	 * Created in getHttpProxyPanel rather than at declaration, so save and updatePanel depend on
	 * initialize having run, which the constructor ensures.
	 */
	private JCheckBox lockHttpChk;

	/**
	 * default constructor
	 */
	public ProxyServerPanel() {
		initialize();
	}

	/**
	 * Set the content source info oject.
	 * 
	 * @param sourceInfoObj the content source info object
	 */
	public void setObject(LuContentSourceInfoObject sourceInfoObj) {
		// The remembered selection is seeded from the object only on the first call. For example,
		// if the first object is in custom mode, the custom model is kept even after later objects
		// in other modes are loaded.
		httpProxyObj = sourceInfoObj.getHttpProxyObject();
		if(httpRadioButtonSelected == null){
			if (httpProxyObj != null && httpProxyObj.isCustomProxy()) {
				httpRadioButtonSelected = jRBHttpCustom.getModel();
			} else if (httpProxyObj != null && httpProxyObj.isSystemProxy()) {
				httpRadioButtonSelected = jRBHttpSystem.getModel();
			} else {
				httpRadioButtonSelected = jRBHttpNo.getModel();
			}
		}
		updatePanel();
	}
	/**
	 * Set the external communication object.
	 * 
	 * @param extCommObj the external communication object
	 */
	public void setObject(ExternalCommunicationObject extCommObj) {
		// Same flow as the content source overload, but the proxy object comes from the external
		// communication object.
		httpProxyObj = extCommObj.getHttpProxyObject();
		if(httpRadioButtonSelected == null){
			if (httpProxyObj != null && httpProxyObj.isCustomProxy()) {
				httpRadioButtonSelected = jRBHttpCustom.getModel();
			} else if (httpProxyObj != null && httpProxyObj.isSystemProxy()) {
				httpRadioButtonSelected = jRBHttpSystem.getModel();
			} else {
				httpRadioButtonSelected = jRBHttpNo.getModel();
			}
		}
		updatePanel();
	}

	/**
	 * Update the http proxy object.
	 */
	public void save() {
		// Requires a prior setObject, since httpProxyObj is null until then. Host, ports and
		// username are trimmed; the password is stored exactly as typed.
		httpProxyObj.setMode(getHttpProxyMode());
		httpProxyObj.setHost(jTFHttpHost.getText().trim());
		httpProxyObj.setPort(jTFHttpPort.getText().trim());
		httpProxyObj.setHttpsPort(jTFHttpsPort.getText().trim());
		httpProxyObj.setAuthentication(jCBHttpAuth.isSelected());
		httpProxyObj.setUserName(jTFUserName.getText().trim());
		httpProxyObj.setPassword(new String(jPFPassword.getPassword()));
		httpProxyObj.setOptLockHttpProxyMode(lockHttpChk.isSelected());
	}

	/**
	 * Validate the custom proxy input.
	 */
	public boolean isValidate() {
		// Only custom mode is checked. The checks run in a fixed order (host, ports, username,
		// password), and the first failure shows its dialog and returns false.
		if (jRBHttpCustom.isSelected()) {
			if (jTFHttpHost.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpHostError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			//otherwise, check the Port
			if (jTFHttpPort.getText().trim().length() == 0 && jTFHttpsPort.getText().trim().length() == 0) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpPortError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}

			if (jCBHttpAuth.isSelected()) {
				if (jTFUserName.getText().trim().length() == 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpUsernameError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					//check password
					if (jPFPassword.getPassword().length == 0) {
						JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpPasswordError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Make the proxy mode components read-only.
	 */
	public void setReadOnly() {
		// Disabling the radio buttons makes httpCustomStateChanged disable the custom panel,
		// because it requires the custom button to be enabled.
		jRBHttpNo.setEnabled(false);
		jRBHttpSystem.setEnabled(false);
		jRBHttpCustom.setEnabled(false);

		httpCustomStateChanged();
	}

	/**
	 * Implement the ContentSensitiveHelpPage interface method
	 */
	public String getContentSensitiveHelpToken() {
		// Fixed token the help system uses to open this page's help content.
		return "sesm_policies_dialog_lu_server_settings_proxy";
	}

	// initialize panel
	private void initialize() {
		setLayout(new VerticalFlowLayout(0, 15));
		// http group panel
		add(getHttpProxyPanel());
	}

	// the panel about the http proxy settings
	private JPanel getHttpProxyPanel() {
		httpRadioButtonGroup.add(jRBHttpNo);
		httpRadioButtonGroup.add(jRBHttpSystem);
		httpRadioButtonGroup.add(jRBHttpCustom);
		// The lock icon shows only while the checkbox is selected.
		lockHttpChk =  new LockCheckBox(Boolean.FALSE.booleanValue());
		lockHttpChk.setSelectedIcon(AvConstants.lockIcon);

		// Action events come only from user clicks, not from setSelected calls. Programmatic
		// selections in updatePanel and enableAndUseLiveUpdateServerChanged therefore never
		// overwrite the remembered choice.
		RemeberSelection remeber = new RemeberSelection();
		jRBHttpNo.addActionListener(remeber);
		jRBHttpSystem.addActionListener(remeber);
		jRBHttpCustom.addActionListener(remeber);
		
		// Item events fire on both selection and deselection, including programmatic ones, so the
		// custom sub-panel stays in step with every mode change.
		jRBHttpCustom.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				httpCustomStateChanged();
			}
		});

		// The lock checkbox sits in column 0; the radio buttons fill rows 0 to 2 of column 1, and
		// the custom panel is placed below them in row 3.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(lockHttpChk, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0),
				0, 0));
		panel.add(jRBHttpNo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20),
				0, 0));
		panel.add(jRBHttpSystem, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0),
				0, 0));
		panel.add(jRBHttpCustom, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		panel.add(getHttpCustomPanel(), new GridBagConstraints(1, 3, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
				10), 0, 0));

		// add template panel
		final JPanel wrapPanel = new JPanel(new BorderLayout());
		// The template header goes in the north slot, with the radio grid filling the centre.
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "ProxyServerPanel.label.http"), MSGRES.getString(LU, "ProxyServerPanel.label.httpDesc"),
				false), BorderLayout.NORTH);
		wrapPanel.add(panel, BorderLayout.CENTER);
		return wrapPanel;
	}

	private JPanel getHttpCustomPanel() {
		// Built once and then cached. httpCustomStateChanged calls this method repeatedly, and the
		// null check stops listeners being added again and documents being replaced again.
		if (jPHttpCustom == null) {
			// only permit input number
			jTFHttpPort.setDocument(new NumberPlainDocument(65535L, true));
			jTFHttpsPort.setDocument(new NumberPlainDocument(65535L, true));

			jCBHttpAuth.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					httpAuthChanged();
				}
			});

			jPHttpCustom = new JPanel(new GridBagLayout());
			// Both borders are empty, so the net effect is padding of 10 on top and 20 on the
			// other sides.
			jPHttpCustom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(10, 20, 20, 20)));
			jPHttpCustom.add(getProxyAndAuthPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25,
					0, 0), 0, 0));

		}
		return jPHttpCustom;
	}

	
	/**
	 * Built once. Row 0 holds the host, row 1 holds the HTTPS port in columns 0 and 1 and the HTTP
	 * port in columns 2 and 3, and rows 2 and 3 hold the auth checkbox and the auth panel.
	 */
	private JPanel getProxyAndAuthPanel() {
		if (jPHttpProxyAddressAndPortNumber == null) {
			jTFHttpHost.setPreferredSize(new Dimension(180, 22));
			jTFHttpHost.setHorizontalAlignment(JTextField.LEFT);
			jPHttpProxyAddressAndPortNumber = new JPanel(new GridBagLayout());
			jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpHost")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(jTFHttpHost, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
			
			jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpsPort")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(jTFHttpsPort, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpPort")), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(jTFHttpPort, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));

			jPHttpProxyAddressAndPortNumber.add(jCBHttpAuth, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(10, 0, 0, 0), 0, 0));
			jPHttpProxyAddressAndPortNumber.add(getHttpAuthPanel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
		}
		return jPHttpProxyAddressAndPortNumber;
	}
	
	private JPanel getHttpAuthPanel() {
		// Built once and cached like the other sub-panels, because httpAuthChanged calls it on
		// every state change.
		if (jPHttpAuth == null) {
			jTFUserName.setPreferredSize(new Dimension(120, 22));
			jPFPassword.setPreferredSize(new Dimension(120, 22));
			jPHttpAuth = new JPanel(new GridBagLayout());
			jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpUsername")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpAuth.add(jTFUserName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0,
					0), 0, 0));
			jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpPassword")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpAuth.add(jPFPassword, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(5, 5, 0, 0), 0, 0));
		}
		return jPHttpAuth;
	}

	// enable the custom proxy panel only when the custom proxy option is enabled and selected
	private void httpCustomStateChanged() {
		// The custom panel is enabled only when the custom button is both enabled and selected.
		// Auth enablement is recomputed afterwards so that it reflects the state just applied.
		UIUtilities.setContainerStatus(getHttpCustomPanel(), jRBHttpCustom.isEnabled() && jRBHttpCustom.isSelected());

		httpAuthChanged();
	}

	private void httpAuthChanged() {
		// The username and password fields are enabled only while the auth checkbox is enabled and
		// ticked.
		UIUtilities.setContainerStatus(getHttpAuthPanel(), jCBHttpAuth.isEnabled() && jCBHttpAuth.isSelected());
	}

	// update the whole panel
	private void updatePanel() {
		// Each mode predicate is applied in turn. If the custom mode is unchanged, no item event
		// fires, which is why the method ends with an explicit httpCustomStateChanged.
		jRBHttpNo.setSelected(httpProxyObj.isNoProxy());
		jRBHttpSystem.setSelected(httpProxyObj.isSystemProxy());
		jRBHttpCustom.setSelected(httpProxyObj.isCustomProxy());
		
		jTFHttpHost.setText(httpProxyObj.getHost());
		jTFHttpPort.setText(httpProxyObj.getPort());
		jTFHttpsPort.setText(httpProxyObj.getHttpsPort());
		
		jCBHttpAuth.setSelected(httpProxyObj.isAuthenticated());
		jTFUserName.setText(httpProxyObj.getUserName());
		// Loaded after the auth checkbox is set, then enabled or disabled by the closing
		// httpCustomStateChanged call.
		jPFPassword.setText(httpProxyObj.getPassword());
		
		lockHttpChk.setSelected(httpProxyObj.getOptLockHttpProxyMode());
		
		httpCustomStateChanged();
	}

	// return the http proxy mode
	private Integer getHttpProxyMode() {
		// Any state other than the first two buttons, including no selection at all, maps to
		// CUSTOM.
		if (jRBHttpNo.isSelected()) {
			return LuHttpProxy.NONE;
		} else if (jRBHttpSystem.isSelected()) {
			return LuHttpProxy.SYSTEM;
		} else {
			return LuHttpProxy.CUSTOM;
		}
	}

	// Implement the UseLiveUpdateServerListener interface.
	public void enableAndUseLiveUpdateServerChanged(boolean enableLiveUpdateServer, boolean useLiveUpdateServer) {
		// The buttons are enabled only when both flags are true. For example, with enable true and
		// use false, all three are disabled and the system proxy is selected.
		jRBHttpNo.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpSystem.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpCustom.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		httpCustomStateChanged();
		
		if(!useLiveUpdateServer){
			// A programmatic selection, so the remembered choice survives and is restored once the
			// server is used again. Deselecting custom here fires its item listener, which
			// disables the custom panel.
			jRBHttpSystem.setSelected(true);
		}else{
			setRememberedRadioButtonSelected();
		}
	}

	/**
	 * Shared by all three radio buttons so that any user click updates the remembered selection.
	 */
	private class RemeberSelection implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			rememberRadioButtonSelected();
		}
	}

	private void rememberRadioButtonSelected() {
		// The group returns the model of the selected button, and that model is what
		// setRememberedRadioButtonSelected later reselects.
		httpRadioButtonSelected = httpRadioButtonGroup.getSelection();
	}

	private void setRememberedRadioButtonSelected() {
		// Null before the first setObject or user click; in that case the current selection is
		// left as it is.
		if (httpRadioButtonSelected != null)
			httpRadioButtonSelected.setSelected(true);
	}
	
}
