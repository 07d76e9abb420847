/*
 * Each run drains up to three inbox folders under the data root: agentinfo always, svainfo only
 * for EE products, and enforcerinfo only when SNAC is supported. In each folder, names ending in
 * ".dat" are listed up to a configured cap, sorted by time and processed one file at a time. Agent
 * and SVA files go to one shared StateHandler, which is awaited after each of those folders.
 * Agentinfo files that it rejects as legacy are reparsed with a SEP handler over a database
 * connection. Enforcer files update a matching enforcer's name and state, and handled files are
 * deleted, renamed or left for a later run.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.EnforcerInfo;
import com.ralrora.scm.common.configobject.rpc.EnforcerRegData;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.SemEnforcer;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.enforcermanager.EnforcerManager;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.statereader.Duration;
import com.ralrora.scm.server.statereader.LegacyXMLException;
import com.ralrora.scm.server.util.ProductProperties;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.TimerTask;
import java.util.logging.Level;

import org.xml.sax.SAXException;

/**
 * This class enumerates Inbox and invokes the parsing mechanism
 */
public class AgentInfoTask extends TimerTask
{
    /**
     * One handler shared by the agentinfo and svainfo passes; it parses and deletes their files,
     * is awaited after each pass and is terminated in finalize.
     */
    private StateHandler m_StateHandler; 
    
    /**
     * Fixed at construction; when true, handled enforcerinfo files are renamed to ".bak" instead
     * of being deleted.
     */
    private boolean isEnforcerTroubleshooting = false;
    
    // Check if is EE product
    private boolean isEEProduct = true;
    
    /**
     * Constructor.
     */
    public AgentInfoTask()
    {
        m_StateHandler =  new StateHandler();
                
        // check if is EE product
        try {
            // If the license lookup throws, isEEProduct keeps its default of true, so the SVA pass
            // still runs.
            this.isEEProduct = LicenseManager.getInstance().isEEProduct();
        } catch (Exception e) {
            ServerLogger.log(e);
        }
        
        // Read only once here, so a changed troubleshooting setting takes effect only for a newly
        // created task.
        isEnforcerTroubleshooting = ServerUtil.isInboxTroubleshootingEnabled("/inbox/enforcerinfo");
    }
    
