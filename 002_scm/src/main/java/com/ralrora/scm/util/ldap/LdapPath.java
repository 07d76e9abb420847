/*
 * Parses an LDAP or LDAPS path string into server, port and distinguished-name parts, and builds
 * such paths from parts. A path is given through the constructor or setPath, then parse() fills
 * the binding mode and type, server, port, and the CN, OU and DC lists; the getters only read what
 * parse left, so before parse they return null or defaults. Static helpers build a path from host,
 * port and base DN, drop the first RDN of a DN, and hash a path and name into an identifier.
 */
package com.ralrora.scm.util.ldap;

import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.SymantecMessageDigest;
import com.ralrora.scm.util.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.validator.routines.InetAddressValidator;

public class LdapPath {

    /**
     * The HEADER forms have no slashes and serve getLdapPathType and the bare-root check in parse;
     * the PREFIX forms mark where host or DN text starts. Matching is case-sensitive, so a
     * lowercase scheme is not recognised.
     */
    public static final String LDAP_PATH_HEADER = "LDAP:";
    public static final String LDAP_PATH_PREFIX = "LDAP://";

    public static final String LDAPS_PATH_HEADER = "LDAPS:";
    public static final String LDAPS_PATH_PREFIX = "LDAPS://";

    public static final int BINDINGMODE_UNKNOWN = 0; // bad format
    public static final int BINDINGMODE_ROOT = 1; // LDAP:
    public static final int BINDINGMODE_SERVER = 2; // LDAP://hostname
    public static final int BINDINGMODE_SERVER_PORT = 3; // LDAP://hostname:port
    public static final int BINDINGMODE_LOCAL_OBJECT = 4; // LDAP://CN=...
    public static final int BINDINGMODE_REMOTE_OBJECT = 5; // LDAP://hostname[:port]/CN=...

    public static final int BINDINGTYPE_UNKNOWN = 0; // bad format
    public static final int BINDINGTYPE_NORMAL = 1; // LDAP
    public static final int BINDINGTYPE_SSL = 2; // LDAPS

    private String m_ldapPath = null;
    private int m_bindingType = BINDINGTYPE_UNKNOWN;
    private int m_bindingMode = BINDINGMODE_UNKNOWN;

    private String m_server = null;
    private String m_port = null;

    private String m_currentCommonName = null;
    private String m_currentOU = null;

    private ArrayList<String> m_listCommonNames = null;
    private ArrayList<String> m_listDomainComponents = null;
    private ArrayList<String> m_listOUs = null;

    /**
     * Set by parse: the text before the first slash and the DN with whitespace around commas
     * removed; both become empty at the start of each parse.
     */
    private String m_partServer = null;
    private String m_partDN = null;

    public LdapPath() {
    }

    public LdapPath(String path) {
        m_ldapPath = path;
    }

    /**
     * Lists are cleared rather than dropped, so after a reparse with no CN getCNList returns an
     * empty list, not null; m_bindingType, m_partServer and m_partDN are not touched here.
     */
    private void init() {
        m_bindingMode = BINDINGMODE_UNKNOWN;
        m_server = null;
        m_port = null;
        m_currentCommonName = null;
        m_currentOU = null;

        if (m_listCommonNames != null) {
            m_listCommonNames.clear();
        }

        if (m_listDomainComponents != null) {
            m_listDomainComponents.clear();
        }

        if (m_listOUs != null) {
            m_listOUs.clear();
        }
    }

    public void setPath(String path) {
        m_ldapPath = path;
        init();
    }

    public String getPath() {
        return m_ldapPath;
    }

    public String getPartServer() {
        return m_partServer;
    }

    public String getPartDN() {
        return m_partDN;
    }

    public int getBindingMode() {
        return m_bindingMode;
    }

    public String getServer() {
        return m_server;
    }

    public String getPort() {
        return m_port;
    }

    public int getPortInt() {
        int port = -1;
        try {
            port = Integer.parseInt(m_port);
        } catch (Throwable e) {
            port = -1;
        }

        return port;
    }

    public String getCurrentCN() {
        return m_currentCommonName;
    }

    public List<String> getCNList() {
        return m_listCommonNames;
    }

