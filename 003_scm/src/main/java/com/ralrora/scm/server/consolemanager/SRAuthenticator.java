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

/**
 * Authenticates a logon whose password is the nonce stored in the VERSION table. It only succeeds
 * from a local address on the server whose name matches the configured server name.
 */
public class SRAuthenticator extends BaseAuthenticator {
    /**
     * Credential that ignores being bound to or removed from an HTTP session.
     */
    static class SRAdminCredential extends AdminCredential {
        public SRAdminCredential(
                com.ralrora.scm.util.GUID domainID,
                com.ralrora.scm.common.configobject.schema.SemAdministrator admin,
                com.ralrora.scm.util.GUID siteID,
                com.ralrora.scm.util.GUID serverID)
        {
            super(domainID, admin, siteID, serverID);
        }
        
        /* no op */
        public void valueUnbound(HttpSessionBindingEvent e) {}
        
        /* no op */
        public void valueBound(HttpSessionBindingEvent e) {}
    }

    public SRAuthenticator() {
        super();
    }

    /**
     * Steps run in this order: null check, nonce, local server and local address, domain admin,
     * then system admin. A domain admin with this userID wins over a system admin of the same
     * name. Returns a credential or throws.
     */
    public AdminCredential authenticate(
        String userID,
        String password,
        String domainName,
        final String remoteIP)
        throws ServerException
    {
        // must have value
        if (userID == null || password == null) {
            // A null user or password is a caller error, so it is raised unchecked rather than as
            // a logon failure.
            throw new ScmRuntimeException("Invalid parameter in AdminCredential.authenticate()");
        }
        
        // save the remoteIP
        this.remoteIP = remoteIP;
        
        // the password must match the stored nonce
        verifyNonce(password);
        
        //get the configrootobject and sysadminarray
        ConfigManager configManager = ConfigManager.getReadonlyConfigManager();
        SemConfigRoot configRoot = configManager.getSemConfigRootObject();
        SysAdministratorArray sysAdminsArray = ConfigManager.getReadonlyConfigManager().getSysAdministratorArray();
        SemLocalSettings installation = configManager.getSemLocalSettings();
        if (configRoot == null) {
            // something is wrong with the metadata
            throw new ScmServerError("Can't read data from metadata database!");
        }
        // final credential
        AdminCredential credential =null;

        // Carries the user name and the site and server GUIDs put into the credential. It is also
        // what gets logged for an unknown user.
        LogonSessionTO logonTO = new LogonSessionTO();
        logonTO.setUserName(userID);
        //setup logon transaction object
        {

            populateSiteAndServerInfo(logonTO);
        }

        // final objects
        com.ralrora.scm.util.GUID localSiteId = new GUID(installation
                .getSiteId());
        com.ralrora.scm.util.GUID selfId = null;
        String localServer = ScmProperties.getServerName();
        SemSite localSite = configManager.getSemSiteObject(localSiteId);
        if (localSite == null) {
            // something is wrong with the metadata
            throw new ScmServerError("Can't read local site from database!");
        }
        ServerArray servers = localSite.getServerArray();
        // Only the server named like the configured server counts. Reaching it from a non-local
        // address fails at once instead of continuing the scan.
        for (int i = 0; i < servers.getSemServerCount(); i++) {
            SemServer server = servers.getSemServer(i);
            if (localServer.equals(server.getName())) {
                // must be local access
                if (Utility.isLocalIPAddress(remoteIP)) {
                    selfId = new com.ralrora.scm.util.GUID(server.getId());
                    break;
                } else {
                    throw new ServerException(335675392, 68);
                }
            }
        }

        // if can't find the server GUID then exception.
        if (selfId == null) {
            throw new ScmServerError("Can't read local server from database!");
        }

        // Stays null when no domain name is given, no domain matches, or the matched domain is
        // disabled.
        String domainId = null; //default admin domain id 
        SemAdministrator domainAdmin = null;
        // 2 marks the matched domain as disabled; 0 means nothing wrong was found.
        int adminStatus = 0;

        // Names are compared exactly and case-sensitively, and only the first domain with that
        // name is examined.
        if (domainName != null && domainName.length() > 0) {
            Iterator<?> i = configRoot.getSemDomainArray().getObjReference().iterator();

            while (i.hasNext()) {
                ObjReference ref = (ObjReference) i.next();
                com.ralrora.scm.util.GUID gI = new com.ralrora.scm.util.GUID(
                        ref.getTargetId());
                SemDomain domain = configManager.getSemDomainObject(gI);
                if (domain != null && domainName.equals(domain.getName())) {
                    if (domain.getOptEnable() != null && !domain.getOptEnable().booleanValue()) {
                        adminStatus = 2; // disabled domain
                    } else {
                        //get the first match domain id;
                        domainId = gI.getStringRepresentation();
                    }

                    //get administrator based on the userID and domainID
                    SemAdministrator temp = AdminUtil.getAdministratorByDomain(userID, gI, null, true);
                    // The lookup result is only kept when its id equals userID exactly.
                    if (temp != null && userID.equals(temp.getId())) {
                        domainAdmin = temp;
                    }
                    
                    // first match will stop
                    break;
                }
            }
        }

        //if domain admin coexist, we get domain admin;
        //if domain admin have same name in multiple domains. We'll use first
        // match.
        if (domainAdmin != null) {
            // A domain admin in a disabled domain falls through to the throw below. A disabled
            // admin in an enabled domain fails with its own code.
            if (adminStatus == 0) { //if OK
                if (domainAdmin.getOptEnable() != null && !domainAdmin.getOptEnable().booleanValue()) {
                    throw new ServerException(335609856, 46);
                }
                credential = new SRAdminCredential(
                        new GUID(domainId),
                        domainAdmin,
                        logonTO.getSiteGUID(),
                        logonTO.getServerGUID());
                return credential;
            }
            // domain account obtained but the domain is disabled
            throw new ServerException(335609856, 45);
        }

        //using the logic:
        //if there is 1 domain admin but with system admin same name we treat
        // it as domain admin account (see above check of domain admins)
        //otherwise, if System admin exist, then we get system admins
        SemAdministrator sysAdmin = SchemaHelper.getSystemAdminById(sysAdminsArray, userID);
        // Only an unknown user is logged as a failed attempt. A disabled system admin is rejected
        // without logging.
        if (sysAdmin == null) {
            logFailedAttempts(logonTO);
            throw new ServerException(335609856, 44);
        } else if (sysAdmin.getOptEnable() != null && !sysAdmin.getOptEnable().booleanValue()) {
            throw new ServerException(335609856, 46);
        }

        GUID domainGUID = null;
        // With no usable domain, a system admin gets the first enabled domain, and a missing
        // enable flag counts as enabled. If none qualifies, the credential carries a null domain.
        if (domainId == null) {
            //if domain name is not provided or incorrect domain.
            Iterator<?> i = configRoot.getSemDomainArray().getObjReference().iterator();

            while (i.hasNext()) {
                ObjReference ref = (ObjReference) i.next();
                // we'll select the first enabled domain for logon.
                com.ralrora.scm.util.GUID gI = new com.ralrora.scm.util.GUID(
                    ref.getTargetId());
                SemDomain domain = ConfigManager.getConfigManager()
                    .getSemDomainObject(gI);
                if (domain != null && (domain.getOptEnable() == null || domain.getOptEnable().booleanValue() == true)) {
                    domainId = ref.getTargetId();
                    break;
                }
            }
        }
        
        if (domainId != null) {
            domainGUID = new GUID(domainId);
        }
        
        credential = new SRAdminCredential(
                domainGUID,
                sysAdmin,
                logonTO.getSiteGUID(),
                logonTO.getServerGUID());
        // system admins are flagged as such
        credential.setSysAdmin(true);

        return credential;
    }

