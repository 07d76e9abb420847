/*
 * Handles a console request to delete a domain identified by its GUID. It validates the id and
 * deletes the domain's report notifications. It then removes the domain's reference from the
 * config root and writes an admin log entry. Last, it runs a fixed series of table statements
 * filtered by DOMAIN_ID. Each step returns early with its own ResponseCode on failure, so a step
 * runs only after the earlier ones succeed, and 0 is set only at the end.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemConfigRoot;
import com.ralrora.scm.common.configobject.schema.SemDomainArray;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.ReportManager;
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
import org.w3c.dom.NodeList;

/**
 * To delete  a domain.  The following parameters must be present in the current
 * RequestData before the call:
 *
 * 1)  String GUID the deleted domain's id
 */

public class DeleteDomainHandler implements Handler {

    /**
     * The first statement deletes identity map rows. The rest are UPDATE prefixes that set DELETED
     * to the value in each string; deleteTableObjects appends a USN assignment and the DOMAIN_ID
     * filter to them.
     */
    private static final String UPDATE_IDENTITY_MAP_SQL =
        "DELETE FROM IDENTITY_MAP ";
    private static final String UPDATE_BASIC_METADATA_TABLE_SQL =
        "UPDATE BASIC_METADATA SET DELETED='0'";
    private static final String UPDATE_REPORT_SQL =
        "UPDATE REPORTS SET DELETED='0'";
    private static final String UPDATE_SYSTEM_STATE_TABLE_SQL =
        "UPDATE SYSTEM_STATE SET DELETED='0'";
    private static final String UPDATE_BINARY_FILE_TABLE_SQL =
        "UPDATE BINARY_FILE SET DELETED='1'";

    private static final String UPDATE_CA_TABLE_SQL =
        "UPDATE COMPUTER_APPLICATION SET DELETED='1'";
    private static final String UPDATE_AGENT_TABLE_SQL =
        "UPDATE SEM_AGENT SET DELETED='1'";
    private static final String UPDATE_APPLICATION_TABLE_SQL =
        "UPDATE SEM_APPLICATION SET DELETED='1'";
    private static final String UPDATE_CLIENT_TABLE_SQL =
        "UPDATE SEM_CLIENT SET DELETED='1'";
    private static final String UPDATE_COMPUTER_TABLE_SQL =
        "UPDATE SEM_COMPUTER SET DELETED='1'";

    /**
     * Order matters: index 0 must remain the DELETE, because it is the only entry built without
     * the USN clause.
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

	private static MessageResourcesFile res = new MessageResourcesFile(
			"com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

	/**
	 * @see com.ralrora.scm.server.consolemanager.requesthandler.Handler#handleRequest(RequestData, ConsoleSession, Document)
	 */
	public void handleRequest(RequestData requestData, ConsoleSession session,
			Document doc) {

		// The handler expects the session to have an admin credential. Its id goes to the report
		// manager, and its name, site and server go into the admin log record.
		AdminCredential adminCredential = session.getAdminCredential();
		String currentAdminId = adminCredential.getAdminID();

		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);
		String domainId = (String) requestData.get("GUID");
		// A missing or empty id and an id the GUID constructor rejects get different response
		// codes.
		if (domainId == null || domainId.length() == 0) {
			root.setAttribute("ResponseCode", String.valueOf(302186521));
			return;
		}	
		try {
			// The GUID is built only to check the format; the string id is used from here on.
			new GUID(domainId);
		} catch (Exception e1) {
			root.setAttribute("ResponseCode", String.valueOf(302252058));
			return;
		}

		ReportManager reportManager = ReportManager.getInstance();
		try {
			// Report notifications are deleted first, so if this fails the config root and tables
			// are left unchanged.
			reportManager.deleteReportNotifications(new GUID(domainId),
					currentAdminId);
		} catch (ServerException e) {
	        ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", ""
					+ (e.getErrorCode() | e.getMessageId()));
			return;
		}
		ConfigManager manager = ConfigManager.getConfigManager();
		try {
			SemConfigRoot semConfigRoot = manager.getSemConfigRootObject();
			SemDomainArray domainArray = semConfigRoot.getSemDomainArray();
			// The loop breaks right after removing the matching reference, so removal never shifts
			// elements under the index. When nothing matches, the root is not saved and no admin
			// log is written, but the table statements still run.
			for (int i = 0; i < domainArray.getObjReferenceCount(); i++) {
				ObjReference reference = domainArray.getObjReference(i);
				if (reference.getTargetId().equals(domainId)) {
					domainArray.removeObjReference(reference);
					manager.updateSemConfigRootObject(semConfigRoot, null, "Overwrite");
					String msg
						 = res.getString("DeleteDomainHandler.description");
					String description = MessageFormat.format(msg,
						IdentityHelper.getValueForId(domainId));
					AdminCredential cre = session.getAdminCredential();
					// A credential without a domain gives the log record a null domain. The
					// description is formatted with the value IdentityHelper returns for the
					// domain id.
					String domain = cre.getDomainID()==null?null:
						cre.getDomainID().getStringRepresentation();
					ServerAdminLogRecord slr = new ServerAdminLogRecord(
						domain,
						cre.getSiteID().getStringRepresentation(),
						cre.getServerID().getStringRepresentation(),
						cre.getAdminName(), 4110);
					slr.setEventDesc(description);
					ServerLogger.log(slr);
                    break;
				}
			}
		} catch (ServerException e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", ""
					+ (e.getErrorCode() | e.getMessageId()));
			return;
		}

		try {
			// A SQL failure here does not undo the config root change made above.
			deleteTableObjects(domainId);
		} catch (SQLException e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", "268500993");
			return;
		}

		root.setAttribute("ResponseCode", String.valueOf(0));
	}
    
    /**
     * Returns false only for a null id. All statements share one connection and one USN fetched
     * once; for example, with USN 42 the second statement becomes UPDATE BASIC_METADATA SET
     * DELETED='0', USN='42' WHERE DOMAIN_ID=?.
     */
    private boolean deleteTableObjects(String id) throws SQLException {
    	
        boolean isSuccess = false;
        if (id != null) {
            
            Connection conn = null;
            PreparedStatement st = null;
            try {
                conn = DatabaseUtilities.getDefaultDatabaseConnection();
                
        		long usn = DatabaseUtilities.getNextUSN();
    
        		final String SET_USN_SQL =", USN='" + usn + "'";
        		// the domain id is bound as a parameter
        		final String QUERY_DOMAIN_ID_SQL =" WHERE DOMAIN_ID=?";

                for (int i = 0; i < UPDATE_QUERY_ARRAY.length; i++) {
                    String sql;
                    if (0 == i) {
                        sql = UPDATE_QUERY_ARRAY[i] +
            			QUERY_DOMAIN_ID_SQL;
            		}else sql = UPDATE_QUERY_ARRAY[i] +
            				SET_USN_SQL+QUERY_DOMAIN_ID_SQL;
                    st = conn.prepareStatement(sql);
                    st.setString(1, id);
                    st.executeUpdate();
                    // Closing the statement and clearing the variable leaves the finally block to
                    // close only a statement that failed mid-loop, never one that is already
                    // closed.
                    DatabaseUtilities.closeStatement(st);
                    st = null;
        		}
        		// This is reached only after every statement ran without throwing.
        		isSuccess = true; // pass
            } finally {
                DatabaseUtilities.closeStatement(st);
                DatabaseUtilities.closeConnection(conn);
            }
        }
        return isSuccess;
    }

}
