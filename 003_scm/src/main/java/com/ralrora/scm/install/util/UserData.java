package com.ralrora.scm.install.util;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * All state is static, so every screen of the installer shares one copy and values persist until
 * overwritten; nothing here synchronizes access.
 */
public class UserData {
//shared data collected from the user
    
    /** This is the SACM host. */
    private static String SACM_HOST;
    
    /** This is the SACMDB username. */
    private static String SACMDB_USERNAME;
    
    /** This is the SACMDB port. */
    private static String SACMDB_PORT;
    
    /** This is the SACMDB password. */
    private static String SACMDB_PASSWORD;
    
    /** This is the SEPM username. */
    public static String SEPM_USERNAME;
    
    /** This is the SEPM password. */
    public static String SEPM_PASSWORD;
    
    /** This is the SEPM domain. */
    public static String SEPM_DOMAIN;
    
    /** This is the group/node map. */
    private static HashMap<String, ArrayList<String>> GROUP_NODE_MAP = new HashMap<String, ArrayList<String>>();
    
    /** The groups that have already been migrated. */
    private static ArrayList<SemClientGroup> ALREADY_MIGRATED_GROUP_LIST = new ArrayList<SemClientGroup>();
    
    /** This HashMap variable will have the rows from <code>GROUP_NODE_MAP</code>
     * for the groups that are selected for migration. */
    public final static HashMap<String, ArrayList<String>> SELECTED_GROUP_NODE_MAP = new HashMap<String, ArrayList<String>>();
    
    /** This is the default group name, read from the resources. */
    public final static String DEFAULT_GROUP_NAME = ConfigUtil.getRes("defaultMacGroupName");
    
    /** This is the selected group name; it starts as the default group name. */
    private static String SELECTED_GROUP_NAME = DEFAULT_GROUP_NAME;
    
    /** The current SEPM group names. */
    public final static ArrayList<String> CURRENT_SEPM_GROUP_LIST = new ArrayList<String>();
    
    /** This is the destination folder. */
    private static String DESTINATION_LOCATION;
    
    /**
     * Both flags default to false until a setter is called.
     */
    private static boolean isExcludeDefs = false;
    private static boolean isSBProduct = false;
    
    /** This is the report text that is displayed to the user. */
    private static String UI_REPORT_STRING = "";
    
    /** This is the combined report text. */
    private static String REPORT_STRING = "";
    
    /** The long group names. */
    public static HashMap<String, String> LONG_GROUPS = new HashMap<String, String>();
    
    /**
     * @return the REPORT_STRING
     */
    public static String getREPORT_STRING() {
        // Starts as an empty string, never null, unless a caller sets null.
        return REPORT_STRING;
    }

    /**
     * @param report_string the REPORT_STRING to set
     */
    public static void setREPORT_STRING(String report_string) {
        REPORT_STRING = report_string;
    }

