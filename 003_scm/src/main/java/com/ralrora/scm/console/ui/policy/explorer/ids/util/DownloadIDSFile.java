/*
 * Imports an IDS signature library shipped as a zip archive. The archive is unpacked into
 * temporary files, the sdi.xml entry is parsed into an FwIdsLibrary, and an optional trojan.dat
 * entry is stored as a PhysicalFile that the library then references. saveObject checks the parsed
 * library against the current system library in the IdsLibraryPoolObject, carries over per-block
 * and per-signature settings from the old library, stores the result and sends an "edited" or
 * "added" TopicEvent. downLoadLibrary drives this whole path from a URL, while checkForNewVersion
 * only compares the version the server offers with the installed one. Three static fields are
 * shared between calls: IDS_VERSION must be set before saveIDSLibrary to reach the trojan body,
 * LIBRARY_VERSION records the last parsed version, and isSameLib flags a skipped import.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlockArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.schema.TrojanLibraryBody;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.util.Cast;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.IDSObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.policy.explorer.common.CheckItemTreeCellRenderer;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationCheckBoxTree;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyUtil;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryObject;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsLibraryPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.MessageHandler;
import com.ralrora.scm.console.util.TopicEvent;
import com.ralrora.scm.util.DownLoadUpdateEntry;
import com.ralrora.scm.util.DownLoadUpdateInfo;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ServerVersion;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.xml.sax.SAXException;

/**
 * The DownloadIDSFile class contains utils for the operations on the IDS
 * library file downloaded from the internet
 *
 */
public class DownloadIDSFile {
    /**
     * Format version written into the trojan library body by saveIDSLibrary; it stays empty until
     * setIDS_VERSION is called, and saveIDSLibrary reads whatever value it holds at that moment.
     */
    private static String IDS_VERSION = "";

    /**
     * Version of the last library parsed by saveIDSLibrary, recorded before saveObject runs, so it
     * is updated even when saveObject later skips the import.
     */
    private static String LIBRARY_VERSION = "";

    /**
     * Set to true by saveObject when the import is skipped because the installed library is newer
     * or identical; no shown code sets it back to false.
     */
    private static boolean isSameLib = false;

    /**
     * checkForNewVersion is the only instance method; every other member is used statically.
     */
    public DownloadIDSFile() {
        super();
    }

    /**
     * Checks for the existence of a new version of the IDS Signature library by 
     * checking the library version on server and comparing with the current system's version.
     * The highest library version matching the build number of the current server
     * version is compared with the current system library.
     * @param url
     * @return DownLoadUpdateEntry if a higher version of the library is available on the
     * server, else null
     * @throws ConsoleException
     */
	public DownLoadUpdateEntry checkForNewVersion(String url)
        throws com.ralrora.scm.console.util.ConsoleException 
	{
		DownLoadUpdateEntry updtInfoEntry = null;
		try {
			InputStream inputStream = GUIManager.downloadFile(url, 0);

			DownLoadUpdateInfo downloadUpdateInfo = new DownLoadUpdateInfo(inputStream);
			inputStream.close();
			// The build number is the text after the last dot of the server version, so
			// "5.2.0.1234" gives 1234; a non-numeric tail such as "5.2.0.beta" falls back to -1.
			String ver = ServerVersion.getCurrentVersion();
            int buildNum = 0;
			ver = ver.substring(ver.lastIndexOf(".") + 1);
			try {
				 buildNum = Integer.parseInt(ver);
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
                buildNum = -1;
			}
	
			// Picks the highest offered entry that matches this build; the result is then
			// discarded if the installed library is already at that version or higher.
			updtInfoEntry = downloadUpdateInfo.findMaxVersion(buildNum);
			// Compare the returned value with the system's existing library
			IdsLibraryObject currentSystemLibrary = null;
			IdsLibraryPoolObject pool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
			currentSystemLibrary = pool.getSystemIdsLibraryObject();
			if (currentSystemLibrary != null) {
				String curVersion = currentSystemLibrary.getVersion();
				// compareVersion returns >= 0 when the installed version is equal or newer, which
				// means there is nothing to download. An installed library with a null version
				// keeps the offered entry.
				if (curVersion != null && 
					com.ralrora.scm.console.handler.PolicyHandler.compareVersion(curVersion, updtInfoEntry.getVersion()) >= 0) {
					updtInfoEntry = null;
				}
			}
		} catch (com.ralrora.scm.console.util.ConsoleException e) {
			throw e;
        } catch (IOException e) {
			// IO failures while reading the update info are reported to the caller as a
			// ConsoleException wrapping the cause, while ConsoleExceptions are rethrown unchanged.
			updtInfoEntry = null;
			System.err.println("Error:checkForNewVersion:Could not check for new version of IPS Library");
			throw new ConsoleException(e);
		}
		return updtInfoEntry;
	}
	
