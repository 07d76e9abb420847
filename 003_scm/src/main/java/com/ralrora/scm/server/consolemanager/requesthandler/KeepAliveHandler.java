package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The console's KeepAlive: keeps its session from timing out and answers the server time
 * (GUIManager.keepAlive reads ServerTime).
 */
public class KeepAliveHandler implements Handler {
    public void handleRequest(RequestData requestData, ConsoleSession session,
            Document doc) {
        Element response = (Element) doc.getElementsByTagName( "Response" )
                .item( 0 );
        // No request data is read. The session is kept alive before the response is written.
        session.keepAlive();
        response.setAttribute( "ResponseCode", String.valueOf( 0 ) );
        // ServerTime is the value from TimeUtil.getServerTime written as a decimal string.
        response.setAttribute( "ServerTime", String
                .valueOf( TimeUtil.getServerTime() ) );
    }
}
