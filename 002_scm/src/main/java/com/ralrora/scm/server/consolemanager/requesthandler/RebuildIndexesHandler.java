/*
 * Starts a background index rebuild for the local site unless one is already running. The site
 * GUID from the server properties is used to look up the current maintenance task state. The
 * response carries the running-task error code, zero once the new thread has started, or the
 * unexpected-server-error code if the lookup throws.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.DBMaintenanceTaskState;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DBMaintenance;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.task.RebuildIndexesTask;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Responds start a new re-index task request.
 */
public class RebuildIndexesHandler implements Handler
{

    /**
     * {@inheritDoc}.
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
    {
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);

        try
        {
            String siteId = ScmProperties.getSiteId();
            GUID semSiteGUID = new GUID(siteId);

            // check the previous task status
            DBMaintenanceTaskState reIndexTaskState = DBMaintenance.getInstance().getTaskState(semSiteGUID, 1);
            // Status is compared through intValue because == on the boxed values would test
            // identity, not value. A null state means there is no earlier task, so a new one may
            // start.
            if (reIndexTaskState != null && reIndexTaskState.getStatus().intValue() ==
                    DBMaintenanceTaskState.IS_RUNNING.intValue())
            {
                root.setAttribute("ResponseCode", String.valueOf(ErrorCode.DB_TASK_IS_RUNNING)); // the scm requested the re-index action but the previous task is still running
            }
            else
            {
                //Start the re-index task in the background.
                Thread rebuildIndexesTask = new Thread(new RebuildIndexesTask(true));
                // The thread is not joined, so ResponseCode 0 means the task was launched, not
                // that it finished.
                rebuildIndexesTask.start();
                root.setAttribute("ResponseCode", String.valueOf(0));
            }
        }
        catch (ServerException e)
        {
            e.printStackTrace();
            root.setAttribute("ResponseCode", String.valueOf(ErrorCode.UNEXPECTED_SERVER_ERROR));
        }
    }

}
