package com.ralrora.scm.server.logreader;

/**
 * The state of one content moniker that an agent reports: id, version, sequence, owner, and the
 * pattern date and revision read from the sequence.
 */
public interface IMonikerOpState
{
    String getId();

    String getVersion();

    String getOwner();

    int getSequence();

    /**
     * Pattern date and revision come from the sequence, so they change when getSequence does.
     */
    String getPatternDate();

    int getPatternRevision();
}
