/*
 * Swing panel that shows and edits enforcer authentication settings for one of three policy modes,
 * chosen at construction: 1 routes to the gateway handlers, 2 to the DHCP handlers and 3 to the
 * integrated handlers. The constructor stores the mode and read-only flag, then builds a parameter
 * section and a checkbox section holding only the widgets that mode uses. setData copies values
 * from the policy object into the widgets and then applies the read-only state. isValidate checks
 * the numeric ranges and the redirect URL, and updateData writes the widget values back. The
 * notification interval and text have no widget of their own; they are carried in two string
 * fields between setData, the notification dialog and updateData.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAuthParameterObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAuthSectionObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerModeObject;
import com.ralrora.scm.console.logicobject.EnforcerAllowNonWindowsObject;
import com.ralrora.scm.console.logicobject.EnforcerAuthParameterObject;
import com.ralrora.scm.console.logicobject.EnforcerAuthSectionObject;
import com.ralrora.scm.console.logicobject.EnforcerCheckProfileSnObject;
import com.ralrora.scm.console.logicobject.EnforcerClientNotificationObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerHttpRedirectObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcementObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcerModeObject;
import com.ralrora.scm.console.logicobject.IntegratedEnforcementObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.Utility;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that accepts authentication properties from the policy.
 *
 */
public class EnforcerAuthenticationPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage
{
	private static final long	serialVersionUID					= 1L;
	/**
	 * Every update method writes this value as the authentication port; the panel has no field for
	 * editing it.
	 */
	private final static int  DEF_UDP_PORT                      = 39999;
	/**
	 * Each MIN/MAX pair is an inclusive range checked by valueInRange and shown in the field's
	 * tooltip. The MAX is also passed to the field's NumberPlainDocument.
	 */
	private final static int  MIN_PACKET_PER_SESSION			= 2;
	private final static int  MAX_PACKET_PER_SESSION			= 100;
	private final static int  DEF_PACKET_PER_SESSION			= 10;
	private final static int  MIN_TIME_BETWEEN_PACKETS			= 3;
	private final static int  MAX_TIME_BETWEEN_PACKETS			= 10;
	private final static int  DEF_TIME_BETWEEN_PACKETS			= 3;
	private final static int  MIN_TIME_REJECT_ALLOWED			= 10;
	private final static int  MAX_TIME_REJECT_ALLOWED			= 300;
	private final static int  DEF_TIME_REJECT_ALLOWED			= 30; // Seconds.
	private final static int  MIN_TIME_AUTH_ALLOWED				= 10;
	private final static int  MAX_TIME_AUTH_ALLOWED				= 300;
	private final static int  DEF_TIME_AUTH_ALLOWED				= 30; // Seconds.
	/**
	 * Passed to the port field's document. isValidate applies no range check to the port; getPort
	 * parses whatever text the field holds.
	 */
	private final static int  MAX_PORT							= Integer.MAX_VALUE;		    
	private final static boolean  DEF_ALLOW_ALL_BUT_LOG			= false;
	private final static boolean  DEF_ALLOW_NON_WINDOWS_CLIENT	= false;
	private final static boolean  DEF_CHECK_PROFILE_SERIAL_NO	= false;
	private final static boolean  DEF_POP_UP_MESSAGE            = false;
	private final static boolean  DEF_HTTP_REDIRECT				= false;
	private final static String	  DEF_HTTP_REDIRECT_URL			= "";
	/**
	 * Passed both to the URL field's RestrictedPlainDocument and, as the argument of the
	 * max-length tooltip message, in initialize.
	 */
	private final static int      DEF_HTTP_REDIRECT_URL_LENGTH	= 255;
	    
