/*
 * Registers an agent software package into the configuration store from a descriptor file ending
 * in ".info" and a binary with the same base name ending in ".dat". addNewPackage parses the
 * descriptor and uses isPackageExisted to check the downloaded-content array and the BINARY_FILE
 * table. If an equivalent package is already registered and suspended, it is reactivated through
 * updatePackage. If nothing is found, the binary, a PhysicalFile record, the SoftwarePackage and
 * an LuPackageContent entry are stored in that order. The downloaded-content array is reached
 * through the root's global object pool and is created on first use, which also rewrites the root.
 * Separately, publishLuCatalog writes catalog XML to a fixed outbox path, and isCatalogExisted
 * reports whether the catalog has any category groups.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.xml.sax.SAXException;

/**
 * Holds only static methods and constants; every method takes its ConfigManager, root or issuer as
 * arguments or fetches singletons, so no per-instance state exists.
 */
public class AgentPackage {
    public static final String PACKAGE_SOURCE_DIR = "Packages";
    public static final String PACKAGE_SPA = "SPA";
    public static final String PACKAGE_SEA = "SEA";
    
    public static final Object AGENT_PACKAGE_DIRECTORY_MUTEX = new Object();
    public static final Object CONTENT_DIRECTORY_MUTEX = new Object();

    
    /**
     * Same as addNewPackage with a null issuer and the merge flag off, so the store calls run
     * without an issuer id.
     */
    public static void addPackage(ConfigManager configMgr,
                                  SemConfigRoot configRoot,
                                  String packageInfoFileName)
        throws IOException, ValidationException, SAXException, ServerException{
        addNewPackage (configMgr, configRoot, 
                    packageInfoFileName, null, false);
    }

