/*
 * Lets the user pick the one condition under which a location applies, edit that condition's
 * values, and turn them into a location signature. A usage combo box picks a card in a CardLayout
 * whose cards are keyed by UsageTypeEnum names. For the four address-based usages a version combo
 * switches to the IPv6 card, and the ICMP card holds its own nested CardLayout driven by a
 * ping-type combo and a second version combo. The constructor builds every card first, because the
 * editor fields read later are assigned only while the cards are created. When isValidData is
 * called, it checks the fields of the chosen condition and shows an error dialog and returns false
 * on bad input; otherwise it wraps one AlSignatureOrObject in an AlSignatureObject and stores it
 * on the LocationHandler singleton.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.FileExists;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.Ipv6Address;
import com.ralrora.scm.common.configobject.schema.Ipv6Range;
import com.ralrora.scm.common.configobject.schema.Ipv6SubNet;
import com.ralrora.scm.common.configobject.schema.LocalHostName;
import com.ralrora.scm.common.configobject.schema.LocationCriteriaCondition;
import com.ralrora.scm.common.configobject.schema.OS;
import com.ralrora.scm.common.configobject.schema.OSVersion;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.configobject.schema.UserName;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.logicobject.AlSignatureObject;
import com.ralrora.scm.console.logicobject.AlSignatureOrObject;
import com.ralrora.scm.console.ui.policy.common.FileExistPanel;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.common.HostGroupLinkPane;
import com.ralrora.scm.console.ui.policy.common.ICMPHostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.common.IPv6Pane;
import com.ralrora.scm.console.ui.policy.common.OSPanel;
import com.ralrora.scm.console.ui.policy.dialog.AddressTypeICMPPingComboBoxModel.AddressTypeICMPPingEnum;
import com.ralrora.scm.console.ui.policy.dialog.AutoLocationUsageTypeComboBoxModel.UsageComboBoxItem;
import com.ralrora.scm.console.ui.policy.dialog.AutoLocationUsageTypeComboBoxModel.UsageTypeEnum;
import com.ralrora.scm.console.ui.policy.dialog.IPTypeComboBoxModel.IPTypeComboBoxItem;
import com.ralrora.scm.console.ui.policy.dialog.IPTypeComboBoxModel.IPTypeEnum;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.IPv6Field;
import com.ralrora.scm.console.ui.util.IPv6RangePane;
import com.ralrora.scm.console.ui.util.IPv6SubnetPane;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.NetworkPane;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Card selection and data extraction both key on the usage enum, so a new usage type needs three
 * things. It needs a card added under its name(), a case in showSelectedPanel if it has an IPv6
 * variant, and a case in isValidData; without that case isValidData returns false without any
 * message.
 */
