package com.ralrora.scm.server.util.ldap;

/**
 * Encodes values for LDAP search filters.
 */
class LdapEncoder
{
	/**
	 * Turns a GUID in the form of LdapUtils.getObjectGuidString (lower-case hex, byte by byte) into
	 * the byte escapes of a filter value: "a30f" becomes "\a3\0f".
	 */
	public static String encodeGuid(String hexGuid)
	{
		if (hexGuid == null)
			return null;
		// Each two hex characters become three: "a30f" has 4 and needs 6.
		StringBuffer sb = new StringBuffer(hexGuid.length() * 3 / 2);
		// An odd last character has no partner and is dropped: "a30" gives "\a3".
		for (int i = 0; i + 1 < hexGuid.length(); i += 2)
		{
			sb.append('\\');
			sb.append(hexGuid.charAt(i));
			sb.append(hexGuid.charAt(i + 1));
		}
		return sb.toString();
	}
}
