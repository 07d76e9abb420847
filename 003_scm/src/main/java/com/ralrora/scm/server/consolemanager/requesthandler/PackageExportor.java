package com.ralrora.scm.server.consolemanager.requesthandler;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.configobject.schema.SemDomain;
import com.ralrora.scm.common.configobject.schema.SoftwarePackage;
import com.ralrora.scm.server.configmanager.ConfigManager;
import com.ralrora.scm.server.configmanager.GroupManager;
import com.ralrora.scm.server.consolemanager.ConsoleSession;
import com.ralrora.scm.server.servlet.RequestData;
import com.ralrora.scm.server.util.PackageExportUtil;
import com.ralrora.scm.server.util.ScmProperties;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Base of the exporters that write a client install package for a group into a folder, from
 * where it is e-mailed or pushed to computers. PackageExportorFactory picks the exporter for the
 * package's platform.
 */
public abstract class PackageExportor {
    /** Folder under which the packages to be e-mailed are exported; EmailPackagePurgeTask clears it. */
    public static final String PACKAGE_EXPORT_BASE_DIR =
        ScmProperties.getServerHome() + File.separator + ".." + File.separator + "Inetpub" + File.separator
        + "EmailInstallPackages";

    /** Folder of the server's tools that package building runs. */
    public static final String SERVER_BIN_DIRECTORY = ScmProperties.getServerHome() + File.separator + "bin";

    /**
     * Read once, when the exporter is created, and used by every export that instance runs.
     */
    protected final ConfigManager manager = ConfigManager.getConfigManager();

    /**
     * Exports the package the request describes for the group it names.
     *
     * @param sp the package, or null where the exporter builds no install package
     */
    public abstract ExportingRetInfo exportPackage(RequestData requestData, SoftwarePackage sp,
                                                   ConsoleSession session, Document doc);

    /**
     * Finds a group of the domain (the default domain when the domain id is empty) by its id;
     * null when there is no such group.
     */
    protected SemClientGroup getGroup(String domainId, String groupId) throws ServerException {
        // An empty domain id selects the default domain, as the method comment says.
        SemDomain domain = PackageExportUtil.getExportingDomain(domainId);
        // A missing group id returns null without loading the domain's group tree.
        if (domain == null || groupId == null) {
            return null;
        }
        SemClientGroupTree tree = GroupManager.retrieveClientGroupTree(new GUID(domain.getId()), null, false);
        // A domain without a group tree gives null, the same as an unknown group id.
        return tree == null ? null : GroupManager.retrieveGroupById(tree, groupId);
    }
}
