package com.ralrora.scm.server.phpexportlog;

/**
 * Progress of one log export: the file it writes, its status (ILogExporter.RESPONSE_STATUS_*) and how many
 * of the records were written.
 */
public class LogExportResponse {
    private String fileGuid;
    private String fileName;
    /**
     * Holds one of ILogExporter.RESPONSE_STATUS_*. It is 0 until set.
     */
    private int statusCode;
    /**
     * Records written so far out of totalCount, e.g. 250 of 1000. Both counts start at 0.
     */
    private int processedCount;
    private int totalCount;

    public String getFileGuid() {
        return fileGuid;
    }

    public void setFileGuid(String fileGuid) {
        this.fileGuid = fileGuid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getProcessedCount() {
        return processedCount;
    }

    public void setProcessedCount(int processedCount) {
        this.processedCount = processedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }


    /**
     * Lists every field, including the file name.
     */
    public String toString() {
        return "LogExportResponse[" + "fileGuid=" + fileGuid + ", " + "fileName=" + fileName + ", " + "statusCode=" + statusCode + ", " + "processedCount=" + processedCount + ", " + "totalCount=" + totalCount + "]";
    }
}
