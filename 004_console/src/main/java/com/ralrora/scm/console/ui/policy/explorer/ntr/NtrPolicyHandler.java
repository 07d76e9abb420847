/*
 * Supplies the policy explorer's shared handler base with the parts specific to one policy type.
 * These are the dialog used to create or edit a policy, the NtrPolicyObject class it accepts,
 * localized titles and messages, and the pool objects that hold the policies. A single instance
 * lives in a static field: getInstance creates it lazily together with its NtrPolicyPoolPane, and
 * clearInstance drops it so the next getInstance builds a fresh handler and pane. The base class
 * drives the protected hooks, which only build or look up objects.
 */
package com.ralrora.scm.console.ui.policy.explorer.ntr;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.ntr.NtrPolicyDialog;
import com.ralrora.scm.console.ui.policy.ntr.logicobject.NtrPolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

public class NtrPolicyHandler extends BasePolicyHandler {
	/**
	 * Bundle for every localized string below; NtrPolicyPoolPane reads its title from the same
	 * bundle by name.
	 */
	private final static MessageResourcesFile MSG_EXPLORER = new MessageResourcesFile ("com.ralrora.scm.console.ui.policy.explorer.explorer");
	private static NtrPolicyHandler handler = null;

	/**
	 * Synchronized together with clearInstance, so a reset cannot fall between the null check and
	 * the creation.
	 */
	public synchronized static NtrPolicyHandler getInstance() {
		if (handler == null) {
			handler = new NtrPolicyHandler ();
		}
		return handler;
	}
	
	public synchronized static void clearInstance () {
		handler = null;
	}

	/**
	 * Private, so instances come only from getInstance; it sets the inherited policyPoolPane field
	 * to a new pane.
	 */
	private NtrPolicyHandler () {
		super ();
		policyPoolPane = new NtrPolicyPoolPane ();
	}

	/**
	 * Always true regardless of the argument, so this policy type is never blocked by a license
	 * check.
	 */
	public boolean hasLicense (boolean in_checkLicense) {
		return true;
	}

	protected BasePolicyDialog getNewPolicyDialog (AppliablePolicyPool in_policyPool) throws ConsoleException {
		return new NtrPolicyDialog (in_policyPool);
	}
	
	/**
	 * The true argument makes the same dialog class open in edit mode rather than for a new
	 * policy.
	 */
	protected BasePolicyDialog getEditPolicyDialog (AppliablePolicyPool in_policyPool) throws ConsoleException {
		return new NtrPolicyDialog (in_policyPool, true);
	}
	
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass () {
		return Arrays.asList (new Class[]{NtrPolicyObject.class});
	}
	
	/**
	 * Policy names are limited to a fixed 512.
	 */
	protected int getPolicyNameLength () {
		return 512;
	}
	
	protected boolean isCorrectPolicyType (PolicyObjectBase in_policyObj) {
		return in_policyObj instanceof NtrPolicyObject;
	}
	
	protected String getApplyPolicyTitle () {
		return MSG_EXPLORER.getString ("NtrPolicyHandler.applyNtrPolicy");
	}
	
	protected String getReplacePolicyTitle () {
		return MSG_EXPLORER.getString ("NtrPolicyHandler.replaceNtrPolicy");
	}
	
	protected String getReplacePolicyMessage () {
		return MSG_EXPLORER.getString ("NtrPolicyHandler.thisIsTheOnlyNtrPolicyIn");
	}
	
	protected String getWithdrawPolicyTitle () {
		return MSG_EXPLORER.getString ("NtrPolicyHandler.withdrawNtrPolicy");
	}
	
	protected String getImportFailMessage () {
		return MSG_EXPLORER.getString ("NtrPolicyHandler.failedToImportThePolicy");
	}
	
	/**
	 * The organization name is not used; the title is the same for every organization.
	 */
	protected String getPolicyPoolPaneTitle (String in_orgName) {
		return MSG_EXPLORER.getString ("NtrPolicyPoolPane.title.ntrPolicies");
	}
	
	/**
	 * Any config object that is not an NtrPolicy yields null rather than an exception.
	 */
	protected PolicyObjectBase createPolicyObject (ConfigObject in_obj) {
		if (in_obj instanceof NtrPolicy) {
			return new NtrPolicyObject ((NtrPolicy)in_obj);
		} else {
			return null;
		}
	}
	
	/**
	 * Fetches the policy by the info object's id and wraps it in a new NtrPolicyObject on each
	 * call.
	 */
	protected PolicyObjectBase getPolicyObject (ObjInfoObject in_info) throws ConsoleException {
		return new NtrPolicyObject (DataobjectManager.getInstance ().getNtrPolicy (in_info.getId ()));
	}
	
	/**
	 * The no-argument form returns the pool from the static accessor, while the domain form builds
	 * a new pool for that domain on each call.
	 */
	protected AppliablePolicyPool getPolicyPoolObject () throws ConsoleException {
		return NtrPolicyPoolObject.getPolicyPool ();
	}
	
	protected AppliablePolicyPool getPolicyPoolObject (SemDomain in_domain) throws ConsoleException {
		return new NtrPolicyPoolObject (in_domain);
	}
}
