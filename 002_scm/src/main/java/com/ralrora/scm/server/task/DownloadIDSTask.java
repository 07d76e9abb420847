/*
 * Periodically fetches the system IDS library for every enabled domain, but only while the server
 * holds an unexpired online subscription. run walks the domain list and passes each domain to
 * handleDomain. handleDomain picks the source URL, makes sure the domain state has an
 * IdsUpdateState, and asks needDownloadIds whether now lies in a schedule window that has not yet
 * been served. If so, downloadIds fetches inside one config transaction. updateFwIdsLibrary then
 * either overwrites the library in place or swaps it for a new one, and replaceOldLibraryLink
 * repoints agent policies across the client group tree. The last successful update time in the
 * domain state prevents a second download in the same window.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.communicate.CommunicationException;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.FwIdsLibrary;
import com.ralrora.scm.common.configobject.schema.FwIdsLibraryPool;
import com.ralrora.scm.common.configobject.schema.FwIdsOnlineUpdate;
import com.ralrora.scm.common.configobject.schema.IDS;
import com.ralrora.scm.common.configobject.schema.IdsUpdateState;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.RecycleBin;
import com.ralrora.scm.common.configobject.schema.Schedule;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemDomainState;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SuspendedItem;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.DownloadUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.ScmLicense;
import com.ralrora.scm.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * 
 * This task is to download the system IDS library from the update server periodically. 
 */
public class DownloadIDSTask extends TimerTask {

	/**
	 * Supplies the message patterns, under keys prefixed "DownloadIDSTask.", that
	 * updateFwIdsLibrary formats into system log records.
	 */
	private static MessageResourcesFile resource = new MessageResourcesFile("com.ralrora.scm.server.task.task");

