package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.CompressParams;
import com.ralrora.scm.common.configobject.schema.DecompressParams;
import com.ralrora.scm.common.configobject.schema.DeltaOptions;
import com.ralrora.scm.common.configobject.schema.DeltaParameters;
import com.ralrora.scm.common.configobject.schema.DeltaParams;
import com.ralrora.scm.common.configobject.schema.FullFileInfo;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuState;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSiteState;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.FileUtils;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Utility class used to perform actions related to Liveupdate
 */
public class LuServerUtility
{

    /**
     * Update the luSesmContentCatalog with passed luPackageContent.
     * Add it to the content categories associated with luPackageContent.
     * @param catalog
     * @param pkgCnt
     * @param transactionID
     * @return
     * @throws ServerException
     */
    private static LuSesmContentCatalog addNewRegistration(LuSesmContentCatalog catalog, LuPackageContent pkgCnt, GUID transactionID) throws ServerException
    {
        // get softwarePkg object associated with the LuPackageContent
        ConfigManager configMgr = ConfigManager.getConfigManager();
        LuRegistration luRegistration = null;
        ObjReference objRef = pkgCnt.getObjReference();
        String spId = objRef.getTargetId();
        SoftwarePackage sp = configMgr.getSoftwarePackageObject(
                new GUID(spId), null, transactionID);

        // if no sp return error
        if (sp == null) {
            // A package reference whose target cannot be loaded is an error. A package without
            // LiveUpdate info, by contrast, is silently skipped below.
            throw new ServerException(369164288, 54);
        }

        PackageInfo pkgInfo = sp.getPackageInfo();

        PackageLuInfo luInfo = pkgInfo.getOptPackageLuInfo();

        // Returns the catalog unchanged and adds no registration.
        if (luInfo == null)
        {
            // this package cannot be liveupdatable
            return catalog;
        }

	// create luRegistration object
        luRegistration = new LuRegistration(); 

	//Need to convert WIN32BIT to Win32
	String platformType = pkgInfo.getOptPlatformType();

        if (platformType == null)
            platformType = pkgInfo.getDefPlatformType();

	// Platform types other than these three leave the target client platform unset. A null
	// optional type falls back to the default type first.
	if ("WIN64BIT".equals(platformType)) {
            luRegistration.setOptTargetClientPlatform("Win64");
        } else if ("WIN32BIT".equals(platformType)) {
            luRegistration.setOptTargetClientPlatform("Win32");
        } else if ("Mac".equals(platformType)) {
            luRegistration.setOptTargetClientPlatform("Mac");
        }
        
        // create localizedStrings
        LocalizedStrings localizedStrings = new LocalizedStrings();

        // create luServerRegistration
        LuServerRegistration luServerReg = new LuServerRegistration();

        // create luClientRegistration
        LuClientRegistration luClientReg = new LuClientRegistration();

	// start copying the values from luInfo to luRegistration

        String serverProduct = luInfo.getServerProduct();
        String serverVersion = luInfo.getServerVersion();
        // From 12.1 on, versions are cut to major.minor before registering, e.g. "12.1.671"
        // becomes "12.1". Both the display name and the description below use the trimmed server
        // version.
        if (PackageUtil.is121OrAbove(serverVersion))
        {
            serverVersion = getMajorAndMinorVersion(serverVersion);
        }
        String clientVersion = luInfo.getClientVersion();
    	if (PackageUtil.is121OrAbove(clientVersion))
    	{
    		clientVersion = getMajorAndMinorVersion(clientVersion);
    	}
        String serverLanguage = luInfo.getServerLanguage();

        localizedStrings.setLocale("en");	

        String displayName = luInfo.getOptDisplayName();
        // A null or empty display name is replaced by one composed from product, version and
        // language.
        if (displayName == null || displayName.length() == 0)
        {
            displayName = composeValidDisplayName(serverProduct, serverVersion, serverLanguage);
        }
        localizedStrings.setOptDisplayName(displayName);

        // build description
        StringBuffer descBuf = new StringBuffer();
        // Description is product-version-language, e.g. "Prod-12.1-English".
        descBuf.append(serverProduct);
        descBuf.append("-");
        descBuf.append(serverVersion);
        descBuf.append("-");
        descBuf.append(serverLanguage);

        localizedStrings.setOptDescription(descBuf.toString());

        luRegistration.addLocalizedStrings(localizedStrings);

        luServerReg.setProduct(serverProduct);
        luServerReg.setVersion(serverVersion);
        luServerReg.setLanguage(serverLanguage);
        luServerReg.setMoniker(luInfo.getServerMoniker());

	// delta type is none
        luServerReg.setOptDeltaType(LuServerRegistration.NONE);

        luServerReg.setOptShortName(luInfo.getShortName());
        luServerReg.setOptRegisterComClassId(false);
        luServerReg.setOptManagedBy(LuServerRegistration.PATCHMANAGEMENT);
        luRegistration.setLuServerRegistration(luServerReg);

        luClientReg.setProduct(luInfo.getClientProduct());
        luClientReg.setVersion(clientVersion);
        luClientReg.setLanguage(luInfo.getClientLanguage());          
        luClientReg.setMoniker(luInfo.getClientMoniker());

	//Add client delta support
        ClientDeltaSupport clientDeltaSupport = new ClientDeltaSupport();
        DeltaOptions options = new DeltaOptions();
        options.setOptContent("WindowsInstaller-KB893803-x86.exe");
        clientDeltaSupport.setDeltaOptions(options);
        clientDeltaSupport.setDeltaParameters(new DeltaParameters());

        DeltaParams xdeltaParam = new DeltaParams();
        xdeltaParam.setType("xdelta");
        CompressParams comParams = new CompressParams();
        comParams.setOptContent("-9 -e -n -f -s %src% %dest% %out%");
        DecompressParams decomParams = new DecompressParams();
        decomParams.setOptContent("-d -s %src% %patch% %out%");
        xdeltaParam.setCompressParams(comParams);
        xdeltaParam.setDecompressParams(decomParams);
        clientDeltaSupport.addDeltaParams(xdeltaParam);

        luClientReg.setOptClientDeltaSupport(clientDeltaSupport);

        luRegistration.setOptLuClientRegistration(luClientReg);


        // add luRegistration to the catalog
        int groupNum = catalog.getLuContentCategoryGroupCount();
        boolean addNewRegistration = false;

        for(int i=0;i<groupNum;i++)
        {
            LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
            int categoryCount = group.getLuContentCategoryCount();

            for(int j=0;j < categoryCount;j++)
            {
            	LuContentCategory categ = group.getLuContentCategory(j);

                String categoryName = categ.getName();
                // the LuRegistration goes in CLIENT_UPDATE only
                // else move to the next one
                if(!isPackageCategory(categoryName))
                    continue;
                // see if this luRegistration already exists
                if(!doesLuRegistrationExists(catalog, luRegistration.getLuServerRegistration()))
                {
                    categ.addLuRegistration(luRegistration);
                    addNewRegistration = true;
                }

            }
        }

	// IDs are reset only when a registration was actually added. An unchanged catalog keeps its
	// existing IDs.
	if (addNewRegistration) {
	    DeterministicIdWasher.resetLuSesmContentCatalogIDs(catalog);
	}
        return catalog;
    }


