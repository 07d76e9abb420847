/*
 * Fills the inherited enforcerTypeMap with US English names for six enforcer types, keyed 0 to 5
 * without gaps and read from the com.ralrora.scm.common.log.log bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEnforcerTypeDescription;

/**
 * US English translatoin for LogEnforcer Type.
 *
 */
public class LogEnforcerTypeDescription_en_US extends LogEnforcerTypeDescription {

    /**
     * Unlike the other constructors here, this one writes enforcerTypeMap without this., which
     * reaches the same inherited field as long as no local variable or parameter shadows it.
     */
    public LogEnforcerTypeDescription_en_US() {
        enforcerTypeMap.put(new Integer(0),MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.GatewayEnforcer"));
        enforcerTypeMap.put(new Integer(1),MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.LANEnforcer"));
        enforcerTypeMap.put(new Integer(2),MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.DHCPEnforcer"));
        enforcerTypeMap.put(new Integer(3),MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.IntegratedEnforcer"));
        // 4 and 5 complete the range; a value of 6 or higher has no entry.
        enforcerTypeMap.put(new Integer(4),MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.NAPEnforcer"));
        enforcerTypeMap.put(new Integer(5),MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogEnforcerTypeDescription_en_US.PeerToPeerEnforcer"));
    } /*-- LogEnforcerTypeDescription_en_US() --*/

} /*== class LogEnforcerTypeDescription_en_US ==*/
