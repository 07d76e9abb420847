/*
 * Fills the inherited enforcerTrafficMap with four US English traffic event texts from the
 * com.ralrora.scm.common.log.log bundle, one for each direction and outcome.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.EnforcerTrafficEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * US English translatoin for EnforcerEvent.
 *
 */
public class EnforcerTrafficEventDescription_en_US extends LogEventDescription
        implements EnforcerTrafficEventConstants {

    /**
     * Each key has two parts. The value mod 16 gives the direction, 1 incoming and 2 outgoing, and
     * the value / 16 gives the outcome, 1 blocked and 2 allowed; for example, 34 is 2 × 16 + 2,
     * which reads outgoing allowed.
     */
    public EnforcerTrafficEventDescription_en_US() {
        this.enforcerTrafficMap.put(new Integer(17), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Incomingtrafficblocked"));
        this.enforcerTrafficMap.put(new Integer(18), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Outgoingtrafficblocked"));
        this.enforcerTrafficMap.put(new Integer(33), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Incomingtrafficallowed"));
        this.enforcerTrafficMap.put(new Integer(34), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerTrafficEventDescription_en_US.Outgoingtrafficallowed"));
    } /*-- EnforcerTrafficEventDescription_en_US() --*/

} /*== class EnforcerTrafficEventDescription_en_US ==*/
