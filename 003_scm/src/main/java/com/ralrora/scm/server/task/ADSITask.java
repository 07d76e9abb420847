package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.DirectoryServerIntegration;
import com.ralrora.scm.common.configobject.schema.DirectoryServerSyncState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.server.util.DirectoryServerUtility;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ldap.LdapManager;
import com.ralrora.scm.server.util.ldap.LdapUtils;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ldap.LdapPath;
import com.ralrora.scm.util.ldap.LdapUtilsLegacy;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Imports the active directory structure into the SEM domain's 
 * AD tree
 */
public class ADSITask extends TimerTask{

    public enum ADSITaskResult {
    	CANCELLED,
    	FAILED,
    	SUCCEEDED,
    }
	
	private static final int MAX_GROUP_ACCOUNT_ONETIME = 5000; // The threshold for group number in one update SQL statement
	private static final int SEM_CLIENT_FULL_NAME_COLUMN_WIDTH = 64;
	/** The default ADSITask frequency, in seconds */
	public static final long DEFAULT_ADSITASK_FREQUENCY = 1440*60; // 24 hrs
	public static final long DISABLED_ADSITASK_FREQUENCY = -1L;  // disabled
	
	private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.task.task");
	private static boolean m_isRunning = false;
	
	// Several constants for the result of updateOuData() 
	// Every result value greater than or equal to the one denoting by the const variable is regarded as success 
	private static int SUCCESS                 = 0;
	private static int SUCCESS_FIELD_CHANGED   = 1;
	private static int SUCCESS_HASH_CHANGED    = 2;
	
    private String m_oldName = new String();
    private GUIDGenerator guidCreator = new GUIDGenerator();
	private Map<String, SemClientGroup> groupIdParent = new HashMap<String, SemClientGroup>();
	boolean ingoreSchedule = false;
	
	ServerSystemLogRecord m_systemRecord = null;
	ConfigManager m_manager = ConfigManager.getConfigManager();
	GUID m_transaction = null;
	SemDomain m_currentDomain = null;
	SemClientGroupTree m_currentGroupTree = null;
	SemClientGroup m_currentGroupAdTree = null; // root group
	String m_groupId = null;
	String m_domainId = null;
	private String m_queryId = null;

	/**
	 * If there are no changes in AD structure, no need to write started record, otherwise write the started record
	 */
	boolean m_needImport = false;
	// performance
	int threshold = 1000;
	int insertCounter = 0;
    int updateCounter = 0;
    int deleteCounter = 0;
    long time0 = 0;
    long time1 = 0;
    long time2 = 0;
    long time3 = 0;
    long time4 = 0;
    long time5 = 0;
    long time6 = 0;
    long time7 = 0;
    long time8 = 0;
    long time9 = 0;
    long time10 = 0;
    long time13 = 0;
    long time14 = 0;
    long time15 = 0;
    long time35 = 0;
    long time36 = 0;
    long time37 = 0;
    long time38 = 0;
    long time39 = 0;
    long time40 = 0;
	
	private ArrayList<String> ignoredDNs = new ArrayList<String>();
	
	// To temporarily store the deleted groups. Store them for search in sem_client. For the groupIds of these deleted groups won't be saved to sem_domain.xml until this update ADSI task is completed successfully
	private ArrayList<SemClientGroup> deletedGroupsInLDAP = new ArrayList<SemClientGroup>();
	
	private ADSITaskResult resultCode = ADSITaskResult.FAILED;

    public ADSITask() {
        super();
    }
    
    public ADSITask(String groupId, String domainId) {
    	m_groupId = groupId;
    	m_domainId = domainId;
    }
    
    public ADSITask(String groupId, String domainId, String queryId ) {
    	m_groupId = groupId;
    	m_domainId = domainId;
    	m_queryId = queryId;
    }
    
    @Override
    public void run() {
        m_oldName = Thread.currentThread().getName();
        Thread.currentThread().setName("ADSITask");
        int oldPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY+1);
        TaskMonitor.start("ADSITask");
        ignoredDNs.clear();
        deletedGroupsInLDAP.clear();
        
