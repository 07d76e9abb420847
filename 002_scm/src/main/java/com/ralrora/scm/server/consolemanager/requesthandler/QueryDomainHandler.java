/*
 * Answers a console request for the list of domains. The posted Content bytes are checked for the
 * text RpcData, then parsed as an RpcData of name-value pairs, and the COMMAND pair picks the
 * action. START_QUERY_DOMAINS fetches the domain list from NativeCall, and every other command
 * yields an empty string. The result goes back as the text of a Content element under the Response
 * element, with ResponseCode set to zero on success or to an error code on each failure path.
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

/**
 * Handler to respond query domain requests.
 */
public class QueryDomainHandler implements Handler {
    /**
     * Returned by getCommand for a missing, empty or unrecognised COMMAND value; the switch sends
     * it to the default branch.
     */
    private static final int COMMAND_UNKNOWN = -1;

    private static final int COMMAND_START_QUERY_DOMAINS = 0;


    /**
     * handle the request
     *
     * @param requestData
     *            the request data
     * @param session
     *            the console session
     * @param doc
     *            the outgoing xml document
     */
    @Override
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        NodeList list = doc.getElementsByTagName("Response");
        Element root = (Element) list.item(0);
        String content = null;

        byte[] contentString = (byte[]) requestData.get("Content");
        if (contentString == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return; // malformed request
        }

        //find rpcdata
        int nIndex = -1;
        try {
            // The bytes are decoded only to look for the RpcData marker; the parsing below works
            // on the raw bytes again.
            String strContent = new String(contentString, "UTF-8");
            nIndex = strContent.indexOf("RpcData");
        } catch (UnsupportedEncodingException ex) {
            root.setAttribute("ResponseCode", String.valueOf(302776354));
            ServerLogger.log(Level.SEVERE, "QueryDomainHandler>> Fail to cast RpcData");
            return; // malformed request
        }
        if (nIndex >= 0) {
            //parse parameters received from console
            try {
                RpcData data = (RpcData) (Object) AbstractSchema.readXML(contentString);
                // Duplicate names keep the last value read. Hashtable refuses null keys and
                // values, so a pair without a value throws here and ends in the generic error code
                // below.
                Hashtable<String, String> ht = new Hashtable<String, String>();
                for (int i = 0; i < data.getNameValuePairCount(); ++i) {
                    NameValuePair nv = data.getNameValuePair(i);
                    ht.put(nv.getName(), nv.getOptValue());
                }

                switch (getCommand(ht)) {
                    case COMMAND_START_QUERY_DOMAINS:
                        content = queryDomains(ht);
                        break;
                    default:
                        // Unknown commands still succeed, with ResponseCode 0 and an empty Content
                        // element.
                        content = "";
                        break;
                }
            } catch (Exception e) {
                root.setAttribute("ResponseCode", String.valueOf(268500993));
                return;
            }
        }
        //return value to console
        root.setAttribute("ResponseCode", String.valueOf("0"));
        Element contentElement = doc.createElement("Content");
        Text text = doc.createTextNode(content);
        contentElement.appendChild(text);
        root.appendChild(contentElement);
    }

    /**
     * Convert the command from the XML form to integer.
     *
     * @param ht  the parameters from the console
     * @return command
     */
    private int getCommand(Hashtable<String, String> ht) {
        String value = ht.get("COMMAND");
        if (value == null || value.length() < 1) {
            return COMMAND_UNKNOWN; //error
        } else if (value.equals("START_QUERY_DOMAINS")) {
            return COMMAND_START_QUERY_DOMAINS;
        } else {
            return COMMAND_UNKNOWN;
        }
    }

    /**
     * Query domains through the native call.
     *
     * @param ht   the parameters from the console
     * @return the domains returned by the native call.
     */
    private String queryDomains(Hashtable<String, String> ht) throws Exception {
        // Boolean.valueOf yields true only for the text true in any letter case, so a missing
        // parameter gives false.
        boolean refresh = Boolean.valueOf(ht.get(
                "QUERY_DOMAINS_REFRESH")).booleanValue();
        ServerLogger.debugThreadFine("ImportLDAPHandler>> queryDomains: Begin... refresh=" + refresh);
        // The native string is passed through unchanged as the Content text.
        String result = NativeCall.getDomains(refresh);
        ServerLogger.debugThreadFine("ImportLDAPHandler>> queryDomains: Done!");
        return result;
    }
}
