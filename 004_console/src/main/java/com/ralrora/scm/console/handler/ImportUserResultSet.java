/*
 * Carries the outcome of an LDAP user fetch: either the parsed users with the server's total
 * count, or the Throwable that stopped it. The error constructor leaves the list null and the
 * count zero, so callers check getException first.
 */
package com.ralrora.scm.console.handler;

import com.ralrora.scm.console.logicobject.UserObject;

import java.util.List;

public class ImportUserResultSet
{
	private List<UserObject> m_List;
	private long m_TotalResultSetCount;
	private Throwable m_Throwable;

	public ImportUserResultSet(List<UserObject> userList, long totalResultSetCount)
	{
		m_List = userList;
		m_TotalResultSetCount = totalResultSetCount;
	}

	public ImportUserResultSet(Throwable e)
	{
		m_Throwable = e;
	}

	public long getTotalResultSetCount()
	{
		return m_TotalResultSetCount;
	}

	public List<UserObject> getList()
	{
		return m_List;
	}

	public Throwable getException()
	{
		return m_Throwable;
	}
}
