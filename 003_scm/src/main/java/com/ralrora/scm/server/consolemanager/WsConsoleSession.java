/*
 * Session for web service calls that wraps an AdminCredential supplied at construction and returns
 * it from getAdminCredential. The overrides for attributes, transactions, session id, server
 * address, renewal and invalidation keep no state: they return null or false, or do nothing. Code
 * that reaches a ConsoleSession of this type therefore gets only the credential back. Both
 * constructors store the credential; the second also hands an HttpServletRequest to
 * ConsoleSession.
 */
package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.util.GUID;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

/**
 *  WsConsoleSession - session for web service calls.
 *  Keeps the admin credential
 */
public class WsConsoleSession extends ConsoleSession {
	/**
	 * Assigned only by the constructors. setAdminCredential leaves it untouched, so it stays the
	 * credential passed in at construction for the session's whole life.
	 */
	private AdminCredential credential;

	/**
	 * Builds the session from the credential alone, with no HttpServletRequest passed to
	 * ConsoleSession.
	 */
	public WsConsoleSession(AdminCredential credential) {
		this.credential = credential;
	}

	/**
	 * @param httpServletRequest
	 */
	public WsConsoleSession(AdminCredential credential, HttpServletRequest httpServletRequest) {
		// Java requires the super call first, so the request goes to ConsoleSession before the
		// credential is stored.
		super(httpServletRequest);
		this.credential = credential;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#createTransaction(java.lang.String)
	 */
	@Override
	public GUID createTransaction(final String updatePolicy) {
		// No transaction is ever created, so a caller gets null instead of a transaction id.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#getAdminCredential()
	 */
	@Override
	public AdminCredential getAdminCredential() {
		return credential;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#getAttribute(java.lang.String)
	 */
	@Override
	public Object getAttribute(final String name) {
		// Attributes are never stored, so every name looks up as absent.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#getAttributeNames()
	 */
	@Override
	public Enumeration<String> getAttributeNames() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#getID()
	 */
	@Override
	public String getID() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#getNewSession()
	 */
	@Override
	public ConsoleSession getNewSession() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#getServerAddress()
	 */
	@Override
	public String getServerAddress() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#getTransaction(com.ralrora.scm.util.GUID)
	 */
	@Override
	public Transaction getTransaction(final GUID transactionID) {
		// Always null, so AddObjectHandler answers any request carrying a TransactionID on this
		// session with code 352387122.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#invalidate(java.lang.String)
	 */
	@Override
	public void invalidate(final String msg) {

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#isNew()
	 */
	@Override
	public boolean isNew() {
		// Always reports the session as already existing, never new.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#keepAlive()
	 */
	@Override
	public void keepAlive() {

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#removeAttribute(java.lang.String)
	 */
	@Override
	public void removeAttribute(final String name) {

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#removeTransaction(com.ralrora.scm.util.GUID)
	 */
	@Override
	public void removeTransaction(final GUID transactionID) {

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#setAdminCredential(com.ralrora.scm.server.consolemanager.AdminCredential)
	 */
	@Override
	public void setAdminCredential(final AdminCredential credential) {

	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.server.consolemanager.ConsoleSession#setAttribute(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setAttribute(final String name, final Object value) {

	}

}
