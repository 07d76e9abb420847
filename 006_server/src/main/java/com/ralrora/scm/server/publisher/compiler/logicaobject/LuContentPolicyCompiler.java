/*
 * Turns a server-side content policy into an agent-side content policy and writes a
 * ContentInfo.xml file into an outbox folder that lists the downloaded contents the agent should
 * receive. compile stores its inputs, then buildContentMaps indexes the content catalog (category
 * to monikers, moniker to registration) and the downloaded-content array (moniker to sequence
 * numbers). Unless in content-info-only mode, it then builds the agent policy. Last,
 * handleContents picks one sequence number per enabled moniker and createContentListXml writes the
 * file. The instance maps are never reset, so they build up across compile calls on one instance,
 * while the static contentInfoMap caches entries across all instances until clearUp.
 */
package com.ralrora.scm.server.publisher.compiler.logicaobject;

import com.ralrora.scm.common.configobject.Util;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.agent.LUAppliedContent;
import com.ralrora.scm.common.configobject.agent.LUContentPolicy;
import com.ralrora.scm.common.configobject.rpc.LuContentInfo;
import com.ralrora.scm.common.configobject.rpc.LuContentInfoForAgent;
import com.ralrora.scm.common.configobject.schema.ClientDeltaSupport;
import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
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
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * @stereotype logicalobject compiler
 * 
 */
public class LuContentPolicyCompiler implements CompilerInt {

	/**
	 * Starts at -1 and is raised to the largest Util.getLastestT value among policies compiled in
	 * full mode; it is never lowered.
	 */
	private long latestTime = -1L;
    private final ConfigManager configMgr;
	private File outboxGroupFolder;
	/**
	 * Holds the id of each policy compiled in full mode; content-info-only runs add nothing.
	 */
	private final Set myIdList = new HashSet();
	/**
	 * Values are Long. handleContents fills this map and createContentListXml reads it; a later
	 * put for the same moniker replaces the earlier selection.
	 */
	private final HashMap agentContentMap = new HashMap();  /** key: moniker value: sequence num **/ 
	private final HashMap categoryMonikerMap = new HashMap();  /** key: category name, value: Set of monikers **/
	/**
	 * The lists stay in arrival order until addLatestContentsInCategory sorts them in place.
	 */
	private final HashMap monikerSeqNumMap = new HashMap()   ;  /** key: moniker, value: List of sequence numbers **/ 
	private final HashMap monikerRegMap = new HashMap();     /** key: moniker, value: LuRegistration **/
	/**
	 * Static, so it is shared by every compiler instance. The key is the moniker joined directly
	 * to the sequence-number string, e.g. "abc" and "12" give "abc12". Only clearUp empties it.
	 */
	private static final HashMap contentInfoMap = new HashMap();
	private final String CONTENT_INFO_FILE_NAME = "ContentInfo.xml";
	private LuContentPolicy serverLuCntPolicy;
	/**
	 * When true, compile skips building the agent policy and returns null, and only the
	 * ContentInfo.xml file is produced.
	 */
	boolean contentInfoOnly = false;
	private LuDownloadedContentArray cntArray;
	
	/**
	 * Fetches the shared ConfigManager, which getContentInfo needs to look up physical files.
	 */
	public LuContentPolicyCompiler() throws ServerException {
		
		this.configMgr = ConfigManager.getConfigManager();
	}
    
	/**
	 * Same as the default constructor, but also fixes the mode that compile uses.
	 */
	public LuContentPolicyCompiler(boolean contentInfoOnly) throws ServerException {
		this.contentInfoOnly = contentInfoOnly;
		this.configMgr = ConfigManager.getConfigManager();
	}
    
