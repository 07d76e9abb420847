/*
 * Base for agent log records that are read from one database row and written out as
 * backtick-delimited text lines. A subclass constructor passes the ids and group map up, reads its
 * own columns with the helpers here for time, truncation, delimiter stripping and hex encoding,
 * and then calls setHostInfo last. That call resolves the group id from the profile id and clears
 * the validity flag when that fails. setSPMAgentComputerIds supplies two more ids that the
 * subclasses' toString writes, and isValidLog reports whether host resolution succeeded.
 */
package com.ralrora.scm.migration.convertor.agentlog;

import com.ralrora.scm.util.Utility;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class AgentLog
{
	protected static final String DELIMITER = "`";

	private boolean isValid = true;
	protected String usn;
	protected String spmDomainId;
	protected String spmSiteId;
	protected String spmServerId;
	protected String spmGroupId;
	protected String spmAgentId;
	protected String spmComputerId;
	protected String hostName;
	protected String hashedHostGuid;
	private String hostGuid;
	private Map<String, String> groupIdMap;

	/**
	 * spmIds must hold at least three entries, read as domain, site and server id in that order; a
	 * shorter list throws IndexOutOfBoundsException.
	 */
	protected AgentLog(String usn, List<String> spmIds, Map<String, String> groupIdMap)
	{
		this.usn = usn;
		this.spmDomainId = spmIds.get(0);
		this.spmSiteId = spmIds.get(1);
		this.spmServerId = spmIds.get(2);
		this.groupIdMap = groupIdMap;
	}

	/**
	 * Expects the agent id at index 0 and the computer id at index 1; until this is called both
	 * stay null, and the subclasses' toString prints them as the text "null".
	 */
	public void setSPMAgentComputerIds(List<String> ids) {
		this.spmAgentId = ids.get(0);
		this.spmComputerId = ids.get(1);
	}

	public String getHostGuid() {
		return this.hostGuid;
	}

	public String getHashedHostGuid() {
		return this.hashedHostGuid;
	}

	public boolean isValidLog() {
		return this.isValid;
	}

	/**
	 * Interprets the stored timestamp as GMT and returns epoch milliseconds; a SQL NULL becomes 0.
	 */
	protected long getTime(ResultSet rs, String columnName) throws Throwable {
		Timestamp time = rs.getTimestamp(columnName, Calendar.getInstance(TimeZone.getTimeZone("GMT")));

		if (time == null) {
			return 0L;
		}
		return time.getTime();
	}

	/**
	 * Replaces every backtick and newline with a space so a value cannot split a column or a line;
	 * for example "a`b\nc" becomes "a b c". Null passes through.
	 */
	protected String replace(String str)
	{
		if (str == null) {
			return null;
		}

		return str.replaceAll("[`\\n]", " ");
	}

	/**
	 * Keeps at most maxLength characters; null and shorter strings are returned unchanged. A
	 * 70-character host with a limit of 64 keeps its first 64.
	 */
	protected String subString(String str, int maxLength)
	{
		if ((str != null) && 
			(str.length() > maxLength)) {
			return str.substring(0, maxLength);
		}

		return str;
	}

	/**
	 * Null bytes give ""; otherwise at most maxLength bytes are kept, a negative limit meaning no
	 * cut, and the result of Utility.toHexString is returned.
	 */
	protected String getHexSubString(byte[] bytes, int maxLength)
	{
		if (bytes == null) {
			return "";
		}

		if (maxLength >= 0 && bytes.length > maxLength) {
			byte[] truncated = new byte[maxLength];
			System.arraycopy(bytes, 0, truncated, 0, maxLength);
			bytes = truncated;
		}
		return Utility.toHexString(bytes);
	}

	/**
	 * hostGuid must be non-null, since it is decoded with the platform default charset. The dumps
	 * below print this record through toString, so fields read before this call appear in them
	 * while hostName and the group id do not.
	 */
	protected void setHostInfo(String profileId, String hostName, byte[] hostGuid)
	{
		this.hostGuid = new String(hostGuid);

		if ((profileId == null) || (profileId.length() == 0)) {
			System.out.println("******* SPM log for deleted group [no profileId] begin *******");

			System.out.println("profileId: [" + profileId + "]");
			System.out.println("hostName: [" + hostName + "]");
			System.out.println("hostGuid: [" + this.hostGuid + "]");
			System.out.println("log: [" + this + "]");

			System.out.println("******* SPM log for deleted group [no profileId] end *******");

			this.isValid = false;
			return;
		}

		// A profile id missing from groupIdMap leaves hostName and hashedHostGuid unset and marks
		// the record invalid, as the empty-profile branch above does.
		this.spmGroupId = this.groupIdMap.get(profileId);

		if (this.spmGroupId == null) {
			System.out.println("******* SPM log for deleted group [no spmGroupId] begin *******");

			System.out.println("profileId: [" + profileId + "]");
			System.out.println("hostName: [" + hostName + "]");
			System.out.println("hostGuid: [" + this.hostGuid + "]");
			System.out.println("log: [" + this + "]");

			System.out.println("******* SPM log for deleted group [no spmGroupId] end *******");

			this.isValid = false;
			return;
		}

		this.hostName = hostName;
		// The hash is taken over the hex form of the raw GUID bytes, not over the decoded hostGuid
		// string.
		this.hashedHostGuid = Utility.calculateHash(Utility.toHexString(hostGuid));
	}
}
