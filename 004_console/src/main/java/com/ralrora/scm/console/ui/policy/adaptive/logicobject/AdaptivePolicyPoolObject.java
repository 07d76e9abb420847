/*
 * An adaptive policy pool tied to one SemDomain. getPolicyPool finds the domain by the optional
 * domain GUID from the current login. The overrides let the shared AppliablePolicyPool logic
 * create the pool, add references to it and read its references. createSemPolicyPool attaches a
 * new pool to the domain and records the domain in updateObjSet.
 */
package com.ralrora.scm.console.ui.policy.adaptive.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdaptivePolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class AdaptivePolicyPoolObject extends AppliablePolicyPool
{
  public AdaptivePolicyPoolObject(SemDomain dm) throws ConsoleException
  {
      // The parent receives the domain together with this fixed numeric constant.
      super(dm, 313);
  }

  public static AdaptivePolicyPoolObject getPolicyPool() throws ConsoleException
  {
      DataobjectManager data = DataobjectManager.getInstance();
      SemDomain dm = (SemDomain) data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
      return new AdaptivePolicyPoolObject(dm);
  }

  @Override
  protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef) throws ConsoleException
  {
      // References are added only to a real AdaptivePolicyPool; any other pool type raises
      // INVALID_OBJECT_TYPE.
      if (policyPool instanceof AdaptivePolicyPool)
          ((AdaptivePolicyPool)policyPool).addObjReference(objRef);
      else
          throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
  }

  @Override
  protected Vector<ObjReference> getPolicyPoolReferences()
  {
      // The cast relies on policyPool being an AdaptivePolicyPool, the type that
      // createSemPolicyPool sets.
      return ((AdaptivePolicyPool)policyPool).getObjReference();
  }

  @Override
  protected void createSemPolicyPool()
  {
      policyPool = new AdaptivePolicyPool();
      // The new pool must be set on the domain's pool container, or it would not be linked to the
      // domain.
      domainObjPool.setOptAdaptivePolicyPool((AdaptivePolicyPool)policyPool);
      // The map is keyed by the domain id, so repeated calls keep a single entry for the domain.
      updateObjSet.put(domain.getId(), domain);
  }
}
