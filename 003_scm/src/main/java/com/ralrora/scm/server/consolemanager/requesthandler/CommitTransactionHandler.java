package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.XMLHelper;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.consolemanager.Transaction;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Carries out the actions (AddObject, UpdateObject, DeleteObject) queued on the session's
 * transaction, in order, through their own handlers, with the transaction's update policy where
 * an action names none. The first action that fails stops the commit and its code is answered;
 * the transaction ends either way. The actions are not one database transaction: the handlers
 * call ConfigManager with no transaction id (a TransactionID in their request queues the action
 * instead), so each is applied in its own database work and the ones before a failing action
 * stay applied.
 */
public class CommitTransactionHandler implements Handler {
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

        String code = String.valueOf( 0 );
        try {
            for (RequestData action : transaction.getActions()) {
                // A TransactionID in an action's request queues the action rather than applying
                // it, so it is removed here to make the handler apply it now.
                action.remove( "TransactionID" );
                // An UpdatePolicy the action carries wins; the transaction's policy only fills in
                // a missing one.
                if (action.get( "UpdatePolicy" ) == null)
                    action.put( "UpdatePolicy", transaction.getUpdatePolicy() );
                // The handler class is looked up by name in this package: ActionType "AddObject"
                // gives AddObjectHandler. An unknown type throws and ends in the catch below.
                Handler handler = (Handler) Class.forName(
                        Handler.class.getPackage().getName() + "."
                                + action.get( "ActionType" ) + "Handler" )
                        .newInstance();
                // Each action answers into its own document, so its code is read alone and the
                // commit's response is not touched.
                Document actionDoc = XMLHelper.newDocument();
                actionDoc.appendChild( actionDoc.createElement( "Response" ) );
                handler.handleRequest( action, session, actionDoc );
                // An action that sets no ResponseCode yields "", which is not "0", so it also
                // stops the commit.
                code = actionDoc.getDocumentElement().getAttribute( "ResponseCode" );
                if (!String.valueOf( 0 ).equals( code ))
                    break;
            }
        } catch (Exception e) {
            ServerLogger.log( this, e );
            code = String.valueOf( 268500993 );
        } finally {
            // Runs on success, on failure and on exceptions, so a transaction that was found is
            // always discarded once the commit starts.
            transaction.removeAllActions();
            session.removeTransaction( id );
        }
        response.setAttribute( "ResponseCode", code );
    }
}
