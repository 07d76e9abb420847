/*
 * Deletes administrator accounts listed in an XML file, by name and per domain, from the server's
 * configuration store, all inside one configuration transaction. main sets up the file logger and
 * then builds the tool; the constructor opens the database and parses the XML into
 * map_DomainID2AdminName, so it has to run before doAdminDeleteFix. doAdminDeleteFix matches those
 * names against the stored administrator records, files the matches in map_DomainID2Admin and
 * removes each matched name from its name list. It then deletes each match and commits. Names
 * still left in the lists after that are logged as ones that could not be deleted.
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
import com.ralrora.scm.tools.SepmTool;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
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

public class AdminDeleteFix extends SepmTool {
    /**
     * Folder name under the Tools directory that the fallback lookup for the config file searches.
     */
    private static String ADMINDELFIX_TOOL_DIRECTION_NAME = "AdminDeleteFixTool";

    /**
     * A config entry with exactly this name is never queued for deletion; it only sets
     * isDeleteDefaultAdmin, which the final report turns into a refusal line.
     */
    private static String DEFAULT_ADMIN_NAME = "admin";

    /**
     * Used as the map key for system-level administrators in both maps, in place of a real domain
     * id.
     */
    private static String SYSTEM_ADMIN_DOMAINID_SIGN = "systemAdminType";

    /**
     * Entries for system-level administrators; they are searched anywhere below the root element,
     * not only as direct children.
     */
    private static String SYSLEVEL_DELETEITEM_ELEMENT_NAME = "SysDeleteItem";

    /**
     * Each of these elements groups the non-system administrators of one domain, named by its
     * domain_id attribute.
     */
    private static String DOMAINSET_ELEMENT_NAME = "DomainSet";

    /**
     * Searched only within the subtree of one DomainSet element, so each item belongs to the
     * domain of its enclosing set.
     */
    private static String DELETEITEM_ELEMENT_NAME = "DeleteItem";

    /**
     * Read from DomainSet; if it is absent, DOM returns an empty string, and the whole set is
     * skipped.
     */
    private static String ATTRIBUTE_DOMAIN_ID = "domain_id";

    /**
     * Read from each delete item; if it is missing or blank, the item is skipped with an info log.
     */
    private static String ATTRIBUTE_ADMIN_NAME = "admin_name";

    /** Logger */
    private static Logger logger;

    /** configuration file name. */
    private static String CONFIG_FILE_NAME = "delete_admin_config.xml";

    /** the built-in admin named admin flag */
    private boolean isDeleteDefaultAdmin;

    /** the config file path */
    private String configFilePath;

    /** Deleting admin records in each domain */
    private final Map<String, List<String>> map_DomainID2AdminName;

    /** Contains all the admin records in each domain, which are going to be deleted */
    private final Map<String, List<SemAdministrator>> map_DomainID2Admin;

    static {
        // Class.toString yields "class " followed by the qualified name, so the logger's name
        // carries that prefix. The logger has no file handler until initLogger runs.
        logger = Logger.getLogger(AdminDeleteFix.class.toString());
    }

    /**
     * Initialize the logger.
     * 
     * @param serverHome         Server home
     * @throws Exception        When init the logger failed.
     */
    public static void initLogger(String serverHome) throws Exception {
        // Passes INFO to ServerLogger; the handler added below filters at INFO as well.
        ServerLogger.setLogLevel(Level.INFO.getName());
        ScmFormatter formatter = new ScmFormatter();
        // With a file count of one, FileHandler keeps a single log file, and logSize caps its
        // size.
        int logSize = ScmProperties.getLogSize();
        // The file is <serverHome>/logs/admindeletefix.log. The logs folder must already exist, or
        // the FileHandler constructor throws IOException and main's catch handles it.
        String pattern = serverHome + File.separator + "logs" + File.separator + "admindeletefix.log";
        FileHandler fileHandler = new FileHandler(pattern, logSize, 1);
        fileHandler.setFormatter(formatter);
        fileHandler.setEncoding("UTF-8");
        fileHandler.setLevel(Level.INFO);
        // The handler is added to the shared static logger, so a second call would add a second
        // handler and every line would be written twice.
        logger.addHandler(fileHandler);
        recordLog(Level.INFO, "Logger initialized...");
    }

    /**
     * get the config xml file path.
     */
    private String getConfigXmlFilePath() {
        return configFilePath;
    }

    /**
     * Set the config xml file path. 
     * 
     * @param newConfigFilePath     new config xml file path.
     */
    private void setConfigXmlFilePath(String newConfigFilePath) {
        // Called only by the fallback in loadConfigXmlInformation, so that later messages and the
        // second open use the new path.
        configFilePath = newConfigFilePath;
    }
    
    /**
     * Load the config xml information from xml file
     */
    private void loadConfigXmlInformation(String serverHome) {
        // The first attempt uses configFilePath, which the constructor sets to the bare file name.
        // That name resolves against the process working directory.
        InputStream is = null;
        try {
            is = new FileInputStream(getConfigXmlFilePath());
        } catch (FileNotFoundException e) {
            // Fallback: the last path part of serverHome is dropped, and Tools/AdminDeleteFixTool
            // under that parent is used. For example, /opt/app/server becomes
            // /opt/app/Tools/AdminDeleteFixTool/delete_admin_config.xml. A serverHome with no
            // separator makes lastIndexOf return -1, and substring then throws.
            int parentLocation = serverHome.lastIndexOf(File.separator);
            String parentPath = serverHome.substring(0, parentLocation);
            setConfigXmlFilePath(parentPath + File.separator + "Tools" + File.separator
                    + ADMINDELFIX_TOOL_DIRECTION_NAME + File.separator + CONFIG_FILE_NAME);
            try {
                is = new FileInputStream(getConfigXmlFilePath());
            } catch (FileNotFoundException fe) {
                recordLog(Level.INFO, "Unsuccessfully loaded deleting admin config file in current direction: "
                        + AdminDeleteFix.CONFIG_FILE_NAME);
                // Reached only when neither location holds the file; the log names just the bare
                // file name, not the paths that were tried.
                Utility.exitSystem(1);
            }
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        try {
            // The parser is set to refuse external general entities and any DOCTYPE declaration. A
            // config file that contains a DTD therefore fails in parse and lands in the generic
            // catch below.
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder = factory.newDocumentBuilder();
            Document document = builder.parse(is);
            Element rootElement = document.getDocumentElement();
            // Fills map_DomainID2AdminName and possibly isDeleteDefaultAdmin; the DOM is not kept
            // after this.
            loadInfosFromXML(rootElement);
        } catch (ParserConfigurationException e) {
            recordLog(Level.INFO, "Unsuccessfully created the xml config file parser: please check the \""
                + CONFIG_FILE_NAME + "\" file format firstly.");
            Utility.exitSystem(1);
        } catch (Exception ex) {
            recordLog(Level.INFO, "Unsuccessfully parsed the xml config file: " + CONFIG_FILE_NAME
                + ". Please refer the instruction file firstly.");
            Utility.exitSystem(1);
        } finally {
            // Closes whichever stream was opened; closeInputStream ignores null.
            closeInputStream(is);
        }
    }

    /**
     * Generate the map
     * 
     * @param delItemNodeList        node list
     * @param domainID               domain id
     */
    private void fillDomainID2AdminNameMap(NodeList delItemNodeList, String domainID) {
        // A null domain or an empty item list returns without creating a map entry. So a domain
        // with no items never shows up in the final report.
        if (domainID == null || delItemNodeList == null || delItemNodeList.getLength() == 0)
            return;
        // A whitespace-only domain id, which includes a missing domain_id attribute, drops every
        // item of that set with two warnings.
        if ("".equals(domainID.trim())) {
            recordLog(Level.WARNING, "There are some \"Null domain id\" in the \""
                + CONFIG_FILE_NAME + "\" file.");
            recordLog(Level.WARNING, "All the admins belong to \"Null domain id\", will not been loaded and deleted.");
            return;
        }
        // adminType only changes the wording of the blank-name log message below.
        String adminType = "system admin";
        if (!SYSTEM_ADMIN_DOMAINID_SIGN.equals(domainID.trim()))
            adminType = "non-system admin";
        // An existing list is reused, so two DomainSets with the same domain_id add to one list.
        List<String> delItemsList = map_DomainID2AdminName.get(domainID);
        if (delItemsList == null)
            delItemsList = new ArrayList<>();
        for (int i = 0; i < delItemNodeList.getLength(); i++) {
            Node adminNode = delItemNodeList.item(i);
            // Node type 1 is Node.ELEMENT_NODE; only elements carry the admin_name attribute.
            if (1 == adminNode.getNodeType()) {
                Element currentElement = (Element) delItemNodeList.item(i);
                String adminName = currentElement.getAttribute(ATTRIBUTE_ADMIN_NAME);
                if (adminName == null || "".equals(adminName.trim())) {
                    recordLog(Level.INFO, "There are some Null " + adminType
                        + " names in the \"" + CONFIG_FILE_NAME + "\" file.");
                    continue;
                }
                // The comparison is exact and case-sensitive on the untrimmed value, so only
                // "admin" as written sets the flag; other spellings are queued like any other
                // name.
                if (DEFAULT_ADMIN_NAME.equals(adminName)) {
                    isDeleteDefaultAdmin = true;
                    continue;
                }
                // Names are stored as written, untrimmed and with duplicates kept. For example,
                // items "bob", "admin" and "" under domain D1 give D1 → [bob], set
                // isDeleteDefaultAdmin and log one blank-name message.
                delItemsList.add(adminName);
            } else {
                recordLog(Level.INFO, adminNode.getNodeName() + ", " + adminNode.getNodeValue() + " parse failed.");
            }
        }
        // The list is stored even when every item was skipped, so the domain maps to an empty
        // list.
        map_DomainID2AdminName.put(domainID, delItemsList);
    }

    /**
     * Load the information from the document.
     * 
     * @param rootElement    rootElement
     */
    private void loadInfosFromXML(Element rootElement) {
        // System entries are gathered first, under SYSTEM_ADMIN_DOMAINID_SIGN instead of a domain
        // id.
        NodeList sysDelItemNodeList = rootElement.getElementsByTagName(SYSLEVEL_DELETEITEM_ELEMENT_NAME);
        fillDomainID2AdminNameMap(sysDelItemNodeList, SYSTEM_ADMIN_DOMAINID_SIGN);
        NodeList domainNodeList = rootElement.getElementsByTagName(DOMAINSET_ELEMENT_NAME);
        if (domainNodeList != null && domainNodeList.getLength() > 0)
            for (int j = 0; j < domainNodeList.getLength(); j++) {
                Node nonSysAdminNode = domainNodeList.item(j);
                // Only element nodes named DomainSet, in any letter case, are treated as domain
                // groups.
                if (1 == nonSysAdminNode.getNodeType()
                    && DOMAINSET_ELEMENT_NAME.equalsIgnoreCase(nonSysAdminNode.getNodeName())) {
                    Element domainSetElement = (Element) nonSysAdminNode;
                    String domainID = domainSetElement.getAttribute(ATTRIBUTE_DOMAIN_ID);
                    // Items are searched within this DomainSet only, so items are not shared
                    // between domains.
                    NodeList nonSysAdminNodeList = domainSetElement.getElementsByTagName(DELETEITEM_ELEMENT_NAME);
                    fillDomainID2AdminNameMap(nonSysAdminNodeList, domainID);
                }
            }
    }

    /**
     * close the input stream
     */
    private void closeInputStream(InputStream is) {
        // A null stream, left when no file could be opened, is ignored; a failure to close is only
        // logged.
        if (is != null)
            try {
                is.close();
            } catch (IOException e) {
                logger.log(Level.INFO, "Error when close " + CONFIG_FILE_NAME + " file.", e);
            }
    }

    /**
     * Setup order matters: fields first, then the database, then the config file. A database
     * failure therefore stops before the XML is read.
     */
    public AdminDeleteFix(String serverHome) {
        isDeleteDefaultAdmin = false;
        configFilePath = CONFIG_FILE_NAME;
        map_DomainID2AdminName = new HashMap<>();
        map_DomainID2Admin = new HashMap<>();
        // Empty on the first call; after a failed call it is read for dbServerVendor. With no
        // vendor present, the non-embedded branch is taken.
        Properties dbProp = new Properties();
        // If the first attempt fails and the database is the embedded one, its service is started
        // and initialisation is tried once more. For any other vendor, the tool exits without a
        // second attempt.
        if (!DatabaseUtilities.initDataSource(serverHome, dbProp)) {
            String dbServerVendor = dbProp.getProperty("dbServerVendor");
            // The vendor name is compared case-insensitively.
            if (dbServerVendor != null && dbServerVendor.equalsIgnoreCase("Embedded")) {
                try {
                    SemServiceManager.startService("ASANYs_sem5");
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Init DataSource Error cannot start the embedded service. "
                        + e.getMessage() + ". exit.", e);
                    Utility.exitSystem(1);
                }
                // The second attempt reuses the same serverHome and properties.
                if (!DatabaseUtilities.initDataSource(serverHome, dbProp))
                {
                    recordLog(Level.SEVERE, "ERROR: can't init database. exit.");
                    Utility.exitSystem(1);
                }
            } else {
                recordLog(Level.SEVERE, "ERROR: can't init database. exit.");
                Utility.exitSystem(1);
            }
        }
        recordLog(Level.INFO, "Initialized the database.");
        // Needs serverHome for the fallback config path.
        loadConfigXmlInformation(serverHome);
    }

    /**
     * Delete the configured administrators in one transaction and log the ones that could not be deleted.
     * 
     */
    private void doAdminDeleteFix() {
        ConfigManager configManager = null;
        GUID transactionID = null;
        Connection connection = null;
        try {
            // The transaction id threads through every configuration read, write and commit below,
            // and also fetches the JDBC connection that the direct SQL updates use.
            configManager = ConfigManager.getConfigManager();
            transactionID = configManager.startTransaction();
            connection = MetadataManager.getMetadataManager().getConnection(transactionID);
            SemConfigRoot configRoot = configManager.getSemConfigRootObject(transactionID);
            SemDomainArray domainArray = configRoot.getSemDomainArray();
            // The same SysAdministratorArray instance is filled, edited in memory by
            // deleteSystemLevelAdmin, and then written back.
            SysAdministratorArray sysAdministratorArray = configManager.getSysAdministratorArray(transactionID);
            // Both fill steps remove matched names from map_DomainID2AdminName. What remains there
            // afterward is exactly what the final report lists.
            fillDomainID2AdminMap4System(sysAdministratorArray);
            fillDomainID2AdminMap4NonSystem(transactionID, domainArray);
            // When nothing matched, no deletion runs, but the empty transaction is still committed
            // and leftovers are still reported.
            if (map_DomainID2Admin.size() > 0) {
                // HashMap keys come in no fixed order, so domains and the system group are
                // processed in arbitrary order within the one transaction.
                Iterator<String> domainIterator = map_DomainID2Admin.keySet().iterator();
                while (domainIterator.hasNext()) {
                    String domainID = domainIterator.next();
                    // The system key needs the shared array so removals can be written back; every
                    // other key is a real domain id.
                    if (SYSTEM_ADMIN_DOMAINID_SIGN.equals(domainID)) {
                        deleteSystemLevelAdmin(configManager, transactionID, connection, sysAdministratorArray);
                        continue;
                    }
                    deleteNonSystemLevelAdmin(configManager, transactionID, connection, domainID);
                }
            }
            recordLog(Level.INFO, "Commiting the transaction...");
            // Clearing transactionID after a successful commit stops the finally block from
            // rolling back. Until then, any exception leaves it set for rollback.
            configManager.commitTransaction(transactionID);
            recordLog(Level.INFO, "Commited the transaction");
            transactionID = null;
            // Runs after the commit, so the report reflects names that were never matched, not
            // deletions that failed.
            exportDisableDelAdminLog();
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error occurred.", e);
            Utility.exitSystem(1);
        } finally {
            if (transactionID != null)
                try {
                    configManager.rollbackTransaction(transactionID);
                } catch (ServerException ex) {
                    recordLog(Level.WARNING, "rollback exception: " + ex.toString());
                }
        }
        // Logged even after the catch path, unless exitSystem has ended the process first.
        recordLog(Level.INFO, "Finished.");
    }

    /**
     * Delete non-system level admin
     * 
     * @param configManager     //config manager
     * @param transactionID     //transaction id
     * @param connection        //jdbc connection
     * @param domainID          //domain id
     */
    private void deleteNonSystemLevelAdmin(ConfigManager configManager, GUID transactionID, Connection connection,
            String domainID) throws ServerException, SQLException {
        // The map key came from the configuration domain array, so it is a real domain id that
        // GUID can hold.
        GUID domainGUID = new GUID(domainID);
        // Filled earlier by fillDomainID2AdminMap4NonSystem; an empty list (domain found, no name
        // matched) does nothing.
        List<SemAdministrator> adminList4EachDomain = map_DomainID2Admin.get(domainID);
        if (adminList4EachDomain != null && adminList4EachDomain.size() > 0) {
            for (int m = 0; m < adminList4EachDomain.size(); m++) {
                SemAdministrator currentAdmin = adminList4EachDomain.get(m);
                recordLog(Level.INFO, "----Delete Non-System level Administrator \"" + currentAdmin.getName()
                        + "\"----");
                // Report, filter and notification rows owned by this admin are flagged first, by
                // SQL on the transaction's connection.
                updateRelatedItemsStateBeforeDel(currentAdmin, connection);
                String currentAdminID = currentAdmin.getId();
                GUID ownerGUID = new GUID(currentAdminID);
                // The context can be absent; a null result skips its deletion.
                AdminContext currentAdminContext = AdminUtil.getAdminContext(currentAdminID, domainID, transactionID);
                if (currentAdminContext != null) {
                    configManager.deleteAdminContextObject(currentAdminContext, domainGUID, transactionID);
                    recordLog(Level.INFO, "Delete non-system administrator's context informations");
                }
                AdministratorState administratorState = (AdministratorState) configManager.getStateObject(ownerGUID,
                        "AdministratorState", transactionID);
                if (administratorState != null) {
                     // Metadata attributes are cleared on the state object before it is handed to
                     // the delete call.
                     if (administratorState.getMetadataAttributes() != null)
                         administratorState.setMetadataAttributes(null);
                     configManager.deleteAdministratorStateObject(ownerGUID, administratorState, transactionID);
                     recordLog(Level.INFO, "Delete non-system administrator's state informations.");
                }
                // The IDENTITY_MAP row is flagged last, after the configuration objects are
                // removed.
                updateIdentityMapState(connection, currentAdmin);
                recordLog(Level.INFO, "----Finished Deleting Non-System level Administrator \""
                        + currentAdmin.getName() + "\"----");
            }
        }
    }

    /**
     * Delete system level admin
     * 
     * @param configManager         //config manager
     * @param transactionID         //transaction id
     * @param connection            //jdbc connection
     * @param sysAdministratorArray //SysAdministratorArray OBJ
     */
    private void deleteSystemLevelAdmin(ConfigManager configManager, GUID transactionID, Connection connection,
            SysAdministratorArray sysAdministratorArray) throws ServerException, SQLException {
        // Filled earlier by fillDomainID2AdminMap4System.
        List<SemAdministrator> adminList4EachDomain = map_DomainID2Admin.get(SYSTEM_ADMIN_DOMAINID_SIGN);
        if (adminList4EachDomain != null && adminList4EachDomain.size() > 0) {
            for (int t = 0; t < adminList4EachDomain.size(); t++) {
                SemAdministrator currentSysAdmin = adminList4EachDomain.get(t);
                String currentSysAdminID = currentSysAdmin.getId();
                GUID sysOwnerGUID = new GUID(currentSysAdminID);
                recordLog(Level.INFO, "----Delete System level Administrator \"" + currentSysAdmin.getName()
                        + "\"----");
                // The same related-row cleanup as for domain administrators.
                updateRelatedItemsStateBeforeDel(currentSysAdmin, connection);
                if (sysAdministratorArray != null) {
                    // Removes the record from the in-memory array only; it is persisted by the
                    // single update after the loop.
                    sysAdministratorArray.removeChild(currentSysAdmin);
                    recordLog(Level.INFO, "Remove it from ConfigRoot.");
                }
                AdministratorState sysAdminState = (AdministratorState) configManager.getStateObject(sysOwnerGUID,
                        "AdministratorState", transactionID);
                if (sysAdminState != null) {
                    if (sysAdminState.getMetadataAttributes() != null) 
                        sysAdminState.setMetadataAttributes(null);
                    // System administrators' state goes through deleteStateObject, while domain
                    // administrators use deleteAdministratorStateObject.
                    configManager.deleteStateObject(sysOwnerGUID, sysAdminState, transactionID);
                    recordLog(Level.INFO, "Delete system administrator's state informations.");
                }
                updateIdentityMapState(connection, currentSysAdmin);
                recordLog(Level.INFO, "----Finished Deleting System level Administrator \""
                        + currentSysAdmin.getName() + "\"----");
            }
            // One write-back in "Overwrite" mode saves all removals at once. It runs only when at
            // least one system admin matched.
            configManager.updateSysAdministratorArray(sysAdministratorArray, transactionID, "Overwrite");
        }
    }

    /**
     * Fill the domainID to non-system level admin records list
     * 
     * @param transactionID     //transaction id
     * @param domainArray       //SemDomainArray Obj
     */
    private void fillDomainID2AdminMap4NonSystem(GUID transactionID, SemDomainArray domainArray)
        throws ServerException {
        // Only domains present in the configuration root are visited. Names filed under a
        // domain_id not found here stay in map_DomainID2AdminName and are reported as not deleted.
        if (domainArray.getObjReferenceCount() > 0) {
            for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
                String domainID = domainArray.getObjReference(i).getTargetId();
                if (map_DomainID2AdminName.containsKey(domainID)) {
                    List<String> adminNameList = map_DomainID2AdminName.get(domainID);
                    if (adminNameList != null && adminNameList.size() > 0) {
                        // Loads every administrator of the domain so names can be matched against
                        // their records.
                        ArrayList<SemAdministrator> administrators = AdminUtil.getSemAdministrators(
                            new GUID(domainID), transactionID);
                        // The entry is created before matching, so a domain whose names all fail
                        // to match maps to an empty list.
                        List<SemAdministrator> adminList = map_DomainID2Admin.get(domainID);
                        if (adminList == null) {
                            adminList = new ArrayList<SemAdministrator>();
                            map_DomainID2Admin.put(domainID, adminList);
                        }
                        // Stops early once every configured name for the domain has been matched.
                        for (int j = 0; j < administrators.size() && adminNameList.size() > 0; j++) {
                            SemAdministrator semAdmin = administrators.get(j);
                            // Exact match against the stored name; unlike the system path, the
                            // record's name is not trimmed here.
                            if (adminNameList.contains(semAdmin.getName())) {
                                adminList.add(semAdmin);
                                // remove(Object) drops one occurrence only. So if "bob" is listed
                                // twice and the domain has a single bob, one "bob" stays and is
                                // reported.
                                adminNameList.remove(semAdmin.getName());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fill the domainID to system level admin records list
     * 
     * @param sysAdminArray     //SysAdministratorArray Obj
     */
    private void fillDomainID2AdminMap4System(SysAdministratorArray sysAdminArray) {
        // With no system administrators stored, nothing is matched and every configured system
        // name is reported.
        if (sysAdminArray.getSemAdministratorCount() > 0) {
            List<String> sysAdminNameList = map_DomainID2AdminName.get(SYSTEM_ADMIN_DOMAINID_SIGN);
            if (sysAdminNameList != null && sysAdminNameList.size() > 0) {
                List<SemAdministrator> sysAdminList = map_DomainID2Admin.get(SYSTEM_ADMIN_DOMAINID_SIGN);
                if (sysAdminList == null) {
                    sysAdminList = new ArrayList<>();
                    map_DomainID2Admin.put(SYSTEM_ADMIN_DOMAINID_SIGN, sysAdminList);
                }
                for (int k = 0; k < sysAdminArray.getSemAdministratorCount(); k++) {
                    SemAdministrator sysAdmin = sysAdminArray.getSemAdministrator(k);
                    // The record's name is trimmed but the configured name is compared as written.
                    // A config name "bob" therefore matches a record "bob ", but a config name
                    // "bob " matches nothing.
                    if (sysAdminNameList.contains(sysAdmin.getName().trim())) {
                        sysAdminList.add(sysAdmin);
                        // Removing the matched name means each configured name claims at most one
                        // record.
                        sysAdminNameList.remove(sysAdmin.getName().trim());
                    }
                }
            }
        }
    }

    /**
     * Update table(IDENTITY_MAP) deleted field.
     * 
     * @param connection        //jdbc connection
     * @param currentAdmin      //SemAdministrator Obj
     */
    private void updateIdentityMapState(Connection connection, SemAdministrator currentAdmin) throws SQLException {
        // Flags the row for this id as deleted instead of removing it. If no row matches, nothing
        // changes and no error is raised.
        String updateSql = "update IDENTITY_MAP set DELETED = 1 where id=? and type = 'SemAdministrator'";
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(updateSql);
            stmt.setString(1, currentAdmin.getId());
            stmt.executeUpdate();
        } finally {
            // The statement is closed even when the update throws; the SQLException still reaches
            // doAdminDeleteFix.
            DatabaseUtilities.closeStatement(stmt);
        }
        // Logged only when the update did not throw.
        recordLog(Level.INFO, "Table(IDENTITY_MAP) updated the deleted field for \"" + currentAdmin.getName()
                + "\" Administrator");
    }

    /**
     * Record log
     * 
     * @param logLevel          //Log Level
     * @param logContent        //Log Content
     */
    private static void recordLog(Level logLevel, String logContent) {
        // All output goes to the shared static logger. Before initLogger it has only its default
        // handlers.
        logger.log(logLevel, logContent);
    }

    /**
     * Mark the admin's related report, report filter and notification records as deleted
     * before deleting the admin.
     * 
     * @param currentAdmin      //SemAdministrator Obj
     * @param conn              //jdbc connection
     * @exception               ServerException
     */
    private void updateRelatedItemsStateBeforeDel(SemAdministrator currentAdmin, Connection conn)
        throws ServerException {
        // Despite the log wording, rows are marked DELETED=1, not removed. A ServerException from
        // any of the three steps stops the deletion of this admin.
        updateReportNotificationOwner(conn, currentAdmin.getId());
        recordLog(Level.INFO, "Have deleted related report's and notification's records for current administrator.");
    }

    /**
     * Log the administrators from the config file that could not be deleted.
     */
    private void exportDisableDelAdminLog() {
        // Counts the default-admin refusal plus every leftover name.
        int unDeletedCount = 0;
        StringBuffer unDeleteRecords = new StringBuffer();
        // The refusal line appears once, however many times "admin" was listed.
        if (isDeleteDefaultAdmin) {
            unDeletedCount++;
            unDeleteRecords.append("* Deleting \"").append(DEFAULT_ADMIN_NAME).append(
                "\" build-in system administrator is not allowed.\n");
        }
        // The fill methods have already removed matched names, so every name left here is one that
        // was never matched.
        if (map_DomainID2AdminName != null && map_DomainID2AdminName.size() > 0) {
            List<String> adminNameList = null;
            String domainID = null;
            Set<Map.Entry<String, List<String>>> entrySet = map_DomainID2AdminName.entrySet();
            for (Map.Entry<String, List<String>> entry : entrySet) {
                domainID = entry.getKey();
                adminNameList = entry.getValue();
                if (adminNameList != null && adminNameList.size() > 0)
                    for (int i = 0; i < adminNameList.size(); i++) {
                        unDeletedCount++;
                        unDeleteRecords.append("* ");
                        // System entries omit the domain. For example, isDeleteDefaultAdmin plus
                        // D1 → [carol] gives a count of 2: the refusal line and "* Domain ID = D1,
                        // Admin Name = carol, deleted fail.".
                        if (!SYSTEM_ADMIN_DOMAINID_SIGN.equals(domainID))
                            unDeleteRecords.append("Domain ID = ").append(domainID).append(", ");
                        unDeleteRecords.append("Admin Name = ").append(adminNameList.get(i)).append(
                            ", deleted fail. \n");
                    }
            }
        }
        // Nothing is logged when every configured name was matched and "admin" was not listed.
        if (unDeletedCount > 0) {
            // The header is inserted at the front only after the count is known.
            unDeleteRecords.insert(0,
                    " ----------------- Can not delete the administrators are: ----------------- \n");
            unDeleteRecords.append("\n End log un-delete the administrators. Please check the config info "
                + "right or not, since this tool can not find them. \n");
            unDeleteRecords.append("-------------------------------------------------------------------------");
            recordLog(Level.INFO, unDeleteRecords.toString());
        }
    }

    /**
     * determine whether the admin is system admin
     */
    public static boolean isSystemAdmin(SemAdministrator admin) {
        // True only when the record's direct parent is a RootAdministratorArray; any other parent,
        // null included, gives false.
        if ((Object) admin.getParent() instanceof RootAdministratorArray)
            return true;
        else
            return false;
    }

    /**
     * Expects exactly one meaningful argument: the server home directory. Extra arguments are
     * ignored.
     */
    public static void main(String[] args) {
        try {
            // With no argument, usage is printed and exitSystem(1) is called.
            if (args.length < 1) {
                usage();
                Utility.exitSystem(1);
            }
            // Leading and trailing spaces are trimmed before the path is used for the logger, the
            // checks and the config fallback.
            String serverHomeStr = args[0].trim();
            // The logger is set up before the directory check, so a missing logs folder fails here
            // and goes to the catch below.
            initLogger(serverHomeStr);
            File serverHome = new File(serverHomeStr);
            // A missing or non-directory server home is printed and logged, but the run goes on to
            // database initialisation.
            if (!serverHome.exists() || !serverHome.isDirectory()) {
                System.err.println("<server home> must point to an existing directory");
                recordLog(Level.INFO, "Starting command parameter(server home) must point to an existing directory.");
            }
            recordLog(Level.INFO, "#################  AdminDeleteFix Tool running  #####################");
            AdminDeleteFix domainDeleteFix = new AdminDeleteFix(serverHomeStr);
            // The constructor must complete first, since it fills the name map this step matches
            // against.
            domainDeleteFix.doAdminDeleteFix();
            recordLog(Level.INFO, "#################  Fix finished  #####################");
        } catch (Exception e) {
            System.err.println(e);
            recordLog(Level.INFO, e.getMessage());
        }
    }

    private static void usage() {
        // Printed to stderr and written to the log with the same text.
        System.err.println("Please setting the bat file with the following way: "
                + "com.ralrora.scm.tools.admindelfix.AdminDeleteFix <server home>");
        recordLog(Level.INFO, "Please setting the bat file with the following way: "
                + "com.ralrora.scm.tools.admindelfix.AdminDeleteFix <server home>");
    }
    
    /**
     * Delete schedule report, report filter and notification, based on the ownerID
     */
    private void updateReportNotificationOwner(Connection conn, String ownerID) throws ServerException {
        // 1. Delete the schedule report
        deleteScheduledReport(conn, ownerID);
        // 2. Delete the schedule report filter
        deleteScheduledReportFilter(conn, ownerID);
        // 3. Delete the notification
        deleteNotification(conn, ownerID);
    }

    /**
     * Delete the schedule Report
     */
    private void deleteScheduledReport(Connection conn, String adminIdOwner) throws ServerException {
        // Each call takes its own time stamp and USN.
        PreparedStatement stmt = null;
        try {
            long timeStamp = System.currentTimeMillis();
            // A fresh USN is stamped on every row this statement touches.
            long usn = DatabaseUtilities.getNextUSN();
            recordLog(Level.INFO, "deleteScheduledReport started!adminIdOwner=" + adminIdOwner);
            // Only rows with DELETED = 0 are changed, so rows deleted earlier keep their old stamp
            // and USN.
            String sqlStr = "UPDATE HISTORYCONFIG SET TIME_STAMP=?, USN=?, DELETED = 1 WHERE DELETED = 0 AND USER_ID =?";
            stmt = conn.prepareStatement(sqlStr);
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
        } catch (SQLException e) {
            // SQL errors are wrapped so callers only see ServerException.
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            // Logged in finally, so "finished" also appears after a failure.
            recordLog(Level.INFO, "deleteScheduledReport finished.");
        }
    }

    /**
     * Delete the report filter which belongs to the current admin.
     * */
    private void deleteScheduledReportFilter(Connection conn, String adminIdOwner) throws ServerException {
        PreparedStatement stmt = null;
        try {
            recordLog(Level.INFO, "deleteScheduledReportFilter started!adminIdOwner="
                + adminIdOwner);
            // One time stamp and one USN are shared by all nine table updates below.
            long timeStamp = System.currentTimeMillis();
            long usn = DatabaseUtilities.getNextUSN();
            stmt = conn.prepareStatement("UPDATE INVENTORYREPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            // Each statement is closed before the variable is reused. The finally then closes the
            // last one again, which JDBC defines as a no-op for a closed statement.
            stmt.close();
            // If any table's update fails, the tables after it are skipped. Earlier updates are
            // not undone by this method.
            stmt = conn.prepareStatement("UPDATE AUDIT_REPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("UPDATE COMPLIANCE_REPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("UPDATE BEHAVIOR_REPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("UPDATE FIREWALL_REPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("UPDATE ALERTFILTER SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("UPDATE THREATREPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("UPDATE SCANREPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            stmt = conn.prepareStatement("UPDATE SYSTEM_REPORT SET TIME_STAMP= ?, USN= ?, DELETED = 1"
                + "  WHERE DELETED = 0 AND USER_ID = ?");
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            stmt.close();
            
        } catch (SQLException e) {
            throw new ServerException(e);
        } finally {
            DatabaseUtilities.closeStatement(stmt);
            // As in deleteScheduledReport, "finished" is logged even after a failure.
            recordLog(Level.INFO, "deleteScheduledReportFilter finished.");
        }
    }
    /**
     * Delete the schedule Report Notification
     */
    private void deleteNotification(Connection conn, String adminIdOwner) throws ServerException {
        recordLog(Level.INFO, "deleteNotification started!adminIdOwner=" + adminIdOwner);
        String sql = "UPDATE NOTIFICATION SET TIME_STAMP=?, USN=?, DELETED=1 "
                     + "WHERE DELETED=0 AND USER_ID=?";
        // try-with-resources closes the statement on every path.
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            long timeStamp = System.currentTimeMillis();
            long usn = DatabaseUtilities.getNextUSN();
            stmt.setLong(1, timeStamp);
            stmt.setLong(2, usn);
            stmt.setString(3, adminIdOwner);
            stmt.executeUpdate();
            // Unlike the other two methods, "finished" is logged only when the update succeeded.
            recordLog(Level.INFO, "deleteNotification finished.");
        } catch (SQLException e) {
            // Wrapped in ServerException, as in the other delete methods.
            throw new ServerException(e);
        }
    }
}