	/**
	 * The thread is renamed for the run and restored in finally, and TaskMonitor start and stop
	 * always pair up. Catching Throwable keeps an exception from escaping into java.util.Timer,
	 * which would otherwise end the timer thread and every later run.
	 */
	public void run() {
		String oldThreadName = Thread.currentThread().getName() ;
		Thread.currentThread().setName( "DownloadIDSTask" ) ; 
		TaskMonitor.start("DownloadIDSTask");
		try {
			ConfigManager manager = ConfigManager.getConfigManager();
			SemConfigRoot scr = manager.getSemConfigRootObject();
			ScmLicense scmLicense = new ScmLicense(ScmProperties.getProductType());
			
			Date subScriptionExpDate = scmLicense.getOnlineSubscriptionExpirationDate();
			
			// With no expiration date, or one already earlier than server time in milliseconds,
			// the run ends before any domain is looked at.
			if(subScriptionExpDate == null || subScriptionExpDate.getTime() < TimeUtil.getServerTime()) return;
			
			SemDomainArray domainArray = scr.getSemDomainArray();
			for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
				ObjReference reference = domainArray.getObjReference(i);
				GUID domainId = new GUID(reference.getTargetId());
				SemDomain domain = manager.getSemDomainObject(domainId);
				// References whose domain object can no longer be loaded are skipped rather than
				// failing the run.
				if(domain == null) continue;
				// A null enable flag counts as enabled, so only an explicit false excludes a
				// domain.
				if (domain.getOptEnable() == null || domain.getOptEnable()) {
					// A ServerException from one domain leaves the loop for the catch below, so
					// later domains wait until the next run.
					handleDomain(manager, domain);
				}
			}
		} catch (Throwable t) {
			ServerLogger.log(this, t);
			TaskMonitor.setError("DownloadIDSTask", t);
		} finally {
			TaskMonitor.stop("DownloadIDSTask");
			Thread.currentThread().setName( oldThreadName );
		}
	}

	/**
	 * Domains without an FwIdsOnlineUpdate section are left untouched, and a null automatic-update
	 * flag counts as switched on.
	 */
	private void handleDomain(ConfigManager manager, SemDomain domain) throws ServerException {
		FwIdsOnlineUpdate fwIdsOnlineUpdate = domain.getOptFwIdsOnlineUpdate();
		if (fwIdsOnlineUpdate != null) {
			if (fwIdsOnlineUpdate.getOptAutomaticUpdate() == null || fwIdsOnlineUpdate.getOptAutomaticUpdate()) {
				String sourceUrl = "https://ids-updates.example/notify/idsupdate/idslibinfo.txt";
				Boolean isDefauleUrl = fwIdsOnlineUpdate.getOptUseDefaultUrl();
				// Only an explicit FALSE selects the configured update URL; null or TRUE keeps the
				// built-in default.
				if (Boolean.FALSE.equals(isDefauleUrl)) {
					// using non-default url if it is specified.
					sourceUrl = fwIdsOnlineUpdate.getOptUpdateUrl();
				} 
				// A custom-URL setting with no URL stored falls back to the built-in default
				// instead of passing null to the downloader.
				if(sourceUrl == null) sourceUrl = "https://ids-updates.example/notify/idsupdate/idslibinfo.txt";
				Schedule schedule = fwIdsOnlineUpdate.getOptSchedule();

				SemDomainState state = manager.getSemDomainStateObject(new GUID(domain.getId()));
				// A missing state is created on demand with a last update time of 0, which lies
				// before any current window, so the first window that comes around triggers a
				// download.
				if (state == null) {
					state = new SemDomainState();
					state.setId(new GUIDGenerator().getGUIDString());
					state.setOwnerId(domain.getId());
					IdsUpdateState iusta = new IdsUpdateState();
					
					iusta.setLastSuccessfulUpdateTime(0L);
					state.setOptIdsUpdateState(iusta);
					manager.addSemDomainStateObject(new GUID(domain.getId()), state, null);
				}
				IdsUpdateState idsUpdateState = state.getOptIdsUpdateState();
				// An existing state that lacks the update section is repaired and saved the same
				// way before it is used.
				if (idsUpdateState == null) {
					idsUpdateState = new IdsUpdateState();
					idsUpdateState.setLastSuccessfulUpdateTime(0L);
					state.setOptIdsUpdateState(idsUpdateState);
					manager.updateSemDomainStateObject(new GUID(domain.getId()), state, null);
				}

				// The time is stored only when downloadIds returns without throwing. It also
				// returns normally when the downloader reports nothing new, so that still counts
				// as done for this window and stops further attempts until the next one.
				if (needDownloadIds(schedule, idsUpdateState)) {
					downloadIds(manager, domain, sourceUrl);
					idsUpdateState.setLastSuccessfulUpdateTime(TimeUtil.getServerTime());
					manager.updateSemDomainStateObject(new GUID(domain.getId()), state, null);
				}
			}
		}
	}

	/**
	 * Checks whether the current time lies within the one hour window of the
	 * configured schedule and no successful update has happened in that window yet.
	 * 
	 * @param configuredSchedule
	 * @param idsUpdateState
	 * @return
	 */
	private boolean needDownloadIds(final Schedule configuredSchedule, IdsUpdateState idsUpdateState) {
		// A value of 0 from a fresh state can never fall inside a window built from today's date.
		long lastUpdateTime = idsUpdateState.getLastSuccessfulUpdateTime();
		TaskSchedule ts = getTaskScheduleForSchedule(configuredSchedule);
		// No schedule, or a disabled one, has no window to download in.
		if (ts == null)
			return false;
		// A download happens only if run fires at some moment inside the window, so the window is
		// the only place the schedule takes effect.
		long now = TimeUtil.getServerTime();

		Calendar c = Calendar.getInstance();
		int startHour = ts.getStartHour();
		int startMinitue = ts.getStartMinute();
		// The window is built from the current day; Hourly keeps the current hour. Only hour and
		// minute are set; seconds and milliseconds keep their current clock values.
		if (!"Hourly".equals(ts.getFrequency())) {
			// For Hourly the current hour is kept. With minute 30 at 10:45 the window is 10:30 to
			// 11:30 and a download is due. At 10:10 the same window is still ahead, so nothing
			// happens until 10:30.
			c.set(Calendar.HOUR_OF_DAY, startHour);
		}
		c.set(Calendar.MINUTE, startMinitue);
		String frequency = ts.getFrequency();
		if (frequency.equals("Weekly")) {
			// Setting DAY_OF_WEEK moves the date inside the current Calendar week, so on any other
			// day the window lies before or after now and the check fails.
			c.set(Calendar.DAY_OF_WEEK, ts.getDayOfWeekAsInt());
		}
		long startTime = c.getTimeInMillis();
		// The window spans exactly one hour. Both ends count as inside, because only times
		// strictly before the start or strictly after the end are rejected.
		c.add(Calendar.HOUR_OF_DAY, 1);
		long endTime = c.getTimeInMillis();

		if (now > endTime || now < startTime)
			return false;

		// Example: a Daily schedule at 03:15 checked at 03:40 gives a window of 03:15 to 04:15. A
		// last update at 03:20 the same day returns false; a last update from yesterday returns
		// true.
		if (lastUpdateTime >= startTime && lastUpdateTime <= endTime) {
			return false;
		}

		return true;
	}

	/**
	 * Get a TaskSchedule object from a schedule object configured in DB.
	 * 
	 * @param configuredSchedule
	 * @return
	 */
	private TaskSchedule getTaskScheduleForSchedule(final Schedule configuredSchedule) {
		// Returning null here makes needDownloadIds report no window at all.
		if (configuredSchedule == null)
			return null;

		// A null option falls back to the schema default, and a false result disables the schedule
		// entirely.
		Boolean enable = configuredSchedule.getOptEnable();
		if (enable == null) {
			enable = configuredSchedule.getDefEnable();
		}

		if (!enable) {
			return null;
		}
		String frequency = null;
		String startHour = configuredSchedule.getOptStartHour();
		String dayOfWeek = configuredSchedule.getOptStartDayOfWeek();
		// Frequency follows from which fields are filled. A non-blank day means Weekly even if the
		// hour is blank, a non-blank hour alone means Daily, and blanks or whitespace everywhere
		// mean Hourly.
		if (dayOfWeek != null && dayOfWeek.trim().length() > 0) {
			frequency = "Weekly";
		} else if (startHour != null && startHour.trim().length() > 0) {
			frequency = "Daily";
		} else {
			frequency = "Hourly";
		}

		int startMinute = 0;
		Integer startMinuteInteger = configuredSchedule.getOptStartMinute();
		// Minutes outside 0 to 59, or missing, become 0.
		if( startMinuteInteger != null && startMinuteInteger.intValue() >= 0 && startMinuteInteger.intValue() <=59){
			startMinute = startMinuteInteger.intValue() ;
		}
		
		int startSecond = 0;
		Integer startSecondInteger = configuredSchedule.getOptStartSecond();
		// The second is range-checked the same way and stored in the TaskSchedule, but
		// needDownloadIds reads only frequency, hour, minute and day.
		if(startSecondInteger != null && startSecondInteger.intValue() >= 0 && startSecondInteger.intValue() <=59){
			startSecond = startSecondInteger.intValue() ;
		}

		int startHourAsInt = 0;
		try {
			// A null or non-numeric hour such as "7a" makes parseInt throw, so the hour stays 0.
			startHourAsInt = Integer.parseInt(startHour);
		} catch (Exception e) {
			// keep the default hour
		}
		// Hours outside 0 to 23, such as "24", also become 0, so a bad Daily hour opens a window
		// at midnight.
		if (startHourAsInt < 0 || startHourAsInt > 23) {
			startHourAsInt = 0;
		}
		int dayOfWeekAsInt = 0;
		try {
			// Parsing a null day throws too, which leaves 0 for Daily and Hourly schedules.
			dayOfWeekAsInt = Integer.parseInt(dayOfWeek);
		} catch (Exception e) {
			// keep the default day
		}
		// Days outside 0 to 6 become 0 before TaskSchedule turns the index into its week-day
		// string.
		if (dayOfWeekAsInt < 0 || dayOfWeekAsInt > 6) {
			dayOfWeekAsInt = 0;
		}
		String dayOfWeekString = TaskSchedule.getWEEK_DAYSByIndex(dayOfWeekAsInt);
		return new TaskSchedule(frequency, startHourAsInt, startMinute, startSecond, dayOfWeekString);
	}

	/**
	 * Download the IPS Engine.
	 * @param manager
	 * @param domain
	 * @param defaultSourceUrl
	 */
	private void downloadIds(ConfigManager manager, SemDomain domain, String defaultSourceUrl) throws ServerException {
		// Every config change made while the library is replaced shares this transaction, so they
		// are committed together or rolled back together.
		GUID transactionId = manager.startTransaction();
		GUID domainId = new GUID(domain.getId());
		File tempFile = null;
		try {
			ObjectPool objPool = domain.getObjectPool();
			FwIdsLibraryPool fwIdsLibraryPool = objPool.getOptFwIdsLibraryPool();

			FwIdsLibrary currentIdsLibrary = null;

			// The server version is handed to the downloader together with the domain and the
			// chosen URL.
			DownloadUtil downloader = new DownloadUtil(domain, defaultSourceUrl, ScmProperties.getServerVersion());

			try {
				if (fwIdsLibraryPool != null) {
					// The current system library is found through the pool entry of type
					// FwIdsLibrary with the fixed name FwSystemIdsLibrary. updateFwIdsLibrary
					// reuses that same name for the replacement.
					ObjReference reference = fwIdsLibraryPool.getObjReferenceByTypeAndName("FwIdsLibrary",
							"FwSystemIdsLibrary");
					if (reference != null) {
						currentIdsLibrary = manager.getFwIdsLibraryObject(new GUID(reference.getTargetId()), domainId,
								transactionId);
						if (currentIdsLibrary != null) {
							// Handing over the current library lets the downloader work with what
							// is already installed. When there is no pool, entry or object, it
							// runs without one.
							downloader.setSystemLibrary(currentIdsLibrary);
						}

					}
				}

				// A false result means no new library was produced. Nothing is changed, and the
				// empty transaction is still committed below.
				if (downloader.downloadIds()) {

					FwIdsLibrary newIdsLibrary = downloader.getNewIdsLibrary();
					tempFile = downloader.getTempFile();

					PhysicalFile pFile = downloader.getPhysicalFile();

					// The library objects must be stored before the file content, because the file
					// id read next comes from the PhysicalFile reference.
					updateFwIdsLibrary(currentIdsLibrary, newIdsLibrary, pFile, objPool, domain, domainId,
							transactionId);
					String fileId = pFile.getObjReference().getTargetId();

					InputStream is = new BufferedInputStream(new FileInputStream(tempFile));
					try {
						// The stream is closed in finally even when storing fails. The byte length
						// is taken from the temp file itself.
						manager.addFile(new GUID(fileId), is, (int) tempFile.length(), transactionId);
					} finally {
						IOUtilities.closeInputStream(is);
					}
				}
			} finally {
				// The downloader's temp file is removed even when the download or the storing
				// throws.
				if(downloader.getTempFile() != null){
					Utility.delete(downloader.getTempFile());
				}
			}
			manager.commitTransaction(transactionId);
			// Clearing the id after commit is what stops the outer finally from rolling back a
			// transaction that already succeeded.
			transactionId = null;
		} catch (SAXException e) {
			throw new ServerException(e);
		} catch (MalformedURLException e) {
			throw new ServerException(e);
		} catch (ValidationException e) {
			throw new ServerException(e);
		} catch (IOException e) {
			throw new ServerException(e);
		} catch (CommunicationException e) {
			// A CommunicationException keeps its error code and message id instead of being
			// wrapped as a cause.
			throw new ServerException(e.getErrorCode(),e.getMessageId());
		} finally {
			// Reaching this point with an id still set means commit never ran, so every change in
			// the transaction is undone.
			if (transactionId != null) {
				manager.rollbackTransaction(transactionId);
			}
			/** If the temp file is generated, delete it.*/
			if (null != tempFile) {
				// tempFile is set only after a successful download, so this second delete covers
				// only that case.
				Utility.delete(tempFile);
			}
		}

	}

	/**
	 * Decides between an in-place upgrade, when the current and new libraries share an id, and a
	 * swap, when the ids differ or either library is missing. Only the upgrade compares versions;
	 * a swap happens even when the new version is lower.
	 */
	private void updateFwIdsLibrary(FwIdsLibrary curlibrary, FwIdsLibrary newLibrary, PhysicalFile pFile,
			ObjectPool objPool, SemDomain domain, GUID domainId, GUID transactionId) throws ServerException {
		ConfigManager manager = ConfigManager.getConfigManager();

		// Libraries are same - compare versions
		if (curlibrary != null && newLibrary != null && curlibrary.getId().equalsIgnoreCase(newLibrary.getId())) {
			// Example: current 2.0 and downloaded 2.0 or 1.9 compare as 0 or above, so only a
			// system log entry is written. Downloaded 2.1 overwrites the stored library.
			if (Utility.compareVersion(curlibrary.getVersion(), newLibrary.getVersion()) >= 0) {
				// Version is same or higher - do nothing EXCEPT server
				// system log entry
				ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(domainId.getStringRepresentation(),
						1540, MessageFormat.format(resource
								.getString("DownloadIDSTask.CheckSystemIps"), new Date()), -1, -1);
				ServerLogger.log(systemRecord);
			} else {
				// Version is lower - update old library
				manager.updateFwIdsLibraryObject(newLibrary, domainId, transactionId, "Overwrite");

				// add file
				if (pFile != null) {
					// The downloaded file is recorded only on a real upgrade, never when the
					// version check keeps the current library.
					manager.addPhysicalFileObject(pFile, domainId, transactionId);
				}

				// server system log entry
				ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(domainId.getStringRepresentation(),
						1539, MessageFormat.format(resource
								.getString("DownloadIDSTask.DownloadSystemIps"), new Date(), newLibrary.getVersion()),
						-1, -1);
				ServerLogger.log(systemRecord);

				// policy system log entry
				ServerPolicyLogRecord policyRecord = new ServerPolicyLogRecord(
						domainId.getStringRepresentation(),
						ScmProperties.getSiteId(),
						ScmProperties.getServerId(),
						2,
						newLibrary.getId(),
						"",
						MessageFormat.format(resource.getString("DownloadIDSTask.UpdateSystemIps"), newLibrary
								.getVersion()), null);
				ServerLogger.log(policyRecord);
			}
		} else {
			// The swap branch works on the domain's object pool directly. Its changes are saved
			// through the Merge update of the domain further down.
			FwIdsLibraryPool pool = objPool.getOptFwIdsLibraryPool();
			// remove current fwIdsLibrary from objectpool
			if (pool != null && curlibrary != null) {
				// Every pool reference pointing at the old library id is removed. A suspended item
				// for it, stamped with the current time, is placed in the recycle bin.
				Vector allRefereces = pool.getObjReference();
				for (int i = 0; i < allRefereces.size(); i++) {
					ObjReference ref = (ObjReference) allRefereces.get(i);
					if (ref.getTargetId().equals((curlibrary.getId()))) {
						pool.removeObjReference(ref);

						ObjReference objRef = new ObjReference();
						objRef.setTargetId(curlibrary.getId());
						objRef.setTargetType(curlibrary.getObjectTypeName()); // "FwIdsLibrary"
						objRef.setName("FwSystemIdsLibrary");
						RecycleBin bin = objPool.getRecycleBin();
						SuspendedItem suspended = new SuspendedItem();
						suspended.setDeletedTime(new Date().getTime());
						suspended.setObjReference(objRef);
						bin.addSuspendedItem(suspended);
					}
				}
			}
			// With no new library, the old reference is still removed and nothing replaces it.
			if (newLibrary != null) {
				// add new fwIdsLibrary into objectpool
				ObjReference reference = new ObjReference();
				reference.setName("FwSystemIdsLibrary");
				reference.setTargetId(newLibrary.getId());
				reference.setTargetType(newLibrary.getObjectTypeName()); // "FwIdsLibrary"

				// A domain that has never had a library pool gets one created here, so the new
				// reference has somewhere to live.
				if (pool == null) {
					pool = new FwIdsLibraryPool();
					objPool.setOptFwIdsLibraryPool(pool);
				}
				pool.addObjReference(reference);
				// add file
				if (pFile != null) {
					// The file, then the library object, then the merged domain are saved in the
					// same transaction as the pool change.
					manager.addPhysicalFileObject(pFile, domainId, transactionId);
				}
				// add fwIDSLibrary
				manager.addFwIdsLibraryObject(newLibrary, domainId, transactionId);
				// update domain
				manager.updateSemDomainObject(domain, domainId, transactionId, "Merge");
				//update IPS engine mapping if  curlibrary != null
				
				if (curlibrary != null) {
					// Replace all the link to the old library to the new one.
					replaceOldLibraryLink(curlibrary.getId(), newLibrary.getId(), domain, domainId, transactionId);
				}

				// server system log entry
				if (curlibrary != null) {
					// Removal of the old library is logged only when there was one, before the
					// entry for the addition.
					ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(domainId.getStringRepresentation(),
							1538, MessageFormat.format(resource
									.getString("DownloadIDSTask.DeleteSystemIps"), new Date(), curlibrary.getVersion()),
							-1, -1);
					ServerLogger.log(systemRecord);

					// policy system log entry
					ServerPolicyLogRecord policyRecord = new ServerPolicyLogRecord(
							domainId.getStringRepresentation(),
							ScmProperties.getSiteId(),
							ScmProperties.getServerId(),
							1,
							newLibrary.getId(),
							"",
							"IPS System library has been deleted." + " Version:" + curlibrary.getVersion()
									, null);
					ServerLogger.log(policyRecord);
				}
				// The addition is logged for every swap that brings in a new library, with or
				// without a previous one.
				ServerSystemLogRecord systemRecord = new ServerSystemLogRecord(domainId.getStringRepresentation(),
						1537, MessageFormat.format(resource
								.getString("DownloadIDSTask.AddSystemIps"), new Date(), newLibrary.getVersion()), -1, -1);
				ServerLogger.log(systemRecord);

				// policy system log entry
				ServerPolicyLogRecord policyRecord = new ServerPolicyLogRecord(
						domainId.getStringRepresentation(),
						ScmProperties.getSiteId(),
						ScmProperties.getServerId(),
						0,
						newLibrary.getId(),
						"",
						"IPS System library has been added." + " Version:" + newLibrary.getVersion()
								, null);
				ServerLogger.log(policyRecord);
			}
		}
	}

	/**
	 * Replace the old IPS engine with the new one.
	 * @param oldId
	 * @param newId
	 * @param domain
	 * @param domainId
	 * @param transactionId
	 * @throws ServerException
	 */
	private void replaceOldLibraryLink(String oldId, String newId, SemDomain domain, GUID domainId, GUID transactionId)
			throws ServerException {
		// With no old id there is nothing to repoint, so the walk is skipped.
		if (oldId == null) {
			return;
		}
		ConfigManager manager = ConfigManager.getConfigManager();
		// The domain's own reference leads to its client group tree. The recursive walk starts
		// from the tree's root group.
		ObjReference clientGroupRef = domain.getObjReference();
		SemClientGroupTree groupTree = manager.getSemClientGroupTreeObject(new GUID(clientGroupRef.getTargetId()),
				domainId);
		SemClientGroup semClientGroup = groupTree.getSemClientGroup();
		// The root group is handed to the recursive overload with the same manager, so every group
		// in the domain is visited once, depth first.
		replaceOldLibraryLink(oldId, newId, semClientGroup, domainId, transactionId, manager);
	}

	private void replaceOldLibraryLink(String oldId, String newId, SemClientGroup clientGroup, GUID domainId,
			GUID transactionId, ConfigManager manager) throws ServerException {
		ObjReference objRef = clientGroup.getObjReference();
		SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(objRef.getTargetId()), domainId);
		Inheritance inheritance = groupPolicy.getInheritance();
		// Only groups with their own local policy are edited. Inheriting groups take their
		// settings from above but their children are still visited.
		if (inheritance.getMode().equals(Inheritance.USE_LOCAL)) {
			ObjReference agentPolicyRef = groupPolicy.getObjReferenceByType("SemAgentPolicy");
			SemAgentPolicy agentPolicy = manager.getSemAgentPolicyObject(new GUID(agentPolicyRef.getTargetId()),
					domainId);
			IDS ids = agentPolicy.getOptIDS();
			if (ids != null) {
				// References are changed in place, so saving the loaded policy object is enough to
				// persist them.
				List allRefs = ids.getObjReference();
				boolean changed = false;
				Iterator refIt = allRefs.iterator();
				while (refIt.hasNext()) {
					ObjReference idsRef = (ObjReference) refIt.next();
					if (idsRef.getTargetId().equals(oldId)) {
						idsRef.setTargetId(newId);
						changed = true;
					}
				}
				// The policy is written only when at least one reference actually pointed at the
				// old library, which avoids updates for untouched groups.
				if (changed) {
					manager.updateSemAgentPolicyObject(agentPolicy, domainId, transactionId, "Merge");
				}
			}
		}
		// Recursion continues into every child group whatever the parent's inheritance mode, so
		// deeper local policies are updated too.
		List childGroups = clientGroup.getSemClientGroup();
		Iterator it = childGroups.iterator();
		while (it.hasNext()) {
			SemClientGroup childrean = (SemClientGroup) it.next();
			replaceOldLibraryLink(oldId, newId, childrean, domainId, transactionId, manager);
		}
	}

}
