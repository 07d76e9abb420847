/*
 * Repairs a broken link by deleting its container through LuServerUtility within the given
 * transaction when that container is LuDownloadedContent; any other container is only logged.
 */
package com.ralrora.scm.server.task;

import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.server.util.LuServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

class PhysicalFileBrokenLinkFixer extends BrokenLinkFixer {
	
	private PhysicalFileBrokenLinkFixer(){
		
	}
	
	/**
	 * Returns a new instance on each call, and the private constructor keeps other classes from
	 * calling new directly.
	 */
	protected static PhysicalFileBrokenLinkFixer getInstance(){
		return (new PhysicalFileBrokenLinkFixer());
	}
	
	@Override
	protected void fix(BrokenLink brokenLink, GUID transactionId)
	throws ServerException {
		ServerLogger.debugThreadInfo("PhysicalFileBrokenLinkFixer::doFix >> Fixing broken links. " + brokenLink);
		
		if (brokenLink.getContainer() instanceof LuDownloadedContent) {
			LuDownloadedContent downloadedContent = (LuDownloadedContent) brokenLink.getContainer();
			LuServerUtility.deleteLuDownloadedContent(transactionId, downloadedContent);
		}
		
		ServerLogger.debugThreadInfo("PhysicalFileBrokenLinkFixer::doFix >> Finish fixing broken links. " + brokenLink);
	}
}
