/*
 * Collects directory server entries from the servers of every active site in the configuration,
 * through one shared read-only ConfigManager. retrieveAllSitesSemServers walks the config root's
 * site references, skips suspended sites and gathers their servers. retrieveDirectoryServerList
 * filters those servers' directory servers down to the LDAP and ADDC types, and getDirectoryServer
 * searches them for a single id.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DirectoryServerUtility
{
    /**
     * Created once when the class loads and shared by all static methods; only read calls are made
     * through it.
     */
    private static ConfigManager configmanager = ConfigManager.getReadonlyConfigManager();

    @SuppressWarnings("unchecked")
    public static ArrayList<DirectoryServer> retrieveDirectoryServerList() throws ServerException
    {
        // Null transaction and null server id, so servers of every active site are included.
        return retrieveDirectoryServerList(null, null);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<DirectoryServer> retrieveDirectoryServerList(GUID transaction, String serverId) throws ServerException
    {
        ArrayList<DirectoryServer> list = new ArrayList<DirectoryServer>();
        List<SemServer> allServers = retrieveAllSitesSemServers(transaction);

        if (false == allServers.isEmpty())
        {
            for (int i = 0; i < allServers.size(); i++)
            {
                SemServer semServer = allServers.get(i);
                // A server id, compared without regard to case, limits the result to that server.
                // The loop stops after the first such server that has directory integration.
                if(serverId != null && !serverId.equalsIgnoreCase(semServer.getId()))
                {
                    continue;
                }
                DirectoryServerIntegration dsi = semServer.getOptDirectoryServerIntegration();
                if (dsi != null)
                {
                    for (int j = 0; j < dsi.getDirectoryServerCount(); j++)
                    {
                        DirectoryServer dss = dsi.getDirectoryServer(j);
                        Integer protocol = dss.getType();
                        // Entries with a null type, or a type other than LDAP or ADDC, are left
                        // out.
                        if(protocol!=null && (protocol.equals(DirectoryServer.LDAP)||protocol.equals(DirectoryServer.ADDC)))
                        {
                            list.add(dss);
                        }
                    }
                    if(serverId != null)
                    {
                        break;
                    }
                }
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public static List<SemServer> retrieveAllSitesSemServers(GUID transactionId) throws ServerException
    {
        List<SemServer> allServers = new ArrayList<SemServer>(2);

        SemConfigRoot root = configmanager.getSemConfigRootObject(transactionId);

        Vector<AbstractSchema> siteArray = root.getSemSiteArray().getChildren();

        for (AbstractSchema semSiteObjRef : siteArray)
        {
            SemSite semSite = configmanager.getSemSiteObject(new GUID(((ObjReference) semSiteObjRef).getTargetId()),
                    transactionId);
            // suspended site, do not try connect to its server
            Boolean isSuspended = semSite.getOptSuspended();
            // A missing suspended flag counts as active.
            if (isSuspended != null && isSuspended.booleanValue())
            {
                ServerLogger
                    .debugThreadFine("DirectoryServerUtility>> retrieveAllSitesSemServers: " + semSite.getName() + " is suspended. Ignore the SEPM servers.");
                continue;
            }
            ServerArray serverArray = semSite.getServerArray();
            // Every child of the site's server array is taken as a SemServer.
            for (AbstractSchema child : (List<AbstractSchema>) serverArray.getChildren())
            {
                allServers.add((SemServer) child);
            }
        }
        return allServers;
    }
    
    public static DirectoryServer getDirectoryServer(String directoryServerId, GUID transactionId) throws ServerException
    {
        // A null id gives null. Otherwise the first directory server with that id, in site and
        // server order, is returned, or null when no server has it.
        if (directoryServerId == null)
        {
            return null;
        }
        List<SemServer> servers = retrieveAllSitesSemServers(transactionId);
            
        for (SemServer server : servers)
        {
            List<DirectoryServer> directoryServers = SchemaHelper.getAllDirectoryServer(server);
            DirectoryServer directoryServer = SchemaHelper.getDirectoryServer(directoryServers, directoryServerId);
            if (null != directoryServer)
            {
                return directoryServer;
            }
        }
            
        return null;
    }
}
