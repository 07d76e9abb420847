/*
 * Finds configuration objects that are marked deleted and have obsolete items, and in "clean" mode
 * strips those items and saves the objects. main checks the arguments and sets up logging, then
 * the constructor opens the database and runs the work, inside a transaction only when cleaning.
 * For each chosen type, ids are read straight from BASIC_METADATA or SYSTEM_STATE. The ids are
 * then loaded through the ConfigManager in batches of up to 50. Obsolete items are removed from
 * each object tree, and objects that had any are updated in the same transaction. The two type
 * arrays decide both which type names are accepted and which table and manager calls a type uses.
 */
package com.ralrora.scm.tools.ObsoleteItem;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ConfigManagerCache;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

public class ObsoleteItemCleanUp extends SepmTool
{
    /**
     * Type names that are accepted and that are read from BASIC_METADATA by ID, then loaded and
     * updated as top-level objects.
     */
    private String[] OBJECT_TYPES_BASIC_METADATA = new String[] 
    { "SemConfigRoot",
      "SemSite", 
      "SemDomain", 
      "SemClientGroupTree", 
      "SemGroupPolicy", 
      "SemAgentPolicy", 
      "SemLocationConfig", 
      "SemLocalSettings", 
      "SoftwarePackage", 
      "SeEnforcerPolicy", 
      "SeSwitchEnforcementPolicy", 
      "SeRadiusServerGroup", 
      "SemServerList", 
      "PhysicalFile", 
      "SoftwareDeploymentPolicy",
      "SoApplicationGroup", 
      "SoTimeGroup", 
      "FwNetworkServiceGroup", 
      "FwNetworkHostGroup", 
      "FwNetworkInterfaceGroup", 
      "FwFirewallPolicy", 
      "HiHostIntegrityPolicy",  
      "HiReqTemplateLibrary", 
      "OpAppProtTemplateLibrary", 
      "OpAppProtTemplate", 
      "OpAppProtectionPolicy", 
      "FwIdsLibrary", 
      "ComputerImage", 
      "BufferOverrunAppComPack",  
      "OpDevice", 
      "CustomizedQueryPool", 
      "PluginConfig",
      "AvPolicy", 
      "PolicyOverride", 
      "Command",
      "AdminDefinedScan", 
      "MacAdminDefinedScan", 
      "LinuxAdminDefinedScan", 
      "IdsPolicy", 
      "LuPolicy", 
      "LuNamedVersion", 
      "LuDownloadedContentArray", 
      "LuConfig",
      "LuContentPolicy", 
      "LuSesmContentCatalog", 
      "TamperProtectionPolicy", 
      "ClientInstallationSettings", 
      "ClientInstallationFeatures",
      "DefServerListFlag" 
    };

    /**
     * Type names that are read from SYSTEM_STATE by OWNER, then loaded and updated as state
     * objects.
     */
    private String[] OBJECT_TYPES_SYSTEM_STATE = new String[] 
    { "SemSiteState",
      "SemServerState",
      "DatabaseState",
      "SemEnforcerState",
      "SemDomainState" 
    };

    private ConfigManager manager  = ConfigManager.getConfigManager();
    
    /**
     * Set only in clean mode, and null in detect mode, so loads in detect mode pass a null
     * transaction; reset to null after commit so the finally block knows not to roll back.
     */
    private GUID transactionId;
    

    public static void main(String[] args) 
    {
        try
        {        
            // Exactly three arguments are accepted; any other count prints the usage text and
            // exits with status 1.
            switch (args.length)
            {
                case 3:
                    break;
                default:
                    System.err.println("[" + args.length + "] parameters received. 3 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1st :[tomcat server home] >> compulsory"); 
                    System.err.println("2nd :[\"detect\", \"clean\"] >> compulsory"); 
                    System.err.println("3rd :[\"all\", [specific SEPM object type]] >> compulsory"); 
                    System.exit(1);
            }
			// init log file
            initLogger(args[0], "ObsoleteItemCleanUp.log");
        	Thread.currentThread().setName("ObsoleteItemCleanUp");
            new ObsoleteItemCleanUp(args[0], args[1], args[2]);
        }
        catch (Exception ex)
        {
            System.err.print("Error occurred.");
            ex.printStackTrace();
            System.exit(1);
        }
    }
    
