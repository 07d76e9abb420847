package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;

/**
 * Agent status record filled by parseRecord. Last run is set as a long but read back as a string
 * from getAgentLastRun. Callers must not expect the same type in both directions.
 */
public interface IAgentStatusRecord {
	/**
	 * Initialize the agentStatus record with the data in the log record.
	 *
	 * @param str
	 *            the log record to parse
	 * @exception ParseException
	 *                thrown when the string termintes in an escape sequence prematurely
	 */
	public void parseRecord(String str) throws ParseException;

	/**
	 * Get the Agent Type from the record.
	 */
	public String getAgentType();

	/**
	 * Get the Agent Name from the record.
	 */
	public String getAgentName();

	/**
	 * Get the Agent's last run from the record.
	 */
	public String getAgentLastRun();

	/**
	 * Get the Product Version from the record.
	 */
	public String getProductVersion();

	/**
	 * Get the Product Name from the record.
	 */
	public String getProductName();

	/**
	 * Get the Computer Name from the record.
	 */
	public String getComputerName();

	/**
	 * Get the Server Group Name from the record.
	 */
	public String getServerGroupName();

	/**
	 * Get the last run data from the record.
	 */
	public String getLastRunData();

	/**
	 * Set the Agent type.
	 *
	 * @param sVal the Agent Type
	 */
	public void setAgentType( String sVal );

	/**
	 * Set the AgentName.
	 *
	 * @param sVal the Agent Name
	 */
	public void setAgentName( String sVal );

	/**
	 * Set the Agent last run.
	 *
	 * @param nVal the Agent's last run.
	 */
	public void setAgentLastRun( long nVal );

	/**
	 * Set the Product Version.
	 *
	 * @param sVal the Product Version
	 */
	public void setProductVersion( String sVal );

	/**
	 * Set the Product name.
	 *
	 * @param sVal the Product name
	 */
	public void setProductName( String sVal );


	/**
	 * Set the Computer Name.
	 *
	 * @param sVal the Computer Name
	 */
	public void setComputerName( String sVal );

	/**
	 * Set the Server Group name.
	 *
	 * @param sVal the Server Group Name
	 */
	public void setServerGroupName( String sVal );

	/**
	 * Set the last run data.
	 *
	 * @param sVal the last run data
	 */
	public void setLastRunData( String sVal );

}