    /**
     * Checks whether LuRegistration with the corresponding LuServerRegistrationExists in the
     * LuSesmContentcatalog.
     * @param catalog
     * @param luServerRegistration
     * @return
     */
    public static boolean doesLuRegistrationExists(LuSesmContentCatalog catalog,
        LuServerRegistration luServerRegistration)
    {
        boolean doesLuRegistrationExists = false;

        int groupNum = catalog.getLuContentCategoryGroupCount();

        for(int i=0;i<groupNum;i++)
        {
            LuContentCategoryGroup group = catalog.getLuContentCategoryGroup(i);
            int categoryCount = group.getLuContentCategoryCount();

            for(int j=0;j < categoryCount;j++)
            {
                LuContentCategory category = group.getLuContentCategory(j);
                String categoryName = category.getName();

                if(!isPackageCategory(categoryName))
                    continue;

                Vector<LuRegistration> registrations = category.getLuRegistration();
                for(LuRegistration registration : registrations )
                {
                    LuServerRegistration serverReg = registration.getLuServerRegistration();
                    // Matching is case-insensitive on product, version and language only; the
                    // moniker is not compared. The argument's product, version and language must
                    // be non-null, or equalsIgnoreCase is called on null.
                    if(luServerRegistration.getProduct().equalsIgnoreCase(serverReg.getProduct()) &&
                        luServerRegistration.getVersion().equalsIgnoreCase(serverReg.getVersion()) &&
                        luServerRegistration.getLanguage().equalsIgnoreCase(serverReg.getLanguage()))
                    {
                        doesLuRegistrationExists = true;
                        // This break leaves only the registrations loop. The outer loops keep
                        // scanning, but the result stays true once set.
                        break;
                    }
                }
            }
        }
        return doesLuRegistrationExists;
    }

