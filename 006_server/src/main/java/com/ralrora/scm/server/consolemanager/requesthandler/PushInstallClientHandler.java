package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.common.configobject.agent.FileList;
import com.ralrora.scm.common.configobject.agent.IdsSignatureLib;
import com.ralrora.scm.common.configobject.agent.SmcUpdate;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.common.configobject.schema.AppliedImageArray;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ClientInstallationSettings;
import com.ralrora.scm.common.configobject.schema.ComputerLockdownProtection;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LockdownSet;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ProcessManager;
import com.ralrora.scm.server.util.ScmProcess;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.ServletOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PushInstallClientHandler extends AbstractStreamHandler implements
		ScmProcess {
	private static MessageResourcesFile resource = new MessageResourcesFile(
			"com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

	public static final String CLIENT_REMOTE_TOOL = "ClientRemote.exe -s ";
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

	private String domain; // Domain
	private String username; // Admin name
	private String password; // Admin password
	private String groupId; // agent group ID

	private String clientInstallationSettingsId;
	private String clientInstallationFeaturesId;
	private String preferredMode;

	private String packageId;
	private String packageChecksum;
	private String packageBuildNumber;
	private List host = new ArrayList(); // IP list or Computer Name list

	private OutputStream ops;
	private BufferedReader br;
	private Process p;
	private boolean isCanceled;

	private boolean semaphore = true;
	private boolean isAlive;

	// The following flag is never reset to false.
	private boolean hasError;

	public boolean hasError() {
		return hasError;
	}

	@Override
	protected void doRequest() {
		Element root = (Element) doc.getElementsByTagName("Response").item(0);
		String tempDir = null;
		ServletOutputStream out = null;

		String domainId = session.getAdminCredential().getDomainID()
				.getStringRepresentation();
		tempDir = Utility.getTempDir() + File.separator
				+ GUIDGenerator.getInstance().getGUIDString();
		try {
			out = requestData.getResponse().getOutputStream();
			isAlive = true;
			ServerLogger
					.log(
							new ServerSystemLogRecord(
									null,
									2052,
									resource
											.getString("PushInstallClientHandler.Started"),
									-1, -1));

			if (launchHeartbeatThread(out)) {
				if (!isAlive || !parseRpcData()) {
					ServerLogger
							.log(
									Level.SEVERE,
									"PushInstallClient>> doRequest: Fail to parse rpcData transferred by console");
					ServerLogger
							.log(
									new ServerSystemLogRecord(
											null,
											2054,
											resource
													.getString("PushInstallClientHandler.FinishedAbnormallyInParsingRpcData"),
											-1, -1));
					return;
				}

				// prepare stuff under workdir
				if (!isAlive
						|| !preparePackage(tempDir, domainId, groupId,
								clientInstallationSettingsId,
								clientInstallationFeaturesId, preferredMode,
								packageId, packageChecksum, packageBuildNumber)) {
					ServerLogger.log(Level.SEVERE,
							"PushInstallClient>> doRequest: Fail to prepare package");
					ServerLogger
							.log(
									new ServerSystemLogRecord(
											null,
											2054,
											resource
													.getString("PushInstallClientHandler.FinishedAbnormallyInPreparingPackage"),
											-1, -1));
					return;
				}

				Document newDoc = null;
				if (isAlive) {
					newDoc = composeXMLContent(tempDir);
					if (newDoc == null) {
						ServerLogger
								.log(Level.SEVERE,
										"PushInstallClient>> doRequest: Fail to compose ClientRemote xml file content");
						ServerLogger
								.log(
										new ServerSystemLogRecord(
												null,
												2054,
												resource
														.getString("PushInstallClientHandler.FinishedAbnormallyInComposingXml"),
												-1, -1));
						return;
					}
				}

				if (!isAlive) {
					ServerLogger
							.log(Level.SEVERE,
									"PushInstallClient>> doRequest: ClientRemote.exe exits abnormally");
					ServerLogger
							.log(
									new ServerSystemLogRecord(
											null,
											2054,
											resource
													.getString("PushInstallClientHandler.FinishedAbnormallyBeforePushing"),
											-1, -1));
					return;
				}

				launchClientRemote(out, newDoc, tempDir);
			} else {
				ServerLogger.log(Level.SEVERE,
						"PushInstallClient>> doRequest: Fail to launch heartbeatThread");
			}
		} catch (Exception e) {
			ServerLogger.log(this, e);
			hasError = true;
			root.setAttribute("ResponseCode",
					String.valueOf(302645280));
		} finally {
			synchronized (this) {
				semaphore = false;
				if (null != out) {
					IOUtilities.closeOutputStream(out);
				}
				if (null != tempDir) {
					Utility.emptyDir(tempDir, true);
				}
				ServerLogger.log(Level.INFO,
						"PushInstallClient>> doRequest: The remote push install finishes.");
			}
		}
	}

	private boolean launchHeartbeatThread(final OutputStream out) {
		Thread thread = new Thread() {
			public void run() {
				while (isAlive) {
					synchronized (this) {
						if (!semaphore) {
							break;
						}
						synchronized (out) {
							try {
								out.write((ActionConstants.PARSING_SEPARATOR + "\r\n")
										.getBytes("UTF-8"));
								out.flush();
							} catch (IOException e) {
								ServerLogger
										.log(Level.INFO,
												"PushInstallClient>> heartbeatThread: SEPM console cancels deploying and the outputstream to SESM console is now closed.");
								isAlive = false;
								isCanceled = true;
								stopProcess();
								break;
							}
						}
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
		return true;
	}

	private boolean parseRpcData() {

		byte[] content = (byte[]) requestData.get("Content");
		if (content == null) {
			return false;
		}
		try {
			if (new String(content).indexOf("RpcData") < 0) {
				return false;
			}
			RpcData rpcData = (RpcData) (AbstractSchema.readXML(content));
			for (int i = 0; i < rpcData.getNameValuePairCount(); i++) {
				NameValuePair nvp = rpcData.getNameValuePair(i);
				String name = nvp.getName();
				String value = nvp.getOptValue();

				if (name.equalsIgnoreCase("Domain")) {
					domain = value;
				} else if (name.equalsIgnoreCase("Username")) {
					username = value;
				} else if (name.equalsIgnoreCase("Password")) {
					password = value;
				} else if (name.equalsIgnoreCase("Group")) {
					groupId = value;
				} else if (name.equalsIgnoreCase("PackageID")) {
					packageId = value;
				} else if (name.equalsIgnoreCase("PackageChecksum")) {
					packageChecksum = value;
				} else if (name.equalsIgnoreCase("PackageBuildNum")) {
					packageBuildNumber = value;
				} else if (name
						.equalsIgnoreCase("ClientInstallationSettingsID")) {
					clientInstallationSettingsId = value;
				} else if (name
						.equalsIgnoreCase("ClientInstallationFeaturesID")) {
					clientInstallationFeaturesId = value;
				} else if (name.equalsIgnoreCase("PreferredMode")) {
					preferredMode = value;
				} else if (name.equalsIgnoreCase("Host")) { // host
					if (!Utility.isValidIPAddress(value) && domain != null) { // Domain
						// in
						// host
						// name
						// should
						// be
						// excluded
						int domainIndex = value.lastIndexOf(domain);
						if (domainIndex != -1 && value.endsWith("." + domain)) {
							value = value.substring(0, domainIndex - 1); // Domain
							// do
							// include
							// '.'
							// char
						}
					}
					host.add(value);
				}
			}
		} catch (Exception e) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> parseRpcData: Fail to cast RpcData");
			return false;
		}
		return true;
	}

	private boolean preparePackage(String workDir, String domainId,
			String groupId, String clientInstallationSettingsId,
			String clientInstallationFeaturesId, String preferredMode,
			String packageId, String packageChecksum, String packageBuildNumber)
			throws IOException, SAXException, ValidationException {
		boolean result = false;
		String webSrcFile = ScmProperties.getServerHome();
		String clientPackagesDir = webSrcFile.substring(0, webSrcFile
				.lastIndexOf(File.separator))
				+ File.separator
				+ "Inetpub"
				+ File.separator
				+ "ClientPackages";
		String src = clientPackagesDir
				+ File.separator
				+ packageChecksum + File.separator + "full";
		String agentOutboxDir = ScmProperties.getDataRoot() + File.separator
				+ "outbox" + File.separator + "agent";
		String outboxDir = agentOutboxDir + File.separator
				+ groupId;
		if (!isInsideDir(clientPackagesDir, src)
				|| !isInsideDir(agentOutboxDir, outboxDir)) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> preparePackage: Invalid package checksum or group");
			return false;
		}
		String dat = ScmProperties.getDataRoot() + File.separator + "outbox"
				+ File.separator + "agent" + File.separator + "whitelist"
				+ File.separator + "dat";
		String binDir = ScmProperties.getServerHome() + File.separator + "bin";

		// if the package does not exist under the path of
		// Inetpub\ClientPackages, unzip it firstly.
		// Meanwhile, the full unzipped folder should be deleted.
		int needDeleteFlag = 1;
		File d = new File(src);
		ServerLogger.debugThread(Level.FINE,
				"PushInstallClient>> preparePackage>> fullFolder exist:"
						+ d.exists());
		if (!d.exists()) {
			needDeleteFlag = 0;
			String fullZip = webSrcFile.substring(0, webSrcFile
					.lastIndexOf(File.separator))
					+ File.separator
					+ "Inetpub"
					+ File.separator
					+ "ClientPackages"
					+ File.separator
					+ packageChecksum
					+ File.separator + "full.zip";
			ServerLogger.debugThread(Level.FINE,
					"PushInstallClient>> preparePackage>> unzipFile");
			ZipUtil.unzipFile(fullZip, src);
		}

		if (!isCanceled) {
			result = copyRawPackage(src, workDir);
		}
		if (needDeleteFlag == 0) {
			Utility.deleteDir(d.getPath());
		}

		if (!isCanceled && result) {
			result = copySylinkFile(outboxDir, workDir, preferredMode);
		}
		if (!isCanceled && result) {
			result = makeProfile(outboxDir, workDir, binDir);
		}
		if (!isCanceled && result) {
			result = makeIdsFile(outboxDir, workDir, binDir);
		}
		if (!isCanceled && result) {
			result = makeWhiteListFile(groupId, domainId, outboxDir, dat,
					workDir, binDir);
		}
		String newChecksum = null;
		if (!isCanceled && result) {
			newChecksum = generatePacklistAndNewChecksum(workDir, binDir,
					packageBuildNumber);
			if (newChecksum != null) {
				result = true;
			} else {
				result = false;
			}
		}
		if (!isCanceled && result) {
			result = modifySetAidFile(workDir, newChecksum, packageId,
					clientInstallationSettingsId,
					clientInstallationFeaturesId, domainId,
					LuServerUtility.isLUServerUsed(groupId, domainId));
		}
		if (!isCanceled && result) {
			result = copyVPRemoteFile(binDir, workDir);
		}
		return result;
	}

	private static boolean isInsideDir(String baseDir, String path)
			throws IOException {
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}

	private boolean copyRawPackage(String src, String tempDir) {
		boolean res = true;
		if (!Utility.copyDir(src, tempDir, true)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> copyRawPackage: Cannot copy the package files to export directory");
			res = false;
		}
		return res;
	}

	private boolean copySylinkFile(String outbox, String tempDir,
			String preferredMode) throws IOException, SAXException,
			ValidationException {
		String src = outbox + File.separator + SYLINK_XML;
		String target = tempDir + File.separator + SYLINK_XML;
		XmlParser xmlParser = new XmlParser();
		xmlParser.readXmlFile(src);
		Document doc = xmlParser.getDocument();
		ArrayList path = new ArrayList();

		// store the modified sylink.xml under the temp directory.
		path.add("ServerSettings");
		path.add("CommConf");
		Element serverSetting = XmlParser.getElementByPath(path, doc);
		path.clear();
		path.add("RegisterClient");
		Element regClient = XmlParser.getChildElementByPath(path, serverSetting);
		if (regClient == null) {
			regClient = doc.createElement("RegisterClient");
			serverSetting.appendChild(regClient);
		}
		regClient.setAttribute("PreferredGroup", IdentityHelper
				.getValueForId(groupId));
		regClient.setAttribute("PreferredMode", String.valueOf(preferredMode));
		xmlParser.saveXml(target);
		return true;
	}

	private boolean makeProfile(String outboxDir, String tempDir, String binDir) {
		boolean res = true;
		String src = outboxDir + File.separator + PROFILE_XML;
		String target = tempDir + File.separator + PROFILE_XML;
		String targetDat = tempDir + File.separator + PROFILE_FILE;

		// Store the profile.xml in agent format under the Temp directory.
		FileInputStream fis;
		try {
			fis = new FileInputStream(src);
			byte[] xmlData = new byte[fis.available()];
			fis.read(xmlData);
			fis.close();
			if (!Utility.createAgentFormatProfile(xmlData, target)) {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> preparePackage>> makeProfile : Fail to save profile.xml to export directory");
				res = false;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (!Utility.runEncryptor("0", binDir, target, targetDat, true)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeProfile: Fail to encrypt profile.xml");
			res = false;
		}
		return res;
	}

	private boolean makeIdsFile(String outboxDir, String tempDir, String binDir) {
		boolean res = true;
		String src = outboxDir + File.separator + IDS_XML;
		String target = tempDir + File.separator + IDS_XML;
		String targetDat = tempDir + File.separator + SDI_FILE;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		// prepare the sdi file from ids.xml
		try {
			fis = new FileInputStream(src);
			SmcUpdate smc = (SmcUpdate) SmcUpdate.readXML(fis);
			FileList lstFileList = smc.getFileList();
			com.ralrora.scm.common.configobject.agent.File file;
			for (int index = 0; index < lstFileList.getFileCount(); index++) {
				file = lstFileList.getFile(index);
				if (file.getName().equals(SDI_FILE)) {
					IdsSignatureLib lib = file.getData()
							.getOptIdsSignatureLib();
					fos = new FileOutputStream(target);
					lib.writeXML(fos);
					IOUtilities.closeOutputStream(fos);
					break;
				}
			}
		} catch (Exception e) {
			res = false;
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeIdsFile: Fail to prepare sdi.xml");
		} finally {
			IOUtilities.closeInputStream(fis);
			IOUtilities.closeOutputStream(fos);
		}

		// encrypt ids.xml into sdi.dat
		if (!Utility.runEncryptor("0", binDir, target, targetDat, true)) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> preparePackage>> makeIdsFile: Fail to encrypt to sdi.dat");
			res = false;
		}
		return res;
	}

	private boolean makeWhiteListFile(String groupId, String domainId,
			String outboxDir, String dat, String tempDir, String binDir) {
		boolean res = true;
		// copy the whitelist files of the images applied by the Computer
		// Lockdown policy, file name format "protection<checksum>dat"
		String fileName = null;
		GUID groupGUID = null;
		HashSet groupVisited = new HashSet();
		PhysicalFile physicalFile = null;
		ConfigManager configManager = ConfigManager.getConfigManager();
		GUID domainGUID = new GUID(domainId);
		ArrayList profile = new ArrayList();
		String zipFileName = null;
		String profiledat = null;
		ObjReference objRef = null;

		try {
			objRef = configManager.getSemDomainObject(domainGUID)
					.getObjReference();
			groupGUID = new GUID(objRef.getTargetId());
			ComputerLockdownProtection pp = Spa50CompilerHandler
					.getSemAgentPolicy(
							GroupManager.retrieveGroupById(configManager.getSemClientGroupTreeObject(
									groupGUID, domainGUID), groupId),
							domainGUID, groupVisited)
					.getOptComputerLockdownProtection();
			// nothing to do when no Computer Lockdown policy is assigned
			if (pp == null) {
				return true;
			}
			LockdownSet set = pp.getOptLockdownSet();
			if (set == null) {
				return true;
			}
			AppliedImageArray array = set.getOptAppliedImageArray();
			if (array == null || array.getAppliedImageCount() < 1) {
				return true;
			}
			for (int i = 0; i < array.getAppliedImageCount(); i++) {
				objRef = array.getAppliedImage(i).getObjReference();
				GUID imageId = new GUID(objRef.getTargetId());
				objRef = configManager.getComputerImageObject(imageId,
						domainGUID).getMasterImageFile().getObjReference();
				GUID fileId = new GUID(objRef.getTargetId());
				physicalFile = configManager.getPhysicalFileObject(fileId,
						domainGUID);
				if (physicalFile == null) {
					return false;
				}
				fileName = physicalFile.getFileChecksum();
				fileName = "protection" + fileName + "dat";
				String srcWhitelist = dat + File.separator + fileName;
				String targetWhitelist = tempDir + File.separator + fileName;
				// quit in error when the whitelist file cannot be copied
				if (!Utility.copyFile(srcWhitelist, targetWhitelist)) {
					ServerLogger
							.log(Level.SEVERE,
									"PushInstallClient>> preparePackage>> makeWhiteListFile: Cannot copy "
											+ fileName
											+ " to export directory");
					return false;
				}
				if (profile != null) {
					profile.add(targetWhitelist);
				}
			}
		} catch (Exception e) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeWhiteListFile: Exception occurs when making "
									+ "the whitelist files");
			return false;
		}
		zipFileName = tempDir + File.separator + "profext.zip";
		ServerLogger
				.log(Level.INFO,
						"PushInstallClient>> preparePackage>> makeWhiteListFile: zipping... "
								+ zipFileName);

		try {
			if (!ZipUtil.addFilesToZip(0, zipFileName, profile)) {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> preparePackage>> makeWhiteListFile: Failed to create profext.zip");
				return false;
			}
		} catch (Exception e) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeWhiteListFile: Fail to zip the whitelist files");
			return false;
		}

		// remove the copied whitelist files
		if (profile != null) {
			for (int m = 0; m < profile.size(); m++)
				Utility.deleteFile((String) profile.get(m));
		}

		// make the profext.dat from the profext.zip by MakeSFX.exe
		profiledat = zipFileName.substring(0, zipFileName.length() - 4)
				+ ".dat";
		try {
			if (!Utility.runMakeSFXForWhiteList(binDir, profiledat,
					zipFileName)) {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> preparePackage>> makeWhiteListFile: Failed to create a single EXE: profext.dat");
				return false;
			}
		} catch (Exception e) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> makeWhiteListFile: Fail to run MakeSFX");
			return false;
		}

		Utility.deleteFile(zipFileName);
		return res;
	}

	// return null when failed
	private String generatePacklistAndNewChecksum(String tempDir, String binDir,
			String buildNum) {
		String newChecksum = null;
		// prepare the packlist.xml
		newChecksum = PackageUtil.generatePackList(binDir, buildNum, tempDir,
				tempDir, true);

		if (newChecksum == null) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> preparePackage: Fail to generate "
							+ "the new package checksum");
		}
		return newChecksum;
	}

	private boolean modifySetAidFile(String tempDir, String newChecksum,
			String packageObjId, String clientInstallationSettingsId,
			String clientInstallationFeaturesId, String domainId,
			boolean luServerUsed) {
		boolean res = true;
		ConfigManager configManager = ConfigManager.getConfigManager();

		// retrieve the "SoftwarePackage" object
		SoftwarePackage softwarePackage = null;
		try {
			softwarePackage = configManager
					.getSoftwarePackageObject(new GUID(packageObjId), null);
		} catch (ServerException e2) {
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

		// the ClientInstallationFeatures are only needed for a full package
		boolean bFullPackage = false;
		if (softwarePackage.getPackageInfo().getType().intValue() == 105) {
			bFullPackage = true;
		}

		// now retrieve the ClientInstallationSettings object
		ClientInstallationSettings clientInstallationSettings = null;
		try {
			clientInstallationSettings = configManager
					.getClientInstallationSettingsObject(new GUID(
							clientInstallationSettingsId), new GUID(domainId));
		} catch (ServerException e1) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
			return false;
		}
		if (clientInstallationSettings == null) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationSettings schema object");
			return false;
		}
		// extract the InstallationOption obj from the ClientInstallationSettings obj
		InstallationOption installationOption = null;
		installationOption = clientInstallationSettings
				.getInstallationOption();
		if (installationOption == null) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage: Fail to retrieve InstallationOption schema object");
			return false;
		}

		// now retrieve the ClientInstallationFeatures object if available
		ClientInstallationFeatures clientInstallationFeatures = null;
		if (bFullPackage) {
			try {
				clientInstallationFeatures = configManager
						.getClientInstallationFeaturesObject(new GUID(
								clientInstallationFeaturesId), new GUID(
								domainId));
			} catch (ServerException e) {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}
			if (clientInstallationFeatures == null) {
				ServerLogger
						.log(Level.SEVERE,
								"PushInstallClient>> preparePackage: Fail to retrieve ClientInstallationFeatures schema object");
				return false;
			}
		}
		// modify the checksum in setAid.ini, and store the setAid.ini under the
		// workdir.
		boolean result = PackageUtil.modifySetAidIniSetupIni(newChecksum,
				installationOption, clientInstallationFeatures, bFullPackage,
				tempDir, true, luServerUsed);
		if (!result) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> preparePackage: Fail to modify setAid.ini");
			res = false;
		}

		return res;
	}

	private boolean copyVPRemoteFile(String binDir, String tempDir) {
		boolean result = true;

		String src = binDir + File.separator + VPREMOTE_EXE;
		String target = tempDir + File.separator + VPREMOTE_EXE;
		if (!Utility.copyFile(src, target)) {
			ServerLogger
					.log(Level.SEVERE,
							"PushInstallClient>> preparePackage>> copyVPRemoteFile: Cannot copy VPREMOTE.EXE to export directory");
			result = false;
		}
		return result;
	}

	private Document composeXMLContent(String tempDir) {
		Document xmlDoc = XMLHelper.newDocument();
		Element root = xmlDoc.createElement("ClientRemote");
		Element clientComputer = null;
		Element authication = null;
		for (int i = 0; i < host.size(); i++) {
			clientComputer = xmlDoc.createElement("ClientComputer");
			clientComputer.setAttribute("Address", (String) host.get(i));
			clientComputer.setAttribute("Source", tempDir + File.separator
					+ "*");

			authication = xmlDoc.createElement("Authentication");
			if (domain != null) {
				authication.setAttribute("Domain", domain);
			}
			authication.setAttribute("UserName", username);
			authication.setAttribute("Password", password);
			clientComputer.appendChild(authication);
			root.appendChild(clientComputer);
		}
		xmlDoc.appendChild(root);

		return xmlDoc;
	}

	private boolean launchClientRemote(OutputStream out, Document doc,
			String tempDir) {
		boolean result = true;
		isCanceled = false;
		String cmd = ScmProperties.getServerHome() + File.separator + "bin"
				+ File.separator + CLIENT_REMOTE_TOOL;
		String content = XMLHelper.getXmlDataFromDocument(doc).replaceAll("\r",
				"").replaceAll("\n", "");
		try {
			NodeList nodeList = doc.getElementsByTagName("Authentication");
			int nodeListSize = nodeList.getLength();
			for (int i = 0; i < nodeListSize; i++) {
				Element ele = (Element) nodeList.item(i);
				ele.setAttribute("Password", "********"); // hidden the
				// password
			}
			String maskedContent = XMLHelper.getXmlDataFromDocument(doc);
			ServerLogger.log(Level.INFO, "XML content is: " + maskedContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			ProcessManager.register(this);
			p = Runtime.getRuntime().exec(cmd);
			ops = p.getOutputStream();

			String logLevel = Integer.toString(ScmProperties.getLogLevel());
			if (logLevel == null) {
				ops.write(("-l" + "\t" + Integer.toString(Level.SEVERE
						.intValue()) + "\r\n").getBytes(CHARSET));
			} else {
				ops.write(("-l" + "\t" + logLevel + "\r\n").getBytes(CHARSET));
			}

			// Set the thread number when pushing remotely, configurable
			// through ScmProperties
			String clientRemoteThreadNumber = ScmProperties
					.getClientRemoteThreadNumber();
			if (clientRemoteThreadNumber == null) {
				ops.write(("-t\t" + "10" + "\r\n\r\n").getBytes(CHARSET));
			} else {
				ops.write(("-t\t" + clientRemoteThreadNumber + "\r\n")
						.getBytes(CHARSET));
			}

			ops.write("-s\t0\r\n".getBytes(CHARSET));
			ops.write(("-f\t" + content + "\r\n").getBytes(CHARSET));

			ops.flush();
			br = new BufferedReader(new InputStreamReader(p.getInputStream(),
					CHARSET));
			String line = null;
			while (isAlive && (line = br.readLine()) != null) {
				if (line.startsWith(ActionConstants.PARSING_SEPARATOR)) {
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> launchClientRemote: ClientRemote log line -> ["
											+ line + "]");
					continue;
				}
				if (line.startsWith("\u0002")) {
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> launchClientRemote: ClientRemote last finish line (\\u0002) -> ["
											+ line + "]");
					break;
				}
				// 3 tab-separated tokens are expected for each computer: the
				// address, the computer name and the result message.
				ServerLogger
						.log(Level.INFO,
								"PushInstallClient>> launchClientRemote: ClientRemote result entry line -> ["
										+ line + "]");
				String[] vtStrArray = line.split("\\t", -1);
				ServerLogger.log(Level.INFO,
						"PushInstallClient>> launchClientRemote: returning result count: "
								+ vtStrArray.length);
				if (vtStrArray.length == 3 && vtStrArray[0] != null
						&& vtStrArray[1] != null && vtStrArray[2] != null) {
					String s = "";
					if (vtStrArray[1].length() == 0) {
						s = vtStrArray[0] + "\t" + vtStrArray[2] + "\r\n";
					} else {
						String compName = vtStrArray[1];
						if (domain != null) {
							compName = vtStrArray[1] + "." + domain;
						}
						s = compName + "\t" + vtStrArray[2] + "\r\n";
					}
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> launchClientRemote: The new line sent to console: "
											+ s);
					synchronized (out) {
						try {
							out.write(s.getBytes(CHARSET));
							out.flush();
						} catch (IOException e1) {
							ServerLogger
									.log(Level.INFO,
											"PushInstallClient>> launchClientRemote: SEPM console cancels deploying and the "
													+ "outputstream to SESM console is closed.");
							isAlive = false;
							isCanceled = true;
							throw e1;
						}
					}
				}
			}
			ServerLogger
					.log(
							Level.INFO,
							"PushInstallClient>> launchClientRemote: <<<<<<<<< out of while loop:"
									+ isAlive);
		} catch (Exception e) {
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> launchClientRemote: Error" + "-> "
							+ "Exception: " + e);
			e.printStackTrace();
		} finally {

			stopProcess();
			ProcessManager.unregister(this);
		}
		return result;
	}

	public void stopProcess() {
		try {
			if (ops != null) {
				if (isCanceled) {
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> stopProcess: Send cancel parameter to ClientRemote.");
					ops.write(("-s\t1\r\n").getBytes(CHARSET));
					ops.flush();
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> stopProcess: ClientRemote exits abnormally.");
					ServerLogger
							.log(
									new ServerSystemLogRecord(
											null,
											2054,
											resource
													.getString("PushInstallClientHandler.FinishedAbnormallyInPushing"),
											-1, -1));
				} else {
					ServerLogger
							.log(Level.INFO,
									"PushInstallClient>> stopProcess: ClientRemote exits normally.");
					ServerLogger
							.log(
									new ServerSystemLogRecord(
											null,
											2053,
											resource
													.getString("PushInstallClientHandler.FinishedAbnormally"),
											-1, -1));
				}
				ServerLogger
						.log(Level.INFO,
								"PushInstallClient>> stopProcess: Close ClientRemote process' outputstream.");
				IOUtilities.closeOutputStream(ops);
				ops = null;
			}
			if (br != null) {
				ServerLogger.log(Level.INFO,
						"PushInstallClient>> stopProcess: Close BufferReader.");
				IOUtilities.closeReader(br);
				br = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ServerLogger.log(Level.SEVERE,
					"PushInstallClient>> stopProcess: Exception" + "-> "
							+ e);
		}
	}

	public String getName() {
		return CLIENT_REMOTE_TOOL;
	}
}
