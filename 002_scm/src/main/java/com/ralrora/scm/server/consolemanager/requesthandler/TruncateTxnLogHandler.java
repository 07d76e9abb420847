/*
 * Starts a transaction-log truncation for the local site on a new background thread, unless the
 * site's maintenance task state says one is already running; the response is DB_TASK_IS_RUNNING in
 * that case and 0 once the thread is started.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.DBMaintenanceTaskState;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DBMaintenance;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.TruncateTxnLogTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TruncateTxnLogHandler implements Handler 
{	
	public TruncateTxnLogHandler(){}
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) 
	{
		// Get the Response Node.
		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element)list.item(0);
		
		try 
		{
			String siteId = ScmProperties.getSiteId();
			GUID semSiteGUID = new GUID(siteId);
			// A null task state means nothing is recorded for this site and is treated as not
			// running.
			DBMaintenanceTaskState truncTxnLogTaskState = DBMaintenance.getInstance().getTaskState(semSiteGUID, 0);
			
			if (truncTxnLogTaskState != null && truncTxnLogTaskState.getStatus().intValue()==DBMaintenanceTaskState.IS_RUNNING.intValue())
				root.setAttribute("ResponseCode", String.valueOf(ErrorCode.DB_TASK_IS_RUNNING));
			else
			{
				//execute the truncTxnLogs task from server
				Thread txnLogTask = new Thread(new TruncateTxnLogTask(true));
				// start returns at once, so ResponseCode 0 only confirms the launch; errors inside
				// the task are not reported in this response.
				txnLogTask.start();
				root.setAttribute("ResponseCode", String.valueOf(0));
			}
		} 
		catch (ServerException e) 
		{
			// Raised by the site id or task state lookups, before any thread is started.
			e.printStackTrace();
			root.setAttribute("ResponseCode", String.valueOf(ErrorCode.UNEXPECTED_SERVER_ERROR));
		} 
	}
}
