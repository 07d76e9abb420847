/*
 * Holds the installer's user inputs and selections in static fields, so every caller in the same
 * class loader reads and writes one shared copy through static getters and setters. The
 * group-to-node map and the migrated group list are shallow-cloned on both set and get, so callers
 * can change keys or entries without touching the stored collection, but the inner node lists stay
 * shared. The selected group node map, the current group list and LONG_GROUPS are stored by
 * reference instead. makeSelectedGroupNodeMapForSMB rebuilds the selection from the full
 * group-to-node map.
 */
package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// This class is used to get user inputs
public class UserData {
	private static String SACM_HOST;

	private static String SACMDB_USERNAME;
	private static String SACMDB_PORT;
	private static String SACMDB_PASSWORD;
	
	private static String SEPM_USERNAME;
	private static String SEPM_PASSWORD;
	private static String SEPM_DOMAIN;
	

	/**
	 * @param sEPM_USERNAME the sEPM_USERNAME to set
	 */
	public static void setSEPM_USERNAME(String sEPM_USERNAME) {
		SEPM_USERNAME = sEPM_USERNAME;
	}

	/**
	 * @param sEPM_PASSWORD the sEPM_PASSWORD to set
	 */
	public static void setSEPM_PASSWORD(String sEPM_PASSWORD) {
		SEPM_PASSWORD = sEPM_PASSWORD;
	}

	/**
	 * @param sEPM_DOMAIN the sEPM_DOMAIN to set
	 */
	public static void setSEPM_DOMAIN(String sEPM_DOMAIN) {
		SEPM_DOMAIN = sEPM_DOMAIN;
	}

	/**
	 * @param selectedGroupNodeMap the selectedGroupNodeMap to set
	 */
	public static void setSelectedGroupNodeMap(HashMap<String, ArrayList<String>> selectedGroupNodeMap) {
		// Stores the caller's map itself, not a copy, so later edits by the caller show here;
		// passing null makes a later makeSelectedGroupNodeMapForSMB call fail on size().
		SELECTED_GROUP_NODE_MAP = selectedGroupNodeMap;
	}

	/**
	 * @param defaultGroupName the defaultGroupName to set
	 */
	public static void setDefaultGroupName(String defaultGroupName) {
		DEFAULT_GROUP_NAME = defaultGroupName;
	}

	/**
	 * @param currentSepmGroupList the currentSepmGroupList to set
	 */
	public static void setCurrentSepmGroupList(ArrayList<String> currentSepmGroupList) {
		// Stored by reference, so addToCurrentSepmGroupList appends to the caller's own list.
		CURRENT_SEPM_GROUP_LIST = currentSepmGroupList;
	}
	
	/**
	 * @param sepmGroup the group we want to add to CURRENT_SEPM_GROUP_LIST
	 */
	public static void addToCurrentSepmGroupList(String sepmGroup) {
		// Needs a non-null list; after setCurrentSepmGroupList(null) this throws
		// NullPointerException.
		CURRENT_SEPM_GROUP_LIST.add(sepmGroup);
	}
	

	/**
	 * @param lONG_GROUPS the lONG_GROUPS to set
	 */
	public static void setLONG_GROUPS(HashMap<String, String> lONG_GROUPS) {
		LONG_GROUPS = lONG_GROUPS;
	}

	private static HashMap<String, ArrayList<String>> GROUP_NODE_MAP = new HashMap<String, ArrayList<String>>();

	private static ArrayList<SemClientGroup> ALREADY_MIGRATED_GROUP_LIST = new ArrayList<SemClientGroup>();

	static HashMap<String, ArrayList<String>> SELECTED_GROUP_NODE_MAP = new HashMap<String, ArrayList<String>>();

	/**
	 * Read once when the class is initialized; setDefaultGroupName later does not change
	 * SELECTED_GROUP_NAME.
	 */
	static String DEFAULT_GROUP_NAME = ConfigUtil.getRes("defaultMacGroupName");
	
	/**
	 * Must stay below DEFAULT_GROUP_NAME, because static initializers run in textual order and an
	 * earlier position would copy null.
	 */
	private static String SELECTED_GROUP_NAME = DEFAULT_GROUP_NAME;		
	
	private static ArrayList<String> CURRENT_SEPM_GROUP_LIST = new ArrayList<String>();

	private static String DESTINATION_LOCATION;
	
	private static boolean isExcludeDefs=false;

	private static boolean isSBProduct = false;
	
	/**
	 * @return the isExcludeDefs
	 */
	public static boolean isExcludeDefs() {
		return isExcludeDefs;
	}

	/**
	 * @param isExcludeDefs the isExcludeDefs to set
	 */
	public static void setExcludeDefs(boolean isExcludeDefs) {
		UserData.isExcludeDefs = isExcludeDefs;
	}

