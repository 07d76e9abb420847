/*
 * Handles a console request to delete a domain, running four steps in a fixed order and stopping
 * at the first one that fails. It checks the GUID parameter, deletes the current admin's report
 * notifications for that domain, removes the domain's reference from the config root's domain
 * array and writes an admin log record, then updates the rows tied to the domain in several
 * database tables. Each step writes its outcome to the ResponseCode attribute of the document's
 * Response element. Code 0 is set only after the table step completes.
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
import java.sql.Types;
import java.text.MessageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This subclass of Handler is responsible for deleting domains.
 */
public class DeleteDomainHandler implements Handler {
	/**
	 * The message resources used when handling deleteDomain actions.
	 */
	private static MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.server.consolemanager.requesthandler.requesthandler");

	/**
	 * Processes the deleteDomain servlet request.
	 */
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
	{
		// The admin id is read once here and is used only to scope the report notification
		// deletion below.
		AdminCredential adminCredential = session.getAdminCredential();
		String currentAdminId = adminCredential.getAdminID();
		// get the response element of the document.
		NodeList list = doc.getElementsByTagName("Response");
		// Relies on the document already holding a Response element, because every outcome is
		// written to it as an attribute.
		Element root = (Element) list.item(0);
		String domainId = (String) requestData.get("GUID");
		if(domainId == null || domainId.length() == 0)
		{
			root.setAttribute("ResponseCode", String.valueOf(302186521));
			return;
		}

		try
		{
			// The GUID is built only to check the format: any exception from its constructor means
			// the id is malformed. The raw string, not this object, is used for matching later.
			new GUID(domainId);
		}
		catch (Exception e)
		{
			root.setAttribute("ResponseCode", String.valueOf(302252058));
			return;
		}


		// Delete the report notifications of this domain for the current admin.
        ReportManager reportManager = ReportManager.getInstance();
        try {
            // This runs before the config root is touched, so a failure here leaves the domain
            // array and the tables unchanged.
            reportManager.deleteReportNotifications(new GUID(domainId), currentAdminId);
        }catch (ServerException se) {
            ServerLogger.log(this, se);
            // The reported code is the exception's error code and message id combined with bitwise
            // OR, the same encoding used in the config catch block below.
            root.setAttribute("ResponseCode", ""+(se.getErrorCode() | se.getMessageId()));
            return;
        }

		// remove the domain's entry from the domain array.
		ConfigManager manager = ConfigManager.getConfigManager();
		try
		{
			SemConfigRoot semConfigRoot = manager.getSemConfigRootObject();
			SemDomainArray domainArray = semConfigRoot.getSemDomainArray();

			// The count is re-read on each pass, but the loop breaks right after its single
			// removal, so the shifted indexes are never visited. When no reference matches,
			// nothing is saved or logged and the handler still goes on to the table step.
			for (int i=0; i < domainArray.getObjReferenceCount(); i++)
			{
				ObjReference reference = domainArray.getObjReference(i);
				// A plain, case-sensitive String comparison between the stored target id and the
				// request parameter.
				if (reference.getTargetId().equals(domainId))
				{
					// Delete this domain from the DomainArray and update the table.
					domainArray.removeObjReference(reference);
					// The removal is only in memory until this call writes the whole modified root
					// back in "Overwrite" mode.
					manager.updateSemConfigRootObject(semConfigRoot, null, "Overwrite");

					String str = res.getString("DeleteDomainHandler.description");
					// The resource template receives one argument, the value IdentityHelper
					// returns for the domain id, which fills placeholder {0}.
					String description = MessageFormat.format(str,
							new Object[] { IdentityHelper.getValueForId(domainId) });

					AdminCredential credential = session.getAdminCredential();
					String adminDomainId = null;
					// The admin's domain id may be null and is then passed to the log record as
					// null. The site and server ids below are dereferenced without a null check.
					if (credential.getDomainID() != null)
				      adminDomainId = credential.getDomainID().getStringRepresentation();

					ServerAdminLogRecord adminRecord = new ServerAdminLogRecord(
							                              adminDomainId,
							                              credential.getSiteID().getStringRepresentation(),
							                              credential.getServerID().getStringRepresentation(),
							                              credential.getAdminName(),
							                              4110);
				   adminRecord.setEventDesc(description);
				   // The audit record is written only after a matching reference was removed and
				   // the root was saved.
				   ServerLogger.log(adminRecord);

					break;
				}
			}
		}
		catch (ServerException se)
		{
			ServerLogger.log(this, se);
			root.setAttribute("ResponseCode", ""+(se.getErrorCode() | se.getMessageId()));
			return;
		}

		//for safety delete all objects in the tables associated with this domain id.
		try
		{
			// The table step also runs when no domain-array entry matched, so rows carrying this
			// id are still updated.
			deleteTableObjects(domainId);
		}
		catch(SQLException e )
		{
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", "268500993");
			return;
		}

		root.setAttribute("ResponseCode", String.valueOf(0));
	}

