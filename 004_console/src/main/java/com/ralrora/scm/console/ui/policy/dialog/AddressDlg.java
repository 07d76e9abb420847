/*
 * Dialog that lets the user pick one address kind (IPv4 or IPv6 address, range or subnet, host
 * group, MAC address or ICMP host name) and fill in an AddressObject from it. A type combo box
 * picks a card in mainPane by its label text. For address, range and subnet, a second IP-version
 * combo picks an inner IPv4 or IPv6 card. The combo position is turned into a numeric address code
 * through indexTypeMap, with positions 1 and 2 remapped in the ICMP ping model; typeChanged,
 * isValidate and commit each repeat this mapping. Call setTypeModel before setObject, because
 * updatePanel chooses combo positions that depend on the model, and commit writes the code and
 * field values back, switching to codes 7, 8 or 9 when IPv6 is selected.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.ui.policy.common.HostGroupLinkPane;
import com.ralrora.scm.console.ui.policy.common.ICMPHostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.common.IPv6Pane;
import com.ralrora.scm.console.ui.policy.common.MacPane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPv6RangePane;
import com.ralrora.scm.console.ui.util.IPv6SubnetPane;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.SubnetPane;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Provides the UI for allowing the user to specify
 * multiple types of addresses.
 *
 * @see com.ralrora.scm.console.logicobject.AddressObject
 */
public class AddressDlg extends DialogBase {
    private static final long serialVersionUID = 1L;

    // public combo box model types
    public static final int TYPE_4 = 0;
    /**
     * TYPE_3 and TYPE_1 both receive the same four-entry list in setTypeModel; only TYPE_4 adds
     * the MAC entry, and only TYPE_ICMP_PING installs the ping model.
     */
    public static final int TYPE_3 = 1;
    public static final int TYPE_1 = 2;
    public static final int TYPE_ICMP_PING = 3;

    // address types for model TYPE_4, including MAC address
    private static final String[] addressTypes_4 = new String[]{
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.IPAddress"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.IPRange"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.subnetAddress"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.HostGroup"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.MACAddress")};

    // address types for the other models, without MAC address
    private static final String[] addressTypes_3 = new String[]{
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.IPAddress"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.IPRange"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.subnetAddress"),
            MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                    "AddressDlg.HostGroup")};
    // model type
    private int modeltype = 0;

    // UI stuff
    private Map<String, JPanel> typeTable = new HashMap<String, JPanel>();
    /**
     * Edited in place: updatePanel reads from it and commit writes into it, so setObject must have
     * supplied a non-null object before commit runs.
     */
    private AddressObject myObj;
    /**
     * Maps a stored address code to a position in a combined list where each IPv4 kind is followed
     * by its IPv6 kind; for example code 8 (IPv6 range) maps to 3.
     */
    private Map<Integer, Integer> typeIndexMap = new HashMap<Integer, Integer>();
    /**
     * Maps a type-combo position to the address code used by the switch statements; for example
     * position 3 (host group) gives code 5 and position 4 (MAC) gives code 3, while the ping
     * model's positions 1 and 2 are remapped afterwards at each use.
     */
    private Map<Integer, Integer> indexTypeMap = new HashMap<Integer, Integer>();
    JPanel contentPanel = new JPanel(new BorderLayout(10, 10));
    JPanel centerPanel = new JPanel();
    JPanel mainPane = new JPanel();
    JLabel addressLabel = new JLabel();
    /**
     * Starts with the five-entry list until setTypeModel swaps its model; its labels double as the
     * card names in mainPane.
     */
    JComboBox<String> typeCmbBox = new JComboBox<String>(addressTypes_4);
    JPanel ipPanel;
    JPanel ipRangePanel;
    JPanel subnetPanel;
    /**
     * Card names used inside ipPanel, ipRangePanel and subnetPanel to flip between the IPv4 and
     * IPv6 pane of the same kind.
     */
    private static final String IPV_FOUR = "IPV4";
    private static final String IPV_SIX = "IPV6";
    /**
     * When false, jbInit never adds ipVerCombo to the layout, so the setVisible calls elsewhere
     * have no on-screen effect and the user cannot change the IP version.
     */
    private boolean isIpv6ComboRequired = true;
    IPPane ipPane = new IPPane();
    IPv6Pane ipv6Pane = new IPv6Pane();
    IpRangePane ipRange = new IpRangePane();
    IPv6RangePane ipv6Range = new IPv6RangePane();
    SubnetPane subnet = new SubnetPane();
    IPv6SubnetPane ipv6Subnet = new IPv6SubnetPane();
    MacPane macField = new MacPane();
    HostGroupLinkPane hostGroupLink = new HostGroupLinkPane();
    BorderLayout borderLayout1 = new BorderLayout();
    private ICMPHostNamePane hostNamePane = new ICMPHostNamePane();

