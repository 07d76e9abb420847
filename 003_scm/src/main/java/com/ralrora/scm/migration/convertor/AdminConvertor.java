/*
 * Reads every row of the 4.1 Admin table and writes it into the 5.1 configuration held by
 * ConfigManager. For each account, convert builds login and notification settings, then either
 * updates the built-in administrator (when the login name equals that of the first entry of the
 * system administrator array) or creates a new administrator. New accounts holding the admins
 * right go into the system administrator array; all others become an ACL entry of the main domain,
 * with pane privileges from convertAdminRights. Each account also gets an AdministratorState, and
 * its old account ID is mapped to the new administrator ID, readable later through getIdMapping.
 * The config root, domain and administrator array are written back only after the last row.
 */
package com.ralrora.scm.migration.convertor;

import com.ralrora.scm.common.configobject.schema.ACLItem;
import com.ralrora.scm.common.configobject.schema.AccessControl;
import com.ralrora.scm.common.configobject.schema.AdminPayload;
import com.ralrora.scm.common.configobject.schema.AdministrativeConfig;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.AllowedClientGroup;
import com.ralrora.scm.common.configobject.schema.ClientGroupChangeNotification;
import com.ralrora.scm.common.configobject.schema.GroupId;
import com.ralrora.scm.common.configobject.schema.LearnedAppNotification;
import com.ralrora.scm.common.configobject.schema.LoginConfig;
import com.ralrora.scm.common.configobject.schema.LoginNotification;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SecurityAlertNotification;
import com.ralrora.scm.common.configobject.schema.SemAdminNotification;
import com.ralrora.scm.common.configobject.schema.SemAdminPrivilege;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.common.configobject.schema.SystemNotification;
import com.ralrora.scm.migration.Log.MigrationLog;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.IntegerRange;
import com.ralrora.scm.util.IntegerSet;
import com.ralrora.scm.util.Utility;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Migrates the administrator accounts of the 4.1 database.
 **/
public class AdminConvertor 
{
    //admin rights
    public static final int RIGHTS_MONITORING = 0x01;

    /**
     * The RIGHTS values are single bits of the 4.1 AdminRights column and are tested with bitwise
     * AND, so several can be set at once; 0x06 for example holds both policies and client rights.
     */
    public static final int RIGHTS_POLICIES = 0x02;

    public static final int RIGHTS_CLIENT = 0x04;

    public static final int RIGHTS_SERVERS = 0x08;

    /**
     * This bit alone decides in isSystemAdmin whether an account becomes a system administrator;
     * rights 0x13 have it, rights 0x07 do not.
     */
    public static final int RIGHTS_ADMINS = 0x0010;
    
    //Allowed panes
    public static final int ALLOWEDPANE_NONE            = 0;
    /**
     * convertAdminRights adds these pane values to an IntegerSet as whole values; they are never
     * combined with OR.
     */
    public static final int ALLOWEDPANE_MONITORING      = 0x10;
    public static final int ALLOWEDPANE_POLICIES        = 0x20;
    public static final int ALLOWEDPANE_CLIENTMANAGER   = 0x30;
    public static final int ALLOWEDPANE_ADMINISTRATORS  = 0x50;
    
    /** 
	 * Hashtable for saving account Ids.
	 * key   : accountID in the 4.1 database.
	 * value : the corresponding ID of
	 * 		   an Administrative account 
	 * 		   in the 5.1 database. (GUID)
	 */
    protected Hashtable<String, String> m_mapAccountIds = new Hashtable<String, String>();    

