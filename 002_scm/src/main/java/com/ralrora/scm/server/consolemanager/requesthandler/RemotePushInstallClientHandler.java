package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AmlLowBandwidth;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ScmProcess;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.SemLaunchService;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
 * Pushes client packages to remote computers through ClientRemote.exe.
*/

public abstract class RemotePushInstallClientHandler extends AbstractStreamHandler implements ScmProcess {
	
	private static final String CLIENT_REMOTE_EXEC = "ClientRemote.exe";
	private static final String CLIENT_REMOTE_S_OPTION = "-s";
	private static final String CLIENT_REMOTE_SINGLE_OPTION = "-single";

	public static final String CLIENT_REMOTE_TOOL = CLIENT_REMOTE_EXEC+" "+CLIENT_REMOTE_S_OPTION+" ";
	public static final String CHARSET = "UTF-8";

	public static final String PROFILE_FILE = "serdef.dat";
	public static final String SDI_FILE = "sdi.dat";
	public static final String PROFILE_XML = "profile.xml";
	public static final String IDS_XML = "ids.xml";
	public static final String SYLINK_XML = "sylink.xml";
	public static final String PACKLIST_XML = "packlist.xml";
	public static final String SETAID_INI = "setAid.ini";
	public static final String VPREMOTE_EXE = "VPREMOTE.EXE";
	public static final String VPREMOTE_DAT = "VPREMOTE.DAT";
	public static final String SYLINKDROP_MAC = "SylinkDrop";

	
	protected static final String TAG_CLIENT_REMOTE = "ClientRemote";
	protected static final String TAG_CLIENT_COMPUTER = "ClientComputer";
	protected static final String TAG_ADDRESS = "Address";
	protected static final String TAG_SOURCE = "Source";
	protected static final String TAG_COMMAND = "Command";
	protected static final String TAG_WAITFORCOMPLETION = "WaitForCompletion";
	protected static final String TAG_AUHTENTICATION = "Authentication";
	protected static final String TAG_ENDPOINT = "Endpoint";

	private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
	
	private static final String PACKAGE_TEMP_RELPATH = File.separator + "Inetpub" + File.separator + "ClientPackages" + File.separator + "pkgtemp"+ File.separator  ;	
			
	private static final String HOST_FILE_RELPATH = PACKAGE_TEMP_RELPATH + "knownhostsdir" + File.separator;
	
	protected String groupId;
	
	private String clientInstallationSettingsId;
	
	protected String enabledCIFeatures;

	private String preferredMode;

	private String packageId32;

	private String packageChecksum32;

	private String packageBuildNumber32;
	
	private String packageId64;

	private String packageChecksum64;

	private String packageBuildNumber64;
	
	private boolean isLegacy=false;

	private String legacyPackageId32;

	private String legacyPackageChecksum32;

	private String legacyPackageBuildNumber32;
	
	private boolean isLegacyRequired;
	
	protected String packageIdMac;

	protected String packageChecksumMac;

	protected String packageBuildNumberMac;
	
	protected final Map<Integer, RemotePushComputer> mHosts=new HashMap<Integer, RemotePushComputer>();
	
	protected boolean isCanceled;
	
	private boolean semaphore = true;

	protected boolean isAlive;

	private boolean is32Required;
	
	private boolean is64Required;
	
	private boolean isMacRequired;

	private int contentOption = 0;
	private boolean keepPreviousSettingsMac = true;
    private boolean isMac1015OrUp = false;
	
	private String filePath = null;	
	protected String fileName = null;
	protected boolean competitiveUninstall = false;
	protected boolean preInstallCleanup = false;
	private String sepPassword =null;
	protected String sepCommunicationUpdater=null;

    private boolean reducedSize = false;
    private boolean darkNetwork = false;
    private boolean lowBandwidthEnabled = new AmlLowBandwidth().getDefEnableLowBandwidth();
	
	private boolean hasError;
	protected List<Object> luCategoryList = new ArrayList<Object>();
	protected static final boolean remove_option = true;
	private String knownHostsFileName = null;
	
	public boolean hasError(){
		return hasError;
	}
	
	public synchronized void setInstallAlive(boolean alive) {
		isAlive = alive;
	}
	
	public boolean isInstallAlive() {
		return isAlive;
	}
	
	protected List<Object> getLuCategoryList(){
		return luCategoryList;
	}
	
	protected boolean isCompetitiveUninstall(){
		return competitiveUninstall;
	}
	
	protected boolean isPreInstallCleanup(){
		return preInstallCleanup;
	}
	
	protected boolean isSBProduct(){
		boolean isSBProduct = false;
		try{
			isSBProduct = LicenseManager.getInstance().isSBProduct();
		}catch(Exception e){
			ServerLogger.log(e);
		}
		return isSBProduct;		
	}
	
	
	public abstract boolean preparePackage(String exportPath,String domainId, String groupId, String clientInstallationSettingsId, 
                              String enabledCIFeatures, String preferredMode,	String packageId, String packageChecksum,
							  String packageBuildNumber, boolean reducedSize, boolean darkNetwork, boolean lowBandwidthEnabled) throws IOException, SAXException, ValidationException;
	
	public abstract boolean prepareSavedPackage(String packageTempPath) throws IOException;
	
	
	/**
	 * Handling to prepare sepCommunication update package 
	 * @param exportPath
	 * @return
	 * @throws IOException
	 * @throws SAXException
	 * @throws ValidationException
	 */	
	public boolean prepareCommunicationPackage(String exportPath,String domainId, String groupId,
			int agentMode,String password,String platform) throws IOException, SAXException, ValidationException {
		//Load config
		
		boolean result = false;
		ConfigManager manager = ConfigManager.getConfigManager();
		
		int retCode = -1;
		
		// generate package

		try {
			SemLocalSettings localSettings = manager.getSemLocalSettings();
			SemSite site = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));
			SemDomain domain = PackageExportUtil.getExportingDomain(domainId);
			SemClientGroup group = getGroup(manager, domainId, groupId);
			ServerLogger.debugThread(Level.FINE, "RemotePushInstallClientHandler>> prepareCommunicationPackage>> PackageExportUtil instance generated");
			
