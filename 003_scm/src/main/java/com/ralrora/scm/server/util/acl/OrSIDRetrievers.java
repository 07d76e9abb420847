package com.ralrora.scm.server.util.acl;

import com.ralrora.scm.util.StringUtilities;

/**
 * Asks the retrievers in order and returns the first non-empty SID, or null when none has one.
 */
public class OrSIDRetrievers implements IAccountSIDRetriever
{
	private final IAccountSIDRetriever[] retrievers;

	public OrSIDRetrievers(IAccountSIDRetriever... retrievers)
	{
		// The array is used as given. With zero retrievers, getSID always returns null.
		this.retrievers = retrievers;
	}

	public String getSID()
	{
		// Later retrievers are not asked once one returns a non-empty SID.
		for (IAccountSIDRetriever retriever : retrievers)
		{
			String sid = retriever.getSID();
			if (!StringUtilities.isEmpty(sid))
			{
				return sid;
			}
		}
		return null;
	}
}
