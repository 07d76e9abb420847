package com.ralrora.scm.server.logreader;

/**
 * Marks the log record parsers and handlers that carry the technology extension fields of
 * agent log records.
 */
public interface TechExtensionCommon
{
}
