package com.ralrora.scm.server.consolemanager;

import java.util.Enumeration;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SiteConsoleLogin;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.ScmRuntimeException;

/**
 * The session of a console with the server, kept in the HTTP session of the console's requests:
 * the credential of the logged-on administrator, the open transactions and other attributes.
 * A session made without a request (by a tool inside the server) holds nothing.
 */
public class ConsoleSession {
    /** Session attribute that holds the administrator's credential. */
    public static final String ADMIN_CREDENTIAL = "Administrator Credential";

    /** Prefix of the session attributes that hold transactions. */
    private static final String TRANSACTION_PREFIX = "Transaction:";

    private HttpServletRequest request;

    private HttpSession session;

    private String requestSignature;

    /**
     * A session with no request behind it.
     */
    public ConsoleSession() {
    }

    /**
     * The session of the given request; an HTTP session is created if the request has none.
     *
     * @param request the console's request.
     */
    public ConsoleSession(HttpServletRequest request) {
        this.request = request;
        // With a null request the session stays null, and every method below falls back: getters
        // return null and setters do nothing.
        if (request != null)
            this.session = request.getSession(true);
    }

    /**
     * Ends this session and starts a new one for the same request (at logon, so a session id
     * known before the logon is not used after it).
     *
     * @return the new session.
     */
    public ConsoleSession getNewSession() {
        // Without a request there is no HTTP session to replace, so the same object is returned.
        if (request == null)
            return this;
        // Invalidate first, so that getSession(true) in the new ConsoleSession creates a fresh
        // HTTP session with a new id instead of returning the old one.
        invalidate("New session requested");
        return new ConsoleSession(request);
    }

    /**
     * @return the id of the HTTP session, or null without one.
     */
    public String getID() {
        try {
            return session == null ? null : session.getId();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    /**
     * @return whether the console has not joined the session yet.
     * @throws ScmRuntimeException if the session was invalidated.
     */
    public boolean isNew() {
        if (session == null)
            return true;
        try {
            return session.isNew();
        } catch (IllegalStateException e) {
            // Unlike the getters, this treats an invalidated session as an error rather than
            // returning a default.
            throw new ScmRuntimeException(e);
        }
    }

    /**
     * @return whether the session exists and has not been invalidated.
     */
    public boolean isValidSession() {
        if (session == null)
            return false;
        try {
            // This is called only as a probe: it throws IllegalStateException on an invalidated
            // session.
            session.getCreationTime();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Invalidates the session.
     *
     * @param msg why, for the log.
     */
    public void invalidate(String msg) {
        // The log line is written before the null check, so a call without a session is still
        // logged, with id null.
        ServerLogger.debugThread(Level.INFO, "ConsoleSession>> invalidate session [" + getID() + "]: " + msg);
        if (session == null)
            return;
        try {
            session.invalidate();
        } catch (IllegalStateException e) {
            // already invalidated
        }
    }

    /**
     * Keeps the session from timing out: looking the HTTP session up again marks it as used now.
     */
    public void keepAlive() {
        if (request != null)
            session = request.getSession(false);
    }

    public AdminCredential getAdminCredential() {
        // If something of another type is stored under this name, the cast throws
        // ClassCastException.
        return (AdminCredential) getAttribute(ADMIN_CREDENTIAL);
    }

    public void setAdminCredential(AdminCredential credential) {
        setAttribute(ADMIN_CREDENTIAL, credential);
    }

    public Object getAttribute(String name) {
        try {
            // A null result means either that the attribute is not set or that the session is
            // gone.
            return session == null ? null : session.getAttribute(name);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public Enumeration<String> getAttributeNames() {
        try {
            // This can return null, not just an empty enumeration, so callers must check for null.
            return session == null ? null : session.getAttributeNames();
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public void setAttribute(String name, Object value) {
        if (session == null)
            return;
        try {
            session.setAttribute(name, value);
        } catch (IllegalStateException e) {
            // On an invalidated session the value is dropped and only a warning is logged.
            ServerLogger.debugThreadWarning("ConsoleSession>> setAttribute on an invalid session: " + name);
        }
    }

    public void removeAttribute(String name) {
        if (session == null)
            return;
        try {
            session.removeAttribute(name);
        } catch (IllegalStateException e) {
            // already invalidated
        }
    }

    /**
     * Opens a transaction in this session.
     *
     * @param updatePolicy the update policy of the transaction.
     * @return the id of the transaction.
     */
    public GUID createTransaction(String updatePolicy) {
        Transaction transaction = new Transaction(updatePolicy);
        // Each transaction is its own attribute, named "Transaction:" followed by the GUID text.
        // On a session-less object nothing is stored but the id is still returned, and
        // getTransaction with that id returns null.
        setAttribute(TRANSACTION_PREFIX + transaction.getID().toString(), transaction);
        return transaction.getID();
    }

    /**
     * @return the open transaction of that id, or null.
     */
    public Transaction getTransaction(GUID transactionID) {
        if (transactionID == null)
            return null;
        return (Transaction) getAttribute(TRANSACTION_PREFIX + transactionID.toString());
    }

    public void removeTransaction(GUID transactionID) {
        if (transactionID != null)
            removeAttribute(TRANSACTION_PREFIX + transactionID.toString());
    }

    /**
     * Sets the time the session may stay idle from the site's console timeout (seconds; -1 or
     * none: no timeout).
     */
    public void setConsoleTimeout(SemSite site) {
        if (session == null || site == null)
            return;
        SiteConsoleLogin login = site.getSiteConsoleLogin();
        Long timeout = login == null ? null : login.getOptConsoleTimeout();
        // The optional value wins; the default is used only when the optional one is unset.
        if (timeout == null && login != null)
            timeout = login.getDefConsoleTimeout();
        // For example, 1800 gives 1800 seconds. A negative value, or 3000000000 (above
        // Integer.MAX_VALUE), gives -1, which means no timeout.
        int seconds = (timeout == null || timeout.longValue() < 0 || timeout.longValue() > Integer.MAX_VALUE)
            ? -1 : timeout.intValue();
        try {
            session.setMaxInactiveInterval(seconds);
        } catch (IllegalStateException e) {
            // already invalidated
        }
    }

    public String getRequestSignature() {
        return requestSignature;
    }

    public void setRequestSignature(String requestSignature) {
        this.requestSignature = requestSignature;
    }

    /**
     * @return the address the console reached the server at, as "scheme://host:port/context/".
     */
    public String getServerAddress() {
        if (request == null)
            return null;
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
            + request.getContextPath() + "/";
    }

    /**
     * @return the host name the console reached the server at.
     */
    public String getServerName() {
        return request == null ? null : request.getServerName();
    }

    /**
     * @return the address of the console.
     */
    public String getConsoleIP() {
        return request == null ? null : request.getRemoteAddr();
    }
}
