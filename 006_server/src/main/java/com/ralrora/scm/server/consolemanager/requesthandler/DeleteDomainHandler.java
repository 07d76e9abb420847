/*
 * Deletes a domain by removing its reference from the config root's SemDomainArray and then
 * marking or removing its rows in a fixed set of database tables. handleRequest validates the GUID
 * parameter, updates the root and writes an admin log record. It then calls deleteTableObjects,
 * which runs one statement per entry in UPDATE_QUERY_ARRAY, all sharing one USN. Each failing
 * stage writes its own ResponseCode, and 0 is written only after both stages finish.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.db.util.DatabaseUtilities;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.IdentityHelper;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.util.GUID;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Server side handling for requests to delete a domain.
 *
 */
public class DeleteDomainHandler implements Handler 
{

	private ConsoleSession session;
	private RequestData requestData;
    /**
     * Message bundle supplying the DeleteDomainHandler.description text used in the admin log
     * entry.
     */
    private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");


    /**
     * Only this statement gets no USN clause; deleteTableObjects recognises it by index 0, so it
     * must stay first in the array.
     */
    private final String UPDATE_IDENTITY_MAP_SQL = "DELETE IDENTITY_MAP ";
    private final String UPDATE_BASIC_METADATA_TABLE_SQL = "UPDATE BASIC_METADATA SET DELETED='0'";
    private final String UPDATE_REPORT_SQL = "UPDATE REPORTS SET DELETED='0'";
    private final String UPDATE_SYSTEM_STATE_TABLE_SQL = "UPDATE SYSTEM_STATE SET DELETED='0'";
    private final String UPDATE_BINARY_FILE_TABLE_SQL = "UPDATE BINARY_FILE SET DELETED='1'";
    private final String UPDATE_CA_TABLE_SQL = "UPDATE COMPUTER_APPLICATION SET DELETED='1'";
    private final String UPDATE_AGENT_TABLE_SQL = "UPDATE SEM_AGENT SET DELETED='1'";
    private final String UPDATE_APPLICATION_TABLE_SQL = "UPDATE SEM_APPLICATION SET DELETED='1'";
    private final String UPDATE_CLIENT_TABLE_SQL = "UPDATE SEM_CLIENT SET DELETED='1'";
    private final String UPDATE_COMPUTER_TABLE_SQL = "UPDATE SEM_COMPUTER SET DELETED='1'";

    /**
     * Statement prefixes run in this order; each is completed with a WHERE DOMAIN_ID=? clause, and
     * every entry but the first also gets the shared USN.
     */
    private final String[] UPDATE_QUERY_ARRAY = {
        UPDATE_IDENTITY_MAP_SQL,
        UPDATE_BASIC_METADATA_TABLE_SQL,
        UPDATE_REPORT_SQL,
        UPDATE_SYSTEM_STATE_TABLE_SQL,
        UPDATE_BINARY_FILE_TABLE_SQL,
        UPDATE_CA_TABLE_SQL,
        UPDATE_AGENT_TABLE_SQL,
        UPDATE_APPLICATION_TABLE_SQL,
        UPDATE_CLIENT_TABLE_SQL,
        UPDATE_COMPUTER_TABLE_SQL
    };

