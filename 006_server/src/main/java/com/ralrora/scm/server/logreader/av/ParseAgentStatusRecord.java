package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.util.StringUtilities;

/**
 * This class is responsible for parsing the agent status record.
 */
public final class ParseAgentStatusRecord implements IAgentStatusRecord
{
	private String m_agenttype = "";
	private String m_agentname = "";
	private String m_agentlastrun = "";
	private String m_agentproduct = "";
	private String m_agentversion = "";
	private String m_computer = "";
	private String m_servergroup = "";
	/**
	 * Unlike the other fields this defaults to null, and getLastRunData reports null when it was
	 * never set.
	 */
	private String m_strLastRunData = null;

	/**
	 * Constructor
	 */
	private ParseAgentStatusRecord()
	{
	}

	/**
	 * Reset all members.
	 */
	private void reset()
	{
		m_agenttype = "";
		m_agentname = "";
		m_agentlastrun = "";
		m_agentproduct = "";
		m_agentversion = "";
		m_computer = "";
		m_servergroup = "";

		m_strLastRunData = null;
	}

	/**
	 * Get the agent type in the record.
	 * @return the agent type in the record.
	 */
	public String getAgentType()
	{
		return m_agenttype;
	}

	/**
	 * Get the AgentName in the record.
	 * @return the agent name in the record.
	 */
	public String getAgentName()
	{
		return m_agentname;
	}

	/**
	 * Get the AgentLastRun in the record.
	 * @return the AgentLastRun in the record.
	 */
	public String getAgentLastRun()
	{
		return m_agentlastrun;
	}

	/**
	 * Get the AgentVersion in the record.
	 * @return the AgentVersion in the record.
	 */
	public String getProductVersion()
	{
		return m_agentversion;
	}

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
	 * Get the ProductName in the record.
	 * @return the product name in the record.
	 */
	public String getProductName()
	{
		return m_agentproduct;
	}

	/**
	 * Get the last run data of this agent.
	 * @return the last run data, or null if not set.
	 */
	public String getLastRunData()
	{
		return m_strLastRunData;
	}

	/**
	 * Return an instance of the IAgentStatusRecord.
	 * @return an implementation of IAgentStatusRecord.
	 */
	public static IAgentStatusRecord getAgentStatusRecord()
	{
		// The constructor is private, so this factory is the only way to get an instance. Each
		// call returns a new one.
		return new ParseAgentStatusRecord();
	}

	/**
	 * Parse the legacy record line.
	 * @param l_ log record to be parsed.
	 * @throws ParseException if there is an error parsing the log file.
	 */
	public void parseRecord(String l_) throws ParseException
	{
		String[] str_array = StringUtilities.parse(l_, ",");
		// Reset happens before the length check, so a rejected line leaves cleared fields rather
		// than the previous record's values.
		reset();

		if ((str_array == null) || (str_array.length == 0))
		{
			throw new ParseException(4, "Agentstatus data has 0 length");
		}

		try
		{
			// Only the first seven comma fields are used and extra ones are ignored. With fewer,
			// the fields already read keep their new values and code 4 is thrown.
			m_agenttype = str_array[0];
			m_agentname = str_array[1];
			m_agentlastrun = str_array[2];
			m_agentproduct = str_array[3];
			m_agentversion = str_array[4];
			m_computer = str_array[5];
			m_servergroup = str_array[6];
		}
		catch (ArrayIndexOutOfBoundsException ae_)
		{
			throw new ParseException(4, ae_.toString());
		}

		// The computer name is the one required field. An empty one fails with code 6 and the
		// whole line.
		if ((m_computer == null) || (m_computer.length() == 0))
		{
			throw new ParseException(6, l_);
		}
	}

	public void setAgentType(String s)
	{
		// The setters map null to "", so these getters never return null. setLastRunData alone
		// keeps null.
		m_agenttype = (s == null) ? "" : s;
	}

	public void setAgentName(String s)
	{
		m_agentname = (s == null) ? "" : s;
	}

	public void setAgentLastRun(long l)
	{
		// Stored as a decimal string, so 1234L becomes "1234".
		m_agentlastrun = String.valueOf(l);
	}

	public void setProductVersion(String s)
	{
		m_agentversion = (s == null) ? "" : s;
	}

	public void setComputerName(String s)
	{
		m_computer = (s == null) ? "" : s;
	}

	public void setServerGroupName(String s)
	{
		m_servergroup = (s == null) ? "" : s;
	}

	public void setProductName(String s)
	{
		m_agentproduct = (s == null) ? "" : s;
	}

	public void setLastRunData(String s)
	{
		m_strLastRunData = s;
	}
}
