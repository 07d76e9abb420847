package com.ralrora.scm.server.util.securitydata;

import java.util.Date;

import com.ralrora.scm.server.logreader.IMonikerOpState;

/**
 * A threat of the security definitions (the threat catalogue): its name, risk level, discovery
 * date, virus id and whether it is among the top or the latest threats. It stands for the
 * definitions (content moniker, version and sequence) it was read from, so the pattern it
 * belongs to can be looked up.
 */
public class Threat implements IMonikerOpState {
    private final String name;
    private final int riskLevel;
    /**
     * The reference is stored as given, so changes made through the caller's Date show here.
     */
    private final Date discoveredDate;
    private final long vid;
    private final boolean topThreat;
    private final boolean latestThreat;
    /**
     * Every threat read from the same definitions reports the same id, version, owner, sequence
     * and pattern values.
     */
    private final IMonikerOpState definitions;

    /**
     * @param definitions the definitions the threat was read from.
     */
    public Threat(String name, int riskLevel, Date discoveredDate, long vid, boolean topThreat, boolean latestThreat,
        IMonikerOpState definitions) {
        this.definitions = definitions;
        this.name = name;
        this.riskLevel = riskLevel;
        this.discoveredDate = discoveredDate;
        this.vid = vid;
        this.topThreat = topThreat;
        this.latestThreat = latestThreat;
    }

    public String getName() {
        return name;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public Date getDiscoveredDate() {
        return discoveredDate;
    }

    public long getVID() {
        return vid;
    }

    public boolean isTopThreat() {
        return topThreat;
    }

    public boolean isLatestThreat() {
        return latestThreat;
    }

    /**
     * The IMonikerOpState values come from the definitions, not from the threat.
     */
    public String getId() {
        return definitions.getId();
    }

    public String getVersion() {
        return definitions.getVersion();
    }

    public String getOwner() {
        return definitions.getOwner();
    }

    public int getSequence() {
        return definitions.getSequence();
    }

    public String getPatternDate() {
        return definitions.getPatternDate();
    }

    public int getPatternRevision() {
        return definitions.getPatternRevision();
    }

    /**
     * Only the name, so a list of threats prints as names.
     */
    public String toString() {
        return name;
    }
}