    /**
     * Does the whole run during construction: it normalises the arguments, opens the database and
     * processes every selected type; any exception propagates to main, which exits with status 1.
     */
    public ObsoleteItemCleanUp(String serverHome, String toolType, String objTypes) throws Exception
    {
        // Any value other than "clean" (in any case) falls back to detect, so a typo never
        // triggers writes.
        if (!toolType.equalsIgnoreCase("clean"))
        {
            logger.log(Level.INFO, "You defined the tool type as [" + toolType + "]. The tool will use [detect] as the type.");
            toolType = "detect";
        }

        if (objTypes.length() == 0)
        {
            logger.log(Level.INFO, "You did not define the object type. The tool will use [all] as the type.");
            objTypes = "all";
        }
        
        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        // Only clean mode opens a transaction; detect mode loads objects without one and makes no
        // update calls.
        boolean isCleanup = "clean".equalsIgnoreCase(toolType);
        try
        {
            if(isCleanup)
                transactionId = manager.startTransaction();
            
            cleanupObsoleteItem(isCleanup, objTypes);
            
            if(isCleanup)
            {
                logger.log(Level.INFO, "Commit db transaction: " + true);
                manager.commitTransaction(transactionId);
                transactionId = null;
            }
        }
        finally
        {
            // A non-null id here means the commit was not reached, so everything updated in this
            // run is rolled back together.
            if(transactionId != null)
            {
                try { manager.rollbackTransaction(transactionId); } catch (ServerException e1) {e1.printStackTrace();}
            }
        }
        logger.log(Level.INFO, "Finished.");
    }
    
    /**
     * Processes the types in the order given; each type's ids are fetched once up front and then
     * used up batch by batch.
     */
    private void cleanupObsoleteItem(boolean isCleanup, String objTypes) throws Exception
    {
        List<String> objectTypes = getObjectTypes(objTypes);
        if(objectTypes.size() == 0)
        {
            logger.log(Level.INFO, "Tool cannot get any type of objects. Returns.");
            return;
        }
        
        logger.log(Level.INFO, "Begin to " + (isCleanup ? "clean" : "detect") + " ObsoleteItems.");
        for(int k = 0; k < objectTypes.size(); k++)
        {
            String objType = objectTypes.get(k);
            List<String> ids = getIdsForObjectType(objType);
            logger.log(Level.INFO, objType + "\t object count: " + ids.size());
            
            cleanupObsoleteItemForObjectType(objType, ids, isCleanup);
        }

        logger.log(Level.INFO, "Finished " + (isCleanup ? "clean" : "detect") + " ObsoleteItems.");
    }
    
    /**
     * "all" (any case) expands to every type in both arrays, in array order. Otherwise the value
     * is split on commas; StringTokenizer skips empty tokens, and names must match exactly, case
     * included. One bad name aborts the run before any object is loaded. Duplicates are kept, so
     * "SemSite,SemSite" processes SemSite twice.
     */
    private List<String> getObjectTypes(String objTypes) throws Exception
    {
        List<String> types = new ArrayList<String>();
        if("all".equalsIgnoreCase(objTypes))
        {
            types.addAll(Arrays.asList(OBJECT_TYPES_BASIC_METADATA));
            types.addAll(Arrays.asList(OBJECT_TYPES_SYSTEM_STATE));
        }
        else
        {
            for(StringTokenizer tokens = new StringTokenizer(objTypes, ","); tokens.hasMoreTokens();) 
            {
                String type = tokens.nextToken();
                if(!isValidBasicMetadata(type) && !isValidSystemState(type))
                {
                    logger.log(Level.INFO, "The object type [" + type + "] is not a valid type. Please correct it and run the tool again.");
                    throw new Exception("Incorrect object type");
                }
                types.add(type);
            }
        }
        
        return types;
    }
    
    private boolean isValidBasicMetadata(String type)
    {
        if(type == null || type.length() == 0)
            return false;
        for(int i = 0; i < OBJECT_TYPES_BASIC_METADATA.length; i++)
        {
            if(type.equals(OBJECT_TYPES_BASIC_METADATA[i]))
                return true;
        }
        
        return false;
    }
    
    private boolean isValidSystemState(String type)
    {
        if(type == null || type.length() == 0)
            return false;
        for(int i = 0; i < OBJECT_TYPES_SYSTEM_STATE.length; i++)
        {
            if(type.equals(OBJECT_TYPES_SYSTEM_STATE[i]))
                return true;
        }
        
        return false;
    }
    
