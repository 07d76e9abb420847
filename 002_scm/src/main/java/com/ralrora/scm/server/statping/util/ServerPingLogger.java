/*
 * Writes the ping log: each method adds a fixed "StatPing --> " prefix and passes the message to
 * the matching ServerLogger thread debug call. Exceptions log their message as a warning, then the
 * throwable itself.
 */
package com.ralrora.scm.server.statping.util;

import com.ralrora.scm.common.statping.CommonPingLogger;
import com.ralrora.scm.server.util.ServerLogger;

/**
 * for server side statping.
 */
public class ServerPingLogger implements CommonPingLogger{

	public static ServerPingLogger newInstance(){
		return new ServerPingLogger();
	}
	
	private ServerPingLogger(){}
	
	public void logException(Throwable thrown) {
		ServerLogger.debugThreadWarning("StatPing --> " + thrown.getMessage());
		ServerLogger.debugThread(thrown);
	}

	public void logWarnMessage(String msg) {
		ServerLogger.debugThreadWarning("StatPing --> " + msg);
	}

	public void logInfoMessage(String msg) {
		ServerLogger.debugThreadInfo("StatPing --> " + msg);
	}

	public void logFineMessage(String msg) {
		ServerLogger.debugThreadFine("StatPing --> " + msg);
	}

	@Override
	public void logFinestMessage(String msg) {
		// Finest messages go out at the fine level, the same as logFineMessage.
		ServerLogger.debugThreadFine("StatPing --> " + msg);
	}
}