    /**
     * Single source of the IPv4/IPv6 choice; typeChanged, isValidate, commit and updatePanel all
     * go through getSelectedType or setSelectedType on this model.
     */
    private IPTypeComboBoxModel ipVerComboModel = new IPTypeComboBoxModel();
    private JComboBox<?> ipVerCombo = new JComboBox(ipVerComboModel);

    /**
     * Constructor
     *
     * @param frame  Frame
     * @param title  Dialog title
     * @param modal  Whether the dialog is modal
     */
    public AddressDlg(JFrame frame, String title, boolean modal) {
        // Defaults to showing the IP version combo.
        this(frame, title, modal, true);
    }

    /**
     * Constructor
     *
     * @param frame  Frame
     * @param title  Dialog title
     * @param modal  Whether the dialog is modal
     * @param isIpv6ComboRequired Whether the IP version combo box is shown
     */
    public AddressDlg(JFrame frame, String title, boolean modal, boolean isIpv6ComboRequired) {
        super(frame, title, modal);

        try {
            // Stored before jbInit because jbInit decides from it whether to add the version
            // combo.
            this.isIpv6ComboRequired = isIpv6ComboRequired;
            jbInit();
            pack();
            setResizable(false);
            UiUtilities.centerComponent(this);

        } catch (Exception ex) {
            // Any exception during set-up is logged and swallowed, so the constructor still
            // returns, possibly with a partly built dialog.
            LoggerUtilities.logException(ex);
        }
    }

