package com.ralrora.scm.server.phpexportlog;

/**
 * A request of the web console to export logs ("Export") or to ask how an export goes: the
 * export's file id, the administrator, the log type and the query of the records.
 */
public class LogExportRequest {
    /**
     * All fields are final, so a request never changes after it is built.
     */
    private final String action;
    private final String fileGuid;
    private final String userId;
    private final String subLogType;
    private final String sqlQuery;

    public LogExportRequest(String action, String fileGuid, String userId, String subLogType, String sqlQuery) {
        this.action = action;
        this.fileGuid = fileGuid;
        this.userId = userId;
        this.subLogType = subLogType;
        this.sqlQuery = sqlQuery;
    }

    public String getAction() {
        return action;
    }

    public String getFileGuid() {
        return fileGuid;
    }

    public String getUserId() {
        return userId;
    }

    public String getSubLogType() {
        return subLogType;
    }

    public String getSqlQuery() {
        return sqlQuery;
    }

    /**
     * The SQL query is left out of this text.
     */
    public String toString() {
        return "LogExportRequest[action=" + action + ", fileGuid=" + fileGuid + ", userId=" + userId
            + ", subLogType=" + subLogType + "]";
    }
}
