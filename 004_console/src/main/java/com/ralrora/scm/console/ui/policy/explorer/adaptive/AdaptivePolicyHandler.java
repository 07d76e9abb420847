/*
 * Supplies the adaptive-policy specifics that the shared BasePolicyHandler logic calls back into:
 * the dialog for new or edited policies, the policy object class and pool to use, how to wrap
 * config and stored objects, and the localized apply, replace, withdraw and import texts. One
 * lazily created instance owns an AdaptivePolicyPoolPane built in the private constructor, and
 * clearInstance discards both so the next getInstance call builds a fresh handler and pane.
 */
package com.ralrora.scm.console.ui.policy.explorer.adaptive;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.adaptive.AdaptivePolicyDialog;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyPoolObject;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

public class AdaptivePolicyHandler extends BasePolicyHandler
{
	/**
	 * Shared singleton; null until the first getInstance call and again after clearInstance.
	 */
	private static AdaptivePolicyHandler	handler;

	private AdaptivePolicyHandler()
	{
		// policyPoolPane is inherited; building it here ties one pane to each handler, so a
		// handler recreated after clearInstance gets a new pane too.
		this.policyPoolPane = new AdaptivePolicyPoolPane();
	}

	/**
	 * Synchronized so two concurrent first calls cannot each build a handler.
	 */
	public static synchronized AdaptivePolicyHandler getInstance()
	{
		if (handler == null)
			handler = new AdaptivePolicyHandler();
		return handler;
	}

	public static synchronized void clearInstance()
	{
		handler = null;
	}

	/**
	 * Reports a license as present whatever justCheckLicense is.
	 */
	public boolean hasLicense(boolean justCheckLicense)
	{
		return true;
	}

	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool policyPool) throws ConsoleException
	{
		return new AdaptivePolicyDialog(policyPool);
	}

	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool policyPool) throws ConsoleException
	{
		// The extra true argument selects the edit form, unlike the one-argument dialog built for
		// a new policy.
		return new AdaptivePolicyDialog(policyPool, true);
	}

	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass()
	{
		return Arrays.asList(AdaptivePolicyObject.class);
	}

	protected int getPolicyNameLength()
	{
		// Fixed maximum name length handed to the base handler.
		return 512;
	}

	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj)
	{
		return policyObj instanceof AdaptivePolicyObject;
	}

	protected String getApplyPolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",	"AdaptivePolicyHandler.applyPolicy");
	}

	protected String getReplacePolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",	"AdaptivePolicyHandler.replacePolicy");
	}

	protected String getReplacePolicyMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",	"AdaptivePolicyHandler.thisIsTheOnlyPolicyIn");
	}

	protected String getWithdrawPolicyTitle()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",	"AdaptivePolicyHandler.withdrawPolicy");
	}

	protected String getImportFailMessage()
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",	"AdaptivePolicyHandler.failedToImportThePolicy");
	}

	protected PolicyObjectBase createPolicyObject(ConfigObject obj)
	{
		// Only AdaptivePolicy configs are wrapped; any other ConfigObject, or null, yields null,
		// so callers must handle a null result.
		if (obj instanceof AdaptivePolicy)
			return new AdaptivePolicyObject((AdaptivePolicy) obj);
		return null;
	}

	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException
	{
		// Reloads the full policy by id through DataobjectManager rather than building it from the
		// info object's fields.
		return new AdaptivePolicyObject(DataobjectManager.getInstance().getAdaptivePolicy(infoObj.getId()));
	}

	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException
	{
		// Without a domain the shared pool from AdaptivePolicyPoolObject is returned; the overload
		// below builds a new pool object for the given domain.
		return AdaptivePolicyPoolObject.getPolicyPool();
	}

	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException
	{
		return new AdaptivePolicyPoolObject(domain);
	}

	protected String getPolicyPoolPaneTitle(String title)
	{
		// Ignores the title argument and returns the same localized text the pool pane uses as its
		// title.
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",	"AdaptivePolicyPoolPane.title.adaptivePolicies");
	}

}
