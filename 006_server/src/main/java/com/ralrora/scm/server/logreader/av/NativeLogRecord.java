package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.i18n.MessageResources;

/**
 * This class holds a parsed log record.
 */
class NativeLogRecord
	extends ParseSecurityRecord
	implements INativeLogRecord
{
	/** String representing for "Unassigned client group". */
	private static final String UNASSIGNED_LEGACY = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.logreader.av.av",
		"LogReader.legacyUnassigned");

	/** String representing for "Parent servers". */
	private static final String SERVERS_LEGACY = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.logreader.av.av",
		"LogReader.legacyParentServers");

	/**
	 * Get the computer's name in the record.
	 * @return computer's name in the record.
	 */
	public String getComputerName()
	{
		return m_computer;
	}

	/**
	 * Get the computer's server group name in the record.
	 * @return the computer's server group name in the record.
	 */
	public String getServerGroupName()
	{
		return m_servergroup;
	}

	/**
	 * Get the computer's client group name in the record.
	 * @return the computer's client group name in the record.
	 */
	public String getClientGroupName()
	{
		// Both fields must be non-null because trim is called on them. A whitespace-only value
		// counts as missing.
		boolean parent_missing = "".equals(m_parentserver.trim());
		boolean client_missing = "".equals(m_clientgroup.trim());

		// The parent check comes first, so a record missing both fields gets the parent-servers
		// label, not the unassigned one.
		if (parent_missing)
			return SERVERS_LEGACY;
		else if (client_missing)
			return UNASSIGNED_LEGACY;
		else
			return m_clientgroup;
	}

	/**
	 * Get the computer's parent server in the record.
	 * @return the computer's parent server in the record.
	 */
	public String getParentServer()
	{
		return m_parentserver;
	}
}
