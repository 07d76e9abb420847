/*
 * Handles broken links of the binary-file type. It deletes the PhysicalFile object that contains
 * the link inside the caller's transaction, then deletes any downloaded content for the target
 * that file references.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

class BinaryFileBrokenLinkFixer extends BrokenLinkFixer {

	private BinaryFileBrokenLinkFixer() {
	}

	/**
	 * Returns a fresh instance on every call; the class holds no state.
	 */
	protected static BinaryFileBrokenLinkFixer getInstance() {
		return new BinaryFileBrokenLinkFixer();
	}

	protected void fix(BrokenLink brokenLink, GUID transactionId) throws ServerException {
		ServerLogger.debugThreadInfo("BinaryFileBrokenLinkFixer::doFix >> Fixing broken links. " + brokenLink);
		// Containers of any other type are left alone, so the call only logs.
		if (brokenLink.getContainer() instanceof PhysicalFile) {

			PhysicalFile physicalFile = (PhysicalFile) brokenLink.getContainer();

			// delete the physical file object and, if it references
			// a target, the related downloaded content
			ConfigManager manager = ConfigManager.getConfigManager();
			manager.deleteTopLevelObject(physicalFile, null, transactionId);

			// Runs after the object is deleted, using the reference already held in memory.
			if (physicalFile.getObjReference() != null) {
				LuServerUtility.deleteLuDownloadedContent(transactionId, physicalFile.getObjReference().getTargetId());
			}
		}
		ServerLogger.debugThreadInfo("BinaryFileBrokenLinkFixer::doFix >> Finish fixing broken links. " + brokenLink);
	}
}
