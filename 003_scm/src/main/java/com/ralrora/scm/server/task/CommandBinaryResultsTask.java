package com.ralrora.scm.server.task;

import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.File;
import java.util.logging.Level;

/**
 * Watches the inbox where ApplicationCollector puts the results of Collect_ATPBaselineList
 * commands. Those results are meant for an outside ATP server; this build has no such endpoint,
 * so the results stay in the inbox and each run only logs how many wait there.
 */
public class CommandBinaryResultsTask extends MonitoredTimerTask {
	public CommandBinaryResultsTask() {
		super("CommandBinaryResultsTask");
	}

	/**
	 * The inbox folder (data root/inbox/commandbinaryresults), created when missing.
	 */
	public static String getMyInbox() {
		File inbox = new File(ScmProperties.getDataRoot() + File.separator + "inbox" + File.separator + "commandbinaryresults");
		// A failed mkdirs is only logged and the path is still returned; listFiles then yields
		// null.
		if (!inbox.exists() && !inbox.mkdirs()) {
			ServerLogger.debugThreadWarning("CommandBinaryResultsTask: cannot create " + inbox.getPath());
		}
		return inbox.getPath();
	}

	public void execute() {
		// Only plain files count; subfolders are ignored. The result is null when the folder is
		// missing or unreadable.
		File[] results = new File(getMyInbox()).listFiles(File::isFile);
		if (results != null && results.length > 0) {
			ServerLogger.debugThread(Level.FINE, "CommandBinaryResultsTask: " + results.length
					+ " command binary results wait in the inbox; no ATP endpoint is set up to take them.");
		}
	}
}
