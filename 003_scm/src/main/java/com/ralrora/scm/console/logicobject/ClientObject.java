/*
 * Wraps one SemClient record, plus console-side display state, as a row of the client tables. Most
 * accessors read or write the record and return "", 0, -1, false or a localized placeholder when
 * the record or a field is absent. Deploy, online, virtual-appliance, infection and alert values
 * are held in this object and are not stored in the record. setValueAt and getValueAt translate a
 * view column to an internal column id, which depends on showFinderTable, and then route it
 * through the abstract name, domain and login members that subclasses implement. getIcon,
 * getHealthIcon, setSvaName and getSecurityVA all read the local online status, so
 * setOnlineStatusEx must run before they can reflect the current state.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class ClientObject extends AbstractUIObject implements
        TableRow {

    /**
     * Resource bundle that supplies every localized placeholder and label this class returns.
     */
    private static final MessageResourcesFile MSGRES = new MessageResourcesFile(
            "com.ralrora.scm.console.logicobject.logicobject");

    // column ids
    public static final int NAME = 0;

    /**
     * These int ids are the internal column numbers used by the switch statements once a view
     * index has been remapped. In the client computers table, HEALTH_STATUS (4) is reached from
     * view column 1.
     */
    public static final int DOMAIN_NAME = 1;

    public static final int LOGON_NAME = 2;

    public static final int DESCRIPTION = 3;

    public static final int HEALTH_STATUS = 4;

    public static final String COLUMN_POWERERASER_PENDING_ALERTS = "POWERERASER_PENDING_ALERTS";
    
    public static final String COLUMN_INSTALL_TYPE="INSTALL_TYPE_STATUS";

    public static final String COLUMN_INFECTED="INFECTED";
    
    // show agent online status in the icon
    boolean showOnlineStatus = false;

    // a flag indicating whether this table is used in finder or client
    // computers panel
    boolean showFinderTable = false;

    /**
     * A value of 0 means there is no deploy status. getIcon checks a fixed set of nonzero codes
     * before it looks at the online status.
     */
    protected int deployStatus = 0;

    protected String deployTargetVersion = "";

    protected String deployRunningVersion = "";

    protected long deployTimestamp = 0;

    protected String deployMessage = "";

    // Agent deployment type
    protected int installType = 0;

    // Agent SVA (only for serverside use)
    protected String svaName = "";

    /**
     * getSecurityVA reads this value: 0 gives the offline appliance icon, 1 gives the online icon,
     * and any other value gives the unknown label.
     */
    protected int svaStatus = 0; // 0 - offline 1 -Online

    /**
     * The agent version accessors, isPostAmberClient and getSecurityVA dereference this field
     * without a check, so it must be assigned before any of them is called.
     */
    SemAgent agent = null;

    // the basic client data object
    SemClient client = null;

    /**
     * Returned by getClientPlatform and changed only through setClientPlatform or direct field
     * access.
     */
    public int platformType = 1;

    // computer online status in the server
    private int onlineStatus = 0;

    /**
     * When this is null, both operating system name getters return "".
     */
    protected OperatingSystemObject osObj = null;
    
    // used to show the infected icon
    private int infected=0;
    
    // PowerEraser pending alerts count
    private int powerEraserPendingAlertCount = 0;
    
    
    /**
     * Copied into the health column data by getHealthIcon. The value is not used to choose an icon
     * in this class.
     */
    public int getInfected() {
		return infected;
	}

	public void setInfected(int infected) {
		this.infected = infected;
	}
	
	
	
	/**
	 * Copied into the health column data by getHealthIcon, next to the infected flag.
	 */
	public int getPowerEraserPendingAlertCount() {
		return powerEraserPendingAlertCount;
	}

	public void setPowerEraserPendingAlertCount(int powerEraserPendingAlertCount) {
		this.powerEraserPendingAlertCount = powerEraserPendingAlertCount;
	}

	/**
	 * Any policy mode other than 1 becomes 1, and that includes the default 0 returned when no
	 * value is stored. The stored hash is then cleared, so getHash returns "" until a new hash is
	 * set.
	 */
	public void switchMode() {
        if (getPolicyMode() == 1) {
            setPolicyMode(0);
        } else {
            setPolicyMode(1);
        }
        client.setOptHash(null); // reset the hash value.
    }

    /**
     * Returns null when there is no record or the copy cannot be parsed; a parse failure only
     * prints a stack trace. The copy is a ComputerObject or a UserObject, chosen by this object's
     * mode. It gets a fresh GUID, the current server time and the requested pin flag, while every
     * other field comes from the copied record.
     */
    public ClientObject cloneClient(boolean pinned) {
        if (client == null) {
            return null;
        }
        SemClient copySemClient = null;
        try {
            // Serializing and then re-parsing the record gives the copy its own SemClient
            // instance, so the new id and time do not touch the original.
            copySemClient = (SemClient) SemClient.readXML(client.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (copySemClient != null) {
            ClientObject copyClient = null;
            if (isComputerMode()) {
                copyClient = new ComputerObject(copySemClient);
            } else {
                copyClient = new UserObject(copySemClient);
            }
            copyClient.setClientId(); // reset this to a new GUID
            copyClient.setCreationTime(TimeUtil.getServerTime()); // reset the
            // creation time
            copyClient.setPinned(pinned);
            return copyClient;
        }
        return null;
    }

    /**
     * With no record, isValid is false, setters do nothing and getters return their defaults.
     */
    public ClientObject() {
    }

    public ClientObject(SemClient client) {
        this.client = client;
    }

    public void reset() {

    }

    /**
     * Converts a database-format date string into the UI format through RevisionObject.
     */
    public static String formatDefDate(String def) {
        return RevisionObject.convertDbFormatStringToUIFormat(def);
    }

    public boolean isValid() {
        return client != null;
    }

    public SemClient getSemClient() {
        return client;
    }

    /**
     * Sets whether this object is shown in the finder table.
     */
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
     * Returns "" when the hash is absent, including right after switchMode has cleared it.
     */
    public String getHash() {
        if (client != null && client.getOptHash() != null) {
            return client.getOptHash();
        }
        return "";
    }

    /**
     * The stored value is trimmed, so an id padded with spaces compares equal to the bare id.
     */
    public String getComputerId() {
        if (client != null && client.getOptComputerId() != null) {
            return client.getOptComputerId().trim();
        }
        return "";
    }

    public void setComputerId(String string) {
        if (client != null) {
            client.setOptComputerId(string);
        }

    }

    /**
     * True only for an id that is non-blank after trimming; for example, "  " gives false.
     */
    public boolean hasComputerId() {
        return client != null && client.getOptComputerId() != null
                && client.getOptComputerId().trim().length() > 0;
    }

    public String getClientId() {
        if (client != null && client.getClientId() != null) {
            return client.getClientId();
        }
        return "";
    }

    /**
     * Does nothing when there is no record, so cloneClient relies on the copy having one before it
     * reassigns the id.
     */
    public void setClientId(String id) {
        if (client == null) {
            return;
        }
        client.setClientId(id);
    }

    /**
     * Assigns a newly generated GUID string as the client id.
     */
    public void setClientId() {
        setClientId(new GUIDGenerator().getGUIDString());
    }

    public int getPolicyMode() {
        if (client != null && client.getOptPolicyMode() != null) {
            return client.getOptPolicyMode().intValue();
        }
        return 0;
    }

    public void setPolicyMode(int policyMode) {
        if (client != null) {
            client.setOptPolicyMode(policyMode);
        }

    }

    public String getHardwareKey() {
        if (client != null && client.getOptHardwareKey() != null) {
            return client.getOptHardwareKey();
        }
        return "";
    }

    /**
     * Both the creator and the creation time return -1 when unset, which
     * getCreationTimeDisplayString treats as missing.
     */
    public int getCreator() {
        if (client != null && client.getOptCreator() != null) {
            return client.getOptCreator().intValue();
        }
        return -1;
    }

    public long getCreationTime() {
        if (client != null && client.getOptCreationTime() != null) {
            return client.getOptCreationTime().longValue();
        }
        return -1;
    }

    public void setCreationTime(long time) {
        if (client == null) {
            return;
        }
        client.setOptCreationTime(time);
    }

    public String getCreationTimeDisplayString() {
        // Any time below 1, meaning the -1 default or 0, shows as an empty string instead of a
        // formatted date.
        long time = getCreationTime();
        if (time < 1) {
            return "";
        }
        return Utility.getLongDateTimeString(time, null);
    }

    /**
     * Returns the raw stored name, untrimmed and with no placeholder, unlike getUserName below.
     */
    public String getUserName_Same_As_In_DB() {
        if (client != null && client.getOptUserName() != null) {
            return client.getOptUserName();
        }
        return "";
    }

    public String getUserName() {
        // A null or empty name is replaced by the localized placeholder; any other name is
        // trimmed.
        if (client != null && !StringUtilities.isEmpty(client.getOptUserName())) {
            return client.getOptUserName().trim();
        }
        return MSGRES.getString("ClientObject.UserName.Null");
    }

    public void setUserName(String string) {
        if (client != null) {
            client.setOptUserName(string);
        }
    }

    /**
     * Falls back to the same user-name placeholder key that getUserName uses.
     */
    public String getComputerName() {
        if (client != null && !StringUtilities.isEmpty(client.getOptComputerName())) {
            return client.getOptComputerName().trim();
        }
        return MSGRES.getString("ClientObject.UserName.Null");
    }

    public void setComputerName(String string) {
        if (client != null) {
            client.setOptComputerName(string);
        }
    }

    public String getUserDomainName_Same_As_In_DB() {
        if (client != null && client.getOptUserDomainName() != null) {
            return client.getOptUserDomainName();
        }
        return "";
    }

    public String getUserDomainName() {
        if (client != null
                && !StringUtilities.isEmpty(client.getOptUserDomainName())) {
            return client.getOptUserDomainName().trim();
        }
        return MSGRES.getString("ClientObject.UserDomainName.Null");
    }

    public void setUserDomainName(String value) {
        if (client != null) {
            client.setOptUserDomainName(value);
        }
    }

    /**
     * Unlike the user domain, a missing computer domain gives "" rather than a placeholder. For
     * example, getComputerCompoundName then returns "PC1\".
     */
    public String getComputerDomainName() {
        if (client != null && client.getOptComputerDomainName() != null) {
            return client.getOptComputerDomainName().trim();
        }
        return "";
    }

    public void setComputerDomainName(String value) {
        if (client != null) {
            client.setOptComputerDomainName(value);
        }
    }

    public String getFullName() {
        if (client != null && client.getOptFullName() != null) {
            return client.getOptFullName();
        }
        return "";
    }

    public void setFullName(String value) {
        if (client != null) {
            client.setOptFullName(value);
        }
    }

    public String getDescription() {
        if (client != null && client.getOptDescription() != null) {
            return client.getOptDescription();
        }
        return "";
    }

    public void setDescription(String value) {
        if (client != null) {
            client.setOptDescription(value);
        }
    }

    public String getGroupId() {
        if (client != null && client.getOptGroupId() != null) {
            return client.getOptGroupId();
        }
        return "";
    }

    /**
     * Requires more than one character, so a one-character id counts as no group even though
     * getGroupId still returns it.
     */
    public boolean hasGroupId() {
        if (client == null) {
            return false;
        }
        return client.getOptGroupId() != null
                && client.getOptGroupId().length() > 1;
    }

    public void setGroupId(String value) {
        if (client != null) {
            client.setOptGroupId(value);
        }
    }

    /**
     * The group-is-OU, pin and extra-feature flags are stored as integers. Only 1 reads as true;
     * null or any other value reads as false.
     */
    public boolean isGroupOu() {
        if (client != null && client.getOptGroupIsOu() != null) {
            return client.getOptGroupIsOu().intValue() == 1;
        }
        return false;
    }

    public void setGroupOu(boolean ou) {
        if (client == null) {
            return;
        }
        client.setOptGroupIsOu(ou ? 1 : 0);
    }

    public boolean isPinned() {
        if (client != null && client.getOptPinMark() != null) {
            return client.getOptPinMark().intValue() == 1;
        }
        return false;
    }

    public void setPinned(boolean pinned) {
        if (client == null) {
            return;
        }
        client.setOptPinMark(pinned ? 1 : 0);
    }

    public boolean isLanSensor() {
        if (client != null && client.getOptExtraFeature() != null) {
            return client.getOptExtraFeature().intValue() == 1;
        }
        return false;
    }

    public void setLanSensor(boolean isLanSensor) {
        if (client == null) {
            return;
        }
        client.setOptExtraFeature(isLanSensor ? 1 : 0);
    }

    // policy is computer or user

    public static String getPolicyModeTypeName(int policyMode) {
        // Mode 1 gets the computer label, and every other value gets the user label.
        return policyMode == 1 ? MSGRES
                .getString("ClientObject.PolicyModeName.Computer") : MSGRES
                .getString("ClientObject.PolicyModeName.User");
    }

    public String getPolicyModeTypeName() {
        return getPolicyModeTypeName(getPolicyMode());
    }

    public String getCompoundName(boolean add_type_prefix) {
        // Uses the subclass name and domain. For example, name PC1 and domain CORP give
        // "PC1\CORP", and with the prefix the result is the mode label, a space, then "PC1\CORP".
        String compound = getName() + "\\" + getDomainName();
        if (add_type_prefix) {
            compound = getPolicyModeTypeName() + " " + compound;
        }
        return compound;
    }

    public String getComputerCompoundName() {
        String compound = getComputerName() + "\\" + getComputerDomainName();

        return compound;
    }

    public String getUserCompoundName() {
        String compound = getUserName() + "\\" + getUserDomainName();

        return compound;
    }
    
    
    public boolean hasAgentAssociated() {
        // getComputerId never returns null and trims its result, so this behaves the same as
        // hasComputerId.
        String computerId = getComputerId();
        return computerId != null && computerId.length() > 0;
    }

    public String getOuGuid() {
        if (client != null && client.getOptOuGuid() != null) {
            return client.getOptOuGuid();
        }
        return "";
    }

    public void setOuGuid(String guid) {
        if (client == null) {
            return;
        }
        client.setOptOuGuid(guid);
    }

    public boolean isComputerMode() {
        // Mode 1 means computer and 0 means user; any other mode makes both of these checks false.
        return getMode() == 1;
    }

    public boolean isUserMode() {
        return getMode() == 0;
    }

    // abstract methods
    public abstract String getName();

    /**
     * Subclasses supply the name, domain, login and mode, and setValueAt and getValueAt route the
     * table columns through them.
     */
    public abstract void setName(String name);

    public abstract String getDomainName();

    public abstract void setDomainName(String domainName);

    public abstract String getLoginName();

    public abstract void setLoginName(String loginName);

    public abstract int getMode();

    /**
     * get the online status of the computer
     */
    public int getOnlineStatusEx() {
        // This locally held status is separate from getOnlineStatus, which asks the handler. It is
        // set through setOnlineStatusEx or through the HEALTH_STATUS column.
        return onlineStatus;
    }

    public void setOnlineStatusEx(int status) {
        this.onlineStatus = status;
    }

    public int getClientPlatform() {
        return platformType;
    }

    public int getOnlineStatus() {
        // Asks SemClientHandler on every call, and any Throwable, including errors, is reported as
        // 0.
        try {
            return SemClientHandler.getClientOnlineStatus(this);
        } catch (Throwable ex) {
            return 0;
        }
    }

    public GroupObject getGroupObject() {
        // When there is no group, "" is passed to the lookup, and any exception from the lookup
        // gives null.
        String groupId = getGroupId();
        try {
            GroupObject group = GroupHandler.getGroupById(groupId);
            return group;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * abstract methods
     */
    public abstract Icon getOnlineIconForLocal();

    /**
     * getIcon casts each of these icons to ImageIcon, so subclasses must return ImageIcon
     * instances.
     */
    public abstract Icon getOnlineIconForRemoteServer();

    public abstract Icon getOnlineIconForRemoteSite();

    public abstract Icon getOfflineIcon();

    public abstract Icon getInstallErrorIcon();

    /**
     * In the finder table only view column 2 changes, moving to DESCRIPTION, so view columns 2 and
     * 3 both set the description. In the client table the mapping is 0 to NAME, 1 to
     * HEALTH_STATUS, 2 to DOMAIN_NAME, 3 to LOGON_NAME and 4 to DESCRIPTION. NAME expects a
     * JLabelData and HEALTH_STATUS expects an Integer, and any other type fails the cast. Indexes
     * outside the ids are ignored.
     */
    @Override
    public void setValueAt(Object value, int index) {
        // column 4 is reserved for agent status
        if (showFinderTable) {
            if (index == 2) {
                index = 3; // change from column 2 to column 3
            }
        } else {
            // test if index is 0 - NAME
            if (index != 0) {
                if (index == 1) {
                    index = 4;
                } else { // index>1
                    // Shifts the remaining columns left by one. For example, view column 3 becomes
                    // LOGON_NAME (2) and view column 4 becomes DESCRIPTION (3).
                    index = index - 1;
                }
            }
        }
        switch (index) {
            case NAME:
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
            default:
                break;
        }
    }

    /**
     * Uses the same view-to-id mapping as setValueAt. NAME returns the name together with getIcon
     * as a JLabelData, HEALTH_STATUS returns getHealthIcon, and any index outside the ids returns
     * null.
     */
    @Override
    public Object getValueAt(int index) {
        // column 4 is reserved for agent status
        if (showFinderTable) {
            if (index == 2) {
                index = 3; // change from column 2 to column 3
            }
        } else {
            // test if index is 0 - NAME
            if (index != 0) {
                if (index == 1) {
                    index = 4;
                } else { // index>1
                    index = index - 1;
                }
            }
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
            default:
                break;
        }
        return null;
    }

    @Override
    public Class<?> getValueTypeAt(int index) {
        // Only the finder remap is applied here, so in the client table the type is looked up by
        // the unshifted index. HEALTH_STATUS and every index past DESCRIPTION return null.
        if (showFinderTable) {
            if (index == 2) {
                index = 3; // change from column 2 to column 3
            }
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
            default:
                break;
        }
        return null;
    }

    public Icon getIcon() {
        ImageIcon icon = null;
        // When online status is hidden, the offline icon is returned whatever the deploy and
        // online values are.
        if (showOnlineStatus) {
            /**
             * if client is having any status, it should be priority for
             * reporting the status
             */

            if (deployStatus != 0) {
                // Only these listed deploy codes select the install-error icon. Any other nonzero
                // code falls through to the online-status icon.
                if ((deployStatus == 302469120)
                        || (deployStatus == 302469121)
                        || (deployStatus == 302469122)
                        || (deployStatus == 302469123)
                        || (deployStatus == 302469125)
                        || (deployStatus == 302469126)
                        || (deployStatus == 302469127)) {
                    icon = (ImageIcon) getInstallErrorIcon();
                    // Each branch tags the returned icon with a fixed description that names which
                    // icon was chosen.
                    icon.setDescription("InstallErrorIcon");
                    return icon;
                }
            }

            int status = getOnlineStatusEx();
            // Status 1 is a local online client, 2 is online via a remote server, and 3 is online
            // via a remote site. Status 0, and any other value including 4, shows as offline here.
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

    public void setDeployStatus(int i) {
        deployStatus = i;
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

    public String getSvaName() {
        return svaName;
    }

    public void setSvaName(String svaName, int vsicStatus) {
        // Reads the local online status, so setOnlineStatusEx must be called first. Only statuses
        // 1 and 2 pass this check; status 3, a remote site, also gets the not-applicable text.
        int status = getOnlineStatusEx();

        // For Offline client , display N/A.
        if ((status != 1)
                && (status != 2)) {
            this.svaName = MSGRES
                    .getString("ClientComputersTablePanel.clientStatusView.vsicNotApplicable");
            return;
        }

        // VSIC not enabled
        if (vsicStatus == 0
                || vsicStatus == 2
                || vsicStatus == 3
                || vsicStatus == 127) {
            this.svaName = MSGRES
                    .getString("ClientComputersTablePanel.clientStatusView.vsicNotEnabled");
        } else if (vsicStatus == 1
                || vsicStatus == 4) {
            this.svaName = svaName;
        } else {
            this.svaName = MSGRES
                    .getString("ClientComputersTablePanel.clientStatusView.vsicUnKnown");
        }

        // A kept name that is blank after trimming becomes the unknown text. For example, code 1
        // with the name " " stores the unknown label.
        if ("".equals(this.svaName.trim())) {
            this.svaName = MSGRES
                    .getString("ClientComputersTablePanel.clientStatusView.vsicUnKnown");
        }
    }

    /**
     * get SVA online status
     */
    public int getSvaStatus() {
        return svaStatus;
    }

    public void setSvaStatus(int svaStatus) {
        this.svaStatus = svaStatus;
    }

    public JLabelData getHealthIcon() {
    	// Unlike getIcon, status 4 has its own offline remote-site text. Statuses 1 and 2 share
    	// the ok text, and 3 uses the ok icon with remote-site text. The computer id, infected
    	// flag and alert count are attached to the data whichever branch is taken.
    	ClientHealthColumnData data = null;
        int status = getOnlineStatusEx();
        switch (status) {
            case 0:
                data = new ClientHealthColumnData(
                        MSGRES.getString("ClientObject.offline"),
                        ConsoleMain.clientOffIcon);
                break;
            case 1:
            case 2:
                data = new ClientHealthColumnData(
                        MSGRES.getString("ClientObject.ok"),
                        ConsoleMain.clientOkIcon);
                break;
            case 3:
                data = new ClientHealthColumnData(
                        MSGRES.getString("ClientObject.ok_remote_site"),
                        ConsoleMain.clientOkIcon);
                break;
            case 4:
                data = new ClientHealthColumnData(
                        MSGRES.getString("ClientObject.offline_remote_site"),
                        ConsoleMain.clientOffIcon);
                break;
            default:
                data = new ClientHealthColumnData(
                        MSGRES.getString("ClientObject.offline"),
                        ConsoleMain.clientOffIcon);
                break;
        }
        data.setComputerId(getComputerId());
        data.setInfected(this.getInfected());
        data.setPowerEraserPendingAlertCount(getPowerEraserPendingAlertCount());        
        return data;
    }

    public void setClientPlatform(int value) {
        this.platformType = value;
    }

    public Integer getAgentVersionMajor() {
        // Both version accessors read and write the agent record directly, so they need a non-null
        // agent.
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

    public boolean isPostAmberClient() {
        // Both version numbers are unboxed, so they must be set. The result is true for major
        // above 12, or major 12 with minor 1 or more; for example, 12.0 is false, 12.1 is true and
        // 13.0 is true.
        int major = getAgentVersionMajor().intValue();
        int minor = getAgentVersionMinor().intValue();

        if (major > 12)
            return true;

        if (major == 12 && minor >= 1) {
            return true;
        }

        return false;
    }

    public boolean isLegacyClient() {
        // True only when the major version is exactly 11; the minor version is ignored.
        if (getAgentVersionMajor().intValue() == 11)
            return true;
        else
            return false;

    }

    public void setOperatingSystemObject(OperatingSystemObject osObj) {
        this.osObj = osObj;
    }

    public OperatingSystemObject getOperatingSystemObject() {
        return this.osObj;
    }

    /**
     * Get the localized operating system name.
     */
    public String getL10nOperatingSystemName() {
        // Returns the localized display name, or "" when no operating system object is attached.
        return (osObj != null ? osObj.getDisplayName() : "");
    }

    /**
     * Get the English operating system name.
     */
    public String getEnglishOperatingSystemName() {
        return (osObj != null ? osObj.getEnglishName() : "");
    }

    /**
     * Get the security virtual appliance label for this client.
     */
    public JLabelData getSecurityVA() {
        // Starts from the name stored by setSvaName, so other appliance codes show that stored
        // text with no icon. Unlike setSvaName, the code is read from the agent record rather than
        // passed in.
        String displayValue = "";
        Icon icon = null;
        displayValue = getSvaName();
        int status = getOnlineStatusEx();

        // For Offline client , display N/A.
        if ((status != 1)
                && (status != 2)) {
            displayValue = MSGRES
                    .getString("ClientComputersTablePanel.clientStatusView.vsicNotApplicable");
            return new JLabelData(displayValue, icon);
        }

        int order = agent.getOptVsicStatus();
        // VSIC not enabled
        if (order == 0
                || order == 2
                || order == 3
                || order == 127) {
            displayValue = MSGRES
                    .getString("ClientComputersTablePanel.clientStatusView.vsicNotEnabled");
        } else if (order == 1
                || order == 4) {
            // With code 1 or 4, a missing appliance id on the agent gives the unknown text and
            // icon. Otherwise svaStatus chooses the offline or online icon and keeps the stored
            // name as the text.
            if (agent.getOptSvaId() == null
                    || agent.getOptSvaId().length() == 0) {
                displayValue = MSGRES
                        .getString("ClientComputersTablePanel.clientStatusView.vsicUnKnown");
                icon = ConsoleMain.Icon_SVA_Unknown;
            } else {
                int status_sva = this.getSvaStatus();
                if (status_sva == 0) {
                    icon = ConsoleMain.Icon_SVA_Offline;
                } else if (status_sva == 1) {
                    icon = ConsoleMain.Icon_SVA_Online;
                } else {
                    displayValue = MSGRES
                            .getString("ClientComputersTablePanel.clientStatusView.vsicUnKnown");
                    icon = ConsoleMain.Icon_SVA_Unknown;
                }
            }
        }

        // Checks for an exactly empty string without trimming, so a blank-but-spaced stored name
        // is shown as it is.
        if ("".equals(displayValue)) {
            displayValue = MSGRES
                    .getString("ClientComputersTablePanel.clientStatusView.vsicUnKnown");
            icon = ConsoleMain.Icon_SVA_Unknown;
        }
        return new JLabelData(displayValue, icon);
    }

}
