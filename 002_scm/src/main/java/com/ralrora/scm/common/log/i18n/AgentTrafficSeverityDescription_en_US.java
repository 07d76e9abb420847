/*
 * Fills the inherited agentTrafficMap so that each agent traffic severity from 0 to 15 maps to one
 * of four US English labels read from the com.ralrora.scm.common.log.log bundle. The sixteen
 * values fall into four bands of four, so the label depends only on the value divided by 4 with
 * integer division.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

public class AgentTrafficSeverityDescription_en_US extends LogSeverityDescription {

    /**
     * Every label is fetched through MessageResources while the constructor runs, and the map
     * holds the strings returned at that moment. Keys are Integer objects, and Integer.equals
     * never matches a Long or String of the same value.
     */
    public AgentTrafficSeverityDescription_en_US() {
        // Values 0 to 3 read Critical; for example, 2 / 4 = 0 picks this first band.
        this.agentTrafficMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));
        this.agentTrafficMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));
        this.agentTrafficMap.put(new Integer(2), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));
        this.agentTrafficMap.put(new Integer(3), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Critical"));
        // Values 4 to 7 read Major, so 6 / 4 = 1 lands here.
        this.agentTrafficMap.put(new Integer(4), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));
        this.agentTrafficMap.put(new Integer(5), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));
        this.agentTrafficMap.put(new Integer(6), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));
        this.agentTrafficMap.put(new Integer(7), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Major"));
        // Values 8 to 11 read Minor.
        this.agentTrafficMap.put(new Integer(8), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));
        this.agentTrafficMap.put(new Integer(9), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));
        this.agentTrafficMap.put(new Integer(10), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));
        this.agentTrafficMap.put(new Integer(11), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Minor"));
        // Values 12 to 15 read Info; nothing is put for 16 or above, or for negative values.
        this.agentTrafficMap.put(new Integer(12), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));
        this.agentTrafficMap.put(new Integer(13), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));
        this.agentTrafficMap.put(new Integer(14), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));
        this.agentTrafficMap.put(new Integer(15), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficSeverityDescription_en_US.Info"));
    } /*-- AgentTrafficSeverityDescription_en_US() --*/

} /*== class AgentTrafficSeverityDescription_en_US ==*/
