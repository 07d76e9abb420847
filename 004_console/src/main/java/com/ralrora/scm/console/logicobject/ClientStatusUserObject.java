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
 * ClientStatusUserObject is used as one of the UserObject of ComputerView ClientStatusView. <br>
 * Attached to the corresponding JTableModel, it carries all the information need to display. <br>
 * <strong>If there is any change in the Column layout of ClientStatusView, please check this class, as well as ClientStatus model</strong> <br>
 * It wraps an underlying SemClient and SemAgent. <br>
 */
public class ClientStatusUserObject extends UserObject implements ICustomView {
	/** localized message resource file */
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
	
	private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();

	/** COMPUTER_NAME contains the computer name parameter */
	public static final int COMPUTER_NAME = 0;
	/** HEALTH_STATUS contains the health status parameter */
	public static final int HEALTH_STATUS = 1;
	/** LOGON_NAME contains the login name parameter */
	public static final int LOGON_NAME = 2;
	/** IP_ADDRESS contains the ip address parameter */
	public static final int IP_ADDRESS = 3;
	/** VERSION contains the current agent version parameter */
	public static final int VERSION = 4;
	/** LAST_UPDATE contains the agent last update time parameter */
	public static final int LAST_UPDATE = 5;
	/** REBOOT_REQUIRED contains the reboot required parameter */
	public static final int REBOOT_REQUIRED = 6;
	/** POLICY_SERIAL contains the policy serial number parameter */
	public static final int POLICY_SERIAL = 7;
	/** MAJORVERSION Agent major version */
	public static final int MAJORVERSION = 35;

	private int bootRequired = 0;
	private String groupName = ""; //The Agent Group name affiliated with the client
	private String ipAddress = "0.0.0.0";
	private String rebootReason = "";
	private String clientOperationSystem = "";
	private String clientOSServicePack = "";

	/**
	 * ClientStatusUserObject constructor
	 */
	public ClientStatusUserObject() {
		client = new SemClient();
		agent = new SemAgent();
	}

	/**
	 * ClientStatusUserObject constructor
	 * @param groupId String
	 * @param name String
	 * @param description String
	 * @param domainName String
	 */
	public ClientStatusUserObject(String groupId, String name, String description, String domainName) {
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
	 * ClientStatusUserObject constructor
	 * @param client SemClient
	 */
	public ClientStatusUserObject(SemClient client) {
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
		switch (index) {
		case COMPUTER_NAME:
			this.setName( ( (JLabelData) value).getText());
			break;

		case HEALTH_STATUS :
			this.setOnlineStatusEx( (Integer) value);
			break;

		case LOGON_NAME:
			this.setLoginName( (String) value);
			break;

		case IP_ADDRESS:
			this.setComputerIp( (String) value);
			break;

		case VERSION:
			this.setAgentVersion( (String) value);
			break;

		case LAST_UPDATE:
			this.setAgentLastCheckin( (Long) value);
			break;

		case REBOOT_REQUIRED:
			// Parsed from the value's text; a null value or non-numeric text throws.
			this.setRebootRequired(Integer.parseInt(value.toString()));
			break;

		case POLICY_SERIAL:
			this.setPolicySerialNumber( (String) value);
			break;
		case MAJORVERSION :
			this.setAgentVersionMajor((Integer)value);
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
		// Both branches build the same values; the reboot column is joined without a separator in
		// each.
		if(LIC_OBJ.isSEPSBProduct()){
			ret = getSEPSBValueAt(index);
		}
		else{
			ret = getSEPEValueAt(index);
		}
		return ret;
	}
	public Object getSEPEValueAt(int index){
		switch (index) {
		case COMPUTER_NAME :
			return new JLabelData(this.getName(), this.getIcon());

		case HEALTH_STATUS :
			return this.getHealthIcon();

		case LOGON_NAME:
			return this.getLoginName();

		case IP_ADDRESS :
			return this.getComputerIp();

		case VERSION:
			return this.getAgentVersion();

		case LAST_UPDATE:
			return this.getAgentLastCheckin();

		case REBOOT_REQUIRED:
			// No separator, so "Yes" plus "pending" displays as "Yespending".
			return getRebootRequired() + getRebootReason();

		case POLICY_SERIAL:
			return this.getPolicySerialNumber();
		case MAJORVERSION:
			return this.getAgentVersionMajor();
		default:
			return null;
		}
	}
	public Object getSEPSBValueAt(int index){
		switch (index) {
		case COMPUTER_NAME :
			return new JLabelData(this.getName(), this.getIcon());

		case HEALTH_STATUS :
			return this.getHealthIcon();

		case LOGON_NAME:
			return this.getLoginName();

		case IP_ADDRESS :
			return this.getComputerIp();

		case VERSION:
			return this.getAgentVersion();

		case LAST_UPDATE:
			return this.getAgentLastCheckin();

		case REBOOT_REQUIRED:
			return getRebootRequired() + getRebootReason();

		case POLICY_SERIAL:
			return this.getPolicySerialNumber();
		case MAJORVERSION:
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
		if (showFinderTable) {
			// In the finder table column 2 takes the type of column 3; both are String, so the
			// result does not change.
			if (index == LOGON_NAME) {
				index = IP_ADDRESS;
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

		// getValueAt returns the formatted check-in String, so the type is String.
		case LAST_UPDATE:
			return String.class;

		case REBOOT_REQUIRED:
			return String.class;

		case POLICY_SERIAL:
			return String.class;

		case MAJORVERSION:
			return Integer.class;
		default:
			return null;
		}
	}

	/**
	 * Set reboot reason
	 * @param reason String
	 */
	public void setRebootReason(String reason){
		rebootReason = reason;
	}

	/**
	 * getRebootReason
	 * @return String
	 */
	public String getRebootReason() {
		return this.rebootReason;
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

	/**
	 * set rebootRequired
	 * @param value int
	 */
	public void setRebootRequired(int value) {
		bootRequired = value;
	}

	/**
	 * getAgentLastCheckin
	 * @return String
	 */
	public String getAgentLastCheckin() {
		String time = "";
		// A null time, or a time of 0 or less, gives an empty string.
		if (agent.getOptLastUpdateTime() != null && agent.getOptLastUpdateTime() > 0) {
			try {
				Date d = new Date(agent.getOptLastUpdateTime().longValue());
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
		// Only the value 1 means a reboot is required.
		if (bootRequired == 1) {
			return MSGRES.getString("ClientStatusObject.yes");
		} else {
			return MSGRES.getString("ClientStatusObject.no");
		}
	}

	/**
	 * getAgentGroupName
	 * @return String
	 */
	public String getAgentGroupName(){
		return groupName;
	}

	/**
	 * setClientOperationSystem
	 * @param operationSystem String
	 */
	public void setClientOperationSystem(String operationSystem){
		// Null or empty input leaves the existing value unchanged.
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
		// Null or empty input leaves the existing value unchanged.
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
	 * Get the time stamp of the client agent
	 * @return long
	 */
	@Override
	public long getAgentTime() {
		return getAgent().getTimeStamp();
	}
	
	@Override
	public Integer getAgentVersionMajor(){
		return this.agent.getOptAgentVersionMajor();
	}
	
	@Override
	public void setAgentVersionMajor(Integer major){
		this.agent.setOptAgentVersionMajor(major);
	}
}
