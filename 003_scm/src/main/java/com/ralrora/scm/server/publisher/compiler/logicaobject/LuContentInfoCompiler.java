/*
 * Compiles a content policy, together with an HI flag, into the list of downloaded content entries
 * an agent should deploy. compile clones the policy and builds shared lookup maps from the catalog
 * and the downloaded-content array on first use. It appends HI and EFAVT latest-selection entries,
 * then handleContents resolves every enabled selection to one sequence number per moniker in
 * agentContentMap. createContentInfoForAgent emits a LuContentInfo for each downloaded entry whose
 * sequence matches, plus copies for legacy monikers. Results are cached per policy id and HI flag;
 * only agentContentMap is cleared between compiles. saveToFile writes a result as ContentInfo.xml.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.rpc.LuContentInfo;
import com.ralrora.scm.common.configobject.rpc.LuContentInfoForAgent;
import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.FullFileInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.liveupdate.LuContentFacade;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Compiles the content selections of a LuContentPolicy into the
 * LuContentInfoForAgent list of content available to the agent.
 */

public class LuContentInfoCompiler {

	/**
	 * File name that saveToFile creates or overwrites inside the given outbox group folder.
	 */
	private static final String CONTENT_INFO_FILE_NAME = "ContentInfo.xml";
	
	/**
	 * Read-only manager, used only by getContentInfo to load a PhysicalFile when a downloaded
	 * content has no full file info.
	 */
	private final ConfigManager configMgr;
	
	/**
	 * Cache of impacted/modified LuContentInfo
	 * [key = moniker + sequence]
	 */
	private final HashMap<String, LuContentInfo> contentInfoMap = new HashMap<String, LuContentInfo>();
	
	/**
	 * This map holds the list of agent downloadable 
	 * content (based on the current policies)
	 * key = moniker, value = selected sequence number
	 */
	private final HashMap<String, Long> agentContentMap = new HashMap<String, Long>();
	
	// put the catalog in a map
	// available monikers/moniker sequence number in agent outbox every policy compiling can share.
	private final HashMap<String, HashSet<String>> categoryMonikerMap = new HashMap<String, HashSet<String>>();
	/**
	 * Client moniker to every parsable sequence number found in cntArray, duplicates kept;
	 * addLatestContentsInCategory sorts these lists in place.
	 */
	private final HashMap<String, ArrayList<Long>> monikerSeqNumMap = new HashMap<String, ArrayList<Long>>();
	/**
	 * Client moniker to its catalog registration; a moniker registered in several categories keeps
	 * the last one seen. buildContentMaps also treats an empty map as "not yet initialized".
	 */
	private final HashMap<String, LuRegistration> monikerRegMap = new HashMap<String, LuRegistration>();
	
	/**
	 * Compiled results keyed by policy id and HI flag; this class never clears it.
	 */
	private final HashMap<InputPair, LuContentInfoForAgent> cachedOutContentInfoMap
		= new HashMap<InputPair, LuContentInfoForAgent>();
	
	/**
	 * LuDownloadedContentArray holds all downloaded content available
	 * in the agent outbox, 
	 * and 
	 * LuSesmContentCatalog holds the content categories and their registrations
	 */
	private LuDownloadedContentArray cntArray;
	/**
	 * Catalog and array are set only by the constructor and may be null: with no catalog no maps
	 * are built, and with no array the compiled list is empty.
	 */
	private LuSesmContentCatalog luCatalog;
	
	public LuContentInfoCompiler(LuSesmContentCatalog luCatalog, LuDownloadedContentArray cntArray) {
		this.configMgr = ConfigManager.getReadonlyConfigManager();
		this.luCatalog = luCatalog;
		this.cntArray = cntArray;
	}
	
