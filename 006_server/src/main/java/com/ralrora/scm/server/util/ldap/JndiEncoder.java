package com.ralrora.scm.server.util.ldap;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

/**
 * Converts an LDAP Dn to and from the composite-name form that JNDI's String methods parse, where
 * "/", "\" and quotes are special. For example "ou=A/B,dc=corp" encodes to "ou=A\/B,dc=corp".
 */
class JndiEncoder
{
	public static String encode(String dn)
	{
		if (dn == null || dn.length() == 0)
			return dn;
		try
		{
			// Adding the whole Dn as a single component makes toString escape its "/", "\" and
			// quotes.
			return new CompositeName().add(dn).toString();
		}
		catch (InvalidNameException e)
		{
			return dn;
		}
	}

	/**
	 * A name that does not parse as a single composite component is returned unchanged.
	 */
	public static String decode(String name)
	{
		if (name == null || name.length() == 0)
			return name;
		try
		{
			CompositeName cn = new CompositeName(name);
			// An unescaped "/" makes more than one component, and then the input is returned
			// unchanged.
			return cn.size() == 1 ? cn.get(0) : name;
		}
		catch (InvalidNameException e)
		{
			return name;
		}
	}
}
