/*
 * Runs a modal dialog that collects one IPv4 or IPv6 address, either as a single host or as a
 * group given by an address and a subnet mask. The constructor builds the controls, pre-fills them
 * from the passed address, and blocks in setVisible until the dialog closes. A combo box (address
 * version) and two radio buttons (single or group) pick one of four CardLayout cards, each holding
 * its own fields. getIP reads the visible card, and isValidate checks its fields and rejects
 * addresses already in the supplied set.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.IPv6Field;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Dialog for adding a single IP address or a group of computers (address and subnet).
 */
public class AddIpDlg extends DialogBase {

    /**
     * The localized strings below are read once, when the class loads, from the serverdialog
     * resource bundle.
     */
    private static final long serialVersionUID = 2490647819495682266L;
    private static final String SINGLE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddIpDlg.label.single");
    private static final String GROUP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddIpDlg.label.groupOfComputers");
    private static final String ERROR_IP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddIpDlg.msg.errorIP");
    private static final String ERROR_SUBNET = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
            "AddIpDlg.msg.errorSubnet");
    /**
     * These localized labels fill the version combo box, with IPv4 at index 0. The branches that
     * read the selection compare it with the literal IPv4_TEXT and IPv6_TEXT, so a label that
     * matches neither takes no branch.
     */
    private static final String[] IP_VERSIONS = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.combo.Ipv4Text"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.combo.Ipv6Text")};

    /**
     * Mask fields for the two group cards; they are created only when getPanelWithSubnet builds
     * those cards.
     */
    private com.ralrora.scm.console.ui.util.IPField subnetFieldIpv4;
    private IPv6Field subnetFieldIpv6;

    /**
     * IPField for single IPv4 address
     */
    private com.ralrora.scm.console.ui.util.IPField ipField;

    /**
     * IPField for IPv4 group address
     */
    private com.ralrora.scm.console.ui.util.IPField ipFieldWithSubnet = new com.ralrora.scm.console.ui.util.IPField();

    /**
     * IPv6Field for IPv6 single address
     */
    private IPv6Field ipv6Field;

    /**
     * IPv6Field for IPv6 group address
     */
    private IPv6Field ipv6FieldWithSubnet = new IPv6Field(false);

    /**
     * The single radio starts selected, so before setIP runs the dialog shows the IPv4 single
     * card.
     */
    private JRadioButton jRBSingle = new JRadioButton(SINGLE, true);
    private JRadioButton jRBGroup = new JRadioButton(GROUP);

    /**
     * Addresses already in use, checked by isDuplicate; a null set turns the duplicate check off.
     */
    private Set<String> addresses;
    /**
     * The address the dialog opened with, which is never counted as a duplicate of itself.
     */
    private String oldAddress;

    /**
     * One card per version and mode pair, keyed by the four ID_ strings below, and switched by
     * updateDisplay.
     */
    private JPanel displayPanel;
    private CardLayout displayPanelLayout;

    private JComboBox<String> ipVerCombo;
    /**
     * Index of the IPv4 entry in IP_VERSIONS, used to select it by default.
     */
    private static int ID_IP_TYPE_V4 = 0; // index value for Ipv4 type

    private JPanel comboPanel = null;
    private final static String ID_IPv4FIELDONLY = "ID_IPv4FIELDONLY";
    private final static String ID_IPv6FIELDONLY = "ID_IPv6FIELDONLY";
    private final static String ID_IPv4PANELWITHSUBNET = "ID_IPv4PANELWITHSUBNET";
    private final static String ID_IPv6PANELWITHSUBNET = "ID_IPv6PANELWITHSUBNET";

    private static final String IPv4_TEXT = "IPv4";
    private static final String IPv6_TEXT = "IPv6";
    /**
     * A colon in the incoming address is enough for setIP to treat it as IPv6.
     */
    private static final String IPv6_DELIMETER = ":";

    /**
     * Text of the first label in the type panel.
     */
    private String description;

    /**
     * This width is applied to every address and mask field, IPv4 ones included, so all four cards
     * get fields of the same size.
     */
    private static final int DEFAULT_IPV6_TEXTFIELD_WIDTH = 280;
    private static final int DEFAULT_TEXTFIELD_HEIGHT = 28;
    
    /**
     * Constructor
     * @param ipAddress An ip address
     * @param addr a set of ip addresses
     */
    public AddIpDlg(String title, String ipAddress, String description, Set<String> addr) {
        // The dialog is modal, so setVisible at the end of the constructor blocks until the dialog
        // closes.
        super(Manager.getFrame(), title, true);
        this.description = description;
        // initialize must run first: it creates the combo box and the fields that setIP writes
        // into.
        initialize();
        setIP(ipAddress);
        UiUtilities.centerComponent(this);
        // These two must be set before setVisible, because the modal call blocks while isDuplicate
        // reads them.
        addresses = addr;
        oldAddress = ipAddress;
        this.setVisible(true);
    }

    /**
     * @return An ip address
     */
    public String getIP() {
        String ipType = (String) ipVerCombo.getSelectedItem(); // selected IP
        // version
        boolean isGroupSelected = jRBGroup.isSelected();
        String addr = null;

        if (ipType.equals(IPv4_TEXT) && !isGroupSelected) // IPv4 and single
            addr = ipField.getText();
        else if (ipType.equals(IPv4_TEXT) && isGroupSelected) // IPv4 and group
            addr = ipFieldWithSubnet.getText() + "/" + subnetFieldIpv4.getText();
        else if (ipType.equals(IPv6_TEXT) && !isGroupSelected) // IPv6 and single
            addr = ipv6Field.getText();
        else if (ipType.equals(IPv6_TEXT) && isGroupSelected) // IPv6 and group
            addr = ipv6FieldWithSubnet.getText() + "/" + subnetFieldIpv6.getText();
        return addr;
    }

    /**
     * Checks only the fields of the visible card, showing an error box and returning false on the
     * first problem, then rejects duplicates. IPv4 fields are checked with isValid and IPv6 fields
     * with isValidValue.
     */
    protected boolean isValidate() {
        String ipType = (String) ipVerCombo.getSelectedItem(); // selected IP
        // version
        boolean isGroupSelected = jRBGroup.isSelected();
        // Both flags start true, so in single mode the unused subnet flag never causes a failure.
        boolean isValidSubnet = true, isValidIP = true;

        switch (ipType) {
            case IPv4_TEXT:
                if (isGroupSelected) {
                    isValidIP = ipFieldWithSubnet.isValid();
                    isValidSubnet = subnetFieldIpv4.isValid();
                } else
                    isValidIP = ipField.isValid();
                if (!(isValidIP && isValidSubnet)) {
                    // In group mode the subnet message is shown even when only the address part is
                    // invalid.
                    JOptionPane.showMessageDialog(AddIpDlg.this, (isGroupSelected ? ERROR_SUBNET : ERROR_IP),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.error"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                break;
            case IPv6_TEXT:
                if (isGroupSelected) {
                    isValidIP = ipv6FieldWithSubnet.isValidValue();
                    isValidSubnet = subnetFieldIpv6.isValidValue();
                } else
                    isValidIP = ipv6Field.isValidValue();

                if (!(isValidIP && isValidSubnet)) {
                    JOptionPane.showMessageDialog(AddIpDlg.this, (isGroupSelected ? ERROR_SUBNET : ERROR_IP),
                            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.error"),
                            JOptionPane.ERROR_MESSAGE);
                    return false;
                }
                break;
        }

        // Check if the ip already exists or not
        String addr = getIP();
        // The duplicate check runs only after the format checks pass, so getIP is built from
        // fields that have passed their checks.
        if (isDuplicate(addr)) {
            // The address is wrapped in bold tags and the whole message in html tags, so the
            // JOptionPane renders it as HTML.
            String msg = "<html>" + MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.duplicateAddress"), "<b>" + addr + "</b>") + "</html>";
            JOptionPane.showMessageDialog(AddIpDlg.this, msg, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.msg.error"), JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Both flags are true by this point, so reaching here means the input is accepted.
        return (isValidIP && isValidSubnet);
    }

    /**
     * Returns false when no set was given, or when the text equals oldAddress exactly, so an
     * unchanged edit is accepted. Otherwise it looks up the form returned by
     * Utility.getDecompressedIpv6Addr, so the set must hold entries in that same form. The
     * comparison with oldAddress uses the raw text, not that form.
     */
    private boolean isDuplicate(String address) {
        boolean ret = false;
        if (null != addresses) {
            if (!address.equals(oldAddress))
                ret = addresses.contains(Utility.getDecompressedIpv6Addr(address));
        }
        return ret;
    }

    /**
     * Return the help topic id
     * @return the help topic id
     */
    public String getContentSensitiveHelpToken() {
        // Fixed help topic id for this dialog.
        return "sesm_admin_servers_dialog_server_properties_general_add_ip";
    }

    /**
     * To create the AddIpDlg gui
     */
    private void initialize() {

        // The vertical gap of 10 separates the type panel, the field cards and the buttons.
        getContentPane().setLayout(new BorderLayout(0, 10));

        /*
         * Add types panel
         */
        getContentPane().add(getTypePanel(), BorderLayout.NORTH);
        // getTypePanel has to run before updateDisplay because it creates ipVerCombo, and
        // getFieldPanel creates the cards and fields that updateDisplay switches between.
        getContentPane().add(getFieldPanel(), BorderLayout.CENTER);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
        updateDisplay();
        // The listeners are attached after the first updateDisplay, so building the controls
        // triggers no listener calls.
        setListener();
        pack();

    }

    private JPanel getTypePanel() {
        // The ButtonGroup makes the two radio buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(jRBSingle);
        group.add(jRBGroup);

        JPanel panel = new JPanel(new VerticalFlowLayout(3, 3));
        panel.add(new JLabel(description));

        ipVerCombo = new JComboBox<>(IP_VERSIONS);
        // IPv4 is preselected; setIP may change it later.
        ipVerCombo.setSelectedIndex(ID_IP_TYPE_V4); // Make IPv4 default
        ipVerCombo.setVisible(true);

        JLabel typeLabel = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.label.address.type"));

        comboPanel = new JPanel(new GridBagLayout());
        // The label and the combo box share grid cell (0,0). The combo box's left inset of 88
        // pushes it to the right of the label instead of over it.
        comboPanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        comboPanel.add(ipVerCombo, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 88, 0, 0), 0, 0));
        panel.add(jRBSingle);
        panel.add(jRBGroup);
        panel.add(comboPanel);

        final JPanel wrapPanel = new JPanel(new BorderLayout());
        wrapPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 0, 10));
        // Placing the panel at WEST keeps the controls left-aligned when the dialog is wider than
        // they are.
        wrapPanel.add(panel, BorderLayout.WEST);

        return wrapPanel;
    }

    private JPanel getFieldPanel() {
        // The grid has two columns but holds only the card panel.
        JPanel panel = new JPanel(new GridLayout(1, 2, 5, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        panel.add(getDisplayPanel());

        return panel;
    }

    private void setIP(String ip) {
        if (ip != null) {
            // Changing the combo box here fires its ActionListener, which setListener has already
            // attached, so the card updates at once.
            if (ip.contains(IPv6_DELIMETER))
                ipVerCombo.setSelectedItem(IPv6_TEXT);
            else
                ipVerCombo.setSelectedItem(IPv4_TEXT);

            String ipType = (String) ipVerCombo.getSelectedItem(); // selected IP version
            // Any exception while filling the fields is only printed to stderr. Fields filled
            // before the failure keep their values, and the dialog still opens.
            try {
                switch (ipType) {
                    case IPv4_TEXT: {
                        if (ip.indexOf('/') == -1) {
                            ipField.setText(ip);
                            // setSelected on a radio button fires no ActionEvent, which is why
                            // updateDisplay is called again at the end.
                            jRBSingle.setSelected(true);
                        } else {
                            String ipPart = ip.substring(0, ip.indexOf('/')).trim();
                            String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
                            ipFieldWithSubnet.setText(ipPart);
                            subnetFieldIpv4.setText(maskPart);
                            jRBGroup.setSelected(true);
                        }
                        break;
                    }
                    case IPv6_TEXT: {
                        if (ip.indexOf('/') == -1) {
                            ipv6Field.setText(ip);
                            jRBSingle.setSelected(true);
                        } else {
                            String ipPart = ip.substring(0, ip.indexOf('/')).trim();
                            String maskPart = ip.substring(ip.indexOf('/') + 1).trim();
                            ipv6FieldWithSubnet.setText(ipPart);
                            subnetFieldIpv6.setText(maskPart);
                            jRBGroup.setSelected(true);
                        }
                        break;
                    }
                }
            } catch (Exception ex) {
                System.err.println("AddIpDlg->setIP():Invalid value");
            }
        }
        // Runs on every path, including a null address, so the card matches the radio and combo
        // state set above.
        updateDisplay();
    }

    /**
     * Create the card layout panel holding the IPv4/IPv6 single and group panels
     */
    private JPanel getDisplayPanel() {
        // Create displayPanel of 4 type(combination of Ipv4/Ipv6
        // single/group address types )
        // and append to Card Layout
        if (displayPanel == null) {
            // The card panel is built only on the first call. Later calls return the same panel
            // instead of rebuilding the fields.
            displayPanel = new JPanel();
            displayPanelLayout = new CardLayout();
            displayPanel.setLayout(displayPanelLayout);
            // IPv4 Single
            displayPanel.add(getPanelWithIpFieldOnly(false, false), ID_IPv4FIELDONLY);
            // IPv4 Group
            displayPanel.add(getPanelWithSubnet(false), ID_IPv4PANELWITHSUBNET);
            // IPv6 Single
            displayPanel.add(getPanelWithIpFieldOnly(true, false), ID_IPv6FIELDONLY);
            // IPv6 Group
            displayPanel.add(getPanelWithSubnet(true), ID_IPv6PANELWITHSUBNET);
        }
        // Building these cards also creates ipField, ipv6Field and both subnet fields, which stay
        // null until this method has run.
        return displayPanel;
    }

    /**
     * Update the gui based on radio/combo box selection
     */
    private void updateDisplay() {
        // Shows the card named by the version and mode pair. If the selected item matches neither
        // literal, the current card stays.
        String ipType = (String) ipVerCombo.getSelectedItem(); // selected IP
        // version
        boolean isGroupSelected = jRBGroup.isSelected();
        if (ipType.equals(IPv4_TEXT) && !isGroupSelected) // IPv4 and single
            displayPanelLayout.show(displayPanel, ID_IPv4FIELDONLY);
        else if (ipType.equals(IPv4_TEXT) && isGroupSelected) // IPv4 and group
            displayPanelLayout.show(displayPanel, ID_IPv4PANELWITHSUBNET);
        else if (ipType.equals(IPv6_TEXT) && !isGroupSelected) // IPv6 and single
            displayPanelLayout.show(displayPanel, ID_IPv6FIELDONLY);
        else if (ipType.equals(IPv6_TEXT) && isGroupSelected) // IPv6 and group
            displayPanelLayout.show(displayPanel, ID_IPv6PANELWITHSUBNET);
    }

    /**
     * Ip panel holding ip fields, isIpv6 tells whether it is adding ipv6 or ipv4 field.
     *
     * @param isIpv6                 tells whether IP is IPv6 or not.
     * @param isFieldTobeAddedInFlow true if the field is used in the subnet (group) panel,
     *                               false for the single address panel.
     * @return JPanel
     */
    private JPanel getPanelWithIpFieldOnly(boolean isIpv6, boolean isFieldTobeAddedInFlow) {
        // Builds a row with an IP address label on the left and one address field in the center.
        JPanel panel = new JPanel(new BorderLayout());
        JPanel ipPanel = new JPanel(new BorderLayout());
        panel.add(ipPanel, BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
        ipPanel.add(centerPanel, BorderLayout.CENTER);
        JPanel labelPanel = new JPanel(new GridBagLayout());
        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.label.ipAddress"));
        label.setVerticalAlignment(JLabel.CENTER);
        label.setVerticalTextPosition(JLabel.CENTER);
        labelPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 7, 0, 0), 0, 0));
        centerPanel.add(labelPanel, BorderLayout.WEST);
        JPanel fieldPanel = new JPanel(new GridBagLayout());
        centerPanel.add(fieldPanel, BorderLayout.CENTER);
        // In group mode the row reuses ipFieldWithSubnet or ipv6FieldWithSubnet, created at
        // declaration. In single mode a new field is created and stored in ipField or ipv6Field,
        // so calling it again replaces the field that getIP and setIP use.
        if (isIpv6) {
            //IPv6 Field
            if (isFieldTobeAddedInFlow) { // Group address
                ipv6FieldWithSubnet.setPreferredSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                ipv6FieldWithSubnet.setMinimumSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                fieldPanel.add(ipv6FieldWithSubnet, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 0, 0));
            } else { // Single Address
                ipv6Field = new IPv6Field(false);
                ipv6Field.setPreferredSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                ipv6Field.setMinimumSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                fieldPanel.add(ipv6Field, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 0, 0));
            }
        } else {
            //IPv4 Field
            if (isFieldTobeAddedInFlow) { // Group address
                ipFieldWithSubnet.setPreferredSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                ipFieldWithSubnet.setMinimumSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                fieldPanel.add(ipFieldWithSubnet, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 0, 0));
            } else { // Single Address
                ipField = new com.ralrora.scm.console.ui.util.IPField();
                ipField.setPreferredSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                ipField.setMinimumSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
                fieldPanel.add(ipField, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 0, 0));
            }
        }
        return panel;
    }

    /**
     * Panel with  IPV4 or IPv6 field and subnet(isIpv6 tells IPV6 or IPV4 case).
     * @param isIpv6 is true for IPV6 else false IPV4
     * @return JPanel
     */
    private JPanel getPanelWithSubnet(boolean isIpv6) {
        // Builds the group card: the address row from getPanelWithIpFieldOnly, with the subnet
        // mask row stacked below it.
        JPanel panel = new JPanel(new BorderLayout());

        JPanel ipPanel = new JPanel(new BorderLayout());
        panel.add(ipPanel, BorderLayout.NORTH);
        JPanel centerPanel = new JPanel(new BorderLayout(20, 10));
        ipPanel.add(centerPanel, BorderLayout.CENTER);
        JPanel labelPanel = new JPanel(new GridBagLayout());
        JLabel label = new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.server.dlg.serverdialog", "AddIpDlg.label.subnetMask"));
        label.setVerticalAlignment(JLabel.CENTER);
        label.setVerticalTextPosition(JLabel.CENTER);
        labelPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        centerPanel.add(labelPanel, BorderLayout.WEST);
        JPanel fieldPanel = new JPanel(new GridBagLayout());
        centerPanel.add(fieldPanel, BorderLayout.CENTER);

        JPanel mainPanel = new JPanel(new VerticalFlowLayout(2, 2));
        // Passing true makes the address row use the group field, not the single one.
        mainPanel.add(getPanelWithIpFieldOnly(isIpv6, true));
        if (isIpv6) {
            // The mask for IPv6 uses an IPv6Field, and the mask for IPv4 uses an IPField. Each is
            // assigned to the member that getIP, setIP and isValidate read.
            subnetFieldIpv6 = new IPv6Field(false);
            subnetFieldIpv6.setPreferredSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
            subnetFieldIpv6.setMinimumSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
            fieldPanel.add(subnetFieldIpv6, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        } else {
            subnetFieldIpv4 = new com.ralrora.scm.console.ui.util.IPField();
            subnetFieldIpv4.setPreferredSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
            subnetFieldIpv4.setMinimumSize(new Dimension(DEFAULT_IPV6_TEXTFIELD_WIDTH, DEFAULT_TEXTFIELD_HEIGHT));
            fieldPanel.add(subnetFieldIpv4, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        // The mask row is added after the address row, so it appears below it.
        mainPanel.add(panel);
        return mainPanel;
    }

    private void setListener() {
        // One listener serves all three controls. A user click on either radio button or a combo
        // box change re-runs updateDisplay to show the matching card.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateDisplay();
            }
        };
        jRBGroup.addActionListener(actionListener);
        jRBSingle.addActionListener(actionListener);
        ipVerCombo.addActionListener(actionListener);
    }
}
