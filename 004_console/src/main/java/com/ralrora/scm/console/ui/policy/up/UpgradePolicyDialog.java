/*
 * Edits an upgrade policy on top of the shared policy dialog. A policy enters through one of the
 * createNewPolicy overloads and is stored in policyObj. One overload builds a new policy from the
 * default, or from a blank one with a fresh GUID, and makes its name fit the pool. The other wraps
 * an existing top-level object. Both load the overview and settings panels through setValues, so a
 * createNewPolicy call must come before commit, which writes the panel values back into the same
 * policy.
 */
package com.ralrora.scm.console.ui.policy.up;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.UpgradePolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.SystemLevel;
import com.ralrora.scm.util.UpgradePolicyUtility;
import com.ralrora.scm.util.Utility;

import java.awt.Container;
import java.util.logging.Logger;

import javax.swing.JPanel;

public class UpgradePolicyDialog extends BasePolicyDialog 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Template display names, read here only for the name of a new policy.
	 */
	private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template_displayname");
	private static final MessageResources MSGRES=MessageResources.getInstance();
    /**
     * Bundle key under which every title and label of this dialog is looked up.
     */
    private static final String UP = "com.ralrora.scm.console.ui.policy.up.upgradePolicy";

    // Component name given to the OK button for automation.
    private static final String AUTOMATION_BUTTON_OK = "ButtonOK";
    
    private static final Logger logger = Logger.getLogger(UpgradePolicyDialog.class.getName());
	
	/**
	 * Null until a createNewPolicy overload runs; commit and setValues both read it.
	 */
	private UpgradePolicyObject policyObj;
    private UpgradePolicyPanel upgradePolicyPanel;
    
    public UpgradePolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal)
    {
    	super(309, name, gpObj, MSGRES.getString(UP, "UpgradePolicyDialog.title"), true, isLocal);
        // Both constructors end here, so the OK button gets its name whichever way the dialog is
        // built.
        initialize();
    }
	
	public UpgradePolicyDialog(AbstractUIObject pool)
	{
		// Delegates with policy enforcement checking turned off.
		this(pool, false);
	}
	
	public UpgradePolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement)
	{
		super(309, pool, MSGRES.getString(UP, "UpgradePolicyDialog.title"), isCheckPolicyEnforcement, true);
        initialize();
	}
	
	public PolicyInt createNewPolicy(AppliablePolicyPool pool)
    {
		// Only this overload marks the dialog as holding a new policy; wrapping an existing object
		// leaves the flag alone.
		setNewPolicy(true);
		
		UpgradePolicy policy = createUpgradePolicy();
        policyObj = new UpgradePolicyObject(policy);
        
        // Now the policy name needs to be adjusted
        if (policyObj.getName() != null) {
            // The name comes from the template resource, so it may clash with an existing name in
            // the pool. adjustName gets that name, every name in the pool and a limit of 255. A
            // non-null result replaces the name; null keeps the template name.
            String newName = PolicyHandler.adjustName(policyObj.getName(), pool.getAllName(), 255);
            if (newName != null) {
                policyObj.setName(newName);
            }
        }
        
        // Registers the raw schema policy with the wrapper as a new object; the existing-policy
        // overload never does this.
        policyObj.addNewObj(policy);
        
        // Errors while loading the panels are handled inside setValues, so the policy is returned
        // even if loading stopped early.
        setValues();
        
        return policyObj;
    }
	
    public PolicyInt createNewPolicy(TopLevelObject policy)
    {
    	// Wraps the given object without renaming it or marking it new.
    	policyObj = new UpgradePolicyObject(policy);
    	
    	setValues();
    	
        return policyObj;
    }

	protected void commit() 
	{
		// Name, description and enabled state go straight into the underlying schema policy; the
		// settings panel then saves its own fields.
		policyObj.getUpgradePolicy().setName(getOverviewPanel().getPolicyName());
		policyObj.getUpgradePolicy().setOptDescription(getOverviewPanel().getPolicyDesc());
		policyObj.getUpgradePolicy().setOptEnable(getOverviewPanel().isPolicyEnabled());
		getUpgradePolicyPanel().save();
	}
	
	protected boolean isValidate() 
	{
		// No checks are made, so validation passes for every input.
		return true;
	}
	
	protected PolicyTabPanel createTabPanel()
	{
		// The title is wrapped in html tags so Swing renders it as HTML.
		UpgradePolicyTabPanel buttonPanel = new UpgradePolicyTabPanel(this, "<html>" + MSGRES.getString(UP, "UpgradePolicyDialog.UpgradePolicy") + "</html>",
        			"up_policy_32.png");
		
		buttonPanel.putClientProperty("cssClass", "UpgradePolicyDialogTabPanel");
		
		return buttonPanel;
	}
	
	protected void addPolicyEditorPanels(JPanel mainPanel)
	{
		super.addPolicyEditorPanels(mainPanel);
		// The base panels are added first, then the settings panel inside a borderless scroll pane
		// under its localized tab title.
		mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getUpgradePolicyPanel()), MSGRES.getString(UP, "UpgradePolicyTabPanel.UpgradePolicySettings"));		
	}

	protected UpgradePolicyPanel getUpgradePolicyPanel() 
	{
        // Built on first use, so commit, setValues, readOnlyContainers and the tab layout all
        // share one instance, whichever of them runs first.
        if (upgradePolicyPanel == null)
        {
            upgradePolicyPanel = new UpgradePolicyPanel();
        }
        return upgradePolicyPanel;
    }
	
	protected Container[] readOnlyContainers() 
	{
		return new Container[] { getOverviewPanel(), getUpgradePolicyPanel() };
	}
	
	/**
	 * Helper method to encapsulate all the additional initialization
	 */
	private void initialize() 
	{
		UIUtilities.setName(jBOk, "policyPage", UIUtilities.ComponentType.BUTTON, AUTOMATION_BUTTON_OK);
	}
	
	private UpgradePolicy createUpgradePolicy()
    {
		// Starts from the default upgrade policy when the utility supplies one.
		UpgradePolicy policy = UpgradePolicyUtility.getInstance().getDefaultUpgradePolicy(null);
        
		if (policy == null)
		{
			// Without a default, a blank policy gets a fresh GUID as its id and empty metadata
			// attributes.
			policy = new UpgradePolicy();
	        
			String GUIDString = (new GUIDGenerator()).getGUIDString();
			policy.setId(GUIDString);
	        
	        MetadataAttributes mAttr = new MetadataAttributes();
	       	policy.setMetadataAttributes(mAttr);
		}
		
		// These fields are set in both cases and overwrite what the default carried: the current
		// admin as creator, enabled, the template name and an empty description.
		policy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
		policy.setOptEnable(Boolean.TRUE);
		policy.setName(TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.NEW.UPGRADE.POLICY$$"));
		policy.setOptDescription("");
		
        return policy;
    }
    
    private void setValues()
    {
    	try
        {
    		getOverviewPanel().setObject(policyObj);
	        // When no explicit enable value is set, Utility.getBooleanValue falls back to the
	        // policy's default enable value.
	        getOverviewPanel().setPolicyEnabled(Utility.getBooleanValue(policyObj.getUpgradePolicy().getOptEnable(), policyObj.getUpgradePolicy().getDefEnable()));
	        getUpgradePolicyPanel().setObject(policyObj);
        }
        catch (ConsoleException ex)
        {
            // The exception is logged and swallowed, and the panel steps after the failing one are
            // skipped. The login panel is shown only when the exception asks for a new login.
            logger.log(SystemLevel.STDERR, "", ex);
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }
}
