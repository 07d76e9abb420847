/*
 * Translates numeric log event ids into readable text that depends on the locale. The ids are kept
 * in one static HashMap per log family, covering agent, server and enforcer logs. The static
 * initializer calls setLocale with the JVM default locale. setLocale then runs one fill method per
 * map, and each method puts fixed ids against strings read from the com.ralrora.scm.common.log.log
 * bundle for that locale, or against literal text in a few enforcer entries. getDescription picks
 * a map by log type name and falls back to the id's decimal text on a miss. The get...EventLogs
 * methods hand out the maps themselves. Every method is static synchronized, so all of them share
 * one class-wide lock.
 */
package com.ralrora.scm.common.log;

import com.ralrora.scm.common.i18n.MessageResources;

import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * All state and every method are static, so callers never need an instance. The maps live as long
 * as the class stays loaded, and all callers of the class share them.
 */
public class LogEventDescription {

    /**
     * Each map goes from an event id, autoboxed to Integer, to display text. The map objects are
     * final and are created once at class initialization. setLocale only replaces values inside
     * them, so a reference handed out by a getter stays valid and shows the new text after a
     * locale change. Ids are unique only within one map: the same number can name different events
     * in different maps.
     */
    private static final HashMap<Integer, String> agentPacketMap = new HashMap<Integer, String>();
    /**
     * Besides getDescription and its own getter, getSecurityEventTypeDescription reads only this
     * map.
     */
    private static final HashMap<Integer, String> agentSecurityMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> agentSystemMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> agentTrafficMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> agentBehaviorMap = new HashMap<Integer, String>();

    /**
     * The server maps are filled by the newServer...Instance methods. getDescription selects them
     * by log type names that begin with "Server".
     */
    private static final HashMap<Integer, String> serverAdminMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverClientMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverEnforcerMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverPolicyMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> serverSystemMap = new HashMap<Integer, String>();

    private static final HashMap<Integer, String> enforcerClientMap = new HashMap<Integer, String>();
    /**
     * Shares numeric ids with serverSystemMap. 257 is a key here, and 0x0101, which is also 257,
     * is a key there, each with its own text. A bare id therefore means nothing until the log type
     * that selects the map is known.
     */
    private static final HashMap<Integer, String> enforcerSystemMap = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> enforcerTrafficMap = new HashMap<Integer, String>();

    static {
        // Runs once when the class is initialized, so the maps are filled before any static method
        // can be called. It must stay below the map field declarations: static initializers run in
        // textual order, and moving it above them would hand the fill methods null maps. An
        // unchecked exception thrown while filling aborts class initialization as an
        // ExceptionInInitializerError, and the class stays unusable afterwards.
        LogEventDescription.setLocale(Locale.getDefault());
    }

