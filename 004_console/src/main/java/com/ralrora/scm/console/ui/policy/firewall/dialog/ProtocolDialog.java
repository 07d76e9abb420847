/*
 * Lets the user pick a protocol and edit its details. A combo box at the top lists localized
 * protocol names, and the centre of the content pane holds the one detail panel that matches the
 * selected index. The index order is TCP, UDP, ICMP, ICMPv6, IP, Ethernet, and the name array,
 * resetPanels, getProtocolObject, commit and isValidate all rely on it, so they must change
 * together. setObject selects the object's type in the combo, which swaps in the matching panel,
 * then hands the object to that panel and shows the dialog. isValidate, commit and
 * getProtocolObject then route to the panel at the selected index.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.schema.RawEthernet;
import com.ralrora.scm.common.configobject.schema.RawIcmp;
import com.ralrora.scm.common.configobject.schema.RawIcmpv6;
import com.ralrora.scm.common.configobject.schema.RawIp;
import com.ralrora.scm.common.configobject.schema.RawTcp;
import com.ralrora.scm.common.configobject.schema.RawUdp;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.firewall.logicobject.ProtocolObject;
import com.ralrora.scm.console.ui.util.DialogBase;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ProtocolDialog.java
 *
 * TCP,UDP,ICMP,ICMPv6,IP,Ethernet
 */
