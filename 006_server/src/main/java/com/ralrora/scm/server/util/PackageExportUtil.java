/*
 * Builds a client installation package for one client group on disk and reports the first stage
 * that failed as an integer code. exportOneGroupPackage drives the pipeline: it picks the newest
 * matching software package from the downloaded-content pool, unpacks its binary into a
 * checksum-keyed cache, copies that into the target directory, writes encrypted group profiles,
 * generates a pack list, rewrites sylink.xml with server, secret and certificate settings, patches
 * the setup ini files and can wrap everything into one self-extracting executable. The instance
 * fields (site, domain, server-list name, language bin directory and the ConfigManager) are fixed
 * by the constructor and shared by every stage.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.HostAddress;
import com.ralrora.scm.common.configobject.schema.InstallationOption;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SemServerBlock;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.ServerCertificate;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.common.handler.DatabaseHandler;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.consolemanager.requesthandler.GetAgentPolicyFilesHandler;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.XmlParser;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PackageExportUtil
{
  /**
   * Package selection modes accepted by getSoftwarePackage; SAV_ONLY and SNAC_AND_SAV select the
   * same package type.
   */
  public static final int SNAC_ONLY = 0;
  public static final int SAV_ONLY = 1;
  public static final int SNAC_AND_SAV = 2;
  /**
   * Values compared with PackageInfo.getType() when filtering packages by selection mode.
   */
  public static final int SNAC_PACKAGE = 151;
  public static final int SAV_PACKAGE = 105;

  public static final String BIT_32_AND_64 = "BIT_32_AND_64";

  /**
   * Result codes of exportOneGroupPackage, one per pipeline stage, returned at the first stage
   * that fails.
   */
  public static final int SUCCESS = 0;
  public static final int SERVER_LIST_FAIL = 1;
  public static final int SOFTWARE_PACKAGE_FAIL = 2;
  public static final int BINARY_FAIL = 3;
  public static final int UNZIP_FAIL = 4;
  public static final int PROFILE_FAIL = 5;
  public static final int PACK_LIST_FAIL = 6;
  public static final int CONFIG_XML_FAIL = 7;
  public static final int SETAID_FAIL = 8;
  public static final int SINGLE_EXE_FAIL = 9;

  /**
   * Root of the unpacked-package cache; each entry is a subdirectory named after a package
   * checksum, and cleanupPackageCache empties the whole root.
   */
  public static final String FILE_CACHE_DIR = ScmProperties.getDataRoot() + File.separator + "temp" + File.separator + "PackageTemp";
  public static final String FILE_CACHE_NAME = "SESM_PACKAGE_FILE_CACHE";

  private String sListName;
  private String sListDesc;
  private String binDir;
  private GUID siteID;
  private SemDomain domain;
  private DatabaseHandler handler = null;
  private ConfigManager cm;

  /**
   * The handler must actually be a ConfigManager, because it is cast to one here; any other
   * DatabaseHandler causes a ClassCastException.
   */
  public PackageExportUtil(DatabaseHandler h, String sListName, String sListDesc, SemDomain domain, String languageBinDir, GUID siteID)
  {
    handler = h;
    cm = (ConfigManager)h;
    this.sListName = sListName;
    this.sListDesc = sListDesc;
    this.domain = domain;
    this.binDir = languageBinDir;
    this.siteID = siteID;
  }

  /**
   * create default server list information from site and server information
   */
  private SemServerList getDefSemServerList(GUID siteID) throws ServerException
  {
    // Delegates to ConfigManager, passing the name and description given to the constructor.
    return (cm.getDefServerListObject(siteID, sListName, sListDesc));
  }

  /**
   * Resolves every LU downloaded content entry to its SoftwarePackage, silently skipping null
   * entries, entries without a reference and references that resolve to no package; returns an
   * empty list when no content array exists.
   */
  private List<SoftwarePackage> getSoftwarePackages() throws ServerException
  {
    List<SoftwarePackage> result = new ArrayList<SoftwarePackage>();
    LuDownloadedContentArray array = getLuDownloadedContentArray();
    if (array == null)
    {
      return result;
    }
    int size = array.getLuPackageContentCount();
    for (int i = 0; i < size; i++)
    {
      LuPackageContent content = array.getLuPackageContent(i);
      if (content == null)
      {
        continue;
      }
      ObjReference ref = content.getObjReference();
      if (ref == null)
      {
        continue;
      }
      SoftwarePackage pack = cm.getSoftwarePackageObject(new GUID(ref.getTargetId()), null);
      if (pack != null)
      {
        result.add(pack);
      }
    }
    return result;
  }

  /**
   * select software package
   */
  private SoftwarePackage getSoftwarePackage(String platform, int packType) throws ServerException
  {
    // select the latest software package
    List<SoftwarePackage> list = getSoftwarePackages();
    // An empty list yields null, which the caller maps to SOFTWARE_PACKAGE_FAIL.
    if (list.size() < 1)
    {
      return null;
    }
    // at least find one.
    SoftwarePackage pack;
    SoftwarePackage best = null;
    // get the latest packages
    for (SoftwarePackage softwarePackage : list)
    {
      pack = softwarePackage;
      int type = pack.getPackageInfo().getType();
      // Modes other than the three constants match no case here, so every package type passes the
      // filter for them.
      switch (packType)
      {
      case PackageExportUtil.SNAC_ONLY: // snac only
        if (type != PackageExportUtil.SNAC_PACKAGE)
        {
          continue;
        }
        break;
      case PackageExportUtil.SAV_ONLY: // sav only
      case PackageExportUtil.SNAC_AND_SAV: // snac and sav
        if (type != PackageExportUtil.SAV_PACKAGE)
        {
          continue;
        }
        break;
      }
      // A package without a platform type is treated as "WIN32BIT" so it can still match that
      // platform request.
      String pkgPlatform = pack.getPackageInfo().getOptPlatformType();
      if (pkgPlatform == null)
      {
        System.out.println("Platform is null");
        pkgPlatform = "WIN32BIT";
      }
      // The candidate replaces the current best when Utility.compareVersion(best version,
      // candidate version) is negative, so after the loop best holds the highest matching version,
      // or null if none matched both type and platform.
      if (pkgPlatform.equalsIgnoreCase(platform) && (best == null || Utility.compareVersion(best.getPackageInfo().getVersion(), pack.getPackageInfo().getVersion()) < 0))
      {
        best = pack;
      }
    }
    return best;
  }

  /**
   * get Packagefile id from software package object
   */
  private String getPackageFileID(SoftwarePackage softwarePackage)
  {
    PackageInfo packageInfo = softwarePackage.getPackageInfo();
    if (packageInfo == null)
    {
      return null;
    }

    // Returns the target id of the first reference that is a PhysicalFile named PackageFileLink;
    // null when there is no PackageInfo or no such reference.
    for (int i = 0; i < packageInfo.getObjReferenceCount(); i++)
    {
      ObjReference objRef = packageInfo.getObjReference(i);
      if ((objRef.getTargetType().equals("PhysicalFile")) && (objRef.getName().equals("PackageFileLink")))
      {
        return (objRef.getTargetId());
      }
    }

    return null;
  }

  /**
   * get binary packagefile from software package
   */
  private PhysicalFile getBinaryPackageFile(SoftwarePackage softwarePackage) throws ServerException
  {
    String packageFileID = getPackageFileID(softwarePackage);
    if (packageFileID == null)
    {
      return (null);
    }
    // The resolved PhysicalFile describes the zipped binary; its own reference is what
    // getFileBytes later reads from the database.
    return (cm.getPhysicalFileObject(new GUID(packageFileID), null));
  }

  /**
   * convert DatabaseInputStream to Byte array
   */
  private byte[] getFileBytes(String fileID, long fileSize) throws ServerException
  {
    int size;
    // The database stream is copied in 1 KB chunks into an output buffer pre-sized to the recorded
    // file size.
    byte[] buffer = new byte[1024];
    DatabaseInputStream inputStream = cm.getFile(new GUID(fileID));
    // copy to byte array
    ByteArrayOutputStream out = new ByteArrayOutputStream((int)fileSize);
    try
    {
      while ((size = inputStream.read(buffer)) != -1)
      {
        out.write(buffer, 0, size);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        // Both streams are closed in the finally block whether or not copying succeeded.
        inputStream.close();
        out.close();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
    return (out.toByteArray());
  }

  /**
   * create profilexml file
   */
  private boolean handleGroupProfile(SoftwarePackage swPkg, SemClientGroup group, String dirName)
  {
    // bytes[0] is the group profile and bytes[1], when present, the global file; without a
    // non-empty profile the stage fails with PROFILE_FAIL.
    byte[][] bytes = getGroupProfile(group.getId(), swPkg.getPackageInfo().getType());
    if ((bytes == null) || (bytes[0] == null) || (bytes[0].length < 1))
    {
      return false;
    }
    // create profiles
    String tmpFile = dirName + "/temp_profile.xml";
    // The profile is written as a temporary XML file and then encrypted into serdef.dat in the
    // package directory using the tools in binDir.
    Utility.createAgentFormatProfile(bytes[0], tmpFile);
    // run encryptor
    String destFile = dirName + "/serdef.dat";
    Utility.runEncryptor(binDir, tmpFile, destFile, true);

    // create global profiles
    if ((bytes.length >= 2) && (bytes[1] != null) && (bytes[1].length >= 1))
    {
      tmpFile = dirName + "/temp_ids.xml";
      Utility.createFile(bytes[1], tmpFile, false);
      // run encryptor
      destFile = dirName + "/sdi.dat";
      Utility.runEncryptor(binDir, tmpFile, destFile, true);
    }
    return true;
  }

  /**
   * get group profile
   */
  private byte[][] getGroupProfile(String groupID, int packageType)
  {
    InputStream input = null;
    byte[][] files = null;
    int i = 0;
    System.out.println("PROFILE FOR ID " + groupID);
    try
    {
      // The policy stream is expected to be a decimal file count, then for each file a decimal
      // length and that many bytes, each number terminated by '|'; for example "2|3|abc4|wxyz"
      // yields the two files "abc" and "wxyz".
      input = GetAgentPolicyFilesHandler.getPolicyFiles(groupID, String.valueOf(packageType));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // A failure to obtain the stream is only printed, and the method then returns null.
    if (input == null)
    {
      return null;
    }
    char delemiter = '|';
    int size = getFileCount(input, delemiter);
    // A count of zero leaves files null, which handleGroupProfile treats as no profile.
    if (size > 0)
    {
      files = new byte[size][];
      for (i = 0; i < size; i++)
      {
        // Reads are sequential on the same stream, so each call consumes exactly one length prefix
        // and its bytes, leaving the stream positioned at the next file.
        files[i] = getFileFromAgentPolicyFilesInputStream(input, delemiter);
      }
    }
    try
    {
      input.close();
    }
    catch (IOException e)
    {
      // ignore
    }
    return (files);
  }

  /**
   * Reads one length-prefixed file; a length below 1 makes the entry null.
   */
  private byte[] getFileFromAgentPolicyFilesInputStream(InputStream input, char delemiter)
  {
    int size = getFileCount(input, delemiter);
    System.out.println("size is " + size);
    if (size < 1)
    {
      return null;
    }
    byte[] result = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream(size);
    try
    {
      int bytesRead = 0;
      byte[] readBuffer = new byte[size];
      int needToRead = size;
      // A single read may return fewer bytes than requested, so the loop keeps asking for the
      // remainder until size bytes are collected or the stream ends; e.g. size 10 with reads of 6
      // and 4 requests 10, then 4.
      while (true)
      {
        int readNumber = input.read(readBuffer, 0, needToRead);
        if (readNumber != -1)
        {
          out.write(readBuffer, 0, readNumber);
          bytesRead += readNumber;
          if (bytesRead < size)
          {
            needToRead = size - bytesRead;
            continue;
          }
        }
        // Reached either when all bytes are in or when the stream ended early, in which case the
        // shorter data read so far is returned.
        result = (out != null) ? out.toByteArray() : null;
        break;
      }

    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try
      {
        if (out != null)
        {
          out.close();
        }
      }
      catch (IOException e)
      {
        // Intentionally ignored.
      }
    }
    return (result);

  }

  /**
   * Reads one byte at a time up to the delimiter or end of stream and parses the collected
   * characters as a decimal int; the delimiter itself is consumed.
   */
  private int getFileCount(InputStream input, char delemiter)
  {
    byte[] readString = new byte[1];
    StringBuffer buffer = new StringBuffer();
    try
    {
      while (input.read(readString) >= 0)
      {
        if ((char)readString[0] != delemiter)
        {
          buffer.append((char)readString[0]);
        }
        else
        {
          break;
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    int size = 0;
    // The collected text must be a decimal integer; otherwise Integer.parseInt throws
    // NumberFormatException to the caller.
    size = Integer.parseInt(buffer.toString());
    return (size);
  }

  /**
   * Returns the third dot-separated part of the version, e.g. "12.1.6" gives "6"; a version
   * without any dot yields null, and one with only one dot has no third part.
   */
  private String getBuildNum(SoftwarePackage softwarePackage)
  {
    String version = softwarePackage.getPackageInfo().getVersion();
    if (version.lastIndexOf(".") < 0)
    {
      return null;
    }
    String[] res = version.split("\\.", -1);
    String result = res[2];
    return (result);
  }

  /**
   *
   * recreate sylink.xml
   */
	private boolean modifyConfigXML(String group, SemServerList sevList, String packDir, Boolean verifySignatures)
	{
		// AlwaysConnect is therefore always written as "1".
		boolean alwaysConnect = true;
		String fullGroupName = group;
		int j = 0;

		// A missing server list or one with no blocks fails immediately; sylink.xml must already
		// exist in packDir, copied there from the package cache.
		if ((sevList == null) || (sevList.getSemServerBlockCount() < 1)) {
			return false;
		}
		String sylinkPath = packDir + "/sylink.xml";
		XmlParser xml = new XmlParser();
		if (!xml.readXmlFile(sylinkPath)) {
			return false;
		}
		ArrayList tag = new ArrayList();
		tag.add("ServerSettings");
		Document document = xml.getDocument();
		// Each level of ServerSettings/CommConf/... is looked up and created when absent, so the
		// tree is complete before attributes are set.
		Element elementServerSettings = XmlParser.getElementByPath(tag, document);
		if (elementServerSettings == null) {
			System.out.println(
				"PackageWorker>> modifyConfigXml: Warning-> add ServerSettings");
			elementServerSettings = document.createElement("ServerSettings");
			document.appendChild(elementServerSettings);
		}

		elementServerSettings.setAttribute("DomainId", domain.getId());

		//ServerSettings -> CommConf
		tag.clear();
		tag.add("CommConf");
		Element elementCommConf =
			XmlParser.getChildElementByPath(tag, elementServerSettings);
		if (elementCommConf == null) {
			System.out.println(
				"PackageWorker>> modifyConfigXml: Warning-> add CommConf");
			elementCommConf = document.createElement("CommConf");
			elementServerSettings.appendChild(elementCommConf);
		}

		// A group path is written only when non-empty, together with PreferredMode "1".
		if ((fullGroupName != null) && (fullGroupName.length() > 0)) {
			tag.clear();
			tag.add("RegisterClient");
			Element elementRegisterClient =
				XmlParser.getChildElementByPath(tag, elementCommConf);
			if (elementRegisterClient == null) {
				System.out.println(
					"PackageWorker>> modifyConfigXml: Warning-> add elementRegisterClient");
				elementRegisterClient = document.createElement("RegisterClient");
				elementCommConf.appendChild(elementRegisterClient);
			}
			elementRegisterClient.setAttribute("PreferredGroup", fullGroupName);
			elementRegisterClient.setAttribute(
				"PreferredMode",
				String.valueOf(1));
		}

		//CommConf -> AgentCommunicationSetting
		tag.clear();
		tag.add("AgentCommunicationSetting");
		Element elementAgentCommunication =
			XmlParser.getChildElementByPath(tag, elementCommConf);
		if (elementAgentCommunication == null) {
			System.out.println(
				"PackageWorker>> modifyConfigXml: Warning-> add elementAgentCommunication");
			elementAgentCommunication = document.createElement("AgentCommunicationSetting");
			elementCommConf.appendChild(elementAgentCommunication);
		}
		elementAgentCommunication.setAttribute(
			"AlwaysConnect",
			(alwaysConnect ? "1" : "0"));

		String kcs = "";
		try {
			// The preshared secret hash comes from the config root; any exception while reading it
			// is swallowed and Kcs is written as an empty string.
			PresharedSecret ps = cm.getSemConfigRootObject().getOptPresharedSecret();
			if (ps != null) {
				kcs = ps.getSecretHash();
			}
		} catch (Exception ex) {

		}

		// Only a mask is logged, never the hash itself.
		System.out.println("PackageWorker>> modifyConfigXml: kcs="
			+ ((kcs != null && kcs.length() > 0) ? "****" : ""));

		elementAgentCommunication.setAttribute("Kcs", kcs);

		//CommConf -> ServerList
		tag.clear();
		tag.add("ServerList");
		Element elementServerList =
			XmlParser.getChildElementByPath(tag, elementCommConf);
		// The existing ServerList is removed and rebuilt so no entries from the template survive.
		if (elementServerList != null) {
			elementCommConf.removeChild(elementServerList);
		}

		int blockNum = sevList.getSemServerBlockCount();

		elementServerList = document.createElement("ServerList");
		elementCommConf.appendChild(elementServerList);

		elementServerList.setAttribute("Name", sevList.getName());
		elementServerList.setAttribute("FreezeSmsList", "0");

		// Get https preference
		boolean enableHttps =
			(sevList.getOptCommSecurity() != null)
				&& (sevList.getOptCommSecurity().intValue()
					== SemServerList.HTTPS_ONLY.intValue());
		boolean verifyHttpsUrl =
			sevList.getOptVerifyHttpsUrlName() == null
				? sevList.getDefVerifyHttpsUrlName()
				: sevList.getOptVerifyHttpsUrlName();

		// blockIndex advances only for blocks that are emitted, so names stay contiguous: enabled,
		// disabled, enabled blocks become List0 and List1.
		for (int i = 0, blockIndex = 0; i < blockNum; i++) {
			SemServerBlock serverBlock = sevList.getSemServerBlock(i);
			// A block is skipped when null or disabled, using the optional enable flag if set and
			// the default otherwise.
			if (serverBlock == null
				|| !(serverBlock.getOptEnable() == null
					? serverBlock.getDefEnable().booleanValue()
					: serverBlock.getOptEnable().booleanValue())) {
				continue;
			}
			int hostNum = serverBlock.getHostAddressCount();
			if (hostNum == 0) {
				continue; // empty block
			}

			Element elementServerPriorityBlock =
				document.createElement("ServerPriorityBlock");
			elementServerPriorityBlock.setAttribute("Name", "List" + blockIndex++);
			elementServerList.appendChild(elementServerPriorityBlock);
			StringBuffer strIps = new StringBuffer();
			for (j = 0; j < hostNum; j++) {
				HostAddress host = serverBlock.getHostAddress(j);
				String name = host.getContent();
				// Hosts with a null or empty address are left out, though their block element is
				// still written.
				if (name == null || name.length() <= 0) {
					continue;
				}
				Element elementServer = document.createElement("Server");
				elementServer.setAttribute("Address", name);
				if (host.getOptPort() != null) {
					elementServer.setAttribute("HttpPort", host.getOptPort().toString());
				}
				if (enableHttps) {
					if (host.getOptSecurePort() != null) {
						elementServer.setAttribute(
							"HttpsPort",
							host.getOptSecurePort().toString());
					}
					if (verifyHttpsUrl) {
						elementServer.setAttribute("HttpsVerifyCA", "1");
					}
					elementServer.setAttribute("Protocol", "HTTPS");
				}
				// A null value leaves VerifySignatures off entirely, distinct from writing "0".
				if(verifySignatures != null) {
					if(verifySignatures) {
						elementServer.setAttribute("VerifySignatures", "1");
					} else {
						elementServer.setAttribute("VerifySignatures", "0");						
					}
				}
				elementServerPriorityBlock.appendChild(elementServer);
			} // end for
		} // end for

		//ServerSettings -> CommConf : ServerCertList
		tag.clear();
		tag.add("ServerCertList");
		Element elementServerCertList =
			XmlParser.getChildElementByPath(tag, elementCommConf);
		// The certificate list is also rebuilt from scratch, one Certificate element per site
		// server that carries a transport certificate.
		if (elementServerCertList != null) {
			elementCommConf.removeChild(elementServerCertList);
		}
		elementServerCertList = document.createElement("ServerCertList");
		elementCommConf.appendChild(elementServerCertList);

		try {
			ServerArray semSiteArray = cm.getSemSiteObject(siteID).getServerArray();
			for (int i = 0; i < semSiteArray.getSemServerCount(); i++) {
				TransportServerCertificate transportServerCert =
					semSiteArray
						.getSemServer(i)
						.getOptTransportServerCertificate();
				if (transportServerCert != null) {
					Element elementServerCert = document.createElement("Certificate");
					elementServerCert.setAttribute(
						"Name",
						transportServerCert.getCertName());
					elementServerCert.appendChild(
						document.createTextNode(transportServerCert.getContent()));
					elementServerCertList.appendChild(elementServerCert);
				}
			}
		} catch (ServerException e1) {
			e1.printStackTrace();
		}

		if (!xml.saveXml(sylinkPath)) {
			return false;
		}
		System.out.println("PackageWorker>> modifySylink: Done! xml=" + sylinkPath);
		return true;
	}

  /**
   * generate a single self-extracting executable
   */
  private boolean generateSingleEXE(String packDir)
  {
    boolean result = false;
    String binDirectory = binDir;

    // The wrapper executable is copied into packDir first so it becomes part of the archive.
    String singleExePath = ScmProperties.getServerHome()
                          + "/bin/"
                          + "SaSetupWrapper.exe";
    String destSingle = packDir
                       + "/"
                       + "SaSetupWrapper."
                       + "exe";
    if (!Utility.copyFile(singleExePath, destSingle))
    {
      return (result);
    }

    // create temp zip contain all files
    File packPath = new File(packDir);
    File currentExe = new File(packPath, "Setup" + ".exe");
    String exeName = currentExe.getAbsolutePath();
    System.out.println("PackageWorker>> createSingleExe: single exe=" + exeName);
    // The temporary zip sits beside packDir rather than inside it, because packDir is zipped and
    // then emptied; a leftover zip from an earlier run is deleted first.
    String tmpZipName = packDir + ".zip";
    File tmpZipFile = new File(tmpZipName);
    if (tmpZipFile.exists())
    {
      tmpZipFile.delete();
    }
    TimeCounter tc = new TimeCounter();
    try
    {
      tc.start();
      System.out.println("Begin Zip...");
      ZipUtil.zipData(-1, packDir, tmpZipFile.getAbsolutePath());
      tc.stop();
      System.out.println("Done Zip: " + tmpZipName + ", elapsed time=" + tc.getDuration() + " (" + tc.getDuration() / 1000L + "s" + ")");
    }
    catch (Throwable e)
    {
      System.out.println("PackageWorker>> createSingleExe: Error-> Failed to create temp zip file for single exe: " + tmpZipFile.getAbsolutePath());
      e.printStackTrace();
      return (result);
    }
    // After zipping, packDir is emptied so it ends up holding only the generated Setup.exe; if
    // emptying fails the zip is removed and the method fails.
    if (!Utility.emptyDir(packDir, false))
    {
      tmpZipFile.delete();
      return result;
    }
    // make sfx

    boolean makeOk = false;
    try
    {
      // MakeSFX builds Setup.exe inside packDir from the zip; any Throwable is printed and counts
      // as failure.
      makeOk = PackageUtil.runMakeSFX(binDirectory, exeName, tmpZipFile.getAbsolutePath());
    }
    catch (Throwable e)
    {
      System.out.println("PackageWorker>> createSingleExe: Error-> Failed to run MakeSFX...");
      e.printStackTrace();
    }

    if (!makeOk)
    {
      System.out.println("PackageWorker>> createSingleExe: Error-> Failed to create a single exe: zip=" +
                         tmpZipFile.getAbsolutePath() + ", target exe=" + exeName);

    }
    // remove tmp zip and return result
    tmpZipFile.delete();
    return (makeOk);
  }

  public static void cleanupPackageCache()
  {
    Utility.emptyDir(FILE_CACHE_DIR, true);
  }
  
  /**
   * Convenience overload with no installation features and the NORMAL UI level, so no installation
   * options are overridden.
   */
  public int exportOneGroupPackage(String packDir, boolean singleEXE,
    int packType, String platform, SemClientGroup group)
    throws DatabaseAccessException
  {
    return exportOneGroupPackage(packDir, singleEXE, packType, platform, group, null, InstallationOption.NORMAL.intValue());
  }

  /**
   * Stages run in a fixed order and each depends on files produced by the earlier ones: the copied
   * package provides sylink.xml and the setup ini files, and the pack list is built from the
   * directory after the profiles are written. ServerException from any stage is rethrown as
   * DatabaseAccessException.
   */
  public int exportOneGroupPackage(String packDir, boolean singleEXE,
                                   int packType, String platform, SemClientGroup group, ClientInstallationFeatures features, int installationUiLevel)
      throws DatabaseAccessException
  {
    try
    {

      SemServerList sevList;
      sevList = getDefSemServerList(siteID);
      if (sevList == null)
      {
        return (SERVER_LIST_FAIL);
      }

      SoftwarePackage swPkg;
      int tmpPackType = packType;
      swPkg = getSoftwarePackage(platform, tmpPackType);
      if (swPkg == null)
      {
        return (SOFTWARE_PACKAGE_FAIL);
      }
      PhysicalFile fileObj = getBinaryPackageFile(swPkg);
      if (fileObj == null)
      {
        return (BINARY_FAIL);
      }

      // Cache entries are keyed by the package checksum, so later exports of the same package
      // reuse the unpacked files.
      String cTmpTarget = FILE_CACHE_DIR + File.separator + swPkg.getPackageInfo().getChecksum();

      File cTFile;
      cTFile = new File(cTmpTarget);
      // unpack the package file from the database into the cache directory
      if (!cTFile.exists())
      {
        System.out.println("creating cache " + cTmpTarget);
        // The package is unzipped into a ".part" directory and renamed only on success, so an
        // incomplete unzip is never taken for a finished cache entry on a later call.
        File partFile = new File(cTmpTarget + ".part");
        partFile.mkdirs();
        byte[] bytes = getFileBytes(fileObj.getObjReference().getTargetId(), fileObj.getFileSize());
        boolean unzipResult = false;
        if (bytes != null)
        {
          unzipResult = ZipUtil.unzipBytes(bytes, partFile.getPath());
        }
        if (!unzipResult || !partFile.renameTo(cTFile))
        {
          return (UNZIP_FAIL);
        }
      }

      // copy the cached package contents into the package directory
      String[] cmdArguments = {"xcopy", cTmpTarget, packDir, "/s", "/e", "/y", "/q"};
      Process xcopy;
      try
      {
        xcopy = Runtime.getRuntime().exec(cmdArguments);
        String procLine = null;
        InputStream ise = null;
        InputStream iso = null;

        // Standard output is read to the end, then standard error, and only then does the method
        // wait for the process to exit.
        BufferedReader output = new BufferedReader(new InputStreamReader(xcopy.getInputStream()));
        while ((procLine = output.readLine()) != null)
        {
          System.out.println(procLine);
        }
        output.close();

        BufferedReader error = new BufferedReader(new InputStreamReader(xcopy.getErrorStream()));
        while ((procLine = error.readLine()) != null)
        {
          System.out.println(procLine);
        }
        error.close();
        xcopy.waitFor();
      }
      catch (IOException ex1)
      {
        ex1.printStackTrace();
      }
      catch (InterruptedException ex1)
      {
        ex1.printStackTrace();
      }
      // create profilexml, encrypt to serdef.dat and sdi.dat
      if (!handleGroupProfile(swPkg, group, packDir))
      {
        return (PROFILE_FAIL);
      }

      // Whether an LU server is used for this group is passed to the setup ini stage.
      boolean useLU = LuServerUtility.isLUServerUsed(group.getId(), domain.getId());

      // create packlist
      String buildNum = getBuildNum(swPkg);
      String packList = PackageUtil.generatePackList(binDir, buildNum, packDir, packDir, true);
      if (packList == null)
      {
        return (PACK_LIST_FAIL);
      }
      // The signature-validation flag is found by following group, group policy, agent policy and
      // server certificate; it stays null if any link is missing, and the optional value falls
      // back to the certificate default.
      Boolean verifySignatures = null;
      // This local ConfigManager from the static accessor shadows the cm field for the rest of the
      // method.
      ConfigManager cm = ConfigManager.getConfigManager();
      GUID domainID = new GUID(domain.getId());
      if(group != null) {
				ObjReference ref =  group.getObjReference();
				
				SemGroupPolicy groupPolicy = cm.getSemGroupPolicyObject(new GUID(ref.getTargetId()), domainID);
				if(groupPolicy != null) {
					ObjReference policyRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
					if(policyRef != null) {
						SemAgentPolicy policy = cm.getSemAgentPolicyObject(new GUID(policyRef.getTargetId()), domainID);
						if(policy != null) {
							ServerCertificate cert = policy.getOptServerCertificate();
							if(cert != null) {
								verifySignatures = cert.getOptEnableSignatureValidation();
								if(verifySignatures == null) {
									verifySignatures = cert.getDefEnableSignatureValidation();
								}
							}
						}
					}
				}
      }
      // modify sylink.xml
      if (!modifyConfigXML(GroupManager.getGroupFullPath(group), sevList, packDir, verifySignatures))
      {
        return (CONFIG_XML_FAIL);
      }

      // Only the SNAC_ONLY mode counts as SnAC; its negation is passed to the ini stage.
      boolean isSnAC = packType == 0;

      // override the package installation options for non-normal UI levels
      InstallationOption io = null;
      // Installation options are built only for non-normal UI levels, starting from the package's
      // own options or a new object.
      if (installationUiLevel != InstallationOption.NORMAL.intValue()) {
        io = swPkg.getOptInstallationOption();
        if(io == null) {
          io = new InstallationOption();  
        }
  
        io.setOptEnable(Boolean.TRUE);
        io.setKeepAllDataOnUpgrade(Boolean.TRUE);  
        
        io.setUserInterfaceLevel(new Integer(installationUiLevel));
  
      
          // A silent install restarts nothing, while other non-normal levels ask the user to
          // restart.
          if ( installationUiLevel == InstallationOption.SILENT.intValue()) {
  
              io.setOptRestartOption(InstallationOption.DO_NOTHING);
          } else {
  
              io.setOptRestartOption(InstallationOption.ASK_FOR_RESTART);
          }
  
        io.setOptSpecifyInstallationDirectory(Boolean.FALSE);
        io.setOptEnableInstallationLog(Boolean.TRUE);
        io.setOptStartAgentAfterInstallation(Boolean.TRUE);
        io.setOptAddProgramIntoStartMenu(Boolean.TRUE);

      }
      
      if (!PackageUtil.modifySetAidIniSetupIni(
          packList, io, features, !isSnAC, packDir, installationUiLevel != InstallationOption.NORMAL.intValue(), useLU,
          PackageUtil.getDefaultRebootOptions(), swPkg.getPackageInfo().getVersion()))
      {
        return (SETAID_FAIL);
      }
      // create a single executable
      if (singleEXE && !generateSingleEXE(packDir))
      {
        return (SINGLE_EXE_FAIL);
      }
    }
    catch (ServerException ex)
    {
      throw (new DatabaseAccessException(ex));
    }
    return (SUCCESS);
  }

  /**
   * Follows config root, global object pool, LU downloaded content pool and its reference; returns
   * null as soon as any link is missing.
   */
  public static LuDownloadedContentArray getLuDownloadedContentArray() throws ServerException
  {
    ConfigManager manager = ConfigManager.getConfigManager();
    GlobalObjectPool pool = manager.getSemConfigRootObject().getOptGlobalObjectPool();
    if (pool == null)
    {
      return null;
    }
    LuDownloadedContentPool luPool = pool.getOptLuDownloadedContentPool();
    if (luPool == null)
    {
      return null;
    }
    ObjReference tmpObjRef = luPool.getObjReference();
    if (tmpObjRef != null)
    {
      return (manager.getLuDownloadedContentArray(new GUID(tmpObjRef.getTargetId()), null));
    }
    return null;
  }
}
