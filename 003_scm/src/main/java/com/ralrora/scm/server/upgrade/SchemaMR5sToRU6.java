package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ObjReferenceAdapter;
import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.AvPolicy;
import com.ralrora.scm.common.configobject.schema.AvPolicyPool;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.DetectedProcesses;
import com.ralrora.scm.common.configobject.schema.DirectoryOverride;
import com.ralrora.scm.common.configobject.schema.Extension;
import com.ralrora.scm.common.configobject.schema.FileOverride;
import com.ralrora.scm.common.configobject.schema.HeuristicPolicyOverride;
import com.ralrora.scm.common.configobject.schema.KnownRiskOverrride;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScan;
import com.ralrora.scm.common.configobject.schema.MacAdminDefinedScanPool;
import com.ralrora.scm.common.configobject.schema.MacAvAutoProtect;
import com.ralrora.scm.common.configobject.schema.MacAvGeneral;
import com.ralrora.scm.common.configobject.schema.MacAvScanPolicy;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OverrideItem;
import com.ralrora.scm.common.configobject.schema.PermittedApplication;
import com.ralrora.scm.common.configobject.schema.PolicyOverride;
import com.ralrora.scm.common.configobject.schema.ProcessesToDetect;
import com.ralrora.scm.common.configobject.schema.SecurityRiskOverride;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.TamperProtectionOverride;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.hi.library.HiObjectManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XPathSchemaUtil;
import com.ralrora.scm.util.template.Template;
import com.ralrora.scm.util.template.TemplateManager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class SchemaMR5sToRU6 extends SchemaUpgrade {
  /**
   * Local settings row that receives the new schema version and the history entry; both changes
   * stay in memory until the final updateTopLevelObject call in upgrade().
   */
  private SemLocalSettings dbLocalSettings;
  private String existingVersion;
  /**
   * Number of queued IDENTITY_MAP updates that makes updateOldGroupName send a batch; any
   * remainder smaller than this is sent after the loop.
   */
  private static final int BATCH_COMMIT_THRESHOLD = 100;
  /**
   * Resource bundle holding the localized old and new group names and the names of the default
   * template objects looked up in schemaUpgrade.
   */
  public static final MessageResourcesFile TEMPLATE_RES = new MessageResourcesFile("com.ralrora.scm.util.template.template");
  final UpgradeConfiguration configData;
  
  /**
   * The target version string goes to the superclass along with the config root the steps will
   * modify.
   */
  SchemaMR5sToRU6(SemLocalSettings dbLocalSettings, SemConfigRoot root, String existingVersion, UpgradeConfiguration configData) {
    super("11.0.6.0", root);
    this.dbLocalSettings = dbLocalSettings;
    this.existingVersion = existingVersion;
    this.configData = configData;
  }

  public void setTesting(boolean isTesting) {
  }

  /**
   * The order matters: duplicates are removed before schemaUpgrade rewrites policies, and the
   * history entry and version are persisted only after every earlier step returns without
   * throwing.
   */
  public void upgrade() throws ServerException,InterruptedException, ParserConfigurationException, SAXException, IOException, ValidationException {
    UpgradeStep.UPGRADE_FROM_MR5_MP1.begin();
    ServerLogger.log(Level.INFO,  "Upgrading from " + existingVersion + " to " + "11.0.6.0");

    // Writes the root with the "Overwrite" mode before any per-domain work reads domains back
    // through the manager.
    manager.updateSemConfigRootObject(root,transactionId,"Overwrite");
    
    // Only the in-memory settings change here; the version reaches storage with the last update
    // call in this method.
    dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
    
    markDeletedClientGroups();
    updateOldGroupName();
    //remove duplicate override items before upgrading
    cleanPolicyOverrideDuplicateOverrideItem();
    schemaUpgrade();
    
    AdminContextUpgradeHelper.updateDomainAndLimitedAdministrators(root,transactionId);
    
    // reset the DHCP Enforcer properties of domains
    if (!existingVersion.equals("11.0.3.1"))
      SchemaMR5ToMR5MP1.resetIntegratedDhcpEnforcer(manager, transactionId);
    
    DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
    dbHistory.setUpdateTime(TimeUtil.getServerTime());
    dbHistory.setOptDescription("Database schema version is upgraded from " + existingVersion + " to " + newVersion);
    dbLocalSettings.addDatabaseUpdateHistory(dbHistory);    
    manager.updateTopLevelObject(dbLocalSettings,null,transactionId,"Overwrite");
      
  }
  
  /**
   * Loads every PolicyOverride in the transaction, tolerating a null result, and writes each
   * non-null one back with "Overwrite" whether or not anything was removed from it.
   */
  public void cleanPolicyOverrideDuplicateOverrideItem() throws ServerException {
    TopLevelObject[] objects = manager.getTopLevelObjectsByType(transactionId, "PolicyOverride", null);
    for (int i=0; objects != null && i<objects.length; i++) {
      PolicyOverride policyOverride = (PolicyOverride)objects[i];
      if (policyOverride != null) {
        cleanPolicyOverrideDuplicateOverrideItem(policyOverride);
        manager.updatePolicyOverrideObject(policyOverride, null, transactionId, "Overwrite");
      }
    }
  }
  
  // we must make sure all the override Items in PolicyOverride have unique metadata
  // if we have the duplicate ones, then just remove the duplicate ones
  private void cleanPolicyOverrideDuplicateOverrideItem(PolicyOverride policyOverride) {
    // Items are kept in listOverrideItem in first-seen order, so the earliest item of each
    // duplicate group survives and each later item matching it by getMatchedOverrideItem is
    // removed; null entries are left in place.
    ServerLogger.log(Level.INFO, "Processing PolicyOverride:" + policyOverride.getId() + ", name:" + policyOverride.getName());
    ArrayList<OverrideItem> listOverrideItem = new ArrayList<OverrideItem>();
    Vector<OverrideItem> overrideItems = policyOverride.getOverrideItem();
    for (int i=0; i<overrideItems.size(); i++) {
      OverrideItem currentOverrideItem = null;
      if (overrideItems.get(i) != null) {
        currentOverrideItem = overrideItems.get(i);
        OverrideItem overrideItemList = getMatchedOverrideItem(listOverrideItem, currentOverrideItem);
        if (overrideItemList == null) {
          listOverrideItem.add(currentOverrideItem);
        } else {
          // Fallback log text built from the item's i and t values; if getString() succeeds its
          // text replaces it, and a failure is only logged at debug level.
          String cleanedContent = "_i:" + currentOverrideItem.getI() + ",_t:" + currentOverrideItem.getT();
          try {
            cleanedContent = currentOverrideItem.getString();
          } catch (Exception e) {
            ServerLogger.debugThread(e);
          }
          ServerLogger.log(Level.INFO, "Remove duplicate OverrideItem:" + cleanedContent);
          policyOverride.removeOverrideItem(currentOverrideItem);
        }
      }
    }
  }
  
  /**
   * Returns the first kept item that the current item duplicates, or null. Only one override kind
   * is compared: the first of heuristic, security risk and tamper protection that both items
   * carry, in that order. Within each kind the keys are checked case-insensitively, except
   * checksums, process names and OS values, which use exact equals. Example: two file overrides
   * "C:\Temp\a.exe" and "c:\TEMP\A.EXE" with equal prefix variables and no OS on either match; if
   * only one of them had an OS they would not.
   */
  private OverrideItem getMatchedOverrideItem(ArrayList<OverrideItem> listOverrideItem, OverrideItem currentOverrideItem) {
    OverrideItem overrideItemFromList = null;
    for (int i=0; listOverrideItem != null && i<listOverrideItem.size(); i++) {
      overrideItemFromList = (OverrideItem)listOverrideItem.get(i);
      HeuristicPolicyOverride heuristicPolicyOverrideList = overrideItemFromList.getOptHeuristicPolicyOverride();
      SecurityRiskOverride securityRiskOverrideList = overrideItemFromList.getOptSecurityRiskOverride();
      TamperProtectionOverride tamperProtectionOverrideList = overrideItemFromList.getOptTamperProtectionOverride();
      HeuristicPolicyOverride heuristicPolicyOverrideCurrent = currentOverrideItem.getOptHeuristicPolicyOverride();
      SecurityRiskOverride securityRiskOverrideCurrent = currentOverrideItem.getOptSecurityRiskOverride();
      TamperProtectionOverride tamperProtectionOverrideCurrent = currentOverrideItem.getOptTamperProtectionOverride();

      // If both items carry a heuristic override but its keys differ, this item is not compared on
      // security risk or tamper protection, because the branches are exclusive.
      if (heuristicPolicyOverrideCurrent != null && heuristicPolicyOverrideList != null) {
        DetectedProcesses detectedProcessesCurrent = heuristicPolicyOverrideCurrent.getOptDetectedProcesses();
        ProcessesToDetect processesToDetectCurrent = heuristicPolicyOverrideCurrent.getOptProcessesToDetect();
        DetectedProcesses detectedProcessesList = heuristicPolicyOverrideList.getOptDetectedProcesses();
        ProcessesToDetect processesToDetectList = heuristicPolicyOverrideList.getOptProcessesToDetect();
        // When both items have detected processes, only the checksum decides; the
        // processes-to-detect names are compared only if at least one side lacks detected
        // processes.
        if (detectedProcessesCurrent != null && detectedProcessesList != null) {
          if (detectedProcessesCurrent.getChecksum() != null && detectedProcessesList.getChecksum() != null && 
              detectedProcessesCurrent.getChecksum().equals(detectedProcessesList.getChecksum())) {
            return overrideItemFromList;
          }
        } else if (processesToDetectCurrent != null && processesToDetectList != null &&
                   processesToDetectCurrent.getProcessName() != null && processesToDetectList.getProcessName() != null && 
                   processesToDetectCurrent.getProcessName().equals(processesToDetectList.getProcessName())) {
          return overrideItemFromList;
        }
      } else if (securityRiskOverrideCurrent != null && securityRiskOverrideList != null) {
        DirectoryOverride directoryOverrideCurrent = securityRiskOverrideCurrent.getOptDirectoryOverride();
        Extension extensionCurrent = securityRiskOverrideCurrent.getOptExtension();
        FileOverride fileOverrideCurrent = securityRiskOverrideCurrent.getOptFileOverride();
        KnownRiskOverrride knownRiskOverrrideCurrent = securityRiskOverrideCurrent.getOptKnownRiskOverrride();
        DirectoryOverride directoryOverrideList = securityRiskOverrideList.getOptDirectoryOverride();
        Extension extensionList = securityRiskOverrideList.getOptExtension();
        FileOverride fileOverrideList = securityRiskOverrideList.getOptFileOverride();
        KnownRiskOverrride knownRiskOverrrideList = securityRiskOverrideList.getOptKnownRiskOverrride();
        // Security-risk subtypes are tried in the order directory, file, known risk, extension;
        // the first subtype present on both items decides the outcome.
        if (directoryOverrideCurrent != null && directoryOverrideList != null) {
          String currentDirectoryPath = directoryOverrideCurrent.getOptDirectoryPath();
          String currentPrefixVariable = directoryOverrideCurrent.getPrefixVariable();
          String listDirectoryPath = directoryOverrideList.getOptDirectoryPath();
          String listPrefixVariable = directoryOverrideList.getPrefixVariable();
          // Directory overrides match only when path and prefix variable are both non-null on each
          // side and equal ignoring case.
          if (currentDirectoryPath != null && listDirectoryPath != null && currentPrefixVariable != null && listPrefixVariable != null &&
              currentDirectoryPath.equalsIgnoreCase(listDirectoryPath) && currentPrefixVariable.equalsIgnoreCase(listPrefixVariable)) {
            return overrideItemFromList;
          }
        } else if (fileOverrideCurrent != null && fileOverrideList != null) {
          String currentFilePath = fileOverrideCurrent.getFilePath();
          String currentPrefixVariable = fileOverrideCurrent.getPrefixVariable();
          String listFilePath = fileOverrideList.getFilePath();
          String listPrefixVariable = fileOverrideList.getPrefixVariable();
          if (currentFilePath != null && listFilePath != null && currentPrefixVariable != null && listPrefixVariable != null &&
              currentFilePath.equalsIgnoreCase(listFilePath) && currentPrefixVariable.equalsIgnoreCase(listPrefixVariable)) {
            // Same path and prefix still need the OS to agree: both set and equal, or both absent.
            if (fileOverrideCurrent.getOptOS() != null && fileOverrideList.getOptOS() != null) {
              if (fileOverrideCurrent.getOptOS().equals(fileOverrideList.getOptOS())) {
                return overrideItemFromList;
              }
            } else if (fileOverrideCurrent.getOptOS() == null && fileOverrideList.getOptOS() == null) {
              return overrideItemFromList;
            }
          }
        } else if (knownRiskOverrrideCurrent != null && knownRiskOverrrideList != null) {
          // Known risks match on security risk name alone, ignoring case.
          if (knownRiskOverrrideCurrent.getSecurityRiskName() != null && knownRiskOverrrideList.getSecurityRiskName() != null &&
              knownRiskOverrrideCurrent.getSecurityRiskName().equalsIgnoreCase(knownRiskOverrrideList.getSecurityRiskName())) {
            return overrideItemFromList;
          }
        } else if (extensionCurrent != null && extensionList != null) {
          // any two extension overrides count as duplicates
          return overrideItemFromList;
        }
      } else if (tamperProtectionOverrideCurrent != null && tamperProtectionOverrideList != null) {
        PermittedApplication permittedApplicationCurrent = tamperProtectionOverrideCurrent.getOptPermittedApplication();
        PermittedApplication permittedApplicationList = tamperProtectionOverrideList.getOptPermittedApplication();
        // Permitted applications match when both the application name and the prefix variable are
        // non-null on each side and equal ignoring case.
        if (permittedApplicationCurrent != null && permittedApplicationList != null &&
            permittedApplicationCurrent.getApplicationName() != null && permittedApplicationList.getApplicationName() != null &&
            permittedApplicationCurrent.getPrefixVariable() != null && permittedApplicationList.getPrefixVariable() != null &&
            permittedApplicationCurrent.getApplicationName().equalsIgnoreCase(permittedApplicationList.getApplicationName()) &&
            permittedApplicationCurrent.getPrefixVariable().equalsIgnoreCase(permittedApplicationList.getPrefixVariable())) {
          return overrideItemFromList;
        }
      }
    }
    return null;
  }

  /**
   * Delegates to ServerUtil with the shared transaction id.
   */
  private void markDeletedClientGroups() throws ServerException {
    ServerUtil.markDeletedClientGroups(transactionId);
  }
  
  /**
   * Renames client groups by editing IDENTITY_MAP rows directly over the transaction's connection
   * rather than through the object manager; any failure is rethrown as a ServerException.
   */
  private void updateOldGroupName() throws ServerException {
    PreparedStatement pstmtUpdate = null;
    PreparedStatement stmt = null;
    java.sql.ResultSet rs = null;
    HashMap<String, String> identity = new HashMap<String, String>();
    
    ServerLogger.log(Level.INFO, "Update old group name begin");
    
    String oldGlobalGroupName = TEMPLATE_RES.getString("$$I18N.OldGlobalGroup.Name$$");
    String oldTempGroupName = TEMPLATE_RES.getString("$$I18N.OldTemporaryGroup.Name$$");
    
    String newGlobalGroupName = TEMPLATE_RES.getString("$$I18N.GlobalGroup.Name$$");
    String newTempGroupName = TEMPLATE_RES.getString("$$I18N.TemporaryGroup.Name$$");
    
    // The SQL filter only narrows the rows: the first pattern is a prefix match on the old global
    // name and the second a suffix match on the old temporary name; the Java loop then re-checks
    // each name after trimming.
    String sql = "SELECT ID, NAME FROM IDENTITY_MAP WHERE (NAME LIKE ? OR " +  
                 "NAME LIKE ?) AND TYPE='SemClientGroup'";
    
    ServerLogger.log(Level.INFO, "Query: " + sql);
    try { 
      Connection con = MetadataManager.getMetadataManager().getConnection(transactionId);
      stmt = con.prepareStatement(sql);
      stmt.setString(1, oldGlobalGroupName + "%");
      stmt.setString(2, "%" + oldTempGroupName);
      rs = stmt.executeQuery();

      // Rows are keyed by ID, so each group is rewritten at most once per run.
      while (rs.next()) {
        identity.put(rs.getString(1), rs.getString(2));
      }
      // Counts updates queued in the current batch, not the total number of rows updated.
      int index = 0;      
      pstmtUpdate = con.prepareStatement("update IDENTITY_MAP set NAME=? where ID=?");
      for (Iterator<Map.Entry<String, String>> keyIt = identity.entrySet().iterator(); keyIt.hasNext();) {
        java.util.Map.Entry<String, String> entry = keyIt.next();
        String id = entry.getKey();
        String name = ((String)entry.getValue()).trim();
        
        // Re-checks the trimmed name, so a row whose match depended on surrounding spaces is
        // skipped.
        if (!name.startsWith(oldGlobalGroupName) && !name.endsWith(oldTempGroupName)) continue;
        ServerLogger.log(Level.INFO, "Group:" + name + "(" + id + ") will be updated!");
        // Only a leading old global name, the old temporary group under it (with its subgroups)
        // and a trailing old temporary name that are whole path parts are replaced, so a name
        // holding both old names gets both replaced.
        if (name.equals(oldGlobalGroupName) || name.startsWith(oldGlobalGroupName + "\\")) {
          name = newGlobalGroupName + name.substring(oldGlobalGroupName.length());
        }
        // Worked example with old names G and T and new names G' and T': "G\T\Sub" first becomes
        // "G'\T\Sub", then matches oldTempPath "G'\T" and becomes "G'\T'\Sub"; "X\T" skips both
        // prefix rules and becomes "X\T'"; "GFoo" passes the filter but no rule changes it, so its
        // trimmed name is written back.
        String oldTempPath = newGlobalGroupName + "\\" + oldTempGroupName;
        if (name.equals(oldTempPath) || name.startsWith(oldTempPath + "\\")) {
          name = newGlobalGroupName + "\\" + newTempGroupName + name.substring(oldTempPath.length());
        } else if (name.equals(oldTempGroupName) || name.endsWith("\\" + oldTempGroupName)) {
          // Cuts the trailing old temporary name and appends the new one, keeping any parent path
          // and its separator.
          name = name.substring(0, name.length() - oldTempGroupName.length()) + newTempGroupName;
        }
        
        // Every name that passed the filter is queued, even when none of the rules changed it.
        pstmtUpdate.setString(1, name);
        pstmtUpdate.setString(2, id);
        pstmtUpdate.addBatch();
        index++;
        // Sends and clears the batch each time the threshold is reached; with 250 matching rows
        // this gives batches of 100 and 100, and the final 50 are sent below.
        if (index >= BATCH_COMMIT_THRESHOLD) {
          pstmtUpdate.executeBatch();
          pstmtUpdate.clearBatch();
          index = 0;
        }
      }
      // Sends the last partial batch; it is skipped when the row count was an exact multiple of
      // the threshold or zero.
      if (index>0) {
        pstmtUpdate.executeBatch();
        pstmtUpdate.clearBatch();
      }

    } catch (Exception ex) {
      // Any SQL or other failure is wrapped so callers see only ServerException; the statements
      // and result set are still closed in finally.
      throw new ServerException(ex);
    } finally {
      DatabaseUtilities.closeStatement(stmt);
      DatabaseUtilities.closeResultSet(rs);
      DatabaseUtilities.closeStatement(pstmtUpdate);
      ServerLogger.log(Level.INFO, "Update old group name end");
    }
  }
  
  /**
   * Reads the bundled template once and reuses its objects for every domain and policy,
   * re-identifying them each time before adding them under the domain.
   */
  private void schemaUpgrade() throws ServerException, ParserConfigurationException, SAXException, IOException {
    // Clears cached templates and registers the "hi" object manager before the template is loaded
    // and parsed.
    TemplateManager.clear();
    AbstractSchema.registerObjectManager("hi", new HiObjectManager());
    
    // The resource name is resolved relative to this class's package.
    InputStream defaultPoliciesStream = SchemaMR5sToRU6.class.getResourceAsStream("default_shared_policies_templateMR5MP1toRU6.xml");
    Template defaultPoliciesTmpl = null; 
    try {
      defaultPoliciesTmpl = TemplateManager.getTemplate(defaultPoliciesStream);
    } catch (ParserConfigurationException e) {
      throw new ServerException(e);
    } catch (SAXException e) {
      throw new ServerException(e);
    } catch (IOException e) {
      throw new ServerException(e);
    }
    
    try {
      
      // Parses the template's XML into a container from which the default objects are picked by
      // name through XPath queries.
      SchemaContainer container = (SchemaContainer)AbstractSchema.readXML(defaultPoliciesTmpl.getXML());
      GUIDGenerator guidGenerator = GUIDGenerator.getInstance();
      
      String defaultAvPolicyName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.AvPolicy.NAME$$");
      String defaultMacScheduledScanName = TEMPLATE_RES.getString("$$I18N.DefaultSPlcyTp.DEFAULT.ADMIN.SCAN.DAILY.NAME$$");
      
      // The default scheduled Mac scan and the default AvPolicy are found by their localized names
      // from TEMPLATE_RES.
      MacAdminDefinedScan macAdminDefinedScanFromPool = (MacAdminDefinedScan)XPathSchemaUtil.xpath(container, "//MacAdminDefinedScan[@Name=\"" + defaultMacScheduledScanName + "\"]");
      AvPolicy avPolicyNormal = (AvPolicy)XPathSchemaUtil.xpath(container, "//AvPolicy[@Name=\"" + defaultAvPolicyName + "\"]");

      //normal scan
      MacAdminDefinedScan macAvNormalScan = (MacAdminDefinedScan)XPathSchemaUtil.xpath(container, "//MacAdminDefinedScan[@Name=\"{CD4E1ABD-AC1F-2E47-00E5-855AF62F67AF}\"]");
      //normal command scan
      MacAdminDefinedScan macAvNormalCommandScan = (MacAdminDefinedScan)XPathSchemaUtil.xpath(container, "//MacAdminDefinedScan[@Name=\"{7D76B7A7-AC1F-2E47-00E5-855ADC62D1F6}\"]");
      
      //get current domains
      SemDomainArray domainArray = root.getSemDomainArray();
      // Logs the number of domain references before the per-domain loop.
      ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());
      
      // One pass per domain reference; null references are skipped.
      for (int i=0; i<domainArray.getObjReferenceCount(); i++) {
        ObjReference domainReference = domainArray.getObjReference(i);
        
        if (domainReference != null) {
          String domainId = domainReference.getTargetId();
          
          //1.add default scan to macadminDefinedScanPool
          DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAdminDefinedScanFromPool, domainId);

          // The preceding reset derived the scan's ids from this domain's id, so the same template
          // object can be added once per domain.
          GUID domainGUID = new GUID(domainId);
          manager.addTopLevelObject(macAdminDefinedScanFromPool, domainGUID, transactionId, null);
          
          SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
          if (domain !=null) {
            // A missing pool is created with an id hashed from the domain id plus
            // "MacAdminDefinedScanPool", so the same domain always yields the same pool id.
            MacAdminDefinedScanPool macAdminDefinedScanPool = domain.getObjectPool().getOptMacAdminDefinedScanPool();
            if (macAdminDefinedScanPool == null) {
              macAdminDefinedScanPool = new MacAdminDefinedScanPool();
              macAdminDefinedScanPool.setI(Utility.calculateHash(domain.getId() + "MacAdminDefinedScanPool"));
            }
            
            // Setting the pool back on the object pool is required only for a newly created pool;
            // afterwards a reference to the domain's default scan is added and the domain is
            // saved.
            domain.getObjectPool().setOptMacAdminDefinedScanPool(macAdminDefinedScanPool);
            macAdminDefinedScanPool.addObjReference(new ObjReferenceAdapter(macAdminDefinedScanFromPool, domain));
            
            // update domain
            manager.updateSemDomainObject(domain, domainGUID, transactionId, "Overwrite");
          
            //2.add default Mac settings to each avPolicy of the domain
            AvPolicyPool avPolicyPool = domain.getObjectPool().getOptAvPolicyPool();
            
            // Each AvPolicy referenced by the domain's pool gets its own pair of Mac scans and any
            // missing Mac sections.
            for (int j=0; j<avPolicyPool.getObjReferenceCount(); j++) {
              ObjReference objRef = avPolicyPool.getObjReference(j);
              
              // The template policy's ids are re-derived for the domain, and each scan gets a
              // fresh GUID name before its ids are reset, so every policy receives distinct scan
              // objects whose returned ids are used for linking.
              DeterministicIdWasher.resetAvPolicyIDs(avPolicyNormal, domainId);
              
              macAvNormalScan.setName(guidGenerator.getGUIDString());
              String macAvNormalScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvNormalScan, domainId);
              
              macAvNormalCommandScan.setName(guidGenerator.getGUIDString());
              String macAvNormalCommandScanGuid = DeterministicIdWasher.resetMacAdminDefinedScanIDs(macAvNormalCommandScan, domainId);
              
              AvPolicy avPolicy = manager.getAvPolicyObject(new GUID(objRef.getTargetId()), domainGUID, transactionId);
              
              // Mac sections the policy already has are kept; only missing ones are copied from
              // the template policy.
              MacAvGeneral macAvGeneral = avPolicy.getOptMacAvGeneral();
              if (macAvGeneral == null) {
                macAvGeneral = avPolicyNormal.getOptMacAvGeneral();
                avPolicy.setOptMacAvGeneral(macAvGeneral);
              }
              MacAvAutoProtect macAvAutoProtect = avPolicy.getOptMacAvAutoProtect();
              if (macAvAutoProtect == null) {
                macAvAutoProtect = avPolicyNormal.getOptMacAvAutoProtect();
                avPolicy.setOptMacAvAutoProtect(macAvAutoProtect);
              }
              MacAvScanPolicy macAvScanPolicy = avPolicy.getOptMacAvScanPolicy();
              // Only a scan policy newly taken from the template is retargeted: its command scan
              // reference and its first reference point to the scans created in this iteration.
              if (macAvScanPolicy == null) {
                macAvScanPolicy = avPolicyNormal.getOptMacAvScanPolicy();
                avPolicy.setOptMacAvScanPolicy(macAvScanPolicy);
                
                macAvScanPolicy.getOptMacCommandScan().getOptObjReference().setTargetId(macAvNormalCommandScanGuid);
                macAvScanPolicy.getObjReference(0).setTargetId(macAvNormalScanGuid);
              }
              // Both scans are added for every policy, whether or not its scan policy was
              // replaced, passing the template AvPolicy's id as the last argument.
              manager.addTopLevelObject(macAvNormalScan, domainGUID, transactionId, new GUID(avPolicyNormal.getId()));
              manager.addTopLevelObject(macAvNormalCommandScan, domainGUID, transactionId, new GUID(avPolicyNormal.getId()));
              
              // Saves the policy with "Overwrite" after its Mac sections are filled in.
              manager.updateAvPolicyObject(avPolicy, domainGUID, transactionId, "Overwrite");
            }
          }          
        }        
      }
      
    } catch (org.xml.sax.SAXException e) {
      // Parsing, validation and transform failures are wrapped so upgrade() sees them as
      // ServerException.
      throw new ServerException(e);
    } catch (IOException e) {
      throw new ServerException(e);
    } catch (ValidationException e) {
      throw new ServerException(e);
    } catch (TransformerException e) {
      throw new ServerException(e);
    }
    
  }
}
