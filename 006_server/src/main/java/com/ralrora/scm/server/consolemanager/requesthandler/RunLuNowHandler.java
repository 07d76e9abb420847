/*
 * Starts a LiveUpdateTask, built with flags true and false, on a new thread and at once sets
 * ResponseCode 0, so the console is told of success when the thread is launched, not when the
 * update finishes.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.LiveUpdateTask;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RunLuNowHandler implements Handler
{

	/**
	 * handleRequest
	 * 
	 * @param requestData
	 *            RequestData
	 * @param session
	 *            ConsoleSession
	 * @param doc
	 *            Document
	 */
	public void handleRequest( RequestData requestData, ConsoleSession session, Document doc )
	{
		Element elem = (Element) doc.getElementsByTagName( "Response" ).item( 0 );
		
        // The thread is never joined, so errors inside the task cannot reach this response.
        Thread t = new Thread( new LiveUpdateTask(true, false) );
        t.start();
        elem.setAttribute( "ResponseCode", String.valueOf( 0 ) );
		
	}
}
