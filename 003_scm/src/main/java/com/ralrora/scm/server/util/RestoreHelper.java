package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.license.LicenseUtils;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.db.util.DbHelper;
import com.ralrora.scm.util.BackupUtils;
import com.ralrora.scm.util.DiskSizeNotEnoughException;
import com.ralrora.scm.util.DiskSizeUtil;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.SchemaVersion;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * This class detects whether database is ready for database restore.
 */
public class RestoreHelper {
    /**
     * The file path that needs to be imported.
     */
    private File zipFile = null;
    /**
     * The target database connection.
     */
    private Connection connection = null;
    /**
     * The full path of restoring folder.
     */
    private String retoreFolder = null;
    
    /**
     * Message lookups below all use the "com.ralrora.scm.tools.tools" bundle.
     */
    private MessageResources resource = MessageResources.getInstance();

    
    /**
     * UNCHECKED means no check has run, or the database had no schema version. BLOCKED is set as a
     * check starts and stays if that check throws. REQUIRE_RECONFIG means the file schema equals
     * the product schema. REQUIRE_UPGRADE_RECONFIG means the file schema is older.
     */
    public static enum RestoreCheckResult { UNCHECKED, REQUIRE_UPGRADE_RECONFIG, REQUIRE_RECONFIG, BLOCKED }
    /**
     * The result of the restore feasibility check.
     */
    private RestoreCheckResult result = RestoreCheckResult.UNCHECKED;
    
    /**
     * Constructor.
     * 
     * @param f import file.
     * @param conn target database connection.
     */
    public RestoreHelper(File f, Connection conn) {
        this.zipFile = f;
        this.connection = conn;
    }
    
    /**
     * Get the check result for current restore.
     * @return Restore check result.
     * @throws SchemaMismatchException If the version of zip data is not supported.
     * @throws Exception If any other error happens.
     */
    public final RestoreCheckResult getCheckResult() throws SchemaMismatchException, Exception {
        // Runs the check with isPostCheck true, so no schema mismatch dialog is shown. It runs
        // only while UNCHECKED; after a throw the result stays BLOCKED and is returned without
        // another check.
        if (RestoreCheckResult.UNCHECKED.equals(result)) {
            checkRestoreFeasibility(true);
        }
        
        return result;        
    }
    
    /**
     * Get the temporary restore folder.
     * 
     * @return temporary restore folder.
     */
    public String getRestoreFolder() {
        return retoreFolder;
    }
    
    /**
     * Get the import file of current restore.
     * 
     * @return import file.
     */
    public File getRestoreFile() {
        return this.zipFile;
    }
    
    /**
     * Get the database connection used by current restore.
     * 
     * @return target database connection.
     */
    public Connection getConnection() {
        return this.connection;
    }
    
    /**
     * Get the base folder to save unzipped data.
     * 
     * @return full path of the temporary folder for restore.
     * @throws Exception If any error happens during creating restore folder.
     */
    private String getRestoreBaseFolder() throws Exception {
        // Any folder left from an earlier restore is deleted first, so stale files are never read
        // as part of this import.
        String backupFolder = BackupUtils.getBackupFolder(ScmProperties.get("scm.agent.root"));
        String baseFolder = backupFolder + StringUtilities.SYSTEM_FILE_SEPARATOR + "restore";
        if(new File(baseFolder).exists()) {
            Utility.deleteDir(baseFolder);
        }
        Utility.createDir(baseFolder);

        return baseFolder;
    }
    
    /**
     * Check restore feasibility for current import.
     * 
     * @throws SchemaMismatchException If this import is not supported in current database.
     * @throws Exception If any other error happens.
     */
    public void checkRestoreFeasibility() throws SchemaMismatchException, Exception {
        checkRestoreFeasibility(false);
    }

