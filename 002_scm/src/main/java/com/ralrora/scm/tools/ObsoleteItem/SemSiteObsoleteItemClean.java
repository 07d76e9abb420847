/*
 * Standalone tool that removes obsolete items from every top-level object of one type, which
 * defaults to SemSite. The constructor must run first: it redirects System.out and System.err to a
 * log file under the server home and initializes the data source. doFix then opens one
 * ConfigManager transaction. Inside it, cleanObsoleteItem loads all objects of the type, strips
 * their obsolete items recursively and merges back the changed ones. doFix then commits; on any
 * exception the transaction is rolled back and the exception is rethrown to main.
 */
package com.ralrora.scm.tools.ObsoleteItem;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.ObsoleteItem;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

public class SemSiteObsoleteItemClean extends SepmTool {   
    /**
     * Log stream shared by the constructor, which opens it, and main, which closes it when the run
     * ends.
     */
    private static PrintStream out = null;
    public SemSiteObsoleteItemClean(String serverHome)
    { 
        System.out.println("SEPM Server Home: " + serverHome);

        // The log goes to logs/ObsoleteItemClean.log under the server home; FileOutputStream
        // replaces an existing file rather than appending.
        String logPath = serverHome + File.separator + "logs" + File.separator
                + "ObsoleteItemClean.log";
        try
        {
            // The stream flushes on every println and writes UTF-8. Redirecting both standard
            // streams sends all later messages, errors included, to this file.
            setOut(new PrintStream(new FileOutputStream(logPath), true, "UTF-8"));
            System.setOut(out);
            System.setErr(out);           
        }
        catch (RuntimeException ex)
        {
            // If opening the file fails, the streams have not been redirected yet, so this message
            // reaches the original error stream.
            System.err.println("File not found : " + logPath + ". exit.");
            Utility.exitSystem(1);
        }
        catch (Exception ex)
        {
            System.err.println("File not found : " + logPath + ". exit.");
            Utility.exitSystem(1);
        }
        System.out.println("Created the log file: " + logPath);
     
        Properties dbProp = new Properties();
        // If the first init fails and the database is the embedded one, its service is started and
        // the init is retried once. Any other vendor exits without a retry.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
        {
            // A missing vendor property is handled the same as a non-embedded vendor: the tool
            // exits.
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            if (null != dbServerVendor
                    && dbServerVendor.equalsIgnoreCase("Embedded"))
            {
                try
                {
                    SemServiceManager.startService("ASANYs_sem5");
                }
                catch (Exception e)
                {
                    System.err
                            .println("Init DataSource Error cannot start the embedded service. "
                                    + e.getMessage() + ". exit.");
                    Utility.exitSystem(1);
                }
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
                {
                    System.err.println("ERROR: can't init database. exit.");
                    Utility.exitSystem(1);
                }
            }
            else
            {
                System.err.println("ERROR: can't init database. exit.");
                Utility.exitSystem(1);
            }
        }
        System.out.println("Initialized the database!");       
    }
    
    private static void setOut(PrintStream ps)
    {
        out = ps;
    }

    private void doFix(String type) throws Exception { 
        System.out.println("doFix start...");
        
        ConfigManager manager = ConfigManager.getConfigManager();
        // Everything the cleanup reads and writes runs under this single transaction.
        GUID transactionId = manager.startTransaction();
        try
        {
            // A null, empty or blank type defaults to SemSite.
            if (type == null || type.trim().length() <= 0)
            {
                type = "SemSite";
            }
            this.cleanObsoleteItem(manager, type, transactionId);           
            manager.commitTransaction(transactionId);
            // Clearing the ID after the commit keeps the finally block from rolling back a
            // committed transaction.
            transactionId = null;
        }
        catch(Exception e)
        {
            // The exception is printed to the log and rethrown so main reports it too; the finally
            // block rolls back before main sees it.
            System.err.println(e);
            throw e;
        }        
        finally
        {            
            if(transactionId != null)
            {
                manager.rollbackTransaction(transactionId);
            }          
        }
        System.out.println("doFix end!");
    }

