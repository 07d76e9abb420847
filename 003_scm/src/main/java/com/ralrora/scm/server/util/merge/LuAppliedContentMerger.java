package com.ralrora.scm.server.util.merge;

import com.ralrora.scm.common.configobject.schema.ContentVersionInfo;
import com.ralrora.scm.common.configobject.schema.LuAppliedContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Merger of the content applied by a LiveUpdate content policy. A content category can carry the
 * same content version (moniker and sequence number) more than once; only the first of them is
 * kept.
 */
public class LuAppliedContentMerger extends AbstractMerger {
	/**
	 * Removes the repeated content versions of the applied content.
	 *
	 * @return true when one was removed
	 */
	public boolean removeDuplicateContentVersionInfo(LuAppliedContent appliedContent) {
		if (appliedContent == null) {
			return false;
		}
		Set<String> seen = new HashSet<String>();
		List<ContentVersionInfo> duplicates = new ArrayList<ContentVersionInfo>();
		for (ContentVersionInfo info : appliedContent.getContentVersionInfo()) {
			// Moniker and sequence number together form the identity. The same moniker with
			// another sequence number is kept.
			String key = info.getMoniker() + '|' + info.getSequenceNum();
			// The first occurrence is kept in seen, so only later repeats are collected.
			if (!seen.add(key)) {
				duplicates.add(info);
			}
		}
		// Removal runs after the loop so the list being iterated is not changed.
		for (ContentVersionInfo duplicate : duplicates) {
			appliedContent.removeContentVersionInfo(duplicate);
		}
		return !duplicates.isEmpty();
	}
}
