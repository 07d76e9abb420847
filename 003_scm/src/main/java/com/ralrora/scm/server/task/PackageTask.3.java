package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.TelemetryClientInstallData;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServerUtil;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.PackageUtil;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.TimeoutUtility;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * Scheduled task that publishes client packages. Per-checksum retry timers decide which packages a
 * run processes.
 */
public class PackageTask extends TimerTask {
	
	/** The Constant SERVER_BIN_DIRECTORY. */
	public static final String SERVER_BIN_DIRECTORY = ScmProperties.getServerHome()
			+ File.separator + "bin";	
	
	/**
	 * Temporary folders used while updating the IDC settings in the package zips
	 */
	public final static File tempIDCFolder = new File(
			ScmProperties.getInstallFolder() + File.separator + "Inetpub" + File.separator + "IdcPackageTemp");
	/**
	 * Both temp folders are static and shared by all instances. They are used only inside the
	 * package directory lock.
	 */
	public final static File tempIDCDeltaFolder = new File(
			ScmProperties.getInstallFolder() + File.separator + "Inetpub" + File.separator + "IdcDeltaTemp");
	
	
	private Map<String, SoftwarePackage> swPackageMap = null;


	/**
	 * The force publisher to resign all.
	 */
	private boolean forcePublisherToResignAll = false;
	/**
	 * The retry pending.
	 */
	private static boolean retryPending = false;

	/**
	 * The package access.
	 */
	private TimeoutUtility packageAccess;

	/** The manager. */
	private static ConfigManager manager = ConfigManager.getConfigManager();

	/** THe SESM Signer for package signing */
	private CachedCertUtil SESMSigner = null;	
	
