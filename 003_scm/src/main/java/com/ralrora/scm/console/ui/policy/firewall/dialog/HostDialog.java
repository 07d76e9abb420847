/*
 * Runs a Swing dialog that edits one firewall host entry. A type combo and an IP-version combo
 * choose the kind of address, and a card panel shows the matching input: MAC, IPv4 address, range
 * or subnet, DNS host or domain, local subnet, or IPv6 address, range or subnet. Both combos
 * resolve to one index into HostObject.getTypes(). That index picks the card shown, the field
 * setValues fills, the check isValidValue runs and the input setContent reads. Choosing a
 * different type swaps hostObject for a fresh HostObject that keeps only the direction. The
 * constructor builds and shows the dialog, and commit writes the inputs into hostObject and clears
 * isCancel, so callers read isCancel() and getObject() once the constructor returns.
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

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Holds both combos, each card's input widget and the HostObject being edited. Because hostObject
 * can be replaced while the user changes type, the object passed to the constructor is not always
 * the one getObject returns.
 */
public class HostDialog extends DialogBase {

    /**
     * Dialog type whose type combo offers the first six entries of HostObject.getTypes(), indices
     * 0 to 5.
     */
    public final static int TYPE_GENERAL = 0;

    /**
     * Dialog type whose type combo offers only indices 1, 2 and 3, the IpAddress, IpRange and
     * SubNet kinds, and whose IP-version combo updateDisplay disables and hides.
     */
    public final static int TYPE_IPS_EXCLUDED_HOST = 1;

    /**
     * Dialog type that offers indices 0 to 5 plus index 7, whose address is a LocalSubnet.
     */
    public final static int TYPE_IPS_WITH_LOCAL_SUBNET = 2;

    /**
     * Compared as an exact string. isValidValue rejects a single IPv4 address, or either end of an
     * IPv4 range, that equals this text, even if the input widget accepts it.
     */
    public final static String INVALID_IP_ADDRESS = "0.0.0.0";

    private static final long serialVersionUID = -6633079570724301195L;

