/*
 * Shows a modal tree of groups with check boxes and lets the user choose target groups for view,
 * copy, move, edit or delete actions. The mode constant picks both the description text and the
 * tree selection mode. The read-only flag decides whether a group only needs to be readable or
 * must be fully accessible. When the user confirms, isValidate collects the checked groups into
 * listGroupObjs and rejects an empty selection or any group that fails the access check. The
 * constructor does not show the dialog, so the caller calls setVisible and then reads
 * getListGroupObjs or getNode.
 */
package com.ralrora.scm.console.ui.client.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.client.GroupAccessDeniedPanel;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.GroupCheckBoxTree;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class SelectGroupDlg extends DialogBase implements PropertyChangeListener {

    // - FIELDS ----------------------------------------------------------------

    private static final long serialVersionUID = 1838647088451541926L;
    /**
     * Created only when the normal layout is built, so setDescription depends on jbInit having
     * found group access.
     */
    private DescriptionTextArea desc;
    private JPanel content = new JPanel();
    /**
     * Last node selected in the tree, as recorded by propertyChange on "check" events.
     */
    private DefaultMutableTreeNode node;

    private GroupCheckBoxTree groupTree;
    /**
     * Stays null until isValidate runs, and is replaced on every validation attempt.
     */
    private ArrayList<GroupObject> listGroupObjs;
    private boolean isReadOnlyNodeValid = false;

    /**
     * Indexed by the mode constants below, so the order here must match them. COPY_MODE_MUL (5)
     * reuses the single-copy text. Any mode outside 0 to 5 fails in getDescription.
     */
    private static final String[] MODE_DESC = {
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.viewGroupDesc"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.copyGroupToDesc"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.moveGroupToDesc"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.editGroupToDesc"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.deleteGroupToDesc"),
            MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.copyGroupToDesc"), };
    private int activeMode;
    public final static int VIEW_MODE = 0;
    public final static int COPY_MODE = 1;
    public final static int MOVE_MODE = 2;
    public final static int EDIT_MODE = 3;
    public final static int DELETE_MODE = 4;
    public final static int COPY_MODE_MUL = 5;

    // - CONSTRUCTORS ----------------------------------------------------------

    public SelectGroupDlg(String title, int mode) {
        // Uses the full-access check and preselects no group.
        this(title, mode, false, null);
    }

    /**
     * constructor
     *
     * @param title
     *            String
     * @param mode
     *            int
     */
    protected SelectGroupDlg(String title, int mode, boolean isReadOnlyNodeValid, String groupID) {
        super(Manager.getFrame(), title, true);
        this.isReadOnlyNodeValid = isReadOnlyNodeValid;
        activeMode = mode;
        try {
            // Failures, including a ConsoleException from the tree init, are only logged. The
            // dialog may then have no content.
            jbInit();
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }

        UiUtilities.centerComponent(this);
        // Runs after jbInit so that groupTree already exists and can mark the group as selected.
        if (groupID != null) {
            setSelectedGroup(groupID);
        }
    }

    // - PUBLIC METHODS --------------------------------------------------------

    public static SelectGroupDlg newReadOnlyNodeValidInstance(String title, TreeModel treeModel, int mode,
            String defaultGroupID) {
        // Enables the readable-only access check and preselects defaultGroupID.
        return new SelectGroupDlg(title, mode, true, defaultGroupID);
    }

    public static SelectGroupDlg newInstanceForSearchClient(String title, TreeModel treeModel, int mode,
            String defaultGroupID) {
        // Same read-only setup, but the subclass supplies a tree that shows all groups for client
        // search.
        return new SearchClientSelectGroupDlg(title, mode, true, defaultGroupID);
    }

    /**
     * getter
     *
     * @return ArrayList
     */
    public ArrayList<GroupObject> getListGroupObjs() {
        return listGroupObjs;
    }

    public DefaultMutableTreeNode getNode() {
        return node;
    }

    /**
     * setDesciption
     *
     * @param text
     *            String
     */
    public void setDescription(String text) {
        // The updateUI call refreshes the content panel so the new text is laid out again.
        desc.setText(text);
        content.updateUI();
    }

    protected void setSelectedGroup(String groupID) {
        if (groupTree != null) {
            groupTree.setSelected(true, groupID, true, true);
            groupTree.revalidate();
            groupTree.repaint();
        }
    }

    /**
     * OK button listener
     *
     * @return boolean
     */
    @Override
    protected boolean isValidate() {
        // Always gets a new list from the tree, so getListGroupObjs reflects the latest confirm
        // attempt even when that attempt is rejected.
        listGroupObjs = getSelectedGroups(); // the groups and subgroups that the dialog
                                      // selected.
        if (listGroupObjs == null || listGroupObjs.size() == 0) {
            JOptionPane.showMessageDialog(this,
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.notValidGroupMsg"),
                    MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog", "SelectGroupDlg.error"),
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        // every selected group must pass the access check
        for (GroupObject groupObject : listGroupObjs) {
            // Validation stops at the first failing group. A single error box is shown on the main
            // frame, and the dialog stays open because false is returned.
            if (!validateGroup(groupObject)) {
                String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.noPrivilegeToTargetGroupMsg");
                JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        return true;
    }

    protected boolean validateGroup(GroupObject groupObj) {
        // With the read-only flag, a readable group is enough. Otherwise the group must be fully
        // accessible. For example, a read-only group passes in the search-client dialog but fails
        // in a plain copy dialog.
        return isReadOnlyNodeValid ? groupObj.isReadable() : groupObj.isFullAccessible();
    }

    @Override
    protected boolean isHelpButtonShown() {
        return false;
    }

    /**
     * jbInit
     *
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // This is called from the base constructor, so an override of newGroupTree runs before any
        // subclass fields are initialized and must not depend on them.
        groupTree = newGroupTree();
        groupTree.addPropertyChangeListener("check", this);
        boolean hasGroupAccess = false;
        try {
            // The tree is loaded for the current domain. The returned flag chooses between the
            // normal layout and the access-denied panel. The last argument is true only in move
            // and view modes.
            hasGroupAccess = groupTree.init(Manager.getCurrentDomainId(), true, activeMode == MOVE_MODE || activeMode == VIEW_MODE);
            groupTree.setVisibleRowCount(10);
        } catch (ConsoleException ce) {
            throw ce;
        }
        groupTree.expandAll();
        groupTree.setEnabled(true);
        // Copy, move and view use selection mode 5, multi-copy uses 0, and edit and delete keep
        // the tree's own default.
        if (activeMode == COPY_MODE || activeMode == MOVE_MODE || activeMode == VIEW_MODE) {
            // be able to select all subGroups under one group for copy and
            // move.
            groupTree.setSelectionMode(5);
        }
        else if (activeMode == COPY_MODE_MUL) {
            groupTree.setSelectionMode(0);
        }

        // init the UI from here.
        content.setLayout(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

        // Without group access, neither the description nor the button panel is added. The user
        // then sees only the access-denied panel, shown with an empty GroupObject.
        if (hasGroupAccess) {
            content.add(getDescription(), BorderLayout.NORTH);
            content.add(new JScrollPane(groupTree), java.awt.BorderLayout.CENTER);
            getContentPane().setLayout(new java.awt.BorderLayout());
            getContentPane().add(content, java.awt.BorderLayout.CENTER);
            getContentPane().add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
        }
        else {
            GroupAccessDeniedPanel groupAccessDeniedPanel = new GroupAccessDeniedPanel();
            groupAccessDeniedPanel.setSelectedItem(new GroupObject());
            content.add(groupAccessDeniedPanel, java.awt.BorderLayout.CENTER);
            getContentPane().setLayout(new java.awt.BorderLayout());
            getContentPane().add(content, java.awt.BorderLayout.CENTER);
        }
        // A fixed size overrides any packed size. The dialog stays resizable through isResizable.
        setSize(365, 400);
    }

    /**
     * Allows inherited classes to use their own GroupCheckBoxTree
     */
    GroupCheckBoxTree newGroupTree() {
        return new GroupCheckBoxTree();
    }

    /**
     * getDescription
     *
     * @return JTextArea
     */
    private JTextArea getDescription() {
        // Built lazily so the text for activeMode is looked up once.
        if (desc == null) {
            desc = new DescriptionTextArea(MODE_DESC[activeMode]);
        }
        return desc;
    }

    /**
     * isResizable
     *
     * @return boolean
     */
    @Override
    public boolean isResizable() {
        return true;
    }

    /**
     * getSelectedGroup
     *
     * @return ArrayList
     */
    private ArrayList<GroupObject> getSelectedGroups() {
        ArrayList<GroupObject> groupList = new ArrayList<>();
        // Fills the given list in place, so the result is never null, though it can be empty.
        groupTree.getSelectedObject(groupList, false);
        return groupList;
    }

    /**
     * propertyChange
     *
     * @param evt
     *            PropertyChangeEvent
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (!"check".equals(evt.getPropertyName())) {
            return;
        }
        // A check event with no selected path leaves node unchanged.
        if ((((GroupCheckBoxTree) evt.getSource()).getSelectionPath() == null)) {
            return;
        }
        // get the selected node.
        node = (DefaultMutableTreeNode) ((GroupCheckBoxTree) evt.getSource()).getSelectionPath().getLastPathComponent();
    }

    /**
     * Overrides the SelectGroupDlg to get a groupCheckBox tree that shows all groups for the Search Clients functionality
     *
     */
    static class SearchClientSelectGroupDlg extends SelectGroupDlg {
        private static final long serialVersionUID = -7185932949177850037L;

        SearchClientSelectGroupDlg(String title, int mode, boolean isReadOnlyNodeValid, String groupID) {
            super(title, mode, isReadOnlyNodeValid, groupID);
        }

        SearchClientSelectGroupDlg(String title, int mode) {
            super(title, mode);
        }

        @Override
        GroupCheckBoxTree newGroupTree() {
            // Only the tree factory differs. Validation and layout come from SelectGroupDlg.
            return GroupCheckBoxTree.newInstanceForSearchClient();
        }
    }

}