    /**
     * Check restore feasibility for current import.
     * 
     * @throws SchemaMismatchException If this import is not supported in current database.
     * @throws Exception If any other error happens.
     */
    public void checkRestoreFeasibility(boolean isPostCheck) throws SchemaMismatchException, Exception {

        if (RestoreCheckResult.UNCHECKED.equals(result)) {
            // Set before any work, so a check that throws leaves BLOCKED. Neither this method nor
            // getCheckResult re-runs the check while the result is BLOCKED.
            result = RestoreCheckResult.BLOCKED;
            //Check embedded database size first to make sure there is enough space
            if(zipFile.length()<Integer.MAX_VALUE){
                //Check disk size for embedded database
                checkEmbededDatabaseDiskSize();

                //check restore feasibility further
                checkRestoreFeasibility(connection, this.zipFile, isPostCheck);
            }else{
              //unzip file to restore folder, filter out data that could not be handled by restore operation.
              retoreFolder = getRestoreBaseFolder();
              // Only archives of Integer.MAX_VALUE bytes or more reach this branch. They are
              // unpacked and read from disk; smaller ones are read straight from the zip.
              ZipUtil.unzipFile(zipFile, retoreFolder);
              
                  String exeBinPath = ScmProperties.getServerHome() + File.separator + "bin";
                  // There must be room for the largest unpacked file, measured from the server bin
                  // folder and the restore folder.
                  if (!Utility.hasEnoughDiskSpace(exeBinPath, retoreFolder, Utility
                          .getLargestFileSize(retoreFolder))) {
                      throw new DiskSizeNotEnoughException("No sufficient free space in your local disk!");
                  }
                        
              //Check disk size for embedded database
              checkEmbededDatabaseDiskSize();
      
              //check restore feasibility further
              checkRestoreFeasibility(connection, this.retoreFolder, isPostCheck);
            }            
        }
    }
    
    /**
     * If database is using embedded one, check disk size to 
     * want to make sure disk size is not full after restoring
     * @throws DiskSizeNotEnoughException
     * @throws IOException
     */
    private void checkEmbededDatabaseDiskSize() throws DiskSizeNotEnoughException, IOException {
		// Only an embedded database is checked. It lives in the parent of the server home folder.
		if(DbHelper.isEmbedded(connection)){
            File dbFolder = new File(ScmProperties.getServerHome()).getParentFile();
            // Requires the zip size to stay below usable space minus 50 MiB (52,428,800 bytes).
            // With 1 GiB (1,073,741,824) usable, the zip must be under 1,021,313,024 bytes.
            if(this.zipFile.length()>= DiskSizeUtil.getUsableDiskSize(dbFolder)-50*1024*1024){
                throw new DiskSizeNotEnoughException("Disk size is not enough to restore Embedded DB");
            }
		}
	}

	/**
     * Get license type from database.
     * @param conn the connection to the database.
     * @throws SAXException 
     * @throws SQLException 
     * @throws IOException 
     * @throws ValidationException 
     */
    private String getDBLicenseType(Connection conn) throws SAXException, SQLException, IOException, ValidationException {
        String retVal = null;
        Statement stmt = null;
        ResultSet rs = null;
        
        try {
            // Only the first SemConfigRoot row is read. No row means a null license type.
            stmt = conn.createStatement();
            // skip checking the revision for now;
            rs = stmt.executeQuery("Select content from basic_metadata where type = 'SemConfigRoot' ");
            if (rs.next()) {
                SemConfigRoot root = (SemConfigRoot) AbstractSchema.readXML(rs.getBinaryStream(1));
                retVal = LicenseUtils.getProductType(root, true);
            }
            
            return retVal;
            
        } finally {
            // close the jdbc resource
            DatabaseUtilities.closeResultSet(rs);            
            DatabaseUtilities.closeStatement(stmt);
        }
    
    }
    
