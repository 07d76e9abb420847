/*
 * Routes each broken link to the fixer for its type. The set form opens one ConfigManager
 * transaction, fixes every link in it, and commits once. A ServerException from any link rolls
 * back the deletions already made for earlier links and is then rethrown.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

public abstract class BrokenLinkFixer {

	public static void doFix(BrokenLink brokenLink, GUID transactionId) throws ServerException {
		// Null or null-valued links are skipped with a debug message instead of failing.
		if (brokenLink == null || brokenLink.isNull()) {
			ServerLogger.debugThreadFine("BrokenLinkFixer::doFix >> The argument BrokenLink is null!");
			return;
		}
		// Types other than binary file and physical file fall through and are ignored.
		if (BrokenLink.TYPE.BINARY_FILE == brokenLink.getBrokenLinkType()) {
			BinaryFileBrokenLinkFixer.getInstance().fix(brokenLink, transactionId);
		} else if (BrokenLink.TYPE.PHYSICAL_FILE == brokenLink.getBrokenLinkType()) {
			PhysicalFileBrokenLinkFixer.getInstance().fix(brokenLink, transactionId);
		}
	}

	protected abstract void fix(BrokenLink brokenLink, GUID transactionId) throws ServerException;

	public static void doFix(Set<BrokenLink> brokenLinks) throws ServerException {
		// Null or empty sets return before any transaction is started.
		if (CollectionUtils.isEmpty(brokenLinks)) {
			return;
		}
		ConfigManager manager = ConfigManager.getConfigManager();
		GUID transactionId = manager.startTransaction();
		try {
			for (BrokenLink link : brokenLinks) {
				doFix(link, transactionId);
			}
			manager.commitTransaction(transactionId);
		} catch (ServerException e) {
			manager.rollbackTransaction(transactionId);
			throw e;
		}
	}
}
