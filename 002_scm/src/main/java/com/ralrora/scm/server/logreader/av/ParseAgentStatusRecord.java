package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.util.StringUtilities;

/**
 * 
 * <p>Title: ParseAgentStatusRecord</p>
 * <p>Description: A class for parsing Agent Status IAVLogRecord records</p>
 *
 */
public final class ParseAgentStatusRecord implements IAgentStatusRecord {

	/* Agent Type */
	private String m_agenttype = "";
	
	/* Agent name */
	private String m_agentname = "";
	
	/* Agent last run */
	private String m_agentlastrun = "";	

	/* Agent product name */
	private String m_agentproduct = "";

	/* Agent product version */
	private String m_agentversion = "";
	
	/* Last computer name as reported in the lastrun.dat */
	private String m_computer = "";

	/* Last server group name as reported in the lastrun.dat */
	private String m_servergroup = "";		

	/** The last run data, if any */
	private String m_strLastRunData = null;
	
	
	/**
	 * Private ctor
	 */
	private ParseAgentStatusRecord() {
	}
	
	/**
	 * Reset this object for a new parse
	 */
	private void reset() {
		// The last-run data goes back to null, while every other field goes back to an empty
		// string.
		m_agenttype = "";
		m_agentname = "";
		m_agentlastrun = "";	
		m_agentproduct = "";
		m_agentversion = "";
		m_computer = "";
		m_servergroup = "";
		m_strLastRunData = null;
	}

	@Override
	public String getAgentType() {
		return m_agenttype;
	}

	@Override
	public String getAgentName() {
		return m_agentname;
	}

	@Override
	public String getAgentLastRun() {
		return m_agentlastrun;
	}

	@Override
	public String getProductVersion() {
		return m_agentversion;
	}
	
	@Override
	public String getComputerName() {
		return m_computer;
	}
	
	@Override
	public String getServerGroupName() {
		return m_servergroup;
	}

	@Override
	public String getProductName() {
		return m_agentproduct;
	}	

	@Override
	public String getLastRunData() {
		return m_strLastRunData;
	}

	/**
	 * Get an instance of this object
	 * @return an instance to initialize the parsing for a lastrun.dat line
	 */
	public static IAgentStatusRecord getAgentStatusRecord() {
		// Each call returns a new instance, so parsed state is never shared between callers.
		ParseAgentStatusRecord asr = new ParseAgentStatusRecord();
		return (asr);
	}

	/**
	 * Parse a line of lastrun.dat from SEP 
 	 * @param line a line from a lastrun.dat file
 	 */
	@Override
	public void parseRecord(String line) throws ParseException {
		String[] native_log = StringUtilities.parse(line, ",");
		// Clears values left by an earlier parse. If a field is missing, the fields before it stay
		// set from this line.
		reset();
		
		//verify the fields
		if (null == native_log || native_log.length == 0)
			throw new ParseException(4,"Agentstatus data has 0 length");
		// At least seven comma-separated fields are required, and extra ones are ignored. With six
		// fields, reading index 6 throws, which becomes ParseException code 4.
		try {	
			m_agenttype = native_log[0];
			m_agentname = native_log[1];
			m_agentlastrun = native_log[2];
			m_agentproduct = native_log[3];
			m_agentversion = native_log[4];
			m_computer = native_log[5];
			m_servergroup = native_log[6];			
		}catch(ArrayIndexOutOfBoundsException oob){
			throw new ParseException(4, oob.toString());
		}
		
		// A record without a computer name is rejected with code 6, and the whole line is kept in
		// the exception.
		if (m_computer == null || m_computer.length() == 0)
			throw new ParseException(6, line);

		return;
	}

	/**
	 * Set the agent type
	 * @param strAgentType The agent type to set
	 */
	@Override
	public void setAgentType(String strAgentType) {
		// Null is stored as an empty string so the getters never return null. setLastRunData is
		// the one setter that keeps null.
		m_agenttype = strAgentType == null ? "" : strAgentType;
	}

	/**
	 * Set the agent name
	 * @param strAgentName The agent name to set
	 */
	@Override
	public void setAgentName(String strAgentName) {
		m_agentname = strAgentName == null ? "" : strAgentName;
	}

	/**
	 * Set the agent last run number
	 * @param lLastRun The agent's last run time
	 */
	@Override
	public void setAgentLastRun(long lLastRun) {
		// The last run is stored as its decimal string, e.g. 1234 becomes "1234".
		m_agentlastrun = String.valueOf(lLastRun);
	}

	/**
	 * Set the product version
	 * @param strProductVersion Specify the product version.
	 */
	@Override
	public void setProductVersion(String strProductVersion) {
		m_agentversion = strProductVersion == null ? "" : strProductVersion;
	}

	/**
	 * Set the name of the computer hosting the agent
	 * @param strComputerName Name of the agent's host computer
	 */
	@Override
	public void setComputerName(String strComputerName) {
		m_computer = strComputerName == null ? "" : strComputerName;
	}

	/**
	 * Set the server group name.
	 * @param strServerGroupName The server group name to set
	 */
	@Override
	public void setServerGroupName(String strServerGroupName) {
		m_servergroup = strServerGroupName == null ? "" : strServerGroupName;
	}

	@Override
	public void setProductName(String strProductName) {
		m_agentproduct = strProductName == null ? "" : strProductName;
	}

	@Override
	public void setLastRunData(String strData) {
		m_strLastRunData = strData;
	}
}
