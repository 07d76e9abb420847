/*
 * Builds a Swing panel of advanced enforcer settings whose content depends on an integer policy
 * mode fixed at construction: LAN, gateway, DHCP or integrated. The constructor lays out only the
 * sub-panels for that mode. setData copies values from an EnforcerPolicyObject into checkboxes,
 * text fields and a MAC address table that all four modes share. isValidate checks the DHCP
 * DNS-spoofing addresses or the gateway protocol filter and shows one error dialog at the first
 * problem. updateData writes the widget state back into the policy object, and each mode reads and
 * writes only the widgets its own layout contains.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.DhcpAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.GatewayAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.LanAllowLegacyClient;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.DhcpDnsSpoofingObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcementObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAllowLegacyClientObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAuthParameterObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerAuthSectionObject;
import com.ralrora.scm.console.logicobject.DhcpEnforcerEnableLocalAuthenticationObject;
import com.ralrora.scm.console.logicobject.DhcpTrustedHostArrayObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassARPObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassDhcpObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassDnsObject;
import com.ralrora.scm.console.logicobject.EnforcerBypassOtherObject;
import com.ralrora.scm.console.logicobject.EnforcerGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerPolicyObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcementObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcerAllowLegacyClientObject;
import com.ralrora.scm.console.logicobject.GatewayEnforcerEnableLocalAuthenticationObject;
import com.ralrora.scm.console.logicobject.IntegratedEnforcementObject;
import com.ralrora.scm.console.logicobject.LanEnforcementObject;
import com.ralrora.scm.console.logicobject.LanEnforcerAllowLegacyClientObject;
import com.ralrora.scm.console.logicobject.LanEnforcerEnableLocalAuthenticationObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.NumberPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.UIText;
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
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One instance serves one policy mode for its whole life. initialize adds the components once,
 * from the mode given to the constructor, and every later dispatch switches on that same stored
 * value. A second mode needs a new panel.
 */
public class EnforcerAdvancedPanel extends JPanel implements EnforcerPanel, ContentSensitiveHelpPage {
    /**
     * Sets the legacy-client checkbox before setData runs. When no stored object exists, setData
     * takes its default from the schema classes' getDefEnable and not from this constant.
     */
    private static final boolean DEF_ALLOW_LEGACY_CLIENT = false;

    /**
     * Starting state of the local-authentication checkbox. setData changes it only when the policy
     * holds a local-authentication object, so with none the box keeps the state it already has.
     */
    private static final boolean DEF_ENABLE_LOCAL_AUTHENTICATION = false;

    /**
     * The LBL_, MSG_ and ERROR constants are keys looked up in the serverdialog resource bundle
     * through MessageResources. They are not display text.
     */
    private static final String LBL_ALLOW_LEGACY_CLIENT = "EnforcerAdvancedPanel.ckbox.allowLegacyClient";

    private static final String LBL_ENABLE_LOCAL_AUTHENTICATION =
        "EnforcerAdvancedPanel.ckbox.enableLocalAuthentication";

    private static final String LBL_FILTER = "EnforcerAdvancedPanel.label.filter";

    private static final String LBL_FILTER_TOOLTIP = "EnforcerAdvancedPanel.tooltip.filter";

    private static final String LBL_ENABLE_DNS_SPOOFING = "EnforcerAdvancedPanel.label.enableDnsSpoofing";

    /**
     * Used for the initial checkbox state. setDhcpData uses it again when the policy has no
     * DNS-spoofing object, and there it sets the checkbox, both radio buttons' enabled state and
     * the address field's enabled state together.
     */
    private static final boolean DEF_ENABLE_DNS_SPOOFING = false;

    private static final String LBL_USE_ENFORCER_LOCAL_IP = "EnforcerAdvancedPanel.radio.useEnforcerLocalIp";

    private static final String LBL_USE_DEFINED_IP = "EnforcerAdvancedPanel.radio.useDefinedIp";

    private static final String MSG_USE_DEFINED_IP = "EnforcerAdvancedPanel.msg.useDefinedIp";

    private static final String ERROR = "EnforcerAdvancedPanel.msg.error";

    /**
     * Message pattern that validateDhcpData formats with the failing comma-separated piece as its
     * only argument.
     */
    private static final String ERROR_INVALID_IP_ADDRESS = "EnforcerAdvancedPanel.msg.IncorrectIPAddress";

    private static final String ERROR_AT_LEAST_ONE_IP_ADDRESS = "EnforcerAdvancedPanel.msg.AtLeastOneIPAddress";
    
    /**
     * handleFilterException formats this pattern with two arguments: the trimmed length of the
     * filter text and the fixed figure 511.
     */
    private static final String ERROR_FILTER_TOO_BIG = "EnforcerAdvancedPanel.msg.FilterExceedsMaximalSize";
    
    private static final String ERROR_FILTER_UKNOWN_STATEMENT = "EnforcerAdvancedPanel.msg.UknownStatementInFilter";
    
    /**
     * The labels are built when the fields are initialized, so their text is read from the bundle
     * once per panel and never refreshed.
     */
    private JLabel jLblAuthTimeout = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.authenticationTimeout"));

    private JLabel jLblDhcpTimeout = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.dhcpMessageTimeout"));

    /**
     * The two timeout rows each need their own "seconds" label, because one Swing component can
     * sit in only one place in its parent.
     */
    private JLabel jLblSecond1 = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.seconds"));

    private JLabel jLblSecond2 = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.seconds"));

