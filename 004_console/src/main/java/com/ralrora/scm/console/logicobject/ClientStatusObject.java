package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.text.DateFormat;
import java.util.Date;

/**
 * ClientStatusObject is used as one of the UserObject of ComputerView ClientStatusView. <br>
 * Attached to the corresponding JTableModel, it carries all the information need to display. <br>
 * <strong>If there is any change in the Column layout of ClientStatusView, please check this class, as well as ClientStatus model</strong> <br>
 * ComputerObject wraps an underlying SemClient and SemAgent. <br>
 */
public class ClientStatusObject extends ComputerObject implements ICustomView {
	/** localized message resource file */
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

	private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();

	/** COMPUTER_NAME contains the computer name parameter */
	public static final int COMPUTER_NAME = 0;
	/** LOGON_NAME contains the login name parameter */
	public static final int LOGON_NAME = 1;
	/** IP_ADDRESS contains the ip address parameter */
	public static final int IP_ADDRESS = 2;
	/** VERSION contains the current agent version parameter */
	public static final int VERSION = 3;
	/** LAST_UPDATE contains the agent last checkin time parameter */
	public static final int LAST_UPDATE = 4;
	/** REBOOT_REQUIRED contains the reboot required parameter */
	public static final int REBOOT_REQUIRED = 5;
	/** POLICY_SERIAL contains the policy serial number parameter */
	public static final int POLICY_SERIAL = 6;
	/** GROUP_NAME contains the group name parameter */
	public static final int GROUP_NAME = 7;
	/** COMPUTER_ID contains the computer id parameter */
	public static final int COMPUTER_ID = 8;
	/** CLIENT_ID contains the client id parameter */
	public static final int CLIENT_ID = 9;
	/** COMPUTER_DOMAIN contains the computer domain name parameter */
	public static final int COMPUTER_DOMAIN = 10;
	/** USER_DOMAIN contains the user domain name parameter */
	public static final int USER_DOMAIN = 11;
	/** INFECTED contains the infected parameter */
	public static final int INFECTED = 12;
	/** TIME_STAMP contains the time stamp parameter */
	public static final int TIME_STAMP = 13;
	/** USN contains the USN parameter */
	public static final int USN = 14;
	/** DELETED contains the deleted parameter */
	public static final int DELETED = 15;
	/** ONLINE_STATUS contains the online status parameter */
	public static final int ONLINE_STATUS = 16;
	/** HEALTH_STATUS contains the health status parameter */
	public static final int HEALTH_STATUS = 17;
	/** PLATFORM contains the platform name */
	public static final int PLATFORM = 25;
	/** MAJORVERSION Agent major version */
	public static final int MAJORVERSION = 35;

	private int bootRequired = 0;
	private String rebootReason = "";
	private String groupName = ""; //The Agent Group name affiliated with the client
	private String ipAddress = "0.0.0.0";
	private String clientOperationSystem = "";
	private String clientOSServicePack = "";
	/**
	 * ClientStatusObject constructor
	 */
	public ClientStatusObject() {
		client = new SemClient();
		agent = new SemAgent();
	}

	/**
	 * ClientStatusObject constructor
	 * @param groupId String
	 * @param name String
	 * @param description String
	 * @param domainName String
	 */
	public ClientStatusObject(String groupId, String name, String description, String domainName) {
		// Informations which we made ourself are filled in ///////////////////////////
		client = new SemClient();
		client.setClientId((new GUIDGenerator()).getGUIDString());
		client.setOptDomainId(Manager.getCurrentDomainId());
		client.setOptGroupId(groupId);
		client.setOptComputerName(name);
		client.setOptDescription(description);
		client.setOptComputerDomainName(domainName);
		client.setOptPolicyMode(POLICY_MODE);
		client.setOptCreationTime(TimeUtil.getServerTime());
		client.setOptCreator(0);
		client.setTimeStamp(TimeUtil.getServerTime());
		client.setUSN(0L);
		client.setDeleted(0);
	}

	/**
	 * ClientStatusObject constructor
	 * @param client SemClient
	 */
	public ClientStatusObject(SemClient client) {
		super(client);
		agent = new SemAgent();
	}

	/**
	 * Returns a SemAgent
	 * @return SemAgent
	 */
	public SemAgent getAgent() {
		return agent;
	}

