package com.ralrora.scm.common.log;

import java.util.HashMap;
import java.util.Locale;

/**
 * LogEventDescription class defines the event descriptions for the Agent
 * Packet, Agent Security, Agent System, Agent Traffic, Agent Behavior,
 * Server Admin, Server Client, Server Enforcer, Server Policy, Server System,
 * Enforcer Client, Enforcer System, and Enforcer Traffic logs.
 *
 */
public class LogEventDescription {

    /**
     * Each map is filled by its own i18n class, created in setLocale; any map whose class fails to
     * load for both the locale and en_US stays empty.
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

    /**
     * Set in setLocale before any class loads, so it reflects the requested locale even when only
     * en_US classes are loaded.
     */
    private static Locale locale;
    static {
        // Loads all thirteen i18n classes when this class is first used.
        setLocale(Locale.getDefault());
    };

    /**
     * This method instantiates the agent packet event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newAgentPacketInstance(Locale newLocale) {
        newInstance(newLocale, "AgentPacketEventDescription");
    }

    /**
     * This method instantiates the agent security event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newAgentSecurityInstance(Locale newLocale) {
        newInstance(newLocale, "AgentSecurityEventDescription");
    }

    /**
     * This method instantiates the agent system event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newAgentSystemInstance(Locale newLocale) {
        newInstance(newLocale, "AgentSystemEventDescription");
    }

    /**
     * This method instantiates the agent traffic event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newAgentTrafficInstance(Locale newLocale) {
        newInstance(newLocale, "AgentTrafficEventDescription");
    }

    /**
     * This method instantiates the agent behavior event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newAgentBehaviorInstance(Locale newLocale) {
        newInstance(newLocale, "AgentBehaviorEventDescription");
    }

    /**
     * This method instantiates the server admin event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newServerAdminInstance(Locale newLocale) {
        newInstance(newLocale, "ServerAdminEventDescription");
    }

    /**
     * This method instantiates the server client event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newServerClientInstance(Locale newLocale) {
        newInstance(newLocale, "ServerClientEventDescription");
    }

    /**
     * This method instantiates the server enforcer event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newServerEnforcerInstance(Locale newLocale) {
        newInstance(newLocale, "ServerEnforcerEventDescription");
    }

    /**
     * This method instantiates the server policy event log class based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newServerPolicyInstance(Locale newLocale) {
        newInstance(newLocale, "ServerPolicyEventDescription");
    }

    /**
     * This method insntantiates the server system event log based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newServerSystemInstance(Locale newLocale) {
        newInstance(newLocale, "ServerSystemEventDescription");
    }

    /**
     * This method instantiates the enforcer client event log based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newEnforcerClientInstance(Locale newLocale) {
        newInstance(newLocale, "EnforcerClientEventDescription");
    }

    /**
     * This method instantiates the enforcer system event log based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newEnforcerSystemInstance(Locale newLocale) {
        newInstance(newLocale, "EnforcerSystemEventDescription");
    }

    /**
     * This method instantiates the enforcer traffic log based on the locale
     * for the server side.
     * @param newLocale -- new locale to set
     */
    private static synchronized void newEnforcerTrafficInstance(Locale newLocale) {
        newInstance(newLocale, "EnforcerTrafficEventDescription");
    }