    /**
     * Explicit call to the run that enumerates files in the inbox and invokes the parser.
     * 
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        // The name is restored in finally, so the thread carries "AgentInfoTask" only while this
        // run is active, even when it fails.
        String oldThreadName = Thread.currentThread().getName();
        Thread.currentThread().setName("AgentInfoTask");
        
        // Paired with stop in finally, so the monitor sees the run end even after an error.
        TaskMonitor.start("AgentInfoTask");
        try
        {   
            // All three passes share one try, so an exception escaping one pass skips the passes
            // after it until the next run.
            updateAgentInfo();
            
            // Update SVA info from ScmAgent
            if (isEEProduct)            
                updateSvaInfo();
            
            if (ProductProperties.isSupportSNACProduct()) {
                // handle enforcer info
                updateEnforcerInfo();
            }
            
        } catch (Throwable t) {
            ServerLogger.log(this, t);
            TaskMonitor.setError("AgentInfoTask", t);
        } finally {
            TaskMonitor.stop("AgentInfoTask");
            Thread.currentThread().setName(oldThreadName);
        }
    }
    
    /**
     * Unlike the other two passes, this one parses each file itself instead of handing it to
     * m_StateHandler.
     */
    private void updateEnforcerInfo() throws ServerException, IOException {
        String path = ScmProperties.getDataRoot() + File.separator +"inbox"+File.separator+"enforcerinfo";
        
        File folder=new File(path);
        
        // A missing inbox folder is not an error; the pass simply does nothing.
        if(!folder.exists() || ! folder.isDirectory()) {
            return;
        }
        
        File[] list = folder.listFiles(getFilenameFilter());
        
        if(list==null || list.length==0) {
            return;
        }
        {ServerLogger.debugThreadFine("AgentInfoTask - updateEnforcerInfo: loaded files count:" + list.length);}
        // Files are handled in the order of their timestamps.
        Utility.sortFileByTime(list);
        
        int i;
        // The index is declared outside the loop header but is used only within each iteration,
        // including its finally block.
        for (i = 0; i < list.length; i++)
        {
            InputStream is = null;

            try
            {            
                is = new BufferedInputStream(new FileInputStream(list[i]));
                
                // parse enforcer registration data from xml
                EnforcerRegData enforcerRegData = (EnforcerRegData)AbstractSchema.readXML(is);
                EnforcerInfo enforcerInfo = enforcerRegData.getEnforcerInfo();
                // A file without an enforcer ID is only logged, and the finally block still
                // removes it.
                if (enforcerInfo.getOptEnforcerID() != null) {
                    // retrieve corresponding enforcer in database
                    String enforcerId = enforcerInfo.getOptEnforcerID();
                    // The group tree is retrieved again for every file before the ID is looked up.
                    EnforcerGroupTree tree = EnforcerManager.retrieveOrCreateEnforcerGroupTree(null);
                    SemEnforcer enforcer = EnforcerManager.searchEnforcerByIdInTree(tree, enforcerId);
                    // An ID that matches no enforcer in the tree is ignored without logging.
                    if (enforcer != null) {
                        // update enforcer name
                        EnforcerManager.updateEnforcerName(enforcer, enforcerInfo.getComputerName(), null);
                        
                        // update enforcer state
                        EnforcerManager.updateEnforcerState(enforcerId, enforcerRegData, null);                        
                    }                        
                } else {
                    {ServerLogger.debugThreadFine("AgentInfoTask - updateEnforcerInfo: no Enforcer ID! file="+ list[i].getAbsolutePath());}
                }                
                            
            }
            catch (IOException e)
            {
                // IO, validation and SAX failures are logged and the loop moves on; the file is
                // still renamed or deleted in finally.
                ServerLogger.log(this, e);                
            }
            catch (ValidationException e)
            {
                ServerLogger.log(this, e);                
            }
            catch (SAXException e)
            {
                ServerLogger.log(this, e);                
            }
            finally  // delete processed file
            {
                // The stream is closed first, so the file is not held open while it is renamed or
                // deleted.
                IOUtilities.closeInputStream(is);
                if(isEnforcerTroubleshooting)
                {
                    // For example "a.dat" becomes "a.dat.bak", which no longer ends in ".dat", so
                    // the filter never lists it again.
                    if(list[i].isFile() && !list[i].renameTo(new File(list[i].getAbsolutePath() + ".bak")))
                    {
                        ServerLogger.debugThreadWarning("Rename file failed:"+list[i].getAbsolutePath());
                    }
                } else {
                    // The exists check means a file that is already gone is not reported as a
                    // failed deletion.
                    if(list[i].exists() && !list[i].delete()) {
                        ServerLogger.log(this, new IOException ("Inbox enforcerinfo file deletion failed."));
                    }
                }
            }    
        } 
    }
    
