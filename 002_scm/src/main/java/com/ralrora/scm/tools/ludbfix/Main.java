/*
 * Resets a stuck LiveUpdate running state on every site, given a server home directory and the
 * -resetIsLiveUpdateRunningFlag option. The constructor must run first: it sends standard output
 * and error to logs/ludbfix.log under the server home, loads etc/conf.properties and initializes
 * the database. Only after that does main call resetIsLiveUpdateRunningFlag. That method walks the
 * site references held by the config root and sets each site's LuState to NOT_RUNNING inside one
 * ConfigManager transaction. It commits once at the end, so an exception on any site rolls back
 * every change.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Main class of LuDbFix.
 */
public class Main extends SepmTool
{
    /**
     * The steps run in this order so that initDb is the last thing done before main acts on the
     * option; everything printed after the stream swap, including later usage text, goes to the
     * log file instead of the console.
     */
    public Main(String serverHome)
    {
        System.out.println("SEPM Server Home: " + serverHome);
        // Server logging is switched off; progress is reported through System.out, which the next
        // block points at the log file.
        ServerLogger.setLogLevel("OFF");
        String logPath = serverHome + File.separator + "logs" + File.separator + "ludbfix.log";
        try
        {
        	// create new log file
        	PrintStream out = new PrintStream(logPath, "UTF-8");
        	// set it as system output stream
        	System.setOut(out);
        	// Errors share the same UTF-8 file, so stack traces printed later appear in sequence
        	// with the progress lines.
        	System.setErr(out);
        }
        catch (Exception ex)
        {
           // When the log file cannot be created, this message goes to the original console error
           // stream and the constructor carries on with output not redirected.
           System.err.println("File not found : " + logPath + ". exit.");
        }
        System.out.println("Created the log file: " + logPath);
        
        // Any failure to open or read this file ends the process through exitTool(1).
        String configPath = serverHome + File.separator + "etc" + File.separator + "conf.properties";
        Properties prop = new Properties();
        InputStream is = null;
        try
        {
            try
            {
            	is = new FileInputStream(configPath);
            	prop.load(is);
            }
            catch (FileNotFoundException ex)
            {
               System.err.println("File not found : " + configPath + ". exit.");
               ex.printStackTrace();
               throw new Exception(ex.getMessage());
            }
            catch (IOException ex)
            {
               ex.printStackTrace();
               throw new Exception(ex.getMessage());
            }
            finally
            {
          	   // Runs on success and failure alike; is is still null here when the FileInputStream
          	   // constructor threw.
          	   IOUtilities.closeInputStream(is);
            }
        }
        catch (Exception e)
        {
        	exitTool(1);
        }
        System.out.println("Read properties from the config file: "+ configPath);
        initDb(serverHome);
        System.out.println("Initialized the database.");
     }
    
    public static void main(String[] args)
    {
        // Any argument count other than two prints usage and exits with code 1 before any output
        // is redirected.
        if (args.length != 2)
        {
            usage();
            exitTool(1);
        }
        
        File serverHome = new File(args[0]);
        if (!serverHome.exists() || !serverHome.isDirectory())
        {
            System.err.println("<server home> must point to an existing directory");
        }
          
        Thread.currentThread().setName("LuDbFix");
        // Construction redirects output, reads configuration and initializes the database before
        // the option is checked, so an unknown option still creates the log file and writes its
        // usage text into it.
        Main mainLuDbFix = new Main(args[0]);
        
        if ((args.length == 2) && "-resetIsLiveUpdateRunningFlag".equalsIgnoreCase(args[1]))
        {
           mainLuDbFix.resetIsLiveUpdateRunningFlag();
        } 
        else
        {
            usage();
            exitTool(1);
        }
    }

    /**
     * Cleanup the SemSiteState table for the flag "IsLiveUpdateRunning" for each site.
     */
    private void resetIsLiveUpdateRunningFlag()
    {
    	System.out.println("Resetting IsLiveUpdateRunning Flag...");
        ConfigManager manager = ConfigManager.getConfigManager();
        GUID transactionId = null;
        try
        {
        	// All reads and updates share this one transaction; transactionId stays non-null until
        	// the commit succeeds, and the finally block uses that to decide on a rollback.
        	transactionId = manager.startTransaction();
        	
			SemConfigRoot root = manager.getSemConfigRootObject(transactionId);
			// The site array holds references, not sites: each child is cast to ObjReference, and
			// its target id is resolved to the SemSite and then, through the site's own id, to its
			// SemSiteState.
			Vector<AbstractSchema> siteArray = root.getSemSiteArray().getChildren();
			for (AbstractSchema semSiteObjRef : siteArray)
			{
				SemSite semSite = manager.getSemSiteObject(new GUID(((ObjReference)semSiteObjRef).getTargetId()),transactionId);
		     	GUID semSiteId = new GUID(semSite.getId());
		     	SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteId, transactionId);
		     	LuState luState = semSiteState.getOptLuState();
		     	// Sites without a LuState are only logged; for the rest, the old server id, status
		     	// and last update time are printed before the status is overwritten, so the log
		     	// keeps the previous value.
		     	if (luState != null)
		     	{
			        System.out.println("Current state for Site: " + semSite.getName() + "(" + semSite.getId() + ") ServerID: " + luState.getServerID() + " is " + luState.getStatusValue() + " (last update time: " + luState.getLastUpdateTime() +")");     			
					luState.setStatus(LuState.NOT_RUNNING);
					manager.updateSemSiteStateObject(semSiteId, semSiteState, transactionId);
					System.out.println("Set LuState to NOT_RUNNING for Site: " + semSite.getName() + "(" + semSite.getId() + ")");
		     	} 
		     	else
		     	{
		           System.out.println("(INFO) LuState was null for Site : " + semSite.getName() + ". Skipping." );			     		
		     	}
			}
			manager.commitTransaction(transactionId);
			transactionId = null; // mark it as null to prevent rollback	                
        }
        catch (RuntimeException e)
        {
           // Exceptions are only printed; the method still prints "Finished." and returns
           // normally, and the finally block rolls back every site's update.
           e.printStackTrace();
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        finally
        {
           if (transactionId != null)
           {
              try
              {
                 manager.rollbackTransaction(transactionId);
              }
              catch (ServerException e)
              {
                 e.printStackTrace();
              }
              
           }
        }
        System.out.println("Finished.");
    }
    
    private static void usage()
    {
       System.err.println("java -jar ludbfix.jar <server home> -resetIsLiveUpdateRunningFlag");
    }
}
