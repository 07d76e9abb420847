package com.ralrora.scm.install.ui.firstuse;

/**
 * Callback to get called on a fixed nodes of the Group Tree. When called it should return false if there 
 * is a problem and if false is returned, the workflow should go no further.
 */
public interface SemGroupTreeCB {

    /**
     * Returning false means the workflow must stop at this node.
     */
    public boolean performAction(SemGroupWrapper w);
}