	/**
	 * @return whether definitions are excluded
	 */
	public static boolean isExcludeDefs() {
		return isExcludeDefs;
	}
	/**
	 * @param isExcludeDefs whether definitions are excluded
	 */
	public static void setExcludeDefs(boolean isExcludeDefs) {
		UserData.isExcludeDefs = isExcludeDefs;
	}
	/**
	 * @return whether this is the SB product
	 */
	public static boolean isSBProduct() {
		return isSBProduct;
	}
	/**
	 * @param isSBProduct whether this is the SB product
	 */
	public static void setSBProduct(boolean isSBProduct) {
		UserData.isSBProduct = isSBProduct;
	}
	/**
	 * Copies every row of GROUP_NODE_MAP into SELECTED_GROUP_NODE_MAP.
	 */
	public static void makeSelectedGroupNodeMapForSMB() {
    	// GROUP_NODE_MAP can be null only after setGROUP_NODE_MAP(null); then the selected map
    	// keeps its previous rows instead of being emptied.
    	if (GROUP_NODE_MAP != null) {
    		// delete any previous data
        	if (SELECTED_GROUP_NODE_MAP.size() > 0)
        		SELECTED_GROUP_NODE_MAP.clear();
    		// copy all the rows
        	for (String key: GROUP_NODE_MAP.keySet())
        		SELECTED_GROUP_NODE_MAP.put(key, GROUP_NODE_MAP.get(key));
    	}
		
	}
	/**
	 * @return the SACMDB_PASSWORD
	 */
	public static String getSACMDB_PASSWORD() {
		// The password is held as a plain String for the life of the process.
		return SACMDB_PASSWORD;
	}
	/**
	 * @param sacmdb_PASSWORD the SACMDB_PASSWORD to set
	 */
	public static void setSACMDB_PASSWORD(String sacmdb_PASSWORD) {
		SACMDB_PASSWORD = sacmdb_PASSWORD;
	}
	/**
	 * @return the SACMDB_PORT
	 */
	public static String getSACMDB_PORT() {
		// The port is kept as text; no numeric range is checked here.
		return SACMDB_PORT;
	}
	/**
	 * @param sacmdb_PORT the SACMDB_PORT to set
	 */
	public static void setSACMDB_PORT(String sacmdb_PORT) {
		SACMDB_PORT = sacmdb_PORT;
	}
	/**
	 * @return the SACMDB_USERNAME
	 */
	public static String getSACMDB_USERNAME() {
		return SACMDB_USERNAME;
	}
	/**
	 * @param sacmdb_USERNAME the SACMDB_USERNAME to set
	 */
	public static void setSACMDB_USERNAME(String sacmdb_USERNAME) {
		SACMDB_USERNAME = sacmdb_USERNAME;
	}
	/**
	 * @return the SACM_HOST
	 */
	public static String getSACM_HOST() {
		return SACM_HOST;
	}
	/**
	 * @param sacm_HOST the SACM_HOST to set
	 */
	public static void setSACM_HOST(String sacm_HOST) {
		SACM_HOST = sacm_HOST;
	}
	/**
	 * @return the SELECTED_GROUP_NAME
	 */
	public static String getSELECTED_GROUP_NAME() {
		// Returns the default group name until setSELECTED_GROUP_NAME is called, and null if the
		// resource lookup gave null.
		return SELECTED_GROUP_NAME;
	}
	/**
	 * @param selected_group_name the SELECTED_GROUP_NAME to set
	 */
	public static void setSELECTED_GROUP_NAME(String selected_group_name) {
		// Accepts null and empty values without checking.
		SELECTED_GROUP_NAME = selected_group_name;
	}
	/**
	 * @return the DESTINATION_LOCATION
	 */
	public static String getDESTINATION_LOCATION() {
		// Null until set; no path checks are made here.
		return DESTINATION_LOCATION;
	}
	/**
	 * @param destination_location the DESTINATION_LOCATION to set
	 */
	public static void setDESTINATION_LOCATION(String destination_location) {
		DESTINATION_LOCATION = destination_location;
	}
	/**
	 * @return the UI_REPORT_STRING
	 */
	public static String getUI_REPORT_STRING() {
		// Kept apart from REPORT_STRING so the text shown to the user can differ from the combined
		// report.
		return UI_REPORT_STRING;
	}
	/**
	 * @param ui_report_string the UI_REPORT_STRING to set
	 */
	public static void setUI_REPORT_STRING(String ui_report_string) {
		// Replaces the previous text rather than appending to it.
		UI_REPORT_STRING = ui_report_string;
	}
	/**
	 * @return the GROUP_NODE_MAP
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, ArrayList<String>> getGROUP_NODE_MAP() {
		// clone the object to prevent altering the original
		return GROUP_NODE_MAP == null? null: (HashMap<String, ArrayList<String>>) GROUP_NODE_MAP.clone();
	}
	/**
	 * @param group_node_map the GROUP_NODE_MAP to set
	 */
	@SuppressWarnings("unchecked")
	public static void setGROUP_NODE_MAP(HashMap<String, ArrayList<String>> group_node_map) {
		// clone the object to set the GROUP_NODE_MAP variable
		GROUP_NODE_MAP = group_node_map == null? null : (HashMap<String, ArrayList<String>>) (group_node_map.clone());
	}
	/**
	 * @param already_migrated_group_list the ALREADY_MIGRATED_GROUP_LIST to set
	 */
	public static void setALREADY_MIGRATED_GROUP_LIST(
			ArrayList<SemClientGroup> already_migrated_group_list) {
		// clone the object to prevent altering the original
		ALREADY_MIGRATED_GROUP_LIST = already_migrated_group_list == null ? null : (ArrayList<SemClientGroup>) already_migrated_group_list.clone();
	}
	/**
	 * @return the ALREADY_MIGRATED_GROUP_LIST
	 */
	public static ArrayList<SemClientGroup> getALREADY_MIGRATED_GROUP_LIST() {
		// clone the object to prevent altering the original
		return ALREADY_MIGRATED_GROUP_LIST == null ? null : (ArrayList<SemClientGroup>) ALREADY_MIGRATED_GROUP_LIST.clone();
	}
}