    private static String getMajorAndMinorVersion(String srcVersion)
    {
        String srcMajor = null, srcMinor = null;

        StringTokenizer tokenizer = new StringTokenizer(srcVersion, ".");

        if (tokenizer.hasMoreTokens())
        {
            srcMajor = tokenizer.nextToken();
        }
        if (tokenizer.hasMoreTokens())
        {
            srcMinor = tokenizer.nextToken();
        }
        // Keeps the first two dot-separated tokens, e.g. "12.1.671" gives "12.1".
        return srcMajor + "." + srcMinor;
    }

    private static boolean isPackageCategory(String categoryName)
    {
        // Only the exact, case-sensitive name "CLIENT_UPDATE" holds LuRegistrations.
        if(categoryName == null)
            return false;

        // the LuRegistration goes in CLIENT_UPDATE
        if(categoryName.equals("CLIENT_UPDATE"))
            return true;
        // if it`s none of the above, don`t add luregistration
        return false;
    }


    /**
     * Updates the passed in luSesmContentCatalog in the database.
     * @param catalog
     * @param transactionID
     * @return 
     * @throws ServerException
     */
    private static LuSesmContentCatalog updateLuSesmContentCatalogInDB(LuSesmContentCatalog catalog, GUID transactionID)  throws ServerException
    {
        ConfigManager manager = ConfigManager.getConfigManager();
        // The manager returns the stored catalog, and that returned object is what callers get
        // back, not the one passed in.
        catalog = manager.updateLuSesmContentCatalog(catalog, null, 
			transactionID, "Merge");

        ServerLogger.log(Level.INFO, "ConfigServerHandler>> Updated the LuSesmContentCatalog in database ");
        return catalog;
    }

    public static String composeValidDisplayName(String product, String version, String language)
    {
        String retName = product;

        if (retName != null)
        {
            /*
            "SESM AntiVirus Client" need to be changed to "Symantec Endpoint Protection"
             */
            retName = retName.replaceAll("SESM AntiVirus Client", "Symantec Endpoint Protection");

            /* "SESM Network Access Control Client" need to be changed to "Symantec Network Access Control" */
            if (retName.equals(product))
            {
                // The second replacement runs only when the first changed nothing, so at most one
                // product name is rewritten. replaceAll treats the pattern as a regex; these
                // literals contain no special characters.
                retName = retName.replaceAll("SESM Network Access Control Client", "Symantec Network Access Control");
            }

            if (version != null)
            {
               // The version is appended only if it does not already appear anywhere in the name.
               // For example, "Prod" with "12.1" and "English" becomes "Prod 12.1 (English)", and
               // calling this again on that result leaves it unchanged.
               if (retName.indexOf(version) < 0)
               {
                    retName = retName.trim() + " " + version;
               }
            }

            if (language != null)
            {
                // The language suffix is skipped when the name already ends with the language
                // followed by ")".
                if  (!retName.endsWith(language + ")"))
                {
                    retName = retName.trim() + " (" + language + ")";
                }
            }
            // Logged for every non-null product, even when the name comes out unchanged. A null
            // product returns null.
            ServerLogger.log(Level.WARNING,"LuServerUtility>>composeValidDisplayName>> from["+product+"] to["+retName);
        }

        return retName;
    }

    /**
 * Writes the contents of the file folder to the output folder.
 * Zips up the file and writes it to the output folder.
 * @param fileFolder
 * @param destDir
 * @return
 */
    public static String writeContentToOutdir(String fileFolder, String destDir) throws IOException
    {
        if(fileFolder == null)
        {
            throw new IllegalArgumentException("fileFolder is null");
        }

        if(destDir == null)
        {
            throw new IllegalArgumentException("destDir is null");
        }

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > start");

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fileFolder="+fileFolder
            + " destDir="+destDir);

        File diskFile = new File(fileFolder);

