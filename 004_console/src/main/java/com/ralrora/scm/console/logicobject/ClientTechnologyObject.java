/*
 * Holds one client computer's protection status for the console tables and turns it into display
 * values. setObject copies a server SemTableRow into fields by fixed value index. The table then
 * reads and writes cells through getValueAt and setValueAt, which are keyed by column numbers.
 * Columns 0 to 12 reuse the row-index constants, and columns from 13 up use the COL_ constants.
 * Integer component states become localized text through getOPStatDesc or getLbStatDesc.
 * Definition strings pass through formatDefDate, and several are blanked when the related
 * component reports state 2.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.table.SemAgent;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTableRow;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SemComputerHandler;
import com.ralrora.scm.console.ui.util.JLabelData;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.util.Date;

/**
 * This class will represent all technology data MySelf use in MySelf Client on the console.
 * 
 */
public class ClientTechnologyObject extends ComputerObject implements ClientTechnology {
	/**
	 * Every user-visible string built here comes from this bundle: status texts, the not-scanned
	 * text, the mode names and the IPS suffix. A new label therefore needs a key in it.
	 */
	private static final MessageResourcesFile MSGRES = 
		new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

    /**
     * Read on every getValueAt call to choose between the two column switches, so the license
     * decides which columns return data.
     */
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
    
	/**
	 * Matches the -1 fallback that setObject passes to Utility.parseInt. getOPStatDesc has no case
	 * for -1, so it shows the not-reporting text through its default branch.
	 */
	public static final int NO_REPORTED_STATUS	= -1;
	/**
	 * getOPStatDesc renders 1 as running. Most status fields start at this value, so a fresh
	 * object shows running until setObject or setValueAt overwrites them.
	 */
	public static final int STATUS_ON = 1;
	
	public static final int CURRENT_CLIENT_ID = 15;
	public static final int LAST_SITE_ID = 16;
	public static final int LAST_SERVER_ID = 17;
	
	/** Value indices of the computer data in a SemTableRow. */
	public static final int COMPUTER_NAME               = 0;
    /**
     * HEALTH_STATUS and ONLINE_STATUS share index 1. As a column, 1 takes an online status in
     * setValueAt and returns the health icon in getValueAt.
     */
    public static final int HEALTH_STATUS               = 1;
    public static final int ONLINE_STATUS               = 1;
    public static final int LOGON_NAME                  = 2;
    public static final int IP_ADDRESS                  = 3;
    public static final int LAST_SCAN                   = 4;
    public static final int AV_STATUS                   = 5;
    public static final int FW_STATUS                   = 6;
    public static final int PTP_STATUS					= 7;
    public static final int DA_STATUS					= 8;
    public static final int PEP_STATUS					= 9;
    public static final int CIDS_STATUS					= 10;
    public static final int CIDS_IE_STATUS 				= 11;
    public static final int CIDS_FF_STATUS 				= 12;
    public static final int TAMPER_PROTECTION_STATUS 	= 13;
    public static final int VIRUS_DEF                   = 14;
    public static final int COMPUTER_ID		        	= 15;
    public static final int CLIENT_ID                	= 16;
    public static final int TIME_STAMP                	= 17;
    public static final int USN                			= 18;
    public static final int DELETED						= 19;
    public static final int COMPUTER_DOMAIN             = 20;
    public static final int USER_DOMAIN                 = 21;
    /**
     * The deploy indices 29 to 33 are read by setObject with their own fallbacks: 0 for status and
     * timestamp, and raw text for the message and versions.
     */
    public static final int DEPLOY_STATUS				= 29;
    public static final int DEPLOY_MSG					= 30;
    public static final int DEPLOY_TARGET_VER			= 31;
    public static final int DEPLOY_RUNNING_VER			= 32;
    public static final int DEPLOY_TIMESTAMP			= 33;
    public static final int PLATFORM					= 27;
    public static final int REBOOT_REASON				= 28;
    public static final int AGENT_ID					= 34;
    public static final int MAJORVERSION				= 35;
    public static final int MINORVERSION				= 36;
    
    public static final int CIDS_SILENT_MODE			= 37;
    public static final int ELAM_STATUS					= 38;
    
    public static final int LB_STATUS 					= 46;
    
    public static final int NTR_STATUS					= 47;
    
    public static final int TDAD_STATUS					= 49;

    public static final int IPS_OOB_STATUS 				= 50;
    public static final int IPS_SERVER_SIG_STATUS 	= 51;

    public static final int URL_ON_OFF_STATUS = 52;
    
    public static final int CIDS_CHROME_STATUS 			= 53;
    
    public static final int AC_STATUS 					= 54;
    public static final int DC_STATUS 					= 55;
    
	/**
	 * getVirusDefinition, getAMLAVDef, getEDRDef, getMrCleanDef and getPtpDef compare against the
	 * literal 2 rather than this constant. Changing the constant alone would not change them.
	 */
	public static final int NOT_INSTALLED_STATUS	= 2;
	/**
	 * getOPStatDesc has no case for this value, so it renders as not reporting status.
	 */
	public static final int INVALID_OPSTATE_VALUE	= 0x7e;
	
