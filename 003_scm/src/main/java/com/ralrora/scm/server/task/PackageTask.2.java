package com.ralrora.scm.server.task;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemServerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.common.configobject.schema.TransportServerCertificate;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.Utility;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * A TimerTask that publishes security content, whitelist files and package directories into the
 * outbox for the site and server given by siteId and serverId.
 */
public class PackageTask extends TimerTask
{
	private String siteId;
	private String serverId;
	private String outbox;
	private Map<String,SoftwarePackage> swPackageMap = null;
	private LuDownloadedContentArray luContentArray = null;
	private LuSesmContentCatalog luCatalog = null;
	private static ConfigManager manager = ConfigManager.getConfigManager();
    /**
     * Returns whether full package extraction is on. It is true unless the local LuConfig exists
     * and sets the option to false.
     */
    private boolean publishSecurityContents() throws ServerException, IOException
    {
        ConfigManager readonlyManager = ConfigManager.getReadonlyConfigManager();
        SemConfigRoot root = readonlyManager.getSemConfigRootObject();

        final int numContent = LuServerUtility.getRevisionNum(readonlyManager, null);
        boolean bExtractFullPackage = true;
        LuConfig luConfig = LuServerUtility.getLocalSiteLuConfig(null, false);
        if (luConfig != null)
        {
            Boolean bExtract = luConfig.getOptExtractFullPackage();
            if(bExtract != null)
                bExtractFullPackage = bExtract;
        }

        ServerLogger.debugThreadFine("numContent:"+numContent);
        ServerLogger.debugThreadFine("bExtractFullPackage:"+bExtractFullPackage);

        ServerLogger.debugThreadFine("Cleanup/Publish LuDownloadedContents waiting to acquire lock...");
        // Cleanup and publishing of LiveUpdate content run under this mutex so that no other
        // holder of the same lock can change the content directory in between.
        synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {

            // Cleanup runs first, so the content array and catalog read next reflect the directory
            // after cleanup.
            LuServerUtility.cleanupLuDownloadedContent("PackageTask");

            // Prepare for broken link speculation
            initLatestLuDownloadedContentArray();
            luCatalog = LuServerUtility.getLuSesmContentCatalog();

            int numberOfNamedVers = LuServerUtility.getLuNumberOfNamedVersions(manager, root, null);

            // The broken link check runs only when publishing reports that it may be needed.
            boolean brokenLinkSpeculation = publishLiveUpdateDirectory(manager, numContent, numberOfNamedVers);
            if (brokenLinkSpeculation)
            {
                checkContentBrokenLinkWithSiteLock(manager);
            }
        }
        return bExtractFullPackage;
    }

	/**
	 * Moves the stored certificate time forward only. If the state, the local server or its
	 * certificate is missing, nothing changes. A ServerException is logged and not thrown.
	 */
	private void updateLastCertificateUpdateTime()
	{
		try
		{
			SemServerState semServerState = manager.getSemServerStateObject(new GUID(serverId));
			if(semServerState != null)
			{
				Long lastupdateTime = semServerState.getOptLastCertificateUpdateTime();
				SemServer localSemServer = getLocalServerObject();
				if(localSemServer != null)
				{
					TransportServerCertificate serverCertificate = localSemServer.getOptTransportServerCertificate();
					if(serverCertificate != null)
					{
						// If the stored time is 100, a certificate time of 120 is written and a
						// certificate time of 90 is ignored.
						if (lastupdateTime == null ||
						serverCertificate.getT() > lastupdateTime.longValue())
						{
							semServerState.setOptLastCertificateUpdateTime(serverCertificate.getT());
							manager.updateSemServerStateObject(new GUID(serverId),semServerState,null);
						}
					}
				}
			}
		}
		catch (ServerException e)
		{
			ServerLogger.debugThread(Level.WARNING,"Error: Failed to update updateLastCertificateUpdateTime");
			ServerLogger.log(this,e);
		}
	}

