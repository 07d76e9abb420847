/*
 * Gives the console's server and site screens their data and actions: it builds the server tree
 * from the site configuration, deletes servers and sites, manages replication partners, and checks
 * a network ACL against the console's address. All methods are static and share the
 * DataobjectManager singleton, which they read from and write back to with "Merge" updates.
 * Replication work is sent as RpcData name/value requests through
 * GUIManager.sendCommand("Replication", ...), each tagged with an "action" pair. Partner changes
 * are saved locally first and then followed by a "refresh" request naming the remote site, so a
 * missing site name fails only after the local save.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.rpc.SemLoginInfo;
import com.ralrora.scm.common.configobject.schema.DefServerListFlag;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.Replication;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.ReplicationState;
import com.ralrora.scm.common.configobject.schema.Reporting;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.CertificateDlg;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.logicobject.ContainerObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.Partner;
import com.ralrora.scm.console.logicobject.ServerObject;
import com.ralrora.scm.console.logicobject.SiteObject;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.util.AjaxSwingUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.Env;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.NetworkUtils;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Has no instance state, so each call reads the current configuration from DataobjectManager
 * rather than anything cached here.
 */
public class ServerHandler extends AbstractHandler {

    /**
     * Builds a new tree on each call by walking every site reference in the config root. The local
     * site's node becomes the branch under the root, and non-suspended remote sites are grouped
     * under a separate container node. Throws ConsoleException when no local site is found. For SB
     * products the root is replaced by the local server object itself.
     */
    public static TreeModel getServerTree() throws ConsoleException
    {
        MessageResources msgRes = MessageResources.getInstance();
        
        ContainerObject serverMgr = new ContainerObject(4,
            msgRes.getString("com.ralrora.scm.console.handler.handler", "ServerHandler.tree.Servers"));
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(serverMgr);
        DefaultMutableTreeNode localSiteNode = null;
        
        ContainerObject remoteSites = new ContainerObject(19,
                msgRes.getString("com.ralrora.scm.console.handler.handler", "ServerHandler.tree.RemoteSites"));
        DefaultMutableTreeNode remoteSitesNode = new DefaultMutableTreeNode(remoteSites);
        
        DataobjectManager data = DataobjectManager.getInstance();
        SemConfigRoot configRoot = data.getSemConfigRoot();
        SemSiteArray siteArray = configRoot.getSemSiteArray();
        for(int i=0; i<siteArray.getObjReferenceCount(); i++)
        {
            ObjReference objReference = siteArray.getObjReference(i);
            // Each reference's target GUID is loaded as a full SemSite, so the cost grows with the
            // number of sites.
            SemSite semSite = (SemSite)data.getObjectByGUID("SemSite", objReference.getTargetId(), true);
            SiteObject site = new SiteObject(semSite);
            
            // Remote sites whose isSuspended is true are left out; deleteSite marks a site with
            // setOptSuspended(TRUE) instead of removing it from the site array.
            if(Manager.isLocalSite(site.getId()))
            {
                // The display name is the localized pattern with the site name as its argument; if
                // several sites count as local, the last one's node is kept.
                site.setDisplayName(MessageFormat.format(msgRes.getString("com.ralrora.scm.console.handler.handler", "ServerHandler.tree.LocalSite"), site.getName()));
                localSiteNode = site.getSiteNode();
            }
            else
            {
              if (!site.isSuspended()) {
                remoteSitesNode.add(site.getSiteNode());
              }
            }
        }
        
        // With no local site there is nothing to hang the tree on, so the caller gets an exception
        // instead of a partial tree.
        if(localSiteNode == null)
        {
            throw new ConsoleException(-1576927232, 94);
        }
        else
        {
            // In SB mode the first child's object is the default, replaced by the first
            // ServerObject child whose id is the local server. If none matches, the first child's
            // object is used even when it is not a ServerObject. The new root drops the local site
            // node and its other children.
            if(LicenseObject.getInstance().isSBProduct())
            {
                // Requires the local site node to have at least one child; getChildAt(0) throws
                // otherwise.
                Object localServer = ((DefaultMutableTreeNode) localSiteNode.getChildAt(0)).getUserObject();
                for(int i=0; i<localSiteNode.getChildCount(); i++)
                {
                    Object obj = ((DefaultMutableTreeNode) localSiteNode.getChildAt(i)).getUserObject();
                    if(obj instanceof ServerObject)
                    {
                        String serverId = ((ServerObject)obj).getId();
                        
                        if(Manager.isLocalServer(serverId))
                        {
                            localServer = obj;
                            break;
                        }
                    }
                }
                
                root = new DefaultMutableTreeNode(localServer);
            }
            else
            {
                root.add(localSiteNode);
            }
        }
        
        // The remote-sites container is attached only when it holds a site, so the tree never
        // shows an empty folder; in SB mode it hangs under the server root.
        if(remoteSitesNode.getChildCount()>0)
            root.add(remoteSitesNode);
        
        return new DefaultTreeModel(root);
    }

    /**
     * Returns the first ServerObject found in a depth-first walk of a freshly built tree, or null
     * if there is none. In SB mode the root itself is the server and is returned at once.
     */
    public static ServerObject getSBServer() throws ConsoleException
    {
        TreeModel servers = ServerHandler.getServerTree();
        
        ArrayList<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
        nodes.add((DefaultMutableTreeNode)servers.getRoot());
        
        while(nodes.size()>0)
        {
            DefaultMutableTreeNode node = nodes.get(0);
            nodes.remove(0);
            
            if(node.getUserObject() != null)
            {
                if(node.getUserObject() instanceof ServerObject)
                {
                    return (ServerObject)node.getUserObject();
                }
            }
            
            // Each child is pushed at index 0 in turn, so siblings end up reversed: children A, B,
            // C leave the list as [C, B, A] and C is visited first.
            for(int i=0; i<node.getChildCount(); i++)
                nodes.add(0, (DefaultMutableTreeNode)node.getChildAt(i));
        }
        
        return null;
    }
    