	private String groupName = "";
	/**
	 * Shown in the IP column until setComputerIp or setObject stores the row's address.
	 */
	private String ipAddress = "0.0.0.0";
	/**
	 * Null until setLastScanTime runs. After that it holds a formatted date, the not-scanned text,
	 * or "" when parsing failed.
	 */
	private String lastScan;
	private int avStatus = STATUS_ON;
	private int fwStatus = STATUS_ON;
	private String rebootReason = "";
	
	private int ptpStatus = STATUS_ON;
	private int daStatus = STATUS_ON;
	private int cidsStatus = STATUS_ON;
	private int cidiIEStatus = STATUS_ON;
	private int cidsFFStatus = STATUS_ON;
	private int cidsChromeStatus = STATUS_ON;
	/**
	 * Together with cidsStatus equal to 2, a value of 0 makes getDownloadAdvisorMode return the
	 * basic-mode text. Any other value gives advanced.
	 */
	private int cidsSilentMode = 0;
	private int tpStatus = STATUS_ON;
	private int elamStatus = STATUS_ON;
	private int pepStatus = STATUS_ON;
	
	private int lbStatus = STATUS_ON;
	
	/**
	 * Starts at 0, unlike most status fields, so a fresh object shows the disabled-by-user text
	 * for this column.
	 */
	private int ntrStatus = 0;
	
	private int tdadStatus = STATUS_ON;
	
	private int ipsOobStatus = STATUS_ON;

	private int urlOnOffStatus = STATUS_ON;
	/**
	 * Only getIpsDef reads this. It appends the server-signature suffix when the value is exactly
	 * 1, so the default 0 shows no suffix.
	 */
	private int ipsServerSigStatus = 0;
	
	/**
	 * Both start at 127, which getOPStatDesc renders as not reporting status until setObject or
	 * setValueAt stores a real state.
	 */
	private int acStatus = 127;
	private int dcStatus = 127;
	
	// Definitions 
	private String ipsDef = null;
	/**
	 * Definition strings stay null until their setters run. setObject fills only virusDef; the
	 * others arrive through setValueAt or the overridden setters. Every getter passes them through
	 * formatDefDate.
	 */
	private String mrCleanDef = null;
	private String virusDef = null;
    private String advmlAVDef = null;
    private String edrDef = null;
    private String wtrDef = null;
    private String tdadDef = null;
	
	//PTP
	private String bashDef = null;
	/**
	 * Read only by getPtpDef. bashDef is used when isPostAmberClient is true; otherwise the newer
	 * of these two, as judged by RevisionObject.compareDbFormatRevision.
	 */
	private String syKnCalDef = null;
	private String syKnWlDef = null;

	/** Table column keys used by setValueAt/getValueAt. */
	public static final int COL_CIDS_BROWSER_CHROME_ONOFF = 13;
	/**
	 * From 13 up, column keys share numbers with row indices, for example 13 with
	 * TAMPER_PROTECTION_STATUS and 15 with COMPUTER_ID. In the column switches those numbers mean
	 * the COL_ constant, not the row field.
	 */
	public static final int COL_TAMPER_PROTECTION_STATUS = 14;
	public static final int COL_VIRUS_DEF = 15;
	public static final int COL_IPS_DEF = 16;
	public static final int COL_MR_CLEAN_DEF = 17;
	public static final int COL_PTP_DEF = 18;
	public static final int COL_ADVML_AV_DEF = 19;
	public static final int COL_EDR_DEF = 20;
	public static final int COL_WTR_DEF = 21;
	public static final int COL_TDAD_DEF = 22;
	public static final int COL_ELAM_STATUS = 23;
	public static final int COL_LB_STATUS = 24;
	public static final int COL_NTR_STATUS = 25;
	public static final int COL_TDAD_STATUS = 26;
	public static final int COL_IPS_OOB_STATUS = 27;
	public static final int COL_URL_ONOFF = 28;
	public static final int COL_AC_ONOFF = 29;
	public static final int COL_DC_ONOFF = 30;

	/** Constructor - create default object. */
	public ClientTechnologyObject() {
		// Creates an empty client and agent so that setObject and the setters can write into both
		// without null checks.
		client = new SemClient();
		agent = new SemAgent();
	}
	
	/** Constructor - create new ClientTechnologyObject out of a SemClient object. */
	public ClientTechnologyObject(SemClient client) {
		// The client goes to the superclass. The agent is always a new SemAgent and is not taken
		// from the client.
		super(client);
		agent = new SemAgent();
	}

	@Override
	public SemAgent getAgent() { return agent; }
	
