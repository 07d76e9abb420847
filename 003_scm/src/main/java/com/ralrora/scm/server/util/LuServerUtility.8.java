package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.LuSupportLanguage;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.BinaryFileCollection;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import org.xml.sax.SAXException;

public class LuServerUtility {

    /**
     * Loads all LiveUpdate content to disk, based on list of binaries available in the metadata repo
     * 
     * @param allIds
     *            - list of all content available in the metadata repo
     * @param destPath
     *            - destination path to save the files to
     */
    public static void loadAllContents(Map<String, String> allIds, String destPath, String version, boolean reduced) {
        // loads each one of the LU content from the db to local temp folder
        List<String> idList = new ArrayList<String>(allIds.keySet());

        BufferedWriter bw = null;
        try {
            // If the info file cannot be created, content is still loaded; only the list of paths
            // is lost.
            bw = new BufferedWriter(new FileWriter(destPath + File.separator + "Contents.info"));
        }
        catch (IOException e1) {
            ServerLogger.log(Level.SEVERE, "LuserverUtility:loadAllContents(): IO Exception  - " + e1.getLocalizedMessage());
        }
        if (idList != null && idList.size() > 0) {
            // Keys are snapshotted into idList so each index maps to one category; the map must
            // not change size during the loop.
            for (int i = 0; i < allIds.size(); i++) {
                String category = idList.get(i).toString();
                String binId = allIds.get(category).toString();
                if (binId != null) {
                    loadBinaryFile(binId, destPath, category, version, reduced);
                    // write content file path to the info file
                    String zipName = getContentNameForCategory(category, version, reduced);
                    String zipFile = destPath + File.separator + zipName;
                    if (bw != null) {
                        try {
                            // Full paths are written, one per line, for each category whose binary
                            // was requested.
                            bw.write(zipFile);
                            bw.newLine();
                        }
                        catch (IOException e) {
                            // ignore the error. dont fail the whole thing just because write to file failed
                        }
                    }
                }
            }
        }

        if (bw != null) {
            try {
                bw.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Get the folder where PackageContents reside
     */
    public static String getLatestPackageZipFolder() {
        String tempDir = ScmProperties.getInstallFolder() + File.separator + "Inetpub" + File.separator + "PackageContents";
        return tempDir;
    }

    /**
     * Loads all LiveUpdate content to Latest PackageContent folder and zipped up to Content.zip
     * 
     * @param allIds
     *            - list of all content available in the metadata repo
     * @param destPath
     *            - destination path to save the files to
     */
    public static String loadAllContentsZip(Map<String, String> allIds, String destPath, boolean zip, String version, boolean reduced) {
        String tempDir = getLatestPackageZipFolder();
        File dirFolder = new File(tempDir);
        if (!dirFolder.exists()) {
            if (!dirFolder.mkdirs()) {
                ServerLogger.debugThreadWarning("Fail to create directory:" + dirFolder.getAbsolutePath());
            }
        }
        else {
            // empty the folder before download new content
            Utility.emptyDir(tempDir, false);
        }
        String zipFilename = tempDir + File.separator + "Content.zip";
        // loads each one of the LU content from the db to local temp folder
        List<String> idList = new ArrayList<String>(allIds.keySet());

        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(destPath + File.separator + "Contents.info"));
        }
        catch (IOException e1) {
            ServerLogger.log(Level.SEVERE, "LuserverUtility:loadAllContents(): IO Exception  - " + e1.getLocalizedMessage());
        }
        if (idList != null && idList.size() > 0) {
            for (int i = 0; i < allIds.size(); i++) {
                String category = idList.get(i).toString();
                String binId = allIds.get(category).toString();
                if (binId != null) {
                    loadBinaryFile(binId, destPath, category, version, reduced);
                    // write content file name to the info file
                    String zipName = getContentNameForCategory(category, version, reduced);
                    // Unlike loadAllContents, only the bare file name is listed here, since the
                    // info file travels inside the zip next to the content.
                    String zipFile = zipName;
                    if (bw != null) {
                        try {
                            bw.write(zipFile);
                            bw.newLine();
                        }
                        catch (IOException e) {
                            // ignore the error. dont fail the whole thing just because write to file failed
                        }
                    }
                }
            }
        }
        if (bw != null) {
            try {
                bw.close();
            }
            catch (IOException e) {
            }
        }

        // Contents.info was written into destPath and closed above, so its buffered lines are
        // flushed and it goes into Content.zip with the content files.
        boolean zipOK = zipUpAllContents(destPath, zipFilename);
        // Null tells the caller no archive exists, either because destPath was empty or missing or
        // because zipping failed.
        if (!zipOK) {
            return null;
        }

        return zipFilename;
    }

    /**
     * Returns a list of Zip name from the remote allIds
     * 
     * @param allIds
     *            - Map of category name and id
     */
    public static List<Object> getAllCategoryNames(Map<String, String> allIds, String version, boolean reduced) {
        List<Object> nameList = new ArrayList<Object>();
        if (allIds != null && allIds.size() > 0) {
            List<String> idList = new ArrayList<String>(allIds.keySet());
            if (idList != null && idList.size() > 0) {
                for (int i = 0; i < allIds.size(); i++) {
                    String category = idList.get(i).toString();
                    String binId = allIds.get(category).toString();
                    String zipName = category;
                    if (binId != null) {
                        // Category matching ignores case, but an unmatched category keeps its own
                        // casing in the file name.
                        if (category.equalsIgnoreCase("IPS")) {
                            if (Utility.compareVersion(version, "12.1.0.0") >= 0) {
                                zipName = "IDS";
                            }
                            else {
                                zipName = "IPS";
                            }
                        }
                        else if (category.equalsIgnoreCase("AV_DEFS")) {
                            if (reduced) {
                                zipName = "RV";
                            }
                            else {
                                zipName = "V";
                            }
                        }
                        else if (category.equalsIgnoreCase("SMRDefs")) {
                            zipName = "SMR";
                        }
                        else if (category.equalsIgnoreCase("PTS")) {
                            zipName = "Bash";
                        }
                        else if (category.equalsIgnoreCase("IRON")) {
                            zipName = "Iron";
                        }
                        String zipFile = zipName + "Defs.zip";
                        nameList.add(zipFile);
                    }
                }
            }
        }
        return nameList;
    }

    /**
     * Writes the binary for binId into targetPath under the category's content name; failures are
     * logged, never thrown.
     */
    public static void loadBinaryFile(String binId, String targetPath, String luCategory, String version, boolean reduced) {
        ConfigManager configMgr = ConfigManager.getConfigManager();
        File pathDir = new File(targetPath);

        if (!pathDir.exists()) {
            if (!pathDir.mkdirs()) {
                ServerLogger.debugThreadWarning("Fail to create directory:" + pathDir.getAbsolutePath());
            }
        }
        InputStream dis = null;

        //
        // Form the zip name of the content to be updated
        //
        String zipName = getContentNameForCategory(luCategory, version, reduced);
        String zipFile = targetPath + File.separator + zipName;
        if (pathDir.exists()) {
            try {
                PhysicalFile pf = configMgr.getPhysicalFileObject(new GUID(binId), null);

                // No physical file for this ID means nothing is written and the category's zip is
                // simply absent from targetPath.
                if (pf == null) {
                    return;
                }
                BinaryFileCollection.getDBFile_blob(new GUID(pf.getObjReference().getTargetId()), zipFile, null);
            }
            catch (Exception e) {
                ServerLogger.log(Level.SEVERE, "IO Exception occurred while server is trying to load the binary file - " + binId);
                ServerLogger.log(Level.SEVERE, e.getLocalizedMessage());
            }
            finally {
                IOUtilities.closeInputStream(dis);
            }
        }
    }

    /*
     * This routine zips up data under outboxLUTemp into a zip file named strNewZipFileName.
     * 
     * Returns true if the zip was created, otherwise, returns false
     */
    public static boolean zipUpAllContents(String outboxLUTemp, String strNewZipFileName) {
        boolean zipDone = false;
        File dataFile = new File(outboxLUTemp);

        // File.list() returns null when the path is missing or not a directory, so both cases fail
        // here without creating a zip.
        String[] entries = dataFile.list();
        if (entries == null || entries.length == 0) {
            return false;
        }

        try {
            ZipUtil.zipData(outboxLUTemp, strNewZipFileName);

            // If we get here, it's assumed that the zip is done
            zipDone = true;
        }
        catch (IOException e) {
            zipDone = false;
            ServerLogger.log(Level.SEVERE, "IO Exception occurred while server is trying to zip the latest content.");
        }

        return zipDone;
    }

    /**
     * Unzip the content of a tempFile to exportFullPath
     */
    public static void unzipContents(String tempFile, String exportFullPath, List<Object> clist) {
        // delete the content first for the list, as the ones without new content may not get overriden
        if (clist != null && clist.size() > 0) {
            // Listed files are removed first so categories missing from the new zip do not leave
            // stale content behind.
            for (int i = 0; i < clist.size(); i++) {
                String zipName = clist.get(i).toString();
                Utility.deleteFileAnyCaseFromFolder(zipName, exportFullPath);
            }
        }

        File zipFile = new File(tempFile);
        // A missing or zero-length zip leaves the folder with those files already deleted and
        // nothing extracted.
        if (zipFile != null && zipFile.length() > 0) {
            try {
                ZipUtil.unzipFile(zipFile, exportFullPath);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            // The temp zip is removed even when extraction threw, so a failed unzip cannot be
            // retried from this file.
            if (zipFile.exists()) {
                if (!zipFile.delete()) {
                    ServerLogger.debugThreadWarning("Fail to delete " + zipFile.getAbsolutePath());
                }
            }
        }
    }

    public static boolean isLuContentExist(String serverMoniker, LuDownloadedContentArray luContentArray) {
        if (luContentArray != null && serverMoniker != null) {
            for (LuDownloadedContent content : luContentArray.getLuDownloadedContent()) {
                // Matching is exact and case-sensitive on the server moniker.
                if (serverMoniker.equals(content.getServerMoniker())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static BinaryFileAddResult addFullContentBinaryFile(String zipFilePath, String clientMoniker, String serverMoniker,
            String seqNum, ConfigManager manager, GUID transactionId) throws NumberFormatException, ServerException, IOException {
        // A full file spans a single sequence number, so it is passed as both source and
        // destination.
        return addContentBinaryFile(zipFilePath, clientMoniker, serverMoniker,
                seqNum, seqNum, LuContentFacade.FILE_TYPE.FULL, manager, transactionId);
    }

    public static BinaryFileAddResult addDeltaContentBinaryFile(String zipFilePath, String clientMoniker, String serverMoniker,
            String srcSeqNum, String destSeqNum, LuContentFacade.FILE_TYPE fileType, ConfigManager manager, GUID transactionId)
            throws NumberFormatException, ServerException, IOException {
        return addContentBinaryFile(zipFilePath, clientMoniker, serverMoniker, srcSeqNum,
                destSeqNum, fileType, manager, transactionId);
    }

    private static BinaryFileAddResult addContentBinaryFile(String zipFilePath, String clientMoniker, String serverMoniker,
            String srcSeqNum, String destSeqNum, LuContentFacade.FILE_TYPE fileType, ConfigManager manager, GUID transactionId)
            throws NumberFormatException, ServerException, IOException {

        String binaryFileID = "";
        String fileName = "";
        String fileChecksum = "";
        String fileSize = "";
        boolean isContentUpdatedSuccessfully = false;

        // need to get a lock to avoid two threads trying to update the same record at same time
        boolean foundPreExistingContentInDatabase = false;
        // Starting code returned unchanged for a null, missing or zero-length file; only the
        // success paths replace it.
        int returnCode = 302710784;

        // Every add or update of LiveUpdate content rows runs under this shared mutex, the same
        // one addPhysicalFile takes, so two threads cannot write the same binary file ID at once.
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            BufferedInputStream is = null;
            if (zipFilePath == null) {
                return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
            }

            File zipFile = new File(zipFilePath);
            // An empty file counts the same as a missing one: nothing is sent to the database and
            // the result carries no ID, checksum or size.
            if (!zipFile.exists() || (zipFile.exists() && zipFile.length() == 0)) {
                return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
            }

            fileName = zipFile.getName();
            fileSize = String.valueOf(zipFile.length());

            try {
                // The client moniker wins when it is non-empty, otherwise the server moniker names
                // the content, so the binary file ID depends on which one the caller fills in.
                String identityMoniker = (clientMoniker == null || clientMoniker.isEmpty() ? serverMoniker : clientMoniker);

                binaryFileID = LuContentFacade.calcBinaryFileId(identityMoniker, srcSeqNum, destSeqNum, fileType);
                ServerLogger.debugThreadInfo("Adding LiveUpdate content file " + binaryFileID);

                // addFile() takes the file type of the binary file object
                String binaryObjectFileType = LuContentFacade.getFileTypeForBinaryFileObject(fileType);
                is = new BufferedInputStream(new FileInputStream(zipFile));
                // The size is parsed back to an int, so a file larger than Integer.MAX_VALUE bytes
                // throws NumberFormatException here, before anything is written.
                String[] returnStr = manager.addFile(new GUID(binaryFileID), is, Integer.parseInt(fileSize), binaryObjectFileType, transactionId);
                fileChecksum = returnStr[0];

                // A duplicate key means this ID was stored before; the existing row is overwritten
                // instead of failing the add.
                if (returnStr[1].equalsIgnoreCase("PrimaryKeyDuplicated")) {
                    foundPreExistingContentInDatabase = true;
                    ServerLogger.debugThread(Level.WARNING, "LiveUpdate content entry in database already exists (ID=" + binaryFileID + ").");

                    // Update the pre-existing LU content entry in database with the contents of the downloaded LU file
                    IOUtilities.closeInputStream(is);
                    is = new BufferedInputStream(new FileInputStream(zipFile));
                    fileChecksum = manager.updateFile(new GUID(binaryFileID), is, Integer.parseInt(fileSize), transactionId);
                    ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database with the downloaded content");

                    IOUtilities.closeInputStream(is);
                    is = new BufferedInputStream(new FileInputStream(zipFile));
                    isContentUpdatedSuccessfully = PolicyTemplateImport.getInstance().updateContent(is, binaryFileID, manager, transactionId);

                    if (!isContentUpdatedSuccessfully) {
                        // Failed to update pre-existing content entry in database; however, it already exists, so treat as success
                        ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database failed; "
                                + "however, LiveUpdate content entry already exists so treating as success");
                        // A failed content update still returns with the entry in place, but with
                        // a separate code and isContentUpdatedSuccessfully false so callers can
                        // tell the two cases apart.
                        returnCode = -533594112;
                        return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
                    }
                    else {
                        ServerLogger.debugThread(Level.WARNING, "Updating pre-existing LiveUpdate content entry in database successful");
                    }
                }
                else {
                    ServerLogger.debugThreadInfo("Adding LiveUpdate content to database completed successfully");
                }
            }
            finally {
                IOUtilities.closeInputStream(is);
            }
            
            // Reached both for a fresh add and for a successful update of a duplicate; exceptions
            // from addFile or updateFile skip this and propagate after the stream is closed.
            returnCode = 0;
            return new BinaryFileAddResult(binaryFileID, fileName, fileChecksum, fileSize, fileType, isContentUpdatedSuccessfully, foundPreExistingContentInDatabase, returnCode);
        }
    }

    /**
     * Stores the physical file record for a binary added by addContentBinaryFile, overwriting a
     * record with the same ID or adding a new one.
     */
    public static PhysicalFile addPhysicalFile(BinaryFileAddResult bfaResult, String description, ConfigManager manager, GUID transactionId) throws ServerException {

        PhysicalFile pFile;

        // need to get a lock to avoid two threads trying to update the same record at same time
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
            pFile = createNewPhysicalFileForLuContent(bfaResult.binaryFileID, bfaResult.fileName, bfaResult.fileSize, bfaResult.fileChecksum, bfaResult.fileType);
            pFile.setOptDescription(description);

            // Check if same physical file exists already
            PhysicalFile existingFile = (PhysicalFile) manager.getTopLevelObject(new GUID(pFile.getId()), "PhysicalFile", null, transactionId, true, true);

            if (existingFile != null) {
                ServerLogger.debugThreadFine("Will update responding PhysicalFile: " + pFile.getId());
                manager.updatePhysicalFileObject(pFile, null, transactionId, "Overwrite");
            }
            else {
                ServerLogger.debugThreadFine("Will add responding PhysicalFile: " + pFile.getId());
                manager.addPhysicalFileObject(pFile, null, transactionId);
            }
        }

        return pFile;
    }

    /*
     * Remove binary file and corresponding physical file part (needs reference to ConfigManager for the transaction)
     * 
     * Returns a non-zero status if there is no physical file reference, 0 otherwise
     */
    public static int removeBinaryAndPhysicalFile(String callerName, ConfigManager manager, GUID transactionId, ObjReference physicalFileRef,
            String serverMoniker, String clientMoniker, String sequenceNum, int fileType, List<String> fileNamesForDiskCleanup) throws ServerException {

        // Non-zero status is only returned when there is no physical file reference; it stays in
        // the log otherwise.
        int status = 369164288;

        // No physical file: return the error status
        try {
            // Returning inside the try still runs the finally block, so this early exit is logged
            // too.
            if (physicalFileRef == null) {
                return status;
            }

            // Get the PhysicalFile
            String physicalFileId = physicalFileRef.getTargetId();
            GUID physicalFileGUID = new GUID(physicalFileId);
            PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileGUID, null, transactionId);

            if (physicalFile != null) {
                // Get the binary file's GUID for binary table
                ObjReference binaryFileRef = physicalFile.getObjReference();
                if (binaryFileRef != null) {
                    String binaryFileId = binaryFileRef.getTargetId();

                    // Add the temp local file in zip temp disk cache that needs to be cleaned up
                    if (fileNamesForDiskCleanup != null) {
                        // The binary's name, plus "Full" for full files, tells the caller which
                        // cached local files to remove afterwards.
                        fileNamesForDiskCleanup.add(binaryFileRef.getName());
                        if (fileType == PhysicalFile.FULL.intValue()) {
                            fileNamesForDiskCleanup.add("Full");
                        }
                    }

                    // Remove binary file
                    GUID binaryFileGUID = new GUID(binaryFileId);
                    // The binary row is deleted before the physical file record that points to it.
                    manager.deleteFile(binaryFileGUID, transactionId);
                }

                // Remove corresponding physical file
                manager.deletePhysicalFileObject(physicalFile, null, transactionId);

                // Status becomes 0 only when the physical file was found and deleted; the log
                // shows the non-zero value otherwise.
                status = 0;
            }
        }
        finally {
            ServerLogger.debugThreadInfo(callerName + ">>removeBinaryAndPhysicalFile: " + clientMoniker + ":" + serverMoniker + ":" + sequenceNum + ": FileType: "
                    + LuContentFacade.getFileType(fileType) + ": Status: " + status);
        }
        return 0;
    }

    /**
     * Appends to and returns the same list that was passed in.
     */
    private static ArrayList<String> fetchLuSupportLanguages(ArrayList<String> luSupportLanguages, ArrayList<Object> listPackageObjs, SemSite remoteSemSite)
            throws IOException, ValidationException, SAXException {

        // Fetch the Language from the packages if it's fresh install scenario
        if (listPackageObjs != null && listPackageObjs.size() > 0) {
            System.out.println("LuServerUtility>> fetchLuSupportLanguages: fresh install scenario."); 

            int packObjSize = listPackageObjs.size();
            for (int i = 0; i < packObjSize; i++) {
                Object so = listPackageObjs.get(i);
                // Fresh install stops at the first package with a non-empty, non-English server
                // language, so at most one language is added here.
                if (so instanceof SoftwarePackage) {
                    PackageInfo pi = ((SoftwarePackage) so).getPackageInfo();
                    PackageLuInfo pli = pi.getOptPackageLuInfo();
                    String serverLanguage = pli.getServerLanguage();
                    // English is skipped in any case, as it is always supported.
                    if (!StringUtilities.isEmpty(serverLanguage) && !serverLanguage.equalsIgnoreCase("English")) {
                        luSupportLanguages.add(serverLanguage);
                        return luSupportLanguages;
                    }
                }
            }
        }
        else {
            // In case of replication take the Languages from the site
            System.out.println("LuServerUtility>> fetchLuSupportLanguages: replication scenario.");
            // Replication may add several languages, all taken from the remote site's LiveUpdate
            // configuration.
            luSupportLanguages = getLuSupportLanguagesFromSemSite(luSupportLanguages, remoteSemSite);
        }
        return luSupportLanguages;
    }

    /**
     * @return ArrayList<String> of fetched non-English Support languages
     */

    private static ArrayList<String> getLuSupportLanguagesFromSemSite(ArrayList<String> luSupportLanguages, SemSite semSite) {

        // A null site leaves the list unchanged.
        if (semSite != null) {
            LuConfig semSiteLuConfig = semSite.getOptLuConfig();

            Vector<LuSupportLanguage> semSiteLuSupportLanguages = null;
            if ((semSiteLuSupportLanguages = semSiteLuConfig.getLuSupportLanguage()) != null) {
                for (LuSupportLanguage luSupportLanguage : semSiteLuSupportLanguages) {

                    String semSiteLuSLanguage = luSupportLanguage.getContent();
                    // Empty entries and English in any case are left out.
                    if (!StringUtilities.isEmpty(semSiteLuSLanguage) && !semSiteLuSLanguage.equalsIgnoreCase("English")) {
                        luSupportLanguages.add(semSiteLuSLanguage);
                    }
                }
            }
        }
        return luSupportLanguages;
    }

    /**
     * Fetch the common SesmContCntlg from SemConfigRoot.
     * 
     * @return LuSesmContentCatalog
     * @throws ServerException
     */
    public static LuSesmContentCatalog getLuSesmContentCatalog() throws ServerException {
        return getLuSesmContentCatalog(null);
    }

    /**
     * Fetch the common SesmContCntlg from SemConfigRoot.
     * 
     * @return LuSesmContentCatalog
     * @throws ServerException
     */
    public static LuSesmContentCatalog getLuSesmContentCatalog(GUID transactionId) throws ServerException {

        // The root is read through the read-only manager, while the catalog itself is fetched
        // through getConfigManager() below.
        SemConfigRoot semConfigRoot = ConfigManager.getReadonlyConfigManager().getSemConfigRootObject(transactionId);

        GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
        if (globalObjPool == null) {
            return null;
        }

        LuSesmContentCatalogPool cntCatalogPool = globalObjPool.getOptLuSesmContentCatalogPool();
        if (cntCatalogPool == null) {
            return null;
        }

        ObjReference cntCategoryGroupRef = cntCatalogPool.getObjReference();
        if (cntCategoryGroupRef == null) {
            return null;
        }
        GUID guid = new GUID(cntCategoryGroupRef.getTargetId());

        return ConfigManager.getConfigManager().getLuSesmContentCatalog(guid, null, transactionId);
    }

    /**
     * Fetch the common SesmContCntlg from SemConfigRoot using the config manager chosen by forUpdate.
     * 
     * @return LuSesmContentCatalog
     * @throws ServerException
     */
    public static LuSesmContentCatalog getLuSesmContentCatalog(GUID transactionId, boolean forUpdate) throws ServerException {

        // Here one manager, chosen by forUpdate, serves both the root and the catalog lookup.
        ConfigManager configMgr = getConfigManager(forUpdate);
        SemConfigRoot semConfigRoot = configMgr.getSemConfigRootObject(transactionId);

        GlobalObjectPool globalObjPool = semConfigRoot.getOptGlobalObjectPool();
        if (globalObjPool == null) {
            return null;
        }

        LuSesmContentCatalogPool cntCatalogPool = globalObjPool.getOptLuSesmContentCatalogPool();
        if (cntCatalogPool == null) {
            return null;
        }

        ObjReference cntCategoryGroupRef = cntCatalogPool.getObjReference();
        if (cntCategoryGroupRef == null) {
            return null;
        }
        GUID guid = new GUID(cntCategoryGroupRef.getTargetId());

        return configMgr.getLuSesmContentCatalog(guid, null, transactionId);
    }

}
