package com.ralrora.scm.server.util.acl;

/**
 * Supplies the SID of one account; null or "" when the account does not exist on this machine.
 */
public interface IAccountSIDRetriever
{
	/**
	 * Callers treat null and "" alike, as an account absent from this machine.
	 */
	String getSID();
}
