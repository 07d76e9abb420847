package com.ralrora.scm.server.util.ldap;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerSystemLogRecord;
import com.ralrora.scm.util.ldap.LdapConstants;
import com.ralrora.scm.util.ldap.LdapValueObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

/**
 * LdapManager runs LDAP queries and supports being stopped from another thread. Query results
 * are written as XML.
 * 
 * @see LdapXmlGenerator
 */
public class LdapManager
{
    private static final String EMPTY_STRING = "";

    /**
     * constants for ERROR_CODE. No exception should be thrown out of this class!
     * 
     * @see #ERROR_OK
     * @see #ERROR_BASED_CONNECTION
     * @see #ERROR_CONNECT_UNKNOWN
     * @see #ERROR_CONNECT_LDAPTYPE_UNKNOWN
     * @see #ERROR_CONNECT_AUTHENTICATION_FAILED
     * @see #ERROR_CONNECT_REFUSED
     * @see #getErrorCode
     */
    public static final int ERROR_OK = 0x00;
    /**
     * ERROR_BASED_CONNECTION is a bit mask, not a result of its own. Every connect error from 0x11
     * to 0x15 carries bit 0x10, which isConnectionError tests for. 0x21 and 0x41 do not carry it.
     */
    public static final int ERROR_BASED_CONNECTION = 0x10;
    public static final int ERROR_CONNECT_UNKNOWN = 0x11;
    public static final int ERROR_CONNECT_LDAPTYPE_UNKNOWN = 0x12;
    public static final int ERROR_CONNECT_AUTHENTICATION_FAILED = 0x13;
    public static final int ERROR_CONNECT_REFUSED = 0x14;
    public static final int ERROR_CONNECT_INVALID_URL = 0x15;
    public static final int ERROR_QUERY_FAILED = 0x21;
    public static final int ERROR_XML_SAVE_FAILED = 0x41;

    /**
     * constants for the action type passed to init_vars
     */
    public static final int ACTION_TYPE_UNKNOWN = -1;
    public static final int ACTION_TYPE_OU = 0;
    public static final int ACTION_TYPE_ALL = 1;
    public static final int ACTION_TYPE_USER = 2;
    public static final int ACTION_TYPE_CONNECT = 3;

    // constants for ldap_type, taken from LdapValueObject.TYPE
    public static final int LDAP_TYPE_UNKNOWN = LdapValueObject.TYPE.UNKNOWN
            .getValue();
    public static final int LDAP_TYPE_AD = LdapValueObject.TYPE.ADDC.getValue();
    public static final int LDAP_TYPE_OTHERS = LdapValueObject.TYPE.LDAP.getValue();

    /**
     * Used whenever scm.ldap.pagesize is absent, is not a number, or is zero or below.
     */
    public static final int LDAP_DEFAULT_PAGE_SIZE = 2000;

    private static final MessageResources m_messages = MessageResources
            .getInstance();

    // fields
    LdapXmlGenerator m_xml = null;
    String m_queryId = null; // used for GUI to know if current LdapManager is the one it starts
    String m_xmlFileName = null; // input var, it is the target file name for the xml
    /**
     * Field initializers run before the constructor body, so the page size is read once per
     * instance. A changed property only affects managers created afterwards.
     */
    int m_pageSize = getPageSize();

    /**
     * name of the thread that created this LdapManager, used for stop requests
     */
    String m_threadName = null;
    /**
     * Stays the null object when the constructor gets null. Otherwise the caller's object is kept
     * by reference, and setError writes the error code and message into it, so the caller sees
     * this manager's error state there.
     */
    private LdapValueObject ldapVO = LdapValueObject.newNull();
    /**
     * Filled by the LdapUtils searches and emptied by init_vars at the start of each query.
     */
    private ArrayList<String> ignoredDNs = new ArrayList<String>();

    public static LdapManager newInstance(LdapValueObject ldapVO) {
        return new LdapManager(ldapVO);
    }

    private LdapManager(LdapValueObject ldapVO) {
        if (ldapVO == null) {
            this.m_xml = new LdapXmlGenerator(null);
        }
        else {
            this.ldapVO = ldapVO;
            m_xml = new LdapXmlGenerator(ldapVO.getDirectoryServerId());
        }

        // The document is prepared before any search writes entries into m_xml.
        m_xml.initDocument();
        // Stop requests are keyed by this name, but requireStop reads the name of whichever thread
        // calls it. Queries must therefore run on the thread that built the instance for
        // setStopProp to reach them.
        m_threadName = Thread.currentThread().getName();
    }

