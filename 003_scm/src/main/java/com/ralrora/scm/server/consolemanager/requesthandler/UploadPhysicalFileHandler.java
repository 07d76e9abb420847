/*
 * Reads a PhysicalFile description and its raw bytes from the request data, then reports the
 * outcome as a ResponseCode attribute on the first Response element of the reply document. The
 * steps run in a fixed order: fetch the XML bytes, parse them into a PhysicalFile, then fetch the
 * file data. A failed step sets its own nonzero code and returns at once, so a later step runs
 * only after the earlier ones succeed. One TimeCounter times each receive step and another times
 * the whole call, and both feed the debug log.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.PhysicalFile;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.TimeCounter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A request handler to upload a physical file.
 */
public class UploadPhysicalFileHandler
	implements Handler
{
	/** Creates a new instance of UploadPhysicalFileHandler */
	public UploadPhysicalFileHandler()
	{
	}

	/**
	 * Process the upload physical file request.
	 *
	 * @param requestData The HTTP request data.
	 * @param session The console session.
	 * @param doc The document to put the response.
	 */
	public void handleRequest(RequestData requestData, ConsoleSession session, Document doc)
	{

		ServerLogger.debugThreadFine("UploadPhysicalFileHandler>> handleRequest: Begin...");

		TimeCounter overallTimer = new TimeCounter();
		overallTimer.start();

		NodeList list = doc.getElementsByTagName("Response");
		// The reply document must already hold a Response element. If it holds none, item(0) gives
		// null and the setAttribute calls below throw NullPointerException.
		Element root = (Element)list.item(0);

		TimeCounter timer = new TimeCounter();
		timer.start();

		// Get PhysicalFile XML string
		ServerLogger.debugThreadFine("\tBegin to receive PhysicalFile XML...");
		Object object = requestData.get("PHYSICALFILE_XML");
		// The cast throws ClassCastException if the stored value is not a byte array. A null value
		// passes through the cast and is handled below.
		byte[] byteArr = (byte[]) object;
		// Only null is rejected here. An empty XML array goes on to parsing, unlike the data check
		// further down.
		if (byteArr == null)
		{
			ServerLogger.debugThreadWarning("UploadPhysicalFileHandler>> handleRequest: Error-> Failed to read PHYSICALFILE_XML!");
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}

		PhysicalFile physicalFile = null;
		try
		{
			// If readXML returns another schema type, the cast throws. If it returns null,
			// toString throws. Both exceptions are caught below.
			physicalFile = (PhysicalFile)AbstractSchema.readXML(byteArr);
			ServerLogger.debugThreadFine(physicalFile.toString());
		}
		catch (Exception e)
		{
			ServerLogger.log(this, e);
		}
		finally
		{
			// physicalFile stays null whenever parsing threw, so this single check covers every
			// parse failure with the same warning and code.
			if (physicalFile == null)
			{
				ServerLogger.debugThreadWarning("UploadPhysicalFileHandler>> handleRequest: Error-> Failed to cast PhysicalFile!");
				root.setAttribute("ResponseCode", String.valueOf(302776354));
				return;
			}
		}
		timer.stop();
		ServerLogger.debugThreadFine("\tDone with receiving PhysicalFile XML: name=" + physicalFile.getName() + ", id=" + physicalFile.getId() + ", size=" + physicalFile.getFileSize() + ", elapsed time=" + timer.getDuration() + " (" + timer.getDuration()/1000 + "s)");

		// The same timer is started again, this time to measure the data step.
		timer.start();
		// Now get the actual file
		ServerLogger.debugThreadFine("\tBegin to receive PhysicalFile DATA...");
		object = requestData.get("PHYSICALFILE_DATA");
		byteArr = (byte[]) object;
		// Here an empty array is rejected as well as null. It gets the same code as a missing XML
		// part.
		if (byteArr == null || byteArr.length < 1)
		{
			ServerLogger.debugThreadWarning("UploadPhysicalFileHandler>> handleRequest: Error-> Failed to read PHYSICALFILE_DATA!");
			root.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}

		ServerLogger.debugThreadFine("\tPHYSICALFILE_DATA size=" + byteArr.length);
		timer.stop();
		ServerLogger.debugThreadFine("\tDone with receiving PhysicalFile DATA: size=" + byteArr.length + ", elapsed time=" + timer.getDuration() + " (" + timer.getDuration()/1000 + "s)");

		//
		// Done with getting all the required parameters from the request.  Now can successly return from this request handling
		//
		root.setAttribute("ResponseCode", String.valueOf(0));
		overallTimer.stop();
		ServerLogger.debugThreadFine("UploadPhysicalFileHandler>> handleRequest: Done! name=" + physicalFile.getName() + ", id=" + physicalFile.getId() + ", size=" + physicalFile.getFileSize() + ", elapsed time=" + overallTimer.getDuration() + " (" + overallTimer.getDuration()/1000 + "s)");
	}

}