	public static boolean isSBProduct() {
		return isSBProduct;
	}

	public static void setSBProduct(boolean isSBProduct) {
		UserData.isSBProduct = isSBProduct;
	}


	// user inputs dialog report string
	private static String UI_REPORT_STRING = "";

	private static String REPORT_STRING = "";

	public static String getREPORT_STRING() {
		return REPORT_STRING;
	}

	public static void setREPORT_STRING(String rEPORTSTRING) {
		REPORT_STRING = rEPORTSTRING;
	}

	public static HashMap<String, String> LONG_GROUPS = new HashMap<String, String>();

	/**
	 * Replaces the whole selection with every group in GROUP_NODE_MAP, sharing the same node
	 * lists. For example, {A:[n1], B:[]} with a prior selection {C:[x]} leaves the selection as
	 * {A:[n1], B:[]}. If GROUP_NODE_MAP is null, the selection is left unchanged.
	 */
	public static void makeSelectedGroupNodeMapForSMB() {
		if (GROUP_NODE_MAP != null) {
			if (SELECTED_GROUP_NODE_MAP.size() > 0)
				SELECTED_GROUP_NODE_MAP.clear();

			Set<Map.Entry<String, ArrayList<String>>> entrySet = GROUP_NODE_MAP.entrySet();

			for (Map.Entry<String, ArrayList<String>> entry : entrySet) {
				String groupName = entry.getKey();

				// Same value as entry.getValue(); no copy of the node list is made.
				SELECTED_GROUP_NODE_MAP.put(groupName, GROUP_NODE_MAP.get(groupName));
			}

		}

	}

	public static String getSACMDB_PASSWORD() {
		return SACMDB_PASSWORD;
	}

	public static void setSACMDB_PASSWORD(String sACMDBPASSWORD) {
		SACMDB_PASSWORD = sACMDBPASSWORD;
	}

	public static String getSACMDB_PORT() {
		return SACMDB_PORT;
	}

	public static void setSACMDB_PORT(String sACMDBPORT) {
		SACMDB_PORT = sACMDBPORT;
	}

	public static String getSACMDB_USERNAME() {
		return SACMDB_USERNAME;
	}

	public static void setSACMDB_USERNAME(String sACMDBUSERNAME) {
		SACMDB_USERNAME = sACMDBUSERNAME;
	}

	public static String getSACM_HOST() {
		return SACM_HOST;
	}

	public static void setSACM_HOST(String sACMHOST) {
		SACM_HOST = sACMHOST;
	}

	public static String getSELECTED_GROUP_NAME() {
		return SELECTED_GROUP_NAME;
	}

	public static void setSELECTED_GROUP_NAME(String sELECTEDGROUPNAME) {
		SELECTED_GROUP_NAME = sELECTEDGROUPNAME;
	}

	public static String getDESTINATION_LOCATION() {
		return DESTINATION_LOCATION;
	}

	public static void setDESTINATION_LOCATION(String dESTINATIONLOCATION) {
		DESTINATION_LOCATION = dESTINATIONLOCATION;
	}

	public static String getUI_REPORT_STRING() {
		return UI_REPORT_STRING;
	}

	public static void setUI_REPORT_STRING(String uIREPORTSTRING) {
		UI_REPORT_STRING = uIREPORTSTRING;
	}

	public static HashMap<String, ArrayList<String>> getGROUP_NODE_MAP() {
		// Shallow clone: adding or removing groups in the result does not touch the stored map,
		// but editing a node list does change the stored one.
		return GROUP_NODE_MAP == null ? null : (HashMap<String, ArrayList<String>>) GROUP_NODE_MAP.clone();
	}

	public static void setGROUP_NODE_MAP(HashMap<String, ArrayList<String>> gROUPNODEMAP) {
		// A null argument stores null, and the getter then returns null instead of an empty map.
		GROUP_NODE_MAP = gROUPNODEMAP == null ? null : (HashMap<String, ArrayList<String>>) gROUPNODEMAP.clone();
	}

	public static void setALREADY_MIGRATED_GROUP_LIST(ArrayList<SemClientGroup> aLREADYMIGRATEDGROUPLIST) {
		// Shallow clone, so the SemClientGroup objects are shared with the caller; null is stored
		// as null.
		ALREADY_MIGRATED_GROUP_LIST = aLREADYMIGRATEDGROUPLIST == null ? null : (ArrayList<SemClientGroup>) aLREADYMIGRATEDGROUPLIST.clone();
	}

	public static ArrayList<SemClientGroup> getALREADY_MIGRATED_GROUP_LIST() {		
		// Returns a fresh list each call, so adding to the result never changes the stored list.
		return ALREADY_MIGRATED_GROUP_LIST == null ? null : (ArrayList<SemClientGroup>)ALREADY_MIGRATED_GROUP_LIST.clone();
	}
}
