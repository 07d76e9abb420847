package com.ralrora.scm.server.tools.debug.util;

import com.ralrora.scm.server.util.ScmFormatter;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a logger utility for this data collector tool
 *
 */
public final class DataCollectorLogger {
	/**
	 * Field initializers run before the static block below, so initLogger can already add handlers
	 * to this logger.
	 */
	private static Logger log = Logger.getLogger("DataCollectorService");
	private final static String SERVER_HOME = System.getProperty("catalina.home");
	/**
	 * Byte limit per log file: 10 * 1,000,000 = 10,000,000.
	 */
	private final static int LOG_SIZE = 10 * (1000 * 1000);   // 10 MB

	/**
	 * Static initializer
	 */
	static{
		initLogger();
	}

	/**
	 * Init this logger
	 */
	private static synchronized void initLogger(){
		try {
			// create an appending file handler formatter
			ScmFormatter formatter = new ScmFormatter();

			String pattern = SERVER_HOME + File.separator + "logs" + File.separator + "DataColletorService-%g.log";

			// Rotates across two files, with %g being 0 or 1, each up to LOG_SIZE bytes.
			FileHandler fileHandler = new FileHandler(pattern, LOG_SIZE, 2);

			fileHandler.setFormatter(formatter);
			fileHandler.setEncoding("UTF-8");
			fileHandler.setLevel(Level.INFO);
			log.addHandler(fileHandler);

			log.log(Level.INFO, "Data Collector Service Logger initialized ...");

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("ERROR: Cannot initiated data collector logger!");
		}
	}

	/**
	 * get this logger
	 * @return logger
	 */
	public static synchronized Logger getLogger(){

		return log ;
	}


}
