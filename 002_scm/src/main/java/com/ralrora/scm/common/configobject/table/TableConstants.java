/*
 * Lists the integer type codes of the table schema objects, one per element name that
 * TableObjectManager registers. The codes rise by one from SEM_TABLE to SEM_TABLES, and
 * ServerSystemLog.getObjectType returns SERVER_SYSTEM_LOG.
 */
package com.ralrora.scm.common.configobject.table;

public interface TableConstants
{

	/**
	 * Each code must differ from every other here and from 0. TableObjectManager switches on these
	 * values, searches its map by them, and uses 0 for an unknown name.
	 */
	public static final int SEM_TABLE = 196609;
	public static final int BASIC_METADATA = 196610;
	public static final int SEM_APPLICATION = 196611;
	public static final int COMPUTER_APPLICATION = 196612;
	public static final int SEM_AGENT = 196613;
	public static final int SEM_CLIENT = 196614;
	public static final int SEM_COMPUTER = 196615;
	public static final int SEM_COMPUTER_NIC = 196616;
	public static final int SEM_SVA_CLIENT = 196617;
	public static final int SEM_SVA_COMPUTER = 196618;
	public static final int SEM_SVA = 196619;
	public static final int LAN_DEVICE_EXCLUDED = 196620;
	public static final int SERVER_ADMIN_LOG = 196621;
	public static final int SERVER_CLIENT_LOG = 196622;
	public static final int SERVER_ENFORCER_LOG = 196623;
	public static final int SERVER_POLICY_LOG = 196624;
	public static final int SERVER_SYSTEM_LOG = 196625;
	public static final int AGENT_PACKET_LOG = 196626;
	public static final int AGENT_SECURITY_LOG = 196627;
	public static final int AGENT_SYSTEM_LOG = 196628;
	public static final int AGENT_TRAFFIC_LOG = 196629;
	public static final int AGENT_BEHAVIOR_LOG = 196630;
	public static final int ENFORCER_CLIENT_LOG = 196631;
	public static final int ENFORCER_SYSTEM_LOG = 196632;
	public static final int ENFORCER_TRAFFIC_LOG = 196633;
	public static final int SEM_TABLE_HEADER = 196634;
	public static final int SEM_TABLE_COLUMN_HEADER = 196635;
	public static final int SEM_TABLE_ROW = 196636;
	public static final int SEM_TABLE_VALUE = 196637;
	public static final int SEM_TABLES = 196638;
}
