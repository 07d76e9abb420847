/*
 * Returns the metadata attributes table starting from a client-given update number. It reads
 * StartingUSN, parses it as a long, asks ConfigManager for the table and writes its string form
 * into a Content element under Response. Each failed step sets its own ResponseCode and returns
 * without adding Content.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.table.SemTable;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class GetMetadataAttributesHandler implements Handler {

	/**
	 * @see Handler#handleRequest(RequestData, ConsoleSession, Document)
	 */
	@Override
	public void handleRequest(
		RequestData requestData,
		ConsoleSession session,
		Document doc) {

		NodeList list = doc.getElementsByTagName("Response");
		Element root = (Element) list.item(0);

		String startingUSNString = (String) requestData.get("StartingUSN");
		if (startingUSNString == null || startingUSNString.length() < 0) {
			root.setAttribute(
				"ResponseCode",
				String.valueOf(303038503));
			return;
		}
		
		// -1 marks a failed parse, so text such as "abc" and a negative value such as "-5" both
		// get the same code, while "0" is accepted.
		long usn = -1;
		try {
			usn = Long.parseLong(startingUSNString);
		} catch (Exception ignore) {
		}
		if(usn < 0)
		{
			root.setAttribute(
					"ResponseCode",
					String.valueOf(303104040));
					return;
		}

		SemTable table = null;
		try {
			table = ConfigManager.getConfigManager().getMetadataAttributesTable(usn);
		} catch (ServerException e) {
			// The code returned is the server error code combined with the message id by bitwise
			// OR.
			root.setAttribute("ResponseCode", "" + (e.getErrorCode() | e.getMessageId()));
			return;
		}
		
		String content;
		try {
			content = table.getString();
		}catch (Exception ex) {
			root.setAttribute(
					"ResponseCode",
					String.valueOf(369229879));
			return;
		}

		// Zero only after the table has been serialized to text.
		root.setAttribute(
				"ResponseCode",
				String.valueOf(0));

		Element contentElement = doc.createElement("Content");
		Text text = doc.createTextNode(content);
		contentElement.appendChild(text);
		root.appendChild(contentElement);

	}
}
