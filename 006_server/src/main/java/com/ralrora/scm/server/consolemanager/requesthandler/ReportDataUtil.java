/*
 * Builds the reporting-access attributes for one console administrator from the configuration
 * store. The constructor that takes a session ID runs init. init calls initSAP, which looks the
 * administrator up first among the system administrators and then in the current domain's ACL,
 * keeping any privilege object found there. init then derives the reporting role, the allowed
 * domain, group, computer and server lists, the console timeout and the password-expiry flag.
 * getReportingPrivileges writes these cached fields out as a single ReportingInfo element string.
 * The role checks decode comma-separated pane or feature codes from the privilege object.
 * updatePassword stores a new hash on the cached administrator and persists both the owning config
 * object and the administrator's state object.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.DisallowedClientGroup;
import com.ralrora.scm.common.configobject.schema.ReadOnlyClientGroup;
import com.ralrora.scm.common.configobject.schema.RootAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

final class ReportDataUtil
{
	/**
	 * The multiplication is int arithmetic but fits: 3,600,000 × 24 = 86,400,000 ms.
	 * PASSWORD_DURATION multiplies the long ONE_DAY by 60, giving 5,184,000,000 ms, which would
	 * overflow an int.
	 */
	private static final long ONE_DAY = 3600*1000*24;
    private static final long PASSWORD_DURATION = (long)(ONE_DAY*60);
	
	/**
	 * The pane codes are compared with entries parsed by Integer.decode, so both "0x50" and "80"
	 * match ALLOWEDPANE_ADMINISTRATORS.
	 */
	private static final int ALLOWEDPANE_MONITORING     = 0x10;
	private static final int ALLOWEDPANE_ADMINISTRATORS = 0x50;
	private static final int ALLOWEDPANE_POLICIES		= 0x20;
	
	private static final int DISALLOWEDFEATURE_COMMONPOLICIES = 0x21;
	
	/**
	 * Only initSAP sets this flag, when the credential's administrator is found in the system
	 * administrator array.
	 */
	private boolean m_bIsSysAdmin = false;
	private boolean m_bIsDomainSysAdmin = false;
	private boolean m_bReportingRole = false;
	
	private String m_strDomain               = null;
	private String m_strWhiteList            = null;
	private String m_strLegacyDomains        = null;
    private String m_strLegacyGroups         = null;
    private String m_strComputerIPs          = null;
    private String m_strComputerNames        = null;
	private String m_strServers 			 = null;
	private AdminCredential m_credential     = null;
	private SemAdministrator m_currentAdmin  = null;
	private SemDomain m_currentDomain        = null;
	private SemConfigRoot m_configRoot       = null;
	/**
	 * Stays null for system administrators and for administrators with no matching ACL entry; most
	 * role checks below branch on this null.
	 */
	private SemAdminPrivilege m_sap          = null;
	private boolean           m_bExpired         = false;
	/**
	 * Kept in milliseconds; Long.MAX_VALUE stands for no timeout.
	 */
	private long              m_lConsoleTimeOut  = 0;
	private String            m_id				 = null;

	/**
	 *	ReportDataUtil
	 *	@param cred AdminCredential
	 *  @param theID String
	 */
	ReportDataUtil(AdminCredential cred, String theID) throws ServerException
	{
		m_credential = cred;
		m_id = theID;
		// init needs m_credential assigned first. m_id is written out only as the Session
		// attribute.
		init();
	}
	
    ReportDataUtil(AdminCredential cred) throws ServerException
    {
        m_credential = cred;
        // Only the administrator lookup runs here. The reporting role, lists, timeout and expiry
        // keep their defaults, so getReportingPrivileges yields Role="0" for an instance built
        // this way.
        initSAP();
    }
	
	/**
	 *	Output report parameter's parent node.
	 */
	String getReportingPrivileges() throws ServerException
	{
	    // Its short-date pattern for the default locale is written out as the DateFormat
	    // attribute.
	    SimpleDateFormat tdf = ( SimpleDateFormat ) DateFormat.getDateInstance( DateFormat.SHORT, Locale.getDefault() );

		StringBuffer elemReportingInfo = new StringBuffer();
		// Without the reporting role the result is just <ReportingInfo Role="0"/>. With it, each
		// cached field is written as a quoted attribute, and a null field is appended by
		// StringBuffer as the text null.
		elemReportingInfo.append("<ReportingInfo ");
		if(m_bReportingRole)
		{
			elemReportingInfo.append("Role=\"");
			elemReportingInfo.append(1);
			elemReportingInfo.append("\" ");
			elemReportingInfo.append("Session=\"");
			elemReportingInfo.append(m_id);
			elemReportingInfo.append("\" ");
			elemReportingInfo.append("KICKOUTTIME=\"");
			// Milliseconds from init, e.g. a 1800-second site timeout appears as 1800000.
			elemReportingInfo.append(m_lConsoleTimeOut);
			elemReportingInfo.append("\" ");
			elemReportingInfo.append("Domains=\"");
			elemReportingInfo.append(m_strDomain);
			elemReportingInfo.append("\" ");
			elemReportingInfo.append("GroupWhiteList=\"");
			elemReportingInfo.append(m_strWhiteList);
			elemReportingInfo.append("\" ");
            elemReportingInfo.append("ComputerIPs=\"");
            elemReportingInfo.append(m_strComputerIPs);
            elemReportingInfo.append("\" ");
            elemReportingInfo.append("ComputerNames=\"");
            elemReportingInfo.append(m_strComputerNames);
            elemReportingInfo.append("\" ");
			elemReportingInfo.append("Servers=\"");
			elemReportingInfo.append(m_strServers);
			elemReportingInfo.append("\" ");
			elemReportingInfo.append("LegacyDomains=\"");
			elemReportingInfo.append(m_strLegacyDomains);
            elemReportingInfo.append("\" ");
            elemReportingInfo.append("LegacyGroups=\"");
            elemReportingInfo.append(m_strLegacyGroups);
            elemReportingInfo.append("\" ");
            elemReportingInfo.append("ChangePwd=\"");
			elemReportingInfo.append(m_bExpired?1:0);
            elemReportingInfo.append("\" ");
            elemReportingInfo.append("ComplianceOnly=\"");
            // Set to 1 only when the server's product type equals "SNAC".
            elemReportingInfo.append("SNAC".equals(ScmProperties.getProductType())?1:0);
            elemReportingInfo.append("\" ");
			elemReportingInfo.append("AdminType=\"");
			// AdminType codes: 0 for a system administrator, 1 for a domain system administrator,
			// 2 for any other administrator.
			if(m_bIsSysAdmin)
			{
				elemReportingInfo.append(0);
			}
			else
			{
				if(isDomainSysAdmin())
				{ // Domain System Admin.
					elemReportingInfo.append(1);
				}
				else
				{ // Normal Admin.
					elemReportingInfo.append(2);
				}
			}
			elemReportingInfo.append("\" ");
            elemReportingInfo.append("DateFormat=\"");
            elemReportingInfo.append(tdf.toPattern());
            elemReportingInfo.append("\" ");
			elemReportingInfo.append("/>");
		}
		else
		{
			elemReportingInfo.append("Role=\"");
			elemReportingInfo.append("0");
			elemReportingInfo.append("\"/>");
		}
		return elemReportingInfo.toString();
	}
	
    /**
     * @param plainPassword String
	 * @exception ServerException 
     */
    void updatePassword(String plainPassword) throws ServerException
    {
		// m_currentAdmin must have been found by initSAP. The hash is set on that cached object,
		// which lives inside the object persisted below.
		String pwdHash = Utility.calculateHash(plainPassword);
		m_currentAdmin.setOptPasswordHash(pwdHash);
		ConfigManager cfgMgr = ConfigManager.getConfigManager();
		GUID domainId = m_credential.getDomainID();
		// System administrators persist m_configRoot. Others persist m_currentDomain, whose ACL
		// holds their administrator entry and which initSAP loads only for non-system
		// administrators.
		if(m_credential.isSysAdmin())
		{
			cfgMgr.updateTopLevelObject(m_configRoot, domainId, null, 
                    "Overwrite");
		}
		else
		{
			cfgMgr.updateTopLevelObject(m_currentDomain, domainId, null,
                    "Overwrite");
		}
		AdministratorState state = cfgMgr.getAdministratorStateObject(new GUID(m_credential.admin.getId()));
		if(state == null)
		{ // no state object yet, which init allows: create it
			state = new AdministratorState();
			state.setId(new GUIDGenerator().getGUIDString());
			state.setOwnerId(m_credential.admin.getId());
			cfgMgr.addAdministratorStateObject(new GUID(m_credential.admin.getId()), state, null);
		}
		// Recording the server time means the next init sees a non-zero change time and does not
		// flag expiry for 60 days. This instance's m_bExpired is not updated.
		state.setOptLastPasswordChangeTime(new Long( TimeUtil.getServerTime() ));
		cfgMgr.updateStateObject(new GUID(state.getOwnerId()), state, null );
    }

	private void initSAP() throws ServerException
	{
		// With no credential every field keeps its default, and no administrator or domain is
		// loaded.
		if(m_credential == null)
		{
			return;
		}
		ConfigManager cfgMgr = ConfigManager.getConfigManager();
		m_configRoot = cfgMgr.getSemConfigRootObject();
		SysAdministratorArray rootAdminArray = cfgMgr.getSysAdministratorArray();
		AccessControl accessControl = null;
		m_currentAdmin = null;
		// System administrators are searched first. A match leaves m_sap null, so
		// isRoleReadOnlyPolicy returns true and the other role checks return false for them.
		for(int i=0;i<rootAdminArray.getSemAdministratorCount();i++)
		{
			SemAdministrator administrator = rootAdminArray.getSemAdministrator(i);
			if(administrator.getId().equals(m_credential.admin.getId()))
			{
				m_currentAdmin = administrator;
				m_bIsSysAdmin = true;
				break;
			}
		}
		if(m_currentAdmin == null)
		{
			// Reached only when no system administrator matched. If no ACL entry matches either,
			// m_currentAdmin and m_sap stay null.
			m_currentDomain = cfgMgr.getSemDomainObject(m_credential.getDomainID());
			accessControl = m_currentDomain.getAdministrativeConfig().getAccessControl();
			for(int i=0;i<accessControl.getACLItemCount();i++)
			{
				ACLItem acl    = accessControl.getACLItem(i);
				SemAdministrator administrator = acl.getSemAdministrator();
				if(administrator.getId().equals(m_credential.admin.getId()))
				{
					m_currentAdmin = administrator;
					m_sap = acl.getSemAdminPrivilege();
					break;
				}
			}
		}
	}
	
	/**
	 * init
	 */
	private void init() throws ServerException
	{
		if(m_credential == null)
		{
			return;
		}
		
        initSAP();
	
		if(m_bIsSysAdmin)
		{
			// System administrators get the reporting role with every list attribute emitted
			// empty.
			m_strDomain          	 = "";
			m_strWhiteList       	 = "";
			m_strLegacyDomains		 = "";
            m_strLegacyGroups        = "";
            m_strComputerIPs         = "";
            m_strComputerNames       = "";
			m_strServers			 = "";
		    m_bReportingRole     	 = true;
		}
		else 
		{
		    // Other administrators report only as domain system administrators or with the
		    // monitoring pane. Without the role, the lists stay null and are never emitted.
		    m_bReportingRole         = isRoleReporting();
            if(m_bReportingRole)
            {
                m_strDomain          = m_credential.getDomainID().getStringRepresentation();
                m_strWhiteList       = getGroupWhiteList();
                m_strLegacyDomains   = getLegacyDomainList();
                m_strLegacyGroups    = getLegacyGroupList();
                m_strComputerIPs     = getComputerIPList();
                m_strComputerNames   = getComputerNameList();
                m_strServers         = getLegacyServerList();
            }
		}
		
		ConfigManager cfgMgr = ConfigManager.getConfigManager();
		SemSite site = cfgMgr.getSemSiteObject(m_credential.getSiteID());
		
		// The site's optional timeout overrides the default. A null or -1 result becomes
		// Long.MAX_VALUE; otherwise seconds are scaled to ms.
		Long timeout = site.getSiteConsoleLogin().getOptConsoleTimeout();
		if(timeout == null)
		{
			timeout = site.getSiteConsoleLogin().getDefConsoleTimeout();
		}
		if(timeout == null || timeout.longValue() == -1)
		{
			m_lConsoleTimeOut = Long.MAX_VALUE;
		}
		else
		{
			m_lConsoleTimeOut = timeout.longValue()*1000;
			// convert into milli-second
		}

		AdministratorState state = cfgMgr.getAdministratorStateObject(new GUID(m_credential.admin.getId()));
		// Expiry is flagged when there is no state object, no change time, or a zero change time,
		// or when more than 60 days have elapsed. The ordered || checks guard the null cases
		// before longValue is called.
		m_bExpired = state==null
					||state.getOptLastPasswordChangeTime()==null
					||state.getOptLastPasswordChangeTime().longValue()==0      //first password must be changed!
					|| this.isPasswordExpired(state.getOptLastPasswordChangeTime().longValue());		
	}
	
	/**
	 * A missing pane list counts as full rights. Otherwise any entry decoding to 0x50 qualifies,
	 * e.g. "0x10,0x50" returns true on its second entry. Entries that fail to decode are skipped.
	 */
	boolean isDomainSysAdmin()
	{
		if(m_sap != null)
		{
			String str = m_sap.getOptAllowedPane();
			if(str == null)
			{
				return true;
			}
			String arrayAllowedpane[] = StringUtilities.parse(str,",");
			
			for(int j=0;j<arrayAllowedpane.length;j++)
			{
				try
				{
					int nPrivilegePane = Integer.decode(arrayAllowedpane[j]).intValue();
					if(ALLOWEDPANE_ADMINISTRATORS == nPrivilegePane)    // Allowed to manage other administrators.
					{
						return true;
					}
				}
				catch(NumberFormatException e)
				{}
			}
		}
		return false;
	}
	
	boolean isRolePolicy()
	{
		if(m_sap != null)
		{
			if(isDomainSysAdmin())
			{
				return true;
			}
			// The pane string is non-null here, because isDomainSysAdmin already returned true for
			// null.
			String arrayAllowedpane[] = 
				StringUtilities.parse(m_sap.getOptAllowedPane(),",");
			
			for(int j=0;j<arrayAllowedpane.length;j++)
			{
				try
				{
					int nPrivilegePane = Integer.decode((String)arrayAllowedpane[j]).intValue();
					if(ALLOWEDPANE_POLICIES == nPrivilegePane)
					{
						return true;
					}
				}
				catch(NumberFormatException e)
				{}
			}
		}
		return false;
	}
	
	boolean isRoleReporting()
	{
		// Domain system administrators always report; anyone else needs a pane entry decoding to
		// 0x10.
		if(m_sap != null)
		{
			if(isDomainSysAdmin())
			{ // Domain System Admin.
				return true;
			}
			else
			{ // Normal Admin.
				String[] arrayAllowedpane = StringUtilities.parse(m_sap.getOptAllowedPane(),",");
				for(int j=0;j<arrayAllowedpane.length;j++)
				{
					try
					{
						int nPrivilegePane = Integer.decode((String)arrayAllowedpane[j]).intValue();
						if(ALLOWEDPANE_MONITORING == nPrivilegePane)	// Allowed to access "Monitoring" pane.
						{
							return true;
						}
					}
					catch(NumberFormatException e)
					{}
				}
			}
		}
		return false;
	}

    /**
     * @return boolean
     */
    boolean isRoleReadOnlyPolicy()
    {
        // A null m_sap returns true at the end, which includes system administrators; domain
        // system administrators get false.
        if(m_sap != null)
        {
            if(isDomainSysAdmin())
            { // Domain System Admin.
                return false;
            }
            else
            { // Normal Admin.
                //get the disallowed feature value,
                //if the disallowed feature contains DISALLOWEDFEATURE_COMMONPOLICIES,
                //the current Admin gets read only rights.
                String[] arrayDisallowedFeature = StringUtilities.parse(m_sap.getOptDisallowedFeature(),",");
                for(int j=0;j<arrayDisallowedFeature.length;j++)
                {
                    try
                    {
                        int nFeature = Integer.decode((String)arrayDisallowedFeature[j]).intValue();
                        if(DISALLOWEDFEATURE_COMMONPOLICIES == nFeature)
                        {
                            return true;
                        }
                    }
                    catch(NumberFormatException e)
                    {}
                }
                return false;
            }
        }
        // Reached only when m_sap is null.
        return true;
    }
    
	private String getGroupWhiteList() throws ServerException
	{
		// Domain system administrators get "" and administrators without a privilege object get
		// null. Anyone else gets the CSV of client group IDs they may see, or null when that set
		// is empty.
		if(m_sap != null)
		{
			if(isDomainSysAdmin())
			{ // Domain System Admin.
				return "";
			}
			
			ArrayList groupIDList = new ArrayList();
			ArrayList allowedList = new ArrayList();
			ArrayList disallowedList = new ArrayList();
			ArrayList readonlyList = new ArrayList();

			// Get Allowed List.
			String strID;
			// Group ID entries whose content is null are dropped from all three lists.
			AllowedClientGroup allowed = m_sap.getAllowedClientGroup();
			for(int i=0;i<allowed.getGroupIdCount();i++)
			{
				strID = allowed.getGroupId(i).getOptContent();
				if(strID != null)
				{
					allowedList.add(strID);
				}
			}
			
			// Get Disallowed List.
			DisallowedClientGroup disallowed =  m_sap.getOptDisallowedClientGroup();
			if(disallowed != null)
			{
				for(int j=0;j<disallowed.getGroupIdCount();j++)
				{
					strID = disallowed.getGroupId(j).getOptContent();
					if(strID != null)
					{
						disallowedList.add(strID);
					}
				}
			}
			
			// Get Read-Only list.
			ReadOnlyClientGroup readonly = m_sap.getOptReadOnlyClientGroup();
			if(readonly != null)
			{
				for(int j=0;j<readonly.getGroupIdCount();j++)
				{
					strID = readonly.getGroupId(j).getOptContent();
					if(strID != null)
					{
						readonlyList.add(strID);
					}
				}
			}
			
			ConfigManager cfgMgr = ConfigManager.getConfigManager();
			
			// Begin setting up Client Group Tree's access right.
			// Get the domain's client group tree.
			GUID sem_group_id = new GUID(m_currentDomain.getObjReference().getTargetId());

			SemClientGroup rootClientGroup = cfgMgr.getSemClientGroupTreeObject(sem_group_id, m_credential.getDomainID()).getSemClientGroup();
			String rootGroupId = rootClientGroup.getId();
			// The root is included only when it is explicitly allowed or read-only. The disallowed
			// list is not consulted for it.
			boolean bAllowed = allowedList.contains(rootGroupId)
							|| readonlyList.contains(rootGroupId);
			
			if(bAllowed)
			{
				groupIDList.add(rootGroupId);
			}
			// Setup access rights.
			setupAccessRight(rootClientGroup, readonlyList,groupIDList, allowedList, disallowedList, bAllowed);
			
			String whiteList = StringUtilities.getCSV(groupIDList);			
			// if CSV is "" then return NULL.
			return whiteList.length() == 0 ? null:whiteList;
		}
		else
		{
			return null;
		}
	}
	
	private String getLegacyDomainList()
	{
		if(m_sap != null)
		{
			// Each legacy and computer getter returns null without a privilege object and "" when
			// the setting is absent; otherwise it returns the stored string unchanged.
			String str = m_sap.getOptAllowedLegacyDomain();
			return str==null?"":str;
		}
		else
		{
			return null;
		}
	}
	
	private String getLegacyGroupList()
	{
		if(m_sap != null)
		{
			String str = m_sap.getOptAllowedLegacyGroup();
			return str==null?"":str;
		}
		else
		{
			return null;
		}
	}
	
	private String getLegacyServerList()
	{
		if(m_sap != null)
		{
			String str = m_sap.getOptAllowedLegacyServer();
			return str==null?"":str;
		}
		else
		{
			return null;
		}
	}
	
	private String getComputerIPList()
	{
	    if(m_sap != null)
	    {
	        String str = m_sap.getOptAllowedIP();
	        return str == null?"":str;
	    }
        else
        {
            return null;
        }
	}
	
	private String getComputerNameList()
	{
	    if(m_sap != null)
	    {
	        String str = m_sap.getOptAllowedComputer();
	        return str == null?"":str;
	    }
	    else
	    {
	        return null;
	    }
	}
	
	/**
	 * Joins with a comma only when both parts are non-empty: ("a","b") gives "a,b", (null,"b")
	 * gives "b", ("a","") gives "a".
	 */
	private String concat(String one, String two)
	{
		StringBuffer strAllowed = new StringBuffer();
		if(one != null)
		{
			strAllowed.append(one);
		}
		if(two != null && two.length() != 0)
		{
			if(strAllowed.toString().length() != 0)
			{
				strAllowed.append(",");
			}
			strAllowed.append(two);
		}
		return strAllowed.toString();
	}

	private boolean isPasswordExpired(long lastModify)
	{
		// SecurID users have no password expiry.
		Boolean useSecurID = m_currentAdmin.getOptUseSecurId();
		if(useSecurID != null && useSecurID.booleanValue())
		{
			return false;
		}	
		// Expired once no time remains, including exactly at the 60-day mark.
		return getPasswordDuration(lastModify) <= 0;
	}
	
	/**
	 * @param lastModify long
	 * @return long
	 */
	private long getPasswordDuration(long lastModify)
	{
		// Remaining time is 60 days minus the elapsed time. For a change 61 days ago this is -1
		// day, so the password is expired. An elapsed time below 1 ms, including the -1 marker,
		// yields the full 60 days.
		long pwdDuration = getPasswordElapsedTime(lastModify);
		if( pwdDuration < 1 )
		{
			return PASSWORD_DURATION;
		}
		return (long)(PASSWORD_DURATION - pwdDuration);
	}
	
	/**
	 * @param lastModify long
	 * @return long
	 */
	private long getPasswordElapsedTime(long lastModify)
	{
		// Non-positive timestamps return -1 so getPasswordDuration treats them as never elapsed;
		// init has already flagged zero separately.
		if(lastModify<1)
		    return -1;
		long pwdModified = lastModify;
		return TimeUtil.getServerTime() - pwdModified;
	}
	
	/**
	 * setupAccessRight
	 * @param rootTree SemClientGroup
	 * @param readonlyList ArrayList
	 * @param groupIDList ArrayList
	 * @param allowedList ArrayList
	 * @param disallowedList ArrayList
	 * @param bAllowed boolean
	 */
	private void setupAccessRight(SemClientGroup rootTree,ArrayList readonlyList,ArrayList groupIDList,ArrayList allowedList,ArrayList disallowedList,boolean bAllowed)
	{
		SemClientGroup refStore = null;
		String refID;
		// Reset for each child from the parent's bAllowed, so one sibling's result never affects
		// another's.
		boolean bAllowedReal = bAllowed;
		for(int i=0;i<rootTree.getSemClientGroupCount();i++)
		{
			refStore = rootTree.getSemClientGroup(i);
			refID = refStore.getId();
			
			// A child gains access when it is read-only, explicitly allowed, or inherits an
			// allowed parent and is not disallowed. For example, with root allowed, child A
			// disallowed and A's child B allowed, B is added but A is not.
			if(readonlyList.contains(refID)
				|| allowedList.contains(refID) // Gained access rights.
				|| (bAllowed && !disallowedList.contains(refID)))
			{ // Gain access rights. It's allowed.
				bAllowedReal = true;
				groupIDList.add(refID);
			}
			else
			{ // Get into recursion
				bAllowedReal = false;
			}
			// Recursion follows the tree depth. A child without access passes false down, so its
			// descendants need their own allowed or read-only entry.
			setupAccessRight(refStore, readonlyList,groupIDList, allowedList, disallowedList, bAllowedReal);
		}
	}
}
