package com.ralrora.scm.console.ui.policy.lu.logiobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class LiveUpdateContentPolicyPool extends AppliablePolicyPool
{
	/**
	 * Constructor for LiveUpdateContentPolicyPool.
	 * @param domain the domain related
	 */
	public LiveUpdateContentPolicyPool(SemDomain domain) throws ConsoleException
	{
		// 148 is the item type and must match LiveUpdateContentObject.getItemType.
		super(domain, 148);
	}

	/**
	 * get the live update contents policy pool from the domain id
	 * @return the live update contents policy pool object
	 */
	public static LiveUpdateContentPolicyPool getPolicyPool() throws ConsoleException
	{
		DataobjectManager data = DataobjectManager.getInstance();
		// The pool is built for the domain of the logged-in user each time this is called.
		SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain",
				data.getLoginInformation().getOptDomainGUID());
		return new LiveUpdateContentPolicyPool(domain);
	}

	/**
	 * add pool reference to a policy pool.
	 * @param policyPool domain object
	 * @param objRef the object to reference the live update contents
	 * @exception ConsoleException
	 */
	protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef)
		throws ConsoleException
	{
		// Rejecting other pool types keeps the cast in getPolicyPoolReferences valid.
		if (!(policyPool instanceof LuContentPolicyPool)) {
			throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
		}

		((LuContentPolicyPool)policyPool).addObjReference(objRef);
	}

	/**
	 * get the all policies
	 * @return vector of ObjReference
	 */
	protected Vector<ObjReference> getPolicyPoolReferences()
	{
		return ((LuContentPolicyPool)policyPool).getObjReference();
	}

	protected void createSemPolicyPool()
	{
		policyPool = new LuContentPolicyPool();
		// The new pool is attached to the domain, and the domain is queued in updateObjSet so that
		// it is saved with the new pool.
		domainObjPool.setOptLuContentPolicyPool((LuContentPolicyPool)policyPool);
		// save the domain since the policyPool is newly created
		updateObjSet.put(domain.getId(), domain);
	}
}