	/**
	 * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
	 */
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) 
	{
		this.session = session;
		this.requestData = requestData;
				
		Element root = (Element) doc.getElementsByTagName("Response").item(0);
		String id = (String)requestData.get("GUID");
		
		// A missing or empty GUID and a malformed one are rejected with different codes before any
		// data is touched.
		if (id == null || id.length() == 0) 
		{
			root.setAttribute("ResponseCode", String.valueOf(302186521));
			return;
		}
		// The domain id must be in GUID format.
		try {
			// Parsed only to check the format; the GUID object is discarded.
			new GUID(id);
		} catch (Exception e) {
			root.setAttribute("ResponseCode", String.valueOf(302252058));
			return;
		}

		ConfigManager cm = ConfigManager.getConfigManager();
		try 
		{
			SemConfigRoot root1 = cm.getSemConfigRootObject();
	
			//Removing the domain from the SemDomainArray.
			SemDomainArray sem = root1.getSemDomainArray();
			// Finds the first reference whose target id equals the request string exactly, removes
			// it and breaks, so the loop index is never used after removal.
			for(int i=0; i<sem.getObjReferenceCount();i++)
			{
				ObjReference obj = sem.getObjReference(i);
				if(obj.getTargetId().equals(id))
				{
					sem.removeObjReference(obj);
					// The root is saved in Overwrite mode right after the reference is removed,
					// before the log record is written.
					cm.updateSemConfigRootObject(root1, null, "Overwrite");
					String msgArg = IdentityHelper.getValueForId(id);
					String msg = MessageFormat.format(res.getString("DeleteDomainHandler.description"), new Object[]{msgArg});
					AdminCredential adminCrd = session.getAdminCredential();
					// A credential without a domain id produces a log record with a null domain.
					String domainid = adminCrd.getDomainID() == null? null : adminCrd.getDomainID().getStringRepresentation();
					ServerAdminLogRecord record = new ServerAdminLogRecord(domainid, adminCrd.getSiteID().getStringRepresentation(), 
							adminCrd.getServerID().getStringRepresentation(),							
							adminCrd.getAdminName(), 4110);
			         record.setEventDesc(msg);
			         ServerLogger.log(record);

					break;
				}
			}
		}
		catch (ServerException se) 
		{
			ServerLogger.log(this, se);
			// The response code combines the exception's error code and message id with a bitwise
			// OR.
			root.setAttribute("ResponseCode", String.valueOf(se.getErrorCode() 
											| se.getMessageId()));
			return;
		} 

		//Delete the corresponding objects from the different database tables.				
		try {
			// Runs even when no reference matched above; the root is then left unsaved and
			// unlogged, but rows with this domain id are still updated.
			deleteTableObjects(id);
		} catch (SQLException se) {
			ServerLogger.log(this, se);
			root.setAttribute("ResponseCode", "268500993");
			return;
		} 
		root.setAttribute("ResponseCode", String.valueOf(0));

		return;
	}	
	/**
	 * 
	 * Function loops over a predefined list of SQL queries and executes them against the database.
	 * 
	 * @param String domainId
	 * @return boolean
	 * @throws SQLException
	 */
	private boolean deleteTableObjects(String domainId) throws SQLException {
		Connection conn = null;
		PreparedStatement statement = null;
		boolean bReturn = false;
		if (domainId != null) {
			try {
				conn = DatabaseUtilities.getDefaultDatabaseConnection();
				// One USN is taken for the whole call, so every row updated by the nine
				// USN-bearing statements gets the same value, e.g. USN='42' on all of them.
				long deleteUSN = DatabaseUtilities.getNextUSN();
				String eachQuery;
				// The domain id is bound as a parameter.
				String wherePart = " WHERE DOMAIN_ID=?";
				// The USN is embedded as a quoted literal, while the domain id is bound as
				// parameter 1.
				String USNPart = ", USN='" + deleteUSN + "'";
				for (int i = 0; i < UPDATE_QUERY_ARRAY.length; i++) {
					if (i == 0) {
						eachQuery = UPDATE_QUERY_ARRAY[i] + wherePart;
					} else {
						eachQuery = UPDATE_QUERY_ARRAY[i] + USNPart + wherePart;
					}
					statement = conn.prepareStatement(eachQuery);
					statement.setString(1, domainId);
					statement.executeUpdate();
					// Each statement is closed before the next is prepared; resetting it to null
					// keeps the finally block from closing it twice.
					DatabaseUtilities.closeStatement(statement);
					statement = null;
				}
				// True only after all ten statements ran; a null domain id returns false without
				// opening a connection, and an SQLException propagates after the finally block
				// closes the statement and connection.
				bReturn = true;
			} finally {
                DatabaseUtilities.closeStatement(statement);
                DatabaseUtilities.closeConnection(conn);
			}
		}
		return bReturn;
	}
}
