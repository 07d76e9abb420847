package com.ralrora.scm.server.tools.debug.datacollectors;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import com.ralrora.scm.server.tools.debug.datacollectservice.DataCollectorService;
import com.ralrora.scm.server.tools.debug.util.DataCollectorLogger;
import com.ralrora.scm.server.tools.debug.util.FileUtilities;
import com.ralrora.scm.server.tools.debug.util.PropertiesFileManager;

/**
 * Base of the debug data collectors: the output folder, the file the last run wrote and the
 * record of it in the result properties file of the watched folder.
 */
public abstract class DataCollector implements IDataCollector {
	/** The folder the collector writes to. */
	protected String outputPath;

	/** The file the last run wrote, or null. */
	protected String result;

	/**
	 * @return the name of the collector and the time, to start the names of the output files.
	 */
	protected String getOutputFileNamePrefix() {
		return getName() + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	/**
	 * Records the file of the last run ("name.result") in the result properties file.
	 */
	protected void updateResult() {
		Logger log = DataCollectorLogger.getLogger();
		if (result == null) {
			log.info(getName() + "> no output written.");
			return;
		}
		String resultFile = DataCollectorService.getInstance().getWatchPath() + File.separator
			+ FileUtilities.RESULT_FILE_NAME;
		PropertiesFileManager manager = new PropertiesFileManager();
		manager.load(resultFile);
		manager.set(getName() + ".result", result);
		if (!manager.save(resultFile))
			log.warning(getName() + "> could not record the result in " + resultFile);
		else
			log.info(getName() + "> output written to " + result);
	}
}
