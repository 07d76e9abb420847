/*
 * Static helpers that work out which site, servers and enforcer groups an authorization request
 * touches, reading ObjectType, Content and GUID from the context's request data. When the request
 * carries a SemServer or SemSite, servers and enforcer groups come from parsing its Content bytes
 * with AbstractSchema.readXML. Enforcer policy lookups instead search the context's cached list of
 * non-suspended sites. Parse failures are rethrown as AuthorizationProcessException with the
 * original exception as the cause.
 */
package com.ralrora.scm.server.security.requestauthorization;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.servlet.RequestData;

import java.util.ArrayList;
import java.util.List;

public class AuthorizationUtil
{
    /**
     * Delegates to the context, so the result is cached there after the first call.
     */
    public static SemSite getPrivilegedSite(AuthorizationContext authContext)
    {
        return authContext.getPriviledgedSite();
    }

    
    /**
     * A SemServer request gives just the parsed server; a SemSite request gives every server in
     * the parsed site's server array; any other type, or no type, gives only the context's local
     * server, which is null when no server ID matched. Type names match case-sensitively here,
     * unlike the lookup in AuthorizationContext.
     */
    public static ArrayList<SemServer> getPrivilegedServers(AuthorizationContext authContext)
            throws AuthorizationProcessException
    {
        RequestData data = authContext.getRequestData();
        String objectType = (String)data.get("ObjectType");
        SemServer privilegedServer = null;
        SemSite privilegedSite = null;
        ArrayList<SemServer> serversList = new ArrayList<SemServer>();
        
        if (objectType != null) {
            // The servers come from the request's Content bytes, not from the stored
            // configuration.
            byte[] contents = (byte[])data.get("Content");            
            if (objectType.equals("SemServer")) {
                try {
                    privilegedServer = (SemServer) (AbstractSchema.readXML(contents));
                    serversList.add(privilegedServer);
                }
                catch (Exception e) {
                    throw new AuthorizationProcessException ("Exception while parsing SemServer", e);
                }
            }
            else if (objectType.equals("SemSite")) {
                try {
                    privilegedSite = (SemSite) (AbstractSchema.readXML(contents));
                    ServerArray serverarray = privilegedSite.getServerArray();
                    for (SemServer server : serverarray.getSemServer()) {
                        serversList.add(server);
                    }
                }
                catch (Exception e) {
                    throw new AuthorizationProcessException ("Exception while parsing SemSite", e);
                }
            }
            else {
                serversList.add(authContext.getLocalServer());
            }
        }
        else {
            serversList.add(authContext.getLocalServer());            
        }
        
        return serversList;
    }
    
    
    /**
     * A SeEnforcerPolicy request gives at most one group, the first in the stored site trees whose
     * reference targets the GUID; a SemSite request gives every group of the parsed site's tree in
     * pre-order; any other type gives an empty list. An unknown policy ID also yields an empty
     * list rather than an exception.
     */
    public static List<EnforcerGroup> getPrivilegedEnforcers(AuthorizationContext authContext)
            throws AuthorizationProcessException
    {
        List<EnforcerGroup> retEnforcerGroups = new ArrayList<EnforcerGroup>();
        RequestData requestData = authContext.getRequestData();
        String objectType = (String)requestData.get("ObjectType");
        // Read up front but parsed only in the SemSite branch.
        byte[] contents = (byte [])requestData.get("Content");
        if ("SeEnforcerPolicy".equals(objectType)) {
           try {
                String enforcerPolicyId = (String)requestData.get("GUID");
                EnforcerGroup enforcerGroup = getEnforcerGroupByEnforcerPolicy(authContext, enforcerPolicyId);
                if (enforcerGroup != null) {
                    retEnforcerGroups.add(enforcerGroup);
                }
            }
            catch(Exception e) {
                throw new AuthorizationProcessException ("Exception while parsing SeEnforcerPolicy", e);
            }
        }
        else if ("SemSite".equals(objectType)) {
            try {
                SemSite semSite = (SemSite) (AbstractSchema.readXML(contents));
                EnforcerGroupTree enforcerGroupTree = semSite.getOptEnforcerGroupTree();
                if (enforcerGroupTree != null) {
                    List<EnforcerGroup> enforcerGroups =
                        getAllEnforcerGroups(enforcerGroupTree.getEnforcerGroup());
                    retEnforcerGroups.addAll(enforcerGroups);
                }
            }
            catch(Exception e) {
                throw new AuthorizationProcessException ("Exception while parsing SemSite", e);
            }
        }
        
        return retEnforcerGroups;
    }
    

    /**
     * Sites are tried in getSiteList order and the first match wins, so if two sites reference the
     * same policy, the earlier site's group is returned; null if no site matches.
     */
    private static EnforcerGroup getEnforcerGroupByEnforcerPolicy(AuthorizationContext authContext,
                                                                  String enforcerPolicyId)
    {
        List<SemSite> semSites = authContext.getSiteList();
        for (SemSite semSite : semSites) {
            EnforcerGroupTree enforcerGroupTree = semSite.getOptEnforcerGroupTree();
            if (enforcerGroupTree == null) {
                continue;
            }
            EnforcerGroup enforcerGroup =
                findMatchedEnforcerGroup(enforcerGroupTree.getEnforcerGroup(), enforcerPolicyId);
            if (enforcerGroup != null) {
                return enforcerGroup;
            }
        }
        return null;
    }
    
    
    /**
     * Pre-order depth-first search that accepts a null group but expects each group's ObjReference
     * to be present; it returns the first group whose reference targets the policy ID, or null.
     */
    private static EnforcerGroup findMatchedEnforcerGroup(EnforcerGroup enforcerGroup,
                                                          String enforcerPolicyId)
    {
        EnforcerGroup retChildEnforcerGroup = null;
        if (enforcerGroup == null) {
            return null;
        }
        else {
            if (enforcerPolicyId.equals(enforcerGroup.getObjReference().getTargetId())) {
                return enforcerGroup;
            }
            EnforcerGroup childEnforcerGroup = null;
            for (EnforcerGroup child : enforcerGroup.getEnforcerGroup()) {
                childEnforcerGroup = findMatchedEnforcerGroup(child, enforcerPolicyId);
                if (childEnforcerGroup != null) {
                    retChildEnforcerGroup = childEnforcerGroup;
                    break;
                }
            }
        }
        return retChildEnforcerGroup;
    }

    
    /**
     * get all enforcer groups under an enforcer group
     * 
     * @param enforcerGroup
     * @return EnforcerGroup list
     */
    private static List<EnforcerGroup> getAllEnforcerGroups(EnforcerGroup enforcerGroup)
    {
        // Pre-order flattening: a root R with children A (itself the parent of A1) and B yields
        // [R, A, A1, B]; a null group yields an empty list.
        List<EnforcerGroup> enforcerGroups = new ArrayList<EnforcerGroup>();
        if (enforcerGroup != null) {
            enforcerGroups.add(enforcerGroup);
            for (EnforcerGroup childEnforcerGroup : enforcerGroup.getEnforcerGroup()) {
                enforcerGroups.addAll(getAllEnforcerGroups(childEnforcerGroup));
            }
        }
        return enforcerGroups;
    }
}
