/*
 * Finds, and in work mode removes, obsolete items from configuration objects whose database rows
 * have DELETED greater than zero. main checks for three arguments and passes them to the
 * constructor. The constructor normalizes the mode and type list, initializes the database and, in
 * work mode, opens one ConfigManager transaction around the whole run. For each requested type the
 * IDs are read with plain JDBC, and each object is loaded through ConfigManager. Its obsolete
 * items are then stripped recursively, and changed objects are written back. The transaction is
 * committed only after every type has been processed; otherwise the finally block rolls it back.
 */
package com.ralrora.scm.tools.ObsoleteItem;

import com.ralrora.scm.common.configobject.AbstractSchema;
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

public class ObsoleteItemCleanUp extends SepmTool {
    /**
     * Types stored in BASIC_METADATA: they are looked up by ID, loaded with getTopLevelObject and
     * written back with a "Merge" update. Membership here, checked with a case-sensitive equals,
     * is what routes a type to that path.
     */
    private String[] OBJECT_TYPES_BASIC_METADATA = {
        "SemConfigRoot"                 
      , "SemSite"                       
      , "SemDomain"                     
      , "SemClientGroupTree"            
      , "SemGroupPolicy"                
      , "SemAgentPolicy"                
      , "SemLocationConfig"             
      , "SemLocalSettings"              
      , "SoftwarePackage"               
      , "SeEnforcerPolicy"              
      , "SeSwitchEnforcementPolicy"     
      , "SeRadiusServerGroup"           
      , "SemServerList"                 
      , "PhysicalFile"                  
      , "SoftwareDeploymentPolicy"      
      , "SoApplicationGroup"            
      , "SoTimeGroup"                   
      , "FwNetworkServiceGroup"         
      , "FwNetworkHostGroup"            
      , "FwNetworkInterfaceGroup"       
      , "FwFirewallPolicy"              
      , "HiHostIntegrityPolicy"         
      , "HiReqTemplateLibrary"          
      , "OpAppProtTemplateLibrary"      
      , "OpAppProtTemplate"             
      , "OpAppProtectionPolicy"         
      , "FwIdsLibrary"                  
      , "ComputerImage"                 
      , "BufferOverrunAppComPack"       
      , "OpDevice"                      
      , "CustomizedQueryPool"           
      , "PluginConfig"                  
      , "AvPolicy"                      
      , "PolicyOverride"                
      , "Command"                       
      , "AdminDefinedScan"              
      , "MacAdminDefinedScan"           
      , "LinuxAdminDefinedScan"         
      , "IdsPolicy"                     
      , "LuPolicy"                      
      , "LuNamedVersion"                
      , "LuDownloadedContentArray"      
      , "LuConfig"                      
      , "LuContentPolicy"               
      , "LuSesmContentCatalog"          
      , "TamperProtectionPolicy"        
      , "ClientInstallationSettings"    
      , "ClientInstallationFeatures"    
      , "DefServerListFlag"                   
    };

    /**
     * Types stored in SYSTEM_STATE, whose rows are found by their OWNER column and loaded and
     * saved as state objects. Any type not in the basic-metadata list takes the state path, so a
     * valid type must appear in one of the two lists.
     */
    private String[] OBJECT_TYPES_SYSTEM_STATE = {
        "SemSiteState"                    
      , "SemServerState"                  
      , "DatabaseState"                   
      , "SemEnforcerState"                
      , "SemDomainState"                            
    };

    /**
     * Shared by every load and update in the run; fetched when the tool instance is created.
     */
    private ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Set only in work mode and stays null in detect mode, so loads in detect mode pass a null
     * transaction. Cleared after a successful commit so the finally block knows not to roll back.
     */
    private GUID transactionId;

    // Arguments: <server home> <"detect"|"work"> <"all"|comma-separated object types>
    public static void main(String[] args) {
        
        try {
            // Exactly three arguments are accepted; any other count prints the usage text and
            // calls exitTool(1).
            switch (args.length) {
                case 3:
                    break;
                default:
                    System.err.println("["+args.length+"] parameters received. 3 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1st :[tomcat server home] >> compulsory");
                    System.err.println("2nd :[\"detect\", \"work\"] >> compulsory");
                    System.err.println("3rd :[\"all\", [specific SEPM object type]] >> compulsory");
                    exitTool(1);
                    break;
            }
            // The log file is set up under the server home before the constructor runs, since the
            // constructor logs from its first line.
            initLogger(args[0], "ObsoleteItemCleanUp.log");

            Thread.currentThread().setName("ObsoleteItemCleanUp");
            // All the work happens inside the constructor; the instance is not kept.
            new ObsoleteItemCleanUp(args[0], args[1], args[2]);
        } catch (Exception e) {
            // Any exception ends here and calls exitTool(1), including the one getObjectTypes
            // throws for an invalid type name.
            System.err.print("Error occurred.");
            e.printStackTrace();
            exitTool(1);
        }
    }

