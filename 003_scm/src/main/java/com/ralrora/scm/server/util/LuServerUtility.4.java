package com.ralrora.scm.server.util;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuContentPolicyPool;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.ObjectPool;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.ContentCleaner;
import com.ralrora.scm.server.liveupdate.ContentMap;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.metadata.MetadataException;
import com.ralrora.scm.util.DeterministicIdWasher;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.apache.commons.lang3.tuple.ImmutablePair;

/**
 * Static helpers that rewrite LuDownloadedContentArray and LuContentPolicy records through
 * ConfigManager. Most of them take an optional transactionId, so their reads and writes can join a
 * caller's transaction.
 */
public class LuServerUtility {
  /**
   * Builds a new set on each call. In each pair, left is the RTM moniker and right is the beta
   * moniker that may not sit beside it.
   */
  private static Set<ImmutablePair<String, String>> getIncompatibleRtmBetaMonikers() {
    Set<ImmutablePair<String, String>> incompatibleRtm_BetaMonikers = new HashSet<ImmutablePair<String, String>>();
    ImmutablePair<String, String> bashMonikers =
      new ImmutablePair<String, String>("{D6AEBC07-D833-485f-9723-6C908D37F806}", "{BA569190-E525-4101-A87A-775EF73FDD26}");
    incompatibleRtm_BetaMonikers.add(bashMonikers);
    ImmutablePair<String, String> cidsMonikers =
      new ImmutablePair<String, String>("{55DE35DC-862A-44c9-8A2B-3EF451665D0A}", "{C1D5327B-2BA6-43FA-AFE7-8E6C8360EE2D}");
    incompatibleRtm_BetaMonikers.add(cidsMonikers);
    return incompatibleRtm_BetaMonikers;
  }

  /**
   * Beta revisions are removed only when the matching RTM stream also has revisions. A beta stream
   * that is present on its own is left alone.
   */
  public static void removeIncompatibleBetaContentStreams() throws ServerException {
    Set<ImmutablePair<String, String>> incompatibleRtm_BetaMonikers = getIncompatibleRtmBetaMonikers();
    LuDownloadedContentArray contentArray = LuServerUtility.fetchLatestContentArray();
    for (ImmutablePair<String, String> incompatibleMonikers : incompatibleRtm_BetaMonikers) {
      String rtmMoniker = incompatibleMonikers.left;
      String betaMoniker = incompatibleMonikers.right;
      ContentMap rtmContentMap = new ContentMap(rtmMoniker, contentArray);
      ContentMap betaContentMap = new ContentMap(betaMoniker, contentArray);
      if (!rtmContentMap.getAvailableRevisions().isEmpty() && !betaContentMap.getAvailableRevisions().isEmpty()) {
        Integer latestBetaRevision = betaContentMap.getLatestRevision();
        if (latestBetaRevision != null) {
          ContentCleaner.cleanupAllRevisions(betaContentMap, contentArray);
          // Re-read after each cleanup so that the next pair's ContentMaps are built from the
          // array as it stands after the removal, not from the earlier copy.
          contentArray = LuServerUtility.fetchLatestContentArray();
        }
      }
    }
  }