    /**
     * Check restore feasibility for current import.
     * 
     * @param fileSchemaVersion The schema version from input.
     * @param dbSchemaVersion The schema version from database.
     * @param sepmSchemaVersion The schema version supported by current product.
     * @param fileLicenseType The license type of input.
     * @param dbLicenseType The license type from database
     * @throws SchemaMismatchException If this import is not supported in current database.
     * @throws Exception If any other error happens.
     */
    private void checkRestoreFeasibility( String fileSchemaVersion, String dbSchemaVersion, String sepmSchemaVersion, String fileLicenseType, String dbLicenseType, boolean isPostCheck) throws SchemaMismatchException, Exception {
        // Order matters: a missing or too new file version is rejected first, then an unsupported
        // one. Only then is the database compared. An empty database schema version skips the
        // license check and sets the result back to UNCHECKED, so getCheckResult checks again on
        // its next call.
        if (fileSchemaVersion == null) {
            throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.fileSchmaVersionNULL"));
        }
                
        int compareValFileSPC = Utility.compareVersion(fileSchemaVersion, sepmSchemaVersion);
        // checking if file schema version number is greater than the SPC
        if(compareValFileSPC == 1) {
            throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.fileSchmaVersionGRspcSchemaVersion"));
        }
        // the server can not restore data of this schema version
        if (!(SchemaVersion.UPGRADE_RESTORE_SUPPORTED_HIGHEST_VERSIONS.isSupported(fileSchemaVersion))) {
            // Rejects versions the server cannot restore even when they are older than the product
            // schema.
            throw new SchemaMismatchException(ServerUtil.getVersionNotSupportedErrorMsg(fileSchemaVersion, false), 2338560);
        }
        // check for schema version match
        if (!StringUtilities.isEmpty(dbSchemaVersion)) {
            int compareValSPCDB = Utility.compareVersion(sepmSchemaVersion, dbSchemaVersion);
            // The mismatch dialog appears only on the first check. The post check, after the
            // upgrade wizard, goes straight to the license check.
            if(!isPostCheck) {
                if (compareValSPCDB != 0) {
                    restoreActionForSchemaMismatch();
                }
            }
        
            // Runs only after the user chose to continue past a mismatch. A license mismatch can
            // still stop the restore here.
            checkRestoreFeasibility( fileLicenseType, dbLicenseType, fileSchemaVersion);
            
            if (compareValFileSPC == 0) {
                // only reconfig
                result = RestoreCheckResult.REQUIRE_RECONFIG;
            } else if (compareValFileSPC == -1) {
                // clear up configuration and reconfig.
                result = RestoreCheckResult.REQUIRE_UPGRADE_RECONFIG;
            }
        } else {
            // The content could not be cared by restore operation.
            result = RestoreCheckResult.UNCHECKED;
        }
    }