	/**
	 * @param luCntPolicy  -- LuContentPolicy for server registration has the list of moniker configured by Admin
	 *                        and/or has the list of moniker used by Agent
	 */
	public LUContentPolicy compile(LuContentPolicy luCntPolicy,
			File outboxGroupFolder, LuDownloadedContentArray cntArray) throws ServerException {
		// These are stored on the instance because the helper methods read them rather than taking
		// them as parameters.
		this.serverLuCntPolicy = luCntPolicy;
		this.outboxGroupFolder = outboxGroupFolder;
		this.cntArray = cntArray;
		/**
		 * build the Maps of Category <--> moniker, moniker <--> seq number
		 */
		buildContentMaps();

		// get the agent content 
		LUContentPolicy agentContentPolicy = null;
		// The content maps must already be built here, because the latest-version expansion reads
		// categoryMonikerMap and monikerRegMap.
		if( ! contentInfoOnly ) {
		   agentContentPolicy = getAgentLuContentPolicy();
		   myIdList.add(luCntPolicy.getId());
		   /**
		    * update the latest time stamp
		    */
		   long myLatestT = Util.getLastestT(luCntPolicy);
		   if (myLatestT > this.latestTime)
		 	    this.latestTime = myLatestT;  		
		}
		// create the ContentInfo.xml
		handleContents();

		// Null when contentInfoOnly is set.
		return agentContentPolicy;		
	}
	
	/**
	 * get the LUContentPolicy for Agent deployment
	 */
	private LUContentPolicy getAgentLuContentPolicy()
			throws ServerException {
		// Copies name and description, resolves the enable flag, and expands each server applied
		// content into zero or more agent applied contents.
		LUContentPolicy agentLuContentPolicy = new LUContentPolicy();
		agentLuContentPolicy.setName(this.serverLuCntPolicy.getName());
		agentLuContentPolicy.setOptDescription(this.serverLuCntPolicy.getOptDescription());

		// get the mandatory attributes. If the optional attributes are not set, set them with the default attributes from Server config objects.
		Boolean optEnable = null;
		// An explicit optional value wins over the server default.
		if( this.serverLuCntPolicy.getOptEnable() != null )
			optEnable = this.serverLuCntPolicy.getOptEnable();
		else
			optEnable = this.serverLuCntPolicy.getDefEnable();
		
		// If both the optional and default values are null, the agent object's own default is
		// used.
		if( optEnable != null )
			agentLuContentPolicy.setOptEnable( optEnable );
		else
			agentLuContentPolicy.setOptEnable( agentLuContentPolicy.getDefEnable() );
		
		int contentCount = this.serverLuCntPolicy.getLuAppliedContentCount();

		// One server entry can expand into several agent entries, for example one per moniker of a
		// category.
		for (int i = 0; i < contentCount; i++) {
			List appliedContentList = getAgentAppliedContents( this.serverLuCntPolicy.getLuAppliedContent(i) );
			for( Iterator iter = appliedContentList.iterator(); iter.hasNext(); ) {
				LUAppliedContent appliedContent = (LUAppliedContent)iter.next();
				if( appliedContent != null )
					agentLuContentPolicy.addLUAppliedContent( appliedContent );
			}
		}

		return agentLuContentPolicy;
	}