	/** 
	 * Writes, signs and, where needed, unzips the client packages and updates their IDC settings.
	 * 	
	 * @param packageMap
	 * @param deployedPackageList
	 * @param bExtractFullPackage
	 * @param checksumPkgInfoMap
	 * @throws ServerException
	 * @throws IOException
	 */
	protected void publishPackages(Map<String, String> packageMap,
					List<String> deployedPackageList, boolean bExtractFullPackage,
			Map<String, PackageInfo> checksumPkgInfoMap) throws ServerException,
			IOException {
		
		boolean errorOccurred = false;		
		String packageExeToolpath = SERVER_BIN_DIRECTORY;		
		ServerLogger.debugThreadInfo("PackageTask:publishPackages started.");

		String serverHomePath = ScmProperties.getServerHome();
		// The client package root is a sibling of the server home. For example, "/opt/sepm/tomcat"
		// gives "/opt/sepm/Inetpub/ClientPackages". A server home with no separator makes
		// lastIndexOf return -1, and substring then throws.
		String path = serverHomePath.substring(0, serverHomePath
				.lastIndexOf(File.separator))
				+ File.separator + "Inetpub" + File.separator + "ClientPackages";

		File domainFolder = new File(path);
		
		if (!domainFolder.exists() && !domainFolder.mkdirs())
			throw new ServerException(303824896, 87);
		
		// check if we have enabled IDC setting
		boolean isIdcUpdated = isIdcUpdated(domainFolder);
			
		// Read once per run. Every package in this run uses the same count.
		int numLegacyClient = AgentSweepingTask.getNumLegacyClient();
		
		// Guard the client package directory against concurrent access.
		synchronized (AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX) {
			if(!isUnitTesting){
				File[] fileList = domainFolder.listFiles();
				if(fileList != null) {
					cleanClientPackage(fileList, swPackageMap);
				}
			}
			else{
				// Under unit testing no cleanup runs, and swPackageMap.get returns null for every
				// checksum. Otherwise swPackageMap must be non-null before the IDC update below
				// uses it.
				swPackageMap = new HashMap<String, SoftwarePackage>();
			}

			for (Map.Entry<String, String> entry : packageMap.entrySet()) {
				String checksum = entry.getKey();
				String physicalFileId = entry.getValue();

				PackageInfo info = checksumPkgInfoMap
						.get(checksum);
				ServerLogger.debugThreadInfo("PackageTask: checking if physical"+physicalFileId+" file exists for CheckSum: " + checksum);

				/*
				 * Client packages might have been deleted already. Therefore, we need to verify them here.
				 */
				if(AgentPackage.isBinaryFileDeleted(physicalFileId, null)) {
					ServerLogger.log(Level.INFO, "PackageTask>> WARNING!!! Skip it, since the content of binary file[physicalFileId=" + physicalFileId + "] is empty, it should be a broken link.");
					continue;
				}

				boolean isNewPackage = false;
				
				// A checksum whose earlier attempt failed is skipped until its timer expires.
				if (packageAccess.timeoutExpired(checksum)) {
					String errorString = "";
					File packageFolder = new File(domainFolder, checksum);

					if (!packageFolder.exists()) {
						if (!packageFolder.mkdirs()) {
							ServerLogger.debugThreadInfo("PackageTask.publishPackages: Trying to create package folder "+packageFolder+" failed. Try reboot Server might help. " );
							throw new ServerException(303890432, 87);
						}
						
						// Quickly detect a full disk before doing large file IO
						if(!ServerUtil.isEnoughDiskSpace(path, 0) )
							throw new IOException ("There is not enough disk space!");
						
					}

					DatabaseInputStream dis = null;

					try {

						String fullZip = packageFolder + File.separator
								+ "full.zip";
						
						File fullZipFile = new File(fullZip);						

						// Signing a tmp package copied from DB
						String fullZipTmp = fullZip + ".tmp";
						File fullZipTmpFile = new File(fullZipTmp);
						
						File fullSigFile = new File(fullZip + ".sig");
						
						String fullSigTmp = fullZipTmp + ".sig";
						File fullSigTmpFile = new File(fullSigTmp);						
						
						
						// An existing full.zip is not downloaded again. It is re-signed only when
						// forcePublisherToResignAll is set.
						if (!fullZipFile.exists())
						{
							isNewPackage = true;
							TimeCounter tc = new TimeCounter();
							tc.start();

							try {
								ServerLogger.debugThreadInfo("PackageTask:publishPackages: Publishing package in progress...");
								TaskMonitor.updateState(TaskStateEnum.POLICYCHANGE_PUBLISHINPROGRESS);

								dis = manager.getFile(new GUID(physicalFileId));
								
							} 
							catch (Exception se) {
								ServerLogger.debugThreadWarning("manager.getFile("+physicalFileId+") failed.");
								errorString = "PackageTask.publishPackages: Could not retrieve physicalFile. So skipping ID: "
										+ physicalFileId;
								throw se;
							}
	
							//copy latest downloaded package from DB first
							if (Utility.saveFile(dis, fullZipTmp) == false) {
								Utility.deleteFile(fullZipTmp);
								errorString = "PackageTask.publishPackages: Could not write zip file for package. So, skipping ZipFile: "
										+ fullZipTmp
										+ " PhysicalFileId: "
										+ physicalFileId;
								throw new IOException(
										"PackageTask.publishPackages:Utility.saveFile returned false.");
							}
							
							ServerLogger.debugThreadFine( "Time taken for writing "+physicalFileId+" for package " + info.getOptPackageName() + " "+ tc.toStringEx2(true));			

							// Sign the Full Package in temp file
							ServerLogger.debugThreadInfo( "PackageTask.publishPackages: Signing downloaded package..."+info.getOptPackageName());
							if (!SESMSigner.signData(fullZipTmp, fullZipTmp + ".sig")) {
								Utility.deleteFile(fullZipTmp + ".sig");
								errorString = "PackageTask.publishPackages: Full package zip file signing failed. Package: "
										+ info.getOptPackageName()
										+ " PhysicalFileId: "
										+ physicalFileId;
								throw new IOException(
										"PackageTask.publishPackages:Full package zip file signing failed.");
							}
							ServerLogger.debugThreadInfo("PackageTask.publishPackages: Completed signing downloaded package..." + physicalFileId);
						}
						// Resign the full package
						else if (forcePublisherToResignAll) {
							if (!SESMSigner.signData(fullZip, fullZip + ".sig")) {
								errorString = "PackageTask.publishPackages: Full package zip file signing failed. Package: "
										+ info.getOptPackageName()
										+ " PhysicalFileId: "
										+ physicalFileId;
								throw new IOException(
										"PackageTask.publishPackages:Full package zip file signing failed.");
							}
						}


						File packageFullPath = new File(packageFolder, "full");
										
						//If the package is not auto-upgradable,
						//we have no reason to extract the package to full folder.
						if(!PackageUtil.isPackageAutoUpgradable(info)){
							if(packageFullPath.exists()){
								Utility.deleteDir(packageFullPath.getPath());
							}
						}
						else{
							//For the auto-upgradable package, 
							if(bExtractFullPackage || 
									(numLegacyClient > 0 && deployedPackageList.contains(checksum)) ){
	
								if (!packageFullPath.exists()) {
									ServerLogger.debugThreadInfo("PackageTask.publishPackages:Full package path " + packageFullPath+ " not found.Unzipping temp...");
	
									// /////////////////////////////////////////////////////////
									// unzip the downloaded package
									// /////////////////////////////////////////////////////////
									String zipFilename = (fullZipFile.exists() ) ? fullZip:fullZipTmp;
									errorString = upzipPackageToFullFolder( zipFilename, packageFullPath, physicalFileId);
	
									if(errorString != null) {
										throw new IOException(
												"PackageTask.publishPackages:upzipPackageToFullFolder "
														+ packageFullPath
														+ " failed. ZipFileName = "
														+ zipFilename
														+ "--" + errorString
														+ "\n physicalFileId= "
														+ physicalFileId);
									}
	
									ServerLogger.debugThreadInfo("PackageTask.publishPackages:Completed upzipping Package to Full Folder "
																+ packageFullPath
																+ " failed. ZipFileName = "
																+ zipFilename + " physicalFileId= " + physicalFileId);
								}
							}
							else{
								// This branch is reached only when !bExtractFullPackage and
								// (numLegacyClient == 0 or the package is not deployed). Together
								// with this test, the folder is removed only when numLegacyClient
								// is 0.
								if ( !bExtractFullPackage && packageFullPath.exists() &&
								     (numLegacyClient == 0 || deployedPackageList.contains(checksum)) ) {
									Utility.deleteDir(packageFullPath.getPath());
								}
							}
						}
						// //////////////////////////////////////////////////////////////////
						//  IDC setting update code here
						// //////////////////////////////////////////////////////////////////
					
						boolean isMacPackage = ((null != info)&& "Mac".equals(info.getOptPlatformType()));
						//the log content may have more boolean type fields, 
						// use Boolean.toString to make it clear right now
						ServerLogger.debugThreadFine( "IDC setting update: newPackage=" + Boolean.toString(isNewPackage)+ ",idcEnable="
							+ Boolean.toString(isIdcEnabled)+ ", isIdcUpdated=" + Boolean.toString(isIdcUpdated)+ ", isMacPackage="
							+ Boolean.toString(isMacPackage) );

						// && binds tighter than ||, so this reads (isNewPackage && !isIdcEnabled)
						// || isIdcUpdated. info must be non-null before
						// isPackageAvailForIdcSetting, which dereferences it.
						if ((null != info) && isPackageAvailForIdcSetting(info) && !isMacPackage &&
							(isNewPackage && !isIdcEnabled ||  isIdcUpdated ) )
						{	
							
							TimeCounter idcCounter = new TimeCounter();
							idcCounter.start();
							
							// Choosing the tmp file for a new package makes the signature land in
							// full.zip.tmp.sig, which the rename below turns into full.zip.sig.
							String zipFilename = (fullZipFile.exists() ) ? fullZip:fullZipTmp;

							errorString = PackageUtil.updateIDCSettingsInPackageZip(zipFilename,packageFolder.getPath(), 
										 tempIDCFolder, physicalFileId,
										 checksum, packageExeToolpath, swPackageMap.get(checksum), isIdcEnabled);
									
							// "NONE" means no change was needed
							if(errorString != null){
								if(errorString.compareToIgnoreCase("NONE") != 0){
									throw new IOException("updateIdcPackageDeltaSetting has error.");
								}	
								else
									ServerLogger.debugThreadFine( "No need to change, IDC setting update skipped.");
							}
							
							TimeCounter signCounter = new TimeCounter();
							signCounter.start();
							
							// A signing failure here is only logged. The package still goes on to
							// the delta update and the rename.
							if (!SESMSigner.signData(zipFilename, zipFilename + ".sig")) 
							{
								signCounter.stop();
								ServerLogger.log(Level.INFO, "Total time for package signing= "+signCounter.getDurationInSecond());
								ServerLogger.debugThreadFine("PackageTask.updateIdcSettingEx: Full package zip file signing failed in temp folder. File: "+zipFilename+" PhysicalFileId: "+physicalFileId);
							}
							
							signCounter.stop();
							ServerLogger.debugThreadInfo("Total time for package signing= "+signCounter.getDurationInSecond());							
							
							//////////////////////////////////////
							// delta package
							/////////////////////////////////////
														
							// if Packagedelta has been created, updating Idc sertting
							errorString = PackageUtil.updateIDCSettingsInPackageDeltaZip(zipFilename, packageFolder,
														 tempIDCDeltaFolder, physicalFileId,
														 checksum, packageExeToolpath, swPackageMap.get(checksum), isIdcEnabled);
									
							// "NONE" means no change was needed
							if(errorString != null){
								if(errorString.compareToIgnoreCase("NONE") != 0){
									throw new IOException("updateIdcPackageDeltaSetting has error.");
								}	
								else	
									ServerLogger.debugThreadFine( "No need to change, IDC setting update skipped.");	
							}
							
							signCounter = new TimeCounter();
							signCounter.start();
							
							if (!SESMSigner.signData(zipFilename, zipFilename + ".sig")) 
							{
								signCounter.stop();
								ServerLogger.log(Level.INFO, "Total time for package signing= "+signCounter.getDurationInSecond());
								ServerLogger.debugThreadFine("PackageTask.updateIdcSettingEx: Full package zip file signing failed in temp folder. File: "+zipFilename+" PhysicalFileId: "+physicalFileId);
							}
							
							signCounter.stop();
							ServerLogger.log(Level.INFO, "Total time for package signing= "+signCounter.getDurationInSecond());							
							
							ServerLogger.debugThreadFine("Time taken for IDC update " + idcCounter.toStringEx2(true));	
							
						}
						else ServerLogger.debugThreadFine( "No need to change, IDC setting update skipped.");
						
						//////////////////////////////////////////////////
						//     renaming tmp files to full zip and sig
						//////////////////////////////////////////////////
						if(fullZipTmpFile.exists() && !fullZipTmpFile.renameTo(fullZipFile))
							ServerLogger.debugThreadWarning("Failed to rename zip temp file:"+fullZipTmpFile.getCanonicalPath());
						
						if(fullSigTmpFile.exists() && !fullSigTmpFile.renameTo(fullSigFile))
							ServerLogger.debugThreadWarning("Failed to rename sig temp file:"+fullSigTmpFile.getCanonicalPath());						
						
						if (isNewPackage)
							deleteZeroSizeDeltaFiles(checksum);
						
					}
					catch (Exception e) {
						e.printStackTrace();

						if (errorString != null && !errorString.equals(""))
							ServerLogger.log(Level.SEVERE, errorString);
						else
							ServerLogger
									.log(Level.SEVERE,
											"An error occurred while building the full package dir. Checksum = "
											+ checksum);
						
						ServerLogger.log(e);
						errorOccurred = true;
						// Restarts this checksum's timer, so the checksum is processed again only
						// once timeoutExpired reports true for it.
						packageAccess.startTimer(checksum);
					}
					finally{
						IOUtilities.closeInputStream(dis);
					}

				}
			}
		} //file mutex release here automatically!!

		// retryPending is static and shared by all instances. It is true while any checksum still
		// has an active timer.
		retryPending = packageAccess.activeTimerCount() > 0;
		// Thrown only after every entry has been tried, so one bad package does not stop the
		// others.
		if (errorOccurred)
			throw new ServerException(303890432, 87);
	
		ServerLogger.debugThreadInfo("PackageTask.publishPackages - completed.");
	}

