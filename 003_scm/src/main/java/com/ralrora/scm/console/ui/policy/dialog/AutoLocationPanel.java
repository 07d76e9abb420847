/*
 * Builds a Swing panel where the user picks one condition under which a location is chosen
 * automatically, then reads and validates the matching inputs. A usage combo box drives a
 * CardLayout whose card names are the combo index as a string. The ICMP card holds a nested
 * CardLayout driven by its own combo box in the same way. isValidData reads only the card for the
 * current selection. On bad input it shows an error dialog and returns false; otherwise it stores
 * the built condition in the LocationHandler singleton. The constructor must finish before
 * isValidData is called, because several input fields are created only while the cards are built.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.DnsHost;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.IpRange;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AddressObject;
import com.ralrora.scm.console.logicobject.AlSignatureObject;
import com.ralrora.scm.console.logicobject.AlSignatureOrObject;
import com.ralrora.scm.console.ui.policy.common.HostGroupLinkPane;
import com.ralrora.scm.console.ui.policy.common.ICMPHostNamePane;
import com.ralrora.scm.console.ui.policy.common.IPPane;
import com.ralrora.scm.console.ui.policy.hostgroup.HostGroupObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.IPField;
import com.ralrora.scm.console.ui.util.IpRangePane;
import com.ralrora.scm.console.ui.util.NetworkPane;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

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
 * This class implement the automatically location panel in customenized policy
 * detail.
 */
public class AutoLocationPanel extends JPanel {
	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Message resources
	 */
	private static final MessageResources MSGRES = MessageResources
		.getInstance();
	/* location dialog properties file using. */
	private static final String POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";

	/** -----------addressCompPanel---constant */
	private static final String[] USAGE = {
			MSGRES.getString(POLICYDIALOG,
					"AutoLocationPanel.noSpecificCondition"),
			MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.IPRangeIs"),
			MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.subnetAddressIs"),
			MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.DNSServerIs"),
			MSGRES
				.getString(POLICYDIALOG,
						"AutoLocationPanel.agentCanResolveDomainName"),
			MSGRES
				.getString(POLICYDIALOG,
						"AutoLocationPanel.policyManagerIsConnectedOrNot"),
			MSGRES
				.getString(POLICYDIALOG,
						"AutoLocationPanel.networkConnectionTypeIs"),
			MSGRES.getString(POLICYDIALOG,
					"AutoLocationPanel.icmpRequestType") };
	/** ----------Components */
	private JComboBox<String> autoLocUsageCmbBox = new JComboBox<>(USAGE);
	/**
	 * Card panel with cards named "0" through "7", one per USAGE entry in the same order; it is
	 * assigned in initPanel after the combo listener is registered.
	 */
	private JPanel addressCompPanel;

