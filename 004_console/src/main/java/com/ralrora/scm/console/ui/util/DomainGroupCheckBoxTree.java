package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.console.handler.Manager;

import java.util.ArrayList;

/**
 * Check box tree of the groups of the domain the administrator is logged on to, limited to the
 * groups the administrator has rights to.
 */
public class DomainGroupCheckBoxTree extends GroupCheckBoxTree {
    private static final long serialVersionUID = 1L;

    public DomainGroupCheckBoxTree() {
        super();
    }

    /**
     * Loads the current domain's group tree with check boxes. Returns false when there is no tree.
     */
    public boolean init() throws Exception {
        // The extra arguments of the inherited GroupCheckBoxTree methods are fixed for this tree;
        // only the domain id is taken from Manager.
        return init(Manager.getCurrentDomainId(), true, false);
    }

    /**
     * Checks the groups whose ids are in the list.
     */
    public boolean setSelected(ArrayList<String> list) {
        return setSelected(list, false);
    }

    /**
     * Fills the list with the ids of the checked groups; true when every group is checked.
     */
    public boolean getSelection(ArrayList<String> list) {
        // Callers pass an empty list; the ids of the checked groups are added to it.
        return getSelection(list, false, false);
    }
}
