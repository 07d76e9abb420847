package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.renderer.CustomCheckTreeCellRenderer;
import com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree of the groups of a domain, where groups can be checked and unchecked.
 */
public class GroupCheckBoxTree extends JTree
{
    private static final long serialVersionUID = -728750558715142659L;

    public static final int SELECTIONMODE_SINGLE = 0;
    public static final int SELECTIONMODE_INCLUDECHILDREN_SELECTED = 1;
    public static final int SELECTIONMODE_INCLUDECHILDREN_UNSELECTED = 2;
    public static final int SELECTIONMODE_INCLUDECHILDREN_SELECTEDORUNSELECTED = 3;
    public static final int SELECTIONMODE_INCLUDECHILDREN_ALLORNONE = 4;

    /**
     * Constants used with the check methods.
     */
    protected static final int CHECKMODE_SELECTED = 1;
    protected static final int CHECKMODE_UNSELECTED = 0;
    protected static final int CHECKMODE_TOGGLED = -1;
    private static final int NO_ACCESS_ALL = -1;
    private static final int NO_ACCESS_SELF = 0;
    private static final int HAS_ACCESS_SELF = 1;

    /**
     * flag to indicate what sort of selection choice applies.  See the SELECTIONMODE_
     * constants in the class definition.
     */
    private int selectionMode = SELECTIONMODE_SINGLE;

    /**
     * flag to indicate if the popup menu should be enabled for this object.
     */
    private boolean enabledPopupMenu = true;

    /**
     * the domain id that this instance is displaying.
     */
    private String domainId = null;

    public static GroupCheckBoxTree newInstanceForSearchClient()
    {
        return new SearchClientGroupCheckBoxTree();
    }

    public GroupCheckBoxTree()
    {
        // Failures during setup are logged and swallowed, so the tree is still constructed.
        try {
            jbInit();
            this.setShowsRootHandles(true);
            this.putClientProperty("JTree.lineStyle", "Angled");
            // A JTree shows cell tooltips only after it is registered with the ToolTipManager.
            ToolTipManager.sharedInstance().registerComponent(this);
        }
        catch (Exception e) {
            LoggerUtilities.logException(e);
        }
    }

    private void jbInit() throws Exception
    {
    }

    /**
     * isMove chooses the interaction style. In move mode, selecting a row toggles its check and
     * there is no checkbox hit area. Otherwise clicks inside the checkbox area toggle the check
     * and the popup menu is available. Returns false, and leaves the existing model untouched,
     * when no group tree is built. domainId is stored even in that case.
     */
    public boolean init(String domainId, boolean checkAdminPrivilege) throws Exception
    {
        return init(domainId, checkAdminPrivilege, false);
    }

    public boolean init(String domainId, boolean checkAdminPrivilege, boolean isMove) throws Exception
    {
        this.domainId = domainId;

        DefaultMutableTreeNode rootNode = getTreeNode(domainId, checkAdminPrivilege);
        if (rootNode == null) {
            return false;
        }

        DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
        this.setModel(treeModel);

        if (isMove) {
            this.setCellRenderer(new CustomTreeCellRenderer());
            this.addTreeSelectionListener(new TreeSelectionListener()
            {
                public void valueChanged(TreeSelectionEvent e)
                {
                    treeValueChanged();
                }
            });
        }
        else {
            this.setCellRenderer(new CustomCheckTreeCellRenderer());
            this.addMouseListener(new NodeSelectionListener(this));
        }

        return true;
    }

    /**
     * This method is used by the 'init' method to actually construct the group tree.
     * The parameters involved are forwarded on to the call to the 'getGroups' method of
     * the group handler.
     *
     * This method can be overloaded by subclasses who want to display a different group tree
     * for any reason.
     *
     * @param domainId the domain id we are getting the groups for.
     * @param checkAdminPrivilege if the method should only return those that this admin
     *          has privileges for.
     * @return the group tree for the specified parameters.
     * @exception ConsoleException in case something goes wrong.
     */
    DefaultMutableTreeNode getTreeNode(String domainId, boolean checkAdminPrivilege) throws ConsoleException
    {
        // Subclasses override getTreeNode to change the last argument passed to getGroups.
        DefaultMutableTreeNode rootNode = GroupHandler.getGroups(false, domainId, checkAdminPrivilege, true);

        return rootNode;
    }

