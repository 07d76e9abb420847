/*
 * Plugs the live update content policy type into BasePolicyHandler as a lazily created singleton:
 * it supplies the dialogs, pools, conversion from stored config objects, message strings and
 * apply/replace dialogs the base class calls. Each instance owns its own LiveUpdatePoolPane. On
 * import, a content policy that lacks Mac definition or Mac IPS entries gets them cloned from the
 * default content policy before use.
 */
package com.ralrora.scm.console.ui.policy.explorer.lu;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.LUPolicyUtils;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyApplyHelper;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyUtil;
import com.ralrora.scm.console.ui.policy.explorer.common.dlg.PolicyApplyDialog;
import com.ralrora.scm.console.ui.policy.lu.LuContentPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentPolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

public class LuContentPolicyHandler extends BasePolicyHandler
{
	/**
	 * Reset by clearInstance; the next getInstance then builds a new handler with a fresh pool
	 * pane.
	 */
	private static LuContentPolicyHandler handler;

	private LuContentPolicyHandler()
	{
		this.policyPoolPane = new LiveUpdatePoolPane();
	}

	/**
	 * Synchronized so concurrent first calls cannot create two handlers.
	 */
	public synchronized static LuContentPolicyHandler getInstance()
	{
		if (null == handler)
		{
			handler = new LuContentPolicyHandler();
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

	@Override
	protected String getPolicyPoolPaneTitle(String name)
	{
		// hasLicense always returns true here, so the not-licensed title is never chosen.
		String title = hasLicense(true) ? MessageResources.getInstance()
				.getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "LuContentPolicyHandler.title.liveUpdatePolicies")
				: MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"LuContentPolicyHandler.title.liveUpdatePoliciesNotLicensed");
		return title;
	}

	@Override
	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) throws ConsoleException
	{
		return new LuContentPolicyDialog(pool);
	}

	@Override
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) throws ConsoleException
	{
		return new LuContentPolicyDialog(pool, true);
	}

	@Override
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass()
	{
		// One-element list: only LiveUpdateContentObject counts as this handler's policy class.
		return Arrays.asList(LiveUpdateContentObject.class);
	}

	@Override
	protected int getPolicyNameLength()
	{
		return 255;
	}

	@Override
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj)
	{
		return policyObj instanceof LiveUpdateContentObject;
	}

	@Override
	protected String getApplyPolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuContentPolicyHandler.applyLiveUpdatePolicy");
	}

	@Override
	protected String getReplacePolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuContentPolicyHandler.replaceLiveUpdatePolicy");
	}

	@Override
	protected String getReplacePolicyMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuContentPolicyHandler.thisIsTheOnlyLiveUpdatePolicyIn");
	}

	@Override
	protected String getWithdrawPolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuContentPolicyHandler.withdrawLiveUpdatePolicy");
	}

	@Override
	protected String getImportFailMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
				"LuContentPolicyHandler.failedToImportThePolicy");
	}

	@Override
	protected PolicyObjectBase createPolicyObject(ConfigObject obj)
	{
		// Returns null for any config object other than LuContentPolicy, including null.
		if (obj instanceof LuContentPolicy)
		{
			return new LiveUpdateContentObject((LuContentPolicy)obj);
		}
		else
		{
			return null;
		}
	}

	@Override
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException
	{
		// Reloads the full content policy by the info object's id instead of using the summary in
		// infoObj.
		return new LiveUpdateContentObject(DataobjectManager.getInstance().getLuContentPolicy(infoObj.getId()));
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException
	{
		// Without a domain the shared pool is returned; the domain overload below builds a new
		// pool each call.
		return LiveUpdateContentPolicyPool.getPolicyPool();
	}

	@Override
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException
	{
		return new LiveUpdateContentPolicyPool(domain);
	}

	@Override
	protected PolicyApplyDialog createPolicyApplyDialog(String title, String type, PolicyObjectBase policy)
	{
		return new PolicyApplyDialog(title, type, policy, true);
	}

	@Override
	protected PolicyApplyDialog createPolicyReplaceDialog(String title, String type, PolicyObjectBase policy,
			ObjInfoObject[] objArr)
	{
		return new PolicyApplyDialog(title, type, policy, true, objArr);
	}

	protected boolean isAnyPolicyInUse(PolicyObjectBase policy)
	{
		// Checks usage against the location tree model held by PolicyUtil.
		return PolicyApplyHelper.isAnyLuContentPolicyInUse(PolicyUtil.getLocTreeModel(), policy);
	}

	@Override
	public void handleCustomImportConfiguration(ConfigObject policy)
	{
		//retrieve the live update content from the policy
		if (policy != null && policy instanceof LuContentPolicy)
		{
			LuContentPolicy luCntPolicy = (LuContentPolicy)policy;

			// First fix-up: if the imported policy has no MAC_AV_DEFS entry, a clone of the
			// default policy's entry is added.
			LuAppliedContent macAppCntInDB = LUPolicyUtils.retrieveClonedMacDefsContent(luCntPolicy, "MAC_AV_DEFS");
			//check if there is no mac defs request in the content policy
			if (macAppCntInDB == null)
			{
				// The default policy is fetched again in the second branch rather than shared
				// between the two.
				LuContentPolicy defLuCntPolicy = LUPolicyUtils.retrieveDefaultLuContentPolicy();

				//retrieve a clone of the mac defs applied content from the default policy
				LuAppliedContent macDefAppCnt = LUPolicyUtils
						.retrieveClonedMacDefsContent(defLuCntPolicy, "MAC_AV_DEFS");
				//retrieve the defs content ("AV_DEFS") from the import policy
				LuAppliedContent defAppCnt = LUPolicyUtils.retrieveDefsContent(luCntPolicy, "AV_DEFS");

				//add the mac def template to the live update policy
				if (macDefAppCnt != null)
				{
					if (defAppCnt != null)
					{
						// The imported AV_DEFS enabled flag overrides the default's. For example,
						// an imported policy with AV_DEFS disabled gets a disabled MAC_AV_DEFS
						// entry even if the default enables it; with no AV_DEFS entry, the
						// default's flag is kept.
						macDefAppCnt.setOptEnabled(defAppCnt.getOptEnabled());
					}
					luCntPolicy.addLuAppliedContent(macDefAppCnt);
				}
			}

			//check if there is no mac ips in the content policy
			macAppCntInDB = LUPolicyUtils.retrieveDefsContent(luCntPolicy, "MAC_IPS");
			if (macAppCntInDB == null)
			{
				LuContentPolicy defLuCntPolicy = LUPolicyUtils.retrieveDefaultLuContentPolicy();

				//retrieve a clone of the mac ips applied content from the default policy
				LuAppliedContent macDefAppCntTemplate = LUPolicyUtils.retrieveClonedMacDefsContent(defLuCntPolicy, "MAC_IPS");

				//add the template to the live update content policy
				if (macDefAppCntTemplate != null)
				{
					luCntPolicy.addLuAppliedContent(macDefAppCntTemplate);
				}
			}
		}
		else if (policy == null)
		{
			// Null and wrong-type inputs are only reported on standard output; the policy is left
			// untouched and nothing is thrown.
			System.out.println("handleCustomImportConfiguration: LU Content policy null ");
		}
		else
		{
			System.out.println("handleCustomImportConfiguration: LU Content policy incorrect: " + policy.getClass().getName());
		}
	}
}
