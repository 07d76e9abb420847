package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.common.configobject.schema.ConsoleNetworkACL;
import com.ralrora.scm.common.configobject.schema.IpAddress;
import com.ralrora.scm.common.configobject.schema.NetworkACL;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnerArray;
import com.ralrora.scm.common.configobject.schema.ReplicationPartnership;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.ServerArray;
import com.ralrora.scm.common.configobject.schema.SubNet;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.NetworkUtils;
import com.ralrora.scm.util.StringUtilities;
import com.ralrora.scm.util.Utility;

/**
 * Authenticates the ReplicationLogin of a replication partner site: the remote address must pass
 * the local server's console network ACL, and the site name must be one of the local site's
 * replication partners whose stored replication password equals the given password. A site that
 * is no partner of the local site is refused.
 */
public class ReplicationProcessAuthenticator {

    public AdminCredential authenticate(String partnerSiteName, String password, String remoteIp, String partnerSiteId)
            throws ServerException {
        // Empty input fails with the same code, 44, as an unknown partner.
        if (StringUtilities.isEmpty(partnerSiteName) || StringUtilities.isEmpty(password) || StringUtilities.isEmpty(remoteIp)) {
            throw new ServerException(ErrorCode.LOGIN_FAILED, 44);
        }
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        GUID siteGUID = new GUID(ScmProperties.getSiteId());
        SemSite site = manager.getSemSiteObject(siteGUID);
        if (site == null) {
            // A missing local site is treated as a server error, not as a failed logon.
            throw new ScmServerError("Can't read local site from database!");
        }

        // The remote address must pass the console ACL of this server, as for the shared db login.
        String localServer = ScmProperties.getServerName();
        GUID serverGUID = null;
        ServerArray serverArray = site.getServerArray();
        // Only the server whose name equals this server's configured name is checked. If no server
        // matches, serverGUID stays null and the error below is thrown.
        for (int i = 0; i < serverArray.getSemServerCount(); i++) {
            SemServer server = serverArray.getSemServer(i);
            if (localServer.equals(server.getName())) {
                ConsoleNetworkACL consoleAcl = server.getConsoleNetworkACL();
                NetworkACL acl = consoleAcl.getNetworkACL();
                // An ACL with no enable flag counts as enabled.
                if (acl.getOptEnable() == null || acl.getOptEnable()) {
                    // The XOR turns the mode into a list of exceptions. With GRANT_ALL, a listed
                    // address is denied (true ^ true = false). With any other mode, a listed
                    // address is granted (false ^ true = true). An unlisted address follows the
                    // mode.
                    boolean allowAccess = NetworkACL.GRANT_ALL.intValue() == acl.getDefaultMode().intValue();
                    allowAccess ^= contains(acl, remoteIp);
                    if (!allowAccess) {
                        ServerLogger.debugThreadWarning("ReplicationProcessAuthenticator>> authenticate: access denied by ACL, remote ip=" + remoteIp);
                        throw new ServerException(ErrorCode.LOGIN_FAILED, 68);
                    }
                }
                // This is set only after the ACL has passed or when it is disabled.
                serverGUID = new GUID(server.getId());
                break;
            }
        }
        if (serverGUID == null) {
            throw new ScmServerError("Can't read local server from database!");
        }

        ReplicationPartnership partner = null;
        if (site.getReplication() != null) {
            ReplicationPartnerArray partners = site.getReplication().getReplicationPartnerArray();
            for (int i = 0; partners != null && i < partners.getReplicationPartnershipCount(); i++) {
                ReplicationPartnership p = partners.getReplicationPartnership(i);
                // Names match case-sensitively, and the first matching partner wins.
                if (p != null && partnerSiteName.equals(p.getPartnerSiteName())) {
                    partner = p;
                    break;
                }
            }
        }
        if (partner == null) {
            ServerLogger.debugThreadWarning("ReplicationProcessAuthenticator>> authenticate failed: " + partnerSiteName + " is no replication partner.");
            throw new ServerException(ErrorCode.LOGIN_FAILED, 44);
        }
        // password is non-empty here, so a partner with no stored password never matches.
        if (!password.equals(partner.getPassword())) {
            ServerLogger.debugThreadWarning("ReplicationProcessAuthenticator>> authenticate failed: password doesn't match.");
            throw new ServerException(ErrorCode.LOGIN_FAILED, 269);
        }

        AdminCredential credential = new AdminCredential(partnerSiteId, partnerSiteName, siteGUID, serverGUID);
        // The partner replicates the whole site, like the shared db process.
        credential.setSysAdmin(true);
        return credential;
    }

    /**
     * True when the address is listed in the ACL, by address (a listed loopback address stands
     * for every local address) or by subnet.
     */
    static boolean contains(NetworkACL acl, String remoteIP) {
        for (int j = 0; j < acl.getIpAddressCount(); j++) {
            IpAddress ipAddress = acl.getIpAddress(j);
            // Addresses are compared as exact strings, so two spellings of the same address do not
            // match here.
            String ip = ipAddress.getContent();
            if (remoteIP.equals(ip) || (NetworkUtils.isLoopbackAddress(ip) && NetworkUtils.isLocalAddress(remoteIP))) {
                return true;
            }
        }
        for (int j = 0; j < acl.getSubNetCount(); j++) {
            SubNet subnet = acl.getSubNet(j);
            if (Utility.isSameSubnet(remoteIP, subnet.getNetAddr(), subnet.getNetMask())) {
                return true;
            }
        }
        return false;
    }
}
