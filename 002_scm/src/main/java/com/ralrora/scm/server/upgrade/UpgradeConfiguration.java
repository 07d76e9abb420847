/*
 * Holds the settings an upgrade is run with: admin user, password and domain, the ports of several
 * services, database backup options, a telemetry choice, whether to run LiveUpdate, and whether to
 * trust the server certificate. Most members are plain getter and setter pairs. The two backup
 * flags are nullable and fall back to a default of true when unset. The telemetry setter also
 * records that a choice was made.
 */
package com.ralrora.scm.server.upgrade;

public class UpgradeConfiguration
{
    
    // admin user ID/password
    private String adminUserID = null;

    private String adminPassword = null;

    private String adminDomainName=null;

    // ports
    private int consoleReportingHTTPSPort = -1;

    /**
     * Each port field starts at -1 and keeps that value until its setter is called; the getters
     * return it unchanged.
     */
    private int webServicesPort = -1;

    private int rmmWebServicesPort = -1;

    private int clientCommunicationsPort = -1;

    private int clientCommunicationsPortHttps = -1;
  
    private int launchServicePort = -1;

    // default values for the database backup settings
    private static boolean DEFAULT_BTRUNCATETRANLOG = true;
  
    /**
     * Static and not final; returned whenever the matching field is null.
     */
    private static boolean DEFAULT_BREBUILDINDEXES = true;
  
    // database backup
    private Boolean bTruncateTranLog = null; // default -> true
  
    /**
     * Null means "use the default"; the setters accept null to restore that.
     */
    private Boolean bRebuildIndexes = null; // default -> true
    
    /**
     * Stays -1 until setTelemetryOptIn sets it to 1, which lets a caller tell an explicit false
     * from an untouched default.
     */
    private int telemetryDataSet = -1;
    
    private boolean telemetryOptIn = false;
    
    /**
     * True unless setRunLiveUpdate(false) is called.
     */
    private boolean runLiveUpdate = true;

    /**
     * Whether the upgrade trusts the server certificate. Default is true.
     */
    private boolean trustServerCert = true;

    public boolean isTrustServerCert()
    {
        return trustServerCert;
    }

    public void setTrustServerCert(boolean trustServerCert)
    {
        this.trustServerCert = trustServerCert;
    }

    public int getConsoleReportingHTTPSPort()
    {
        return consoleReportingHTTPSPort;
    }

    public void setConsoleReportingHTTPSPort(int httpsPort)
    {
        consoleReportingHTTPSPort = httpsPort;
    }

    public int getWebServicesPort()
    {
        return webServicesPort;
    }

    public void setWebServicesPort(int webServicePort)
    {
        this.webServicesPort = webServicePort;
    }

    public int getRmmWebServicesPort()
    {
        return rmmWebServicesPort;
    }

    public void setRmmWebServicesPort(int rmmWSPort)
    {
        this.rmmWebServicesPort = rmmWSPort;
    }
    
    public int getLaunchServicePort()
    {
        return launchServicePort;
    }

    public void setLaunchServicePort(int launchServicePort)
    {
        this.launchServicePort = launchServicePort;
    }

    public int getClientCommunicationsPort()
    {
        return clientCommunicationsPort;
    }

    public void setClientCommunicationsPort(int httpPort)
    {
        clientCommunicationsPort = httpPort;
    }

    public int getClientCommunicationsPortHttps()
    {
        return clientCommunicationsPortHttps;
    }

    public void setClientCommunicationsPortHttps(int clientCommunicationsPortHttps)
    {
        this.clientCommunicationsPortHttps = clientCommunicationsPortHttps;
    }

    public boolean getbTruncateTranLog()
    {
        // Example: a null field gives true, and Boolean.FALSE gives false.
        return (bTruncateTranLog == null) ? DEFAULT_BTRUNCATETRANLOG : bTruncateTranLog.booleanValue();
    }

    public void setbTruncateTranLog(Boolean bTruncateTranLog)
    {
        this.bTruncateTranLog = bTruncateTranLog;
    }

    public Boolean getbRebuildIndexes()
    {
        // Returns a Boolean but never null, because a null field yields the boxed default.
        Boolean returnValue = DEFAULT_BREBUILDINDEXES;
        if (bRebuildIndexes != null)
        {
            returnValue = bRebuildIndexes;
        }
        
        return returnValue;
    }

    public void setbRebuildIndexes(Boolean bRebuildIndexes)
    {
        this.bRebuildIndexes = bRebuildIndexes;
    }

    public String getAdminUserID()
    {
        return adminUserID;
    }

    public void setAdminUserID(String adminUserID)
    {
        this.adminUserID = adminUserID;
    }

    public String getAdminPassword()
    {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword)
    {
        this.adminPassword = adminPassword;
    }

    public String getAdminDomainName()
    {
        return adminDomainName;
    }

    public void setAdminDomainName(String adminDomainName)
    {
        this.adminDomainName = adminDomainName;
    }

    /**
     * Despite the is-prefix, returns an int: -1 before any opt-in choice and 1 after.
     */
    public int isTelemetryDataSet()
    {
        return telemetryDataSet;
    }

    public boolean isTelemetryOptIn()
    {
        return telemetryOptIn;
    }

    public void setTelemetryOptIn(final boolean telemetryOptIn)
    {
        this.telemetryOptIn = telemetryOptIn;
        // Setting opt-in to either value marks the choice as made.
        telemetryDataSet = 1;
    }

    public boolean isRunLiveUpdate()
    {
        return runLiveUpdate;
    }

    public void setRunLiveUpdate(boolean runLiveUpdate)
    {
        this.runLiveUpdate = runLiveUpdate;
    }
    
    
  
}
