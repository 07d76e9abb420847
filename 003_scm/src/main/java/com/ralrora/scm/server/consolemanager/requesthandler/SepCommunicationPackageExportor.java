package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SemLocalSettings;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.common.handler.DatabaseAccessException;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import org.w3c.dom.Document;

/**
 * Exports the communication update package of a group: the group's communication settings
 * (sylink.xml) with the tool that puts them on a client. The request gives the group
 * (GroupId or ClientGroupId), the domain (DomainId), the agent mode (AgentMode), an optional
 * password (Password), whether one executable is wanted (SingleExe) and the platform (Platform,
 * Windows by default). No install package is involved.
 */
public class SepCommunicationPackageExportor extends PackageExportor {
    public ExportingRetInfo exportPackage(RequestData rd, SoftwarePackage sp, ConsoleSession session, Document respDoc) {
        int retCode = 0;
        String domainID = (String) rd.get("DomainId");
        String groupID = (String) rd.get("GroupId");
        // ClientGroupId is read only when GroupId is absent. An empty GroupId is still used as it
        // is.
        if (groupID == null) {
            groupID = (String) rd.get("ClientGroupId");
        }
        String platform = (String) rd.get("Platform");
        // A missing or empty Platform falls back to "Windows".
        if (platform == null || platform.length() == 0) {
            platform = "Windows";
        }
        // A missing SingleExe, or any value other than "true" in any case, gives false.
        boolean singleEXE = Boolean.parseBoolean((String) rd.get("SingleExe"));
        String password = (String) rd.get("Password");
        // The path is worked out before the try block, so it is returned even when the export
        // fails.
        String exportPath = PackageExportUtil.getEmailCommunicationUpdaterFolder(groupID);
        try {
            // A missing or non-numeric AgentMode throws NumberFormatException. The generic catch
            // below turns it into the fixed code.
            int agentMode = Integer.parseInt((String) rd.get("AgentMode"));
            SemClientGroup group = getGroup(domainID, groupID);
            SemLocalSettings localSettings = manager.getSemLocalSettings();
            SemSite site = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));
            SemDomain domain = PackageExportUtil.getExportingDomain(domainID);
            PackageExportUtil peu = new PackageExportUtil(manager, "Default Policy Manager List",
                                                          "Default Policy Manager List is generated automatically ",
                                                          domain, SERVER_BIN_DIRECTORY, new GUID(site.getId()));
            try {
                // If no domain was found, domain.getId() throws here. The generic catch below
                // handles that too.
                retCode = peu.createSepCommunicationPackage(singleEXE, group, exportPath, agentMode, domain.getId(),
                                                            password, platform);
            } catch (DatabaseAccessException dae) {
                // The database failure is wrapped in a ServerException so the handler below turns
                // it into a code, with the cause kept for the log.
                ServerException se = new ServerException(-267780096, 168);
                se.setRootCause(dae);
                throw se;
            }
        } catch (ServerException ex) {
            // The result code is the error code and message id combined by bitwise OR.
            retCode = ex.getErrorCode() | ex.getMessageId();
            ServerLogger.log(ex);
        } catch (Exception ex) {
            // Any failure that is not a ServerException gives this one fixed code.
            retCode = 268500993;
            ServerLogger.log(ex);
        }
        return new ExportingRetInfo(retCode, exportPath);
    }
}
