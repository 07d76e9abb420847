/*
 * Holds one managed client's per-technology protection status codes, definition revisions and last
 * scan time, and exposes them to a console table as cells addressed by integer column index.
 * setValueAt writes a cell through typed setters, while getValueAt reads one, choosing between two
 * nearly identical lookups by asking the shared LicenseObject which product is licensed. Status
 * codes are stored raw and turned into localized text only when read, through getOPStatDesc. The
 * download-advisor cell also appends a mode label derived from three status fields. When the
 * inherited showFinderTable flag is set, some column indices are shifted before lookup, so a
 * finder view's column maps onto a different field.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.util.Date;

public class ClientTechnologyObject extends ComputerObject 
{    
    /**
     * All localized status, scan and mode text is looked up by key from this one bundle.
     */
    private static final MessageResourcesFile MSGRES = 
                new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");
    
    /**
     * Fetched once at class load; getValueAt consults it on every read to pick the SEPSB or SEPE
     * lookup.
     */
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
    
    /**
     * Status value used when no status has been reported.
     */
    public static final int NO_REPORTED_STATUS = -1;
    
    /**
     * These share the values 15 to 17 with CLIENT_ID, TIME_STAMP and USN, but no switch in this
     * class refers to them by name.
     */
    public static final int CURRENT_CLIENT_ID = 15;
    public static final int LAST_SITE_ID  = 16; // this id used to note the last row position so when merge, it can replace the last site id.
    public static final int LAST_SERVER_ID = 17; // this id used to note the last row position so when merge, it can replace the last server id.
        
    // relative index of each column.
    public static final int COMPUTER_NAME = 0;
    /**
     * HEALTH_STATUS and ONLINE_STATUS share index 1: the getters return the health icon for it,
     * while setValueAt treats it as the online status.
     */
    public static final int HEALTH_STATUS = 1;
    public static final int ONLINE_STATUS = 1;
    public static final int LOGON_NAME = 2;
    public static final int IP_ADDRESS = 3;
    public static final int LAST_SCAN = 4;
    public static final int AV_STATUS = 5;
    public static final int FW_STATUS = 6;
    public static final int PTP_STATUS = 7;
    public static final int DA_STATUS = 8;
    public static final int CIDS_STATUS = 9;
    public static final int CIDS_IE_STATUS = 10;
    public static final int CIDS_FF_STATUS = 11;
    public static final int TAMPER_PROTECTION_STATUS = 12;
    public static final int VIRUS_DEF = 13;
    /**
     * Index 14 also equals the private IPS_DEF, and 15 equals MR_CLEAN_DEF, so the switches
     * resolve these columns to definition dates.
     */
    public static final int COMPUTER_ID = 14;
    public static final int CLIENT_ID = 15;
    public static final int TIME_STAMP = 16;
    
    /**
     * Index 17 also equals COL_ELAM_STATUS, so setValueAt and the getters treat it as the ELAM
     * status.
     */
    public static final int USN = 17;
    public static final int DELETED = 18;
    public static final int COMPUTER_DOMAIN = 19;
    public static final int USER_DOMAIN = 20;
  
    /**
     * None of these three indices has a case in setValueAt or the getters, so reads return null
     * and writes are ignored.
     */
    public static final int DEPLOY_STATUS = 28;    
    public static final int PLATFORM = 26;
    public static final int REBOOT_REASON = 27;
    
    /**
     * Of these two, only MAJORVERSION has switch cases; it maps to the inherited agent major
     * version for both reads and writes.
     */
    public static final int AGENT_ID = 33;
    public static final int MAJORVERSION = 34;
    public static final int MINORVERSION = 35;
    
    /**
     * Neither index has a switch case; silent mode is set only through setCidsSilentMode, and ELAM
     * status through COL_ELAM_STATUS.
     */
    public static final int CIDS_SILENT_MODE = 36;
    public static final int ELAM_STATUS = 37;
    
    /**
     * Column index of the ELAM status in the client technology table.
     */
    public static final int COL_ELAM_STATUS = 17;

    private String groupName = "";
    private String ipAddress = "0.0.0.0";
    private String lastScan;

    /**
     * Each status starts at 1, which getOPStatDesc renders as the running text, until a real code
     * is stored.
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
     * Zero here, together with a CIDS status of 2, makes getDownloadAdvisorMode report basic mode.
     */
    private int cidsSilentMode = 0;
    private int tpStatus = 1;
    private int elamStatus = 1;
    /**
     * Definition revisions stay null until set and are passed to formatDefDate only when read.
     */
    private String ipsDef = null;
    private String mrCleanDef = null;
   
    private String virusDef = null;
    /**
     * bashDef, syKnCalDef and syKnWlDef have setters but no column of their own; getPtpDef chooses
     * among them.
     */
    private String bashDef = null;   
    private String syKnCalDef = null;
    private String syKnWlDef = null;
  
    /**
     * Private indices for definition-date columns. Their values coincide with public ones (16 with
     * TIME_STAMP, 18 with DELETED), so one case serves both names.
     */
    private static final int IPS_DEF = 14;
    private static final int MR_CLEAN_DEF = 15;
    private static final int PTP_DEF = 16;
    private static final int SECURITY_VA = 18;   
    
    /**
     * Starts with empty client and agent records, which are filled later through setters and
     * setValueAt.
     */
    public ClientTechnologyObject()
    {
        client = new SemClient();
        agent = new SemAgent();
    }
    
    
    /**
     * Passes the given client to the superclass and pairs it with a new, empty agent record.
     */
    public ClientTechnologyObject(SemClient client)
    {
        super(client);
        agent = new SemAgent();
    }
    
    /**
     * Returns the agent record that setAgentDomainId and setAgentGroupId write into.
     */
    public SemAgent getAgent()
    {
        return agent;        
    }
    
    /**
     * Stores one cell edit by index. COMPUTER_NAME expects a JLabelData and keeps its text. The AV
     * and firewall cases parse value.toString(), so they accept an Integer or a numeric String.
     * The other status cases cast to Integer, so any other type throws ClassCastException and a
     * null throws NullPointerException on unboxing. Unmatched indices are ignored.
     */
    @Override
    public void setValueAt(Object value, int index)
    {               
        // In the finder view, column 3 holds the last scan, so a write there goes to the scan
        // time.
        if(showFinderTable && index ==  IP_ADDRESS)        
            index = LAST_SCAN;
            
        switch (index) {
        case COMPUTER_NAME:
            setName(((JLabelData)value).getText());
            break;
        case ONLINE_STATUS:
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
            setVirusDefinition((String)value);
            break;
        case MR_CLEAN_DEF:
            setMrCleanDef((String)value);
            break;
        case IPS_DEF:
            setIpsDef((String)value);
            break;          
        case MAJORVERSION:
            setAgentVersionMajor((Integer) value);
            break;
       case COL_ELAM_STATUS:
            setElamStatus((Integer) value);
            break;
        default:
            // do nothing
            break;
        }
    }    

    /**
     * Delegates to the SEPSB lookup when the license reports that product, otherwise to the SEPE
     * lookup. The two differ only in that SEPE also answers SECURITY_VA (index 18).
     */
    @Override
    public Object getValueAt(int index) {
        
        Object ret = null;
        
        if (LIC_OBJ.isSEPSBProduct())
        {
            ret = getSEPSBValueAt(index);
        }
        else
        {
            ret = getSEPEValueAt(index);
        }
        return ret;
    }

    /**
     * Reads one cell as a display value; status columns come back as localized text rather than
     * raw codes.
     */
    public Object getSEPEValueAt(int index)
    {      
        // special case for finder
        if(showFinderTable && index ==  IP_ADDRESS)        
            index = LAST_SCAN;
            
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
            return getOPStatDesc(getPtpStatus());
        // Joins the status text and the mode label. For example, daStatus 1, cidsStatus 2 and
        // silent mode 0 give the running text, " - ", then the basic-mode text. If the mode is
        // empty, only the status text is returned.
        case DA_STATUS:
            {
                StringBuffer opStateDesc = new StringBuffer( getOPStatDesc(getDaStatus()) );
                String mode = getDownloadAdvisorMode();
                
                if ( ! mode.isEmpty() )
                {
                    opStateDesc.append(" - ");
                    opStateDesc.append(mode);                    
                }
                return opStateDesc.toString();
            }
        case CIDS_STATUS:
            return getOPStatDesc(getCidsStatus());
        case CIDS_IE_STATUS:
            return getOPStatDesc(getCidiIEStatus());
        case CIDS_FF_STATUS:
            return getOPStatDesc(getCidsFFStatus()); 
        case TAMPER_PROTECTION_STATUS:
            return getOPStatDesc(getTpStatus()); 
        case VIRUS_DEF:            
            return getVirusDefinition();
        case IPS_DEF:
            return getIpsDef();             
        case MR_CLEAN_DEF:
            return getMrCleanDef();
        case PTP_DEF:
            return getPtpDef();
        case COL_ELAM_STATUS:
            return getOPStatDesc(getElamStatus());
        // Only this lookup has a case for index 18; the SEPSB variant returns null there.
        case SECURITY_VA:
            return getSecurityVA();
        case MAJORVERSION:
            return getAgentVersionMajor();
        default:
            return null;
        }
    }

    /**
     * Same mapping as getSEPEValueAt, except that index 18 falls to the default and returns null.
     */
    public Object getSEPSBValueAt(int index)
    {         
        if(showFinderTable && index ==  IP_ADDRESS)        
            index = LAST_SCAN;
            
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
            return getOPStatDesc(getPtpStatus());
        case DA_STATUS:
            {
                StringBuffer opStateDesc = new StringBuffer( getOPStatDesc(getDaStatus()) );
                String mode = getDownloadAdvisorMode();
                
                if ( ! mode.isEmpty() )
                {
                    opStateDesc.append(" - ");
                    opStateDesc.append(mode);                    
                }
                return opStateDesc.toString();
            }
        case CIDS_STATUS:
            return getOPStatDesc(getCidsStatus());
        case CIDS_IE_STATUS:
            return getOPStatDesc(getCidiIEStatus());
        case CIDS_FF_STATUS:
            return getOPStatDesc(getCidsFFStatus()); 
        case TAMPER_PROTECTION_STATUS:
            return getOPStatDesc(getTpStatus()); 
        case VIRUS_DEF:            
            return getVirusDefinition();
        case IPS_DEF:
            return getIpsDef();             
        case MR_CLEAN_DEF:
            return getMrCleanDef();
        case PTP_DEF:
            return getPtpDef();
        case COL_ELAM_STATUS:
            return getOPStatDesc(getElamStatus());
        case MAJORVERSION:
            return getAgentVersionMajor();
        default:
            return null;
        }
    }
    
    /**
     * Gives the class of a column's value. Only the listed indices have a type; every other index,
     * including the status columns from PTP_STATUS through TAMPER_PROTECTION_STATUS, returns null.
     * Here the finder shift moves LOGON_NAME to IP_ADDRESS, unlike the shift from IP_ADDRESS to
     * LAST_SCAN in the value methods; both of those indices return String.
     */
    @Override
    public Class<?> getValueTypeAt(int index)
    {
        // special case for finder
        if(showFinderTable && index ==  LOGON_NAME )        
            index = IP_ADDRESS;
            
        switch (index)
        {
            case COMPUTER_NAME:
                return JLabelData.class;
            case LOGON_NAME:                
            case IP_ADDRESS:
                return String.class;
            case LAST_SCAN:
                  return Date.class;
            case AV_STATUS:
                return String.class;
            case FW_STATUS:
                return String.class;       
            case VIRUS_DEF:  
                return String.class;  
            case MAJORVERSION:
                return Integer.class;
            default:
                return null;
        }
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
     * Turns a millisecond timestamp string into display text. Values of 60000 or more are
     * formatted as a long date with a short time. Smaller values, such as "0", give the
     * not-scanned text. A null or non-numeric value is caught, its stack trace printed, and
     * lastScan becomes the empty string.
     */
    public void setLastScanTime(String value)
    {
        String time = "";
        try {

            long number = Long.parseLong(value);
            if( number >= 60000 )
            {
               Date d = new Date(number);
               // The formatter uses the default locale but has its time zone replaced with the one
               // Utility supplies, so the displayed time follows that zone.
               DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
               df.setTimeZone(Utility.getLocalTimeZone());
               time = df.format(d);
            }
            else
            {
                time = MSGRES.getString("ClientTechnologyObject.notScanned");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Assigned outside the try, so a failed parse still overwrites any previous scan time with
        // the empty string.
        lastScan = time;
    }
    
    
    /**
     * Domain and group ids live on the agent record rather than in fields here, so
     * getAgentDomainId and getAgentGroupId read them back through it.
     */
    public void setAgentDomainId(String value)
    {
        agent.setOptDomainId(value);
    }
    
    public void setAgentGroupId(String value)
    {
        agent.setOptGroupId(value);
    }
    
    
    /**
     * Unlike the ids, the group name is kept only in this object.
     */
    public void setAgentGroupName(String value)
    {
        groupName = value;
    }
    
    /**
     * Raw codes are stored; getAVStatus and getFirewallStatus translate them on read.
     */
    public void setAVStatus(int status)
    {
        avStatus = status;
    }

    public void setFirewallStatus(int status)
    {
        fwStatus = status;
    }

    public int getPtpStatus() {
        return ptpStatus;
    }

    public void setPtpStatus(int ptpStatus) {
        this.ptpStatus = ptpStatus;
    }

    public int getDaStatus() {
        return daStatus;
    }

    public void setDaStatus(int daStatus) {
        this.daStatus = daStatus;
    }

    public int getCidsStatus() {
        return cidsStatus;
    }

    public void setCidsStatus(int cidspStatus) {
        this.cidsStatus = cidspStatus;
    }
    
    public int getCidiIEStatus() {
        return cidiIEStatus;
    }

    public void setCidiIEStatus(int cidiIEStatus) {
        this.cidiIEStatus = cidiIEStatus;
    }

    public int getCidsFFStatus() {
        return cidsFFStatus;
    }

    public void setCidsFFStatus(int cidsFFStatus) {
        this.cidsFFStatus = cidsFFStatus;
    }

    public int getCidsSilentMode() {
        return cidsSilentMode;
    }

    public void setCidsSilentMode(int cidsSilentMode) {
        this.cidsSilentMode = cidsSilentMode;
    }

    public void setVirusDefinition(String value)
    {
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

    public int getTpStatus() {
        return tpStatus;
    }

    public void setTpStatus(int tpStatus) {
        this.tpStatus = tpStatus;
    }
    
    public int getElamStatus() {
        return elamStatus;
    }

    public void setElamStatus(int elamStatus) {
        this.elamStatus = elamStatus;
    }

    /**
     * Returns the localized text for the stored code, not the code itself.
     */
    public String getAVStatus()
    {
        return getOPStatDesc(avStatus);
    }
    
    public String getFirewallStatus()
    {
        return getOPStatDesc(fwStatus);
    }
    
    /**
     * Maps an operational state code to localized text: 0 is disabled by the user, 1 running, 2
     * not installed, 3 disabled by the administrator through policy, and 4 malfunctioning. The
     * code 127 and every other value, including NO_REPORTED_STATUS (-1), give the not-reporting
     * text. Being static, it is usable without an instance.
     */
    public static String getOPStatDesc(int op_state)
    {
        switch (op_state)
        {
            case 0:
                return MSGRES.getString("ClientTechnologyObject.disabled.by.user"); //$NON-NLS-1$
            case 1:
                return MSGRES.getString("ClientTechnologyObject.Running"); //$NON-NLS-1$
            case 2:
                return MSGRES.getString("ClientTechnologyObject.notInstalled"); //$NON-NLS-1$
            case 3:
                return MSGRES.getString("ClientTechnologyObject.disabled.by.admin.using.policy"); //$NON-NLS-1$
            case 4:
                return MSGRES.getString("ClientTechnologyObject.component.malfunctioning"); //$NON-NLS-1$
            case 127:
                return MSGRES.getString("ClientTechnologyObject.notReportingStatus"); //$NON-NLS-1$
            default:
                return MSGRES.getString("ClientTechnologyObject.notReportingStatus");
        }
    }

    /**
     * Returns no label when daStatus is 2 or 127, or cidsStatus is 127, so the DA cell then shows
     * status text alone. Otherwise basic mode is chosen only for silent mode 0 with CIDS status 2.
     * For example, silent mode 1 with CIDS status 2, or any silent mode with CIDS status 1, yields
     * advanced mode.
     */
    public String getDownloadAdvisorMode() {
    	if ( daStatus == 2 || daStatus == 127 || cidsStatus == 127 )
    	{
    		return "";
    	}
    	else
    	{
    		if ( this.cidsSilentMode == 0 && cidsStatus == 2)        
    		{
    			//cids client treated as basic mode if cidsSilentMode = 0 and
    			//cidsStatus = 2
    			return MSGRES.getString("ClientTechnologyObject.basicMode"); 
    		}
    		else
    		{        
    			return MSGRES.getString("ClientTechnologyObject.advancedMode");
    		}
    	}
    }
    
    /**
     * The revision is stored raw and formatted through formatDefDate on every read.
     */
    public String getVirusDefinition()
    {
        return formatDefDate(virusDef);
    }
    
    public String getAgentGroupName() {
        return groupName;
    }

    public void setRebootReason(String reason) {
        this.rebootReason = reason;
    }

    public String getRebootReason() {
        return rebootReason;
    }
    
    /**
     * Post-Amber clients, as reported by the inherited isPostAmberClient, show the bash
     * definition. Older clients compare the two revisions with RevisionObject and show the cal
     * revision only when the comparison returns exactly 1. Any other result, including a tie,
     * shows the Wl revision.
     */
    public String getPtpDef() 
    {
        // Amber clients
        if ( isPostAmberClient() )
        {
            return formatDefDate(bashDef);
        }
        else
        {
            //if syKnCal is higher rev, then use it
            //else use Wl def date.
            int ret = RevisionObject.compareDbFormatRevision(syKnCalDef, syKnWlDef);
            if (ret == 1)
            {
                return formatDefDate(syKnCalDef);
            }
            else
            {
                return formatDefDate(syKnWlDef);
            }
        }
    }

    public String getMrCleanDef() 
    {
        return formatDefDate(mrCleanDef);
    }

    public void setMrCleanDef(String mrCleanDef) {
        this.mrCleanDef = mrCleanDef;
    }

    public String getIpsDef() 
    {
        return formatDefDate(ipsDef);        
    }

    public void setIpsDef(String ipsDef) {
        this.ipsDef = ipsDef;
    }

    /**
     * Setters for the three revisions that only getPtpDef reads; none of them is reachable through
     * setValueAt.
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
    
}
