package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.PasswordExpirationCheckUtil;
import com.ralrora.scm.util.Utility;

public class AdminStateObject
{
    /**
     * The license object is fetched once, when the class is loaded, and shared by all instances.
     */
    private static final LicenseObject LIC_OBJ = LicenseObject.getInstance();
    
    private AdministratorState adminState  = null;
    private LoginConfigObject loginConfigObject = null;
    private SemAdministrator admin = null;
    
    /**
     * Convenient method to retrieve the Default Password Age (in Days) in this system.
     */
    public static int getDefaultPasswordAgeDays()
    {
        // The default password age depends on the licensed product type, so it can differ between
        // installations.
        return PasswordExpirationCheckUtil.getDefaultPasswordAgeDays(LIC_OBJ.isSEPSBProduct());
    }
    
    /**
     * Create admin state data object given SemAdministrator object
     *
     * @param admin
     * @return new AdminStateObject that represent the specified SemAdministrator.
     * @throws ConsoleException
     */
    public static AdminStateObject retrieveAdminStateObject(SemAdministrator admin) throws ConsoleException
    {
        return new AdminStateObject( retrieveAdministratorState(admin.getId()), admin );
    }
    
    /**
     *	Load the AdministratorState with the given id
     */
    public static AdministratorState retrieveAdministratorState(String id) throws ConsoleException
    {
        return DataobjectManager.getInstance().getAdministratorState(id);
    }
    
    /**
     * Builds a fresh state for a new administrator with a new GUID as its id. Counters and times
     * start at 0, except the password change time, which is set to now so that password age counts
     * from creation. Returns null when admin is null.
     */
    public static AdministratorState createAdminState( SemAdministrator admin )
    {
    	if ( null == admin )
    		return null;
    	
    	AdministratorState state = new AdministratorState();
    	GUIDGenerator guidGenerator = new GUIDGenerator();
    	
    	state.setId( guidGenerator.getGUIDString() );
    	state.setOwnerId( admin.getId() );
    	
    	state.setOptFailedLoginAttemptNumber( new Integer( 0 ) );
    	state.setOptLastLoginTime( new Long( 0 ) );
    	state.setOptLastLogoffTime( new Long( 0 ) );
    	
    	state.setOptLockStatus( AdministratorState.UNLOCKED );
    	state.setOptLockTime( new Long( 0 ) );
    	state.setOptOnlineStatus( AdministratorState.OFFLINE );
    	state.setOptLastPasswordChangeTime( TimeUtil.getServerTime() );
    	
        return state;    	        
    }
    
    /**
     * Constructor
     * AdminStateObject
     *
     */
    public AdminStateObject(AdministratorState adminState, SemAdministrator admin)
    {
        this.adminState = adminState;
        this.admin      = admin;
    }
    
    /**
     * Constructor without an admin state.
     *
     */
    public AdminStateObject()
    {
        super();
    }
    
    /**
     * Get object
     *
     * @return AdministratorState object
     */
    public AdministratorState getAdministratorState()
    {
        return adminState;
    }
    
    /**
     * Check if it is a valid object
     *
     * @return boolean
     */
    public boolean isValid()
    {
        return(adminState != null);
    }
    
    /**
     * A missing value reads as NOT_READ, so an unset flag is treated the same as one that has not
     * been read.
     */
    public Integer getNotifyLatestSepNews()
    {
        if(adminState == null || adminState.getOptNotifyLatestSepNews() == null)
            return AdministratorState.NOT_READ;
        return adminState.getOptNotifyLatestSepNews();
    }
    
    /**
     * Null arguments are ignored. This also applies to the other Integer status setters, so a
     * status cannot be cleared back to null through them.
     */
    public void setNotifyLatestSepNews(Integer status)
    {
        if(status == null || adminState == null)
            return;
        adminState.setOptNotifyLatestSepNews(status);
    }
    
