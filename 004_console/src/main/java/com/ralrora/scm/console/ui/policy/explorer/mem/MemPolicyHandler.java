/*
 * Supplies the policy explorer's shared handler base with everything specific to one policy type.
 * This covers the dialog used to create or edit a policy, the MemPolicyObject class it accepts,
 * localized titles and messages, and the pool objects that hold the policies. A single instance
 * lives in a static field: getInstance creates it lazily together with its MemPolicyPoolPane, and
 * clearInstance drops it so the next getInstance builds a fresh handler and pane. The base class
 * calls the protected hooks, which only build or look up objects and make no checks of their own.
 */
package com.ralrora.scm.console.ui.policy.explorer.mem;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.mem.MemPolicyDialog;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemPolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

public class MemPolicyHandler extends BasePolicyHandler {
	/**
	 * Bundle for every localized string this handler returns; the pool pane reads strings from the
	 * same bundle by name.
	 */
	private final static MessageResourcesFile MSG_EXPLORER = new MessageResourcesFile ("com.ralrora.scm.console.ui.policy.explorer.explorer");
	private static MemPolicyHandler handler = null;

	/**
	 * Both static methods are synchronized on the class, so clearInstance cannot run between the
	 * null check and the creation here.
	 */
	public synchronized static MemPolicyHandler getInstance() {
		if (handler == null) {
			handler = new MemPolicyHandler ();
		}
		return handler;
	}
	
	public synchronized static void clearInstance () {
		handler = null;
	}

	/**
	 * Private, so instances come only from getInstance; it fills the inherited policyPoolPane
	 * field, giving each handler its own pane.
	 */
	private MemPolicyHandler () {
		super ();
		policyPoolPane = new MemPolicyPoolPane ();
	}

	/**
	 * Always true whatever the argument, so no license condition applies to this policy type.
	 */
	public boolean hasLicense (boolean in_checkLicense) {
		return true;
	}

	protected BasePolicyDialog getNewPolicyDialog (AppliablePolicyPool in_policyPool) throws ConsoleException {
		return new MemPolicyDialog (in_policyPool);
	}
	
	/**
	 * Uses the same dialog class as for new policies; the extra true argument selects the edit
	 * variant.
	 */
	protected BasePolicyDialog getEditPolicyDialog (AppliablePolicyPool in_policyPool) throws ConsoleException {
		return new MemPolicyDialog (in_policyPool, true);
	}
	
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass () {
		return Arrays.asList (new Class[]{MemPolicyObject.class});
	}
	
	/**
	 * Policy names are limited to a fixed 512.
	 */
	protected int getPolicyNameLength () {
		return 512;
	}
	
	protected boolean isCorrectPolicyType (PolicyObjectBase in_policyObj) {
		return in_policyObj instanceof MemPolicyObject;
	}
	
	protected String getApplyPolicyTitle () {
		return MSG_EXPLORER.getString ("MemPolicyHandler.applyMemPolicy");
	}
	
	protected String getReplacePolicyTitle () {
		return MSG_EXPLORER.getString ("MemPolicyHandler.replaceMemPolicy");
	}
	
	protected String getReplacePolicyMessage () {
		return MSG_EXPLORER.getString ("MemPolicyHandler.thisIsTheOnlyMemPolicyIn");
	}
	
	protected String getWithdrawPolicyTitle () {
		return MSG_EXPLORER.getString ("MemPolicyHandler.withdrawMemPolicy");
	}
	
	protected String getImportFailMessage () {
		return MSG_EXPLORER.getString ("MemPolicyHandler.failedToImportThePolicy");
	}
	
	/**
	 * The organization name is ignored, so every organization gets the same title.
	 */
	protected String getPolicyPoolPaneTitle (String in_orgName) {
		return MSG_EXPLORER.getString ("MemPolicyPoolPane.title.memPolicies");
	}
	
	/**
	 * Returns null for any config object that is not a MemPolicy, so callers must handle a null
	 * result.
	 */
	protected PolicyObjectBase createPolicyObject (ConfigObject in_obj) {
		if (in_obj instanceof MemPolicy) {
			return new MemPolicyObject ((MemPolicy)in_obj);
		} else {
			return null;
		}
	}
	
	/**
	 * Looks the policy up by the info object's id and wraps it in a new MemPolicyObject on every
	 * call.
	 */
	protected PolicyObjectBase getPolicyObject (ObjInfoObject in_info) throws ConsoleException {
		return new MemPolicyObject (DataobjectManager.getInstance ().getMemPolicy (in_info.getId ()));
	}
	
	/**
	 * Without a domain, the pool comes from the static accessor; with a domain, a new pool object
	 * is built on each call.
	 */
	protected AppliablePolicyPool getPolicyPoolObject () throws ConsoleException {
		return MemPolicyPoolObject.getPolicyPool ();
	}
	
	protected AppliablePolicyPool getPolicyPoolObject (SemDomain in_domain) throws ConsoleException {
		return new MemPolicyPoolObject (in_domain);
	}
}
