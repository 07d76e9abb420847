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

import java.util.logging.Level;

import org.w3c.dom.Document;

/**
 * Exports the Linux install package of a group as a zip file, with or without the definitions
 * (ClientPackageContentOption 1 leaves them out).
 */
public class LinuxPackageExportor extends PackageExportor {
    /**
     * Returns the code together with exportPath. The path is computed before any check, so it is
     * returned on failure too.
     */
    public ExportingRetInfo exportPackage(RequestData rd, SoftwarePackage sp, ConsoleSession session, Document respDoc) {
        int retCode = 0;
        String domainID = (String) rd.get("DomainId");
        String groupID = (String) rd.get("ClientGroupId");
        String exportPath = PackageExportUtil.getEmailInstallExportFolder(sp, groupID);
        // Only option 1 leaves the definitions out. A missing, empty or unparsable value stays 0,
        // and an unparsable one is only logged.
        int packageOption = 0;
        String strPackageOption = (String) rd.get("ClientPackageContentOption");
        try {
            if (strPackageOption != null && strPackageOption.length() > 0) {
                packageOption = Integer.parseInt(strPackageOption);
            }
        } catch (NumberFormatException e) {
            ServerLogger.log(Level.WARNING, "error parsing string to int for ClientPackageContentOption");
        }
        try {
            SemClientGroup group = getGroup(domainID, groupID);
            SemLocalSettings localSettings = manager.getSemLocalSettings();
            // The site comes from the site id in the local settings.
            SemSite site = manager.getSemSiteObject(new GUID(localSettings.getSiteId()));
            SemDomain domain = PackageExportUtil.getExportingDomain(domainID);
            PackageExportUtil peu = new PackageExportUtil(manager, "Default Policy Manager List",
                                                          "Default Policy Manager List is generated automatically ",
                                                          domain, SERVER_BIN_DIRECTORY, new GUID(site.getId()));
            try {
                retCode = peu.exportOneGroupLinuxPackageZipFile(sp, exportPath, group, packageOption == 1);
            } catch (DatabaseAccessException dae) {
                // Wraps the database failure as a ServerException, keeping it as root cause, so
                // the OR code path below reports it.
                ServerException se = new ServerException(-267780096, 168);
                se.setRootCause(dae);
                throw se;
            }
        } catch (ServerException ex) {
            // The return code is the error code and message id combined by bitwise OR.
            retCode = ex.getErrorCode() | ex.getMessageId();
            ServerLogger.log(ex);
        } catch (Exception ex) {
            retCode = 268500993;
            ServerLogger.log(ex);
        }
        return new ExportingRetInfo(retCode, exportPath);
    }
}