	/**
	 * True when no time is recorded, including when there is no state object. Also true when the
	 * certificate time differs from the recorded time in either direction. If a time is recorded
	 * but the server or certificate is missing, the result is false. Any ServerException also
	 * gives false.
	 */
	private boolean isUpdateCertificate()
	{
		boolean isUpdate = false;
		try
		{
			SemServerState semServerState = manager.getSemServerStateObject(new GUID(serverId));
			Long lastupdateTime = semServerState == null ? null : semServerState.getOptLastCertificateUpdateTime();
			if(lastupdateTime == null)
			{
				isUpdate = true;
			}
			else
			{
				SemServer localSemServer = getLocalServerObject();
				if(localSemServer != null)
				{
					TransportServerCertificate serverCertificate = localSemServer.getOptTransportServerCertificate();
					if(serverCertificate != null)
					{
						if (serverCertificate.getT() != lastupdateTime.longValue())
						{
							isUpdate = true;
						}
					}
				}
			}
		}
		catch (ServerException e)
		{
			isUpdate = false;
			ServerLogger.debugThread(Level.WARNING,"Error: Failed to get isUpdateCertificate state");
			ServerLogger.log(this,e);
		}
		return isUpdate;
	}

	/**
	 * Matches the server id without regard to case. Returns null when the site is missing, when no
	 * server matches, or on error.
	 */
	private SemServer getLocalServerObject()
	{
		SemServer retServer = null;
		try
		{
			SemSite site = manager.getSemSiteObject(new GUID(siteId));
			if (site != null)
			{
				ServerArray serverArray = site.getServerArray();
				for (int i = 0; i < serverArray.getSemServerCount(); i++)
				{
					SemServer curServer = serverArray.getSemServer(i);
					if (curServer.getId().equalsIgnoreCase(serverId))
					{
						retServer = curServer;
						break;
					}
				}
			}
			else
			{
				ServerLogger.debugThreadWarning("Failed to get local SemSite from DB, GUID=" + siteId);
			}
		}
		catch (ServerException e)
		{
			ServerLogger.debugThread(Level.WARNING,"Error: Failed to get local server Object");
			ServerLogger.log(this,e);
		}
		return retServer;
	}

	/**
	 * Duplicate GUIDs collapse to one entry, and the returned set is read-only.
	 */
	public static Set<String> getChangedId(MetadataAttributes[] metadata)
	{
		Set<String> allId = new HashSet<String>();
		for (MetadataAttributes element : metadata)
		{
			allId.add(element.getGuid().toString());
		}
		return Collections.unmodifiableSet(allId);
	}

	protected String getAgentPath()
	{
		return outbox;
	}