        // A missing source folder returns null rather than throwing, so callers must check for
        // null.
        if(!diskFile.exists())
        {
            ServerLogger.debugThreadSevere("LuServerUtility>> writeContentToOutDir > fileFolder="+fileFolder+" doesn't exist! Returning null!");

	    return null;
	}
        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fileFolder="+fileFolder+" exists!");

	File zipFile = new File(destDir);
	if (!zipFile.exists()) {
	    // A failed mkdirs is only logged; the zip step below then fails if the directory is really
	    // absent.
	    if (!zipFile.mkdirs()) 
		ServerLogger.debugThreadWarning("Make dir failed for " + zipFile.getAbsolutePath());
	}
	// if there is a full.dax, remove it
	String fullDaxFileName = destDir + File.separator + "full.dax";
	ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fullDaxFileName="+fullDaxFileName);
	File zipFileDax = new File(fullDaxFileName);
	// Old full.dax and full.zip are removed so stale output is not left beside the new zip. Delete
	// failures are only logged.
	if (zipFileDax.exists()) {
	    if (!zipFileDax.delete()) 
		    ServerLogger.debugThreadWarning("Delete file failed for " + zipFileDax.getAbsolutePath());
	}
        String fullZipFileName = destDir + File.separator + "full.zip";
        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > fullFileName="+fullZipFileName);
	zipFile = new File(fullZipFileName);
	if (zipFile.exists()) {
	    if (!zipFile.delete()) 
	            ServerLogger.debugThreadWarning("Delete file failed for " + zipFile.getAbsolutePath());
	}

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > zipping data");

        ZipUtil.zipData(
                1,
                fileFolder,
                zipFile.getAbsolutePath());

        ServerLogger.debugThreadFine("LuServerUtility>> writeContentToOutDir > zipFileName is " + fullZipFileName);
        
	// also copy the file folder to destDir/Full
	String fullFolder = destDir + File.separator + "Full";
        File fullFile = new File(fullFolder);
	// The folder is copied to destDir/Full in addition to being zipped. The returned path is the
	// zip's, built from destDir as given, not the absolute path.
	FileUtils.copyFolder(diskFile, fullFile);
        ServerLogger.debugThreadWarning("LuServerUtility>> writeContentToOutDir > Expedite publish succeeded: " + fullFolder);

