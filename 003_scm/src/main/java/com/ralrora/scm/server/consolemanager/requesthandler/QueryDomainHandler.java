/*
 * Answers a console request for the list of domains. The request's Content bytes are parsed as an
 * RpcData XML of name/value pairs. When COMMAND is START_QUERY_DOMAINS, NativeCall.getDomains
 * supplies the text, with a refresh flag taken from QUERY_DOMAINS_REFRESH. On success the text
 * goes into a Content element under the response root with code 0; a missing body or a failed
 * parse or query sets an error code and adds no Content element.
 */
package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.NativeCall;
import com.ralrora.scm.server.util.ServerLogger;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.logging.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class QueryDomainHandler implements Handler {

	private static final int COMMAND_UNKNOWN = -1;

	private static final int COMMAND_START_QUERY_DOMAINS = 0;

	public void handleRequest(RequestData requestData, ConsoleSession session,
			Document doc) {

		NodeList list = doc.getElementsByTagName("Response");

		Element root = (Element) list.item(0);

		byte[] contentString = (byte[]) (byte[]) requestData.get("Content");
		String content = null;

		// Without a body there is no Content element in the response, only the error code.
		if (contentString == null) {
			root.setAttribute("ResponseCode", String
					.valueOf(302710817));
			return;
		}

		int nIndex = -1;

		try {
			// The decoded string serves only to test whether "RpcData" appears in the body; the
			// raw bytes are what get parsed below.
			nIndex = new String(contentString, "UTF-8").indexOf("RpcData");
		} catch (UnsupportedEncodingException e1) {
			root.setAttribute("ResponseCode", String
					.valueOf(302776354));
			ServerLogger.log(Level.SEVERE, "QueryDomainHandler>> Fail to cast RpcData");
			return;
		}

		// If "RpcData" is absent, nothing is parsed, content stays null, and the response still
		// reports code 0.
		if (nIndex >= 0) {
			try {

				RpcData reply = (RpcData) (Object) AbstractSchema
						.readXML(contentString);

				Hashtable<String, String> ht = new Hashtable<String, String>();

				for (int i = 0; i < reply.getNameValuePairCount(); i++) {
					NameValuePair nv = reply.getNameValuePair(i);

					// A later pair with the same name overwrites an earlier one. Hashtable rejects
					// null names and values, so such a pair throws and is reported through the
					// catch below.
					ht.put(nv.getName(), nv.getOptValue());
				}

				switch (getCommand(ht)) {
				case COMMAND_START_QUERY_DOMAINS:
					content = queryDomains(ht);
					break;
				default:
					// A missing or unrecognised COMMAND is not an error: it yields empty content
					// with code 0.
					content = "";
				}

			} catch (Exception e) {
				// Any parse or query failure reports this fixed code and returns without a Content
				// element.
				root.setAttribute("ResponseCode", String
						.valueOf(268500993));
				return;
			}
		}

		root.setAttribute("ResponseCode", String.valueOf(0));

		Element contentElement = doc.createElement("Content");
		Text text = doc.createTextNode(content);
		contentElement.appendChild(text);
		root.appendChild(contentElement);
	}

	private int getCommand(Hashtable<String, String> ht) {
		String value = (String) ht.get("COMMAND");

		if (value != null && value.length() >= 1) {
			if (value.equals("START_QUERY_DOMAINS")) {
				return COMMAND_START_QUERY_DOMAINS;
			} else {
				return COMMAND_UNKNOWN;
			}
		} else {
			return COMMAND_UNKNOWN;
		}
	}

	private String queryDomains(Hashtable<String, String> ht) throws Exception {
		// A missing flag gives false; only "true" in any case turns refresh on.
		boolean refresh = Boolean.valueOf((String)ht.get("QUERY_DOMAINS_REFRESH")).booleanValue();	
		
		ServerLogger.debugThreadFine("ImportLDAPHandler>> queryDomains: Begin... refresh=" + refresh);	
		String content = NativeCall.getDomains(refresh);
		ServerLogger.debugThreadFine("ImportLDAPHandler>> queryDomains: Done!");

		return content;	
	}

}
