package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * LogEventType class holds the event type descriptions for the Agent Packet,
 * Agent Security, Agent System, Agent Traffic, Agent Behavior, Server Admin,
 * Server Client, Server Enforcer, Server Policy, Server System, Enforcer
 * Client, Enforcer System, and Enforcer Traffic logs.
 *
 */
public class LogEventType {
    /**
     * Only agentSystemMap is ever filled by setLocale here. The other twelve stay empty unless
     * something else fills them, so lookups on those logs return the id text.
     */
    protected static final HashMap<Integer, String> agentPacketMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> agentSecurityMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> agentSystemMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> agentTrafficMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> agentBehaviorMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> serverAdminMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> serverClientMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> serverEnforcerMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> serverPolicyMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> serverSystemMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> enforcerClientMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> enforcerSystemMap =
            new HashMap<Integer, String>();
    protected static final HashMap<Integer, String> enforcerTrafficMap =
            new HashMap<Integer, String>();

    private static Locale locale;
    static {
        // Loads the agent system event type class on first use of this class.
        setLocale(Locale.getDefault());
    };

    /**
     * This method instantiates the agent system event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newAgentSystemInstance(Locale newLocale) {
        // Looks up AgentSystemEventType_<language>_<country> and falls back to
        // AgentSystemEventType_en_US.
        newInstance(newLocale, "AgentSystemEventType");
    }

    /**
     * This method instantiates the corresponding class objectName based on the
     * newLocale and objectName
     *
     * @param newLocale -- new locale
     * @param objectName -- object definition class name
     */
    private static synchronized void newInstance(Locale newLocale, String objectName) {
        try{
            Class<?> clsLocale =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            objectName +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocale.newInstance();
        } catch (Exception e) {
            // The locale miss is printed even when the en_US fallback then succeeds.
            e.printStackTrace();
            try{
                Class<?> cls = Class.forName("com.ralrora.scm.common.log.i18n." +
                        objectName +
                        "_" + "en_US");
                cls.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * This method sets the locale and is used to instantiate the appropriate
     * i18n class for the agent system event types.
     *
     * @param newLocale -- new locale to set
     */
    public static synchronized void setLocale(Locale newLocale){
        // Only the agent system types are reloaded on a locale change.
        locale = newLocale;
        newAgentSystemInstance(newLocale);
    }

    /**
     * This method returns locale's language setting
     *
     * @return locale's language
     */
    public static String getLanguage() {
        return locale.getLanguage();
    }

    /**
     * This method returns locale's country setting
     *
     * @return locale's country
     */
    public static String getCountry() {
        return locale.getCountry();
    }

    /**
     * This method obtains the description for a specific log type and event id.
     * <pre>
     * Available log types are:
     * 		"AgentPacketLog"
     * 		"AgentSecurityLog"
     * 		"AgentSystemLog"
     * 		"AgentTrafficLog"
     * 		"AgentBehaviorLog"
     * 		"ServerAdminLog"
     * 		"ServerClientLog"
     * 		"ServerEnforcerLog"
     * 		"ServerPolicyLog"
     * 		"ServerSystemLog"
     * 		"EnforcerClientLog"
     * 		"EnforcerSystemLog"
     * 		"EnforcerTrafficLog"
     * </pre>
     *
     * @param logType -- the type of the log
     * @param id -- the event id
     * @return event description for the given log type and id
     */
    public static String getDescription(String logType, Integer id){
        // Null in either argument gives null.
        if (logType == null || id == null) return null;

        String desc = null;
        // The match is exact and case-sensitive. An unmatched name, or any log whose map is empty,
        // returns the id text.
        if (logType.equals("AgentPacketLog")) {
            desc = agentPacketMap.get(id);
        } else if (logType.equals("AgentSecurityLog")) {
            desc = agentSecurityMap.get(id);
        } else if (logType.equals("AgentSystemLog")) {
            desc = agentSystemMap.get(id);
        } else if (logType.equals("AgentTrafficLog")) {
            desc = agentTrafficMap.get(id);
        } else if (logType.equals("AgentBehaviorLog")) {
            desc = agentBehaviorMap.get(id);
        }

        // This starts a separate if chain, but the names are distinct, so at most one branch sets
        // desc.
        if (logType.equals("ServerAdminLog")) {
            desc = serverAdminMap.get(id);
        } else if (logType.equals("ServerClientLog")) {
            desc = serverClientMap.get(id);
        } else if (logType.equals("ServerEnforcerLog")) {
            desc = serverEnforcerMap.get(id);
        } else if (logType.equals("ServerPolicyLog")) {
            desc = serverPolicyMap.get(id);
        } else if (logType.equals("ServerSystemLog")) {
            desc = serverSystemMap.get(id);
        }

        if (logType.equals("EnforcerClientLog")) {
            desc = enforcerClientMap.get(id);
        } else if (logType.equals("EnforcerSystemLog")) {
            desc = enforcerSystemMap.get(id);
        } else if (logType.equals("EnforcerTrafficLog")) {
            desc = enforcerTrafficMap.get(id);
        }

        // For example, id 7 with no entry returns "7".
        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }
}
