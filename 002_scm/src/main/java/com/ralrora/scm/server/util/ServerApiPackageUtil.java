package com.ralrora.scm.server.util;

import com.ralrora.scm.util.IOUtilities;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Locates and deploys the server API web application (sepm.war) of the sepm-api Tomcat instance.
 */
public class ServerApiPackageUtil {

    private static final String SEPM_API_WAR = "sepm.war";

    private ServerApiPackageUtil() {
    }

    /**
     * @return "<tomcatRoot>/instances/sepm-api/webapps"
     */
    public static String getSepmApiWebappsFolderPath(String tomcatRoot) {
        // Example: "C:\tomcat" gives "C:\tomcat\instances\sepm-api\webapps".
        return tomcatRoot + File.separator + "instances" + File.separator + "sepm-api"
                + File.separator + "webapps";
    }

    /**
     * Reads a main attribute of the manifest of a war, such as "Sequence-Number".
     *
     * @return the value, or null when the war has no manifest or no such attribute
     */
    public static String getValueFromWar(String warPath, String key) throws IOException {
        // try-with-resources closes the war even when reading the manifest fails.
        try (JarFile war = new JarFile(warPath)) {
            Manifest manifest = war.getManifest();
            return manifest == null ? null : manifest.getMainAttributes().getValue(key);
        }
    }

    /**
     * Makes the sepm-api instance deploy the sepm.war that is in its webapps folder: the folder
     * Tomcat expanded from an earlier war is removed, so the next start expands the current one.
     * With keepExpandedFolder the expanded folder stays; with warRequired a missing war is an
     * error. The upgrade passes false for both.
     */
    public static void deployServerApiApplication(String serverHome, boolean warRequired, boolean keepExpandedFolder)
            throws ServerException {
        String webapps = getSepmApiWebappsFolderPath(serverHome);
        File war = new File(webapps, SEPM_API_WAR);
        // A missing war is only logged unless the caller requires it, and nothing is removed in
        // that case.
        if (!war.isFile()) {
            ServerLogger.debugThreadWarning("ServerApiPackageUtil> deployServerApiApplication>> Not found: " + war);
            if (warRequired) {
                throw new ServerException(new IOException("Server API application not found: " + war));
            }
            return;
        }
        // The expanded folder is named after the war without its extension, "sepm".
        File expanded = new File(webapps, SEPM_API_WAR.substring(0, SEPM_API_WAR.lastIndexOf('.')));
        // The removal is logged with its result. A failed delete is not an error, and the old
        // expanded folder then stays.
        if (!keepExpandedFolder && expanded.isDirectory()) {
            boolean deleted = IOUtilities.deleteDir(expanded);
            ServerLogger.debugThreadInfo("ServerApiPackageUtil> deployServerApiApplication>> Removed " + expanded + ": " + deleted);
        }
    }
}
