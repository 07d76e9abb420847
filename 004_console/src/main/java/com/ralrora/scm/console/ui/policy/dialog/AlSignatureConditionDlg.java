/*
 * Swing dialog that edits one location condition held in an AlSignatureOrObject: setObject loads
 * the object into the widgets, isValidate checks the input and shows an error box on the first
 * problem, and commit writes the widgets back into the same object. A type combo box drives a
 * CardLayout with one card per condition kind. Two maps convert between the condition type codes
 * stored in the object and the combo indexes, which differ because codes 7 and 13 have no combo
 * entry. The address-list kinds share one popup menu and one set of add, edit and delete actions,
 * which find the table of the current type through tableModelMap and modelTableMap. DNS lookup has
 * an IPv4 card and an IPv6 card, chosen by a separate IP-version combo that is shown only for that
 * type.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.DhcpServerAddress;
import com.ralrora.scm.common.configobject.schema.DnsResolve;
import com.ralrora.scm.common.configobject.schema.DnsServerAddress;
import com.ralrora.scm.common.configobject.schema.DomainName;
import com.ralrora.scm.common.configobject.schema.FileExists;
import com.ralrora.scm.common.configobject.schema.GatewayAddress;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.LocalHostAddress;
import com.ralrora.scm.common.configobject.schema.LocalHostName;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.configobject.schema.NICDescription;
import com.ralrora.scm.common.configobject.schema.NetworkConnection;
import com.ralrora.scm.common.configobject.schema.OS;
import com.ralrora.scm.common.configobject.schema.OSVersion;
import com.ralrora.scm.common.configobject.schema.TpmDevice;
import com.ralrora.scm.common.configobject.schema.UserName;
import com.ralrora.scm.common.configobject.schema.WinsServerAddress;
import com.ralrora.scm.common.configobject.schema.WirelessSSID;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.logicobject.AlSignatureOrObject;
import com.ralrora.scm.console.logicobject.ICMPReqUtils;
import com.ralrora.scm.console.ui.policy.common.ButtonPane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.common.IPv6Pane;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * condition dialog.
 */
public class AlSignatureConditionDlg extends DialogBase {

    private static final long serialVersionUID = 1L;

    /**
     * The characters accepted in a domain name: the ASCII letters in both cases, the digits, the
     * hyphen, the dot and the asterisk.
     */
    static final String DOMAIN_NAME_VALIDATOR =
    	    "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.*"; 

	private static final MessageResources MRS = MessageResources.getInstance();
    
    /**
     * Resource bundle name used for every localized string in this dialog.
     */
    private static final String POLICYDLG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    
    /**
     * Position of the DNS lookup entry in typeList. That entry's text is also the name of the IPv4
     * DNS card, and typeChanged compares the selected text with it to decide whether to show the
     * IP-version selector.
     */
    private static final int DNS_LOOKUP_INDEX = 8;
    
