/*
 * Parses one tab-separated log line into enforcer client event fields, which the other classes
 * read through the package getters. The line gives domain, site, computer and event time directly.
 * Its field 10 is a blob whose first line is split on backticks to give enforcer ID, type, remote
 * host, action, time interval and description. One instance is reused for every line, so
 * parseLogRecord resets every field before filling it.
 */
package com.ralrora.scm.server.logreader.nac;

import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.logreader.TechExtensionCommon;
import com.ralrora.scm.server.logreader.Util;
import com.ralrora.scm.util.StringUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

class ParseEnforcerClientRecord implements TechExtensionCommon
{
	//event fields
	private static final int LI_ENFORCER_ID=1;
	private static final int LI_ENFORCER_TYPE=2;
	private static final int LI_REMOTE_HOST=4;
	private static final int LI_ACTION=5;
	private static final int LI_TIME_INTERVAL=6;
	private static final int LI_DESCRIPTION=7;
	private static final String ACTION_AUTHENTICATED="Authenticated";
	private static final String ACTION_REJECTED="Rejected";
	private static final String ACTION_PASSED="Passed";
	private static final String ACTION_FAILED="Failed";
	private static final String ACTION_DISCONNECTED="Disconnected";
	//event fields corresponding to the db
	private long m_lEventTime = 0;
	private String m_enforcerID="";
	/**
	 * 127 is the type used when the blob has no valid type value.
	 */
	private int m_nEnforcerType=127;
	private String m_remote_host="";
	private String m_action="";
	private int m_nTimeInterval=0;
	private String m_description="";
	//caller supplied fields
	private String m_domainID="";
	private String m_siteID="";
	private String m_computerID="";
	/**
	 * Also clears the caller-supplied fields, so after a failed parse no value from the previous
	 * line remains.
	 */
	private void reset()
	{
		m_lEventTime = 0;
		m_enforcerID="";
		m_nEnforcerType=127;
		m_remote_host="";
		m_action="";
		m_nTimeInterval=0;
		m_description="";
		m_domainID="";
		m_siteID="";
		m_computerID="";
	}
	long getEventTime()
	{
		return m_lEventTime;
	}
	String getEnforcerID()
	{
		return m_enforcerID;
	}
	int getEnforcerType()
	{
		return m_nEnforcerType;
	}
	String getRemoteHost()
	{
		return m_remote_host;
	}
	String getAction()
	{
		return m_action;
	}
	int getTimeInterval()
	{
		return m_nTimeInterval;
	}
	String getDescription()
	{
		return m_description;
	}
	String getDomainID()
	{
		return m_domainID;
	}
	String getSiteID()
	{
		return m_siteID;
	}
	String getComputerID()
	{
		return m_computerID;
	}
	void parseLogRecord(String line) throws ParseException
	{
		//reset all fields (in case record can't be processed)
		reset();
		
		// Fields by index: 0 domain, 1 site, 4 computer ID, 7 event time, 10 blob; every other
		// position is ignored.
		String[] sepFields=StringUtilities.parse(line, "\t");
		if (sepFields==null||sepFields.length==0)
			throw new ParseException(4, "Log line has 0 length");
		try {
			// Read first, so a line with fewer than 11 fields fails here with ParseException code
			// 4 before any field is set.
			String blob=sepFields[10];
			m_domainID=sepFields[0];
			m_siteID=sepFields[1];
			m_computerID=sepFields[4];
			try{
				// A non-numeric time leaves the event time at 0, and the record is still accepted.
				m_lEventTime = Long.parseLong(sepFields[7]);
			}catch(NumberFormatException nfe){
				//DO NOTHING
			}
			//only the first line of the blob is parsed
			ByteArrayInputStream bis=new ByteArrayInputStream(Util.stringToBytes(blob));
			// The blob is turned into bytes with Util.stringToBytes and read back as UTF-8, and
			// only its first line is parsed.
			BufferedReader in=new BufferedReader(new InputStreamReader(bis,"UTF-8"));
			String enforcer_line=in.readLine();
			if(enforcer_line==null||enforcer_line.length()==0)
			{
				throw new ParseException(4, "Enforcer data has 0 length");
			}
			parseBlob(enforcer_line);
		}catch (UnsupportedEncodingException use){
			throw new ParseException(1, line);
		}catch(IOException ioe){
			throw new ParseException(1, line);
		}catch(ArrayIndexOutOfBoundsException oob){
			throw new ParseException(4, line);
		}
	}
	/**
	 * Only positions present in the blob are read, so a short blob leaves the later fields at
	 * their reset values; positions 0 and 3 are ignored. Example: "x`E1`3`y`host`Passed`30`desc"
	 * gives enforcer E1, type 3, host "host", action Passed, interval 30 and description "desc".
	 */
	private void parseBlob(String line) throws ParseException
	{
		String[] native_log=StringUtilities.parse(line, "`");
		if (native_log==null||native_log.length==0)
			throw new ParseException(4, "Enforcer data has 0 length");
		for(int i=0;i<native_log.length;i++)
		{
			if(i==LI_ENFORCER_ID)
				m_enforcerID=native_log[LI_ENFORCER_ID];
			else if(i==LI_ENFORCER_TYPE)
			{
				try
				{
					// A non-numeric type falls back to 127, as does a non-numeric interval to 0
					// below.
					m_nEnforcerType=Integer.parseInt(native_log[LI_ENFORCER_TYPE]);
				}catch (NumberFormatException nfe){
					m_nEnforcerType=127;
				}
			}
			else if(i==LI_REMOTE_HOST)
				m_remote_host=native_log[LI_REMOTE_HOST];
			else if(i==LI_ACTION)
				setAction(native_log[LI_ACTION]);
			else if(i==LI_TIME_INTERVAL)
			{
				try
				{
					m_nTimeInterval=Integer.parseInt(native_log[LI_TIME_INTERVAL]);
				}catch (NumberFormatException nfe){
					m_nTimeInterval=0;
				}
			}
			else if(i==LI_DESCRIPTION)
				m_description=native_log[LI_DESCRIPTION];
		}
	}
	/**
	 * Accepts only the five exact, case-sensitive action names. Any other value throws code 17,
	 * which stops parseBlob before the interval and description are read, and LogHandler then
	 * skips the line.
	 */
	private void setAction(String value) throws ParseException
	{
		if(!ACTION_AUTHENTICATED.equals(value)
				&&!ACTION_REJECTED.equals(value)
				&&!ACTION_PASSED.equals(value)
				&&!ACTION_FAILED.equals(value)
				&&!ACTION_DISCONNECTED.equals(value)
		)
			throw new ParseException(17, value);
		m_action=value;
	}
}
