/*
 * Connects host integrity policies to the common policy explorer base class by supplying that base
 * with its policy dialogs, pool objects, message strings, type checks and license gate. It is a
 * lazily created singleton: getInstance builds the handler on first use, and clearInstance drops
 * it so the next call builds a fresh one. Each new handler builds its own
 * HostIntegrityPolicyPoolPane and stores it in the inherited policyPoolPane field. Policies enter
 * in two ways: createPolicyObject wraps a config object, and getPolicyObject loads a policy by its
 * id through DataobjectManager.
 */
package com.ralrora.scm.console.ui.policy.explorer.hi;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.HiHostIntegrityPolicy;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.HostIntegrityPolicyPool;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.explorer.common.BasePolicyHandler;
import com.ralrora.scm.console.ui.policy.hi.HiPolicyDialog;
import com.ralrora.scm.console.ui.policy.lu.LuUtility;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

public class HostIntegrityPolicyHandler extends BasePolicyHandler {
	/**
	 * The one shared instance, null until the first getInstance call and null again after
	 * clearInstance.
	 */
	private static HostIntegrityPolicyHandler handler;

	/**
	 * Private so instances come only from getInstance, and each one owns a freshly built pool
	 * pane.
	 */
	private HostIntegrityPolicyHandler() {
		policyPoolPane = new HostIntegrityPolicyPoolPane();
	}

	/**
	 * Synchronized so two threads calling at once on first use cannot create two separate
	 * handlers.
	 */
	public static synchronized HostIntegrityPolicyHandler getInstance() {
		if (handler == null)
			handler = new HostIntegrityPolicyHandler();

		return handler;
	}

	/**
	 * The next getInstance call after this builds a new handler, and with it a new pool pane.
	 */
	public static synchronized void clearInstance() {
		handler = null;
	}

	/**
	 * With justCheckLicense true this is a silent query; with false, an unlicensed result also
	 * shows an error dialog over the main frame. Both modes return the same flag.
	 */
	public boolean hasLicense(boolean justCheckLicense) {
		boolean isLicensed = LicenseObject.getInstance().isHostIntegrityPolicy();
		if (!justCheckLicense && !isLicensed)
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"HostIntegrityPolicyHandler.theHostIntegrityPolicyFeatureIsNotLicensed"),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.explorer.explorer",
											"HostIntegrityPolicyHandler.notLicensed"),
							JOptionPane.ERROR_MESSAGE);

		return isLicensed;
	}

	/**
	 * The base copies the shared data first. After that only the physical file object is carried
	 * across, and a null newPolicy stops after the base step. Both arguments must be
	 * HostIntegrityObject instances, or the casts throw ClassCastException.
	 */
	protected void updatePolicyObject(PolicyObjectBase policy,
			PolicyObjectBase newPolicy) {
		/* copy common data via base */
		super.updatePolicyObject(policy, newPolicy);
		if (newPolicy != null)
			((HostIntegrityObject) policy)
					.setPhysicalFileObject(((HostIntegrityObject) newPolicy)
							.getPhysicalFileObject());
	}

	// override
	protected String getPolicyPoolPaneTitle(String name) {
		// Passing true keeps the title lookup from ever opening the not-licensed dialog; the
		// license flag only picks which of the two resource titles is shown.
		String title = (hasLicense(true)) ? MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyHandler.title.hostIntegrityPolicies")
				: MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.ui.policy.explorer.explorer",
								"HostIntegrityPolicyHandler.title.hostIntegrityPoliciesNotLicensed");
		return title;
	}

	protected BasePolicyDialog getNewPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		return new HiPolicyDialog(pool);
	}

	protected BasePolicyDialog getEditPolicyDialog(AppliablePolicyPool pool)
			throws ConsoleException {
		// Uses the same dialog class as the new-policy case; the extra true argument selects its
		// edit form.
		return new HiPolicyDialog(pool, true);
	}

	protected List<Class<? extends PolicyObjectBase>> getPolicyObjectClass() {
		return Arrays.asList(HostIntegrityObject.class);
	}

	protected int getPolicyNameLength() {
		// The fixed maximum policy name length this handler reports to the base class.
		return 512;
	}

	protected boolean isCorrectPolicyType(PolicyObjectBase policyObj) {
		return (policyObj instanceof HostIntegrityObject);
	}

	protected String getApplyPolicyTitle() {
		return MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyHandler.applyHostIntegrityPolicy");
	}

	protected String getReplacePolicyTitle() {
		return MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyHandler.replaceHostIntegrityPolicy");
	}

	protected String getReplacePolicyMessage() {
		return MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyHandler.thisIsTheOnlyHostIntegrityPolicyIn");
	}

	protected String getWithdrawPolicyTitle() {
		return MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyHandler.withdrawHostIntegrityPolicy");
	}

	protected String getImportFailMessage() {
		return MessageResources.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyHandler.failedToImportThePolicy");
	}

	protected boolean canBeApplied() throws ConsoleException {
		// Hands the apply-permission decision to LuUtility, whose ConsoleException passes straight
		// through.
		return LuUtility.canApplyHIPolicy();
	}

	protected String getCannotApplyPolicyMsg() {
		return MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyHandler.cannotApplyHIPoliy_msg");
	}

	public PolicyObjectBase createPolicyObject(ConfigObject obj) {
		// A null obj or any other config type falls through to the null return.
		if (obj != null && obj instanceof HiHostIntegrityPolicy) {
			HiHostIntegrityPolicy policy = (HiHostIntegrityPolicy) obj;
			return new HostIntegrityObject(policy);
		}
		return null;
	}

	protected PolicyObjectBase getPolicyObject(ObjInfoObject infoObj)
			throws ConsoleException {
		// Fetches the stored policy by the info object's id and wraps it in a new
		// HostIntegrityObject each time.
		return new HostIntegrityObject(DataobjectManager.getInstance()
				.getHiHostIntegrityPolicy(infoObj.getId()));
	}

	protected AppliablePolicyPool getPolicyPoolObject() throws ConsoleException {
		// The no-argument form returns the pool from the static accessor, while the domain form
		// below builds a new pool for that domain on every call.
		return HostIntegrityPolicyPool.getHostIntegrityPolicyPool();
	}

	protected AppliablePolicyPool getPolicyPoolObject(SemDomain domain)
			throws ConsoleException {
		return new HostIntegrityPolicyPool(domain);
	}

}
