package com.ralrora.scm.server.liveupdate.delta;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContentArray;

/**
 * Delta manager for content that arrives by site replication. Replicated content has been
 * checked in at the partner site already, so a revision the partner stored again (same sequence
 * number) replaces the local copy like any upload; the delta chain is built the same way.
 */
public class ContentReplicationManager extends ContentDeltaManager {

	public ContentReplicationManager(String clientMoniker, String serverMoniker, LuDownloadedContentArray contentArray,
			int maxContentRevisions) {
		// Adds nothing of its own. All delta handling comes from ContentDeltaManager, and only the
		// type tells replicated content apart.
		super(clientMoniker, serverMoniker, contentArray, maxContentRevisions);
	}
}