	/**
	 * Returns true only after every statement has executed, and false when domainId is null
	 * without touching the database. Any SQLException propagates to the caller instead of
	 * producing false.
	 */
	private boolean deleteTableObjects(String domainId) throws SQLException

	{

       boolean isSuccess = false;
       // IDENTITY_MAP rows are removed outright. The other tables are updated in place, setting a
       // DELETED flag and the shared USN.
       final String localUPDATE_IDENTITY_MAP_SQL = "DELETE FROM IDENTITY_MAP WHERE DOMAIN_ID=?";

       // PhysicalFile and SoftwarePackage rows are excluded here. The last statement handles them
       // by clearing their DOMAIN_ID instead.
       final String localUPDATE_BASIC_METADATA_TABLE_SQL = "UPDATE BASIC_METADATA SET DELETED='0', USN=? WHERE DOMAIN_ID=? and type NOT IN ('PhysicalFile', 'SoftwarePackage')";

       final String localUPDATE_REPORT_SQL = "UPDATE REPORTS SET DELETED='0', USN=? WHERE DOMAIN_ID=?";

       final String localUPDATE_SYSTEM_STATE_TABLE_SQL = "UPDATE SYSTEM_STATE SET DELETED='0', USN=? WHERE DOMAIN_ID=?";

       final String localUPDATE_BINARY_FILE_TABLE_SQL = "UPDATE BINARY_FILE SET DELETED='1', USN=? WHERE DOMAIN_ID=?";

       // COMPUTER_APPLICATION and SEM_APPLICATION compare DOMAIN_ID against the bound string
       // converted with CONVERT(CHAR(32),?). The other tables compare against the parameter
       // directly.
       final String localUPDATE_CA_TABLE_SQL = "UPDATE COMPUTER_APPLICATION SET DELETED='1', USN=? WHERE DOMAIN_ID=CONVERT(CHAR(32),?)";

       final String localUPDATE_AGENT_TABLE_SQL = "UPDATE SEM_AGENT SET DELETED='1', USN=? WHERE DOMAIN_ID=?";

       final String localUPDATE_APPLICATION_TABLE_SQL = "UPDATE SEM_APPLICATION SET DELETED='1', USN=? WHERE DOMAIN_ID=CONVERT(CHAR(32),?)";

       final String localUPDATE_CLIENT_TABLE_SQL = "UPDATE SEM_CLIENT SET DELETED='1', USN=? WHERE DOMAIN_ID=?";

       final String localUPDATE_COMPUTER_TABLE_SQL = "UPDATE SEM_COMPUTER SET DELETED='1', USN=? WHERE DOMAIN_ID=?";

       // The first parameter is bound to SQL NULL, so matching rows stay in BASIC_METADATA but are
       // detached from the domain.
       final String localUPDATE_SOFTWARE_PACKAGE_SQL = "UPDATE BASIC_METADATA SET DOMAIN_ID=? WHERE DOMAIN_ID=? and type IN ('PhysicalFile', 'SoftwarePackage')";

       if (null != domainId)
       {
           Connection conn = null;
           PreparedStatement stmt = null;
           // Fetched before the connection is opened, so a failure here throws without acquiring
           // any database resources.
           long usn = DatabaseUtilities.getNextUSN(); //Update all tables to the same USN
           
           try
           {
        	     conn = DatabaseUtilities.getDefaultDatabaseConnection();
        	     stmt = conn.prepareStatement(localUPDATE_IDENTITY_MAP_SQL);
        	     stmt.setString(1, domainId);
        	     stmt.executeUpdate();
        	     // Each statement is closed before stmt is reassigned. The finally block then
        	     // closes whichever statement is current when the try exits.
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_BASIC_METADATA_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_REPORT_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_SYSTEM_STATE_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_BINARY_FILE_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_CA_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_AGENT_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_APPLICATION_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_CLIENT_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_COMPUTER_TABLE_SQL);
        	     stmt.setLong(1, usn);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);

        	     stmt = conn.prepareStatement(localUPDATE_SOFTWARE_PACKAGE_SQL);
        	     // setNull with Types.CHAR binds a typed SQL NULL as the new DOMAIN_ID value.
        	     stmt.setNull(1, Types.CHAR);
        	     stmt.setString(2, domainId);
        	     stmt.executeUpdate();
        	     DatabaseUtilities.closeStatement(stmt);
        	     isSuccess = true;
           }
           finally
           {
        	    // Runs on success and on failure, so the connection is released even when an
        	    // update throws partway through the sequence.
        	    DatabaseUtilities.closeStatement(stmt);
        	    DatabaseUtilities.closeConnection(conn);
           }
       }
       return isSuccess;

   }
}
