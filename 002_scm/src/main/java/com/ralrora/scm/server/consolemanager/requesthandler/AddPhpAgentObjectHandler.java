/*
 * Logs the request at INFO level, then passes it unchanged to AddObjectHandler. All validation,
 * domain resolution, adding or queuing, and response codes come from that handler.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

import org.w3c.dom.Document;

/**
 * This handler simply delegates to the AddObjectHandler.
 */
public class AddPhpAgentObjectHandler  extends AddObjectHandler {
    

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {

        ServerLogger.log(Level.INFO, "AddPhpAgentObjectHandler>>> handleRequest >> delegating to AddObjectHandler");
        
        super.handleRequest(requestData, session, doc);
        
    }
   
    
}
