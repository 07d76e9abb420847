/*
 * Repairs site records across the management servers listed in a config file: the constructor
 * sends all console output to a log file, and doWork asks the user to confirm the server list,
 * then makes four passes over the servers in order. The first pass queries every server and fills
 * siteAllMap and siteDeletedMap, and the later passes read both maps, so the passes must run in
 * this order. The second pass writes each collected site to every server's database and site
 * array. The third clears the suspended flag on each server's local site and makes sure that site
 * is in the array. The fourth removes the ids in siteDeletedMap from every site array. Each later
 * pass runs per server in its own transaction, which is rolled back and rethrown on failure, and
 * that stops all remaining work.
 */
package com.ralrora.scm.tools.ludbfix;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SemSiteArray;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.server.util.merge.AbstractMerger;
import com.ralrora.scm.server.util.merge.UniqueNameResolvingMerger;
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.tools.util.ServerCommunicator;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Command-line repair tool that works against several servers through ServerCommunicator sessions;
 * user interaction goes through Swing dialogs because stdout and stderr are redirected to the log.
 */
public class SuspendedSiteFix extends SepmTool
{
    /**
     * Static so that main's finally block can close the log stream opened by the constructor.
     */
    private static PrintStream out = null;
    private String siteConfigFile = ""; 
    private String logPath = "";
    
    //All the site in DB 
    private HashMap<String, SemSite> siteAllMap = new HashMap<String, SemSite>();   
    
    // Sites found marked as deleted
    private HashMap<String, String> siteDeletedMap = new HashMap<String, String>();     
    /**
     * One entry per valid line of the config file, kept in file order; every pass walks the
     * servers in this order.
     */
    private ArrayList<ServerCommunicator> arrayServer = new ArrayList<ServerCommunicator>();
    
    /**
     * Builds the log path under serverHome and the config path from the part of serverHome before
     * the first "\tomcat", matched case-insensitively. For example, "D:\SEPM\Tomcat" gives index
     * 7, so the config file is "D:\SEPM\Tools\SuspendedSiteFixConfig.txt".
     */
    public SuspendedSiteFix(String serverHome)
    {
        System.out.println("SEPM Server Home: " + serverHome);

        logPath = serverHome + File.separator + "logs" + File.separator + "SuspendedSiteFix.log";
        siteConfigFile = serverHome.substring(0, serverHome.toLowerCase().indexOf("\\tomcat")) +
        				 "\\Tools\\SuspendedSiteFixConfig.txt";

        try 
        {
            // After this redirection, all later System.out and System.err output goes to the log
            // file, including the usage and error lines printed by other methods, so dialogs are
            // the only output the user sees.
            setOut(new PrintStream(new FileOutputStream(logPath),false,"UTF-8"));
            System.setOut(out);
            System.setErr(out);
        }
        catch (RuntimeException ex) 
        {
            System.err.println("File not found : " + logPath + ". exit.");
            exitSystem(1);
        }
        catch (Exception ex) 
        {
            System.err.println("File not found : " + logPath + ". exit.");
            exitSystem(1);
        }
        
        System.out.println("Created the log file: " + logPath);
    }
    
    /**
     * Stores the stream in the static field that main closes when it finishes.
     */
    public static void setOut(PrintStream out)
    {
        SuspendedSiteFix.out = out;
    }
    
    /**
     * Expects the server home directory as args[0] and prints usage, then exits with status 1,
     * when it is missing. Any exception thrown while working is printed to System.out, which is
     * the log file once the constructor has succeeded.
     */
    public static void main(String[] args)
    {
        try {
            if (args.length < 1)
            {
                usage();
                System.exit(1);
            }

            File serverHome = new File(args[0]);
            if (!serverHome.exists() || !serverHome.isDirectory())
            {
                System.err.println("<server home> must point to an existing directory");
            }

            Thread.currentThread().setName("SuspendedSiteFix");

            SuspendedSiteFix suspendedSiteFix = new SuspendedSiteFix(args[0]);
            suspendedSiteFix.doWork();
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        finally 
        {
            // out is still null only when the constructor never got as far as assigning the log
            // stream.
            if (out != null)
            {
                out.close();
            }
        }        
    }
    
    /**
     * Does nothing when readSiteConfig returns false. An exception from any pass skips the
     * remaining passes and servers, while transactions already committed on earlier servers stay
     * committed.
     */
    public void doWork() throws Exception
    {
    	System.out.println("\n\nbegin to fix the data...\n\n");
    	
    	try
    	{
	    	if (this.readSiteConfig())
	    	{
	    		System.out.println("\n\n");
	    		
	    		// prepare all sites
	            prepareAllSemSite();
	            
		        //Restore all sites to site array and DB
		        restoreSiteToDbAndSiteArray();
		        
		        //Restore local site to site array and DB
		        restoreLocalSiteToDbAndSiteArray();
		        
		        //Clean invalid site from site array
		        cleanDeletedSiteFromSiteArray();
		        
	    		String message =  "\nFinished to fix the data at all sites successfully!\n\n" +
	    				  		  "Please restart all the SEPM servers!";

	    		System.out.println(message);
	            // Shown only after all four passes have finished on every server.
	            JOptionPane.showMessageDialog(null, message, "Warnning", JOptionPane.PLAIN_MESSAGE);
	    	}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    		
    		String message =  "Fix data failed!\n" + ex.getMessage();

    		System.err.println(message);
    		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.PLAIN_MESSAGE);
    	}
    }

