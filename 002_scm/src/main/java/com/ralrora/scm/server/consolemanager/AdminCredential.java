/*
 * Holds who is logged on to the console and where: the domain, site and server context, plus one
 * of three kinds of principal chosen by the constructor. The kinds are an administrator record, a
 * replication partner, or a shared-database server. The servlet container calls valueBound and
 * valueUnbound when this object is put into or removed from an HTTP session. For the administrator
 * kind, those callbacks write an online or offline state through ConfigManager, and on unbind also
 * a last log-off time. The other kinds leave admin null, so the callbacks do nothing; isReplicator
 * and isSharedDbCredential tell the kinds apart by testing partnerName and sharedDbServerId for
 * null.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.util.AdminUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The AdminCredential is the object stored in the HttpSession by the ConsoleManager upon successful
 * Administrator logon
 */
public class AdminCredential implements HttpSessionBindingListener
{
   /**
    * The partner and shared-database constructors leave domainID null; setDomain, setSiteID and
    * setServerID can replace these IDs after construction.
    */
   private GUID   domainID;
   private GUID   siteID;
   private GUID   serverID;
   /**
    * Set only by the shared-database constructor; isSharedDbCredential is true exactly when this
    * is non-null.
    */
   private GUID   sharedDbServerId;
   private String adminID;
   /**
    * Set only by the partner constructor; a non-null partnerName is what makes isReplicator true.
    */
   private String partnerId;
   private String partnerName;
   private String adminName;
   /**
    * No constructor sets this, so it stays false until setSysAdmin is called.
    */
   private boolean isSysAdmin;
   private String  adminI;

   // the top level parent id of SemAdministrator
   private GUID semAdminTopLevelParentID;

   // administrator authentication settings
    private Integer optAuthenticationMethod;
    /**
     * These three settings are copied from the administrator at construction; the setters below
     * change only this copy, never the SemAdministrator record.
     */
    private Long optRandomPasswordCreationTime;
    private Integer optResetPasswordTimes;
    /**
     * Null for partner and shared-database credentials, which is the condition the session
     * callbacks and getAdminName test.
     */
    public SemAdministrator admin = null ;

    /**
     * admin must be non-null, since its getters are called directly.
     */
    public AdminCredential(GUID domainID, SemAdministrator admin, GUID siteID, GUID serverID)
    {
        this.domainID       = domainID;
        this.siteID         = siteID;
        this.serverID       = serverID;
        this.adminID        = admin.getId();
        this.adminName      = admin.getName();
        this.adminI         = admin.getI();
        this.optAuthenticationMethod=admin.getOptAuthenticationMethod();
        this.optRandomPasswordCreationTime=admin.getOptRandomPasswordCreationTime();
        this.optResetPasswordTimes=admin.getOptResetPasswordTimes();
        this.admin = admin;

        // retrieve the top level parent id of SemAdministrator
        AbstractSchema parent = admin.getParent();
        // Climbs the parent chain to the nearest TopLevelObject; for an admin under X under
        // top-level T, the stored ID is T's. If no ancestor is a TopLevelObject,
        // semAdminTopLevelParentID stays null.
        while (parent != null && !(parent instanceof TopLevelObject))
        {
            parent = parent.getParent();
        }
        if (parent != null)
        {
            this.semAdminTopLevelParentID= new GUID(((TopLevelObject)parent).getId());
        }

    }

    public AdminCredential(String partnerId, String partnerName, GUID siteID, GUID serverID) {
        this.partnerId = partnerId;
        this.partnerName = partnerName;
        this.siteID = siteID;
        this.serverID = serverID;
    }

    public AdminCredential(GUID siteID, GUID serverID, GUID sharedDbServerId) {
        this.siteID = siteID;
        this.serverID = serverID;
        this.sharedDbServerId = sharedDbServerId;
    }

    /**
     * Set the status online when we bind the Admin credential to the
     * session
     */
    public void valueBound(HttpSessionBindingEvent event)
    {
        ServerLogger.debugThreadFine("AdminCredentials :: valueUnBound :: ::::::::::::::");
        // Partner and shared-database credentials have no administrator state to update.
        if(admin == null)
            return;
        // Binding leaves the last log-off time untouched; only unbinding stamps it.
        setStatus(AdministratorState.ONLINE, false);

    }

