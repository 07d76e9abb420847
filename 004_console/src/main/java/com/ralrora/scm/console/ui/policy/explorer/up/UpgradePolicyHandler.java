/*
 * Upgrade-policy version of BasePolicyHandler. It supplies the protected hooks that the base class
 * declares: the new and edit dialogs, localized titles and messages, pool objects, and conversions
 * from ConfigObject or ObjInfoObject into UpgradePolicyObject. The handler is a lazily created
 * singleton that owns one UpgradePolicyPoolPane. clearInstance drops it, so the next getInstance
 * builds a new handler with a new pane.
 */
package com.ralrora.scm.console.ui.policy.explorer.up;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.UpgradePolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.up.UpgradePolicyDialog;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

public class UpgradePolicyHandler extends BasePolicyHandler {

	/**
	 * The single shared instance; reads and writes happen only inside the synchronized static
	 * methods.
	 */
	private static UpgradePolicyHandler handler = null;

	private UpgradePolicyHandler() {
		super();
		// Each handler builds its own pool pane into the inherited policyPoolPane field.
		policyPoolPane = new UpgradePolicyPoolPane();
	}

	/**
	 * Synchronized on the class, so two threads cannot each create a handler.
	 */
	public static synchronized UpgradePolicyHandler getInstance() {
		if (handler == null) {
			handler = new UpgradePolicyHandler();
		}
		return handler;
	}

	public static synchronized void clearInstance() {
		// Callers that already hold the old handler keep it; only later getInstance calls get a
		// new one.
		handler = null;
	}

	/**
	 * Upgrade is always allowed
	 */
	public boolean hasLicense(boolean justCheckLicense) {
		// Returns true whatever justCheckLicense is.
		return true;
	}

	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		return new UpgradePolicyDialog(pool);
	}

	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		// The extra true argument sets this dialog apart from the new-policy dialog, which is
		// built from the pool alone.
		return new UpgradePolicyDialog(pool, true);
	}

	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
		// The cast makes Arrays.asList infer List<Class<? extends PolicyObjectBase>> rather than
		// List<Class<UpgradePolicyObject>>, which would not match the return type.
		return Arrays.asList((Class<? extends PolicyObjectBase>) UpgradePolicyObject.class);
	}

	protected int getPolicyNameLength() {
		// Policy names are capped at 255 characters.
		return 255;
	}

	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return policyObj instanceof UpgradePolicyObject;
	}

	protected String getApplyPolicyTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"UpgradePolicyHandler.applyPolicy");
	}

	protected String getReplacePolicyTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"UpgradePolicyHandler.replacePolicy");
	}

	protected String getReplacePolicyMessage() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"UpgradePolicyHandler.thisIsTheOnlyPolicyIn");
	}

	protected String getWithdrawPolicyTitle() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"UpgradePolicyHandler.withdrawPolicy");
	}

	protected String getImportFailMessage() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"UpgradePolicyHandler.failedToImportThePolicy");
	}

	protected PolicyObjectBase createPolicyObject(ConfigObject obj) {

		// Any config object that is not an UpgradePolicy yields null.
		if (obj instanceof UpgradePolicy) {
			return new UpgradePolicyObject((UpgradePolicy) obj);
		} else
			return null;
	}

	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj)
			throws ConsoleException {
		// Each call fetches the policy by id through DataobjectManager and wraps it in a new
		// UpgradePolicyObject.
		return new UpgradePolicyObject(DataobjectManager.getInstance()
				.getUpgradePolicy(infoObj.getId()));
	}

	protected AppliablePolicyPool getPolicyPoolObject()
			throws ConsoleException {
		// The no-argument form returns the pool from UpgradePolicyPoolObject.getPolicyPool, while
		// the domain form builds a new pool object for the given domain.
		return UpgradePolicyPoolObject.getPolicyPool();
	}

	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain)
			throws ConsoleException {
		return new UpgradePolicyPoolObject(domain);
	}

	protected String getPolicyPoolPaneTitle(String name) {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"UpgradePolicyPoolPane.title.upgradePolicies");

	}
}
