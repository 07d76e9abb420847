/*
 * Reads and maintains the server's LiveUpdate configuration objects through the ConfigManager
 * object tree. Several helpers follow the same chain (root, global object pool, a typed pool, its
 * object reference, then a load by target GUID) and return null as soon as a link is missing.
 * syncCatalog runs the external LuCatalog.exe tool and logs its output and exit code.
 * isLUServerUsed walks a group's policies down to the LiveUpdate content source setting.
 * cleanupLuDownloadedContent trims downloaded content to a per-moniker revision allowance, keeping
 * anything pinned by a named version, and writes all deletions in one transaction.
 */
package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.schema.AppliedPolicyArray;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.LocationArray;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuConfig;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.publisher.compiler.Handler.Spa50CompilerHandler;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.GUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

public class LuServerUtility {

	/**
	 * Exit codes of "LuCatalog.exe -update", matched one by one in syncCatalog.
	 */
	public static final int LU_CATALOG_SUCCESS = 0;
	public static final int LU_CATALOG_FAIL_CREATE_DM = 1;
	public static final int LU_CATALOG_FAIL_PARSE_XML = 2;
	public static final int LU_CATALOG_FAIL_LU_UPDATE = 3;
	public static final int LU_CATALOG_COMMAND_ERROR = 4;
	/**
	 * Default number of revisions kept per client moniker when the site LuConfig sets none; used
	 * by getRevisionNum.
	 */
	public static final int NUM_CONTENT_REVISIONS = 10;
	public static final boolean EXTRACT_FULL_PACKAGE = true;

	public static final String LU_CONFIG_FILE_NAME = "LuConfig.xml";

	public static final String LU_RUN_PROP_FILE = "runlufirsttime.properties";
	public static final String RUN_LU_FIRST_TIME_PROP = "RunLuFirstTime";

	/**
	 * Reads the catalog outside any transaction by passing a null transaction id.
	 */
	public static LuSesmContentCatalog getLuSesmContentCatalog()
			throws ServerException {
		return getLuSesmContentCatalog(null);
	}

	/**
	 * Each missing link in the chain (global pool, catalog pool, pool reference) returns null
	 * instead of throwing, so callers must null-check the result; only the ConfigManager calls can
	 * throw.
	 */
	public static LuSesmContentCatalog getLuSesmContentCatalog(GUID txid)
			throws ServerException {
		ConfigManager cm = ConfigManager.getConfigManager();
		SemConfigRoot root = cm.getSemConfigRootObject(txid);

		GlobalObjectPool objectPool = root.getOptGlobalObjectPool();
		if (objectPool == null) {
			return null;
		}

		LuSesmContentCatalogPool catalogPool = objectPool
				.getOptLuSesmContentCatalogPool();
		if (catalogPool == null) {
			return null;
		}

		ObjReference objRef = catalogPool.getObjReference();
		if (objRef == null) {
			return null;
		}

		LuSesmContentCatalog contentCatalog = cm.getLuSesmContentCatalog(
				new GUID(objRef.getTargetId()), null, txid);
		return contentCatalog;
	}
	
public static void syncCatalog() throws IOException, InterruptedException 
{
             // The tool is looked up in the bin folder beside the servlet container's home:
             // catalina.home, then "..", then bin.
             String catalogPath = System.getProperty("catalina.home") + File.separator+".."+ File.separator + "bin" + File.separator  +  "LuCatalog.exe" ;   
             if(new File(catalogPath).exists())
             {
                 String[] cmd = {catalogPath, "-update" };
	         // Merging stderr into stdout means the single read loop below drains all output, so
	         // the child cannot stall on a full error pipe while this thread waits.
	         Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
 		         InputStream in = p.getInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                 String line = null;

                 // Reads until the tool closes its output, which happens at its exit, so waitFor
                 // below is reached only after all output has been logged.
                 while((line = reader.readLine()) != null)
                 {
                     System.out.println(line);
                     ServerLogger.log(Level.INFO,"LuServerUtilities.syncCatalog(): "+line);
                 }

                 in.close();
                 // Blocks until the process exits; InterruptedException from here goes to the
                 // caller.
                 int rc = p.waitFor();
                 // LuCatalog -update return 0 for success
                 switch (rc)
                 {
		             // Codes outside 0 to 4 match no case and are not logged.
		             case LuServerUtility.LU_CATALOG_SUCCESS:
		                 break;
		             case LuServerUtility.LU_CATALOG_FAIL_CREATE_DM:
		                 ServerLogger.log(Level.SEVERE,"LuServerUtilities.syncCatalog(): Fail to create the data manager.");
		                 break;
		             case LuServerUtility.LU_CATALOG_FAIL_PARSE_XML:
		                 ServerLogger.log(Level.SEVERE,"LuServerUtilities.syncCatalog(): Fail to parse SESM catalog XML.");
		                 break;
		             case LuServerUtility.LU_CATALOG_FAIL_LU_UPDATE:
		                 ServerLogger.log(Level.SEVERE,"LuServerUtilities.syncCatalog(): Fail during LU registration update or cleanup.");
		                 break;
		             case LuServerUtility.LU_CATALOG_COMMAND_ERROR:
		                 ServerLogger.log(Level.SEVERE,"LuServerUtilities.syncCatalog(): LuCatalog command line error.");
		                 break;
	             }
             }
             else
             {
            	 ServerLogger.log(Level.SEVERE,"LuServerUtilities.syncCatalog(): LuCatalog.exe does not exist under SESM_INSTALL\\bin directory");
             }
             
     }