public class ProtocolDialog extends DialogBase {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Display names come from the firewall dialog message bundle; their position decides which
	 * panel is used, and setValues selects an entry by matching the object's type against these
	 * strings.
	 */
	private static final String[] PROTOCOL_TYPES = { 
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ProtocolDialog.combo.Protocol.TCP"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ProtocolDialog.combo.Protocol.UDP"), 
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ProtocolDialog.combo.Protocol.ICMP"), 
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ProtocolDialog.combo.Protocol.ICMPv6"), 
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ProtocolDialog.combo.Protocol.IP"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ProtocolDialog.combo.Protocol.Ethernet") };

	// Mac OS rules offer every protocol except Ethernet
	private static final String[] PROTOCOL_TYPES_MAC = new String[5];

	/**
	 * Created lazily by getProtocolTypesCombo, which picks the five-entry or six-entry list from
	 * isMacOsRulePanel, so that flag must be set before the first call.
	 */
	private JComboBox<String> protocolTypesCombo;

	/**
	 * Detail panels are built on first use by their getters; the UDP panel reuses the TCP panel
	 * class with a "UDP" argument, and the IP panel reuses the Ethernet panel class with "IP".
	 */
	private TCPProtocolPanel tcpPanel;
	private TCPProtocolPanel udpPanel;
	private EthernetProtocolPanel ethernetPanel;
	private EthernetProtocolPanel ipPanel;
	private ICMPProtocolPanel icmpPanel;
	private ICMPv6ProtocolPanel icmpv6Panel;

	private JPanel topPanel;
	/**
	 * The detail panel now in the CENTER slot; resetPanels needs this reference to remove it
	 * before adding the next one.
	 */
	private JPanel showingPanel;

	private ProtocolObject protocolObject;
	
	private boolean isMacOsRulePanel = false;
	
        /**
         * default constructor
         */
	public ProtocolDialog() {
		this(false);
	}
	
	public ProtocolDialog(boolean isMacPanel) {
		super(Manager.getFrame(), 
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog","ProtocolDialog.title.Protocol"), 
				true);
		isMacOsRulePanel = isMacPanel;
		// Fills the shared static Mac array with the first five names, dropping Ethernet at index
		// 5; this runs on every construction and must come before init, which builds the combo
		// from that array.
		System.arraycopy(PROTOCOL_TYPES, 0, PROTOCOL_TYPES_MAC, 0, 5);
		init();
	}

	/**
	 * Starts with the TCP panel showing, which matches the combo's default selection of index 0,
	 * and records it in showingPanel so the first swap can remove it.
	 */
	private void init() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(getTopPanel(), BorderLayout.NORTH);
		getContentPane().add(getTCPPanel(), BorderLayout.CENTER);
		getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);
		showingPanel = getTCPPanel();
		pack();
		setResizable(false);
		UiUtilities.centerComponent(this);
	}

	/**
	 * @param newProtocolObject
	 */
	public void setObject(ProtocolObject newProtocolObject) {
		protocolObject = newProtocolObject;
		setValues();
		setVisible(true);
	}

	/**
	 * Selecting the type fires the combo's item listener, which swaps the centre panel, so the
	 * panel that receives the object below is normally the one on screen; a protocol of none of
	 * the six classes leaves every panel untouched.
	 */
	private void setValues() {
		Object protocol = protocolObject.getProtocol();
		String type = protocolObject.getType();
		getProtocolTypesCombo().setSelectedItem(type);
		if (protocol instanceof RawTcp) {
			getTCPPanel().setObject(protocolObject);
		} else if (protocol instanceof RawUdp) {
			getUDPPanel().setObject(protocolObject);
		} else if (protocol instanceof RawIp) {
			getIPPanel().setObject(protocolObject);
		} else if (protocol instanceof RawEthernet) {
			getEthernetPanel().setObject(protocolObject);
		} else if (protocol instanceof RawIcmp) {
			getICMPPanel().setObject(protocolObject);
		} else if (protocol instanceof RawIcmpv6) {
			getICMPv6Panel().setObject(protocolObject);
		}
	}

	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel();
			topPanel.setLayout(new GridBagLayout());
			JLabel typeLabel = new JLabel(
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "ProtocolDialog.label.Protocol"));
			typeLabel.setBounds(100, 10, 70, 20);

			topPanel.add(typeLabel,
					new GridBagConstraints(0, 0, 1, 1, 0.3, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
							new Insets(10, 10, 5, 5), 0, 0));
			topPanel.add(getProtocolTypesCombo(),
					new GridBagConstraints(1, 0, 1, 1, 0.7, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							new Insets(10, 0, 5, 100), 0, 0));
		}
		return topPanel;
	}

	private TCPProtocolPanel getTCPPanel() {
		if (tcpPanel == null) {
			tcpPanel = new TCPProtocolPanel();
		}
		return tcpPanel;
	}

	private TCPProtocolPanel getUDPPanel() {
		if (udpPanel == null) {
			udpPanel = new TCPProtocolPanel("UDP");
		}
		return udpPanel;
	}

	private EthernetProtocolPanel getIPPanel() {
		if (ipPanel == null) {
			ipPanel = new EthernetProtocolPanel("IP");
		}
		return ipPanel;

	}

	private EthernetProtocolPanel getEthernetPanel() {
		if (ethernetPanel == null) {
			ethernetPanel = new EthernetProtocolPanel();
		}
		return ethernetPanel;
	}

	private ICMPProtocolPanel getICMPPanel() {
		if (icmpPanel == null) {
			icmpPanel = new ICMPProtocolPanel();
		}
		return icmpPanel;
	}

	private ICMPv6ProtocolPanel getICMPv6Panel() {
		if (icmpv6Panel == null) {
			icmpv6Panel = new ICMPv6ProtocolPanel();
		}
		return icmpv6Panel;
	}

	private JComboBox<String> getProtocolTypesCombo() {
		if (protocolTypesCombo == null) {
			if (!isMacOsRulePanel) {
				protocolTypesCombo = new JComboBox<String>(PROTOCOL_TYPES);
			} else {
				protocolTypesCombo = new JComboBox<String>(PROTOCOL_TYPES_MAC);
			}
			protocolTypesCombo.setBounds(150, 10, 200, 20);

			// Item events arrive for both the deselected and the selected entry, so resetPanels
			// can run twice per change; each run reads the current index, so the second run puts
			// the same panel back.
			protocolTypesCombo.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ev) {
					resetPanels();
				}

			});
		}
		return protocolTypesCombo;
	}

	/**
	 * Removes the showing panel, picks the one for the selected index and revalidates so the new
	 * content is laid out; an index of -1, when nothing is selected, shows an empty panel.
	 */
	private void resetPanels() {
		int selectedIndex = getProtocolTypesCombo().getSelectedIndex();

		getContentPane().remove(showingPanel);
		switch (selectedIndex) {
		case 0:
			showingPanel = getTCPPanel();
			break;
		case 1:
			showingPanel = getUDPPanel();
			break;
		case 2:
			showingPanel = getICMPPanel();
			break;
		case 3:
			showingPanel = getICMPv6Panel();
			break;
		case 4:
			showingPanel = getIPPanel();
			break;
		case 5:
			showingPanel = getEthernetPanel();
			break;
		default:
			showingPanel = new JPanel();
			break;

		}
		getContentPane().add(showingPanel, BorderLayout.CENTER);
		this.validate();
		this.repaint();

	}

	/**
	 * Returns what the panel for the selected index holds, or null when nothing is selected.
	 */
	public ProtocolObject getProtocolObject() {
		int selectedIndex = getProtocolTypesCombo().getSelectedIndex();
		switch (selectedIndex) {
		case 0:
			return getTCPPanel().getProtocolObject();
		case 1:
			return getUDPPanel().getProtocolObject();
		case 2:
			return getICMPPanel().getProtocolObject();
		case 3:
			return getICMPv6Panel().getProtocolObject();
		case 4:
			return getIPPanel().getProtocolObject();
		case 5:
			return getEthernetPanel().getProtocolObject();
		default:
			return null;
		}
	}

	@Override
	protected void commit() {
		int selectedIndex = getProtocolTypesCombo().getSelectedIndex();
		switch (selectedIndex) {
		case 0:
			getTCPPanel().updateValues();
			break;
		case 1:
			getUDPPanel().updateValues();
			break;
		case 2:
			getICMPPanel().updateValues();
			break;
		case 3:
			getICMPv6Panel().updateValues();
			break;
		case 4:
			getIPPanel().updateValues();
			break;
		case 5:
			getEthernetPanel().updateValues();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean isValidate() {
		int selectedIndex = getProtocolTypesCombo().getSelectedIndex();

		switch (selectedIndex) {
		case 0:
			return (getTCPPanel().isValidValues());
		case 1:
			return getUDPPanel().isValidValues();
		case 2:
			return getICMPPanel().isValidTypeAndCode();
		case 3:
			return getICMPv6Panel().isValidTypeAndCode();
		case 4:
			return getIPPanel().isValidProtocol();
		case 5:
			return getEthernetPanel().isValidProtocol();
		default:
			return false;
		}
	}

	/**
	 * @see com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken()
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_network_services_add_network_services_add";
	}
}
