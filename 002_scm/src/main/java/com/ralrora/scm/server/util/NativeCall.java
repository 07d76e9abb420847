package com.ralrora.scm.server.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.OrganizationalUnit;
import com.ralrora.scm.server.consolemanager.LdapTaskManager;
import com.ralrora.scm.server.util.ldap.LdapManager;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;

/**
 * Directory browsing for the console, the installer and the AD sync task. LDAP/AD queries run
 * through the given LdapManager, which writes the found tree as an OrganizationalUnit xml file;
 * the file is read back and removed. While it runs, the query is registered with LdapTaskManager,
 * so that the console can stop it by its query id.
 *
 * The Windows NT domain browse (domain list) was done by a native library of the
 * server that is not part of the sources; without it no NT domain is found.
 */
public class NativeCall {
    private NativeCall() {
    }

    public static OrganizationalUnit getOrganization(LdapManager lm, String ouGuid, int actionType, String queryId)
        throws Exception {
        // A null prefix writes the query file to the data root. No directory server id is passed;
        // it only shows in the failure log.
        return getOrganization(lm, ouGuid, null, actionType, queryId, null);
    }

    public static OrganizationalUnit getOrganizationEx(LdapManager lm, String ouGuid, int actionType, String queryId,
        String dirServerId) throws Exception {
        return getOrganization(lm, ouGuid, null, actionType, queryId, dirServerId);
    }

    /**
     * @param filePrefixPath where the query file is written (prefix of its name); a file in the
     *        data root when null
     * @param actionType LdapManager.ACTION_TYPE_OU, _USER, _ALL or _CONNECT
     * @return the tree found, or null when the query failed (the error is in lm) or only the
     *         connection was tested
     */
    public static OrganizationalUnit getOrganization(LdapManager lm, String ouGuid, String filePrefixPath,
        int actionType, String queryId, String dirServerId) throws Exception {
        if (filePrefixPath == null) {
            // The nanoTime suffix gives each call its own file name, so queries running at the
            // same time do not overwrite each other's file.
            filePrefixPath = ScmProperties.getDataRoot() + File.separator + "ldap" + System.nanoTime();
        }
        // "_ou.xml" is appended to a given prefix as well.
        File xmlFile = new File(filePrefixPath + "_ou.xml");
        // The task is registered before the query, so the console can stop it by query id. The
        // finally block removes it even when the query throws.
        LdapTaskManager.getInstance().addTask(lm);
        try {
            boolean ok;
            switch (actionType) {
                case LdapManager.ACTION_TYPE_CONNECT:
                    // A connection test writes no file and returns null even when it succeeds.
                    lm.doTestConnection(queryId);
                    return null;
                case LdapManager.ACTION_TYPE_OU:
                    ok = lm.doSearchOUs(queryId, ouGuid, xmlFile.getPath());
                    break;
                case LdapManager.ACTION_TYPE_USER:
                    ok = lm.doSearchUsers(queryId, xmlFile.getPath());
                    break;
                // Any other action type, ACTION_TYPE_ALL included, searches both OUs and users.
                default:
                    ok = lm.doSearchAll(queryId, ouGuid, xmlFile.getPath());
                    break;
            }
            // A false result and a missing file both count as failure; the reason is read from lm.
            if (!ok || !xmlFile.isFile()) {
                ServerLogger.debugThreadWarning("NativeCall>> getOrganization: query failed, directory server=" + dirServerId
                    + ", error=" + lm.getErrorCode() + " " + lm.getErrorMsg());
                return null;
            }
            return (OrganizationalUnit) AbstractSchema.readXML(Files.readAllBytes(xmlFile.toPath()));
        } finally {
            LdapTaskManager.getInstance().removeTask(lm);
            // The file is removed on every path, including after a failed read; the result of
            // delete is not checked.
            xmlFile.delete();
        }
    }

    /**
     * The NT domains visible from the server. Empty: the native domain browse is
     * not available.
     */
    public static String getDomains(boolean refresh) {
        ServerLogger.log(Level.WARNING, "NativeCall>> getDomains: NT domain browse is not available on this server");
        // An empty string, not null, is returned, so callers see no domains rather than an error.
        return "";
    }
}
