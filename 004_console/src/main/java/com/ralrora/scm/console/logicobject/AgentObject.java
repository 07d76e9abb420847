/*
 * Wraps one SemAgent record so the console can show it. Most getters read one optional field and
 * swap a missing agent or field for a fixed fallback: "" for text, 0 or -1 for numbers, and 127
 * for coded statuses. The display getters turn raw values into localized text, formatted sizes or
 * times; coded statuses become bundle keys such as "TECH_STATUS_" plus the code. As a TableRow it
 * answers one column, TYPE, which pairs the type label with an online or offline icon chosen from
 * the status field. The setters write straight into the wrapped agent, so later getters see the
 * change.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Icon;

public class AgentObject extends AbstractUIObject implements TableRow{

	/**
	 * The record every getter reads. It may be null, which isValid reports; the guarded getters
	 * then return their fallbacks.
	 */
	private SemAgent agent;

	/**
	 * Bundle for the monitoring UI. Only the HI status and HI reason-code getters use it; all
	 * other text comes from the logicobject bundle through MessageResources.
	 */
	private static final MessageResourcesFile MSG_RES = new MessageResourcesFile("com.ralrora.scm.console.ui.monitoring.monitoring");

	/**
	 * Kept per instance and used only to parse the last-scan-completed string, which must match
	 * this pattern exactly or the parse fails.
	 */
	private DateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	/**
	 * Column index of the only column that getValueAt and getValueTypeAt answer for.
	 */
	public static final int TYPE = 0;

	public AgentObject(SemAgent agent) {
		this.agent = agent;
	}

	public boolean isValid() {
		return agent != null;
	}

	public SemAgent getSemAgent() {
		return agent;
	}

	public String getId() {
		return getAgentId();
	}

	public String getComputerId() {
		if (agent == null || agent.getAgentId() == null) {
			return "";
		}
		return agent.getOptComputerId();
	}

	public void setComputerId(String computerId) {
		if (agent != null)
			agent.setOptComputerId(computerId);
	}

	public String getAgentId() {
		if (agent == null || agent.getAgentId() == null) {
			return "";
		}
		return agent.getAgentId();
	}

	public void setAgentId(String agentId) {
		if (agent != null)
			agent.setAgentId(agentId);
	}

	public String getAgentType() {
		if (agent == null || agent.getOptAgentType() == null) {
			return "";
		}

		return agent.getOptAgentType();

	}

	public String getAgentTypeDisplayString() {
		String AgentType = getAgentType();

		// An empty or missing type stays "". Otherwise the text is read as a number and mapped to
		// a package-type label.
		if (AgentType == null || AgentType.length() < 1) {
			AgentType = "";
		} else {
			int t = 0;
			// A non-numeric type such as "abc" is logged and left as 0, so the label for code 0 is
			// looked up instead.
			try {
				t = Integer.parseInt(AgentType);
			} catch (Exception ex) {
				LoggerUtilities.logException(ex);
			}
			String str = SoftwarePackageObject.getTypeDisplayString(t);
			// The raw string is kept when the lookup returns null or "". For example, "7" still
			// shows as "7" if no label exists for 7.
			if (str != null && str.length() >= 1) {
				AgentType = str;
			}
		}

		return AgentType;
	}

	public String getSoftwareVersion() {
		if (agent == null || agent.getOptAgentVersion() == null) {
			return "";
		}

		return agent.getOptAgentVersion();

	}

	// //////////// Profile information
	public String getProfileVersion() {
		if (agent == null || agent.getOptProfileVersion() == null) {
			return "";
		}

		return agent.getOptProfileVersion();
	}

	public String getProfileSerialNo() {
		if (agent == null || agent.getOptProfileSerialNo() == null) {
			return "";
		}

		return agent.getOptProfileSerialNo();
	}

	public String getProfileDisplayString() {
		String sn = getProfileSerialNo();
		if (sn == null || sn.length() < 1) {
			sn = "";
		}
		return sn;
	}

	// //////////// IDS information
	public String getIdsVersion() {
		if (agent == null || agent.getOptIdsVersion() == null) {
			return "";
		}

		return agent.getOptIdsVersion();
	}

	public String getIdsSerialNo() {
		if (agent == null || agent.getOptIdsSerialNo() == null) {
			return "";
		}

		return agent.getOptIdsSerialNo();
	}

	public String getIdsDisplayString() {
		String sn = getIdsSerialNo();
		if (sn == null || sn.length() < 1) {
			sn = "";
		}
		return sn;
	}

	public int getHeartbeat() {

		return 0;

	}

	public String getAgentVersion() {
		if (agent == null || agent.getOptAgentVersion() == null) {
			return "";
		}

		return agent.getOptAgentVersion();
	}

	/**
	 * A missing agent or status reads as 0, which isOffline counts as offline.
	 */
	public int getStatus() {
		if (agent == null || agent.getOptStatus() == null) {
			return 0;
		}

		return agent.getOptStatus();
	}
	
	/**
	 * Returns whether computer is online.
	 * 
	 * @return - computer online
	 */
	public boolean isOnline() {
		// Only status 1 counts as online. Any code other than 0 or 1 makes both isOnline and
		// isOffline false.
		return getStatus() == 1;
	}

	/**
	 * Returns whether computer is offline.
	 * 
	 * @return - computer offline
	 */
	public boolean isOffline() {
		return getStatus() == 0;
	}

	/**
	 * -1 marks a missing update time, so callers can tell it apart from a real timestamp.
	 */
	public long getLastUpdateTime() {
		if (agent == null || agent.getOptLastUpdateTime() == null) {
			return -1;
		}

		return agent.getOptLastUpdateTime();
	}

	public String getLastUpdateTimeDisplayString() {
		long time = getLastUpdateTime();
		// Both the -1 fallback and a stored 0 give an empty string rather than a formatted time.
		if (time < 1) {
			return "";
		}

		return Utility.getLongDateTimeString(time, null);
	}

	public String getLastServerId() {
		if (agent == null || agent.getOptLastServerId() == null) {
			return "";
		}

		return agent.getOptLastServerId();
	}

	public String getLastSiteId() {
		if (agent == null || agent.getOptLastSiteId() == null) {
			return "";
		}

		return agent.getOptLastSiteId();
	}

	/**
	 * The key is built from the code. A missing value gives "TECH_STATUS_127", and a stored 2
	 * gives "TECH_STATUS_2"; each code needs its own entry in the bundle.
	 */
	public String getPepStatus() {
		int techStatus = 127;
		if (agent != null && agent.getOptPepStatus() != null) {
			techStatus = agent.getOptPepStatus();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + techStatus);

	}

	/**
	 * Uses its own "LB_STATUS_" key family, unlike the getters around it, so its codes must be
	 * defined under that prefix.
	 */
	public String getLBStatus() {
		int lbStatus = 127;
		if (agent != null && agent.getOptLBStatus() != null) {
			lbStatus = agent.getOptLBStatus();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "LB_STATUS_" + lbStatus);

	}
	
	public String getHidStatus() {
		int hidStatus = 127;
		if (agent != null && agent.getOptHidStatus() != null) {
			hidStatus = agent.getOptHidStatus();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + hidStatus);

	}
	
	public String getWtrStatus() {
		int status = 127;
		if (agent != null && agent.getOptNtrStatus() != null) {
			status = agent.getOptNtrStatus();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + status);

	}
	
	public String getWtrMessage() {
		String status = "";
		if (agent != null && agent.getOptNtrMessage() != null) {
			status = agent.getOptNtrMessage();
		}
		return status;
	}

	public String getTdadStatus() {
		int status = 127;
		if (agent != null && agent.getOptTdadStatus() != null) {
			status = agent.getOptTdadStatus();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + status);

	}
	
	public String getUrlOnOffStatus() {
		int urlOnOffStatus = 127;
		if (agent != null && agent.getOptUrlOnOff() != null) {
			urlOnOffStatus = agent.getOptUrlOnOff();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + urlOnOffStatus);

	}
	
	/**
	 * The three browser getters and the IPS OOB getter all use the same TECH_STATUS_ keys and the
	 * same 127 fallback as the other technology getters.
	 */
	public String getCidsBrowserIEOnOffStatus() {
		int cidsBrowserIEOnOffStatus = 127;
		if (agent != null && agent.getOptCidsBrowserIEOnOff() != null) {
			cidsBrowserIEOnOffStatus = agent.getOptCidsBrowserIEOnOff();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + cidsBrowserIEOnOffStatus);

	}
	
	public String getCidsBrowserFFOnOffStatus() {
		int cidsBrowserFFOnOffStatus = 127;
		if (agent != null && agent.getOptCidsBrowserFFOnOff() != null) {
			cidsBrowserFFOnOffStatus = agent.getOptCidsBrowserFFOnOff();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + cidsBrowserFFOnOffStatus);

	}
	
	public String getCidsBrowserChromeOnOffStatus() {
		int cidsBrowserChromeOnOffStatus = 127;
		if (agent != null && agent.getOptCidsBrowserChromeOnOff() != null) {
			cidsBrowserChromeOnOffStatus = agent.getOptCidsBrowserChromeOnOff();
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + cidsBrowserChromeOnOffStatus);

	}
	
	 // ////////// IPS server significant traffic detect on/off
	public boolean isIpsServerSigOn()
	{
		// Only an exact 1 returns true. A missing agent or value falls back to 127 and so reads as
		// off.
		int status = 127;
		if (agent != null && agent.getOptIpsServerSig() != null) {
			status = agent.getOptIpsServerSig();
		}
        
        return status == 1;
    }
    
    // ////////// IPS server OOB trigger on/off
    public String getIpsOobStatus()
    {
        int status = 127;
        if (agent!=null && agent.getOptIpsOob() != null)
        {
            status = agent.getOptIpsOob();
        }
        
        return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_"+status);
    }        
	
	// Helper methods
	public String getFreeMemoryDisplayString() {

		// For example, 1572864 bytes gives 1572864 / 1048576.0 = 1.5, so the pattern gets "1.5"
		// for megabytes and "1,572,864" for bytes, with grouping per the default locale. The
		// double divisor keeps the fraction that long division would drop.
		if (agent != null && agent.getOptFreeMemory() != null) {

			long size = agent.getOptFreeMemory();
			// A fresh formatter is made per call with at most 2 fraction digits, so 1.23456 MB
			// prints as 1.23.
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);
			String str = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
					"HostObject.DecimalMBFollowedByBytes"), new Object[] { nf.format(size / 1048576.0), nf.format(size) });

			return str;
		}
		return "";
	}

	/**
	 * Same formatting and pattern as free memory, applied to the free disk byte count.
	 */
	public String getFreeHardDriveDisplayString() {
		if (agent != null && agent.getOptFreeHardDrive() != null) {
			long size = agent.getOptFreeHardDrive();
			NumberFormat nf = NumberFormat.getInstance();
			nf.setMaximumFractionDigits(2);

			String str = MessageFormat.format(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject",
					"HostObject.DecimalMBFollowedByBytes"), new Object[] { nf.format(size / 1048576.0), nf.format(size) });
			return str;
		}
		return "";
	}

	
	public int getTimeZoneOffset() {
		return agent.getOptTimezone();
	}
	
	// ////////////////////////// User Info
	// ///////////////////////////////////////
	public String getUserInfoFullName() {
		if (agent == null || agent.getOptFullName() == null) {
			return "";
		}
		return agent.getOptFullName();
	}

	public String getUserInfoEmail() {
		if (agent == null || agent.getOptEmail() == null) {
			return "";
		}
		return agent.getOptEmail();
	}

	public String getUserInfoJobTitle() {
		if (agent == null || agent.getOptJobTitle() == null) {
			return "";
		}
		return agent.getOptJobTitle();
	}

	public String getUserInfoDepartment() {
		if (agent == null || agent.getOptDepartment() == null) {
			return "";
		}
		return agent.getOptDepartment();
	}

	public String getUserInfoEmployeeNumber() {
		if (agent == null || agent.getOptEmployeeNumber() == null) {
			return "";
		}
		return agent.getOptEmployeeNumber();
	}

	public String getUserInfoEmploymentStatus() {
		if (agent == null || agent.getOptEmploymentStatus() == null) {
			return "";
		}

		return agent.getOptEmploymentStatus();
	}

	public String getUserInfoOfficePhone() {
		if (agent == null || agent.getOptOfficePhone() == null) {
			return "";
		}
		return agent.getOptOfficePhone();
	}

	public String getUserInfoMobilePhone() {
		if (agent == null || agent.getOptMobilePhone() == null) {
			return "";
		}

		return agent.getOptMobilePhone();
	}

	public String getUserInfoHomePhone() {
		if (agent == null || agent.getOptHomePhone() == null) {
			return "";
		}

		return agent.getOptHomePhone();
	}

	/**
	 * Gives 0 only when the agent itself is missing; otherwise the agent's value is returned as
	 * is.
	 */
	public Integer getAgentVersionMajor() {
		if (agent == null)
			return 0;
		return agent.getOptAgentVersionMajor();
	}

	public Integer getAgentVersionMinor() {
		if (agent == null)
			return 0;
		return agent.getOptAgentVersionMinor();
	}

	/**
	 * True from version 12.1 up. 13.0 passes on the major number, 12.1 passes the minor check, and
	 * 12.0 and 11.9 return false.
	 */
	public boolean isPostAmberClient() {
		int major = getAgentVersionMajor();
		int minor = getAgentVersionMinor();

		if (major > 12)
			return true;
		if (major == 12 && minor >= 1)
			return true;
		return false;
	}

	public Icon getOnlineIcon() {
		return ConsoleMain.computerOnIcon;
	}

	public Icon getOfflineIcon() {
		return ConsoleMain.computerIcon;
	}

	@Override
	public void setValueAt(Object value, int index) {
	}

	@Override
	public Object getValueAt(int index) {
		// Only TYPE returns a value; any other index returns null, matching getValueTypeAt.
		switch (index) {
		case TYPE:
			// The label text comes from getAgentTypeDisplayString. The icon follows isOnline, so
			// any status other than 1 shows the offline icon.
			return new JLabelData(getAgentTypeDisplayString(), isOnline() ? getOnlineIcon() : getOfflineIcon());
		}
		return null;
	}

	@Override
	public Class<JLabelData> getValueTypeAt(int index) {
		switch (index) {
		case TYPE:
			return JLabelData.class;
		default:
			return null;
		}
	}
	
	public String getHIStatusString() {
		String hiStatusStr = "";
		int hiStatus = 0;
		
		// Codes 0 to 4 map to fail, success, pending, disabled and ignore texts. Any other code,
		// or a missing agent or value, gives "".
		if (agent != null && agent.getOptHiStatus() != null) {
           hiStatus = agent.getOptHiStatus();
           switch (hiStatus) {
           case 0:
               hiStatusStr = MSG_RES.getString("TableCriteriaList.tcFail");
               break;
           case 1:
               hiStatusStr = MSG_RES.getString("TableCriteriaList.tcSuccess");
               break;
           case 2:
               hiStatusStr = MSG_RES.getString("TableCriteriaList.tcPending");
               break;
           case 3:
               hiStatusStr = MSG_RES.getString("TableCriteriaList.tcDisabled");
               break;
           case 4:
               hiStatusStr = MSG_RES.getString("TableCriteriaList.tcIgnore");
               break;
           default:
               hiStatusStr = "";
               break;
           }
           return hiStatusStr;
		} else {
		    return hiStatusStr;
		}
	}
	
	public String getHIReasonCodeDescription() {
		int hiReasonCode = 0;
		String hiReasonCodeDesc = "";
		
		// Unlike the HI status, an unmapped code such as 110 gives the unknown-reason text. A
		// missing agent or code still gives "".
		if (agent != null && agent.getOptHiReasoncode() != null) {
           hiReasonCode = agent.getOptHiReasoncode();
           switch (hiReasonCode) {
           case 0:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcPass");
        	   break;
           case 101:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcAVOutOfDate");
        	   break;
           case 102:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcAVNotRunning");
        	   break;
           case 103:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcScriptFailed");
        	   break;
           case 104:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcCheckIncomplete");
        	   break;
           case 105:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcCheckDisabled");
        	   break;
           case 106:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcContentNotAvailable");
        	   break;
           case 107:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcContentTampered");
        	   break;
           case 108:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcCheckFailed");
        	   break;
           case 109:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcQuarantinedByAdministrator");
        	   break;
           // 0x7f is 127 in decimal, the same number the other getters use as their fallback code.
           case 0x7f:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcLocationChanged");
        	   break;
           default:
        	   hiReasonCodeDesc = MSG_RES.getString("TableCriteriaList.tcUnknownReason");
        	   break;
           }
           
           return hiReasonCodeDesc;
		} else {
		    return hiReasonCodeDesc;
		}
	}
	
	public String getAcStatus() {
		int status = 127;
		if (agent != null && agent.getOptAcOnOff() != null) {
			// Like the other status getters, a null value from the agent falls back to 127.
			status = agent.getOptAcOnOff(); 
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + status);

	}

	/**
	 * Same lookup and 127 fallback as getAcStatus, reading the DC field instead.
	 */
	public String getDcStatus() {
		int status = 127;
		if (agent != null && agent.getOptDcOnOff() != null) {
			status = agent.getOptDcOnOff(); 
		}

		return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "TECH_STATUS_" + status);

	}

	
	/**
	 * -1 marks a missing scan start time; both scan display getters test for it with "< 1".
	 */
	public long getLastScanTime() {
		if (agent == null || agent.getOptLastScanTime() == null) {
			return -1;
		}

		return agent.getOptLastScanTime();
	}

	public String getLastScanTimeDisplayString() 
	{
		long time = getLastScanTime();
		// Unlike the update time, a missing or zero scan time shows the not-scanned text rather
		// than "".
		if (time < 1) 
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ClientTechnologyObject.notScanned");
		}

		return Utility.getLongDateTimeString(time, null);
	}

	public String getLastScanCompleted() 
	{
		// Returns null instead of "" so the completed-time display can detect a missing value.
		if (agent == null || agent.getOptLastScanCompletedTime() == null) 
		{
			return null;
		}

		return agent.getOptLastScanCompletedTime();
	}

	public String getLastScanCompletedTimeDisplayString() 
	{
		// The start time is checked first. If no scan has started, the result is the not-scanned
		// text whatever the completed field holds.
		long lastScanStartedTime = getLastScanTime();
		
		if (lastScanStartedTime < 1) 
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ClientTechnologyObject.notScanned");
		}
		
		String lastScanCompletedTime = getLastScanCompleted();
		// A missing completed string, or one starting with "1970" or "1969", is shown as in
		// progress rather than parsed.
		if (lastScanCompletedTime == null || lastScanCompletedTime.startsWith("1970") || lastScanCompletedTime.startsWith("1969"))
		{
			return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AgentObject.inProgress");
		}
		else
		{
			// The zone is set just before parsing, so the stored text is read as UTC. The parsed
			// millisecond value then goes through the same Utility formatter as the other times.
			utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = null;
			try {
				date = utcDateFormat.parse(lastScanCompletedTime);
			} catch (ParseException e) {
				// Text that does not match the pattern gives the not-able-to-compute message
				// instead of an exception.
				return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AgentObject.notAbleToCompute");
			}
			long lastScanCompletedTimeLongValue = date.getTime();
			return Utility.getLongDateTimeString(lastScanCompletedTimeLongValue, null);
		}		
	}	
}
