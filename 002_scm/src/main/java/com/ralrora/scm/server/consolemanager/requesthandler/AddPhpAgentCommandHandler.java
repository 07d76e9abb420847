/*
 * Logs the request at INFO level, then passes it unchanged to AgentCommandHandler. The response it
 * writes therefore comes entirely from that handler's handleRequest, with no extra checks here.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

import org.w3c.dom.Document;

/**
 * This handler simply delegates to the AgentCommandHandler.
 */
public class AddPhpAgentCommandHandler  extends AgentCommandHandler {
    

    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {

        ServerLogger.log(Level.INFO, "AddPhpAgentCommandHandler>>> handleRequest >> delegating to AgentCommandHandler");
        
        super.handleRequest(requestData, session, doc);
        
    }
   
    
}
