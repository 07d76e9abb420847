package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.WhitelistUtility;

/**
 * Where the allow / deny list LiveUpdate gets its files from: the address, user and password of
 * the index file and of the content files (an FTP, UNC or HTTP(S) address each).
 */
public class WhitelistLiveUpdateTaskInfo {
    private String indexUrl;
    private String indexUserName;
    private String indexPassword;
    private String contentUrl;
    private String contentUserName;
    private String contentPassword;

    /**
     * @param forIndex the index file's address (else the content files').
     */
    public void setUrl(String url, boolean forIndex) {
        if (forIndex)
            indexUrl = url == null ? null : url.trim();
        else
            contentUrl = url == null ? null : url.trim();
    }

    public String getUrl(boolean forIndex) {
        return forIndex ? indexUrl : contentUrl;
    }

    public void setUserName(String userName, boolean forIndex) {
        if (forIndex)
            indexUserName = userName;
        else
            contentUserName = userName;
    }

    public String getUserName(boolean forIndex) {
        return forIndex ? indexUserName : contentUserName;
    }

    public void setPassword(String password, boolean forIndex) {
        if (forIndex)
            indexPassword = password;
        else
            contentPassword = password;
    }

    public String getPassword(boolean forIndex) {
        return forIndex ? indexPassword : contentPassword;
    }

    public boolean isFtpUsed(boolean forIndex) {
        String url = getUrl(forIndex);
        return url != null && url.toLowerCase().startsWith("ftp://");
    }

    public boolean isUncUsed(boolean forIndex) {
        String url = getUrl(forIndex);
        return url != null && (url.startsWith("\\\\") || url.startsWith("//"));
    }

    public boolean isHttpUsed(boolean forIndex) {
        String url = getUrl(forIndex);
        return url != null && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"));
    }

    public String getFtpServer(boolean forIndex) {
        return WhitelistUtility.getFtpServer(getUrl(forIndex));
    }

    public int getFtpPort(boolean forIndex) {
        return WhitelistUtility.getFtpPort(getUrl(forIndex));
    }

    public String getFtpPath(boolean forIndex) {
        return WhitelistUtility.getFtpPath(getUrl(forIndex));
    }
}
