/*
 * Admits a remote process that shares the site's database and returns a system-administrator
 * credential for the given site, the local server and the remote server's id. The local server is
 * found by its configured name in the site's server list. Its console ACL is applied to the
 * caller's address before the password is compared with the site password. Every failure ends in
 * an exception.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.schema.ConsoleNetworkACL;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmRuntimeException;
import com.ralrora.scm.util.StringUtilities;

/**
 * Authenticates a process sharing the site's database by checking the remote address against the
 * local server's console network ACL and the given password against the site password.
 */

public class SharedDbProcessAuthenticator {

    /**
     * siteId and remoteSharedDbServerId are passed straight to GUID, and only the password is
     * checked for emptiness. An empty password raises a runtime exception rather than a
     * ServerException.
     */
    public AdminCredential authenticate(String siteId, String password, String remoteIp, String remoteSharedDbServerId) throws ServerException {
        if (StringUtilities.isEmpty(password))
            throw new ScmRuntimeException("Invalid parameter in SharedDbProcessAuthenticator.authenticate() with RemoteIP:" + remoteIp);
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        GUID siteGUID = new GUID(siteId);
        String localServer = ScmProperties.getServerName();
        SemSite site = manager.getSemSiteObject(siteGUID);
        if (site == null) {
            throw new ScmServerError("Can't read local site from database!");
        }
        GUID serverGUID = null;
        ServerArray serverArray = site.getServerArray();
        for (int i = 0; i < serverArray.getSemServerCount(); i++) {
            SemServer server = serverArray.getSemServer(i);
            if (localServer.equals(server.getName())) {
                ConsoleNetworkACL consoleAcl = server.getConsoleNetworkACL();
                NetworkACL acl = consoleAcl.getNetworkACL();
                // An ACL whose enable flag is missing counts as enabled, and a disabled ACL lets
                // any address through.
                if (acl.getOptEnable() == null || acl.getOptEnable()) {
                    // The listed addresses invert the default mode. Example: a GRANT_ALL default
                    // starts at true, and an address found in the list flips it to false, so
                    // listed addresses are denied. With any other default the value starts at
                    // false and listed addresses flip it to true, so only they are allowed.
                    boolean allowAccess = NetworkACL.GRANT_ALL.intValue() == acl.getDefaultMode().intValue();
                    allowAccess ^= ReplicationProcessAuthenticator.contains(acl, remoteIp);
                    if (!allowAccess) {
                        ServerLogger.debugThreadWarning("(shared db login) SharedDbProcessAuthenticator>> authenticate: Failed to Login!! allowAccess is FALSE!!" + " remote ip=" + remoteIp);
                        throw new ServerException(ErrorCode.LOGIN_FAILED, 68);
                    }
                }
                serverGUID = new GUID(server.getId());
                break;
            }
        }
        // This is reached when no server in the site carries the local server name.
        if (serverGUID == null) {
            ServerLogger.debugThreadWarning("(shared db login) SharedDbProcessAuthenticator>> authenticate: Failed to Login!! serverGUID is null!" + " remote ip=" + remoteIp);
            throw new ScmServerError("Can't read local server from database!");
        }
        // A site with no password gives null here, so equals fails and every login is rejected.
        if (!password.equals(site.getOptPassword())) {
            ServerLogger.debugThreadWarning("(shared db login) SharedDbProcessAuthenticator>> authenticate failed: password doesn't match.");
            throw new ServerException(ErrorCode.LOGIN_FAILED, 269);
        }
        // Unlike SRAuthenticator, no administrator record is involved. The credential carries only
        // the site, local server and remote server GUIDs.
        AdminCredential credential = new AdminCredential(siteGUID, serverGUID, new GUID(remoteSharedDbServerId));
        credential.setSysAdmin(true);
        return credential;
    }
}
