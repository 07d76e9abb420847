/*
 * Builds a Swing panel for choosing the Mac HTTP proxy mode: no proxy, system proxy, or a custom
 * host and port with optional username and password. setObject takes the proxy and settings
 * objects from an ExternalCommunicationObject and copies their values into the widgets through
 * updatePanel. isValidate checks the custom fields, and save writes the widget state back into the
 * same proxy object. Listeners keep the custom and authentication subpanels enabled only while
 * their controls are both enabled and selected. They also remember the user's last radio choice so
 * enableAndUseLiveUpdateServerChanged can restore it. setObject must run before save or
 * updatePanel, because both dereference the objects it stores.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.LuHttpProxy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.SEPMPasswordField;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.logicobject.MacProxySettingsObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.lu.logiobject.MacLuHttpProxyObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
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
 * Implements UseLiveUpdateServerListener so the radio buttons can be enabled, disabled or forced
 * to "no proxy" when server use is toggled elsewhere.
 */
public class MacProxyServerPanel extends JPanel implements ContentSensitiveHelpPage, UseLiveUpdateServerListener
{
	private static final long serialVersionUID = -3292015770607530875L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String LU  = "com.ralrora.scm.console.ui.policy.lu.lu";

	private JRadioButton jRBHttpNo = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpNoProxy"));
	private JRadioButton jRBHttpSystem = new JRadioButton(MSGRES.getString(LU, "MacProxyServerPanel.radiobutton.httpSystemProxy"));
	private JRadioButton jRBHttpCustom = new JRadioButton(MSGRES.getString(LU, "ProxyServerPanel.radiobutton.httpCustomProxy"));
	private ButtonGroup httpRadioButtonGroup = new javax.swing.ButtonGroup();
	private JTextField jTFHttpHost = new JTextField();
	/**
	 * Besides its six-column width, this field gets a NumberPlainDocument built with 65535 in
	 * getHttpCustomPanel, which is why isValidate only checks it for emptiness.
	 */
	private JTextField jTFHttpPort = new JTextField(6);
	private JCheckBox jCBHttpAuth = new JCheckBox(MSGRES.getString(LU, "ProxyServerPanel.checkbox.httpAuth"));
	private JTextField jTFUserName = new JTextField();
	private JPasswordField jPFPassword = new SEPMPasswordField();

	/**
	 * These three subpanels are built lazily by their getters; the null checks make each getter
	 * build its panel once and return the same instance afterwards.
	 */
	private JPanel jPHttpCustom;
	private JPanel jPHttpAuth;
	private JPanel jPHttpProxyAddressAndPortNumber;

	private MacLuHttpProxyObject httpProxyObj;
	/**
	 * Model of the radio button to restore when server use is turned back on. It is set from the
	 * proxy object on the first setObject and then updated on every user click. It stays null
	 * until one of those happens.
	 */
	private ButtonModel httpRadioButtonSelected;
	private MacProxySettingsObject macProxySettingsObject;
	
	public MacProxyServerPanel(ProxyServerPanel proxyServerPanel)
	{
		initialize();
	}
	
	public void setObject(ExternalCommunicationObject extCommObj)
	{	
		this.httpProxyObj = extCommObj.getMacHttpProxyObject();
		this.macProxySettingsObject = extCommObj.getMacProxySettingsObject();
		// Only the first setObject derives the remembered choice, so later reloads keep what the
		// user last clicked. Example: a proxy object reporting isCustomProxy() makes the custom
		// button the remembered one; a null object falls through to "no proxy".
		if( httpRadioButtonSelected == null ) {
			if( httpProxyObj != null && httpProxyObj.isCustomProxy() ) {
				httpRadioButtonSelected = jRBHttpCustom.getModel();
			} else if ( httpProxyObj != null && httpProxyObj.isSystemProxy() ) {
				httpRadioButtonSelected = jRBHttpSystem.getModel();				
			} else {
				httpRadioButtonSelected = jRBHttpNo.getModel();
			}
		}		
		updatePanel();
	}

	public void save()
	{
		// Every save clears the copy-Windows-settings flag on the settings object, whatever mode
		// is chosen.
		macProxySettingsObject.setCopyWindowsSettings(false);
		httpProxyObj.setMode(getHttpProxyMode());
		// Mode values are boxed Integers, so equals is used rather than ==.
		if( getHttpProxyMode().equals(LuHttpProxy.CUSTOM) )
		{
			httpProxyObj.setHost(jTFHttpHost.getText().trim());
			httpProxyObj.setPort(jTFHttpPort.getText().trim());
			httpProxyObj.setAuthentication(jCBHttpAuth.isSelected());
			httpProxyObj.setUserName(jTFUserName.getText().trim());
			// The password field returns a char array, which is turned into a String for the proxy
			// object.
			httpProxyObj.setPassword(new String( jPFPassword.getPassword()));
		} 
		else 
		{
			// For the none and system modes, the custom host, port and credentials are blanked, so
			// values left over in hidden fields are never stored.
			httpProxyObj.setHost("");
			httpProxyObj.setPort("");
			httpProxyObj.setAuthentication(false);
			httpProxyObj.setUserName("");
			httpProxyObj.setPassword("");
		}
	}
	
