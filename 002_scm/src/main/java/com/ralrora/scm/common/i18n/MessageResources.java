/*
 * Resolves localized strings, hotkey codes and images by bundle base name through a single shared
 * URLClassLoader that is built from the jar files in a directory and delegates to the loader of
 * this class. Bundles loaded for the default locale are cached by base name, so the first lookup
 * fixes which locale that name uses for the rest of the run. When no loader exists yet, bundle and
 * image lookups first build one from the current directory, and every later call to
 * getClassLoader(String) replaces it for all callers. Missing keys yield a default or a "!key!"
 * marker rather than an exception, and the public constants at the end are the base names callers
 * pass in.
 */
package com.ralrora.scm.common.i18n;

import java.awt.Image;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class wraps up calls to the ResourceBundle APIs to get localized string
 * resources.
 *
 */
public class MessageResources {

    /**
     * Private so that the only instance is the one returned by getInstance.
     */
    private MessageResources() {
    }

    /**
     * Gets a hotkey
     * @param file_name the bundle
     * @param key the property key
     * @return keycode, -1 if missing or invalid
     */
    public int getHotkey(String file_name, String key) {
        // The bundle comes from the cache, so it is loaded for the default locale as it was on the
        // first call for this file name; a missing bundle throws from here, outside the try block.
        ResourceBundle resourceBundle = getResourceBundle(file_name);
        // Only these 36 characters count as hotkeys, so the result is always a code in 48-57 or
        // 65-90, or -1.
        String validKeys = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        try {
            // The hotkey is stored under the key with ".hotkey" appended, e.g. key "file.save"
            // reads "file.save.hotkey".
            String resourceString = resourceBundle.getString(key + ".hotkey");
            if (resourceString == null || resourceString.length() == 0) {
                return -1;
            }

            // Only the first character is used, so a value of "Save" gives 'S', which is 83.
            char hotkey = resourceString.charAt(0);

            // Convert lowercase to uppercase letters.
            if (hotkey >= 97 && hotkey <= 122) {
                // Turns an ASCII lowercase letter into its uppercase form, e.g. 'a' (97) becomes
                // 'A' (65), so both cases map to one keycode.
                hotkey -= 32;
            }

            // Digits pass unchanged ('5' gives 53), while anything else, such as '-' or an
            // accented letter, is rejected with -1.
            if (validKeys.indexOf(hotkey) != -1) {
                return (int) hotkey;
            } else {
                return -1;
            }
        } catch (java.util.MissingResourceException ex) {
            ex.printStackTrace();
            // A missing hotkey entry is reported as -1, the same as an invalid one, so callers
            // cannot tell the two apart.
            return -1;
        }
    }

    /**
     * Gets a hotkey
     * @param file_name the bundle
     * @param key the property key
     * @param defaultKey default keycode, returned if the hotkey is missing or invalid
     * @return keycode
     */
    public int getHotKey(String file_name, String key, int defaultKey) {
        // -1 is the single "no hotkey" result of getHotkey, so it is what selects the default.
        int keyValue = getHotkey(file_name, key);
        // For example, a value of "x" returns 88 whatever defaultKey is, and a value of "?"
        // returns defaultKey.
        return (keyValue == -1) ? defaultKey : keyValue;
    }

    /**
     * Gets a string
     * @param bundle the bundle
     * @param key the property key
     * @param defaultValue value to return if the bundle or key is missing
     * @return the string
     */
    public static String getStringOrDefault(ResourceBundle bundle, String key, String defaultValue) {
        // A null bundle is accepted and gives the default without any lookup.
        if (null != bundle) {
            try {
                return bundle.getString(key);
            } catch (java.util.MissingResourceException ex) {
                // A missing key prints a stack trace and then falls back instead of propagating.
                ex.printStackTrace();
                return defaultValue;
            }
        } else {
            return defaultValue;
        }
    }

    /**
     * Gets a string
     * @param bundle the bundle
     * @param key the property key
     * @return the string
     */
    public static String getString(ResourceBundle bundle, String key) {
        // The marker wraps the key in exclamation marks, so a missing "title" shows as "!title!"
        // and stays visible in the UI.
        return getStringOrDefault(bundle, key, "!" + key + "!");
    }

