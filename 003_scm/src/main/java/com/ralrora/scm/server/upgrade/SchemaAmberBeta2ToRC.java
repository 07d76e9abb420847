package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

public class SchemaAmberBeta2ToRC extends SchemaUpgrade {
    /** Database version local settings object */
    private SemLocalSettings dbLocalSettings;
    /**
     * Suffix matched and cut from product names; its leading space is part of the match, so "Iron
     * (Pre-Release)" loses the space as well and becomes "Iron".
     */
    private static final String PRE_RELEASE = " (Pre-Release)";
        
    /**
     * Package-private constructor; the target version string and root go to SchemaUpgrade, and the
     * local settings are kept for the final save in upgrade().
     */
    SchemaAmberBeta2ToRC(SemLocalSettings dbLocalSettings, SemConfigRoot root) {
        super("12.1.0.3", root);
        this.dbLocalSettings = dbLocalSettings;
    }

    // This method performs both schema upgrade and database upgrade
    @Override
    public void upgrade() throws Exception {
        UpgradeStep.UPGRADE_FROM_AMBERBETA2TORC.begin();
        
        ServerLogger.log(Level.INFO, "Upgrading from 12.1.0.2 to 12.1.0.3");         
        
        // (1) Update config root object in the database with the one passed in.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");
        // Changed only in memory here; the settings reach the database through the
        // updateTopLevelObject call at the end of this method, together with the history entry.
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        
        // (2) Update Pre-Release Content for PVL
        updatePreReleaseContentPVLs();
        
        
        // (3) Update SpcGlobalConfig with default values       
        UpgradeUtil.updateSpcGlobalConfig(root, manager, transactionId);
        // (4) Update lu content policy object with Iron Applied Content  
        updateAllLuContentPolicies();
                        
        //(5) update the database upgrade history table
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();
        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.0.2 to " + newVersion);
        // The history entry is added to the same settings object, so it is persisted by the single
        // write that follows.
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);
        