    /**
     * This static method can be called by any klass to get the informaiton that thread should stop
     * or not. For example, LdapUtils can find out whether a thread is interrupted by asking
     * currentThread(), but it does not know it is interrupted by LdapManager.
     * 
     * @return property LDAP.stop.${threadName}
     * @see #setStopProp
     * @see #removeStopProp
     */
    public static boolean requireStop() {
        boolean stop = false;
        // The flag lives in JVM-wide system properties keyed by thread name, so every thread with
        // the same name sees the same flag. For a thread named Worker-3, LDAP.stop.Worker-3 set to
        // "1", or to "true" in any case, means stop. Any other value, or none, means continue.
        String thread_name = Thread.currentThread().getName();

        if (thread_name != null && thread_name.length() > 0) {
            String stop_s = System
                    .getProperty("LDAP.stop." + thread_name);

            stop = (stop_s != null)
                    && (stop_s.equals("1") || stop_s.equalsIgnoreCase("true"));

            if (stop) {
                ServerLogger.debugThreadFine("LdapManager>> requireStop: have to stop! thread="
                        + thread_name);
            }
        }

        return stop;
    }

    /**
     * used to display thread name
     * 
     * @return m_threadName, or "&lt;unknown&gt;" if it is not set
     */
    public String getThreadNameForDisplay() {
        if (m_threadName != null && m_threadName.length() > 0) {
            return m_threadName;
        }

        return "<unknown>";
    }

    /**
     * This method will cause JVM static method requireStop() return true in the thread named
     * m_threadName, by setting the system property "LDAP.stop."+m_threadName.
     * 
     * @return true on success, false on error
     * @see #m_threadName
     */
    public boolean setStopProp() {
        if (m_threadName != null && m_threadName.length() > 0) {
            // "1" is one of the two values requireStop accepts. The property stays until the
            // target thread sees it in setStopMsg or removeStopProp is called, so it would also
            // stop a later query run on a thread of the same name.
            System.setProperty("LDAP.stop." + m_threadName, "1");

            ServerLogger.debugThreadFine("LdapManager>> setStopProp: ask " + m_threadName
                    + " to stop!");

            return true;
        }

        ServerLogger
                .debugThreadWarning("LdapManager>> setStopProp: Error-> thread name is invalid! LdapManager="
                        + this.toString());

        return false;
    }

    /**
     * Get rid of the property "LDAP.stop."+m_threadName from JVM property heap.
     * 
     * @see #m_threadName
     */
    public void removeStopProp() {
        if (m_threadName != null && m_threadName.length() > 0) {
            System.getProperties().remove("LDAP.stop." + m_threadName);

            ServerLogger.debugThreadFine("LdapManager>> removeStopProp: remove flag for "
                    + m_threadName);
        }
    }

