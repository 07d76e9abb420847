/*
 * System event record: the constructor parses a hexadecimal event id, reads times, category,
 * source, description and binary data, and then resolves host and group through the base class.
 * toString writes the system log column order, placing the parsed event id where the other record
 * types write a constant zero.
 */
package com.ralrora.scm.migration.convertor.agentlog;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public class AgentSystemLog extends AgentLog
{
	private int eventId;
	public long recUpdateTime;
	private long eventTime;
	private int category;
	private String eventSource;
	private int infoType;
	private String description;
	private String data;

	public AgentSystemLog(ResultSet rs, String usn, List<String> spmIds, Map<String, String> groupIdMap)
		throws Throwable
	{
		super(usn, spmIds, groupIdMap);

		// The event id column is hexadecimal text parsed in base 16, so "1A" gives 26; a null,
		// non-hex, or above-int-range value throws NumberFormatException and the record is not
		// built.
		this.eventId = Integer.parseInt(rs.getString("SystemEventID"), 16);
		this.recUpdateTime = getTime(rs, "RecUpdateTime");
		this.eventTime = getTime(rs, "EventTime");
		this.category = rs.getInt("Category");
		// The event source is capped at 32 characters, shorter than the 256 used for the
		// description.
		this.eventSource = replace(subString(rs.getString("EventSource"), 32));
		this.infoType = rs.getInt("InfoType");
		this.description = replace(subString(rs.getString("Description"), 256));
		// At most 2000 bytes of data are encoded; null bytes give "".
		this.data = getHexSubString(rs.getBytes("Data"), 2000);
		// eventSource is not defaulted, so a NULL source is written as "null" by toString.
		this.description = (this.description == null ? "" : this.description);
		this.data = (this.data == null ? "" : this.data);

		// Called after all columns are read so an invalid-record dump shows them.
		setHostInfo(rs.getString("ProfileID"), rs.getString("HostName"), (byte[])rs.getObject("HostGUID"));
	}

	@Override
	public String toString()
	{
		// One backtick follows each value and the line ends with nine empty columns; positions are
		// fixed.
		StringBuffer entry = new StringBuffer(this.usn + "`");
		entry.append(this.spmDomainId + "`");
		entry.append(this.spmSiteId + "`");
		entry.append(this.spmServerId + "`");
		entry.append(this.spmGroupId + "`");
		entry.append(this.spmComputerId + "`");

		entry.append(this.recUpdateTime + "`");
		// The parsed event id occupies the column the other record types fill with "0".
		entry.append(this.eventId + "`");
		entry.append(this.eventTime + "`");
		entry.append(this.infoType + "`");
		entry.append(this.spmAgentId + "`");
		entry.append("`");
		entry.append(this.hostName + "`");
		entry.append(this.category + "`");
		entry.append(this.eventSource + "`");
		entry.append(this.description + "`");
		entry.append(this.data + "`");
		entry.append("`");
		entry.append("`");
		entry.append("`");
		entry.append("`");
		entry.append("`");
		entry.append("`");
		entry.append("`");
		entry.append("`");
		entry.append("`");

		return entry.toString();
	}
}
