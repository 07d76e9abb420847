package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.rpc.RpcData;
import com.ralrora.scm.server.consolemanager.AdminCredential;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.logging.ServerAdminLogRecord;
import com.ralrora.scm.server.util.logging.ServerPolicyLogRecord;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the event the console sends (ConsoleLogger) into the server's log as the logged-on
 * administrator: logType ADMIN_LOG (eventType, eventDesc) into the admin log, POLICY_LOG
 * (eventType, policyId, eventDesc, eventData) into the policy log.
 */
public class ConsoleLogHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        byte[] content = (byte[]) requestData.get("Content");
        if (content == null) {
            root.setAttribute("ResponseCode", String.valueOf(302710817));
            return;
        }

        // Pairs are keyed by name, so a later pair with the same name replaces an earlier one.
        Map<String, String> values = new HashMap<String, String>();
        int eventType;
        try {
            RpcData rpc = (RpcData) AbstractSchema.readXML(content);
            for (int i = 0; i < rpc.getNameValuePairCount(); i++) {
                NameValuePair pair = rpc.getNameValuePair(i);
                values.put(pair.getName(), pair.getOptValue());
            }
            // eventType must be present and an integer. A missing one makes parseInt throw, and
            // that is answered like unreadable Content.
            eventType = Integer.parseInt(values.get("eventType"));
        } catch (Exception e) {
            ServerLogger.debugThreadWarning("ConsoleLogHandler> handleRequest>> " + e);
            root.setAttribute("ResponseCode", String.valueOf(302776354));
            return;
        }

        AdminCredential credential = session.getAdminCredential();
        // A domain id that is absent is passed on as null rather than rejected.
        String domainId = credential.getDomainID() == null ? null : credential.getDomainID().toString();
        String siteId = credential.getSiteID().getStringRepresentation();
        String serverId = credential.getServerID().getStringRepresentation();
        String logType = values.get("logType");

        // logType is matched exactly and case-sensitively. Any other value, or none, logs nothing
        // and answers 302776354.
        if ("ADMIN_LOG".equals(logType)) {
            // The admin log records the administrator by name; the policy log below records the
            // administrator's id.
            ServerAdminLogRecord record = new ServerAdminLogRecord(domainId, siteId, serverId,
                            credential.getAdminName(), eventType);
            record.setEventDesc(values.get("eventDesc"));
            ServerLogger.log(record);
        } else if ("POLICY_LOG".equals(logType)) {
            String eventData = values.get("eventData");
            ServerLogger.log(new ServerPolicyLogRecord(domainId, siteId, serverId, eventType,
                            values.get("policyId"), credential.getAdminID(), values.get("eventDesc"),
                            eventData == null ? null : eventData.getBytes(StandardCharsets.UTF_8)));
        } else {
            root.setAttribute("ResponseCode", String.valueOf(302776354));
            return;
        }
        root.setAttribute("ResponseCode", String.valueOf(0));
    }
}
