package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.util.JLabelData;

import java.text.MessageFormat;

/**
 * ClientSystemObject is used as one of the UserObject of ComputerView ClientSystemView. <br>
 * Attached to the corresponding JTableModel, it carries all the information need to display. <br>
 * <strong>If there is any change in the Column layout of ClientSystemView, please check this class, as well as ClientSystem model</strong> <br>
 * It wraps an underlying SemClient and SemAgent. <br>
 */
public class ClientSystemObject extends ComputerObject implements ICustomView {
	/** localized message resource file */
	private static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

	/** COMPUTER_NAME contains the computer name parameter */
	public static final int COMPUTER_NAME = 0;
	/** ONLINE_STATUS contains the online status parameter */
	public static final int ONLINE_STATUS = 1;
	/** LOGON_NAME contains the login name parameter */
	public static final int LOGON_NAME = 2;
	/** IP_ADDRESS contains the ip address parameter */
	public static final int IP_ADDRESS = 3;
	/** OS_TYPE contains the OS type parameter */
	public static final int OS_TYPE = 4;
	/** SERVICE_PACK contains the OS service pack parameter */
	public static final int SERVICE_PACK = 5;
	/** FREE_MEM contains the free mem parameter */
	public static final int FREE_MEM = 6;
	/** FREE_DISK contains the free disk parameter */
	public static final int FREE_DISK = 7;
	/** DISK_TOTAL contains the total disk parameter */
	public static final int DISK_TOTAL = 8;
	/** GROUP_NAME contains the group name parameter */
	public static final int GROUP_NAME = 9;
	/** COMPUTER_ID contains the computer id parameter */
	public static final int COMPUTER_ID = 10;
	/** CLIENT_ID contains the client id parameter */
	public static final int CLIENT_ID = 11;
	/** COMPUTER_DOMAIN_NAME contains the domain name */
	public static final int COMPUTER_DOMAIN_NAME = 12;
	/** USER_DOMAIN_NAME contains the user domain name */
	public static final int USER_DOMAIN_NAME = 13;
	/** TIME_STAMP contains the time stamp parameter */
	public static final int TIME_STAMP = 14;
	/** USN contains the USN parameter */
	public static final int USN = 15;
	/** DELETED contains the deleted parameter */
	public static final int DELETED = 16;
	/** PLATFORM contains the platform name */
	public static final int PLATFORM = 22;
	/** DEPLOY_STATUS contains the deploy status parameter */
	public static final int DEPLOY_STATUS = 23;
	/** DEPLOY_MSG contains the deploy msg parameter */
	public static final int DEPLOY_MSG = 24;
	/** DEPLOY_TARGET_VERSION is the target version of the client to be deployed */
	public static final int DEPLOY_TARGET_VERSION = 25;
	/** DEPLOY_RUNNING_VERSION  is the client running version for deploying */
	public static final int DEPLOY_RUNNING_VERSION = 26;
	/** DEPLOY_TIMESTAMP contains the deploy time stamp */
	public static final int DEPLOY_TIMESTAMP = 27;
	/** OPERATION_SYSTEM contains the operation system name */
	public static final int OPERATION_SYSTEM = 28;
	/** MAJORVERSION agent major version */
	public static final int MAJORVERSION = 29;
	/** I18NOSKEY contains the OS key name*/
	public static final int I18NOSKEY = 30;
	/**
	 * This agent field is declared in this class; methods here use it rather than any same-named
	 * field from ComputerObject.
	 */
	private SemAgent agent = null;
	private String groupName = ""; //The Agent Group name affiliated with the client
	private String ipAddress = "0.0.0.0";
	private String osType = "defaultOsType";
	private String servicePack = "defaultServicePack";
	private Long freeMemory;
	private Long freeDisk;
	private Long diskTotal;

	/**
	 * ClientSystemObject constructor
	 */
	public ClientSystemObject() {
		client = new SemClient();
		agent = new SemAgent();

	}

