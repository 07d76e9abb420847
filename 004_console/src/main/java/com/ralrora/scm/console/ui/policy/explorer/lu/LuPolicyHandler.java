package com.ralrora.scm.console.ui.policy.explorer.lu;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.GupRuleSets;
import com.ralrora.scm.common.configobject.schema.LinuxLuPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.MacLuPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.LUPolicyUtils;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.LiveUpdatePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyPanel;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.lu.LuPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

/**
 * Handler for live update settings policies; one shared instance is created on demand.
 */
public class LuPolicyHandler extends BasePolicyHandler
{
	private static LuPolicyHandler handler;

	private LuPolicyHandler()
	{
		this.policyPoolPane = new LiveUpdatePoolPane();
	}

	public synchronized static LuPolicyHandler getInstance()
	{
		if (null == handler)
		{
			handler = new LuPolicyHandler();
		}
		return handler;
	}

	public synchronized static void clearInstance()
	{
		handler = null;
	}

	@Override
	public boolean hasLicense(boolean justCheckLicense)
	{
		return true;
	}

	/**
	 * The panel must be set before updateObject, because tab changes report to it.
	 */
	public PolicyPoolPane getPolicyPoolPane(TreeItem treeItem, PolicyPanel policyPanel)
	{
		((LiveUpdatePoolPane) policyPoolPane).setPolicyPanel(policyPanel);
		policyPoolPane.updateObject();
		// Throws NullPointerException if treeItem is null.
		updatePolicyPoolPaneTitle(treeItem.getName());

		return policyPoolPane;
	}

	@Override
	protected String getPolicyPoolPaneTitle(String name)
	{
		String title = hasLicense(true) ? MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LuPolicyHandler.title.liveUpdatePolicies")
				: MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
						"LuPolicyHandler.title.liveUpdatePoliciesNotLicensed");
		return title;
	}

	@Override
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) throws ConsoleException
	{
		return new LuPolicyDialog(pool);
	}

	@Override
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) throws ConsoleException
	{
		return new LuPolicyDialog(pool, true);
	}

	@Override
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass()
	{
		return Arrays.asList(LiveUpdateObject.class);
	}

	@Override
	protected int getPolicyNameLength()
	{
		// Maximum length allowed for a policy name.
		return 255;
	}

	@Override
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj)
	{
		return policyObj instanceof LiveUpdateObject;
	}

	@Override
	protected String getApplyPolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuPolicyHandler.applyLiveUpdatePolicy");
	}

	@Override
	protected String getReplacePolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuPolicyHandler.replaceLiveUpdatePolicy");
	}

	@Override
	protected String getReplacePolicyMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuPolicyHandler.thisIsTheOnlyLiveUpdatePolicyIn");
	}

	@Override
	protected String getWithdrawPolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuPolicyHandler.withdrawLiveUpdatePolicy");
	}

	@Override
	protected String getImportFailMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuPolicyHandler.failedToImportThePolicy");
	}

	@Override
	protected PolicyObjectBase createPolicyObject(ConfigObject obj)
	{
		if (obj instanceof LuPolicy)
		{
			return new LiveUpdateObject((LuPolicy)obj);
		}
		else
		{
			// Any other config type yields null rather than an exception.
			return null;
		}
	}

	@Override
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException
	{
		return new LiveUpdateObject(DataobjectManager.getInstance().getLuPolicy(infoObj.getId()));
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException
	{
		return LiveUpdatePolicyPool.getLiveUpatePolicyPool();
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException
	{
		return new LiveUpdatePolicyPool(domain);
	}

	/**
	 * Fills in sections an imported policy lacks, taking them from the default policy.
	 */
	@Override
	protected void handleCustomImportConfiguration(ConfigObject policy)
	{
		//retrieve the lu policy from the policy
		if (policy != null && policy instanceof LuPolicy)
		{
			LuPolicy luPolicy = (LuPolicy)policy;

			MacLuPolicy macLuPolicy = luPolicy.getOptMacLuPolicy();

			//check if there is no mac section in the import policy yet
			if (macLuPolicy == null)
			{
				//create a mac template based on the one in the default policy
				LuPolicy defLuPolicy = LUPolicyUtils.retrieveDefaultLuPolicy();
				// If there is no default policy, the mac section stays missing.
				if (defLuPolicy != null)
				{
					//take the mac template from the default policy
					macLuPolicy = defLuPolicy.getOptMacLuPolicy();

					//add the template to the luPolicy object
					luPolicy.setOptMacLuPolicy(macLuPolicy);

					//copy the original values from the win section into the mac section
					LUPolicyUtils.copyLUSettingsFromWindowsToMacSection(luPolicy, macLuPolicy);
				}
			}

			//check if the import policy has a linux section
			LinuxLuPolicy linuxLuPolicy = luPolicy.getOptLinuxLuPolicy();
			// The Linux section is taken from the default as is; no Windows values are copied into
			// it.
			if (linuxLuPolicy == null)
			{
				//no linux section in the import policy, take it from the default policy like mac
				LuPolicy defLuPolicy = LUPolicyUtils.retrieveDefaultLuPolicy();

				if (defLuPolicy != null)
				{
					linuxLuPolicy = defLuPolicy.getOptLinuxLuPolicy();
					//add the template to the luPolicy object
					luPolicy.setOptLinuxLuPolicy(linuxLuPolicy);
				}
			}

			//fill in GUP settings missing in the import policy
			updateGUPSettings(luPolicy);

		}
		else if (policy == null)
		{
			//the importConfiguration returned a null configobj
			System.out.println("handleCustomImportConfiguration: LU Content policy null ");
		}
		else
		{
			//the configObject returned from importConfiguration was not that expected
			System.out.println("handleCustomImportConfiguration: LU Content policy incorrect: " + policy.getClass().getName());
		}
	}

	/**
	 * Sets the static and dynamic GUP selections when the imported policy leaves them unset, but
	 * only when a master client is in use.
	 */
	private void updateGUPSettings(LuPolicy luPolicy)
	{
		// Assumes the content source info is present; if it is null this throws
		// NullPointerException.
		LuContentSourceInfo info = luPolicy.getOptLuContentSourceInfo();

		//if not using a master client at all, no need to check further
		Boolean gupEnabled = info.getOptUseMasterClient();

		//if value is not present, use the default value
		if (gupEnabled == null)
		{
			// Unboxing below throws if the default is null as well.
			gupEnabled = info.getDefUseMasterClient();
		}

		if (!gupEnabled)
		{
			return;
		}

		Boolean staticGupSelected = info.getOptStaticGupSelected();
		//check if there is a master client host value at all
		boolean isValuePresent = (info.getOptMasterClientHost() != null && !info.getOptMasterClientHost().trim().equals(""));

		if (!isValuePresent)
		{
			// With no host, static GUP is turned off even if the import had set it on.
			info.setOptStaticGupSelected(false);
		}
		else if (staticGupSelected == null)
		{
			//there was a host value, so select the static GUP
			info.setOptStaticGupSelected(true);
		}

		Boolean dynamicGupSelected = info.getOptDynamicGupSelected();
		if (dynamicGupSelected == null)
		{
			GupRuleSets ruleSets = info.getOptGupRuleSets();
			// Dynamic GUP is on only when at least one rule set exists; a present but empty rule
			// set list counts as off.
			if (ruleSets != null && ruleSets.getGupRuleSetCount() > 0)
			{
				//rule sets are defined
				info.setOptDynamicGupSelected(true);
			}
			else
			{
				info.setOptDynamicGupSelected(false);
			}
		}
	}

}
