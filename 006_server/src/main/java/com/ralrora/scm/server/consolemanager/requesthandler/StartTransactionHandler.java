/*
 * Opens a new transaction in the console session under the requested update policy and returns its
 * ID in the TransactionID attribute alongside ResponseCode 0.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ActionConstants;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StartTransactionHandler implements Handler {
    public void handleRequest(RequestData requestData, ConsoleSession session,
            Document doc) {
        Element response = (Element) doc.getElementsByTagName( "Response" )
                .item( 0 );
        GUID id = null;
        String updatePolicy = (String) requestData.get( "UpdatePolicy" );
        // An absent or empty UpdatePolicy defaults to "Ask" before validation, so only a non-empty
        // unknown value is rejected.
        if (updatePolicy == null || updatePolicy.length() == 0)
            updatePolicy = "Ask";
        if (!ActionConstants.isValidUpdatePolicyType( updatePolicy )) {
            response.setAttribute( "ResponseCode", String
                    .valueOf( 302907428 ) );
            return;
        }
        // The GUID returned here is sent as its string form, which is what
        // RollbackTransactionHandler later parses back into a GUID.
        id = session.createTransaction( updatePolicy );
        response.setAttribute( "ResponseCode", String.valueOf( 0 ) );
        response.setAttribute( "TransactionID", id
                .getStringRepresentation() );
    }
}
