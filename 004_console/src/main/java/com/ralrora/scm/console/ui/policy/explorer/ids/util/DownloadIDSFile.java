/*
 * Fetches IPS library updates from a URL and installs them as the console's system IDS library.
 * checkForNewVersion parses the update info and compares its newest entry with the installed
 * system library. downLoadLibrary downloads a zip and passes it to saveIDSLibrary, which unpacks
 * it to temp files and parses the library XML. A bundled trojan.dat is stored as a PhysicalFile
 * and linked from the library, which then goes to saveObject. saveObject declines older or
 * identical libraries; otherwise it copies user settings from matching installed blocks and
 * signatures, replaces or adds the library in the pool, and publishes a TopicEvent. Static fields
 * keep the last parsed library version and the declined-library flag between calls.
 */
package com.ralrora.scm.console.ui.policy.explorer.ids.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.Action;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SoApplicationContainer;
import com.ralrora.scm.common.configobject.schema.TrojanLibraryBody;
import com.ralrora.scm.common.i18n.MessageResources;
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
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.xml.sax.SAXException;

/**
 * This class provides functionality to check, download & save IPS Update.
 */
public class DownloadIDSFile 
{
    public static Hashtable buildInfo = new Hashtable();
    public static Hashtable versionInfo = new Hashtable();
    private HashMap updateVersionMap = new HashMap();

    /**
     * Copied into the trojan body's format version when a trojan file is bundled; no method in
     * this class assigns it.
     */
    public static String IDS_VERSION = "";
    /**
     * Set by saveIDSLibrary to the version of the most recently parsed library, before any version
     * check, so it holds that version even when saveObject then declines the library.
     */
    public static String LIBRARY_VERSION = "";
    
    private boolean setEnableFlag = false;

    /**
     * Set to true by saveObject when it declines an older or identical library, so callers can
     * tell through isSameLib() that a true result changed nothing.
     */
    private static boolean isSameLib = false;
    
    /** Creates a new instance of DownloadIDSFile */
    public DownloadIDSFile()
    {
    }

    /**
     * Gets the DownLoadUpdateEntry based on the URL passed. Reads the update
     * info and returns the newest DownLoadUpdateEntry, or null if the
     * installed system library is already at that version or newer
     */
    public DownLoadUpdateEntry checkForNewVersion(String url) throws 
       ConsoleException
    {	
        DownLoadUpdateEntry downLoadUpdateEntry = null;
        InputStream ipStream = null;
	try
	{
          // The whole update-info document is parsed from the stream before the stream is closed.
          ipStream = GUIManager.downloadFile(url, 0);

          DownLoadUpdateInfo downLoadUpdateInfo = new DownLoadUpdateInfo(
                                                                     ipStream);
          ipStream.close();
          
          //note the build part of the supported format version
          String formatVersion = "11.0.2020.26";

          int currentBuild;
          // Takes the text after the last dot: for "11.0.2020.26" that is "26", so currentBuild
          // becomes 26.
          String currentFormatVersionBuild = formatVersion.substring(
                                               formatVersion.lastIndexOf(".")+1);
      	  try
	  {
              currentBuild = Integer.parseInt(currentFormatVersionBuild);
          }
	  catch (NumberFormatException ne)
	  {
              // A non-numeric build part falls back to -1 rather than failing the check.
              currentBuild = -1;
    	  }	

	  // Find the newest update usable with this build
	  downLoadUpdateEntry = downLoadUpdateInfo.findMaxVersion(currentBuild);
          
          /**
           * if the installed system library is the same version or newer
           * then set it to null
           */
          IdsLibraryPoolObject idsLibPoolObj = IdsLibraryPoolObject.
                                               getIdsLibraryPoolObject();
          IdsLibraryObject systemIdsLibObj = idsLibPoolObj.
                                               getSystemIdsLibraryObject();
          if(systemIdsLibObj != null)
          {
              String systemLibraryVersion = systemIdsLibObj.getVersion();
              // A compareVersion result of zero or more is treated as the installed version
              // matching or exceeding the offered one. For example, installed 2.1 against offered
              // 2.0 drops the entry. A null installed version keeps it.
              if(systemLibraryVersion != null && PolicyHandler.compareVersion(
                                               systemLibraryVersion, 
                                               downLoadUpdateEntry.getVersion()
                      ) >= 0 
                )
              {
                  downLoadUpdateEntry = null;
              }
          }
	}
        catch (ConsoleException e)
        {
            // Console errors pass through unchanged; only I/O failures are wrapped below.
            throw e;
        }
	catch (IOException ex)
	{
            downLoadUpdateEntry = null;
            System.err.println("Error:checkForNewVersion:Could not check for" +
                               " new version of IPS Library");
            // I/O failures from the download or the parse reach the caller as a ConsoleException
            // wrapping the original cause, after a message on stderr.
            ConsoleException cpe = new ConsoleException(ex);
            throw cpe;
    	}
    	return downLoadUpdateEntry;
    }
    
