/*
 * Moves the stored configuration to the next schema version in one pass. It first writes the root
 * object and stamps the new version into the local settings in memory. It then sets the
 * profile-recompile property when some non-inheriting group's location applies a firewall policy
 * that cannot be loaded or is disabled. Next it fills in software package sizes from their
 * full.zip files and resets out-of-range agent download times in SEM_AGENT. Last it appends a
 * history entry and saves the local settings. Every helper reads and writes through the same
 * manager and transaction id, and upgrade() must run them in this order.
 */
package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Schema upgrade ru3 specific.
 *
 */
public class SchemaJaguarToAmberRU3 extends SchemaUpgrade {

   /**
    * Receives the new schema version and the history entry in memory; neither is persisted until
    * the updateTopLevelObject call at the end of upgrade().
    */
   private final SemLocalSettings dbLocalSettings;

   public SchemaJaguarToAmberRU3(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
      super("12.1.3.0", root);
      this.dbLocalSettings = dbLocalSettings;
   }

   public void upgrade() throws Exception {
      UpgradeStep.UPGRADE_FROM_JAGUAR_TO_AMBERRU3.begin();
      ServerLogger.log(Level.INFO, "Upgrading from 12.1.2.2 to 12.1.3.0");
      manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
      // Only changes the in-memory settings; if any later step throws, the version is never saved
      // because the final write is skipped.
      dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
      
      boolean isNeedRecompile = ScmProperties.getProfileRecompile();
      // The domain walk runs only when recompilation is not already requested, so the property is
      // written at most once and the walk's cost is avoided when it would change nothing.
      if (!isNeedRecompile && hasAppliedFWPolicyWithdrawOrDisabled()) { 
          ScmPropertiesUtil.updateElementInPropFile("scm.profile.recompile", "1");
      }
      
      setLuFileSizeInClientPackage();
      fixInvalidLastDownloadTime();
      // Create db update history object
      DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
      dbHistory.setUpdateTime(TimeUtil.getServerTime());
      dbHistory.setOptDescription("Database schema version is upgraded from 12.1.2.2 to " + newVersion);
      dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

      // Saves the version and the history entry together, so the stored version advances only
      // after every earlier step has completed without an exception.
      manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");


   }
   