    /**
     * Same local-server rule as authenticate, but here remoteIP must resolve to a loopback
     * address. Any other address throws.
     */
    protected SemServer getLocalServer() throws ServerException {
        SemServer selfServer = null;
        ServerArray servers = getLocalSite().getServerArray();
        
        // go through servers to identify self
        for (SemServer server : servers.getSemServer()) {
            if (ScmProperties.getServerName().equals(server.getName())) {
                // must be local access
                InetAddress remote = null;
                try {
                    // A remote address that cannot be resolved is reported as a ServerException.
                    remote = InetAddress.getByName(remoteIP);
                } catch (UnknownHostException e) {
                    throw new ServerException(e);
                }
                if (remote.isLoopbackAddress()) {
                    selfServer = server;
                    break;
                } else {
                    throw new ServerException(335675392, 68);
                }
            }
        }
        
        // if can't find the server then exception.
        if (selfServer == null) {
            throw new ScmServerError("Can't read local server from database!");
        }
        
        return selfServer;        
    }

    /**
     * Passes only when the first row of VERSION has a non-null SR_NONCE equal to userNonce. Any
     * later rows are ignored.
     */
    private void verifyNonce(String userNonce) throws ServerException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        try {
            conn = DatabaseUtilities.getDefaultDatabaseConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery("select SR_NONCE from VERSION");
            
            // only the first row is checked
            boolean isVerified = false;
            // An empty VERSION table fails the same way as a wrong nonce.
            if (rs.next()) {
                String strSRN = rs.getString(1);

                // do the nonce verify logic here
                if (strSRN != null && strSRN.equals(userNonce)) {
                    isVerified = true;
                }
            }
            
            if (!isVerified) {
                // no nonce stored or nonce does not match
                throw new ServerException(335609856, 44);
            }
            
        } catch (SQLException sqle) {
            ServerLogger.log(this, sqle);
            // A database failure is logged and given a different code from a wrong nonce, so the
            // two can be told apart.
            throw new ServerException(386007040, 58);
        } finally {
            // Closed in reverse order of opening, on success and on both failure paths.
            DatabaseUtilities.closeResultSet(rs);
            DatabaseUtilities.closeStatement(stmt);
            DatabaseUtilities.closeConnection(conn);
        }        
    }
}