			PackageExportUtil peu = new PackageExportUtil(
					manager, "Default Policy Manager List",
					"Default Policy Manager List is generated automatically ",
					domain, ScmProperties.getServerHome() + File.separator + "bin",
					new GUID(site.getId()));
			ServerLogger.log(Level.FINE,
					"RemotePushInstallClientHandler>> prepareCommunicationPackage>> generating the SepCommunicationPackage: Started ");
			retCode = peu.createSepCommunicationPackage(false, group, exportPath,agentMode, domainId,password,platform);
			ServerLogger.log(Level.FINE,
					"RemotePushInstallClientHandler>> prepareCommunicationPackage>> generating the SepCommunicationPackage: Finished ");
		} catch (DatabaseAccessException dae) {
			ServerException se = new ServerException(-267780096, 168);
			se.setRootCause(dae);
			result = false;
		} catch (ServerException se) {
			result = false;
		}
		if(retCode == 0)
		{
			result = true;
		}
		String exeBinPath = ScmProperties.getServerHome() + File.separator + "bin";
		ServerLogger.log(Level.INFO,
				"RemotePushInstallClientHandler>>prepareCommunicationPackage> COPY VPREMOTE BIN FROM " + exeBinPath + "   TO " + exportPath + "  ISCANCELLED =" + isCanceled);
		if(!isCanceled && result)
		{
			result = copyVPRemoteFile(exeBinPath, exportPath);
		}
		ServerLogger.log(Level.INFO,
				"RemotePushInstallClientHandler>> prepareCommunicationPackage> PACKAGE DONE");
		return result;
	}
	
	public boolean copyVPRemoteFile(String exeBinPath, String exportPath) {
		boolean result = true;
		String exeName = getVPRemoteExeName();
		
		if(exeName != null && exeName.length() > 0)
		{
			String VPRemoteExeSrcPath = exeBinPath + File.separator + exeName;
			String VPRemoteExeDstPath = exportPath + File.separator + exeName;
			
			if(!Utility.copyFile(VPRemoteExeSrcPath, VPRemoteExeDstPath))
			{
				ServerLogger.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> preparePackage>> copyVPRemoteFile: Cannot copy " + exeName + " to export directory");
				result = false;
			}	
		}
		
		return result;
	}

	public abstract String getVPRemoteExeName();
	
	/**
	 * Sets additional attributes on the ClientComputer element of a
	 * communication settings push.
	 * 
	 * @param elementClientComputer
	 */
	protected abstract void setComputerTagAttributesForCommSettings(Element elementClientComputer);
	
	/**
	 * Compose XML content for ClientRemote.exe to push communication settings
	 * 
	 * @param exportPathForCommunication
	 * @return
	 */
	public Document composeXMLContentForCommunicationSettings(String exportPathForCommunication) {

		Document doc = XMLHelper.newDocument();
		Element root = doc.createElement(TAG_CLIENT_REMOTE);
		
		 String pkgTempPath = ScmProperties.getInstallFolder() +
		 HOST_FILE_RELPATH;
		 
		
		
		Set<Map.Entry<Integer, RemotePushComputer>> entrySet = mHosts.entrySet();
		
		for (Map.Entry<Integer, RemotePushComputer> entry : entrySet) {

			ServerLogger.log(Level.INFO,
					"RemotePushInstallClientHandler>> RECORD : " + entry.getValue());

			Element elementClientComputer = doc.createElement(TAG_CLIENT_COMPUTER);
			
			elementClientComputer.setAttribute(TAG_ENDPOINT,getEndpointString(entry.getValue()));
			
			elementClientComputer.setAttribute(TAG_ADDRESS,	entry.getValue().getHostIP());

			elementClientComputer.setAttribute(TAG_SOURCE,exportPathForCommunication + File.separator + "*");

			elementClientComputer.setAttribute(TAG_WAITFORCOMPLETION, "true");

			setComputerTagAttributesForCommSettings(elementClientComputer);

			Element elementAuthentication = doc	.createElement(TAG_AUHTENTICATION);

			if (entry.getValue().getDomain() != null) {
				elementAuthentication.setAttribute("Domain", entry.getValue()
						.getDomain());
			}

			elementAuthentication.setAttribute("Username", entry.getValue()
					.getUsername());

			elementAuthentication.setAttribute("Password", entry.getValue()
					.getPassword());

			addKnownHostCheck( elementAuthentication,
					 pkgTempPath);
			
			elementClientComputer.appendChild(elementAuthentication);

			root.appendChild(elementClientComputer);
		}

		doc.appendChild(root);

		return doc;
	}
	
		

	
	
	
	/**
	 * Compose XML content for ClientRemote.exe
	 * 
	 * @param arrExportPath
	 * @return
	 */
	public Document composeXMLContent(String[] arrExportPath) {

		Document doc = XMLHelper.newDocument();
		String exportPath = "";
		Element root = doc.createElement(TAG_CLIENT_REMOTE);
		
		String pkgTempPath = ScmProperties.getInstallFolder() + PACKAGE_TEMP_RELPATH;
		
		String hostFilePath = ScmProperties.getInstallFolder() + HOST_FILE_RELPATH;
		String existingSrc="";
		if (fileName != null) {
			existingSrc = pkgTempPath + fileName;
		}

		Set<Map.Entry<Integer, RemotePushComputer>> entrySet = mHosts.entrySet();
		
		for (Map.Entry<Integer, RemotePushComputer> entry : entrySet) {

			ServerLogger.log(Level.INFO,
					"RemotePushInstallClientHandler>> RECORD : " + entry);

			exportPath = getExportPath(arrExportPath, entry.getValue());

			Element elementClientComputer = doc.createElement(TAG_CLIENT_COMPUTER);
			
			elementClientComputer.setAttribute(TAG_ENDPOINT,getEndpointString(entry.getValue()));
			
			elementClientComputer.setAttribute(TAG_ADDRESS,	entry.getValue().getHostIP());
			
			if (entry.getValue().isIslegacy())
			{
				//Legacy package is prepared in export path 2
				elementClientComputer.setAttribute(TAG_SOURCE,arrExportPath[2] + File.separator + "*");

				ServerLogger.log(Level.INFO,
						"RemotePushInstallClientHandler>> Adding 32 Bit Legacy Package source");
			}
			else
			{
				if (fileName != null ) {
					if(entry.getValue().isMacEndpoint()){
						//Mac endpoints get the whole folder of the saved package
						String path = existingSrc.substring(0,existingSrc.lastIndexOf(File.separator));
						String source = path + File.separator + "*";
						elementClientComputer.setAttribute(TAG_SOURCE,source);
						
					}else{
						elementClientComputer.setAttribute(TAG_SOURCE,existingSrc);
					}					
				} else {
					elementClientComputer.setAttribute(TAG_SOURCE,exportPath + File.separator + "*");		
				}
				ServerLogger.log(Level.INFO,
						"RemotePushInstallClientHandler>> Adding Package source");
			}
		
			String commandExe = getCommandExe();
			
			if (commandExe!=null)
			{
				elementClientComputer.setAttribute(TAG_COMMAND,commandExe);
			}
			
			Element elementAuthentication = doc	.createElement(TAG_AUHTENTICATION);

			if (entry.getValue().getDomain() != null) {
				elementAuthentication.setAttribute("Domain", entry.getValue()
						.getDomain());
			}

			elementAuthentication.setAttribute("Username", entry.getValue()
					.getUsername());

			elementAuthentication.setAttribute("Password", entry.getValue()
					.getPassword());

			addKnownHostCheck( elementAuthentication,
					 hostFilePath);
			
			elementClientComputer.appendChild(elementAuthentication);

			root.appendChild(elementClientComputer);
		}

		doc.appendChild(root);

		return doc;
	}
	
	protected String getPort(){
		return null;
	}

	private void addKnownHostCheck(Element elementAuthentication, String hostFilePath) {
		if(knownHostsFileName != null){
			elementAuthentication.setAttribute("KnownHostFileLocation", hostFilePath + knownHostsFileName);
		}		
	}
	
	protected String getCommandExe(){
		return null;
	}

	/**
	 * Call ClientRemote.exe to do push install
	 */
	@Override
	protected void doRequest() {
		NodeList nodeList = doc.getElementsByTagName("Response");
		Element root = (Element) nodeList.item(0);
		OutputStream os = null;
		String domainId = session.getAdminCredential().getDomainID()
				.getStringRepresentation();
		String exportPath32 = Utility.getTempDir() + File.separator
				+ GUIDGenerator.getInstance().getGUIDString();
		String exportPath64 = Utility.getTempDir() + File.separator
				+ GUIDGenerator.getInstance().getGUIDString();

		String exportPathLegacy = Utility.getTempDir() + File.separator
		+ GUIDGenerator.getInstance().getGUIDString();

		String exportPathCommunication = Utility.getTempDir() + File.separator
		+ GUIDGenerator.getInstance().getGUIDString();
		String exportPathMac = Utility.getTempDir() + File.separator
				+ GUIDGenerator.getInstance().getGUIDString();

		try {
			os = requestData.getResponse().getOutputStream();	
			
			setInstallAlive(true);
			
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
					null, 2052,
					resource.getString("RemotePushInstallClientHandler.Started"),
					-1, -1);
			ServerLogger.log(systemRecord);
			
			// heartbeat reply to console
			if (!launchHeartbeatThread(os)) {
				ServerLogger.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> doRequest: Fail to launch heartbeatThread");
				return;
			} else if (!isInstallAlive() || !parseRpcData()){
				ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> doRequest: Fail to parse rpcData transferred by console");
				
				systemRecord = new ServerSystemLogRecord(
						null, 2054,
						resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInParsingRpcData"),
						-1, -1);
				ServerLogger.log(systemRecord);				
				
				return;
			}
						
			if(sepCommunicationUpdater != null){				
				
				int agentmode = Integer.parseInt(preferredMode);
								
				// Mac package for the Mac communication updater, Windows otherwise
				String platform = "SepCommunicationUpdaterMac".equals(sepCommunicationUpdater)? "Mac" : "Windows" ;
				
				if (!isInstallAlive() ||
						!prepareCommunicationPackage(exportPathCommunication,
							domainId, groupId, agentmode, sepPassword, platform)) {
						ServerLogger.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> doRequest: Fail to prepare Communication package");
						
						systemRecord = new ServerSystemLogRecord(
								null, 2054,
								resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"),
								-1, -1);
						ServerLogger.log(systemRecord);									
						
						return;
				} else if(isInstallAlive()){
					Document xmlDoc = composeXMLContentForCommunicationSettings(exportPathCommunication);
					launchClientRemote(os, xmlDoc, null);
				} else {
					ServerLogger.log(Level.SEVERE,
				"RemotePushInstallClientHandler>> doRequest: ClientRemote.exe exits abnormally");
					
					systemRecord = new ServerSystemLogRecord(
							null, 2054,
							resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyBeforePushing"),
							-1, -1);
					ServerLogger.log(systemRecord);
					
					return;
				}
				
				
			}  else if (filePath != null && fileName != null) {
									
				if (!isInstallAlive()) {					
					return;
				}
				
				Document myxmlDoc = composeXMLContent(new String[] {
						exportPath32, exportPath64, exportPathLegacy, exportPathMac });
				
				String packageTempPath = ScmProperties.getInstallFolder() + File.separator
				+ "Inetpub" + File.separator
				+ "ClientPackages" + File.separator + "pkgtemp";				
				
				if(!prepareSavedPackage(packageTempPath)) {

					ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> doRequest: Fail to prepare saved package for deployment");					
					
					systemRecord = new ServerSystemLogRecord(
							null, 2054,
							resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"),
							-1, -1);
					ServerLogger.log(systemRecord);											
						
					return;
				} else {
					launchClientRemote(os, myxmlDoc, fileName);					
				}
				
			} else {
				
				String exportPath = "";

				if(is32Required){
					exportPath=exportPath32;
					ServerLogger.log(Level.INFO,	"RemotePushInstallClientHandler> doRequest>> Creating packge in "+exportPath);
					if (!isInstallAlive() ||
							!preparePackage(exportPath32, domainId,
									groupId, clientInstallationSettingsId, enabledCIFeatures, preferredMode, packageId32,
									packageChecksum32, packageBuildNumber32, reducedSize, darkNetwork, lowBandwidthEnabled)) {
						
						ServerLogger.log(Level.SEVERE,
						"RemotePushInstallClientHandler> doRequest>> Failed to prepare 32-bit package.");
						
						systemRecord = new ServerSystemLogRecord(
								null, 2054,
								resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"),
								-1, -1);
						ServerLogger.log(systemRecord);						
						
						return;
					}
				}else{
					ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler> doRequest>> Skipping 32 bit package because is32Required: "+is32Required);
				}

				if(is64Required){
					exportPath=exportPath64;
					ServerLogger.log(Level.INFO,	"RemotePushInstallClientHandler> doRequest>> Creating packge in "+exportPath);
					if (!isInstallAlive() ||
							!preparePackage(exportPath64, domainId,
									groupId, clientInstallationSettingsId, enabledCIFeatures, preferredMode, packageId64,
									packageChecksum64, packageBuildNumber64, reducedSize, darkNetwork, lowBandwidthEnabled)) {
						ServerLogger.log(Level.SEVERE,
						"RemotePushInstallClientHandler> doRequest>> Failed to prepare 64-bit package.");
						
						systemRecord = new ServerSystemLogRecord(
								null, 2054,
								resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"),
								-1, -1);
						ServerLogger.log(systemRecord);						
						
						return;
					}
				}else{
					ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler> doRequest>> Skipping 64 bit package because is64Required: "+is64Required);
				}
				
				if(isMacRequired){
					exportPath=exportPathMac;
					ServerLogger.log(Level.INFO,"RemotePushInstallClientHandler> doRequest>> Creating package in "+exportPath+" isAlive: "+isInstallAlive());
				
					if (!isInstallAlive() ||
							!preparePackage(exportPathMac,	domainId, groupId, null, null, null,
									packageIdMac, packageChecksumMac, packageBuildNumberMac, reducedSize, darkNetwork, false)) {
						ServerLogger.log(Level.SEVERE,
						"RemotePushInstallClientHandler> doRequest>> Failed to prepare Mac package.");
						
						systemRecord = new ServerSystemLogRecord(
								null, 2054,
								resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"),
								-1, -1);
						ServerLogger.log(systemRecord);						
						
						return;				
					}
				}else{
					ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler> doRequest>> Skipping Mac bit package because isMacRequired: "+isMacRequired);
				}
				
				if(isLegacyRequired)
				{
					exportPath=exportPathLegacy;
					ServerLogger.log(Level.INFO,	"RemotePushInstallClientHandler> doRequest>> Creating package in "+exportPath);
					
					if(!isInstallAlive() ||
						!preparePackage(exportPathLegacy, domainId, groupId, clientInstallationSettingsId, enabledCIFeatures, preferredMode, 
									legacyPackageId32, legacyPackageChecksum32, legacyPackageBuildNumber32, reducedSize, darkNetwork, false))
					{
						ServerLogger.log(Level.SEVERE,
								"RemotePushInstallClientHandler> doRequest>> Failed to prepare 32-bit legacy package.");
						
						systemRecord = new ServerSystemLogRecord(
								null, 2054,
								resource.getString("RemotePushInstallClientHandler.Finished Abnormally In PreparingPackage"),
								-1, -1);
						ServerLogger.log(systemRecord);						
						
						return;
					}
						
				}
				else{
					ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler> doRequest>> Skipping 32 bit legacy package because isMacRequired: "+isMacRequired);
				}
					

				Document xmlDoc = null;

				if (isInstallAlive()) {
					xmlDoc = composeXMLContent(new String[] {
							exportPath32, exportPath64, exportPathLegacy, exportPathMac });
				}

				 if(isInstallAlive()) {
				
					launchClientRemote(os, xmlDoc, null);

				} else if(!isInstallAlive()){
					ServerLogger
							.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> doRequest: ClientRemote.exe exits abnormally");
					
					systemRecord = new ServerSystemLogRecord(
							null, 2054,
							resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyBeforePushing"),
							-1, -1);
					ServerLogger.log(systemRecord);
					
					return;
				}
			}
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			hasError = true;
			root.setAttribute("ResponseCode", String.valueOf(302645280));
			return;
		}
		finally {

			synchronized (this) {
				semaphore = false;
				if (os!=null)
				{
					IOUtilities.closeOutputStream(os);
				}
				if (exportPath32 != null) {
					Utility.emptyDir(exportPath32, true);
				}
				if (exportPath64 != null) {
					Utility.emptyDir(exportPath64, true);
				}
				if (exportPathLegacy != null) {
					Utility.emptyDir(exportPathLegacy, true);
				}
				if(exportPathMac != null){
					Utility.emptyDir(exportPathMac, true);
				}
				if(exportPathCommunication != null)
				{
					Utility.emptyDir(exportPathCommunication, true);
				}
				ServerLogger.log(Level.INFO,
						"RemotePushInstallClientHandler>> doRequest: The remote push install finishes.");
			}
		}

	}

	/**
	 * heartbeat thread to keep connection between console and SEPM.
	 * 
	 * @param os
	 * @return
	 */
	private boolean launchHeartbeatThread(final OutputStream os) {

		final long sleepTime = 1000;

		Thread heartbeatThread = new BabyThread() {

			public void run() {				
				while (isInstallAlive()) {
					synchronized (this) {
						if (!semaphore) {
							break;
						}

						synchronized (os) {
							try {
								os.write("\u0001\r\n".getBytes(CHARSET));
								os.flush();
							} catch (IOException ioe) {
								ServerLogger
										.log(Level.INFO,
										"RemotePushInstallClientHandler>> heartbeatThread: SEPM console cancels deploying and the outputstream to SESM console is now closed.");
								
								setInstallAlive(false);
								isCanceled = true;
								
								stopProcess();
								break;
							}
						}
					}
					
					try {
						sleep(sleepTime);
					} catch (InterruptedException ie) {
					}
				}

			}

		};

		heartbeatThread.setPriority(Thread.MAX_PRIORITY);
		heartbeatThread.start();

		return true;
	}

	private RemotePushComputer getEntryAt(int index) {
		RemotePushComputer entry = null;

		if (mHosts != null && index >= 0) {
			entry = mHosts.get(index);
			if (entry == null) {
				entry = new RemotePushComputer();
				mHosts.put(index, entry);
			}
		}

		return entry;
	}

	private RemotePushComputer getComputerForKey(String strKey) {
		int index = Integer.parseInt(strKey.substring(strKey.indexOf("_") + 1));
		return getEntryAt(index);
	}

	protected String getDomainForIP(String strComputerIP) {
		String domain = null;
		Set<Map.Entry<Integer, RemotePushComputer>> entrySet = mHosts.entrySet();
		for (Map.Entry<Integer, RemotePushComputer> entry : entrySet) {
			if (entry.getValue().getHostIP().equalsIgnoreCase(strComputerIP)) {
				return entry.getValue().getDomain();
			}
		}
		return domain;
	}

	private boolean parseRpcData() {
		byte[] contentString = (byte[]) requestData.get("Content");
		if (contentString == null) {
			return false;
		}
		int nIndex = -1;
		try {
			nIndex = new String(contentString, "UTF-8").indexOf("RpcData");
		} catch (UnsupportedEncodingException uee) {			
			throw new IllegalStateException(uee);
		}

		try {
			if (nIndex < 0) {
				return false;
			}
			RpcData data = null;
			data = (RpcData) AbstractSchema.readXML(contentString);
			
			for (int i = 0; i < data.getNameValuePairCount(); i++) {
				NameValuePair pair = data.getNameValuePair(i);

				String key = pair.getName();
				String value = pair.getOptValue();
				RemotePushComputer entry = null;

				if (key != null) {
					if(key.contains("Password")) {
						ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler>> Key = " +key + "   Value = [hidden] " );
					} else {
						ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler>> Key = " +key + "   Value = " +value );
					}
					if (key.startsWith("Domain")) {
						entry = getComputerForKey(key);
						entry.setDomain(value);
					} else if (key.startsWith("Username")) {
						entry = getComputerForKey(key);
						entry.setUsername(value);
					} else if (key.startsWith("Password")) {
						entry = getComputerForKey(key);
						entry.setPassword(value);
					} else if (key.startsWith("BitType")) {
						entry = getComputerForKey(key);
						setPlatformBits(value, entry);
						
					} else if (key.startsWith("IsLegacy"))
					{
						isLegacy=Boolean.parseBoolean(value);
						entry = getComputerForKey(key);
						entry.setIslegacy(isLegacy);
						if (isLegacy) this.isLegacyRequired=true;
						
					} else if(key.equalsIgnoreCase("Group"))
					{
						groupId=value;
					}
					else if(key.equalsIgnoreCase("PackageId_32"))
					{
						packageId32=value;
					}
					else if(key.equalsIgnoreCase("PackageChecksum_32"))
					{
						packageChecksum32=value;
					}
					else if(key.equalsIgnoreCase("PackageBuildNum_32"))
					{
						packageBuildNumber32=value;
					}
					else if(key.equalsIgnoreCase("PackageId_64"))
					{
						packageId64=value;
					}
					else if(key.equalsIgnoreCase("PackageChecksum_64"))
					{
						packageChecksum64=value;
					}
					else if(key.equalsIgnoreCase("PackageBuildNum_64"))
					{
						packageBuildNumber64=value;
					}
					else if(key.equalsIgnoreCase("Legacy_PackageId_32"))
					{
						legacyPackageId32=value;
					}
					else if(key.equalsIgnoreCase("Legacy_PackageChecksum_32"))
					{
						legacyPackageChecksum32=value;
					}
					else if(key.equalsIgnoreCase("Legacy_PackageBuildNum_32"))
					{
						legacyPackageBuildNumber32=value;
					}
					else if(key.equalsIgnoreCase("PackageId_Mac"))
					{
						packageIdMac=value;
					}
					else if(key.equalsIgnoreCase("PackageChecksum_Mac"))
					{
						packageChecksumMac=value;
					}
					else if(key.equalsIgnoreCase("PackageBuildNum_Mac"))
					{
						packageBuildNumberMac=value;
					}	
					else if(key.equalsIgnoreCase("ClientInstallationSettingsID")){
						clientInstallationSettingsId = value;
					}
					else if(key.equalsIgnoreCase("EnabledClientInstallationFeatures")){
						enabledCIFeatures = value;
					}
					else if(key.equalsIgnoreCase("PreferredMode")){
						preferredMode = value;
					}
					else if (key.startsWith("HostIP")) {						
						entry = getComputerForKey(key);
						if (!InetAddressValidator.getInstance().isValid(value) && entry.getDomain() != null) {
							int index = value.lastIndexOf(entry.getDomain());
							if (index != -1) {								
								value = value.substring(0, index - 1);	//strip the domain suffix from the fully qualified host name
							}
						}						
						entry.setHostIP(value);
					} else if (key.startsWith("ContentOption")) {								
							try {
								setContentOption(Integer.parseInt(value));
							} catch (Exception e) {	
								ServerLogger.log(e);
								ServerLogger.log(Level.INFO, "Failed to parse rpc data for Content String.");
								setContentOption(0);
							}
							
					} else if (key.startsWith("CompetitiveUninstall")) {								
						try {
								competitiveUninstall = Boolean.parseBoolean(value);
						} catch (Exception e) {	
								ServerLogger.log(e);
								ServerLogger.log(Level.INFO, "Failed to parse rpc data for third party uninstall option.");
								competitiveUninstall = false;
						}
						
				   } else if (key.startsWith("PreInstallCleanup")) {								
						try {
								preInstallCleanup = Boolean.parseBoolean(value);
						} catch (Exception e) {	
								ServerLogger.log(e);
								ServerLogger.log(Level.INFO, "Failed to parse rpc data for cleanwipe preinstall cleanup option.");
								preInstallCleanup = false;
						}				
						
				   } else if (key.startsWith("ExistingPackagePath")) {
							filePath = value;
					} else if (key.startsWith("ExistingPackageName")) {
							if (value != null && !isInPackageTempFolder(value)) {
								ServerLogger.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> parseRpcData: Package name is outside the package temp folder");
								return false;
							}
							fileName = value;
					} else if (key.startsWith("SepPassword")){
						sepPassword = value;
					}else if(key.startsWith("SepCommunicationUpdater")){
						sepCommunicationUpdater = value;
					} else if (key.startsWith("SepPassword")){
						sepPassword = value;
					}else if(key.startsWith("SepCommunicationUpdater")){
						sepCommunicationUpdater = value;
					}else if (key.startsWith("KeepPreviousSetting")) {
                        keepPreviousSettingsMac = Boolean.parseBoolean(value);
					} else if (key.startsWith("IS_10_15_OR_UP_MAC")) {
						isMac1015OrUp = Boolean.parseBoolean(value);
					} else if (key.startsWith("KNOWN_HOSTS")) {
						knownHostsFileName = value;
					} else if (key.equalsIgnoreCase("reducedSize")) {
                        reducedSize = Boolean.valueOf(value);
                    } else if (key.equalsIgnoreCase("darkNetwork")) {
						darkNetwork = Boolean.valueOf(value);
                    } else if (key.equalsIgnoreCase("lowBandwidth")) {
						lowBandwidthEnabled = Boolean.valueOf(value);
                    }
					
				} // if (key != null)
			} // for
		} catch (IOException ex) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> parseRpcData: Fail to cast RpcData");
			ex.printStackTrace();
			return false;
		} catch (ValidationException ve) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> parseRpcData: Fail to cast RpcData");
			ve.printStackTrace();
			return false;
		}catch (SAXException saxe) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> parseRpcData: Fail to cast RpcData");
			saxe.printStackTrace();
			return false;
		}

		return true;

	}

	private static boolean isInPackageTempFolder(String name) {
		try {
			File base = new File(ScmProperties.getInstallFolder() + PACKAGE_TEMP_RELPATH).getCanonicalFile();
			File target = new File(ScmProperties.getInstallFolder() + PACKAGE_TEMP_RELPATH + name).getCanonicalFile();
			return !target.equals(base) && target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			ServerLogger.log(e);
			return false;
		}
	}

	protected SemClientGroup getGroup(ConfigManager manager, String domainId,
			String sGroupId) throws ServerException {
		GUID domainId_guid = new GUID(domainId);
		SemDomain domain = PackageExportUtil.getExportingDomain(domainId);
		SemClientGroupTree clientGroupTree = manager
				.getSemClientGroupTreeObject(new GUID(domain.getObjReference()
						.getTargetId()), domainId_guid);

		return GroupManager.retrieveGroupById(clientGroupTree, sGroupId);
	}

	/**
	 * remove the given files from the given directory
	 * 
	 * @param contents
	 *            a few files
	 * @param exportPath
	 *            target directory
	 */
	public void removeVdefandIpsZips(List<Object> contents, String exportPath, int option, String version)
	{
		if(contents == null) return ;
		String entry;
		for (int i = 0; i < contents.size(); i++) {
			entry = contents.get(i).toString();
			if (entry != null && entry.length() > 0) {
				Utility.deleteFileAnyCaseFromFolder(entry, exportPath);
			}
		}

	}
	
	
	private boolean launchClientRemote(final OutputStream os, Document xmlDoc,String name) {

		boolean isSuccess = true;
		isCanceled = false;
		
		String packageTempPath = ScmProperties.getInstallFolder() + File.separator
		+ "Inetpub" + File.separator
		+ "ClientPackages" + File.separator + "pkgtemp";

		final String fullName = packageTempPath + File.separator
		+ fileName;		
		/*
		 *  -s is always passed; -single with the package path is added when a saved package is pushed
		 */
		final List<String> args = new ArrayList<String>();
		args.add (CLIENT_REMOTE_S_OPTION);
		if(name != null)
		{
			args.add (CLIENT_REMOTE_SINGLE_OPTION);
			args.add (fullName);
		}

		String xmlContentForCR = XMLHelper.getXmlDataFromDocument(xmlDoc);	
		//Line breaks are removed so the XML is sent as a single input line.
		
		
	    xmlContentForCR = xmlContentForCR.replaceAll("\r", "");
		xmlContentForCR = xmlContentForCR.replaceAll("\n", "");
		
		//Mask passwords before logging the XML content
		
		try{
			NodeList nodelist = xmlDoc.getElementsByTagName(TAG_AUHTENTICATION);
			int len = nodelist.getLength();
			for(int i=0; i<len; i++) {
				Element element = (Element)nodelist.item(i);
				element.setAttribute("Password", "[hidden]");
			}
			String xmlContentForLog=XMLHelper.getXmlDataFromDocument(xmlDoc);
			ServerLogger.log(Level.INFO,"XML content is: "+xmlContentForLog);
		}catch(Exception ex){
			ServerLogger.log(ex);
		}

		BlockingQueue<String> sharedQueue = 
			new LinkedBlockingQueue<String>();
		final String END_SIGNAL_INDICATOR = "EOS";

		try {
			ProcessManager.register(this);
			
			StringBuffer inputMessageSB = new StringBuffer();
            int logLevel = ScmProperties.getLogLevel(Level.SEVERE);
            inputMessageSB.append("-l" + "\t" + ((logLevel - 1)) + "\r\n");

			//Thread count from the server properties, default 10.
			String threadNumber = ScmProperties.getClientRemoteThreadNumber();
			if(threadNumber == null){				
				inputMessageSB.append("-t" + "\t" + 10 + "\r\n");				
			}else{
				inputMessageSB.append("-t" + "\t" + threadNumber + "\r\n");				
			}			
            inputMessageSB.append("-d" + "\t" + 100 + "\r\n");
            inputMessageSB.append("-s" + "\t" + 0 + "\r\n");
            inputMessageSB.append("-f" + "\t" + xmlContentForCR + "\r\n");
            byte[] inputMessageBytes = inputMessageSB.toString().getBytes(Utility.UTF_8_CharSet);
            long inputMessageSize = Long.parseLong(""+inputMessageBytes.length);
            final InputStream inputMessageStream = new ByteArrayInputStream(inputMessageBytes);

			ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler>> launchClientRemote: inputMessageSize: " + inputMessageSize);
			/*
			 * Start of inner producer thread
			 */
			class Producer implements Runnable {

				public Producer(BlockingQueue<String> sharedQueue) {
					this.sharedQueue = sharedQueue;
				}

				@Override
				public void run() {
					try {
						// The launch service writes the result text into its return pipe as it
						// arrives; this pipe hands each whole line on to the consumer at once.
						int returnCode;
						final StringBuilder pending = new StringBuilder();
						java.io.File pipeFile = java.io.File.createTempFile("RemotePushClient", null);
						try (java.io.RandomAccessFile pipe = new java.io.RandomAccessFile(pipeFile, "rw") {
							@Override
							public void write(byte[] b) throws IOException {
								pending.append(new String(b, Utility.UTF_8_CharSet));
								for (int nl; (nl = pending.indexOf("\n")) >= 0; pending.delete(0, nl + 1)) {
									try {
										sharedQueue.put(pending.substring(0, nl > 0 && pending.charAt(nl - 1) == '\r' ? nl - 1 : nl));
									} catch (InterruptedException ex) {
										throw new java.io.InterruptedIOException(ex.toString());
									}
								}
							}
						}) {
							returnCode = SemLaunchService.getInstance().execute(
								"RemotePushClient", 					// launchItemDescription, 
								args, 									// List<String> a,
								inputMessageStream,						// InputStream inputMessage,
								inputMessageSize,						// long inputMessageSize, 
								true,									// boolean closeInputMsgStream, 
								new StringBuffer(),	// StringBuffer outputMessage,
								pipe);									// RandomAccessFile retMessagePipe
						} finally {
							pipeFile.delete();
						}
						if (pending.length() > 0) {
							this.sharedQueue.put(pending.toString());
						}
						ServerLogger.log(Level.INFO,
								"RemotePushInstallClientHandler>> launchClientRemote: returnCode: " + returnCode);
						if(returnCode != 0){
							if(returnCode == 1)
								ServerLogger.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> launchClientRemote: return code 1 -> Fail to load XML parser in ClientRemote.exe");
							else if(returnCode == 2)
								ServerLogger.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> launchClientRemote: return code 2 -> Fail to parse XML content in ClientRemote.exe");
						}
					}catch (IOException | InterruptedException ex) {
						ServerLogger.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> launchClientRemote: Error-> Exception: " + ex);
						ServerLogger.log(ex);
					}finally{
						try {
							this.sharedQueue.put(END_SIGNAL_INDICATOR);
							ServerLogger.log(Level.INFO,
											"RemotePushInstallClientHandler>> launchClientRemote: <<<<<<<<< exiting Producer thread:");
						} catch (InterruptedException ex) {
							ServerLogger.log(Level.SEVERE,
									"RemotePushInstallClientHandler>> launchClientRemote: Error-> InterruptedException: " + ex);
							ServerLogger.log(ex);
						}
					}
				}
				private BlockingQueue<String> sharedQueue;
			}
			/*
			 * End of inner producer thread
			 */
			Thread prodThread = new Thread(new Producer(sharedQueue));

			/*
			 * Start of inner consumer thread
			 */
			class Consumer implements Runnable {

				public Consumer(BlockingQueue<String> sharedQueue) {
					this.sharedQueue = sharedQueue;
				}

				@Override
				public void run() {
					try {
						boolean isEndSignalReceived = false;
						while(isInstallAlive() && !isEndSignalReceived){
							String line = sharedQueue.take();
							if(END_SIGNAL_INDICATOR.equals(line)){
								isEndSignalReceived = true;
								continue;
							}
							if(line.startsWith("\u0001")){
								ServerLogger.log(Level.INFO,
										"RemotePushInstallClientHandler>> launchClientRemote: ClientRemote log line -> [" + line + "]");
								continue;
							}
							if(line.startsWith("\u0002")){
								ServerLogger.log(Level.INFO,
										"RemotePushInstallClientHandler>> launchClientRemote: ClientRemote last finish line (\\u0002) -> [" + line + "]");
								break;
							}
							String[] result = line.split("\\t", -1); // -1 means keep the trailing
							
							StringBuilder sbuilder = new StringBuilder();
							for(int j = 0; j < result.length; j++) {
								if(j > 0) {
									sbuilder.append("\\t");
								}
								String content = result[j];
								int pos = content.toLowerCase().indexOf("password:");
								if(pos > -1) {
									result[j] = content.substring(0, pos+9) + "[hidden]";
								}
								sbuilder.append(result[j]);
							}
							ServerLogger.log(Level.INFO,
									"RemotePushInstallClientHandler>> launchClientRemote: ClientRemote result entry line -> [" + sbuilder.toString() + "]");
							ServerLogger.log(Level.INFO,
									"RemotePushInstallClientHandler>> launchClientRemote: returning result count: "+result.length);
							String newLine = null;
							
							if(result.length == 5){
								if (result[1].length() == 0) {
									newLine = result[0] + "\t" + result[2] + "\t" 
									+ result[3] + "\t" + result[4] + "\r\n";
								} else {
									String fullHostName = result[1];
									String strDomain = getDomainForIP(result[0]);
									
									if (strDomain != null) {
										fullHostName = result[1] + "." + strDomain; 
									}
									newLine = fullHostName + "\t" + result[2] + "\t" 
									+ result[3] + "\t" + result[4] + "\r\n";
								}
							}else if(result.length == 3){
								if (result[1].length() == 0) {
									newLine = result[0] + "\t" + result[2] + "\r\n";
								} else {
									String fullHostName = result[1];
									String strDomain = getDomainForIP(result[0]);
									
									if (strDomain != null) {
										fullHostName = result[1] + "." + strDomain; 
									}
									newLine = fullHostName + "\t" + result[2] + "\r\n";
								}
							}else if(result.length == 1){
								if(result[0] != null){
									newLine = result[0] + "\r\n";
								}
								else{
									continue;
								}
							}else{
								continue;
							}
							ServerLogger.log(Level.INFO,
									"RemotePushInstallClientHandler>> launchClientRemote: The new line sent to console: " + newLine);
							synchronized (os) {
								try {
									os.write(newLine.getBytes(CHARSET));
									os.flush();
								} catch (IOException ioe) {
									ServerLogger
											.log(Level.INFO,
											"RemotePushInstallClientHandler>> launchClientRemote: SEPM console cancels deploying and the outputstream to SESM console is closed.");
									
									setInstallAlive(false);
									isCanceled = true;									
									break;
								}
							}
						}
						ServerLogger.log(Level.INFO,
								"RemotePushInstallClientHandler>> launchClientRemote: <<<<<<<<< out of while loop:" + isInstallAlive());
					} catch (InterruptedException ex) {
						ServerLogger.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> launchClientRemote: Error-> Exception: " + ex);
						ServerLogger.log(ex);
					}finally{
						ServerLogger.log(Level.INFO,
								"RemotePushInstallClientHandler>> launchClientRemote: <<<<<<<<< exiting Consumer thread:");
					}
				}
				private BlockingQueue<String> sharedQueue;
			}
			/*
			 * End of inner consumer thread
			 */
			Thread consThread = new Thread(new Consumer(sharedQueue));

			prodThread.setName("ProducerThread");
			consThread.setName("ConsumerThread");
			
			prodThread.start();
			consThread.start();
	
			consThread.join();
	
			if(isCanceled){
				ServerLogger.log(Level.INFO,
						"RemotePushInstallClientHandler>> launchClientRemote: SEPM console cancelled, waiting for Producer thread to complete its tasks.");			
				prodThread.join(); // join together if user intervened.
			}
		} catch (InterruptedException ex) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> launchClientRemote: Error-> Exception: " + ex);
			ServerLogger.log(ex);
			// do nothing, just drop thru to return
		}finally{
			// Drop any messages left in the shared queue.
			ServerLogger.log(Level.INFO,
					"RemotePushInstallClientHandler>> launchClientRemote: clearing " + sharedQueue.size()
					+ " remaining messages from shared resource.");
			sharedQueue.clear();
			
			stopProcess();
			ProcessManager.unregister(this);
		}
		
		return isSuccess;
	}

	@Override
	public void stopProcess(){
		ServerLogger
				.log(Level.INFO,
						"RemotePushInstallClientHandler>> stopProcess: ClientRemote exits normally.");

		ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
				null, 2053,
				resource.getString("RemotePushInstallClientHandler.Finished"),
				-1, -1);
		ServerLogger.log(systemRecord);
	}
	private void setPlatformBits(String value, RemotePushComputer remoteComputerObject){

		if("MAC".equalsIgnoreCase(value)){
			isMacRequired=true;
			remoteComputerObject.setPlatformBit(3);
		}
		else if("WIN32".equalsIgnoreCase(value)){
			is32Required=true;
			remoteComputerObject.setPlatformBit(1);
		}
		else if ("WIN64".equalsIgnoreCase(value)){
			is64Required=true;
			remoteComputerObject.setPlatformBit(2);
		}
		else{
			ServerLogger
			.log(Level.SEVERE,
					"Invalid PlatformType");
		}
	}
	
	protected String getExportPath(String[] arrExportPath, RemotePushComputer remoteComputerObject)
	{
		 int bit= remoteComputerObject.getPlatformBit() ;
		 String exportPath="" ;
		 
		 switch (bit) {
	        case 1:  //32bit Path
	        	exportPath= arrExportPath[0];
	            break;
	        case 2:  //64bit Path
	        	exportPath=arrExportPath[1];
	            break;
	            
	        case 3:	 //MAC	            
	        	exportPath=arrExportPath[3];	        	
	        	break;

		 default:
			break;
		 
		 }
		return exportPath;
	}
	
	protected String getEndpointString(RemotePushComputer remoteComputerObject)
	{
		if(remoteComputerObject.getPlatformBit()==3)
	        {return "Mac";}
		else
			return "Windows";		
	}
	
	
	
	
	
	protected static class RemotePushComputer {
		private String domain;
		private String username;
		private String password;
		private String hostIP;
		private boolean is32Bit;
		private boolean islegacy;
		private int platformBit;
		
		public String getDomain() {
			return domain;
		}
		public void setDomain(String domain) {
			this.domain = domain;
		}
		public String getHostIP() {
			return hostIP;
		}
		public void setHostIP(String host) {
			hostIP = host;
		}
		
		public String getPassword() {
			return password;
		}
		
		public void setPassword(String password) {
			this.password = password;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}

		public boolean isIs32Bit() {
			return is32Bit;
		}

		public void set32Bit(boolean is32Bit) {
			this.is32Bit = is32Bit;
		}
		
		@Override
		public String toString(){
			return hostIP +" "+ username + "  ***** "+domain+" ";
		}
		public void setIslegacy(boolean islegacy) {
			this.islegacy = islegacy;
		}
		public boolean isIslegacy() {
			return islegacy;
		}
		public boolean isMacEndpoint() {
			boolean result = false;
			if(3 == platformBit){
				result = true;
			}
			return result;
		}
		public int getPlatformBit() {
			return platformBit;
		}
		public void setPlatformBit(int platformBit) {
			this.platformBit = platformBit;
		}
	}	
	
	@Override
	public String getName() {		
		return CLIENT_REMOTE_TOOL;
	}

	public void setContentOption(int contentOption) {
		this.contentOption = contentOption;
	}

	public int getContentOption() {
		return contentOption;
	}
	
	public boolean getKeepPreviousSettingsMac(){
		return keepPreviousSettingsMac;
	}

	protected boolean isMac1015OrUp() {
		return isMac1015OrUp;
	}

}
