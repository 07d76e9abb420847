package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.Location;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers, in a SchemaContainer as Content, the group policy GUID of the administrator's domain,
 * the agent policy it refers to and the location settings of that agent policy's locations (what
 * the console's PolicyHandler.getLocationsFromDB reads); an unknown group policy gives an empty
 * container.
 */
public class GetAgentPolicyLocationByGroupPolicyIdHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String id = (String) requestData.get("GUID");
        // Only presence is checked here. A malformed GUID throws in new GUID below and is answered
        // with 302252058.
        if (id == null || id.length() == 0) {
            root.setAttribute("ResponseCode", String.valueOf(302186521));
            return;
        }

        try {
            // Every lookup below is scoped by the administrator's domain id.
            GUID domainId = session.getAdminCredential().getDomainID();
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SchemaContainer container = new SchemaContainer();
            SemGroupPolicy groupPolicy = manager.getSemGroupPolicyObject(new GUID(id), domainId);
            // Each step accepts a missing predecessor: no group policy means no agent policy and
            // no locations, giving a partial or empty container with code 0 instead of an error.
            ObjReference ref = groupPolicy == null ? null : groupPolicy.getObjReferenceByType("SemAgentPolicy");
            SemAgentPolicy agentPolicy = ref == null ? null : manager.getSemAgentPolicyObject(new GUID(ref.getTargetId()), domainId);
            // Container order is the group policy, then the agent policy, then location settings
            // in the agent policy's location order.
            add(container, groupPolicy);
            add(container, agentPolicy);
            if (agentPolicy != null && agentPolicy.getAutoLocation() != null) {
                for (Location location : agentPolicy.getAutoLocation().getLocationArray().getLocation()) {
                    // Locations with no ObjReference have no settings object to fetch and are
                    // skipped.
                    if (location.getObjReference() != null) {
                        add(container, manager.getSemLocationConfigObject(new GUID(location.getObjReference().getTargetId()), domainId));
                    }
                }
            }
            Element content = doc.createElement("Content");
            content.appendChild(doc.createTextNode(container.getString()));
            root.appendChild(content);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            // The answered code is the bitwise OR of the exception's message id and error code.
            root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(302252058));
        }
    }

    /**
     * A null object is skipped, so callers can pass the result of a lookup that found nothing.
     */
    private static void add(SchemaContainer container, TopLevelObject object) {
        if (object != null) {
            container.addChild(object);
        }
    }
}
