/*
 * Static front for logging: each call creates a new ServerPingLogger and forwards the message or
 * throwable to the method of the same level, so callers never hold a logger and no state is kept
 * between calls.
 */
package com.ralrora.scm.server.statping.util;

public class PingLogger{

	public static void logException(Throwable thrown){
		ServerPingLogger.newInstance().logException(thrown);
	}
	
	public static void logWarnMessage(String msg){
		ServerPingLogger.newInstance().logWarnMessage(msg);
	}
	
	public static void logInfoMessage(String msg){
		ServerPingLogger.newInstance().logInfoMessage(msg);
	}
	
	public static void logFineMessage(String msg){
		ServerPingLogger.newInstance().logFineMessage(msg);
	}

	public static void logFinestMessage(String msg){
		ServerPingLogger.newInstance().logFinestMessage(msg);
	}
}
