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
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * Server requests of the console. Action isDirectoryServerInUse answers "true" or "false" as
 * Content: whether an administrator authenticates against the directory server GUID (by its
 * name), or, unless isOnlyCheckAdmin is true, a client group is synchronized from it.
 */
public class ServerHandler extends AbstractHandler {

    @Override
    protected ResponseVO doResponse(RequestData requestData, ConsoleSession session) throws Exception {
        ResponseVO response = new ResponseVO();

        String action = (String) requestData.get("Action");
        String id = (String) requestData.get("GUID");
        // The checks run in this order: missing Action, then an unsupported Action, then a missing
        // or empty GUID. Each one has its own response code.
        if (action == null) {
            response.setResponseCode(String.valueOf(303300693));
            return response;
        }
        if (!"isDirectoryServerInUse".equals(action)) {
            response.setResponseCode(String.valueOf(303366153));
            return response;
        }
        if (id == null || id.length() == 0) {
            response.setResponseCode(String.valueOf(302186521));
            return response;
        }

        // Administrators are matched by the directory server's name, and groups by its id. The
        // group check runs only when no administrator matched and isOnlyCheckAdmin is not "true"
        // (in any case). An unknown GUID gives a null server, so only the group check can then
        // report it in use.
        boolean inUse = isUsedByAdmin(DirectoryServerUtility.getDirectoryServer(id, null))
                        || (!"true".equalsIgnoreCase((String) requestData.get("isOnlyCheckAdmin")) && isUsedByGroup(id));
        response.setResponseData(String.valueOf(inUse));
        response.setResponseCode(String.valueOf(0));
        return response;
    }

    private static boolean isUsedByAdmin(DirectoryServer server) throws ServerException {
        if (server == null) {
            return false;
        }
        ConfigManager manager = ConfigManager.getReadonlyConfigManager();
        // The system administrators are copied into a new list so that the domain administrators
        // are added to the copy, not to the list the configuration returned.
        List<SemAdministrator> admins = new ArrayList<SemAdministrator>(manager.getSysAdministratorArray().getSemAdministrator());
        for (TopLevelObject domain : domains(manager)) {
            // Administrators of every domain count as well as the system administrators.
            admins.addAll(AdminUtil.getSemAdministrators(new GUID(domain.getId()), null));
        }
        for (SemAdministrator admin : admins) {
            // Administrators without directory authentication are skipped. The server name must
            // match the configured server exactly, case included.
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
            // A domain without an object reference has no group tree to search.
            if (semDomain.getObjReference() != null) {
                SemClientGroupTree tree = manager.getSemClientGroupTreeObject(new GUID(semDomain.getObjReference().getTargetId()),
                                new GUID(semDomain.getId()));
                // A domain whose tree cannot be found is skipped, and the search moves on to the
                // next domain.
                if (tree != null && isUsedByGroup(tree.getSemClientGroup(), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Depth-first over the group and all its descendants. It stops at the first group that
     * references the id.
     */
    private static boolean isUsedByGroup(SemClientGroup group, String id) {
        if (group == null) {
            return false;
        }
        // Called as id.equals(...), so a group without a directory server reference never matches.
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
        // A null result becomes an empty array, so callers can loop without a null check.
        TopLevelObject[] domains = manager.getTopLevelObjectsByType("SemDomain", null);
        return domains == null ? new TopLevelObject[0] : domains;
    }
}