    /**
     * Check requireStop(), if yes, set the interrupt message, remove the stop property and
     * optionally create an empty xml.
     * 
     * @param generateEmptyXml indicate whether xml should be generated
     * @return true if stop requested, false otherwise
     * @see #requireStop()
     * @see #createEmptyXml()
     */
    protected boolean setStopMsg(boolean generateEmptyXml) {
        if (requireStop()) {
            // An interruption is recorded with ERROR_OK, so isOK stays true and isConnectionError
            // stays false. Only the message marks the run as interrupted, and it overwrites any
            // error set earlier in the same query.
            setError(ERROR_OK, m_messages
                    .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.InteruptedByUser"));
            // Clearing the flag once it is seen keeps the next query on this thread from stopping
            // at once.
            removeStopProp();

            if (generateEmptyXml) {
                createEmptyXml();
            }

            return true;
        }

        return false;
    }

    /**
     * <p>
     * This method will also generate and save OU xml file with the given name. Compared with
     * LdapUtils.searchAllOUs(), this method will check stop signal constantly, and create an empty
     * OU xml if stop occurs or any errors occurs.
     * 
     * @param queryId unique id which identifies this query, must not be null
     * @param ouGuid the Guid of the OU which will be inserted as the parent of tree
     * @param xmlFileName xml file name used to save OU information
     * @return false on any error
     */
    public boolean doSearchOUs(String queryId, String ouGuid, String xmlFileName) {
        // create an empty xml if it is not valid
        if (init_vars(LdapManager.ACTION_TYPE_OU, queryId, xmlFileName) == false) {
            // Every failure path in this method writes an empty OU xml to m_xmlFileName, so a file
            // is still produced when the query fails.
            createEmptyXml();
            return false;
        }

        LdapContext ctx = loginWithFailover();
        try {
        // The stop check comes before the null check, so a stop request replaces whatever error
        // login recorded and the result reads as an interruption.
        if (setStopMsg(true)) {
            return false;
        }
        if (ctx == null) {
            createEmptyXml();
            return false;
        }

        boolean showAttrs = false;
        boolean includingBase = true;

        if (LdapUtils.searchAllOUs(ctx, ouGuid, ldapVO.getBaseDN(), ldapVO
                .getFilter(), m_pageSize, includingBase, showAttrs, "\t", m_xml,
                null, this.ignoredDNs) == false) {
            // A search that failed because of a stop request is reported as an interruption, not
            // as a query failure.
            if (setStopMsg(true)) {
                return false;
            }
            setError(
                    LdapManager.ERROR_QUERY_FAILED,
                    MessageFormat
                            .format(
                                    m_messages
                                            .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.QueryForOUsFailed"),
                                    this.ldapVO.getLdapPath(), this.ldapVO.getBaseDN(),
                                    this.ldapVO.getFilter()));
            createEmptyXml();

            return false;
        }

        // Last stop check before saving, so the results of an interrupted search are discarded and
        // an empty xml is written instead.
        if (setStopMsg(true)) {
            return false;
        }

        // A failed save records its own error and, unlike the failures above, writes no empty xml.
        if (m_xml.save(m_xmlFileName, true) == false) {
            setError(
                    LdapManager.ERROR_XML_SAVE_FAILED,
                    MessageFormat
                            .format(m_messages
                                    .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.LADPSaveFailed"),
                                    m_xmlFileName));
            return false;
        }

        // Ignored DNs are reported only after a successful save.
        logIgnoredDNs();

        return true;
        }
        finally {
            closeContext(ctx);
        }
    }

    /**
     * 
     * @param queryId unique id which identifies this query, must not be null
     * @param xmlFileName xml file name used to save OU information
     * @return false on any error
     */
    public boolean doSearchUsers(String queryId, String xmlFileName) {
        // create an empty xml if it is not valid
        if (init_vars(LdapManager.ACTION_TYPE_USER, queryId, xmlFileName) == false) {
            createEmptyXml();
            return false;
        }

        LdapContext ctx = loginWithFailover();
        try {
        if (setStopMsg(true)) {
            return false;
        }
        if (ctx == null) {
            createEmptyXml();
            return false;
        }

        // The base DN query runs first and writes into m_xml. searchAllUsers is then passed "\t\t"
        // instead of "\t".
        if (LdapUtils.search(ctx, this.ldapVO.getBaseDN(), "(objectClass=*)", false,
                m_pageSize, 0, false, "\t", m_xml, null, this.ignoredDNs) == false) {
            if (setStopMsg(true)) {
                return false;
            }

            setError(
                    LdapManager.ERROR_QUERY_FAILED,
                    MessageFormat.format(m_messages
                            .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.QueryForBaseDNFailed"),
                            ldapVO.getLdapPath(), ldapVO.getBaseDN(), ldapVO
                                    .getFilter()));
            createEmptyXml();

            return false;
        }

        // Each search is followed by a stop check, so a stop between the two queries skips the
        // user query.
        if (setStopMsg(true)) {
            return false;
        }
        boolean showAttrs = false;

        if (LdapUtils.searchAllUsers(ctx, ldapVO.getBaseDN(), ldapVO
                .getFilter(), m_pageSize, showAttrs, "\t\t", m_xml, null,
                this.ignoredDNs) == false) {
            if (setStopMsg(true)) {
                return false;
            }
            setError(
                    LdapManager.ERROR_QUERY_FAILED,
                    MessageFormat
                            .format(m_messages
                                    .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.QueryForUsersFailed"),
                                    ldapVO.getLdapPath(), ldapVO.getBaseDN(),
                                    this.ldapVO.getFilter()));
            createEmptyXml();

            return false;
        }

        if (setStopMsg(true)) {
            return false;
        }

        if (m_xml.save(m_xmlFileName, true) == false) {
            setError(
                    LdapManager.ERROR_XML_SAVE_FAILED,
                    MessageFormat
                            .format(m_messages
                                    .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.LADPSaveFailed"),
                                    m_xmlFileName));
            return false;
        }

        logIgnoredDNs();

        return true;
        }
        finally {
            closeContext(ctx);
        }
    }

    /**
     * SEARCH_ALL
     * 
     * @param queryId unique id which identifies this query, must not be null
     * @param ouGuid the Guid of the OU to insert the new tree
     * @param xmlFileName xml file name used to save OU information
     * @return false on any error
     */
    public boolean doSearchAll(String queryId, String ouGuid, String xmlFileName) {
        // create an empty xml if it is not valid
        if (init_vars(LdapManager.ACTION_TYPE_ALL, queryId, xmlFileName) == false) {
            createEmptyXml();
            return false;
        }

        LdapContext ctx = loginWithFailover();
        try {
        if (setStopMsg(true)) {
            return false;
        }
        if (ctx == null) {
            createEmptyXml();
            return false;
        }

        boolean showAttrs = false;
        boolean includingBase = true;
        if (LdapUtils.searchAllUsersComputerOUs(ctx, ouGuid,
                ldapVO.getBaseDN(), ldapVO.getFilter(), m_pageSize,
                includingBase, showAttrs, "\t", m_xml, null, this.ignoredDNs) == false) {
            if (setStopMsg(true)) {
                return false;
            }
            setError(
                    LdapManager.ERROR_QUERY_FAILED,
                    MessageFormat.format(m_messages
                            .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.QueryForAllFailed"),
                            ldapVO.getLdapPath(), ldapVO.getBaseDN(), ldapVO
                                    .getFilter()));
            createEmptyXml();

            return false;
        }

        if (setStopMsg(true)) {
            return false;
        }

        if (m_xml.save(m_xmlFileName, true) == false) {
            setError(
                    LdapManager.ERROR_XML_SAVE_FAILED,
                    MessageFormat
                            .format(m_messages
                                    .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.LADPSaveFailed"),
                                    m_xmlFileName));
            return false;
        }

        logIgnoredDNs();

        return true;
        }
        finally {
            closeContext(ctx);
        }
    }

    private static void closeContext(LdapContext ctx) {
        if (ctx != null) {
            try {
                ctx.close();
            }
            catch (NamingException e) {
                ServerLogger.debugThread(e);
            }
        }
    }

    public boolean doTestConnection(String queryId) {
        // The filter is cleared on the shared value object before the test. The caller's filter
        // stays empty afterwards, and a failure message shows an empty filter.
        this.ldapVO.setFilter(EMPTY_STRING);
        if (init_vars(LdapManager.ACTION_TYPE_ALL, queryId, null) == false) {
            return false;
        }

        // Only the primary server is tried here; replication servers take no part in the test.
        LdapContext ctx = login();
        try {
        if (setStopMsg(true)) {
            return false;
        }
        if (ctx == null) {
            return false;
        }

        // No xml generator and a throwaway DN list are passed, so the test writes nothing and
        // leaves ignoredDNs as init_vars cleared it. With no file name set, failures here write no
        // empty xml.
        if (LdapUtils.search(ctx, this.ldapVO.getBaseDN(), "(objectClass=*)", false, m_pageSize, 0, false, "\t", null,
                null, new ArrayList<String>()) == false) {
            if (setStopMsg(true)) {
                return false;
            }
            setError(LdapManager.ERROR_QUERY_FAILED, MessageFormat.format(
                    m_messages.getString("com.ralrora.scm.server.util.serverutil", "LdapManager.QueryForConnTestFailed"), ldapVO.getLdapPath(),
                    ldapVO.getBaseDN(), ldapVO.getFilter()));
            return false;
        }

        return true;
        }
        finally {
            closeContext(ctx);
        }
    }

    /**
     * Create an empty OU xml with the target file name
     */
    protected void createEmptyXml() {
        // A failure here is only logged; the recorded error and the caller's return value stay as
        // they were.
        if (m_xml.createEmptyOuXml(m_xmlFileName) == false) {
            ServerLogger
                    .debugThreadWarning("LdapUtils>> createEmptyXml: Error-> failed to create empty xml!");
        }
    }

    /**
     * login main database(people want to sync with). If that fails, the replication servers are
     * tried in turn.
     * 
     * @return the context, or null if login failed
     */
    protected LdapContext loginWithFailover() {
        // Each login call overwrites the error state on this.ldapVO. After a full failover the
        // error left is that of the last replication server tried; with no replication servers it
        // is the primary's.
        LdapContext context = this.login(this.ldapVO);
        if (context == null) {
            for (LdapValueObject repLdapVo : this.ldapVO
                    .getReplicationServerObjects()) {
                ServerLogger.debugThreadInfo("LdapUtils>> login: Failing over to server "
                        + repLdapVo.getServerAddress());
                ServerLogger.debugThreadInfo(
                        "LdapUtils>> login: logging into LDAP... "
                                + repLdapVo.getServerAddress());
                // setError always writes to this.ldapVO, so a replication server's error is
                // recorded on the main value object. The authentication message and base DN are
                // set on repLdapVo.
                context = this.login(repLdapVo);
                if (context != null) {
                    break;
                }
            }
        }
        return context;
    }

    /**
     * login main database(people want to sync with).
     * 
     * @return the context, or null if login failed
     */
    protected LdapContext login() {
        return this.login(this.ldapVO);
    }

    /**
     * login the given directory server.
     * 
     * @param ldapVO the server to log into
     * @return the context, or null if login failed
     */
    protected LdapContext login(LdapValueObject ldapVO) {
        try {
            // Clears any message from an earlier attempt; it is set again only on
            // AuthenticationException.
            ldapVO.setAuthenticationErrorMessage(null);

            LdapContext ctx = null;

            if (ldapVO.getType() == LdapValueObject.TYPE.ADDC)
            {
                ServerLogger
                        .debugThreadFine("LdapUtils>> login: logging into AD...");

                if (ldapVO.isSSLUsed()) {
                    ctx = LdapUtils.connectWithSimpleLoginForADWithSSL(
                            ldapVO.getLdapPath(), ldapVO.getUsername(),
                            ldapVO.getPassword(), null);
                }
                else {
                    ctx = LdapUtils.connectWithSimpleLoginForAD(ldapVO
                            .getLdapPath(), ldapVO.getUsername(), ldapVO
                            .getPassword());
                }

                if (ctx != null) {
                    // For AD, the base DN is replaced by the value getBaseDnForAD derives from the
                    // open context, and later searches read the replaced value.
                    ldapVO.setBaseDN(LdapUtils.getBaseDnForAD(ctx, ldapVO
                            .getBaseDN()));
                }
            }
            else if (ldapVO.getType() == LdapValueObject.TYPE.LDAP)
            {
                ServerLogger.debugThreadInfo("LdapUtils>> login: logging into LDAP...");

                if (ldapVO.isSSLUsed()) {
                    ctx = LdapUtils.connectWithSimpleLoginWithSSL(ldapVO
                            .getLdapPath(), ldapVO.getUsername(), ldapVO
                            .getPassword(), null);
                }
                else {
                    ctx = LdapUtils.connectWithSimpleLogin(ldapVO
                            .getLdapPath(), ldapVO.getUsername(), ldapVO
                            .getPassword());
                }
            }
            else if (ldapVO.getType() == LdapValueObject.TYPE.UNKNOWN) // give another
            // try
            {
                ServerLogger
                        .debugThreadFine("LdapUtils>> login: trying to log into AD first...");
                // first try
                try {
                    // An unknown type tries AD first. Only an AuthenticationException from this
                    // attempt is swallowed. Any other exception goes to the outer catch, and the
                    // plain LDAP login is never tried.
                    if (ldapVO.isSSLUsed()) {
                        ctx = LdapUtils.connectWithSimpleLoginForADWithSSL(
                                ldapVO.getLdapPath(), ldapVO.getUsername(),
                                ldapVO.getPassword(), null);
                    }
                    else {
                        ctx = LdapUtils.connectWithSimpleLoginForAD(ldapVO
                                .getLdapPath(), ldapVO.getUsername(), ldapVO
                                .getPassword());
                    }

                }
                catch (AuthenticationException ae) {
                    ServerLogger
                            .debugThreadFine("LdapUtils>> login: Skipping first try error during login: "
                                    + ae.getExplanation());
                }

                // second try
                if (ctx != null) {
                    ldapVO.setBaseDN(LdapUtils.getBaseDnForAD(ctx, ldapVO
                            .getBaseDN()));
                }
                else {
                    // A null context from the AD attempt, whether returned or caused by a rejected
                    // login, falls through to a plain LDAP login with the same credentials.
                    ServerLogger
                            .debugThreadFine("LdapUtils>> login: trying to log into LDAP...");
                    if (ldapVO.isSSLUsed()) {
                        ctx = LdapUtils.connectWithSimpleLoginWithSSL(ldapVO
                                .getLdapPath(), ldapVO.getUsername(), ldapVO
                                .getPassword(), null);
                    }
                    else {
                        ctx = LdapUtils.connectWithSimpleLogin(ldapVO
                                .getLdapPath(), ldapVO.getUsername(), ldapVO
                                .getPassword());
                    }
                }
            }
            else {
                // Any type besides ADDC, LDAP and UNKNOWN ends here with no connection attempt.
                setError(
                        LdapManager.ERROR_CONNECT_LDAPTYPE_UNKNOWN,
                        m_messages.getString("com.ralrora.scm.server.util.serverutil",
                                "LdapManager.UnknownLDAPTYPE"));
                return null;
            }

            // return directly if error
            if (ctx == null) {
                setError(
                        LdapManager.ERROR_CONNECT_UNKNOWN,
                        MessageFormat.format(m_messages
                                .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.UnknownLDAPConnError"),
                                ldapVO.getLdapPath(), ldapVO.getUsername()));
            }
            else {
                // A successful login resets the error to ERROR_OK with an empty message, clearing
                // any failure left by an earlier server during failover.
                setError(LdapManager.ERROR_OK, EMPTY_STRING);
            }

            return ctx;

        }
        catch (Throwable ex) {
            ServerLogger
                    .debugThreadWarning("LdapUtils>> login: Error during login...");
            ServerLogger.debugThread(ex);

            // CommunicationException and AuthenticationException are subclasses of
            // NamingException, so they must be tested before it; otherwise both would be reported
            // as a malformed URL. Catching Throwable keeps the rule that no exception leaves this
            // class.
            if (ex instanceof CommunicationException) {
                setError(
                        LdapManager.ERROR_CONNECT_REFUSED,
                        MessageFormat.format(m_messages
                                .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.LDAPServerDown"),
                                ldapVO.getLdapPath(), ldapVO.getUsername()));
                String serverAddress = ldapVO.getServerAddress();
                String portString = ldapVO.getPortString();
                ServerLogger.log(new ServerException(
                        -534708224, 149,
                        new String[] { serverAddress, portString }));
            }
            else if (ex instanceof AuthenticationException) {
                ldapVO.setAuthenticationErrorMessage(ex.getMessage());
                setError(
                        LdapManager.ERROR_CONNECT_AUTHENTICATION_FAILED,
                        MessageFormat.format(m_messages
                                .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.LDAPAuthFailed"),
                                ldapVO.getLdapPath(), ldapVO.getUsername()));
                ServerLogger.log(new ServerException(
                        -534511616,
                        249,
                        new String[] { ldapVO.getLdapPath(),
                                ldapVO.getUsername() }));
            }
            else if (ex instanceof NamingException) {
                setError(
                        LdapManager.ERROR_CONNECT_INVALID_URL,
                        MessageFormat.format(m_messages
                                .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.LDAPURLMalformed"),
                                ldapVO.getLdapPath(), ldapVO.getUsername()));
                ServerLogger.log(ex);
            }
            else {
                setError(
                        LdapManager.ERROR_CONNECT_UNKNOWN,
                        MessageFormat.format(m_messages
                                .getString("com.ralrora.scm.server.util.serverutil", "LdapManager.UnknownLDAPConnErrorMsg"),
                                ldapVO.getLdapPath(), ldapVO.getUsername(), ex
                                        .getMessage()));
                ServerLogger.log(ex);
            }
        }

        return null;
    }

    /**
     * This method will initialize the query id, the xml file name, the error state and the list
     * of ignored DNs.
     * 
     * @return whether every thing is OK or not
     */
    protected boolean init_vars(int op,
            String queryId, String xmlFileName) {
        // set members
        m_queryId = queryId;
        m_xmlFileName = xmlFileName;
        // Resets the error state and the ignored DN list so nothing from a previous query on this
        // instance carries into the next one.
        this.ldapVO.setErrorCode(ERROR_OK);
        this.ldapVO.setErrorMsg(null);

        this.ignoredDNs.clear();

        return true;
    }

    /**
     * get status
     * 
     * @return the last error code
     */
    public int getErrorCode() {
        return this.ldapVO.getErrorCode();
    } // getErrorCode

    /**
     * get Last Error Message
     * 
     * @return the last error message
     */
    public String getErrorMsg() {
        return this.ldapVO.getErrorMsg();
    } // getErrorMsg

    public boolean isOK() {
        return getErrorCode() == ERROR_OK;
    }

    public boolean isConnectionError() {
        // Example: 0x13 & 0x10 = 0x10, so it is a connection error. 0x21 & 0x10 = 0, so it is not.
        return (getErrorCode() != ERROR_OK)
                && ((getErrorCode() & ERROR_BASED_CONNECTION) == ERROR_BASED_CONNECTION);
    }

    /**
     * set last error code and message from klass scope by LdapManager specific error code
     * definition
     */
    protected void setError(int ec, String em) {
        this.ldapVO.setErrorCode(ec);
        this.ldapVO.setErrorMsg(em);
    }

    /**
     * check if both LdapManager id are identical
     * 
     * @param qid the query id to check
     * @return true if two ids are identical, false if not or the own id is null
     */
    public boolean isSameQuery(String qid) {
        // A manager with no query id matches nothing, not even a null qid.
        return (m_queryId == null) ? false : (m_queryId.equals(qid));
    }

    /**
     * @return the ignoredDNs
     */
    public List<String> getIgnoredDNs() {
        // Returns the live list, not a copy; the next query on this instance clears it.
        return ignoredDNs;
    }

    private void logIgnoredDNs() {
        int ignoredDNsCount = ignoredDNs.size();
        if (ignoredDNsCount > 0) {
            StringBuffer debugInfo = new StringBuffer(
                    "The following Jndi DNs are ignored as they are invalid:\n");
            StringBuffer buffer = new StringBuffer(EMPTY_STRING);
            for (int index = 0; index < ignoredDNsCount; index++) {
                // Entries are numbered from 1, one per line, for example "1 <dn>\n2 <dn>\n". The
                // same text goes to the debug log under a header and into the system event log
                // message.
                buffer.append(index + 1).append(" ").append(
                        ignoredDNs.get(index)).append("\n");
            }
            ServerLogger.debugThreadWarning(debugInfo.append(buffer)
                    .toString());
            String msg = LogEventDescription.getServerSystemEventLogs().get(
                    4353)
                    .toString();
            msg = MessageFormat.format(msg, buffer);
            ServerLogger.log(new ServerSystemLogRecord(
                    4353, msg));
        }
    }

    /**
     * Get the LDAP page size that is appropriate for the directory server. By default it's
     * LDAP_DEFAULT_PAGE_SIZE; it can be changed with the property scm.ldap.pagesize.
     * 
     * @return the page size
     */
    public static int getPageSize() {
        String strProperty = ScmProperties.get("scm.ldap.pagesize");
        if (strProperty == null) {
            return LDAP_DEFAULT_PAGE_SIZE;
        }
        try {
            // Example: "500" gives 500, while "0", "-5" or "abc" give 2000. A custom value is
            // logged at WARNING each time this runs, which is once per new manager.
            int pageSize = Integer.parseInt(strProperty);
            if (pageSize <= 0) {
                return LDAP_DEFAULT_PAGE_SIZE;
            }
            ServerLogger.log(Level.WARNING,
                    "LdapUtils>> custom LDAP page size = " + pageSize);
            return pageSize;
        }
        catch (NumberFormatException ex) {
            ServerLogger.log(ex);
        }

        return LDAP_DEFAULT_PAGE_SIZE;
    }

    public static Long getServerPort(String port) {
        try {
            // Any text Long.valueOf rejects, null included, yields the default non-SSL port. There
            // is no range check, so "0" or "70000" pass through unchanged.
            return Long.valueOf(port);
        }
        catch (Exception e) {
            return LdapConstants.DEFAULT_NON_SSL_PORT;
        }
    }
}// class