    /**
     * Joins CN values in the order parse met them, leftmost first, so CN=a,CN=b,DC=c gives a/b.
     */
    public String getCNPath() {
        if (m_listCommonNames == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < m_listCommonNames.size(); i++) {
            String cn = m_listCommonNames.get(i).toString();

            if (i != 0) {
                buf.append("/");
            }

            buf.append(cn);
        }

        return buf.toString();
    }

    public String getCurrentOU() {
        return m_currentOU;
    }

    public List<String> getOUList() {
        return m_listOUs;
    }

    public String getOUPath() {
        if (m_listOUs == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < m_listOUs.size(); i++) {
            String ou = m_listOUs.get(i).toString();

            if (i != 0) {
                buf.append("/");
            }

            buf.append(ou);
        }

        return buf.toString();
    }

    public List<String> getDCList() {
        return m_listDomainComponents;
    }

    public String getDomainName() {
        if (m_listDomainComponents == null) {
            return "";
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < m_listDomainComponents.size(); i++) {
            String dc = m_listDomainComponents.get(i).toString();

            if (i != 0) {
                buf.append(".");
            }

            buf.append(dc);
        }

        return buf.toString();
    }

    /**
     * Reads the raw path without parsing, so it also classifies a bare LDAP: or LDAPS:, for which
     * parse sets no binding type.
     */
    public int getLdapPathType() {
        if (m_ldapPath == null) {
            return BINDINGTYPE_UNKNOWN;
        }

        if (m_ldapPath.startsWith(LDAPS_PATH_HEADER) == true) {
            return BINDINGTYPE_SSL;
        }

        if (m_ldapPath.startsWith(LDAP_PATH_HEADER) == true) {
            return BINDINGTYPE_NORMAL;
        }

        return BINDINGTYPE_UNKNOWN;
    }

