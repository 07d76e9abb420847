/*
 * Runs the reference integration check for a location configuration object. Subtrees of the three
 * listed types are exempt. All other object references must target ids that are not being deleted
 * and that are being added or already stored.
 */
package com.ralrora.scm.server.consolemanager.integrationcheck;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SemLocationConfigAdapter extends IntegrationCheckBaseAdapter {

    @Override
    public boolean integrationCheck(TopLevelObject schema, Set<String> willAddIds, Set<String> willDeleteIds,
                    GUID transactionId) {
        ServerLogger.debugThreadFine(SemLocationConfigAdapter.class.getSimpleName() + " is created.");
        setTransactionId(transactionId);

        List<String> noNeedTrackSchemaType = new ArrayList<String>();
        noNeedTrackSchemaType.add("AppUpload");
        noNeedTrackSchemaType.add("ExternalCommunication");
        noNeedTrackSchemaType.add("UserInterface");

        return integrationCheckForTopLevelObject(schema, willAddIds, willDeleteIds, noNeedTrackSchemaType);
    }

}