    /**
     * A missing random-password status defaults to INACTIVE.
     */
    public int getRandomPasswordStatus()
    {
        if(adminState == null || adminState.getOptRandomPasswordStatus() == null)
            return AdministratorState.INACTIVE;
        return adminState.getOptRandomPasswordStatus().intValue();
    }
    
    public void setRandomPasswordStatus( Integer status)
    {
        if(status == null || adminState == null)
            return;
        adminState.setOptRandomPasswordStatus( status );
    }
    
    /**
     * A missing password status defaults to ACTIVE.
     */
    public int getPasswordStatus()
    {
        if(adminState == null || adminState.getOptPasswordStatus() == null)
            return AdministratorState.ACTIVE;
        return adminState.getOptPasswordStatus().intValue();
    }
    
    public void setPasswordStatus( Integer status)
    {
        if(status == null || adminState == null)
            return;
        adminState.setOptPasswordStatus( status );
    }
    
    /**
     * Get online status
     *
     * @return integer
     */
    public int getOnlineStatus()
    {
        // A missing online status reads as OFFLINE, so isOffline is also true for an invalid
        // object.
        if(adminState == null || adminState.getOptOnlineStatus() == null)
            return AdministratorState.OFFLINE;
        return adminState.getOptOnlineStatus().intValue();
    }
    
    /**
     * Return true if admin is online.
     *
     * @return boolean
     */
    public boolean isOnline()
    {
        return getOnlineStatus() == AdministratorState.ONLINE.intValue();
    }
    
    /**
     * Return true if admin is offline.
     *
     * @return boolean
     */
    public boolean isOffline()
    {
        return getOnlineStatus() == AdministratorState.OFFLINE.intValue();
    }
    
    /**
     * Set offline status
     *
     * @return void
     */
    public void setOffline()
    {
        // Nothing happens when the online status was never set, so no logoff time is recorded for
        // a state that never went online. The logoff time is written before the status.
        if(adminState == null || adminState.getOptOnlineStatus() == null)
            return;
        adminState.setOptLastLogoffTime(TimeUtil.getServerTime());
        adminState.setOptOnlineStatus(AdministratorState.OFFLINE );
    }
    
