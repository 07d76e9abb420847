/*
 * Specializes AppliablePolicyPool for override policies in a SemDomain, using the item type 128
 * that OverridePolicyObject reports. Its hooks read and add ObjReference entries on a
 * PolicyOverridePool and create that pool when needed. They use the inherited fields policyPool,
 * domainObjPool, domain and updateObjSet.
 */
package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PolicyOverridePool;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class OverridePolicyPoolObject
extends AppliablePolicyPool 
{
	public OverridePolicyPoolObject(SemDomain domain )
	throws ConsoleException 
	{
		super(domain, 128);
	}

	/**
	 * Finds the domain of the logged-in session by looking up its GUID through the
	 * DataobjectManager singleton. It then builds a pool object for that domain.
	 */
	public static OverridePolicyPoolObject 	getPolicyPool()
	throws ConsoleException
	{
		DataobjectManager	dm;
		dm	= DataobjectManager.getInstance();
		
		return new OverridePolicyPoolObject(
				(SemDomain)dm.getObjectByGUID(
					"SemDomain", 
					dm.getLoginInformation().getOptDomainGUID() ));
	}
	
	protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference ref)
	throws ConsoleException
	{
		// Only a PolicyOverridePool can hold the reference. Any other pool type throws
		// ConsoleException.
		if(!(policyPool instanceof PolicyOverridePool))
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 0x20);
		
		((PolicyOverridePool)policyPool).addObjReference(ref);
	}
	
	/**
	 * Casts without checking, so policyPool must already be a PolicyOverridePool.
	 */
	protected Vector<ObjReference> getPolicyPoolReferences()
	{
		return ((PolicyOverridePool)policyPool).getObjReference();
	}
	
	/**
	 * Attaches a new, empty pool to the domain's object pool. It then records the domain in
	 * updateObjSet under its id, so the changed domain is included in that set.
	 */
	protected void createSemPolicyPool()
	{
		policyPool	= new PolicyOverridePool();
		domainObjPool.setOptPolicyOverridePool((PolicyOverridePool)policyPool);
		updateObjSet.put(domain.getId(), domain);
	}
}
