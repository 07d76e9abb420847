/*
 * A Swing panel that edits the advanced settings of one enforcer policy, laying out different
 * controls for each policyMode and moving values between those controls and the policy's
 * enforcement objects. setData fills the controls, isValidate checks the user's input and shows
 * error dialogs, and updateData writes the controls back; all three switch on policyMode. In LAN,
 * DHCP and integrated modes a table lists trusted MAC addresses in one of two table models, and an
 * imported address block appears there as an ObjReference row backed by a temporary file. Import,
 * export, remove and save share the block references, temp files and counts held in fields. Mode
 * flags such as isLan, isDhcp and isMab, set while the panel is built or by the combo box, steer
 * those branches.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.syveza.ajaxswing.AjaxSwingManager;
import com.syveza.ajaxswing.support.FileOpener;
import com.syveza.sepm.ajaxswing.support.ComponentUtils;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.DhcpAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.GatewayAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.IgnoreCheck;
import com.ralrora.scm.common.configobject.schema.LanAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.MABSection;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.GenericCheckBox;
import com.ralrora.scm.common.ui.GenericRadioButton;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.DhcpDnsSpoofingObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAllowLegacyClientObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAuthParameterObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAuthSectionObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerEnableLocalAuthenticationObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerSecureNetMaskObject;
import com.ralrora.scm.console.logicobject.DhcpTrustedHostArrayObject;
import com.ralrora.scm.console.logicobject.EnableNetworkTimeProtocolObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassARPObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassDhcpObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassDnsObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassIpv6Object;
import com.ralrora.scm.console.logicobject.EnforcerBypassOtherObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSEPMHealthCheckObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcementObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcerAllowLegacyClientObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcerEnableLocalAuthenticationObject;
import com.ralrora.scm.console.logicobject.IntegratedEnforcementObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.LanEnforcerAllowLegacyClientObject;
import com.ralrora.scm.console.logicobject.LanEnforcerEnableLocalAuthenticationObject;
import com.ralrora.scm.console.logicobject.LanEnforcerIgnoreCheckObject;
import com.ralrora.scm.console.logicobject.LanEnforcerMABSectionObject;
import com.ralrora.scm.console.logicobject.LanTrustedHostArrayObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmRuntimeException;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.validator.enforcer.gateway.AllowOtherProtocolsFilter;
import com.ralrora.scm.util.validator.enforcer.gateway.InvalidStatementParameterException;
import com.ralrora.scm.util.validator.enforcer.gateway.MaximalFilterSizeExcitedException;
import com.ralrora.scm.util.validator.enforcer.gateway.UknownStatementException;
import com.ralrora.scm.util.validator.network.BadMulticastAddressException;
import com.ralrora.scm.util.validator.network.BadNetworkAddressException;
import com.ralrora.scm.util.validator.network.InvalidOctetException;
import com.ralrora.scm.util.validator.network.UnsupportedEthernetProtocolException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Implements FileOpener so that a file handed in through openFile takes the same import path as
 * the Import button, and ContentSensitiveHelpPage through getContentSensitiveHelpToken, which
 * picks a help token by policyMode.
 */
public class EnforcerAdvancedPanel extends JPanel implements EnforcerPanel, FileOpener, ContentSensitiveHelpPage {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Inclusive bounds checked by validateSEPMHealthCheck, so 1 and 3600 pass while 0 and 3601
	 * fail; the maximum is also given to the field's NumberPlainDocument, and 10 is the text the
	 * field starts with.
	 */
	private static final int MIN_TIME_SEPM_HEALTH_CHECK_PERIOD = 1;
	private static final int MAX_TIME_SEPM_HEALTH_CHECK_PERIOD = 3600;
	private static final int DEF_TIME_SEPM_HEALTH_CHECK_PERIOD = 10;
	/**
	 * Initial states of the matching check boxes before setData runs; when the policy holds no
	 * legacy-client setting, setData instead takes the default from a fresh schema object's
	 * getDefEnable.
	 */
	private static final boolean DEF_ALLOW_LEGACY_CLIENT = false;
	private static final boolean DEF_ENABLE_LOCAL_AUTHENTICATION = false;
	private static final boolean DEF_ENABLE_ENABLE_NETWORK_TIME_PROTOCOL = false;
	private static final boolean DEF_ENABLE_ENABLE_SEPM_HEALTH_CHECK = true;
	private static final boolean DEF_USE_SECURE_SUBNET_MASK = false;
	
	/**
	 * validateNTPServerString rejects a trimmed length of 511 or more, so at most 510 characters
	 * pass; handleFilterException also shows this value as the limit when a filter is too big.
	 */
	public final static int NTP_SERVER_MAXIMAL_LENGTH = 511;
	
	/**
	 * Resource keys looked up in the serverdialog bundle through MessageResources; several ERROR_
	 * texts are MessageFormat patterns whose arguments the validators fill in.
	 */
	private static final String LBL_ALLOW_LEGACY_CLIENT = "EnforcerAdvancedPanel.ckbox.allowLegacyClient";
	private static final String LBL_ENABLE_LOCAL_AUTHENTICATION = "EnforcerAdvancedPanel.ckbox.enableLocalAuthentication";
	private static final String LBL_ENABLE_NetworkTimeProtocol = "EnforcerAdvancedPanel.ckbox.enableNetworkTimeProtocol";
	private static final String LBL_Use_Secure_Subnet_Mask = "EnforcerAdvancedPanel.ckbox.useSecureSubnetMask";
	private static final String LBL_FILTER = "EnforcerAdvancedPanel.label.filter";
	private static final String LBL_NTPServer = "EnforcerAdvancedPanel.label.NTPServer";
	private static final String LBL_ENABLE_SEPMHealthCheck = "EnforcerAdvancedPanel.ckbox.enableSEPMHealthCheck";
	private static final String LBL_SEPMHealthCheck = "EnforcerAdvancedPanel.label.SEPMHealthCheck";
	private static final String LBL_FILTER_TOOLTIP = "EnforcerAdvancedPanel.tooltip.filter";
	private static final String LBL_ENABLE_DNS_SPOOFING = "EnforcerAdvancedPanel.label.enableDnsSpoofing";
	private static final boolean DEF_ENABLE_DNS_SPOOFING = false;
	private static final String LBL_USE_ENFORCER_LOCAL_IP = "EnforcerAdvancedPanel.radio.useEnforcerLocalIp";
	private static final String LBL_USE_DEFINED_IP = "EnforcerAdvancedPanel.radio.useDefinedIp";
	private static final String MSG_USE_DEFINED_IP = "EnforcerAdvancedPanel.msg.useDefinedIp";
	private static final String ERROR = "EnforcerAdvancedPanel.msg.error";
	private static final String ERROR_INVALID_IP_ADDRESS = "EnforcerAdvancedPanel.msg.IncorrectIPAddress";
	private static final String ERROR_AT_LEAST_ONE_IP_ADDRESS = "EnforcerAdvancedPanel.msg.AtLeastOneIPAddress";
	private static final String ERROR_FILTER_TOO_BIG = "EnforcerAdvancedPanel.msg.FilterExceedsMaximalSize";
	private static final String ERROR_FILTER_UKNOWN_STATEMENT = "EnforcerAdvancedPanel.msg.UknownStatementInFilter";
	private static final String ERROR_NTPSERVER_TOO_BIG = "EnforcerAdvancedPanel.msg.NTPServerExceedsMaximalSize";
	private static final String ERROR_NTPSERVER_MUST_NOT_BE_EMPTY = "EnforcerAdvancedPanel.msg.NTPServerMustNotBeEmpty";
	private static final String LBL_MAC_ADDRESS = "EnforcerAdvancedPanel.MACaddress.label";
	private static final String MSG_MAC_ADDRESS_REMOVE = "EnforcerAdvancedPanel.msg.MACaddressRemove";
	private static final String LBL_USE_ENFORCER_IGNORE_CHECK = "EnforcerAdvancedPanel.radio.ignoreCheck";
	private static final String LBL_USE_ENFORCER_MAB = "EnforcerAdvancedPanel.radio.MAB";

	/**
	 * Field initializers build the controls of every mode up front; initialize then adds only the
	 * sub-panels the current policyMode needs, so controls of other modes exist but are never
	 * shown.
	 */
	private JLabel jLblAuthTimeout = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.authenticationTimeout"));
	private JLabel jLblDhcpTimeout = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.dhcpMessageTimeout"));
	private JLabel jLblSecond1 = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.seconds"));
	private JLabel jLblSecond2 =new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.seconds"));
	/**
	 * Timeout fields start at 3 and 10; setDhcpData and setIntegratedData overwrite them from the
	 * auth parameters, and the update methods save them as raw text without conversion.
	 */
	private JTextField jTFAuthTimeout = new JTextField(new NumberPlainDocument(65535),"3",5);
	private JTextField jTFDhcpMessageTimeout = new JTextField(new NumberPlainDocument(65535),"10",5);
	/**
	 * Gateway bypass boxes: DHCP, DNS and ARP start checked, IPv6 and other protocols unchecked,
	 * until setGatewayData applies each stored value that exists.
	 */
	private GenericCheckBox jCbxDhcp = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowAllDHCPRequestPackets"),true);
	private GenericCheckBox jCbxDns = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowAllDNSRequestPackets"),true);
	private GenericCheckBox jCbxARP = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowAllARPRequestPackets"),true);
	private GenericCheckBox jCbxIPV6 = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowAllIPV6Packets"),false);
	private GenericCheckBox jCbxOther = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowOtherProtocolsBesidesIPandARP"),false);
	private GenericCheckBox jCbxMABEnable = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.radio.MAB.Enable"), false);
	private JLabel jLblFilter = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.filter"));
	private JTextField jTFFilter = new JTextField();
	/**
	 * Two models share the single table jTblMacAddress: macTableModel holds the DHCP, integrated
	 * and LAN ignore-check entries, mabTableModel the LAN MAB entries; rows are MacAddress objects
	 * plus an ObjReference row for an imported block.
	 */
	private MacAddressListTableModel macTableModel = new MacAddressListTableModel();
	private MabAddressListTableModel mabTableModel = new MabAddressListTableModel();
	private JPanel macAddressPanel = new JPanel();
	/**
	 * For LAN this table is replaced by one on mabTableModel in getTrustHostsPanel, and the combo
	 * listener later swaps its model, so code reads the field each time instead of keeping its own
	 * reference.
	 */
	private JTable jTblMacAddress = new JTable(macTableModel);
	private BorderLayout borderLayout2 = new BorderLayout();
	private JButton jBHostAdd = new JButton(UIText.get(0));
	private JButton jBHostEdit = new JButton(UIText.get(1024));
	private JButton jBHostRemove = new JButton(UIText.get(4354));
	private JButton jBHostImport = new JButton(UIText.get(2048));
	private JButton jBHostExport = new JButton(UIText.get(1030));
	private ObjReference macAddrBlockRef = null; //contains reference to ObjectPhysicalFile[0] retrieved from Database
	private ObjReference mabAddrBlockRef = null; //contains reference to ObjectPhysicalFile[0] retrieved from Database
	private ObjReference tmpMacAddrBlockRef = null; //hold a temparory reference if mac address block is depated
	private ObjReference tmpMabAddrBlockRef = null; //hold a temparory reference if mac address block is depated
	/**
	 * Number of addresses in the imported block, mirrored as a string in the block row's
	 * optDescription, which the table shows and setTrustedHostArrayObject parses back; a stored
	 * "40" becomes 40, and appending a file with 10 entries raises it to 50.
	 */
	private int totalMacCountInBlock = 0;
	private int totalMabCountInBlock = 0;
	/**
	 * Local temporary copy of the block content; null means the content exists only in the stored
	 * physical file and is downloaded before an append or export.
	 */
	private File macAddrBlockFile;
	private File mabAddrBlockFile;
	/**
	 * Set while the panel is built: isLan by getMABIgnoreCheckSubPanel and isDhcp by
	 * getAdvancedTimeoutPanel, which runs for both DHCP and integrated modes; isMab and
	 * isIgnoreCheck are then flipped by the combo listener.
	 */
	private boolean isLan = false;
    private boolean isDhcp = false;
    private boolean isIgnoreCheck = false;
    private boolean isMab = false;
    /**
     * Holds the MAB enable box state while the ignore-check list is shown and the box is forced
     * off; updateLanData saves this value instead of the box whenever isMab is false.
     */
    private boolean isEnabled = false;
    
