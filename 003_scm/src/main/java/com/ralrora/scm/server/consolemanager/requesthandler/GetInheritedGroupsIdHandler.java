package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.schema.Inheritance;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.util.SemGroupUtils;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers the groups of the administrator's domain that inherit their policy from the group GUID:
 * its subgroups whose group policy uses the parent's, and theirs in turn, as NameValuePairs of id
 * and name in a SchemaContainer (PolicyHandler.getAllInheritedGroupId).
 */
public class GetInheritedGroupsIdHandler implements Handler {

    /**
     * An empty GUID is refused the same as a missing one, before any configuration lookup.
     */
    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String id = (String) requestData.get("GUID");
        if (id == null || id.length() == 0) {
            root.setAttribute("ResponseCode", String.valueOf(302186521));
            return;
        }

        try {
            GUID domainId = session.getAdminCredential().getDomainID();
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemDomain domain = manager.getSemDomainObject(domainId);
            // A domain with no object reference leaves tree null, and that null is passed on to
            // SemGroupUtils.getGroupById as is.
            SemClientGroupTree tree = domain == null || domain.getObjReference() == null ? null
                            : manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference().getTargetId()), domainId);
            SchemaContainer container = new SchemaContainer();
            SemClientGroup group = SemGroupUtils.getGroupById(tree, id);
            // An unknown group is not an error: the answer is an empty container with ResponseCode
            // 0.
            if (group != null) {
                addInheriting(manager, domainId, group, container);
            }
            Element content = doc.createElement("Content");
            content.appendChild(doc.createTextNode(container.getString()));
            root.appendChild(content);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            // The response code is the message id and error code combined by bitwise OR.
            root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(302252058));
        }
    }

    /**
     * Walks depth first, adding each inheriting child before its own inheriting subgroups. A child
     * that does not use its parent's policy stops the walk for its whole subtree, even where
     * deeper groups use their parent's.
     */
    private static void addInheriting(ConfigManager manager, GUID domainId, SemClientGroup group, SchemaContainer container)
                    throws ServerException {
        for (SemClientGroup child : group.getSemClientGroup()) {
            // A child with no object reference has no policy and counts as not inheriting.
            SemGroupPolicy policy = child.getObjReference() == null ? null
                            : manager.getSemGroupPolicyObject(new GUID(child.getObjReference().getTargetId()), domainId);
            if (policy != null && policy.getInheritance() != null
                            && Inheritance.USE_PARENT.equals(policy.getInheritance().getMode())) {
                NameValuePair pair = new NameValuePair();
                pair.setName(child.getId());
                pair.setOptValue(child.getName());
                container.addChild(pair);
                addInheriting(manager, domainId, child, container);
            }
        }
    }
}
