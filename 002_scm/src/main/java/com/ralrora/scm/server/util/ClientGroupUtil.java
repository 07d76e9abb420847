/*
 * Finds the id of a domain's root client group by following the domain's object reference to its
 * client group tree through the read-only ConfigManager. Each path that finds no reference, no
 * tree or no root group returns the empty string rather than null.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

public class ClientGroupUtil
{
    public static String getRootGroupId(SemDomain domain, GUID transactionId)
            throws ServerException
    {
        ObjReference groupTreeObj = domain.getObjReference();
        if (groupTreeObj != null)
        {
            SemClientGroupTree groupTree = null;
            groupTree = ConfigManager.getReadonlyConfigManager()
                    .getSemClientGroupTreeObject(
                            new GUID(groupTreeObj.getTargetId()),
                            new GUID(domain.getId()), transactionId);
            if (groupTree != null && groupTree.getSemClientGroup() != null)
            {
                return groupTree.getSemClientGroup().getId();
            }
        }
        return "";
    }

    /**
     * A null domain id returns the empty string without touching ConfigManager. Otherwise the
     * domain is fetched and the other overload does the lookup.
     */
    public static String getRootGroupId(GUID domainId, GUID transactionId)
            throws ServerException
    {
        if (domainId == null)
        {
            return "";
        }
        SemDomain domain = ConfigManager.getReadonlyConfigManager()
                .getSemDomainObject(domainId);
        return getRootGroupId(domain,transactionId);
    }
}