	/**   
	   *	convert Account Information with their Policies.
	   *
	   */
    public void convert(Connection source)
    {	
		// Declared outside the try so the finally block can close whatever was opened, even when
		// the query or a later step throws.
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
		    // The column order of this SELECT fixes the positional indices read in the loop;
		    // inserting or reordering a column shifts every later getX call.
		    final String sqlStr = "SELECT RecUpdateTime,LoginName,AdminNickName,Password,AdminRights,"
		        +   "AdminEmail,LastLogin,FailedLogin,AlertOnFailure,AlertFailureThreshold,"
		        +   "OnlineState,Locked,LockDuration,AccountID FROM Admin";
		    stmt = source.createStatement();
		    rs = stmt.executeQuery(sqlStr);
		    
		    // One generator supplies the IDs of all new administrators and administrator states in
		    // this run.
		    final GUIDGenerator guidGenerator = new GUIDGenerator();
		    
		    ConfigManager manager = ConfigManager.getConfigManager();  
		    SemConfigRoot configRoot = manager.getSemConfigRootObject();
		    SysAdministratorArray adminArray = manager.getSysAdministratorArray();
		    // Entry 0 of the system administrator array is treated as the built-in administrator;
		    // its name is what each 4.1 login name is compared with.
		    SemAdministrator builtInAdmin = adminArray.getSemAdministrator(0);
		    //get the main domain
		    ObjReference ref = configRoot.getSemDomainArray().getObjReference(0);
		    // The main domain is loaded by the target ID of the first reference in the config
		    // root's domain array; ACL entries for new non-system administrators are added to its
		    // access control.
		    SemDomain domain = manager.getSemDomainObject(new GUID(ref.getTargetId()));
		    AdministrativeConfig admCfg = domain.getAdministrativeConfig();
		    AccessControl access = admCfg.getAccessControl();
		    
		    // Timestamps are read as GMT time.
		    Calendar calGMT = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		            
		    while(rs.next())
		    {
				int i = 2; // column 1 (RecUpdateTime) is not read
				final String loginName = rs.getString(i++);
				final String fullName = rs.getString(i++);
				final byte[] password = rs.getBytes(i++);
				final int adminRights = rs.getInt(i++);
				final String email = rs.getString(i++);
				// getTimestamp is read a second time with i - 1 because the first call already
				// advanced i; a NULL LastLogin becomes 0.
				final long lastLogin = rs.getTimestamp(i++, calGMT) == null ? 0L : rs.getTimestamp(i - 1, calGMT).getTime();	
				final int failedLogin = rs.getInt(i++);
				final int alertOnFailure = rs.getInt(i++);
				final int alertFailureThreshold = rs.getInt(i++);
				i++; // OnlineState is not read
				// A NULL Locked value gives 0, which later sets the state to UNLOCKED; any other
				// value sets LOCKED and is kept as the lock time.
				final long lockedTime = rs.getTimestamp(i++, calGMT) == null ? 0L : rs.getTimestamp(i - 1, calGMT).getTime();	
				// LockDuration is multiplied by 60, so a stored 5 becomes 300; any positive result
				// also switches on lock-on-alert below.
				final int lockDuration = rs.getInt(i++) * 60;
				// With i starting at 2 and column 11 (OnlineState) skipped, AccountID is read from
				// column 14, the last in the SELECT.
				final String accountId = rs.getString(i++);
				
				// The 4.1 password bytes become a hex string through Utility.toHexString, and that
				// string is stored unchanged as the 5.1 password hash.
				final String newPwd = convertPassword(password);
				
				//set the common payload properties for each admin
				LoginConfig loginCfg = new LoginConfig();
				//number of failed login attempts before an alert is thrown
				loginCfg.setOptAttemptThresholdBeforeAlert(alertFailureThreshold);
				//lock account upon alert
				loginCfg.setOptLockAccountUponAlert(lockDuration > 0);
				//should an email be sent when the login attempts fail
				loginCfg.setOptEnableEmailAlertWhenFailure(alertOnFailure == 1);
				//how long to lock the admin account after alert has been thrown
				loginCfg.setOptLockTime(lockDuration);
				//create admin payload!
				AdminPayload payload = new AdminPayload();
				// Each row gets its own LoginConfig, payload and notification objects, so no
				// settings are shared between administrators.
				payload.setOptLoginConfig(loginCfg);
				//create and assign the admin notification info for each admin
				SemAdminNotification notification = new SemAdminNotification();
				notification.setOptAllAlertUseSameGroup(Boolean.TRUE);
				// The notification is attached to the payload before it is filled in; the system
				// or group notifications set further down still reach the administrator through
				// this reference.
				payload.setOptSemAdminNotification(notification);

				// Matching uses case-sensitive String.equals; a matching row updates the existing
				// built-in account instead of creating a second one, keeping its name and ID but
				// replacing its full name, e-mail, password hash and payload.
				if(loginName.equals(builtInAdmin.getName()) )
				{
					// Map the built-in admin of 5.1.
                    m_mapAccountIds.put(accountId, builtInAdmin.getId());
				    builtInAdmin.setOptFullName(fullName);
				    // The creation time is the moment of migration, not a value from the 4.1
				    // table.
				    builtInAdmin.setCreationTime(System.currentTimeMillis());
				    builtInAdmin.setOptEmailAddress(email);
				    builtInAdmin.setOptPasswordHash(newPwd);
				    builtInAdmin.setAdminPayload(payload);
				    
				    //add AdministratorState			    
				    AdministratorState state = manager.getAdministratorStateObject(new GUID(builtInAdmin.getId()));
				    // A new state filled from the 4.1 row is created only when none exists; an
				    // existing state keeps its failed-login, login and lock values and only has
				    // its last password change time reset to 0.
				    if(state == null)
			        {
			            state = new AdministratorState();
			            state.setId(guidGenerator.getGUIDString());
			            state.setOwnerId(builtInAdmin.getId());
			            state.setOptFailedLoginAttemptNumber(failedLogin);
			            state.setOptLastLoginTime(lastLogin);
			            state.setOptLastLogoffTime(lastLogin);
			            state.setOptLockStatus(lockedTime == 0L ? AdministratorState.UNLOCKED : AdministratorState.LOCKED);
			            state.setOptLockTime(lockedTime);
			            state.setOptOnlineStatus(AdministratorState.OFFLINE);
			            state.setOptLastPasswordChangeTime(0L);
			            manager.addAdministratorStateObject(new GUID(builtInAdmin.getId()), state, null);
				    }
				    else
				    {
			            state.setOptLastPasswordChangeTime(0L);
				        manager.updateAdministratorStateObject(new GUID(builtInAdmin.getId()), state, null);
				    }

				}
				else
				{
		            SemAdministrator semAdmin = new SemAdministrator();
		            // The fresh GUID is both the new administrator's ID and the value stored in
		            // the ID map; a repeated 4.1 AccountID overwrites the earlier mapping.
		            semAdmin.setId(guidGenerator.getGUIDString());
                    m_mapAccountIds.put(accountId, semAdmin.getId());
		            semAdmin.setName(loginName);
		            semAdmin.setOptFullName(fullName);
		            semAdmin.setCreationTime(System.currentTimeMillis());
		            semAdmin.setOptEmailAddress(email);
		            semAdmin.setOptPasswordHash(newPwd);
		            semAdmin.setAdminPayload(payload);
		            
		            // The admins bit alone selects this branch, whatever other rights bits are
		            // set.
		            if(isSystemAdmin(adminRights))
		            {
		            	//create systemNotification to fill the notification for system admin.
		            	SystemNotification sysNotification = new SystemNotification();
		            	//the system admin gets all the alerts
		            	sysNotification.setEventList("0x101,0x102,0x103,0x104,0x105,0x106,0x107,0x108,0x109,0x10a,0x200,0x301,0x302,0x303,0x304,0x305,0x306,0x307,0x308,0x401,0x402,0x403,0x404,0x405,0x406,0x502,0x501");
		            	LoginNotification loginNotification = new LoginNotification();
		            	//set monitorAllDomains field
		            	loginNotification.setOptMonitorAllDomains(Boolean.TRUE);
		            	//add to admin payload
		            	notification.setOptSystemNotification(sysNotification);
		            	notification.setOptLoginNotification(loginNotification);
		            	
		            	// System administrators go only into the system administrator array, not
		            	// into the domain's access control, and convertAdminRights is not applied
		            	// to them.
		            	manager.getSysAdministratorArray().addSemAdministrator(semAdmin);
		            }
		            else
		            {
		            	//use the same rule to create and assign the 
		            	//ClientGroupChangeNotification, LearnedAppNotification,
		            	//SecurityAlertNotification.
		            	ClientGroupChangeNotification clientNotification = new ClientGroupChangeNotification();
		            	//set the 'MonitorAllGroups' field as true
		            	clientNotification.setOptMonitorAllGroups(Boolean.TRUE);
		            	LearnedAppNotification appNotification = new LearnedAppNotification();
		            	//set the 'MonitorAllGroups' field as true
		            	appNotification.setOptMonitorAllGroups(Boolean.TRUE);	            	
		            	SecurityAlertNotification sucruityNotification = new SecurityAlertNotification();
		            	//set the 'MonitorAllGroups' field as true
		            	sucruityNotification.setOptMonitorAllGroups(Boolean.TRUE);
		            	//add to semAdminNotification
		            	notification.setOptClientGroupChangeNotification(clientNotification);
		            	notification.setOptLearnedAppNotification(appNotification);	
		            	notification.setOptSecurityAlertNotification(sucruityNotification);		            	
		            	
		            	// The ACL item ties this administrator to its privileges; it only takes
		            	// effect in the domain once added to the access control below.
		            	ACLItem item = new ACLItem();
		            	item.setSemAdministrator(semAdmin);
		            	
		            	//convert the adminRights to AdminPrivilege
		            	SemAdminPrivilege adminPrivilege = new SemAdminPrivilege();
		            	// Only bits 0x01, 0x02 and 0x04 matter here, because accounts with the
		            	// admins bit never reach this branch.
		            	convertAdminRights(adminPrivilege, adminRights);
		            	
                        AllowedClientGroup allowedGroup = new AllowedClientGroup();
                        // An empty group id is added to the allowed groups.
                        GroupId groupId = new GroupId();                       
                        allowedGroup.addGroupId(groupId);
                        
                        adminPrivilege.setAllowedClientGroup(allowedGroup);
		            
		            	item.setSemAdminPrivilege(adminPrivilege);
		            	
		            	// Add the admin to the access control
					    // of the main domain.
                        access.addACLItem(item);
                    }
		            
		            //add AdministratorState
		            AdministratorState state = new AdministratorState();
		            // Every newly created administrator gets a new state, filled the same way as a
		            // missing state of the built-in account.
		            state.setId(guidGenerator.getGUIDString());
		            state.setOwnerId(semAdmin.getId());
		            state.setOptFailedLoginAttemptNumber(failedLogin);
		            state.setOptLastLoginTime(lastLogin);
		            state.setOptLastLogoffTime(lastLogin);
		            state.setOptLockStatus(lockedTime == 0L ? AdministratorState.UNLOCKED : AdministratorState.LOCKED);
		            state.setOptLockTime(lockedTime);
		            state.setOptOnlineStatus(AdministratorState.OFFLINE);
		            state.setOptLastPasswordChangeTime(0L);
		            // States are added row by row, while the config root, domain and administrator
		            // array are saved only after the loop.
		            manager.addAdministratorStateObject(new GUID(semAdmin.getId()), state, null);

		        }
		    }
		    //after migrating all admins, save the updated objects.
	        manager.updateSemConfigRootObject(configRoot, null, "Overwrite");

            // The domain carries the ACL entries added above, and the array carries the new system
            // administrators and the built-in account's changes; all three saves use the Overwrite
            // mode.
            manager.updateSemDomainObject(domain, new GUID(domain.getId()), null, "Overwrite");

	        manager.updateSysAdministratorArray(adminArray, null, "Overwrite");
		    
		}catch (ServerException e) {
		    // Both database and configuration errors go to MigrationLog.logAndAbort; an error
		    // inside the loop skips the three saves after it.
		    MigrationLog.logAndAbort(e);
		} catch (SQLException e) {
		    MigrationLog.logAndAbort(e);
		}finally 
		{
		    // The result set is closed before the statement that produced it.
		    DatabaseUtilities.closeResultSet(rs);
		    DatabaseUtilities.closeStatement(stmt);
		}	
	}
    
	/**
	 * An administrator account with the admins right is a system admin.
	 * @param adminRights
	 * @return a boolean value 
	 */
	private boolean isSystemAdmin(int adminRights)
	{
	    // Any value with the 0x10 bit set counts, whatever other bits are present: 0x1F and 0x10
	    // both give true, 0x0F gives false.
	    return ( adminRights & RIGHTS_ADMINS) != 0;
	}

	/**
	 * Maps the 4.1 pane bits to an allowed-pane string: when every pane is allowed the string is
	 * empty, otherwise the allowed pane values are gathered in an IntegerSet and written in base
	 * 16. The administrator pane always counts as allowed, so rights 0x07 give the empty string,
	 * while rights 0x03 give a set of ALLOWEDPANE_MONITORING, ALLOWEDPANE_POLICIES and
	 * ALLOWEDPANE_ADMINISTRATORS.
	 */
	private void convertAdminRights(SemAdminPrivilege semAdminPrivilege, int adminRights) 
	{
		// The only call, in convert, passes a newly created object; on null this prints to
		// standard output and returns with nothing set.
		if(semAdminPrivilege == null) 
		{
		    System.out.println("AdminConvertor>> convertAdminRights: Error-> semAdminPrivilege is null!");
		    return;
		}
		
		//judge every right from the 4.1 adminRights.
		boolean isAllowedMonitoringPane = (adminRights & RIGHTS_MONITORING) != 0;
		boolean isAllowedPolicyPane = (adminRights & RIGHTS_POLICIES) != 0;
		boolean isAllowedClientManagerPane = (adminRights & RIGHTS_CLIENT) != 0;
		boolean isAllowedAdministratorPane = true;//all local admins are allowed to access the administrator panel.
		
		if(isAllowedMonitoringPane && isAllowedPolicyPane && isAllowedClientManagerPane && isAllowedAdministratorPane)
		{
			// set AllowedPane to the default: 'empty string'.
			semAdminPrivilege.setOptAllowedPane("");
		} 
		else if(!isAllowedMonitoringPane && !isAllowedPolicyPane && !isAllowedClientManagerPane && !isAllowedAdministratorPane)
		{
			// nothing is allowed.
			semAdminPrivilege.setOptAllowedPane(Integer.toString(ALLOWEDPANE_NONE, 16));
		}
		else 
		{
			// this admin only can allowed some of the 4 panes.
			IntegerSet is = new IntegerSet();
			
			if( isAllowedMonitoringPane )
				is.add(new IntegerRange(ALLOWEDPANE_MONITORING));
			
			if( isAllowedPolicyPane )
				is.add(new IntegerRange(ALLOWEDPANE_POLICIES));
			
			if( isAllowedClientManagerPane)
				is.add(new IntegerRange(ALLOWEDPANE_CLIENTMANAGER));
				
			if( isAllowedAdministratorPane)
				is.add(new IntegerRange(ALLOWEDPANE_ADMINISTRATORS));
			
			semAdminPrivilege.setOptAllowedPane(is.toString(16));
		}
	}
	
	/**
	 * The bytes are not decrypted or rehashed; the result is just their hex form.
	 */
	private String convertPassword(byte[] oldPassword)
	{
		return Utility.toHexString(oldPassword);
	}
	
	/**
	 * Returns a shallow copy made by Hashtable.clone, so callers can change the returned map
	 * without touching this converter's mapping; it holds entries only for rows convert has
	 * already processed.
	 */
	public Hashtable<String, String> getIdMapping() 
	{
        Hashtable<String, String> tempMapAccountIds = m_mapAccountIds == null ? null : 
                                                    (Hashtable<String, String>)(m_mapAccountIds.clone());
        
        return tempMapAccountIds;
    }

	
}
