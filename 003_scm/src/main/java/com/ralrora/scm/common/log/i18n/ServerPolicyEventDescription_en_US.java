/*
 * Fills the inherited serverPolicyMap in the constructor with English texts for six policy events,
 * keyed 0 through 5 in order with no gaps. The texts come from the com.ralrora.scm.common.log.log
 * bundle at construction, so later reads are plain map lookups. Codes 3 to 5 all use added-policy
 * keys, and they differ only in the situation they name: install, upgrade or domain creation.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.ServerPolicyEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

public class ServerPolicyEventDescription_en_US extends LogEventDescription
        implements ServerPolicyEventConstants
{
    public ServerPolicyEventDescription_en_US()
    {
        // This map starts at 0, whereas the other event maps in this package start at 1 or 4097. A
        // caller that treats 0 as "no event" would hide the added-policy text.
        serverPolicyMap.put(
                new Integer(0), MessageResources
                        .getInstance().getString("com.ralrora.scm.common.log.log",
                                "ServerPolicyEventDescription_en_US.PolicyisAdded"));

        serverPolicyMap.put(
                new Integer(1), MessageResources
                        .getInstance().getString("com.ralrora.scm.common.log.log",
                                "ServerPolicyEventDescription_en_US.PolicyisDeleted"));

        serverPolicyMap.put(
                new Integer(2), MessageResources
                        .getInstance().getString("com.ralrora.scm.common.log.log",
                                "ServerPolicyEventDescription_en_US.PolicyisEdited"));

        // Codes 3–5 each pair an added policy with a specific trigger, so they sit apart from the
        // plain add at 0.
        serverPolicyMap.put(
                new Integer(3),
                MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerPolicyEventDescription_en_US.PolicyisAddeduponInstall"));

        serverPolicyMap.put(
                new Integer(4),
                MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerPolicyEventDescription_en_US.PolicyisAddeduponUpgrade"));

        serverPolicyMap.put(new Integer(
                5),
                MessageResources.getInstance()
                        .getString("com.ralrora.scm.common.log.log",
                                "ServerPolicyEventDescription_en_US.PolicyisAddeduponDomainCreation"));

    }
}
