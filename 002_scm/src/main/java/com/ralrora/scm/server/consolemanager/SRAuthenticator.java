/*
 * Authenticates a console administrator who logs in from the server machine itself, using a nonce
 * stored in the database as the password. authenticate first checks the password against SR_NONCE
 * through verifyNonce. It then locates the local site and server from configuration and requires
 * the caller's address to be local. It tries a domain administrator in the named domain and,
 * failing that, a system administrator, who gets the named domain or else the first enabled
 * domain. getLocalServer repeats the local-server lookup with a loopback check on the remoteIP
 * field that authenticate stores.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SysAdministratorArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmRuntimeException;
import com.ralrora.scm.util.Utility;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

import javax.servlet.http.HttpSessionBindingEvent;

public class SRAuthenticator extends BaseAuthenticator {

    /**
     * Checks run in a fixed order, so the first failure decides the error: null arguments, the
     * nonce, the config root, the local site, the local server and its address check, then the
     * administrator lookups. A disabled domain with a matching administrator gives code 45, and a
     * disabled administrator gives 46. No administrator at all gives 44, after logFailedAttempts.
     */
    public AdminCredential authenticate(String userID, String password, String domainName, String remoteIP) throws ServerException {
        if (userID == null || password == null) {
            throw new ScmRuntimeException("Invalid parameter in AdminCredential.authenticate()");
        }

        // set the remote IP field
        this.remoteIP = remoteIP;
        // verify nonce
        verifyNonce(password);
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        SemConfigRoot root = manager.getSemConfigRootObject();
        SysAdministratorArray sysAdminArray = ConfigManager.getReadonlyConfigManager().getSysAdministratorArray();
        SemLocalSettings localsettings = manager.getSemLocalSettings();
        if (root == null) {
            throw new ScmServerError("Can't read data from metadata database!");
        }

        LogonSessionTO logonTO = new LogonSessionTO();
        logonTO.setUserName(userID);
        // The credential's site and server GUIDs come from logonTO as filled here. The siteGUID
        // and serverGUID computed below serve only to validate the local setup and the caller's
        // address.
        populateSiteAndServerInfo(logonTO);

        GUID siteGUID = new GUID(localsettings.getSiteId());
        GUID serverGUID = null;
        String localServer = ScmProperties.getServerName();
        SemSite site = manager.getSemSiteObject(siteGUID);
        if (site == null) {
            throw new ScmServerError("Can't read local site from database!");
        }

        ServerArray serverArray = site.getServerArray();
        for (int i = 0; i < serverArray.getSemServerCount(); i++) {
            SemServer server = serverArray.getSemServer(i);
            // The local server is matched by the name from ScmProperties, and the first match ends
            // the loop. The remote address is checked only once that server is found.
            if (localServer.equals(server.getName())) {
                if (!Utility.isLocalIPAddress(remoteIP)) {
                    throw new ServerException(ErrorCode.ADMIN_ACCESS_DENY, 68);
                }
                serverGUID = new GUID(server.getId());
                break;
            }
        }
        if (serverGUID == null) {
            throw new ScmServerError("Can't read local server from database!");
        }

        // handle domain
        String domainId = null;
        SemAdministrator semAdministrator = null;
        int error = 0;
        // A null or empty domainName skips the domain search and leaves domainId null, so only the
        // system-administrator path below can succeed.
        if (domainName != null && domainName.length() > 0) {
            GUID domainGUID;
            SemDomain semDomain;
            Iterator iter = root.getSemDomainArray().getObjReference().iterator();
            while(iter.hasNext()) {
                ObjReference ref = (ObjReference)iter.next();
                domainGUID = new GUID(ref.getTargetId());
                semDomain = manager.getSemDomainObject(domainGUID);
                if (semDomain != null && domainName.equals(semDomain.getName())) {
                    // A missing enable flag counts as enabled. A disabled domain still goes on to
                    // the administrator lookup but records error 2 instead of setting domainId.
                    // Its administrators then get a specific rejection rather than falling through
                    // to the system-administrator path.
                    if (semDomain.getOptEnable() == null || semDomain.getOptEnable().booleanValue()) {
                        domainId = domainGUID.getStringRepresentation();
                    } else {
                        error = 2;
                    }
                    SemAdministrator administrator = AdminUtil.getAdministratorByDomain(userID, domainGUID, null, true);
                    // The lookup's result is accepted only if its id equals userID exactly. The
                    // loop stops at the first domain whose name matches, whether or not an
                    // administrator was found there.
                    if (administrator != null && userID.equals(administrator.getId())) {
                        semAdministrator = administrator;
                    }
                    break;
                }
            }
        }

        if (semAdministrator != null) { // administrator found
            if (error == 0) {
                if (semAdministrator.getOptEnable() != null && !semAdministrator.getOptEnable().booleanValue()) {
                    throw new ServerException(ErrorCode.LOGIN_FAILED, 46);
                }
                // Here error is 0, so domainId was set by an enabled domain match and new
                // GUID(domainId) has a value.
                return new SRAdminCredential(new GUID(domainId), semAdministrator, logonTO.getSiteGUID(), logonTO.getServerGUID());
            } else {
                throw new ServerException(ErrorCode.LOGIN_FAILED, 45);
            }
        }
        // try sys admin
        SemAdministrator sysAdmin = SchemaHelper.getSystemAdminById(sysAdminArray, userID);
        if (sysAdmin == null) {
            logFailedAttempts(logonTO);
            throw new ServerException(ErrorCode.LOGIN_FAILED, 44);
        } else if (sysAdmin.getOptEnable() != null && !sysAdmin.getOptEnable()) { // system admin found
            throw new ServerException(ErrorCode.LOGIN_FAILED, 46);
        }

        // handle default domain
        GUID domainGUID = null;
        // domainId is still null when no domain name was given, none matched, or the match was
        // disabled. Example: domainName "sales" names a disabled domain where userID is not an
        // administrator, so the system admin gets the first enabled domain in the root's list
        // instead.
        if (domainId == null) {
            Iterator iter = root.getSemDomainArray().getObjReference().iterator();
            while(iter.hasNext()) {
                ObjReference ref = (ObjReference)iter.next();
                SemDomain semDomain = ConfigManager.getConfigManager().getSemDomainObject(new GUID(ref.getTargetId()));
                if (semDomain != null && (semDomain.getOptEnable() == null || semDomain.getOptEnable().booleanValue())){
                    domainId = ref.getTargetId();
                    break;
                }
            }
        }
        // If no domain is enabled, domainGUID stays null and the credential is built without a
        // domain.
        if (domainId != null) {
            domainGUID = new GUID(domainId);
        }
        // create credential
        AdminCredential adminCredential = new SRAdminCredential(domainGUID, sysAdmin, logonTO.getSiteGUID(), logonTO.getServerGUID());
        adminCredential.setSysAdmin(true);
        return adminCredential;
    }

    /**
     * Finds the local server in getLocalSite()'s server list by the configured server name. The
     * caller is accepted only if remoteIP resolves to a loopback address. It reads the remoteIP
     * field that authenticate assigns.
     */
    @Override
    protected SemServer getLocalServer() throws ServerException {
        SemServer server = null;
        int i;

        ServerArray serverArray = getLocalSite().getServerArray();
        SemServer[] serverList = serverArray.getSemServer().toArray(new SemServer[0]);

        for (i = 0; i < serverList.length; i++) {
            if (ScmProperties.getServerName().equals(serverList[i].getName())) {
                InetAddress inetAddress = null;
                try {
                    // A hostname here would trigger a name lookup, and an unresolvable value is
                    // wrapped in a ServerException.
                    inetAddress = InetAddress.getByName(remoteIP);
                } catch (UnknownHostException e) {
                    throw new ServerException(e);
                }
                if (!inetAddress.isLoopbackAddress()) {
                    throw new ServerException(ErrorCode.ADMIN_ACCESS_DENY, 68);
                }
                server = serverList[i];
                break;
            }
        }

        if (server == null) {
            throw new ScmServerError("Can't read local server from database!");
        }
        return server;
    }

    /**
     * Returns normally only when the first row of VERSION has a non-null SR_NONCE equal to
     * password. No row, a null value or a mismatch all reach the final throw with code 44, and an
     * SQL error becomes DATASTORE_ERROR 58. The finally block closes the result set, statement and
     * connection on every path, including the early return.
     */
    private void verifyNonce(String password) throws ServerException {
       Connection conn=null;
       Statement stmt=null;
       ResultSet rs=null;
       try {
           conn = DatabaseUtilities.getDefaultDatabaseConnection();
           stmt = conn.createStatement();
           rs = stmt.executeQuery("select SR_NONCE from VERSION");
           if (rs.next()) {
               String strSRN = rs.getString(1);
               if(strSRN != null && strSRN.equals(password))
                   return;
           }
       } catch (SQLException sqle) {
           ServerLogger.log(this, sqle);
           throw new ServerException(ErrorCode.DATASTORE_ERROR, 58);
       } finally {
           DatabaseUtilities.closeResultSet(rs);
           DatabaseUtilities.closeStatement(stmt);
           DatabaseUtilities.closeConnection(conn);
       }
       throw new ServerException(ErrorCode.LOGIN_FAILED, 44);
    }

    /**
     * This is the credential type this authenticator returns. Its session binding callbacks do
     * nothing, so binding it to an HTTP session or unbinding it has no side effects here.
     */
    static class SRAdminCredential extends AdminCredential {

        public SRAdminCredential(GUID domainID, SemAdministrator semAdmin, GUID siteID, GUID serverID) {
            super(domainID, semAdmin, siteID, serverID);
        }

        /*
         * (non-Javadoc)
         * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
         */
        @Override
        public void valueBound(HttpSessionBindingEvent event) {}

        /*
         * (non-Javadoc)
         * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
         */
        @Override
        public void valueUnbound(HttpSessionBindingEvent event) {}
    }
}
