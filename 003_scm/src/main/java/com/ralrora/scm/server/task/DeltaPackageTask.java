package com.ralrora.scm.server.task;

import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Level;

public class DeltaPackageTask extends DeltaTask {
    private static final String[] ALWAYS_NEW_FILES = {
        "sylink.xml", "setaid.ini", "serdef.dat", "sdi.dat", "packlist.xml", "setup.ini"
    };

    private static final String[] REMOVE_CONTENT_FILES = {
        "VDefs.zip", "rvdefs.zip", "VDefHub.zip", "BashDefs.zip", "IDSDefs.zip", "IDSHub.zip", "SMRDefs.zip", "IPSDef.zip",
    };
    
    private static final String BACKUP_DIR = "FileBackup";

    //don't resign server certificates if they haven't changed
    private static  boolean isServerCertificateChanged = false;
    
    public static  void setServerCertificateChanged (boolean changed) {
    	isServerCertificateChanged = changed;
    }
    
    private String outboxPackage = ScmProperties.getInstallFolder() + File.separator +
        "Inetpub" + File.separator +
        "ClientPackages";
    private String outboxPackageTemp = ScmProperties.getInstallFolder() + File.separator +
    "Inetpub" + File.separator +
    "ClientPackages" + "Temp";
    
    // cache the map for client checksum <-> server checksum, so the server does not have to search its folders each time
    private static HashMap<String, String> MAP_CHECKSUM = new HashMap<String, String>();
    
    public DeltaPackageTask () {
    	super("DeltaPackageTask");
    }
    
    //remove contents from zip files
    public void removeContentZips(String srcRootTemp, String dstRootTemp) {
    	for( int i=0; i<REMOVE_CONTENT_FILES.length; i++ ){
    		String srcContentFileName = srcRootTemp + File.separator + REMOVE_CONTENT_FILES[i];
    		String dstContentFileName = dstRootTemp + File.separator + REMOVE_CONTENT_FILES[i];

    		Utility.removeFileFromDir(srcContentFileName, srcRootTemp);
    		Utility.removeFileFromDir(dstContentFileName, dstRootTemp);  
    	}
    }
    
