/*
 * Builds, from the server's downloaded-content pool, an index of LuDownloadedContent records by
 * moniker and sequence. It exposes the newest record per moniker, the newest winner tagged as an
 * update, and one record with a fixed server moniker. A lazily created singleton runs
 * initializeData once and is rebuilt after refreshLatestContent clears it. That pass keeps only
 * records whose client-or-server moniker is in the IPS registration list from getAllMoniker, which
 * is computed once and cached in a static list. The static accessors then read the cached maps:
 * latest records sorted by numeric sequence, Categories.xml unzipped from the update record's
 * file, and the metadata record.
 */
package com.ralrora.scm.console.ui.policy.ids.handler;

import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.IOUtilities;
import com.ralrora.scm.util.LoggerUtilities;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * This class is responsible for producing suitable LuDownloadedContent objects
 * for different servers according to the server moniker.
 */
public class IdsLuHandler {
	/**
	 * Maps moniker to a map of sequence number to record for every accepted record; a later record
	 * with the same moniker and sequence replaces the earlier one.
	 */
	private Map<String, Map<String, LuDownloadedContent>> contentMap = new HashMap<String, Map<String, LuDownloadedContent>>();

	/**
	 * Highest sequence seen per moniker, kept in step with latestContentMap so both describe the
	 * same winning record.
	 */
	private Map<String, String> latestSequenceMap = new HashMap<String, String>();

	/**
	 * Highest sequence across all accepted monikers, compared numerically through
	 * compareSequenceNumber.
	 */
	private String latestSequence = null;

	/**
	 * Record with the highest sequence per moniker; its values feed getLatestLuContent and the
	 * empty-result fallback of getAllInUseLuContent.
	 */
	private Map<String, LuDownloadedContent> latestContentMap = new HashMap<String, LuDownloadedContent>();

	/**
	 * Shared by all handler instances and filled once under clientMonikerListLock;
	 * refreshLatestContent does not reset it.
	 */
	private static List<String> clientMonikerList = null;
	
	private static final Object clientMonikerListLock = new Object();

	/**
	 * Volatile so the unlocked read in getCurrentHandler sees a fully constructed handler.
	 */
	private static volatile IdsLuHandler curHandler = null;
	
	private static final Object lockObj = new Object();

	/**
	 * Set only when a record becomes the latest for its moniker and its optional sequence tag
	 * equals Update, ignoring case.
	 */
	private LuDownloadedContent latestCategory;

	private LuDownloadedContent latestSepmMetadataContent;

	private IdsLuHandler() throws ConsoleException {
		initializeData();
	}
	
	/**
	 * Only drops the singleton, so the next static accessor rebuilds every map from the database;
	 * a caller still holding the old instance keeps its old data.
	 */
	public static void refreshLatestContent() throws ConsoleException {
		synchronized (lockObj) {
			curHandler = null;
		}
	}