	/**
	 * A null entry or a null version-selection type gives an empty list. NAMEDVERSION gives one
	 * entry per ContentVersionInfo, carrying its sequence number. Any other type gives one LATEST
	 * entry, with no sequence number, for each catalog moniker of the category. Disabled entries
	 * are still returned, with the enabled flag copied.
	 */
	private List getAgentAppliedContents(LuAppliedContent luAppliedContent)
		throws ServerException {

//	 get the mandatory attributes. If the optional attributes are not set, set them with the default attributes from Server config objects.
		List appliedContentList = new ArrayList();
		if( luAppliedContent == null )
			return appliedContentList;
		
		Boolean optEnabled = null;
		if( luAppliedContent.getOptEnabled() != null )
			optEnabled = luAppliedContent.getOptEnabled();
		else
			optEnabled = luAppliedContent.getDefEnabled();
		
		String category = luAppliedContent.getContentCategory();
		
		Integer optVersionSelType = null;
		if( luAppliedContent.getOptVersionSelectionType() != null )
			optVersionSelType = luAppliedContent.getOptVersionSelectionType();
		else
			optVersionSelType = luAppliedContent.getDefVersionSelectionType();

		if( optVersionSelType != null ) { 
			// This is an Integer value comparison, so it holds even if the two objects are
			// different instances.
			if ( optVersionSelType.equals( LuAppliedContent.NAMEDVERSION ) ) {
				// named version
				int contentInfoCount = luAppliedContent.getContentVersionInfoCount();
				// named content specified by Admin
				for ( int k = 0 ; k < contentInfoCount; k++) {
					LUAppliedContent a = new LUAppliedContent();
					ContentVersionInfo contentInfo = luAppliedContent.getContentVersionInfo(k);
					String moniker = contentInfo.getMoniker();	
					String description = getAppliedContentDescription(moniker);
					a.setMoniker(moniker);
					a.setOptDescription(description);
					a.setOptSequenceNum(contentInfo.getSequenceNum());
					a.setOptVersionSelectionType( LUAppliedContent.NAMEDVERSION );
				
					// A null resolved flag falls back to the agent object's default.
					Boolean enableAttr = ( optEnabled == null ) ? a.getDefEnabled() : optEnabled;
					a.setOptEnabled( enableAttr );
	
					appliedContentList.add( a );
				}
			} else {  
				// this is latest version:
				Set contentTypeMonikerSet = (Set)this.categoryMonikerMap.get(category);
				// A category that is missing from the catalog yields no latest-version entries.
				if( contentTypeMonikerSet == null )
					return appliedContentList;
				
				// add each moniker of this content category as a latest-version content.
				for( Iterator iter = contentTypeMonikerSet.iterator(); iter.hasNext(); ) {
					String moniker = (String)iter.next();
					if( moniker == null )
						continue;
					String description = this.getAppliedContentDescription(moniker);
					LUAppliedContent a = new LUAppliedContent();
					a.setMoniker(moniker);
					a.setOptDescription( description );
					a.setOptVersionSelectionType( LUAppliedContent.LATEST );
					Boolean enableAttr = ( optEnabled == null ) ? a.getDefEnabled() : optEnabled;
					a.setOptEnabled( enableAttr );
	
					appliedContentList.add( a );
				}
			}
		}
		return appliedContentList;
	}

	/**
	 * Builds "product - version - language" from the catalog client registration, e.g. P, 1 and en
	 * give "P - 1 - en". It returns null when the moniker is not in the catalog or has no client
	 * registration. A null field is written as "null" by StringBuffer.
	 */
	private String getAppliedContentDescription(String moniker) {
		LuRegistration reg = (LuRegistration)this.monikerRegMap.get(moniker);
		if( reg == null )
			return null;
		LuClientRegistration clientReg = reg.getOptLuClientRegistration();
		if( clientReg == null )
			return null;
		StringBuffer description = new StringBuffer();
		String product = clientReg.getProduct();
		String version = clientReg.getVersion(); 
		String language = clientReg.getLanguage();
		
		description.append( product ).append(" - ").append(version).append(" - ").append(language);
		return description.toString();
	}

