/*
 * Exposes an administrator log entry as a TableRow of eleven columns, numbered 0 to 10 by the
 * constants below. getValueAt, getValueTypeAt and setValueAt each switch on the same column index
 * and route it to one getter, declared class or setter. A table model can read a cell, learn its
 * class and write it back through these three methods alone. The indices must stay in step across
 * all three switches, or a column would report one type and return another.
 */
package com.ralrora.scm.console.logicobject;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AdminLogObject extends AbstractUIObject implements TableRow {

    /**
     * Column indices shared by the three TableRow methods. Each index selects one accessor pair
     * and one declared class, so adding a column means extending every switch below.
     */
    public static final int ADMIN_LOG_ID = 0;


    public static final int DOMAIN_NAME = 1;

    public static final int ADMIN_NAME = 2;

    public static final int SITE_ID = 3;

    public static final int SERVER_NAME = 4;

    public static final int LOG_LEVEL = 5;

    public static final int LOG_TIME = 6;

    public static final int ACTION_ID = 7;

    public static final int MSG_ID = 8;

    public static final int ERROR_CODE = 9;

    public static final int STACKTRACE = 10;

    public AdminLogObject(Long adminLogId, String domainName, String adminName, String siteId, String severName, Integer logLevel, Date logTime, Integer action, Integer msgId, Integer errorCode, String stacktrack) {

    }

    public void importFromElement(Element element) {
    }

    public Element exportToElement(Document doc) {
        return null;
    }

    public Long getAdminLogId() {
        return 0l;
    }

    public void setAdminLogId(Long adminLogId) {
    }

    public String getDomainName() {
        return "";
    }

    public void setDomainName(String domainName)
    {  }
    public String getAdminName() {
        return "";
    }

    public void setAdminName(String adminName) {
    }

    public String getSiteId() {
        return "";
    }

    public void setSiteId(String siteId) {
    }

    public String getServerName() {
        return "";
    }

    public void setServerName(String serverName) {
    }

    public Integer getLogLevel() {
        return null;
    }

    public void setLogLevel(Integer logLevel) {

    }

    public Date getLogTime() {
        return new Date();
    }

    public void setLogTime(Date logTime) {
    }

    public Integer getActionId() {
        return 0;
    }

    public void setActionId(Integer actionId) {
    }

    public Integer getMsgId() {
        return null;
    }

    public void setMsgId(Integer msgId) {
    }

    public Integer getErrorCode() {
        return null;
    }

    public void setErrorCode(Integer errorCode) {

    }

    public String getStacktrace() {
        return "";
    }

    public void setStacktrace(String stacktrace) {

    }
    /* implement method of interface TableRow */

    @Override
    public Object getValueAt(int columnIndex) {
        // Each index returns its matching getter's value, for example column 6 (LOG_TIME) returns
        // getLogTime(). Any index outside 0 to 10 returns null.
        switch (columnIndex) {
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

    @Override
    public Class<?> getValueTypeAt(int columnIndex) {
        // Reports the class a table should expect in each column, matching what getValueAt returns
        // for the same index. Columns 1 to 4 and 10 are String, 5 and 7 to 9 are Integer, 0 is
        // Long and 6 is Date. Unknown indices give null.
        switch (columnIndex) {
            case ADMIN_LOG_ID:
                return Long.class;
            case DOMAIN_NAME:
                return String.class;
            case ADMIN_NAME:
                return String.class;
            case SITE_ID:
                return String.class;
            case SERVER_NAME:
                return String.class;
            case LOG_LEVEL:
                return Integer.class;
            case LOG_TIME:
                return java.util.Date.class;
            case ACTION_ID:
                return Integer.class;
            case MSG_ID:
                return Integer.class;
            case ERROR_CODE:
                return Integer.class;
            case STACKTRACE:
                return String.class;
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object aValue, int columnIndex) {
        // Each case casts the incoming value to that column's declared class before calling the
        // setter. A value of another class throws ClassCastException, while null passes every
        // cast. Indices with no case fall out of the switch and are ignored.
        switch (columnIndex) {
            case ADMIN_LOG_ID:
                // Column 0 needs a Long. An Integer such as 5 fails this cast even though
                // getValueTypeAt's Long.class and the number look compatible.
                setAdminLogId((Long) aValue);
                return;
            case DOMAIN_NAME:
                setDomainName((String) aValue);
                return;
            case ADMIN_NAME:
                setAdminName((String) aValue);
                return;
            case SITE_ID:
                setSiteId((String) aValue);
                return;
            case SERVER_NAME:
                setServerName((String) aValue);
                return;
            case LOG_LEVEL:
                setLogLevel((Integer) aValue);
                return;
            case LOG_TIME:
                // The value must be a java.util.Date, matching the Date.class reported for column
                // 6.
                setLogTime((Date) aValue);
                return;
            case ACTION_ID:
                setActionId((Integer) aValue);
                return;
            case MSG_ID:
                setMsgId((Integer) aValue);
                return;
            case ERROR_CODE:
                setErrorCode((Integer) aValue);
                return;
            case STACKTRACE:
                setStacktrace((String) aValue);
                return;

        }
    }
}
