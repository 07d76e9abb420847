package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.SemAdministrator;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.AdminUtil;
import com.ralrora.scm.server.util.DirectoryServerUtility;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Server requests of the console. Action isDirectoryServerInUse answers "true" or "false" as
 * Content: whether an administrator authenticates against the directory server GUID (by its
 * name), or, unless isOnlyCheckAdmin is true, a client group is synchronized from it.
 */
public class ServerHandler implements Handler {

    public void handleRequest(RequestData requestData, ConsoleSession session, Document doc) {
        Element root = (Element) doc.getElementsByTagName("Response").item(0);

        String action = (String) requestData.get("Action");
        String id = (String) requestData.get("GUID");
        if (action == null) {
            root.setAttribute("ResponseCode", String.valueOf(303300693));
            return;
        }
        if (!"isDirectoryServerInUse".equals(action)) {
            root.setAttribute("ResponseCode", String.valueOf(303366153));
            return;
        }
        if (id == null || id.length() == 0) {
            root.setAttribute("ResponseCode", String.valueOf(302186521));
            return;
        }

        try {
            boolean inUse = isUsedByAdmin(DirectoryServerUtility.getDirectoryServer(id, null))
                            || (!"true".equalsIgnoreCase((String) requestData.get("isOnlyCheckAdmin")) && isUsedByGroup(id));
            Element content = doc.createElement("Content");
            content.appendChild(doc.createTextNode(String.valueOf(inUse)));
            root.appendChild(content);
            root.setAttribute("ResponseCode", String.valueOf(0));
        } catch (ServerException e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(e.getMessageId() | e.getErrorCode()));
        } catch (Exception e) {
            ServerLogger.log(this, e);
            root.setAttribute("ResponseCode", String.valueOf(268500993));
        }
    }

    private static boolean isUsedByAdmin(DirectoryServer server) throws ServerException {
        if (server == null) {
            return false;
        }
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        List<SemAdministrator> admins = new ArrayList<SemAdministrator>(manager.getSysAdministratorArray().getSemAdministrator());
        for (TopLevelObject domain : domains(manager)) {
            admins.addAll(AdminUtil.getSemAdministrators(new GUID(domain.getId()), null));
        }
        for (SemAdministrator admin : admins) {
            if (admin.getOptDirectoryAuthentication() != null
                            && server.getName().equals(admin.getOptDirectoryAuthentication().getOptServer())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUsedByGroup(String id) throws ServerException {
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        for (TopLevelObject domain : domains(manager)) {
            SemDomain semDomain = (SemDomain) domain;
            if (semDomain.getObjReference() != null) {
                SemClientGroupTree tree = manager.getSemClientGroupTreeObject(new GUID(semDomain.getObjReference().getTargetId()),
                                new GUID(semDomain.getId()));
                if (tree != null && isUsedByGroup(tree.getSemClientGroup(), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isUsedByGroup(SemClientGroup group, String id) {
        if (group == null) {
            return false;
        }
        if (id.equals(group.getOptDirectoryServerRefId())) {
            return true;
        }
        for (SemClientGroup child : group.getSemClientGroup()) {
            if (isUsedByGroup(child, id)) {
                return true;
            }
        }
        return false;
    }

    private static TopLevelObject[] domains(ConfigManager manager) throws ServerException {
        TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);
        return domains == null ? new TopLevelObject[0] : domains;
    }
}