    /**
     * Uses its own pooled connection, outside the manager transaction, with a NOLOCK read. Only
     * rows with DELETED greater than zero are returned. State types return the OWNER column, which
     * is then used as the id for loading state objects.
     */
    private List<String> getIdsForObjectType(String objType) throws Exception
    {
        List<String> ids = new ArrayList<String>();
        
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        boolean isBasicMetadata = isValidBasicMetadata(objType);
        String sql = "SELECT ID FROM BASIC_METADATA WITH (NOLOCK) WHERE TYPE = ? AND DELETED > 0";
        if(!isBasicMetadata)
            sql = "SELECT OWNER FROM SYSTEM_STATE WITH (NOLOCK) WHERE TYPE = ? AND DELETED > 0";
        
        try
        {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, objType);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                 ids.add(rs.getString(1));
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Error occurred in getIdsForObjectType() for type: " + objType, e);
            throw e;
        }
        finally
        {
            // Closed in reverse order of opening, on both success and failure.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }
        
        return ids;
    }
    
    /**
     * Each call to getGUID shrinks the list, so the loop ends once every id has been taken. If a
     * batch loads no objects, the loop stops and the ids still in the list for this type are not
     * processed.
     */
    private void cleanupObsoleteItemForObjectType(String objType, List<String> ids, boolean isCleanup) throws Exception
    {
        while(ids.size() > 0)
        {
            GUID[] guids = getGUID(ids);
            TopLevelObject[] objects = getTopLevelObjects(objType, guids);
            if(objects == null || objects.length == 0)
            {
                logger.log(Level.INFO, "Cannot find object(s) of type: " + objType);
                break;
            }
            
            for(int i = 0; i < objects.length; i++)
            {
                TopLevelObject object = objects[i];
                
                // Items are also removed in detect mode, but only in memory; without isCleanup the
                // update call below is skipped.
                int count = removeObsoleteItem(object);
                String name = "";
                if(object.getMetadataAttributes() != null)
                    name = object.getMetadataAttributes().getName();
                
                logger.log(Level.INFO, "    " + object.getId() + "\t" + (isCleanup ? "removed" : "detected") + " obsolete item count: " + count + (name != null && name.length() > 0 ? "\t[" + name + "]" : ""));
                
                if(count > 0 && isCleanup)
                    updateTopLevelObject(objType, object);
            }
            
            // The shared cache is cleared once per batch, after that batch's updates have been
            // issued.
            ConfigManagerCache.getInstance().cleanCache();
        }
    }
    
    // Takes up to 50 ids off the front of the list and converts them to GUIDs
    private GUID[] getGUID(List<String> ids)
    {
        // The array is sized to the smaller of the list size and 50, and ids are taken from the
        // front; for example 120 ids give batches of 50, 50 and 20. An empty list yields an empty
        // array.
        GUID[] guids = new GUID[ids.size() < 50 ? ids.size() : 50];
        int i = 0;
        while(i < 50 && ids.size() > 0)
            guids[i++] = new GUID((String)ids.remove(0));
        
        return guids;
    }
    
    /**
     * Counts and removes the obsolete items on this node, then recurses into children that are
     * ConfigObjects and skips any other child. For example, 2 items on the root plus 3 on one
     * child returns 5.
     */
    private int removeObsoleteItem(ConfigObject configObject)
    {
        int totalCount = 0;
        ObsoleteItem[] items = configObject.getObsoleteItem();
        
        int countRemove = 0;
        for (int i = 0; items != null && i < items.length; i++)
        {
            countRemove++;
            configObject.removeObsoleteItem(items[i]);
        }
        totalCount += countRemove;

        Vector children = configObject.getChildren();
        for (int i = 0; children != null && i < children.size(); i++)
        {
            Object childObject = children.get(i);
            if (childObject instanceof ConfigObject) 
            {
                ConfigObject configObjectChild = (ConfigObject) childObject;
                int count = removeObsoleteItem(configObjectChild);
                totalCount += count;
            }
        }
        
        return totalCount;
    }
    
    /**
     * Basic-metadata types are loaded as top-level objects by GUID; state types are loaded as
     * state objects, and the result list is converted to an array.
     */
    private TopLevelObject[] getTopLevelObjects(String objType, GUID[] guids) throws Exception
    {
        if(isValidBasicMetadata(objType))
            return manager.getTopLevelObjects(guids, null, transactionId, true);
        else
            return (TopLevelObject[]) manager.getStateObjects(transactionId, guids).toArray(new TopLevelObject[0]);
    }
    
    private void updateTopLevelObject(String objType, TopLevelObject object) throws Exception
    {
        if(isValidBasicMetadata(objType))
            manager.updateTopLevelObject(object, null, transactionId, "Merge");
        else
        {
            // State objects are saved under the owner taken from their metadata attributes, which
            // matches the OWNER ids used to load them.
            GUID owner = object.getMetadataAttributes().getOwner();
            manager.updateStateObject(owner, object, transactionId);
        }
    }

}
