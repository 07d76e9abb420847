package com.ralrora.scm.server.logreader.av;

/**
 * Marks the classes that read and store the AV (virus protection) logs and states of agents.
 */
public interface VPCommon
{
}
