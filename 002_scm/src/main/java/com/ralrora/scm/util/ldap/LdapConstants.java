/*
 * Defines integer result codes for LDAP work, grouped into connection, query and other classes,
 * plus a default page size and the plain LDAP port.
 */
package com.ralrora.scm.util.ldap;

public class LdapConstants {

	// error class identifiers
	public static final int ERROR_OK = 0;
	/**
	 * Class bases are separate powers of two and each code is its base plus an offset, e.g.
	 * ERROR_CONNECT_REFUSED is 16 + 4 = 20; offsets must stay below 16 or a connection code would
	 * reach 32, the query base.
	 */
	public static final int ERROR_BASED_CONNECTION = 16;
	public static final int ERROR_BASED_QUERY = 32;
	public static final int ERROR_BASED_OTHERS = 64;

	// connection based errors
	public static final int ERROR_CONNECT_UNKNOWN = ERROR_BASED_CONNECTION + 1;
	public static final int ERROR_CONNECT_LDAPTYPE_UNKNOWN = ERROR_BASED_CONNECTION + 2;
	public static final int ERROR_CONNECT_AUTHENTICATION_FAILED = ERROR_BASED_CONNECTION + 3;
	public static final int ERROR_CONNECT_REFUSED = ERROR_BASED_CONNECTION + 4;
	public static final int ERROR_CONNECT_INVALID_URL = ERROR_BASED_CONNECTION + 5;

	// query based errors
	public static final int ERROR_QUERY_FAILED = ERROR_BASED_QUERY + 1;

	// other errors
	public static final int ERROR_XML_SAVE_FAILED = ERROR_BASED_OTHERS + 1;
	public static final int ERROR_USER_INTERRUPTED = ERROR_BASED_OTHERS + 2;

	public static final int LDAP_DEFAULT_PAGE_SIZE = 2000;
	public static final Long DEFAULT_NON_SSL_PORT = 389L;

}