	/**
	 * Set value
	 * @param value Object
	 * @param index int
	 */
	@Override
	public void setValueAt(Object value, int index) {
		// Column indexes follow the status view layout, not the field constants above
		switch (index) {
		// Column 0 holds a JLabelData built from the name and icon, so only its text is written
		// back here; any other value type throws ClassCastException.
		case 0:
			this.setName( ( (JLabelData) value).getText());
			break;

		case 1:
			// Column 1 is the health column here, not LOGON_NAME; the cast requires an Integer,
			// and a null is passed through unchanged.
			this.setOnlineStatusEx( (Integer) value);
			break;

		case 2:
			this.setLoginName( (String) value);
			break;

		case 3:
			this.setComputerIp( (String) value);
			break;

		case 4:
			this.setAgentVersion( (String) value);
			break;

		case 5:
			this.setAgentLastCheckin( (Long) value);
			break;

		case 6:
			// Parsed from the value's text, so both an Integer and a String such as "1" work; a
			// null value throws NullPointerException and non-numeric text throws
			// NumberFormatException.
			this.setRebootRequired(Integer.parseInt(value.toString()));
			break;

		case 7:
			this.setPolicySerialNumber( (String) value);
			break;

		// MAJORVERSION is 35, so this is the only case that uses a field constant; column 8 has no
		// setter even though the getters return the major version for it.
		case MAJORVERSION :
			this.setAgentVersionMajor( (Integer)value);
			break;
			
		default:
			break;
		}
	}

	/**
	 * get value at index
	 * @param index int
	 * @return Object
	 */
	@Override
	public Object getValueAt(int index) {
		Object ret = null;
		// The two product branches differ only in how the reboot column joins its flag and reason.
		if (LIC_OBJ.isSEPSBProduct()) {
			ret = getSEPSBValueAt(index);
		} else {
			ret =  getSEPEValueAt(index);
		}
		return ret;
	}
	private Object getSEPEValueAt(int index){
		switch (index) {
		case 0:
			return new JLabelData(this.getName(), this.getIcon());

		case 1:
			return this.getHealthIcon();

		case 2:
			return this.getLoginName();

		case 3:
			return this.getComputerIp();

		case 4:
			return this.getAgentVersion();

		case 5:
			return this.getAgentLastCheckin();

		case 6:
			// The flag and reason are joined with no separator, e.g. "Yes" and "pending" give
			// "Yespending", unlike the SB branch.
			return getRebootRequired() + getRebootReason();

		case 7:
			return this.getPolicySerialNumber();
			
		// Column 8 reads the major version, but setValueAt and getValueTypeAt use 35
		// (MAJORVERSION) for it, so each index gives a different answer.
		case 8:
				return this.getAgentVersionMajor();
		default:
			return null;
		}

	}
	private Object getSEPSBValueAt(int index){
		switch (index) {
		case 0:
			return new JLabelData(this.getName(), this.getIcon());

		case 1:
			return this.getHealthIcon();

		case 2:
			return this.getLoginName();

		case 3:
			return this.getComputerIp();

		case 4:
			return this.getAgentVersion();

		case 5:
			return this.getAgentLastCheckin();

		case 6:
			// Joined with one space, e.g. "Yes pending"; an empty reason leaves a trailing space.
			return getRebootRequired() + " " + getRebootReason();

		case 7:
			return this.getPolicySerialNumber();
			
		case 8:
				return this.getAgentVersionMajor();
		default:
			return null;
		}

	}
	/**
	 * get value type at index
	 * @param index in
	 * @return Class
	 */
	@Override
	public Class<?> getValueTypeAt(int index) {
		// In the finder table column 2 takes the type of column 3; both are String here, so the
		// result does not change.
		if (showFinderTable) {
			if (index == IP_ADDRESS) {
				index = VERSION;
			}
		}

		switch (index) {
		case COMPUTER_NAME:
			return JLabelData.class;

		case LOGON_NAME:
			return String.class;

		case IP_ADDRESS:
			return String.class;

		case VERSION:
			return String.class;

		// getValueAt returns a String for this column, so the type is String.
		case LAST_UPDATE:
			return String.class;

		case REBOOT_REQUIRED:
			return String.class;

		case POLICY_SERIAL:
			return String.class;
			
		case MAJORVERSION :
			return Integer.class;

		default:
			return null;
		}
	}

	/**
	 * setComputerIp
	 * @param value String
	 */
	public void setComputerIp(String value){
		ipAddress = value;
	}

	/**
	 * getComputerIp
	 * @return String
	 */
	public String getComputerIp() {
		return ipAddress;
	}

