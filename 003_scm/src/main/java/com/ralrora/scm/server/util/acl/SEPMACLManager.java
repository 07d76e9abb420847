/*
 * Loads permission definitions from an XML resource on the classpath, validated against a bundled
 * schema when that schema loads, and applies them through a serial or parallel processor. A single
 * lazily built instance holds the definitions and a map of placeholder tokens to real paths.
 * Before the definitions are initialized with that map, it is filled from the caller's folders,
 * the temp variable and the OS-dependent shared data folder. On OS version 6.1 or later, each
 * ancestor of the install folder is also checked and given list-folder rights for the semwebsrv
 * service account when no broad account appears in its ACL. Progress is reported through an
 * optional listener around processing.
 */
package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.server.util.SemServiceManager;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.acl.generated.InheritAction;
import com.ralrora.scm.server.util.acl.generated.PermissionsDefinitions;
import com.ralrora.scm.server.util.acl.generated.PropagateAction;
import com.ralrora.scm.server.util.acl.generated.UserAccount;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.AclEntry;
import java.nio.file.attribute.AclFileAttributeView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class SEPMACLManager
{

	private static String DEFINITION_XML_PATH = "com/ralrora/scm/server/util/acl/schema/PermissionsDefinitions.xml";
	private static final String SCHEMA_XSD_PATH = "com/ralrora/scm/server/util/acl/schema/PermissionsDefinitions.xsd";
	private static final String SCHEMA_OBJ_PACKAGE = "com.ralrora.scm.server.util.acl.generated";

	/**
	 * Created once under the lock in getInstance and never reset afterwards.
	 */
	private static SEPMACLManager inst = null;

	private final PermissionsDefinitions definitions;
	/**
	 * Maps a placeholder token to its replacement text. A later put for the same token overwrites
	 * the earlier one. The whole map is handed to the definitions on each apply run and persists
	 * between runs.
	 */
	private final Map<String, String> placeHolderMap = new HashMap<String, String>();

	private static final String PRIMARY_APPDATA_LOCATION = "PROGRAMDATA";
	private static final String PROGRAMDATA_SYMANTEC_LOCATION = "Symantec";
	private static final String PROGRAMFILES_SYMANTEC_SHARED_LOCATION = "Symantec Shared";
	private static final String COMMON_PROGRAM_FILES_64_LOCATION = "CommonProgramFiles(x86)";
	private static final String COMMON_PROGRAM_FILES_32_LOCATION = "CommonProgramFiles";

	/**
	 * A JAXB failure surfaces as ACLRuntimeException from readDefinitions, and a null root value
	 * is rejected here, so a built instance always holds definitions.
	 */
	private SEPMACLManager()
	{
		this.definitions = readDefinitions();
		if (this.definitions == null)
		{
			throw new ACLRuntimeException("The permissions definitions is empty or invalid!");
		}

		// initial the temporal folder place holder
		setPlaceHolderReplacement("%SYSTEMP%", System.getenv("temp"));
	}

	/**
	 * Synchronized so that concurrent first callers build just one instance. A constructor that
	 * throws leaves inst null, so the next call tries again.
	 */
	public synchronized static SEPMACLManager getInstance()
	{
		if (inst == null)
		{
			inst = new SEPMACLManager();
		}
		return inst;
	}

	public void applyAllACLs(String serverHome, String dataRoot, String luClientPath, final IACLProgressListener progressListener) throws ACLException
	{
		// Defaults to the serial processor.
		applyAllACLs(serverHome, dataRoot, luClientPath, true, progressListener);
	}

	public void applyAllACLs(String serverHome, String dataRoot, String luClientPath, boolean isSerialWay, final IACLProgressListener progressListener)
			throws ACLException
	{
		applyAllACLsWithProcessor(serverHome, dataRoot, luClientPath, isSerialWay ? new SerialACLProcessorImpl() : new ParallelACLProcessorImpl(),
				progressListener);

	}

	/**
	 * Returns this so that several placeholders can be set in one chained expression, as
	 * applyAllACLsWithProcessor does.
	 */
	public SEPMACLManager setPlaceHolderReplacement(String holder, String replacement)
	{
		ServerLogger.debugThreadInfo("SEPMACLManager>>setPlaceHolderReplacement: " + holder + " = " + replacement);
		placeHolderMap.put(holder, replacement);
		return this;
	}

	/**
	 * Returns null for a token that was never set.
	 */
	public String replacePlaceHolder(String holder)
	{
		return placeHolderMap.get(holder);
	}

	private void applyAllACLsWithProcessor(String serverHome, final String dataRoot, final String luClientPath, IACLProcessor processor, final IACLProgressListener progressListener)
			throws ACLException
	{
		ServerLogger.debugThreadWarning("SEPMACLManager>>applyAllACLs: Begin...serverHome=" + serverHome + ",dataRoot=" + dataRoot + ",luClientPath=" + luClientPath);
		// Placeholders must be in the map before definitions.initialize below receives it.
		// %SEPMROOT% is the parent of serverHome and is left unnormalized, e.g. serverHome
		// C:\App\tomcat gives C:\App\tomcat\..
		setPlaceHolderReplacement("%SEPMROOT%", serverHome + File.separator + "..").setPlaceHolderReplacement("%DATAROOT%", dataRoot)
				.setPlaceHolderReplacement("%LUCLIENTPATH%", luClientPath);

		String symcDataParentFolderLocation = getLUSymcDataParentFolderLocation();

		// An empty location means the lookup failed. In that case %SYMCDATA_PARENT_PATH% is left
		// unset, or keeps a value from an earlier run.
		if (!StringUtilities.isEmpty(symcDataParentFolderLocation))
		{
			setPlaceHolderReplacement("%SYMCDATA_PARENT_PATH%", symcDataParentFolderLocation);
			ServerLogger.debugThreadFinest("Successfully obtained the location of symcDataFolder: " + symcDataParentFolderLocation);
		}

		//Verify the access permissions on the parent folders of the SEPM install location
		final BigDecimal currentOSVersion = new BigDecimal(SemServiceManager.getOSVersion());
		// The versions are compared as decimals, so 6.0 skips the ancestor folder check while 6.1
		// and 10.0 run it.
		if (currentOSVersion.compareTo(new BigDecimal("6.1")) >= 0)
		{
			verifyAndSetSepmInstallFolderPermissions(serverHome + File.separator + "..");
		}
		// initialize the definitions
		this.definitions.initialize(this.placeHolderMap);
		if (progressListener != null)
		{
			// The listener is told before processing starts. endToShowACLProgress is reached only
			// when process returns normally; an ACLException from process skips it.
			progressListener.beginToShowACLProgress(definitions);
		}
		processor.process(definitions, progressListener);
		ServerLogger.debugThreadWarning("SEPMACLManager>>applyAllACLs: End...");

		if (progressListener != null)
		{
			progressListener.endToShowACLProgress();
		}
	}

	private PermissionsDefinitions readDefinitions()
	{
		// read the permissions definitions xml file
		try
		{
			ServerLogger.debugThreadWarning("SEPMACLManager>>Reading definitions from xml...");
			JAXBContext jc = JAXBContext.newInstance(SCHEMA_OBJ_PACKAGE);
			Unmarshaller u = jc.createUnmarshaller();
			// the schema is loaded from the classpath
			SchemaFactory sf = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema mySchema;
			try
			{
				mySchema = sf.newSchema(getClass().getClassLoader().getResource(SCHEMA_XSD_PATH));
			}
			catch (SAXException saxe)
			{
				// If the schema cannot be parsed, a null schema is set, which turns validation off
				// instead of failing the read.
				mySchema = null;
			}
			u.setSchema(mySchema);

			InputStream xml = getClass().getClassLoader().getResourceAsStream(DEFINITION_XML_PATH);
			// unmarshal returns a JAXBElement wrapper whose value is the root definitions object.
			@SuppressWarnings("unchecked") JAXBElement<PermissionsDefinitions> doc = (JAXBElement<PermissionsDefinitions>) u.unmarshal(xml);

			return doc.getValue();
		}
		catch (JAXBException e)
		{
			// Any JAXB error, including a schema validation failure, becomes an unchecked
			// ACLRuntimeException, so getInstance fails.
			throw new ACLRuntimeException("Failed read permission definitions.", e);
		}
	}

	/**
	 * Picks the shared data parent folder by OS version. At 6.0 or above it is the PROGRAMDATA
	 * variable plus the vendor folder. Below that it is the x86 common program files variable on
	 * 64-bit Windows, or the plain one otherwise, plus the shared folder name. Returns an empty
	 * string when the version is empty or any exception occurs, after logging the manual steps.
	 */
	private static String getLUSymcDataParentFolderLocation()
	{
		//Default OS Version value is set to windows vista and above
		BigDecimal winVistaOSVersion = new BigDecimal("6.0");
		try
		{
			String osVersion = SemServiceManager.getOSVersion();
			if (!StringUtilities.isEmpty(osVersion))
			{
				BigDecimal currentOSVersion = new BigDecimal(osVersion);
				//If the current OS version is vista and above
				if (currentOSVersion.compareTo(winVistaOSVersion) >= 0)
				{
					String commonAppDataFolder = System.getenv(PRIMARY_APPDATA_LOCATION);
					return new StringBuffer(commonAppDataFolder).append(File.separator).append(PROGRAMDATA_SYMANTEC_LOCATION).toString();

				}
				//If the current OS version is less than vista/server version,
				//get the programfiles (x86)/Common Files/Symantec Shared location.
				else
				{
					String commonProgramFiles = System.getenv(COMMON_PROGRAM_FILES_64_LOCATION);
					if (!Utility.isX64Windows())
					{
						commonProgramFiles = System.getenv(COMMON_PROGRAM_FILES_32_LOCATION);
					}
					return new StringBuffer(commonProgramFiles).append(File.separator).append(PROGRAMFILES_SYMANTEC_SHARED_LOCATION).toString();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		ServerLogger.debugThreadSevere(
				"getLUSymcDataParentFolderLocation>>Unable to set the ACL on the SymcData Folder. For windows server 2008 and above ,give full access to the semsrv and semwebsrv accounts on the C:/ProgramData/Symantec folder  and for windows server 2003/XP  give full access to the semsrv and semwebsrv accounts on   C:/Program Files (x86)/Common Files/Symantec Shared folder");
		return "";

	}

	/**
	 * Walks from the canonical install folder up to the drive root. The parent step comes first in
	 * each pass, so the starting folder itself is never examined but the root is. list_dir is
	 * granted to the semwebsrv SID only where none of three account names appears, without
	 * propagation to children.
	 */
	private void verifyAndSetSepmInstallFolderPermissions(String sepmHome)
	{
		try
		{
			Path sepmHomePath = Paths.get(new File(sepmHome).getCanonicalPath());
			Path rootDir = sepmHomePath.getRoot();
			while (!sepmHomePath.equals(rootDir))
			{
				sepmHomePath = sepmHomePath.getParent();
				Path path = Paths.get(sepmHomePath.toString());
				AclFileAttributeView aclFileAttributes = Files.getFileAttributeView(sepmHomePath, AclFileAttributeView.class);
				List<AclEntry> aclEntries = aclFileAttributes.getAcl();
				String acl = aclEntries.toString().toLowerCase();
				boolean setAcl = true;
				if (acl.contains("NT AUTHORITY\\Authenticated Users".toLowerCase()) || acl.contains("BUILTIN\\Users".toLowerCase())
						|| acl.contains("NT SERVICE\\SEMWEBSRV".toLowerCase()))
				{
					setAcl = false;
				}
				if (setAcl)
				{
					Map<String, String> trusteeSIDAndPermissionList = new HashMap<String, String>();
					//JNI Util doesnt accept "\"
					if (sepmHomePath.equals(rootDir))
					{
						// Only the root path is rewritten, e.g. C:\ becomes C:\\. Deeper folders
						// are passed unchanged.
						path = Paths.get(sepmHomePath.toString().replace("\\", "\\\\"));
					}
					trusteeSIDAndPermissionList.put(UserAccount.NT_SERVICE_SEMWEBSRV.getSid(), "list_dir");
					ServerLogger.debugThreadFinest("SEPMACLManager>verifyAndSetSepmInstallFolderPermissions>> Setting ACL for: " + path);
					//Grant list folder permission to semwebsrv on this folder
					//Use JNI Util to add the permissions
					ACLUtil.setACL(path.toString(), "file", trusteeSIDAndPermissionList, true, true, InheritAction.DONT_CHANGE.getFlag(), false,
							PropagateAction.NO_PROPAGATION.getFlag());
				}
				else
				{
					ServerLogger.debugThreadFinest("SEPMACLManager>verifyAndSetSepmInstallFolderPermissions>> No need to set the ACL for: " + path);
				}
			}
		}
		catch (Exception e)
		{
			// Any failure ends the walk at the current folder, and the ancestors above it stay
			// unchecked.
			e.printStackTrace();
			ServerLogger.debugThreadSevere(
					"SEPMACLManager>verifyAndSetSepmInstallFolderPermissions>> Unable to set the folder permissions.To resolve this issue ensure that  either of Users /Authenticated Users/SemWebsrv account have list folder permission on the sepm installation directory, starting from the root drive.");
		}
	}
}
