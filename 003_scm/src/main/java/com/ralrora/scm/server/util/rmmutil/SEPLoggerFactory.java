/*
 * Lets LogManager.getLogger build SEPLogger objects instead of plain log4j loggers, so a logger
 * first created through this factory can be cast to SEPLogger.
 */
package com.ralrora.scm.server.util.rmmutil;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class SEPLoggerFactory implements LoggerFactory {
	
	private static SEPLoggerFactory INSTANCE = new SEPLoggerFactory();  
	
	public static SEPLoggerFactory getInstance(){
		return INSTANCE;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.log4j.spi.LoggerFactory#makeNewLoggerInstance(java.lang.String)
	 */
	public Logger makeNewLoggerInstance(String name) {
		return new SEPLogger(name);
	}

}