	/**
	 * Fills agentContentMap with the chosen sequence number per moniker, using only entries whose
	 * resolved enable flag is Boolean.TRUE, and then writes the content list file.
	 */
	private void handleContents() throws ServerException {

		int contentCount = this.serverLuCntPolicy.getLuAppliedContentCount();

		for (int i = 0; i < contentCount; i++) {
			LuAppliedContent luAppliedContent = this.serverLuCntPolicy.getLuAppliedContent(i);
			String category = luAppliedContent.getContentCategory();
			/**
			 * get the mandatory attributes. If the optional attributes are not
			 * set, set them with the default attributes from Server config
			 * objects.
			 */
			Boolean optEnabled = luAppliedContent.getOptEnabled();
			if (optEnabled == null)
				optEnabled = luAppliedContent.getDefEnabled();

			// only enabled contents are handled
			if (!Boolean.TRUE.equals(optEnabled))
				continue;

			Integer optVersionSelType = luAppliedContent
					.getOptVersionSelectionType();
			// One of the optional or default types must be non-null, because intValue is called on
			// the result below.
			if (optVersionSelType == null)
				optVersionSelType = luAppliedContent
						.getDefVersionSelectionType();

			// latest version:
			if (optVersionSelType.intValue() == LuAppliedContent.LATEST
					.intValue()) {
				// Only monikers that have downloaded content get an entry, with the highest
				// sequence number.
				addLatestContentsInCategory(category);
			} else if (optVersionSelType.intValue() == LuAppliedContent.NAMEDVERSION
					.intValue()) {
				// named version
				int contentInfoCount = luAppliedContent
						.getContentVersionInfoCount();
				// named content specified by Admin
				for (int k = 0; k < contentInfoCount; k++) {
					ContentVersionInfo contentInfo = luAppliedContent
							.getContentVersionInfo(k);
					String moniker = contentInfo.getMoniker();
					String seqNum = contentInfo.getSequenceNum();
					// The sequence number must be a decimal long; otherwise Long.parseLong throws
					// NumberFormatException.
					agentContentMap.put(moniker, new Long(Long
							.parseLong(seqNum)));
				}
			}
		}
		// Runs even if no content was selected, so an empty list is still written when cntArray is
		// present.
		createContentListXml();
	}
		
	/**
	 * Fills categoryMonikerMap and monikerRegMap from the catalog, then monikerSeqNumMap from
	 * cntArray.
	 */
	private void buildContentMaps() throws ServerException {
		LuSesmContentCatalog luCntCatalog = LuServerUtility.getLuSesmContentCatalog();

		// A missing catalog also skips the sequence-number indexing below, so no latest version
		// can be chosen.
		if (luCntCatalog == null) {
			return;
		}
		/**
		 * build up the categoryMonikerMap:
		 */
        // get the contentCategoryGroup
		int contentCategoryGroupCount = luCntCatalog.getLuContentCategoryGroupCount();
		for (int i = 0; i < contentCategoryGroupCount; i++) {
			LuContentCategoryGroup cntCategoryGroup = luCntCatalog
					.getLuContentCategoryGroup(i);
			if (cntCategoryGroup == null)
				continue;

			int contentCategoryCount = cntCategoryGroup.getLuContentCategoryCount();
			for (int j = 0; j < contentCategoryCount; j++) {
				LuContentCategory cntCategory = cntCategoryGroup.getLuContentCategory(j);
				if (cntCategory == null)
					continue;
				int luRegistrationCount = cntCategory
						.getLuRegistrationCount();
				HashSet monikerSet = new HashSet();
				for (int k = 0; k < luRegistrationCount; k++) {
					LuRegistration luReg = cntCategory.getLuRegistration(k);
					if (luReg == null)
						continue;
					LuClientRegistration luClientReg = luReg
							.getOptLuClientRegistration();
					if (luClientReg == null)
						continue;

					String moniker = luClientReg.getMoniker();
					// If a moniker appears in several categories, monikerRegMap keeps the
					// registration seen last.
					monikerSet.add(moniker);
					this.monikerRegMap.put(moniker, luReg);
				}
				/**
				 * Put the monikerSet (Content Type) into Category <-- > Content Type map
				 */
				this.categoryMonikerMap.put(cntCategory.getName(), monikerSet);
			}
		}

		if( this.cntArray == null )
			return;
		/**
		 * build up the SeqNumMap:
		 */
		int downloadedContentCount = this.cntArray.getLuDownloadedContentCount();
		
		for( int i = 0; i < downloadedContentCount; i++ ) {
			LuDownloadedContent downloadedContent = this.cntArray.getLuDownloadedContent(i);
			if( downloadedContent == null )
				continue;
		    
			String moniker = downloadedContent.getOptClientMoniker();
			String sequenceNum = downloadedContent.getSequenceNum(); 
			// Sequence numbers are kept as Long so that they sort numerically later.
			Long seqNum = new Long( Long.parseLong( sequenceNum ) );
			
			// add seqNum to monikerSeqNumMap
			ArrayList seqNumArray = (ArrayList)this.monikerSeqNumMap.get(moniker);
			// A moniker's list is created when it is first seen; repeat downloads append to it.
			if( seqNumArray == null ) {
				seqNumArray = new ArrayList();
			    seqNumArray.add(seqNum);
				this.monikerSeqNumMap.put(moniker, seqNumArray);
			} else {
				seqNumArray.add(seqNum);
			}
	    }
	}
	
