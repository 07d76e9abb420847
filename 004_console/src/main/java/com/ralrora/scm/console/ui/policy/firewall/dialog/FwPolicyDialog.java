/*
 * Edits a firewall policy in a dialog built on BasePolicyDialog, with one layout for SB products
 * (a single settings panel) and another with separate Windows and Macintosh rule, built-in rule,
 * protection and integration panels. A policy enters through createNewPolicy, either from a pool
 * (a default or freshly built policy with a de-duplicated name) or from an existing schema object,
 * and both paths end in setValues, which pushes the policy into the panels. Panels are built
 * lazily by private getters and kept in fields, so setValues fills, commit reads and isValidate
 * checks the same instances. The Mac half of the policy is always reached through
 * FirewallPolicyHandler.getMacFwFirewallPolicy.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwAntiAppHijacking;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwOsFingerprintMasq;
import com.ralrora.scm.common.configobject.schema.FwSmartArp;
import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.FwSmartSmcTraffic;
import com.ralrora.scm.common.configobject.schema.FwSmartWins;
import com.ralrora.scm.common.configobject.schema.FwStealthModeBrowsing;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.firewall.AdvancedSettingPanel;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.FirewallSettingsPanel;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;
import com.ralrora.scm.console.ui.policy.firewall.MacAdvancedSettingPanel;
import com.ralrora.scm.console.ui.policy.firewall.MacFirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.MacSmartTrafficFilterPanel;
import com.ralrora.scm.console.ui.policy.firewall.PeerToPeerSettingPanel;
import com.ralrora.scm.console.ui.policy.firewall.SmartTrafficFilterPanel;
import com.ralrora.scm.console.ui.policy.firewall.WindowsFirewallRulePanel;
import com.ralrora.scm.console.ui.policy.firewall.WindowsSettingPanel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Container;
import java.awt.Cursor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FwPolicyDialog extends BasePolicyDialog {

	private static final long serialVersionUID = 6400381903545631802L;

	/**
	 * Under SB, setValues points this at the rule panel inside the settings panel, so the getter
	 * returns that panel instead of building a new one.
	 */
	private WindowsFirewallRulePanel winFirewallRulePanel;

	private FirewallSettingsPanel firewallSettingsPanel;

	private SmartTrafficFilterPanel smartTrafficFilterPanel;

	private AdvancedSettingPanel advancedSettingPanel;

	private WindowsSettingPanel windowsSettingPanel;

	private PeerToPeerSettingPanel p2pSettingPanel;

	private MacFirewallRulePanel macFirewallRulePanel;

	private MacSmartTrafficFilterPanel macSmartTrafficFilterPanel;

	private MacAdvancedSettingPanel macAdvancedSettingPanel;

	/**
	 * The policy being edited; createFwPolicy only builds or fetches one while this is still null.
	 */
	private FwFirewallPolicy fwPolicy;

	/**
	 * Set by the schema path and by the empty-policy fallback in createFwPolicy; commit writes
	 * rule systems straight into fwPolicy instead of reading this field.
	 */
	private FirewallRuleSystem fwRuleSystem;

	private FirewallRuleSystem macFwRuleSystem;

	/**
	 * Receives extra objects that PolicyHandler.getDefaultFirewallPolicy creates with the default
	 * policy; they are handed to the new FirewallPolicyObject and then cleared.
	 */
	private final Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();

	public FwPolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal) {

		super(43, name, gpObj, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.title"), true,
				isLocal);

	}

	public FwPolicyDialog(AbstractUIObject pool) {
		// Delegates with isCheckPolicyEnforcement set to false.
		this(pool, false);
	}

	public FwPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
		super(43, pool, MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.title"),
				isCheckPolicyEnforcement, true);

	}

	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
		// Marks the dialog as creating a new policy before the policy object is built.
		setNewPolicy(true);

		FwFirewallPolicy policy = createFwPolicy();

		FirewallPolicyObject fwObj = new FirewallPolicyObject(policy);

		// Avoid duplicate names within the pool
		List<String> nameList = pool.getAllName();
		// Names are capped at 255 characters; a null result means the current name needs no change
		// and is kept.
		String newName = PolicyHandler.adjustName(fwObj.getName(), nameList, 255);
		if (newName != null) {
			fwObj.setName(newName);
		}
		fwObj.addNewObj(policy);
		// The side objects must be added before the clear below, which empties the shared map so a
		// later call does not add them twice.
		fwObj.addNewObj(newObjList);
		newObjList.clear();
		fwPolicy = policy;

		// setValues reads the fwPolicy field, so that field must be assigned before this call.
		setValues();

		return fwObj;
	}

	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema) {
		// The schema must be an FwFirewallPolicy or the cast throws; unlike the pool path, this
		// path neither marks the policy new nor adjusts its name.
		FwFirewallPolicy policy = (FwFirewallPolicy) schema;
		fwPolicy = policy;
		fwRuleSystem = policy.getOptFirewallRuleSystem();
		macFwRuleSystem = FirewallPolicyHandler.getMacFwFirewallPolicy(policy)
				.getOptFirewallRuleSystem();
		setValues();

		FirewallPolicyObject fwObj = new FirewallPolicyObject(policy);

		return fwObj;
	}

	/**
	 * Caches the base class's subtitle panel in the inherited field so later calls return the same
	 * panel.
	 */
	protected JPanel getSubTitlePanel() {
		if (subTitlePanel == null) {
			subTitlePanel = super.getSubTitlePanel();
		}
		return subTitlePanel;
	}

	@Override
	protected void commit() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Name and description always come from the overview panel; only the enabled flag switches
		// source under SB.
		fwPolicy.setName(getOverviewPanel().getPolicyName());
		fwPolicy.setOptDescription(getOverviewPanel().getPolicyDesc());
		fwPolicy.setOptEnable(LicenseObject.getInstance().isSBProduct() ? getFirewallSettingsPanel().isPolicyEnabled()
				: getOverviewPanel().isPolicyEnabled());

		// Set only under SB when the settings panel's mode string differs from the stored one; it
		// decides below whether the Windows rules are reset to defaults.
		boolean modeChanged = false;
		if (LicenseObject.getInstance().isSBProduct()) {
			String curMode = getFirewallSettingsPanel().getMode();
			if (!curMode.equals(fwPolicy.getOptMode())) {
				fwPolicy.setOptMode(curMode);
				modeChanged = true;
			}
		}

		// Windows
		getWindowsFirewallRulePanel().updateValues();
		// Each panel writes its edits into the policy or security setting it received in
		// setValues; the non-SB panels are skipped under SB because setValues never gave them the
		// policy.
		getWindowsSettingsPanel().updateSettings();
		if (!LicenseObject.getInstance().isSBProduct()) {
			getAdvancedSettingPanel().updateSecuritySettings();
			getMacAdvancedSettingPanel().updateSecuritySettings();
			getSmartTrafficFilterPanel().updateSecuritySettings();
			getMacSmartTrafficFilterPanel().updateSecuritySettings();
			if (getPeertoPeerSettingPanel() != null) {
				getPeertoPeerSettingPanel().updateSecuritySettings();
			}
		}
		// Mac
		getMacFirewallRulePanel().updateValues();

		// Example under SB: advanced mode off and mode changed gives the default policy's Windows
		// rules; advanced mode off and mode unchanged leaves both null, so the stored rules stay.
		// Under SB the Mac rule system is never replaced.
		FirewallRuleSystem newWinRuleSystem = null;
		FirewallRuleSystem newMacRuleSystem = null;
		if (LicenseObject.getInstance().isSBProduct()) {
			if (getFirewallSettingsPanel().isAdvanceModeSelected()) {
				newWinRuleSystem = getWindowsFirewallRulePanel().getFirewallRuleSystem();
			} else if (modeChanged) {
				try {
					// Unlike createFwPolicy, no object map is passed here; on failure the
					// exception is logged and the Windows rule system keeps its old value.
					FwFirewallPolicy refFwPolicy = PolicyHandler.getDefaultFirewallPolicy(null);
					newWinRuleSystem = refFwPolicy.getOptFirewallRuleSystem();
				} catch (Exception ex) {
					LoggerUtilities.logException(ex);
				}
			}
		} else {
			newWinRuleSystem = getWindowsFirewallRulePanel().getFirewallRuleSystem();
			newMacRuleSystem = getMacFirewallRulePanel().getFirewallRuleSystem();
		}
		// Update the policy's firewall rule systems
		if (newWinRuleSystem != null)
			fwPolicy.setOptFirewallRuleSystem(newWinRuleSystem);
		else
			System.out.println("Windows FireWall RuleSystem is not found");
		// A null Mac rule system leaves the Mac policy's existing rules in place.
		if (newMacRuleSystem != null)
			FirewallPolicyHandler.getMacFwFirewallPolicy(fwPolicy).setOptFirewallRuleSystem(newMacRuleSystem);
		else
			System.out.println("Mac FireWall RuleSystem is not found");
		setCursor(Cursor.getDefaultCursor());

		// Under SB the serial number is refreshed once the policy changes have been written.
		if (LicenseObject.getInstance().isSBProduct())
			PolicyHelper.refreshSerialNumber();
	}

	/**
	 * Validation stops at the first panel that fails or is missing, except that a missing
	 * peer-to-peer panel is skipped. The name is checked first,
	 * then peer-to-peer, Windows rules, Windows advanced settings and Mac advanced settings, in
	 * that order.
	 */
	protected boolean isValidate() {
		// The three messages cover a missing name, a name already in use and a name that fails the
		// format check.
		boolean isValid = isValidName(
				fwPolicy,
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"FwPolicyDialog.nameIsARequirementFiled"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"FwPolicyDialog.theNameHasBeenUsed"),
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"FwPolicyDialog.invalidName"));
		if (isValid) {
			// A null peer-to-peer panel counts as valid; the getter returns null for SB and
			// SNAC-only products.
			isValid = getPeertoPeerSettingPanel() == null || getPeertoPeerSettingPanel().isValidate();
			if (!isValid)
				return false;
			if (getWindowsFirewallRulePanel() == null)
				return false;
			isValid = getWindowsFirewallRulePanel().isValidate();
			if (!isValid)
				return false;
			if (getAdvancedSettingPanel() == null)
				return false;
			isValid = getAdvancedSettingPanel().isValidate();
			if (!isValid)
				return false;
			if (getMacAdvancedSettingPanel() == null)
				return false;
			isValid = getMacAdvancedSettingPanel().isValidate();

		}
		return isValid;
	}

	@Override
	protected PolicyTabPanel createTabPanel() {
		// The title is wrapped in html tags and shown with the firewall policy icon; the cssClass
		// client property names this panel for styling.
		FwPolicyTabPanel panel = new FwPolicyTabPanel(this, "<html>"
				+ MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
						"FwPolicyDialog.FirewallPolicy") + "</html>", "firewall_policy_32.png");
		panel.putClientProperty("cssClass", "fwPolicyDialogPanel");
		return panel;
	}

	@Override
	protected void addPolicyEditorPanels(JPanel mainPanel) {
		// editor panels
		super.addPolicyEditorPanels(mainPanel);

		// Under SB every setting sits in one panel whose name comes from the resource bundle;
		// otherwise seven or eight panels are added under fixed English names, the peer-to-peer
		// one only when its getter returns a panel.
		if (LicenseObject.getInstance().isSBProduct()) {
			mainPanel.add(
					getFirewallSettingsPanel(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"FwPolicyTabPanel.Settings"));
		} else {
			mainPanel.add(getWindowsFirewallRulePanel(), "Windows Rules");
			// The built-in rule, protection, integration and peer-to-peer panels are wrapped in
			// scroll panes, while the two rule panels are added directly.
			mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getSmartTrafficFilterPanel()),
					"Windows Built-in Rules");
			mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getAdvancedSettingPanel()),
					"Windows Protection and Stealth");
			mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getWindowsSettingsPanel()), "Windows OS Integration");
			if (getPeertoPeerSettingPanel() != null)
				mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getPeertoPeerSettingPanel()),
						"Windows OS P2P Auth");
			mainPanel.add(getMacFirewallRulePanel(), "Macintosh Rules");
			mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getMacSmartTrafficFilterPanel()),
					"Macintosh Built-in Rules");
			mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getMacAdvancedSettingPanel()), "Macintosh Protection");
		}

	}

	@Override
	protected Container[] readOnlyContainers() {
		// Calling the getters here builds any panel not yet created, including the non-SB panels
		// under SB; the peer-to-peer entry is null when that panel is absent.
		return new Container[] { getOverviewPanel(), getWindowsFirewallRulePanel(), getSmartTrafficFilterPanel(),
				getWindowsSettingsPanel(), getAdvancedSettingPanel(), getPeertoPeerSettingPanel(),
				getMacFirewallRulePanel(), getMacAdvancedSettingPanel(), getMacSmartTrafficFilterPanel() };
	}

	private FwFirewallPolicy createFwPolicy() {
		try {
			// An existing policy is reused; otherwise the default policy is fetched and its side
			// objects are collected in newObjList.
			if (fwPolicy == null)
				fwPolicy = PolicyHandler.getDefaultFirewallPolicy(newObjList);

			// With no default available, an empty policy is built from scratch with a new GUID and
			// the current administrator as creator.
			if (fwPolicy == null) {
				fwPolicy = new FwFirewallPolicy();
				String guidString = new GUIDGenerator().getGUIDString();
				fwPolicy.setId(guidString);
				fwPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
				fwRuleSystem = new FirewallRuleSystem();
				fwPolicy.setOptFirewallRuleSystem(fwRuleSystem);
				// The ten Windows sub-settings are created without an explicit enable value, while
				// the three Mac ones below copy their default into the enable option.
				SecuritySetting ss = new SecuritySetting();
				ss.setOptFwAntiMacSpoofing(new FwAntiMacSpoofing());
				ss.setOptFwAntiIpSpoofing(new FwAntiIpSpoofing());
				ss.setOptFwAntiAppHijacking(new FwAntiAppHijacking());
				ss.setOptFwStealthModeBrowsing(new FwStealthModeBrowsing());
				ss.setOptFwOsFingerprintMasq(new FwOsFingerprintMasq());
				ss.setOptFwSmartArp(new FwSmartArp());
				ss.setOptFwSmartDhcp(new FwSmartDhcp());
				ss.setOptFwSmartDns(new FwSmartDns());
				ss.setOptFwSmartSmcTraffic(new FwSmartSmcTraffic());
				ss.setOptFwSmartWins(new FwSmartWins());
				fwPolicy.setSecuritySetting(ss);
				macFwRuleSystem = new FirewallRuleSystem();
				// The Mac rule system and security setting are stored on the Mac sub-policy that
				// getMacFwFirewallPolicy returns for this policy.
				FirewallPolicyHandler.getMacFwFirewallPolicy(fwPolicy).setOptFirewallRuleSystem(macFwRuleSystem);
				SecuritySetting macSecSett = new SecuritySetting();
				FwSmartDhcp fwSmartDhcp = new FwSmartDhcp();
				fwSmartDhcp.setOptEnable(fwSmartDhcp.getDefEnable());
				macSecSett.setOptFwSmartDhcp(fwSmartDhcp);
				FwSmartDns fwSmartDns = new FwSmartDns();
				fwSmartDns.setOptEnable(fwSmartDns.getDefEnable());
				macSecSett.setOptFwSmartDns(fwSmartDns);
				FwAntiMacSpoofing fwAntiMacSpoofing = new FwAntiMacSpoofing();
				fwAntiMacSpoofing.setOptEnable(fwAntiMacSpoofing.getDefEnable());
				macSecSett.setOptFwAntiMacSpoofing(fwAntiMacSpoofing);
				FirewallPolicyHandler.getMacFwFirewallPolicy(fwPolicy).setSecuritySetting(macSecSett);

				MetadataAttributes metAttr = new MetadataAttributes();
				fwPolicy.setMetadataAttributes(metAttr);
			}
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			JOptionPane.showMessageDialog(
					com.ralrora.scm.console.handler.Manager.getFrame(),
					ex.getMessage(),
					MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
							"FwPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}
		return fwPolicy;
	}

	private void setValues() {
		// The overview panel always gets a fresh wrapper around the current policy, in both
		// layouts.
		getOverviewPanel().setObject(new FirewallPolicyObject(fwPolicy));
		if (!LicenseObject.getInstance().isSBProduct()) {
			getWindowsFirewallRulePanel().setFirewallPolicy(fwPolicy);
			getAdvancedSettingPanel().setSecuritySetting((SecuritySetting) fwPolicy.getSecuritySetting());
			getWindowsSettingsPanel().setSecuritySetting((SecuritySetting) fwPolicy.getSecuritySetting());
			getSmartTrafficFilterPanel().setSecuritySetting((SecuritySetting) fwPolicy.getSecuritySetting());
			// These two Mac panels first receive the Windows security setting, and the calls at
			// the end of this branch then replace it with the Mac policy's setting.
			getMacAdvancedSettingPanel().setSecuritySetting(fwPolicy.getSecuritySetting());
			getMacSmartTrafficFilterPanel().setSecuritySetting(fwPolicy.getSecuritySetting());
			if (getPeertoPeerSettingPanel() != null) {
				getPeertoPeerSettingPanel().setSecuritySetting(fwPolicy.getSecuritySetting());
			}
			// The overview check box shows the policy's optional enable value combined with its
			// default through Utility.getBooleanValue.
			getOverviewPanel().setPolicyEnabled(Utility.getBooleanValue(fwPolicy.getOptEnable(), fwPolicy.getDefEnable()));

			SecuritySetting macSecuritySetting = FirewallPolicyHandler.getMacFwFirewallPolicy(
					fwPolicy).getSecuritySetting();
			getMacFirewallRulePanel().setFirewallPolicy(fwPolicy);
			getMacAdvancedSettingPanel().setSecuritySetting(macSecuritySetting);
			getMacSmartTrafficFilterPanel().setSecuritySetting(macSecuritySetting);
		} else {
			// Under SB the settings panel's own rule panel receives the policy, then the enable
			// box and mode are set from it.
			getFirewallSettingsPanel().getFirewallrulePanel().setFirewallPolicy(fwPolicy);
			getFirewallSettingsPanel().setEnableChk(Utility.getBooleanValue(fwPolicy.getOptEnable(), fwPolicy.getDefEnable()));
			getFirewallSettingsPanel().setMode();
			// Both rule-panel fields now hold the settings panel's rule panel, so commit's
			// updateValues and getFirewallRuleSystem calls reach it.
			winFirewallRulePanel = (WindowsFirewallRulePanel) getFirewallSettingsPanel().getFirewallrulePanel();
			macFirewallRulePanel = (MacFirewallRulePanel) getFirewallSettingsPanel().getFirewallrulePanel();
		}
	}

	/**
	 * Built on first use from the base dialog's group policy object and location name, then
	 * reused.
	 */
	private FirewallRulePanel getWindowsFirewallRulePanel() {
		if (winFirewallRulePanel == null)
			winFirewallRulePanel = new WindowsFirewallRulePanel(groupPolicyObject, locationName);
		return winFirewallRulePanel;
	}

	private FirewallRulePanel getMacFirewallRulePanel() {
		if (macFirewallRulePanel == null)
			macFirewallRulePanel = new MacFirewallRulePanel(groupPolicyObject, locationName);
		return macFirewallRulePanel;
	}

	/**
	 * Only added to the dialog under SB, yet commit and setValues also reach it through this
	 * getter.
	 */
	private FirewallSettingsPanel getFirewallSettingsPanel() {
		if (firewallSettingsPanel == null)
			firewallSettingsPanel = new FirewallSettingsPanel(groupPolicyObject, locationName);
		return firewallSettingsPanel;

	}

	private SmartTrafficFilterPanel getSmartTrafficFilterPanel() {
		if (smartTrafficFilterPanel == null)
			smartTrafficFilterPanel = new SmartTrafficFilterPanel();
		return smartTrafficFilterPanel;
	}

	private MacSmartTrafficFilterPanel getMacSmartTrafficFilterPanel() {
		if (macSmartTrafficFilterPanel == null)
			macSmartTrafficFilterPanel = new MacSmartTrafficFilterPanel();
		return macSmartTrafficFilterPanel;
	}

	private MacAdvancedSettingPanel getMacAdvancedSettingPanel() {
		if (macAdvancedSettingPanel == null)
			macAdvancedSettingPanel = new MacAdvancedSettingPanel();
		return macAdvancedSettingPanel;
	}

	private AdvancedSettingPanel getAdvancedSettingPanel() {
		if (advancedSettingPanel == null)
			advancedSettingPanel = new AdvancedSettingPanel();
		return advancedSettingPanel;
	}

	private WindowsSettingPanel getWindowsSettingsPanel() {
		if (windowsSettingPanel == null)
			windowsSettingPanel = new WindowsSettingPanel();
		return windowsSettingPanel;
	}

	private PeerToPeerSettingPanel getPeertoPeerSettingPanel() {
		// Builds the panel only when the product is neither SB nor SNAC-only; otherwise the field
		// stays unset and null is returned, which callers check for.
		if (!LicenseObject.getInstance().isSBProduct() && !LicenseObject.getInstance().isSNACOnlyProduct())
			if (p2pSettingPanel == null)
				p2pSettingPanel = new PeerToPeerSettingPanel();
		return p2pSettingPanel;
	}

}