        boolean failed = false;
        boolean run = false;
        boolean started = false;
        try {
            if(m_isRunning) {
                ServerLogger.debugThreadFine("ADSITask: Another ADSITask is running! Skip this time!");
                resultCode = ADSITaskResult.CANCELLED;
                return;
            }
            m_isRunning = true;
            started = true;
            m_needImport = false;
            
            long now = TimeUtil.getServerTime(); 
            if(!ingoreSchedule) {
            	long frequency = getLocalFrequency(); 
            	if(frequency == DISABLED_ADSITASK_FREQUENCY) {                
            		return;
            	}
            	long diff = (now - getLastSyncTime())/1000L;
            	if(diff < frequency - 5) {  // allow 5 seconds leeway
            		ServerLogger.debugThreadFine("ADSITask>> run: no need to start! waiting time=" + (frequency - diff) + "s");
            		return;   // no schedule
            	}
            }
            run = true;
            resultCode = ADSITaskResult.FAILED;
            setLastSyncTime(now);
            
            failed = !checkADSI();
            if(!failed) {
            	resultCode = ADSITaskResult.SUCCEEDED;
            }
        }
        catch(Throwable ex) {
            m_systemRecord = createSystemLogForFailure(ex.getMessage());
            
            String errMsg = ex.getMessage();
            if (errMsg != null && errMsg.toLowerCase().indexOf("deadlock") >= 0) {
            		ServerLogger.log(Level.WARNING, "Directory synchronization postponed because replication is in progress.");
            }
            else {
                ServerLogger.log(this, ex);
            }
            failed = true;
            TaskMonitor.setError("ADSITask", ex);
        }
        finally {
            Thread.currentThread().setPriority(oldPriority);
            if(run) {
            	if (failed) {
                	if(m_systemRecord == null)
                		m_systemRecord = new ServerSystemLogRecord(null, 
                				266,
                				MessageFormat.format(resource.getString("ADSITask.OrganizationImportingFailed"), 
                            			new Object[] {new Date()}), -1, -1); // TODO do we care which domain?
                	}
                	else {
                		if (m_needImport) {
                			m_systemRecord = createSystemLogForSuccess();
                		}
                	}
	            
                if(m_systemRecord != null)
                    ServerLogger.log(m_systemRecord);
            }
            if(started)
                m_isRunning = false;
            TaskMonitor.stop("ADSITask");
            Thread.currentThread().setName(m_oldName);
        }
    }

	private void updateGroupTree() {
		try {
			GroupManager.saveGroupTree(m_currentGroupTree, new GUID(m_currentDomain.getId()), m_transaction, true);
		}
		catch (Throwable ex) {
            ServerLogger.log(this, ex);
		}
	}
	
    public ADSITaskResult getResult() {
    	return resultCode;
    }
    
	protected DirectoryServer retrieveDirectoryServerForGroupAdTree(SemClientGroup groupAdTree, ArrayList<DirectoryServer> listDirectoryServer) throws ServerException {
		if (groupAdTree == null || listDirectoryServer == null) {
			return null;
		}
		
		DirectoryServer dirServer = LdapUtilsLegacy.retrieveDirectoryServerForGroupAdTree(groupAdTree, listDirectoryServer);
		if (dirServer != null) {
	        if (setDirectoryServerRefId(dirServer, groupAdTree)) {
	        	updateGroupTree();
	        }
		}
		
		return dirServer;
	}
    
    /**
     * 
     * @return true for successful retrieve of Domain and Group Tree 
     */
    protected boolean initDomainAndGroupTree(String domainId) {
        try {
			m_currentDomain = m_manager.getSemDomainObject(new GUID(domainId), m_transaction);
		}
		catch (Exception ex) {
            ServerLogger.log(this, ex);
            ServerLogger.debugThreadWarning("ADSITask: Exception-> can't get domain! id=" + domainId);
            ServerLogger.debugThread(ex);
            
        	m_systemRecord = createSystemLogForFailure(MessageFormat.format(resource.getString("ADSITask.FailedRetriveDomain"), 
        			domainId));
            return false;
		}
        
        if (m_currentDomain == null) {
        	ServerLogger.debugThreadWarning("ADSITask: Error-> Domain is null!! Domain ID=" + domainId);
        	
        	m_systemRecord = createSystemLogForFailure(MessageFormat.format(resource.getString("ADSITask.FailedRetriveDomain"), 
        			domainId));
        	return false;
        }
        
        // get group tree
		ObjReference groupObj = m_currentDomain.getObjReference();
		try {
	        m_currentGroupTree = m_manager.getSemClientGroupTreeObject(new GUID(groupObj.getTargetId()), 
	            new GUID(domainId), m_transaction);
		}
		catch (Exception ex) {
            ServerLogger.log(this, ex);
            ServerLogger.debugThread(ex);
            ServerLogger.debugThreadWarning("ADSITask: Error-> can't get group tree for domain name=" + m_currentDomain.getName() + 
            		", id="+ m_currentDomain.getId());

            m_systemRecord = createSystemLogForFailure(MessageFormat.format(resource.getString("ADSITask.FailedRetriveGroupTree"), 
            		m_currentDomain.getName(), m_currentDomain.getId()));
			return false;
		}
 
        if (m_currentGroupTree == null) {
        	ServerLogger.debugThreadWarning("ADSITask: Error-> Group tree is null! domain name=" + 
        			m_currentDomain.getName() + ", id="+ m_currentDomain.getId());
        	m_systemRecord = createSystemLogForFailure(MessageFormat.format(resource.getString("ADSITask.FailedRetriveGroupTree"), 
            		m_currentDomain.getName(), m_currentDomain.getId()));
		    return false;
        }
        
        return true;
    }

	protected boolean syncADstructure(OrganizationalUnit ouRoot, SemClientGroup currentGroupAdTree) throws ServerException {
	    /**
	     * find corresponding ou inside organizationalAdTreeRoot that has the guid equal to group.
	     *
	     * remove its parents and return
	     */
	    OrganizationalUnit newOuRoot = locateCorrespondingOrganizationalUnit( ouRoot, currentGroupAdTree );
	    
	    pruneParent( newOuRoot );
	    
	    Hashtable<String, OrganizationalUnit> ouFromFileHash = new Hashtable<String, OrganizationalUnit>();
	    // the hash at the moment is empty
	    composeOuHash(ouFromFileHash, newOuRoot);
		
		Hashtable<String, SemClientGroup> groupFromDbHash = new Hashtable<String, SemClientGroup>();
	    // hash is empty at this moment
		composeGroupHash(groupFromDbHash, currentGroupAdTree);
		groupIdParent.putAll(groupFromDbHash);	

	    String guidKeyFromDb = null;
		SemClientGroup groupFromDb = null;
	    OrganizationalUnit parent = null;
		SemClientGroup groupParentFromDb = null;
		
		boolean needUpdateGroupTree = false;
		
	    // Phase# I:  rename the group and remove it from the file based hash
	    // iterate through the keys
	    Enumeration<String> groupKeyEnum = groupFromDbHash.keys();
	    while (groupKeyEnum.hasMoreElements()) {
	        guidKeyFromDb = (groupKeyEnum.nextElement()).toString();

	        groupFromDb = groupFromDbHash.get(guidKeyFromDb);

	        if (ouFromFileHash != null && ouFromFileHash.containsKey(guidKeyFromDb)) {
	            // get the corresponding ou
	            OrganizationalUnit ouFromFile = ouFromFileHash.get(guidKeyFromDb);
	            ServerLogger.debugThreadFine("ADSITask>> Found! ou=" + ouFromFile.getOptName() + ", path="+ ouFromFile.getOptADsPath());
	            // skips comparison of GUID since by looking up the 
	            // hash we are certain that guid matches
	            
	            // compare the names
	            if (!groupFromDb.getName().equals(ouFromFile.getOptName())) {
	                ServerLogger.debugThreadFine( "ADSITask>> syncDbGroup: Renamed!" );
	                setChanged("<<<< Renamed group");
	                groupFromDb.setName(ouFromFile.getOptName());
	                needUpdateGroupTree = true;
	            }
	            
	            // also check other properties
	            if(!StringUtilities.isEqual(groupFromDb.getOptADsPath(), ouFromFile.getOptADsPath())
	            	|| !StringUtilities.isEqual(groupFromDb.getOptDistinguishedName(), ouFromFile.getOptDistinguishedName())) {
	            
	                ServerLogger.debugThreadFine( "ADSITask>> syncDbGroup: Renamed!" );
	                setChanged("<<<< LDAP properites updated");
	                groupFromDb.setOptADsPath(ouFromFile.getOptADsPath());
	                groupFromDb.setOptDistinguishedName(ouFromFile.getOptDistinguishedName());
	                needUpdateGroupTree = true;
	            }

	            // then move it if necessary
	            if(!moveGroup(groupFromDb, ouFromFile))
	            	return false;
	            
	            ouFromFileHash.remove(ouFromFile.getOptGuid());

	            /*
	             * also remove the parents of this ou from the hash, up to the
	             * first parent that already exists in the db.
	             */
	            parent = (OrganizationalUnit)ouFromFile.getParent();
	            while (parent != null) {                
	                if(groupFromDbHash.containsKey(parent.getOptGuid()))
	                    break;
	                ouFromFileHash.remove(parent.getOptGuid());
	                parent = (OrganizationalUnit)parent.getParent();
	            }

	        }
	        else {
	            ServerLogger.debugThreadFine( "ADSITask>> syncDbGroup: Deleted!" );
	            groupParentFromDb = (SemClientGroup) groupFromDb.getParent();
	            setChanged("<<<< removed group = " + groupFromDb.getName());
	            
	            groupParentFromDb.removeSemClientGroup( groupFromDb );
	            deletedGroupsInLDAP.add(groupFromDb);
	            groupFromDb.setModifiedTime(TimeUtil.getServerTime());
	            groupParentFromDb.setModifiedTime(TimeUtil.getServerTime());
	            
	            needUpdateGroupTree = true;
				
	            groupIdParent.remove(groupFromDb.getOptExtReferenceId());
	        }
	    }

	    
	    
	    /*
	     * Phase II: Create anything the db doesnt have
	     *  What remains in this hash should be a complete set for deltas to be
	     *  created
	     */
	    int ouFromFileCount = ouFromFileHash.size();
	    if ( ouFromFileCount > 0 ) {

	        try {
				newCreateGroups(newOuRoot, ouFromFileHash);
		        needUpdateGroupTree = true;
			}
			catch (Exception ex) {
	            ServerLogger.debugThread(ex);
	            ServerLogger.log(this, ex);
	            throw new ServerException(ex);
			}
	    }
		
	    // if there was any delta found (renaming, moving, delete or new groups) then
	    // update the group tree
	    if ( needUpdateGroupTree ) {
	        updateGroupTree();
	    }
	    
	    return true;
	}
	
	/**
	 * Merge sort to synchronize two sorted data.
	 * @param conn				current DB connection
	 * @param finalTxtFile		presorted txt file by guid
	 * @param groupIdList		GroupIds list must be inside OU tree
	 */
	protected void syncOuData(Connection conn, File finalTxtFile, String groupIdList) {
		ResultSet rs = null;
		Statement stmt0 = null;
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		BufferedReader reader = null;
		
		try {
			// store deleted client to get the hash table for genearte the AdsiTask's DB log in the end of this function
			ArrayList<String> deletedClientHashes = new ArrayList<String>();
			if (DbHelper.isEmbedded()) {
				threshold=250;
			}
			
			stmt0 = conn.createStatement();
			String sqlStr1="insert into SEM_CLIENT (CLIENT_ID,DOMAIN_ID,GROUP_ID,GROUP_IS_OU,OU_GUID,POLICY_MODE,COMPUTER_ID,HARDWARE_KEY,COMPUTER_NAME,COMPUTER_DOMAIN_NAME,DESCRIPTION,USER_NAME,FULL_NAME,USER_DOMAIN_NAME,HASH,PIN_MARK,EXTRA_FEATURE,CREATOR,CREATION_TIME,USN,TIME_STAMP,DELETED) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pstmt1 = conn.prepareStatement(sqlStr1);
			String sqlStr2="update SEM_CLIENT set GROUP_ID=?,COMPUTER_NAME=?,COMPUTER_DOMAIN_NAME=?,DESCRIPTION=?,USER_NAME=?,FULL_NAME=?,USER_DOMAIN_NAME=?,HASH=?,USN=?,TIME_STAMP=? where CLIENT_ID=CONVERT(CHAR(32),?)";
			pstmt2 = conn.prepareStatement(sqlStr2);
			String sqlStr3="update SEM_CLIENT set USN=?,TIME_STAMP=?,DELETED=? where CLIENT_ID=CONVERT(CHAR(32),?)";
			pstmt3 = conn.prepareStatement(sqlStr3);
			
			long uSN = DatabaseUtilities.getNextUSN();
			long t11 = System.currentTimeMillis();
			String sqlStr0="select OU_GUID, CLIENT_ID, GROUP_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME"+
			",DESCRIPTION,"+
			" USER_NAME, FULL_NAME, USER_DOMAIN_NAME, HASH, EXTRA_FEATURE"+
			" from SEM_CLIENT where group_is_ou = 1 and DELETED = 0 and GROUP_ID in ("+groupIdList+") order by OU_GUID";
			rs = stmt0.executeQuery(sqlStr0);
			
			long t12 = System.currentTimeMillis();
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(finalTxtFile),"UTF-8"));
			
			String[] line = getLineFromFile(reader);
			long t13 = System.currentTimeMillis();
			int isUpdated;
			boolean isLanSensor; // extra_feature == 1 : LAN support
			ArrayList<String> updatedOuGuidList = new ArrayList<String>();
			while(rs.next()) {
				String ouGuidFromDb = rs.getString(1);
				String clientIdFromDb = rs.getString(2);
				String groupIdFromDb = rs.getString(3);
				String hardwareKeyFromDb = rs.getString(4);
				if(hardwareKeyFromDb==null) hardwareKeyFromDb="";
				String computerNameFromDb = rs.getString(5);
				if(computerNameFromDb==null) computerNameFromDb="";
				String computerDomainNameFromDb = rs.getString(6);
				if(computerDomainNameFromDb==null) computerDomainNameFromDb="";
				String descriptionFromDb = rs.getString(7);
				if(descriptionFromDb==null) descriptionFromDb="";
				String userNameFromDb = rs.getString(8);
				if(userNameFromDb==null) userNameFromDb="";
				String fullNameFromDb = rs.getString(9);
				if(fullNameFromDb==null) fullNameFromDb="";
				String userDomainNameFromDb = rs.getString(10);
				if(userDomainNameFromDb==null) userDomainNameFromDb="";
				String hashFromDb = rs.getString(11);
				// Computers insert or delete without this two kinds of data, which caused failure. If hash string has null value, then we will fail to generate share.
				if(hashFromDb==null) hashFromDb="";
				isLanSensor = rs.getInt(12) ==1 ? true : false;
			
				/**
				 * Three situations:
				 *        ou guid in db : deletion  
				 *      equal : update
				 *        ou guid in txt: insert
				 */
				//insert data from txt file
				boolean isInserted = insertOuData(line, uSN, ouGuidFromDb, pstmt1);
				while(isInserted) {
					line = getLineFromFile(reader);
					isInserted = insertOuData(line, uSN, ouGuidFromDb, pstmt1);
				}
			
				//ou guid not in txt file
				if(line==null) {
					deleteOuData(uSN, ouGuidFromDb, pstmt3, clientIdFromDb);
					deletedClientHashes.add(hashFromDb);
					// Remove all the corresponding records in LAN_DEVICE table
					if (isLanSensor) {
						AgentManager.deleteLanDeviceTableRecords(conn, hashFromDb, true, uSN);
					}
				}
				else {
					//update data from txt file
					isUpdated = updateOuData(line, uSN, ouGuidFromDb, pstmt2, groupIdFromDb, clientIdFromDb, hardwareKeyFromDb, computerNameFromDb, computerDomainNameFromDb, descriptionFromDb, userNameFromDb, fullNameFromDb, userDomainNameFromDb, hashFromDb);
					if(isUpdated>=SUCCESS) {
						if(isUpdated >= SUCCESS_FIELD_CHANGED) {
							// Field chage includes HASH change
							updatedOuGuidList.add(ouGuidFromDb);
						}
						line = getLineFromFile(reader);
					}
					else {
						deleteOuData(line, uSN, ouGuidFromDb, pstmt3, clientIdFromDb);
						deletedClientHashes.add(hashFromDb);
						if (isLanSensor) {
							AgentManager.deleteLanDeviceTableRecords(conn, hashFromDb, true, uSN);
						}
					}
				}
			}
			
			
			// if rs has reach the end of records, but line is not null, insert records directly
			while(line!=null) {
				String ouGuidFromDb = "0000"; // Try best to get net account in the front of Sem_Client Table
				insertOuData(line, uSN, ouGuidFromDb, pstmt1);
				line = getLineFromFile(reader);
			}

			long t14 = System.currentTimeMillis();
			// insert the rest cached records from insert batch
			if(insertCounter > 0) {
				pstmt1.executeBatch();
                insertCounter = 0;
			}
			
			long t15 = System.currentTimeMillis();
			
			// update the rest cached records from update batch
			if(updateCounter > 0) {
                pstmt2.executeBatch();
                updateCounter = 0;
			}
			long t16 = System.currentTimeMillis();
			// delete the cached records from delete batch
			if(deleteCounter > 0) {
				pstmt3.executeBatch();
                deleteCounter = 0;
			}
			
			updateCopiedOuEntries(updatedOuGuidList);
			
			long t17 = System.currentTimeMillis();
			
			AgentTableHandler.updateClientUsnWithHash(conn, deletedClientHashes);
			
			ServerLogger.debugThreadFine("Get query ResultSet cost: " + (t12-t11));
			ServerLogger.debugThreadFine("Read pre-sorted txt file to memory cost: " + (t13-t12));
			ServerLogger.debugThreadFine("Insert/update/delete totally cost: " + (t14-t13));
			ServerLogger.debugThreadFine("Insert rest records cost: " + (t15-t14));
			ServerLogger.debugThreadFine("Update rest records cost: " + (t16-t15));
			ServerLogger.debugThreadFine("Delete rest records cost: " + (t17-t16));
		}
		catch (Exception ex) {
			ServerLogger.log(this, ex);
		}
		finally {
			try {
				if(reader != null)
					reader.close();
			}
			catch(Exception ex) {
				// Do nothing
			}
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt0);
			DatabaseUtilities.closeStatement(pstmt1);
			DatabaseUtilities.closeStatement(pstmt2);
			DatabaseUtilities.closeStatement(pstmt3);
		}
	}

	private ServerSystemLogRecord createSystemLogForSuccess() {
		return new ServerSystemLogRecord(null, 265,
        					resource.getString("ADSITask.Finished"), -1, -1); // TODO what domain?
	}

	private ServerSystemLogRecord createSystemLogForFailure(String msg) {
		return new ServerSystemLogRecord(null, 266,
						msg, -1, -1); // TODO do we care which domain?
	}

	private void writeStartedSysLog() {
		ServerLogger.debugThreadFine("ADSITask: record a system log for starting importing.");
        ServerSystemLogRecord systemRecord = 
        			new ServerSystemLogRecord(null, 264,
        					resource.getString("ADSITask.Started"), -1, -1); // TODO what domain?
        ServerLogger.log(systemRecord);
        m_needImport = true;
	}
    
    /**
     * Synchronizes either the requested group or the AD tree groups of all domains.
     * 
     * @return true if successful
     */
    private boolean checkADSI()throws ServerException {
    	m_transaction = m_manager.startTransaction();        
        
		boolean ok = true;
        try {
            SemConfigRoot root = m_manager.getSemConfigRootObject(m_transaction);
            
            // retrieve the list of directory server instances
    		ArrayList<DirectoryServer> listDirectoryServer = null;

            try {
            	if (isIgnoreSchedule()) {
            		listDirectoryServer = DirectoryServerUtility.retrieveDirectoryServerList(
                    		m_transaction, null);
            	}
            	else {
    				String localServerId = ScmProperties.getServerId();
    		        listDirectoryServer = DirectoryServerUtility.retrieveDirectoryServerList(
    		        		m_transaction, localServerId);
            	}
            }
            catch (Throwable ex) {
            	ServerLogger.log(this, ex);
            	throw ex;
            }
            
    		if (listDirectoryServer == null || listDirectoryServer.size() < 1) {
	        	ServerLogger.debugThreadInfo("ADSITask>> checkADSI: no Directory Server settting found!");
	        	return true;
            }
    		
    		if (m_groupId == null || m_groupId.length() < 1) {
    			// check all the groups in all domains
        		ServerLogger.debugThreadFine("ADSITask>> checkADSI: Check all domains");
        		ok = checkDomains(root, listDirectoryServer);
    		}
    		else {
        		ServerLogger.debugThreadFine("ADSITask>> checkADSI: Check one group=" + m_groupId +", domain=" + m_domainId);
    			// one specific group in a specific domain
        		ok = ImportOU(m_groupId, m_domainId, listDirectoryServer);
    		}
		}
		catch (Throwable ex) {
	        ServerLogger.debugThreadWarning("ADSITask>> checkADSI: Error...");
	        ServerLogger.debugThread(ex);

			ServerLogger.log(this, ex);
			ok = false;
        	m_systemRecord = createSystemLogForFailure(ex.getMessage());

			// Roll back on error and set to null so will reset m_currentGroupTree
        	// also
		    m_manager.rollbackTransaction(m_transaction);
		    m_transaction = null;
		    
        	return ok;
		}
		finally {
			if (m_transaction != null) {
				m_manager.commitTransaction(m_transaction);
			}
			m_currentDomain = null;
			m_currentGroupAdTree = null;
		    m_currentGroupTree = null; // going to commit but clean it anyway
		}
			
		return ok;
    }

	private boolean ImportOU(String groupId, String domainId, ArrayList<DirectoryServer> listDirectoryServer)
			throws ServerException {
		if (!initDomainAndGroupTree(domainId)) {
			return false;
		}
		
        m_currentGroupAdTree = GroupManager.retrieveGroupById(m_currentGroupTree, groupId);
        if (m_currentGroupAdTree == null){
        	ServerLogger.debugThreadWarning("ADSITask>> ImportOU: Error-> failed to retrieve group=" + groupId);
            m_systemRecord = createSystemLogForFailure(MessageFormat.format(resource.getString("ADSITask.FailedRetriveGroup"), 
            		groupId, domainId));
            return false;
        }
        
        /*
         * Only an ADTREE group or ADNODE group can be imported.
         */
		int groupType = SemClientGroup.NATIVE;
        Integer type = m_currentGroupAdTree.getOptType();
        if (type != null) {
        	groupType = type.intValue();
        }
        if (groupType != SemClientGroup.ADTREE.intValue() && groupType != SemClientGroup.ADNODE.intValue()) {
            // it needs to be an AD_TREE group or AD_NODE group
        	ServerLogger.debugThreadFine("ADSITask>> ImportOU: Error-> NOT ADTREE or ADNOTE group! group name=" + 
        			m_currentGroupAdTree.getName() + ", id=" + groupId +
        			", type=" + m_currentGroupAdTree.getOptType());
        	return true;
        }
        
        /**
         * a group of type adtree, should have valid adspath
         */
        String path = m_currentGroupAdTree.getOptADsPath();
        path = path == null?"":path.trim();
        if (path.length() < 1) {
            ServerLogger.debugThreadFine("ADSITask>> ImportOU: Error-> ADsPath is invalid! group name=" + 
        			m_currentGroupAdTree.getName() + ", id=" + groupId);
        	return false;
        }
        
        DirectoryServer ds = retrieveDirectoryServerForGroupAdTree(m_currentGroupAdTree, listDirectoryServer);
        if (ds == null) {
            ServerLogger.debugThreadWarning("ADSITask>> ImportOU: Error-> No DirectoryServer for group name=" + m_currentGroupAdTree.getName() + 
            		", group id="+ m_currentGroupAdTree.getId()
            		+", domain name=" + m_currentDomain.getName() + ", domain id=" + m_currentDomain.getId());
            return false;
        }
        
        writeStartedSysLog();

        return syncAdTreeGroup(ds);
	}
	
    /**
     * Searches for active directory tree groups inside a domain tree
     * and populates this arraylist
     */
	private void getAdTreeGroups(ArrayList<SemClientGroup> listAdTreeGroups, SemClientGroup parent) {
    	if (parent == null) return; // no parent!
    	
        /**
         * groups below an ADTREE or ADNODE group are not searched
         */
        if (parent.getOptType() != null && 
        		(parent.getOptType().intValue() == SemClientGroup.ADTREE.intValue() || parent.getOptType().intValue() == SemClientGroup.ADNODE.intValue())) {
    		return;
        }

    	for (int i = 0; i < parent.getSemClientGroupCount(); ++i) {
    		SemClientGroup group = parent.getSemClientGroup(i);
    		if (group.getOptType() != null) {
	    		if (group.getOptType().intValue() == SemClientGroup.ADTREE.intValue()) {
					String path = group.getOptADsPath();
					path = path == null?"":path.trim();
					if (path.length() >= 1) {
						listAdTreeGroups.add(group);
					}
	    		}
	    		else if (group.getOptType().intValue() == SemClientGroup.ADNODE.intValue()) {
	    			// ADNode sub nodes are not searched
	    		}
		        else {
		        	getAdTreeGroups(listAdTreeGroups, group);
		        }
    		}
    	}
    }

	private boolean setDirectoryServerRefId(DirectoryServer dirServer, SemClientGroup groupAdTree) {
		if (dirServer != null) {
			String dirServerGuild = dirServer.getOptGuid();
			if (!StringUtilities.isEmpty(dirServerGuild) && !dirServerGuild.equals(groupAdTree.getOptDirectoryServerRefId())) {
				groupAdTree.setOptDirectoryServerRefId(dirServerGuild);
				ServerLogger.debugThreadInfo("Group [id="+groupAdTree.getId() + ",name=" + groupAdTree.getName() + "]'s DirectoryServerRefId has been changed to " + dirServerGuild);
				return true;
			}
		}
		return false;
	}
    
	private boolean checkDomains(SemConfigRoot root, ArrayList<DirectoryServer> listDirectoryServer) throws ServerException {
		SemDomainArray ssa = root.getSemDomainArray();
    	int count = ssa.getObjReferenceCount(); 
    	ArrayList<SemClientGroup> listAdTreeGroups = null;
    	for (int i = 0; i < count; ++i) {
    		m_currentDomain = null;
    		m_currentGroupTree = null;
    		listAdTreeGroups = new ArrayList<SemClientGroup>();
    		
    		ObjReference domainObj = ssa.getObjReference(i);
    		String domainId = domainObj.getTargetId();

    		if(!initDomainAndGroupTree(domainId)) {
    			continue;
    		}
    		
    		SemClientGroup rootGroup = (SemClientGroup)(m_currentGroupTree.getSemClientGroup());

        	getAdTreeGroups(listAdTreeGroups, rootGroup);
        	if (listAdTreeGroups == null || listAdTreeGroups.size() < 1) {
        		// no ADTREE Group
        		ServerLogger.debugThreadInfo("ADSITask: No ADTREE Group in domain name=" + m_currentDomain.getName() + ", id=" + m_currentDomain.getId());
        	}
        	else {
        		if(!m_needImport)
        			writeStartedSysLog();
        		// check out ADSTree Group for this domain
				checkEachDomain(listAdTreeGroups, listDirectoryServer);				
        	}
    	}
    	
		return true;
	}

	private void checkEachDomain(ArrayList<SemClientGroup> listAdTreeGroups, ArrayList<DirectoryServer> listDirectoryServer) throws ServerException {
		int count = listAdTreeGroups.size();
		ServerLogger.debugThreadFine("ADSITask>> checkEachDomain: ADTREE group count=" + count + 
				", domain name=" + m_currentDomain.getName() + ", id=" + m_currentDomain.getId() );
		DirectoryServer ds = null;
		for (int i = 0; i < count; ++i) {
			m_currentGroupAdTree = listAdTreeGroups.get(i);
			ds = retrieveDirectoryServerForGroupAdTree(m_currentGroupAdTree, listDirectoryServer);
			if (ds != null) {
				// go to check out this ADTREE Group
				syncAdTreeGroup(ds);
			}
			else {
				ServerLogger.debugThreadInfo("ADSITask: No DirectoryServer for group name=" + m_currentGroupAdTree.getName() + ", group id="+ m_currentGroupAdTree.getId()
						+", domain name=" + m_currentDomain.getName() + ", domain id=" + m_currentDomain.getId());
			}
		}
	}
    
	String calculateBase(DirectoryServer ds, SemClientGroup currentGroup) {
		String base = null;
    	LdapPath ldapPath = new LdapPath(currentGroup.getOptADsPath());
        ldapPath.parse();
        String dnPart = ldapPath.getPartDN();
        
        /**
         * If the base DN of the DirectoryServer equals the DN part of the
         * group ADsPath, the base is empty. Otherwise the base is the part
         * of the DN in front of the DirectoryServer's base DN.
         */
		if(ds.getOptBaseDN()!=null)
		{
			if(ds.getOptBaseDN().compareToIgnoreCase(dnPart)==0)
			{
				base = "";
			}
			else
			{
				int baseIndex = dnPart.toLowerCase().indexOf(ds.getOptBaseDN().toLowerCase());
				base = baseIndex > 0 ? dnPart.substring(0, baseIndex-1) : dnPart;
			}
		}
		else
		{
			base = dnPart;
		}

		if (base == null) {
			base = "";
		}
		return base;
	}

	private boolean syncAdTreeGroup(DirectoryServer ds) throws ServerException {
		if (ds == null) return false;
		
        String ldapAddress = LdapUtils.getLdapAddress(ds);
        String base = m_currentGroupAdTree.getOptDistinguishedName();
        if (base == null) {
        	base = calculateBase(ds, m_currentGroupAdTree);
        }
        String dirServerGuid = m_currentGroupAdTree.getOptDirectoryServerRefId();
        if(dirServerGuid == null)
        	dirServerGuid = ds.getOptGuid();
        
        String ouGuid = m_currentGroupAdTree.getOptExtReferenceId();
        long curTime = System.currentTimeMillis();
        String filePrefixPath = ScmProperties.getDataRoot() + File.separator + curTime;
        
        long t1 = System.currentTimeMillis();
        OrganizationalUnit ouRoot = null;
        try {
            ServerLogger.debugThreadFine("ADSITask>> syncAdTreeGroup: url="+ ldapAddress + ", base=" + base);
            
            // Get LDAP connection
            LdapValueObject ldapVO = LdapValueObject.newInstance(ds);
            ldapVO.setBaseDN(base);	  // IMPORTANT
            ldapVO.setDirectoryServerId(dirServerGuid);
                        
			LdapManager lm = LdapManager.newInstance(ldapVO);
			
        	ouRoot = NativeCall.getOrganization(lm, ouGuid, filePrefixPath, 1, m_queryId, dirServerGuid);
        	if (!lm.isOK()) {
        		m_systemRecord = 
        			createSystemLogForFailure(
        					MessageFormat.format(resource.getString("ADSITask.LDAPError"), 
        				lm.getErrorMsg(), lm.getErrorCode(), Integer.toHexString(lm.getErrorCode())));	
        		ServerLogger.debugThreadWarning("ADSITask>> syncAdTreeGroup: Error-> LDAP query error! error code=" + lm.getErrorCode() + 
        				"(0x" + Integer.toHexString(lm.getErrorCode()) + ")"+ ", error msg=" + lm.getErrorMsg());
        		return false;
        	}

        	ignoredDNs.addAll(lm.getIgnoredDNs());
		} 
        catch (Throwable ex) {
            ServerLogger.debugThreadWarning("ADSITask>> syncAdTreeGroup: Exception during LDAP query...");
            ServerLogger.debugThread(ex);
			ServerLogger.log(this, ex);
		}
        
        if(ouRoot == null) {
        	// Failed to retrieve the directory
        	ServerLogger.debugThreadWarning("ADSITask>> syncAdTreeGroup: Failed to retrieve " + base + " for group name=" + m_currentGroupAdTree.getName() + ", group id="+ m_currentGroupAdTree.getId()
        			+", domain name=" + m_currentDomain.getName() + ", domain id=" + m_currentDomain.getId());
        	return false;
        }
       	long t2 = System.currentTimeMillis();
       	ServerLogger.debugThreadFine("Get XML and txt file cost: " + (t2-t1));
		syncADstructure(ouRoot, m_currentGroupAdTree);
		if (m_transaction != null) {
			m_manager.commitTransaction(m_transaction);
			m_transaction = null;
		}
       	long t3 = System.currentTimeMillis();
       	ServerLogger.debugThreadFine("SyncADStructure cost: " + (t3-t2));
		
		// get the SemGroupList
		// We have to make sure we get the group list first and then update client info
		StringBuffer groupIdList = new StringBuffer("'"+m_currentGroupAdTree.getId()+"'");
		getSemGroupListIncludingDeletedGroups(groupIdList, m_currentGroupAdTree);
		
		// Sort data from OU  
		File presortedTxtFile = new File(filePrefixPath + ".txt");
		
		if(presortedTxtFile.exists()) {
			Connection conn = null;
			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				this.syncOuData(conn, presortedTxtFile, groupIdList.toString());
				
	           	long t4 = System.currentTimeMillis();
	           	ServerLogger.debugThreadFine("SyncOUdata cost: " + (t4-t3));
				this.updateClientInfo(conn, groupIdList);

				String domainID = null;
				if(m_currentDomain != null){
					domainID = m_currentDomain.getId();
				}
				AgentTableHandler.deleteCompIdsFromGupListWithOutOfSyncDeletionFlag(conn, domainID);
			}
			catch(Exception ex) {
				ServerLogger.debugThread(ex);
				ServerLogger.log(this, ex);
			}
			finally {
				//Delete pre-sorted txt file
				Utility.delete(presortedTxtFile);
				DatabaseUtilities.closeConnection(conn);
			}
		} // if
		
		return true;
	}

	private void updateClientInfo(Connection conn, StringBuffer groupIdList) throws ServerException {
		int groupLength = 35; // quoted group id plus separator
		int groupAccount = (groupIdList.length()+1) / groupLength;
		boolean formated = (groupAccount *groupLength == (groupIdList.length()+1));
		int startPosition = 0;
		int endPosition = groupIdList.length() -1;
		ServerLogger.debugThreadFine("Process group IDs, total group: " + groupAccount + ", Divisible:" + formated + ", endPosition:" + endPosition);
		
		try {
			updateClientInfoOneTime(conn, groupIdList);
		} catch(ServerException e) {
			while(startPosition < groupIdList.length()) {
				endPosition = startPosition + MAX_GROUP_ACCOUNT_ONETIME*groupLength - 1;
				if(endPosition > groupIdList.length()) {
					endPosition = groupIdList.length();
				}
				
				int actualAccount = (endPosition - startPosition+1)/groupLength;
				ServerLogger.debugThreadFine("Process group IDs, begin position:" + startPosition + ", end position:"+ endPosition + ", account:" + actualAccount );
				StringBuffer subGroupIdList = new StringBuffer(groupIdList.substring(startPosition, endPosition));
				this.updateClientInfoOneTime(conn, subGroupIdList);
				startPosition = endPosition+1;
			}
		}
	}
	
	/**
	 * retrieve the records that need to be deleted from sem_client entries with the given 'where' cluse
	 * @param conn
	 * @param sqlWhereCluse
	 * @return
	 */
	private ArrayList<String> retrieveClientHashesBeforeDelete(Connection conn, String sqlWhereCluse) {
		ResultSet rs = null;
		Statement stmt = null;
		ArrayList<String> deletedClientHashes = new ArrayList<String>();
		
		try {
			String sqlStr0="select CLIENT_ID, GROUP_ID, HARDWARE_KEY, COMPUTER_NAME, COMPUTER_DOMAIN_NAME" +
					",USER_NAME, USER_DOMAIN_NAME, HASH,POLICY_MODE from SEM_CLIENT ";
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr0 + (sqlWhereCluse == null?"":sqlWhereCluse) );
			
			while(rs.next()) {
				String clientId = rs.getString(1);
				String computerName = rs.getString(4);
				computerName = computerName == null? "":computerName;
				String computerDomainName = rs.getString(5);
				computerDomainName = computerDomainName == null? "":computerDomainName;
				String userName = rs.getString(6);
				userName = userName == null? "":userName;
				String userDomainName = rs.getString(7);
				userDomainName = userDomainName == null? "":userDomainName;
				String hash = rs.getString(8);
				int policyMode = rs.getInt(9);
				if(hash != null && hash.length()>0) {
					ServerLogger.debugThreadFine("Client_ID:" + clientId + ", computerName:" + computerName + ", computerDomainName:" + computerDomainName
							+ ", userName:" + userName + ", userDomainName:" + userDomainName + ", hash:"+ hash + ", policyMode:" + policyMode + 
							", will be deleted because there is duplicate client at AD group.");
					deletedClientHashes.add(hash);
				}
			}
		}
		catch (Exception ex) {
			ServerLogger.log(this, ex);
		}
		finally {
			DatabaseUtilities.closeResultSet(rs);
			DatabaseUtilities.closeStatement(stmt);
		}
		return deletedClientHashes;
	}
	
	private void updateClientInfoOneTime(Connection conn, StringBuffer groupIdList) throws ServerException {
		Statement stmt4 = null;
		Statement stmt5 = null;
		Statement stmt6 = null;
		
		try {
			// First, delete the non-pinned users outside the OU tree that duplicate users in the OU tree
			long t4 = System.currentTimeMillis();
			String strSql4 = "update Sem_Client set USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = " + TimeUtil.getServerTime() + ", DELETED = " + 1;
			String strSql4Where = " where PIN_MARK = 0 and GROUP_IS_OU = 0 and POLICY_MODE = 0"+ 
						" and DELETED = 0 and DOMAIN_ID = '" + m_currentDomain.getId() + "' and ";
			if(ScmProperties.getDBChangeCase())
				strSql4Where += "upper(USER_NAME + '/' + USER_DOMAIN_NAME) in (select upper(USER_NAME + '/' + USER_DOMAIN_NAME) from ";
			else
				strSql4Where += "USER_NAME + '/' + USER_DOMAIN_NAME in (select USER_NAME + '/' + USER_DOMAIN_NAME from ";
		
			strSql4Where = strSql4Where + 
				"Sem_Client where GROUP_IS_OU = 1 and POLICY_MODE = 0" + 
			" and DELETED = 0 and DOMAIN_ID = '" + m_currentDomain.getId() + "'" +
			" and " +"GROUP_ID in (" + groupIdList.toString() + "))";
			ArrayList<String> deletedHashes = retrieveClientHashesBeforeDelete(conn, strSql4Where);
			stmt4 = conn.createStatement();
			stmt4.executeUpdate(strSql4+strSql4Where);
			
			AgentTableHandler.updateClientUsnWithHash(conn, deletedHashes);
			
			long t5 = System.currentTimeMillis();
			// Second, delete the non-pinned computers outside the OU tree that duplicate computers in the OU tree
			String strSql5 = "update Sem_Client set USN = "+DatabaseUtilities.getNextUSN()+", TIME_STAMP = " + TimeUtil.getServerTime() + ", DELETED = " + 1;
			String strSql5Where = " where PIN_MARK = 0 and GROUP_IS_OU = 0 and POLICY_MODE = 1"+ 
						" and DELETED = 0 and DOMAIN_ID = '" + m_currentDomain.getId() + "' and ";
			if(ScmProperties.getDBChangeCase())
				strSql5Where += "upper(COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME) in (select upper(COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME) from ";
			else
				strSql5Where += "COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME in (select COMPUTER_NAME + '/' + COMPUTER_DOMAIN_NAME from ";
			strSql5Where = strSql5Where + 
				"Sem_Client where GROUP_IS_OU = 1 and POLICY_MODE = 1" + 
			" and DELETED = 0 and DOMAIN_ID = '" + m_currentDomain.getId() + "'" +
			" and " +"GROUP_ID in (" + groupIdList.toString() + "))";
			deletedHashes = retrieveClientHashesBeforeDelete(conn, strSql5Where);
			stmt5 = conn.createStatement();
			stmt5.executeUpdate(strSql5+strSql5Where);
			
			AgentTableHandler.updateClientUsnWithHash(conn, deletedHashes);
			
			// Finally, update the pinned users and computers from their OU tree entries
			long t6 = System.currentTimeMillis();
			String strSql6 = null;
			if (DbHelper.isEmbedded()) {
				strSql6  = "update Sem_Client as s1 set s1.COMPUTER_NAME = s2.COMPUTER_NAME,";
			} else if (DbHelper.isSQLServer()) {
				strSql6  = "update s1 set s1.COMPUTER_NAME = s2.COMPUTER_NAME,";
			}
			strSql6 +=
				"s1.COMPUTER_DOMAIN_NAME = s2.COMPUTER_DOMAIN_NAME,"+ 
				"s1.DESCRIPTION = s2.DESCRIPTION,"+
				"s1.USER_NAME = s2.USER_NAME,"+
				"s1.USER_DOMAIN_NAME = s2.USER_DOMAIN_NAME,"+
				"s1.FULL_NAME = s2.FULL_NAME,"+
				"s1.HASH = s2.HASH "+
				"from Sem_Client s1, Sem_Client s2 "+
				"where s1.PIN_MARK = 1 and s1.GROUP_IS_OU = 0 and "+ 
				"s1.GROUP_ID in ("+
				groupIdList.toString() +
				") and "+
				"s1.OU_GUID = s2.OU_GUID and s2.GROUP_IS_OU = 1 and "+
				"s1.HASH <> s2.HASH and s2.GROUP_IS_OU = 1 ";
			stmt6 = conn.createStatement();
			stmt6.executeUpdate(strSql6);
			long t7 = System.currentTimeMillis();
			ServerLogger.debugThreadFine("Delete non-pinned user cost: " + (t5-t4));
			ServerLogger.debugThreadFine("Delete non-pinned computer cost: " + (t6-t5));
			ServerLogger.debugThreadFine("update pinned user/computer cost: " + (t7-t6));
		}
		catch (SQLException ex) {
			throw new ServerException(ex);
		}
		finally {
			DatabaseUtilities.closeStatement(stmt4);
			DatabaseUtilities.closeStatement(stmt5);
			DatabaseUtilities.closeStatement(stmt6);
		}
	}

    private boolean moveGroup(SemClientGroup group, OrganizationalUnit ou) {
    	// check if the group is in the correct path and take any needed action
    	// it could have been moved or renamed in LDAP

        /**
         * AdTree related group does not move here
         */
        if (SemClientGroup.ADTREE.equals(group.getOptType())){
           return true;
        }
    	
        SemClientGroup groupParent = (SemClientGroup)group.getParent();

        OrganizationalUnit ouParent = (OrganizationalUnit)ou.getParent();

        updateOuGuid(ouParent);
        
        if (ouParent != null && ouParent.getOptGuid()!=null &&
            !ouParent.getOptGuid().equals(groupParent.getOptExtReferenceId())) {
            ServerLogger.debugThreadFine( "ADSITask>> moveGroup: Moved in LDAP!!" );
            
            // create the group, if it doesnt
            SemClientGroup groupParentNew = createParentGroupForOU(ou, false);
            
            if (groupParentNew == null) {
                ServerLogger.debugThreadWarning("ADSITask>> moveGroup: Error-> failed to retrieve or create new parent group!");
            	return false;
            }
            setChanged("<<<< moved goup = " + group.getName());
            
            groupParent.removeSemClientGroup(group);
            groupParentNew.addSemClientGroup(group);
            group.setModifiedTime(TimeUtil.getServerTime());
            groupParent.setModifiedTime(TimeUtil.getServerTime());
            groupParentNew.setModifiedTime(TimeUtil.getServerTime());

            ServerLogger.debugThreadFine( "ADSITask>> moveGroup: new parent group=" + groupParentNew.getName() + ", id=" + groupParentNew.getId() + 
            		", path=" + groupParentNew.getOptADsPath());
        }
        
        return true;
    }
    
    /**
     * creates non-existing intermediary group groups based on the OU's AD path
     * @param ou
     */
    private SemClientGroup createParentGroupForOU(OrganizationalUnit ou, boolean includeOU) {

        SemClientGroup group = null;
        ArrayList<OrganizationalUnit> listOUs = new ArrayList<OrganizationalUnit>();

        if (includeOU) {
        	listOUs.add(ou);
        }
        
        // 1. find an existing parent first
    	OrganizationalUnit ouParent = (OrganizationalUnit)ou.getParent();
        while (ouParent != null) {
            // check if exists
        	group = groupIdParent.get(ouParent.getOptGuid());
            
        	if (group != null) {
        		/* this is the group we want to parent new
        		 * node to.
        		 */
        		break;
        	}
                		
            /* need to create this node 
        	 * add to list of nodes to create and do
        	 * traversal
        	 */
        	listOUs.add(ouParent);
            
        	ouParent = (OrganizationalUnit)ouParent.getParent();
        }
        
        if (group != null) {
    		ServerLogger.debugThreadFine("ADSITask>> createParentGroupForOU: found parent group name=" + group.getName() + ", group id=" + group.getId()
    				+ ", group OID=" + (group.getOptExtReferenceId() == null?"":group.getOptExtReferenceId()) 
    				+ ", group AdsPath=" + group.getOptADsPath() + ", ou AdsPath=" + ou.getOptADsPath());
        }
        // 2. create new groups if necessary
        int size = listOUs.size();
        for (int i = size-1; i >= 0; --i) {
        	ouParent = listOUs.get(i);
        	
        	updateOuGuid(ouParent);
	        
            try{
            	GUID local_transaction = m_manager.startTransaction();
                setChanged("<<<< added group =" + ouParent.getOptName());
                
                try {
                	group = 
                	GroupManager.createGroup(ouParent.getOptName(), group, 
                            SemClientGroup.ADNODE, ouParent.getOptName(), 
                            ouParent.getOptADsPath(), ouParent.getOptGuid(),
                            new GUID(m_currentDomain.getId()), local_transaction, null, true, false);
                }
                catch (Exception e) {
                	if (local_transaction != null) {
                		m_manager.rollbackTransaction(local_transaction);
                	}
                	throw e;
                }
                group.setOptDistinguishedName(ouParent.getOptDistinguishedName());
                groupIdParent.put(group.getOptExtReferenceId(), group);
                
				m_manager.commitTransaction(local_transaction);
			}
			catch (Exception ex) {
	            ServerLogger.debugThread(ex);
	            ServerLogger.debugThreadWarning("ADSITask>> createParentGroupForOU: Error-> failed to create group " + ouParent.getOptName() + " in group name=" + group.getName() + 
	            		", group id="+ group.getId() + ", domain name=" + m_currentDomain.getName() + ", domain id=" + m_currentDomain.getId());
                ServerLogger.log(this, ex);
				return null;
			}
            
            ServerLogger.debugThreadFine("ADSITask>> createParentGroupForOU: new group name=" + group.getName() + ", group id=" + group.getId() + 
            		", group OID=" + (group.getOptExtReferenceId() == null?"":group.getOptExtReferenceId())  + ", group AdsPath=" + group.getOptADsPath()
            		+ ", domain name=" + m_currentDomain.getName() + ", domain id=" + m_currentDomain.getId());
        }
        
        return group;
    }    

	private void updateOuGuid(OrganizationalUnit ou) {
	    // got to create one
        if (ou != null && (ou.getOptGuid() == null || ou.getOptGuid().length() < 1)) {
        	ou.setOptGuid(LdapPath.generateGuidByLdapPathAndName(ou.getOptADsPath(), null));
        }
	}
	    
    
    private void setChanged(String msg) {
        if (msg != null && msg.length()> 0)
        	ServerLogger.debugThreadFine(msg);
    }
    
	private void composeOuHash(Hashtable<String, OrganizationalUnit> ouHash, OrganizationalUnit ou) {
	    String key = ou.getOptGuid();
	    if(key == null) {
	        ouHash=null;
	    }
	    else {
		    ouHash.put(key, ou);
		    for (int i = 0; i < ou.getOrganizationalUnitCount(); i++) {
		        OrganizationalUnit ouChild = ou.getOrganizationalUnit(i);
		        ouHash.put(ouChild.getOptGuid(), ouChild);
		        composeOuHash(ouHash, ouChild);
		    }
	    }
	}

	private void composeGroupHash(Hashtable<String, SemClientGroup> groupHash, SemClientGroup group) {
	    groupHash.put(group.getOptExtReferenceId(), group);
	    for (int i = 0; i < group.getSemClientGroupCount(); i++) {
	        SemClientGroup groupChild = group.getSemClientGroup(i);
	        groupHash.put(groupChild.getOptExtReferenceId(), groupChild);
	        composeGroupHash(groupHash, groupChild);
	    }
	}
	
	/**
	 * Get line info from file, separate by column
	 * @param reader
	 * @return
	 * @throws IOException
	 */
	private String[] getLineFromFile(BufferedReader reader) throws IOException {
		String data = reader.readLine();
		String[] dataTmp = null;
		String[] dataRe = {"","","","","","","","",""};

		if(data != null) {
			dataTmp = data.split("\u0001");
			for(int i = 0; i < dataTmp.length; i++) { // Handle null situation
				dataRe[i]=dataTmp[i]; 
			}
			return dataRe;
		}
		return null;
	}

	private void newCreateGroups(OrganizationalUnit ou, Hashtable<String, OrganizationalUnit> ouFromFileHash) throws Exception {
	    String ouId = ou.getOptGuid();

	    if (ouFromFileHash.containsKey(ouId) ) {
	    	// find the parent
	        OrganizationalUnit parent = (OrganizationalUnit)ou.getParent();
	        SemClientGroup groupParent = groupIdParent.get(parent.getOptGuid());
	        if(groupParent==null){
	        	throw new IllegalStateException();
	    	}
	        
	        /* create new
	        */
	        SemClientGroup newGroup = null;
	        GUID local_transaction = null;
	        try{
	        	local_transaction = m_manager.startTransaction();
	        	newGroup = GroupManager.createGroup(ou.getOptName(),
	                groupParent, SemClientGroup.ADNODE, ou.getOptName(),
	                ou.getOptADsPath(), ou.getOptGuid(),
	                new GUID(m_currentDomain.getId()), local_transaction, null, true, false);
	            newGroup.setOptDirectoryServerRefId( ou.getOptADsGuid());
	            newGroup.setOptDistinguishedName(ou.getOptDistinguishedName());
	            groupIdParent.put(newGroup.getOptExtReferenceId(), newGroup);

	    		m_manager.commitTransaction(local_transaction);
	        }
	        catch (Exception e) {
	        	/* a rollback here undoes the group creation
	        	 * and we may not have a tree that is populated
	        	 * properly, but running it again will retry
	        	 */
	            ServerLogger.debugThreadWarning("ADSITask>> Fail to create the group. OptGroupId is " + ou.getOptGuid() 
	            		+ "; Group name is "+ ou.getOptName()
	            		+ "; group path is "+ ou.getOptADsPath());
	        	m_manager.rollbackTransaction(local_transaction);
	        	return;
	        }
	        
	        ouFromFileHash.remove(ouId);
	        
	    }
	    
	    //Do it bottom level up level.
	    Vector<AbstractSchema> children = ou.getChildren();
	    for (int i = children.size(); i > 0; i--) {
	        Object child = children.get(i-1);
	        if (child instanceof OrganizationalUnit) {
	            newCreateGroups((OrganizationalUnit)child, ouFromFileHash);
	        }
	    }    
	}

    /**
     * make the given organization unit the new root
     * @param ou new root for tree
     */
    private void  pruneParent(OrganizationalUnit ou) {
    	if (ou == null){
    		return;
    	}

    	AbstractSchema parent = ou.getParent();
    	if (parent != null)  {    
    		parent.removeChild(ou);  // detach the target ou from its parent
    	}
    	ou.setParent( null );
    }
    
    /**
     *  return the  member of the tree given by organizationalRootUnit that corresponds
     *  to the Group group.
     *
     */
    private OrganizationalUnit
    locateCorrespondingOrganizationalUnit( OrganizationalUnit ouRoot,
    		                               SemClientGroup groupWithOu ) {
        if (ouRoot == null || groupWithOu == null)
        	return null;
        
    	String ouGuid = ouRoot.getOptGuid(); //read ou guid  from ouRoot and compare to group's external ref
    	String groupExtRef = groupWithOu.getOptExtReferenceId(); 
        if (ouGuid != null && ouGuid.equals(groupExtRef)) 
            return ouRoot;
        else {
            int ouCount = ouRoot.getOrganizationalUnitCount();
            for ( int i = 0; i < ouCount ; i ++ ) {
            	OrganizationalUnit match = locateCorrespondingOrganizationalUnit(ouRoot.getOrganizationalUnit(i), groupWithOu);
            	if ( match != null  ) return match;
            }
            return null;
        }
    }
    
    /**
     * Updates the USN and time stamp of the pinned copies of the given OU entries.
     * @throws SQLException 
     */
    private void updateCopiedOuEntries(Collection<String> updatedOuGuidList) throws SQLException {
    	if (updatedOuGuidList == null || updatedOuGuidList.size() == 0) {
    		return;
    	}
    	Connection conn = null;
    	Statement statement = null;
    	
    	try {
    		conn = DatabaseUtilities.getDefaultDatabaseConnection();
    		
    		String sql = "update sem_client set usn = " + DatabaseUtilities.getNextUSN() +
    						", time_stamp = " + TimeUtil.getServerTime() + 
    						" where ou_guid " + com.ralrora.scm.util.DatabaseUtilities.getInClauses("ou_guid", updatedOuGuidList) +
    						" and pin_mark = 1 and group_is_ou = 0 and deleted = 0";
    		
    		statement = conn.createStatement();
    		statement.executeUpdate(sql);
    	}
    	finally {
    		DatabaseUtilities.closeStatement(statement);
    		DatabaseUtilities.closeConnection(conn);
    	}
    	
    	return;
    }
    
    private boolean checkLineValidity(String[] line) {
    	boolean valid = true;
    	 
    	SemClientGroup group = groupIdParent.get(line[1]);
    	if (group != null) {
    		if (group.getId() == null || group.getId().trim().length() == 0) {
    			StringBuffer lineDetails = new StringBuffer();
    			for (int i = 0; i < line.length; i++) {
    				lineDetails.append(i).append(":").append(line[i]).append(" ");
    			}
    			ServerLogger.log(new Exception("GROUP_ID at table SEM_CLIENT cannot be null or blank!\r\n" + lineDetails));
    			
    			valid = false;
    		}
    	}
    	
    	return valid;
    }

	//insert
	private boolean insertOuData(String[] line, long uSN, String ouGuidFromDb, PreparedStatement pstmt1) {
		boolean flag = false;
		try {
			if((line!=null)&&((ouGuidFromDb.compareTo(line[0])>0) || ouGuidFromDb.equals("0000"))) {
				checkLineValidity(line);
 
				if(insertCounter == 0) {time13 = System.currentTimeMillis();}
				long t0 = System.currentTimeMillis();
				String clientId = guidCreator.getGUIDString();
				long t1 = System.currentTimeMillis();
				time0+=(t1-t0);
				
				String domainId = m_currentDomain.getId();
				SemClientGroup group = groupIdParent.get(line[1]);
				String groupId = group.getId();
				
				
				long t2 = System.currentTimeMillis();
				time1+=(t2-t1);
				
				int groupIsOu = 1;
				String ouGuid = line[0];
				
				int policyMode = Integer.parseInt(line[2]);
				String hardwareKey = null;
				String computerId = null;
				String computerName = null;
				String computerDomainName = null;
				String description = null;
				String userName = null;
				String fullName = null;
				String userDomainName = null;
				if (policyMode == 1) {
					computerName = line[3];
					computerDomainName = line[4];
					if (line.length == 5) {
						description = "";
					}
					else {
						description = line[5];
					}
				}
				else {
					userName = line[6];
					fullName = line[7];
					userDomainName = line[8];
				} 
				long t3 = System.currentTimeMillis();
				time2+=(t3-t1);
				String strHash = AgentManager.generateHash(domainId, policyMode, userName, userDomainName, computerName, computerDomainName, hardwareKey);
				long t4 = System.currentTimeMillis();
				time3 += (t4-t3);
				int pinMark = 0;
				int extraFeature = 0;
				int creator = 1;
				long t111 = System.currentTimeMillis();
				long creationTime = TimeUtil.getServerTime();
				long t222 = System.currentTimeMillis();
				time36 += (t222 - t111);
				long timeStamp = TimeUtil.getServerTime();
				long t444 = System.currentTimeMillis();
				time38 += (t444 - t222);
				int deleted = 0;
				pstmt1.setString(1, clientId);
				pstmt1.setString(2, domainId);
				pstmt1.setString(3, groupId);
				pstmt1.setInt(4, groupIsOu);
				pstmt1.setString(5, ouGuid);
				pstmt1.setInt(6, policyMode);
				pstmt1.setString(7, computerId);
				pstmt1.setString(8, hardwareKey);
				pstmt1.setString(9, computerName);
				pstmt1.setString(10, computerDomainName);
				pstmt1.setString(11, description);
				pstmt1.setString(12, userName);
				if (fullName != null && fullName.length() > SEM_CLIENT_FULL_NAME_COLUMN_WIDTH) {
					pstmt1.setString(13, fullName.substring(0, SEM_CLIENT_FULL_NAME_COLUMN_WIDTH));
				}
				else {
					pstmt1.setString(13, fullName);
				}
				pstmt1.setString(14, userDomainName);
				pstmt1.setString(15, strHash);
				pstmt1.setInt(16, pinMark);
				pstmt1.setInt(17, extraFeature);
				pstmt1.setInt(18, creator);
				pstmt1.setLong(19, creationTime);
				pstmt1.setLong(20, uSN);
				pstmt1.setLong(21, timeStamp);
				pstmt1.setInt(22, deleted);
				long t8 = System.currentTimeMillis();	
				time39 += (t8 - t444);
				time35 += (t8 - t4);
				pstmt1.addBatch();
				long t9 = System.currentTimeMillis();
				time4 += (t9-t8);
				insertCounter++;
				if(insertCounter == threshold) {
					long t5 = System.currentTimeMillis();
					pstmt1.executeBatch();
					long t14 = System.currentTimeMillis();
					ServerLogger.debugThreadFine("Insert " + threshold + " records cost: " + (t14-time13));
					ServerLogger.debugThreadFine("Generate " + threshold + " guid cost: " + time0);
					ServerLogger.debugThreadFine("Get " + threshold + " groupID cost: " + time1);
					ServerLogger.debugThreadFine("Read " + threshold + " line cost: " + time2);
					ServerLogger.debugThreadFine("Get " + threshold + " hash cost: " + time3);
					ServerLogger.debugThreadFine("Get " + threshold + " creationTime cost: " + time36);
				    ServerLogger.debugThreadFine("Get " + threshold + " USN cost: " + time37);
				    ServerLogger.debugThreadFine("Get " + threshold + " timeStamp cost: " + time38);		
				    ServerLogger.debugThreadFine("Compose " + threshold + " SQL string cost: " + time39);		
				    ServerLogger.debugThreadFine("Total Prepare " + threshold + " SQL string cost: " + time35);
					ServerLogger.debugThreadFine("Add " + threshold + " batch cost: " + time4);
					ServerLogger.debugThreadFine("Execute " + threshold + " batch cost: " + (t14-t5));
					insertCounter = 0;
					time0=0;
					time1=0;
					time2=0;
					time3=0;
                    time4=0;
                    time35=0;
                    time36=0;
                    time38=0;
                    time39=0;
				}
				flag = true;
			}
		}catch (Exception ex) {
			ServerLogger.debugThread(ex);
			ServerLogger.log(this, ex);
		}
		return flag;
	}

	//update
	private int updateOuData(String[] line, long uSN, String ouGuidFromDb, PreparedStatement pstmt2, String groupIdFromDb, String clientIdFromDb, String hardwareKeyFromDb, String computerNameFromDb, String computerDomainNameFromDb, String descriptionFromDb, String userNameFromDb, String fullNameFromDb, String userDomainNameFromDb, String hashFromDb)
	{
		int retValue = -1;
		try {
			if((line!=null)&&(ouGuidFromDb.equals(line[0]))) {
				if(updateCounter == 0) {time14 = System.currentTimeMillis();}
				boolean updateFlag = false;
				boolean hashFlag = false;

				long t1 = System.currentTimeMillis();
				SemClientGroup group = groupIdParent.get(line[1]);
				String groupIdFromFile = group.getId();
				long t2 = System.currentTimeMillis();
				time5 += (t2-t1);
				int policyMode = Integer.parseInt(line[2]);
				String computerName = null;
				String computerDomainName = null;
				String description = null;
				String userName = null;
				String fullName = null;
				String userDomainName = null;
				if (policyMode == 1) {
					computerName = line[3];
					computerDomainName = line[4];
					if (line.length == 5) {
						description = "";
					}
					else {
						description = line[5];
					}
					userName = userNameFromDb;
					fullName = fullNameFromDb;
					userDomainName = userDomainNameFromDb;
				}
				else {
					computerName = computerNameFromDb;
					computerDomainName = computerDomainNameFromDb;
					description = descriptionFromDb;
					userName = line[6];
					fullName = line[7];
					userDomainName = line[8];
				}
				long t3 = System.currentTimeMillis();
				time6+=(t3-t1);
				if (computerName == null) computerName = "";
				if (computerDomainName == null) computerDomainName = "";
				if (description == null) description = "";
				if (userName == null) userName = "";
				if(fullName == null) fullName = "";
				else
					if (fullName.length() > SEM_CLIENT_FULL_NAME_COLUMN_WIDTH)
						fullName=fullName.substring(0, SEM_CLIENT_FULL_NAME_COLUMN_WIDTH);
				if (userDomainName == null) userDomainName = "";

				if (!groupIdFromFile.equalsIgnoreCase(groupIdFromDb))  updateFlag = true;

				if (policyMode == 1) {
					if (!computerName.equalsIgnoreCase(computerNameFromDb))  {
						updateFlag = true;
						hashFlag = true;
					}
					if (!computerDomainName.equalsIgnoreCase(computerDomainNameFromDb)) {
						updateFlag = true;
						hashFlag = true;
					}
					if (!description.trim().equalsIgnoreCase(descriptionFromDb.trim())) {
						updateFlag = true;
						hashFlag = true;
					}
				}
				else {
					if (!userName.equalsIgnoreCase(userNameFromDb)) {
						updateFlag = true;
						hashFlag = true;
					}
					if (!fullName.trim().equalsIgnoreCase(fullNameFromDb.trim())){
						updateFlag = true;
						hashFlag = true;
					}
					if (!userDomainName.equalsIgnoreCase(userDomainNameFromDb)){
						updateFlag = true;
						hashFlag = true;
					}
				}
				long t4 = System.currentTimeMillis();
				time40 += (t4-t3);
				String strHash = null;
				if (hashFlag) {
					strHash = AgentManager.generateHash(m_currentDomain.getId(), policyMode, userName, userDomainName, computerName, computerDomainName, hardwareKeyFromDb);
					updateFlag = true;
				}
				else {
					strHash = hashFromDb;
				}

				long t5 = System.currentTimeMillis();
				time7+=(t5-t4);
                if (updateFlag) {
                	checkLineValidity(line);
    				pstmt2.setString(1, groupIdFromFile);
    				pstmt2.setString(2, computerName);
    				pstmt2.setString(3, computerDomainName);
    				pstmt2.setString(4,	description);
    				pstmt2.setString(5, userName);
    				pstmt2.setString(6, fullName);
    				pstmt2.setString(7, userDomainName);
    				pstmt2.setString(8, strHash);
    				pstmt2.setLong(9, uSN);
    				pstmt2.setLong(10, TimeUtil.getServerTime());
    				pstmt2.setString(11, clientIdFromDb);
                    long t8 = System.currentTimeMillis();
    				pstmt2.addBatch();
                    long t9 = System.currentTimeMillis();
                    time8 += (t9-t8);
                    updateCounter++;
                }

				if(updateCounter == threshold) {
					long t6 = System.currentTimeMillis();
					pstmt2.executeBatch();
					long t14 = System.currentTimeMillis();
					ServerLogger.debugThreadFine("Update " + threshold + " records cost: " + (t14-time14));
					ServerLogger.debugThreadFine("Get " + threshold + " groupID cost: " + time5);
					ServerLogger.debugThreadFine("Read " + threshold + " line cost: " + time6);
					ServerLogger.debugThreadFine("Compare " + threshold + " records cost: " + time40);
					ServerLogger.debugThreadFine("Get " + threshold + " hash cost: " + time7);
					ServerLogger.debugThreadFine("Add " + threshold + " batch cost: " + time8);
					ServerLogger.debugThreadFine("Execute " + threshold + " batch cost: " + (t14-t6));
					updateCounter = 0;
					time5=0;
					time6=0;
					time7=0;
                    time8=0;
                    time40=0;
				}
				retValue = SUCCESS;
				if(updateFlag) {
				    retValue = SUCCESS_FIELD_CHANGED;
			    }
			    if(hashFlag) {
			        retValue = SUCCESS_HASH_CHANGED;
			    }
			}
		}catch (Exception ex) {
			ServerLogger.debugThread(ex);
			ServerLogger.log(this, ex);
		}
		return retValue;
	}


	//delete
	private void deleteOuData(String[] line, long uSN, String ouGuidFromDb, PreparedStatement pstmt3, String clientIdFromDb) {
		try {
			if((line!=null)&&(ouGuidFromDb.compareTo(line[0])<0)) {
				if(deleteCounter == 0) {time15 = System.currentTimeMillis();}
				pstmt3.setLong(1, uSN);
				pstmt3.setLong(2, TimeUtil.getServerTime());
				pstmt3.setInt(3, 1);
				pstmt3.setString(4, clientIdFromDb);
				long t8 = System.currentTimeMillis();
				pstmt3.addBatch();
                long t9 = System.currentTimeMillis();
                time9 += (t9-t8);
				deleteCounter++;
				if(deleteCounter == threshold) {
					long t1 = System.currentTimeMillis();
					pstmt3.executeBatch();
					long t14 = System.currentTimeMillis();
					ServerLogger.debugThreadFine("Delete " + threshold + " records cost: " + (t14-time15));
					ServerLogger.debugThreadFine("Add " + threshold + " batch cost: " + time9);
					ServerLogger.debugThreadFine("Execute " + threshold + " batch cost: " + (t14-t1));
					deleteCounter = 0;
                    time9=0;
				}
			}
		}catch (Exception ex) {
			ServerLogger.debugThread(ex);
			ServerLogger.log(this, ex);
		}
	}
	
	private void deleteOuData(long uSN, String ouGuidFromDb, PreparedStatement pstmt3, String clientIdFromDb) {
		try {
			if(deleteCounter == 0) {time15 = System.currentTimeMillis();}
			pstmt3.setLong(1, uSN);
			pstmt3.setLong(2, TimeUtil.getServerTime());
			pstmt3.setInt(3, 1);
			pstmt3.setString(4, clientIdFromDb);
			long t8 = System.currentTimeMillis();
			pstmt3.addBatch();
            long t9 = System.currentTimeMillis();
            time10 += (t9-t8);
			deleteCounter++;
			if(deleteCounter == threshold) {
				long t1 = System.currentTimeMillis();
				pstmt3.executeBatch();
				long t14 = System.currentTimeMillis();
				ServerLogger.debugThreadFine("Delete " + threshold + " records cost: " + (t14-time15));
				ServerLogger.debugThreadFine("Add " + threshold + " batch cost: " + time10);
				ServerLogger.debugThreadFine("Execute " + threshold + " batch cost: " + (t14-t1));
				deleteCounter = 0;
                time10=0;
			}
		}catch (Exception ex) {
			ServerLogger.log(this, ex);
		}
	}
	
    /**
     * Get group tree's ID, itself and its children's
	 * @param buf
	 * @param group
	 */
	private void getSemGroupListIncludingDeletedGroups(StringBuffer buf, SemClientGroup group) {
		getGroupList(buf, group);
        ServerLogger.debugThreadFine("ADSITask>>> Current SemClientGroups: " + buf);
		/**
		 * Append the groups that were removed because they no longer exist in LDAP
		 */
		final int deletedCount = deletedGroupsInLDAP.size();
		for (int index=0; index<deletedCount; index++) {
			buf.append(",").append("'").append(deletedGroupsInLDAP.get(index).getId()).append("'");
		}
        ServerLogger.debugThreadFine("ADSITask>>> SemClientGroups including deleted groups(in LDAP): " + buf );
	}
	
	/**
	 * @param buf
	 * @param group
	 */
	private void getGroupList(StringBuffer buf, SemClientGroup group) {
		for(int i=0;i<group.getSemClientGroupCount();i++) {
			SemClientGroup subGroup = group.getSemClientGroup(i);
			buf.append(",").append("'").append(subGroup.getId()).append("'");
			getGroupList(buf, subGroup);
		}
	}

	public boolean isIgnoreSchedule() {
		return ingoreSchedule;
	}

	public void setIngoreSchedule(boolean ingoreSchedule) {
		this.ingoreSchedule = ingoreSchedule;
	}

	public List<String> getIgnoredDNs() {
		return ignoredDNs;
	}
	
	/**
	 * Store the last time when the sync task initiates.
	 * 
	 * @param time long value from <code>TimeUtil.getServerTime()</code>
	 */
	public static void setLastSyncTime(long time) {
        try {
			String serverId = ScmProperties.getServerId();		
			ConfigManager manager = ConfigManager.getConfigManager();
	        SemServerState state = manager.getSemServerStateObject(new GUID(serverId));
	        DirectoryServerSyncState syncState = state.getOptDirectoryServerSyncState();
	        if (syncState == null) {
	        	syncState = new DirectoryServerSyncState();
	        	state.setOptDirectoryServerSyncState(syncState);
	        }
	        
			syncState.setLastSyncTime(time);
	        
	        ConfigManager.getConfigManager().updateSemServerStateObject(new GUID(serverId), state, null);
		} 
        catch (Exception ex) {
        	ServerLogger.debugThread(ex);
        	ServerLogger.log(ex);
		}
	}
	
	/**
	 * Gets the last time when a sync task happened.
	 * 
	 * @return long value denoting the time. 0 if no time is set
	 */
	public static long getLastSyncTime() {
		try {
	        SemServerState state = getLocalSemServerState();

	        DirectoryServerSyncState syncState = state.getOptDirectoryServerSyncState();
	        if (syncState == null || null == syncState.getLastSyncTime()) {
	        	return 0L;
	        }
	        
	        return syncState.getLastSyncTime();
		}
		catch (Exception ex) {
        	ServerLogger.debugThread(ex);
			ServerLogger.log(ex);
		}

		return 0L;
	}
	
	/*
	 * Get SemServerState of local
	 */
	public static SemServerState getLocalSemServerState() throws ServerException {
		String serverId = ScmProperties.getServerId();		
		return ConfigManager.getConfigManager().getSemServerStateObject(new GUID(serverId));
	}
	
	/**
	 * Gets the local SemServer 
	 * 
	 * @return null if the local server is not found
	 * @throws ServerException 
	 */
	public static SemServer getLocalSemServer() throws ServerException {
		String serverId = ScmProperties.getServerId();		
		ConfigManager manager = ConfigManager.getConfigManager();
		SemLocalSettings localSettings = manager.getSemLocalSettings();
		GUID siteId = new GUID(localSettings.getSiteId());
		SemSite site = manager.getSemSiteObject(siteId);
		ServerArray serverArray = site.getServerArray();
		for(int j=0;j<serverArray.getSemServerCount();j++) {
			SemServer semServer = serverArray.getSemServer(j);
			if (serverId.equals(semServer.getId())) {
				return semServer;
			}
		}
		
    	ServerLogger.debugThreadFine("ADSITask>> getLocalSemServer: Error-> failed to retrieve local SemServer!");
		return null;
	}
	
	/**
	 * @return the sync frequency in seconds, or DISABLED_ADSITASK_FREQUENCY if disabled
	 */
	public static long getLocalFrequency() {
		try {
			SemServer semServer = getLocalSemServer();
			if (semServer == null) return DEFAULT_ADSITASK_FREQUENCY;

			long frequency = getFrequency(semServer);

			return frequency;
		}
		catch (Exception ex) {
        	ServerLogger.debugThread(ex);
			ServerLogger.log(ex);
			return DEFAULT_ADSITASK_FREQUENCY;
		}
	}
	
	public static long getFrequency(SemServer semServer) {
		if (semServer == null) {
			ServerLogger.debugThreadWarning("ADSITask>> getFrequency: Error-> server is null!");
			return DISABLED_ADSITASK_FREQUENCY;
		}
		
		try {
			DirectoryServerIntegration directoryConfig = 
										semServer.getOptDirectoryServerIntegration();
			if (directoryConfig == null) {
				return DISABLED_ADSITASK_FREQUENCY;
			}
			
			if (directoryConfig.getOptEnable() == null || 
					!directoryConfig.getOptEnable()) {
				return DISABLED_ADSITASK_FREQUENCY;
			}
			
			// in seconds
			if (directoryConfig.getOptSyncFreq() == null) {
				return DEFAULT_ADSITASK_FREQUENCY;
			}
			
			int frequency = directoryConfig.getOptSyncFreq(); // hrs
			return frequency < 1 ? 24*3600:frequency*3600;
		}
		catch (Exception ex) {
			ServerLogger.debugThread(ex);
			ServerLogger.log(ex);
			return DEFAULT_ADSITASK_FREQUENCY;
		}
	}
}
