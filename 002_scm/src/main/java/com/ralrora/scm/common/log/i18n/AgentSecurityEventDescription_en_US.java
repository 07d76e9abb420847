/*
 * Fills the inherited agent security map with English descriptions for security event codes, each
 * looked up once from the shared log bundle under a key prefixed with this class name. The codes
 * form three runs plus code 0: 201 to 211, 216 to 221 and 237 to 240, all written as literal
 * numbers. Codes 212 to 215 and 222 to 236 are never registered, so events with those codes find
 * no text here.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentSecurityEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

public class AgentSecurityEventDescription_en_US extends LogEventDescription implements AgentSecurityEventConstants {

    public AgentSecurityEventDescription_en_US() {
        // super() completes the base class's initialization before any put below touches the
        // inherited map.
        super();

        // Entries go in out of numeric order, starting with 209 and 210; a lookup by code does not
        // depend on that order, so a new code can be added anywhere in the constructor.
        agentSecurityMap.put(new Integer(209), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegrityfailed"));
        agentSecurityMap.put(new Integer(210), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegritypassed"));
        agentSecurityMap.put(new Integer(207), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponse"));
        agentSecurityMap.put(new Integer(211), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponseDisengaged"));
        agentSecurityMap.put(new Integer(205), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechanged"));
        // Each code here has a distinct resource key, so renaming one key in the bundle affects
        // only that code's text.
        agentSecurityMap.put(new Integer(216), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangedetected"));
        agentSecurityMap.put(new Integer(217), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangeaccepted"));
        agentSecurityMap.put(new Integer(218), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Executablefilechangedenied"));
        agentSecurityMap.put(new Integer(219), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ActiveResponseCancelled"));
        agentSecurityMap.put(new Integer(220), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.ApplicationHijacking"));

        // This block fills the gaps left above, codes 201 to 204, 206 and 208, so that 201 through
        // 211 are all covered.
        agentSecurityMap.put(new Integer(201), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.NA"));
        agentSecurityMap.put(new Integer(202), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.PortScan"));
        agentSecurityMap.put(new Integer(203), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.DenialofService"));
        agentSecurityMap.put(new Integer(204), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Trojan"));
        agentSecurityMap.put(new Integer(206), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.InstrusionPreventionSystem"));
        agentSecurityMap.put(new Integer(208), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.MACSpoofing"));

        // 221 extends the 216 run, while 237 to 240 form a separate run with nothing registered
        // between 222 and 236.
        agentSecurityMap.put(new Integer(221), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegrityfailedbutreportedasPASS"));
        agentSecurityMap.put(new Integer(237), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.HostIntegritycustomlogentry"));
        agentSecurityMap.put(new Integer(238), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.DevicemanagerDisableddevice"));
        agentSecurityMap.put(new Integer(239), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.BufferOverflowEvent"));
        agentSecurityMap.put(new Integer(240), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.Sysferhasthrownanexception"));

        // Code 0 sits outside the 2xx range but is an ordinary entry with its own key, so a
        // security event whose code is 0 gets this text rather than none.
        agentSecurityMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecurityEventDescription_en_US.LogmigratedfromSMS4xsystem"));
    }
}