        return fullZipFileName;
    }

    /**
     * Will create the new FullFileInfo object from the PhysicalFile object for a Lu Content Object
     * @param physicalFile
     * @return  FullFileInfo
     */
    public static FullFileInfo createNewFullFileInfoForLuContent(PhysicalFile physicalFile)
    {
        if(physicalFile == null)
        {
            throw new IllegalArgumentException("createNewFullFileInfoForLuContent physicalFile arg is null");
        }
        
        FullFileInfo fullFileInfo = new FullFileInfo();
        fullFileInfo.setFileName(physicalFile.getFileName());
        fullFileInfo.setFileSize(physicalFile.getFileSize());
        fullFileInfo.setFileChecksum(physicalFile.getFileChecksum());
        fullFileInfo.setFileLastModifiedTime(physicalFile.getFileLastModifiedTime());
        fullFileInfo.setCreationTime(physicalFile.getCreationTime());
        
        // Set the Optional Description
        if (physicalFile.getOptDescription() != null)
        {
            fullFileInfo.setOptDescription(physicalFile.getOptDescription());
        }        
        return fullFileInfo;
    }
    
    /**
     * Gets a new instance of the LuDownloadedContent object for the given values passed in.
     * @param serverMoniker
     * @param clientMoniker
     * @param sequenceNum
     * @param sequenceTag
     * @param pFile
     * @param lucontentType
     * @return  LuDownloadedContent object. Throws IllegalArgumentException if the server moniker is null or empty.
     */
    public static LuDownloadedContent getNewLuDownloadedContent(String serverMoniker,
            String clientMoniker, String sequenceNum,
            String sequenceTag, PhysicalFile pFile, Integer lucontentType)
    {
        // An empty client moniker is allowed and means server-only content, but the server moniker
        // is required.
        if (serverMoniker == null || serverMoniker.isEmpty())
        {
            throw new IllegalArgumentException("Server moniker is null/empty");
        }
        
        ObjReference luContentObj = null;
        
        // Without a physical file the content has no object reference and no full file info.
        if (pFile != null)
        {
            // We have the physical file for this object. Create the objreference from that
            luContentObj = new ObjReference();
            luContentObj.setName(pFile.getName());
            luContentObj.setTargetId(pFile.getId());
            luContentObj.setTargetType(pFile.getObjectTypeName());
        }
            
        LuDownloadedContent luContent = new LuDownloadedContent();
        luContent.setServerMoniker(serverMoniker);
        luContent.setOptClientMoniker(clientMoniker);
        luContent.setSequenceNum(sequenceNum);
        luContent.setOptSequenceTag(sequenceTag);
        luContent.setOptObjReference(luContentObj);
        luContent.setOptType(lucontentType);
        
        boolean isServerOnlyContent  = (clientMoniker == null) || clientMoniker.isEmpty();
        
        // create the unique ID for all these contents 
        // The client moniker will be the identity, if available, else use the 
        // server moniker
        String identityMoniker = isServerOnlyContent ? serverMoniker : clientMoniker;
        // The ID seed is the identity moniker followed directly by the sequence number, e.g.
        // client moniker "{C}" and sequence "5" give "{C}5". The same moniker and sequence always
        // produce the same IDs, while server-only content is keyed by the server moniker instead.
        DeterministicIdWasher.resetConsistantIDs(luContent, identityMoniker + sequenceNum);
        
        // Set the optional fullfileinfo object
        FullFileInfo fullFileInfo = null;
        // A null content type counts as non-HI. A FullFileInfo is built only for non-HI content
        // that has both a client moniker and a physical file; in every other case it is set to
        // null.
        if ((lucontentType == null) || (!lucontentType.equals(LuDownloadedContent.HI)))
        {
            // HI content will not have a full file info object
            // Also, server only content will not have a full file info object
            if((!isServerOnlyContent) && (pFile != null))
            {       
                // client moniker and pFile present. Create the full file info object
                fullFileInfo = createNewFullFileInfoForLuContent(pFile);
            }
        }
        luContent.setOptFullFileInfo(fullFileInfo);
        return luContent;
    }
    
        /**
     * Creates a new PhysicalFile object that will be used for the LuDownloaded content physical files.
     * The LuDownloadedContent will point to this object
     * @param binFileID the GUID of the binary file object that has this object
     * @param fileName
     * @param fileSize
     * @param fileChecksum 
     * @param fileType
     * @return Returns the newly created PhysicalFile Object
     */
    public static PhysicalFile createNewPhysicalFileForLuContent(String binFileID, String fileName, String fileSize,
            String fileChecksum, LuContentFacade.FILE_TYPE fileType)
    {
        PhysicalFile pFile = new PhysicalFile();
        
        // create a new GUID for the id and set the creation time
        pFile.setId(Utility.getGUIDString());
        pFile.setCreationTime(System.currentTimeMillis());
        
        pFile.setFileName(fileName);
        pFile.setFileLastModifiedTime(System.currentTimeMillis());
        // fileSize must be a decimal number; null or other text makes Long.valueOf throw
        // NumberFormatException.
        pFile.setFileSize(Long.valueOf(fileSize));
        pFile.setFileChecksum(fileChecksum);

        ObjReference pFileObj = new ObjReference();
        pFileObj.setName(fileName);
        pFileObj.setTargetId(binFileID);
        pFileObj.setTargetType("LuDownloadedPackage");
        pFile.setObjReference(pFileObj);
        // IDs are derived from binFileID after the object reference is attached.
        DeterministicIdWasher.resetConsistantIDs(pFile, binFileID);

        // set the physical file name from the file type
        pFile.setName(LuContentFacade.getTypeNameForPhysicalFileObject(fileType));
        Integer pFileType = LuContentFacade.getFileTypeForPhysicalFileObject(fileType);
        pFile.setOptFileType(pFileType);
        
        return pFile;
    }
    
    /**
     * Gets the new LuDownloadedContentArray object
     * @param downloadedCntPool
     * @return 
     */
    public static LuDownloadedContentArray createLuDownloadedContentArray(LuDownloadedContentPool downloadedCntPool)
    {
        LuDownloadedContentArray luContentArray = new LuDownloadedContentArray();
         // create a ContentArray object
        String luContentArrayID = new GUIDGenerator().getGUIDString();
        luContentArray.setId(luContentArrayID);
        luContentArray.setName("LuDownloadedContentArray");
        // The IDs are reset before the pool's ObjReference is built below, so the reference
        // captures the array ID as it stands after the reset, not the GUID generated above.
        DeterministicIdWasher.resetConsistantIDs(luContentArray, 
                "B655E64D0A320801000000E164041B79");

        ObjReference cntArrayObj = new ObjReference();
        cntArrayObj.setName(luContentArray.getName());
        cntArrayObj.setTargetId(luContentArray.getId());
        cntArrayObj.setTargetType(luContentArray.getObjectTypeName());
        downloadedCntPool.setObjReference(cntArrayObj);

        return luContentArray;
    }
    
    public static LuDownloadedContentArray getOrCreateDownloadedContentArray(
            SemConfigRoot semConfigRoot, 
            Set<TopLevelObject> newObjects, Set<TopLevelObject> updatedObjects, 
            ConfigManager manager, GUID transactionId) throws ServerException {
        
        GlobalObjectPool luGlobalPool = semConfigRoot.getOptGlobalObjectPool();
        // A missing global pool is created and attached to the root, so the root itself is marked
        // as updated.
        if(luGlobalPool == null)
        {
            luGlobalPool = new GlobalObjectPool();
            semConfigRoot.setOptGlobalObjectPool(luGlobalPool);
            updatedObjects.add(semConfigRoot);
        }

        LuDownloadedContentPool downloadedCntPool = luGlobalPool.getOptLuDownloadedContentPool();
        LuDownloadedContentArray luContentArray = null;

        // When the pool is missing, a new array is created and returned, but it is only queued in
        // newObjects and not stored here. The caller must persist the contents of newObjects and
        // updatedObjects. Adding semConfigRoot again when it was already added above has no
        // effect, since these are sets.
        if (downloadedCntPool == null)
        {
            downloadedCntPool = new LuDownloadedContentPool();
            luContentArray = LuServerUtility.createLuDownloadedContentArray(downloadedCntPool);
            luGlobalPool.setOptLuDownloadedContentPool(downloadedCntPool);
            newObjects.add(luContentArray);
            updatedObjects.add(semConfigRoot);
        }
        else
        {
            // alright already has the contentpool, get the luContentArray.
            ObjReference luContentPoolObj = downloadedCntPool.getObjReference();
            // An existing pool is trusted to reference its array. The array is loaded by the
            // reference's target ID within the given transaction.
            luContentArray = manager.getLuDownloadedContentArray(new GUID(luContentPoolObj.getTargetId()), 
                    null, transactionId);
        }
        return luContentArray;
    }
    
    public static LuState getLocalSiteLuState() throws ServerException {
        // get LUState from Site State settings
        ConfigManager manager = ConfigManager.getConfigManager();
        SemLocalSettings localSettings = manager.getSemLocalSettings();
        GUID semSiteID = new GUID(localSettings.getSiteId());
        SemSiteState semSiteState = manager.getSemSiteStateObject(semSiteID);
        // Null when the local site has no site state object.
        if (semSiteState != null){
            return semSiteState.getOptLuState();
        }
        return null;
    }
    
    public static LuDownloadedContent getLatestHIContentLibrayByPlatform(String platform, ConfigManager manager, GUID transactionId) throws ServerException {
        LuDownloadedContentArray luContentArray = getDownloadedContentArray(manager, transactionId);
        if (luContentArray != null) {
            String clientMoniker = "{1AD331AC-DEF8-4f6f-A7B5-7B259423BBCF}";
            // Only "Mac" switches the moniker; any other platform value, including null, uses the
            // default moniker.
            if ("Mac".equals(platform)) {
                clientMoniker = "{A59DBC4F-23E6-41e0-BD2F-96EC0F2BD7E0}";
            }
            List<LuDownloadedContent> downloadedContents = luContentArray.getLuDownloadedContent();
            LuDownloadedContent latest = null;
            long latestSeq = -1;
            // Picks the entry with the highest numeric sequence number for the platform's client
            // moniker. Starting at -1 lets sequence 0 qualify, and on equal numbers the first
            // entry is kept. A sequence number that is not numeric makes Long.parseLong throw
            // NumberFormatException.
            for (LuDownloadedContent content : downloadedContents) {
                if (clientMoniker.equals(content.getOptClientMoniker())) {
                    long seq = Long.parseLong(content.getSequenceNum());
                    if (seq > latestSeq) {
                        latest = content;
                        latestSeq = seq;
                    }
                }
            }
            // Null when no downloaded content matches the moniker.
            return latest;
        }
        return null;
    }

}