	/**
	 * Assigned as a side effect of getIPRangePanel, so it stays null until createAddressCompPanel
	 * has run.
	 */
	private IpRangePane ipRangePane;
	/**
	 * Assigned as a side effect of getNetworkPanel; read by case 2 of isValidData.
	 */
	private NetworkPane networkPane;
	/**
	 * Assigned in getDNSServerPanel; its text becomes the IpAddress content for the DNS server
	 * condition.
	 */
	private IPField DNSServer;
	/**
	 * Grouped with notConnectRdBtn in getConnectionPanel and selected there by default, so case 5
	 * always reads a definite choice.
	 */
	JRadioButton connectRdBtn = new JRadioButton(
			MSGRES.getString(POLICYDIALOG,
					"AutoLocationPanel.connectedToPolicyManager"));
	JRadioButton notConnectRdBtn = new JRadioButton(
			MSGRES.getString(POLICYDIALOG,
					"AutoLocationPanel.notConnectedToPolicyManager"));
	/**
	 * Items come from AlSignatureConditionDlg.networkType; isValidData stores the selected item
	 * string unchanged as the network type.
	 */
	JComboBox<String> networkCmbBox = new JComboBox<>(
			AlSignatureConditionDlg.networkType);
	JLabel nameLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
			"AutoLocationPanel.name"));
	/**
	 * Domain name for the resolve condition; it is copied onto the address object with setName.
	 */
	JTextField nameField = new JTextField(20);
	JLabel ipLabel = new JLabel(MSGRES.getString(POLICYDIALOG,
			"AutoLocationPanel.DNSResolveAddress"));
	/**
	 * Address that the name in nameField must resolve to; checked with isValidValue before use.
	 */
	IPPane ipField = new IPPane();
	/** icmp component */
	private ICMPHostNamePane icmphostNamePane = new ICMPHostNamePane();
	/**
	 * Card "0" of icmpCardPane, used when icmpCmbBox index 0 is selected.
	 */
	private IPPane icmpIpPane = new IPPane();
	/**
	 * Card "2" of icmpCardPane; its selected host group is read in isValidData.
	 */
	private HostGroupLinkPane hostGroupLink = new HostGroupLinkPane();
	/**
	 * The selected index picks both the visible card in icmpCardPane and the branch in case 7 of
	 * isValidData: 0 for IP, 2 for host group, anything else for host name.
	 */
	private JComboBox<String> icmpCmbBox = new JComboBox<>(
			AddressDlg.addressType_ICMP_PING);
	/**
	 * Null until getICMPReqCardRane runs. The icmpCmbBox listener dereferences it, so it must not
	 * fire before construction completes.
	 */
	private JPanel icmpCardPane = null;

	/**
	 * All child components are built here, so every field the cards create is set once the
	 * constructor returns.
	 */
	public AutoLocationPanel() {
		initPanel();
	}

	/**
	 * Registers both card-switching listeners, then builds the cards and stacks a title header
	 * above the combo box and card area. The listeners read the card panel fields only when an
	 * event fires, so it is fine to register them before those fields are assigned.
	 */
	private void initPanel() {
		// ----header caption
		String title = MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.title");
		String content = MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.titleDesc");
		JPanel headPanel = UIUtilities.getHTMLTitlePanel(title, content);
		// The card name is String.valueOf of the selected index. For example, choosing the fourth
		// entry gives index 3, which shows the DNS server card named "3". With no selection the
		// index is -1, and CardLayout ignores a name it does not have.
		autoLocUsageCmbBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				((CardLayout) addressCompPanel.getLayout()).show(
						addressCompPanel, String
								.valueOf(autoLocUsageCmbBox.getSelectedIndex()));
			}
		});
		// Same index-to-card-name scheme for the ICMP sub-cards: index 2 shows the host group link
		// pane added as "2".
		icmpCmbBox.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				((CardLayout) icmpCardPane.getLayout()).show(icmpCardPane,
						String.valueOf(icmpCmbBox.getSelectedIndex()));
			}
		});

		// ---middle panel
		addressCompPanel = createAddressCompPanel();

		// Single-column grid of description, combo box and card panel; the 80-pixel side borders
		// narrow the content.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(10, 80, 10, 80));
		panel.add(
				new DescriptionTextArea(
						MSGRES
							.getString(POLICYDIALOG,
									"AutoLocationPanel.whenToUseThisLocation")),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0),
						0, 0));
		panel.add(autoLocUsageCmbBox, new GridBagConstraints(0, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		// Every card shares this cell, so the card area grows to the size of its largest card and
		// does not resize when cards switch.
		panel.add(addressCompPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(20, 0, 0, 0), 0, 0));

		// Stacks the header above the content with no gaps.
		this.setLayout(new VerticalFlowLayout(0, 0));
		this.add(headPanel);
		this.add(panel);
	}

	/**
	 * Create address Panel
	 * 
	 * @return the card panel holding one pane per usage condition
	 */
	private JPanel createAddressCompPanel() {
		// ----address CardLayout Panel
		JPanel panel = new JPanel(new CardLayout());
		// Panel none
		panel
			.add(
					new DescriptionTextArea(
							MSGRES
								.getString(POLICYDIALOG,
										"AutoLocationPanel.thisLocationCanBeSelectedManually")),
					String.valueOf(0));
		// Cards must be added in USAGE order with these names, because both the combo listener and
		// the switch in isValidData use the same index for a condition.
		panel.add(getIPRangePanel(), String.valueOf(1));
		panel.add(getNetworkPanel(), String.valueOf(2));
		// DNS server IP
		panel.add(getDNSServerPanel(), String.valueOf(3));
		// DNS resolve ip
		panel.add(getDNSResolvePane(), String.valueOf(4));
		// Connect to the policy manager
		panel.add(getConnectionPanel(), String.valueOf(5));
		// use network connection type
		panel.add(getConnectionTypePanel(), String.valueOf(6));

		// ICMP request
		panel.add(getICMPRequestPane(), String.valueOf(7));

		return panel;
	}

	/**
	 * ICMP card: the type chooser and sub-card area sit on the WEST at preferred width, with the
	 * explanation text below.
	 */
	private JPanel getICMPRequestPane() {
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(getICMPReqCardRane(), BorderLayout.WEST);
		// adding info
		pane.add(new DescriptionTextArea(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.ICMPDescription")), BorderLayout.SOUTH);
		return pane;
	}

	/**
	 * Places the type chooser in row 0 and the ICMP sub-card panel in row 1. The constraints
	 * object can be reused because GridBagLayout copies constraints when a component is added.
	 */
	private JPanel getICMPReqCardRane() {
		JPanel pane = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1.0d;
		cons.weighty = 0.0d;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(0, 0, 0, 0);
		pane.add(getICMPTypePanel(), cons);

		// Sub-card names "0", "1" and "2" are matched to icmpCmbBox indices, so the order of
		// AddressDlg.addressType_ICMP_PING must line up with IP, host name and host group.
		icmpCardPane = new JPanel(new CardLayout());
		icmpCardPane.add(icmpIpPane, "0");
		icmpCardPane.add(icmphostNamePane, "1");
		icmpCardPane.add(hostGroupLink, "2");
		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1.0d;
		cons.weighty = 0.0d;

		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		// A 10-pixel top inset separates the sub-card from the type row.
		cons.insets = new Insets(10, 0, 0, 0);
		pane.add(icmpCardPane, cons);
		return pane;
	}

	/**
	 * Label in column 0 and the ICMP type combo in column 1. The combo takes the rest of the row
	 * and has a 50-pixel left inset.
	 */
	private JPanel getICMPTypePanel() {
		JPanel pane = new JPanel(new GridBagLayout());
		pane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		GridBagConstraints cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1.0d;
		cons.weighty = 0.0d;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(0, 0, 0, 0);

		pane.add(new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.type")), cons);
		cons.gridx = 1;
		cons.gridy = 0;
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.gridheight = 1;
		cons.weightx = 1.0d;
		cons.weighty = 0.0d;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(0, 50, 0, 0);

		pane.add(icmpCmbBox, cons);
		return pane;
	}

	/**
	 * Creates the ipRangePane field as a side effect. The WEST position keeps the pane at its
	 * preferred width, and the vertical gap of 20 separates it from the description.
	 */
	private JPanel getIPRangePanel() {
		ipRangePane = new IpRangePane();
		JPanel panel = new JPanel(new BorderLayout(0, 20));

		panel.add(ipRangePane, BorderLayout.WEST);
		panel.add(new DescriptionTextArea(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.ipRangePanelDesc")), BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Creates the networkPane field as a side effect, using the same layout as the IP range card.
	 */
	private JPanel getNetworkPanel() {
		networkPane = new NetworkPane();
		JPanel panel = new JPanel(new BorderLayout(0, 20));

		panel.add(networkPane, BorderLayout.WEST);
		panel.add(new DescriptionTextArea(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.networkPanelDesc")), BorderLayout.SOUTH);

		return panel;
	}

	/*
	 * add IP for the DNS server
	 */
	private JPanel getDNSServerPanel() {
		JPanel middlePane = new JPanel(new GridBagLayout());

		JLabel label = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.DNSServerAddress"));
		// Replaces the DNSServer field each time this method runs; it runs only once, from
		// createAddressCompPanel.
		DNSServer = new IPField();
		// The size hints fix the field at 150 by 20, or at most 200 wide, because
		// GridBagConstraints.NONE keeps it from stretching.
		DNSServer.setMaximumSize(new Dimension(200, 20));
		DNSServer.setMinimumSize(new Dimension(150, 20));
		DNSServer.setPreferredSize(new Dimension(150, 20));

		middlePane.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		middlePane.add(DNSServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(middlePane, BorderLayout.WEST);
		panel.add(new DescriptionTextArea(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.dnsServerPanelDesc")), BorderLayout.SOUTH);
		return panel;
	}

	/*
	 * add a domain name and the IP it must resolve to.
	 */
	private JPanel getDNSResolvePane() {
		// Two-row grid: name label and field, then address label and IP pane.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// Only the name field has horizontal weight and fill, so it absorbs extra width; ipadx 22
		// widens its minimum.
		panel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 22, 0));
		panel.add(ipLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(15, 0, 0, 0), 0, 0));
		// The negative left inset of -5 shifts the IP pane left, presumably to line up with the
		// name field above.
		panel.add(ipField, new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(15, -5, 0, 0), 0, 0));

		JPanel dnspanel = new JPanel(new BorderLayout(0, 20));
		dnspanel.add(panel, BorderLayout.WEST);
		dnspanel.add(new DescriptionTextArea(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.dnsResolvePanelDesc")), BorderLayout.SOUTH);

		return dnspanel;
	}

	/**
	 * to generate the connection panel.
	 */
	private JPanel getConnectionPanel() {
		// Vertical stack of the two radio buttons with 4-pixel rigid gaps.
		JPanel middlePane = new JPanel();
		middlePane.setLayout(new BoxLayout(middlePane, BoxLayout.Y_AXIS));
		middlePane.add(connectRdBtn);
		middlePane.add(Box.createRigidArea(new Dimension(0, 4)));

		middlePane.add(notConnectRdBtn);
		middlePane.add(Box.createRigidArea(new Dimension(0, 4)));

		// Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(connectRdBtn);
		group.add(notConnectRdBtn);
		// The default selection guarantees that one of the two buttons is always selected.
		connectRdBtn.setSelected(true);

		JPanel panel = new JPanel(new BorderLayout(0, 20));
		panel.add(middlePane, BorderLayout.WEST);
		panel.add(new DescriptionTextArea(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.connectionPanelDesc")), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * to generate connection type panel.
	 */
	private JPanel getConnectionTypePanel() {
		// Connection type label above the network combo box, at natural size.
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		JLabel label = new JLabel(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.connectionType"));
		panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		panel.add(networkCmbBox, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		JPanel middlePane = new JPanel(new BorderLayout(0, 20));
		middlePane.add(panel, BorderLayout.WEST);

		middlePane.add(new DescriptionTextArea(MSGRES.getString(POLICYDIALOG,
				"AutoLocationPanel.connectionTypePanelDesc")),
				BorderLayout.SOUTH);
		return middlePane;
	}

	/**
	 * Returns true only after storing a condition in LocationHandler, or after clearing it for the
	 * no-condition entry. A false return means an error dialog was shown and, except on an
	 * exception, the handler was left unchanged. Only the inputs of the selected usage are read
	 * and validated.
	 */
	public boolean isValidData() {
		AlSignatureOrObject myObj = null;
		AddressObject addObj = null;
		// Holds the single address that cases 1 to 4 attach with setNewAddresses; case 7 adds
		// through addAddress instead.
		ArrayList<AddressObject> addressList = new ArrayList<AddressObject>(2);

		try {
			int selectedIndex = autoLocUsageCmbBox.getSelectedIndex();
			// based on the selected index, get its child node.
			switch (selectedIndex) {
			// No specific condition
			case 0:
				// No condition: the handler is cleared and the method returns early, skipping the
				// wrapping at the end.
				LocationHandler.getInstance().setAlSignatureObject(null);
				return true;
			// IP range is
			case 1:
				if (!ipRangePane.isValidValue()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							ipRangePane.getErrorMessage(), MSGRES.getString(
									POLICYDIALOG, "AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} /* get valid Value */
				// IP range and subnet both use condition code 0 and differ only in the
				// AddressObject code, 1 or 2.
				myObj = new AlSignatureOrObject(0);
				IpRange ipRangeObj = new IpRange();

				ipRangeObj.setStart(ipRangePane.getFromIP());
				ipRangeObj.setEnd(ipRangePane.getToIP());

				/* use ipRangeObj to instent AddressObject. */
				addObj = new AddressObject(1, ipRangeObj);
				addressList.add(addObj);

				myObj.setNewAddresses(addressList);
				break;
			// Subnet address is
			case 2:
				if (!networkPane.isValidValue()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							networkPane.getErrorMessage(), MSGRES.getString(
									POLICYDIALOG, "AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				} /* get valid Value */
				/* The new value of AlSignatureOrObject */
				myObj = new AlSignatureOrObject(0);
				SubNet subNetObj = new SubNet();
				subNetObj.setNetAddr(networkPane.getIPAddress());
				subNetObj.setNetMask(networkPane.getMaskAddress());

				/* use subnetObj to instent addressObject */
				addObj = new AddressObject(2, subNetObj);
				addressList.add(addObj);
				/* Set the new address list */
				myObj.setNewAddresses(addressList);

				break;
			// DNS server is
			case 3:
				// On failure the message is a fixed resource string rather than a message from the
				// field.
				if (!DNSServer.isValid()) {
					JOptionPane.showMessageDialog(Manager.getFrame(),
							MSGRES
								.getString(
										POLICYDIALOG,
										"AutoLocationPanel.enterAValidDNSServerAddress"),
							MSGRES.getString(POLICYDIALOG,
									"AutoLocationPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					return false;
				}

				/* The new value of AlSignatureOrObject */
				myObj = new AlSignatureOrObject(3);
				IpAddress ipObj = new IpAddress();
				ipObj.setContent(DNSServer.getText());

				/* use ipObj to instent the AddressObject */
				addObj = new AddressObject(0, ipObj);
				addressList.add(addObj);
				/* Set the new address list */
				myObj.setNewAddresses(addressList);
				break;
			// agent can resolve the domain name to the given address.
			case 4:
				// Only an empty name is rejected; a name made only of spaces has length above 0
				// and passes.
				if (nameField.getText().length() <= 0) {
					JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MSGRES
									.getString(POLICYDIALOG,
											"AutoLocationPanel.enterNameForDNSResolve"),
								MSGRES.getString(POLICYDIALOG,
										"AutoLocationPanel.error"),
								JOptionPane.ERROR_MESSAGE);
					return false;
				}

				if (!ipField.isValidValue()) {
					JOptionPane
						.showMessageDialog(
								Manager.getFrame(),
								MSGRES
									.getString(POLICYDIALOG,
											"AutoLocationPanel.enterAValidDNSResolveAddress"),
								MSGRES.getString(POLICYDIALOG,
										"AutoLocationPanel.error"),
								JOptionPane.ERROR_MESSAGE);
					return false;
				}

				/* The new value of AlSignatureOrObject */
				myObj = new AlSignatureOrObject(9);
				IpAddress ipObj1 = new IpAddress();
				ipObj1.setContent(ipField.getText());

				/* use ipObj to instent the AddressObject */
				addObj = new AddressObject(0, ipObj1);
				addObj.setName(nameField.getText());
				addressList.add(addObj);
				/* Set the new address list */
				myObj.setNewAddresses(addressList);
				break;

				// Connect to policy manager
			case 5:
				// Needs no validation, because the radio group always has a selection; true means
				// connected.
				myObj = new AlSignatureOrObject(6);
				boolean isConnect = connectRdBtn.isSelected();
				myObj.setCmsType(isConnect);
				break;
			// network connection type is
			case 6:
				// Stores the combo's current item string directly as the network type.
				myObj = new AlSignatureOrObject(5);
				String selectType = (String) networkCmbBox.getSelectedItem();
				myObj.setNetworkType(selectType);
				break;
			case 7: {
				// The condition is created before the sub-type is checked. Each branch adds one
				// address directly to myObj, so addressList stays unused here.
				myObj = new AlSignatureOrObject(15);
				// get the selectedIndex
				int selectIndex = icmpCmbBox.getSelectedIndex();
				// Index 0 is the IP branch and index 2 the host group branch; any other index,
				// including 1, falls to the host name branch.
				if (selectIndex == 0) {
					if (!icmpIpPane.isValidValue()) {
						JOptionPane
							.showMessageDialog(Manager.getFrame(), MSGRES
								.getString(POLICYDIALOG,
										"AutoLocationPanel.invalidateIPAddress"),
									MSGRES.getString(POLICYDIALOG,
											"AutoLocationPanel.error"),
									JOptionPane.ERROR_MESSAGE);
						return false;

					}
					IpAddress ipAdress = new IpAddress();
					ipAdress.setContent(icmpIpPane.getText());
					addObj = new AddressObject(0, ipAdress);
					myObj.addAddress(addObj);

				} else if (selectIndex == 2) {
					if (!hostGroupLink.isValidValue()) {
						JOptionPane.showMessageDialog(Manager.getFrame(),
								MSGRES
									.getString(POLICYDIALOG,
											"AutoLocationPanel.invalidateHostGroup"),
								MSGRES.getString(POLICYDIALOG,
										"AutoLocationPanel.error"),
								JOptionPane.ERROR_MESSAGE);
						return false;
					}
					HostGroupObject group = hostGroupLink
						.getSelectedHostGroup();
					// The host group is stored with address code 5; its validity was checked by
					// isValidValue just above.
					addObj = new AddressObject(5, group.getHostGroup());
					myObj.addAddress(addObj);

				} else {
					if (!icmphostNamePane.isValidValue()) {
						JOptionPane
							.showMessageDialog(Manager.getFrame(), MSGRES
								.getString(POLICYDIALOG,
										"AutoLocationPanel.invalidateICMPHostName"),
									MSGRES.getString(POLICYDIALOG,
											"AutoLocationPanel.error"),
									JOptionPane.ERROR_MESSAGE);
						return false;
					}
					DnsHost dnHost = new DnsHost();
					dnHost.setContent(icmphostNamePane.getText());

					// Host names are wrapped in DnsHost with address code 6.
					addObj = new AddressObject(6, dnHost);
					myObj.addAddress(addObj);
				}
			}
				break;
			default:
				break;
			}

			// Reached with null only through the default branch, meaning an index outside 0 to 7
			// such as -1, so nothing is stored.
			if (myObj == null) {
				return false;
			}
			// Wraps the single condition in a new AlSignatureObject, which replaces whatever the
			// handler held before.
			AlSignatureObject newObj = new AlSignatureObject(true);

			/* set a new AlsignatureorObject */
			newObj.addAnCondition(myObj);
			LocationHandler.getInstance().setAlSignatureObject(newObj);

		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MSGRES.getString(POLICYDIALOG, "AutoLocationPanel.error"),
					JOptionPane.ERROR_MESSAGE);

			/* Show login panel when occure exception. */
			Manager.getFrame().showLoginPanel();

			return false;
		}

		return true;
	}
}
