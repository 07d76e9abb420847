/*
 * Rolls back a console transaction: the TransactionID string is parsed into a GUID and looked up
 * in the session, then the transaction is cleared of all its actions, removed from the session,
 * and ResponseCode 0 is set. Each failed check sets its own ResponseCode and returns early, so
 * nothing changes unless the ID parses and names an existing transaction.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.Transaction;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RollbackTransactionHandler implements Handler {
    public void handleRequest(RequestData requestData, ConsoleSession session,
            Document doc) {
        Element response = (Element) doc.getElementsByTagName( "Response" )
                .item( 0 );
        String transactionID = (String) requestData.get( "TransactionID" );
        GUID id = null;
        Transaction transaction = null;
        if (transactionID == null || transactionID.length() == 0) {
            // WRONG_PARAMETER
            response.setAttribute( "ResponseCode", String
                    .valueOf( 302317595 ) );
            return;
        }
        try {
            // Any exception from the GUID constructor counts as a malformed ID, not only parse
            // errors.
            id = new GUID( transactionID );
        } catch (Exception e) {
            // WRONG_GUID
            response.setAttribute( "ResponseCode", String
                    .valueOf( 302383132 ) );
            return;
        }

        if ((transaction = session.getTransaction( id )) == null) {
            // Transaction ID Don't exist.
            response.setAttribute( "ResponseCode", String
                    .valueOf( 352387122 ) );
            return;
        }

        // Clearing the actions first means no queued action remains on the transaction object once
        // it leaves the session.
        transaction.removeAllActions();
        session.removeTransaction( id );
        response.setAttribute( "ResponseCode", String.valueOf( 0 ) );
    }
}