    public String getOnlineStatusDisplayString()
    {
        if(adminState == null)
            return "";
        // Both display strings come from the logicobject resource bundle. An invalid object shows
        // an empty string rather than Offline.
        return isOnline() ? MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminStateObject.statusOnline") : MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminStateObject.statusOffline");
    }
    
    /**
     * Set lock status.
     *
     * @param locked
     * @return boolean - true if it is valid object.
     */
    public boolean setLocked(boolean locked)
    {
        if(adminState == null)
            return false;
        adminState.setOptLockStatus( locked ? AdministratorState.LOCKED : AdministratorState.UNLOCKED);
        return true;
    }
    
    /**
     * Get lock status
     *
     * @return integer
     */
    public int getLockStatus()
    {
        if(adminState == null || adminState.getOptLockStatus() == null)
            return AdministratorState.UNLOCKED;
        
        // This getter can change state. When the lock period has run out, it clears the lock and
        // writes the state back to the data store, so a simple status read may cause a persistent
        // update.
        int status = adminState.getOptLockStatus();
        
        // The automatic release applies only when a login config has been attached through
        // setLoginConfig, the state is LOCKED and at least one failed attempt is recorded.
        // Otherwise the stored status is returned unchanged.
        if( (loginConfigObject != null) && (status == AdministratorState.LOCKED.intValue()) && (getFailedLoginAttemptNumber() > 0) )
        {
            long lockTime      = getLockTime();
            // The configured lock period is scaled by 1000 to milliseconds to match the server
            // time, so a lockTime of 1000 with a period of 300 releases at 301000.
            long lockReleaseTime = lockTime + loginConfigObject.getLockTime()*1000L;
            
            //if the lock period is over, need to release the locked admin.
            if( (lockTime > 0) && (lockReleaseTime <= TimeUtil.getServerTime()) )
            {
                //clear the lock time
                resetLockTime(true);
                //reset lock status
                setLocked(false);
                // The status is read back from the state, not assumed to be UNLOCKED, so the
                // returned value is the one that was just written.
                status = adminState.getOptLockStatus();
                try
                {
                    // If the write fails, the exception is logged and not rethrown. The in-memory
                    // state stays unlocked for this object even though the stored copy may still
                    // be locked.
                    DataobjectManager.getInstance().updateAdministratorState(adminState, 4080);
                }
                catch(ConsoleException ex)
                {
                	System.out.println( "getLockStatus()>> Update Admin State: Exception... state id=" + adminState.getId() + ", owner id=" + adminState.getOwnerId() );
                    LoggerUtilities.logException(ex);
                }
            }
        }
        
        return status;
    }
    
    /**
     * Return true if this admin is locked.
     *
     * @return boolean
     */
    public boolean isLocked()
    {
        return getLockStatus() == AdministratorState.LOCKED.intValue();
    }
    
    /**
     * Return true if this admin is not locked.
     *
     * @return boolean
     */
    public boolean isUnlocked()
    {
        return getLockStatus() == AdministratorState.UNLOCKED.intValue();
    }
    
    /**
     * Get display string
     *
     * @return String for display
     */
    public String getLockStatusDisplayString()
    {
        if(adminState == null)
            return "";
        // isLocked may run the auto-release in getLockStatus, so rendering this string can unlock
        // the admin and persist the change.
        return isLocked() ? MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminStateObject.statusLocked") : MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminStateObject.statusNotLocked");
    }
    
    /**
     * Get lock time
     *
     * @return long
     */
    public long getLockTime()
    {
        // -1 marks a missing state or value. The display variants treat anything below 1,
        // including the stored 0, as empty.
        if(adminState == null || adminState.getOptLockTime() == null)
            return -1;
        return adminState.getOptLockTime().longValue();
    }
    
    /**
     * Get lock time display string
     *
     * @return String for display
     */
    public String getLockTimeDisplayString()
    {
        if(adminState == null)
            return "";
        long time = getLockTime();
        if(time < 1)
            return "";
        return Utility.getLongDateTimeString(time, null);
    }
    
    /**
     * Set lock time
     *
     * @param time
     * @return boolean -- true if it is a valid object
     */
    public boolean setLockTime(long time)
    {
        if(adminState == null)
            return false;
        adminState.setOptLockTime(time);
        return true;
    }
    
    /**
     * Set lock time to current time
     *
     * @return boolean -- true if it is a valid object
     */
    public boolean setLockTime()
    {
        return setLockTime(TimeUtil.getServerTime());
    }
    
    /**
     * Get Id
     *
     * @return String
     */
    public String getId()
    {
        return adminState != null ? adminState.getId() : "";
    }
    
    /**
     * Get owner id
     *
     * @return String
     */
    public String getOwnerId()
    {
        return adminState != null ? adminState.getOwnerId() : "";
    }
    
    /**
     * Get last login ip address
     *
     * @return String
     */
    public String getLastLoginIpAddress()
    {
        if(adminState == null || adminState.getOptLastLoginIpAddress() == null)
            return "";
        return adminState.getOptLastLoginIpAddress();
    }
    
    /**
     * Get last login time
     *
     * @return long
     */
    public long getLastLoginTime()
    {
        if(adminState == null || adminState.getOptLastLoginTime() == null)
            return -1;
        return adminState.getOptLastLoginTime().longValue();
    }
    
    /**
     * Get last check point time
     *
     * @return long
     */
    public long getLastCheckpointTime()
    {
        if(adminState == null || adminState.getOptLastCheckpointTime() == null)
            return -1;
        return adminState.getOptLastCheckpointTime().longValue();
    }
    
    /**
     * Get last logoff time
     *
     * @return long
     */
    public long getLastLogoffTime()
    {
        if(adminState == null || adminState.getOptLastLogoffTime() == null)
            return -1;
        return adminState.getOptLastLogoffTime().longValue();
    }
    
    /**
     * Get last login time display string
     *
     * @return String
     */
    public String getLastLoginTimeDisplayString()
    {
        if(adminState == null)
            return "";
        long time = getLastLoginTime();
        if(time < 1)
            return "";
        return Utility.getLongDateTimeString(time, null);
    }
    
    /**
     * Get last check point time display string
     *
     * @return String
     */
    public String getLastCheckpointTimeDisplayString()
    {
        if(adminState == null)
            return "";
        long time = getLastCheckpointTime();
        if(time < 1)
            return "";
        return Utility.getLongDateTimeString(time, null);
    }
    
    /**
     * Get last logoff time display string
     *
     * @return String
     */
    public String getLastLogoffTimeDisplayString()
    {
        if(adminState == null)
            return "";
        long time = getLastLogoffTime();
        if(time < 1)
            return "";
        return Utility.getLongDateTimeString(time, null);
    }
    
    /**
     * Get failed login attempt number
     *
     * @return int, -1 if not available
     */
    public int getFailedLoginAttemptNumber()
    {
        // -1 here means not available. The display string shows "0" in that case instead.
        if((adminState == null) || (adminState.getOptFailedLoginAttemptNumber() == null))
            return -1;
        return adminState.getOptFailedLoginAttemptNumber().intValue();
    }
    
    /**
     * Get failed login attempt number display string
     *
     * @return String
     */
    public String getFailedLoginAttemptNumberDisplayString()
    {
        if(adminState != null && adminState.getOptFailedLoginAttemptNumber() != null)
            return adminState.getOptFailedLoginAttemptNumber().toString();
        return "0";
    }
    
    /**
     * Reset the lock time to 0
     *
     * @param delete_lock_time
     *                flag that if it will reset the lock time.
     * @return boolean -- true if it is a valid object
     */
    public boolean resetLockTime(boolean delete_lock_time)
    {
        if(adminState == null)
            return false;
        // When the flag is false, nothing changes, but the method still returns true for a valid
        // object.
        if(delete_lock_time)
            adminState.setOptLockTime(0L);
        return true;
    }
    
    /**
     * Set the failed login attempt number
     *
     * @param count
     * @return boolean -- true if it is a valid object
     */
    public boolean setFailedLoginAttemptNumber(int count)
    {
        if(adminState == null)
            return false;
        adminState.setOptFailedLoginAttemptNumber(count);
        return true;
    }
    
    /**
     * Has last password change time
     * @return boolean
     */
    public boolean hasLastPasswordChangeTime(){
        return getLastPasswordChangeTime() > 0;
    }
    
    /**
     *  Get last password change time
     *
     *	@return long
     */
    public long getLastPasswordChangeTime(){
        // Returns 0 rather than -1 when missing, which hasLastPasswordChangeTime relies on with
        // its > 0 test.
        if( adminState == null || adminState.getOptLastPasswordChangeTime() == null )
            return 0;
        
        return adminState.getOptLastPasswordChangeTime().longValue();
    }
    
    /**
     * Get last password change time display string.
     * @return String
     */
    public String getLastPasswordChangeTimeDisplayString()
    {
        if(adminState == null)
            return "";
        long time = getLastPasswordChangeTime();
        if(time < 1)
            return "";
        return Utility.getLongDateTimeString(time, null);
    }
    
    /**
     *  Set last password change time
     *
     *	@param lastChangeTime in long
     */
    public boolean setLastPasswordChangeTime( long lastChangeTime ){
        
        if( adminState == null )
            return false;
        
        adminState.setOptLastPasswordChangeTime( lastChangeTime );
        return true;
    }
    
    /**
     *  Set Last Password ChangeTime
     */
    public boolean setLastPasswordChangeTime(){
        return setLastPasswordChangeTime( TimeUtil.getServerTime() );
    }
    
    /**
     * Is password Expired
     *
     * @return boolean
     */
    public boolean isPasswordExpired()
    {
        // Expiry depends on the admin, its state and whether the license is the SEPSB product. The
        // admin may be null when the no-argument constructor was used.
        return PasswordExpirationCheckUtil.isPasswordExpired( admin, adminState, LIC_OBJ.isSEPSBProduct() );
    }
    
    /**
     * Is the password never expires?
     * @return boolean
     */
    public boolean isPasswordNeverExpires()
    {
        return PasswordExpirationCheckUtil.isPasswordNeverExpires(admin);
    }
    
    /**
     * Get password expiration
     *
     * @return String
     */
    public String getPasswordExpirationDisplayString()
    {
        return isPasswordExpired() ? "True" : "False";
    }
    
    /**
     * Get password elapsed time
     *
     * @return long
     */
    public long getPasswordElapsedTime()
    {
        return PasswordExpirationCheckUtil.getPasswordElapsedTime(adminState);
    }
    
    /**
     * Get password elapsed time display string
     *
     * @return String
     */
    public String getPasswordElapsedTimeDisplayString()
    {
        long elapsedTime = getPasswordElapsedTime();
        // A negative elapsed time shows as an empty string.
        if( elapsedTime < 0 )
            return "";
        return Utility.getTimeDurationString(elapsedTime);
    }
    
    /**
     * Get password duration
     *
     * @return long
     */
    public long getPasswordDuration()
    {
        return PasswordExpirationCheckUtil.getPasswordDuration(admin, adminState, LIC_OBJ.isSEPSBProduct());
    }
    
    /**
     * Get password duration display string
     *
     * @return String
     */
    public String getPasswordDurationDisplayString()
    {
        long elapsedTime = getPasswordDuration();
        // A negative duration is shown as the localized expired text, not as a time span.
        if( elapsedTime < 0 )
            return MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "AdminStateObject.statusExpired");
        return Utility.getTimeDurationString(elapsedTime);
    }
    
    /**
     * Set login config object object. It is to associate related login config with this admin state.
     *
     * @param loginConfigObject
     */
    public void setLoginConfig(LoginConfigObject loginConfigObject)
    {
        this.loginConfigObject = loginConfigObject;
    }
    
    ///////////////////////////////////////////////////
    // for debugging
    ///////////////////////////////////////////////////
    public void print()
    {
        print(this);
    }
    
    /**
     * Debug dump to standard output. It calls getLockStatus, so printing can also trigger the lock
     * release and store update.
     */
    public static void print(AdminStateObject aso)
    {
        if(aso == null)
        {
            System.out.println("==== AdminStateObject is null!");
            return;
        }
        System.out.println("================================================");
        System.out.println("==== Admin State Properties: Begin");
        System.out.println("valid=" + aso.isValid());
        System.out.println("id=" + aso.getId());
        System.out.println("owner id=" + aso.getOwnerId());
        System.out.println("online status=" + aso.getOnlineStatus());
        System.out.println("lock status=" + aso.getLockStatus());
        System.out.println("lock time=" + aso.getLockTime() + " (" + aso.getLockTimeDisplayString() + ")");
        System.out.println("last login ip=" + aso.getLastLoginIpAddress());
        System.out.println("last login time=" + aso.getLastLoginTime() + " (" + aso.getLastLoginTimeDisplayString() + ")");
        System.out.println("last checkpoint time=" + aso.getLastCheckpointTime() + " (" + aso.getLastCheckpointTimeDisplayString() + ")");
        System.out.println("last logoff time=" + aso.getLastLogoffTime() + " (" + aso.getLastLogoffTimeDisplayString() + ")");
        System.out.println("failed login attempt number=" + aso.getFailedLoginAttemptNumber());
        System.out.println("last password change time=" + aso.getLastPasswordChangeTime() + " (" + aso.getLastPasswordChangeTimeDisplayString() + ")");
        System.out.println("password elapsed time=" + aso.getPasswordElapsedTime() + " (" + aso.getPasswordElapsedTimeDisplayString() + ")");
        System.out.println("password duration=" + aso.getPasswordDuration() + " (" + aso.getPasswordDurationDisplayString() + ")");
        System.out.println("password expired=" + aso.isPasswordExpired());
        System.out.println("==== Admin State Properties: End");
        System.out.println("================================================");
    }
}
