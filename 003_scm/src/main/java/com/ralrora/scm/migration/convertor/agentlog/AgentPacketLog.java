/*
 * Packet log record: the constructor reads one row's packet columns, trims and sanitises text,
 * encodes the raw payload, and then resolves host and group through the base class. toString
 * writes the fixed column order of a packet log line, including constant placeholders and empty
 * trailing columns.
 */
package com.ralrora.scm.migration.convertor.agentlog;

import com.ralrora.scm.util.Utility;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public class AgentPacketLog extends AgentLog
{
	public long recUpdateTime;
	public long eventTime;
	public String hostId;
	public long localIp;
	public long remoteIp;
	public String remoteHost;
	public int localPort;
	public int remotePort;
	public int direction;
	public int blockedType;
	public String appName;
	public String rawData;

	public AgentPacketLog(ResultSet rs, String usn, List<String> spmIds, Map<String, String> groupIdMap)
		throws Throwable
	{
		super(usn, spmIds, groupIdMap);

		// Both times are epoch milliseconds in GMT, 0 when the column is NULL.
		this.recUpdateTime = getTime(rs, "RecUpdateTime");
		this.eventTime = getTime(rs, "EventTime");
		this.hostId = rs.getString("HostID");
		this.localIp = Utility.getIpLong(rs.getString("LocalIP"));
		this.remoteIp = Utility.getIpLong(rs.getString("RemoteIP"));
		// Truncation runs before delimiter replacement; replacement keeps the length, so the 64
		// and 256 limits hold in the output.
		this.remoteHost = replace(subString(rs.getString("RemoteHost"), 64));
		this.localPort = rs.getInt("LocalPort");
		this.remotePort = rs.getInt("RemotePort");
		this.direction = rs.getInt("Direction");
		this.blockedType = rs.getInt("BlockedType");
		this.appName = replace(subString(rs.getString("AppName"), 256));
		// The payload is capped at 2000 bytes before encoding; null bytes give "".
		this.rawData = getHexSubString(rs.getBytes("RawData"), 2000);
		// Null text becomes "" so toString writes an empty column instead of "null".
		this.remoteHost = (this.remoteHost == null ? "" : this.remoteHost);
		this.appName = (this.appName == null ? "" : this.appName);
		// Called last so that any invalid-record dump already shows the packet fields.
		setHostInfo(rs.getString("ProfileID"), rs.getString("HostName"), (byte[])rs.getObject("HostGUID"));
	}

	@Override
	public String toString()
	{
		// Each value is followed by one backtick, so the line ends with a delimiter. The literal
		// "0" and empty columns hold fixed positions; inserting or removing one shifts every later
		// column.
		StringBuffer entry = new StringBuffer(this.usn + "`");
		entry.append(this.spmDomainId + "`");
		entry.append(this.spmSiteId + "`");
		entry.append(this.spmServerId + "`");
		entry.append(this.spmGroupId + "`");
		entry.append(this.spmComputerId + "`");

		entry.append(this.recUpdateTime + "`");
		entry.append("0`");
		entry.append(this.eventTime + "`");
		entry.append(this.spmAgentId + "`");
		entry.append("`");
		entry.append(this.hostName + "`");
		entry.append(this.localIp + "`");
		entry.append(this.remoteIp + "`");
		entry.append(this.remoteHost + "`");
		entry.append(this.localPort + "`");
		entry.append(this.remotePort + "`");
		entry.append(this.direction + "`");
		entry.append(this.blockedType + "`");
		entry.append(this.appName + "`");
		entry.append("0`");
		entry.append("`");
		entry.append(this.rawData + "`");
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
