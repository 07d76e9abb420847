/*
 * Find-object dialog for client search. It changes two behaviors of its parent: the group picker
 * it opens is built by SelectGroupDlg's search-client factory with this dialog's current group id,
 * and getGroupList passes 2 to the parent's getGroupList.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupObject;

import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.tree.DefaultTreeModel;

class SearchClientFindObjectDlg extends FindObjectDlg {
    private static final long serialVersionUID = 8287051701276627964L;
    SearchClientFindObjectDlg()
    {
        super();
    }

    SearchClientFindObjectDlg(JFrame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    @Override
    SelectGroupDlg newSelectGroupDialog(DefaultTreeModel treeModel) {
        return SelectGroupDlg.newInstanceForSearchClient(
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "FindObjectDlg.browseGroupTitle"),
                treeModel, 0, selectGroupId);
    }

    @Override
    public ArrayList<GroupObject> getGroupList()
    {
        return getGroupList(2);
    }
}