    public ObsoleteItemCleanUp(String serverHome, String toolMode, String objTypes) throws Exception {
        // Only "work" (in any case) enables writes; any other mode string falls back to a
        // read-only detect run.
        if (!toolMode.equalsIgnoreCase("work")) {
            logger.log(Level.INFO, "You defined the tool type as [" + toolMode + "]. The tool will use [detect] as the type.");
            toolMode = "detect";
        }
        // An empty third argument means every type in both lists.
        if (objTypes.length() == 0) {
            logger.log(Level.INFO, "You did not define the object type. The tool will use [all] as the type.");
            objTypes = "all";
        }

        logger.log(Level.INFO, "SEPM Server Home:[" + serverHome + "]");
        // The database must be ready before getIdsForObjectType opens its default connection.
        initDb(serverHome);
        logger.log(Level.INFO, "Initialized the database.");

        boolean isCleanup = ("work".equalsIgnoreCase(toolMode)) ? true : false;
        try {
            if (isCleanup) {
                // One transaction spans every object of every type in the run.
                transactionId = manager.startTransaction();                
            }

            cleanupObsoleteItem(isCleanup, objTypes);
            if (isCleanup) {               
                logger.log(Level.INFO, "Commit db transaction: true");
                manager.commitTransaction(transactionId);
                // Nulling the ID marks the commit as done, so the finally block skips the
                // rollback.
                transactionId = null;
            }
        }
        finally {
            // The ID is non-null here only when work mode failed before or during the commit; a
            // ServerException from the rollback is printed, not rethrown.
            if (transactionId != null) {
                try {
                    manager.rollbackTransaction(transactionId);
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
        }
        logger.log(Level.INFO, "Finished.");
    }

    private void cleanupObsoleteItem(boolean isCleanup, String objTypes) throws Exception {
        List<String> objectTypes = getObjectTypes(objTypes);
        // The list is empty only when the type string has no tokens, e.g. "," which
        // StringTokenizer splits into nothing; invalid names throw instead.
        if (objectTypes.size() == 0) {
            logger.log(Level.INFO, "Tool cannot get any type of objects. Returns.");
            return;
        }
        logger.log(Level.INFO, "Begin to " +(isCleanup?"clean":"detect")+ " ObsoleteItems.");
        for (int k=0 ; k<objectTypes.size(); k++) {
            String objType = objectTypes.get(k);
            // IDs are read through a separate default connection, not through the ConfigManager
            // transaction.
            List<String> ids = getIdsForObjectType(objType);
            logger.log(Level.INFO, objType+ "\t object count: " +ids.size());
            cleanupObsoleteItemForObjectType(objType, ids, isCleanup);
        }
        logger.log(Level.INFO, "Finished " +(isCleanup?"clean":"detect")+ " ObsoleteItems.");
    }

    // Return the object types based on command line parameter objTypes.
    private List<String> getObjectTypes(String objTypes) throws Exception {
        List<String> types = new ArrayList<String>();
        // "all" is matched ignoring case, but individual type names are compared case-sensitively.
        if ("all".equalsIgnoreCase(objTypes)) {
            types.addAll(Arrays.asList(OBJECT_TYPES_BASIC_METADATA));
            types.addAll(Arrays.asList(OBJECT_TYPES_SYSTEM_STATE));
        }
        else {
            // Tokens are not trimmed: "SemSite,AvPolicy" yields two valid types, while "SemSite,
            // AvPolicy" yields " AvPolicy", which matches neither list and aborts the run.
            StringTokenizer tokens = new StringTokenizer(objTypes, ",");
            while (tokens.hasMoreTokens()) {
                String type = tokens.nextToken();
                // One unknown name stops the whole run before any object is touched, because the
                // full list is built before processing starts.
                if (!isValidBasicMetadata(type) && !isValidSystemState(type)) {
                    logger.log(Level.INFO, "The object type [" + type + "] is not a valid type. Please correct it and run the tool again.");
                    throw new Exception("Incorrect object type");
                }

                // Duplicates are kept, so a type named twice is processed twice.
                types.add(type);
            }
        }

        return types;
    }

    /**
     * Linear search of the basic-metadata list; null or empty input is rejected up front.
     */
    private boolean isValidBasicMetadata(String type) {
        boolean bValid = false;
        if (type==null || type.length() == 0)
            return false;

        for (int i=0; i<OBJECT_TYPES_BASIC_METADATA.length; i++) {
            if (type.equals(OBJECT_TYPES_BASIC_METADATA[i])) {
                bValid = true;
                break;
            }
        }

        return bValid;
    }

    /**
     * Same check as isValidBasicMetadata, against the system-state list.
     */
    private boolean isValidSystemState(String type) {
        boolean bValid = false;
        if (type==null || type.length() == 0)
            return false;

        for (int i=0; i<OBJECT_TYPES_SYSTEM_STATE.length; i++) {
            if (type.equals(OBJECT_TYPES_SYSTEM_STATE[i])) {
                bValid = true;
                break;
            }
        }

        return bValid;
    }

    // Return all ids for the specified object type.
    private List<String> getIdsForObjectType(String objType) throws Exception {
        List<String> ids = new ArrayList<String>();

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        boolean isBasicMetadata = isValidBasicMetadata(objType);
        // Only soft-deleted rows (DELETED greater than zero) are selected; the NOLOCK hint reads
        // without waiting on locks held by other sessions.
        String sql = "SELECT ID FROM BASIC_METADATA WITH (NOLOCK) WHERE TYPE = ? AND DELETED > 0";
        if (!isBasicMetadata) {
            // State rows are keyed by OWNER, and that value is later used as the GUID passed to
            // getStateObject.
            sql = "SELECT OWNER FROM SYSTEM_STATE WITH (NOLOCK) WHERE TYPE = ? AND DELETED > 0";
        }

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, objType);
            rs = stmt.executeQuery();

            while(rs.next()) {
                ids.add(rs.getString(1));
            }
        }
        catch (Exception e) {
            // Log the exception.
            logger.log(Level.SEVERE, "Error occurred in getIdsForObjectType() for type: "+objType, e);
            // The exception is logged with the type and rethrown, which aborts the run and, in
            // work mode, triggers the rollback in the constructor.
            throw e;
        }
        finally {
            // Resources are closed in reverse order of opening, whether or not the query failed.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }

        return ids;
    }

    private void cleanupObsoleteItemForObjectType(String objType, List<String> ids, boolean isCleanup) throws Exception {
        for (int i=0; i<ids.size(); i++) {
            // Loads through ConfigManager with the run's transaction ID, which is null in detect
            // mode.
            TopLevelObject object = getTopLevelObject(objType, ids.get(i));
            // A missing object ends processing of all remaining IDs for this type, not only the
            // current one; the run continues with the next type.
            if (object == null) {
                logger.log(Level.INFO, "Cannot find object of type: "+objType);
                break;
            }

            // Items are removed from the in-memory object in both modes; only work mode persists
            // the change.
            int count = removeObsoleteItem(object);
            String name = "";
            // The name is shown only when metadata attributes exist and the name is non-empty.
            if (object.getMetadataAttributes() != null) name = object.getMetadataAttributes().getName();
            logger.log(Level.INFO, "    " + object.getId() +"\t"+(isCleanup?"removed":"detected")+" obsolete item count: " + count + (name!=null && name.length()>0?("\t["+name+"]"):""));

            // Objects with nothing removed are not rewritten.
            if (count > 0 && isCleanup) {
                updateTopLevelObject(objType, object);
            }

            // Clear the cache.
            ConfigManagerCache.getInstance().cleanCache();
        }
    }

    /**
     * Counts and removes every obsolete item on this object, then recurses depth-first into
     * children that are ConfigObjects and skips other children. Example: two items on the object
     * and three on one child return 5.
     */
    private int removeObsoleteItem(ConfigObject configObject) {
        int totalCount = 0;
        // A null array counts as no items, giving zero at this level.
        ObsoleteItem[] items = configObject.getObsoleteItem();
        int countRemove = 0;
        for (int i = 0; (items != null) && i < items.length; ++i) {
            ++countRemove;
            configObject.removeObsoleteItem(items[i]);
        }
        totalCount += countRemove;

        Vector<AbstractSchema> children = configObject.getChildren();
        for (int i = 0; (children != null) && i < children.size(); ++i) {
            Object childObject = children.get(i);
            if (childObject instanceof ConfigObject) {
                ConfigObject configObjectChild = (ConfigObject) childObject;

                int count = removeObsoleteItem(configObjectChild);
                totalCount += count;
            } else {
                // ignore.
            }
        }
        return totalCount;
    }

    private TopLevelObject getTopLevelObject(String objType, String id) throws Exception {
        if (isValidBasicMetadata(objType)) {
            // Reads the top-level object by GUID within the current transaction; the remaining
            // arguments are fixed values.
            return manager.getTopLevelObject(new GUID(id), objType, null, transactionId, false, true);
        }

        // Assume it's systems state.
        return manager.getStateObject(new GUID(id), objType, transactionId);
    }

    private void updateTopLevelObject(String objType, TopLevelObject object) throws Exception {
        if (isValidBasicMetadata(objType)) {
            // Basic-metadata objects are saved with the "Merge" update mode.
            manager.updateTopLevelObject(object, null, transactionId, "Merge");
        }
        else {
            // State objects are saved under the owner GUID taken from the object's own metadata
            // attributes.
            GUID owner = object.getMetadataAttributes().getOwner();
            manager.updateStateObject(owner, object, transactionId);
        }
    }

}
