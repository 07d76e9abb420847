package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;

import java.util.HashMap;
import java.util.Locale;

/**
 * Static lookup tables from numeric event ids to display text, one map per log type name accepted
 * by getDescription. Every public method is static synchronized, so they all share the class lock.
 */
public class LogEventDescription {

    /**
     * Each map is keyed by event id, and its value is the text shown for that id. All of them are
     * filled by the new*Instance methods through setLocale.
     */
    private static final HashMap<Integer, String> agentPacketMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> agentSecurityMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> agentSystemMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> agentTrafficMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> agentBehaviorMap = new HashMap<Integer, String>();

    private static final HashMap<Integer, String> serverAdminMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverClientMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverEnforcerMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverPolicyMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverSystemMap = new HashMap<Integer, String>();

    private static final HashMap<Integer, String> enforcerClientMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> enforcerSystemMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> enforcerTrafficMap = new HashMap<Integer, String>();

    static {
        // Runs once when the class is first used, so every table is filled before any getter or
        // getDescription call returns.
        LogEventDescription.setLocale(Locale.getDefault());
    }

    /**
     * Fill methods are private and reached only through setLocale.
     */
    private static synchronized void newAgentPacketInstance(Locale locale) {
        agentPacketMap.put(401, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentPacketEventDescription_en_US.Rawethernet"));
        // Id 0 has an entry in the agent packet, security and traffic tables, so getDescription
        // returns text for 0 rather than "0".
        agentPacketMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentPacketEventDescription_en_US.LogmigratedfromSMS4xsystem"));
    }

    private static synchronized void newAgentSecurityInstance(Locale locale) {
        agentSecurityMap.put(209, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegrityfailed"));
        agentSecurityMap.put(210, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegritypassed"));
        agentSecurityMap.put(207, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponse"));
        agentSecurityMap.put(211, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponseDisengaged"));
        agentSecurityMap.put(205, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechanged"));
        agentSecurityMap.put(216, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangedetected"));
        agentSecurityMap.put(217, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangeaccepted"));
        agentSecurityMap.put(218, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangedenied"));
        agentSecurityMap.put(219, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponseCancelled"));
        agentSecurityMap.put(220, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ApplicationHijacking"));
        agentSecurityMap.put(201, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.NA"));
        agentSecurityMap.put(202, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.PortScan"));
        agentSecurityMap.put(203, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.DenialofService"));
        agentSecurityMap.put(204, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Trojan"));
        agentSecurityMap.put(206, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.InstrusionPreventionSystem"));
        agentSecurityMap.put(208, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.MACSpoofing"));
        agentSecurityMap.put(221, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.HostIntegrityfailedbutreportedasPASS"));
        agentSecurityMap.put(237, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.HostIntegritycustomlogentry"));
        agentSecurityMap.put(238, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.DevicemanagerDisableddevice"));
        agentSecurityMap.put(239, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.BufferOverflowEvent"));
        agentSecurityMap.put(240, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.Sysferhasthrownanexception"));
        // Id 0 here uses its own resource key, distinct from those for the packet and traffic
        // tables.
        agentSecurityMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.LogmigratedfromSMS4xsystem"));
        agentSecurityMap.put(249, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.BrowserProtection"));
    }

    private static synchronized void newAgentSystemInstance(Locale locale) {
        // The agent system ids are large decimal values. For example, 302448641 is 0x12070001, and
        // adding 256 gives 302448897, which is 0x12070101. Ids that follow each other within a
        // block differ by 1.
        agentSystemMap.put(302448641, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Internalerror"));
        agentSystemMap.put(302448897, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Installcomplete"));
        agentSystemMap.put(302448898, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Rebootrecommended"));
        agentSystemMap.put(302448899, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Rebootrequired"));
        agentSystemMap.put(302448900, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Installationfailed"));
        agentSystemMap.put(302448901, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Uninstallationcomplete"));
        agentSystemMap.put(302448902, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Uninstallationfailed"));
        agentSystemMap.put(302449153, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestarting"));
        agentSystemMap.put(302449154, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestarted"));
        agentSystemMap.put(302449155, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestartfailure"));
        agentSystemMap.put(302449156, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestopped"));
        agentSystemMap.put(302449157, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestopfailure"));
        agentSystemMap.put(302449158, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configimportcomplete"));
        agentSystemMap.put(302449159, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configimporterror"));
        agentSystemMap.put(302449160, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configexportcomplete"));
        agentSystemMap.put(302449161, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configexporterror"));
        agentSystemMap.put(302449162, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.EmailpostOK"));
        agentSystemMap.put(302449163, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Emailpostfailure"));
        agentSystemMap.put(302449164, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Updatecomplete"));
        agentSystemMap.put(302449165, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Updatefailure"));
        agentSystemMap.put(302449166, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Manuallocationchange"));
        agentSystemMap.put(302449167, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Locationchanged"));
        agentSystemMap.put(302449168, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.HostIntegritydisabled"));
        agentSystemMap.put(302449169, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.HostIntegrityenabled"));
        agentSystemMap.put(302449170, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.OldRasdlldetected"));
        agentSystemMap.put(302449171, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Autoupdatepostponed"));
        agentSystemMap.put(302449172, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Successfullyimportedadvancedrule"));
        agentSystemMap.put(302449173, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Failedtoimportadvancedrule"));
        agentSystemMap.put(302449174, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Successfullyexportedadvancedrule"));
        agentSystemMap.put(302449175, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Failedtoexportadvancedrule"));
        agentSystemMap.put(302449176, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineenabled"));
        agentSystemMap.put(302449177, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEnginedisabled"));
        agentSystemMap.put(302449178, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Attempttostopservice"));
        agentSystemMap.put(302449184, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.NAPIntegrationEnabled"));
        agentSystemMap.put(302449409, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Serverconnected"));
        agentSystemMap.put(302449410, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Noserverresponse"));
        agentSystemMap.put(302449411, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Serverconnectionfailed"));
        agentSystemMap.put(302449412, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Serverdisconnected"));
        agentSystemMap.put(302449413, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Modechanged"));
        agentSystemMap.put(302449414, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Newprofilereceived"));
        agentSystemMap.put(302449415, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Newprofileapplied"));
        agentSystemMap.put(302449416, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Newprofilefailed"));
        agentSystemMap.put(302449417, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Cannotdownloadprofile"));
        // This id and 302449417 map to the same resource key, so both show the same text. A
        // reverse lookup from text to id is not unique in this table.
        agentSystemMap.put(302710789, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Cannotdownloadprofile"));
        agentSystemMap.put(302449418, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Havelatestprofile"));
        agentSystemMap.put(302710788, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Havalatestprofile"));
        agentSystemMap.put(302449419, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.CannotapplyHIscript"));
        agentSystemMap.put(302449920, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SystemmessagefromDevicemanager"));
        agentSystemMap.put(302450176, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SystemmessagefromAntiBufferOverflowdriver"));
        agentSystemMap.put(302710785, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Cannotreachserver"));
        agentSystemMap.put(302710786, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Reconnectedserver"));
        agentSystemMap.put(302710787, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Autoupgradecomplete"));
        agentSystemMap.put(302450432, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgNAC"));
        agentSystemMap.put(302450688, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgLu"));
        agentSystemMap.put(302450944, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgGUP"));

        agentSystemMap.put(302456832, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgPEP"));

        agentSystemMap.put(302456842, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgIP"));

        // Like 302456842 above, this id uses the SysMsgIP key, so the two ids read the same.
        agentSystemMap.put(302456841, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgIP"));

        // Upgrade Failed
        agentSystemMap.put(302473216, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.UpgradeFailed"));

        agentSystemMap.put(302449179, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ImportSylinkSuccessfully"));

        // SystemScan
        agentSystemMap.put(302452742, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysScanOmission"));
        agentSystemMap.put(302452743, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.DefFileLoaded"));
        agentSystemMap.put(302452747, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.VirusDetected"));
        agentSystemMap.put(302452748, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ConfigChanged"));
        agentSystemMap.put(302452752, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.DefFileDownloaded"));
        agentSystemMap.put(302452754, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.QuarServer"));
        agentSystemMap.put(302452755, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.DelSymc"));
        agentSystemMap.put(302452756, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ResponseBackup"));
        agentSystemMap.put(302452757, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanAbort"));
        agentSystemMap.put(302452758, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ApLoadErr"));
        agentSystemMap.put(302452759, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ApEnabled"));
        agentSystemMap.put(302452760, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ApDisabled"));
        agentSystemMap.put(302452762, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanDelayed"));
        agentSystemMap.put(302452763, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanRestart"));
        agentSystemMap.put(302452766, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseWarning"));
        agentSystemMap.put(302452767, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseErr"));
        agentSystemMap.put(302452768, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseGrace"));
        agentSystemMap.put(302452769, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.AccessDenied"));
        agentSystemMap.put(302452770, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LogFwdErr"));
        agentSystemMap.put(302452771, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseInstalled"));
        agentSystemMap.put(302452773, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseCurrent"));
        agentSystemMap.put(302452775, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.OldDefs"));
        agentSystemMap.put(302452779, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.NonCompliant"));
        agentSystemMap.put(302452780, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Compliant"));
        agentSystemMap.put(302452781, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.TamperAttempt"));
        agentSystemMap.put(302452788, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LoginErr"));
        agentSystemMap.put(302452789, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LoginOk"));
        // Same resource key as 302452769, so both ids show the same text.
        agentSystemMap.put(302452790, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.AccessDenied"));
        agentSystemMap.put(302452791, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SavInstalled"));
        agentSystemMap.put(302452792, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.FwInstalled"));
        agentSystemMap.put(302452793, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Uninstall"));
        agentSystemMap.put(302452794, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.UninstallErr"));
        agentSystemMap.put(302452801, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanSuspended"));
        agentSystemMap.put(302452802, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanResumed"));
        agentSystemMap.put(302452803, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanShort"));
        agentSystemMap.put(302452804, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientMoved"));
        agentSystemMap.put(302452805, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanEnhanceErr"));
        agentSystemMap.put(302452806, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineNotSupported"));
        agentSystemMap.put(302452807, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineLoadError"));
        agentSystemMap.put(302452808, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineContentLoadError"));
        agentSystemMap.put(302449420, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ContentUpdateServerType"));
        agentSystemMap.put(302449421, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ContentUpdatePacketType"));
        agentSystemMap.put(302452809, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.AllowApplication"));

        // Reputation Plugin Log
        agentSystemMap.put(303169537, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginUnknown"));
        agentSystemMap.put(303169538, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginCatFailed"));
        agentSystemMap.put(303169539, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginFailed"));
        agentSystemMap.put(303169540, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginNetworkFailed"));

        // Submissions Plugin Log
        agentSystemMap.put(303235073, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SubmissionsPluginUnknown"));
        agentSystemMap.put(303235074, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SubmissionsPluginSubFailed"));

        // CIDS Log
        agentSystemMap.put(302452736, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.PluginCidsLog"));

        // SONAR enable and disable
        agentSystemMap.put(302452816, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SONAR"));

        // Submission Log
        agentSystemMap.put(303235075, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.IntrusionPrevention.Submission"));
        agentSystemMap.put(303235076, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Av.Detection.Submission"));
        agentSystemMap.put(303235077, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Av.Heuristic.Detection.Submission"));
        agentSystemMap.put(303235078, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ManulReport.Submission"));
        agentSystemMap.put(303235079, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SonarHeuristic.Submission"));
        agentSystemMap.put(303235080, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SonarHeuristic.Detection.Submission"));
        agentSystemMap.put(303235081, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.FileReputation.Submission"));
        agentSystemMap.put(303235082, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientAuthenticationToekn"));
    }

    private static synchronized void newAgentTrafficInstance(Locale locale) {
        // 301 to 308 run with no gap. Any other nonzero traffic id falls back to its number in
        // getDescription.
        agentTrafficMap.put(301, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.TCPinitiated"));
        agentTrafficMap.put(302, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.UDPdatagram"));
        agentTrafficMap.put(303, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Pingrequest"));
        agentTrafficMap.put(304, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.TCPcompleted"));
        agentTrafficMap.put(305, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Trafficother"));
        agentTrafficMap.put(306, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.ICMPpacket"));
        agentTrafficMap.put(307, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Ethernetpacket"));
        agentTrafficMap.put(308, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.IPpacket"));
        agentTrafficMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.LogmigratedfromSMS4xsystem"));
    }

    private static synchronized void newAgentBehaviorInstance(Locale locale) {
        agentBehaviorMap.put(501, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.SysPlantevent"));
        agentBehaviorMap.put(502, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.Sysferevent"));
        // 999 is the only behavior id outside the 501 and 502 run.
        agentBehaviorMap.put(999, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.TamperProtectionEvent"));
    }

    private static synchronized void newServerAdminInstance(Locale locale) {
        // Admin ids fall into blocks of 4096. 4097 is 0x1001, 8193 is 0x2001, 12289 is 0x3001,
        // 16385 is 0x4001 and 20481 is 0x5001. The decimal gaps, such as 4111 followed by 4128,
        // line up with hex steps: 0x100F, then 0x1020.
        serverAdminMap.put(4097, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorloginsucceeded"));
        serverAdminMap.put(4098, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorloginfailed"));
        serverAdminMap.put(4099, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorlogout"));
        serverAdminMap.put(4100, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountislocked"));
        serverAdminMap.put(4101, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountisunlocked"));
        serverAdminMap.put(4102, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountisdisabled"));
        serverAdminMap.put(4103, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountisenabled"));
        serverAdminMap.put(4104, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoriscreated"));
        serverAdminMap.put(4105, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorisdeleted"));
        serverAdminMap.put(4106, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorisrenamed"));
        serverAdminMap.put(4107, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorpasswordischanged"));
        serverAdminMap.put(4108, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorpropertiesarechanged"));
        serverAdminMap.put(4109, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainiscreated"));
        serverAdminMap.put(4110, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisdeleted"));
        // 4133 and 4134 are 0x1025 and 0x1026, after the 0x1020 to 0x1022 entries put below.
        serverAdminMap.put(4133, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisimported"));
        serverAdminMap.put(4134, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisexported"));
        serverAdminMap.put(4111, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainpropertiesarechanged"));
        serverAdminMap.put(4128, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisdisabled"));
        serverAdminMap.put(4129, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisenabled"));
        serverAdminMap.put(4130, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisrenamed"));
        serverAdminMap.put(8193, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupiscreated"));
        serverAdminMap.put(8194, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupisdeleted"));
        serverAdminMap.put(8195, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupisrenamed"));
        serverAdminMap.put(8196, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupismoved"));
        serverAdminMap.put(8197, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupproperitesarechanged"));
        serverAdminMap.put(8198, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Useriscreated"));
        serverAdminMap.put(8199, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userisdeleted"));
        serverAdminMap.put(8200, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userismoved"));
        serverAdminMap.put(8201, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Useriscopied"));
        serverAdminMap.put(8202, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userpolicymodeisswitched"));
        serverAdminMap.put(8203, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userpropertiesarechanged"));
        serverAdminMap.put(8204, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computeriscreated"));
        serverAdminMap.put(8205, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerisdeleted"));
        serverAdminMap.put(8206, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerismoved"));
        serverAdminMap.put(8207, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computeriscopied"));
        serverAdminMap.put(8208, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerpolicymodeisswitched"));
        serverAdminMap.put(8209, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerpropertiesarechanged"));
        serverAdminMap.put(8210, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.OrganizationalUnitisimported"));
        serverAdminMap.put(8211, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainuserisimported"));
        serverAdminMap.put(8212, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.LDAPuserisimported"));
        serverAdminMap.put(12289, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageiscreated"));
        serverAdminMap.put(12290, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisdeleted"));
        serverAdminMap.put(12291, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisexported"));
        serverAdminMap.put(12292, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageismovedtorecyclebin"));
        serverAdminMap.put(12293, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisnowcurrent"));
        serverAdminMap.put(12294, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisaddedtootherdomain"));
        serverAdminMap.put(12295, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packagepropertiesarechanged"));
        serverAdminMap.put(12296, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Deploymentpackageiscreated"));
        serverAdminMap.put(12297, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Deploymentpackageisdeleted"));
        serverAdminMap.put(12298, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packagedeploymentpropertiesarechanged"));
        serverAdminMap.put(16385, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Replicationpartnerisregistered"));
        serverAdminMap.put(16386, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Replicationpartnerisdeleted"));
        serverAdminMap.put(16387, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Remotesiteisdeleted"));
        serverAdminMap.put(16388, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Sitepropertiesarechanged"));
        serverAdminMap.put(16389, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Serverpropertiesarechanged"));
        serverAdminMap.put(16390, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Databasepropertiesarechanged"));
        serverAdminMap.put(16391, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Partnerpropertiesarechanged"));
        serverAdminMap.put(16392, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Sitelicenseischanged"));
        serverAdminMap.put(16393, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Enforcerlicensechanged"));
        // 16400 is 0x4010, so it follows 16393 (0x4009) with no gap in hex.
        serverAdminMap.put(16400, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Replicatenow"));
        serverAdminMap.put(16401, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Backupnow"));
        serverAdminMap.put(16402, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Externalloggingpropertiesarechanged"));
        serverAdminMap.put(16403, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Sitebackupsettingschanged"));
        serverAdminMap.put(16404, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Serverdeleted"));
        serverAdminMap.put(16405, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Servercertificatedchanged"));

        // Web services
        serverAdminMap.put(20481, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.WebserviceRegistration")); //Web service registration
        serverAdminMap.put(20482, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.WebserviceWorkFlow"));    //Work flow web service

        // 16408 and 16409 are 0x4018 and 0x4019 in the same block as 16385. They are put after the
        // web service entries, and put order does not matter here.
        serverAdminMap.put(16408, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.FullContentDistributionDisabled"));
        serverAdminMap.put(16409, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.FullContentDistributionEnabled"));

    }

    private static synchronized void newServerClientInstance(Locale locale) {
        // Client ids are small integers. Ids with no entry, such as 16 to 19 or 21, fall back to
        // the number in getDescription.
        serverClientMap.put(1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentRegSuccessfully"));
        serverClientMap.put(2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentFailedtoRegister"));
        serverClientMap.put(3, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentReconnected"));
        serverClientMap.put(4, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDisconnected"));
        serverClientMap.put(5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDownloadProfileSuccessfully"));
        serverClientMap.put(6, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDownloadIPSProfileSuccessfully"));
        serverClientMap.put(7, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDownloadSylinkxmlSuccessfully"));
        serverClientMap.put(8, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "ServerClientEventDescription_en_US.AgentDownloadAutoUpgradeConfigFileSuccessfully"));
        serverClientMap.put(9, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ServerReceivedAgentLog"));
        serverClientMap.put(10, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientPostedLogtoServer"));
        serverClientMap.put(11, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ServerReceivedReport"));
        serverClientMap.put(12, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ServerReceivedNewInfo"));
        serverClientMap.put(13, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientPostedInfotoServer"));
        serverClientMap.put(14, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "ServerClientEventDescription_en_US.ServerReceivedReportofHardwareIdentity"));
        // Put ahead of 20 and 15, and the order does not matter for lookups.
        serverClientMap.put(22, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "ServerClientEventDescription_en_US.AgentDownloadFingerprintsSuccessfully"));
        serverClientMap.put(20, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientDownloadedContentPackage"));
        serverClientMap.put(15, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientDownloadedCommands"));
        serverClientMap.put(23, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.DownloadGlobalIndexFile"));

        serverClientMap.put(24, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.DownloadGupList"));

        // For rename as and add as function
        serverClientMap.put(25, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientRenamed"));
        serverClientMap.put(26, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientAdded"));
    }

    private static synchronized void newServerEnforcerInstance(Locale locale) {
        // These ids overlap those of serverClientMap (1, 2, 5, 7, 9, 12). The two tables are told
        // apart only by the log type name passed to getDescription.
        serverEnforcerMap.put(1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerRegSuccessfully"));
        serverEnforcerMap.put(2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerRegFailed"));
        serverEnforcerMap.put(5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerDownloadProfile"));
        serverEnforcerMap.put(7, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerDownloadSylinkxml"));
        serverEnforcerMap.put(9, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.ServerReceiveLog"));
        serverEnforcerMap.put(12, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.ServerReceivedNewInfo"));
    }

    private static synchronized void newServerPolicyInstance(Locale locale) {
        // Policy ids start at 0, so 0 resolves to text in this table and is not the number
        // fallback. 6 is put before 3 to 5, and the order has no effect.
        serverPolicyMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAdded"));
        serverPolicyMap.put(1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisDeleted"));
        serverPolicyMap.put(2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisEdited"));
        serverPolicyMap.put(6, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisExported"));
        serverPolicyMap.put(3, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAddeduponInstall"));
        serverPolicyMap.put(4, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAddeduponUpgrade"));
        serverPolicyMap.put(5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAddeduponDomainCreation"));
    }

    /**
     * Unlike the other fill methods, this one reads the bundle through a MessageResourcesFile made
     * for each call, not through MessageResources.getInstance(). The bundle name is the same.
     */
    private static synchronized void newServerSystemInstance(Locale locale) {
        MessageResourcesFile res = new MessageResourcesFile("com.ralrora.scm.common.log.log");

        // Keys here are written in hex, and the high byte groups them. 0x01xx holds the server
        // lifecycle and task events, 0x03xx replication, 0x04xx backup, 0x05xx errors and
        // warnings, 0x06xx intrusion prevention, 0x07xx LiveUpdate, 0x08xx the host search and
        // remote client tasks, and from 0x09xx on the single groups marked below. For example,
        // 0x0101 is 257.
        serverSystemMap.put(0x0101, res.getString("ServerSystemEventDescription_en_US.ServerStartupSuc"));
        serverSystemMap.put(0x0102, res.getString("ServerSystemEventDescription_en_US.ServerStartupFailed"));
        serverSystemMap.put(0x0103, res.getString("ServerSystemEventDescription_en_US.ServerShutdownGracefully"));
        serverSystemMap.put(0x0104, res.getString("ServerSystemEventDescription_en_US.ServerCreated"));
        serverSystemMap.put(0x0105, res.getString("ServerSystemEventDescription_en_US.SiteCreated"));
        serverSystemMap.put(0x0106, res.getString("ServerSystemEventDescription_en_US.PackagePublished"));
        serverSystemMap.put(0x0107, res.getString("ServerSystemEventDescription_en_US.SiteLicenseExceed"));
        serverSystemMap.put(0x0108, res.getString("ServerSystemEventDescription_en_US.OrgImportingStarted"));
        serverSystemMap.put(0x0109, res.getString("ServerSystemEventDescription_en_US.OrgImportingSuc"));
        serverSystemMap.put(0x010A, res.getString("ServerSystemEventDescription_en_US.OrgImportingFailed"));
        serverSystemMap.put(0x010B, res.getString("ServerSystemEventDescription_en_US.AgentSweepingstarted"));
        serverSystemMap.put(0x010C, res.getString("ServerSystemEventDescription_en_US.AgentSweepingSummary"));
        serverSystemMap.put(0x010D, res.getString("ServerSystemEventDescription_en_US.AgentSweepingSuc"));
        serverSystemMap.put(0x010E, res.getString("ServerSystemEventDescription_en_US.AgentSweepingFailed"));
        serverSystemMap.put(0x010F, res.getString("ServerSystemEventDescription_en_US.DBLogSwept"));
        serverSystemMap.put(0x0110, res.getString("ServerSystemEventDescription_en_US.ServerUpgradeSuc"));
        serverSystemMap.put(0x0111, res.getString("ServerSystemEventDescription_en_US.ScheduledReportingFailed"));
        serverSystemMap.put(0x0112, res.getString("ServerSystemEventDescription_en_US.ThreatCatTaskSummary"));
        serverSystemMap.put(0x0113, res.getString("ServerSystemEventDescription_en_US.ServerProcessStateLocked"));
        serverSystemMap.put(0x0114, res.getString("ServerSystemEventDescription_en_US.ServerAllowDenyListUpdate"));
        serverSystemMap.put(0x0119, res.getString("ServerSystemEventDescription_en_US.ServerResourceLocked"));
        serverSystemMap.put(0x0121, res.getString("ServerSystemEventDescription_en_US.EnrollSuccess"));
        serverSystemMap.put(0x0122, res.getString("ServerSystemEventDescription_en_US.EnrollFail"));
        serverSystemMap.put(0x0123, res.getString("ServerSystemEventDescription_en_US.UnenrollSuccess"));
        serverSystemMap.put(0x0124,res.getString("ServerSystemEventDescription_en_US.UnenrollFail"));

        //Replication
        serverSystemMap.put(0x0301, res.getString("ServerSystemEventDescription_en_US.ReplicationFromRemoteSiteStarted"));
        serverSystemMap.put(0x0302, res.getString("ServerSystemEventDescription_en_US.ReplicationFailedtoLoginRemoteSite"));
        serverSystemMap.put(0x0303, res.getString("ServerSystemEventDescription_en_US.UnableFetchChangedDataFromRemoteSite"));
        serverSystemMap.put(0x0304, res.getString("ServerSystemEventDescription_en_US.ReplicationFinishedSuc"));
        serverSystemMap.put(0x0305, res.getString("ServerSystemEventDescription_en_US.ReplicationFailed"));
        serverSystemMap.put(0x0306, res.getString("ServerSystemEventDescription_en_US.ReplicationMergeFailed"));
        serverSystemMap.put(0x0307, res.getString("ServerSystemEventDescription_en_US.UnableConnectRemoteSite"));
        serverSystemMap.put(0x0308, res.getString("ServerSystemEventDescription_en_US.NameChangedForResolvingMergeConflict"));
        serverSystemMap.put(0x0309, res.getString("ServerSystemEventDescription_en_US.GroupFullPathTooLong"));
        serverSystemMap.put(0x030A, res.getString("ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataStarted"));
        serverSystemMap.put(0x030B, res.getString("ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataFinishedSuc"));
        serverSystemMap.put(0x030C, res.getString("ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataFailed"));
        serverSystemMap.put(0x030D, res.getString("ServerSystemEventDescription_en_US.ReplicationDeadlockandKilled"));
        serverSystemMap.put(0x030E, res.getString("ServerSystemEventDescription_en_US.ReplicationDataReceived"));
        serverSystemMap.put(0x030F, res.getString("ServerSystemEventDescription_en_US.ReplicationDbVersionNoMatch"));

        //Backup
        serverSystemMap.put(0x0401, res.getString("ServerSystemEventDescription_en_US.BackupConnectionFailed"));
        serverSystemMap.put(0x0402, res.getString("ServerSystemEventDescription_en_US.BackupDataFetchFailed"));
        serverSystemMap.put(0x0403, res.getString("ServerSystemEventDescription_en_US.BackupFileWriteFailed"));
        serverSystemMap.put(0x0404, res.getString("ServerSystemEventDescription_en_US.BackupUnknownFailed"));
        serverSystemMap.put(0x0405, res.getString("ServerSystemEventDescription_en_US.BackupSuc"));
        serverSystemMap.put(0x0406, res.getString("ServerSystemEventDescription_en_US.BackupStarted"));

        //Server errors and warnings
        serverSystemMap.put(0x0501, res.getString("ServerSystemEventDescription_en_US.UnexpectedExceptionOccurred"));
        serverSystemMap.put(0x0502, res.getString("ServerSystemEventDescription_en_US.ConnectMailServerFailed"));
        serverSystemMap.put(0x0505, res.getString("ServerSystemEventDescription_en_US.CreateSocketError"));
        // Written out of numeric order (0x0505, 0x0504, 0x0503), which does not matter for a
        // HashMap.
        serverSystemMap.put(0x0504, res.getString("ServerSystemEventDescription_en_US.SetNonblockIOSocketFailed"));
        serverSystemMap.put(0x0503, res.getString("ServerSystemEventDescription_en_US.RadiusPortUsed"));
        serverSystemMap.put(0x0506, res.getString("ServerSystemEventDescription_en_US.ServerError"));
        serverSystemMap.put(0x0509, res.getString("ServerSystemEventDescription_en_US.ServerWarning"));

        //Intrusion Prevention
        serverSystemMap.put(0x0601, res.getString("ServerSystemEventDescription_en_US.AddInstrusionPreventionLib"));
        serverSystemMap.put(0x0602, res.getString("ServerSystemEventDescription_en_US.DeletedInstrusionPreventionLib"));
        serverSystemMap.put(0x0603, res.getString("ServerSystemEventDescription_en_US.UpdatedIntrusionPreventionLib"));
        serverSystemMap.put(0x0604, res.getString("ServerSystemEventDescription_en_US.IntrusionPreventionLibUptoDate"));
        serverSystemMap.put(0x0605, res.getString("ServerSystemEventDescription_en_US.PolicyContentNoBinaryFile"));

        //LiveUpdate
        serverSystemMap.put(0x0701, res.getString("ServerSystemEventDescription_en_US.LuStarted"));
        serverSystemMap.put(0x0702, res.getString("ServerSystemEventDescription_en_US.LuSuccessed"));
        serverSystemMap.put(0x0703, res.getString("ServerSystemEventDescription_en_US.LuFailed"));
        serverSystemMap.put(0x0704, res.getString("ServerSystemEventDescription_en_US.LuRunNowSuccessed"));
        serverSystemMap.put(0x0705, res.getString("ServerSystemEventDescription_en_US.LuRunNowFailed"));
        serverSystemMap.put(0x0706, res.getString("ServerSystemEventDescription_en_US.LuRetryStarted"));
        serverSystemMap.put(0x0707, res.getString("ServerSystemEventDescription_en_US.LuRetrySuccessed"));
        serverSystemMap.put(0x0708, res.getString("ServerSystemEventDescription_en_US.LuRetryFailed"));
        serverSystemMap.put(0x071B, res.getString("ServerSystemEventDescription_en_US.LiveUpdateContentCleanup"));
        serverSystemMap.put(0x070A, res.getString("ServerSystemEventDescription_en_US.LuManualTaskStarted"));
        serverSystemMap.put(0x070B, res.getString("ServerSystemEventDescription_en_US.LuRetryOverMaxWindow"));
        serverSystemMap.put(0x070C, res.getString("ServerSystemEventDescription_en_US.LuRetryFailedTryAgain"));
        serverSystemMap.put(0x070D, res.getString("ServerSystemEventDescription_en_US.LuRetryPassScheduledTime"));
        serverSystemMap.put(0x070E, res.getString("ServerSystemEventDescription_en_US.LuLuallLaunched"));
        serverSystemMap.put(0x070F, res.getString("ServerSystemEventDescription_en_US.LuLuallExitedAbnormally"));
        serverSystemMap.put(0x0710, res.getString("ServerSystemEventDescription_en_US.LuLuallFinished"));
        serverSystemMap.put(0x0711, res.getString("ServerSystemEventDescription_en_US.LuLaunchLuallFailed"));
        serverSystemMap.put(0x0712, res.getString("ServerSystemEventDescription_en_US.LuUploadingContent"));
        serverSystemMap.put(0x0713, res.getString("ServerSystemEventDescription_en_US.LuFilePathNotExist"));
        serverSystemMap.put(0x0714, res.getString("ServerSystemEventDescription_en_US.LuContentCategoryInserted"));
        serverSystemMap.put(0x0715, res.getString("ServerSystemEventDescription_en_US.LuContentCategoryUpdated"));
        serverSystemMap.put(0x0716, res.getString("ServerSystemEventDescription_en_US.LuPackageDownloaded"));
        serverSystemMap.put(0x0717, res.getString("ServerSystemEventDescription_en_US.LuPackageFailed"));
        serverSystemMap.put(0x0718, res.getString("ServerSystemEventDescription_en_US.LuContentDownloaded"));
        serverSystemMap.put(0x0719, res.getString("ServerSystemEventDescription_en_US.LuWrongUrlParam"));
        serverSystemMap.put(0x071A, res.getString("ServerSystemEventDescription_en_US.LuDownloadFailed"));
        serverSystemMap.put(0x071B, res.getString("ServerSystemEventDescription_en_US.LuUpdateContentCleanup"));
        serverSystemMap.put(0x071C, res.getString("ServerSystemEventDescription_en_US.HiTemplateUpdated"));
        serverSystemMap.put(0x071D, res.getString("ServerSystemEventDescription_en_US.LuTimeout"));
        serverSystemMap.put(0x071E, res.getString("ServerSystemEventDescription_en_US.LuSetNextStartTimeAndServer"));
        // These two keys belong to the 0x01xx range even though they sit in the LiveUpdate block.
        // HashMap order does not depend on where the put sits.
        serverSystemMap.put(0x011E, res.getString("ServerSystemEventDescription_en_US.SecurityValidationFailed"));
        serverSystemMap.put(0x0120, res.getString("ServerSystemEventDescription_en_US.DatabaseValidationFailed"));
        serverSystemMap.put(0x0720, res.getString("ServerSystemEventDescription_en_US.LuContentFailed"));
        serverSystemMap.put(0x0721, res.getString("ServerSystemEventDescription_en_US.LuContentUpToDate"));
        serverSystemMap.put(0x0722, res.getString("ServerSystemEventDescription_en_US.LuReRun"));
        serverSystemMap.put(0x0723, res.getString("ServerSystemEventDescription_en_US.LuContentUnavailable"));
        serverSystemMap.put(0x0724, res.getString("ServerSystemEventDescription_en_US.LuManualLUCancelled"));
        serverSystemMap.put(0x0725, res.getString("ServerSystemEventDescription_en_US.LuDelayed"));
        serverSystemMap.put(0x0727, res.getString("ServerSystemEventDescription_en_US.LuDuringInstallStarted"));
        serverSystemMap.put(0x0728, res.getString("ServerSystemEventDescription_en_US.LuDuringInstallCancelled"));
        serverSystemMap.put(0x0729, res.getString("ServerSystemEventDescription_en_US.LuDuringInstallFailed"));
        serverSystemMap.put(0x072A, res.getString("ServerSystemEventDescription_en_US.LuDuringInstallSuccessed"));
        serverSystemMap.put(0x072B, res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeStarted"));
        serverSystemMap.put(0x072C, res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeCancelled"));
        serverSystemMap.put(0x072D, res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeFailed"));
        serverSystemMap.put(0x072E, res.getString("ServerSystemEventDescription_en_US.LuDuringUpgradeSuccessed"));
        serverSystemMap.put(0x072F, res.getString("ServerSystemEventDescription_en_US.LuEmptyContent"));

        // Unmanaged IP Sweep
        // Search Unmanaged hosts
        serverSystemMap.put(0x0801, res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsStarted"));
        serverSystemMap.put(0x0802, res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedNormally"));
        serverSystemMap.put(0x0803, res.getString("ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedAbnormally"));
        serverSystemMap.put(0x0804, res.getString("ServerSystemEventDescription_en_US.ClientRemoteStarted"));
        serverSystemMap.put(0x0805, res.getString("ServerSystemEventDescription_en_US.ClientRemoteFinishedNormally"));
        serverSystemMap.put(0x0806, res.getString("ServerSystemEventDescription_en_US.ClientRemoteFinishedAbnormally"));

        //Reputation Rating content processing
        serverSystemMap.put(0x0901, res.getString("ServerSystemEventDescription_en_US.RRContentInstallSuccessed"));
        serverSystemMap.put(0x0902, res.getString("ServerSystemEventDescription_en_US.RRContentInstallFailed"));

        //Certificate matching
        serverSystemMap.put(0x1001, res.getString("ServerSystemEventDescription_en_US.CertificateMatched"));
        serverSystemMap.put(0x1002, res.getString("ServerSystemEventDescription_en_US.CertificateNotmatched"));

        //JNDI
        serverSystemMap.put(0x1101, res.getString("ServerSystemEventDescription_en_US.JndiIgnoredSomeData"));

        //Add Email Log
        serverSystemMap.put(0x1201, res.getString("ServerSystemEventDescription_en_US.SendEmailFailed"));
        serverSystemMap.put(0x1202, res.getString("ServerSystemEventDescription_en_US.SendEmailDirectlyToMailServerFailed"));

        //License
        serverSystemMap.put(0x1301, res.getString("ServerSystemEventDescription_en_US.LicenseChainAdded"));
        serverSystemMap.put(0x1302, res.getString("ServerSystemEventDescription_en_US.LicenseChainRenewed"));
        serverSystemMap.put(0x1303, res.getString("ServerSystemEventDescription_en_US.LicenseChainDeleted"));
        serverSystemMap.put(0x1304, res.getString("ServerSystemEventDescription_en_US.LicenseTrailwareImported"));
        serverSystemMap.put(0x1305, res.getString("ServerSystemEventDescription_en_US.LicenseUpgradeLicneseImported"));
        serverSystemMap.put(0x1306, res.getString("ServerSystemEventDescription_en_US.LicenseExpired"));
        serverSystemMap.put(0x1307, res.getString("ServerSystemEventDescription_en_US.LicenseOverdepolyment"));
        serverSystemMap.put(0x1308, res.getString("ServerSystemEventDescription_en_US.LicenseTrialwareRemoved"));

        //0x1400 transaction log truncation
        serverSystemMap.put(0x1401, res.getString("ServerSystemEventDescription_en_US.TruncateTxnLogStarted"));
        serverSystemMap.put(0x1402, res.getString("ServerSystemEventDescription_en_US.TruncateTxnLogSuccess"));
        serverSystemMap.put(0x1403, res.getString("ServerSystemEventDescription_en_US.TruncateTxnLogFailed"));

        //0x1500 rebuild index
        serverSystemMap.put(0x1501, res.getString("ServerSystemEventDescription_en_US.RebuildIndexesStarted"));
        serverSystemMap.put(0x1502, res.getString("ServerSystemEventDescription_en_US.RebuildIndexesSuccess"));
        serverSystemMap.put(0x1503, res.getString("ServerSystemEventDescription_en_US.RebuildIndexesFailed"));

        //0x1600 Content Delta
        serverSystemMap.put(0x1601, res.getString("ServerSystemEventDescription_en_US.ContentDeltaTooLarge"));
        serverSystemMap.put(0x1602, res.getString("ServerSystemEventDescription_en_US.ContentDeltaMergeFailed"));
        serverSystemMap.put(0x1603, res.getString("ServerSystemEventDescription_en_US.ContentMergeDeltaGreaterThanFull"));
    }

    /**
     * Keys are written in decimal, and the hex comments give the start of each block. For example,
     * 257 is 0x0101, 272 is 0x0110, 513 is 0x0201, 769 is 0x0301, 1025 is 0x0401, 1537 is 0x0601
     * and 1793 is 0x0701. New ids should be checked against these ranges in hex.
     */
    private static synchronized void newEnforcerSystemInstance(Locale locale) {
        //0x0101
        enforcerSystemMap.put(257, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.ConnectedtoPolicyManager"));
        enforcerSystemMap.put(258, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.LostconnectiontoPolicyManager"));
        enforcerSystemMap.put(259, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.AppliedprofiledownloadedfromPolicyManager"));
        enforcerSystemMap.put(260, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoapplyprofiledownloadedfromPolicyManager"));
        enforcerSystemMap.put(261, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.AppliedSylink"));
        enforcerSystemMap.put(262, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.FailedtoapplySylink"));
        enforcerSystemMap.put(263, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.AppliedPolicyManagerconfiguration"));
        enforcerSystemMap.put(264, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoapplyPolicyManagerconfiguration"));

        //0x0110
        enforcerSystemMap.put(272, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPRegistered"));
        // 272 to 274 are 0x0110 to 0x0112, and they share the 0x01xx block with 257 to 264.
        enforcerSystemMap.put(273, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPUnregistered"));
        enforcerSystemMap.put(274, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPFailedToRegister"));

        //0x0201
        enforcerSystemMap.put(513, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerstarted"));
        enforcerSystemMap.put(514, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerstopped"));
        enforcerSystemMap.put(515, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerpaused"));
        enforcerSystemMap.put(516, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerresumed"));
        enforcerSystemMap.put(517, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerdisconnectedfromserver"));

        //0x0301
        enforcerSystemMap.put(769, "Failover enabled");
        // These plain literals do not go through the resource bundle, so their text is the same
        // whatever the bundle returns. The same holds for the other quoted strings in this method.
        enforcerSystemMap.put(770, "Failover disabled");
        enforcerSystemMap.put(771, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerinstandbymode"));
        enforcerSystemMap.put(772, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerinprimarymode"));
        // An empty string is stored rather than leaving the id out, so getDescription returns ""
        // for 773 and 774, not the number.
        enforcerSystemMap.put(773, "");
        enforcerSystemMap.put(774, "");

        //0x0401
        enforcerSystemMap.put(1025, "Forward engine paused");
        enforcerSystemMap.put(1026, "Forward engine started");

        //0x0403
        enforcerSystemMap.put(1027, "Bypass DNS enabled");
        // 1027 to 1032 are 0x0403 to 0x0408.
        enforcerSystemMap.put(1028, "Bypass DNS disabled");
        enforcerSystemMap.put(1029, "Bypass DHCP enabled");
        enforcerSystemMap.put(1030, "Bypass DHCP disabled");
        enforcerSystemMap.put(1031, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Allowallenabled"));
        enforcerSystemMap.put(1032, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Allowalldisabled"));

        //0x0501
        enforcerSystemMap.put(1281, "");

        //0x0601
        enforcerSystemMap.put(1537, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Failedtocreateprofileparser"));
        enforcerSystemMap.put(1538, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoimportprofiledownloadedfromPolicyManager"));
        enforcerSystemMap.put(1539, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoexportprofiledownloadedfromPolicyManager"));

        //0x0701
        enforcerSystemMap.put(1793, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Incorrectcustomizedattribute"));
    }

    private static synchronized void newEnforcerTrafficInstance(Locale locale) {
        // In hex these keys are 0x11, 0x12, 0x21 and 0x22.
        enforcerTrafficMap.put(17, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Incomingtrafficblocked"));
        enforcerTrafficMap.put(18, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Outgoingtrafficblocked"));
        enforcerTrafficMap.put(33, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Incomingtrafficallowed"));
        enforcerTrafficMap.put(34, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Outgoingtrafficallowed"));
    }

    /**
     * Re-runs every fill method. Each put replaces the text for a key that is already present, and
     * no key is ever removed, so a table only gains keys across calls. The fill methods touch
     * separate maps, so their order here does not matter. Holding the class lock for the whole
     * call means getDescription never sees a half-refilled set of tables.
     */
    public static synchronized void setLocale(Locale locale) {
        // Agent tables come first, then server, then enforcer. This grouping mirrors the three
        // chains in getDescription.
        LogEventDescription.newAgentPacketInstance(locale);
        LogEventDescription.newAgentSecurityInstance(locale);
        LogEventDescription.newAgentSystemInstance(locale);
        LogEventDescription.newAgentTrafficInstance(locale);
        LogEventDescription.newAgentBehaviorInstance(locale);

        LogEventDescription.newServerAdminInstance(locale);
        LogEventDescription.newServerClientInstance(locale);
        LogEventDescription.newServerEnforcerInstance(locale);
        LogEventDescription.newServerPolicyInstance(locale);
        LogEventDescription.newServerSystemInstance(locale);

        LogEventDescription.newEnforcerSystemInstance(locale);
        LogEventDescription.newEnforcerTrafficInstance(locale);
    }

    /**
     * Looks the id up in the agent security table only. Unlike getDescription, an unknown id
     * returns null here, not the number as text.
     */
    public static synchronized String getSecurityEventTypeDescription(int id) {
        String desc = null;

        // Get the description from the security event map
        desc = agentSecurityMap.get(id);
        // Null here means the id has no entry, for example 212. Callers must handle that
        // themselves.
        return desc;
    }

    /**
     * Turns a log type name and an event id into display text. Returns null only when logType or
     * id is null. An unknown log type or an id with no entry gives id.toString(), so callers
     * always get text for non-null input. The type names must match exactly, case included.
     */
    public static synchronized String getDescription(String logType, Integer id) {
        if (logType == null || id == null) {
            return null;
        }

        String desc = null;

        if (logType.equals("AgentPacketLog") == true) {
            desc = agentPacketMap.get(id);
        } else if (logType.equals("AgentSecurityLog") == true) {
            desc = agentSecurityMap.get(id);
        } else if (logType.equals("AgentSystemLog") == true) {
            desc = agentSystemMap.get(id);
        } else if (logType.equals("AgentTrafficLog") == true) {
            desc = agentTrafficMap.get(id);
        } else if (logType.equals("AgentBehaviorLog") == true) {
            desc = agentBehaviorMap.get(id);
        }

        // This chain is separate from the agent chain above, and so is the enforcer chain below.
        // Since logType can equal only one of these literals, at most one lookup runs in total,
        // and desc stays null unless that lookup finds the id.
        if (logType.equals("ServerAdminLog") == true) {
            desc = serverAdminMap.get(id);
        } else if (logType.equals("ServerClientLog") == true) {
            desc = serverClientMap.get(id);
        } else if (logType.equals("ServerEnforcerLog") == true) {
            desc = serverEnforcerMap.get(id);
        } else if (logType.equals("ServerPolicyLog") == true) {
            desc = serverPolicyMap.get(id);
        } else if (logType.equals("ServerSystemLog") == true) {
            desc = serverSystemMap.get(id);
        }

        if (logType.equals("EnforcerClientLog") == true) {
            desc = enforcerClientMap.get(id);
        } else if (logType.equals("EnforcerSystemLog") == true) {
            desc = enforcerSystemMap.get(id);
        } else if (logType.equals("EnforcerTrafficLog") == true) {
            desc = enforcerTrafficMap.get(id);
        }

        // Only a missing entry falls back to the number as text; an empty string is returned as
        // is. For example, ("ServerPolicyLog", 99) gives "99", but ("EnforcerSystemLog", 773)
        // gives "", because 773 holds "".
        if (desc == null) {
            desc = id.toString();
        }

        return desc;
    }

    /**
     * These getters all return the live static map, not a copy. Callers that change it change what
     * getDescription returns. Callers that iterate it after this method returns are no longer
     * under the class lock, while setLocale may be writing to it.
     */
    public static synchronized HashMap<Integer, String> getAgentPacketEventLogs() {
        return LogEventDescription.agentPacketMap;
    }

    public static synchronized HashMap<Integer, String> getAgentSecurityEventLogs() {
        return LogEventDescription.agentSecurityMap;
    }

    public static synchronized HashMap<Integer, String> getAgentSystemEventLogs() {
        return LogEventDescription.agentSystemMap;
    }

    public static synchronized HashMap<Integer, String> getAgentTrafficEventLogs() {
        return LogEventDescription.agentTrafficMap;
    }

    public static synchronized HashMap<Integer, String> getAgentBehaviorEventLogs() {
        return LogEventDescription.agentBehaviorMap;
    }

    public static synchronized HashMap<Integer, String> getServerAdminEventLogs() {
        return LogEventDescription.serverAdminMap;
    }

    public static synchronized HashMap<Integer, String> getServerClientEventLogs() {
        return LogEventDescription.serverClientMap;
    }

    public static synchronized HashMap<Integer, String> getServerEnforcerEventLogs() {
        return LogEventDescription.serverEnforcerMap;
    }

    public static synchronized HashMap<Integer, String> getServerPolicyEventLogs() {
        return LogEventDescription.serverPolicyMap;
    }

    public static synchronized HashMap<Integer, String> getServerSystemEventLogs() {
        return LogEventDescription.serverSystemMap;
    }

    public static synchronized HashMap<Integer, String> getEnforcerClientEventLogs() {
        return LogEventDescription.enforcerClientMap;
    }

    public static synchronized HashMap<Integer, String> getEnforcerSystemEventLogs() {
        return LogEventDescription.enforcerSystemMap;
    }

    public static synchronized HashMap<Integer, String> getEnforcerTrafficEventLogs() {
        return LogEventDescription.enforcerTrafficMap;
    }
}
