package com.ralrora.scm.server.util;

import java.io.File;

/**
 * The server settings that servers sharing one database hand to each other (GetServerFile).
 */
public class SemSharedProperties {
    private SemSharedProperties() {
    }

    /**
     * The settings file, relative to the server home (catalina.home) and starting with a
     * separator. The file is kept beside conf.properties.
     */
    public static String getSrvSharedPropertiesFilePath() {
        // Starts with a separator so callers can append it directly to the home path, giving
        // <home>/etc/shared.properties.
        return File.separator + "etc" + File.separator + "shared.properties";
    }
}
