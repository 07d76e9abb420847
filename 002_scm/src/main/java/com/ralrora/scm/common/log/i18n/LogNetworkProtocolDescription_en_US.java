/*
 * Fills the inherited networkProtocolMap with US English protocol names from the
 * com.ralrora.scm.common.log.log bundle, keyed by Integer.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogNetworkProtocolDescription;

/**
 * US English translatoin for LogNetworkProtocol.
 *
 */
public class LogNetworkProtocolDescription_en_US extends LogNetworkProtocolDescription {

    /**
     * Keys start at 1, not 0, so a protocol value of 0 has no entry. 1 reads OTHERS, and 2, 3 and
     * 4 name TCP, UDP and ICMP.
     */
    public LogNetworkProtocolDescription_en_US() {
        this.networkProtocolMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.OTHERS"));
        this.networkProtocolMap.put(new Integer(2), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.TCP"));
        this.networkProtocolMap.put(new Integer(3), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.UDP"));
        this.networkProtocolMap.put(new Integer(4), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "LogNetworkProtocolDescription_en_US.ICMP"));
    } /*-- LogNetworkProtocolDescription_en_US() --*/

} /*== class LogNetworkProtocolDescription_en_US ==*/