	/**
	 * Initialize necessary data in the data members
	 * 
	 * @throws ConsoleException
	 */
	private void initializeData() throws ConsoleException {
		// Loaded before the loop because each record is indexed only if its moniker is in this
		// list.
		List<String> clientMonikers=getAllMoniker();
		// first obtain the LuDownloadedContentPool
		DataobjectManager manager = DataobjectManager.getInstance();
		SemConfigRoot configRoot = manager.getSemConfigRoot();
		GlobalObjectPool globalPool = configRoot.getOptGlobalObjectPool();
		if (globalPool != null) {
			LuDownloadedContentPool contentPool = globalPool
					.getOptLuDownloadedContentPool();
			if (contentPool != null) {
				// obtain LuDownloadedContentArray object
				ObjReference objRef = contentPool.getObjReference();

				LuDownloadedContentArray downloadArray = manager
						.getLuDownloadedContentArray(objRef.getTargetId());
				for (LuDownloadedContent luContent : downloadArray
						.getLuDownloadedContent()) {

					// Key for all maps below: the server moniker when it equals the fixed value
					// tested in getClientOrServerMoniker, otherwise the optional client moniker,
					// which may be null.
					String clientOrServerMoniker = getClientOrServerMoniker(luContent);

					// get the sequence number
					String sequence = luContent.getSequenceNum();
					// Records outside the accepted list are not indexed, but they can still become
					// the metadata record below.
					if(clientMonikers.contains(clientOrServerMoniker)){
						Map<String, LuDownloadedContent> clientMonikerMap = contentMap
						.get(clientOrServerMoniker);
						if (clientMonikerMap == null) {
							clientMonikerMap = new HashMap<String, LuDownloadedContent>();
							contentMap.put(clientOrServerMoniker, clientMonikerMap);
						}
						clientMonikerMap.put(sequence, luContent);
	
						/**
						 * check if this is the latest content
						 */
						if (latestSequence == null
								|| compareSequenceNumber(latestSequence, sequence) < 0)
							latestSequence = sequence;
	
						/**
						 * check the latestSequenceMap, to determine the latestContentMap
						 */
						String curSeq = latestSequenceMap.get(clientOrServerMoniker);
						// curSeq is null for a moniker's first record, and
						// compareSequenceNumber(null, x) returns -1 for non-null x, so that record
						// wins; with "120" stored, "119" is ignored and "121" replaces it. An
						// equal sequence keeps the earlier record here, while clientMonikerMap
						// keeps the later one.
						if (compareSequenceNumber(curSeq, sequence) < 0) {
							latestSequenceMap.put(clientOrServerMoniker, sequence);
							latestContentMap.put(clientOrServerMoniker, luContent);
							String tag=luContent.getOptSequenceTag();
							// The tag check runs only when a record becomes the new winner for its
							// moniker, so a later untagged winner leaves latestCategory on the
							// earlier tagged record.
							if(tag!=null&&tag.equalsIgnoreCase("Update"))
								latestCategory = luContent;
						}
					}
					// get the content object for sepm_metadata.dat
					if (luContent.getServerMoniker().equals(
							"{F37A1C53-EF4C-4784-986E-C5C511D518B2}")) {
						// The last matching record in array order is kept, with no sequence
						// comparison.
						latestSepmMetadataContent = luContent;
					}
				}
			}
		}
	}
	/**
	 * Finds the group named SECURITY in the content catalog, then its IPS category. From each
	 * registration it takes the client moniker, or the server moniker when there is no client
	 * registration and that moniker equals the fixed value. Later calls from any instance return
	 * the same cached list.
	 */
	private List<String> getAllMoniker() throws ConsoleException{
		synchronized(clientMonikerListLock){
			if(clientMonikerList==null){
				clientMonikerList=new ArrayList<String>();
				DataobjectManager manager = DataobjectManager.getInstance();
				SemConfigRoot configRoot = manager.getSemConfigRoot();
				GlobalObjectPool globalPool = configRoot.getOptGlobalObjectPool();
				if (globalPool != null) {
					LuSesmContentCatalogPool categoryPool=globalPool
					.getOptLuSesmContentCatalogPool();
					if(categoryPool!=null){
						ObjReference objRef=categoryPool.getObjReference();
						LuSesmContentCatalog categoryList=manager.getLuSesmContentCatalog(objRef.getTargetId());
						LuContentCategoryGroup categoryGroup=null;
						// If no group is named SECURITY, the loop ends holding the last group, or
						// null when there are no groups.
						for(Iterator<LuContentCategoryGroup> it=categoryList.getLuContentCategoryGroup().iterator();it.hasNext();){
							categoryGroup=it.next();
							if("SECURITY".equals(categoryGroup.getName())){
								break;
							}
						}
						LuContentCategory luCategory=null;
						if(categoryGroup!=null){
							for(Iterator<LuContentCategory> it=categoryGroup.getLuContentCategory().iterator();it.hasNext();){
								luCategory=it.next();
								if("IPS".equals(luCategory.getName()))
									break;
							}
						}
						if(luCategory!=null){
							// To get client moniker directly
							LuClientRegistration clientReg = null;
							String serverMoniker = "";
							Iterator<LuRegistration> it;
							for(it=luCategory.getLuRegistration().iterator();it.hasNext();){
								LuRegistration registration = it.next();
								clientReg = registration.getOptLuClientRegistration();
								// The server registration is read before the client check, so
								// every registration is expected to have one.
								serverMoniker = registration.getLuServerRegistration().getMoniker();
								if(clientReg!=null) 
									clientMonikerList.add(clientReg.getMoniker());
								else if("{5E614C71-552C-4DD2-B466-F23A4B46880B}".equalsIgnoreCase(serverMoniker)) 
									clientMonikerList.add(serverMoniker);
							}
						}
					}
				}
				// fall back to a default moniker when the catalog yields none
				if(clientMonikerList.size()==0){
					clientMonikerList.add("{01BAFA03-6B97-4906-B1E0-D8EFAEEFC618}");
				}
			}
			return clientMonikerList;
		}
	}

