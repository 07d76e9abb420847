package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.AutoUpgrade;
import com.ralrora.scm.common.configobject.rpc.ClientPackage;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.publisher.compiler.Handler.CompilerObjectCacheHandler;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class PackageTask extends TimerTask {
    
    private String siteId             = null;
    private String serverId           = null;
    private String kcs                = null;
    private String outbox             = null;
    
    private long lastestUSN           = 0;
    private long startingUSN          = 0;
    private boolean isIncrementCompile = false;
    
    private final HashMap<String, String> profileProgress = new HashMap<String, String>();
    private final Map<String, String> checksumMap = new HashMap<String, String>();
    /**
     * Static, so a value set by one task instance is seen by every instance.
     */
    private static boolean needCompileSylinkXml;
    private boolean forcePublisherToResignAll = false;
    
    /**
     * Writes the IPS serial number for a group as one upsert statement: update the row if the
     * group exists, otherwise insert it. Neither branch runs when the database is neither SQL
     * Server nor embedded.
     */
    private void updateSerialNumberTable(String groupId, String ipsSerialNumber)
        throws ServerException
    {
        Connection conn = null;
        if (DbHelper.isSQLServer())
        {
            PreparedStatement pstmt = null;
            String insertSql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),?)) " +
                               "UPDATE SERIAL_NUMBERS SET IPS_SERIAL_NO = ? WHERE GROUP_ID = CONVERT(CHAR(32),?) " +
                               "ELSE " +
                               "INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, IPS_SERIAL_NO) " +
                               "VALUES (?, ?, ?, ?)";
            try
            {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                pstmt = conn.prepareStatement(insertSql);
                // Parameters 1 and 3 are the group id for the EXISTS and UPDATE clauses, and 2 is
                // the new serial. Parameters 4 to 7 fill the INSERT: PROFILE_SERIAL_NO is empty
                // and POLICY_LAST_MODIFIED is 0.
                pstmt.setString(1, groupId);
                pstmt.setString(2, ipsSerialNumber);
                pstmt.setString(3, groupId);
                pstmt.setString(4, groupId);
                pstmt.setString(5, "");
                pstmt.setLong(6, 0);
                pstmt.setString(7, ipsSerialNumber);
                pstmt.executeUpdate();
            }
            catch (SQLException e)
            {            
                // Two callers can both find no row and both insert. The loser gets a primary key
                // violation and calls this method again. The row now exists, so the retry takes
                // the UPDATE path.
                if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode()))
                {
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", ipsSerialNumber=" + ipsSerialNumber + ", Insert Failed, PKViolation Exception encountered!");
                    updateSerialNumberTable(groupId, ipsSerialNumber);
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
                }
                else
                {
                    throw new ServerException(e);
                }
            }
            finally
            {                
                DatabaseUtilities.closeStatement(pstmt);
                DatabaseUtilities.closeConnection(conn);
            }
        }    
        
        else if (DbHelper.isEmbedded()) 
        {
            Statement statement = null;
            // The embedded branch builds the SQL by concatenation, so both values are escaped
            // before they are placed in the string.
            groupId = DatabaseUtilities.escapeString(groupId);
            ipsSerialNumber = DatabaseUtilities.escapeString(ipsSerialNumber);
            
            try
            {
                String sql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "')) " +
                                         "UPDATE SERIAL_NUMBERS SET IPS_SERIAL_NO = '" + ipsSerialNumber + "' WHERE GROUP_ID = CONVERT(CHAR(32),'" + groupId + "') " +
                                         "ELSE " +
                                         "INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO, POLICY_LAST_MODIFIED, IPS_SERIAL_NO) " + 
                                         "VALUES ('" + groupId + "', '', 0, '" + ipsSerialNumber + "')";
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                statement = conn.createStatement();
                statement.execute(sql);
            }
            catch (SQLException e)
            {
                if (DatabaseUtilities.isPKViolation(conn, e.getErrorCode()))
                {
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> groupId=" + groupId + ", ipsSerialNumber=" + ipsSerialNumber + ", Insert Failed, PKViolation Exception encountered!");
                    updateSerialNumberTable(groupId, ipsSerialNumber);
                    ServerLogger.debugThreadFine("updateSerialNumberTable>> Altered to Update sucessfully!");
                }
                else
                {
                    throw new ServerException(e);
                }
            }
            finally
            {
                if (statement != null)
                    DatabaseUtilities.closeStatement(statement);
                if (conn != null)
                    DatabaseUtilities.closeConnection(conn);
            }
        }            
    }
        
    //helper function to publish a package
    protected void publishPackage(File folder)
    {
        Process p = null;
        try
        {
            // Argument layout: executable, mode flag, group folder, shared key, site, server, HTTP
            // port, install root, and a signing mode of "1", or "2" when every file must be
            // re-signed.
            String [] cmd = new String[9];
            cmd[0] = ScmProperties.getServerHome() + "\\bin\\sempub.exe";
            cmd[1] = "-group";
            cmd[2] =  folder.getCanonicalPath();
            cmd[3] = kcs;
            cmd[4] = siteId;
            cmd[5] = serverId;
            String webServerPort = ScmProperties.get("scm.webserver.http.port");
            if (webServerPort == null)
            {
                cmd[6] = "80"; //use default http port number
            }
            else
            {
                cmd[6] = webServerPort;
            }
            File installPath = new File(ScmProperties.getServerHome() + "\\..\\");
            cmd[7] = installPath.getCanonicalPath();
	        cmd[8] = "1";
	        if (forcePublisherToResignAll ) {	
	        	cmd[8] = "2";
	        }
            // the shared key (cmd[3]) is masked in the log
            ServerLogger.debugThreadInfo("PackageTask.publishGroup(): cmd= \"" 
            		                     + cmd[0] + "\" \"" + cmd[1] + "\" \"" + cmd[2] + "\" \"" + "******" + "\" \"" + cmd[4] + "\" \"" + cmd[5] +
            		                     "\" \"" + cmd[6] + "\" \"" + cmd[7] + "\" \"" + cmd[8] + "\"");
                
            p = RunCommandHandler.getInstance().getProcess(cmd);
            // Standard output is read to the end before waitFor, so a full pipe buffer cannot
            // stall the child process.
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line = in.readLine();
            StringBuffer errBuf = new StringBuffer();
            String publishedCmd = "PUBLISHED:";
            while(line != null)
            {
                ServerLogger.debugThread(Level.FINEST, "PackageTask.publishGroup():" + line);
                // A line of the form "PUBLISHED:<path>" names a file that sempub wrote and that
                // needs a detached ".sig" file. Every other line is kept as diagnostic text.
                if(line.startsWith(publishedCmd))
                {
                    File sourceFile = new File(line.substring(publishedCmd.length()));
                    String sourceFilePath = sourceFile.getCanonicalPath();
                    // Takes the leading part of the published path, as long as the folder's
                    // canonical path. A signature is written only when that prefix equals the
                    // group folder, so files reported outside the folder are logged and not
                    // signed.
                    String sourceFileDirPath = sourceFilePath.substring(0, folder.getCanonicalPath().length());
                    File sourceFileDir = new File(sourceFileDirPath);
                    //isUnitTesting skips the sempub output path check.
                    if (isUnitTesting || sourceFileDir.equals(folder)) {
                        String signatureFilePath = sourceFilePath + ".sig";
                        SESMSigner.signData(sourceFilePath, signatureFilePath);
                    } else {
                        ServerLogger.log(new ServerException(-535756800, 134));
                    }
                }
                else
                {
                    errBuf.append(line);
                }
                line = in.readLine();
            }            
    
            in.close();
            int ret = p.waitFor();
            // Exit codes 0, -12 and 404 all count as a successful publish. Only other codes are
            // logged as severe, with the name from sempubErrors.
            if (ret != 0 && ret != -12 && ret != 404)
            {
                ServerLogger.log(Level.SEVERE, "PackageTask.publishGroup(): cmd= \"" + 
                		                       cmd[0] + "\" \"" + cmd[1] + "\" \"" + cmd[2] + "\" \"" + "******" + "\" \"" + cmd[4] + "\" \"" + cmd[5] +
                		                     "\" \"" + cmd[6] + "\" \"" + cmd[7] + "\"");
                  
                ServerLogger.log(Level.SEVERE, "PackageTask.publishGroup(): errorCode=" + getSempubErrorStr(ret) + ",errorMsg=" + errBuf);
            }
            else
            {
                //Note: even ret value is "-12" or "404", it means the publish is OK.
                //A warnning message may be captured by errBuf with ret value -12 or 404
                //These warnning could be printed to log for Admin to trace the issue.                
                ServerLogger.debugThreadFine("PackageTask.publishGroup(): " + errBuf);
            }
        }
        catch(IOException e)
        {
            ServerLogger.log(e);
        }
        catch(InterruptedException e)
        {
            ServerLogger.log(e);
        }
        finally
        {
            // Runs on every exit path, including IOException and InterruptedException, so the
            // process is always handed back to RunCommandHandler.
            RunCommandHandler.getInstance().closeProcess(p);
        }
    }
        
    private String getSempubErrorStr(int err)
    {
        // Codes with no entry in sempubErrors get a generic text instead of null.
        String errStr = sempubErrors.get(err);
        return errStr == null ? "Unknown Error Code" : errStr;
    }
    
    private static final HashMap<Integer, String> sempubErrors = new HashMap<Integer, String>();
    
    private static final int publisherThreadNum;
    private static class GroupPublishThread{
        
        /**
         * Volatile because the pool is replaced from start/stop while worker submissions read it
         * from other threads.
         */
        private volatile static ExecutorService profileExecutorPool = null;
        
        public static void startPublisher()
        {
            ServerLogger.debugThreadInfo("GroupPublishThread start...");
            profileExecutorPool = Executors.newFixedThreadPool(publisherThreadNum);
        }
        
        public static void stopPublisher()
        {
            try
            {
                if (profileExecutorPool != null)
                {
                    ServerLogger.debugThreadInfo("Shutting down GroupPublishThread ...");
                    profileExecutorPool.shutdown();
                    // Blocks with no effective timeout until every queued group publish has
                    // finished. Only then is the pool cleared.
                    profileExecutorPool.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
                    profileExecutorPool = null;
                }
                ServerLogger.debugThreadInfo("GroupPublishThread stopped successfully.");
            }
            catch (InterruptedException ex)
            {
                ServerLogger.log(ex);
            }
        }
        
        public static void onTask(Runnable task)
        {
            // Tasks submitted before startPublisher or after stopPublisher are silently dropped.
            if (profileExecutorPool != null)
            {
                profileExecutorPool.execute(task);
            }
        }
    }
    
    /**
     * Builds the snapshot of settings whose change forces a recompile. The values and keys arrays
     * are parallel, so an entry added to one must be added at the same index in the other.
     */
    private void initTaskStatus(ConfigManager manager)
    {
        profileProgress.clear();        
        String   httpPort = ScmProperties.getWebServerPort();
        String   secondaryHttpPort = ScmProperties.get("scm.iis.http.port");
        boolean  appUpload = CompilerObjectCacheHandler.getInstance().isLocalSiteAppUpload();
        String [] values= { ScmProperties.getProductType(),
                            siteId,
                            serverId,
                            ScmProperties.getServerVersion(),
                            kcs,
                            (secondaryHttpPort == null) ? httpPort : (httpPort + secondaryHttpPort),
                            getIPHash(manager),
                            getCertHash(manager),
                            (appUpload)? null : Boolean.FALSE.toString()
                           };
    
        String [] keys = { "progress.productType",
                           "progress.siteId", 
                           "progress.serverId", 
                           "progress.serverVersion",
                           "progress.sharedKey",
                           "progress.httpPort",
                           "progress.ipHash",
                           "progress.certHash",
                           "progress.siteAppUpload"
                         };
        
        for (int i=0; i<keys.length; i++)
        {
            profileProgress.put(keys[i], values[i]);
        }
    }
    
    private String getIPHash(ConfigManager manager)
    {
        String ret= null;
        SemServerState state = null;
        try
        {
            state = manager.getSemServerStateObject(new GUID(serverId));
            // Returns null when the server state is missing or cannot be read. The null is stored
            // as the ipHash value.
            if (state == null) 
            {
                ServerLogger.log(Level.WARNING, "SemServerState missed in database,getCertHash failed.");
                return ret;
            }
            ArrayList<String> list = new ArrayList<String>(); 
            int count = state.getIpAddressCount();
            //Traverse the ip address and put the value to the arrayList.
            for (int i=0; i<count; i++) 
            {
                list.add(state.getIpAddress(i).getContent());
            }
            // Sorted so the same set of addresses gives the same hash whatever order the state
            // object lists them in. The host name is appended, so renaming the host also changes
            // the hash.
            Collections.sort(list);
            ret= Utility.calculateHash(list.toString() + state.getOptHostName());
        }
        catch (ServerException ex)
        {
            ServerLogger.log(ex);
        }
        return ret;
    }
    
    private String getCertHash(ConfigManager manager)
    {        
        SemSite site = null;
        SemServer server = null;
        String ret= null;
        try {
            site = manager.getSemSiteObject(new GUID(siteId));
            if (site == null) 
            {
                ServerLogger.log(Level.WARNING, "SemSite missed in database,getCertHash failed.");
                return ret;
            }
            ServerArray serverArray = site.getServerArray();
            for (int j = 0; j < serverArray.getSemServerCount(); ++j) 
            {
                SemServer tmpServer = serverArray.getSemServer(j);
                if (tmpServer != null && serverId.equals(tmpServer.getId())) 
                {
                    server = tmpServer;
                    break;
                }
            }
            if (server == null) {
                ServerLogger.log(Level.WARNING, "SemServer missed in database,getCertHash failed.");
                return ret;
            }
            TransportServerCertificate cert = server.getOptTransportServerCertificate();
            // A server without a transport certificate gets the hash of a fixed string. This keeps
            // the value non-null and stable until a certificate is added.
            if (cert == null) 
            {
               ret= Utility.calculateHash("progress.certHash");
               return ret;
            }
            ret= Utility.calculateHash(cert.getCertName() + cert.getContent());
        } 
        catch (ServerException e) 
        {
            ServerLogger.log(e);
        }
        return ret;    
    }
    
    /**
     * Chooses between incremental and full compilation. Every early return leaves
     * isIncrementCompile false, which means all groups are recompiled.
     */
    private void initTaskStatusByCache()
    {
        ServerLogger.debugThreadInfo("Try to init PackageTask status....");
        HashMap<String, String> prevStatus = new HashMap<String, String>();        
        try
        {
            //get group profile data
            String progressPath = outbox + File.separator + "profile_status.dat";                
            loadMapFromCache(progressPath, prevStatus);
            
            if (prevStatus.isEmpty())
            {
                ServerLogger.log(Level.WARNING, "No status. Recompile all groups.");
                return;
            }
            
            if (profileProgress.isEmpty())
            {
                initTaskStatus(ConfigManager.getReadonlyConfigManager());
            }
        
            String key = null;
            for (Iterator<String> keys = profileProgress.keySet().iterator(); keys.hasNext();)
            {
                key = keys.next();
                if (!StringUtilities.isEqual(profileProgress.get(key), prevStatus.get(key)))
                {
                    // A changed certificate or app-upload setting only needs sylink regenerated,
                    // so the comparison continues. Any other changed key forces a full recompile.
                    if("progress.certHash".equals(key) ||
                       "progress.siteAppUpload".equals(key))
                    {
                        ServerLogger.log(Level.WARNING, "Recompile sylink for all groups. Key [" + key + "].");
                        needCompileSylinkXml = true;
                    }
                    else
                    {
                        ServerLogger.log(Level.WARNING, "Recompile all groups for key [" + key + "].");
                        return;
                    }
                }
            }
        
            //Do incremental compilation   
            long lastusn = Long.valueOf(prevStatus.get("progress.lastUSN")).longValue();
            
            // The saved checkpoint is usable only if it is positive and not ahead of the current
            // latest USN. A checkpoint beyond it means the stored changes no longer match the
            // cache.
            if(lastusn > 0 && lastusn <= lastestUSN)
            {
                    String checksumPath = outbox + File.separator + "profile_checksum.dat";
                loadMapFromCache(checksumPath, checksumMap);
                startingUSN = lastusn;
                isIncrementCompile = true;
                ServerLogger.debugThreadInfo("Do incremental compilation based on last check point.lastUSN=" + startingUSN);
            }
            else
            {
                ServerLogger.log(Level.WARNING, "Recompile all groups for key [progress.lastUSN]");
            }            
        }
        catch (Exception ex)
        {
            ServerLogger.log(Level.WARNING, "Recompile all groups for exception: " + ex.getMessage());
        }
    } 

    /**
     * Adds a "Chinese" copy of each Traditional or Simplified Chinese client package.
     * @param outAutoUpgrade the auto upgrade to extend
     * @return the number of packages added
     */
    private int addClientPackageForCHAndCS(AutoUpgrade outAutoUpgrade) 
    {
        int addedNum = 0;
        int clientPackageNum = outAutoUpgrade.getClientPackageCount();

        for (int i = 0; i < clientPackageNum; i++) 
        {
           ClientPackage clientPackage = outAutoUpgrade.getClientPackage(i);
           String language = clientPackage.getOptLiveUpdateLanguage();
           if ("Traditional Chinese".equals(language)
                  || "Simplified Chinese".equals(language)) 
           {
              try 
              {
                 // Re-parses the package XML to get an independent copy, so renaming its language
                 // leaves the original package unchanged.
                 ClientPackage newClientPackage = (ClientPackage) AbstractSchema
                       .readXML(clientPackage.getBytes());
                 // Searches only the copies appended in this call. For example, a Traditional and
                 // a Simplified package for the same product and version yield one "Chinese" copy,
                 // not two.
                 if (!isExistSamePVLInAutoUpgrade(outAutoUpgrade,
                       newClientPackage, clientPackageNum, clientPackageNum
                             + addedNum)) {
                    newClientPackage.setOptLiveUpdateLanguage("Chinese");
                    outAutoUpgrade.addClientPackage(newClientPackage);
                    addedNum++;
                 }
              } 
              catch (Exception e) 
              {
                 // A package that fails to copy is logged and skipped. The remaining packages are
                 // still processed.
                 ServerLogger.log(this, e);
              }
           }
        }
        return addedNum;
     }

     private Boolean isExistSamePVLInAutoUpgrade(AutoUpgrade outAutoUpgrade,
           ClientPackage newClientPackage, int start, int end) {
        for (int i = start; i < end; i++) {
           ClientPackage clientPackage = outAutoUpgrade.getClientPackage(i);
           if ("Chinese".equals(clientPackage
                 .getOptLiveUpdateLanguage())
                 && clientPackage.getOptProduct().equals(
                       newClientPackage.getOptProduct())
                 && clientPackage.getVersion().equals(
                       newClientPackage.getVersion())) {
              return true;
           }
        }
        return false;
     }
     
     private void saveGlobalStatusCache()
     {
         ServerLogger.debugThreadInfo("Save global status and checksum to cache.");
         String progressPath = outbox + File.separator + "profile_status.dat";         
         ConfigManager manager = ConfigManager.getReadonlyConfigManager();
         if (profileProgress.isEmpty())
         {
             initTaskStatus(manager);
         }
         else
         {
             //Refresh some keys
             profileProgress.put("progress.ipHash", getIPHash(manager));
             // The certificate hash is refreshed only when a sylink recompile was triggered.
             // Otherwise the value loaded at startup is kept.
             if (needCompileSylinkXml)
             {
                 profileProgress.put("progress.certHash", getCertHash(manager));
             }
         }         
         //Add lastUSN Key
         profileProgress.put("progress.lastUSN", Long.toString(startingUSN));
         saveMaptoCache(profileProgress, progressPath);
         
         String checksumPath = outbox + File.separator + "profile_checksum.dat";
         saveMaptoCache(checksumMap, checksumPath);
     }

    //delete existing zero size delta files for the source checksum
    //from the other client package folders.
    private void deleteZeroSizeDeltaFiles(final String sourceChecksum)
    {
        ServerLogger.debugThreadInfo("deleteZeroSizeDeltaFiles>> Begin... source checksum = " + sourceChecksum);
        String path = ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator + "ClientPackages";
        File outbox = new File(path);
        if (outbox.exists() && outbox.isDirectory())
        {
            File[] pkgFolders = outbox.listFiles(new FileFilter(){
                public boolean accept(File file)
                {
                    // The folder named after the source checksum is skipped, compared
                    // case-insensitively. Only the other package folders are searched.
                    return file.isDirectory() && !file.getName().equalsIgnoreCase(sourceChecksum);
                }
            });
            
            // listFiles returns null when the directory cannot be read. Such folders are skipped.
            if (pkgFolders != null)
            {
                for (File pkg : pkgFolders)
                {
                    File [] zeroDeltaFiles = pkg.listFiles(new FileFilter(){
                        public boolean accept(File file)
                        {
                            // A file qualifies only if its name contains the checksum, in any
                            // case, and its size is exactly zero. Non-empty delta files are left
                            // in place.
                            return file.isFile() && file.getName().toUpperCase().indexOf(sourceChecksum.toUpperCase()) >= 0 && file.length() == 0;
                        }
                    });
                    
                    if (zeroDeltaFiles != null)
                    {
                        for(File tobedelFile : zeroDeltaFiles)
                        {
                            if (!tobedelFile.delete())
                            {
                               ServerLogger.log(Level.WARNING, "Fail to delete zero size delta file: " + tobedelFile.getAbsolutePath());
                               ServerLogger.debugThreadWarning("Fail to delete zero size delta file: " + tobedelFile.getAbsolutePath());
                            }
                            else
                            {
                               ServerLogger.debugThreadInfo("Successfully deleted zero size delta file: " + tobedelFile.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
        ServerLogger.debugThreadInfo("deleteZeroSizeDeltaFiles>> End... source checksum = " + sourceChecksum);
    }
    

    private CachedCertUtil SESMSigner = null;
    private final boolean isUnitTesting;

    private class ProfileExecutor implements Runnable {
        String groupID = null;
        String theadName = null;

        public ProfileExecutor(String groupid, String name) {
            groupID = groupid;
            theadName = name;
        }

        public void run() {
            // Pooled threads are reused, so the name stays on the thread after this task ends
            // until the next task renames it.
            Thread.currentThread().setName(theadName);
            try {
                if (groupID != null) {
                    saveGroupProfileCache(groupID);
                    File folder = new File(outbox + File.separator + groupID);
                    // Publishing happens only when the group's outbox folder exists. A
                    // ServerException while saving the cache skips publishing for this group.
                    if (folder.isDirectory()) {
                        publishPackage(folder);
                    }
                }
            } catch (ServerException e) {
                ServerLogger.log(e);
            }
        }
    }
}
