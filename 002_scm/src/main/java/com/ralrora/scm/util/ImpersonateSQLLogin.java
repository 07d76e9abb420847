/*
 * Declares two static native methods returning an int, one taking user, domain and password.
 */
package com.ralrora.scm.util;

public class ImpersonateSQLLogin
{
	// Implemented in native code
	public native static int setImpersonateInfo(String userName, String domainName,
												String password);

	public native static int endImpersonateInfo();
}
