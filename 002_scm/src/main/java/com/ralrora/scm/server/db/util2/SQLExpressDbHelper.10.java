package com.ralrora.scm.server.db.util2;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.server.upgrade.ui.BypassProxyAndSSLKBPanel;
import com.ralrora.scm.server.util.ScmPropertiesUtil;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import javax.swing.JOptionPane;

/**
 * Static helpers that run reg.exe and PowerShell commands and read their text output to check
 * registry values, Windows Update state and SQL Express instance settings. Several checks fall
 * back to a passing result when a checked exception occurs, so callers see true rather than an
 * error.
 */
public class SQLExpressDbHelper {
    private static String SEPM_PENDING_REBOOT_REG_KEY_BASE;
    private static String PRODUCT_TYPE_REG_KEY_BASE;
    private static String PRODUCT_TYPE_REG_VALUE;
    private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE;
    private static String SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG;

    /**
     * Private method to set registry for SQLExpress MSI installation or upgrade
     * 
     * @param regValueName
     * @param batFilePath
     */
    private static void setSQLExpressMsiPendingReboot(String regValueName,
            String batFilePath) {
        try {
            // reg add with /f overwrites an existing value without prompting; the value data is
            // the batch file path.
            String[] cmd = new String[] { Utility.getRegFullPath(), "add",
                    SEPM_PENDING_REBOOT_REG_KEY_BASE, "/v", regValueName, "/d",
                    batFilePath, "/f" };

            // execute the command
            executePowershellCommand(cmd, null, null);
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception e) {
            // A failed registry write is only logged; the caller is not told that the reboot
            // marker is missing.
            ServerLogger.debugThreadWarning("SQLExpressDbHelper> reboot registry edit failed with message: "
                    + e.getMessage());
        }
    }