    /**
     * Type combo entries in combo-index order. Each string is also the CardLayout name of its
     * card, so this order must match the mainPane.add calls in jbInit and both index/type maps.
     */
    private static final String[] typeList = {
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.computerIPAddress"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.gatewayAddress"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.WINSServerAddress"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.DNSServerAddress"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.DHCPServerAddress"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.NetworkConnection"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.policyManager"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.trustedPlatformModule"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.DNSLookup"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.registryKey"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.WirelessSSID"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.NicDescription"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.DNSSuffix"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ICMPRequest"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.LocalHostName"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.UserName"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.FileExists"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.OSVersion"),
    };

    /**
     * Column headings shared by every address table (type and content).
     */
    private static final String[] tableTitle = {
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.type"),
        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.content")
    };

    /**
     * Network kinds shown in networkCmbBox. commit passes the selected description string itself
     * to setNetworkType, and updatePanel selects an entry by the description it looks up for the
     * stored type, so these strings must equal the descriptions in that lookup map.
     */
    static final String[] networkType = {
    		AlSignatureOrObject.ALL_DESC,
    		AlSignatureOrObject.DUN_DESC,
    		AlSignatureOrObject.ETHERNET_DESC,
    		AlSignatureOrObject.WIRELESS_DESC,
    		AlSignatureOrObject.VP_CHECKPOINT_DESC,
    		AlSignatureOrObject.VP_CISCO3000_DESC,
    		AlSignatureOrObject.PPTP_DESC,
    		AlSignatureOrObject.VP_NORTEL_DESC,
     		AlSignatureOrObject.VP_SAFENET_DESC,
     		AlSignatureOrObject.VP_AVENTAIL_SSLVPN_DESC,
     		AlSignatureOrObject.VP_JUNIPER_SSLVPN_DESC,
    };
    
    /**
     * The condition being edited. It is set by setObject and changed in place by commit; until
     * setObject runs it is null, so updatePanel, isValidate and commit all depend on that call
     * coming first.
     */
    private AlSignatureOrObject myObj;

    /**
     * Bit flags for kinds that may appear only once: 0x01 network connection (type 5), 0x02 policy
     * manager connection (type 6), 0x04 TPM (type 8). The default of 0 lets every type be chosen.
     */
    private int singleStatus = 0;

    /**
     * Condition type code to type combo index, filled in jbInit and read by updatePanel.
     */
    private Map<Integer, Integer> typeIndexMap = new HashMap<Integer, Integer>();

    /**
     * Type combo index to condition type code, the inverse of typeIndexMap; every handler that
     * acts on the current type goes through it.
     */
    private Map<Integer, Integer> indexTypeMap = new HashMap<Integer, Integer>();

    /**
     * Type code to address table model. Only types 0 to 4 and 15 have one, so a null lookup marks
     * a kind with no address table.
     */
    private Map<Integer, SortableTableModel> tableModelMap = new HashMap<Integer, SortableTableModel>();

    /**
     * Model to the table that displays it, filled by the pane builders so the shared actions can
     * read the selected row of the current table.
     */
    private Map<SortableTableModel, JTable> modelTableMap = new HashMap<SortableTableModel, JTable>();

    JPanel panel1 = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Index 0 means found and index 1 means not found, matching EQUAL and NOT_EQUAL. updatePanel
     * uses the stored operator directly as the index, and commit turns the index back into an
     * operator.
     */
    JComboBox<String> findCmbBox = new JComboBox<String>(new String[]{
    		MRS.getString(POLICYDLG, "AlSignatureConditionDlg.found"),
    		MRS.getString(POLICYDLG, "AlSignatureConditionDlg.notFound")
    });

    /**
     * Also the index of the found entry in findCmbBox; NOT_EQUAL is the index of the not found
     * entry.
     */
    public static final Integer EQUAL = 0;

    public static final Integer NOT_EQUAL = 1;

    JComboBox<String> typeCmbBox = new JComboBox<String>(typeList);

    JComboBox<String> networkCmbBox = new JComboBox<String>(networkType);

    /**
     * The first entry stands for any token. Every other entry sits at its stored TPM type plus
     * one, a shift that commit and updatePanel undo in opposite directions.
     */
    JComboBox<Object> tpmTypeCmbBox = new JComboBox<Object>(new Object[] {
            AlSignatureOrObject.TPM_ANY_TOKEN,
            AlSignatureOrObject.TPM_IBM_TOKEN,
            AlSignatureOrObject.TPM_HP_TOKEN});

    /**
     * Host-address trio, grouped in getLocalHostPane. commit turns the selected radio into a match
     * mode and an operator, and updatePanel turns them back.
     */
    JRadioButton matchAllHostRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAllIPAddressOfTheAgentListed"));

    JRadioButton matchAnyHostRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifTheAgentComputerHasOneOfTheIPListed"));
    
    JRadioButton noMatchAllHostRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAgentComputerDoesNotHaveAnyOfAddressesListed"));

    /**
     * WINS trio, using the same mode and operator scheme as the host-address radios.
     */
    JRadioButton matchAllWinsRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAllOfTheWINSListed"));

    JRadioButton matchAnyWinsRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifTheAgentUsesOneOfTheWINSListed"));
    
    JRadioButton noMatchAllWinsRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAgentComputerDoesNotHaveAnyWINSBelow"));

    /**
     * DNS server trio, using the same mode and operator scheme as the host-address radios.
     */
    JRadioButton matchAllDnsRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAllOfTheDNSListed"));

    JRadioButton matchAnyDnsRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAgentUsesOneOfTheDNSListed"));
    
    JRadioButton noMatchAllDnsRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAgentDoesNotUseAnyOfTheDNSListed"));

    /**
     * Gateway pair. Only the operator depends on it; gateway conditions store no match mode.
     */
    JRadioButton gatewayRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifGatewayOfAgentIsOneOfTheAddressListed"));

    JRadioButton noGatewayRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifGatewayOfAgentDoesnotMatchAddressListed"));

    /**
     * DHCP pair, which like the gateway pair sets only the operator.
     */
    JRadioButton dhcpRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifDHCPServerOfAgentIsOneOfTheAddressListed"));

    JRadioButton noDhcpRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifDHCPServerOfAgentDoesnotMatchAddressListed"));

    /**
     * Policy manager pair. Its choice is stored as a boolean through setCmsType rather than as an
     * operator.
     */
    JRadioButton cmsConnectRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.switchToThisWhenAgentConnectToPM"));
    
    JRadioButton cmsNotConnectRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.switchToThisWhenAgentDoesnotConnectToPM"));
    
    /**
     * Network pair, deciding whether commit stores EQUAL or NOT_EQUAL with the chosen network
     * kind.
     */
    JRadioButton networkRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifAgentUsesNetworkingTypeSpecified"));

    JRadioButton noNetworkRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.agentDoesnotUseNetworkingSpecified"));

    JRadioButton tpmRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.agentUsestheTrustedPlatformSpecified"));
    
    JRadioButton noTpmRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.agentDoesnotUseTrustedPlatformSpecified"));

    /**
     * The IPv4 and IPv6 DNS cards each have their own pair with the same texts, held in separate
     * button groups. commit and isValidate read only the pair that matches the selected IP
     * version.
     */
    JRadioButton dnsLookupRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifTypedIPEqualsToTypedIP"));

    JRadioButton ipv6DnsLookupRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifTypedIPEqualsToTypedIP"));
    
    JRadioButton noDnsLookupRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifTypedIPDoesnotEqualToTypedIP"));

    JRadioButton ipv6NoDnsLookupRdBtn = new JRadioButton(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.ifTypedIPDoesnotEqualToTypedIP"));

    /**
     * One model per address-list kind. Each is paired with the table of the same prefix in its
     * pane builder and registered in tableModelMap in jbInit.
     */
    SortableTableModel localAddressModel = new SortableTableModel();

    SortableTableModel gatewayAddressModel = new SortableTableModel();

    SortableTableModel winsAddressModel = new SortableTableModel();

    SortableTableModel dnsAddressModel = new SortableTableModel();

    SortableTableModel dhcpAddressModel = new SortableTableModel();

    JTable localAddressTable = new StripesTable();

    JTable gatewayAddressTable = new StripesTable();

    JTable winsAddressTable = new StripesTable();

    JTable dnsAddressTable = new StripesTable();

    JTable dhcpAddressTable = new StripesTable();

    /**
     * Created in jbInit before any pane builder runs, because each builder wraps them in buttons.
     * All tables and the popup share them, so their enabled state always reflects the table of the
     * current type.
     */
    Action addAddress, deleteAddress, editAddress;

    JPanel mainPane;

    /**
     * Single popup holding the three actions, shown from any address table or from the empty area
     * of its scroll pane.
     */
    JPopupMenu pMenu = new JPopupMenu();

    JLabel nameLabel = new JLabel(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.hostName"));
    
    JLabel ipv6NameLabel = new JLabel(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.hostName"));
    
    /**
     * Host name for the IPv4 DNS lookup, read and checked only while IPv4 is selected.
     */
    JTextField nameField = new JTextField(18);
    
    /**
     * Host name for the IPv6 DNS lookup, read and checked only while IPv6 is selected.
     */
    JTextField ipv6NameField = new JTextField(18);
    
    JLabel ipLabel = new JLabel(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.DNSResolvedAddress"));
    JLabel ipv6Label = new JLabel(
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.DNSResolvedAddress"));
    
    /**
     * Expected address for the IPv4 DNS lookup; its isValidValue gates the OK step.
     */
    IPPane ipField = new IPPane();
    
    /**
     * Expected address for the IPv6 DNS lookup; its isValidValue gates the OK step.
     */
    IPv6Pane ipv6Field = new IPv6Pane();
    
    /**
     * Condition-list panels, built in jbInit. Their getConditions results are cast by callers to
     * LocationCriteriaCondition[], or to OS[] for the OS version panel.
     */
    private ConditionsPanelBase wirelessSSIDPanel;
    
    private ConditionsPanelBase nicDescPanel;
    
    private ConditionsPanelBase domainNamePanel;
    
    private ConditionsPanelBase localHostNamePanel;
    
    private ConditionsPanelBase userNamePanel;
    
    private ConditionsPanelBase fileExistsPanel;
    
    private ConditionsPanelBase osVersionPanel;

    /**
     * Created lazily by getRegistryPane. The first call comes from jbInit when it sizes the type
     * label, and that same instance later becomes the registry card.
     */
    private RegistryPanel registryDlg = null;

    /**
     * The four ICMP radios, in this order, correspond to codes 0 to 3 used with ICMPReqUtils in
     * getModeAndOperator and processRdBtnStatus.
     */
    private JRadioButton icmpPingAnyHostRd =
    	new JRadioButton(AlSignatureOrObject.ICMP_REQ_PING_ANY_DESC);
    	
    private JRadioButton icmpPingAllHostRd =
        new JRadioButton(AlSignatureOrObject.ICMP_REQ_PING_ALL_DESC);
    
    private JRadioButton icmpNotPingAnyHostRd =
        new JRadioButton(AlSignatureOrObject.ICMP_REQ_NOT_PING_ANY_DESC);
    
    private JRadioButton icmpNotPingAllHostRd =
        new JRadioButton(AlSignatureOrObject.ICMP_REQ_NOT_PING_ALL_DESC);
    
    /**
     * Registered under type code 15 in tableModelMap, the ICMP request type.
     */
    private SortableTableModel icmpAddressModel = new SortableTableModel();
    
    private JTable icmpAddressTable = new StripesTable();
    
    /**
     * Card name of the IPv6 DNS lookup card. It is not in typeList, so the type combo never names
     * it; only showSelectedDNSLocationPanel shows it.
     */
    private static final String NAME_IPV6_DNSRESOLVE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "AlSignatureConditionDlg.IPv6DNSLookup");
      
    /**
     * Holds the IP-version label and combo. It sits on the type line and is visible only while DNS
     * lookup is the selected type.
     */
    JPanel ipv6Panel =  new JPanel(new FlowLayout(FlowLayout.RIGHT));
    
    private JLabel   ipVerLabel        = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "IPv.description"));
    /**
     * The version held here decides which DNS card is shown and which fields isValidate and commit
     * read.
     */
    private IPTypeComboBoxModel   ipVerComboModel   = new IPTypeComboBoxModel();
    private JComboBox<IPTypeComboBoxModel.IPTypeComboBoxItem> ipVerCombo = new JComboBox<IPTypeComboBoxModel.IPTypeComboBoxItem>(ipVerComboModel);
    
    /**
     * Builds the widgets with jbInit, sizes the dialog with pack and centers it. An exception from
     * jbInit is only logged, so the dialog can come up partly built. setObject must still be
     * called before use.
     */
    public AlSignatureConditionDlg(JFrame parent, String title, boolean modal) {

		super(parent, title, modal);

		try {

			jbInit();
			pack();
			UiUtilities.centerComponent(this);

		} catch (Exception ex) {

			LoggerUtilities.logException(ex);

		}

	}

    /**
     * Lays out the type line and the card area, then fills the index/type maps, table selection
     * modes and mouse handling. The actions must exist before the card builders run, since those
     * builders put them on buttons.
     */
    private void jbInit() throws Exception {

		panel1.setLayout(borderLayout1);
		getContentPane().add(panel1);
		// Button panel supplied by DialogBase, placed along the bottom edge.
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

		JPanel firstLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel findLabel = new JLabel(MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.switchToThisWhen"));
		firstLine.add(findLabel);
		firstLine.add(Box.createRigidArea(new Dimension(3, 0)));
		firstLine.add(findCmbBox);

		JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JLabel typeLabel = new JLabel(MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.type_"));
		// Takes the label width from the registry panel so the type label lines up with that
		// panel's labels. This call is what first creates registryDlg.
		typeLabel.setPreferredSize(getRegistryPane().getLabelSize());
		secondLine.add(Box.createRigidArea(new Dimension(0, 0)));
		secondLine.add(typeLabel);
		// Every selection in the type combo, including the one made by updatePanel, goes through
		// typeChanged, which switches the card and refreshes the action states.
		typeCmbBox.addActionListener(new AbstractAction() {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {

				typeChanged();

			}

		});
		secondLine.add(typeCmbBox);

		 // Switching the IP version swaps between the IPv4 and IPv6 DNS cards.
		 ipVerCombo.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event){
                IPTypeComboBoxModel.IPTypeEnum index = ipVerComboModel.getSelectedType();
                showSelectedDNSLocationPanel(index);
            }
         });

         ipv6Panel.add(ipVerLabel);
         ipv6Panel.add(ipVerCombo);
         secondLine.add(ipv6Panel);
         // Hidden until typeChanged sees the DNS lookup type.
         ipv6Panel.setVisible(false);

		topPane.add(secondLine);
		panel1.add(topPane, BorderLayout.NORTH);

		// Add, delete and edit take their labels from UIText. Each one works on whichever table
		// belongs to the current type.
		addAddress = new AbstractAction(UIText.get(5)) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {

				addAnAddress();

			}

		};

		deleteAddress = new AbstractAction(UIText.get(769)) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {

				deleteAnAddress();

			}

		};

		editAddress = new AbstractAction(UIText.get(1024)) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {

				editAnAddress();

			}

		};

		// Each card is added under the typeList string at the same position as its combo entry, so
		// typeChanged can pass the selected text straight to CardLayout.show.
		mainPane = new JPanel();
		mainPane.setLayout(new CardLayout());
		mainPane.add(getLocalHostPane(), typeList[0]);
		mainPane.add(getGatewayPane(), typeList[1]);
		mainPane.add(getWinsAddressPane(), typeList[2]);
		mainPane.add(getDnsAddressPane(), typeList[3]);
		mainPane.add(getDhcpPane(), typeList[4]);
		mainPane.add(getNetworkPane(), typeList[5]);
		mainPane.add(getCmsConnectionPane(), typeList[6]);
		mainPane.add(getTPMPane(), typeList[7]);
		mainPane.add(getDNSResolvePane(), typeList[8]);
		mainPane.add(getRegistryPane(), typeList[9]);

		// Each condition panel gets the card title, the texts of its equal and not-equal choices,
		// and the title and field heading of its entry editor.
		wirelessSSIDPanel = new LocationCriteriaConditionsPanel(
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.wirelessSSIDConditionTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.wirelessSSIDEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.wirelessSSIDNotEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.wirelessSSIDConditionEditorTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.wirelessSSIDConditionEditorFieldHeading"),
				true);

		nicDescPanel = new LocationCriteriaConditionsPanel(
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.nicDescriptionConditionTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.nicDescriptionEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.nicDescriptionNotEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.nicDescriptionConditionEditorTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.nicDescriptionConditionEditorFieldHeading"),
				false);

		domainNamePanel = new LocationCriteriaConditionsPanel(
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.DNSSuffixConditionTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.DNSSuffixEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.DNSSuffixNotEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.DNSSuffixConditionEditorTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.DNSSuffixConditionEditorFieldHeading"),
				true, true);

		localHostNamePanel = new LocationCriteriaConditionsPanel(
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.LocalHostNameConditionTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.LocalHostNameEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.LocalHostNameNotEqual"),
				MRS.getString(POLICYDLG,
					"AlSignatureConditionDlg.LocalHostNameConditionEditorTitle"),
				MRS.getString(POLICYDLG,
					"AlSignatureConditionDlg.LocalHostNameConditionEditorFieldHeading"),
				true, true, true);

		userNamePanel = new LocationCriteriaConditionsPanel(MRS.getString(
				POLICYDLG, "AlSignatureConditionDlg.UserNameConditionTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.UserNameEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.UserNameNotEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.UserNameConditionEditorTitle"),
				MRS.getString(
						POLICYDLG,
						"AlSignatureConditionDlg.UserNameConditionEditorFieldHeading"),
				true, false, false);

		// File and OS conditions use their own panel classes. The OS panel yields OS[] rather than
		// LocationCriteriaCondition[].
		fileExistsPanel = new FileExistConditionsPanel(
				MRS.getString(POLICYDLG,
					"AlSignatureConditionDlg.FileExistsConditionTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.FileExistsEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.FileExistsNotEqual"),
				MRS.getString(POLICYDLG,
					"AlSignatureConditionDlg.FileExistsConditionEditorTitle"));

		osVersionPanel = new OSVersionConditionsPanel(
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.OSVersionConditionTitle"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.OSVersionEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.OSVersionNotEqual"),
				MRS.getString(POLICYDLG,
						"AlSignatureConditionDlg.OSVersionConditionEditorTitle"));

		mainPane.add(wirelessSSIDPanel, typeList[10]);
		mainPane.add(nicDescPanel, typeList[11]);
		mainPane.add(domainNamePanel, typeList[12]);
		mainPane.add(getICMPPingPane(), typeList[13]);
		mainPane.add(localHostNamePanel, typeList[14]);
		mainPane.add(userNamePanel, typeList[15]);
		mainPane.add(fileExistsPanel, typeList[16]);
		mainPane.add(osVersionPanel, typeList[17]);
		// The IPv6 DNS card gets its own name, outside typeList, so the type combo alone never
		// selects it.
		mainPane.add(getIPv6DNSResolvePane(), NAME_IPV6_DNSRESOLVE);
		panel1.add(mainPane, BorderLayout.CENTER);

		// condition type -> index in the type combo box
		typeIndexMap.put(0, 0);
		// Codes 7 and 13 are skipped, so from code 8 on the index lags the code. For example, type
		// 8 maps to index 7 (TPM) and type 16 to index 12 (local host name). A type missing here
		// makes updatePanel fail when unboxing.
		typeIndexMap.put(1, 1);
		typeIndexMap.put(2, 2);
		typeIndexMap.put(3, 3);
		typeIndexMap.put(4, 4);
		typeIndexMap.put(5, 5);
		typeIndexMap.put(6, 6);
		typeIndexMap.put(8, 7);
		typeIndexMap.put(9, 8);
		typeIndexMap.put(10, 9);
		typeIndexMap.put(11, 10);
		typeIndexMap.put(12, 11);
		typeIndexMap.put(14, 12);
		typeIndexMap.put(15, 13);
		typeIndexMap.put(16, 14);
		typeIndexMap.put(17, 15);
		typeIndexMap.put(18, 16);
		typeIndexMap.put(19, 17);

		// index in the type combo box -> condition type
		indexTypeMap.put(0, 0);
		// Must stay the exact inverse of typeIndexMap. For example, index 13 (ICMP request) maps
		// to type 15 and index 17 (OS version) to type 19.
		indexTypeMap.put(1, 1);
		indexTypeMap.put(2, 2);
		indexTypeMap.put(3, 3);
		indexTypeMap.put(4, 4);
		indexTypeMap.put(5, 5);
		indexTypeMap.put(6, 6);
		indexTypeMap.put(7, 8);
		indexTypeMap.put(8, 9);
		indexTypeMap.put(9, 10);
		indexTypeMap.put(10, 11);
		indexTypeMap.put(11, 12);
		indexTypeMap.put(12, 14);
		indexTypeMap.put(13, 15);
		indexTypeMap.put(14, 16);
		indexTypeMap.put(15, 17);
		indexTypeMap.put(16, 18);
		indexTypeMap.put(17, 19);

		// Only the address-list kinds get a model. setActionStatus and updateAddress use a missing
		// entry to recognise kinds without a table.
		tableModelMap.put(0, localAddressModel);
		tableModelMap.put(1, gatewayAddressModel);
		tableModelMap.put(2, winsAddressModel);
		tableModelMap.put(3, dnsAddressModel);
		tableModelMap.put(4, dhcpAddressModel);
		tableModelMap.put(15, icmpAddressModel);

		// Single selection lets edit and delete act on the one row returned by getSelectedRow.
		localAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gatewayAddressTable
				.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
		winsAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
		dnsAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dhcpAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
		icmpAddressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 

		// Each selection change recomputes whether edit and delete are enabled.
		localAddressTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent ev) {

						tableSelectionChanged(ev);

					}

				});

		icmpAddressTable.getSelectionModel().addListSelectionListener(
	            new ListSelectionListener() {
	                public void valueChanged(ListSelectionEvent ev) {
	                    tableSelectionChanged(ev);
	                }
	            });

		gatewayAddressTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent ev) {

						tableSelectionChanged(ev);

					}

				});

		winsAddressTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent ev) {

						tableSelectionChanged(ev);

					}

				});

		dnsAddressTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent ev) {

						tableSelectionChanged(ev);

					}

				});

		dhcpAddressTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					public void valueChanged(ListSelectionEvent ev) {

						tableSelectionChanged(ev);

					}

				});

		// A double click opens the edit dialog. Every press and release also goes to showPopup,
		// which checks isPopupTrigger on both because platforms raise the popup trigger on either
		// press or release.
		localAddressTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseReleased(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

		});

		// The ICMP table also handles mouseClicked, so both a double click and the popup check run
		// on the click event as well.
		icmpAddressTable.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    editAnAddress();
                 }
                showPopup(ev);
            }

            public void mouseReleased(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    editAnAddress();
                 }
                showPopup(ev);
            }

            public void mouseClicked(MouseEvent ev) {
                if (ev.getClickCount() == 2) {
                    editAnAddress();
                }
                showPopup(ev);
            }

        });

		gatewayAddressTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseReleased(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseClicked(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

		});

		winsAddressTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseReleased(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseClicked(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

		});

		dnsAddressTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseReleased(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseClicked(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

		});

		dhcpAddressTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseReleased(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

			public void mouseClicked(MouseEvent ev) {

				if (ev.getClickCount() == 2) {

					editAnAddress();

				}

				showPopup(ev);

			}

		});

		// The popup lists add, edit and delete in that order, using the same actions as the
		// buttons.
		JMenuItem menuItem = new JMenuItem(addAddress);
		pMenu.add(menuItem);
		menuItem = new JMenuItem(editAddress);
		pMenu.add(menuItem);
		menuItem = new JMenuItem(deleteAddress);
		pMenu.add(menuItem);  

	}

    /**
     * Returns false after showing an error box at the first problem, and true otherwise. The
     * policy manager kind (6) gets only the single-instance check, and the network and TPM kinds
     * (5, 8) get nothing beyond it.
     */
    protected boolean isValidate() {
        int index = typeCmbBox.getSelectedIndex();
        // The selected combo index is turned into a condition type code so that the checks below
        // use the same numbering as the stored object.
        int addressType = indexTypeMap.get(new Integer(index)).intValue();
        int oldType = myObj.getType();
        // network, policy manager and TPM conditions may exist only once
        if(oldType != addressType) {
            // Runs only when the type changed, so editing an existing network, policy manager or
            // TPM condition without changing its type passes. Example: with singleStatus 0x05,
            // switching to TPM fails because 0x05 & 0x04 is 0x04, while switching to policy
            // manager passes because 0x05 & 0x02 is 0.
            if(addressType == 5 && (singleStatus & 0x01) == 0x01) {
                JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.networkConnectionCriteriaExists"), 
                        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            if(addressType == 6 && (singleStatus & 0x02) == 0x02) {
                JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.CMSConnectionCriteriaExists"), 
                        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            }
            
            if(addressType == 8 && (singleStatus & 0x04) == 0x04) {
                JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.trustedPlatformModuleCriteriaExists"), 
                        MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);

                return false;
            }
        }
        
        boolean ret = true;
        // Content checks for the type now selected. Types with no case here are accepted as they
        // are.
        switch(addressType) {
            // Address-list kinds need at least one row; updateAddress returns false for an empty
            // table.
            case 0:
                ret = updateAddress(addressType);
                if(!ret) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;          
                        }
                break;
            case 1:
                ret = updateAddress(addressType);
                if(!ret) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;               
                        }
                break;
            case 2:
                ret = updateAddress(addressType);
                if(!ret) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;          
                        }
                break;
            case 3:
                ret = updateAddress(addressType);
                if(!ret) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;          
                        }
                break;
            case 4:
                ret = updateAddress(addressType);
                if(!ret) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;          
                        }
                break;
                
            // Only the fields of the selected IP version are checked; whatever is in the other
            // card is ignored.
            case 9:
                IPTypeComboBoxModel.IPTypeEnum ipVersion = ipVerComboModel.getSelectedType();
                if (IPTypeComboBoxModel.IPTypeEnum.V4 == ipVersion) {
                    // Only an empty name is refused; a name made of spaces passes this length
                    // test.
                    if(nameField.getText().length() <= 0) {
                        JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.enterNameForDNSResolve"), 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                        return false;
                            }
                    if(!ipField.isValidValue()) {
                        JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.enterAValidDNSResolveAddress"), 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                        
                        return false;
                            }
                } else {
                    if(ipv6NameField.getText().length() <= 0) {
                        JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.enterNameForDNSResolve"), 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                        return false;
                            }
                    if(!ipv6Field.isValidValue()) {
                        JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.enterAValidDNSResolveAddress"), 
                                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                        return false;
                            }
                }
                break;
                
            // The registry panel does its own check. No error box is shown from here when it
            // fails.
            case 10:
                boolean isValidate = registryDlg.isValidate();
                if(false == isValidate) {
                    return false;
                        }
                break;
                
            // A wireless SSID condition needs at least one entry in its panel.
            case 11:
                LocationCriteriaCondition[] wirelessSSIDConditions = (LocationCriteriaCondition[])
                wirelessSSIDPanel.getConditions();
                if(wirelessSSIDConditions.length < 1) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.wirelessSSIDNoConditions"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;               
                        }
                break;
                
            // A NIC description condition needs at least one entry in its panel.
            case 12:
                LocationCriteriaCondition[] nicDescConditions = (LocationCriteriaCondition[])
                nicDescPanel.getConditions();
                if(nicDescConditions.length < 1) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.nicDescriptionNoConditions"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;      
                        }
                break;
                
            // A DNS suffix condition (type 14) needs at least one entry in its panel.
            case 14:
                LocationCriteriaCondition[] dmainNameConditions = (LocationCriteriaCondition[])
                domainNamePanel.getConditions();
                if(dmainNameConditions.length < 1) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.DNSSuffixNoConditions"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;                }
                break;
                
            // ICMP requests need at least one target address, the same rule as the other
            // address-list kinds.
            case 15:
                ret = updateAddress(addressType);
                if(!ret) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.addAddressesBeforeClickingOK"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;          
                        }
                break;
                
            // A local host name condition needs at least one entry in its panel.
            case 16:
                LocationCriteriaCondition[] localHostNameConditions = (LocationCriteriaCondition[])
                localHostNamePanel.getConditions();
                if(localHostNameConditions.length < 1) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.LocalHostNameNoConditions"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;               
                        }
                break;
                
            // A user name condition needs at least one entry in its panel.
            case 17:
                LocationCriteriaCondition[] userNameConditions = (LocationCriteriaCondition[])
                userNamePanel.getConditions();
                if(userNameConditions.length < 1) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.UserNameNoConditions"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;            
                        }
                break;
            // A file exists condition needs at least one entry in its panel.
            case 18:
                LocationCriteriaCondition[] fileExistsConditions = (LocationCriteriaCondition[])
                fileExistsPanel.getConditions();
                if(fileExistsConditions.length < 1) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.FileExistsNoConditions"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;               
                        }
                break;
            // The OS version panel returns OS[] rather than condition objects, so it is cast
            // differently from the other panels.
            case 19:
                OS[] osVersionConditions = (OS[])
                osVersionPanel.getConditions();
                if(osVersionConditions.length < 1) {
                    JOptionPane.showMessageDialog(AlSignatureConditionDlg.this, 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.OSVersionNoConditions"), 
                            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.error"), JOptionPane.ERROR_MESSAGE);
                    return false;            
                        }
                break;
        }
        
        return true;
    }

	/**
	 * Writes the dialog state into myObj. The operator is first taken from findCmbBox, and most
	 * cases then replace it. The policy manager (6) and registry (10) cases keep that first value.
	 * Nothing is re-checked here.
	 */
	protected void commit() {

		if (findCmbBox.getSelectedIndex() == 1) {
			myObj.setOperator(NOT_EQUAL);
		} else {
			myObj.setOperator(EQUAL);
		}

		int index = typeCmbBox.getSelectedIndex();
		int addressType = indexTypeMap.get(new Integer(index))
				.intValue();
		int oldType = myObj.getType(); 

		// The stored type is changed only when the user picked a different kind.
		if (oldType != addressType) {
			myObj.setType(addressType); 
		}

		switch (addressType) {
		case 0:
			// Trace: any selected gives isAll false, so mode ANY and EQUAL; all selected gives
			// mode ALL and EQUAL; does not have any gives isNot true, so mode ANY and NOT_EQUAL.
			// updatePanel reverses this mapping.
			boolean isAll = matchAllHostRdBtn.isSelected();
			boolean isNot = noMatchAllHostRdBtn.isSelected();

			Integer mode = LocalHostAddress.MATCH_ALL_HOST_ADDR;
			if (!isAll || isNot) {
				mode = LocalHostAddress.MATCH_ANY_HOST_ADDR;
			}

			if (isNot) {
				myObj.setOperator(LocalHostAddress.NOT_EQUAL);
			} else {
				myObj.setOperator(LocalHostAddress.EQUAL);
			}

			myObj.setLocalHostMode(mode);
			// All table rows replace the object's addresses; Cast.cast bridges the untyped row
			// list to List<AddressObject>.
			myObj.setNewAddresses((List<AddressObject>) Cast.cast(localAddressModel
					.getAllRows()));
			break;

		case 1:
			// Gateway and DHCP conditions carry only an operator, with no match mode.
			isNot = noGatewayRdBtn.isSelected();

			if (isNot) {
				myObj.setOperator(GatewayAddress.NOT_EQUAL);
			} else {
				myObj.setOperator(GatewayAddress.EQUAL);
			}

			myObj.setNewAddresses((List<AddressObject>) Cast.cast(gatewayAddressModel
					.getAllRows()));
			break;

		case 2:
			// Same mode and operator scheme as the host-address case, stored through
			// setWinsAddressMode.
			isAll = matchAllWinsRdBtn.isSelected();
			isNot = noMatchAllWinsRdBtn.isSelected();

			mode = WinsServerAddress.MATCH_ALL_HOST_ADDR;
			if (!isAll || isNot) {
				mode = WinsServerAddress.MATCH_ANY_HOST_ADDR;
			}

			if (isNot) {
				myObj.setOperator(WinsServerAddress.NOT_EQUAL);
			} else {
				myObj.setOperator(WinsServerAddress.EQUAL);
			}

			myObj.setWinsAddressMode(mode);
			myObj.setNewAddresses((List<AddressObject>) Cast.cast(winsAddressModel
					.getAllRows()));
			break;

		case 3:

			// Same mode and operator scheme as the host-address case, stored through
			// setDnsAddressMode.
			isAll = matchAllDnsRdBtn.isSelected();
			isNot = noMatchAllDnsRdBtn.isSelected();

			mode = DnsServerAddress.MATCH_ALL_HOST_ADDR;
			if (!isAll || isNot) {
				mode = DnsServerAddress.MATCH_ANY_HOST_ADDR;
			}

			if (isNot) {
				myObj.setOperator(DnsServerAddress.NOT_EQUAL);
			} else {
				myObj.setOperator(DnsServerAddress.EQUAL);
			}

			myObj.setDnsAddressMode(mode);
			myObj.setNewAddresses((List<AddressObject>) Cast.cast(dnsAddressModel
					.getAllRows()));
			break;

		case 4:

			isNot = noDhcpRdBtn.isSelected();

			if (isNot) {
				myObj.setOperator(DhcpServerAddress.NOT_EQUAL);
			} else {
				myObj.setOperator(DhcpServerAddress.EQUAL);
			}

			myObj.setNewAddresses((List<AddressObject>) Cast.cast(dhcpAddressModel
					.getAllRows()));
			break;

		case 5:

			isNot = noNetworkRdBtn.isSelected();

			if (isNot) {
				myObj.setOperator(NetworkConnection.NOT_EQUAL);
			} else {
				myObj.setOperator(NetworkConnection.EQUAL);
			}

			// The description string itself is stored; updatePanel maps the stored value back to a
			// description when the dialog is loaded.
			String selectType = (String) networkCmbBox.getSelectedItem();

			myObj.setNetworkType(selectType);
			break;

		case 6:
			// The policy manager choice is stored as a boolean, so findCmbBox's operator stays as
			// set above.
			boolean isConnect = cmsConnectRdBtn.isSelected();

			myObj.setCmsType(isConnect);
			break;

		case 8:

			isNot = noTpmRdBtn.isSelected();

			if (isNot) {
				myObj.setOperator(TpmDevice.NOT_EQUAL);
			} else {
				myObj.setOperator(TpmDevice.EQUAL);
			}

			Integer selectTpmType;

			// the first entry means any TPM token
			if (tpmTypeCmbBox.getSelectedIndex() == 0) {
				selectTpmType = null;
			} else {
				// Example: the third entry, index 2, stores TPM type 1; updatePanel adds 1 back to
				// select it again.
				selectTpmType = tpmTypeCmbBox.getSelectedIndex() - 1;
			}

			myObj.setTpmType(selectTpmType);
			break;
		case 9:
		    // Builds the single address of a DNS lookup from the fields of the selected IP
		    // version.
		    setDNSResolveObject(myObj);
			break;
		case 10:
			 // The registry panel supplies its own result; the operator stays as findCmbBox set
			 // it.
			 myObj.setRegistryData(registryDlg.getCommitResult());
			break;
		case 11:
			LocationCriteriaCondition[] wirelessSSIDConditions = (LocationCriteriaCondition[])
				wirelessSSIDPanel.getConditions();

			// The operator comes from the panel's own equal or not-equal choice, not from
			// findCmbBox.
			myObj.setOperator(wirelessSSIDPanel.isEqual() ? WirelessSSID.EQUAL
				: WirelessSSID.NOT_EQUAL);
			myObj.setLocationCriteriaConditions(wirelessSSIDConditions);
			break;
		case 12:
			LocationCriteriaCondition[] nicDescConditions = (LocationCriteriaCondition[])
				nicDescPanel.getConditions();

			myObj.setOperator(nicDescPanel.isEqual() ? NICDescription.EQUAL
				: NICDescription.NOT_EQUAL);
			myObj.setLocationCriteriaConditions(nicDescConditions);
			break;
		case 14:
			LocationCriteriaCondition[] dmainNameConditions = (LocationCriteriaCondition[])
				domainNamePanel.getConditions();

			myObj.setOperator(domainNamePanel.isEqual() ? DomainName.EQUAL
				: DomainName.NOT_EQUAL);
			myObj.setLocationCriteriaConditions(dmainNameConditions);
			break;
		case 15:
			// arr holds the mode at [0] and the operator at [1]. It is null only when no ICMP
			// radio is selected, and then the operator from findCmbBox stays.
			Integer[] arr = getModeAndOperator();
	        if (arr != null) {
	            myObj.setICMPReqMode(arr[0]);
	            myObj.setOperator(arr[1]);
	        }

	        if(icmpAddressModel.getAllRows() != null){
	            myObj.setNewAddresses((List<AddressObject>) Cast.cast(icmpAddressModel
	                    .getAllRows()));
	        }
	        break;
		case 16:
			LocationCriteriaCondition[] localHostNameConditions = (LocationCriteriaCondition[])
				localHostNamePanel.getConditions();

			myObj.setOperator(localHostNamePanel.isEqual() ? LocalHostName.EQUAL
				: LocalHostName.NOT_EQUAL);
			myObj.setLocationCriteriaConditions(localHostNameConditions);
			break;
		case 17:
			LocationCriteriaCondition[] userNameConditions = (LocationCriteriaCondition[])
				userNamePanel.getConditions();

			myObj.setOperator(userNamePanel.isEqual() ? UserName.EQUAL
				: UserName.NOT_EQUAL);
			myObj.setLocationCriteriaConditions(userNameConditions);
			break;
		case 18:
			LocationCriteriaCondition[] fileExistsConditions = (LocationCriteriaCondition[])
				fileExistsPanel.getConditions();

			myObj.setOperator(fileExistsPanel.isEqual() ? FileExists.EQUAL
				: FileExists.NOT_EQUAL);
			myObj.setLocationCriteriaConditions(fileExistsConditions);
			break;
		case 19:
			OS[] osVersionConditions = (OS[])
				osVersionPanel.getConditions();

			myObj.setOperator(osVersionPanel.isEqual() ? OSVersion.EQUAL
				: OSVersion.NOT_EQUAL);
			// OS version uses setOSs instead of setLocationCriteriaConditions because its entries
			// are OS objects.
			myObj.setOSs(osVersionConditions);
			break;
		default:
			break;
		}
	}
	
    /**
     * Turns the selected ICMP radio into code 0 to 3 and asks ICMPReqUtils for the matching mode
     * and operator pair. The order must match processRdBtnStatus, which maps the pair back.
     */
    private Integer[] getModeAndOperator() {

		Integer[] ret = null;

		if (icmpPingAnyHostRd.isSelected()) {
			ret = ICMPReqUtils.getModeAndOperator(0);

		} else if (icmpPingAllHostRd.isSelected()) {
			ret = ICMPReqUtils.getModeAndOperator(1);

		} else if (icmpNotPingAnyHostRd.isSelected()) {
			ret = ICMPReqUtils.getModeAndOperator(2);

		} else if (icmpNotPingAllHostRd.isSelected()) {
			ret = ICMPReqUtils.getModeAndOperator(3);
		}

		return ret;
	}

    /**
     * Changes nothing in the object; it only reports whether the table for addressType has at
     * least one row. Callers must pass a type that has a model in tableModelMap.
     */
    private boolean updateAddress(int addressType) {
        SortableTableModel model = tableModelMap.get(new Integer(addressType));
        int rowCount = model.getRowCount();
        
        if(rowCount == 0) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Fixed help topic key for this dialog.
     */
    public String getContentSensitiveHelpToken() {		
        return "sesm_computersnusers_policies_switch_location_edit_add";
    }

    /**
     * Builds the host-address card: radios at the top, the address table in a titled border in the
     * middle, and add, edit and delete buttons at the bottom. Registering the model-table pair is
     * what lets the shared actions find this table.
     */
    private JPanel getLocalHostPane() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
		topPane.add(matchAnyHostRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(matchAllHostRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noMatchAllHostRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		panel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(matchAnyHostRdBtn);
		group.add(matchAllHostRdBtn);
		group.add(noMatchAllHostRdBtn);

		// A new condition starts on the any-address choice.
		matchAnyHostRdBtn.setSelected(true);

		localAddressModel.setColumnNames(tableTitle);

		localAddressModel.addMouseListenerToHeaderInTable(localAddressTable);

		localAddressTable.setModel(localAddressModel);

		modelTableMap.put(localAddressModel, localAddressTable);

		JScrollPane scrollPane = new JScrollPane(localAddressTable);
		scrollPane.setPreferredSize(new Dimension(500, 100));
		// A right click on the empty area below the rows clears the selection, which through the
		// selection listener disables edit and delete, then shows the popup with only add usable.
		// The exact mask test means a click with a modifier key held shows nothing.
		scrollPane.getViewport().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {

				if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {

					localAddressTable.clearSelection();
					pMenu.show(ev.getComponent(), ev.getX(), ev.getY());

				}

			}

		});

		TitledBorder title = new TitledBorder(BorderFactory
				.createEtchedBorder(), MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.condition"));
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(title);
		titlePanel.add(scrollPane, BorderLayout.CENTER);

		panel.add(titlePanel, BorderLayout.CENTER);

		JButton[] buttons = new JButton[3];
		buttons[0] = new JButton(addAddress);
		buttons[1] = new JButton(editAddress);
		buttons[2] = new JButton(deleteAddress);

		ButtonPane bPane = new ButtonPane(buttons, 1);

		panel.add(bPane, BorderLayout.SOUTH);
		return panel;

	}

    /**
     * Builds the gateway card with the same layout as the host-address card but only a match and a
     * no-match radio.
     */
    private JPanel getGatewayPane() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

		topPane.add(gatewayRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noGatewayRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		panel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(gatewayRdBtn);
		group.add(noGatewayRdBtn);

		gatewayRdBtn.setSelected(true);
		gatewayAddressModel.setColumnNames(tableTitle);

		gatewayAddressTable.setModel(gatewayAddressModel);

		gatewayAddressModel.addMouseListenerToHeaderInTable(gatewayAddressTable);

		modelTableMap.put(gatewayAddressModel, gatewayAddressTable);

		JScrollPane scrollPane = new JScrollPane(gatewayAddressTable);
		scrollPane.setPreferredSize(new Dimension(500, 100));
		scrollPane.getViewport().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {

				if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {

					gatewayAddressTable.clearSelection();
					pMenu.show(ev.getComponent(), ev.getX(), ev.getY());

				}

			}

		});

		TitledBorder title = new TitledBorder(BorderFactory
				.createEtchedBorder(), MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.condition"));
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(title);
		titlePanel.add(scrollPane, BorderLayout.CENTER);

		panel.add(titlePanel, BorderLayout.CENTER);

		JButton[] buttons = new JButton[3];
		buttons[0] = new JButton(addAddress);
		buttons[1] = new JButton(editAddress);
		buttons[2] = new JButton(deleteAddress);

		ButtonPane bPane = new ButtonPane(buttons, 1);

		panel.add(bPane, BorderLayout.SOUTH);

		return panel;

	}

    /**
     * Builds the WINS card with the same three-radio layout and table handling as the host-address
     * card.
     */
    private JPanel getWinsAddressPane() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

		topPane.add(matchAnyWinsRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(matchAllWinsRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noMatchAllWinsRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		panel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(matchAnyWinsRdBtn);
		group.add(matchAllWinsRdBtn);
		group.add(noMatchAllWinsRdBtn);

		matchAnyWinsRdBtn.setSelected(true);

		winsAddressModel.setColumnNames(tableTitle);

		winsAddressTable.setModel(winsAddressModel);

		winsAddressModel.addMouseListenerToHeaderInTable(winsAddressTable);

		modelTableMap.put(winsAddressModel, winsAddressTable);

		JScrollPane scrollPane = new JScrollPane(winsAddressTable);
		scrollPane.getViewport().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {

				if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {

					winsAddressTable.clearSelection();
					pMenu.show(ev.getComponent(), ev.getX(), ev.getY());

				}

			}

		});

		scrollPane.setPreferredSize(new Dimension(500, 100));

		TitledBorder title = new TitledBorder(BorderFactory
				.createEtchedBorder(), MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.condition"));
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(title);
		titlePanel.add(scrollPane, BorderLayout.CENTER);

		panel.add(titlePanel, BorderLayout.CENTER);

		JButton[] buttons = new JButton[3];
		buttons[0] = new JButton(addAddress);
		buttons[1] = new JButton(editAddress);
		buttons[2] = new JButton(deleteAddress);

		ButtonPane bPane = new ButtonPane(buttons, 1);

		panel.add(bPane, BorderLayout.SOUTH);

		return panel;

	}

    /**
     * Builds the DNS server card with the same three-radio layout and table handling as the
     * host-address card.
     */
    private JPanel getDnsAddressPane() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

		topPane.add(matchAnyDnsRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(matchAllDnsRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noMatchAllDnsRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		panel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(matchAnyDnsRdBtn);
		group.add(matchAllDnsRdBtn);
		group.add(noMatchAllDnsRdBtn);

		matchAnyDnsRdBtn.setSelected(true);

		dnsAddressModel.setColumnNames(tableTitle);

		dnsAddressTable.setModel(dnsAddressModel);

		dnsAddressModel.addMouseListenerToHeaderInTable(dnsAddressTable);

		modelTableMap.put(dnsAddressModel, dnsAddressTable);

		JScrollPane scrollPane = new JScrollPane(dnsAddressTable);
		scrollPane.setPreferredSize(new Dimension(500, 100));
		scrollPane.getViewport().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {

				if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {

					dnsAddressTable.clearSelection();
					pMenu.show(ev.getComponent(), ev.getX(), ev.getY());

				}

			}

		});

		TitledBorder title = new TitledBorder(BorderFactory
				.createEtchedBorder(), MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.condition"));

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(title);
		titlePanel.add(scrollPane, BorderLayout.CENTER);

		panel.add(titlePanel, BorderLayout.CENTER);

		JButton[] buttons = new JButton[3];
		buttons[0] = new JButton(addAddress);
		buttons[1] = new JButton(editAddress);
		buttons[2] = new JButton(deleteAddress);

		ButtonPane bPane = new ButtonPane(buttons, 1);

		panel.add(bPane, BorderLayout.SOUTH);

		return panel;

	}

    /**
     * Builds the DHCP card with the same two-radio layout as the gateway card.
     */
    private JPanel getDhcpPane() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

		topPane.add(dhcpRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noDhcpRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		panel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(dhcpRdBtn);
		group.add(noDhcpRdBtn);

		dhcpRdBtn.setSelected(true);

		dhcpAddressModel.setColumnNames(tableTitle);

		dhcpAddressTable.setModel(dhcpAddressModel);

		dhcpAddressModel.addMouseListenerToHeaderInTable(dhcpAddressTable);

		modelTableMap.put(dhcpAddressModel, dhcpAddressTable);

		JScrollPane scrollPane = new JScrollPane(dhcpAddressTable);
		scrollPane.setPreferredSize(new Dimension(500, 100));
		scrollPane.getViewport().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {

				if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {

					dhcpAddressTable.clearSelection();
					pMenu.show(ev.getComponent(), ev.getX(), ev.getY());

				}

			}

		});

		TitledBorder title = new TitledBorder(BorderFactory
				.createEtchedBorder(), MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.condition"));

		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(title);
		titlePanel.add(scrollPane, BorderLayout.CENTER);

		panel.add(titlePanel, BorderLayout.CENTER);

		JButton[] buttons = new JButton[3];
		buttons[0] = new JButton(addAddress);
		buttons[1] = new JButton(editAddress);
		buttons[2] = new JButton(deleteAddress);

		ButtonPane bPane = new ButtonPane(buttons, 1);

		panel.add(bPane, BorderLayout.SOUTH);

		return panel;

	}

    /**
     * Builds the network card: the two radios above, and the network combo anchored west with a
     * 15-pixel left inset. There is no table, so setActionStatus disables the actions here.
     */
    private JPanel getNetworkPane() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

		topPane.add(networkRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noNetworkRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		panel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(networkRdBtn);
		group.add(noNetworkRdBtn);

		networkRdBtn.setSelected(true);

		JPanel middlePane = new JPanel();
		JPanel secondLine = new JPanel(new GridBagLayout());
		secondLine.add(networkCmbBox, new GridBagConstraints(0, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 15, 0, 0), 0, 0));
		middlePane.add(secondLine);
		middlePane.add(Box.createVerticalGlue());

		panel.add(middlePane, BorderLayout.WEST);
		return panel;

	}

    /**
     * Builds the policy manager card: just two radios, defaulting to the connected choice.
     */
    private JPanel getCmsConnectionPane() {

		JPanel panel = new JPanel();

		panel.setLayout(new BorderLayout());

		JPanel middlePane = new JPanel();
		middlePane.setLayout(new BoxLayout(middlePane, BoxLayout.Y_AXIS));
		middlePane.add(cmsConnectRdBtn);
		middlePane.add(Box.createRigidArea(new Dimension(0, 4)));
		middlePane.add(cmsNotConnectRdBtn);
		middlePane.add(Box.createRigidArea(new Dimension(0, 4)));

		ButtonGroup group = new ButtonGroup();
		group.add(cmsConnectRdBtn);
		group.add(cmsNotConnectRdBtn);
		cmsConnectRdBtn.setSelected(true);
		panel.add(middlePane, BorderLayout.CENTER);
		return panel;

	}

    /**
     * Builds the TPM card: the two radios above the token combo, which a 31-pixel strut indents.
     */
    private JPanel getTPMPane() {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
		topPane.add(tpmRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noTpmRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		panel.add(topPane, BorderLayout.NORTH);
		ButtonGroup group = new ButtonGroup();
		group.add(tpmRdBtn);
		group.add(noTpmRdBtn);
		tpmRdBtn.setSelected(true);
		JPanel middlePane = new JPanel();
		middlePane.setLayout(new VerticalFlowLayout(false, false));
		JPanel secondLine = new JPanel(new FlowLayout(FlowLayout.LEADING));
		secondLine.add(Box.createHorizontalStrut(31));
		secondLine.add(tpmTypeCmbBox);
		middlePane.add(secondLine);
		middlePane.add(Box.createVerticalGlue());
		panel.add(middlePane, BorderLayout.CENTER);
		panel.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
		return panel;
	}

    /**
     * Builds the IPv4 DNS card. The grid places the name on row 1 and the address on row 2. Empty
     * labels in column 2 absorb extra width, and a row-3 filler absorbs the remaining space so the
     * fields stay at the top left.
     */
    private JPanel getDNSResolvePane() {
		JPanel outpanel = new JPanel(new BorderLayout());
		JPanel panel = new JPanel(new GridBagLayout());
		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));

		topPane.add(dnsLookupRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(noDnsLookupRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		outpanel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(dnsLookupRdBtn);
		group.add(noDnsLookupRdBtn);

		dnsLookupRdBtn.setSelected(true);

		panel.add(nameLabel, getGridBagConstaint(0, 1)); 
		panel.add(nameField, getGridBagConstaint(1, 1)); 
		panel.add(new JLabel(), getGridBagConstaint(2, 1)); 

		panel.add(ipLabel, getGridBagConstaint(0, 2));

		panel.add(ipField, getGridBagConstaint(1, 2)); 
		panel.add(new JLabel(), getGridBagConstaint(2, 2));

		panel.add(new JLabel(), getGridBagConstaint(0, 3));

		outpanel.add(panel, BorderLayout.CENTER);

		return outpanel;

	}
	
	/**
	 * Builds the IPv6 DNS card with the same grid as the IPv4 card, but with its own radios, name
	 * field and IPv6 address pane.
	 */
	private JPanel getIPv6DNSResolvePane() {
		JPanel topPane=new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
		topPane.add(ipv6DnsLookupRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(ipv6NoDnsLookupRdBtn);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		JPanel outpanel = new JPanel(new BorderLayout());
		outpanel.add(topPane, BorderLayout.NORTH);
		ButtonGroup group = new ButtonGroup();
		group.add(ipv6DnsLookupRdBtn);
		group.add(ipv6NoDnsLookupRdBtn);
		ipv6DnsLookupRdBtn.setSelected(true);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(ipv6NameLabel, getGridBagConstaint(0, 1));
		panel.add(ipv6NameField, getGridBagConstaint(1, 1));
		panel.add(new JLabel(), getGridBagConstaint(2, 1));
		panel.add(ipv6Label, getGridBagConstaint(0, 2));
		panel.add(ipv6Field, getGridBagConstaint(1, 2));
		panel.add(new JLabel(), getGridBagConstaint(2, 2));
		panel.add(new JLabel(), getGridBagConstaint(0, 3));
		outpanel.add(panel, BorderLayout.CENTER);
		
		return outpanel;

	}

    /**
     * Creates the registry panel on first call and returns that same instance afterwards. It
     * serves the label sizing in jbInit, the registry card, validation and commit.
     */
    private RegistryPanel getRegistryPane() {
		if (registryDlg == null) {
			registryDlg = new RegistryPanel(Manager.getFrame(), "", true, true);
		}

		return registryDlg;
	}

    /**
     * Example: cell (0,1) gets left inset 12 and top 15; cell (1,1) gets left 4; cell (1,2) gets
     * left 0; cell (2,y) takes weightx 0.5 and fills; cell (0,3) spans 3 columns with both weights
     * 0.5. Every cell is anchored west.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = x;
		cons.gridy = y;
		cons.anchor = GridBagConstraints.WEST;

		int left = 2;
		int right = 2;
		int top = 15;
		int bottom = 2;

		// Cell (0,0) spans the rest of the row and has no top gap.
		if (x == 0 && y == 0) {
			top = 0;
			cons.gridwidth = GridBagConstraints.REMAINDER;
		}

		if (x == 0) {
			left = 12;
		}

		// Column 2 holds only empty labels, so giving it the weight pushes the real fields to the
		// left.
		if (x == 2) {
			cons.weightx = 0.5;
			cons.fill = GridBagConstraints.BOTH;
		}

		if (x == 1 && y == 2) {
			left = 0;
		} else if (x == 1 && y == 1) {
			left = 4;
		}

		// A filler row from y 3 on soaks up the extra height and width across all three columns.
		if (y >= 3) {
			cons.weightx = 0.5;
			cons.weighty = 0.5;
			cons.gridwidth = 3;
		}

		cons.insets = new Insets(top, left, bottom, right);

		return cons;

	}
    
    /**
     * Opens an address editor on a blank AddressObject of type 0 that the editor fills in. The row
     * is appended to the current type's table only if the user confirms; a cancel discards it.
     */
    private void addAnAddress() {
    	
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(new Integer(index)).intValue();   
        
        boolean isIpv6ComboRequired = true;
        // Combo index 2 is the WINS entry, whose editor is opened without the IPv6 choice.
        if(typeCmbBox.getSelectedIndex() == 2) {
            isIpv6ComboRequired = false;
        }
        AddressDlg dlg = new AddressDlg(
                Manager.getFrame(),
                MRS.getString(POLICYDLG, "AlSignatureConditionDlg.address"), true, isIpv6ComboRequired);
        
        // Gateway and DHCP get type model 0, ICMP gets 3, and host, WINS and DNS server get 1.
        // editAnAddress applies the same choice.
        if(addressType == 1 || addressType == 4) {
            dlg.setTypeModel(0);
        } else if(addressType == 15) {
            dlg.setTypeModel(3);
        } else {
            dlg.setTypeModel(1);
        }
        
        AddressObject newObj = new AddressObject(0);
        dlg.setObject(newObj);
        dlg.setVisible(true);
        if (!dlg.isOk()) {
            return;
        }
        
        // A model always exists here because setActionStatus enables add only for types that have
        // one.
        SortableTableModel model = tableModelMap.get(new Integer(addressType));
        model.addRow(newObj);
    }
    
    /**
     * Does nothing without a selected row. After confirmation (a result of 0) it removes the row
     * and recomputes the action states, since the selection is gone.
     */
    private void deleteAnAddress() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(new Integer(index)).intValue();   
        SortableTableModel model = tableModelMap.get(new Integer(addressType));
        JTable table = modelTableMap.get(model);
        
        int row = table.getSelectedRow();
        
        if(row == -1) {
            return;
        }
        
        int result = UIUtilities.confirmYesNoOptionDialog(MRS.getString(POLICYDLG,
            "AlSignatureConditionDlg.youAreAboutToDeleteAnAddressCondition"),
            MRS.getString(POLICYDLG, "AlSignatureConditionDlg.deleteLocation"));
        
        if(result == 0) {
            model.removeRow(row);
            setActionStatus();
        }
    }
    
    /**
     * Edits a clone, so cancelling leaves the row unchanged; on OK the clone replaces the row. A
     * ConsoleException from any step shows its message and switches the main frame to its login
     * panel.
     */
    private void editAnAddress() {
    	try {
            int index = typeCmbBox.getSelectedIndex();
            int addressType = indexTypeMap.get(new Integer(index))
                    .intValue();
            SortableTableModel model = tableModelMap
                    .get(new Integer(addressType));
            JTable table = modelTableMap.get(model);

            int row = table.getSelectedRow();

            if (row == -1) {
                return;
            }

            AddressObject thisObj = (AddressObject) model.getRow(row);

            boolean isIpv6ComboBoxRequired = true;
            if (typeCmbBox.getSelectedIndex() == 2) {
                isIpv6ComboBoxRequired = false;
            }
            AddressDlg dlg = new AddressDlg(Manager.getFrame(), MRS.getString(
                    POLICYDLG, "AlSignatureConditionDlg.address"), true,
                    isIpv6ComboBoxRequired);

            if (addressType == 1
                    || addressType == 4) {
                dlg.setTypeModel(0);
            } else if (addressType == 15) {
                dlg.setTypeModel(3);
            } else {
                dlg.setTypeModel(1);
            }

            AddressObject newObj = thisObj.getClone();
            dlg.setObject(newObj);
            dlg.setVisible(true);
            if (!dlg.isOk()) {
                return;
            }

            model.setRow(row, newObj);
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                    POLICYDLG, "AlSignatureConditionDlg.consoleError"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
    	}
    }
    
    /**
     * For DNS lookup it shows the IP-version selector and lets the version pick the card. For
     * every other type it hides the selector, shows the card named by the selected text and
     * refreshes the actions.
     */
    private void typeChanged() {
		String type = (String) typeCmbBox.getSelectedItem();
		
		// The selected text is compared with typeList because the IPv4 DNS card name and the combo
		// entry share that string.
		if(type.equals(typeList[DNS_LOOKUP_INDEX])) {
		    ipv6Panel.setVisible(true);
		    // For DNS lookup this shows the card that matches the IP version held by ipVerCombo.
		    showSelectedDNSLocationPanel(ipVerComboModel.getSelectedType());
		} else {
		    ipv6Panel.setVisible(false);
		    CardLayout cd = (CardLayout)mainPane.getLayout();
		    cd.show(mainPane, type);
		    setActionStatus();
		}
	} 
    
    //the method is for user, should be called first
    public void setObject(AlSignatureOrObject obj) {
        // updatePanel appends table rows without clearing them first, so calling setObject a
        // second time on the same dialog adds the rows again.
        myObj = obj;
        updatePanel();
    }
    
    /**
     * Copies myObj into the widgets. It sets findCmbBox and the type combo first, and selecting
     * the type index fires the combo listener, which shows the right card; the per-type case then
     * fills that card.
     */
    private void updatePanel() {
        
        Integer findtype = myObj.getOperator();
        // The operator is used directly as the combo index, so it must be 0 or 1; any other value
        // makes setSelectedIndex throw IllegalArgumentException.
        findCmbBox.setSelectedIndex(findtype.intValue());
        
        int type = myObj.getType();
        // Unboxing fails with NullPointerException for a type with no entry, such as 7 or 13.
        int index =  typeIndexMap.get(new Integer(type))
                .intValue();
        typeCmbBox.setSelectedIndex(index);
        
        AddressObject[] allAddress = null;
        
        switch(type) {
            case 0: 
                Integer mode = myObj.getLocalHostMode(); 

                Integer operator = myObj.getOperator();
                
                // Reverse of commit: NOT_EQUAL selects the does-not-have-any radio; otherwise a
                // non-null mode other than ALL selects any; a null mode or ALL selects all.
                if(operator.equals(LocalHostAddress.NOT_EQUAL)) {
                    noMatchAllHostRdBtn.setSelected(true);
                } else if(mode != null && !mode.equals(LocalHostAddress.MATCH_ALL_HOST_ADDR)) {
                    matchAnyHostRdBtn.setSelected(true);
                } else {
                    matchAllHostRdBtn.setSelected(true);
                }
                
                allAddress = myObj.getAddress();
                
                // The stored addresses are appended in their stored order.
                for(int i=0; i<allAddress.length; i++) {
                    localAddressModel.addRow(allAddress[i]);
                }
                break;
                
            case 1:
                // Gateway addresses are loaded, and the radio follows only the operator, as in
                // commit.
                allAddress = myObj.getAddress();
                
                operator = myObj.getOperator();
                if(operator.equals(GatewayAddress.NOT_EQUAL)) {
                    noGatewayRdBtn.setSelected(true);
                } else {
                    gatewayRdBtn.setSelected(true);
                }
                
                for(int i=0; i<allAddress.length; i++) {
                    gatewayAddressModel.addRow(allAddress[i]);
                }
                
                break;
                
            case 2:
                mode = myObj.getWinsAddressMode();
                operator = myObj.getOperator();
                
                if(operator.equals(WinsServerAddress.NOT_EQUAL)) {
                    // WINS radios follow the same reverse mapping as the host-address case.
                    noMatchAllWinsRdBtn.setSelected(true);
                } else if(mode != null && !mode.equals(WinsServerAddress.MATCH_ALL_HOST_ADDR)) {
                    matchAnyWinsRdBtn.setSelected(true);
                } else {
                    matchAllWinsRdBtn.setSelected(true);
                }
                
                allAddress = myObj.getAddress();
                
                for(int i=0; i<allAddress.length; i++) {
                    winsAddressModel.addRow(allAddress[i]);
                }
                
                break;
                
            case 3:
                mode = myObj.getDnsAddressMode();
                operator = myObj.getOperator();
                
                if(operator.equals(DnsServerAddress.NOT_EQUAL)) {
                    // DNS server radios follow the same reverse mapping as the host-address case.
                    noMatchAllDnsRdBtn.setSelected(true);
                } else if(mode != null && !mode.equals(DnsServerAddress.MATCH_ALL_HOST_ADDR)) {
                    matchAnyDnsRdBtn.setSelected(true);
                } else {
                    matchAllDnsRdBtn.setSelected(true);
                }
                allAddress = myObj.getAddress();
                
                for(int i=0; i<allAddress.length; i++) {
                    dnsAddressModel.addRow(allAddress[i]);
                }
                
                break;
                
            case 4:
                operator = myObj.getOperator();
                
                if(operator.equals(DhcpServerAddress.NOT_EQUAL)) {
                    // DHCP radios follow only the operator, as in commit.
                    noDhcpRdBtn.setSelected(true);
                } else {
                    dhcpRdBtn.setSelected(true);
                }
                allAddress = myObj.getAddress();
                
                for(int i=0; i<allAddress.length; i++) {
                    dhcpAddressModel.addRow(allAddress[i]);
                }
                
                break;
                
            case 5:
                operator = myObj.getOperator();
                
                if(operator.equals(NetworkConnection.NOT_EQUAL)) {
                    noNetworkRdBtn.setSelected(true);
                } else {
                    networkRdBtn.setSelected(true);
                }
                
                Integer network = myObj.getNetworkType();
                
                // The stored network type is turned back into the description string that
                // networkCmbBox holds.
                String desc = AlSignatureOrObject.getVPNTypeDescMap().get(network);
                
                networkCmbBox.setSelectedItem(desc);
                
                break;
                
            case 6:
                boolean isConnect = myObj.getCmsType();
                
                if(isConnect) {
                    // The boolean from getCmsType picks between the two policy manager radios.
                    cmsConnectRdBtn.setSelected(true);
                } else {
                    cmsNotConnectRdBtn.setSelected(true);
                }
                break;
                
            case 8:
                operator = myObj.getOperator();
                
                if(operator.equals(TpmDevice.NOT_EQUAL)) {
                    noTpmRdBtn.setSelected(true);
                } else {
                    tpmRdBtn.setSelected(true);
                }
                
                Integer tpmType = myObj.getTpmType();
                
                // A null TPM type means any token and selects the first entry; type n selects
                // entry n + 1.
                if(tpmType == null) {
                    tpmTypeCmbBox.setSelectedIndex(0);
                } else {
                    tpmTypeCmbBox.setSelectedIndex(tpmType.intValue() + 1);
                }
                break;
            case 9:
                allAddress = myObj.getAddress();
                
                // The first stored address decides the IP version, so a DNS lookup object must
                // hold at least one address.
                AddressObject addressObj = allAddress[0];
                IPTypeComboBoxModel.IPTypeEnum ipVersion = IPTypeComboBoxModel.IPTypeEnum.V4;
                // address type 7 is an IPv6 address
                if(addressObj != null &&
                        addressObj.getType() == 7) {
                    ipVersion = IPTypeComboBoxModel.IPTypeEnum.V6;
                }
                // Setting the version on the model does not by itself switch the visible card,
                // so the matching pane is shown explicitly.
                ipVerComboModel.setSelectedType(ipVersion);
                showSelectedDNSLocationPanel(ipVersion);
                operator = myObj.getOperator();
                
                if (IPTypeComboBoxModel.IPTypeEnum.V4 == ipVersion) {
                    if(operator.equals(DnsResolve.NOT_EQUAL)) {
                        noDnsLookupRdBtn.setSelected(true);
                    } else {
                        dnsLookupRdBtn.setSelected(true);
                    }
                    
                    // Every address overwrites the same two fields, so the last one shown wins;
                    // setDNSResolveObject always stores exactly one.
                    for(int i=0; i<allAddress.length; i++) {
                        AddressObject addObj = allAddress[i];
                        nameField.setText(addObj.getName());
                        ipField.setText(addObj.getContent());
                    }
                }     
                else {
                     if(operator.equals(DnsResolve.NOT_EQUAL)) {
                         ipv6NoDnsLookupRdBtn.setSelected(true);
                     } else {
                         ipv6DnsLookupRdBtn.setSelected(true);
                     }
                     
                     for(int i=0; i<allAddress.length; i++) {
                         AddressObject addObj = allAddress[i];
                         ipv6NameField.setText(addObj.getName());
                         ipv6Field.setText(addObj.getContent());
                     }
                }
                break;
            case 10:
            	// The registry panel is loaded through getRegistryPane, which returns the instance
            	// created in jbInit.
            	Object[] regData = myObj.getRegistryData();
            
            	getRegistryPane().setObject(regData);
            	break;
            case 11:
            	// The equal radio is chosen when the operator is 0, the value of EQUAL in this
            	// dialog.
            	wirelessSSIDPanel.setConditions(myObj
            			.getLocationCriteriaConditions());
            	wirelessSSIDPanel.setEqualSelected(myObj.getOperator()
            			.intValue() == 0);
            	
            	break;
            case 12:
            	nicDescPanel.setConditions(myObj.getLocationCriteriaConditions());
            	nicDescPanel.setEqualSelected(myObj.getOperator().intValue() == 0);
            	break;
            case 14:
            	domainNamePanel.setConditions(myObj.getLocationCriteriaConditions());
            	domainNamePanel.setEqualSelected(myObj.getOperator().intValue() == 0);
            	break;
            case 15:
            	// Radios are set from the stored operator and mode. Unlike the other address
            	// kinds, a null address array is tolerated here.
            	processRdBtnStatus();
                allAddress = myObj.getAddress();
                
                if(allAddress != null){
                    for(int i=0; i<allAddress.length; i++) {
                        icmpAddressModel.addRow(allAddress[i]);
                    }
                }
                
                break;
            case 16:
            	localHostNamePanel.setConditions(myObj.getLocationCriteriaConditions());
            	localHostNamePanel.setEqualSelected(myObj.getOperator().intValue() == 0);
            	break;
            case 17:
            	userNamePanel.setConditions(myObj.getLocationCriteriaConditions());
            	userNamePanel.setEqualSelected(myObj.getOperator().intValue() == 0);												   
            	break;
            case 18:
            	fileExistsPanel.setConditions(myObj.getLocationCriteriaConditions());
            	fileExistsPanel.setEqualSelected(myObj.getOperator().intValue() == 0);												   
            	break;
            case 19:
            	// OS version loads OS objects through getOSs instead of location criteria
            	// conditions.
            	osVersionPanel.setConditions(myObj.getOSs());
            	osVersionPanel.setEqualSelected(myObj.getOperator().intValue() == 0);												   
            	break;
        }
    }
    
    /**
     * ICMPReqUtils turns the stored operator and mode into code 0 to 3. Any other code leaves the
     * default any-host radio selected.
     */
    private void processRdBtnStatus() {
        int rdStatus = ICMPReqUtils.getRdButtonStatus(
        		myObj.getOperator(), myObj.getICMPReqMode());
        switch(rdStatus) {
            case 0:
            	icmpPingAnyHostRd.setSelected(true);
                break;
                
            case 1:
            	icmpPingAllHostRd.setSelected(true);
                break;
                
            case 2:
            	icmpNotPingAnyHostRd.setSelected(true);
                break;
                
            case 3:
            	icmpNotPingAllHostRd.setSelected(true);
                break;
        }
    }
    
    /**
     * Intermediate drag events are skipped so the state is updated once per selection. Edit and
     * delete follow whether any row is selected; add is not touched here.
     */
    private void tableSelectionChanged(ListSelectionEvent ev) {
        
        if(ev.getValueIsAdjusting()) {
            return;
        }
        
        ListSelectionModel lsm = (ListSelectionModel) ev.getSource();
        
        if(!lsm.isSelectionEmpty()) {
            deleteAddress.setEnabled(true);
            editAddress.setEnabled(true);
        } else {
            deleteAddress.setEnabled(false);
            editAddress.setEnabled(false);
        }
    }
    
    /**
     * With no table for the current type, all three actions are disabled. Otherwise add is
     * enabled, and edit and delete are enabled only when a row is selected.
     */
    private void setActionStatus() {
        int index = typeCmbBox.getSelectedIndex();
        int addressType = indexTypeMap.get(new Integer(index)).intValue();   
        SortableTableModel model = tableModelMap.get(new Integer(addressType));
        
        if(model == null) {
            addAddress.setEnabled(false);
            deleteAddress.setEnabled(false);
            editAddress.setEnabled(false);
            return;
        }
        
        JTable table = modelTableMap.get(model);
        int row = table.getSelectedRow();
        addAddress.setEnabled(true);
        
        if(row != -1) {
            deleteAddress.setEnabled(true);
            editAddress.setEnabled(true);
        } else {
            deleteAddress.setEnabled(false);
            editAddress.setEnabled(false);
        }
    }
    
    /**
     * Selects the row under the pointer before showing the menu, so edit and delete act on the
     * clicked row. The menu appears only when the platform marks the event as the popup trigger.
     */
    private void showPopup(MouseEvent ev) {
        
        JTable table = (JTable) ev.getSource();
        
        Point p = ev.getPoint();
        int row = table.rowAtPoint(p);
        if (row != -1) {
            table.setRowSelectionInterval(row, row);
        }
        
        if (ev.isPopupTrigger()) {
            table.add(pMenu);
            pMenu.show(table, ev.getX(), ev.getY());
        }
        
    }
    
    /**
     * Takes the same bit flags that isValidate tests. It must be set before the user confirms for
     * the single-instance check to have any effect.
     */
    public void setSingleConditionStatus(int status) {
        this.singleStatus = status;
    }
    
    /**
     * Builds the ICMP card with four radios and an address table. Like the host-address card, it
     * registers its model-table pair for the shared actions.
     */
    private JPanel getICMPPingPane() {

		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());

		JPanel topPane = new JPanel();
		topPane.setLayout(new BoxLayout(topPane, BoxLayout.Y_AXIS));
		topPane.add(icmpPingAnyHostRd);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(icmpPingAllHostRd);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(icmpNotPingAnyHostRd);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));
		topPane.add(icmpNotPingAllHostRd);
		topPane.add(Box.createRigidArea(new Dimension(0, 4)));

		panel.add(topPane, BorderLayout.NORTH);

		ButtonGroup group = new ButtonGroup();
		group.add(icmpPingAnyHostRd);
		group.add(icmpPingAllHostRd);
		group.add(icmpNotPingAnyHostRd);
		group.add(icmpNotPingAllHostRd);

		// A new ICMP condition starts on the first radio, which getModeAndOperator treats as code
		// 0.
		icmpPingAnyHostRd.setSelected(true);

		icmpAddressModel.setColumnNames(tableTitle);

		icmpAddressTable.setModel(icmpAddressModel);

		modelTableMap.put(icmpAddressModel, icmpAddressTable);

		JScrollPane scrollPane = new JScrollPane(icmpAddressTable);
		scrollPane.setPreferredSize(new Dimension(500, 100));
		// A right click in the empty area clears the selection and shows the popup, as on the
		// other address cards.
		scrollPane.getViewport().addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent ev) {

				if (ev.getModifiers() == InputEvent.BUTTON3_MASK) {

					icmpAddressTable.clearSelection();
					pMenu.show(ev.getComponent(), ev.getX(), ev.getY());

				}

			}

		});

		TitledBorder title = new TitledBorder(BorderFactory
				.createEtchedBorder(), MRS.getString(POLICYDLG,
				"AlSignatureConditionDlg.condition"));
		JPanel titlePanel = new JPanel(new BorderLayout());
		titlePanel.setBorder(title);
		titlePanel.add(scrollPane, BorderLayout.CENTER);

		panel.add(titlePanel, BorderLayout.CENTER);

		JButton[] buttons = new JButton[3];
		buttons[0] = new JButton(addAddress);
		buttons[1] = new JButton(editAddress);
		buttons[2] = new JButton(deleteAddress);

		ButtonPane bPane = new ButtonPane(buttons, 1);

		panel.add(bPane, BorderLayout.SOUTH);
		return panel;

	}
    
    /**
     * V6 shows the IPv6 card, and any other value shows the IPv4 card. setActionStatus then
     * disables all three actions, because type 9 has no address table.
     */
    void showSelectedDNSLocationPanel(IPTypeComboBoxModel.IPTypeEnum index) {
        String panelName = typeList[DNS_LOOKUP_INDEX];
        if (IPTypeComboBoxModel.IPTypeEnum.V6 == index) {
            panelName = NAME_IPV6_DNSRESOLVE;
        }
       
        CardLayout cd = (CardLayout) mainPane.getLayout();
        cd.show(mainPane, panelName);
        setActionStatus();
    }
    
    /**
     * Stores exactly one address for the selected IP version: an IpAddress as AddressObject type
     * 0, or an Ipv6Address as type 7, named from the matching name field. The operator comes from
     * that version's radio pair.
     */
    void setDNSResolveObject(AlSignatureOrObject myObj) {
        ArrayList<AddressObject> addressList = new ArrayList<AddressObject>(1);
        AddressObject addObj;
        IPTypeComboBoxModel.IPTypeEnum addressType = ipVerComboModel.getSelectedType();
        if(IPTypeComboBoxModel.IPTypeEnum.V4 == addressType) {
            boolean isNot = noDnsLookupRdBtn.isSelected();
            
            if (isNot) {
                myObj.setOperator(DnsResolve.NOT_EQUAL);
            } else {
                myObj.setOperator(DnsResolve.EQUAL);
            }

            IpAddress ipadd = new IpAddress();
            ipadd.setContent(ipField.getText());
            addObj = new AddressObject(0, ipadd);
            addObj.setName(nameField.getText());
            addressList.add(addObj);
        } else {
            boolean isNot = ipv6NoDnsLookupRdBtn.isSelected();
            
            if (isNot) {
                myObj.setOperator(DnsResolve.NOT_EQUAL);
            } else {
                myObj.setOperator(DnsResolve.EQUAL);
            }

            Ipv6Address ipv6Add = new Ipv6Address();
            ipv6Add.setContent(ipv6Field.getText());
            AddressObject ipv6AddObj = new AddressObject(7, ipv6Add);
            ipv6AddObj.setName(ipv6NameField.getText());
            addressList.add(ipv6AddObj);
        }
        // The list replaces any addresses the object held before.
        myObj.setNewAddresses(addressList);
    }
}