    /**
     * Set the status offline when we unbind the Admin credential from the
     * session
     */
    public void valueUnbound(HttpSessionBindingEvent event)
    {
        ServerLogger.debugThreadFine("AdminCredentials :: valueUnBound :: ::::::::::::::");
        if(admin == null)
            return;
        // true makes setStatus also record the current server time as the last log-off.
        setStatus(AdministratorState.OFFLINE, true);
    }

    /**
     * Reads the stored AdministratorState by admin ID, logs the previous status, sets the new one
     * and writes the object back. A ServerException is logged and swallowed here, so a failed
     * update does not propagate out of the session callback.
     */
    private void setStatus(Integer status, boolean setLastLogOff)
    {
        try
        {
            ConfigManager manager = ConfigManager.getConfigManager();

            GUID adminGUID = new GUID(admin.getId());
            AdministratorState adminState = manager.getAdministratorStateObject(adminGUID);

            if ( status.equals( AdministratorState.OFFLINE ) )
            {
                ServerLogger.debugThreadFine("AdminCredentials :: valueUnbound :: Settings offline :: Previous status " + 
                     adminState.getOptOnlineStatus().intValue() );
            }                
            else
            {
                ServerLogger.debugThreadFine("AdminCredentials :: valueBound :: Settings online :: Previous status " + 
                     adminState.getOptOnlineStatus().intValue() );
            }                

            adminState.setOptOnlineStatus(status);
            if(setLastLogOff)  {
                 adminState.setOptLastLogoffTime( TimeUtil.getServerTime() );
            }
            manager.updateAdministratorStateObject( adminGUID, adminState, null );
        }
        catch( ServerException ex )
        {
            ServerLogger.log(this, ex);
        }
    }
    


    public GUID getDomainID() 
    { 
        return( domainID ); 
    }
    
    public GUID getSiteID() 
    {
        return( siteID );
    }

    public GUID getServerID() 
    { 
        return( serverID ); 
    }

    public String getAdminName() {
        // adminName is filled only by the administrator constructor, so other kinds report null
        // either way.
        if (admin == null) return null;
        return adminName;
    }

    public void setDomain( GUID newDomainID ) 
    { 
        domainID = newDomainID; 
    }

    public void setSiteID( GUID newSiteID ) 
    { 
        siteID = newSiteID; 
    }

    public void setServerID( GUID newServerID ) 
    {
        serverID = newServerID;
    }
    
    public void setSysAdmin( boolean isSysAdmin ) 
    {
        this.isSysAdmin = isSysAdmin;
    }
    
    public boolean isSysAdmin() 
    {
        return( isSysAdmin );
    }

    public boolean isDomainAdmin() {
        // Decided by AdminUtils from the stored administrator record, not from the cached fields.
        return AdminUtils.isDomainAdmin(admin);
    }

    public boolean isLimitedAdmin() {
        return AdminUtils.isLimitedAdmin(admin);
    }

    public String getAdminID() {
        return( adminID );
    }

    public String getAdminI() {
        return( adminI );
    }

    public Integer getOptAuthenticationMethod() {
        return optAuthenticationMethod;
    }

    public void setOptAuthenticationMethod(Integer optAuthenticationMethod) {
        this.optAuthenticationMethod = optAuthenticationMethod;
    }

    public Long getOptRandomPasswordCreationTime() {
        return optRandomPasswordCreationTime;
    }

    public void setOptRandomPasswordCreationTime(Long optRandomPasswordCreationTime) {
        this.optRandomPasswordCreationTime = optRandomPasswordCreationTime;
    }

    public Integer getOptResetPasswordTimes() {
        return optResetPasswordTimes;
    }

    public void setOptResetPasswordTimes(Integer optResetPasswordTimes) {
        this.optResetPasswordTimes = optResetPasswordTimes;
    }

    public GUID getSemAdminTopLevelParentID() {
        return semAdminTopLevelParentID;
    }

    public boolean isReplicator() {
        return partnerName != null;
    }

    public boolean isSharedDbCredential() {
        return sharedDbServerId != null;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public GUID getSharedDbServerId() {
        return sharedDbServerId;
    }
}
