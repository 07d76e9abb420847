/*
 * Verifies that every object reference inside a top-level configuration object targets an id that
 * is not being deleted and that either is being added in the same change or already exists in the
 * server database. The public entry point picks a type-specific subclass by reflection. That
 * subclass stores the transaction id and calls integrationCheckForTopLevelObject with the type
 * names to skip. The walk gathers target ids into objRefIds, checks them in batches with one
 * metadata count query each, and checks the remainder at the end. The state in objRefIds,
 * checkedIds and transactionId lives on the instance, and the entry point creates a new adapter
 * for each check.
 */
package com.ralrora.scm.server.consolemanager.integrationcheck;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.server.metadata.MetadataManager;
import com.ralrora.scm.server.util.ScmServerError;
import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class IntegrationCheckBaseAdapter {

    /**
     * Queue size that triggers a count query. With 450 distinct unchecked ids, for example,
     * queries run when the queue reaches 200 twice, and the last 50 are checked after the walk.
     */
    private static final int BATCH_COUNT = 200;
    private GUID transactionId;
    /**
     * Ids waiting for the next count query. Because this is a set, a target referenced several
     * times is expected only once, which matches comparing the set size with the returned count.
     */
    private Set<String> objRefIds = new TreeSet<String>();
    // Record checked ids which is already in server db.
    private Set<String> checkedIds = new TreeSet<String>();

    /**
     * Returns true without checking when no adapter class exists for the schema's type. Otherwise
     * it replaces null id sets with empty ones and delegates to a new adapter instance. Access and
     * instantiation failures are rethrown as ScmServerError.
     */
    public boolean integrationCheck(TopLevelObject schema, Set<String> willAddIds, Set<String> willDeleteIds,
                    GUID transactionId) {
        IntegrationCheckBaseAdapter adapter = null;
        String adapterClassName = null;

        try {
            // The class name is this package's name, then Utility.getClassName of the schema, then
            // the suffix "Adapter".
            adapterClassName =
                            IntegrationCheckBaseAdapter.class.getPackage().getName() + Utility.getClassName(schema, false)
                                            + "Adapter";
            adapter = (IntegrationCheckBaseAdapter) Class.forName(adapterClassName).newInstance();
        } catch (IllegalAccessException e) {
            throw new ScmServerError(e);
        } catch (InstantiationException e) {
            throw new ScmServerError(e);
        } catch (ClassNotFoundException ignore) {
            // Do real integration check only when there is a custom object adapter for the type.
            // Or, it passes the integration check.
            return true;
        }

        // The checks call contains on both sets, so a null set becomes an empty one instead of
        // causing a failure.
        if (null == willAddIds) {
            willAddIds = new TreeSet<String>();
        }
        if (null == willDeleteIds) {
            willDeleteIds = new TreeSet<String>();
        }

        return adapter.integrationCheck(schema, willAddIds, willDeleteIds, transactionId);
    }

    /**
     * Must be called before integrationCheckForTopLevelObject, since checkObjReference passes this
     * value to every metadata count query.
     */
    protected void setTransactionId(GUID transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Checks the object's own id, then each direct child subtree, and stops at the first failure.
     * It then sends any ids still below the batch size through one final count query; with 199
     * queued ids, for example, only this final query checks them.
     */
    protected boolean integrationCheckForTopLevelObject(TopLevelObject schema, Set<String> willAddIds,
                    Set<String> willDeleteIds, List<String> noNeedTrackSchemaType) {
        boolean isIntegrationCheckOk = false;

        // The object's own id fails if it is in willDeleteIds. It is queued for a database check
        // unless it is in willAddIds or checkedIds.
        if (!integrationCheck(schema.getId(), willAddIds, willDeleteIds)) {
            // schema.getId() should be in willAddIds.
            return false;
        }

        for (AbstractSchema child : schema.getChildren()) {
            isIntegrationCheckOk = integrationCheck(child, willAddIds, willDeleteIds, noNeedTrackSchemaType);

            if (!isIntegrationCheckOk) {
                ServerLogger
                                .debugThreadWarning("IntegrationCheckBaseAdapter->checkObjReference2: integration check failed: type = ["
                                                + schema.getObjectTypeName() + "] id = [" + schema.getId() + "]");
                return false;
            }
        }

        // Consider the scenario: batchCount = 200 and only 199 objRefIds was collected, now there's
        // no other
        // children, so checkObjReference need to be called once. So we need to check the size here.
        if ((objRefIds.size() > 0) && !checkObjReference()) {
            ServerLogger
                            .debugThreadWarning("IntegrationCheckBaseAdapter->checkObjReference2: reference count doesn't match: type = ["
                                            + schema.getObjectTypeName() + "] id = [" + schema.getId() + "]");
            return false;
        }
        return true;
    }

    // Recursively collect the target ids of object references below the given schema and check them.
    protected boolean integrationCheck(AbstractSchema schema, Set<String> willAddIds, Set<String> willDeleteIds,
                    List<String> noNeedTrackSchemaType) {
        // Skipped types pass along with their entire subtree. Nodes that are not references
        // recurse into their children. An ObjReference contributes only its target id, and its
        // children are not visited.
        ServerLogger.debugThreadFinest("IntegrationCheckBaseAdapter->checkObjReference3: schemaType: "
                        + schema.getObjectTypeName());
        if (noNeedTrackSchemaType.contains(schema.getObjectTypeName())) {
            ServerLogger.debugThreadFinest("IntegrationCheckBaseAdapter->checkObjReference3: type ignored.");
            return true;
        }
        if (!(schema instanceof ObjReference)) {
            ServerLogger.debugThreadFinest("IntegrationCheckBaseAdapter->checkObjReference3: keep going.");
            for (AbstractSchema child : schema.getChildren()) {
                if (!integrationCheck(child, willAddIds, willDeleteIds, noNeedTrackSchemaType)) {
                    return false;
                }
            }
            return true;
        }

        String targetId = ((ObjReference) schema).getTargetId();
        return integrationCheck(targetId, willAddIds, willDeleteIds);
    }

    /**
     * Compares the number of distinct queued ids with the number of records getMetadataCount
     * reports for them. For example, 3 queued ids with 2 found gives false.
     */
    private boolean checkObjReference() {
        int expectCount = objRefIds.size();
        int dataCount = 0;

        // Check if all target ids exists in server DB.
        List<String> refIds = new ArrayList<String>(objRefIds);
        try {
            dataCount =
                            MetadataManager.getMetadataManager().getMetadataCount(transactionId, refIds,
                                            false);
        } catch (Exception ex) {
            // A failed query is only logged, which leaves dataCount at 0, so the check fails
            // whenever ids are queued.
            ServerLogger.log(ex);
        }

        ServerLogger.debugThreadFinest("IntegrationCheckBaseAdapter->checkObjReference: expectCount/dataCount: "
                                        + expectCount + " / " + dataCount);
        return expectCount == dataCount;
    }

    /**
     * An id in willDeleteIds fails at once, even if it is also in willAddIds. Ids in checkedIds or
     * willAddIds pass without a query. Any other id is queued, and the queue is queried when it
     * reaches BATCH_COUNT.
     */
    private boolean integrationCheck(String id, Set<String> willAddIds, Set<String> willDeleteIds) {
        if (willDeleteIds.contains(id)) {
            ServerLogger
                            .debugThreadFinest("IntegrationCheckBaseAdapter->checkObjReference4: reference id should not be in the deleted obj list.");
            return false;
        }

        // Since willDeleteIds and willAddIds takes priority to already checked ids in server DB, so
        // need check those two Sets first.
        final boolean necessaryToCheck = !checkedIds.contains(id) && !willAddIds.contains(id);
        if (necessaryToCheck) {
            objRefIds.add(id);
            if (objRefIds.size() >= BATCH_COUNT) {
                boolean isOk = checkObjReference();

                if (!isOk) {
                    ServerLogger
                                    .debugThreadFinest("IntegrationCheckBaseAdapter->checkObjReference4: reference count doesn't match.");
                    return false;
                }

                // Only a batch that passed is remembered, so later references to those ids in this
                // walk pass without being queued again.
                checkedIds.addAll(objRefIds);
                objRefIds.clear();
            }
        }

        return true;
    }
}