	/**
	 * Compares the last known IDC setting with the root config and stores the latest value. The
	 * first call reads the last known value from the package folders. A missing
	 * TelemetryClientInstallData counts as disabled.
	 */
	protected boolean isIdcUpdated(File domainFolder) throws ServerException, IOException
	{
		ServerLogger.debugThread(Level.WARNING, "PackageTask>> is SEPM just started: " + isIdcFirstTime);
		
		// first get the IDC setting for first time
        // the server does not store this value, so we don't have chance
        // to see if the setting is changed if we use the property flag we saved
        if (isIdcFirstTime)
        {
            // get the setting from the file system. 
            // this will ensure setting is always loaded, so the 
            // processing will not be interrupted
            isIdcEnabled = getIdcForFirstTime(domainFolder);   
            isIdcFirstTime = false;
        }
        
        ServerLogger.debugThread(Level.WARNING, "PackageTask>> isIdcEnabled in file system: " + isIdcEnabled);
        
        // Get the latest setting from the SEPM root config object
        TelemetryClientInstallData data = ConfigManager.getConfigManager().getSemConfigRootObject().getOptTelemetryClientInstallData();	      
        boolean idcEnabled = (data != null) ? data.getOptEnabled() : false;
       
        ServerLogger.debugThread(Level.WARNING, "PackageTask>> idcEnabled in SEPM root property: " + idcEnabled);
        
        boolean isIdcUpdated = (isIdcEnabled != idcEnabled)?true:false;
        ServerLogger.debugThread(Level.WARNING, "PackageTask>> has Idc setting changed: " + isIdcUpdated);
        
        // store for next call of isIdcUpdated();
        isIdcEnabled = idcEnabled;
		
		return isIdcUpdated;		
	}
	
   
    private boolean isIdcEnabled;
    private boolean isIdcFirstTime = true;
    