	public static String getLIBRARY_VERSION() {
		return LIBRARY_VERSION;
	}

	public static String getIDS_VERSION() {
		return IDS_VERSION;
	}
	
	public static void setIDS_VERSION(String iDSVERSION) {
		IDS_VERSION = iDSVERSION;
	}

	public static boolean saveIDSLibrary(InputStream inStream)
        throws IOException, ConsoleException, ValidationException, SAXException
	{
		InputStream in = null;
		AbstractSchema absSchema = null;
		File xmlFile = null;
		File datFile = null;
		
		try {
			// Slot 0 holds the last non-trojan entry and slot 1 the trojan.dat entry; without a
			// slot 0 file there is no library XML, so the import fails.
			File[] files = getFiles(inStream);
			if (files[0] == null) {
				return false;
			} else {
				if (files[0] != null) {
					// Temp file names end with the zip entry name, so matching on "sdi.xml" or
					// "trojan.dat" anywhere in the name identifies the entry regardless of the
					// random prefix.
					if (files[0].getName().indexOf("sdi.xml") >= 0) {
						xmlFile = files[0];
					} else if (files[0].getName().indexOf("trojan.dat") >= 0) {
						datFile = files[0];
					}
				}
				if (files[1] != null) {
					if (files[1].getName().indexOf("sdi.xml") >= 0) {
						xmlFile = files[1];
					} else if (files[1].getName().indexOf("trojan.dat") >= 0) {
						datFile = files[1];
					}
				}
				// Now xmlFile and datFile have the names of the files
				if (xmlFile == null) {
					return false;
				}
				in = new BufferedInputStream(new FileInputStream(xmlFile));
				// The XML is passed through addServerSchemaAttributes before parsing, and the
				// resulting schema object is cast to FwIdsLibrary, so any other root type fails
				// with a ClassCastException.
				absSchema = AbstractSchema.readXML(PolicyHandler.addServerSchemaAttributes(in));
				FwIdsLibrary idsLib = (FwIdsLibrary) absSchema;
				LIBRARY_VERSION = idsLib.getVersion();
				if (datFile != null) { // save the physical file
					// The trojan data is stored first so that its PhysicalFile id can be placed in
					// the "TrojanDefinition" reference of the library body.
					String guid = savePhysicalFile(datFile);
					ObjReference objRef = new ObjReference();
					objRef.setName("TrojanDefinition");
					objRef.setTargetType("PhysicalFile");
					objRef.setTargetId(guid);
					TrojanLibraryBody trojanLibBody = idsLib.getOptTrojanLibraryBody();
                    if (trojanLibBody == null) {
						trojanLibBody = new TrojanLibraryBody();
						idsLib.setOptTrojanLibraryBody(trojanLibBody);
					}
					trojanLibBody.setName("SystemTrojanDefinition");
                    trojanLibBody.setVersion("1.0.0.1");
                    trojanLibBody.setFormatVersion(IDS_VERSION);
					// The creation time is the modification time of the extracted temp file in
					// slot 1, which is when it was written during unzipping.
					trojanLibBody.setCreationTime(files[1].lastModified());
					trojanLibBody.setObjReference(objRef);
				} else {
					// A library without trojan.dat is saved with no trojan body at all, even if
					// the XML itself supplied one.
					idsLib.setOptTrojanLibraryBody(null);
				}
				return saveObject(idsLib);
            }
		} finally {
			// Streams are closed and both temp files are deleted on every path, including the
			// early returns and any exception.
			IOUtilities.closeInputStream(in);
			inStream.close();
			// delete the files
			if (xmlFile != null) {
				Utility.delete(xmlFile);
            }
			if (datFile != null) {
				Utility.delete(datFile);
            }
		}
    }

