/*
 * Lets the user create or edit one host address entry of a firewall policy, such as a MAC address,
 * an IPv4 or IPv6 address, range or subnet, a DNS host or domain, or a local subnet. A type combo
 * and an IP version combo together pick a HostObject type index. A CardLayout panel shows the
 * editor for that index, and a type change replaces hostObject with an empty object of the new
 * type. The constructor fixes the offered types, and init builds the panels, wires the combos to
 * typeChanged and shows the dialog. On commit the entered text is written into hostObject, and
 * callers then read isCancel and getObject.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.DnsDomain;
import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalSubnet;
import com.ralrora.scm.common.configobject.schema.MacAddress;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.HostObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.IPv6Field;
import com.ralrora.scm.console.ui.util.IPv6RangePane;
import com.ralrora.scm.console.ui.util.IPv6SubnetPane;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.MacField;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.SubnetPane;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * Add/Edit Host, Subnet, and IP Range.<br>
 * <br>
 * 
 */
public class HostDialog extends DialogBase {
    /**
     * Dialog kinds passed to the constructor; each selects the subset of HostObject types offered
     * in the type combo, and TYPE_P2P also leaves the IP version combo out of the layout.
     */
    public static final int TYPE_GENERAL = 0;

    public static final int TYPE_IPS_EXCLUDED_HOST = 1;

    public static final int TYPE_IPS_WITH_LOCAL_SUBNET = 2;

    public static final int TYPE_MAC = 3;

    public static final int TYPE_P2P = 4;
    
    /**
     * IP address value that is treated as invalid
     */
    public static final String INVALID_IP_ADDRESS = "0.0.0.0";

    private static final long serialVersionUID = -6633079570724301195L;

