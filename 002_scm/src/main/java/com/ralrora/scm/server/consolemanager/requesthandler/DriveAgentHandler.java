/*
 * Applies agent-group cleanup commands sent by the console and writes the result onto the first
 * "Response" element of the response document. The request body is parsed into an RpcData of
 * name/value pairs and flattened into a map. Two optional keys drive the work: one removes a
 * group's clients through AgentManager, and the other marks a client group deleted in
 * ConfigManager. On success a "Content" child holds a serialized RpcData carrying STATUS=SUCCESS;
 * failures set a nonzero response code instead.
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
 * implementation of a Handler used to drive agent related commands
 */
public class DriveAgentHandler 
implements Handler {

    /**
     * Handle the request
     * @param requestData the request data
     * @param session session data
     * @param doc xml document
     */
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        NodeList nodeList = doc.getElementsByTagName("Response");
        Element root = (Element)nodeList.item(0);
        // Raw request body; when it is missing, the request ends with an error code before any
        // parsing is done.
        byte[] buf = (byte[])requestData.get("Content");
        if (buf == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return;
        }
        RpcData data = null;
        InputStream input = new ByteArrayInputStream(buf);
        try {
            // The cast assumes the body is RpcData. A parse or cast failure is only logged, which
            // leaves data null.
            data = (RpcData)AbstractSchema.readXML(input);
            input.close();
        } catch (Exception e) {
            ServerLogger.log(e);
        }
        if (data == null) {
            return;
        }
        // Hashtable rejects null values, so pairs without a value are skipped; when two pairs
        // share a name, the later one wins.
        Hashtable<String, String> valueMap = new Hashtable<String, String>();
        for (int i = 0; i < data.getNameValuePairCount(); i++) {
            NameValuePair nameValue = data.getNameValuePair(i);
            if (nameValue.getOptValue() != null) {
                valueMap.put(nameValue.getName(), nameValue.getOptValue());
            }
        }
        // Any Throwable from either cleanup step or from building the response lands in the single
        // catch below. Because the Content element is appended only after both steps succeed, a
        // failure never leaves a partial success body.
        try {
            // clean up agents belonging to deleted groups
            String value = valueMap.get("DELETE_GROUP_MEMBERS");
            // The two keys are independent, so either, both or neither may be present. When both
            // are present, group members are removed before the group is marked deleted.
            if (value != null) {
                AgentManager.deleteGroupAndClientsByGroupId(value);
            }
            String deletedGroupId = valueMap.get("DELETE_GROUP");
            if (deletedGroupId != null) {
                ConfigManager.getConfigManager().markDeletedClientGroup(deletedGroupId, null);
            }
            // send back success response
            RpcData ret = new RpcData();
            // Code 0 is set even when neither key was present, because here success only means
            // that no step threw.
            root.setAttribute("ResponseCode","0");
            NameValuePair pair = new NameValuePair();
            pair.setName("STATUS");
            pair.setOptValue("SUCCESS");
            ret.addNameValuePair(pair);
            Element contentElement = doc.createElement("Content");
            // The RpcData string goes in as a text node, so the DOM escapes its markup when the
            // response is serialized.
            Text text = doc.createTextNode(ret.getString());
            contentElement.appendChild(text);
            root.appendChild(contentElement);
        }
        catch (Throwable t) {
            // clean up of group failed
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }

}