    /**
     * Helper method to collect SEP AgentInfo from SEP AgentInfo path
     *
     */
    private void updateSvaInfo()
    {
        String path = ScmProperties.getDataRoot() + File.separator +"inbox"+File.separator+"svainfo";
        
        File folder=new File(path);
        
        if(!folder.exists() || ! folder.isDirectory())
        {
            return;
        }
        
        File[] list = folder.listFiles(getFilenameFilter());
        
        if(list==null || list.length==0)
        {
            return;
        }
        
        {ServerLogger.debugThreadFine("AgentInfoTask: updateSvaInfo: loaded files count:" + list.length);}
        
        // Sorting is timed separately from processing.
        long svaInfo_sortStart = System.currentTimeMillis();
        Utility.sortFileByTime(list);
        Duration.logDuration("AgentInfoTask: updateSvaInfo: Sort Duration: ", svaInfo_sortStart);
        
        long totalBytes = 0L;
        long agentInfo_processingStart = System.currentTimeMillis();
        try
        {
            int i = 0;
            for (i = 0; i < list.length; i++)
            {
                {ServerLogger.debugThreadFine("AgentInfoTask: updateSvaInfo: Processing file number " + (i + 1) + " file name: " + list[i].getName() );}
                // The length is read before processing because the file is deleted during
                // processing, and File.length returns 0 for a missing file.
                totalBytes += list[i].length();
                
                // Failures are caught inside processSvaInfoFile, so one bad file does not stop the
                // loop.
                processSvaInfoFile(list[i]);
            }
        }
        finally 
        {
            {ServerLogger.debugThreadFine("AgentInfoTask: awaiting completion...");}
            // Placed in finally, so the handler is awaited even when the loop throws, and before
            // the elapsed time is measured.
            m_StateHandler.awaitCompletion();
        }
        // The elapsed time covers parsing and the wait for the handler.
        long processingDuration = Duration.logDuration("AgentInfoTask: updateAgentInfo: Processing Duration: ", agentInfo_processingStart);
        
        // For example, 5000 bytes give 5000 / 1024 = 4.8828, which is truncated to 4.88 KB.
        double totalKB = truncateToPrecision(totalBytes/1024.0, 2);
        // -1 stays as the reported rate when no time elapsed, so a zero duration never divides.
        double kbPerSec = -1.0;
        if(processingDuration != 0) 
        {
            // For example, 4.88 KB over 2000 ms gives 4.88 / 2.0 = 2.44 KB/s.
            kbPerSec = truncateToPrecision(totalKB/(processingDuration/1000.0), 2);
        }
        
        {ServerLogger.debugThreadFine("AgentInfoTask: Processing Throughput: " + kbPerSec + " KB/s" + " (Total: " + totalKB + " KB)");}
    }
    
    /**
     * Explicit call to the run that enumerates files in the inbox and invokes the parser.
     */
    private void updateAgentInfo() throws SQLException, IOException
    {
        String path = ScmProperties.getDataRoot() + File.separator +"inbox"+File.separator+"agentinfo";
        
        File folder=new File(path);
        
        if(!folder.exists() || ! folder.isDirectory())
        {
            return;
        }
        
        // The filter caps how many names this listing accepts.
        File[] list = folder.listFiles(getFilenameFilter());
        
        if(list==null || list.length==0)
        {
            return;
        }
        
        {ServerLogger.debugThreadFine("AgentInfoTask: updateAgentInfo: loaded files count:" + list.length);}
        
        long agentInfo_sortStart = System.currentTimeMillis();
        Utility.sortFileByTime(list);
        Duration.logDuration("AgentInfoTask: updateAgentInfo: Sort Duration: ", agentInfo_sortStart);
        
        long totalBytes = 0L;
        long agentInfo_processingStart = System.currentTimeMillis();
        try
        {
            int i = 0;
            for (i = 0; i < list.length; i++)
            {
                {ServerLogger.debugThreadFine("AgentInfoTask: updateAgentInfo: Processing file number " + (i + 1) + " file name: " + list[i].getName() );}
                // Summed before processing, since processAgentInfoFile may delete the file.
                totalBytes += list[i].length();

                processAgentInfoFile(list[i]);
            }
        }
        finally 
        {
            {ServerLogger.debugThreadFine("AgentInfoTask: awaiting completion...");}
            // The handler is awaited in finally for the same reason as in the SVA pass.
            m_StateHandler.awaitCompletion();
        }
        long processingDuration = Duration.logDuration("AgentInfoTask: updateAgentInfo: Processing Duration: ", agentInfo_processingStart);
        
        double totalKB = truncateToPrecision(totalBytes/1024.0, 2);
        double kbPerSec = -1.0;
        if(processingDuration != 0) {
            kbPerSec = truncateToPrecision(totalKB/(processingDuration/1000.0), 2);
        }
        
        {ServerLogger.debugThreadFine("AgentInfoTask: Processing Throughput: " + kbPerSec + " KB/s" + " (Total: " + totalKB + " KB)");}
    }
    
    /**
     * Truncates toward zero instead of rounding: 4.8828 with 2 decimals gives 488.28, then 488,
     * then 4.88, and -1.239 gives -1.23.
     */
    private double truncateToPrecision(double value, int decimals)
    {
        int scaledVal = (int) (value * Math.pow(10, decimals));
        return ((double) scaledVal) / Math.pow(10, decimals);
    }


