package com.ralrora.scm.server.util.acl;

/**
 * An account whose name is the value set for a place holder of SEPMACLManager (e.g.
 * %PHP_IMPERSONATION_USER%); null while the place holder is unset.
 */
public class PlaceHolderDecoratedNamedOSAccountSIDRetriever implements IAccountSIDRetriever
{
	private final String placeHolder;

	public PlaceHolderDecoratedNamedOSAccountSIDRetriever(String placeHolder)
	{
		this.placeHolder = placeHolder;
	}

	public String getSID()
	{
		// The place holder is resolved on every call, so its current value is used.
		return new NamedOSAccountSIDRetriever(SEPMACLManager.getInstance().replacePlaceHolder(placeHolder)).getSID();
	}
}