    /**
     * Get the SBServer Object by serverGUID
     * 
     * @param serverGUID
     * @return server
     * @throws ConsoleException
     */
    public static ServerObject getSBServerByGUID(String serverGUID)
            throws ConsoleException {
        // A null or empty GUID returns null before the tree is built.
        if (serverGUID == null || "".equals(serverGUID)) {
            return null;
        }
        // Walks breadth-first, because children are appended at the end, and matches getId
        // exactly. In SB mode the local site's other servers are not in the tree, so their GUIDs
        // give null.
        TreeModel servers = ServerHandler.getServerTree();
        ArrayList<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
        nodes.add((DefaultMutableTreeNode) servers.getRoot());

        while (nodes.size() > 0) {
            DefaultMutableTreeNode node = nodes.get(0);
            nodes.remove(0);

            if (node.getUserObject() != null) {
                if (node.getUserObject() instanceof ServerObject) {
                    ServerObject server = (ServerObject) node.getUserObject();
                    if (server.getId().equals(serverGUID))
                        return server;
                }
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                nodes.add((DefaultMutableTreeNode) node.getChildAt(i));
            }
        }
        return null;
    }    
    
    /**
     * Deletes a server from its site and saves the site; returns false when deletion is refused or
     * the user cancels. It refuses while the server looks online, asks for confirmation when its
     * directory servers are in use, and then removes the SemServer and its reporting entry. Last,
     * it marks the site's DefServerListFlag.
     */
    public static boolean delServer(ServerObject server) throws ConsoleException
    {
        MessageResources msgRes = MessageResources.getInstance();
        DataobjectManager data = DataobjectManager.getInstance();
        
        SemServer semServer = server.getSemServer();
        String guidString = semServer.getId();
        SemServerState serverState = null;
        // Failing to read the server state is ignored unless a relogin is needed, so deletion
        // continues with serverState null and the server is treated as not online.
        try {
            serverState = data.getSemServerState(guidString);                
        }
        catch (ConsoleException ex) {
            if (ex.needRelogin())
            {
                throw ex;                
            }
        }
        
        if(serverState != null)
        {
            Integer status = serverState.getOptStatus();
            
            if(SemServerState.ONLINE.equals(status))
            {
                // An online state with no checkpoint time does not block deletion.
                if(serverState.getOptLastCheckpointTime() != null)
                {
                    long lastCheckpoint = serverState.getOptLastCheckpointTime();
                    long currentTime = TimeUtil.getServerTime();
                    
                    // Only a recent checkpoint blocks deletion. With a checkpoint at 1,000,000 and
                    // a current time of 1,150,000 the gap is 150,000 ≤ 180000, so the dialog is
                    // shown. At 1,200,000 the gap is 200,000 and deletion goes ahead.
                    if(currentTime-lastCheckpoint <= 180000L)
                    {
                        JOptionPane.showMessageDialog(Manager.getFrame(), 
                                msgRes.getString("com.ralrora.scm.console.handler.handler", "ServerHandler.error.CannotDeleteOnlineServer"),
                                msgRes.getString("com.ralrora.scm.console.handler.handler", "ServerHandler.title.ServerOnline"),
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }
                }
            }
        }

        List<String> inUseDirectoryServer = new ArrayList<>();

        // Collects the names of the server's directory servers that are reported in use.
        // isDirectoryServerInUse answers true when its lookup fails, so a failed check also leads
        // to the prompt; the names themselves are not shown.
        Optional.ofNullable(semServer.getOptDirectoryServerIntegration())
                .ifPresent(dsIntegration -> dsIntegration.getDirectoryServer()
                        .stream()
                        .filter(ds -> isDirectoryServerInUse(ds.getOptGuid(), false))
                        .forEach(ds -> inUseDirectoryServer.add(ds.getName()))
                );

        if (!inUseDirectoryServer.isEmpty()) {

            // Any answer other than Yes, including closing the dialog, cancels the deletion.
            if (JOptionPane.YES_OPTION != JOptionPane.showOptionDialog(Manager.getFrame(),
                    new DescriptionTextArea(msgRes.getString("com.ralrora.scm.console.handler.handler", "ServerHandler.delServer.ServerInUsing")),
                    msgRes.getString("com.ralrora.scm.console.handler.handler", "ServerHandler.title.ConfirmDel"),
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null)) {
                return false;
            }
        }

        // The server is removed from its in-memory parent first; nothing is saved until the site
        // merge below.
        semServer.getParent().removeChild(semServer);
        
        SemSite semSite = server.getParentSite();
        // The reporting list is edited before the merge so that the same "Merge" saves both the
        // server removal and the new list.
        updateReportServer(semSite, server.getName());
        data.updateObject("Merge", semSite);
        
        /* Set DefServerListFlag */
        String id = Utility.calculateHash(semSite.getId());
        try {
            // An existing flag is overwritten. When it is not found, a new one with the same id is
            // added; any other error propagates after the site has already been merged.
            DefServerListFlag flag = data.getDefServerListFlag(id, true, true);
            flag.setId(id);
            data.updateDefServerListFlag("Overwrite", flag);
        }
        catch (ConsoleException exc) {
            if(exc.getErrorCode() == ErrorCode.OBJECT_NOT_FOUND)
            {
                DefServerListFlag flag = new DefServerListFlag();
                flag.setId(id);
                data.addObject(flag, false, true);
            }
            else
                throw exc;
        }
        
        return true;
    }

    /**
     * Rebuilds the semicolon-separated reporting server list without serverName, matching exactly
     * and case-sensitively. For example, "A;B;C" without B builds ";A;C" and stores "A;C";
     * removing the only name stores "". StringTokenizer skips empty tokens, so "A;;B" becomes
     * "A;B". A site without Reporting is left unchanged.
     */
    private static void updateReportServer(SemSite site, String serverName)
    {
        Reporting rep = site.getOptReporting();
        if(rep == null) return;
        
        StringBuilder reportServers = new StringBuilder();
        StringTokenizer tokens = new StringTokenizer(rep.getReportingServer(),";");
        while(tokens.hasMoreTokens())
        {
            String name = tokens.nextToken();
            if(!name.equals(serverName))
            {
                reportServers.append(";"+name);
            }
        }
        // substring is for ignoring the first ";"
        rep.setReportingServer(reportServers.length() > 0 ? reportServers.substring(1) : "");
    }
    
    /**
     * Does not remove the site from the site array. It disables every partnership on any site that
     * names this site as its partner and marks this site suspended. It saves all of these in one
     * batched merge, deletes the site's DefServerListFlag, and sends a refresh for the site name.
     */
    public static void deleteSite(SiteObject siteObject) throws ConsoleException { 
        
        Vector<DataobjectManager.UpdateObjectEntry> vector = new Vector<DataobjectManager.UpdateObjectEntry>();
        SemSite semSite = siteObject.getSemSite();
        
        DataobjectManager data = DataobjectManager.getInstance();
        
        SemConfigRoot root = data.getSemConfigRoot();
        SemSiteArray siteArray = root.getSemSiteArray();
        int siteCount = siteArray.getObjReferenceCount();

        /* Update partner site object about it */
        for (int siteIndex = 0; siteIndex < siteCount; siteIndex++) {

            ObjReference reference = siteArray.getObjReference(siteIndex);
            String targetguid = reference.getTargetId();
            String targetType = reference.getTargetType();

            // Only references whose target type is "SemSite" and whose id is present are loaded;
            // others are skipped.
            if (targetguid == null || targetType == null || !targetType.equals("SemSite")) {
                continue;
            }
            SemSite thisSite = (SemSite) data.getObjectByGUID(targetType, targetguid);
            
            boolean updateSite = false;
            ReplicationPartnerArray array = thisSite.getReplication().getReplicationPartnerArray();
            int partnerCount = array.getReplicationPartnershipCount();
            for (int partnerIndex = 0; partnerIndex < partnerCount; partnerIndex++) {
                ReplicationPartnership partnership = array.getReplicationPartnership(partnerIndex);
                String partnerSiteName = partnership.getPartnerSiteName();
                // Partnerships are matched by site name, not GUID, so a rename on either side
                // would stop the match.
                if (partnerSiteName != null && partnerSiteName.equals(semSite.getName())) {
                    partnership.setOptEnable(Boolean.FALSE);
                    updateSite = true;
                }
            }
            if (updateSite) {
                DataobjectManager.UpdateObjectEntry thisSiteEntry = new DataobjectManager.UpdateObjectEntry(thisSite, 0);
                vector.add(thisSiteEntry);
            }
        }
        /* Marked suspended in local database */
        semSite.setOptSuspended(Boolean.TRUE);
        DataobjectManager.UpdateObjectEntry semSiteEntry = new DataobjectManager.UpdateObjectEntry(semSite, 0);
        vector.add(semSiteEntry);

        // One "Merge" call saves the changed partner sites and the suspended site together.
        data.updateObject("Merge", vector);

        /* Set DefServerListFlag */
        try {
            // A missing flag is ignored since there is nothing to delete; any other error
            // propagates and the refresh below is never sent.
            DefServerListFlag flag = data.getDefServerListFlag(Utility.calculateHash(semSite.getId()), true, true);
            data.deleteDefServerListFlag(flag);
        }
        catch (ConsoleException e) {
            if (e.getErrorCode() != ErrorCode.OBJECT_NOT_FOUND) {
                throw e;
            }
        }

        refreshReplicationPartnerOnServer(siteObject.getName());
    }

     
    /**
     * Sends a "preRegister" request with the credentials and returns a map of reply values, or
     * null if the user rejects the remote certificate. The map keys are RemoteSiteName,
     * remoteReplicationPartnerShip, ServerCertificateStr, CLOUD_ENROLLED and dbVersion. A
     * "siteName" of one of the two certificate markers starts a certificate check. If the user
     * accepts, the same request is resent with "servercert".
     */
    public static HashMap<String, Object> getRemoteSiteName(String contactServer, String port, String adminName, String password) throws ConsoleException {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "action", "preRegister");
        Utility.addPairToRpcData(data, "contactServer", contactServer);
        Utility.addPairToRpcData(data, "port", port);
        Utility.addPairToRpcData(data, "adminName", adminName);
        Utility.addPairToRpcData(data, "password", password);
        
        RpcData ret = (RpcData)GUIManager.sendCommand("Replication", data);
        String certStr = null;
        
        // The "siteName" value carries either the remote site's name or a status marker that the
        // checks below compare against.
        String remoteSiteName = Utility.getValueFromRpcData(ret, "siteName");
    	
    	if(ret != null && ret.getNameValuePairCount() > 0 )
    	{
    		if("MismatchCertificate".equalsIgnoreCase(remoteSiteName) || "UpgradedFrom5xCertificate".equalsIgnoreCase(remoteSiteName))
    		{ 
    			X509Certificate cert = null;
    			String str = Utility.getValueFromRpcData(ret, "remoteCertificate");
    			System.out.println("ServerHandler>> getRemoteCertificate: Certificate str="+str);
            	try
            	{        		    
            		// A certificate that fails to parse is only printed; cert stays null, no
            		// dialog is shown, and the marker string is returned as the site name.
            		byte[] buf = Utility.toByteArray(str);
            		CertificateFactory cf = CertificateFactory.getInstance("X.509");
            		cert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buf));
            	}
            	catch (CertificateException ex)
            	{
            		System.out.println("CertificateException : "+ex.getMessage());
            	}
	    
            	if(cert != null)
	            {
            		CertificateDlg dlg = new CertificateDlg(Manager.getFrame(), cert, CustomLookAndFeel.TITLE_LOGO_ICON);
            		// Rejection returns null rather than a map, so callers must tell that apart
            		// from a map holding a marker name.
            		if(!dlg.isOk())
            		{
            			System.out.println("Certificate is not trusted");
           			    dlg.dispose();
            			return null;
            		}
            		else
            		{
            			System.out.println("Certificate is trusted");
            			// The original request object is reused, so the resend carries every
            			// preRegister pair plus "servercert".
            			Utility.addPairToRpcData(data, "servercert", str);

            			certStr = str;
            			try {
            				// The second reply replaces ret and remoteSiteName, so every value
            				// read below comes from the resend.
            				ret = (RpcData)GUIManager.sendCommand("Replication", data);
            				remoteSiteName = Utility.getValueFromRpcData(ret, "siteName");
            			}
            			catch (ConsoleException ce)
            			{
            				System.out.println("ConsoleException : "+ce.getMessage());
            				throw ce;
            			}
            			dlg.dispose();
            		}
	            }
    		}
    	}
    	    	
    	HashMap<String, Object> htData = new HashMap<String, Object>(2);
    	if(ret != null)
    	{
    	    htData.put("RemoteSiteName", remoteSiteName);
    	    
    	    // Get Remote ReplicationPartnerShip from remote site to keep consistency,
    	    if (!"MismatchCertificate".equalsIgnoreCase(remoteSiteName)
    	        && !"Local site's semsite object doesn't exist in remote site".equalsIgnoreCase(remoteSiteName)) {
    	        try {
                    String str = Utility.getValueFromRpcData(ret, "remoteReplicationPartnerShip");
                    System.out.println("ServerHandler>> getRemoteSiteName: ReplicationPartnership str="+str);
                    if(str != null){
                        // The parsed object is cast through Object to ReplicationPartnership; a
                        // different root type throws ClassCastException, which the catch below
                        // absorbs.
                        ReplicationPartnership partnerShip = (ReplicationPartnership) (Object) AbstractSchema.readXML(str);
                        htData.put("remoteReplicationPartnerShip", partnerShip);
                    }
                }
                catch (Throwable ex) {
                    System.out.println("ServerHandler>> getRemoteSiteName: Error-> failed to get ReplicationPartnership...");
                    LoggerUtilities.logException(ex);
                }
    	    }
    	}
    	
    	// certStr is non-null only after the user accepted a certificate; it is what a caller can
    	// pass on as addPartner's servercert.
    	htData.put("ServerCertificateStr", certStr);
    	htData.put("CLOUD_ENROLLED", Utility.getValueFromRpcData(ret, "CLOUD_ENROLLED".toString()));
    	if (ret != null)
    		htData.put("dbVersion", Utility.getValueFromRpcData(ret, "dbVersion"));
    	
    	return htData;
    }

        
    /**
     * Sends a "register" request built from the partner settings, with booleans as "1"/"0" and
     * numbers as decimal strings. It then refreshes the partner and reads the first reply pair as
     * the partner's name. It finds the local site's partnership with that name, returns it as a
     * Partner, and returns null if there is none. When the partner's SemSite exists locally, it is
     * also un-suspended and its partnership back to the local site is enabled.
     */
    public static Partner addPartner(String partnerSiteName,
                                     String contactServer, String port, String adminName,
                                     String password, boolean isAutoSchedule, int frequency,
                                     String startTime, String endTime, String hourlyRepeat,
                                     int dayOfWeek, boolean replicateLogsToPartner,
                                     boolean replicateLogsFromPartner,
                                     boolean replicateClientPackages, boolean replicateLuContents,
                                     String servercert, boolean isPartnerDbRestored) throws ConsoleException
    {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "action",              "register"           );
        Utility.addPairToRpcData(data, "contactServer",       contactServer        );
        Utility.addPairToRpcData(data, "port",                port                 );
        Utility.addPairToRpcData(data, "adminName",           adminName            );
        Utility.addPairToRpcData(data, "password",            password             );
        Utility.addPairToRpcData(data, "isAutoSchedule",      isAutoSchedule ? "1" : "0"  );
        Utility.addPairToRpcData(data, "frequency",           frequency+""         );
        Utility.addPairToRpcData(data, "startTime",           startTime            );
        Utility.addPairToRpcData(data, "dayOfWeek",           dayOfWeek+""         );
        
        // endTime and hourlyRepeat are sent only when non-null, which is how the shorter overload
        // leaves them out.
        if(endTime != null)
            Utility.addPairToRpcData(data, "endTime",             endTime+""         );
        if(hourlyRepeat != null)
            Utility.addPairToRpcData(data, "hourlyRepeat",        hourlyRepeat+""      );
        
        Utility.addPairToRpcData(data, "replicateLogsToPartner", replicateLogsToPartner ? "1" : "0");
        Utility.addPairToRpcData(data, "replicateLogsFromPartner", replicateLogsFromPartner ? "1" : "0" );
        Utility.addPairToRpcData(data, "replicateClientPackages", replicateClientPackages ? "1" : "0");
        Utility.addPairToRpcData(data, "replicateLuContents", replicateLuContents ? "1" : "0" );
        Utility.addPairToRpcData(data, "isPartnerDbRestored", isPartnerDbRestored ? "1" : "0" );
        
        if(servercert != null)
        	Utility.addPairToRpcData(data, "servercert", servercert);
        
        RpcData ret = (RpcData)GUIManager.sendCommand("Replication", data);
        
        // The refresh uses the caller's partnerSiteName. An empty name throws here, after
        // "register" has already been sent.
        refreshReplicationPartnerOnServer(partnerSiteName);
        
        // Assumes the reply has at least one pair and that the first one holds the partner's site
        // name.
        NameValuePair pair = ret.getNameValuePair(0);
        String partnerName = pair.getOptValue();
        
        DataobjectManager manager = DataobjectManager.getInstance();
        // The local site is loaded by the login's site GUID after the register and refresh calls,
        // then searched by partner name.
        SemSite semSite = (SemSite)manager.getObjectByGUID("SemSite", manager.getLoginInformation().getSiteGUID(), true);
        
        Replication replication = semSite.getReplication();
        ReplicationPartnerArray partnerArray = replication.getReplicationPartnerArray();
        
        for(int i=0; i<partnerArray.getReplicationPartnershipCount(); i++)
        {
            ReplicationPartnership partnerShip = partnerArray.getReplicationPartnership(i);
            
            if(partnerName.equals(partnerShip.getPartnerSiteName()))
            {
                /* keep partner's site consistent */
                SemSite sitePartner = ServerHandler.retrieveSite(partnerName);
                // If the partner site is not in the local configuration, only the local
                // partnership is returned and nothing is merged.
                if (sitePartner != null) {
                    sitePartner.setOptSuspended(Boolean.FALSE);
                    
                    Replication rPartner = sitePartner.getReplication();
                    
                    ReplicationPartnerArray rPartnerArray = rPartner.getReplicationPartnerArray();
                    
                    for(int j=0; j<rPartnerArray.getReplicationPartnershipCount(); j++)
                    {
                        ReplicationPartnership rPartnerShip = rPartnerArray.getReplicationPartnership(j);
                        
                        // Only the first partnership on the partner site that names the local site
                        // is enabled.
                        if(semSite.getName().equals(rPartnerShip.getPartnerSiteName()))
                        {
                            rPartnerShip.setOptEnable(Boolean.TRUE);
                            break;
                        }
                    }
                    
                    manager.updateObject("Merge", sitePartner);
                }
                
                return new Partner(partnerShip, semSite.getId());
            }
        }

        return null;
    }
    
    public static Partner addPartner(String partnerSiteName,
            String contactServer, String port, String adminName,
            String password, boolean isAutoSchedule, int frequency,
            String startTime, int dayOfWeek, boolean replicateLogsToPartner,
            boolean replicateLogsFromPartner, boolean replicateClientPackages,
            boolean replicateLuContents, String servercert, boolean isPartnerDbRestored) throws ConsoleException {
        // Passes null for endTime and hourlyRepeat, so the request carries neither pair.
        return ServerHandler.addPartner(partnerSiteName,
                contactServer, port, adminName, password, isAutoSchedule,
                frequency, startTime, null, null, dayOfWeek,
                replicateLogsToPartner, replicateLogsFromPartner,
                replicateClientPackages, replicateLuContents, servercert, isPartnerDbRestored);
        
    }
    
    /**
     * Scans every site reference in order, loading each SemSite, and returns the first whose name
     * equals siteName exactly. Suspended sites are included, and a null or empty name returns null
     * without scanning.
     */
    public static SemSite retrieveSite(String siteName) throws ConsoleException
    {
        if(siteName == null || siteName.length()<1) return null;
        
        DataobjectManager data = DataobjectManager.getInstance();
        SemConfigRoot configRoot = data.getSemConfigRoot();
        SemSiteArray siteArray = configRoot.getSemSiteArray();
        for(int i=0; i<siteArray.getObjReferenceCount(); i++)
        {
            ObjReference objReference = siteArray.getObjReference(i);
            SemSite semSite = (SemSite)data.getObjectByGUID("SemSite", objReference.getTargetId());
            if(semSite.getName().equals(siteName))
            {
                return semSite;
            }
        }

        return null;
    }
        
    /**
     * Disables the partnership instead of removing it, saves the owning site, then asks the server
     * to refresh that partner.
     */
    public static void delPartner(Partner partner) throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        
        ReplicationPartnership partnership = partner.getReplicationPartnership();
        partnership.setOptEnable(Boolean.FALSE);
        
        SemSite semSite = partner.getSemSite();
        data.updateObject("Merge", semSite);
        
        refreshReplicationPartnerOnServer(partnership.getPartnerSiteName());
    }
    
    /**
     * Asks the server to reload the named partner. A null or empty name sends nothing and throws
     * INVALID_ACTION, so callers that saved local changes first keep those changes.
     */
    private static void refreshReplicationPartnerOnServer(String remoteSiteName)
                        throws ConsoleException
    {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "action", "refresh");
        
        if(remoteSiteName != null && remoteSiteName.length() > 0)
        {
            Utility.addPairToRpcData(data, "remoteSiteName", remoteSiteName);
            GUIManager.sendCommand("Replication", data);
        }
        else
        {
            System.out.println("ServerHandler>> refreshReplicationPartnerOnServer: Error-> no remote site name!");
            throw new ConsoleException(ErrorCode.INVALID_ACTION, 9);
        }
    }
    
    public static void updatePartner(Partner remotePartner, boolean replicateLogsToRemotePartner, 
                                     boolean updateUSNforClientPackages, boolean updateUSNforLuContents) throws ConsoleException
    {
        // Same as the five-argument form with the report USN update turned off.
        updatePartner(remotePartner, replicateLogsToRemotePartner, updateUSNforClientPackages, updateUSNforLuContents, false);
    }
    
    /**
     * Sends the USN requests first: updateUSN when either content flag is set, and the report
     * request on its own. It then copies the schedule into the mirror partnership that the remote
     * site keeps for the local site. Last, it merges the remote and local sites and sends a
     * refresh. remotePartner belongs to the local site and describes the remote site; localPartner
     * is the reverse entry stored on the remote site.
     */
    public static void updatePartner(Partner remotePartner, boolean replicateLogsToRemotePartner, boolean updateUSNforClientPackages, 
            boolean updateUSNforLuContents, boolean updateUSNforReport) throws ConsoleException
    {
        if (updateUSNforClientPackages || updateUSNforLuContents) {
            updateUSN(updateUSNforClientPackages, updateUSNforLuContents);
        }

        if (updateUSNforReport) {
            updateUSNforReport(updateUSNforReport);
        }

        DataobjectManager data = DataobjectManager.getInstance();
        SemSite localSite = remotePartner.getSemSite();
        SemSite remoteSite = retrieveSite(remotePartner.getName());
        
        Partner localPartner = getPartner(remoteSite, localSite.getName());
        // A missing mirror entry is only printed; the local site is still merged and the refresh
        // still sent.
        if(localPartner == null)
        {
            System.out.println("ServerHandler>> updatePartner: Error-> ReplicationPartnership is NOT found!");
        }
        else
        {
            localPartner.copySchedule(remotePartner, replicateLogsToRemotePartner);
            data.updateObject("Merge", remoteSite);
        }

        data.updateObject("Merge", localSite);
        ServerHandler.refreshReplicationPartnerOnServer(remotePartner.getName());
    }

    /**
     * Sends both flags as "1"/"0" in one "updateUSN" request.
     */
    private static void updateUSN(boolean updateUSNforClientPackages, boolean updateUSNforLuContents) throws ConsoleException {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "action", "updateUSN");
        Utility.addPairToRpcData(data, "updateUSNforClientPackages", updateUSNforClientPackages ? "1" : "0");
        Utility.addPairToRpcData(data, "updateUSNforLuContents", updateUSNforLuContents ? "1" : "0");
        
        GUIManager.sendCommand("Replication", data);
    }
    
    /**
     * In this class it is called only when the flag is true, so the pair sent is "1".
     */
    private static void updateUSNforReport(boolean updateUSNforReport) throws ConsoleException {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "action", "updateUSNforReport");
        Utility.addPairToRpcData(data, "updateUSNforReport", updateUSNforReport ? "1" : "0");
        
        GUIManager.sendCommand("Replication", data);
    }
    
    /**
     * Returns the first partnership on the site whose partner site name equals remoteSiteName
     * (case-sensitive), wrapped with the site's id, or null when none matches.
     */
    public static Partner getPartner(SemSite site, String remoteSiteName)
    {
        Replication replication = site.getReplication();
        ReplicationPartnerArray partners = replication.getReplicationPartnerArray();
        
        Vector<ReplicationPartnership> v = partners.getReplicationPartnership();
        Iterator<ReplicationPartnership> it = v.iterator();
        while(it.hasNext())
        {
            ReplicationPartnership partner = it.next();
            if(partner.getPartnerSiteName().equals(remoteSiteName))
                return new Partner(partner, site.getId());
        }
        
        return null;
    }
    
    public static void updateDatabase(SemSite semSite) throws ConsoleException
    {
        DataobjectManager data = DataobjectManager.getInstance();
        // A plain "Merge" of the whole site object.
        data.updateObject("Merge", semSite);
    }
    
    public static void replicateNow(Partner partner) throws ConsoleException
    {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "action", "replicateNow");
        Utility.addPairToRpcData(data, "siteName", partner.getPartnerSiteName());
        // Replicate-now asks for two-way replication, while cancelReplicate below sends "false".
        Utility.addPairToRpcData(data, "twoWay", "true");
        GUIManager.sendCommand("Replication", data);
    }
    
    public static void cancelReplicate(Partner partner) throws ConsoleException
    {
        RpcData data = new RpcData();
        Utility.addPairToRpcData(data, "action", "cancelReplicate");
        Utility.addPairToRpcData(data, "siteName", partner.getPartnerSiteName());
        Utility.addPairToRpcData(data, "twoWay", "false");
        GUIManager.sendCommand("Replication", data);
    }

    public static void updateSite(final SiteObject siteObj) throws ConsoleException {

        // A null site object or one without a SemSite is silently ignored.
        if(siteObj == null)
        {
            return;
        }
        
        SemSite semSite = siteObj.getSemSite();
        if(semSite == null)
        {
            return;
        }

        DataobjectManager.getInstance().updateObject("Merge", semSite);
    }

    public static ArrayList<String>  getServerNameList(SemSite semSite) throws ConsoleException 
    {
        // Returns null only for a null site; a site with no servers gives an empty list, with
        // names in server-array order.
        if(semSite == null)
        {
            return null;
        }
        
        ArrayList<String> listServer = new ArrayList<String>();
        
        ServerArray serverArray  = semSite.getServerArray();
        for (int i=0 ; i < serverArray.getSemServerCount() ; i++)
        {
            SemServer server = serverArray.getSemServer(i);
            listServer.add(server.getName());
        }
        
        return listServer;
    }

    /**
     * Reads replication progress for a partner from one server's SemServerState. The server is the
     * first in the local site's server array, or the login server when the site or array is
     * missing. Returns the first state whose client source site id is non-blank and whose source
     * site name equals the partner's name, else null.
     */
    public static ReplicationState getLocalReplicationState(Partner partner) throws ConsoleException
    {
        String remoteSiteName = partner.getName();
        DataobjectManager data = DataobjectManager.getInstance();
        String serverID = null;
        SemSite localSite = data.getSemSite(data.getLoginInformation().getSiteGUID());
        if (localSite != null) {
            ServerArray sa = localSite.getServerArray();
            if (sa != null) {
                // The first server in the array is the one whose state is read, as the log text
                // below calls it the primary replication server.
                serverID = sa.getSemServer(0).getId();
            }
        }
        if( serverID == null )
        {
            ConsoleLogger.log( "Failed to get primary replication server's SemServerState.Use current login server ID." );
            serverID = data.getLoginInformation().getServerGUID();
        }
        SemServerState serverState = data.getSemServerState( serverID );
        for ( ReplicationState state : serverState.getReplicationState() )
        {
            if ( state != null && state.getOptReplicatorClientSourceSiteId() != null 
                    && state.getOptReplicatorClientSourceSiteId().trim().length() != 0
                    && state.getOptReplicatorClientSourceSiteName() != null
                    && state.getOptReplicatorClientSourceSiteName().equals(remoteSiteName)){
                return state;
            }
        }
        return null;
    }
    
	/**
	 * Check if allow current console's IP addr to connect to the SEPM
	 * 
	 * @param blockAccess
	 * @param acl
	 * @param consoleLoginIp
	 * @return
	 */
	@SuppressWarnings("null")
    public static boolean isCurrentConsoleAllowedAccess(boolean blockAccess,
			NetworkACL acl, String consoleLoginIp) 
    {
        // blockAccess true means everything is granted by default and ACL entries deny; false
        // means entries grant. A console on the server's own host is allowed before the ACL is
        // read. Otherwise IP entries, then subnets, are matched against the browser address if
        // known, else consoleLoginIp, and the first match decides. If nothing matches, access
        // follows the default: with IP X listed and blockAccess false, X is allowed and any other
        // IP is denied.
        boolean isAllowed = false;
        
        /** grant all and subnet ip address are all empty */
        if (blockAccess && acl.getSubNetCount() == 0
                && acl.getIpAddressCount() == 0) {
            isAllowed = true;
            return isAllowed;
        }
        String browserMachineIp = null;
        Set<String> localIPAdresses = NetworkUtils.getAllLocalIPAddress(false, true);
        String sepmServer = Env.getSEM_SERVER();
        try {
            // An IP-literal server address is normalised with getDecompressedIpv6Addr so that
            // differently written IPv6 forms compare equal.
            if (Utility.isValidIPAddr(sepmServer))
            {
                sepmServer = Utility.getDecompressedIpv6Addr(sepmServer);
                // With a remote browser, access is allowed when the browser's IP equals the
                // server's, or when both are addresses of this host.
                if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    browserMachineIp = Utility.getDecompressedIpv6Addr(AjaxSwingUtil.getRemoteHostIPAddr());
                    if (sepmServer.equalsIgnoreCase(browserMachineIp)
                            || (localIPAdresses.contains(sepmServer.toLowerCase()) &&
                                localIPAdresses.contains(browserMachineIp.toLowerCase()))) {
                        isAllowed = true;
                        return isAllowed;
                    }
                }
                else {
                    // Without a browser, the console is allowed when the server address is one of
                    // this host's own addresses.
                    if (localIPAdresses.contains(sepmServer.toLowerCase())) {
                        isAllowed = true;
                        return isAllowed;
                    }
                }
            }
            else {
                String localMachineName = "";
                if (AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    // A host-name server is resolved to an address first; if resolution fails, the
                    // catch below allows access.
                    String sepmServerMachine = Utility.getDecompressedIpv6Addr(InetAddress.getByName(sepmServer).getHostAddress());
                    browserMachineIp = Utility.getDecompressedIpv6Addr(AjaxSwingUtil.getRemoteHostIPAddr());
                    if (sepmServerMachine.equalsIgnoreCase(browserMachineIp)
                            || (localIPAdresses.contains(sepmServerMachine.toLowerCase())
                            && localIPAdresses.contains(browserMachineIp.toLowerCase()))) {
                        isAllowed = true;
                        return isAllowed;
                    }
                }
                else {
                    // A desktop console with a host-name server is allowed when the local host
                    // name matches it ignoring case or it is "localhost"; no lookup is done here.
                    localMachineName = InetAddress.getLocalHost().getHostName();
                    if (localMachineName.equalsIgnoreCase(sepmServer)
                            || sepmServer.equalsIgnoreCase("localhost")) {
                        isAllowed = true;
                        return isAllowed;
                    }
                }
            }
        } catch (Exception ex) {
            /* when any exception happened, treat it as can access. */
            isAllowed = true;
            return isAllowed;
        }
        
        // Normalised once so every comparison below uses the same form.
        consoleLoginIp = Utility.getDecompressedIpv6Addr(consoleLoginIp);
        for (int j = 0; j < acl.getIpAddressCount(); j++) {
            IpAddress ipAddress = acl.getIpAddress(j);
            // ACL entries are normalised the same way; the equalsIgnoreCase comparisons make the
            // lowercasing have no effect on matching.
            String ipFromAcl = Utility.getDecompressedIpv6Addr(ipAddress.getContent()).toLowerCase();
            
            // if browser machine is different from sepm server, we will take
            // browser machine ip to test the acl
            if (browserMachineIp != null) {
                if (blockAccess
                        && browserMachineIp.equalsIgnoreCase(ipFromAcl)) {
                    isAllowed = false;
                    return isAllowed;
                }
                if (!blockAccess
                        && browserMachineIp.equalsIgnoreCase(ipFromAcl)) {
                    isAllowed = true;
                    return isAllowed;
                }
            }
            else {
                if (blockAccess && consoleLoginIp.equalsIgnoreCase(ipFromAcl)) {
                    isAllowed = false;
                    return isAllowed;
                }
                if (!blockAccess && consoleLoginIp.equalsIgnoreCase(ipFromAcl)) {
                    isAllowed = true;
                    return isAllowed;
                }
            }
        }
        
		// Subnets are checked only after no single-IP entry matched, so a listed IP decides before
		// any subnet that contains it.
		for (int j = 0; j < acl.getSubNetCount(); j++) {
			SubNet subnet = acl.getSubNet(j);
			String network = subnet.getNetAddr();
			String mask = subnet.getNetMask();
			// if browser machine is different from sepm server, we will take
            // browser machine ip to test the acl
			if (browserMachineIp != null) {
	             if (blockAccess && Utility.isSameSubnet(browserMachineIp, network, mask)) {
	                 isAllowed = false;
	                 return isAllowed;
	             }
                 if (!blockAccess && Utility.isSameSubnet(browserMachineIp, network, mask)) {
                     isAllowed = true;
                     return isAllowed;
                 }
			}
			else {
	             if (blockAccess && Utility.isSameSubnet(consoleLoginIp, network, mask)) {
	                 isAllowed = false;
	                 return isAllowed;
	             }
	             if (!blockAccess && Utility.isSameSubnet(consoleLoginIp, network, mask)) {
	                 isAllowed = true;
	                 return isAllowed;
	             }
			}
		}

		// No entry matched, so the default mode decides: allowed under grant-all, denied
		// otherwise.
		if (blockAccess) {
			isAllowed = true;
		}
		return isAllowed;
    }
    
    public static boolean isCurrentConsoleAllowedAccess(NetworkACL acl)
    {
        // Prefers the client IP recorded at login and falls back to this host's address when it is
        // missing or blank.
        String consoleLoginIp = null;
        SemLoginInfo loginInfo = DataobjectManager.getInstance().getLoginInformation();
        if(loginInfo != null)
            consoleLoginIp = loginInfo.getClientIP();
        
        if(consoleLoginIp == null || consoleLoginIp.trim().length() == 0)
        {
            try
            {
                consoleLoginIp = InetAddress.getLocalHost().getHostAddress();
            }
            catch(Throwable ex)
            {
                // If the fallback fails, the address keeps its earlier value; a null one makes the
                // method return false below.
                LoggerUtilities.logException(ex);
            }
        }
        // A GRANT_ALL default turns the ACL entries into blocks, which is what blockAccess true
        // means in the three-argument overload.
        boolean blockAccess = acl.getDefaultMode().intValue() == NetworkACL.GRANT_ALL.intValue();
        if (consoleLoginIp != null) {
            return isCurrentConsoleAllowedAccess(blockAccess, acl, consoleLoginIp);
        }
        return false;
    }
    
    public static boolean isDirectoryServerInUse(String serverId, boolean isOnlyCheckAdmin) {

        // Starts at true so that a failed lookup reports the directory server as in use; delServer
        // then asks before deleting.
        boolean isInUse = true;

        try {

            isInUse = DataobjectManager.getInstance().isDirectoryServerInUse(serverId, isOnlyCheckAdmin);
        }
        catch (ConsoleException ignore) {

            LoggerUtilities.logException(ignore);
        }

        return isInUse;
    }

    /**
     * Create a SemPhysicalFile element
     * @param physicalFileId
     * @param physicalFileBinaryDataId
     * @param physicalFileName
     * @param name
     * @param checksume
     * @return
     */
    public static PhysicalFile createSemPhysicalFile (String physicalFileId,
                                                      String physicalFileBinaryDataId,
                                                      String physicalFileName, 
                                                      String name, 
                                                      String checksume) {
        // Builds the record in memory only; nothing is saved here, so the caller must store it.
        // Creation and modification times come from two separate getServerTime calls and may
        // differ slightly.
        PhysicalFile spf = new PhysicalFile();
        spf.setId(physicalFileId);
        spf.setFileLastModifiedTime( com.ralrora.scm.common.configobject.TimeUtil.getServerTime() );
        spf.setCreationTime(com.ralrora.scm.common.configobject.TimeUtil.getServerTime() );
        spf.setName(name);
        spf.setFileName(physicalFileName);
        spf.setFileChecksum(checksume);
        // The size is read from the file named by physicalFileName, not from the binary data the
        // reference points to.
        spf.setFileSize(Utility.getFileSize(physicalFileName));

        // The reference ties the record to its content: the "LinkToFileContent" link of type
        // "ExPhysicalFileStream" targets the binary data id.
        ObjReference obj = new ObjReference();
        obj.setName("LinkToFileContent");
        obj.setTargetType("ExPhysicalFileStream");
        obj.setTargetId(physicalFileBinaryDataId); 
        
        spf.setObjReference(obj);
        return spf;
    }
}