	/**
	 * Follows the same pool-and-reference chain as getLuSesmContentCatalog but without a
	 * transaction id; any missing link yields null.
	 */
	public static LuDownloadedContentArray getDownloadedContentArray(
			ConfigManager cm) throws ServerException {
		GlobalObjectPool objectPool = cm.getSemConfigRootObject()
				.getOptGlobalObjectPool();
		if (objectPool == null) {
			return null;
		}

		LuDownloadedContentPool downloadedContentPool = objectPool
				.getOptLuDownloadedContentPool();
		if (downloadedContentPool == null) {
			return null;
		}

		ObjReference objectRef = downloadedContentPool.getObjReference();
		if (objectRef == null) {
			return null;
		}

		LuDownloadedContentArray downloadedContentArray = cm
				.getLuDownloadedContentArray(
						new GUID(objectRef.getTargetId()), null);
		return downloadedContentArray;
	}

	/**
	 * Returns the folder where all the post processed content to be moved to.
	 * 
	 * @return String path of the folder
	 */
	public static String getLuOutboxFolder() {
		// Built from the data root, for example data root "D:\data" on Windows gives
		// "D:\data\outbox\content".
		return ScmProperties.getDataRoot() + File.separator + "outbox"
				+ File.separator + "content";
	}

	/**
	 * Any exception thrown along the chain, such as a missing group, policy or location object, is
	 * caught, printed and ends in false.
	 */
	public static boolean isLUServerUsed(String groupId, String domainId) {
		boolean liveUpdateServerEnabled = false;
		GUID domGUID = new GUID(domainId);

		SemClientGroupTree groupTree = GroupManager.retrieveClientGroupTree(
		        domGUID, null);
		// A domain with no group tree is logged to the registration log and treated as not using a
		// LiveUpdate server.
		if (groupTree == null) {
		    ServerLogger.registrationLog(
		            "AgentManager>> doesBlockNewUser: Error-> Failed to retrieve group tree!" +
		            " domain id=" + domainId);
		    return false;
		}
		
		try {
			ConfigManager cm = ConfigManager.getConfigManager();

			SemClientGroup group = GroupManager.retrieveGroupById(groupTree,
					groupId);

			ObjReference policyRef = group.getObjReference();
			if (policyRef != null) {
				SemGroupPolicy policy = cm.getSemGroupPolicyObject(new GUID(
						policyRef.getTargetId()), new GUID(domainId));
				SemAgentPolicy semAgentPolicy = null;
				// In USE_PARENT mode the agent policy is resolved through the parent groups;
				// otherwise it is read from the group policy's own SemAgentPolicy reference.
				if (policy.getInheritance().getMode()
						.equals(Inheritance.USE_PARENT)) {
					// resolve the agent policy inherited from the parent groups
					semAgentPolicy = Spa50CompilerHandler.getSemAgentPolicy(
							group, new GUID(domainId), new HashSet());
				} else {

					ObjReference agtPlyRef = policy
							.getObjReferenceByType("SemAgentPolicy");
					if (agtPlyRef != null) {
						final String targetId = agtPlyRef.getTargetId();
						semAgentPolicy = cm.getSemAgentPolicyObject(new GUID(
								targetId), new GUID(domainId));
					}
				}
				if (semAgentPolicy != null) {

					ServerLogger.log(Level.INFO, "semAgentPolicy not null");
					Vector locations = semAgentPolicy.getAutoLocation()
							.getLocationArray().getLocation();
					ServerLogger.log(Level.INFO, "locations.size "+locations.size());
					LocationArray locationArray = semAgentPolicy
							.getAutoLocation().getLocationArray();
					Location defaultLoc = null;
					// Looks for the location whose id equals the auto-location default id; if none
					// matches, defaultLoc stays null and the result stays false.
					for (int index = 0; index < locationArray
							.getLocationCount(); index++) {
						Location loc = locationArray.getLocation(index);
						if (semAgentPolicy.getAutoLocation()
								.getLocationArray().getDefaultLocation()
								.equals(loc.getId())) {
							defaultLoc = loc;
							break;
						}
					}
					ServerLogger.log(Level.INFO, "defLocation != null "+(defaultLoc != null));
					if (defaultLoc != null) {
						ObjReference ref = defaultLoc.getObjReference();

						// The default location's config object supplies the applied policy array,
						// where the LiveUpdate policy is found by type "LuPolicy" and name
						// "LuPolicyApplied".
						AppliedPolicyArray appliedPolicy = cm
								.getSemLocationConfigObject(new GUID(ref
										.getTargetId()), new GUID(domainId))
								.getOptAppliedPolicyArray();
						ServerLogger.log(Level.INFO, "( appliedPolicy != null) "+(appliedPolicy != null));
						if (appliedPolicy != null) {
							ObjReference luRef = appliedPolicy
									.getObjReferenceByTypeAndName("LuPolicy",
											"LuPolicyApplied");
							ServerLogger.log(Level.INFO, "( luRef != null ) "+(luRef != null));
							if (luRef != null) {
								LuContentSourceInfo luContentSrcInfo = cm
										.getLuPolicy(new GUID(
												luRef.getTargetId()),
												new GUID(domainId))
										.getOptLuContentSourceInfo();
								if (luContentSrcInfo != null) {
									// An unset flag counts as false, so only an explicit true
									// enables the LiveUpdate server.
									liveUpdateServerEnabled = luContentSrcInfo
											.getOptUseLiveUpdateServer() == null ? false
											: luContentSrcInfo
													.getOptUseLiveUpdateServer()
													.booleanValue();

								}

								System.out
										.println("liveUpdateServerEnabled =="
												+ liveUpdateServerEnabled);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return liveUpdateServerEnabled;
	}

	/**
	 * Maps each registration's server moniker to the registration, across every category in every
	 * category group of the catalog.
	 */
	public static Map getServerMonikertoRegMap() {
		Map serverRegMap = new HashMap();
		try {
			// If no catalog exists, the dereference below throws, the exception is caught, and an
			// empty map is returned.
			LuSesmContentCatalog catlog = LuServerUtility
					.getLuSesmContentCatalog();
			Vector categoryGroupList = catlog.getLuContentCategoryGroup();
			Iterator groupIt = categoryGroupList.iterator();
			while (groupIt.hasNext()) {
				LuContentCategoryGroup group = (LuContentCategoryGroup) groupIt
						.next();
				if (group != null) {
					Vector categoryList = group.getLuContentCategory();
					Iterator categoryIt = categoryList.iterator();
					while (categoryIt.hasNext()) {
						LuContentCategory category = (LuContentCategory) categoryIt
								.next();
						if (category != null) {
							Vector reglist = category.getLuRegistration();
							Iterator regIt = reglist.iterator();
							while (regIt.hasNext()) {
								LuRegistration reg = (LuRegistration) regIt
										.next();
								if (reg != null) {
									// A moniker that appears in more than one registration keeps
									// the one met last in iteration order.
									serverRegMap.put(reg
											.getLuServerRegistration()
											.getMoniker(), reg);
								}
							}

						}
					}
				}
			}

		} catch (Exception e) {
			// An exception partway through still returns the entries gathered so far.
			e.printStackTrace();
		}

		return serverRegMap;
	}

	public static File getOutboxLuDir(String dir) {
		File outboxLuDir = new File(dir);

		// mkdir creates only the last path level; when the parent folder is absent nothing is
		// created and the File is still returned.
		if (outboxLuDir.exists() == false) {
			outboxLuDir.mkdir();
		}

		return outboxLuDir;
	}

	// Returns the LuConfig object at the site level.
	public static LuConfig getLuConfig(ConfigManager cm, GUID txId)
			throws ServerException {
		LuConfig luConfig = null;

		// The site is found through the local settings' site id; the result is null when the site
		// has no LuConfig.
		String siteId = cm.getSemLocalSettings(txId).getSiteId();

		luConfig = cm.getSemSiteObject(new GUID(siteId), txId)
				.getOptLuConfig();

		return luConfig;
	}

	/**
	 * Falls back to NUM_CONTENT_REVISIONS (10) when the site has no LuConfig or the config leaves
	 * the revision count unset.
	 */
	public static int getRevisionNum(ConfigManager cm, GUID txId)
			throws ServerException {
		int revNum = LuServerUtility.NUM_CONTENT_REVISIONS;

		LuConfig luConfig = null;

		String siteId = cm.getSemLocalSettings(txId).getSiteId();

		luConfig = cm.getSemSiteObject(new GUID(siteId), txId)
				.getOptLuConfig();

		if (luConfig != null) {
			Integer numRevument = luConfig.getOptNumberOfRevisions();
			if (numRevument != null) {
				revNum = numRevument.intValue();
			}
		}

		return revNum;
	}

	/**
	 * Reads run with a null transaction id; a transaction is opened only when the first item must
	 * be deleted, and the finally block rolls it back unless the commit has cleared txId.
	 */
	public static void cleanupLuDownloadedContent(final String callerId) {
		ConfigManager cm = ConfigManager.getConfigManager();
		GUID txId = null;

		try {
			SemConfigRoot rootObj = cm.getSemConfigRootObject(txId);

			GlobalObjectPool globalPool = rootObj.getOptGlobalObjectPool();
			if (globalPool == null) {
				return;
			}

			LuDownloadedContentPool luDownloadedContentPool = globalPool
					.getOptLuDownloadedContentPool();
			if (luDownloadedContentPool == null) {
				return;
			}

			// retrieve the LuDownloadedContentArray object.
			final String luDownloadedContentArrayId = luDownloadedContentPool
					.getObjReference().getTargetId();

			LuDownloadedContentArray luDownloadedContentArray = cm
					.getLuDownloadedContentArray(new GUID(
							luDownloadedContentArrayId), null, txId);
			// An empty array ends the pass before any sorting or named-version lookup.
			if (luDownloadedContentArray.getLuDownloadedContentCount() <= 0) {
				return;
			}

			// sort this in descending order to make the cleanup work simpler
			LuDownloadedContent[] downloadedContent = getLuDownloadedContent(luDownloadedContentArray);

			if (downloadedContent == null || downloadedContent.length <= 0) {
				return;
			} else {
				ServerLogger.debugThreadFine(callerId + ">> "
						+ "cleanupLuDownloadedContent: There are "
						+ downloadedContent.length + " LU downloaded contents");
			}

			// need to get all LU content that are part of LU named versions,
			// so that it is kept
			HashSet luNamedVersionContent = getLuNamedVersionContent(cm,
					rootObj, txId);

			ServerLogger.debugThreadFine(callerId + ">> "
					+ "cleanupLuDownloadedContent: There are "
					+ luNamedVersionContent.size()
					+ " LU named version's contents");

			// Number of revisions kept for each moniker, for example 10 by default.
			int maxIteration = getRevisionNum(cm, txId);
			ServerLogger
					.debugThreadFine(callerId
							+ ">> "
							+ "cleanupLuDownloadedContent: The cleanup allowance for LU contents are "
							+ maxIteration);
			// clean up the revisions
			String prevClientMoniker = "";
			int moniker_iteration = 0;
			int cleanUpCnt = 0;
			String clientMoniker;
			String seqNum;
			boolean pendingCommit = false;
			for (int i = 0; i < downloadedContent.length; i++) {
				// content revision is return in descending order
				LuDownloadedContent lu = downloadedContent[i];
				clientMoniker = lu.getOptClientMoniker();
				seqNum = lu.getSequenceNum();
				// make sure we are not cleaning up something we shouldn't
				if (clientMoniker == null) {
					continue;
				}
				if (luNamedVersionContent.contains(clientMoniker + seqNum)) {
					continue;
				}
				// Because the array is sorted by moniker then sequence number, equal monikers sit
				// next to each other and this counter numbers them. With an allowance of 10 and
				// twelve entries for one moniker, the 11th and 12th are deleted.
				if (clientMoniker.equalsIgnoreCase(prevClientMoniker)) {
					moniker_iteration = moniker_iteration + 1;
				} else {
					prevClientMoniker = clientMoniker;
					moniker_iteration = 1;
				}
				/* moniker based cleanup */
				if (moniker_iteration > maxIteration) {
					if (!pendingCommit) {
						// start a new transaction
						txId = cm.startTransaction();
						pendingCommit = true;
					}
					// delete the physical file of the LuDownloadedContent
					ObjReference physicalFileRef = lu.getOptObjReference();
					GUID physicalFileGuid = new GUID(physicalFileRef
							.getTargetId());
					// Both the stored file and the PhysicalFile record are removed; a record
					// without a file reference still has the record deleted.
					PhysicalFile physicalFile = cm.getPhysicalFileObject(
							physicalFileGuid, null, txId);
					if (physicalFile != null) {
						ObjReference fileObjRef = physicalFile.getObjReference();
						if (fileObjRef != null) {
							final String fileId = fileObjRef.getTargetId();
							cm.deleteFile(new GUID(fileId), txId);
						}

						cm.deletePhysicalFileObject(physicalFile, null, txId);
					}
					// remove the reference from LuDownloadedContentArray
					luDownloadedContentArray.removeLuDownloadedContent(lu);

					ServerLogger.debugThreadFine(callerId + ">> "
							+ "cleanupLuDownloadedContent: Clean up content: "
							+ clientMoniker + "_" + seqNum);
					cleanUpCnt++;
				}
			}

			if (pendingCommit) {
				// The updated array is written before the commit, so removed references and
				// deleted files land in the same transaction.
				cm.updateLuDownloadedContentArray(luDownloadedContentArray,
						null, txId, "Overwrite");
				cm.commitTransaction(txId);
				pendingCommit = false;
				// Clearing txId after the commit keeps the finally block from rolling back work
				// that is already committed.
				txId = null;
				ServerLogger.debugThreadFine(callerId + ">> "
						+ "cleanupLuDownloadedContent: Update "
						+ "LuDownloadedContentArray object, " + "clean up "
						+ cleanUpCnt + " LU contents");
				final String message = MessageFormat.format(MessageResources
						.getInstance().getString(
								"com.ralrora.scm.server.task.task",
								"AgentSweepingTask.cleanedLU"), new Integer(
						cleanUpCnt));
				// Writes a system log record with the cleaned-up count, formatted from the task
				// message resources.
				ServerLogger.log(new ServerSystemLogRecord(null,
						1819, message, -1, -1));
			}
		} catch (ServerException e) {
			// A ServerException is logged as a warning; if a transaction had started, the finally
			// block then rolls it back.
			ServerLogger.log(Level.WARNING,
					"LuServerUtility.cleanupLuDownloadedContent exception: "
							+ e.toString());
		} finally {
			if (txId != null) {
				try {
					cm.rollbackTransaction(txId);
				} catch (ServerException e2) {
					ServerLogger
							.log(Level.WARNING,
									"LuServerUtility.cleanupLuDownloadedContent rollback exception: "
											+ e2.toString());
				}
			}
		}
	}

	/**
	 * Copies the vector into a new array, so sorting and later removals from the vector do not
	 * affect each other.
	 */
	private static LuDownloadedContent[] getLuDownloadedContent(
			LuDownloadedContentArray contentArray) {
		Vector content = contentArray.getLuDownloadedContent();
		LuDownloadedContent[] array = new LuDownloadedContent[0];
		LuDownloadedContent[] tmpArray = (LuDownloadedContent[]) content
				.toArray(array);
		// sort this in descending order to make the cleanup work simpler
		Arrays.sort(tmpArray, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compare((LuDownloadedContent) o1,
						(LuDownloadedContent) o2);
			}

			// Compares moniker plus sequence number as upper-cased text, reversed. Order is by
			// text, not number, so for one moniker sequence "9" comes before "10" in this
			// descending order.
			public int compare(LuDownloadedContent first,
					LuDownloadedContent second) {
				String key1 = first.getOptClientMoniker()
						+ first.getSequenceNum();
				String key2 = second.getOptClientMoniker()
						+ second.getSequenceNum();
				// in decending order
				return -1 * key1.toUpperCase().compareTo(key2.toUpperCase());
			}
		});

		return tmpArray;
	}

	/**
	 * get the contents' moniker and sequence number that are part of a lu named
	 * version
	 * 
	 * @param cm -
	 *            ConfigManager
	 * @param rootObj -
	 *            SemConfigRoot
	 * @param txId -
	 *            GUID
	 * @return HashSet
	 * @throws ServerException
	 */
	private static HashSet getLuNamedVersionContent(ConfigManager cm,
			SemConfigRoot rootObj, GUID txId) throws ServerException {
		// Walks every domain, then every content policy in its LU content policy pool, and
		// collects the moniker and sequence number of each applied content set to named-version
		// selection.
		SemDomainArray domainArray = rootObj.getSemDomainArray();
		HashSet result = new HashSet();
		for (int i = 0; i < domainArray.getObjReferenceCount(); ++i) {
			ObjReference domainRef = domainArray.getObjReference(i);
			String domainId = domainRef.getTargetId();
			GUID domainGui = new GUID(domainId);
			LuContentPolicyPool luContentPolicyPool = cm
					.getSemDomainObject(domainGui, txId).getObjectPool()
					.getOptLuContentPolicyPool();
			// No LU policy
			if (luContentPolicyPool == null) {
				continue;
			} else {
				int count = luContentPolicyPool.getObjReferenceCount();
				if (count <= 0) {
					continue;
				} else {
					for (int j = 0; j < count; j++) {
						ObjReference contentPolicyRef = luContentPolicyPool
								.getObjReference(j);
						String policyId = contentPolicyRef.getTargetId();
						LuContentPolicy contentPolicy = cm.getLuContentPolicy(
								new GUID(policyId), domainGui, txId);
						int contentCount = contentPolicy
								.getLuAppliedContentCount();
						if (contentCount > 0) {
							for (int k = 0; k < contentCount; k++) {
								LuAppliedContent content = contentPolicy
										.getLuAppliedContent(k);
								Integer versionSelection = content
										.getOptVersionSelectionType();
								// Applied content with no selection type, or any type other than
								// NAMEDVERSION, is ignored.
								if (versionSelection != null
										&& LuAppliedContent.NAMEDVERSION
												.equals(versionSelection)) {
									int numOfNamedVersionContent = content
											.getContentVersionInfoCount();
									for (int l = 0; l < numOfNamedVersionContent; l++) {
										ContentVersionInfo info = content
												.getContentVersionInfo(l);
										String moniker = info.getMoniker();
										String seqNum = info.getSequenceNum();
										// Built in the same moniker-plus-sequence form that
										// cleanupLuDownloadedContent tests, so a pinned revision
										// matches exactly; for example moniker "ABC" with sequence
										// "123" gives "ABC123".
										String moniker_seq = moniker + seqNum;
										ServerLogger
												.debugThreadFine("AgentSweepingTask>> cleanupLuDownloadedContent.getLuNamedVersionContent: key:*"
														+ moniker_seq
														+ "* Category:"
														+ content
																.getContentCategory());
										if (!result.contains(moniker_seq)) {
											result.add(moniker_seq);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return result;
	}
	
}
