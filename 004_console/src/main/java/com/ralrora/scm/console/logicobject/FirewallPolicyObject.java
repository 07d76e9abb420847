package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.Utility;

/**
 * FirewallPolicyObject extends from the generic PolicyIntObjectBase class. It is
 * used as the object in Firewall Policy UI panels.
 */
public class FirewallPolicyObject extends PolicyIntObjectBase 
{

    public FirewallPolicyObject() {}

    /**
     * Copy Constructor.
     * @param fwFirewallPolicy  <code>FirewallPolicyObject</code> instance.
     */
    public FirewallPolicyObject(PolicyIntObjectBase fwFirewallPolicy) {
        super(fwFirewallPolicy);
    }

    /**
     * Constructor with parameters.
     * @param fwFirewallPolicy  <code>FwFirewallPolicy</code> instance.
     */
    public FirewallPolicyObject(TopLevelObject fwFirewallPolicy) {
        super(fwFirewallPolicy);
    }

    /**
     * Factory method to create appropriate <code>FirewallPolicyObject</code>.
     * @param fwFirewallPolicy  <code>FwFirewallPolicy</code> instance.
     * @return PolicyObjectBase  <code>FirewallPolicyObject</code> instance.
     */
    protected PolicyObjectBase createPolicyObject(TopLevelObject fwFirewallPolicy) 
        throws ConsoleException
    {	
	    // Only FwFirewallPolicy is accepted; any other type throws ConsoleException.
	    if (!(fwFirewallPolicy instanceof FwFirewallPolicy)) {
	        throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
        }
	    return (PolicyObjectBase)new FirewallPolicyObject(fwFirewallPolicy);
    }

    /**
     * Returns the enableness of the <CODE>FirewallPolicyObject</CODE>.
     * @return boolean  <CODE>true</CODE> if the policy is enabled.
     */
    public boolean getEnabled() {
	// Returns the optional enable flag when set, else the schema default.
	return Utility.getBooleanValue(((FwFirewallPolicy)policy).getOptEnable(), 
		               ((FwFirewallPolicy)policy).getDefEnable());
    }

    /**
     * Sets the enableness of the policy.
     */
    public void setEnabled(boolean isEnabled) {
	((FwFirewallPolicy)policy).setOptEnable(isEnabled);
    }

    public String getCreator() {
	return ((FwFirewallPolicy)policy).getOptCreator();
    }

    public String getMode() {
	return ((FwFirewallPolicy)policy).getOptMode();
    }

    public void setCreator(String creator)
    {
	((FwFirewallPolicy)policy).setOptCreator(creator);
    }

    public void setMode(String mode) {
    	((FwFirewallPolicy)policy).setOptMode(mode);
    }

    /**
     * Returns the type description of the policy.
     * @return String  <CODE>fwPolicyDescription</CODE> type.
     */
    public String getTypeDesc() {
	return MessageResources.getInstance().getString(
		"com.ralrora.scm.console.logicobject.logicobject",
		"FirewallPolicyObject.fwPolicyDescription");
    }

    /**
     * The getTarget, getRefTargetName and getLocalReferenceName strings are fixed names for this
     * policy type; changing one changes the name this object reports.
     */
    public String getTargetType()
    {
	return "FwFirewallPolicy";
    }

    public String getTargetName()
    {
	return "FirewallPolicyApplied";
    }

    public String getRefTargetName()
    {
	return "SuspendedFwFirewallPolicyLink";
    }

    public int getItemType()
    {
	// Fixed item type code for this policy type; other policy types return their own code.
	return 43;
    }

    public String getLocalReferenceName()
    {
	return "LocalFirewallPolicy";
    }
}
