package com.ralrora.scm.console.ui.admin.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.GenericPrivilegeDropDownList;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * This class renders a panel that allows a user to visually select a group 
 * access constraint via a group list.
 * <p>
 * Access constraints: 0 = full access, 1 = no access, 2 = read only.
 */
public class AdminGroupConstraintPanel extends JPanel {
    private static final long serialVersionUID = -5189341539693764983L;
    private GroupConstraintTree groupTree = new GroupConstraintTree();

    /**
     * constructor
     */
    public AdminGroupConstraintPanel(){
        initialize();
    }

    // GUI init methods
    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.groupPrivilegesTxt")), BorderLayout.NORTH); //$NON-NLS-1$ //$NON-NLS-2$

        add(new JScrollPane(groupTree), BorderLayout.CENTER);
    }

    public void setData(AdminPrivilegeObject adminPrivilegeObj) {
        groupTree.setData(adminPrivilegeObj);
    }

    public void setReadOnlyStatus() {
        groupTree.setEditable(false);
        groupTree.setEnabled(false);
    }

    public void modifyAdminPrivilege(AdminPrivilegeObject adminPrivilegeObj) {
        groupTree.modifyAdminPrivilege(adminPrivilegeObj);
    }

    public void updateAccessLists() {
        groupTree.updateAccessList();
    }

    // =====================================================================

    private class GroupConstraintTree extends JTree {

        private static final long serialVersionUID = 1L;
        private AdminPrivilegeObject adminPrivilegeObj;
        private ArrayList<String> fullAccessList;
        private ArrayList<String> noAccessList;
        private ArrayList<String> readOnlyAccessList;
        private boolean groupsLoaded;

        public GroupConstraintTree() {
            setEditable(true);
            // Separate instances serve as renderer and editor, because the returned panel is
            // reused and its fields are overwritten on every call.
            setCellRenderer(new GroupConstraintPanel(this));
            setCellEditor(new GroupConstraintPanel(this));
            addMouseListener(new NodeSelectionListener(this));
            setShowsRootHandles(true);
            putClientProperty("JTree.lineStyle", "Angled");
            // The taller rows are applied only under the web console.
            AjaxSwingCommonUtil.executeIfWebConsoleIsRunning(() -> setRowHeight(30));
        }
        
        /**
         * Groups are reloaded for the current domain each time this runs, and any earlier edits on
         * the tree are discarded. If loading fails, the exception is only logged, the previous
         * model stays and no lists are written to the privilege object.
         */
        public void setData(AdminPrivilegeObject adminPrivilegeObj) {
            this.adminPrivilegeObj = adminPrivilegeObj;
            groupsLoaded = false;
            try {
                DefaultMutableTreeNode rootNode = GroupHandler.getGroups(
                        false, Manager.getCurrentDomainId(), false, false);
                setModel(new DefaultTreeModel(rootNode));
                setGroupConstraint();

                // Expansion has to come after setGroupConstraint, because its nodeStructureChanged
                // call resets the expanded state.
                UIUtilities.expandAllNodesInTree(groupTree);
                groupsLoaded = true;
            } catch (ConsoleException ex) {
                LoggerUtilities.logException(ex);
            }
        }

        public void modifyAdminPrivilege(AdminPrivilegeObject adminPrivilegeObj) {
            if (!groupsLoaded)
                return;
            updateAccessList();
            // The three lists are rebuilt from the tree before they are handed over, so the
            // privilege object always gets the current on-screen state. The same list instances
            // are shared with it and are replaced, not cleared, on the next update.
            adminPrivilegeObj.setAllowedClientGroupList(fullAccessList);
            adminPrivilegeObj.setDisallowedClientGroupList(noAccessList);
            adminPrivilegeObj.setReadOnlyClientGroupList(readOnlyAccessList);
        }

        /**
         * This requires setData to have installed a model whose nodes all hold GroupObject user
         * objects, or the cast in the recursion fails.
         */
        public void updateAccessList() {
            if (!groupsLoaded)
                return;
            fullAccessList = new ArrayList<>();
            noAccessList = new ArrayList<>();
            readOnlyAccessList = new ArrayList<>();

            DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();
            // The -1 sentinel ensures the root's constraint is always listed, whatever its value.
            updateAccessList(root, -1);
        }

        /**
         * sets the group constraints for all the groups in the tree.
         */
        private void setGroupConstraint() {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) getModel().getRoot();
            setGroupConstraint(node, 0);
            // notify the model that the tree structure has changed so the local 
            // caches used by JTree, such the hasBeenExpanded Hashtable, can be 
            // reset. It is up to you to decide if this is necessary. Keep in mind
            // that calling this whenever nodes are added or removed will 
            // restore the expanded state to that of when the tree was first 
            // displayed.  This has the side effect of obliterating any expansion 
            // state recorded by JTree as the user interacts with the tree.
            ((DefaultTreeModel) getModel()).nodeStructureChanged(node);
        }

        /**
         * sets the group constraints for a single node in the tree
         */
        private void setGroupConstraint(DefaultMutableTreeNode node, int constraint) {
            // Only the top-level call can pass null, from an empty model; nodes are never null
            // during recursion.
            if (node == null)
                return;
            GroupObject group = (GroupObject) node.getUserObject();

            // get the group's constraint.
            constraint = adminPrivilegeObj.getGroupConstraint(group.getId(), constraint);
            group.setAccessConstraint(constraint);

            // do the same for each node below
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode) node.getChildAt(i);
                setGroupConstraint(nodeChild, constraint);
            }
        }

        /**
         * The parentFlag passed down is the current node's own constraint, not the nearest listed
         * ancestor's. A node with a value outside 0..2 is never listed, and its children are
         * compared against that value.
         */
        private void updateAccessList(DefaultMutableTreeNode node, int parentFlag) {

            GroupObject group = (GroupObject) node.getUserObject();
            int currentFlag = group.getAccessConstraint();
            switch (currentFlag) {
            case 0:
                // Only nodes whose constraint differs from their parent's are listed, so a child
                // that matches its parent is implied by the parent's entry. The root gets -1 and
                // is always listed. Example: root 0 with children 0 and 2 gives fullAccessList =
                // [root] and readOnlyAccessList = [second child].
                if (parentFlag == -1 || parentFlag != 0)
                    fullAccessList.add(group.getId());
                break;
            case 1:
                if (parentFlag == -1 || parentFlag != 1)
                    noAccessList.add(group.getId());
                break;
            case 2:
                if (parentFlag == -1 || parentFlag != 2)
                    readOnlyAccessList.add(group.getId());
                break;
            default:
                // do nothing
            }

            // update for children
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                updateAccessList(child, currentFlag);
            }
        }
    }

    // =====================================================================

    /**
     * This class is an extension of MouseAdapter and listens for mouse presses 
     * on the user's swing tree of groups to show the popup menu.
     */
    private static class NodeSelectionListener extends MouseAdapter {
        private JTree tree;

        /**
         * constructor
         * @param tree
         */
        public NodeSelectionListener(JTree tree) {
            super();
            this.tree = tree;
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
         */
        @Override
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        /* (non-Javadoc)
         * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {

            // Both press and release are checked because the popup trigger arrives on press on
            // some platforms and on release on others.
            if (e.isPopupTrigger()) {
                // figure out which row was selected
                int selRow = tree.getRowForLocation(e.getX(), e.getY());
                if (selRow == -1)
                    return;
                // show selection 
                tree.setSelectionRow(selRow);

                // get the selected node and its user object
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                if (node == null)
                    return;

                GroupObject group = (GroupObject) node.getUserObject();

                // show popup menu
                if (tree.isEditable())
                    setupPopupMenu(group).show(e.getComponent(), e.getX(), e.getY());
            }
        }

        private JPopupMenu setupPopupMenu(GroupObject group) {
            JPopupMenu popup = new JPopupMenu();
            JMenuItem menuItem;
            
                // full access 
                menuItem = new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.menu.fullAccessAndSubgroups")); //$NON-NLS-1$ //$NON-NLS-2$
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        menuActionPerformed(e);
                    }
                });
                popup.add(menuItem);

                // no access 
                menuItem = new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.menu.noAccessAndSubgroups")); //$NON-NLS-1$ //$NON-NLS-2$
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        menuActionPerformed(e);
                    }
                });
                popup.add(menuItem);

                // read only 
                menuItem = new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.menu.readOnlyAndSubgroups")); //$NON-NLS-1$ //$NON-NLS-2$
                menuItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        menuActionPerformed(e);
                    }
                });
                popup.add(menuItem);

            return popup;
        }

        private void menuActionPerformed(ActionEvent e) {
            JMenuItem source = (JMenuItem) (e.getSource());
            String item = source.getText();

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
            if (node == null)
                return;

            // set constraint based on selection
            if (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.menu.fullAccessAndSubgroups").equals(item)) {
                constraintChanged(node, 0);
            } else if (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.menu.noAccessAndSubgroups").equals(item)) {
                constraintChanged(node, 1);
            } else if (MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.menu.readOnlyAndSubgroups").equals(item)) {
                constraintChanged(node, 2);
            }

            // cancel the current editing operation
            tree.cancelEditing();

            // notify the model that the tree structure has changed so the local 
            // caches used by JTree, such the hasBeenExpanded Hashtable, can be 
            // reset. It is up to you to decide if this is necessary. Keep in mind
            // that calling this whenever nodes are added or removed will 
            // restore the expanded state to that of when the tree was first 
            // displayed.  This has the side effect of obliterating any expansion 
            // state recorded by JTree as the user interacts with the tree.
            ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
            UIUtilities.expandNodeAndChildrenInTree(tree, node);
        }

        // sets the constraint on a set of nodes
        private void constraintChanged(DefaultMutableTreeNode node, int constraint) {
            // get the node's group
            GroupObject groupObject = (GroupObject) node.getUserObject();
            groupObject.setAccessConstraint(constraint);

            // set constraint for the children
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
                constraintChanged(child, constraint);
            }
        }
    }

    // =====================================================================

    private static class GroupConstraintPanel extends JPanel implements TreeCellRenderer, TreeCellEditor, ItemListener {

        private static final long serialVersionUID = 1L;
        private GroupConstraintComboBox jCmbAccess = new GroupConstraintComboBox();
        private JLabel jLName = new JLabel(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("client_group_16.png")))); //$NON-NLS-1$

        private JTree tree;

        /**
         * constructor
         */
        public GroupConstraintPanel(JTree tree) {
            super();
            this.tree = tree;
            // initialize the control
            setLayout(new FlowLayout(FlowLayout.LEADING));
            setOpaque(false);
            add(jLName);
            add(jCmbAccess);
            setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.admin.dlg.admindialog", "AdminGroupConstraintPanel.moreChoicesWillAppear")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

            // get the user's object
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object o = node.getUserObject();
            init(o, sel, false);

            return this;
        }

        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
            // get the selected object
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            Object o = node.getUserObject();

            init(o, isSelected, true);

            return this;
        }

        public void addCellEditorListener(CellEditorListener l) {
            // do nothing
        }

        public void cancelCellEditing() {
            // do nothing
        }

        public Object getCellEditorValue() {
            return null;
        }

        public boolean isCellEditable(EventObject anEvent) {
            // Every cell is always editable, so a click shows the live combo for that node.
            // stopCellEditing returns false and getCellEditorValue returns null because edits go
            // straight to the GroupObject rather than through the editor value.
            return true;
        }

        public void removeCellEditorListener(CellEditorListener l) {
            // do nothing
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public boolean stopCellEditing() {
            return false;
        }

        /**
         * @see java.awt.Component#doLayout()
         */
        public void doLayout() {
            super.doLayout();
            // give the name label a few extra pixels of width
            Point l = jLName.getLocation();
            Dimension bounds = jLName.getPreferredSize();
            jLName.setBounds(l.x, l.y, bounds.width + 3, bounds.height);
        }

        private void init(Object o, boolean selected, boolean isUseAsEditor) {
            // Nodes without a GroupObject leave the panel showing whatever the previous row set.
            if (!(o instanceof GroupObject))
                return;
            GroupObject obj = (GroupObject) o;

            if (isUseAsEditor) {
                jCmbAccess.setGroupObject(obj);
                jCmbAccess.removeItemListener(this);
                // The item listener is removed while the combo is synced to the group's stored
                // value. Without this, the programmatic selection would fire itemStateChanged and
                // write the value back to the group. setSelectedIndex takes the constraint as an
                // index, so the combo's item order must match 0 = full, 1 = none, 2 = read only.
                jCmbAccess.setSelectedIndex(obj.getAccessConstraint());
                jCmbAccess.addItemListener(this);
            } else {
                // The renderer shares this class but is a separate instance with no item listener
                // attached, so setting the index here never changes the group.
                jCmbAccess.setSelectedIndex(obj.getAccessConstraint());
            }

            this.jLName.setText(obj.getName());
            jLName.setFont(tree.getFont());
            jLName.setForeground((selected) ? UIManager.getColor("Tree.textSelectionColor") : UIManager.getColor("Tree.textNonSelectionColor")); //$NON-NLS-1$ //$NON-NLS-2$
        }

        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == jCmbAccess && e.getStateChange() == ItemEvent.SELECTED) {
                // The combo index is stored as the access constraint. This changes only this node;
                // its children keep their values, unlike the popup menu, which cascades to every
                // descendant.
                jCmbAccess.getGroupObject().setAccessConstraint(jCmbAccess.getSelectedIndex());
                // The node is taken from the tree selection. This assumes the node being edited is
                // also the selected one; if nothing is selected, node is null.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
            }
        }
    }

    // =====================================================================

    private static class GroupConstraintComboBox extends GenericPrivilegeDropDownList {
        private static final long serialVersionUID = 1L;
        private GroupObject groupObj;

        public GroupConstraintComboBox() {

        }

        public GroupObject getGroupObject() {
            return groupObj;
        }

        /**
         * @param g
         */
        public void setGroupObject(GroupObject g) {
            groupObj = g;
        }
    }
}
