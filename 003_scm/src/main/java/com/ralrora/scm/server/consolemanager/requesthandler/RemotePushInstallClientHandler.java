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
import com.ralrora.scm.common.configobject.schema.AppliedImage;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RebootOptions;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.licensemanager.ClientPackageLicenseHelper;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.LuServerUtility;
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
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class is used for remote push install to clients
 */
abstract public class RemotePushInstallClientHandler extends
		AbstractStreamHandler implements ScmProcess {
	private static final String CLIENT_REMOTE_EXEC = "ClientRemote.exe";

	private static final String CLIENT_REMOTE_S_OPTION = "-s";
	private static final String CLIENT_REMOTE_SINGLE_OPTION = "-single";

	public static final String CLIENT_REMOTE_TOOL = CLIENT_REMOTE_EXEC + " "
			+ CLIENT_REMOTE_S_OPTION + " ";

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

	private static MessageResourcesFile resource = new MessageResourcesFile(
			"com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");
	private static final String PACKAGE_TEMP_RELPATH = File.separator
			+ "Inetpub" + File.separator + "ClientPackages" + File.separator
			+ "pkgtemp" + File.separator;
	private static final String HOST_FILE_RELPATH = PACKAGE_TEMP_RELPATH
			+ "knownhostsdir" + File.separator;
	private static final String TOMCAT_TEMP_RELPATH = File.separator + "temp";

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

	private boolean isLegacy = false;

	private String legacyPackageId32;
	private String legacyPackageChecksum32;
	private String legacyPackageBuildNumber32;
	private boolean isLegacyRequired;

	protected String packageIdMac;
	protected String packageChecksumMac;
	protected String packageBuildNumberMac;

	protected final Map<Integer, RemotePushComputer> mHosts = new HashMap<Integer, RemotePushComputer>();

	protected boolean isCanceled;
	private boolean semaphore = true;
	protected boolean isAlive;

	private boolean is32Required;
	private boolean is64Required;
	private boolean isMacRequired;

	private int contentOption = 0;

	private boolean keepPreviousSettingsMac = true;

	private String filePath = null;
	protected String fileName = null;

	protected boolean competitiveUninstall = false;

	private String sepPassword = null;

	protected String sepCommunicationUpdater = null;

	private boolean hasError;

	// category names of the unzipped lu contents
	protected List<Object> luCategoryList = new ArrayList<Object>();
	protected static final boolean remove_option = true;
	private String knownHostsFileName = null;

	public boolean hasError() {
		return hasError;
	}

	protected boolean isSBProduct() {
		boolean isSBProduct = false;
		try {
			isSBProduct = LicenseManager.getInstance().isSBProduct();
		} catch (Exception e) {
			ServerLogger.log(e);
		}
		return isSBProduct;
	}

	/**
	 * Prepare the package for deployment
	 * 
	 */
	public abstract boolean preparePackage(String exportPath, String domainId,
			String groupId, String clientInstallationSettingsId,
			String enabledCIFeatures, String preferredMode, String packageId,
			String packageChecksum, String packageBuildNumber)
			throws IOException, SAXException, ValidationException;

	/**
	 * Prepare the saved package for deployment
	 * 
	 */
	public abstract boolean prepareSavedPackage(String packagePath)
			throws IOException;

	/**
	 * Prepare the communication settings for deployment
	 * 
	 * @param exportPath
	 * @param domainId
	 * @param groupId
	 * @throws IOException
	 * @throws SAXException
	 * @throws ValidationException
	 */
	public boolean prepareCommunicationPackage(String exportPath,
			String domainId, String groupId, int agentMode, String password,
			String platform) throws IOException, SAXException,
			ValidationException {

        boolean result = false;
		ConfigManager manager = ConfigManager.getConfigManager();
        int retCode = -1;
        try {
            SemLocalSettings localSettings = manager.getSemLocalSettings();
            SemSite site = manager.getSemSiteObject(new GUID(
                    localSettings.getSiteId()));
            SemDomain domain = PackageExportUtil.getExportingDomain(domainId);
            SemClientGroup group = getGroup(manager, domainId, groupId);
            ServerLogger.debugThread(
                    Level.FINE,
                    "RemotePushInstallClientHandler>> prepareCommunicationPackage>> PackageExportUtil instance generated");
            PackageExportUtil peu = new PackageExportUtil(manager,
                    "Default Policy Manager List",
                    "Default Policy Manager List is generated automatically ", domain,
                    ScmProperties.getServerHome() + File.separator + "bin",
                    new GUID(site.getId()));
            ServerLogger
                    .log(Level.FINE,
                            "RemotePushInstallClientHandler>> prepareCommunicationPackage>> generating the SepCommunicationPackage: Started ");
            retCode = peu.createSepCommunicationPackage(false, group,
                    exportPath, agentMode, domainId, password, platform);
            ServerLogger
                    .log(Level.FINE,
                            "RemotePushInstallClientHandler>> prepareCommunicationPackage>> generating the SepCommunicationPackage: Finished ");
        } catch (DatabaseAccessException dae) {
            ServerException se = new ServerException(-267780096, 168);
            se.setRootCause(dae);
            result = false;
        } catch (ServerException se) {
            result = false;
        }
		
		

		if (retCode == 0) {
			result = true;
		}
		
		String exeBinPath = ScmProperties.getServerHome() + File.separator + "bin";
		
		ServerLogger.log(Level.INFO,"RemotePushInstallClientHandler>>prepareCommunicationPackage> COPY VPREMOTE BIN FROM " + exeBinPath + "   TO " + exportPath + "  ISCANCELLED =" + isCanceled);
		if (!isCanceled && result)
		{
			result = copyVPRemoteFile (exeBinPath, exportPath);
		}
		ServerLogger.log(Level.INFO,"RemotePushInstallClientHandler>> prepareCommunicationPackage> PACKAGE DONE");
		
		return result;
	}

	public boolean copyVPRemoteFile(String exeBinPath, String exportPath) {
		boolean result = true;
		String exeName = getVPRemoteExeName();
		if (exeName != null && exeName.length() > 0) {
			String VPRemoteExeSrcPath = exeBinPath + File.separator + exeName;
			String VPRemoteExeDstPath = exportPath + File.separator + exeName;
			if (!Utility.copyFile(VPRemoteExeSrcPath, VPRemoteExeDstPath)) {
				ServerLogger
						.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> preparePackage>> copyVPRemoteFile: Cannot copy "
										+ exeName
										+ " to export directory");
				result = false;
			}
		}
		return result;
	}

	abstract public String getVPRemoteExeName();

	abstract protected void setComputerTagAttributesForCommSettings(
			Element elementClientComputer);

	// method to construct the xml content for ClientRemote.exe for
	// communication settings. It can be applied to both Mac and Windows.
	public Document composeXMLContentForCommunicationSettings(
			String exportPathForCommunication) {
		Document doc = XMLHelper.newDocument();
		Element root = doc.createElement(TAG_CLIENT_REMOTE);
		RemotePushComputer entry = null;

		String pkgTempPath = ScmProperties.getInstallFolder() + HOST_FILE_RELPATH;
		Set<Integer> keys = mHosts.keySet();
		for (Integer index : keys) {
			entry = mHosts.get(index);
			ServerLogger.log(Level.INFO,
					"RemotePushInstallClientHandler>> RECORD : " + entry);
			Element elementClientComputer = doc.createElement(TAG_CLIENT_COMPUTER);
			elementClientComputer.setAttribute(TAG_ENDPOINT,
					getEndpointString(entry));
			elementClientComputer.setAttribute(TAG_ADDRESS,
					entry.getHostIP());
			elementClientComputer.setAttribute(TAG_SOURCE,
					exportPathForCommunication + File.separator + "*");
			elementClientComputer.setAttribute(TAG_WAITFORCOMPLETION, "true");

			setComputerTagAttributesForCommSettings(elementClientComputer);

			Element elementAuthentication = doc
					.createElement(TAG_AUHTENTICATION);
			if (entry.getDomain() != null) {
				elementAuthentication.setAttribute("Domain",
						entry.getDomain());
			}
			elementAuthentication.setAttribute("Username",
					entry.getUsername());
			elementAuthentication.setAttribute("Password",
					entry.getPassword());
			addKnownHostCheck(elementAuthentication, pkgTempPath);
			elementClientComputer.appendChild(elementAuthentication);
			root.appendChild(elementClientComputer);
		}

		doc.appendChild(root);
		return doc;
	}

	/**
	 * Compose the xml content for ClientRemote.exe for Mac and Windows packages
	 * 
	 */
	public Document composeXMLContent(String[] arrExportPath) {
		Document doc = XMLHelper.newDocument();
		Element root = doc.createElement(TAG_CLIENT_REMOTE);
		RemotePushComputer entry = null;
		String exportPath = "";
		String pkgTempPath = ScmProperties.getInstallFolder()
				+ PACKAGE_TEMP_RELPATH;
		String hostFilePath = ScmProperties.getInstallFolder()
				+ HOST_FILE_RELPATH;
		
		String existingSrc = "";
		if (fileName != null) {
			existingSrc = pkgTempPath + fileName;
		}
		
		Set<Integer> keys = mHosts.keySet();
		for (Integer index : keys) {
			entry = mHosts.get(index);
			ServerLogger.log(Level.INFO,
					"RemotePushInstallClientHandler>> RECORD : " + entry);
			exportPath = getExportPath(arrExportPath, entry);
			Element elementClientComputer = doc
					.createElement(TAG_CLIENT_COMPUTER);
			elementClientComputer.setAttribute(TAG_ENDPOINT,
					getEndpointString(entry));
			elementClientComputer.setAttribute(TAG_ADDRESS,
					entry.getHostIP());
			if (entry.isIslegacy()) {

				elementClientComputer.setAttribute(TAG_SOURCE, arrExportPath[2]
						+ File.separator + "*");
				ServerLogger
						.log(Level.INFO,
								"RemotePushInstallClientHandler>> Adding 32 Bit Legacy Package source");
			} else {
				// for existing package
				if (fileName != null) {
					if (entry.isMacEndpoint()) {
						String path = existingSrc.substring(0, existingSrc.lastIndexOf(File.separator));
						String source = path + File.separator + "*";
						elementClientComputer.setAttribute(TAG_SOURCE,source);
					} else {
						elementClientComputer.setAttribute(TAG_SOURCE,existingSrc);
					}
				} else {
					elementClientComputer.setAttribute(TAG_SOURCE,
							exportPath + File.separator + "*");
				}
				ServerLogger.log(Level.INFO,
						"RemotePushInstallClientHandler>> Adding Package source");
			}
			String commandExe = getCommandExe();
			if (commandExe != null) {
				elementClientComputer.setAttribute(TAG_COMMAND, commandExe);
			}

			Element elementAuthentication = doc
					.createElement(TAG_AUHTENTICATION);
			if (entry.getDomain() != null) {
				elementAuthentication.setAttribute("Domain",
						entry.getDomain());
			}
			elementAuthentication.setAttribute("Username",
					entry.getUsername());
			elementAuthentication.setAttribute("Password",
					entry.getPassword());
			addKnownHostCheck(elementAuthentication, hostFilePath);
			elementClientComputer.appendChild(elementAuthentication);
			root.appendChild(elementClientComputer);
		}

		doc.appendChild(root);
		return doc;
	}

    private void addKnownHostCheck(Element authentication, String tempHostFilePath) {
        if (knownHostsFileName != null) {
            authentication.setAttribute("KnownHostFileLocation", tempHostFilePath + knownHostsFileName);
        }
    }

	protected String getPort() {
		return null;
	}

	protected String getCommandExe() {
		return null;
	}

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
			isAlive = true;
			
			ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
					null,
					2052,
					resource.getString("RemotePushInstallClientHandler.Started"), 
					-1, -1);
			ServerLogger.log(systemRecord);
			if (!launchHeartbeatThread(os)) {
				ServerLogger
						.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> doRequest: Fail to launch heartbeatThread");
				return;
			}
			if (!isAlive || !parseRpcData()) {
				ServerLogger.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> doRequest: Fail to parse rpcData transferred by console");
				systemRecord = new ServerSystemLogRecord(
						null,
						2054,
						resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInParsingRpcData"), 
						-1, -1);
				ServerLogger.log(systemRecord);
				return;
			}
			// Deploying for the Communications settings pusher 
			if(sepCommunicationUpdater !=null)
            {
				int agentmode = Integer.parseInt(preferredMode);
				String platform = "SepCommunicationUpdaterMac".equals(sepCommunicationUpdater) ? "Mac"
                        : "Windows";
            	if (isAlive && prepareCommunicationPackage(exportPathCommunication, domainId, groupId, agentmode,sepPassword, platform)) {
    				if (isAlive) {
    					Document xmlDoc = composeXMLContentForCommunicationSettings(exportPathCommunication);
    					launchClientRemote(os, xmlDoc,null);

    				} else {
    					if (!isAlive) {
    						ServerLogger
    								.log(Level.SEVERE,
    										"RemotePushInstallClientHandler>> doRequest: ClientRemote.exe exits abnormally");
                            systemRecord = new ServerSystemLogRecord(
                                    null,
                                    2054,
                                    resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyBeforePushing"), 
                                    -1, -1);
    						ServerLogger.log(systemRecord);
    					}
    				}
            	} else {
					ServerLogger
							.log(Level.SEVERE,
									"RemotePushInstallClientHandler>> doRequest: Fail to prepare Communication package");
                    systemRecord = new ServerSystemLogRecord(
                            null,
                            2054,
                            resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"), 
                            -1, -1);
					ServerLogger.log(systemRecord);
				
            	}
            }
			else if (filePath != null && fileName != null) {
				if (isAlive) {
					Document myxmlDoc = composeXMLContent(new String[] {
							exportPath32, exportPath64, exportPathLegacy,
							exportPathMac });
					String packageTempPath = ScmProperties.getInstallFolder()
							+ File.separator + "Inetpub" + File.separator
							+ "ClientPackages" + File.separator + "pkgtemp";
					if (!prepareSavedPackage(packageTempPath)) {
						ServerLogger
								.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> doRequest: Fail to prepare saved package for deployment");
	                    systemRecord = new ServerSystemLogRecord(
	                            null,
	                            2054,
	                            resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"), 
	                            -1, -1);
                        ServerLogger.log(systemRecord);
						return;
					}
					launchClientRemote(os, myxmlDoc, fileName);

				}
			} else {
				ServerLogger.log(Level.INFO,
						"RemotePushInstallClientHandler>> CREATING PACKAGE IN "
								+ exportPath32);
				String exportPath = "";
				if (is32Required) {
					exportPath = exportPath32;
					ServerLogger
							.log(Level.INFO,
									"RemotePushInstallClientHandler>> CREATING PACKAGE IN "
											+ exportPath);
					if (!isAlive
							|| !preparePackage(exportPath32, domainId, groupId,
									clientInstallationSettingsId,
									enabledCIFeatures, preferredMode, packageId32,
									packageChecksum32, packageBuildNumber32)) {
						ServerLogger
								.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> doRequest: Fail to prepare 32-bit package");
						systemRecord = new ServerSystemLogRecord(
								null,
								2054,
								resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"), 
								-1, -1);
						ServerLogger.log(systemRecord);
						return;
					}
				} else {
					ServerLogger
							.log(Level.FINEST,
									"RemotePushInstallClientHandler>> Skipping 32 bit package");
				}

				if (is64Required) {
					exportPath = exportPath64;
					ServerLogger
							.log(Level.INFO,
									"RemotePushInstallClientHandler>> CREATING PACKAGE IN "
											+ exportPath);

					if (!isAlive
							|| !preparePackage(exportPath64, domainId, groupId,
									clientInstallationSettingsId,
									enabledCIFeatures, preferredMode, packageId64,
									packageChecksum64, packageBuildNumber64)) {
						ServerLogger
								.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> doRequest: Fail to prepare 64-bit package");
						systemRecord = new ServerSystemLogRecord(
								null,
								2054,
								resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"), 
								-1, -1);
						ServerLogger.log(systemRecord);
						return;
					}
				} else {
					ServerLogger
							.log(Level.FINEST,
									"RemotePushInstallClientHandler>> Skipping 64 bit package");
				}
				if (isMacRequired) {
					exportPath = exportPathMac;
					ServerLogger
							.log(Level.INFO,
									"RemotePushInstallClientHandler>> CREATING PACKAGE IN "
											+ exportPath
											+ "isAlive == "
											+ isAlive);

					if (!isAlive
							|| !preparePackage(exportPathMac, domainId, groupId, null, null,
									null, packageIdMac, packageChecksumMac,
									packageBuildNumberMac)) {
						ServerLogger
								.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> doRequest: Fail to prepare Mac package");
						systemRecord = new ServerSystemLogRecord(
								null,
								2054,
								resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyInPreparingPackage"), 
								-1, -1);
						ServerLogger.log(systemRecord);
						return;
					}
				} else {
					ServerLogger
							.log(Level.FINEST,
									"RemotePushInstallClientHandler>> Skipping Mac bit package");
				}
				ServerLogger.log(Level.INFO,
						"RemotePushInstallClientHandler>> CREATING PACKAGE IN "
								+ exportPathLegacy);
				if (isLegacyRequired) {

					exportPath = exportPathLegacy;
					ServerLogger
							.log(Level.INFO,
									"RemotePushInstallClientHandler>> CREATING PACKAGE IN "
											+ exportPath);
					if (!isAlive
							|| !preparePackage(exportPathLegacy, domainId, groupId,
									clientInstallationSettingsId,
									enabledCIFeatures, preferredMode,
									legacyPackageId32,
									legacyPackageChecksum32,
									legacyPackageBuildNumber32)) {
						ServerLogger
								.log(Level.SEVERE,
										"RemotePushInstallClientHandler>> doRequest: Fail to prepare 32-bit legacy package");
						systemRecord = new ServerSystemLogRecord(
								null,
								2054,
								resource.getString("RemotePushInstallClientHandler.Finished Abnormally In PreparingPackage"), 
								-1, -1);
						ServerLogger.log(systemRecord);
						return;
					}
				} else {
					ServerLogger
							.log(Level.FINEST,
									"RemotePushInstallClientHandler>> Skipping 32 bit legacy package");
				}

				Document xmlDoc = null;
				if (isAlive) {
					xmlDoc = composeXMLContent(new String[] { exportPath32,
							exportPath64, exportPathLegacy, exportPathMac });
				}
				if (isAlive) {
					launchClientRemote(os, xmlDoc,null);

				} else {
					ServerLogger
							.log(Level.SEVERE,
									"RemotePushInstallClientHandler>> doRequest: ClientRemote.exe exits abnormally");
                    systemRecord = new ServerSystemLogRecord(
                            null,
                            2054,
                            resource.getString("RemotePushInstallClientHandler.FinishedAbnormallyBeforePushing"), 
                            -1, -1);
					ServerLogger.log(systemRecord);
				}
			}
		} catch (Exception ex) {
			ServerLogger.log(this, ex);
			hasError = true;
			root.setAttribute("ResponseCode", String
					.valueOf(302645280));

		} finally {
			synchronized (this) {
				semaphore = false;
				if (os != null) {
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
				if (exportPathMac != null) {
					Utility.emptyDir(exportPathMac, true);
				}
				if (exportPathCommunication != null) {
					Utility.emptyDir(exportPathCommunication, true);
				}
				ServerLogger
						.log(Level.INFO,
								"RemotePushInstallClientHandler>> doRequest: The remote push install finishes.");
			}
		}
	}

	/**
	 * This method runs a heartbeat timer thread which sends periodic heartbeats
	 * to the console while the push is alive.
	 * 
	 * @param os
	 *            Output stream to send heartbeat in
	 */
	private boolean launchHeartbeatThread(final OutputStream os) {
		final long sleepTime = 1000;
		Thread heartbeatThread = new BabyThread() {
			@Override
			public void run() {

				while (isAlive) {
					synchronized (this) {
						if (!semaphore) {
							return;
						}
						synchronized (os) {
							try {
								os.write("\u0001\r\n".getBytes(CHARSET));
								os.flush();
							} catch (IOException ioe) {
								ServerLogger
										.log(Level.INFO,
												"RemotePushInstallClientHandler>> heartbeatThread: SEPM console cancels deploying and the outputstream to SESM console is now closed.");
								isAlive = false;
								isCanceled = true;
								stopProcess();
								return;
							}
						}
					}
					try {
						sleep(sleepTime);
					} catch (InterruptedException ex) {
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
		int index = Integer
				.parseInt(strKey.substring(strKey.indexOf("_") + 1));
		return getEntryAt(index);
	}

	protected String getDomainForIP(String strComputerIP) {
		Set<Integer> keys = mHosts.keySet();
		for (Integer index : keys) {
			RemotePushComputer entry = mHosts.get(index);
			if (entry.getHostIP().equalsIgnoreCase(strComputerIP)) {
				return entry.getDomain();
			}
		}
		return null;

	}

	/**
	 * This method parses the rpc data received from the console and stores it
	 * in the fields of this handler.
	 * 
	 * @return true is parsing is successful, false if there is an error parsing
	 *         rpc data.
	 */
	private boolean parseRpcData() {
        byte[] contentString = (byte[]) requestData.get("Content");
        
        if (contentString == null) {
            return false;
        }

        try {
            // make sure the contents contain "RpcData"
            int nIndex = (new String(contentString)).indexOf("RpcData");
            if(nIndex <0){
                return false;
            }
            
            RpcData data = (RpcData) AbstractSchema.readXML(contentString);

			for (int i = 0; i < data.getNameValuePairCount(); i++) {
				NameValuePair pair = data.getNameValuePair(i);
				String key = pair.getName();
				String value = pair.getOptValue();
				RemotePushComputer entry = null;
				if (key != null) {
					if (key.contains("Password")) {
						ServerLogger.log(Level.FINEST,
								"RemotePushInstallClientHandler>> Key = " + key
										+ "   Value = " + "[hidden]" + " ");
					} else {
						ServerLogger.log(Level.FINEST,
								"RemotePushInstallClientHandler>> Key = " + key
										+ "   Value = " + value);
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

					} else if (key.startsWith("IsLegacy")) {
						isLegacy = Boolean.parseBoolean(value);
						entry = getComputerForKey(key);
						entry.setIslegacy(isLegacy);
						if (isLegacy) {
							isLegacyRequired = true;
						}
					} else if (key.equalsIgnoreCase("Group")) {
						groupId = value;
					} else if (key.equalsIgnoreCase("PackageId_32")) {
						packageId32 = value;
					} else if (key.equalsIgnoreCase("PackageChecksum_32")) {
						packageChecksum32 = value;
					} else if (key.equalsIgnoreCase("PackageBuildNum_32")) {
						packageBuildNumber32 = value;

					} else if (key.equalsIgnoreCase("PackageId_64")) {
						packageId64 = value;
					} else if (key.equalsIgnoreCase("PackageChecksum_64")) {
						packageChecksum64 = value;
					} else if (key.equalsIgnoreCase("PackageBuildNum_64")) {
						packageBuildNumber64 = value;

					} else if (key.equalsIgnoreCase("Legacy_PackageId_32")) {
						legacyPackageId32 = value;
					} else if (key
							.equalsIgnoreCase("Legacy_PackageChecksum_32")) {
						legacyPackageChecksum32 = value;
					} else if (key
							.equalsIgnoreCase("Legacy_PackageBuildNum_32")) {
						legacyPackageBuildNumber32 = value;
					} else if (key.equalsIgnoreCase("PackageId_Mac")) {
						packageIdMac = value;
					} else if (key.equalsIgnoreCase("PackageChecksum_Mac")) {
						packageChecksumMac = value;
					} else if (key.equalsIgnoreCase("PackageBuildNum_Mac")) {
						packageBuildNumberMac = value;

					}

					else if (key
							.equalsIgnoreCase("ClientInstallationSettingsID")) {
						clientInstallationSettingsId = value;
					} else if (key
							.equalsIgnoreCase("EnabledClientInstallationFeatures")) {
						enabledCIFeatures = value;
					} else if (key.equalsIgnoreCase("PreferredMode")) {
						preferredMode = value;
					} else if (key.startsWith("HostIP")) {
						entry = getComputerForKey(key);
						if (!Utility.isValidIPAddress(value)
								&& entry.getDomain() != null) {
							int index = value.lastIndexOf(entry.getDomain());
							if (index != -1) {
								value = value.substring(0, index - 1);
							}
						}
						entry.setHostIP(value);
					}
					else if (key.startsWith("ContentOption")) {
						String option = value;
						try {
							setContentOption(Integer.parseInt(option));
						} catch (Exception e) {
							ServerLogger.log(e);
							ServerLogger.log(Level.INFO,
									"Failed to parse rpc data.");
							setContentOption(0);
						}
					} else if (key.startsWith("CompetitiveUninstall")) {
						String option = value;
						try {
							competitiveUninstall = Boolean.parseBoolean(option);
						} catch (Exception e) {
							ServerLogger.log(e);
							ServerLogger.log(Level.INFO,
									"Failed to parse rpc data.");
							competitiveUninstall = false;
						}
					} else if (key.startsWith("ExistingPackagePath")) {
						filePath = value;
					} else if (key.startsWith("ExistingPackageName")) {
						if (value != null && !isWithinFolder(
								ScmProperties.getInstallFolder() + PACKAGE_TEMP_RELPATH, value)) {
							ServerLogger.log(Level.SEVERE,
									"RemotePushInstallClientHandler>> parseRpcData: Invalid existing package name");
							return false;
						}
						fileName = value;
					} else if (key.startsWith("SepPassword")) {
						sepPassword = value;
					} else if (key.startsWith("SepCommunicationUpdater")) {
						sepCommunicationUpdater = value;
					} else if (key.startsWith("SepPassword")) {
						sepPassword = value;
					} else if (key.startsWith("SepCommunicationUpdater")) {
						sepCommunicationUpdater = value;
					} else if (key.startsWith("KeepPreviousSetting")) {
						keepPreviousSettingsMac = Boolean.parseBoolean(value);
					} else if (key.startsWith("KNOWN_HOSTS")) {
						if (value != null && !isWithinFolder(
								ScmProperties.getInstallFolder() + HOST_FILE_RELPATH, value)) {
							ServerLogger.log(Level.SEVERE,
									"RemotePushInstallClientHandler>> parseRpcData: Invalid known hosts file name");
							return false;
						}
						knownHostsFileName = value;
					}

				}
			}
		} catch (IOException ex) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> parseRpcData: Fail to cast RpcData");
			ex.printStackTrace();
			return false;
		} catch (ValidationException ve) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> parseRpcData: Fail to cast RpcData");
			ve.printStackTrace();
			return false;
		} catch (SAXException saxe) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> parseRpcData: Fail to cast RpcData");
			saxe.printStackTrace();
			return false;
		}
		return true;
	}

	private static boolean isWithinFolder(String baseFolder, String name) {
		try {
			String base = new File(baseFolder).getCanonicalPath();
			String target = new File(baseFolder, name).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	protected SemClientGroup getGroup(ConfigManager manager, String domainId,
			String sGroupId) throws ServerException {
		GUID domainId_guid = new GUID(domainId);

        SemDomain domain = PackageExportUtil.getExportingDomain(domainId);
        SemClientGroupTree clientGroupTree = manager.getSemClientGroupTreeObject(
                new GUID(domain.getObjReference().getTargetId()), 
                domainId_guid);
        
		return GroupManager.retrieveGroupById(clientGroupTree, sGroupId);
	}

	public void removeVdefandIpsZips(List<Object> contents, String exportPath, int option, String version) {
		if (contents == null)
			return;

		for (int i = 0; i < contents.size(); i++) 
		{
			// delete every file with this name from the folder, regardless of case
			String entry = (contents.get(i)).toString();
			if (entry != null && entry.length() > 0) {
				Utility.deleteFileAnyCaseFromFolder(entry, exportPath);
			}
		}
	}

	private boolean copyLatestContent(String exportPath, int option, String packageId) {
		boolean succeeded = true;
		String tempPath = ScmProperties.getInstallFolder() + File.separator + "Inetpub" +
				File.separator + "content" + File.separator + "lutemp";
		File dirFolder = new File(LuServerUtility.getLatestPackageZipFolder());
		if (!dirFolder.exists() && !dirFolder.mkdirs()) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> copyLatestContent: fail to create the folder: " +
							LuServerUtility.getLatestPackageZipFolder());
		}
		String strNewZipFileName = dirFolder + File.separator + "Content.zip";
		String destFile = exportPath + File.separator + "Content.zip";
		ConfigManager manager = ConfigManager.getConfigManager();
		SoftwarePackage softwarePackage = null;
		try {
			softwarePackage = manager.getSoftwarePackageObject(new GUID(packageId), 
					null);
		} catch (ServerException se) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> copyLatestContent: Fail to retrieve SoftwarePackage schema object");
			return false;
		}
		if (softwarePackage == null) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> copyLatestContent: Fail to retrieve SoftwarePackage schema object");
			return false;
		}
		String version = softwarePackage.getPackageInfo().getVersion();
		int packageType = softwarePackage.getPackageInfo().getType();
		// SNAC package type
		if (packageType == 151) {
			ServerLogger
			.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> copyLatestContent: No content needed for SNAC.");
			removeAllOldHubsDefs(version, exportPath);
			return true;
		}
		String platform = softwarePackage.getPackageInfo().getOptPlatformType();
		ClientInstallationFeatures clientInstallationFeatures = null;
		try {
			clientInstallationFeatures = (ClientInstallationFeatures)AbstractSchema.readXML(enabledCIFeatures);
			
			if (clientInstallationFeatures == null) {
				ServerLogger
				.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> copyLatestContent: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}
		} catch (Exception eee) {
			return false;
		}
		try {
			
			List<String> categoryList = LuServerUtility.getContentListFromMatrix(packageType, platform,
					option, LuServerUtility.getVersionNumber(version));
			categoryList = PackageUtil.getContentListFromProtectionMatrix(packageType, categoryList,
					clientInstallationFeatures, version);

			// remove all the old zip files from the output folder
			contentPreprocess(categoryList, version, option, packageType, exportPath);
		
			String contentVersion = LuServerUtility.getContentVersion(version);
			
			Hashtable<String, String>clientMonikerList = LuServerUtility.getAllClientMonikors(categoryList,
					packageType, platform, contentVersion, false);
			
			Map<String, String> allIds = LuServerUtility.getAllBinaryFileIds(clientMonikerList);
			if (allIds != null && allIds.size()>0) {
				File tempDir = new File(tempPath);
				if (!tempDir.exists() && !tempDir.mkdirs()) {
					ServerLogger.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> copyLatestContent: fail to create the temp folder: " +
									tempPath);
				}

				LuServerUtility.loadAllContents(allIds, tempPath, contentVersion, false);
				boolean contentZipped = LuServerUtility.zipUpAllContents(tempPath,
						strNewZipFileName);
				if (contentZipped) {
					luCategoryList = LuServerUtility.getAllCategoryNames(allIds, contentVersion, false);
				
					
					Utility.copyFile(strNewZipFileName, destFile);
					// remove the files of the lu categories from the export folder
					removeVdefandIpsZips(luCategoryList, exportPath, option, contentVersion);
					
					// unzip the content of the file to the directory
					LuServerUtility.unzipContents(destFile, exportPath, luCategoryList);
				} else {
					succeeded = false;
				}
			}
			else {
				ServerLogger
				.log(Level.INFO,
						"RemotePushInstallClientHandler>> copyLatestContent(String, int, String): No lu contents, check if liveupdate has been run" +
						" once.");
				succeeded = false;
			}
		} catch(Exception e) {
			ServerLogger
				.log(Level.INFO,
						"RemotePushInstallClientHandler>> copyLatestContent(String, int, String): Fail to retrieve latest contents.");
			ServerLogger.log(e);
			succeeded = false;
		}
		finally {
			Utility.deleteFile(destFile);
			Utility.emptyDir(tempPath,true);
		}
		return succeeded;
	}
	private void contentPreprocess(List<String> features, String version, int option, int pkgType, String exportFullPath) {
		List<String> featureTypes = features;
		if (featureTypes != null && !featureTypes.isEmpty() &&
				featureTypes.contains("AV_DEFS") && option == 1)
		{
			featureTypes.remove("AV_DEFS");
		}
		if ((featureTypes != null && featureTypes.isEmpty()) || (pkgType == 151))
		{
			removeAllOldHubsDefs(version, exportFullPath);
		}
		else if (option == 1)
		{
			String srcVdef = exportFullPath + File.separator + "VDefs.zip";
			String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";
			if (Utility.compareVersion (version, "12.1.0.0") < 0)
				Utility.removeFileFromDir(srcVdef11, exportFullPath);
			else
				Utility.removeFileFromDir(srcVdef, exportFullPath);
		}
	}
	private void removeAllOldHubsDefs(String version, String exportFullPath) {
		String srcVdef = exportFullPath + File.separator + "VDefs.zip";
		String srcIPSHub = exportFullPath + File.separator + "IDSHub.zip";
		String srcIPSdef = exportFullPath + File.separator + "IDSDefs.zip";
		String srcBashdef = exportFullPath + File.separator + "BashDefs.zip";
		String srcVdef11 = exportFullPath + File.separator + "VDefHub.zip";
		String srcIPSdef11 = exportFullPath + File.separator + "IPSDef.zip";
		if (Utility.compareVersion (version, "12.0") > 0) {
			Utility.removeFileFromDir(srcVdef, exportFullPath);
			Utility.removeFileFromDir(srcIPSHub, exportFullPath);
			Utility.removeFileFromDir(srcIPSdef, exportFullPath);
			Utility.removeFileFromDir(srcBashdef, exportFullPath);

		}
		else if (Utility.compareVersion (version, "12.0") <= 0){
			Utility.removeFileFromDir(srcVdef11, exportFullPath);
			Utility.removeFileFromDir(srcIPSdef11, exportFullPath);
		}
	}

	private boolean addLicense(String exportPath, String packageId) {
		ConfigManager manager = ConfigManager.getConfigManager();
		SoftwarePackage softwarePackage = null;
		try {
			softwarePackage = manager.getSoftwarePackageObject(new GUID(packageId), 
					null);
		} catch (ServerException se) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> addLicense: Fail to retrieve SoftwarePackage schema object");
			ServerLogger.log(se);
			return false;
		}
		if (softwarePackage == null) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> addLicense: Fail to retrieve SoftwarePackage schema object");
			return false;
		}
		ClientPackageLicenseInfo info = null;
		try {
			info = ClientPackageLicenseHelper.getClientPackageLicenseInfo(softwarePackage.getPackageInfo().getType());
		} catch(Exception e) {
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> addLicense: Fail to retrieve SoftwarePackage license info");
			return false;
		}
		
		if (!info.getOptPackageNeedLicense()) {
			ServerLogger.log(Level.INFO,
					"RemotePushInstallClientHandler>> No need to add license for pacakge id=" + packageId);
			return true;
		}
		String fileName = info.getOptExportedLicenseFileName();
		String licenseFile = info.getOptSrcLicenseFilePath();
		Utility.copyFile(licenseFile, exportPath + File.separator + fileName);
		ServerLogger.log(Level.INFO,
				"RemotePushInstallClientHandler>> add license file " + licenseFile);
		return true;
	}
	private boolean copyRawPackage(String sourcePath, String exportPath) {
		boolean result = true;
		if (!Utility.copyDir(sourcePath, exportPath, true)) 
		{
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> preparePackage>> copyRawPackage: Cannot copy the package files to export directory");
			result = false;
		}
		return result;
	}
	private boolean copySylinkFile(String groupPath, String exportPath,
			String preferredMode) throws IOException, SAXException,
			ValidationException {
		// copy sylink.xml
		String sylinkSrcPath = groupPath + File.separator + SYLINK_XML;
		String sylinkDstPath = exportPath + File.separator + SYLINK_XML;

		XmlParser parser = new XmlParser();
		parser.readXmlFile(sylinkSrcPath);
		Document doc = parser.getDocument();
		ArrayList<String> listPath = new ArrayList<String>();
		listPath.add("ServerSettings");
		listPath.add("CommConf");
		Element commConf = XmlParser.getElementByPath(listPath, doc);
		listPath.clear();
		listPath.add("RegisterClient");
		Element registerClient = XmlParser.getChildElementByPath(listPath,
				commConf);
		if (registerClient == null) {
			registerClient = doc.createElement("RegisterClient");
			commConf.appendChild(registerClient);
		}
		registerClient.setAttribute("PreferredGroup", IdentityHelper
				.getValueForId(groupId));
		registerClient.setAttribute("PreferredMode", String
				.valueOf(preferredMode));
		parser.saveXml(sylinkDstPath);
		return true;
	}

	/**
	 * Copy the profile of the middle group to the export dir and encrypt with
	 * the encryptor and then delete the original profile.
	 * 
	 * @param groupPath
	 *            the group directory of the selected package
	 * @param exportPath
	 *            the export dir of the package
	 * @param exeBinPath
	 *            the external bin directory with the Encryptor tool
	 */
	private boolean makeProfile(String groupPath, String exportPath,
			String exeBinPath) {
		boolean result = true;
		// copy profile.xml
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
								"RemotePushInstallClientHandler>> preparePackage>> makeProfile : Fail to save profile.xml to export directory");
				result = false;
			}
		} catch (IOException ioe) {
			ServerLogger.log(ioe);
		} finally {
			IOUtilities.closeInputStream(in);
		}

		// encrypt the file and delete the original file
		if (!Utility.runEncryptor(exeBinPath, profileStagingDstPath,
				profileDstPath, true)) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeProfile: Fail to encrypt profile.xml");
			result = false;
		}

		return result;
	}

	/**
	 * Copy and convert ids.xml in the middle group to sdi.dat, which would be
	 * put in the export directory of the selected package.
	 * 
	 * @param groupPath
	 *            the middle group path
	 * @param exportPath
	 *            the export path for the selected package
	 * @param exeBinPath
	 *            the external bin directory
	 * @return true if operation successfully, false otherwise
	 */
	private boolean makeIdsFile(String groupPath, String exportPath,
			String exeBinPath) {
		boolean result = true;
		String idsSrcPath = groupPath + File.separator + IDS_XML;
		String idsStagingDstPath = exportPath + File.separator + IDS_XML;
		String idsDstPath = exportPath + File.separator + SDI_FILE;

		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = new BufferedInputStream(
					new FileInputStream(idsSrcPath));
			SmcUpdate smcUpdate = (SmcUpdate) SmcUpdate.readXML(inputStream);
			FileList list = smcUpdate.getFileList();
			for (int i = 0; i < list.getFileCount(); i++) {
				com.ralrora.scm.common.configobject.agent.File file = list.getFile(i);
				if (file.getName().equals(SDI_FILE)) {
					Data d = file.getData();
					IdsSignatureLib ids = d.getOptIdsSignatureLib();

					outputStream = new BufferedOutputStream(
							new FileOutputStream(idsStagingDstPath));
					ids.writeXML(outputStream);
					outputStream.flush();
					IOUtilities.closeOutputStream(outputStream);
					break;
				}
			}
		} catch (SAXException ex) {
			result = false;
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml:"
									+ ex.getMessage());
		} catch (ValidationException ex) {
			result = false;
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml");
		} catch (IOException ex) {
			result = false;
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml");
		} finally {
			IOUtilities.closeInputStream(inputStream);
			IOUtilities.closeOutputStream(outputStream);
		}

		// encrypt the file and delete the original file
		if (!Utility.runEncryptor(exeBinPath, idsStagingDstPath, idsDstPath,
				true)) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeIdsFile: Fail to encrypt to sdi.dat");
			result = false;
		}
		return result;
	}

	/**
	 * Copy all white list files which are used by all image files related to
	 * this package to one profext.zip and make it profext.dat in the export
	 * directory of the package
	 * 
	 * @param groupId
	 *            the ID of SemClientGroup object
	 * @param domainId
	 *            the ID of the exporting domain
	 * @param groupPath
	 *            the group backup directory
	 * @param whiteListFilePath
	 *            the default whitelist file location
	 * @param exportPath
	 *            the export path
	 * @param exeBinPath
	 *            the external bin directory
	 * @return true if the profext.dat is made successfully, false otherwise
	 */
	private boolean makeWhiteListFile(String groupId, String domainId,
			String groupPath, String whiteListFilePath, String exportPath,
			String exeBinPath) {

		boolean result = true;
		Set<String> groupPolicyIdSet = new HashSet<String>();
		ArrayList<String> listWhiteListFiles = new ArrayList<String>();
		GUID domainGUID = new GUID(domainId);

		try {
			ObjReference semClientGroupTreeRef = ConfigManager
					.getReadonlyConfigManager().getSemDomainObject(domainGUID)
					.getObjReference();
			SemClientGroup semClientGroup = ConfigManager
					.getReadonlyConfigManager()
					.getSemClientGroupTreeObject(
							new GUID(semClientGroupTreeRef.getTargetId()),
							domainGUID).getSemClientGroup();
			SemAgentPolicy agentPolicy = Spa50CompilerHandler
					.getSemAgentPolicy(semClientGroup, domainGUID,
							groupPolicyIdSet, false);

			// Get all whitelist files used by all image files related here
			ComputerLockdownProtection computerLockdownProtection = agentPolicy
					.getOptComputerLockdownProtection();
			if (computerLockdownProtection == null)
				return true;
			LockdownSet lockDownSet = computerLockdownProtection
					.getOptLockdownSet();
			if (lockDownSet == null)
				return true;
			AppliedImageArray appliedImageArray = lockDownSet
					.getOptAppliedImageArray();
			if (appliedImageArray == null
					|| appliedImageArray.getAppliedImageCount() < 1)
				return true;
			for (int i = 0; i < appliedImageArray.getAppliedImageCount(); i++) {
				AppliedImage appliedImage = appliedImageArray
						.getAppliedImage(i);
				ObjReference computerImageRef = appliedImage.getObjReference();
				ComputerImage computerImage = ConfigManager
						.getReadonlyConfigManager().getComputerImageObject(
								new GUID(computerImageRef.getTargetId()),
								domainGUID);
				MasterImageFile masterImageFile = computerImage
						.getMasterImageFile();
				ObjReference ref = masterImageFile.getObjReference();
				PhysicalFile physicalFile = ConfigManager
						.getReadonlyConfigManager().getPhysicalFileObject(
								new GUID(ref.getTargetId()), domainGUID);
				if (physicalFile == null)
					return false;
				String checksum = physicalFile.getFileChecksum();
				// copy white list to export directory
				String whiteListFileName = "protection" + checksum
						+ ".dat";

				String whiteListFileSrcPath = whiteListFilePath
						+ File.separator + whiteListFileName;
				String whiteListFileDstPath = exportPath + File.separator
						+ whiteListFileName;
				if (!Utility.copyFile(whiteListFileSrcPath,
						whiteListFileDstPath)) {
					ServerLogger
							.log(Level.SEVERE,
									"RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Cannot copy "
											+ whiteListFileName
											+ " to export directory");
					return false;
				}

				// This arrayList keeps track of the files that need to be
				// deleted after zip and SFX operation
				if (listWhiteListFiles != null)
					listWhiteListFiles.add(whiteListFileDstPath);

			}
		} catch (Exception ex) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Exception occurs when making the whitelist files");
			return false;
		}

		// zip the white list file to profext.zip
		String zipFilePath = exportPath + File.separator + "profext.zip";
		ServerLogger
				.log(Level.INFO,
						"RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: zipping... "
								+ zipFilePath);

		try {
			if (!ZipUtil.addFilesToZip(-1, zipFilePath, listWhiteListFiles)) {
				ServerLogger
						.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Failed to create profext.zip");
				return false;
			}
		} catch (Exception ex) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Fail to zip the whitelist files");
			return false;
		}

		// delete copied white list files
		if (listWhiteListFiles != null)
			for (int i = 0; i < listWhiteListFiles.size(); i++) {
				String file = (String) listWhiteListFiles.get(i);
				Utility.deleteFile(file);
			}

		// Make exe
		String exeFilePath = zipFilePath.substring(0, zipFilePath.length() - 4)
				+ ".dat";

		try {
			if (!Utility.runMakeSFXForWhiteList(exeBinPath, exeFilePath,
					zipFilePath)) {
				ServerLogger
						.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Failed to create a single EXE: profext.dat");
				return false;
			}
		} catch (Exception ex) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage>> makeWhiteListFile: Fail to run MakeSFX");
			return false;
		}

		// delete profext.zip
		Utility.deleteFile(zipFilePath);

		return result;
	}

	/**
	 * Generate the packlist.xml and save it in the export directory of currect
	 * package
	 * 
	 * @param exportPath
	 *            the export path of the package
	 * @param exeBinPath
	 *            the external bin directory
	 * @return the new package checksum
	 */
	private String generatePacklistAndNewChecksum(String exportPath,
			String exeBinPath, String packageBuildNumber) {
		String newPackageChecksum = PackageUtil.generatePackList(exeBinPath,
				packageBuildNumber, exportPath, exportPath, true);

		if (newPackageChecksum == null) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage: Fail to generate the new package checksum");
		}

		return newPackageChecksum;
	}

	/**
	 * Modify setAid.ini in the export directory of the package with the
	 * installation settings
	 * 
	 * @param exportPath
	 *            the export path of the package
	 * @param newPackageChecksum
	 *            the newly generated package checksum
	 * @param packageId
	 *            the specified package ID
	 * @param clientInstallationSettingsId
	 *            the specified ClientInstallationSettings object
	 * @param domainId
	 *            the specified domain ID
	 * @param liveUpdateServerEnabled
	 *            set to true if liveupdate server is enabled, otherwise false.
	 *            Some properties is dependant on this flag.
	 * @return true if modification is successful, false otherwise
	 */
	private boolean modifySetAidFile(String exportPath,
			String newPackageChecksum, String packageId,
			String clientInstallationSettingsId,
			String enabledInstallationFeatures, String domainId, boolean liveUpdateServerEnabled,
			String appRemoverFolderPath) {
		boolean result = true;

		ConfigManager manager = ConfigManager.getConfigManager();
		SoftwarePackage softwarePackage = null;
		try {
			softwarePackage = manager.getSoftwarePackageObject(new GUID(
					packageId), null);
		} catch (ServerException se) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve SoftwarePackage schema object");
			return false;
		}
		if (softwarePackage == null) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve SoftwarePackage schema object");
			return false;
		}
		boolean isSEPC = false;
		String version = softwarePackage.getPackageInfo().getVersion();
		int packageType = softwarePackage.getPackageInfo().getType();
		if (packageType == 105) {
			isSEPC = true;
		}

		ClientInstallationSettings clientInstallationSettings = null;
		try {
			clientInstallationSettings = manager
					.getClientInstallationSettingsObject(new GUID(
							clientInstallationSettingsId), new GUID(domainId));
		} catch (ServerException se) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
			return false;
		}
		if (clientInstallationSettings == null) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
			return false;
		}

		InstallationOption installationOption = null;
		installationOption = clientInstallationSettings.getInstallationOption();
		if (installationOption == null) {
			ServerLogger
					.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve InstallationOption schema object");
			return false;
		}

		if (isSBProduct()) {
			installationOption.setKeepAllDataOnUpgrade(Boolean.FALSE);
		}

		// hardcode UI level to silent for SB products
		if (isSBProduct()) {
			installationOption.setUserInterfaceLevel(InstallationOption.SILENT);
		}

		// enable competitive uninstall for SB products when requested
		if (isSBProduct() && competitiveUninstall) {
			installationOption.setOptEnableCompetitiveUninstall(Boolean.TRUE);
		}
		
		ClientInstallationFeatures clientInstallationFeatures = null;
		if (isSEPC) 
		{
			try {
				clientInstallationFeatures = (ClientInstallationFeatures)AbstractSchema.readXML(enabledInstallationFeatures);
				
			} catch(Exception e) {
				ServerLogger
				.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallFeatures schema object\n"+e.getLocalizedMessage());
			}

			if (clientInstallationFeatures == null) {
				ServerLogger
				.log(Level.SEVERE,
						"RemotePushInstallClientHandler>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}
		}
		
		RebootOptions rebootOpts = null;
		rebootOpts = clientInstallationSettings.getOptRebootOptions();
		if (rebootOpts == null) {
			rebootOpts = PackageUtil.getDefaultRebootOptions();
		}
		
		if (!PackageUtil.modifySetAidIniSetupIni(newPackageChecksum,
                installationOption, clientInstallationFeatures, isSEPC,
                exportPath, true, liveUpdateServerEnabled, rebootOpts, version, appRemoverFolderPath)) {
			ServerLogger.log(Level.SEVERE, "RemotePushInstallClientHandler>> preparePackage: Fail to modify setAid.ini");
            result = false;
        } else {
			ServerLogger.log(Level.FINE, "RemotePushInstallClientHandler>> preparePackage: successfully modified setAid.ini");
		}

		return result;
	}

	/**
	 * Launch ClientRemote.exe to transport the data
	 * 
	 * @param os
	 *            the output stream to the console
	 * @param xmlDoc
	 *            the xml content for ClientRemote.exe
	 * @param name
	 *            the name of the saved package, or null
	 * @return true
	 */

	private boolean launchClientRemote(OutputStream os, Document xmlDoc, String name) 
	{
		boolean isSuccess = true;
		isCanceled = false;
		String packageTempPath = ScmProperties.getInstallFolder()
				+ File.separator + "Inetpub" + File.separator + "ClientPackages"
				+ File.separator + "pkgtemp";
		String fullName = packageTempPath + File.separator + fileName;
		List<String> args = new ArrayList<String>();
		args.add(CLIENT_REMOTE_S_OPTION);
		if (name != null)
		{
			args.add(CLIENT_REMOTE_SINGLE_OPTION);
			args.add(fullName); 
		}


		String xmlContentForCR = XMLHelper.getXmlDataFromDocument(xmlDoc);		
		xmlContentForCR = xmlContentForCR.replaceAll("\r", "");
		xmlContentForCR = xmlContentForCR.replaceAll("\n", "");
		try
		{
			NodeList nodelist = xmlDoc.getElementsByTagName("Authentication");
			int len = nodelist.getLength();
			for ( int i = 0; i < len; i++)
			{
				Element element = (Element) nodelist.item(i);
				element.setAttribute ("Password", "[hidden]");
			}
			String xmlContentForLog = XMLHelper.getXmlDataFromDocument(xmlDoc);
			ServerLogger.log(Level.INFO, "XML content is: "+xmlContentForLog);
		} catch ( Exception ex ) {
			ServerLogger.log(ex);
		}
		RandomAccessFile retMessagePipe = null;
        
        // get the timestamp of the launch, use it as a random access file
        long randomID = System.currentTimeMillis();
        String randomAccessFilePath = ScmProperties.getServerHome() + TOMCAT_TEMP_RELPATH + File.separator + randomID;
        ServerLogger.log(Level.FINEST, "launchClientRemote>> randomAccessFilePath: " + randomAccessFilePath);
        File randomFile = null;
        
        // PROCESS MANAGER: REGISTERS THE LAUNCH SERVICE
        try {
            ProcessManager.register(this);
            
            // create the input content
            StringBuffer inputMessageSB = new StringBuffer();
            
            // add the log level to the client remote tool
            int logLevel = ScmProperties.getLogLevel(Level.SEVERE);
            inputMessageSB.append("-l\t" + (logLevel - 1) + "\r\n");
            
            // add the number of threads to run to client remote tool
            String threadNumber = ScmProperties.getClientRemoteThreadNumber();
            if (threadNumber == null) {
                // default to 10 threads
                inputMessageSB.append("-t\t10\r\n");
            } else {
                inputMessageSB.append("-t\t" + threadNumber + "\r\n");
            }
            
            // append the remaining options, then the xml content
            inputMessageSB.append("-d\t100\r\n");
            inputMessageSB.append("-s\t0\r\n");
            inputMessageSB.append("-f\t" + xmlContentForCR + "\r\n");
            
            int exitVal = 0;
                        
            // create the retmessagefile
            randomFile = new File(randomAccessFilePath);
            retMessagePipe = new RandomAccessFile(randomFile, "rw");
            StringBuffer retMessageSB = new StringBuffer();
            
            // retrieve the length of the input message
            byte[] inputMessageBytes = inputMessageSB.toString().getBytes(Utility.UTF_8_CharSet);
            long inputMessageSize = Long.parseLong(""+inputMessageBytes.length);
            InputStream inputMessageStream = new ByteArrayInputStream(inputMessageBytes);
            ServerLogger.log(Level.FINEST, "RemotePushInstallClientHandler>> launchClientRemote: inputMessageSize: " + inputMessageSize);
            		
    		// launch the process and keep the return code
    		exitVal = SemLaunchService.getInstance().execute("RemotePushClient", args, 
    				inputMessageStream, inputMessageSize, true, retMessageSB, retMessagePipe);
    		ServerLogger.log(Level.INFO, "RemotePushInstallClientHandler>> launchClientRemote: returnCode: " + exitVal);
            
            // Parses every line from returnPipe and sends to client if it is NOT a heartbeat line.
			String line = null;
			
            // need to seek to 0 because writer and reader share the same object
            retMessagePipe.seek(0);
            while (isAlive && (line = retMessagePipe.readLine()) != null) {
				if (line.startsWith("\u0001")) { // ClientRemote.exe
                    // log message
                    ServerLogger.log(Level.INFO,
                            "RemotePushInstallClientHandler>> launchClientRemote: " +
                            "ClientRemote log line -> [" + line + "]");
				} else if (line.startsWith("\u0002")) { // ClientRemote.exe
                    // log message
					ServerLogger.log(Level.INFO,
                            "RemotePushInstallClientHandler>> launchClientRemote: " +
							"ClientRemote last finish line (\\u0002) -> [" + line + "]");
					break;
				} else {
					String[] result = line.split("\\t",-1);
					StringBuilder sbuilder = new StringBuilder();
					for (int j = 0; j < result.length; j++) {
						if(j > 0) {
							sbuilder.append("\\t");
						}
						String content = result[j];
						int pos = content.toLowerCase().indexOf("password:");
						if(pos > -1) {
							result[j]= content.substring(0,pos + "password:".length()) + "[hidden]";
						}
						sbuilder.append(result[j]);
					}
					
                    // log the ClientRemote result entry line
                    ServerLogger.log(Level.INFO,
                    		"RemotePushInstallClientHandler>> launchClientRemote: " +
                    		"ClientRemote result entry line -> [" + sbuilder.toString() + "]");
                    
                    // log the count of returning result
                    ServerLogger.log(Level.INFO,
                            "RemotePushInstallClientHandler>> launchClientRemote: " +
                            "returning result count: "+result.length);
                    
					String newLine =null;
					
					if (result.length ==5){
						if (result[1].length()==0){
						
							newLine = result[0] + "\t" + result[2] + "\t" + result[3] + "\t" + result[4]+"\r\n";
						}
						else{
							String fullHostName = result[1];
							String strDomain = getDomainForIP(result[0]);
							if(strDomain != null) {
								fullHostName = result[1] + "." + strDomain;
							}
							newLine = fullHostName + "\t" + result[2] + "\t" + result[3] + "\t" + result[4]+"\r\n";
						}
					}
					else if (result.length ==3){
						if (result[1].length()==0){
						
							newLine = result[0] + "\t" + result[2]+"\r\n";
						}
						else{
							String fullHostName = result[1];
							String strDomain = getDomainForIP(result[0]);
							if(strDomain != null) {
								fullHostName = result[1] + "." + strDomain;
							}
							newLine = fullHostName + "\t" + result[2]+"\r\n";
						}
					} else {
						if(result.length ==1 && result[0]!=null){
							newLine = result[0] + "\r\n";
						} else {
                            // ignore the rest of result
                            continue;
                        }
                    }
                    
                    // log the new line sent to console
					ServerLogger.log(Level.INFO,
							"RemotePushInstallClientHandler>> launchClientRemote: " +
							"The new line sent to console: "+ newLine);
							
					synchronized (os) {
						try {
							os.write(newLine.getBytes(CHARSET));
							os.flush();
						} catch (IOException ioe) {
							ServerLogger
									.log(Level.INFO,
											"RemotePushInstallClientHandler>> launchClientRemote: SEPM console cancels deploying and the outputstream to SESM console is closed.");
							isAlive = false;
							isCanceled = true;
							throw ioe;
						}
					}

          		}
			}
            
            ServerLogger.log(Level.INFO,"RemotePushInstallClientHandler>> launchClientRemote: <<<<<<<<< out of while loop:" + isAlive);
			if (exitVal == 1) {
				// log the fail to load XML parser return code
				ServerLogger
						.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> launchClientRemote: return code 1 -> Fail to load XML parser in ClientRemote.exe");
				return isSuccess;
			} else if (exitVal == 2) {
				// log the failed XML content parsed return code
				ServerLogger
						.log(Level.SEVERE,
								"RemotePushInstallClientHandler>> launchClientRemote: "
										+ "return code 2 -> Fail to parse XML content in ClientRemote.exe");
			}

		} catch (IOException ex) {
			// log error messages
			ServerLogger.log(Level.SEVERE,
					"RemotePushInstallClientHandler>> launchClientRemote: Error-> Exception: " + ex);
			ServerLogger.log(ex);
			return isSuccess;
		} finally {
			// close the rand access file
			if (retMessagePipe != null) {
				try {
                    retMessagePipe.close();
				} catch (IOException ex) {
					ServerLogger.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> launchClientRemote: Failed to close random access file: "
                            + randomAccessFilePath + ", Error message: "
							+ ex.getMessage());
					ServerLogger.log(ex);
				}
			}

			// delete the random access file under tomcat temp folder
			if (randomFile != null) {
				try {
                    // delete it
                    ServerLogger.log(Level.INFO,
                            "RemotePushInstallClientHandler>> launchClientRemote: Random file deleted: "
                            + randomFile.delete());
				} catch (Exception ex) {
					// did not delete, log the failure
					ServerLogger.log(Level.SEVERE,
							"RemotePushInstallClientHandler>> launchClientRemote: Failed to delete random access file: "
                            + randomAccessFilePath + ", Error message: "
							+ ex.getMessage());
					ServerLogger.log(ex);
				}
			}

            // PROCESS MANAGER: LOGS THE END AND UNREGISTERS
            stopProcess();
            ProcessManager.unregister(this);
		}

		return isSuccess;
	}

    public void stopProcess() {
        ServerLogger.log(Level.INFO,
                "RemotePushInstallClientHandler>> stopProcess: ClientRemote exits normally.");
        ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(
                null,
                2053,
                resource.getString("RemotePushInstallClientHandler.Finished"), 
                -1, -1);
        ServerLogger.log(systemRecord);
    }

	/**
	 * classify the agent as 32 bit, 64 bit or Mac.
	 * <p>
	 * Set the Bit based on the BitType value sent from console: MAC, WIN32 or
	 * WIN64
	 * 
	 * </p>
	 * 
	 * @param value
	 * @param remoteComputerObject
	 */
	private void setPlatformBits(String value,
			RemotePushComputer remoteComputerObject) {

		if ("MAC".equalsIgnoreCase(value)) {
			isMacRequired = true;
			remoteComputerObject.setPlatformBit(3);
		} else if ("WIN32".equalsIgnoreCase(value)) {
			is32Required = true;
			remoteComputerObject.setPlatformBit(1);
		} else if ("WIN64".equalsIgnoreCase(value)) {
			is64Required = true;
			remoteComputerObject.setPlatformBit(2);
		} else {
			ServerLogger.log(Level.SEVERE, "Invalid PlatformType");
		}
	}

	protected String getExportPath(String[] arrExportPath,
			RemotePushComputer remoteComputerObject) {
		int bit = remoteComputerObject.getPlatformBit();
		String exportPath = "";
		switch (bit) {
		case 1:
			exportPath = arrExportPath[0];
			break;
		case 2:
			exportPath = arrExportPath[1];
			break;
		case 3:
			exportPath = arrExportPath[3];
			break;

		}

		return exportPath;
	}

	protected String getEndpointString(
			RemotePushComputer remoteComputerObject) {
		if (remoteComputerObject.getPlatformBit() == 3) {
			return "Mac";
		}
		return "Windows";
	}

	/**
	 * Returns the name of this process.
	 */
	public String getName() {

		return CLIENT_REMOTE_TOOL;
	}

	/**
	 * Inner class to store the data for every endpoint about the fields will be
	 * using in Clientremote for transferring.
	 * 
	 */

	protected static class RemotePushComputer {
		private String domain;
		private String username;
		private String password;
		private String hostIP;
		private boolean is32Bit;
		private boolean islegacy;
		// value is set in setPlatformBits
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

		public String toString() {
			return hostIP + " " + username + "  ***** " + domain + " ";
		}

		public void setIslegacy(boolean islegacy) {
			this.islegacy = islegacy;
		}

		public boolean isIslegacy() {
			return islegacy;
		}

		public boolean isMacEndpoint() {
			boolean result = false;
			if (3 == platformBit) {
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

	public void setContentOption(int contentOption) {
		this.contentOption = contentOption;
	}

	public int getContentOption() {
		return contentOption;
	}

	public boolean getKeepPreviousSettingsMac() {
		return keepPreviousSettingsMac;
	}

}
