/*
 * Wraps the domain's FwIdsLibraryPool as an appliable policy pool that exposes only references
 * whose target type is IdsPolicy, compared case-insensitively. The constructor passes the domain
 * to the base class and then runs initialize. createSemPolicyPool installs a fresh pool on
 * domainObjPool when one is needed. initObjInfo first builds refTypeMap from the pool's
 * references, then fetches object info for the item ids in one batch and wraps each IdsPolicy
 * entry through createInfoObject, which reads refTypeMap. getIdsPolicyPool builds an instance for
 * the domain of the logged-in session.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.ObjInfo;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class IdsPolicyPoolObject extends AppliablePolicyPool {
    // target id and type mapping
    private Map<String, String> refTypeMap;

    public IdsPolicyPoolObject(SemDomain domain) throws ConsoleException {
        // 143 is the IDS policy item type
        super(domain, 143);
        initialize();
    }

    protected void addPolicyPoolReference(ConfigObject policyPool, ObjReference objRef) throws ConsoleException {
        ((FwIdsLibraryPool)policyPool).addObjReference(objRef);
    }

    protected void createSemPolicyPool() {
        policyPool = new FwIdsLibraryPool();
        domainObjPool.setOptFwIdsLibraryPool((FwIdsLibraryPool)policyPool);
    }

    protected ObjInfoObject createInfoObject(int itemType, ObjInfo info, String id) {
        IdsLibraryPoolObject.IDSObjInfoObject ids = new IdsLibraryPoolObject.IDSObjInfoObject(itemType, info, refTypeMap.get(id));
        ids.initType();
        return ids;
    }

    /**
     * Returns a new vector, empty when no pool exists, so callers never receive the pool's own
     * reference list.
     */
    protected Vector<ObjReference> getPolicyPoolReferences() {
        Vector<ObjReference> ret = new Vector<ObjReference>();
        if (policyPool != null) {
            Vector<ObjReference> allObjs = ((FwIdsLibraryPool)policyPool).getObjReference();
            for (int i=0; i<allObjs.size(); i++) {
                ObjReference objRef = allObjs.get(i);
                if (objRef.getTargetType().equalsIgnoreCase("IdsPolicy"))
                    ret.add(objRef);
            }
        }
        return ret;
    }

    protected void  initObjInfo(int itemType) throws ConsoleException {
        refTypeMap = getObjReferenceIdTypeMap();
        ArrayList<String> ids = getObjReferenceIdArray(itemType);
        HashMap<String, ObjInfo> objInfos = DataobjectManager.getInstance().getMutipleObjectInfo(ids);

        for (int i=0; i< ids.size(); i++) {
            String id = ids.get(i);
            ObjInfo info = objInfos.get(id);
            
            String typeStr = refTypeMap.get(id);
            // Ids whose reference is not IdsPolicy, or that are absent from the map, get no info
            // object.
            if ("IdsPolicy".equalsIgnoreCase(typeStr))
                objInfoList.add(createInfoObject(itemType, info, id));
        }
    }

    private Map<String, String> getObjReferenceIdTypeMap() {
        Map<String, String> map = new HashMap<String, String>();
        // Casts policyPool without a null check, so the pool must exist before initObjInfo calls
        // this; if a target id appears twice, the later reference wins.
        Vector<ObjReference> allRef = ((FwIdsLibraryPool)policyPool).getObjReference();
        for (int i=0; i<allRef.size(); i++) {
            ObjReference ref = allRef.get(i);
            if ("IdsPolicy".equalsIgnoreCase(ref.getTargetType()))
                map.put(ref.getTargetId(), ref.getTargetType());
        }

        return map;
    }

    public static IdsPolicyPoolObject getIdsPolicyPool() throws ConsoleException {
        DataobjectManager data = DataobjectManager.getInstance();
        // The domain is looked up by the domain GUID stored in the login information.
        SemDomain domain = (SemDomain)data.getObjectByGUID("SemDomain", data.getLoginInformation().getOptDomainGUID());
        return new IdsPolicyPoolObject(domain);
    }
}
