/*
 * Adapts one managed computer, made of a client record and an agent record, to a row of a console
 * table whose columns are the integer indexes declared below. setValueAt writes a cell by casting
 * or parsing the value, then storing it either on the agent record or in fields of this object.
 * getValueAt reads a cell back through one of two per-product column sets, chosen by the license
 * check, and getValueTypeAt reports a class for each column. Status codes, definition dates and
 * the reboot flag are kept raw and turned into display text only on read, while the last-scan time
 * becomes text as soon as it is set.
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

public class ClientDefaultViewObject extends ComputerObject
{
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
	private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();

	/**
	 * Column indexes shared by setValueAt, getValueAt and getValueTypeAt run from 0 to 12 and then
	 * jump to 32 for MAJORVERSION, so 13 to 31 match no column and fall to the default or null
	 * branches.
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

	public static final int NO_REPORTED_STATUS = -1;

	/**
	 * Raw reboot flag: getRebootRequired shows yes only for 1, so 0 and any other value read as
	 * no.
	 */
	private int bootRequired = 0;
	private String groupName = "";
	/**
	 * Held only in this object, not on the client or agent record, so reads give this placeholder
	 * until setComputerIp is called.
	 */
	private String ipAddress = "0.0.0.0";

	/**
	 * Holds already formatted text, not a timestamp; it stays null until setLastScanTime runs, and
	 * after that it is a date, the not-scanned message, or an empty string if formatting threw.
	 */
	private String lastScan;

	/**
	 * Raw status codes default to 1 and are turned into text only when read, through
	 * ClientTechnologyObject.
	 */
	private int avStatus = 1;

	private int fwStatus = 1;

	/**
	 * Raw definition strings are null until set and go through the inherited formatDefDate on
	 * every read.
	 */
	private String virusDef = null;
	private String rebootReason = "";

	private int lbStatus = 1;

	private String amlavDef = null;

	/**
	 * Creates an empty client record and an empty agent record, so every agent-backed getter and
	 * setter has an object to work on.
	 */
	public ClientDefaultViewObject() {
		super();
		super.client = new SemClient();
		agent = new SemAgent();
	}

	//for creating new computer
	public ClientDefaultViewObject(String groupId, String name, String description, String domainName) {
		super();

		// Fills a fresh client record with a new GUID id, the console's current domain, the
		// superclass policy mode, creator 0, update number 0 and deleted 0. Creation time and time
		// stamp come from two separate server-time calls, so they can differ slightly.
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
	 * Wraps an existing client record and pairs it with an empty agent record, whose fields stay
	 * unset until the setters are called.
	 */
	public ClientDefaultViewObject(SemClient client) {
		super(client);
		agent = new SemAgent();
	}

	public SemAgent getAgent() {
		return agent;
	}

	/**
	 * Any index without a case is ignored. Each case casts value to the type its setter expects,
	 * so a wrong type throws ClassCastException, and a null value throws NullPointerException in
	 * the cases that call toString.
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
			// The value is a millisecond count given as text; setLastScanTime formats it at once,
			// so reading this column back gives the formatted text, not the input.
			case LAST_SCAN: setLastScanTime((String)value);
				break;
			// Status cells pass through toString and parseInt, so an Integer and a numeric String
			// both work: "2" and Integer 2 each store 2, while "x" throws NumberFormatException.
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
		// The product license picks the column set; the only difference between the two is that
		// the SB set has no LB_STATUS case.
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
			case VIRUS_DEF: return getVirusDefinition();
			case AMLAV_DEF: return getAmlavDefinition();
			case POLICY_SERIAL: return getPolicySerialNumber();
			case LAST_SCAN: return getLastScanTime();
			case AV_STATUS: return getAVStatus();
			case LB_STATUS: return getLbStatus();
			case FW_STATUS: return getFirewallStatus();
			// Joins the localized yes or no directly to the reason text with no separator, so with
			// the default empty reason only yes or no shows.
			case REBOOT_REQUIRED: return getRebootRequired() + getRebootReason();
			case DESCRIPTION: return getDescription();
			case MAJORVERSION: return getAgentVersionMajor();
		}
		// Reached for any index without a case, including 13 to 31.
		return null;
	}

	public Object getSEPSBValueAt (int index)
	{
		// Index 10 (LB_STATUS) has no case here, so that column reads as null under this product.
		switch (index)
		{
			case COMPUTER_NAME: return new JLabelData(getName(), getIcon());
			case HEALTH_STATUS: return getHealthIcon();
			case LOGON_NAME: return getLoginName();
			case LAST_UPDATE: return getAgentLastCheckin();
			case VIRUS_DEF: return getVirusDefinition();
			case AMLAV_DEF: return getAmlavDefinition();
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

	public Class<?> getValueTypeAt(int index)
	{
		switch (index)
		{
			case COMPUTER_NAME: return JLabelData.class;
			case HEALTH_STATUS: return JLabelData.class;
			case LOGON_NAME: return String.class;
			case LAST_UPDATE: return Date.class;
			case VIRUS_DEF: return String.class;
			case AMLAV_DEF: return String.class;
			case POLICY_SERIAL: return String.class;
			case LAST_SCAN: return Date.class;
			case AV_STATUS: return String.class;
			case FW_STATUS: return String.class;
			case LB_STATUS: return String.class;
			case REBOOT_REQUIRED: return String.class;
			case DESCRIPTION: return String.class;
			case MAJORVERSION: return Integer.class;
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
	 * Stores milliseconds on the agent record; getAgentLastCheckin turns them into text.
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
	 * Kept in this object only and separate from setAgentGroupId, which writes to the agent
	 * record; nothing here keeps the two in step.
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


	public void setRebootReason(String reason)
	{
		rebootReason = reason;
	}

	/** Returns the agent's last update time formatted in the local time zone. */
	public String getAgentLastCheckin()
	{
		String time = "";

		// An unset last update time, or a zero or negative one, yields an empty string.
		if (agent.getOptLastUpdateTime() != null && agent.getOptLastUpdateTime() > 0) {
			// This first pass formats in the formatter's default time zone. The second pass below
			// repeats it in the local time zone and overwrites the result, so the first text
			// survives only if the second pass throws.
			try
			{
				Date d = new Date(agent.getOptLastUpdateTime().longValue());
				time = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(d);
			}
			catch (Exception ex)
			{
				LoggerUtilities.logException(ex);
			}
			
			if (agent.getOptLastUpdateTime() > 0l)
			{
				try
				{
					Date d = new Date(agent.getOptLastUpdateTime().longValue());
					DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
					df.setTimeZone(Utility.getLocalTimeZone());
					time = df.format(d);
				}
				catch (Exception ex)
				{
					LoggerUtilities.logException(ex);
				}
			}
		}
		return time;
	}

	/** Returns the agent version. */
	public String getAgentVersion()
	{
		return agent.getOptAgentVersion();
	}

	public String getAgentDomainId()
	{
		return agent.getOptDomainId();
	}

	public String getAgentGroupId()
	{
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

		// If an exception escapes the block below, this empty string is what lastScan receives.
		String time = "";

		try
		{
			long number = 0l;
			// A null or non-numeric value leaves number at 0.
			try
			{
				number = Long.parseLong( value );
			}
			catch( NumberFormatException nfe )
			{
				//probably value is null or not parseable
			}

			// Counts under 60000 ms, including 0, negatives and unparseable input, count as never
			// scanned: "0" gives the not-scanned message, while "120000" is formatted as a date in
			// the local time zone.
			if (number >= 60000l)
			{
				Date d = new Date(number);
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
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

		lastScan = time;
	}

	/**
	 * The AV and firewall codes share one code-to-text mapping,
	 * ClientTechnologyObject.getOPStatDesc.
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


	public String getFirewallStatus()
	{
		return ClientTechnologyObject.getOPStatDesc(fwStatus);
	}

	public void setFirewallStatus( int n )
	{
		fwStatus = n;
	}

	/**
	 * Formatted on each read; no getter here returns the raw string.
	 */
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
	 * Reads and writes the agent record directly, so MAJORVERSION cells share storage with the
	 * agent.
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
