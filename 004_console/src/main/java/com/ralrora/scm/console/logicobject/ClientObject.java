/*
 * Abstract console row model for one managed client, wrapping a SemClient record and a few
 * in-memory values that the record does not hold: deploy status, online status, infected count and
 * pending alert count. The field accessors read and write through the record and return defaults
 * when it or a field is missing. Subclasses supply the name, domain, login, mode and status icons.
 * Table code reads and writes cells through getValueAt and setValueAt, which remap the visible
 * column index according to the showFinderTable layout flag. getIcon and getHealthIcon derive the
 * status icon, the health text and the tooltip from the cached in-memory values.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class ClientObject extends AbstractUIObject implements TableRow {
	/**
	 * Shared resource bundle for every localized label in this class, including the placeholders
	 * for missing names and the health column texts.
	 */
	protected static final MessageResourcesFile MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

	/**
	 * Logical field indices used by the table switches; a visible column index is first remapped
	 * to one of these.
	 */
	public static final int NAME = 0;
	public static final int DOMAIN_NAME = 1;
	public static final int LOGON_NAME = 2;
	public static final int DESCRIPTION = 3;
	public static final int HEALTH_STATUS = 4;

	public static final String COLUMN_POWERERASER_PENDING_ALERTS = "POWERERASER_PENDING_ALERTS";
	public static final String COLUMN_INSTALL_TYPE = "INSTALL_TYPE_STATUS";
	public static final String COLUMN_INFECTED = "INFECTED";

	/**
	 * showFinderTable selects the table layout, and showOnlineStatus decides whether getIcon
	 * reflects deploy and online state. Both start false, so a new object uses the normal layout
	 * and always shows the offline icon.
	 */
	boolean showOnlineStatus = false;
	boolean showFinderTable = false;

	/**
	 * The deploy fields live only on this object, not in the SemClient record, so a copy made by
	 * cloneClient starts with the defaults. A deployStatus of zero means no deploy error.
	 */
	protected int deployStatus = 0x00000000;
	protected String deployTargetVersion = "";
	protected String deployRunningVersion = "";
	protected long deployTimestamp = 0;
	protected String deployMessage = "";

	protected int installType = 0;

	SemAgent agent = null;

	/**
	 * Backing record for all the Opt accessors; most of them do nothing or return a default when
	 * it is null.
	 */
	SemClient client = null;

	public int platformType = 1;
	/**
	 * Cached status code set by callers and read by getIcon, getHealthIcon and the health table
	 * cell: 0 offline, 1 to 3 online variants, and 4, which only getHealthIcon distinguishes.
	 */
	private int onlineStatus = 0;

	protected OperatingSystemObject osObj = null;

	private int infected = 0;
	private int powerEraserPendingAlertCount = 0;

	public ClientObject() {
		super();
	}

	public ClientObject(SemClient client) {
		super();
		this.client = client;
	}

	// get the infected information
	public int getInfected() {
		return infected;
	}

	// Set infected value
	public void setInfected(int i) {
		infected = i;
	}

	public int getPowerEraserPendingAlertCount() {
		return powerEraserPendingAlertCount;
	}

	public void setPowerEraserPendingAlertCount(int i) {
		powerEraserPendingAlertCount = i;
	}

	/**
	 * Any mode other than 1, including a missing mode read as 0, becomes 1. The hash is cleared
	 * afterwards, so getHash returns "" until a new one is stored. Unlike the guarded setters, the
	 * last call uses client directly, so a backing record is required.
	 */
	public void switchMode() {
		if (getPolicyMode() == 1) {
			setPolicyMode(0);
		} else {
			setPolicyMode(1);
		}
		client.setOptHash(null);
	}

	/**
	 * Copies the record by serializing it to bytes and parsing them back, so the copy does not
	 * share the record object with this client. The subclass follows this client's mode. Returns
	 * null when there is no record or when parsing fails; that exception is already logged.
	 */
	public ClientObject cloneClient(boolean pinned) {
		if (client == null) {
			return null;
		}

		SemClient copySemClient = null;
		try {
			copySemClient = (SemClient)SemClient.readXML(client.getBytes());
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
		}

		if(copySemClient != null) {
			ClientObject copyClient = null;
			if (isComputerMode()) {
				copyClient = new ComputerObject(copySemClient);
			} else {
				copyClient = new UserObject(copySemClient);
			}
			// The new GUID, creation time and pin mark are written into the copied record after
			// construction. Without a new id, the copy would carry this client's id.
			copyClient.setClientId();
			copyClient.setCreationTime(TimeUtil.getServerTime());
			copyClient.setPinned(pinned);
			return copyClient;
		} else {
			//copySemClient == null => readXML has exception. 
			//No need to print exception again.
			return null;
		}
	}

	public void reset() {
	};

	public static String formatDefDate(String def) {
		return RevisionObject.convertDbFormatStringToUIFormat(def);
	}

	public boolean isValid() {
		return client != null;
	}

	public SemClient getSemClient() {
		return client;
	}

	public void setShowFinderTable(boolean showFinderTable) {
		this.showFinderTable = showFinderTable;
	}

	public void setShowOnlineStatus(boolean showOnlineStatus) {
		this.showOnlineStatus = showOnlineStatus;
	}

	public String getId() {
		return getClientId();
	}

	/**
	 * Like most getters here, this returns "" rather than null for a missing value, so callers can
	 * concatenate and compare without null checks.
	 */
	public String getHash() {
		if (client != null && client.getOptHash() != null) {
			return client.getOptHash();
		} else {
			return "";
		}
	}

	public String getComputerId() {
		if (client != null && client.getOptComputerId() != null) {
			return client.getOptComputerId().trim();
		} else {
			return "";
		}
	}

	public void setComputerId(String string) {
		if (client != null) {
			client.setOptComputerId(string);
		}
	}

	/**
	 * Whitespace-only ids count as absent, which matches getComputerId trimming them to "".
	 */
	public boolean hasComputerId() {
		return client != null && client.getOptComputerId() != null && client.getOptComputerId().trim().length() > 0;
	}

	public String getClientId() {
		if (client != null && client.getClientId() != null) {
			return client.getClientId();
		} else {
			return "";
		}
	}

	public void setClientId(String id) {
		if (client == null) {
			return;
		}
		client.setClientId(id);
	}

	public void setClientId() {
		setClientId(new GUIDGenerator().getGUIDString());
	}

	/**
	 * A missing mode reads as 0, which getPolicyModeTypeName renders as the user label.
	 */
	public int getPolicyMode() {
		if (client != null && client.getOptPolicyMode() != null) {
			return client.getOptPolicyMode().intValue();
		} else {
			return 0;
		}
	}

	public void setPolicyMode(int policyMode) {
		if (client != null) {
			client.setOptPolicyMode(policyMode);
		}
	}

	public String getHardwareKey() {
		if (client != null && client.getOptHardwareKey() != null) {
			return client.getOptHardwareKey();
		} else {
			return "";
		}
	}

	/**
	 * -1 marks a missing creator.
	 */
	public int getCreator() {
		if (client != null && client.getOptCreator() != null) {
			return client.getOptCreator().intValue();
		} else {
			return -1;
		}
	}

	/**
	 * -1 marks a missing time; getCreationTimeDisplayString treats any value below 1 as unset, so
	 * both -1 and 0 display as "".
	 */
	public long getCreationTime() {
		if (client != null && client.getOptCreationTime() != null) {
			return client.getOptCreationTime().longValue();
		} else {
			return -1;
		}
	}

	public void setCreationTime(long time) {
		if (client == null) {
			return;
		}
		client.setOptCreationTime(time);
	}

	public String getCreationTimeDisplayString() {
		long time = getCreationTime();
		if (time < 1) {
			return "";
		}
		return Utility.getLongDateTimeString(time, null);
	}

	/**
	 * Returns the stored value as is, untrimmed, or "" when it is null. getUserName instead trims
	 * it and substitutes a localized placeholder for null or empty values.
	 */
	public String getUserName_Same_As_In_DB() {
		if (client != null && client.getOptUserName() != null) {
			return client.getOptUserName();
		} else {
			return "";
		}
	}

	public String getUserName() {
		if (client != null && StringUtilities.isEmpty(client.getOptUserName()) == false) {
			return client.getOptUserName().trim();
		} else {
			return MSGRES.getString("ClientObject.UserName.Null");
		}
	}

	public void setUserName(String string) {
		if (client != null) {
			client.setOptUserName(string);
		}
	}

	/**
	 * Uses the same placeholder key as getUserName when the computer name is null or empty.
	 */
	public String getComputerName() {
		if (client != null && StringUtilities.isEmpty(client.getOptComputerName()) == false) {
			return client.getOptComputerName().trim();
		} else {
			return MSGRES.getString("ClientObject.UserName.Null");
		}
	}

	public void setComputerName(String string) {
		if (client != null) {
			client.setOptComputerName(string);
		}
	}

	public String getUserDomainName_Same_As_In_DB() {
		if (client != null && client.getOptUserDomainName() != null) {
			return client.getOptUserDomainName();
		} else {
			return "";
		}
	}

	public String getUserDomainName() {
		if (client != null && StringUtilities.isEmpty(client.getOptUserDomainName()) == false) {
			return client.getOptUserDomainName().trim();
		} else {
			return MSGRES.getString("ClientObject.UserDomainName.Null");
		}
	}

	public void setUserDomainName(String value) {
		if (client != null) {
			client.setOptUserDomainName(value);
		}
	}

	/**
	 * Trims the stored value but falls back to "" rather than to a localized placeholder, unlike
	 * getUserDomainName.
	 */
	public String getComputerDomainName() {
		if (client != null && client.getOptComputerDomainName() != null) {
			return client.getOptComputerDomainName().trim();
		} else {
			return "";
		}
	}

	public void setComputerDomainName(String value) {
		if (client != null) {
			client.setOptComputerDomainName(value);
		}
	}

	public String getFullName() {
		if (client != null && client.getOptFullName() != null) {
			return client.getOptFullName();
		} else {
			return "";
		}
	}

	public void setFullName(String value) {
		if (client != null) {
			client.setOptFullName(value);
		}
	}

	public String getDescription() {
		if (client != null && client.getOptDescription() != null) {
			return client.getOptDescription();
		} else {
			return "";
		}
	}

	public void setDescription(String value) {
		if (client != null) {
			client.setOptDescription(value);
		}
	}

	public String getGroupId() {
		if (client != null && client.getOptGroupId() != null) {
			return client.getOptGroupId();
		} else {
			return "";
		}
	}

	/**
	 * Ids of length 0 or 1 count as absent: "5" gives false and "12" gives true. No trimming is
	 * applied.
	 */
	public boolean hasGroupId() {
		if (client == null)
			return false;

		return !(client.getOptGroupId() == null || client.getOptGroupId().length() <= 1);
	}

	public void setGroupId(String value) {
		if (client != null) {
			client.setOptGroupId(value);
		}
	}

	/**
	 * The flag is stored as an integer and only exactly 1 reads as true, so a stored 2 reads
	 * false. setGroupOu writes only 1 or 0.
	 */
	public boolean isGroupOu() {
		if (client != null && client.getOptGroupIsOu() != null) {
			return client.getOptGroupIsOu().intValue() == 1;
		} else {
			return false;
		}
	}

	public void setGroupOu(boolean ou) {
		if (client == null) {
			return;
		}
		client.setOptGroupIsOu(ou ? 1 : 0);
	}

	/**
	 * Same integer flag rule as isGroupOu: only 1 means pinned.
	 */
	public boolean isPinned() {
		if (client != null && client.getOptPinMark() != null) {
			return client.getOptPinMark().intValue() == 1;
		} else {
			return false;
		}
	}

	public void setPinned(boolean pinned) {
		if (client == null) {
			return;
		}
		client.setOptPinMark(pinned ? 1 : 0);
	}

	/**
	 * The lan-sensor flag is the integer extra-feature field, read as true only when it equals 1.
	 */
	public boolean isLanSensor() {
		if (client != null && client.getOptExtraFeature() != null) {
			return client.getOptExtraFeature().intValue() == 1;
		} else {
			return false;
		}
	}

	public void setLanSensor(boolean isLanSensor) {
		if (client == null) {
			return;
		}
		client.setOptExtraFeature(isLanSensor ? 1 : 0);
	}

	/**
	 * Only 1 maps to the computer label; every other value, including the 0 default, maps to the
	 * user label.
	 */
	public static String getPolicyModeTypeName(int policyMode) {
		return (policyMode == 1 ? MSGRES.getString("ClientObject.PolicyModeName.Computer") : MSGRES.getString("ClientObject.PolicyModeName.User"));
	}

	public String getPolicyModeTypeName() {
		return getPolicyModeTypeName(getPolicyMode());
	}

	/**
	 * With name "alpha", domain "lab" and mode 1, the result is the computer label, a space, then
	 * alpha\lab. Name and domain come from the subclass.
	 */
	public String getCompoundName(boolean add_type_prefix) {
		String compound = getName() + "\\" + getDomainName();
		if (add_type_prefix) {
			compound = getPolicyModeTypeName() + " " + compound;
		}
		return compound;
	}

	// Computer-Name\Domain-Name
	public String getComputerCompoundName() {
		return getComputerName() + "\\" + getComputerDomainName();
	}

	// User-Name\Domain-Name
	public String getUserCompoundName() {
		return getUserName() + "\\" + getUserDomainName();
	}

	/**
	 * getComputerId trims the id, so an id made only of whitespace counts as no associated agent.
	 */
	public boolean hasAgentAssociated() {
		String computerId = getComputerId();
		return !(computerId == null || computerId.length() <= 0);
	}

	public String getOuGuid() {
		if (client != null && client.getOptOuGuid() != null) {
			return client.getOptOuGuid();
		} else {
			return "";
		}
	}

	public void setOuGuid(String guid) {
		if (client == null) {
			return;
		}
		client.setOptOuGuid(guid);
	}

	/**
	 * The mode comes from the subclass, so any value other than 0 or 1 makes both isComputerMode
	 * and isUserMode false.
	 */
	public boolean isComputerMode() {
		return getMode() == 1;
	}

	public boolean isUserMode() {
		return getMode() == 0;
	}

	abstract public String getName();

	abstract public void setName(String name);

	abstract public String getDomainName();

	abstract public void setDomainName(String domainName);

	abstract public String getLoginName();

	abstract public void setLoginName(String loginName);

	abstract public int getMode();

	/**
	 * The Ex pair holds the cached status that the icon and health methods use. getOnlineStatus
	 * instead asks SemClientHandler on each call.
	 */
	public int getOnlineStatusEx() {
		return onlineStatus;
	}

	public void setOnlineStatusEx(int status) {
		onlineStatus = status;
	}

	public int getClientPlatform() {
		return platformType;
	}

	public int getOnlineStatus() {
		try {
			// Any Throwable from the lookup is reported as 0, the offline status.
			return SemClientHandler.getClientOnlineStatus(this);
		} catch (Throwable ex) {
			return 0;
		}
	}

	public GroupObject getGroupObject() {
		// getGroupId may return ""; any lookup exception is turned into null.
		String groupId = getGroupId();
		try {
			return GroupHandler.getGroupById(groupId);
		} catch (Exception ex) {
			return null;
		}
	}

	abstract public Icon getOnlineIconForLocal();

	abstract public Icon getOnlineIconForRemoteServer();

	abstract public Icon getOnlineIconForRemoteSite();

	abstract public Icon getOfflineIcon();

	abstract public Icon getInstallErrorIcon();

	// Maps the table column to a field: the finder table has no logon column,
	// the normal table shows the health status as its second column.
	@Override
	public void setValueAt(Object value, int index) {
		// Normal layout: visible 0 maps to NAME, 1 to HEALTH_STATUS, 2 to DOMAIN_NAME, 3 to
		// LOGON_NAME and 4 to DESCRIPTION. Finder layout: 2 maps to DESCRIPTION and the other
		// indices stay as they are. Indices without a case are ignored.
		if (showFinderTable) {
			if (index == LOGON_NAME)
				index = DESCRIPTION;
		} else {
			if (index == NAME)
				;
			else if (index == DOMAIN_NAME)
				index = HEALTH_STATUS;
			else
				index--;
		}

		switch (index) {
			case NAME:
				// The NAME cell expects a JLabelData, as getValueAt produces, and HEALTH_STATUS
				// expects an Integer. Any other type throws ClassCastException.
				setName(((JLabelData) value).getText());
				break;
			case DOMAIN_NAME:
				setDomainName((String) value);
				break;
			case LOGON_NAME:
				setLoginName((String) value);
				break;
			case DESCRIPTION:
				setDescription((String) value);
				break;
			case HEALTH_STATUS:
				setOnlineStatusEx(((Integer) value).intValue());
				break;
		}
	}

	@Override
	public Object getValueAt(int index) {
		// This remap must stay identical to the one in setValueAt so that reads and writes reach
		// the same field.
		if (showFinderTable) {
			if (index == LOGON_NAME)
				index = DESCRIPTION;
		} else {
			if (index == NAME)
				;
			else if (index == DOMAIN_NAME)
				index = HEALTH_STATUS;
			else
				index--;
		}

		switch (index) {
			case NAME:
				return new JLabelData(getName(), getIcon());
			case DOMAIN_NAME:
				return getDomainName();
			case LOGON_NAME:
				return getLoginName();
			case DESCRIPTION:
				return getDescription();
			case HEALTH_STATUS:
				return getHealthIcon();
		}
		return null;
	}

	@Override
	public Class<?> getValueTypeAt(int index) {
		// Only the finder remap is applied here, so normal-layout indices are used unshifted.
		// HEALTH_STATUS and unknown indices give null.
		if (showFinderTable) {
			if (index == LOGON_NAME)
				index = DESCRIPTION;
		}

		switch (index) {
			case NAME:
				return JLabelData.class;
			case DOMAIN_NAME:
				return String.class;
			case LOGON_NAME:
				return String.class;
			case DESCRIPTION:
				return String.class;
		}
		return null;
	}

	/**
	 * When online status is shown, a listed install-error code takes precedence over the online
	 * status. Otherwise the offline icon is always returned. The subclass icons are cast to
	 * ImageIcon, so they must be ImageIcon instances, and each icon's description is set to a
	 * fixed name.
	 */
	public Icon getIcon() {

		ImageIcon icon = null;

		if (showOnlineStatus) {
			// Next, we want to check if there is any deployment error for the
			// user
			if (deployStatus != 0) {
				// Show the deploy error icon for the deployment error codes
				switch (deployStatus) {
					// Only these deployStatus codes select the install-error icon; any other
					// nonzero code falls through to the online-status icons.
					case 302469120:
					case 302469121:
					case 302469122:
					case 302469123:
					case 302469125:
					case 302469126:
					case 302469127:
					case 302469129:
					case 302469130:
					case 302469132:
						icon = (ImageIcon) getInstallErrorIcon();
						icon.setDescription("InstallErrorIcon");
						return icon;
				}
			}
			// User is okay, so show corresponding icons
			int status = getOnlineStatusEx();
			switch (status) {
				case 0:
					icon = (ImageIcon) getOfflineIcon();
					icon.setDescription("OfflineIcon");
					return icon;
				case 1:
					icon = (ImageIcon) getOnlineIconForLocal();
					icon.setDescription("OnlineIconForLocal");
					return icon;
				case 2:
					icon = (ImageIcon) getOnlineIconForRemoteServer();
					icon.setDescription("OnlineIconForRemoteServer");
					return icon;
				case 3:
					icon = (ImageIcon) getOnlineIconForRemoteSite();
					icon.setDescription("OnlineIconForRemoteSite");
					return icon;
				// Status 4 and any unknown code show the offline icon.
				default:
					icon = (ImageIcon) getOfflineIcon();
					icon.setDescription("OfflineIcon");
					return icon;
			}
		} else {
			icon = (ImageIcon) getOfflineIcon();
			icon.setDescription("OfflineIcon");
			return icon;
		}
	}

	public void setDeployStatus(int status) {
		deployStatus = status;
	}

	public int getDeployStatus() {
		return deployStatus;
	}

	public void setDeployTargetVersion(String value) {
		deployTargetVersion = value;
	}

	public String getDeployTargetVersion() {
		return deployTargetVersion;
	}

	public void setDeployRunningVersion(String value) {
		deployRunningVersion = value;
	}

	public String getDeployRunningVersion() {
		return deployRunningVersion;
	}

	public void setDeployTimestamp(long timestamp) {
		deployTimestamp = timestamp;
	}

	public long getDeployTimestamp() {
		return deployTimestamp;
	}

	public void setDeployMessage(String deployMsg) {
		deployMessage = deployMsg;
	}

	public String getDeployMessage() {
		return deployMessage;
	}

	public int getInstallType() {
		return installType;
	}

	public void setInstallType(int instType) {
		installType = instType;
	}

	/**
	 * Builds the health column data for this client, including the alert text
	 * and the tooltip.
	 */
	public JLabelData getHealthIcon() {
		ClientHealthColumnData data = null;
		// The text is the state label followed by an alert suffix. For example, status 3 with 2
		// infected files gives the ok_remote_site label with the Alert text appended. Statuses 1
		// and 2 share the ok label, and 4 has its own offline-remote-site label, although getIcon
		// shows plain offline for it.
		int status = getOnlineStatusEx();
		String alertMsg = "";; // for showing the alerts info
		String healthStateValue = null;


		// Either a positive infected count or a positive pending-alert count adds the alert
		// suffix; otherwise the suffix stays "".
		if ((this.getInfected() > 0) || (this.getPowerEraserPendingAlertCount() > 0)) 
		{
			alertMsg = MSGRES.getString("ClientObject.Alert");
		} 
		
		switch (status) 
		{
			case 0 :
				healthStateValue = MSGRES.getString("ClientObject.offline");
				break;
			case 1 :
				healthStateValue = MSGRES.getString("ClientObject.ok");
				break;
			case 2 :
				healthStateValue = MSGRES.getString("ClientObject.ok");
				break;
			case 3 :
				healthStateValue = MSGRES.getString("ClientObject.ok_remote_site");
				break;
			case 4 :
				healthStateValue = MSGRES.getString("ClientObject.offline_remote_site");
				break;
			default : 
				healthStateValue = MSGRES.getString("ClientObject.offline");
		}
		// Construct the data
		data = new ClientHealthColumnData(healthStateValue + alertMsg);

		// The counts are copied into the column data because the tooltip below reads them back
		// from there.
		data.setComputerId(this.getComputerId());
		data.setInfected(this.getInfected());
		data.setPowerEraserPendingAlertCount(this.getPowerEraserPendingAlertCount());

		// Set tooltip
		StringBuffer tooltipText = new StringBuffer("");

		// if risk info exists, then set the risk info tool tip
		if (data.hasRiskInfo()) {

			// Number of Infected Files
			if (data.getInfected() > 0) {
				String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ClientObject.InfectedCount");
				// The count is passed as format argument 0. The trailing space separates this text
				// from the pending-alert text appended next.
				String msg1 = MessageFormat.format(msg, new Object[] { Integer.valueOf(data.getInfected()) });
				tooltipText.append(msg1);
				tooltipText.append(" ");
			}

			if (data.getPowerEraserPendingAlertCount() > 0) {
				String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ClientObject.PowerEraserPendingAlerts");
				String msg1 = MessageFormat.format(msg, new Object[] { Integer.valueOf(data.getPowerEraserPendingAlertCount()) });
				tooltipText.append(msg1);
			}
		}
		// The tooltip stays an empty string unless hasRiskInfo is true and at least one count is
		// positive.
		data.setTooltipText(tooltipText.toString());
		return data;

	}

	public void setClientPlatform(int value) {
		platformType = value;
	}

	public Integer getAgentVersionMajor() {
		// The agent version methods go through the agent record, not the client record, so agent
		// must be set before any of them is called.
		return agent.getOptAgentVersionMajor();
	}

	public void setAgentVersionMajor(Integer value) {
		agent.setOptAgentVersionMajor(value);
	}

	public Integer getAgentVersionMinor() {
		return agent.getOptAgentVersionMinor();
	}

	public void setAgentVersionMinor(Integer value) {
		agent.setOptAgentVersionMinor(value);
	}

	/**
	 * True for a major version above 12, or for major 12 with minor at least 1: 12.0 gives false,
	 * 12.1 gives true and 13.0 gives true. Both version values must be present, since intValue is
	 * called on each.
	 */
	public boolean isPostAmberClient() {
		boolean postAmberClient = false;
		int major = getAgentVersionMajor().intValue();
		int minor = getAgentVersionMinor().intValue();

		if (major > 12) {
			postAmberClient = true;
		} else if (major == 12 && minor >= 1) {
			postAmberClient = true;
		}
		return postAmberClient;
	}

	/**
	 * Only a major version of exactly 11 counts; 10 or 12 gives false.
	 */
	public boolean isLegacyClient() {
		if (getAgentVersionMajor().intValue() == 11) {
			return true;
		} else {
			return false;
		}
	}

	public void setOperatingSystemObject(OperatingSystemObject osObj) {
		this.osObj = osObj;
	}

	public OperatingSystemObject getOperatingSystemObject() {
		return osObj;
	}

	/**
	 * With no operating system object set, both name getters return "".
	 */
	public String getL10nOperatingSystemName() {
		return osObj != null ? osObj.getDisplayName() : "";
	}

	public String getEnglishOperatingSystemName() {
		return osObj != null ? osObj.getEnglishName() : "";
	}

}
