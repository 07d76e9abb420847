package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.SchemaContainer;
import com.ralrora.scm.common.configobject.rpc.NameValuePair;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemGroupPolicy;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentEntity;
import com.ralrora.scm.common.configobject.schema.SoftwareDeploymentPolicy;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Answers the groups of the domain (DomainId, else the administrator's) whose software deployment
 * policy deploys the package GUID, as NameValuePairs of group id and full group path in a
 * SchemaContainer.
 */
public class GetGroupPathsByPackageIdHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String packageId = (String) requestData.get("GUID");
        // DomainId is optional; missing or empty means the administrator's domain. A malformed one
        // is answered with 302252058 below.
        String domainIdAsString = (String) requestData.get("DomainId");
        if (packageId == null || packageId.length() == 0) {
            root.setAttribute("ResponseCode", String.valueOf(302186521));
            return;
        }

        try {
            GUID domainId = domainIdAsString == null || domainIdAsString.length() == 0
                            ? session.getAdminCredential().getDomainID() : new GUID(domainIdAsString);
            ConfigManager manager = ConfigManager.getReadonlyConfigManager();
            SemDomain domain = manager.getSemDomainObject(domainId);
            // With no domain or no client group tree reference, the answer is an empty container
            // with code 0.
            SemClientGroupTree tree = domain == null || domain.getObjReference() == null ? null
                            : manager.getSemClientGroupTreeObject(new GUID(domain.getObjReference().getTargetId()), domainId);
            SchemaContainer container = new SchemaContainer();
            if (tree != null) {
                addDeploying(manager, domainId, tree.getSemClientGroup(), packageId, container);
            }
            Element content = doc.createElement("Content");
            content.appendChild(doc.createTextNode(container.getString()));
            root.appendChild(content);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(302252058));
        }
    }

    /**
     * Walks depth-first and adds a group before its children, so a parent's pair comes before its
     * subgroups' pairs.
     */
    private static void addDeploying(ConfigManager manager, GUID domainId, SemClientGroup group, String packageId,
                    SchemaContainer container) throws ServerException {
        if (group == null) {
            return;
        }
        // Each group is judged only by its own group policy; a group with no policy reference is
        // not counted through its parent.
        if (deploys(manager, domainId, group, packageId)) {
            NameValuePair pair = new NameValuePair();
            pair.setName(group.getId());
            // The pair's name is the group id and its value is the group's full path.
            pair.setOptValue(ImportADSIHandler.getGroupFullPath(group));
            container.addChild(pair);
        }
        // Children are visited whether or not the parent matched.
        for (SemClientGroup child : group.getSemClientGroup()) {
            addDeploying(manager, domainId, child, packageId, container);
        }
    }

    private static boolean deploys(ConfigManager manager, GUID domainId, SemClientGroup group, String packageId)
                    throws ServerException {
        SemGroupPolicy groupPolicy = group.getObjReference() == null ? null
                        : manager.getSemGroupPolicyObject(new GUID(group.getObjReference().getTargetId()), domainId);
        ObjReference ref = groupPolicy == null ? null : groupPolicy.getObjReferenceByType("SoftwareDeploymentPolicy");
        SoftwareDeploymentPolicy policy = ref == null ? null
                        : manager.getSoftwareDeploymentPolicyObject(new GUID(ref.getTargetId()), domainId);
        if (policy != null) {
            for (SoftwareDeploymentEntity entity : policy.getSoftwareDeploymentEntity()) {
                for (ObjReference packageRef : entity.getObjReference()) {
                    // GUID strings are compared ignoring case, so upper- and lower-case forms of
                    // the same id match.
                    if (packageId.equalsIgnoreCase(packageRef.getTargetId())) {
                        // Returning at the first match lists a group once even when several
                        // entities reference the package.
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
