/*
 * Logs an administrator off from the console. If the request is marked as coming from the console,
 * the administrator's stored state is set to offline with a logoff time. The session is then
 * dropped from the session info map, and a response code is written into the first Response
 * element of the supplied document. The finally block always invalidates the session, whether the
 * state update succeeded or threw.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.schema.AdministratorState;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.SessionInfoMap;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * This handler handles the log off request from the console
 * 
 */
public class LogoffHandler implements Handler {


    public void handleRequest(RequestData requestData,ConsoleSession session, Document doc) {

        NodeList list = doc.getElementsByTagName("Response");
        // The response document must already contain a Response element, because its first one
        // receives the ResponseCode attribute in every path.
        Element root = (Element) list.item(0);

        try {

            String fromConsole = (String)requestData.get("Console");

            // Only requests with Console set to exactly "1" update the administrator state; a
            // missing or different value goes straight on to session cleanup.
            if ((fromConsole != null) && fromConsole.equals("1")) {

                ConfigManager configManager = ConfigManager.getConfigManager();
                AdminCredential adminCredential = session.getAdminCredential();

                if(adminCredential != null) {

                    String semAdministratorID = adminCredential.getAdminID();

                    if(semAdministratorID != null) {

                        GUID semAdminID = new GUID(semAdministratorID);
                        AdministratorState administratorState = configManager.getAdministratorStateObject(semAdminID);

                        // When no state object exists for this ID, nothing is written and the
                        // logoff still reports success.
                        if(administratorState != null) {
                            administratorState.setOptLastLogoffTime(TimeUtil.getServerTime());
                            administratorState.setOptOnlineStatus(AdministratorState.OFFLINE);
                            configManager.updateAdministratorStateObject(semAdminID,administratorState,null);	        
                        }
                    }
                }
            }

            /*
             * Remove session info from SessionInfoMap
             */        
            SessionInfoMap.getInstance().remove(session.getID());

            // Zero is written only when the state update, if any, and the map removal both
            // finished without a ServerException.
            root.setAttribute("ResponseCode", String.valueOf(0));

        }catch(ServerException e){
            // Error code and message ID are merged with bitwise OR into a single response code. A
            // ServerException raised during the state update skips the SessionInfoMap removal
            // above, but the finally block still invalidates the session.
            root.setAttribute("ResponseCode", String.valueOf((e.getErrorCode()|e.getMessageId())));
            ServerLogger.log(this, e);

        } finally {
            /*
             * Invalidate the session from session pool
             */
            session.invalidate("User requests Logoff (LogoffHandler)");
        }
    }
}
