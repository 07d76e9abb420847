package com.ralrora.scm.console.ui.policy.explorer.common;

/**
 * Renderer of the group tree that a management server list is applied to. Server lists go to
 * groups, so the groups that already use the current list are marked.
 */
public class CheckServerItemTreeCellRenderer extends CheckItemTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    public CheckServerItemTreeCellRenderer(boolean showCheckBox) {
        // Check box optional. Current-list groups are drawn bold and icons are shown.
        super(showCheckBox, true);
    }
}
