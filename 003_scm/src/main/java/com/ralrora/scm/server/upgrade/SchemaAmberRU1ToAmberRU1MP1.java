package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.BaselineFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.BehaviorLogSetting;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.EnforcedFirewallRuleArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.FirewallRule;
import com.ralrora.scm.common.configobject.schema.FwApplicationTrigger;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.Log;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PacketLogSetting;
import com.ralrora.scm.common.configobject.schema.SecurityLogSetting;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.schema.SystemLogSetting;
import com.ralrora.scm.common.configobject.schema.TrafficLogSetting;
import com.ralrora.scm.common.configobject.schema.TriggerCondition;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DateUtilities;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One schema upgrade step built on SchemaUpgrade, whose inherited manager, root, transactionId and
 * newVersion fields the methods below read.
 */
public class SchemaAmberRU1ToAmberRU1MP1 extends SchemaUpgrade {

    /**
     * Local settings row for the database; its schema version and update history are changed in
     * memory during upgrade() and written back only by its final updateTopLevelObject call.
     */
    private final SemLocalSettings dbLocalSettings;
    private final UpgradeConfiguration configData;
    /**
     * Default group name that replaceGermanShortDefaultGroupName looks for, compared ignoring
     * case.
     */
    public static final String GERMAN_SHORT_DEFAULT_GROUP_NAME = "Std.gruppe";
    /**
     * Fallback name given to the default group when the resource bundle yields an empty name or
     * the short name again.
     */
    public static final String GERMAN_DEFAULT_GROUP_NAME = "Standardgruppe";
    /**
     * Template resource bundle from which the localized default group name is read with the key
     * $$I18N.DefaultGroup.Name$$.
     */
    private static final MessageResourcesFile TEMPLATE_RES =
        new MessageResourcesFile("com.ralrora.scm.util.template.template");
    /**
     * Number of queued VIRUS updates that fixVirusVirusName sends in one executeBatch call before
     * it starts a new batch.
     */
    private static final int COMMIT_THRESHOLD = 100;
    
    /**
     * Static cache from domain id string to the external-communication object of that domain's
     * template agent policy, so the template is read once per domain; being static, it keeps its
     * entries for later instances in the same class loader.
     */
    private static HashMap<String, ExternalCommunication> DEFAULT_EXTERNAL_COMMUNICATION_MAP = 
    	new HashMap<String, ExternalCommunication> ();

    /**
     * Passes the target version string to the superclass along with the config root; the local
     * settings and upgrade configuration are kept for use during upgrade().
     */
    SchemaAmberRU1ToAmberRU1MP1(SemLocalSettings dbLocalSettings,
        SemConfigRoot root, UpgradeConfiguration configData) 
    {
        super("12.1.1.1", root);
        this.dbLocalSettings = dbLocalSettings;
        this.configData = configData;
    }
    