    /* (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    protected void finalize()
    {
        // When the task is garbage-collected, it waits for the shared handler to terminate.
        m_StateHandler.awaitTermination();
    }  
    /**
     * Method to define the filter for actual file set to be processed. This one 
     * filters all files with extension "dat"
     * 
     * @return FilenameFilter for filtering 
     */
    private FilenameFilter getFilenameFilter()
    {
        // Each call builds a new filter, so its counter starts at zero for every folder listing.
        FilenameFilter filter = new FilenameFilter()
        {
            // Counter to hold the total number of files to be processed. Files beyond this
            // maximum are considered to be processed in the next timer cycle
            // of this task.
            int count=0;
            // The cap is read when the filter is created, once per listing.
            int maxFilesAllowed=ScmProperties.getMaxFileListing();
            
            public boolean accept(File dir, String fileName)
            {
                boolean isAccepted = false;
                // The cap applies during listing, before sorting; with a cap of 500 and 800 ".dat"
                // files, the first 500 names listed are taken and the rest wait for a later run.
                if(count < maxFilesAllowed)
                {
                    // The suffix check is case-sensitive, and rejected names do not count toward
                    // the cap.
                    if(fileName.endsWith(".dat"))
                    {
                        isAccepted = true;
                        count++;
                    }
                    else
                    {
                        isAccepted = false;
                    }
                }
                return isAccepted;
            }
        };
        
        return filter;
    }