    @Override
    protected boolean removeAlwaysNewFilesFromSrc(String srcDir) {
        // mkdirs also returns false when the folder already exists, so this is logged and not
        // treated as a failure.
        File backupDir = new File(this.outboxPackageTemp + "/" + BACKUP_DIR);
        if(!backupDir.mkdirs()){
        	ServerLogger.log(Level.INFO, "fail to create the backupDir directory.");
        }
        // These files are moved aside so they take no part in the diff; restoreAlwaysNewFilesToSrc
        // moves them back. A failed rename stops early and leaves earlier files in the backup
        // folder.
        for( int i=0; i<ALWAYS_NEW_FILES.length; i++ ){
            File f = new File(srcDir + "/" + ALWAYS_NEW_FILES[i]);
            if( f.exists() ) {
                if( !f.renameTo(new File(backupDir + "/" + ALWAYS_NEW_FILES[i])) ){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected boolean restoreAlwaysNewFilesToSrc(String srcDir) {
        // Files absent from the backup folder are skipped, so this is safe to call after a partial
        // removal.
        for( int i=0; i<ALWAYS_NEW_FILES.length; i++ ){
            File f = new File(this.outboxPackageTemp + "/" + BACKUP_DIR + "/" + ALWAYS_NEW_FILES[i]);
            if( f.exists() ) {
                if( !f.renameTo(new File(srcDir + "/" + ALWAYS_NEW_FILES[i])) ){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected String getDeltaDatDir() {
        return this.outboxPackage;
    }
    
    @Override
    protected void checkServerCertificate() {
    	//check if server certificates have changed
    	//if they have, resign delta/full packages with the new certificate
		if(isServerCertificateChanged) {
			// The flag is cleared before resigning, so a change reported while resigning runs is
			// picked up on the next run.
			isServerCertificateChanged = false;  //set flag back to false
			CertUtil certUtil = new CertUtil();
			// Resigns .dax and .zip files under the client package folder, passing "full" as the
			// subfolder list.
			String[] extensions = new String[] {"dax", "zip"};
			String[] subFolders = new String[] {"full"};
			certUtil.resignFolder(outboxPackage, extensions, true, subFolders);
		}
	}

	@Override
	protected String getDeltaFileName(DeltaContentRequest deltaContentReq) {
	    String srcSeqNo = deltaContentReq.getSrcSeqNo();
	    String dstSeqNo = deltaContentReq.getDstSeqNo();
	    int method = deltaContentReq.getMethod();
	    
        // method 4 produces xdelta packages
        if( method == 4 ) {
            return this.outboxPackage + File.separator + dstSeqNo + File.separator + "xdelta" + srcSeqNo + ".dax";
        } else {
            return this.outboxPackage + File.separator + dstSeqNo + File.separator + "delta" + srcSeqNo + ".dax";
        }
	}

	@Override
	protected String getDeltaTempDir(DeltaContentRequest deltaContentReq) {
	    return this.outboxPackageTemp + File.separator + "tmp";
	}
	
	@Override
	protected boolean copySrcDesDirs(DeltaContentRequest deltaContentReq) {
	    // check if src and des are zip, if yes, unzip them.
	    String srcSeqNo = deltaContentReq.getSrcSeqNo();
	    String dstSeqNo = deltaContentReq.getDstSeqNo();
	    String srcDirPath = this.outboxPackage + File.separator + srcSeqNo + File.separator + "full";
	    String dstDirPath = this.outboxPackage + File.separator + dstSeqNo + File.separator + "Full";
	    
	    File srcDir = new File(srcDirPath);
	    File dstDir = new File(dstDirPath);
	
	    // Temp copies always go under lower-case "full" inside "<seqNo>Temp", whichever case the
	    // source folder used.
	    File srcDirTemp = new File(this.outboxPackageTemp + File.separator + srcSeqNo + "Temp" + File.separator + "full");
	    File dstDirTemp = new File(this.outboxPackageTemp + File.separator + dstSeqNo + "Temp" + File.separator + "full");

	    try { 
	        if (srcDir.exists() && srcDir.isDirectory()) { 
	            Utility.copyDir(srcDir, srcDirTemp, true);
	        } else {
	            if( !srcDir.mkdir() ) {
	                ServerLogger.log(Level.INFO, "fail to create the source directory.");
	            }
	            
	            String srcZipFilePath = srcDirPath + ".zip";
	            ZipUtil.unzipFile(srcZipFilePath, srcDirPath);
	            
	            Utility.copyDir(srcDir, srcDirTemp, true);
	            Utility.deleteDir(srcDirPath);
	        }
	        
	        if (dstDir.exists() && dstDir.isDirectory()) { 
	            Utility.copyDir(dstDir, dstDirTemp, true);
	        } else {
	            if( !dstDir.mkdir() ) {
	                ServerLogger.log(Level.INFO, "fail to create the dest directory.");
	            }
	            
	            String dstZipFilePath = dstDirPath + ".zip";
	            ZipUtil.unzipFile(dstZipFilePath, dstDirPath);
	            
	            Utility.copyDir(dstDir, dstDirTemp, true);
	            Utility.deleteDir(dstDirPath);
	        }
	        
	        //remove contents in zip files, to minimize the size difference
	        removeContentZips(srcDirTemp.getPath(), dstDirTemp.getPath());
	        ServerLogger.log(Level.INFO, "Contents are all removed succesfully.");	        
	        
	    } catch (Exception e) {
	        System.out.println(e.getMessage());
	        return false;
	    }
	    
	    return true;
	}

	@Override
	protected boolean deleteTempDirs() {
	    try { 
	        File tempfile = new File(this.outboxPackageTemp);
	        // The whole temp tree, backup folder included, is removed in one call.
	        if( tempfile.exists() ) {
	            Utility.deleteDir(this.outboxPackageTemp);
	        }
	    } catch (Exception e) {
	        System.out.println(e.getMessage());
	        return false;
	    }
	    
	    return true;
	}
	
	@Override
	protected boolean doesSrcDstExist(DeltaContentRequest deltaContentReq) { 
	    String srcSeqNo = deltaContentReq.getSrcSeqNo();
	    String dstSeqNo = deltaContentReq.getDstSeqNo();
	    
	    File srcDir = new File(this.outboxPackage + File.separator + srcSeqNo);
	    File dstDir = new File(this.outboxPackage + File.separator + dstSeqNo);
	    
	    // Only the seqNo folders are checked, not their full folders or zips.
	    if( srcDir.exists() && dstDir.exists() ) {
	        return true;
	    } else {
	        return false;
	    }
	}

	@Override
	protected String getSrcDir(DeltaContentRequest deltaContentReq) {
	    String srcSeqNo = deltaContentReq.getSrcSeqNo();
	    return this.outboxPackageTemp + File.separator + srcSeqNo + "Temp" + File.separator + "Full";
	}

	@Override
	protected String getDstDir(DeltaContentRequest deltaContentReq) {
	    String dstSeqNo = deltaContentReq.getDstSeqNo();
	    return this.outboxPackageTemp + File.separator + dstSeqNo + "Temp" + File.separator + "Full";
	}
	
	@Override
	protected Object getSynchronizationLockObject() {
	    // Uses the AgentPackage directory mutex, so delta work holds the same lock as that class.
	    return AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX;
	}

	@Override
	protected void generateDeltaContent(DeltaContentRequest deltaContentReq) throws ServerException, IOException {
	    String clientSrcSeqNo = deltaContentReq.getSrcSeqNo();
	    // Both seqNos become path parts below, so each must name a folder directly under the
	    // client package folder.
	    if (!isChecksumFolderName(clientSrcSeqNo) || !isChecksumFolderName(deltaContentReq.getDstSeqNo())) {
	        ServerLogger.log(Level.WARNING, "generateDeltaContent>>> checksum is not a folder name under " + outboxPackage);
	        return;
	    }
	    // We need to map the client SrcSeqNo to the server SrcSeqNo, 
	    // in case they are different before searching if they exist or not.
	    // MAP_CHECKSUM is the cache for the map relationship for client checksum and server checksum.
	    
	    String srvSrcSeqNo = MAP_CHECKSUM.get(clientSrcSeqNo);
	    
	    //If not found from cache, or the related folder no longer exists.
	    if (srvSrcSeqNo == null || !new File(outboxPackage + File.separator + srvSrcSeqNo).exists()) {
	        // The cache entry is dropped silently when its folder is gone, so a removed server
	        // package falls back to a fresh folder search.
	        srvSrcSeqNo = getMappingServerSrcSeqNo(deltaContentReq);
	    }
	    
	    // "NOTEXISTS" is the sentinel from getMappingServerSrcSeqNo; no delta is built in that
	    // case and the request keeps the client seqNo.
	    if (!"NOTEXISTS".equals(srvSrcSeqNo)) { //Folder on server found
	        MAP_CHECKSUM.put(clientSrcSeqNo, srvSrcSeqNo); // map client checksum to server checksum
	        //Now we have found the folder, change deltaContentReq updating with new srvSrcSeqNo.
	        deltaContentReq.setSrcSeqNo(srvSrcSeqNo);
	        
	        String deltaFileName = getDeltaFileName(deltaContentReq);
	
	        File deltaFile = new File(deltaFileName);
	
	        File sigFile = new File(deltaFileName + ".sig");		        
	        boolean deltaFileExists = deltaFile.exists();
	        boolean sigFileExists = sigFile.exists();        
	        ServerLogger.log(Level.FINE, "generateDeltaContent>>> deltaFileExists: " + deltaFileExists + ", sigFileExists: " + sigFileExists);
	
	        // A delta is regenerated when either the .dax or its .sig is missing, so both files
	        // must exist for the cached delta to be reused.
	        if (!deltaFileExists || !sigFileExists) {
	            super.generateDeltaContent(deltaContentReq);
	        }            
	    }
	    
	    //If the client checksum differs from the server one, provide the delta files under the client checksum name as well.
	    if (!srvSrcSeqNo.equals(clientSrcSeqNo)) {
	        copyDeltaFiles(clientSrcSeqNo, deltaContentReq);
	    }
	}
	
	// Checks that the checksum names a folder directly inside the client package folder.
	private boolean isChecksumFolderName(String seqNo) {
	    try {
	        // Canonical paths resolve "..", separators and links, so only a name naming a folder
	        // directly under the client package folder passes; "a/b" or "../x" are rejected.
	        File base = new File(outboxPackage).getCanonicalFile();
	        File folder = new File(outboxPackage + File.separator + seqNo).getCanonicalFile();
	        return base.equals(folder.getParentFile());
	    } catch (IOException e) {
	        return false;
	    }
	}

	/**
	 * Get server checksum(if it exists)if multi pkg by folder comparison; Otherwise return server input
	 * 
	 * @param deltaContentReq
	 *            The query request
	 * 
	 * @return Return server checksum(including "NOTEXISTS")
	 */
	protected String getMappingServerSrcSeqNo(DeltaContentRequest deltaContentReq) {
		String sourceDir = outboxPackage + File.separator + deltaContentReq.getSrcSeqNo();
		// An existing folder with the client's own name is used as is, without the package info
		// match.
		if (new File(sourceDir).exists()) {
			return deltaContentReq.getSrcSeqNo();
		}
		
		// The source folder does not exist on this server, so search through all of the
		// checksum folders for one whose package matches the agent's version, type,
		// language and platform.
		HashMap<String, String> packageInfo = getPackageInfo(deltaContentReq);
		
		// null here means the agent row was not found or deleted.
		if ( packageInfo == null) {
		    return "NOTEXISTS";
		}
		
		String sourceChecksum = getSourceCheckSum(deltaContentReq, packageInfo);
		
		// An empty or null match is folded into the same "NOTEXISTS" sentinel.
		if (sourceChecksum == null || sourceChecksum.length() <= 0) {
		    sourceChecksum = "NOTEXISTS";
		}
		
		return sourceChecksum;
	}
	
	/**
	 * Get package info: ProductVersion and AppType from the SEM_AGENT table using agent_id,
	 * ClientLanguage and PlatformType from the destination checksum folder
	 * 
	 * @param deltaContentReq
	 *            The query request
	 * @return Get package info(ClientLanguage, AppType, ProductVersion, and
	 *         PlatformType) in a HashMap, or null if the agent is not found
	 */
	private HashMap<String, String> getPackageInfo(DeltaContentRequest deltaContentReq) {

	    String language = "";
	    String platformType = "";
	    String agentVersion = "";
	    String agentType = "";
	    String agentId = deltaContentReq.getAgentId();

	    // Get client and product version info from the SEM_AGENT table, and check
	    // if version or type is empty
	    Connection conn = null;
	    PreparedStatement pstmt = null;
	    ResultSet resultSet = null;

	    try {
	        conn = DatabaseUtilities.getDefaultDatabaseConnection();
	        // CONVERT(CHAR(32),?) makes the parameter match the 32-character id column; DELETED=0
	        // skips removed agents.
	        String sqlStr = "SELECT AGENT_VERSION,AGENT_TYPE FROM SEM_AGENT WITH(NOLOCK) WHERE AGENT_ID=CONVERT(CHAR(32),?) AND DELETED=0";

	        pstmt = conn.prepareStatement(sqlStr);
	        pstmt.setString(1, agentId);
	        resultSet = pstmt.executeQuery();

	        if (resultSet.next()) {
	            agentVersion = resultSet.getString(1);
	            agentType = resultSet.getString(2);
	            agentVersion = (agentVersion == null ? "" : agentVersion);
	            agentType = (agentType == null ? "" : agentType);
	            if (agentVersion.length() <= 0 || agentType.length() <= 0) {
	                ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getAgentVersionInfo. agentId: " + agentId + ", agent version or type cannot be found from DB!");
	            }
	        } else {
	            return null;
	        }
	    } catch (SQLException se) {
	        ServerLogger.log(Level.SEVERE, "CHECKSUM DEBUG>>" + "getAgentVersionInfo!" + se.getMessage());
	    } finally {
	        DatabaseUtilities.closeResultSet(resultSet);
	        DatabaseUtilities.closeStatement(pstmt);
	        DatabaseUtilities.closeConnection(conn);
	    }
	    
	    // Get language and platform info from the destination checksum folder
	    String destDir = outboxPackage + File.separator + deltaContentReq.getDstSeqNo();
	    ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getAgentVersionInfo. Try to find language/platform info from folder:" + destDir);
	    HashMap<String, String> agentInfo = PackageUtil.getAgentInfoFromChecksumFolder(destDir);
	    language = agentInfo.get("ClientLanguage");
	    language = (language == null ? "" : language);
	    
	    if (language.length() == 0) {
	        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getAgentVersionInfo. Cannot find ClientLanguage!");
	    }
	    
	    platformType = agentInfo.get("PlatformType");
	    platformType = (platformType == null ? "" : platformType);
	    
	    if (platformType.length() == 0) {
	        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getAgentVersionInfo. Cannot find platformType!");
	    }

	    HashMap<String, String> AgentVersionInfo = new HashMap<String, String>();
	    AgentVersionInfo.put("ProductVersion", agentVersion);
	    AgentVersionInfo.put("ClientLanguage", language);
	    AgentVersionInfo.put("PlatformType", platformType);
	    AgentVersionInfo.put("AppType", agentType);

	    return AgentVersionInfo;
	}
	
	// Searches the checksum folders (other than the target one) for a package
	// matching the given package info and returns the name of the first match.
	private String getSourceCheckSum(DeltaContentRequest deltaContentReq, HashMap<String, String> packageInfo) {
	    File clientPackageFolder = new File(this.outboxPackage);
	    // The first match in listFiles order wins; that order is not defined, so with several
	    // matches the pick may vary.
	    File[] checksumFolders = clientPackageFolder.listFiles();
	    for (int i = 0; i < checksumFolders.length; i++) {
	        if (checksumFolders[i].isDirectory()) {
	            ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getSourceCheckSum. Processing folder: " + checksumFolders[i].getName());
	            // The target folder is compared case-insensitively and never chosen as its own
	            // source.
	            if (deltaContentReq.getDstSeqNo().equalsIgnoreCase(checksumFolders[i].getName())) {
	                ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getSourceCheckSum. Skip! It's target checksum folder!");
	            } else {
	                // Skip folders without a full.zip.
	                File fullzipFile = new File(checksumFolders[i].getPath() + File.separator + "full.zip");
	                if (!fullzipFile.exists()) {
	                    ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getSourceCheckSum. Skip! Cannot find full.zip file!");
	                } else {
	                    String checksumFullFolder = checksumFolders[i].getPath();
	                    
	                    if (isSourceClientPackage(packageInfo, checksumFullFolder)) {
	                        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "getSourceCheckSum. Get the matched folder: " + checksumFolders[i].getName());
	                        return checksumFolders[i].getName();
	                    }
	                }
	            }
	        }
	    }
	    return null;
	}

	/**
	 * A util function called by getSourceCheckSum
	 * 
	 * @param packageInfo
	 *            HashMap with agent info
	 * 
	 * @param checksumFullFolder
	 *            Full folder that has product info
	 * @return Matched target
	 */
	private boolean isSourceClientPackage(HashMap<String, String> packageInfo, String checksumFullFolder) {
	    ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "isSourceClientPackage! check:" + checksumFullFolder);
	    String targetAgentVersion = packageInfo.get("ProductVersion");
	    String targetLanguage = packageInfo.get("ClientLanguage");
	    String targetPlatformType = packageInfo.get("PlatformType");
	    String targetAgentType = packageInfo.get("AppType");
	
	    HashMap<String, String> agentInfo = PackageUtil.getAgentInfoFromChecksumFolder(checksumFullFolder);
	    String language = agentInfo.get("ClientLanguage");
	    String agentVersion = agentInfo.get("ProductVersion");
	    String platformType = agentInfo.get("PlatformType");
	    String agentType = agentInfo.get("AppType");
	
	    ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "isSourceClientPackage! targetLanguage:" + targetLanguage + ", targetAgentVersion: " + targetAgentVersion + ", targetAgentType:" + targetAgentType + ", targetPlatformType: " + targetPlatformType);
	    ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "isSourceClientPackage! ClientLanguage:" + language + ", ClientVersion: " + agentVersion + ", AgentType:" + agentType + ", PlatformType: " + platformType);
	
	    // The target values are never null here, since getPackageInfo maps nulls to ""; a null
	    // value from the folder gives no match.
	    if (targetLanguage.equalsIgnoreCase(language) 
	               && targetAgentVersion.equalsIgnoreCase(agentVersion) 
	               && targetAgentType.equalsIgnoreCase(agentType)
	               && targetPlatformType.equalsIgnoreCase(platformType)) {
	        
	        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "isSourceClientPackage! Matched=true!");
	        return true;
	    } else {
	        ServerLogger.log(Level.FINE,  "CHECKSUM DEBUG>>" + "isSourceClientPackage! Matched=false!");
	        return false;
	    }
	}

	/**
	 * A util function called by generateDeltaContent. Copies the delta file and its
	 * signature from the server checksum name to the client checksum name, or creates
	 * an empty client delta file if the server delta file does not exist.
	 * 
	 * @param clientChecksum
	 *            The checksum sent by the client
	 * @param deltaContentReq
	 *            The query request
	 */
	private void copyDeltaFiles(String clientChecksum, DeltaContentRequest deltaContentReq) {
	    String serverChecksum = deltaContentReq.getSrcSeqNo();
	    String deltaFilename = getDeltaFileName(deltaContentReq);
	    String deltaSigFilename = deltaFilename + ".sig";
	    File deltaFile = new File(deltaFilename);
	    File deltaSigFile = new File(deltaSigFilename);
	
	    // Every occurrence of the server checksum in the path is replaced, e.g.
	    // ".../ClientPackages/B/deltaS.dax" with server S and client C becomes
	    // ".../ClientPackages/B/deltaC.dax".
	    String clientDeltaFilename = deltaFilename.replace(serverChecksum, clientChecksum);
	    String clientDeltaSigFilename = clientDeltaFilename + ".sig";
	
	
	    if (deltaFile.exists()) {
	        copyFile(deltaFile, clientDeltaFilename);
	
	        if (deltaSigFile.exists()) {
	            copyFile(deltaSigFile, clientDeltaSigFilename);
	        }
	        
	    } else {
	        // With no server delta, an empty client delta file is still created; a creation
	        // failure is only logged.
	        try {
	            new File(clientDeltaFilename).createNewFile();
	        } catch (IOException ex) {
	            ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "copyDeltaFiles: Can't create file: " + clientDeltaFilename);
	        }
	    }
	}

	/**
	 * A util function called by copyDeltaFiles
	 * 
	 * @param source
	 *            Source file
	 * @param dest
	 *            target file
	 */
	private void copyFile(File source, String dest) {
	    // Copy to "<dest>.tmp" first, then replace dest by rename, so dest is never seen half
	    // written; every step's result is only logged.
	    File tmp = new File(dest + ".tmp");
	    
	    if (Utility.delete(tmp)) {
	        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "delete [" + tmp.getPath() + "]");
	    }
	    
	    if (Utility.copyFile(source, tmp)) {
	        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "copyFile: copy from [" + source.getPath() + "] to [" + tmp.getPath() + "]");
	    }
	    
	    File destFile = new File(dest);
	    
	    if (Utility.delete(destFile)) {
	        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "delete [" + dest + "]");
	    }
	    
	    if (tmp.renameTo(new File(dest))) {
	        ServerLogger.log(Level.FINE, "CHECKSUM DEBUG>>" + "copyFile: rename from [" + tmp.getPath() + "] to [" + dest + "]");
	    }
	}
}
