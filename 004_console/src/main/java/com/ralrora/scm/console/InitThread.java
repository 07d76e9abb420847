package com.ralrora.scm.console;

import com.ralrora.scm.console.handler.HTMLTemp.ClientSoftwareTemp;
import com.ralrora.scm.console.handler.HTMLTemp.PolicySummaryTemp;
import com.ralrora.scm.console.util.ConsoleLogger;

/**
 * The console's start-up work that need not hold up the login screen: ConsoleMain runs it on its
 * own thread once the frame is shown. It reads the HTML page templates (kept beside ConsoleMain)
 * that the console's policy and client software pages are built from; a failure is logged, and
 * the templates are then read again when a page first needs them.
 */
public class InitThread implements Runnable {

	public void run()
	{
		try
		{
			// Both templates share one try, so if the client software template fails, the policy
			// summary template is not read here either.
			ClientSoftwareTemp.init();
			PolicySummaryTemp.init();
		}
		catch (Exception e)
		{
			ConsoleLogger.log(e);
		}
	}
}