    /**
     * The descriptor path must contain ".info". Without it, lastIndexOf returns -1 and
     * substring(0, -1) throws StringIndexOutOfBoundsException. If either the ".dat" or the ".info"
     * file is missing, the method returns quietly without storing anything.
     */
    public static void addNewPackage(ConfigManager configMgr,
                                     SemConfigRoot configRoot,
                                     String packageInfoFileName,
                                     GUID issuerID, boolean isNeedMergePartch)
        throws IOException, ValidationException, SAXException, ServerException{

        String packageZipFileName = null;

        File file = new File(packageInfoFileName);
        String absFileName = file.getPath();
        int ibTmp = absFileName.lastIndexOf(".info");
        // Cuts at the last ".info" and appends ".dat", so "in/pkg.info" becomes "in/pkg.dat" and
        // "a.info.info" becomes "a.info.dat". Any text after ".info" is dropped.
        packageZipFileName = absFileName.substring(0, ibTmp)+ ".dat";
        SoftwarePackage oldExistingPackage = null;
        System.out.println("addNewPackage packageZipFile:"+packageZipFileName+" packageInfoFile:"+packageInfoFileName);
        file = new File(packageZipFileName);
        if (file.exists()) {
            File infoFile = new File(packageInfoFileName);
            if(infoFile.exists()) {
                //Parse Info file
                SoftwarePackage sPackage = PackageUtil.readSoftwarePackage(packageInfoFileName, ScmProperties.getSiteId());
                //Check if the package already exists
                boolean existed = isPackageExisted(configMgr, configRoot,sPackage, issuerID);
                // An equivalent package is only reported when a stored entry has the same
                // generated binary file id and its binary row still exists, so a match on metadata
                // alone does not count.
                if (existed) {
                    //Get package from server registry
                    String packageId = Utility.calculateHash(sPackage.getPackageInfo().getOptPackageLuInfo().getClientMoniker() + sPackage.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()+sPackage.getClass().getName());
                    try {
                        oldExistingPackage = configMgr.getSoftwarePackageObject(new GUID(packageId), null, issuerID);
                    } catch(ServerException se) {
                        // Only this one error code is absorbed and treated as "package object not
                        // found", leaving oldExistingPackage null so the code falls through to a
                        // fresh add. Every other ServerException is rethrown.
                        if (se.getErrorCode() == 369164288) {
                            ServerLogger.debugThreadFine("AgentPackage>> addPackage:  adding  Package...");
                        } else {
                            throw se;
                        }
                    }
                    // A found package is never re-added. It is reactivated only when suspended; an
                    // active one is left unchanged and the method returns.
                    if (oldExistingPackage != null) { //if found
                        Boolean suspendStatus = oldExistingPackage.getOptSuspended();
                        // The optional flag is unset on some objects, so the schema default
                        // decides in that case.
                        if (suspendStatus==null) {
                            suspendStatus = oldExistingPackage.getDefSuspended();
                        }
                        if(suspendStatus == true){
                            updatePackage(configMgr, oldExistingPackage, issuerID, packageZipFileName, sPackage.getName());
                        }
                        return;
                    }                   
                }
                //Binary file id from client moniker and sequence number
                GUID packageFileFullName = 
	                       new GUID(Utility.calculateHash(sPackage.getPackageInfo().getOptPackageLuInfo().getClientMoniker() 
	                                                                            + sPackage.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()));
                //Verify package size
                int size = (int)Utility.getFileSize(packageZipFileName);
                // Both the on-disk length and the declared size are narrowed to int before
                // comparison, and a mismatch aborts before anything is stored.
                if(size != sPackage.getPackageInfo().getSize().intValue()){
                    throw new IOException("Invalid package content!");
                }
                FileInputStream fin = null;
	            
	            // The input stream is opened inside the try so the finally block closes it even
	            // when addFile or a later store call throws.
	            try {
                    fin = new FileInputStream(packageZipFileName);
                    String checksum = "";
	               // addFile returns the checksum in slot 0 and a status in slot 1. The checksum
	               // is kept for the PhysicalFile record.
	               String[] result = configMgr.addFile(packageFileFullName, fin, 
	                       size, "ClientPackageFile", issuerID);

	               checksum = result[0];
	               
                    // When the status is "PrimaryKeyDuplicated" (any case), the binary key is
                    // already stored. Then no PhysicalFile, SoftwarePackage or content entry is
                    // created, and the method simply ends.
                    if (!result[1].equalsIgnoreCase("PrimaryKeyDuplicated")) {
                        //create Physical File Object
                        PhysicalFile fileResourceRef = createSemPhysicalFile(packageFileFullName, packageZipFileName, 
                                sPackage.getName(), checksum);
                        // Ids are reset before storing so the id read back below by getId is the
                        // final one that the package link will target.
                        DeterministicIdWasher.resetPhysicalFileIDs(fileResourceRef);
                        configMgr.addPhysicalFileObject(fileResourceRef, null, issuerID);
			              
                        PackageLuInfo tmpPackLuInfo = sPackage.getPackageInfo().getOptPackageLuInfo();
                      
                        ObjReference pfRef = new ObjReference();
                        // This exact name and target type pair is what updatePackage and both
                        // package-based isBinaryFileExists variants search for. Changing either
                        // string breaks those lookups.
                        pfRef.setName("PackageFileLink");
                        pfRef.setTargetType("PhysicalFile");
                        pfRef.setTargetId(fileResourceRef.getId());
                        sPackage.getPackageInfo().addObjReference(pfRef);
                        // The package gets its link before its ids are reset and it is stored, so
                        // the stored object already points at its file.
                        DeterministicIdWasher.resetSoftwarePackageIDs(sPackage);
                        configMgr.addSoftwarePackageObject(sPackage, null,issuerID);
                      
                      //create LuPackageContent object			              
			              
			        LuPackageContent lpc = new LuPackageContent();
			        ObjReference sopRef = new ObjReference();
			        sopRef.setI(Utility.calculateHash(sPackage.getId()));
			        sopRef.setTargetId(sPackage.getId());
			        sopRef.setTargetType("SoftwarePackage");
			        sopRef.setOptDescription("SoftwarePackage");
			        sopRef.setOptEnable(Boolean.TRUE);
			        sopRef.setName("SoftwarePackageLink");
			        lpc.setObjReference(sopRef);
			        // Copies the descriptor's LU fields onto the content entry so the entry can be
			        // matched without loading the package.
			        if (tmpPackLuInfo != null) {
        			      lpc.setServerMoniker(tmpPackLuInfo.getServerMoniker());
        			      lpc.setSequenceNum(tmpPackLuInfo.getSequenceNumber());
        			      lpc.setServerVersion(tmpPackLuInfo.getServerVersion());
        			      lpc.setOptClientMoniker(tmpPackLuInfo.getClientMoniker());
        			      lpc.setOptSequenceTag(tmpPackLuInfo.getOptSequenceTag());
        			      lpc.setServerProduct(tmpPackLuInfo.getServerProduct());
        			      lpc.setServerLanguage(tmpPackLuInfo.getServerLanguage());
			        }
			        // Seeding with moniker plus sequence number gives the same content entry ids
			        // each time the same package is registered.
			        DeterministicIdWasher.resetConsistantIDs(lpc, 
			                tmpPackLuInfo.getClientMoniker() + tmpPackLuInfo.getSequenceNumber());
			        //create or update LuDownloadedContentArray
			        GlobalObjectPool gob = configRoot.getOptGlobalObjectPool();
			        // The array starts empty and is only filled in the creation branch; the append
			        // branch replaces it with the stored one.
			        LuDownloadedContentPool dcPool = null;
			        LuDownloadedContentArray dca = new LuDownloadedContentArray();
			        if(gob != null){
			            dcPool = gob.getOptLuDownloadedContentPool();
			        }
			        // This holds exactly when no pool exists. With no global pool, or a global
			        // pool lacking the downloaded-content pool, a new array is created; otherwise
			        // the existing one is appended to.
			        if((gob != null && dcPool == null)||gob == null){
				            dca.addLuPackageContent(lpc);
				            dca.setName("LuDownloadedContentArray");
				            // A fixed seed gives the single shared array the same ids whenever it
				            // is first created.
				            DeterministicIdWasher.resetConsistantIDs(dca, "B655E64D0A320801000000E164041B79");
				            // The array is stored before the reference is built so the pool points
				            // at an id that already exists in the store.
				            configMgr.addLuDownloadedContentArray(dca, null, issuerID);
				            
				            ObjReference ref = new ObjReference();
				            ref.setName(dca.getName());
				            ref.setTargetId(dca.getId());
				            ref.setTargetType(dca.getObjectTypeName());

				            dcPool = new LuDownloadedContentPool();
				            dcPool.setObjReference(ref);
				              
				            // A missing global pool is created and attached to the root, so the
				            // root always carries the new pool afterwards.
				            if(gob == null){
				                gob = new GlobalObjectPool();
				                configRoot.setOptGlobalObjectPool(gob);
				            }
				            gob.setOptLuDownloadedContentPool(dcPool);
				            
				            // The root is overwritten so later calls, including isPackageExisted,
				            // can find the array through the pool.
				            configMgr.updateSemConfigRootObject(configRoot, issuerID, "Overwrite");
				        }
				        else {
				            // The existing array is fetched by the pool's target id, the new entry
				            // appended, and the whole array written back with Overwrite.
				            ObjReference ref = dcPool.getObjReference();
				            GUID id = new GUID(ref.getTargetId());
				            dca = configMgr.getLuDownloadedContentArray(id, null, issuerID);
				            dca.addLuPackageContent(lpc);
				            configMgr.updateLuDownloadedContentArray(dca, null, issuerID, "Overwrite");
				        }
				   }
			   } finally {
			       IOUtilities.closeInputStream(fin);
			   }
            }//end of info file exist
            
        }//end of binary file exist
    }
    
    
    /**
     * Reactivates an existing package and refreshes its binary. It first clears the suspended
     * flag, stamps the server time and renames, then saves. If the package has no PhysicalFile
     * yet, the binary is stored and linked as in addNewPackage. Otherwise the PhysicalFile is
     * repointed at the new ".dat" path and the stored bytes are overwritten through
     * MetadataManager.
     */
    public static void updatePackage(ConfigManager configMgr, SoftwarePackage oldExistingPackage, 
            GUID issuerID, String packageZipFileName, String name) 
        throws IOException, ValidationException, SAXException, ServerException{
        String packagePhysicalFileObjectId=null;
        String idPackageBinary;
        if (oldExistingPackage != null) {
            oldExistingPackage.setOptSuspended(Boolean.FALSE);
            oldExistingPackage.setCreationTime(new Long(TimeUtil.getServerTime()));
            oldExistingPackage.setName(name);
            configMgr.updateSoftwarePackageObject(oldExistingPackage, null, issuerID,"UpdateObject");
        }
        PackageInfo packageInfo = oldExistingPackage.getPackageInfo();
        ObjReference ref;
        ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  Physical file exists in DB. Updating Binary file contents...");                                                       
        // The first reference matching both target type "PhysicalFile" and name "PackageFileLink"
        // wins; later matches are ignored.
        for (int i=0;i<packageInfo.getObjReferenceCount();i++) {
            ref = packageInfo.getObjReference(i);
            if (ref.getTargetType().equals("PhysicalFile") 
                    && ref.getName().equals("PackageFileLink")) {
                    packagePhysicalFileObjectId = ref.getTargetId();                                                                         
                    break;
            }
        }
        ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  packagePhysicalFileId: "+packagePhysicalFileObjectId);                                                       
        // Returns null when the linked record is absent, which selects the branch that stores a
        // fresh binary.
        PhysicalFile oldPackagePhysicalFile = configMgr.getPhysicalFileObject(new GUID(packagePhysicalFileObjectId),null, issuerID);
        // no physical file yet: add one and link it from the package info
        if(oldPackagePhysicalFile == null){
            //Binary file id from client moniker and sequence number
            GUID packageFileFullName = 
                new GUID(Utility.calculateHash(oldExistingPackage.getPackageInfo().getOptPackageLuInfo().getClientMoniker() 
                                                                    + oldExistingPackage.getPackageInfo().getOptPackageLuInfo().getSequenceNumber()));
            //Verify package size
            int size = (int)Utility.getFileSize(packageZipFileName);
            if(size != oldExistingPackage.getPackageInfo().getSize().intValue()){
                throw new IOException("Invalid package content!");
            }
            FileInputStream fin = null;
            String checksum = "";
            try {
            	fin = new FileInputStream(packageZipFileName);
	              
	            // Same key derivation and addFile contract as addNewPackage, so re-adding a binary
	            // already stored under this key reports "PrimaryKeyDuplicated".
	            String[] result = configMgr.addFile(packageFileFullName, fin, 
	                   size, "ClientPackageFile", issuerID);
	            checksum = result[0];
	            
	            // On a duplicate key, nothing is linked and the package keeps its earlier
	            // references.
	            if (!result[1].equalsIgnoreCase("PrimaryKeyDuplicated")) {
	                //create Physical File Object
	                PhysicalFile fileResourceRef = createSemPhysicalFile(packageFileFullName, packageZipFileName, 
	                        oldExistingPackage.getName(), checksum);
	                DeterministicIdWasher.resetPhysicalFileIDs(fileResourceRef);
	                configMgr.addPhysicalFileObject(fileResourceRef, null, issuerID);
	                
                  //update SoftwarePackage object
	                ObjReference pfRef = new ObjReference();
	                pfRef.setName("PackageFileLink");
	                pfRef.setTargetType("PhysicalFile");
	                pfRef.setTargetId(fileResourceRef.getId());
	                oldExistingPackage.getPackageInfo().addObjReference(pfRef);                
	                // The package is saved a second time so the new file link is persisted.
	                configMgr.updateSoftwarePackageObject(oldExistingPackage, null, issuerID, "UpdateObject");
	            }
            } finally {
            	IOUtilities.closeInputStream(fin);
            }
        }else{
	        //Physical file already exists, only its contents need updating
	        oldPackagePhysicalFile.setFileName(packageZipFileName);
	        configMgr.updatePhysicalFileObject(oldPackagePhysicalFile, null, issuerID, "UpdateObject");
	        ServerLogger.debugThreadFine("AgentPackage>> updatePackage: "+oldPackagePhysicalFile.getFileName()+" : "+oldPackagePhysicalFile.getFileSize());                                                       
	        ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  Add the contents from "+oldPackagePhysicalFile.getFileName());                                                       
	        // The content link that createSemPhysicalFile sets points at the binary key, which
	        // identifies the stored bytes to overwrite.
	        ref = oldPackagePhysicalFile.getObjReference();
	        idPackageBinary = ref.getTargetId();
	        ServerLogger.debugThreadFine("AgentPackage>> updatePackage:  idPackageBinary: "+idPackageBinary);                                                       
	        int size = (int)Utility.getFileSize(packageZipFileName);
	        if(size != oldExistingPackage.getPackageInfo().getSize().intValue()){
	            throw new IOException("Invalid package content!");
	        }
	        FileInputStream fin = null;
	        
	        try {
            	fin = new FileInputStream(packageZipFileName);
            	// The declared size is passed along with the stream, and the size check above
            	// guarantees the file length matches it.
            	MetadataManager.getMetadataManager().updateFile(issuerID, new GUID(idPackageBinary),
	                                                        fin, size);
	        } catch (MetadataException me) {
	        	// Metadata failures are rethrown as ServerException so callers handle one
	        	// exception type.
	        	throw new ServerException(me);
	        } finally {
	        	IOUtilities.closeInputStream(fin);
	        }
       }
       ServerLogger.debugThreadFine("AgentPackage>> updatePackage: Done updating Binary file contents...");

    }
    

