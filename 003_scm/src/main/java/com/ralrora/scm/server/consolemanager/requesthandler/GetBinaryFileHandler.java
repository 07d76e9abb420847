package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Element;

/**
 * Streams the binary file stored under GUID (GUIManager.getFile).
 */
public class GetBinaryFileHandler extends AbstractStreamHandler {

	@Override
	protected void doRequest() {

		Element root = (Element) doc.getElementsByTagName("Response").item(0);

		String guid = (String) requestData.get("GUID");
		// An empty GUID and a malformed one (below) are answered with different codes.
		if (guid == null || guid.length() == 0) {
			root.setAttribute("ResponseCode", String.valueOf(302186521));
			return;
		}

		GUID fileID = null;
		try {
			fileID = new GUID(guid);
		} catch (Exception e) {
			root.setAttribute("ResponseCode", String.valueOf(302252058));
			return;
		}

		try {
			// Only the inherited stream field is set here; the response code set below decides
			// whether that stream is sent.
			inputStream = ConfigManager.getConfigManager().getFile(fileID);
		} catch (ServerException e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
			return;
		}
		// A null stream means nothing is stored under that id, answered with its own code rather
		// than 0.
		if (inputStream == null) {
			// no file stored under that id
			root.setAttribute("ResponseCode", String.valueOf(369164342));
			return;
		}

		root.setAttribute("ResponseCode", String.valueOf(0));
	}
}
