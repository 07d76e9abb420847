/*
 * Holds data describing one client package: checksum, platform, client version, type, moniker,
 * creation time, a content version and a reduced flag. The content version is derived from the
 * client version whenever setClientVersion is called.
 */
package com.ralrora.scm.server.util;

public class ClientPackageInfo
{
    /**
     * All strings start as null and reduced starts as false.
     */
    public ClientPackageInfo()
    {
        
    }
    
    /**
     * Sets reduced to false and leaves creationTime unset. The content version is not derived
     * here, so getContentVersion returns null until setClientVersion is called.
     */
    public ClientPackageInfo(String chksum, String platform, String ver, String type, String monikor)
    {
        checksum = chksum;
        platformType = platform;
        clientProductVersion = ver;
        this.type = type;
        clientMoniker = monikor;
        reduced = false;
    }
    
    public void setChecksum(String checksum)
    {
        this.checksum = checksum;
    }
    public String getChecksum()
    {
        return checksum;
    }
    
    public void setPlatformType(String platformType)
    {
        this.platformType = platformType;
    }
    public String getPlatformType()
    {
        return platformType;
    }
    
    /**
     * This is the only place the content version is computed, which keeps it in step with the
     * client version; set the version through this method, not the field.
     */
    public void setClientVersion(String clientProductVersion)
    {
        this.clientProductVersion = clientProductVersion;
        this.contentVersion = LuServerUtility.getContentVersion(clientProductVersion);
    }
    public String getClientVersion()
    {
        return clientProductVersion;
    }
    
    public void setCreationTime(String creationTime)
    {
        this.creationTime = creationTime;
    }
    public String getCreationTime()
    {
        return creationTime;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    public String getType()
    {
        return type;
    }
    
    public void setClientMoniker(String clientMoniker)
    {
        this.clientMoniker = clientMoniker;
    }
    public String getClientMoniker()
    {
        return clientMoniker;
    }
    
    /**
     * Returns the value derived by the last setClientVersion call, or null if it was never called.
     */
    public String getContentVersion()
    {
        return this.contentVersion;
    }
    
    /**
     * False by default and after the five-argument constructor; it changes only through
     * setReduced.
     */
    public boolean getReduced()
    {
        return this.reduced;
    }
    public void setReduced(boolean value)
    {
        this.reduced = value;
    }
    
    //-------------------------------PRIVATE VARIABLES----------------------------------------//    
    private String checksum;
    private String platformType;
    private String clientProductVersion;
    private String type;
    private String creationTime;
    private String clientMoniker;
    private String contentVersion;
    private boolean reduced;
}
