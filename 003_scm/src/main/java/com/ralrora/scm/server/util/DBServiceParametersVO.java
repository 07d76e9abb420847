package com.ralrora.scm.server.util;

/**
 * Parameters of the embedded database service: the server home the database lives under, its
 * port, and its initial and upper cache sizes (the upper one in megabytes).
 */
public class DBServiceParametersVO {
    /**
     * All values are held as text, exactly as given. Nothing here parses or checks them, so a port
     * or cache size that is not a number passes through unchanged.
     */
    private String serverHome;

    private String port;

    private String initialCacheSize;

    private String upperCacheSize;

    /**
     * Leaves every field null until it is set.
     */
    public DBServiceParametersVO() {
    }

    public DBServiceParametersVO(String serverHome, String port, String initialCacheSize, String upperCacheSize) {
        this.serverHome = serverHome;
        this.port = port;
        this.initialCacheSize = initialCacheSize;
        this.upperCacheSize = upperCacheSize;
    }

    public String getServerHome() {
        return serverHome;
    }

    public void setServerHome(String serverHome) {
        this.serverHome = serverHome;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getInitialCacheSize() {
        return initialCacheSize;
    }

    public void setInitialCacheSize(String initialCacheSize) {
        this.initialCacheSize = initialCacheSize;
    }

    public String getUpperCacheSize() {
        return upperCacheSize;
    }

    public void setUpperCacheSize(String upperCacheSize) {
        this.upperCacheSize = upperCacheSize;
    }
}