	/**
	 * Builds a map from package checksum to the target id of the physical file. The same checksum
	 * keys checksumPkgInfoMap and swPackageMap, so a later package with an equal checksum
	 * overwrites an earlier one. Suspended packages are skipped.
	 */
	private Map<String,String> getAvailablePackagesFromDomain(SemDomain domain, Map<String,PackageInfo> checksumPkgInfoMap) throws ServerException
	{
		Map<String,String> hm = new HashMap<String,String>();
		ObjectPool objPool = domain.getObjectPool();
		SoftwarePackagePool packagePool = objPool.getOptSoftwarePackagePool();
		if (packagePool != null)
		{
			for (int i = 0; i < packagePool.getObjReferenceCount(); i++)
			{
				ObjReference reference = packagePool.getObjReference(i);
				GUID targetId = new GUID(reference.getTargetId());
				GUID domainId = new GUID(domain.getId());
				SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(targetId,domainId);
				if (softwarePackage == null)
				{
					ServerLogger.log(Level.SEVERE,"Invalid objReference target:"+reference.getTargetId()+" in: " + objPool.getTopLevelObject().getId());
					continue;
				}

				Boolean suspend = softwarePackage.getOptSuspended();
				if (suspend != null && suspend.booleanValue())
				{
					continue;
				}
				PackageInfo packageInfo = softwarePackage.getPackageInfo();
				for (int j = 0; j < packageInfo.getObjReferenceCount(); j++)
				{
					ObjReference packageReference = packageInfo.getObjReference(j);
					if ("PackageFileLink".equals(packageReference.getName()))
					{
						PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(packageReference.getTargetId()),domainId);
						if (physicalFile != null)
						{
							hm.put(packageInfo.getChecksum(),physicalFile.getObjReference().getTargetId());
							checksumPkgInfoMap.put(packageInfo.getChecksum(),packageInfo);
							swPackageMap.put(packageInfo.getChecksum(),softwarePackage);
						}
						// Only the first PackageFileLink is used. If its physical file is missing,
						// the package is left out.
						break;
					}
				}
			}
		}
		return hm;
	}

	/**
	 * Adds global packages to the same maps, overwriting domain entries that have the same
	 * checksum. Nothing is added when no content array is loaded.
	 */
	private void appendAvailablePackagesFromGlobal(Map<String,String> hm, Map<String,PackageInfo> checksumPkgInfoMap) throws ServerException
	{
		if (luContentArray == null)
		{
			return;
		}
		LuPackageContent[] packageArray = luContentArray.getLuPackageContent();
		for (LuPackageContent packageContent : packageArray)
		{
			ObjReference reference = packageContent.getObjReference();
			GUID targetId = new GUID(reference.getTargetId());
			SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(targetId,null);
			if (softwarePackage == null)
			{
				ServerLogger.log(Level.SEVERE,"Invalid objReference target:"+reference.getTargetId());
				continue;
			}

			Boolean suspended = softwarePackage.getOptSuspended();
			if (suspended == null)
				suspended = softwarePackage.getDefSuspended();

			if (suspended == true)
			{
				continue;
			}
			PackageInfo packageInfo = softwarePackage.getPackageInfo();
			for (int j = 0; j < packageInfo.getObjReferenceCount(); j++)
			{
				ObjReference packageReference = packageInfo.getObjReference(j);
				if ("PackageFileLink".equals(packageReference.getName()))
				{
					PhysicalFile physicalFile = manager.getPhysicalFileObject(new GUID(packageReference.getTargetId()),null);
					if (physicalFile != null)
					{
						hm.put(packageInfo.getChecksum(),physicalFile.getObjReference().getTargetId());
						checksumPkgInfoMap.put(packageInfo.getChecksum(),packageInfo);
						swPackageMap.put(packageInfo.getChecksum(),softwarePackage);
					}
					break;
				}
			}
		}
	}

	/**
	 * Writes each image's master file and optional delta file as protection<checksum>.dat and then
	 * encrypts it. On entry, files holds names already present. Every name an image refers to is
	 * removed, so what remains are names no image uses.
	 */
	private void publishWhiteList(ConfigManager manager,SemDomain domain,HashMap<String,String> files) throws ServerException, IOException
	{
		ComputerImagePool imagePool = domain.getObjectPool().getOptComputerImagePool();
		if (imagePool == null)
		{
			return;
		}
		ComputerImage image = null;
		DeltaImageFile deltaFile = null;
		PhysicalFile physicalFile = null;
		MasterImageFile masterFile = null;
		String fileName = null;
		// A failed mkdirs is only logged, so the writes that follow then fail with an IOException.
		File folder = new File(outbox,"whitelist" + File.separator + "dat");
		if(folder.exists() == false)
		{
			boolean rst = folder.mkdirs();
			if(rst == false)
			{
				ServerLogger.debugThread(Level.WARNING,"Error: Failed to create whitelist/dat");
			}
		}
		File folderdax = new File(outbox,"whitelist" + File.separator + "dax");
		if(folderdax.exists() == false)
		{
			boolean rst = folderdax.mkdirs();
			if(rst == false)
			{
				ServerLogger.debugThread(Level.WARNING,"Error: Failed to create whitelist/dax");
			}
		}
		GUID domainId = new GUID(domain.getId());

		/** If the filename is already present in files, the file is not
		 *  saved again; it is only removed from files
		 */
		boolean SaveWhiteListOK = true;
		for (int i = 0; i < imagePool.getObjReferenceCount(); i++)
		{
			image = ConfigManager.getReadonlyConfigManager().getComputerImageObject(new GUID(imagePool.getObjReference(i).getTargetId()),domainId);
			masterFile = image.getMasterImageFile();
			physicalFile = ConfigManager.getReadonlyConfigManager().getPhysicalFileObject(new GUID(masterFile.getObjReference().getTargetId()),domainId);
			fileName = "protection" + physicalFile.getFileChecksum() + ".dat";
			SaveWhiteListOK = true;
			// Existing names are not written or encrypted again.
			if(files.containsKey(fileName) == false)
			{
				SaveWhiteListOK = saveWhiteList(manager,physicalFile,folder,fileName);
				if (SaveWhiteListOK)
				{
					// Encrypt the white list
					encWhiteList(new File(outbox,"whitelist"), fileName);
				}
			}
			// The name is removed even when the save failed, so it is never treated as stale.
			files.remove(fileName);

			// The delta file is handled only when the master file was saved or already present.
			if (SaveWhiteListOK)
			{
				deltaFile = image.getOptDeltaImageFile();
				if (deltaFile != null)
				{
					physicalFile = manager.getPhysicalFileObject(new GUID(deltaFile.getObjReference().getTargetId()),domainId);
					fileName = "protection" + physicalFile.getFileChecksum() + ".dat";
					if(files.containsKey(fileName) == false)
					{
						SaveWhiteListOK = saveWhiteList(manager,physicalFile,folder,fileName);
						if (SaveWhiteListOK)
						{
							// Encrypt the white list
							encWhiteList(new File(outbox,"whitelist"), fileName);
						}
					}
					files.remove(fileName);
				}
			}
		}
	}

	/**
	 * Returns false only when the source cannot be fetched. Write errors propagate as IOException,
	 * and both streams are closed on either path. An existing file with the same name is
	 * overwritten.
	 */
	private boolean saveWhiteList(ConfigManager manager,PhysicalFile physicalFile,File folder,String fileName) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try
		{
			try
			{
				is = manager.getFile(new GUID(physicalFile.getObjReference().getTargetId()));
			}
			catch(ServerException ex)
			{
				ServerLogger.debugThread(Level.WARNING,"Error: Failed to get file for whitelist.  The content may be null in binary_file");
				ServerLogger.log(this,ex);
				return false;
			}
			os = new BufferedOutputStream(new FileOutputStream(new File(folder,fileName)));
			byte[] buf = new byte[20 *  1024];
			int read = 0;
			// The loop stops when read returns -1 at end of stream.
			while((read = is.read(buf))>0)
			{
				os.write(buf,0,read);
			}
			os.flush();
		}
		finally
		{
			IOUtilities.closeInputStream(is);
			IOUtilities.closeOutputStream(os);
		}
		return true;
	}

	/**
	 * Deletes each remaining name from the dat and daz subfolders. A failed delete, including for
	 * a file that does not exist, is only logged at FINE.
	 */
	private void cleanWhiteList(HashMap<String,String> files)
	{
		File whiteList = new File(outbox,"whitelist");
		for(String fileName : files.keySet())
		{
			File file = new File(whiteList + File.separator + "dat", fileName);
			boolean ret = file.delete();
			if(ret == false)
			{
				ServerLogger.debugThreadFine("Failed to remove file : "+ file.toString());
			}
			file = new File(whiteList + File.separator + "daz",fileName);
			ret = file.delete();
			if(ret == false)
			{
				ServerLogger.debugThreadFine("Failed to remove file : "+ file.toString());
			}
		}
	}

	/**
	 * Empties and removes every entry in fileList whose name is not a key in packageMap.
	 */
	private void cleanClientPackage(File[] fileList, Map<String, SoftwarePackage> packageMap)
	{
		String packageName;
		for(File element : fileList)
		{
			packageName = element.getName();

			// skip the temp directory used while extracting package files
			if ("pkgtemp".equals(packageName))
				continue;

			if(packageMap.get(packageName) == null)
			{
				ServerLogger.log(Level.FINE,"PackageTask.publishPackages: Deleting directory: "+element.getAbsolutePath());
				Utility.emptyDir(element.getAbsolutePath(), true);
			}
		}

	}

}
