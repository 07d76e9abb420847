/*
 * Displays a firewall policy in the policy explorer by filling in the hooks of
 * AppliablePolicyPanelBase: the rule panel as the policy component, localized pane names, a title
 * icon, HTML text and action hyperlinks. The constructor loads the policy's schema object into a
 * FirewallRulePanel, builds a LocationPanel, runs the base initialize(), then loads the change
 * history. Later changes arrive through updatePolicyPanel, which refills the same rule panel from
 * another policy object.
 */
package com.ralrora.scm.console.ui.policy.explorer.fw;

import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.AppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.policy.firewall.FirewallRulePanel;

import javax.swing.JComponent;

public class FirewallPolicyPanel extends AppliablePolicyPanelBase
{
	//Firewall policy contents
	private FirewallRulePanel rulePanel;
	
	public FirewallPolicyPanel(FirewallPolicyObject policyObj)
	{
		// Stores the policy in the inherited field so the location panel and history lookup below
		// work on the same object.
		this.policyObj = policyObj;
		
		//create firewall rule panel
		rulePanel = new FirewallRulePanel(true);
		// The cast requires the schema object to be an FwFirewallPolicy; any other type throws
		// ClassCastException here.
		rulePanel.setFirewallPolicy((FwFirewallPolicy)policyObj.getSchemaObj());
		
		//create locationPane
		locationPanel = new LocationPanel(policyObj);
		
		// Both panels are assigned first so that any call initialize() makes to getPolicyPanel
		// finds rulePanel set rather than null.
		initialize();
		
		//refresh history panel
		setChangeHistoryObject(getHistoryObjects(policyObj));
		// Runs only after setChangeHistoryObject, so the refresh shows this policy's history
		// objects.
		updateHistory();
	}

	/** Get policy type implementation of @see AppliablePolicyPanelBase#getPolicyType() */
	protected int getPolicyType()
	{
		return 43;
	}

	/** Get policy pane name implementation of @see AppliablePolicyPanelBase#getPolicyPaneName() */	
	protected String getPolicyPaneName()
	{
		// Every label in this class comes from the same message bundle, each under a key with the
		// FirewallPolicyPanel prefix.
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"FirewallPolicyPanel.firewallRules");
	}

	/** Get policy pane title implementation of @see AppliablePolicyPanelBase#getLocationPaneName() */	
	protected String getLocationPaneName()
	{
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"FirewallPolicyPanel.appliedLocations");
	}
	
	/** Get policy pane component implementation of @see AppliablePolicyPanelBase#getPolicyPanel() */
	protected JComponent getPolicyPanel()
	{
		return rulePanel;
	}

	/** Get icon file name for title implementation of @see AppliablePolicyPanelBase#getTitleIconName() */ 
	protected String getTitleIconName()
	{
		return "firewall_policy.gif";
	}
	
	/** Get  policy HTML generic content @see AppliablePolicyPanelBase#getHtmlContent() */
	protected String getHtmlContent()
	{
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"FirewallPolicyPanel.thisIsASharedFirewallPolicy");
	}
	
	/** Get hyperlink list @see AppliablePolicyPanelBase#getHyperlinks() */
	protected String getHyperlinks()
	{
		// Builds eight action links in a fixed order: edit, delete, export, apply, remove,
		// replace, add, import. Each link pairs the shared actionURL with an action keyword and a
		// localized label, and the links are joined in that order.
		StringBuffer ret = new StringBuffer();
		ret.append(getHyperlink(actionURL, "edit", 
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.editThisPolicy")));
		ret.append(getHyperlink(actionURL, "delete",
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.deleteThisPolicy")));
		ret.append(getHyperlink(actionURL, "export", 
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.exportThisPolicy")));
		ret.append(getHyperlink(actionURL, "apply", 
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.applyThisPolicy")));		
		// The "remove" action is shown with the withdraw-policy label.
		ret.append(getHyperlink(actionURL, "remove", 
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.withdrawThisPolicy")));
		ret.append(getHyperlink(actionURL, "replace",
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.replaceOldPolicy")));
		ret.append(getHyperlink(actionURL, "add",
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.addANewFirewallPolicy")));
		ret.append(getHyperlink(actionURL, "import", 
			MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"FirewallPolicyPanel.html.importAFirewallPolicy")));
		return ret.toString();
	}
	
	/** update policy panel component implementation @see AppliablePolicyPanelBase#updatePolicyPanel() */
	protected void updatePolicyPanel(AppliablePolicy obj)
	{
		// The cast throws ClassCastException if obj is any AppliablePolicy other than a
		// FirewallPolicyObject.
		FirewallPolicyObject policyObj = (FirewallPolicyObject)obj;
		// Refills the rulePanel built in the constructor instead of creating a new one, so the
		// component returned by getPolicyPanel stays the same.
		rulePanel.setFirewallPolicy((FwFirewallPolicy)policyObj.getSchemaObj());
	}
}