  /**
   * Remove the duplicate revisions of LuDownloadedContent.
   * 
   * If same server moniker, client moniker and sequence numberare, it indicate there are duplicate revisions in LuDownloadedContentArray,
   * we only keep the one has the bigger timestamp(field t).
   */
  private static void removeDuplicateRevisionForDownloadedContentArray(GUID transactionId) throws ServerException {
    ServerLogger.debugThreadFine("LuServerUtility>> removeDuplicateRevisionForDownloadedContentArray Started.");
    ConfigManager manager = ConfigManager.getConfigManager();
    try {
      // get the LU list.
      SemConfigRoot configRoot = getSemConfigRoot(transactionId);
      LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, configRoot, transactionId);
      if (contentArray != null) {
        int preCheckCount = contentArray.getLuDownloadedContentCount();
        // max T per server moniker, client moniker and sequence
        Map<String, Long> existedMaxContentTimeStamp = new HashMap<String, Long>();
        boolean hasDuplicate = false;
        // first run to check if there is duplicated revision and find out the max T for each sequence.
        for (LuDownloadedContent downloadContent : contentArray.getLuDownloadedContent()) {
          // A null client moniker is concatenated as the text "null", so entries without one still
          // group by server moniker and sequence.
          String key = downloadContent.getServerMoniker() + downloadContent.getOptClientMoniker() + downloadContent.getSequenceNum();
          Long preMaxT = existedMaxContentTimeStamp.get(key);
          if (preMaxT != null) {
            // Strictly greater, so on equal timestamps the first stored max stays. hasDuplicate is
            // set whatever the timestamps are.
            if (downloadContent.getT() > preMaxT) {
              existedMaxContentTimeStamp.put(key, downloadContent.getT());
            }
            hasDuplicate = true;
            continue;
          }
          existedMaxContentTimeStamp.put(key, downloadContent.getT());
        }
        if (hasDuplicate) {
          // if found duplicat in first step, in the second run, we remove the ones doesn't have the max T value.
          for (int i = preCheckCount - 1; i >= 0; i--) {
            LuDownloadedContent downloadContent = contentArray.getLuDownloadedContent(i);
            String key = downloadContent.getServerMoniker() + downloadContent.getOptClientMoniker() + downloadContent.getSequenceNum();
            Long preMaxT = existedMaxContentTimeStamp.get(key);
            // Only entries strictly below the max are dropped, so ties survive. For example,
            // timestamps 5, 9 and 9 under one key leave both 9s.
            if (preMaxT != null && downloadContent.getT() < preMaxT) {
              contentArray.removeLuDownloadedContent(downloadContent);
              ServerLogger.debugThreadWarning("LuServerUtility>> Removed duplicate sequence=" + downloadContent.getSequenceNum()
                  + ", server moniker=" + downloadContent.getServerMoniker() + ", client moniker=" + downloadContent.getOptClientMoniker());
            }
          }
        }
        // Saves only when the count actually dropped. Duplicates that all share the max timestamp
        // change nothing and are not written.
        if (preCheckCount > contentArray.getLuDownloadedContentCount()) {
          ServerLogger.debugThreadFine(
             "LuServerUtility>> removeDuplicateRevisionForDownloadedContentArray " + "LuDownloadedContentArray updated.");
          manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
        }
      }
    } catch (ServerException ex) {
      ServerLogger.log(Level.SEVERE,
          "LuServerUtility>> LuServerUtility." + "removeDuplicateRevisionForDownloadedContentArray server exception: " + ex.toString());
      throw ex;
    } finally {
      ServerLogger.debugThreadFine("LuServerUtility>> removeDuplicateRevisionForDownloadedContentArray Finished.");
    }
  }

  // parameter transactionId: the transactionid to be used for getting configuration. It needs to be non-null if the configuration fetched
  // in desired to be part of a transaction.
  private static void updateLuDownloadedContentArrayAndLuPolicies(GUID transactionId) throws ServerException {
    ServerLogger.debugThreadFine("LuServerUtility>> updateLuDownloadedContentArrayAndLuPolicies Started.");
    ConfigManager manager = ConfigManager.getConfigManager();
    try {

      // get the LU list.
      SemConfigRoot configRoot = getSemConfigRoot(transactionId);
      LuDownloadedContentArray contentArray = getDownloadedContentArray(manager, configRoot, transactionId);

      // update all the LuDownloadedContent in LuDownloadedContentArray
      HashMap<String, String[]> legacyMonikerToNewMonikersMap = getLegacyMonikerToNewMonikersMap(transactionId);
      boolean luContentArrayUpdated =
        updateLegacyMonikersInLuDownloadedContentArray(manager, contentArray, legacyMonikerToNewMonikersMap, transactionId);

      // port the content folders of the referenced legacy LuContents to the replacing LuContents
      portContentFoldersOfLegacyContents(legacyMonikerToNewMonikersMap);

      // update all LuContentPolicies referenced by sem domains in which there are references to legacy contents
      boolean luContentPoliciesUpdated =
        updateLegacyMonikersInLuContentPoliciesForNamedVersions(manager, configRoot, legacyMonikerToNewMonikersMap, transactionId);

      ServerLogger.debugThreadFine(
        "LuServerUtility>> LuServerUtility.updateLuDownloadedContentArrayAndLuPolicies luContentArrayUpdated ? : " + luContentArrayUpdated
          + ", luContentPoliciesUpdated ? " + luContentPoliciesUpdated);
    } catch (ServerException ex) {
      ServerLogger.log(Level.SEVERE,
        "LuServerUtility>> LuServerUtility.updateLuDownloadedContentArrayAndLuPolicies server exception: " + ex.toString());
      throw ex;
    } catch (MetadataException e) {
      // MetadataException and SQLException from the array update reach callers wrapped as
      // ServerException. ServerException is logged and rethrown unchanged.
      throw new ServerException(e);
    } catch (SQLException e) {
      throw new ServerException(e);
    } finally {
      ServerLogger.debugThreadFine("LuServerUtility>> updateLuDownloadedContentArrayAndLuPolicies Finished.");
    }
  }

  /**
   * Visits every SemDomain referenced from the root, then every LuContentPolicy in that domain's
   * pool. Returns true if any policy had a legacy moniker replaced.
   */
  private static boolean updateLegacyMonikersInLuContentPoliciesForNamedVersions(ConfigManager manager, SemConfigRoot semConfigRoot,
      HashMap<String, String[]> legacyMonikerToNewMonikersMap, GUID transactionId) throws ServerException {
    boolean monikerValueUpdated = false;
    SemDomainArray semDomainArray = null;
    if (semConfigRoot != null && (semDomainArray = semConfigRoot.getSemDomainArray()) != null) {
      int objReferenceCount = semDomainArray.getObjReferenceCount();
      for (int i = 0; i < objReferenceCount; i++) {
        ObjReference semDomainReference = semDomainArray.getObjReference(i);
        if (semDomainReference != null) {
          String semDomainId = semDomainReference.getTargetId();
          ServerLogger.debugThreadFine("LuServerUtility>> updateLegacyMonikersInLuContentPoliciesForNamedVersions replacing legacy monikers in luContentPolicy for semDomainId : "
            + semDomainId);
          GUID semDomainGUID = new GUID(semDomainId);
          SemDomain semDomain = manager.getSemDomainObject(new GUID(semDomainId), transactionId);
          ObjectPool objectPool = null;
          if (semDomain != null && (objectPool = semDomain.getObjectPool()) != null) {
            LuContentPolicyPool luContentPolicyPool = objectPool.getOptLuContentPolicyPool();
            if (luContentPolicyPool != null) {
              int luContPolicyPoolObjReferenceCount = luContentPolicyPool.getObjReferenceCount();
              for (int j = 0; j < luContPolicyPoolObjReferenceCount; j++) {
                ObjReference luContentPolicyReference = luContentPolicyPool.getObjReference(j);
                if (luContentPolicyReference != null) {
                  LuContentPolicy luContentPolicy =
                    manager.getLuContentPolicy(new GUID(luContentPolicyReference.getTargetId()), semDomainGUID, transactionId);
                  // The call is placed before the ternary so that every policy is processed and
                  // saved even after an earlier one already returned true.
                  monikerValueUpdated = updateLegacyMonikersInLuContentPolicyForNamedVersions(manager, legacyMonikerToNewMonikersMap,
                    transactionId, semDomainGUID, luContentPolicy) ? true : monikerValueUpdated;
                }
              }
            }
          }
        }
      }
    }
    return monikerValueUpdated;
  }

  /**
   * Only applied contents whose selection type is NAMEDVERSION are touched. The policy is saved if
   * a moniker was replaced, a duplicate was dropped or an entry was taken out of
   * SUBMISSION_CONTROL. The return value reports only moniker replacement.
   */
  private static boolean updateLegacyMonikersInLuContentPolicyForNamedVersions(ConfigManager manager,
      HashMap<String, String[]> legacyMonikerToNewMonikersMap, GUID transactionId, GUID semDomainGUID, LuContentPolicy luContentPolicy)
      throws ServerException {
    ServerLogger.debugThreadInfo("LuServerUtility>> Update LU content policy for named versions started.");
    boolean monikerValueUpdated = false;
    boolean duplicatedVersionRemoved = false;
    boolean removedEFAVTFromSubmissionControl = false; 
    if (luContentPolicy != null) {
      ServerLogger.debugThreadFine("LuServerUtility>> updateLuContentPolicyForNamedVersions replacing legacy moniker in luContentPolicy : "
        + luContentPolicy.getName());
      int luAppliedContentCount = luContentPolicy.getLuAppliedContentCount();
      for (int i = 0; i < luAppliedContentCount; i++) {
        //remove duplicate versions for each applied content
        LuAppliedContent luAppliedContent = luContentPolicy.getLuAppliedContent(i);
        if (luAppliedContent != null) {
          if (luAppliedContent.getOptVersionSelectionType() != null &&
                  luAppliedContent.getOptVersionSelectionType().equals(LuAppliedContent.NAMEDVERSION)) {
					int contentVersionInfoCount = luAppliedContent.getContentVersionInfoCount();
					for (int j = 0; j < contentVersionInfoCount; j++) {
						ContentVersionInfo contentVersionInfo = luAppliedContent.getContentVersionInfo(j);
						if (contentVersionInfo != null) {
							// The lookup is upper-cased to match the map keys, so the stored
							// letter case does not matter.
							String[] replacingMonikersForLegacyMoniker = legacyMonikerToNewMonikersMap
									.get(contentVersionInfo.getMoniker().toUpperCase());
							// Only two-element entries are used. Index 1 is the client moniker
							// that policies refer to.
							if (replacingMonikersForLegacyMoniker != null && replacingMonikersForLegacyMoniker.length == 2) {
								ServerLogger
										.debugThreadInfo("LuServerUtility>> updateLuContentPolicyForNamedVersions legacyMoniker "
												+ contentVersionInfo.getMoniker() + " is replaced with newMoniker "
												+ replacingMonikersForLegacyMoniker[1]);
								contentVersionInfo.setMoniker(replacingMonikersForLegacyMoniker[1]);
								monikerValueUpdated = true;
							} else {
								ServerLogger
										.debugThreadFine("LuServerUtility>> updateLuContentPolicyForNamedVersions no matching moniker found for "
												+ contentVersionInfo.getMoniker() + " in legacy moniker list.");
							}
						}
					}
					// Runs after the renaming so that an entry renamed to a moniker already in the
					// list collapses with it.
					duplicatedVersionRemoved = removeDuplicateContentVersions(luAppliedContent) || duplicatedVersionRemoved;
					if (luAppliedContent.getContentCategory().equals("SUBMISSION_CONTROL")) {
						removedEFAVTFromSubmissionControl = removeEFVATContentVersions(luAppliedContent) || removedEFAVTFromSubmissionControl;
					}
				}
       
        }
      }
    }
    if (monikerValueUpdated || duplicatedVersionRemoved || removedEFAVTFromSubmissionControl) {
      manager.updateTopLevelObject(luContentPolicy, semDomainGUID, transactionId, "Overwrite");
    }
    ServerLogger.debugThreadFine("LuServerUtility>> Update LU content policy for named versions completed.");
    return monikerValueUpdated;
  }

  /**
   * Remove duplicate content versions, which means has same moniker but different sequence, remove the small one.
   */
  public static boolean removeDuplicateContentVersions(LuAppliedContent luAppliedContent) {
    boolean updated = false;
    for (int i = luAppliedContent.getContentVersionInfoCount() - 1; i >= 0; i--) {
      ContentVersionInfo version = luAppliedContent.getContentVersionInfo(i);
      // The count is re-read on each pass because entries may have been removed. Comparing an
      // entry with itself is skipped by the differing-I test.
      for (int j = 0; version != null && j < luAppliedContent.getContentVersionInfoCount(); j++) {
        ContentVersionInfo versionLoop = luAppliedContent.getContentVersionInfo(j);
        if (versionLoop != null && StringUtilities.isEqual(version.getMoniker(), versionLoop.getMoniker())
            && !StringUtilities.isEqual(version.getI(), versionLoop.getI())
            && StringUtilities.compareAsLong(versionLoop.getSequenceNum(), version.getSequenceNum()) >= 0) {
          luAppliedContent.removeContentVersionInfo(version);
          ServerLogger.debugThreadWarning(
            "LuServerUtility>> Found bigger sequence, remove the smaller ContentVersionInfo: " + version.toString());
          updated = true;
        }
      }
    }
    return updated;
  }
  
  /**
   * Remove EFAVT content from Submission Control category
   */
  public static boolean removeEFVATContentVersions(LuAppliedContent luAppliedContent) {
  	boolean updated = false;
  	
    for (ContentVersionInfo version : luAppliedContent.getContentVersionInfo()) {
      // Exact, case-sensitive comparison against two fixed monikers, unlike the upper-cased legacy
      // lookup.
      if (version.getMoniker().equals("{E8827B4A-4F58-4dea-8C93-07B32A63D1C5}")
          || version.getMoniker().equals("{8020CBD2-0BA5-4FFD-BB3E-57CB42C6513C}")) {
        luAppliedContent.removeContentVersionInfo(version);
        ServerLogger.debugThreadWarning(
          "LuServerUtility>> Found EFAVT entry in Submission Control category, remove it :"
              + version.getMoniker() + " : " + version.getSequenceNum());
        updated = true;
      }
    }
    
    return updated;
  }

  private static boolean updateLegacyMonikersInLuDownloadedContentArray(ConfigManager manager, LuDownloadedContentArray contentArray,
      HashMap<String, String[]> legacyMonikerToNewMonikersMap, GUID transactionId)
      throws ServerException, MetadataException, SQLException {
    ServerLogger.debugThreadFine("LuServerUtility>> Update legacy monikers in LU downloaded content array started.");
    boolean monikerValueUpdated = false;
    if (contentArray != null) {
      int luDownloadedContentCount = contentArray.getLuDownloadedContentCount();
      //for every downloaded LU content
      for (int i = 0; i < luDownloadedContentCount; i++) {
        LuDownloadedContent downloadedContent = contentArray.getLuDownloadedContent(i);
        // Entries without a client moniker are never renamed. The server moniker comes from index
        // 0 and the client moniker from index 1.
        if (downloadedContent != null && downloadedContent.getOptClientMoniker() != null) {
          String[] replacingMonikersForLegacyMoniker =
            legacyMonikerToNewMonikersMap.get(downloadedContent.getOptClientMoniker().toUpperCase());
          if (replacingMonikersForLegacyMoniker != null && replacingMonikersForLegacyMoniker.length == 2) {
            //replacing moniker found
            ServerLogger.debugThreadInfo("LuServerUtility>> updateLegacyMonikersInLuDownloadedContentArray legacyMoniker "
              + downloadedContent.getOptClientMoniker() + " is replaced with newMonikers "
              + Arrays.toString(replacingMonikersForLegacyMoniker));
            downloadedContent.setServerMoniker(replacingMonikersForLegacyMoniker[0]);
            downloadedContent.setOptClientMoniker(replacingMonikersForLegacyMoniker[1]);
            
            //the bin file id need to be consistent with this new moniker and sequence num 
            LuContentFacade luContent = new LuContentFacade(downloadedContent);
            for (LuContentFacade.FILE_TYPE ft : LuContentFacade.FILE_TYPE.values()) {
              if (luContent.getObjReference(ft) != null) {
                //reset id of downloaded content and its zips based on the new client moniker
                String seed = replacingMonikersForLegacyMoniker[1] + luContent.getReadOnlyContent().getSequenceNum();
                DeterministicIdWasher.resetConsistantIDs(downloadedContent, seed);
                // Set only when the entry has at least one file reference. A renamed entry with
                // none does not by itself cause the array to be saved.
                monikerValueUpdated = true;
                
                //fix the zips: move the binary file and physical file to ids derived from the new moniker and sequence
                String physicalFileId = luContent.getObjReference(ft).getTargetId();
                // If the physical file cannot be found, the reference keeps its old target id.
                PhysicalFile pf = manager.getPhysicalFileObject(new GUID(physicalFileId), null, transactionId);
                if (pf != null) {
                  String binFileId = pf.getObjReference().getTargetId();
                  String newBinFileId = LuContentFacade.calcBinaryFileId(replacingMonikersForLegacyMoniker[1],
                                    luContent.getReadOnlyContent().getSequenceNum(), luContent.getDestRevision(ft), ft);
                  // The binary file is moved first, because the physical file's new id is derived
                  // from the new binary file id.
                  if ( ! newBinFileId.equals(binFileId) ) {
                    changeBinaryFileId( binFileId, newBinFileId, manager, transactionId );
                    pf = resetPhysicalFileIdAccordingToBinFileId(pf, newBinFileId, manager, transactionId); 
                    // Repoints the content at the id actually stored, which the reset below
                    // produced.
                    luContent.getObjReference(ft).setTargetId( pf.getId() );
                  }
                }
              }
            }
          } else {
            ServerLogger.debugThreadFine("LuServerUtility>> updateLegacyMonikersInLuDownloadedContentArray no matching moniker found for "
              + downloadedContent.getOptClientMoniker() + " in legacy moniker list.");
          }
        }
      }
    }
    if (monikerValueUpdated) {
      // A single overwrite of the whole array after all entries are processed.
      manager.updateLuDownloadedContentArray(contentArray, null, transactionId, "Overwrite");
    }
    ServerLogger.debugThreadFine("LuServerUtility>> Update legacy monikers in LU downloaded content array completed.");
    return monikerValueUpdated;
  }


  // resets the PF id so that it matches the new binary file id.
  // adds the PF record if none exists with the new id, otherwise updates it.
  private static PhysicalFile resetPhysicalFileIdAccordingToBinFileId(PhysicalFile pf, String newBinFileId, ConfigManager manager, GUID transactionId)
            throws ServerException {
    // The old record is deleted before the id is changed, so it does not remain under its old id.
    String oldpfId = pf.getId();
    manager.deletePhysicalFileObject(pf, null, transactionId);
    pf.getObjReference().setTargetId(newBinFileId);
    // The new id is derived only from newBinFileId, so a record with that id may already exist. In
    // that case it is overwritten instead of added.
    DeterministicIdWasher.resetConsistantIDs(pf, newBinFileId);
    if (manager.getTopLevelObject(new GUID(pf.getId()), "PhysicalFile", null, transactionId, true, false) == null) {
      pf = manager.addPhysicalFileObject(pf, null, transactionId);
      ServerLogger.debugThreadInfo(
            "LuServerUtility>>changePhysicalFileIdAccordingToBinFileId>> Successfully changed Id from " + oldpfId + " to " + pf.getId() + ". " );
    } else {
      pf = manager.updatePhysicalFileObject(pf, null, transactionId, "Overwrite");
      ServerLogger.debugThreadInfo("LuServerUtility>>changePhysicalFileIdAccordingToBinFileId>> Refreshed Id from " + oldpfId + " to " + pf.getId() + "in DB. " );
    }
    return pf;
  }
}
