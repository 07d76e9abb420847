/*
 * Runs the reference integration check for a firewall policy top-level object. Subtrees whose type
 * names appear in the skip list pass unchecked. Object references anywhere else must point to ids
 * that are being added, or that already exist in the server database, and must not point to ids
 * being deleted.
 */
package com.ralrora.scm.server.consolemanager.integrationcheck;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FwFirewallPolicyAdapter extends IntegrationCheckBaseAdapter {

    @Override
    public boolean integrationCheck(TopLevelObject schema, Set<String> willAddIds, Set<String> willDeleteIds,
                    GUID transactionId) {
        ServerLogger.debugThreadFine(FwFirewallPolicyAdapter.class.getSimpleName() + " is created.");
        // Must be set before the walk, because every batched database count in the base class
        // passes this id to getMetadataCount.
        setTransactionId(transactionId);

        // Each entry is compared with getObjectTypeName of every node. A match makes that whole
        // subtree pass without any of its references being collected.
        List<String> noNeedTrackSchemaType = new ArrayList<String>();
        noNeedTrackSchemaType.add("SecuritySetting");
        noNeedTrackSchemaType.add("Action");
        noNeedTrackSchemaType.add("FwApplicationTrigger");
        noNeedTrackSchemaType.add("FwHostContainer");
        noNeedTrackSchemaType.add("FwProtocolContainer");
        noNeedTrackSchemaType.add("FwInterfaceContainer");
        noNeedTrackSchemaType.add("FwTimeTrigger");
        noNeedTrackSchemaType.add("FwScreenSaverTrigger");

        return integrationCheckForTopLevelObject(schema, willAddIds, willDeleteIds, noNeedTrackSchemaType);
    }

}
