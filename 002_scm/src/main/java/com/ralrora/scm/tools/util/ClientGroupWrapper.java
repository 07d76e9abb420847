/*
 * Mutable holder that lets an anonymous callback hand a found client group back to its caller.
 */
package com.ralrora.scm.tools.util;

import com.ralrora.scm.common.configobject.schema.SemClientGroup;

class ClientGroupWrapper {
    private SemClientGroup clientGroup;

    public SemClientGroup getClientGroup() {
        return clientGroup;
    }

    public void setClientGroup(SemClientGroup clientGroup) {
        this.clientGroup = clientGroup;
    }
}
