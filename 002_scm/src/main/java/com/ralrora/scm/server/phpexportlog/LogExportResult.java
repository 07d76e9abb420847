package com.ralrora.scm.server.phpexportlog;

/**
 * What a log export request is answered with: its status (ILogExporter.RESPONSE_STATUS_*) and progress.
 */
public class LogExportResult {
    private String fileGuid;
    /**
     * Holds one of ILogExporter.RESPONSE_STATUS_*. It is 0 until set.
     */
    private int status;
    /**
     * Records written so far out of totalCount. Unlike the response, the result carries no file
     * name.
     */
    private int processedCount;
    private int totalCount;

    public String getFileGuid() {
        return fileGuid;
    }

    public void setFileGuid(String fileGuid) {
        this.fileGuid = fileGuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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


    public String toString() {
        return "LogExportResult[" + "fileGuid=" + fileGuid + ", " + "status=" + status + ", " + "processedCount=" + processedCount + ", " + "totalCount=" + totalCount + "]";
    }
}
