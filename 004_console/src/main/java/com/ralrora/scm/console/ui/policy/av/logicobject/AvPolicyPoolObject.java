/*
 * Console-side pool of AV policies for a single SemDomain. It builds on AppliablePolicyPool with
 * item type 134 and supplies the AvPolicyPool-specific hooks for adding references, listing them
 * and creating the pool.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class AvPolicyPoolObject extends AppliablePolicyPool
{

	public AvPolicyPoolObject(SemDomain domain)
		throws ConsoleException
	{
		super(domain, 134);
	}

	/**
	 * Finds the logged-in domain by the domain GUID in the login information and builds a pool for
	 * it.
	 */
	public static AvPolicyPoolObject getPolicyPool()
		throws ConsoleException
	{
		DataobjectManager data = DataobjectManager.getInstance();
		SemDomain domain = (SemDomain)data.
			getObjectByGUID("SemDomain", data.getLoginInformation().
			getOptDomainGUID());
		return new AvPolicyPoolObject(domain);
	}

	protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef)
		throws ConsoleException
	{
		// Only an AvPolicyPool can receive the reference; any other object type raises
		// INVALID_OBJECT_TYPE.
		if (policyPool instanceof AvPolicyPool)
			((AvPolicyPool)policyPool).addObjReference(objRef);
		else
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
	}

	protected Vector<ObjReference> getPolicyPoolReferences()
	{
		return ((AvPolicyPool)policyPool).getObjReference();
	}

	/**
	 * Attaching the new empty pool changes the domain, so the domain is also put into updateObjSet
	 * under its id, where it is recorded alongside the other changed objects.
	 */
	protected void createSemPolicyPool()
	{
		policyPool = new AvPolicyPool();
		domainObjPool.setOptAvPolicyPool((AvPolicyPool)policyPool);
		updateObjSet.put(domain.getId(), domain);
	}
}