	/**
	 * Shows an error dialog and returns false at the first failing check. When the custom mode is
	 * not selected, it returns true without looking at any field.
	 */
	public boolean isValidate()
	{
		if (jRBHttpCustom.isSelected())
		{
			// An empty host fails before the hostname check is reached; whitespace-only input
			// counts as empty because of the trim.
			if(jTFHttpHost.getText().trim().length() == 0 || !Utility.isValidIPAddressOrHostName(jTFHttpHost.getText().trim(),false))  {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "LuConfigProxyDlg.msg.pleaseEnterValidServerIPorName"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			if(jTFHttpPort.getText().trim().length() == 0)  {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "MacProxyServerPanel.httpPortError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
			
			// A username is required only while authentication is ticked; the password may be
			// empty.
			if(jCBHttpAuth.isSelected() && (jTFUserName.getText().trim().length() == 0) )  {
				JOptionPane.showMessageDialog(Manager.getFrame(), MSGRES.getString(LU, "ProxyServerPanel.httpUsernameError"), MSGRES.getString(LU, "ProxyServerPanel.error"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * After the radios are disabled, httpCustomStateChanged passes false for the custom subpanel,
	 * because that check needs the custom button to be enabled.
	 */
	public void setReadOnly()
	{
		jRBHttpNo.setEnabled(false);
		jRBHttpSystem.setEnabled(false);
		jRBHttpCustom.setEnabled(false);
		httpCustomStateChanged();
	}

	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_lu_server_settings_proxy";
	}

	private void initialize()
	{
		setLayout(new VerticalFlowLayout(0,15));
		add(getHttpProxyPanel());
	}

	private JPanel getHttpProxyPanel()
	{
		httpRadioButtonGroup.add(jRBHttpNo);
		httpRadioButtonGroup.add(jRBHttpSystem);
		httpRadioButtonGroup.add(jRBHttpCustom);
		// One shared listener records the group's selection on every user click. Action events are
		// not fired by programmatic setSelected calls, so restoring or forcing a selection never
		// overwrites the remembered choice.
		RemeberSelection remeber = new RemeberSelection();
		jRBHttpNo.addActionListener(remeber);
		jRBHttpSystem.addActionListener(remeber);
		jRBHttpCustom.addActionListener(remeber);
		// Item events fire on both selection and deselection of the custom button, so the custom
		// subpanel's enabled state follows every change, including programmatic ones.
		jRBHttpCustom.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				httpCustomStateChanged();
			}
		});
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(jRBHttpNo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 20),
	                0, 0));
		panel.add(jRBHttpSystem, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0),
	                0, 0));
		panel.add(jRBHttpCustom, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
	                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0),
	                0, 0));
		// The custom subpanel sits under the custom radio button in row 3 and spans two columns.
		panel.add(getHttpCustomPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
	                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 10),
	                0, 0));
		
		JPanel wrapPanel = new JPanel( new BorderLayout());
		wrapPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		// The description pane fills the center and the radio controls sit below it.
		wrapPanel.add(new AvTemplatePane(MSGRES.getString(LU, "MacProxyServerPanel.label.http"), 
				MSGRES.getString(LU, "MacProxyServerPanel.label.httpDesc"), false), BorderLayout.CENTER);
		wrapPanel.add(panel, BorderLayout.SOUTH);
        return wrapPanel;    
	}

	private JPanel getHttpCustomPanel()
	{
	    if (jPHttpCustom == null)
	    {
	    	// Installing the document replaces any text in the field, so this is done here, before
	    	// updatePanel ever sets a port.
	    	jTFHttpPort.setDocument(new NumberPlainDocument(65535L,true));
	    	// Toggling the checkbox only re-evaluates the authentication subpanel; the custom
	    	// subpanel is unaffected.
	    	jCBHttpAuth.addActionListener(new ActionListener() {
	    		public void actionPerformed(ActionEvent e) {
					httpAuthChanged();
	            }
	    	});
	    	jPHttpCustom = new JPanel(new GridBagLayout());
			jPHttpCustom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), 
					BorderFactory.createEmptyBorder(10, 20, 20, 20)));
			jPHttpCustom.add(getProxyAndAuthPanel(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 0),
                	0, 0));
	    }
	    return jPHttpCustom;
	}

	private JPanel getProxyAndAuthPanel()
	{
	    if (jPHttpProxyAddressAndPortNumber == null)
	    {
	    	jTFHttpHost.setPreferredSize(new Dimension(180, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
	    	jTFHttpHost.setHorizontalAlignment(JTextField.LEFT);
	    	jPHttpProxyAddressAndPortNumber = new JPanel(new GridBagLayout());
	    	jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpHost")), 
	    			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
	                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
	    	jPHttpProxyAddressAndPortNumber.add(jTFHttpHost, 
	    			new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER,
	    					GridBagConstraints.HORIZONTAL,new Insets(3, 5, 0, 0), 0, 0)); 
	    	jPHttpProxyAddressAndPortNumber.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.port")),
	    			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
	    					GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
	    	jPHttpProxyAddressAndPortNumber.add(jTFHttpPort,
	    			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,	
	    					GridBagConstraints.NONE, new Insets(3, 5, 0, 0), 0, 0));
	    	jPHttpProxyAddressAndPortNumber.add(jCBHttpAuth,
	    			new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, 
	    					GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
	    	jPHttpProxyAddressAndPortNumber.add(getHttpAuthPanel(),
	    			new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST,
	    					GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 0), 0, 0));
	    }
	    return jPHttpProxyAddressAndPortNumber;
	}

	private JPanel getHttpAuthPanel()
	{
	    if (jPHttpAuth == null)
	    {
	    	jTFUserName.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
	    	jPFPassword.setPreferredSize(new Dimension(120, UIUtilities.PREFERRED_TEXTFIELD_HEIGHT));
			jPHttpAuth = new JPanel(new GridBagLayout());
			jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpUsername")),
					new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
	                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpAuth.add(jTFUserName, 
					new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
					GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			jPHttpAuth.add(new JLabel(MSGRES.getString(LU, "ProxyServerPanel.label.httpPassword")),
					new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
	                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			jPHttpAuth.add(jPFPassword,
					new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, 
					GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0)); 
	    }
	    return jPHttpAuth;
	}

	private void httpCustomStateChanged() {
		// The custom subpanel is active only when the custom button is both enabled and selected.
		// The authentication state is then recomputed, so a change here also reaches the nested
		// authentication panel.
		UIUtilities.setContainerStatus(getHttpCustomPanel(), jRBHttpCustom.isEnabled() && jRBHttpCustom.isSelected());
		httpAuthChanged();
	}

	private void httpAuthChanged() {
		// The same enabled-and-selected rule as for the custom button, applied to the
		// authentication checkbox and its username and password panel.
		UIUtilities.setContainerStatus(getHttpAuthPanel(), jCBHttpAuth.isEnabled() && jCBHttpAuth.isSelected());
	}

	private void updatePanel()
	{
		// All three buttons are set from the object's flags; the ButtonGroup keeps at most one of
		// them selected.
		jRBHttpNo.setSelected(httpProxyObj.isNoProxy());
		jRBHttpSystem.setSelected(httpProxyObj.isSystemProxy());
		jRBHttpCustom.setSelected(httpProxyObj.isCustomProxy());
		jTFHttpHost.setText(httpProxyObj.getHost());
		jTFHttpPort.setText(httpProxyObj.getPort());
		jCBHttpAuth.setSelected(httpProxyObj.isAuthenticated());
		jTFUserName.setText(httpProxyObj.getUserName());
		jPFPassword.setText(httpProxyObj.getPassword());
		// Called explicitly because setting a selection that is already current fires no item
		// event, which would leave the subpanel states unchanged.
		httpCustomStateChanged();
	}

	/**
	 * Any state that is neither "no proxy" nor "system", including no selection at all, is
	 * reported as CUSTOM.
	 */
	private Integer getHttpProxyMode()
	{
		if (jRBHttpNo.isSelected())
		{
			return LuHttpProxy.NONE;
		}
		else if (jRBHttpSystem.isSelected())
		{
			return LuHttpProxy.SYSTEM;
		}
		else
		{
			return LuHttpProxy.CUSTOM;
		}
	}
	
	/**
	 * The radios are enabled only when both flags are true. Example: enable=true, use=false
	 * disables all three buttons and forces "no proxy". Use=true brings back the remembered
	 * choice, and the item listener then updates the custom subpanel.
	 */
	public void enableAndUseLiveUpdateServerChanged(boolean enableLiveUpdateServer, boolean useLiveUpdateServer) {
		jRBHttpNo.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpSystem.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		jRBHttpCustom.setEnabled(enableLiveUpdateServer && useLiveUpdateServer);
		httpCustomStateChanged();
		if (!useLiveUpdateServer) {
			jRBHttpNo.setSelected(true);
		}	
		else {
			setRememberedRadioButtonSelected();
		}
	}

	/**
	 * Action listener shared by all three radio buttons; it fires only on user clicks.
	 */
	private class RemeberSelection implements ActionListener {
		public void actionPerformed(ActionEvent e) {
				rememberRadioButtonSelected();
		}
	}
	
	private void rememberRadioButtonSelected() {		
		// The group returns the model of the selected button, or null if none is selected.
		httpRadioButtonSelected = httpRadioButtonGroup.getSelection();
	}
	
	private void setRememberedRadioButtonSelected() {
		// A null value means nothing has been remembered, so the current selection is left as it
		// is.
		if( httpRadioButtonSelected != null ) {
			httpRadioButtonSelected.setSelected(true);
		}
	}
}
