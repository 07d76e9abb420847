/*
 * Looks up client groups. One method finds a group by id by walking every domain's group tree
 * through SchemaUtils, and the other builds a slash-separated path of group names up the parent
 * chain.
 */
package com.ralrora.scm.tools.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

public class ClientGroupUtils {
    private ClientGroupUtils() {}

    /**
     * Runs the lookup with no transaction id.
     */
    public static SemClientGroup getClientGroup(final String groupId) throws ServerException {
        return getClientGroup(groupId, null);
    }

    public static SemClientGroup getClientGroup(final String groupId, GUID transactionId)
            throws ServerException {
        // A null or empty id returns null without walking any tree.
        if (StringUtilities.isEmpty(groupId)) {
            return null;
        }
        // The anonymous callback cannot assign a local variable, so the match is passed out
        // through this holder.
        final ClientGroupWrapper groupWrapper = new ClientGroupWrapper();
        SchemaUtils.doWithClientGroup(new SchemaUtils.ClientGroupCallback() {
            @Override
            public void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO)
                    throws ServerException, LoopBreakException {
                // Ids are compared ignoring case. The LoopBreakException is caught inside
                // SchemaUtils and ends only the walk of the current domain's tree.
                if(clientGroup != null && groupId.equalsIgnoreCase(clientGroup.getId())) {
                    groupWrapper.setClientGroup(clientGroup);
                    // Stops the traversal once the group is found
                    throw new LoopBreakException("The target group has been found : "
                            + clientGroup.getName());
                }
            }
        }, transactionId);
        // null when no group in any tree matched.
        return groupWrapper.getClientGroup();
    }

    public static String getClientGroupFullPath(SemClientGroup clientGroup) {
        if(clientGroup == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder(clientGroup.getName());
        AbstractSchema tempGroup = clientGroup.getParent();
        // Prefixes ancestor names until the parent is not a client group. For example, Sales under
        // Europe under Corp gives "Corp/Europe/Sales".
        while(tempGroup != null && tempGroup instanceof SemClientGroup) {
            SemClientGroup parent = (SemClientGroup)tempGroup;
            builder.insert(0, "/");
            builder.insert(0, parent.getName());
            tempGroup = tempGroup.getParent();
        }
        return builder.toString();
    }
}