    public static boolean isSameLib()
    {
        return isSameLib;
    }

    /**
     * Unpacks at most two entries of the zip stream into temp files and returns a two-slot array.
     * An entry named trojan.dat (any case) goes to slot 1 and any other entry to slot 0; a later
     * entry overwrites an earlier one in the same slot. A slot stays null when no such entry was
     * seen, and the caller owns the temp files.
     */
    private static File[] getFiles (InputStream ins) throws IOException
    {
        ZipInputStream in = new ZipInputStream(ins);
        ZipEntry ze = null;
        File[] files = new File[2];
        byte buf[] = new byte[1024];
        int len;
        int count = 0;
        while ((ze = in.getNextEntry()) != null) 
        {
            // The entry name becomes the temp file's suffix, so the file name still contains
            // sdi.xml or trojan.dat for the name checks in saveIDSLibrary.
            File entryFile = File.createTempFile ("temp_", ze.getName());
            FileOutputStream os = new FileOutputStream(entryFile);
            BufferedOutputStream bos = new BufferedOutputStream(os,1024);
            // ZipInputStream.read returns -1 at the end of the current entry, not of the archive,
            // so this loop copies exactly one entry.
            while ((len = in.read(buf, 0, 1024)) != -1) 
            {
                bos.write (buf, 0, len);
            }

            if (ze.getName().equalsIgnoreCase("trojan.dat"))
            {
                files[1] = entryFile; 
            }
            else
            {
		files[0] = entryFile; 
		
            }
            bos.flush();
            bos.close();
            
            // Only two files are expected, stop after the second one
            count++;
            // Example: entries sdi.xml, trojan.dat, readme give count 1 and then 2, so the loop
            // breaks before readme is read.
            if (count > 1)
            {
                break;
            }
        }
        // Closing the zip stream also closes the stream passed in.
        in.close();
        return files;
    } 
    
