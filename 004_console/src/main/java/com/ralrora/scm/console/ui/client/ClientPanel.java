/*
 * Runs the client and group page: a group tree on the left, a task panel on the right, and a side
 * bar of tasks that follows whichever sub-panel is active. initPanel wires the tree listeners and
 * loads the tree through refreshTaskBarViews. That method rebuilds the model only when
 * GroupHandler reports a changed checksum, then restores the selection by matching node names. A
 * selection change runs treeValueChanged, then refreshRightPanel, which chooses the client tabs or
 * the access-denied panel. Group actions read the selected group through getSelectedGroup(true),
 * check the static can* rules, call the handlers and refresh the tree. initPanel must run before
 * the other members, because it creates clientTask, panelClientTabs and both popup menus.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.TimeUtil;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.rpc.Group;
import com.ralrora.scm.common.configobject.rpc.GroupArray;
import com.ralrora.scm.common.configobject.schema.Command;
import com.ralrora.scm.common.configobject.schema.DirectoryServer;
import com.ralrora.scm.common.configobject.schema.SemAgentPolicy;
import com.ralrora.scm.common.configobject.schema.SemClientGroup;
import com.ralrora.scm.common.configobject.schema.SemClientGroupTree;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.AjaxSwingManager;
import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.common.ui.UIFontUtilities;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.ImportADSIHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AgentPolicyObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.OrganizationalUnitObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.client.dlg.AddGroupDlg;
import com.ralrora.scm.console.ui.client.dlg.ExportSylinkDlg;
import com.ralrora.scm.console.ui.client.dlg.FindObjectDlg;
import com.ralrora.scm.console.ui.client.dlg.GroupPropertiesDlg;
import com.ralrora.scm.console.ui.client.dlg.ImportADSIDlg;
import com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog;
import com.ralrora.scm.console.ui.client.dlg.RenameGroupDlg;
import com.ralrora.scm.console.ui.client.dlg.SelectGroupDlg;
import com.ralrora.scm.console.ui.dlg.SwingWorkerProgressDialog;
import com.ralrora.scm.console.ui.monitoring.Browser;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.SortableTreeNode;
import com.ralrora.scm.console.ui.util.SwingWorkerExecutor;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.util.ErrorCode;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.ldap.LdapPath;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 *         This panel is client & group page, it has the left-side group tree,
 *         and the right-side two tabs: computers and group policy
 */
public class ClientPanel extends PagePanel {

    /** Defines serialVersionUID */
    private static final long serialVersionUID = -6208601485206468778L;

    /**
     * Automation-name prefix for group labels; the renderer appends an underscore and the label
     * text, so a node shown as Sales is named ClientTabGroupTreeNode_Sales.
     */
    private static final String AUTOMATION_ID_GROUP_TREE_NODE = "ClientTabGroupTreeNode"; //$NON-NLS-N$
    private static final String AUTOMATION_ID_CLIENT_SIDE_BAR = "ClientSideBar"; //$NON-NLS-N$

    /**
     * Child index under the tree root that isTreeDataChanged descends into; that child's first
     * child is expected to hold the top group whose schema tree is compared.
     */
    public static final int USERS_AND_COMPUTERS_NODE = 1;
    public static final int PACKAGE_NODE_INDEX = 2;

    /**
     * The model is replaced wholesale by refreshTaskBarViews. Every node is treated as a
     * DefaultMutableTreeNode whose user object is a TreeItem, usually a GroupObject.
     */
    protected JTree tree = new JTree();

    private ClientTreePopupMenu popup;
    private ClientTaskPanel panelClientTabs;
    /**
     * Created up front and reused; shown when the selected group is not accessible, or when no
     * group tree could be loaded at all.
     */
    private GroupAccessDeniedPanel groupAccessDeniedPanel = new GroupAccessDeniedPanel();
    /**
     * Checksum of the tree currently loaded. It is written by setupTreeModel after each rebuild
     * and compared by refreshTaskBarViews. The delete failure path sets it back to its initial
     * value, so the next comparison is made against that value.
     */
    private String lastGroupTreeRefreshChecksum = "";
    /**
     * Maps task types to side-bar task lists; refreshRightPanel, updateTask and valueChanged all
     * depend on it, so it must exist before the first selection.
     */
    private ClientTask clientTask;
    /**
     * Source group remembered by doCopyDeployments and read by doPasteDeployments. It stays set
     * after a paste, so later pastes reuse the same source.
     */
    private GroupObject groupCopyDeploymentSource;
    /**
     * Handed to the side bar in initPanel and exposed through getEndTaskActionMenu.
     */
    private EndTaskActionsPopupMenu endTaskpopupMenu;

