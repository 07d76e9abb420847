/*
 * Specializes the shared firewall rule panel for Mac: the rule system and security settings are
 * read from and written to the Mac sub-policy inside an FwFirewallPolicy. Reads return null when
 * that sub-policy is absent, while writes go through FirewallPolicyHandler.getMacFwFirewallPolicy.
 * The class also supplies the column widths and the Mac-specific confirm and paste-error messages
 * from the firewall resource bundle.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.MacFwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;

public class MacFirewallRulePanel extends FirewallRulePanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Ten relative column widths passed to the superclass; together they sum to 0.72.
     */
    private static final float[] enterpriseColSizes = {.02f, .03f, .15f, .06f, .07f,
                                                        .06f, .07f, .11f, .06f, .09f};

    /**
     * Defaults to edit mode, with isViewMode false.
     */
    public MacFirewallRulePanel(GroupPolicyObject groupPolicyObject, String locationName)
    {
        this(groupPolicyObject, locationName, false);
    }

    public MacFirewallRulePanel(GroupPolicyObject groupPolicyObject, String locationName, boolean isViewMode)
    {
        super(groupPolicyObject, locationName, enterpriseColSizes, isViewMode);
    }

    protected int getOperatingSystemPlatform()
    {
        return 2;
    }

    public FirewallRuleSystem getFirewallRuleSystem()
    {
        return getFirewallRuleSystem(firewallPolicy);
    }

    /**
     * Reads without creating anything: a policy with no Mac sub-policy yields null rather than an
     * empty rule system.
     */
    public FirewallRuleSystem getFirewallRuleSystem(FwFirewallPolicy firewallPolicy)
    {
        if(firewallPolicy.getOptMacFwFirewallPolicy() == null)
        {
            return null;
        }

        return firewallPolicy.getOptMacFwFirewallPolicy().getOptFirewallRuleSystem();
    }

    protected void setFirewallRuleSystem(FwFirewallPolicy fwFirewallPolicy, FirewallRuleSystem fwRuleSystem)
    {
        FirewallPolicyHandler.getMacFwFirewallPolicy(fwFirewallPolicy).setOptFirewallRuleSystem(fwRuleSystem);
    }

    /**
     * Copies from this panel's firewallPolicy into the target, first the global setting, then the
     * Mac sub-policy's setting.
     */
    protected void setSecurtySetting(FwFirewallPolicy fwFirewallPolicy)
    {
        // Global setting first
        fwFirewallPolicy.setSecuritySetting(firewallPolicy.getSecuritySetting());

        // Mac-specific setting
        SecuritySetting securitySetting= FirewallPolicyHandler.getMacFwFirewallPolicy(firewallPolicy).getSecuritySetting();
        FirewallPolicyHandler.getMacFwFirewallPolicy(fwFirewallPolicy).setSecuritySetting(securitySetting);
    }


    /**
     * Never returns null: a missing Mac sub-policy is created and attached to the argument, so
     * calling it mutates fwFirewallPolicy.
     */
    public static MacFwFirewallPolicy getMacFwFirewallPolicy(FwFirewallPolicy fwFirewallPolicy)
    {
        MacFwFirewallPolicy macFwFirewallPolicy = fwFirewallPolicy.getOptMacFwFirewallPolicy();

        if (macFwFirewallPolicy == null)
        {
            macFwFirewallPolicy = new MacFwFirewallPolicy();
            fwFirewallPolicy.setOptMacFwFirewallPolicy(macFwFirewallPolicy);
        }

        return macFwFirewallPolicy;
    }

    /**
     * Both message lookups use the same firewall bundle with a Mac-specific key.
     */
    protected String getAllRuleRemoveConfirmMessage()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
                                                            "FirewallRulePanel.AllRuleRemoveConfirmMac");
    }

    /* (non-Javadoc)
     * @see com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel#getPastePlatformErrorMessage()
     */
    protected String getPastePlatformErrorMessage()
    {
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.firewall.firewall",
                                                                "FirewallRulePanel.PasteMacRuleError");
     }
}