	/**
	 * Fields start with the DEF_ values as text. setData replaces a default only when the stored
	 * value passes valueInRange, so a missing or out-of-range stored value leaves the default
	 * visible and it is saved on the next update.
	 */
	private JTextField     jTFMaxPacketNumber                = new JTextField(new NumberPlainDocument(MAX_PACKET_PER_SESSION), Integer.toString(DEF_PACKET_PER_SESSION), 5);
	private JTextField     jTFTimePacket	             	= new JTextField(new NumberPlainDocument(MAX_TIME_BETWEEN_PACKETS), Integer.toString(DEF_TIME_BETWEEN_PACKETS), 5);
	private JTextField     jTFTimeRejectClient	 	        = new JTextField(new NumberPlainDocument(MAX_TIME_REJECT_ALLOWED), Integer.toString(DEF_TIME_REJECT_ALLOWED), 5);
	private JTextField     jTFTimeAuthClient	 	         	= new JTextField(new NumberPlainDocument(MAX_TIME_AUTH_ALLOWED), Integer.toString(DEF_TIME_AUTH_ALLOWED), 5);
	private JLabel jLblMaxNumPacketPerSessionLabel			= new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.label.maximumNumberOfPackets"));
	private JLabel jLblTimeBtwPacketsInSessionLabel			= new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.label.timeBetweenPackets"));
	private JLabel jLblTimeRejectedClientBlockedLabel		= new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.label.timeRejectedClient"));
	private JLabel jLblTimeAuthenticatedClientAllowedLabel	= new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.label.timeAuthenticatedClientWillBeAllowed"));
	private JLabel jLblHTTPRedirectURLLabel					= new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.label.httpRedirectURL"));
	private JLabel jLblPort									= new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.label.httpRedirectPort"));
	private GenericCheckBox jCbxEnforcerMode		        = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.ckbox.allowAllClients"), DEF_ALLOW_ALL_BUT_LOG);
	private GenericCheckBox jCbxNonWindows			    = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.ckbox.allowAllClientsWithNonWindowsOS"), DEF_ALLOW_NON_WINDOWS_CLIENT);
	private GenericCheckBox jCbxProfileSn		            = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.ckbox.checkProfileSerialNumber"), DEF_CHECK_PROFILE_SERIAL_NO);
	private GenericCheckBox jCbxNotification				= new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.ckbox.enablePopupMessageOnClient"), DEF_POP_UP_MESSAGE);
	private GenericCheckBox jCbxHttp						= new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.ckbox.enableHTTPRedirectOnClient"), DEF_HTTP_REDIRECT);
	/**
	 * Opens the notification message dialog. Its enabled state follows jCbxNotification through
	 * the listener in initialize and the set*Data methods, until setReadOnlyStatus overrides it.
	 */
	private JButton jBNotification                = new JButton(UIText.get(3072));	
	private JTextField     jTFHttpUrl	                = new JTextField(new RestrictedPlainDocument(DEF_HTTP_REDIRECT_URL_LENGTH), DEF_HTTP_REDIRECT_URL, 40);
	/**
	 * Starts empty; getPort turns blank text into a null port.
	 */
	private JTextField     jTxfPort		   	            = new JTextField(new NumberPlainDocument(MAX_PORT, true), "", 5);
	
	/**
	 * Notification interval and additional text, which no widget displays. They are loaded by the
	 * set*Data methods only when a client notification object exists, replaced when the
	 * notification dialog is accepted, and passed unchanged to every update method.
	 */
	private String   interval =  "";
	private String   additionalText =  "";
	
	/**
	 * Selects the layout and the data handlers: 1, 2 and 3 each have a case. Any other value
	 * builds empty sections and makes setData and updateData do nothing.
	 */
	private int  policyMode = -1;
	/**
	 * Fixed at construction. It is applied to the widgets by setReadOnlyStatus at the end of
	 * setData, and it makes isValidate accept without checking.
	 */
	private boolean readOnly;

    /**
     * Both fields must be assigned before initialize runs, because getUpperPanel and getDownPanel
     * switch on policyMode while building the layout.
     */
    public EnforcerAuthenticationPanel(int policyMode, boolean readOnly) {
    	this.policyMode = policyMode;
    	this.readOnly = readOnly;
    	initialize();
    }
    
    /**
     * Creates an editable panel.
     */
    public EnforcerAuthenticationPanel(int policyMode) {
    	this(policyMode, false);
    }
    