	/**
	 * Returns true only when some entry in the downloaded-content array refers to a stored package
	 * whose generated binary file id equals the candidate's (ignoring case) and whose binary row
	 * is present and not deleted. With no global pool or no downloaded-content pool, it returns
	 * false without querying.
	 */
	private static boolean isPackageExisted(ConfigManager configMgr,
			SemConfigRoot configRoot, SoftwarePackage softwarePackage,
			GUID issuerID) throws ServerException {
		GlobalObjectPool gob = configRoot.getOptGlobalObjectPool();
		LuDownloadedContentPool dcPool = null;
		LuDownloadedContentArray dca = null;
		if (gob != null) {
			dcPool = gob.getOptLuDownloadedContentPool();
			if (dcPool != null) {
			    
				ObjReference ref = dcPool.getObjReference();
				GUID id = new GUID(ref.getTargetId());
				dca = configMgr.getLuDownloadedContentArray(id, null, issuerID);
				LuPackageContent lpContent;
				ObjReference lpRef;
				
				//get binary file id from active SoftwarePackage.
				String activeSoftwarePackageBinaryFileId = Utility.generateBinaryFileID(softwarePackage);
				
				ServerLogger.debugThreadFine("SoftwarePackage BinaryFileID: " + activeSoftwarePackageBinaryFileId);
				ServerLogger.debugThreadFine("buildNumber :" + PackageUtil.getBuildNumber(softwarePackage));
				 
				// Build number and checksum are only logged; they take no part in the decision.
				String chksum = softwarePackage.getPackageInfo().getChecksum();
				ServerLogger.debugThreadFine("Checksum is :" + chksum);
				
				// Null entries and entries whose package lookup returns null are skipped. The loop
				// returns at the first qualifying match.
				for (int i = 0; i < dca.getLuPackageContentCount(); i++) {
					lpContent = dca.getLuPackageContent(i);
					
					if(lpContent != null){
	                    lpRef = lpContent.getObjReference();
	                    SoftwarePackage oldSoftwarePackage = configMgr.getSoftwarePackageObject(new GUID(lpRef.getTargetId()), null, issuerID);
	                    
	                    if (oldSoftwarePackage != null) {
	                    	boolean binaryFileExists = false;
	                    	//Get binary file id from an older SoftwarePackage object
	                    	String existingBinaryFileId = Utility.generateBinaryFileID(oldSoftwarePackage);
	                    	
	                    	ServerLogger.debugThreadFine("Binary file Id from DB: " + existingBinaryFileId);
	                    	ServerLogger.debugThreadFine("buildNumber :" + PackageUtil.getBuildNumber(oldSoftwarePackage));
	    					ServerLogger.debugThreadFine("Existing package checksum :" + oldSoftwarePackage.getPackageInfo().getChecksum());
	                    	
	                        // Equal ids alone are not enough; isBinaryFileExists must also confirm
	                        // the stored bytes. For example, a match whose row is flagged deleted
	                        // is passed over and the loop continues.
	                        if (activeSoftwarePackageBinaryFileId.equalsIgnoreCase(existingBinaryFileId)) {
	                        	binaryFileExists = isBinaryFileExists(oldSoftwarePackage, issuerID);
	                        	if (binaryFileExists) {
	                        		return true;
	                        	}
	                        }
	                    }
					}
				      
				}
			}
		}
		
		return false;
	}

	
    /**
     * True only when the root has a content catalog pool and the catalog it references has at
     * least one category group. A missing pool gives false, while an empty catalog also gives
     * false.
     */
    public static boolean isCatalogExisted(ConfigManager configMgr,
            SemConfigRoot configRoot,
            GUID issuerID) throws ServerException {
        boolean existed = false;
        
        GlobalObjectPool gob = configRoot.getOptGlobalObjectPool();
        LuSesmContentCatalogPool scPool = null;

        if (gob != null) {
            scPool = gob.getOptLuSesmContentCatalogPool();
                                      
            if (scPool != null) {
                ObjReference ref = scPool.getObjReference();
                GUID id = new GUID(ref.getTargetId());
                if (configMgr.getLuSesmContentCatalog(id, null, issuerID).getLuContentCategoryGroupCount() > 0) {
                    existed = true;
                }
            }
        }
        
        return existed;
    }

