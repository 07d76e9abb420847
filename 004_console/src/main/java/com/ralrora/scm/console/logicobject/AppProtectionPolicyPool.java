/*
 * Manages the app protection policy pool of a domain on top of AppliablePolicyPool, using the same
 * type code as AppProtectionPolicyObject.getItemType. The overrides tie the base class's pool
 * handling to OpAppProtectionPolicyPool: listing its references, adding one, and creating the pool
 * in the domain's object pool.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicyPool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Map;
import java.util.Vector;

public class AppProtectionPolicyPool extends AppliablePolicyPool {

	public AppProtectionPolicyPool(SemDomain domain) throws ConsoleException {
		super(domain, 63);
	}

	public static AppProtectionPolicyPool getOpAppProtectionPolicyPool(
			Map<String, SemDomain> changedObjMap) throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		String domainId = data.getLoginInformation().getOptDomainGUID();
		// A domain already changed in the pending map is used, so the pool works on that copy;
		// otherwise the stored login domain is loaded.
		SemDomain domain = changedObjMap.get(domainId);
		if (domain == null) {
			domain = (SemDomain) data.getObjectByGUID("SemDomain", domainId);
		}
		return new AppProtectionPolicyPool(domain);
	}

	public static AppProtectionPolicyPool getOpAppProtectionPolicyPool()
			throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", data
				.getLoginInformation().getOptDomainGUID());
		return new AppProtectionPolicyPool(domain);
	}

	protected void addPolicyPoolReference(ConfigObject policyPool,
			ObjReference objRef) throws ConsoleException {
		// Rejects any pool type other than OpAppProtectionPolicyPool.
		if (!(policyPool instanceof OpAppProtectionPolicyPool)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}
		((OpAppProtectionPolicyPool) policyPool).addObjReference(objRef);
	}

	protected Vector<ObjReference> getPolicyPoolReferences() {
		// Expects policyPool to hold an OpAppProtectionPolicyPool, as createSemPolicyPool sets.
		return ((OpAppProtectionPolicyPool) this.policyPool).getObjReference();
	}

	protected void createSemPolicyPool() {
		this.policyPool = new OpAppProtectionPolicyPool();
		this.domainObjPool
				.setOptOpAppProtectionPolicyPool((OpAppProtectionPolicyPool) this.policyPool);
		// Adding the pool changes the domain, so the domain is put in updateObjSet under its id.
		this.updateObjSet.put(this.domain.getId(), this.domain);
	}
}
