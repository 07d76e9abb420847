/*
 * Traffic log record: the constructor reads one row's connection columns, sanitises and cuts text,
 * substitutes a default severity when the column is NULL, and then resolves host and group through
 * the base class. toString writes the traffic log column order, placing protocol before the port
 * pair and block type after the application name, followed by fixed placeholders.
 */
package com.ralrora.scm.migration.convertor.agentlog;

import com.ralrora.scm.util.Utility;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public class AgentTrafficLog extends AgentLog
{
	private long recUpdateTime;
	public long eventTime;
	private long localIp;
	private long remoteIp;
	private String remoteHost;
	private int localPort;
	private int remotePort;
	private int direction;
	private long beginTime;
	private long endTime;
	private int repetition;
	private String appName;
	private int blockedType;
	private int severity;
	private int networkProtocol;
	private String localHostMac;
	private String remoteHostMac;
	private String locationName;
	private String userName;
	private String domainName;

	public AgentTrafficLog(ResultSet rs, String usn, List<String> spmIds, Map<String, String> groupIdMap)
		throws Throwable
	{
		super(usn, spmIds, groupIdMap);

		this.recUpdateTime = getTime(rs, "RecUpdateTime");
		this.eventTime = getTime(rs, "EventTime");
		// Both addresses are converted by Utility.getIpLong and written out as numbers.
		this.localIp = Utility.getIpLong(rs.getString("LocalIP"));
		this.remoteIp = Utility.getIpLong(rs.getString("RemoteIP"));
		this.localPort = rs.getInt("LocalPort");
		this.remotePort = rs.getInt("RemotePort");
		// Remote host is capped at 64 characters and the other text fields at 256, before
		// delimiter characters become spaces.
		this.remoteHost = replace(subString(rs.getString("RemoteHost"), 64));
		this.direction = rs.getInt("Direction");
		this.beginTime = getTime(rs, "BeginTime");
		this.endTime = getTime(rs, "EndTime");
		this.repetition = rs.getInt("Repetition");
		this.appName = replace(subString(rs.getString("AppName"), 256));
		this.blockedType = rs.getInt("BlockedType");
		this.severity = rs.getInt("Severity");
		// wasNull refers to the Severity read on the line above, so it must stay directly after
		// that getInt; a NULL severity becomes 15 instead of the 0 that getInt returns.
		if (rs.wasNull()) {
			this.severity = 15;
		}
		this.networkProtocol = rs.getInt("NetworkProtocol");
		// MAC values have backticks and newlines replaced but no length cap.
		this.localHostMac = replace(rs.getString("LocalHostMac"));
		this.remoteHostMac = replace(rs.getString("RemoteHostMac"));
		this.locationName = replace(subString(rs.getString("LocationName"), 256));
		this.userName = replace(subString(rs.getString("UserName"), 256));
		this.domainName = replace(subString(rs.getString("DomainName"), 256));
		// Each text field is turned from null into "" so toString writes empty columns, not the
		// word "null".
		this.remoteHost = (this.remoteHost == null ? "" : this.remoteHost);
		this.appName = (this.appName == null ? "" : this.appName);
		this.localHostMac = (this.localHostMac == null ? "" : this.localHostMac);
		this.remoteHostMac = (this.remoteHostMac == null ? "" : this.remoteHostMac);
		this.locationName = (this.locationName == null ? "" : this.locationName);
		this.userName = (this.userName == null ? "" : this.userName);
		this.domainName = (this.domainName == null ? "" : this.domainName);

		// Host resolution runs last; on failure the record is kept but isValidLog returns false.
		setHostInfo(rs.getString("ProfileID"), rs.getString("HostName"), (byte[])rs.getObject("HostGUID"));
	}

	@Override
	public String toString()
	{
		// One backtick follows each value, so the line ends with a delimiter; the column order is
		// fixed and differs from the packet and security records.
		StringBuffer entry = new StringBuffer(this.usn + "`");
		entry.append(this.spmDomainId + "`");
		entry.append(this.spmSiteId + "`");
		entry.append(this.spmServerId + "`");
		entry.append(this.spmGroupId + "`");
		entry.append(this.spmComputerId + "`");

		entry.append(this.recUpdateTime + "`");
		entry.append("0`");
		entry.append(this.eventTime + "`");
		// Severity here is either the column value or the default of 15 chosen above.
		entry.append(this.severity + "`");
		entry.append(this.spmAgentId + "`");
		entry.append("`");
		entry.append(this.hostName + "`");
		entry.append(this.localIp + "`");
		entry.append(this.remoteIp + "`");
		entry.append(this.remoteHost + "`");
		// Protocol precedes the local and remote ports in this layout.
		entry.append(this.networkProtocol + "`");
		entry.append(this.localPort + "`");
		entry.append(this.remotePort + "`");
		entry.append(this.direction + "`");
		entry.append(this.beginTime + "`");
		entry.append(this.endTime + "`");
		entry.append(this.repetition + "`");
		entry.append(this.appName + "`");
		// blockedType is followed by two empty columns, a literal "0" and another empty column;
		// these placeholders keep the MAC, location, user and domain columns at their expected
		// positions.
		entry.append(this.blockedType + "`");
		entry.append("`");
		entry.append("`");
		entry.append("0`");
		entry.append("`");
		entry.append(this.localHostMac + "`");
		entry.append(this.remoteHostMac + "`");
		entry.append(this.locationName + "`");
		entry.append(this.userName + "`");
		entry.append(this.domainName + "`");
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
