/*
 * Pool pane that lists adaptive policies: ids come from the shared AdaptivePolicyPoolObject pool,
 * and only AdaptivePolicyObject messages are acted on.
 */
package com.ralrora.scm.console.ui.policy.explorer.adaptive;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyObject;
import com.ralrora.scm.console.ui.policy.adaptive.logicobject.AdaptivePolicyPoolObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class AdaptivePolicyPoolPane extends PolicyPoolPane
{
	private static final long	serialVersionUID	= 1L;

	public AdaptivePolicyPoolPane()
	{
		// Set first so the title is already in place when the inherited initialize runs.
		title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "AdaptivePolicyPoolPane.title.adaptivePolicies");

		initialize();
	}

	@Override
	protected List<String> getAllIdFromPool() throws ConsoleException
	{
		return AdaptivePolicyPoolObject.getPolicyPool().getAllId();
	}

	@Override
	protected boolean needHandleMessage(AppliablePolicy msgObj)
	{
		return msgObj instanceof AdaptivePolicyObject;
	}

	@Override
	protected String getPolicyId(Object policyObj)
	{
		// Assumes every item passed in is a PolicyObjectBase; anything else throws
		// ClassCastException.
		return ((PolicyObjectBase) policyObj).getId();
	}

	@Override
	protected int getPolicyItemType()
	{
		// Item type code for ordinary policy entries; the quarantine variant below returns 315.
		return 313;
	}

	@Override
	protected int getQuarantinePolicyItemType()
	{
		return 315;
	}

}