    /**
     * Like every fill method, it writes its ids with put and never clears the map first. Each call
     * writes the same fixed set of ids, so a second setLocale overwrites every entry and leaves no
     * text from the old locale behind. The method is synchronized on the class, which setLocale
     * already holds, so the nested call just re-enters that lock.
     */
    private static synchronized void newAgentPacketInstance(Locale locale) {
        // Packet logs know only 401 and 0. Any other id misses, so
        // getDescription("AgentPacketLog", 402) returns "402".
        agentPacketMap.put(401, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentPacketEventDescription_en_US.Rawethernet", locale));
        // Id 0 is also a key in the agent security and agent traffic maps, each read from its own
        // bundle key, so a zero id gets real text in those agent families.
        agentPacketMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentPacketEventDescription_en_US.LogmigratedfromSMS4xsystem", locale));
    }

    /**
     * Fills the map that both getDescription("AgentSecurityLog", id) and
     * getSecurityEventTypeDescription read. Ids run 201 to 211 and 216 to 221, with further
     * entries at 237 to 240, 249 and 0. Ids such as 212 or 230 have no entry.
     */
    private static synchronized void newAgentSecurityInstance(Locale locale) {
        // Each entry makes its own MessageResources.getInstance() call and a lookup that passes
        // bundle name, key and locale. Puts can appear in any order, because HashMap ignores
        // insertion order; only the id decides which entry a lookup finds.
        agentSecurityMap.put(209, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegrityfailed", locale));
        agentSecurityMap.put(210, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegritypassed", locale));
        agentSecurityMap.put(207, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponse", locale));
        agentSecurityMap.put(211, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponseDisengaged", locale));
        agentSecurityMap.put(205, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechanged", locale));
        agentSecurityMap.put(216, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangedetected", locale));
        agentSecurityMap.put(217, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangeaccepted", locale));
        agentSecurityMap.put(218, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangedenied", locale));
        agentSecurityMap.put(219, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponseCancelled", locale));
        agentSecurityMap.put(220, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ApplicationHijacking", locale));
        agentSecurityMap.put(201, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.NA", locale));
        agentSecurityMap.put(202, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.PortScan", locale));
        agentSecurityMap.put(203, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.DenialofService", locale));
        agentSecurityMap.put(204, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Trojan", locale));
        // Wrapped only for length: it passes the same three arguments as the single-line puts
        // around it.
        agentSecurityMap.put(206, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.InstrusionPreventionSystem", locale));
        agentSecurityMap.put(208, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.MACSpoofing", locale));
        agentSecurityMap.put(221, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.HostIntegrityfailedbutreportedasPASS", locale));
        agentSecurityMap.put(237, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.HostIntegritycustomlogentry", locale));
        agentSecurityMap.put(238, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.DevicemanagerDisableddevice", locale));
        agentSecurityMap.put(239, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.BufferOverflowEvent", locale));
        agentSecurityMap.put(240, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSecurityEventDescription_en_US.Sysferhasthrownanexception", locale));
        agentSecurityMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.LogmigratedfromSMS4xsystem", locale));
        // 249 is the highest security id. Putting it after the 0 entry has no effect on lookups.
        agentSecurityMap.put(249, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.BrowserProtection", locale));
    }

    /**
     * Fills the largest map. Its ids are nine-digit int literals, all below Integer.MAX_VALUE
     * (2147483647), so they fit the int keys without a long suffix. A caller holding a long id
     * must narrow it to int before a lookup. Runs of consecutive ids start 256 apart: 302448641,
     * then 302448897 = 302448641 + 256, then 302449153 and 302449409, with further blocks higher
     * up.
     */
    private static synchronized void newAgentSystemInstance(Locale locale) {
        // getDescription("AgentSystemLog", 302448641) returns this entry's text. 302448640, one
        // below it, has no entry and comes back as "302448640".
        agentSystemMap.put(302448641, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Internalerror", locale));
        agentSystemMap.put(302448897, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Installcomplete", locale));
        agentSystemMap.put(302448898, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Rebootrecommended", locale));
        agentSystemMap.put(302448899, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Rebootrequired", locale));
        agentSystemMap.put(302448900, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Installationfailed", locale));
        agentSystemMap.put(302448901, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Uninstallationcomplete", locale));
        agentSystemMap.put(302448902, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Uninstallationfailed", locale));
        // 302449153 to 302449178 form one unbroken run, and the next id is 302449184. 302449179 is
        // filled further down, and 302449180 to 302449183 have no entry.
        agentSystemMap.put(302449153, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestarting", locale));
        agentSystemMap.put(302449154, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestarted", locale));
        agentSystemMap.put(302449155, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestartfailure", locale));
        agentSystemMap.put(302449156, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestopped", locale));
        agentSystemMap.put(302449157, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Servicestopfailure", locale));
        agentSystemMap.put(302449158, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configimportcomplete", locale));
        agentSystemMap.put(302449159, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configimporterror", locale));
        agentSystemMap.put(302449160, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configexportcomplete", locale));
        agentSystemMap.put(302449161, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Configexporterror", locale));
        agentSystemMap.put(302449162, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.EmailpostOK", locale));
        agentSystemMap.put(302449163, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Emailpostfailure", locale));
        agentSystemMap.put(302449164, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Updatecomplete", locale));
        agentSystemMap.put(302449165, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Updatefailure", locale));
        agentSystemMap.put(302449166, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Manuallocationchange", locale));
        agentSystemMap.put(302449167, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Locationchanged", locale));
        agentSystemMap.put(302449168, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.HostIntegritydisabled", locale));
        agentSystemMap.put(302449169, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.HostIntegrityenabled", locale));
        agentSystemMap.put(302449170, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.OldRasdlldetected", locale));
        agentSystemMap.put(302449171, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Autoupdatepostponed", locale));
        agentSystemMap.put(302449172, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Successfullyimportedadvancedrule", locale));
        agentSystemMap.put(302449173, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Failedtoimportadvancedrule", locale));
        agentSystemMap.put(302449174, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Successfullyexportedadvancedrule", locale));
        agentSystemMap.put(302449175, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.Failedtoexportadvancedrule", locale));
        agentSystemMap.put(302449176, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineenabled", locale));
        agentSystemMap.put(302449177, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEnginedisabled", locale));
        agentSystemMap.put(302449178, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Attempttostopservice", locale));
        agentSystemMap.put(302449184, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.NAPIntegrationEnabled", locale));
        // 302449409 to 302449421 form another run. 302449420 and 302449421 are put later in the
        // method but belong to it by number.
        agentSystemMap.put(302449409, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Serverconnected", locale));
        agentSystemMap.put(302449410, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Noserverresponse", locale));
        agentSystemMap.put(302449411, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Serverconnectionfailed", locale));
        agentSystemMap.put(302449412, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Serverdisconnected", locale));
        agentSystemMap.put(302449413, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Modechanged", locale));
        agentSystemMap.put(302449414, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Newprofilereceived", locale));
        agentSystemMap.put(302449415, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Newprofileapplied", locale));
        agentSystemMap.put(302449416, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Newprofilefailed", locale));
        agentSystemMap.put(302449417, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Cannotdownloadprofile", locale));
        // This id and 302449417 read the same bundle key, so both show identical text in any
        // locale.
        agentSystemMap.put(302710789, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Cannotdownloadprofile", locale));
        agentSystemMap.put(302449418, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Havelatestprofile", locale));
        agentSystemMap.put(302710788, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Havalatestprofile", locale));
        agentSystemMap.put(302449419, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.CannotapplyHIscript", locale));
        // 302449920, 302450176, 302450432, 302450688 and 302450944 are each 256 apart. Each is a
        // single entry outside the consecutive runs.
        agentSystemMap.put(302449920, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SystemmessagefromDevicemanager", locale));
        agentSystemMap.put(302450176, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SystemmessagefromAntiBufferOverflowdriver", locale));
        // 302710785 to 302710789 form a separate block. 302710788 and 302710789 are put above with
        // the profile entries, and the first three are put here.
        agentSystemMap.put(302710785, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Cannotreachserver", locale));
        agentSystemMap.put(302710786, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Reconnectedserver", locale));
        agentSystemMap.put(302710787, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Autoupgradecomplete", locale));
        agentSystemMap.put(302450432, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgNAC", locale));
        agentSystemMap.put(302450688, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgLu", locale));
        agentSystemMap.put(302450944, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgGUP", locale));

        // A single entry. The two SysMsgIP ids below are 9 and 10 above it.
        agentSystemMap.put(302456832, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgPEP", locale));

        agentSystemMap.put(302456842, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgIP", locale));

        // 302456841 and 302456842 share the SysMsgIP key, so they display the same text. Their put
        // order does not matter because the keys differ.
        agentSystemMap.put(302456841, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysMsgIP", locale));

        // Upgrade Failed
        agentSystemMap.put(302473216, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.UpgradeFailed", locale));

        // Fills the slot right after 302449178 in the service run, although it is put here.
        agentSystemMap.put(302449179, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ImportSylinkSuccessfully", locale));

        // SystemScan
        agentSystemMap.put(302452742, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SysScanOmission", locale));
        // The scan entries lie between 302452742 and 302452809, with gaps. 302452744, for
        // instance, is absent, so getDescription("AgentSystemLog", 302452744) falls back to
        // "302452744".
        agentSystemMap.put(302452743, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.DefFileLoaded", locale));
        agentSystemMap.put(302452747, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.VirusDetected", locale));
        agentSystemMap.put(302452748, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ConfigChanged", locale));
        agentSystemMap.put(302452752, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.DefFileDownloaded", locale));
        agentSystemMap.put(302452754, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.QuarServer", locale));
        agentSystemMap.put(302452755, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.DelSymc", locale));
        agentSystemMap.put(302452756, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ResponseBackup", locale));
        agentSystemMap.put(302452757, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanAbort", locale));
        agentSystemMap.put(302452758, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ApLoadErr", locale));
        agentSystemMap.put(302452759, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ApEnabled", locale));
        agentSystemMap.put(302452760, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ApDisabled", locale));
        agentSystemMap.put(302452762, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanDelayed", locale));
        agentSystemMap.put(302452763, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanRestart", locale));
        agentSystemMap.put(302452766, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseWarning", locale));
        agentSystemMap.put(302452767, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseErr", locale));
        agentSystemMap.put(302452768, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseGrace", locale));
        agentSystemMap.put(302452769, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.AccessDenied", locale));
        agentSystemMap.put(302452770, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LogFwdErr", locale));
        agentSystemMap.put(302452771, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseInstalled", locale));
        agentSystemMap.put(302452773, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LicenseCurrent", locale));
        agentSystemMap.put(302452775, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.OldDefs", locale));
        agentSystemMap.put(302452779, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.NonCompliant", locale));
        agentSystemMap.put(302452780, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Compliant", locale));
        agentSystemMap.put(302452781, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.TamperAttempt", locale));
        agentSystemMap.put(302452788, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LoginErr", locale));
        agentSystemMap.put(302452789, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.LoginOk", locale));
        // Reuses the AccessDenied key that is also bound to 302452769, so the two ids render
        // alike.
        agentSystemMap.put(302452790, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.AccessDenied", locale));
        agentSystemMap.put(302452791, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SavInstalled", locale));
        agentSystemMap.put(302452792, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.FwInstalled", locale));
        agentSystemMap.put(302452793, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Uninstall", locale));
        agentSystemMap.put(302452794, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.UninstallErr", locale));
        agentSystemMap.put(302452801, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanSuspended", locale));
        agentSystemMap.put(302452802, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanResumed", locale));
        agentSystemMap.put(302452803, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanShort", locale));
        agentSystemMap.put(302452804, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientMoved", locale));
        agentSystemMap.put(302452805, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ScanEnhanceErr", locale));
        agentSystemMap.put(302452806, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineNotSupported", locale));
        agentSystemMap.put(302452807, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineLoadError", locale));
        agentSystemMap.put(302452808, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientEngineContentLoadError", locale));
        agentSystemMap.put(302449420, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ContentUpdateServerType", locale));
        agentSystemMap.put(302449421, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ContentUpdatePacketType", locale));
        agentSystemMap.put(302452809, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.AllowApplication", locale));

        // Reputation Plugin Log
        agentSystemMap.put(303169537, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginUnknown", locale));
        // Consecutive ids 303169537 to 303169540, read from four distinct keys.
        agentSystemMap.put(303169538, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginCatFailed", locale));
        agentSystemMap.put(303169539, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginFailed", locale));
        agentSystemMap.put(303169540, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.RepPluginNetworkFailed", locale));

        // Submissions Plugin Log
        agentSystemMap.put(303235073, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SubmissionsPluginUnknown", locale));
        // The submission ids continue the same run: 303235073 through 303235082 are all present,
        // the rest being put in the section below.
        agentSystemMap.put(303235074, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "AgentSystemEventDescription_en_US.SubmissionsPluginSubFailed", locale));

        // CIDS Log
        agentSystemMap.put(302452736, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.PluginCidsLog", locale));

        // SONAR enable and disable
        agentSystemMap.put(302452816, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SONAR", locale));

        // Submission Log
        agentSystemMap.put(303235075, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.IntrusionPrevention.Submission", locale));
        agentSystemMap.put(303235076, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Av.Detection.Submission", locale));
        agentSystemMap.put(303235077, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.Av.Heuristic.Detection.Submission", locale));
        agentSystemMap.put(303235078, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ManulReport.Submission", locale));
        agentSystemMap.put(303235079, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SonarHeuristic.Submission", locale));
        agentSystemMap.put(303235080, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.SonarHeuristic.Detection.Submission", locale));
        agentSystemMap.put(303235081, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.FileReputation.Submission", locale));
        // Last agent system entry. New ids can go anywhere in the method, but each must stay
        // unique in this map, because a second put of the same id replaces the first text.
        agentSystemMap.put(303235082, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSystemEventDescription_en_US.ClientAuthenticationToekn", locale));
    }

    /**
     * Traffic logs know 301 to 308 without gaps, plus the 0 entry.
     */
    private static synchronized void newAgentTrafficInstance(Locale locale) {
        agentTrafficMap.put(301, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.TCPinitiated", locale));
        agentTrafficMap.put(302, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.UDPdatagram", locale));
        agentTrafficMap.put(303, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Pingrequest", locale));
        agentTrafficMap.put(304, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.TCPcompleted", locale));
        agentTrafficMap.put(305, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Trafficother", locale));
        agentTrafficMap.put(306, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.ICMPpacket", locale));
        agentTrafficMap.put(307, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Ethernetpacket", locale));
        agentTrafficMap.put(308, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.IPpacket", locale));
        agentTrafficMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.LogmigratedfromSMS4xsystem", locale));
    }

    /**
     * Behavior logs have three ids: 501, 502 and 999. Any other id falls back to its number in
     * getDescription.
     */
    private static synchronized void newAgentBehaviorInstance(Locale locale) {
        agentBehaviorMap.put(501, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.SysPlantevent", locale));
        agentBehaviorMap.put(502, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.Sysferevent", locale));
        agentBehaviorMap.put(999, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.TamperProtectionEvent", locale));
    }

    /**
     * Server admin ids come in blocks that each start one past a multiple of 4096: 4097 = 4096 +
     * 1, 8193 = 2 x 4096 + 1, 12289 = 3 x 4096 + 1, 16385 = 4 x 4096 + 1 and 20481 = 5 x 4096 + 1.
     * Within a block the ids count up from that start.
     */
    private static synchronized void newServerAdminInstance(Locale locale) {
        serverAdminMap.put(4097, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorloginsucceeded", locale));
        serverAdminMap.put(4098, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorloginfailed", locale));
        serverAdminMap.put(4099, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorlogout", locale));
        serverAdminMap.put(4100, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountislocked", locale));
        serverAdminMap.put(4101, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountisunlocked", locale));
        serverAdminMap.put(4102, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountisdisabled", locale));
        serverAdminMap.put(4103, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoraccountisenabled", locale));
        serverAdminMap.put(4104, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratoriscreated", locale));
        serverAdminMap.put(4105, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorisdeleted", locale));
        serverAdminMap.put(4106, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorisrenamed", locale));
        serverAdminMap.put(4107, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorpasswordischanged", locale));
        serverAdminMap.put(4108, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Administratorpropertiesarechanged", locale));
        serverAdminMap.put(4109, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainiscreated", locale));
        serverAdminMap.put(4110, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisdeleted", locale));
        // 4133 and 4134 are put between 4110 and 4111. Only the id matters, not where the put
        // appears.
        serverAdminMap.put(4133, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisimported", locale));
        serverAdminMap.put(4134, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisexported", locale));
        serverAdminMap.put(4111, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainpropertiesarechanged", locale));
        // 4128 to 4130 follow 4111 after a gap: 4112 to 4127, 4131 and 4132 have no entry.
        serverAdminMap.put(4128, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisdisabled", locale));
        serverAdminMap.put(4129, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisenabled", locale));
        serverAdminMap.put(4130, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainisrenamed", locale));
        // Second block: 8193 to 8212, all present.
        serverAdminMap.put(8193, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupiscreated", locale));
        serverAdminMap.put(8194, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupisdeleted", locale));
        serverAdminMap.put(8195, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupisrenamed", locale));
        serverAdminMap.put(8196, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupismoved", locale));
        serverAdminMap.put(8197, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Groupproperitesarechanged", locale));
        serverAdminMap.put(8198, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Useriscreated", locale));
        serverAdminMap.put(8199, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userisdeleted", locale));
        serverAdminMap.put(8200, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userismoved", locale));
        serverAdminMap.put(8201, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Useriscopied", locale));
        serverAdminMap.put(8202, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userpolicymodeisswitched", locale));
        serverAdminMap.put(8203, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Userpropertiesarechanged", locale));
        serverAdminMap.put(8204, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computeriscreated", locale));
        serverAdminMap.put(8205, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerisdeleted", locale));
        serverAdminMap.put(8206, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerismoved", locale));
        serverAdminMap.put(8207, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computeriscopied", locale));
        serverAdminMap.put(8208, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerpolicymodeisswitched", locale));
        serverAdminMap.put(8209, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Computerpropertiesarechanged", locale));
        serverAdminMap.put(8210, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.OrganizationalUnitisimported", locale));
        serverAdminMap.put(8211, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Domainuserisimported", locale));
        serverAdminMap.put(8212, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.LDAPuserisimported", locale));
        // Third block: 12289 to 12298, all present.
        serverAdminMap.put(12289, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageiscreated", locale));
        serverAdminMap.put(12290, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisdeleted", locale));
        serverAdminMap.put(12291, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisexported", locale));
        serverAdminMap.put(12292, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageismovedtorecyclebin", locale));
        serverAdminMap.put(12293, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisnowcurrent", locale));
        serverAdminMap.put(12294, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packageisaddedtootherdomain", locale));
        serverAdminMap.put(12295, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packagepropertiesarechanged", locale));
        serverAdminMap.put(12296, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Deploymentpackageiscreated", locale));
        serverAdminMap.put(12297, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Deploymentpackageisdeleted", locale));
        serverAdminMap.put(12298, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Packagedeploymentpropertiesarechanged", locale));
        // Fourth block: it starts at 16385, and 16385 to 16393 are present.
        serverAdminMap.put(16385, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Replicationpartnerisregistered", locale));
        serverAdminMap.put(16386, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Replicationpartnerisdeleted", locale));
        serverAdminMap.put(16387, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Remotesiteisdeleted", locale));
        serverAdminMap.put(16388, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Sitepropertiesarechanged", locale));
        serverAdminMap.put(16389, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Serverpropertiesarechanged", locale));
        serverAdminMap.put(16390, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Databasepropertiesarechanged", locale));
        serverAdminMap.put(16391, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Partnerpropertiesarechanged", locale));
        serverAdminMap.put(16392, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Sitelicenseischanged", locale));
        serverAdminMap.put(16393, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Enforcerlicensechanged", locale));
        // After 16393 the numbering skips to 16400. 16394 to 16399 have no text, so
        // getDescription("ServerAdminLog", 16395) returns "16395".
        serverAdminMap.put(16400, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Replicatenow", locale));
        serverAdminMap.put(16401, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Backupnow", locale));
        serverAdminMap.put(16402, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Externalloggingpropertiesarechanged", locale));
        serverAdminMap.put(16403, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Sitebackupsettingschanged", locale));
        serverAdminMap.put(16404, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Serverdeleted", locale));
        serverAdminMap.put(16405, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.Servercertificatedchanged", locale));

        // Web services
        serverAdminMap.put(20481, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.WebserviceRegistration", locale)); //Web service registration
        serverAdminMap.put(20482, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.WebserviceWorkFlow", locale));    //Work flow web service

        // 16408 and 16409 extend the 16385 block, although they are put after the 20481 entries.
        // 16406 and 16407 have no entry.
        serverAdminMap.put(16408, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.FullContentDistributionDisabled", locale));
        serverAdminMap.put(16409, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerAdminEventDescription_en_US.FullContentDistributionEnabled", locale));

    }

    /**
     * Client event ids run 1 to 15, then 20, then 22 to 26. 16 to 19 and 21 have no text.
     */
    private static synchronized void newServerClientInstance(Locale locale) {
        // Ids 1, 2, 5, 7, 9 and 12 are also keys in serverEnforcerMap with their own text.
        // getDescription needs the right log type to choose between them.
        serverClientMap.put(1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentRegSuccessfully", locale));
        serverClientMap.put(2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentFailedtoRegister", locale));
        serverClientMap.put(3, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentReconnected", locale));
        serverClientMap.put(4, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDisconnected", locale));
        serverClientMap.put(5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDownloadProfileSuccessfully", locale));
        serverClientMap.put(6, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDownloadIPSProfileSuccessfully", locale));
        serverClientMap.put(7, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.AgentDownloadSylinkxmlSuccessfully", locale));
        serverClientMap.put(8, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "ServerClientEventDescription_en_US.AgentDownloadAutoUpgradeConfigFileSuccessfully", locale));
        serverClientMap.put(9, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ServerReceivedAgentLog", locale));
        serverClientMap.put(10, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientPostedLogtoServer", locale));
        serverClientMap.put(11, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ServerReceivedReport", locale));
        serverClientMap.put(12, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ServerReceivedNewInfo", locale));
        serverClientMap.put(13, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientPostedInfotoServer", locale));
        serverClientMap.put(14, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "ServerClientEventDescription_en_US.ServerReceivedReportofHardwareIdentity", locale));
        // 22 is put before 20 and 15. Lookups are unaffected by that order.
        serverClientMap.put(22, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "ServerClientEventDescription_en_US.AgentDownloadFingerprintsSuccessfully", locale));
        serverClientMap.put(20, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientDownloadedContentPackage", locale));
        serverClientMap.put(15, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientDownloadedCommands", locale));
        serverClientMap.put(23, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.DownloadGlobalIndexFile", locale));

        serverClientMap.put(24, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.DownloadGupList", locale));

        // For rename as and add as function
        serverClientMap.put(25, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientRenamed", locale));
        // 25 and 26 are the highest client ids. A lookup of 27 returns "27".
        serverClientMap.put(26, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerClientEventDescription_en_US.ClientAdded", locale));
    }

    /**
     * Reuses a subset of the client ids (1, 2, 5, 7, 9 and 12), read from separate bundle keys, so
     * the same number reads differently under "ServerClientLog" and "ServerEnforcerLog".
     */
    private static synchronized void newServerEnforcerInstance(Locale locale) {
        serverEnforcerMap.put(1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerRegSuccessfully", locale));
        serverEnforcerMap.put(2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerRegFailed", locale));
        serverEnforcerMap.put(5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerDownloadProfile", locale));
        serverEnforcerMap.put(7, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.EnforcerDownloadSylinkxml", locale));
        serverEnforcerMap.put(9, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.ServerReceiveLog", locale));
        serverEnforcerMap.put(12, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerEnforcerEventDescription_en_US.ServerReceivedNewInfo", locale));
    }

    /**
     * Policy ids are 0 to 6. Here 0 is an ordinary event, so getDescription("ServerPolicyLog", 0)
     * returns the PolicyisAdded text, while 7 misses and returns "7".
     */
    private static synchronized void newServerPolicyInstance(Locale locale) {
        serverPolicyMap.put(0, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAdded", locale));
        serverPolicyMap.put(1, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisDeleted", locale));
        serverPolicyMap.put(2, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisEdited", locale));
        // 6 is put before 3 to 5, which has no effect on the map.
        serverPolicyMap.put(6, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisExported", locale));
        serverPolicyMap.put(3, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAddeduponInstall", locale));
        serverPolicyMap.put(4, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAddeduponUpgrade", locale));
        serverPolicyMap.put(5, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "ServerPolicyEventDescription_en_US.PolicyisAddeduponDomainCreation", locale));
    }

    /**
     * Unlike the other fill methods, this one fetches the bundle for the locale once and reads
     * every key from it, not through MessageResources.getInstance(). The bundle name is the same.
     */
    private static synchronized void newServerSystemInstance(Locale locale) {
        ResourceBundle res = MessageResources.getResourceBundle("com.ralrora.scm.common.log.log", locale);

        // Keys are written in hex and grouped by their high byte; the section comments name
        // several groups, such as 0x03xx replication and 0x04xx backup. 0x0101 equals 257, the
        // same number enforcerSystemMap uses, but the maps are separate, so the log type chosen in
        // getDescription decides which text comes back.
        serverSystemMap.put(0x0101, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerStartupSuc"));
        serverSystemMap.put(0x0102, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerStartupFailed"));
        serverSystemMap.put(0x0103, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerShutdownGracefully"));
        serverSystemMap.put(0x0104, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerCreated"));
        serverSystemMap.put(0x0105, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SiteCreated"));
        serverSystemMap.put(0x0106, MessageResources.getString(res, "ServerSystemEventDescription_en_US.PackagePublished"));
        serverSystemMap.put(0x0107, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SiteLicenseExceed"));
        serverSystemMap.put(0x0108, MessageResources.getString(res, "ServerSystemEventDescription_en_US.OrgImportingStarted"));
        serverSystemMap.put(0x0109, MessageResources.getString(res, "ServerSystemEventDescription_en_US.OrgImportingSuc"));
        // 0x010A is 266, following 0x0109 = 265. Writing the keys in hex keeps each group counting
        // up in its low byte.
        serverSystemMap.put(0x010A, MessageResources.getString(res, "ServerSystemEventDescription_en_US.OrgImportingFailed"));
        serverSystemMap.put(0x010B, MessageResources.getString(res, "ServerSystemEventDescription_en_US.AgentSweepingstarted"));
        serverSystemMap.put(0x010C, MessageResources.getString(res, "ServerSystemEventDescription_en_US.AgentSweepingSummary"));
        serverSystemMap.put(0x010D, MessageResources.getString(res, "ServerSystemEventDescription_en_US.AgentSweepingSuc"));
        serverSystemMap.put(0x010E, MessageResources.getString(res, "ServerSystemEventDescription_en_US.AgentSweepingFailed"));
        serverSystemMap.put(0x010F, MessageResources.getString(res, "ServerSystemEventDescription_en_US.DBLogSwept"));
        serverSystemMap.put(0x0110, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerUpgradeSuc"));
        serverSystemMap.put(0x0111, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ScheduledReportingFailed"));
        serverSystemMap.put(0x0112, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ThreatCatTaskSummary"));
        serverSystemMap.put(0x0113, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerProcessStateLocked"));
        serverSystemMap.put(0x0114, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerAllowDenyListUpdate"));
        // 0x0119 (281) follows 0x0114 (276); 0x0115 to 0x0118 have no entry. 0x011E and 0x0120 are
        // put later, among the LiveUpdate entries.
        serverSystemMap.put(0x0119, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerResourceLocked"));
        serverSystemMap.put(0x0121, MessageResources.getString(res, "ServerSystemEventDescription_en_US.EnrollSuccess"));
        serverSystemMap.put(0x0122, MessageResources.getString(res, "ServerSystemEventDescription_en_US.EnrollFail"));
        serverSystemMap.put(0x0123, MessageResources.getString(res, "ServerSystemEventDescription_en_US.UnenrollSuccess"));
        // 0x0121 to 0x0124 are 289 to 292 in decimal.
        serverSystemMap.put(0x0124,MessageResources.getString(res, "ServerSystemEventDescription_en_US.UnenrollFail"));

        //Replication
        serverSystemMap.put(0x0301, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationFromRemoteSiteStarted"));
        // Replication ids run 0x0301 to 0x030F (decimal 769 to 783) with no gaps. 769 also appears
        // in enforcerSystemMap with unrelated text.
        serverSystemMap.put(0x0302, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationFailedtoLoginRemoteSite"));
        serverSystemMap.put(0x0303, MessageResources.getString(res, "ServerSystemEventDescription_en_US.UnableFetchChangedDataFromRemoteSite"));
        serverSystemMap.put(0x0304, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationFinishedSuc"));
        serverSystemMap.put(0x0305, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationFailed"));
        serverSystemMap.put(0x0306, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationMergeFailed"));
        serverSystemMap.put(0x0307, MessageResources.getString(res, "ServerSystemEventDescription_en_US.UnableConnectRemoteSite"));
        serverSystemMap.put(0x0308, MessageResources.getString(res, "ServerSystemEventDescription_en_US.NameChangedForResolvingMergeConflict"));
        serverSystemMap.put(0x0309, MessageResources.getString(res, "ServerSystemEventDescription_en_US.GroupFullPathTooLong"));
        serverSystemMap.put(0x030A, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataStarted"));
        serverSystemMap.put(0x030B, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataFinishedSuc"));
        serverSystemMap.put(0x030C, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RetrievalofLocalChangedDataFailed"));
        serverSystemMap.put(0x030D, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationDeadlockandKilled"));
        serverSystemMap.put(0x030E, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationDataReceived"));
        serverSystemMap.put(0x030F, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ReplicationDbVersionNoMatch"));

        //Backup
        serverSystemMap.put(0x0401, MessageResources.getString(res, "ServerSystemEventDescription_en_US.BackupConnectionFailed"));
        // Backup ids 0x0401 to 0x0406 are 1025 to 1030. The same numbers appear in
        // enforcerSystemMap with different text.
        serverSystemMap.put(0x0402, MessageResources.getString(res, "ServerSystemEventDescription_en_US.BackupDataFetchFailed"));
        serverSystemMap.put(0x0403, MessageResources.getString(res, "ServerSystemEventDescription_en_US.BackupFileWriteFailed"));
        serverSystemMap.put(0x0404, MessageResources.getString(res, "ServerSystemEventDescription_en_US.BackupUnknownFailed"));
        serverSystemMap.put(0x0405, MessageResources.getString(res, "ServerSystemEventDescription_en_US.BackupSuc"));
        serverSystemMap.put(0x0406, MessageResources.getString(res, "ServerSystemEventDescription_en_US.BackupStarted"));

        //Server errors and warnings
        serverSystemMap.put(0x0501, MessageResources.getString(res, "ServerSystemEventDescription_en_US.UnexpectedExceptionOccurred"));
        // 0x0505, 0x0504 and 0x0503 are put in falling order, which has no effect. 0x0507 and
        // 0x0508 have no entry, so getDescription("ServerSystemLog", 0x0507) returns "1287", the
        // decimal form.
        serverSystemMap.put(0x0502, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ConnectMailServerFailed"));
        serverSystemMap.put(0x0505, MessageResources.getString(res, "ServerSystemEventDescription_en_US.CreateSocketError"));
        serverSystemMap.put(0x0504, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SetNonblockIOSocketFailed"));
        serverSystemMap.put(0x0503, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RadiusPortUsed"));
        serverSystemMap.put(0x0506, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerError"));
        serverSystemMap.put(0x0509, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ServerWarning"));

        //Intrusion Prevention
        serverSystemMap.put(0x0601, MessageResources.getString(res, "ServerSystemEventDescription_en_US.AddInstrusionPreventionLib"));
        // Intrusion prevention ids 0x0601 to 0x0605 are 1537 to 1541.
        serverSystemMap.put(0x0602, MessageResources.getString(res, "ServerSystemEventDescription_en_US.DeletedInstrusionPreventionLib"));
        serverSystemMap.put(0x0603, MessageResources.getString(res, "ServerSystemEventDescription_en_US.UpdatedIntrusionPreventionLib"));
        serverSystemMap.put(0x0604, MessageResources.getString(res, "ServerSystemEventDescription_en_US.IntrusionPreventionLibUptoDate"));
        serverSystemMap.put(0x0605, MessageResources.getString(res, "ServerSystemEventDescription_en_US.PolicyContentNoBinaryFile"));

        //LiveUpdate
        serverSystemMap.put(0x0701, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuStarted"));
        // LiveUpdate ids span 0x0701 (1793) to 0x072F (1839), but not every value is present:
        // 0x0709, 0x071F and 0x0726 have no entry.
        serverSystemMap.put(0x0702, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuSuccessed"));
        serverSystemMap.put(0x0703, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuFailed"));
        serverSystemMap.put(0x0704, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRunNowSuccessed"));
        serverSystemMap.put(0x0705, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRunNowFailed"));
        serverSystemMap.put(0x0706, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRetryStarted"));
        serverSystemMap.put(0x0707, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRetrySuccessed"));
        serverSystemMap.put(0x0708, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRetryFailed"));
        serverSystemMap.put(0x071B, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LiveUpdateContentCleanup"));
        serverSystemMap.put(0x070A, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuManualTaskStarted"));
        serverSystemMap.put(0x070B, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRetryOverMaxWindow"));
        serverSystemMap.put(0x070C, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRetryFailedTryAgain"));
        serverSystemMap.put(0x070D, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuRetryPassScheduledTime"));
        serverSystemMap.put(0x070E, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuLuallLaunched"));
        serverSystemMap.put(0x070F, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuLuallExitedAbnormally"));
        serverSystemMap.put(0x0710, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuLuallFinished"));
        serverSystemMap.put(0x0711, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuLaunchLuallFailed"));
        serverSystemMap.put(0x0712, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuUploadingContent"));
        serverSystemMap.put(0x0713, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuFilePathNotExist"));
        serverSystemMap.put(0x0714, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuContentCategoryInserted"));
        serverSystemMap.put(0x0715, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuContentCategoryUpdated"));
        serverSystemMap.put(0x0716, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuPackageDownloaded"));
        serverSystemMap.put(0x0717, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuPackageFailed"));
        serverSystemMap.put(0x0718, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuContentDownloaded"));
        serverSystemMap.put(0x0719, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuWrongUrlParam"));
        serverSystemMap.put(0x071A, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDownloadFailed"));
        serverSystemMap.put(0x071B, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuUpdateContentCleanup"));
        serverSystemMap.put(0x071C, MessageResources.getString(res, "ServerSystemEventDescription_en_US.HiTemplateUpdated"));
        serverSystemMap.put(0x071D, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuTimeout"));
        serverSystemMap.put(0x071E, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuSetNextStartTimeAndServer"));
        // 0x011E (286) and 0x0120 (288) belong by number to the 0x01xx group above. They are put
        // here and are found by id all the same.
        serverSystemMap.put(0x011E, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SecurityValidationFailed"));
        serverSystemMap.put(0x0120, MessageResources.getString(res, "ServerSystemEventDescription_en_US.DatabaseValidationFailed"));
        serverSystemMap.put(0x0720, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuContentFailed"));
        serverSystemMap.put(0x0721, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuContentUpToDate"));
        serverSystemMap.put(0x0722, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuReRun"));
        serverSystemMap.put(0x0723, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuContentUnavailable"));
        serverSystemMap.put(0x0724, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuManualLUCancelled"));
        serverSystemMap.put(0x0725, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDelayed"));
        serverSystemMap.put(0x0727, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringInstallStarted"));
        serverSystemMap.put(0x0728, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringInstallCancelled"));
        serverSystemMap.put(0x0729, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringInstallFailed"));
        serverSystemMap.put(0x072A, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringInstallSuccessed"));
        serverSystemMap.put(0x072B, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringUpgradeStarted"));
        serverSystemMap.put(0x072C, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringUpgradeCancelled"));
        serverSystemMap.put(0x072D, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringUpgradeFailed"));
        serverSystemMap.put(0x072E, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuDuringUpgradeSuccessed"));
        serverSystemMap.put(0x072F, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LuEmptyContent"));

        // Unmanaged IP Sweep
        // Search Unmanaged hosts
        serverSystemMap.put(0x0801, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SearchUnagentedHostsStarted"));
        // 0x0801 to 0x0806 are 2049 to 2054.
        serverSystemMap.put(0x0802, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedNormally"));
        serverSystemMap.put(0x0803, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SearchUnagentedHostsFinishedAbnormally"));
        serverSystemMap.put(0x0804, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ClientRemoteStarted"));
        serverSystemMap.put(0x0805, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ClientRemoteFinishedNormally"));
        serverSystemMap.put(0x0806, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ClientRemoteFinishedAbnormally"));

        //Reputation Rating content processing
        serverSystemMap.put(0x0901, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RRContentInstallSuccessed"));
        serverSystemMap.put(0x0902, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RRContentInstallFailed"));

        //Certificate matching
        serverSystemMap.put(0x1001, MessageResources.getString(res, "ServerSystemEventDescription_en_US.CertificateMatched"));
        // 0x1001 is 4097, which in serverAdminMap is a different event. Both exist side by side
        // because they live in separate maps.
        serverSystemMap.put(0x1002, MessageResources.getString(res, "ServerSystemEventDescription_en_US.CertificateNotmatched"));

        //JNDI
        serverSystemMap.put(0x1101, MessageResources.getString(res, "ServerSystemEventDescription_en_US.JndiIgnoredSomeData"));

        //Add Email Log
        serverSystemMap.put(0x1201, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SendEmailFailed"));
        // 0x1201 and 0x1202 are 4609 and 4610.
        serverSystemMap.put(0x1202, MessageResources.getString(res, "ServerSystemEventDescription_en_US.SendEmailDirectlyToMailServerFailed"));

        //License
        serverSystemMap.put(0x1301, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseChainAdded"));
        // License ids 0x1301 to 0x1308 are 4865 to 4872.
        serverSystemMap.put(0x1302, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseChainRenewed"));
        serverSystemMap.put(0x1303, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseChainDeleted"));
        serverSystemMap.put(0x1304, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseTrailwareImported"));
        serverSystemMap.put(0x1305, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseUpgradeLicneseImported"));
        serverSystemMap.put(0x1306, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseExpired"));
        serverSystemMap.put(0x1307, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseOverdepolyment"));
        serverSystemMap.put(0x1308, MessageResources.getString(res, "ServerSystemEventDescription_en_US.LicenseTrialwareRemoved"));

        //0x1400 transaction log truncation
        serverSystemMap.put(0x1401, MessageResources.getString(res, "ServerSystemEventDescription_en_US.TruncateTxnLogStarted"));
        // 0x1401 to 0x1403 are 5121 to 5123.
        serverSystemMap.put(0x1402, MessageResources.getString(res, "ServerSystemEventDescription_en_US.TruncateTxnLogSuccess"));
        serverSystemMap.put(0x1403, MessageResources.getString(res, "ServerSystemEventDescription_en_US.TruncateTxnLogFailed"));

        //0x1500 rebuild index
        serverSystemMap.put(0x1501, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RebuildIndexesStarted"));
        // 0x1501 to 0x1503 are 5377 to 5379.
        serverSystemMap.put(0x1502, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RebuildIndexesSuccess"));
        serverSystemMap.put(0x1503, MessageResources.getString(res, "ServerSystemEventDescription_en_US.RebuildIndexesFailed"));

        //0x1600 Content Delta
        serverSystemMap.put(0x1601, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ContentDeltaTooLarge"));
        // 0x1601 to 0x1603 are 5633 to 5635, the highest server system ids.
        serverSystemMap.put(0x1602, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ContentDeltaMergeFailed"));
        serverSystemMap.put(0x1603, MessageResources.getString(res, "ServerSystemEventDescription_en_US.ContentMergeDeltaGreaterThanFull"));
    }

    /**
     * Enforcer system ids are written in decimal, and the section comments give each group's start
     * in hex: 257 = 0x0101, 272 = 0x0110, 513 = 0x0201, 769 = 0x0301, 1025 = 0x0401, 1027 =
     * 0x0403, 1281 = 0x0501, 1537 = 0x0601 and 1793 = 0x0701. Several entries are literal strings
     * rather than bundle lookups.
     */
    private static synchronized void newEnforcerSystemInstance(Locale locale) {
        //0x0101
        enforcerSystemMap.put(257, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.ConnectedtoPolicyManager", locale));
        // 257 through 264 form one run, and 265 to 271 have no entry.
        enforcerSystemMap.put(258, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.LostconnectiontoPolicyManager", locale));
        enforcerSystemMap.put(259, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.AppliedprofiledownloadedfromPolicyManager", locale));
        enforcerSystemMap.put(260, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoapplyprofiledownloadedfromPolicyManager", locale));
        enforcerSystemMap.put(261, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.AppliedSylink", locale));
        enforcerSystemMap.put(262, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.FailedtoapplySylink", locale));
        enforcerSystemMap.put(263, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.AppliedPolicyManagerconfiguration", locale));
        enforcerSystemMap.put(264, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoapplyPolicyManagerconfiguration", locale));

        //0x0110
        enforcerSystemMap.put(272, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPRegistered", locale));
        // 272 to 274 are 0x0110 to 0x0112.
        enforcerSystemMap.put(273, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPUnregistered", locale));
        enforcerSystemMap.put(274, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.NAPFailedToRegister", locale));

        //0x0201
        enforcerSystemMap.put(513, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerstarted", locale));
        // 513 to 517 are 0x0201 to 0x0205.
        enforcerSystemMap.put(514, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerstopped", locale));
        enforcerSystemMap.put(515, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerpaused", locale));
        enforcerSystemMap.put(516, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerresumed", locale));
        enforcerSystemMap.put(517, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerdisconnectedfromserver", locale));

        //0x0301
        enforcerSystemMap.put(769, "Failover enabled");
        // 769 and 770 are fixed English strings rather than bundle lookups, like the
        // forward-engine and bypass entries below. They read the same whatever locale setLocale
        // receives.
        enforcerSystemMap.put(770, "Failover disabled");
        // 771 and 772 share the 0x0301 group with the literal entries but come from the bundle, so
        // only these two change with the locale.
        enforcerSystemMap.put(771, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerinstandbymode", locale));
        enforcerSystemMap.put(772, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Enforcerinprimarymode", locale));
        // 773, 774 and 1281 map to literal empty text. getDescription falls back to the id only
        // when the lookup yields null, so these ids return that text and not their number.
        enforcerSystemMap.put(773, "");
        enforcerSystemMap.put(774, "");

        //0x0401
        enforcerSystemMap.put(1025, "Forward engine paused");
        // 1025 and 1026 are literal text. As 0x0401 and 0x0402, the same numbers are backup events
        // in serverSystemMap.
        enforcerSystemMap.put(1026, "Forward engine started");

        //0x0403
        enforcerSystemMap.put(1027, "Bypass DNS enabled");
        // 1027 to 1030 are literal text, while 1031 and 1032 in the same 0x0403 group come from
        // the bundle. A locale change therefore alters only the latter two.
        enforcerSystemMap.put(1028, "Bypass DNS disabled");
        enforcerSystemMap.put(1029, "Bypass DHCP enabled");
        enforcerSystemMap.put(1030, "Bypass DHCP disabled");
        enforcerSystemMap.put(1031, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Allowallenabled", locale));
        enforcerSystemMap.put(1032, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Allowalldisabled", locale));

        //0x0501
        enforcerSystemMap.put(1281, "");

        //0x0601
        enforcerSystemMap.put(1537, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Failedtocreateprofileparser", locale));
        // 1537 to 1539 are 0x0601 to 0x0603.
        enforcerSystemMap.put(1538, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoimportprofiledownloadedfromPolicyManager", locale));
        enforcerSystemMap.put(1539, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
                "EnforcerSystemEventDescription_en_US.FailedtoexportprofiledownloadedfromPolicyManager", locale));

        //0x0701
        enforcerSystemMap.put(1793, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemEventDescription_en_US.Incorrectcustomizedattribute", locale));
    }

    private static synchronized void newEnforcerTrafficInstance(Locale locale) {
        // Four entries: 17, 18, 33 and 34. Any other enforcer traffic id falls back to its number.
        enforcerTrafficMap.put(17, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Incomingtrafficblocked", locale));
        enforcerTrafficMap.put(18, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Outgoingtrafficblocked", locale));
        enforcerTrafficMap.put(33, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Incomingtrafficallowed", locale));
        enforcerTrafficMap.put(34, MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Outgoingtrafficallowed", locale));
    }

    /**
     * Refills every map that has a fill method, for the given locale. It holds the class lock for
     * the whole sequence, so getDescription and the other synchronized readers see either all the
     * old text or all the new text, never a mix. A map obtained earlier from a getter is read
     * without that lock and can show values changing mid-refill. The fill calls touch separate
     * maps, so their order does not matter.
     */
    public static synchronized void setLocale(Locale locale) {
        // The locale is passed unchanged to each fill method, which hands it to MessageResources.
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
     * Looks up only agentSecurityMap, autoboxing the int for the get. Unlike getDescription, a
     * miss returns null instead of the number as text: 212, for example, yields null. It takes the
     * class lock, so it waits while setLocale runs.
     */
    public static synchronized String getSecurityEventTypeDescription(int id) {
        String desc = null;

        // Get the description from the security event map
        desc = agentSecurityMap.get(id);
        // Returns null for any id that newAgentSecurityInstance did not put.
        return desc;
    }

    /**
     * Resolves an id to text by picking the map whose log type name equals logType exactly, with
     * case mattering, and falling back to the id's decimal string. ("AgentSystemLog", 302449153)
     * returns the Servicestarting text. ("ServerSystemLog", 257) and ("EnforcerSystemLog", 257)
     * return different entries. ("agentsystemlog", 5) matches no branch and returns "5".
     */
    public static synchronized String getDescription(String logType, Integer id) {
        // Both checks guard later dereferences: logType.equals would throw on a null logType, and
        // id.toString on a null id. Either null returns null, which differs from the numeric text
        // returned for unknown ids.
        if (logType == null || id == null) {
            return null;
        }

        String desc = null;

        // The three if-chains test disjoint sets of names, one chain per family. For any logType,
        // at most one branch across all chains assigns desc, so a later chain never overwrites an
        // earlier hit. An unknown name leaves desc null.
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

        // Still evaluated after an agent branch matched. These tests then all fail and desc is
        // kept.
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

        // Enforcer names are tested last, with the same rule: only an exact match assigns desc.
        if (logType.equals("EnforcerClientLog") == true) {
            desc = enforcerClientMap.get(id);
        } else if (logType.equals("EnforcerSystemLog") == true) {
            desc = enforcerSystemMap.get(id);
        } else if (logType.equals("EnforcerTrafficLog") == true) {
            desc = enforcerTrafficMap.get(id);
        }

        // A missing id, or a logType that matched no map, turns into the id's Integer.toString
        // text: ("ServerPolicyLog", 9) returns "9". Once both arguments are non-null, the result
        // is therefore never null.
        if (desc == null) {
            desc = id.toString();
        }

        return desc;
    }

    /**
     * Returns the live map, not a copy. Entries rewritten by a later setLocale show up in it, and
     * anything a caller puts or removes changes what getDescription returns. The lock is held only
     * for the return, not while the caller reads. Iteration follows HashMap order, not id order.
     */
    public static synchronized HashMap<Integer, String> getAgentPacketEventLogs() {
        return LogEventDescription.agentPacketMap;
    }

    /**
     * Same live map that getSecurityEventTypeDescription and the "AgentSecurityLog" branch of
     * getDescription read.
     */
    public static synchronized HashMap<Integer, String> getAgentSecurityEventLogs() {
        return LogEventDescription.agentSecurityMap;
    }

    /**
     * Keys are the nine-digit agent system ids. Callers that list them sorted must sort the keys
     * themselves.
     */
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

    /**
     * Keys here were written as hex literals but are stored as plain Integers: 0x0101 appears as
     * 257.
     */
    public static synchronized HashMap<Integer, String> getServerSystemEventLogs() {
        return LogEventDescription.serverSystemMap;
    }

    public static synchronized HashMap<Integer, String> getEnforcerClientEventLogs() {
        return LogEventDescription.enforcerClientMap;
    }

    /**
     * Includes the literal-text entries and the entries mapped to empty text, alongside the
     * bundle-backed ones.
     */
    public static synchronized HashMap<Integer, String> getEnforcerSystemEventLogs() {
        return LogEventDescription.enforcerSystemMap;
    }

    public static synchronized HashMap<Integer, String> getEnforcerTrafficEventLogs() {
        return LogEventDescription.enforcerTrafficMap;
    }
}
