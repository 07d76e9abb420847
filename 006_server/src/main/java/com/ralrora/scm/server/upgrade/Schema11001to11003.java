package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.AvGeneral;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvVirusDefOptions;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkServiceGroup;
import com.ralrora.scm.common.configobject.schema.GeneralInfo;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.MissingDefMessageToDisplay;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpDevicePool;
import com.ralrora.scm.common.configobject.schema.PatternWarningMessage;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IdsUtility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Upgrading schema from version 11.0.0.1 to 11.0.0.3
 * 	- overwrite the config root object
 *  - update the local settings object
 *  - update the database update history
 * 
 */
public class Schema11001to11003 extends SchemaUpgrade {
	/**
	 * Local settings object given by the caller; upgrade() sets the new schema version on it,
	 * appends a history entry and writes it back as a top-level object.
	 */
	private SemLocalSettings localSetting;

	public Schema11001to11003(SemLocalSettings setting, SemConfigRoot root) {
		super("11.0.0.3", root);
		localSetting = setting;
	}

	/**
	 * Steps run in a fixed order: root first, then local settings, then the per-object rewrites,
	 * all under the same transactionId; the OpDevice and binary-file steps read the root, so they
	 * come after it has been written.
	 */
	@Override
	public void upgrade() throws ServerException, InterruptedException, MetadataException, SQLException {
		
		//overwrite the config root
		manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        //update the local settings
        localSetting.setOptDatabaseSchemaVersion(newVersion);
        DatabaseUpdateHistory item = new DatabaseUpdateHistory();
        
        // The server time is boxed into a Long because the history item takes an object, not a
        // primitive.
        item.setUpdateTime(new Long(TimeUtil.getServerTime()));
        item.setOptDescription("Database schema version is upgraded from 11.0.0.1"
               + " to " + newVersion);
         localSetting.addDatabaseUpdateHistory(item);
        
         // The settings are written only after the history item has been added, so the overwrite
         // stores the version and the history together.
         manager.updateTopLevelObject(localSetting, null, transactionId, "Overwrite");
         
         //update the AV Policies for different default content
         updAvPolicy(manager, transactionId);
         
         // updateIdsPolicy catches ServerException itself, so the log line below runs whether or
         // not every policy was rewritten.
         updateIdsPolicy(manager, transactionId);
         ServerLogger.log(Level.INFO, "IdsPolicy objects are upgraded.");
         
         // These three only replace display names with localized resource values; the stored NAME
         // column used to find them is left as it is.
         updAdminDefinedScan(manager, transactionId);
         updFwNetworkInterfaceGroup(manager, transactionId);
         updFwNetworkServiceGroup(manager, transactionId);         

         //update the OpDevice reference        
         updateOpDevice(manager, root, transactionId);
         // Runs last, after the root has been overwritten, because it walks the root's global
         // object pool to find downloaded-content references.
         updateBinaryFileDeleteFlag(manager, root, transactionId);
	}

	/**
	 * Sets localized display names on the default admin-defined scans.
	 */
	private void updAdminDefinedScan(ConfigManager manager, GUID transactionId) throws MetadataException, SQLException, ServerException {
        Statement stm = null;
        ResultSet rs = null;
        
        try {
            // One statement serves both queries; running the second query on it closes the first
            // result set, which has been read to the end by then.
            stm = MetadataManager.getMetadataManager().getConnection(transactionId).createStatement();
            rs = stm.executeQuery(
                    "select ID from BASIC_METADATA WHERE TYPE='AdminDefinedScan' AND NAME = 'Weekly Scheduled Scan'");
            
            // The localized name is resolved once per query rather than once per row, since every
            // matching scan gets the same value.
            String scmDefName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.util.template.template", 
                    "$$I18N.DefaultSPlcyTp.DEFAULT.ADMIN.SCAN.NAME$$");
            
            if (rs != null) {
                while (rs.next()) {
                    String id = rs.getString("ID");
                    // A metadata row whose object cannot be loaded yields null and is skipped, so
                    // stray IDs do not stop the upgrade.
                    AdminDefinedScan as = manager.getAdminDefinedScanObject(new GUID(id), null, transactionId);
                    if (as != null) {
                    	as.setOptDisplayName(scmDefName);
                        manager.updateAdminDefinedScanObject(as, null, 
                                transactionId, "Overwrite");
                    }
                }
            }
            
            // Second pass, the same as the first but for scans stored under the on-demand name,
            // which get the command-scan resource text.
            rs = stm.executeQuery(
                    "select ID from BASIC_METADATA WHERE TYPE='AdminDefinedScan' AND NAME = 'Administrator On-demand Scan'");
            
            scmDefName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.util.template.template", 
                    "$$I18N.DefaultSPlcyTp.COMMAND.SCAN.NAME$$");
            