   /**
    * Stops at the first domain that yields a match. Domains the manager returns as null are
    * skipped. Any exception during the walk is logged and turned into false, so a failed check
    * lets the upgrade continue without requesting recompilation.
    */
   private boolean hasAppliedFWPolicyWithdrawOrDisabled() {
       try {
           SemDomainArray domainArray = root.getSemDomainArray();
           for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
               ObjReference reference = domainArray.getObjReference(i);
               SemDomain domain = manager.getSemDomainObject(new GUID(reference.getTargetId()), transactionId);
               if (domain != null)  {
                   if (checkAppliedFwPolicy(domain)) {
                       return true;
                   }
               }
           }
           
           return false;
       } catch (Exception e) {
           ServerLogger.log(Level.SEVERE, "SchemaJaguarToAmberRU3, checkAppliedFWPolicyWithdrawOrDisabled, error: "+ e.getMessage());
           return false;
       }
   }
   
   /**
    * Follows the domain's single group-tree reference and starts the recursive check from the
    * tree's top-level group.
    */
   private boolean checkAppliedFwPolicy(SemDomain domain) throws Exception {
       
       ObjReference groupTreeObj = domain.getObjReference();
       
       SemClientGroupTree scgt = manager.getSemClientGroupTreeObject(new GUID(groupTreeObj.getTargetId()), new GUID(domain.getId()), transactionId);
       SemClientGroup parentGroup = scgt.getSemClientGroup();
       
       return checkGroupAppliedFwPolicy(domain, parentGroup);
   }
   
   /**
    * Depth-first over the group and all its descendants. A group whose inheritance mode is
    * USE_PARENT has no policy of its own to check. For any other group, every auto location's
    * config is examined. For example, if one location's applied FwFirewallPolicy has OptEnable
    * false, the method returns true at once and the children are not visited.
    */
   private boolean checkGroupAppliedFwPolicy(SemDomain domain, SemClientGroup group) throws Exception {
       if (group == null) {
           return false;
       }
       
       ObjReference groupPolicyRef = group.getObjReference();
       SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(groupPolicyRef.getTargetId()), new GUID(domain.getId()), transactionId);
       if (groupPolicy != null) {
           Inheritance inherit = groupPolicy.getInheritance();
           boolean isInherit = inherit.getMode().equals(Inheritance.USE_PARENT);
           
           if (!isInherit){
               SemAgentPolicy agentPolicy = GroupManager.getSemAgentPolicyFromGroupPolicy(groupPolicy, new GUID(domain.getId()), transactionId);

               if (agentPolicy != null) {
                   for (Location location: agentPolicy.getAutoLocation().getLocationArray().getLocation()) {
                       ObjReference locObjRef = location.getObjReference();
                       SemLocationConfig locConfig = manager.getSemLocationConfigObject(new GUID(locObjRef.getTargetId()), new GUID(domain.getId()), transactionId);
                       if (locConfig != null) {
                           AppliedPolicyArray appliedPolicy = locConfig.getOptAppliedPolicyArray();
                           if (appliedPolicy != null) {
                               ObjReference osPolicyRef = appliedPolicy.getObjReferenceByType("FwFirewallPolicy");
                               if (osPolicyRef != null) {
                                   FwFirewallPolicy policy = manager.getFwFirewallPolicyObject(new GUID(osPolicyRef.getTargetId()), new GUID(domain.getId()), transactionId);
                                   // A reference whose target no longer loads counts the same as a
                                   // disabled policy.
                                   if (policy == null || (policy.getOptEnable() == false)) {
                                       return true;
                                   }
                               }
                           }
                       }
                   }
               }
               
           }
       }
       
       // Reached when the group's own check found nothing, including USE_PARENT groups, so
       // descendants that override inheritance are still examined.
       Vector<SemClientGroup> childrenGroups = group.getSemClientGroup();
       for (SemClientGroup semClientGroup : childrenGroups) {
           if (checkGroupAppliedFwPolicy(domain, semClientGroup))
               return true;
       }
       
       return false;
   }

	/**
	 * Builds the path <inetpub>/ClientPackages/<checksum>/full.zip for each SoftwarePackage.
	 * PackageUtil records the file size into the package info, and the package is saved only when
	 * PackageUtil reports that a size was set.
	 */
	private void setLuFileSizeInClientPackage() throws ServerException {
		TopLevelObject[] sp = manager
				.getTopLevelObjectsByType(transactionId,
						"SoftwarePackage", null);
		// Printed before the empty check, so it appears even when there are no packages.
		System.out.println("Start updating SoftwarePackage...");
		String cpFolder = ScmProperties.getInetpubDirectory() + File.separator
				+ "ClientPackages" + File.separator;
		// A null or empty lookup result ends the step without error.
		if (sp == null || sp.length <= 0)
			return;
		for (int i = 0; i < sp.length; i++) {
			SoftwarePackage pachage = (SoftwarePackage) sp[i];
			PackageInfo packageInfo = pachage.getPackageInfo();
			String fullZip = cpFolder + packageInfo.getChecksum()
					+ File.separator + "full.zip";
			boolean isSized = PackageUtil.setPackageSizeToPackageInfo(
					packageInfo, fullZip);
			if (isSized)
				manager.updateSoftwarePackageObject(pachage, null,
						transactionId, "Overwrite");

		}
	}

	/**
	 * Returns the number of agent rows reset. Any failure is wrapped in a ServerException, which
	 * propagates out of upgrade() before the history entry is written.
	 */
	private int fixInvalidLastDownloadTime() throws ServerException {
        int result = 0;
        Connection con = null;
        Statement stmt = null;
        ServerLogger.log(Level.INFO, "Start to fix invalid LAST_DOWNLOAD_TIME...");
        try {
            con = MetadataManager.getMetadataManager().getConnection(transactionId);
            stmt = con.createStatement();
            long maxValue = 2147483647000L; // Largest signed 4-byte integer, in milliseconds.
            // Values -1 or 2147483648000 become 0, while 0 and exactly 2147483647000 are left
            // unchanged. The bound is concatenated into the SQL text as a literal.
            result = stmt.executeUpdate("UPDATE SEM_AGENT SET LAST_DOWNLOAD_TIME = 0 WHERE LAST_DOWNLOAD_TIME < 0 OR LAST_DOWNLOAD_TIME > " + maxValue);
            
        } catch (Exception ex) {
            throw new ServerException(ex);
        } finally {
            // Runs whether or not the update succeeded, so the statement is released on both
            // paths.
            DatabaseUtilities.closeStatement(stmt);
        }
        
        ServerLogger.log(Level.INFO, "End to fix invalid LAST_DOWNLOAD_TIME, the total count is : " + result);
        return result;
    }
}