    /**
     * Gets the resource bundle.
     *
     * @param fileName property file name
     * @param locale the locale
     * @return the resource bundle
     */
    public static ResourceBundle getResourceBundle(String fileName, Locale locale) {
        // Builds the shared loader lazily from the jars in the current directory the first time
        // any bundle is requested.
        if (loader == null) {
            try {
                getClassLoader(".");
            } catch (Exception ex) {
                // A failure is only printed, so the loader can still be null when the bundle is
                // requested below.
                ex.printStackTrace();
            }
        }

        // Looks the bundle up through the shared loader, so bundles packed in the directory jars
        // or visible to the parent loader are found; a missing bundle throws
        // MissingResourceException to the caller.
        return java.util.ResourceBundle.getBundle(fileName, locale, loader);
    }

    /**
     * Synchronized because it is the only code that reads or writes the shared bundles map, which
     * is a plain HashMap.
     */
    public static synchronized ResourceBundle getResourceBundle(String fileName) {
        ResourceBundle bundle = bundles.get(fileName);

        // Only a miss loads and stores a bundle; if loading throws, nothing is cached and the next
        // call tries again.
        if (null == bundle) {
            // The default locale is read once per file name, so changing it later does not affect
            // bundles already cached.
            bundle = getResourceBundle(fileName, Locale.getDefault());
            bundles.put(fileName, bundle);
        }


        return bundle;
    }

    public String getStringOrDefault(String fileName, String key, String defaultValue) {
        // Goes through the cache, so repeated lookups for the same file name reuse one bundle.
        ResourceBundle bundle = getResourceBundle(fileName);
        return getStringOrDefault(bundle, key, defaultValue);
    }

    public String getString(String fileName, String key) {
        // Missing keys come back as the "!key!" marker, not null.
        ResourceBundle bundle = getResourceBundle(fileName);
        return getString(bundle, key);

    }

    public String getString(String file_name, String key, Locale locale) {
        // This variant skips the cache and asks ResourceBundle for the given locale on every call.
        ResourceBundle bundle = getResourceBundle(file_name, locale);
        return getString(bundle, key);
    }

    public static Image getImage(String file_name) {
        // Images resolve through the same shared loader as the bundles, so it is created here too
        // if needed.
        if (loader == null) {
            try {
                getClassLoader(".");
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike bundle lookups, a failure to build the loader ends with a null image.
                return null;
            }
        }
        if (loader == null) {
            return null;
        }
        try {


            // The name is a resource path in the directory jars or the parent loader's classpath,
            // not a file system path.
            java.net.URL url = loader.getResource(file_name);

            // The Toolkit returns an Image that may load its pixels asynchronously, so the caller
            // may get an object before the data is read.
            return java.awt.Toolkit.getDefaultToolkit().getImage(url);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }

    }

    /**
     * Returns the current shared loader without creating one, so it is null until a lookup or
     * getClassLoader(String) has built it.
     */
    protected static URLClassLoader getClassLoader() {
        return loader;
    }

