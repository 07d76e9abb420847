/*
 * A firewall policy editor dialog: it loads one firewall policy into a set of editing panels built
 * on first use, and on commit writes the panels' values back into that same policy. The license
 * picks the layout. When isSBProduct() holds, a single settings panel, with its own embedded rule
 * panel, carries the enable flag, the mode and the rules. Otherwise separate rule, smart-traffic,
 * advanced and Windows panels are used, plus a peer-to-peer panel unless the license is SNAC-only.
 * One of the createNewPolicy methods must run first, since it sets fwPolicy and pushes it into the
 * panels through setValues, and commit and isValidate both work on that fwPolicy.
 */
package com.ralrora.scm.console.ui.policy.firewall.dialog;

import com.syveza.ajaxswing.AjaxSwingManager;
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
import com.ralrora.scm.console.help.HelpConstants;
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
import com.ralrora.scm.console.ui.policy.firewall.PeerToPeerSettingPanel;
import com.ralrora.scm.console.ui.policy.firewall.SmartTrafficFilterPanel;
import com.ralrora.scm.console.ui.policy.firewall.WindowsSettingPanel;
import com.ralrora.scm.console.ui.util.AlwaysEnabledButton;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Firewall policy dialog
 * 
 */
@SuppressWarnings("serial")
public class FwPolicyDialog extends BasePolicyDialog {
    private static final long serialVersionUID = 6400381903545631802L;

    /**
     * These panels stay null until their getters build them; in SB mode setValues points
     * firewallRulePanel at the settings panel's embedded rule panel.
     */
    private FirewallRulePanel firewallRulePanel;
    private FirewallSettingsPanel firewallSettingsPanel;
    private SmartTrafficFilterPanel smartTrafficFilterPanel;
    private AdvancedSettingPanel advancedSettingPanel;
    private WindowsSettingPanel windowsSettingPanel;
    private PeerToPeerSettingPanel p2pSettingPanel;

    private JButton maximumButton;
    private FwFirewallPolicy fwPolicy;
    private FirewallRuleSystem fwRuleSystem;

    /**
     * Passed to PolicyHandler.getDefaultFirewallPolicy in createFwPolicy. createNewPolicy(pool)
     * hands its entries to the new FirewallPolicyObject and then clears it, so a later call starts
     * with an empty map.
     */
    private final Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();

    /**
     * Size and position saved just before maximizing, and put back when the button is pressed
     * again; isMaximum records which of the two states the window is in.
     */
    private Dimension currentDimension;
    private int oldx, oldy;
    private boolean isMaximum = false;

    public FwPolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
        super(43, name, gpObj, MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.title"), true, isLocal);
    }

    public FwPolicyDialog(AbstractUIObject pool) {
        this(pool, false);
    }

    public FwPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(43, pool, MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.title"), isCheckPolicyEnforcement, true);
    }

    /**
     * Builds a new policy for the given pool: it reuses or creates fwPolicy, then makes its name
     * unique against every name already in the pool, within 255 characters. When adjustName
     * returns null, the name from the policy object is kept.
     */
    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        setNewPolicy(true);

        FwFirewallPolicy policy = createFwPolicy();
        FirewallPolicyObject fwObj = new FirewallPolicyObject(policy);

