package com.ralrora.scm.server.util.securitydata;

import java.util.Date;

/**
 * A threat of the security definitions (the threat catalogue): its name, risk level, discovery
 * date, virus id and whether it is among the top or the latest threats.
 */
public class Threat
{
    private final String name;
    private final int riskLevel;
    private final Date discoveredDate;
    private final long vid;
    private final boolean topThreat;
    private final boolean latestThreat;

    public Threat(String name, int riskLevel, Date discoveredDate, long vid, boolean topThreat, boolean latestThreat)
    {
        this.name = name;
        this.riskLevel = riskLevel;
        this.discoveredDate = discoveredDate;
        this.vid = vid;
        this.topThreat = topThreat;
        this.latestThreat = latestThreat;
    }

    public String getName()
    {
        return name;
    }

    public int getRiskLevel()
    {
        return riskLevel;
    }

    public Date getDiscoveredDate()
    {
        return discoveredDate;
    }

    public long getVID()
    {
        return vid;
    }

    public boolean isTopThreat()
    {
        return topThreat;
    }

    public boolean isLatestThreat()
    {
        return latestThreat;
    }

    public String toString()
    {
        return name;
    }
}
