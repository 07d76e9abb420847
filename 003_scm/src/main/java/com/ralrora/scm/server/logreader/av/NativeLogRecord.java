package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.i18n.MessageResources;

/**
 * This implements all the INativeLogRecord-specific code for AV.
 * Since Native Events (at least for AV) have zero implementation difference;
 *  they differ simply in API, this extends our text-based parser and just
 *  implements the new interface.
 *
 */

class NativeLogRecord extends ParseSecurityRecord implements INativeLogRecord
{
	/**
	 * Both labels are looked up once, when the class loads, from the
	 * "com.ralrora.scm.server.logreader.av.av" resources.
	 */
	private static final
	String UNASSIGNED_LEGACY = MessageResources.getInstance().getString(
	  "com.ralrora.scm.server.logreader.av.av","LogReader.legacyUnassigned"),
	SERVERS_LEGACY = MessageResources.getInstance().getString(
	  "com.ralrora.scm.server.logreader.av.av","LogReader.legacyParentServers");

	/**
	 * Gets the name of the computer that the event came from.
	 * @return String Computer name (descriptive).
	 */
	public String getComputerName(){return m_computer;}
	
	/**
	 * Gets the name of the server group that the computer resides in.
	 * @return String Server group name.
	 */
	public String getServerGroupName(){return m_servergroup;}
	
	/**
	 * Gets the name of the group containing the computer.
	 * @return String Group name
	 */
	public String getClientGroupName()
	{
		// bIsParentServer is true when the parent server is blank, meaning empty or whitespace
		// only.
		boolean bIsParentServer = (m_parentserver.trim().length() == 0);
		// A whitespace-only client group also counts as unassigned.
		boolean bClientGroupUnassigned = (m_clientgroup.trim().length() == 0);
	
		// If there was no parent server, we become SERVERS_LEGACY.
		if (bIsParentServer)
		return SERVERS_LEGACY;
	
		// Otherwise, an empty client group is reported as unassigned.
		return (bClientGroupUnassigned) ? UNASSIGNED_LEGACY : m_clientgroup;
	}
	
	/**
	 * Gets the name of the server (aka site) that the event came from.
	 * @return String Server name (descriptive).
	 */
	public String getParentServer(){return m_parentserver;}
}