        List<String> nameList = pool.getAllName();
        String newName = PolicyHandler.adjustName(fwObj.getName(), nameList, 255);
        if (newName != null) {
            fwObj.setName(newName);
        }
        // The policy and its companion objects are registered on the UI object before the map is
        // cleared; clearing first would hand over nothing.
        fwObj.addNewObj(policy);
        fwObj.addNewObj(newObjList);
        newObjList.clear();
        fwPolicy = policy;
        setValues();
        return fwObj;
    }

    /**
     * Edits an existing policy object rather than making a new one, so setNewPolicy is not called.
     * The cast throws ClassCastException for any other schema type.
     */
    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {
        FwFirewallPolicy policy = (FwFirewallPolicy) schema;
        FirewallPolicyObject fwObj = new FirewallPolicyObject(policy);
        fwPolicy = policy;
        fwRuleSystem = policy.getOptFirewallRuleSystem();
        setValues();
        return fwObj;
    }

    /**
     * The subtitle panel is built once and then reused. The maximize button is added only for
     * non-SB licenses.
     */
    @Override
    protected JPanel getSubTitlePanel() {
        if (subTitlePanel == null) {
            subTitlePanel = super.getSubTitlePanel();
            if (!LicenseObject.getInstance().isSBProduct()) {
                subTitlePanel.add(getMaximumButton(), BorderLayout.EAST);
            }
        }
        return subTitlePanel;
    }

    /**
     * The order matters here: header fields, then mode, then each panel's
     * updateValues/updateSecuritySettings, and only then the rule system is read. The rule panel
     * must flush its edits before getFirewallRuleSystem is called.
     */
    @Override
    protected void commit() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        fwPolicy.setName(getOverviewPanel().getPolicyName());
        fwPolicy.setOptDescription(getOverviewPanel().getPolicyDesc());
        // In SB mode the enabled checkbox lives on the settings panel; otherwise it is on the
        // overview panel.
        fwPolicy.setOptEnable(LicenseObject.getInstance().isSBProduct() ? getFirewallSettingsPanel().isPolicyEnabled() : getOverviewPanel()
            .isPolicyEnabled());

        // Becomes true only in SB mode, and only when the selected mode differs from the one
        // stored on the policy.
        boolean bModeChanged = false;
        if (LicenseObject.getInstance().isSBProduct()) {
        	String curMode = getFirewallSettingsPanel().getMode();
        	if (! curMode.equals(fwPolicy.getOptMode())) {
            	fwPolicy.setOptMode( curMode );
            	bModeChanged = true;
        	}
        }

        // Update firewall setting
        getFirewallRulePanel().updateValues();
        getWindowsSettingsPanel().updateSettings();

        // Update security settings
        if (!LicenseObject.getInstance().isSBProduct()) {
            getAdvancedSettingPanel().updateSecuritySettings();
            getSmartTrafficFilterPanel().updateSecuritySettings();

            if (getPeertoPeerSettingPanel() != null) {
                getPeertoPeerSettingPanel().updateSecuritySettings();
            }
        }
        // In SB basic mode with the mode unchanged, this stays null, so the policy keeps its
        // current rule system.
        FirewallRuleSystem newRuleSystem = null;
        if (LicenseObject.getInstance().isSBProduct()) {
            if (getFirewallSettingsPanel().isAdvanceModeSelected()) {
                newRuleSystem = getFirewallRulePanel().getFirewallRuleSystem();
            }
            else if ( bModeChanged ) {
            	// Mode changed: take the rule system of the default firewall policy
                try {
                	FwFirewallPolicy refFWPolicy = PolicyHandler.getDefaultFirewallPolicy(null);
        			newRuleSystem = refFWPolicy.getOptFirewallRuleSystem();                    
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }

        }
        else {
            newRuleSystem = getFirewallRulePanel().getFirewallRuleSystem();
        }

        // A null rule system never overwrites the policy's current one; it only logs a line to
        // standard output.
        if (newRuleSystem != null) {
            fwPolicy.setOptFirewallRuleSystem(newRuleSystem);
        }
        else {
            System.out.println("FireWall RuleSystem is not found");
        }

        setCursor(Cursor.getDefaultCursor());

        // The serial number is refreshed only for SB licenses, after every change has been written
        // into fwPolicy.
        if (LicenseObject.getInstance().isSBProduct()) {
            PolicyHelper.refreshSerialNumber();
        }
    }

    /**
     * The name is checked first, using the three messages for a missing, duplicate or invalid
     * name. After that the peer-to-peer, rule and advanced panels are checked in that order, and
     * checking stops at the first one that fails. The peer-to-peer panel is skipped when its
     * getter returns null.
     */
    @Override
    protected boolean isValidate() {
        boolean isValid = isValidName(fwPolicy,
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "FwPolicyDialog.nameIsARequirementFiled"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "FwPolicyDialog.theNameHasBeenUsed"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "FwPolicyDialog.invalidName"));

        if (isValid) {
            if (getPeertoPeerSettingPanel() != null) {
                isValid = getPeertoPeerSettingPanel().isValidate();
            }

            if (isValid && getFirewallRulePanel() != null) {
                isValid = getFirewallRulePanel().isValidate();
            }

            if (isValid && getAdvancedSettingPanel() != null) {
                isValid = getAdvancedSettingPanel().isValidate();
            }
        }
        return isValid;
    }

    /**
     * No help topic is tied to this dialog.
     */
    protected String getCurrentHelpContentId() {
        return HelpConstants.NO_TOKEN;
    }

    /**
     * The title is wrapped in <html> tags before being passed to the tab panel. The cssClass
     * client property is set on the tab panel.
     */
    @Override
    protected PolicyTabPanel createTabPanel() {

        FwPolicyTabPanel panel = new FwPolicyTabPanel(this, "<html>"
            + MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                "FwPolicyDialog.FirewallPolicy") + "</html>", "firewall_policy_32.png");
        panel.putClientProperty("cssClass", "fwPolicyDialogPanel");
        return panel;
    }

    /**
     * Tab names use the same message keys as the buttons in FwPolicyTabPanel.getButtonList, and
     * both branch on the same license checks, so the two lists line up. In the non-SB branch, each
     * panel except the rule panel is wrapped in a borderless scroll pane.
     */
    @Override
    protected void addPolicyEditorPanels(JPanel mainPanel) {
        super.addPolicyEditorPanels(mainPanel);
        if (LicenseObject.getInstance().isSBProduct()) {
            mainPanel.add(getFirewallSettingsPanel(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.Settings"));
        }
        else {
            mainPanel.add(getFirewallRulePanel(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.Rules"));
            mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getSmartTrafficFilterPanel()), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.SmartTrafficFilter"));
            mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getAdvancedSettingPanel()), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.AdvancedSettings"));
            mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getWindowsSettingsPanel()), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyTabPanel.WindowsSettings"));

            if (getPeertoPeerSettingPanel() != null) {
                mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getPeertoPeerSettingPanel()),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog",
                        "FwPolicyTabPanel.P2PAuthenticationSettings"));
            }
        }
    }

    /**
     * Calling these getters builds any panel not yet created, even panels that are not shown in
     * the SB layout. The peer-to-peer entry is null when that panel is unavailable.
     */
    @Override
    protected Container[] readOnlyContainers() {
        return new Container[]{
            getOverviewPanel(),
            getFirewallRulePanel(),
            getSmartTrafficFilterPanel(),
            getWindowsSettingsPanel(),
            getAdvancedSettingPanel(),
            getPeertoPeerSettingPanel()
        };
    }

    /**
     * Keeps fwPolicy if it is already set, and otherwise asks for the default policy. If that
     * yields nothing, it builds a blank policy with a fresh GUID id, the current admin as creator,
     * an empty rule system, a security setting with one new object per sub-setting, and empty
     * metadata. If any step throws, an error dialog is shown, the login panel is displayed, and
     * whatever fwPolicy holds is returned, possibly null.
     */
    private FwFirewallPolicy createFwPolicy() {
        try {
            if (fwPolicy == null) {
                fwPolicy = PolicyHandler.getDefaultFirewallPolicy(newObjList);
            }
            if (fwPolicy == null) {
                fwPolicy = new FwFirewallPolicy();
                String GUIDString = new GUIDGenerator().getGUIDString();
                fwPolicy.setId(GUIDString);
                fwPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
                // fwRuleSystem is set only on this blank-policy path; a policy that came from the
                // default lookup leaves it unchanged.
                fwRuleSystem = new FirewallRuleSystem();
                fwPolicy.setOptFirewallRuleSystem(fwRuleSystem);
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

                MetadataAttributes mAttr = new MetadataAttributes();
                fwPolicy.setMetadataAttributes(mAttr);

            }

        }
        catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return fwPolicy;
    }

    /**
     * Pushes fwPolicy into the panels of the current layout. In non-SB mode every settings panel
     * receives the same SecuritySetting reference, and the enable state is computed from the
     * policy's optional and default enable values.
     */
    private void setValues() {
        getOverviewPanel().setObject(new FirewallPolicyObject(fwPolicy));
        if (!LicenseObject.getInstance().isSBProduct()) {
            getFirewallRulePanel().setFirewallPolicy(fwPolicy);
            getAdvancedSettingPanel().setSecuritySetting(fwPolicy.getSecuritySetting());
            getWindowsSettingsPanel().setSecuritySetting(fwPolicy.getSecuritySetting());
            getSmartTrafficFilterPanel().setSecuritySetting(fwPolicy.getSecuritySetting());

            if (getPeertoPeerSettingPanel() != null) {
                getPeertoPeerSettingPanel().setSecuritySetting(fwPolicy.getSecuritySetting());
            }

            getOverviewPanel().setPolicyEnabled(Utility.getBooleanValue(fwPolicy.getOptEnable(), fwPolicy.getDefEnable()));
        }
        else {
            // In SB mode the settings panel's own rule panel receives the policy, and
            // firewallRulePanel is pointed at it. This way commit and isValidate use that panel
            // instead of building a separate one.
            getFirewallSettingsPanel().getFirewallrulePanel().setFirewallPolicy(fwPolicy);
            getFirewallSettingsPanel().setEnableChk(Utility.getBooleanValue(fwPolicy.getOptEnable(), fwPolicy.getDefEnable()));
            getFirewallSettingsPanel().setMode();
            firewallRulePanel = getFirewallSettingsPanel().getFirewallrulePanel();
        }
    }

    private FirewallRulePanel getFirewallRulePanel() {
        if (firewallRulePanel == null) {
            firewallRulePanel = new FirewallRulePanel(groupPolicyObject, locationName);
        }
        return firewallRulePanel;
    }

    private FirewallSettingsPanel getFirewallSettingsPanel() {
        if (firewallSettingsPanel == null) {
            firewallSettingsPanel = new FirewallSettingsPanel(groupPolicyObject, locationName);
        }
        return firewallSettingsPanel;
    }

    private SmartTrafficFilterPanel getSmartTrafficFilterPanel() {
        if (smartTrafficFilterPanel == null) {
            smartTrafficFilterPanel = new SmartTrafficFilterPanel();
        }
        return smartTrafficFilterPanel;
    }

    private AdvancedSettingPanel getAdvancedSettingPanel() {
        if (advancedSettingPanel == null) {
            advancedSettingPanel = new AdvancedSettingPanel();
        }
        return advancedSettingPanel;
    }

    private WindowsSettingPanel getWindowsSettingsPanel() {
        if (windowsSettingPanel == null) {
            windowsSettingPanel = new WindowsSettingPanel();
        }
        return windowsSettingPanel;
    }

    /**
     * Returns null for SB and SNAC-only licenses, and every caller checks for that. For other
     * licenses the panel is built once and then reused.
     */
    private PeerToPeerSettingPanel getPeertoPeerSettingPanel() {
        if (!LicenseObject.getInstance().isSBProduct() && !LicenseObject.getInstance().isSNACOnlyProduct()) {
            if (p2pSettingPanel == null) {
                p2pSettingPanel = new PeerToPeerSettingPanel();
            }
        }
        return p2pSettingPanel;

    }

    /**
     * Built once. The listener toggles the window between its maximized and saved bounds.
     */
    private Component getMaximumButton() {
        if (maximumButton == null) {
            maximumButton = new AlwaysEnabledButton(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.maximizeWindow"));
            maximumButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    maximumDialogWindow();
                }
            });
        }
        return maximumButton;
    }

    /**
     * Maximizing first saves the current size and position, then fills the screen's maximum window
     * bounds. Under AjaxSwing the height is reduced by 24; for example, bounds of 1920x1040 give
     * 1920x1016. Restoring puts back the saved position and size and switches the label back.
     */
    private void maximumDialogWindow() {
        if (!isMaximum) {
            currentDimension = this.getSize();
            oldx = this.getX();
            oldy = this.getY();
            // key code to let the dialog maximum
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            Rectangle rect = env.getMaximumWindowBounds();
            this.setLocation(rect.x, rect.y);
            if (AjaxSwingManager.isAjaxSwingRunning()) {
                this.setSize(rect.width, rect.height - 24);
            }
            else {
                this.setSize(rect.width, rect.height);
            }
            maximumButton.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.restoreWindow"));
        }
        else {
            this.setLocation(oldx, oldy);
            this.setSize(currentDimension);
            maximumButton.setText(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog", "FwPolicyDialog.maximizeWindow"));
        }
        isMaximum = !isMaximum;
        // On both paths the rule panel is resized to half of the size saved before maximizing; for
        // example, 800x600 gives 400x300.
        firewallRulePanel.resizePanel(new Dimension(currentDimension.width / 2, currentDimension.height / 2));
        this.validate();
    }

}