	/**
	 * Get the categories.xml from the latest LuDownloadedContent
	 * 
	 * @return InputStream for the xml file
	 * @throws ConsoleException
	 */
	private InputStream getLatestCategory() throws ConsoleException {
		// The archive read comes from the current latest record for latestCategory's moniker,
		// which can be newer than latestCategory itself.
		if (latestCategory != null) {
			LuDownloadedContent luContent = latestContentMap
					.get(getClientOrServerMoniker(latestCategory));
			// A record without an object reference has no stored file and is reported as
			// OBJECT_NOT_FOUND.
			ObjReference objRef = luContent.getOptObjReference();
			if (objRef == null)
				throw new ConsoleException(ErrorCode.OBJECT_NOT_FOUND);
			// read the physical file from the server
			PhysicalFile pFile = DataobjectManager.getInstance()
					.getPhysicalFile(objRef.getTargetId());
			ObjReference phyRef = pFile.getObjReference();

			// The chain runs from the record's reference to a PhysicalFile and then to the file id
			// fetched through GUIManager.
			InputStream file = GUIManager.getFile(phyRef.getTargetId());
			BufferedInputStream bis = new BufferedInputStream(file);
			ZipInputStream zipStream = new ZipInputStream(bis);
			ZipEntry entry = null;

			boolean found = false;
			try {
				// Names are compared ignoring case and must match exactly, so an entry inside a
				// folder is not found; the stream stays positioned at the matching entry's data.
				while ((entry = zipStream.getNextEntry()) != null) {
					if (entry.getName().equalsIgnoreCase(
							"Categories.xml")) {
						found = true;
						break;
					}
				}

				if (found) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();

					byte[] buff = new byte[1024];
					int len = -1;
					// read returns -1 at the end of the current entry, so only the Categories.xml
					// bytes are copied.
					while ((len = zipStream.read(buff, 0, 1024)) > 0)
						out.write(buff, 0, len);
					
					out.flush();
					out.close();
					// Returns an in-memory copy, so the zip and file streams can be closed in
					// finally before the caller reads.
					return new ByteArrayInputStream(out.toByteArray());
				}
			} catch (IOException e) {
				LoggerUtilities.logException(e);
				throw new ConsoleException(e);
			} finally {
				IOUtilities.closeInputStream(zipStream);
				IOUtilities.closeInputStream(file);
				IOUtilities.closeInputStream(bis);
			}
		}