    /**
     * Localized direction labels, resolved once when the class loads; only the first entry is used
     * here, as the direction of the default constructor's empty host object.
     */
    private static final String[] ALL_DIRECTIONS = {
	    MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.DirectionLocal"),
	    MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.DirectionRemote"),
	    MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.DirectionSource"),
	    MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		    "HostDialog.DirectionDestination") };

    /**
     * One of the TYPE_ constants; read again by getComboPanel to decide whether the IP version
     * combo is placed in the layout.
     */
    private int dialogType;

    /**
     * Selects IPv4 or IPv6 for the three kinds that exist in both versions; for other kinds it is
     * hidden but still read when the selection is mapped to a type index.
     */
    private JComboBox<String> ipVerCombo;

    /**
     * Positions inside IP_VERSIONS, used both as ipVerCombo indices and to pick the IPv6 label
     * that getHostObjectTypeIndex compares against.
     */
    private static int ID_IP_TYPE_V4 = 0;

    private static int ID_IP_TYPE_V6 = 1;

    /**
     * Holds hostTypes after sorting, so its positions differ from HostObject type indices;
     * getAddressTypeComboIndex and getHostObjectTypeIndex translate between the two by name.
     */
    private JComboBox<String> typeCombo;

    /**
     * Combo labels for the IP version choice; the order must match ID_IP_TYPE_V4 and
     * ID_IP_TYPE_V6.
     */
    private static final String[] IP_VERSIONS = {
	    MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.combo.Ipv4Text"),
	    MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.combo.Ipv6Text") };

    private JPanel innerPanel = null;

    private JPanel comboPanel = null;

    /**
     * One card per address kind, keyed by the ID_ names; updateDisplay flips between them.
     */
    private JPanel displayPanel;

    private CardLayout displayPanelLayout;

    /**
     * Every row label and spacer of every card is collected here while the cards are built, so
     * init can give them all one common size and the input fields start in the same column.
     */
    private ArrayList<JLabel> labels;

    /**
     * Editors for the single-field kinds; each is created once by its builder method during
     * getDisplayPanel and then read by setValues, setContent and isValidValue.
     */
    private MacField macField;

    private IPField ipField;

    private IpRangePane ipRangePane;

    private SubnetPane subNetPane;

    private JTextField dnsHostTxtField;

    private JTextField dnsDomainTxtField;

    private IPv6Field ipv6Field;
    private IPv6RangePane ipv6RangePane;
    private IPv6SubnetPane ipv6SubnetPane;

    /**
     * Button that opens the list of existing MAC addresses
     * 
     */
    private JButton listButton;

    /**
     * HostObject being edited; after success the entered address is here
     */
    private HostObject hostObject;

    /**
     * Init state to be "CANCEL"
     */
    private boolean isCancel = true;

    /**
     * Card names shared by getDisplayPanel, which registers each card, and updateDisplay, which
     * shows one.
     */
    private static final String ID_DNSDOMAIN = "DNS_DOMAIN";

    private static final String ID_DNSHOST = "DNS_HOST";

    private static final String ID_IPADDR = "IP_ADDR";

    private static final String ID_IPRANGE = "IP_RANGE";

    private static final String ID_MACADDR = "MAC_ADDR";

    private static final String ID_SUBNET = "SUBNET";

    private static final String ID_LOCAL_SUBNET = "LOCALSUBNET";

    private static final String ID_IPV6ADDR = "IPV6_ADDR";

    private static final String ID_IPV6RANGE = "IPV6_RANGE";

    private static final String ID_IPV6SUBNET = "IPV6_SUBNET";

    /**
     * Preferred and minimum sizes for the single-line fields; the IPv6 field gets the wider value
     * to fit its longer text.
     */
    private static final int DEFAULT_TEXTFIELD_WIDTH = 120;
    private static final int DEFAULT_IPV6_TEXTFIELD_WIDTH = 280;

    private static final int DEFAULT_TEXTFIELD_HEIGHT = 28;

    /**
     * Type names offered by typeCombo, filled by the constructor from dialogType and then sorted.
     */
    private String[] hostTypes;

    /**
     * Creates the dialog with an empty MAC address host object
     * 
     * 
     */
    public HostDialog() {
	// Starts from an empty MAC address entry with type index 0 and the first direction label, in a
	// TYPE_GENERAL dialog opened for adding.
	this(new HostObject(new MacAddress(), HostObject
		.getTypeByIndex(0), ALL_DIRECTIONS[0]), TYPE_GENERAL);
    }

    /**
     * Creates the dialog for adding the given host object
     * 
     */
    public HostDialog(HostObject obj, int hostDialogType) {
	// Opens in add mode, keeping the "add" title.
	this(obj, hostDialogType, true);
    }

    /**
     * 
     */
    public HostDialog(HostObject obj, int hostDialogType, boolean openingForAdd) {
	// The add title is set first and replaced only when the dialog edits an existing entry.
	super(Manager.getFrame(), MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.AddHost"), true);

	if (!openingForAdd)
	    setTitle(MessageResources.getInstance().getString(
		    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.Host"));
	hostObject = obj;
	dialogType = hostDialogType;
	// Copies type names by HostObject index. For example, TYPE_MAC yields indices 1 to 4, which
	// per the code's comments are IP address, IP range, subnet and DNS host.
	switch (hostDialogType) {
	case TYPE_P2P:
	case TYPE_IPS_EXCLUDED_HOST:
	    // P2P and excluded-host dialogs share the same three IP kinds, and no MAC, DNS or local
	    // subnet entries.
	    hostTypes = new String[3];
	    hostTypes[0] = HostObject.getTypeByIndex(1);
	    hostTypes[1] = HostObject.getTypeByIndex(2);
	    hostTypes[2] = HostObject.getTypeByIndex(3);
	    break;
	case TYPE_IPS_WITH_LOCAL_SUBNET:
	    // Offers indices 0 to 5 plus 7, skipping 6, so this is the only variant that can pick the
	    // local subnet kind.
	    hostTypes = new String[7];
	    hostTypes[0] = HostObject.getTypeByIndex(0);
	    hostTypes[1] = HostObject.getTypeByIndex(1);
	    hostTypes[2] = HostObject.getTypeByIndex(2);
	    hostTypes[3] = HostObject.getTypeByIndex(3);
	    hostTypes[4] = HostObject.getTypeByIndex(4);
	    hostTypes[5] = HostObject.getTypeByIndex(5);
	    hostTypes[6] = HostObject.getTypeByIndex(7);
	    break;
	case TYPE_MAC:
	    hostTypes = new String[4];
	    hostTypes[0] = HostObject.getTypeByIndex(1);
	    hostTypes[1] = HostObject.getTypeByIndex(2);
	    hostTypes[2] = HostObject.getTypeByIndex(3);
	    hostTypes[3] = HostObject.getTypeByIndex(4);
	    break;
	case TYPE_GENERAL:
	default:
	    hostTypes = new String[6];
	    // Takes the first six entries of HostObject.getTypes(), which are indices 0 to 5.
	    System.arraycopy(HostObject.getTypes(), 0, hostTypes, 0, 6);
	    break;
	}
	// Sorts the names as strings, so the combo order is alphabetical; every lookup into typeCombo
	// therefore goes by name, never by HostObject index.
	Arrays.sort(hostTypes);
	// Must come after hostTypes is filled, because init builds typeCombo from it and ends by
	// showing the dialog.
	init();
    }

    @Override
    public boolean isResizable() {
	return true;
    }

    /**
     * Return the help token for the dialog
     * 
     * @return dialog TOC link
     */
    @Override
    public String getContentSensitiveHelpToken() {
	// Fixed key handed to the help system for this dialog.
	return ("sesm_policies_dialog_host_groups_add_host_group");
    }

    /**
     * Initialize and layout this UI
     */
    private void init() {
	// Builds the whole UI. The combos must exist before getComboPanel and getDisplayPanel, because
	// both read their selections.
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	// initialize fields
	labels = new ArrayList<>();

	getContentPane().setLayout(new BorderLayout());
	
	// Created here so the lazy getters getIpVerCombo and getTypeCombo return these same instances.
	ipVerCombo = new JComboBox<>(IP_VERSIONS);
	typeCombo = new JComboBox<>(hostTypes);

	String description = MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.description.Host");

	innerPanel = new JPanel(new BorderLayout(10, 10));
	innerPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
	innerPanel.add(new JLabel(description), BorderLayout.NORTH);
	// The combo panel is built before the display panel, because getDisplayPanel's updateDisplay
	// needs the combo selections that getComboPanel sets from hostObject.
	innerPanel.add(getComboPanel(), BorderLayout.CENTER);
	innerPanel.add(getDisplayPanel(), BorderLayout.SOUTH);
	getContentPane().add(innerPanel, BorderLayout.CENTER);
	// getButtonPanel comes from DialogBase; its buttons lead to the isValidate and commit
	// overrides below.
	getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

	// The listeners are registered only after both panels exist, so the selection changes made
	// while building them never reach typeChanged.
	typeCombo.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ev) {
		typeChanged();
	    }
	});
	ipVerCombo.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent ev) {
		typeChanged();
	    }
	});

	// Adjust all components to be the same preferred size
	UIUtilities.fitJComponent(labels.toArray(new JComponent[0]));

	// set initial display
	setValues();
	// The dialog is sized, centered and shown last, after every card and the first values are in
	// place.
	pack();
	UiUtilities.centerComponent(this);
	setVisible(true);
    }

    /**
     * Invoked when the combo selections change. Replaces the HostObject with a
     * new one of the selected type and refreshes the display.
     * 
     */
    public void typeChanged() {
	// Acts only when the combos name a different type than hostObject holds. It then swaps in an
	// empty object of that type, keeping the direction, and updateDisplay refills the editor from
	// it. Switching from IP address to IP range therefore starts with a fresh range object rather
	// than carrying over the typed address.
	int index = getHostObjectTypeFromComboSelections();
	if (index != hostObject.getTypeAsint()) {
	    hostObject = (HostObject) getNewHostObject();
	    updateDisplay();
	}
    }

    /**
     * Set the HostObject and update the UI
     * 
     * @param obj
     *            HostObject
     */
    public void setObject(HostObject obj) {
	// Replaces the edited entry from outside and shows its card and values; the combos follow
	// through setValues.
	hostObject = obj;
	updateDisplay();
    }

    /**
     * Selects the combos and fills the fields from the current HostObject
     **/

    private void setValues() {
	// The address is read before typeChanged can replace hostObject, so the editor is filled from
	// the object that was current on entry.
	Object address = hostObject.getAddress();

	// IPv6 types appear in the type combo under their IPv4 name, with IPv6 chosen in the version
	// combo. For example, type index 9 selects the index 2 name in typeCombo and IPv6 in
	// ipVerCombo.
	typeCombo.setSelectedIndex(getAddressTypeComboIndex(hostObject
		.getType()));
	ipVerCombo.setSelectedIndex(getIpVerComboIndex(hostObject.getType()));

	String content = " ";
	int type = getHostObjectTypeFromComboSelections();
	// typeChanged may call updateDisplay, which calls setValues again; this nesting stops once
	// hostObject's type index equals the one derived from the combos, because typeChanged then
	// does nothing.
	typeChanged(); // Force a switch to a new HostObject type (matching combo selections)
	// The cases use HostObject type indices, the same numbering as updateDisplay, setContent and
	// isValidValue; each case casts the address to the class that getNewHostObject creates for
	// that index.
	switch (type) {
	case 0: // MAC address
	    content = ((MacAddress) address).getContent();
	    macField.setText(content);
	    break;
	case 1: // IP address
	    content = ((IpAddress) address).getContent();
	    ipField.setText(content);
	    break;
	case 2: // IP range
	    String start = ((IpRange) address).getStart();
	    String end = ((IpRange) address).getEnd();
	    ipRangePane.setFromIP(start);
	    ipRangePane.setToIP(end);
	    break;
	case 3: // subnet
	    String ipAddress = ((SubNet) address).getNetAddr();
	    String mask = ((SubNet) address).getNetMask();
	    subNetPane.setIPAddress(ipAddress);
	    subNetPane.setMaskAddress(mask);
	    break;
	case 4: // DNS host
	    content = ((DnsHost) address).getContent();
	    dnsHostTxtField.setText(content);
	    break;
	case 5: // DNS domain
	    content = ((DnsDomain) address).getContent();
	    dnsDomainTxtField.setText(content);
	    break;
	// The local subnet card holds only a description, so there is no value to load.
	case 7: // local subnet
	    // nothing to set
	    break;
	case 8: // IPv6 address
	    content = ((Ipv6Address) address).getContent();
	    ipv6Field.setText(content);
	    break;
	case 9: // IPv6 range
	    String startIPv6 = ((Ipv6Range) address).getStart();
	    String endIPv6 = ((Ipv6Range) address).getEnd();
	    System.out.println("Start:" + startIPv6 + "  End:" + endIPv6);
	    ipv6RangePane.setFromIP(startIPv6);
	    ipv6RangePane.setToIP(endIPv6);
	    break;
	case 10: // IPv6 subnet
	    String ipv6subnet = ((Ipv6SubNet) address).getContent();
	    ipv6SubnetPane.setText(ipv6subnet);
	    break;
	default:
	    break;
	}
    }

    /**
     * return the panel for combo box display
     * 
     * @return JPanel which contains the combo boxes
     */
    private JPanel getComboPanel() {
	// Only the panel itself is created lazily; the layout, label and combos are added on every
	// call, and init calls this once.
	if (comboPanel == null)
	    comboPanel = new JPanel();

	JLabel typeLabel = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.label.Type"));
	comboPanel.setLayout(new BorderLayout(20, 10));
	comboPanel.add(typeLabel, BorderLayout.WEST);
	// The type label joins labels so it gets the same width as the card labels below it.
	labels.add(typeLabel);
	comboPanel.add(getTypeCombo(), BorderLayout.CENTER);
	// In P2P dialogs the version combo is left out of the layout but still exists, so
	// getHostObjectTypeFromComboSelections keeps reading its selection, IPv4 unless the entry is
	// an IPv6 type.
	if (dialogType != TYPE_P2P) {
	    //not showing ipv6/ipv4 select on this dialog for P2P
	    comboPanel.add(getIpVerCombo(), BorderLayout.EAST);
	}

	// set initial selected item
	try {
	    // A null entry falls back to the first sorted type name and IPv4.
	    if (hostObject == null) {
		//default values
		typeCombo.setSelectedIndex(0);
		ipVerCombo.setSelectedIndex(ID_IP_TYPE_V4);
	    } else {
		typeCombo.setSelectedIndex(getAddressTypeComboIndex(hostObject
			.getType()));
		ipVerCombo.setSelectedIndex(getIpVerComboIndex(hostObject
			.getType()));

	    }
	} catch (Exception exp) {
	    LoggerUtilities.logException(exp);
	}
	return comboPanel;
    }

    /**
     * @return Panel that hosts all the address object UI panels
     */
    private JPanel getDisplayPanel() {
	// Cards are built and registered once; their add order does not matter because updateDisplay
	// shows them by name.
	if (displayPanel == null) {
	    displayPanel = new JPanel();
	    displayPanelLayout = new CardLayout();
	    displayPanel.setLayout(displayPanelLayout);
	    displayPanel.add(getMacField(), ID_MACADDR);
	    displayPanel.add(getIPField(), ID_IPADDR);
	    displayPanel.add(getIPRangePane(), ID_IPRANGE);
	    displayPanel.add(getSubNetPane(), ID_SUBNET);
	    displayPanel.add(getDNSHost(), ID_DNSHOST);
	    displayPanel.add(getDNSDomain(), ID_DNSDOMAIN);
	    displayPanel.add(getLocalSubnetPane(), ID_LOCAL_SUBNET);
	    displayPanel.add(getIPv6Field(), ID_IPV6ADDR);
	    displayPanel.add(getIPv6RangePane(), ID_IPV6RANGE);
	    displayPanel.add(getIPv6SubNetPane(), ID_IPV6SUBNET);
	}
	// Runs on every call, so the returned panel already shows the card for the current combo
	// selections.
	updateDisplay();
	return displayPanel;
    }

    /**
     * @return local subnet pane
     */
    private JPanel getLocalSubnetPane() {
	// The local subnet card carries only explanatory text; setContent and isValidValue do nothing
	// for this kind.
	JPanel panel = new JPanel(new BorderLayout());
	JPanel subnetPanel = new JPanel(new BorderLayout());
	panel.add(subnetPanel, BorderLayout.NORTH);

	DescriptionTextArea textarea = new DescriptionTextArea(
		MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"HostDialog.LocalSubnet.Description"), 30);

	subnetPanel.add(textarea);

	return panel;
    }

    /**
     * Show the panel matching the selected type and refresh the values
     */
    private void updateDisplay() {
	// Reads the kind from both combos. The version combo stays visible only for kinds that exist
	// in IPv4 and IPv6 form and is re-enabled each time.
	int type = getHostObjectTypeFromComboSelections();
	ipVerCombo.setEnabled(true);
	switch (type) {
	case 0: // MAC address
	    displayPanelLayout.show(displayPanel, ID_MACADDR);
	    ipVerCombo.setVisible(false);
	    break;
	case 1: // IP address
	    displayPanelLayout.show(displayPanel, ID_IPADDR);
	    ipVerCombo.setVisible(true);
	    break;
	case 2: // IP range
	    displayPanelLayout.show(displayPanel, ID_IPRANGE);
	    ipVerCombo.setVisible(true);
	    break;
	case 3: // subnet
	    displayPanelLayout.show(displayPanel, ID_SUBNET);
	    ipVerCombo.setVisible(true);
	    break;
	case 4: // DNS host
	    displayPanelLayout.show(displayPanel, ID_DNSHOST);
	    ipVerCombo.setVisible(false);
	    break;
	case 5: // DNS domain
	    displayPanelLayout.show(displayPanel, ID_DNSDOMAIN);
	    ipVerCombo.setVisible(false);
	    break;
	case 7: // local subnet
	    displayPanelLayout.show(displayPanel, ID_LOCAL_SUBNET);
	    ipVerCombo.setVisible(false);
	    break;
	case 8: // IPv6 address
	    displayPanelLayout.show(displayPanel, ID_IPV6ADDR);
	    ipVerCombo.setVisible(true);
	    break;
	case 9: // IPv6 range
	    displayPanelLayout.show(displayPanel, ID_IPV6RANGE);
	    ipVerCombo.setVisible(true);
	    break;
	case 10: // IPv6 subnet
	    displayPanelLayout.show(displayPanel, ID_IPV6SUBNET);
	    ipVerCombo.setVisible(true);
	    break;
	// Indices without a card, such as 6 or the "not found" value getHostObjectTypeIndex returns,
	// replace all cards with a warning label.
	default:
	    displayWarning();
	    break;
	}
	// Refreshing the values after choosing the card lets the combos and editor follow hostObject,
	// and may swap hostObject through typeChanged.
	setValues();
    }

    /**
     * @return The type drop down.
     */
    private JComboBox<String> getTypeCombo() {
	// Lazy getter; within init the combo already exists, so this returns the instance built there.
	if (typeCombo == null) {
	    typeCombo = new JComboBox<>(hostTypes);
	}
	return typeCombo;
    }

    /**
     * @return The IP version drop down.
     */
    private JComboBox<String> getIpVerCombo() {
	if (ipVerCombo == null) {
	    ipVerCombo = new JComboBox<>(IP_VERSIONS);
	}
	return ipVerCombo;
    }

    /**
     * @return MAC Address field to panel.
     */
    private JPanel getMacField() {
	// Card layout: a top row with a blank spacer and a sample format text, then a row with the
	// label, the MAC field and the list button.
	JPanel panel = new JPanel(new BorderLayout());

	// MAC Address Panel
	JPanel macPanel = new JPanel(new BorderLayout());
	panel.add(macPanel, BorderLayout.NORTH);

	JPanel northPanel = new JPanel(new BorderLayout(20, 10));
	macPanel.add(northPanel, BorderLayout.NORTH);

	// The empty spacer sits in the label column and is sized with the other labels, so the sample
	// text starts exactly above the input field.
	JLabel spacer = new JLabel("");
	northPanel.add(spacer, BorderLayout.WEST);
	labels.add(spacer);

	JLabel sampleLabel = new JLabel(MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedHostPanel.label.Sample.MACAddress"));
	northPanel.add(sampleLabel, BorderLayout.CENTER);

	JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
	macPanel.add(centerPanel, BorderLayout.CENTER);

	JLabel label = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		"MainTrustedHostPanel.label.MACAddress"));
	label.setVerticalAlignment(SwingConstants.CENTER);
	label.setVerticalTextPosition(SwingConstants.CENTER);
	centerPanel.add(label, BorderLayout.WEST);
	labels.add(label);

	JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
	centerPanel.add(fieldPanel, BorderLayout.CENTER);

	// Assigned on each call, so getMacField must run once only, as getDisplayPanel does, or
	// macField would point at a field that is not on screen.
	macField = new MacField();
	macField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		DEFAULT_TEXTFIELD_HEIGHT));
	macField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		DEFAULT_TEXTFIELD_HEIGHT));
	fieldPanel.add(macField, BorderLayout.CENTER);
	// The list button shares the field row and is hidden when the policy holds no MAC addresses.
	fieldPanel.add(getListButton(), BorderLayout.EAST);
	return panel;
    }

    /**
     * @return IP Address field to panel.
     */
    private JPanel getIPField() {
	// Same two-row layout as the MAC card, without the list button.
	JPanel panel = new JPanel(new BorderLayout());

	// IP Address Panel
	JPanel ipPanel = new JPanel(new BorderLayout());
	panel.add(ipPanel, BorderLayout.NORTH);

	JPanel northPanel = new JPanel(new BorderLayout(20, 10));
	ipPanel.add(northPanel, BorderLayout.NORTH);

	JLabel spacer = new JLabel("");
	northPanel.add(spacer, BorderLayout.WEST);
	labels.add(spacer);

	JLabel sampleLabel = new JLabel(MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedHostPanel.label.Sample.IPAddress"));
	northPanel.add(sampleLabel, BorderLayout.CENTER);

	JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
	ipPanel.add(centerPanel, BorderLayout.CENTER);

	JLabel label = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		"MainTrustedHostPanel.label.IPAddress"));
	label.setVerticalAlignment(SwingConstants.CENTER);
	label.setVerticalTextPosition(SwingConstants.CENTER);
	centerPanel.add(label, BorderLayout.WEST);
	labels.add(label);

	JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
	centerPanel.add(fieldPanel, BorderLayout.CENTER);

	// Like macField, assigned on each call; getDisplayPanel calls this once.
	ipField = new IPField();
	ipField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		DEFAULT_TEXTFIELD_HEIGHT));
	ipField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH,
		DEFAULT_TEXTFIELD_HEIGHT));
	fieldPanel.add(ipField, BorderLayout.CENTER);
	return panel;
    }

    /**
     * @return IPv6 Address field panel
     */
    private JPanel getIPv6Field() {
	// Same two-row layout as the IPv4 card, with the wider IPv6 field size.
	JPanel panel = new JPanel(new BorderLayout());

	// IP Address Panel
	JPanel ipPanel = new JPanel(new BorderLayout());
	panel.add(ipPanel, BorderLayout.NORTH);

	JPanel northPanel = new JPanel(new BorderLayout(20, 10));
	ipPanel.add(northPanel, BorderLayout.NORTH);

	JLabel spacer = new JLabel("");
	northPanel.add(spacer, BorderLayout.WEST);
	labels.add(spacer);

	JLabel sampleLabel = new JLabel(MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedHostPanel.label.Sample.IPv6Address"));
	northPanel.add(sampleLabel, BorderLayout.CENTER);

	JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
	ipPanel.add(centerPanel, BorderLayout.CENTER);

	JLabel label = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		"MainTrustedHostPanel.label.IPv6Address"));
	label.setVerticalAlignment(SwingConstants.CENTER);
	label.setVerticalTextPosition(SwingConstants.CENTER);
	centerPanel.add(label, BorderLayout.WEST);
	labels.add(label);

	JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
	centerPanel.add(fieldPanel, BorderLayout.CENTER);

	ipv6Field = new IPv6Field(false);
	ipv6Field.setPreferredSize(new Dimension(
		DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
	ipv6Field.setMinimumSize(new Dimension(
		DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
	fieldPanel.add(ipv6Field, BorderLayout.CENTER);
	return panel;
    }

    /**
     * The range pane supplies its own start and end labels; adding them to labels lines them up
     * with the other cards' labels.
     */
    private JPanel getIPRangePane() {
	JPanel panel = new JPanel(new BorderLayout());

	JPanel ipPanel = new JPanel(new BorderLayout());
	panel.add(ipPanel, BorderLayout.NORTH);

	ipRangePane = new IpRangePane();
	ipRangePane.setBorder(null);
	ipPanel.add(ipRangePane, BorderLayout.CENTER);

	labels.add(ipRangePane.getStartLabel());
	labels.add(ipRangePane.getEndLabel());

	// Resets each label's preferred size to that of a fresh label with the same text, so the
	// common size computed in init starts from the text width alone.
	ipRangePane.getStartLabel().setPreferredSize(
		new JLabel(ipRangePane.getStartLabel().getText())
			.getPreferredSize());
	ipRangePane.getEndLabel().setPreferredSize(
		new JLabel(ipRangePane.getEndLabel().getText())
			.getPreferredSize());
	return panel;
    }

    /**
     * @return The IPv6 Range field panel.
     */
    private JPanel getIPv6RangePane() {
	// IPv6 counterpart of getIPRangePane, with the same label alignment.
	JPanel panel = new JPanel(new BorderLayout());

	JPanel ipPanel = new JPanel(new BorderLayout());
	panel.add(ipPanel, BorderLayout.NORTH);

	ipv6RangePane = new IPv6RangePane();
	ipv6RangePane.setBorder(null);
	ipPanel.add(ipv6RangePane, BorderLayout.CENTER);

	labels.add(ipv6RangePane.getStartLabel());
	labels.add(ipv6RangePane.getEndLabel());

	ipv6RangePane.getStartLabel().setPreferredSize(
		new JLabel(ipv6RangePane.getStartLabel().getText())
			.getPreferredSize());
	ipv6RangePane.getEndLabel().setPreferredSize(
		new JLabel(ipv6RangePane.getEndLabel().getText())
			.getPreferredSize());
	return panel;
    }

    /**
     * @return The Sub Net field to panel.
     */
    private JPanel getSubNetPane() {
	// The subnet pane's address and mask labels join labels, so both rows align with the other
	// cards.
	JPanel panel = new JPanel(new BorderLayout());

	JPanel subnetPanel = new JPanel(new BorderLayout());
	panel.add(subnetPanel, BorderLayout.NORTH);

	subNetPane = new SubnetPane();
	subNetPane.setBorder(null);
	subnetPanel.add(subNetPane, BorderLayout.CENTER);

	labels.add(subNetPane.getIpLabel());
	labels.add(subNetPane.getMaskLabel());

	subNetPane.getIpLabel().setPreferredSize(
		new JLabel(subNetPane.getIpLabel().getText())
			.getPreferredSize());
	subNetPane.getMaskLabel().setPreferredSize(
		new JLabel(subNetPane.getMaskLabel().getText())
			.getPreferredSize());
	return panel;
    }

    /**
     * @return The IPv6 subnet field panel.
     */
    private JPanel getIPv6SubNetPane() {
	// The IPv6 subnet pane has only an address label and is read and written as a single text, as
	// setValues and setContent show.
	JPanel panel = new JPanel(new BorderLayout());

	JPanel ipv6SubnetPanel = new JPanel(new BorderLayout());
	panel.add(ipv6SubnetPanel, BorderLayout.NORTH);

	ipv6SubnetPane = new IPv6SubnetPane();
	ipv6SubnetPane.setBorder(null);
	ipv6SubnetPanel.add(ipv6SubnetPane, BorderLayout.CENTER);

	labels.add(ipv6SubnetPane.getIpLabel());
	ipv6SubnetPane.getIpLabel().setPreferredSize(
		new JLabel(ipv6SubnetPane.getIpLabel().getText())
			.getPreferredSize());
	return panel;
    }

    /**
     * @return the panel for DNS host
     */
    private JPanel getDNSHost() {
	// Same two-row layout as the IP card, with a plain text field for the host name.
	JPanel panel = new JPanel(new BorderLayout());

	// DNS
	JPanel dnsPanel = new JPanel(new BorderLayout());
	panel.add(dnsPanel, BorderLayout.NORTH);

	JPanel northPanel = new JPanel(new BorderLayout(20, 10));
	dnsPanel.add(northPanel, BorderLayout.NORTH);
	JLabel spacer = new JLabel("");
	northPanel.add(spacer, BorderLayout.WEST);
	labels.add(spacer);
	JLabel sampleLabel = new JLabel(MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedHostPanel.label.Sample.DNSHost"));
	northPanel.add(sampleLabel, BorderLayout.CENTER);

	JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
	dnsPanel.add(centerPanel, BorderLayout.CENTER);

	JLabel label = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		"MainTrustedHostPanel.label.DNSHost"));
	label.setVerticalAlignment(SwingConstants.CENTER);
	label.setVerticalTextPosition(SwingConstants.CENTER);
	centerPanel.add(label, BorderLayout.WEST);
	labels.add(label);
	JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
	centerPanel.add(fieldPanel, BorderLayout.CENTER);

	dnsHostTxtField = new JTextField();
	RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
	// The field is given a RestrictedPlainDocument built with 1024, as the DNS domain field is.
	dnsHostTxtField.setDocument(doc);
	dnsHostTxtField.setPreferredSize(new Dimension(
		DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
	dnsHostTxtField.setMinimumSize(new Dimension(
		DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
	fieldPanel.add(dnsHostTxtField, BorderLayout.CENTER);

	return panel;
    }

    /**
     * @return the panel for DNS domain
     */
    private JPanel getDNSDomain() {
	// Same layout as the DNS host card, for a domain name.
	JPanel panel = new JPanel(new BorderLayout());

	// DNS
	JPanel dnsPanel = new JPanel(new BorderLayout());
	panel.add(dnsPanel, BorderLayout.NORTH);

	JPanel northPanel = new JPanel(new BorderLayout(20, 10));
	dnsPanel.add(northPanel, BorderLayout.NORTH);
	JLabel spacer = new JLabel("");
	northPanel.add(spacer, BorderLayout.WEST);
	labels.add(spacer);
	JLabel sampleLabel = new JLabel(MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
			"MainTrustedHostPanel.label.Sample.DNSDomain"));
	northPanel.add(sampleLabel, BorderLayout.CENTER);

	JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
	dnsPanel.add(centerPanel, BorderLayout.CENTER);

	JLabel label = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
		"MainTrustedHostPanel.label.DNSDomain"));
	label.setVerticalAlignment(SwingConstants.CENTER);
	label.setVerticalTextPosition(SwingConstants.CENTER);
	centerPanel.add(label, BorderLayout.WEST);
	labels.add(label);
	JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
	centerPanel.add(fieldPanel, BorderLayout.CENTER);

	dnsDomainTxtField = new JTextField();
	RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
	dnsDomainTxtField.setDocument(doc);
	dnsDomainTxtField.setPreferredSize(new Dimension(
		DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
	dnsDomainTxtField.setMinimumSize(new Dimension(
		DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
	fieldPanel.add(dnsDomainTxtField, BorderLayout.CENTER);

	return panel;
    }

    /**
     * Replace the display panel with a warning when no known type is selected
     * 
     */
    private void displayWarning() {
	// Clears every card and centers a single warning label; GridBagLayout centers a lone component
	// added with default constraints.
	JLabel lbl = new JLabel(MessageResources.getInstance().getString(
		"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.label.NoTypeSelected"));
	displayPanel.removeAll();
	displayPanel.setLayout(new GridBagLayout());
	displayPanel.add(lbl);
    }

    /**
     * 
     * 
     * 
     * @return List Button
     */
    private JButton getListButton() {
	// Created once; the listener reads macField when clicked, so the popup gets the currently
	// typed text.
	if (listButton == null) {
	    listButton = new JButton(UIText.get(1538));
	    listButton.setFont(listButton.getFont().deriveFont(Font.BOLD));
	    listButton.setMargin(new Insets(0, 0, 0, 0));
	    listButton.addActionListener(new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ev) {
		    String macAddress = macField.getText();
		    // The popup lists every MAC address currently known to PolicyHandler, with the typed
		    // text passed as the current value.
		    PopupList popup = new PopupList(
			    HostDialog.this,
			    MessageResources
				    .getInstance()
				    .getString(
					    "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
					    "HostDialog.menu.MACAddressSingleOrPlural"),
			    getExistingMacAddresses(), macAddress);
		    // Screen coordinates are used so the popup opens just below the button.
		    Point pnt = listButton.getLocationOnScreen();
		    popup.setLocation(pnt.x, pnt.y
			    + listButton.getSize().height);
		    popup.setVisible(true);
		    // Only a non-null, non-empty choice overwrites the field; closing the popup without a
		    // choice leaves the typed text.
		    if ((popup.getSelectedItem() != null)
			    && (((String)popup.getSelectedItem()).length() != 0)) {
			macField.setText((String) popup
				.getSelectedItem());
		    }
		}
	    });
	}
	// Visibility is recomputed on every call and again in updateObject, so the button is shown
	// only while at least one MAC address exists.
	listButton.setVisible(!getExistingMacAddresses().isEmpty());
	return listButton;
    }

    /**
     * Get existing MAC address objects.
     * 
     * @return -
     *         ArrayList
     */
    private ArrayList<String> getExistingMacAddresses() {
	// Copies the set into a new list; the list order is whatever order the set iterates in.
	Set<String> macAddressSet = PolicyHandler
		.getMacAddresses();

	return new ArrayList<>(macAddressSet);
    }

    /**
     * Update the hostObject's content according to selected type.
     */
    private void setContent() {
	// Writes the shown editor's text into hostObject through its two-part setContent. Single-value
	// kinds pass an empty second part, ranges pass start and end, and IPv4 subnets pass address
	// and mask.
	int selectedIndex = getHostObjectTypeFromComboSelections();

	if (selectedIndex < 0)
	    return;

	// Cases without a matching editor, such as 7 or an unmatched index, leave hostObject's content
	// unchanged.
	switch (selectedIndex) {
	case 0: // MAC address
	    hostObject.setContent(macField.getText(), "");
	    break;
	case 1: // IP address
	    hostObject.setContent(ipField.getText(), "");
	    break;
	case 2: // IP range
	    String fromIp = ipRangePane.getFromIP();
	    String toIp = ipRangePane.getToIP();
	    hostObject.setContent(fromIp, toIp);
	    break;
	case 3: // subnet
	    String ipAddr = subNetPane.getIPAddress();
	    String mask = subNetPane.getMaskAddress();
	    hostObject.setContent(ipAddr, mask);
	    break;
	case 4: // DNS host
	    hostObject.setContent(dnsHostTxtField.getText(), "");
	    break;
	case 5: // DNS domain
	    hostObject.setContent(dnsDomainTxtField.getText(), "");
	    break;
	case 7: // local subnet
	    // nothing to update
	    break;
	case 8: // IPv6 address
	    hostObject.setContent(ipv6Field.getText(), "");
	    break;
	case 9: // IPv6 range
	    String fromIPv6 = ipv6RangePane.getFromIP();
	    String toIPv6 = ipv6RangePane.getToIP();
	    hostObject.setContent(fromIPv6, toIPv6);
	    break;
	case 10: // IPv6 subnet
	    hostObject.setContent(ipv6SubnetPane.getText(), "");
	    break;
	default:
	    break;
	}
    }

    /**
     * Builds an empty address object of the selected kind, stores it in hostObject and returns it,
     * keeping the direction of the object it replaces. Indices without a case, such as 6 or an
     * unmatched index, return null.
     */
    private Object getNewHostObject() {
	int selectedIndex = getHostObjectTypeFromComboSelections();
	if (selectedIndex < 0)
	    return null;

	String direction = hostObject.getDirection();
	String typeStr = HostObject.getTypeByIndex(selectedIndex);
	switch (selectedIndex) {
	case 0: // MAC address
	    hostObject = new HostObject(new MacAddress(), typeStr, direction);
	    return hostObject;
	case 1: // IP address
	    hostObject = new HostObject(new IpAddress(), typeStr,
		    direction);
	    return hostObject;
	case 2: // IP range
	    hostObject = new HostObject(new IpRange(), typeStr, direction);
	    return hostObject;
	case 3: // subnet
	    hostObject = new HostObject(new SubNet(), typeStr, direction);
	    return hostObject;
	case 4: // DNS host
	    hostObject = new HostObject(new DnsHost(), typeStr, direction);
	    return hostObject;
	case 5: // DNS domain
	    hostObject = new HostObject(new DnsDomain(), typeStr, direction);
	    return hostObject;
	case 7: // local subnet
	    hostObject = new HostObject(new LocalSubnet(), typeStr, direction);
	    return hostObject;
	case 8: // IPv6 address
	    hostObject = new HostObject(new Ipv6Address(), typeStr, direction);
	    return hostObject;
	case 9: // IPv6 range
	    hostObject = new HostObject(new Ipv6Range(), typeStr, direction);
	    return hostObject;
	case 10: // IPv6 subnet
	    hostObject = new HostObject(new Ipv6SubNet(), typeStr, direction);
	    return hostObject;
	default:
	    break;
	}
	return null;
    }

    /**
     * Whether user cancels the dialog
     * 
     * @return boolean to indicate whether user has cancelled the dialog
     */
    public boolean isCancel() {
	return isCancel;
    }

    /**
     * Validate the value of current field
     * 
     * @return true if valid
     */
    private boolean isValidValue() {
	// Checks only the editor of the selected kind. The first failure shows an error dialog and
	// returns false, and kinds with no check, such as local subnet, pass.
	int selectedIndex = getHostObjectTypeFromComboSelections();
	switch (selectedIndex) {
	case 0: // MAC address
	    if (!macField.isValid()) {
		JOptionPane
			.showMessageDialog(
				Manager.getFrame(),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.error.InvalidMACAddress"),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.title.InvalidMACAddress"),
				JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    break;
	case 1: // IP address
	    // Besides the field's own check, the all-zero address is rejected.
	    if (!ipField.isValid() || INVALID_IP_ADDRESS.equals(ipField.getText())) {
		JOptionPane
			.showMessageDialog(
				Manager.getFrame(),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.error.InvalidIPAddress"),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.title.InvalidIPAddress"),
				JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    break;
	case 2: // IP range
	    // The checks run in order: pane validity, then start, then end, so only the first problem
	    // found is reported.
	    if (!ipRangePane.isValidValue()) {
		String message = ipRangePane.getErrorMessage();

		JOptionPane.showMessageDialog(Manager.getFrame(), message,
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"HostDialog.title.InvalidIPRange"),
			JOptionPane.ERROR_MESSAGE);
		ipRangePane.requestFocus();
		return false;
	    }
	    else if (INVALID_IP_ADDRESS.equals(ipRangePane.getFromIP())) {
		JOptionPane
			.showMessageDialog(
				Manager.frame,
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.error.InvalidStartIPAddress"),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.title.InvalidIPAddress"),
				JOptionPane.ERROR_MESSAGE);
		ipRangePane.requestFocus();
		return false;
	    }
	    else if (INVALID_IP_ADDRESS.equals(ipRangePane.getToIP())) {
		JOptionPane
			.showMessageDialog(
				Manager.frame,
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.error.InvalidEndIPAddress"),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.title.InvalidIPAddress"),
				JOptionPane.ERROR_MESSAGE);
		ipRangePane.requestFocus();
		return false;
	    }
	    break;
	case 3: // subnet
	    if (!subNetPane.isValidValue()) {
		String message = subNetPane.getErrorMessage();

		JOptionPane.showMessageDialog(Manager.getFrame(), message,
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"HostDialog.title.InvalidSubnet"),
			JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    break;
	case 4: // DNS host
	    // Only emptiness after trimming is checked, so a name of spaces alone is rejected while no
	    // format check is made here.
	    if (dnsHostTxtField.getText().trim().length() == 0) {
		JOptionPane
			.showMessageDialog(
				Manager.getFrame(),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.error.HostNameEmpty"),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.title.InvalidDNSHostname"),
				JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    break;
	case 5: // DNS domain
	    // Same emptiness rule as the DNS host name.
	    if (dnsDomainTxtField.getText().trim().length() == 0) {
		JOptionPane
			.showMessageDialog(
				Manager.getFrame(),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.error.DomainNameEmpty"),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.title.InvalidDNSDomainName"),
				JOptionPane.ERROR_MESSAGE);
		return false;
	    }
	    break;
	case 7: // local subnet, nothing to validate
	    break;
	case 8: // IPv6 address
	    // The IPv6 editors supply their own error text; the dialog only chooses the title and
	    // moves focus back to the editor.
	    if (!ipv6Field.isValidValue()) {
		JOptionPane
			.showMessageDialog(
				Manager.frame,
				ipv6Field.getErrorMessage(),
				MessageResources
					.getInstance()
					.getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"HostDialog.title.InvalidIPv6Address"),
				JOptionPane.ERROR_MESSAGE);
		ipv6Field.requestFocus();
		return false;
	    }
	    break;
	case 9: // IPv6 range
	    if (!ipv6RangePane.isValidValue()) {
		String message = ipv6RangePane.getErrorMessage();

		JOptionPane.showMessageDialog(Manager.frame, message,
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"HostDialog.title.InvalidIPv6Range"),
			JOptionPane.ERROR_MESSAGE);
		ipv6RangePane.requestFocus();
		return false;
	    }
	    break;
	case 10: // IPv6 subnet
	    if (!ipv6SubnetPane.isValidValue()) {
		String message = ipv6SubnetPane.getErrorMessage();

		JOptionPane.showMessageDialog(Manager.frame, message,
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
				"HostDialog.title.InvalidIPv6Subnet"),
			JOptionPane.ERROR_MESSAGE);
		ipv6SubnetPane.requestFocus();
		return false;
	    }
	    break;
	default:
	    break;
	}
	return true;
    }

    /**
     * Copy the entered values and the selected type into hostObject
     * 
     * 
     * 
     * @return true if setting value of hostObject successfully
     */
    private boolean updateObject() {
	// Content is written before the type name is set; both come from the current combo selections.
	// The method always returns true.
	setContent();
	hostObject.setType(getHostObjectType());

	// After a MAC entry is saved the address list may have changed, so the list button's
	// visibility is refreshed.
	if (getHostObjectTypeFromComboSelections() == 0) {
	    listButton.setVisible(!getExistingMacAddresses().isEmpty());
	}

	return true;
    }

    /**
     * Getter of hostObject. If needs to know whether user has cancelled the
     * dialog, should call isCancel() first.
     * 
     * @return hostObject
     */
    public HostObject getObject() {
	// Returns the live object this dialog edits, including any replacement made by typeChanged;
	// the value is meaningful only when isCancel is false.
	return hostObject;
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#isValidate()
     */
    @Override
    protected boolean isValidate() {
	// The boolean result of isValidValue is handed back to DialogBase through this override.
	return this.isValidValue();
    }

    /**
     * @see com.ralrora.scm.console.ui.util.DialogBase#commit()
     */
    @Override
    protected void commit() {
	// isCancel becomes false only here, so a dialog closed by any other path still reports
	// cancelled.
	updateObject();
	isCancel = false;
    }

    /**
     * Helper method to get the Object type name from the combo selections (for this dialog, there are potentially 2 combos)
     *
     */
    private String getHostObjectType() {
	// Translates the combo pair to a HostObject type name, with IPv6 selections resolved to the
	// IPv6 names.
	int hostObjectTypeIndex = getHostObjectTypeFromComboSelections();
	return HostObject.getTypeByIndex(hostObjectTypeIndex);
    }

    /**
     * The selections are cast to String because both combos are built from String arrays.
     */
    private int getHostObjectTypeFromComboSelections() {
	String typeName = (String)typeCombo.getSelectedItem();
	String ipType = (String)ipVerCombo.getSelectedItem();
	return getHostObjectTypeIndex(typeName,ipType);
    }

    /**
     * Swaps the IPv4 name for its IPv6 counterpart (index 1 to 8, 2 to 9, 3 to 10) when IPv6 is
     * selected, then returns the position of the first case-insensitive match in
     * HostObject.getTypes(). For example, the index 2 name with IPv6 yields 9, while an unknown
     * name yields the array's length.
     */
    private int getHostObjectTypeIndex(String name, String ipType) {
	// Check if this is the V6 type of address
	if (name.equals(HostObject.getTypeByIndex(1))){
	    if (ipType.equalsIgnoreCase(IP_VERSIONS[ID_IP_TYPE_V6])) {
		name = HostObject.getTypeByIndex(8);
	    }
	} else if (name.equals(HostObject.getTypeByIndex(2))) {
	    if (ipType.equalsIgnoreCase(IP_VERSIONS[ID_IP_TYPE_V6])) {
		name = HostObject.getTypeByIndex(9);
	    }
	} else if (name.equals(HostObject.getTypeByIndex(3))) {
	    if (ipType.equalsIgnoreCase(IP_VERSIONS[ID_IP_TYPE_V6])) {
		name = HostObject.getTypeByIndex(10);
	    }
	}
	// Now find the index into the host object types
	int indx = 0;
	for (String candidate : HostObject.getTypes()) {
	    if (name.equalsIgnoreCase(candidate)) {
		break;
	    }
	    indx++;
	}
	return indx;
    }

    /**
     * The reverse of getHostObjectTypeIndex for typeCombo. IPv6 names fold back to their IPv4
     * names, since typeCombo lists only those, and the result is the position in the sorted
     * hostTypes. A name not offered returns hostTypes.length.
     */
    private int getAddressTypeComboIndex(String strHostObjectType) {
	// Map IPv6 types to their IPv4 counterparts shown in the type combo
	if (strHostObjectType.equals(HostObject.getTypeByIndex(8))){
	    strHostObjectType = HostObject.getTypeByIndex(1);
	} else if (strHostObjectType.equals(HostObject.getTypeByIndex(9))){
	    strHostObjectType = HostObject.getTypeByIndex(2);
	} else if (strHostObjectType.equals(HostObject.getTypeByIndex(10))){
	    strHostObjectType = HostObject.getTypeByIndex(3);
	}
	int indx = 0;
	for (String candidate : hostTypes) {
	    if (strHostObjectType.equalsIgnoreCase(candidate)) {
		break;
	    }
	    indx++;
	}
	return indx;
    }

    /**
     * IPv6 types select the IPv6 entry, and every other type, IPv4 or not, selects IPv4.
     */
    private int getIpVerComboIndex(String strHostObjectType) {
	if (strHostObjectType.equals(HostObject.getTypeByIndex(8)) == true
		|| strHostObjectType.equals(HostObject.getTypeByIndex(9)) == true
		|| strHostObjectType.equals(HostObject.getTypeByIndex(10)) == true
	) {
	    return ID_IP_TYPE_V6;
	} else if (strHostObjectType.equals(HostObject.getTypeByIndex(1)) == true
		|| strHostObjectType.equals(HostObject.getTypeByIndex(2)) == true
		|| strHostObjectType.equals(HostObject.getTypeByIndex(3)) == true
	) {
	    return ID_IP_TYPE_V4;
	} else {
	    return ID_IP_TYPE_V4;
	}
    }

}