	/**
	 * Sorts each moniker's numbers in ascending order and takes the last one. For example, [5, 12,
	 * 9] sorts to [5, 9, 12], so 12 is chosen, whereas a string sort would have picked 9.
	 */
	private void addLatestContentsInCategory(String category) throws ServerException {
		HashSet  monikerSet = (HashSet)this.categoryMonikerMap.get(category);
		if (monikerSet == null )
			return;

		// add the latest sequence number for this content type to the agent content map.
		for( Iterator iter = monikerSet.iterator(); iter.hasNext(); ) {
			String contentTypeMoniker = (String)iter.next();
			ArrayList seqNumArray = (ArrayList)this.monikerSeqNumMap.get(contentTypeMoniker);
			// Monikers in the category with no downloaded content are left out of agentContentMap.
			if( seqNumArray != null ) {
				Collections.sort(seqNumArray);
				Long latestSeqNum = (Long)seqNumArray.get( seqNumArray.size()-1 );
				this.agentContentMap.put(contentTypeMoniker, latestSeqNum);
			}	
		}
	}

	/**
	 * Writes a ContentInfo.xml file holding one LuContentInfo for each downloaded entry whose
	 * moniker and sequence number match the selection in agentContentMap. Nothing is written when
	 * cntArray is null.
	 */
	private void createContentListXml() throws ServerException {
		try {
			if( this.cntArray == null )
				return;
			
			int downloadedContentCount = this.cntArray.getLuDownloadedContentCount();
		    LuContentInfoForAgent contentInfoForAgent = new LuContentInfoForAgent();
		    GUIDGenerator guidGen = new GUIDGenerator();
		    // A new GUID is generated on each write, so each file gets a different id.
		    String newAffectedClientId = guidGen.getGUIDString();
		    contentInfoForAgent.setId(newAffectedClientId);
			for( int i = 0 ; i < downloadedContentCount; i++ ) {
				LuDownloadedContent downloadedContent = this.cntArray.getLuDownloadedContent(i);
				if( downloadedContent == null )
					continue;
			    
				String moniker = downloadedContent.getOptClientMoniker();
				if( ! this.agentContentMap.containsKey(moniker) )
					continue;
				
				String seqNum = downloadedContent.getSequenceNum();
				Long seqNumLong = (Long)this.agentContentMap.get(moniker);
				// The match is a string comparison against the selected Long. For example, a
				// downloaded "007" parses to 7, but "7" is not equal to "007", so that entry is
				// skipped.
				if( seqNumLong == null ||!seqNum.equals( seqNumLong.toString() ) ) 
					continue;
				
				LuContentInfo contentInfo = getContentInfo(downloadedContent);
				if( contentInfo == null )
					continue;
				LuRegistration reg = (LuRegistration)this.monikerRegMap.get(moniker);
				if( reg == null )
					continue;
				LuServerRegistration serverReg = reg.getLuServerRegistration();
				LuClientRegistration optClientReg = reg.getOptLuClientRegistration();
				ClientDeltaSupport  deltaSupportElem = ( optClientReg == null ) ? null : optClientReg.getOptClientDeltaSupport();
				// The flag is 1 if the client registration has a delta-support element, and 0
				// otherwise.
				int deltaFlag = ( deltaSupportElem == null ) ?  0 : 1 ;
				contentInfo.setOptDeltaFlag( new Integer( deltaFlag ) );
				// add this moniker info to the content info for the agent
			    Integer managedBy = serverReg.getOptManagedBy();
			    if( managedBy == null )
			       managedBy = serverReg.getDefManagedBy();
			    // The default utilities should be sent first.
			    if( managedBy.equals(LuServerRegistration.DEFUTILS)) {
				    // Inserting at index 0 puts DEFUTILS entries ahead of the others but reverses
				    // their relative order. For example, A(def), B, C(def) becomes C, A, B.
				    contentInfoForAgent.addLuContentInfo(0, contentInfo);
			    } else
				    contentInfoForAgent.addLuContentInfo(contentInfo);
			}
			
			// The folder is created on demand, and a failed mkdirs becomes a ServerException.
			if(!outboxGroupFolder.exists()) {
				try {
				  if(!outboxGroupFolder.mkdirs()) {
					IOException ioe = new IOException("The outboxGroupFolder "
							+ outboxGroupFolder.getCanonicalPath() + " can't be created.");
					throw new ServerException(ioe);
				 }
				} catch (IOException ioe) {
					throw new ServerException(ioe);
				}
		      }
		      // The path is built from the folder's string form plus the fixed file name, so each
		      // write replaces any earlier file in that folder.
		      OutputStream xmlOut = new FileOutputStream( outboxGroupFolder + File.separator + CONTENT_INFO_FILE_NAME );
		      contentInfoForAgent.writeXML(xmlOut);
		      xmlOut.close();
		} catch(ServerException se) {
			// Rethrown as is, so the folder-creation exception is not wrapped a second time; every
			// other checked failure is wrapped in a ServerException.
			throw se;
		} catch(FileNotFoundException fe ) {
			throw new ServerException( fe );
		} catch(IOException ioe ) {
			throw new ServerException( ioe );
		} catch(ValidationException ve ) {
			throw new ServerException( ve );
		}
		
	}
	
