/*
 * Pairs a private server group with a zero-based priority that sets its display position. The
 * label shows priority plus one through a localized message pattern. The index methods shift the
 * priority by one, and the server methods pass straight through to the wrapped group.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServerGroup;
import com.ralrora.scm.common.i18n.MessageResources;

import java.text.MessageFormat;

/**
 * This is class represent a server block object
 * with server block and priority
 */
public class PrivateInsightServerGroupObject implements DeletableObjInt {

    /**
     * Zero-based: priority 0 is shown as 1 by toString.
     */
    private int priority;
    private final PrivateInsightServerGroup serverGroup;

    public PrivateInsightServerGroupObject(int idx, PrivateInsightServerGroup serverGroup) {
        priority = idx;
        this.serverGroup = serverGroup;
    }

    /**
     * return the priority of this server block
     * @return       The priority of this server block.
     */
    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // With priority 2, the pattern gets the number 3.
        return MessageFormat.format(
                MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "ServerBlockObject.PriorityAndNumber"),
                (priority + 1));
    }

    public void delete() {
    }

    /**
     * No bounds are checked, so repeated calls can push the priority past the list size or below
     * zero.
     */
    public void increaseIndex() {
        priority++;
    }

    public void decreaseIndex() {
        priority--;
    }

    public void addPrivateInsightServer(PrivateInsightServer server) {
        serverGroup.addPrivateInsightServer(server);
    }

    public void addPrivateInsightServer(PrivateInsightServer server, int index) {
        // The group's method takes the index first, the reverse of this method's parameter order.
        serverGroup.addPrivateInsightServer(index, server);
    }

    public void removePrivateInsightServer(PrivateInsightServer server) {
        serverGroup.removePrivateInsightServer(server);
    }

    public PrivateInsightServerGroup getPrivateInsightServerGroup() {
        return serverGroup;
    }
}