    /**
     * Every non-blank line must hold exactly three space-separated fields, which are passed to
     * ServerCommunicator in order. Returns true only when every line parses, every communicator is
     * created and the user answers Yes. Leading spaces break the format: " a b c" splits into four
     * fields and is rejected.
     */
    private boolean readSiteConfig()
    {
    	FileInputStream fileInputStream = null;
    	BufferedReader input = null;
    	
    	try
    	{
        	StringBuffer siteInforBuffer = new StringBuffer();
	        fileInputStream = new FileInputStream(this.siteConfigFile);
	        
	        input = new BufferedReader(new InputStreamReader(fileInputStream, Charset.defaultCharset()));
	        String dataLine = input.readLine();
	        while (dataLine != null)
	        {
	        	// Replaces pairs repeatedly until none are left, so a run of any number of spaces
	        	// shrinks to one. Tabs are not touched.
	        	while (dataLine.indexOf("  ") != -1)
	        	{
	        		dataLine = dataLine.replace("  ", " ");
	        	}
	        	
	        	String[] data = dataLine.split(" ");
	        	// A line that was empty splits into a single empty field and is skipped. A line of
	        	// spaces only becomes " ", which splits into zero fields and falls through to the
	        	// format error.
	        	if ((1 == data.length) && (data[0].trim().length() <= 0))
	        	{
	        		dataLine = input.readLine();
	        		continue;
	        	}
	        	else if (3 == data.length)
	        	{
	            	try 
	            	{
	            		// A failure here aborts the whole read. Communicators added for earlier
	            		// lines stay in arrayServer, but doWork does nothing with them because
	            		// false is returned.
	            		this.arrayServer.add(new ServerCommunicator(data[0], data[1], data[2]));

	            		siteInforBuffer.append(data[0] + "\n");
					}
	            	catch (Exception ex) 
	            	{
	            		String message = "Cannot login SEPM server:" + data[0] + "\n" +
	            						 ex.getMessage();
	            		
	            		JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.PLAIN_MESSAGE);
	            		
	            		System.err.println(message);
	            		
	            		return false;
					}
	        	}
	        	else
	        	{
		        	String format = "localhost(ip):8443    admin  yourPassword";
		        	String message = "The site login config information formate is not correct, it should like:\n\n" +
		        					  format;
		        	
		        	JOptionPane.showMessageDialog(null, message, "Error", JOptionPane.PLAIN_MESSAGE);
		        	
		        	System.err.println(message);

		        	return false;
	        	}
	        	
	            dataLine = input.readLine();
	        }
	        
	        String mesage =  "You have correctly input site login information:\n\n" +
	        				  siteInforBuffer.toString() +
	        				 "\n\n" + "Continue?";
	        System.out.println(mesage);
	        // The confirmation lists only the first field of each line, so passwords are not
	        // shown.
	        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, 
	        															mesage,
	        															"Please confirm sites information",
	        															JOptionPane.YES_NO_OPTION))
	        {
	        	return true;
	        }
	        else
	        {
	        	System.out.println("You canceled the process!");	        	
	        	return false;
	        }
    	}
    	catch (Exception ex)
    	{
    		// Any other failure, such as a config file that cannot be opened, is reported in a
    		// dialog and treated as a refusal to continue.
    		JOptionPane.showMessageDialog(null, 
    									  ex.getMessage(),
    									  "Error",
    									  JOptionPane.PLAIN_MESSAGE);
    		return false;
    	}
        finally
        {
        	// Runs on every path, including the early returns inside the loop.
        	IOUtilities.closeReader(input);
        	IOUtilities.closeInputStream(fileInputStream);
        }
    }
    
    /**
     * For each server, reads the id and deleted column of every SemSite metadata row. Rows whose
     * column is "1" are loaded as full objects and folded into siteAllMap. Ids from all other rows
     * go into siteDeletedMap. Both maps accumulate across servers, so one id can reach both maps
     * from different servers; the restore pass then skips it because siteDeletedMap is checked
     * first.
     */
    private void prepareAllSemSite() throws Exception {

        for (int i = 0; i < this.arrayServer.size(); i++)
        {
        	ServerCommunicator curServer = this.arrayServer.get(i);
        	if (null == curServer)
        	{
        		continue;
        	}
        	
            System.out.println("prepare all sites from " + curServer.getServerUrl() + "," + "...");

            String sqlQuery = " select id, deleted from basic_metadata where type='SemSite'";
            SemTable semTable = curServer.getSemTable(sqlQuery);
            
            ArrayList<String> ids = new ArrayList<String>();
            // A null table is treated as having no rows.
            for (int row = 0; (semTable != null) && (row < semTable.getSemTableRowCount()); row++) 
            {
                SemTableRow tableRow = semTable.getSemTableRow(row);
                String siteId = tableRow.getSemTableValue(0).getValue();
                String deleted = tableRow.getSemTableValue(1).getValue();
                if ("1".equals(deleted))
                {
                	ids.add(siteId);
                }
                else
                {
	            	System.out.println("found deleted site:" + siteId);
	            	
	            	this.siteDeletedMap.put(siteId, siteId);	            	
                }
            }
           
            // Skips the object request when no row qualified.
            if (ids.size() > 0)
            {
	            TopLevelObject[] objects = curServer.getObjectListById(ids);
	            for (int row = 0; (objects != null) && (row < objects.length); row++) 
	            {
	                SemSite semSite = (SemSite) objects[row];
	                this.addSemSiteToSiteAllMap(semSite);
	            }
            }
            
            System.out.println("prepare all sites from " + curServer.getServerUrl() + ", " + "finished!\n");
        }
    }

    /**
     * The first copy of an id becomes the stored entry. Each later copy, usually from another
     * server, is merged with the remote copy first and the stored entry as the local side. The
     * stored entry is put back only when merge reports a change.
     */
    private void addSemSiteToSiteAllMap(SemSite semSite) throws Exception {
        SemSite semSiteMap = this.siteAllMap.get(semSite.getId());
        
        System.out.println("checking site " + semSite.getName() +","+semSite.getId() + ", ...");
        if (semSiteMap == null) 
        {
        	System.out.println("--------add the site to siteAllMap...");
        	this.siteAllMap.put(semSite.getId(), semSite);
        } 
        else 
        {
            if (this.merge(semSite, semSiteMap))
            {
            	System.out.println("--------merge and update the site to siteAllMap...");
                this.siteAllMap.put(semSiteMap.getId(), semSiteMap);
            }
        }
    }

    /**
     * Tries to load a merger class whose name is built from a package prefix, the remote object's
     * class name and the suffix "Merger". Any failure to load or instantiate it falls back to
     * UniqueNameResolvingMerger. Returns true when the local side should count as changed.
     */
    private boolean merge(ConfigObject configRemote, ConfigObject configLocal) throws Exception {
        AbstractMerger merger = null;
        String probableMergerClassName = null;
        boolean reallyMerged = false;

        try 
        {
            probableMergerClassName = "com.ralrora.scm.server.util.merge" + Utility.getClassName(configRemote, false) + "Merger";
            merger = (AbstractMerger) Class.forName(probableMergerClassName).newInstance();
        } 
        catch (RuntimeException ignore) 
        {
            merger = new UniqueNameResolvingMerger();
        }
        catch (Exception ignore) 
        {
            // No type-specific merger could be loaded, fall back to the generic one.
            merger = new UniqueNameResolvingMerger();
        }
        
        try 
        {
            // A fresh table is passed to doMerge and then discarded, so whatever doMerge records
            // in it is not used here.
            merger.setInReplication(false, null);
            Hashtable<String, List<String>> table = new Hashtable<String, List<String>>();
            reallyMerged = merger.doMerge(configRemote, configLocal, table);
            // A type-specific merger counts as having changed the object whenever doMerge returns;
            // only the fallback merger's own result is kept.
            if (!(merger instanceof UniqueNameResolvingMerger)) 
            {
                reallyMerged = true; // Non qtn merger here does perform overwright.
            }
        } 
        catch (Exception ex) 
        {
            // The merge exception is swallowed. The result is true only when the remote getT value
            // is greater than the local one, for example 200 against 150; equal or older values
            // leave the result false.
            if (AbstractMerger.getT(configRemote, true) > AbstractMerger.getT(configLocal, true)) 
            {
            	System.out.println("--------merger failed, changed to overwrite merge");
                reallyMerged = true;
            } 
        }
        
        return reallyMerged;
    }    

    /**
     * Each server gets one transaction in which every collected site, except ids in
     * siteDeletedMap, is written to the database and referenced from the SemConfigRoot site array.
     * The root is written once, and only when at least one reference was added. Any failure rolls
     * back this server's transaction and rethrows, so later servers are not processed.
     */
    private void restoreSiteToDbAndSiteArray() throws Exception {
    	
    	if (null == this.arrayServer)
    	{
    		return;
    	}

        for (int i = 0; i < this.arrayServer.size(); i++)
        {
        	ServerCommunicator curServer = this.arrayServer.get(i);
        	
        	if (null == curServer)
        	{
        		continue;
        	}
        	
            System.out.println("restore site to DB and site array for " + curServer.getServerUrl() + "...");

	        GUID transactionId = null;
	        try
	        {
		        transactionId = curServer.startTransaction("Merge");

		        // The root is always looked up by this fixed id; a missing root aborts the pass
		        // for this server.
		        TopLevelObject object = curServer.getObject("SemConfigRoot", "B655E64D0A320801000000E164041B79");
		        if (null == object)
		        {
		        	throw new Exception("SemConfigRoot is null!");
		        }

		        SemConfigRoot configRoot = (SemConfigRoot) object;
		        
		        boolean configRootUpdated = false; 
		        //Restore the sites to DB and site array
			    for (Map.Entry<String, SemSite> entry : this.siteAllMap.entrySet()) {
			    	
			    	//remove the invalid site from restoring
		        	String siteId = entry.getKey();
		        	
		        	if (null != this.siteDeletedMap.get(siteId))
		        	{
		        		continue;
		        	}
		        	
		        	SemSite semSiteNeedRestored = entry.getValue();
		            if (semSiteNeedRestored == null) 
		            {
		            	continue;
		            }
		            
		            System.out.println("restore the site " + semSiteNeedRestored.getName() + ", " + semSiteNeedRestored.getId()+",...");
		            
		            //Restore the site to DB
		            this.restoreSiteToDB(curServer, transactionId, semSiteNeedRestored);
		            
		            //Restore the site to siate array
		            if (this.restoreSiteToSiteArray(configRoot, semSiteNeedRestored))
		            {
		            	configRootUpdated = true;
		            }
		        }
			    
			    if (configRootUpdated)
			    {
			    	System.out.println("update SemConfigRoot...");
			    	curServer.updateObject(configRoot, "Merge", transactionId);
			    }
			    
			    curServer.commitTransaction(transactionId);
	        }
	        catch (Exception ex)
	        {
	        	curServer.rollbackTransaction(transactionId);
	        	
	        	throw ex;
	        }

            System.out.println("restore site to DB and site array for " + curServer.getServerUrl() + ", " + "finished!\n");
        }
    }
    
    /**
     * Looks up the site's deleted column on this server. When there is no row, the collected site
     * is added as a new object. A value of "0" leaves the database untouched. Any other value
     * loads the server's copy, merges the collected site into it, and writes it back with
     * "Overwrite" only when merge reports a change.
     */
    private void restoreSiteToDB(ServerCommunicator guiManager, 
    							 GUID transactionID, 
    							 SemSite semSiteNeedRestored) throws Exception {

    	if ((null == semSiteNeedRestored) || (guiManager == null))
        {
            return;
        }

        System.out.println("checking and restoring the site to DB...");
        
        String siteId = semSiteNeedRestored.getId();
        String sqlQuery = "select deleted from " + "basic_metadata where id='" + siteId + "'";
        SemTable semTable = guiManager.getSemTable(sqlQuery);
        
        SemSite semSiteLocal = null;
        
        if ((null != semTable) && (semTable.getSemTableRowCount() > 0)) 
        {
            String deleted = semTable.getSemTableRow(0).getSemTableValue(0).getValue();
            if (!"0".equals(deleted))
            {
                semSiteLocal = (SemSite) guiManager.getObject("SemSite", siteId);
                if (this.merge(semSiteNeedRestored, semSiteLocal)) 
                {
                	System.out.println("--------the site is merged...");
                    guiManager.updateObject(semSiteLocal, "Overwrite", transactionID);                    
                }
            }
       }
       else
       {
    	   //if the site does not exist at DB, add it to DB
    	   System.out.println("--------add the site to DB...");
    	   
           guiManager.addObject(semSiteNeedRestored, transactionID);
       }

       System.out.println("checking and restoring the site to DB, finished!");
    }
    
    /**
     * For each server, finds the local site through the SemLocalSettings object with a fixed id,
     * clears its suspended state if set, and makes sure the site array references it, all in one
     * transaction. startTransaction is called outside the try block, so a failure there propagates
     * without a rollback call.
     */
    private void restoreLocalSiteToDbAndSiteArray() throws Exception {
    	
    	if (null == this.arrayServer)
    	{
    		return;
    	}

        for (int i = 0; i < this.arrayServer.size(); i++)
        {
        	ServerCommunicator curServer = this.arrayServer.get(i);
        	
        	if (null == curServer)
        	{
        		continue;
        	}
        	
            System.out.println("restore local site to DB and siteArray for " + curServer.getServerUrl() + "...");

	        GUID transactionID = curServer.startTransaction("Merge");
	        
	        try 
	        {
		    	//get the local site ID
		        TopLevelObject object = curServer.getObject("SemLocalSettings", "5C407C0E0A32080101A5AF9FFD77D613");
		        if (null == object)
		        {
		        	throw new Exception("Can not find SemLocalSettings!");
		        }
		        
		        
		        //get the local site
		        SemLocalSettings localSettings = (SemLocalSettings) object;
		        String localSiteId = localSettings.getSiteId();
		        
		        object = curServer.getObject("SemSite", localSiteId);
		        if (null == object)
		        {
		        	throw new Exception("Can not find local site!");
		        }
		        
		        SemSite siteLocal = (SemSite) object;
		        
		        //make sure the local site does not be marked as suspended
		        boolean defSuspended = siteLocal.getDefSuspended();
		        // The effective state combines the optional suspended value with the default from
		        // getDefSuspended. The site is written only when that state is true, which avoids
		        // a needless update.
		        boolean suspended = Utility.getBooleanValue(siteLocal.getOptSuspended(), defSuspended);
		        if (suspended)
		        {
		        	System.out.println("the site is marked as suspended, reset to not suspended!");
		        	
		        	siteLocal.setOptSuspended(false);

		        	curServer.updateObject(siteLocal, "Overwrite", transactionID);
		        }
	
		        //prepare the site array
		        object = curServer.getObject("SemConfigRoot", "B655E64D0A320801000000E164041B79");
		        if (null == object)
		        {
		        	throw new Exception("SemConfigRoot is null!");
		        }
		        
		        SemConfigRoot configRoot = (SemConfigRoot) object;
		        
		        //Restore the site to siate array
		        if (this.restoreSiteToSiteArray(configRoot, siteLocal))
		        {
		        	System.out.println("update SemConfigRoot...");
		        	curServer.updateObject(configRoot, "Merge", transactionID);
		        }
		        
		        
		        curServer.commitTransaction(transactionID);
	        }
	        catch (Exception ex)
	        {
	        	curServer.rollbackTransaction(transactionID);

	        	throw ex;
	        }

            System.out.println("restore local site to DB and siteArray for " + curServer.getServerUrl() + ", " + "finished!\n");
        }
    }
    
    /**
     * Scans the site array for a reference whose target id equals the site id, ignoring case, and
     * stops at the first match. When none matches, it appends a reference named "Site" of type
     * SemSite. It changes configRoot only in memory and returns true only when it appended, which
     * tells callers whether the root must be written.
     */
    private boolean restoreSiteToSiteArray(SemConfigRoot configRoot, SemSite semSite) throws Exception {

        System.out.println("cheking and restoring the site to site array...");
        boolean siteExistedAtArray = false;
        SemSiteArray semSiteArray = configRoot.getSemSiteArray();
        for (int ii = 0; ii < semSiteArray.getObjReferenceCount(); ii++) 
        {
            ObjReference objReference = semSiteArray.getObjReference(ii);
            if (objReference == null)
            {
                continue;
            }
            
            if (objReference.getTargetId().equalsIgnoreCase(semSite.getId()))
            {
                System.out.println("--------the site has been existed at site array...");
                
                siteExistedAtArray = true;
                break;
            }
        }
        
        //if the site does not exist at site array, put it to site array.
        if (!siteExistedAtArray) 
        {
            ObjReference objReference = new ObjReference();
            objReference.setName("Site");
            objReference.setTargetId(semSite.getId());
            objReference.setTargetType("SemSite");
            semSiteArray.addObjReference(objReference);

            System.out.println("--------the site been restored to site array!");
        }

        System.out.println("checking and restoring the site to site array, finished!\n");
        
        return !siteExistedAtArray;
    }  

    /**
     * Walks the array from the last index down, so removing an entry never shifts entries that
     * have not been visited yet. Every matching reference is removed, duplicates included: for
     * references [A, B, A] and id A, index 2 goes first, then B at index 1 is kept, then index 0
     * goes, leaving [B]. Returns true if anything was removed.
     */
    private boolean cleanSiteFromSiteArray(SemConfigRoot configRoot, String siteId) throws Exception {

        System.out.println("on site:" + siteId);
        
        boolean siteExistedAtArray = false;
        SemSiteArray semSiteArray = configRoot.getSemSiteArray();
        for (int ii = semSiteArray.getObjReferenceCount()-1; ii >= 0 ; ii --) 
        {
            ObjReference objReference = semSiteArray.getObjReference(ii);
            if (objReference == null)
            {
                continue;
            }
            
            if (objReference.getTargetId().equalsIgnoreCase(siteId))
            {
                System.out.println("--------the site has been existed at site array, cleanning...");
                
                semSiteArray.removeObjReference(objReference);
                
                siteExistedAtArray = true;
            }
        }

        return siteExistedAtArray;
    }
    
    /**
     * For each server, removes the references for every id in siteDeletedMap from that server's
     * site array, using the ids collected from all servers and not only the current one. The root
     * is written once, only if something was removed, and failures roll back and rethrow as in the
     * other passes.
     */
    private void cleanDeletedSiteFromSiteArray() throws Exception {

    	if (null == this.arrayServer)
    	{
    		return;
    	}

        for (int i = 0; i < this.arrayServer.size(); i++)
        {
        	ServerCommunicator curServer = this.arrayServer.get(i);
        	
        	if (null == curServer)
        	{
        		continue;
        	}
        	
        	System.out.println("clean deleted site to siteArray for " + curServer.getServerUrl() + "...");

	        GUID transactionID = curServer.startTransaction("Merge");
	        
	        try 
	        {
		        TopLevelObject object = curServer.getObject("SemConfigRoot", "B655E64D0A320801000000E164041B79");
		        if (null == object)
		        {
		        	throw new Exception("SemConfigRoot is null!");
		        }
		        
		        SemConfigRoot configRoot = (SemConfigRoot) object;
		        
		        boolean configRootUpdated = false;
		        
		        Iterator<String> it = this.siteDeletedMap.keySet().iterator();
		        while (it.hasNext())
		        {
		        	String siteId = it.next();
		        	if (cleanSiteFromSiteArray(configRoot, siteId))
		        	{
		        		configRootUpdated = true;
		        	}
		        }
		        
			    if (configRootUpdated)
			    {
			    	System.out.println("update SemConfigRoot...");
			    	curServer.updateObject(configRoot, "Merge", transactionID);
			    }
		        
		        curServer.commitTransaction(transactionID);
	        }
	        catch (Exception ex)
	        {
	        	curServer.rollbackTransaction(transactionID);

	        	throw ex;
	        }

            System.out.println("clean deleted site to siteArray for " + curServer.getServerUrl() + ", " + "finished!");
        }
    }

    /**
     * Used by the constructor when the log file cannot be opened; it ends the JVM at once.
     */
    private static void exitSystem(int exitCode)
    {
        System.exit(exitCode);
    }

    /**
     * Prints to System.err, which is still the console when main calls it before any redirection.
     */
    private static void usage()
    {
        System.err.println("java -jar ludbfix.jar <server home>");
    }
    
}
