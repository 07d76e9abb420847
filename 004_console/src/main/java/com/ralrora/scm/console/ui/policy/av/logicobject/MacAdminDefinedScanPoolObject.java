/*
 * Pool of Mac admin-defined scan policies for the logged-in domain, built on AppliablePolicyPool
 * with item type 400. getPolicyPool looks up the current SemDomain and builds the pool.
 * createSemPolicyPool creates and attaches a new MacAdminDefinedScanPool, and the reference
 * methods cast that pool to reach its object references.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class MacAdminDefinedScanPoolObject extends AppliablePolicyPool
{
    public MacAdminDefinedScanPoolObject(SemDomain inSemDomain)
    	throws ConsoleException
    {
        super(inSemDomain, 400);
    }
    
    public static MacAdminDefinedScanPoolObject getPolicyPool()
    	throws ConsoleException
    {
        DataobjectManager mgr = DataobjectManager.getInstance();
        // The domain GUID comes from the current login information, so the pool belongs to the
        // domain the console is logged into.
        SemDomain domain = (SemDomain) mgr.getObjectByGUID("SemDomain", mgr.getLoginInformation().getOptDomainGUID());

        return new MacAdminDefinedScanPoolObject(domain);
    }
    
    protected void addPolicyPoolReference(ConfigObject adscfg, ObjReference objref)
    	throws ConsoleException
    {
        if(adscfg instanceof MacAdminDefinedScanPool)
            ((MacAdminDefinedScanPool)adscfg).addObjReference(objref);
        else throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
    }
    
    protected Vector<ObjReference> getPolicyPoolReferences()
    {
        // The cast expects policyPool to hold a MacAdminDefinedScanPool, which is what
        // createSemPolicyPool stores there.
        return ((MacAdminDefinedScanPool)policyPool).getObjReference();
    }

    protected void createSemPolicyPool()
    {
        // Attaching the new pool to the domain's object pool changes the domain, so the domain is
        // put into updateObjSet under its id.
        this.policyPool = new MacAdminDefinedScanPool();
        this.domainObjPool.setOptMacAdminDefinedScanPool((MacAdminDefinedScanPool)this.policyPool);
        this.updateObjSet.put(this.domain.getId(), this.domain);
    }
}
