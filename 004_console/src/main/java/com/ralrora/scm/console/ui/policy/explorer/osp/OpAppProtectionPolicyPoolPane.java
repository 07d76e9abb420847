/*
 * Supplies the shared policy pool pane with what is specific to OS protection policies: a
 * localized title, an icon name, the ids of the global OS protection pool, a filter that accepts
 * only AppProtectionPolicyObject messages, id extraction, and fixed item type codes.
 */
package com.ralrora.scm.console.ui.policy.explorer.osp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyPool;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class OpAppProtectionPolicyPoolPane extends PolicyPoolPane 
{
	private static final long serialVersionUID = 1L;

	public OpAppProtectionPolicyPoolPane()
	{
		title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
		                                                 "OpAppProtectionPolicyPoolPane.title.osProtectionPolicies");		
		// The title is assigned before initialize() runs, so anything initialize reads from title
		// sees this text.
		initialize();
	}
	
	protected String getTitleIconName()
	{
		return "os_protection.gif";
	}

	protected List<String> getAllIdFromPool() throws ConsoleException 
	{
		// Ids always come from the global pool, never from a per-domain pool, and are fetched anew
		// on each call.
		return AppProtectionPolicyPool.getOpAppProtectionPolicyPool().getAllId();
	}

	protected boolean needHandleMessage(AppliablePolicy msgObj) 
	{
		// Messages about any other policy type are left to other panes.
		return msgObj instanceof AppProtectionPolicyObject;
	}

	protected String getPolicyId(Object policyObj) 
	{
		// Precondition: the caller passes an AppProtectionPolicyObject. Any other type throws
		// ClassCastException.
		return ((AppProtectionPolicyObject)policyObj).getId();
	}

	protected int getPolicyItemType()
	{
		return 63;
	}
	
	protected int getQuarantinePolicyItemType()
	{
		return 123;
	}	
}
