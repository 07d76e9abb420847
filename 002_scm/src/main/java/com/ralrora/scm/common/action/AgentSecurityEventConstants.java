/*
 * Integer codes for agent security events. They are compile-time constants, so javac copies each
 * value into the classes that use it, and every user must be recompiled after a value changes.
 */
package com.ralrora.scm.common.action;

public interface AgentSecurityEventConstants {

    /**
     * Codes 201 through 211 run without gaps, and the next group resumes at 216, so 212 to 215 are
     * unassigned here.
     */
    public static final int TSLOG_SEC_INVALID_TRAFFIC_BY_RULE = 201;
    public static final int TSLOG_SEC_PORT_SCANNING = 202;
    public static final int TSLOG_SEC_DOS_DETECTED = 203;
    public static final int TSLOG_SEC_TROJAN_DETECTED = 204;
    public static final int TSLOG_SEC_EXEC_FILE_CHANGED = 205;
    public static final int TSLOG_SEC_INTRUSION_DETECTED = 206;
    public static final int TSLOG_SEC_ATTACKER_SEAL = 207;
    public static final int TSLOG_SEC_MAC_SPOOFING = 208;
    public static final int TSLOG_SEC_NO_AV = 209;
    public static final int TSLOG_SEC_AV = 210;
    
    public static final int TSLOG_SEC_ATTACK_SEAL_FINISHED = 211;
    public static final int TSLOG_SEC_EXEC_FILE_CHANGE_DETECTED = 216;
    public static final int TSLOG_SEC_EXEC_FILE_CHANG_ACCEPTED = 217;
    public static final int TSLOG_SEC_EXEC_FILE_CHANGE_DENIED = 218;
    public static final int TSLOG_SEC_ACTIVERESPONSE_CANCELLED = 219;
    public static final int TSLOG_SEC_APPLICATION_HIJACKING = 220;
    public static final int TSLOG_ID_SEC_AV_IGNORED = 221;    
    /**
     * The values jump from 221 to 237 here, so 222 through 236 are not used in this interface.
     */
    public static final int TSLOG_ID_SEC_AV_MSG = 237;    
    public static final int TSLOG_ID_SEC_DEVMAN_MSG = 238;    
    public static final int TSLOG_ID_SEC_SYSGUARD_LOG = 239;
    //sysfer excpetion alert tslog type definition
    public static final int TSLOG_ID_SEC_SYSFER_EXCEPTION = 240;

    //browser protection
    public static final int TSLOG_SEC_BROWSER_PROTECTION     = 249;


}
