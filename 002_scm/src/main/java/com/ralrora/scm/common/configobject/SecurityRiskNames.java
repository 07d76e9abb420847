/*
 * Each constant's value is spelled exactly like its own name, so a type name read from the tree
 * compares directly against the constant; as interface fields they are implicitly static and final
 * and can be used unqualified by implementing classes.
 */
package com.ralrora.scm.common.configobject;

/**
 * The names of the Node item-types in the security risks tree.
 * 
 */
public interface SecurityRiskNames {

    public static final String MacroVirusAction = "MacroVirusAction";

    public static final String NonMacroVirusAction = "NonMacroVirusAction";

    public static final String SecurityRisksAction = "SecurityRisksAction";

    public static final String HackerToolsAction = "HackerToolsAction";

    public static final String SpywareAction = "SpywareAction";

    public static final String TrackwareAction = "TrackwareAction";

    public static final String DialersAction = "DialersAction";

    public static final String RemoteAccessAction = "RemoteAccessAction";

    public static final String AdwareAction = "AdwareAction";

    public static final String CookieAction = "CookieAction";

    public static final String JokeProgramsAction = "JokeProgramsAction";

    public static final String OtherAction = "OtherAction";

    public static final String DownloadAction = "DownloadAction";

    /**
     * The only name here without the Action suffix.
     */
    public static final String Malware = "Malware";
}