    /**
     * Method to process an individual AGENTINFO xml file.  First an attempt is made
     * to parse this file as an AgentInfo xml doc.  If that fails, it is retried as
     * a legacy SEP doc.
     * 
     * @param agentInfoDatFile File containing the xml for processing
     */    
    public void processAgentInfoFile(File agentInfoDatFile)
    {
        {ServerLogger.debugThreadFine("AgentInfoTask: updateAgentInfo: processing file: " + agentInfoDatFile.getPath() );}
        // Only the legacy path assigns this, so the outer finally releases a connection only when
        // one was taken.
        DbHelper dbHelper = null;
        FileInputStream is = null;
        // Fully qualified to tell the SEP parser apart from the StateHandler type of the
        // m_StateHandler field.
        com.ralrora.scm.server.statereader.sep.StateHandler sepHandler = null;
        
        try
        {
            boolean bLegacy = false;
            // set when the file could not be opened because the web server may still hold it
            boolean fileLockedByApache = false;
            try
            {
                is = new FileInputStream(agentInfoDatFile);

                try
                {
                    long agentInfo_parstStart = System.currentTimeMillis();
                    // A LegacyXMLException from this parse switches the file to the SEP path
                    // below.
                    m_StateHandler.parse(is, agentInfoDatFile);
                    Duration.logDuration("AgentInfoTask: updateAgentInfo: " + "file: " + agentInfoDatFile + " Duration: ", agentInfo_parstStart);
                }
                catch (LegacyXMLException lxe) 
                {
                    bLegacy = true;
                }

                //the AgentInfo schema parser could not handle it
                if (bLegacy)
                {
                    //close the old stream and re-open it
                    IOUtilities.closeInputStream(is);
                    is = new FileInputStream(agentInfoDatFile);
                    
                    //get a connection to the datastore
                    dbHelper = DbHelper.getInstance();
                    // The connection belongs to dbHelper, which the outer finally closes.
                    Connection conn = dbHelper.getConnection(4);
                                        
                    //create a SEP parser and use it to process AgentInfo 
                    //data
                    sepHandler = new com.ralrora.scm.server.statereader.sep.StateHandler(conn, this.isEEProduct);
                    // The SEP handler reads a fresh stream, because the first stream was partly
                    // consumed by the failed parse.
                    sepHandler.process(is, TimeUtil.getServerTime());
                }                   
            }
            // FileNotFoundException is thrown when FileInputStream fails to open a file
            catch (FileNotFoundException fnf)
            {
            	// The file could not be opened; whether it is kept depends on how recently it was
            	// modified.
            	ServerLogger.log(this, fnf);
            	ServerLogger.log(Level.FINE, "last modified time of the file " + agentInfoDatFile.getName() + ": " + agentInfoDatFile.lastModified());
            	
            	// a recently modified file is probably still locked by the web server
            	if ((System.currentTimeMillis() - agentInfoDatFile.lastModified()) < 3600000L)
            	{
            		// The window is 3600000 ms, one hour: a file modified 10 minutes ago is kept
            		// for the next run, while one modified 2 hours ago falls through and is
            		// deleted.
            		ServerLogger.log(Level.SEVERE, "As the file is probably locked by WebServer as yet, skip the processing of file in current cycle: " + agentInfoDatFile.getName());
            		fileLockedByApache = true;
            	}
            }
            catch (Throwable e)
            {
                // Any other failure is reported, and the raw file content is logged as UTF-8 so
                // the document can be inspected.
                ServerLogger.log(this, e);        
                TaskMonitor.setError("AgentInfoTask", e);

                // If this re-read throws, the inner finally still runs and the outer catch reports
                // the error.
                byte[] buf = new byte[(int)agentInfoDatFile.length()];
                InputStream fis = new BufferedInputStream(new FileInputStream(agentInfoDatFile));
                fis.read(buf);
                fis.close();
                ServerLogger.log(Level.SEVERE, new String(buf, "UTF-8"));
            }
            finally
            {
                // A file that failed to parse is still deleted here; only the recently modified
                // file that could not be opened is kept.
                IOUtilities.closeInputStream(is);
                if(sepHandler != null)
                    sepHandler.close();
                // the file may still be locked by the web server, so skip its deletion
                if (fileLockedByApache)
                {
                	ServerLogger.log(Level.FINE, "skip deletion of file: " + agentInfoDatFile.getName() + ": " + agentInfoDatFile.lastModified());
                }
                else
                	m_StateHandler.deleteFile(agentInfoDatFile);
            }
        }
        catch (Throwable t)
        {
            ServerLogger.log(this,t);
            TaskMonitor.setError("AgentInfoTask", t);
        }
        finally  
        {
            // The deadlock priority is reset before the connection helper is closed.
            if (dbHelper != null) {
                // clear deadlock priority if deadlock happen
                dbHelper.setDeadlockPriority(0);
                dbHelper.close();
            }
        }
    }
    
    
    /**
     * SVA files have no legacy fallback, and dbHelper is never assigned here, so the outer finally
     * does nothing.
     */
    private void processSvaInfoFile(File svaInfoDatFile) 
    {
        {ServerLogger.debugThreadFine("AgentInfoTask: updateAgentInfo: processing file: " + svaInfoDatFile.getPath() );}
        DbHelper dbHelper = null;
        FileInputStream is = null;
                
        try
        {
            try 
            {
                is = new FileInputStream(svaInfoDatFile);
                
                long agentInfo_parstStart = System.currentTimeMillis();
                m_StateHandler.parse(is, svaInfoDatFile);
                Duration.logDuration("AgentInfoTask: updateSvaInfo: " + "file: " + svaInfoDatFile + " Duration: ", agentInfo_parstStart);
            }             
            catch (Throwable e)
            {   
                ServerLogger.log(this, e);        
                TaskMonitor.setError("AgentInfoTask", e);
                
                // log the file content for troubleshooting
                byte[] buf = new byte[(int)svaInfoDatFile.length()];
                // The whole file is re-read for the log after a parse failure.
                InputStream fis = new BufferedInputStream(new FileInputStream(svaInfoDatFile));
                fis.read(buf);
                fis.close();
                ServerLogger.log(Level.SEVERE, new String(buf, "UTF-8"));
            }               
            finally  
            {
                IOUtilities.closeInputStream(is);
                // The file is deleted whether or not parsing succeeded, so a failing SVA file is
                // not retried.
                m_StateHandler.deleteFile(svaInfoDatFile);
            }
        }
        catch (Throwable t)
        {
            // Catches errors from the inner catch and finally blocks, such as a failed re-read, so
            // the caller's loop continues.
            ServerLogger.log(this,t);
            TaskMonitor.setError("AgentInfoTask", t);
        }
        finally  
        {
            if (dbHelper != null) {
                // clear deadlock priority if deadlock happen
                dbHelper.setDeadlockPriority(0);
                dbHelper.close();
            }
        }
    }
}
