/*
 * Edits a policy-override policy inside the shared policy dialog frame, adding an override tab and
 * an endpoint restrictions tab. createNewPolicy(pool) reuses the current PolicyOverride if there
 * is one, otherwise takes a default one or builds a fresh one, gives it a free name and passes
 * along any extra objects fetched with it. createNewPolicy(schema) wraps an existing policy. Both
 * store the policy in overridePolicy and call setValues to load it into the panels. commit and
 * isValidate work on that same object, so a createNewPolicy call must come first.
 */
package com.ralrora.scm.console.ui.policy.override;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.HelpConstants;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;

import java.awt.Container;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OverridePolicyDialog extends BasePolicyDialog
{

	private static final long serialVersionUID = 432633359542634003L;
	private static final String RES_BUNDLE = "com.ralrora.scm.console.ui.policy.override.override";
	private static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile(
			"com.ralrora.scm.util.template.template_displayname");
	private static final MessageResources MSGRES = MessageResources.getInstance();

	private OverridePanel overridePanel;
	private EndpointRestrictionsPanel endpointRestrictionsPanel;

	/**
	 * Null until a createNewPolicy call. commit and isValidate dereference it without checking.
	 */
	private PolicyOverride overridePolicy = null;
	/**
	 * Filled by the default-policy lookup with objects that belong to the new policy. It is handed
	 * to the new policy object and then cleared.
	 */
	private Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();

	public OverridePolicyDialog(String applicabilityType, GroupPolicyObject gpObj,
			Boolean... isLocal)
	{
		super(128, applicabilityType, gpObj, 
				MSGRES.getString(RES_BUNDLE, "OverridePolicyDialog.title"),
				true, isLocal);
	}
	
	public OverridePolicyDialog(AbstractUIObject pool)
    {
    	this(pool, false);
    }

    public OverridePolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement)
    {
        super(128, pool, MSGRES.getString(RES_BUNDLE,
                "OverridePolicyDialog.title"), isCheckPolicyEnforcement, true);
    }

	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool)
	{
		setNewPolicy(true);

		// Returns null only when the lookup failed and no earlier policy existed.
		PolicyOverride policy = createOverridePolicy();
		if (policy == null)
		{
			return null;
		}
		OverridePolicyObject overrideObj = new OverridePolicyObject(policy);
		List<String> nameList = pool.getAllName();
		if (overrideObj.getName() != null)
		{
			// Adjusts the name against every name already in the pool, with a limit of 255. A null
			// result keeps the original name.
			String newName = PolicyHandler.adjustName(overrideObj.getName(), nameList, 255);
			if (newName != null)
			{
				overrideObj.setName(newName);
			}
		}
		overrideObj.addNewObj(policy);
		overrideObj.addNewObj(newObjList);

		// Cleared so the next create starts without objects from this one.
		newObjList.clear();

		overridePolicy = policy;
		setValues();

		return overrideObj;
	}

	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema)
	{
		PolicyOverride policy = (PolicyOverride) schema;
		OverridePolicyObject overrideObj = new OverridePolicyObject(policy);

		overridePolicy = policy;
		setValues();

		return overrideObj;
	}

	@Override
	protected void commit()
	{
		try
		{
			overridePolicy.setName(getOverviewPanel().getPolicyName());
			overridePolicy.setOptDescription(getOverviewPanel().getPolicyDesc());
			// Set to true on every save, whatever was loaded.
			overridePolicy.setOptExcludeExchangeServer(Boolean.valueOf("true"));

			// The panels write into the PolicyOverride passed to them in setValues, so they must
			// have been loaded first.
			getOverrideGEHPanel().save();
			getEndpointRestrictionsPanel().save();

			overridePolicy.setOptEnable(getOverviewPanel().isPolicyEnabled());
			
			if(LicenseObject.getInstance().isSBProduct()){
				PolicyHelper.refreshSerialNumber();
			}
		}
		catch (ConsoleException ex)
		{
			// The error is printed and not rethrown, so a failed save cannot stop the dialog. A
			// session error instead takes the user back to the login panel.
			ex.printStackTrace();
			if (ex.needRelogin())
			{
				Manager.getFrame().showLoginPanel();
			}
		}
	}

	@Override
	protected boolean isValidate()
	{
		// The base class checks the name; these three messages cover an empty name, a name already
		// used and an invalid name.
		return isValidName(overridePolicy,
				MSGRES.getString(RES_BUNDLE, "OverridePolicyDialog.nameIsARequirementField"),
				MSGRES.getString(RES_BUNDLE, "OverridePolicyDialog.theNameHasBeenUsed"),
				MSGRES.getString(RES_BUNDLE, "OverridePolicyDialog.invalidName"));
	}

	protected String getCurrentHelpContentId()
	{
		return HelpConstants.NO_TOKEN;
	}

	@Override
	protected PolicyTabPanel createTabPanel()
	{
		OverridePolicyTabPanel tabPanel = new OverridePolicyTabPanel(this, "<html>"
				+ MSGRES.getString(RES_BUNDLE, "OverridePolicyDialog.PolicyOverride") + "</html>",
				"policy_overides_32.png");
		tabPanel.putClientProperty("cssClass", "OverridePolicyDialogTabPanel");
		return tabPanel;
	}

	@Override
	protected void addPolicyEditorPanels(JPanel mainPanel)
	{
		super.addPolicyEditorPanels(mainPanel);

		mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getOverrideGEHPanel()),
				MSGRES.getString(RES_BUNDLE, "OverridePolicyTabPanel.Override"));
		mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getEndpointRestrictionsPanel()),
				MSGRES.getString(RES_BUNDLE, "OverridePolicyTabPanel.EndpointRestrictions"));
	}

	/**
	 * Created once and reused, so setValues, commit, the tab list and the read-only list all work
	 * on the same panel.
	 */
	protected OverridePanel getOverrideGEHPanel()
	{
		if (overridePanel == null)
		{
			overridePanel = new OverridePanel();
		}

		return overridePanel;
	}

	protected EndpointRestrictionsPanel getEndpointRestrictionsPanel()
	{
		if (endpointRestrictionsPanel == null)
		{
			endpointRestrictionsPanel = new EndpointRestrictionsPanel();
		}

		return endpointRestrictionsPanel;
	}

	@Override
	protected Container[] readOnlyContainers()
	{
		return new Container[] { getOverviewPanel(), getOverrideGEHPanel(),
				getEndpointRestrictionsPanel() };
	}

	private PolicyOverride createOverridePolicy()
	{
		try
		{
			// The default lookup may add related objects to newObjList as it runs.
			if (overridePolicy == null)
			{
				overridePolicy = PolicyHandler.getDefaultPolicyOverride(newObjList);
			}
			// Fallback when no default is returned: a fresh policy with a new GUID, the current
			// admin as creator, the localized "new policy" name and empty metadata.
			if (overridePolicy == null)
			{
				overridePolicy = new PolicyOverride();

				String GUIDString = new GUIDGenerator().getGUIDString();
				overridePolicy.setId(GUIDString);
				overridePolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
				overridePolicy.setName(TEMPLATE_RES
						.getString("$$I18N.DefaultSPlcyTp.NEW.POLICYOVERRIDE.POLICY$$"));

				MetadataAttributes mAttr = new MetadataAttributes();
				overridePolicy.setMetadataAttributes(mAttr);
			}
		}
		catch (Exception e)
		{
			// Any failure here, including a null admin object, shows the message and then opens
			// the login panel.
			e.printStackTrace();
			JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MSGRES.getString(RES_BUNDLE, "OverridePolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
			Manager.getFrame().showLoginPanel();
		}

		return overridePolicy;
	}

	private void setValues()
	{
		try
		{
			getOverviewPanel().setObject(new OverridePolicyObject(overridePolicy));
			getOverrideGEHPanel().setPolicyOverride(overridePolicy);
			getEndpointRestrictionsPanel().setPolicyOverride(overridePolicy);			
			// The stored enable value is used when set; otherwise the policy's default is used.
			getOverviewPanel().setPolicyEnabled(
					Utility.getBooleanValue(overridePolicy.getOptEnable(),
							overridePolicy.getDefEnable()));
		}
		catch (ConsoleException ex)
		{
			ex.printStackTrace();
			if (ex.needRelogin())
			{
				Manager.getFrame().showLoginPanel();
			}
		}
	}
}
