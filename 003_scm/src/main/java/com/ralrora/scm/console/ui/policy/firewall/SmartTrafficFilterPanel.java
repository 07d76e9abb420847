/*
 * Firewall policy panel that shows seven checkboxes for smart traffic filtering and related
 * settings, and copies their state to and from a SecuritySetting. setSecuritySetting stores the
 * setting and loads each Fw sub-object into a field, ticking each box from that object's optional
 * flag, or from its default flag when the optional one is null. updateSecuritySettings goes the
 * other way: it writes each box's state into the cached sub-objects, creating any that are
 * missing, and sets them back on the same SecuritySetting, so setSecuritySetting must run first.
 * Unticking smart ARP asks for confirmation and restores the tick if the user declines.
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
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.util.ActionConfirmationDlg;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SmartTrafficFilterPanel extends JPanel implements ContentSensitiveHelpPage{
	
	private static final long serialVersionUID = 1L;
	
	//	 Smart DHCP
	private JCheckBox jCbxDhcp = new JCheckBox(html(
			MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.checkbox.EnableSmartDHCP")));
	
	// Smart DNS
	private JCheckBox jCbxDns = new JCheckBox(html(
			MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.checkbox.EnableSmartDNS")));
	
	// Smart ARP
	private JCheckBox jCbxArp = new JCheckBox(html(
			MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.checkbox.EnableSmartARP")));
	
	// Smart WINS
	private JCheckBox jCbxWins = new JCheckBox(html(
			MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.checkbox.EnableSmartWINS")));
	private JLabel jLArp = new JLabel(
			MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.label.Caution"));
	
	private JCheckBox jCbxNetBios = new JCheckBox(html(
			MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.checkbox.EnableNetbiosProtection")));

	/**
	 * The box is built already ticked, so token ring traffic shows as allowed until
	 * setSecuritySetting runs. setValues unticks it when the setting has no token ring object.
	 */
	private JCheckBox jCbxTokenRing = new JCheckBox(html(
			MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.checkbox.AllowTokenRingPackets")), true);
	
	private JCheckBox jCbxDnsLook = new JCheckBox(html(
			MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.checkbox.EnableDNSReverseLookup")));
				

	// here we will store updates to this class object
	private SecuritySetting securitySetting;
	
	/**
	 * Sub-objects of the current SecuritySetting, filled by setValues and reused by
	 * updateSecuritySettings so that only their enable flag changes. Each stays null until loaded,
	 * or when the setting lacks that entry.
	 */
	private FwSmartDhcp fwSamrtDhcp;
	private FwSmartDns fwSmartDns;
	private FwSmartArp fwSmartArp;
	private FwSmartWins fwSmartWins;
	private FwSmartSmcTraffic fwSmartSmcTraffic;
	private FwNetbiosProtection fwNetbios;
	private FwReverseDNS reverseDns;
	private FwTokenRingTraffic fwTokenRingTraffic;


	public SmartTrafficFilterPanel() {
		super();
		initialize();
	}
	
	
	/**
	 * Precondition: setSecuritySetting has been called, otherwise securitySetting is null and the
	 * first setter call throws NullPointerException. Any sub-object that setValues left null is
	 * created before its flag is written, so after this call every entry handled here is present
	 * on the setting.
	 */
	public void updateSecuritySettings(){
		if (fwSamrtDhcp == null)
			fwSamrtDhcp = new FwSmartDhcp();
		fwSamrtDhcp.setOptEnable(jCbxDhcp.isSelected());
		securitySetting.setOptFwSmartDhcp(fwSamrtDhcp);
		
		if (fwSmartDns == null)
			fwSmartDns = new FwSmartDns();
		fwSmartDns.setOptEnable(jCbxDns.isSelected());
		securitySetting.setOptFwSmartDns(fwSmartDns);
		
		if (fwSmartArp == null)
			fwSmartArp = new FwSmartArp();
		fwSmartArp.setOptEnable(jCbxArp.isSelected());
		securitySetting.setOptFwSmartArp(fwSmartArp);
		
		if (fwSmartWins == null)
			fwSmartWins = new FwSmartWins();
		fwSmartWins.setOptEnable(jCbxWins.isSelected());
		securitySetting.setOptFwSmartWins(fwSmartWins);

		// Smart SMC traffic has no checkbox. It is always written as enabled, even if the loaded
		// object had it disabled.
		if (fwSmartSmcTraffic == null)
			fwSmartSmcTraffic = new FwSmartSmcTraffic();
		fwSmartSmcTraffic.setOptEnable(true);
		securitySetting.setOptFwSmartSmcTraffic(fwSmartSmcTraffic);

		if (fwNetbios == null)
			fwNetbios = new FwNetbiosProtection();
		securitySetting.setOptFwNetbiosProtection(fwNetbios);
		fwNetbios.setOptEnable(jCbxNetBios.isSelected());

		if(reverseDns == null)
			reverseDns = new FwReverseDNS();
		securitySetting.setOptFwReverseDNS(reverseDns);
		reverseDns.setOptEnable(jCbxDnsLook.isSelected());

		// Unlike the other entries, the token ring object is always replaced with a new one whose
		// action is PASS, so no other values from the loaded object are carried over.
		fwTokenRingTraffic = new FwTokenRingTraffic();
		fwTokenRingTraffic.setAction(FwTokenRingTraffic.PASS);		
		fwTokenRingTraffic.setOptEnable(jCbxTokenRing.isSelected());
		securitySetting.setOptFwTokenRingTraffic(fwTokenRingTraffic);

	}

	/**
	 * Swing renders label text that starts with an html tag as HTML rather than as plain text.
	 */
	private String html(String src){
		return "<html>" + src + "</html>";
	}

	/**
	 * Stacks the two section panels vertically with no gaps, inside a 25-pixel left and right
	 * margin and a 5-pixel bottom margin.
	 */
	private void initialize() {
		setLayout(new VerticalFlowLayout(0, 0));
		setBorder(BorderFactory.createEmptyBorder(0, 25, 5, 25));
		add(getInnerPanel());
		add(getOtherSettingPanel());
	}

	private  JPanel getInnerPanel(){
		
		jLArp.setForeground(Color.RED);
		jLArp.setFont(jLArp.getFont().deriveFont(Font.BOLD,jLArp.getFont().getSize()+1));
		
		// The listener fires on user clicks, not on setSelected, so loading values in setValues
		// does not open the ARP confirmation.
		jCbxArp.addActionListener(
			new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					arpChanged();
				}
			}
		);
		
		String dnsInfo = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.DNSDescription");
		String winDescription = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.WINSDescription");
		String tokenRingInfo = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.InfoTokenRing");
		
		// Grid rows 0 to 8 hold the section title, then a checkbox followed by its description for
		// DHCP, DNS, WINS and token ring. Checkboxes are inset 20 pixels and descriptions 42, so
		// each description sits indented under its checkbox. Descriptions span two columns and
		// have horizontal weight 1, so they stretch with the panel.
		JPanel panel = new JPanel(new GridBagLayout());
 		panel.add(new AvTemplatePane(MessageResources.getInstance()
 			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.title.AllowedTrafficProtocols"),null,false),
	    							 new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(15,0,0,0),0,0));

		panel.add(jCbxDhcp
 			,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,20,0,0),0,0));
	
 		panel.add(new DescriptionTextArea(MessageResources.getInstance()
 			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.DHCPDescription"),2,40)
 			,new GridBagConstraints(0,2,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,42,0,20),0,0));

 		panel.add(jCbxDns,new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,20,0,0),0,0));
 		panel.add(new DescriptionTextArea(dnsInfo,2,40)
 			,new GridBagConstraints(0,4,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,42,0,20),0,0));

 		panel.add(jCbxWins,new GridBagConstraints(0,5,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,20,0,0),0,0));
 		panel.add(new DescriptionTextArea(winDescription,2,40)
 			,new GridBagConstraints(0,6,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,42,0,20),0,0));

 		panel.add(jCbxTokenRing,new GridBagConstraints(0,7,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(10,20,0,0),0,0));
 		panel.add(new DescriptionTextArea(tokenRingInfo,2,40)
 			,new GridBagConstraints(0,8,2,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,42,0,20),0,0));
 		
 		return panel;
	}
	
	private JPanel getOtherSettingPanel(){
		
		// Same pattern as the inner panel, with rows 0 to 4 for the section title, NetBIOS
		// protection and reverse DNS lookup. Here the descriptions span one column, and the DNS
		// lookup text is one row tall instead of two.
		JPanel panel = new JPanel(new GridBagLayout());
		
		String netBiosInfo = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.InfoAgentNetbios");
		String dnsLokokUpInfo = MessageResources.getInstance()
			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.InfoDisableDNSLookup");
		
 		panel.add(new AvTemplatePane(MessageResources.getInstance()
 			.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.title.OtherSettings"),null,false),
				   new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(15,0,0,0),0,0));
 		

 	
		panel.add(jCbxNetBios
 			,new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,20,0,20),0,0));
 	
 		panel.add(new DescriptionTextArea(netBiosInfo,2,40)
 			,new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,42,0,20),0,0));
 	
 		panel.add(jCbxDnsLook
 			,new GridBagConstraints(0,3,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,20,0,20),0,0));
 	
 		panel.add(new DescriptionTextArea(dnsLokokUpInfo,1,40)
 			,new GridBagConstraints(0,4,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0,42,0,20),0,0));
 		
 		return panel;
 	}	
			
	/**
	 * For each entry, a missing sub-object unticks the box. Otherwise the optional flag wins, and
	 * the default flag is used only when the optional one is null. Example: a DNS object with
	 * optEnable null and defEnable true ticks the DNS box, while optEnable false leaves it
	 * unticked whatever the default is.
	 */
	private void setValues(){
		
		fwSamrtDhcp = securitySetting.getOptFwSmartDhcp(); 
		fwSmartDns = securitySetting.getOptFwSmartDns(); 
		fwSmartArp = securitySetting.getOptFwSmartArp();
		fwSmartWins = securitySetting.getOptFwSmartWins();
		fwSmartSmcTraffic = securitySetting.getOptFwSmartSmcTraffic();
		fwNetbios = securitySetting.getOptFwNetbiosProtection();
		reverseDns = securitySetting.getOptFwReverseDNS();
		fwTokenRingTraffic = securitySetting.getOptFwTokenRingTraffic();
		
		jCbxDhcp.setSelected(fwSamrtDhcp == null? false : 
						       fwSamrtDhcp.getOptEnable() == null ? fwSamrtDhcp.getDefEnable().booleanValue() : fwSamrtDhcp.getOptEnable().booleanValue());
		jCbxDns.setSelected(fwSmartDns == null? false : 
						      fwSmartDns.getOptEnable() == null ? fwSmartDns.getDefEnable().booleanValue() : fwSmartDns.getOptEnable().booleanValue());
		jCbxArp.setSelected(fwSmartArp == null? false :
							  fwSmartArp.getOptEnable() == null ? fwSmartArp.getDefEnable().booleanValue() : fwSmartArp.getOptEnable().booleanValue());
		jCbxWins.setSelected(fwSmartWins == null ? false : 
							  fwSmartWins.getOptEnable() == null ? fwSmartWins.getDefEnable().booleanValue() : fwSmartWins.getOptEnable().booleanValue());
		jCbxTokenRing.setSelected(fwTokenRingTraffic == null? false:
									fwTokenRingTraffic.getOptEnable() == null ? fwTokenRingTraffic.getDefEnable().booleanValue() : fwTokenRingTraffic.getOptEnable().booleanValue());
		jCbxDnsLook.setSelected(reverseDns == null ? false : 
									reverseDns.getOptEnable() == null ? reverseDns.getDefEnable().booleanValue() : reverseDns.getOptEnable().booleanValue());
		jCbxNetBios.setSelected(fwNetbios == null? false : 
									fwNetbios.getOptEnable() == null ? fwNetbios.getDefEnable().booleanValue() : fwNetbios.getOptEnable().booleanValue());
	}
		
	/**
	 * This runs after the checkbox has already toggled, so an unticked box means the user just
	 * cleared it; ticking needs no confirmation. The dialog's isOk result is read right after it
	 * is built. If it is not confirmed, the box is ticked again, which does not re-enter this
	 * method because setSelected fires no action event.
	 */
	private void arpChanged(){
		
		if(!jCbxArp.isSelected()){
	  				ActionConfirmationDlg dlg = new ActionConfirmationDlg(
	MessageResources.getInstance()
		.getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "SmartTrafficFilterPanel.ConfirmDisableSmartARP"),"",JOptionPane.WARNING_MESSAGE);
		 			if(!dlg.isOk()){
		 				jCbxArp.setSelected(true);
		 	 }
	   }
   	}

	/**
	 * Entry point for loading. It replaces the setting that updateSecuritySettings will later
	 * write to and refreshes every checkbox from it.
	 */
	public void setSecuritySetting(SecuritySetting securitySetting) {
		this.securitySetting = securitySetting;
		this.setValues();
	}
	
	/**
	 * Disables all seven checkboxes so their values stay visible but cannot be changed. The stored
	 * setting and cached sub-objects are left as they are.
	 */
	public void setReadOnly() {
		jCbxDhcp.setEnabled(false);
		jCbxDns.setEnabled(false);
		jCbxWins.setEnabled(false);
		jCbxArp.setEnabled(false);
		jCbxNetBios.setEnabled(false);
		jCbxTokenRing.setEnabled(false);
		jCbxDnsLook.setEnabled(false);
		}

	/**
	 * Fixed help topic token for this page. It does not depend on the panel's state.
	 */
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_fw_rules_smart_traffic_filter";
	}
}