    /**
     * Returns false with mode unknown for a null path, an unknown scheme, or a rejected DN
     * component. It appends to the name lists, so parsing again without setPath in between repeats
     * every entry.
     */
    public boolean parse() {
        m_partServer = "";
        m_partDN = "";

        if (m_ldapPath == null) {
            m_bindingMode = BINDINGMODE_UNKNOWN;
            return false;
        }

        // LDAP: or LDAPS: only, without any server
        if (m_ldapPath.equals(LDAP_PATH_HEADER) == true) {
            m_bindingMode = BINDINGMODE_ROOT;
            return true;
        } else if (m_ldapPath.equals(LDAPS_PATH_HEADER) == true) {
            m_bindingMode = BINDINGMODE_ROOT;
            return true;
        }

        String prefix = null;

        if (m_ldapPath.startsWith(LDAPS_PATH_PREFIX) == true) {
            m_bindingType = BINDINGTYPE_SSL;
            prefix = LDAPS_PATH_PREFIX;
        } else if (m_ldapPath.startsWith(LDAP_PATH_PREFIX) == true) {
            m_bindingType = BINDINGTYPE_NORMAL;
            prefix = LDAP_PATH_PREFIX;
        } else {
            m_bindingType = BINDINGTYPE_UNKNOWN;
            m_bindingMode = BINDINGMODE_UNKNOWN;
            return false;
        }

        // skip the prefix
        String path = m_ldapPath.substring(prefix.length(), m_ldapPath.length());

        // check if it contains '/'
        int index_of_slash = path.indexOf("/");

        // check if it contains '='
        int index_of_equal = path.indexOf("=");

        if ((index_of_slash > -1) || (index_of_equal < 0)) {
            String host = path;

            if (index_of_slash > -1) {
                host = path.substring(0, index_of_slash);
                path = path.substring(index_of_slash + 1, path.length());
                m_partServer = host;
            } else {
                m_partServer = path;
            }

            // The colon is searched only after a closing bracket, so [::1]:636 gives server [::1]
            // and port 636; with no bracket indexOf gives -1 and the search starts at 0.
            int i = host.indexOf(":", host.indexOf("]") + 1);

            if (i < 0) {
                m_server = host;
                m_bindingMode = BINDINGMODE_SERVER;
            } else {
                m_server = host.substring(0, i);
                m_port = host.substring(i + 1, host.length());
                m_bindingMode = BINDINGMODE_SERVER_PORT;
            }

            if (index_of_equal < 0) {
                return true;
            }
        } else {
            m_bindingMode = BINDINGMODE_LOCAL_OBJECT;
        }

        String name = null;
        String value = null;

        // m_partDN gets collapsed spacing, e.g. CN=a , DC=b becomes CN=a,DC=b, but the split below
        // runs on the untrimmed path and trims each name and value itself.
        m_partDN = path.trim().replaceAll("(\\s*,\\s*)", ",");
        // The lookbehind skips backslash-escaped commas, so CN=a\,b,DC=c splits into CN=a\,b and
        // DC=c, with the backslash kept in the value.
        String[] dns = path.split("(?<!\\\\),");
        for (String component : dns) {
            index_of_equal = component.indexOf("=");
            // A component without '=' ends parsing: while the mode is still a plain server mode,
            // before any component was accepted, the path counts as server-only and succeeds;
            // otherwise it is rejected.
            if (index_of_equal < 0) {
                if ((m_bindingMode != BINDINGMODE_SERVER) && (m_bindingMode != BINDINGMODE_SERVER_PORT)) {
                    m_bindingMode = BINDINGMODE_UNKNOWN;
                    return false;
                }
                return true;
            }

            name = component.substring(0, index_of_equal).trim();
            value = component.substring(index_of_equal + 1, component.length()).trim();

            if (name.equalsIgnoreCase("CN") == true) {
                // Only the first CN, the leftmost, becomes the current CN; every CN still goes
                // into the list.
                if (m_currentCommonName == null) {
                    m_currentCommonName = value;
                }

                if (m_listCommonNames == null) {
                    m_listCommonNames = new ArrayList<String>();
                }

                m_listCommonNames.add(value);
            } else if (name.equalsIgnoreCase("OU") == true) {
                if (m_currentOU == null) {
                    m_currentOU = value;
                }

                if (m_listOUs == null) {
                    m_listOUs = new ArrayList<String>();
                }

                m_listOUs.add(value);
            } else if ((name.equalsIgnoreCase("DC") == true) || (name.equalsIgnoreCase("o") == true)) {
                if (m_listDomainComponents == null) {
                    m_listDomainComponents = new ArrayList<String>();
                }

                m_listDomainComponents.add(value);
            }

            // The first component with '=' turns a server mode into a remote object, which is also
            // what makes a later component without '=' fail.
            if ((m_bindingMode == BINDINGMODE_SERVER) || (m_bindingMode == BINDINGMODE_SERVER_PORT)) {
                m_bindingMode = BINDINGMODE_REMOTE_OBJECT;
            }
        }
        return true;
    }

    public void print() {
        System.out.println("===== LdapPath: Begin ====================");
        System.out.println("m_ldapPath=" + m_ldapPath);
        System.out.println("m_partServer=" + m_partServer);
        System.out.println("m_partDN=" + m_partDN);
        System.out.println("m_bindingType=" + m_bindingType);
        System.out.println("m_bindingMode=" + m_bindingMode);
        System.out.println("m_server=" + ((m_server == null) ? "<unknown>" : m_server));
        System.out.println("m_port=" + ((m_port == null) ? "<unknown>" : m_port));
        System.out.println("m_currentCommonName=" + ((m_currentCommonName == null) ? "<unknown>" : m_currentCommonName));
        if (m_listCommonNames == null) {
            System.out.println("m_listCommonNames=<unknown>");
        } else {
            System.out.println("m_listCommonNames count=" + m_listCommonNames.size());
            for (int i = 0; i < m_listCommonNames.size(); i++) {
                System.out.println("\t#" + i + ", " + m_listCommonNames.get(i).toString());
            }
        }

        if (m_listOUs == null) {
            System.out.println("m_listOUs=<unknown>");
        } else {
            System.out.println("m_listOUs count=" + m_listOUs.size());
            for (int i = 0; i < m_listOUs.size(); i++) {
                System.out.println("\t#" + i + ", " + m_listOUs.get(i).toString());
            }
        }

        if (m_listDomainComponents == null) {
            System.out.println("m_listDomainComponents=<unknown>");
        } else {
            System.out.println("m_listDomainComponents count=" + m_listDomainComponents.size());
            for (int i = 0; i < m_listDomainComponents.size(); i++) {
                System.out.println("\t#" + i + ", " + m_listDomainComponents.get(i).toString());
            }
        }

        System.out.println("cn path=" + getCNPath());
        System.out.println("ou path=" + getOUPath());
        System.out.println("domain name=" + getDomainName());
        System.out.println("===== LdapPath: End ====================");
    }