	/**
	 * Use the latest content policy to generate the content information<br>
	 * via the serverLuCntPolicy, the agent can know which version content should be deployed
	 * 
	 * @param serverLuCntPolicy LuContentPolicy
	 * @param isHIEnabled
	 * @throws ServerException 
	 */
	public LuContentInfoForAgent compile(LuContentPolicy serverLuCntPolicy, boolean isHIEnabled) throws ServerException {
		
		// The key uses only the policy id, so a later call with a changed policy that has the same
		// id and flag returns the earlier result.
		InputPair input = new InputPair(serverLuCntPolicy.getId(), isHIEnabled);
		if(cachedOutContentInfoMap.containsKey(input)) {
			ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
					+ ">>use cached result for LuContentPolicy[id=" + serverLuCntPolicy.getId() 
					+ "]. isHIEnabled=" + isHIEnabled);
			return cachedOutContentInfoMap.get(input);
		}
		
		ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
				+ ">>compiling for LuContentPolicy[id=" + serverLuCntPolicy.getId() 
				+ "]. isHIEnabled=" + isHIEnabled);
		
		// Works on a clone so the HI/EFAVT entries added by prepareLuCntPolicy neither alter the
		// caller's policy nor pile up across compiles of it.
		serverLuCntPolicy = (LuContentPolicy) serverLuCntPolicy.clone();
		
		// Builds the lookup maps only while monikerRegMap is empty, so normally once per compiler
		// instance.
		buildContentMaps();
		
		// Must follow the clone; the appended entries are processed after the policy's own, so
		// they win for any shared moniker.
		prepareLuCntPolicy(serverLuCntPolicy, isHIEnabled);
		
		// Reset the caches before compilation!!!
		// to avoid duplicated record in cached map
		resetCaches();
		
		// agentContentMap has just been cleared, so selections from a previously compiled policy
		// cannot leak into this one.
		LuContentInfoForAgent contentInfo = handleContents(serverLuCntPolicy, isHIEnabled); 
		
		// cache the generated LuContentInfoForAgent
		cachedOutContentInfoMap.put(input, contentInfo);
		ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
				+ ">>compile finished for LuContentPolicy[id=" 
				+ serverLuCntPolicy.getId() + "]. isHIEnabled=" + isHIEnabled);
		return contentInfo;
	}
	
	/**
	 * determine if need to recompile all policies based on notification
	 * if notified ids are null or empty, then re-compile all 
	 * if LuSesmContentCatalog is changed, then re-compile all
	 * if LuDownloadedContentArray is changed, then re-compile all
	 * 
	 * @param changedIdSet
	 * @return true if all policies need to be recompiled
	 */
	public boolean needRecompileAll(Set<String> changedIdSet) {
		
		// A null or empty notification set is treated as "anything may have changed".
		if (changedIdSet == null || changedIdSet.size() == 0) {
			return true;
		}
		
		// Everything is relative to SESM content catalog
		if (luCatalog != null && changedIdSet.contains(luCatalog.getId())) {
			// Every compiled result derives from the catalog, so a change to it forces a full
			// recompile.
			return true;
		}
		else if (cntArray != null && changedIdSet.contains(cntArray.getId())) {
			// The same holds for the downloaded-content array, which supplies all selectable
			// sequences.
			return true;
		}
		 
		// Any other changed id does not by itself force a full recompile here.
		return false;
	}
	
	/**
	 * Save the compiled LuContentInfoForAgent to a xml File
	 * 
	 * @param luCntInfoList
	 * @param outboxGroupFolder
	 * @throws ServerException 
	 */
	@SuppressWarnings("resource")
	public static void saveToFile(LuContentInfoForAgent luCntInfoList, String outboxGroupFolder) throws ServerException {

		// Stays null if the file cannot be opened; the finally block then passes null to
		// IOUtilities.closeOutputStream.
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(new File(outboxGroupFolder, CONTENT_INFO_FILE_NAME)));
			luCntInfoList.writeXML(os);	
			os.flush();
		} catch (IOException e) {
			// I/O and XML validation failures are both rethrown as ServerException.
			throw new ServerException(e);
		} catch (ValidationException e) {
			throw new ServerException(e);
		}
		finally {
			// Closes the stream whether writing succeeded or failed.
			IOUtilities.closeOutputStream(os);
		}
	}
	
	/**
	 * Appends LATEST-selection entries for EFAVT always and for HI only when isHIEnabled; whether
	 * they take effect still depends on how their enabled flag resolves in handleContents.
	 * Example: if the policy names sequence 5 for an EFAVT moniker and 7 is the newest downloaded,
	 * the appended entry runs later and overwrites the selection with 7.
	 */
	private void prepareLuCntPolicy(LuContentPolicy serverLuCntPolicy, boolean isHIEnabled) {
		
		if (isHIEnabled) {
			LuAppliedContent hiContent = new LuAppliedContent();
			hiContent.setContentCategory("HI");
			hiContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
			
			serverLuCntPolicy.addLuAppliedContent(hiContent);
		}
		
		LuAppliedContent efaVTContent = new LuAppliedContent();
		efaVTContent.setContentCategory("EFAVT");
		efaVTContent.setOptVersionSelectionType(LuAppliedContent.LATEST);
		
		serverLuCntPolicy.addLuAppliedContent(efaVTContent);
	}

	@SuppressWarnings("rawtypes")
	private void buildContentMaps() throws ServerException{
		// Pass one walks groups, categories and registrations, mapping category names to client
		// monikers and monikers to registrations; registrations without a client part are skipped.
		// Pass two gathers sequence numbers per moniker from cntArray.
		if (monikerRegMap.isEmpty()) { // Initialize
			ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
					+ ">>Initializing content maps from LuSesmContentCatalog and LuDownloadedContentArray.");
			// With no catalog the maps stay empty, so every later compile retries and LATEST
			// selections find no monikers.
			if(luCatalog == null) {
				return;
			}
			
			//put the general cataloguy data into a map
			int groupNum = luCatalog.getLuContentCategoryGroupCount();
			for(int i=0;i<groupNum;i++){
				LuContentCategoryGroup categoryGroup = luCatalog.getLuContentCategoryGroup(i);
				if(categoryGroup!=null){
					int catNum = categoryGroup.getLuContentCategoryCount();
					for(int j=0;j<catNum;j++){
						LuContentCategory category = categoryGroup.getLuContentCategory(j);
						if(category!=null){
							int regNum = category.getLuRegistrationCount(); 
							// A category with no client registrations still gets an empty set.
							HashSet<String> monikerSet = new HashSet<String>();
							for(int k=0;k<regNum;k++){
								LuRegistration reg = category.getLuRegistration(k);
								if(reg!=null){
									LuClientRegistration clientReg = reg.getOptLuClientRegistration();
									if(clientReg!=null) {
										String clientMoniker = clientReg.getMoniker();
										monikerSet.add(clientMoniker);
										monikerRegMap.put(clientMoniker, reg);
									}
								}
							}
							// Keyed by category name only, so a same-named category in a later
							// group replaces the earlier set.
							categoryMonikerMap.put(category.getName(), monikerSet);	
						}
					}
				}
			}
			
			//cntArray == null , do nothing
			if(cntArray == null){
				
				return;
				
			}
			
			//put the moniker seqNum info into a map
			int cntNum  = cntArray.getLuDownloadedContentCount();
			for(int i=0;i<cntNum;i++){
				LuDownloadedContent cnt = cntArray.getLuDownloadedContent(i);
				if(cnt!=null){
					String clientMoniker = cnt.getOptClientMoniker();
					String seqNum = cnt.getSequenceNum();
					Long seqNumLong = null;
					try {
						// A non-numeric sequence is logged and skipped, so that version can never
						// be picked as latest.
						seqNumLong = Long.parseLong(seqNum);
					} catch (NumberFormatException e) {
						ServerLogger.debugThreadWarning("can't convert sequence number to long:" + seqNum);
						continue;
					}
					ArrayList<Long> seqNumList = monikerSeqNumMap.get(clientMoniker);
					if(seqNumList == null){
						seqNumList = new ArrayList<Long>();
						seqNumList.add(seqNumLong);
						monikerSeqNumMap.put(clientMoniker, seqNumList);
					}else{
						seqNumList.add(seqNumLong);
					}
				}	
			}
			ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
					+ ">>Initializing content maps finished.");
		}
	}

	/**
	 * Later applied contents overwrite earlier selections for the same moniker; the finished map
	 * then drives createContentInfoForAgent.
	 */
	private LuContentInfoForAgent handleContents(LuContentPolicy serverLuCntPolicy, boolean isHIEnabled) throws ServerException {

		//for each content selector, record the selected sequence numbers per moniker
		int cntNum = serverLuCntPolicy.getLuAppliedContentCount();
		for(int i=0;i<cntNum;i++){
			LuAppliedContent appliedCnt = serverLuCntPolicy.getLuAppliedContent(i);
			
			String contentCategory = appliedCnt.getContentCategory();
			
			// 1. Determine the enabled status
			Boolean enabled = appliedCnt.getOptEnabled();
			// An explicit enabled value wins; otherwise the schema default is used.
			if(enabled == null) {
				enabled = appliedCnt.getDefEnabled();
			}
			if (contentCategory.equalsIgnoreCase("HI")) {
				// HI is enabled only if both the policy entry and the caller's flag allow it.
				enabled = enabled & isHIEnabled;
			}
			
			// Anything other than TRUE, including null, skips the category.
			if (!Boolean.TRUE.equals(enabled)) { // skip the content category
				continue;
			}
			
			ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
					+ ">>handleContents>> category:" + contentCategory);
			
			// 2. Determine the selection type
			Integer selectionType = appliedCnt.getOptVersionSelectionType();
			if(selectionType ==  null){
				selectionType = appliedCnt.getDefVersionSelectionType();
			}
			
			//latest type 
			if(selectionType.intValue() == LuAppliedContent.LATEST.intValue()){
				addLatestContentsInCategory(contentCategory);
				
			//named version type
			}else if(selectionType.intValue() == LuAppliedContent.NAMEDVERSION.intValue()){
				
				try {
					int verNum = appliedCnt.getContentVersionInfoCount();
					for(int j=0;j<verNum;j++){
						ContentVersionInfo verInfo = appliedCnt.getContentVersionInfo(j);
						
						String moniker = verInfo.getMoniker();
						String seqNum = verInfo.getSequenceNum();
						// A named sequence is recorded even if the moniker is absent from the
						// catalog or not downloaded; it produces output only when a matching
						// downloaded entry exists.
						agentContentMap.put(moniker, Long.valueOf(seqNum));
						ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
								+ ">>handleContents>> moniker:" + moniker + ",selected seq:" + seqNum);
						
						// Handle legacy moniker
						LuRegistration reg = monikerRegMap.get(moniker);
						if(reg != null) {
							LuClientRegistration clientReg = reg.getOptLuClientRegistration();
							if(clientReg != null) {
								// Legacy monikers receive the same selected sequence as the
								// current moniker.
								for(int k=0;k<clientReg.getLegacyMonikerCount();k++){
									agentContentMap.put(clientReg.getLegacyMoniker(k).getMoniker(),Long.valueOf(seqNum));
									
									ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
											+ ">>Adding agentContent NAMEDVERSION Map: " 
											+ clientReg.getLegacyMoniker(k).getMoniker() + ":" + seqNum);
								}
							}
						} else {
							ServerLogger.debugThreadWarning(LuContentInfoCompiler.class.getSimpleName()
									+ ">>handleContents>> moniker not found in catalog:" + moniker);
						}
					}
				} catch (NumberFormatException e) {
					// Unlike the array parsing, a non-numeric named sequence aborts the whole
					// compile.
					throw new ServerException(e);
				}
			}
		}
		
		return createContentInfoForAgent();
	}

	private void addLatestContentsInCategory(String contentCategory) throws ServerException {
		HashSet<String> monikerSet = categoryMonikerMap.get(contentCategory);
		// A category missing from the catalog selects nothing.
		if(monikerSet == null) {
			return;
		}
		
		Iterator<String> itr = monikerSet.iterator();
		while(itr.hasNext()){
			String moniker = itr.next();
			ArrayList<Long> seqNumList = monikerSeqNumMap.get(moniker);
			if(seqNumList != null){
				// Sorts ascending and takes the last value: [12, 9, 15] becomes [9, 12, 15], so 15
				// is selected.
				Collections.sort(seqNumList);
				int size = seqNumList.size();
				Long latestSeqNum = seqNumList.get(size-1);
				agentContentMap.put(moniker, latestSeqNum);
				ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
						+ ">>moniker:" + moniker + ",latest seq:" + latestSeqNum);
				
				// Non-null here because monikerSet and monikerRegMap were filled from the same
				// registrations.
				LuRegistration reg = monikerRegMap.get(moniker);
				LuClientRegistration clientReg = reg.getOptLuClientRegistration();
				if(clientReg != null) {
					for(int i=0;i<clientReg.getLegacyMonikerCount();i++){
						
						agentContentMap.put(clientReg.getLegacyMoniker(i).getMoniker(),latestSeqNum);
						ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
								+ ">>Adding agentContent Map: " 
								+ clientReg.getLegacyMoniker(i).getMoniker() + ":" + latestSeqNum);
					}
				}
			}
		}
	}

	private LuContentInfoForAgent createContentInfoForAgent() throws ServerException {

		LuContentInfoForAgent luCntInfoList = new LuContentInfoForAgent();
		// Each compile produces a list with a fresh GUID id.
		luCntInfoList.setId(new GUIDGenerator().getGUIDString());
		//if cntArray is null, no more to do 
		if(cntArray == null) return luCntInfoList;
			
		//loop and process all the downloaded contents
		int cntNum = cntArray.getLuDownloadedContentCount();
		for(int i=0;i<cntNum;i++){
			LuDownloadedContent cnt = cntArray.getLuDownloadedContent(i);
			if(cnt == null) continue;
			
			String clientMoniker = cnt.getOptClientMoniker();
			ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
					+ ">>createContentInfoForAgent>> clientMoniker:"
					+ clientMoniker + ",seq:" + cnt.getSequenceNum());
			
			// Only downloaded entries whose moniker has a selection are considered.
			if(agentContentMap.containsKey(clientMoniker)){
				Long cachedSeqNum = null;
				
				try{
					cachedSeqNum = Long.valueOf(cnt.getSequenceNum());
				}catch(NumberFormatException e){
					ServerLogger.debugThreadWarning("can't convert sequence number to long:"+cnt.getSequenceNum());
					continue;
				}
				
				Long assignedSeqNum = agentContentMap.get(clientMoniker);
				ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
						+ ">>createContentInfoForAgent>>assigned seq:" + assignedSeqNum);
				
				// Emits only the entry whose sequence equals the selected one: with selection 15
				// and entries 12 and 15, only 15 is added. Duplicate matching entries each add the
				// same cached object.
				if (assignedSeqNum == null || cachedSeqNum.equals(assignedSeqNum) == false) {
					
					continue;
				}else{
					
					//get content info 
					LuContentInfo contentInfo = getContentInfo(cnt);
					
					//if contentInfo is null , just ignore this content
					if(contentInfo == null){
						continue;	
					}
					
					ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
							+ ">>createContentInfoForAgent>> add content info: clientMoniker:"
							+ clientMoniker + ",seq:" + cnt.getSequenceNum());
					
					LuRegistration reg = monikerRegMap.get(clientMoniker);
					if (reg == null) {
						ServerLogger.debugThreadWarning(LuContentInfoCompiler.class.getSimpleName()
								+ ">>createContentInfoForAgent>> moniker not found in catalog:" + clientMoniker);
						continue;
					}
					LuServerRegistration serverReg = reg.getLuServerRegistration();
					LuClientRegistration clientReg = reg.getOptLuClientRegistration();
					ClientDeltaSupport deltaSupport = clientReg == null ? null : clientReg.getOptClientDeltaSupport();
					
					// The flag is 1 only when the client registration declares ClientDeltaSupport,
					// else 0; it is set on the cached LuContentInfo, so it is shared with later
					// compiles.
					int deltaFlag = 1;
					//default , we support delta
					if(deltaSupport==null){
						deltaFlag = 0;
					}
					contentInfo.setOptDeltaFlag(deltaFlag);
					
					Integer manageInt = serverReg.getOptManagedBy();
					if(manageInt==null){
						manageInt = serverReg.getDefManagedBy();
					}
					
					// DEFUTILS-managed content is inserted at index 0, so several such entries end
					// up in reverse order of discovery, ahead of all others.
					if(manageInt.equals(LuServerRegistration.DEFUTILS)){
						luCntInfoList.addLuContentInfo(0,contentInfo);
					}else{
						luCntInfoList.addLuContentInfo(contentInfo);
					}
					
					//if exist legacy moniker ,add the copy content info into the list
					if(clientReg!=null){
						for(int j = 0;j<clientReg.getLegacyMonikerCount();j++){
							ServerLogger.debugThreadInfo(LuContentInfoCompiler.class.getSimpleName()
									+ ">>createContentInfoForAgent>>add content info for legacy moniker:" 
									+ clientReg.getLegacyMoniker(j).getMoniker());
							// Each legacy copy clones the entry, including its delta flag,
							// replaces only the moniker, and is always appended at the end.
							LuContentInfo legacycontentInfo = (LuContentInfo) contentInfo.clone();
							legacycontentInfo.setMoniker(clientReg.getLegacyMoniker(j).getMoniker());
							luCntInfoList.addLuContentInfo(legacycontentInfo);
						}
					}
				}
			}
		}
		
		return luCntInfoList;
	}
	
	private LuContentInfo getContentInfo(LuDownloadedContent content) {
		
		String moniker = content.getOptClientMoniker();
		String sequence = content.getSequenceNum();
		
		// Cache key is moniker and sequence concatenated; entries persist across compiles for this
		// instance.
		LuContentInfo contentInfo = contentInfoMap.get(moniker + sequence);
		
		if(contentInfo == null) {
			
			Long fullFileSize = null;
			String fullFileChecksum = null;
			Long fullFileLastModifiedTime = null;
			
			FullFileInfo fullFileInfo = content.getOptFullFileInfo();
			// Without full file info, FILE_TYPE values are tried in declaration order and the
			// first referenced physical file supplies size, checksum and time.
			if (fullFileInfo == null) {
			// Older contents may have no full file info; fall back to the
			// attributes of the first referenced physical file.
				LuContentFacade contentFacade = new LuContentFacade(content);
				for (LuContentFacade.FILE_TYPE ft : LuContentFacade.FILE_TYPE.values()) {
					ObjReference cntFileRef = contentFacade.getObjReference(ft);
					if (cntFileRef != null) {
						PhysicalFile cntFile = null;
						try {
							cntFile = configMgr.getPhysicalFileObject(new GUID(cntFileRef.getTargetId()),null);
						} catch (ServerException e) {
							e.printStackTrace();
						}
						if (cntFile == null) {
							// A failed or empty lookup drops this content from the list instead of
							// failing the compile.
							return null;
						}
						fullFileSize = cntFile.getFileSize();
						fullFileChecksum = cntFile.getFileChecksum();
						fullFileLastModifiedTime = cntFile.getFileLastModifiedTime();
						break;
					}
				}
			} else {
				// Case when tool has populated full/delta information to these new attributes.
				fullFileSize = fullFileInfo.getFileSize();
				fullFileChecksum = fullFileInfo.getFileChecksum();
				fullFileLastModifiedTime = fullFileInfo.getFileLastModifiedTime();
				ServerLogger.debugThreadFine(LuContentInfoCompiler.class.getSimpleName()
						+ ">>getContentInfo>> Full file info present. Moniker: " + moniker + " Seq: " + sequence);
			}
			
			// Covers both a missing file reference and full file info without a size; nothing is
			// cached, so the next compile tries again.
			if (fullFileSize == null) {
				ServerLogger.debugThreadSevere("Error: " + LuContentInfoCompiler.class.getSimpleName()
						+ ">>getContentInfo>> Full/Delta file attributes is not available - skipping Policy compilation for Moniker: "
						+ moniker + " Seq: " + sequence);
				return null;
			}
			
			contentInfo = new LuContentInfo();
			
			contentInfo.setMoniker(moniker);
			contentInfo.setSeq(sequence);
			contentInfo.setFullSize(fullFileSize);
			contentInfo.setChecksum(fullFileChecksum);
			contentInfo.setLastModifiedTime(fullFileLastModifiedTime);
			
			contentInfoMap.put(moniker + sequence, contentInfo);
		}
		
		return contentInfo;
	}

	/**
	 * Clears only the per-policy selections; catalog maps, content info cache and compiled results
	 * persist.
	 */
	private void resetCaches() {
		agentContentMap.clear();
	}
	
	/**
	 * Cache key for compile: equality and hash both use the string of id plus flag, e.g. "abc"
	 * with true gives "abctrue", and a null id gives "nulltrue".
	 */
	private static class InputPair {
		
		private String luCntId = null;
		
		private boolean hiEnabled = false;
		
		public InputPair(String luCntId, boolean hiEnabled) {
			this.luCntId = luCntId;
			this.hiEnabled = hiEnabled;
		}
		
		@Override
		public boolean equals(Object obj) {

			if (this == obj) {
				return true;
			}
			else if (obj instanceof InputPair) {
				return seed().equals(((InputPair)obj).seed());
			}
			else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return seed().hashCode();
		}
		
		private String seed() {
			return luCntId + String.valueOf(hiEnabled);
		}
	}
}
