/*
 * String constants for memory policy names, actions and keys, kept as static fields of a class
 * that cannot be instantiated.
 */
package com.ralrora.scm.console.ui.policy.mem.common;

public class MemConstants {

	public static final String ENABLE = "Enable";
	public static final String DISABLE = "Disable";
	/**
	 * ACTION_LOG and LOG_ONLY hold the same text, so equality checks against either constant match
	 * the same value.
	 */
	public static final String ACTION_LOG = "Log";
	public static final String ALLOW = "Allow";
	public static final String PROCESSES = "Processes";
	public static final String PROCESS = "Process";
	public static final String ISSUE = "Issue";
	public static final String EVENT = "Event";
	public static final String ENGINE_TYPE = "EngineType";
	public static final String ENGINE_SUB_TYPE = "EngineSubType";
	public static final String RESPONSE = "Response";
	public static final String PATH = "Path";
	public static final String ID = "ID";
	public static final String PEP = "PEP";
	public static final String JAVA_SECURITY_MGR = "Java Security Manager";
	public static final String SECURITY_MAN = "SecurityMan";
	/**
	 * The signature id is stored as a string, not a number, so it is compared as text.
	 */
	public static final String JAVA_SECURITY_MAN_SIGNATUREID = "61001";

	public static final String DEFAULT = "Default";
	public static final String BLOCK = "Block";
	public static final String YES = "Yes";
	public static final String NO = "No";
	public static final String LOG_ONLY = "Log";
	public static final String UNKNOWN = "Unknown";

	/**
	 * The private constructor blocks creating instances from outside the class.
	 */
	private MemConstants() {
		/*Hide constructor to doesn't allow constants to be instantialized*/
	}

}