    /**
     * Timeout fields start at 3 and 10, are five columns wide and are backed by a
     * NumberPlainDocument built with 65535L. setData overwrites their text only when the policy
     * carries an auth parameter object.
     */
    private JTextField jTFAuthTimeout = new JTextField(new NumberPlainDocument(65535L), "3", 5);

    private JTextField jTFDhcpMessageTimeout = new JTextField(new NumberPlainDocument(65535L), "10", 5);

    /**
     * The DHCP, DNS and ARP bypass boxes start selected and the other-protocols box starts
     * cleared. setGatewayData replaces each state only when the matching bypass object exists in
     * the policy.
     */
    private JCheckBox jCbxDhcp = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowAllDHCPRequestPackets"), true);

    private JCheckBox jCbxDns = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowAllDNSRequestPackets"), true);

    private JCheckBox jCbxARP = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowAllARPRequestPackets"), true);
    
    private JCheckBox jCbxOther = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.ckbox.allowOtherProtocolsBesidesIPandARP"), false);
    
    private JLabel jLblFilter = new JLabel(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_FILTER));

    /**
     * Holds the other-protocols filter text. The field is enabled only while jCbxOther is
     * selected, and validateGatewayData rewrites it with the parsed filter's string form.
     */
    private JTextField jTFFilter = new JTextField();

    /**
     * Backs jTblMacAddress. The trusted MAC addresses live in this model's list: reset loads them
     * in setData, and getModelData reads them back in updateData and in the host dialogs.
     */
    private MacAddressListTableModel macAddressListTableModel = new MacAddressListTableModel();

    private JPanel macAddressPanel = new JPanel();

    private JTable jTblMacAddress = new JTable(macAddressListTableModel);

    private BorderLayout borderLayout2 = new BorderLayout();

    /**
     * Starting captions come from UIText. getTrustHostsPanel replaces all three with bundle labels
     * before it adds the buttons to the layout.
     */
    private JButton jBHostAdd = new JButton(UIText.get(0));

    private JButton jBHostEdit = new JButton(UIText.get(1024));

    private JButton jBHostRemove = new JButton(UIText.get(4354));

    private JCheckBox jCbxEnableDnsSpoofing = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ENABLE_DNS_SPOOFING), DEF_ENABLE_DNS_SPOOFING);

    /**
     * Comma-separated addresses used when the defined-IP radio is chosen. validateDhcpData splits
     * this text on commas, and updateDhcpData saves it unchanged.
     */
    private JTextField jTFIpAdressesForDnsReply = new JTextField();

    /**
     * Radio action run when the user clicks: choosing the local-IP option disables the address
     * field. ButtonGroup.setSelected produces no ActionEvent, so code that selects a radio must
     * set the field's enabled state itself.
     */
    @SuppressWarnings("serial")
	private Action actionUseLocal = new AbstractAction(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_USE_ENFORCER_LOCAL_IP)) {
        public void actionPerformed(ActionEvent e) {
            // Reads the selected state from the clicked button's model, so the action depends on
            // its event source being the radio button it is attached to.
            ButtonModel bm = ((AbstractButton) e.getSource()).getModel();
            jTFIpAdressesForDnsReply.setEnabled(bm.isSelected() == false);
        }
    };

    @SuppressWarnings("serial")
	private Action actionUseDefined = new AbstractAction(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_USE_DEFINED_IP)) {

        // Counterpart of actionUseLocal: choosing the defined-IP option enables the address field
        // for typing.
        public void actionPerformed(ActionEvent e) {

            ButtonModel bm = ((AbstractButton) e.getSource()).getModel();
            jTFIpAdressesForDnsReply.setEnabled(bm.isSelected());
        }
    };

    /**
     * The radios take their captions and click behavior from the actions above. getDnsSpoofing
     * puts them into groupDnsSpoofing, and that happens only while the DHCP layout is built.
     */
    private JRadioButton jRbUseLocalIp = new JRadioButton(actionUseLocal);

    private JRadioButton jRbUseDefinedIP = new JRadioButton(actionUseDefined);

    /**
     * Makes the two DNS-spoofing radios exclusive. setDhcpData selects one of them through this
     * group's setSelected.
     */
    private ButtonGroup groupDnsSpoofing = new ButtonGroup();

    /**
     * Every mode's layout shows the legacy-client and local-authentication boxes through
     * getDownPanel, and every set and update method reads or writes them.
     */
    private JCheckBox jCbxAllowLegacyClient = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ALLOW_LEGACY_CLIENT), DEF_ALLOW_LEGACY_CLIENT);

    private JCheckBox jCbxEnableLocalAuthentication = new JCheckBox(MessageResources.getInstance().getString(
        "com.ralrora.scm.console.ui.server.dlg.serverdialog", LBL_ENABLE_LOCAL_AUTHENTICATION), DEF_ENABLE_LOCAL_AUTHENTICATION);

    // 0 = LAN, 1 = gateway, 2 = DHCP, 3 = integrated
    private int policyMode = -1;

    /**
     * The mode must be settled here, because initialize builds the layout from it at once and
     * nothing later rebuilds it.
     */
    public EnforcerAdvancedPanel(int policyMode) {
        this.policyMode = policyMode;
        initialize();
    }

    /**
     * Returns true for LAN, integrated and unknown modes without checking anything. Only the DHCP
     * and gateway branches validate, and they may show a modal error dialog before returning
     * false.
     */
    public boolean isValidate() {
        boolean isValid = true;

        switch (policyMode) {
        case 2:
            isValid = validateDhcpData();
            break;

        case 1:
            isValid = validateGatewayData();
            break;

        case 0:
            break;

        default:
            break;
        }
        return isValid;
    }
    
    
    /**
     * Checks the reply addresses only when spoofing is enabled and the defined-IP radio is
     * selected. In every other state the field is ignored, whatever it holds. Stops at the first
     * problem and shows one error dialog.
     */
    private boolean validateDhcpData() {
        boolean isValid = true;
        String msg = "";
        
        if (jCbxEnableDnsSpoofing.isSelected() && jRbUseDefinedIP.isSelected()) {
            // Text of only spaces counts as empty and brings up the at-least-one-address message
            // instead of an invalid-address message.
            if (jTFIpAdressesForDnsReply.getText() == null || "".equals(jTFIpAdressesForDnsReply.getText().trim())) {
                msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    ERROR_AT_LEAST_ONE_IP_ADDRESS);
                JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            String[] splitAddresses = jTFIpAdressesForDnsReply.getText().split(",");
            for (int i = 0; i < splitAddresses.length; i++) {
                if (!isValidIpAddress(splitAddresses[i])) {
                    Object[] args = { splitAddresses[i] };
                    msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        ERROR_INVALID_IP_ADDRESS);
                    msg = MessageFormat.format(msg, args);
                    JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        
        return isValid;
    }
    
    
    /**
     * In gateway mode the filter is parsed only when jCbxOther is selected. A parse failure is
     * reported through handleFilterException, and the method then returns false.
     */
    private boolean validateGatewayData() {
        boolean isValid = true;
        
        if (jCbxOther.isSelected()) {
            AllowOtherProtocolsFilter allowOtherProtocolsFilter = null;
            try {
                // The AllowOtherProtocolsFilter constructor does the parsing. Any exception it
                // throws, checked or unchecked, is caught here and passed to
                // handleFilterException.
                allowOtherProtocolsFilter = new AllowOtherProtocolsFilter(jTFFilter.getText());
            } catch (Exception e) {
                handleFilterException(e);
                return false;
            }
            
            // On success the field gets the parsed filter's toString. When isValidate runs before
            // updateData, the text that updateGatewayData saves is therefore this re-rendered form
            // and not what the user typed.
            jTFFilter.setText(allowOtherProtocolsFilter.toString());
        }
        
        return isValid;
    }
    
    
    /**
     * Maps each known filter exception type to its own bundle message and shows it in an error
     * dialog over Manager.frame. Any other exception type gets the generic other-protocol-filter
     * message. The instanceof tests run in order, so an exception matching more than one type is
     * reported by the first match.
     */
    private void handleFilterException(Exception e) {

        if (e instanceof MaximalFilterSizeExcitedException) {
            // The length argument comes from the current field text after trimming, not from the
            // exception. A filter of 600 characters with no surrounding spaces gives the arguments
            // "600" and "511".
            Object[] args = {
                String.valueOf(jTFFilter.getText().trim().length()),
                String.valueOf(511) };
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                ERROR_FILTER_TOO_BIG);
            msg = MessageFormat.format(msg, args);
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        } else if (e instanceof UknownStatementException) {
            UknownStatementException ex = (UknownStatementException) e;
            Object[] args = { ex.getStatement() };
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                ERROR_FILTER_UKNOWN_STATEMENT);
            msg = MessageFormat.format(msg, args);
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        } else if (e instanceof InvalidStatementParameterException) {
            InvalidStatementParameterException ex = (InvalidStatementParameterException) e;

            String msg;
            // The exception's message is used as a bundle key. If it is null, or the lookup
            // returns null or gives back the key string unchanged, the generic invalid-parameter
            // message is shown instead.
            if (ex.getMessage() == null) {
                msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAdvancedPanel.msg.InvalidStatementParameter");
            } else {
                msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    ex.getMessage());
                if (msg == null || ex.getMessage().equals(msg)) {
                    msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                        "EnforcerAdvancedPanel.msg.InvalidStatementParameter");
                }
            }
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        } else if (e instanceof UnsupportedEthernetProtocolException) {
            UnsupportedEthernetProtocolException ex = (UnsupportedEthernetProtocolException) e;
            // The protocol reported by the exception fills argument {0} of the
            // unsupported-protocol message, so the dialog names the exact value the filter parser
            // rejected.
            Object[] args = { ex.getProtocol() };
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAdvancedPanel.msg.UnsupportedEthernetProtocol");
            msg = MessageFormat.format(msg, args);
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        } else if (e instanceof InvalidOctetException) {
            // The octet, multicast and network-address failures show fixed messages with no
            // arguments, so the dialog does not say which part of the filter caused them.
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAdvancedPanel.msg.InvalidOctet");
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        } else if (e instanceof BadMulticastAddressException) {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAdvancedPanel.msg.BadMulticastAddress");
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        } else if (e instanceof BadNetworkAddressException) {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAdvancedPanel.msg.BadNetworkAddress");
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        } else {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                "EnforcerAdvancedPanel.msg.OtherProcolFilterInvalid");
            JOptionPane.showMessageDialog(Manager.frame, msg, MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.server.dlg.serverdialog", ERROR), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    
    /**
     * Returns false when InetAddress.getByName throws. Host names that resolve are also accepted,
     * and getByName may do a name lookup on the calling thread, which here is the one that handles
     * the validation.
     */
    private boolean isValidIpAddress(String ipAddress) {
        
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getByName(ipAddress);
        } catch (Exception e) {
            return false;
        }
        
        if (inetAddress == null) {
            return false;
        }
        
        return true;
    }
    
    
    /**
     * Copies policy values into the widgets for this panel's mode. The enforcer group and site
     * arguments are passed down, but none of the mode methods reads them. An unknown mode changes
     * nothing.
     */
    public void setData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        switch (policyMode) {
        case 2:
            setDhcpData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        case 1:
            setGatewayData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        case 0:
            setLanData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        case 3:
            setIntegratedData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        default:
            break;
        }
    }

    private void setDhcpData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        // Fetched with false and followed by an early return on null, which leaves every widget as
        // it was. The update methods pass true and use the result without a null check.
        DhcpEnforcementObject enforcementObject = enfoercerPolicyObject.getDhcpEnforcementObject(false);
        if (enforcementObject == null) {
            return;
        }
        DhcpEnforcerAuthSectionObject authSectionObject = enforcementObject.getAuthSectionObject();
        if (authSectionObject != null) {
            DhcpEnforcerAuthParameterObject authParameterObject = authSectionObject.getAuthParameterObject();
            if (authParameterObject != null) {
                // The timeouts are copied as strings straight into the fields backed by
                // NumberPlainDocument.
                jTFAuthTimeout.setText(authParameterObject.getAuthenticationTimeout());
                jTFDhcpMessageTimeout.setText(authParameterObject.getDhcpMessageTimeout());
            }
            DhcpTrustedHostArrayObject trustedHostArrayObject = authSectionObject.getTrustedHostArrayObject();
            if (trustedHostArrayObject != null) {
                Vector macTrusts = trustedHostArrayObject.getMacAddress();
                // The model is reset from the Vector the trusted-host object returns. If there is
                // no trusted-host object, the table keeps whatever rows it held before.
                macAddressListTableModel.reset(macTrusts);
            }
        }

        // With no stored legacy-client object, the box takes the default from a newly built
        // DhcpAllowLegacyClient.
        DhcpEnforcerAllowLegacyClientObject legacyClientObject = enforcementObject.getAllowLegacyClientObject();
        if (legacyClientObject != null) {
            jCbxAllowLegacyClient.setSelected(legacyClientObject.isEnabled());
        } else {
            DhcpAllowLegacyClient allowLegacyClient = new DhcpAllowLegacyClient();
            jCbxAllowLegacyClient.setSelected(allowLegacyClient.getDefEnable());
        }

        DhcpEnforcerEnableLocalAuthenticationObject enabledLocalAuthenticationObject = enforcementObject
            .getEnableLocalAuthenticationObject();
        if (enabledLocalAuthenticationObject != null) {
            jCbxEnableLocalAuthentication.setSelected(enabledLocalAuthenticationObject.isEnabled());
        }

        DhcpDnsSpoofingObject dnsSpoofing = enforcementObject.getDhcpDnsSpoofingObject();
        if (dnsSpoofing != null) {
            // Setting the checkbox fires the change listener from getDnsSpoofing. That listener
            // enables the field from the radio state before the radio is updated below, so the
            // explicit setEnabled calls that follow fix the final state. ButtonGroup.setSelected
            // does not fire the radios' actions, so they cannot do this.
            jCbxEnableDnsSpoofing.setSelected(dnsSpoofing.isEnabled());
            if (dnsSpoofing.isLocalIpUsed()) {
                groupDnsSpoofing.setSelected(jRbUseLocalIp.getModel(), true);
            } else {
                groupDnsSpoofing.setSelected(jRbUseDefinedIP.getModel(), true);
            }
            jRbUseDefinedIP.setEnabled(dnsSpoofing.isEnabled());
            jRbUseLocalIp.setEnabled(dnsSpoofing.isEnabled());
            jTFIpAdressesForDnsReply.setText(dnsSpoofing.getIPs());
            // Example: spoofing enabled with a defined IP stored gives both radios enabled, the
            // defined-IP radio selected and the address field enabled for editing.
            jTFIpAdressesForDnsReply.setEnabled(jRbUseDefinedIP.getModel().isSelected());
        } else {
            // With no DNS-spoofing object and the false default: the box is cleared, the local-IP
            // radio selected, the address field emptied and disabled, and both radios disabled.
            jCbxEnableDnsSpoofing.setSelected(DEF_ENABLE_DNS_SPOOFING);
            groupDnsSpoofing.setSelected(jRbUseLocalIp.getModel(), true);
            jTFIpAdressesForDnsReply.setEnabled(true == DEF_ENABLE_DNS_SPOOFING);
            jTFIpAdressesForDnsReply.setText(null);
            jRbUseDefinedIP.setEnabled(DEF_ENABLE_DNS_SPOOFING);
            jRbUseLocalIp.setEnabled(DEF_ENABLE_DNS_SPOOFING);
        }
    }

    private void setLanData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        // LAN mode holds only the legacy-client and local-authentication settings. An absent LAN
        // section leaves both boxes unchanged.
        LanEnforcementObject enforcementObject = enfoercerPolicyObject.getLanEnforcementObject(false);
        if (enforcementObject == null) {
            return;
        }
        LanEnforcerAllowLegacyClientObject allowLegacyClientObject = enforcementObject
            .getAllowLegacyClientObject();
        if (allowLegacyClientObject != null) {
            jCbxAllowLegacyClient.setSelected(allowLegacyClientObject.isEnabled());
        } else {
            LanAllowLegacyClient allowLegacyClient = new LanAllowLegacyClient();
            jCbxAllowLegacyClient.setSelected(allowLegacyClient.getDefEnable());
        }

        LanEnforcerEnableLocalAuthenticationObject enabledLocalAuthenticationObject = enforcementObject
            .getEnableLocalAuthenticationObject();
        if (enabledLocalAuthenticationObject != null) {
            jCbxEnableLocalAuthentication.setSelected(enabledLocalAuthenticationObject.isEnabled());
        }
    }

    private void setIntegratedData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        // Integrated mode reads the same DHCP-style auth section and legacy-client types as DHCP
        // mode, but it has no DNS-spoofing or bypass settings.
        IntegratedEnforcementObject enforcementObject = enfoercerPolicyObject.getIntegratedEnforcementObject(false);
        if (enforcementObject == null) {
            return;
        }
        DhcpEnforcerAllowLegacyClientObject allowLegacyClientObject = enforcementObject.getAllowLegacyClientObject();
        if (allowLegacyClientObject != null) {
            jCbxAllowLegacyClient.setSelected(allowLegacyClientObject.isEnabled());
        } else {
            DhcpAllowLegacyClient allowLegacyClient = new DhcpAllowLegacyClient();
            jCbxAllowLegacyClient.setSelected(allowLegacyClient.getDefEnable());
        }

        DhcpEnforcerAuthSectionObject authSectionObject = enforcementObject.getAuthSectionObject();
        if (authSectionObject != null) {
            DhcpEnforcerAuthParameterObject authParameterObject = authSectionObject.getAuthParameterObject();
            if (authParameterObject != null) {
                jTFAuthTimeout.setText(authParameterObject.getAuthenticationTimeout());
                jTFDhcpMessageTimeout.setText(authParameterObject.getDhcpMessageTimeout());
            }
            DhcpTrustedHostArrayObject trustedHostArrayObject = authSectionObject.getTrustedHostArrayObject();
            if (trustedHostArrayObject != null) {
                Vector macTrusts = trustedHostArrayObject.getMacAddress();
                macAddressListTableModel.reset(macTrusts);
            }

            // In this mode the local-authentication flag is read through
            // getDhcpEnforcerEnableLocalAuthenticationObject, and only when an auth section
            // exists.
            DhcpEnforcerEnableLocalAuthenticationObject enabledLocalAuthenticationObject = enforcementObject
                .getDhcpEnforcerEnableLocalAuthenticationObject();
            if (enabledLocalAuthenticationObject != null) {
                jCbxEnableLocalAuthentication.setSelected(enabledLocalAuthenticationObject.isEnabled());
            }
        }

    }

    private void setGatewayData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        // Each bypass checkbox changes only when its object exists. Otherwise it keeps its
        // field-initializer default or its last state.
        GatewayEnforcementObject enforcementObject = enfoercerPolicyObject.getGatewayEnforcementObject(false);
        if (enforcementObject == null) {
            return;
        }
        EnforcerBypassDhcpObject bypassDhcpObject = enforcementObject.getBypassDhcpObject();
        if (bypassDhcpObject != null) {
            jCbxDhcp.setSelected(bypassDhcpObject.isEnabled());
        }
        EnforcerBypassDnsObject bypassDnsObject = enforcementObject.getBypassDnsObject();
        if (bypassDnsObject != null) {
            jCbxDns.setSelected(bypassDnsObject.isEnabled());
        }
        EnforcerBypassARPObject bypassARPObject = enforcementObject.getBypassARPObject();
        if (bypassARPObject != null) {
            jCbxARP.setSelected(bypassARPObject.isEnabled());
        }
        
        // Setting jCbxOther fires the listener from getByPassPanel, which already enables the
        // filter field. The setEnabled call below repeats this, so the field's state does not
        // depend on a change event firing. With no other-protocol object the field is disabled and
        // its text left as it was.
        EnforcerBypassOtherObject bypassOther = enforcementObject.getBypassOtherObject();
        if (bypassOther != null) {
            jCbxOther.setSelected(bypassOther.isEnabled());
            jTFFilter.setText(bypassOther.getFilter());
            jTFFilter.setEnabled(jCbxOther.isSelected());
        } else {
            jTFFilter.setEnabled(false);
        }
        
        // The filter tooltip is set only on this path, so the field has no tooltip until setData
        // runs in gateway mode.
        jTFFilter.setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            LBL_FILTER_TOOLTIP));

        GatewayEnforcerAllowLegacyClientObject allowLegacyClientObject = enforcementObject
            .getAllowLegacyClientObject();
        if (allowLegacyClientObject != null) {
            jCbxAllowLegacyClient.setSelected(allowLegacyClientObject.isEnabled());
        } else {
            GatewayAllowLegacyClient legacyClient = new GatewayAllowLegacyClient();
            jCbxAllowLegacyClient.setSelected(legacyClient.getDefEnable());
        }

        GatewayEnforcerEnableLocalAuthenticationObject enabledLocalAuthenticationObject = enforcementObject
            .getEnableLocalAuthenticationObject();
        if (enabledLocalAuthenticationObject != null) {
            jCbxEnableLocalAuthentication.setSelected(enabledLocalAuthenticationObject.isEnabled());
        }
    }

    /**
     * Saves whatever the widgets hold without checking it. Validation is the separate isValidate
     * call, so a caller that wants checked values calls isValidate first. An unknown mode writes
     * nothing.
     */
    public void updateData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        switch (policyMode) {
        case 2:
            updateDhcpData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        case 1:
            updateGatewayData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        case 0:
            updateLanData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        case 3:
            updateIntegratedData(enforcerObject, enfoercerPolicyObject, siteObj);
            break;

        default:
            break;
        }
    }

    /**
     * Gets the LAN section with true and writes both checkbox states into it.
     */
    public void updateLanData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        LanEnforcementObject enforcementObject = enfoercerPolicyObject.getLanEnforcementObject(true);
        enforcementObject.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
        enforcementObject.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
    }

    public void updateDhcpData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        // Timeouts are written only when both the auth section and its parameter object exist, and
        // they go in as raw field text. The trusted hosts are written whenever the auth section
        // exists.
        DhcpEnforcementObject enforcementObject = enfoercerPolicyObject.getDhcpEnforcementObject(true);
        DhcpEnforcerAuthSectionObject authSectionObject = enforcementObject.getAuthSectionObject();
        if (authSectionObject != null) {
            DhcpEnforcerAuthParameterObject authParameterObject = authSectionObject.getAuthParameterObject();
            if (authParameterObject != null) {
                authParameterObject.setAuthenticationTimeout(jTFAuthTimeout.getText());
                authParameterObject.setDhcpMessageTimeout(jTFDhcpMessageTimeout.getText());
            }
            // The model's full current list is passed in one call, including rows added or removed
            // in the table since setData.
            authSectionObject.setTrustedHostArrayObject(macAddressListTableModel.getModelData());
        }
        enforcementObject.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
        enforcementObject.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
        // All three DNS-spoofing values are passed even when spoofing is off: the checkbox state,
        // whether local IP is chosen, and the raw address text.
        enforcementObject.setDhcpDnsSpoofingObject(jCbxEnableDnsSpoofing.isSelected(), jRbUseLocalIp.isSelected(),
            jTFIpAdressesForDnsReply.getText());

    }

    public void updateIntegratedData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        IntegratedEnforcementObject enforcementObject = enfoercerPolicyObject.getIntegratedEnforcementObject(true);
        DhcpEnforcerAuthSectionObject authSectionObject = enforcementObject.getAuthSectionObject();
        if (authSectionObject != null) {
            DhcpEnforcerAuthParameterObject authParameterObject = authSectionObject.getAuthParameterObject();
            if (authParameterObject != null) {
                authParameterObject.setAuthenticationTimeout(jTFAuthTimeout.getText());
                authParameterObject.setDhcpMessageTimeout(jTFDhcpMessageTimeout.getText());
            }
            authSectionObject.setTrustedHostArrayObject(macAddressListTableModel.getModelData());
        }
        // Both checkbox flags are written whether or not an auth section exists.
        enforcementObject.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
        enforcementObject.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
    }

    public void updateGatewayData(EnforcerGroupObject enforcerObject, EnforcerPolicyObject enfoercerPolicyObject,
        SiteObject siteObj) {
        // The filter text is saved whether or not jCbxOther is selected, next to the flag itself.
        GatewayEnforcementObject enforcementObject = enfoercerPolicyObject.getGatewayEnforcementObject(true);
        enforcementObject.setBypassDhcpObject(jCbxDhcp.isSelected());
        enforcementObject.setBypassDnsObject(jCbxDns.isSelected());
        enforcementObject.setBypassARPObject(jCbxARP.isSelected());
        enforcementObject.setBypassOtherObject(jCbxOther.isSelected());
        enforcementObject.setBypassOtherFilterObject(jTFFilter.getText());
        enforcementObject.setAllowLegacyClientObject(jCbxAllowLegacyClient.isSelected());
        enforcementObject.setEnableLocalAuthenticationObject(jCbxEnableLocalAuthentication.isSelected());
    }

    /**
     * Each known mode has its own help token. An unknown mode falls back to the integrated token.
     */
    public String getContentSensitiveHelpToken() {
        String token;
        switch (policyMode) {
        case 0:
            token = "sesm_admin_servers_dialog_enforcement_properties_advanced_lan";
            break;
        case 2:
            token = "sesm_admin_servers_dialog_enforcement_properties_advanced_dhcp";
            break;
        case 3:
            token = "sesm_admin_servers_dialog_enforcement_properties_advanced_integrated";
            break;
        case 1:
            token = "sesm_admin_servers_dialog_enforcement_properties_advanced_gateway";
            break;
        default:
            token = "sesm_admin_servers_dialog_enforcement_properties_advanced_integrated";
            break;
        }

        return token;
    }

    /**
     * Every known mode ends with getDownPanel. Only DHCP adds the DNS-spoofing section, only
     * gateway adds the bypass section, and DHCP and integrated add the timeout and trusted-host
     * sections. Listeners are registered inside these builders, so the DNS-spoofing and filter
     * listeners exist only in their own modes. An unknown mode leaves the panel empty.
     */
    private void initialize() {
        setLayout(new VerticalFlowLayout());
        switch (policyMode) {
        case 0:
            this.add(getDownPanel());
            break;
        case 2:
            this.add(getAdvancedTimeoutPanel());
            this.add(getTrustHostsPanel());
            this.add(getDnsSpoofing());
            this.add(getDownPanel());
            break;
        case 3:
            this.add(getAdvancedTimeoutPanel());
            this.add(getTrustHostsPanel());
            this.add(getDownPanel()); // jCbxAllowLegacyClient
            break;
        case 1:
            this.add(getByPassPanel());
            this.add(getDownPanel());
            break;
        default:
            break;
        }
    }

    /**
     * Groups the radios and registers the checkbox's change listener. A ChangeEvent fires on
     * rollover, press and arm as well as on selection, so the listener works out the state from
     * scratch each time instead of toggling it.
     */
    private JPanel getDnsSpoofing() {
        groupDnsSpoofing.add(jRbUseLocalIp);
        groupDnsSpoofing.add(jRbUseDefinedIP);

        ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                AbstractButton abstractButton = (AbstractButton) changeEvent.getSource();
                ButtonModel buttonModel = abstractButton.getModel();
                // Enabling the checkbox enables both radios. The address field follows the
                // defined-IP radio's selection.
                jRbUseLocalIp.setEnabled(buttonModel.isSelected());
                jRbUseDefinedIP.setEnabled(buttonModel.isSelected());
                jTFIpAdressesForDnsReply.setEnabled(jRbUseDefinedIP.isSelected());
            }
        };

        jCbxEnableDnsSpoofing.addChangeListener(changeListener);
        JPanel panel = new JPanel(new GridBagLayout());
        panel.add(jCbxEnableDnsSpoofing, new GridBagConstraints(0, 0, 1, 1, 1. /* weightx */, 0 /* weighty */
            , GridBagConstraints.NORTHWEST /* anchor */, GridBagConstraints.NONE /* fill */, new Insets(-2, 20, 0, 10), 0, 0));
        panel.add(getDnsSpoofingSubPanel(), new GridBagConstraints(0, 0, 1, 1, 0 /* weightx */, 0 /* weighty */
            , GridBagConstraints.WEST /* anchor */, GridBagConstraints.HORIZONTAL /* fill */, new Insets(10, 0, 0, 10), 0, 0));
        return panel;

    }

    /**
     * Places the two radios and the address field in one column, in rows 1 to 3, inside a box with
     * an empty titled border. Only the field fills horizontally.
     */
    private JPanel getDnsSpoofingSubPanel() {
        groupDnsSpoofing.add(jRbUseLocalIp);
        groupDnsSpoofing.add(jRbUseDefinedIP);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(""));

        panel.add(jRbUseLocalIp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        panel.add(jRbUseDefinedIP, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        panel.add(jTFIpAdressesForDnsReply, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 10, 5), 0, 0));
        jTFIpAdressesForDnsReply.setToolTipText(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", MSG_USE_DEFINED_IP));
        return panel;
    }

    /**
     * Stacks the two checkboxes in a grid panel. Putting that panel at WEST in a BorderLayout
     * keeps the boxes left-aligned instead of centered or stretched.
     */
    private JPanel getDownPanel() {
        JPanel panel1 = new JPanel(new GridBagLayout());
        GridBagConstraints constraintsCheck1_ = new GridBagConstraints(0, 0, 21, 1, 0.0, 1.0,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 16, 0, 10), 0, 0);
        panel1.add(jCbxAllowLegacyClient, constraintsCheck1_);
        GridBagConstraints constraintsCheckEnable = new GridBagConstraints(0, 1, 21, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 16, 0, 10), 0, 0);
        panel1.add(jCbxEnableLocalAuthentication, constraintsCheckEnable);
        jCbxAllowLegacyClient.setVisible(true);
        jCbxEnableLocalAuthentication.setVisible(true);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(panel1, BorderLayout.WEST);
        return mainPanel;
    }

    /**
     * The four bypass boxes each span two columns. The filter label and field share row 4, and
     * only the field takes extra width.
     */
    private JPanel getByPassPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.title.allowSpecificProtocols")));
        panel.add(jCbxDhcp, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        panel.add(jCbxDns, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        panel.add(jCbxARP, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        panel.add(jCbxOther, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        

        // The filter field's enabled state follows jCbxOther and is worked out again on every
        // change event.
        ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                AbstractButton abstractButton = (AbstractButton) changeEvent.getSource();
                ButtonModel buttonModel = abstractButton.getModel();
                jTFFilter.setEnabled(buttonModel.isSelected());
            }
        };
        
        jCbxOther.addChangeListener(changeListener);
        
        panel.add(jLblFilter, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 10, 0), 0, 0));
        panel.add(jTFFilter, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 20), 0, 0));
        
        return panel;
    }

    /**
     * Right-aligns both timeout fields and gives them one range tooltip, formatted with
     * Integer.MAX_VALUE as its argument.
     */
    private JPanel getAdvancedTimeoutPanel() {

        jTFAuthTimeout.setHorizontalAlignment(JTextField.TRAILING);
        jTFDhcpMessageTimeout.setHorizontalAlignment(JTextField.TRAILING);
        Object[] params = {
        new Integer(Integer.MAX_VALUE) };
        String tooltipStr = MessageFormat.format(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.msg.range"), params);
        jTFAuthTimeout.setToolTipText(tooltipStr);
        jTFDhcpMessageTimeout.setToolTipText(tooltipStr);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.timeoutParameters")));

        panel.add(jLblAuthTimeout, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
        panel.add(jTFAuthTimeout, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
        panel.add(jLblSecond1, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        panel.add(jLblDhcpTimeout, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
        panel.add(jTFDhcpMessageTimeout, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 5), 0, 0));
        panel.add(jLblSecond2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));

        return panel;
    }

    /**
     * The table sits in column 0 and takes all spare space. The three buttons stack in column 1.
     */
    private JPanel getTrustHostsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JPanel rightBottPanel = new JPanel();
        UIUtilities.layoutButtonPanel(rightBottPanel, new JButton[] { jBHostAdd, jBHostEdit, jBHostRemove }, 1, 3,
            true);
        panel.setBorder(BorderFactory.createTitledBorder(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.trustedHosts")));

        jBHostRemove.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAdvancedPanel.label.remove"));
        jBHostRemove.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBHostRemove_actionPerformed(evt);
            }
        });
        jBHostEdit.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAdvancedPanel.label.edit"));
        jBHostEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jBHostEdit_actionPerformed(evt);
            }
        });
        jBHostAdd.setText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "EnforcerAdvancedPanel.label.add"));
        jBHostAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jBHostAdd_actionPerformed(evt);
            }
        });

        panel.add(rightBottPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 10), 0, 0));

        // mac address
        initTable(jTblMacAddress);

        // The viewport is two thirds of the table's default width and five rows high. With Swing's
        // defaults of a 450-pixel width, 16-pixel rows and a 1-pixel row margin, that is 300 by 85
        // pixels.
        Dimension size = jTblMacAddress.getPreferredScrollableViewportSize();
        jTblMacAddress.setPreferredScrollableViewportSize(new Dimension((size.width * 2) / 3, (jTblMacAddress
            .getRowHeight() + jTblMacAddress.getRowMargin()) * 5));
        // Single selection means getSelectedRow names the one row that edit and remove act on.
        jTblMacAddress.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Each selection change asks EnforcerTableModelBase.updateButton to refresh the Edit and
        // Remove buttons against the table.
        jTblMacAddress.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                EnforcerTableModelBase.updateButton(jTblMacAddress, jBHostEdit);
                EnforcerTableModelBase.updateButton(jTblMacAddress, jBHostRemove);
            }
        });

        macAddressPanel.setLayout(borderLayout2);
        JScrollPane jSPane = new JScrollPane();
        jSPane.getViewport().add(jTblMacAddress);
        macAddressPanel.add(jSPane, BorderLayout.CENTER);
        panel.add(macAddressPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 5), 0, 0));

        // A fixed preferred size of 450 by 200 pixels for the whole trusted-hosts group, separate
        // from the viewport size set above.
        panel.setPreferredSize(new Dimension(450, 200));

        return panel;
    }

    /**
     * Sizes the single column with one weight of 1.0 through resizeColumns. It then refreshes the
     * Edit and Remove buttons for the empty selection before any selection event has fired.
     */
    private void initTable(JTable table) {
        UIUtilities.resizeColumns(table, new float[] {1.0f}, 100.0f, false);

        EnforcerTableModelBase.updateButton(jTblMacAddress, jBHostEdit);
        EnforcerTableModelBase.updateButton(jTblMacAddress, jBHostRemove);
    }

    /**
     * Opens the dialog with a null address and the current list. isOk is read as soon as the
     * constructor returns. Only a non-null address is added, and the table is then redrawn. The
     * dialog is disposed whatever the outcome.
     */
    private void jBHostAdd_actionPerformed(ActionEvent evt) {
        AddTrustHostDlg theDlg = new AddTrustHostDlg(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.addTrustedHost"), null,
            macAddressListTableModel.getModelData());
        if (theDlg.isOk()) {
            MacAddress macAddress = theDlg.getMacAdderss();
            if (macAddress != null) {
                macAddressListTableModel.add(macAddress);
                macAddressListTableModel.fireTableDataChanged();
            }
        }
        theDlg.dispose();
        theDlg = null;
    }

    /**
     * Takes the MacAddress in the selected row. The collection from getModelData has that entry
     * removed and is handed to the dialog as excludeAddresses.
     */
    private void jBHostEdit_actionPerformed(ActionEvent evt) {
        MacAddress macAddress = (MacAddress) macAddressListTableModel.getModelData(jTblMacAddress.getSelectedRow());
        Collection excludeAddresses = macAddressListTableModel.getModelData();
        excludeAddresses.remove(macAddress);

        AddTrustHostDlg theDlg = new AddTrustHostDlg(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.server.dlg.serverdialog", "EnforcerAdvancedPanel.label.editTrustedHost"), macAddress,
            excludeAddresses);
        // When the dialog returns OK, the whole table is redrawn with fireTableDataChanged.
        if (theDlg.isOk()) {
            macAddress = theDlg.getMacAdderss();
            macAddressListTableModel.fireTableDataChanged();
        }
        theDlg.dispose();
        theDlg = null;
    }

    /**
     * Removes by the selected row index. fireTableDataChanged makes JTable clear its selection,
     * which fires the selection listener and so refreshes the Edit and Remove buttons.
     */
    private void jBHostRemove_actionPerformed(ActionEvent evt) {
        macAddressListTableModel.remove(jTblMacAddress.getSelectedRow());
        macAddressListTableModel.fireTableDataChanged();
    }

    /**
     * A one-column table model over the list held by EnforcerTableModelBase. Each row is a
     * MacAddress.
     */
    private class MacAddressListTableModel extends EnforcerTableModelBase {

        public int getColumnCount() {
            return 1;
        }

        /**
         * Every column index returns the same MAC address heading, since the model has only one
         * column.
         */
        @Override
        public String getColumnName(int colIdx) {
            switch (colIdx) {
            default:
                return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                    "EnforcerAdvancedPanel.label.MacAddress");
            }
        }

        /**
         * Casts the row's list element to MacAddress and returns its getContent for every column
         * index.
         */
        public Object getValueAt(int rowIdx, int colIdx) {
            MacAddress aHost = (MacAddress) list.get(rowIdx);
            switch (colIdx) {
            default:
                return aHost.getContent();
            }
        }
    }
}