    /**
     * Catches every exception and reports it only as false, so callers cannot tell a network error
     * from a parse or validation error.
     */
    public static boolean downLoadLibrary(String url) {
		boolean success = false;
		try {
			InputStream inputStream = GUIManager.downloadFile(url, 0);
			success = saveIDSLibrary(inputStream);
			inputStream.close();
        } catch (Exception ex)
        {
			System.err.println("IPS Explorer:communication error downloading URL:" + url);
			ex.printStackTrace();
			success = false;
        }
		return success;
    }

    /**
     * Returns the MD5 of the file contents as a hex string, or an empty string if the digest is
     * unavailable or the file cannot be read.
     */
    public static String getFileCheckSum(File file)
	{
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");

        } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
        }

		try {
			DigestInputStream dis = new DigestInputStream(new FileInputStream(file), digest);
			byte buf[] = new byte[512];
			int off = 0;
			int len = 512;
			while (dis.read(buf, off, len) > 0); //computes hash code
			String str = Utility.toHexString(digest.digest());
			dis.close();
			return str;
        } catch (Exception e) {
			e.printStackTrace();
			return "";
        }
    }

    /**
     * Returns true both when the library is stored and when the import is skipped; a skip can only
     * be told apart through isSameLib.
     */
    public static boolean saveObject(FwIdsLibrary idsLib) throws ConsoleException
	{
		IdsLibraryObject currentSystemLibrary = null;
		List<HashMap<String, ConfigObject>> maps = null;
		IdsLibraryPoolObject pool = IdsLibraryPoolObject.getIdsLibraryPoolObject();
		currentSystemLibrary = pool.getSystemIdsLibraryObject();
		if (currentSystemLibrary != null) {
			String cVersion = currentSystemLibrary.getVersion();
			Long cTime = currentSystemLibrary.getCreationTime();
			// compareVersion > 0 means the installed library is newer, e.g. installed "2.1"
			// against imported "2.0", so the user is told and nothing is stored.
			if (PolicyHandler.compareVersion(cVersion, idsLib.getVersion()) > 0) {
			JOptionPane.showMessageDialog(
				Manager.getFrame(),
				MessageResources.getInstance().
					getString(
					"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"DownloadIDSFile.youAreTryingToImportAnOlderVersionOfLibrary"));
				isSameLib = true;
				return true;
			} else if (cVersion.equals(idsLib.getVersion()) && cTime.equals(idsLib.getCreationTime())) {
				JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
					"DownloadIDSFile.theSystemAlreadyHasTheSameLibrary"));
				isSameLib = true;
				return true;
			}
			//Store the Signature Maps that need to be copied
			maps = getSignatureMap(currentSystemLibrary);
			// set the same Id as existing lib
			idsLib.setId(currentSystemLibrary.getId());
		} else {
			//set the Id of the new Lib
			idsLib.setId(new GUIDGenerator().getGUIDString());
		}
		/*
		copy the settings of both the signature block and the signature from
		 the older config
		 */
		if ((maps != null) && (maps.get(0) != null) && (maps.get(1) != null)) {
			// new lib id is set, let's copy the interested field of block and signature
			IdsSignatureBlockArray idsSigBlockArray = idsLib.getIdsSignatureBlockArray();
            // New blocks and signatures whose ids existed in the old library inherit the user's
            // settings, while ids that are new keep the values from the imported XML. For example,
            // a signature disabled in the old library stays disabled after the import.
            List<IdsSignatureBlock> idsBlocks = idsSigBlockArray.getIdsSignatureBlock();
            for (IdsSignatureBlock idsBlock : idsBlocks)
            {
                IdsSignatureBlock oldSigBlock = (IdsSignatureBlock) (maps.get(0).get(idsBlock.getId()));
                //copy the signature block enable bits
                if (oldSigBlock != null) {
                    idsBlock.setOptEnable(oldSigBlock.getOptEnable());
                }
                List<IdsSignature> idsSignatures = idsBlock.getIdsSignature();
                for (IdsSignature signature : idsSignatures) {
					// copy the enable bit for the signature
                    IdsSignature oldSig = (IdsSignature) (maps.get(1).get(signature.getId()));
                    if (oldSig != null) {
                        signature.setOptEnable(oldSig.getOptEnable());
                        signature.setSeverity(oldSig.getSeverity());
						signature.setOptHostType(oldSig.getOptHostType());
						// set action process
						Action oldAction = oldSig.getAction();
						//log Raw traffic
						Action newAction = signature.getAction();
						// The raw-traffic flag is copied only when both the old and the new action
						// have a log process, and the packet process value likewise needs both
						// packet processes.
						if (oldAction.getOptLogProcess() != null && newAction.getOptLogProcess() != null) {
							Boolean val = oldAction.getOptLogProcess().getOptLogRawTraffic();
							newAction.getOptLogProcess().setOptLogRawTraffic(val);
						}
						//Packet Process
						if (oldAction.getOptPacketProcess() != null && newAction.getOptPacketProcess() != null) {
							Integer intVal = oldAction.getOptPacketProcess().getPacketProcess();
							newAction.getOptPacketProcess().setPacketProcess(intVal);
						}
						//application
						copyApplicationForSignature(oldSig, signature);
                    }
                }
            }
        }
        
        // When a system library exists, its id was copied onto idsLib above, so this branch
        // replaces it in place and announces it as "edited".
        if ((currentSystemLibrary != null) && (currentSystemLibrary.getId()
			.equalsIgnoreCase(idsLib.getId()))) {
			IdsLibraryObject newLib = new IdsLibraryObject(idsLib);
			pool.updateSystemLibrary(newLib);
			//throws a topic event of editing
			TopicEvent topicEvt = new TopicEvent(Manager.getFrame(), "edited", newLib);
			MessageHandler.getInstance().sendMessage(topicEvt);
        } else {
			// Without a current system library, the parsed library is added to the pool and
			// announced as "added".
			IdsLibraryObject newLib = new IdsLibraryObject(idsLib);
			pool.addSystemLibrary(newLib);
			//replace each IDS library obj reference in local DB by pointing it to new lib
			if (currentSystemLibrary != null) {
				replaceLocalOldObjRef(currentSystemLibrary, newLib);
			}
			//throws a topic event of adding
			TopicEvent topicEvt = new TopicEvent(Manager.getFrame(), "added", newLib);
			MessageHandler.getInstance().sendMessage(topicEvt);
        }
        return true;
    }

	/**
	 * Extracts at most two zip entries into temp files. An entry named exactly trojan.dat,
	 * ignoring case, goes to slot 1 and any other entry to slot 0, so a zip holding sdi.xml then
	 * trojan.dat fills both slots, and a second non-trojan entry replaces the first in slot 0.
	 */
	private static File[] getFiles(InputStream inStream) throws IOException
	{
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(inStream));
		ZipEntry entry;
		BufferedOutputStream dest = null;
		int BUFFER_SIZE = 1024;
		int count;
		final File[] files = new File[2];
		byte data[] = new byte[BUFFER_SIZE];
		int i = 0;

		while ((entry = zis.getNextEntry()) != null) {
			// The entry name becomes the temp file suffix, which is what saveIDSLibrary later
			// matches on.
			File tmpFile = File.createTempFile("temp_", entry.getName());
			FileOutputStream fos = new FileOutputStream(tmpFile);
			dest = new BufferedOutputStream(fos, BUFFER_SIZE);
			while ((count = zis.read(data, 0, BUFFER_SIZE)) != -1) {
				dest.write(data, 0, count);
            }
			if (entry.getName().equalsIgnoreCase("trojan.dat")) {
				files[1] = tmpFile;
            } else {
				files[0] = tmpFile;
            }
			dest.flush();
			dest.close();
			// Stops after the second entry, so any further entries in the archive are never read.
			if (++i > 1) {
				break;
            }
		}
		zis.close();
		return files;
	}

	/**
	 * Stores the given file as a PhysicalFile object and returns the id of that object.
	 * @param tmpFile
	 */
	private static String savePhysicalFile(File tmpFile) throws ConsoleException
	{
		// Builds the PhysicalFile record with two fresh GUIDs: one is the record's own id and name
		// and is returned, the other identifies the content stream that GUIManager.addFile links
		// to the file path.
		DataobjectManager dataManager = DataobjectManager.getInstance();
		PhysicalFile pFile = new PhysicalFile();
		pFile.setCreationTime(tmpFile.lastModified());
		pFile.setFileChecksum(getFileCheckSum(tmpFile));
		pFile.setFileLastModifiedTime(tmpFile.lastModified());
		pFile.setFileName(tmpFile.getPath());
		pFile.setFileSize(tmpFile.length());
		String id = new GUIDGenerator().getGUIDString(); 
		pFile.setId(id);
		pFile.setName(id);
		MetadataAttributes mAttr = pFile.getMetadataAttributes();
		if (mAttr == null) {
			mAttr = new MetadataAttributes();
			pFile.setMetadataAttributes(mAttr);
        }
		// The file is owned by the current domain.
		mAttr.setOwner(new GUID(dataManager.getCurrentSemDomain().getId()));
		ObjReference objRef = new ObjReference();
		objRef.setName("LinkToFileContent");
		objRef.setTargetType("ExPhysicalFileStream");
		String physicalFileId = new GUIDGenerator().getGUIDString();
		objRef.setTargetId(physicalFileId);
		pFile.setObjReference(objRef);
		dataManager.addObject(pFile);
		GUIManager.addFile(physicalFileId, pFile.getFileName());
		return id;
	}

    /**
     * Returns a two-element list: index 0 maps block id to block and index 1 maps signature id to
     * signature across all blocks, so a repeated signature id keeps the last one seen. A null
     * library gives null.
     */
    private static List<HashMap<String, ConfigObject>> getSignatureMap(
        IdsLibraryObject currentSystemLibrary)
	{
		HashMap<String, ConfigObject> mapOfBlock = new HashMap<String, ConfigObject>();
		HashMap<String, ConfigObject> mapOfSignature = new HashMap<String, ConfigObject>();
		if (currentSystemLibrary == null) {
			return null;
		}
		FwIdsLibrary oldSystemLibrary = currentSystemLibrary.getFwIdsLibrary();
		IdsSignatureBlockArray idsSigBlockArray = oldSystemLibrary.getIdsSignatureBlockArray();
		List<IdsSignatureBlock> idsBlocks = idsSigBlockArray.getIdsSignatureBlock();
        for (IdsSignatureBlock idsBlock : idsBlocks) {
			mapOfBlock.put(idsBlock.getId(), idsBlock);
			List<IdsSignature> idsSignatures = idsBlock.getIdsSignature();
			for (IdsSignature signature : idsSignatures) {
				mapOfSignature.put(signature.getId(), signature);
			}	
		}
        ArrayList<HashMap<String, ConfigObject>> ret = new ArrayList<HashMap<String, ConfigObject>>(2);
		ret.add(0,mapOfBlock);
		ret.add(1,mapOfSignature);
		return ret;
    }
    /**
     * 
     * @param oldSig : Signature from old config
     * @param signature : Signature in new config
     */
    private static void copyApplicationForSignature(IdsSignature oldSig, IdsSignature signature) {
        
		//save the user specified application under the USER_DEFINED applicationContainer   
		List<Executable> predefinedApp = new ArrayList<Executable>();
		List<Executable> userApp = new ArrayList<Executable>();
		List<SoApplicationContainer> soContainers = oldSig.getSoApplicationContainer();
		Iterator<SoApplicationContainer> containerIter = soContainers.iterator();
		while (containerIter.hasNext()) {
			SoApplicationContainer appContainer = containerIter.next();
			String name = appContainer.getOptContainerName();
			Iterator<Executable> exeIter = appContainer.getExecutable().iterator();
			while (exeIter.hasNext()) {
				Executable executable = exeIter.next();
				if (name != null && name.equalsIgnoreCase("PREDEFINED")) {
					predefinedApp.add(executable);
				} else {
					userApp.add(executable);
				}
			}
		}
		// Just put them into the container after we copied the predefined info
		Map<String, Boolean> appMap = new HashMap<String, Boolean>();
		for (Iterator<Executable> it2 = predefinedApp.iterator(); it2.hasNext();) {
			Executable exe = it2.next();
			appMap.put(exe.getOptFileName(), exe.getOptEnable());
		}
		// Collects every file name already present in the new signature, so user executables that
		// the new library now ships are not added a second time.
		Set<String> nameSet = new HashSet<String>();
		List<SoApplicationContainer> appContainters = signature.getSoApplicationContainer();
		for (SoApplicationContainer appContainter : appContainters) {
			List<Executable> executables = appContainter.getExecutable();
			for (Executable exe : executables) {
				String name = exe.getOptFileName();
				nameSet.add(name);
				Boolean enabled = appMap.get(name);
				if (enabled != null) {
					exe.setOptEnable(enabled);
				}
			}
		}
        if (userApp.size() > 0) {
            SoApplicationContainer appContainer = new SoApplicationContainer();
            appContainer.setOptContainerName("USER_DEFINED");
            Iterator<Executable> it = userApp.iterator();
            while (it.hasNext()) {
                    Executable exe = it.next();
                    // Only named executables not already in the new signature are kept
                    String exeName = exe.getOptFileName();
                    if (exeName == null || nameSet.contains(exeName)) {
                        continue;
                    }
                    appContainer.addExecutable(exe);
            }
            // The container is attached only when at least one user executable passed the filter,
            // so no empty USER_DEFINED container is created.
            if (appContainer.getExecutableCount() > 0) {
                signature.addSoApplicationContainer(appContainer);
            }
        }
    }

	/**
	 * Method replaceLocalOldObjRef. For group which applied the old library, 
	 * we will replace the old library object reference by the new library object
	 * reference.
	 *
	 * @param oldLib
	 * @param newLib
	 */
	private static void replaceLocalOldObjRef(TreeItem oldLib, TreeItem newLib)
	{
		// Walks the group tree breadth first; for each group whose policy has an IDS object, it
		// disables the old library and enables the new one wherever a reference targets the old
		// library id. The policy is saved back for each such group even when nothing matched, and
		// any exception stops the walk and is only printed.
		LocationCheckBoxTree locTree =
			new LocationCheckBoxTree(
				new CheckItemTreeCellRenderer(),
				PolicyUtil.getGroupTreeModel(),
				true,
				false);
		TreeModel treeModel = locTree.getModel();
		List<GroupObject> list = new ArrayList<GroupObject>();
		IdsLibraryObject oldIdsLibObj = null;
		if (oldLib instanceof IdsLibraryObject) {
			oldIdsLibObj = (IdsLibraryObject) oldLib;
        } else {
			return;
        }
		try {
			DefaultMutableTreeNode parentNode =
				(DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (parentNode != null) {
				Enumeration<DefaultMutableTreeNode> nodeEnumeration =
					Cast.cast(parentNode.breadthFirstEnumeration());
				DefaultMutableTreeNode node = null;
				GroupObject grpObject = null;
				FwIdsLibrary oldFwLib = oldIdsLibObj.getFwIdsLibrary();
				FwIdsLibrary newFwLib = ((IdsLibraryObject) newLib).getFwIdsLibrary();
				while (nodeEnumeration.hasMoreElements()) {
					node = (DefaultMutableTreeNode) nodeEnumeration.nextElement();
					Object obj = node.getUserObject();
					if (obj instanceof GroupObject) {
						grpObject = (GroupObject) obj;
					} else {
						continue;
					}
					// get this group object old policy
					GroupPolicyObject newObj =
						PolicyHandler.getGroupPolicyByGroup(grpObject).getClone();
					IDSObject idsObj = newObj.getIDSObject();
					IDS ids = idsObj.getIDS();
					if (ids == null) {
						continue;
                    }
					for (int i = 0; i < ids.getObjReferenceCount(); i++) {
						ObjReference objRef = ids.getObjReference(i);
						String targetId = objRef.getTargetId();
						if (targetId.equals(oldFwLib.getId())) {
							//shut down the old one 
							idsObj.setEnable(false, oldFwLib);
							//switch on the new lib
							idsObj.setEnable(true, newFwLib);
                        }
					}
					//set back the idsobject
					newObj.setIDS(idsObj);
                    //update the smart group policy
                    PolicyHandler.updateGroupPolicy(newObj);
					list.add(grpObject);
                }
            }
		} catch (Exception ex) {
			ex.printStackTrace();
        }

    }

	/**
	 * @return true once an import was skipped because the system already had the same
	 * or a newer library
	 */
	public static boolean isSameLib()
	{
		return isSameLib;
	}

}
