/*
 * Adapts a user object, made of a client record and an agent record, to a console table row
 * addressed by the integer column constants below, and serves it through the ICustomView interface
 * it implements. setValueAt casts or parses each cell and stores it on the agent record or in
 * local fields. getValueAt reads cells back through one of two per-product column sets chosen by
 * the license. Status codes, definition dates and the reboot flag are stored raw and become
 * localized text on read, while the last-scan time is formatted when set. Times are shown with
 * long date and long time styles in the local time zone.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.util.Date;

public class ClientDefaultViewUserObject extends UserObject implements ICustomView 
{
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
	private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
	
	/**
	 * Column indexes run from 0 to 12, plus 32 for MAJORVERSION; indexes in between match no case,
	 * so writes to them are ignored and reads give null.
	 */
	public static final int COMPUTER_NAME = 0;
	public static final int HEALTH_STATUS = 1;
	public static final int LOGON_NAME = 2;
	public static final int LAST_UPDATE = 3;
	public static final int VIRUS_DEF = 4;
	public static final int AMLAV_DEF = 5;
	public static final int POLICY_SERIAL = 6;
	public static final int LAST_SCAN = 7;
	public static final int AV_STATUS = 8;
	public static final int FW_STATUS = 9;
	public static final int LB_STATUS = 10;
	public static final int REBOOT_REQUIRED = 11;
	public static final int DESCRIPTION = 12;
	public static final int MAJORVERSION = 32;

	/**
	 * Raw reboot flag; only 1 reads as yes.
	 */
	private int bootRequired = 0;
	private String groupName = "";
	/**
	 * Local placeholder that holds until setComputerIp runs; it is not stored on either record.
	 */
	private String ipAddress = "0.0.0.0";

	/**
	 * Formatted text, null until setLastScanTime is first called.
	 */
	private String lastScan;

	/**
	 * Raw status codes default to 1, which getFirewallStatus shows as running for the firewall.
	 */
	private int avStatus = 1;

	private int fwStatus = 1;

	/**
	 * Definition strings are kept raw and pass through the inherited formatDefDate on each read.
	 */
	private String virusDef = null;
	private String rebootReason = "";
	private int lbStatus = 1; 
	private String amlavDef = null;



	/**
	 * Starts with empty client and agent records, so agent-backed accessors have something to act
	 * on.
	 */
	public ClientDefaultViewUserObject() 
	{
		super();
		super.client = new SemClient();
		agent = new SemAgent();
	}

	//for creating new computer
	public ClientDefaultViewUserObject(String groupId, String name, String description, String domainName) 
	{
		super();

		// Fills a new client record with a generated GUID id, the current console domain, the
		// superclass policy mode, creator 0, update number 0 and deleted flag 0. The creation time
		// and time stamp come from two separate reads of the server clock.
		super.client = new SemClient();
		super.client.setClientId(new GUIDGenerator().getGUIDString());
		super.client.setOptDomainId(Manager.getCurrentDomainId());
		super.client.setOptGroupId(groupId);
		super.client.setOptComputerName(name);
		super.client.setOptDescription(description);
		super.client.setOptComputerDomainName( domainName );
		super.client.setOptPolicyMode( super.POLICY_MODE );
		super.client.setOptCreationTime( TimeUtil.getServerTime() );
		super.client.setOptCreator( 0 );
		super.client.setTimeStamp( TimeUtil.getServerTime());
		super.client.setUSN( 0l );
		super.client.setDeleted( 0 );
	}

	/**
	 * Wraps the given client record with an empty agent record, whose values stay unset until
	 * their setters run.
	 */
	public ClientDefaultViewUserObject(SemClient user) 
	{
		super(user);
		agent = new SemAgent();
	}
	
	public SemAgent getAgent() 
	{
		return agent;
	}

	/**
	 * Unknown indexes fall to default and change nothing. Each cast must match its column:
	 * JLabelData for the name, Integer for health and major version, Long for last update, String
	 * for the text columns; a mismatch throws ClassCastException.
	 */
	public void setValueAt(Object value, int index)
	{
		switch (index) 
		{
			case COMPUTER_NAME: setName(((JLabelData)value).getText());
				break;
			case HEALTH_STATUS: setOnlineStatusEx(((Integer)value));
				break;
			case LOGON_NAME: setLoginName((String)value);
				break;
			case LAST_UPDATE: setAgentLastCheckin((Long)value);
				break;
			case VIRUS_DEF: setVirusDefinition((String)value);
				break;
			case AMLAV_DEF: setAmlavDefinition((String)value);
				break;
			case POLICY_SERIAL: setPolicySerialNumber((String)value);
				break;
			// The millisecond count given as text is formatted at once, so reading LAST_SCAN
			// returns display text rather than the input.
			case LAST_SCAN: setLastScanTime((String)value);
				break;
			// parseInt on toString accepts an Integer or a numeric String: Integer 3 and "3" both
			// store 3, while non-numeric text throws NumberFormatException and null throws
			// NullPointerException.
			case AV_STATUS: setAVStatus(Integer.parseInt(value.toString()));
				break;
			case LB_STATUS: setLbStatus(Integer.parseInt(value.toString()));
				break;
			case FW_STATUS: setFirewallStatus(Integer.parseInt(value.toString()));
				break;
			case REBOOT_REQUIRED: setRebootRequired(Integer.parseInt(value.toString()));
			break;
			case DESCRIPTION:
				setDescription((String)value);
			break;
			case MAJORVERSION: 
				setAgentVersionMajor((Integer)value);
			break;
			default:
				break;
		}
	}

	public Object getValueAt(int index)
	{
		Object ret = null;
		// The license decides the column set; the SB set lacks an LB_STATUS case.
		if(LIC_OBJ.isSEPSBProduct())
		{
			ret = getSEPSBValueAt(index);
		}
		else
		{
			ret = getSEPEValueAt(index);
		}
		return ret;
	}
	
	public Object getSEPEValueAt (int index)
	{
		switch (index) 
		{
			case COMPUTER_NAME: return new JLabelData(getName(), getIcon());
			case HEALTH_STATUS: return getHealthIcon();
			case LOGON_NAME: return getLoginName();
			case LAST_UPDATE: return getAgentLastCheckin();
			case VIRUS_DEF:
				return getVirusDefinition();
			case AMLAV_DEF:
				return getAmlavDefinition();				
			case POLICY_SERIAL: return getPolicySerialNumber();
			case LAST_SCAN: return getLastScanTime();
			case AV_STATUS: return getAVStatus();
			case LB_STATUS: return getLbStatus();
			case FW_STATUS: return getFirewallStatus();
			// Joins yes or no directly to the reason text, with no separator.
			case REBOOT_REQUIRED: return getRebootRequired() + getRebootReason();
			case DESCRIPTION: return getDescription();
			case MAJORVERSION: return getAgentVersionMajor();
		}
		return null;
	}

	public Object getSEPSBValueAt (int index)
	{
		// LB_STATUS (10) has no case here, so that column reads as null under this product.
		switch (index) 
		{
			case COMPUTER_NAME: return new JLabelData(getName(), getIcon());
			case HEALTH_STATUS: return getHealthIcon();
			case LOGON_NAME: return getLoginName();
			case LAST_UPDATE: return getAgentLastCheckin();
			case VIRUS_DEF:
				return getVirusDefinition();
			case AMLAV_DEF:
				return getAmlavDefinition();				
			case POLICY_SERIAL: return getPolicySerialNumber();
			case LAST_SCAN: return getLastScanTime();
			case AV_STATUS: return getAVStatus();
			case FW_STATUS: return getFirewallStatus();
			case REBOOT_REQUIRED: return getRebootRequired() + getRebootReason();
			case DESCRIPTION: return getDescription();
			case MAJORVERSION: return getAgentVersionMajor();
		}
		return null;
	}
	
	public void setComputerIp(String value)
	{
		ipAddress = value;
	}

	public String getComputerIp()
	{
		return ipAddress;
	}
	
	/**
	 * Milliseconds on the agent record, formatted only by getAgentLastCheckin.
	 */
	public void setAgentLastCheckin(Long value)
	{
		agent.setOptLastUpdateTime(value);
	}

	public void setAgentVersion(String value)
	{
		agent.setOptAgentVersion(value);
	}
	
	public void setAgentDomainId(String value)
	{
		agent.setOptDomainId(value);
	}

	public void setAgentGroupId(String value)
	{
		agent.setOptGroupId(value);
	}

	/**
	 * Stored here only, independent of the agent's group id.
	 */
	public void setAgentGroupName(String value)
	{
		groupName = value;
	}
	
	public void setPolicySerialNumber(String n)
	{
		agent.setOptProfileSerialNo(n);
	}
	
	public void setRebootRequired( int i )
	{
		bootRequired = i;
	}

	/** Returns the agent's last update time formatted in the local time zone. */
	public String getAgentLastCheckin() 
	{
		String time = "";

		// An unset last update time gives an empty string. A
		// value of 0 or less gives an empty string.
		if (agent.getOptLastUpdateTime() != null && agent.getOptLastUpdateTime() > 0l) {
			// A single formatting pass in the local time zone; if it throws, the exception is
			// logged and the empty string is returned.
			try
			{
				Date d = new Date(agent.getOptLastUpdateTime().longValue());
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
				df.setTimeZone(Utility.getLocalTimeZone());
				time = df.format(d);
			}
			catch (Exception ex) 
			{
				LoggerUtilities.logException(ex);
			}
		}
		return time;
	}

	/** Returns the agent version. */
	public String getAgentVersion() {
		return agent.getOptAgentVersion();
	}

	public String getAgentDomainId() { 
		return agent.getOptDomainId();
	}

	public String getAgentGroupId() { 
		return agent.getOptGroupId();
	}

	public String getPolicySerialNumber() 
	{
		return agent.getOptProfileSerialNo();
	}

	
	public String getRebootRequired()
	{
		if(bootRequired == 1)
		{
			return MSGRES.getString("ClientStatusObject.yes");
		}
		else 
		{
			return MSGRES.getString("ClientStatusObject.no");
		}

	}
	
	public void setRebootReason(String reason)
	{
		rebootReason = reason;
	}

	public String getRebootReason()
	{
		return rebootReason;
	}
	
	public String getAgentGroupName()
	{
		return groupName;
	}

	public String getLastScanTime()
	{
		return lastScan;
	}

	public void setLastScanTime( String value )
	{

		String time = "";

		try 
		{
			// Null or non-numeric input leaves 0, which lands in the not-scanned branch.
			long number = 0l;
			try 
			{
				number = Long.parseLong( value );
			}
			catch( NumberFormatException nfe )
			{
				//probably value is null or not parseable
			}
			
			// Values below 60000 ms, including 0, negatives and failed parses, give the
			// not-scanned message: "500" reads as not scanned, while "90000" is formatted as a
			// date.
			if (number >= 60000l)
			{
				Date d = new Date(number);
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
				df.setTimeZone( Utility.getLocalTimeZone() );
				time = df.format(d);
			}

			else
			{ 
					
				time = MSGRES.getString( "ClientTechnologyObject.notScanned" );
				
			}
        } 
        catch (Exception ex) 
        {
			LoggerUtilities.logException(ex);
		}

		// If an exception escaped the block above, the stored text is the empty string.
		lastScan = time;

	}

	/**
	 * Uses ClientTechnologyObject's shared mapping from code to text.
	 */
	public String getAVStatus()
	{
		return ClientTechnologyObject.getOPStatDesc(avStatus);
	}

	public void setAVStatus( int i )
	{
		avStatus = i;
	}

	public String getLbStatus()
	{
		return ClientTechnologyObject.getLbStatDesc(lbStatus);
	}

	public void setLbStatus( int status )
	{
		lbStatus = status;
	}

	
	/**
	 * Maps the firewall code here: 0 is not running, 1 running, 2 not installed, and 127 or any
	 * other value gives the not-reporting message.
	 */
	public String getFirewallStatus()
	{
		if(fwStatus == 0)
		{
			return MSGRES.getString( "ClientTechnologyObject.fwNotRunning" );
		}
		else if(fwStatus == 1)
		{
			return MSGRES.getString( "ClientTechnologyObject.fwRunning" );

		}	
		else if(fwStatus == 127)
		{
			return MSGRES.getString( "ClientTechnologyObject.notReportingStatus" );

		}
		else if(fwStatus == 2)
		{
			return MSGRES.getString( "ClientTechnologyObject.notInstalled" );

		}
		else 
		{
			return MSGRES.getString( "ClientTechnologyObject.notReportingStatus" );
		}
	}

	public void setFirewallStatus( int n )
	{
		fwStatus = n;
	}

	public String getVirusDefinition()
	{
		return formatDefDate(virusDef);
	}

	public void setVirusDefinition( String value )
	{
		virusDef = value;
	}
	
	public String getAmlavDefinition()
	{
		return formatDefDate(amlavDef);
	}

	public void setAmlavDefinition( String value )
	{
		amlavDef = value;
	}
	
	/**
	 * Returns the agent record's time stamp, not the last update time that getAgentLastCheckin
	 * formats.
	 */
	public long getAgentTime()
	{
		return agent.getTimeStamp();
	}
	
	/**
	 * The major version lives on the agent record, so MAJORVERSION cells write through to it.
	 */
	public Integer getAgentVersionMajor() 
	{
		return agent.getOptAgentVersionMajor();
	}
	
	public void setAgentVersionMajor(Integer version) 
	{
		agent.setOptAgentVersionMajor(version);
	}
}
