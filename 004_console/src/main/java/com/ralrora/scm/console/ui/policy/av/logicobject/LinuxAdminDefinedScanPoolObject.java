/*
 * Pool of Linux admin-defined scan policies for the logged-in domain, built on AppliablePolicyPool
 * with item type 406. getPolicyPool looks up the current SemDomain and builds the pool.
 * createSemPolicyPool creates and attaches a new LinuxAdminDefinedScanPool, and the reference
 * methods cast that pool to reach its object references.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.LinuxAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class LinuxAdminDefinedScanPoolObject extends AppliablePolicyPool
{
    public LinuxAdminDefinedScanPoolObject(SemDomain inSemDomain)
    	throws ConsoleException
    {
        super(inSemDomain, 406);
    }
    
    public static LinuxAdminDefinedScanPoolObject getPolicyPool()
    	throws ConsoleException
    {
        DataobjectManager mgr = DataobjectManager.getInstance();
        // The domain GUID comes from the current login information, so the pool belongs to the
        // domain the console is logged into.
        SemDomain domain = (SemDomain) mgr.getObjectByGUID("SemDomain", mgr.getLoginInformation().getOptDomainGUID());

        return new LinuxAdminDefinedScanPoolObject(domain);
    }

    public Vector<ObjReference> getPolicyPoolReferences()
    {
        // The cast expects policyPool to hold a LinuxAdminDefinedScanPool, which is what
        // createSemPolicyPool stores there.
        return ((LinuxAdminDefinedScanPool)policyPool).getObjReference();
    }
    
    protected void addPolicyPoolReference(ConfigObject adscfg, ObjReference objref)
    	throws ConsoleException
    {
        if(adscfg instanceof LinuxAdminDefinedScanPool)
            ((LinuxAdminDefinedScanPool)adscfg).addObjReference(objref);
        else throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE, 32);
    }

    protected void createSemPolicyPool()
    {
        // Attaching the new pool to the domain's object pool changes the domain, so the domain is
        // put into updateObjSet under its id.
        this.policyPool = new LinuxAdminDefinedScanPool();
        this.domainObjPool.setOptLinuxAdminDefinedScanPool((LinuxAdminDefinedScanPool)this.policyPool);
        this.updateObjSet.put(this.domain.getId(), this.domain);
    }
}