    /**
     * Scans a directory for jar files and installs a new loader over them as the shared loader,
     * replacing any earlier one for every caller.
     */
    public static ClassLoader getClassLoader(String path) throws java.io.UnsupportedEncodingException, java.net.MalformedURLException {

        //if path is a .jar, remove the last component which is the .jar

        path = java.net.URLDecoder.decode(path, "UTF-8");

        java.io.File cwd = new java.io.File(path);

        String strCwd = null;

        strCwd = cwd.toString();

        // A path to a jar is cut back to its directory, keeping the trailing separator, e.g.
        // "/opt/app/lib/scm.jar" becomes "/opt/app/lib/".
        if (strCwd.endsWith(".jar")) {
            int i = strCwd.lastIndexOf(java.io.File.separator);
            strCwd = strCwd.substring(0, i + 1);
        }


        cwd = new java.io.File(strCwd);

        // listFiles returns null when the path is not a readable directory, which selects the
        // empty-URL branch below.
        java.io.File[] jars = cwd.listFiles(new JarFileFilter());

        // The loader of this class becomes the parent, and URLClassLoader asks its parent first,
        // so resources it can see take precedence over the directory jars.
        ClassLoader TOMCAT_CLASSLOADER = MessageResources.class.getClassLoader();
        if (jars != null) {
            // Each jar becomes an absolute file URL, one entry per jar, in the order listFiles
            // returned them.
            final java.net.URL[] urls = new java.net.URL[jars.length];
            for (int index = 0; index < jars.length; index++) {
                urls[index] = jars[index].getAbsoluteFile().toURI().toURL();
            }

            // Creating the loader inside doPrivileged means, under a security manager, only this
            // class needs permission to create class loaders, not its callers.
            loader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
                @Override
                public URLClassLoader run() {
                    return new URLClassLoader(urls, TOMCAT_CLASSLOADER);
                }
            });
        } else {
            // With no directory listing there are no jars, so the loader just delegates to the
            // parent.
            loader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
                @Override
                public URLClassLoader run() {
                    return new URLClassLoader(new java.net.URL[0], TOMCAT_CLASSLOADER);
                }
            });
        }

        // The value returned is the same object now held in the shared field.
        return loader;
    }

    private static class JarFileFilter implements java.io.FilenameFilter {

        /**
         * If the String is a jar file, accept the File
         * @param dir - Path to the directory
         * @param name - Name of the jar file
         * @return True if it is a .jar file, false otherwise
         */
        public boolean accept(java.io.File dir, String name) {
            // Accepts any name that contains ".jar" anywhere, not only at the end, e.g. both
            // "a.jar" and "a.jar.old"; the directory argument is ignored.
            return name.indexOf(".jar") != -1;
        }
    }
    /**
     * The constants below are bundle base names passed as fileName; each one is also the key it is
     * cached under in the bundles map.
     */
    public static final String COMMON_UI_UI = "com.ralrora.scm.common.ui.ui";
    public static final String COMMON_UI_CUSTOM_LOOK = "com.ralrora.scm.common.ui.customlook";
    public static final String COMMON_LOG_LOG = "com.ralrora.scm.common.log.log";
    public static final String CONSOLE_CONSOLE = "com.ralrora.scm.console.console";
    public static final String CONSOLE_HTMLTEMPLATE = "com.ralrora.scm.console.htmltemplate";
    public static final String CONSOLE_HANDLER_HANDLER = "com.ralrora.scm.console.handler.handler";
    public static final String CONSOLE_HELP_HELP = "com.ralrora.scm.console.help.help";
    public static final String CONSOLE_LOGICOBJECT_LOGICOBJECT = "com.ralrora.scm.console.logicobject.logicobject";
    public static final String CONSOLE_LOGICOBJECT_OPERATINGSYSTEM = "com.ralrora.scm.console.logicobject.operatingsystem";
    public static final String CONSOLE_UI_UI = "com.ralrora.scm.console.ui.ui";
    public static final String CONSOLE_UI_ADMIN = "com.ralrora.scm.console.ui.admin.admin";
    public static final String CONSOLE_UI_DLG_ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
    public static final String CONSOLE_UI_DLG_ADMIN_IPL_DIALOG = "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog";
    public static final String CONSOLE_UI_CLIENT_CLIENT = "com.ralrora.scm.console.ui.client.client";
    public static final String CONSOLE_UI_CLIENT_CLIENTHTML = "com.ralrora.scm.console.ui.client.clienthtml";
    public static final String CONSOLE_UI_CLIENT_DLG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    public static final String CONSOLE_UI_CLIENT_WIZARD = "com.ralrora.scm.console.ui.client.wizard.clientwizard";
    public static final String CONSOLE_UI_DLG_CONSOLEDIALOG = "com.ralrora.scm.console.ui.dlg.consoledialog";
    public static final String CONSOLE_UI_MONITORING_MONITORING = "com.ralrora.scm.console.ui.monitoring.monitoring";
    public static final String CONSOLE_UI_MONITORING_DATAQUERY = "com.ralrora.scm.console.ui.monitoring.dataquery.dataquery";
    public static final String CONSOLE_UI_MONITORING_DIALOG = "com.ralrora.scm.console.ui.monitoring.dialog.monitordialog";
    public static final String CONSOLE_UI_MONITORING_LOGVIEWER = "com.ralrora.scm.console.ui.monitoring.logviewer.monitorlogviewer";
    public static final String CONSOLE_UI_OVERVIEW_OVERVIEW = "com.ralrora.scm.console.ui.overview.overview";
    public static final String CONSOLE_UI_POLICY_POLICY = "com.ralrora.scm.console.ui.policy.policy";
    public static final String CONSOLE_UI_POLICY_COMMON = "com.ralrora.scm.console.ui.policy.common.common";
    public static final String CONSOLE_UI_POLICY_DIALOG_POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    public static final String CONSOLE_UI_POLICY_EXPLORER_EXPLORER = "com.ralrora.scm.console.ui.policy.explorer.explorer";
    public static final String CONSOLE_UI_POLICY_AV = "com.ralrora.scm.console.ui.policy.av.av";
    public static final String CONSOLE_UI_POLICY_AV_GENERAL_AVGENERAL = "com.ralrora.scm.console.ui.policy.av.general.avgeneral";
    public static final String CONSOLE_UI_POLICY_AV_OVERVIEW_AVOVERVIEW = "com.ralrora.scm.console.ui.policy.av.overview.avoverview";
    public static final String CONSOLE_UI_POLICY_AV_AP_AVAP = "com.ralrora.scm.console.ui.policy.av.ap.avap";
    public static final String CONSOLE_UI_POLICY_AV_ADMINSCAN_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
    public static final String CONSOLE_UI_POLICY_OVERRIDE = "com.ralrora.scm.console.ui.policy.override.override";
    public static final String CONSOLE_UI_POLICY_AV_QUARANTINE_AVQUARANTINE = "com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine";
    public static final String CONSOLE_UI_POLICY_AV_SUBMISSION_AVSUBMISSION = "com.ralrora.scm.console.ui.policy.av.submission.avsubmission";
    public static final String CONSOLE_UI_POLICY_AV_HPP_HPP = "com.ralrora.scm.console.ui.policy.av.hpp.hpp";
    public static final String CONSOLE_UI_POLICY_AV_LOGICOBJECT_AVLOGICOBJECT = "com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject";
    public static final String CONSOLE_UI_POLICY_FIREWALL_FIREWALL = "com.ralrora.scm.console.ui.policy.firewall.firewall";
    public static final String CONSOLE_UI_POLICY_FIREWALL_DIALOG_FIREWALLDIALOG = "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog";
    public static final String CONSOLE_UI_POLICY_FIREWALL_LOGICOBJECT_FIREWALLLOGICOBJECT = "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject";
    public static final String CONSOLE_UI_POLICY_HI_HI = "com.ralrora.scm.console.ui.policy.hi.hi";
    public static final String CONSOLE_UI_POLICY_HI_CUSTOMIZED_HICUSTOMIZED = "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized";
    public static final String CONSOLE_UI_POLICY_HI_PREDEFINED_HIPREDEFINED = "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined";
    public static final String CONSOLE_UI_POLICY_HOSTGROUP_HOSTGROUP = "com.ralrora.scm.console.ui.policy.hostgroup.hostgroup";
    public static final String CONSOLE_UI_POLICY_IDS_IDS = "com.ralrora.scm.console.ui.policy.ids.ids";
    public static final String CONSOLE_UI_POLICY_MEM = "com.ralrora.scm.console.ui.policy.mem.mem";
    public static final String CONSOLE_UI_POLICY_NTR = "com.ralrora.scm.console.ui.policy.ntr.ntr";
    public static final String CONSOLE_UI_POLICY_TAMPER = "com.ralrora.scm.console.ui.policy.tamper.tp";
    public static final String CONSOLE_UI_POLICY_ONLINE_ONLINE = "com.ralrora.scm.console.ui.policy.online.online";
    public static final String CONSOLE_UI_POLICY_OSPROTECT_OSPROTECT = "com.ralrora.scm.console.ui.policy.osprotect.osprotect";
    public static final String CONSOLE_UI_POLICY_LU_LU = "com.ralrora.scm.console.ui.policy.lu.lu";
    public static final String CONSOLE_UI_SERVER_SERVER = "com.ralrora.scm.console.ui.server.server";
    public static final String CONSOLE_UI_SERVER_DLG_SERVERDIALOG = "com.ralrora.scm.console.ui.server.dlg.serverdialog";
    public static final String CONSOLE_UI_UTIL_UIUTIL = "com.ralrora.scm.console.ui.util.uiutil";
    public static final String CONSOLE_UTIL_CONSOLEUTIL = "com.ralrora.scm.console.util.consoleutil";
    public static final String INSTALL_INSTALL = "com.ralrora.scm.install.install";
    public static final String MIGRATION_MIGRATION = "com.ralrora.scm.migration.migration";
    public static final String SERVER_AGENTMANAGER = "com.ralrora.scm.server.agentmanager.agentmanager";
    public static final String SERVER_CONFIGMANAGER_CONFIGMANAGER = "com.ralrora.scm.server.configmanager.configmanager";
    public static final String SERVER_CONSOLEMANAGER_CONSOLEMANAGER = "com.ralrora.scm.server.consolemanager.consolemanager";
    /**
     * Has the same value as SERVER_REQUEST_HANDLER, so both names share one cached bundle.
     */
    public static final String SERVER_CONSOLEMANAGER_REQUESTHANDLER_REQUESTHANDLER = "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler";
    public static final String SERVER_ENFORCERMANAGER_ENFORCERMANAGER = "com.ralrora.scm.server.enforcermanager.enforcermanager";
    public static final String SERVER_LOGREADER_PARSEEXCEPTION = "com.ralrora.scm.server.logreader.ParseException";
    public static final String SERVER_DB_DB = "com.ralrora.scm.server.db.db";
    public static final String SERVER_METADATA_METADATA = "com.ralrora.scm.server.metadata.metadata";
    public static final String SERVER_PUBLISHER_PUBLISHER = "com.ralrora.scm.server.publisher.publisher";
    public static final String SERVER_PUBLISHER_COMPILER_COMPILER = "com.ralrora.scm.server.publisher.compiler.compiler";
    public static final String SERVER_PUBLISHER_COMPILER_LOGICOBJECT_LOGICOBJECT = "com.ralrora.scm.server.publisher.compiler.logicobject.logicobject";
    public static final String SERVER_REPLICATION_REPLICATION = "com.ralrora.scm.server.replication.replication";
    public static final String SERVER_REPORT_REPORT = "com.ralrora.scm.server.report.report";
    public static final String SERVER_SERVLET_SERVLETSTRINGS = "com.ralrora.scm.server.servlet.servletstrings";
    public static final String SERVER_LOGREADER_AV_AV = "com.ralrora.scm.server.logreader.av.av";
    public static final String SERVER_STATEREADER_COMMAND_COMMAND = "com.ralrora.scm.server.statereader.command.command";
    public static final String SERVER_TASK_TASK = "com.ralrora.scm.server.task.task";
    public static final String SERVER_REQUEST_HANDLER = "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler";
    public static final String SERVER_UPGRADE_UPGRADE = "com.ralrora.scm.server.upgrade.upgrade";
    public static final String SERVER_UTIL_SERVERUTIL = "com.ralrora.scm.server.util.serverutil";
    public static final String SERVER_SERVLET_SERVLET = "com.ralrora.scm.server.servlet.servlet";
    public static final String SERVER_WS_WS = "com.ralrora.scm.common.ws.ws";
    public static final String SERVER_LICENSE_MANAGER = "com.ralrora.scm.server.licensemanager.licensemanager";
    public static final String TOOLS_TOOLS = "com.ralrora.scm.tools.tools";
    public static final String UTIL_UTIL = "com.ralrora.scm.util.util";
    public static final String UTIL_TEMPLATE_TEMPLATE = "com.ralrora.scm.util.template.template";
    public static final String UTIL_TEMPLATE_TEMPLATEDISPLAYNAME = "com.ralrora.scm.util.template.template_displayname";
    public static final String SERVER_TASK_DYNACAT = "com.ralrora.scm.server.task.dynacat";
    public static final String BUNDLE_NAME = "com.ralrora.scm.common.i18n.messages";
    public static final String UTIL_TEMPLATE_LUSESMCONTENTCATALOG = "com.ralrora.scm.util.template.LuSesmContentCatalog";
    public static final String SERVER_UTIL_PLATFORM_WINDOWSPOLICYREVIEW = "com.ralrora.scm.server.util.platform.windowspolicyresult";
    public static final String CONSOLE_UI_POLICY_TDAD_TDAD = "com.ralrora.scm.console.ui.policy.tdad.tdad";
    /**
     * Maps base name to a bundle loaded for the default locale; it is written only inside the
     * synchronized getResourceBundle(String) and is never cleared.
     */
    private static HashMap<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle>(100);
    /**
     * Created eagerly when the class initializes, so getInstance always returns this one object.
     */
    private static final MessageResources ref = new MessageResources();

    /**
     * The instance methods keep no per-object state and rely only on the shared static fields, so
     * this single instance serves all callers.
     */
    static public MessageResources getInstance() {
        return ref;
    }
    /**
     * Shared by the bundle and image lookups and replaced on every getClassLoader(String) call; it
     * is not synchronized, so concurrent first lookups may each build a loader.
     */
    private static URLClassLoader loader = null;
}
