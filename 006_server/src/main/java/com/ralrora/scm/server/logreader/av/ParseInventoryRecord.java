package com.ralrora.scm.server.logreader.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.server.logreader.ParseException;
import com.ralrora.scm.server.logreader.Validate;
import com.ralrora.scm.server.logreader.ValueNotFoundException;
import com.ralrora.scm.util.StringUtilities;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * This class is responsible for parsing the inventory record.
 */
final class ParseInventoryRecord implements VPCommon, IInventoryRecord
{
	/** String representing for "Unassigned". */
	private static final String UNASSIGNED_LEGACY = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.logreader.av.av",
		"LogReader.legacyUnassigned");

	/** String representing for "Parent servers". */
	private static final String SERVERS_LEGACY = MessageResources.getInstance().getString(
		"com.ralrora.scm.server.logreader.av.av",
		"LogReader.legacyParentServers");

	/**
	 * Byte.MAX_VALUE, which is 127, is the tinyint value for an unknown state.
	 */
	private static final byte VALUE_TINYINT_UNKNOWN = Byte.MAX_VALUE;
	private static final String VALUE_UNKNOWN = "-1";

	/** Engine status value that marks the AV engine as shut down. */
	private static final String ENGINE_SHUTDOWN = "5";

	/**
	 * SimpleDateFormat keeps mutable state, so each record object has its own formatter and it
	 * must not be shared by concurrent parses.
	 */
	private final SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private String m_computer = "";
	private String m_user = "";
	private String m_parentserver = "";
	private String m_clientgroup = "";
	private String m_sIPAddress = "0.0.0.0";
	private long m_lIPAddress = 0;
	private String m_servergroup = "";
	private String m_agentID = null;

	/**
	 * Under the GMT formatter this default string and m_lLastCheckin of 0 describe the same
	 * instant.
	 */
	private String m_sLastCheckin = "1970-01-01 00:00:00";
	private long m_lLastCheckin = 0;
	private byte m_good = 0;
	private String m_product_version = "";
	private byte m_engine_running = VALUE_TINYINT_UNKNOWN;
	private byte m_onoff = VALUE_TINYINT_UNKNOWN;
	private String m_scf_version = "";
	private String m_scf_policy = "";
	private int m_timezone = 0;
	private String m_ipssig_date = null;
	private String m_ipssig_rev = null;

	private String m_pattern_string = "";
	private String m_pattern_date = "";
	private int m_pattern_seq = 0;
	private int m_pattern_rev = 0;
	private String m_pattern_ver = "";

	private int m_version_major = 0;
	private int m_version_minor = 0;

	// Data file last modified timestamp
	private long m_lLogFileLastModified = 0;

	/**
	 * Constructor
	 */
	private ParseInventoryRecord()
	{
		// Fixing the zone to GMT makes check-in times independent of the server's own zone.
		m_sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Reset all members.
	 */
	private void reset()
	{
		m_computer = "";
		m_user = "";
		m_parentserver = "";
		m_clientgroup = "";
		m_sIPAddress = "0.0.0.0";
		m_lIPAddress = 0;
		m_servergroup = "";

		m_sLastCheckin = "1970-01-01 00:00:00"; // Note: it has to be set even if not parsed.
		m_lLastCheckin = 0;
		m_good = 0;
		m_product_version = "";
		m_scf_version = "";
		m_scf_policy = "";
		m_timezone = 0;
		m_ipssig_date = null;
		m_ipssig_rev = null;
		m_agentID = null;
		m_engine_running = VALUE_TINYINT_UNKNOWN;
		m_onoff = VALUE_TINYINT_UNKNOWN;

		m_pattern_string = "";
		m_pattern_date = "";
		m_pattern_seq = 0;
		m_pattern_rev = 0;
		m_pattern_ver = "";

		m_version_major = 0;
		m_version_minor = 0;
	}
	
	/**
	 * reset() does not touch this value, so it carries over between parsed lines until set again.
	 */
	public void setLogFileLastModified(long lLogFileLastModified_)
	{
		m_lLogFileLastModified = lLogFileLastModified_;
	}

	public long getLogFileLastModified()
	{
		return m_lLogFileLastModified;
	}

	public String getAgentId()
	{
		return m_agentID;
	}

	public byte getTamperOnOff()
	{
		// This record carries no tamper state, so it always reports unknown.
		return VALUE_TINYINT_UNKNOWN;
	}
	
	/**
	 * Get the computer's license status in the record.
	 * @return computer's license status in the record
	 */
	public int getLicenseStatus() {
		return -1;
	}
	
	/**
	 * Get the computer's license expire date (milliseconds) in the record.
	 * @return computer's license expire date (milliseconds) in the record
	 */
	public long getLicenseExpiry() {
		return 0;
	}
	
	/**
	 * Get whether the client accepts content.
	 * @return always 1
	 */    
	public byte getAcceptsContent() {
		return 1;
	}
	
	/**
	 * Get the computer's name in the record.
	 * @return computer's name in the record
	 */
	public String getComputerName()
	{
		return m_computer;
	}

	/**
	 * Get the computer's server group name in the record.
	 * @return computer's server group name in the record
	 */
	public String getServerGroupName()
	{
		return m_servergroup;
	}

	/**
	 * Get the computer's client group name in the record.
	 * @return computer's client group name in the record
	 */
	public String getClientGroupName()
	{
		boolean parent_missing = "".equals(m_parentserver.trim());
		boolean client_missing = "".equals((m_clientgroup.trim()));

		if (parent_missing)
			return SERVERS_LEGACY;
		else if (client_missing)
			return UNASSIGNED_LEGACY;
		return m_clientgroup;
	}

	/**
	 * Get the computer's parent server in the record.
	 * @return computer's parent server in the record
	 */
	public String getParentServer()
	{
		return m_parentserver;
	}

	/**
	 * Get the computer's IP in the record.
	 * @return computer's IP in the record.
	 */
	public String getIP()
	{
		return m_sIPAddress;
	}

	/**
	 * Get the computer's IP in the record as a long.
	 * @return computer's IP in the record as a long.
	 */
	public long getIPAsLong()
	{
		return m_lIPAddress;
	}

	/**
	 * Get the computer's username in the record.
	 * @return computer's username in the record
	 */
	public String getUser()
	{
		return m_user;
	}

	/**
	 * Get the computer's product version in the record.
	 * @return computer's product version in the record
	 */
	public String getProductVersion()
	{
		return m_product_version;
	}

	/**
	 * Get the computer's major product version in the record.
	 * @return computer's major product version in the record
	 */
	public int getMajorVersion()
	{
		return m_version_major;
	}

	/**
	 * Get the computer's minor product version in the record.
	 * @return computer's minor product version in the record
	 */
	public int getMinorVersion()
	{
		return m_version_minor;
	}

	/**
	 * Get the computer's online status in the record.
	 * @return computer's online status in the record NOTE: This might not be
	 *         provided by the input file.
	 */
	public byte getOnline()
	{
		return m_good;
	}

	/**
	 * Get the computer's SCF version in the record.
	 * @return computer's SCF version in the record NOTE: This might not be
	 *         provided by the input file.
	 */
	public String getSCFVersion()
	{
		return m_scf_version;
	}

	/**
	 * Get the computer's SCF policy version in the record.
	 * @return computer's SCF policy version in the record NOTE: This might not
	 *         be provided by the input file.
	 */
	public String getSCFPolicy()
	{
		return m_scf_policy;
	}

	/**
	 * Get the computer's timezone in the record.
	 * @return computer's timezone offset
	 */
	public int getTimezone()
	{
		return m_timezone;
	}

	/**
	 * Get the computer's ipsSigDate in the record.
	 * @return computer's ipsSigDate in the record
	 */
	public String getIPSSigDate()
	{
		return m_ipssig_date;
	}

	/**
	 * Get the computer's ipsSigRev in the record.
	 * @return computer's ipsSigRev in the record
	 */
	public String getIPSSigRev()
	{
		return m_ipssig_rev;
	}

	/**
	 * Get the computer's last checkin time in the record.
	 * @return the computer's last checkin time in the record
	 */
	public long getLastCheckinTime()
	{
		return m_lLastCheckin;
	}

	/**
	 * Get the computer's virus definition pattern string in the record.
	 * @return computer's virus definition pattern string in the record.
	 */
	public String getPatternString()
	{
		return m_pattern_string;
	}

	/**
	 * Get the computer's virus definition pattern seqeunce number in the
	 * record.
	 * @return the computer's virus definition pattern seqeunce number in the
	 *         record.
	 */
	public int getPatternSequence()
	{
		return m_pattern_seq;
	}

	/**
	 * Get the computer's virus definition pattern revision number in the
	 * record.
	 * @return the computer's virus definition pattern revision number in the
	 *         record.
	 */
	public int getPatternRevision()
	{
		return m_pattern_rev;
	}

	/**
	 * Get the computer's virus definition pattern date in the record.
	 * @return computer's virus definition pattern date in the record.
	 */
	public String getPatternDate()
	{
		return m_pattern_date;
	}

	/**
	 * Get the computer's AP onoff status in the record.
	 * @return 0 or 1, or 127 if unknown
	 */
	public byte getAPOnOff()
	{
		return m_onoff;
	}

	/**
	 * Get whether the computer's AV engine is running.
	 * @return 0 if the engine is shut down, 1 if running, 127 if unknown
	 */
	public byte getAVEngineOnOff()
	{
		return m_engine_running;
	}

	/**
	 * Monikers are not available in this record.
	 * @throws ValueNotFoundException always
	 */
	public Iterator getMonikers() throws ValueNotFoundException
	{
		// The record never has monikers, so callers must catch this.
		throw new ValueNotFoundException();
	}

	/**
	 * Return an instance of the IInventoryRecord.
	 * @return an implementation of IInventoryRecord.
	 */
	public static IInventoryRecord getInventoryRecord()
	{
		return new ParseInventoryRecord();
	}

	/**
	 * Parse the input record.
	 * @param l_ log record to parse.
	 */
	public void parseAVXML(String l_) throws ParseException
	{
		// TODO: Method stub
		reset();
	}

	/**
	 * Parse the legacy (client status) input record.
	 * @param l_ log record to parse.
	 */
	public void parseInventoryRecord(String l_) throws ParseException
	{
		// Split by comma ,
		String[] str_array = StringUtilities.parse(l_, ",");
		// Reset happens after the split but before any field is read, so a rejected line does not
		// keep the previous record's values.
		reset();

		if ((str_array == null) || (str_array.length == 0))
		{
			throw new ParseException(4, "AV data has 0 length");
		}
		if (str_array.length < 21)
		{
			throw new ParseException(4, l_);
		}

		// Fields are read by position, and indexes 5 and 8 are not used.
		m_parentserver = str_array[0];
		m_servergroup = str_array[1];
		m_computer = str_array[2];
		m_clientgroup = str_array[3];

		// Major and minor version are the first two dotted parts of the product version.
		m_product_version = str_array[4];
		// "11.0.6" gives major 11 and minor 0. A non-numeric part leaves that field unchanged.
		String[] maj_min = StringUtilities.parse(m_product_version, ".");

		try
		{
			m_version_major = Integer.parseInt(maj_min[0]);
			if (maj_min.length > 1)
				m_version_minor = Integer.parseInt(maj_min[1]);
		}
		catch (NumberFormatException nfe)
		{
			// Ignore, just leave as 0
		}

		m_sLastCheckin = str_array[6];

		m_user = str_array[7];

		// Replace all ? with , 
		m_user = m_user.replace('?', ',');

		String temp = str_array[9];
		try
		{
			// Integer.decode also accepts hex and octal: "0x1A" gives 26 and "010" gives 8. An
			// empty field fails with code 7.
			m_pattern_seq = Integer.decode(temp).intValue();
		}
		catch (NumberFormatException e_)
		{
			throw new ParseException(7, l_);
		}
		temp = str_array[10];
		try
		{
			m_pattern_rev = Integer.decode(temp).intValue();
		}
		catch (NumberFormatException e_)
		{
			throw new ParseException(7, l_);
		}

		m_pattern_ver = str_array[11];

		// An empty or -1 online value is treated as offline.
		String temp_good = str_array[12];
		// Otherwise only 0 or 1 is accepted. Other numbers throw IllegalArgumentException, and a
		// value beyond byte range such as "200" fails with code 7.
		if ("".equals(temp_good) || VALUE_UNKNOWN.equals(temp_good))
			m_good = 0;
		else
		{
			try
			{
				m_good = Byte.parseByte(temp_good);
			}
			catch (NumberFormatException e)
			{
				throw new ParseException(7, l_);
			}
			if (m_good != 0 && m_good != 1)
			{
				throw new IllegalArgumentException("Online invalid value: " + m_good);
			}
		}

		m_sIPAddress = str_array[13];
		m_lIPAddress = Util.getIPAddressAsLong(m_sIPAddress);

		// Status 5 means the AV engine is shut down; any other value counts as running.
		String temp_engine_running = str_array[14];
		// Only the exact string "5" means shut down and an empty field counts as running, so after
		// a parse this is never 127.
		m_engine_running = ENGINE_SHUTDOWN.equals(temp_engine_running) ? (byte) 0 : (byte) 1;

		// AP on/off
		String temp_onoff = str_array[15];
		// An explicit 127 is also accepted and kept as unknown.
		if ("".equals(temp_onoff) || VALUE_UNKNOWN.equals(temp_onoff))
			m_onoff = VALUE_TINYINT_UNKNOWN;
		else
		{
			try
			{
				m_onoff = Byte.parseByte(temp_onoff);
			}
			catch (NumberFormatException e)
			{
				throw new ParseException(7, l_);
			}
			if (m_onoff != 0 && m_onoff != 1 && m_onoff != VALUE_TINYINT_UNKNOWN)
			{
				throw new IllegalArgumentException("AP onoff invalid value: " + m_onoff);
			}
		}

		m_scf_version = str_array[16];
		m_scf_policy = str_array[17];

		String tz = str_array[18];
		// An empty time zone means offset 0, and "-300" is stored as -300.
		if (tz.length() == 0)
		{
			m_timezone = 0;
		}
		else
		{
			try
			{
				m_timezone = Integer.parseInt(tz);
			}
			catch (NumberFormatException e)
			{
				throw new ParseException(7, l_);
			}
		}

		m_ipssig_date = str_array[19];
		m_ipssig_rev = str_array[20];

		// ----- Now, it goes through some simple check, first:

		// 1. Make sure key fields are good 
		//    e.g. Power off/on might leave an illegal datetime string
		if (!Validate.validateDateTimeStr(m_sLastCheckin))
		{
			throw new ParseException(3, l_);
		}
		try
		{
			// Under the GMT formatter "1970-01-01 00:01:00" gives 60000 ms.
			m_lLastCheckin = m_sdf.parse(m_sLastCheckin).getTime();
		}
		catch (java.text.ParseException e)
		{
			// Should never happen, since it has validated.
			throw new ParseException(3, l_);
		}

		StringBuffer retDate = new StringBuffer();
		// getPatternFromVersion fills retDate with the date and returns the revision.
		int rev = Validate.getPatternFromVersion(m_pattern_ver, retDate);
		// The date is copied before the append below, so m_pattern_date holds only the date. The
		// full string pads the revision to three digits, so 7 gives "<date> rev. 007".
		m_pattern_date = retDate.toString();
		m_pattern_string = retDate.append(" rev. ").append(
			String.format("%03d", rev)).toString();

		// 2. Check pattern revision to see if users have used a wrong pattern to import.
		if (rev != m_pattern_rev)
		{
			throw new ParseException(5, l_);
		}

		// This check runs after all the others, so other format errors are reported first.
		if (m_computer == null || m_computer.length() == 0)
		{
			throw new ParseException(6, l_);
		}

		// Keep only the part of the computer name before the _::_ delimiter.
		int retIdx = m_computer.indexOf("_::_");
		// Index 0 is not cut, so a name that starts with the delimiter is kept whole. "PC1_::_x"
		// becomes "PC1".
		if (retIdx > 0)
		{
			m_computer = m_computer.substring(0, retIdx);
		}

		// A user equal to the parent server is not a real user.
		if (m_parentserver.equals(m_user))
		{
			m_user = "";
		}
	}
}