    /**
     * The record id is the hash of the binary key's string form plus "PhysicalFile", so the same
     * package key always yields the same record id. The size is read from disk again here rather
     * than taken from the descriptor.
     */
    private static PhysicalFile createSemPhysicalFile(GUID packageGUID, String packageFileResourceRef,
            String opDescription, String checkSum) {
                
        PhysicalFile physicalFileObj = new PhysicalFile();
        
        String physicalFileID = 
            Utility.calculateHash(packageGUID.getStringRepresentation() + "PhysicalFile");
        
        physicalFileObj.setId(physicalFileID);        
        physicalFileObj.setFileLastModifiedTime(new Long(TimeUtil.getServerTime()));
        physicalFileObj.setCreationTime(new Long(TimeUtil.getServerTime()));
        physicalFileObj.setName("ClientPackageFile");
        physicalFileObj.setOptDescription(opDescription);
        physicalFileObj.setFileName(packageFileResourceRef);      
        physicalFileObj.setFileChecksum(checkSum); 
        physicalFileObj.setFileSize(new Long(Utility.getFileSize(packageFileResourceRef)));
            
        ObjReference objReference = new ObjReference();     
        objReference.setName("LinkToFileContent");
        objReference.setTargetType("ExPhysicalFileStream"); 
        // This link stores the binary key. updatePackage and the isBinaryFileExists variants read
        // it back to find the stored bytes.
        objReference.setTargetId(packageGUID.getStringRepresentation());      
        physicalFileObj.setObjReference(objReference);
        
        return physicalFileObj;
    }
    
