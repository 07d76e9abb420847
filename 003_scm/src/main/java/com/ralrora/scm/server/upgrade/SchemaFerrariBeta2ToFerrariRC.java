package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.DatabaseUpdateHistory;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuCategories;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

import java.util.logging.Level;

/**
 * Description: This class contains code for upgrading from schema version 12.1.5.3 to the ferrari
 * schema version 12.1.5.4.
 */
public class SchemaFerrariBeta2ToFerrariRC extends SchemaUpgrade
{
    /**
     * Local settings that receive the new schema version and history entry; upgrade() saves them
     * at the end.
     */
    private final SemLocalSettings dbLocalSettings;

    SchemaFerrariBeta2ToFerrariRC(final SemLocalSettings dbLocalSettings, final SemConfigRoot root)
    {
        super("12.1.5.4", root);
        this.dbLocalSettings = dbLocalSettings;
    }  

    @Override
    public void upgrade() throws ServerException
    {
        UpgradeStep.UPGRADE_FROM_FERRARIBETA2_TO_FERRARIRC.begin();

        ServerLogger.log(Level.INFO, "SchemaFerrariBeta2ToFerrariRC> upgrade>> Upgrading from 12.1.5.3 to 12.1.5.4");

        // The root is written in Overwrite mode before the cleanups read from it.
        manager.updateSemConfigRootObject(root, transactionId, "Overwrite");

        // Set database schema version in SemLocalSettings
        dbLocalSettings.setOptDatabaseSchemaVersion(newVersion);
        
        //remove fake PVL \ category
        try {
            //Remove fake PVL from LuSesmContentCatalog & Remove RU5_IGNORE_CATEGORY from LuSesmContentCatalog
            removeFakePVLAndFakeCategory(manager, root, transactionId);
            //Remove RU5_IGNORE_CATEGORY from all LuConfigs
            removeFakeCategoryFromLuConfig(manager, root, transactionId);
        } catch (Exception ex) {
            // Because both cleanup calls share this try, an exception in the catalog cleanup also
            // skips the LuConfig cleanup. Either way, the version and history below are still
            // saved.
            ex.printStackTrace();
            ServerLogger.log(Level.SEVERE, "SchemaFerrariBeta2ToFerrariRC> upgrade>> Remove fake PVL and fake Category operation failed. Exception message = "+ ex.getMessage()); 
        }
        
        // Add DatabaseUpdateHistory
        DatabaseUpdateHistory dbHistory = new DatabaseUpdateHistory();

        dbHistory.setUpdateTime(TimeUtil.getServerTime());
        dbHistory.setOptDescription("Database schema version is upgraded from 12.1.5.3 to " + newVersion);
        dbLocalSettings.addDatabaseUpdateHistory(dbHistory);

        // Persists the schema version and history entry, whether or not the cleanups succeeded.
        manager.updateTopLevelObject(dbLocalSettings, null, transactionId, "Overwrite");
        ServerLogger.log(Level.INFO, "SchemaFerrariBeta2ToFerrariRC> upgrade>> done!");
     
    }
    
