/*
 * Rebuilds the files that client agents download whenever the base metadata collection's update
 * sequence number (USN) has moved since the last successful run. Each run does three jobs in
 * order. It extracts LiveUpdate content into the content directory. It writes a whitelist .dat
 * file for each computer image and encrypts it, and it puts software package zips under an Inetpub
 * ClientPackages folder. It then compiles Config.xml, Profile.xml, Sylink.xml, ids.xml and
 * LiveUpdate output into one outbox directory per client group and runs the external sempub
 * publisher on each changed group. State kept between runs (the last USN, per-group id sets,
 * ancestor chains and domain checksums) lets later runs recompile only what the metadata changed
 * since the previous run. The LiveUpdate content array must be loaded before the content, package
 * and group steps that read it, and it is dropped when the run ends.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.Profile;
import com.ralrora.scm.common.configobject.agent.SerialNumber;
import com.ralrora.scm.common.configobject.rpc.AutoUpgrade;
import com.ralrora.scm.common.configobject.rpc.ClientPackage;
import com.ralrora.scm.common.configobject.rpc.DownloadSetting;
import com.ralrora.scm.common.configobject.rpc.EnabledClientFeatures;
import com.ralrora.scm.common.configobject.rpc.Notification;
import com.ralrora.scm.common.configobject.schema.AdditionalUserInfoCollector;
import com.ralrora.scm.common.configobject.schema.ClientFeature;
import com.ralrora.scm.common.configobject.schema.ClientInstallationFeatures;
import com.ralrora.scm.common.configobject.schema.ComputerImage;
import com.ralrora.scm.common.configobject.schema.ComputerImagePool;
import com.ralrora.scm.common.configobject.schema.DeltaImageFile;
import com.ralrora.scm.common.configobject.schema.DeploymentNotification;
import com.ralrora.scm.common.configobject.schema.DeploymentNotificationBeforeUpdate;
import com.ralrora.scm.common.configobject.schema.DeploymentSchedule;
import com.ralrora.scm.common.configobject.schema.DeploymentSnooze;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentSelection;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuPackageContent;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.MasterImageFile;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PackageInfo;
import com.ralrora.scm.common.configobject.schema.PackageLuInfo;
import com.ralrora.scm.common.configobject.schema.PackageSource;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.PresharedSecret;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.configobject.schema.SoftwarePackagePool;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.publisher.compiler.Spa50IDSCompiler;
import com.ralrora.scm.server.publisher.compiler.Spa50ProfileCompiler;
import com.ralrora.scm.server.publisher.compiler.logicaobject.HiHostIntegrityPolicyObject;
import com.ralrora.scm.server.publisher.compiler.logicaobject.LuContentPolicyCompiler;
import com.ralrora.scm.server.util.ACLUtil;
import com.ralrora.scm.server.util.AgentPackage;
import com.ralrora.scm.server.util.CertUtil;
import com.ralrora.scm.server.util.DatabaseInputStream;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.RunCommandHandler;
import com.ralrora.scm.util.Utility;
import com.ralrora.scm.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;
import java.util.logging.Level;

/**
 * One instance keeps state across timer firings, so it relies on the timer never running run() on
 * the same instance twice at once.
 */
public class PackageTask extends TimerTask
{
	/**
	 * The package folder and full.zip names are shared between the on-disk layout built by
	 * publishPackages and the client source path "/ClientPackages/<checksum>/full" written into
	 * Config.xml, so the two must change together.
	 */
	public static final String PACKAGE_FOLDER = "ClientPackages";
	public static final String FULL_FOLDER = "full";
	public static final String FULL_FILE_NAME = "full.zip";
	public static final String CONTENT_INFO_FILE = "ContentInfo.txt";
	/**
	 * sempub exit code that publishGroup logs as information rather than as a failure, together
	 * with 0 and 404.
	 */
	private static final int SEMPUB_NOTIFY_AGENT_GROUP_WARNING = -12;

	/**
	 * These three values are passed as arguments to sempub. The kcs value is also passed to the
	 * whitelist encrypter and is masked when the command is logged.
	 */
	private String siteId, serverId, kcs;
	/**
	 * Agent outbox root, <dataRoot>/outbox/agent. It holds one directory per group id plus the
	 * reserved default, whitelist, command and content directories, which checkGroupDirectory
	 * never deletes.
	 */
	private String outbox;
	/**
	 * startingUSN is the USN reached by the last successful run. It starts at 0, which makes the
	 * first run treat everything as changed. lastestUSN is read at the start of each run and
	 * copied into startingUSN only after the run succeeds.
	 */
	private long lastestUSN, startingUSN;
	/**
	 * LiveUpdate content root, laid out as <contentLU>/<clientMoniker>/<sequenceNumber>/ with the
	 * content file and an optional Full folder.
	 */
	private String contentLU;
	/**
	 * Group id to the set handed to Spa50ProfileCompiler. The set persists between runs and is
	 * pruned to existing groups at the end of checkGroupDirectory.
	 */
	private final Map profileIdMap = new HashMap();
	/**
	 * Group id to the set handed to Spa50IDSCompiler. It is created lazily and pruned the same way
	 * as profileIdMap.
	 */
	private final Map idsIdMap = new HashMap();
	/**
	 * Domain id to the checksum of that domain's AdditionalUserInfoCollector as of the previous
	 * run. The value is null when the domain had no collector.
	 */
	private final Map checksumMap = new HashMap();
	/**
	 * Group id to the ids of the group and its ancestor groups as seen last time.
	 * isGroupStructureChanged rewrites each list in place.
	 */
	private final Map groupIdMap = new HashMap();
	/**
	 * Ids of groups whose Profile.xml was written in the current run. Groups are visited parent
	 * before child, so a child can see whether its parent's profile changed. The set is cleared in
	 * run's finally block.
	 */
	private final Set profileChangedGroupSet = new HashSet();
	/**
	 * The id outlives luContentArray, which is nulled after every run. updateLuContentInfo tests
	 * changedIds against this id.
	 */
	private String downloadedCntArrayId = null;
	private LuDownloadedContentArray luContentArray = null;
	/**
	 * sempub exit code to readable text, used only for logging.
	 */
	private final HashMap<Integer, String> sempubErrors = new HashMap<Integer, String>();
	/**
	 * Public static flag that other code can set to force Sylink output. It is passed to every
	 * group's profile compile, makes updateProfile report a change, and is reset only after every
	 * group of every domain has been processed.
	 */
	public static boolean needCompileSylinkXml = false;
	/**
	 * Only key presence matters: a group id is added the first time a default Config.xml is
	 * written for a group that has no software deployment policy, so that file is written once per
	 * group for the life of this instance.
	 */
	private final Map counterMap = new HashMap();

	public PackageTask()
	{
		// Any failure while reading settings is logged, not thrown. The task is still constructed,
		// with the affected fields left null.
		try {
			initSempubMap();
			outbox = ScmProperties.getDataRoot() + File.separator + "outbox"
					+ File.separator + "agent";
			contentLU = ScmProperties.getLuContentOutDir();
			ConfigManager cm = ConfigManager.getConfigManager();
			siteId = cm.getSemLocalSettings().getSiteId();
			serverId = ScmProperties.getServerId();
			PresharedSecret secret = cm.getSemConfigRootObject().getOptPresharedSecret();
			// With no preshared secret configured, the literal "0" is passed as the KCS argument.
			kcs = "0";
			if (secret != null) {
				kcs = secret.getSecretHash();
			}
		} catch (Throwable e) {
			ServerLogger.log(this, e);
		}
	}

	/**
	 * Fills the lookup used by getSempubErrorStr. Codes not listed here are reported as "Unknown
	 * Error Code".
	 */
	private void initSempubMap()
	{
		sempubErrors.put(new Integer(-101), "Invalid Arguments");
		sempubErrors.put(new Integer(-104), "Invalid Path Name");
		sempubErrors.put(new Integer(-105), "Invalid KCS");
		sempubErrors.put(new Integer(-106), "Invalid Site ID");
		sempubErrors.put(new Integer(-107), "Invalid Server ID");
		sempubErrors.put(new Integer(-1), "Generate Index File Error");
		sempubErrors.put(new Integer(-2), "Compress Index File Error");
		sempubErrors.put(new Integer(-3), "Publish Index File Error");
		sempubErrors.put(new Integer(-4), "Compress Profile File Error");
		sempubErrors.put(new Integer(-5), "Publish Profile File Error");
		sempubErrors.put(new Integer(-6), "Compress IDS File Error");
		sempubErrors.put(new Integer(-7), "Publish IDS File Error");
		sempubErrors.put(new Integer(-8), "Compress Config File Error");
		sempubErrors.put(new Integer(-9), "Encrypt File Error");
		sempubErrors.put(new Integer(-10), "Publish Config File Error");
		sempubErrors.put(new Integer(SEMPUB_NOTIFY_AGENT_GROUP_WARNING),
				"Notify Agent Error");
		sempubErrors.put(new Integer(-16), "Compress Sylink File Error");
		sempubErrors.put(new Integer(-17), "Encrypt Sylink File Error");
		sempubErrors.put(new Integer(-18), "Publish Sylink File Error");
	}

	/**
	 * Shared static lookup, obtained when the class is loaded. Several methods take a parameter
	 * also named manager, which shadows this field inside them.
	 */
	private static ConfigManager manager = ConfigManager.getConfigManager();

