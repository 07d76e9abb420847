/*
 * Maps each account name accepted in the permissions XML to a strategy that finds its SID. The
 * strategies are fixed SIDs, virtual service accounts, named OS accounts, combinations of these,
 * or a placeholder-named account. getSid resolves the SID on first use and keeps it on the enum
 * constant, so later calls reuse the stored value. An empty or null result is stored as a marker
 * that existSID reports as absent.
 */
package com.ralrora.scm.server.util.acl.generated;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ServiceUtil;
import com.ralrora.scm.server.util.acl.FixedSIDRetriever;
import com.ralrora.scm.server.util.acl.IAccountSIDRetriever;
import com.ralrora.scm.server.util.acl.NamedOSAccountSIDRetriever;
import com.ralrora.scm.server.util.acl.OrSIDRetrievers;
import com.ralrora.scm.server.util.acl.PlaceHolderDecoratedNamedOSAccountSIDRetriever;
import com.ralrora.scm.server.util.acl.VirtualAccountSIDRetriever;
import com.ralrora.scm.util.StringUtilities;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "UserAccount")
@XmlEnum
public enum UserAccount {

    @XmlEnumValue("NT AUTHORITY\\SYSTEM")
    LOCAL_SYSTEM(new FixedSIDRetriever("S-1-5-18"), "NT AUTHORITY\\SYSTEM"), @XmlEnumValue("BUILTIN\\ADMINISTRATORS")
    ADMINISTRATORS(new FixedSIDRetriever("S-1-5-32-544"), "BUILTIN\\ADMINISTRATORS"), @XmlEnumValue("BUILTIN\\USERS")
    USERS(new FixedSIDRetriever("S-1-5-32-545"), "BUILTIN\\USERS"), @XmlEnumValue("BUILTIN\\GUESTS")
    GUESTS(new FixedSIDRetriever("S-1-5-32-546"), "BUILTIN\\GUESTS"), @XmlEnumValue("CREATOR OWNER")
    CREATOR_OWNER(new FixedSIDRetriever("S-1-3-0"), "CREATOR OWNER"), @XmlEnumValue("BUILTIN\\POWER USERS")
    POWER_USERS(new FixedSIDRetriever("S-1-5-32-547", true), "BUILTIN\\POWER USERS"), @XmlEnumValue("TERMINAL SERVER USER")
    TERMINAL_SERVER_USERS(new FixedSIDRetriever("S-1-5-13"), "TERMINAL SERVER USER"), @XmlEnumValue("NT SERVICE\\semsrv")
    NT_SERVICE_SEMSRV(new VirtualAccountSIDRetriever("NT SERVICE\\semsrv"), "NT SERVICE\\semsrv"), @XmlEnumValue("NT SERVICE\\semwebsrv")
    NT_SERVICE_SEMWEBSRV(new VirtualAccountSIDRetriever("NT SERVICE\\semwebsrv"), "NT SERVICE\\semwebsrv"), @XmlEnumValue("NT SERVICE\\SQLANYs_sem5")
    NT_SERVICE_SQLAN_YS_SEM_5(new VirtualAccountSIDRetriever("NT SERVICE\\SQLANYs_sem5"), "NT SERVICE\\SQLANYs_sem5"), @XmlEnumValue("IUSR")
    IUSR(new OrSIDRetrievers(new FixedSIDRetriever("S-1-5-17", true), new NamedOSAccountSIDRetriever(ServiceUtil.getIISAnonymousAccountName())), "IUSR"), @XmlEnumValue("IIS_IUSRS")
    IIS_IUSRS(new OrSIDRetrievers(new FixedSIDRetriever("S-1-5-32-568", true), new NamedOSAccountSIDRetriever("IIS_WPG")), "IIS_IUSRS"), @XmlEnumValue("PHP_IMPERSONATION_USER")
    PHP_IMPERSONATION_USER(new PlaceHolderDecoratedNamedOSAccountSIDRetriever("%PHP_IMPERSONATION_USER%"), "PHP_IMPERSONATION_USER");

    private static final String NON_EXIST_SID = "";
    private final String xmlName;
    /**
     * Cached per constant and shared by every user of the enum. It is never reset, so an account
     * recorded as absent stays absent.
     */
    private String sid;

    /**
     * Excluded from XML binding; only the constructor sets it.
     */
    @XmlTransient
    private IAccountSIDRetriever sidRetriever;

    private UserAccount(IAccountSIDRetriever sidRetriever, String xmlName) {
        this.sidRetriever = sidRetriever;
        this.xmlName = xmlName;
    }

    public String value() {
        return xmlName;
    }

    public String getSid() {

        if (sid == null) {
            sid = sidRetriever.getSID();
            if (StringUtilities.isEmpty(sid)) {
                sid = NON_EXIST_SID;
            }

            ServerLogger.debugThreadInfo("UserAccount > getSid >> " + xmlName + " : " + sid);
        }

        return sid;
    }

    /**
     * True only when getSid yielded a real SID; it triggers the lookup if that has not happened
     * yet.
     */
    public boolean existSID() {
        return (!NON_EXIST_SID.equals(getSid()));
    }

    public static UserAccount fromValue(String xmlName) {
        for (UserAccount c : UserAccount.values()) {
            if (c.xmlName.equals(xmlName)) {
                return c;
            }
        }
        throw new IllegalArgumentException(xmlName);
    }
}