	/** Populate all object value based on the data found in the SemTableRow object.
	  * @param row - SemTableRow object that contain the MySelf data from server.
	  * @param groupId - ID of the group the computer belongs to.
	  * @param peAlert - count of pending power eraser alerts.
	  */
	@Override
	public void setObject(SemTableRow row, String groupId, int peAlert, int isInfected, int onlineStatus) {
		// Copies each field from the row by fixed index, starting with the agent ID. Fields are
		// set one after another with no rollback. If a strict parse further down throws (PLATFORM,
		// TIME_STAMP, USN, DELETED, the version numbers or index 45), the exception leaves the
		// method with the earlier fields already changed.
		getAgent().setAgentId(row.getSemTableValue(AGENT_ID).getValue());
		setComputerName(row.getSemTableValue(COMPUTER_NAME).getValue());	
		setComputerIp(row.getSemTableValue(IP_ADDRESS).getValue());
		setUserName(row.getSemTableValue(LOGON_NAME).getValue());			
		setLastScanTime(row.getSemTableValue(LAST_SCAN).getValue());		
		// Each status cell is parsed with -1 as the fallback. Unparseable cells therefore end up
		// on getOPStatDesc's default branch, the not-reporting text, rather than as a running
		// state.
		setAVStatus(Utility.parseInt(row.getSemTableValue(AV_STATUS).getValue(),-1));	
		setFirewallStatus(Utility.parseInt(row.getSemTableValue(FW_STATUS).getValue(),-1));
		setNtrStatus(Utility.parseInt(row.getSemTableValue(NTR_STATUS).getValue(), -1));

		setVirusDefinition(row.getSemTableValue(VIRUS_DEF).getValue());		

		setPtpStatus(Utility.parseInt(row.getSemTableValue(PTP_STATUS).getValue(), -1));
		setDaStatus(Utility.parseInt(row.getSemTableValue(DA_STATUS).getValue(), -1));
		setCidsStatus(Utility.parseInt(row.getSemTableValue(CIDS_STATUS).getValue(), -1));
		setCidiIEStatus(Utility.parseInt(row.getSemTableValue(CIDS_IE_STATUS).getValue(), -1));
		setCidsFFStatus(Utility.parseInt(row.getSemTableValue(CIDS_FF_STATUS).getValue(), -1));
		setCidsChromeStatus(Utility.parseInt(row.getSemTableValue(CIDS_CHROME_STATUS).getValue(), -1));
		setCidsSilentMode(Utility.parseInt(row.getSemTableValue(CIDS_SILENT_MODE).getValue(), -1));
		setTpStatus(Utility.parseInt(row.getSemTableValue(TAMPER_PROTECTION_STATUS).getValue(), -1));
		setElamStatus(Utility.parseInt(row.getSemTableValue(ELAM_STATUS).getValue(), -1));
		setPepStatus(Utility.parseInt(row.getSemTableValue(PEP_STATUS).getValue(), -1));
		
		setLbStatus(Utility.parseInt(row.getSemTableValue(LB_STATUS).getValue(), -1));

		//TDAD
        setTdadStatus(Utility.parseInt(row.getSemTableValue(TDAD_STATUS).getValue(), -1));
		
		setIpsOobStatus(Utility.parseInt(row.getSemTableValue(IPS_OOB_STATUS).getValue(), -1));
        
		setIpsServerSigStatus(Utility.parseInt(row.getSemTableValue(IPS_SERVER_SIG_STATUS).getValue(), -1));

		setUrlOnOffStatus(Utility.parseInt(row.getSemTableValue(URL_ON_OFF_STATUS).getValue(), -1));		
		
		setAcStatus(Utility.parseInt(row.getSemTableValue(AC_STATUS).getValue(), -1));
		setDcStatus(Utility.parseInt(row.getSemTableValue(DC_STATUS).getValue(), -1));
		
		// The computer ID is stored twice: here in the inherited field, and below in
		// client.setOptComputerId. Both come from the same COMPUTER_ID cell.
		setComputerId(row.getSemTableValue(COMPUTER_ID).getValue());
		setGroupId(groupId);
        setComputerDomainName(row.getSemTableValue(COMPUTER_DOMAIN).getValue());
        setUserDomainName(row.getSemTableValue(USER_DOMAIN).getValue());
        // Integer.parseInt throws NumberFormatException on non-numeric or null text, so a bad
        // platform cell stops the rest of setObject.
        setClientPlatform(Integer.parseInt(row.getSemTableValue(PLATFORM).getValue()));
        // The agent domain comes from the console's current domain, not from the row, so rows from
        // any source get the same domain.
        setAgentDomainId(Manager.getCurrentDomainId());
		// Long.valueOf and Integer.valueOf throw NumberFormatException on malformed text. Unlike
		// the status cells, these three have no fallback.
		getAgent().setTimeStamp(Long.valueOf(row.getSemTableValue(TIME_STAMP).getValue()));
		client.setUSN(Long.valueOf(row.getSemTableValue(USN).getValue()));
		client.setDeleted(Integer.valueOf(row.getSemTableValue(DELETED).getValue()));
		
		client.setOptComputerId(row.getSemTableValue(COMPUTER_ID).getValue());
        client.setClientId(row.getSemTableValue(CLIENT_ID).getValue());
        client.setOptGroupId(groupId);
        // Online status comes from the caller's argument, not from row index 1, and goes through
        // the same setOnlineStatusEx path as column 1 in setValueAt.
        this.setOnlineStatusEx(onlineStatus);
		// Deploy status and deploy timestamp fall back to 0 rather than -1.
		setDeployStatus(Utility.parseInt(row.getSemTableValue(DEPLOY_STATUS).getValue(), 0));
		// The raw reason cell is formatted by SemComputerHandler before storage, so
		// getRebootReason returns display text.
		setRebootReason(SemComputerHandler.getFormattedRebootReason(row.getSemTableValue(REBOOT_REASON).getValue()));
		setDeployMessage(row.getSemTableValue(DEPLOY_MSG).getValue());
		setDeployTargetVersion(row.getSemTableValue(DEPLOY_TARGET_VER).getValue());
		setDeployRunningVersion(row.getSemTableValue(DEPLOY_RUNNING_VER).getValue());
		setDeployTimestamp(Utility.parseLong(row.getSemTableValue(DEPLOY_TIMESTAMP).getValue(),0));
	    // Utility.getNumberString runs before Integer.parseInt, and Integer.parseInt still throws
	    // if what it returns is not a valid int.
	    setAgentVersionMajor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(MAJORVERSION).getValue())));
	    setAgentVersionMinor(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(MINORVERSION).getValue())));
	    // Both counts come from the caller, not from the row.
	    setPowerEraserPendingAlertCount(peAlert);
	    setInfected(isInfected);
	    
	    // install type is stored at row index 45
	    setInstallType(Integer.parseInt(Utility.getNumberString(row.getSemTableValue(45).getValue())));
	}
	
	/** Set the value of the object to the specified column.
	  * @param value
	  * @param column
	  */
	@Override
	public void setValueAt(Object value, int column) {
		// With the finder table shown, column 3 holds the last scan time, so IP_ADDRESS is
		// redirected to LAST_SCAN. Unknown columns, and COL_PTP_DEF, fall to the empty default and
		// are ignored. Each case casts value to the type its getter returns, so a wrong type
		// throws ClassCastException.
		if ( showFinderTable && column == IP_ADDRESS ) column = LAST_SCAN;

		switch(column) {
			// Expects the JLabelData that getValueAt returns for this column and keeps only its
			// text.
			case COMPUTER_NAME:		setName(((JLabelData) value).getText()); break;
			case HEALTH_STATUS: 		setOnlineStatusEx(((Integer) value).intValue()); break;
			case LOGON_NAME:			setLoginName((String) value); break;
			case IP_ADDRESS: 			setComputerIp((String) value); break;
			case LAST_SCAN: 			setLastScanTime((String) value); break;
			// AV and firewall parse value.toString(), so both an Integer and numeric text work.
			// Non-numeric text throws NumberFormatException.
			case AV_STATUS:
					setAVStatus(Integer.parseInt(value.toString()));
					break;
			case FW_STATUS:
					setFirewallStatus(Integer.parseInt(value.toString()));
					break;
			case PTP_STATUS:
				setPtpStatus(((Integer)value).intValue()); break;
			case DA_STATUS:
				setDaStatus(((Integer)value).intValue()); break;
			case PEP_STATUS:
				setPepStatus(((Integer)value).intValue()); break;
			case CIDS_STATUS:
				setCidsStatus(((Integer)value).intValue()); break;
			case CIDS_IE_STATUS:
				setCidiIEStatus(((Integer)value).intValue()); break;
			case CIDS_FF_STATUS:
				setCidsFFStatus(((Integer)value).intValue()); break;
			case COL_CIDS_BROWSER_CHROME_ONOFF:
				setCidsChromeStatus(((Integer)value).intValue()); break;
			case COL_TAMPER_PROTECTION_STATUS:
				setTpStatus(((Integer)value).intValue()); break;
			case COL_VIRUS_DEF:
				setVirusDefinition((String) value); break;
			case COL_ELAM_STATUS:
				setElamStatus(((Integer)value).intValue()); break;
			case COL_LB_STATUS:
				setLbStatus(((Integer)value).intValue()); break;
			case COL_NTR_STATUS:
				setNtrStatus(((Integer) value).intValue()); break;
			case COL_TDAD_STATUS:
				setTdadStatus(((Integer)value).intValue()); break;
			case COL_IPS_OOB_STATUS:
				setIpsOobStatus(((Integer)value).intValue()); break;
			case COL_URL_ONOFF:
				setUrlOnOffStatus(((Integer)value).intValue()); break;

			case COL_AC_ONOFF:
				setAcStatus(((Integer)value).intValue()); break;
			case COL_DC_ONOFF:
				setDcStatus(((Integer)value).intValue()); break;				
				
			case COL_IPS_DEF:
				setIpsDef((String) value); break;
			case COL_MR_CLEAN_DEF:
				setMrCleanDef((String)value); break;
			case COL_ADVML_AV_DEF:
				setAdvmlAVDef((String) value); break;						
			case COL_EDR_DEF:
				setEDRDef((String) value); break;						
			case COL_WTR_DEF:
				setWtrDef((String) value); break;
			case COL_TDAD_DEF:
				setTdadDef((String) value); break;		
			// Auto-unboxing a null value here throws NullPointerException.
			case MAJORVERSION:
				setAgentVersionMajor((Integer) value); break;
			default: ;
		}
	}


	/** Return the value of the item at a specific column.
	 *  *Override by using the derived value...
	 */
	@Override
	public Object getValueAt(int column ) {
		// The license check picks the switch. getSEPSBValueAt has no cases for COL_ADVML_AV_DEF,
		// COL_LB_STATUS, COL_AC_ONOFF or COL_DC_ONOFF, so those columns return null on that path.
		Object ret = null;
	    if(LIC_OBJ.isSEPSBProduct())
	    {
	    	ret = getSEPSBValueAt(column);
	    }else
	    {
	    	ret = getSEPEValueAt(column);
	    }
	    return ret;
	}
	
	public Object getSEPEValueAt(int column) {
		// Applies the same finder-table redirect as setValueAt, so reading and writing column 3
		// reach the same field.
		if ( showFinderTable && column == IP_ADDRESS ) column = LAST_SCAN;

		switch( column ) {
			// Builds a new JLabelData on each call from the current name and icon, so later
			// setters are visible on the next read.
			case COMPUTER_NAME		: return new JLabelData(getName(), getIcon());				
			case HEALTH_STATUS		: return getHealthIcon();
			case LOGON_NAME			: return getLoginName();
			case IP_ADDRESS			: return getComputerIp();
			case LAST_SCAN			: return getLastScanTime();
			case AV_STATUS			: return getAVStatus();
			case FW_STATUS			: return getFirewallStatus();
			case PTP_STATUS			: return getOPStatDesc(getPtpStatus());
			case DA_STATUS			:
                // Appends the mode only when getDownloadAdvisorMode returns non-empty text. For
                // example, daStatus 1, cidsStatus 2 and silent mode 0 give the running text, then
                // " - ", then the basic-mode text. With daStatus 2 the mode is empty, so only the
                // not-installed text remains.
                StringBuffer opStateDesc =
                    new StringBuffer(getOPStatDesc(getDaStatus()));
                String mode = getDownloadAdvisorMode();
                if( !mode.isEmpty() ) {
                    opStateDesc.append(" - ");
                    opStateDesc.append(mode);
                }
                return opStateDesc.toString();
			case PEP_STATUS			: return getOPStatDesc(getPepStatus());
			case CIDS_STATUS		: return getOPStatDesc(getCidsStatus());
			case CIDS_IE_STATUS		: return getOPStatDesc(getCidiIEStatus());
			case CIDS_FF_STATUS		: return getOPStatDesc(getCidsFFStatus());
			case COL_CIDS_BROWSER_CHROME_ONOFF	: return getOPStatDesc(getCidsChromeStatus());
			case COL_TAMPER_PROTECTION_STATUS: return getOPStatDesc(getTpStatus());
			case COL_VIRUS_DEF		: return getVirusDefinition();
			case COL_IPS_DEF		: return getIpsDef();
			case COL_MR_CLEAN_DEF	: return getMrCleanDef();
			case COL_PTP_DEF		: return getPtpDef();
			case COL_ADVML_AV_DEF	: return getAMLAVDef();						
			case COL_EDR_DEF		: return getEDRDef();						
			case COL_WTR_DEF		: return getWtrDef();
			case COL_TDAD_DEF		: return getTdadDef();
			case COL_ELAM_STATUS	: return getOPStatDesc(getElamStatus());
			case COL_LB_STATUS		: return getLbStatDesc(getLbStatus());
			// The NTR column uses getOPStatDesc, while the LB column uses getLbStatDesc, whose
			// wording differs for states 2 and 4.
			case COL_NTR_STATUS		: return getOPStatDesc(getNtrStatus());
			
			// retrieve the status here
			case COL_TDAD_STATUS	: return getOPStatDesc(getTdadStatus());
			case COL_IPS_OOB_STATUS	: return getOPStatDesc(getIpsOobStatus());
			case COL_URL_ONOFF		: return getOPStatDesc(getUrlOnOffStatus());

			case COL_AC_ONOFF		: return getOPStatDesc(getAcStatus());
			case COL_DC_ONOFF		: return getOPStatDesc(getDcStatus());
			case MAJORVERSION		: return getAgentVersionMajor();

			default					: return null;
		}
	}
	
	public Object getSEPSBValueAt(int column) {
		// Same cases as getSEPEValueAt except for the four columns named in getValueAt, which fall
		// to the default and return null.
		if ( showFinderTable && column == IP_ADDRESS ) column = LAST_SCAN;

		switch( column ) {
			case COMPUTER_NAME		: return new JLabelData(getName(), getIcon());				
			case HEALTH_STATUS		: return getHealthIcon();
			case LOGON_NAME			: return getLoginName();
			case IP_ADDRESS			: return getComputerIp();
			case LAST_SCAN			: return getLastScanTime();
			case AV_STATUS			: return getAVStatus();
			case FW_STATUS			: return getFirewallStatus();
			case PTP_STATUS			: return getOPStatDesc(getPtpStatus());
			case DA_STATUS			:
                StringBuffer opStateDesc =
                    new StringBuffer(getOPStatDesc(getDaStatus()));
                String mode = getDownloadAdvisorMode();
                if( !mode.isEmpty() ) {
                    opStateDesc.append(" - ");
                    opStateDesc.append(mode);
                }
                return opStateDesc.toString();
				
			case PEP_STATUS			: return getOPStatDesc(getPepStatus());
			case CIDS_STATUS		: return getOPStatDesc(getCidsStatus());
			case CIDS_IE_STATUS		: return getOPStatDesc(getCidiIEStatus());
			case CIDS_FF_STATUS		: return getOPStatDesc(getCidsFFStatus());
			case COL_CIDS_BROWSER_CHROME_ONOFF	: return getOPStatDesc(getCidsChromeStatus());
			case COL_TAMPER_PROTECTION_STATUS: return getOPStatDesc(getTpStatus());
			case COL_VIRUS_DEF		: return getVirusDefinition();
			case COL_IPS_DEF		: return getIpsDef();
			case COL_MR_CLEAN_DEF	: return getMrCleanDef();
			case COL_PTP_DEF		: return getPtpDef();
			case COL_ELAM_STATUS	: return getOPStatDesc(getElamStatus());
			case COL_EDR_DEF		: return getEDRDef();						
			case COL_WTR_DEF		: return getWtrDef();
			case COL_TDAD_DEF		: return getTdadDef();
			case COL_NTR_STATUS		: return getOPStatDesc(getNtrStatus());
			
			// retrieve the status here
			case COL_TDAD_STATUS	: return getOPStatDesc(getTdadStatus());
			case COL_IPS_OOB_STATUS	: return getOPStatDesc(getIpsOobStatus());
			case COL_URL_ONOFF		: return getOPStatDesc(getUrlOnOffStatus());
			case MAJORVERSION		: return getAgentVersionMajor();

			default					: return null;
		}
	}
	
	/** Get the value type of he object at a specific column. */
	@Override
	public Class<?> getValueTypeAt(int column) {
		// With the finder table shown, column 2 is typed like column 3. Columns without a case,
		// including HEALTH_STATUS and most status columns, return null.
		if ( showFinderTable && column == LOGON_NAME ) column = IP_ADDRESS;

		switch( column ) {
			case COMPUTER_NAME		: return JLabelData.class;
			case LOGON_NAME			: return String.class;
			case IP_ADDRESS			: return String.class;
			case LAST_SCAN			: return java.util.Date.class;
			case AV_STATUS			: return String.class;
			case FW_STATUS			: return String.class;
			case COL_VIRUS_DEF		: return String.class;
			// TAMPER_PROTECTION_STATUS is 13, the same number as COL_CIDS_BROWSER_CHROME_ONOFF, so
			// column 13 is typed String.
			case TAMPER_PROTECTION_STATUS: return String.class;
			case COL_EDR_DEF		: return String.class;
			case COL_TDAD_DEF		: return String.class;
			case COL_LB_STATUS		: return String.class;
			case COL_NTR_STATUS		: return String.class;
			
			// retrieve the status here
			case COL_TDAD_STATUS	: return String.class;
			case COL_IPS_OOB_STATUS : return String.class;
			case COL_URL_ONOFF		: return String.class; 
			case COL_AC_ONOFF		: return String.class;
			case COL_DC_ONOFF		: return String.class;
			case MAJORVERSION		: return Integer.class;
			
			default					: return null;
		}
	}
	
	/** Set the IP address of the computer. */
	public void setComputerIp(String value) { this.ipAddress = value; }
	/** Return the IP address of the computer. */
	public String getComputerIp() { return this.ipAddress; }
	
	
	/** Set the last scan time. */
	public void setLastScanTime(String value) {
		// Starts as "" so that a parse failure stores an empty string rather than keeping the old
		// value.
		String time = "";

		try {
			long number = Long.parseLong(value);
			// Values under 60 * 1000 = 60000 count as never scanned. "59999" gives the not-scanned
			// text. "60000" is formatted as a long date with a short time in the local time zone.
			if (number >= (60 * 1000)) {
				Date date = new Date(number);
				DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
				df.setTimeZone(Utility.getLocalTimeZone());
				time = df.format(date);
			} else {
				time = MSGRES.getString("ClientTechnologyObject.notScanned");
			}
		} catch (Exception ex) {
			// Long.parseLong throws on null or non-numeric text. The exception is only logged, and
			// lastScan becomes "".
			LoggerUtilities.logException(ex);
		}

		this.lastScan = time;
	}
	
	/** Set the domain ID of the MySelf agent computer. */
	public void setAgentDomainId(String value) { agent.setOptDomainId(value); }
	
	/** Set the group ID of the MySelf agent computer. */
	public void setAgentGroupId(String value) { agent.setOptGroupId(value); }
	
	/** Set the group name where computer that have the agent installed resides. */
	public void setAgentGroupName(String value) { this.groupName = value; }
	
	/** Set the antivirus status. */
	public void setAVStatus(int avStatus) { this.avStatus = avStatus; }
	
	/** Set the firewall status. */
	public void setFirewallStatus(int fwStatus) { this.fwStatus = fwStatus; }

	public int getPtpStatus() {return ptpStatus;}
	public void setPtpStatus(int ptpStatus) {this.ptpStatus = ptpStatus;}
	
	public int getPepStatus() {return pepStatus;}
	public void setPepStatus(int pepStatus) {this.pepStatus = pepStatus;}
	
	public int getDaStatus() {return daStatus;}
	public void setDaStatus(int daStatus) {this.daStatus = daStatus;}
	
	public int getCidsStatus() {return cidsStatus;}
	public void setCidsStatus(int cidspStatus) {this.cidsStatus = cidspStatus;}
	
	public int getCidiIEStatus() {return cidiIEStatus;}
	public void setCidiIEStatus(int cidiIEStatus) {this.cidiIEStatus = cidiIEStatus;}
	
	public int getCidsFFStatus() {return cidsFFStatus;}
	public void setCidsFFStatus(int cidsFFStatus) {this.cidsFFStatus = cidsFFStatus;}
	
	public int getCidsChromeStatus() {return cidsChromeStatus;}
	public void setCidsChromeStatus(int cidsChromeStatus) {this.cidsChromeStatus = cidsChromeStatus;}
	
	public int getCidsSilentMode() {
		return cidsSilentMode;
	}

	public void setCidsSilentMode(int cidsSilentMode) {
		this.cidsSilentMode = cidsSilentMode;
	}

	/** Set the virus definition timestamp. */
	public void setVirusDefinition(String value) { virusDef = value; }
	
	/** Return the domain ID of the MySelf agent computer. */
	public String getAgentDomainId() { return this.agent.getOptDomainId(); }
	
	/** Return the group ID where the MySelf agent computer resides. */
	public String getAgentGroupId() { return this.agent.getOptGroupId(); }
	
	/** Return the last scan time. */
	public String getLastScanTime() { return this.lastScan; }

	public int getTpStatus() {
		return tpStatus;
	}

	public void setTpStatus(int tamperProtectionStatus) {
		this.tpStatus = tamperProtectionStatus;
	}

	public int getElamStatus() {
		return elamStatus;
	}

	public void setElamStatus(int elamStatus) {
		this.elamStatus = elamStatus;
	}

	public int getLbStatus() {
		return lbStatus;
	}
    
	public void setLbStatus(int lbStatus) {
		this.lbStatus = lbStatus;
	}
	
	/** Return the antivirus operational status. */
	public String getAVStatus() { return getOPStatDesc(avStatus); }
	
	/** Return the firewall operational status. */
	public String getFirewallStatus() { return getOPStatDesc(fwStatus); }

	public int getTdadStatus() {return tdadStatus;}
	public void setTdadStatus(int status) {this.tdadStatus = status;}

	public int getIpsOobStatus() {return ipsOobStatus;}
	public void setIpsOobStatus(int status) {this.ipsOobStatus = status;}

	public int getUrlOnOffStatus() {return urlOnOffStatus;}
	public void setUrlOnOffStatus(int urlOnOffStatus) {this.urlOnOffStatus = urlOnOffStatus; }

	/**
	 * Only getIpsDef reads this, to decide whether to append the server-signature suffix.
	 */
	public int getIpsServerSigStatus() {return ipsServerSigStatus;}
	public void setIpsServerSigStatus(int status) {this.ipsServerSigStatus = status;}
	
	/*
	 * Return the operational status of a component.
	 */	
	public static String getOPStatDesc(int opState) {
		// Maps 0 to disabled by user, 1 to running, 2 to not installed, 3 to disabled by admin
		// policy, 4 to malfunctioning and 5 to unlicensed. 127, -1 and every other value fall to
		// the not-reporting text.
		switch(opState) {
			case 0: return MSGRES.getString("ClientTechnologyObject.disabled.by.user");
			case 1: return MSGRES.getString("ClientTechnologyObject.Running");
			case NOT_INSTALLED_STATUS: return MSGRES.getString("ClientTechnologyObject.notInstalled");
			case 3: return MSGRES.getString("ClientTechnologyObject.disabled.by.admin.using.policy");
			case 4: return MSGRES.getString("ClientTechnologyObject.component.malfunctioning");
			case 5: return MSGRES.getString("ClientTechnologyObject.component.unlicensed");
			case 127: return MSGRES.getString("ClientTechnologyObject.notReportingStatus");
			default: return MSGRES.getString("ClientTechnologyObject.notReportingStatus");
		}
	}
	
	/*
	 * Return the description of an LB component status.
	 */	
	public static String getLbStatDesc(int lbstate) {
		// Matches getOPStatDesc except that 2 maps to not applicable and 4 to content action
		// required.
		switch(lbstate) {
			case 0: return MSGRES.getString("ClientTechnologyObject.disabled.by.user");
			case 1: return MSGRES.getString("ClientTechnologyObject.Running");
			case 2: return MSGRES.getString("ClientTechnologyObject.notApplicable");
			case 3: return MSGRES.getString("ClientTechnologyObject.disabled.by.admin.using.policy");
			case 4: return MSGRES.getString("ClientTechnologyObject.component.content.action.required");
			case 5: return MSGRES.getString("ClientTechnologyObject.component.unlicensed"); 
			case 127: return MSGRES.getString("ClientTechnologyObject.notReportingStatus");
			default: return MSGRES.getString("ClientTechnologyObject.notReportingStatus");
		}
	}
	
	/*
	 * Return Download Advisor Mode (Basic or Advanced).
	 */
	public String getDownloadAdvisorMode() {
        // Returns "" when daStatus is 2 or 127, or cidsStatus is 127. Otherwise it returns basic
        // only for silent mode 0 with cidsStatus 2. For example, cidsStatus 1 gives advanced, and
        // so does cidsStatus 2 with silent mode -1.
        String opStatDesc = "";

        if( (daStatus == NOT_INSTALLED_STATUS) 
        		|| (daStatus == 127) 
        		|| (cidsStatus == 127) ) {
            return opStatDesc;
        }

        if( cidsSilentMode == 0 && cidsStatus == NOT_INSTALLED_STATUS ) {
            opStatDesc = MSGRES.getString("ClientTechnologyObject.basicMode");
        } else {
            opStatDesc = MSGRES.getString("ClientTechnologyObject.advancedMode");
        }
        return opStatDesc;
    }

	/** Return the current virus definition timestamp running on the MySelf agent computer. */
	public String getVirusDefinition() {
		// When the antivirus state is 2, the stored definition is ignored and "" is formatted
		// instead.
		if (avStatus == 2)
			return formatDefDate("");
		else
			return formatDefDate(virusDef);
	}
	
	/** Return the name of the group where the MySelf agent computer resides. */
	public String getAgentGroupName() { return groupName; }
	
	/**
	 * Set the Reboot Reason data.
	 * 
	 * @param reason
	 *            The reason string to be set.
	 */
	public void setRebootReason(String reason) {
		// Stored as given. setObject passes text already formatted by SemComputerHandler.
		rebootReason = reason;
	}

	/**
	 * Return the Reboot Reason data.
	 * 
	 * @return The Reboot Reason string.
	 */
	public String getRebootReason() {
		return rebootReason;
	}
	
	public String getPtpDef() {
		// Checked in order: state 2 returns the not-installed text directly without formatDefDate;
		// post-Amber clients use bashDef; others compare the two revisions.
		if (ptpStatus == 2) {
			return getOPStatDesc(2);
		} else if (isPostAmberClient()) {
			return formatDefDate(bashDef);
		} else {
			// Only a result of exactly 1 selects syKnCalDef. Every other result, including equal
			// revisions, selects syKnWlDef.
			int ret = RevisionObject.compareDbFormatRevision(syKnCalDef, syKnWlDef);
			if (ret == 1)
				return formatDefDate(syKnCalDef);
			else
				return formatDefDate(syKnWlDef);
		}
	}

    public String getAMLAVDef() {
        // This definition, and those from getEDRDef and getMrCleanDef, are blanked by daStatus
        // equal to 2, not by a status of their own.
        if (daStatus == 2) 
            return formatDefDate("");
        else
            return formatDefDate(advmlAVDef);
    }
    
    public String getEDRDef() {
        if (daStatus == 2) 
            return formatDefDate("");
        else
            return formatDefDate(edrDef);
    }

	public String getMrCleanDef() {
		if (daStatus == 2)
			return formatDefDate("");
		else
			return formatDefDate(mrCleanDef);
	}

	@Override
	public void setMrCleanDef(String mrCleanDef) {
		this.mrCleanDef = mrCleanDef;
	}

	public String getIpsDef() {
		String suffix = "";
		// The suffix needs both a server-signature status of 1 and a non-null definition.
		// Otherwise only the formatted date is returned.
		if(getIpsServerSigStatus() == 1 && ipsDef != null)
		{
			suffix = " " + MSGRES.getString("ClientTechnologyObject.IPS_SERVER_SIG_SUFFIX");
		}
		return formatDefDate(ipsDef) + suffix;
	}

	@Override
	public void setIpsDef(String ipsDef) {
		this.ipsDef = ipsDef;
	}

    @Override
    public void setBashDef(String bashDef) {
        this.bashDef = bashDef;
    }

    @Override
    public void setSyKnCalDef(String syKnCalDef) {
        this.syKnCalDef = syKnCalDef;
    }

    @Override
    public void setSyKnWlDef(String syKnWlDef) {
        this.syKnWlDef = syKnWlDef;
    }

    @Override
    public void setAdvmlAVDef(String advmlAVDef) {
        this.advmlAVDef = advmlAVDef;
    }

    @Override
    public void setEDRDef(String edrDef) {
        this.edrDef = edrDef;
    }
    
    public String getWtrDef() {
    	// Unlike the other definition getters, this one and getTdadDef format the stored value
    	// with no status check.
    	return formatDefDate(wtrDef);
	}

    @Override
    public void setWtrDef(String wtrDef) {
        this.wtrDef = wtrDef;
    }

    public String getTdadDef() {
        return formatDefDate(tdadDef);
    }
    
    @Override
    public void setTdadDef(String tdadDef) {
        this.tdadDef = tdadDef;
    }
    
	@Override
	public void setOnlineStatus(int status) {
		// Delegates to the inherited setOnlineStatusEx, the same path that setObject and column 1
		// of setValueAt use.
		this.setOnlineStatusEx(status);

	}
	
	public int getNtrStatus() {
		// Read by both column switches through getOPStatDesc for COL_NTR_STATUS.
		return this.ntrStatus;
	}
	
	public void setNtrStatus(int val) {
		this.ntrStatus = val;
	}
	
    public int getAcStatus() {
        // Only getSEPEValueAt shows these, through getOPStatDesc. The default 127 reads as not
        // reporting status.
        return acStatus;
    }

    public void setAcStatus(int acStatus) {
        this.acStatus = acStatus;
    }

    public int getDcStatus() {
        return dcStatus;
    }

    public void setDcStatus(int dcStatus) {
        this.dcStatus = dcStatus;
    }
}
