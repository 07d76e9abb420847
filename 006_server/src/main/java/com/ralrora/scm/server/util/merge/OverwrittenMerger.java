package com.ralrora.scm.server.util.merge;

/**
 * Merger of the child types that are never merged field by field: when the remote copy is newer
 * the whole local child is replaced by it (see AbstractMerger.processChildren).
 */
public class OverwrittenMerger extends AbstractMerger {
}
