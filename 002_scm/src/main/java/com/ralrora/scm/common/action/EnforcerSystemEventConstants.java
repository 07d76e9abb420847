/*
 * Integer IDs for enforcer system log entries. The IDs fall into runs starting at 257, 513, 769,
 * 1025, 1281, 1537 and 1793, each start 256 above the previous one, and within a run the IDs
 * mostly count up by one.
 */
package com.ralrora.scm.common.action;

public interface EnforcerSystemEventConstants {

    
    // Enforcer System Log---------------------------------------------------------------------------------
    public static final int SYSTEM_LOG_ID_CONNECT_TO_SERVER = 257;
        
    public static final int SYSTEM_LOG_ID_LOST_CONNECT_TO_SERVER = 258;
    
    public static final int SYSTEM_LOG_ID_APPLY_CONFIG_OK = 259;
    
    public static final int SYSTEM_LOG_ID_APPLY_CONFIG_FAIL = 260;
    
    public static final int SYSTEM_LOG_ID_APPLY_SYLINK_OK = 261;
    
    public static final int SYSTEM_LOG_ID_APPLY_SYLINK_FAIL = 262;
    
    public static final int SYSTEM_LOG_ID_APPLY_SMS_CONFIG_OK = 263;
    
    public static final int SYSTEM_LOG_ID_APPLY_SMS_CONFIG_FAIL = 264;
    
    /**
     * The NAP registration codes jump from 264 to 272 inside the first run, leaving 265 to 271
     * unassigned.
     */
    public static final int SYSTEM_LOG_ID_NAP_REGISTERED = 272;
    
    public static final int SYSTEM_LOG_ID_NAP_UNREGISTERED = 273;
    
    public static final int SYSTEM_LOG_ID_NAP_REGISTER_FAILED = 274;
    
    /**
     * The service codes run from 513 to 517 with no gaps.
     */
    public static final int SYSTEM_LOG_ID_SERVICE_START = 513;
    
    public static final int SYSTEM_LOG_ID_SERVICE_STOP = 514;
    
    public static final int SYSTEM_LOG_ID_SERVICE_PAUSE = 515;
    
    public static final int SYSTEM_LOG_ID_SERVICE_RESUME = 516;
    
    public static final int SYSTEM_LOG_ID_SERVICE_DISCONNECT = 517;
    
    /**
     * Enable and disable codes come in adjacent pairs with enable first, here and for the DNS,
     * DHCP and allow-all codes.
     */
    public static final int SYSTEM_LOG_ID_FAILOVER_ENABLE = 769;
    
    public static final int SYSTEM_LOG_ID_FAILOVER_DISABLE = 770;
    
    public static final int SYSTEM_LOG_ID_TO_STANDBY_MODE = 771;
    
    public static final int SYSTEM_LOG_ID_TO_PRIMARY_MODE = 772;
    
    public static final int SYSTEM_LOG_ID_SHORT = 773;
    
    public static final int SYSTEM_LOG_ID_LOOP = 774;
    
    public static final int SYSTEM_LOG_ID_FORWARD_ENGINE_PAUSE = 1025;
    
    public static final int SYSTEM_LOG_ID_FORWARD_ENGINE_START = 1026;
    
    public static final int SYSTEM_LOG_ID_DNS_ENFORCER_ENABLE = 1027;
    
    public static final int SYSTEM_LOG_ID_DNS_ENFORCER_DISABLE = 1028;
     
    public static final int SYSTEM_LOG_ID_DHCP_ENFORCER_ENABLE = 1029;
   
    public static final int SYSTEM_LOG_ID_DHCP_ENFORCER_DISABLE = 1030;
    
    public static final int SYSTEM_LOG_ID_ALLOW_ALL_ENABLED = 1031;
    
    public static final int SYSTEM_LOG_ID_ALLOW_ALL_DISABLED = 1032;
    
    /**
     * SEAT_NUMBER_CHANGE is the only code in its run at 1281.
     */
    public static final int SYSTEM_LOG_ID_SEAT_NUMBER_CHANGE = 1281;
    
    /**
     * The three failure codes run from 1537 to 1539.
     */
    public static final int SYSTEM_LOG_ID_CREATE_PARSER_FAIL = 1537;
    
    public static final int SYSTEM_LOG_ID_IMPORT_PROFILE_FAIL = 1538;
    
    public static final int SYSTEM_LOG_ID_EXPORT_PROFILE_FAIL = 1539;
    
    /**
     * A single code, 1793, opens the last run.
     */
    public static final int SYSTEM_LOG_ID_CUSTOMIZE_ATTRIBUTE_WRONG = 1793;

}
