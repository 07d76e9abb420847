/*
 * Security event record: the constructor reads one row's event columns, cuts text to fixed limits,
 * replaces delimiter characters, encodes the binary data, and turns null text into empty strings
 * before resolving host and group through the base class. toString emits the security log column
 * order, which differs from the packet and traffic layouts, with fixed placeholders and empty
 * trailing columns. The record depends on setSPMAgentComputerIds being called before toString for
 * the agent and computer ids to appear.
 */
package com.ralrora.scm.migration.convertor.agentlog;

import com.ralrora.scm.util.Utility;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

public class AgentSecurityLog extends AgentLog
{
	private long recUpdateTime;
	private long eventTime;
	private int severity;
	private String description;
	private String remoteHost;
	private long localIp;
	private long remoteIp;
	private int networkProtocol;
	private int hackingType;
	private int direction;
	private long beginTime;
	private long endTime;
	private int repetition;
	private String appName;
	private String data;
	private String localHostMac;
	private String remoteHostMac;
	private String locationName;
	private String userName;
	private String domainName;

	public AgentSecurityLog(ResultSet rs, String usn, List<String> spmIds, Map<String, String> groupIdMap)
		throws Throwable
	{
		super(usn, spmIds, groupIdMap);

		// Begin, end, event and update times all come from getTime, so each is GMT epoch
		// milliseconds or 0 for NULL.
		this.recUpdateTime = getTime(rs, "RecUpdateTime");
		this.eventTime = getTime(rs, "EventTime");
		this.severity = rs.getInt("Severity");
		// Description, application, location, user and domain are capped at 256 characters, remote
		// host at 64, each before backticks and newlines become spaces.
		this.description = replace(subString(rs.getString("Description"), 256));
		this.remoteHost = replace(subString(rs.getString("RemoteHost"), 64));
		this.localIp = Utility.getIpLong(rs.getString("LocalIP"));
		this.remoteIp = Utility.getIpLong(rs.getString("RemoteIP"));
		this.networkProtocol = rs.getInt("NetworkProtocol");
		this.hackingType = rs.getInt("HackingType");
		this.direction = rs.getInt("Direction");
		this.beginTime = getTime(rs, "BeginTime");
		this.endTime = getTime(rs, "EndTime");
		this.repetition = rs.getInt("Repetition");
		this.appName = replace(subString(rs.getString("AppName"), 256));
		// Data is cut to its first 2000 bytes and then encoded; null bytes give "".
		this.data = getHexSubString(rs.getBytes("Data"), 2000);
		// The MAC columns are copied as read, with no length cap and no character replacement.
		this.localHostMac = rs.getString("LocalHostMac");
		this.remoteHostMac = rs.getString("RemoteHostMac");
		this.locationName = replace(subString(rs.getString("LocationName"), 256));
		this.userName = replace(subString(rs.getString("UserName"), 256));
		this.domainName = replace(subString(rs.getString("DomainName"), 256));
		// Every text field is turned from null into "" so toString never writes the word "null"
		// for missing column values.
		this.description = (this.description == null ? "" : this.description);
		this.remoteHost = (this.remoteHost == null ? "" : this.remoteHost);
		this.appName = (this.appName == null ? "" : this.appName);
		this.data = (this.data == null ? "" : this.data);
		this.localHostMac = (this.localHostMac == null ? "" : this.localHostMac);
		this.remoteHostMac = (this.remoteHostMac == null ? "" : this.remoteHostMac);
		this.locationName = (this.locationName == null ? "" : this.locationName);
		this.userName = (this.userName == null ? "" : this.userName);
		this.domainName = (this.domainName == null ? "" : this.domainName);

		// Runs after every field is set, so a dump for an unresolved group prints the full event.
		setHostInfo(rs.getString("ProfileID"), rs.getString("HostName"), (byte[])rs.getObject("HostGUID"));
	}

	@Override
	public String toString()
	{
		// One backtick follows each value, so the line ends with a delimiter; column positions are
		// fixed, and the literal "0" entries and empty columns must stay in place.
		StringBuffer entry = new StringBuffer(this.usn + "`");
		entry.append(this.spmDomainId + "`");
		entry.append(this.spmSiteId + "`");
		entry.append(this.spmServerId + "`");
		entry.append(this.spmGroupId + "`");
		entry.append(this.spmComputerId + "`");

		entry.append(this.recUpdateTime + "`");
		entry.append("0`");
		entry.append(this.eventTime + "`");
		// Severity sits where the system log writes its info type, after the event time.
		entry.append(this.severity + "`");
		entry.append(this.spmAgentId + "`");
		entry.append("`");
		entry.append(this.hostName + "`");
		entry.append(this.localIp + "`");
		entry.append(this.remoteIp + "`");
		entry.append(this.remoteHost + "`");
		// Direction comes before protocol and hacking type here, an order specific to this record
		// type.
		entry.append(this.direction + "`");
		entry.append(this.networkProtocol + "`");
		entry.append(this.hackingType + "`");
		entry.append(this.beginTime + "`");
		entry.append(this.endTime + "`");
		entry.append(this.repetition + "`");
		entry.append(this.appName + "`");
		entry.append(this.description + "`");
		entry.append(this.data + "`");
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
