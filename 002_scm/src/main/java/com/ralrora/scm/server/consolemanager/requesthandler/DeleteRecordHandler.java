/*
 * Handles a console request that deletes a table of records sent as XML content. The content is
 * parsed into a SemTable, and its children are the records to delete. SemClient records go through
 * deleteClients, which deletes every client and updates its USN in one database transaction, then
 * releases their agent licenses. All other table types are deleted one by one through a peer class
 * found by name. Any failure anywhere is reported as one fixed ResponseCode.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.action.ObjectTypes;
import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.table.SemClient;
import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.agentmanager.AgentTableHandler;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.schema.BaseTablePeer;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.licensemanager.LicenseManager;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.Connection;
import java.util.Vector;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This subclass of Handler is responsible for removing records of table objects
 * through their table peer.
 * 
 * Also, this is the handler that is responsible for removing the clients from the default 
 * database and releasing their agent licenses. 
 */
public class DeleteRecordHandler implements Handler
{
    
    /**
     * Every exception and error inside the try, from parsing to deletion, is caught as Throwable
     * and reported with the same fixed code.
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
    {
        // get the response element of the document.
        NodeList nodeList = doc.getElementsByTagName("Response");
        Element root = (Element)nodeList.item(0);

        String objectType = (String) requestData.get("ObjectType");
        byte[] contentString = (byte[]) requestData.get("Content");

        if (objectType == null)
        {
            root.setAttribute("ResponseCode", String.valueOf(302579743));
            return;
        }
        
        if(!ObjectTypes.isTableType(objectType))
        {
            root.setAttribute("ResponseCode", String.valueOf(302645280));
           return;
        }

        if(contentString == null)
        {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return;
        }
        
        try
        {
			// A ClassCastException from content that is not a table ends up in the Throwable
			// catch.
			SemTable table = (SemTable) AbstractSchema.readXML(contentString);
			Vector<AbstractSchema> v = table.getChildren();
			if (objectType.equals("SemClient"))
			{
			    deleteClients(v);
			}
			else
			{
       			deleteRecords(v, objectType);
			}
			root.setAttribute("ResponseCode", String.valueOf(0));
        }
        catch(Throwable e)
        {
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }

	protected void deleteRecords(Vector<AbstractSchema> v, String objectType)
			throws Throwable {
		// the peer class is resolved by naming convention from the table type
		Class<?> peerClass = Class.forName("com.ralrora.scm.server.db.schema." + objectType + "Peer");
		// newInstance needs the peer class to have an accessible no-argument constructor. A
		// failure here is also reported through the fixed code.
		BaseTablePeer peer = (BaseTablePeer)peerClass.newInstance();
		for(int i = 0; i < v.size(); i++)
		{
			AbstractSchema schema = v.get(i);
			peer.delete(schema);
		}
	}

	protected void deleteClients(Vector<AbstractSchema> v) throws Throwable {
		// A null or empty list returns before any connection is opened or the license manager is
		// called.
		if (v == null || v.size() < 1)
		{
			return;
		}

		Connection connForClients = null;
		Vector<String> clientIDs = new Vector<String>();
		try
		{
			ServerLogger.debugThread(Level.WARNING, "DeleteRecordHandler>> deleteClients: Initializing db connection...");
			
            connForClients = DatabaseUtilities.getDefaultDatabaseConnection();
            // Auto-commit is turned off, so all client deletes and USN updates commit or roll back
            // as one unit.
            connForClients.setAutoCommit(false);
			for(int i = 0; i < v.size(); i++)
			{
				SemClient client = (SemClient)v.get(i);
				AgentManager.deleteClient(connForClients, client);
				AgentTableHandler.updateClientUsnWithHash(connForClients, client);
				// Client ids are collected so their licenses can be released after the commit, and
				// only if it succeeds.
				clientIDs.add(client.getClientId());
			}
			
			ServerLogger.debugThread(Level.WARNING, "DeleteRecordHandler>> handleRequest: Committing db changes...");
			DatabaseUtilities.commit(connForClients);
		}
		catch (Throwable ex)
		{
			ServerLogger.debugThread(Level.WARNING, "DeleteRecordHandler>> handleRequest: Rolling back db changes...");
			DatabaseUtilities.rollbackConnection(connForClients);
			ServerLogger.log(ex);
			// The exception is rethrown so handleRequest reports failure. License release below is
			// skipped on this path.
			throw ex;
		}
		finally
		{
			ServerLogger.debugThread(Level.WARNING, "DeleteRecordHandler>> handleRequest: Closing back db changes...");
			DatabaseUtilities.closeConnection(connForClients, true);
		}

		try
		{
			// Runs only after a successful commit. If it fails, the database changes are already
			// committed and only the license release is reported as failed.
			LicenseManager.getInstance().deleteAgents(clientIDs);
		}
		catch (Exception e)
		{
			throw new ServerException(e);
		}
	}
}