        //(6) update localsetting object
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
    }
        
     /**
      * Update All Lu Content Policies For All the Domains to include IRON Applied Content  
      * @throws ServerException
      */
     protected void updateAllLuContentPolicies() throws ServerException {
         // Domains are reached by reference: each ObjReference target id becomes a GUID and the
         // full domain is loaded from the manager. Null references and domains the manager does
         // not return are skipped.
         SemDomainArray domainArray = root.getSemDomainArray();
         ServerLogger.log(Level.INFO, "domainArray size" + domainArray.getObjReferenceCount());
         for(int i = 0; i < domainArray.getObjReferenceCount(); i++) {
             ObjReference domainReference = domainArray.getObjReference(i);
             if (domainReference != null) {
                 String domainId = domainReference.getTargetId();
                 GUID domainGUID = new GUID(domainId);
                 SemDomain domain = manager.getSemDomainObject(domainGUID, transactionId);
                 if (domain != null) {
                     System.out.println("SchemaAmberBeta2ToRC: Working on Domain: " + 
                             domain.getName());
                     schemaUpgradeForLuContentPolicies(domain, domainGUID);
                 }
             }
         }
     }
     
    /**
    * Update LuContentPolicies in the Lu Content Policy Pool To Include IRON Applied Content 
    * @param domain, domainId
    * @throws ServerException
    */
    private void schemaUpgradeForLuContentPolicies(SemDomain domain, GUID domainGUID) 
        throws ServerException {
        // The flag is reset for every policy (see the loop below); without that reset, each policy
        // after one that already had IRON would be skipped.
        boolean ironAppliedContentExists = false;
        LuAppliedContent dbAppliedContent;
        LuAppliedContent ironAppliedContent;
        LuContentPolicyPool luCntPolicyPool = domain.getObjectPool().
            getOptLuContentPolicyPool();
        if(luCntPolicyPool != null) {
            System.out.println("SchemaAmberBeta2ToRC: LU Content Policy Pool found");
            for(int j = 0; j < luCntPolicyPool.getObjReferenceCount(); j++) {
                ObjReference objRef = luCntPolicyPool.getObjReference(j);
                // Each pool reference is resolved to the stored policy within this domain; a
                // reference whose policy is not returned is skipped.
                LuContentPolicy luCntPolicyInDB = 
                    manager.getLuContentPolicy(new GUID(objRef.getTargetId()),
                        domainGUID, 
                        transactionId);
                ironAppliedContentExists = false;
                if(luCntPolicyInDB != null) {
                    System.out.println("SchemaAmberBeta2ToRC: Domain: " + 
                            domain.getName() + 
                            " LU Content Policy: " + luCntPolicyInDB.getName() +
                            " : LuAppliedContentCount : " + luCntPolicyInDB.getLuAppliedContentCount());
                    dbAppliedContent = null;
                    for(int i = 0; i < luCntPolicyInDB.getLuAppliedContentCount(); i++) {
                        dbAppliedContent = luCntPolicyInDB.getLuAppliedContent(i);
                        // The match ignores case, so an existing "iron" or "Iron" entry also
                        // counts; the scan stops at the first match and that policy is left
                        // unchanged.
                        if (dbAppliedContent.getContentCategory().equalsIgnoreCase("IRON")) {
                            System.out.println("SchemaAmberBeta2ToRC: Domain: " + 
                                    domain.getName() + " LU Content Policy: " +
                                    luCntPolicyInDB.getName() + ". Iron Applied content Already Exists");
                            ironAppliedContentExists = true;
                            break;
                        }
                    }
                    if (!ironAppliedContentExists) {
                        // The new entry names the IRON category and follows the latest content
                        // version rather than a fixed one.
                        ironAppliedContent = new LuAppliedContent();
                        ironAppliedContent.setContentCategory("IRON");
                        ironAppliedContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
                        luCntPolicyInDB.addLuAppliedContent(ironAppliedContent);                            
                        // Only policies that gained an entry are written back, and Overwrite
                        // replaces the whole stored policy with this in-memory copy.
                        manager.updateTopLevelObject(luCntPolicyInDB, domainGUID, transactionId, 
                                "Overwrite");
                        System.out.println("SchemaAmberBeta2ToRC: Domain: " + 
                                domain.getName() + " LU Content Policy: " +
                                luCntPolicyInDB.getName() + ". Policy Updated succesfully");
                    }
                } 
            }
        }
    }  
    
  /*
   * Strips the PRE_RELEASE suffix from the product names of the server and
   * client registrations in the SECURITY content category group of the
   * content catalog, e.g. "Iron (Pre-Release)" becomes "Iron", and saves the
   * catalog if anything changed.
   */ 
  
  protected void updatePreReleaseContentPVLs() throws ServerException {
      
      System.out.println("updating Pre-Release Content PVLs in Content Catalog");
      int changeCount = 0;
      // With no catalog there is nothing to rename, so the method returns before any save.
      LuSesmContentCatalog catalog = LuServerUtility.getLuSesmContentCatalog(transactionId);
      if(catalog == null) {
          return;
      }   
      Vector<LuContentCategoryGroup> allCategory = catalog.getLuContentCategoryGroup();
      LuContentCategoryGroup categoryGroup = null;
      // Stops at the first group whose name equals "SECURITY" exactly; the comparison is
      // case-sensitive.
      for(Iterator<LuContentCategoryGroup> it =  allCategory.iterator(); it.hasNext();) {
          categoryGroup = it.next();
          if("SECURITY".equals(categoryGroup.getName())){                  
              break;
          }              
      }
      
      LuContentCategory luCategory = null;
      LuRegistration registration = null;
      
     if(categoryGroup != null) {
        List<LuContentCategory> luCategoryList = categoryGroup.getLuContentCategory();
        for(Iterator<LuContentCategory> it = luCategoryList.iterator(); it.hasNext();) {
            luCategory = it.next();
            // Null entries in the category list are skipped rather than dereferenced.
            if(luCategory != null) {                
                List<LuRegistration> registrationList = luCategory.getLuRegistration();
                for(Iterator<LuRegistration> it2 = registrationList.iterator(); it2.hasNext();) {
                    registration = it2.next();
                    LuServerRegistration serverReg = registration.getLuServerRegistration();
                    LuClientRegistration clientReg = registration.getOptLuClientRegistration();
                    // Server and client registrations are checked independently, so a single
                    // registration can add two to changeCount when both products carry the suffix.
                    if(serverReg != null && serverReg.getProduct().contains(PRE_RELEASE)) {    
                        String productName = serverReg.getProduct();
                        // indexOf finds the first occurrence and everything from there on is
                        // dropped, so "Iron (Pre-Release) v2" also becomes "Iron".
                        String newProductName = productName.substring(
                                0, productName.indexOf(PRE_RELEASE));
                        serverReg.setProduct(newProductName);
                        System.out.println(" Changed the product Name for : " + newProductName);
                        changeCount++;
                    } 
                    // Same cut as for the server registration; the client registration is
                    // optional, so a null one is skipped.
                    if(clientReg != null && clientReg.getProduct().contains(PRE_RELEASE)) {    
                          String productName = clientReg.getProduct();
                          String newProductName = productName.substring(
                                  0, productName.indexOf(PRE_RELEASE));
                          clientReg.setProduct(newProductName);
                          System.out.println(" Changed the product Name for : " + newProductName);
                          changeCount++;
                      }                    
                } // end for
            } // end if(luCategory != null) 
        } //end for(Iterator it = luCategoryList.iterator(); it.hasNext();
    } // end if(categoryGroup != null)
    // Nothing is saved when no name changed, so a catalog that was already cleaned is left exactly
    // as it is.
    if(changeCount > 0) {
        // The catalog's IDs are reset through DeterministicIdWasher after the renames and before
        // the Overwrite save, which passes no domain id.
        DeterministicIdWasher.resetLuSesmContentCatalogIDs(catalog);
        manager.updateLuSesmContentCatalog(catalog, null, transactionId, "Overwrite");
        ServerLogger.log(Level.SEVERE, " Updated the LuSesmContentCatalog for PVL change : " 
                + changeCount);
        System.out.println(" Updated the LuSesmContentCatalog for PVL change : " 
                + changeCount);
    }
    System.out.println("updating Pre-Release Content PVLs in Content Catalog - Finished");
  }
}
