package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.schema.BaseTablePeer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * UpdateRecordHandler
 *
 * Reponsible for updating a SemTable record. This class
 * handles the UpdateRecord console request.
 *
 */
public class UpdateRecordHandler implements Handler {

    /**
     * Constructor - creates a new instance of this class.
     */
    public UpdateRecordHandler() {}

    /**
     * Handles update record requests by updating the corresponding
     * SemTable records.
     *
     * @param requestData
     * @param session
     * @param doc
     */
    @Override
    public void handleRequest(RequestData requestData,
                              ConsoleSession session, Document doc) {

		NodeList nodeList = doc.getElementsByTagName("Response");
		Element root = (Element)nodeList.item(0);

        String objectType   = (String)requestData.get("ObjectType");
        byte[] contentString = (byte[]) requestData.get("Content");

		if (objectType == null) {
			root.setAttribute("ResponseCode",
							  String.valueOf(302579743));
			return;
        }

		// Only table types are accepted here.
		if (!ObjectTypes.isTableType(objectType)) {
			root.setAttribute("ResponseCode",
							  String.valueOf(302645280));
			return;
		}

		if (contentString == null) {
			root.setAttribute("ResponseCode",
							  String.valueOf(302710817));
			return;
		}

        try {
            // Content that is not a SemTable throws here and is reported as 268500993.
            SemTable table = (SemTable) AbstractSchema.readXML(contentString);
            Vector<AbstractSchema> schemas = table.getChildren();

            // if clients then record must be communicated to agent
            if (objectType.equals("SemClient")) {
                // SemClient records are written in one database transaction. Other types go to
                // their peer one record at a time.
                updateClients(schemas);
            } else {
                updateRecords(schemas, objectType);
            }

		    root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (Throwable ex) {
            root.setAttribute("ResponseCode",
            String.valueOf(268500993));
        }
    }

    /**
     * Updates the schema records
     *
     * @param schemas      AbstractSchema vector
     * @param objectType   String
     * @throws Throwable
     */
    protected void updateRecords(Vector<AbstractSchema> schemas, String objectType)
       throws Throwable {

        // The peer class is found by name, as "com.ralrora.scm.server.db.schema." + objectType +
        // "Peer". It must exist, extend BaseTablePeer and have a no-argument constructor, or the
        // request fails with 268500993.
        Class<?> peerClass = Class.forName("com.ralrora.scm.server.db.schema." +
                                        objectType + "Peer");
        BaseTablePeer peer = (BaseTablePeer)
                                 peerClass.newInstance();

        for (int i = 0; i < schemas.size(); i++) {
            AbstractSchema schema = schemas.get(i);
            peer.update(schema);
        }
    }

    /**
     * Updates the client records. Unless all of the records
     * are updated succesffully, then none of them should be
     * committed to the database.
     *
     * @param schemas      AbstractSchema vector
     * @throws Throwable
     */
    protected void updateClients(Vector<AbstractSchema> schemas)
       throws Throwable {

        // With no records, no connection is opened.
        if (schemas == null || schemas.size() < 1) {
            return;
        }

        Connection connForClients = null;
        try {
            ServerLogger.debugThread(Level.WARNING, "UpdateRecordHandler>> updateClients: Initializing db connection...");

            // Open a database transaction here that houses all client
            // updates in the database. This is needed in case the updating
            // results in an exception. When doing batch updates, if there
            // is a problem with one of the records none of the updates
            // should be committed.
            connForClients = DatabaseUtilities.getDefaultDatabaseConnection();
            // With autocommit off, every client update commits or rolls back together.
            connForClients.setAutoCommit(false);

            for (int i = 0; i < schemas.size(); i++) {
                // Every child must be a SemClient. Any other child throws and rolls back all
                // earlier updates.
                SemClient client = (SemClient)schemas.get(i);
                AgentManager.updateClient(connForClients, client, true);
            }

            ServerLogger.debugThread(Level.WARNING, "UpdateRecordHandler>> updateClients: Committing db changes...");
            DatabaseUtilities.commit(connForClients);
        } catch (Throwable ex) {
            ServerLogger.debugThread(Level.WARNING, "UpdateRecordHandler>> updateClients: Rolling back db changes...");
            ServerLogger.log(ex);

            DatabaseUtilities.rollbackConnection(connForClients);
            // Rethrown so that handleRequest reports the failure.
            throw ex;

        } finally {
            ServerLogger.debugThread(Level.WARNING, "UpdateRecordHandler>> updateClients: Closing back db changes...");
            DatabaseUtilities.closeConnection(connForClients, true);
        }
    }

}
