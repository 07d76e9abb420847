package com.ralrora.scm.server.util.acl;

/**
 * Looks up the SID of an account by its name ("DOMAIN\\user" or "user"); null when the name is
 * empty or the account does not exist on this machine.
 */
public class NamedOSAccountSIDRetriever implements IAccountSIDRetriever
{
	private final String accountName;

	public NamedOSAccountSIDRetriever(String accountName)
	{
		this.accountName = accountName;
	}

	public String getSID()
	{
		// Looked up on every call, so an account created later is found on the next call.
		return ACLUtil.getSIDByAccountName(accountName);
	}
}