		// Null when no update-tagged record exists or the archive has no matching entry.
		return null;
	}
	
	/**
	 * One latest record per accepted moniker, in ascending sequence order.
	 */
	public static List<LuDownloadedContent> getAllLuContent() throws ConsoleException{
		return getCurrentHandler().getLatestLuContent();
	}

	public static InputStream getCategory() throws ConsoleException {
		return getCurrentHandler().getLatestCategory();
	}

	/**
	 * Double-checked locking: the lock is taken only while no handler exists, and the second null
	 * test stops two threads from both building one.
	 */
	private static IdsLuHandler getCurrentHandler() throws ConsoleException {
		if (curHandler == null) {
			synchronized (lockObj) {
				if (curHandler == null)
					curHandler = new IdsLuHandler();
			}
		}
		return curHandler;
	}

	/**
	 * Get all LuDownloadedContent in use, this is determined based on the
	 * content used in all LuContentPolicy objects.
	 * 
	 * @return
	 * @throws ConsoleException
	 */
	public List<LuDownloadedContent> getAllInUseLuContent() throws ConsoleException {
		// Starts from the current domain's client group tree, then gathers records for enabled IPS
		// content. If no policy yields a record, it falls back to the latest records.
		DataobjectManager manager = DataobjectManager.getInstance();
		SemDomain domain = manager.getCurrentSemDomain();
		ObjReference treeRef = domain.getObjReference();
		SemClientGroupTree groupTree = manager.getSemClientGroupTree(treeRef
				.getTargetId());
		SemClientGroup group = groupTree.getSemClientGroup();

		/**
		 * Collect used content versions in all LuContentPolicy, a set will do
		 * for that
		 */
		Set<LuDownloadedContent> allContent = new HashSet<LuDownloadedContent>();
		getInUsedLuContent(allContent, group);
		if (allContent.size() == 0)
			allContent.addAll(latestContentMap.values());
		List<LuDownloadedContent> allOrderedContent = new ArrayList<LuDownloadedContent>(
				allContent);

		// Sorted by numeric sequence, so "9" comes before "10"; records with equal sequences keep
		// HashSet iteration order.
		Collections.sort(allOrderedContent, getLuDownloadedContentComparator());

		return allOrderedContent;
	}

	public List<LuDownloadedContent> getLatestLuContent() throws ConsoleException {
		/**
		 * Collect latest content versions by latest version, a set will do for
		 * that
		 */
		Set<LuDownloadedContent> allContent = new HashSet<LuDownloadedContent>();
		allContent.addAll(latestContentMap.values());

		List<LuDownloadedContent> allOrderedContent = new ArrayList<LuDownloadedContent>(
				allContent);

		// Same ordering as getAllInUseLuContent, but built only from the latest record per
		// moniker.
		Collections.sort(allOrderedContent, getLuDownloadedContentComparator());

		return allOrderedContent;
	}

	/**
	 * Get the LuDownloadedContent object for SEPM content for the latest
	 * 
	 * @return null if there are no such LuDownloadedContent in database
	 * @throws ConsoleException
	 */
	public static LuDownloadedContent getLatestSepmMetadataContent()
			throws ConsoleException {
		// Null when no record with the fixed metadata server moniker was in the pool when the
		// handler was built.
		return getCurrentHandler().getSepmMetadataContent();
	}

	private LuDownloadedContent getSepmMetadataContent() {
		return latestSepmMetadataContent;
	}

	/**
	 * Collects the set of LuDownloadedContent objects used by the IPS
	 * content of all LuContentPolicy objects.
	 * 
	 * @param group -
	 *            The client group to be queried
	 * @throws ConsoleException
	 */
	private void getInUsedLuContent(Set<LuDownloadedContent> allLuContent,
			SemClientGroup group) throws ConsoleException {
		// For each IPS or MAC_IPS applied content of each policy that is enabled: LATEST selection
		// adds every latest record, and any other selection adds the record indexed under each
		// version info's moniker and sequence, if the moniker is accepted and the record exists.
		DataobjectManager manager = DataobjectManager.getInstance();
		ArrayList<LuContentPolicy> list = manager
				.getAllLuContentPolicies();
		for (LuContentPolicy contentPolicy : list) {
			for (LuAppliedContent content : contentPolicy
					.getLuAppliedContent()) {
				if ("IPS".equals(content
						.getContentCategory())
						|| "MAC_IPS"
								.equals(content.getContentCategory())) {
					// The optional flag overrides the default; the unboxing in the if needs the
					// default to be non-null when the optional is absent.
					Boolean enable = content.getOptEnabled();
					if (enable == null)
						enable = content.getDefEnabled();
					if (enable) {
						// check the version selection type
						Integer type = content.getOptVersionSelectionType();
						if (type == null)
							type = content.getDefVersionSelectionType();
						// A null type fails equals and takes the pinned-version branch.
						if (LuAppliedContent.LATEST.equals(type)) {
							// use all latest content
							allLuContent.addAll(latestContentMap.values());
						} else {
							for (ContentVersionInfo verInfo : content
									.getContentVersionInfo()) {
								String thisMoniker = verInfo.getMoniker();
								if (getAllMoniker().contains(thisMoniker)) {
									String sequenceNum = verInfo
											.getSequenceNum();
									Map<String, LuDownloadedContent> sub_ContentMap = contentMap
											.get(thisMoniker);
									LuDownloadedContent luContent = sub_ContentMap == null ? null
											: sub_ContentMap.get(sequenceNum);
									// A pinned sequence absent from the database is skipped.
									if (luContent != null)
										allLuContent.add(luContent);
								}
							}
						}
					} // end of if(enabled)
				} // end of if(IPS)
			} // end of loop all applied content
		} // end of loop all ContentPolicy
	}

	/**
	 * compare two sequence numbers.
	 * 
	 * @param seqNumber1
	 * @param seqNumber2
	 * @return 0 if seqNumber1 is equals to seqNumber2; 1 if seqNumber1 is bigger
	 *         than seqNumber2; -1 if seqNumber1 is smaller than seqNumber2
	 * 
	 */
	public static int compareSequenceNumber(String seqNumber1,
			String seqNumber2) {
		// Null sorts below any non-null value, and two nulls are equal. Unparseable strings count
		// as 0, so "abc" equals "0" and is below "5".
		if (seqNumber1 == null) {
			if (seqNumber2 == null)
				return 0;
			else
				return -1;
		}
		if (seqNumber2 == null)
			return 1;

		long number1 = 0;
		long number2 = 0;
		try {
			number1 = Long.parseLong(seqNumber1);
		} catch (NumberFormatException e) {}

		try {
			number2 = Long.parseLong(seqNumber2);
		} catch (NumberFormatException e) {}

		return number1 < number2 ? -1 : (number1 == number2 ? 0 : 1);
	}

	/**
	 * Returns the server moniker only for the fixed value, ignoring case; otherwise the client
	 * moniker is used even when it is null.
	 */
	private String getClientOrServerMoniker(LuDownloadedContent luContent) {
		String serverMoniker = luContent.getServerMoniker();
		if ("{5E614C71-552C-4DD2-B466-F23A4B46880B}".equalsIgnoreCase(luContent.getServerMoniker())) {
			return serverMoniker;
		}else{
			return luContent.getOptClientMoniker();
		}
	}

	/**
	 * Orders by compareSequenceNumber, so sequences compare as numbers, not as strings.
	 */
	private Comparator<LuDownloadedContent> getLuDownloadedContentComparator() {
		Comparator<LuDownloadedContent> comnpare = new Comparator<LuDownloadedContent>() {
			@Override
			public int compare(LuDownloadedContent content1,
					LuDownloadedContent content2) {
				return IdsLuHandler.compareSequenceNumber(content1
						.getSequenceNum(), content2.getSequenceNum());
			}
		};
		return comnpare;
	}
}
