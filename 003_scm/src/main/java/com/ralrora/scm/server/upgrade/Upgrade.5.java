package com.ralrora.scm.server.upgrade;

import com.ralrora.scm.common.configobject.schema.FwNetworkInterfaceGroup;
import com.ralrora.scm.common.configobject.schema.FwNetworkInterfacePool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.upgrade.ui.UpgradeStep;
import com.ralrora.scm.server.upgrade.ui.UpgradeTask;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PortCheckUtil;
import com.ralrora.scm.util.ServerXml;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Upgrade steps for an existing install: site and domain config objects, server.xml connectors and
 * realm, conf.properties ports, and conversion of the embedded database.
 */
public class Upgrade
{
  private String serverId = null;

  private void upgradeServer(ConfigManager manager, GUID siteId, GUID txnId)
	throws ServerException
  {
	com.ralrora.scm.server.util.ServerLogger
	  .debugThread(java.util.logging.Level.INFO,
				   "Upgrade> doUpgrade>> Check and upgrade SemServer...");

	// get site object
	SemSite site = manager.getSemSiteObject(siteId, txnId);

	ServerArray serverArr = site.getServerArray();

	boolean bModified = false;
	for (int i=0; i<serverArr.getSemServerCount(); i++)
	{
	  SemServer server = serverArr.getSemServer(i);
	  // equalsIgnoreCase returns false for a null serverId, so then no server matches and nothing
	  // is written.
	  if (!server.getId().equalsIgnoreCase(serverId))
		continue;

	  // update server certificate info if needed
	  TransportServerCertificate srvCertInfo =
		server.getOptTransportServerCertificate();
	  // An existing certificate is never replaced; only a missing one is filled in.
	  if (srvCertInfo == null)
	  {
		srvCertInfo = updateServerCertificate(server.getName());
		if (srvCertInfo != null)
		{
		  server.setOptTransportServerCertificate(srvCertInfo);
		  bModified = true;
		  serverArr.setSemServer(i, server);
		}
	  }
	  // Stops at the first matching server; a later entry with the same id is not examined.
	  break;
	}

	site.setServerArray(serverArr);
	// The site is persisted only when a certificate was added.
	if (bModified)
	  manager.updateSemSiteObject(site, txnId,
								  "Overwrite");

	com.ralrora.scm.server.util.ServerLogger.debugThread(java.util.logging.Level.INFO,
	  "Upgrade> doUpgrade>> Check and upgrade SemServer done!");
  }

public void updateEmptyRealMAttribute() {
  String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
  XmlParser serverXmlParser = new XmlParser();
  serverXmlParser.readXmlFile(tomcatServerXmlFilePath);
  Document doc = serverXmlParser.getDocument();
  org.w3c.dom.NodeList engineElementNodes = doc.getElementsByTagName("Engine");
  System.out.println("Number of Engine tag element : " + engineElementNodes.getLength());
  for (int i = 0; i < engineElementNodes.getLength(); i++) {
    Element engineElement = (Element) engineElementNodes.item(i);
    NodeList realmList = engineElement.getElementsByTagName("Realm");
    // getElementsByTagName searches all descendants, so a Realm nested anywhere under the Engine
    // counts and no new one is added.
    if(realmList.getLength() == 0) {
       Element newRealmElement = doc.createElement("Realm");
       newRealmElement.setAttribute("className", "org.apache.catalina.realm.LockOutRealm");
       engineElement.appendChild(newRealmElement);
       // The file is saved once for each Engine that gets a new Realm; nothing is written when
       // every Engine already has one.
       serverXmlParser.saveXml(tomcatServerXmlFilePath);
  }}
}

  private void updateSpcWebServicesPort(Integer dbPort)
	throws ServerException
  {
	updateWebServicesPort(dbPort, false);
  }

  private void updateRmmWebServicesPort(Integer dbPort)
	throws ServerException
  {
	updateWebServicesPort(dbPort, true);
  }