    /**
     * Installs a zipped IDS library: it needs an entry whose name contains sdi.xml and may carry a
     * trojan.dat. Returns false when slot 0 is empty, when no library file is found, or when the
     * XML yields no object; otherwise it returns saveObject's result. The finally block closes
     * both streams and deletes the temp files it classified.
     */
    public static boolean saveIDSLibrary(InputStream inStream) throws 
       IOException, ConsoleException, ValidationException, SAXException
    {
        BufferedInputStream buffIn = null;
        
        File libraryFile = null;
        File trojanFile = null;
        
        try
        {
            File[] files = getFiles (inStream);
            
            // An archive holding only trojan.dat leaves slot 0 empty and is rejected here.
            if (files[0] == null)
            {
                return false;
            }
            
            // Both slots are classified again by temp file name, because getFiles puts any
            // non-trojan entry into slot 0 whatever it is called.
            if (files[0] != null)
            {
                if (files[0].getName().indexOf("sdi.xml") >= 0)
                {
                    libraryFile = files[0];
                }
                else if (files[0].getName().indexOf("trojan.dat") >= 0)
                {
                    trojanFile = files[0];
                }
            }

            if (files[1] != null)
            {
                if (files[1].getName().indexOf("sdi.xml") >= 0)
                {
                    libraryFile = files[1];
                }
                else if (files[1].getName().indexOf("trojan.dat") >= 0)
                {
                    trojanFile = files[1];
                }
            }


            if (libraryFile == null)
            {
                // Without the library file, we fail
                return false;
            }
            
            // Getting the Schema Object from the SDI XML file...
            buffIn = new BufferedInputStream(
                                             new FileInputStream(libraryFile));
            
            // Server schema attributes are added to the XML stream before parsing, and the parsed
            // root is then used as an FwIdsLibrary.
            AbstractSchema object = AbstractSchema.readXML(
                                PolicyHandler.addServerSchemaAttributes(buffIn));
            if(object == null)
            {
                return false;
            }
            FwIdsLibrary library = (FwIdsLibrary)object;
            LIBRARY_VERSION = library.getVersion();

            // A bundled trojan file is stored as a PhysicalFile and linked from the library's
            // trojan body through an ObjReference that targets that file's id.
            if (trojanFile != null)
            {
                // Save file index
                String fileGuid = savePhysicalFile(trojanFile);
                            
                ObjReference objRef = new ObjReference();
                objRef.setName("TrojanDefinition");
                objRef.setTargetType("PhysicalFile");
                objRef.setTargetId(fileGuid);
                    
                TrojanLibraryBody trojanLibBody = library.
                                                  getOptTrojanLibraryBody();
                if (trojanLibBody == null)
                {
                    // Old version, use the new one
                    trojanLibBody = new TrojanLibraryBody();
                    library.setOptTrojanLibraryBody(trojanLibBody); 
                }
                    
                trojanLibBody.setName("SystemTrojanDefinition");
                trojanLibBody.setVersion("1.0.0.1");
                trojanLibBody.setFormatVersion(IDS_VERSION);
                // The creation time comes from the temp file in slot 1, which is where getFiles
                // places trojan.dat.
                trojanLibBody.setCreationTime(new Long(files[1].
                                               lastModified()));
                trojanLibBody.setObjReference(objRef);
            }
            else
            {
                // Without a trojan file, any trojan body parsed from the XML is dropped.
                library.setOptTrojanLibraryBody(null);
            }
            
            return saveObject(library);
        }
        finally
        {
            IOUtilities.closeInputStream(buffIn);
            inStream.close();
            
            if (libraryFile != null)
            {
                libraryFile.delete();
            }
            
            if (trojanFile != null)
            {
                trojanFile.delete();
            }
        }
    }

    /**
     * Get the IPS update<br>
     *    Log an error and return <code>false</code> if there is any <code>Exception</code>
     * @param urlStr The URL of the IPS update
     * @return <code>true</code> if an IPS library was downloaded and saved
     * successfully
     */
    public static boolean downLoadLibrary(String urlStr) 
    {
        boolean result = false;
        InputStream inputStream = null;
        
        // Every failure, from the download, unzip, parse or save, is printed and turned into
        // false, so nothing is thrown to the caller.
        try
        {
            inputStream = GUIManager.downloadFile(urlStr, 0);
            result = saveIDSLibrary(inputStream);
            inputStream.close();
        }
        catch(Exception e)
        {
            System.err.println("IPS Explorer:communication error downloading" +
                               " URL:" + urlStr);
            e.printStackTrace();
            result = false;
        }
    	return result;
    }
    
