/*
 * Holds the header texts for the log table columns as constants, each looked up by key in the same
 * monitoring message bundle through MessageResources. Every initializer is a method call rather
 * than a literal, so none of these fields is a compile-time constant. Each one is filled once,
 * when the interface is first initialized, and code that reads it gets that stored text at run
 * time instead of an inlined copy. Later changes to the loaded messages do not reach these fields.
 */
package com.ralrora.scm.console.ui.monitoring.logviewer;

import com.ralrora.scm.common.i18n.MessageResources;

/**
 * Column name mapping for log
 *
 */

public interface LogTableColumnName {
    /**
     * Reading any field here first runs every lookup below in declaration order. If one lookup
     * throws, the whole interface fails to initialize and every field becomes unusable, not just
     * that one.
     */
    public static final String ADMIN_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcAdminName");
    public static final String GROUP_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcGroupName");
    public static final String HOST_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcHostName");
    public static final String APP_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcApplicationName");
    public static final String USER_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcUserName");
    public static final String USER_DOMAIN_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcUserDomainName");
    public static final String AGENT_ID = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcAgentID");
    /**
     * The key is tcLocation, not one ending in Name, so when editing the bundle, match the key
     * string rather than the field name.
     */
    public static final String LOCATION_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcLocation");
    /**
     * The begin and end times have their own keys, and TIME and EVENT_TIME further down have
     * separate keys too, so each time header can be worded on its own.
     */
    public static final String BEGIN_TIME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcBeginTime");
    public static final String END_TIME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcEndTime");

    public static final String ALERT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcAlert");
    public static final String DESCRIPTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcDescription");
    /**
     * REPETITION reads the key tcOccurrence, so the header shown is whatever that bundle entry
     * says.
     */
    public static final String REPETITION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcOccurrence");
    public static final String SEVERITY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSeverity");

    public static final String ENFORCER_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcEnforcerName");
    public static final String ERROR_MSG = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcErrorMsg");
    public static final String RULE_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcRuleName");

    /**
     * BLOCKED and ACTION_NAME both read tcAction, so they always hold equal strings. Code that
     * finds a column by comparing header text cannot tell them apart, and editing that one bundle
     * entry relabels both.
     */
    public static final String BLOCKED = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcAction");
    public static final String ACTION_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcAction");
    public static final String DOMAIN_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcDomainName");
    /**
     * NETWORK_PROTOCOL reads the key tcProtocol.
     */
    public static final String NETWORK_PROTOCOL = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcProtocol");
    public static final String SITE_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSiteName");

    /**
     * The host name, IP, MAC and port groups all follow one pattern: destination, local, remote
     * and source, each with its own key, so the four roles can be labelled differently.
     */
    public static final String DESTINATION_HOST_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcDestinationHost");
    public static final String LOCAL_HOST_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcLocalHost");
    public static final String REMOTE_HOST_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcRemoteHost");
    public static final String SOURCE_HOST_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSourceHost");

    public static final String DESTINATION_HOST_IP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcDestinationIP");
    public static final String LOCAL_HOST_IP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcLocalIP");
    public static final String REMOTE_HOST_IP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcRemoteIP");
    public static final String SOURCE_HOST_IP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSourceIP");

    public static final String DESTINATION_MAC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcDestinationMAC");
    public static final String LOCAL_MAC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcLocalMAC");
    public static final String REMOTE_MAC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcRemoteMAC");
    public static final String SOURCE_MAC = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSourceMAC");

    /**
     * Port headers use the same four roles as the host, IP and MAC groups above, so a new role
     * would need a field and key in each group.
     */
    public static final String DESTINATION_PORT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcDestinationPort");
    public static final String LOCAL_PORT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcLocalPort");
    public static final String REMOTE_PORT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcRemotePort");
    public static final String SOURCE_PORT = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSourcePort");

    public static final String EVENT_TYPE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcEventType");
    public static final String SERVER_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcServerName");

    public static final String EVENT_TIME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcEventTime");
    public static final String EVENT_SOURCE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcEventSource");
    /**
     * HACK_TYPE reads tcSecurityReason, so the displayed header follows that bundle entry whatever
     * the field is called.
     */
    public static final String HACK_TYPE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSecurityReason");
    public static final String EXTENDED_INFO = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcExtendedInfo");

    /**
     * REMOTE_INFO has its own key, separate from the remote host, IP, MAC and port headers above.
     */
    public static final String REMOTE_INFO = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcRemoteInfo");

    public static final String TEST_MODE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcTestMode");
    /**
     * TRAFFIC_DIRECTION reads the key tcDirection.
     */
    public static final String TRAFFIC_DIRECTION = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcDirection");
    public static final String TIME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcTime");

    /**
     * Keys in this group keep the field's wording, for example CALLER_PROCESS_ID reads
     * tcCallerProcessID.
     */
    public static final String CALLER_PROCESS_ID = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcCallerProcessID");
    public static final String CALLER_PROCESS_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcCallerProcessName");
    public static final String CATEGORY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcCategory");
    public static final String CLIENT_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcClientName");
    public static final String CLIENT_IP = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcClientIP");
    public static final String ENFORCER_TYPE = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcEnforcerType");
    public static final String PARAMETER = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcParameter");
    public static final String POLICY_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcPolicyName");
    public static final String SUMMARY = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcSummary");
    /**
     * A new column needs both a field here and an entry under the same key in the monitoring
     * bundle.
     */
    public static final String VAPI_CLASS_NAME = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.monitoring.monitoring", "LogTableColumnName.tcVAPIClassName");

}
