/*
 * Fetches configuration objects by GUID from the config manager and writes them, serialized as one
 * container, into a Content element under the response's Response element, with a ResponseCode
 * attribute set on every exit.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Element;

public class GetObjectListByIdHandler extends AbstractStreamHandler {

	@Override
	protected void doRequest() {

		// Every ResponseCode below is set on this element.
		Element root = (Element) doc.getElementsByTagName("Response").item(0);

		String objType = (String) requestData.get("ObjectType");

		String strDomainID = (String) requestData.get("Domain");

		// A missing Domain leaves this null, and null is passed on to the lookup.
		GUID domainID = null;
		if (strDomainID != null) {
			domainID = new GUID(strDomainID);
		}
		String[] guids = requestData.getValues("GUID");

		if (guids == null) {
			// guid is required
			root.setAttribute("ResponseCode", String.valueOf(302579743));
			return;
		}

		GUID[] objectIDs = new GUID[guids.length];
		for (int i = 0; i < guids.length; i++) {
			objectIDs[i] = new GUID(guids[i]);
		}

		TopLevelObject[] objects = null;



		try {
			objects = ConfigManager.getConfigManager().getTopLevelObjects(objectIDs, domainID, null, false);
		} catch (ServerException e) {
			ServerLogger.log(this, e);
			// The code ORs the message id with the error code, e.g. 256 and 5 give 261.
			root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
			return;
		}

		// A null lookup result still yields an empty container and a Content element.
		final SchemaContainer container = new SchemaContainer();
		if (objects != null) {
			for (int i = 0; i < objects.length; i++) {
				container.addChild(objects[i]);
			}
		}
		
		try {
			// the callers read the container from the response's Content
			Element content = doc.createElement("Content");
			content.appendChild(doc.createTextNode(container.getString()));
			root.appendChild(content);
		}
		catch (Exception e) {
			ServerLogger.log(this, e);
			root.setAttribute("ResponseCode", String.valueOf(369229879));
			return;
		}

		root.setAttribute("ResponseCode", String.valueOf(0));
	}
}
