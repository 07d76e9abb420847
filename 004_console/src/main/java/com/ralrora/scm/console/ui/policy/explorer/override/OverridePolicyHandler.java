/*
 * Supplies the override-specific pieces that BasePolicyHandler needs for PolicyOverride policies:
 * dialogs, message strings, the policy object class and the pool. One shared instance is created
 * lazily by getInstance, and it builds an OverridePolicyPoolPane as its policyPoolPane.
 * clearInstance drops that instance, so the next getInstance builds a fresh handler and a fresh
 * pane. Config objects and info records become OverridePolicyObject wrappers, either from a
 * PolicyOverride already loaded or from one fetched by id through DataobjectManager. All
 * user-facing text comes from the explorer resource bundle.
 */
package com.ralrora.scm.console.ui.policy.explorer.override;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.override.OverridePolicyDialog;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

public class OverridePolicyHandler extends BasePolicyHandler {
	private static OverridePolicyHandler handler;
	
	/**
	 * Synchronized so that two concurrent first calls cannot each create a handler with its own
	 * pane.
	 */
	public static synchronized OverridePolicyHandler getInstance() {
		if(handler == null) {
			handler = new OverridePolicyHandler();
		}
		return handler;
	}
	
	/**
	 * After this call, the next getInstance constructs a new handler and therefore a new pool
	 * pane; references already held keep pointing at the old handler.
	 */
	public static synchronized void clearInstance() {
		handler = null;
	}
	
	private OverridePolicyHandler() {
		super();
		policyPoolPane = new OverridePolicyPoolPane();
	}

	/**
	 * Returns true whatever justCheckLicense is, so this handler never refuses work on licensing
	 * grounds.
	 */
	public boolean hasLicense(boolean justCheckLicense) {
		return true;
	}

	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool) throws ConsoleException {
		return new OverridePolicyDialog(pool);
	}

	/**
	 * Uses the same dialog class as getNewPolicyDialog; the extra true argument is the only
	 * difference.
	 */
	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool) throws ConsoleException {
		return new OverridePolicyDialog(pool, true);
	}

	/**
	 * A single-element list, since OverridePolicyObject is the only policy class this handler
	 * works with.
	 */
	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
		return Arrays.asList(new Class[] { OverridePolicyObject.class });
	}

	protected int getPolicyNameLength() {
		return 255;
	}
	
	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return policyObj instanceof OverridePolicyObject;
	}

	protected String getApplyPolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyOverrideHandler.applyPolicyOverride");
	}

	protected String getReplacePolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyOverrideHandler.replacePolicyOverride");
	}

	protected String getReplacePolicyMessage() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyOverrideHandler.thisIsTheOnlyPolicyOverrideIn");
	}

	protected String getWithdrawPolicyTitle() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyOverrideHandler.withdrawPolicyOverride");
	}

	protected String getImportFailMessage() {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyOverrideHandler.failedToImportThePolicy");
	}

	/**
	 * Any ConfigObject other than a PolicyOverride yields null rather than an exception.
	 */
	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {
		if(obj instanceof PolicyOverride) {
			return new OverridePolicyObject((PolicyOverride) obj);
		} else {
			return null;
		}
	}

	/**
	 * Fetches the override by the info record's id through DataobjectManager on every call, so
	 * each call returns a new wrapper.
	 */
	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj) throws ConsoleException {
		return new OverridePolicyObject(DataobjectManager.getInstance().getPolicyOverride(infoObj.getId()));
	}

	/**
	 * Returns the shared pool from OverridePolicyPoolObject.getPolicyPool(), the same pool that
	 * OverridePolicyPoolPane reads ids from.
	 */
	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException {
		return OverridePolicyPoolObject.getPolicyPool();
	}

	/**
	 * Builds a new pool from the given domain on each call instead of reusing the shared one.
	 */
	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain) throws ConsoleException {
		return new OverridePolicyPoolObject(domain);
	}

	/**
	 * Ignores name and returns the fixed pool-pane title, the same resource key that
	 * OverridePolicyPoolPane uses for its own title.
	 */
	protected String getPolicyPoolPaneTitle(String name) {
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "OverridePolicyPoolPane.title.policyOverrides");
	}
}
