package com.ralrora.scm.install.autoconfig;

/**
 * the class defines a struct which contains the handling server
 * properties.
 */
public class ReplicateServerProperty {
    private String serverName;
    private String serverPort;
    private String remotePort;
    private String adminName;
    private String adminPassword;

    /**
     * Defaults: no server name, server port "8443", remote port "9090", admin name "admin", and an
     * empty password.
     */
    public ReplicateServerProperty() {
        super();
        this.serverName = "";
        this.serverPort = "8443";
        this.remotePort = "9090";
        this.adminName = "admin";
        this.adminPassword = "";
    }
    public ReplicateServerProperty(String name, String port,
        String adminname, String adminpw) {
        super();
        this.serverName = name;
        this.serverPort = port;
        // The remote port is not a constructor parameter, so it is always "9090" until
        // setRemotePort is called.
        this.remotePort = "9090";
        this.adminName = adminname;
        this.adminPassword = adminpw;
    }
    /**
     * set server name.
     * @param name
     */
    public void setServerName(String name) {
        serverName = name;
    }
    /**
     * set server port.
     * @param port
     */
    public void setServerPort(String port) {
        serverPort = port;
    }
    /**
     * set remote port.
     * @param port
     */
    public void setRemotePort(String port) {
        remotePort = port;
    }
    /**
     * set admin username.
     * @param name
     */
    public void setAdminName(String name) {
        adminName = name;
    }
    /**
     * set admin's password.
     * @param password
     */
    public void setAdminPassword(String password) {
        adminPassword = password;
    }
    /**
     * get server name.
     */
    public String getServerName() {
        return serverName;
    }
    /**
     * get server port.
     */
    public String getServerPort() {
        return serverPort;
    }
    /**
     * get remote port.
     */
    public String getRemotePort() {
        return remotePort;
    }
   /**
    * get admin username.
    */
   public String getAdminName() {
       return adminName;
   }
   /**
    * get admin's password.
    */
   public String getAdminPassword() {
       return adminPassword;
   }
}
