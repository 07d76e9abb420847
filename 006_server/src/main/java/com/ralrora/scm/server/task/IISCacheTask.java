/*
 * Periodically pushes database and configuration changes to the client-transport endpoint as HTTP
 * POST bodies of tab-separated records, one per CRLF-terminated line. Each run compares the latest
 * database USN with the last one handled, and stops if they match. Otherwise it first records
 * which domains changed their enable flag, then posts the enforcer-group tree, the client rows and
 * the command rows. New commands are written as XML to the outbox, passed to the sempub tool, and
 * the files it publishes are signed. The first full pass runs in reset mode, which sends snapshots
 * of live rows only, and later passes send deltas. currentUsn and reset advance only when the
 * whole pass finishes without an exception, while hashCache and cmdCache persist across runs.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.EnforcerGroupTree;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ClientTransportHelper;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimerTask;
import java.util.logging.Level;

public class IISCacheTask extends TimerTask 
{
  public static final int STATE_INITIAL = 0;

  /**
   * Highest USN already pushed; it starts at 0, so the first pass covers every row with a USN
   * above 0 up to the ceiling.
   */
  private long currentUsn;
  /**
   * Stays true until a full pass succeeds; it selects the snapshot queries and the reset=1 request
   * parameter.
   */
  private boolean reset = true;
  /**
   * Counts failed runs; run clears it after a successful pass, and a non-200 enforcer post also
   * increments it.
   */
  private long failedCount;
  private final String outbox;
  /**
   * Last hash sent for each client sent as live, so a changed hash can be reported together with
   * the old one marked deleted.
   */
  private final HashMap<String, String> hashCache;//key: client id, value: hash
  /**
   * Command ids already published; cleanCommandFile also uses it to decide which outbox files
   * survive.
   */
  private final HashSet<String> cmdCache; //command id
  /**
   * Secret hash passed to sempub; it stays "0" when there is no preshared secret or the lookup
   * fails.
   */
  private String kcs;

  private final HashMap<Integer,String> sempubErrors = new HashMap<Integer, String>();
  
  private static ConfigManager manager = ConfigManager.getConfigManager();
  /**
   * Last seen enable flag per domain id, created lazily by updataDomain; a value may be null when
   * a domain has no flag.
   */
  private HashMap<String, Boolean> domainIdEnable;
  /**
   * Refilled on every run by updataDomain and read by the delta client query.
   */
  private final List<String> changedDomainID = new ArrayList<String>();

  
  public IISCacheTask() 
  { 
    outbox =    
        ScmProperties.getDataRoot() 
        + File.separator + "outbox" +  File.separator + "agent" + File.separator + "command";
    hashCache = new HashMap();
    cmdCache = new HashSet();
    kcs = "0";    
    // The secret is read only once per instance, and a configuration error is logged and leaves
    // kcs at its default.
    try
    {
      PresharedSecret psec = 
          ConfigManager.getConfigManager().getSemConfigRootObject().getOptPresharedSecret();
      if (psec != null)
      {
        kcs = psec.getSecretHash();
      }
    }
    catch (ServerException ex) 
    {
      ServerLogger.log(this, ex);
    }
  }
  
  public void run() 
  {
    // The thread is renamed for the duration of the run and restored in finally.
    final String oldThreadName = Thread.currentThread().getName();
    Thread.currentThread().setName("IISCacheTask");
    TaskMonitor.start("IISCacheTask");
    
    try 
    {
      final long usnCeiling = DatabaseUtilities.getLatestUSN();
      // With no database change nothing is posted, not even the enforcer tree. updataDomain must
      // run before updateAgentCache, because the client query and the disabled-domain filter read
      // what it records.
      if (usnCeiling == currentUsn) return;
      //find which domain has been changed
      updataDomain();
      // publish the enforcer tree
      updateEnforcerCache();
      // get all resource using ceiling
      updateAgentCache(currentUsn, usnCeiling);
      // get all command using ceiling
      updateCommandCache(currentUsn, usnCeiling);
      // initialize
      currentUsn = usnCeiling;
      // State advances only here, so any exception from an earlier step makes the next run retry
      // the same USN range in the same mode.
      reset = false;
      failedCount = 0;
    } 
    catch (java.io.IOException ex) 
    {
      // Every catch branch does the same thing: count the failure and log it.
      ++failedCount;
      ServerLogger.log(this, ex);
    } 
    catch (SQLException ex) 
    {
      ++failedCount;
      ServerLogger.log(this, ex);
    }
    catch (ValidationException ex) 
    {
      ++failedCount;
      ServerLogger.log(this, ex);
    }
    catch (ServerException ex) 
    {
      ++failedCount;
      ServerLogger.log(this, ex);
    }
    catch (Exception ex) 
    {
      ++failedCount;
      ServerLogger.log(this, ex);
    }
    finally 
    {      
      TaskMonitor.stop("IISCacheTask");
      Thread.currentThread().setName(oldThreadName);
    }
  }

  /**
   * Walks every domain referenced from the root configuration. A domain counts as changed when it
   * is first seen, or when its non-null flag differs from the remembered one; a null flag keeps
   * the old remembered value. On the first run every domain lands in the list, but reset mode does
   * not read it.
   */
  private void updataDomain() throws ServerException{
      changedDomainID.clear();
	  SemDomainArray domainArray = manager.getSemConfigRootObject().getSemDomainArray();
	  for (int i = 0; i < domainArray.getObjReferenceCount(); i++){
          ObjReference ref = domainArray.getObjReference(i);
          SemDomain domain = manager.getSemDomainObject(new GUID(ref.getTargetId()));
          if(domainIdEnable == null){
        	  domainIdEnable = new HashMap();
          }
          if(domainIdEnable.containsKey(domain.getId())){
              if(domain.getOptEnable()!=null && domain.getOptEnable() != domainIdEnable.get(domain.getId())){
            	  domainIdEnable.put(domain.getId(), domain.getOptEnable());
            	  changedDomainID.add(domain.getId());
              }
          }else{
        	  domainIdEnable.put(domain.getId(), domain.getOptEnable());
        	  changedDomainID.add(domain.getId());
          }
      }
  }
  
  private void updateAgentCache(final long fromUsn, final long toUsn) 
    throws java.io.IOException, SQLException
  {
    Connection con = null;
    Statement stmt = null;
    ResultSet rset = null;
   
    HttpURLConnection uc = null;
    try 
    {
      con = DatabaseUtilities.getDefaultDatabaseConnection();
      stmt = con.createStatement(); 
      
      
             
      String sql = "";
      if (reset) 
      {
    	// The snapshot joins SEM_AGENT and returns only clients that are not deleted and whose
    	// agent is not deleted.
    	sql = "SELECT SEM_CLIENT.CLIENT_ID,SEM_CLIENT.DOMAIN_ID,SEM_CLIENT.HASH,SEM_CLIENT.GROUP_ID,SEM_CLIENT.DELETED,SEM_CLIENT.EXTRA_FEATURE,SEM_CLIENT.TIME_STAMP,SEM_CLIENT.HARDWARE_KEY FROM SEM_CLIENT,SEM_AGENT " +
  	  			"WHERE SEM_CLIENT.COMPUTER_ID=SEM_AGENT.COMPUTER_ID AND SEM_CLIENT.USN > " +
            fromUsn + " AND SEM_CLIENT.USN <= " + toUsn;
        sql += " AND SEM_AGENT.DELETED= 0 AND SEM_CLIENT.DELETED = 0";
      }
      else
      {
    	  // When any domain changed its enable flag, every client of those domains is resent, and
    	  // clients changed in the USN range are still sent as well.
    	  if(!changedDomainID.isEmpty()){
    		  sql = "SELECT CLIENT_ID, DOMAIN_ID,HASH,GROUP_ID,DELETED,EXTRA_FEATURE, TIME_STAMP, HARDWARE_KEY  FROM SEM_CLIENT WHERE ";
    		  for(int i=0;i<changedDomainID.size();i++){
    			  // For example, changed domains A and B with USNs 5 to 9 give "DOMAIN_ID = 'A' OR
    			  // DOMAIN_ID = 'B' OR (USN > 5 AND USN <= 9)".
    			  sql += " DOMAIN_ID = '"+changedDomainID.get(i) +"'"+(i==changedDomainID.size()-1?"":" OR ");
    			  
    		  }
    		  sql += " OR (USN > " + fromUsn + " AND USN <= " + toUsn + ")";
    	  }else{
    		  sql = "SELECT CLIENT_ID,DOMAIN_ID,HASH,GROUP_ID,DELETED,EXTRA_FEATURE, TIME_STAMP, HARDWARE_KEY FROM SEM_CLIENT WHERE  USN > " +
    		            fromUsn + " AND USN <= " + toUsn;
    	  }
    	  
      }
      // Both query forms share this ordering: descending GROUP_IS_OU, then by timestamp.
      sql += " ORDER BY SEM_CLIENT.GROUP_IS_OU DESC, SEM_CLIENT.TIME_STAMP";
      
      rset = stmt.executeQuery(sql);
      boolean hasRow = rset.next();
      // An empty delta posts nothing, but an empty snapshot is still posted with reset=1.
      if (hasRow == false && reset == false) return;
      
      final String url = ClientTransportHelper.CLIENT_TRANSPORT_URL 
        + "?action=35"
        + "&reset=" + (reset ? "1" : "0");
 
      uc = (HttpURLConnection)(new URL(url)).openConnection();
      uc.setDoOutput(true);
      uc.setRequestMethod("POST"); 
      uc.setRequestProperty("content-type", "application/binary");     
      final OutputStream os = uc.getOutputStream();
            
      while (hasRow)
      { 
    	
        final String clientId = rset.getString("CLIENT_ID");
        final String domainID = rset.getString("DOMAIN_ID");
        final String groupId = rset.getString("GROUP_ID");
        final String hash = rset.getString("HASH");
        int deleted = rset.getInt("DELETED");
        int extraFeature= rset.getInt("EXTRA_FEATURE");
        String hardwareKey = rset.getString("HARDWARE_KEY");
        /*Database Enhancement--if the domain is disable, we don't publish client to agent*/
        if(reset){
        	// In reset mode, clients of a domain remembered as FALSE are skipped; in delta mode
        	// they are sent with deleted=1. A missing or null flag counts as enabled.
        	if(Boolean.FALSE==domainIdEnable.get(domainID)){
        		ServerLogger.debugThread(Level.FINE, "Client "+clientId+" in domain "+domainID+" group "+ groupId+" is disabled");
        		hasRow = rset.next();
        		continue;
        	}
        }else{
        	if(Boolean.FALSE==domainIdEnable.get(domainID)){
        		deleted = 1;
        	}
        }
        
        //format hardware key
        if (hardwareKey == null || hardwareKey.length() != 32) {
        	hardwareKey = "00000000000000000000000000000000";
        }

        //for agent upgrade
        String lastHash = hashCache.get(clientId); 
        // If client C was cached with hash H1 and now arrives with H2, a line for H1 with
        // deleted=1 is written first, followed by the line for H2.
        if(lastHash!=null && !hash.equals(lastHash)){
        	ServerLogger.debugThreadFine("Client hash has been changed form: "+lastHash + " to: " + hash);
            //mark client deleted=1 as old client
            os.write(lastHash.getBytes("UTF-8"));os.write(0x09);
            os.write(groupId.getBytes("UTF-8")); os.write(0x09);
            os.write("1".getBytes("UTF-8")); os.write(0x09);
            os.write((""+extraFeature).getBytes("UTF-8")); os.write(0x09);
            os.write((hardwareKey).getBytes("UTF-8")); os.write(LF);
        }

        // Record fields are hash, group, deleted flag, extra feature and hardware key.
        os.write(hash.getBytes("UTF-8"));os.write(0x09);
        os.write(groupId.getBytes("UTF-8")); os.write(0x09);
        os.write((""+deleted).getBytes("UTF-8")); os.write(0x09);
        os.write((""+extraFeature).getBytes("UTF-8")); os.write(0x09);
        os.write((hardwareKey).getBytes("UTF-8")); os.write(LF);

        // Only clients sent as live stay cached, so a client re-enabled later is not treated as a
        // hash change.
        if (deleted == 0)
        {
          hashCache.put(clientId, hash);
        }
        else
        {
          hashCache.remove(clientId);
        }
        hasRow = rset.next();
      }
      
      // Closing the stream completes the request body before the response code is read.
      os.close();
      // A non-200 reply is logged and thrown, so the pass retries the same range.
      if (uc.getResponseCode() == 200) return;
      ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: "+uc.getResponseMessage());
      throw new IOException("IISCacheTask connect to secars failed: " + uc.getResponseCode());
    }
    finally 
    {
      // Database resources and the connection are released even when a write or the reply check
      // throws.
      DatabaseUtilities.closeResultSet(rset);
      DatabaseUtilities.closeStatement(stmt);
      DatabaseUtilities.closeConnection(con);
      if (uc != null) uc.disconnect();
    }    
  }
  
  /**
   * synchronizing Enforcer tree.
   * This method always success.
   */
  private void updateEnforcerCache()
  {
    HttpURLConnection uc = null;
    try {
      ConfigManager cmanager = ConfigManager.getConfigManager();
     
      String siteId = ScmProperties.getSiteId();
      EnforcerGroupTree egt =
        cmanager.getSemSiteObject(new GUID(siteId)).getOptEnforcerGroupTree();
      
      String url = ClientTransportHelper.CLIENT_TRANSPORT_URL +
          "?action=235" +
          "&reset=1";
          
      
      uc = (HttpURLConnection)(new URL(url)).openConnection();
      uc.setDoOutput(true);
      uc.setRequestMethod("POST");
      uc.setRequestProperty("content-type", "application/binary");
      OutputStream os = uc.getOutputStream();

      // When the site has no tree, an empty body is still posted.
      if (egt != null) {
          EnforcerGroup eg = egt.getEnforcerGroup();
          // Only the child groups of the top group are walked, one level deep, and enforcers are
          // read from each child.
          for (int i = 0; i < eg.getEnforcerGroupCount(); i ++) {
              EnforcerGroup e = eg.getEnforcerGroup(i);
              String groupId = e.getId();
              for (int j = 0; j < e.getSemEnforcerCount(); j ++) {
                  os.write(e.getSemEnforcer(j).getId().getBytes("UTF-8"));
                  os.write(0x09);
                  os.write(groupId.getBytes("UTF-8"));
                  os.write("\t0".getBytes("UTF-8"));
                  os.write(LF);
              }
          }
      }
      os.close();
      if (uc.getResponseCode() == 200) {
          return;
      }
      ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: "+uc.getResponseMessage());
      // The increment is lost if the rest of the pass succeeds, because run then resets
      // failedCount to zero.
      ++failedCount;      
    }
    catch(IOException io) {
        ServerLogger.log(this, io);
    }
    catch(Exception e) {
      ServerLogger.log(this, e);
    }
    finally {
        if (uc != null)
        uc.disconnect();
    }
  }

  private void updateCommandCache(final long fromUsn, final long toUsn) 
    throws java.io.IOException, SQLException, ValidationException, ServerException
  {
    Connection con = null;
    Statement stmt = null;
    ResultSet rset = null;
    HttpURLConnection uc = null;
    
    try
    {
      ConfigManager cmanager = ConfigManager.getConfigManager();
     
      String sql =
        "SELECT HARDWARE_KEY, COMMAND_ID, STATE_ID, DELETED FROM COMMAND " +
        "WHERE USN > " + fromUsn + " AND USN <= " + toUsn;        
      if (reset) 
      {
        // The snapshot sends only commands in state 0 that are not deleted; a delta sends every
        // changed command with a flag.
        sql += " AND STATE_ID = 0 AND DELETED = 0";
      }
      sql += " ORDER BY TIME_STAMP";  
      con = DatabaseUtilities.getDefaultDatabaseConnection();  
      stmt = con.createStatement();    
      rset = stmt.executeQuery(sql);
      boolean hasRow = rset.next();
      // As with clients, an empty delta posts nothing, but an empty snapshot is posted.
      if (hasRow == false && reset == false) return;

      final String url = ClientTransportHelper.CLIENT_TRANSPORT_URL 
        + "?action=51"
        + "&reset=" + (reset ? "1" : "0");
 
      
      uc = (HttpURLConnection)(new URL(url)).openConnection();
      uc.setDoOutput(true);
      uc.setRequestMethod("POST");
      uc.setRequestProperty("content-type", "application/binary");     
      final OutputStream os = uc.getOutputStream();
            
      while (hasRow)
      {
        final String hardwareKey = rset.getString("HARDWARE_KEY");
        
        String commandId = rset.getString("COMMAND_ID");
        // Each command id is published at most once for the life of this task. The id is cached
        // even when publishCommand finds no command object, so it is not retried.
        if (cmdCache.contains(commandId) == false)
        {
          publishCommand(cmanager, kcs, commandId);
          cmdCache.add(commandId);
        }
        
        int stateId = rset.getInt("STATE_ID");
        int deleted = rset.getInt("DELETED");
        os.write(hardwareKey.getBytes("UTF-8")); os.write(0x09);
        os.write(commandId.getBytes("UTF-8")); os.write(0x09);
        // Flag 0 is sent only for state 0 with no deletion; any other state, or a deleted command,
        // sends 1.
        if (stateId == 0 && deleted == 0) os.write("0".getBytes("UTF-8"));
        else os.write("1".getBytes("UTF-8"));
        os.write(LF);
        hasRow = rset.next();
      }
      
      os.close();
      if (uc.getResponseCode() != 200) {
          ServerLogger.log(Level.SEVERE, "IISCacheTask connect to secars failed: "+uc.getResponseMessage());
          throw new IOException("IISCacheTask connect to secars failed: " + uc.getResponseCode());
      }
      // Outbox cleanup runs only after the receiver accepted the list.
      cleanCommandFile();
    }
    finally
    {
      DatabaseUtilities.closeResultSet(rset);
      DatabaseUtilities.closeStatement(stmt);
      DatabaseUtilities.closeConnection(con);
      if (uc != null) {
          uc.disconnect();
      }      
    }
  }
  
  /**
   * Writes the command as XML to outbox/<id>.xml and runs sempub with the outbox, kcs, the id and
   * the parent of the server home. Each "PUBLISHED:" output line names a file that is then signed;
   * other output lines are collected and logged if the exit code is nonzero. A nonzero exit code
   * is not thrown.
   */
  private void publishCommand(
    ConfigManager cmanager, String kcs, String commandId) 
    throws ServerException, java.io.IOException, ValidationException 
  {
    
    Command command = cmanager.getCommandObject(new GUID(commandId), null, null);
    // An unknown command writes nothing and starts no process.
    if (command == null) return;
    
    File cmdFile = new File(outbox, commandId + ".xml");
    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(cmdFile);
      command.writeXML(fos);      
    }
    finally
    {
      IOUtilities.closeOutputStream(fos);
    }
    
    String sempubPath = ScmProperties.getServerHome() + "\\bin\\sempub.exe";
    String cmd[] = new String[] { 
      sempubPath, "-command", outbox, kcs, commandId, 
      (new File(ScmProperties.getServerHome() + "\\..\\")).getCanonicalPath() };
    
    // Error output is merged into the output stream, so a single reader consumes everything the
    // process prints.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    BufferedReader sempubOutput = 
      new BufferedReader(new InputStreamReader(p.getInputStream()));
    // Error output is merged into standard output, which is read to the end before waitFor so
    // the process never blocks on a full pipe.
    String line = sempubOutput.readLine();    
    StringBuffer sempubErrorOutput = new StringBuffer();
    while (line != null)
    {
      if (line.startsWith("PUBLISHED:"))
      {
        String fileName = 
          (new File(line.substring("PUBLISHED:".length()))).getCanonicalPath();
        // published files must stay inside the outbox
        if (fileName.startsWith(outbox) == false)
        {
          // A canonical path outside the outbox aborts the publish, and any remaining output is
          // not read.
          throw new ServerException(-535756800, 0x86);
        }
               
        String sigFileName = fileName + ".sig";
        CertUtil certUtil = new CertUtil();
            
        // The signature is written next to the published file, with ".sig" appended to its name.
        certUtil.SignData(fileName, sigFileName, "");
      }
      else
      {
        sempubErrorOutput.append(line);
      }
      line = sempubOutput.readLine();
    }
    
    sempubOutput.close();
    int result = 0;
    try
    {
      result = p.waitFor();
      ServerLogger.log(Level.INFO, "IISCacheTask.publishCommand(): returnCode = " + result);
      if (result != 0)
      {
        ServerLogger.log(Level.SEVERE, "IISCacheTask.publishCommand(): errBuf = " + sempubErrorOutput);
      }
    }
    catch (InterruptedException ex)
    {
      // An interrupted wait is rethrown as a ServerException.
      throw new ServerException(ex);
    }
  }

  /**
   * Deletes outbox files whose first 32 characters are not a cached command id, and deletes names
   * shorter than 32 characters outright. For a 32-character id in cmdCache, both "<id>.xml" and
   * "<id>.xml.sig" are kept.
   */
  private void cleanCommandFile()
  {
    File dir = new File(outbox);
    if (dir.exists() == false) return;
    
    File[] files = dir.listFiles();
    if (files == null) return;
    
    for (int i = 0; i < files.length; i ++)
    {
      String fileName = files[i].getName();
      if (fileName.length() < 32) 
      {
        files[i].delete();
      }
      else 
      {
        String commandId = fileName.substring(0, 32);
        if (cmdCache.contains(commandId) == false) files[i].delete();
      }
    }
  }

    /**
     * Record terminator written after every line: a carriage return followed by a line feed.
     */
    private static final byte[] LF = new byte[] {0x0d, 0x0a};  
}
