package com.ralrora.scm.console.ui.policy.av.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.Vector;

public class AdminDefinedScanPoolObject extends AppliablePolicyPool {

    /* constructor creates the ADS pool object for the given domain */
    public AdminDefinedScanPoolObject(SemDomain domObj)
            throws ConsoleException {
        // 129 is the same item type that AdminDefinedScanObject.getItemType returns.
        super(domObj, 129);
    }

    /* create ADS pool object for the login domain and return to caller */
    public static AdminDefinedScanPoolObject getPolicyPool()
            throws ConsoleException {

        // The pool is always built for the domain named by the current login's domain GUID.
        DataobjectManager dataObj = DataobjectManager.getInstance();
        SemDomain domObj = (SemDomain) dataObj.getObjectByGUID("SemDomain",
                dataObj.getLoginInformation().getOptDomainGUID());

        return new AdminDefinedScanPoolObject(domObj);
    }

    /* override the method because ADS pool consists of AdminDefinedScanPool */
    protected void addPolicyPoolReference(ConfigObject adminDefinedScanpool,
            ObjReference obj) throws ConsoleException {
        // Same check and error code as AdminDefinedScanObject.createPolicyObject. A null pool is
        // rejected as well.
        if (!(adminDefinedScanpool instanceof AdminDefinedScanPool))
            throw new ConsoleException(ErrorCode.INVALID_OBJECT_TYPE,
                    32);

        ((AdminDefinedScanPool) adminDefinedScanpool).addObjReference(obj);
    }

    /* override the method because ADS pool consists of AdminDefinedScanPool */
    protected Vector<ObjReference> getPolicyPoolReferences() {
        // The cast assumes policyPool holds an AdminDefinedScanPool, for example one made by
        // createSemPolicyPool. Any other type throws ClassCastException.
        return ((AdminDefinedScanPool) policyPool).getObjReference();
    }

    /* override the method because ADS pool consists of AdminDefinedScanPool */
    protected void createSemPolicyPool() {
        // Creates an empty pool, attaches it to the domain, then queues the domain for update so
        // the new pool is saved with it.
        policyPool = new AdminDefinedScanPool();
        domainObjPool.setOptAdminDefinedScanPool((AdminDefinedScanPool) policyPool);
        // Keyed by domain id, so calling this again for the same domain does not queue it twice.
        updateObjSet.put(domain.getId(), domain);
    }

}