    public void setRootSelectable(boolean selectable)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return;
        }

        GroupObject group = (GroupObject) node.getUserObject();
        // The root's node is told to repaint, since the renderer reflects the selectable flag.
        group.setDirectiveSelectable(selectable);

        ((DefaultTreeModel)getModel()).nodeChanged(node);
    }

    public boolean isSameDomain(String domainId)
    {
        // A null or empty id never matches, even when this tree was initialised with the same
        // empty id.
        if (domainId == null || domainId.length() < 1) {
            return false;
        }

        return domainId.equals(this.domainId);
    }

    public int getSelectionMode()
    {
        return selectionMode;
    }

    public void setSelectionMode(int mode)
    {
        selectionMode = mode;
    }

    public boolean isPopupMenuEnabled()
    {
        return enabledPopupMenu;
    }

    public void setPopupMenuEnabled(boolean enabled)
    {
        enabledPopupMenu = enabled;
    }

    public DefaultMutableTreeNode searchGroup(String groupId)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return null;
        }

        return searchGroup(node, groupId);
    }

    private DefaultMutableTreeNode searchGroup(DefaultMutableTreeNode nodeParent, String groupId)
    {
        if (nodeParent == null) {
            return null;
        }
        // A null or empty id never matches, even when some group has an empty id.
        if (groupId == null || groupId.length() == 0) {
            return null;
        }

        GroupObject group = (GroupObject) nodeParent.getUserObject();
        // The search is depth-first, pre-order. The first node with the id is returned, so with
        // duplicate ids a match nearer the top (and earlier sibling) wins.
        if (group.getId().equals(groupId)) {
            return nodeParent;
        }

        if (nodeParent.getChildCount() == 0) {
            return null;
        }

        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) nodeParent.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            DefaultMutableTreeNode node = searchGroup(nodeChild, groupId);
            if (node != null) {
                return node;
            }
        }

        return null;
    }

    /**
     * Set all groups in the tree to have the selection status equal to that
     * passed in.
     *
     * @param isSelected indicate if all groups should be selected or unselected.
     * @param checkSelectable indicate if all groups should be checked if they
     *          are selectable.
     * @return true if successful, false otherwise.
     */
    public boolean setSelectedAll(boolean isSelected, boolean checkSelectable)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return false;
        }

        boolean result = setSelectedAll(node, isSelected, checkSelectable);

        return result;
    }

    private boolean fireSelectionChange(GroupObject group, boolean isSelected, boolean checkSelectable)
    {
        return fireSelectionChange(group, isSelected, checkSelectable, true);
    }
    /**
     * This method is called when the user is selecting or unselecting an object through
     * the interface.  It is also called by the various 'setSelected' methods so
     * that the selection status of a group can be set without a manual user interaction.
     *
     * When this method is called a property change event is fired so that any listeners can
     * update their views when this change occurs.
     *
     * @param group the group we are affecting.
     * @param isSelected whether the group is selected or not.
     * @param checkSelectable if true then the status of the group's 'selectable' state
     *          will affect if the selection actually occurs.
     * @param checkEnableUI if true then a group whose UI is disabled is not changed.
     * @return true if the selection successfully changed, false if not.
     */
    private boolean fireSelectionChange(GroupObject group, boolean isSelected, boolean checkSelectable, boolean checkEnableUI)
    {
        // The selectable check runs before the enabled-UI check, and either one refuses the change
        // without touching the group or firing an event. A false return means nothing changed.
        if (checkSelectable && !group.canDirectiveSelectable()) {
            System.out.println("GroupCheckBoxTree>> fireSelectionChange: NOT Selectable! group=" + group.getName());
            return false;
        }

        if (checkEnableUI && !group.isEnabledUI()) {
            System.out.println("GroupCheckBoxTree>> fireSelectionChange: NO EnabledUI! group=" + group.getName());
            return false;
        }

        System.out.println("GroupCheckBoxTree>> fireSelectionChange: isSelected=" + isSelected + ", group=" + group.getName());


        // The state is stored before listeners run, so a listener reading group.isSelected() sees
        // the new value.
        group.setSelected(isSelected);

        // The listeners are called directly instead of through firePropertyChange. Old and new
        // value are the same GroupObject, and the standard property change support skips an event
        // whose old and new values are equal and non-null. The event is therefore delivered even
        // when the selection did not actually change.
        PropertyChangeListener[] listeners = this.getPropertyChangeListeners(PROPERTYCHANGE_CHECK);
        if (listeners != null) {
            for (PropertyChangeListener listener : listeners) {
                listener.propertyChange(new PropertyChangeEvent(this, PROPERTYCHANGE_CHECK, group, group));
            }
        }

        return true;
    }

    private boolean setSelectedAll(DefaultMutableTreeNode nodeParent, boolean isSelected, boolean checkSelectable)
    {
        if (nodeParent == null) {
            return false;
        }

        GroupObject group = (GroupObject) nodeParent.getUserObject();
        // Each node is repainted only when its change was applied. Children are still visited when
        // the parent was refused.
        if (fireSelectionChange(group, isSelected, checkSelectable)) {
            ((DefaultTreeModel)getModel()).nodeChanged(nodeParent);
        }

        if (nodeParent.getChildCount() == 0) {
            return true;
        }

        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) nodeParent.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            setSelectedAll(nodeChild, isSelected, checkSelectable);
        }
        return true;
    }

    public boolean setSelected(boolean isSelected, String groupId, boolean checkSelectable)
    {
        // With this overload, disabled groups can still be set from code.
        return setSelected(isSelected, groupId, checkSelectable, false);
    }

    /**
     * Sets the selection status of the group through it's id.  This is used by other
     * classes who want to manipulate the selection status externally without having to
     * do it manually through the user interface.
     *
     * @param isSelected indicate the selection state we should be in.
     * @param groupId the id of the group we want to change.
     * @param checkSelectable indicate if we should affect the selection status if the group is not selectable.
     * @return true if the group was found in the tree, false otherwise.
     */
    public boolean setSelected(boolean isSelected, String groupId, boolean checkSelectable, boolean checkEnableUI)
    {
        DefaultMutableTreeNode node = searchGroup(groupId);
        if (node == null) {
            return false;
        }

        GroupObject group = (GroupObject) node.getUserObject();
        if (fireSelectionChange(group, isSelected, checkSelectable, checkEnableUI)) {
            // A node changed through this method becomes the tracked node for
            // DISABLE_MULTIPLE_SELECTION, so the next click unselects it.
            currentSelectedNode =node;
            ((DefaultTreeModel)getModel()).nodeChanged(node);
        }

        // The result only says whether the id was found. A found group whose change was refused
        // still returns true.
        return true;
    }

    public boolean setSelected(ArrayList<String> list, boolean checkSelectable)
    {
        return setSelected(list, checkSelectable, false);
    }
    /**
     * When given an array list of group id's will call setSelected(true) on each
     * group id in the list.
     */
    public boolean setSelected(ArrayList<String> list, boolean checkSelectable, boolean checkEnableUI)
    {
        if (list == null) {
            return false;
        }

        // Ids not present in the tree are skipped silently, and the result stays true.
        for (int i=0; i < list.size(); i++) {
            String groupId = list.get(i);
            setSelected(true, groupId, checkSelectable, checkEnableUI);
        }

        return true;
    }

    /**
     * A variable used to help determine if all groups in the tree are selected.
     */
    private boolean m_isAllSelected = false;

    /**
     * Gets the selected group objects for the tree and places them into the given
     * array list.
     *
     * @param list the array list to place the selected objects in.
     * @param filterOutRoot if we should filter out the root node or not.
     * @return true if all examined groups are selected, false otherwise.
     */
    public boolean getSelectedObject(ArrayList<GroupObject> list, boolean filterOutRoot)
    {
        if (list == null) {
            return false;
        }
        list.clear();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return false;
        }

        /* when we are determining if all groups are selected assume they are until
         * we find one that isn't.
         */
        m_isAllSelected = true;

        // With filterOutRoot the root is neither listed nor tested, so an unselected root does not
        // make the result false.
        if (!filterOutRoot) {
            getSelectedObjectFromNode(node, list);
        }

        getSelectedObjectFromParent(node, list);

        /* if the list is zero size then there was no groups selected, yet we
         * assume that all groups are selected.
         */
        if (list.size() == 0) {
            m_isAllSelected = false;
        }

        return m_isAllSelected;
    }

    public boolean getSelection(ArrayList<String> list, boolean filterOutRoot)
    {
        return getSelection(list, filterOutRoot, false);
    }

    public boolean getSelection(ArrayList<String> list, boolean filterOutRoot, boolean checkEnableUI)
    {
        if (list == null) {
            return false;
        }
        list.clear();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return false;
        }

        /* when we are determining if all groups are selected assume they are until
         * we find one that isn't.
         */
        m_isAllSelected = true;

        if (!filterOutRoot) {
            getSelectionFromNode(node, list, checkEnableUI);
        }

        getSelectionFromParent(node, list, checkEnableUI);

        /* if the list is zero size then there was no groups selected, yet we
         * assume that all groups are selected.
         */
        if (list.size() == 0) {
            m_isAllSelected = false;
        }

        return m_isAllSelected;
    }

    private boolean getSelectionFromNode(DefaultMutableTreeNode node, ArrayList<String> resultList, boolean checkEnableUI)
    {
        Object nodeObject = node.getUserObject();
        if (nodeObject instanceof GroupObject) {
            GroupObject group = (GroupObject)nodeObject;
            // An id is added when the group is selected; with checkEnableUI true the group must
            // also be enabled.
            if (group.isSelected() && (group.isEnabledUI() || !checkEnableUI)) {
                resultList.add(group.getId());
                return true;
            }
        }

        /* we didn't add this group, therefore they can't all be selected. */
        m_isAllSelected = false;
        return false;
    }

    private boolean getSelectionFromParent(DefaultMutableTreeNode node, ArrayList<String> resultList, boolean checkEnableUI)
    {
        if (node == null) {
            return false;
        }

        if (resultList == null) {
            return false;
        }

        if (node.getChildCount() == 0) {
            return false;
        }

        // Traversal is pre-order: a child is added before its own descendants, so ids come out
        // parent before child.
        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            getSelectionFromNode(nodeChild, resultList, checkEnableUI);
            getSelectionFromParent(nodeChild, resultList, checkEnableUI);
        }

        return true;
    }

    /**
     * Adds the group of the given node to the list if it is selected.
     *
     * @param node the current node from our recursion.
     * @param resultList the array list to place the selected objects in.
     */
    private void getSelectedObjectFromNode(DefaultMutableTreeNode node, ArrayList<GroupObject> resultList)
    {
        Object nodeObject = node.getUserObject();
        if (nodeObject instanceof GroupObject) {
            GroupObject group = (GroupObject)nodeObject;
            if (group.isSelected()) {
                /* put this in the list */
                resultList.add(group);
                return;
            }
        }

        /* we didn't find a selected group, therefore they can't all be selected. */
        m_isAllSelected = false;
    }

    /**
     * Gets the selected group objects below the given node and places them into the given
     * array list.
     *
     * @param node the current node from our recursion.
     * @param resultList the array list to place the selected objects in.
     */
    private void getSelectedObjectFromParent(DefaultMutableTreeNode node, ArrayList<GroupObject> resultList)
    {
        if (node == null) {
            return;
        }

        if (resultList == null) {
            return;
        }

        if (node.getChildCount() == 0) {
            return;
        }

        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            getSelectedObjectFromNode(nodeChild, resultList);
            getSelectedObjectFromParent(nodeChild, resultList);
        }
    }

    /**
     * If filterOutRoot is true then will get all group objects in the tree excluding the
     * root node.
     * If filterOutRoot it false then will get all group objects in the tree including
     * the root node.
     *
     * @param list the array list that will get populated with our group objects.
     * @param filterOutRoot if we should filter out the root node or not.
     * @return true if we successfully get the objects, false otherwise.
     */
    public boolean getAllTreeObject(ArrayList<GroupObject> list, boolean filterOutRoot)
    {
        if (list == null) {
            return false;
        }
        list.clear();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return false;
        }

        if (!filterOutRoot) {
            getObjectFromNode(node, list);
        }

        getObjectFromParent(node, list);

        return true;
    }

    /**
     * Adds the group object of the given node to the resultList array.
     *
     * @param node the current node we are examining.
     * @param resultList the array to place the objects in as we find them.
     * @return true if the given node had a group object, false if not.
     */
    private boolean getObjectFromNode(DefaultMutableTreeNode node, ArrayList<GroupObject> resultList)
    {
        Object nodeObject = node.getUserObject();
        if (nodeObject instanceof GroupObject) {
            GroupObject group = (GroupObject)nodeObject;
            resultList.add(group);
            return true;
        }

        return false;
    }

    /**
     * This method will put all children group objects in the resultList array.
     *
     * @param node the current node we are examining.
     * @param resultList the array to place the objects in as we find them.
     * @return true if the given node has children, false if not.
     */
    private boolean getObjectFromParent(DefaultMutableTreeNode node, ArrayList<GroupObject> resultList)
    {
        if (node == null) {
            return false;
        }

        if (resultList == null) {
            return false;
        }

        if (node.getChildCount() == 0) {
            return false;
        }

        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            getObjectFromNode(nodeChild, resultList);
            getObjectFromParent(nodeChild, resultList);
        }

        return true;
    }

    ArrayList<String> m_listAllowed = new ArrayList<String>();
    ArrayList<String> m_listDisallowed = new ArrayList<String>();

    /**
     * Get the list of groups that the user as confirmed access to.
     * This must be called after parseAllowedAndDisallowedLists has been called.
     *
     * @return a list of groups denoted by group id's that the user can access.
     */
    public ArrayList<String> getAllowedList()
    {
        return m_listAllowed;
    }

    /**
     * Get the list of groups that the user has been denied access to.
     * This must be called after parseAllowedAndDisallowedLists has been called.
     *
     * @return a list of groups denoted by group id's that the user cannot access.
     */
    public ArrayList<String> getDisallowedList()
    {
        return m_listDisallowed;
    }

    /**
     * Builds the minimum allowed and disallowed lists from the checked state of the tree.
     * A selected group is added to the allowed list unless its parent is already selected,
     * an unselected group is added to the disallowed list unless its parent is already
     * unselected.
     *
     * After this method has been called the methods getAllowedList and getDisallowedList
     * will return the newly calculated lists.
     *
     * @return true if all groups are selected, false otherwise or if the tree has no root.
     */
    public boolean parseAllowedAndDisallowedLists()
    {
        // Fresh lists are created on each call. Lists returned earlier by
        // getAllowedList/getDisallowedList keep their old contents rather than being cleared.
        m_listAllowed = new ArrayList<String>();
        m_listDisallowed = new ArrayList<String>();

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return false;
        }

        /* when we are determining if all groups are selected assume they are until
         * we find one that isn't.
         */
        m_isAllSelected = true;

        // The root is handed NO_ACCESS_ALL, so it is treated as having no parent state to inherit.
        parseAllowedAndDisallowedLists(node, -1);

        return m_isAllSelected;
    }

    /**
     * parentFlag starts as NO_ACCESS_ALL for the root, so the root always lands in one of the two
     * lists. After that, a group is listed only where its state differs from its parent's. For
     * example, take root selected, child A unselected, A's child B unselected and A's child C
     * selected. This gives allowed = [root, C] and disallowed = [A]; B is implied by A.
     */
    private void parseAllowedAndDisallowedLists(DefaultMutableTreeNode node, int parentFlag)
    {
        if (node == null) {
            return;
        }

        int currentFlag = -1;
        GroupObject group = (GroupObject) node.getUserObject();
        if (group.isSelected()) {
            /* a selected group is only added when its parent is not already allowed. */
            if (parentFlag == NO_ACCESS_ALL || parentFlag == NO_ACCESS_SELF) {
                m_listAllowed.add(group.getId());
            }
            currentFlag = HAS_ACCESS_SELF;
        }
        else {
            /* an unselected group is only added when its parent is not already disallowed. */
            if (parentFlag == NO_ACCESS_ALL || parentFlag == HAS_ACCESS_SELF) {
                m_listDisallowed.add(group.getId());
            }
            currentFlag = NO_ACCESS_SELF;

            // Any unselected group, including the root, makes the result false.
            m_isAllSelected = false;
        }

        if (node.getChildCount() == 0) {
            return;
        }

        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode)node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            parseAllowedAndDisallowedLists(nodeChild, currentFlag);
        }
    }

    /**
     * When an admin has a group restriction placed upon the group tree in his department,
     * another situation can arrise in that the admin does not have access to a group,
     * yet he should have access to one of it's children.
     *
     * This method is used to update the node visibility so that the admin can access
     * the group children.
     *
     * @param privilegeObj the admin privilege logic object containing the privilege
     *      information to apply to the tree we are representing.
     * @return true if the change(s) were applied, false if not.
     */
    public boolean updateTreeNodeVisibility(AdminPrivilegeObject privilegeObj)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) getModel().getRoot();
        if (node == null) {
            return false;
        }

        GroupObject group = (GroupObject) node.getUserObject();
        // The root has no parent, so its constraint stands in for parent access. A constraint of 1
        // makes the root be judged as having an inaccessible parent. Any other value, including
        // the default 0, makes it accessible.
        int constraint = privilegeObj.getGroupConstraint(group.getId(), 0);

        /* this call will make sure all nodes decendents of this node will be examined. */
        updateTreeNodeVisibility(node, privilegeObj, (constraint != 1));

        return true;
    }

    private void updateTreeNodeVisibility(DefaultMutableTreeNode node, AdminPrivilegeObject privilegeObj, boolean isParentAccessible)
    {
        if (node == null) {
            return;
        }

        GroupObject group = (GroupObject) node.getUserObject();
        int accessRight = getAccessRightToGroup(node, privilegeObj, isParentAccessible);

        System.out.println("GroupCheckBoxTree>> updateTreeNodeVisibility: Update group=" + group.getName() + "  " + accessRight);

        switch (accessRight) {
        case NO_ACCESS_ALL:
            /* then this node should be removed from the tree, if this node is
                * not the root node.
                */
            if (!node.isRoot()) {
                ((DefaultTreeModel)getModel()).removeNodeFromParent(node);

                System.out.println("GroupCheckBoxTree>> updateTreeNodeVisibility:   remove group=" + group.getName());
            }
            // Returning here skips the child loop, since the removed node's whole subtree goes
            // with it.
            return;

        // The group is shown but cannot be checked, and it is marked not accessible. Evaluation
        // still continues into its children.
        case NO_ACCESS_SELF:
            /* this means that this node is to show up, but that it is not selectable.
                * keep parsing the tree as the children still have a chance of being
                * active.
                */
            group.setEnabledUI(false);
            group.setAccessible(false);

            System.out.println("GroupCheckBoxTree>> updateTreeNodeVisibility:   disableUI group=" + group.getName());

            ((DefaultTreeModel)getModel()).nodeChanged(node);
            break;

        // The default case covers HAS_ACCESS_SELF. It re-enables the UI because an earlier pass
        // may have disabled the node.
        default:
            /* if this group has been allowed by default, then make sure the
                * node is allowed to be checked.
                */
            group.setEnabledUI(true);

            System.out.println("GroupCheckBoxTree>> updateTreeNodeVisibility:   enableUI group=" + group.getName());

            ((DefaultTreeModel)getModel()).nodeChanged(node);
            break;
        }

        // Children are walked from the last index down to 0 because the recursive call may call
        // removeNodeFromParent on the child. Counting down keeps the remaining lower indices
        // valid. Counting up would skip the sibling that shifts into the removed slot.
        int i = node.getChildCount();
        while (--i >= 0) {
            DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode)node.getChildAt(i);
            // Only a HAS_ACCESS_SELF parent passes access on. Children of a disabled
            // (NO_ACCESS_SELF) node are judged as if their parent were not accessible, so each
            // needs its own grant.
            updateTreeNodeVisibility(nodeChild, privilegeObj, (accessRight == HAS_ACCESS_SELF));
        }
    }

    private int getAccessRightToGroup(DefaultMutableTreeNode node, AdminPrivilegeObject privilegeObj, boolean isParentAccessible)
    {
        String groupId = ((GroupObject)node.getUserObject()).getId();
        ArrayList<String> listAllowed;
        ArrayList<String> listDisallowed;
        ArrayList<String> listReadOnly;

        listAllowed = privilegeObj.getAllowedClientGroupList();
        listDisallowed = privilegeObj.getDisallowedClientGroupList();
        listReadOnly = privilegeObj.getReadOnlyClientGroupList();

        for (int i=0; i < listAllowed.size(); i++) {
            if (groupId.equals(listAllowed.get(i))) {
                return HAS_ACCESS_SELF;
            }
        }

        if (null != listReadOnly) {
            for (int i=0; i < listReadOnly.size(); i++) {
                if (groupId.equals(listReadOnly.get(i))) {
                    return HAS_ACCESS_SELF;
                }
            }
        }
        // This branch is entered when the group is disallowed, or when the parent is not
        // accessible and the disallowed list has at least one entry. The node's fate then depends
        // on its subtree: if any child is reachable, the node stays visible but disabled
        // (NO_ACCESS_SELF), so the path to that child is kept. If no child is reachable, the node
        // returns NO_ACCESS_ALL and is removed. Children are tested with the parent marked not
        // accessible, so a child needs its own allow or read-only entry, or a reachable
        // descendant, to keep its ancestor.
        if (null != listDisallowed) {
            for (int i=0; i < listDisallowed.size(); i++) {
                boolean hasAccess = groupId.equals(listDisallowed.get(i));
                if (hasAccess || !isParentAccessible) {
                    int j = node.getChildCount();
                    while (--j >= 0) {
                        DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode)node.getChildAt(j);
                        int accessRight = getAccessRightToGroup(nodeChild, privilegeObj, false);
                        if (accessRight != NO_ACCESS_ALL) {
                            /* A child is still reachable, so this node stays visible but disabled. */
                            return NO_ACCESS_SELF;
                        }
                        nodeChild = nodeChild.getNextSibling();
                    }

                    /* No child is reachable. */
                    return NO_ACCESS_ALL;
                }
            }
        }

        // This point is reached when the group has no allow or read-only entry and the disallowed
        // list is null or does not trigger. The group is visible only if its parent is accessible.
        if (!isParentAccessible) {
            return NO_ACCESS_ALL;
        }

        return HAS_ACCESS_SELF;
    }

    public void expandAll()
    {
        // Every node is expanded, including collapsed subtrees, in pre-order so that parents are
        // open before their children.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        expandNodeAndChildren(node);
    }

    private void expandNodeAndChildren(DefaultMutableTreeNode node)
    {
        TreePath path = new TreePath(node.getPath());
        this.expandPath(path);

        if (node.getChildCount() == 0) {
            return;
        }

        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            expandNodeAndChildren(nodeChild);
        }
    }

    /**
     * Sets the Enabled/Disabled state of all the tree nodes, so that the visual effect of a node being checked
     * can be turned on or off.
     *
     * @param checkable a boolean indicating the state of all the nodes in the tree.  true means checkable (enabled),
     *      false means not checkable (disabeld)
     * @return true if successfull, false otherwise.
     */
    public boolean setCheckable(boolean checkable)
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        if (node == null) {
            return false;
        }

        boolean result = setCheckable(node, checkable);

        return result;
    }

    private boolean setCheckable(DefaultMutableTreeNode nodeParent, boolean checkable)
    {
        if (nodeParent == null) {
            return false;
        }

        GroupObject group = (GroupObject) nodeParent.getUserObject();
        // This overwrites any enabled state that updateTreeNodeVisibility set earlier.
        group.setEnabledUI(checkable);

        ((DefaultTreeModel)getModel()).nodeChanged(nodeParent);

        if (nodeParent.getChildCount() == 0) {
            return true;
        }

        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) nodeParent.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            setCheckable(nodeChild, checkable);
        }

        return true;
    }

    /**
     * Property change fired events set the 'newValue' to the GroupObject of the tree item that
     * has been checked or unchecked.
     */
    public static final String PROPERTYCHANGE_CHECK = "check";

    /**
     * Static value for the SELECTIONMODE_ that indicates only one item can be selected at any
     * one time.
     */
    public static final int DISABLE_MULTIPLE_SELECTION = 5;

    /**
     * Object used to track the currently selected item when only one item can be selected.
     */
    private DefaultMutableTreeNode currentSelectedNode;

    /**
     * Catches clicking on checkboxes.
     */
    class NodeSelectionListener extends MouseAdapter
    {
        JTree tree;

        NodeSelectionListener(JTree tree)
        {
            this.tree = tree;
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            if (!tree.isEnabled()) {
                return;
            }

            // A click toggles the check only inside the checkbox area at the left of the row. For
            // example, with row bounds x = 20 and a checkbox width of 16, clicks at x 20..36
            // inclusive count; clicks on the label do not.
            int x = e.getX();
            int y = e.getY();
            // A click outside any row gives row -1, for which getPathForRow returns null, so the
            // method returns.
            int row = tree.getRowForLocation(x, y);
            TreePath path = tree.getPathForRow(row);
            if (path == null) {
                return;
            }
            Rectangle rectangle = tree.getRowBounds(row);
            int startX = rectangle.x;
            // This cast holds only for the checkbox renderer that init installs in non-move mode,
            // which is also the only case where this listener is added.
            CustomCheckTreeCellRenderer renderer = (CustomCheckTreeCellRenderer) (tree.getCellRenderer());
            int width = renderer.getCheckBoxWidth();
            int endX = startX + width;

            if (x >= startX && x <= endX) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

                GroupObject groupObject = (GroupObject) node.getUserObject();
                // Disabled groups ignore the click entirely, including the root repaint below.
                if (!groupObject.isEnabledUI()) {
                    return;
                }

                if (groupObject.canDirectiveSelectable()) {
                    // Seeding currentSelectedNode with the first clicked node gives
                    // DISABLE_MULTIPLE_SELECTION a node to unselect. On the very first click that
                    // node is the clicked one, so it is unselected and then toggled back to
                    // selected.
                    if (currentSelectedNode == null) {
                        currentSelectedNode = node;
                    }
                    // Clicks pass checkEnabled false, because disabled nodes were already rejected
                    // above, and checkSelectable true, so children that are not selectable are
                    // left alone.
                    doCheck(node, CHECKMODE_TOGGLED, false, true);
                }

                /* Redraw the whole tree when the root row was clicked. */
                if (row == 0) {
                    tree.revalidate();
                    tree.repaint();
                }
            }
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            // The popup check runs on both press and release because platforms differ in which
            // event reports isPopupTrigger.
            maybeShowPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e)
        {
            if (!enabledPopupMenu) {
                return;
            }

            int selRow = tree.getRowForLocation(e.getX(), e.getY());
            if (selRow == -1) {
                return;
            }

            // The row under the pointer is selected first, because the menu actions act on
            // getLastSelectedPathComponent rather than on a stored node.
            tree.setSelectionRow(selRow);

            /* get the node from the row supplied */
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (node == null) {
                return;
            }

            if (e.isPopupTrigger()) {
                GroupObject group = (GroupObject) node.getUserObject();
                if (group == null) {
                    return;
                }

                JPopupMenu popup = setupPopupMenu(group);
                if (popup != null) {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }


        /**
         * Creates the context menu for the given group.
         */
        private JPopupMenu setupPopupMenu(GroupObject group)
        {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem menuItem;

            // The first item's label depends on the current state, so it offers the opposite of
            // what the group has now.
            menuItem = new JMenuItem((group.isSelected() ? MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.unselect") : MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.select")));
            menuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    menuActionPerformed(e);
                }
            });
            popup.add(menuItem);

            menuItem = new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.selectThisAndAllSubgroups"));
            menuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    menuActionPerformed(e);
                }
            });
            popup.add(menuItem);

            menuItem = new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.unselectThisAndAllSubgroups"));
            menuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    menuActionPerformed(e);
                }
            });
            popup.add(menuItem);

            return popup;
        }

        /**
         * Action that performs the appropriate operations toward the objects
         * that are clicked on.
         *
         */
        private void menuActionPerformed(ActionEvent e)
        {
            JMenuItem source = (JMenuItem) e.getSource();
            // Menu items are told apart by their displayed text. The four resource strings must
            // therefore stay distinct, or an action runs the first matching branch.
            String item = source.getText();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (node == null) {
                return;
            }

            if (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.unselect").equals(item)) {
                /* Set only this node as unselected */
                check(node, CHECKMODE_UNSELECTED, false, true, true);
            }
            else if (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.select").equals(item)) {
                /* Set only this node as selected */
                check(node, CHECKMODE_SELECTED, false, true, true);
            }
            else if (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.unselectThisAndAllSubgroups").equals(item)) {
                /* Set this node and all children as unselected */
                check(node, CHECKMODE_UNSELECTED, true, true, true);
            }
            else if (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "GroupCheckBoxTree.menu.selectThisAndAllSubgroups").equals(item)) {
                /* Set this node and all children as selected */
                check(node, CHECKMODE_SELECTED, true, true, true);
            }
        }

    }

    /**
     * This is the event that traps when the tree item selection changes.  It toggles the
     * check state of the newly selected node.
     */
    private void treeValueChanged()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
        if (node == null) {
            return;
        }
        GroupObject group = (GroupObject) node.getUserObject();
        if (group != null) {
            doCheck(node, CHECKMODE_TOGGLED, false, true);
        }
    }

    /**
     * doCheck will perform the checking operation on the node based on the seleciton mode and the
     * requested checking state for this object.
     *
     * @param node the node to use as the foundation for our operation.
     * @param checkMode the mode we are checking the object in.
     * @param checkEnabled if we should skip nodes that are disabled.
     * @param checkSelectable if we should stop this event when the node isn't selectable
     */
    protected void doCheck(DefaultMutableTreeNode node, int checkMode, boolean checkEnabled, boolean checkSelectable)
    {
        // Each mode decides what follows the node's own state change: nothing, children follow, or
        // parents are cleared.
        switch (selectionMode) {
        case SELECTIONMODE_SINGLE:
            checkInSingle(node, checkMode, checkEnabled, checkSelectable);
            break;
        case SELECTIONMODE_INCLUDECHILDREN_SELECTED:
            checkIncludeChildrenSelected(node, checkMode, checkEnabled, checkSelectable);
            break;
        case SELECTIONMODE_INCLUDECHILDREN_UNSELECTED:
            checkIncludeChildrenUnselected(node, checkMode, checkEnabled, checkSelectable);
            break;
        case SELECTIONMODE_INCLUDECHILDREN_SELECTEDORUNSELECTED:
            checkIncludeChildrenSelectedOrUnselected(node, checkMode, checkEnabled, checkSelectable);
            break;
        case SELECTIONMODE_INCLUDECHILDREN_ALLORNONE:
            checkIncludeChildrenAllOrNone(node, checkMode, checkEnabled, checkSelectable);
            break;
        case DISABLE_MULTIPLE_SELECTION:
            // Single-check mode: the previously checked node is unselected before the new node is
            // processed, so at most one node stays checked by clicks. Nodes checked through
            // setSelected also become the tracked node.
            if (currentSelectedNode != null) {
                checkInSingle(currentSelectedNode, CHECKMODE_UNSELECTED, checkEnabled, checkSelectable);
            }
            checkInSingle(node, checkMode, checkEnabled, checkSelectable);
            currentSelectedNode = node;
            break;
        default:
            // An unknown selectionMode value from setSelectionMode is only detected here, on the
            // first check, not when it is set.
            throw new IllegalStateException("Fell through switch statement with unexpected case:" + selectionMode);
        }
    }

    /**
     * Check is the node once as the mode specifies, it will not do any propagation of checks/unchecks to any children
     * or parents.
     *
     * @param node the node to check.
     * @param checkMode if CHECKMODE_TOGGLED then use the check value in the node to toggle it, if CHECKMODE_*SELECTED
     *          then use the mode to tell the node to be selected or not based on the check.
     * @param checkEnabled if while checking we should skip over any node that is disabled.
     * @param checkSelectable if we should account for a node being NOT selectable when making up a check decision.
     * @return 1 if the node is selected afterwards, 0 if not, -1 if there is no node.
     */
    protected int checkInSingle(DefaultMutableTreeNode node, int checkMode, boolean checkEnabled, boolean checkSelectable)
    {
        if (node == null) {
            return -1;
        }
        GroupObject groupObject = (GroupObject) node.getUserObject();
        // When checkEnabled is true, a disabled node keeps its state. Its current state is still
        // returned below.
        if (!checkEnabled || (checkEnabled && groupObject.isEnabledUI())) {
            switch (checkMode) {
            case CHECKMODE_TOGGLED:
                fireSelectionChange(groupObject, !groupObject.isSelected(), checkSelectable);
                break;
            case CHECKMODE_SELECTED:
                fireSelectionChange(groupObject, true, checkSelectable);
                break;
            case CHECKMODE_UNSELECTED:
                fireSelectionChange(groupObject, false, checkSelectable);
                break;
            default:
                throw new IllegalStateException("Fell through switch statement with unexpected case:" + checkMode);
            }
            ((DefaultTreeModel)getModel()).nodeChanged(node);
        }
        // The result reflects the state after the attempt, not whether it changed. A refused
        // toggle on a selected node still returns 1, so the caller cascades to children.
        return groupObject.isSelected() ? 1 : 0;
    }

    /**
     * Checks the node as the mode specifies; if it ends up selected, all its children are selected too.
     * It will not do any propagation of checks/unchecks to the parent.
     *
     * @param node the node to check.
     * @param checkMode if CHECKMODE_TOGGLED then use the check value in the node to toggle it, if CHECKMODE_*SELECTED
     *          then use the mode to tell the node to be selected or not based on the check.
     * @param checkEnabled if while checking we should skip over any node that is disabled.
     * @param checkSelectable if we should account for a node being NOT selectable when making up a check decision.
     */
    protected void checkIncludeChildrenSelected(DefaultMutableTreeNode node, int checkMode, boolean checkEnabled, boolean checkSelectable)
    {
        int result = checkInSingle(node, checkMode, checkEnabled, checkSelectable);
        if (result == 1) {
            // Children are forced selected using the same checkEnabled and checkSelectable rules,
            // so disabled or non-selectable children may remain unchecked.
            checkChildren(node, true, checkEnabled, checkSelectable);
        }
    }

    /**
     * Checks the node as the mode specifies; if it ends up unselected, all its children are unselected too.
     * It will not do any propagation of checks/unchecks to the parent.
     *
     * @param node the node to check.
     * @param checkMode if CHECKMODE_TOGGLED then use the check value in the node to toggle it, if CHECKMODE_*SELECTED
     *          then use the mode to tell the node to be selected or not based on the check.
     * @param checkEnabled if while checking we should skip over any node that is disabled.
     * @param checkSelectable if we should account for a node being NOT selectable when making up a check decision.
     */
    protected void checkIncludeChildrenUnselected(DefaultMutableTreeNode node, int checkMode, boolean checkEnabled, boolean checkSelectable)
    {
        int result = checkInSingle(node, checkMode, checkEnabled, checkSelectable);
        if (result == 0) {
            checkChildren(node, false, checkEnabled, checkSelectable);
        }
    }

    /**
     * Checks the node as the mode specifies and gives all its children the same state.
     * It will not do any propagation of checks/unchecks to the parent.
     *
     * @param node the node to check.
     * @param checkMode if CHECKMODE_TOGGLED then use the check value in the node to toggle it, if CHECKMODE_*SELECTED
     *          then use the mode to tell the node to be selected or not based on the check.
     * @param checkEnabled if while checking we should skip over any node that is disabled.
     * @param checkSelectable if we should account for a node being NOT selectable when making up a check decision.
     */
    protected void checkIncludeChildrenSelectedOrUnselected(DefaultMutableTreeNode node, int checkMode, boolean checkEnabled, boolean checkSelectable)
    {
        int result = checkInSingle(node, checkMode, checkEnabled, checkSelectable);
        if (result == 1) {
            checkChildren(node, true, checkEnabled, checkSelectable);
        }
        else if (result == 0) {
            checkChildren(node, false, checkEnabled, checkSelectable);
        }
    }

    /**
     * Checks the node as the mode specifies.  If it ends up selected, all its children are selected too;
     * if it ends up unselected, all its parents are unselected.
     *
     * @param node the node to check.
     * @param checkMode if CHECKMODE_TOGGLED then use the check value in the node to toggle it, if CHECKMODE_*SELECTED
     *          then use the mode to tell the node to be selected or not based on the check.
     * @param checkEnabled if while checking we should skip over any node that is disabled.
     * @param checkSelectable if we should account for a node being NOT selectable when making up a check decision.
     */
    protected void checkIncludeChildrenAllOrNone(DefaultMutableTreeNode node, int checkMode, boolean checkEnabled, boolean checkSelectable)
    {
        int result = checkInSingle(node, checkMode, checkEnabled, checkSelectable);
        if (result == 1) {
            checkChildren(node, true, checkEnabled, checkSelectable);
        }
        // Unchecking walks up to the root, unselecting every ancestor one at a time without
        // touching its other children. This keeps a parent from being checked while one of its
        // descendants is unchecked.
        if (result == 0) {
            /* if the node wasn't checked, then there is no reason that the parent should be checked either */
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

            /* do this on all parents until we hit the root node. */
            while (parent != null) {
                check(parent, CHECKMODE_UNSELECTED, false, checkEnabled, checkSelectable);
                parent = (DefaultMutableTreeNode) parent.getParent();
            }
        }
    }

    /**
     * Check the children of the node based on the checked state passed in (if checked is false,
     * they are assumed unchecked no matter what).
     *
     * @param node the node that we are checking the children for.
     * @param checked this is a result of the SelectionMode value from the caller, is used by the children of
     *          the checked node, this affects if they are checked or not.
     * @param checkEnabled if while checking we should skip over any node that is disabled.
     * @param checkSelectable if we should account for a node being NOT selectable when making up a check decision.
     */
    protected void checkChildren(DefaultMutableTreeNode node, boolean checked, boolean checkEnabled, boolean checkSelectable)
    {
        if (node == null) {
            return;
        }
        if (node.getChildCount() == 0) {
            return;
        }

        // Recursion continues under a child even when that child itself was skipped or refused, so
        // descendants still take the given state.
        for (DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()) {
            GroupObject groupObject = (GroupObject)nodeChild.getUserObject();
            if (!checkEnabled || (checkEnabled && groupObject.isEnabledUI())) {
                // nodeChanged is sent only when the state was applied, which keeps repaints to the
                // nodes that actually changed.
                if (fireSelectionChange(groupObject, checked, checkSelectable)) {
                    ((DefaultTreeModel)getModel()).nodeChanged(nodeChild);
                }
            }

            /* though the children have been checked from the passed in variable, they too might have children. */
            checkChildren(nodeChild, checked, checkEnabled, checkSelectable);
        }
    }

    /**
     * Check node and optionally give all of its children the resulting state.
     *
     * @param node the node that we are checking.
     * @param checkMode if CHECKMODE_TOGGLED then use the check value in the node to toggle it, if CHECKMODE_*SELECTED
     *          then use the mode to tell the node to be selected or not based on the check.
     * @param checkEnabled if while checking we should skip over any node that is disabled.
     * @param checkSelectable if we should account for a node being NOT selectable when making up a check decision.
     * @param includeChildren if while checking the node, the children should be included in the checking process.
     */
    protected void check(DefaultMutableTreeNode node, int checkMode, boolean includeChildren, boolean checkEnabled, boolean checkSelectable)
    {
        if (node == null) {
            return;
        }
        GroupObject groupObject = (GroupObject) node.getUserObject();
        if (!checkEnabled || (checkEnabled && groupObject.isEnabledUI())) {
            switch (checkMode) {
            case CHECKMODE_TOGGLED:
                fireSelectionChange(groupObject, !groupObject.isSelected(), checkSelectable);
                break;
            case CHECKMODE_SELECTED:
                fireSelectionChange(groupObject, true, checkSelectable);
                break;
            case CHECKMODE_UNSELECTED:
                fireSelectionChange(groupObject, false, checkSelectable);
                break;
            default:
                throw new IllegalStateException("Fell through switch statement with unexpected case:" + checkMode);
            }
            ((DefaultTreeModel)getModel()).nodeChanged(node);
        }
        if (includeChildren) {
            // Children get the node's state after the attempt, which is its old state if the
            // change was refused or skipped.
            checkChildren(node, groupObject.isSelected(), checkEnabled, checkSelectable);
        }
    }

    /**
     * Group tree used for the client search.
     */
    static class SearchClientGroupCheckBoxTree extends GroupCheckBoxTree
    {
        private static final long serialVersionUID = -7951064248633867411L;

        /**
         * This method is used by the 'init' method to actually construct the group tree.
         * The parameters involved are forwarded on to the call to the 'getGroups' method of
         * the group handler.
         *
         * @param domainId the domain id we are getting the groups for.
         * @param checkAdminPrivilege if the method should only return those that this admin
         *          has privileges for.
         * @return the group tree for the specified parameters.
         * @exception ConsoleException in case something goes wrong.
         */
        @Override
        DefaultMutableTreeNode getTreeNode(String domainId, boolean checkAdminPrivilege) throws ConsoleException
        {
            // Same as the base tree except that the last argument to getGroups is false.
            return GroupHandler.getGroups(false, domainId, checkAdminPrivilege, false);
        }
    }
}