  /**
   * Picks a free port only when conf.properties has none for this service, records it in
   * conf.properties and server.xml, then always updates the webservice connector.
   */
  private void updateWebServicesPort(Integer dbPort, boolean isRmmWebservice)
	throws ServerException
  {
	String webServiceName = isRmmWebservice ? "RMM" : "SPC";

	com.ralrora.scm.server.util.ServerLogger
	  .debugThread(Level.WARNING, 
               "Upgrade> updateWebServicesPort>> Updating "+webServiceName+" Webservice port...");

    try {
	  Properties prop = ScmPropertiesUtil.loadConfProp();

	  String propPort = null;
	  if (isRmmWebservice)
	    propPort = prop.getProperty("scm.rmmwebservices.port");
	  else
		propPort = prop.getProperty("scm.webservices.port");

	  // When the property already exists, the port search and the server.xml rewrite are skipped
	  // and only the connector update runs, with the stored value.
	  if (propPort == null)
	  {
		// Defaults are 8444 for SPC and 8446 for RMM, moved by resovlePortConflict if another
		// listed port holds them.
		int xmlPort = 8444;
		if (isRmmWebservice)
		  xmlPort = 8446;

		// Ports already in use; each missing property falls back to its default, and dbPort is
		// added as given.
		ArrayList<Integer> portList = new ArrayList<Integer>();
		portList.add(Integer.valueOf(prop.getProperty("scm.server.port",
													  Integer.toString(
														8443))));
		portList.add(Integer.valueOf(prop.getProperty("scm.http.port",
													  String.valueOf(
														9090))));
		portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port",
													  String.valueOf(
														8765))));

		portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port",
													  String.valueOf(
														8014))));

		// The RMM port must avoid the SPC webservices port, but the SPC run does not check the RMM
		// port.
		if (isRmmWebservice)
		  portList.add(Integer.valueOf(prop.getProperty("scm.webservices.port",
														Integer.toString(8444))));

		portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port",
													  Integer.toString(8445))));

		portList.add(dbPort);

		xmlPort = PortCheckUtil.resovlePortConflict(xmlPort, portList);

		if (isRmmWebservice)
		  prop.setProperty("scm.rmmwebservices.port", Integer.toString(xmlPort));
		else
		  prop.setProperty("scm.webservices.port", Integer.toString(xmlPort));

		// conf.properties is saved before server.xml is touched, so a later run finds the property
		// set and goes straight to the connector update below.
		ScmPropertiesUtil.saveConfProp(prop);

		String tomcatServerXmlFilePath =
		  ServerXml.getServerXmlPath(serverHome);
		XmlParser serverXmlParser = new XmlParser();
		serverXmlParser.readXmlFile(tomcatServerXmlFilePath);
		Document doc = serverXmlParser.getDocument();
		Element rootElement = doc.getDocumentElement();
		Element serviceElement = XmlParser.getFirstChildElement(rootElement,
														  "Service");

		org.w3c.dom.NodeList connectorElementNodes =
		  serviceElement.getElementsByTagName("Connector");

		String keyPairPath = null;
		String keyPairPasswd = null;
		
		for (int i = 0; i < connectorElementNodes.getLength(); i++)
		{
		  Element connectorElement = (Element)connectorElementNodes.item(i);
		  if ("https".equalsIgnoreCase(
			connectorElement.getAttribute("scheme"))
			&& "true".equalsIgnoreCase(connectorElement
											  .getAttribute("SSLEnabled")))
		  {
            // For SPC only, the connector with clientAuth "want" and the custom SSL implementation
            // gets the new port; an RMM run leaves it alone.
            if ("want".equalsIgnoreCase(connectorElement
												  .getAttribute("clientAuth"))
                && "com.ralrora.scm.pool.customssl.CustomSSLImplementation"
				  .equalsIgnoreCase(connectorElement
									.getAttribute("sslImplementationName"))
                && !isRmmWebservice)
            {
              connectorElement.setAttribute("port",
											Integer.toString(xmlPort));
            }
            else if(!"want"
				   .equalsIgnoreCase(connectorElement
									 .getAttribute("clientAuth"))
                    && !"com.ralrora.scm.pool.customssl.CustomSSLImplementation"
					.equalsIgnoreCase(connectorElement
									  .getAttribute("sslImplementationName")))
            {
              keyPairPath = connectorElement.getAttribute("keystoreFile");
              keyPairPasswd = connectorElement.getAttribute("keystorePass");
            }
		  }
		}

		// The RMM connector is built with the keystore taken from the other SSL connector,
		// possibly null.
		if (isRmmWebservice)
		  ServerXml.updateRmmConnector(serverHome, doc, Integer.toString(xmlPort), keyPairPath, keyPairPasswd);

		boolean fileUpdatedSuccessfully = serverXmlParser.saveXml(tomcatServerXmlFilePath);

		com.ralrora.scm.server.util.ServerLogger
		  .debugThread(Level.FINEST, 
					   "Upgrade> updateWebConsolePort>> Webservice port in server.xml "+
					   (fileUpdatedSuccessfully ? "successfully updated." : "failed to update.")
					   + " port = "+xmlPort);

		// Makes the connector update below use the port just chosen.
		propPort = Integer.toString(xmlPort);
	  }

	  // update connector on webservice
	  boolean webServiceConnectorUpdatedSuccessfully =
		ServerXml.updateWebServiceConnector(serverHome, propPort, !isRmmWebservice);
	  com.ralrora.scm.server.util.ServerLogger
		.debugThread(Level.FINEST, 
		"Upgrade> updateWebConsolePort>> Webservice connector in server.xml "+
		(webServiceConnectorUpdatedSuccessfully ? "successfully updated." : "failed to update.")
		+ " port = "+propPort);

	}
	catch (Exception ex)
	{
	  ex.printStackTrace();
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.SEVERE, 
				   "Upgrade> updateWebServicesPort>> Error while updating Webservice port. Exception message = "+ex.getMessage());
	  // Any failure, including a non-numeric port property, is rethrown as a ServerException after
	  // logging.
	  throw new ServerException(ex);
	}
	finally
	{
	  com.ralrora.scm.server.util.ServerLogger
		.debugThread(Level.WARNING, 
		 "Upgrade> updateWebServicesPort>> Updating "+webServiceName+" Webservice port done!");
	}
  }

  /**
   * dumpAndCreateEmbeddedDB
   *
   * @param actionStartTime long
   * @param dbProp Properties
   * @param dumpfrom String
   * @throws Exception
   */
  private void dumpAndCreateEmbeddedDB(long actionStartTime, Properties dbProp, String dumpfrom) throws Exception{
	// Steps run in order: dump the old data, create the new DB, point the data source at it, load
	// the data. Each failure adds a reinstall message and throws, stopping the later steps.
	UpgradeStep.EMBEDDED_DUMP_DATA.begin();

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, "Upgrade> dumpAndCreateEmbeddedDB>> Embedded("+dumpfrom +") DB, dumping and creating DB... Start time : " + String.valueOf(System.currentTimeMillis() - actionStartTime));

    // An 11x source needs the driver update and the embedded service stopped before the dump.
    if (dumpfrom.equalsIgnoreCase("11x")){
        preProcessEmbeddedDb11xDump(actionStartTime, dbProp, dumpfrom);
    }

	int retCode = UpgradeDBUtil.dumpDB(dbProp, dumpfrom);
	if (retCode != 0){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to dump"+dumpfrom+"DB.");

	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_DUMP});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot dump the data from the old database.");
	}


	UpgradeStep.EMBEDDED_CREATE_DB.begin();

	// Cache size follows companySize, overriding whatever dbProp held.
	if (companySize != null){
	  // override maxCacheSize when companySize is set
	  int size = ServerUtil.getSybaseMaxCacheSize(companySize);
	  dbProp.put("dbMaxCacheSize", Integer.toString(size));
	}

	// a 9x dump needs the latest SQL Anywhere driver before the new DB is created
	if (dumpfrom.equalsIgnoreCase("9x")){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Update to latest DB driver.");
	  if(!ServerXml.updateSqlAnywhereJDBCODBCDriver(serverHome)) {
		System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to update latest DB driver.");
		String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
											 (Object[])new String[]{UpgradeTask.CONVERT_REASON_LOAD});
		UpgradeTask.addNewLineStatMessage(errMsg);
		throw new Exception("Cannot update latest DB driver." );
	  }

	}
	System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> "+ dumpfrom +" db conversion - create DB time taken : " + String.valueOf(System.currentTimeMillis() - actionStartTime));
	retCode = ServerUtil.createDB(serverHome, dbProp, null);

	if (retCode != 0){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to createDB.");

	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_NEWDB});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot create a new database.");
	}

	////////////////////////////////////////////////////////////////////
	// initialize the JDBC datasource to the new db and load
	// the table data into the new database.
	////////////////////////////////////////////////////////////////////
	UpgradeStep.EMBEDDED_LOAD_DATA.begin();

	// The data source must point at the newly created DB before table data is loaded.
	boolean initialized = DatabaseUtilities.initDataSource(serverHome, dbProp);
	if (!initialized){
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING,
					   "Upgrade> dumpAndCreateEmbeddedDB>> Initializing data source. Exiting.");

	  throw new Exception("Cannot connect to the embedded database.");
	}

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.INFO, "Upgrade> dumpAndCreateEmbeddedDB>> Embedded("+dumpfrom +") DB, dumping and creating DB done! Load data total time taken : " + String.valueOf(System.currentTimeMillis() - actionStartTime));

	retCode = UpgradeDBUtil.createTableData(dbProp);

	if (retCode != 0){
	  System.out.println("Upgrade> dumpAndCreateEmbeddedDB>> Failed to createTableData.");

	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_LOAD});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot load data into the new database.");
	}
  }


  /**
   * preProcessEmbeddedDb11xDump
   *
   * @param actionStartTime long
   * @param dbProp Properties
   * @param dumpfrom String
   */
  private void preProcessEmbeddedDb11xDump(long actionStartTime,
										   Properties dbProp, String dumpfrom) throws Exception{
      boolean isUpdated = true;
      
	  // Same cache override as in the caller, applied before the driver update.
	  if (companySize != null){
		int size = ServerUtil.getSybaseMaxCacheSize(companySize);
		dbProp.put("dbMaxCacheSize", Integer.toString(size));
	  }

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.INFO, "Upgrade> preProcessEmbeddedDb11xDump>> Update to latest DB driver.");
	  isUpdated = ServerXml.updateSqlAnywhereJDBCODBCDriver(serverHome);

	// A failed driver update aborts before the embedded service is stopped.
	if(!isUpdated) {
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, "Upgrade> preProcessEmbeddedDb11xDump>> Failed to update latest DB driver.");
	  String errMsg = MessageFormat.format(UpgradeTask.REINSTALL_MSG,
										   (Object[])new String[]{UpgradeTask.CONVERT_REASON_LOAD});
	  UpgradeTask.addNewLineStatMessage(errMsg);
	  throw new Exception("Cannot update latest DB driver." );
	}

	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.INFO,"Upgrade> preProcessEmbeddedDb11xDump>> Embedded(11x) DB, dumping and creating DB...");

	// stop embedded service
	SemServiceManager.stopEmbeddedDBService();

  }


  /**
   * Update Web Console port
   * in conf.properties, server.xml
   */
  private void updateWebConsolePort(Integer dbPort)
	throws ServerException
  {
	com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, 
				   "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties...");
    try
    {
	  Properties prop = ScmPropertiesUtil.loadConfProp();
	  String propPort = prop.getProperty("scm.http.port");
	  // Nothing changes when scm.http.port is already set.
	  if (propPort == null)
	  {

		// Default console port, moved by resovlePortConflict if another listed port holds it.
		int xmlPort=9090;

		ArrayList<Integer> portList = new ArrayList<Integer>();
		portList.add(Integer.valueOf(prop.getProperty("scm.server.port",
													  Integer.toString(
														8443))));

		// shutdown port may not be included in the conf properties file.
		if (prop.getProperty("scm.shutdown.port") != null)
		  portList.add(Integer.valueOf(prop.getProperty("scm.shutdown.port")));

		// The web server HTTP port defaults to 80 here, unlike 8014 in updateWebServicesPort.
		portList.add(Integer.valueOf(prop.getProperty("scm.webserver.http.port",
													  "80")));

		portList.add(Integer.valueOf(prop.getProperty("scm.webservices.port",
													  Integer.toString(8444))));

		portList.add(Integer.valueOf(prop.getProperty("scm.rmmwebservices.port",
													  Integer.toString(
														8446))));

		portList.add(Integer.valueOf(prop.getProperty("scm.console.reporting.https.port",
													  Integer.toString(8445))));

		portList.add(dbPort);

		xmlPort =  PortCheckUtil.resovlePortConflict(xmlPort, portList);

		// update server.xml
		String tomcatServerXmlFilePath = ServerXml.getServerXmlPath(serverHome);
		XmlParser serverXmlParser = new XmlParser();
		serverXmlParser.readXmlFile(tomcatServerXmlFilePath);
		Document doc = serverXmlParser.getDocument();
		Element rootElement = doc.getDocumentElement();
		Element serviceElement = XmlParser.getFirstChildElement(rootElement,
																		 "Service");
		org.w3c.dom.NodeList connectorElementNodes =
		  serviceElement.getElementsByTagName("Connector");

		for (int i = 0; i < connectorElementNodes.getLength(); i++)
		{
		  Element connectorElement = (Element)connectorElementNodes.item(i);
		  // Only connectors that are neither https nor SSL-enabled get the console port; a
		  // connector with just one of those markers keeps its port.
		  if (!("https".equalsIgnoreCase(connectorElement.getAttribute("scheme")))
			  && !("true".equalsIgnoreCase(connectorElement.getAttribute("SSLEnabled"))))
		  {
			connectorElement.setAttribute("port", ""+xmlPort);
		  }
		}

		// server.xml is written first; conf.properties is updated through its own call rather than
		// by saving prop.
		boolean fileUpdatedSuccessfully = serverXmlParser.saveXml(tomcatServerXmlFilePath);

		com.ralrora.scm.server.util.ServerLogger.debugThread(Level.FINEST, 
				   "Upgrade> updateWebConsolePort>> Web Console port in server.xml "+
				   (fileUpdatedSuccessfully ? "successfully updated" : " failed to update")
					+ ", port = "+xmlPort);

		// update conf.properties
		fileUpdatedSuccessfully = ScmPropertiesUtil.updateElementInPropFile("scm.http.port",
			Integer.toString(xmlPort));
		com.ralrora.scm.server.util.ServerLogger.debugThread(Level.FINEST, 
				   "Upgrade> updateWebConsolePort>> Web Console port in conf.properties "+
				   (fileUpdatedSuccessfully ? "successfully updated" : " failed to update")
					+ ", port = "+xmlPort + ", Elements in prop file = " + prop.size());
	  }
    }
    catch (com.ralrora.scm.server.util.ServerException ex)
    {
	  // Only ServerException is caught here; a NumberFormatException from a non-numeric port
	  // property passes through unwrapped.
	  ex.printStackTrace();
	  com.ralrora.scm.server.util.ServerLogger.debugThread(Level.SEVERE, 
				   "Upgrade> updateWebConsolePort>> Error while updating web console port. Exception message = "+ex.getMessage());
	  throw ex;
    }
	finally
	{
      com.ralrora.scm.server.util.ServerLogger.debugThread(Level.WARNING, 
				   "Upgrade> updateWebConsolePort>> Changing Web Console port in server.xml, conf.properties done!");
	}
  }

  /////////////////////////////////////////////////////////////////////////
  // Upgrade interface pool group
  /////////////////////////////////////////////////////////////////////////
  private void upgradeInterfaceGroup(ConfigManager manager, GUID txnId)
	throws ServerException
  {

	// One map is reused for every domain; getInterfaceIds clears it before each fill.
	HashMap<String, String> interfaceIds = new HashMap<String, String>();

	// for every domain
	SemConfigRoot configRootObj = manager.getSemConfigRootObject(txnId);
	SemDomainArray domainArray = configRootObj.getSemDomainArray();
	for (int i=0; i<domainArray.getObjReferenceCount(); i++)
	{
	  ObjReference reference = domainArray.getObjReference(i);
	  SemDomain domain = manager.getSemDomainObject(new GUID (reference.getTargetId()), txnId);

	  String domainId = domain.getId();
	  // If the lookup fails, the remaining domains are skipped, but domains already handled have
	  // been saved.
	  boolean bResult = getInterfaceIds (domainId, interfaceIds, txnId);
	  if (!bResult)
		return;

	  // A domain without an interface pool aborts the whole upgrade with ScmServerError.
	  FwNetworkInterfacePool interfacePool = domain.getObjectPool().getOptFwNetworkInterfacePool();
	  if (interfacePool == null)
	  {
		throw new ScmServerError("Can't find Interface pool in domain: "+domain.getName());
	  }

	  Iterator<Map.Entry<String, String>> itmap = interfaceIds.entrySet().iterator();
	  while(itmap.hasNext())
	  {
		Map.Entry<String, String> entry = itmap.next();
		String id = entry.getValue();
		String name = entry.getKey();
		ObjReference ref = null;
		Vector<ObjReference> refs = interfacePool.getObjReference();
		boolean exists = false;
		for (int j=0; j<refs.size(); j++)
		{
		  ref = refs.elementAt(j);
		  String targetId = ref.getTargetId();
		  if (id.equals(targetId))
		  {
			exists = true;
			break;
		  }
		}
		// not exist--add it
		if (!exists)
		{
		  ref = new ObjReference();
		  ref.setName("NetworkInterfaces");
		  ref.setTargetId(id);
		  ref.setTargetType("FwNetworkInterfaceGroup");
		  // The hash comes from the domain id followed by the group name, so the same pair always
		  // yields the same value.
		  String hashValue = Utility.calculateHash(domainId+name);
		  ref.setI(hashValue);
		  interfacePool.addObjReference(ref);

		  // The renamed group is only touched when its reference was just added to the pool; the
		  // hash above still uses the name as it was found.
		  if (name.equals("Enterasys Autorean VPN | Microsoft PPTP"))
		  {
			name = "Enterasys Aurorean VPN | Microsoft PPTP";
			FwNetworkInterfaceGroup obj = manager.getFwNetworkInterfaceGroupObject(
															 new GUID(id),
														new GUID(domainId),
															 txnId);
			obj.setName(name);
			manager.updateFwNetworkInterfaceGroupObject(
												obj,
											   new GUID(domainId),
												txnId,
												"Overwrite");
		  }

		  System.out.println("Interface '" +name+ "' is added to the domain '" +domain.getName()+ "'");
		}
	  }

	  // save the modification into domain
	  manager.updateSemDomainObject(domain,
									new GUID(domainId),
									txnId,
									"Overwrite");
	}
  }

  /**
   * Fills nameIdMap with NAME to ID for the two interface groups of one domain; a repeated name
   * keeps the last row. Returns false on any exception, leaving the map possibly partly filled.
   */
  private boolean getInterfaceIds(String domainId,
								  Map<String, String> nameIdMap,
								  GUID txnId)
  {
	nameIdMap.clear();

	String sqlStr = "SELECT NAME, ID FROM BASIC_METADATA ";
	sqlStr += "WHERE (NAME = 'Dial-up' or NAME = 'Enterasys Autorean VPN | Microsoft PPTP') ";
	sqlStr += "AND DOMAIN_ID= ?";

	PreparedStatement stmt = null;
	ResultSet rs = null;
	try
	{
	  MetadataManager mm = MetadataManager.getMetadataManager();
	  Connection con = mm.getConnection(txnId);

	  stmt = con.prepareStatement(sqlStr);
	  stmt.setString(1, domainId);
	  rs = stmt.executeQuery();
	  while (rs.next())
	  {
		String name = rs.getString("NAME");
		String id = rs.getString("ID");
		nameIdMap.put(name, id);
	  }
	}
	catch (Exception ex)
	{
	  ex.printStackTrace();
	  return false;
	}
	finally
	{
	  // Result set and statement are closed here; the connection comes from the transaction and is
	  // left open.
	  DatabaseUtilities.closeResultSet(rs);
	  DatabaseUtilities.closeStatement(stmt);
	}

	return true;
  }

  /**
   * Read once at class load; null when catalina.home is not set.
   */
  private static String serverHome = System.getProperty("catalina.home");
  /**
   * Used to size the embedded DB cache.
   */
  private static Integer companySize = 3;
}