    private boolean cleanObsoleteItem(ConfigManager manager, String type, GUID transactionID) throws ServerException {
        System.out.println("Begin cleaning ObsoleteItem for \"" + type + "\"...");
        int totalCount = 0;
        // Loads every top-level object of the type at once, within the transaction.
        TopLevelObject[] objects = manager.getTopLevelObjectsByType(transactionID, type, null);
        if(objects != null && objects.length > 0)
        {
            for(int i=0; i<objects.length; i++)
            {
                TopLevelObject object = objects[i];
                String name = "";
                if (object.getMetadataAttributes() != null) name = object.getMetadataAttributes().getName();
                System.out.println(name + "("+ object.getId() +"): ObsoleteItem cleanning beginning...");
                int count = removeObsoleteItem(objects[i]);
                // Only objects that lost at least one item are merged back.
                if (count > 0) {                    
                    manager.updateTopLevelObject(object, null, transactionID, "Merge");
                }
                totalCount += count;                
                System.out.println(name + "("+ object.getId() +"): "+ count +" ObsoleteItem haven been removed!");
            }
            System.out.println("Finished cleaning ObsoleteItem for \"" + type + "\"!");
            System.out.println("Total " + totalCount +" ObsoleteItem haven been removed!");
            return true;
        }
        // A null or empty result, for example from a misspelt type, returns false without changing
        // anything.
        System.out.println("Cannot find any ToplevelObject for \"" + type + "\", please confirm if the type is correct!");
        return false;    
    }

    /**
     * remove obsolete items from this object and, recursively, from its child config objects
     * 
     * @param configObject the object to clean
     * @return the removed obsolete item count
     */
    private int removeObsoleteItem(ConfigObject configObject) {
        int totalCount = 0;
        ObsoleteItem[] items = configObject.getObsoleteItem();
        int countRemove = 0;
        for (int i = 0; (items != null) && i < items.length; ++i) {
            ++countRemove;
            configObject.removeObsoleteItem(items[i]);
        }
        // A summary for this level is printed only when this object itself held items; children
        // print their own.
        if (countRemove > 0)
        {
            System.out.println(">>>>>>" + configObject.getObjectTypeName() + "("+ configObject.getI() +"): " + countRemove +" ObsoleteItem haven been removed!");           
        }
        totalCount += countRemove;

        // remove in children configObject
        Vector<AbstractSchema> children = configObject.getChildren();
        for (int i = 0; (children != null) && i < children.size(); ++i) {
            Object childObject = children.get(i);
            // Only ConfigObject children are searched for obsolete items; other schema nodes are
            // skipped.
            if (childObject instanceof ConfigObject) {
                ConfigObject configObjectChild = (ConfigObject) childObject;
                int count = removeObsoleteItem(configObjectChild);                
                totalCount += count;
            }
        }
        return totalCount;
    }

    public static void main(String[] args) {       
        try {
            String type = null;
            // One argument uses the default type, and a second names the type. Any other count
            // prints the usage text and calls Utility.exitSystem(1).
            switch (args.length)
            {

                case 1:
                    break;
                case 2:
                    type = args[1];
                    break;    
                default:
                    System.err.println("["+args.length+"] parameters received. Max 2 parameters are supported.");
                    System.err.println("Supported parameters:");
                    System.err.println("1\'st :[tomcat server home] >> compulsory");
                    System.err.println("2\'st :[Object Type] >> Default value is \"SemSite\"");                 
                    Utility.exitSystem(1);
                    break;
            }            

            File serverHome = new File(args[0]);
            // The warning does not stop the run; the constructor proceeds with the given path.
            if (!serverHome.exists() || !serverHome.isDirectory())
                System.err.println("<server home> must point to an existing directory");
            
            SemSiteObsoleteItemClean woker = new SemSiteObsoleteItemClean(args[0]);
            woker.doFix(type);
                  
        }
        catch (Exception e)
        {
            // Errors from setup or cleanup are printed to System.err, which is the log file once
            // redirection has succeeded.
            System.err.println(e);
        }
        finally
        {
            // Closes the log stream after the run, flushing any remaining output.
            out.close();           
        }       

    }
}
