package com.ralrora.scm.server.util.ldap;

import com.ralrora.scm.common.configobject.SchemaHelper;
import com.ralrora.scm.common.configobject.schema.DirectoryAuthentication;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemServer;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NamingEnumeration;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;

/**
 * Authenticates an administrator against the directory server named in the administrator's
 * directory authentication settings, by binding to it as the administrator's directory account,
 * and looks up directory users for the console.
 */
public class DirectoryAuthenticator {
    /**
     * Every {0} is replaced by the escaped account name. One search then matches accounts under
     * any of these naming attributes and object classes.
     */
    private static final String USER_FILTER =
        "(&(|(objectClass=user)(objectClass=inetorgperson)(objectClass=person))"
        + "(|(sAMAccountName={0})(userPrincipalName={0})(uid={0})(cn={0})))";

    private final SemSite site;

    private final SemAdministrator admin;

    public DirectoryAuthenticator(SemSite site, SemAdministrator admin) {
        this.site = site;
        this.admin = admin;
    }

    /**
     * Whether the administrator has a directory account and the site knows its directory server.
     */
    public boolean isDirectoryAuthSupported() {
        // Both the account name and a matching server from the site's server list are needed
        // before authenticate can succeed.
        return getAccountName() != null && getAdminDirectoryServer() != null;
    }

    /**
     * Binds to the administrator's directory server as the administrator's directory account.
     * An empty password never authenticates.
     */
    public boolean authenticate(String password) {
        DirectoryServer server = getAdminDirectoryServer();
        String account = getAccountName();
        // An empty password is refused here, because an LDAP simple bind with a name and no
        // password is an unauthenticated bind that many servers accept.
        if (server == null || account == null || StringUtilities.isEmpty(password)) {
            return false;
        }
        LdapContext ctx = null;
        try {
            // A successful bind is the whole check. The context is only opened to prove the
            // password and is closed in finally.
            ctx = LdapUtils.connectWithSimpleLogin(getUrl(server), account, password);
            return true;
        }
        catch (Throwable t) {
            ServerLogger.debugThreadWarning("DirectoryAuthenticator>> authenticate: directory login failed for "
                                            + account + ": " + t.getMessage());
            return false;
        }
        finally {
            close(ctx);
        }
    }

    /**
     * Whether a user with this account name exists under the search base (or, when it is empty,
     * under the base DN) of one of the site's directory servers.
     */
    public boolean isADUserExists(String userId, String searchBase) {
        if (StringUtilities.isEmpty(userId)) {
            return false;
        }
        // Escaping comes before substitution, so the account name cannot change the filter's
        // structure.
        String filter = USER_FILTER.replace("{0}", escapeFilter(userId));
        // Servers are tried in site order. A failure on one is logged and the next is tried; the
        // first match returns true.
        for (DirectoryServer server : getSiteDirectoryServers()) {
            LdapContext ctx = null;
            NamingEnumeration<SearchResult> results = null;
            try {
                // The search binds with the server's own configured account, not the
                // administrator's.
                ctx = LdapUtils.connectWithSimpleLogin(getUrl(server), server.getOptUsername(), server.getOptPassword());
                String base = StringUtilities.isEmpty(searchBase) ? server.getOptBaseDN() : searchBase;
                SearchControls controls = new SearchControls();
                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                // Only existence matters, so one entry and no attributes are asked for.
                controls.setCountLimit(1);
                controls.setReturningAttributes(new String[0]);
                // With no search base and no base DN configured, the search starts at the
                // context's root.
                results = ctx.search(base == null ? "" : base, filter, controls);
                if (results.hasMore()) {
                    return true;
                }
            }
            catch (Throwable t) {
                ServerLogger.debugThreadWarning("DirectoryAuthenticator>> isADUserExists: search on "
                                                + server.getServerAddress() + " failed: " + t.getMessage());
            }
            finally {
                if (results != null) {
                    try {
                        results.close();
                    }
                    catch (Exception e) {
                        // nothing more to release
                    }
                }
                close(ctx);
            }
        }
        return false;
    }

    private String getAccountName() {
        if (admin == null) {
            return null;
        }
        DirectoryAuthentication auth = admin.getOptDirectoryAuthentication();
        if (auth == null || StringUtilities.isEmpty(auth.getOptAccountName())) {
            return null;
        }
        return auth.getOptAccountName();
    }

    private DirectoryServer getAdminDirectoryServer() {
        if (admin == null || admin.getOptDirectoryAuthentication() == null) {
            return null;
        }
        // The administrator's server is picked by its setting from all servers of the site.
        return SchemaHelper.getDirectoryServer(getSiteDirectoryServers(),
                                               admin.getOptDirectoryAuthentication().getOptServer());
    }

    private List<DirectoryServer> getSiteDirectoryServers() {
        List<DirectoryServer> servers = new ArrayList<DirectoryServer>();
        if (site == null || site.getServerArray() == null) {
            return servers;
        }
        // Only SemServer children contribute directory servers; other children are skipped.
        for (Object child : site.getServerArray().getChildren()) {
            if (child instanceof SemServer) {
                servers.addAll(SchemaHelper.getAllDirectoryServer((SemServer) child));
            }
        }
        return servers;
    }

    private static String getUrl(DirectoryServer server) {
        // An explicit SSL setting wins over the default. With neither set, plain ldap is used.
        boolean ssl = server.getOptUseSSL() != null ? server.getOptUseSSL().booleanValue()
                                                     : Boolean.TRUE.equals(server.getDefUseSSL());
        StringBuilder url = new StringBuilder(ssl ? "ldaps://" : "ldap://").append(server.getServerAddress());
        // Without a port, the scheme's default port applies.
        if (server.getOptPort() != null) {
            url.append(':').append(server.getOptPort());
        }
        return url.toString();
    }

    /**
     * Escapes the characters that have a meaning in an LDAP search filter (RFC 4515).
     */
    private static String escapeFilter(String value) {
        // For example, "a*b" becomes "a\2ab", so "*" is matched literally and is no wildcard.
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A close failure is ignored so it cannot hide the outcome of the login or search.
     */
    private static void close(LdapContext ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            }
            catch (Exception e) {
                // nothing more to release
            }
        }
    }
}
