/*
 * Looks up localized strings, keyboard hotkeys and images for the application, using resource
 * bundles read through a shared URLClassLoader. That loader covers the .jar files of one directory
 * and delegates to this class's own loader. Two pieces of static state are shared: the bundles
 * cache and the loader. The loader is built lazily by getClassLoader(".") the first time any
 * lookup finds it null, and every later call to getClassLoader(path) replaces it. A missing key
 * does not throw; it prints a stack trace and yields the key wrapped in '!' markers (or -1 for
 * hotkeys), so gaps show up visibly in the UI.
 */
package com.ralrora.scm.common.i18n;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FilenameFilter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageResources {
    /**
     * Cache of bundles keyed only by base name, filled by getResourceBundle with the default
     * locale in force at first load; a later change of the default locale does not affect bundles
     * already cached, and the map is only touched inside the synchronized getResourceBundle.
     */
    private static HashMap<String, ResourceBundle> bundles = new HashMap<>(100);

    /**
     * Each constant is a bundle base name passed as file_name to the lookup methods; the value,
     * not the constant, is the cache key.
     */
    public final static String COMMON_UI_UI = "com.ralrora.scm.common.ui.ui";
    public final static String COMMON_UI_CUSTOM_LOOK = "com.ralrora.scm.common.ui.customlook";
    public final static String COMMON_LOG_LOG = "com.ralrora.scm.common.log.log";

    public final static String CONSOLE_CONSOLE = "com.ralrora.scm.console.console";
    public final static String CONSOLE_HTMLTEMPLATE = "com.ralrora.scm.console.htmltemplate";
    public final static String CONSOLE_HANDLER_HANDLER = "com.ralrora.scm.console.handler.handler";
    public final static String CONSOLE_LOGICOBJECT_LOGICOBJECT = "com.ralrora.scm.console.logicobject.logicobject";
    public final static String CONSOLE_LOGICOBJECT_OPERATINGSYSTEM = "com.ralrora.scm.console.logicobject.operatingsystem";

    public final static String CONSOLE_UI_UI = "com.ralrora.scm.console.ui.ui";
    public final static String CONSOLE_UI_ADMIN = "com.ralrora.scm.console.ui.admin.admin";
    public final static String CONSOLE_UI_DLG_ADMINDIALOG = "com.ralrora.scm.console.ui.admin.dlg.admindialog";
    public final static String CONSOLE_UI_DLG_ADMIN_IPL_DIALOG = "com.ralrora.scm.console.ui.admin.dlg.adminIPLdialog";
    public final static String CONSOLE_UI_CLIENT_CLIENT = "com.ralrora.scm.console.ui.client.client";
    public final static String CONSOLE_UI_CLIENT_CLIENTHTML = "com.ralrora.scm.console.ui.client.clienthtml";
    public final static String CONSOLE_UI_CLIENT_DLG = "com.ralrora.scm.console.ui.client.dlg.clientdialog";
    public final static String CONSOLE_UI_CLIENT_WIZARD = "com.ralrora.scm.console.ui.client.wizard.clientwizard";
    public final static String CONSOLE_UI_DLG_CONSOLEDIALOG = "com.ralrora.scm.console.ui.dlg.consoledialog";
    public final static String CONSOLE_UI_MONITORING_MONITORING = "com.ralrora.scm.console.ui.monitoring.monitoring";
    public final static String CONSOLE_UI_MONITORING_DATAQUERY = "com.ralrora.scm.console.ui.monitoring.dataquery.dataquery";
    public final static String CONSOLE_UI_MONITORING_DIALOG = "com.ralrora.scm.console.ui.monitoring.dialog.monitordialog";
    public final static String CONSOLE_UI_MONITORING_LOGVIEWER = "com.ralrora.scm.console.ui.monitoring.logviewer.monitorlogviewer";
    public final static String CONSOLE_UI_OVERVIEW_OVERVIEW = "com.ralrora.scm.console.ui.overview.overview";
    public final static String CONSOLE_UI_POLICY_POLICY = "com.ralrora.scm.console.ui.policy.policy";
    public final static String CONSOLE_UI_POLICY_COMMON = "com.ralrora.scm.console.ui.policy.common.common";
    public final static String CONSOLE_UI_POLICY_DIALOG_POLICYDIALOG = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    public final static String CONSOLE_UI_POLICY_EXPLORER_EXPLORER = "com.ralrora.scm.console.ui.policy.explorer.explorer";
    public final static String CONSOLE_UI_POLICY_AV = "com.ralrora.scm.console.ui.policy.av.av";
    public final static String CONSOLE_UI_POLICY_AV_GENERAL_AVGENERAL = "com.ralrora.scm.console.ui.policy.av.general.avgeneral";
    public final static String CONSOLE_UI_POLICY_AV_OVERVIEW_AVOVERVIEW = "com.ralrora.scm.console.ui.policy.av.overview.avoverview";
    public final static String CONSOLE_UI_POLICY_AV_AP_AVAP = "com.ralrora.scm.console.ui.policy.av.ap.avap";
    public final static String CONSOLE_UI_POLICY_AV_ADMINSCAN_AVSCAN = "com.ralrora.scm.console.ui.policy.av.adminscan.avscan";
    public final static String CONSOLE_UI_POLICY_OVERRIDE = "com.ralrora.scm.console.ui.policy.override.override";
    public final static String CONSOLE_UI_POLICY_AV_QUARANTINE_AVQUARANTINE = "com.ralrora.scm.console.ui.policy.av.quarantine.avquarantine";
    public final static String CONSOLE_UI_POLICY_AV_SUBMISSION_AVSUBMISSION = "com.ralrora.scm.console.ui.policy.av.submission.avsubmission";
    public final static String CONSOLE_UI_POLICY_AV_HPP_HPP = "com.ralrora.scm.console.ui.policy.av.hpp.hpp";

    public final static String CONSOLE_UI_POLICY_AV_LOGICOBJECT_AVLOGICOBJECT = "com.ralrora.scm.console.ui.policy.av.logicobject.avlogicobject";
    public final static String CONSOLE_UI_POLICY_FIREWALL_FIREWALL = "com.ralrora.scm.console.ui.policy.firewall.firewall";
    public final static String CONSOLE_UI_POLICY_FIREWALL_DIALOG_FIREWALLDIALOG = "com.ralrora.scm.console.ui.policy.firewall.dialog.firewalldialog";
    public final static String CONSOLE_UI_POLICY_FIREWALL_LOGICOBJECT_FIREWALLLOGICOBJECT = "com.ralrora.scm.console.ui.policy.firewall.logicobject.firewalllogicobject";
    public final static String CONSOLE_UI_POLICY_HI_HI = "com.ralrora.scm.console.ui.policy.hi.hi";
    public final static String CONSOLE_UI_POLICY_HI_CUSTOMIZED_HICUSTOMIZED = "com.ralrora.scm.console.ui.policy.hi.customized.hicustomized";
    public final static String CONSOLE_UI_POLICY_HI_PREDEFINED_HIPREDEFINED = "com.ralrora.scm.console.ui.policy.hi.predefined.hipredefined";
    public final static String CONSOLE_UI_POLICY_HOSTGROUP_HOSTGROUP = "com.ralrora.scm.console.ui.policy.hostgroup.hostgroup";
    public final static String CONSOLE_UI_POLICY_IDS_IDS = "com.ralrora.scm.console.ui.policy.ids.ids";
    public final static String CONSOLE_UI_POLICY_TAMPER = "com.ralrora.scm.console.ui.policy.tamper.tp";
    public final static String CONSOLE_UI_POLICY_ONLINE_ONLINE = "com.ralrora.scm.console.ui.policy.online.online";
    public final static String CONSOLE_UI_POLICY_OSPROTECT_OSPROTECT = "com.ralrora.scm.console.ui.policy.osprotect.osprotect";
    public final static String CONSOLE_UI_POLICY_LU_LU = "com.ralrora.scm.console.ui.policy.lu.lu";

    public final static String CONSOLE_UI_SERVER_SERVER = "com.ralrora.scm.console.ui.server.server";
    public final static String CONSOLE_UI_SERVER_DLG_SERVERDIALOG = "com.ralrora.scm.console.ui.server.dlg.serverdialog";
    public final static String CONSOLE_UI_UTIL_UIUTIL = "com.ralrora.scm.console.ui.util.uiutil";

    public final static String CONSOLE_UTIL_CONSOLEUTIL = "com.ralrora.scm.console.util.consoleutil";

    public final static String INSTALL_INSTALL = "com.ralrora.scm.install.install";
    public final static String MIGRATION_MIGRATION = "com.ralrora.scm.migration.migration";
    public final static String SERVER_AGENTMANAGER = "com.ralrora.scm.server.agentmanager.agentmanager";
    public final static String SERVER_CONFIGMANAGER_CONFIGMANAGER = "com.ralrora.scm.server.configmanager.configmanager";

    public final static String SERVER_CONSOLEMANAGER_CONSOLEMANAGER = "com.ralrora.scm.server.consolemanager.consolemanager";
    public final static String SERVER_CONSOLEMANAGER_REQUESTHANDLER_REQUESTHANDLER = "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler";
    public final static String SERVER_ENFORCERMANAGER_ENFORCERMANAGER = "com.ralrora.scm.server.enforcermanager.enforcermanager";

    public final static String SERVER_LOGREADER_PARSEEXCEPTION = "com.ralrora.scm.server.logreader.ParseException";
    public final static String SERVER_DB_DB = "com.ralrora.scm.server.db.db";
    public final static String SERVER_METADATA_METADATA = "com.ralrora.scm.server.metadata.metadata";
    public final static String SERVER_PUBLISHER_PUBLISHER = "com.ralrora.scm.server.publisher.publisher";

    public final static String SERVER_PUBLISHER_COMPILER_COMPILER = "com.ralrora.scm.server.publisher.compiler.compiler";
    public final static String SERVER_PUBLISHER_COMPILER_LOGICOBJECT_LOGICOBJECT = "com.ralrora.scm.server.publisher.compiler.logicobject.logicobject";
    public final static String SERVER_REPLICATION_REPLICATION = "com.ralrora.scm.server.replication.replication";
    public final static String SERVER_REPORT_REPORT = "com.ralrora.scm.server.report.report";
    public final static String SERVER_SERVLET_SERVLETSTRINGS = "com.ralrora.scm.server.servlet.servletstrings";
    public final static String SERVER_LOGREADER_AV_AV = "com.ralrora.scm.server.logreader.av.av";
    public final static String SERVER_STATEREADER_COMMAND_COMMAND = "com.ralrora.scm.server.statereader.command.command";
    public final static String SERVER_TASK_TASK = "com.ralrora.scm.server.task.task";
    /**
     * Holds the same base name as SERVER_CONSOLEMANAGER_REQUESTHANDLER_REQUESTHANDLER, so lookups
     * through either constant share one cached bundle.
     */
    public final static String SERVER_REQUEST_HANDLER = "com.ralrora.scm.server.consolemanager.requesthandler.requesthandler";
    public final static String SERVER_UPGRADE_UPGRADE = "com.ralrora.scm.server.upgrade.upgrade";
    public final static String SERVER_UTIL_SERVERUTIL = "com.ralrora.scm.server.util.serverutil";
    public final static String SERVER_SERVLET_SERVLET = "com.ralrora.scm.server.servlet.servlet";
    public final static String SERVER_WS_WS = "com.ralrora.scm.common.ws.ws";
    public final static String SERVER_LICENSE_MANAGER = "com.ralrora.scm.server.licensemanager.licensemanager";
    public final static String TOOLS_TOOLS = "com.ralrora.scm.tools.tools";
    public final static String UTIL_UTIL = "com.ralrora.scm.util.util";
    public final static String UTIL_TEMPLATE_TEMPLATE = "com.ralrora.scm.util.template.template";
    public final static String UTIL_TEMPLATE_TEMPLATEDISPLAYNAME = "com.ralrora.scm.util.template.template_displayname";

    public final static String SERVER_TASK_DYNACAT = "com.ralrora.scm.server.task.dynacat";


    public final static String BUNDLE_NAME = "com.ralrora.scm.common.i18n.messages";
    public final static String UTIL_TEMPLATE_LUSESMCONTENTCATALOG = "com.ralrora.scm.util.template.LuSesmContentCatalog";
    public final static String SERVER_UTIL_PLATFORM_WINDOWSPOLICYREVIEW = "com.ralrora.scm.server.util.platform.windowspolicyresult";
    /**
     * The single instance holds no state of its own; the instance methods read and write only the
     * static cache and loader.
     */
    private final static MessageResources ref = new MessageResources();
    /**
     * Stays null until getClassLoader(String) succeeds; the methods below that need it check for
     * null and try to build it from the working directory first.
     */
    private static URLClassLoader loader = null;

    public static MessageResources getInstance() {
        return ref;
    }

    private MessageResources() {
    }

    /**
     * Works on a bundle the caller already holds, so it never touches the shared loader or cache;
     * a missing key such as "title" returns "!title!".
     */
    public static String getString(ResourceBundle resourceBundle, String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            e.printStackTrace();
            return '!' + key + '!';
        }
    }

    /**
     * Returns the character code of the first character of the value stored under key + ".hotkey",
     * or -1. The bundle itself comes from getResourceBundle, which is outside the try, so only a
     * missing key (not a missing bundle) is turned into -1.
     */
    public int getHotkey(String file_name, String key) {
        ResourceBundle resourceBundle = getResourceBundle(file_name);
        // Only uppercase letters and digits are accepted as hotkeys.
        String validKeys = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        try {
            String resourceString = resourceBundle.getString(key + ".hotkey");
            if (resourceString == null || resourceString.length() == 0) {
                return -1;
            }
            // Only the first character counts, so a value like "save" yields 'S'.
            char hotkey = resourceString.charAt(0);
            // Lowercase letters are shifted by 'a' - 'A' = 32 to uppercase, e.g. 's' (115) becomes
            // 'S' (83), which is then found in validKeys and returned.
            if (hotkey >= 'a' && hotkey <= 'z') {
                hotkey -= (int) ('a' - 'A');
            }
            if (validKeys.indexOf((int) hotkey) != -1) {
                return (int) hotkey;
            }
            // Anything else, such as "!" or a non-Latin letter, gives -1.
            return -1;
        } catch (MissingResourceException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Falls back to defaultKey whenever getHotkey yields -1, whether the key is missing, its value
     * is empty, or its first character is not a letter or digit.
     */
    public int getHotKey(String file_name, String key, int defaultKey) {
        int keyValue = getHotkey(file_name, key);
        if (keyValue == -1) {
            return defaultKey;
        } else {
            return keyValue;
        }
    }

    /**
     * Uses the cached default-locale bundle from getResourceBundle; as with getHotkey, a missing
     * bundle throws from that call and only a missing key becomes "!key!".
     */
    public String getString(String file_name, String key) {
        ResourceBundle resourceBundle = getResourceBundle(file_name);
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            e.printStackTrace();
            return '!' + key + '!';
        }
    }

    /**
     * Unlike the two-argument form, this loads the bundle for the given locale on every call and
     * never stores it in the bundles map, so it serves locales other than the default without
     * disturbing the cache.
     */
    public String getString(String file_name, String key, Locale locale) {
        if (loader == null) {
            try {
                // A failure here is only printed; the lookup below then runs with whatever loader
                // is set, which is null if none was ever built.
                getClassLoader(".");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ResourceBundle resourceBundle = ResourceBundle.getBundle(file_name, locale, loader);
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            e.printStackTrace();
            return '!' + key + '!';
        }
    }

    /**
     * Synchronized so that concurrent first lookups of a name do not both insert into the HashMap,
     * which is not thread-safe; the loader check-and-build also runs under this lock.
     */
    public static synchronized ResourceBundle getResourceBundle(String file_name) {
        // Read on every call but used only when the name is not yet cached, so the locale captured
        // is the one current at first load of each bundle.
        Locale currentLocale = Locale.getDefault();
        if (loader == null) {
            try {
                getClassLoader(".");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Object bundleObj = bundles.get(file_name);
        if (bundleObj == null) {
            // Resolution runs through the shared loader, so bundles packaged in the jars of the
            // scanned directory are found as well as those visible to this class's own loader.
            ResourceBundle newBundle = ResourceBundle.getBundle(file_name, currentLocale, loader);
            bundles.put(file_name, newBundle);
            bundleObj = newBundle;
        }
        return (ResourceBundle) bundleObj;
    }

    /**
     * Resolves file_name as a resource path through the shared loader and hands the URL to the AWT
     * toolkit, so images inside the scanned jars can be loaded.
     */
    public static Image getImage(String file_name) {
        if (loader == null) {
            try {
                getClassLoader(".");
            } catch (Exception e) {
                e.printStackTrace();
                // Returns null when the loader cannot be built, so callers must handle a missing
                // image.
                return null;
            }
        }
        try {
            URL url = loader.getResource(file_name);
            return Toolkit.getDefaultToolkit().getImage(url);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }

    /**
     * May return null when no lookup has yet triggered creation of the loader.
     */
    protected static URLClassLoader getClassLoader() {
        return loader;
    }



    /**
     * Builds a new loader over every .jar in the directory named by path, stores it in the shared
     * field and returns it; each call discards the previous loader. Callers using relative paths
     * depend on the process working directory.
     */
    public static ClassLoader getClassLoader(String path) throws UnsupportedEncodingException, MalformedURLException {

        // Undoes URL encoding first, so a path taken from a URL such as "/opt/my%20app/lib"
        // becomes "/opt/my app/lib" before it is used as a file path.
        path = URLDecoder.decode(path, "UTF-8");
        File cwd = new File(path);
        String strCwd = null;

        strCwd = cwd.toString();
        // A path to a jar file is reduced to its directory
        if (strCwd.endsWith(".jar")) {
            int i = strCwd.lastIndexOf(File.separator);
            strCwd = strCwd.substring(0, i + 1);
        }

        cwd = new File(strCwd);
        // listFiles returns null when the path is not a readable directory, which is handled by
        // the empty-URL branch below.
        File[] jars = cwd.listFiles(new JarFileFilter());
        // The new loader delegates to the loader that loaded this class, so classes and resources
        // visible to this class stay reachable.
        final ClassLoader TOMCAT_CLASSLOADER = MessageResources.class.getClassLoader();

        if (jars != null) {

            // Each jar is converted to an absolute file URI so the loader does not depend on later
            // changes to the working directory.
            final URL[] urls = new URL[jars.length];
            for (int index = 0; index < jars.length; index++) {
                urls[index] = jars[index].getAbsoluteFile().toURI().toURL();
            }
            // Creating a class loader is a permission-checked action under a security manager;
            // doPrivileged makes the check use this class's permissions rather than those of its
            // callers.
            loader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
                @Override
                public URLClassLoader run() {
                    return new URLClassLoader(urls, TOMCAT_CLASSLOADER);
                }
            });

        } else {
            // With no jar listing, the loader has no URLs of its own and simply forwards every
            // lookup to the parent, so later lookups still work and the null checks are not
            // retried.
            loader = AccessController.doPrivileged(new PrivilegedAction<URLClassLoader>() {
                @Override
                public URLClassLoader run() {
                    return new URLClassLoader(new URL[0], TOMCAT_CLASSLOADER);
                }
            });
        }
        return loader;

    }


    /**
     * Used only by getClassLoader to choose which directory entries become loader URLs.
     */
    private static class JarFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Matches ".jar" anywhere in the name, not just at the end, so a file like
            // "lib.jar.bak" is accepted too; the containing directory is not consulted.
            return name.indexOf(".jar") != -1;
        }
    }
}
