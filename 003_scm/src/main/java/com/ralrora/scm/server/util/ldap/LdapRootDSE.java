/*
 * Reads a directory server's root DSE and keeps its attributes for later queries. Each init path
 * opens its own connection to a URL prefix or to a host and port, reads the attributes of the
 * empty DN into m_htAttrs, then closes that connection. The query methods read m_htAttrs, which
 * stays null until an init call succeeds. Later queries report whether the paged-results control
 * is supported and derive the naming context, domain or first domain label.
 */
package com.ralrora.scm.server.util.ldap;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.ldap.LdapContext;

public class LdapRootDSE
{
    public static final String PAGED_CONTROL_ID = "1.2.840.113556.1.4.319"; // paged results control

    public Hashtable<String, List<Object>> m_htAttrs = null;

    // Assume the ctx has a valid LDAP factory to work
    // parse the url to get the prefix
    public boolean init(LdapContext ctx) {
        // A null context cannot supply an environment, so this returns false before anything is
        // attempted.
        if (ctx == null) {
            return false;
        }

        try {
            // get the url
            Hashtable<?, ?> props = ctx.getEnvironment();

            String url = (String) props.get(Context.PROVIDER_URL);
            if ((url == null) || (url.length() < 1)) {
                return false;
            }

            // Only the first element returned by parseLdapUrl is used; it is the prefix the new
            // connection is opened against.
            String rs[] = LdapUtils.parseLdapUrl(url);
            if ((rs == null) || (rs.length < 1)) {
                return false;
            }

            String prefix = rs[0];
            if ((prefix == null) || (prefix.length() < 1)) {
                return false;
            }

            // establish an ctx connection to get the rootDSE
            props.remove(Context.PROVIDER_URL); // avoid any conflict
            // The environment passed here is a String-to-String copy of the caller's context
            // environment.
            LdapContext ctxRoot = LdapUtils.connect(prefix, "none",
                    null, null, getEnvironmentProps(props));

            ServerLogger
                    .debugThreadFine("LdapRootDSE>> init: Done with retrieving RootDSE in "
                            + url + "!");

            // The empty DN names the root DSE, so this fetches the server's root attributes rather
            // than any entry under a base DN.
            m_htAttrs = LdapUtils.getAttributes(ctxRoot, "", null);

            ctxRoot.close();

            // Any failure in the steps above, including a failed connect or attribute read, lands
            // in the catch below and yields false rather than an exception.
            return true;
        }
        catch (Throwable ex) {
            ServerLogger
                    .debugThreadWarning("LdapRootDSE>> init: Exception... ");
            ServerLogger.debugThread(ex);
            ServerLogger.log(ex);
        }

        return false;
    }

    // purpose: shallow copy hash table
    private Hashtable<String, String> getEnvironmentProps(Hashtable<?, ?> props) {
        if (props == null) {
            return null;
        }

        Hashtable<String, String> ret = new Hashtable<String, String>();

        Iterator<?> it = props.entrySet().iterator();
        Map.Entry<?, ?> entry = null;
        String key, value;
        while (it.hasNext()) {
            entry = (Map.Entry<?, ?>) it.next();

            // Keys and values are cast to String, so a non-String environment value throws
            // ClassCastException here; init(LdapContext) catches it and returns false.
            key = (String) entry.getKey();
            value = (String) entry.getValue();

            ret.put(key, value);
        }

        return ret;
    }

    // - IP address or hostname separated by white spaces, ie. LDAP:// ABC-TEST:389 DEF-TEST:389
    // - command style, ie. LDAP://ABC-TEST:389
    protected boolean init(String url, boolean ssl) throws Throwable {
        String rs[] = LdapUtils.parseLdapUrl(url);
        if ((rs == null) || (rs.length < 1)) {
            return false;
        }

        String prefix = rs[0]; // LDAP:// or LDAPS://
        if ((prefix == null) || (prefix.length() < 1)) {
            return false;
        }

        // Only the prefix reaches init_internal, so every connection opened here uses anonymous
        // login against it.
        return init_internal(prefix, ssl);
    }