    /**
     * Registers the file as a PhysicalFile data object and returns its new id. Creation and
     * modified times both come from lastModified, the checksum from getFileCheckSum, and the file
     * name from the path. A second GUID names the content stream: the object's LinkToFileContent
     * reference targets it, and GUIManager.addFile is given that GUID together with the file path.
     */
    private static String savePhysicalFile(File f) throws ConsoleException
    {
        DataobjectManager dataManager = DataobjectManager.getInstance();
        PhysicalFile pf = new PhysicalFile();
        pf.setCreationTime(new Long(f.lastModified()));
        pf.setFileChecksum(getFileCheckSum(f));
        pf.setFileLastModifiedTime(new Long(f.lastModified()));
        pf.setFileName(f.getPath());
        pf.setFileSize(new Long(f.length()));
        
        String pfId = new GUIDGenerator().getGUIDString();
        pf.setId(pfId);
        
        // The generated id also serves as the object's name, and it is the value callers use as an
        // ObjReference target.
        pf.setName(pfId);
    
        MetadataAttributes metadataAttr = pf.getMetadataAttributes();
        
        if (metadataAttr == null)
        {
            metadataAttr = new MetadataAttributes();
            pf.setMetadataAttributes(metadataAttr);
        }
        
        // The owner is set to the id of the current domain held by DataobjectManager.
        metadataAttr.setOwner(new GUID(dataManager.getCurrentSemDomain().getId()));
        
        ObjReference objRef = new ObjReference();
        objRef.setName("LinkToFileContent");
        objRef.setTargetType("ExPhysicalFileStream");
        
        String fileStreamGuid = new GUIDGenerator().getGUIDString();
        objRef.setTargetId(fileStreamGuid);
        
        pf.setObjReference(objRef);

        dataManager.addObject(pf);
        GUIManager.addFile(fileStreamGuid, pf.getFileName());
        return pfId;
    }
    
