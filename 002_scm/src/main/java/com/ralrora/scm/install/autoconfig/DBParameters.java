package com.ralrora.scm.install.autoconfig;

import org.w3c.dom.Element;

/**
 * Settings for the database used by the install. String fields start empty rather than null, and
 * the vendor type defaults to "Embedded" until set.
 */
public class DBParameters implements ConfigurableXMLObject {

    private String vendorType = "Embedded";
    private String domain = "";
    private String dbServerName = "";
    private String dbServerPort = "";
    private String dbName = "";
    private String sqlClientFolder = "";
    /**
     * Always replaced in the constructors; a null can only come back through setDBUser, which the
     * getter repairs.
     */
    private LoginUser dbUser;

    private LoginUser dbaUser;
    private String dbDataFolder = "";
    private String dbProductName = "";
    private String dbProductVersion = "";
    private String jdbcURL = "";
    private boolean isExistingDbUser = false;
    
    /**
     * Constructor for DBParameters.
     */
    public DBParameters() {
        super();
        // Both login holders are created eagerly so the getters can return a usable object before
        // any setter runs.
        dbUser = new LoginUser();
        dbaUser = new LoginUser();
    }

    /**
     * To store the Database's host name, port and name
     * @param server the database's host name
     * @param port the database's port
     * @param database the database name
     */
    public DBParameters(String server, String port, String database) {
        super();
        this.dbServerName = server;
        this.dbServerPort = port;
        this.dbName = database;
        dbUser = new LoginUser();
        dbaUser = new LoginUser();
    }
    /**
     * Set the Database Server's Name
     * @param server
     */
    public void setDBServer(String server) {
        this.dbServerName = server;
    }
    /**
     * Set the Database Server's  Port
     * @param port
     */
    public void setDBServerPort(String port) {
        this.dbServerPort = port;
    }
    /**
     * Set the domain name for the user to connect to the Database
     * @param domain
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }
    /**
     * Set the Database Vendor Type
     * @param newvendor
     */
    public void setVendorType(String newvendor) {
        vendorType = newvendor;
    }
    /**
     * Set the Database's name
     * @param name
     */
    public void setDBName(String name) {
        dbName = name;
    }
    /**
     * Set the SQL Client Folder
     * @param foldername
     */
    public void setClientFolder(String foldername) {
        sqlClientFolder = foldername;
    }
    /**
     * Set User for SCM Database
     * @param user
     */
    public void setDBUser(LoginUser user) {
        // Accepts null; getDBUser then creates a fresh empty LoginUser on its next call.
        dbUser = user;
    }
    /**
     * Set User for Database Administration
     * @param user
     */
    public void setDBAUser(LoginUser user) {
        dbaUser = user;
    }
    /**
     * Set the data folder used by the SCM Database
     * @param foldername
     */
    public void setDBDirectory(String foldername) {
        dbDataFolder = foldername;
    }
    /**
     * Get the SCM Database Host Server
     * @return String
     */
    public String getDBServer() {
        return dbServerName;
    }
    /**
     * Get the SCM Database Port Number
     * @return String
     */
    public String getDBServerPort() {
        return dbServerPort;
    }
    /**
     * Get the Domain name which the user want to connect to the database
     * @return String
     */
    public String getDomain() {
        return domain;
    }
    /**
     * Get the database vendor type
     * @return String
     */
    public String getVendorType() {
        return vendorType;
    }
    /**
     * Get the SCM Database Name
     * @return String
     */
    public String getDBName() {
        return dbName;
    }
    /**
     * Get the SQL Client Folder
     * @return String
     */
    public String getClientFolder() {
        return sqlClientFolder;
    }
    /**
     * Get the SCM Database Username/Password
     * @return LoginUser
     */
    public LoginUser getDBUser() {
        // Lazily replaces a null set through setDBUser, so callers never receive null from this
        // getter.
        if (dbUser == null) {
            dbUser = new LoginUser();
        }
        return dbUser;
    }
    /**
     * Get the User/Password for Database Administration
     * @return LoginUser
     */
    public LoginUser getDBAUser() {
        // Same null repair as getDBUser, applied to the administration login.
        if (dbaUser == null) {
            dbaUser = new LoginUser();
        }
        return dbaUser;
    }
    /**
     * Get the SCM Folder Location
     * @return String
     */
    public String getDBFolder() {
        return dbDataFolder;
    }
    /**
     * Sets the Database Product Name(ex Oracle, DB2, Microsoft SQL Server)
     * @param name a java.lang.String object which represents database product name
     */
    public void setDBProductName(String name) {
        dbProductName = name;
    }
    /**
     * Sets the Database Product Version
     * @param name a java.lang.String object which represents database product version
     */
    public void setDBProductVersion(String name) {
        dbProductVersion = name;
    }
    /**
     * Gets the Database Product Name
     * @return a java.lang.String object which represents the database product name
     */
    public String getDBProductName() {
        return dbProductName;
    }
    /**
     * Gets the Database Product Version
     * @return a java.lang.String object which represents the database product version
     */
    public String getDBProductVersion() {
        return dbProductVersion;
    }

    /**
     * Sets the Jdbc URL for this database
     * @param url the Jdbc URL
     */
    public void setJdbcURL(String url) {
        jdbcURL = url;
    }
    /**
     * Gets the Jdbc URL for this database
     * @return the Jdbc URL
     */
    public String getJdbcURL() {
        return jdbcURL;
    }

    /**
     * Get the authentication type of the specified sql server.
     * @return the authentication type
     */
    public int getDbAuthenticationType() {
        // Always 0 whatever the other fields hold; the server name and vendor are not consulted.
        return 0;
    }

    /**
     * Get the adDomain state.
     * @return the adDomain state
     */
    public int getDbAuthenticationADDomainState() {
        // Always returns 0.
        return 0;
    }
    
    /**
     * Reads nothing from the element and reports false, so no field changes through XML here.
     */
    public boolean configure(Element el){
        return false;
    }
    
    public boolean isExistingDbUser() {
        return isExistingDbUser;
    }
    public void setExistingDbUser(boolean isExistingDbUser) {
        this.isExistingDbUser = isExistingDbUser;
    }

}