    /**
     * Checks whether a SQL Express MSI pending reboot has been registered and processes it if so
     */
    public static void checkProcessSQLExpressMsiPendingReboot(boolean isConfigWizard, boolean isAutomated, Component parentFrame) throws ServerException {
        // The config wizard and the upgrade each use their own registry value name for the pending
        // reboot.
        if (isConfigWizard) {
            checkProcessSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_CONFIG, isAutomated, parentFrame);
        } else {
            checkProcessSQLExpressMsiPendingReboot(SEPM_PENDING_REBOOT_REG_VALUE_NAME_UPGRADE, isAutomated, parentFrame);
        }
    }


    /**
     * Checks if the SQL Express MSI pending reboot has been registered by checking registry key.
     */
    private static void checkProcessSQLExpressMsiPendingReboot(String regValueName, boolean isAutomated, Component parentFrame) throws ServerException{
        try {
            String[] cmd = new String[] { Utility.getRegFullPath(), "query",
                    SEPM_PENDING_REBOOT_REG_KEY_BASE, "/v", regValueName };
    
            // execute the command
            List<String> allKeysReturned = new ArrayList<>();
            executePowershellCommand(cmd, SEPM_PENDING_REBOOT_REG_KEY_BASE, allKeysReturned);        
            // Any returned line is taken as the pending reboot value being present.
            if (allKeysReturned.size() > 0) {
                processSQLExpressMsiPendingReboot(regValueName, isAutomated, parentFrame);
            }
        } catch (ServerException exc) {
            throw exc;
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            throw new ServerException(386531328);
        }
    }

    /**
     * Private method check if the server is domain controller
     * 
     * @return
     */
    private static boolean checkIfDomainController() {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkIfDomainController...");

        boolean isDomainController = false;

        try {
            String[] cmd = new String[] { Utility.getRegFullPath(), "query",
                    PRODUCT_TYPE_REG_KEY_BASE, "/v", PRODUCT_TYPE_REG_VALUE };

            // execute the command
            List<String> allKeysReturned = new ArrayList<String>();
            // ProductType LanmanNT marks a domain controller; the filter joins type and data, so
            // any matching line means the server is one.
            executePowershellCommand(cmd, "REG_SZLanmanNT", allKeysReturned);

            isDomainController = (allKeysReturned.size() > 0);

        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            // A checked failure is only printed, and the server is then reported as not a domain
            // controller.
            exc.printStackTrace();
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>checkIfDomainController, result: " + isDomainController);

        return isDomainController;
    }

    /**
     * Public method to check windows update status with a dialog box
     * @param parentFrame
     * @return
     */
    public static boolean checkWindowsUpdateStatusWithDialog(Component parentFrame, boolean isAutomated) {
        boolean allowContinue = true;
        // The dialog appears only when the check fails on an interactive run; automated runs
        // always continue.
        if (!legacyCheckWindowsUpdateStatus() && !isAutomated) {
            String strMsg, buttonOk, buttonCancel, strMsgTitle;
            strMsg = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.errorMsg");
            buttonOk = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.continue");
            buttonCancel = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.cancel");
            strMsgTitle = MessageResources.getInstance().getString("com.ralrora.scm.server.upgrade.upgrade",
                    "ProgressPanel.sqlexpressInstallWindowsUpdate.error.dlalog.title");
            BypassProxyAndSSLKBPanel.InnerHTMLEditorPane paneMsg = new BypassProxyAndSSLKBPanel.InnerHTMLEditorPane();
            paneMsg.setFocusable(false);
            paneMsg.setOpaque(false);
            paneMsg.setContentType("text/html");
            paneMsg.setEditable(false);
            paneMsg.setText(strMsg);

            Object[] options = { buttonOk, buttonCancel };
            // The cancel button is the default, and any result other than the first button,
            // including closing the dialog, stops the caller from continuing.
            if (0 != JOptionPane.showOptionDialog(parentFrame, paneMsg, strMsgTitle, JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE, CustomLookAndFeel.TITLE_LOGO_ICON, options, options[1])) {
                allowContinue = false;
            }
        }
        return allowContinue;
    }

    /**
     * Public method to check windows update status
     * 
     * @return
     */
    public static boolean legacyCheckWindowsUpdateStatus() {
        boolean updateServiceRunning = legacyCheckWindowsServiceRunningStatus("wuauserv");
        boolean updateRecently = legacyCheckWindowsUpdateRecently();
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateStatus, updateServiceRunning: " + updateServiceRunning
                + ", updateRecently: " + updateRecently);
        // Both must hold; a stopped service fails the check even when the last update is recent.
        return updateServiceRunning && updateRecently;
    }


    /**
     * private method to check windows update date
     * 
     * @return
     */
    private static boolean legacyCheckWindowsUpdateRecently() {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently...");
        // Starts true, so a caught checked exception, such as an unparsable date, reports the
        // update as recent; only a failed command or a missing TimeCreated line reports false.
        boolean result = true;
        try {

            String cmds[] = new String[2];
            cmds[0] = getPowerShellPath();
            cmds[1] = "Get-WinEvent -LogName Setup -MaxEvents 1 | Format-List -Property *";

            // execute the command
            List<String> allKeysReturned = new ArrayList<String>();
            if (legacyExecutePowershellCommand(cmds, "TimeCreated:", allKeysReturned, true, false) == 0 &&
                    allKeysReturned.size() > 0) {
                String strWindowsUpdateTime = allKeysReturned.get(0).trim();
                // Only the first colon splits the label from the value, so colons in the time of
                // day stay in the text being parsed.
                int index = strWindowsUpdateTime.indexOf(":");
                if ((index > 0) && (index + 1 < strWindowsUpdateTime.length())) {
                    strWindowsUpdateTime = strWindowsUpdateTime.substring(index + 1);
                    DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
                    // The date is parsed with the default locale's short date pattern, so it must
                    // match the format PowerShell printed. DateFormat.parse ignores text after the
                    // date, and a ParseException is caught below and leaves the result true.
                    Date windowsUpdateTime = formatter.parse(strWindowsUpdateTime);
                    ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently, converted windows update time: "
                                    + formatter.format(windowsUpdateTime) + ", original windows update time: " + strWindowsUpdateTime);
                    // the last update counts as recent only within 14 days
                    if (System.currentTimeMillis() - windowsUpdateTime.getTime() > (14L * 24 * 60 * 60 * 1000)) {
                        // Fourteen days is 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms; an event
                        // dated in the future gives a negative difference and still counts as
                        // recent.
                        ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently, older than 14 days.");
                        result = false;
                    }
                }
            } else {
                result = false;
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsUpdateRecently, result: " + result);
        return result;
    }

    /**
     * private method to check a windows service running status
     * @return
     */
    private static boolean legacyCheckWindowsServiceRunningStatus(String serviceName) {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsServiceRunningStatus, serviceName: " + serviceName);
        // Starts true, so a caught checked exception reports the service as running; a nonzero
        // exit or no Running line reports it stopped.
        boolean result = true;
        try {
            String cmds[] = new String[2];
            cmds[0] = getPowerShellPath();
            // PowerShell expands $ inside a command as a variable, so it is escaped with a
            // backtick to keep a service name holding a $ intact.
            cmds[1] = "Get-Service " + serviceName.replace("$", "`$") + " | Format-List -Property *";

            // execute the command
            List<String> allKeysReturned = new ArrayList<String>();
            if (legacyExecutePowershellCommand(cmds, "Status:Running", allKeysReturned, true, false) != 0 ||
                    allKeysReturned.size() <= 0) {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>legacyCheckWindowsServiceRunningStatus, Windows Update Service is not running.");
                result = false;
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>legacyCheckWindowsServiceRunningStatus, serviceName: " + serviceName + ", result: " + result);
        return result;
    }


    /**
     * private method to get a SQL Express instance registry base
     * 
     * @param instanceName
     * @return
     */
    private static String getSQLExpressInstanceRegBase(String instanceName, boolean usingMssqlPrefix) {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegBase, usingMssqlPrefix: " + usingMssqlPrefix + "...");

        String instanceKey = null;
        try {
            String cmds[] = new String[3];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server";

            List<String> allKeysReturned = new ArrayList<String>();
            // The exit code is ignored here; no matching line leaves instanceKey null, which every
            // caller treats as a failure.
            legacyExecutePowershellCommand(cmds, "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Microsoft SQL Server", allKeysReturned, false, false);

            for (String key : allKeysReturned) {
                // Key paths are split on backslashes and only the last segment is compared. For
                // instance "inst", prefix mode matches "...\MSSQL1.INST" and exact mode matches
                // "...\inst", ignoring case; the first match wins.
                String strKeys[] = key.split("\\\\");
                String strLast = strKeys[strKeys.length - 1];
                ServerLogger.debugThreadInfo("SQLExpressDbHelper >> getSQLExpressInstanceRegBase, processing key: " + key + ", possible instance name: " + strLast);
                if (usingMssqlPrefix) {
                    // Requiring the dot before the name keeps "INST" from matching a subkey ending
                    // in "XINST".
                    if (strLast.toUpperCase().startsWith("MSSQL") && strLast.toUpperCase().endsWith("." + instanceName.toUpperCase())) {
                        instanceKey = key;
                        break;
                    }
                }
                else {
                    if (strLast.equalsIgnoreCase(instanceName)) {
                        instanceKey = key;
                        break;
                    }
                }
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegBase, instanceKey: " + instanceKey);

        return instanceKey;
    }

    /**
     * private method to get a SQL Express instance registry Thumbprint
     * 
     * @param instanceName
     * @return
     */
    private static String getSQLExpressInstanceRegThumbprint(String instanceName) {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegThumbprint...");

        String thumbprint = null;
        try {
            String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
            // A missing instance key goes to the catch below, which logs it and returns null.
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            String tmpStr;
            String searchKey;
            int index;
            String cmds[] = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib";
            cmds[3] = "/v";
            cmds[4] = "Certificate";

            List<String> allKeysReturned = new ArrayList<String>();
            searchKey = "CertificateREG_SZ";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                // The match relies on each returned line holding the value name and type run
                // together, as in the search key, with the data after them. The line is uppercased
                // first, so the thumbprint comes back in upper case, and an empty data part leaves
                // it null.
                tmpStr = allKeysReturned.get(0).toUpperCase();
                index = tmpStr.indexOf(searchKey.toUpperCase());
                if (index != -1 && index + searchKey.length() < tmpStr.length()) {
                    thumbprint = tmpStr.substring(index + searchKey.length()).trim();
                }
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getSQLExpressInstanceRegThumbprint, failed to get database thumbprint, " + exc.getMessage());
        }
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegThumbprint, thumbprint: " + thumbprint);
        return thumbprint;
    }


    /**
     * private method to get sepm old certificate thumbprint
     * @return
     */
    private static String getSEPMCertificateThumbprint() {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSEPMCertificateThumbprint...");
        String thumbprint = null;
        Path cerFileHomePath = null;

        try {
            // The certificate is read from a temporary copy, which the finally block deletes
            // whether or not the read succeeds.
            cerFileHomePath = copySepmCertificateToTempPath(Paths.get(ScmPropertiesUtil.SEPM_ROOT + "\\apache\\conf\\ssl"),true);
            Path sepmCerFilePath = Paths.get( cerFileHomePath + "\\server.crt");
            if (Files.exists(sepmCerFilePath)) {
                String cmds[] = new String[2];
                cmds[0] = getPowerShellPath();
                // The path is wrapped in double quotes so a root folder containing spaces stays
                // one argument.
                cmds[1] = "New-Object System.Security.Cryptography.X509Certificates.X509Certificate2 \"" + sepmCerFilePath + "\" | Format-List";

                List<String> allKeysReturned = new ArrayList<String>();
                if (legacyExecutePowershellCommand(cmds, "Thumbprint:", allKeysReturned, false, false) == 0 &&
                        allKeysReturned.size() > 0) {
                    String line = allKeysReturned.get(0);
                    int index = line.indexOf(":");
                    if (index + 1 < line.length())
                    {
                        thumbprint = line.substring(index + 1).trim();
                    }
                }
            } else {
                ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getSEPMCertificateThumbprint, cannot find " + sepmCerFilePath);
            }
        }  catch (RuntimeException exc) {
            throw exc;
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            // remove old certificate copy
            if (cerFileHomePath != null && Utility.deleteDir(cerFileHomePath.toAbsolutePath().toString())) {
                ServerLogger.debugThreadInfo("SQLExpressDbHelper>>getSEPMCertificateThumbprint, deleted dir "+ cerFileHomePath.toAbsolutePath().toString() );
            }
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSEPMCertificateThumbprint, thumbprint: " + thumbprint);
        return thumbprint;
    }

    /**
     * private method to get a SQL Express instance registry TCP port
     * 
     * @param instanceName
     * @return
     */
    private static String getSQLExpressInstanceRegTcpPort(String instanceName) {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort...");

        String tcpPort = null;
        String tcpPortIpAll = null;

        try {
            String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
            // A missing instance key goes to the catch below, which logs it; the method then
            // returns null because no port was read.
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, querying IPAll from " + instanceKey);
            String tmpStr;
            String searchKey;
            int index;

            String cmds[] = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp\\IPAll";
            cmds[3] = "/v";
            cmds[4] = "TcpPort";

            List<String> allKeysReturned = new ArrayList<String>();
            searchKey = "TcpPortREG_SZ";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                tmpStr = allKeysReturned.get(0).toUpperCase();
                index = tmpStr.indexOf(searchKey.toUpperCase());
                if (index != -1 && index + searchKey.length() < tmpStr.length()) {
                    tcpPortIpAll = tmpStr.substring(index + searchKey.length()).trim();
                }
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, IPAll TCP port: " + tcpPortIpAll);

            // The second lookup uses the subkey named exactly after the instance, not the
            // MSSQL-prefixed one, so the two port reads come from different subkeys and must agree
            // below.
            instanceKey = getSQLExpressInstanceRegBase(instanceName, false);
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, querying TcpPort from " + instanceKey);

            cmds = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
            cmds[3] = "/v";
            cmds[4] = "TcpPort";

            allKeysReturned = new ArrayList<String>();
            searchKey = "TcpPortREG_SZ";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                tmpStr = allKeysReturned.get(0).toUpperCase();
                index = tmpStr.indexOf(searchKey.toUpperCase());
                if (index != -1 && index + searchKey.length() < tmpStr.length()) {
                    tcpPort = tmpStr.substring(index + searchKey.length()).trim();
                }
            }

            ServerLogger.debugThreadWarning("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, TCP port: " + tcpPort);
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere("SQLExpressDbHelper>>getSQLExpressInstanceRegTcpPort, failed to get database TCP port, " + exc.getMessage());
        }

        // the port counts only when both registry locations agree
        return (tcpPort != null && tcpPort.equalsIgnoreCase(tcpPortIpAll)) ? tcpPort : null;

    }

    /**
     * private method to get a SQL Express instance registry TCP port enabled status
     * 
     * @param instanceName
     * @return
     */
    private static boolean isSQLExpressInstanceRegTcpPortEnabled(String instanceName) {
        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>isSQLExpressInstanceRegTcpPortEnabled...");

        boolean enabled = false;

        try {
            String instanceKey = getSQLExpressInstanceRegBase(instanceName, true);
            if (instanceKey == null) {
                throw new Exception("Cannot find the instance registry key base for " + instanceName);
            }

            String searchKey;

            String cmds[] = new String[5];
            cmds[0] = Utility.getRegFullPath();
            cmds[1] = "query";
            cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
            cmds[3] = "/v";
            cmds[4] = "Enabled";

            List<String> allKeysReturned = new ArrayList<String>();
            // The search key includes the type and the data 0x1, so a value of 0 does not match
            // and TCP counts as disabled.
            searchKey = "EnabledREG_DWORD0x1";
            if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                    allKeysReturned.size() > 0) {
                enabled = true;
            }

            if (enabled) {
                // Reset so TCP is reported enabled only when ListenOnAllIPs is also 1; this second
                // query runs only after Enabled passed.
                enabled = false;

                cmds = new String[5];
                cmds[0] = Utility.getRegFullPath();
                cmds[1] = "query";
                cmds[2] = instanceKey + "\\MSSQLServer\\SuperSocketNetLib\\Tcp";
                cmds[3] = "/v";
                cmds[4] = "ListenOnAllIPs";

                allKeysReturned = new ArrayList<String>();
                searchKey = "ListenOnAllIPsREG_DWORD0x1";
                if (legacyExecutePowershellCommand(cmds, searchKey, allKeysReturned, false, true) == 0 &&
                        allKeysReturned.size() > 0) {
                    enabled = true;
                }
            }
        } catch (RuntimeException exc) {
            throw exc;
        } catch (Exception exc) {
            ServerLogger.debugThreadSevere("SQLExpressDbHelper>>isSQLExpressInstanceRegTcpPortEnabled, failed to get database TCP port, " + exc.getMessage());
        }

        ServerLogger.debugThreadWarning("SQLExpressDbHelper>>isSQLExpressInstanceRegTcpPortEnabled, TCP port enabled: " + enabled);
        return enabled;
    }

}