    /**
     * Drops the first RDN: CN=a,OU=b,DC=c gives OU=b,DC=c; a single RDN gives an empty string and
     * null gives null.
     */
    public static String getParentBaseDN(String baseDN) {
        if (baseDN == null) {
            return null;
        }

        int index = baseDN.indexOf(",");
        if (index > -1) {
            // an escaped comma is part of the RDN value, skip past it
            if (((index - 1) > -1) && ("\\".equals(baseDN.substring(index - 1, index)))) {
                // Recursion restarts after the escaped comma, so CN=a\,b,DC=c goes to b,DC=c and
                // then to DC=c.
                return getParentBaseDN(baseDN.substring(index + 1));
            } else {
                return baseDN.substring(index + 1);
            }
        } else {
            return "";
        }
    }

    /**
     * Hashes the path bytes, then the name bytes, in the platform default charset and returns hex;
     * the inputs are fed back to back with no separator, so only their concatenation counts. A
     * null path throws inside the try, and any failure returns a GUIDGenerator string instead of a
     * digest.
     */
    public static String generateGuidByLdapPathAndName(String ldapPath, String displayName) {
        try {
            MessageDigest md = SymantecMessageDigest.getInstance();
            md.update(ldapPath.getBytes(Charset.defaultCharset()));
            if (displayName != null) {
                md.update(displayName.getBytes(Charset.defaultCharset()));
            }

            return Utility.toHexString(md.digest());

        } catch (Exception reportThis) {
            reportThis.printStackTrace();
        }

        return new GUIDGenerator().getGUIDString();
    }

    public static String getLdapPath(String serverHostName, String serverPort, String searchBase, boolean ssl) {
        if ((serverHostName == null) || (serverHostName.length() < 1)) {
            return null;
        }
        // An IPv6 literal goes through Utility.checkAndAddBrackets, in line with parse, which only
        // looks for a port after a closing bracket.
        if (InetAddressValidator.getInstance().isValidInet6Address(serverHostName)) {
            serverHostName = Utility.checkAndAddBrackets(serverHostName);
        }

        StringBuffer buf = new StringBuffer();
        buf.append((ssl ? LDAPS_PATH_PREFIX : LDAP_PATH_PREFIX) + serverHostName);
        if ((serverPort != null) && (serverPort.length() > 0)) {
            buf.append(":" + serverPort);
        }
        if ((searchBase != null) && (searchBase.length() > 0)) {
            buf.append("/" + searchBase);
        }

        return buf.toString();
    }

    /**
     * The optional base DN is URL-encoded in UTF-8 with + turned into %20, so OU=My Unit,DC=x
     * becomes OU%3DMy%20Unit%2CDC%3Dx; the optional SSL flag wins over the default one.
     */
    public static String getLdapAddress(DirectoryServer aDS) {
        String optBaseDN = (aDS.getOptBaseDN() == null) ? "" : aDS.getOptBaseDN();
        try {
            optBaseDN = URLEncoder.encode(optBaseDN, "UTF-8");
            optBaseDN = optBaseDN.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        boolean ssl = (aDS.getOptUseSSL() != null) ? aDS.getOptUseSSL() : aDS.getDefUseSSL();
        String ldapPath = getLdapPath(aDS.getServerAddress().trim(), (aDS.getOptPort() == null) ? "" : aDS.getOptPort().toString(), optBaseDN, ssl);
        // Strips one trailing slash if the built path ends with one.
        ldapPath = ((ldapPath.charAt(ldapPath.length() - 1)) == '/') ? ldapPath.substring(0, ldapPath.length() - 1) : ldapPath;

        return ldapPath;
    }

}
