/*
 * Shows check boxes for smart traffic filtering and other firewall options, and binds them to a
 * SecuritySetting. setSecuritySetting must be called first: it stores the setting and loads every
 * check box from the setting's sub-objects through setValues. updateSecuritySettings later writes
 * the check box states back into the same setting, creating any sub-object that is missing.
 * Unchecking ARP asks for confirmation and re-checks the box if the user declines. setReadOnly
 * disables every check box.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.FwNetbiosProtection;
import com.ralrora.scm.common.configobject.schema.FwReverseDNS;
import com.ralrora.scm.common.configobject.schema.FwSmartArp;
import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.FwSmartSmcTraffic;
import com.ralrora.scm.common.configobject.schema.FwSmartWins;
import com.ralrora.scm.common.configobject.schema.FwTokenRingTraffic;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.ActionConfirmationDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SmartTrafficFilterPanel extends JPanel implements	ContentSensitiveHelpPage {

	
	private static final long serialVersionUID = 1L;
	
	private JCheckBox jCbxDhcp = new JCheckBox(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.checkbox.EnableSmartDHCP"));

	private JCheckBox jCbxDns = new JCheckBox(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.checkbox.EnableSmartDNS"));

	private JCheckBox jCbxArp = new JCheckBox(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.checkbox.EnableSmartARP"));

	private JCheckBox jCbxWins = new JCheckBox(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.checkbox.EnableSmartWINS"));

	private JLabel jLArp = new JLabel(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.label.Caution"));

	private JCheckBox jCbxNetBios = new JCheckBox(MessageResources
			.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.checkbox.EnableNetbiosProtection"));

	/**
	 * Starts selected, but setValues overwrites this state as soon as a setting is loaded.
	 */
	private JCheckBox jCbxTokenRing = new JCheckBox(MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.checkbox.AllowTokenRingPackets"),true);

	private JCheckBox jCbxDnsLook = new JCheckBox(MessageResources
			.getInstance()
			.getString(
					"com.ralrora.scm.console.ui.policy.firewall.firewall",
					"SmartTrafficFilterPanel.checkbox.EnableDNSReverseLookup"));

	/**
	 * Stays null until setSecuritySetting is called. updateSecuritySettings and setValues throw
	 * NullPointerException before then.
	 */
	private SecuritySetting securitySetting;

	/**
	 * Holds the sub-object read by setValues. updateSecuritySettings reuses it if present and
	 * creates a new one only when the setting had none.
	 */
	private FwSmartDhcp fwSamrtDhcp;

	private FwSmartDns fwSmartDns;

	private FwSmartArp fwSmartArp;

	private FwSmartWins fwSmartWins;

	/**
	 * Has no check box on this panel; updateSecuritySettings always saves it as enabled.
	 */
	private FwSmartSmcTraffic fwSmartSmcTraffic;

	private FwNetbiosProtection fwNetbios;

	private FwReverseDNS reverseDns;
	
	private FwTokenRingTraffic fwTokenRingTraffic;

	/**
	 * This is the default constructor
	 */
	public SmartTrafficFilterPanel() {
		super();
		initialize();
	}
	
	/**
	 * Copies each check box state into its sub-object and attaches that sub-object to the current
	 * setting. Requires setSecuritySetting to have been called, because securitySetting is
	 * dereferenced on every branch.
	 */
	public void updateSecuritySettings() {
		if(fwSamrtDhcp == null) {
			fwSamrtDhcp = new FwSmartDhcp();
		}
		fwSamrtDhcp.setOptEnable(jCbxDhcp.isSelected());
		securitySetting.setOptFwSmartDhcp(fwSamrtDhcp);

		if(fwSmartDns == null) {
			fwSmartDns = new FwSmartDns();
		}
		fwSmartDns.setOptEnable(jCbxDns.isSelected());
		securitySetting.setOptFwSmartDns(fwSmartDns);

		if(fwSmartArp == null) {
			fwSmartArp = new FwSmartArp();
		}
		fwSmartArp.setOptEnable(jCbxArp.isSelected());
		securitySetting.setOptFwSmartArp(fwSmartArp);
			
		if(fwSmartWins == null) {
			fwSmartWins = new FwSmartWins();
		}
		fwSmartWins.setOptEnable(jCbxWins.isSelected());
		securitySetting.setOptFwSmartWins(fwSmartWins);
		
		if(fwSmartSmcTraffic == null) {
			fwSmartSmcTraffic = new FwSmartSmcTraffic();
		}
		// No control maps to this flag, so it is forced to true on every save, whatever value was
		// loaded.
		fwSmartSmcTraffic.setOptEnable(true);
		securitySetting.setOptFwSmartSmcTraffic(fwSmartSmcTraffic);
		
		if(fwNetbios == null) {
			fwNetbios = new FwNetbiosProtection();
		}
		securitySetting.setOptFwNetbiosProtection(fwNetbios);
		fwNetbios.setOptEnable(jCbxNetBios.isSelected());
		
		if(reverseDns == null) {
			reverseDns = new FwReverseDNS();
		}		
		securitySetting.setOptFwReverseDNS(reverseDns);
		reverseDns.setOptEnable(jCbxDnsLook.isSelected());
		
		
		// Unlike the others, this sub-object is rebuilt on every save rather than reused. Only the
		// PASS action and the check box state are set on it.
		fwTokenRingTraffic = new FwTokenRingTraffic();
		fwTokenRingTraffic.setAction(FwTokenRingTraffic.PASS);
		fwTokenRingTraffic.setOptEnable(jCbxTokenRing.isSelected());
		securitySetting.setOptFwTokenRingTraffic(fwTokenRingTraffic);
	}

	private void initialize() {
		// Bold the check box labels
		UIFontUtilities.setBoldFont(jCbxDhcp);
		UIFontUtilities.setBoldFont(jCbxDns);
		UIFontUtilities.setBoldFont(jCbxArp);
		UIFontUtilities.setBoldFont(jCbxWins);
		UIFontUtilities.setBoldFont(jCbxNetBios);
		UIFontUtilities.setBoldFont(jCbxTokenRing);		
		UIFontUtilities.setBoldFont(jCbxDnsLook);

		// Stacks the protocol section above the other-settings section, with a 25-pixel left
		// margin.
		this.setLayout(new VerticalFlowLayout(0, 0));
		this.setBorder(BorderFactory.createEmptyBorder(0, 25, 5, 0));
		this.add(getInnerPanel());
		this.add(getOtherSettingPanel());
	}

	/**
	 * Builds the protocol section as a grid. Row 0 holds the title. After that, each odd row holds
	 * a check box and the even row below it holds that option's description.
	 */
	private JPanel getInnerPanel() {

		// Make the label red and use the subtitle font
		jLArp.setForeground(Color.red);
		jLArp.setFont(UIFontUtilities.SUBTITLE_FONT);

		// Shows the confirmation in arpChanged as soon as the box is clicked, instead of waiting
		// for the save.
		jCbxArp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				arpChanged();
			}
		});

		String dnsInfo = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"SmartTrafficFilterPanel.DNSDescription");

		String winDescription = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"SmartTrafficFilterPanel.WINSDescription");
		
		String tokenRingInfo = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"SmartTrafficFilterPanel.InfoTokenRing");

		JPanel panel = new JPanel(new GridBagLayout());
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the title spans the rest of its
		// row.
		panel.add(new AvTemplatePane(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"SmartTrafficFilterPanel.title.AllowedTrafficProtocols"),
				null, false), new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(15, 0, 0, 0), 0, 0));

		panel.add(jCbxDhcp, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 20, 0, 0), 0, 0));

		// Descriptions span two columns with weightx 1.0, so they stretch to the panel width.
		// Their left inset of 42 indents them past the check box inset of 20, lining the text up
		// under the check box labels.
		panel.add(new DescriptionTextArea(MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.firewall.firewall",
						"SmartTrafficFilterPanel.DHCPDescription"), 2, 40),
				new GridBagConstraints(0, 2, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0,
								20), 0, 0));

		// The top inset of 10 separates this option from the description above it; the first check
		// box has no such gap.
		panel.add(jCbxDns, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 20, 0, 0), 0, 0));

		panel.add(new DescriptionTextArea(dnsInfo, 2, 40),
				new GridBagConstraints(0, 4, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0,
								20), 0, 0));

		panel.add(jCbxWins, new GridBagConstraints(0, 5, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 20, 0, 0), 0, 0));

		panel.add(new DescriptionTextArea(winDescription, 2, 40),
				new GridBagConstraints(0, 6, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0,
								20), 0, 0));

		panel.add(jCbxTokenRing, new GridBagConstraints(0, 7, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 20, 0, 0), 0, 0));

		panel.add(new DescriptionTextArea(tokenRingInfo, 2, 40),
				new GridBagConstraints(0, 8, 2, 1, 1.0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0,
								20), 0, 0));
		
		return panel;
	}

	/**
	 * Builds the second section in a single column: a title, then NetBIOS protection and reverse
	 * DNS lookup, each followed by its description.
	 */
	private JPanel getOtherSettingPanel() {

		JPanel panel = new JPanel(new GridBagLayout());

		String netBiosInfo = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"SmartTrafficFilterPanel.InfoAgentNetbios");

		String dnsLokokUpInfo = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"SmartTrafficFilterPanel.InfoDisableDNSLookup");

		panel.add(new AvTemplatePane(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"SmartTrafficFilterPanel.title.OtherSettings"), null, false),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(15, 0, 0, 0), 0, 0));

		panel.add(jCbxNetBios, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						0, 20, 0, 20), 0, 0));

		panel.add(new DescriptionTextArea(netBiosInfo, 2, 40),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0,
								20), 0, 0));

		panel.add(jCbxDnsLook, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						20, 0, 20), 0, 0));

		// Uses one text row instead of two, because this description is expected to be shorter.
		panel.add(new DescriptionTextArea(dnsLokokUpInfo, 1, 40),
				new GridBagConstraints(0, 4, 1, 1, 1.0, 0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 42, 0,
								20), 0, 0));

		return panel;
	}

	/**
	 * Chooses each check box state in three steps. A missing sub-object means unchecked; a null
	 * optional flag falls back to the default flag; otherwise the optional flag is used. Example:
	 * a DNS object with optEnable null and defEnable true leaves the DNS box checked. If defEnable
	 * is also null, booleanValue throws NullPointerException.
	 */
	private void setValues() {
		
		// These references are kept so updateSecuritySettings edits the loaded sub-objects instead
		// of replacing them.
		fwSamrtDhcp = securitySetting.getOptFwSmartDhcp();
		fwSmartDns = securitySetting.getOptFwSmartDns();
		fwSmartArp = securitySetting.getOptFwSmartArp();
		fwSmartWins = securitySetting.getOptFwSmartWins();
		fwSmartSmcTraffic = securitySetting.getOptFwSmartSmcTraffic();
		fwNetbios = securitySetting.getOptFwNetbiosProtection();
		reverseDns = securitySetting.getOptFwReverseDNS();
		fwTokenRingTraffic = securitySetting.getOptFwTokenRingTraffic();
		
		jCbxDhcp.setSelected(fwSamrtDhcp == null ? false:(fwSamrtDhcp.getOptEnable()==null)? fwSamrtDhcp.getDefEnable().booleanValue():fwSamrtDhcp.getOptEnable().booleanValue());
		jCbxDns.setSelected(fwSmartDns == null ? false:(fwSmartDns.getOptEnable()==null) ? fwSmartDns.getDefEnable().booleanValue():fwSmartDns.getOptEnable().booleanValue());
		jCbxArp.setSelected(fwSmartArp == null ? false:(fwSmartArp.getOptEnable()==null) ? fwSmartArp.getDefEnable().booleanValue():fwSmartArp.getOptEnable().booleanValue());
		jCbxWins.setSelected(fwSmartWins == null ? false:(fwSmartWins.getOptEnable()==null) ? fwSmartWins.getDefEnable().booleanValue():fwSmartWins.getOptEnable().booleanValue());
		jCbxTokenRing.setSelected(fwTokenRingTraffic == null ? false:(fwTokenRingTraffic.getOptEnable()==null) ? fwTokenRingTraffic.getDefEnable().booleanValue():fwTokenRingTraffic.getOptEnable().booleanValue());
		jCbxDnsLook.setSelected(reverseDns == null ? false:(reverseDns.getOptEnable()==null) ? reverseDns.getDefEnable().booleanValue():reverseDns.getOptEnable().booleanValue());
		jCbxNetBios.setSelected(fwNetbios == null ? false:(fwNetbios.getOptEnable()==null) ? fwNetbios.getDefEnable().booleanValue():fwNetbios.getOptEnable().booleanValue());
	}

	/**
	 * Runs after the click has already changed the box. Checking ARP never prompts; only
	 * unchecking does. The programmatic setSelected below does not fire an ActionEvent, so
	 * reverting cannot call this method again.
	 */
	private void arpChanged() {
		// If they are turning off ARP throw up a warning
		if (!jCbxArp.isSelected()) {
			ActionConfirmationDlg dlg = new ActionConfirmationDlg(
					MessageResources
							.getInstance()
							.getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"SmartTrafficFilterPanel.ConfirmDisableSmartARP"),
					"", 2);

			if (!dlg.isOk()) {
				// Declining the dialog restores the checked state, so ARP stays enabled.
				jCbxArp.setSelected(true);
			}
		}
	}

	/**
	 * Loads the check boxes right away. Call this before updateSecuritySettings, which writes into
	 * the stored setting.
	 */
	public void setSecuritySetting(SecuritySetting securitySetting) {
		this.securitySetting = securitySetting;
		setValues();
	}
	/**
	 * Make all controls on the panel read only
	 *
	 */
	public void setReadOnly(){
		// The panel provides no call that enables the check boxes again.
		jCbxDhcp.setEnabled(false);
		jCbxDns.setEnabled(false);
		jCbxWins.setEnabled(false);
		jCbxArp.setEnabled(false);
		jCbxNetBios.setEnabled(false);
		jCbxTokenRing.setEnabled(false);
		jCbxDnsLook.setEnabled(false);
	}
	public String getContentSensitiveHelpToken() {
		// The token is fixed, so every instance of this panel opens the same help page.
		return "sesm_policies_dialog_fw_rules_smart_traffic_filter";
	}
}
