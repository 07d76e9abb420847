/*
 * Contract for console request handlers: each receives the parsed request and console session, and
 * writes its result into the response document.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;

import org.w3c.dom.Document;

public interface Handler
{

    public abstract void handleRequest(RequestData requestData, ConsoleSession session, Document doc);

}