    /**
     * Type has been changed
     */
    public void typeChanged() {

        // The selected label is also the card key in mainPane, because jbInit registered each
        // panel under its label; in the ping model the IP address and host group labels equal
        // existing keys and the host name label has its own card.
        String type = (String) typeCmbBox.getSelectedItem();
        CardLayout cd = (CardLayout) mainPane.getLayout();

        cd.show(mainPane, type);

        int index = typeCmbBox.getSelectedIndex();
        int addressType = 0;

        // Shown by default and hidden again below for kinds that have no IPv4/IPv6 variant.
        ipVerCombo.setVisible(true);

        // The ping model lists IP address, host name, host group, so its positions do not match
        // indexTypeMap: position 1 becomes code 6 and position 2 becomes code 5, while position 0
        // keeps code 0. Example: choosing host group (index 2) shows the host group card and hides
        // the version combo.
        if (modeltype == TYPE_ICMP_PING) {
            if (index == 1)
                addressType = 6; // host name
            else if (index == 2)
                addressType = 5; // host group

        } else {
            // For the other models the position goes through indexTypeMap; for example MAC at
            // position 4 becomes code 3.
            addressType = indexTypeMap.get(index);
        }

        switch (addressType) {
            // For address, range and subnet the inner card follows the version model, which is why
            // the version combo's listener also calls this method.
            case 0: { // IP address
                cd = (CardLayout) ipPanel.getLayout();
                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    cd.show(ipPanel, IPV_FOUR);
                } else {
                    cd.show(ipPanel, IPV_SIX);
                }
                break;
            }
            case 1: { // IP range
                cd = (CardLayout) ipRangePanel.getLayout();
                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    cd.show(ipRangePanel, IPV_FOUR);
                } else {
                    cd.show(ipRangePanel, IPV_SIX);
                }
                break;
            }
            case 2: { // subnet
                cd = (CardLayout) subnetPanel.getLayout();
                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    cd.show(subnetPanel, IPV_FOUR);
                } else {
                    cd.show(subnetPanel, IPV_SIX);
                }
                break;
            }
            case 5: { // host group
                ipVerCombo.setVisible(false);
                break;
            }
            case 6: { // host name
                ipVerCombo.setVisible(false);
                break;
            }
            case 3: { // MAC address
                ipVerCombo.setVisible(false);
                break;
            }
            default: {
                break;
            }
        }
        // Repacks because the cards, and the IPv4 and IPv6 panes inside them, can differ in size
        // and the dialog is not resizable.
        this.pack();
    }

    /**
     * Validate data
     *
     * @return true when is valid
     */
    @Override
    protected boolean isValidate() {
        int index = typeCmbBox.getSelectedIndex();
        // Uses the same position-to-code mapping as typeChanged, so the pane checked is the one on
        // screen. On the first invalid field an error dialog appears, focus moves to that field
        // and false is returned.
        int addressType = indexTypeMap.get(index);
        String errorTitle = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                "AddressDlg.error");

        // Same ping-model remap as in typeChanged: position 1 is host name (6), position 2 is host
        // group (5).
        if (modeltype == TYPE_ICMP_PING) {
            if (index == 1)
                addressType = 6; // host name
            else if (index == 2)
                addressType = 5; // host group
        }

        switch (addressType) {
            case 0: // IP address

                // The IPv4 and IPv6 address panes share one bundle message, while the range and
                // subnet panes supply their own text through getErrorMessage.
                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    if (!ipPane.isValidValue()) {
                        JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "AddressDlg.wrongIPAddress"), errorTitle, JOptionPane.ERROR_MESSAGE);
                        ipPane.requestFocus();
                        return false;
                    }
                } else {
                    if (!ipv6Pane.isValidValue()) {
                        JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                                "AddressDlg.wrongIPAddress"), errorTitle, JOptionPane.ERROR_MESSAGE);
                        ipv6Pane.requestFocus();
                        return false;
                    }
                }

                break;

            case 1: // IP range

                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    if (!ipRange.isValidValue()) {
                        // The message text comes from the pane itself rather than from the
                        // resource bundle.
                        String errorMessage = ipRange.getErrorMessage();
                        JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
                        ipRange.requestFocus();
                        return false;
                    }
                } else {
                    if (!ipv6Range.isValidValue()) {
                        String errorMessage = ipv6Range.getErrorMessage();
                        JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
                        ipv6Range.requestFocus();
                        return false;
                    }
                }

                break;

            case 2: // subnet

                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    if (!subnet.isValidValue()) {
                        String errorMessage = subnet.getErrorMessage();
                        JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
                        subnet.requestFocus();
                        return false;
                    }
                } else {
                    if (!ipv6Subnet.isValidValue()) {
                        String errorMessage = ipv6Subnet.getErrorMessage();
                        JOptionPane.showMessageDialog(this, errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
                        ipv6Subnet.requestFocus();
                        return false;
                    }
                }

                break;

            case 3: // MAC address
                if (!macField.isValidValue()) {
                    JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "AddressDlg.wrongMACAddress"), errorTitle, JOptionPane.ERROR_MESSAGE);
                    macField.requestFocus();
                    return false;
                }
                break;

            case 5: // host group
                // This message uses the two-argument showMessageDialog, so it gets JOptionPane's
                // default title and information icon rather than errorTitle.
                if (!hostGroupLink.isValidValue()) {
                    JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "AddressDlg.wrongHostGroup"));
                    hostGroupLink.requestFocus();
                    return false;
                }
                break;

            case 6: // host name
                if (!hostNamePane.isValidValue()) {

                    JOptionPane.showMessageDialog(this, MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
                            "AddressDlg.invalidHostName"), errorTitle, JOptionPane.ERROR_MESSAGE);
                    hostNamePane.requestFocus();
                    return false;
                }
                break;

            default:
                break;
        }
        // Codes with no case in the switch fall through to here and count as valid.
        return true;
    }

    /**
     * If dialog is committed the changes
     * are made by this method.
     */
    @Override
    protected void commit() {
        int index = typeCmbBox.getSelectedIndex();

        // Repeats the position-to-code mapping; the code is stored first and then replaced by 7, 8
        // or 9 when the IPv6 variant is selected. Example: range (index 1) with V6 selected stores
        // type 1, then type 8 with the IPv6 from and to values.
        int addressType = indexTypeMap.get(index);
        if (modeltype == TYPE_ICMP_PING) {
            if (index == 1)
                addressType = 6; // host name
            else if (index == 2)
                addressType = 5; // host group
        }
        myObj.setType(addressType);

        // Codes without a case here get only the setType call above and no field values.
        switch (addressType) {
            case 0: // IP address
                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    myObj.setIPAddress(ipPane.getText());
                } else {
                    myObj.setType(7); // IPv6 address
                    myObj.setIPAddress(ipv6Pane.getText());
                }
                break;

            case 1: // IP range
                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    myObj.setStartIP(ipRange.getFromIP());
                    myObj.setEndIP(ipRange.getToIP());
                } else {
                    myObj.setType(8); // IPv6 range
                    myObj.setStartIP(ipv6Range.getFromIP());
                    myObj.setEndIP(ipv6Range.getToIP());
                }
                break;

            case 2: // subnet
                if (ipVerComboModel.getSelectedType() == IPTypeComboBoxModel.IPTypeEnum.V4) {
                    myObj.setNetAddr(subnet.getIPAddress());
                    myObj.setNetMask(subnet.getMaskAddress());
                } else {
                    myObj.setType(9); // IPv6 subnet
                    // The IPv6 subnet is stored as a single text value in the net address; the net
                    // mask on the object is left as it was.
                    myObj.setNetAddr(ipv6Subnet.getText());
                }
                break;

            case 3: // MAC address
                myObj.setMACAddress(macField.getText());
                break;

            case 5: // host group
                // Reads the host group of the entry currently selected in the link pane.
                myObj.setHostGroup(hostGroupLink.getSelectedHostGroup().getHostGroup());
                break;

            case 6: // host name
                myObj.setICMPHostName(hostNamePane.getText());
                break;
        }
    }

    /**
     * Get the "what is this?" help token for the dialog
     *
     * @return Help token
     */
    @Override
    public String getContentSensitiveHelpToken() {
        // Fixed help token, the same whichever address kind is selected.
        return "sesm_computersnusers_policies_switch_location_edit_add_addaddr";
    }

    /**
     * Initialization of UI stuff
     */
    private void jbInit() {
        // Each card is registered under its combo label, and typeChanged later shows a card by the
        // selected label, so labels and keys must stay identical strings. Address, range and
        // subnet get nested CardLayout panels holding their IPv4 and IPv6 panes.
        typeTable.put(addressTypes_4[0], getIpPanel());
        typeTable.put(addressTypes_4[1], getIpRangePanel());
        typeTable.put(addressTypes_4[2], getSubnetPanel());
        typeTable.put(addressTypes_4[3], hostGroupLink);
        typeTable.put(addressTypes_4[4], macField);
        // The host name card is keyed by the ping model's label and can only be reached while that
        // model is installed.
        typeTable.put(AddressTypeICMPPingComboBoxModel.addressType_ICMP_PING[1], hostNamePane);

        centerPanel.setLayout(borderLayout1);

        // Every action event from the type combo, including those fired by the programmatic
        // setSelectedIndex calls in updatePanel, runs typeChanged through this listener.
        typeCmbBox.addActionListener(new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent ex) {
                typeChanged();
            }
        });

        JPanel comboPanel = new JPanel();
        comboPanel.setLayout(new BorderLayout(20, 10));
        JLabel typeLabel = new JLabel(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "HostDialog.label.Type"));
        comboPanel.add(typeLabel, BorderLayout.WEST);
        comboPanel.add(typeCmbBox, BorderLayout.CENTER);

        // Changing the IP version reruns typeChanged so the inner address, range or subnet card
        // flips between IPv4 and IPv6.
        ipVerCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ev) {
                typeChanged();
            }
        });
        if (isIpv6ComboRequired) {
            comboPanel.add(ipVerCombo, BorderLayout.EAST);
        }

        centerPanel.add(comboPanel, BorderLayout.NORTH);

        mainPane.setLayout(new CardLayout());
        // Cards are added in HashMap iteration order, which is not defined, so the card shown
        // first is not fixed until typeChanged calls show.
        Set<Map.Entry<String, JPanel>> entrySet = typeTable.entrySet();
        for (Map.Entry<String, JPanel> entry : entrySet) {
            mainPane.add(entry.getValue(), entry.getKey());
        }
        centerPanel.add(mainPane, BorderLayout.CENTER);

        // map address types to combo box indices and back
        typeIndexMap.put(0, 0); // IP address
        typeIndexMap.put(7, 1); // IPv6 address
        typeIndexMap.put(1, 2); // IP range
        typeIndexMap.put(8, 3); // IPv6 range
        typeIndexMap.put(2, 4); // subnet
        typeIndexMap.put(9, 5); // IPv6 subnet
        typeIndexMap.put(5, 6); // host group
        typeIndexMap.put(3, 7); // MAC address
        typeIndexMap.put(6, 8); // host name

        // Positions 0 to 4 follow addressTypes_4; the ping model's positions 1 and 2 are remapped
        // at each use rather than through this map.
        indexTypeMap.put(0, 0); // IP address
        indexTypeMap.put(1, 1); // IP range
        indexTypeMap.put(2, 2); // subnet
        indexTypeMap.put(3, 5); // host group
        indexTypeMap.put(4, 3); // MAC address
        indexTypeMap.put(5, 6); // host name

        // The empty border leaves 10 pixels above and below and 30 on the left and right; the
        // button panel from getButtonPanel sits at the bottom.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        this.getContentPane().add(contentPanel, BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Get panel with ip address field
     *
     * @return Panel
     */
    private JPanel getIpPanel() {
        // Built once on first call; typeChanged casts this panel's layout to CardLayout, so jbInit
        // must have created it before any type change.
        if (ipPanel == null) {
            ipPanel = new JPanel();
            ipPanel.setLayout(new CardLayout());
            ipPanel.add(ipPane, IPV_FOUR);
            ipPanel.add(ipv6Pane, IPV_SIX);
        }
        return ipPanel;
    }

    /**
     * Get panel with ip range fields
     *
     * @return Panel
     */
    private JPanel getIpRangePanel() {
        // Same lazy build as getIpPanel, holding the IPv4 and IPv6 range panes under the version
        // card names.
        if (ipRangePanel == null) {
            ipRangePanel = new JPanel();
            ipRangePanel.setLayout(new CardLayout());
            ipRangePanel.add(ipRange, IPV_FOUR);
            ipRangePanel.add(ipv6Range, IPV_SIX);
        }
        return ipRangePanel;
    }

    /**
     * Get panel with ip address and mask fields
     *
     * @return Panel
     */
    private JPanel getSubnetPanel() {
        // Same lazy build, holding the IPv4 subnet pane and the IPv6 subnet pane under the version
        // card names.
        if (subnetPanel == null) {
            subnetPanel = new JPanel();
            subnetPanel.setLayout(new CardLayout());
            subnetPanel.add(subnet, IPV_FOUR);
            subnetPanel.add(ipv6Subnet, IPV_SIX);
        }
        return subnetPanel;
    }

    /**
     * Updates panels with values from data object
     */
    private void updatePanel() {
        if (myObj != null) {

            // Fills the pane for the object's stored code and selects the matching combo position;
            // each setSelectedIndex fires the type combo's action listener and so runs
            // typeChanged. The positions assume the model set by setTypeModel: MAC's position 4
            // exists only in the five-entry list, and host name's position 1 means host name only
            // in the ping model.
            int type = myObj.getType();

            switch (type) {
                case 7: { // IPv6 address
                    // An IllegalArgumentException from filling the IPv6 pane is ignored, and the
                    // rest of this block is then skipped, so the combo position and version stay
                    // as they were.
                    try {
                        ipv6Pane.setText(myObj.getIP());
                        typeCmbBox.setSelectedIndex(0);
                        ipVerComboModel.setSelectedType(IPTypeComboBoxModel.IPTypeEnum.V6);
                    } catch (IllegalArgumentException ignore) {
                    }
                    break;
                }
                case 0: { // IP address
                    ipPane.setText(myObj.getIP());
                    typeCmbBox.setSelectedIndex(0);
                    ipVerComboModel.setSelectedType(IPTypeComboBoxModel.IPTypeEnum.V4);
                    break;
                }

                case 1: { // IP range
                    String fromIP = myObj.getStartIP();
                    String toIP = myObj.getEndIP();

                    ipRange.setFromIP(fromIP);
                    ipRange.setToIP(toIP);
                    typeCmbBox.setSelectedIndex(1);
                    ipVerComboModel.setSelectedType(IPTypeComboBoxModel.IPTypeEnum.V4);
                    break;
                }

                case 8: { // IPv6 range
                    String ipv6FromIP = myObj.getStartIP();
                    String ipv6ToIP = myObj.getEndIP();

                    ipv6Range.setFromIP(ipv6FromIP);
                    ipv6Range.setToIP(ipv6ToIP);
                    // IPv4 and IPv6 ranges share combo position 1; only the version model tells
                    // them apart.
                    typeCmbBox.setSelectedIndex(1);
                    ipVerComboModel.setSelectedType(IPTypeComboBoxModel.IPTypeEnum.V6);
                    break;
                }

                case 2: { // subnet
                    String ip = myObj.getNetAddr();
                    String mask = myObj.getNetMask();

                    subnet.setIPAddress(ip);
                    subnet.setMaskAddress(mask);
                    typeCmbBox.setSelectedIndex(2);
                    ipVerComboModel.setSelectedType(IPTypeComboBoxModel.IPTypeEnum.V4);
                    break;
                }

                case 9: { // IPv6 subnet
                    ipv6Subnet.setText(myObj.getNetAddr());
                    typeCmbBox.setSelectedIndex(2);
                    ipVerComboModel.setSelectedType(IPTypeComboBoxModel.IPTypeEnum.V6);
                    break;
                }

                case 3: { // MAC address
                    macField.setText(myObj.getMACAddress());
                    typeCmbBox.setSelectedIndex(4);
                    ipVerCombo.setVisible(false);
                    break;

                }

                case 5: { // host group
                    hostGroupLink.setValue(myObj.getHostGroup());
                    // Host group is the third of the ping model's three entries (position 2) and
                    // the fourth entry (position 3) in the other lists.
                    typeCmbBox.setSelectedIndex(modeltype == TYPE_ICMP_PING ? 2 : 3);
                    ipVerCombo.setVisible(false);
                    break;
                }

                case 6: // host name
                    hostNamePane.setText(myObj.getICMPHostName());
                    typeCmbBox.setSelectedIndex(1);
                    ipVerCombo.setVisible(false);
                    break;
            }
        } else {
            // With no object the first entry, IP address, is selected, which also runs typeChanged
            // to show its card.
            typeCmbBox.setSelectedIndex(0);
        }
    }

    /**
     * Set type of combobox model
     *
     * @param type model
     */
    public void setTypeModel(int type) {
        // Only TYPE_4 and TYPE_ICMP_PING have their own branches; TYPE_3, TYPE_1 and any other
        // value get the four-entry list without MAC. Each branch installs a fresh model built from
        // an array, so the selection starts at that model's first entry.
        this.modeltype = type;
        if (type == TYPE_4) {
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressTypes_4);
            typeCmbBox.setModel(model);
        } else if (type == TYPE_ICMP_PING) {
            typeCmbBox.setModel(new AddressTypeICMPPingComboBoxModel());
        } else {
            DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>(addressTypes_3);
            typeCmbBox.setModel(model);
        }
    }

    /**
     * Set data object
     *
     * @param newObj data object which must return values from dialog
     */
    public void setObject(AddressObject newObj) {
        // The given instance is kept, not copied, so commit writes into the caller's object;
        // updatePanel depends on modeltype, so setTypeModel should come first.
        myObj = newObj;
        updatePanel();
    }


}
