/*
 * Exports a software package to a set of client groups or, when no group is chosen, to a default
 * location defined by a subclass. The worker runs doWork, which picks the group path or the
 * default path, then always deletes the local package cache folder and reports success to
 * afterWork through the shared worker state. For each group, subclasses implement doExportToGroup
 * using the helpers here: polling the server for the package file, copying or extracting it into
 * exportFullPath, building the per-group target path, adding a license or connection file, and
 * choosing a management server list. exportFullPath, serverList, commonServerList and
 * serverListMap are shared across these calls, so they depend on the order in which a subclass
 * uses them.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.schema.ClientPackageLicenseInfo;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.client.dlg.InProgressDlg;
import com.ralrora.scm.console.ui.client.dlg.SelectDefaultMgmtServerDlg;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.console.util.NativeCommandUtilities;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.ServerNotReadyForExportException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.SwingWorker;
import com.ralrora.scm.util.TimeCounter;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses supply doExportDefault and doExportToGroup; this class drives group iteration,
 * progress messages, retries and cleanup around them.
 */
public abstract class ExportPackageWorker extends PackageWorker {

	protected ExportPackageSettings settings;	
	protected SoftwarePackageObject packageObj = null;
	/**
	 * Set by addPaidLicense only when a license file is written; reset to null at the start of
	 * each call.
	 */
	String licenseFileName = null;
	/**
	 * Target folder of the current export; on export failures and in cleanup it is deleted
	 * recursively, so it must point only at export output.
	 */
	protected String exportFullPath = null;
	protected String exportDir = null;
	/**
	 * Group ids to export to; a null or empty list sends doWork to doExportDefault.
	 */
	protected ArrayList<String> listGroups = null;	
	protected SemServerList serverList = null;
	protected boolean isSepCommunicationUpdater = false;
	 /**
	  * Server list chosen with "yes to all" in the selection dialog, reused for every later group
	  * that has no entry in serverListMap.
	  */
	 protected SemServerList commonServerList = null;
	    /**
	     * Per-group server list cache keyed by group id, filled by selectManagementServerForGroup
	     * so a group is asked about at most once per worker.
	     */
	    protected HashMap<String,SemServerList> serverListMap = new  HashMap<String,SemServerList>();
	
	/**
	 * Default number of polls in retrievePackagePhysicalFile when the property is absent or not a
	 * number.
	 */
	public static final int MAX_RETRY = 6;
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.client.client");
	