    private void checkRestoreFeasibility(String fileLicenseType, String dbLicenseType, 
                                        String fileSchemaVersion) throws SchemaMismatchException, Exception {
        
        //No license type check for backup files older than 12.0; only an SEPSB database is rejected
        if(Utility.compareVersion(fileSchemaVersion, "12.0.0.0")==-1){                   
            // Compared case-sensitively, unlike the UNKNOWN checks below.
            if(dbLicenseType!=null && dbLicenseType.equals("SEPSB")){                   
                throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dbSBEfileEELicense"));
            }               
            return;
        }               
        
        // checking fileLicenseType and dbLicenseType for being valid
        if(fileLicenseType == null) {
            // A null type here means the zip entry or folder file was missing, had no
            // SemConfigRoot text, or had no "-->" marker.
            throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.fileLicenseTypeNotAvailable"));
        }
        
        if(dbLicenseType == null) {
            throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dbLicenseTypeNotAvailable"));
        }
         
        if(dbLicenseType.equalsIgnoreCase("UNKNOWN")) {
            throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dbLicenseTypeUNKNOWN"));
        }
        
        if(fileLicenseType.equalsIgnoreCase("UNKNOWN")) {
            throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.fileLicenseTypeUNKNOWN"));
        }
        
        // checking 
        // if dbLicenseType is SEPSB and fileLicenseType is SEPE
        // throw exception
        // else if dbLicenseType is SEPE and fileLicenseType is SEPSB
        // warning
        // else
        // OK
        if(dbLicenseType.equals("SEPSB")) {
            // A SEPE file is never restored into a SEPSB database.
            if(fileLicenseType.equals("SEPE")) {
                throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dbSBEfileEELicense"));
            }
        } else if(dbLicenseType.equals("SEPE")) {
            if(fileLicenseType.equals("SEPSB")) {
                // A SEPSB file into a SEPE database needs the user's consent.
                int returnVal = JOptionPane.showConfirmDialog( null, resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dbEEfileSBELicense"), 
                        resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.RestoreConfirmTitle"), JOptionPane.YES_NO_OPTION);
                // Only an explicit No stops the restore. Closing the dialog returns CLOSED_OPTION
                // and lets it go on.
                if(returnVal == JOptionPane.NO_OPTION) {
                    throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.dbEEfileSBELicenseError"));
                }
            }
        }
        return;
        
    }
    
    /**
     * Check restore feasibility between current database and the restore data.
     * 
     * @param dbConn target database connection.
     * @param baseFolder restoring data folder.
     * @param isPostCheck true, check again after running the upgrade wizard
     * @throws SchemaMismatchException If this import is not supported in current database.
     * @throws Exception If any other error happens.
     */
    private void checkRestoreFeasibility( Connection dbConn, String baseFolder, boolean isPostCheck) throws SchemaMismatchException, Exception {
        
        // check for version number from the file.
        String dbSchemaVersion;
        String sepmSchemaVersion;
        String dbLicenseType;
        String fileSchemaVersion = null;
        String fileLicenseType = null;
            
        dbSchemaVersion = ServerUtil.getDBSchemaVersion(dbConn);
        // Product schema version that both the file and the database version are compared with.
        // The same value is used in the zip-based overload.
        sepmSchemaVersion = "14.3.1.1100";
        dbLicenseType = getDBLicenseType(dbConn);

        // Reads from the unpacked folder. This mirrors the zip-based overload below step by step.
        fileSchemaVersion = getSchemaVersionFromFile(baseFolder);
        if(fileSchemaVersion == null ) {
            String fileFormatVersion = getFileFormatVersion(baseFolder);
            if(fileFormatVersion!=null && (fileFormatVersion.startsWith("11.0") || fileFormatVersion.startsWith("5."))) {
                fileSchemaVersion = fileFormatVersion;
            }
        }
        
        // the license type of the file is only read for 12.0 and after.
        if(Utility.compareVersion(fileSchemaVersion, "12.0.0.0")!=-1) {
            // Skipped for older files, so fileLicenseType stays null and only the database license
            // type is checked.
            fileLicenseType = getFileLicenseType(baseFolder);
        }

        checkRestoreFeasibility(fileSchemaVersion, dbSchemaVersion, sepmSchemaVersion, 
                                            fileLicenseType, dbLicenseType, isPostCheck);
    }    
    
    /**
     * Check restore feasibility between current database and the restore data.
     * 
     * @param dbConn target database connection.
     * @param zipFile restoring data file.
     * @param isPostCheck true, check again after running the upgrade wizard
     * @throws SchemaMismatchException If this import is not supported in current database.
     * @throws Exception If any other error happens.
     */
    private void checkRestoreFeasibility( Connection dbConn, File zipFile, boolean isPostCheck) throws SchemaMismatchException, Exception {
        
        // check for version number from the file.
        String dbSchemaVersion;
        String sepmSchemaVersion;
        String dbLicenseType;
        String fileSchemaVersion = null;
        String fileLicenseType = null;
            
        dbSchemaVersion = ServerUtil.getDBSchemaVersion(dbConn);
        sepmSchemaVersion = "14.3.1.1100";
        dbLicenseType = getDBLicenseType(dbConn);

        // Same steps as the folder overload, but entries are read straight from the zip.
        fileSchemaVersion = getSchemaVersionFromFile(zipFile);
        if(fileSchemaVersion == null ) {
            String fileFormatVersion = getFileFormatVersion(zipFile);
            if(fileFormatVersion!=null && (fileFormatVersion.startsWith("11.0") || fileFormatVersion.startsWith("5."))) {
                fileSchemaVersion = fileFormatVersion;
            }
        }
        
        // the license type of the file is only read for 12.0 and after.
        if(Utility.compareVersion(fileSchemaVersion, "12.0.0.0")!=-1) {
            fileLicenseType = getFileLicenseType(zipFile);
        }

        checkRestoreFeasibility(fileSchemaVersion, dbSchemaVersion, sepmSchemaVersion, 
                                            fileLicenseType, dbLicenseType, isPostCheck);
    }    
    
    /**
     * Handles a mismatch between the schema version of the product and that of the database.
     * The user can launch the upgrade wizard and exit the restore, continue the restore or cancel it.
     * In a unit test run, a SchemaMismatchException is thrown instead of asking the user.
     * @throws SchemaMismatchException If running in a unit test.
     * @throws CancelRestoreException If the user cancels the restore.
     */
    private void restoreActionForSchemaMismatch() throws SchemaMismatchException, CancelRestoreException {
        
        // The option index is the return value: 0 matches YES_OPTION (run upgrade), 1 matches
        // NO_OPTION (continue), 2 is cancel. options[1] is the default button.
        Object[] options = { resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.runUpgrade"),
                resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.continueRestore"),
                resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.cancelRestore") };
        
        // With -Dscm.unittest=true no dialog is shown, and any mismatch fails with
        // SchemaMismatchException.
        boolean isInUT = Boolean.parseBoolean(System.getProperty("scm.unittest", "false"));
        
    /*
     * If this is unit test case run, we should not use the following
     * JOptionPane, we simply throw an exception to let the caller know that we
     * have encountered schema mismatch.
     */
        if(!isInUT) {
            int option = JOptionPane.showOptionDialog(null,  
                    resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.schemamismatch.option"), 
                    resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.btnRestoreDBMsgTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
                    options, options[1]);
            
            // Choosing the upgrade never returns to the caller. The finally block ends the process
            // with status 1 whether startUpgrade succeeds or throws IOException.
            if (JOptionPane.YES_OPTION == option){
                try {
                    ServerLogger.debugThreadFine("Launch upgrade wizard to align data in the DB.");
                    ServerUtil.startUpgrade();
                } catch (IOException e) {
                    ServerLogger.debugThreadFine("Fail to launch upgrade wizard due to exception.");
                    return;
                } finally {
                    ServerLogger.debugThreadFine("Current restore exits.");
                    System.exit(1);
                }
            } else if (JOptionPane.NO_OPTION == option) {
                //continue with the restore.
            } else {
                // Reached by Cancel and also by closing the dialog.
                throw new CancelRestoreException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreFailedDuetoVersionMismatch"));
            }
        } else {
            throw new SchemaMismatchException(resource.getString("com.ralrora.scm.tools.tools", "DatabaseFrame.exmsgRestoreFailedDuetoVersionMismatch"));
        }
    }
    
    /**
     * Reads only the first file entry under metadata/LOCAL_METADATA/. Names are matched
     * case-insensitively by upper-casing both sides. Returns null if no entry matches or the entry
     * is empty.
     */
    private String getSchemaVersionFromFile(File zipFile) throws IOException, SAXException, ValidationException {
        String retVal = null;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        String relevantPrefix = "metadata" + StringUtilities.SYSTEM_FILE_SEPARATOR 
                                            + "LOCAL_METADATA" + StringUtilities.SYSTEM_FILE_SEPARATOR;
        relevantPrefix = relevantPrefix.toUpperCase();
        
        ZipEntry zipEntry = null;
        while((zipEntry = zis.getNextEntry())!=null) {
            String fullName = zipEntry.getName();
            
            // check if an entry is a directory or not
            if(zipEntry.isDirectory()) {
                continue;
            }
            
            // read the contents, if the file name matches with the relevant prefix
            if(fullName.toUpperCase().startsWith(relevantPrefix)) {
                // The buffer size is shared with readContents(ZipInputStream, String).
                final int BUFFER = 4086;
                byte[] content = null;
                byte[] bytes = new byte[BUFFER];
                int total = 0;
                int count = -1;
                // The array grows by copying on each read. For a 10,000 byte entry, if each read
                // fills the buffer, sizes go 4086, 8172, 10000.
                while ((count = zis.read(bytes, 0, BUFFER)) != -1) {
                    total += count;
                    if(content == null) {
                        content = new byte[count];
                        System.arraycopy(bytes, 0, content, 0, count);      
                    } else {
                        byte[] newContent = new byte[total];
                        System.arraycopy(content, 0, newContent, 0, content.length);
                        System.arraycopy(bytes, 0, newContent, content.length, count);
                        content = newContent;
                    }
                }

                if (content != null && content.length > 0) {
                    SemLocalSettings localSetting = (SemLocalSettings) AbstractSchema.readXML(content);
                    retVal = localSetting.getOptDatabaseSchemaVersion();
                }
                
                // Stops after the first matching entry even when it yields no version.
                break;
            } 
            
            // otherwise continue looking for the revision info.
        }
        
        zis.close();
        
        return retVal;
    }
    
    /**
     * Returns the file license type based on SemConfigRoot
     * @param zipFile the zip file being restored
     * @return the file license type   
     */
    private String getFileLicenseType(File zipFile) throws FileNotFoundException, IOException, ValidationException, SAXException {
        String retVal = null;
        // Entry name prefix is metadata/BASIC_METADATA/ followed by the fixed name used in every
        // lookup here, compared case-insensitively.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        String relevantPrefix = "metadata" + StringUtilities.SYSTEM_FILE_SEPARATOR 
                                            + "BASIC_METADATA" + StringUtilities.SYSTEM_FILE_SEPARATOR 
                                            + "B655E64D0A320801000000E164041B79";
        relevantPrefix = relevantPrefix.toUpperCase();
        
        ZipEntry zipEntry = null;
        while((zipEntry = zis.getNextEntry())!=null) {
            String fullName = zipEntry.getName();
            
            // check if an entry is a directory or not
            if(zipEntry.isDirectory()) {
                continue;
            }
            
            // read the contents, if the file name matches with the relevant prefix
            if(fullName.toUpperCase().startsWith(relevantPrefix)) {
                
                // Matching entries without "SemConfigRoot" text are skipped, and the search goes
                // on to later entries.
                String contents = readContents(zis, fullName);
                if(contents.indexOf("SemConfigRoot")==-1) {
                    continue;
                }
                
                // pass the file contents and get license info.
                
                retVal = getLicenseType(contents);
                // The first entry that has SemConfigRoot text decides the result, even when
                // getLicenseType returns null.
                break;                
            } 
            
            // otherwise continue looking for the revision info.
        }
        
        zis.close();
        return retVal;
    }

    /**
     * Extracts the zip file entry and returns the contents
     * @param zis the zip input stream
     * @param zipEntryName the fully qualified zip file entry name
     * @return the contents of the zip file entry
     * @throws IOException
     */
    private String readContents(ZipInputStream zis, String zipEntryName) throws IOException {
        // Reads the current entry up to its end. An empty entry leaves content null, and the
        // String constructor then throws NullPointerException.
        final int BUFFER = 4086;
        byte[] content = null;
        byte[] bytes = new byte[BUFFER];
        int total = 0;
        int count = -1;
        while ((count = zis.read(bytes, 0, BUFFER)) != -1) {
            total += count;
            if(content == null) {
                content = new byte[count];
                System.arraycopy(bytes, 0, content, 0, count);      
            } else {
                byte[] newContent = new byte[total];
                System.arraycopy(content, 0, newContent, 0, content.length);
                System.arraycopy(bytes, 0, newContent, content.length, count);
                content = newContent;
            }
        }
        
        // Entry bytes are decoded as UTF-8.
        return new String(content, "UTF-8");        
    }

    /**
     * Returns the file license type based on SemConfigRoot
     * @param baseFolder the folder containing the backup file contents
     * @return the file license type
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ValidationException
     * @throws SAXException
     */
    private String getFileLicenseType(String baseFolder) throws FileNotFoundException, IOException, SAXException, ValidationException {
        String retVal = null;
        
        // Folder counterpart of the zip lookup. A missing BASIC_METADATA folder gives null rather
        // than an exception.
        String metadataFolderName = baseFolder + StringUtilities.SYSTEM_FILE_SEPARATOR + "metadata" + StringUtilities.SYSTEM_FILE_SEPARATOR
                                                                + "BASIC_METADATA";
        File metadataFolder = new File(metadataFolderName);
        if (!metadataFolder.exists()) {
            ServerLogger.debugThreadFine("Metadata Folder [BASIC_METADATA] does not exist");
            return retVal;
        }
        
        String[] metadataFiles = metadataFolder.list();
        
        for (int i = 0 ; i < metadataFiles.length ; i++) {

            String metadataFileName = metadataFiles[i];
            // The file name is matched exactly, ignoring case, not as a prefix as in the zip
            // lookup.
            if(metadataFileName.equalsIgnoreCase("B655E64D0A320801000000E164041B79")) {
                String fullyQualifiedFileName = metadataFolderName  + StringUtilities.SYSTEM_FILE_SEPARATOR + metadataFileName ;
                String contents = readContents(fullyQualifiedFileName);
                if(contents.indexOf("SemConfigRoot")==-1) {
                    continue;
                }
                
                retVal = getLicenseType(contents);
                break;
            }
        }    
        
        return retVal;
    }

    /**
     * Returns the file format version based on SemConfigRoot
     * @param zipFile the zip file being restored
     * @return the file format version
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ValidationException
     * @throws SAXException
     */
    private String getFileFormatVersion(File zipFile) throws FileNotFoundException, IOException, ValidationException, SAXException {
        String retVal = null;
        // Same search as getFileLicenseType(File), but it returns the format version.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        String relevantPrefix = "metadata" + StringUtilities.SYSTEM_FILE_SEPARATOR 
                                            + "BASIC_METADATA" + StringUtilities.SYSTEM_FILE_SEPARATOR 
                                            + "B655E64D0A320801000000E164041B79";
        relevantPrefix = relevantPrefix.toUpperCase();
        
        ZipEntry zipEntry = null;
        while((zipEntry = zis.getNextEntry())!=null) {
            String fullName = zipEntry.getName();
            
            // check if an entry is a directory or not
            if(zipEntry.isDirectory()) {
                continue;
            }
            
            // read the contents, if the file name matches with the relevant prefix
            if(fullName.toUpperCase().startsWith(relevantPrefix)) {
                
                String contents = readContents(zis, fullName);
                if(contents.indexOf("SemConfigRoot")==-1) {
                    continue;
                }
                
                // pass the file contents and get format version.
                
                retVal = getFormatVersion(contents);
                break;                
            } 
            
            // otherwise continue looking for the revision info.
        }
        
        zis.close();
        return retVal;
    }

    /**
     * Attempts to parse the SemConfigRoot file contents and return the license type
     * @param semConfigRootContents the SemConfigRoot file contents
     * @return the license type
     * @throws IOException
     * @throws SAXException
     * @throws ValidationException
     */
    private String getLicenseType(String semConfigRootContents) throws ValidationException, IOException, SAXException {
        String retVal = null;
        
        if(semConfigRootContents==null || semConfigRootContents.indexOf("-->")==-1) {
            return retVal;
        }
                            
        // Parsing starts after the first "-->". The +3 skips those three characters, so in "<!-- x
        // -->\n<SemConfigRoot" the XML read begins at the newline. Without "-->" the result is
        // null.
        int attrEndIndex = semConfigRootContents.indexOf("-->")+3;
        String contentString = semConfigRootContents.substring(attrEndIndex);
        SemConfigRoot root = (SemConfigRoot) AbstractSchema.readXML(contentString);
        retVal = LicenseUtils.getProductType(root, true);
        
        return retVal;
        
    }

    /**
     * Attempts to parse the SemConfigRoot file contents and return the format version
     * @param semConfigRootContents the SemConfigRoot file contents
     * @return the format version
     * @throws IOException
     * @throws SAXException
     * @throws ValidationException
     */
    private String getFormatVersion(String semConfigRootContents) throws ValidationException, IOException, SAXException {
        String retVal = null;
        
        if(semConfigRootContents==null || semConfigRootContents.indexOf("-->")==-1) {
            return retVal;
        }
                            
        // Same split as getLicenseType. Only the text after the first "-->" is parsed.
        int attrEndIndex = semConfigRootContents.indexOf("-->")+3;
        String contentString = semConfigRootContents.substring(attrEndIndex);
        SemConfigRoot root = (SemConfigRoot) AbstractSchema.readXML(contentString);
        retVal = root.getFormatVersion();
        
        return retVal;
        
    }

	/**
     * Returns the file format version based on SemConfigRoot
     * @param baseFolder the folder containing the backup file contents
     * @return the file format version
     * @throws FileNotFoundException
     * @throws IOException
     * @throws SAXException 
     * @throws ValidationException 
     */
    private String getFileFormatVersion(String baseFolder) throws FileNotFoundException, IOException, SAXException, ValidationException {
        String retVal = null;
        
        String metadataFolderName = baseFolder + StringUtilities.SYSTEM_FILE_SEPARATOR + "metadata" + StringUtilities.SYSTEM_FILE_SEPARATOR
                                                                + "BASIC_METADATA";
        File metadataFolder = new File(metadataFolderName);
        if (!metadataFolder.exists()) {
            ServerLogger.debugThreadFine("Metadata Folder [BASIC_METADATA] does not exist");
            return retVal;
        }
        
        String[] metadataFiles = metadataFolder.list();
        
        for (int i = 0 ; i < metadataFiles.length ; i++) {

            String metadataFileName = metadataFiles[i];
            if(metadataFileName.equalsIgnoreCase("B655E64D0A320801000000E164041B79")) {
                String fullyQualifiedFileName = metadataFolderName  + StringUtilities.SYSTEM_FILE_SEPARATOR + metadataFileName ;
                String contents = readContents(fullyQualifiedFileName);
                if(contents.indexOf("SemConfigRoot")==-1) {
                    continue;
                }
                
                retVal = getFormatVersion(contents);
                break;
            }
        }    
        
        return retVal;
    }

    /**
     * Attempts to read the contents from a given file name
     * @param fileName the fully qualified file name
     * @return the contents of the file
     * @throws IOException
     */
    private String readContents(String fileName) throws IOException {
        File file = new File(fileName);
        long length = file.length();
        // The (int) cast fits only files under 2 GiB. The array is sized from the length at this
        // moment.
        byte[] bytes = new byte[(int) length];
        
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            // A single read call fills the array, and its count is not checked.
            bis.read(bytes);
        } finally {
            IOUtilities.closeInputStream(bis);
            IOUtilities.closeInputStream(fis);            
        }   
        
        return new String(bytes, "UTF-8");
    }
    
    /**
     * The meta data folder in data folder.
     * 
     * @param baseFolder full path of restoring folder.
     * @return Schema version retrieved from import data.
     * @throws Exception If any error happens during parsing schema version from the restoring data.
     */
    private String getSchemaVersionFromFile(String baseFolder) throws Exception {
        // Returns null when LOCAL_METADATA is missing or empty.
        String retVal = null;
        
        String metadataFolderName = baseFolder + StringUtilities.SYSTEM_FILE_SEPARATOR + "metadata" 
                                               + StringUtilities.SYSTEM_FILE_SEPARATOR
                                               + "LOCAL_METADATA"; // read only its files

        File metadataFolder = new File(metadataFolderName);
        if (!metadataFolder.exists()) {
            ServerLogger.debugThreadFine("Metadata Folder [ LOCAL_METADATA ] does not exist");
            return retVal; // retVal null so the caller falls back to the format version
        }
    
        // read the entire content of the file, parse it as SemLocalSettings
        // and extract the schema version.

        String[] metadataFiles = metadataFolder.list();
        
        /*
         * Only the first file under LOCAL_METADATA folder is read.
         */
        int i = 0;
        
        // Only the first name returned by File.list is read. That order is not specified, so with
        // several files any one may be chosen.
        if (i < metadataFiles.length){
            String metadataFileName = metadataFiles[i];
            byte [] content = getBytes(metadataFolder, metadataFileName);
            
            SemLocalSettings localSetting = (SemLocalSettings) AbstractSchema.readXML(content);
            retVal = localSetting.getOptDatabaseSchemaVersion();
        }
        return retVal;
    }

    private byte[] getBytes(File folder, String fileName) throws IOException {
        File file=new File(folder, fileName);
        InputStream stream = null;
        byte[] bytes = null;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
            // Files of 2 GiB or more do not fit the int length.
            int length = (int) file.length(); 
            bytes = new byte[length];
            int read = stream.read(bytes);
            // A single read that returns fewer bytes than the file length is treated as a failure,
            // not retried.
            if (read != length) {
                throw new IOException("Could not read to the end of file");
            }
        } finally {
            IOUtilities.closeInputStream(stream);
        }
        return bytes;
    }
    
    /**
     * Uses the connection passed to the constructor.
     */
    public void performPostRestoreProcessing() throws SQLException {
        AgentTableHandler.resetAgentOnlineStatusBasedOnScmProperties(connection);
    }
}
