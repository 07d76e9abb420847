/*
 * Memory policy pool tied to one domain. It is created from the login's optional domain, it checks
 * that references go into a MemPolicyPool, and when no pool exists it creates one, attaches it to
 * the domain and queues the domain for update.
 */
package com.ralrora.scm.console.ui.policy.mem.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.MemPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class MemPolicyPoolObject extends AppliablePolicyPool {
	public MemPolicyPoolObject(SemDomain domain) throws ConsoleException {
		super(domain, 169);
	}

	public static MemPolicyPoolObject getPolicyPool() throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		// The domain is looked up by the GUID of the optional domain in the current login
		// information.
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", data
				.getLoginInformation().getOptDomainGUID());
		return new MemPolicyPoolObject(domain);
	}

	@Override
	protected void addPolicyPoolReference(ConfigObject policyPool,
			ObjReference objRef) throws ConsoleException {
		// Any pool object that is not a MemPolicyPool is rejected with an INVALID_OBJECT_TYPE
		// ConsoleException, and nothing is added.
		if (!(policyPool instanceof MemPolicyPool)) {
			throw new ConsoleException(
					ErrorCode.INVALID_OBJECT_TYPE,
					32);
		}
		((MemPolicyPool) policyPool).addObjReference(objRef);
	}

	@Override
	protected Vector<ObjReference> getPolicyPoolReferences() {
		// The cast assumes policyPool already holds a MemPolicyPool.
		return ((MemPolicyPool) policyPool).getObjReference();
	}

	@Override
	protected void createSemPolicyPool() {
		policyPool = new MemPolicyPool();
		domainObjPool.setOptMemPolicyPool((MemPolicyPool) policyPool);
		// The domain is stored under its id, so repeated calls replace the same entry rather than
		// adding duplicates.
		updateObjSet.put(domain.getId(), domain);
	}

}
