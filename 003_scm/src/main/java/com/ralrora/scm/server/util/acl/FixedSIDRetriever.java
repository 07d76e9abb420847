package com.ralrora.scm.server.util.acl;

/**
 * A well-known SID. When checkExistence is set (for accounts that only some Windows installs
 * have), the SID is returned only if this machine knows it, else null.
 */
public class FixedSIDRetriever implements IAccountSIDRetriever
{
	private final String sid;
	private final boolean checkExistence;

	public FixedSIDRetriever(String sid)
	{
		this(sid, false);
	}

	public FixedSIDRetriever(String sid, boolean checkExistence)
	{
		this.sid = sid;
		this.checkExistence = checkExistence;
	}

	public String getSID()
	{
		// Without checkExistence the SID is returned unchecked. With it, the account lookup runs
		// on every call.
		if (checkExistence && ACLUtil.getAccountNameBySID(sid) == null)
		{
			return null;
		}
		return sid;
	}
}
