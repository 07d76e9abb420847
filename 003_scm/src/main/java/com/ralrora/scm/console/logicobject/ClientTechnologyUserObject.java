/*
 * Holds one client computer's protection-technology status for a console table row and converts
 * between column indexes and values. setObject loads raw status codes, deploy data and version
 * numbers from a query row into its own fields and into the inherited client and agent objects.
 * The status fields stay integer codes and become text only when read. getValueAt picks one of two
 * index-to-value mappings by asking the shared LicenseObject whether isSEPSBProduct holds, while
 * setValueAt and getValueTypeAt each use a single mapping. When showFinderTable is set, the value
 * accessors read and write the last-scan value at the IP address index, while getValueTypeAt
 * instead types the logon index as the IP address column.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.util.Date;

public class ClientTechnologyUserObject extends UserObject implements ClientTechnology
{
    
    /**
     * Message bundle shared by all instances; it supplies the not-scanned text and the two
     * Download Advisor mode labels.
     */
    private static final MessageResourcesFile 
    MSGRES = new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
    /**
     * License singleton consulted on every getValueAt call, so the mapping chosen follows the
     * license state at the moment of reading, not at construction.
     */
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();

    
    /**
     * These indexes serve as switch labels, so each must stay a compile-time constant, and the
     * labels within any one switch must differ or the class will not compile.
     */
    public static final int COMPUTER_NAME = 0;
    public static final int HEALTH_STATUS = 1;
    public static final int LOGON_NAME = 2;
    public static final int IP_ADDRESS = 3;
    public static final int LAST_SCAN = 4;
    public static final int AV_STATUS = 5;
    public static final int FW_STATUS = 6;
    public static final int PTP_STATUS = 7;
    public static final int DA_STATUS = 8;
    public static final int CIDS_STATUS = ClientTechnologyObject.CIDS_STATUS;
    public static final int CIDS_IE_STATUS = ClientTechnologyObject.CIDS_IE_STATUS;
    public static final int CIDS_FF_STATUS = ClientTechnologyObject.CIDS_FF_STATUS;
    public static final int TAMPER_PROTECTION_STATUS = ClientTechnologyObject.COL_TAMPER_PROTECTION_STATUS;
    public static final int VIRUS_DEF = ClientTechnologyObject.COL_VIRUS_DEF;
    public static final int IPS_DEF = ClientTechnologyObject.COL_IPS_DEF;
    public static final int MR_CLEAN_DEF = ClientTechnologyObject.COL_MR_CLEAN_DEF;
    public static final int PTP_DEF = ClientTechnologyObject.COL_PTP_DEF;
    public static final int ONLINE_STATUS = ClientTechnologyObject.ONLINE_STATUS;
	/**
	 * These indexes are not contiguous with the view's columns, so a model that iterates 0..n-1
	 * reaches them only if it asks for them explicitly.
	 */
	public static final int MAJORVERSION = ClientTechnologyObject.MAJORVERSION;
	public static final int MINORVERSION = ClientTechnologyObject.MINORVERSION;
    public static final int ELAM_STATUS = ClientTechnologyObject.ELAM_STATUS;
    
    /**
     * The column indexes are those of the technology view, as ClientTechnologyObject numbers them.
     */
    private static final int COL_ELAM_STATUS = ClientTechnologyObject.COL_ELAM_STATUS;
    
    /**
     * Set only through setAgentGroupName; setObject does not fill it, so it stays empty unless a
     * caller sets it.
     */
    private String groupName = "";
    /**
     * Placeholder address until setObject or setComputerIp replaces it.
     */
    private String ipAddress = "0.0.0.0";
    /**
     * Holds already formatted display text, not a timestamp; setLastScanTime does the conversion.
     */
    private String lastScan;
    
    /**
     * Status fields hold raw integer codes, 1 before any row is loaded, and are turned into text
     * by ClientTechnologyObject.getOPStatDesc only when read.
     */
    private int avStatus = 1;
    private int fwStatus = 1;
    private String rebootReason = "";
    
    private int ptpStatus = 1;
    private int daStatus = 1;
    
    private int cidsStatus = 1;
    private int cidiIEStatus = 1;
    private int cidsFFStatus = 1;
    /**
     * Read only by getDownloadAdvisorMode, where 0 together with a CIDS status of 2 selects the
     * basic mode label.
     */
    private int cidsSilentMode = 0;
    
    private int tpStatus = 1;
    private int elamStatus = 1;
    
    /**
     * Definition revisions stay null until a setter supplies them; setObject fills only virusDef.
     * The getters pass each one through formatDefDate before display.
     */
    private String ipsDef = null;
    private String mrCleanDef = null;
    private String virusDef = null;
    private String bashDef = null;
    private String syKnCalDef = null;
    private String syKnWlDef = null;
    private String advmlAVDef = null;
    private String edrDef = null;
    private String wtrDef = null;
    private String tdadDef = null;
    
    /**
     * Creates empty client and agent objects so setObject can write into them right away.
     */
    public ClientTechnologyUserObject()
    {
        client = new SemClient();
        agent = new SemAgent();
    }
    
    /**
     * Keeps the given client through the superclass and pairs it with a fresh agent.
     */
    public ClientTechnologyUserObject(SemClient client)
    {
        super(client);
        agent = new SemAgent();
    }
    
    /**
     * Returns the agent object this row itself uses, so a caller's changes to it show up in this
     * row.
     */
    public SemAgent getAgent()
    {
        return agent;
    }

    /**
     * Fills this object from a row of the technology view's query, at the row indexes
     * ClientTechnologyObject.setObject reads, for the values this object keeps.
     */
    public void setObject(SemTableRow row, String groupId, int peAlert, int isInfected, int onlineStatus)
    {
        // Relies on agent being non-null, which both constructors ensure.
        agent.setAgentId(row.getSemTableValue(ClientTechnologyObject.AGENT_ID).getValue());
        setComputerName(row.getSemTableValue(ClientTechnologyObject.COMPUTER_NAME).getValue());
        setComputerIp(row.getSemTableValue(ClientTechnologyObject.IP_ADDRESS).getValue());
        setUserName(row.getSemTableValue(ClientTechnologyObject.LOGON_NAME).getValue());
        setLastScanTime(row.getSemTableValue(ClientTechnologyObject.LAST_SCAN).getValue());
        // The numeric status cells are parsed through Utility.parseInt with -1 passed as the
        // fallback value.
        setAVStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.AV_STATUS).getValue(), -1));
        setFirewallStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.FW_STATUS).getValue(), -1));
        setVirusDefinition(row.getSemTableValue(ClientTechnologyObject.VIRUS_DEF).getValue());
        setPtpStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.PTP_STATUS).getValue(), -1));
        setDaStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.DA_STATUS).getValue(), -1));
        setCidsStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.CIDS_STATUS).getValue(), -1));
        setCidiIEStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.CIDS_IE_STATUS).getValue(), -1));
        setCidsFFStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.CIDS_FF_STATUS).getValue(), -1));
        setCidsSilentMode(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.CIDS_SILENT_MODE).getValue(), -1));
        setTpStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.TAMPER_PROTECTION_STATUS).getValue(), -1));
        setElamStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.ELAM_STATUS).getValue(), -1));
        // The group id comes from the caller, not the row, and is written here and later to the
        // client as well.
        setGroupId(groupId);
        setComputerDomainName(row.getSemTableValue(ClientTechnologyObject.COMPUTER_DOMAIN).getValue());
        setUserDomainName(row.getSemTableValue(ClientTechnologyObject.USER_DOMAIN).getValue());
        // The agent domain is taken from the console's current domain, not from the row.
        setAgentDomainId(Manager.getCurrentDomainId());
        // These Long.valueOf and Integer.valueOf parses have no fallback: a blank or non-numeric
        // cell throws NumberFormatException and stops the load partway, with the earlier fields
        // already changed.
        agent.setTimeStamp(Long.valueOf(row.getSemTableValue(ClientTechnologyObject.TIME_STAMP).getValue()));
        client.setUSN(Long.valueOf(row.getSemTableValue(ClientTechnologyObject.USN).getValue()));
        client.setDeleted(Integer.valueOf(row.getSemTableValue(ClientTechnologyObject.DELETED).getValue()));
        client.setOptComputerId(row.getSemTableValue(ClientTechnologyObject.COMPUTER_ID).getValue());
        client.setClientId(row.getSemTableValue(ClientTechnologyObject.CLIENT_ID).getValue());
        client.setOptGroupId(groupId);
        // Online status is passed in by the caller rather than read from the row.
        setOnlineStatusEx(onlineStatus);
        setDeployStatus(Utility.parseInt(row.getSemTableValue(ClientTechnologyObject.DEPLOY_STATUS).getValue(), 0));
        // The reboot reason is stored already formatted by SemComputerHandler, so getRebootReason
        // returns that text.
        setRebootReason(SemComputerHandler.getFormattedRebootReason(row.getSemTableValue(ClientTechnologyObject.REBOOT_REASON).getValue()));
        setDeployMessage(row.getSemTableValue(ClientTechnologyObject.DEPLOY_MSG).getValue());
        setDeployTargetVersion(row.getSemTableValue(ClientTechnologyObject.DEPLOY_TARGET_VER).getValue());
        setDeployRunningVersion(row.getSemTableValue(ClientTechnologyObject.DEPLOY_RUNNING_VER).getValue());
        setDeployTimestamp(Utility.parseLong(row.getSemTableValue(ClientTechnologyObject.DEPLOY_TIMESTAMP).getValue(), 0));
        // Version cells pass through Utility.getNumberString and then Integer.parseInt, which
        // throws if the result is not a valid integer. MAJORVERSION and MINORVERSION act here as
        // row indexes as well as value-accessor indexes.
        setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(MAJORVERSION).getValue())));
        setAgentVersionMinor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(MINORVERSION).getValue())));
        setPowerEraserPendingAlertCount(peAlert);
        setInfected(isInfected);
        // The install type is read from row index 45 directly, not through a named
        // ClientTechnologyObject constant.
        setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(45).getValue())));
    }

    /**
     * Stores an edited cell value. Each cast fixes the type a caller must pass: JLabelData for the
     * name, String for the text columns, Integer for most statuses. A wrong type throws
     * ClassCastException.
     */
    @Override
    public void setValueAt(Object value, int index)
    {
        // In the finder table the IP address index carries the last scan time, so the index is
        // redirected before the switch.
        if (showFinderTable && index == IP_ADDRESS)
        {
            index = LAST_SCAN;
        }
        switch (index)
        {
            case COMPUTER_NAME:
                setName(((JLabelData) value).getText());
                break;
            case HEALTH_STATUS:
                setOnlineStatusEx((Integer) value);
                break;
            case LOGON_NAME:
                setLoginName((String) value);
                break;
            case IP_ADDRESS:
                setComputerIp((String) value);
                break;
            case LAST_SCAN:
                setLastScanTime((String) value);
                break;
            case AV_STATUS:
                // Parsed from toString, so both an Integer and its String form are accepted for
                // the AV and firewall statuses.
                setAVStatus(Integer.parseInt(value.toString()));
                break;
            case FW_STATUS:
                setFirewallStatus(Integer.parseInt(value.toString()));
                break;
            case PTP_STATUS:
                setPtpStatus((Integer) value);
                break;
            case DA_STATUS:
                setDaStatus((Integer) value);
                break;
            case CIDS_STATUS:
                setCidsStatus((Integer) value);
                break;
            case CIDS_IE_STATUS:
                setCidiIEStatus((Integer) value);
                break;
            case CIDS_FF_STATUS:
                setCidsFFStatus((Integer) value);
                break;
            case TAMPER_PROTECTION_STATUS:
                setTpStatus((Integer) value);
                break;
            case VIRUS_DEF:
                setVirusDefinition((String) value);
                break;
            case IPS_DEF:
                setIpsDef((String) value);
                break;
            case MR_CLEAN_DEF:
                setMrCleanDef((String) value);
                break;
            // Matches the view column COL_ELAM_STATUS, not the ELAM_STATUS row index.
            case COL_ELAM_STATUS:
                setElamStatus((Integer) value);
                break;
            case MAJORVERSION:
                setAgentVersionMajor((Integer) value);
                break;
            // Unknown indexes, including MINORVERSION, ELAM_STATUS (38) and PTP_DEF, are ignored
            // silently.
            default:
        }
    }

    /**
     * Chooses the mapping per call: getSEPSBValueAt when the license reports isSEPSBProduct,
     * otherwise getSEPEValueAt. An index that the chosen mapping does not handle gives null.
     */
    @Override
    public Object getValueAt(int index)
    {
        Object ret = null;
        if (LIC_OBJ.isSEPSBProduct())
            ret = getSEPSBValueAt(index);
        else
            ret = getSEPEValueAt(index);
        return ret;
    }
    
    /**
     * Maps a column index to display data: a JLabelData with name and icon for the computer, the
     * health icon, plain strings for login, IP and last scan, and getOPStatDesc descriptions for
     * each technology status. Definition columns go through formatDefDate.
     */
    public Object getSEPEValueAt(int index)
    {

        if (showFinderTable && index == IP_ADDRESS)
        {
            index = LAST_SCAN;
        }
        switch (index)
        {
            case COMPUTER_NAME:
                return new JLabelData(getName(), getIcon());
            case HEALTH_STATUS:
                return getHealthIcon();
            case LOGON_NAME:
                return getLoginName();
            case IP_ADDRESS:
                return getComputerIp();
            case LAST_SCAN:
                return getLastScanTime();
            case AV_STATUS:
                return getAVStatus();
            case FW_STATUS:
                return getFirewallStatus();
            case PTP_STATUS:
                // The raw code is converted to its description here, so the table receives a
                // string for this column.
                return ClientTechnologyObject.getOPStatDesc(getPtpStatus());
            case DA_STATUS:
                // Append the Download Advisor mode to the status description
                StringBuffer opStateDesc = new StringBuffer(ClientTechnologyObject.getOPStatDesc(getDaStatus()));
                String mode = getDownloadAdvisorMode();
                // getDownloadAdvisorMode returns an empty string, never null, when no mode
                // applies. So with a DA status of 2 only the description is shown, with no
                // separator.
                if (!mode.isEmpty()) {
                    opStateDesc.append(" - ");
                    opStateDesc.append(mode);
                }
                return opStateDesc.toString();
            case CIDS_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getCidsStatus());
            case CIDS_IE_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getCidiIEStatus());
            case CIDS_FF_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getCidsFFStatus());
            case TAMPER_PROTECTION_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getTpStatus());
           case VIRUS_DEF:
               return getVirusDefinition();
           case IPS_DEF:
               return getIpsDef();
           case MR_CLEAN_DEF:
               return getMrCleanDef();
           // getPtpDef decides which of its stored revisions is shown.
           case PTP_DEF:
               return getPtpDef();
           case COL_ELAM_STATUS:
               return ClientTechnologyObject.getOPStatDesc(getElamStatus());
           // These view columns have no constant in this class and read the raw fields directly
           // through formatDefDate.
           case ClientTechnologyObject.COL_ADVML_AV_DEF:
               return formatDefDate(advmlAVDef);
           case ClientTechnologyObject.COL_EDR_DEF:
               return formatDefDate(edrDef);
           case ClientTechnologyObject.COL_WTR_DEF:
               return formatDefDate(wtrDef);
           case ClientTechnologyObject.COL_TDAD_DEF:
               return formatDefDate(tdadDef);
           // The major version is returned as a number, not through getOPStatDesc.
           case MAJORVERSION:
        	   return getAgentVersionMajor();
           
        }
        return null;
    }

    /**
     * Same mapping as getSEPEValueAt, except that the AdvML AV definitions are not served and
     * return null.
     */
    public Object getSEPSBValueAt(int index)
    {
        if (showFinderTable && index == IP_ADDRESS)
        {
            index = LAST_SCAN;
        }
        switch (index)
        {
            case COMPUTER_NAME:
                return new JLabelData(getName(), getIcon());
            case HEALTH_STATUS:
                return getHealthIcon();
            case LOGON_NAME:
                return getLoginName();
            case IP_ADDRESS:
                return getComputerIp();
            case LAST_SCAN:
                return getLastScanTime();
            case AV_STATUS:
                return getAVStatus();
            case FW_STATUS:
                return getFirewallStatus();
            case PTP_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getPtpStatus());
            case DA_STATUS:
                // Append the Download Advisor mode to the status description
                StringBuffer opStateDesc = new StringBuffer(ClientTechnologyObject.getOPStatDesc(getDaStatus()));
                String mode = getDownloadAdvisorMode();
                if (!mode.isEmpty()) {
                    opStateDesc.append(" - ");
                    opStateDesc.append(mode);
                }
                return opStateDesc.toString();
            case CIDS_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getCidsStatus());
            case CIDS_IE_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getCidiIEStatus());
            case CIDS_FF_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getCidsFFStatus());
            case TAMPER_PROTECTION_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getTpStatus());
            case VIRUS_DEF:
                return getVirusDefinition();
            case IPS_DEF:
                return getIpsDef();
            case MR_CLEAN_DEF:
                return getMrCleanDef();
            case PTP_DEF:
                return getPtpDef();
            case COL_ELAM_STATUS:
                return ClientTechnologyObject.getOPStatDesc(getElamStatus());
            case ClientTechnologyObject.COL_EDR_DEF:
                return formatDefDate(edrDef);
            case ClientTechnologyObject.COL_WTR_DEF:
                return formatDefDate(wtrDef);
            case ClientTechnologyObject.COL_TDAD_DEF:
                return formatDefDate(tdadDef);
            case MAJORVERSION:
         	   return getAgentVersionMajor();
            
         }
        return null;
    }
    
    
    /**
     * Reports the class of each column's value. In the finder table the logon index takes the IP
     * address entry, which differs from the redirect in setValueAt and the value getters. Health
     * and tamper protection status and the AdvML, EDR, WTR and TDAD definition columns have no
     * case and return null.
     */
    @Override
    public Class<?> getValueTypeAt(int index)
    {
        if (showFinderTable && index == LOGON_NAME)
        {
            index = IP_ADDRESS;
        }
        switch (index)
        {
            case COMPUTER_NAME:
                return JLabelData.class;
            case LOGON_NAME:
                return String.class;
            case IP_ADDRESS:
                return String.class;
            case LAST_SCAN:
                return Date.class;
            case AV_STATUS:
                return String.class;
            case FW_STATUS:
                return String.class;
            case PTP_STATUS:
                return Integer.class;
            case DA_STATUS:
                return Integer.class;
            case CIDS_STATUS:
                return Integer.class;
            case CIDS_IE_STATUS:
                return Integer.class;
            case CIDS_FF_STATUS:
                return Integer.class;
            case VIRUS_DEF:
                return String.class;
            case IPS_DEF:
                return String.class;
            case MR_CLEAN_DEF:
                return String.class;
            case PTP_DEF:
                return String.class;
            case COL_ELAM_STATUS:
                return Integer.class;
            case MAJORVERSION:
         	   return Integer.class;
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
     * Converts a millisecond timestamp string to display text. A value of 60000 or more is
     * formatted as a long date with short time in Utility.getLocalTimeZone, and a smaller one such
     * as 0 gives the not-scanned message. A null or non-numeric value makes Long.parseLong throw,
     * which is printed and leaves lastScan empty.
     */
    public void setLastScanTime(String value)
    {
        String time = "";
        try
        {
            long number = Long.parseLong(value);
            if(number >= 60000l)
            {
                Date d = new Date(number);
                DateFormat df = DateFormat.getDateTimeInstance(
                                    DateFormat.LONG,DateFormat.SHORT);
                df.setTimeZone(Utility.getLocalTimeZone());
                time = df.format(d);
            }
            else
            {
                time = MSGRES.getString("ClientTechnologyObject.notScanned"); 
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        lastScan = time;
    }
    
    /**
     * The agent group and domain ids live on the agent object, while the group name is kept in
     * this object.
     */
    public void setAgentDomainId(String value)
    {
        agent.setOptDomainId(value);
    }
    
    public void setAgentGroupId(String value)
    {
        agent.setOptGroupId(value);
    }
    
    public void setAgentGroupName(String value)
    {
        groupName = value;
    }
    
    public void setAVStatus(int status)
    {
        avStatus = status;
    }
    public void setFirewallStatus(int status)
    {
        fwStatus = status;
    }
    
    /**
     * @return the ptpStatus
     */
    public int getPtpStatus() {
        return ptpStatus;
    }

    /**
     * @param ptpStatus the ptpStatus to set
     */
    public void setPtpStatus(int ptpStatus) {
        this.ptpStatus = ptpStatus;
    }

    /**
     * @return the daStatus
     */
    public int getDaStatus() {
        return daStatus;
    }

    /**
     * @param daStatus the daStatus to set
     */
    public void setDaStatus(int daStatus) {
        this.daStatus = daStatus;
    }

    /**
     * @return the cidsStatus
     */
    public int getCidsStatus() {
        return cidsStatus;
    }

    /**
     * @param cidsStatus the cidsStatus to set
     */
    public void setCidsStatus(int cidsStatus) {
        this.cidsStatus = cidsStatus;
    }

    /**
     * @return the cidiIEStatus
     */
    public int getCidiIEStatus() {
        return cidiIEStatus;
    }

    /**
     * @param cidiIEStatus the cidiIEStatus to set
     */
    public void setCidiIEStatus(int cidiIEStatus) {
        this.cidiIEStatus = cidiIEStatus;
    }

    /**
     * @return the cidsFFStatus
     */
    public int getCidsFFStatus() {
        return cidsFFStatus;
    }

    /**
     * @param cidsFFStatus the cidsFFStatus to set
     */
    public void setCidsFFStatus(int cidsFFStatus) {
        this.cidsFFStatus = cidsFFStatus;
    }

    /**
     * @return the cidsSilentMode
     */
    public int getCidsSilentMode() {
        return cidsSilentMode;
    }

    /**
     * @param cidsSilentMode the cidsSilentMode to set
     */
    public void setCidsSilentMode(int cidsSilentMode) {
        this.cidsSilentMode = cidsSilentMode;
    }

    /**
     * @return the tpStatus
     */
    public int getTpStatus() {
        return tpStatus;
    }

    /**
     * @param tpStatus the tpStatus to set
     */
    public void setTpStatus(int tpStatus) {
        this.tpStatus = tpStatus;
    }
    
    public int getElamStatus() {
        return elamStatus;
    }

    /**
     * @param elamStatus the Elam status to set
     */
    public void setElamStatus(int elamStatus) {
        this.elamStatus = elamStatus;
    }
    
    public void setVirusDefinition(String value)
    {
        // Stores the raw revision; getVirusDefinition does the formatting.
        virusDef = value;
    }
    
    public String getAgentDomainId()
    {
        return agent.getOptDomainId();
    }
    
    public String getAgentGroupId()
    {
        return agent.getOptGroupId();
    }
    
    public String getLastScanTime()
    {
        return lastScan;
    }
    
    /**
     * Returns the description text for the stored code, not the code itself.
     */
    public String getAVStatus() 
    {
        return ClientTechnologyObject.getOPStatDesc(avStatus);
    }
    public String getFirewallStatus()
    {
        return ClientTechnologyObject.getOPStatDesc(fwStatus);
    }

    public void setRebootReason(String reason)
    {
        this.rebootReason = reason;
    }
    
    public String getRebootReason()
    {
        return rebootReason;
    }
    
    public String getVirusDefinition()
    {
        return formatDefDate(virusDef);
    }
    
    public String getAgentGroupName()
    {
        return groupName;
    }
    
    /**
     * Chooses the revision to show. For clients where isPostAmberClient holds, bashDef is used
     * alone. Otherwise RevisionObject.compareDbFormatRevision compares the two candidates, and
     * only a result of 1 selects syKnCalDef; a result of 0 or any other value shows syKnWlDef.
     */
    public String getPtpDef() 
    {
        if (isPostAmberClient()) {
            return formatDefDate(bashDef);
        }
        int ret = RevisionObject.compareDbFormatRevision(syKnCalDef,syKnWlDef);
        if (ret == 1)
            return formatDefDate(syKnCalDef);
        else
            return formatDefDate(syKnWlDef);
    }

    public String getMrCleanDef() {
        return formatDefDate(mrCleanDef);
    }

    public void setMrCleanDef(String mrCleanDef) {
        this.mrCleanDef = mrCleanDef;
    }

    public String getIpsDef() {
        return formatDefDate(ipsDef);
    }

    public void setIpsDef(String ipsDef) {
        this.ipsDef = ipsDef;
    }
    
    /**
     * bashDef, syKnCalDef and syKnWlDef feed only getPtpDef; advmlAVDef, edrDef, wtrDef and
     * tdadDef are read only by the value getters.
     */
    public void setBashDef(String bashDef) {
        this.bashDef = bashDef;
    }
    
    public void setSyKnCalDef(String syKnCalDef) {
        this.syKnCalDef = syKnCalDef;
    }
    
    public void setSyKnWlDef(String syKnWlDef) {
        this.syKnWlDef = syKnWlDef;
    }
    
    public void setAdvmlAVDef(String advmlAVDef) {
        this.advmlAVDef = advmlAVDef;
    }
    
    public void setEDRDef(String edrDef) {
        this.edrDef = edrDef;
    }
    
    public void setWtrDef(String wtrDef) {
        this.wtrDef = wtrDef;
    }
    
    public void setTdadDef(String tdadDef) {
        this.tdadDef = tdadDef;
    }
    
    /**
     * Same effect as setOnlineStatusEx, which setObject and setValueAt call directly.
     */
    public void setOnlineStatus(int status)
    {
        setOnlineStatusEx(status);
    }
    
    // Return download advisor mode for client (empty string when it does not apply).
    public String getDownloadAdvisorMode()
    {
        // The checks run in order: a DA status of 2 or 127, or a CIDS status of 127, suppresses
        // the mode before silent mode is looked at.
        if (daStatus == 2
                || daStatus == 127
                || cidsStatus == 127) {
            return "";
        }
        
        // Basic needs both silent mode 0 and CIDS status 2; any other pair, such as silent mode 1
        // or -1 with status 2, gives the advanced label.
        if (cidsSilentMode == 0
                && cidsStatus == 2) {
            return MSGRES.getString("ClientTechnologyObject.basicMode");
        }
        
        return MSGRES.getString("ClientTechnologyObject.advancedMode");
    }

}