    /**
     * Defaults to enabled when the folder cannot be listed or holds no checksum folders.
     */
    protected boolean getIdcForFirstTime(File domainFolder) throws IOException
    {
    	boolean enabled = true;
    	
    	String checksums[] = domainFolder.list();  	
	    
		ServerLogger.debugThread(Level.WARNING, "PackageTask>> domainFolder: " + domainFolder);
		
    	if (checksums !=null)
    	{
    		for(int i=0; i<checksums.length; i++)
    		{		    		
    			ServerLogger.debugThread(Level.WARNING, "PackageTask>> checksum["+i+"]: " + checksums[i]);
    		}
    		
    		if(checksums.length > 0)	
    			enabled = PackageUtil.getIdcSettingFromChecksumFolder(domainFolder.getCanonicalPath(), checksums);
    	}
    	
    	return enabled;
    }	

	
	/**
	 * packageInfo must not be null.
	 */
	public static boolean isPackageAvailForIdcSetting(PackageInfo packageInfo)
	{
		String version = packageInfo.getVersion();
		return PackageUtil.isRU6AndUpClientPackageSupportIDC(version);
	}
	
	
	/**
	 *  unzip full.zip into the full folder
	 *  
	 * @param zipFile
	 * @param fullFolder
	 * @param physicalFileId
	 * @return String - error msg
	 * @throws Exception 
	 * @throws ServerException 
	 */
	private String upzipPackageToFullFolder(String zipFile, File fullFolder, String physicalFileId) throws Exception
	{
		if (!fullFolder.exists() && !fullFolder.mkdirs()) {
			ServerLogger.debugThreadInfo("PackageTask.publishPackages:upzipPackageToFullFolder-> not able to unzip "+zipFile+ " to "+fullFolder);
			throw new ServerException(303890432, 87);
		}

		try {
			if (ZipUtil.unzipFile(zipFile, fullFolder.getAbsolutePath()))
				return null;
			else {
				Utility.deleteFile(zipFile);
				Utility.deleteFile(zipFile + ".sig");
				Utility.deleteDir(fullFolder.getPath());
				
				return "PackageTask.publishPackages: Caught exception while unzipping client package!  ZipFile: " + zipFile
								+ " Package Path: " + fullFolder.getAbsolutePath()
								+ " PhysicalFileId: " + physicalFileId;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return "PackageTask.publishPackages: Caught exception while unzipping client package!  ZipFile: " + zipFile
							+ " Package Path: " + fullFolder.getAbsolutePath()
							+ " PhysicalFileId: " + physicalFileId;
		}
		
	}

	/** The is unit testing. */
	private final boolean isUnitTesting;
}