    /**
     * Writes the catalog as UTF-8 to dataRoot/outbox/content/LuSesmContentCatalog.xml, replacing
     * any earlier file. mkdir creates only the last directory, so a missing outbox directory makes
     * the stream open fail. Every exception is printed and swallowed, so callers cannot tell
     * whether the write happened.
     */
    public static void publishLuCatalog(String luCatalogContent) {
        
       OutputStreamWriter  oswOut = null;
        try           {
            String fileDir = ScmProperties.getDataRoot() 
            + File.separator + "outbox" + File.separator + "content";
           
            File file = new File(fileDir);
            if(!file.exists()){
                file.mkdir();
            }
            
            String fileName = fileDir
                    + File.separator + "LuSesmContentCatalog.xml";
           
            oswOut = new OutputStreamWriter(new FileOutputStream(fileName),"UTF-8");
                       
            oswOut.write(luCatalogContent);
             
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Close errors are ignored so a failing close cannot raise past this method.
            try {
                if (null != oswOut)
                    oswOut.close();
            }
            catch (Exception e) {}
        }
        
    }
    
    /**
     * Follows the package's file link to its PhysicalFile and then checks the binary row, using
     * the ConfigManager singleton with no issuer. A missing PackageInfo or PhysicalFile gives
     * false. Any exception, including a ServerException from the inner query, is wrapped in a new
     * ServerException.
     */
    public static boolean isBinaryFileExists(SoftwarePackage softwarePackage) throws ServerException {
        try {
            String packagePhysicalFileObjectId = null;
            ObjReference ref;
            
            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            
            if (packageInfo == null) {
                return false;
            }
            
            for (int i=0; i<packageInfo.getObjReferenceCount();i++) {
                ref = packageInfo.getObjReference(i);
                if (ref.getTargetType().equals("PhysicalFile") 
                        && ref.getName().equals("PackageFileLink")) {
                    packagePhysicalFileObjectId = ref.getTargetId();                                                                         
                    break;
                }
            }
            
            ConfigManager configMgr = ConfigManager.getConfigManager();
            PhysicalFile packagePhysicalFile = configMgr.getPhysicalFileObject(new GUID(packagePhysicalFileObjectId),null);
            
            if (packagePhysicalFile == null) {
                return false;
            }
            
            // The PhysicalFile's content link holds the binary key that the BINARY_FILE query
            // matches against.
            return isBinaryFileExists(packagePhysicalFile.getObjReference().getTargetId());
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }
    
    /**
     * The deleted flag is fixed at 0 in the SQL text while the id is bound as a parameter. rs.next
     * is true when at least one row matches, so a live row returns true and a missing or deleted
     * one returns false. The connection comes from the default database and is closed in finally;
     * the log line runs even when the query fails.
     */
    public static boolean isBinaryFileExists(String binaryFileId) throws ServerException {
        String sqlString = 
            "SELECT ID FROM BINARY_FILE WHERE DELETED=" + 0 + " AND ID=?";
            Connection conn = null;
            PreparedStatement sta = null;
            ResultSet rs = null;
         
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                sta =  conn.prepareStatement(sqlString);
                sta.setString(1, binaryFileId);
                rs = sta.executeQuery();
                return rs.next();                
    
            } catch(Exception e){            
                throw new ServerException(e);
            } finally {
    
                DatabaseUtilities.closeResultSet(rs);
                DatabaseUtilities.closeStatement(sta);
                DatabaseUtilities.closeConnection(conn);
                ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
        }

    }
    
    
    /**
     * Same lookup as the issuer-less variant, but the PhysicalFile is read and the binary row
     * queried through the given issuer's store. isPackageExisted relies on this variant.
     */
    public static boolean isBinaryFileExists(SoftwarePackage softwarePackage, GUID issuerID) throws ServerException {
        try {
            String packagePhysicalFileObjectId = null;
            ObjReference ref;
            
            PackageInfo packageInfo = softwarePackage.getPackageInfo();
            
            if (packageInfo == null) {
                return false;
            }
            
            for (int i=0; i<packageInfo.getObjReferenceCount();i++) {
                ref = packageInfo.getObjReference(i);
                if (ref.getTargetType().equals("PhysicalFile") 
                        && ref.getName().equals("PackageFileLink")) {
                    packagePhysicalFileObjectId = ref.getTargetId();                                                                         
                    break;
                }
            }
            
            ConfigManager configMgr = ConfigManager.getConfigManager();
            PhysicalFile packagePhysicalFile = configMgr.getPhysicalFileObject(new GUID(packagePhysicalFileObjectId),null, issuerID);
            
            if (packagePhysicalFile == null) {
                return false;
            }
            
            return isBinaryFileExists(packagePhysicalFile.getObjReference().getTargetId(), issuerID);
        } catch (Exception e) {
            throw new ServerException(e);
        }
    }
    
    /**
     * The query matches the default-connection variant; only the connection source differs, and it
     * is obtained from MetadataManager for the issuer. The exception is logged before being
     * wrapped.
     */
    public static boolean isBinaryFileExists(String binaryFileId, GUID issuerID) throws ServerException {
        String sqlString = 
            "SELECT ID FROM BINARY_FILE WHERE DELETED=" + 0 + " AND ID=?";
            Connection conn = null;
            PreparedStatement sta = null;
            ResultSet rs = null;

            try {
                conn = MetadataManager.getMetadataManager().getConnection(issuerID);
                sta =  conn.prepareStatement(sqlString);
                sta.setString(1, binaryFileId);
                rs = sta.executeQuery();
                return rs.next();                
    
            } catch(Exception e){ 
                ServerLogger.debugThreadFine("isBinaryFileExists exception:" + e);
                throw new ServerException(e);
            } finally {
                // Result set and statement are released even when the query throws.
                DatabaseUtilities.closeResultSet(rs);
                DatabaseUtilities.closeStatement(sta);
                ServerLogger.debugThreadFine("isBinaryFileExists: query executed.");
        }

    }
}