    /**
     * initializes the panel
     */
    public void initPanel() {
        // UI initializing...
        initialize();

        // create computers tab first
        clientTask = new ClientTask(this);

        // Built after clientTask, since the task panel's selected sub-panel type is later looked
        // up in clientTask.
        panelClientTabs = new ClientTaskPanel(this);

        // Both popup menus take this panel so their actions can call back into the do* methods;
        // they exist before refreshTaskBarViews triggers the first selection.
        popup = new ClientTreePopupMenu(this);
        endTaskpopupMenu = new EndTaskActionsPopupMenu(this);
        sideBar.setEndTaskPopupMenu(endTaskpopupMenu);
        // The users popup comes from clientTask, which is why clientTask is created first.
        // setUserPopupMenu can replace it later.
        sideBar.setEndTaskUsersPopupMenu(clientTask.getSideBarPopup());
        // A single icon instance is shared by every renderer call. Its image observer is replaced
        // each time the root node is drawn, so only the most recent observer repaints the tree.
        ImageIcon cloudIcon = new ImageIcon(Toolkit.getDefaultToolkit()
                .getImage(ConsoleMain.class.getResource("Terra_2_sec.gif"))); // $NON-NLS-1$
        UIUtilities.setName(sideBar, "clientPage", UIUtilities.ComponentType.JPANEL, AUTOMATION_ID_CLIENT_SIDE_BAR); // $NON-NLS-1$

        // This is the first selection listener added to the tree. focussedNodeChanges detaches
        // listener index 0 to select a node without refreshing the right panel, so it relies on
        // this order.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                treeValueChanged(e);
            }
        });

        // Popup handling is attached to press, release and click, because Swing platforms differ
        // in which mouse event reports isPopupTrigger.
        tree.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                // A plain click still selects the row and re-fetches the group in maybeShowPopup;
                // the menu appears only when the event is a popup trigger.
                maybeShowPopup(e);
            }

            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    maybeShowPopup(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    maybeShowPopup(e);
                }
            }

            private void maybeShowPopup(MouseEvent e) {
                // getRowForLocation gives -1 when the click lands outside any row; the selection
                // is then left as it was.
                int selRow = tree.getRowForLocation(e.getX(), e.getY());
                if (selRow == -1) {
                    return;
                }

                // The row under the mouse is selected before the group is read, so a right-click
                // acts on the clicked node rather than the previous selection. This also fires
                // treeValueChanged.
                tree.setSelectionRow(selRow);
                // Checking existence contacts the server. If the group has gone, refreshNode shows
                // a message, removes the node and this returns null, so no menu is shown.
                GroupObject groupObj = getSelectedGroup(true);

                if (groupObj == null) {
                    return;
                }

                // A right-click on an inaccessible group still selects it and shows the
                // access-denied panel, but no menu opens.
                if (e.isPopupTrigger() && groupObj.isAccessible()) {
                    popup.setMenuItem(groupObj);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        // support the delete key in the group tree
        tree.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    // Alt+Delete and Ctrl+Delete are ignored. Delete alone, or with Shift, goes to
                    // doDeleteGroup(), which asks for confirmation first.
                    if (e.isAltDown() || e.isControlDown()) {
                        return;
                    }
                    doDeleteGroup();
                }
            }
        });

        // Loads the first tree before row 0 is selected below, so the selection lands on a real
        // row and fires the right-panel refresh.
        refreshTaskBarViews();

        // Selecting row 0 fires treeValueChanged, so the right panel and side bar show the top
        // node straight away.
        tree.setSelectionRow(0); // select first row

        tree.setBackground(UIColorUtilities.SECONDARY_NAVIGATION_BACKGROUND);
        // A new JLabel is built on every call instead of reusing the default renderer's label.
        // Colours, borders, icon and automation name are therefore set from scratch for each cell.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 1L; // For making compiler happy.

            public Component getTreeCellRendererComponent(JTree tree,
                    Object value, boolean sel, boolean expanded, boolean leaf,
                    int row, boolean hasFocus) {
                // The text comes from toString() of the node, which DefaultMutableTreeNode takes
                // from its user object.
                JLabel label = new JLabel(value.toString());
                label.setBackground(tree.getBackground());
                // Only the selection state changes the foreground colour; the background always
                // matches the tree so selected rows are not highlighted with a fill.
                if (sel) {
                    label
                            .setForeground(UIColorUtilities.SECONDARY_NAVIGATION_SELECTED_FOREGROUND);
                } else {
                    label.setForeground(UIColorUtilities.SECONDARY_NAVIGATION_FOREGROUND);
                }
                label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                // The cast assumes every node in the model is a DefaultMutableTreeNode, which
                // holds for models built from GroupHandler.getGroups.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                Object userObj = node.getUserObject();
                // Only group nodes get an automation name and the icon and tooltip logic; other
                // nodes are returned as a plain coloured label.
                if (userObj instanceof GroupObject) {
                    TreeItem groupItem = (TreeItem) userObj;
                    UIUtilities.setName(label,
                            "clientPage",
                            UIUtilities.ComponentType.TREENODE,
                            ClientPanel.AUTOMATION_ID_GROUP_TREE_NODE + "_"
                                    + label.getText()); // $NON-NLS-1$
                    // Items of type 11 or 307 are drawn in italics. Among them, only the root node
                    // takes part in the cloud icon and tooltip handling below.
                    if (groupItem.getItemType() == 11
                            || groupItem.getItemType() == 307) {
                        label.setFont(UIFontUtilities.ITALIC_FONT);
                        if (node.isRoot()) {
                            // The root's external reference id picks the branch: with no id, the
                            // cloud icon and a tooltip are added; with an id, both are cleared and
                            // the observer detached.
                            if (((GroupObject) userObj).getSemClientGroup()
                                    .getOptExtReferenceId() == null) {
                                label.setIcon(cloudIcon);
                                label.setHorizontalTextPosition(SwingConstants.LEADING);
                                label.setAlignmentX(4);
                                // With LEADING text position the text comes first and the icon
                                // sits 105 pixels to its right.
                                label.setIconTextGap(105);
                                // The tooltip is set on the whole tree, not the label. It stays in
                                // effect over every row until a later render clears it.
                                tree
                                        .setToolTipText(MessageResources
                                                .getInstance()
                                                .getString(
                                                        "com.ralrora.scm.console.ui.client.client",
                                                        "ClientPanel.upSyncText")); // $NON-NLS-N$
                                // The path is taken from the tree's selection at render time; the
                                // observer repaints the bounds of that path on each animation
                                // update.
                                final TreePath path = tree.getSelectionPath();
                                cloudIcon.setImageObserver(new ImageObserver() {
                                    public boolean imageUpdate(Image img,
                                            int infoflags, int x, int y,
                                            int width, int height) {
                                        // Returning false tells the image producer to stop sending
                                        // updates once the tree is no longer on screen.
                                        if (tree.isShowing() == false) {
                                            return false;
                                        }
                                        Rectangle cellRect = tree
                                                .getPathBounds(path);
                                        // A repaint happens only when a whole frame or the whole
                                        // image is ready and the path is visible; getPathBounds
                                        // gives null for a collapsed or hidden path.
                                        if ((infoflags & (ALLBITS | FRAMEBITS)) != 0
                                                && Objects.nonNull(cellRect)) {
                                            tree.repaint(cellRect);
                                        }
                                        // Updates keep coming until the image reports ALLBITS or
                                        // ABORT. An animated image reports FRAMEBITS per frame
                                        // instead, so it keeps animating.
                                        return (infoflags & (ALLBITS | ABORT)) == 0;
                                    }
                                });
                            } else if (((GroupObject) userObj)
                                    .getSemClientGroup().getOptExtReferenceId() != null) {
                                label.setIcon(null);
                                tree.setToolTipText(null);
                                cloudIcon.setImageObserver(null);
                            }
                        }
                    } else if (label.getIcon() == null) {
                        tree.setToolTipText(null);
                    }
                }
                return label;
            }
        });
        // The angled line style is a client property honoured by the Metal look and feel; the
        // pagination property is passed through as given.
        tree.putClientProperty("JTree.lineStyle", "Angled"); //$NON-NLS-1$ //$NON-NLS-2$
        tree.putClientProperty("enableTreePagination", "true"); //$NON-NLS-N$
        tree.setExpandsSelectedPaths(true);
        // Root handles are hidden, so the top node cannot be collapsed by a handle click.
        tree.setShowsRootHandles(false);
        tree.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));

        // Marks the page as built for the PagePanel base class.
        this.isInitialized = true;
    }

    /**
     * Fires when the active sub-panel of the task panel changes; the side bar is refilled with the
     * tasks of the new sub-panel's type.
     */
    public void valueChanged(ListSelectionEvent e) {
        // the current task panel index has changed, update the side bar with
        // different tasks
        sideBar
                .updateTasks(clientTask.getTask(panelClientTabs
                        .getSelectedPanel().getTaskType()));
    }

    /**
     * Index 0 is skipped when the tree data is unchanged, so re-selecting the top row does not
     * reload the right panel. Other indexes always select the row and scroll it into view.
     */
    public void selectItemIndex(int index) {
        // isTreeDataChanged may show an error dialog and the login panel, and it reports a change
        // on any failure, so a failed check still selects row 0.
        if (index == 0 && !isTreeDataChanged()) {
            return;
        }

        tree.setSelectionRow(index);
        tree.scrollRowToVisible(index);
    }

    /**
     * Returns -1 for every id.
     */
    public int getItemIndex(int id) {
        return -1;
    }

    /**
     * when the tree selection is changed the right panel and the side bar
     * tasks are refreshed for the selected group
     */
    private void treeValueChanged(TreeSelectionEvent e) {
        // The event is not read, which lets doPastePolicy call this with null to force a
        // right-panel reload.
        refreshRightPanel();
    }

    /**
     * The right panel is rebuilt for the current selection without any server check.
     */
    public void refreshRightPanel() {
        // Skipped while a logout is in progress, because the selection may change while the page
        // is being torn down.
        if (Browser.isLogOutInProgress()) {
            return;
        }
        // Passing false avoids the server round trip and its error dialogs. The node's group is
        // used as last refreshed, including the accessible flag set by refreshNode.
        GroupObject group = getSelectedGroup(false);

        // Null means nothing is selected or the selected node does not hold a group; the right
        // panel is then left as it is.
        if (group == null) {
            return;
        }
        // The accessible flag decides between the normal client tabs and the access-denied panel.
        // In both cases the side bar is refilled from the chosen panel's task type.
        if (group.isAccessible()) {
            panelClientTabs.setSelectedItem(group);
            setCurrentTaskPanel(panelClientTabs);
            updateTask(panelClientTabs.getSelectedPanel().getTaskType());
        } else {
            groupAccessDeniedPanel.setSelectedItem(group);
            setCurrentTaskPanel(groupAccessDeniedPanel);
            updateTask(groupAccessDeniedPanel.getTaskType());
        }
    }

    protected void updateTask(int taskType) {
        // clientTask maps a task type to the list of side-bar tasks; updateTask is protected so
        // sub-panels can switch the side bar themselves.
        setSideBarTasks(clientTask.getTask(taskType));
    }

    /**
     * Reports whether the group tree on the server differs from the one shown. Any condition that
     * stops the comparison counts as a change, so callers reload rather than keep stale data.
     */
    private boolean isTreeDataChanged() {
        TreeModel oldTreeModel = tree.getModel();
        if (oldTreeModel == null) {
            return true;
        }
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) oldTreeModel
                .getRoot();
        if (root == null) {
            return true;
        }
        if (root.getUserObject() == null) {
            return true;
        }

        // Descends to child USERS_AND_COMPUTERS_NODE (index 1) of the root and then to its first
        // child, which is expected to hold the top group.
        root = (DefaultMutableTreeNode) root.getChildAt(USERS_AND_COMPUTERS_NODE).getChildAt(0);
        if (!(root.getUserObject() instanceof GroupObject)) {
            return true;
        }

        GroupObject rootGroup = (GroupObject) root.getUserObject();
        if (rootGroup == null) {
            return true;
        }

        try {
            Object semClientGroup = rootGroup.getSemClientGroup();
            // Climbs the schema parent chain to the top object; the cast below expects that top
            // object to be a SemClientGroupTree.
            while (((AbstractSchema) semClientGroup).getParent() != null) {
                semClientGroup = ((AbstractSchema) semClientGroup).getParent();
            }

            // now semClientGroup is an SemClientGroupTree object
            SemClientGroupTree parentOld = (SemClientGroupTree) semClientGroup;
            // Looks up the tree object by class simple name and id in DataobjectManager's store.
            // An object other than the one held here counts as a change.
            SemClientGroupTree parentNew = (SemClientGroupTree) DataobjectManager
                    .getInstance().getObjectByGUID(
                            SemClientGroupTree.class.getSimpleName(),
                            parentOld.getId());
            // This is a reference comparison, not equals, so a reloaded copy with the same content
            // still counts as changed.
            if (parentOld != parentNew) {
                return true;
            }
            // When the same instance is still stored, the manager decides whether it has changed
            // since it was loaded.
            boolean bChanged = DataobjectManager.getInstance().isObjectChanged(
                    SemClientGroupTree.class.getSimpleName(),
                    ((TopLevelObject) semClientGroup).getId());
            return bChanged;
        } catch (ConsoleException e) {
            // The error is shown to the user, the login panel follows if the session needs it, and
            // true is returned so the caller reloads the tree.
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            e.getMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.consoleError"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
            // so we need to load it again.
            return true;
        }
    }

    /**
     * Refreshes the current admin, rebuilds the tree only when its checksum has changed, restores
     * the selection by name path and reapplies the tree background. Called after almost every
     * group change in this class.
     */
    public void refreshTaskBarViews() {
        try {
            // we need to refresh the admin because the hierarchy order in the
            // group tree may be changed
            AdminHandler
                    .refreshCurrentAdmin();

            // Updating the group tree.
            if (GroupHandler
                    .isGroupTreeRefreshChecksumChanged(lastGroupTreeRefreshChecksum)) {
                // save current selected node
                DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) tree
                        .getLastSelectedPathComponent();

                // Creating the new treemodel
                TreeModel treeModel = setupTreeModel();

                // Setting teh group tree with the new model.
                tree.setModel(treeModel);

                // Setting the side bar views with the new model so that the
                // children count also gets refreshed along with
                // the group tree.
                this.setSideBarViews(tree);

                // Three cases: an old selection is re-found by name path; with no old selection
                // the root is selected; with no root at all the access-denied panel is shown.
                if (selNode != null
                        && (DefaultMutableTreeNode) treeModel.getRoot() != null) {
                    // highlight the selected node
                    expand(selNode, true);

                    // refreshRightPanel is called explicitly because focussedNodeChanges skips the
                    // selection listener when the re-found node has the same id as before.
                    refreshRightPanel();
                } else if (selNode == null
                        && (DefaultMutableTreeNode) treeModel.getRoot() != null) {
                    // High light root node
                    selNode = (DefaultMutableTreeNode) treeModel.getRoot();
                    expand(selNode, true);

                    refreshRightPanel();
                } else if ((DefaultMutableTreeNode) treeModel.getRoot() == null) {
                    // no group tree could be loaded, so show the access
                    // denied panel instead of a partially built one
                    groupAccessDeniedPanel.setSelectedItem(new GroupObject());
                    setCurrentTaskPanel(groupAccessDeniedPanel);
                    updateTask(groupAccessDeniedPanel.getTaskType());
                }

            }
            // Re-selects the first selected row, or row 0 if nothing is selected, so the tree is
            // never left without a selection after a refresh.
            int row = 0;
            int[] rows = tree.getSelectionRows();
            if (rows != null && rows.length > 0) {
                row = rows[0];
            }
            tree.setSelectionRow(row);
            tree.setBackground(UIColorUtilities.SECONDARY_NAVIGATION_BACKGROUND);
        } catch (ConsoleException e) {

            // Covers failures from the admin refresh and from loading groups; the tree model is
            // left unchanged and the login panel follows if the session needs it.
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            e.getMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.consoleError"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Creates the tree model
     *
     * @throws ConsoleException
     *             if something went wrong
     */
    private TreeModel setupTreeModel() throws ConsoleException {
        // Loads the group tree as nodes; the checksum is read straight after, so the stored value
        // is the one current for this load.
        DefaultMutableTreeNode groupNode = GroupHandler
                .getGroups(true);
        lastGroupTreeRefreshChecksum = GroupHandler
                .getGroupTreeRefreshChecksum();
        return new DefaultTreeModel(groupNode);
    }

    /** delete a node and its group */
    private void deleteGroup(DefaultMutableTreeNode node) {
        // Deletes the group in three steps: it removes it from the local schema, deletes it on the
        // server in a background worker, then removes its node from the tree. Null nodes or nodes
        // without a group are ignored.
        if (node == null) {
            return;
        }

        final GroupObject group = (GroupObject) node.getUserObject();
        if (group == null) {
            return;
        }

        try {
            Manager.getFrame().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The server decides whether the group may be deleted; the wait cursor covers only
            // this call. A false result ends the method without any message.
            boolean result = GroupHandler.isGroupCanbeDeleted(group);
            Manager.getFrame().setCursor(Cursor.getDefaultCursor());

            if (result) {
                // Step 1. Delete group at local client group tree
                final SemClientGroup scg = group.getSemClientGroup();
                final SemClientGroup parentGrp = group.getParent();

                // The group is detached from its parent schema and the parent is stamped with
                // server time before the server call, so the tree object sent to the server
                // already lacks it.
                parentGrp.removeSemClientGroup(scg);
                parentGrp.setModifiedTime(TimeUtil.getServerTime());

                // Step 2. Update server and DB, and reload group tree
                final SemClientGroupTree topParent = (SemClientGroupTree) scg
                        .getTopLevelObject();
                // doInBackground runs off the event thread; done runs on the event thread, so the
                // dialogs and tree refresh inside it are made on the event thread.
                SwingWorker<SemClientGroupTree, Void> deleteThread = new SwingWorker<SemClientGroupTree, Void>() {

                    protected SemClientGroupTree doInBackground()
                            throws Exception {
                        SemClientGroupTree ret = DataobjectManager
                                .getInstance().deleteClientGroup(topParent,
                                        group.getId());

                        return ret;
                    }

                    protected void done() {
                        try {
                            // get() rethrows a background failure as ExecutionException, handled
                            // below.
                            SemClientGroupTree ret = get();
                            // A null result is only logged; the admin audit event is still written
                            // with the group's name.
                            if (ret == null) {
                                ConsoleLogger
                                        .log("Failed to delete group from group tree."); //$NON-NLS-N$
                            }
                            // Audit adminEvent
                            String groupName = group.getName();
                            MessageResources msgRes = MessageResources
                                    .getInstance();
                            String description = MessageFormat
                                    .format(
                                            msgRes
                                                    .getString(
                                                            "com.ralrora.scm.console.handler.handler",
                                                            "GroupHandler.GroupDeleted"),
                                            groupName);
                            // Writes admin event 8194 with the localized message formatted with
                            // the group name as its argument.
                            ConsoleLogger
                                    .logAdminEvent(
                                            8194,
                                            description);

                        } catch (InterruptedException e) {
                            ConsoleLogger.log(e);
                        } catch (ExecutionException e) {
                            // On a server failure the checksum is cleared, so the refresh in the
                            // finally block compares against the cleared value instead of the
                            // checksum of the tree shown.
                            lastGroupTreeRefreshChecksum = "";
                            Manager.getFrame()
                                    .setCursor(Cursor.getDefaultCursor());
                            JOptionPane
                                    .showMessageDialog(
                                            Manager.getFrame(),
                                            e.getMessage(),
                                            MessageResources
                                                    .getInstance()
                                                    .getString(
                                                            "com.ralrora.scm.console.ui.client.client",
                                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                            ConsoleLogger.log(e);
                        } finally {
                            // refresh the tabs
                            refreshTaskBarViews();
                            tree.updateUI();
                        }

                    }
                };
                // The worker is queued and this method carries on at once, so the node is removed
                // from the tree before the server delete has finished.
                SwingWorkerExecutor.getInstance().execute(deleteThread);

                // Step 3. Delete node at UI tree
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node
                        .getParent();
                // Picks what to select after removal: the next sibling, else the previous sibling,
                // else the parent. With children A, B and C, deleting B selects C, deleting C
                // selects B, and deleting an only child selects its parent.
                TreePath newPath = new TreePath(parent.getPath());
                TreeNode nextSibling = parent.getChildAfter(node);
                if (nextSibling != null) {
                    newPath = new TreePath(nextSibling);
                } else {
                    TreeNode beforeSibling = parent.getChildBefore(node);
                    if (beforeSibling != null) {
                        newPath = new TreePath(beforeSibling);
                    }
                }

                ((DefaultTreeModel) tree.getModel())
                        .removeNodeFromParent(node);
                tree.setSelectionPath(newPath);
                // Side bar counts are rebuilt at once from the trimmed tree, ahead of the refresh
                // that follows the worker.
                this.setSideBarViews(tree);
                tree.updateUI();
                tree.requestFocusInWindow();
            }
        } catch (ConsoleException ex) {
            Manager.getFrame().setCursor(Cursor.getDefaultCursor());

            JOptionPane.showMessageDialog(Manager.getFrame(), ex
                    .getMessageString(), MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
            return;
        }
    }

    /**
     * Deletes the group and asks the user to confirm. It can be called from
     * Side Bars and from Main Menu.
     */
    public void doDeleteGroup() {
        // Used by the Delete key and by callers that want the confirmation prompt.
        doDeleteGroup(true);
    }

    /**
     * Deletes the group with user confirmation based on the parameter passed.
     * It can be called from Side Bars and from Main Menu.
     *
     * @param confirmDelete
     *            If {@code true} it will ask user confirmation for deletion of
     *            the group.
     */
    public void doDeleteGroup(boolean confirmDelete) {
        // The group is re-fetched from the server; if it has gone, it is null and canDelGroup
        // shows its message for a missing group.
        GroupObject group = getSelectedGroup(true);
        if (!ClientPanel.canDelGroup(group, true)) {
            return;
        }

        // The prompt is formatted with the group name; only an explicit Yes continues, and closing
        // the dialog counts as No.
        if (confirmDelete) {
            // Closing the dialog or choosing no both cancel the delete.
            if (JOptionPane.YES_OPTION != JOptionPane
                    .showConfirmDialog(
                            Manager.getFrame(),
                            MessageFormat
                                    .format(
                                            MessageResources
                                                    .getInstance()
                                                    .getString(
                                                            "com.ralrora.scm.console.ui.client.client",
                                                            "ClientPanel.sureToDeleteGroupMsg"),
                                            group.getName() // group name
                            ),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.deleteMsg"), // title
                            JOptionPane.YES_NO_OPTION)) {
                return;
            }
        }

        // Deletes the selected node itself. refreshNode has already replaced its user object with
        // the freshly fetched group.
        deleteGroup((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
    }

    /**
     * Check whether the group can be renamed. A group may not be renamed when
     * it is missing, temporary, global, an OU group or a cloud node.
     *
     * @param group
     *            the group to be renamed
     * @param showErrMsg
     *            whether to show error message, normally applicable to single
     *            operation
     * @return true if the group can be renamed; false otherwise
     */
    public static boolean canRenameGroup(GroupObject group, boolean showErrMsg) {
        // Rules are checked in order, and the first one that matches sets the message: missing,
        // temporary, global, AD type, cloud node. AD and cloud groups share the same message key.
        String msg = null;

        if (group == null) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failToRenameNonGroupMsg");
        } else if (group.isTemp()) {
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.cannotRenameTemporaryGroup"),
                            group.getName());
        } else if (group.isGlobal()) {
            // The global-group message names the global group through GroupHandler rather than
            // using this group's name.
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.cannotRenameGlobalGroupMsg"),
                            GroupHandler.getGlobalGroupName());
        } else if (group.isTypeAd()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotRenameOUGroupMsg");
        } else if (group.isTypeCloudNode()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotRenameOUGroupMsg");
        }
        // Any message means refusal; showErrMsg only decides whether the user sees it.
        if (msg != null) {
            if (showErrMsg) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            return false;
        }
        return true;
    }

    /** Rename current group */
    public void doRenameGroup() {
        // The selected group is re-fetched before the rename rules are applied.
        GroupObject group = getSelectedGroup(true);
        if (!canRenameGroup(group, true)) {
            return;
        }

        // The old name is kept for the audit message and to restore the object if the server
        // update fails.
        String oldName = group.getName();
        // isOk is read straight after construction, so the dialog has finished by the time the
        // constructor returns.
        RenameGroupDlg dlg = new RenameGroupDlg(group);
        if (dlg.isOk()) {
            String groupName = dlg.getName();
            // The group is checked again after the dialog, since it may have been removed while
            // the dialog was open. On failure the user has already been told and the panel
            // refreshed.
            if (!checkAndRefreshGroup(group, this)) {
                return;
            }

            // The name is set on the local object before the server update; the catch block below
            // restores oldName if the update fails.
            group.setName(groupName);
            try {
                Manager.getFrame().setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                GroupHandler.updateGroup(group);
                String description = MessageFormat
                        .format(
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.handler.handler",
                                                "GroupHandler.GroupRenamed"),
                                oldName, groupName);
                // Writes admin event 8195 with the old and new names as message arguments.
                ConsoleLogger.logAdminEvent(
                        8195, description);


                Manager.getFrame().setCursor(Cursor.getDefaultCursor());

                // The tree is refreshed and redrawn before scrolling, so the scroll uses the node
                // that is selected after the refresh.
                refreshTaskBarViews();
                tree.updateUI();

                tree.scrollPathToVisible(new TreePath(
                        ((DefaultMutableTreeNode) tree
                                .getLastSelectedPathComponent()).getPath()));

            } catch (ConsoleException ex) {
                Manager.getFrame().setCursor(Cursor.getDefaultCursor());
                group.setName(oldName);
                JOptionPane.showMessageDialog(Manager.getFrame(), ex
                        .getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }
        // Disposes the dialog after both a completed rename attempt and a cancel.
        dlg.dispose();
    }

    /**
     * <p>
     * Moves a group to a different position. The group to be moved willl act as
     * selected in the GroupsTree. After a group is moved successful, its
     * parent-child relationship will be updated properly. In the case the group
     * cannot be moved due to its parent group does not have proper access
     * constraint, the group will still stay in its original place.
     * </p>
     *
     * @see #canMoveGroup(GroupObject, boolean)
     */
    public void doMoveGroup() {
        // Runs the rename-style move rules, asks for destination groups, validates each
        // destination and moves the group on the server and in the tree.
        GroupObject group = getSelectedGroup(true);
        if (!canMoveGroup(group, true)) {
            return;
        }

        // The admin must hold privileges for every policy type; otherwise the move stops with an
        // error.
        if (!AdminPrivilegeObject.isCurrentAdminHasAllPoliciesTypesPrivilege()) {
            String msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.notHaveAllPolicyPrivilege"); // $NON-NLS-N$
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            return;
        }
        try {
            // A group whose policy is inherited from its parent can't be moved; failure to read
            // the policy mode also stops the move.
            GroupPolicyObject policyObject = PolicyHandler
                    .getGroupPolicyByGroup(group);
            if (policyObject.isInherit()) {
                String msg = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.cannotMoveInheritedPolicyModeGroup"); // $NON-NLS-N$
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                return;
            }
        } catch (ConsoleException e) {
            String msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotGetGroupPolicyMode"); // $NON-NLS-N$
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            ConsoleLogger.log(msg);
            return;
        }

        GroupObject parent = group.getParentGroup();
        // The current parent must exist and report an access constraint of 0; any other value
        // refuses the move.
        if (null == parent || parent.getAccessConstraint(true) != 0) {
            String msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.noPrivilegeToMoveGroupMsg"); // $NON-NLS-N$
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            return;
        }

        String thename = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.moveGroupToTitle");
        String s = group.getName();
        Object[] o = { s };
        // The dialog title is formatted with the group's name as its only argument.
        String fm1 = MessageFormat.format(thename, o);

        // SelectGroupDlg is opened with mode value 2; the chosen groups are read after OK as new
        // parents.
        SelectGroupDlg dlg = new SelectGroupDlg(fm1, 2);
        dlg.setVisible(true);
        if (!dlg.isOk()) {
            dlg.dispose();
            return;
        }

        // The old parent is captured once, before the loop, for the no-op check and for the
        // rollback in the catch block.
        GroupObject oldParentGroup = group.getParentGroup();
        ArrayList<GroupObject> newParentGroups = dlg.getListGroupObjs();
        dlg.dispose();

        // Destinations are handled in the order the dialog returns them. Any validation failure
        // returns from the whole method, so later destinations and the final updateUI are skipped.
        for (GroupObject newParentGroup : newParentGroups) {
            if (!checkAndRefreshGroup(newParentGroup, this)) {
                // group was removed from server or admin priviledge to that
                // group was changed by others
                return;
            }

            try {

                // Refuses the move when the group's child paths would become too long under the
                // new parent, per the groupPathTooLongMsg message.
                if (!GroupHandler.isNewGroupNameValidForChildGroups(group,
                        newParentGroup)) {
                    JOptionPane
                            .showMessageDialog(
                                    Manager.getFrame(),
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.client.client",
                                                    "ClientPanel.groupPathTooLongMsg"), MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.client.client",
                                                    "ClientPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // Choosing the current parent is a no-op and ends the method.
                if (newParentGroup.getId().equals(oldParentGroup.getId())) {
                    // not moved, do nothing
                    return;
                } else if (newParentGroup.getId().equals(group.getId())) {
                    // Moving a group under itself raises a ConsoleException. The catch block below
                    // then tries to move it back to its old parent and shows the error.
                    throw new ConsoleException(-2046492672, 97); // $NON-NLS-N$
                } // end validate the moving group is not the same as selected
                // group

                DefaultMutableTreeNode newParent = dlg.getNode();
                Manager.getFrame().setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));


                // Check whether there is a circular reference
                if (GroupHandler.hasChildGroup(group, newParentGroup)) {
                    JOptionPane
                            .showMessageDialog(
                                    Manager.getFrame(),
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.client.client",
                                                    "ClientPanel.cannotMoveGroupToSubGroupMsg"), MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.client.client",
                                                    "ClientPanel.error"),
                                    JOptionPane.ERROR_MESSAGE);
                    return;
                }

                String groupName = group.getName();
                // A child with the same name under the destination refuses the move; names must be
                // unique among siblings.
                GroupObject existingGroup = GroupHandler.getChildGroup(newParentGroup,
                        groupName);
                if (existingGroup != null) {
                    Object[] args = { groupName };
                    String str = MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.groupNameExistMsg"); // $NON-NLS-N$
                    String fm = MessageFormat.format(str, args);
                    JOptionPane
                            .showMessageDialog(
                                    Manager.getFrame(),
                                    fm,
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.client.client",
                                                    "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                    return;
                }

                boolean bMoved = GroupHandler.moveGroup(group.getId(),
                        newParentGroup.getId()); // $NON-NLS-N$
                if (bMoved) {
                    // scroll to visible that group's node
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
                            .getLastSelectedPathComponent();
                    ((DefaultTreeModel) tree.getModel())
                            .removeNodeFromParent(node);
                    ((DefaultTreeModel) tree.getModel()).insertNodeInto(node,
                            newParent, newParent.getChildCount());

                    TreePath path = new TreePath(node.getPath());

                    tree.setSelectionPath(path); // focus to group's node
                    // refresh the tree and the side bar views
                    refreshTaskBarViews();
                } // end if(bMoved)
            } catch (ConsoleException ex) {
                // Best-effort rollback to the old parent. Its own failure is ignored so that the
                // original error is the one shown.
                try {
                    GroupHandler
                            .moveGroup(group.getId(), oldParentGroup.getId());
                } catch (Exception e) {
                    // best effort to move the group back to its old parent
                }
                JOptionPane.showMessageDialog(Manager.getFrame(), ex
                        .getMessage(), MessageResources.getInstance()
                        .getString("com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }

            } finally {
                // Resets the cursor after each destination, whether it succeeded, failed or
                // returned early.
                Manager.getFrame().setCursor(Cursor.getDefaultCursor());
            }
        } // end of groups for loop

        // Reached only when every destination passed validation.
        tree.updateUI();
    }

    /**
     * search a node for client tab, for group tab maybe a recursive search need
     * to be done
     *
     */
    public void doSearch() {
        try {

            // Search starts from the selected group, re-fetched first. With no valid selection
            // nothing opens.
            GroupObject groupObj = getSelectedGroup(true);
            if (groupObj == null) {
                return;
            }
            // The search dialog is built with the main frame and a localized title; the group is
            // passed in through init before it is shown.
            FindObjectDlg dlg = FindObjectDlg.newInstanceForSearchClient(Manager
                    .frame, MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.client.client",
                    "ClientPanel.searchComputersOrUsers"),// title
                    true);
            dlg.init(groupObj);
            dlg.setVisible(true);
            // The right panel is reloaded after the dialog closes, so changes made from the search
            // results show up.
            refreshRightPanel();
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
            return;
        } finally {
            // The cursor is reset on every exit, including the early error return.
            Manager.getFrame().setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * edit a group's properties, intially three tabs, general tabs: for general
     * group information like name, comments policy tabs: for group policy
     * settings most of group's policy are also in global policy pages, but
     * there are several different features definitions for these policy i.e.
     * inheriting?, which policy tree does it use etc software deployment tabs:
     * for defining which software should be deployed to this group members
     */
    public void doEditProps() {
        GroupObject group = getSelectedGroup(true);
        if (group == null) {
            return;
        }

        try {
            // The properties dialog is built for the re-fetched group; the computers and group
            // tabs are refreshed afterwards to show any edits.
            GroupPropertiesDlg dlg = new GroupPropertiesDlg(group);
            panelClientTabs.refresh();

            LicenseObject licenseObject = LicenseObject.getInstance();
            // When isSBProduct() is false and the group panel is not showing, a confirmed dialog
            // switches the page to the group panel for the group.
            if (!isGroupPanelSelected() && !licenseObject.isSBProduct()) {
                if (dlg.isOk()) {
                    //If policy,deployment has to be done edit it from group Panel
                    gotoGroupPanel();
                }
            }

        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * when refresh menu item is selected, the group tree and client list will
     * be refreshed
     */
    public void refreshMenuItemActionPerformed(ActionEvent e) {

        // Reloads only if the server reports a changed group tree. The cursor is reset on both the
        // normal and the error path.
        try {
            Manager.getFrame().setCursor(
                    Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (GroupHandler.isGroupTreeChanged()) {
                GroupHandler.getGroups(true);

                // refreshTaskBarViews still compares checksums itself, so it rebuilds the model
                // only if the checksum stored here no longer matches.
                refreshTaskBarViews();
            }
            Manager.getFrame().setCursor(Cursor.getDefaultCursor());

        } catch (ConsoleException ex) {
            Manager.getFrame().setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * get current selected group in group tree
     *
     * @param checkExistence
     *            boolean referring whether or not to check existence of the
     *            group
     * @return a group object that maps directly to group node in group tree
     */
    public GroupObject getSelectedGroup(boolean checkExistence) {
        // Returns null when nothing is selected or the selected node does not hold a group.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
                .getLastSelectedPathComponent();

        if (node == null || !(node.getUserObject() instanceof GroupObject)) {
            return null;
        }

        // With checkExistence, refreshNode fetches the group from the server and swaps it into the
        // node, or removes the node and returns false if it is gone.
        if (checkExistence) {
            if (!refreshNode(node)) {
                return null;
            }
        }

        // Read from the node after refreshNode, so the caller gets the fresh object rather than
        // the one held before.
        return (GroupObject) node.getUserObject();
    }

    /** copy deployments */
    public void doCopyDeployments() {
        // Copies deployments from the selected group: it checks the source has any, remembers it,
        // asks for destinations and pastes into each.
        GroupObject group = getSelectedGroup(true);
        if (group == null) {
            return;
        }

        int count = 0;
        try {
            // If counting fails, count stays 0, so the no-deployments message follows unless the
            // session needed a new login.
            count = SoftwarePackageHandler
                    .getSoftwareDeploymentEntityCount(group);
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
                return;
            }
        } catch (Exception ex) {
            LoggerUtilities.logException(ex);
        }
        // A source with no deployment entries can't be copied from; the source field is left
        // untouched in that case.
        if (count < 1) {
            String msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.noSoftwareDeploymentMsg"); // $NON-NLS-N$
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            return;
        }
        // Stored in a field so doPasteDeployments can also be called later for other groups.
        groupCopyDeploymentSource = group;

        // selectDestGroup returns an empty list on cancel or error, so nothing is pasted then.
        ArrayList<GroupObject> groups = selectDestGroup();
        for (GroupObject groupObject : groups) {
            doPasteDeployments(groupObject);
        }
    }

    /** copy policy */
    public void doCopyPolicy() {
        try {
            // Copies the selected group's agent policy into PolicyHandler's copy slot. It acts
            // only for items of type 11, 9, 10, 163 or 307.
            TreePath selectPath = tree.getSelectionPath();
            if (selectPath != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectPath
                        .getLastPathComponent();
                Object uObj = node.getUserObject();
                if (uObj instanceof TreeItem) {
                    TreeItem item = (TreeItem) uObj;
                    if (item.getItemType() == 11
                            || item.getItemType() == 9
                            || item.getItemType() == 10
                            || item.getItemType() == 163
                            || item.getItemType() == 307) {
                        // These item types are cast straight to GroupObject.
                        GroupObject gObj = (GroupObject) item;

                        // The reminder dialog is skipped once the admin ticks its do-not-show box;
                        // that choice is saved on the admin object.
                        if (!AdminObject.retrieveCurrentAdminObject().isDisableCopyPolicyReminder()) {
                            new GroupPolicyCopyDialog(gObj.getName()).setVisible(true);
                        }

                        // The policy is read fresh from the database, and a new AgentPolicyObject
                        // wrapping it is stored as the copied object.
                        GroupPolicyObject gpObj = PolicyHandler
                                .getGroupPolicyByGroupFromDB(gObj);
                        PolicyHandler
                                .copyObject(new AgentPolicyObject(gpObj.getSemAgentPolicyObject()));
                    }
                }
            }
        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /** paste policy */
    public void doPastePolicy() {
        try {
            // Any missing piece (no selection, a non-TreeItem node, a type other than 11, 9, 10 or
            // 307, or nothing copied) makes this return without a message.
            TreePath selectPath = tree.getSelectionPath();
            if (selectPath == null) {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectPath
                    .getLastPathComponent();
            Object uObj = node.getUserObject();
            if (!(uObj instanceof TreeItem)) {
                return;
            }
            TreeItem item = (TreeItem) uObj;
            if (!((item.getItemType() == 11
                    || item.getItemType() == 9
                    || item.getItemType() == 10
                    || item.getItemType() == 307) && PolicyHandler
                    .hasCopiedObject(AgentPolicyObject.class))) {
                return;
            }

            GroupObject gObj = (GroupObject) item;
            GroupPolicyObject gpObj = PolicyHandler
                    .getGroupPolicyByGroup(gObj);
            SemAgentPolicy selectedPolicy = gpObj.getSemAgentPolicyObject();
            // getCopiedObject is used only for the id comparison; the content pasted later comes
            // from getPastedObject.
            AgentPolicyObject copiedObj = (AgentPolicyObject) PolicyHandler
                    .getCopiedObject();
            // Pasting a policy onto the group that already uses it is refused with the samePolicy
            // error.
            if (selectedPolicy.getId().equals(copiedObj.getId())) {
                String errorMsg = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.samePolicy");
                String title = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.error");
                JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg,
                        title, JOptionPane.ERROR_MESSAGE);

                return;
            }
            // An inheriting group gets a warning that inheritance will be turned off; otherwise
            // the warning says the current policy will be overwritten.
            boolean isInherit = gpObj.isInherit(); // $NON-NLS-N$
            String message;
            if (isInherit) {
                message = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.turnOffInherits"); // $NON-NLS-N$
            } else {
                message = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.overwriteCurPolicy"); // $NON-NLS-N$
            }

            int ret = JOptionPane
                    .showConfirmDialog(
                            Manager.getFrame(),
                            message,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.confirmPolicyOverwrite"), JOptionPane.YES_NO_OPTION); //$NON-NLS-N$
            // On Yes the copied policy replaces the group's agent policy, the group policy is
            // saved, and treeValueChanged(null) reloads the right panel.
            if (ret == JOptionPane.YES_OPTION) {
                AgentPolicyObject newPolicy = (AgentPolicyObject) PolicyHandler
                        .getPastedObject();
                gpObj.pasteAgentPolicy(newPolicy);
                PolicyHandler.updateGroupPolicy(gpObj);
                treeValueChanged(null);
            }
        } catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Returns the destination groups chosen by the user, or an empty list on cancel, on error, or
     * when no group tree can be loaded.
     */
    private ArrayList<GroupObject> selectDestGroup() {
        ArrayList<GroupObject> groups = new ArrayList<GroupObject>();
        try {
            // The loaded tree is only checked for null here; a null tree means deployment settings
            // can't be copied, and the user is told so.
            DefaultMutableTreeNode rootNode = GroupHandler
                    .getGroups(false, true);
            if (rootNode == null) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.cannotCopyDeploymentSettings"), // $NON-NLS-N$
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            } else {
                // SelectGroupDlg is opened with mode value 5 and shown; its list is taken only
                // after OK.
                SelectGroupDlg dlg = new SelectGroupDlg(MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.selectAGroupToPasteMsg"),
                        5);// $NON-NLS-N$
                dlg.setVisible(true);
                if (dlg.isOk()) {
                    groups = dlg.getListGroupObjs();
                }
                dlg.dispose();
            }
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
        }
        return groups;
    }

    /**
     * paste deployments
     *
     * @param group the destination group
     */
    public void doPasteDeployments(GroupObject group) {
        // Without a source from doCopyDeployments the user is told to copy from a group first.
        if (groupCopyDeploymentSource == null) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.selectGroupToCopyMsg"), // $NON-NLS-N$
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.pasteSoftwareDeploymentMsg"), // $NON-NLS-N$
                            JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (group == null) {
            return;
        }

        // Pasting into the source group itself is refused.
        if (group.getId().equals(groupCopyDeploymentSource.getId())) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.cannotPasteTheDeploymentMsg"), // $NON-NLS-N$
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.pasteSoftwareDeploymentMsg"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            return;
        }

        // The destination must report an access constraint of 0. Otherwise a message names the
        // destination and the source, in that order.
        if (group.getAccessConstraint() != 0) {
            Object[] obj = { group.getName(),
                    groupCopyDeploymentSource.getName() };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cantPastDeploymentMsg");
            String fm = MessageFormat.format(str, obj);
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            fm,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.pasteSoftwareDeploymentMsg"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            return;
        }

        // Message arguments are {destination, source}; copying from Sales to Lab formats {0} as
        // Lab and {1} as Sales.
        Object[] obj = { group.getName(), groupCopyDeploymentSource.getName() };
        String str = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.currentDeploymentWillBeReplacedMsg"); // $NON-NLS-N$
        String fm = MessageFormat.format(str, obj);
        // Only an explicit Yes replaces the destination's deployments.
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), fm,
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.pasteDeploymentMsg"), // title
                JOptionPane.YES_NO_OPTION)) {
            return;
        }

        try {
            SoftwarePackageHandler.copySoftwareSoftwareDeploymentEntities(
                    groupCopyDeploymentSource, group);
            // The tabs are refreshed so the destination's new deployments show if it is the group
            // on display.
            panelClientTabs.refresh();
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /** open dialog to add new computers */
    public void doAddNewComputers() {
        // The install wizard opens for the re-fetched selected group; no wizard opens without a
        // valid group.
        GroupObject group = getSelectedGroup(true);
        if (group == null) {
            return;
        }

        new InstallClientWizardDialog(group);
    }

    /**
     * Check whether the current group can have sub groups
     *
     * This rule is converted from canRenameGroup() (partially copied to
     * canAddGroup())
     *
     * @param group
     *            the group whose operation is currently prohibited
     * @param showErrMsg
     *            whether to show error message, normally applicable to single
     *            operation
     * @return true if new group can be added to the group; false otherwise
     */
    public static boolean canAddGroup(GroupObject group, boolean showErrMsg) {
        // Rules are checked in order, and the first one that matches sets the message: missing,
        // temporary, not native type, access constraint other than 0.
        String msg = null;

        if (group == null) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failToAddGroupNonGroupMsg"); // $NON-NLS-N$
        } else if (group.isTemp()) {
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.cannotAddGroupToTemp"), group.getName()); // $NON-NLS-N$
        } else if (!group.isTypeNative()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotAddGroupToOU"); // $NON-NLS-N$
        } else if (group.getAccessConstraint(true) != 0) {
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "GroupAccessToAddGroup.noPrivilege"), // $NON-NLS-N$
                            group.getName());
        } // end if

        if (msg != null) {
            if (showErrMsg) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            return false;
        }
        return true;
    }

    /**
     * add the new sub group for the current group, once such a sub group exists
     * under current group, further appendix will be used: add such a group for
     * all administrator groups it may be available for a administrator role
     */
    public void doAddGroup() {
        // When isSBProduct() is true and the selected group is not the global group, the new group
        // is added under the selected group's parent instead.
        GroupObject group = getSelectedGroup(true);
        if (LicenseObject.getInstance().isSBProduct() && group != null && !group.isGlobal()){
            group = group.getParentGroup();
        }
        // The rules are checked against the group that will receive the child, after the
        // adjustment above.
        if (!canAddGroup(group, true)) {
            return;
        }

        String groupname = group.getName();
        // The dialog is given the parent's name; isOk is read right after construction.
        AddGroupDlg dlg = new AddGroupDlg(groupname);

        if (dlg.isOk()) {
            DefaultMutableTreeNode node;
            if (LicenseObject.getInstance().isSBProduct()) {
                // When isSBProduct() is true, the node that receives the new group is the first
                // element of the selection path, which is the tree root.
                node = (DefaultMutableTreeNode) tree.getSelectionPath().getPathComponent(0);

            } else {
                node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

            }
            // The name and description entered are passed to addGroup, which creates a native-type
            // group and refreshes the tree.
            addGroup(node, dlg.getGroupName(), dlg.getDescription());
        }

        dlg.dispose();
    }

    public void executeCommandTask(int taskId) {
        // Maps side-bar task ids to command names: 29 ScanNow, 30 Update_Now, 31 Update_ScanNow,
        // 32 Reboot, 33 ApOn, 34 ApOff, 35 FwOn, 36 FwOff. Other ids do nothing.
        switch (taskId) {
        case 29:
            executeCommand("ScanNow");
            break;
        case 30:
            executeCommand("Update_Now");
            break;
        case 31:
            executeCommand("Update_ScanNow");
            break;
        case 32:
            executeCommand("Reboot");
            break;
        case 33:
            executeCommand("ApOn");
            break;
        case 34:
            executeCommand("ApOff");
            break;
        case 35:
            executeCommand("FwOn");
            break;
        case 36:
            executeCommand("FwOff");
            break;
         default:
             break;
        }
    }

    public void executeCommand(String cmdName) {
        // Sends a named command to the selected group and every group below it, after the user
        // confirms.
        GroupObject group = getSelectedGroup(true);
        if (group == null) {
            return;
        }

        // The localized action name is used in the confirmation, in the dialog title and in every
        // result message.
        String actionName = CommandUtil.getActionName(cmdName);
        // confirm it is really going to do the atask
        String msg1 = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.confirmCmdMsg"); // $NON-NLS-N$
        msg1 = MessageFormat.format(msg1, actionName);
        if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(), msg1,
                actionName, JOptionPane.YES_NO_OPTION)) {
            return;
        }

        // The command is built for the group's name; a null command ends the method with no
        // message.
        Command cmd = CommandUtil.getCommand(cmdName, group.getName());

        if (cmd == null) {
            return;
        }
        GroupArray groupArray = new GroupArray();
        SemClientGroup clientGroup = group.getSemClientGroup();

        // The array receives the group and all its descendants, so the command reaches nested
        // groups too.
        addAllGroups(clientGroup, groupArray);

        try {
            GroupHandler.executeCommand(groupArray, null, cmd);
        } catch (ConsoleException ex) {
            // Two error codes are reported as information rather than errors: one uses the
            // commandAlreadyExisted message and the other the commandPartiallyExists message.
            if (ex.getErrorCode() == -133169152) {
                String msg = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.commandAlreadyExisted"); // $NON-NLS-N$
                msg = MessageFormat.format(msg, actionName);
                String title = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.information"); // $NON-NLS-N$
                MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50,
                        JOptionPane.INFORMATION_MESSAGE, -1);
            } else if (ex.getErrorCode() == -134217728) {
                String msg = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.commandPartiallyExists"); // $NON-NLS-N$
                msg = MessageFormat.format(msg, actionName);
                String title = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.information"); // $NON-NLS-N$
                MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50,
                        JOptionPane.INFORMATION_MESSAGE, -1);
            } else {
                String CONSOLE_ERROR_TITLE = MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.consoleError");
                JOptionPane.showMessageDialog(Manager.getFrame(), ex
                        .getMessage(), CONSOLE_ERROR_TITLE,
                        JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                if (ex.needRelogin()) {
                    Manager.getFrame().showLoginPanel();
                }
            }
        }

        // Reports the command as issued, naming the action.
        String msg = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ClientPanel.commandIssued"); // $NON-NLS-N$
        msg = MessageFormat.format(msg, actionName);
        String title = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.client.client",
                "ClientPanel.information"); // $NON-NLS-N$
        MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50,
                JOptionPane.INFORMATION_MESSAGE, -1);
    }

    /**
     * add all group object's group id to array
     *
     * @param clientGroup the group whose subtree is added
     * @param groupArray the array receiving the group ids
     */
    private void addAllGroups(SemClientGroup clientGroup, GroupArray groupArray) {
        // Adds the group's id and then recurses through its child groups depth first. For A with
        // children B (which has child D) and C, the order is A, B, D, C.
        Group group = new Group();
        group.setContent(clientGroup.getId());
        groupArray.addGroup(group);
        for (SemClientGroup subGroupObj : clientGroup.getSemClientGroup()) {
            addAllGroups(subGroupObj, groupArray);
        }
    }

    /**
     * synchronize an OU group with AD server, its members and policies will be
     * updated according to that same AD group on AD
     *
     * @param group the OU group to synchronize
     */
    public void syncOuForGroup(final GroupObject group)
            throws ConsoleException {
        // Only groups of the AD tree or AD node type can be synchronized.
        if (!isOUGroup(group)) {
            String msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotSyncaNonOUgroupMsg"); // $NON-NLS-N$
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            return;
        }

        // A group whose directory server no longer exists gets a warning and no sync.
        if (null == ImportADSIHandler.getDirectoryServerForGroup(group)) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                            "ClientTreePopupMenu.deletedLDAPServerMsg"),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.warning"), JOptionPane.WARNING_MESSAGE); // $NON-NLS-N$
            return;
        }
        System.out.println("ClientPanel>> syncOUMenuItemActionPerformed: syncing "
                            + " group=" + group.getName() + ", id=" + group.getId() + ", "
                            + "ADsPath=" + group.getAdsPath() + "...");

        // The progress dialog runs the sync in run(), selects the group in the tabs when finished,
        // and stops the directory sync if cancelled.
        SwingWorkerProgressDialog progressDialog = new SwingWorkerProgressDialog(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                        "ImportADSIDlg.updateMsg"), MessageResources
                        .getInstance().getString(
                                "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                "ImportADSIDlg.updatingOUsMsg"),
                3) { // $NON-NLS-N$
            public void run(ActionEvent e) {
                try {
                    // On success, groups are reloaded and the tree refreshed; a false result is
                    // only printed.
                    if (ImportADSIHandler.syncOuNow(group)) {
                        GroupHandler.getGroups(true);
                        ClientPanel.this.refreshTaskBarViews();
                    } else {
                        System.out
                                .println("ClientPanel>> syncOUMenuItemActionPerformed: Failed to synch "
                                        + " group=" + group.getName()
                                        + ", id="
                                        + group.getId()
                                        + ", ADsPath="
                                        + group.getAdsPath());
                    }
                } catch (ConsoleException ex) {
                    handleOUSyncConsoleException(ex, group);
                } catch (Throwable ex) {
                    LoggerUtilities.logException(ex);
                }
            }

            @Override
            public void doFinished() {
                panelClientTabs.setSelectedItem(group);
            }

            @Override
            public void doCancelled() {
                ClientPanel.this.cancelSync();
            }
        };

        progressDialog.start();
    }

    private void handleOUSyncConsoleException(
            ConsoleException consolException, AbstractUIObject obj) {
        // A null exception is a no-op, which lets doImportOU pass its stored exception whether or
        // not one occurred.
        if (consolException == null) {
            return;
        }
        ConsoleLogger.log(consolException);
        String msg = consolException.getMessage();
        // Specific OU related handling
        switch (consolException.getMessageId()) {
        // For message id 512 the message is a pattern; the directory server name is formatted into
        // it. A pattern such as "cannot reach {0}" becomes "cannot reach" followed by the server's
        // name.
        case 512: {
            String serverName = getDirectoryServerNameByUIObj(obj);
            msg = MessageFormat.format(msg, new Object[] { serverName });
            break;
        }
        }
        JOptionPane
                .showMessageDialog(
                        Manager.getFrame(),
                        msg,
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.client.client",
                                        "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
        if (consolException.needRelogin()) {
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * Looks up the directory server for a group or an OU. Lookup failures are logged, and an empty
     * name is returned when no server is found.
     */
    private String getDirectoryServerNameByUIObj(AbstractUIObject obj) {
        DirectoryServer d = null;
        String serverName = "";
        try {
            if (obj instanceof GroupObject) {
                d = ImportADSIHandler
                        .getDirectoryServerForGroup((GroupObject) obj);
            } else if (obj instanceof OrganizationalUnitObject) {
                d = ImportADSIHandler
                        .getDirectoryServerForOU((OrganizationalUnitObject) obj);
            }
        } catch (ConsoleException ignore) {
            ConsoleLogger.log(ignore);
        } catch (RuntimeException ex) {
            ConsoleLogger.log(ex);
        }
        if (d != null) {
            serverName = d.getName();
        }
        return serverName;
    }

    public boolean isOUGroup(GroupObject group) {
        if (group == null) {
            return false;
        }

        // True only for the AD tree and AD node types; native groups return false.
        if (!(group.isTypeAdTree() || group.isTypeAdNode())) {
            // not an Organization Unit group
            return false;
        }

        return true;
    }

    /**
     * Check whether the current group can have sub OU, the rule is: Only a
     * limited and domain admin can import Active Directories. A temporary group
     * may not have an Active Directory member is property of the group. A group
     * whose type isn't TYPE_GROUP may not have an Active Directory member as
     * property of the group.
     *
     * @param group
     *            the group whose operation is currently prohibited
     * @param showErrMsg
     *            whether to show error message, normally applicable to single
     *            operation
     * @return true if new group can be added to the group; false otherwise
     */
    public static boolean canImportOU(GroupObject group, boolean showErrMsg) {
        // Checks the admin's right to import first, before anything about the group, so an admin
        // without it gets that message even with no group selected.
        String msg = null;

        if (!AdminPrivilegeObject.isCurrentAdminHasRightToImportADOU()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.limitedOrDomainAdminCannotImportOU"); // $NON-NLS-N$
        } else if (group == null) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failToImportOUNonGroupMsg"); // $NON-NLS-N$
        } else if (group.isTemp()) {
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.cannotImportAnyOUToTempMsg"), // $NON-NLS-N$
                            group.getName());
        } else if (!group.isTypeNative()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotImportAnyOUMsg"); // $NON-NLS-N$
        }

        if (msg != null) {
            if (showErrMsg) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            return false;
        }

        return true;
    }

    /**
     * Import an OU and its sub OUs under current group
     */
    public void doImportOU() {
        // Imports the OUs chosen in ImportADSIDlg as child groups of the selected group, inside a
        // progress dialog that can be cancelled.
        GroupObject group = getSelectedGroup(true);

        if (!canImportOU(group, true)) {
            return;
        }

        try {
            ArrayList<DirectoryServer> directoryServers = ImportADSIHandler
                    .getDirectoryServer();
            // With no directory server configured, the user gets a warning to add one and nothing
            // is imported.
            if (directoryServers.size() == 0) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.addLDAPServerMsg"), MessageResources //$NON-NLS-N$
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.warning"), JOptionPane.WARNING_MESSAGE);
                return;
            }

            ImportADSIDlg dlg = new ImportADSIDlg();
            dlg.initData(directoryServers);
            dlg.setVisible(true);

            if (dlg.isOk()) {
                SwingWorkerProgressDialog progressDlg = new SwingWorkerProgressDialog(
                        MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "ImportADSIDlg.updateMsg"), MessageResources
                                .getInstance()
                                .getString(
                                        "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                        "ImportADSIDlg.updatingOUsMsg"), //$NON-NLS-N$
                        3) {
                    // The parent node is captured when the progress dialog is built, so later
                    // selection changes don't move where OUs are added.
                    private DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                    // The failure is kept here for doFinished, which shows it. currentOU names the
                    // OU that was being processed.
                    private ConsoleException exception = null;
                    // volatile because cancel and the import loop may run on different threads;
                    // the flag is checked before each OU.
                    private volatile boolean cancelled = false;
                    private OrganizationalUnitObject currentOU = null;

                    @Override
                    public void run(ActionEvent e) {
                        ArrayList<OrganizationalUnitObject> list = dlg
                                .getSelectionList();

                        // Without a parent node or a selected OU, nothing is imported.
                        GroupObject parentGroup = nodeParent != null ? (GroupObject) nodeParent
                                .getUserObject()
                                : null;
                        if (list != null) {
                            if (list.size() > 0 && parentGroup != null) {
                                try {
                                    // OUs are imported one by one, and cancelling stops before the
                                    // next one. OUs already imported are kept.
                                    for (int i = 0; i < list.size()
                                            && !cancelled; i++) {
                                        currentOU = list.get(i);
                                        String ouName = currentOU.getName();

                                        // A child group that already has the OU's name stops the
                                        // whole import with that error; earlier OUs stay imported.
                                        if (GroupHandler.getChildGroup(
                                                parentGroup, ouName) != null) {
                                            System.out
                                                    .println("ClientPanel>> addGroupSilently: Warning-> group already exist, name = "
                                                            + ouName);
                                            Object[] obj = { currentOU
                                                    .getName() };
                                            String msg = MessageResources
                                                    .getInstance()
                                                    .getString(
                                                            "com.ralrora.scm.console.ui.client.dlg.clientdialog",
                                                            "ImportADSIDlg.importGroupHasSameName");
                                            String fm = MessageFormat.format(
                                                    msg, obj);
                                            throw new ConsoleException(fm);
                                        }

                                        // addOU returns null when a same-named group appeared in
                                        // the meantime, so no node is added for it.
                                        final GroupObject subGroup = addOU(
                                                currentOU, parentGroup);

                                        if (subGroup != null) {
                                            // The tree node is added through invokeLater, so the
                                            // tree is changed on the event thread.
                                            SwingUtilities
                                                    .invokeLater(new Runnable() {
                                                        public void run() {
                                                            addGroupToTree(subGroup);
                                                        }
                                                    });
                                        }
                                    }
                                } catch (ConsoleException ex) {
                                    ConsoleLogger.log(ex);
                                    exception = ex;
                                }
                            }
                        }
                    }

                    @Override
                    public void doCancelled() {
                        // Sets the flag read by the import loop and ends the operation begun
                        // before start().
                        cancelled = true;
                        AjaxSwingManager.endOperation();
                    }

                    /**
                     * adds a node for the imported group under the parent node
                     *
                     * @param subGroup the imported group
                     */
                    private void addGroupToTree(GroupObject subGroup) {
                        // The node allows children. add() on the node does not notify the tree
                        // model; the refresh that follows reloads the tree and right panel.
                        DefaultMutableTreeNode nodeNew = new SortableTreeNode(
                                subGroup, true);

                        nodeParent.add(nodeNew);
                        tree.scrollPathToVisible(new TreePath(nodeNew.getPath()));
                        ClientPanel.this.refresh();
                    }

                    public void doFinished() {
                        // Reports the stored failure against the OU being processed; a null
                        // failure shows nothing.
                        handleOUSyncConsoleException(exception, currentOU);
                        AjaxSwingManager.endOperation();
                    }
                };
                // beginOperation is paired with endOperation in doFinished and doCancelled.
                AjaxSwingManager.beginOperation();
                progressDlg.start();
            } else {
                // On cancel the dialog is disposed. On OK it stays alive because run() reads its
                // selection list.
                dlg.dispose();
            }
        } catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
    }

    /**
     * Add an OU group silently
     *
     * @param ou the OU to import
     * @param parentGroup the group receiving the OU
     * @return the group mapped to the OU, or null if it could not be added
     * @throws ConsoleException
     */
    public GroupObject addOU(OrganizationalUnitObject ou,
            GroupObject parentGroup) throws ConsoleException {
        // AddGroup
        String guid = ou.getGuid();
        // An OU without a guid gets one generated from its LDAP path, and it is stored back on the
        // OU.
        if (guid == null || guid.length() < 1) {
            guid = LdapPath.generateGuidByLdapPathAndName(ou.getADsPath(), null); // $NON-NLS-N$
            ou.setGuid(guid);
        }

        // The group is created with AD tree type and without dialogs; null means a group with that
        // name already exists under the parent.
        GroupObject groupNewOU = addGroupSilently(parentGroup, ou.getName(), "",
                SemClientGroup.ADTREE);
        if (groupNewOU == null) {
            ConsoleLogger
                    .log("ClientPanel>> addOU: Error-> Failed to addGroup, ou="
                            + ou.getName());
            return null;
        }

        // The keep-alive is suspended while the group is mapped to the OU and resumed in finally,
        // on success and failure alike.
        try {
            // Disable Keep Alive
            KeepAlive.suspend();
            GroupObject groupNewOuUpdated = ImportADSIHandler.mapGroupToOU(
                    groupNewOU, ou);
            // Logs admin event 8210 once the mapping succeeds.
            ConsoleLogger.logAdminEvent(8210);
            return groupNewOuUpdated;
        } catch (ConsoleException e) {
            ConsoleLogger
                    .log("ClientPanel>> addOU: Error-> Failed to map group to OU, ou="
                            + ou.getName());
            // If mapping fails, the half-made group is deleted on the server before the error is
            // rethrown.
            GroupHandler.delGroup(groupNewOU);
            throw e;
        } finally {
            // Enable back Keep Alive
            KeepAlive.resume();
        }
    }

    /**
     * refresh the existing tree, i.e. refresh groups either by refreshing the
     * add-ins (getGroups) or refreshing the selected group in trees etc.
     */
    public synchronized void refresh() {
        // synchronized so a refresh from the import worker and one from the event thread don't
        // interleave. The tree is rebuilt first so the right panel reads the new selection.
        refreshTaskBarViews();
        refreshRightPanel();
    }

    /**
     * get the group node for a given array of paths
     *
     * @param listPathStr the names along the path, starting at the root
     * @return the node at the end of the path, or null if not found
     */
    public DefaultMutableTreeNode getNodeByPathStrings(
            ArrayList<String> listPathStr) {
        // Finds a node by the names along its path, starting at the root; the root's name must be
        // the first entry. Null or empty input gives null.
        if (listPathStr == null || listPathStr.size() == 0) {
            return null;
        }

        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
        DefaultMutableTreeNode currentNode = node;
        TreeItem treeItem = null;
        // finds next node specified by the arraylist
        while (listPathStr.size() > 0) {
            treeItem = (TreeItem) node.getUserObject();
            // Names are compared with equals; among same-named siblings the first one wins. For
            // [Root, Sales], if Root's first child is Default, the loop moves on to the sibling
            // Sales.
            if (treeItem.getName().equals(listPathStr.get(0))) {
                currentNode = node;
                listPathStr.remove(0);
                // A matched node with no children ends the walk. Names left over then make the
                // result null.
                if (node.getChildCount() == 0) {
                    break;
                }
                // goes to first child element for next elements
                node = (DefaultMutableTreeNode) node.getFirstChild();
            } else {
                // when the node is not on layer of this string
                node = node.getNextSibling();
                if (node == null) {
                    break;
                }
            }
        }
        // A partial match counts as not found; only a fully consumed list returns the node.
        if (listPathStr.size() != 0) {
            return null;
        }
        return currentNode;
    }

    /**
     * get nodes path strings,
     *
     * @param node the node whose path is collected
     * @return the names along the path, starting at the root
     */
    private ArrayList<String> getNodePathStrings(DefaultMutableTreeNode node) {
        // Collects the names of the node and its ancestors, root first. It stops at the first
        // ancestor without a TreeItem, so Root > A > B gives [Root, A, B].
        if (tree == null) {
            return null;
        } // end if

        ArrayList<String> list = new ArrayList<String>();
        Object treeItem = null;
        while (node != null) {
            treeItem = node.getUserObject();
            if (treeItem == null || !(treeItem instanceof TreeItem)) {
                break;
            }
            // Each name is inserted at the front, because the walk goes upward from the node.
            list.add(0, ((TreeItem) treeItem).getName());
            node = (DefaultMutableTreeNode) node.getParent();
        }
        return list;
    }

    /**
     * This is to expand the path of a node
     *
     * @param node the node to expand
     */
    private void expand(DefaultMutableTreeNode node) {
        // Expands only this path; ancestors are made expandable as needed by JTree.
        TreePath path = new TreePath(node.getPath());
        tree.expandPath(path);
    }

    /**
     * expands the tree along the path of the given node and optionally selects
     * the deepest matching node
     *
     * @param selNode
     *            the node whose path is expanded
     * @param focused
     *            whether the matching node is selected
     */
    protected void expand(DefaultMutableTreeNode selNode, boolean focused) {
        // Finds the node in the current model whose name path matches selNode's, expanding each
        // match on the way. selNode may come from an older model.
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();
        // If not even the root name matches, currentNode stays the root, so the root is what gets
        // selected.
        DefaultMutableTreeNode currentNode = node;
        TreeItem treeItem = null;
        // get path elements
        List<String> listPathStr = getNodePathStrings(selNode);

        // finds next node specified by the arraylist
        while (listPathStr.size() > 0) {
            // Same walk as getNodeByPathStrings, except each matched node is expanded as it is
            // passed.
            treeItem = (TreeItem) node.getUserObject();
            if (treeItem.getName().equals(listPathStr.get(0))) {
                // scroll to visible that group's node
                expand(node);
                currentNode = node;
                listPathStr.remove(0);
                if (node.getChildCount() == 0) {
                    break;
                }
                // goes to first child element for next elements
                node = (DefaultMutableTreeNode) node.getFirstChild();
            } else {
                // when the node is not on layer of this string
                node = node.getNextSibling();
                if (node == null) {
                    break;
                }
            }
        }
        // With focused true, the deepest matched node becomes the selection.
        if (focused) {
            focussedNodeChanges(currentNode, selNode);
        }
    }

    /**
     * Selects the focused node
     *
     * @param currentNode the node to select
     * @param selNode the previously selected node
     */
    private void focussedNodeChanges(DefaultMutableTreeNode currentNode,
            DefaultMutableTreeNode selNode) {
        // Selects the given node. If it has the same id as the previous selection, it is selected
        // without notifying the first selection listener.
        TreePath path = new TreePath(currentNode.getPath());

        // Ids are compared, not nodes, because after a rebuild the same group sits in a new node
        // object.
        if (((TreeItem) selNode.getUserObject()).getId().equals(
                ((TreeItem) currentNode.getUserObject()).getId())) {
            // same group as before, select it without notifying the first
            // selection listener
            TreeSelectionListener[] selListener = tree
                    .getTreeSelectionListeners();
            if (selListener.length > 0) {
                tree.removeTreeSelectionListener(selListener[0]);
            }
            tree.setSelectionPath(path);
            if (selListener.length > 0) {
                tree.addTreeSelectionListener(selListener[0]);
            }
        } else {
            // A different group is selected normally, so treeValueChanged runs.
            tree.setSelectionPath(path);
        }
    }

    /**
     * add a new sub group to the current group, in this case, current group
     * menu item represents a group node of the tree
     *
     * @param groupName
     *            the name for this group
     */
    private DefaultMutableTreeNode addGroup(DefaultMutableTreeNode node,
            String groupName, String description) {
        // Used by the add-group action; new groups made here get the native type.
        return addGroup(node, groupName, description, SemClientGroup.NATIVE);
    }

    /**
     * add a new sub group to the current group, in this case, current group
     * menu item represents a group node of the tree
     *
     * @param groupName
     *            the name for this group
     * @param groupType
     *            the type of group should be added {@link SemClientGroup}
     */
    private DefaultMutableTreeNode addGroup(DefaultMutableTreeNode node,
            String groupName, String description, Integer groupType) {
        // Creates a child group on the server, adds it to the tree, refreshes, and returns the
        // matching node in the refreshed tree. It returns null when the name exists or on failure.
        if (node == null) {
            return null;
        }

        GroupObject group = (GroupObject) node.getUserObject();
        if (group == null) {
            return null;
        }

        GroupObject subGroup = null;
        try {
            // Sibling names must be unique; a clash shows a message and adds nothing.
            GroupObject existingGroup = GroupHandler.getChildGroup(group, groupName);
            if (existingGroup != null) {
                Object[] args = { groupName };
                String str = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.groupNameExistMsg"); // $NON-NLS-N$
                String fm = MessageFormat.format(str, args);
                MultiLineMsgBox.show(Manager.getFrame(), MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.error"), fm, 50,
                        JOptionPane.OK_OPTION, -1);
                return null;
            }

            // The new group is built under the parent with the current admin's id; the type is set
            // only when one is given.
            subGroup = new GroupObject(group, groupName, description, Manager
                    .getCurrentAdminId());
            if (groupType != null) {
                subGroup.getSemClientGroup().setOptType(groupType);
            }

            // 3. remote side
            // show wait cursor unless importing ad
            if (!SemClientGroup.ADTREE.equals(groupType)) {
                Manager.getFrame().setCursor(
                        Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            // The server's copy replaces the local object, so the node holds what the server
            // stored.
            subGroup = GroupHandler.addGroup(subGroup);

            if (!SemClientGroup.ADTREE.equals(groupType)) {
                Manager.getFrame().setCursor(Cursor.getDefaultCursor());
            }

            // 4. local side
            DefaultMutableTreeNode newNode = new SortableTreeNode(subGroup,
                    true);
            newNode.setUserObject(subGroup);

            // The node is added straight onto the parent node, then shown before the refresh.
            node.add(newNode);
            tree.scrollPathToVisible(new TreePath(newNode.getPath()));

            // Backup the path of the new node so it can be found after the refresh
            ArrayList<String> list = getNodePathStrings(newNode);

            refresh();

            // find the new added node in the refreshed tree
            newNode = getNodeByPathStrings(list);
            tree.scrollPathToVisible(new TreePath(newNode.getPath()));

            return newNode;

        } catch (ConsoleException ex) {
            // On a server error the new group's schema object is removed from its parent's local
            // list, so the local tree doesn't keep a group the server rejected.
            if (subGroup != null && subGroup.getParent() != null) {
                subGroup.getParent().removeSemClientGroup(
                        subGroup.getSemClientGroup());
            }

            Manager.getFrame().setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            if (ex.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        } catch (Exception ex) {
            // Unexpected failures are shown and logged; the cursor is left as it was.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            LoggerUtilities.logException(ex);
        }

        return null;
    }

    /**
     * The same steps as addGroup without dialogs, cursor or tree changes. It returns null on a
     * name clash and lets server errors propagate to the caller.
     */
    private GroupObject addGroupSilently(GroupObject parentGroup,
            String groupName, String description,
            Integer groupType)  throws ConsoleException {

        if (GroupHandler.getChildGroup(parentGroup, groupName) != null) {
            System.out
                    .println("ClientPanel>> addGroupSilently: Warning-> group already exist, name = "
                            + groupName);
            return null;
        }

        GroupObject subGroup = new GroupObject(parentGroup, groupName,
                description, Manager.getCurrentAdminId());
        if (groupType != null) {
            subGroup.getSemClientGroup().setOptType(groupType);
        }

        subGroup = GroupHandler.addGroup(subGroup);

        return subGroup;
    }

    /**
     * to check the group object which was just chosen is valid since someone
     * else may delete that group. with its unique ID, if it exists, its latest
     * info will be retrieved from DB; Otherwise, it is marked as invalid and
     * the group node on page should be refreshed or removed.
     *
     * @param oldGroup
     *            a group object that may error
     * @return true if whether oldGroup is refreshed, otherwise false
     */
    public static boolean checkAndRefreshGroup(GroupObject oldGroup,
            ClientPanel cp) {
        // Checks only that a group with the same id can still be fetched. The fetched object is
        // not handed back; oldGroup stays as it was.
        Object[] obj = { oldGroup.getName() };
        String str = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.groupDoesnotExistMsg"); // $NON-NLS-N$
        String fm = MessageFormat.format(str, obj);

        try {
            String groupId = oldGroup.getId();
            GroupObject group = GroupHandler.getGroupById(groupId);

            // Found: true with no dialog. Not found: a message, a refresh of cp if it isn't null,
            // then false.
            if (group != null) {
                return true;
            }

            JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.consoleError"),
                    JOptionPane.ERROR_MESSAGE);

            // cannot find the group any more
            if (cp != null) {
                cp.refresh();
            }
            return false;
        } // end try & catch
        catch (ConsoleException ex) {
            int errorCode = ex.getErrorCode();

            // A session needing a new login shows the error and the login panel. OBJECT_NOT_FOUND
            // is treated like a missing group, and other errors are only shown.
            if (ex.needRelogin()) {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex
                        .getMessage(), MessageResources.getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.consoleError"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                Manager.getFrame().showLoginPanel();
            } else if (errorCode == ErrorCode.OBJECT_NOT_FOUND) {
                JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.consoleError"),
                        JOptionPane.ERROR_MESSAGE);
                if (cp != null) {
                    cp.refresh();
                }
            } else {
                JOptionPane.showMessageDialog(Manager.getFrame(), ex
                        .getMessage(), MessageResources.getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.consoleError"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            return false;
        } catch (Exception ex) {
            // Any other failure is logged without a dialog and counts as not existing.
            LoggerUtilities.logException(ex);
            return false;
        }
    }

    /**
     * to check the group object which was just chosen is valid since someone
     * else may delete that group. with its unique ID, if it exists, its latest
     * info will be retrieved from DB; Otherwise, it is marked as invalid and
     * the group node on page should be refreshed or removed.
     *
     * @param node
     *            an instance of DefaultMutableTreeNode that may error
     * @return true if whether oldGroup is refreshed, otherwise false
     */
    private boolean refreshNode(DefaultMutableTreeNode node) {


        // Re-fetches the group held by the node and swaps it in. Nodes that don't hold a group
        // pass with true, without any server call.
        if (node == null) {
            return false;
        }

        // The cast assumes every user object is a TreeItem.
        TreeItem item = (TreeItem) node.getUserObject();
        if (item == null) {
            return false;
        }

        if (item instanceof GroupObject) {
            String groupId = null;
            GroupObject oldGroup = (GroupObject) item;

            Object[] obj = { oldGroup.getName() };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.groupDoesnotExistMsg"); // $NON-NLS-N$
            String fm = MessageFormat.format(str, obj);

            try {
                groupId = item.getId();
                GroupObject group = GroupHandler.getGroupById(groupId);

                // A group missing on the server is announced and its node removed from the tree;
                // the caller then gets false.
                if (group == null) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.consoleError"),
                            JOptionPane.ERROR_MESSAGE);
                    // remove this node from tree
                    removeNode(node);

                    return false;
                } else {
                    // The accessible flag and the access constraint are taken from the server-side
                    // check (the true argument) and stored on the fresh object; refreshRightPanel
                    // and the popup read them later.
                    group.setAccessible(group.isAccessible(true)); // put access
                                                                   // result
                                                                   // into
                                                                   // transient
                                                                   // field of
                                                                   // group
                    group
                            .setAccessConstraint(group
                                    .getAccessConstraint(true)); // update
                                                                 // access
                                                                 // constraint
                    node.setUserObject(group);
                    tree.updateUI();
                    return true;
                }
            } // end try & catch
            catch (ConsoleException ex) {
                int errorCode = ex.getErrorCode();

                if (ex.needRelogin()) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), ex
                            .getMessage(), MessageResources.getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.consoleError"),
                            JOptionPane.ERROR_MESSAGE);
                    Manager.getFrame().showLoginPanel();
                } else if (errorCode == ErrorCode.OBJECT_NOT_FOUND) {
                    JOptionPane.showMessageDialog(Manager.getFrame(), fm,
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.consoleError"),
                            JOptionPane.ERROR_MESSAGE);
                    removeNode(node);
                } else {
                    JOptionPane.showMessageDialog(Manager.getFrame(), ex
                            .getMessage(), MessageResources.getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.consoleError"),
                            JOptionPane.ERROR_MESSAGE);
                }
                return false;
            } catch (Exception ex) {
                LoggerUtilities.logException(ex);
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the given node from the tree.
     *
     * @param node
     *            The node to be removed
     */
    private void removeNode(DefaultMutableTreeNode node) {
        // Delegates to UIUtilities.removeTreeNode with its flag set to true.
        UIUtilities.removeTreeNode(tree, node, true);

    }

    public void removeSelectedNode() {
        // Removes whichever node is selected, without checking what it holds.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        UIUtilities.removeTreeNode(tree, node, true);
    }

    /**
     * show computers panel, it is like a soft forward instead of hard-forward
     */
    protected void gotoComputersPanel() {
        // The group is re-fetched first; it may be null if it has gone, and it is passed on as is.
        GroupObject group = getSelectedGroup(true);
        panelClientTabs.gotoComputersPanel(group);
        setCurrentTaskPanel(panelClientTabs);
    }

    /**
     * show group panel, it is like a soft forward instead of hard-forward
     */
    protected void gotoGroupPanel() {
        GroupObject group = getSelectedGroup(true);
        panelClientTabs.gotoGroupPanel(group);
        setCurrentTaskPanel(panelClientTabs);
    }

    /**
     * check whether it is the group panel which is currently selected
     * @return {@code true} if any group details panel is currently active,otherwise, {@code false} is returned.
     */
    private boolean isGroupPanelSelected() {
        // True only when the client tabs are the current panel and they report their group
        // sub-panel as selected.
        return getCurrentTaskPanel() == panelClientTabs && panelClientTabs.isGroupPanelSelected();
    }


    /**
     * Builds a separate model for callers; it is not installed in this panel's tree. On failure
     * the model has a null root.
     */
    public DefaultTreeModel getGroupTreeModel() {
        DefaultMutableTreeNode root = null;
        try {
            root = GroupHandler.getGroups(false,
                    Manager.getCurrentDomainId(), true, true);
        } catch (ConsoleException e) {
            ConsoleLogger.log(e);
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
        return new DefaultTreeModel(root);
    }

    public static boolean canAddClient(GroupObject group, boolean user,
            boolean showErrorMsg) {
        // A null group is refused without any message.
        if (group == null) {
            return false;
        }

        // The user flag only picks the noun used in the messages: users or computers.
        String clientType = user ? MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.users") : MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.computers");
        String msg = null;
        // AD-type groups refuse new clients. Groups that block new users refuse them too, even
        // when the noun is computers.
        if (group.isTypeAd()) {
            Object[] obj = { clientType };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotBeAddedMsg");
            msg = MessageFormat.format(str, obj);
        } else if (group.doesBlockNewUser()) {
            Object[] obj = { clientType };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.noNewAreAllowedMsg");
            msg = MessageFormat.format(str, obj);
        }

        // The method returns false whenever the group blocks the add; the message is shown only
        // when showErrorMsg is true.
        if (showErrorMsg && msg != null) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
        }
        return msg == null;
    }

    /**
     * Check whether the current group can be deleted, the rule is: A temporary
     * group may not be deleted. A global group may not be deleted. A group
     * whose type is TYPE_AD_NODE may not be deleted. A cloud group may not be
     * deleted.
     *
     * @param group
     *            the group whose operation is currently prohibited
     * @param showErrorMsg
     *            whether to show error message
     * @return true if the group could be deleted by the current admin,
     *         otherwise, false is returned.
     */
    public static boolean canDelGroup(GroupObject group, boolean showErrorMsg) {
        // Rules are checked in order, and the first one that matches sets the message: missing,
        // temporary, global, AD node, cloud node. Only the AD node type is blocked here, unlike
        // the broader AD check in canRenameGroup.
        String msg = null;

        if (group == null) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failedToDeleteMsg");
        } else if (group.isTemp()) {
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.temporaryGroupCannotBeDeletedMsg"), //$NON-NLS-N$
                            group.getName());
        } else if (group.isGlobal()) {
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.globalGroupCannotBeDeletedMsg"), //$NON-NLS-N$
                            group.getName());
        } else if (group.isTypeAdNode()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.OUSubCAnnotBeDeletedMsg"); // $NON-NLS-N$
        } else if (group.isTypeCloudNode()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.CloudGroupCannotBeDeletedMsg"); // $NON-NLS-N$
        }
        if (msg != null) {
            if (showErrorMsg) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            return false;
        }

        return true;
    }

    /**
     * Check whether the current group can be moved, the rule is: A temporary,
     * global or cloud group may not be moved. A group of TYPE_AD_NODE may not
     * be moved. The admin needs privileges for all policy types, the group
     * must not inherit its policy and its parent must be fully accessible.
     *
     * @param group
     *            the group whose operation is currently prohibited
     * @param showErrorMsg
     *            whether to show error message, normally applicable to single
     *            operation
     * @return true if the group can be moved; false otherwise
     */
    public static boolean canMoveGroup(GroupObject group, boolean showErrorMsg) {
        // Checks in four stages: static group rules, admin privilege, policy inheritance from the
        // server, then parent access. Only passing all four reaches return true.
        String msg = null;

        if (group == null) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failedToMoveMsg"); //$NON-NLS-N$
        } else if (group.isTemp() || group.isGlobal() || group.isTypeCloudNode()) {
            msg = MessageFormat
                    .format(
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.cannotMoveGroupMsg"), group.getName()); // $NON-NLS-N$
        } else if (group.isTypeAdNode()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.OUSubCannotBeMoved"); // $NON-NLS-N$
        }
        if (msg != null) {
            if (showErrorMsg) {
                JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.msg"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            return false;
        }

        if (!AdminPrivilegeObject
                .isCurrentAdminHasAllPoliciesTypesPrivilege()) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.notHaveAllPolicyPrivilege"); // $NON-NLS-N$
            if (showErrorMsg) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            return false;
        }
        try {
            // The policy mode is fetched from the server, so this check can fail with a
            // ConsoleException. That failure also refuses the move and may lead to the login
            // panel.
            GroupPolicyObject policyObject = PolicyHandler
                    .getGroupPolicyByGroup(group);
            if (policyObject.isInherit()) {
                msg = MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "ClientPanel.cannotMoveInheritedPolicyModeGroup"); // $NON-NLS-N$
                if (showErrorMsg) {
                    JOptionPane
                            .showMessageDialog(
                                    Manager.getFrame(),
                                    msg,
                                    MessageResources
                                            .getInstance()
                                            .getString(
                                                    "com.ralrora.scm.console.ui.client.client",
                                                    "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
                }
                return false;
            }
        } catch (ConsoleException e) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotGetGroupPolicyMode"); // $NON-NLS-N$
            if (showErrorMsg) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
            ConsoleLogger.log(e);
            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
            return false;
        }

        GroupObject parent = group.getParentGroup();
        // The parent must exist and report an access constraint of 0 under the server-side check.
        if (null != parent
                && parent.getAccessConstraint(true) == 0) {
            return true;
        }

        msg = MessageResources
                .getInstance()
                .getString(
                        "com.ralrora.scm.console.ui.client.client",
                        "ClientPanel.noPrivilegeToMoveGroupMsg"); // $NON-NLS-N$
        if (showErrorMsg) {
            JOptionPane.showMessageDialog(Manager.getFrame(), msg,
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
        }
        return false;
    }

    /**
     * Checks whether the current client can be deleted, the rule is: A client
     * on the OU may not be deleted
     *
     * @param clientObject
     *            the client object on the object tree of Client Panel
     * @return true if the client could be deleted by the current admin,
     *         otherwise, false is returned.
     */
    public static boolean canDelClient(ClientObject clientObject,
            boolean showErrorMsg) {
        // Refuses when no client is given, when the client has no group, or when its group is AD
        // type. The AD message names a computer or a user depending on the client's mode.
        boolean canDelete = true;
        String msg = null;
        GroupObject group = null;
        if (clientObject != null) {
            group = clientObject.getGroupObject();
        }

        if (null == clientObject) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.noClientSelectedMsg"); // $NON-NLS-N$
            canDelete = false;
        } else if (null == group) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.clientDoesnotBelongToAnyGroupMsg"); // $NON-NLS-N$
            canDelete = false;
        } else if (group.isTypeAd()) {
            Object[] obj = {
                    clientObject.isComputerMode() ? MessageResources
                            .getInstance()
                            .getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.computer") : MessageResources
                            .getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.user") };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotDeleteAnyInOUMsg"); // $NON-NLS-N$
            msg = MessageFormat.format(str, obj);
            canDelete = false;
        }
        if (!canDelete && showErrorMsg) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
        }
        return canDelete;
    }

    /**
     * Check whether the current client can be moved, the rule is: A client on
     * the OU may not be moved
     *
     * @param clientObject
     *            the client object on the object tree of Client Panel
     * @return true if the client could be moved by the current admin, otherwise,
     *         false is returned.
     */
    public static boolean canMoveClient(ClientObject clientObject,
            boolean showErrorMsg) {
        // The noun for the client type is worked out before the checks, but it is used only in the
        // AD-group message.
        boolean canMove = true;
        String msg = null;
        GroupObject group = null;
        String clientType = "";
        if (clientObject != null) {
            group = clientObject.getGroupObject();
            clientType = clientObject.isComputerMode() ? MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.computer") : MessageResources
                    .getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.user");
        }

        if (null == clientObject) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failedToMovenoClientSelectedMsg"); // $NON-NLS-N$
            canMove = false;
        } else if (null == group) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failedToMoveClientDoesnotBelongToMsg"); // $NON-NLS-N$
            canMove = false;
        } else if (group.isTypeAd()) {
            Object[] obj = { clientType };
            String str = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.cannotMoveAnyInOUGroupMsg"); // $NON-NLS-N$
            msg = MessageFormat.format(str, obj);
            canMove = false;
        }

        if (!canMove && showErrorMsg) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            msg,
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
        }
        return canMove;
    }

    /**
     * Checks whether the current client can be copied, the rule is: A client
     * should belongs to a group
     *
     * @param clientObject
     *            the client object on the object tree of Client Panel
     * @return true if the client could be copied, otherwise, false is returned.
     */
    public static boolean canCopyClient(ClientObject clientObject,
            boolean showErrorMsg) {
        // Only the presence of a client and its group is checked; clients in AD groups can be
        // copied.
        boolean canCopy = true;
        String msg = null;
        GroupObject group = null;
        if (clientObject != null) {
            group = clientObject.getGroupObject();
        }

        if (null == clientObject) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failedToCopyNoClientSelectedMsg"); // $NON-NLS-N$
            canCopy = false;
        } else if (null == group) {
            msg = MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.failedToCopyClientDoesnotBelolngToMsg"); // $NON-NLS-N$
            canCopy = false;
        }

        if (!canCopy) {
            if (showErrorMsg) {
                JOptionPane
                        .showMessageDialog(
                                Manager.getFrame(),
                                msg,
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$
            }
        }
        return canCopy;
    }

    public EndTaskActionsPopupMenu getEndTaskActionMenu() {
        return endTaskpopupMenu;
    }

    /**
     * Replaces the users popup that initPanel took from clientTask.
     */
    public void setUserPopupMenu(EndTaskUsersPopupMenu popupMenu) {
        this.sideBar.setEndTaskUsersPopupMenu(popupMenu);
    }

    /**
     * to cancel the sync operation on AD
     */
    public void cancelSync() {
        // Called when the sync progress dialog is cancelled; it asks the handler to stop the
        // running directory sync.
        ImportADSIHandler.stopLdapSync();
    }

    /**
     * Exports the selected group's policy to a file chosen in ExportSylinkDlg. Agent mode is 1 in
     * computer mode and 0 otherwise.
     */
    public void doExportSylink() {
        try {
            GroupObject group = getSelectedGroup(true);
            if (group==null) {
                return;
            }
            // The dialog is given the group's full path; isOk is read right after construction.
            ExportSylinkDlg dlg = new ExportSylinkDlg(group.getFullGroupPath());
            if (dlg.isOk()) {
                // The policy is read fresh from the database, not from the cached group.
                GroupPolicyObject gpObj = PolicyHandler
                        .getGroupPolicyByGroupFromDB(group);
                int agentMode = (dlg.isComputerMode()? 1: 0);
                String path = dlg.getExportPath();

                // Local file checks run only outside AjaxSwing and only when the path exists; a
                // path that doesn't exist is exported to directly.
                if (!AjaxSwingCommonUtil.isAjaxSwingRunning()
                        && (new File(path)).exists()) {
                    // A directory gets the dialog's default file name appended; a path C:\out that
                    // is a directory becomes C:\out plus the separator plus that name.
                    if (new File(path).isDirectory()) {
                        path = path + File.separator + dlg.getDefaultExportFileName();
                    }

                    // check if this file exists already
                    if ( new File(path).exists() ) {
                        // 1. create file name, overwrite?
                        int option = JOptionPane.showConfirmDialog(Manager
                                .getFrame(),
                                MessageFormat
                                        .format(
                                                MessageResources
                                                        .getInstance()
                                                        .getString(
                                                                "com.ralrora.scm.console.ui.client.client",
                                                                "ClientPanel.ExportFileExists"), path),  // $NON-NLS-N$
                                MessageResources
                                        .getInstance()
                                        .getString(
                                                "com.ralrora.scm.console.ui.client.client",
                                                "ClientPanel.title.ExportSylink"),
                                JOptionPane.OK_CANCEL_OPTION);
                        // Anything but OK on the overwrite prompt cancels the export.
                        if (option != JOptionPane.OK_OPTION) {
                            return;
                        } // end if
                    }
                }
                // 2. export sylink
                boolean isFile = true;
                PolicyHandler.exportSylink(path, gpObj, agentMode, isFile);

                // The success dialog is shown only outside AjaxSwing, matching the file checks
                // above.
                if (!AjaxSwingCommonUtil.isAjaxSwingRunning()) {
                    JOptionPane.showMessageDialog(Manager.getFrame(),MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "ClientPanel.successMsg")); // $NON-NLS-N$
                }
            }
        } catch (ConsoleException e) {
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            e.getMessage(),
                            MessageResources
                                    .getInstance()
                                    .getString(
                                            "com.ralrora.scm.console.ui.client.client",
                                            "ClientPanel.error"), JOptionPane.ERROR_MESSAGE); // $NON-NLS-N$

        } catch (IOException e) {
            // File errors are logged and shown; console errors are only shown.
            LoggerUtilities.logException(e);
            JOptionPane
                    .showMessageDialog(
                            Manager.getFrame(),
                            e.getMessage(),
                            MessageResources.getInstance().getString(
                                    "com.ralrora.scm.console.ui.client.client",
                                    "ClientPanel.error"), JOptionPane.ERROR_MESSAGE);

        }
    }

    public ClientTaskPanel getPanelClientTabs() {
        return panelClientTabs;
    }

    /**
     * <code>GroupPolicyCopyDialog</code> is displayed when the user attempts to copy the group policy.
     *
     */
    private static class GroupPolicyCopyDialog extends DialogBase {
        /**
         * Tells the user the group's policy was copied and how to paste it. Only an OK button is
         * shown, plus a box that turns the reminder off.
         */
        private static final long serialVersionUID = -6036600664666986763L;

        /**
         * Constructs the dialog and loads the UI component.
         *
         * @param groupName The name of the copied group to be displayed in the dialog's message.
         */
        public GroupPolicyCopyDialog(String groupName) {
            super(Manager.getFrame(),
                    MessageResources
                        .getInstance()
                        .getString(
                                "com.ralrora.scm.console.ui.client.client",
                                "GroupPolicyCopyDialog.GroupCopyPolicyDialogTitle"), true); //$NON-NLS-N$
            // The content is built before centering, because centering needs the packed size.
            initialize(groupName);

            UiUtilities.centerComponent(this);
        }

        @Override
        protected boolean isCancelButtonShown() {
            return false;
        }

        @Override
        protected boolean isHelpButtonShown() {
            return false;
        }

        private void initialize(String groupName) {
            final JCheckBox jCbxNoShow = new JCheckBox(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "GroupPolicyCopyDialog.GroupCopyPolicyDialogNoShow")); //$NON-NLS-N$

            // Each click saves the admin's choice right away through AdminHandler.updateAdmin;
            // doCopyPolicy reads it the next time a policy is copied.
            jCbxNoShow.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        AdminObject admin = AdminObject.retrieveCurrentAdminObject();
                        admin.setDisableCopyPolicyReminder(jCbxNoShow.isSelected());
                        AdminHandler.updateAdmin(admin);
                    } catch (ConsoleException e1) {
                        ConsoleLogger.log(e1);
                    }
                }
            });

            Object[] args = { groupName };
            String copyMsg = MessageFormat.format(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "GroupPolicyCopyDialog.GroupCopyPolicyDialogCopyMsg"), //$NON-NLS-N$
                    args);

            JLabel pasteLabel = new JLabel(
                    MessageResources.getInstance().getString(
                            "com.ralrora.scm.console.ui.client.client",
                            "GroupPolicyCopyDialog.GroupCopyPolicyDialogPasteMsg")); //$NON-NLS-N$

            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
            // One column of three rows: the copy message, the paste hint, and the centered
            // checkbox with 20 pixels above it.
            panel.add(new DescriptionTextArea(copyMsg), new GridBagConstraints(
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0,
                    0));
            panel.add(pasteLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 0, 0, 0), 0, 0));
            panel.add(jCbxNoShow, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                    new Insets(20, 0, 0, 0), 0, 0));

            getContentPane().add(panel, BorderLayout.CENTER);
            // The button row goes below the content; getButtonPanel's arguments are passed through
            // as given.
            getContentPane().add(
                    getButtonPanel(0, 0, true), BorderLayout.SOUTH);

            // pack sizes the dialog to the layout just built.
            pack();
        }

    }

    public SideBar getSideBarObject() {
        return sideBar;
    }

    /**
     * Empties the tree and detaches its root, then clears the computers panel. After this
     * isTreeDataChanged reports a change, since the model's root is null.
     */
    public void cleanUp() {
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)model.getRoot();
        // The children are removed and the model reloaded before the root is dropped, so tree
        // listeners see the empty tree first.
        root.removeAllChildren();
        model.reload();
        model.setRoot(null);

        // get our reference to the computers panel
        ClientComputersPanel clientComputersPanel = panelClientTabs.getComputersPanel();
        clientComputersPanel.cleanUp();
    }
}
