package com.ralrora.scm.server.util;

/**
 * One file of a file fingerprint list (a line of its CSV file): its hashes, path, names, version, size, type,
 * times, description and copyright.
 */
public class FileFingerprintInfo {
    /**
     * Every field keeps the text of its CSV column as read. Size, version and times are not parsed
     * here, so a malformed number or date is stored unchanged.
     */
    private String md5;
    private String sha256;
    private String filePath;
    private String fileOriginalName;
    private String companyName;
    private String appName;
    private String appVersion;
    private String fileVersion;
    /**
     * The size is text, so sorting or comparing it as a string does not follow numeric order;
     * "900" sorts after "1000".
     */
    private String fileSize;
    private String fileType;
    private String fileCreationTime;
    private String fileLastModifiedTime;
    private String fileDescription;
    private String fileCopyright;

    /**
     * Getters and setters do no checking, so an unset field stays null.
     */
    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileOriginalName() {
        return fileOriginalName;
    }

    public void setFileOriginalName(String fileOriginalName) {
        this.fileOriginalName = fileOriginalName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileCreationTime() {
        return fileCreationTime;
    }

    public void setFileCreationTime(String fileCreationTime) {
        this.fileCreationTime = fileCreationTime;
    }

    public String getFileLastModifiedTime() {
        return fileLastModifiedTime;
    }

    public void setFileLastModifiedTime(String fileLastModifiedTime) {
        this.fileLastModifiedTime = fileLastModifiedTime;
    }

    public String getFileDescription() {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription) {
        this.fileDescription = fileDescription;
    }

    public String getFileCopyright() {
        return fileCopyright;
    }

    public void setFileCopyright(String fileCopyright) {
        this.fileCopyright = fileCopyright;
    }


    /**
     * Every field is listed in declaration order, and a null field prints as "null".
     */
    public String toString() {
        return "FileFingerprintInfo[" + "md5=" + md5 + ", " + "sha256=" + sha256 + ", " + "filePath=" + filePath + ", " + "fileOriginalName=" + fileOriginalName + ", " + "companyName=" + companyName + ", " + "appName=" + appName + ", " + "appVersion=" + appVersion + ", " + "fileVersion=" + fileVersion + ", " + "fileSize=" + fileSize + ", " + "fileType=" + fileType + ", " + "fileCreationTime=" + fileCreationTime + ", " + "fileLastModifiedTime=" + fileLastModifiedTime + ", " + "fileDescription=" + fileDescription + ", " + "fileCopyright=" + fileCopyright + "]";
    }
}
