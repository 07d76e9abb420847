/*
 * Static helpers for the console's LU policy screens. They read the content catalog and the
 * downloaded-content array through the DataobjectManager singleton and turn them into lists for
 * display and checks. The catalog is reached by following the global object pool to the catalog
 * pool's object reference, and most lookups return an empty list or null when any link in that
 * chain is absent. Downloaded entries are joined to a category by matching their client moniker
 * (and, for the latest view, their server moniker) against the category's registrations. The
 * results are then deduplicated or reduced to the highest sequence number per moniker. Other
 * helpers check license qualification, Host Integrity content, whether a policy's pinned revisions
 * are still present, and how sequence numbers are shown.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.GlobalObjectPool;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuCategory;
import com.ralrora.scm.common.configobject.schema.LuClientRegistration;
import com.ralrora.scm.common.configobject.schema.LuContentCategory;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentSourceInfo;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContentPool;
import com.ralrora.scm.common.configobject.schema.LuPolicy;
import com.ralrora.scm.common.configobject.schema.LuRegistration;
import com.ralrora.scm.common.configobject.schema.LuServerRegistration;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalog;
import com.ralrora.scm.common.configobject.schema.LuSesmContentCatalogPool;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.SoftwarePackageObject;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuDownloadContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuLatestDownloadContentObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.GUIManager;
import com.ralrora.scm.util.LuLocalizedStringUtility;
import com.ralrora.scm.util.RevisionFormatter;
import com.ralrora.scm.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LuUtility {

	public static final String CATEGORY_PRODUCT_UPDATES = "PRODUCT_UPDATES";

	public static final String CATEGORY_COMPILANCE = "COMPLIANCE";

	public static final String CATEGORY_SECURITY = "SECURITY";

	/**
	 * Passes a null name, so every group with at least one qualified category is returned.
	 */
	public static List getAllLuCategoryGroups(boolean sesmMode) {
		return getAllLuCategoryGroups(sesmMode, null);
	}

	/**
	 * Walks the catalog's groups in order and keeps those that pass the mode and license test,
	 * optionally only the one whose name equals name. Any exception is printed, and the list
	 * gathered up to that point, possibly empty, is returned.
	 */
	public static List getAllLuCategoryGroups(boolean sesmMode, String name) {
		List luCategoryGroupList = new ArrayList();

		try {
			DataobjectManager manager = DataobjectManager.getInstance();

			GlobalObjectPool pool = manager.getSemConfigRoot()
					.getOptGlobalObjectPool();

			if (pool != null) {
				LuSesmContentCatalogPool catalogPool = pool
						.getOptLuSesmContentCatalogPool();

				if (catalogPool != null) {
					ObjReference ref = catalogPool.getObjReference();

					if (ref != null) {
						LuSesmContentCatalog catalog = manager
								.getLuSesmContentCatalog(ref.getTargetId());

						if (catalog != null) {
							for (int i = 0; i < catalog
									.getLuContentCategoryGroupCount(); i++) {
								LuContentCategoryGroup group = catalog
										.getLuContentCategoryGroup(i);

								// Filtering happens per group here: a group stays when
								// isEmptyLuCategoryGroup finds one qualified category, and a null
								// name matches every group.
								if (!isEmptyLuCategoryGroup(group, sesmMode)) {

									if (name == null
											|| name.equals(group.getName()))
										luCategoryGroupList.add(group);

								}
							}
						}

					}
				}

			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return luCategoryGroupList;

	}

	/**
	 * Follows the same lookup chain with no license or mode filter, returning every group in
	 * catalog order, or an empty list when the pool, catalog pool, reference or catalog is
	 * missing.
	 */
	public static List getAllLuCategoryGroups() {
		List luCategoryGroupList = new ArrayList();

		try {
			DataobjectManager manager = DataobjectManager.getInstance();

			GlobalObjectPool pool = manager.getSemConfigRoot()
					.getOptGlobalObjectPool();

			if (pool != null) {
				LuSesmContentCatalogPool catalogPool = pool
						.getOptLuSesmContentCatalogPool();

				if (catalogPool != null) {
					ObjReference ref = catalogPool.getObjReference();

					if (ref != null) {
						LuSesmContentCatalog catalog = manager
								.getLuSesmContentCatalog(ref.getTargetId());

						if (catalog != null) {
							for (int i = 0; i < catalog
									.getLuContentCategoryGroupCount(); i++) {
								LuContentCategoryGroup group = catalog
										.getLuContentCategoryGroup(i);

								luCategoryGroupList.add(group);
							}
						}

					}
				}

			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return luCategoryGroupList;

	}

	public static List<LuContentCategory> getAllLuCategories(boolean sesmMode) {
		return getAllLuCategories(sesmMode, true);
	}

	/**
	 * Flattens the categories of the qualifying groups. With filterByLicense each category must
	 * itself qualify; without it, all categories of a qualifying group are kept. Example: for a
	 * group with licensed A and server-only B outside sesm mode, true gives [A] and false gives
	 * [A, B].
	 */
	public static List getAllLuCategories(boolean sesmMode,
			boolean filterByLicense) {
		List luCatgoryList = new ArrayList();

		List groupList = getAllLuCategoryGroups(sesmMode);

		for (int i = 0; i < groupList.size(); i++) {
			LuContentCategoryGroup group = (LuContentCategoryGroup) groupList
					.get(i);

			for (int j = 0; j < group.getLuContentCategoryCount(); j++) {
				LuContentCategory category = group.getLuContentCategory(j);

				if (filterByLicense) {
					if (isQualifiedLuCategory(category, sesmMode))
						luCatgoryList.add(group.getLuContentCategory(j));
				}

				else
					luCatgoryList.add(group.getLuContentCategory(j));
			}
		}

		return luCatgoryList;
	}

	/**
	 * Unfiltered counterpart built on the unfiltered group list, so it also includes categories of
	 * groups in which nothing qualifies.
	 */
	public static List getAllLuCategories() {
		List luCatgoryList = new ArrayList();

		List groupList = getAllLuCategoryGroups();

		for (int i = 0; i < groupList.size(); i++) {
			LuContentCategoryGroup group = (LuContentCategoryGroup) groupList
					.get(i);

			for (int j = 0; j < group.getLuContentCategoryCount(); j++) {
				LuContentCategory category = group.getLuContentCategory(j);

				luCatgoryList.add(group.getLuContentCategory(j));
			}
		}

		return luCatgoryList;
	}

	/**
	 * Copies the catalog's supported-language vector into a new ArrayList. A missing link, or any
	 * exception such as a null language list, yields an empty list.
	 */
	public static List getAllLuLanguages() {
		try {
			DataobjectManager manager = DataobjectManager.getInstance();

			GlobalObjectPool pool = manager.getSemConfigRoot()
					.getOptGlobalObjectPool();

			if (pool != null) {
				LuSesmContentCatalogPool catalogPool = pool
						.getOptLuSesmContentCatalogPool();

				if (catalogPool != null) {
					ObjReference ref = catalogPool.getObjReference();

					if (ref != null) {
						LuSesmContentCatalog catalog = manager
								.getLuSesmContentCatalog(ref.getTargetId());

						if (catalog != null) {
							Vector luLanguage = catalog
									.getLuSupportLanguageList()
									.getLuSupportLanguage();

							return new ArrayList(luLanguage);
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return new ArrayList();
	}

	public static LocalizedStrings getLocalizedString(Vector localizedStringList) {
		return LuLocalizedStringUtility.getLocalizedString(localizedStringList);
	}

	/**
	 * Keeps only the first object seen per client moniker. Because getAllAvailableContent walks
	 * the downloaded array from its last index back, the entry nearest the end of the array wins
	 * for each moniker.
	 */
	public static Vector<LuDownloadContentObject> getDistinctAvailableContent(
			LuContentCategory luCategory) {

		Vector<LuDownloadContentObject> vector = new Vector<LuDownloadContentObject>();
		Vector allVector = getAllAvailableContent(luCategory);

		Iterator iter = allVector.iterator();
		// Holds the monikers already emitted.
		Set set = new HashSet();

		while (iter.hasNext()) {
			LuDownloadContentObject object = (LuDownloadContentObject) iter
					.next();
			if (set.contains(object.getClientMoniker()))
				continue;
			vector.add(object);
			set.add(object.getClientMoniker());
		}
		return vector;
	}

	/**
	 * <b>function: </b>Get latest available content
	 */
	public static Vector<LuLatestDownloadContentObject> getLatestAvailableContent(
			LuContentCategory luCategory) {
		// Reduces the candidates to one object per client moniker, the one with the highest parsed
		// sequence number.
		Vector<LuLatestDownloadContentObject> vector = new Vector<LuLatestDownloadContentObject>();
		Vector allVector = getAllAvailableContentForLatest(luCategory);

		Iterator iter = allVector.iterator();
		HashMap map = new HashMap();
		while (iter.hasNext()) {
			LuLatestDownloadContentObject object = (LuLatestDownloadContentObject) iter
					.next();
			if (!map.containsKey(object.getClientMoniker())) {
				map.put(object.getClientMoniker(), object);
			} else {
				// A later entry replaces the kept one only when its sequence number parses to a
				// strictly larger long, so on a tie the first one seen stays; Long.parseLong
				// throws NumberFormatException on a non-numeric sequence and aborts the whole
				// call.
				if (Long
						.parseLong(((LuLatestDownloadContentObject) map
								.get(object.getClientMoniker()))
								.getSequenceNum()) < Long
						.parseLong(object.getSequenceNum())) {
					map.put(object.getClientMoniker(), object);
				}
			}
		}
		// The result follows HashMap iteration order, not array or catalog order, so callers
		// cannot rely on its ordering.
		vector.addAll(map.values());
		return vector;
	}

	public static Vector getAllAvailableContent(LuContentCategory luCategory) {
		return getAllAvailableContent(null, luCategory);
	}

	/**
	 * Maps each client-registration moniker to its registration, so a later registration with the
	 * same moniker replaces an earlier one. It then keeps downloaded entries whose client moniker
	 * is in that map and, when clientMoniker is given, equals it. Every object is built enabled.
	 */
	public static Vector getAllAvailableContent(String clientMoniker,
			LuContentCategory luCategory) {
		Map map = new HashMap();

		for (int i = 0; i < luCategory.getLuRegistrationCount(); i++) {
			LuRegistration registration = luCategory.getLuRegistration(i);

			LuClientRegistration clientRegistration = registration
					.getOptLuClientRegistration();

			if (clientRegistration != null)
				map.put(clientRegistration.getMoniker(), registration);

		}

		Vector vector = new Vector();

		// With no client registrations in the category the downloaded array is never read and an
		// empty vector is returned.
		if (map.size() > 0) {
			LuDownloadedContentArray array = getLuDownloadedContentArray();

			if (array != null) {
				// Walks from the last index to the first, so the result lists matching entries in
				// reverse array order.
				for (int i = array.getLuDownloadedContentCount() - 1; i >= 0; i--) {
					LuDownloadedContent dContent = array
							.getLuDownloadedContent(i);
					if (clientMoniker == null || clientMoniker.equals(dContent
							.getOptClientMoniker())) {
						LuRegistration luRegistration = (LuRegistration) map
								.get(dContent.getOptClientMoniker());

						if (luRegistration != null) {
							LuDownloadContentObject object = new LuDownloadContentObject(
									luRegistration, dContent);

							object.setEnabled(true);
							vector.add(object);
						}
					}
				}
			}
		}

		return vector;
	}

	/**
	 * Differs from getAllAvailableContent in two ways. It also maps each registration's server
	 * moniker, into the same map as the client monikers. It reads the array even when the map is
	 * empty.
	 */
	public static Vector getAllAvailableContentForLatest(
			LuContentCategory luCategory) {
		Map map = new HashMap();

		for (int i = 0; i < luCategory.getLuRegistrationCount(); i++) {
			LuRegistration registration = luCategory.getLuRegistration(i);

			LuClientRegistration clientRegistration = registration
					.getOptLuClientRegistration();

			if (clientRegistration != null)
				map.put(clientRegistration.getMoniker(), registration);

			LuServerRegistration serverRegistration = registration
					.getLuServerRegistration();

			// Server monikers are put after the client moniker of the same registration, so if one
			// key appears in both roles the later put wins.
			if (serverRegistration != null) {
				map.put(serverRegistration.getMoniker(), registration);
			}
		}

		Vector vector = new Vector();

		LuDownloadedContentArray array = getLuDownloadedContentArray();

		if (array != null) {
			for (int i = array.getLuDownloadedContentCount() - 1; i >= 0; i--) {
				LuDownloadedContent dContent = array.getLuDownloadedContent(i);
				// The client moniker is tried first; the false flag records a client-side match,
				// while a server-moniker match below passes true.
				LuRegistration luRegistration = (LuRegistration) map
						.get(dContent.getOptClientMoniker());
				if (luRegistration != null) {
					LuLatestDownloadContentObject object = new LuLatestDownloadContentObject(
							luRegistration, dContent, false, luCategory);
					object.setEnabled(true);
					vector.add(object);
				} else {
					// Fall back to the server registration for server-side content
					String dContentMoniker = dContent.getServerMoniker();
					// Entries with neither a registered client moniker nor a server moniker are
					// skipped.
					if (dContentMoniker != null) {
						LuRegistration serverRegistration = (LuRegistration) map
								.get(dContentMoniker);
						if (serverRegistration != null) {
							LuLatestDownloadContentObject object = new LuLatestDownloadContentObject(
									serverRegistration, dContent, true, luCategory);
							object.setEnabled(true);
							vector.add(object);
						}
					}
				}

			}

		}

		return vector;
	}

	/**
	 * Uses the cached copy rather than forcing a reload.
	 */
	public static LuDownloadedContentArray getLuDownloadedContentArray() {
		return getLuDownloadedContentArray(false);
	}

	/**
	 * With forceRefresh the array is read from the server instead of the cache.
	 */
	public static LuDownloadedContentArray getLuDownloadedContentArray(boolean forceRefresh) {

		// Returns null at the first missing pool, content pool or reference. A ConsoleException
		// from the manager is printed and also gives null, while other runtime exceptions are not
		// caught here.
		try {
			DataobjectManager manager = DataobjectManager.getInstance();

			GlobalObjectPool pool = manager.getSemConfigRoot()
					.getOptGlobalObjectPool();

			if (pool == null)
				return null;

			LuDownloadedContentPool ldcPool = pool
					.getOptLuDownloadedContentPool();

			if (ldcPool == null)
				return null;

			ObjReference ref = ldcPool.getObjReference();

			if (ref == null)
				return null;

			// Looks the array up by its type name and the reference's target id, passing
			// forceRefresh through.
			return (LuDownloadedContentArray) manager.getObjectByGUID("LuDownloadedContentArray", ref.getTargetId(),
					forceRefresh);
		} catch (ConsoleException e1) {
			e1.printStackTrace();

			return null;
		}
	}

	/**
	 * Searches the categories of qualifying groups in sesm mode without the per-category license
	 * filter and returns the first with this name, or null. The name must not be null, since
	 * equals is called on it.
	 */
	public static LuContentCategory getLuCategoryForSite(String name) {

		List luCategoryList = getAllLuCategories(true, false);

		for (int i = 0; i < luCategoryList.size(); i++) {
			LuContentCategory category = (LuContentCategory) luCategoryList
					.get(i);

			if (name.equals(category.getName()))
				return category;
		}

		return null;
	}

	/**
	 * True only when no category in the group qualifies; a group with zero categories therefore
	 * counts as empty.
	 */
	private static boolean isEmptyLuCategoryGroup(
			LuContentCategoryGroup luContentCategoryGroup, boolean sesmMode) {
		for (int i = 0; i < luContentCategoryGroup.getLuContentCategoryCount(); i++) {
			if (isQualifiedLuCategory(luContentCategoryGroup
					.getLuContentCategory(i), sesmMode))
				return false;
		}

		return true;
	}

	/**
	 * Qualifies when the license allows the category name and the mode test holds. Outside sesm
	 * mode the category must not be server-only (optional value, else default). In sesm mode its
	 * name must not be "SESM_CONTENT_CATALOG". Example: a licensed server-only category qualifies
	 * in sesm mode but not outside it.
	 */
	private static boolean isQualifiedLuCategory(LuContentCategory category,
			boolean sesmMode) {
		LicenseObject license = LicenseObject.getInstance();

		if ((license.isQualifiedLuContentCategory(category.getName()))
				&& (((!sesmMode) && (!(Utility.getBooleanValue(category
						.getOptServerOnly(), category.getDefServerOnly())))) || ((sesmMode) && (!(category
						.getName().equals("SESM_CONTENT_CATALOG")))))) {
			return true;
		}

		return false;
	}

	/**
	 * Linear search over the applied contents; returns the version info at the first index whose
	 * moniker matches, or null for null arguments or no match.
	 */
	public static ContentVersionInfo getContentVersionInfo(String moniker,
			LuAppliedContentObject luAppliedContentObject) {
		if ((luAppliedContentObject == null) || (moniker == null)) {
			return null;
		}

		for (int i = 0; i < luAppliedContentObject.getAllContentsCount(); ++i) {
			if (moniker.equals(luAppliedContentObject.getContentMoniker(i))) {
				return luAppliedContentObject.getContentVersionInfo(i);
			}
		}
		return null;
	}

	/**
	 * Client monikers registered in the category of this name (an empty list for an unknown
	 * name).
	 */
	public static List<String> getAllClientMonikersForLuContentPolicyForEachCategory(String categoryName) {
		// Reads every category unfiltered, and if several categories share the name their monikers
		// are merged. Monikers keep registration order, and duplicates are dropped through
		// List.contains.
		List<String> monikers = new ArrayList<String>();
		List categories = getAllLuCategories();
		for (int i = 0; i < categories.size(); i++) {
			LuContentCategory category = (LuContentCategory) categories.get(i);
			if (!category.getName().equals(categoryName))
				continue;
			for (int j = 0; j < category.getLuRegistrationCount(); j++) {
				LuClientRegistration clientRegistration = category.getLuRegistration(j).getOptLuClientRegistration();
				if (clientRegistration != null && !monikers.contains(clientRegistration.getMoniker()))
					monikers.add(clientRegistration.getMoniker());
			}
		}
		return monikers;
	}

	/**
	 * The distinct sequence numbers of the downloaded content for this client moniker.
	 */
	public static List<String> getAllAvailableContentSeqNums(String clientMoniker, LuContentCategory luCategory) {
		// Order follows getAllAvailableContent's reverse walk, and null sequence numbers are
		// skipped.
		List<String> seqNums = new ArrayList<String>();
		for (Object o : getAllAvailableContent(clientMoniker, luCategory)) {
			String seq = ((LuDownloadContentObject) o).getSequenceNum();
			if (seq != null && !seqNums.contains(seq))
				seqNums.add(seq);
		}
		return seqNums;
	}

	/**
	 * The distinct engine versions of the downloaded content for this client moniker.
	 */
	public static List<String> getAllAvailableContentEngineVersions(String clientMoniker, LuContentCategory luCategory) {
		// Null and empty engine strings are skipped as well as duplicates.
		List<String> engines = new ArrayList<String>();
		for (Object o : getAllAvailableContent(clientMoniker, luCategory)) {
			String engine = ((LuDownloadContentObject) o).getEngineNum();
			if (engine != null && engine.length() > 0 && !engines.contains(engine))
				engines.add(engine);
		}
		return engines;
	}

	/**
	 * The downloaded content of this client moniker with the highest sequence number, or null.
	 */
	private static LuDownloadedContent getLatestAvailableContentForMoniker(String clientMoniker) {
		// Forward walk with a strict comparison, so on equal sequence numbers the earlier entry
		// stays. Example: sequences 100, 250, 250 select the second entry. Long.parseLong throws
		// NumberFormatException on a non-numeric sequence.
		LuDownloadedContent latest = null;
		LuDownloadedContentArray array = getLuDownloadedContentArray();
		if (array == null || clientMoniker == null)
			return null;
		for (int i = 0; i < array.getLuDownloadedContentCount(); i++) {
			LuDownloadedContent content = array.getLuDownloadedContent(i);
			if (clientMoniker.equals(content.getOptClientMoniker()) && (latest == null
					|| Long.parseLong(latest.getSequenceNum()) < Long.parseLong(content.getSequenceNum())))
				latest = content;
		}
		return latest;
	}

	/**
	 * Null when the moniker is null, the array is unavailable or nothing matches.
	 */
	public static String getLatestAvailableContentSeqForMoniker(String clientMoniker) {
		LuDownloadedContent latest = getLatestAvailableContentForMoniker(clientMoniker);
		return latest == null ? null : latest.getSequenceNum();
	}

	/**
	 * Same lookup as the sequence variant, returning the optional engine number, which may itself
	 * be null.
	 */
	public static String getLatestAvailableContentEngineForMoniker(String clientMoniker) {
		LuDownloadedContent latest = getLatestAvailableContentForMoniker(clientMoniker);
		return latest == null ? null : latest.getOptEngineNum();
	}

	/**
	 * True when every pinned revision of the policy is still among the downloaded content.
	 */
	public static boolean isNamedVersionAvailable(LuAppliedContentObject contentObj, LuContentCategory luCategory) {
		// Each content's pinned sequence must be among the downloaded sequences for its moniker,
		// and one miss returns false. A policy with no contents yields true. Each iteration reads
		// the array again.
		for (int i = 0; i < contentObj.getAllContentsCount(); i++) {
			if (!getAllAvailableContentSeqNums(contentObj.getContentMoniker(i), luCategory)
					.contains(contentObj.getContentSequence(i)))
				return false;
		}
		return true;
	}

	/**
	 * True when every pinned engine version of the policy is unlocked or still downloaded.
	 */
	public static boolean isEngineVersionAvailable(LuAppliedContentObject contentObj, LuContentCategory luCategory) {
		// A value equal to EngineVersionDialog.UNLOCKED_SEQ passes without lookup; any other value
		// must appear among the engine versions downloaded for that content's moniker.
		for (int i = 0; i < contentObj.getAllContentsCount(); i++) {
			String engine = contentObj.getContentSequence(i);
			if (!EngineVersionDialog.UNLOCKED_SEQ.equals(engine)
					&& !getAllAvailableContentEngineVersions(contentObj.getContentMoniker(i), luCategory).contains(engine))
				return false;
		}
		return true;
	}

	/**
	 * The site's content types that the license allows (a new empty Vector for null); the others
	 * are kept apart by the caller and saved back unchanged.
	 */
	public static Vector<LuCategory> getSupportedLuContentTypesForEdit(Vector<LuCategory> types) {
		// Keeps the input order and drops types whose category name the license does not allow.
		Vector<LuCategory> supported = new Vector<LuCategory>();
		if (types != null) {
			LicenseObject license = LicenseObject.getInstance();
			for (LuCategory type : types) {
				if (license.isQualifiedLuContentCategory(type.getCategoryName()))
					supported.add(type);
			}
		}
		return supported;
	}

	/** Server monikers of the Host Integrity content for Windows and for Mac clients. */
	private static final String HI_CONTENT_WIN_SERVER_MONIKER = "{10A44203-D0BD-4c6b-8E21-9D3797F07C95}";
	private static final String HI_CONTENT_MAC_SERVER_MONIKER = "{3D536A52-C508-4bd1-9654-2FBCF673DA46}";

	/**
	 * A Host Integrity policy can be applied once Host Integrity content (Windows or Mac) has been
	 * downloaded, the same content the server's policy compiler looks for.
	 */
	public static boolean canApplyHIPolicy() {
		// A single downloaded entry with either server moniker is enough; a missing array returns
		// false.
		LuDownloadedContentArray array = getLuDownloadedContentArray();
		if (array == null)
			return false;
		for (int i = 0; i < array.getLuDownloadedContentCount(); i++) {
			String serverMoniker = array.getLuDownloadedContent(i).getServerMoniker();
			if (HI_CONTENT_WIN_SERVER_MONIKER.equals(serverMoniker) || HI_CONTENT_MAC_SERVER_MONIKER.equals(serverMoniker))
				return true;
		}
		return false;
	}

	/**
	 * The groups that apply a Host Integrity policy in any of their locations while the Host
	 * Integrity content for the platform of one of the packages (Windows or Mac) has not been
	 * downloaded; null when every group can take the packages.
	 */
	public static ArrayList<GroupObject> checkHIContentAvailable(List<GroupObject> groups, List<SoftwarePackage> packages)
			throws ConsoleException {
		// The flags are combined with |=, so once set they stay true for the rest of the scan.
		boolean winContent = false;
		boolean macContent = false;
		LuDownloadedContentArray array = getLuDownloadedContentArray();
		if (array != null) {
			for (int i = 0; i < array.getLuDownloadedContentCount(); i++) {
				String serverMoniker = array.getLuDownloadedContent(i).getServerMoniker();
				winContent |= HI_CONTENT_WIN_SERVER_MONIKER.equals(serverMoniker);
				macContent |= HI_CONTENT_MAC_SERVER_MONIKER.equals(serverMoniker);
			}
		}
		boolean contentMissing = false;
		// A platform string starting with "WIN" needs the Windows content and "Mac" (any case)
		// needs the Mac content. Other platforms never mark content as missing, and when nothing
		// is missing null is returned before any group is examined.
		for (SoftwarePackage sp : packages) {
			String platform = new SoftwarePackageObject(sp).getPackagePlatformString();
			if ((platform.startsWith("WIN") && !winContent) || ("Mac".equalsIgnoreCase(platform) && !macContent))
				contentMissing = true;
		}
		if (!contentMissing)
			return null;

		ArrayList<GroupObject> unavailable = new ArrayList<GroupObject>();
		for (GroupObject group : groups) {
			// Scans every location of the group's auto-location. The labeled break leaves both
			// inner loops once the group is added, so each group appears at most once. A
			// ConsoleException from PolicyHandler propagates to the caller.
			groupLoop:
			for (LocationObject location : PolicyHandler.getGroupPolicyByGroup(group).getAutoLocation().getLocations()) {
				for (PolicyInt policy : location.getAppliedPolicyObject().getAllAppliedPolicy()) {
					if ("HiHostIntegrityPolicy".equals(policy.getTargetType())) {
						unavailable.add(group);
						break groupLoop;
					}
				}
			}
		}
		// Returns null rather than an empty list when no group is affected.
		return unavailable.isEmpty() ? null : unavailable;
	}

	/**
	 * The registration of the catalog's SECURITY_FIX category for the client platform and the
	 * server version and language of a package; null when the catalog has none.
	 */
	public static LuRegistration getSFContentLuRegistration(String platform, String serverVersion, String serverLanguage) {
		// Maps "WIN32BIT" to "Win32" and "WIN64BIT" to "Win64", case-insensitively, and passes
		// other platforms through unchanged. The first SECURITY_FIX registration in catalog order
		// whose target is "All" or contains that string is returned. Its server version and
		// language must also match, ignoring case.
		String clientPlatform = "WIN32BIT".equalsIgnoreCase(platform) ? "Win32"
				: "WIN64BIT".equalsIgnoreCase(platform) ? "Win64" : platform;
		List categories = getAllLuCategories();
		for (int i = 0; i < categories.size(); i++) {
			LuContentCategory category = (LuContentCategory) categories.get(i);
			if (!"SECURITY_FIX".equals(category.getName()))
				continue;
			for (int j = 0; j < category.getLuRegistrationCount(); j++) {
				LuRegistration reg = category.getLuRegistration(j);
				// An absent optional target platform falls back to the default value.
				String target = reg.getOptTargetClientPlatform() == null ? reg.getDefTargetClientPlatform()
						: reg.getOptTargetClientPlatform();
				LuServerRegistration serverReg = reg.getLuServerRegistration();
				if (("All".equalsIgnoreCase(target) || target.contains(clientPlatform))
						&& serverReg.getVersion().equalsIgnoreCase(serverVersion)
						&& serverReg.getLanguage().equalsIgnoreCase(serverLanguage))
					return reg;
			}
		}
		return null;
	}

	/**
	 * Asks the server to bring the LiveUpdate content catalog in step with its LiveUpdate
	 * packages (after a package was added) and reads the catalog it sends back.
	 */
	public static void reRegisterLiveUpdateEntries() throws ConsoleException {
		// Try-with-resources closes the stream even if reading fails; the body is read fully and
		// discarded. A null stream is tolerated, and an IOException is wrapped in a
		// ConsoleException.
		try (InputStream in = GUIManager.publishLuInventory()) {
			if (in != null)
				in.readAllBytes();
		} catch (IOException e) {
			throw new ConsoleException(e);
		}
	}

	/**
	 * True when at least one category that is not server-only is reversable, with optional values
	 * falling back to defaults; a null or empty group gives false.
	 */
	public static boolean isAbleToSetASpecificRevision(
			LuContentCategoryGroup group) {

		if (group == null || group.getLuContentCategoryCount() == 0)
			return false;

		for (int i = 0; i < group.getLuContentCategoryCount(); i++) {
			LuContentCategory category = group.getLuContentCategory(i);

			/*
			 * server-only categories are skipped
			 */

			if (!(Utility.getBooleanValue(category.getOptServerOnly(), category
					.getDefServerOnly()))) {
				boolean reversable = Utility.getBooleanValue(category
						.getOptReversable(), category.getDefReversable());

				if (reversable)
					return true;
			}
		}

		return false;

	}

	/**
	 * Follows group, group policy, auto-location and default location to the applied policies. The
	 * first "LuPolicy" found decides: its useLiveUpdateServer flag, or false when the source info
	 * or flag is absent. No LU policy, or any exception, which is printed, also yields false.
	 */
	public static boolean isGroupPolicyUseLiveUpdateServer(GroupObject group) {
		boolean uselus=false;
		
		try {
			Iterator iter = PolicyHandler
					.getDefaultLocation(
							PolicyHandler.getGroupPolicyByGroup(group)
									.getAutoLocation().getAutoLocation())
					.getAppliedPolicyObject().getAllAppliedPolicy().iterator();

			while (iter.hasNext()) {
				PolicyInt policy =(PolicyInt)iter.next();

				// only the first LU policy at the default location is checked
				if (policy.getTargetType().equals("LuPolicy")) {
					// A target type of "LuPolicy" is taken to mean a LiveUpdateObject wrapping an
					// LuPolicy; a ClassCastException here is caught below and yields false.
					LiveUpdateObject lupo=(LiveUpdateObject)policy;
					
					LuPolicy luPolicy =(LuPolicy)lupo.getSchemaObj();
					LuContentSourceInfo cinfo =luPolicy.getOptLuContentSourceInfo();
				
					if(cinfo!=null)
					 uselus =cinfo.getOptUseLiveUpdateServer()==null?false:cinfo.getOptUseLiveUpdateServer().booleanValue();
					
					System.out.println("luPolicy.getOptLuContentSourceInfo() isNull2"+(cinfo==null));
					return uselus;

				}
			}
			return uselus;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Sequences longer than nine characters use the four-digit-year pattern, shorter ones the
	 * two-digit one. convertSequenceEx fills dateStr and returns the revision, printed zero-padded
	 * to three digits, e.g. revision 7 gives "<date> rev. 007". A null sequence throws at
	 * length().
	 */
	public static String getDisplaySequenceNum(String sequence)
	{
		int index=0;
		StringBuffer dateStr=new StringBuffer();
		
		if(sequence.length()>9)
			index= RevisionFormatter.convertSequenceEx(sequence, "YYYYMMDDRRR",dateStr);
		else
		    index= RevisionFormatter.convertSequenceEx(sequence, "YYMMDDRRR",dateStr);

		return new StringBuffer(dateStr.toString()).append(" rev. ").append(String.format("%03d", index)).toString();
	}
	
	/**
	 * Uses one fixed pattern whatever the sequence length, with the same date plus padded revision
	 * output.
	 */
	public static String getDisplaySequenceNumForLuContent(String sequence)
	{
		int index=0;
		StringBuffer dateStr=new StringBuffer();
		
			index= RevisionFormatter.convertSequenceEx(sequence, "yYMMDDRRR",dateStr);
		
		return new StringBuffer(dateStr.toString()).append(" rev. ").append(String.format("%03d", index)).toString();
	}
	/**
	 * Appends three zeros before parsing with the eleven-character YYYYMMDDRRR pattern, then
	 * formats like the other display helpers.
	 */
	public static String getDisplaySequenceNumForHiTemplate(String sequence)
	{

		int index=0;
		StringBuffer dateStr=new StringBuffer();
		
			index= RevisionFormatter.convertSequenceEx(sequence+"000", "YYYYMMDDRRR",dateStr);
		
		return new StringBuffer(dateStr.toString()).append(" rev. ").append(String.format("%03d", index)).toString();
	}
	
}
