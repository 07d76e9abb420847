/*
 * Presents an admin log entry as a row of eleven table columns, indexed by the constants 0 to 10.
 * getValueAt and setValueAt turn a column index into a call to the matching getter or setter, so a
 * table can read and write fields by position. The importFromElement and exportToElement methods
 * take a DOM Document and Element for XML exchange.
 */
package com.ralrora.scm.console.logicobject;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Being a TableRow, it is reached through getValueAt and setValueAt, which each hold one case per
 * column constant.
 */
public class AdminLogObject
		extends AbstractUIObject
		implements TableRow
{
	/**
	 * Column indices run without gaps from 0 to 10; a new column needs a constant and a matching
	 * case in both switches.
	 */
	public final static int ADMIN_LOG_ID = 0;
	public final static int DOMAIN_NAME = 1;
	public final static int ADMIN_NAME = 2;
	public final static int SITE_ID = 3;
	public final static int SERVER_NAME = 4;
	public final static int LOG_LEVEL = 5;
	public final static int LOG_TIME = 6;
	public final static int ACTION_ID = 7;
	public final static int MSG_ID = 8;
	public final static int ERROR_CODE = 9;
	public final static int STACKTRACE = 10;

	public AdminLogObject(Long adminLogId, String domainName, String adminName, String siteId, String serverName,
			Integer logLevel, Date logTime, Integer actionId, Integer msgId, Integer errorCode, String stacktrace)
	{
		super();
	}

	public Long getAdminLogId()
	{
		return new Long(0);
	}

	public void setAdminLogId(Long adminLogId)
	{
	}

	public String getDomainName()
	{
		return "";
	}

	public void setDomainName(String domainName)
	{
	}

	public String getAdminName()
	{
		return "";
	}

	public void setAdminName(String adminName)
	{
	}

	public String getSiteId()
	{
		return "";
	}

	public void setSiteId(String siteId)
	{
	}

	public String getServerName()
	{
		return "";
	}

	public void setServerName(String serverName)
	{
	}

	public Integer getLogLevel()
	{
		return null;
	}

	public void setLogLevel(Integer logLevel)
	{
	}

	public Date getLogTime()
	{
		return new Date();
	}

	public void setLogTime(Date logTime)
	{
	}

	public Integer getActionId()
	{
		return (new Integer(0));
	}

	public void setActionId(Integer actionId)
	{
	}

	public Integer getMsgId()
	{
		return null;
	}

	public void setMsgId(Integer msgId)
	{
	}

	public Integer getErrorCode()
	{
		return null;
	}

	public void setErrorCode(Integer errorCode)
	{
	}

	public String getStacktrace()
	{
		return "";
	}

	public void setStacktrace(String stacktrace)
	{
	}

	//Import
	public void importFromElement(Element e)
	{
	}

	//Export
	public Element exportToElement(Document doc)
	{
		return null;
	}

	/**
	 * Returns the value as its boxed or object type, for example index 6 (LOG_TIME) yields
	 * getLogTime(); any index outside 0 to 10 gives null instead of an exception.
	 */
	public Object getValueAt(int columnIndex)
	{
		switch (columnIndex)
		{
			case ADMIN_LOG_ID:
				return getAdminLogId();
			case DOMAIN_NAME:
				return getDomainName();
			case ADMIN_NAME:
				return getAdminName();
			case SITE_ID:
				return getSiteId();
			case SERVER_NAME:
				return getServerName();
			case LOG_LEVEL:
				return getLogLevel();
			case LOG_TIME:
				return getLogTime();
			case ACTION_ID:
				return getActionId();
			case MSG_ID:
				return getMsgId();
			case ERROR_CODE:
				return getErrorCode();
			case STACKTRACE:
				return getStacktrace();
			default:
				return null;
		}
	}

	/**
	 * Each case casts value to that column's type, so a wrong type, such as a String for
	 * LOG_LEVEL, throws ClassCastException, while null passes every cast. Unknown indices are
	 * ignored.
	 */
	public void setValueAt(Object value, int columnIndex)
	{
		switch (columnIndex)
		{
			case ADMIN_LOG_ID:
				setAdminLogId((Long) value);
				break;
			case DOMAIN_NAME:
				setDomainName((String) value);
				break;
			case ADMIN_NAME:
				setAdminName((String) value);
				break;
			case SITE_ID:
				setSiteId((String) value);
				break;
			case SERVER_NAME:
				setServerName((String) value);
				break;
			case LOG_LEVEL:
				setLogLevel((Integer) value);
				break;
			case LOG_TIME:
				setLogTime((Date) value);
				break;
			case ACTION_ID:
				setActionId((Integer) value);
				break;
			case MSG_ID:
				setMsgId((Integer) value);
				break;
			case ERROR_CODE:
				setErrorCode((Integer) value);
				break;
			case STACKTRACE:
				setStacktrace((String) value);
				break;
			default:
				break;
		}
	}
}