            if (rs != null) {
                while (rs.next()) {
                    String id = rs.getString("ID");
                    AdminDefinedScan as = manager.getAdminDefinedScanObject(new GUID(id), null, transactionId);
                    if (as != null) {
                    	as.setOptDisplayName(scmDefName);
                        manager.updateAdminDefinedScanObject(as, null, 
                                transactionId, "Overwrite");
                    }
                }
            }        
                    
        } finally {
            // Only the last result set is still open here; the first was closed when the statement
            // ran the second query.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stm);
        }
	}
	
	/**
	 * Replaces the old default home page and warning messages in the default
	 * AV policies with their localized values.
	 */
	private void updAvPolicy(ConfigManager manager, GUID transactionId) throws MetadataException, SQLException, ServerException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        try {
        	int cnt = 0;
            Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
            // Candidate policies are matched by their stored NAME against the current localized
            // default policy name, so only policies still carrying that name are examined.
            String scmDefName = MessageResources.getInstance().getString(
                    "com.ralrora.scm.util.template.template", 
                    "$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
            // The name is bound as a parameter; scmDefName is reused further down for other
            // resource values, which is harmless because the value is already bound.
            pst = conn.prepareStatement(
                    "select ID from BASIC_METADATA WHERE TYPE='AvPolicy' AND NAME = ?");
            pst.setString(1, scmDefName);
            
            rs = pst.executeQuery();
            while (rs.next()) {
                // Collects whether any of the three fields changed, so a policy is written back at
                // most once and only when something differs.
                boolean toUpdate = false;
                
                String id = rs.getString("ID");
                AvPolicy p = manager.getAvPolicyObject(new GUID(id), null, transactionId);
                if (p != null) {
                    AvGeneral g = p.getOptAvGeneral();
                    if (g != null) {
                        GeneralInfo info = g.getGeneralInfo();
                        if (info != null) {
                            scmDefName = MessageResources.getInstance().getString(
                                    "com.ralrora.scm.util.template.template", 
                                    "$$I18N.DefaultSPlcyTp.AvPolicy.HomepageAddress$$");
                            String oldHomePage = "http://www.lanretro.com/enterprise/security_response/index.jsp";
                            // Replaces the home page only when it still equals the old default and
                            // the localized value differs; an address the admin changed stays as
                            // it is, and if the resource already returns the old address nothing
                            // is written.
                            if (oldHomePage.equals(info.getOptHomepageAddress()) && 
                            		!oldHomePage.equals(scmDefName)) {
                            	info.setOptHomepageAddress(scmDefName);
                                toUpdate = true;
                            }
                        }
                        
                        // The virus-definition messages are checked even when GeneralInfo is null,
                        // since both hang off the same AvGeneral.
                        AvVirusDefOptions s = g.getAvVirusDefOptions();
                        if (s != null) {
                            MissingDefMessageToDisplay md = s.getOptMissingDefMessageToDisplay();
                            if (md != null) {
                                String content = md.getOptContent();
                                if (content != null) {
                                    scmDefName = MessageResources.getInstance().getString(
                                            "com.ralrora.scm.util.template.template", 
                                            "$$I18N.PolicyTmpl.ContentMissingWarningMessage$$");
                                    String oldMessage = "Virus definitions are missing on this computer. " +
                                    		"This computer will remain unprotected until definitions are downloaded " +
                                    		"from the network. Contact your system administrator for help updating " +
                                    		"your virus definitions.";
                                    // Same rule as the home page: the missing-definitions text is
                                    // replaced only while it still holds the old English default
                                    // and the localized text is different.
                                    if (oldMessage.equals(content) && !oldMessage.equals(scmDefName)) {
                                    	md.setOptContent(scmDefName);
                                        toUpdate = true;
                                    }
                                }
                            }
                            
                            PatternWarningMessage wm = s.getOptPatternWarningMessage();
                            if (wm != null) {
                                String content = wm.getOptContent();
                                if (content != null) {
                                    scmDefName = MessageResources.getInstance().getString(
                                            "com.ralrora.scm.util.template.template", 
                                            "$$I18N.PolicyTmpl.ContentOutOfDateWarningMessage$$");
                                    String oldMessage = "Your virus definitions are currently out of date. " +
                                    		"Contact your system administrator on how to update them.";
                                    // The out-of-date warning follows the same rule; for example,
                                    // a customized message never matches oldMessage and is kept.
                                    if (oldMessage.equals(content) && !oldMessage.equals(scmDefName)) {
                                        wm.setOptContent(scmDefName);
                                        toUpdate = true;
                                    }
                                }
                            }
                        }
                    }
                }
                
                // A policy whose fields were all missing, customized or already localized is not
                // written at all.
                if (toUpdate) {
                    manager.updateAvPolicyObject(p, null, transactionId, 
                            "Overwrite");
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(pst);
        }
	}

	/**
	 * Visits every IdsPolicy listed in BASIC_METADATA, runs IdsUtility.filterUnregulatedHosts on
	 * it and overwrites it, without checking whether the filter changed anything.
	 */
	void updateIdsPolicy( ConfigManager manager, GUID guid) {

		try {
			// The where clause is passed as text to UpgradeDBUtil, which returns the matching IDs
			// as strings that are cast one by one below.
			List ids = UpgradeDBUtil.getBasicMetadataIds(manager, guid, "where TYPE='IdsPolicy'");
			for (Iterator it = ids.iterator(); it.hasNext();) {
				String id = (String) it.next();
				IdsPolicy pol= manager.getIdsPolicyObject(new GUID(id),null, guid);
				if ( pol != null) {
					IdsUtility.filterUnregulatedHosts(pol);
					manager.updateIdsPolicyObject(pol, null, guid,
							"Overwrite");
				}
			}				
		} catch (ServerException e) {
			// A ServerException ends the loop, so the policies after the failing one are left
			// unfiltered, and upgrade() continues.
			e.printStackTrace();
		}
			
	}
	
	/**
	 * Gives the interface group stored under the name 'All Adapters' its localized display name.
	 */
	private void updFwNetworkInterfaceGroup(ConfigManager manager, GUID transactionId) throws MetadataException, SQLException, ServerException {

        Statement stm = null;
        ResultSet rs = null;
        
        try {
            stm = MetadataManager.getMetadataManager().getConnection(transactionId).createStatement();
            rs = stm.executeQuery(
                    "select ID from BASIC_METADATA WHERE TYPE='FwNetworkInterfaceGroup' AND NAME = 'All Adapters'");
            
            if (rs != null) {
                while (rs.next()) {
                    String id = rs.getString("ID");
                    FwNetworkInterfaceGroup group = manager.getFwNetworkInterfaceGroupObject(new GUID(id), 
                            null, transactionId);
                    if (group != null) {
                    	// The resource is looked up for each matching row; all of them receive the
                    	// same localized text.
                    	group.setOptDisplayName(MessageResources.getInstance().getString(
                                "com.ralrora.scm.util.template.template", 
                                "$$I18N.DefaultSPlcyTp.NAME.AllAdapters$$"));
                        manager.updateFwNetworkInterfaceGroupObject(group, null, 
                                transactionId, "Overwrite");
                    }
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stm);
        }
	}
	
	/**
	 * Loads every firewall service group and relabels those whose stored NAME is a known default,
	 * using the table below.
	 */
	private void updFwNetworkServiceGroup(ConfigManager manager, GUID transactionId) throws MetadataException, SQLException, ServerException {

        Statement stm = null;
        ResultSet rs = null;
        
        try {
            stm = MetadataManager.getMetadataManager().getConnection(transactionId).createStatement();
            rs = stm.executeQuery(
                    "select ID,NAME from BASIC_METADATA WHERE TYPE='FwNetworkServiceGroup'");
            // Maps each stored default name to its resource key; the match is exact and
            // case-sensitive, so a row named "SSH Client" gets the text for
            // "$$I18N.FWNetworkServiceGroups.SSHC.NAME$$", while a group with any other name is
            // left alone.
            Hashtable nameMap = new Hashtable();
            nameMap.put("Universal Plug and Play (UPnP)", "$$I18N.FWNetworkServiceGroups.UPnP.NAME$$");
            nameMap.put("RADIUS Server", "$$I18N.FWNetworkServiceGroups.RADIUSS.NAME$$");
            nameMap.put("IMAP Server", "$$I18N.FWNetworkServiceGroups.IMAPS.NAME$$");
            nameMap.put("VPN --- PPTP", "$$I18N.FWNetworkServiceGroups.VPNPPTP.NAME$$");
            nameMap.put("PPTP Server", "$$I18N.FWNetworkServiceGroups.PPTPS.NAME$$");
            nameMap.put("Novell Networking - server", "$$I18N.FWNetworkServiceGroups.NOVELLNS.NAME$$");
            nameMap.put("SNMP Client", "$$I18N.FWNetworkServiceGroups.SNMPC.NAME$$");
            nameMap.put("SMTP Client", "$$I18N.FWNetworkServiceGroups.SMTPC.NAME$$");
            nameMap.put("POP3 Client", "$$I18N.FWNetworkServiceGroups.POP3C.NAME$$");
            nameMap.put("VPN --- NetScreen", "$$I18N.FWNetworkServiceGroups.VPNNS.NAME$$");
            nameMap.put("HTTP Client", "$$I18N.FWNetworkServiceGroups.HTTPC.NAME$$");
            nameMap.put("VPN --- Check Point", "$$I18N.FWNetworkServiceGroups.VPNCP.NAME$$");
            nameMap.put("SMTP Server", "$$I18N.FWNetworkServiceGroups.SMTPS.NAME$$");
            nameMap.put("Finger Client", "$$I18N.FWNetworkServiceGroups.FINGERC.NAME$$");
            nameMap.put("VPN --- Nortel", "$$I18N.FWNetworkServiceGroups.VPNNORTEL.NAME$$");
            nameMap.put("POP3 Server", "$$I18N.FWNetworkServiceGroups.POP3S.NAME$$");
            nameMap.put("VPN --- Aventail", "$$I18N.FWNetworkServiceGroups.VPNAVENTAIL.NAME$$");
            nameMap.put("LDAP Client", "$$I18N.FWNetworkServiceGroups.LDAPC.NAME$$");
            nameMap.put("HTTP Server", "$$I18N.FWNetworkServiceGroups.HTTPS.NAME$$");
            nameMap.put("FTP Client", "$$I18N.FWNetworkServiceGroups.FTPC.NAME$$");
            nameMap.put("WINS Client", "$$I18N.FWNetworkServiceGroups.WINSC.NAME$$");
            nameMap.put("DHCP Server", "$$I18N.FWNetworkServiceGroups.DHCPS.NAME$$");
            nameMap.put("VPN --- Cisco 5000", "$$I18N.FWNetworkServiceGroups.VPNCS5000.NAME$$");
            nameMap.put("SSH Client", "$$I18N.FWNetworkServiceGroups.SSHC.NAME$$");
            nameMap.put("MS SQL Client", "$$I18N.FWNetworkServiceGroups.MSSQLC.NAME$$");
            nameMap.put("Telnet Client", "$$I18N.FWNetworkServiceGroups.TELNETC.NAME$$");
            nameMap.put("Network Neighborhood Browsing", "$$I18N.FWNetworkServiceGroups.NNB.NAME$$");
            nameMap.put("VPN --- Cisco 3000", "$$I18N.FWNetworkServiceGroups.VPNCS3000.NAME$$");
            nameMap.put("LDAP Server", "$$I18N.FWNetworkServiceGroups.LDAPS.NAME$$");
            nameMap.put("FTP Server", "$$I18N.FWNetworkServiceGroups.FTPS.NAME$$");
            nameMap.put("RADIUS Client", "$$I18N.FWNetworkServiceGroups.RADIUSC.NAME$$");
            nameMap.put("IMAP Client", "$$I18N.FWNetworkServiceGroups.IMAPC.NAME$$");
            nameMap.put("WINS Server", "$$I18N.FWNetworkServiceGroups.WINSS.NAME$$");
            nameMap.put("Novell Networking - Client", "$$I18N.FWNetworkServiceGroups.NOVELLNC.NAME$$");
            nameMap.put("PPTP Client", "$$I18N.FWNetworkServiceGroups.PPTPC.NAME$$");
            nameMap.put("Gopher Client", "$$I18N.FWNetworkServiceGroups.GOPHERC.NAME$$");
            nameMap.put("SSH Server", "$$I18N.FWNetworkServiceGroups.SSHS.NAME$$");
            nameMap.put("DNS Server", "$$I18N.FWNetworkServiceGroups.DSNS.NAME$$");
            nameMap.put("SNMP Management", "$$I18N.FWNetworkServiceGroups.SNMPM.NAME$$");
            nameMap.put("MS SQL Server", "$$I18N.FWNetworkServiceGroups.MSSQLS.NAME$$");
            nameMap.put("Telnet Server", "$$I18N.FWNetworkServiceGroups.TELNETS.NAME$$");
            nameMap.put("Network Neighborhood Sharing", "$$I18N.FWNetworkServiceGroups.NNS.NAME$$");
            
            if (rs != null) {
                while (rs.next()) {
                    String id = rs.getString("ID");
                    String name = rs.getString("NAME");
                    FwNetworkServiceGroup group = manager.getFwNetworkServiceGroupObject(new GUID(id), 
                            null, transactionId);
                    // The group is loaded before its name is checked, so a row with an unmapped
                    // name still costs one object load but leads to no update.
                    if ((group != null) && (nameMap.get(name) != null)) {
                    	group.setOptDisplayName(MessageResources.getInstance().getString(
                                "com.ralrora.scm.util.template.template", 
                                (String) nameMap.get(name)));
                        manager.updateFwNetworkServiceGroupObject(group, null, 
                                transactionId, "Overwrite");
                    }
                }
            }
        } finally {
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stm);
        }
	}
	
	/**
	 * For each domain listed in the root, sets DOMAIN_ID on the BASIC_METADATA rows of every
	 * OpDevice in that domain's pool with a single UPDATE per domain.
	 */
	private void updateOpDevice(ConfigManager manager, SemConfigRoot root, GUID transactionId) {
        Statement stm = null;
	
		try {
			Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);

	        ServerLogger.log(Level.INFO, "Update OpDevice begin");
			SemDomainArray semDomainArray = root.getSemDomainArray();			
			// Domains are taken from the root passed in, which upgrade() has already written, not
			// from a fresh database read.
			for (int i = 0; i < semDomainArray.getObjReferenceCount(); i++) {
				ObjReference objRef = semDomainArray.getObjReference(i);	
				SemDomain semDomain = manager.getSemDomainObject(new GUID(objRef.getTargetId()), transactionId);	
				OpDevicePool opDevicePool = semDomain.getObjectPool().getOptOpDevicePool();			
				// Empty pools are skipped because they would produce "IN ()", which is not valid
				// SQL.
				if (opDevicePool != null && opDevicePool.getObjReferenceCount() > 0) {
					// For a domain D whose pool holds A and B the statement becomes "UPDATE
					// BASIC_METADATA SET DOMAIN_ID = 'D' WHERE ID IN ('A', 'B')".
					StringBuffer sb = new StringBuffer("UPDATE BASIC_METADATA SET DOMAIN_ID = '" + semDomain.getId() + "' WHERE ID IN (");
					for (int j = 0; j < opDevicePool.getObjReferenceCount(); j++) {
						ObjReference objRefexOpDevice = opDevicePool.getObjReference(j);							
						String strId = "'" + objRefexOpDevice.getTargetId() + "'";	
						// Only the first ID is written without a leading comma, which keeps the
						// list well formed.
						if (j == 0) sb.append(strId);
						else sb.append(", " + strId);
					}	
					sb.append(")");					
					stm = conn.createStatement();
					stm.executeUpdate(sb.toString());	
				}				
			}
		} catch (Exception ex) {
			// Any failure, in a database call or a null domain or pool along the way, stops the
			// remaining domains; it is printed and upgrade() carries on.
			ex.printStackTrace();
		} finally {			
			DatabaseUtilities.closeStatement(stm);        
	        // The end message is logged in the finally block, so it appears even after a failure.
	        ServerLogger.log(Level.INFO, "Update OpDevice end");
		}
	}
	
	/**
	 * Follows root to global pool to downloaded-content pool to its content array and returns
	 * early at the first missing link. For each entry it finds the PhysicalFile and its
	 * BINARY_FILE row: if both exist the row is undeleted, if the BINARY_FILE row is gone the
	 * PhysicalFile metadata is deleted and the entry dropped, and if the PhysicalFile is missing
	 * the entry is dropped.
	 */
	private void updateBinaryFileDeleteFlag(ConfigManager manager, SemConfigRoot root, GUID transactionId){
		ServerLogger.log(Level.INFO, "Update Binary File Delete Flag start");
		System.out.println("Update Binary File Delete Flag start");
		
		Statement stm = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {

			GlobalObjectPool lObjoectPool = root.getOptGlobalObjectPool();
			if (lObjoectPool == null)
				return;
			LuDownloadedContentPool lLuDownloadedContentPool = lObjoectPool.getOptLuDownloadedContentPool();
			if (lLuDownloadedContentPool == null)
				return;
			ObjReference lLUDownloadedContentPoolObjRef = lLuDownloadedContentPool.getObjReference();
			if (lLUDownloadedContentPoolObjRef == null)
				return;
			LuDownloadedContentArray lLuDownloadedContentArray = manager
					.getLuDownloadedContentArray(new GUID(lLUDownloadedContentPoolObjRef.getTargetId()), null,
							transactionId);
			if (lLuDownloadedContentArray == null)
				return;
			Connection conn = MetadataManager.getMetadataManager().getConnection(transactionId);
			stm = conn.createStatement();
			// lExecuteUpdate records that at least one ID was added to the IN list,
			// lExecuteDeleteUpdate that at least one entry must leave the array, and
			// lInitalUpdateClause marks whether the next ID is the first one, so that no comma
			// comes before it.
			boolean lExecuteDeleteUpdate = false;
			boolean lExecuteUpdate = false;
			boolean lInitalUpdateClause = true;
			// Entries to drop are gathered here and removed after the loop, because removing them
			// while looping by index would shift later entries past i.
			ArrayList lLuDownloadedContentCollection = new ArrayList(2);
			StringBuffer sb = new StringBuffer("UPDATE BINARY_FILE SET DELETED=0 WHERE ID IN (");
			for (int i = 0; i < lLuDownloadedContentArray.getLuDownloadedContentCount(); i++) {
				LuDownloadedContent lLuDownloadedContent = lLuDownloadedContentArray.getLuDownloadedContent(i);
				String lLUContentName = lLuDownloadedContent.getOptClientMoniker(); 	
				// Entries with no client moniker are skipped and keep their place in the array.
				if (lLuDownloadedContent == null  || lLUContentName == null)
					continue;
				ObjReference lLuDownloadedContentObjRef = lLuDownloadedContent.getOptObjReference();

				PhysicalFile lExistingPhysicalFile = (PhysicalFile) manager.getTopLevelObject(new GUID(
						lLuDownloadedContentObjRef.getTargetId()), "PhysicalFile", null, null, true, true);
				// No PhysicalFile for this reference: the entry is queued for removal so that the
				// array no longer points at it.
				if (lExistingPhysicalFile == null) {// can nt find this PF remove
				// entry hanging reference gone
				System.out.println("Missing Phisical File Object Id: "+lLuDownloadedContentObjRef.getTargetId());
				lExecuteDeleteUpdate=true;
				lLuDownloadedContentCollection.add(lLuDownloadedContent);
		} else {
			                // The PhysicalFile's own reference names the BINARY_FILE row holding
			                // its content; that row's existence decides whether it is kept or
			                // dropped.
			                ObjReference lPhysicalFileRef=lExistingPhysicalFile.getObjReference();
			                GUID lBinaryFileGuid=new GUID(lPhysicalFileRef.getTargetId());
			                String lBinaryFileguidString="'" + lBinaryFileGuid + "'";
					preparedStatement = conn.prepareStatement("SELECT ID FROM BINARY_FILE WHERE ID =" + lBinaryFileguidString );
					
                                       resultSet = preparedStatement.executeQuery();
					// The binary row still exists, so its ID joins the IN list to have its DELETED
					// flag cleared.
					if (resultSet.next()) {  // Binary need not be de leted
                                                // its fiel/xml content exists and can be updated
						lExecuteUpdate = true;						              
						if (lInitalUpdateClause) {
							lInitalUpdateClause = false;						
						sb.append(lBinaryFileguidString);
						} else {
						sb.append(", " + lBinaryFileguidString);	
						}
						System.out.println("Updating Binary_file ID: "+lBinaryFileguidString);
					} else {
                                             // The binary row is gone, so the PhysicalFile's
                                             // metadata row is deleted at once and the content
                                             // entry is queued for removal.
                                             lExecuteDeleteUpdate=true;
				// Binary does nt exist and cannot be
				// restored so remove refs

					preparedStatement = conn.prepareStatement("DELETE FROM BASIC_METADATA WHERE ID ='"+lExistingPhysicalFile.getId()+"'");
				 preparedStatement.executeUpdate();
				        lLuDownloadedContentCollection.add(lLuDownloadedContent);
					     System.out.println("Removed Refs for : Binary Id : "+lBinaryFileGuid);
		                }
			}
		} 
		// Closes the list and limits the change to rows flagged DELETED=1; with binaries X and Y
		// kept, the SQL becomes "UPDATE BINARY_FILE SET DELETED=0 WHERE ID IN ('X', 'Y') AND
		// DELETED=1".
		sb.append(") AND DELETED=1 ");
		ServerLogger.log(Level.INFO, "UPDATE SQL : "+ sb.toString());  
		System.out.println("UPDATE SQL : "+ sb.toString());   
		// Runs only when an ID was added, since otherwise the list would be empty and the
		// statement invalid.
		if(lExecuteUpdate) {
                  stm.executeUpdate(sb.toString());//BINARY_FILE Gets Updated
		}
		// Removes every queued entry from the in-memory array and then writes the array back once
		// with "Overwrite".
		if(lExecuteDeleteUpdate){
                    LuDownloadedContent lLuDownloadedContent=null;    
                    for(int i=0;i<lLuDownloadedContentCollection.size();i++){
                        lLuDownloadedContent=(LuDownloadedContent)lLuDownloadedContentCollection.get(i);
                        //LuDownloadedContent gets removed
                        lLuDownloadedContentArray.removeLuDownloadedContent(lLuDownloadedContent); 
                        System.out.println("Removed Refs for LUContent :"+lLuDownloadedContent.getOptObjReference().getTargetId());
                    }
                    manager.updateLuDownloadedContentArray(lLuDownloadedContentArray, null,
                    			transactionId, "Overwrite");
              }
		}

		catch (Exception ex) {
			// Any exception stops the remaining steps of this method, is printed, and does not
			// reach upgrade().
			ex.printStackTrace();
		} finally
		{
                  // resultSet and preparedStatement hold only the last query and statement made in
                  // the loop.
                  DatabaseUtilities.closeResultSet(resultSet);
		DatabaseUtilities.closeStatement(preparedStatement);	
		DatabaseUtilities.closeStatement(stm);        
	        ServerLogger.log(Level.INFO, "Update Binary File Delete Flag end");
		}
	}
}
