/*
 * Runs the reference integration check for an agent policy top-level object. It stores the
 * transaction id for the base class's batched database counts, then walks the policy with a list
 * of setting types whose subtrees are exempt. Object references outside those subtrees must target
 * ids that are not being deleted and that are either being added or already stored.
 */
package com.ralrora.scm.server.consolemanager.integrationcheck;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SemAgentPolicyAdapter extends IntegrationCheckBaseAdapter {

    @Override
    public boolean integrationCheck(TopLevelObject schema, Set<String> willAddIds, Set<String> willDeleteIds,
                    GUID transactionId) {
        ServerLogger.debugThreadFine(SemAgentPolicyAdapter.class.getSimpleName() + " is created.");
        setTransactionId(transactionId);

        // Each name is matched exactly against getObjectTypeName. When a node's type matches, the
        // node and all of its descendants return true before any ObjReference below them is
        // examined, so references inside those settings never reach the delete check or the
        // database count.
        List<String> noNeedTrackSchemaType = new ArrayList<String>();
        noNeedTrackSchemaType.add("Log");
        noNeedTrackSchemaType.add("EnableAutoLocationSwitching");
        noNeedTrackSchemaType.add("RememberLastLocation");
        noNeedTrackSchemaType.add("LocationChangeNotification");
        noNeedTrackSchemaType.add("PrestartingProtection");
        noNeedTrackSchemaType.add("AgentServiceProtection");
        noNeedTrackSchemaType.add("AppAuthenticationProtection");
        noNeedTrackSchemaType.add("EnforcerClient");
        noNeedTrackSchemaType.add("PasswordProtection");
        noNeedTrackSchemaType.add("ExternalCommunication");
        noNeedTrackSchemaType.add("ComputerLockdownNotification");
        noNeedTrackSchemaType.add("AdditionalAllowedFileArray");
        noNeedTrackSchemaType.add("OpAction");
        noNeedTrackSchemaType.add("ExcludedAppArray");
        noNeedTrackSchemaType.add("RebootOptions");
        noNeedTrackSchemaType.add("ServerCertificate");
        noNeedTrackSchemaType.add("TamperProtectionPolicy");
        noNeedTrackSchemaType.add("OptimizationSettings");
        
        return integrationCheckForTopLevelObject(schema, willAddIds, willDeleteIds, noNeedTrackSchemaType);
    }

}