    /**
     * Runs every upgrade step in order on the inherited transaction. fixVirusVirusName and
     * updateCurrentSccTable throw ServerException, which leaves this method before the local
     * settings with the new version are stored. The policy and group-rename steps catch their own
     * errors and let the upgrade go on.
     */
    public void upgrade() throws Exception {
        UpgradeStep.UPGRADE_FROM_AMBERRU1TOAMBERRU1MP1.begin();
        ServerLogger.log(Level.INFO, "Upgrading from 12.1.1.0 to 12.1.1.1");
        // Configuration Objects
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

	//update metadata 
	dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        // Database table fixes come before the policy walks; a failure here ends the whole
        // upgrade.
        fixVirusVirusName();
        updateCurrentSccTable();
        upgradeSemAgentPolicy(transactionId);
        upgradeFirewallPolicy(transactionId);
        
        // Database task settings are applied only when the licensed product type is SEPSB; the
        // four true flags are passed as they stand.
        if ("SEPSB".equals(LicenseUtils.getProductType())){
            UpgradeDBUtil.setDBTasks(dbLocalSettings, manager, transactionId,
              true, true, true, true);
        }
        // Removes the audit report log under the Inetpub reporting folder; any failure, including
        // a missing file, is swallowed so the upgrade is not stopped by it.
        try {
            String strAuditReportPath = ScmProperties.getInetpubDirectory() 
                + File.separator + "Reporting" + File.separator + "Reports" + 
                File.separator + "AuditReport.log";
            Utility.deleteFile(strAuditReportPath);            
        } catch (Exception e) {
            // Leave empty
        }   
        replaceGermanShortDefaultGroupName(); 
        // The history entry records the server time and the version change; it is attached to
        // dbLocalSettings, so it is persisted by the same final write as the schema version.
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.1.0 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        
        // Final write: only here do the new schema version and the history entry reach the store,
        // so this must stay after all other steps.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
    
    /**
     * For each domain, finds the default group in its client group tree and, if that group is
     * named Std.gruppe ignoring case, renames it and saves the whole tree. The first
     * ServerException ends the walk over the remaining domains and is only logged.
     */
    private void replaceGermanShortDefaultGroupName(){
        // replace the old German default group Name with new German default group name
        try {
            SemDomainArray domainArray = root.getSemDomainArray();

            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                ObjReference reference = domainArray.getObjReference(i);

                // Domains that cannot be loaded come back as null and are skipped by the check
                // below.
                SemDomain domain =
                    manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);

                if (domain != null) {
                    ServerLogger.debugThread(Level.FINE, "replaceGermanShortDefaultGroupName, Domain Name:" + domain.getName());

                    GUID domainGUID = new GUID(domain.getId());

                    ObjReference groupTreeObj = domain.getObjReference();
                    SemClientGroupTree scgt =
                        manager.getSemClientGroupTreeObject(new GUID(groupTreeObj
                            .getTargetId()), domainGUID, transactionId);
                    if (scgt != null) {
                        // The tree's stored default group id is preferred; when it is empty,
                        // UpgradeUtil derives it from the tree, and a domain with neither id is
                        // left unchanged.
                        String defaultGroupID = scgt.getOptDefaultGroupId();
                        if (StringUtilities.isEmpty(defaultGroupID)) {
                            defaultGroupID = UpgradeUtil.retrieveDefaultGroupId(scgt);
                        }
                        if (!StringUtilities.isEmpty(defaultGroupID)) {
                            SemClientGroup defaultGroup = GroupManager.retrieveGroupById(scgt, defaultGroupID);
                            if (defaultGroup != null) {
                                String groupName = defaultGroup.getName();
                                if (!StringUtilities.isEmpty(groupName)
                                    && GERMAN_SHORT_DEFAULT_GROUP_NAME.equalsIgnoreCase(groupName)) {
                                    ServerLogger.debugThread(Level.INFO, "The default group name is incorrect, we will replace this default group name, default Group ID:" + defaultGroupID);
                                    // set to new/correct default group
                                    String defaultGroupNameFromRes = 
                                        TEMPLATE_RES.getString("$$I18N.DefaultGroup.Name$$");
                                    if (!StringUtilities.isEmpty(defaultGroupNameFromRes)
                                        && !GERMAN_SHORT_DEFAULT_GROUP_NAME
                                            .equalsIgnoreCase(defaultGroupNameFromRes)) {
                                        defaultGroup.setName(defaultGroupNameFromRes);
                                    } else {
                                        defaultGroup.setName(GERMAN_DEFAULT_GROUP_NAME);
                                    }
                                    ServerLogger.debugThread(Level.INFO, 
                                        "The default group name will be changed to "
                                        + defaultGroup.getName());
                                    // update to new default group
                                    manager.updateSemClientGroupTreeObject(scgt, domainGUID,
                                        transactionId, "Overwrite");
                                }

                            }
                        }

                    }
                }

            }
        } catch (ServerException e) {
            ServerLogger.debugThread(Level.SEVERE, "Fail to replace the German short default group name, error: " + e.getMessage());
        }

    }
    /**
     * Visits every domain's SemAgentPolicy objects in pages of 50 and saves a policy only when a
     * default external communication was added or a log retention limit was capped. The first
     * exception of any kind stops all remaining domains and is only logged, so upgrade()
     * continues.
     */
    private static void upgradeSemAgentPolicy(GUID transactionID)
    {
    	ServerLogger.debugThread(Level.INFO, "upgradeSemAgentPolicy>> Started.");
    	ConfigManager configManager;
		try {
			configManager = ConfigManager.getConfigManager();
			SemConfigRoot root = configManager.getSemConfigRootObject(transactionID);
	        SemDomainArray domainArray = root.getSemDomainArray();
	        for (int index = 0; index < domainArray.getObjReferenceCount(); index++) 
	        {
	            ObjReference reference = domainArray.getObjReference(index);
	
	            SemDomain domain = configManager.getSemDomainObject(
	            		new GUID(reference.getTargetId()), transactionID);
	            // Domain is not checked for null here; any exception, including one from a missing
	            // domain, lands in the catch below.
	            GUID domainId = new GUID(domain.getId());
	            
	            int policyBatchSize = 50;
	            int startIndex = 0;
	        	boolean morePolicies = true;
	        	int indexCounter = 0;
	        	// retrieve the policies in batches
	        	while(morePolicies)
	        	{
	        		// Start indices are 1-based: pages start at 1, 51, 101 and so on as
	        		// indexCounter grows.
	        		startIndex=  indexCounter * policyBatchSize + 1; 
	        		ServerLogger.debugThread(Level.INFO, 
	        			"upgradeSemAgentPolicy>> domainId:" + domainId + " startIndex:" + startIndex + " policyBatchSize:" + policyBatchSize+ " morePolicies:" +String.valueOf(morePolicies));
	            	TopLevelObject[] semAgentPolicies = configManager.getTopLevelObjectsByType(
	            		transactionID, "SemAgentPolicy", domainId, policyBatchSize, startIndex, true, false);
		    		
	            	// A null page ends paging for this domain only; the outer loop moves on to the
	            	// next domain.
	            	if (semAgentPolicies == null) {
	                    break;
	            	}
	            	// A short page marks the last one, but it is still processed below. With
	            	// exactly 50 policies, the first page is full, so one more page is requested,
	            	// starting at 51, before the loop ends.
	            	if (semAgentPolicies.length < policyBatchSize)
	                {
	                	morePolicies = false;
	                }
					ServerLogger.debugThread(Level.INFO, 
						"upgradeSemAgentPolicy>> domain:" + domainId + " retrieved policy size:" + semAgentPolicies.length + " morePolicies:" + String.valueOf(morePolicies));
					for (int i = 0; i < semAgentPolicies.length; i++) 
					{
						SemAgentPolicy semAgentPolicy = (SemAgentPolicy) semAgentPolicies[i];
						// add the default external communication if the policy has none
													
						boolean updatedExternalComm = addDefaultExternalCommunication(configManager, semAgentPolicy, domainId, transactionID);
						boolean updateLogRetainDays = updateMaxValueForDays(semAgentPolicy);
						
						if(updatedExternalComm || updateLogRetainDays){
	                		configManager.updateSemAgentPolicyObject(semAgentPolicy, domainId, transactionID, "Overwrite");
						}
					}
		        indexCounter++;
	            }
	        }
        } catch (Exception e) {
			e.printStackTrace();
			ServerLogger.debugThread(Level.SEVERE, "Error was found when upgradeSemAgentPolicy");
		}
    	ServerLogger.debugThread(Level.INFO, "upgradeSemAgentPolicy>> Finished. ");
    }
    /**
     * Same paging scheme as upgradeSemAgentPolicy, applied to FwFirewallPolicy objects. A policy
     * is rewritten when any executable date in its baseline or enforced rule list was reformatted.
     * Only ServerException is caught here, which sets the logged result to false; other exceptions
     * pass up to upgrade().
     */
    private void upgradeFirewallPolicy(GUID transactionID) 
    {
    	ServerLogger.debugThread(Level.INFO, "upgradeFirewallPolicy>> Started.");
    	
    	boolean result = true;
    	ConfigManager configManager;
		try {
			configManager = ConfigManager.getConfigManager();
			SemConfigRoot root = configManager.getSemConfigRootObject(transactionID);
	        SemDomainArray domainArray = root.getSemDomainArray();
	        for (int index = 0; index < domainArray.getObjReferenceCount(); index++) {
	            ObjReference reference = domainArray.getObjReference(index);
	
	            SemDomain domain =
	                configManager.getSemDomainObject(
	                    new GUID(reference.getTargetId()),
	                    transactionID);
	            GUID domainId = new GUID(domain.getId());
	           
	            int policyBatchSize = 50;
		        int startIndex = 0;
		        
		        boolean morePolicies = true;
		        int indexCounter = 0;
		        // retrieve the policies in batches
		          
		        while(morePolicies)
		        {          
		        	// Produces 1, 51, 101, ... as in the agent policy loop.
		        	startIndex=  indexCounter * policyBatchSize + 1;
		        	ServerLogger.debugThread(Level.INFO, "upgradeFirewallPolicy>> domainId:" + domainId + " startIndex:" + startIndex + " policyBatchSize:" + policyBatchSize + " morePolicies:" +String.valueOf(morePolicies));
		        	TopLevelObject[] fwPolicies = 
		        		configManager.getTopLevelObjectsByType(
		            		transactionId, "FwFirewallPolicy", domainId, policyBatchSize, startIndex, true, false);
		    		
		        	if (fwPolicies == null) {
		                break;
		            }
		        	if (fwPolicies.length < policyBatchSize)
		            {
		            	morePolicies = false;
		            }
		    		ServerLogger.debugThread(Level.INFO, "upgradeFirewallPolicy>> domain:" + domainId + " retrieved policy size:" + fwPolicies.length + " morePolicies:" + String.valueOf(morePolicies));
				
					for (int i = 0; i < fwPolicies.length; i++) 
					{
						FwFirewallPolicy fwFirewallPolicy = (FwFirewallPolicy) fwPolicies[i];
												
						// Policies without a firewall rule system have no rules to convert and are
						// skipped.
						if(null != fwFirewallPolicy && null != fwFirewallPolicy.getOptFirewallRuleSystem())
						{
							boolean updateBaselineFWRuleAppModifyDay;
		                    boolean updatenforcedFWRuleAppModifyDay;
		                    List<FirewallRule> allEntity = null;
		                    BaselineFirewallRuleArray baseFWRuleArray = fwFirewallPolicy.getOptFirewallRuleSystem().getOptBaselineFirewallRuleArray();
		                    if(baseFWRuleArray != null)
		                    {
		                    	allEntity = baseFWRuleArray.getFirewallRule();
		                    }
		                    // A null list makes updateFWRules return false, so a policy with no
		                    // baseline array still has its enforced rules checked.
		                    updateBaselineFWRuleAppModifyDay = updateFWRules(allEntity);
		                    
		                    EnforcedFirewallRuleArray enforcedFWRuleArray = fwFirewallPolicy.getOptFirewallRuleSystem().getOptEnforcedFirewallRuleArray();
		                    if(enforcedFWRuleArray != null)
		                    {
		                    	// allEntity is reassigned only when an enforced array exists;
		                    	// otherwise it still holds the baseline list for the second call.
		                    	allEntity = null;
		                    	allEntity = enforcedFWRuleArray.getFirewallRule();
		                    }
		                    updatenforcedFWRuleAppModifyDay = updateFWRules(allEntity);
		                    if(updateBaselineFWRuleAppModifyDay || updatenforcedFWRuleAppModifyDay)
		                    {
		                    	// One write per policy covers changes in both rule arrays.
		                    	configManager.updateTopLevelObject(fwFirewallPolicy, domainId, transactionID, "Overwrite");
		                    }
						}
					}
					
					indexCounter++;
		        }
	        }
		} catch (ServerException e) {
			e.printStackTrace();
			result = false;
		}
        
		ServerLogger.debugThread(Level.INFO, "upgradeFirewallPolicy>> Finished. The result is: " + result);
    }
    /**
     * 
     * @param semAgentPolicy
     * @return Whether we updated or not.
     * @throws Exception
     */
    private static boolean addDefaultExternalCommunication(
    		ConfigManager configManager, SemAgentPolicy semAgentPolicy, GUID domainId, GUID transactionID) 
	throws Exception
    {
    
    	if (semAgentPolicy.getOptExternalCommunication() == null)
	    {
	    	ExternalCommunication defaultExternalCommunication = getDefaultExternalCommunicationFromTemplate(domainId.getStringRepresentation());
	    	if(defaultExternalCommunication != null)
	    	{
	    		semAgentPolicy.setOptExternalCommunication(defaultExternalCommunication);
	    		return true;
	    	}
	    }
    	return false;
    }
 
    /**
     * Returns the external communication from the group policy template for the given domain,
     * building it on first use and caching it by domain id. If the template has no agent policy,
     * nothing is cached, so the next call reads the template again and this call returns null.
     */
    private static ExternalCommunication getDefaultExternalCommunicationFromTemplate(String domainId) throws Exception
    {
    	if(!DEFAULT_EXTERNAL_COMMUNICATION_MAP.containsKey(domainId))
    	{
        	// TemplateManager state is global: clearing it drops placeholder values left by
        	// earlier callers before this domain's values are put in.
        	TemplateManager.clear();
            // Register a configuration object manager for "hi" objects.
            AbstractSchema.registerObjectManager("hi", new HiObjectManager());
        
            // All four license flags are fixed to true, so each license placeholder below is
            // filled with "1".
            boolean ospLicense = true;
            boolean autoLocation  = true;
            boolean fwLicense = true;
            boolean isSep = true;

			String siteId = ScmProperties.getSiteId();

            // Add ID for site and domain into TemplateManager
            TemplateManager.put("$$ID.SS.1$$", siteId);
			if (domainId != null && domainId.length() > 0)
            {
                // The domain placeholder is set only for a non-empty id; the site placeholder is
                // always set.
                TemplateManager.put("$$ID.SD.1$$", domainId);
            }

            // Add all licensing information
            TemplateManager.put("$$LICENSE.OSP$$", ospLicense ? "1" : "0");
            TemplateManager.put("$$LICENSE.AL$$", autoLocation ? "1" : "0");
            TemplateManager.put("$$LICENSE.FW$$", fwLicense ? "1" : "0");
            TemplateManager.put("$$LICENSE.SEP$$", isSep ? "1" : "0");
			
			boolean isSBE = false;
    		String productType = LicenseUtils.getProductType();
	    	// Selects the small-business variant of the group policy template when the product
	    	// type is SEPSB.
	    	if (productType.equals("SEPSB")){
	    		isSBE = true;
	    	}
            // Retrieve the copy of the template XML.
            
            Template temp = TemplateManager.getSemGroupPolicyTemplate(isSBE);
            
            // Parses the template XML into a container tree; the walk below expects each child to
            // be a SchemaContainer whose first child may be an agent policy.
            SchemaContainer container = (SchemaContainer)AbstractSchema.readXML(temp.getXML());
            List<?> subContainerList = container.getChildren();
        
            Iterator<?> it = subContainerList.iterator();
            while(it.hasNext())
            {//container
            	SchemaContainer con = (SchemaContainer) it.next();
            	List<?> childrean = con.getChildren();
            	if(childrean.size() > 0)
            	{//agent-policy
            		// Only the first child of each sub-container is checked; the first agent
            		// policy found wins and the search stops.
            		ConfigObject conObj = (ConfigObject)childrean.get(0);
            		if(conObj instanceof SemAgentPolicy )
            		{
            			SemAgentPolicy defaultSemAgentPolicy = (SemAgentPolicy) conObj;
            			// The cached value may be null if that template policy has no external
            			// communication; containsKey is then true, so later calls return null
            			// without rereading the template.
            			DEFAULT_EXTERNAL_COMMUNICATION_MAP.put(domainId, defaultSemAgentPolicy.getOptExternalCommunication());
            			break;
            		}
            	}
            }
            
    	}
    	
    	return DEFAULT_EXTERNAL_COMMUNICATION_MAP.get(domainId);
    }
    
    /**
     * update VIRUSNAME from VIRUS table
     */
    private void fixVirusVirusName() throws ServerException {
        PreparedStatement stmtSelect = null;
        PreparedStatement stmtUpdate = null;
        ResultSet restSelect = null;
        try {
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
            String sql = "SELECT VIRUSNAME_IDX,VIRUSNAME FROM VIRUS WHERE VIRUSNAME LIKE ? AND VIRUSNAME NOT LIKE ?";
            String sqlU = "UPDATE VIRUS SET VIRUSNAME=? WHERE VIRUSNAME_IDX=?";
            stmtSelect = con.prepareStatement(sql.toString());
            stmtUpdate = con.prepareStatement(sqlU);
            // In LIKE, %'% matches any name holding a quote and %''% any name holding two quotes
            // in a row; names with both are left out.
            stmtSelect.setString(1, "%'%");
            stmtSelect.setString(2, "%''%");
            restSelect = stmtSelect.executeQuery();
            int updateCounter = 0;
            while(restSelect.next()) {
                String idx = restSelect.getString("VIRUSNAME_IDX");
                String name = restSelect.getString("VIRUSNAME");
                String newName = DatabaseUtilities.escapeString(name);
                ServerLogger.debugThread(Level.FINE, "Upgrading>>fixVirusVirusName>>Update VIRUS, VIRUSNAME_IDX: " + idx + ", old VIRUSNAME=" + name + ", new VIRUSNAME=" + newName);
                stmtUpdate.setString(1, newName);
                stmtUpdate.setString(2, idx);
                // Updates are queued and flushed every COMMIT_THRESHOLD rows. With 250 matching
                // rows, two batches of 100 are sent inside the loop and the last 50 after it.
                stmtUpdate.addBatch();
                if (++updateCounter >= COMMIT_THRESHOLD) {
                    stmtUpdate.executeBatch();
                    // Clearing after each flush, together with the counter reset, keeps rows from
                    // being sent twice.
                    stmtUpdate.clearBatch();
                    updateCounter = 0;
                }
            }
            // Sends the final partial batch; skipped when the row count was zero or an exact
            // multiple of 100.
            if (updateCounter > 0) {
                stmtUpdate.executeBatch();
            }
        }
        catch (Exception ex) {
            throw new ServerException(ex);
        }
        finally { 
            // Result set and both statements are closed whether or not the update succeeded; the
            // connection is left open, since it belongs to the transaction.
            DatabaseUtilities.closeResultSet(restSelect);
            DatabaseUtilities.closeStatement(stmtUpdate);
            DatabaseUtilities.closeStatement(stmtSelect);
        }
    }
    
    /**
     * update CURRENT_TABLE LOG_CONFIG
     */
    private void updateCurrentSccTable() throws ServerException {
        Statement stmt = null;
        try {
            System.out.println("Trying to update log_config table for setting the current row for sem compliance criteria log");
            Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
                stmt = con.createStatement();
            // All values are constants or a server-time number, so the statement is built as plain
            // SQL without parameters.
            String sql = 
                new StringBuilder()             
                .append("UPDATE LOG_CONFIG SET ")
                .append("CURRENT_TABLE = '").append("SEM_COMPLIANCE_CRITERIA").append("', ")
                .append("CURRENT_ROWS = ").append("0").append(", ")
                .append("SWITCH_TIME = ").append(TimeUtil.getServerTime())
                .append(" WHERE LOG_TYPE = ").append(206)
                .toString();
                stmt.executeUpdate(sql);
                System.out.println("Updated the log_config table for setting the current row for sem compliance criteria log");
            }
            catch (Exception ex) {
                throw new ServerException(ex);               
            }
            finally {
                DatabaseUtilities.closeStatement(stmt);
            }
    }
        
    /**
     * Caps the max log days of the system, security, traffic, packet and behavior log settings at
     * 65536. For example, 70000 becomes 65536, while 65536 or less is left as is. Settings or
     * values that are null are skipped. Returns true when at least one value was lowered.
     */
    private static boolean updateMaxValueForDays(SemAgentPolicy semAgentPolicy)
	throws ServerException
    {
    	boolean updatePolicy = false;
    	
    	Log log = semAgentPolicy.getLog();
    	
    	SystemLogSetting systemLog = log.getOptSystemLogSetting();
    	
    	if(systemLog != null && systemLog.getOptMaxLogDays() != null && 65536 < systemLog.getOptMaxLogDays())
    	{
    		systemLog.setOptMaxLogDays(65536);
    		updatePolicy = true;
    	}
    	
    	SecurityLogSetting securityLog = log.getOptSecurityLogSetting();
    	
    	if(securityLog != null && securityLog.getOptMaxLogDays() != null && 65536 < securityLog.getOptMaxLogDays())
    	{
    		securityLog.setOptMaxLogDays(65536);
    		updatePolicy = true;
    	}
    	
    	TrafficLogSetting trafficLog = log.getOptTrafficLogSetting();
    	
    	if(trafficLog != null && trafficLog.getOptMaxLogDays() != null && 65536 < trafficLog.getOptMaxLogDays())
    	{
    		trafficLog.setOptMaxLogDays(65536);
    		updatePolicy = true;
    	}
    	
    	PacketLogSetting packetLog = log.getOptPacketLogSetting();
    	
    	if(packetLog != null && packetLog.getOptMaxLogDays() != null && 65536 < packetLog.getOptMaxLogDays())
    	{
    		packetLog.setOptMaxLogDays(65536);
    		updatePolicy = true;
    	}
    	
    	BehaviorLogSetting processLog = log.getOptBehaviorLogSetting();
    	if(processLog != null && processLog.getOptMaxLogDays() != null && 65536 < processLog.getOptMaxLogDays())
    	{
    		processLog.setOptMaxLogDays(65536);
    		updatePolicy = true;
    	}
    	
    	// Sets back the same Log object that was changed in place above.
    	semAgentPolicy.setLog(log);
    	
    	return updatePolicy; 
    }
    
    /**
     * Walks each firewall rule's trigger condition, application trigger and application container
     * down to its executables, skipping a rule at the first null level. Each executable's
     * last-modified date is passed through updateDateStr. Returns true if any date was rewritten;
     * a null or empty rule list returns false.
     */
    private static boolean updateFWRules(List<FirewallRule> allEntity) throws ServerException
    {
        boolean updatePolicy = false;
        if(allEntity != null && allEntity.size() != 0)
        {
        	Iterator<FirewallRule> it = allEntity.iterator();
            while(it.hasNext())
            {
            	FirewallRule entity = it.next();
            	TriggerCondition triggerCondition = entity.getTriggerCondition();
            	if(triggerCondition == null)
            	{
            		continue;
            	}
            	FwApplicationTrigger appTriger = triggerCondition.getOptFwApplicationTrigger();
            	if(appTriger == null)
            	{
            		continue;
            	}
            	SoApplicationContainer soApplicationContainer = appTriger.getSoApplicationContainer();
            	if(soApplicationContainer == null)
            	{
            		continue;
            	}
            	List<Executable> apps = soApplicationContainer.getExecutable();
            	for(Executable app:apps)
            	{
            		String dateStr = app.getOptFileLastModifiedDate();
            		// Executables without a date are left untouched and do not count as a change.
            		if(dateStr == null)
            		{
            			continue;
            		}
            		// A null result means the date is already numeric or could not be parsed, so
            		// only non-null results are stored.
            		String formatStr = updateDateStr(dateStr);
            		if(formatStr != null)
            		{
            			updatePolicy = true;
            			app.setOptFileLastModifiedDate(formatStr);
                		ServerLogger.debugThread(Level.FINEST, "update APP:" + app.getOptFileName() + 
                				" date str to " + app.getOptFileLastModifiedDate());
            		}
            		else
            		{
            			ServerLogger.debugThread(Level.FINEST, "fail/no need to update APP:" + app.getOptFileName() + 
            					" date str: " + app.getOptFileLastModifiedDate());
            		}
            	}
            }

        }
        return updatePolicy;
    }
    
    /**
     * Converts a long-form date in the default locale into MM/dd/yyyy, or returns null when no
     * change is needed or possible. A numeric date such as 6/1/10 with a valid month and day
     * returns null. A string that matches the pattern but has month 13 or day 0 falls through to
     * long-form parsing. A string that does not parse returns null.
     */
    public static String updateDateStr(String dateStr)
    {
    	String formatDateStr = null;
    	// pattern for date format like 06/01/10
    	String REGEX = "\\d{1,2}/\\d{1,2}/\\d{2,4}";  
    	Pattern p = Pattern.compile(REGEX);
    	Matcher m = p.matcher(dateStr);
    	// The regex check runs first, so validateDayMonth only ever gets strings made of three
    	// slash-separated digit groups.
    	if(m.matches() && validateDayMonth(dateStr))
    	{
    		return null;
    	}
    	SimpleDateFormat format = new SimpleDateFormat ("MM/dd/yyyy");
        // Input is parsed with the LONG date style of the default locale; in a US locale, for
        // example, "June 1, 2010" parses and is formatted with the MM/dd/yyyy pattern, giving
        // 06/01/2010.
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
        try {
            Date d = df.parse(dateStr);
            formatDateStr = DateUtilities.formatDate(d, format);
        } catch (ParseException e2) {
        	//Fail to update this file last modify date
            return null;
        }
        return formatDateStr;
    	
    }
    
    /**
     * Checks the first two slash-separated parts as month 1 to 12 and day 1 to 31, with no
     * per-month day limit; for example, 2/31/10 counts as valid. Input must already match the
     * numeric date pattern, or the split or number parsing can fail.
     */
    private static boolean validateDayMonth(String dateStr)
    {
    	boolean isValid = false;
    	String[] dateArray = dateStr.split("/");
    	int month = Integer.valueOf(dateArray[0]); 
    	int day = Integer.valueOf(dateArray[1]);
    	
    	if(day <= 0 || day > 31)
    	{
    		return isValid;
    	}
    	if(month <= 0 || month > 12)
    	{
    		return isValid;
    	}
    	return true;
    }
}