	@Override
	public void updateData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
		// Writes back only the section matching the mode the layout was built for; an unknown mode
		// writes nothing.
		switch(policyMode){
		case 1:
			updateGatewayData(groupObj, policyObj, siteObj);
			break;
		case 2:
			updateDhcpData(groupObj, policyObj, siteObj);
			break;
		case 3:
			updateIntegratedData(groupObj, policyObj, siteObj);
			break;
		}
	}

	/**
	 * Passes true to the getter, while setDhcpData passes false and returns on null; this method
	 * returns early only if the getter still yields null. The DHCP layout shows only the packet
	 * count and interval.
	 */
	public void updateDhcpData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
    	DhcpEnforcementObject dhcpObj = policyObj.getDhcpEnforcementObject(true);   	
    	if( dhcpObj == null ) return;
    	
    	DhcpEnforcerAuthSectionObject authObj = dhcpObj.getAuthSectionObject();    	
    	//Authentication guidline section
    	authObj.setAuthParameterObject(Integer.toString(DEF_UDP_PORT), jTFMaxPacketNumber.getText(), jTFTimePacket.getText() , null, null);
    	authObj.setAllowNonWindowsObject(jCbxNonWindows.isSelected());
    	authObj.setClientNotificationObject(jCbxNotification.isSelected(), this.interval, this.additionalText);
    	
    	//dhcp section
    	dhcpObj.setDhcpEnforcerModeObject(jCbxEnforcerMode.isSelected() ? 1 : 0); 
    	authObj.setCheckProfileSnObject(jCbxProfileSn.isSelected());
	}
	
	/**
	 * Mirrors updateDhcpData. The integrated section uses the same DHCP auth section type and
	 * stores its checkbox mode through setDhcpEnforcerModeObject.
	 */
	public void updateIntegratedData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
    	IntegratedEnforcementObject integratedObj = policyObj.getIntegratedEnforcementObject(true);   	
    	if( integratedObj == null ) return;
    	
    	DhcpEnforcerAuthSectionObject authObj = integratedObj.getAuthSectionObject();    	
    	//Authentication guidline section
    	authObj.setAuthParameterObject(Integer.toString(DEF_UDP_PORT), jTFMaxPacketNumber.getText(), jTFTimePacket.getText(), null , null);
    	authObj.setAllowNonWindowsObject(jCbxNonWindows.isSelected());
    	authObj.setClientNotificationObject(jCbxNotification.isSelected(), this.interval, this.additionalText);
    	
    	//integrated section
    	integratedObj.setDhcpEnforcerModeObject(jCbxEnforcerMode.isSelected() ? 1 : 0);
    	authObj.setCheckProfileSnObject(jCbxProfileSn.isSelected());
	}
	
	/**
	 * The gateway layout shows all four numeric fields plus the HTTP redirect widgets, so every
	 * value is written. getPort throws NumberFormatException if the port text cannot be parsed as
	 * an int.
	 */
	public void updateGatewayData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
		GatewayEnforcementObject gatewayObj = policyObj.getGatewayEnforcementObject(true);
    	EnforcerAuthSectionObject authObj = gatewayObj.getAuthSectionObject();   
    	authObj.setAuthParameterObject(Integer.toString(DEF_UDP_PORT), jTFMaxPacketNumber.getText(), jTFTimePacket.getText(), jTFTimeRejectClient.getText() , jTFTimeAuthClient.getText());  
    	
    	gatewayObj.setGatewayEnforcerModeObject(jCbxEnforcerMode.isSelected() ? 1 : 0);
    	
    	authObj.setAllowNonWindowsObject(jCbxNonWindows.isSelected());
    	authObj.setCheckProfileSnObject(jCbxProfileSn.isSelected());
    	authObj.setClientNotificationObject(jCbxNotification.isSelected(), this.interval, this.additionalText);
    	// The URL text and port are written even when the redirect checkbox is cleared; only the
    	// enabled flag records the checkbox.
    	authObj.setHttpRedirectObject(jCbxHttp.isSelected(), jTFHttpUrl.getText(), getPort());
	}
	 
	/**
	 * Returns false for null, empty or all-blank text. Otherwise it parses the untrimmed text and
	 * tests the inclusive bounds; text that is not a plain integer, such as " 5", throws
	 * NumberFormatException instead of returning false. For example, "10" against 2..100 gives
	 * true, and "1" gives false.
	 */
	private boolean valueInRange(String value, int min, int max){
		boolean inRange = true;
		int realValue = 0;		
		if (value == null || value.trim().length() == 0) {
			inRange = false;
		} else {
		    realValue = Integer.parseInt(value);
		    inRange = realValue <= max && realValue >= min;
		}
		return inRange;
	}
	
	/**
	 * Passes false to the getter and returns on null, leaving every widget at its default.
	 * Example: a stored packet count of "150" fails the 2..100 range, so the field keeps "10".
	 */
	private void setDhcpData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
    	DhcpEnforcementObject dhcpObj = policyObj.getDhcpEnforcementObject(false);   	
    	if( dhcpObj == null ) return;
    	
    	DhcpEnforcerAuthSectionObject authObj = dhcpObj.getAuthSectionObject();
    	DhcpEnforcerAuthParameterObject paraObj = authObj.getAuthParameterObject();	
		String tmp = paraObj.getAuthPacket();
		
		if (valueInRange(tmp, MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {
			jTFMaxPacketNumber.setText(tmp);
		}

		tmp = paraObj.getPacketInterval();
		if (valueInRange(tmp, MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {
			jTFTimePacket.setText(tmp);
		}
		
		EnforcerAllowNonWindowsObject nonWindowsObj = authObj.getAllowNonWindowsObject();
		if( nonWindowsObj != null ){
			jCbxNonWindows.setSelected(nonWindowsObj.isEnabled());
		}
		
		EnforcerClientNotificationObject clientNtfObj = authObj.getClientNotificationObject();
		if( clientNtfObj != null ){
			jCbxNotification.setSelected(clientNtfObj.isEnabled());
			// These replace the carried values only when a notification object exists; otherwise
			// the values from construction or an earlier load remain.
			this.interval = clientNtfObj.getInterval();
			this.additionalText = clientNtfObj.getAdditionalText();
		}
		
		DhcpEnforcerModeObject modeObj = dhcpObj.getDhcpEnforcerModeObject();
		if (modeObj != null) {
			jCbxEnforcerMode
			.setSelected(modeObj.getMode() == 1);
		}
		
		EnforcerCheckProfileSnObject profileSnObj = authObj.getCheckProfileSnObject();
		if( profileSnObj != null ){
			jCbxProfileSn.setSelected(profileSnObj.isEnabled());
		}
		
		// The button state is set explicitly after the checkbox is loaded. setData then runs
		// setReadOnlyStatus, which sets the button to the inverse of readOnly and replaces this
		// value.
		jBNotification.setEnabled(jCbxNotification.isSelected());
	}
	
	/**
	 * Mirrors setDhcpData for the integrated section, which also uses the DHCP auth section and
	 * mode types.
	 */
	private void setIntegratedData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
    	IntegratedEnforcementObject integratedObj = policyObj.getIntegratedEnforcementObject(false);   	
    	if( integratedObj == null ) return;
    	
    	DhcpEnforcerAuthSectionObject authObj = integratedObj.getAuthSectionObject();
    	DhcpEnforcerAuthParameterObject paraObj = authObj.getAuthParameterObject();	
		String tmp = paraObj.getAuthPacket();
		
		if (valueInRange(tmp, MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {
			jTFMaxPacketNumber.setText(tmp);
		}

		tmp = paraObj.getPacketInterval();
		if (valueInRange(tmp, MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {
			jTFTimePacket.setText(tmp);
		}
		
		EnforcerAllowNonWindowsObject nonWindowsObj = authObj.getAllowNonWindowsObject();
		if( nonWindowsObj != null ){
			jCbxNonWindows.setSelected(nonWindowsObj.isEnabled());
		}
		
		EnforcerClientNotificationObject clientNtfObj = authObj.getClientNotificationObject();
		if( clientNtfObj != null ){
			jCbxNotification.setSelected(clientNtfObj.isEnabled());
			this.interval = clientNtfObj.getInterval();
			this.additionalText = clientNtfObj.getAdditionalText();
		}
		
		// In mode 3 the notification checkbox and button are never added to the layout. The
		// notification state loaded here is still written back unchanged by updateIntegratedData.
		DhcpEnforcerModeObject modeObj = integratedObj.getDhcpEnforcerModeObject();
		if (modeObj != null) {
			jCbxEnforcerMode.setSelected(modeObj.getMode() == 1);
		}
		
		EnforcerCheckProfileSnObject profileSnObj = authObj.getCheckProfileSnObject();
		if( profileSnObj != null ){
			jCbxProfileSn.setSelected(profileSnObj.isEnabled());
		}
		
		jBNotification.setEnabled(jCbxNotification.isSelected());
	}
	
	/**
	 * Handles the gateway section, which has two extra time values and the HTTP redirect settings.
	 * Each numeric value is applied only if it lies within its range.
	 */
	private void setGatewayData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
		GatewayEnforcementObject gatewayObj = policyObj.getGatewayEnforcementObject(false);    	
    	if( gatewayObj == null ) return;
    	
    	EnforcerAuthSectionObject authObj = gatewayObj.getAuthSectionObject();   
    	EnforcerAuthParameterObject paraObj = authObj.getAuthParameterObject();   	   	
		String tmp = paraObj.getAuthPacket();		
		if (valueInRange(tmp, MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {
			jTFMaxPacketNumber.setText(tmp);
		}
		tmp = paraObj.getPacketInterval();
		if (valueInRange(tmp, MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {
			jTFTimePacket.setText(tmp);
		}
		
		tmp = paraObj.getRejectTime();
		if (valueInRange(tmp, MIN_TIME_REJECT_ALLOWED, MAX_TIME_REJECT_ALLOWED)) {
			jTFTimeRejectClient.setText(tmp);
		}
		
		tmp = paraObj.getAllowTime();
		if (valueInRange(tmp, MIN_TIME_AUTH_ALLOWED, MAX_TIME_AUTH_ALLOWED)) {
			jTFTimeAuthClient.setText(tmp);
		}
		
		GatewayEnforcerModeObject modeObj = gatewayObj.getGatewayEnforcerModeObject();
		if( modeObj != null ){
			jCbxEnforcerMode.setSelected(modeObj.getMode() == 1);
		}
		
		EnforcerAllowNonWindowsObject nonWindowsObj = authObj.getAllowNonWindowsObject();
		if( nonWindowsObj != null ){
			jCbxNonWindows.setSelected(nonWindowsObj.isEnabled());
		}

		EnforcerCheckProfileSnObject profileSnObj = authObj.getCheckProfileSnObject();
		if( profileSnObj != null ){
			jCbxProfileSn.setSelected(profileSnObj.isEnabled());
		}
		
		EnforcerClientNotificationObject clientNtfObj = authObj.getClientNotificationObject();
		if( clientNtfObj != null ){
			jCbxNotification.setSelected(clientNtfObj.isEnabled());
			this.interval = clientNtfObj.getInterval();
			this.additionalText = clientNtfObj.getAdditionalText();
		}
		
		EnforcerHttpRedirectObject httpObj = authObj.getHttpRedirectObject();
		if( httpObj != null ){
			jCbxHttp.setSelected(httpObj.isEnabled());
			jTFHttpUrl.setText(httpObj.getUrl());
			// A null stored port shows as empty text, which getPort turns back into null.
			jTxfPort.setText(httpObj.getPort() == null ? "" : httpObj.getPort().toString());
		}
		
		jBNotification.setEnabled(jCbxNotification.isSelected());
		// URL and port enablement follows the redirect checkbox here. setReadOnlyStatus, which
		// runs next in setData, then sets both fields to the inverse of readOnly.
		jTFHttpUrl.setEnabled(jCbxHttp.isSelected());
		jTxfPort.setEnabled(jCbxHttp.isSelected());
	}

	/**
	 * Sets up alignment, range tooltips and checkbox listeners, then adds the parameter section
	 * followed by the checkbox section. The sections are built from policyMode, so the mode must
	 * already be set.
	 */
	private void initialize() {
				
		jTFMaxPacketNumber.setHorizontalAlignment(JTextField.RIGHT);
		jTFTimePacket.setHorizontalAlignment(JTextField.RIGHT);
		jTFTimeRejectClient.setHorizontalAlignment(JTextField.RIGHT);
		jTFTimeAuthClient.setHorizontalAlignment(JTextField.RIGHT);


		// One message pattern is reused for all four range tooltips, each formatted with that
		// field's min and max as the two arguments.
		Object[] rangeArgs1 = { new Integer(MIN_PACKET_PER_SESSION),
				            new Integer(MAX_PACKET_PER_SESSION) };
		String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.range");
		String fm = MessageFormat.format(message, rangeArgs1);
		jTFMaxPacketNumber.setToolTipText(fm);
		
		Object[] rangeArgs2 = { new Integer(MIN_TIME_BETWEEN_PACKETS),
				new Integer(MAX_TIME_BETWEEN_PACKETS) };
		fm = MessageFormat.format(message, rangeArgs2);
		jTFTimePacket.setToolTipText(fm);
		
		Object[] rangeArgs3 = { new Integer(MIN_TIME_REJECT_ALLOWED),
				new Integer(MAX_TIME_REJECT_ALLOWED) };
		fm = MessageFormat.format(message, rangeArgs3);
		jTFTimeRejectClient.setToolTipText(fm);
		
		Object[] rangeArgs4 = { new Integer(MIN_TIME_AUTH_ALLOWED),
				new Integer(MAX_TIME_AUTH_ALLOWED) };
		fm = MessageFormat.format(message, rangeArgs4);
		jTFTimeAuthClient.setToolTipText(fm);

		// Keeps the message button enabled only while notification is checked, when the user
		// clicks the checkbox.
		jCbxNotification.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						jBNotification.setEnabled(jCbxNotification.isSelected());
					}
				});

		jBNotification.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jBNotification_actionPerformed(e);
			}
		});
		// Enables the URL and port fields only while redirect is checked. The labels beside them
		// stay enabled.
		jCbxHttp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jTFHttpUrl.setEnabled(jCbxHttp.isSelected());
				jTxfPort.setEnabled(jCbxHttp.isSelected());
			}
		});
		
		Object[] maxLengthArgs = { new Integer(DEF_HTTP_REDIRECT_URL_LENGTH) };
		message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.maxLength");
		fm = MessageFormat.format(message, maxLengthArgs);
		jTFHttpUrl.setToolTipText(fm);
		
		setLayout(new VerticalFlowLayout());

		add( getUpperPanel() );
		add( getDownPanel() );
	}

	/**
	 * Builds the titled grid of label/field pairs. Labels sit in column 0 without stretching, and
	 * fields sit in column 1 with weightx 1 so they fill the width. The last row gets a bottom
	 * inset of 10. Mode 1 adds four rows; modes 2 and 3 add only packet count and interval.
	 */
	private JPanel getUpperPanel(){
		JPanel upperPanel = new JPanel(new GridBagLayout());
		
		upperPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.authenticationParameters")));
		switch (policyMode) {
		case 1:
			upperPanel.add(jLblMaxNumPacketPerSessionLabel, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 5),0,0));
			upperPanel.add(jTFMaxPacketNumber, new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 10),0,0));
			upperPanel.add(jLblTimeBtwPacketsInSessionLabel, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 5),0,0));
			upperPanel.add(jTFTimePacket, new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 10),0,0));
			upperPanel.add(jLblTimeRejectedClientBlockedLabel, new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 5),0,0));
			upperPanel.add(jTFTimeRejectClient, new GridBagConstraints(1,3,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 10),0,0));
			upperPanel.add(jLblTimeAuthenticatedClientAllowedLabel, new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 10, 5),0,0));
			upperPanel.add(jTFTimeAuthClient, new GridBagConstraints(1,4,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 10, 10),0,0));	 
			break;
		case 2:
			upperPanel.add(jLblMaxNumPacketPerSessionLabel, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 5),0,0));
			upperPanel.add(jTFMaxPacketNumber, new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 10),0,0));
			upperPanel.add(jLblTimeBtwPacketsInSessionLabel, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 10, 5),0,0));
			upperPanel.add(jTFTimePacket, new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 10, 10),0,0));
			break;
		case 3:
			upperPanel.add(jLblMaxNumPacketPerSessionLabel, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 5),0,0));
			upperPanel.add(jTFMaxPacketNumber, new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 0, 10),0,0));
			upperPanel.add(jLblTimeBtwPacketsInSessionLabel, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 10, 5),0,0));
			upperPanel.add(jTFTimePacket, new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(5, 0, 10, 10),0,0));
			break;
		}
		

		return upperPanel;
	}
	
	/**
	 * Builds the checkbox grid. In mode 1 the enforcer-mode box carries weighty 1 with a SOUTHWEST
	 * anchor, so extra height goes above it. In modes 2 and 3 the non-Windows box carries that
	 * weight. Mode 3 leaves out the notification checkbox and button. Modes 2 and 3 hide the HTTP
	 * widgets, and isValidate tests that visibility.
	 */
	private JPanel getDownPanel(){
		JPanel downPanel = new JPanel(new GridBagLayout());
    	
		switch (policyMode) {
		case 1:
			downPanel.add(jCbxEnforcerMode, new GridBagConstraints(0,0,3,1,0.0,1.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(10,  10, 0, 10),0,0));
			downPanel.add(jCbxNonWindows, new GridBagConstraints(0,1,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jCbxProfileSn, new GridBagConstraints(0,2,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jCbxNotification, new GridBagConstraints(0,3,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,  new Insets(5,  10, 0, 5),0,0));
			downPanel.add(jBNotification, new GridBagConstraints(2,3,1,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(5, 5, 0, 10),0,0));
			downPanel.add(jCbxHttp, new GridBagConstraints(0,4,3,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jLblHTTPRedirectURLLabel, new GridBagConstraints(0,5,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 30, 5, 5),0,0));
			downPanel.add(jTFHttpUrl, new GridBagConstraints(1,5,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 10),0,0));
			downPanel.add(jLblPort, new GridBagConstraints(0,6,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 30, 10, 5),0,0));
			downPanel.add(jTxfPort, new GridBagConstraints(1,6,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 0, 10, 10),0,0));
			jCbxHttp.setVisible(true);
			jTFHttpUrl.setVisible(true);
			jTxfPort.setVisible(true);
			break;
		case 2:
			downPanel.add(jCbxEnforcerMode, new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jCbxNonWindows, new GridBagConstraints(0,1,2,1,0.0,1.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jCbxProfileSn, new GridBagConstraints(0,2,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jCbxNotification, new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 5),0,0));
			downPanel.add(jBNotification, new GridBagConstraints(1,3,1,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(5, 5, 0, 10),0,0));
			jCbxHttp.setVisible(false);
			jTFHttpUrl.setVisible(false);
			jTxfPort.setVisible(false);
			break;
		case 3:
			downPanel.add(jCbxEnforcerMode, new GridBagConstraints(0,0,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jCbxNonWindows, new GridBagConstraints(0,1,2,1,0.0,1.0,GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 10),0,0));
			downPanel.add(jCbxProfileSn, new GridBagConstraints(0,2,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(5, 10, 0, 10),0,0));
			jCbxHttp.setVisible(false);
			jTFHttpUrl.setVisible(false);
			jTxfPort.setVisible(false);
			break;
		}
		
		return downPanel;
	}

	/**
	 * The dialog starts with the current interval and text. On cancel both carried values stay
	 * unchanged, and the dialog is disposed in either case.
	 */
	private void jBNotification_actionPerformed(ActionEvent e){
	    EnforcerAuthMessageDlg dlg = new EnforcerAuthMessageDlg(this.interval, this.additionalText);
	    // The following code will be executed only if the dialog is accepted 
	    if ( dlg.isOk() ) { 
	        this.interval = dlg.getInterval();
	        this.additionalText = dlg.getMessage();
	    }
	    dlg.dispose();
	}
	
	/**
	 * Text fields are disabled and checkboxes use GenericCheckBox.setReadOnly. In editable mode
	 * this enables the message button and the URL and port fields regardless of their checkboxes,
	 * replacing the state set by the set*Data methods.
	 */
	private void setReadOnlyStatus() {
		jTFMaxPacketNumber.setEnabled(!readOnly);
		jTFTimePacket.setEnabled(!readOnly);
		jTFTimeRejectClient.setEnabled(!readOnly);
		jTFTimeAuthClient.setEnabled(!readOnly);

		jCbxEnforcerMode.setReadOnly(readOnly);
		jCbxNonWindows.setReadOnly(readOnly);
		jCbxProfileSn.setReadOnly(readOnly);
		jCbxNotification.setReadOnly(readOnly);
		jCbxHttp.setReadOnly(readOnly);
		
		jBNotification.setEnabled(!readOnly);
		jTFHttpUrl.setEnabled(!readOnly);
		jTxfPort.setEnabled(!readOnly);
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.server.dlg.EnforcerPanel#isValidate()
	 */
	@Override
	public boolean isValidate() {
		// Checks run in a fixed order, and each is guarded by isValid, so the first failure shows
		// one error dialog and skips the rest. Blank text fails a range check; non-numeric text
		// makes valueInRange throw.
		boolean isValid = true;
		
		if (readOnly) {
			return isValid;
		}

        if (isValid && !valueInRange(jTFMaxPacketNumber.getText(),
                MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {
            Object[] rangeArgs = { new Integer(MIN_PACKET_PER_SESSION),
                                   new Integer(MAX_PACKET_PER_SESSION) };
            String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.theMaximumNumberOfPacketsPer");
            String fm = MessageFormat.format(message, rangeArgs);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        if (isValid && !valueInRange(jTFTimePacket.getText(),
                MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {
            Object[] rangeArgs = { new Integer(MIN_TIME_BETWEEN_PACKETS),
                                   new Integer(MAX_TIME_BETWEEN_PACKETS) };
            String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.theTimeBetweenPacketsInAuthentication");
            String fm = MessageFormat.format(message, rangeArgs);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm,  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        // Runs in every mode. In modes 2 and 3 the reject and allow fields are not shown and are
        // never loaded, so they keep "30", which lies within 10..300 and passes.
        if (isValid && !valueInRange(jTFTimeRejectClient.getText(),
                MIN_TIME_REJECT_ALLOWED, MAX_TIME_REJECT_ALLOWED)) {
            Object[] rangeArgs = { new Integer(MIN_TIME_REJECT_ALLOWED),
                                   new Integer(MAX_TIME_REJECT_ALLOWED) };
            String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.theTimeRejectedClientWillBeBlocked"); 
            String fm = MessageFormat.format(message, rangeArgs);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        if (isValid && !valueInRange(jTFTimeAuthClient.getText(),
                MIN_TIME_AUTH_ALLOWED, MAX_TIME_AUTH_ALLOWED)) {
            Object[] rangeArgs = { new Integer(MIN_TIME_AUTH_ALLOWED),
                                   new Integer(MAX_TIME_AUTH_ALLOWED) };
            String message = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.theTimeAuthenticatedClientWill"); 
            String fm = MessageFormat.format(message, rangeArgs);
            JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        // The URL is checked only when its field is visible, which happens only in mode 1, and
        // redirect is checked. The port is not validated here.
        if( isValid && jTFHttpUrl.isVisible() && jCbxHttp.isSelected() && !Utility.isValidUrl(jTFHttpUrl.getText()) ) {
        	JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.theHTTPRedirectURLMustBeAValidURL"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAuthenticationPanel.msg.error"), JOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
		return isValid;
	}

	@Override
	public void setData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
		// Loads the section for the mode; setReadOnlyStatus runs afterwards even when the mode
		// matched no case.
		switch (policyMode) {
		case 1:
			setGatewayData(groupObj, policyObj, siteObj);
			break;
		case 2:
			setDhcpData(groupObj, policyObj, siteObj);
			break;
		case 3:
			setIntegratedData(groupObj, policyObj, siteObj);
			break;
		}
		
		setReadOnlyStatus();
	}

	@Override
	public String getContentSensitiveHelpToken() {
		String ret = "";

		// The help tokens use a different mapping from the rest of the panel: 0 has its own token,
		// 1 and 2 match the gateway and DHCP layouts, and 3 or any other value gets the integrated
		// token.
		switch (policyMode) {
			case 0 : 
				ret = "sesm_admin_servers_dialog_enforcement_properties_auth_lan";
			break;
			case 1 : 
				ret = "sesm_admin_servers_dialog_enforcement_properties_auth_gateway";
			break;
			case 2 : 
				ret = "sesm_admin_servers_dialog_enforcement_properties_auth_dhcp";
			break;
			default:
				ret = "sesm_admin_servers_dialog_enforcement_properties_auth_integrated";
				break;
		}
		
	    return ret;
	}
	
	/**
	 * Returns null for null, empty or blank text. Otherwise the untrimmed text is parsed, so
	 * surrounding spaces or a value outside the int range throw NumberFormatException.
	 */
	public Integer getPort() {
    	    	
        Integer port = null;
        
      	String portString = jTxfPort.getText();
      	        
        if (portString != null && portString.trim().length() > 0) {
            port = new Integer(portString);
        }
                       
        return port;
	}
}