public class AutoLocationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared lookup for every label, description and error text; every key in this class is read
	 * from the POLICYDIALOG bundle.
	 */
	private static final MessageResources MSGRES = MessageResources
			.getInstance();
	private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
	private AutoLocationUsageTypeComboBoxModel autoLocUsageModel = new AutoLocationUsageTypeComboBoxModel();
	/**
	 * Usage selector whose listener swaps the card in addressCompPanel; the selection is read
	 * through autoLocUsageModel, not through the combo.
	 */
	private JComboBox<?> autoLocUsageCmbBox = new JComboBox<>(autoLocUsageModel);

	// Address Panel
	private JPanel addressCompPanel;

	// Range Address Controls
	private IpRangePane ipRangePane;

	/**
	 * Assigned by getIPv6RangePanel, and null until createAddressCompPanel has run, like every
	 * pane assigned by the card builders.
	 */
	private IPv6RangePane ipv6RangePane;

	// Network Address Controls
	private NetworkPane networkPane;

	// IPv6 Network Address Controls
	private IPv6SubnetPane ipv6NetworkPane;

	// DNS Server Address Controls
	private IPField DNSServer;
	private IPv6Field ipv6DNSServer;

	// IP version selection controls
	private JLabel ipVerLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
			"IPv.description"));

	/**
	 * Version selector for IPRange, SubNetwork, DNSServer and DNSResolve. It is hidden for every
	 * other usage, but isValidData still reads its value whatever the usage.
	 */
	private IPTypeComboBoxModel ipVerComboModel = new IPTypeComboBoxModel();
	private JComboBox<IPTypeComboBoxModel.IPTypeComboBoxItem> ipVerCombo = new JComboBox<IPTypeComboBoxModel.IPTypeComboBoxItem>(
			ipVerComboModel);
	/**
	 * Separate model so the ICMP target version is chosen independently of ipVerCombo;
	 * showSelectedICMPPanel hides this combo for every ping type except IPAddress.
	 */
	private IPTypeComboBoxModel ipVerIcmpComboModel = new IPTypeComboBoxModel();
	private JComboBox<IPTypeComboBoxModel.IPTypeComboBoxItem> ipVerCombo_Icmp = new JComboBox<IPTypeComboBoxModel.IPTypeComboBoxItem>(
			ipVerIcmpComboModel);

	// Connection Address Controls
	JRadioButton connectRdBtn = new JRadioButton(MSGRES.getString(POLICYDIALOG,
			"AutoLocationPanel.connectedToPolicyManager"));

	/**
	 * Grouped with connectRdBtn in getConnectionPanel; isValidData only reads
	 * connectRdBtn.isSelected(), so this button being selected is stored as false.
	 */
	JRadioButton notConnectRdBtn = new JRadioButton(MSGRES.getString(
			POLICYDIALOG,
			"AutoLocationPanel.notConnectedToPolicyManager"));

	// Connection Type
	JComboBox<String> networkCmbBox = new JComboBox<String>(
			AlSignatureConditionDlg.networkType);

	// DNS Resolve name
	JTextField nameField = new JTextField(20);
	
	// Local HostName Type
	JTextField localHostNameField = new JTextField(20);
	
	// User Name
	JTextField userNameField = new JTextField(20);
	
	// File Exists
	FileExistPanel fileExistsPanel = new FileExistPanel("Windows");
	
	//IPV6 Dns Resolve
	JTextField ipv6NameField = new JTextField(20);
	
	/**
	 * Assigned in getDNSResolvePanel; holds the IPv4 address entered alongside nameField for the
	 * DNSResolve condition.
	 */
	IPField ipField ;
	/**
	 * Assigned in getIPv6DNSResolvePanel; holds the IPv6 address entered alongside ipv6NameField.
	 */
	IPv6Field ipv6Field;
	
	/**
	 * These four panes are the cards of icmpCardPane; isValidData chooses which one to read from
	 * the ping-type combo's index, not from the card on show.
	 */
	private ICMPHostNamePane icmphostNamePane = new ICMPHostNamePane();
	private IPPane icmpIpPane = new IPPane();
	private IPv6Pane icmpIpv6Pane = new IPv6Pane();
	private HostGroupLinkPane hostGroupLink = new HostGroupLinkPane();

	// ICMP ping address type combo
	private AddressTypeICMPPingComboBoxModel icmpCmbBoxModel = new AddressTypeICMPPingComboBoxModel();
	/**
	 * Its selected index decides the branch in isValidData, while its listener reads the model's
	 * getSelectedPingType.
	 */
	private JComboBox<String> icmpCmbBox = new JComboBox<String>(icmpCmbBoxModel);
	/**
	 * Nested CardLayout for the ICMP target. It stays null until getICMPReqCardPane runs, so
	 * showSelectedICMPPanel must not be reached before createAddressCompPanel has built the cards.
	 */
	private JPanel icmpCardPane = null;
	
	private OSPanel osVersionPane = new OSPanel();

	/**
	 * All editor fields and both card panes exist once this returns.
	 */
	public AutoLocationPanel() {
		initPanel();
	}

	/**
	 * Registers the three listeners, builds the cards, then lays out the banner and the selector
	 * row. The version combo starts hidden, and CardLayout shows the first card added, the
	 * NoSpecificCondition description, until a selection event fires.
	 */
	private void initPanel() {
		ipVerLabel.setVisible(false);
		ipVerCombo.setVisible(false);

		// Reads both models on every event, so changing the usage reapplies the current IP version
		// to the new card.
		autoLocUsageCmbBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UsageComboBoxItem index = autoLocUsageModel.getSelectedItem();
				IPTypeComboBoxItem ipVersion = ipVerComboModel
						.getSelectedItem();
				showSelectedPanel(index, ipVersion);
			}
		});
		// Takes the version from ipVerIcmpComboModel, the ICMP version combo, not from ipVerCombo.
		icmpCmbBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddressTypeICMPPingEnum index = icmpCmbBoxModel
						.getSelectedPingType();
				IPTypeComboBoxItem ipVersion = ipVerIcmpComboModel
						.getSelectedItem();
				showSelectedICMPPanel(index, ipVersion.type());
			}
		});
		// A version change redraws the usage card. When the usage is ICMPRequest, it also reruns
		// the ICMP card choice, passing this combo's version rather than the ICMP combo's.
		ipVerCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				UsageComboBoxItem index = autoLocUsageModel.getSelectedItem();
				IPTypeComboBoxItem ipVersion = ipVerComboModel
						.getSelectedItem();
				showSelectedPanel(index, ipVersion);
				if (index.type() == UsageTypeEnum.ICMPRequest) {
					AddressTypeICMPPingEnum icmpIndex = icmpCmbBoxModel
							.getSelectedPingType();
					showSelectedICMPPanel(icmpIndex, ipVersion.type());
				}

			}
		});

		// Creates every card and assigns the panes and fields, such as ipRangePane, networkPane,
		// DNSServer and ipField, that isValidData later reads.
		addressCompPanel = createAddressCompPanel();

		JPanel panel = new JPanel(new GridBagLayout());
		// Indents the whole form 80 px from both sides and 10 px top and bottom.
		panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));

		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.whenToUseThisLocation")),
				new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(10, 0, 0, 0), 0, 0));

		panel.add(autoLocUsageCmbBox, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 0, 0, 10), 0, 0));

		// Sits right of the usage combo, which takes the spare width (weightx 1.0); the version
		// combo has no fill and keeps its preferred size.
		panel.add(ipVerCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 10), 0, 0));

		// Spans both columns so the card below can use the full row width.
		panel.add(addressCompPanel, new GridBagConstraints(0, 2, 2, 1, 1.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 0, 0, 0), 0, 0));

		setLayout(new com.ralrora.scm.console.ui.util.VerticalFlowLayout(
				0, 0));
		final String title = MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.title");
		final String content = MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.titleDesc");

		JPanel headPanel = UIUtilities.getTopBannerWithLogo(title, content);

		// Banner first, then the form, stacked by the VerticalFlowLayout set above.
		add(headPanel);
		add(panel);

	}

	/**
	 * Adds one card per usage, keyed by the constant's name(); showSelectedPanel shows cards by
	 * the same key, so a card added under another string could never be shown. The
	 * NoSpecificCondition card holds only a description because that condition has no values.
	 */
	private JPanel createAddressCompPanel() {
		JPanel panel = new JPanel(new CardLayout());
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.thisLocationCanBeSelectedManually")),
				UsageTypeEnum.NoSpecificCondition.name());
		panel.add(getIPRangePanel(), UsageTypeEnum.IPRange.name());
		panel.add(getNetworkPanel(), UsageTypeEnum.SubNetwork.name());
		panel.add(getDNSServerPanel(), UsageTypeEnum.DNSServer.name());
		panel.add(getDNSResolvePanel(), UsageTypeEnum.DNSResolve.name());
		panel.add(getConnectionPanel(),
				UsageTypeEnum.PolicyManagerConnection.name());
		panel.add(getConnectionTypePanel(),
				UsageTypeEnum.NetworkConnectionType.name());

		// Building this card also creates icmpCardPane and registers the ICMP version combo's
		// listener.
		panel.add(getICMPRequestPanel(), UsageTypeEnum.ICMPRequest.name());
		
		panel.add(getIPv6RangePanel(), UsageTypeEnum.IPv6Range.name());
		panel.add(getIPv6NetworkPanel(), UsageTypeEnum.IPv6SubNetwork.name());
		panel.add(getIPv6DNSServerPanel(), UsageTypeEnum.IPv6DNSServer.name());
		panel.add(getIPv6DNSResolvePanel(), UsageTypeEnum.IPv6DNSResolve.name());
		
		panel.add(getLocalHostNamePanel(), UsageTypeEnum.LocalHostName.name());
		
		panel.add(getUserNamePanel(), UsageTypeEnum.UserName.name());
		
		panel.add(getFileExistsPanel(), UsageTypeEnum.FileExists.name());
		
		panel.add(getOSVersionPanel(), UsageTypeEnum.OSVersion.name());

		return panel;
	}

	/**
	 * ICMPRequest card: the target selector and its nested card pane on the left, the description
	 * below.
	 */
	private JPanel getICMPRequestPanel() {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(getICMPReqCardPane(), BorderLayout.WEST);
		pane.add(new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
				.getString(POLICYDIALOG,
						"AutoLocationPanel.ICMPDescription")),
				BorderLayout.SOUTH);
		return pane;
	}

	/**
	 * Row 0 holds the type row and row 1 the nested card pane, 10 px below it. Each nested card is
	 * keyed by an AddressTypeICMPPingEnum name, matching the lookup in showSelectedICMPPanel.
	 */
	private JPanel getICMPReqCardPane() {
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(0, 0, 0, 0);
		JPanel pane = new JPanel(new GridBagLayout());
		pane.add(getICMPTypePanel(), cons);
		// Assigned to the field so showSelectedICMPPanel can switch its cards after construction.
		icmpCardPane = new JPanel(new CardLayout());
		icmpCardPane.add(icmpIpPane,
				AddressTypeICMPPingEnum.IPAddress.name());

		icmpCardPane.add(icmpIpv6Pane,
				AddressTypeICMPPingEnum.IPAddressV6.name());
		icmpCardPane.add(icmphostNamePane,
				AddressTypeICMPPingEnum.HostName.name());
		icmpCardPane.add(hostGroupLink,
				AddressTypeICMPPingEnum.HostGroup.name());

		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(10, 0, 0, 0);
		pane.add(icmpCardPane, cons);
		return pane;
	}

	/**
	 * Builds the row with the type label, the ping-type combo and the ICMP version combo, and
	 * registers that version combo's listener here rather than in initPanel.
	 */
	private JPanel getICMPTypePanel() {
		JPanel pane = new JPanel(new GridBagLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		// Label and ping-type combo split spare width 0.8 to 0.2. The version combo in column 2
		// has weight 0 and no fill, so it keeps its preferred width.
		cons.weightx = 0.8;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(0, 0, 0, 0);
		pane.add(new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.type")), cons);

		cons.gridx = 1;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0.2;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(0, 20, 0, 0);
		pane.add(icmpCmbBox, cons);

		// Reads the version from the combo itself through a cast of getSelectedItem, and the ping
		// type from its model.
		ipVerCombo_Icmp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AddressTypeICMPPingEnum index = icmpCmbBoxModel
						.getSelectedPingType();
				IPTypeComboBoxItem ipVersion = (IPTypeComboBoxItem) ipVerCombo_Icmp
						.getSelectedItem();
				showSelectedICMPPanel(index, ipVersion.type());
			}
		});

		cons.gridx = 2;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 0;
		cons.weighty = 0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.NONE;
		cons.insets = new Insets(0, 20, 0, 0);
		pane.add(ipVerCombo_Icmp, cons);

		return pane;
	}

	/**
	 * Same shape as the other address cards: editor on the left, description below, 20 px apart.
	 */
	private JPanel getIPRangePanel() {
		ipRangePane = new IpRangePane();

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(ipRangePane, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.ipRangePanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Reuses the IPv4 range description key for the IPv6 card.
	 */
	private JPanel getIPv6RangePanel() {
		ipv6RangePane = new IPv6RangePane();

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(ipv6RangePane, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.ipRangePanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}

	private JPanel getNetworkPanel() {
		networkPane = new NetworkPane();

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(networkPane, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.networkPanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Reuses the IPv4 network description key for the IPv6 card.
	 */
	private JPanel getIPv6NetworkPanel() {
		ipv6NetworkPane = new IPv6SubnetPane();

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(ipv6NetworkPane, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.networkPanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * Assigns DNSServer. With no fill in the GridBagLayout, it is laid out at its preferred 150 x
	 * 20 size and falls back to the minimum when space is short.
	 */
	private JPanel getDNSServerPanel() {
		DNSServer = new IPField();
		DNSServer.setMaximumSize(new Dimension(200, 20));
		DNSServer.setMinimumSize(new Dimension(150, 20));
		DNSServer.setPreferredSize(new Dimension(150, 20));
		JLabel label = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.DNSServerAddress"));

		JPanel middlePane = new JPanel(new GridBagLayout());
		middlePane.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		middlePane.add(DNSServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(middlePane, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.dnsServerPanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}
	
	/**
	 * The IPv6 field is sized 300 px preferred and 400 px at most, 30 px high, against 150 and 200
	 * px for the IPv4 field. It is created with the same false argument as ipv6Field in the
	 * resolve card.
	 */
	private JPanel getIPv6DNSServerPanel() {
		ipv6DNSServer = new IPv6Field(false);
		ipv6DNSServer.setMaximumSize(new Dimension(400, 30));
		ipv6DNSServer.setMinimumSize(new Dimension(300, 30));
		ipv6DNSServer.setPreferredSize(new Dimension(300, 30));
		JPanel middlePane = new JPanel(new GridBagLayout());
		JLabel label = new JLabel(MSGRES.getString(POLICYDIALOG,
		"AutoLocationPanel.DNSServerAddress"));
		middlePane.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		middlePane.add(ipv6DNSServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		
		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(middlePane, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.dnsServerPanelDesc")),
				BorderLayout.SOUTH);
		
		return panel;
	}

	/**
	 * Two-row grid where the name field stretches (weightx 1.0, ipadx 22) and the address field
	 * keeps its fixed size. nameField already exists from its declaration; ipField is created
	 * here.
	 */
	private JPanel getDNSResolvePanel() {
		JLabel nameLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.name"));
		JLabel ipLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.DNSResolveAddress"));
		ipField = new IPField();
		ipField.setMaximumSize(new Dimension(200, 26));
		ipField.setMinimumSize(new Dimension(150, 26));
		ipField.setPreferredSize(new Dimension(150, 26));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		panel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0), 22, 0));

		panel.add(ipLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						15, 0, 0, 0), 0, 0));
		panel.add(ipField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						15, 10, 0, 0), 0, 0));

		JPanel dnspanel = new JPanel(new BorderLayout(0, 20));
		dnspanel.add(panel, BorderLayout.WEST);
		dnspanel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.dnsResolvePanelDesc")),
				BorderLayout.SOUTH);

		return dnspanel;
	}
	
	/**
	 * Mirrors getDNSResolvePanel with IPv6 fields, but the value column has no 10 px left inset.
	 */
	private JPanel getIPv6DNSResolvePanel() {
		JLabel ipLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
		"AutoLocationPanel.DNSResolveAddress"));
		JLabel nameLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.name"));
		ipv6Field = new IPv6Field(false);
		ipv6Field.setMaximumSize(new Dimension(400, 30));
		ipv6Field.setMinimumSize(new Dimension(300, 30));
		ipv6Field.setPreferredSize(new Dimension(300, 30));
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		panel.add(ipv6NameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 22, 0));

		panel.add(ipLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						15, 0, 0, 0), 0, 0));
		panel.add(ipv6Field, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						15, 0, 0, 0), 0, 0));

		JPanel dnspanel = new JPanel(new BorderLayout(0, 20));
		dnspanel.add(panel, BorderLayout.WEST);
		dnspanel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.dnsResolvePanelDesc")),
				BorderLayout.SOUTH);

		return dnspanel;
	}


	// for PolicyManagerConnection
	private JPanel getConnectionPanel() {
		// Radio buttons stacked vertically with 4 px gaps.
		JPanel middlePane = new JPanel();
		middlePane.setLayout(new BoxLayout(middlePane, BoxLayout.Y_AXIS));

		middlePane.add(connectRdBtn);
		middlePane.add(Box.createRigidArea(new Dimension(0, 4)));
		middlePane.add(notConnectRdBtn);
		middlePane.add(Box.createRigidArea(new Dimension(0, 4)));

		// The group makes the two buttons exclusive; connectRdBtn is preselected so one of them is
		// selected from the start.
		ButtonGroup group = new ButtonGroup();
		group.add(connectRdBtn);
		group.add(notConnectRdBtn);

		// make default selection
		connectRdBtn.setSelected(true);

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(middlePane, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.connectionPanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}


	// for NetworkConnectionType
	private JPanel getConnectionTypePanel() {

		// A label above the network type combo, whose items come from
		// AlSignatureConditionDlg.networkType; isValidData stores the selected string unchanged.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JLabel label = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.connectionType"));
		panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		panel.add(networkCmbBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						0, 0, 0), 0, 0));

		final JPanel middlePane = new JPanel(new BorderLayout(0, 20));
		middlePane.add(panel, BorderLayout.WEST);
		middlePane.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.connectionTypePanelDesc")),
				BorderLayout.SOUTH);

		return middlePane;
	}


	/**
	 * Builds the condition for the usage on show and stores it through
	 * LocationHandler.getInstance().setAlSignatureObject. It returns true after storing, false
	 * after an error dialog for invalid input, and false with no dialog when the usage matches no
	 * case. Values are read from the fields at call time, so each successful call stores a newly
	 * built object.
	 */
	public boolean isValidData() {
		try {
			AlSignatureOrObject myObj = null;
			AddressObject addObj = null;
			// Each case puts at most one entry in this list.
			ArrayList<AddressObject> addressList = new ArrayList<AddressObject>(2);

			UsageComboBoxItem selectedUsage = autoLocUsageModel.getSelectedItem();
			UsageTypeEnum selectedIndex = selectedUsage.type();

			// Unlike showSelectedPanel, this IPv6 substitution depends only on this combo, whether
			// or not the combo is visible for the current usage. Example: usage DNSServer with V6
			// selected makes selectedIndex the constant returned by ipV6Type(), and that case runs
			// instead of DNSServer.
			IPTypeComboBoxItem ipVersion = (IPTypeComboBoxItem) ipVerCombo.getSelectedItem();

			if (IPTypeEnum.V6 == ipVersion.type()) {
				selectedIndex = selectedUsage.ipV6Type();
			}

			switch (selectedIndex) {
			// No condition: clears the stored signature and returns before the wrapping step
			// below.
			case NoSpecificCondition:
				LocationHandler.getInstance().setAlSignatureObject(null);
				return true;

			// Both the validity check and the error text come from IpRangePane; on success the
			// range becomes the single address of the condition.
			case IPRange:
				if (!ipRangePane.isValidValue()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							ipRangePane.getErrorMessage(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					// The IPv4 range, IPv4 subnet, IPv6 range and IPv6 subnet cases all pass 0
					// here, and differ only in the AddressObject argument (1, 2, 8 and 9).
					myObj = new AlSignatureOrObject(0);

					IpRange ipRangeObj = new IpRange();
					ipRangeObj.setStart(ipRangePane.getFromIP());
					ipRangeObj.setEnd(ipRangePane.getToIP());
					addObj = new AddressObject(1,
							ipRangeObj);
					addressList.add(addObj);
					myObj.setNewAddresses(addressList);
				}
				break;

			case SubNetwork:
				if (!networkPane.isValidValue()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							networkPane.getErrorMessage(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					myObj = new AlSignatureOrObject(0);

					SubNet subNetObj = new SubNet();
					subNetObj.setNetAddr(networkPane.getIPAddress());
					subNetObj.setNetMask(networkPane.getMaskAddress());

					addObj = new AddressObject(2, subNetObj);
					addressList.add(addObj);
					myObj.setNewAddresses(addressList);
				}
				break;

			case DNSServer:
				if (!DNSServer.isValid()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.enterAValidDNSServerAddress"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					// Argument 3 is shared with IPv6DNSServer, which uses AddressObject argument 7
					// instead of 0. The stored content is DNSServer.getText() as typed.
					myObj = new AlSignatureOrObject(3);
					IpAddress ipObj = new IpAddress();
					ipObj.setContent(DNSServer.getText());

					addObj = new AddressObject(0,
							ipObj);
					addressList.add(addObj);
					myObj.setNewAddresses(addressList);
				}
				break;

			case DNSResolve:
				// The name is trimmed first, so a name of only spaces counts as empty and is
				// rejected before the address is checked.
				String nameFieldValue = getSafeText(nameField);
				if (nameFieldValue.length() <= 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.enterNameForDNSResolve"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else if (!ipField.isValid()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.enterAValidDNSResolveAddress"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					// Argument 9 is shared with IPv6DNSResolve. The trimmed name is stored on the
					// AddressObject through setName.
					myObj = new AlSignatureOrObject(9);
					IpAddress ipObj = new IpAddress();
					ipObj.setContent(ipField.getText());

					addObj = new AddressObject(0, ipObj);
					addObj.setName(nameFieldValue);

					addressList.add(addObj);
					myObj.setNewAddresses(addressList);
				}
				break;

			// No validation: the radio group state maps straight to setCmsType.
			case PolicyManagerConnection:
				myObj = new AlSignatureOrObject(6);
				boolean isConnect = connectRdBtn.isSelected();
				myObj.setCmsType(isConnect);
				break;

			// No validation; the selected type string is stored as it is.
			case NetworkConnectionType:
				myObj = new AlSignatureOrObject(5);
				String selectType = (String) networkCmbBox.getSelectedItem();
				myObj.setNetworkType(selectType);
				break;

			case ICMPRequest:
				// myObj is created before the target is validated, so an invalid target returns
				// false and this object is dropped. Targets go in through addAddress rather than
				// addressList.
				myObj = new AlSignatureOrObject(15);
				// Branches on the combo index: 0 reads an IP address, 1 a host name, and any other
				// index the host group. The order of the items in icmpCmbBoxModel must therefore
				// match these branches.
				int selectIndex = icmpCmbBox.getSelectedIndex();
				if (selectIndex == 0) {
					IPTypeComboBoxItem icmpIPType = (IPTypeComboBoxItem) ipVerCombo_Icmp
							.getSelectedItem();
					// The ICMP version combo, not ipVerCombo, decides between the IPv6 and IPv4
					// panes.
					if (IPTypeEnum.V6 == icmpIPType.type()) {
						if (!icmpIpv6Pane.isValidValue()) {
							JOptionPane
									.showMessageDialog(
											Manager.getFrame(),
											MSGRES
													.getString(
															POLICYDIALOG,
															"AutoLocationPanel.invalidIPv6Address"),
											MSGRES.getString(POLICYDIALOG,
													"AutoLocationPanel.error"),
											JOptionPane.ERROR_MESSAGE);
							return false;
						}
						Ipv6Address ipv6Address = new Ipv6Address();
						ipv6Address.setContent(icmpIpv6Pane.getText());
						addObj = new AddressObject(
								7, ipv6Address);
						myObj.addAddress(addObj);
					} else {
						if (!icmpIpPane.isValidValue()) {
							JOptionPane
									.showMessageDialog(
											Manager.getFrame(),
											MSGRES
													.getString(
															POLICYDIALOG,
															"AutoLocationPanel.invalidateIPAddress"),
											MSGRES.getString(POLICYDIALOG,
													"AutoLocationPanel.error"),
											JOptionPane.ERROR_MESSAGE);
							return false;
						}
						IpAddress ipAdress = new IpAddress();
						ipAdress.setContent(icmpIpPane.getText());
						addObj = new AddressObject(
								0, ipAdress);
						myObj.addAddress(addObj);
					}
				} else if (selectIndex == 1) {
					if (!icmphostNamePane.isValidValue()) {
						JOptionPane
								.showMessageDialog(
										Manager.getFrame(),
										MSGRES
												.getString(
														POLICYDIALOG,
														"AutoLocationPanel.invalidateICMPHostName"),
										MSGRES.getString(POLICYDIALOG,
												"AutoLocationPanel.error"),
										JOptionPane.ERROR_MESSAGE);
						return false;
					}
					DnsHost dnHost = new DnsHost();
					dnHost.setContent(icmphostNamePane.getText());
					addObj = new AddressObject(6,
							dnHost);
					myObj.addAddress(addObj);
				} else {
					if (!hostGroupLink.isValidValue()) {
						JOptionPane
								.showMessageDialog(
										Manager.getFrame(),
										MSGRES
												.getString(
														POLICYDIALOG,
														"AutoLocationPanel.invalidateHostGroup"),
										MSGRES.getString(POLICYDIALOG,
												"AutoLocationPanel.error"),
										JOptionPane.ERROR_MESSAGE);
						return false;
					}
					// Stores group.getHostGroup() with AddressObject argument 5, not the
					// HostGroupObject itself.
					HostGroupObject group = hostGroupLink
							.getSelectedHostGroup();
					addObj = new AddressObject(5,
							group.getHostGroup());
					myObj.addAddress(addObj);
				}
				break;

			case IPv6Range:
				if (!ipv6RangePane.isValidValue()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							ipv6RangePane.getErrorMessage(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					// The IPv6 cases move focus back to the failing field after the dialog; the
					// IPv4 cases do not.
					ipv6RangePane.requestFocus();
					return false;
				} else {
					myObj = new AlSignatureOrObject(0);

					Ipv6Range ipv6RangeObj = new Ipv6Range();
					ipv6RangeObj.setStart(ipv6RangePane.getFromIP());
					ipv6RangeObj.setEnd(ipv6RangePane.getToIP());
					addObj = new AddressObject(8,
							ipv6RangeObj);
					addressList.add(addObj);
					myObj.setNewAddresses(addressList);

				}
				break;

			case IPv6SubNetwork:
				if (!ipv6NetworkPane.isValidValue()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							ipv6NetworkPane.getErrorMessage(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					ipv6NetworkPane.requestFocus();
					return false;
				} else {
					myObj = new AlSignatureOrObject(0);

					Ipv6SubNet ipv6SubNetObj = new Ipv6SubNet();
					// Stored as one text value from the pane's getText(), whereas the IPv4 subnet
					// stores network address and mask separately.
					ipv6SubNetObj.setContent(ipv6NetworkPane.getText());

					addObj = new AddressObject(9,
							ipv6SubNetObj);
					addressList.add(addObj);
					myObj.setNewAddresses(addressList);
				}
				break;

			// Uses isValidValue() on the IPv6Field; the IPv4 DNSServer case above calls isValid()
			// on its IPField.
			case IPv6DNSServer:
				if (!ipv6DNSServer.isValidValue()) {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									MSGRES
											.getString(POLICYDIALOG,
													"AutoLocationPanel.enterAValidIPv6DNSServerAddress"),
									MSGRES.getString(POLICYDIALOG,
											"AutoLocationPanel.error"),
									JOptionPane.ERROR_MESSAGE);
					ipv6DNSServer.requestFocus();
					return false;
				}

				myObj = new AlSignatureOrObject(3);
				Ipv6Address ipv6Obj = new Ipv6Address();
				ipv6Obj.setContent(ipv6DNSServer.getText());
				addObj = new AddressObject(7,
						ipv6Obj);
				addressList.add(addObj);
				myObj.setNewAddresses(addressList);
				break;

			// Same two checks as DNSResolve in the same order, with focus returned to whichever
			// field failed.
			case IPv6DNSResolve:
				String ipv6NameValue = getSafeText(ipv6NameField);
				if (ipv6NameValue.length() <= 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.enterNameForDNSResolve"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					ipv6NameField.requestFocus();
					return false;
				} else if (!ipv6Field.isValidValue()) {
					JOptionPane
							.showMessageDialog(
									Manager.getFrame(),
									MSGRES
											.getString(POLICYDIALOG,
													"AutoLocationPanel.enterAValidIPv6DNSResolveAddress"),
									MSGRES.getString(POLICYDIALOG,
											"AutoLocationPanel.error"),
									JOptionPane.ERROR_MESSAGE);
					ipv6Field.requestFocus();
					return false;
				}

				myObj = new AlSignatureOrObject(9);
				Ipv6Address ipv6DNSAddress = new Ipv6Address();
				ipv6DNSAddress.setContent(ipv6Field.getText());
				addObj = new AddressObject(7,
						ipv6DNSAddress);
				addObj.setName(ipv6NameValue);
				addressList.add(addObj);
				myObj.setNewAddresses(addressList);
				break;
			// The trimmed name must be non-empty and must not start with a dot. Example: "  .host"
			// trims to ".host" and is rejected. Characters are also limited while typing by the
			// document installed in getLocalHostNamePanel.
			case LocalHostName:
				String localHostNameValue = getSafeText(localHostNameField);
				if (localHostNameValue.length() <= 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.enterNameForLocalHostName"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} else if(localHostNameValue.startsWith(".")) {//The local host name should not start with ".".
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AlSignatureConditionDlg.invalidLocalHostNameError"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				// The value becomes the only LocationCriteriaCondition of the condition, under the
				// EQUAL operator.
				myObj = new AlSignatureOrObject(16);
				LocationCriteriaCondition locationCriteriaCondition = new LocationCriteriaCondition();
				locationCriteriaCondition.setCondition(localHostNameValue);
				myObj.setOperator(LocalHostName.EQUAL);// the local host name always use "Equal" operator
				myObj.setLocationCriteriaConditions(new LocationCriteriaCondition[] { locationCriteriaCondition });
				break;
			// Only emptiness after trimming is checked; no character restriction applies to this
			// field.
			case UserName:
				String userNameValue = getSafeText(userNameField);
				if (userNameValue.length() <= 0) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.enterNameForUserName"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				myObj = new AlSignatureOrObject(17);
				LocationCriteriaCondition locationCriteriaConditionUserName = new LocationCriteriaCondition();
				locationCriteriaConditionUserName.setCondition(userNameValue);
				myObj.setOperator(UserName.EQUAL);// the user name always use "Equal" operator
				myObj.setLocationCriteriaConditions(new LocationCriteriaCondition[] { locationCriteriaConditionUserName });
				break;
			case FileExists:
				// FileExistPanel can reject input in two ways. validateInput returning false gets
				// the generic message, while a thrown GUICheckException shows its own message in a
				// dialog parented on this panel rather than on Manager.getFrame().
				try {
					if(!fileExistsPanel.validateInput()){
						JOptionPane.showMessageDialog(Manager.getFrame(),
								MSGRES.getString(POLICYDIALOG,
										"AutoLocationPanel.enterNameForFileExists"),
								MSGRES.getString(POLICYDIALOG,
										"AutoLocationPanel.error"),
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
				} catch (GUICheckException e) {
					JOptionPane.showMessageDialog(this, e.getMessage(), 
							MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				// Read only after validation has passed.
				String fileExistsValue = fileExistsPanel.getFileName();
			
				myObj = new AlSignatureOrObject(18);
				LocationCriteriaCondition locationCriteriaConditionFileExists = new LocationCriteriaCondition();
				locationCriteriaConditionFileExists.setCondition(fileExistsValue);
				myObj.setOperator(FileExists.EQUAL);// The File Exists always use "Equal" operator
				myObj.setLocationCriteriaConditions(new LocationCriteriaCondition[] { locationCriteriaConditionFileExists });
				break;
			case OSVersion:
				OS os = osVersionPane.getOS();
				// A null OS from the pane is the only rejection; the single OS is then wrapped in
				// a one-element array.
				if(os == null){
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.enterNameForOSVersion"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}
				myObj = new AlSignatureOrObject(19);				
				myObj.setOperator(OSVersion.EQUAL);// The OS Version always use "Equal" operator
				myObj.setOSs(new OS[]{os});
				break;

			// Any usage without a case here leaves myObj null and falls through to the check
			// below.
			default:
				// do nothing here
				break;
			}
			// Returns false with no message, so the caller sees a failed validation while the user
			// sees nothing.
			if (myObj == null)
				return false;

			// Every successful case except NoSpecificCondition ends here: its one condition is
			// added to a new AlSignatureObject(true), which is stored on the handler.
			AlSignatureObject newObj = new AlSignatureObject(true);
			newObj.addAnCondition(myObj);
			LocationHandler.getInstance().setAlSignatureObject(newObj);

			return true;

		} catch (Exception ex) {
			// Any exception thrown inside the switch is logged and its message shown; the frame is
			// then switched to its login panel before the method returns false.
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(Manager.getFrame(), ex
					.getMessage(), MSGRES.getString(POLICYDIALOG,
					"AutoLocationPanel.error"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();

			return false;
		}
	}

	/**
	 * Chooses the card for the usage and sets the version controls' visibility. Only IPRange,
	 * SubNetwork, DNSServer and DNSResolve keep the IPv6 substitution and show the version combo;
	 * every other usage shows its own card with the combo hidden. Example: SubNetwork with V6
	 * shows the card named by ipV6Type(), while OSVersion with V6 still shows the OSVersion card.
	 */
	private void showSelectedPanel(UsageComboBoxItem index,
			IPTypeComboBoxItem ipVersion) {
		boolean ipVersionControlVisible = true;
		UsageTypeEnum displayPanel = index.type();
		if (ipVersion.type() == IPTypeEnum.V6) {
			displayPanel = index.ipV6Type();
		}

		// only the address based conditions offer an IPv6 variant
		switch (index.type()) {
		case IPRange:
		case SubNetwork:
		case DNSServer:
		case DNSResolve:

			break;
		default:
			// Undoes the IPv6 substitution made above for usages without an IPv6 variant.
			displayPanel = index.type();
			ipVersionControlVisible = false;
		}

		((CardLayout) addressCompPanel.getLayout()).show(addressCompPanel,
				displayPanel.name());

		ipVerLabel.setVisible(ipVersionControlVisible);
		ipVerCombo.setVisible(ipVersionControlVisible);
	}

	/**
	 * Shows the nested ICMP card for a ping type, and needs icmpCardPane, which exists only after
	 * getICMPReqCardPane. Only IPAddress has two cards, chosen by ipVersion. Example: IPAddress
	 * with V6 shows the IPAddressV6 card, and HostName with V6 shows HostName.
	 */
	private void showSelectedICMPPanel(AddressTypeICMPPingEnum index,
			IPTypeEnum ipVersion) {
		AddressTypeICMPPingEnum displayPanel = index;
		// Shown first and hidden in the default branch, so its visibility is reset on every call.
		ipVerCombo_Icmp.setVisible(true);
		switch (index) {
		case IPAddress:
			if (IPTypeEnum.V6 == ipVersion) {
				displayPanel = AddressTypeICMPPingEnum.IPAddressV6;
			}
			break;
		default:
			ipVerCombo_Icmp.setVisible(false);
		}

		((CardLayout) icmpCardPane.getLayout()).show(icmpCardPane, displayPanel
				.name());
	}
	
	/**
	 * LocalHostName card; it also installs the restricted document on localHostNameField.
	 */
	private JPanel getLocalHostNamePanel() {
		JLabel nameLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.name"));
		final JPanel localHostNamePanel = new JPanel(new GridBagLayout());
		localHostNamePanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		localHostNamePanel.add(localHostNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0), 22, 0));
		
        //here we restrict some characters for the local host name
        RestrictedPlainDocument localHostNameDoc = new RestrictedPlainDocument(255);
		localHostNameDoc.setValidator("~!@#$^&()+{}|:\"<>`=[]\\;'/", false);
		// Replacing the document drops any text the field held; this runs during construction,
		// while the field is still empty.
		localHostNameField.setDocument(localHostNameDoc);

		final JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(localHostNamePanel, BorderLayout.WEST);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.localHostNamePanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * UserName card: one name field with no document restriction, unlike the local host name card.
	 */
	private JPanel getUserNamePanel() {
		JLabel nameLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.username"));
		final JPanel userNamePanel = new JPanel(new GridBagLayout());
		userNamePanel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));
		userNamePanel.add(userNameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 10, 0, 0), 22, 0));
		
	final JPanel panel = new JPanel(new BorderLayout(0, 20));
	panel.add(userNamePanel, BorderLayout.WEST);
	panel.add(
			new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
					.getString(POLICYDIALOG,
							"AutoLocationPanel.userNamePanelDesc")),
			BorderLayout.SOUTH);
	return panel;
	}

	
	/**
	 * fileExistsPanel sits in CENTER rather than WEST, so it takes the card's full width; it was
	 * built with the "Windows" argument at its declaration.
	 */
	private JPanel getFileExistsPanel() {
		final JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(fileExistsPanel, BorderLayout.CENTER);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.fileExistsPanelDesc")),
				BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * osVersionPane fills the center; isValidData reads its getOS() and rejects a null result.
	 */
	private JPanel getOSVersionPanel() {
		final JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(osVersionPane, BorderLayout.CENTER);
		panel.add(
				new com.ralrora.scm.console.ui.util.DescriptionTextArea(MSGRES
						.getString(POLICYDIALOG,
								"AutoLocationPanel.osVersionPanelDesc")),
				BorderLayout.SOUTH);
		return panel;	
	}

	/**
	 * Returns the text of the field with leading and trailing white space removed.
	 * @param field the field to be processed
	 * @return the trimmed text, or an empty string if the field has no text
	 */
	private String getSafeText(JTextField field) {
		final String txt = field.getText();
		return txt == null ? "" : txt.trim();
	}
}