    /**
     * This method instantiates the corresponding class objectName based on the
     * newLocale and objectName
     *
     * @param newLocale -- new locale
     * @param objectName -- object definition class name
     */
    private static synchronized void newInstance(Locale newLocale, String objectName) {
        // The class name is <objectName>_<language>_<country>; for example, Locale.FRANCE with
        // "AgentPacketEventDescription" gives AgentPacketEventDescription_fr_FR.
        try{
            Class<?> clsLocale =
                    Class.forName("com.ralrora.scm.common.log.i18n." +
                            objectName +
                            "_" + newLocale.getLanguage() +
                            "_" + newLocale.getCountry());
            clsLocale.newInstance();
        } catch (Exception e) {
            // Unlike the sibling classes, this does not print the locale miss; only a failed en_US
            // load is printed.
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
     * This method sets the locale of all the event log description classes
     * and is used to instantiate the appropriate i18n class for
     * each event log description.
     *
     * @param newLocale -- new locale to set
     */
    public static synchronized void setLocale(Locale newLocale){
        // Each load is independent, so a missing locale class for one log falls back to en_US for
        // that log only. Locales can therefore be mixed across logs.
        locale = newLocale;
        // All thirteen maps are reloaded on every call. Because the class is synchronized,
        // concurrent calls to setLocale are serialized.
        newAgentPacketInstance(newLocale);
        newAgentSecurityInstance(newLocale);
        newAgentSystemInstance(newLocale);
        newAgentTrafficInstance(newLocale);
        newAgentBehaviorInstance(newLocale);

        newServerAdminInstance(newLocale);
        newServerClientInstance(newLocale);
        newServerEnforcerInstance(newLocale);
        newServerPolicyInstance(newLocale);
        newServerSystemInstance(newLocale);

        newEnforcerClientInstance(newLocale);
        newEnforcerSystemInstance(newLocale);
        newEnforcerTrafficInstance(newLocale);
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
     * This method obtains the description for a given security event id in the Agent Security
     * Log.
     * @param id -- the security event id.
     * @return event description for the given id.
     */

    public static String getSecurityEventTypeDescription(int id){
        // This can return null for an unknown id, unlike getDescription, which falls back to the
        // id text.
        String desc = null;
        // The int is autoboxed to an Integer key, so it matches the map's keys.
        desc = agentSecurityMap.get(id);
        return desc;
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
        // Null in either argument gives null rather than the id text.
        if (logType == null || id == null) return null;

        String desc = null;
        // The log type must match one of the listed names exactly, and the match is
        // case-sensitive. Any other name leaves desc null, so the id text is returned.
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

        // This starts a new if, not an else-if, but the names are distinct, so only one group can
        // match.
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

        // For example, an unknown id 42 returns "42".
        if (desc == null) {
            desc = id.toString();
        }
        return desc;
    }

    /**
     * This method returns the agent packet event log descriptions.
     *
     * @return the agentPacketMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getAgentPacketEventLogs(){
        // Each getter returns the live static map, not a copy; changes made through it are seen by
        // every caller.
        return agentPacketMap;
    }

    /**
     * This method returns the agent security event log descriptions.
     *
     * @return the agentSecurityMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getAgentSecurityEventLogs(){
        return agentSecurityMap;
    }

    /**
     * This method returns the agent system event log descriptions.
     *
     * @return the agentSystemMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getAgentSystemEventLogs(){
        return agentSystemMap;
    }

    /**
     * This method returns the agent traffic event log descriptions.
     *
     * @return the agentTrafficMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getAgentTrafficEventLogs(){
        return agentTrafficMap;
    }

    /**
     * This method returns the agent behavior event log descriptions.
     *
     * @return the agentBehaviorMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getAgentBehaviorEventLogs(){
        return agentBehaviorMap;
    }

    /**
     * This method returns the server admin event log descriptions.
     *
     * @return the serverAdminMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getServerAdminEventLogs(){
        return serverAdminMap;
    }

    /**
     * This method returns the server client event log descriptions.
     *
     * @return the serverClientMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getServerClientEventLogs(){
        return serverClientMap;
    }

    /**
     * This method returns the server enforcer event log descriptions.
     *
     * @return the serverEnforcerMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getServerEnforcerEventLogs(){
        return serverEnforcerMap;
    }

    /**
     * This method returns the server policy event log descriptions.
     *
     * @return the serverPolicyMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getServerPolicyEventLogs(){
        return serverPolicyMap;
    }

    /**
     * This method returns the server system event log descriptions.
     *
     * @return the serverSystemMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getServerSystemEventLogs(){
        return serverSystemMap;
    }

    /**
     * This method returns the enforcer client event log descriptions.
     *
     * @return the enforcerClientMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getEnforcerClientEventLogs(){
        return enforcerClientMap;
    }

    /**
     * This method returns the enforcer system event log descriptions.
     *
     * @return the enforcerSystemMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getEnforcerSystemEventLogs(){
        return enforcerSystemMap;
    }

    /**
     * This method returns the enforcer traffic event log descriptions.
     *
     * @return the enforcerTrafficMap which contains HashMap with the Integer keys of the
     * event id and the String values of the event id description.
     */
    public static HashMap<Integer, String> getEnforcerTrafficEventLogs(){
        return enforcerTrafficMap;
    }
}