	private GenericCheckBox jCbxEnableDnsSpoofing = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ENABLE_DNS_SPOOFING), DEF_ENABLE_DNS_SPOOFING);
	private JTextField jTFIpAdressesForDnsReply = new JTextField();
	/**
	 * Choosing the enforcer's local address disables the IP list field, since only the defined-IP
	 * choice reads that list.
	 */
	private Action actionUseLocal = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_USE_ENFORCER_LOCAL_IP)) {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent event) {
		   AbstractButton abstractButton = (AbstractButton)event.getSource();
		   ButtonModel buttonModel = abstractButton.getModel();
		   jTFIpAdressesForDnsReply.setEnabled(!buttonModel.isSelected());
		}
	};
	/**
	 * Choosing defined addresses enables the IP list field; validateDhcpData then requires at
	 * least one valid address in it.
	 */
	private Action actionUseDefined = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_USE_DEFINED_IP)) {
		private static final long serialVersionUID = 1L;
		public void actionPerformed(ActionEvent event) {
		   AbstractButton abstractButton = (AbstractButton)event.getSource();
		   ButtonModel buttonModel = abstractButton.getModel();
		   jTFIpAdressesForDnsReply.setEnabled(buttonModel.isSelected());
		}
	};

	private GenericRadioButton jRbUseLocalIp = new GenericRadioButton(actionUseLocal);
	private GenericRadioButton jRbUseDefinedIP = new GenericRadioButton(actionUseDefined);
	/**
	 * Makes the two radios exclusive; setDhcpData selects one of them through this group when
	 * loading.
	 */
	private ButtonGroup groupDnsSpoofing = new ButtonGroup();

	private GenericCheckBox jCbxAllowLegacyClient = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ALLOW_LEGACY_CLIENT),DEF_ALLOW_LEGACY_CLIENT);
	private GenericCheckBox jCbxEnableLocalAuthentication = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ENABLE_LOCAL_AUTHENTICATION),DEF_ENABLE_LOCAL_AUTHENTICATION);
	private GenericCheckBox jCbxEnableNetworkTimeProtocol = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ENABLE_NetworkTimeProtocol),DEF_ENABLE_ENABLE_NETWORK_TIME_PROTOCOL);
	private JLabel jLblNTPServer = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_NTPServer));
	private JTextField jTFNTPServer = new JTextField();	
	
	private GenericCheckBox jCbxEnableSEPMHealthCheck = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ENABLE_SEPMHealthCheck),DEF_ENABLE_ENABLE_SEPM_HEALTH_CHECK);
	private JLabel jLblSEPMHealthCheck = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_SEPMHealthCheck));
	private JTextField jTFSEPMHealthCheck = new JTextField(new NumberPlainDocument(MAX_TIME_SEPM_HEALTH_CHECK_PERIOD),String.valueOf(DEF_TIME_SEPM_HEALTH_CHECK_PERIOD),5);
	
	private GenericCheckBox jCbxUseSecureSubnetMask = new GenericCheckBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_Use_Secure_Subnet_Mask),DEF_USE_SECURE_SUBNET_MASK);

	// 0 = LAN, 1 = gateway, 2 = DHCP, 3 = integrated
	private int policyMode = -1;
	/**
	 * Fixed at construction; setReadOnlyStatus applies it once, and the setData methods also
	 * consult it so the health-check field is never enabled in read-only mode.
	 */
	private boolean readOnly;

	/**
	 * Entries in index order: 0 shows the MAB list and 1 the ignore-check list; the combo listener
	 * depends on this order when it picks a table model and sets isMab and isIgnoreCheck.
	 */
	private Object[] selRengeItems = {
    	    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_USE_ENFORCER_MAB),
    		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_USE_ENFORCER_IGNORE_CHECK),
	};
	private JComboBox<Object> jCmbSelRange = new JComboBox<Object>(selRengeItems);


	/**
	 * policyMode and readOnly must be stored before initialize, which picks sub-panels by mode,
	 * and setReadOnlyStatus runs last so it acts on the built controls and the final table
	 * instance.
	 */
	public EnforcerAdvancedPanel(int policyMode, boolean readOnly) {
		this.policyMode = policyMode;
		this.readOnly = readOnly;
		initialize();
		setReadOnlyStatus();
	}

	public EnforcerAdvancedPanel(int policyMode) {
		this(policyMode, false);
	}

	/**
	 * Dispatches to the mode's validator, and an unknown mode accepts everything; each validator
	 * stops at the first problem, shows one error dialog and returns false.
	 */
	public boolean isValidate() {
		switch (policyMode) {
			case 0: // LAN
				return validateLanData();
			case 1: // gateway
				return validateGatewayData();
			case 2: // DHCP
				return validateDhcpData();
			case 3: // integrated
				return validateIntegratedData();
			default:
				return true;
		}
	}
	
	private boolean validateSEPMHealthCheck(){
		// With the health check switched off the field is not examined, so any text in it is
		// accepted.
		if (jCbxEnableSEPMHealthCheck.isSelected())
	    {
			// An empty field fails without showing any dialog, unlike the out-of-range case below.
			if (jTFSEPMHealthCheck.getText().trim().length()==0)
			{
				return false;
			}
			else
			{
				int realValue = Integer.parseInt(jTFSEPMHealthCheck.getText().trim());
				// Accepts 1 through 3600 inclusive; a value of 0 or 3601 fails, and the message is
				// formatted with 1 and 3600 as its arguments.
				if (realValue>MAX_TIME_SEPM_HEALTH_CHECK_PERIOD||realValue<MIN_TIME_SEPM_HEALTH_CHECK_PERIOD)
				{
					Object [] obj = {new Integer(MIN_TIME_SEPM_HEALTH_CHECK_PERIOD),new Integer(MAX_TIME_SEPM_HEALTH_CHECK_PERIOD)};
					String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.thePeriodOfSEPMHealthCheck");
			        String fm=MessageFormat.format(str, obj);
			        JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
	    }
		return true;
	}
	
	private boolean validateNTPServerString(){
		// The NTP server is checked only while NTP is enabled, so a disabled box lets any text
		// through.
		if (jCbxEnableNetworkTimeProtocol.isSelected())
	    {
			// The trimmed length must stay below NTP_SERVER_MAXIMAL_LENGTH: 510 characters pass
			// and 511 fail; the message receives the actual length and the limit as strings.
			if (NTP_SERVER_MAXIMAL_LENGTH<=jTFNTPServer.getText().trim().length())
	        {
	        	Object [] obj = {String.valueOf(jTFNTPServer.getText().trim().length()),String.valueOf(NTP_SERVER_MAXIMAL_LENGTH)};
				String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR_NTPSERVER_TOO_BIG);
		        String fm=MessageFormat.format(str, obj);
		        JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
	            return false;
	        }else if (jTFNTPServer.getText().trim().length()==0)
	        {
	        	String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR_NTPSERVER_MUST_NOT_BE_EMPTY);
		        JOptionPane.showMessageDialog(Manager.getFrame(), str, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
	            return false;
	        }else if (!(Utility.isValidHostname(jTFNTPServer.getText().trim())||isValidIpAddress(jTFNTPServer.getText().trim()))){
	        	String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR_INVALID_IP_ADDRESS);
	        	String fm=MessageFormat.format(str, new Object [] { jTFNTPServer.getText().trim() });
		        JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
	            return false;
	        }
        }
		return true;
	}

	private boolean validateDhcpData() {
		// Defined addresses are required only when spoofing is on and the defined-IP radio is
		// chosen; with the local-IP radio the list text is not checked at all.
		if (jCbxEnableDnsSpoofing.isSelected()){
			if (jRbUseDefinedIP.isSelected()){
				if (jTFIpAdressesForDnsReply.getText() == null  || "".equals(jTFIpAdressesForDnsReply.getText().trim())){
					String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR_AT_LEAST_ONE_IP_ADDRESS);
			        JOptionPane.showMessageDialog(Manager.getFrame(), str, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
		            return false;
				}
				String patternStr = ",";
				// Each comma-separated field is checked as given, without trimming, and the first
				// failing field is named in the message.
				String []fields = jTFIpAdressesForDnsReply.getText().split(patternStr);
				for (int i = 0 ;i < fields.length;i++){
					if (!isValidIpAddress(fields[i])){
						Object [] obj = {fields[i]};
						String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR_INVALID_IP_ADDRESS);
				        String fm=MessageFormat.format(str, obj);
				        JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
			            return false;
					}
				}
			}
		}
		// NTP and health checks follow the spoofing check, and each failure returns at once, so a
		// call shows at most one dialog.
		if (!validateNTPServerString()) {
	            return false;
        }
		if (!validateSEPMHealthCheck()) {
            return false;
	    }
		return true;
	}

	private boolean validateGatewayData() {
		// The filter is parsed only when other protocols are allowed; any exception from the
		// parser is reported through handleFilterException and fails validation.
		if (jCbxOther.isSelected()) {
			AllowOtherProtocolsFilter filter = null;
			try {
				filter = new AllowOtherProtocolsFilter(jTFFilter.getText());
			} catch (Exception e) {
				handleFilterException(e);
				return false;
			}
			// On success the field text is replaced with the parsed filter's toString, so
			// updateGatewayData saves the parser's form rather than the typed text.
			jTFFilter.setText(filter.toString());
		}
		if (!validateNTPServerString()) {
			return false;
		}
		if (!validateSEPMHealthCheck()) {
            return false;
	    }
		return true;
	}
	
	private boolean validateLanData() {
		boolean isValid = true;
		// check NPT server
		isValid = validateNTPServerString();
		
		// check SEP HealthCheck
		if (isValid) {
			// The health check runs only when the NTP check passed, keeping to a single error
			// dialog.
			isValid = validateSEPMHealthCheck();
		}

		return isValid;
	}
	
	private boolean validateIntegratedData(){
		// Integrated mode has no NTP controls on screen, so only the health check is validated.
		boolean isValid = true;
		
		// check SEP HealthCheck
		isValid = validateSEPMHealthCheck();
		return isValid;
	}
	

	/**
	 * Maps each known filter exception type to its own message; any other exception, including
	 * unchecked ones caught by validateGatewayData, falls through to a generic invalid-filter
	 * message. Each branch shows exactly one dialog.
	 */
	private void handleFilterException(Exception e) {
		if (e instanceof MaximalFilterSizeExcitedException) {
			// The too-big message is formatted with the trimmed filter length and
			// NTP_SERVER_MAXIMAL_LENGTH as the limit.
			Object [] obj = {String.valueOf(jTFFilter.getText().trim().length()),String.valueOf(NTP_SERVER_MAXIMAL_LENGTH)};
			String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR_FILTER_TOO_BIG);
	        String fm=MessageFormat.format(str, obj);
			JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
	    	return;
		} else if(e instanceof UknownStatementException) {
			UknownStatementException use = (UknownStatementException)e;
			Object [] obj = {use.getStatement()};
			String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR_FILTER_UKNOWN_STATEMENT);
	        String fm=MessageFormat.format(str, obj);
	        JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
	        return;
		} else if(e instanceof InvalidStatementParameterException) {
			InvalidStatementParameterException use = (InvalidStatementParameterException)e;
			String errMsg = null,I18NMsg =null;
			// The exception message is used as a resource key; when it is null, when the lookup
			// returns null, or when the lookup returns the key itself, the generic parameter
			// message is shown instead.
			if (use.getMessage() == null) {
				errMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.InvalidStatementParameter");
			} else {
				errMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", use.getMessage());
				if (errMsg ==null || use.getMessage().equals(errMsg))
					errMsg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.InvalidStatementParameter");
			}
			I18NMsg = errMsg;
			JOptionPane.showMessageDialog(Manager.getFrame(), I18NMsg, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		} else if(e instanceof UnsupportedEthernetProtocolException) {
			UnsupportedEthernetProtocolException use = (UnsupportedEthernetProtocolException)e;
			Object [] obj = {use.getProtocol()};
			String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.UnsupportedEthernetProtocol");
	        String fm = MessageFormat.format(str, obj); 
	    	JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
	    	return;
		} else if(e instanceof InvalidOctetException) {
	    	String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.InvalidOctet");
			JOptionPane.showMessageDialog(Manager.getFrame(), str, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		} else if(e instanceof BadMulticastAddressException) {
	    	String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.BadMulticastAddress");
			JOptionPane.showMessageDialog(Manager.getFrame(), str, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		} else if(e instanceof BadNetworkAddressException) {
	    	String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.BadNetworkAddress");
			JOptionPane.showMessageDialog(Manager.getFrame(), str, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
			return;
		}

		String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.OtherProcolFilterInvalid");
		JOptionPane.showMessageDialog(Manager.getFrame(), str, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
		return;
	}

	
	/**
	 * InetAddress.getByName parses a literal address and resolves a host name, and any exception
	 * or null yields false; Utility.isValidIPAddressEx then judges the original string, so a host
	 * name that resolves can still be rejected.
	 */
	private boolean isValidIpAddress(String ipAddress){
		InetAddress address = null;
		try{
			address = InetAddress.getByName(ipAddress);
		}catch(Exception e){
			return false;
		}
		if (address == null){
			return false;
		}
		return Utility.isValidIPAddressEx(ipAddress);
	} 


	/**
	 * Loads the controls from the policy for the current mode; an unknown mode leaves every
	 * control at its field default.
	 */
	public void setData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
		switch (policyMode) {
			case 0: // LAN
				setLanData(groupObj, policyObj, siteObj);
				break;
			case 1: // gateway
				setGatewayData(groupObj, policyObj, siteObj);
				break;
			case 2: // DHCP
				setDhcpData(groupObj, policyObj, siteObj);
				break;
			case 3: // integrated
				setIntegratedData(groupObj, policyObj, siteObj);
				break;
			default:
				break;
		}
	}

	private void setDhcpData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
		// Without a DHCP enforcement object nothing is loaded, so every control keeps its field
		// default.
		DhcpEnforcementObject dhcpObj = policyObj.getDhcpEnforcementObject(false);
		if (dhcpObj == null) return;

		DhcpEnforcerAuthSectionObject authObj = dhcpObj.getAuthSectionObject();
		if (authObj != null) {
			DhcpEnforcerAuthParameterObject authParamObj = authObj.getAuthParameterObject();
			if (authParamObj != null) {
				jTFAuthTimeout.setText(authParamObj.getAuthenticationTimeout());
				jTFDhcpMessageTimeout.setText(authParamObj.getDhcpMessageTimeout());
			}
			DhcpTrustedHostArrayObject trustedHostArrayObject =  authObj.getTrustedHostArrayObject();
			// isLan is false in this mode, so setTrustedHostArrayObject takes its DHCP branch and
			// fills macTableModel.
			if(trustedHostArrayObject != null)
				setTrustedHostArrayObject(trustedHostArrayObject, null, false);
		}

		DhcpEnforcerAllowLegacyClientObject dhcpAllowLegacyClientObj = dhcpObj.getAllowLegacyClientObject();
		if (dhcpAllowLegacyClientObj != null) {
			jCbxAllowLegacyClient.setSelected(dhcpAllowLegacyClientObj.isEnabled());
		} else {
			DhcpAllowLegacyClient dhcpAllowLegacyClient = new DhcpAllowLegacyClient();
			jCbxAllowLegacyClient.setSelected(dhcpAllowLegacyClient.getDefEnable());
		}
		
		DhcpEnforcerEnableLocalAuthenticationObject dhcpEnableLocalAuthObj = dhcpObj.getEnableLocalAuthenticationObject();
		if (dhcpEnableLocalAuthObj != null) {
			jCbxEnableLocalAuthentication.setSelected(dhcpEnableLocalAuthObj.isEnabled());
		}
		
		DhcpEnforcerSecureNetMaskObject dhcpSecureNetMaskObj = dhcpObj.getSecureNetMaskObject();
		if (dhcpSecureNetMaskObj != null) {
			jCbxUseSecureSubnetMask.setSelected(dhcpSecureNetMaskObj.isEnabled());
		}
		
		//if enabled, update with DB configure
		//if disabled, set data as default
		DhcpDnsSpoofingObject dhcpDnsSpoofingObject = dhcpObj.getDhcpDnsSpoofingObject();
		if(dhcpDnsSpoofingObject != null){
			jCbxEnableDnsSpoofing.setSelected(dhcpDnsSpoofingObject.isEnabled());
			if (dhcpDnsSpoofingObject.isLocalIpUsed()){
				groupDnsSpoofing.setSelected(jRbUseLocalIp.getModel(), true);
			}else{
				groupDnsSpoofing.setSelected(jRbUseDefinedIP.getModel(), true);
			}
			// Both radios are enabled only while spoofing is on, and the IP field only while the
			// defined-IP radio is selected.
			jRbUseDefinedIP.setEnabled(dhcpDnsSpoofingObject.isEnabled());
			jRbUseLocalIp.setEnabled(dhcpDnsSpoofingObject.isEnabled());
			jTFIpAdressesForDnsReply.setText(dhcpDnsSpoofingObject.getIPs());		
			jTFIpAdressesForDnsReply.setEnabled(jRbUseDefinedIP.getModel().isSelected());	
		}else{
			//as a default data
			jCbxEnableDnsSpoofing.setSelected(DEF_ENABLE_DNS_SPOOFING);
			// Without a stored spoofing object the local-IP radio is chosen, the address list is
			// cleared and the radios and field are disabled.
			groupDnsSpoofing.setSelected(jRbUseLocalIp.getModel(), true);
			jTFIpAdressesForDnsReply.setEnabled(false);		
			jTFIpAdressesForDnsReply.setText(null);		
			jRbUseDefinedIP.setEnabled(false);
			jRbUseLocalIp.setEnabled(false);
			
		}
		EnableNetworkTimeProtocolObject enableNetworkTimeProtocolObject = dhcpObj.getEnableNetworkTimeProtocolObject();
		if (enableNetworkTimeProtocolObject != null) {
			jCbxEnableNetworkTimeProtocol.setSelected(enableNetworkTimeProtocolObject.isEnabled());
			// The NTP field is enabled only when its box is checked; without a stored object the
			// field is disabled and the box keeps its default.
			jTFNTPServer.setText(enableNetworkTimeProtocolObject.getNtpServer());
			jTFNTPServer.setEnabled(jCbxEnableNetworkTimeProtocol.isSelected());
		}else{
			jTFNTPServer.setEnabled(false);
		}
		
		EnforcerSEPMHealthCheckObject enforcerSEPMHealthCheckObject = dhcpObj.getEnforcerSEPMHealthCheckObject();
		// The stored period is shown via toString, and the field is editable only when the check
		// is on and the panel is not read-only; without a stored object the field keeps 10 and is
		// editable unless read-only.
		if (enforcerSEPMHealthCheckObject != null) {
			jCbxEnableSEPMHealthCheck.setSelected(enforcerSEPMHealthCheckObject.isEnabled());
			jTFSEPMHealthCheck.setText(enforcerSEPMHealthCheckObject.getHealthCheckTime().toString());
			jTFSEPMHealthCheck.setEnabled(jCbxEnableSEPMHealthCheck.isSelected() && !readOnly);
		} else {
			jTFSEPMHealthCheck.setEnabled(!readOnly);
		}
	}

	private void setLanData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
		// Without a LAN enforcement object nothing is loaded, including both trusted-host lists.
		LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(false);
		if (lanObj == null) return;
		
		LanEnforcerAllowLegacyClientObject lanAllowLegacyClientObj = lanObj.getAllowLegacyClientObject();
		if (lanAllowLegacyClientObj != null) {
			jCbxAllowLegacyClient.setSelected(lanAllowLegacyClientObj.isEnabled());
		} else {
			LanAllowLegacyClient lanAllowLegacyClient = new LanAllowLegacyClient();
			jCbxAllowLegacyClient.setSelected(lanAllowLegacyClient.getDefEnable());
		}

		LanEnforcerEnableLocalAuthenticationObject lanEnableLocalAuthObj = lanObj.getEnableLocalAuthenticationObject();
		if (lanEnableLocalAuthObj != null) {
			jCbxEnableLocalAuthentication.setSelected(lanEnableLocalAuthObj.isEnabled());
		}
		
		// NTP loading follows the same rule as DHCP: the server field is enabled only if the
		// stored box is checked.
		EnableNetworkTimeProtocolObject enableNetworkTimeProtocolObject = lanObj.getEnableNetworkTimeProtocolObject();
		if (enableNetworkTimeProtocolObject != null) {
			jCbxEnableNetworkTimeProtocol.setSelected(enableNetworkTimeProtocolObject.isEnabled());
			jTFNTPServer.setText(enableNetworkTimeProtocolObject.getNtpServer());
			jTFNTPServer.setEnabled(jCbxEnableNetworkTimeProtocol.isSelected());
		}else{
			jTFNTPServer.setEnabled(false);
		}
		EnforcerSEPMHealthCheckObject enforcerSEPMHealthCheckObject = lanObj.getEnforcerSEPMHealthCheckObject();
		// Same health-check loading as in DHCP mode, including the readOnly guard on the field.
		if (enforcerSEPMHealthCheckObject != null) {
			jCbxEnableSEPMHealthCheck.setSelected(enforcerSEPMHealthCheckObject.isEnabled());
			jTFSEPMHealthCheck.setText(enforcerSEPMHealthCheckObject.getHealthCheckTime().toString());
			jTFSEPMHealthCheck.setEnabled(jCbxEnableSEPMHealthCheck.isSelected() && !readOnly);
		} else {
			jTFSEPMHealthCheck.setEnabled(!readOnly);
		}
		
		LanEnforcerMABSectionObject mabSectionObj = lanObj.getMABSectionObject();
		// The MAB list goes to mabTableModel because the isMab argument is true; the ignore-check
		// list below goes to macTableModel.
		if(mabSectionObj!=null){
			jCbxMABEnable.setSelected(mabSectionObj.isEnabled());
			setTrustedHostArrayObject(null, mabSectionObj.getTrustedHostArrayObject(), true);
		}
		else {
			// A missing section is replaced by a fresh MABSection set on lanObj, so the LAN object
			// carries a MAB section after loading.
			MABSection mabSection = new MABSection();
			lanObj.setMABSectionObject(mabSection);
		}		
		LanEnforcerIgnoreCheckObject ignoreCheckObj = lanObj.getIgnoreCheckObject();
		// The ignore-check list is loaded with isMab false, so its block reference lands in
		// macAddrBlockRef.
		if(ignoreCheckObj!=null){
			setTrustedHostArrayObject(null, ignoreCheckObj.getTrustedHostArrayObject(), false);
		}
		else {
			// A missing ignore-check section is likewise replaced by a fresh IgnoreCheck on
			// lanObj.
			IgnoreCheck ignoreCheck = new IgnoreCheck();
			lanObj.setIgnoreCheckObject(ignoreCheck);
		}
	}
	
	private void setIntegratedData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj){
		// Without an integrated enforcement object nothing is loaded.
		IntegratedEnforcementObject integratedObj = policyObj.getIntegratedEnforcementObject(false);
		if(integratedObj == null) return;
		
		DhcpEnforcerAllowLegacyClientObject dhcpAllowLegacyClientObj = integratedObj.getAllowLegacyClientObject();
		if (dhcpAllowLegacyClientObj != null) {
			jCbxAllowLegacyClient.setSelected(dhcpAllowLegacyClientObj.isEnabled());
		} else {
			// The legacy-client default comes from the DHCP schema class, the same one the DHCP
			// mode uses.
			DhcpAllowLegacyClient dhcpnAllowLegacyClient = new DhcpAllowLegacyClient();
			jCbxAllowLegacyClient.setSelected(dhcpnAllowLegacyClient.getDefEnable());
		}
		
		EnforcerSEPMHealthCheckObject enforcerSEPMHealthCheckObject = integratedObj.getEnforcerSEPMHealthCheckObject();
		// Same health-check loading as the other modes, with the readOnly guard on the field.
		if (enforcerSEPMHealthCheckObject != null) {
			jCbxEnableSEPMHealthCheck.setSelected(enforcerSEPMHealthCheckObject.isEnabled());
			jTFSEPMHealthCheck.setText(enforcerSEPMHealthCheckObject.getHealthCheckTime().toString());
			jTFSEPMHealthCheck.setEnabled(jCbxEnableSEPMHealthCheck.isSelected() && !readOnly);
		} else {
			//as a default data
			jTFSEPMHealthCheck.setEnabled(!readOnly);
		}
		
		DhcpEnforcerAuthSectionObject authObj = integratedObj.getAuthSectionObject();
		if (authObj != null) {
			DhcpEnforcerAuthParameterObject authParamObj = authObj.getAuthParameterObject();
			if (authParamObj != null) {
				jTFAuthTimeout.setText(authParamObj.getAuthenticationTimeout());
				jTFDhcpMessageTimeout.setText(authParamObj.getDhcpMessageTimeout());
			}
			DhcpTrustedHostArrayObject trustedHostArrayObject =  authObj.getTrustedHostArrayObject();
			if(trustedHostArrayObject != null)
				setTrustedHostArrayObject(trustedHostArrayObject, null, false);
			// Local authentication is read only inside the auth-section branch, so without an auth
			// section the box keeps its default.
			DhcpEnforcerEnableLocalAuthenticationObject dhcpEnableLocalAuthObj=  integratedObj.getDhcpEnforcerEnableLocalAuthenticationObject();
			if (dhcpEnableLocalAuthObj != null){
				jCbxEnableLocalAuthentication.setSelected(dhcpEnableLocalAuthObj.isEnabled());
			}
		}
		
	}
	/**
	 * Loads one trusted-host list into a table model and records its block reference in the
	 * matching field. The isMab parameter shadows the field; with isLan the LAN array is used,
	 * otherwise the DHCP array, so the argument for the chosen branch must be non-null.
	 */
	private void setTrustedHostArrayObject(DhcpTrustedHostArrayObject dhcpHostArrayObject, LanTrustedHostArrayObject lanHostArrayObject, boolean isMab) {
		Vector<Object> addressArray = null;
		boolean isIgImport = false;
		boolean isMabImport = false;
		// LAN MAB stores its reference in mabAddrBlockRef and LAN ignore check in macAddrBlockRef;
		// the two import flags then select which block count and file are reset.
		if(isLan && isMab){
			addressArray = (Vector<Object>)Cast.cast(lanHostArrayObject.getMacAddress());
			mabAddrBlockRef = lanHostArrayObject.getOptMacAddressBlockReference();
			isMabImport = true;
		}
		else if(isLan && !isMab){
			addressArray = (Vector<Object>)Cast.cast(lanHostArrayObject.getMacAddress());
			macAddrBlockRef = lanHostArrayObject.getOptMacAddressBlockReference();
			isIgImport = true;
		}
		else {
			addressArray = (Vector<Object>)Cast.cast(dhcpHostArrayObject.getMacAddress());
			macAddrBlockRef = dhcpHostArrayObject.getOptMacAddressBlockReference();
		}
		
		// an imported block is shown as one extra row holding its reference
		if(mabAddrBlockRef != null && isMabImport){
			// The count is parsed from optDescription, so "40" gives 40 and a non-numeric
			// description throws NumberFormatException; clearing the temp file makes a later
			// append or export download the stored content.
			totalMabCountInBlock = Integer.parseInt(mabAddrBlockRef.getOptDescription());
			addressArray.add(mabAddrBlockRef);
			mabAddrBlockFile = null;
		} else if (macAddrBlockRef != null && isIgImport){
			totalMacCountInBlock = Integer.parseInt(macAddrBlockRef.getOptDescription());
			addressArray.add(macAddrBlockRef);
			macAddrBlockFile = null;
		} else if (macAddrBlockRef != null && isDhcp){
			totalMacCountInBlock = Integer.parseInt(macAddrBlockRef.getOptDescription());
			addressArray.add(macAddrBlockRef);
			macAddrBlockFile = null;
		}
		// Only the LAN MAB list goes to mabTableModel; every other list, LAN ignore check
		// included, goes to macTableModel.
		if(isLan && isMab){
			mabTableModel.reset(addressArray);
		}
		else {
			macTableModel.reset(addressArray);
		}
		 
	}

	/**
	 * Writes one table back to its section. Passing neither authObj nor igCheckObj selects the MAB
	 * table. MacAddress rows are gathered into a HashSet, so entries equal under MacAddress
	 * equality collapse, and the ObjReference row, if any, decides whether the imported block is
	 * added, refreshed or deleted.
	 */
	private void updateTrustedHostArrayObject(EnforcerPolicyObject policyObj,
			DhcpEnforcerAuthSectionObject authObj, LanEnforcerIgnoreCheckObject igCheckObj, LanEnforcerMABSectionObject mabObj,
			MacAddressListTableModel macTableModel, MabAddressListTableModel mabTableModel) throws ConsoleException{
		Set<MacAddress> macSet = new HashSet<MacAddress>();
		Collection<?> allObjs = null;
		if(authObj == null && igCheckObj == null) {
			allObjs = mabTableModel.getModelData();
		}
		else {
			allObjs = macTableModel.getModelData();
		}
		ObjReference blockRef = null;
		Iterator<?> it = allObjs.iterator();
		// Every row that is not a MacAddress is cast to ObjReference; if several such rows exist,
		// the last one is kept.
		while(it.hasNext()){
			Object obj = it.next();
			if(obj instanceof MacAddress){
				macSet.add((MacAddress)obj);
			}else{
				blockRef = (ObjReference)obj;
			}
		}
		
		// The receiving section is chosen by the non-null argument together with isLan or isDhcp;
		// when no branch matches, the set is not written anywhere.
		if(isLan && igCheckObj!=null ){
			igCheckObj.setTrustedHostArrayObject(macSet);
		}
		else if(isLan && mabObj!=null ){
			mabObj.setTrustedHostArrayObject(macSet);
		}
		else if(isDhcp && authObj!=null ){
			authObj.setTrustedHostArrayObject(macSet);
		}
		
		// add imports
		if (blockRef != null) {
			// importFile creates the row's reference without a target id, and addImports fills one
			// in only after registering the temp file, so a null id marks content that so far
			// exists only in the temp file.
			if(blockRef.getTargetId() == null) {
				// new mac block is added
				addImports(policyObj, blockRef, authObj, igCheckObj, mabObj);
			}
			else if((blockRef != this.macAddrBlockRef && isMab)||
					(blockRef != this.mabAddrBlockRef && !isMab)) {
				// existing mac block is replaced
				updateImports(policyObj, blockRef, authObj, igCheckObj, mabObj);
			}
			
			// The section receives the current field reference and count, which addImports may
			// just have replaced with the row's reference; ignore check is tried first, then MAB,
			// then the auth section.
			if(igCheckObj != null){
				igCheckObj.setMacAddressBlockRef(macAddrBlockRef, totalMacCountInBlock);
			} else if(mabObj != null ){
				mabObj.setMacAddressBlockRef(mabAddrBlockRef, totalMabCountInBlock);
			}
			else if(authObj != null){
				authObj.setMacAddressBlockRef(macAddrBlockRef, totalMacCountInBlock);
			}
		} else if (tmpMacAddrBlockRef != null || tmpMabAddrBlockRef != null) {
			// existing mac block is deleted
			deleteImports(policyObj, null, authObj, igCheckObj, mabObj);
		}
	}

	/**
	 * Registers the temp file as a new physical file owned by the policy and points the row's
	 * reference at it. The MAB side is chosen when authObj and igCheckObj are both null. Without a
	 * temp file nothing happens and the reference keeps a null target id.
	 */
	private void addImports(EnforcerPolicyObject policyObj, ObjReference blockRef,
			DhcpEnforcerAuthSectionObject authObj,LanEnforcerIgnoreCheckObject igCheckObj,
			LanEnforcerMABSectionObject mabObj) throws ConsoleException {
		PhysicalFile pFile = null;
		if( authObj == null && igCheckObj == null){
			if (mabAddrBlockFile != null) {
				pFile = getPhysicalFile(mabAddrBlockFile, policyObj.getId());
				policyObj.addNewRefMabAddressBlock(pFile);
				blockRef.setTargetId(pFile.getId());
				blockRef.setTargetType(pFile.getObjectTypeName());
				// The row's reference becomes the field value, so the section and later saves use
				// the same instance.
				mabAddrBlockRef = blockRef;
			}
		}
		else {
			if (macAddrBlockFile != null) {
				pFile = getPhysicalFile(macAddrBlockFile, policyObj.getId());
				policyObj.addNewRefMacAddressBlock(pFile);
				blockRef.setTargetId(pFile.getId());
				blockRef.setTargetType(pFile.getObjectTypeName());
				macAddrBlockRef = blockRef;
			}
		}
	}
	
	/**
	 * Refreshes the stored physical file of an existing block from the temp file; without a temp
	 * file only the lookup runs. ConsoleException is rethrown unchecked as ScmRuntimeException.
	 */
	private void updateImports(EnforcerPolicyObject policyObj, ObjReference blockRef,
			DhcpEnforcerAuthSectionObject authObj,LanEnforcerIgnoreCheckObject igCheckObj,
			LanEnforcerMABSectionObject mabObj){
		try {
			PhysicalFile pFile = null;
			if( authObj == null && igCheckObj == null){
				pFile = DataobjectManager.getInstance().getPhysicalFile(blockRef.getTargetId());
				if (mabAddrBlockFile != null) {
					updatePhysicalFile(pFile, mabAddrBlockFile, policyObj.getId());
					policyObj.updateRefMabAddressBlock(pFile);
				}
			}
			else {
				pFile = DataobjectManager.getInstance().getPhysicalFile(blockRef.getTargetId());
				if (macAddrBlockFile != null) {
					updatePhysicalFile(pFile, macAddrBlockFile, policyObj.getId());
					policyObj.updateRefMacAddressBlock(pFile);
				}
			}

		} catch (ConsoleException e) {
			throw new ScmRuntimeException(e);
		}
	}
	
	/**
	 * Removes a block deleted through jBHostRemove, which parked the old reference in
	 * tmpMacAddrBlockRef or tmpMabAddrBlockRef. The blockRef argument is not read: the parked
	 * reference names the physical file that is unlinked from the policy, and the section's block
	 * reference is cleared with count 0.
	 */
	private void deleteImports(EnforcerPolicyObject policyObj, ObjReference blockRef,
			DhcpEnforcerAuthSectionObject authObj,LanEnforcerIgnoreCheckObject igCheckObj,
			LanEnforcerMABSectionObject mabObj) {
		try {
			PhysicalFile pFile = null;
			if(authObj == null && igCheckObj == null){ 
				if(tmpMabAddrBlockRef != null){
					pFile = DataobjectManager.getInstance().getPhysicalFile(tmpMabAddrBlockRef.getTargetId());
					policyObj.deleteRefMabAddressBlock(pFile);
					if(mabObj!=null)
						mabObj.setMacAddressBlockRef(null, 0);
					// Clearing the parked reference makes the delete happen once, so a second save
					// finds nothing left to delete.
					tmpMabAddrBlockRef = null;
				}
			}
			else {
				if(tmpMacAddrBlockRef != null){
					pFile = DataobjectManager.getInstance().getPhysicalFile(tmpMacAddrBlockRef.getTargetId());
					policyObj.deleteRefMacAddressBlock(pFile);
					if(igCheckObj != null)
						igCheckObj.setMacAddressBlockRef(null, 0);
					else if(authObj != null)
						authObj.setMacAddressBlockRef(null, 0);
					tmpMacAddrBlockRef = null;
				}
			}

		} catch (ConsoleException e) {
			throw new ScmRuntimeException(e);
		}
	}

	/**
	 * Builds metadata for a new physical file from the temp file: creation and modification time
	 * both take lastModified, the name and id share one fresh GUID, and the owner is the policy
	 * id. The content link gets its own fresh GUID under the fixed name and type set below.
	 */
	private PhysicalFile getPhysicalFile(File tmpFile, String ownerId) throws ConsoleException {
		try {
			PhysicalFile pFile;
			pFile = new PhysicalFile();
			pFile.setCreationTime(tmpFile.lastModified());
			// Utility.getCheckSum can throw IOException or NoSuchAlgorithmException; both are
			// logged and wrapped in ConsoleException for the caller.
			pFile.setFileChecksum(Utility.getCheckSum(tmpFile));
			pFile.setFileLastModifiedTime(tmpFile.lastModified());
			pFile.setFileName(tmpFile.getPath());
			pFile.setFileSize(tmpFile.length());
			String id= new GUIDGenerator().getGUIDString();
			pFile.setId(id);
			pFile.setName(id);
			MetadataAttributes mAttr = pFile.getMetadataAttributes();
			if (mAttr == null) {
				mAttr = new MetadataAttributes();
			    pFile.setMetadataAttributes(mAttr);
			}
			mAttr.setOwner(new GUID(ownerId));
			ObjReference objRef = new ObjReference();
			objRef.setName("LinkToFileContent"); //$NON-NLS-1$
			objRef.setTargetType("ExPhysicalFileStream"); //$NON-NLS-1$
			String physicalFileId= new GUIDGenerator().getGUIDString();
			objRef.setTargetId(physicalFileId);
			pFile.setObjReference(objRef);
			return pFile;
		} catch (IOException e) {
			ConsoleLogger.log(e);
			throw new ConsoleException(e);
		} catch (NoSuchAlgorithmException e) {
			ConsoleLogger.log(e);
			throw new ConsoleException(e);
		}

	}
	
	/**
	 * Refreshes checksum, modification time, path, size and owner in place; id, name, creation
	 * time and the content link are kept, so references to this file stay valid.
	 */
	private void updatePhysicalFile(PhysicalFile pFile, File tmpFile, String ownerId)
			throws ConsoleException {
		try {
			pFile.setFileChecksum(Utility.getCheckSum(tmpFile));
			pFile.setFileLastModifiedTime(tmpFile.lastModified());
			pFile.setFileName(tmpFile.getPath());
			pFile.setFileSize(tmpFile.length());
			MetadataAttributes mAttr = pFile.getMetadataAttributes();
			if (mAttr == null) {
				mAttr = new MetadataAttributes();
			    pFile.setMetadataAttributes(mAttr);
			}
			mAttr.setOwner(new GUID(ownerId));
		} catch (IOException e) {
			ConsoleLogger.log(e);
			throw new ConsoleException(e);
		} catch (NoSuchAlgorithmException e) {
			ConsoleLogger.log(e);
			throw new ConsoleException(e);
		}

	}
	
	
	/**
	 * Only CANCEL_OPTION returns early; any other result hands the chooser's selected file to
	 * importFile.
	 */
	private void jBHostImport_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.ImportMACAddress"));
		chooser.setApproveButtonText(UIText.get(2048));
		chooser.updateUI();
		int retCode = chooser.showDialog(Manager.getFrame(), null);
		if (JFileChooser.CANCEL_OPTION == retCode) return;
		File selectedFile = chooser.getSelectedFile();
		importFile(selectedFile);
	}
	
	/**
	 * Validates the chosen file and merges it into the current block. New content goes into a
	 * fresh temp file that replaces the block file only after validation succeeds, so a rejected
	 * file leaves the previous block in place. The block count and the block row are updated to
	 * match.
	 */
	private void importFile(File selectedFile){
		File tmpFile = null;
		boolean append = false;
		try {
			if(isLan && isMab){
				// The overwrite-or-append question is asked only when a block already exists, as a
				// temp file or as a stored file with a target id; otherwise the import starts a
				// new block.
				if(mabAddrBlockFile != null || (mabAddrBlockRef != null && mabAddrBlockRef.getTargetId() != null)) {
					append = isImportExists();
				}
			}
			else {
				if(macAddrBlockFile != null || (macAddrBlockRef != null && macAddrBlockRef.getTargetId() != null)) {
					append = isImportExists();
				}
			}
			if(append){
				if(isLan && isMab){
					// Appending to a stored block first downloads it into a temp file so its
					// content can be copied below.
					if(mabAddrBlockFile == null && mabAddrBlockRef.getTargetId() != null) {
						mabAddrBlockFile = File.createTempFile("mac_addr_block__", ".mab");
						loadBinaryFileFromDB(mabAddrBlockRef.getTargetId(), mabAddrBlockFile);
					}
				}
				else {
					if(macAddrBlockFile == null && macAddrBlockRef.getTargetId() != null) {
						macAddrBlockFile = File.createTempFile("mac_addr_block__", ".mab");
						loadBinaryFileFromDB(macAddrBlockRef.getTargetId(), macAddrBlockFile);
					}
				}
					
			}
			// The existing block is copied into the new temp file; when not appending,
			// checkAndAppendMACFile opens that file without append and truncates the copy.
			tmpFile = File.createTempFile("mac_addr_block__tmp", ".mabt");
			if(isLan && isMab){
				if(mabAddrBlockFile != null) 
					copyFileContent(mabAddrBlockFile, tmpFile);
			}
			else {
				if(macAddrBlockFile != null) 
					copyFileContent(macAddrBlockFile, tmpFile);
			}
			// Single-element array used as an out parameter: it returns either the failing line
			// number or the number of accepted entries.
			int[] info = new int[1];
			// On rejection the message gets info[0], the 1-based number of the offending line, so
			// a bad third line reports 3.
			if (!checkAndAppendMACFile(selectedFile, tmpFile, append, info, isMab)) {
				String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.err.mac_format");
				JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(msg, info[0]), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if(info[0] == 0) {
				String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.err.noMacAddr");
				JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			//calculate total mac number
			if (append) {
				if(isLan && isMab){
					totalMabCountInBlock += info[0];
				}
				else {
					totalMacCountInBlock += info[0];
				}
			} else {
				if(isLan && isMab){
					totalMabCountInBlock = info[0];
				}
				else {
					totalMacCountInBlock = info[0];
				}
			}
			
			Collection<Object> coll = null;
			if(isLan && isMab){
				coll = (Collection<Object>) mabTableModel.getModelData();
			}
			else {
				coll = (Collection<Object>) macTableModel.getModelData();
			}
			
			// An existing block row is swapped for a clone carrying the new count, a new instance
			// distinct from the reference held in the field; the loop breaks right after the add
			// so the iterator is not advanced over a changed collection.
			boolean newRef = true;
			Iterator<Object> it = coll.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if(obj instanceof ObjReference) {
					ObjReference ref = (ObjReference)obj;
					it.remove();
					ref = (ObjReference)ref.clone();
					if(isLan & isMab){
						ref.setOptDescription(String.valueOf(totalMabCountInBlock));
					}
					else {
						ref.setOptDescription(String.valueOf(totalMacCountInBlock));
					}
					coll.add(ref);
					newRef = false;
					break;
				}
			}
			
			// Without a block row, a new reference named MacAddressBlock is added with only the
			// count and no target id, which addImports supplies on the next save.
			if (newRef) {
				ObjReference ref = new ObjReference();
				if(isLan & isMab){
					ref.setOptDescription(String.valueOf(totalMabCountInBlock));
				}
				else {
					ref.setOptDescription(String.valueOf(totalMacCountInBlock));
				}
				ref.setName("MacAddressBlock");
				coll.add(ref);
			}
			
			// The previous temp file is deleted and replaced by the new one before the model is
			// reset and the table refreshed.
			if(isLan && isMab){
				if(mabAddrBlockFile != null) {
					Utility.delete(mabAddrBlockFile);
				}
				mabAddrBlockFile = tmpFile;
				mabTableModel.reset(coll);
				mabTableModel.fireTableDataChanged();
			}
			else {
				if(macAddrBlockFile != null) {
					Utility.delete(macAddrBlockFile);
				}
				macAddrBlockFile = tmpFile;
				macTableModel.reset(coll);
				macTableModel.fireTableDataChanged();
			}
			
		} catch (Throwable ex) {
			// Any Throwable, unchecked ones included, is printed and reported in one dialog with
			// the exception as the message argument.
			ex.printStackTrace();
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.importerr");
			Object [] args = {ex};
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(msg, args), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.error"), JOptionPane.ERROR_MESSAGE);
		}
		
	}

	/**
	 * Called through the FileOpener registration on the import button; a null file is only logged,
	 * otherwise the same importFile path runs.
	 */
	public void openFile(File file) {
		ConsoleLogger.log("imported file = " + file);
		if(file != null) {
			importFile(file);
		} else {
			ConsoleLogger.log("File object returned from browser (AjaxSwing mode) is null.");
		}
	}

	/**
	 * Copies in 4096-byte chunks into a destination that is created or truncated; both streams are
	 * closed in finally even when the copy fails.
	 */
	private void copyFileContent(File srcFile, File dstFile) throws IOException {
		FileInputStream fin = null;
		FileOutputStream fout = null;
		byte[] buffer = new byte[4096];
		int len = 0;
		try {
			fin = new FileInputStream(srcFile);
			fout = new FileOutputStream(dstFile);
			while((len = fin.read(buffer)) != -1) {
				fout.write(buffer, 0, len);
			} 
			fout.flush();
		} finally {
			IOUtilities.closeInputStream(fin);
			IOUtilities.closeOutputStream(fout);
		}
	}
	
	/**
	 * Two steps: GUIManager.getObject fetches the PhysicalFile record by id, then
	 * GUIManager.getFile streams the content named by that record's ObjReference target id into
	 * destFile, which is truncated first.
	 */
	private void loadBinaryFileFromDB(String physicalFileId, File destFile) 
			throws ConsoleException, FileNotFoundException, IOException {
		PhysicalFile phyF = (PhysicalFile)GUIManager.getObject("PhysicalFile", physicalFileId, null);
		InputStream in = null;
		FileOutputStream fout = null;
		byte[] buffer = new byte[4096];
		int len = 0;
		try {
			fout = new FileOutputStream(destFile);
			in = GUIManager.getFile(phyF.getObjReference().getTargetId());
			while((len = in.read(buffer)) != -1) {
				fout.write(buffer, 0, len);
			} 
			fout.flush();
		} finally {
			IOUtilities.closeInputStream(in);
			IOUtilities.closeOutputStream(fout);
		}
	}
	
	/**
	 * Reads the source as UTF-8 line by line and writes accepted lines to destFile, appending or
	 * truncating as append says. It returns false at the first rejected line with info[0] holding
	 * that line's number; on success info[0] becomes the count of written address entries. The
	 * isMab parameter shadows the field.
	 */
	private boolean checkAndAppendMACFile(File pf, File destFile, boolean append, int[] info, boolean isMab) throws IOException {
		BufferedReader br = null;
		PrintWriter pw = null;
		String line = null;
		// Colon form only, six hex pairs such as 00:11:22:33:44:55; used to check both ends of a
		// range.
		Pattern p1 = Pattern.compile("(\\p{XDigit}{2}[\\:]){5}\\p{XDigit}{2}");
		int entries  = 0;
		boolean flag = false;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(pf), "UTF-8"));
			pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(destFile, append), "UTF-8"));
			while((line = br.readLine()) != null) {
				// Counts every physical line, comments and blanks included, so the value matches
				// line numbers in the file.
				info[0]++;
				line = line.trim();
				boolean isRange = false;
				if(line.startsWith("#") || line.isEmpty()) continue; //skip comments and empty lines
				// In LAN MAB mode any line containing vlan: or VLAN: is lowercased and written
				// without further checks, and it does not count as an entry.
				if(isLan && isMab && ((line.contains("vlan:")) || line.contains("VLAN:"))){
					line = line.toLowerCase();
					pw.println(line);
					continue;
				}
				else if(((isDhcp|| isIgnoreCheck) && line.contains("vlan:")) || line.contains("VLAN:")){
					return false;
				}
				// Full addresses with colons or dashes pass here; only lines that fail are tried
				// as LAN ranges and masks or as DHCP wildcards.
				flag = validateMACAddress(line);
				if(!flag) {
					if(isLan){
						StringTokenizer rangeToken = new StringTokenizer (line,"-");
						// Exactly two dash-separated parts form a range such as
						// 00:11:22:33:44:00-00:11:22:33:44:ff, and both parts must be in colon
						// form; a dashed single address never reaches this point.
						if(rangeToken.countTokens() == 2) {
						flag = true;
						while (rangeToken.hasMoreTokens()) {
							// flag stays true only when every token of the range is valid.
							flag = validateLanMACAddressRange(rangeToken.nextToken(), p1) && flag;
								// Marks the line so it is written as read instead of going through
								// updateMACAddressForLAN.
								isRange = true;
							}
						}
						else {
							StringTokenizer maskToken = new StringTokenizer (line,"/");
							// Exactly two slash-separated parts form address/mask, such as
							// 00:11:22:33:44:00/FF:FF:FF:00:00:00; each part is checked with its
							// position index, and flag holds the result of the last check.
							if(maskToken.countTokens() == 2) {
							int i = 0;
								while (maskToken.hasMoreTokens()) {
									flag = validateLanMACAddressMask(maskToken.nextToken(), i++);
								}
							}
							else{
								// Anything else is tried as a wildcard such as 00:11:22:*:*:* and,
								// if accepted, rewritten to address/mask form.
								flag = validateMACAddressMask(line);
								if(flag) line= updateMACAddressMask(line);
							}
						}
					}
					else if(isDhcp){
						// DHCP accepts the wildcard form but writes it unchanged, with no mask
						// conversion.
						flag = validateMACAddressMask(line);
					}
				}
				// LAN lines other than ranges have dashes turned into colons before writing; DHCP
				// lines and LAN ranges are written as read after trimming.
				if(flag) {
					if(isLan && !isRange) {
						line = updateMACAddressForLAN(line);
						pw.println(line);
					}
					else {
						pw.println(line);
					}
					entries++;
				} else {
					// Returning here skips the assignment below, so info[0] still holds the line
					// number; finally closes both files.
					return flag;
				}
			}
			// A file with only comments and blank lines leaves flag false, so the import reports a
			// format error with a count of 0.
			info[0] = entries;
			return flag;
		} finally {
			IOUtilities.closeReader(br);
			IOUtilities.closeWriter(pw);
		}
	}
	
	/**
	 * Accepts exactly six hex pairs joined all by colons or all by dashes, such as
	 * 00:1A:2b:33:44:55 or 00-1A-2B-33-44-55; mixed separators fail, and case does not matter.
	 */
	protected static boolean validateMACAddress(String address){
		Pattern p1 = Pattern.compile("(\\p{XDigit}{2}[\\:]){5}\\p{XDigit}{2}");
		Pattern p2 = Pattern.compile("(\\p{XDigit}{2}[\\-]){5}\\p{XDigit}{2}");
		boolean flag = true;
		if(!p1.matcher(address).matches() && !p2.matcher(address).matches()){
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Full match of one range end against the pattern the caller passes in.
	 */
	protected static boolean validateLanMACAddressRange(String address, Pattern p1){
		boolean flag = true;
		if(!p1.matcher(address).matches()){
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Both positions use the same colon pattern, so address and mask each need six hex pairs with
	 * colons; any position other than 0 or 1 passes unchecked.
	 */
	protected static boolean validateLanMACAddressMask(String address, int number){
		Pattern p1 = Pattern.compile("(\\p{XDigit}{2}[\\:]){5}\\p{XDigit}{2}");
		Pattern p2 = Pattern.compile("(\\p{XDigit}{2}[\\:]){5}\\p{XDigit}{2}");
		boolean flag = true;
		if(number==0){
			if(!p1.matcher(address).matches()){
			flag = false;
			}
		}
		if(number==1){
			if(!p2.matcher(address).matches()){
			flag = false;
			}
		}
		return flag;
	}
	
	/**
	 * Wildcard form: at least three hex pairs each followed by the separator, then one or more
	 * characters drawn from * and that separator, such as 00:11:22:*:*:* or 00-11-22-*-*-*.
	 */
	protected static boolean validateMACAddressMask(String address){
		boolean flag = true;
		Pattern p1 = Pattern.compile("(\\p{XDigit}{2}[\\:]){3,}[\\*:]{1,}");
		Pattern p2 = Pattern.compile("(\\p{XDigit}{2}[\\-]){3,}[\\*-]{1,}");
		if(!p1.matcher(address).matches() && !p2.matcher(address).matches()) {
			flag = false;
		} 
		return flag;
	}
	
	/**
	 * Turns a wildcard into address/mask: each * becomes 00 in the address, and the mask gets FF
	 * for each hex pair and 00 for each *. For 00:11:22:*:*:* the result is
	 * 00:11:22:00:00:00/FF:FF:FF:00:00:00; dashes become colons at the end.
	 */
	protected static String updateMACAddressMask(String address){
		String s3=address.replace("*","00");
		StringBuilder sb = new StringBuilder();
		StringTokenizer tokens;
		if(address.indexOf(":")!=-1){
			tokens = new StringTokenizer(address, ":");
		}
		else{
			tokens = new StringTokenizer(address, "-");
		}
		 int count = 0;
		while(tokens.hasMoreTokens()){
			String token = (String)tokens.nextToken();
			String s2=token.replace(token,"FF");
			count++;
			if(!token.equalsIgnoreCase("*")){
				sb.append(s2);
				sb.append(":");
			}
			else{
				// Only a * in the sixth position is written without a trailing colon.
				if(count!=6){
					sb.append("00:");
				}
				else{
					sb.append("00");
				}	
			}
		}
		String s4=sb.toString();
		String s5=s3+"/"+s4;
		return s5.replace('-',':');
	}
	
	/**
	 * LAN entries are stored in colon form, so 00-11-22-33-44-55 becomes 00:11:22:33:44:55.
	 */
	protected static String updateMACAddressForLAN(String address){
		return address.replace('-',':');
	}
	
	/**
	 * Writes the current block's content to a chosen file, first downloading the stored block into
	 * a temp file when none is cached; only CANCEL_OPTION stops it.
	 */
	private void jBHostExport_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.ExportMACAddress"));
		chooser.setApproveButtonText(UIText.get(1030));
		chooser.updateUI();
		// Under AjaxSwing the chooser becomes a save dialog and the overwrite prompt below is
		// skipped, so the target is always overwritten there.
		if (AjaxSwingManager.isAjaxSwingRunning()) {
			chooser.setDialogType(JFileChooser.SAVE_DIALOG);
		}
		chooser.setSelectedFile(new File("MacAddressBlock.txt"));
		int retCode = chooser.showDialog(Manager.getFrame(), null);
		if (JFileChooser.CANCEL_OPTION == retCode) return;
		File selectedFile = chooser.getSelectedFile();
		boolean append = false;
		if (!AjaxSwingManager.isAjaxSwingRunning()) {
			// The prompt appears only for an existing file; closing it counts as overwrite, since
			// only NO_OPTION sets append.
			if (selectedFile.exists()) {
				int opt = JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.overwrite"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.overwrite"), JOptionPane.YES_NO_OPTION);
				// declining to overwrite appends to the existing file
				if (opt == JOptionPane.NO_OPTION) {
					append = true;
				}
			}
		}
		FileInputStream fin = null;
		FileOutputStream fout = null;
		boolean needRevertFile = false;
		try {
			// The stored reference is read only when no temp file is cached; the Export button is
			// enabled only while a block row is selected.
			if(isLan && isMab){
				if(mabAddrBlockFile == null) {
					mabAddrBlockFile = File.createTempFile("mac_addr_block__", ".mab");
					// needRevertFile is true only during the download, so a failed download has
					// its partial temp file deleted and the field cleared in finally, while a
					// successful one stays cached for later imports and exports.
					needRevertFile = true;
					loadBinaryFileFromDB(mabAddrBlockRef.getTargetId(), mabAddrBlockFile);
					needRevertFile = false;
					fin = new FileInputStream(mabAddrBlockFile);
				}
				else {
					fin = new FileInputStream(mabAddrBlockFile);
				}
			}
			else{
				if(macAddrBlockFile == null) {
					macAddrBlockFile = File.createTempFile("mac_addr_block__", ".mab");
					needRevertFile = true;
					loadBinaryFileFromDB(macAddrBlockRef.getTargetId(), macAddrBlockFile);
					needRevertFile = false;
					fin = new FileInputStream(macAddrBlockFile);
				}
				else {
					fin = new FileInputStream(macAddrBlockFile);
				}
			}
			byte[] buffer = new byte[4096];
			int len = 0;
			if (append) {
				fout = new FileOutputStream(selectedFile, true);
			} else {
				fout = new FileOutputStream(selectedFile);
			}
			while((len = fin.read(buffer)) != -1) {
				fout.write(buffer, 0, len);
			} 
			fout.flush();
		} catch(Exception ex) {
			// Errors are printed and reported with the exception text; finally still closes both
			// streams and reverts the temp file when needed.
			ex.printStackTrace();
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.unknownerr");
			Object [] args = {ex};
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(msg, args), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.error"), JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			
			if(isLan && isMab){
				if (needRevertFile && mabAddrBlockFile != null) {
					Utility.delete(mabAddrBlockFile);
					mabAddrBlockFile = null;
				}
			}
			else {
				if (needRevertFile && macAddrBlockFile != null) {
					Utility.delete(macAddrBlockFile);
					macAddrBlockFile = null;
				}
			}
			IOUtilities.closeInputStream(fin);
			IOUtilities.closeOutputStream(fout);
		}
	}
	

	private void setGatewayData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
		// Without a gateway object nothing is loaded, and the filter tooltip below is not set
		// either.
		GatewayEnforcementObject gatewayObj = policyObj.getGatewayEnforcementObject(false);
		if (gatewayObj == null) return;

		EnforcerBypassDhcpObject dhcpObj = gatewayObj.getBypassDhcpObject();
		// Each bypass box changes only when its object is stored; otherwise the initial state is
		// kept.
		if(dhcpObj != null) {
			jCbxDhcp.setSelected(dhcpObj.isEnabled());
		}
		EnforcerBypassDnsObject dnsObj = gatewayObj.getBypassDnsObject();
		if(dnsObj != null) {
			jCbxDns.setSelected(dnsObj.isEnabled());
		}
		EnforcerBypassARPObject arpObj = gatewayObj.getBypassARPObject();
		if(arpObj != null) {
			jCbxARP.setSelected(arpObj.isEnabled());
		}
		EnforcerBypassIpv6Object ipv6Obj = gatewayObj.getBypassIpv6Object();
		if(ipv6Obj != null) {
			jCbxIPV6.setSelected(ipv6Obj.isEnabled());
		}
		EnforcerBypassOtherObject otherObj = gatewayObj.getBypassOtherObject();
		if(otherObj != null) {
			jCbxOther.setSelected(otherObj.isEnabled());
			// The filter field is enabled only while the other-protocols box is checked; without a
			// stored object it is disabled.
			jTFFilter.setText(otherObj.getFilter());
			jTFFilter.setEnabled(jCbxOther.isSelected());
		}else{
			jTFFilter.setEnabled(false);
		}
		jTFFilter.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_FILTER_TOOLTIP));

		EnableNetworkTimeProtocolObject enableNetworkTimeProtocolObject = gatewayObj.getEnableNetworkTimeProtocolObject();
		if (enableNetworkTimeProtocolObject != null) {
			jCbxEnableNetworkTimeProtocol.setSelected(enableNetworkTimeProtocolObject.isEnabled());
			jTFNTPServer.setText(enableNetworkTimeProtocolObject.getNtpServer());
			jTFNTPServer.setEnabled(jCbxEnableNetworkTimeProtocol.isSelected() );
		}else{
			jTFNTPServer.setEnabled(false);
		}
		EnforcerSEPMHealthCheckObject enforcerSEPMHealthCheckObject = gatewayObj.getEnforcerSEPMHealthCheckObject();
		if (enforcerSEPMHealthCheckObject != null) {
			jCbxEnableSEPMHealthCheck.setSelected(enforcerSEPMHealthCheckObject.isEnabled());
			jTFSEPMHealthCheck.setText(enforcerSEPMHealthCheckObject.getHealthCheckTime().toString());
			jTFSEPMHealthCheck.setEnabled(jCbxEnableSEPMHealthCheck.isSelected() && !readOnly);
		} else {
			jTFSEPMHealthCheck.setEnabled(!readOnly);
		}
		
		GatewayEnforcerAllowLegacyClientObject gatewayAllowLegacyClientObj = gatewayObj.getAllowLegacyClientObject();
		if (gatewayAllowLegacyClientObj != null) {
			jCbxAllowLegacyClient.setSelected(gatewayAllowLegacyClientObj.isEnabled());
		} else {
			GatewayAllowLegacyClient gatewayAllowLegacyClient = new GatewayAllowLegacyClient();
			jCbxAllowLegacyClient.setSelected(gatewayAllowLegacyClient.getDefEnable());
		}
		
		GatewayEnforcerEnableLocalAuthenticationObject gatewayEnableLocalAuthObj = gatewayObj.getEnableLocalAuthenticationObject();
		if (gatewayEnableLocalAuthObj != null) {
			jCbxEnableLocalAuthentication.setSelected(gatewayEnableLocalAuthObj.isEnabled());
		}
		
	}

	/**
	 * Writes the controls back for the current mode, and an unknown mode writes nothing;
	 * ConsoleException from block handling propagates to the caller.
	 */
	public void updateData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) throws ConsoleException {
		switch (policyMode) {
			case 0: // LAN
				updateLanData(groupObj, policyObj, siteObj);
				break;
			case 1: // gateway
				updateGatewayData(groupObj, policyObj, siteObj);
				break;
			case 2: // DHCP
				updateDhcpData(groupObj, policyObj, siteObj);
				break;
			case 3: // integrated
				updateIntegratedData(groupObj, policyObj, siteObj);
				break;
			default:
				break;
		}
	}

	public void updateLanData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) throws ConsoleException {
		LanEnforcementObject lanObj = policyObj.getLanEnforcementObject(true);
		lanObj.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
		lanObj.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
		lanObj.setEnableNetworkTimeProtocolObject(jCbxEnableNetworkTimeProtocol.isSelected());
		lanObj.setEnableNetworkTimeProtocolNPTServerObject(jTFNTPServer.getText().trim());
		lanObj.setEnforcerSEPMHealthCheckEnable(jCbxEnableSEPMHealthCheck.isSelected());
		// The health-check text is converted with new Integer without trimming, so the field must
		// hold a plain number at this point.
		lanObj.setEnforcerSEPMHealthCheckTime(new Integer(jTFSEPMHealthCheck.getText()));
		
		// mabTableModel is assigned only at field initialization, so this block runs on every LAN
		// save and writes the MAB enable state and list.
		if(isMab || (!isMab && mabTableModel != null)) {
			LanEnforcerMABSectionObject mabSectionObj = lanObj.getMABSectionObject();
			// While the ignore-check list is shown the box is forced off, so the remembered
			// isEnabled is saved instead of the box.
			if(isMab) isEnabled = jCbxMABEnable.isSelected();
			mabSectionObj.setEnabled(isEnabled);
			updateTrustedHostArrayObject(policyObj, null, null, mabSectionObj, macTableModel, mabTableModel);
		}
		//saving mac blocks
		if(isIgnoreCheck || macTableModel!=null) {
			LanEnforcerIgnoreCheckObject ignoreCheckObj = lanObj.getIgnoreCheckObject();
			updateTrustedHostArrayObject(policyObj, null, ignoreCheckObj, null, macTableModel, mabTableModel);
		}
	}
	
	
	public void updateDhcpData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj ) throws ConsoleException {
		DhcpEnforcementObject dhcpObj = policyObj.getDhcpEnforcementObject(true);
		
		// Timeouts and the trusted-host list are written only when an auth section exists;
		// timeouts are saved as raw field text.
		DhcpEnforcerAuthSectionObject authObj = dhcpObj.getAuthSectionObject();
		if (authObj != null) {
			DhcpEnforcerAuthParameterObject authParamObj = authObj.getAuthParameterObject();
			if (authParamObj != null) {
				authParamObj.setAuthenticationTimeout(jTFAuthTimeout.getText());
				authParamObj.setDhcpMessageTimeout(jTFDhcpMessageTimeout.getText());
			}
			//saving mac blocks
			updateTrustedHostArrayObject(policyObj, authObj, null, null, macTableModel, mabTableModel);
		}
		
		dhcpObj.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
		dhcpObj.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
		// Spoofing settings are saved together, including the address text even when the local-IP
		// radio is chosen.
		dhcpObj.setDhcpDnsSpoofingObject(jCbxEnableDnsSpoofing.isSelected(), jRbUseLocalIp.isSelected(), jTFIpAdressesForDnsReply.getText());
		
		dhcpObj.setSecureNetMaskObject(jCbxUseSecureSubnetMask.isSelected());
		dhcpObj.setEnableNetworkTimeProtocolObject(jCbxEnableNetworkTimeProtocol.isSelected());
		dhcpObj.setEnableNetworkTimeProtocolNPTServerObject(jTFNTPServer.getText().trim());
		dhcpObj.setEnforcerSEPMHealthCheckEnable(jCbxEnableSEPMHealthCheck.isSelected());
		dhcpObj.setEnforcerSEPMHealthCheckTime(new Integer(jTFSEPMHealthCheck.getText()));
	}
	
	
	public void updateIntegratedData(EnforcerGroupObject groupObj,
			EnforcerPolicyObject policyObj, SiteObject siteObj) throws ConsoleException{
		IntegratedEnforcementObject integratedObj = policyObj.getIntegratedEnforcementObject(true);
		
		// Same auth-section handling as DHCP mode; without an auth section the trusted hosts are
		// not saved.
		DhcpEnforcerAuthSectionObject authObj = integratedObj.getAuthSectionObject();
		if (authObj != null) {
			DhcpEnforcerAuthParameterObject authParamObj = authObj.getAuthParameterObject();
			if (authParamObj != null) {
				authParamObj.setAuthenticationTimeout(jTFAuthTimeout.getText());
				authParamObj.setDhcpMessageTimeout(jTFDhcpMessageTimeout.getText());
			}
			//saving mac blocks
			updateTrustedHostArrayObject(policyObj, authObj, null, null, macTableModel, mabTableModel);
		}
		// Integrated mode shows no NTP, spoofing or secure-mask controls, so only these settings
		// are written.
		integratedObj.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
		
		integratedObj.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
		integratedObj.setEnforcerSEPMHealthCheckEnable(jCbxEnableSEPMHealthCheck.isSelected());
		integratedObj.setEnforcerSEPMHealthCheckTime(new Integer(jTFSEPMHealthCheck.getText()));
		
	}
	

	public void updateGatewayData(EnforcerGroupObject groupObj, EnforcerPolicyObject policyObj, SiteObject siteObj) {
		// Bypass boxes and filter text are saved as shown; the filter text is written even when
		// other protocols are not allowed.
		GatewayEnforcementObject gatewayObj = policyObj.getGatewayEnforcementObject(true);

		gatewayObj.setBypassDhcpObject(jCbxDhcp.isSelected());
		gatewayObj.setBypassDnsObject(jCbxDns.isSelected());
		gatewayObj.setBypassARPObject(jCbxARP.isSelected());
		gatewayObj.setBypassIpv6Object(jCbxIPV6.isSelected());
		gatewayObj.setBypassOtherObject(jCbxOther.isSelected());
		gatewayObj.setBypassOtherFilterObject(jTFFilter.getText());

		gatewayObj.setEnableNetworkTimeProtocolObject(jCbxEnableNetworkTimeProtocol.isSelected());
		gatewayObj.setEnableNetworkTimeProtocolNPTServerObject(jTFNTPServer.getText().trim());
		gatewayObj.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
		gatewayObj.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
		gatewayObj.setEnforcerSEPMHealthCheckEnable(jCbxEnableSEPMHealthCheck.isSelected());
		gatewayObj.setEnforcerSEPMHealthCheckTime(new Integer(jTFSEPMHealthCheck.getText()));
		
	}

	/**
	 * Any mode other than 0, 1 or 2 gets the integrated token.
	 */
	public String getContentSensitiveHelpToken() {
		switch (policyMode) {
			case 0: // LAN
				return "sesm_admin_servers_dialog_enforcement_properties_advanced_lan";
			case 1: // gateway
				return "sesm_admin_servers_dialog_enforcement_properties_advanced_gateway";
			case 2: // DHCP
				return "sesm_admin_servers_dialog_enforcement_properties_advanced_dhcp";
			default:
				return"sesm_admin_servers_dialog_enforcement_properties_advanced_integrated";
		}
	}

	/**
	 * Sub-panel order matters beyond layout: getMABIgnoreCheckSubPanel sets isLan before
	 * getTrustHostsPanel reads it to build the MAB table, and getAdvancedTimeoutPanel sets isDhcp
	 * before any trusted hosts are loaded.
	 */
	private void initialize() {
		setLayout(new VerticalFlowLayout());
		switch (policyMode) {
			case 0: // LAN
				add(getMABIgnoreCheckSubPanel());
				add(getTrustHostsPanel());
				add(getDownPanel());
				break;
			case 1: // gateway
				add(getByPassPanel());
				add(getDownPanel());
				break;
			case 2: // DHCP
				add(getAdvancedTimeoutPanel());
				add(getTrustHostsPanel());
				add(getDnsSpoofing());
				add(getDownPanel());
				break;
			case 3: // integrated
				add(getAdvancedTimeoutPanel());
				add(getTrustHostsPanel());
				add(getDownPanel());
				break;
			default:
				break;
		}
	}

	private JPanel getDnsSpoofing() {
		groupDnsSpoofing.add(jRbUseLocalIp);
		groupDnsSpoofing.add(jRbUseDefinedIP);

		// Checking spoofing enables both radios, and the address field follows the defined-IP
		// radio whatever the box state.
		ChangeListener changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
			   AbstractButton abstractButton = (AbstractButton)changeEvent.getSource();
			   ButtonModel buttonModel = abstractButton.getModel();
				jRbUseLocalIp.setEnabled(buttonModel.isSelected());
				jRbUseDefinedIP.setEnabled(buttonModel.isSelected());
				jTFIpAdressesForDnsReply.setEnabled(jRbUseDefinedIP.isSelected());
			}
		};
		jCbxEnableDnsSpoofing.addChangeListener(changeListener);

		JPanel dnsPanel = new JPanel(new GridBagLayout());
		// The box and the bordered sub-panel share cell 0,0; the box's negative top inset and the
		// sub-panel's 10-pixel top inset make the box overlap the top of that border.
		dnsPanel.add(jCbxEnableDnsSpoofing, new GridBagConstraints(0, 0, 1, 1, 1, 0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(-2, 20, 0, 10), 0, 0));
		dnsPanel.add(getDnsSpoofingSubPanel(), new GridBagConstraints(0, 0, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		return dnsPanel;
	}

	/**
	 * The radios and the address field stack in rows 1 to 3 inside an empty-titled border, and the
	 * field's tooltip carries the defined-IP hint.
	 */
	private JPanel getDnsSpoofingSubPanel() {
		groupDnsSpoofing.add(jRbUseLocalIp);
		groupDnsSpoofing.add(jRbUseDefinedIP);

		JPanel dnsPanel = new JPanel(new GridBagLayout());
		dnsPanel.setBorder(BorderFactory.createTitledBorder(""));
		dnsPanel.add(jRbUseLocalIp, new GridBagConstraints(0, 1, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		dnsPanel.add(jRbUseDefinedIP, new GridBagConstraints(0, 2, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
		dnsPanel.add(jTFIpAdressesForDnsReply, new GridBagConstraints(0, 3, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
		jTFIpAdressesForDnsReply.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", MSG_USE_DEFINED_IP));
		return dnsPanel;
	}

	private JPanel getMABIgnoreCheckSubPanel() {
		// Marks the panel as LAN with the MAB list shown first, matching combo index 0.
		isLan = true; isMab=true;
		jCbxMABEnable.setEnable();
		jCmbSelRange.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events act, so the DESELECTED event that a combo switch also fires
				// is ignored.
				if( e.getStateChange() == ItemEvent.SELECTED) {
					int selIndex = jCmbSelRange.getSelectedIndex();
					TableModel tableModel = (selIndex == 0) ? mabTableModel : macTableModel;	
					isMab = (selIndex == 0)? true : false;
					isIgnoreCheck = (selIndex == 1)? true : false;
					// Switching to ignore check stores the MAB box state in isEnabled, then
					// disables and clears the box; switching back re-checks it if it was on and
					// enables it.
					if(isIgnoreCheck) {
						isEnabled = jCbxMABEnable.isSelected();
						jCbxMABEnable.setDisable();
						jCbxMABEnable.setSelected(false);
					}
					else{
						if(isEnabled) jCbxMABEnable.setSelected(true);
						jCbxMABEnable.setEnable();
					}
					// The model is swapped only on a real change, and initTable re-applies column
					// sizing and button state for the new model.
					if (jTblMacAddress.getModel() != tableModel) {
						jTblMacAddress.setModel(tableModel);
						initTable(jTblMacAddress);
					}
				}
			}
			
		});
		JPanel ignoreCheckPanel = new JPanel(new GridBagLayout());
		// The combo and the box share row 1 across two columns, anchored west and east, so they
		// sit on one line.
		ignoreCheckPanel.add(jCmbSelRange, new GridBagConstraints(0, 1, 2,1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.WEST, new Insets(5, 16, 0, 10), 0,0));
		ignoreCheckPanel.add(jCbxMABEnable, new GridBagConstraints(0, 1, 2, 1, 1.0D, 0.0D,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		return ignoreCheckPanel;
	}
	
	private JPanel getDownPanel() {
		// Builds the legacy, local-auth, NTP and health-check rows; DHCP adds the secure-mask box
		// on top and integrated leaves out NTP. Change listeners tie the NTP server and
		// health-check fields to their boxes.
		JPanel downPanel = new JPanel(new GridBagLayout());
		if(2 == policyMode){ // DHCP
			GridBagConstraints cbcUseSecureSubnetMask = new GridBagConstraints(0, 0, 2, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 16, 0, 10), 0, 0);
			downPanel.add(jCbxUseSecureSubnetMask, cbcUseSecureSubnetMask);
			
			GridBagConstraints cbcAllowLegacyClient = new GridBagConstraints(0, 1, 2, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0);
			downPanel.add(jCbxAllowLegacyClient, cbcAllowLegacyClient);
			GridBagConstraints cbcEnableLocalAuthentication = new GridBagConstraints(0, 2, 2, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0);
			downPanel.add(jCbxEnableLocalAuthentication, cbcEnableLocalAuthentication);
			
			// The NTP field follows its box as the user toggles it; setData applies the same
			// relation when loading.
			ChangeListener changeListener = new ChangeListener() {
				public void stateChanged(ChangeEvent changeEvent) {
				   AbstractButton abstractButton = (AbstractButton)changeEvent.getSource();
				   ButtonModel buttonModel = abstractButton.getModel();
				   jTFNTPServer.setEnabled(buttonModel.isSelected());
				}
			};
			jCbxEnableNetworkTimeProtocol.addChangeListener(changeListener);			
			GridBagConstraints cbcEnableNetworkTimeProtocol = new GridBagConstraints(0, 3, 2, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0);
			downPanel.add(jCbxEnableNetworkTimeProtocol, cbcEnableNetworkTimeProtocol);
			downPanel.add(jLblNTPServer, new GridBagConstraints(0, 4, 1, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 31, 10, 0), 0, 0));
			downPanel.add(jTFNTPServer, new GridBagConstraints(1, 4, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
			
			// Unlike setData, this listener does not take readOnly into account when enabling the
			// field.
			jCbxEnableSEPMHealthCheck.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent changeEvent) {
				   AbstractButton abstractButton = (AbstractButton)changeEvent.getSource();
				   ButtonModel buttonModel = abstractButton.getModel();
				   jTFSEPMHealthCheck.setEnabled(buttonModel.isSelected());
				}
			});
			downPanel.add(jCbxEnableSEPMHealthCheck, new GridBagConstraints(0, 5, 2, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0));
			downPanel.add(jLblSEPMHealthCheck, new GridBagConstraints(0, 6, 2, 1, 0, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 31, 10, 0), 0, 0));
			downPanel.add(jTFSEPMHealthCheck, new GridBagConstraints(1, 6, 1, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 85, 10, 20), 0, 0));

		}else{
			GridBagConstraints cbcAllowLegacyClient = new GridBagConstraints(0, 0, 2, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 16, 0, 10), 0, 0);
			downPanel.add(jCbxAllowLegacyClient, cbcAllowLegacyClient);
			GridBagConstraints cbcEnableLocalAuthentication = new GridBagConstraints(0, 1, 2, 1, 1, 0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0);
			downPanel.add(jCbxEnableLocalAuthentication, cbcEnableLocalAuthentication);
			if(3!=policyMode){ // not integrated
				ChangeListener changeListener = new ChangeListener() {
					public void stateChanged(ChangeEvent changeEvent) {
						AbstractButton abstractButton = (AbstractButton)changeEvent.getSource();
						ButtonModel buttonModel = abstractButton.getModel();
						jTFNTPServer.setEnabled(buttonModel.isSelected());
					}
				};
				jCbxEnableNetworkTimeProtocol.addChangeListener(changeListener);			
				GridBagConstraints cbcEnableNetworkTimeProtocol = new GridBagConstraints(0, 2, 2, 1, 1, 0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0);
				downPanel.add(jCbxEnableNetworkTimeProtocol, cbcEnableNetworkTimeProtocol);
				downPanel.add(jLblNTPServer, new GridBagConstraints(0, 3, 1, 1, 0, 0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 31, 0, 0), 0, 0));
				downPanel.add(jTFNTPServer, new GridBagConstraints(1, 3, 1, 1, 1, 0
					, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
				
				jCbxEnableSEPMHealthCheck.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent changeEvent) {
					   AbstractButton abstractButton = (AbstractButton)changeEvent.getSource();
					   ButtonModel buttonModel = abstractButton.getModel();
					   jTFSEPMHealthCheck.setEnabled(buttonModel.isSelected());
					}
				});
				downPanel.add(jCbxEnableSEPMHealthCheck, new GridBagConstraints(0, 4, 2, 1, 1, 0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0));
				downPanel.add(jLblSEPMHealthCheck, new GridBagConstraints(0, 5, 2, 1, 0, 0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 31, 10, 0), 0, 0));
				downPanel.add(jTFSEPMHealthCheck, new GridBagConstraints(1, 5, 1, 1, 1, 0
					, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 85, 10, 20), 0, 0));
			}
			else{			
				jCbxEnableSEPMHealthCheck.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent changeEvent) {
						AbstractButton abstractButton = (AbstractButton)changeEvent.getSource();
						ButtonModel buttonModel = abstractButton.getModel();
						jTFSEPMHealthCheck.setEnabled(buttonModel.isSelected());
					}
				});
				downPanel.add(jCbxEnableSEPMHealthCheck, new GridBagConstraints(0, 2, 2, 1, 1, 0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0));
				downPanel.add(jLblSEPMHealthCheck, new GridBagConstraints(0, 3, 1, 1, 0, 0
					, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 31, 10, 0), 0, 0));
				downPanel.add(jTFSEPMHealthCheck, new GridBagConstraints(1, 3, 1, 1, 1, 0
					, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 20), 0, 0));
			}
		}
		// The legacy and local-auth boxes are shown in every mode, the secure-mask box only for
		// DHCP.
		jCbxAllowLegacyClient.setVisible(true);
		jCbxEnableLocalAuthentication.setVisible(true);
		if(2==policyMode ){ // DHCP
			jCbxUseSecureSubnetMask.setVisible(true);
		}
		return downPanel;
	}

	private JPanel getByPassPanel() {
		// Five bypass boxes fill rows 0 to 4, and the filter label and field share row 5.
		JPanel bypassPanel = new JPanel(new GridBagLayout());
		bypassPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.allowSpecificProtocols")));
		bypassPanel.add(jCbxDhcp, new GridBagConstraints(0, 0, 2, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		bypassPanel.add(jCbxDns, new GridBagConstraints(0, 1, 2, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		bypassPanel.add(jCbxARP, new GridBagConstraints(0, 2, 2, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		bypassPanel.add(jCbxIPV6, new GridBagConstraints(0, 3, 2, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		bypassPanel.add(jCbxOther, new GridBagConstraints(0, 4, 2, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));


		// The filter field is enabled only while the other-protocols box is checked.
		ChangeListener changeListener = new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent) {
			   AbstractButton abstractButton = (AbstractButton)changeEvent.getSource();
			   ButtonModel buttonModel = abstractButton.getModel();
			   jTFFilter.setEnabled(buttonModel.isSelected());
			}
		};
		jCbxOther.addChangeListener(changeListener);

		bypassPanel.add(jLblFilter, new GridBagConstraints(0, 5, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 0), 0, 0));
		bypassPanel.add(jTFFilter, new GridBagConstraints(1, 5, 1, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 20), 0, 0));

		return bypassPanel;
	}

	private JPanel getAdvancedTimeoutPanel() {
		// Also sets isDhcp, which setTrustedHostArrayObject and checkAndAppendMACFile read; the
		// range tooltip is formatted with Integer.MAX_VALUE.
		isDhcp = true;
		jTFAuthTimeout.setHorizontalAlignment(SwingConstants.TRAILING);
		jTFDhcpMessageTimeout.setHorizontalAlignment(SwingConstants.TRAILING);
		Object [] obj = {new Integer(Integer.MAX_VALUE)};
		String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.range");
        String fm=MessageFormat.format(str, obj);
		jTFAuthTimeout.setToolTipText(fm);
		jTFDhcpMessageTimeout.setToolTipText(fm);
		JPanel advancedTimeoutPanel = new JPanel(new GridBagLayout());
		advancedTimeoutPanel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.timeoutParameters")));
		advancedTimeoutPanel.add(jLblAuthTimeout, new GridBagConstraints(0, 0, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
		advancedTimeoutPanel.add(jTFAuthTimeout, new GridBagConstraints(1, 0, 1, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
		advancedTimeoutPanel.add(jLblSecond1, new GridBagConstraints(2, 0, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
		advancedTimeoutPanel.add(jLblDhcpTimeout, new GridBagConstraints(0, 1, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
		advancedTimeoutPanel.add(jTFDhcpMessageTimeout, new GridBagConstraints(1, 1, 1, 1, 1, 0
			, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 5), 0, 0));
		advancedTimeoutPanel.add(jLblSecond2, new GridBagConstraints(2, 1, 1, 1, 0, 0
			, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
		return advancedTimeoutPanel;
	}

	private JPanel getTrustHostsPanel() {
		// For LAN the table is rebuilt on mabTableModel because the combo starts on the MAB entry;
		// this must precede the listener and the scroll pane that use jTblMacAddress.
		if(isLan) {
			jTblMacAddress=new JTable(mabTableModel);
		}
		JPanel trustHostsPanel = new JPanel(new GridBagLayout());
		JPanel buttonPanel = new JPanel();
		UIUtilities.layoutButtonPanel(buttonPanel, new JButton[]{jBHostAdd,jBHostEdit,jBHostRemove,jBHostImport,jBHostExport}, SwingConstants.VERTICAL, 3, true);

		trustHostsPanel.setBorder(BorderFactory.createEtchedBorder());
		jBHostRemove.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.remove"));
		jBHostRemove.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBHostRemove_actionPerformed(e);
			}
		});

		jBHostEdit.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.edit"));
		jBHostEdit.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBHostEdit_actionPerformed(e);
			}
		});

		jBHostAdd.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.add"));
		jBHostAdd.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jBHostAdd_actionPerformed(e);
			}
		});
		jBHostImport.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.import"));
		jBHostImport.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jBHostImport_actionPerformed(e);
			}
		});
		
		// Registers this panel as the FileOpener for the import button, which is how openFile
		// receives files.
		ComponentUtils.setFileOpener(jBHostImport, this);
		
		jBHostExport.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.export"));
		jBHostExport.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				jBHostExport_actionPerformed(e);
			}
		});
		
	
		trustHostsPanel.add(buttonPanel, new GridBagConstraints(1, 0, 1, 1, 0, 0
			, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 10), 0, 0));
		initTable(jTblMacAddress);
		Dimension size = jTblMacAddress.getPreferredScrollableViewportSize();
		// The viewport is five rows high, each row counted as row height plus margin, and two
		// thirds of the default width wide.
		jTblMacAddress.setPreferredScrollableViewportSize(new Dimension(size.width * 2 / 3,(jTblMacAddress.getRowHeight()+jTblMacAddress.getRowMargin())*5));
		jTblMacAddress.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selection drives the buttons: any row enables Remove, a block row enables Export but not
		// Edit, an address row the reverse, and no selection disables all three.
		jTblMacAddress.getSelectionModel().addListSelectionListener(new ListSelectionListener () {
			public void valueChanged(ListSelectionEvent e) {
				if (jTblMacAddress.getSelectedRowCount() > 0) {
					jBHostRemove.setEnabled(true);
					Object obj = null;
					if(isLan && isMab){
						obj = mabTableModel.getModelData(jTblMacAddress.getSelectedRow());
					}else{
						obj = macTableModel.getModelData(jTblMacAddress.getSelectedRow());
					}
					if(obj instanceof ObjReference) {
						jBHostExport.setEnabled(true);
						jBHostEdit.setEnabled(false);
					}
					else {
						jBHostEdit.setEnabled(true);
						jBHostExport.setEnabled(false);
					}
				} else {
					jBHostEdit.setEnabled(false);
					jBHostRemove.setEnabled(false);
					jBHostExport.setEnabled(false);
				}
				
			}
		});
		jBHostEdit.setEnabled(false);
		jBHostRemove.setEnabled(false);
		jBHostExport.setEnabled(false);
		macAddressPanel.setLayout(borderLayout2);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(jTblMacAddress);
		macAddressPanel.add(scrollPane, BorderLayout.CENTER);
		
		trustHostsPanel.add(macAddressPanel,  new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 5), 0, 0));
		trustHostsPanel.setPreferredSize(new Dimension(450, 200));
		return trustHostsPanel;
	}
	
	private void initTable(JTable table){
		// A single column takes the whole width, and the edit and remove buttons are passed to
		// EnforcerTableModelBase.updateButton for the current table.
		UIUtilities.resizeColumns(table, new float[] {1.0f}, 100, false);
		EnforcerTableModelBase.updateButton(jTblMacAddress, jBHostEdit);
		EnforcerTableModelBase.updateButton(jTblMacAddress, jBHostRemove);
	}
	
	private void jBHostAdd_actionPerformed(ActionEvent e) {
		// Gathers the current MacAddress rows, skipping the block row, and hands them to
		// AddTrustHostDlg as the existing entries; a non-null result from getMacAdderss is added
		// to the visible model.
		Collection<?> coll = null;
		if(isLan && isMab){
			coll = mabTableModel.getModelData();
		}else{
			coll = macTableModel.getModelData();
		}
		Collection<MacAddress> coll2 = new ArrayList<MacAddress>();
		Iterator<?> it = coll.iterator();
		
		while(it.hasNext()){
			Object object = it.next();
			if(object instanceof ObjReference) continue;
			if(object instanceof MacAddress) {
				coll2.add((MacAddress)object);
			}
		}
		AddTrustHostDlg dlg = null;
		if(isLan && isMab){
			dlg = new AddTrustHostDlg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.addTrustedHost"), null, coll2, true);
			if (dlg.isOk()){
				MacAddress addressObject = dlg.getMacAdderss(true);
				if (addressObject != null){
					mabTableModel.add(addressObject);
					mabTableModel.fireTableDataChanged();
				}
			}
		}else{
			dlg = new AddTrustHostDlg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.addTrustedHost"), null, coll2, false);
			if (dlg.isOk()){
				MacAddress addressObject = dlg.getMacAdderss(false);
				if (addressObject != null){
					macTableModel.add(addressObject);
					macTableModel.fireTableDataChanged();
				}
			}
		}
		// Disposed on both paths, whether or not the user confirmed.
		dlg.dispose();
	}

	private void jBHostEdit_actionPerformed(ActionEvent e) {
		// Block rows cannot be edited. The edited entry is removed from existingAddresses before
		// the rest are gathered, so it is not among the entries given to the dialog; after OK the
		// model is only refreshed.
		Object obj = null;
		if(isLan && isMab){
			obj = mabTableModel.getModelData(jTblMacAddress.getSelectedRow());
		}else{
			obj = macTableModel.getModelData(jTblMacAddress.getSelectedRow());
		}
		if(obj instanceof ObjReference) {
			JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.ImportedMacAddrCanntEdit"));
			return;
		}
		MacAddress addressObject = (MacAddress)obj;
		Collection<?> existingAddresses = null;
		if(isLan && isMab){
			existingAddresses = mabTableModel.getModelData();
		}else{
			existingAddresses = macTableModel.getModelData();
		}
		existingAddresses.remove(addressObject);
		Collection<MacAddress> coll2 = new ArrayList<MacAddress>();
		Iterator<?> it = existingAddresses.iterator();
		
		while(it.hasNext()){
			Object object = it.next();
			if(object instanceof ObjReference) continue;
			if(object instanceof MacAddress) {
				coll2.add((MacAddress)object);
			}
		}

		AddTrustHostDlg dlg = null;
		if(isLan && isMab){
			dlg = new AddTrustHostDlg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.editTrustedHost"), addressObject, coll2, true);
			if (dlg.isOk()){
				dlg.getMacAdderss(true);
				mabTableModel.fireTableDataChanged();
			}
		}else{
			dlg = new AddTrustHostDlg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.editTrustedHost"), addressObject, coll2, false);
			if (dlg.isOk()){
				dlg.getMacAdderss(false);
				macTableModel.fireTableDataChanged();
			}
		}
		dlg.dispose();
	}

	/**
	 * Removing the block row parks its reference in the tmp field so the next save deletes the
	 * stored block, and drops the temp file and current reference so a later import starts a new
	 * block.
	 */
	private void jBHostRemove_actionPerformed(ActionEvent e) {
		String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", MSG_MAC_ADDRESS_REMOVE);
		int remove = JOptionPane.showConfirmDialog(Manager.getFrame(),str, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_MAC_ADDRESS) ,JOptionPane.YES_NO_OPTION);
		if (remove == JOptionPane.YES_OPTION){
			if(isLan && isMab){
				Object obj = mabTableModel.getModelData(jTblMacAddress.getSelectedRow());
				if(obj instanceof ObjReference) {
					tmpMabAddrBlockRef = mabAddrBlockRef;
					mabAddrBlockFile = null;
					mabAddrBlockRef = null;
				}
				mabTableModel.remove(jTblMacAddress.getSelectedRow());
				mabTableModel.fireTableDataChanged();
			}
			else {
				Object obj = macTableModel.getModelData(jTblMacAddress.getSelectedRow());
				if(obj instanceof ObjReference) {
					tmpMacAddrBlockRef = macAddrBlockRef;
					macAddrBlockFile = null;
					macAddrBlockRef = null;
				}
				macTableModel.remove(jTblMacAddress.getSelectedRow());
				macTableModel.fireTableDataChanged();
			}
		}
	}
	
	// asks whether to overwrite the existing block; declining means append
	protected boolean isImportExists() {
        // Only an explicit No returns true; Yes or closing the dialog returns false, which makes
        // importFile overwrite the block.
        boolean append = false;
        int opt = JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.overwrite"), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.overwrite"), JOptionPane.YES_NO_OPTION);
        if (opt == JOptionPane.NO_OPTION) {
            append = true;
        }
        return append;
    }

	/**
	 * One-column model over the inherited list: address rows show their content and a block row
	 * shows the imported-address label formatted with its count.
	 */
	private static class MacAddressListTableModel extends EnforcerTableModelBase {
		private static final long serialVersionUID = 1L;

		public MacAddressListTableModel() {
			super();
		}

		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int columnIndex) {
			switch(columnIndex){
				default: return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.MacAddress");
			}
		}

		/**
		 * A block row returns its formatted label at once; the trailing switch returns the address
		 * content for any column.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object obj = list.get(rowIndex);
			String ret =null;
			if (obj instanceof MacAddress) {
				ret = ((MacAddress)obj).getContent();
			} else if (obj != null) {
				ObjReference ref = (ObjReference)obj;
				Object[] args = {ref.getOptDescription()};
				String str= MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.ImportedMacAddress");
				return MessageFormat.format(str, args);
			} else {
				ret = null;
			}

			switch(columnIndex){
				default: return ret;
			}
		}
	}
	
	/**
	 * Two-column model: each address's content is split at colons and column c shows token c;
	 * content without a colon gets an empty first column and its whole text in the second.
	 */
	private static class MabAddressListTableModel extends EnforcerTableModelBase {
		private static final long serialVersionUID = 1L;

		public MabAddressListTableModel() {
			super();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int columnIndex) {
			switch(columnIndex){
				case 0: return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.vlan");
				default: return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.MacAddress");
			}
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Object obj = list.get(rowIndex);
			String ret =null;
			List<String> addressList =new ArrayList<String>();
			if (obj instanceof MacAddress) {
				ret = ((MacAddress)obj).getContent();
				StringTokenizer tokens = new StringTokenizer(ret,":");
				String token = null;
				while(tokens.hasMoreTokens()){
					token = tokens.nextToken();
					addressList.add(token);
				}
				if(addressList.size() == 1) {
					addressList.clear();
					addressList.add("");
					addressList.add(token);
				}
			} else if (obj != null) {
				// For a block row, column 0 is formatted from an empty pattern and so is empty,
				// while column 1 shows the label with the count.
				ObjReference ref = (ObjReference)obj;
				Object[] args = {ref.getOptDescription()};
				String str= MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.ImportedMacAddress");
				if (columnIndex == 0)
					return MessageFormat.format("", args);
				else
					return MessageFormat.format(str, args);
			}

			switch(columnIndex){
				case 0: return getContet(addressList,columnIndex);
				case 1: return getContet(addressList,columnIndex);
				default: return ret;
			}
		}
		
		/**
		 * Returns the token at columnIndex when the list has more than columnIndex entries, else
		 * an empty string; one token and column 1 give an empty string.
		 */
		public  String getContet(List<String> list,int columnIndex){
			String contet ="";
			int size=list.size();
			if(--size>=columnIndex){
				contet=list.get(columnIndex).toString();
			}
			return contet;
			
		}
	}

	/**
	 * Applies readOnly once after the panel is built. Buttons change only if currently enabled, so
	 * Edit, Remove and Export, disabled until a row is selected, stay disabled, and a false
	 * readOnly enables nothing new.
	 */
	private void setReadOnlyStatus() {
		jTFAuthTimeout.setEnabled(!readOnly);
		jTFDhcpMessageTimeout.setEnabled(!readOnly);
		jCbxDhcp.setReadOnly(readOnly);
		jCbxDns.setReadOnly(readOnly);
		jCbxARP.setReadOnly(readOnly);
		jCbxIPV6.setReadOnly(readOnly);
		jCbxOther.setReadOnly(readOnly);
		jCbxMABEnable.setReadOnly(readOnly);
		jTFFilter.setEnabled(!readOnly);
		// Acts on the table instance that getTrustHostsPanel installed, which is why this runs
		// after initialize.
		jTblMacAddress.setEnabled(!readOnly);
		if (jBHostAdd.isEnabled()) {
			jBHostAdd.setEnabled(!readOnly);
		}
		if (jBHostImport.isEnabled()) {
			jBHostImport.setEnabled(!readOnly);
		}
		if (jBHostEdit.isEnabled()) {
			jBHostEdit.setEnabled(!readOnly);
		}
		if (jBHostExport.isEnabled()) {
			jBHostExport.setEnabled(!readOnly);
		}
		if (jBHostRemove.isEnabled()) {
			jBHostRemove.setEnabled(!readOnly);
		}
		jCbxEnableDnsSpoofing.setReadOnly(readOnly);
		jTFIpAdressesForDnsReply.setEnabled(!readOnly);
		jRbUseLocalIp.setReadOnly(readOnly);
		jRbUseDefinedIP.setReadOnly(readOnly);

		jCbxAllowLegacyClient.setReadOnly(readOnly);
		jCbxEnableLocalAuthentication.setReadOnly(readOnly);
		jCbxUseSecureSubnetMask.setReadOnly(readOnly);
		jCbxEnableNetworkTimeProtocol.setReadOnly(readOnly);
		jTFNTPServer.setEnabled(!readOnly);
		jCbxEnableSEPMHealthCheck.setReadOnly(readOnly);
		jTFSEPMHealthCheck.setEnabled(!readOnly);
		
		jCmbSelRange.setEnabled(!readOnly);

	}

}
