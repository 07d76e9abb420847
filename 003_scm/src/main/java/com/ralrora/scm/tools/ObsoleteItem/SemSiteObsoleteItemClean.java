/*
 * A standalone program that sends all console output to a log file under the server home, then
 * makes sure the data source can be opened. For the embedded database it starts that database's
 * service and retries once. In one transaction it then loads every top-level object of one type
 * (SemSite unless another is given) and strips obsolete items from each object tree. Objects that
 * lost any items are merged back before the commit. Any exception rolls the whole transaction
 * back.
 */
package com.ralrora.scm.tools.ObsoleteItem;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

public class SemSiteObsoleteItemClean
{
    /**
     * The log file stream; every later System.out and System.err line goes here, and main closes
     * it at the end.
     */
    private static PrintStream out = null;
    
    public SemSiteObsoleteItemClean(String serverHome)
    {
        System.out.println("SEPM Server Home: " + serverHome);
        String logPath = serverHome + File.separator + "logs" + File.separator + "ObsoleteItemClean.log";
        try
        {
            out = new PrintStream(new FileOutputStream(logPath));
            // Both streams are redirected only after the file opens; if opening fails, the error
            // below still goes to the original console stream.
            System.setOut(out);
            System.setErr(out);
        }
        catch (Exception ex)
        {
            System.err.println("File not found : " + logPath + ". exit.");
            System.exit(1);
        }

        System.out.println("Created the log file: " + logPath);
        
        Properties dbProp = new Properties();
        // initDataSource fills dbProp, so the vendor can be read even when initialisation fails.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) 
        {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) 
            {
                // for the embedded database, a failed init is taken to mean the
                // embedded service is not running: start it and retry
                try 
                {
                    // Starts the named embedded database service; if it cannot be started, the
                    // program exits with status 1.
                    SemServiceManager.startService("ASANYs_sem5");
                }
                catch (Exception e) 
                {
                    System.err.println("Init DataSource Error cannot start the embedded service. " + e.getMessage() + ". exit.");
                    System.exit(1);
                }
                
                // and try again to initialize the datasource
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) 
                {
                    System.err.println("ERROR: can't init database. exit.");
                    System.exit(1);
                }
            }
        }
        System.out.println("Initialized the database!");
    }
    
    private void doFix(String type) throws Exception 
    {
        System.out.println("doFix start...");
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = manager.startTransaction();
        
        try 
        {
        	// A null or blank type falls back to "SemSite".
        	if(type == null || type.trim().length() <= 0)
        		type = "SemSite";
        	
        	cleanObsoleteItem(manager, type, transactionId);
            
            manager.commitTransaction(transactionId);
            // Cleared after commit so the finally block rolls back only when cleaning or
            // committing failed.
            transactionId = null;
        }
        catch (Exception e) 
        {
            // The exception is logged here and rethrown, and the rollback runs before main prints
            // it.
            System.err.println(e);
            throw e;
        }
        finally 
        {
            if (transactionId != null) 
                manager.rollbackTransaction(transactionId);
        }
        
        System.out.println("doFix end!");
    }
    
    /**
     * Loads all objects of the type in the transaction and returns false, with a hint to check the
     * type, when none exist. Only objects that had at least one item removed are written back with
     * "Merge". The total across all objects is logged at the end.
     */
    private boolean cleanObsoleteItem(ConfigManager manager, String type, GUID transactionID) throws ServerException
    {
    	System.out.println("Begin cleaning ObsoleteItem for \"" + type + "\"...");
    	
    	int totalCount = 0;
        TopLevelObject[] objects = manager.getTopLevelObjectsByType(transactionID, type, null);
        if(objects == null || objects.length <= 0)
        {
        	System.out.println("Cannot find any ToplevelObject for \"" + type +"\", please confirm if the type is correct!");
        	return false;
        }
    	for(int i = 0; i < objects.length; i++)
        {
        	TopLevelObject object = objects[i];
        	String name = "";
        	if(object.getMetadataAttributes() != null)
        		name = object.getMetadataAttributes().getName();
        	System.out.println(name + "(" + object.getId() + "): ObsoleteItem cleanning beginning...");
        	
        	int count = removeObsoleteItem(objects[i]);
        	if(count > 0)
        		manager.updateTopLevelObject(object, null, transactionID, "Merge");
            
            totalCount += count;
            System.out.println(name + "(" + object.getId() + "): " + count + " ObsoleteItem haven been removed!");
        }
    	System.out.println("Finished cleaning ObsoleteItem for \"" + type +"\"!");
    	System.out.println("Total " + totalCount + " ObsoleteItem haven been removed!");
        
    	return true;
    }
    
    /**
     * Same recursive count-and-remove as the detect/clean tool. It also logs one line for each
     * node that lost items, using its type name and getI() value.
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
    	if(countRemove > 0)
    		System.out.println(">>>>>>" + configObject.getObjectTypeName() + "(" + configObject.getI() + "): " + countRemove + " ObsoleteItem haven been removed!");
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
    
    public static void main(String[] args) 
    {
        try
        {        
        	String type = null;
        	// One argument uses the default type and two arguments take the type from the second;
        	// any other count prints the usage text and exits with status 1.
        	switch (args.length)
        	{
                case 1:
                	break;
                case 2:
                	type = args[1];
                	break;
                default:
                    System.err.println("[" + args.length + "] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1'st :[tomcat server home] >> compulsory"); 
                    System.err.println("2'st :[Object Type] >> Default value is \"SemSite\""); 
                    System.exit(1);
            }
            File serverHome = new File(args[0]);
            if (!serverHome.exists() || !serverHome.isDirectory()) 
                System.err.println("<server home> must point to an existing directory");
            	
            SemSiteObsoleteItemClean woker = new SemSiteObsoleteItemClean(args[0]);
            woker.doFix(type);
        }
        catch (Exception ex)
        {
            System.err.println(ex);
        }
        finally
        {
            // Closes the log stream whether or not the run succeeded.
            out.close();
        }
    }

}
