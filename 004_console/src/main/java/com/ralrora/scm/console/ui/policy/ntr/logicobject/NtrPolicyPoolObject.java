/*
 * Ties the shared AppliablePolicyPool logic to the NtrPolicyPool of a SemDomain. getPolicyPool
 * builds one for the domain whose GUID the login information holds. The protected methods read and
 * add ObjReference entries on that pool, or create a fresh pool and attach it to the domain.
 */
package com.ralrora.scm.console.ui.policy.ntr.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.NtrPolicyPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class NtrPolicyPoolObject extends AppliablePolicyPool { 
    public NtrPolicyPoolObject(SemDomain domainObj) throws ConsoleException{
       super(domainObj, 171);
    }
    
    public static NtrPolicyPoolObject getPolicyPool() throws ConsoleException {
        DataobjectManager data = DataobjectManager.getInstance();
        String optDomonID = data.getLoginInformation().getOptDomainGUID();
        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", optDomonID);
        return new NtrPolicyPoolObject(domain);
     }

    protected void addPolicyPoolReference(ConfigObject pool, ObjReference objRef) throws ConsoleException{
      // A pool that is not an NtrPolicyPool is rejected with an INVALID_OBJECT_TYPE
      // ConsoleException, so it never reaches the cast below as a ClassCastException.
      if( ! ( pool instanceof NtrPolicyPool) )
         throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
      ((NtrPolicyPool)pool).addObjReference(objRef);
    }
    
    protected Vector<ObjReference> getPolicyPoolReferences(){
      return ((NtrPolicyPool)policyPool).getObjReference();
    }
    
	protected void createSemPolicyPool(){
	    policyPool = new NtrPolicyPool();
	    domainObjPool.setOptNtrPolicyPool( (NtrPolicyPool)policyPool);
	    // The domain now holds the new pool, so it is put into updateObjSet under its id.
	    updateObjSet.put(domain.getId(), domain);		
	}
}
