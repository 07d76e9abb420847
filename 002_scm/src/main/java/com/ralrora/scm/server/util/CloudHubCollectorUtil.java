package com.ralrora.scm.server.util;

import java.io.File;

/**
 * Upgrade-time upkeep of the cloud hub collector ("bridge") that sits beside the server
 * (<server home>\..\bridge). Each step only checks that the collector and the file it would
 * touch are there and reports what it finds; an upgrade without the collector goes on unchanged.
 */
public class CloudHubCollectorUtil {

    private static final String BRIDGE_FOLDER = "bridge";
    private static final String BRIDGE_CONFIG_FILE = "bridge-config.json";

    private CloudHubCollectorUtil() {
    }

    private static File getBridgeFolder(String serverHome) {
        // The ".." is not resolved, so with server home C:\scm\server the folder is
        // C:\scm\server\..\bridge, the "bridge" folder beside the server home.
        return new File(serverHome + File.separator + ".." + File.separator + BRIDGE_FOLDER);
    }

    /**
     * The sensor reads the database settings of ROOT.xml; the file must be there for it.
     */
    public static boolean updateCloudHubSensorConfigFile(File rootXmlFile) {
        // A null file counts as missing and gives false instead of an exception.
        boolean ok = rootXmlFile != null && rootXmlFile.isFile();
        ServerLogger.debugThreadInfo("CloudHubCollectorUtil> updateCloudHubSensorConfigFile>> ROOT.xml "
                + rootXmlFile + (ok ? " found." : " not found, sensor config left as is."));
        return ok;
    }

    public static boolean updateBridgeConfigFile() {
        // Unlike setACLsForHub, this takes the server home from ScmProperties rather than from the
        // caller.
        File config = new File(getBridgeFolder(ScmProperties.getServerHome()), BRIDGE_CONFIG_FILE);
        boolean ok = config.isFile();
        ServerLogger.debugThreadInfo("CloudHubCollectorUtil> updateBridgeConfigFile>> " + config
                + (ok ? " found." : " not found, collector not installed."));
        return ok;
    }

    public static boolean setACLsForHub(String serverHome) {
        boolean ok = getBridgeFolder(serverHome).isDirectory();
        ServerLogger.debugThreadInfo("CloudHubCollectorUtil> setACLsForHub>> collector folder "
                + (ok ? "found, keeps the ACLs applied to the server folder." : "not found, nothing to do."));
        return ok;
    }
}
