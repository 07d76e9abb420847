package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.agent.Data;
import com.ralrora.scm.common.configobject.agent.FileList;
import com.ralrora.scm.common.configobject.agent.IdsSignatureLib;
import com.ralrora.scm.common.configobject.agent.SmcUpdate;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ScmProcess;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.BabyThread;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.apache.commons.validator.routines.InetAddressValidator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PushInstallClientHandler extends AbstractStreamHandler
		implements ScmProcess {

	private static MessageResourcesFile resource = new MessageResourcesFile(
			"com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

	private static final String CLIENT_REMOTE_EXEC = "ClientRemote.exe";
	private static final String CLIENT_REMOTE_S_OPTION = "-s";
	public static final String CLIENT_REMOTE_TOOL = CLIENT_REMOTE_EXEC + " " + CLIENT_REMOTE_S_OPTION ;
	
    public static final String CHARSET = "UTF-8";

	// The input files for generating the new package
	public static final String PROFILE_FILE = "serdef.dat";
	public static final String SDI_FILE = "sdi.dat";
	public static final String PROFILE_XML = "profile.xml";
	public static final String IDS_XML = "ids.xml";
	public static final String SYLINK_XML = "sylink.xml";
	public static final String PACKLIST_XML = "packlist.xml";
	public static final String SETAID_INI = "setAid.ini";
	// Replace VPRemote.dat(Binary) by VPREMOTE.EXE(PE)
	public static final String VPREMOTE_EXE = "VPREMOTE.EXE";
	public static final String VPREMOTE_DAT = "VPREMOTE.DAT";
	
	private static final int CREATE_PACKAGE_RETRY_INTERVAL = 5000; 
	
	private String domain; //Domain name
	private String username; //User name
	private String password; //Password
	
	private String groupId;
	private String clientInstallationSettingsId;
	private String clientInstallationFeaturesId;
	private String preferredMode;
	private String packageId;  //package id
	private String packageChecksum;
	private String packageBuildNumber;
	
	private final List<String> host = new ArrayList<String>();

	// for CR communicate
	private OutputStream ops;
	private BufferedReader br;
	private Process process;
	private boolean isCanceled;
	private boolean semaphore = true;
	
	private boolean isProcessAlive;
	private boolean hasError; 
	
	public boolean hasError() {
		return hasError;
	}
	
	private synchronized void setProcessAlive(boolean alive) {
		this.isProcessAlive = alive;
	}

	@Override
	protected void doRequest() {
		NodeList nodeList = doc.getElementsByTagName("Response");
		Element root = (Element) nodeList.item(0);
		OutputStream os = null;
		String domainId =  this.session.getAdminCredential().getDomainID().getStringRepresentation(); 
		String exportPath = Utility.getTempDir() + File.separator
				+ GUIDGenerator.getInstance().getGUIDString();
		ServerSystemLogRecord systemRecord;
		try {
			os = new BufferedOutputStream(requestData.getResponse()
					.getOutputStream());
			// Launch heartbeatThread to keep the connection to console alive.
			setProcessAlive(true);
			systemRecord = new ServerSystemLogRecord(null,
					2052,
					resource.getString("PushInstallClientHandler.Started"), -1,
					-1); //$NON-NLS-1$
			ServerLogger.log(systemRecord);
			if (!launchHeartbeatThread(os)) {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> doRequest: Fail to launch heartbeatThread"); //$NON-NLS-1$
				return;
			}
			if (isProcessAlive && parseRpcData()) {
				// create the export folder
				if (isProcessAlive
						&& preparePackage(exportPath, domainId, groupId, clientInstallationSettingsId,
								clientInstallationFeaturesId, preferredMode, packageId, packageChecksum, packageBuildNumber)) {
					Document xmlDoc = null;
					if (isProcessAlive) {
						xmlDoc = composeXMLContent(exportPath);
					}
					if (isProcessAlive) {
						launchClientRemote(os, xmlDoc, exportPath);
					} else {
						ServerLogger
								.log(Level.SEVERE,
										"PushInstallClient>> doRequest: ClientRemote.exe exits abnormally"); //$NON-NLS-1$
						systemRecord = new ServerSystemLogRecord(
								null,
								2054,
								resource.getString("PushInstallClientHandler.FinishedAbnormallyBeforePushing"), -1, -1); //$NON-NLS-1$
						ServerLogger.log(systemRecord);
					}
				} else {

					ServerLogger
							.log(Level.SEVERE,
									"PushInstallClient>> doRequest: Fail to prepare package"); //$NON-NLS-1$
					systemRecord = new ServerSystemLogRecord(
							null,
							2054,
							resource.getString("PushInstallClientHandler.FinishedAbnormallyInPreparingPackage"), -1, -1); //$NON-NLS-1$
					ServerLogger.log(systemRecord);
				}
			} else {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> doRequest: Fail to parse rpcData transferred by console"); //$NON-NLS-1$
				systemRecord = new ServerSystemLogRecord(
						null,
						2054,
						resource.getString("PushInstallClientHandler.FinishedAbnormallyInParsingRpcData"), -1, -1); //$NON-NLS-1$
				ServerLogger.log(systemRecord);
			}
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			hasError = true;
			root.setAttribute("ResponseCode", String.valueOf(302645280)); //$NON-NLS-1$
		} finally {
			synchronized (this) {
				semaphore = false;
				if (os != null) {
					IOUtilities.closeOutputStream(os);
				}
				if (exportPath != null) {
					Utility.emptyDir(exportPath, true);
				}
				
				ServerLogger
				.log(Level.INFO,
						"PushInstallClient>> doRequest: The remote push install finishes."); //$NON-NLS-1$
			}
		}
	}

	private boolean launchHeartbeatThread(final OutputStream os) {

		long sleepTime = 1000;
		Thread heartbeatThread = new BabyThread() {
			@Override
			public void run() {
				while (isProcessAlive) {
					synchronized (this) {
						if (!semaphore) {
							return;
						}
						synchronized (os) {
							try {
								os.write("\u0001\r\n".getBytes(CHARSET)); //$NON-NLS-1$
								os.flush();
							} catch (IOException ioe) {
								ServerLogger
										.log(Level.INFO,
												"PushInstallClient>> heartbeatThread: SEPM console cancels deploying and the outputstream to SESM console is now closed."); //$NON-NLS-1$
								setProcessAlive(false);
								isCanceled = true;
								stopProcess();
								return;
							}
						}
					}
					try {
						sleep(sleepTime);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		heartbeatThread.setPriority(Thread.MAX_PRIORITY);
		heartbeatThread.start();
		return true;
	}

	private boolean parseRpcData() {
		byte[] contentString = (byte[]) requestData.get("Content"); //$NON-NLS-1$
		if (contentString == null) {
			return false;
		}
		try {
			int nIndex = new String(contentString, CHARSET).indexOf("RpcData"); //$NON-NLS-1$
			if (nIndex < 0)
				return false;

			RpcData data = (RpcData) AbstractSchema.readXML(contentString);
			for (int i = 0; i < data.getNameValuePairCount(); i++) {
				NameValuePair pair = data.getNameValuePair(i);
				String name = pair.getName();
				String value = pair.getOptValue();
				if (name.equalsIgnoreCase("Domain")) { //$NON-NLS-1$
					this.domain = value;
				} else if (name.equalsIgnoreCase("Username")) { //$NON-NLS-1$
					this.username = value;
				} else if (name.equalsIgnoreCase("Password")) { //$NON-NLS-1$
					this.password = value;
				} else if (name.equalsIgnoreCase("Group")) { //$NON-NLS-1$
					this.groupId = value;
				} else if (name.equalsIgnoreCase("PackageID")) { //$NON-NLS-1$
					this.packageId = value;
				} else if (name.equalsIgnoreCase("PackageChecksum")) {
					this.packageChecksum = value;
				} else if(name.equalsIgnoreCase("PackageBuildNum")) {
					this.packageBuildNumber = value;
				} else if(name.equalsIgnoreCase("ClientInstallationSettingsID")) {
					this.clientInstallationSettingsId = value;
				} else if(name.equalsIgnoreCase("ClientInstallationFeaturesID")) {
					this.clientInstallationFeaturesId = value;
				}else if(name.equalsIgnoreCase("PreferredMode")) {
					this.preferredMode = value;
				} else if (name.equalsIgnoreCase("Host")) { //$NON-NLS-1$
					// Before adding the new computer name, validate the host
					// whether contains domain.
					if (!InetAddressValidator.getInstance().isValid(value)
							&& domain != null) {
						int index = value.lastIndexOf("." + domain);
						if (index > 0 && index + domain.length() + 1 == value.length())
							value = value.substring(0, index);
					}
					this.host.add(value);
				}
			}
			return true;
		} catch (UnsupportedEncodingException ex) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> parseRpcData: Fail to cast RpcData");
			return false;
		}
		catch (ValidationException ex) {
			ServerLogger
			.log(Level.SEVERE,
					"PushInstallClient>> parseRpcData: Fail to cast RpcData");
			return false;
		}
		catch (IOException ex) {
			ServerLogger
			.log(Level.SEVERE,
					"PushInstallClient>> parseRpcData: Fail to cast RpcData");
			return false;
		}
		catch (SAXException ex) {
			ServerLogger
			.log(Level.SEVERE,
					"PushInstallClient>> parseRpcData: Fail to cast RpcData");
			return false;
		}

	}

	private boolean preparePackage(String exportPath, String domainId, String groupId, 
			String clientInstallationSettingsId, String clientInstallationFeaturesId,
			String preferredMode, String packageId, String packageChecksum, String packageBuildNumber) 
		throws IOException, SAXException, ValidationException {
		boolean result = false;
		String serverHomePath = ScmProperties.getServerHome();
		final String sourcePath = serverHomePath.substring(0, serverHomePath
				.lastIndexOf(File.separator))
				+ File.separator
				+ "Inetpub" + File.separator + "ClientPackages"
				+ File.separator + packageChecksum + File.separator + "full";

		String groupPath = ScmProperties.getDataRoot() + File.separator
		+ "outbox" + File.separator + "agent" + File.separator + groupId;
		String allowListFilePath = ScmProperties.getDataRoot() + File.separator
		+ "outbox" + File.separator + "agent" + File.separator + "whitelist"
		+ File.separator + "dat";
		String exeBinPath = ScmProperties.getServerHome() + File.separator
		+ "bin";
		String appRemoverFolderPath = serverHomePath.substring(0, serverHomePath
				.lastIndexOf(File.separator))
				+ File.separator
				+ "Tools" + File.separator + "TPAR"
				+ File.separator + "TPAR.ZIP";

		String cleanWipeFolderPath = serverHomePath.substring(0, serverHomePath
				.lastIndexOf(File.separator))
				+ File.separator
				+ "Tools" + File.separator + "CleanWipe"
				+ File.separator + "CleanWipe.ZIP";

		String packagesBasePath = serverHomePath.substring(0, serverHomePath
				.lastIndexOf(File.separator))
				+ File.separator
				+ "Inetpub" + File.separator + "ClientPackages";
		String agentBasePath = ScmProperties.getDataRoot() + File.separator
		+ "outbox" + File.separator + "agent";
		if (!isWithinFolder(packagesBasePath, sourcePath)
				|| !isWithinFolder(agentBasePath, groupPath)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Package or group path is outside its base directory"); //$NON-NLS-1$
			return false;
		}

		File fullFolder = new File(sourcePath);
		ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> fullFolder exist:" + fullFolder.exists());
		
		//Retry until the required files are available.
		while(!isCanceled && !haveRequiredFiles(fullFolder, sourcePath, groupPath, allowListFilePath)) {
			ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> Not all required files are present.");
			try{
				Thread.sleep(CREATE_PACKAGE_RETRY_INTERVAL);
			}catch (InterruptedException e) {
				// do nothing but continue to see whether files are available now
			}
		}
		
		if(!isCanceled) {
			// if the package has not been exported full folder, export it first
			if (!fullFolder.exists()) {
				ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> unzipFile to exportPath");
				result = ZipUtil.unzipFile(sourcePath + ".zip", exportPath);
			} else {
				ServerLogger.debugThread(Level.FINE, "PushInstallClient>> preparePackage>> copy folder to exportPath");
				result = copyRawPackage(sourcePath, exportPath);
			}
		}

		// copy sylink.xml to package folder
		if(!isCanceled && result) {
			result = copySylinkFile(groupPath, exportPath, preferredMode);
		}

		// generate serdef.dat
		if(!isCanceled && result) {
			result = makeProfile(groupPath, exportPath, exeBinPath, preferredMode);
		}

		// generate sdi.dat
		if(!isCanceled && result) {
			result = makeIdsFile(groupPath, exportPath, exeBinPath);
		}

		//copy whitelist files
		if(!isCanceled && result) {
			result = PackageExportUtil.copyAllowListFiles(domainId, groupId, allowListFilePath, exportPath);
		}
		
		//generate packlist.xml and new checksum for the update package
		String newPackageChecksum = null;
		if(!isCanceled && result) {
			newPackageChecksum = generatePacklistAndNewChecksum(exportPath, exeBinPath, packageBuildNumber);
			result = newPackageChecksum != null;
		}

		//modify setAid file
		if(!isCanceled && result) {
			boolean liveUpdateServerEnabled = LuServerUtility.isLUServerUsed(groupId, domainId); 
			result = modifySetAidFile(exportPath, newPackageChecksum, 
					packageId, clientInstallationSettingsId, clientInstallationFeaturesId, domainId, liveUpdateServerEnabled,
					appRemoverFolderPath, cleanWipeFolderPath);
		}

		//replace VPRemote.dat with VPREMOTE.EXE
		if(!isCanceled && result) {
			result = copyVPRemoteFile(exeBinPath, exportPath);
		}
		
		return result;
	}

	// Check that a path resolves to a location below the given base folder
	private static boolean isWithinFolder(String basePath, String path) throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	// Copy raw package files
	private boolean copyRawPackage(String sourcePath, String exportPath) {
		boolean result = true;
		if (!Utility.copyDir(sourcePath, exportPath, true)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> copyRawPackage: Cannot copy the package files to export directory"); //$NON-NLS-1$
			result = false;
		}
		return result;
	}

	// Copy sylink.xml file to export directory
	private boolean copySylinkFile(String groupPath, String exportPath, String preferredMode)
			throws IOException, SAXException, ValidationException {
		String sylinkSrcPath = groupPath + File.separator + SYLINK_XML;
		String sylinkDstPath = exportPath + File.separator + SYLINK_XML;
		XmlParser parser = new XmlParser();
		parser.readXmlFile(sylinkSrcPath);
		Document doc = parser.getDocument();
		// Assign groupId to sylink.xml
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("ServerSettings"); //$NON-NLS-1$
		listPath.add("CommConf"); //$NON-NLS-1$
		Element commConf = XmlParser.getElementByPath(listPath, doc);
		listPath.clear();
		listPath.add("RegisterClient"); //$NON-NLS-1$
		Element registerClient = XmlParser.getChildElementByPath(listPath,
				commConf);
		if (registerClient == null) {
			registerClient = doc.createElement("RegisterClient"); //$NON-NLS-1$
			commConf.appendChild(registerClient);
		}
		// Assign Group Id to "PreferredGroup" attribute.
		registerClient.setAttribute("PreferredGroup", IdentityHelper //$NON-NLS-1$
				.getValueForId(groupId));
		// Assign the mode committed from console to "PreferredMode" attribute
		registerClient.setAttribute("PreferredMode", String.valueOf(preferredMode)); //$NON-NLS-1$

		parser.saveXml(sylinkDstPath);
		return true;
	}

	// generate serdef.dat
	private boolean makeProfile(String groupPath, String exportPath, String exeBinPath, String preferredMode) {
		boolean result = true;
		String profileSrcPath = groupPath + File.separator + PROFILE_XML;
		String profileStagingDstPath = exportPath + File.separator + PROFILE_XML;
		String profileDstPath = exportPath + File.separator + PROFILE_FILE;
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(profileSrcPath));
			byte[] byteArray = new byte[in.available()];
			in.read(byteArray);
			if (!Utility.createAgentFormatProfile(byteArray,
					profileStagingDstPath)) {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> preparePackage>> makeProfile : Fail to save profile.xml to export directory"); //$NON-NLS-1$
				result = false;
			}
		} catch (IOException ioe) {
			ServerLogger.log(ioe);
		} finally {
			IOUtilities.closeInputStream(in);
		}
		
		Utility.updatePreferredModeAndGroup(profileStagingDstPath, Integer.parseInt(preferredMode), groupPath);
			
		if (!Utility.runEncryptor(exeBinPath, profileStagingDstPath,
				profileDstPath, true)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeProfile: Fail to encrypt profile.xml"); //$NON-NLS-1$
			result = false;
		}
		return result;
	}

	// generate sdi.dat
	private boolean makeIdsFile(String groupPath, String exportPath,
			String exeBinPath) {
		boolean result = true;
		String idsSrcPath = groupPath + File.separator
				+ IDS_XML;
		String idsStagingDstPath = exportPath + File.separator
				+ IDS_XML;
		String idsDstPath = exportPath + File.separator + SDI_FILE;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(idsSrcPath));
			SmcUpdate smcUpdate = (SmcUpdate) SmcUpdate.readXML(inputStream);
			FileList list = smcUpdate.getFileList();
			for (int i = 0; i < list.getFileCount(); i++) {
				com.ralrora.scm.common.configobject.agent.File file = list.getFile(i);
				if (file.getName().equals(SDI_FILE)) {
					Data data = file.getData();
					IdsSignatureLib ids = data.getOptIdsSignatureLib();
					outputStream = new BufferedOutputStream(new FileOutputStream(idsStagingDstPath));
					ids.writeXML(outputStream);
					IOUtilities.closeOutputStream(outputStream);
					break;
				}
			}
		} catch (RuntimeException ex) {
			result = false;
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml"); //$NON-NLS-1$
		} catch (Exception ex) {
			result = false;
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml"); //$NON-NLS-1$
		} finally {
			IOUtilities.closeInputStream(inputStream);
			IOUtilities.closeOutputStream(outputStream);
		}

		if (!Utility.runEncryptor(exeBinPath, idsStagingDstPath, idsDstPath,
				true)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeIdsFile: Fail to encrypt to sdi.dat"); //$NON-NLS-1$
			result = false;
		}
		return result;
	}

    //generate packlist.xml and new checksum for the update package
	private String generatePacklistAndNewChecksum(String exportPath, String exeBinPath, String packageBuildNumber) {
		String newPackageChecksum = PackageUtil.generatePackList(exeBinPath,
				packageBuildNumber, exportPath, exportPath, true);

		if (newPackageChecksum == null) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to generate the new package checksum"); //$NON-NLS-1$
		}
		return newPackageChecksum;		
	}

	private boolean modifySetAidFile(String exportPath, String newPackageChecksum,
			String packageId, String clientInstallationSettingsId, 
			String clientInstallationFeaturesId, String domainId, boolean liveUpdateServerEnabled,
			String appRemoverFolderPath, String cleanWipeFolderPath) {
		// modify setAid.ini file
		ConfigManager manager = ConfigManager.getConfigManager();
		SoftwarePackage softwarePackage = null;
		try {
			softwarePackage = manager
					.getSoftwarePackageObject(new GUID(packageId), null);
		} catch (ServerException se) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve SoftwarePackage schema object");
			return false;
		}
		if (softwarePackage == null) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve SoftwarePackage schema object");
			return false;
		}
		boolean isSEPC = false;
		int packageType = softwarePackage.getPackageInfo().getType();
		if (packageType == PackageUtil.TYPE_SPA) {
			isSEPC = true;
		}
		ClientInstallationSettings clientInstallationSettings = null;
		try {
			clientInstallationSettings = ConfigManager
					.getReadonlyConfigManager()
					.getClientInstallationSettingsObject(
							new GUID(clientInstallationSettingsId),
							new GUID(domainId));
		} catch (ServerException se) {
			ServerLogger
					.log(
							Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
			return false;
		}
		if (clientInstallationSettings == null) {
			ServerLogger
					.log(
							Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
			return false;
		}

		InstallationOption installationOption = null;
			installationOption = clientInstallationSettings
					.getInstallationOption();
		if (installationOption == null) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve InstallationOption schema object");
			return false;
		}

		ClientInstallationFeatures clientInstallationFeatures = null;
		if (isSEPC) {
			try {
				clientInstallationFeatures = manager
						.getClientInstallationFeaturesObject(new GUID(
								clientInstallationFeaturesId), new GUID(domainId));
			} catch (ServerException se) {
				ServerLogger
						.log(
								Level.SEVERE,
								"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}

			if (clientInstallationFeatures == null) {
				ServerLogger
						.log(
								Level.SEVERE,
								"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}
		}

		// Getting the Peer reboot settings
		RebootOptions rebootOptions = clientInstallationSettings.getOptRebootOptions();
		// Check if rebootOptions is null then set the rebootOptions to default
		if (rebootOptions == null) {
			rebootOptions = PackageUtil.getDefaultRebootOptions();
		}

		if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
				installationOption, clientInstallationFeatures, isSEPC,
				exportPath, true, liveUpdateServerEnabled, rebootOptions, "12.1.0.0", appRemoverFolderPath, cleanWipeFolderPath)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to modify setAid.ini");
			return false;
		}
		SemConfigRoot root = null;
		try {
			root = manager.getSemConfigRootObject();
		} catch (ServerException se) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve SemConfigRoot schema object");
			return false;
		}
		if (root == null) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve SemConfigRoot schema object");
			return false;
		}
		final String setupIni = exportPath + File.separator
				+ "setup.ini";
		
		if (PackageUtil.isPackageAvailForIdcSetting(setupIni) && root.getOptTelemetryClientInstallData() != null) {
			final boolean isIdcEnabled = root.getOptTelemetryClientInstallData()
					.getOptEnabled();
			if (!isIdcEnabled) {
				if (!PackageUtil.modifySetupIni(exportPath + File.separator
						+ "setup.ini", isIdcEnabled)) {
					return false;
				}
			}
		}
		
		return true;
	}

	// replace VPRemote.dat with VPREMOTE.EXE
	private boolean copyVPRemoteFile(String exeBinPath, String exportPath) {
		boolean result = true;
		String VPRemoteExeSrcPath = exeBinPath + File.separator + VPREMOTE_EXE;
		String VPRemoteExeDstPath = exportPath + File.separator + VPREMOTE_EXE;
		if (!Utility.copyFile(VPRemoteExeSrcPath, VPRemoteExeDstPath)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> copyVPRemoteFile: Cannot copy VPREMOTE.EXE to export directory"); //$NON-NLS-1$
			result = false;
		}
		return result;
	}

	// compose XML Content
	private Document composeXMLContent(String exportPath) {
		Document doc = XMLHelper.newDocument();
		Element root = doc.createElement("ClientRemote"); //$NON-NLS-1$
		for (int i = 0; i < host.size(); i++) {
			Element elementClientComputer = doc.createElement("ClientComputer"); //$NON-NLS-1$
			elementClientComputer.setAttribute("Address", host.get(i)); //$NON-NLS-1$
			elementClientComputer.setAttribute("Source", exportPath
					+ File.separator + "*"); //$NON-NLS-1$
			Element elementAuthentication = doc
					.createElement("Authentication"); //$NON-NLS-1$
			if (domain != null) {
				elementAuthentication.setAttribute("Domain", domain); //$NON-NLS-1$
			}
			elementAuthentication.setAttribute("UserName", username); //$NON-NLS-1$
			elementAuthentication.setAttribute("Password", password); //$NON-NLS-1$
			elementClientComputer.appendChild(elementAuthentication);
			root.appendChild(elementClientComputer);
		}
		doc.appendChild(root);
		return doc;
	}

	private boolean launchClientRemote(OutputStream os, Document xmlDoc,
			String exportPath) {
		boolean isSuccess = true;
		isCanceled = false;
		String xmlContentForCR = XMLHelper.getXmlDataFromDocument(xmlDoc);
		xmlContentForCR = xmlContentForCR.replaceAll("\r", ""); //$NON-NLS-1$ //$NON-NLS-2$
		xmlContentForCR = xmlContentForCR.replaceAll("\n", ""); //$NON-NLS-1$ //$NON-NLS-2$
		
		// Set password as '********'
		try {
			NodeList nodelist = xmlDoc.getElementsByTagName("Authentication"); //$NON-NLS-1$
			int len = nodelist.getLength();
			for (int i = 0; i < len; i++) {
				Element element = (Element)nodelist.item(i);
				element.setAttribute("Password", "********"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			String xmlContentForLog = XMLHelper.getXmlDataFromDocument(xmlDoc);
			ServerLogger.log(Level.INFO, "XML content is: " + xmlContentForLog); //$NON-NLS-1$
		} catch (Exception ex) {
			ServerLogger.log(ex);
		}
		
		try {
			ProcessManager.register(this);
			String[] cmd = new String[2];
			cmd[0] = ScmProperties.getServerHome() + File.separator + "bin" //$NON-NLS-1$
					+ File.separator + CLIENT_REMOTE_EXEC;
			cmd[1] = CLIENT_REMOTE_S_OPTION;
			// hold CR out instance
			process = RunCommandHandler.getInstance().getProcess(cmd);
			// hold CR in instance
			ops = process.getOutputStream();
            // Get current log level
            int logLevel = ScmProperties.getLogLevel(Level.SEVERE);
            // tell CR the trace which less than this level will be dropped
			ops.write(("-l\t" + logLevel + "\r\n").getBytes(CHARSET)); //$NON-NLS-1$ //$NON-NLS-2$
			// tell CR the thread number of ClientRemote.exe
			String threadNumber = ScmProperties.getClientRemoteThreadNumber();
			if (threadNumber == null) {
				ops.write("-t\t10\r\n\r\n".getBytes(CHARSET)); //$NON-NLS-1$
			} else {
				ops.write(("-t\t" + threadNumber + "\r\n").getBytes(CHARSET)); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// tell CR do a deploy action
			ops.write("-s\t0\r\n".getBytes(CHARSET)); //$NON-NLS-1$
			// tell CR the xml content
			ops.write(("-f\t" + xmlContentForCR + "\r\n").getBytes(CHARSET)); //$NON-NLS-1$ //$NON-NLS-2$
			ops.flush();
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream(), CHARSET));
			String line = null;
			// We handle the situation that SEPM console cancel deploying but
			// heartbeatThread doesn't find it in the following branch. So we
			// put isProcessAlive check in the loop branch
			while (isProcessAlive && (line = br.readLine()) != null) {
				if (line.startsWith("\u0001")) { //$NON-NLS-1$
					ServerLogger.log(Level.INFO,
							"PushInstallClient>> launchClientRemote: ClientRemote log line -> [" //$NON-NLS-1$
									+ line + "]"); //$NON-NLS-1$
				} else if (line.startsWith("\u0002")) { //$NON-NLS-1$
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> launchClientRemote: ClientRemote last finish line (\\u0002) -> [" //$NON-NLS-1$
											+ line + "]"); //$NON-NLS-1$
					break;
				} else {
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> launchClientRemote: ClientRemote result entry line -> [" //$NON-NLS-1$
											+ line + "]"); //$NON-NLS-1$
					String[] result = line.split("\\t", -1);
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> launchClientRemote: returning result count: " //$NON-NLS-1$
											+ result.length);

					if (result.length == 3 && result[0] != null
							&& result[1] != null && result[2] != null) {
						// modify host name to FQDN in return result
						String newLine = null;
						if (result[1].length() == 0) {
							newLine = result[0] + "\t" + result[2] + "\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							String fullHostName = result[1];
							if (domain != null) {
								fullHostName = result[1] + "." + domain; //$NON-NLS-1$
							}
							newLine = fullHostName + "\t" + result[2] + "\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
						}
						ServerLogger
								.log(Level.INFO,
										"PushInstallClient>> launchClientRemote: The new line sent to console: " + newLine); //$NON-NLS-1$
						synchronized (os) {
							try {
								os.write(newLine.getBytes(CHARSET));
								os.flush();
							} catch (IOException ioe) {
								ServerLogger
										.log(Level.INFO,
												"PushInstallClient>> launchClientRemote: SEPM console cancels deploying and the outputstream to SESM console is closed."); //$NON-NLS-1$
								setProcessAlive(false);
								isCanceled = true;
								throw ioe;
							}
						}
					}
				}
			}
			ServerLogger
					.log(Level.INFO,
							"PushInstallClient>> launchClientRemote: <<<<<<<<< out of while loop:"
									+ isProcessAlive);
		} catch (RuntimeException ex) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> launchClientRemote: Error-> Exception: "
							+ ex);
			ServerLogger
					.log(ex);
		} catch (Exception ex) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> launchClientRemote: Error-> Exception: "
							+ ex);
			ServerLogger
					.log(ex);
		} finally {
			if (process != null) {
				process.destroy();
			}
			stopProcess();
			ProcessManager.unregister(this);
		}
		return isSuccess;
	}

	@Override
	public void stopProcess() {
		try {
			if (ops != null) {
				if (isCanceled) {
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> stopProcess: Send cancel parameter to ClientRemote.");
					ops.write("-s\t1\r\n".getBytes(CHARSET)); //$NON-NLS-1$
					ops.flush();
					ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: ClientRemote exits abnormally."); //$NON-NLS-1$					
					ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 
							2054,
							resource.getString("PushInstallClientHandler.FinishedAbnormallyInPushing"), -1, -1);//$NON-NLS-1$
					ServerLogger.log(systemRecord);
				} else {
					ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: ClientRemote exits normally."); //$NON-NLS-1$					
					ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(null, 
							2053,
							resource.getString("PushInstallClientHandler.FinishedAbnormally"), -1, -1);//$NON-NLS-1$
					ServerLogger.log(systemRecord);
				}
				ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: Close ClientRemote process' outputstream.");						
				IOUtilities.closeOutputStream(ops);
				ops = null;
			}
			if (br != null) {
				ServerLogger.log(Level.INFO, "PushInstallClient>> stopProcess: Close BufferReader.");						
				IOUtilities.closeReader(br);
				br = null;
			}
		} catch (Exception ex) {
			ServerLogger.log(Level.SEVERE, "PushInstallClient>> stopProcess: Exception-> " + ex);						
			ServerLogger.log(ex);
		}
	}

	@Override
	public String getName() {
		return CLIENT_REMOTE_TOOL;
	}
	
	private boolean haveRequiredFiles(File fullFolder, String sourcePath, String groupPath, String whiteListFilePath) {
		if (!fullFolder.exists()) {
			File f = new File(sourcePath + ".zip");
			if (!f.exists()){
				return false;
			}
		}

		File f = new File(groupPath + File.separator + "sylink.xml");
		if (!f.exists()) {
			return false;
		}
		
		f = new File(groupPath + File.separator + "profile.xml");
		if (!f.exists()) {
			return false;
		}

		f = new File(groupPath + File.separator + "ids.xml");
		if (!f.exists()) {
			return false;
		}

		f = new File(whiteListFilePath);
		if (!f.exists()) {
			return false;
		}
		return true;
	}
}