    /**
     * Removes the RU5_IGNORE_CATEGORY category and any registration whose server and client
     * versions are both 12.1 RU2 A from the SECURITY group of the content catalog. A null global
     * pool, catalog pool, reference or catalog makes it return without writing anything.
     */
    public static void removeFakePVLAndFakeCategory(ConfigManager configManager, SemConfigRoot semConfigRoot, GUID txId) throws ServerException {
        
        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakePVLAndFakeCategory>> Begin...");
        
        GlobalObjectPool luGlobalPool = semConfigRoot.getOptGlobalObjectPool();
        if(luGlobalPool != null)
        {
            LuSesmContentCatalogPool luSesmContentCatalogPool = luGlobalPool.getOptLuSesmContentCatalogPool();
            
            if(luSesmContentCatalogPool != null)
            {
                ObjReference objReference = luSesmContentCatalogPool.getObjReference();
                
                if(objReference != null)
                {
                    LuSesmContentCatalog contentCatalog = configManager.getLuSesmContentCatalog(new GUID(objReference.getTargetId()), null, txId);
                    
                    boolean updated = false;
                    
                    if(contentCatalog != null)
                    {
                    
                        LuContentCategoryGroup securityGroup = null;

                        // Iterates over an array copy of the groups and stops at the first group
                        // whose name equals SECURITY ignoring case. Only that group is cleaned,
                        // even if others share the name.
                        LuContentCategoryGroup[] groupArray = contentCatalog.getLuContentCategoryGroup().toArray(new LuContentCategoryGroup[0]);

                        for(LuContentCategoryGroup group : groupArray)
                        {

                            if(group != null && !StringUtilities.isEmpty(group.getName()) && group.getName().equalsIgnoreCase("SECURITY"))
                            {
                                securityGroup = group;

                                break;
                            }

                        }

                        if(securityGroup != null)
                        {

                            // Walks the categories from the last index down, so removing the
                            // category at index i does not shift the positions still to be
                            // visited.
                            for(int i=securityGroup.getLuContentCategoryCount()-1; i>=0;i--)
                            {

                                LuContentCategory contentCategory = securityGroup.getLuContentCategory(i);

                                if(contentCategory != null)
                                {

                                    String categoryName = contentCategory.getName();

                                    // Category names are compared ignoring case. A matching
                                    // category is removed as a whole, so its registrations are not
                                    // examined.
                                    if(!StringUtilities.isEmpty(categoryName) && categoryName.equalsIgnoreCase("RU5_IGNORE_CATEGORY"))
                                    {
                                        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakePVLAndFakeCategory>> Removing fake category from LuSesmContentCatalog...");

                                        securityGroup.removeLuContentCategory(contentCategory);
                                        securityGroup.removeObsoleteItem(new ObsoleteItem(contentCategory.getI()));

                                        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakePVLAndFakeCategory>> Category '"+categoryName+"' detected and removed. Removed item 'I' value = '"+contentCategory.getI()+"'");

                                        updated = true;
                                    }
                                    else
                                    {

                                        // Iterates over an array copy of the category's
                                        // registrations, so removing one does not disturb the
                                        // loop.
                                        LuRegistration[] luRegistrationArray = contentCategory.getLuRegistration().toArray(new LuRegistration[0]);

                                        for(LuRegistration luRegistration : luRegistrationArray)
                                        {

                                            if(luRegistration != null)
                                            {

                                                LuServerRegistration serverRegistration = luRegistration.getLuServerRegistration();
                                                LuClientRegistration clientRegistration = luRegistration.getOptLuClientRegistration();

                                                // A registration without a client registration is
                                                // never removed; both sides must be present.
                                                if(serverRegistration != null && clientRegistration != null)
                                                {
                                                    String serverVersion = serverRegistration.getVersion();
                                                    String clientVersion = clientRegistration.getVersion();

                                                    // Both versions are trimmed and compared ignoring
                                                    // case, so " 12.1 ru2 a " matches while a
                                                    // registration with only one side at that version
                                                    // stays.
                                                    if(!StringUtilities.isEmpty(serverVersion) && !StringUtilities.isEmpty(clientVersion) && serverVersion.trim().equalsIgnoreCase("12.1 RU2 A") && clientVersion.trim().equalsIgnoreCase("12.1 RU2 A"))
                                                    {
                                                        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakePVLAndFakeCategory>> Removing fake PVL from LuSesmContentCatalog...");

                                                        contentCategory.removeLuRegistration(luRegistration);
                                                        contentCategory.removeObsoleteItem(new ObsoleteItem(luRegistration.getI()));

                                                        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakePVLAndFakeCategory>> PVL(Product) '"+serverRegistration.getProduct()+"' (Version) '"+serverRegistration.getVersion()+"' detected and removed. Removed item 'I' value = '"+luRegistration.getI()+"'");

                                                        updated = true;
                                                    }

                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }
                    
                    }
                    
                    // This test runs even when the catalog was null; updated is then still false,
                    // so only the no-change message is logged.
                    if(updated)
                    {
                        configManager.updateLuSesmContentCatalog(contentCatalog, null, txId, "Overwrite");
                    }
                    else
                    {
                        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakePVLAndFakeCategory>> No fake PVL or category detected.");
                    }

                }

            }

        }

        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakePVLAndFakeCategory>> Done!");
    }
    
    /**
     * Loads each site referenced from the root's site array and removes any LuCategory named
     * RU5_IGNORE_CATEGORY, ignoring case, from its LuConfig. The site array itself is not
     * null-checked.
     */
    public static void removeFakeCategoryFromLuConfig(ConfigManager configManager, SemConfigRoot semConfigRoot, GUID txId) throws ServerException {
        
        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> Begin...");
        
        SemSiteArray siteArray = semConfigRoot.getSemSiteArray();
        
        for(ObjReference objRef : siteArray.getObjReference())
        {
        
            SemSite site = configManager.getSemSiteObject(new GUID(objRef.getTargetId()), txId);
            
            if(site != null)
            {
                // Each site is handled and saved on its own, so a site without an LuConfig or
                // categories is just logged as unchanged.
                ServerLogger.debugThreadFine("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> Checking SemSite["+site.getId()+"]...");
                
                boolean updated = false;
                
                LuConfig luConfig = site.getOptLuConfig();
                
                if(luConfig != null)
                {
                    
                    LuCategories luCategories = luConfig.getOptLuCategories();
                
                    if(luCategories != null)
                    {
                        
                        // Copies the categories to an array first so removing entries inside the
                        // loop is not affected by the list changing; every matching entry is
                        // removed, not only the first.
                        LuCategory[] luCategoryArray = luCategories.getLuCategory().toArray(new LuCategory[0]);
                        
                        for(LuCategory category : luCategoryArray)
                        {
                            
                            if(category != null)
                            {
                                
                                String categoryName = category.getCategoryName();
                                
                                if(!StringUtilities.isEmpty(categoryName) && categoryName.equalsIgnoreCase("RU5_IGNORE_CATEGORY"))
                                {
                                    ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> Removing fake category from LuConfig...");
                            
                                    luCategories.removeLuCategory(category);
                                    luCategories.removeObsoleteItem(new ObsoleteItem(category.getI()));

                                    ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> Category '"+categoryName+"' detected and removed. Removed item 'I' value = '"+category.getI()+"'");

                                    updated = true;
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
                // The site is written only when a category was removed in it.
                if(updated)
                {
                    configManager.updateSemSiteObject(site, txId, "Overwrite");
                    ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> Updated SemSite["+site.getId()+"].");
                }
                else
                {
                    ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> No fake category detected.");
                }
                
            }
            else
            {
                // A reference whose site cannot be loaded is logged as severe and skipped; the
                // remaining sites are still processed.
                ServerLogger.debugThreadSevere("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> SemSite["+objRef.getTargetId()+"] is missing!!!");
            }
            
        }
        
        ServerLogger.debugThreadInfo("SchemaFerrariBeta2ToFerrariRC> removeFakeCategoryFromLuConfig>> Done!");
    }
}
