/*
 * Gives the console the upgrade policy pool of the current login's domain, which is loaded by GUID
 * through DataobjectManager. The overridden hooks treat the pool as an UpgradePolicyPool: a
 * reference is added only after a type check, and a missing pool is created empty and attached to
 * the domain's object pool.
 */
package com.ralrora.scm.console.ui.policy.up.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.UpgradePolicyPool;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class UpgradePolicyPoolObject extends AppliablePolicyPool {
	public UpgradePolicyPoolObject(SemDomain domain) throws ConsoleException {
		// 309 is the same item type that UpgradePolicyObject reports.
		super(domain, 309);
	}

	public static UpgradePolicyPoolObject getPolicyPool()
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain) data.getObjectByGUID(
				"SemDomain", data.getLoginInformation()
						.getOptDomainGUID());
		return new UpgradePolicyPoolObject(domain);
	}

	protected void addPolicyPoolReference(ConfigObject policyPool,
			ObjReference objRef) throws ConsoleException {
		if (!(policyPool instanceof UpgradePolicyPool)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}
		((UpgradePolicyPool) policyPool).addObjReference(objRef);
	}

	protected Vector<ObjReference> getPolicyPoolReferences() {
		return ((UpgradePolicyPool) policyPool).getObjReference();
	}

	protected void createSemPolicyPool() {
		policyPool = new UpgradePolicyPool();
		domainObjPool.setOptUpgradePolicyPool((UpgradePolicyPool) policyPool);
		// Queues the domain in updateObjSet under its id, because attaching the new pool changed
		// it.
		updateObjSet.put(domain.getId(), domain);
	}
}
