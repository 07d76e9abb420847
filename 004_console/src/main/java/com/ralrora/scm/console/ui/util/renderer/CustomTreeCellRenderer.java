/*
 * Draws each row of a Swing tree whose nodes are DefaultMutableTreeNode objects holding TreeItem
 * user objects, picking a 16-pixel icon from the item's integer type code. Every icon is loaded
 * once into a static field from resources beside ConsoleMain, so all renderer instances and the
 * static lookup share them. For each cell, the inherited label is set up by the superclass,
 * restyled, and then wrapped in two BorderLayout panels that take the tree's opacity and
 * background. License items (codes 165 to 168) switch to a warning icon once their warn time has
 * passed. The static getIcon method offers a similar type-to-icon mapping for code that needs an
 * icon without rendering a cell.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.logicobject.AbstractSelectableUIObject;
import com.ralrora.scm.console.logicobject.ElsLicenseObject;
import com.ralrora.scm.console.logicobject.LicenseChainObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.logicobject.TrialwareLicenseObject;
import com.ralrora.scm.console.logicobject.UpgradeLicenseObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class extends the DefaultTreeCellRenderer to add custom features such as
 * icons per tree item type.
 */

public class CustomTreeCellRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = -2422738719777765960L;

	public final static int PROVISIONING_VIEW = 1;

	public final static int USERMANAGER_VIEW = 2;

	public final static int MONITORING_VIEW = 3;

	/**
	 * Pixel width of each side of the empty border put around the cell wrapper panel; at 0 the
	 * border adds no space on any side.
	 */
	public final static int BORDER_SEPERATION = 0;

	/**
	 * Each icon below is a static field built once when the class loads. getResource resolves the
	 * file name relative to ConsoleMain's package, and the loaded images are shared by every
	 * renderer and by getIcon.
	 */
	private static ImageIcon adminManagement16Icon = new ImageIcon(
			Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("admin_management16.gif")));

	private static ImageIcon clientManagement16Icon = new ImageIcon(
			Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("client_management16.gif")));

	private static ImageIcon monitoring16Icon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("monitoring16.gif")));

	private static ImageIcon policies16Icon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("policies16.gif")));

	/**
	 * Loads the same server.png file as serverIcon and logServerIcon, so these three codes look
	 * alike in the tree.
	 */
	private static ImageIcon serverManagement16Icon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("server.png")));

	private static ImageIcon policyLibraryIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("Policy_library.gif")));

	private static ImageIcon userInfoIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("user_info.gif")));

	private static ImageIcon adminIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("systemAdmin.png")));
	
	private static ImageIcon adminOnlyIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("admin_16.png")));
	
	private static ImageIcon limitedAdminIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("limitedAdmin.png")));

	private static ImageIcon sysAdminGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("sysadmin_group.gif")));

	private static ImageIcon divisionDomainIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("domain.gif")));

	private static ImageIcon divisionDomainGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource(
							"division_domain_group.gif")));

	private static ImageIcon licenseManagerIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("license_manager.png")));
	
    /**
     * Shown in place of licenseManagerIcon for license items whose warn time is at or before the
     * current clock time.
     */
    private static ImageIcon licenseWarningIcon16 = new ImageIcon(Toolkit
            .getDefaultToolkit().getImage(
                    ConsoleMain.class.getResource("licenseExpiring16.png")));
	
	private static ImageIcon subOuIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("org_unit_16.png")));

	private static ImageIcon userGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("user.png")));

	private static ImageIcon computerGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("client_group_16.png")));
	
	private static ImageIcon computerGroupOfflineIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("computerGroupOffline.gif")));

	private static ImageIcon agentPackagesIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("agent_packages.gif")));

	private static ImageIcon packageIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("package.gif")));

	private static ImageIcon recycleBinIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("recycle_bin.gif")));

	/**
	 * Uses the same user.png file as userIcon and userGroupIcon.
	 */
	private static ImageIcon usersAndComputersIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("user.png")));

	private static ImageIcon userIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("user.png")));

	private static ImageIcon mainSiteIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("servergroup.png")));

	private static ImageIcon remoteSiteIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("remote_site.png")));

	private static ImageIcon replicationPartnerIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("replication_partner.png")));

	private static ImageIcon replicationPartnerGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource(
							"replication_partner_group.png")));

	private static ImageIcon serverIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("server.png")));
	
	private static ImageIcon databaseIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("database_16.png")));


	private static ImageIcon rootIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("locationroot.gif")));

	private static ImageIcon locationIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("location.png")));


	private static ImageIcon securitySettingIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("securitysetting.gif")));

	private static ImageIcon vpnAdapterIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("vpnadapter.gif")));

	private static ImageIcon dupAdapterIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("dupadapter.gif")));

	private static ImageIcon wierlessAdapterIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("wirelessadapter.gif")));

	private static ImageIcon ethAdapterIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("ethadapter.gif")));

	private static ImageIcon allAdapterIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("alladapter.gif")));

	private static ImageIcon defaultRuleIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("defaultrule.gif")));

	private static ImageIcon userRuleIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("userrule.gif")));

	private static ImageIcon idsGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("idsgroup.gif")));

	private static ImageIcon osRuleIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("osrule.png")));

	private static ImageIcon osRegIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("osregpermit.png")));

	private static ImageIcon osFileIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("osfilepermit.png")));

	private static ImageIcon osLaunchProcIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("osprocesspermit.png")));

	private static ImageIcon osTerminateProcIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("ostermprocpermit.png")));

	private static ImageIcon osDLLProcIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("osdllpermit.png")));

	private static ImageIcon logAgentIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("agent.gif")));

	private static ImageIcon logEnforcerIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("enforcer.gif")));

	private static ImageIcon logViewerIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("log_viewer.gif")));

	private static ImageIcon logServerIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("server.png")));

	private static ImageIcon logsIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("logs.gif")));

	private static ImageIcon dataQueryIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("data_query.gif")));

	private static ImageIcon dataQueryGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("data_query_group.gif")));

	private static ImageIcon detailReportGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("detail_report_group.gif")));

	private static ImageIcon reportIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("report.gif")));

	private static ImageIcon reportGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("report_group.gif")));

	private static ImageIcon summaryReportGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class
							.getResource("summary_report_group.gif")));

	private static ImageIcon fileFingerPrintIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("file_fingerprint.gif")));

	private static ImageIcon firewallPolicyIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("firewall_policy.gif")));

	private static ImageIcon firewallPolicyGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class
							.getResource("firewall_policy_group.gif")));

	private static ImageIcon hardwareDevicesIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("hardware_devices.gif")));

	private static ImageIcon intrusionPreventionIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class
							.getResource("intrusion_prevention.gif")));

	private static ImageIcon intrusionPreventionGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class
							.getResource("intrusion_prevention_group.gif")));

	private static ImageIcon learnedAppListIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("learned_app_list.gif")));

	private static ImageIcon networkAdapterIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("network_adapter.gif")));

	private static ImageIcon networkServicesIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("network_services.gif")));

	private static ImageIcon osProtectionIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("os_protection.gif")));

	private static ImageIcon osProtectionPoolGroupIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class
							.getResource("os_protection_pol_group.gif")));

	private static ImageIcon policyManagerListIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class
							.getResource("policy_manager_list.png")));

	private static ImageIcon policyManagerListGroupIcon = new ImageIcon(
			Toolkit.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource(
							"policy_manager_list_group.gif")));

	private static ImageIcon toolsIcon = new ImageIcon(Toolkit
			.getDefaultToolkit().getImage(
					ConsoleMain.class.getResource("tools.gif")));

	/**
	 * Returns a wrapper panel instead of the label itself, with the label nested in an inner
	 * panel. The caller paints that panel, and the padding and background come from the panels and
	 * the overridden getters below.
	 */
	public Component getTreeCellRendererComponent(JTree tree,
			Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {

		// Runs first so the superclass can set the text from value, the selection colours and its
		// default leaf or folder icon. Any setIcon call later in this method then replaces that
		// default.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		// Sets a 10-pixel gap between the icon and the text on the shared label.
		int padding = 10;
		setIconTextGap(padding);

		// The inner panel holds the label and the outer panel carries the border. Both copy the
		// tree's opacity and background so that space around the label matches the tree.
		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.setOpaque(tree.isOpaque());
		labelPanel.setBackground(tree.getBackground());
		JPanel treeCellPanel = new JPanel(new BorderLayout());
		treeCellPanel.setOpaque(tree.isOpaque());
		treeCellPanel.setBackground(tree.getBackground());
		treeCellPanel.add(labelPanel, BorderLayout.CENTER);
		// Branch nodes get 3 pixels of empty space on the left of the label; leaves skip this
		// step.
		if (!leaf) {
			this.setBorder(new EmptyBorder(0, 3, 0, 0));
		}
		// The model must hold DefaultMutableTreeNode values; any other node class makes this cast
		// throw ClassCastException.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

		Object o = ((DefaultMutableTreeNode) value).getUserObject();

		// A node without a user object is drawn with whatever text and icon the superclass chose.
		if (o == null) {
			labelPanel.add(this, BorderLayout.CENTER);
			return treeCellPanel;
		}

		// Only a TreeItem carries a type code, so any other user object leaves the method here.
		if (!(o instanceof TreeItem)) {

			return treeCellPanel;
		}

		TreeItem item = (TreeItem) o;
		
		// the cases below are TreeItem type codes
		switch (item.getItemType()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
		case 41:
		case 42:
		case 49:
		case 53:
		case 93:
			treeCellPanel.setBorder(BorderFactory.createEmptyBorder(BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION));

			break;
		case 5:
			// getParent returns null only for a node with no parent, such as the root.
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
			.getParent();
			if (parentNode != null) {
				treeCellPanel.setBorder(BorderFactory.createEmptyBorder(BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION));

			} else {
				treeCellPanel.setBorder(BorderFactory.createEmptyBorder(BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION));
			}
			break;
		default:
			treeCellPanel.setBorder(BorderFactory.createEmptyBorder(BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION, BORDER_SEPERATION));
			break;
		}

		// Codes that match no case keep the icon chosen by the superclass. For example, an
		// expanded branch with an unlisted code shows the default open-folder icon.
		switch (item.getItemType()) {
		case 1:
			setIcon(monitoring16Icon);
			break;

		case 2:
			setIcon(policies16Icon);

			break;
		case 3:
			setIcon(clientManagement16Icon);
			break;
		case 4:
			setIcon(serverManagement16Icon);
			break;
		case 5:
			setIcon(sysAdminGroupIcon);
			break;
		case 6:
			setIcon(adminManagement16Icon);
			break;
		case 7:
		case 9:
		// Code 307 shares the computer group icon with codes 7 and 9.
		case 307:
			setIcon(computerGroupIcon);
			break;
		case 8:
		case 10:
			setIcon(userGroupIcon);
			break;
		case 11:
			setIcon(subOuIcon);
			break;
		case 12:
			setIcon(userIcon);
			break;
		case 13:
			setIcon(mainSiteIcon);
			break;
		case 14:
			setIcon(serverIcon);
			break;
		case 15:
			setIcon(databaseIcon);
			break;
		case 17:
			setIcon(replicationPartnerGroupIcon);
			break;
		case 18:
			setIcon(replicationPartnerIcon);
			break;
		case 19:
			setIcon(remoteSiteIcon);
			break;
		case 20:
			setIcon(adminIcon);
			break;
		case 21:
		case 31:
		case 35:
			setIcon(rootIcon);
			break;
		case 22:
			setIcon(locationIcon);
			break;
		case 23:
			setIcon(securitySettingIcon);
			break;
		case 24:
			setIcon(vpnAdapterIcon);
			break;
		case 25:
			setIcon(dupAdapterIcon);
			break;
		case 26:
			setIcon(wierlessAdapterIcon);
			break;
		case 27:
			setIcon(ethAdapterIcon);
			break;
		case 28:
			setIcon(allAdapterIcon);
			break;

		case 29:
		case 32:
			setIcon(defaultRuleIcon);
			break;
		case 30:
		case 33:
		case 36:
			setIcon(userRuleIcon);
			break;
		case 34:
			setIcon(idsGroupIcon);
			break;

		case 39:
			setIcon(divisionDomainGroupIcon);
			break;
		case 40:
			setIcon(divisionDomainIcon);
			break;
		case 41:
			setIcon(policyLibraryIcon);
			break;

		case 42:
		case 53:
			setIcon(usersAndComputersIcon);
			break;

		case 43:
			setIcon(firewallPolicyIcon);
			break;

		case 49:
			setIcon(agentPackagesIcon);
			break;
		case 50:
			setIcon(packageIcon);
			break;

		case 52:
			setIcon(recycleBinIcon);
			break;

		case 55:
			setIcon(learnedAppListIcon);
			break;

		case 56:
			// This icon and the one for code 58 are static fields held on ConsoleMain, not loaded
			// in this class.
			setIcon(ConsoleMain.HIIcon);
			break;

		case 57:
			setIcon(firewallPolicyGroupIcon);
			break;
		case 58:
			setIcon(ConsoleMain.HIPolGroupIcon);
			break;
		case 60:
			setIcon(policyManagerListIcon);
			break;
		case 61:
			setIcon(policyManagerListGroupIcon);
			break;
		case 62:
			setIcon(networkServicesIcon);
			break;
		case 63:
			setIcon(osProtectionIcon);
			break;
		case 64:
			setIcon(osProtectionPoolGroupIcon);
			break;
		case 65:
			setIcon(intrusionPreventionIcon);
			break;
		case 66:
			setIcon(intrusionPreventionGroupIcon);
			break;
		
		case 67:
		case 68:
			setIcon(licenseManagerIcon);
			break;
		
		case 71:
			setIcon(reportGroupIcon);
			break;
		case 72:
			setIcon(dataQueryGroupIcon);
			break;
		case 74:
			setIcon(summaryReportGroupIcon);
			break;
		case 75:
			setIcon(detailReportGroupIcon);
			break;
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		// Codes 76 to 83 and code 90 all use the report icon, while 84 to 89 fall through to the
		// data query icon below.
		case 90:
			setIcon(reportIcon);
			break;
		case 84:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
			setIcon(dataQueryIcon);
			break;	
		case 91:
			setIcon(fileFingerPrintIcon);
			break;
		case 92:
			setIcon(userInfoIcon);
			break;
		case 93:
			setIcon(toolsIcon);
			break;
		case 94:
			setIcon(osRuleIcon);
			break;
		case 95:
			setIcon(osRegIcon);
			break;
		case 96:
			setIcon(osFileIcon);
			break;
		case 97:
			setIcon(osLaunchProcIcon);
			break;
		case 98:
			setIcon(osTerminateProcIcon);
			break;
		case 99:
			setIcon(osDLLProcIcon);
			break;
		case 100: 
			setIcon(networkAdapterIcon);
			break;
		case 101:
			setIcon(hardwareDevicesIcon);
			break;
		case 104:
			setIcon(logAgentIcon);
			break;
		case 105:
			setIcon(logEnforcerIcon);
			break;
		case 106:
			setIcon(logViewerIcon);
			break;
		case 107:
			setIcon(logServerIcon);
			break;
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:
			setIcon(logsIcon);
		break;
		case 163: 
			setIcon(computerGroupOfflineIcon);
		break;
        case 165:
        case 166:
            // Finds the license to test. A plain ElsLicenseObject is used as it stands. For a
            // LicenseChainObject, the last license of the chain is used, but only when the chain
            // holds at least one. An empty chain, or an item of neither class, leaves license null
            // and shows the normal manager icon.
            ElsLicenseObject license = null;
            if (item instanceof ElsLicenseObject){
                license = (ElsLicenseObject) item;
            }
            if (item instanceof LicenseChainObject){
                LicenseChainObject chain = (LicenseChainObject) item;
                if (chain.getLicenseCount()>0){
                    license = chain.getLastLicense();
                }
            }
            // getWarnDate is compared with the current time in epoch milliseconds. For example, a
            // warn time of 1,000 with a clock of 2,000 gives 1,000 <= 2,000, so the warning icon
            // is shown. Equal values also count as reached.
            if (license != null && license.getWarnDate() <= new Date().getTime()) {
                setIcon(licenseWarningIcon16);
            } else {
                setIcon(licenseManagerIcon);
            }
        break;
		
        case 167:
            // The cast requires every code-167 item to be a TrialwareLicenseObject; any other
            // class throws ClassCastException here.
            TrialwareLicenseObject twLicense =(TrialwareLicenseObject) item;
            if (twLicense.getWarnDate() <= new Date().getTime()) {
                setIcon(licenseWarningIcon16);
            } else {
                setIcon(licenseManagerIcon);
            }
            break;
        case 168:
            // The cast requires every code-168 item to be an UpgradeLicenseObject; its warn time
            // is tested the same way as for the other license cases.
            UpgradeLicenseObject upgradeLicense = (UpgradeLicenseObject) item;
            if (upgradeLicense.getWarnDate() <= new Date().getTime()) {
                setIcon(licenseWarningIcon16);
            } else {
                setIcon(licenseManagerIcon);
            }
            break;
		default:
		}

        // Selectable UI objects turn the label on or off through canDirectiveSelectable, and a
        // disabled label paints with the look-and-feel's disabled text and icon.
        if (o instanceof AbstractSelectableUIObject) {
            AbstractSelectableUIObject selectableUiObj = (AbstractSelectableUIObject) o;
            setEnabled(selectableUiObj.canDirectiveSelectable());
        }

		// Swing's add takes the component out of any earlier parent first, so the single shared
		// label moves into this call's panel and drops out of the panel built for the previous
		// row.
		labelPanel.add(this, BorderLayout.CENTER);
		return treeCellPanel;
	}

	/**
	 * Returning null when the label is not opaque makes DefaultTreeCellRenderer fall back to
	 * getBackground, which below is also null. With both null, no background is filled behind
	 * unselected rows and the panel's colour shows through.
	 */
	public Color getBackgroundNonSelectionColor() {
		return (isOpaque()) ? super.getBackgroundNonSelectionColor() : null;
	}

	/**
	 * Returns null while the label is not opaque, so no background of the label's own is painted
	 * and the enclosing panel shows instead.
	 */
	public Color getBackground() {
		return (isOpaque()) ? super.getBackground() : null;
	}

	/**
	 * Adds 5 pixels to the height the superclass computes, so a 16-pixel-high label is reported as
	 * 21 pixels tall.
	 */
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		int height = 5;
		return new Dimension(size.width,
				(size.height + height));
	}
	
	/**
	 * Maps a TreeItem to its icon without building any component, using the same static icon
	 * fields as the renderer. It returns null for a null item and for any code with no case.
	 */
	public static Icon getIcon (TreeItem item) {
		if (null == item) {
			return null;
		}
		
		// the cases below are TreeItem type codes
		switch (item.getItemType()) {
		case 1:
			return monitoring16Icon;

		case 2:
			return policies16Icon;
		case 3:
			return clientManagement16Icon;
		case 4:
			return serverManagement16Icon;
		case 5:
			return sysAdminGroupIcon;
		case 6:
			return adminManagement16Icon;
		case 7:
		case 9:
			return computerGroupIcon;
		case 8:
		case 10:
			return userGroupIcon;
		case 11:
			return subOuIcon;
		case 12:
			return userIcon;
		case 13:
			return mainSiteIcon;
		case 14:
			return serverIcon;
		case 15:
			return databaseIcon;
		case 17:
			return replicationPartnerGroupIcon;
		case 18:
			return replicationPartnerIcon;
		case 19:
			return remoteSiteIcon;
		case 20:
			return adminIcon;
		case 21:
		case 31:
		case 35:
			return rootIcon;
		case 22:
			return locationIcon;
		case 23:
			return securitySettingIcon;
		case 24:
			return vpnAdapterIcon;
		case 25:
			return dupAdapterIcon;
		case 26:
			return wierlessAdapterIcon;
		case 27:
			return ethAdapterIcon;
		case 28:
			return allAdapterIcon;

		case 29:
		case 32:
			return defaultRuleIcon;
		case 30:
		case 33:
		case 36:
			return userRuleIcon;
		case 34:
			return idsGroupIcon;

		case 39:
			return divisionDomainGroupIcon;
		case 41:
			return policyLibraryIcon;

		case 42:
		case 53:
			return usersAndComputersIcon;

		case 43:
			return firewallPolicyIcon;

		case 49:
			return agentPackagesIcon;

		case 52:
			return recycleBinIcon;

		case 55:
			return learnedAppListIcon;

		case 56:
			return (ConsoleMain.HIIcon);

		case 57:
			return (firewallPolicyGroupIcon);
		case 58:
			return (ConsoleMain.HIPolGroupIcon);
		case 60:
			return (policyManagerListIcon);
		case 61:
			return (policyManagerListGroupIcon);
		case 62:
			return (networkServicesIcon);
		case 63:
			return (osProtectionIcon);
		case 64:
			return (osProtectionPoolGroupIcon);
		case 65:
			return (intrusionPreventionIcon);
		case 66:
			return (intrusionPreventionGroupIcon);
		case 67:
		case 68:
			return (licenseManagerIcon);
		
		case 71:
			return (reportGroupIcon);
		case 72:
			return (dataQueryGroupIcon);
		case 74:
			return (summaryReportGroupIcon);
		case 75:
			return (detailReportGroupIcon);
		
		case 76:
		case 77:
		case 78:
		case 79:
		case 80:
		case 81:
		case 82:
		case 83:
		case 90:
			return (reportIcon);
			
		case 84:
		case 85:
		case 86:
		case 87:
		case 88:
		case 89:
			return (dataQueryIcon);
				
		case 91:
			return (fileFingerPrintIcon);
		case 92:
			return (userInfoIcon);
		case 93:
			return (toolsIcon);
		case 94:
			return (osRuleIcon);
		case 95:
			return (osRegIcon);
		case 96:
			return (osFileIcon);
		case 97:
			return (osLaunchProcIcon);
		case 98:
			return (osTerminateProcIcon);
		case 99:
			return (osDLLProcIcon);
		case 100: 
			return (networkAdapterIcon);
		case 101:
			return (hardwareDevicesIcon);
		case 104:
			return (logAgentIcon);
		case 105:
			return (logEnforcerIcon);
		case 106:
			return (logViewerIcon);
		case 107:
			return (logServerIcon);
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 118:
		case 119:
		case 120:
			return (logsIcon);
		case 140:
			return (adminOnlyIcon);
		case 141:    
			return (limitedAdminIcon);
		
        // Chooses the license the same way as the renderer does. An ElsLicenseObject is tested as
        // it stands, while a non-empty LicenseChainObject is tested through its last license. The
        // warning icon is returned when that license's warn time is at or before now, and the
        // manager icon otherwise.
        case 165:
        case 166:
            ElsLicenseObject license = null;
            if (item instanceof ElsLicenseObject){
                license = (ElsLicenseObject) item;
            }
            if (item instanceof LicenseChainObject){
                LicenseChainObject chain = (LicenseChainObject) item;
                if (chain.getLicenseCount()>0){
                    license = chain.getLastLicense();
                }
            }
            if (license != null && license.getWarnDate() <= new Date().getTime()) {
                return (licenseWarningIcon16);
            } else {
                return (licenseManagerIcon);
            }
        
        // Casts to TrialwareLicenseObject, so a code-167 item of any other class throws
        // ClassCastException. Otherwise it returns the warning icon once the warn time has been
        // reached.
        case 167:
            TrialwareLicenseObject twLicense =(TrialwareLicenseObject) item;
            if (twLicense.getWarnDate() <= new Date().getTime()) {
                return (licenseWarningIcon16);
            } else {
                return (licenseManagerIcon);
            }
        case 168:
            return (licenseWarningIcon16);
		default:
		} 
		
		// Reached only by codes with no case, such as 16 or 200; the caller receives null and must
		// handle a missing icon.
		return null;
	}
}
