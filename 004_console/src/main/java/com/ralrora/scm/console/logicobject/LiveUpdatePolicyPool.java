/*
 * Gives the live-update policy pool of the console user's operating domain on top of
 * AppliablePolicyPool. A static factory finds that domain, and the overrides bind the base class
 * to LuPolicyPool: they add references to it, read them back, and create an empty one on the
 * domain's object pool when needed.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.LuPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class LiveUpdatePolicyPool extends AppliablePolicyPool {

	public LiveUpdatePolicyPool(SemDomain domain) throws ConsoleException {
		super(domain, 144);
	}

	/**
	 * Reads the operating domain GUID from the current login information and fetches that
	 * SemDomain by GUID before building the pool.
	 */
	public static LiveUpdatePolicyPool getLiveUpatePolicyPool() throws ConsoleException {
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID()); 
		return new LiveUpdatePolicyPool(domain);
	}

	protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef) throws ConsoleException {
		// Only an LuPolicyPool can take the reference; any other config object raises a
		// ConsoleException with INVALID_OBJECT_TYPE.
		if (policyPool instanceof LuPolicyPool) {
			((LuPolicyPool)policyPool).addObjReference(objRef);
		} else {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}
	}
	

	/**
	 * Casts without a check, so policyPool must already hold an LuPolicyPool, as
	 * createSemPolicyPool sets it.
	 */
	protected Vector<ObjReference> getPolicyPoolReferences() {
		return ((LuPolicyPool)policyPool).getObjReference();
	}

	protected void createSemPolicyPool() {
		policyPool = new LuPolicyPool();
		domainObjPool.setOptLuPolicyPool((LuPolicyPool)policyPool);
		// Linking the new pool changes the domain, so the domain goes into updateObjSet under its
		// id.
		updateObjSet.put(domain.getId(),domain);
	}
}
