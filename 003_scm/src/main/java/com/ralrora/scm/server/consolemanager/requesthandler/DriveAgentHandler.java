/*
 * Deletes client groups as directed by name/value pairs in an RpcData XML body and answers with a
 * STATUS of SUCCESS. DELETE_GROUP_MEMBERS removes a group with its clients; DELETE_GROUP marks a
 * group deleted but keeps its clients.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.server.agentmanager.AgentManager;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Manage Clients
 *
 */
public class DriveAgentHandler implements Handler
{
	@Override
	public void handleRequest(RequestData requestData, ConsoleSession consoleSession, Document doc)
	{
		NodeList nodeList = doc.getElementsByTagName("Response");
		Element responseElement = (Element) nodeList.item(0);

		// get content
		byte[] buf = (byte[]) requestData.get("Content");
		// Without a Content payload the error code is set and nothing is parsed.
		if (buf == null)
		{
			responseElement.setAttribute("ResponseCode", String.valueOf(302710817));
			return;
		}

		RpcData data = null;
		// deserialize buffer
		InputStream is = new ByteArrayInputStream(buf);
		try
		{
			data = (RpcData) AbstractSchema.readXML(is);
			is.close();
		}
		catch (Exception e)
		{
			ServerLogger.log(e);
		}

		// A body that fails to parse is logged, and the handler returns without setting any
		// ResponseCode.
		if (data == null)
		{
			return;
		}

		// turn the name/value pairs into a hashtable
		Hashtable<String, String> ht = new Hashtable<String, String>();
		// If a name repeats, the later value replaces the earlier one.
		for (int i = 0; i < data.getNameValuePairCount(); i++)
		{
			NameValuePair nv = data.getNameValuePair(i);
			ht.put(nv.getName(), nv.getOptValue());
		}

		try
		{
			// delete a group together with its clients
			String value = ht.get("DELETE_GROUP_MEMBERS");
			// Both keys may appear in one request; the members deletion runs first, then the
			// group-only deletion.
			if (value != null)
			{
				AgentManager.deleteGroupAndClientsByGroupId(value);
			}

			// delete group. but don't delete any clients
			String deletedGroupId = ht.get("DELETE_GROUP");
			if (deletedGroupId != null)
			{
				ConfigManager configManager = ConfigManager.getConfigManager();

				configManager.markDeletedClientGroup(deletedGroupId, null);
			}

			RpcData ret = new RpcData();
			responseElement.setAttribute("ResponseCode", "0");
			
			// add name/value pair to response
			NameValuePair pair = new NameValuePair();
			pair.setName("STATUS");
			pair.setOptValue("SUCCESS");
			ret.addNameValuePair(pair);
			
			// add copy of return data to Content
			Element contentElement = doc.createElement("Content");
			// The serialized RpcData is embedded as a text node, so the XML writer escapes it
			// inside the Content element.
			Text text = doc.createTextNode(ret.getString());
			contentElement.appendChild(text);
			responseElement.appendChild(contentElement);

		}
		catch (Throwable ce)
		{
			// Any Throwable, including errors, maps to the generic error code without being
			// logged, and no Content is added.
			responseElement.setAttribute("ResponseCode", String.valueOf(268500993));
		}
		
	}
}
