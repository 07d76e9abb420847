package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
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
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <P>This class is the panel of Authentication.</P>
 *
 * @see EnforcerPanel
 */
public class EnforcerAuthenticationPanel extends JPanel implements
                                             EnforcerPanel,
                                             ContentSensitiveHelpPage {

  /**
   * The minimum UDP port number
   */
  private final int MIN_UDP_PORT = 1;

  /**
   * The maximum UDP port number
   */
  private final int MAX_UDP_PORT = 65535;

  /**
   * The default UDP port number
   */
  private final int DEF_UDP_PORT = 39999;

  /**
   * The minimum packet number per session
   */
  private final int MIN_PACKET_PER_SESSION = 2;

  /**
   * The maxmun packet number per session
   */
  private final int MAX_PACKET_PER_SESSION = 100;

  /**
   * The default packet number per session
   */
  private final int DEF_PACKET_PER_SESSION = 10;

  /**
   * The minimum time between packets for clients
   * during authentication
   */
  private final int MIN_TIME_BETWEEN_PACKETS = 3;

  /**
   * The maximun time between packets for clients
   * during authentication
   */
  private final int MAX_TIME_BETWEEN_PACKETS = 10;

  /**
   * The default time between packets for clients
   * during authentication
   */
  private final int DEF_TIME_BETWEEN_PACKETS = 3;

  /**
   * The minimum time, in seconds, that a rejected client
   * will be blocked the next attempt for authentication
   */
  private final int MIN_TIME_REJECT_ALLOWED = 10;

  /**
   * The maximum time, in seconds, that a rejected client
   * will be blocked the next attempt for authentication
   */
  private final int MAX_TIME_REJECT_ALLOWED = 300;

  /**
   * The default time, in seconds, that a rejected client
   * will be blocked the next attempt for authentication
   */
  private final int DEF_TIME_REJECT_ALLOWED = 30;

  /**
   * The minimun time, in seconds, that an authenticated
   * client is valid before it tries to authenticated again
   */
  private final int MIN_TIME_AUTH_ALLOWED = 10;

  /**
   * The maximun time, in seconds, that an authenticated
   * client is valid before it tries to authenticated again
   */
  private final int MAX_TIME_AUTH_ALLOWED = 300;

  /**
   * The default time, in seconds, that an authenticated
   * client is valid before it tries to authenticated again
   */
  private final int DEF_TIME_AUTH_ALLOWED = 30;

  /**
   * The minimum port number
   */
  private final int MIN_PORT = 0;

  /**
   * The maximum port number
   */
  private final int MAX_PORT = Integer.MAX_VALUE;

  /**
   * The default port number
   */
  private final int DEF_PORT = 67;

  /**
   * The default value about "allow ALL endpoints but logging" is selected
   */
  private final boolean DEF_ALLOW_ALL_BUT_LOG = false;

  /**
   * The default value about "allow non-windows machines to
   * operator any OS will be audited but allowed to connect"
   */
  private final boolean DEF_ALLOW_NON_WINDOWS_CLIENT = false;

  /**
   * The default value about "check profile serial number is
   * selected
   */
  private final boolean DEF_CHECK_PROFILE_SERIAL_NO = false;

  /**
   * The default value about "pop up message on client" is selected
   */
  private final boolean DEF_POP_UP_MESSAGE = false;

  /**
   * The default value about "redirect HTTP on client" is selected
   */
  private final boolean DEF_HTTP_REDIRECT = false;

  /**
   * The default hyperlink for URL redirector
   */
  private final String DEF_HTTP_REDIRECT_URL = "";
 
  
  
  /**
   * The maximum length of hyperlink for URL redirector
   */
  private final int DEF_HTTP_REDIRECT_URL_LENGTH = 255;

  /**
   * The text field for max packet number
   */
  private JTextField jTFMaxPacketNumber = new JTextField(
						  new NumberPlainDocument(
						  MAX_PACKET_PER_SESSION),
						  String.valueOf(DEF_PACKET_PER_SESSION),
						  5);

  /**
   * The text field for time between packets
   */
  private JTextField jTFTimePacket = new JTextField(
							  new NumberPlainDocument(MAX_TIME_BETWEEN_PACKETS),
							  String.valueOf(DEF_TIME_BETWEEN_PACKETS),
							  5);

  /**
   * The text field for time rejected client allowed
   */
  private JTextField jTFTimeRejectClient = new JTextField(
						  new NumberPlainDocument(
						  MAX_TIME_REJECT_ALLOWED),
						  String.valueOf(DEF_TIME_REJECT_ALLOWED),
						  5);

  /**
   * The text field for time authenticated client allowed
   */
  private JTextField jTFTimeAuthClient = new JTextField(
						  new NumberPlainDocument(
						  MAX_TIME_AUTH_ALLOWED),
						  String.valueOf(DEF_TIME_AUTH_ALLOWED),
						  5);

  /**
   * The label of maximum number of packets per session
   */
  private JLabel jLblMaxNumPacketPerSessionLabel = new JLabel(
							   MessageResources.getInstance().getString(
							   "com.ralrora.scm.console.ui.server.dlg.serverdialog",
							   "EnforcerAuthenticationPanel.label.maximumNumberOfPackets"));

  /**
   * the label of time between packets in a section
   */
  private JLabel jLblTimeBtwPacketsInSessionLabel = new JLabel(
							   MessageResources.getInstance().getString(
							   "com.ralrora.scm.console.ui.server.dlg.serverdialog",
							   "EnforcerAuthenticationPanel.label.timeBetweenPackets"));

  /**
   * the label of time rejected client blocked
   */
  private JLabel jLblTimeRejectedClientBlockedLabel = new JLabel(
						      MessageResources.getInstance().getString(
						      "com.ralrora.scm.console.ui.server.dlg.serverdialog",
						      "EnforcerAuthenticationPanel.label.timeRejectedClient"));

  /**
   * the label of time authenticated client allowed
   */
  private JLabel jLblTimeAuthenticatedClientAllowedLabel = new JLabel(
						       MessageResources.getInstance().getString(
						       "com.ralrora.scm.console.ui.server.dlg.serverdialog",
						       "EnforcerAuthenticationPanel.label.timeAuthenticatedClientWillBeAllowed"));

  /**
   * The HTTP redirect URL label text
   */
  private JLabel jLblHTTPRedirectURLLabel = new JLabel(
							  MessageResources.getInstance().getString(
							  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
							  "EnforcerAuthenticationPanel.label.httpRedirectURL"));

  /**
   * The HTTP redirect Port label text
   */
  private JLabel jLblPort = new JLabel(
							  MessageResources.getInstance().getString(
							  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
							  "EnforcerAuthenticationPanel.label.httpRedirectPort"));
  
  /**
   * the checkbox of enforcer mode
   */
  private JCheckBox jCbxEnforcerMode = new JCheckBox(
							  MessageResources.getInstance().getString(
							  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
							  "EnforcerAuthenticationPanel.ckbox.allowAllClients"),
							  DEF_ALLOW_ALL_BUT_LOG);

  /**
   * The checkbox of "allow non-windows machines to
   * operator any OS will be audited but allowed to connect"
   */
  private JCheckBox jCbxNonWindows = new JCheckBox(
							  MessageResources.getInstance().getString(
							  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
							  "EnforcerAuthenticationPanel.ckbox.allowAllClientsWithNonWindowsOS"),
							  DEF_ALLOW_NON_WINDOWS_CLIENT);

  /**
   * The checkbox of "check profile serial number"
   */
  private JCheckBox jCbxProfileSn = new JCheckBox(
						  MessageResources.getInstance().getString(
						  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
						  "EnforcerAuthenticationPanel.ckbox.checkProfileSerialNumber"),
						  DEF_CHECK_PROFILE_SERIAL_NO);

  /**
   * The checkbox of "pop up message on client"
   */
  private JCheckBox jCbxNotification = new JCheckBox(
					    MessageResources.getInstance().getString(
					    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
					    "EnforcerAuthenticationPanel.ckbox.enablePopupMessageOnClient"),
					    DEF_POP_UP_MESSAGE);

  /**
   * The checkbox of "Redirect HTTP on client"
   */
  private JCheckBox jCbxHttp = new JCheckBox(
					    MessageResources.getInstance().getString(
					    "com.ralrora.scm.console.ui.server.dlg.serverdialog",
					    "EnforcerAuthenticationPanel.ckbox.enableHTTPRedirectOnClient"),
					    DEF_HTTP_REDIRECT);

  /**
   * The button of "pop-up message on client"
   */
  private JButton jBNotification = new JButton(
						  UIText.get(3072));

  /**
   * The text field for HTTP redirect URL
   */
  private JTextField jTFHttpUrl = new JTextField(
							  new RestrictedPlainDocument(
							  DEF_HTTP_REDIRECT_URL_LENGTH),
							  DEF_HTTP_REDIRECT_URL,
							  40);
  
  /**
   * The text field for HTTP redirect Port
   */
  private JTextField jTxfPort = new JTextField(
						      new NumberPlainDocument(
						      MAX_PORT, true),
						      "",
						      5);  

  /**
   * the interval time to send notification message
   */
  private String interval = "";

  /**
   * The string of additional text
   */
  private String additionalText = "";
  
  /**
   * the type of enforcent
   */
  private int policyMode = -1;

  /**
   * This is a constructor for the class
   */
  public EnforcerAuthenticationPanel(int policyMode) {
    super();
    this.policyMode = policyMode;
    initialize();
  }

  /**
   * validate the inputs of the panel
   * @return true: input is valid
   * false: input is invalid
   */
  public boolean isValidate() {
    // Checks run in a fixed order and stop at the first failure, so the user sees at most one
    // error dialog per call. Each check runs only while valid is still true.
    boolean valid = true;

    // which value for jTFMaxPacketNumber is valid?
    // 1. The must not be empty
    // 2. The value must be between MIN_PACKET_PER_SESSION
    // and MAX_PACKET_PER_SESSION.
    if (valid) {
      if (!valueInRange(jTFMaxPacketNumber.getText(),
			MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {

	Object[] args = {new Integer(MIN_PACKET_PER_SESSION),
	    new Integer(MAX_PACKET_PER_SESSION)};

	String msg = MessageFormat.format(MessageResources.getInstance().getString(
	  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
	  "EnforcerAuthenticationPanel.msg.theMaximumNumberOfPacketsPer"),
	  args);

	JOptionPane.showMessageDialog(
		Manager.frame,
		msg,
		MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.server.dlg.serverdialog",
		"EnforcerAuthenticationPanel.msg.error"),
		JOptionPane.ERROR_MESSAGE);

	valid = false;
      }
    }

    // which value for jTFTimePacket is valid?
    // 1. The must not be empty
    // 2. The value must be between MIN_TIME_BETWEEN_PACKETS
    // and MAX_TIME_BETWEEN_PACKETS.
    if (valid) {
      if (!valueInRange(jTFTimePacket.getText(),
			MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {

	Object[] args = {new Integer(MIN_TIME_BETWEEN_PACKETS),
	    new Integer(MAX_TIME_BETWEEN_PACKETS)};

	String msg = MessageFormat.format(MessageResources.getInstance().getString(
	  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
	  "EnforcerAuthenticationPanel.msg.theTimeBetweenPacketsInAuthentication"),
	  args);

	JOptionPane.showMessageDialog(
		Manager.frame,
		msg,
		MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.server.dlg.serverdialog",
		"EnforcerAuthenticationPanel.msg.error"),
		JOptionPane.ERROR_MESSAGE);

	valid = false;
      }
    }

    // which value for jTFTimeRejectClient is valid?
    // 1. The must not be empty
    // 2. The value must be between MIN_TIME_REJECT_ALLOWED
    // and MAX_TIME_REJECT_ALLOWED.
    if (valid) {
      if (!valueInRange(jTFTimeRejectClient.getText(),
			MIN_TIME_REJECT_ALLOWED, MAX_TIME_REJECT_ALLOWED)) {

	Object[] args = {new Integer(MIN_TIME_REJECT_ALLOWED),
	    new Integer(MAX_TIME_REJECT_ALLOWED)};

	String msg = MessageFormat.format(MessageResources.getInstance().getString(
	  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
	  "EnforcerAuthenticationPanel.msg.theTimeRejectedClientWillBeBlocked"),
	  args);
	JOptionPane.showMessageDialog(
		Manager.frame,
		msg,
		MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.server.dlg.serverdialog",
		"EnforcerAuthenticationPanel.msg.error"),
		JOptionPane.ERROR_MESSAGE);

	valid = false;
      }
    }

    // which value for jTFTimeAuthClient is valid?
    // 1. The must not be empty
    // 2. The value must be between MIN_TIME_AUTH_ALLOWED
    // and MAX_TIME_AUTH_ALLOWED.
    if (valid) {
      if (!valueInRange(jTFTimeAuthClient.getText(),
			MIN_TIME_AUTH_ALLOWED, MAX_TIME_AUTH_ALLOWED)) {

	Object[] args = {new Integer(MIN_TIME_AUTH_ALLOWED),
	    new Integer(MAX_TIME_AUTH_ALLOWED)};

	String msg = MessageFormat.format(MessageResources.getInstance().getString(
	  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
	  "EnforcerAuthenticationPanel.msg.theTimeAuthenticatedClientWill"),
	  args);
	JOptionPane.showMessageDialog(
		Manager.frame,
		msg,
		MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.server.dlg.serverdialog",
		"EnforcerAuthenticationPanel.msg.error"),
		JOptionPane.ERROR_MESSAGE);

	valid = false;
      }
    }

    // which valud of Http url is invalid?
    // 1. The URL format is invalid
    if (valid && jTFHttpUrl.isVisible() ) {
      if (jCbxHttp.isSelected() && !Utility.isValidUrl(jTFHttpUrl.getText())) {
	String msg = MessageResources.getInstance().getString(
		      "com.ralrora.scm.console.ui.server.dlg.serverdialog",
		      "EnforcerAuthenticationPanel.msg.theHTTPRedirectURLMustBeAValidURL");
	JOptionPane.showMessageDialog(
		Manager.frame,
		msg,
		MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.server.dlg.serverdialog",
		"EnforcerAuthenticationPanel.msg.error"),
		JOptionPane.ERROR_MESSAGE);

	valid = false;
      }
    }
    
    return valid;
  }

  /**
   * denote whether a value is valid
   * @param text the value to test
   * @param minVal the minimum value
   * @param maxVal the maximum value
   * @return true: the value is valid
   * false: the value is invalid
   */
  private boolean valueInRange(String text, int minVal, int maxVal) {
    // Null and blank text count as out of range, so an empty field fails validation and a missing
    // stored value leaves the field's default in place.
    if (text == null || text.trim().length() == 0) {
      return false;
    } else {
      // Integer.parseInt does not trim, so text with leading or trailing spaces passes the blank
      // check above and then throws NumberFormatException instead of returning false. Only the
      // blank check turns empty input into false.
      int val = Integer.parseInt(text);

      // Both bounds are inclusive. For the packet field, 2 and 100 pass, while 1 and 101 fail.
      return (val <= maxVal) &&
	(val >= minVal);
    }
  }

  /**
   * set the data for the tab of authentication
   * @param config the EnforcerGroupObject to be set
   * the data for tab of authentication
   * @param site
   */
  public void setData(EnforcerGroupObject config,
		      EnforcerPolicyObject epo, SiteObject site) {
    // policyMode selects the data source. 1 is gateway, 2 is DHCP and 3 is integrated. Any other
    // value, including the default of -1, leaves every control at its default.
    switch(policyMode) {
      case 1: // gateway
        setGatewayData(config, epo, site);
        break;
      case 2: // DHCP
        setDhcpData(config, epo, site);
        break;
      case 3: // integrated
        setIntegratedData(config, epo, site);
        break;
      default:
        break;
    }
  }


  private void setDhcpData(EnforcerGroupObject config,
		      EnforcerPolicyObject epo, SiteObject site) {
    // Passing false to the getter means no object is created on read. A null at any level leaves
    // all controls unchanged.
    DhcpEnforcementObject ddo = epo.getDhcpEnforcementObject(false);
    if (ddo == null) return;
    DhcpEnforcerAuthSectionObject as = ddo.getAuthSectionObject();
    if (as == null) return;
    DhcpEnforcerAuthParameterObject ap = as.getAuthParameterObject();
    if (ap == null) return;

    String val = ap.getAuthPacket();
    // A stored value that is missing or out of range is ignored, so the field keeps its default or
    // earlier text, not bad data.
    if (valueInRange(val, MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {
          jTFMaxPacketNumber.setText(val);
    }
    
    val = ap.getPacketInterval();
    if (valueInRange(val, MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {
      jTFTimePacket.setText(val);
    }

    EnforcerAllowNonWindowsObject aw = as.getAllowNonWindowsObject();
    if (aw != null) jCbxNonWindows.setSelected(aw.isEnabled());

    EnforcerClientNotificationObject cn = as.getClientNotificationObject();
    if (cn != null) {
      jCbxNotification.setSelected(cn.isEnabled());
      interval = cn.getInterval();
      additionalText = cn.getAdditionalText();
    }
    
    DhcpEnforcerModeObject em = ddo.getDhcpEnforcerModeObject();
    // Mode 1 means the "allow all but log" box is ticked. Any other mode value unticks it.
    if (em != null) jCbxEnforcerMode.setSelected(em.getMode() == 1);
    
    EnforcerCheckProfileSnObject sn = as.getCheckProfileSnObject();
    if (sn != null) jCbxProfileSn.setSelected(sn.isEnabled());
    
    // The notification button follows the checkbox state after loading. Without this, the button
    // would keep its earlier enabled state even when the box is off.
    jBNotification.setEnabled(jCbxNotification.isSelected());
  }
  
  private void setIntegratedData(EnforcerGroupObject config,
		      EnforcerPolicyObject epo, SiteObject site) {
    // Integrated mode reads the same DHCP-style auth section and mode objects as DHCP mode. It
    // differs only in the parent object it comes from.
    IntegratedEnforcementObject ido = epo.getIntegratedEnforcementObject(false);
    if (ido == null) return;
    DhcpEnforcerAuthSectionObject as = ido.getAuthSectionObject();
    if (as == null) return;
    DhcpEnforcerAuthParameterObject ap = as.getAuthParameterObject();
    if (ap == null) return;

    String val = ap.getAuthPacket();
    if (valueInRange(val, MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {
          jTFMaxPacketNumber.setText(val);
    }
    
    val = ap.getPacketInterval();
    if (valueInRange(val, MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {
      jTFTimePacket.setText(val);
    }

    EnforcerAllowNonWindowsObject aw = as.getAllowNonWindowsObject();
    if (aw != null) jCbxNonWindows.setSelected(aw.isEnabled());

    EnforcerClientNotificationObject cn = as.getClientNotificationObject();
    if (cn != null) {
      jCbxNotification.setSelected(cn.isEnabled());
      interval = cn.getInterval();
      additionalText = cn.getAdditionalText();
    }
    
    DhcpEnforcerModeObject em = ido.getDhcpEnforcerModeObject();
    if (em != null) jCbxEnforcerMode.setSelected(em.getMode() == 1);
    
    EnforcerCheckProfileSnObject sn = as.getCheckProfileSnObject();
    if (sn != null) jCbxProfileSn.setSelected(sn.isEnabled());
    
    jBNotification.setEnabled(jCbxNotification.isSelected());
  }

  private void setGatewayData(EnforcerGroupObject config,
		      EnforcerPolicyObject epo, SiteObject site) {
    // Unlike the DHCP and integrated paths, the auth section and parameter objects here are used
    // without null checks.
    GatewayEnforcementObject geo = epo.getGatewayEnforcementObject(false);
    if (geo == null) return;
    EnforcerAuthSectionObject as = geo.getAuthSectionObject();
    EnforcerAuthParameterObject ap = as.getAuthParameterObject();

    String val = ap.getAuthPacket();
    if (valueInRange(val, MIN_PACKET_PER_SESSION, MAX_PACKET_PER_SESSION)) {
      jTFMaxPacketNumber.setText(val);
    }
    
    val = ap.getPacketInterval();
    if (valueInRange(val, MIN_TIME_BETWEEN_PACKETS, MAX_TIME_BETWEEN_PACKETS)) {
      jTFTimePacket.setText(val);
    }
    // Only gateway mode loads reject and allow times. The other modes leave those fields at their
    // defaults, and those fields are not shown in those modes.
    val = ap.getRejectTime();
    if (valueInRange(val, MIN_TIME_REJECT_ALLOWED, MAX_TIME_REJECT_ALLOWED)) {
      jTFTimeRejectClient.setText(val);
    }
    val = ap.getAllowTime();
    if (valueInRange(val, MIN_TIME_AUTH_ALLOWED, MAX_TIME_AUTH_ALLOWED)) {
      jTFTimeAuthClient.setText(val);
    }
    GatewayEnforcerModeObject em = geo.getGatewayEnforcerModeObject();
    if (em != null) jCbxEnforcerMode.setSelected(em.getMode() == 1);

    EnforcerAllowNonWindowsObject aw = as.getAllowNonWindowsObject();
    if (aw != null) jCbxNonWindows.setSelected(aw.isEnabled());
    
    EnforcerCheckProfileSnObject sn = as.getCheckProfileSnObject();
    if (sn != null) jCbxProfileSn.setSelected(sn.isEnabled());

    EnforcerClientNotificationObject cn = as.getClientNotificationObject();
    if (cn != null) {
      jCbxNotification.setSelected(cn.isEnabled());
      interval = cn.getInterval();
      additionalText = cn.getAdditionalText();
    }
    
    EnforcerHttpRedirectObject eh = as.getHttpRedirectObject();
    if (eh != null) {
      jCbxHttp.setSelected(eh.isEnabled());
      jTFHttpUrl.setText(eh.getUrl());
      // A null port shows as an empty field, which getPort later turns back into null.
      jTxfPort.setText(eh.getPort() == null ? "" : eh.getPort().toString());
    }
    jBNotification.setEnabled(jCbxNotification.isSelected());
    // The URL and port fields are enabled only when redirect is ticked. This matches the listener
    // set up in initialize.
    jTFHttpUrl.setEnabled(jCbxHttp.isSelected());
    jTxfPort.setEnabled(jCbxHttp.isSelected());
  }

  /**
   * update the data for config
   * @param config the EnforcerGroupObject to be update
   * the data for tab of authentication
   * @param site
   */
  public void updateData(EnforcerGroupObject config,
			 EnforcerPolicyObject epo, SiteObject site) {
    switch(policyMode) {
      case 1: // gateway
        updateGatewayData(config, epo, site);
        break;
      case 2: // DHCP
        updateDhcpData(config, epo, site);
        break;
      case 3: // integrated
        updateIntegratedData(config, epo, site);
        break;
      default:
        break;
    }
  }

  public void updateDhcpData(EnforcerGroupObject config,
			 EnforcerPolicyObject epo, SiteObject site) {
    // Passing true to the getter means the object is expected to be created on write.
    DhcpEnforcementObject ddo = epo.getDhcpEnforcementObject(true);
    if (ddo == null) return;
    DhcpEnforcerAuthSectionObject as = ddo.getAuthSectionObject();
    if (as == null) return;
    
    // The UDP port is always written as the fixed default of 39999, because no field in this panel
    // edits it. DHCP and integrated modes send null for reject and allow times.
    as.setAuthParameterObject(String.valueOf(DEF_UDP_PORT),
    		                  jTFMaxPacketNumber.getText(),
                                      jTFTimePacket.getText(),
                                      null,
                                      null);
    as.setAllowNonWindowsObject(jCbxNonWindows.isSelected());
    as.setClientNotificationObject(jCbxNotification.isSelected(), interval, additionalText);
    // This writes the mode as 1 or 0 to match the read side, where only 1 ticks the box.
    ddo.setDhcpEnforcerModeObject(jCbxEnforcerMode.isSelected() ? 1 : 0);
    as.setCheckProfileSnObject(jCbxProfileSn.isSelected());
  }

  public void updateIntegratedData(EnforcerGroupObject config,
			 EnforcerPolicyObject epo, SiteObject site) {
    IntegratedEnforcementObject ido = epo.getIntegratedEnforcementObject(true);
    if (ido == null) return;
    DhcpEnforcerAuthSectionObject as = ido.getAuthSectionObject();
    if (as == null) return;
    
    as.setAuthParameterObject(String.valueOf(DEF_UDP_PORT),
    		                  jTFMaxPacketNumber.getText(),
                                      jTFTimePacket.getText(),
                                      null,
                                      null);
    as.setAllowNonWindowsObject(jCbxNonWindows.isSelected());
    as.setClientNotificationObject(jCbxNotification.isSelected(), interval, additionalText);
    ido.setDhcpEnforcerModeObject(jCbxEnforcerMode.isSelected() ? 1 : 0);
    as.setCheckProfileSnObject(jCbxProfileSn.isSelected());
  }

  public void updateGatewayData(EnforcerGroupObject config,
			     EnforcerPolicyObject epo, 
                             SiteObject site) {
    GatewayEnforcementObject geo = epo.getGatewayEnforcementObject(true);
    EnforcerAuthSectionObject as = geo.getAuthSectionObject();
    
    // Field text is stored as raw strings, so validation should run before this call. Nothing here
    // re-checks the ranges.
    as.setAuthParameterObject(String.valueOf(DEF_UDP_PORT),
    		                      jTFMaxPacketNumber.getText(),
                                      jTFTimePacket.getText(),
                                      jTFTimeRejectClient.getText(),
                                      jTFTimeAuthClient.getText());
    geo.setGatewayEnforcerModeObject(jCbxEnforcerMode.isSelected() ? 1 : 0);
    as.setAllowNonWindowsObject(jCbxNonWindows.isSelected());
    as.setCheckProfileSnObject(jCbxProfileSn.isSelected());
    as.setClientNotificationObject(jCbxNotification.isSelected(), interval, additionalText);
    // The port is saved through getPort, so an empty field is stored as null.
    as.setHttpRedirectObject(jCbxHttp.isSelected(), jTFHttpUrl.getText(), getPort());
  }
  /**
   * get the content sensitive help token for current panel
   * @return the content sensitive help token for panel
   */
  public String getContentSensitiveHelpToken() {
    String token = null;

    // Unlike setData, case 0 has its own token here. Any value other than 0, 1 or 2, including 3
    // and -1, falls to the integrated token.
    switch (policyMode) {
      case 0: // LAN
      token = "sesm_admin_servers_dialog_enforcement_properties_auth_lan";
      break;
      case 1: // gateway
      token = "sesm_admin_servers_dialog_enforcement_properties_auth_gateway";
      break;
      case 2: // DHCP
      token = "sesm_admin_servers_dialog_enforcement_properties_auth_dhcp";
      break;
      default:
      token = "sesm_admin_servers_dialog_enforcement_properties_auth_integrated";
    }
    return token;
  }

  /**
   * this method will initialize the panel
   */
  private void initialize() {
    jTFMaxPacketNumber.setHorizontalAlignment(JTextField.RIGHT);
    jTFTimePacket.setHorizontalAlignment(JTextField.RIGHT);
    jTFTimeRejectClient.setHorizontalAlignment(JTextField.RIGHT);
    jTFTimeAuthClient.setHorizontalAlignment(JTextField.RIGHT);

    // the range of authentivation parameters
    Object[] args = {new Integer(MIN_PACKET_PER_SESSION),
			  new Integer(MAX_PACKET_PER_SESSION)};
    String stringRange = MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.server.dlg.serverdialog",
					"EnforcerAuthenticationPanel.msg.range");
    String msg = MessageFormat.format(stringRange, args);
    jTFMaxPacketNumber.setToolTipText(msg);

    msg = MessageFormat.format(stringRange,
			       new Integer(MIN_TIME_BETWEEN_PACKETS),
			       new Integer(MAX_TIME_BETWEEN_PACKETS));
    jTFTimePacket.setToolTipText(msg);

    msg = MessageFormat.format(stringRange,
			       new Integer(MIN_TIME_REJECT_ALLOWED),
			       new Integer(MAX_TIME_REJECT_ALLOWED));
    jTFTimeRejectClient.setToolTipText(msg);

    msg = MessageFormat.format(stringRange,
			       new Integer(MIN_TIME_AUTH_ALLOWED),
			       new Integer(MAX_TIME_AUTH_ALLOWED));
    jTFTimeAuthClient.setToolTipText(msg);

    // The notification button stays in step with its checkbox when the user clicks it. setData
    // sets the initial state.
    jCbxNotification.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
    	jBNotification.setEnabled(jCbxNotification.isSelected());
      }
    });
    
    jBNotification.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jBNotification_actionPerformed(e);
      }
    });
    
    jCbxHttp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTFHttpUrl.setEnabled(jCbxHttp.isSelected());
        jTxfPort.setEnabled(jCbxHttp.isSelected());
      }
    });
    
    // The tooltip shows the 255-character limit, which the restricted document also applies to the
    // URL field.
    Object[] para = {new Integer(DEF_HTTP_REDIRECT_URL_LENGTH)};
    String sMsg = MessageFormat.format(MessageResources.getInstance().getString(
	  "com.ralrora.scm.console.ui.server.dlg.serverdialog",
          "EnforcerAuthenticationPanel.msg.maxLength"), para);
    jTFHttpUrl.setToolTipText(sMsg);
    setLayout(new VerticalFlowLayout());

    add(getUpperPanel());
    add(getDownPanel());
  }

  /**
   * returns the Upper Panel
   * @return the Upper Panel
   */
  private JPanel getUpperPanel() {
    JPanel upperPanel = new JPanel(new GridBagLayout());
    upperPanel.setBorder(BorderFactory.createTitledBorder(
	MessageResources.getInstance().getString(
	"com.ralrora.scm.console.ui.server.dlg.serverdialog",
	"EnforcerAuthenticationPanel.msg.authenticationParameters")));
    // Gateway mode shows four parameter rows. DHCP and integrated modes show only packet count and
    // packet interval, and give the second row the bottom inset. Other modes leave the panel
    // empty.
    switch(policyMode) {
      case 1: // gateway
    // add the label: Maximum number of packets per session
    upperPanel.add(jLblMaxNumPacketPerSessionLabel,
		       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					      GridBagConstraints.WEST,
					      GridBagConstraints.NONE,
					      new Insets(5, 10,  0,  5),
					      0, 0));

    // add the focus for label: Maximum number of packets per session
    upperPanel.add(jTFMaxPacketNumber,
                       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,  0,  0, 10),
                                              0, 0));

    // add the label: time between packets in a session
    upperPanel.add(jLblTimeBtwPacketsInSessionLabel,
                       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 10,  0,  5),
                                              0, 0));

    // add the focus for label: time between packets in a session
    upperPanel.add(jTFTimePacket,
                       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,  0,  0, 10),
                                              0, 0));

    // add the label: the time rejected client blocked
    upperPanel.add(jLblTimeRejectedClientBlockedLabel,
                       new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 10,  0,  5),
                                              0, 0));

    // add the focus for label: the time rejected client blocked
    upperPanel.add(jTFTimeRejectClient,
                       new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,  0,  0, 10),
                                              0, 0));

    // add the label: time authenticated client allowed
    upperPanel.add(jLblTimeAuthenticatedClientAllowedLabel,
                       new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 10, 10,  5),
                                              0, 0));

    // add the focus for label: time authenticated client allowed
    upperPanel.add(jTFTimeAuthClient,
                       new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,  0, 10, 10),
                                              0, 0));
        break;
      case 2: // DHCP
      case 3: // integrated
       // add the label: Maximum number of packets per session
    upperPanel.add(jLblMaxNumPacketPerSessionLabel,
		       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					      GridBagConstraints.WEST,
					      GridBagConstraints.NONE,
					      new Insets(5, 10,  0,  5),
					      0, 0));

    // add the focus for label: Maximum number of packets per session
    upperPanel.add(jTFMaxPacketNumber,
                       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,  0,  0, 10),
                                              0, 0));

    // add the label: time between packets in a session
    upperPanel.add(jLblTimeBtwPacketsInSessionLabel,
                       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 10,  10,  5),
                                              0, 0));

    // add the focus for label: time between packets in a session
    upperPanel.add(jTFTimePacket,
                       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(5,  0,  10, 10),
                                              0, 0));
        break;
      default:
        break;
    }

    return upperPanel;
  }

  /**
   * returns the Down Panel
   * @return the Down Panel
   */
  private JPanel getDownPanel() {
    JPanel downPanel = new JPanel(new GridBagLayout());

    // add the check box: Allow ALL endpoints but logging
    
    switch(policyMode){
      case 1: // gateway
        // Here the first row takes the vertical weight and anchors to the south-west. In DHCP and
        // integrated modes the weight is on the second row.
        downPanel.add(jCbxEnforcerMode,
                         new GridBagConstraints(0, 0, 3, 1, 0.0, 1.0,
                                                GridBagConstraints.SOUTHWEST,
                                                GridBagConstraints.NONE,
					        new Insets(10, 10, 0, 10),
                                                0, 0));

    // add the check box: Allow non-windows machines to operator
    // any OS will be audited but allowed to connect
        downPanel.add(jCbxNonWindows,
                         new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
					        new Insets(5, 10,  0, 10),
                                                0, 0));

    // add the check box: Check profile serial number
        downPanel.add(jCbxProfileSn,
                         new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 10, 0, 10), 0, 0));

    // add the check box: "pop-up message on client"
       	downPanel.add(jCbxNotification,
                         new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 10, 0, 5), 0, 0));
       	downPanel.add(jBNotification,
                  	 new GridBagConstraints(2, 3, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.EAST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 5, 0, 10), 0, 0));
    
    // add the check box and fields for HTTP redirect
        downPanel.add(jCbxHttp,
                new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 10,0,10),
                                       0, 0));

        downPanel.add(jLblHTTPRedirectURLLabel,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(5, 30,5,5),
                                       0, 0));
        downPanel.add(jTFHttpUrl,
                new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 0,5,10),
                                       0, 0));
        
        downPanel.add(jLblPort,
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE,
                                new Insets(5,30,10,5),
                                0,0));
        downPanel.add(jTxfPort,
                new GridBagConstraints(1,6,2,1,0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(5,0,10,10),0,0));
       
        // Visibility is also a flag for isValidate. Only a visible URL field has its URL checked.
        jCbxHttp.setVisible(true);
        jTFHttpUrl.setVisible(true);
        jTxfPort.setVisible(true);
        break;
        
      case 2: // DHCP
        downPanel.add(jCbxEnforcerMode,
                         new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
					        new Insets(5, 10, 0, 10),
                                                0, 0));

    // add the check box: Allow non-windows machines to operator
    // any OS will be audited but allowed to connect
        downPanel.add(jCbxNonWindows,
                         new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0,
                                                GridBagConstraints.SOUTHWEST,
                                                GridBagConstraints.NONE,
					        new Insets(5, 10,  0, 10),
                                                0, 0));

    // add the check box: Check profile serial number
        downPanel.add(jCbxProfileSn,
                         new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 10, 0, 10),
                                                0, 0));

    // add the check box: "pop-up message on client"
       	downPanel.add(jCbxNotification,
                         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 10, 0, 5), 0, 0));
       	downPanel.add(jBNotification,
                  	 new GridBagConstraints(1, 3, 1, 1, 1, 0.0,
                                                GridBagConstraints.EAST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 5, 0, 10), 0, 0));
       	        	        
       	// Hidden redirect controls make isValidate skip the URL check. They are never added to the
       	// panel in this mode.
       	jCbxHttp.setVisible(false);
        jTFHttpUrl.setVisible(false);
        jTxfPort.setVisible(false);
        break;
        
      case 3: // integrated
        downPanel.add(jCbxEnforcerMode,
                         new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 10, 0, 10),
                                                0, 0));

    // add the check box: Allow non-windows machines to operator
    // any OS will be audited but allowed to connect
        downPanel.add(jCbxNonWindows,
                         new GridBagConstraints(0, 1, 2, 1, 0.0, 1.0,
                                                GridBagConstraints.SOUTHWEST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 10,  0, 10),
                                                0, 0));

    // add the check box: Check profile serial number
        downPanel.add(jCbxProfileSn,
                         new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 10, 0, 10),
                                                0, 0));

    // add the check box: "pop-up message on client"
       	downPanel.add(jCbxNotification,
                         new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 10, 0, 5), 0, 0));
       	downPanel.add(jBNotification,
                  	 new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                                GridBagConstraints.EAST,
                                                GridBagConstraints.NONE,
					          new Insets(5, 5, 0, 10), 0, 0));
       	        	        
       	jCbxHttp.setVisible(false);
        jTFHttpUrl.setVisible(false);
        jTxfPort.setVisible(false);
        break;
      default:
        break;
    }
    
    return downPanel;
  }

    
   
  private void jBNotification_actionPerformed(ActionEvent e) {
    // The edited interval and text are kept only when the dialog closes with OK. Cancel leaves the
    // earlier values, and the dialog is always disposed.
    EnforcerAuthMessageDlg dlg = 
      new EnforcerAuthMessageDlg(interval, additionalText);
    
    if (dlg.isOk()) {
      interval = dlg.getInterval();
      additionalText = dlg.getMessage();
    }
    
    dlg.dispose();
  }
  
  /**
   * An empty or blank field returns null. Non-numeric or space-padded text makes the Integer
   * constructor throw NumberFormatException.
   */
  public Integer getPort() {
    Integer port = null;
    String sPort = jTxfPort.getText();
    if (sPort != null && sPort.trim().length() > 0)
	    port = new Integer(sPort);
    
    return port;
}


}