	/**
	 * ClientSystemObject constructor
	 * @param client SemClient
	 */
	public ClientSystemObject(SemClient client) {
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
		// In the finder table column 3 is treated as OS_TYPE, so the IP column cannot be written
		// through this path; getValueAt and getValueTypeAt remap the same way.
		if (showFinderTable) {
			if (index == IP_ADDRESS) {
				index = OS_TYPE;
			}
		}
		switch (index) {
		case COMPUTER_NAME:
			this.setName( ( (JLabelData) value).getText());
			break;

		case ONLINE_STATUS:
			this.setOnlineStatusEx( (Integer) value);
			break;

		case LOGON_NAME:
			this.setLoginName( (String) value);
			break;

		case IP_ADDRESS:
			this.setComputerIp( (String) value);
			break;

		case OS_TYPE:
			// The value must be an OperatingSystemObject, while getValueAt returns the localized
			// name String for this column.
			this.setOperatingSystemObject( (OperatingSystemObject) value);
			break;

		case SERVICE_PACK:
			this.setServicePack( (String) value);
			break;

		case FREE_MEM:
			// The value's text is parsed by setFreeMemory; a null value throws here, before that
			// method's null check runs.
			this.setFreeMemory(value.toString());
			break;

		case FREE_DISK:
			this.setFreeDisk(value.toString());
			break;

		case DISK_TOTAL:
			this.setDiskTotal(value.toString());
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
		if (showFinderTable) {
			if (index == IP_ADDRESS) {
				index = OS_TYPE;
			}
		}
		switch (index) {
		case COMPUTER_NAME:
			ret = new JLabelData(this.getName(), this.getIcon());
			break;

		case ONLINE_STATUS:
			ret = this.getHealthIcon();
			break;
	 
		case LOGON_NAME:
			ret = this.getLoginName();
			break;

		case IP_ADDRESS:
			ret = this.getComputerIp();
			break;

		case OS_TYPE:
			// Reads the localized OS name, not the osType field set by setOsType.
			ret = getL10nOperatingSystemName();
			break;

		case SERVICE_PACK:
			ret = this.getServicePack();
			break;

		case FREE_MEM:
			ret = this.getFreeMemory();
			break;

		case FREE_DISK:
			ret = this.getFreeDisk();
			break;

		case DISK_TOTAL:
			ret = this.getDiskTotal();
			break;
		case MAJORVERSION:
			ret = this.getAgentVersionMajor();
			break;
		default:
			break;
		}

		return ret;
	}

	/**
	 * get value type at index
	 * @param index in
	 * @return Class
	 */
	@Override
	public Class<?> getValueTypeAt(int index) {
		if (showFinderTable) {
			if (index == IP_ADDRESS) {
				index = OS_TYPE;
			}
		}

		switch (index) {
		case COMPUTER_NAME:
			return JLabelData.class;

		case ONLINE_STATUS:
			// The type is JLabelData, but getValueAt returns the health icon for this column.
			return JLabelData.class;

		case LOGON_NAME:
			return String.class;

		case IP_ADDRESS:
			return String.class;

		case OS_TYPE:
			return String.class;

		case SERVICE_PACK:
			return String.class;

		case FREE_MEM:
			return Long.class;

		case FREE_DISK:
			return Long.class;

		case DISK_TOTAL:
			return Long.class;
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
	public String getComputerIp(){
		return ipAddress;
	}

	/**
	 * setOsType
	 * @param value String
	 */
	public void setOsType(String value){
		osType = value;
	}

	/**
	 * getOsType
	 * @return String
	 */
	public String getOsType() {
		return osType;
	}

	/**
	 * setServicePack
	 * @param value String
	 */
	public void setServicePack(String value){
		servicePack = value;
	}

	/**
	 * getServicePack
	 * @return String
	 */
	public String getServicePack(){
		return servicePack;
	}

	/**
	 * setFreeMemory
	 * @param value String
	 */
	public void setFreeMemory(String value){
		// Null or "" is stored as 0; other non-numeric text throws NumberFormatException from
		// Long.valueOf.
		if ( (value == null) || (value.compareTo("") == 0)) {
			value = "0";
		}
		freeMemory = Long.valueOf(value);
	}

	/**
	 * getFreeMemory
	 * @return String
	 */
	public String getFreeMemory() {
		// Bytes are shown as whole mebibytes, truncated, e.g. 5,000,000 gives 4; freeMemory is
		// null until a setter runs, and unboxing then throws NullPointerException.
		Long freeMemInMegs = freeMemory / (1024 * 1024);
		String fmim = "" + freeMemInMegs;
		// Uses the free-disk format key for memory as well.
		return MessageFormat.format(MSGRES.getString("ClientSystemObject.formatFreeDisk"), fmim);
	}

	/**
	 * setFreeDisk
	 * @param value String
	 */
	public void setFreeDisk(String value){
		// Null or "" is stored as 0; other non-numeric text throws NumberFormatException.
		if ( (value == null) || (value.compareTo("") == 0)) {
			value = "0";
		}
		freeDisk = Long.valueOf(value);
	}

	/**
	 * getFreeDisk
	 * @return String
	 */
	public String getFreeDisk() {
		// Integer division truncates to whole MiB, e.g. 1,572,864 bytes gives 1; a null freeDisk
		// throws on unboxing.
		Long freeDiskInMegs = freeDisk / (1024 * 1024);
		String fdim = "" + freeDiskInMegs;
		return MessageFormat.format(MSGRES.getString("ClientSystemObject.formatFreeDisk"), fdim);
	}

	/**
	 * setDiskTotal
	 * @param value String
	 */
	public void setDiskTotal(String value){
		// Null or "" is stored as 0; other non-numeric text throws NumberFormatException.
		if ( (value == null) || (value.compareTo("") == 0)) {
			value = "0";
		}
		diskTotal = Long.valueOf(value);
	}

	/**
	 * getDiskTotal
	 * @return String
	 */
	public String getDiskTotal() {
		// Truncated to whole MiB; diskTotal is null until setDiskTotal runs, and unboxing then
		// throws NullPointerException.
		Long totalDiskInMegs = diskTotal / (1024 * 1024);
		String tdim = "" + totalDiskInMegs;
		// Shares the free-disk format key with the other size columns.
		return MessageFormat.format(MSGRES.getString("ClientSystemObject.formatFreeDisk"), tdim);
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

	/**
	 * getAgentGroupName
	 * @return String
	 */
	public String getAgentGroupName(){
		return groupName;
	}

	/**
	 * setAgentGroupName
	 * @param value String
	 */
	public void setAgentGroupName(String value){
		this.groupName = value;
	}

	/**
	 * setAgentDomainId
	 * @param value String
	 */
	public void setAgentDomainId(String value) {
		agent.setOptDomainId(value);
	}

	/**
	 * getAgentTime
	 * @return long
	 */
	 @Override
	 public long getAgentTime()  {
		return	getAgent().getTimeStamp();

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