	/**
	 * setAgentLastCheckin
	 * @param value Long
	 */
	public void setAgentLastCheckin(Long value) {
		agent.setOptLastUpdateTime(value);
	}

	/**
	 * setAgentVersion
	 * @param value String
	 */
	public void setAgentVersion(String value) {
		agent.setOptAgentVersion(value);
	}

	/**
	 * getRebootReason
	 * @return String
	 */
	public String getRebootReason() {
		return this.rebootReason;
	}

	/**
	 * setAgentDomainId
	 * @param value String
	 */
	public void setAgentDomainId(String value) {
		agent.setOptDomainId(value);
	}

	/**
	 * setAgentGroupId
	 * @param value String
	 */
	public void setAgentGroupId(String value) {
		agent.setOptGroupId(value);
	}

	/**
	 * setAgentGroupName
	 * @param value String
	 */
	public void setAgentGroupName(String value) {
		this.groupName = value;
	}

	/**
	 * setPolicySerialNumber
	 * @param serialNumber String
	 */
	public void setPolicySerialNumber(String serialNumber) {
		agent.setOptProfileSerialNo(serialNumber);
	}

	public void setRebootRequired(int value) {
		bootRequired = value;
	}

	/**
	 * Change Client deploy status in local memory.
	 * @param status int
	 */
	@Override
	public void setDeployStatus(int status) {
		deployStatus = status;
	}

	/**
	 * Set reboot reason
	 * @param reason String
	 */
	public void setRebootReason(String reason){
		rebootReason = reason;
	}

	/**
	 * getAgentLastCheckin
	 * @return String
	 */
	public String getAgentLastCheckin() {
		String time = "";
		// A null time, or 0 or less, means no check-in was recorded and yields an empty string.
		if (agent.getOptLastUpdateTime() != null && agent.getOptLastUpdateTime() > 0) {
			try {
				Date d = new Date(agent.getOptLastUpdateTime().longValue());
				// Formatted in the default locale and time zone with a long date and short time;
				// any formatting failure is logged and leaves the empty string.
				time = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(d);
			} catch (Exception ex) {
				LoggerUtilities.logException(ex);
			}
		}

		return time;
	}

	/**
	 * getAgentVersion
	 * @return String
	 */
	public String getAgentVersion() {
		return agent.getOptAgentVersion();
	}

	/**
	 * getAgentDomainId
	 * @return String
	 */
	public String getAgentDomainId() {
		return agent.getOptDomainId();
	}

	/**
	 * getAgentGroupId
	 * @return String
	 */
	public String getAgentGroupId() {
		return agent.getOptGroupId();
	}

	public String getPolicySerialNumber(){
		return agent.getOptProfileSerialNo();
	}

	public String getRebootRequired(){
		// Only 1 counts as required; every other value, including the initial 0, shows the
		// localized "no".
		if (bootRequired == 1)
			return MSGRES.getString("ClientStatusObject.yes");
		else
			return MSGRES.getString("ClientStatusObject.no");
	}

	/**
	 * setClientOperationSystem
	 * @param operationSystem String
	 */
	public void setClientOperationSystem(String operationSystem){
		// Null or empty input is ignored, so the previous value (initially "") is kept rather than
		// cleared.
		if(!StringUtilities.isEmpty(operationSystem))
			clientOperationSystem = operationSystem;
	}

	/**
	 * getClientOperationSystem
	 * @return String
	 */
	public String getClientOperationSystem(){
		return clientOperationSystem;
	}

	/**
	 * setClientOSServicePack
	 * @param servicePack String
	 */
	public void setClientOSServicePack(String servicePack){
		// Null or empty input is ignored, so the previous value is kept.
		if(!StringUtilities.isEmpty(servicePack))
			clientOSServicePack = servicePack;
	}

	/**
	 * getClientOSSerivePack
	 * @return String
	 */
	public String getClientOSSerivePack(){
		return clientOSServicePack;
	}

	/**
	 * getAgentGroupName
	 * @return String
	 */
	public String getAgentGroupName(){
		return groupName;
	}
	/**
	 * Get the time stamp of the client agent
	 * @return long
	 */
	@Override
	public long getAgentTime() {
		return getAgent().getTimeStamp();
	}
	
	@Override
	public Integer getAgentVersionMajor(){
		return agent.getOptAgentVersionMajor();
	}
	
	@Override
	public void setAgentVersionMajor(Integer major){
		this.agent.setOptAgentVersionMajor(major);
	}
}