	/**
	 * The action to be performed by this timer task.
	 */
	public void run()
	{
		// The thread name and priority are changed only for the duration of the run. The finally
		// block restores them on every exit path, including the early return when nothing changed.
		String priorThreadName = Thread.currentThread().getName();
		Thread.currentThread().setName("PackagePublisherTask");
		int priorPriority = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		TaskMonitor.start("PackagePublisherTask");
		try {
			lastestUSN = manager
					.getLatestUsnForCollection("BASE_METADATA_COLLECTION");
			// Nothing changed since the last successful run, so the work is skipped. The finally
			// block still stops the monitor and clears per-run state.
			if (lastestUSN == startingUSN) {
				ServerLogger.debugThreadFine("No necessary to build profile (usn: "
						+ startingUSN + ").");
				return;
			}

			// On the first run, changedIds stays null, and null means "treat every object as
			// changed" in updateConfigxml. On later runs it holds the GUID strings of metadata
			// changed after startingUSN.
			Set changedIds = null;
			if (startingUSN > 0) {
				MetadataAttributes[] mas = manager.getMetadataAttributes(startingUSN);
				changedIds = getChangedId(mas);
			}
			SemDomainArray domainArray = manager.getSemConfigRootObject()
					.getSemDomainArray();

			// whitelistMap starts with every file already in whitelist/dat. publishWhiteList
			// removes each name still referenced, and cleanWhiteList deletes whatever remains. For
			// example, if dat holds protectionA.dat and protectionB.dat and only A is referenced,
			// B is deleted from dat and daz.
			String whitelistDir = outbox + File.separator + "whitelist"
					+ File.separator + "dat";
			// File.list returns null when the directory is missing, which leaves the map empty and
			// makes every whitelist look new.
			String[] whitelists = new File(whitelistDir).list();
			final HashMap whitelistMap = new HashMap();
			if (whitelists != null) {
				for (int i = 0; i < whitelists.length; i++) {
					whitelistMap.put(whitelists[i], whitelists[i]);
				}
			}

			// Defaults are 10 content revisions and full-package extraction. Each is overridden
			// only when LuConfig exists and carries that optional value.
			int numContent = 10;
			boolean bExtractFullPackage = true;

			LuConfig aLuConfig = LuServerUtility.getLuConfig(manager, null);
			if (aLuConfig != null) {
				Integer revisions = aLuConfig.getOptNumberOfRevisions();
				if (revisions != null) {
					numContent = revisions.intValue();
				}
				Boolean extractFull = aLuConfig.getOptExtractFullPackage();
				if (extractFull != null) {
					bExtractFullPackage = extractFull.booleanValue();
				}
			}

			ServerLogger.debugThread(Level.FINE, "PackageTask>> numContent:"
					+ numContent);
			ServerLogger.debugThread(Level.FINE, "PackageTask>> bExtractFullPackage:"
					+ bExtractFullPackage);

			// Must run before checkLiveUpdateDirectory, appendAvailablePackagesFromGlobal and the
			// group step, because all three read luContentArray.
			initLuDownloadedContentArray();
			checkLiveUpdateDirectory(manager, numContent);

			// Checksum to the id of the binary content. Packages with the same checksum from
			// several domains collapse into one entry, so each zip is published once.
			Map packages = new HashMap();
			for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
				ObjReference domainRef = domainArray.getObjReference(i);
				SemDomain domain = manager.getSemDomainObject(new GUID(domainRef
						.getTargetId()));
				if (domain == null) {
					continue;
				}

				packages.putAll(getAvailablePackagesFromDomain(domain));

				publishWhiteList(manager, domain, whitelistMap);

			}

			// Packages deployed to legacy 5.x clients are still extracted when full extraction is
			// turned off; see publishPackages.
			final HashMap deployedPackageFor5xCleints = AgentSweepingTask
					.getDeployedPackageFor5xCleints(manager);

			// Global LiveUpdate packages are added after the domain ones, so an entry with the
			// same checksum overwrites the domain entry.
			appendAvailablePackagesFromGlobal(packages);
			publishPackages(packages, deployedPackageFor5xCleints, bExtractFullPackage);

			// Groups are compiled after packages are on disk. The compiler caches cleared next are
			// reset only on a successful pass.
			checkGroupDirectory(manager, domainArray, changedIds);
			cleanWhiteList(whitelistMap);
			HiHostIntegrityPolicyObject.clearUpTemplatesMap();
			LuContentPolicyCompiler.clearUp();
			Spa50CompilerHandler.clearUp();
			// Reached only on success. After a failure, startingUSN keeps its old value, so the
			// next run sees the same changes again.
			startingUSN = lastestUSN;
		} catch (Throwable e) {
			// A database deadlock is recognised from the exception text alone. It is logged only
			// at fine level and not reported to TaskMonitor, but it still waits out the 10-second
			// pause below.
			String message = e.getMessage();
			boolean isDeadlockError = false;
			if (message != null) {
				String check = message.toLowerCase();
				if (check.indexOf("deadlock victim") != -1
						|| check.indexOf("deadlock detected") != -1) {
					ServerLogger.debugThreadFine("deadlock victim, killed by database!");
					isDeadlockError = true;
				}
			}

			if (!isDeadlockError) {
				ServerLogger.log(this, e);
				TaskMonitor.setError("PackagePublisherTask", e);
			}
			// Sleep 10 seconds after a failed run
			try {
				Thread.sleep(10000);
			} catch (Exception e1) {
			}
			return;
		} finally {
			TaskMonitor.stop("PackagePublisherTask");
			Thread.currentThread().setPriority(priorPriority);
			Thread.currentThread().setName(priorThreadName);
			// Per-run state is always dropped so the next run rebuilds it. luContentArray is
			// reloaded by initLuDownloadedContentArray.
			profileChangedGroupSet.clear();
			luContentArray = null;
		}
	}

	/**
	 * Collects the GUID string of each changed metadata entry into a read-only set. An empty array
	 * gives an empty set, meaning "nothing changed", which is different from the null that run
	 * uses to mean "everything changed".
	 */
	public static Set getChangedId(MetadataAttributes[] mas)
	{
		Set changedIds = new HashSet();
		for (int i = 0; i < mas.length; i++) {
			changedIds.add(mas[i].getGuid().toString());
		}
		return Collections.unmodifiableSet(changedIds);
	}

	/**
	 * For each package in the domain's package pool, it takes the first reference named
	 * PackageFileLink and maps the package checksum to the target id of that physical file's own
	 * reference. That id is the one publishPackages uses to fetch the binary. Suspension is not
	 * checked here, unlike the global packages.
	 */
	private Map getAvailablePackagesFromDomain(SemDomain domain)
			throws ServerException
	{
		Map packages = new HashMap();
		ObjectPool objectPool = domain.getObjectPool();
		SoftwarePackagePool softwarePackagePool = objectPool
				.getOptSoftwarePackagePool();
		if (softwarePackagePool != null) {
			for (int i = 0; i < softwarePackagePool.getObjReferenceCount(); i++) {
				ObjReference softwarePackageRef = softwarePackagePool
						.getObjReference(i);
				GUID softwarePackageId = new GUID(softwarePackageRef.getTargetId());
				GUID domainId = new GUID(domain.getId());
				SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(
						softwarePackageId, domainId);
				// A dangling pool reference is logged and skipped, so one bad package does not
				// stop the others from being published.
				if (softwarePackage == null) {
					ServerLogger.log(Level.SEVERE, "Invalid objReference target:"
							+ softwarePackageRef.getTargetId() + " in: "
							+ objectPool.getTopLevelObject().getId());
					continue;
				}
				PackageInfo packageInfo = softwarePackage.getPackageInfo();
				for (int j = 0; j < packageInfo.getObjReferenceCount(); j++) {
					ObjReference ref = packageInfo.getObjReference(j);
					if ("PackageFileLink".equals(ref.getName())) {
						PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(ref
								.getTargetId()), domainId);
						if (pFile != null) {
							packages.put(packageInfo.getChecksum(), pFile.getObjReference()
									.getTargetId());
						}
						// Only the first PackageFileLink is considered, even when its physical
						// file cannot be found.
						break;
					}
				}
			}
		}

		return packages;
	}

	/**
	 * Adds packages listed in the global LiveUpdate content array, looked up with a null domain.
	 * It does nothing when no content array was loaded this run.
	 */
	private void appendAvailablePackagesFromGlobal(Map packages)
			throws ServerException
	{
		if (null != luContentArray) {
			Iterator it = luContentArray.getLuPackageContent().iterator();
			while (it.hasNext()) {
				LuPackageContent luPkg = (LuPackageContent) it.next();
				ObjReference ref = luPkg.getObjReference();

				GUID softwarePackageId = new GUID(ref.getTargetId());
				SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(
						softwarePackageId, null);
				if (softwarePackage == null) {
					ServerLogger.log(Level.SEVERE, "Invalid objReference target:"
							+ ref.getTargetId());
					continue;
				}

				// A missing optional suspended flag falls back to the schema default. Suspended
				// packages are left out, so their directories are deleted by publishPackages.
				Boolean suspended = softwarePackage.getOptSuspended();
				if (suspended == null) {
					suspended = softwarePackage.getDefSuspended();
				}
				if (suspended.booleanValue() == true) {
					continue;
				}

				PackageInfo packageInfo = softwarePackage.getPackageInfo();
				for (int j = 0; j < packageInfo.getObjReferenceCount(); j++) {
					ObjReference pkgObjRef = packageInfo.getObjReference(j);
					if ("PackageFileLink".equals(pkgObjRef.getName())) {
						PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(
								pkgObjRef.getTargetId()), null);
						if (pFile != null) {
							packages.put(packageInfo.getChecksum(), pFile.getObjReference()
									.getTargetId());
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Writes one whitelist per computer image, named "protection" plus the physical file checksum
	 * plus ".dat". A file name is written and encrypted only when it is not already on disk, and
	 * every referenced name is removed from whitelistMap so cleanWhiteList keeps it.
	 */
	private void publishWhiteList(ConfigManager manager, SemDomain domain,
			HashMap whitelistMap) throws ServerException, IOException
	{
		// Get MasterImageFile(s) for whitelist.
		ObjectPool objPool = domain.getObjectPool();
		// A domain without a computer image pool contributes nothing and leaves whitelistMap
		// unchanged.
		ComputerImagePool computerImagePool = objPool.getOptComputerImagePool();
		if (computerImagePool == null) {
			return;
		}

		File datDir = new File(outbox + File.separator + "whitelist"
				+ File.separator + "dat");

		GUID domainId = new GUID(domain.getId());

		for (int i = 0; i < computerImagePool.getObjReferenceCount(); i++) {
			ObjReference objRef = computerImagePool.getObjReference(i);
			GUID id = new GUID(objRef.getTargetId());
			ComputerImage computerImage = manager.getComputerImageObject(id,
					domainId);
			MasterImageFile masterImageFile = computerImage.getMasterImageFile();
			ObjReference imageRef = masterImageFile.getObjReference();
			PhysicalFile pFile = manager.getPhysicalFileObject(new GUID(imageRef
					.getTargetId()), domainId);

			String whitelist = "protection" + pFile.getFileChecksum() + ".dat";

			// success stays true when the master whitelist already exists, so the delta image is
			// still processed in that case.
			boolean success = true;
			// Already there.
			if (whitelistMap.containsKey(whitelist)) {

			} else {
				// Extract whitelist

				success = saveWhiteList(manager, pFile, datDir, whitelist);
				// The encrypter is given the whitelist base directory, not dat, together with the
				// file name just written.
				if (success) {
					encWhiteList(new File(outbox + File.separator + "whitelist"),
							whitelist);
				}
			}

			// The name is removed even when extraction failed. A partially written .dat file is
			// therefore kept, not cleaned up, in this run.
			whitelistMap.remove(whitelist);

			// A delta image is handled only after the master whitelist is in place. It follows the
			// same already-there check, save and encrypt steps under its own checksum-based name.
			if (success) {
				DeltaImageFile deltaFile = computerImage.getOptDeltaImageFile();
				if (deltaFile != null) {
					ObjReference deltaRef = deltaFile.getObjReference();
					pFile = manager.getPhysicalFileObject(
							new GUID(deltaRef.getTargetId()), domainId);

					whitelist = "protection" + pFile.getFileChecksum() + ".dat";

					// Already there.
					if (whitelistMap.containsKey(whitelist)) {
					} else {
						// Extract whitelist
						if (saveWhiteList(manager, pFile, datDir, whitelist)) {
							encWhiteList(new File(outbox + File.separator + "whitelist"),
									whitelist);
						}
					}

					whitelistMap.remove(whitelist);
				}
			}
		}
	}

	/**
	 * Copies the physical file's stored content into datDir/whitelist in 20 KB chunks. It returns
	 * false only when the content cannot be fetched; write errors propagate as IOException. Both
	 * streams are closed on every path.
	 */
	private boolean saveWhiteList(ConfigManager manager, PhysicalFile pFile,
			File datDir, String whitelist) throws IOException
	{
		InputStream is = null;
		OutputStream os = null;
		try {
			// Fetch failure is treated as "no whitelist for this image", so the caller skips
			// encryption and the delta image.
			try {
				is = manager.getFile(new GUID(pFile.getObjReference().getTargetId()));
			} catch (ServerException e) {
				ServerLogger
						.debugThread(Level.WARNING,
								"Error: Failed to get file for whitelist.  The content may be null in binary_file");
				ServerLogger.log(this, e);
				return false;
			}
			os = new FileOutputStream(new File(datDir, whitelist));

			byte buff[] = new byte[20 * 1024];
			int bytesRead = 0;
			while ((bytesRead = is.read(buff)) > 0) {
				os.write(buff, 0, bytesRead);
			}
		} finally {
			IOUtilities.closeInputStream(is);
			IOUtilities.closeOutputStream(os);
		}
		return true;
	}

	/**
	 * Deletes each whitelist no longer referenced from both the dat and daz subdirectories. The
	 * boolean results of File.delete are not checked, so missing files are ignored.
	 */
	private void cleanWhiteList(HashMap whitelistMap)
	{
		File whitelistBaseDir = new File(outbox + File.separator + "whitelist");
		Set whitelists = whitelistMap.keySet();
		Iterator iter = whitelists.iterator();
		String key = null;
		while (iter.hasNext()) {
			key = (String) iter.next();
			File f = new File(whitelistBaseDir + File.separator + "dat", key);
			f.delete();

			f = new File(whitelistBaseDir + File.separator + "daz", key);
			f.delete();
		}
	}

	/**
	 * Keeps <serverHome parent>/Inetpub/ClientPackages/<checksum>/ in step with the packages map.
	 * Each directory holds full.zip, its .sig signature and, when needed, an extracted full
	 * folder. Directories for checksums no longer present are removed.
	 */
	private void publishPackages(Map packages, HashMap deployed5xPackage,
			boolean bExtractFull) throws ServerException, IOException
	{
		String serverRoot = ScmProperties.getServerHome();
		// Takes the parent of the server home. For example, C:\A\B becomes C:\A, so the package
		// root is C:\A\Inetpub\ClientPackages.
		serverRoot = serverRoot.substring(0, serverRoot.lastIndexOf(File.separator));
		File packageRoot = new File(serverRoot + File.separator + "Inetpub"
				+ File.separator + PACKAGE_FOLDER);
		if (!packageRoot.exists()) {
			if (!packageRoot.mkdirs()) {
				throw new ServerException(303824896, 87);
			}
		}

		// The count of legacy 5.x clients decides, together with the deployed map, whether full
		// folders must be kept when extraction is turned off.
		int numLegacy5xClients = AgentSweepingTask.getNumLegacyClient();

		// The directory is changed only under the mutex shared with AgentPackage, so other code
		// that reads package directories never sees a half-built tree.
		synchronized (AgentPackage.AGENT_PACKAGE_DIRECTORY_MUTEX) {
			// Delete unnecessary directory
			File[] children = packageRoot.listFiles();

			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					// Any entry whose name is not a current checksum is cleared through
					// Utility.emptyDir. This also covers packages that became suspended or were
					// deleted.
					if (packages.get(children[i].getName()) == null) {
						ServerLogger.log(Level.FINE,
								"PackageTask.publishPackages: Deleting directory: "
										+ children[i].getAbsolutePath());
						Utility.emptyDir(children[i].getAbsolutePath(), true);
					}
				}
			}

			for (Iterator iter = packages.keySet().iterator(); iter.hasNext();) {
				String checksum = (String) iter.next();
				String fileId = (String) packages.get(checksum);

				// Packages whose binary content is not present are skipped. Their directory is
				// left alone if it already exists.
				if (!AgentPackage.isBinaryFileExists(fileId)) {
					continue;
				}

				File packageDir = new File(packageRoot, checksum);
				if (!packageDir.exists()) {
					if (!packageDir.mkdir()) {
						throw new ServerException(303890432, 87);
					}
				}

				DatabaseInputStream is = null;
				try {
					String full = packageDir + File.separator + FULL_FILE_NAME;
					// full.zip is fetched and signed only when it is absent. An existing zip and
					// signature are reused as is. Fetch or write failures skip just this package,
					// and the finally block still closes the stream.
					if (!new File(full).exists()) {
						try {
							is = manager.getFile(new GUID(fileId));
						} catch (ServerException e) {
							ServerLogger
									.log(Level.SEVERE,
											"PackageTask.publishPackages: Could not retrieve physicalFile. So skipping ID: "
													+ fileId);
							ServerLogger.log(e);
							continue;
						}

						try {
							Utility.saveFile(is, full);
						} catch (IOException e) {
							ServerLogger
									.log(Level.SEVERE,
											"PackageTask.publishPackages: Could not write zip file for package. So, skipping ZipFile: "
													+ full + " PhysicalFileId: " + fileId);
							ServerLogger.log(e);
							continue;
						}
						new CertUtil().SignData(full, full + ".sig", "");
					}

					File fullFolder = new File(packageDir, FULL_FOLDER);
					// A full folder is needed when extraction is on for everyone, or when legacy
					// 5.x clients exist and this checksum was deployed to them. For example, with
					// extraction off, 3 legacy clients and the checksum in the deployed map, the
					// zip is extracted. With 0 legacy clients, an existing full folder is deleted.
					if (bExtractFull
							|| (numLegacy5xClients > 0 && null != deployed5xPackage
									.get(checksum))) {
						// Extraction happens only when the folder does not exist yet, so an
						// existing full folder is never refreshed from the zip.
						if (!fullFolder.exists()) {
							if (!fullFolder.mkdir()) {
								throw new ServerException(303890432, 87);
							}
							ZipUtil.unzipFile(full, fullFolder.getAbsolutePath());
						}
					} else {
						if (!bExtractFull && fullFolder.exists()) {
							if (numLegacy5xClients == 0
									|| null == deployed5xPackage.get(checksum)) {
								Utility.deleteDir(fullFolder.getPath());
							}
						}
					}
				} finally {
					IOUtilities.closeInputStream(is);
				}
			}
		}

	}

	/**
	 * For each domain, it compiles the root client group and then every descendant, and records
	 * each group id seen. It then deletes outbox directories of groups that no longer exist and
	 * trims the per-group caches. It returns without doing anything if the outbox has not been
	 * created.
	 */
	private void checkGroupDirectory(ConfigManager manager,
			SemDomainArray domainArray, Set changedIds) throws ServerException
	{
		File outboxDir = new File(outbox);
		if (!outboxDir.exists()) {
			return;
		}

		HashMap groups = new HashMap();
		SemDomain domain;
		for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
			ObjReference domainRef = domainArray.getObjReference(i);
			domain = manager.getSemDomainObject(new GUID(domainRef.getTargetId()));
			if (domain != null) {
				// The domain-level user-info checksum is evaluated once per domain and applied to
				// every group in it. Calling it twice would record the checksum and make the
				// second call return false.
				boolean isCompileProfile = needCompileProfile(domain);

				ObjReference clientGroupTreeRef = domain.getObjReference();
				SemClientGroup group = manager.getSemClientGroupTreeObject(
						new GUID(clientGroupTreeRef.getTargetId()), new GUID(
								domain.getId())).getSemClientGroup();
				groups.put(group.getId(), group);
				ServerLogger.debugThreadFine("isCompileProfile = " + isCompileProfile);

				// The root group is updated before getChildGroups walks its descendants, so
				// parent-before-child order holds for the whole tree.
				updateGroup(manager, domain.getId(), group, changedIds, isCompileProfile);
				getChildGroups(manager, groups, group, domain.getId(), changedIds,
						isCompileProfile);
			}
		}

		// Reset only after all domains are done, so every group in this run compiled with the
		// raised flag.
		if (needCompileSylinkXml) {
			needCompileSylinkXml = false;
		}

		String[] groupIds = outboxDir.list();
		int len = (groupIds == null) ? 0 : groupIds.length;
		for (int i = 0; i < len; i++) {
			String groupId = groupIds[i];
			// The reserved default, whitelist, command and content directories are skipped,
			// because they are not group directories.
			if (!groupId.equals("default") && !groupId.equals("whitelist")
					&& !groupId.equals("command") && !groupId.equals("content")) {
				if (groups.get(groupId) == null) {
					// Group was deleted
					try {
						deleteGroupDirectory(groupId);
					} catch (Exception e) {
						ServerLogger.log(this, e);
					}
				}
			}
		}

		// retainAll on the keySet view removes the map entries themselves, which keeps the caches
		// from growing with deleted groups.
		Set validGroupId = groups.keySet();
		profileIdMap.keySet().retainAll(validGroupId);
		idsIdMap.keySet().retainAll(validGroupId);
	}

	/**
	 * Compares the checksum of the domain's AdditionalUserInfoCollector with the value stored last
	 * time and stores the new one, which may be null. It returns true on first appearance, on any
	 * change and on removal. For example, a domain with no collector on its first visit gives null
	 * against null and returns false.
	 */
	private boolean needCompileProfile(SemDomain domain)
	{
		String domainId = domain.getId();
		String lastDomainChecksum = (String) checksumMap.get(domainId);
		String newDomainChecksum = null;

		boolean checksumMatched = true;
		AdditionalUserInfoCollector userinfo = domain
				.getOptAdditionalUserInfoCollector();
		if (userinfo != null) {
			List objectList = new ArrayList();
			objectList.add(userinfo);
			newDomainChecksum = Util.getChecksum(objectList);
			checksumMatched = newDomainChecksum.equals(lastDomainChecksum);
		} else {
			if (lastDomainChecksum != null) {
				checksumMatched = false;
			}
		}

		checksumMap.put(domainId, newDomainChecksum);
		return (checksumMatched == false);
	}

	/**
	 * Creates the group directory from the default template if needed, then regenerates Config.xml
	 * and the profile outputs. When the profile did not change it may compile LiveUpdate content
	 * instead. sempub runs only if at least one of these reports a change.
	 */
	private void updateGroup(ConfigManager manager, String domainId,
			SemClientGroup group, Set changedIds, boolean needCompileProfile)
			throws ServerException
	{

		ServerLogger.debugThreadFine("Compiling group: " + group.getId());

		File groupDir = new File(outbox, group.getId());
		if (!groupDir.exists()) {
			createGroupDirectory(group.getId());
		}

		// Config is evaluated before the profile, and both always run, so each output file is
		// refreshed independently of the other's result.
		boolean configUpdated = updateConfigxml(manager, groupDir, group,
				new GUID(domainId), changedIds);
		boolean profileUpdated = updateProfile(manager, group, groupDir,
				new GUID(domainId), changedIds, needCompileProfile);

		boolean luContentUpdated = false;

		if (!profileUpdated) {
			// LiveUpdate content is compiled only when the profile was not updated
			luContentUpdated = updateLuContentInfo(manager, group, groupDir, new GUID(
					domainId), changedIds);
		}

		ServerLogger.debugThreadInfo("configChanged = " + configUpdated
				+ " profileCompiled = " + profileUpdated + " luChanged = "
				+ luContentUpdated);

		if (configUpdated || profileUpdated || luContentUpdated) {
			publishGroup(groupDir);
		}
	}

	/**
	 * Compiles the group's profile and related files into groupDir. It forces a full compile when
	 * the domain user-info changed, when the group's ancestor chain changed, or when the parent
	 * group's profile was rewritten in this run and the group inherits the parent's firewall
	 * policy. It returns whether anything needs publishing.
	 */
	private boolean updateProfile(ConfigManager manager, SemClientGroup group,
			File groupDir, GUID domainId, Set changedIds, boolean compileProfile)
			throws ServerException
	{
		// Both per-group entries are created lazily and keyed by the directory name, which equals
		// the group id.
		Set profileId = (Set) profileIdMap.get(groupDir.getName());
		if (profileId == null) {
			profileId = new HashSet();
			profileIdMap.put(groupDir.getName(), profileId);
		}

		List parents = (List) groupIdMap.get(groupDir.getName());
		if (parents == null) {
			parents = new ArrayList();
			groupIdMap.put(groupDir.getName(), parents);
		}
		// The first time a group is seen, its stored chain is empty, so this is true and the
		// profile compiles fully.
		boolean groupChanged = isGroupStructureChanged(group, parents);
		boolean groupFwPolicyAffected = isGroupParentProfileChanged(group)
				&& Spa50ProfileCompiler.isGroupFwPolicyInherited(group);

		ServerLogger.debugThreadFine("compileProfile = " + compileProfile
				+ " groupChanged = " + groupChanged + " groupFwPolicyAffected = "
				+ groupFwPolicyAffected);
		compileProfile |= (groupChanged || groupFwPolicyAffected);
		ServerLogger.debugThreadFine("NeedCompileProfile: " + compileProfile);

		Spa50ProfileCompiler compiler = new Spa50ProfileCompiler(groupDir, profileId);
		try {
			Profile profile = compiler.compile(group, domainId, changedIds,
					compileProfile, needCompileSylinkXml);
			// A non-null profile means new content. It is written to Profile.xml and the group is
			// recorded so its children can detect the parent change. Its serial number is stored
			// in the database.
			if (profile != null) {
				String groupId = group.getId();
				profileChangedGroupSet.add(groupId);
				File profileFile = new File(groupDir, "Profile.xml");
				FileOutputStream fo = new FileOutputStream(profileFile);
				profile.writeXML(fo);
				fo.close();
				// Setting compileProfile here makes the return value true even when no forced
				// compile was requested.
				compileProfile = true;

				// Write serial number to database
				SerialNumber serialNumber = profile.getOptSerialNumber();
				if (serialNumber == null) {
					ServerLogger.log(Level.WARNING,
							"PackageTask.updateProfile(): SerialNumber object is NULL for group "
									+ groupId);
				} else {
					String serialNumberStr = serialNumber.getOptContent();
					if (serialNumberStr == null) {
						ServerLogger.log(Level.WARNING,
								"PackageTask.updateProfile(): SerialNumber string is NULL for group "
										+ groupId);
					} else {
						updateSerialNumberTable(groupId, serialNumberStr);
					}
				}
			}

			// The LAN sensor profile is derived from the compiled profile, which may be null.
			// LSProfile.xml is written only when the compiler returns one.
			Profile lanSensorProfile = compiler.compileLanSenorProfile(profile);
			if (lanSensorProfile != null) {
				FileOutputStream fo = new FileOutputStream(new File(groupDir,
						"LSProfile.xml"));
				lanSensorProfile.writeXML(fo);
				fo.close();
			}

			byte[] sylinkContent = compiler.getSylinkContent();
			if (sylinkContent != null) {
				// ACLs are applied only when Sylink.xml is created, not when it is overwritten.
				// The two calls grant full control to two well-known Windows security identifiers.
				boolean needSetAcl = false;
				File sylinkFile = new File(groupDir, "Sylink.xml");
				if (!sylinkFile.exists()) {
					needSetAcl = true;
				}

				FileOutputStream fo = new FileOutputStream(sylinkFile);
				fo.write(sylinkContent);
				fo.close();

				if (needSetAcl) {
					// Protect Sylink.xml with ACL
					System.out.println("Protecting sylink.xml file with ACLs ...");
					ACLUtil.setACLs(sylinkFile.getCanonicalPath(),
							"S-1-5-32-544", "full", false);
					ACLUtil.setACLs(sylinkFile.getCanonicalPath(),
							"S-1-5-18", "full", true);
				}
			}

			// IDS output is produced only when the group resolves to an agent policy. ids.xml gets
			// the compiled content, or the compiler's empty library when compile returned nothing
			// and the compiler holds no IDS data at all.
			boolean needUpdateIds = false;
			HashSet policyIds = new HashSet();
			SemAgentPolicy semAgentPolicy = compiler.getSemAgentPolicy(group, domainId,
					policyIds);
			if (semAgentPolicy != null) {
				Set ids = (Set) idsIdMap.get(groupDir.getName());
				if (ids == null) {
					ids = new HashSet();
					idsIdMap.put(groupDir.getName(), ids);
				}
				Spa50IDSCompiler compiler2 = new Spa50IDSCompiler(domainId, ids);
				byte[] iDSXmlContent = compiler2.compile(policyIds, semAgentPolicy,
						changedIds, groupChanged);
				if (iDSXmlContent != null) {
					FileOutputStream fo = new FileOutputStream(new File(groupDir, "ids.xml"));
					fo.write(iDSXmlContent);
					fo.close();
					needUpdateIds = true;
				} else {
					if (!compiler2.hasIds()) {
						FileOutputStream fo = new FileOutputStream(new File(groupDir,
								"ids.xml"));
						fo.write(compiler2.getEmptyLib());
						fo.close();
						needUpdateIds = true;
					}
				}
			}

			// This is true if the profile compiled or was forced, if Sylink output was forced
			// globally, or if ids.xml was rewritten.
			return compileProfile || needCompileSylinkXml || needUpdateIds;
		} catch (ServerException e1) {
			throw e1;
		} catch (IOException e2) {
			throw new ServerException(e2);
		} catch (ValidationException e3) {
			throw new ServerException(e3);
		}
	}

	/**
	 * Builds the list of ids from the group up through each parent that is a SemClientGroup,
	 * stopping at the first parent of another type. It compares that list with the stored one and
	 * then overwrites the stored list in place. For example, G under P gives [G, P]. The first
	 * call compares against [] and returns true, an unchanged second call returns false, and
	 * moving G under Q gives [G, Q], which returns true.
	 */
	private boolean isGroupStructureChanged(SemClientGroup group, List parents)
	{
		List list = new ArrayList();
		SemClientGroup parent = group;
		while (parent != null) {
			list.add(parent.getId());
			AbstractSchema temp = parent.getParent();
			if (temp instanceof SemClientGroup) {
				parent = (SemClientGroup) temp;
			} else {
				break;
			}
		}
		boolean result = Arrays.equals(list.toArray(), parents.toArray());
		parents.clear();
		parents.addAll(list);

		return (result == false);
	}

	/**
	 * Only the direct parent is checked. The result depends on the parent having been updated
	 * earlier in this run, which the preorder traversal guarantees.
	 */
	private boolean isGroupParentProfileChanged(SemClientGroup group)
	{
		if (group == null) {
			return false;
		} else {
			AbstractSchema parent = group.getParent();
			if (parent != null) {
				if (parent instanceof SemClientGroup) {
					String parentGroupId = ((SemClientGroup) parent).getId();
					if (profileChangedGroupSet.contains(parentGroupId)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Depth-first preorder: each child is recorded and updated before its own children, so every
	 * group is compiled after its parent. Recursion depth equals the depth of the group tree.
	 */
	private void getChildGroups(ConfigManager manager, HashMap groups,
			SemClientGroup group, String domainId, Set changedIds, boolean needCompile)
			throws ServerException
	{
		for (int i = 0; i < group.getSemClientGroupCount(); i++) {
			SemClientGroup child = group.getSemClientGroup(i);
			groups.put(child.getId(), child);
			updateGroup(manager, domainId, child, changedIds, needCompile);
			getChildGroups(manager, groups, child, domainId, changedIds, needCompile);
		}
	}

	/**
	 * Builds an AutoUpgrade listing each enabled, present, unsuspended package assigned to the
	 * group, with its schedule, notification, snooze and feature settings. needUpdate becomes true
	 * on the first run, or when the group policy, deployment policy, any referenced package or any
	 * feature set is among the changed ids. Config.xml is rewritten only then.
	 */
	private boolean updateConfigxml(ConfigManager manager, File groupDir,
			SemClientGroup group, GUID domainId, Set changedIds) throws ServerException
	{
		boolean needUpdate = false;
		AutoUpgrade upgrade = new AutoUpgrade();
		upgrade.setServerVersion(ScmProperties.getServerVersion());
		ObjReference newRef = group.getObjReference();
		if (changedIds == null || changedIds.contains(newRef.getTargetId())) {
			needUpdate = true;
		}

		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(newRef
				.getTargetId()), domainId);
		// A group whose policy object is missing aborts the whole run through the thrown
		// exception, after logging every identifying detail.
		if (groupPolicy == null) {
			ServerLogger.log(Level.SEVERE,
					"(!!!Error!!!) PackageTask>> updateConfig: policy is null!! policy id="
							+ newRef.getTargetId() + "; group id=" + group.getId()
							+ ", name=" + group.getName() + ", full path="
							+ GroupManager.getGroupFullPath(group) + "; domain id="
							+ domainId + "; policy generator ip="
							+ GUID.getIpAddress(newRef.getTargetId()));
			throw new ServerException(268500992, 268500992);
		}
		ObjReference newRef2 = groupPolicy
				.getObjReferenceByType("SoftwareDeploymentPolicy");
		// With no deployment policy, a Config.xml holding only the server version is written once
		// per group for this instance's lifetime. needUpdate can still be true, so sempub may
		// republish it.
		if (newRef2 == null) {
			// no software deployment policy
			Integer count = (Integer) counterMap.get(group.getId());
			if (count == null) {
				counterMap.put(group.getId(), new Integer(0));
				saveConfigxml(groupDir, upgrade);
			}
			return needUpdate;
		}
		if (changedIds == null || changedIds.contains(newRef2.getTargetId())) {
			needUpdate = true;
		}
		SoftwareDeploymentEntity softwareDeploymentEntity;

		for (Iterator iter = manager.getSoftwareDeploymentPolicyObject(
				new GUID(newRef2.getTargetId()), domainId).getSoftwareDeploymentEntity()
				.iterator(); iter.hasNext();) {
			softwareDeploymentEntity = (SoftwareDeploymentEntity) iter.next();
			// An absent enable flag counts as enabled. Only an explicit false skips the entity.
			if (softwareDeploymentEntity.getOptEnable() != null
					&& !softwareDeploymentEntity.getOptEnable().booleanValue()) {
				// skip disabled software deployment entity
				continue;
			}
			ObjReference newRef3 = softwareDeploymentEntity
					.getObjReferenceByTypeAndName("SoftwarePackage",
							"TargetSoftwarePackageLink");
			// The change check comes before the skips below, so a changed package that turned out
			// missing or suspended still triggers a rewrite that removes it from Config.xml.
			if (changedIds == null || changedIds.contains(newRef3.getTargetId())) {
				needUpdate = true;
			}
			SoftwarePackage softwarePackage = manager.getSoftwarePackageObject(new GUID(
					newRef3.getTargetId()), null);
			if (softwarePackage == null || !AgentPackage.isBinaryFileExists(softwarePackage)) {
				continue;
			}

			Boolean suspended = softwarePackage.getOptSuspended();
			if (suspended == null) {
				suspended = softwarePackage.getDefSuspended();
			}
			if (suspended.booleanValue() == true) {
				continue;
			}

			PackageSource source = softwareDeploymentEntity.getPackageSource();
			Integer sourceServer = source.getSourceServer();
			PackageInfo info = softwarePackage.getPackageInfo();
			int type = info.getType();
			String version = info.getVersion();

			ClientPackage clientPackage = new ClientPackage();
			upgrade.addClientPackage(clientPackage);

			clientPackage.setType(type + "");
			clientPackage.setVersion(version);
			clientPackage.setChecksum(info.getChecksum());
			clientPackage.setOptLanguage(info.getOptLanuage());

			PackageLuInfo luInfo = info.getOptPackageLuInfo();
			if (luInfo != null) {
				clientPackage.setOptProduct(luInfo.getClientProduct());
				clientPackage.setOptLiveUpdateVersion(luInfo.getClientVersion());
				clientPackage.setOptClientMoniker(luInfo.getClientMoniker());
				clientPackage.setOptLiveUpdateLanguage(luInfo.getClientLanguage());
				Long seqNum = null;
				String strSeqNum = luInfo.getSequenceNumber();
				// The LiveUpdate sequence number is parsed as a decimal long. A non-numeric value
				// throws NumberFormatException and fails the run.
				if (strSeqNum != null) {
					long seq = Long.parseLong(strSeqNum);
					seqNum = new Long(seq);
				}
				clientPackage.setOptSeqNum(seqNum);
			}

			boolean forceUpdate = softwareDeploymentEntity.getOptForceDeployment() == null ? false
					: softwareDeploymentEntity.getOptForceDeployment().booleanValue();
			clientPackage.setForceDeployment(new Boolean(forceUpdate));
			clientPackage.setSourceServer(sourceServer);

			if (PackageSource.SEM_SERVER.equals(sourceServer)) {
				// Points clients at the directory publishPackages extracts, for example
				// /ClientPackages/<checksum>/full.
				String path = "/" + PACKAGE_FOLDER + "/" + info.getChecksum() + "/"
						+ FULL_FOLDER;
				clientPackage.setPackageSourcePath(path);
				if (forceUpdate) {
					// Add xml for force upgrades.
					switch (type) {
						// Only package type 105 with forced deployment gets a download setting
						// naming Profile.dax and IDS.dax.
						case 105: {
							DownloadSetting downloadSetting = new DownloadSetting();
							clientPackage.setOptDownloadSetting(downloadSetting);
							com.ralrora.scm.common.configobject.rpc.Profile profile = new com.ralrora.scm.common.configobject.rpc.Profile();
							profile.setContent("Profile.dax");
							downloadSetting.addProfile(profile);

							profile = new com.ralrora.scm.common.configobject.rpc.Profile();
							profile.setContent("IDS.dax");
							downloadSetting.addProfile(profile);
						}
						break;
					}
				}
			} else {
				clientPackage.setPackageSourcePath(source.getOptPackageSourceExternalUrl());
			}

			// Defaults used when there is no schedule or it is disabled: start at 0:0, run for
			// 86340 seconds (23 hours 59 minutes) and no randomisation.
			int randomTime = 0;
			String sStartTime = "0:0";
			int duration = 86340;

			DeploymentSchedule deploymentSchedule = softwareDeploymentEntity
					.getOptDeploymentSchedule();

			if (deploymentSchedule != null) {
				Boolean enable = deploymentSchedule.getOptEnable();
				if (enable == null) {
					enable = deploymentSchedule.getDefEnable();
				}
				// An enabled schedule replaces the start time with "hour:minute", with missing
				// parts becoming "0", and takes its duration from the optional value or the
				// default. Randomisation is read whether or not the schedule is enabled.
				if (enable.booleanValue()) {
					Schedule schedule = deploymentSchedule.getSchedule();
					sStartTime = "";
					String startHour = schedule.getOptStartHour() == null ? "0"
							: schedule.getOptStartHour();
					sStartTime += startHour;

					String startMinute = (schedule.getOptStartMinute() == null ? "0"
							: schedule.getOptStartMinute().toString());

					sStartTime += (":" + startMinute);

					duration = deploymentSchedule.getOptDuration() == null ? deploymentSchedule
							.getDefDuration().intValue()
							: deploymentSchedule.getOptDuration().intValue();
				}

				randomTime = deploymentSchedule.getOptRandomizeTime() == null ? deploymentSchedule
						.getDefRandomizeTime().intValue() : deploymentSchedule
						.getOptRandomizeTime().intValue();
			}

			com.ralrora.scm.common.configobject.rpc.Schedule rpcSchedule = new com.ralrora.scm.common.configobject.rpc.Schedule();

			rpcSchedule.setStartTime(sStartTime);

			// Translate second to minute
			rpcSchedule.setDuration(new Integer(duration / 60));
			// Integer division truncates. For example, 86340 seconds becomes 1439 minutes and 90
			// seconds becomes 1.
			rpcSchedule.setRandomizeTime(new Integer(randomTime / 60));
			clientPackage.setOptSchedule(rpcSchedule);

			Notification notification = new Notification();
			clientPackage.setOptNotification(notification);

			DeploymentNotification msg = softwareDeploymentEntity
					.getOptDeploymentNotification();
			String additionalText = null;
			// Popup text is used only when the notification and its before-update part are both
			// enabled, each falling back to its default flag, and text is present. Otherwise the
			// user is not notified.
			if (msg != null
					&& (msg.getOptEnable() == null ? msg.getDefEnable() : msg
							.getOptEnable()).booleanValue()) {
				DeploymentNotificationBeforeUpdate beforeUpdate = msg
						.getOptDeploymentNotificationBeforeUpdate();
				if (beforeUpdate != null && (beforeUpdate.getOptEnable() == null ? beforeUpdate.getDefEnable()
						: beforeUpdate.getOptEnable()).booleanValue()) {
					additionalText = beforeUpdate.getOptAdditionalText();
				}
			}
			if (additionalText == null) {
				notification.setPopupMsg("");
				notification.setNotifyUser(Boolean.FALSE);
			} else {
				notification.setPopupMsg(additionalText);
				notification.setNotifyUser(Boolean.TRUE);
			}

			// set default value
			Boolean allowDelay = Boolean.FALSE;
			// Defaults in minutes: 30 and 2880, which is two days. Both match entries in the delay
			// options list below.
			int minDelay = 30, maxDelay = 2880;
			DeploymentSnooze snooze = softwareDeploymentEntity.getOptDeploymentSnooze();
			if (snooze != null) {
				if ((snooze.getOptEnable() == null ? snooze.getDefEnable() : snooze
						.getOptEnable()).booleanValue()) {
					allowDelay = Boolean.TRUE;
					// Snooze times are stored in seconds and sent in minutes. A present maximum of
					// 0 stays 0, while a missing maximum becomes 10080 minutes.
					minDelay = snooze.getMinimumTime().intValue();
					minDelay /= 60;
					Integer maxSnooze = snooze.getOptMaximumTime();
					if (maxSnooze == null) {
						// maxSnoozeTime element is missing
						maxDelay = 7 * 24 * 60; // default 1 week
					} else {
						// maxSnoozeTime element is exist, include 0
						maxDelay = maxSnooze.intValue();
						maxDelay /= 60;
					}
				}
			}
			notification.setAllowDelay(allowDelay);
			notification.setMinDelayTime(new Integer(minDelay));
			notification.setMaxDelayTime(new Integer(maxDelay));

			// Fixed label=minutes list offered to users. For example, "1 week=10080" equals
			// 7*24*60.
			notification
					.setDelayTimeOptions("30 minutes=30;1 hour=60;2 hours=120;4 hours=240;8 hours=480;1 day=1440;2days=2880;4 days=5760;1 week=10080");

			// Feature lists are attached only for package types that support features. Only the
			// first EnabledClientFeatures entry is read, and only features whose flag, or its
			// default, is true are included by name.
			if (Utility.isPackageHasFeature(type)) {
				ObjReference featureRef = softwareDeploymentEntity
						.getObjReferenceByType("ClientInstallationFeatures");
				if (featureRef != null) {
					if (changedIds == null || changedIds.contains(featureRef.getTargetId())) {
						needUpdate = true;
					}
					ClientInstallationFeatures features = manager
							.getClientInstallationFeaturesObject(
									new GUID(featureRef.getTargetId()), domainId);
					if (features != null) {
						EnabledClientFeatures rpcFeatures = new EnabledClientFeatures();
						clientPackage.setOptEnabledClientFeatures(rpcFeatures);
						for (Iterator featureIter = features.getEnabledClientFeatures(0)
								.getClientFeature()
								.iterator(); featureIter.hasNext();) {
							ClientFeature feature = (ClientFeature) featureIter.next();
							Boolean enabledFeature = feature.getOptEnabled();
							if (enabledFeature == null) {
								enabledFeature = feature.getDefEnabled();
							}
							if (enabledFeature.booleanValue()) {
								com.ralrora.scm.common.configobject.rpc.ClientFeature rpcFeature = new com.ralrora.scm.common.configobject.rpc.ClientFeature();
								rpcFeature.setFeatureName(feature.getFeatureName());

								rpcFeatures.addClientFeature(rpcFeature);
							}
						}
					}
				}
			}
		}

		// Only here is the fully built AutoUpgrade written. Without a change the existing
		// Config.xml on disk is kept.
		if (needUpdate) {
			saveConfigxml(groupDir, upgrade);
		}
		return needUpdate;
	}

	/**
	 * Overwrites groupDir/Config.xml and wraps write and validation errors. The stream is closed
	 * on every path.
	 */
	private void saveConfigxml(File groupDir, AutoUpgrade upgrade) throws ServerException
	{
		FileOutputStream fo = null;
		try {
			fo = new FileOutputStream(new File(groupDir, "Config.xml"));
			upgrade.writeXML(fo);
		} catch (IOException e1) {
			throw new ServerException(e1);
		} catch (ValidationException e2) {
			throw new ServerException(e2);
		} finally {
			IOUtilities.closeOutputStream(fo);
		}
	}

	/**
	 * Runs sempub on one group directory and signs every file it reports as published. Output
	 * lines starting with "PUBLISHED:" name a produced file. That file must resolve to a path
	 * under the group directory and is then signed to a .sig file next to it. All other lines are
	 * collected for the log.
	 */
	private void publishGroup(File groupDir) throws ServerException
	{
		Process p = null;
		try {
			String[] cmd = new String[8];

			cmd[0] = ScmProperties.getServerHome() + "\\bin\\sempub.exe";
			cmd[1] = "-group";
			cmd[2] = groupDir.getCanonicalPath();
			cmd[3] = kcs;
			cmd[4] = siteId;
			cmd[5] = serverId;
			// The HTTP port comes from the scm.iis.http.port property and falls back to "80" when
			// the property is unset.
			String httpPort = ScmProperties.get("scm.iis.http.port");
			if (httpPort == null) {
				cmd[6] = "80";
			} else {
				cmd[6] = httpPort;
			}

			// The IIS directory argument is the canonical parent of the server home.
			File iisDir = new File(ScmProperties.getServerHome() + "\\..\\");
			cmd[7] = iisDir.getCanonicalPath();
			// sempub.exe -group <group dir> <KCS> <site id> <server id> <http port> <IIS dir>
			// The KCS argument is masked in the log.
			ServerLogger.log(Level.INFO, "PackageTask.publishGroup(): cmd= \"" + cmd[0]
					+ "\" \"" + cmd[1] + "\" \"" + cmd[2] + "\" \"****\" \"" + cmd[4]
					+ "\" \"" + cmd[5] + "\" \"" + cmd[6] + "\" \"" + cmd[7] + "\"");

			// Error output is merged into standard output so that both pipes are drained.
			p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(p
					.getInputStream()));

			// Output is read to the end before waitFor, so the process cannot block on a full pipe
			// before exiting.
			String readText = reader.readLine();
			StringBuffer errBuf = new StringBuffer();
			while (readText != null) {
				if (readText.startsWith("PUBLISHED:")) {
					String strData = readText.substring("PUBLISHED:".length());
					String signFile = new File(strData).getCanonicalPath();
					// Both sides are canonical paths, so the prefix test compares resolved
					// locations rather than raw text. A reported path that does not start with the
					// group directory aborts the publish.
					if (!signFile.startsWith(groupDir.getCanonicalPath())) {
						throw new ServerException(-535756800, 134);
					}
					String signFile2 = signFile + ".sig";
					new CertUtil().SignData(signFile, signFile2, "");
				} else {
					errBuf.append(readText);
				}
				readText = reader.readLine();
			}
			reader.close();

			// Non-zero exit codes do not throw. Codes other than the notify warning and 404 are
			// logged as severe with the masked command line and the collected output.
			int returnCode = p.waitFor();
			ServerLogger.log(Level.INFO, "PackageTask.publishGroup(): returnCode = "
					+ returnCode + "(" + getSempubErrorStr(returnCode) + ")"
					+ " errBuf = " + errBuf);

			// The notify-agent warning and 404 are logged as info, not as errors.
			if (returnCode != 0 && returnCode != SEMPUB_NOTIFY_AGENT_GROUP_WARNING
					&& returnCode != 404) {
				ServerLogger.log(Level.SEVERE, "PackageTask.publishGroup(): cmd= \""
						+ cmd[0] + "\" \"" + cmd[1] + "\" \"" + cmd[2] + "\" \"****\" \""
						+ cmd[4] + "\" \"" + cmd[5] + "\" \"" + cmd[6] + "\" \"" + cmd[7]
						+ "\"");

				ServerLogger.log(Level.SEVERE, "PackageTask.publishGroup(): " + errBuf);
			} else {
				ServerLogger.log(Level.INFO, "PackageTask.publishGroup(): " + errBuf);
			}
		} catch (IOException e1) {
			throw new ServerException(e1);
		} catch (InterruptedException e2) {
			throw new ServerException(e2);
		} finally {
			RunCommandHandler.getInstance().closeProcess(p);
		}
	}

	/**
	 * Converts a sempub exit code into text for the log, for example -5 gives "Publish Profile
	 * File Error".
	 */
	private String getSempubErrorStr(int resultCode)
	{
		String str = (String) sempubErrors.get(new Integer(resultCode));
		if (str == null) {
			return "Unknown Error Code";
		} else {
			return str;
		}
	}

	/**
	 * Runs semencrt on one whitelist file with the base directory, the file name and the KCS. A
	 * non-zero exit is only logged, with whatever standard output is readable without blocking,
	 * and does not stop the run.
	 */
	private void encWhiteList(File whitelistBaseDir, String fileName)
			throws ServerException
	{
		Process p = null;
		try {
			String[] cmd = new String[4];

			cmd[0] = ScmProperties.getServerHome() + "\\bin\\semencrt.exe";
			cmd[1] = whitelistBaseDir.getCanonicalPath();
			cmd[2] = fileName;
			cmd[3] = kcs;

			p = Runtime.getRuntime().exec(cmd);
			int returnCode = p.waitFor();
			if (returnCode != 0) {
				InputStream is = p.getInputStream();
				byte[] data = new byte[is.available()];

				is.read(data);
				String errBuf = new String(data);
				ServerLogger.log(Level.SEVERE, "PackageTask.encWhiteList(): " + errBuf);
			}
		} catch (IOException e1) {
			throw new ServerException(e1);
		} catch (InterruptedException e2) {
			throw new ServerException(e2);
		} finally {
			RunCommandHandler.getInstance().closeProcess(p);
		}
	}

	/**
	 * Creates a group directory and seeds it with a copy of each file directly inside
	 * outbox/default. It does nothing when the directory already exists. Any copy failure is
	 * wrapped in ServerException.
	 */
	private void createGroupDirectory(String groupId) throws ServerException
	{
		String groupDirName = outbox + File.separator + groupId;
		File groupDir = new File(outbox, groupId);
		if (groupDir.exists()) {
			return;
		}
		groupDir.mkdir();

		FileInputStream fi = null;
		FileOutputStream fo = null;
		int read;
		byte[] buffer = new byte[1024];
		File defaultDir = new File(outbox, "default");
		String[] files = defaultDir.list();

		// A missing default directory makes list return null, which leaves the new group directory
		// empty.
		int len = (files == null) ? 0 : files.length;
		for (int i = 0; i < len; i++) {
			try {
				fi = new FileInputStream(new File(defaultDir, files[i]));
				fo = new FileOutputStream(groupDirName + File.separator + files[i]);
				while ((read = fi.read(buffer)) != -1) {
					fo.write(buffer, 0, read);
				}
			} catch (Exception e) {
				throw new ServerException(e);
			} finally {
				IOUtilities.closeInputStream(fi);
				IOUtilities.closeOutputStream(fo);
			}
		}

	}

	/**
	 * Deletes the files directly inside the group directory and then the directory itself.
	 * File.delete reports failure by returning false, so leftovers are not reported.
	 */
	private void deleteGroupDirectory(String groupId) throws IOException
	{
		File groupDir = new File(outbox, groupId);

		if (!groupDir.exists()) {
			return;
		}

		String[] gofiles = groupDir.list();

		int len = (gofiles == null) ? 0 : gofiles.length;
		for (int i = 0; i < len; i++) {
			File file = new File(groupDir, gofiles[i]);
			file.delete();
		}

		groupDir.delete();
	}

	/**
	 * Under the content mutex, makes sure each downloaded LiveUpdate item exists as
	 * <contentLU>/<moniker>/<seq>/<fileName>, plus an extracted Full folder when more than one
	 * revision is kept. It writes ContentInfo.txt, then deletes sequence directories no longer
	 * referenced. With a single revision it also deletes Full folders.
	 */
	private void checkLiveUpdateDirectory(ConfigManager manager, int numRevisions)
			throws ServerException, IOException
	{
		File luDir = new File(contentLU);
		if (!luDir.exists()) {
			luDir.mkdir();
		}

		LuServerUtility.cleanupLuDownloadedContent("PackageTask");

		final HashMap physicalFiles = new HashMap();

		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			ArrayList<String> contentClientMoniker = new ArrayList<String>();

			// Without a content array the method returns early, so neither ContentInfo.txt nor the
			// cleanup below is produced.
			if (null == luContentArray) {
				return;
			}

			for (int i = 0; i < luContentArray.getLuDownloadedContentCount(); i++) {
				LuDownloadedContent lDContent = luContentArray.getLuDownloadedContent(i);
				String clientMoniker = lDContent.getOptClientMoniker();
				String seqNumber = lDContent.getSequenceNum();
				if (null == lDContent || clientMoniker == null) {
					continue;
				}

				contentClientMoniker.add(clientMoniker);

				// Find PhysicalFile
				ObjReference physicalFileRef = lDContent.getOptObjReference();

				GUID physicalFileId = new GUID(physicalFileRef.getTargetId());
				PhysicalFile physicalFile = manager.getPhysicalFileObject(physicalFileId,
						null);

				// Missing physical file metadata aborts the run instead of leaving a gap in the
				// content tree.
				if (physicalFile == null) {
					MetadataException e = new MetadataException(11);
					throw new ServerException(e);
				}

				String path = contentLU + File.separator + clientMoniker + File.separator
						+ seqNumber + File.separator + physicalFile.getFileName();
				File file = new File(path);

				String fullPath = contentLU + File.separator + clientMoniker
						+ File.separator + seqNumber + File.separator + "Full";
				File fullFolder = new File(fullPath);

				// Work is needed when the content file is missing, or when Full folders are wanted
				// (more than one revision) and this one is missing.
				if (!file.exists() || (!fullFolder.exists() && numRevisions > 1)) {
					DatabaseInputStream is = null;
					FileOutputStream fos = null;
					try {
						ServerLogger.debugThreadFine("Processing Client Moniker :"
								+ clientMoniker);

						File seqNumberFile = new File(contentLU + File.separator
								+ clientMoniker + File.separator + seqNumber);

						if (!seqNumberFile.exists()) {
							seqNumberFile.mkdirs();
						}

						if (!file.exists()) {
							ObjReference contentRef = physicalFile.getObjReference();

							is = manager.getFile(new GUID(contentRef.getTargetId()));

							// Writing to a .tmp file and then renaming means the final name
							// appears only once the copy is complete.
							File tmp = new File(path + ".tmp");
							fos = new FileOutputStream(tmp);
							int c = -1;
							byte[] buffer = new byte[2048];
							while ((c = is.read(buffer)) != -1) {
								fos.write(buffer, 0, c);
							}
							fos.close();
							tmp.renameTo(file);
						}

						// Extract full folder
						if (numRevisions > 1 && !fullFolder.exists()) {
							// Extraction also goes through a .tmp folder that is emptied or
							// created first, so a half-extracted Full folder is never visible
							// under its final name.
							String fullTmpPath = fullPath + ".tmp";
							File fullTmpFolder = new File(fullTmpPath);
							if (fullTmpFolder.exists()) {
								Utility.emptyDir(fullTmpPath, false);
							} else {
								fullTmpFolder.mkdirs();
							}
							ZipUtil.unzipFile(file, fullTmpPath);
							fullTmpFolder.renameTo(fullFolder);
						}
					} finally {
						IOUtilities.closeInputStream(is);
						IOUtilities.closeOutputStream(fos);
					}
				}

				// The key is moniker and sequence number concatenated, for example "M" and "5"
				// give "M5". The cleanup below builds the same key from directory names.
				physicalFiles.put(lDContent.getOptClientMoniker()
						+ lDContent.getSequenceNum(), physicalFile);
				// Lower the priority for low CPU priority on SemServer
				try {
					// The 100 ms pause per item spreads the work out and keeps CPU use low.
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}

			writeContentInfoToFile(contentClientMoniker);

			// Delete unnecessary directory
			File[] children = luDir.listFiles();

			int len = (children == null) ? 0 : children.length;

			for (int i = 0; i < len; i++) {
				File[] sequences = children[i].listFiles();

				int sLen = (sequences == null) ? 0 : sequences.length;

				for (int j = 0; j < sLen; j++) {
					String gSeq = sequences[j].getName();
					// A sequence entry with no matching downloaded content is deleted whole when
					// it is a directory.
					if (physicalFiles.get(children[i].getName() + gSeq) == null) {
						// If there is no reference LuDownloadedContent object
						// for a physicalFile referenced object, remove the
						// physicalFile folder intact
						if (sequences[j].isDirectory()) {
							Utility.deleteDir(sequences[j].getPath());
						} else {
							File[] gfiles = sequences[j].listFiles();

							int cLen = (gfiles == null) ? 0 : gfiles.length;

							for (int k = 0; k < cLen; k++) {
								String gFileName = gfiles[k].getName();
								if (gFileName.indexOf("delta") != -1
										&& gFileName.lastIndexOf(".dax") > 0) {
									String gSubSeq = gFileName.substring(0, gFileName
											.lastIndexOf(".dax")).substring(
											"delta".length());
									if (physicalFiles.get(children[i].getName() + gSubSeq) == null) {
										gfiles[k].delete();
									}
								}
							}
						}
					} else {
						// check for the full folder inside the same directory

						/* only if we don't see numRevisions as more than 1 we will remove */
						if (numRevisions == 1) {
							// Referenced sequence directories keep their content. With only one
							// revision kept, their Full folders, matched by name
							// case-insensitively, are deleted.
							File[] gfiles = sequences[j].listFiles();

							int cLen = (gfiles == null) ? 0 : gfiles.length;

							for (int k = 0; k < cLen; k++) {
								String gFileName = gfiles[k].getName();
								ServerLogger.debugThreadFine("checking the file :"
										+ (gfiles[k].getPath()));
								if (gFileName.equalsIgnoreCase("Full")
										&& gfiles[k].isDirectory()) {
									Utility.deleteDir(gfiles[k].getPath());
									ServerLogger
											.debugThreadFine("Removed the old content :"
													+ gFileName);
								}
							}
						}
					}

					// Lower the priority for low CPU priority on SemServer
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
					}
				}
			}
		} // end synchronize
	}

	/**
	 * Loads the current downloaded content array under the content mutex and remembers its id.
	 * When the array is null, the previously remembered id is kept.
	 */
	private void initLuDownloadedContentArray() throws ServerException
	{
		synchronized (AgentPackage.CONTENT_DIRECTORY_MUTEX) {
			luContentArray = LuServerUtility.getDownloadedContentArray(manager, null);
			if (luContentArray != null) {
				downloadedCntArrayId = luContentArray.getId();
			} else {
				return;
			}
		}
	}

	/**
	 * Rewrites ContentInfo.txt in the content root. It writes one line per catalog client
	 * registration whose moniker was downloaded, in the form "moniker: product - version -
	 * language" followed by CRLF. A moniker registered in several categories gives several lines.
	 */
	private void writeContentInfoToFile(ArrayList<String> contentClientMoniker)
			throws ServerException, IOException
	{

		String contentInfoFileName = contentLU + File.separator + CONTENT_INFO_FILE;
		FileWriter fWriter = new FileWriter(contentInfoFileName);
		StringBuffer contentInfo = new StringBuffer();

		LuSesmContentCatalog luCatalog = LuServerUtility.getLuSesmContentCatalog();

		// A missing content catalog aborts content processing with an exception.
		if (luCatalog == null) {
			throw new ServerException(369164288, 54);
		}

		int groupNum = luCatalog.getLuContentCategoryGroupCount();
		for (int i = 0; i < groupNum; i++) {
			LuContentCategoryGroup group = luCatalog.getLuContentCategoryGroup(i);
			int catNum = group.getLuContentCategoryCount();

			for (int j = 0; j < catNum; j++) {
				LuContentCategory category = group.getLuContentCategory(j);
				int registNum = category.getLuRegistrationCount();

				for (int k = 0; k < registNum; k++) {
					LuClientRegistration clientRegistration = category.getLuRegistration(k)
							.getOptLuClientRegistration();
					if (clientRegistration != null) {
						String clientMoniker = clientRegistration.getMoniker();
						if (contentClientMoniker.contains(clientMoniker)) {
							contentInfo.append(clientMoniker).append(": ");
							contentInfo.append(clientRegistration.getProduct()).append(" - ");
							contentInfo.append(clientRegistration.getVersion()).append(" - ");
							contentInfo.append(clientRegistration.getLanguage()).append(
									"\r\n");
						}
					}

				}
			}
		}
		fWriter.write(contentInfo.toString());
		fWriter.close();
	}

	/**
	 * Recompiles a group's LiveUpdate policy output only when the downloaded content array is
	 * among the changed ids. In that case it resolves the group's content selection, its reference
	 * and its policy, throwing if any is missing, and compiles into groupDir with the current
	 * content array.
	 */
	private boolean updateLuContentInfo(ConfigManager manager, SemClientGroup group,
			File groupDir, GUID domainId, Set changedIds) throws ServerException
	{

		// The per-group cache entries are created here just as in updateProfile, so both paths
		// leave the same maps populated.
		Set profileId = (Set) profileIdMap.get(groupDir.getName());
		if (profileId == null) {
			profileId = new HashSet();
			profileIdMap.put(groupDir.getName(), profileId);
		}

		List parents = (List) groupIdMap.get(groupDir.getName());
		if (parents == null) {
			parents = new ArrayList();
			groupIdMap.put(groupDir.getName(), parents);
		}

		// Returns false before any lookup when the content array did not change, and the group is
		// then published only if config or profile changed.
		boolean luContentUpdated = changedIds.contains(downloadedCntArrayId);
		ServerLogger.debugThreadFine("luContentUpdated = " + luContentUpdated);
		if (!luContentUpdated) {
			return luContentUpdated;
		}

		// get LuContentSelection object
		SemAgentPolicy semAgentPolicy = Spa50CompilerHandler.getSemAgentPolicy(group,
				domainId, null);
		LuContentSelection luContentSelection = semAgentPolicy
				.getOptLuContentSelection();
		if (luContentSelection == null) {
			System.out.println("Missing LuContentSelection.");
			throw new ServerException(-535166976, 148);
		}

		ObjReference ref = luContentSelection.getObjReference();
		if (ref == null) {
			System.out.println("Missing LuContentPolicy Reference.");
			throw new ServerException(-535166976, 148);
		}

		LuContentPolicy luContentPolicy = manager.getLuContentPolicy(new GUID(ref
				.getTargetId()), domainId);
		if (luContentPolicy == null) {
			System.out.println("Missing LuContentPolicy.");
			throw new ServerException(-535166976, 148);
		}

		LuContentPolicyCompiler compiler = new LuContentPolicyCompiler(true);
		compiler.compile(luContentPolicy, groupDir, luContentArray);

		return luContentUpdated;
	}

	/**
	 * Stores the group's profile serial number as a single upsert: the row is updated if GROUP_ID
	 * exists and inserted otherwise. The IF EXISTS ... ELSE form is SQL Server batch syntax.
	 */
	private void updateSerialNumberTable(String groupId, String serialNumber)
			throws ServerException
	{
		Connection conn = null;
		PreparedStatement preStmt = null;
		String sql = "IF EXISTS (SELECT * FROM SERIAL_NUMBERS WHERE GROUP_ID = ?) "
				+ "UPDATE SERIAL_NUMBERS SET PROFILE_SERIAL_NO = ? WHERE GROUP_ID = ? "
				+ "ELSE INSERT INTO SERIAL_NUMBERS (GROUP_ID, PROFILE_SERIAL_NO) VALUES (?, ?)";
		try {
			conn = DatabaseUtilities.getDefaultDatabaseConnection();
			preStmt = conn.prepareStatement(sql);
			// Parameter order follows the statement: group id for the existence test, then serial
			// and group for the UPDATE, then group and serial for the INSERT.
			preStmt.setString(1, groupId);
			preStmt.setString(2, serialNumber);
			preStmt.setString(3, groupId);
			preStmt.setString(4, groupId);
			preStmt.setString(5, serialNumber);
			// The statement and connection are closed in finally on every path. SQL errors are
			// wrapped so the run fails and retries from the same USN.
			preStmt.executeUpdate();
		} catch (SQLException e) {
			throw new ServerException(e);
		} finally {
			DatabaseUtilities.closeStatement(preStmt);
			DatabaseUtilities.closeConnection(conn);
		}
	}
}
