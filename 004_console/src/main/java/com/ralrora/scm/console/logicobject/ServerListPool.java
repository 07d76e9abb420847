/*
 * Pool of server list policies for the logged-in domain. getServerListPool resolves the domain
 * from the login's domain GUID. initialize rebuilds the object list, adding one default list per
 * available site, marked as default, before the superclass pool initialization adds its entries.
 * The remaining overrides tie the superclass to SemServerListPool: adding and reading references,
 * and creating a new SemServerListPool on the domain.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemServerListPool;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class ServerListPool extends AppliablePolicyPool
{
    /**
     * Creates a new ServerListPool object.
     */
    public ServerListPool(SemDomain domain) throws ConsoleException
    {
        // 60 is the same item type code that ServerListObject.getItemType returns.
        super(domain, 60);
    }

    public static ServerListPool getServerListPool() throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();

        SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain",
                data.getLoginInformation().getOptDomainGUID());

        return new ServerListPool(domain);
    }

    protected void initialize() throws ConsoleException
    {
        // Clearing first keeps repeated initialization from duplicating the default entries.
        clearObjectList();

        // The cast requires getAllAvaliableSiteId to return an ArrayList; another List type fails
        // with a ClassCastException.
        ArrayList<String> siteIds = (ArrayList<String>)PolicyHandler
                .getAllAvaliableSiteId();

        Iterator<String> itr = siteIds.iterator();

        while (itr.hasNext())
        {
            String siteId = itr.next();
            SemServerList defaultList = GUIManager
                    .getDefaultServerList(siteId);

            ServerListObject listObj = new ServerListObject(defaultList, true);

            objInfoList.add( PolicyHelper.createObjInfoObject( listObj ) );
        }

        initialize(poolType);

        // initObjInfo is skipped when no policy pool is set after the superclass initialization.
        if (policyPool != null)
        {
            initObjInfo(poolType);
        }
    }

    protected void addPolicyPoolReference(ConfigObject policyPool,
            ObjReference objRef) throws ConsoleException
    {
        if( ! (policyPool instanceof SemServerListPool ))
        {
            throw new ConsoleException( ErrorCode.INVALID_OBJECT_TYPE, 32 );
        }

        ((SemServerListPool) policyPool).addObjReference(objRef);
    }

    protected Vector<ObjReference> getPolicyPoolReferences()
    {
        return ((SemServerListPool) policyPool).getObjReference();
    }

    protected void createSemPolicyPool()
    {
        policyPool = new SemServerListPool();
        domainObjPool.setOptSemServerListPool((SemServerListPool) policyPool);
        // The domain is recorded under its id in updateObjSet, now holding the new pool.
        updateObjSet.put(domain.getId(), domain);
    }
}
