/*
 * Marks a configured list of administrator accounts as deleted in the server configuration and
 * database. The constructor opens the database data source and then reads an XML file into
 * map_DomainID2AdminName, keyed by domain ID, or by the systemAdminType marker for system-level
 * names. doAdminDeleteFix opens one configuration transaction and matches those names against the
 * live system administrator array and each domain's administrators, building map_DomainID2Admin.
 * For each match it soft-deletes the admin's report and notification rows, removes its context and
 * state objects, and flags its IDENTITY_MAP row. Matched names are removed from the name map as
 * they are found, so the names left after the commit are logged as not deleted.
 */
package com.ralrora.scm.tools.admindelfix;

import com.ralrora.scm.common.configobject.schema.AdminContext;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ScmFormatter;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdminDeleteFix {
    private static String ADMINDELFIX_TOOL_DIRECTION_NAME = "AdminDeleteFixTool";
    private static String DEFAULT_ADMIN_NAME = "admin";
    /**
     * Key used in both maps for system-level administrators, so they share one map with real
     * domain IDs; a DomainSet whose domain_id equals this text is merged into the system list.
     */
    private static String SYSTEM_ADMIN_DOMAINID_SIGN = "systemAdminType";
    
    private static String SYSLEVEL_DELETEITEM_ELEMENT_NAME = "SysDeleteItem";
    private static String DOMAINSET_ELEMENT_NAME = "DomainSet";
    private static String DELETEITEM_ELEMENT_NAME = "DeleteItem";
    
    private static String ATTRIBUTE_DOMAIN_ID = "domain_id";
    private static String ATTRIBUTE_ADMIN_NAME = "admin_name";
    private static Logger logger = Logger.getLogger(AdminDeleteFix.class.toString());
    
    private static String CONFIG_FILE_NAME = "delete_admin_config.xml";
    /**
     * Set while parsing when the configured name equals DEFAULT_ADMIN_NAME exactly; that name is
     * never put in the map, and this flag only adds a line to the final report.
     */
    private boolean isDeleteDefaultAdmin = false;
    
    /**
     * Starts as a bare file name, resolved against the working directory; loadConfigXmlInformation
     * replaces it with the Tools fallback path when that first open fails.
     */
    private String configFilePath = CONFIG_FILE_NAME;
    /**
     * Names read from the XML, per domain key. fillDomainID2AdminMap4System and
     * fillDomainID2AdminMap4NonSystem remove each name as it is matched, so after matching this
     * map holds only the names that were not found.
     */
    private final Map<String, List<String>> map_DomainID2AdminName = new HashMap<String, List<String>>();
    /**
     * Resolved administrator objects per domain key, filled only during doAdminDeleteFix; its keys
     * decide which delete method runs.
     */
    private final Map<String, List<SemAdministrator>> map_DomainID2Admin = new HashMap<String, List<SemAdministrator>>();
    
    /**
     * Sends INFO and above to serverHome/logs/admindeletefix.log through one FileHandler, a single
     * file capped at ScmProperties.getLogSize() bytes. The logs directory is not created here, so
     * the FileHandler constructor throws if it is absent, and main's catch ends the run.
     */
    public static void initLogger(String serverHome) throws Exception {
        ServerLogger.setLogLevel("INFO");
        ScmFormatter formatter = new ScmFormatter();
        int logSize = ScmProperties.getLogSize();
        String pattern = serverHome + File.separator + "logs"
        + File.separator + "admindeletefix.log";
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        logger.addHandler(fileHandler);
        recordLog(Level.INFO, "Logger initialized...");
    }
    
    /**
     * @return config.xml path
     */
    private String getConfigXmlFilePath(){
    	return this.configFilePath;
    }
    
    private void setConfigXmlFilePath(String configFilePath){
    	this.configFilePath = configFilePath;
    }
    
    
    /**
     * load config.xml file 
     * 
     * @param serverHome - the server home directory
     */
    private void loadConfigXmlInformation(String serverHome) {
    	InputStream is = null;
        try {
        	is = new FileInputStream(this.getConfigXmlFilePath());
		} catch (FileNotFoundException e) {
			// Strips the last path segment of serverHome to get its parent directory.
			int parentLocation = serverHome.lastIndexOf(File.separator);
			String parentPath = serverHome.substring(0, parentLocation);
			this.setConfigXmlFilePath(parentPath + File.separator + "Tools"
					+ File.separator + ADMINDELFIX_TOOL_DIRECTION_NAME + File.separator
					+ CONFIG_FILE_NAME);
			try {
				is = new FileInputStream(this.getConfigXmlFilePath());
			} catch (FileNotFoundException fe) {
				recordLog(Level.INFO, "Unsuccessfully loaded deleting admin config file in current direction: " + CONFIG_FILE_NAME);
				System.exit(1);
			}
		}
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
        	// Turn off external entity processing for security reasons
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		// With DOCTYPE declarations refused, a config file that contains one fails to parse
    		// and reaches the generic catch below.
    		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			Element rootElement = document.getDocumentElement();
			loadInfosFromXML(rootElement);
		} catch (ParserConfigurationException e) {
			recordLog(Level.INFO, "Unsuccessfully created the xml config file parser: please check the \""+ CONFIG_FILE_NAME + "\" file format firstly.");
			System.exit(1);
		} catch (Exception ex) {
			recordLog(Level.INFO, "Unsuccessfully parsed the xml config file: " + CONFIG_FILE_NAME + 
					". Please refer the instruction file firstly.");
			System.exit(1);
		} finally {
			closeInputStream(is);
		}
    }
    
    /**
     * According current domain to fill the map_DomainID2AdminName map 
     * 
     * @param delItemNodeList - current set of admins current domain
     * @param domainID - current domain ID
     */
    private void fillDomainID2AdminNameMap(NodeList delItemNodeList, String domainID) {
    	if (domainID == null || delItemNodeList == null 
       			|| delItemNodeList.getLength() == 0) {
    		return;
    	}
    	
    	if ("".equals(domainID.trim())) {
    		recordLog(Level.WARNING, "There are some \"Null domain id\" in the \"" + CONFIG_FILE_NAME + "\" file.");
    		recordLog(Level.WARNING, "All the admins belong to \"Null domain id\", will not been loaded and deleted.");
    		return;
    	}

    	// adminType only changes the wording of the blank-name log message.
    	String adminType = "system admin";
    	if (!SYSTEM_ADMIN_DOMAINID_SIGN.equals(domainID.trim())) {
    		adminType = "non-system admin";
    	}
    	
    	// Reuses an existing list, so several DomainSet elements with the same domain_id add to
    	// one list.
    	List<String> delItemsList = map_DomainID2AdminName.get(domainID);
    	if (delItemsList == null) {
    		delItemsList = new ArrayList<String>();
    	}
    	
    	for (int i=0; i<delItemNodeList.getLength(); i++) {
			Node adminNode = delItemNodeList.item(i);
			if (Node.ELEMENT_NODE == adminNode.getNodeType()) {
				Element currentElement = (Element)delItemNodeList.item(i);
				// DOM getAttribute returns an empty string when the attribute is absent, so a
				// missing admin_name takes the blank-name branch.
				String adminName = currentElement.getAttribute(ATTRIBUTE_ADMIN_NAME);
				if (adminName == null || "".equals(adminName.trim())) {
					recordLog(Level.INFO, "There are some Null " + adminType + " names in the \"" + CONFIG_FILE_NAME + "\" file.");
				} else {
					if (DEFAULT_ADMIN_NAME.equals(adminName)) {
						isDeleteDefaultAdmin = true;
					}
					else {
						delItemsList.add(adminName);
					}
				}
			} else {
				recordLog(Level.INFO, adminNode.getNodeName() + ", " + adminNode.getNodeValue() + " parse failed.");
			}
			
		}
    	
    	// Stores the list even when nothing valid was added, so a domain that had only blank names
    	// still appears as a key with an empty list.
    	map_DomainID2AdminName.put(domainID, delItemsList);
    }
    
    /**
     * load data from config.xml file 
     * 
     * @param rootElement - the root element of config.xml file
     */
    private void loadInfosFromXML(Element rootElement) {
    	NodeList sysDelItemNodeList = rootElement.getElementsByTagName(SYSLEVEL_DELETEITEM_ELEMENT_NAME);
		fillDomainID2AdminNameMap(sysDelItemNodeList, SYSTEM_ADMIN_DOMAINID_SIGN);
		
		NodeList domainNodeList = rootElement.getElementsByTagName(DOMAINSET_ELEMENT_NAME);
		if (domainNodeList != null && domainNodeList.getLength() > 0) {
			for (int j=0; j<domainNodeList.getLength(); j++) {
				Node nonSysAdminNode = domainNodeList.item(j);
				if (nonSysAdminNode.getNodeType() != Node.ELEMENT_NODE
				    || !DOMAINSET_ELEMENT_NAME.equalsIgnoreCase(nonSysAdminNode.getNodeName())) {
				    continue;
				}
				
				Element domainSetElement = (Element)nonSysAdminNode;
				String domainID = domainSetElement.getAttribute(ATTRIBUTE_DOMAIN_ID);
				NodeList nonSysAdminNodeList = domainSetElement.getElementsByTagName(DELETEITEM_ELEMENT_NAME);
				
				fillDomainID2AdminNameMap(nonSysAdminNodeList, domainID);
			}
		}
    }
    
    /**
     * Accepts null, so it can run when no stream was opened. A close failure is logged and not
     * rethrown.
     */
    private void closeInputStream(InputStream is) {
    	if(is != null) {
			try {
				is.close();
			} catch (IOException e) {
				logger.log(Level.INFO, "Error when close " + CONFIG_FILE_NAME + " file.", e);
			}
    	}
    }
    
    /**
     * Database setup comes before the config file is read, so a database failure ends the process
     * before any XML is parsed. The vendor is read from dbProp, the same Properties object passed
     * to initDataSource.
     */
    public AdminDeleteFix(String serverHome) {
    	
		Properties dbProp = new Properties();
		// On an "Embedded" database the service is started and initialisation is tried once more.
		// For any other vendor, a failed first initialisation exits.
		if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
			String dbServerVendor = dbProp.getProperty("dbServerVendor");
			if ((dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded"))) {
				try {
					SemServiceManager.startService("ASANYs_sem5");
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. "
							+ e.getMessage() + ". exit.", e);
					System.exit(1);
				}
				if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
					recordLog(Level.SEVERE, "ERROR: can't init database. exit.");
					System.exit(1);
				}
			} else {
				recordLog(Level.SEVERE, "ERROR: can't init database. exit.");
				System.exit(1);
			}
		}
		recordLog(Level.INFO, "Initialized the database.");
		this.loadConfigXmlInformation(serverHome);
    }
    
    /**
     * All configuration changes run inside the transaction started here. Both fill methods run
     * before any delete, so the system array is matched while still complete. The key set comes
     * from a HashMap, so the order of system and domain deletions is not fixed.
     */
    private void doAdminDeleteFix() {
		ConfigManager configManager = null;
		GUID transactionID = null;
		Connection connection = null;
		try {
			configManager = ConfigManager.getConfigManager();
			transactionID = configManager.startTransaction();
			// This connection, fetched for the transaction, carries every SQL update made for the
			// matched admins.
			connection = MetadataManager.getMetadataManager().getConnection(transactionID);			
			SemConfigRoot configRoot = configManager.getSemConfigRootObject(transactionID);
			SemDomainArray domainArray = configRoot.getSemDomainArray();
			
			SysAdministratorArray sysAdministratorArray = configManager.getSysAdministratorArray(transactionID);

			this.fillDomainID2AdminMap4System(sysAdministratorArray);
			
			this.fillDomainID2AdminMap4NonSystem(transactionID, domainArray);
			
			// With no matches the transaction is still committed and the leftover names are still
			// reported.
			if (map_DomainID2Admin.size() > 0) {
				Iterator<String> domainIterator = map_DomainID2Admin.keySet().iterator();
				while (domainIterator.hasNext()) {
					String domainID = domainIterator.next();
					if(SYSTEM_ADMIN_DOMAINID_SIGN.equals(domainID)) {
						this.deleteSystemLevelAdmin(configManager, transactionID, connection, 
						                            sysAdministratorArray);
					} else {
						this.deleteNonSystemLevelAdmin(configManager, transactionID, connection, domainID);
					}
				}
			}
			recordLog(Level.INFO, "Commiting the transaction...");
			configManager.commitTransaction(transactionID);
			recordLog(Level.INFO, "Commited the transaction");
			// Cleared after a successful commit so the finally block does not roll back a
			// committed transaction.
			transactionID = null;
			exportDisableDelAdminLog();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error occurred.", e);
			System.exit(1);
		} finally {
			if(transactionID != null) {
				try {
					configManager.rollbackTransaction(transactionID);
				} catch (ServerException ex) {
					recordLog(Level.WARNING, "rollback exception: " + ex.toString());
				}
			}
		}
		recordLog(Level.INFO, "Finished.");
	}
    
    /**
     * Deleting the non-system administrators for the current domain.
     * 
     * @param configManager
     * @param transactionID
     * @param connection
     * @param domainID
     * @throws ServerException
     * @throws SQLException
     */
    private void deleteNonSystemLevelAdmin(ConfigManager configManager, GUID transactionID, Connection connection, String domainID) throws ServerException, SQLException {
    	GUID domainGUID = new GUID(domainID);
    	List<SemAdministrator> adminList4EachDomain = map_DomainID2Admin.get(domainID);
    	if (adminList4EachDomain != null && adminList4EachDomain.size() > 0) {
			for (int m=0; m<adminList4EachDomain.size(); m++) {
				SemAdministrator currentAdmin = adminList4EachDomain.get(m);
				recordLog(Level.INFO, "----Delete Non-System level Administrator \""
				        + currentAdmin.getName() + "\"----");
				//Delete current administrator's reporting, notification information before its deleting
				this.updateRelatedItemsStateBeforeDel(currentAdmin, connection);
			
				String currentAdminID = currentAdmin.getId();
				//Delete non-system administrator's context informations
				GUID ownerGUID = new GUID(currentAdminID);
				AdminContext currentAdminContext  = com.ralrora.scm.server.util.AdminUtil
						 .getAdminContext(currentAdminID, domainID,
						transactionID);
				if(currentAdminContext != null) {
					configManager.deleteAdminContextObject(currentAdminContext, domainGUID,
							transactionID);
					recordLog(Level.INFO, "Delete non-system administrator's context informations");
				}
				
				//Delete non-system administrator's state informations
				AdministratorState administratorState = (AdministratorState)configManager.getStateObject(ownerGUID, "AdministratorState",transactionID);
				if(administratorState != null) {
					 // The state's metadata attributes are set to null before the state object is
					 // passed to the delete call.
					 if(administratorState.getMetadataAttributes() != null) {
						 administratorState.setMetadataAttributes(null);
					 }
					 configManager.deleteAdministratorStateObject(ownerGUID,administratorState, transactionID);
					 recordLog(Level.INFO, "Delete non-system administrator's state informations.");
				}
				//Delete non-system administrator's identity map information
				updateIdentityMapState(connection, currentAdmin);
				recordLog(Level.INFO, "----Finished Deleting Non-System level Administrator \""
				        + currentAdmin.getName() + "\"----");
			}
		}
    }
    
    /**
     * Deleting the system administrators for the current domain.
     * 
     * @param configManager
     * @param transactionID
     * @param connection
     * @param sysAdministratorArray
     * @throws ServerException
     * @throws SQLException
     */
    private void deleteSystemLevelAdmin(ConfigManager configManager, GUID transactionID, Connection connection, SysAdministratorArray sysAdministratorArray) throws ServerException, SQLException {
		List<SemAdministrator> adminList4EachDomain = map_DomainID2Admin.get(SYSTEM_ADMIN_DOMAINID_SIGN);
		if(adminList4EachDomain != null && adminList4EachDomain.size() > 0) {
			for (int t=0; t<adminList4EachDomain.size(); t++) {
				SemAdministrator currentSysAdmin = adminList4EachDomain.get(t);
				//Delete system administrator's state informations
				String currentSysAdminID = currentSysAdmin.getId();
				GUID sysOwnerGUID = new GUID(currentSysAdminID);
				recordLog(Level.INFO, "----Delete System level Administrator \""
				        + currentSysAdmin.getName() + "\"----");

				// Delete current administrator's reporting, notification information before its deleting
				this.updateRelatedItemsStateBeforeDel(currentSysAdmin, connection);
				
				if(sysAdministratorArray != null) {
					sysAdministratorArray.removeChild(currentSysAdmin);
					recordLog(Level.INFO, "Remove it from ConfigRoot.");
				}
				AdministratorState sysAdminState = (AdministratorState)configManager
				        .getStateObject(sysOwnerGUID, "AdministratorState", transactionID);
				if (sysAdminState != null) {
					if(sysAdminState.getMetadataAttributes() != null) {
						sysAdminState.setMetadataAttributes(null);
					}
					configManager.deleteStateObject(sysOwnerGUID, sysAdminState,
							transactionID);
					recordLog(Level.INFO, "Delete system administrator's state informations.");
				}

				// Delete system administrator's identity map information
				this.updateIdentityMapState(connection, currentSysAdmin);
				recordLog(Level.INFO, "----Finished Deleting System level Administrator \""
				        + currentSysAdmin.getName() + "\"----");
			}
			
			// Runs only after every matched admin has been removed, so one overwrite stores the
			// reduced array.
			configManager.updateSysAdministratorArray(sysAdministratorArray, transactionID, "Overwrite");
		}
    }
    
    /**
     * Visits only domains listed in the configuration root's domain array; names filed under other
     * domain IDs stay in map_DomainID2AdminName and are reported as not deleted. Names match the
     * stored administrator names exactly. The first match for a name removes one copy of it, and
     * the loop stops early once a domain's name list is empty. If a name is listed twice, one copy
     * stays behind and is reported.
     */
    private void fillDomainID2AdminMap4NonSystem(GUID transactionID, SemDomainArray domainArray) throws ServerException {
    	if(domainArray.getObjReferenceCount() > 0) {
			for (int i=0; i<domainArray.getObjReferenceCount(); i++) {
				String domainID = domainArray.getObjReference(i).getTargetId();
				if(map_DomainID2AdminName.containsKey(domainID)) {
					List<String> adminNameList = map_DomainID2AdminName.get(domainID);
					if(adminNameList != null && adminNameList.size() > 0) {
						ArrayList<SemAdministrator> administrators = AdminUtil
						       .getSemAdministrators(new GUID(domainID), transactionID);
						List<SemAdministrator> adminList = map_DomainID2Admin.get(domainID); 
		        		if(adminList == null) {
		        			adminList = new ArrayList<SemAdministrator>();
		        			map_DomainID2Admin.put(domainID, adminList);
		        		}

		        		for (int j=0; j<administrators.size(); j++) {
		        			if(adminNameList.size() <= 0) { break;}
		        			SemAdministrator semAdmin = administrators.get(j);
		        			if(adminNameList.contains(semAdmin.getName())) {
		        				adminList.add(semAdmin);
		        				adminNameList.remove(semAdmin.getName());
		        			}
		        		}		
					}
				}
			}
    	}
    }
    
    /**
     * Matches configured system names against the trimmed name of each entry in the system
     * administrator array. Each match is added to the system list and removes one copy of its name
     * from the configured list. An empty array or an empty name list leaves map_DomainID2Admin
     * without a system key.
     */
    private void fillDomainID2AdminMap4System(SysAdministratorArray sysAdminArray) {

		if(sysAdminArray.getSemAdministratorCount() > 0) {
			List<String> sysAdminNameList = map_DomainID2AdminName.get(SYSTEM_ADMIN_DOMAINID_SIGN);
			if(sysAdminNameList != null && sysAdminNameList.size() > 0) {
				List<SemAdministrator> sysAdminList = map_DomainID2Admin.get(SYSTEM_ADMIN_DOMAINID_SIGN);
				if(sysAdminList == null) {
					sysAdminList = new ArrayList<SemAdministrator>();
					map_DomainID2Admin.put(SYSTEM_ADMIN_DOMAINID_SIGN, sysAdminList);
				}

				for (int k=0; k<sysAdminArray.getSemAdministratorCount(); k++) {
					SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(k);
					if(sysAdminNameList.contains(sysAdmin.getName().trim())) {
						sysAdminList.add(sysAdmin);
						sysAdminNameList.remove(sysAdmin.getName().trim());
					}
				}
			}
    	}
    }
    
    /**
     * Flags the administrator's IDENTITY_MAP row with DELETED = 1 and leaves the row in place; the
     * admin ID is written into the SQL text.
     */
    private void updateIdentityMapState(Connection connection, SemAdministrator currentAdmin) throws SQLException {
    	String updateSql = "update IDENTITY_MAP set DELETED = 1 where id = '"
    	                                      + currentAdmin.getId() + "' and type = 'SemAdministrator'";
    	PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(updateSql);
			stmt.executeUpdate();
		} finally {
			DatabaseUtilities.closeStatement(stmt);
		}
		recordLog(Level.INFO, "Table(IDENTITY_MAP) updated the deleted field for \""
		        + currentAdmin.getName() + "\" Administrator");
    }
    
    /**
     * Writes through the shared static logger, which reaches the log file only after initLogger
     * has added its handler.
     */
    private static void recordLog(Level logLevel, String logContent) {
    	logger.log(logLevel, logContent);
    }
    
    /**
     * Delete the related records for current administrator in report and notification with its deleting.
     * @param currentAdmin
     * @param conn
     * @throws ServerException
     */
    private void updateRelatedItemsStateBeforeDel(SemAdministrator currentAdmin, Connection conn) throws ServerException {
		this.updateReportNotificationOwner(conn, currentAdmin.getId());
		recordLog(Level.INFO, "Have deleted related report's and notification's records for current administrator.");
    }
    
    /**
     * Export the undeleted administrators to the log file.
     */
    private void exportDisableDelAdminLog() {
    	
    	int unDeletedCount = 0;
    	
    	StringBuffer unDeleteRecords = new StringBuffer();
    	if(isDeleteDefaultAdmin) {
    		unDeletedCount++;
    		unDeleteRecords.append("* Deleting \"").append(AdminDeleteFix.DEFAULT_ADMIN_NAME)
    		               .append("\" build-in system administrator is not allowed.\n");
    	}
    	
    	if(map_DomainID2AdminName != null && map_DomainID2AdminName.size() > 0) {
    		List<String> adminNameList = null;
    		Set<String> domainIDSet = this.map_DomainID2AdminName.keySet();
    		Iterator<String> iterator = domainIDSet.iterator();
    		while(iterator.hasNext()) {
    			String domainID = iterator.next();
    			adminNameList = map_DomainID2AdminName.get(domainID);
    			if(adminNameList != null && adminNameList.size() > 0) {
    				for (int i=0; i<adminNameList.size(); i++) {
    					unDeletedCount++;
    					unDeleteRecords.append("* ");
    					if(!AdminDeleteFix.SYSTEM_ADMIN_DOMAINID_SIGN.equals(domainID)) {
    						unDeleteRecords.append("Domain ID = ").append(domainID).append(", ");
    					}
    					unDeleteRecords.append("Admin Name = ").append(adminNameList.get(i))
    					               .append(", deleted fail. \n");
    				}
    			}
    		}
    	}

    	if(unDeletedCount > 0) {
    		// The header is inserted at position 0 only once the body is known to be non-empty, so
    		// nothing is logged when every name was found.
    		unDeleteRecords.insert(0," ----------------- Can not delete the administrators are: ----------------- \n");
    		unDeleteRecords.append("\n End log un-delete the administrators. Please check the config info right or not, ")
    		               .append("since this tool can not find them. \n");
    		unDeleteRecords.append("-------------------------------------------------------------------------");
    		recordLog(Level.INFO, unDeleteRecords.toString());
    	}
    }

    /**
 	 * Verify current administrator is a system administrator or not.
 	 * 
 	 * @param admin
 	 * @return flag
 	 */
 	public static boolean isSystemAdmin(SemAdministrator admin){
		boolean flag = false;
		if(admin.getParent() instanceof RootAdministratorArray) {
			flag = true;
		}

		return flag;
    }
 	
        
    /**
     * Expects the server home as the first argument; without one it prints usage and exits with
     * status 1. A server home that is not an existing directory is only reported, and the run
     * continues. Exceptions thrown here are printed and logged at INFO without a non-zero exit,
     * but the steps inside call System.exit(1) on their own failures.
     */
    public static void main(String[] args) {
    	try {
    		if (args.length < 1) {
	    		AdminDeleteFix.usage();
				System.exit(1);
			}
			String serverHomeStr = args[0].trim();
			// Runs before the directory check, so the log file is placed under the server home as
			// given.
			initLogger(serverHomeStr);
			File serverHome = new File(serverHomeStr);
			if (!serverHome.exists() || !serverHome.isDirectory()) {
				System.err
					.println("<server home> must point to an existing directory");
			    recordLog(Level.INFO, "Starting command parameter(server home) must point to an existing directory.");
			}
    		recordLog(Level.INFO, "#################  AdminDeleteFix Tool running  #####################");
			AdminDeleteFix domainDeleteFix = new AdminDeleteFix(serverHomeStr);
			domainDeleteFix.doAdminDeleteFix();
			recordLog(Level.INFO, "#################  Fix finished  #####################");
    	} catch (Exception e) {
    		System.err.println(e);
    		recordLog(Level.INFO, e.getMessage());
    	}        
	}
    
    private static void usage() {
    	System.err.println(
				"Please setting the bat file with the following way: com.ralrora.scm.tools.admindelfix.AdminDeleteFix <server home>");
		recordLog(Level.INFO, "Please setting the bat file with the following way: " +
				"com.ralrora.scm.tools.admindelfix.AdminDeleteFix <server home>");
    }
            
    /**
     * Soft-deletes everything owned by the admin in three steps, each with its own statement,
     * timestamp and USN.
     */
    private void updateReportNotificationOwner(Connection conn, String ownerID) throws ServerException {
		deleteScheduledReport(conn, ownerID);
		deleteScheduledReportFilter(conn, ownerID);
		deleteNotification(conn, ownerID);
    }
    
    /**
     * Marks the admin's live HISTORYCONFIG rows as deleted and stamps them with the current time
     * and the next USN. The DELETED = 0 filter leaves rows deleted earlier with their old stamps.
     * SQLException is wrapped in ServerException, and the statement is closed and "finished"
     * logged even on failure.
     */
    private void deleteScheduledReport(Connection conn, String adminIdOwner) throws ServerException {
		Statement stmt = null;
		try {
			recordLog(Level.INFO, "deleteScheduledReport started!adminIdOwner=" + adminIdOwner);
			stmt = conn.createStatement();
			long timeStamp = System.currentTimeMillis();
			long usn = DatabaseUtilities.getNextUSN();
	
			String sqlStr =	"UPDATE HISTORYCONFIG SET TIME_STAMP=" + timeStamp + ", USN=" + usn +", DELETED = 1" +  
					" WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);
		} catch (SQLException e) {
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			recordLog(Level.INFO, "deleteScheduledReport finished.");
		}
    }
    
    /**
     * Applies the same soft-delete to nine report and filter tables with one reused statement, one
     * timestamp and one USN, so all rows changed here share one stamp. If one update fails, the
     * tables already updated keep their changes, and the rest are skipped.
     */
    private void deleteScheduledReportFilter(Connection conn, String adminIdOwner) throws ServerException {
		Statement stmt = null;
		try {
			recordLog(Level.INFO, "deleteScheduledReportFilter started!adminIdOwner=" + adminIdOwner);
			stmt = conn.createStatement();
			long timeStamp = System.currentTimeMillis();
			long usn = DatabaseUtilities.getNextUSN();
			String sqlStr = "UPDATE INVENTORYREPORT SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
										" WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr = "UPDATE audit_report SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					" WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr  = "UPDATE compliance_report SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					   " WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr  = "UPDATE behavior_report SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					   " WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr = "UPDATE firewall_report SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					" WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr  = "UPDATE alertfilter SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					   " WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr  = "UPDATE threatreport SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					   " WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr = "UPDATE scanreport SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					" WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);

			sqlStr = "UPDATE system_report SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					" WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);
		} catch (SQLException e) {
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			recordLog(Level.INFO, "deleteScheduledReportFilter finished.");
		}
    }
    
    /**
     * Soft-deletes the admin's live NOTIFICATION rows with their own timestamp and USN, taken
     * separately from the report steps.
     */
    private void deleteNotification(Connection conn, String adminIdOwner) throws ServerException {
		Statement stmt = null;
		try {
			recordLog(Level.INFO, "deleteNotification started!adminIdOwner=" + adminIdOwner);
			stmt = conn.createStatement();
			long timeStamp = System.currentTimeMillis();
			long usn = DatabaseUtilities.getNextUSN();
	
			String sqlStr = "UPDATE NOTIFICATION SET TIME_STAMP=" + timeStamp + ", USN=" + usn + ", DELETED = 1" +  
					" WHERE DELETED = 0 AND USER_ID = '" + adminIdOwner + "'";
			stmt.executeUpdate(sqlStr);
		} catch (SQLException e) {
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeStatement(stmt);
			recordLog(Level.INFO, "deleteNotification finished.");
		}
    }
}