    // - IP address or hostname, ie. ABC-TEST, 127.0.0.1
    protected boolean init(String hostName, int port, boolean ssl) throws Throwable {
        if (port < 1) {
            port = 389;
        }

        String url = (ssl ? "LDAPS://" : "LDAP://") + hostName + ":" + port;

        return init_internal(url, ssl);
    }

    protected boolean init_internal(String url, boolean ssl)
            throws Throwable {
        // establish an ctx connection to get the rootDSE
        ServerLogger
                .debugThreadFine("LdapRootDSE>> init_internal: Retrieving RootDSE in "
                        + url + ", ssl=" + ssl + "...");

        LdapContext ctx = null;

        try {
            if (ssl) {
                ctx = LdapUtils
                        .connectWithAnonymousLoginWithSSL(url, null);
            }
            else {
                ctx = LdapUtils.connectWithAnonymousLogin(url);
            }
        }
        catch (Throwable ex) {
            ServerLogger
                    .debugThreadWarning("LdapRootDSE>> init_internal: Exception during connection...");

            ServerLogger
                    .debugThreadWarning("LdapRootDSE>> init_internal: Error-> failed to retrieve RootDSE in "
                            + url + ", ssl=" + ssl + "!");

            // Connection failures are rethrown to the caller, unlike attribute-read failures
            // below, which are only logged.
            throw ex;
        }

        ServerLogger
                .debugThreadFine("LdapRootDSE>> init_internal: Done with retrieving RootDSE in "
                        + url + ", ssl=" + ssl + "!");

        try {
            m_htAttrs = LdapUtils.getAttributes(ctx, "", null);

            ctx.close();
        }
        catch (Throwable ex) {
            ServerLogger
                    .debugThreadWarning("LdapRootDSE>> init: Exception... ");
            ServerLogger.log(this, ex);
        }

        // Success means the attributes were read. A failure of ctx.close() after a successful read
        // still returns true.
        return (m_htAttrs != null);
    }

    @SuppressWarnings("unchecked")
    public Hashtable<String, List<Object>> getAttrs() {
        // The table is cloned, but the value lists inside it are the same objects this instance
        // holds.
        Hashtable<String, List<Object>> tempAttrs = (Hashtable<String, List<Object>>) ((m_htAttrs == null) ? null
                : m_htAttrs.clone()); // shallow copy
        return tempAttrs;
    }

    public void print() {
        LdapUtils.printAttrs("RootDSE", m_htAttrs);
    }

    // 1.2.840.113556.1.4.319.
    public boolean isPagedControlSupported() {
        List<Object> list = m_htAttrs.get("supportedControl");

        if ((list != null) && (list.size() >= 1)) {
            for (int i = 0; i < list.size(); i++) {
                // Each entry is cast to String and compared to PAGED_CONTROL_ID ignoring case; an
                // absent or empty supportedControl list gives false.
                String id = (String) list.get(i);

                if (id.equalsIgnoreCase(PAGED_CONTROL_ID)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    // "dc=example,dc=com"
    public String getAdDefaultNamingContext(int mode) {
        String dn = (String) LdapUtils.getAttributeFirstValue(m_htAttrs,
                "defaultNamingContext");
        if ((dn == null) || (dn.length() < 1)) {
            return null;
        }

        // Mode 0 returns the DN itself, mode 1 the domain derived from it, mode 2 the first label
        // of that domain, and any other mode falls back to the DN.
        if (mode == 0) {
            return dn;
        }

        String domain = LdapUtils.getDomainFromDn(dn);
        if (mode == 1) {
            return domain;
        }

        if (mode == 2) {
            if (domain == null) {
                return null;
            }

            // For a domain such as "corp.example.com" the first dot is at index 4, so mode 2
            // returns "corp". A domain with no dot is returned whole.
            int i = domain.indexOf(".");
            if (i < 0) {
                return domain;
            }

            if (i == 0) {
                // A domain starting with a dot has an empty first label, so an empty string is
                // returned.
                return "";
            }

            return domain.substring(0, i);
        }

        return dn;
    }
} // class LdapRootDSE