	/**
	 * Returns the cached entry for moniker+seqNum if there is one. Otherwise it builds one from
	 * the physical file that the object reference points to, using its size, checksum and modified
	 * time. It returns null when there is no reference or the file lookup fails, and a null result
	 * is not cached, so the lookup is retried on the next call.
	 */
	private LuContentInfo getContentInfo(LuDownloadedContent downloadedContent) {
		String moniker = downloadedContent.getOptClientMoniker();
		String seqNum = downloadedContent.getSequenceNum();
		
		// check whether this contentInfo is already in the contentInfo map.
		LuContentInfo contentInfo = (LuContentInfo)this.contentInfoMap.get( moniker + seqNum );
		if( contentInfo == null ) {
			ObjReference objRef = downloadedContent.getOptObjReference();
			if( objRef == null )
				return null;
        PhysicalFile physicalFileElem = null;
		try {
			physicalFileElem =  this.configMgr.getPhysicalFileObject( new GUID ( objRef.getTargetId() ), null );
		} catch (ServerException e) {
			e.printStackTrace();
		}
			
			if( physicalFileElem == null )
				return null;
			
			contentInfo = new LuContentInfo();
			contentInfo.setMoniker( moniker );
			contentInfo.setSeq( seqNum );
			contentInfo.setFullSize( physicalFileElem.getFileSize() );
			contentInfo.setChecksum( physicalFileElem.getFileChecksum() );
			contentInfo.setLastModifiedTime( physicalFileElem.getFileLastModifiedTime() );
			
			// add the contentInfo to the Map
			this.contentInfoMap.put( moniker + seqNum, contentInfo );
		}
		return contentInfo;
	}

	/**
	 * Read after compile to learn the newest timestamp among full-mode policies.
	 */
	public long getLastestT() {
		return this.latestTime;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set getMyIdList() {
		return this.myIdList;
	}

	/**
	 * Empties the cache shared by all instances; entries are otherwise kept between runs.
	 */
	public static void clearUp(){
		contentInfoMap.clear();
	}
}
