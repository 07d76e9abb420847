/*
 * A mutable bean with plain getters and setters. No field is validated, unset strings stay null
 * and unset flags stay false.
 */
package com.ralrora.scm.server.util;

/**
 * Holds information about a client package.
 */
public class ClientPackageInfo
{
    private String checksum;

    private String platformType;

    private String clientProductVersion;

    private String type;

    private String creationTime;

    private String clientMoniker;

    /**
     * Has no setter of its own. It is recomputed from the product version inside setClientVersion,
     * so the two stay in step only when the version is set through that method.
     */
    private String contentVersion;

    private boolean reduced;

    private boolean darkNetwork;

    private boolean isLowBandwidth;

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
        return this.platformType;
    }

    /**
     * Setting the version also derives contentVersion through LuServerUtility.getContentVersion,
     * so calling this again overwrites both fields together.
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

    public String getContentVersion()
    {
        return contentVersion;
    }

    public boolean getReduced()
    {
        return reduced;
    }

    public void setReduced(boolean value)
    {
        reduced = value;
    }

    public boolean isDarkNetwork()
    {
        return darkNetwork;
    }

    public void setDarkNetwork(boolean value)
    {
        darkNetwork = value;
    }

    public boolean isLowBandwidth()
    {
        return isLowBandwidth;
    }

    public void setLowBandwidth(boolean isLowBandwidth)
    {
        this.isLowBandwidth = isLowBandwidth;
    }
}