    /**
     * Localized direction labels. Only the no-argument constructor reads this, taking the first
     * entry; getNewHostObject copies the current object's direction instead.
     */
    private static final String[] ALL_DIRECTIONS = new String[] { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.DirectionLocal"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.DirectionRemote"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.DirectionSource"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.DirectionDestination") };

    /**
     * One of the TYPE_ constants. It chooses hostTypes in the constructor and decides in
     * updateDisplay whether ipVerCombo is enabled and shown for IPv4 types.
     */
    private int dialogType;

    /**
     * Chooses IPv4 or IPv6 for the three IP types. Its selected index is ID_IP_TYPE_V4 or
     * ID_IP_TYPE_V6, which also index IP_VERSIONS.
     */
    private JComboBox ipVerCombo;

    /**
     * Position of IPv4 in IP_VERSIONS and in ipVerCombo; ID_IP_TYPE_V6 below is the IPv6 position.
     */
    private static int ID_IP_TYPE_V4 = 0;

    private static int ID_IP_TYPE_V6 = 1;

    /**
     * Lists hostTypes in sorted order, so its selected index is not a HostObject type index.
     * getHostObjectTypeIndex and getAddressTypeComboIndex convert between the two by name.
     */
    private JComboBox<String> typeCombo;

    /**
     * Item texts of ipVerCombo. getHostObjectTypeIndex compares the selected text with the
     * ID_IP_TYPE_V6 entry, ignoring case.
     */
    private static final String[] IP_VERSIONS = { MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.combo.Ipv4Text"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.combo.Ipv6Text") };

    private JPanel mInnerPanel = null;

    private JPanel comboPanel = null;

    /**
     * CardLayout panel with one card per ID_ card name. displayWarning empties it and gives it
     * another layout.
     */
    private JPanel displayPanel;

    /**
     * Kept in a field because CardLayout.show must be called on the same layout instance that
     * displayPanel was built with.
     */
    private CardLayout mDisplayPanelLayout;

    /**
     * Left-column labels and empty spacers gathered from the combo row and every card. init passes
     * them together to UIUtilities.fitJComponent once all cards exist.
     */
    private ArrayList<JLabel> mLabels;

    /**
     * The card builders assign these input widgets during getDisplayPanel. setValues, setContent
     * and isValidValue read them, so they must exist before any of those runs.
     */
    private MacField macField;

    private IPField ipField;

    private IpRangePane ipRangePane;

    private SubnetPane subNetPane;

    private JTextField DNSHost;

    private JTextField DNSDomain;

    private IPv6Field ipv6Field;

    private IPv6RangePane ipv6RangePane;

    private IPv6SubnetPane ipv6SubnetPane;

    /**
     * Opens a popup of MAC addresses known to PolicyHandler. It sits beside the MAC field and is
     * shown only when that set is non-empty.
     */
    private JButton listButton;

    /**
     * Object being edited. typeChanged and getNewHostObject replace it when the combos resolve to
     * a different type. setContent writes the inputs into it on commit.
     */
    private HostObject hostObject;

    /**
     * Starts true and only commit sets it false, so any other way of closing the dialog reads as a
     * cancel.
     */
    private boolean isCancel = true;

    /**
     * Card names for displayPanel. updateDisplay shows the card that matches the resolved type
     * index.
     */
    private final static String ID_DNSDOMAIN = "DNS_DOMAIN";

    private final static String ID_DNSHOST = "DNS_HOST";

    private final static String ID_IPADDR = "IP_ADDR";

    private final static String ID_IPRANGE = "IP_RANGE";

    private final static String ID_MACADDR = "MAC_ADDR";

    private final static String ID_SUBNET = "SUBNET";

    private final static String ID_LOCAL_SUBNET = "LOCALSUBNET";

    private final static String ID_IPV6ADDR = "IPV6_ADDR";

    private final static String ID_IPV6RANGE = "IPV6_RANGE";

    private final static String ID_IPV6SUBNET = "IPV6_SUBNET";

    /**
     * Preferred and minimum size of the single-line inputs. IPv6 inputs use the 280-pixel width
     * below instead of this 120.
     */
    private final static int DEFAULT_TEXTFIELD_WIDTH = 120;

    private final static int DEFAULT_IPV6_TEXTFIELD_WIDTH = 280;

    private final static int DEFAULT_TEXTFIELD_HEIGHT = 22;

    /**
     * Type names offered by typeCombo. The constructor picks them from HostObject.getTypes() by
     * dialog type and then sorts them.
     */
    private String[] hostTypes;

    /**
     * Opens a general dialog over a new object of type 0 holding a MacAddress, with the first
     * direction label.
     */
    public HostDialog() {
        // initialize default values
        this(new HostObject(new MacAddress(), HostObject.getTypeByIndex(0), ALL_DIRECTIONS[0]), TYPE_GENERAL);
    }

    /**
     * Uses the add title.
     */
    public HostDialog(HostObject obj, int hostDialogType) {
        this(obj, hostDialogType, true);
    }

    /**
     * Fills hostObject, dialogType and hostTypes before init, because init builds the panels from
     * them and ends by showing the dialog.
     */
    public HostDialog(HostObject obj, int hostDialogType, boolean openingForAdd) {
        super(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.AddHost"), true);
        if (openingForAdd == false) {
            setTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.Host"));
        }

        this.hostObject = obj;
        this.dialogType = hostDialogType;
        // No dialog type lists indices 8 to 10. Those are reached by pairing indices 1 to 3 with
        // the IPv6 entry of ipVerCombo, and index 6 is offered by none of the three lists.
        switch (hostDialogType) {
            case TYPE_IPS_EXCLUDED_HOST:
                hostTypes = new String[3];
                hostTypes[0] = HostObject.getTypeByIndex(1);
                hostTypes[1] = HostObject.getTypeByIndex(2);
                hostTypes[2] = HostObject.getTypeByIndex(3);
                break;
            case TYPE_IPS_WITH_LOCAL_SUBNET:
                // local subnet option is included in the dialog
                hostTypes = new String[7];
                hostTypes[0] = HostObject.getTypeByIndex(0);
                hostTypes[1] = HostObject.getTypeByIndex(1);
                hostTypes[2] = HostObject.getTypeByIndex(2);
                hostTypes[3] = HostObject.getTypeByIndex(3);
                hostTypes[4] = HostObject.getTypeByIndex(4);
                hostTypes[5] = HostObject.getTypeByIndex(5);
                hostTypes[6] = HostObject.getTypeByIndex(7);
                break;
            case TYPE_GENERAL:
            default:
                // only the first six types, without local subnet
                hostTypes = new String[6];
                // Copies indices 0 through 5. HostObject.getTypes() must hold at least six
                // entries, or arraycopy throws ArrayIndexOutOfBoundsException.
                System.arraycopy(HostObject.getTypes(), 0, hostTypes, 0, 6);
                break;
        }
        // Sorting puts the combo in String order, unrelated to type indices. Every lookup into
        // typeCombo therefore has to match by name, not by position.
        Arrays.sort(hostTypes);
        init();
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    protected String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_host_groups_add_host_group";
    }

    /**
     * Builds the layout, wires the combos, loads hostObject into the inputs, then sizes, centres
     * and shows the dialog.
     */
    private void init() {

        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        this.mLabels = new ArrayList<JLabel>();

        this.getContentPane().setLayout(new BorderLayout());
        // Both combos are created before getComboPanel and getDisplayPanel run. Their lazy getters
        // then return these instances, and updateDisplay can already read their selections.
        ipVerCombo = new JComboBox<String>(IP_VERSIONS);
        typeCombo = new JComboBox<String>(hostTypes);

        String description = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.description.Host");
        mInnerPanel = new JPanel(new BorderLayout(10, 10));
        mInnerPanel.setBorder(BorderFactory.createEmptyBorder(10, 30, 10, 30));
        mInnerPanel.add(new JLabel(description), "North");
        // getComboPanel must run before getDisplayPanel, because getDisplayPanel calls
        // updateDisplay, which reads both combo selections to choose a card.
        mInnerPanel.add(getComboPanel(), "Center");
        mInnerPanel.add(getDisplayPanel(), "South");

        this.getContentPane().add(mInnerPanel, BorderLayout.CENTER);
        this.getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

        // Attached only after the panels are built, so selections made during building don't run
        // typeChanged. From here on, a selection in either combo re-resolves the type and can
        // replace hostObject.
        typeCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                typeChanged();
            }
        });

        ipVerCombo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                typeChanged();
            }
        });

        // Must follow all the panel builders, because only labels already added to mLabels are
        // fitted together.
        UIUtilities.fitJComponent(mLabels.toArray(new JComponent[0]));

        // Runs with the listeners active, so setting the combo selections inside setValues can
        // itself trigger typeChanged.
        this.setValues();

        this.pack();
        UiUtilities.centerComponent(this);
        // When the dialog is modal, setVisible(true) returns only after it closes, and the
        // constructor returns with it.
        this.setVisible(true);
    }

    /**
     * compare two hostObjectTypes from the current and the new combo box selections; if change in type, 
     * then create a new hostObject and update the display
     *
     */
    public void typeChanged() {
        // Example: the type-1 name is selected with IPv6, so index is 8. If hostObject is still
        // type 1, it is replaced by a new object holding an Ipv6Address, and the IPv6 address card
        // is shown.
        int index = getHostObjectTypeFromComboSelections();
        if (index != this.hostObject.getTypeAsint()) {
            // getNewHostObject has already stored the new object in hostObject; the cast assigns
            // that same object again.
            this.hostObject = (HostObject) this.getNewHostObject();
            // Shows the card for the new type and loads the newly built address into it through
            // setValues.
            updateDisplay();
        }
    }

    /**
     * Replaces the edited object, then re-selects the combos and reloads the card through
     * updateDisplay.
     */
    public void setObject(HostObject obj) {
        this.hostObject = obj;
        updateDisplay();
    }

    /**
     * Pushes hostObject into the combos and the matching field. The address is read after
     * typeChanged, which replaces hostObject when its type differs from the combos, so the cast of
     * the address below fits the selected type.
     */
    private void setValues() {
        try {
            // getAddressTypeComboIndex returns hostTypes.length for a type not offered, for
            // example type 0 in an excluded-host dialog. setSelectedIndex then throws
            // IllegalArgumentException before changing anything, and typeChanged below replaces
            // the object to fit the old selection.
            typeCombo.setSelectedIndex(getAddressTypeComboIndex(this.hostObject.getType()));
        } catch (IllegalArgumentException exp) {
            exp.printStackTrace();
        }
        // IPv6 types select the IPv6 entry and every other type the IPv4 entry.
        ipVerCombo.setSelectedIndex(getIpVerComboIndex(this.hostObject.getType()));
        String tmp = null;
        // Computed before typeChanged. Once typeChanged returns, hostObject's type equals this
        // index, which is what makes each cast below match the address class.
        int type = getHostObjectTypeFromComboSelections();
        typeChanged();
        Object address = this.hostObject.getAddress();

        // Case numbers are HostObject type indices. Type 7 has no input to fill and, like any
        // unknown index, falls to default.
        switch (type) {
            case 0:
                tmp = ((MacAddress) address).getContent();
                macField.setText(tmp);
                break;
            case 1:
                tmp = ((IpAddress) address).getContent();
                this.ipField.setText(tmp);
                break;
            case 2:
                String sip = ((IpRange) address).getStart();
                String eip = ((IpRange) address).getEnd();
                this.ipRangePane.setFromIP(sip);
                this.ipRangePane.setToIP(eip);
                break;
            case 3:
                String ipAddr = ((SubNet) address).getNetAddr();
                String mask = ((SubNet) address).getNetMask();
                this.subNetPane.setIPAddress(ipAddr);
                this.subNetPane.setMaskAddress(mask);
                break;
            case 4:
                tmp = ((DnsHost) address).getContent();
                this.DNSHost.setText(tmp);
                break;
            case 5:
                tmp = ((DnsDomain) address).getContent();
                this.DNSDomain.setText(tmp);
                break;
            case 8:
                String ipv6Address = ((Ipv6Address) address).getContent();
                this.ipv6Field.setText(ipv6Address);
                break;
            case 9:
                String ipv6sip = ((Ipv6Range) address).getStart();
                String ipv6eip = ((Ipv6Range) address).getEnd();
                System.out.println("Start:" + ipv6sip + "  End:" + ipv6eip);
                this.ipv6RangePane.setFromIP(ipv6sip);
                this.ipv6RangePane.setToIP(ipv6eip);
                break;
            case 10:
                // The IPv6 subnet is one text value, unlike the IPv4 subnet, which the pane holds
                // as separate address and mask strings.
                String ipv6Subnet = ((Ipv6SubNet) address).getContent();
                this.ipv6SubnetPane.setText(ipv6Subnet);
                break;
            default:
                break;
        }

    }

    /**
     * Places the type label, typeCombo and ipVerCombo in one row and preselects both combos from
     * hostObject. The listeners are not attached yet, so nothing else reacts to these selections.
     */
    private JPanel getComboPanel() {
        if (comboPanel == null) {
            comboPanel = new JPanel();
        }
        JLabel typeLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.label.Type"));
        comboPanel.setLayout(new BorderLayout(20, 10));
        comboPanel.add(typeLabel, BorderLayout.WEST);
        // Added to mLabels so that fitJComponent gives the type label the same left column as the
        // card labels.
        mLabels.add(typeLabel);
        comboPanel.add(getTypeCombo(), BorderLayout.CENTER);
        comboPanel.add(getIpVerCombo(), BorderLayout.EAST);

        try {
            // Without an object, the first listed type and IPv4 are selected.
            if (this.hostObject == null) {
                typeCombo.setSelectedIndex(0);
                ipVerCombo.setSelectedIndex(ID_IP_TYPE_V4);
            } else {
                typeCombo.setSelectedIndex(getAddressTypeComboIndex(this.hostObject.getType()));
                ipVerCombo.setSelectedIndex(getIpVerComboIndex(this.hostObject.getType()));
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        return comboPanel;
    }

    /**
     * Adds the cards only on the first call, then syncs the visible card to the combos on every
     * call.
     */
    private JPanel getDisplayPanel() {
        if (displayPanel == null) {
            displayPanel = new JPanel();
            mDisplayPanelLayout = new CardLayout();
            displayPanel.setLayout(mDisplayPanelLayout);
            displayPanel.add(getMacField(), ID_MACADDR);
            displayPanel.add(getIPField(), ID_IPADDR);
            displayPanel.add(getIPRangePane(), ID_IPRANGE);
            displayPanel.add(getSubNetPane(), ID_SUBNET);
            displayPanel.add(getDNSHost(), ID_DNSHOST);
            displayPanel.add(getDNSDomain(), ID_DNSDOMAIN);
            // The local-subnet card holds only a description. setContent, setValues and
            // isValidValue have no step for type 7.
            displayPanel.add(getLocalSubnetPane(), ID_LOCAL_SUBNET);
            // add for ipv6 address support
            displayPanel.add(getIPv6Field(), ID_IPV6ADDR);
            displayPanel.add(getIPv6RangePane(), ID_IPV6RANGE);
            displayPanel.add(getIPv6SubNetPane(), ID_IPV6SUBNET);
        }
        // Also runs during the first call from init. It goes through setValues, so hostObject may
        // already be replaced before the dialog is shown.
        updateDisplay();
        return displayPanel;
    }

    /**
     * Card for type 7: a DescriptionTextArea pinned to the top of a BorderLayout panel, with no
     * input widget.
     */
    private JPanel getLocalSubnetPane() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel subnetPanel = new JPanel(new BorderLayout());
        panel.add(subnetPanel, BorderLayout.NORTH);

        DescriptionTextArea textarea = new DescriptionTextArea(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.LocalSubnet.Description"), 30);
        subnetPanel.add(textarea);
        return panel;
    }

    /**
     * Shows the card for the resolved type, sets whether ipVerCombo is visible, then reloads the
     * inputs through setValues.
     */
    private void updateDisplay() {
        int type = getHostObjectTypeFromComboSelections();

        // Only the excluded-host dialog disables the version choice. Types 0, 4, 5 and 7 hide the
        // combo in every dialog, because they have no IP version.
        final boolean makeIpVerComboVisible = this.dialogType != TYPE_IPS_EXCLUDED_HOST;
        ipVerCombo.setEnabled(makeIpVerComboVisible);

        switch (type) {
            case 0:
                mDisplayPanelLayout.show(displayPanel, ID_MACADDR);
                ipVerCombo.setVisible(false);
                break;
            case 1:
                mDisplayPanelLayout.show(displayPanel, ID_IPADDR);
                ipVerCombo.setVisible(makeIpVerComboVisible);
                break;
            case 2:
                mDisplayPanelLayout.show(displayPanel, ID_IPRANGE);
                ipVerCombo.setVisible(makeIpVerComboVisible);
                break;
            case 3:
                mDisplayPanelLayout.show(displayPanel, ID_SUBNET);
                ipVerCombo.setVisible(makeIpVerComboVisible);
                break;
            case 4:
                mDisplayPanelLayout.show(displayPanel, ID_DNSHOST);
                ipVerCombo.setVisible(false);
                break;
            case 5:
                mDisplayPanelLayout.show(displayPanel, ID_DNSDOMAIN);
                ipVerCombo.setVisible(false);
                break;
            case 7:
                mDisplayPanelLayout.show(displayPanel, ID_LOCAL_SUBNET);
                ipVerCombo.setVisible(false);
                break;
            case 8:
                // Assumes an excluded-host dialog never resolves to an IPv6 type. With assertions
                // enabled, a violation throws AssertionError.
                assert this.dialogType != TYPE_IPS_EXCLUDED_HOST;
                mDisplayPanelLayout.show(displayPanel, ID_IPV6ADDR);
                ipVerCombo.setVisible(true);
                break;
            case 9:
                assert this.dialogType != TYPE_IPS_EXCLUDED_HOST;
                mDisplayPanelLayout.show(displayPanel, ID_IPV6RANGE);
                ipVerCombo.setVisible(true);
                break;
            case 10:
                assert this.dialogType != TYPE_IPS_EXCLUDED_HOST;
                mDisplayPanelLayout.show(displayPanel, ID_IPV6SUBNET);
                ipVerCombo.setVisible(true);
                break;
            // Any index without a card, such as the array length returned for a name not found,
            // replaces the cards with a warning label.
            default:
                displayWarning();
                break;
        }
        // Runs last so the inputs match the card just shown. setValues can call back into
        // updateDisplay through typeChanged when the types differ.
        this.setValues();

    }

    /**
     * Lazy getter. init creates typeCombo first, so this returns that instance.
     */
    private JComboBox<String> getTypeCombo() {
        if (typeCombo == null) {
            typeCombo = new JComboBox<String>(hostTypes);
        }
        return typeCombo;
    }

    private JComboBox getIpVerCombo() {
        if (ipVerCombo == null) {
            ipVerCombo = new JComboBox<String>(IP_VERSIONS);
        }
        return ipVerCombo;
    }

    /**
     * Builds the MAC card: a sample-text row above a row holding the label, a MacField and the
     * list button.
     */
    private JPanel getMacField() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel macPanel = new JPanel(new BorderLayout());
        panel.add(macPanel, BorderLayout.NORTH);
        JPanel northPanel = new JPanel(new BorderLayout(20, 10));
        macPanel.add(northPanel, BorderLayout.NORTH);
        JLabel spacer = new JLabel("");
        northPanel.add(spacer, BorderLayout.WEST);
        // The empty spacer fills the west slot of the sample row and joins mLabels, so it is
        // fitted with the field labels and the sample text starts in the field column.
        mLabels.add(spacer);
        JLabel sampleLabel = new JLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.Sample.MACAddress"));
        northPanel.add(sampleLabel, BorderLayout.CENTER);
        JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
        macPanel.add(centerPanel, BorderLayout.CENTER);

        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.MACAddress"));
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        centerPanel.add(label, BorderLayout.WEST);
        mLabels.add(label);

        JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
        centerPanel.add(fieldPanel, BorderLayout.CENTER);

        // Assigned on each call. getDisplayPanel calls this builder once, so macField refers to
        // the widget on the card.
        macField = new MacField();
        macField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        macField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        fieldPanel.add(macField, BorderLayout.CENTER);
        // getListButton also sets the button's visibility from the current set of known MAC
        // addresses.
        fieldPanel.add(getListButton(), BorderLayout.EAST);

        return panel;
    }

    /**
     * Builds the IPv4 address card with the same layout as the MAC card, but without the list
     * button.
     */
    private JPanel getIPField() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel ipPanel = new JPanel(new BorderLayout());
        panel.add(ipPanel, BorderLayout.NORTH);
        JPanel northPanel = new JPanel(new BorderLayout(20, 10));
        ipPanel.add(northPanel, BorderLayout.NORTH);
        JLabel spacer = new JLabel("");
        northPanel.add(spacer, BorderLayout.WEST);
        mLabels.add(spacer);
        JLabel sampleLabel = new JLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.Sample.IPAddress"));
        northPanel.add(sampleLabel, BorderLayout.CENTER);
        JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
        ipPanel.add(centerPanel, BorderLayout.CENTER);

        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.IPAddress"));
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        centerPanel.add(label, BorderLayout.WEST);
        mLabels.add(label);

        JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
        centerPanel.add(fieldPanel, BorderLayout.CENTER);

        ipField = new IPField();
        ipField.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        ipField.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        fieldPanel.add(ipField, BorderLayout.CENTER);

        return panel;
    }

    // add for ipv6 address support
    private JPanel getIPv6Field() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel ipPanel = new JPanel(new BorderLayout());
        panel.add(ipPanel, BorderLayout.NORTH);
        JPanel northPanel = new JPanel(new BorderLayout(20, 10));
        ipPanel.add(northPanel, BorderLayout.NORTH);
        JLabel spacer = new JLabel("");
        northPanel.add(spacer, BorderLayout.WEST);
        mLabels.add(spacer);
        JLabel sampleLabel = new JLabel(MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.Sample.IPv6Address"));
        northPanel.add(sampleLabel, BorderLayout.CENTER);
        JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
        ipPanel.add(centerPanel, BorderLayout.CENTER);

        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.IPv6Address"));
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        centerPanel.add(label, BorderLayout.WEST);
        mLabels.add(label);

        JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
        centerPanel.add(fieldPanel, BorderLayout.CENTER);

        ipv6Field = new IPv6Field(false);
        // Uses the 280-pixel width instead of 120; the height is shared with the other inputs.
        ipv6Field.setPreferredSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        ipv6Field.setMinimumSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        fieldPanel.add(ipv6Field, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Wraps an IpRangePane with its border removed and adds its start and end labels to mLabels.
     */
    private JPanel getIPRangePane() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel ipPanel = new JPanel(new BorderLayout());
        panel.add(ipPanel, BorderLayout.NORTH);
        ipRangePane = new IpRangePane();
        ipRangePane.setBorder(null);
        ipPanel.add(ipRangePane, BorderLayout.CENTER);

        mLabels.add(ipRangePane.getStartLabel());
        mLabels.add(ipRangePane.getEndLabel());
        // Pins each label's preferred size to that of a fresh JLabel with the same text, so
        // fitting starts from the plain text width.
        ipRangePane.getStartLabel().setPreferredSize(new JLabel(ipRangePane.getStartLabel().getText()).getPreferredSize());
        ipRangePane.getEndLabel().setPreferredSize(new JLabel(ipRangePane.getEndLabel().getText()).getPreferredSize());

        return panel;
    }

    // add for ipv6 address support
    private JPanel getIPv6RangePane() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel ipPanel = new JPanel(new BorderLayout());
        panel.add(ipPanel, BorderLayout.NORTH);
        ipv6RangePane = new IPv6RangePane();
        ipv6RangePane.setBorder(null);
        ipPanel.add(ipv6RangePane, BorderLayout.CENTER);

        mLabels.add(ipv6RangePane.getStartLabel());
        mLabels.add(ipv6RangePane.getEndLabel());
        ipv6RangePane.getStartLabel().setPreferredSize(new JLabel(ipv6RangePane.getStartLabel().getText()).getPreferredSize());
        ipv6RangePane.getEndLabel().setPreferredSize(new JLabel(ipv6RangePane.getEndLabel().getText()).getPreferredSize());

        return panel;
    }

    /**
     * Wraps a SubnetPane and adds both its address and mask labels to mLabels.
     */
    private JPanel getSubNetPane() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel subnetPanel = new JPanel(new BorderLayout());
        panel.add(subnetPanel, BorderLayout.NORTH);
        subNetPane = new SubnetPane();
        subNetPane.setBorder(null);
        subnetPanel.add(subNetPane, BorderLayout.CENTER);

        mLabels.add(subNetPane.getIpLabel());
        mLabels.add(subNetPane.getMaskLabel());
        subNetPane.getIpLabel().setPreferredSize(new JLabel(subNetPane.getIpLabel().getText()).getPreferredSize());
        subNetPane.getMaskLabel().setPreferredSize(new JLabel(subNetPane.getMaskLabel().getText()).getPreferredSize());

        return panel;
    }

    // add for ipv6 address support
    private JPanel getIPv6SubNetPane() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel ipv6SubnetPanel = new JPanel(new BorderLayout());
        panel.add(ipv6SubnetPanel, BorderLayout.NORTH);
        ipv6SubnetPane = new IPv6SubnetPane();
        ipv6SubnetPane.setBorder(null);
        ipv6SubnetPanel.add(ipv6SubnetPane, BorderLayout.CENTER);

        mLabels.add(ipv6SubnetPane.getIpLabel());
        ipv6SubnetPane.getIpLabel().setPreferredSize(new JLabel(ipv6SubnetPane.getIpLabel().getText()).getPreferredSize());
        return panel;
    }

    /**
     * DNS host card with the same layout as the IPv4 card. Its plain JTextField is backed by a
     * RestrictedPlainDocument.
     */
    private JPanel getDNSHost() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel dnsPanel = new JPanel(new BorderLayout());
        panel.add(dnsPanel, BorderLayout.NORTH);
        JPanel northPanel = new JPanel(new BorderLayout(20, 10));
        dnsPanel.add(northPanel, BorderLayout.NORTH);
        JLabel spacer = new JLabel("");
        northPanel.add(spacer, BorderLayout.WEST);
        mLabels.add(spacer);
        JLabel sampleLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.Sample.DNSHost"));
        northPanel.add(sampleLabel, BorderLayout.CENTER);
        JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
        dnsPanel.add(centerPanel, BorderLayout.CENTER);

        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.DNSHost"));
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        centerPanel.add(label, BorderLayout.WEST);
        mLabels.add(label);

        JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
        centerPanel.add(fieldPanel, BorderLayout.CENTER);

        DNSHost = new JTextField();
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
        DNSHost.setDocument(doc);
        DNSHost.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        DNSHost.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        fieldPanel.add(DNSHost, BorderLayout.CENTER);

        return panel;
    }

    /**
     * DNS domain card, built like the DNS host card.
     */
    private JPanel getDNSDomain() {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel dnsPanel = new JPanel(new BorderLayout());
        panel.add(dnsPanel, BorderLayout.NORTH);
        JPanel northPanel = new JPanel(new BorderLayout(20, 10));
        dnsPanel.add(northPanel, BorderLayout.NORTH);
        JLabel spacer = new JLabel("");
        northPanel.add(spacer, BorderLayout.WEST);
        mLabels.add(spacer);
        JLabel sampleLabel = new JLabel(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.Sample.DNSDomain"));
        northPanel.add(sampleLabel, BorderLayout.CENTER);
        JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
        dnsPanel.add(centerPanel, BorderLayout.CENTER);

        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "MainTrustedHostPanel.label.DNSDomain"));
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setVerticalTextPosition(SwingConstants.CENTER);
        centerPanel.add(label, BorderLayout.WEST);
        mLabels.add(label);

        JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
        centerPanel.add(fieldPanel, BorderLayout.CENTER);

        DNSDomain = new JTextField();
        RestrictedPlainDocument doc = new RestrictedPlainDocument(1024);
        DNSDomain.setDocument(doc);

        DNSDomain.setPreferredSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
        DNSDomain.setMinimumSize(new Dimension(DEFAULT_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));

        fieldPanel.add(DNSDomain, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Removes every card and switches displayPanel to GridBagLayout to show one no-type-selected
     * label.
     */
    private void displayWarning() {
        JLabel lbl = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.label.NoTypeSelected"));
        displayPanel.removeAll();
        displayPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 10, 2, 10);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        displayPanel.add(lbl);
    }

    /**
     * Creates the button and its listener only once, but the visibility update at the end runs on
     * every call.
     */
    private JButton getListButton() {
        if (listButton == null) {
            listButton = new JButton(UIText.get(1538));
            listButton.setFont(listButton.getFont().deriveFont(Font.BOLD));
            listButton.setMargin(new Insets(0, 0, 0, 0));
            listButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // The popup receives the text already typed in the field, along with the list
                    // of known addresses.
                    String macAddress = macField.getText();
                    PopupList popup = new PopupList(HostDialog.this, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.menu.MACAddressSingleOrPlural"),
                            getExistingMacAddresses(), macAddress);

                    // Places the popup directly below the button, in screen coordinates.
                    Point p = listButton.getLocationOnScreen();
                    popup.setLocation(p.x, p.y + listButton.getSize().height);
                    popup.setVisible(true);
                    // The selection is read once setVisible returns. A null or empty selection
                    // leaves the typed MAC address as it was.
                    if (popup.getSelectedItem() != null && ((String) popup.getSelectedItem()).length() != 0) {
                        macField.setText((String) popup.getSelectedItem());
                    }
                }
            });
        }
        // Hidden when PolicyHandler reports no MAC addresses.
        listButton.setVisible(!getExistingMacAddresses().isEmpty());
        return listButton;
    }

    /**
     * Builds a new list from PolicyHandler's set on each call, in the set's iteration order.
     */
    private ArrayList<String> getExistingMacAddresses() {
        Set<String> macAddressSet = PolicyHandler.getMacAddresses();
        return new ArrayList<String>(macAddressSet);
    }

    /**
     * Copies the visible inputs into hostObject. Single-value types pass an empty second argument,
     * ranges pass start and end, and the IPv4 subnet passes address and mask.
     */
    private void setContent() {
        int selectedIndex = getHostObjectTypeFromComboSelections();
        if (selectedIndex < 0) {
            return;
        }

        // Type 7 and any index without a case set no content.
        switch (selectedIndex) {
            case 0:
                hostObject.setContent(macField.getText(), "");
                break;
            case 1:
                hostObject.setContent(ipField.getText(), "");
                break;
            case 2:
                String fromIP = ipRangePane.getFromIP();
                String toIP = ipRangePane.getToIP();
                hostObject.setContent(fromIP, toIP);
                break;
            case 3:
                String ipAddr = subNetPane.getIPAddress();
                String mask = subNetPane.getMaskAddress();
                hostObject.setContent(ipAddr, mask);
                break;
            case 4:
                hostObject.setContent(DNSHost.getText(), "");
                break;
            case 5:
                hostObject.setContent(DNSDomain.getText(), "");
                break;
            case 8:
                hostObject.setContent(ipv6Field.getText(), "");
                break;
            case 9:
                String fromIPv6 = ipv6RangePane.getFromIP();
                String toIPv6 = ipv6RangePane.getToIP();
                hostObject.setContent(fromIPv6, toIPv6);
                break;
            case 10:
                hostObject.setContent(ipv6SubnetPane.getText(), "");
                break;
        }
    }

    /**
     * Builds a HostObject with an empty address of the class for the resolved type, stores it in
     * hostObject and returns it.
     */
    private Object getNewHostObject() {

        int selectedIndex = getHostObjectTypeFromComboSelections();
        if (selectedIndex < 0) {
            return null;
        }

        // The direction is the only value carried over from the old object; the old address and
        // content are dropped.
        String direction = this.hostObject.getDirection();
        String typeStr = HostObject.getTypeByIndex(selectedIndex);

        switch (selectedIndex) {
            case 0:
                this.hostObject = new HostObject(new MacAddress(), typeStr, direction);
                return this.hostObject;
            case 1:
                this.hostObject = new HostObject(new IpAddress(), typeStr, direction);
                return this.hostObject;
            case 2:
                this.hostObject = new HostObject(new IpRange(), typeStr, direction);
                return this.hostObject;
            case 3:
                this.hostObject = new HostObject(new SubNet(), typeStr, direction);
                return this.hostObject;
            case 4:
                this.hostObject = new HostObject(new DnsHost(), typeStr, direction);
                return this.hostObject;
            case 5:
                this.hostObject = new HostObject(new DnsDomain(), typeStr, direction);
                return this.hostObject;
            case 7:
                this.hostObject = new HostObject(new LocalSubnet(), typeStr, direction);
                return this.hostObject;
            case 8:
                this.hostObject = new HostObject(new Ipv6Address(), typeStr, direction);
                return this.hostObject;
            case 9:
                this.hostObject = new HostObject(new Ipv6Range(), typeStr, direction);
                return this.hostObject;
            case 10:
                this.hostObject = new HostObject(new Ipv6SubNet(), typeStr, direction);
                return this.hostObject;
            // Indices without a case, such as 6, return null without assigning hostObject.
            default:
                return null;

        }
    }

    /**
     * True until commit runs.
     */
    public boolean isCancel() {
        return this.isCancel;
    }

    /**
     * Checks only the input for the resolved type. On the first failure it shows an error dialog
     * and returns false; types with no check, including 7, pass.
     */
    private boolean isValidValue() {
        int selectedIndex = getHostObjectTypeFromComboSelections();
        switch (selectedIndex) {
            case 0:
                if (!macField.isValid()) {
                    JOptionPane
                            .showMessageDialog(
                                    Manager.getFrame(),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                                            "HostDialog.error.InvalidMACAddress"),
                                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidMACAddress"),
                                    JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            case 1:
                // An address equal to INVALID_IP_ADDRESS fails even if the field reports itself
                // valid.
                if (!ipField.isValid() || INVALID_IP_ADDRESS.equals(ipField.getText())) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.error.InvalidIPAddress"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPAddress"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            case 2:
                if (!ipRangePane.isValidValue()) {
                    String message = ipRangePane.getErrorMessage();
                    JOptionPane.showMessageDialog(Manager.getFrame(), message,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPRange"), JOptionPane.ERROR_MESSAGE);
                    ipRangePane.requestFocus();
                    return false;
                } else if (INVALID_IP_ADDRESS.equals(ipRangePane.getFromIP())) {
                    JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.error.InvalidStartIPAddress"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPAddress"), JOptionPane.ERROR_MESSAGE);
                    ipRangePane.requestFocus();
                    return false;
                } else if (INVALID_IP_ADDRESS.equals(ipRangePane.getToIP())) {
                    JOptionPane.showMessageDialog(Manager.frame, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.error.InvalidEndIPAddress"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPAddress"), JOptionPane.ERROR_MESSAGE);
                    ipRangePane.requestFocus();
                    return false;
                }
                return true;
            case 3:
                if (!subNetPane.isValidValue()) {
                    String message = subNetPane.getErrorMessage();
                    JOptionPane.showMessageDialog(Manager.getFrame(), message,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidSubnet"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            case 4:
                // Whitespace-only text counts as empty. No other format check is made on the name
                // here.
                if (DNSHost.getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.error.HostNameEmpty"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidDNSHostname"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            case 5:
                if (DNSDomain.getText().trim().length() == 0) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.error.DomainNameEmpty"),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidDNSDomainName"), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                return true;
            case 8:
                // The IPv6 inputs supply their own error text. This dialog adds only the title and
                // moves focus back to the input.
                if (!ipv6Field.isValidValue()) {
                    JOptionPane.showMessageDialog(Manager.frame, ipv6Field.getErrorMessage(),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPv6Address"), JOptionPane.ERROR_MESSAGE);
                    ipv6Field.requestFocus();
                    return false;
                }
                return true;
            case 9:
                if (!ipv6RangePane.isValidValue()) {
                    String message = ipv6RangePane.getErrorMessage();
                    JOptionPane.showMessageDialog(Manager.frame, message,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPv6Range"), JOptionPane.ERROR_MESSAGE);
                    ipv6RangePane.requestFocus();
                    return false;
                }
                return true;
            case 10:
                if (!ipv6SubnetPane.isValidValue()) {
                    String message = ipv6SubnetPane.getErrorMessage();
                    JOptionPane.showMessageDialog(Manager.frame, message,
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "HostDialog.title.InvalidIPv6Subnet"), JOptionPane.ERROR_MESSAGE);
                    ipv6SubnetPane.requestFocus();
                    return false;
                }
                return true;
            default:
                return true;

        }
    }

    /**
     * Writes the content first, then the type. Both come from the same combo resolution, so they
     * describe the same kind; the method always returns true.
     */
    private boolean updateObject() {
        this.setContent();
        this.hostObject.setType(getHostObjectType());

        // Refreshes the MAC list button, since the set of known MAC addresses may have changed
        // since the card was built.
        if (getHostObjectTypeFromComboSelections() == 0) {
            listButton.setVisible(!getExistingMacAddresses().isEmpty());
        }

        return true;
    }

    /**
     * Returns the current object. This differs from the constructor's argument whenever the user
     * changed the type.
     */
    public HostObject getObject() {
        return this.hostObject;
    }

    /**
     * DialogBase's validation hook; delegates to isValidValue.
     */
    @Override
    protected boolean isValidate() {
        return this.isValidValue();
    }

    /**
     * Writes the inputs into hostObject and marks the dialog as not cancelled. It runs no
     * validation of its own.
     */
    @Override
    protected void commit() {
        this.updateObject();
        this.isCancel = false;
    }

    /**
     * Name of the type at the index resolved from the combos, used by updateObject to set
     * hostObject's type.
     */
    private String getHostObjectType() {
        int hostObjectTypeIndex = getHostObjectTypeFromComboSelections();
        return HostObject.getTypeByIndex(hostObjectTypeIndex);
    }

    /**
     * Single source of the type index. It reads typeCombo's name and ipVerCombo's version live,
     * every call.
     */
    private int getHostObjectTypeFromComboSelections() {
        String str = (String) typeCombo.getSelectedItem();
        String ipType = (String) ipVerCombo.getSelectedItem();
        return getHostObjectTypeIndex(str, ipType);
    }

    /**
     * Obtains the Host Object type index from all host types, converting IPvX types if given and used
     *
     * @param typeName host object type name
     * @param ipType   selected IP version type
     * @return for IPvX type will return suitable IPv6 addresses types, otherwise will do a lookup and return default index for the type as per ordering of all host types
     */
    private int getHostObjectTypeIndex(String typeName, String ipType) {
        // Only the names at indices 1 to 3 have IPv6 counterparts. Any other name ignores the
        // version, so a type-0 selection with IPv6 picked still resolves to 0.
        if (typeName.equals(HostObject.getTypeByIndex(1))) { // in case of ip addr change to IPv6 if so chosen
            if (ipType.equalsIgnoreCase(IP_VERSIONS[ID_IP_TYPE_V6])) {
                typeName = HostObject.getTypeByIndex(8);
            }
        } else if (typeName.equals(HostObject.getTypeByIndex(2))) { // in case of ip range change to IPv6 if so chosen
            if (ipType.equalsIgnoreCase(IP_VERSIONS[ID_IP_TYPE_V6])) {
                typeName = HostObject.getTypeByIndex(9);
            }
        } else if (typeName.equals(HostObject.getTypeByIndex(3))) { // in case of ip subnet change to IPv6 if so chosen
            if (ipType.equalsIgnoreCase(IP_VERSIONS[ID_IP_TYPE_V6])) {
                typeName = HostObject.getTypeByIndex(10);
            }
        }
        // Case-insensitive linear search that returns the position, or the array length if the
        // name is absent, never -1. Example: the type-2 name with IPv6 becomes the type-9 name and
        // returns 9.
        int index = 0;
        for (String candidate : HostObject.getTypes()) {
            if (typeName.equalsIgnoreCase(candidate)) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Maps an IPv6 type to its IPv4 entry, because typeCombo lists only the IPv4 names, then finds
     * that name's position in the sorted hostTypes.
     */
    private int getAddressTypeComboIndex(String strHostObjectType) {
        // mask IPv6 addresses to IPv4 addresses
        if (strHostObjectType.equals(HostObject.getTypeByIndex(8))) { // ipaddr of IPv6
            strHostObjectType = HostObject.getTypeByIndex(1);
        } else if (strHostObjectType.equals(HostObject.getTypeByIndex(9))) { // iprange of IPv6
            strHostObjectType = HostObject.getTypeByIndex(2);
        } else if (strHostObjectType.equals(HostObject.getTypeByIndex(10))) { // subnet of IPv6
            strHostObjectType = HostObject.getTypeByIndex(3);
        }
        // A name not found returns hostTypes.length, which setSelectedIndex rejects. An example is
        // type 0 in an excluded-host dialog, whose hostTypes holds only indices 1 to 3.
        int index = 0;
        for (String candidate : hostTypes) {
            if (strHostObjectType.equalsIgnoreCase(candidate)) {
                break;
            }
            index++;
        }
        return index;
    }

    /**
     * Returns ID_IP_TYPE_V6 for indices 8 to 10 and ID_IP_TYPE_V4 for every other type. Non-IP
     * types also get IPv4, though updateDisplay hides the combo for them.
     */
    private int getIpVerComboIndex(final String strHostObjectType) {
        if (strHostObjectType.equals(HostObject.getTypeByIndex(8)) || strHostObjectType.equals(HostObject.getTypeByIndex(9))
                || strHostObjectType.equals(HostObject.getTypeByIndex(10))) { // For any of IPv6 types
            return ID_IP_TYPE_V6;
        } else if (strHostObjectType.equals(HostObject.getTypeByIndex(1)) || strHostObjectType.equals(HostObject.getTypeByIndex(2)) || strHostObjectType.equals(HostObject.getTypeByIndex(3))) { // IP Address and Range and Subnet
            return ID_IP_TYPE_V4;
        }
        return ID_IP_TYPE_V4;
    }
}