    /**
     * calculate the hex checksum of the contents of the
     * given file
     *
     */
    public static String getFileCheckSum(File f)
    {
        // Returns the MD5 of the file contents as a hex string. It returns an empty string if MD5
        // is unavailable or reading fails, for example when the file does not exist.
        MessageDigest md = null;
        try 
        {
            try 
            {
                md = MessageDigest.getInstance("MD5");
            }
            catch (NoSuchAlgorithmException e) 
            {
                e.printStackTrace();
                return "";
            }
            
            // Calculate the checksum
            DigestInputStream dLaxisIn = new DigestInputStream(
                                                     new FileInputStream(f), md);
            byte[] checkBuffer = new byte[512];
            int totalRead = 0;
            int bytesToRead = 512;
            // DigestInputStream updates the digest with every byte read, so the loop only drains
            // the file and the buffer contents are discarded; read returns -1 at end of file.
            while(dLaxisIn.read(checkBuffer, totalRead, bytesToRead) > 0)
            {
                ;
            }
            // digest() completes the hash, and its 16 bytes are turned into the hex string.
            byte[] digest = md.digest();
            String checksum = Utility.toHexString(digest);
            dLaxisIn.close();
            return checksum;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Method to return a HashMap containing IDS Signatures of the installed
     * IDS library indexed by IDs
     */
    private static HashMap[] getSignatureMap(IdsLibraryObject systemLibObj)
    {
        // Slot 0 of the result maps block id to block, and slot 1 maps signature id to signature
        // across all blocks. For a repeated id the later one wins, and null is returned when there
        // is no installed library.
        HashMap idsSignatureBlockMap = new HashMap();
        HashMap idsSignatureMap = new HashMap();
        
        if(systemLibObj == null)
        {
            return null;
        }
        
        Vector blocks = systemLibObj.getFwIdsLibrary().
                           getIdsSignatureBlockArray().getIdsSignatureBlock();
        
        Iterator iter = blocks.iterator();
        while(iter.hasNext())
        {
            IdsSignatureBlock block = (IdsSignatureBlock)iter.next();
            idsSignatureBlockMap.put(block.getId(), block);
            Vector sigs = block.getIdsSignature();
            Iterator sigitr = sigs.iterator();
            while(sigitr.hasNext())
            {
                IdsSignature sig = (IdsSignature)sigitr.next();
                idsSignatureMap.put(sig.getId(), sig);
            }
        }
        
        HashMap[] idsMapArray = new HashMap[2];
        idsMapArray[0] = idsSignatureBlockMap;
        idsMapArray[1] = idsSignatureMap;
        
        return idsMapArray;
    }

    /**
     * Save the Object to the Database & the Pool
     * @param fwIDSLib Object to be saved
     * @return <code>true</code> if the objects are saved successfully
     */
    public static boolean saveObject(FwIdsLibrary fwIDSLib) throws 
                                     ConsoleException
    {
        HashMap[] existingLibMap = null;
        
        IdsLibraryPoolObject idsLibPoolObj = IdsLibraryPoolObject.
                                                 getIdsLibraryPoolObject();
        IdsLibraryObject systemIdsLibObj = idsLibPoolObj.
                                               getSystemIdsLibraryObject();
        // With an installed library, the new one is either declined or takes over the installed
        // id; without one, it gets a fresh GUID.
        if(systemIdsLibObj != null)
        {
            String systemLibraryVersion = systemIdsLibObj.getVersion();
            Long systemLibraryCreationTime = systemIdsLibObj.getCreationTime();

            // If the installed version compares higher, the import is declined after a warning.
            // The method still returns true, with isSameLib set, so callers treat the import as
            // handled.
            if(PolicyHandler.compareVersion(systemLibraryVersion, fwIDSLib.
             getVersion()) > 0)
            {
                JOptionPane.showMessageDialog(Manager.frame, MessageResources.
                                getInstance().
                              getString("com.ralrora.scm.console.ui.policy." +
                                        "explorer.explorer", "DownloadIDSFile." +
                                        "youAreTryingToImportAnOlderVersion" +
                                        "OfLibrary"));
                isSameLib = true;
                return true;
            }
            else if(systemLibraryVersion.equals(fwIDSLib.getVersion()) && 
                    systemLibraryCreationTime.equals(fwIDSLib.getCreationTime()))
            {
                // An equal version with an equal creation time counts as the same library: the
                // user is told, and nothing is saved.
                JOptionPane.showMessageDialog(Manager.frame, MessageResources.
                                getInstance().
                              getString("com.ralrora.scm.console.ui.policy." +
                                        "explorer.explorer", "DownloadIDSFile." +
                                        "theSystemAlreadyHasTheSameLibrary"));
                isSameLib = true;
                return true;
            }
            
            // Reusing the installed id makes the new library replace the installed one rather than
            // sit beside it.
            existingLibMap = getSignatureMap(systemIdsLibObj);
            fwIDSLib.setId(systemIdsLibObj.getId());
        }
        else
        {
            fwIDSLib.setId(new GUIDGenerator().getGUIDString());
        }
        
        // Carries user choices over from the installed library. For each new block and signature
        // whose id exists there, the old enable flag replaces the shipped value. Signatures also
        // keep their old severity, host type, raw-traffic logging, packet handling and application
        // lists. Blocks and signatures new to the update keep their shipped values.
        if(existingLibMap != null && existingLibMap[0] != null && 
           existingLibMap[1] != null)
        {
            Vector blocks = fwIDSLib.getIdsSignatureBlockArray().
                                                         getIdsSignatureBlock();
            Iterator iter = blocks.iterator();
            while(iter.hasNext())
            {
                IdsSignatureBlock block = (IdsSignatureBlock)iter.next();
                
                Iterator sitr = block.getIdsSignature().iterator();
                IdsSignatureBlock existingBlock = (IdsSignatureBlock)
                                                  existingLibMap[0].get(block.
                                                  getId());
                if(existingBlock != null)
                {
                    block.setOptEnable(existingBlock.getOptEnable());
                }
                while(sitr.hasNext())
                {
                    IdsSignature sig = (IdsSignature)sitr.next();
                    
                    IdsSignature existingSig = (IdsSignature)existingLibMap[1].
                                               get(sig.getId());
                    if(existingSig != null)
                    {
                        sig.setOptEnable(existingSig.getOptEnable());
                        sig.setSeverity(existingSig.getSeverity());
                        sig.setOptHostType(existingSig.getOptHostType());
                        
                        Action existingAction = existingSig.getAction();
                        Action newAction = sig.getAction();
                        // Each action part is copied only when both the old and the new signature
                        // have it, so a part the update added or removed keeps the new library's
                        // form.
                        if (existingAction.getOptLogProcess() != null &&
                            newAction.getOptLogProcess() != null)
                        {
                            Boolean rawTraffic = existingAction.
                                                 getOptLogProcess().
                                                 getOptLogRawTraffic();
                            newAction.getOptLogProcess().
                                setOptLogRawTraffic(rawTraffic);
                        }
                        if (existingAction.getOptPacketProcess() != null &&
                            newAction.getOptPacketProcess() != null)
                        {
                            Integer packetProcess = existingAction.
                                                    getOptPacketProcess().
                                                    getPacketProcess();
                            newAction.getOptPacketProcess().
                                setPacketProcess(packetProcess);
                        }

                        copyApplicationForSignature(existingSig,sig);
                    }
                }
            }
        }
        
        // Because the new library took the installed id above, this branch is taken whenever a
        // system library exists: the pool entry is replaced in place and an edited event is
        // published.
        if(systemIdsLibObj != null && systemIdsLibObj.getId().equalsIgnoreCase(fwIDSLib.getId()))
        {
            IdsLibraryObject idsLibObj = new IdsLibraryObject(fwIDSLib);
            idsLibPoolObj.updateSystemLibrary(idsLibObj);
            TopicEvent event = new TopicEvent(Manager.frame, "edited", idsLibObj);
            MessageHandler.getInstance().sendMessage(event);
        }
        else
        {
            // Reached when no system library was installed: the library is added to the pool and
            // an added event is published.
            IdsLibraryObject idsLibObj = new IdsLibraryObject(fwIDSLib);
            idsLibPoolObj.addSystemLibrary(idsLibObj);
            if(systemIdsLibObj != null)
            {
                // Points group policies that referenced the previous library at the new one.
                replaceLocalOldObjRef(systemIdsLibObj,idsLibObj);
            }
            TopicEvent event = new TopicEvent(Manager.frame, "added", idsLibObj);
            MessageHandler.getInstance().sendMessage(event);

        }

        return true;
    }

    /**
     * Merges an old signature's application lists into the updated signature. Executables in
     * containers named PREDEFINED (any case) pass their enable flag to new executables with the
     * same file name. Executables in all other containers, unnamed ones included, are user-defined
     * and go into a new USER_DEFINED container unless the new signature already lists that name.
     * Example: old PREDEFINED a.exe disabled plus user b.exe gives a disabled a.exe and b.exe
     * under USER_DEFINED.
     */
    private static void copyApplicationForSignature(IdsSignature oldSig, 
                                                    IdsSignature newSig)
    {
        List oldContainers = oldSig.getSoApplicationContainer();

        List oldPredefinedFiles = new ArrayList();
        List oldUserDefinedFiles = new ArrayList();

        for(Iterator i = oldContainers.iterator(); i.hasNext();)
        {
            SoApplicationContainer container = (SoApplicationContainer)i.next();
            String containerName = container.getOptContainerName();
            if(containerName != null && containerName.equalsIgnoreCase(
                                        "PREDEFINED"))
            {
                oldPredefinedFiles.addAll(container.getExecutable());
            }
            else
            {
                oldUserDefinedFiles.addAll(container.getExecutable());
            }
        }

        /**
         * construct a map of fileNames for the predefined applications  
         * so that they can be used to set the enable flag for the
         * new predefined applications
         */
        Map predefinedMap = new HashMap();

        for(Iterator i = oldPredefinedFiles.iterator(); i.hasNext();)
        {
            Executable file = (Executable)i.next();
            // For a file name listed twice the later flag wins; a null flag is stored too, but it
            // is ignored when flags are restored.
            predefinedMap.put(file.getOptFileName(), file.getOptEnable());
        }

        List newContainers = newSig.getSoApplicationContainer();

        /**
         * collect the fileNames of the new applications, restoring the
         * enable flag of those that were predefined before
         */
        Set newApplications = new HashSet();

        for(Iterator i = newContainers.iterator(); i.hasNext();)
        {
            SoApplicationContainer container = (SoApplicationContainer)i.next();
            for(Iterator j = container.getExecutable().iterator(); j.hasNext();)
            {
                Executable file = (Executable)j.next();
                String fileName = file.getOptFileName();
                // Names of all new executables are collected, predefined or not, so user entries
                // never duplicate a file the update already ships.
                newApplications.add(fileName);
                Boolean isEnabled = (Boolean)predefinedMap.get(fileName);
                if(isEnabled != null)
                {
                    file.setOptEnable(isEnabled);
                }
            }
        }

        if(oldUserDefinedFiles.size() > 0)
        {
            SoApplicationContainer sac = new SoApplicationContainer();
            sac.setOptContainerName("USER_DEFINED");
            for(Iterator i = oldUserDefinedFiles.iterator(); i.hasNext();)
            {
                Executable file = (Executable)i.next();
                String fileName = file.getOptFileName();
                // User entries without a file name are dropped.
                if(fileName != null && !newApplications.contains(fileName))
                {
                    sac.addExecutable(file);
                }
            }
            // An empty container is not added, for example when the update now ships every user
            // file.
            if(sac.getExecutableCount() > 0)
            {
                newSig.addSoApplicationContainer(sac);
            }
        }
    }

    /**
     * Walks every node of the group tree breadth first. For each group whose policy has an IDS
     * part, it switches references from the old library to the new one. The policy is cloned,
     * edited and written back through PolicyHandler.updateGroupPolicy, even when its IDS held no
     * reference to the old library. Any exception is printed and ends the walk, and groups already
     * written stay updated.
     */
    private static void replaceLocalOldObjRef(TreeItem oldObject, TreeItem 
                                              newObject)
    {
        List updatedGroups = new ArrayList();
        // A checkbox tree is built over the group tree model to obtain its model, whose root is
        // then used as a DefaultMutableTreeNode.
        TreeModel model = new LocationCheckBoxTree(new CheckItemTreeCellRenderer(),
                                                   PolicyUtil.getGroupTreeModel(), 
                                                   true, false).getModel();
        GroupObject groupObj;
        if(oldObject instanceof IdsLibraryObject)
        {
            groupObj = null;            
            IdsLibraryObject oldIdsLibObj = (IdsLibraryObject)oldObject;
            try
            {
                // Find groups that use the object and replace it
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)((DefaultTreeModel)model).getRoot();
                if(root != null)
                {
                    Enumeration treeItems = root.breadthFirstEnumeration();
                    Iterator iter = Collections.list(treeItems).iterator();

                    Object treeObj = null;
                    GroupPolicyObject polObj;

                    FwIdsLibrary oldFwIdsLibrary = oldIdsLibObj.getFwIdsLibrary();
                    FwIdsLibrary newFwIdsLibrary = ((IdsLibraryObject)newObject).getFwIdsLibrary();

                    while(iter.hasNext())
                    {
                        treeObj = ((DefaultMutableTreeNode)iter.next()).getUserObject();
                        if(!(treeObj instanceof GroupObject))
                        {
                            continue;
                        }
                        groupObj = (GroupObject)treeObj;
                        // Edits go to a clone of the group policy, and it is the clone that is
                        // saved.
                        polObj = PolicyHandler.getGroupPolicyByGroup(groupObj).getClone();

                        IDSObject idsObj = polObj.getIDSObject();
                        IDS ids = idsObj.getIDS();
                        if(ids != null)
                        {
                            int refCount = ids.getObjReferenceCount();
                            for (int i = 0; i < refCount; i++) 
                            {
                                ObjReference objType = ids.getObjReference(i);
                                // A matching reference disables the old library and enables the
                                // new one on the IDS object; several matches repeat the same
                                // switch.
                                if(objType.getTargetId().equals(oldFwIdsLibrary.getId()))
                                {
                                    idsObj.setEnable(false,oldFwIdsLibrary);
                                    idsObj.setEnable(true,newFwIdsLibrary);
                                }
                            }
                            polObj.setIDS(idsObj);
                            PolicyHandler.updateGroupPolicy(polObj);
                            updatedGroups.add(groupObj);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