	/**
	 * Copies settings into fields once; the group list is re-read in doWork, so changes made to
	 * settings after construction still apply to it.
	 */
	public ExportPackageWorker(ExportPackageSettings settings)
	{
		this.agentMode = settings.getAgentMode();
		this.settings = settings;
		this.packageObj = settings.getExportedPackage();
		this.exportDir = settings.getExportedDir();
		this.listGroups = settings.getGroups();
		this.isSepCommunicationUpdater = settings.isSepCommunicationUpdater();
		clientExportZipFilePath =settings.getClientExportZipFilePath();
		setMsgBoxTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.exportPackageTitle"));
		setDlgTitle(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.exportPackageDlgTitle"));
		
		

	}

	/**
	 * Returns the result of the group or default export; the cache cleanup below runs whether that
	 * result is true or false, but not if a ConsoleException escapes.
	 */
	protected boolean doWork() throws ConsoleException
	{
		System.out.println(Utility.getPerformanceLog("custom deployment", "export total time", true));
		
		// Refresh the selected group list from the settings
		listGroups = settings.getGroups();

		boolean bResult = false;
		
		// Marks this worker as an export request before any package retrieval starts.
		setRequestExport(true);		
		
		if (listGroups != null && listGroups.size() != 0)
			bResult = doExportToGroups();
		else
			bResult = doExportDefault();
		
		System.out.println(Utility.getPerformanceLog("custom deployment", "do export total time", false));
		
		//If the local cache package is present, clean it
		String pFolder = SoftwarePackageHandler.getPackageCacheFolder(settings);
		File fFile = new File(pFolder);
		if(fFile.exists())
			Utility.deleteDir(pFolder);	
		
		return bResult;		
	}
	
	/**
	 * Logs the admin event only after a fully completed run; a logging failure does not fail the
	 * export, but an invalid session flags the user for relogin.
	 */
	protected void afterWork()
	{
		if(isAllDone) {
			try{
				ConsoleLogger.logAdminEvent(12291);
			}catch(Throwable ex){
				System.out.println("ExportPackageWorker>> afterWork: Error-> failed to log!");
				if( ex instanceof ConsoleException && ((ConsoleException)ex).getErrorCode() == ErrorCode.INVALID_SESSION)
					needRelogin = true;
			}
		}
	}
	
	protected boolean isSepCommunicationUpdater()
	{
		return isSepCommunicationUpdater;
	}
	
	protected abstract boolean doExportDefault() throws ConsoleException;

	/**
	 * Resolves the global group once, then exports to each selected group in list order and stops
	 * at the first group that fails or when the user cancels; returns true only after every group
	 * succeeded.
	 */
	protected boolean doExportToGroups()
	{	
		TimeCounter counter = new TimeCounter();
		counter.start();
		System.out.println("ExportPackageWorker: " + counter.toString());


		// Local list shadows the field on purpose here, re-reading the settings so the loop sees
		// the current selection.
		ArrayList<String> listGroups = settings.getGroups();
		setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.prepareMsg"), true, true, 0);

		if (listGroups == null || listGroups.size() < 1)
		{
			showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.noGroupSelectedMsg"), true);
			return false;
		}
		
		SemClientGroup groupGlobal = null;
		try
		{
			DataobjectManager data = DataobjectManager.getInstance();
			// The global group is reached through the current domain, whose reference points at
			// the client group tree; other groups are resolved under it.
			SemDomain domain = (SemDomain) data.getObjectByGUID("SemDomain", Manager.getCurrentDomainId());
			String groupTreeId = domain.getObjReference().getTargetId();
			SemClientGroupTree tree = (SemClientGroupTree)DataobjectManager.getInstance().getObjectByGUID("SemClientGroupTree", groupTreeId);
			groupGlobal = tree.getSemClientGroup();
		}
		catch(ConsoleException ex)
		{
			System.out.println("ExportPackageWorker>> deExportToGroups: Exception while retrieving global group");
			Object[] obj = {GroupHandler.getGlobalGroupName(), ex.getMessage()};
			String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.failedToRetrieveGlobalGroupInfoFromServerMsg");
			String fm = MessageFormat.format(str, obj);
			showMsgBox(fm, true);
			needRelogin = ex.needRelogin();
			LoggerUtilities.logException(ex);
			return false;
		}
		
		System.out.println("ExportPackageWorker: after group " + counter.toString());
		if(this.isCancelled())
			return false;
		
		int groupCount = listGroups.size();
		
		// Splits the progress range evenly across groups, e.g. a maximum of 100 with 4 groups
		// gives 25.0 per group.
		double maxProgressStepPerGroup = (double)getMaxValue()/groupCount;

		String idGroup = null;
		for(int i=0; i<listGroups.size(); i++)
		{
			idGroup = listGroups.get(i);
			GroupObject groupObj = null;

			// The global group is wrapped directly since it is the tree root rather than looked up
			// by id.
			if(groupGlobal.getId().equals(idGroup))  //Globalgroup
			{
				groupObj = new GroupObject(groupGlobal);
			}
			else
			{
				try
				{
					groupObj = GroupHandler.getGroupById(groupGlobal, idGroup);					
				}
				catch(ConsoleException ex)
				{				
					Object[] obj = {ex.getMessage()};
					String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.failedToRetrieveGroupInfoFromServerMsg");
					String fm = MessageFormat.format(str, obj);
					System.out.println("ExportPackageWorker>> deExportToGroups: Exception while retrieving group id=" + idGroup);
					showMsgBox(fm, true);
					needRelogin = ex.needRelogin();
					LoggerUtilities.logException(ex);
					return false;
				}
			}
			
			System.out.println("ExportPackageWorker: after groupObj " + counter.toString());
			
			Object[] obj = {GroupHandler.getGroupFullPath(groupObj)};
			String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.msgWorkingOnGroup");
			String fm = MessageFormat.format(str, obj);
			setProgressMsg(null, fm, true, true, -1);
			
			if(this.isCancelled())
				return false;
			
			try
			{
				// First attempt uses the name-based path; a false result while cancelled does not
				// report an error, and the next cancel check ends the run.
				if(!doExportToGroup(groupObj, false, maxProgressStepPerGroup) && !isCancelled())
				{
					System.out.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group=" + groupObj.getName());
					String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.msgExportPackageGroupFailed");
					Object[] args = {groupObj.getName()};
					String fmt = MessageFormat.format(msg, args);
					setProgressMsg(null,fmt, true, true, -1);
					showMsgBox(fmt, true);
					return false;
				}
				System.out.println("ExportPackageWorker: after doexport " + counter.toString());
			}
			catch(ServerNotReadyForExportException ex)
			{
				System.out.println("Reporting export failure as export package not yet created under client package");
				LoggerUtilities.logException(ex);
				Utility.deleteDir(exportFullPath);			
				showMsgBox(ex.getMessage(),true);
				return false;
			}
			catch(Exception e)
			{
				System.out.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group=" + groupObj.getName());
				LoggerUtilities.logException(e);
				Utility.deleteDir(exportFullPath);			
				Object[] failedArgs = {groupObj.getName()};
				String failedPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.msgFailedtoExportToGroup");
				String failedMsg = MessageFormat.format(failedPattern, failedArgs);
				setProgressMsg(null,failedMsg, true, true, -1);
				Object[] retryArgs = {groupObj.getName(), groupObj.getId()};
				String retryPattern = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.msgTryUsingGroupID");
				String retryMsg = MessageFormat.format(retryPattern, retryArgs);
				setProgressMsg(null,retryMsg, true, true, -1);
				
				try{
					// Passing true makes the subclass build its path with generateExportFullPath
					// using the group id; a second failure ends the whole run.
					if(!doExportToGroup(groupObj, true, maxProgressStepPerGroup))
					{
						System.out.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group=" + groupObj.getName());						
						return false;
					}
				}
				catch(Exception ese)
				{
					System.out.println("ExportPackageWorker>> deExportToGroups: Error-> Failed to export to group=" + groupObj.getName());
					showMsgBox(ese.getMessage(), true);
					return false;
				}
				
			}
			
		}
	
		if(this.isCancelled())
			return false;
	
		counter.stop();
		// Progress value 10 and the finish message are set only when all groups succeeded without
		// cancellation.
		setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.finishMsg"), true, true, 10);
		setFinishMsg(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.completedSuccessfullyMsg"));		

		return true;		
	}
	
	protected abstract boolean doExportToGroup(GroupObject groupObj, Boolean useGroupId, double maxProgressStepPerGroup) throws Exception;

	
	/**
	 * Besides the parent cleanup, removes whatever export output exists, including a partial one
	 * after cancellation.
	 */
	protected void cleanup()
	{
		super.cleanup();		
		if (exportFullPath != null)
			Utility.deleteDir(new File(exportFullPath).getPath());
	}
	
	
	/**
	 * Only package types 105 and 151 query license info; any other type leaves info null and
	 * returns null. Returns the written file name, or null when no license is needed or its
	 * content is blank. Retrieval and write failures are logged and rethrown as a plain Exception
	 * with a localized message, without the original as cause.
	 */
	protected String addPaidLicense(String exportPath, int packageType) throws Exception
	{
		String result = null;
		ClientPackageLicenseInfo info = null;
		licenseFileName = null;
		try{
			if(packageType == 105){
				info = GUIManager.getClientPackageLicenseInfo(packageType);
			}else if(packageType == 151){
				info = GUIManager.getClientPackageLicenseInfo(packageType);
			}
		}
		catch(Exception e)
		{
			ConsoleLogger.log("ExportPackageWorker>> addPaidLicense: Fail to retrieve latest paid license");
			ConsoleLogger.log(e);
			String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.exportLicenseErrorMsg");
			throw new Exception(msg);
		}
		
		if (info == null){
			ConsoleLogger.log(" get null ClientPackageLicenseInfo in ExportPackageWorker for packageType="+packageType);
			return null;
		}
		
		if(!info.getOptPackageNeedLicense()){
			ConsoleLogger.log("ExportPackageWorker >> No need to add license to package");
			return null;
		}


		// The file name and content come from the server's license info; the file is written
		// directly inside exportPath.
		String fileName = info.getOptExportedLicenseFileName();
		String licenseContent = info.getOptLicenseFileContent();

		if(licenseContent == null  || licenseContent.trim().length() <= 0 )
		{
			ConsoleLogger.log("ExportPackageWorker>> no paid license is added ");
		}
		else
		{
			try
			{
				File licenseFile = new File(exportPath + File.separator + fileName);
				Utility.writeContentToFileEx(licenseFile, licenseContent);
				licenseFileName = fileName;
				ConsoleLogger.log("ExportPackageWorker>> addPaidLicense " + licenseFileName);
				result = fileName;
			} 
			catch (Exception e)
			{
				ConsoleLogger.log("ExportPackageWorker>> addPaidLicense: Fail to write paid licesne to file");
				ConsoleLogger.log(e);
				String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.exportLicenseErrorMsg");
				throw new Exception(msg);
			}
			
		}
		return result;
		
	}
	
	/**
	 * Writes connect.dat into exportPath with the cloud connection info of the current domain,
	 * encrypted with a key derived from the preshared secret hash and a fixed salt. Returns
	 * without writing anything when no preshared secret is configured.
	 */
	protected void addConnectionFile(String exportPath) throws ConsoleException{
		String salt = "{2DEA8527-95A0-49CF-897C-AF4155106F6C}";

		PresharedSecret ps = DataobjectManager.getInstance().getSemConfigRoot().getOptPresharedSecret();
		if(ps == null)
			return;
		String kcs = ps.getSecretHash();
		
		String tempFile = exportPath + File.separator + "connect.dat";
		try {
			String connectionInfo = GUIManager.getCloudConnectionInfo(Manager.getCurrentDomainId());
			// Both key inputs are encoded with the platform default charset, so the derived key
			// depends on the console's charset settings.
			byte[] kcsBytes = kcs.getBytes(Charset.defaultCharset());
			byte[] saltBytes = salt.getBytes(Charset.defaultCharset());
			// A freshly generated GUID string is passed on every call, so two exports of the same
			// info need not produce identical files.
			Utility.writeContentToFile( new File(tempFile), Utility.encryptProfileValue(connectionInfo, Utility.getProfileKey(kcsBytes, saltBytes), GUIDGenerator.getInstance().getGUIDString()));
			
		} catch (IOException exc){
			// IO and crypto failures are wrapped so callers handle a single ConsoleException type.
			throw new ConsoleException(exc);
		} catch (GeneralSecurityException exc){
			throw new ConsoleException(exc);
		}
	}
	
	/**
	 * Returns false and shows an error box when the directory copy fails; the false flag is passed
	 * unchanged to Utility.copyDir.
	 */
	protected boolean copyPackageFiles(String sourceDir, String targetDir) 
	{
		boolean result = false;
		//Copy export package to Target Dir .		
		result = Utility.copyDir(sourceDir, targetDir, false);
		
		if(!result)
		{
			showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.failedToCopyMsg"), true);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Retrieves the package as a single file, which retrieveAndUnzipPackagePhysicalFile later
	 * treats as FULL.ZIP.
	 */
	protected boolean retrieveZipPackagePhysicalFile() throws Exception
	{
		if (!retrievePackagePhysicalFile(true))
			return false;
		
		return true;
	}
	
	/**
	 * Asks the server for the package by checksum, then repeats the request until it returns 1, 9
	 * or 200 or the retry limit is hit. Only 1 counts as success; 9 and 200 stop polling but still
	 * return false after the failure messages.
	 */
	protected boolean retrievePackagePhysicalFile(boolean singleFile) 
	{
		
		PackageInfo packageInfo = packageObj.getPackageInfo();
		
		if(null == packageInfo)
		{
			showMsgBox(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.failedToRetrievePackageInforFromServerMsg"), true);
			return false;
		}
		
		// Poll the server a limited number of times until the package file is ready
		ConsoleLogger.log("ExportPackageWorker >> retrievePackagePhysicalFile, package name: " + packageObj.getName() 
				+ ", isSecurityFix: " + packageObj.isSecurityFixContent() 
				+ ", ProductBuildNum: " + packageInfo.getOptProductBuildNum()
				+ ", checksum: " + packageInfo.getChecksum()
				+ ", version: " + packageInfo.getVersion()); 
		// The first request passes false as the third argument and every later poll passes true.
		int result=SoftwarePackageHandler.getFileByChecksum(packageInfo.getChecksum(), singleFile, false, this);
		int count = 0;
		int retries = MAX_RETRY;
		try
		{
			// The poll limit comes from the properties and falls back to MAX_RETRY when missing or
			// unparsable, e.g. a value of "abc" gives 6; zero or a negative value means no extra
			// poll.
			retries = Integer.parseInt(ScmProperties.get("scm.server.probegroupdir.threshold", String.valueOf(MAX_RETRY)));
		}
		catch(Exception exc)
		{
			retries = MAX_RETRY;
		}
		boolean isReadyMsg = false;
		while(result != 1 && 
			  result != 9 &&
			  count < retries && result != 200)
		{
			result=SoftwarePackageHandler.getFileByChecksum(packageInfo.getChecksum(), singleFile, true, this);
			
			// Shows the waiting message once, on the first extra poll, rather than on every
			// iteration.
			if(!isReadyMsg)
			{
				ConsoleLogger.log(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "SoftwarePackageHandler.waitingForServer"));
				setProgressMsg(null, MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "SoftwarePackageHandler.waitingForServer"), false, true, 0);
				isReadyMsg = true;
			}
			
			// Short pause between polls so the server is not queried in a tight loop.
			Utility.threadSleep(10);
			
			count++;
		}
		
		if(result != 1)
		{			
			setProgressMsg(null,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.msgExportPackageFailedforGroup"), true, true, -1);
			setProgressMsg(null,MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","SoftwarePackageHandler.ServerNotReady"), true, true, 0);
			return false;
		}
		return true;
	}
	
	/**
	 * Gets the package into the cache, then places it at exportFullPath, which must already be
	 * set; cancellation after retrieval returns false without copying.
	 */
	protected boolean retrieveAndUnzipPackagePhysicalFile(boolean singleFile) throws Exception
	{
		if (!retrievePackagePhysicalFile(singleFile))
			return false;
		
		if(this.isCancelled())
			return false;
		
		//If singleFile is true, the package is the FULL.ZIP file and is unzipped into exportFullPath,
		//otherwise the FULL package folder is copied to exportFullPath
		if (!singleFile){
			// Folder mode copies the cached FULL folder, found under cacheFolder/checksum/FULL,
			// into exportFullPath.
			String packageFolder = SoftwarePackageHandler.getPackageCacheFolder(settings);
			String srcFolder = packageFolder + File.separator + packageObj.getPackageInfo().getChecksum() + File.separator + "FULL";
			//Copy export package to Target Dir
			return Utility.copyDir(srcFolder, exportFullPath, true);
		}
		else
		{
			// Single-file mode extracts from cacheFolder/checksum/FULL.ZIP with the console's
			// packaging tool, limited by the filter list built below.
			String srcPackage = SoftwarePackageHandler.getPackageCacheFolder(settings) + File.separator + packageObj.getPackageInfo().getChecksum() + File.separator 	+ "FULL.ZIP";
			String ptEXEFile = NativeCommandUtilities.buildConsoleExe("SEPMPackageTool.exe") + File.separator + "SEPMPackageTool.exe";
			//adding file filters, key root metadata file
			ArrayList<String> arr = new ArrayList<String>();
			arr.add("packlist.xml");
			arr.add("sylink.xml");
			arr.add("setAid.ini");
			arr.add("setup.ini");

			
			// The file filter depends on the client version: only versions strictly above 12.0 get
			// the newer definition archive names, so "12.0" itself falls to the older pair.
			String version = packageObj.getVersion(true);

			if(Utility.compareVersion(version, "12.0") > 0){
				arr.add("VDefs.zip");
				arr.add("BashDefs.zip");
				arr.add("IDSDefs.zip");
				arr.add("STICDefs.zip");
				arr.add("SMRDefs.zip");
				arr.add("EDRDefs.zip");
				arr.add("NTRDefs.zip");
				arr.add("TDADDefs.zip");
				arr.add("ACDefs.zip");
				arr.add("SEFDefs.zip");
			}else{
				arr.add("VDefHub.zip");
				arr.add("IPSDef.zip");
			}
			
			
			String [] file_filter	= arr.toArray(new String[0]);
			StringBuffer logbuffer = new StringBuffer();
			// Returns the tool's boolean result as the outcome of the whole retrieval; the log
			// buffer is collected but not read here.
			return ZipUtil.runBT('d', srcPackage, null, exportFullPath, file_filter, ptEXEFile, logbuffer);			
		}
	}
	
	/**
	 * Removes the two older definition archives, as named under srcFolder, from the export folder.
	 */
	protected void removeVdefandIpsZips(String srcFolder){
		String srcVdef = srcFolder + File.separator + "VDefHub.zip";
		String srcIPSdef = srcFolder + File.separator + "IPSDef.zip";
		Utility.removeFileFromDir(srcVdef, exportFullPath);
		Utility.removeFileFromDir(srcIPSdef, exportFullPath);
	}
	
	/**
	 * Path used when exporting the communication update package rather than a full client package.
	 */
	protected String generateCommunicationExportFullPathForGroup(GroupObject groupObj)
	{
		return getFullPathForSepCommunicationUpdater(exportDir, groupObj.getSemClientGroup());
	}
	
	protected String generateExportFullPathForGroup(GroupObject groupObj, String osForExport)
	{
		
		return generateExportFullPathForGroup(packageObj, exportDir, groupObj, osForExport);
	}
	
	/**
	 * With isGroupID false, returns the name-based path. With true, empties that path and builds
	 * exportDir plus the group id, and when a package is set adds "_" with the platform type and a
	 * subfolder with the package display string, e.g. exportDir "out" and id "g1" give
	 * out/g1_<platform>/<display>. Throws if the resulting path is null or empty.
	 */
	protected String generateExportFullPath(GroupObject groupObj, boolean isGroupID, String osForExport) throws Exception
	{		
		String path = generateExportFullPathForGroup(groupObj, osForExport);
		if(isGroupID) //if failed with groupname, try using groupid
		{
			//clear the previous folder untouch file
			Utility.emptyDir(path, true);
			
			StringBuffer buf = new StringBuffer();
			buf.append(exportDir);
			// Adds a separator only when exportDir does not already end with one, avoiding a
			// doubled separator.
			if(!exportDir.endsWith(File.separator))
				buf.append(File.separator);
			String dir = groupObj.getId();
			buf.append(dir);
			if(packageObj != null)
			{
				buf.append("_");
				buf.append(packageObj.getPackageInfo().getOptPlatformType());
				buf.append(File.separator);
				buf.append(packageObj.getClientPackageDisplayString(true));
			}	 
			
			path = buf.toString();
		}
		if(path != null && path.length() > 0)
			return path;
		else
			throw new Exception(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ExportPackageWorker.pathInvalidMsg"));			
	}

	
	protected boolean isSMBProduct()
	{
		return LicenseObject.getInstance().isSBProduct();
	}
	
	
	
	protected boolean isSNACProductSupported()
	{
		LicenseObject lObj = LicenseObject.getInstance();
		return lObj.isSNACOnlyProduct() || lObj.isALLProduct() ;
	}
	
	/**
	 * serverList must be set before calling. Only when the current list is the localized default
	 * list for installations without sites does this pick a real list: first the cached list for
	 * the group, then a "yes to all" list, then the user's choice in a dialog. Returns false if
	 * the dialog is cancelled or returns no list.
	 */
	protected boolean selectManagementServerForGroup(GroupObject groupObj)
	{
		boolean result = true;
		if(serverList.getName().equals(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client","ExportPackageWorker.DefPolicyManagerListNameForNoSite")))
		{
			serverList = serverListMap.get(groupObj.getId());
			if(serverList == null)
			{
				serverList = commonServerList;
				if(serverList == null)
				{
					SelectDefaultMgmtServerDlg serverDlg = new SelectDefaultMgmtServerDlg(groupObj);
					if(serverDlg.isCancel())
						return false;
					serverList = serverDlg.getSemServerList();
					if(serverList == null)
						return false;
					
					// Caching by group id keeps a later retry for the same group, such as the
					// group-id attempt, from prompting again.
					serverListMap.put(groupObj.getId(), serverList);
					if(serverDlg.isYesToAll())
					{
						commonServerList = serverList;
					}
				}
			}
		}
		
		  return result;
        }
	
	/**
	 * After the parent builds the progress dialog, adds a warning shown when the user tries to
	 * stop an export in progress, if the listener is an InProgressDlg.
	 */
	protected void createDlg(SwingWorker worker, String title, String msg)
	{
		super.createDlg(worker, title, msg);
		if(progressListener instanceof InProgressDlg)
			((InProgressDlg)progressListener).setStopWarningMsg(MSG_RES.getString("ExportPackageWorker.stopWarningTitle"), MSG_RES.getString("ExportPackageWorker.stopWarningMsg"));
	}
	
	public ExportPackageSettings getSettings()
	{
		return settings;
	}

}
