/*
 * Fills the inherited enforcerSystemMap with four US English severity labels, keyed 0 to 3 and
 * read from the com.ralrora.scm.common.log.log bundle when the object is built.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

/**
 * US English translatoin for EnforcerSystemSeverity.
 *
 */
public class EnforcerSystemSeverityDescription_en_US extends LogSeverityDescription {

    /**
     * Each value has its own label, unlike the agent traffic scale, which shares one label among
     * four values; no entry exists outside 0 to 3.
     */
    public EnforcerSystemSeverityDescription_en_US() {
        this.enforcerSystemMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Info"));
        this.enforcerSystemMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Warning"));
        this.enforcerSystemMap.put(new Integer(2), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Error"));
        this.enforcerSystemMap.put(new Integer(3), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "EnforcerSystemSeverityDescription_en_US.Fatal"));
    } /*-- EnforcerSystemSeverityDescription_en_US() --*/

} /*== class EnforcerSystemSeverityDescription_en_US ==*/
