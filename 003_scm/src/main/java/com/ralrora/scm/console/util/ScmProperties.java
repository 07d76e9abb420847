/*
 * Holds the console's copy of the SCM server properties in one static Properties set, filled by
 * load from a stream the GUI manager fetches from the server. load must run before any lookup,
 * since every getter reads that shared set. The typed getters turn string values into numbers or
 * booleans and fall back to a default when the key is absent. They differ in how they treat a
 * value that is present but malformed.
 */
package com.ralrora.scm.console.util;

import com.ralrora.scm.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ScmProperties
{
    /**
     * Null until load runs; get and every typed getter read it, so calling them before load throws
     * NullPointerException.
     */
    private static Properties prop = null;
    public static final String IIS_HTTP_PORT = "scm.iis.http.port";
    public static final String IIS_HTTPS_PORT = "scm.iis.https.port";
    public static final String SERVER_HOST_NAME = "scm.server.hostname";
    public static final String WEBSERVER_HTTP_PORT = "scm.webserver.http.port";
    public static final String WEBSERVER_HTTPS_PORT = "scm.webserver.https.port";
    public static final String CONSOLE_REPORTING_HTTPS_PORT = "scm.console.reporting.https.port";
    public static final String USE_HTTPS = "scm.use_https";
    public static final String LICENSE_PRODUCT_TYPE = "scm.license.producttype";
    public static final String SERVER_HOME = "catalina.home";
    public static final String SCM_SERVERCERT_CONTENTS = "scm.servercertificate.contents";
    public static final String SCM_SERVERCERT_CONTENTS_LENGTH = "scm.servercertificate.length";
    public static final String SCM_REMOTE_CONSOLE_FLAG = "scm.remote.console";
    public static final String SCM_SYSTEMLOCKDOWN_MAX_COUNT_EXTRAFILES = "scm.systemlockdown.max.count.extrafiles";
    public static final String SCM_CONSOLE_SERVERSYSTEMLOGREFRESHFREQ="scm.console.serversystemlogrefreshfreq";
    public static final String FIPS_MODE_PROPERTY = "com.lanretro.crypto.fips140mode";
    public static final String COMPANY_SIZE="scm.companysize";
    public static final String MAX_CONTENT_REVISIONS_ALLOWED = "scm.content.revisions.max";
    /**
     * Used when scm.content.revisions.max is absent from the loaded set.
     */
    public static final int DEFAULT_MAX_CONTENT_REVISIONS_ALLOWED = 180;
    public static final String SCM_COMMAND_POWER_ERASER_MAX_CLIENTS = "scm.command.powereraser.maxclients";
    public static final int DEFAULT_SCM_COMMAND_POWER_ERASER_MAX_CLIENTS = 10;
    public static final String SCM_SERVER_MIGRATED = "scm.server.migrated";
    public static final String SERVER_VERSION = "scm.server.version";
    //
    // Fetches the SCM properties from the server
    //
    public static void load() throws ConsoleException {
        // The set is replaced before the fetch, so a failed load leaves an empty or partly filled
        // set, and later lookups fall back to their defaults for missing keys.
        prop = new Properties();
        InputStream is = GUIManager.getScmPropertiesFromServer();
        BufferedInputStream bis = new BufferedInputStream(is);
        try {
            prop.load(bis);
        } catch(IOException e) {
            throw new ConsoleException(e);
        } finally {
            // Both the raw stream and the buffered stream are handed to closeInputStream, whether
            // or not the parse succeeded.
            IOUtilities.closeInputStream(is);
            IOUtilities.closeInputStream(bis);
        }
    }

    public static String get(String key, String defaultValue) {
        return prop.getProperty(key, defaultValue);
    }

    public static int getSystemServerLogRefreshFreq(int defaultVal){
        // A present but non-numeric value throws NumberFormatException to the caller; the log
        // monitor's start method catches it and keeps its own default of 5.
        return Integer.parseInt(get(SCM_CONSOLE_SERVERSYSTEMLOGREFRESHFREQ, String.valueOf(defaultVal)));
    }

    public static int getPowerEraserMaxClients(){
        return Integer.parseInt(get(SCM_COMMAND_POWER_ERASER_MAX_CLIENTS, String.valueOf(DEFAULT_SCM_COMMAND_POWER_ERASER_MAX_CLIENTS)));
    }

    public static int getSystemLockdownMaxCountExtrafiles(){
        // Defaults to 512 when the key is absent; an unparseable value prints its stack trace and
        // is returned as -1 instead of throwing.
        String value = prop.getProperty(SCM_SYSTEMLOCKDOWN_MAX_COUNT_EXTRAFILES, String.valueOf(512));

        int result = -1;
        try{
            result =Integer.parseInt(value);
        } catch(Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    public static int getMaxContentRevisionAllowed(){
        int maxRevisionsAllowed = Integer.parseInt(prop.getProperty(MAX_CONTENT_REVISIONS_ALLOWED, String.valueOf(DEFAULT_MAX_CONTENT_REVISIONS_ALLOWED)));
        // Checked only when assertions are enabled; otherwise a zero or negative setting is
        // returned as it is.
        assert(maxRevisionsAllowed > 0);
        return maxRevisionsAllowed;
    }

    /**
     * The parameter named prop shadows the static field, but the lookup goes through get, which
     * reads the field. The default is passed as the text true or false, so an absent key with
     * defaultVal true matches the accepted list and yields true.
     */
    public static boolean getBoolean(String prop, boolean defaultVal){
        String strValue = get(prop, String.valueOf(defaultVal));
        boolean boolValue = false;

        // Accepts 1, yes, y or true in any letter case; any other text, such as on or 2, yields
        // false.
        if(strValue != null && (strValue.equalsIgnoreCase("1") ||
                strValue.equalsIgnoreCase("yes") || strValue.equalsIgnoreCase("y") ||
                strValue.equalsIgnoreCase("true"))){
            boolValue = true;
        }
        return boolValue;
    }
}
