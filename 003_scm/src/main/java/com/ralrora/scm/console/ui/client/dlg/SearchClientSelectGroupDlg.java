/*
 * Group selection dialog for client search: it keeps all of SelectGroupDlg's behavior and passes
 * both constructor forms straight through, changing only the tree it builds.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;

class SearchClientSelectGroupDlg extends SelectGroupDlg {
    private static final long serialVersionUID = -7185932949177850037L;

    SearchClientSelectGroupDlg(String title, int mode,
            boolean isReadOnlyNodeValid, String groupID) {
        super(title, mode, isReadOnlyNodeValid, groupID);
    }

    SearchClientSelectGroupDlg(String title, int mode) {
        super(title, mode);
    }

    /**
     * Factory hook that supplies the search-client variant of the check-box group tree.
     */
    GroupCheckBoxTree newGroupTree() {
        return GroupCheckBoxTree.newInstanceForSearchClient();
    }

}
