/*
 * Finds a client group by id across every domain's group tree and builds a slash-separated name
 * path for a group. The lookup runs a pre-order walk through SchemaUtils and cuts it short by
 * throwing LoopBreakException once the match is stored in a ClientGroupWrapper.
 */
package com.ralrora.scm.tools.util;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.util.GUID;
import com.ralrora.scm.util.StringUtilities;

public class ClientGroupUtils {
    
    private ClientGroupUtils(){
    }
    
    public static SemClientGroup getClientGroup(String groupId) throws ServerException {
        return getClientGroup(groupId, null);
    }
    
    /**
     * Returns null for an empty id or when nothing matches, and ids are compared ignoring case. A
     * match only stops the walk of its own tree, so trees of later domains are still walked and a
     * later match replaces the stored one.
     */
    public static SemClientGroup getClientGroup(String groupId, final GUID transactionId) throws ServerException {
        if (StringUtilities.isEmpty(groupId)) {
            return null;
        }
        // The anonymous callback cannot assign a local variable, so it stores the match in this
        // holder.
        final ClientGroupWrapper groupWrapper = new ClientGroupWrapper();
        final String targetGroupId = groupId;
        SchemaUtils.doWithClientGroup(new SchemaUtils.ClientGroupCallback() {
            
            @Override
            public void doCallback(SemClientGroup clientGroup, ClientGroupTO groupTO) throws ServerException, LoopBreakException {
                if (clientGroup != null && targetGroupId.equalsIgnoreCase(clientGroup.getId())) {
                    groupWrapper.setClientGroup(clientGroup);
                    throw new LoopBreakException("The target group has been found : " + clientGroup.getName());
                }
            }
        }, transactionId);
        return groupWrapper.getClientGroup();
    }
    
    public static String getClientGroupFullPath(SemClientGroup clientGroup) {
        if (clientGroup == null) {
            return "";
        }
        // Builds the path from the leaf upward by prepending each ancestor name and a slash, so C
        // under B under A gives A/B/C. The climb stops at the first parent that is not a
        // SemClientGroup.
        StringBuilder builder = new StringBuilder(clientGroup.getName());
        SemClientGroup parent;
        AbstractSchema tempGroup = clientGroup.getParent();
        while (tempGroup != null) {
            if (!(tempGroup instanceof SemClientGroup)) {
                break;
            }
            parent = (SemClientGroup) tempGroup;
            builder.insert(0, "/");
            builder.insert(0, parent.getName());
            tempGroup = tempGroup.getParent();
        }
        return builder.toString();
    }
}
