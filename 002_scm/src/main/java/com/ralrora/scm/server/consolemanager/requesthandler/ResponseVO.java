package com.ralrora.scm.server.consolemanager.requesthandler;

/**
 * What a simple request handler answers: the response code, and optionally the checksum and
 * owner id of the object and the response content.
 */
public class ResponseVO {
    /**
     * All fields stay null until set and the setters accept null; the response code is kept as a
     * String, so numeric codes are converted by the caller.
     */
    private String responseCode;
    private String checkSum;
    private String ownerId;
    private String responseData;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
