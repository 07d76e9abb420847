/*
 * Drives the client-management page of the console. A JTree of client groups decides what the
 * right-hand task panel and the side bar of tasks show, and the do* methods carry out group,
 * client, policy and deployment actions chosen from the tree's popup menu or the side bar. The
 * tree model is rebuilt from GroupHandler.getGroups only when the server's group-tree refresh
 * checksum differs from the one kept from the last rebuild; after a rebuild the previous selection
 * is found again by matching node names from the root down. Most actions re-read the selected
 * group through getSelectedGroup(true), pass it through a static can* guard that may show an error
 * dialog, confirm with the user, call a handler, and then refresh the tree and right panel. A
 * ConsoleException is shown in a dialog and, when needRelogin says so, the frame switches to its
 * login panel. initPanel has to run first, because it creates the task panels, popup menus and
 * listeners the other methods use.
 */
package com.ralrora.scm.console.ui.client;

import com.syveza.ajaxswing.AjaxSwingManager;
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
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.AdminHandler;
import com.ralrora.scm.console.handler.DeployPackageHandler;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.ImportADSIHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.SemClientHandler;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AdminPrivilegeObject;
import com.ralrora.scm.console.logicobject.AgentPolicyObject;
import com.ralrora.scm.console.logicobject.ClientObject;
import com.ralrora.scm.console.logicobject.ComputerObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.OrganizationalUnitObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.logicobject.UserObject;
import com.ralrora.scm.console.ui.client.dlg.AddComputerDlg;
import com.ralrora.scm.console.ui.client.dlg.AddGroupDlg;
import com.ralrora.scm.console.ui.client.dlg.AddUserDlg;
import com.ralrora.scm.console.ui.client.dlg.ExportSylinkDlg;
import com.ralrora.scm.console.ui.client.dlg.FindObjectDlg;
import com.ralrora.scm.console.ui.client.dlg.GroupPropertiesDlg;
import com.ralrora.scm.console.ui.client.dlg.ImportADSIDlg;
import com.ralrora.scm.console.ui.client.dlg.ImportLDAPDlg;
import com.ralrora.scm.console.ui.client.dlg.RenameGroupDlg;
import com.ralrora.scm.console.ui.client.dlg.SelectGroupDlg;
import com.ralrora.scm.console.ui.dlg.SwingWorkerProgressDialog;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.MultiLineMsgBox;
import com.ralrora.scm.console.ui.util.PagePanel;
import com.ralrora.scm.console.ui.util.SideBar;
import com.ralrora.scm.console.ui.util.SortableTreeNode;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.KeepAlive;
import com.ralrora.scm.util.ldap.LdapPath;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Page panel whose sideBar, initialize, isInitialized and task-panel setters are inherited from
 * PagePanel. The tree on the left decides which of two task panels is current on the right.
 */
public class ClientPanel extends PagePanel {
	private static final long serialVersionUID = -6208601485206468778L;

	/**
	 * Child index under the tree root at which isTreeDataChanged looks for the node whose first
	 * child holds the top group.
	 */
	public static final int USERS_AND_COMPUTERS_NODE = 1;
	public static final int PACKAGE_NODE_INDEX = 2;

	/**
	 * Its model is replaced whenever refreshTaskBarViews sees a new checksum. Code that must find
	 * a node again after a refresh therefore looks it up by its path of names, as addGroup and
	 * expand do, rather than keeping the node.
	 */
	private JTree tree = new JTree();
	private ClientTreePopupMenu popup;
	private ClientTaskPanel panelClientTabs;
	/**
	 * Shown in place of the tabs when the selected group is not accessible to the current admin.
	 * It is also shown, with an empty GroupObject, when the rebuilt tree has no root.
	 */
	private GroupAccessDeniedPanel groupAccessDeniedPanel = new GroupAccessDeniedPanel();

	/**
	 * Set by setupTreeModel from GroupHandler and handed back to
	 * isGroupTreeRefreshChecksumChanged, so the tree is rebuilt only when the server reports a
	 * different value. The failure path of deleteGroup overwrites it.
	 */
	private String lastGroupTreeRefreshChecksum = "";
	/**
	 * Supplies the side-bar task list for each task type and the end-task users popup. It is
	 * created in initPanel before the tab panel.
	 */
	private ClientTask clientTask;

	/**
	 * Group that doCopyDeployments chooses as the source for doPasteDeployments. It stays set
	 * after a paste, so later pastes copy from the same group until another copy replaces it.
	 */
	private GroupObject groupCopyDeploymentSource;
	private EndTaskActionsPopupMenu endTaskpopupMenu;

	/**
	 * Builds the panel in a fixed order: the inherited initialize first, then the task model and
	 * the tab panel that refreshRightPanel needs, then the popup menus handed to the side bar,
	 * then the tree listeners. refreshTaskBarViews runs only after the selection listener is
	 * attached, so the default selection of row 0 reaches the right panel through
	 * treeValueChanged. isInitialized is set last, after the renderer and the tree properties.
	 */
	public void initPanel() {
		initialize();

		clientTask = new ClientTask(this);
		panelClientTabs = new ClientTaskPanel(this);

		popup = new ClientTreePopupMenu(this);
		this.endTaskpopupMenu = new EndTaskActionsPopupMenu(this);
		sideBar.setEndTaskPopupMenu(endTaskpopupMenu);

		this.sideBar.setEndTaskUsersPopupMenu(clientTask.getSideBarPopup());

		// Every selection change, whether by mouse, keyboard or code, redraws the right panel.
		// expand detaches this listener briefly when it reselects the same group after a rebuild.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				treeValueChanged(e);
			}
		});

		// Platforms differ on whether the popup trigger comes with the press or the release, so
		// both events are checked. mouseClicked also calls maybeShowPopup; that call still selects
		// the clicked row and re-reads its group, even though the popup opens only on a trigger
		// event.
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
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
				// A click below the last row gives -1 and is ignored, which leaves the current
				// selection as it was.
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				if (selRow == -1)
					return;
				// Selecting the row under the pointer first makes the popup act on that row
				// instead of the earlier selection, and it fires the selection listener.
				tree.setSelectionRow(selRow);
				// Re-reads the group from the server. If the group no longer exists, refreshNode
				// removes its node and null comes back, so no menu is shown.
				GroupObject groupObj = getSelectedGroup(true);
				if (groupObj == null)
					return;
				//> check if the current admin has privilege to the group
				if (e.isPopupTrigger() && groupObj.isAccessible()) {
					// setMenuItem is called before show, so the menu is built for this group and
					// not for the one selected earlier.
					popup.setMenuItem(groupObj);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		});

		tree.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Plain Delete removes the selected group after the confirmation dialog.
				// Alt+Delete and Ctrl+Delete are left alone.
				if (e.getKeyCode() == KeyEvent.VK_DELETE) {
					if (e.isAltDown() || e.isControlDown())
						return;
					doDeleteGroup();
				}
			}
		});

		//> sync up with existing data otherwise tree would be empty at start
		refreshTaskBarViews();

		//> default selected
		tree.setSelectionRow(0);

		//> set the cell renderer so more icons can be used
		tree.setCellRenderer(new com.ralrora.scm.console.ui.util.renderer.CustomTreeCellRenderer());
		tree.putClientProperty("JTree.lineStyle", "Angled"); //$NON-NLS-1$ //$NON-NLS-2$
		tree.putClientProperty("enableTreePagination", "true");
		tree.setExpandsSelectedPaths(true);
		tree.setShowsRootHandles(true);
		this.isInitialized = true;
	}

	/**
	 * Recomputes the side-bar tasks from the task type of the tab now showing in panelClientTabs;
	 * the event's details are not used.
	 */
	public void valueChanged(ListSelectionEvent e) {
		this.sideBar.updateTasks(clientTask.getTask(panelClientTabs.getSelectedPanel().getTaskType()));
	}

	/**
	 * Row 0 is reselected only when isTreeDataChanged reports a change, so selectItemIndex(0) on
	 * an unchanged tree keeps the current selection. Any other index is always selected and
	 * scrolled into view.
	 */
	public void selectItemIndex(int index) {
		if (index == 0 && !isTreeDataChanged())
			return;

		tree.setSelectionRow(index);
		tree.scrollRowToVisible(index);
	}

	public int getItemIndex(int id) { //do nothing
		return -1;
	}

	private void treeValueChanged(TreeSelectionEvent e) {
		refreshRightPanel();
	}

	/**
	 * Uses getSelectedGroup(false), so there is no server round trip. The accessible flag cached
	 * on the node's GroupObject chooses between the tabs and the access-denied panel, and the
	 * side-bar tasks follow the task type of whichever panel becomes current. With nothing
	 * selected, or a non-group node selected, the right panel is left unchanged.
	 */
	public void refreshRightPanel() {
		GroupObject group = getSelectedGroup(false);
		if (group == null) {
			return;
		} else {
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

	}

	/**
	 * Replaces the side-bar task list with the one ClientTask holds for taskType.
	 */
	protected void updateTask(int taskType) {

		this.setSideBarTasks(this.clientTask.getTask(taskType));
	}

	/**
	 * Reports whether the shown tree is out of date. It takes the root's child at
	 * USERS_AND_COMPUTERS_NODE and then that node's first child, whose user object must be a
	 * GroupObject; getChildAt throws if either index is missing. From that group's schema object
	 * it climbs getParent to the top and compares the result with the object DataobjectManager now
	 * holds for the same id. If the two match, it asks the manager whether the object changed. Any
	 * null along the way, a mismatch, or a ConsoleException all count as changed.
	 */
	private boolean isTreeDataChanged() {
		TreeModel oldTreeModel = tree.getModel();
		if (oldTreeModel == null)
			return true;
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) oldTreeModel.getRoot();
		if (root == null)
			return true;
		if (root.getUserObject() == null)
			return true;
		root = (DefaultMutableTreeNode) root.getChildAt(USERS_AND_COMPUTERS_NODE).getChildAt(0);
		if (!(root.getUserObject() instanceof GroupObject))
			return true;
		GroupObject rootGroup = (GroupObject) root.getUserObject();
		if (rootGroup == null)
			return true;
		try {
			AbstractSchema parent = rootGroup.getSemClientGroup();
			while (parent.getParent() != null) {
				parent = parent.getParent();
			}
			SemClientGroupTree parentOld = (SemClientGroupTree) parent;
			SemClientGroupTree parentNew = (SemClientGroupTree) DataobjectManager.getInstance()
					.getObjectByGUID("SemClientGroupTree", parentOld.getId());
			// Reference comparison: a new instance for the same id already counts as a change,
			// without asking isObjectChanged.
			if (parentOld != parentNew)
				return true;

			boolean bChanged =
					DataobjectManager.getInstance().isObjectChanged("SemClientGroupTree",
							(((TopLevelObject) parent).getId()));
			return bChanged;
		} catch (ConsoleException e) {
			// The dialog is shown and true is returned below, so a failed check still lets the
			// caller reselect.
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.consoleError"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (e.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
		return true;
	}

	/**
	 * Refreshes the current admin, then rebuilds only when GroupHandler says the checksum differs
	 * from lastGroupTreeRefreshChecksum; otherwise nothing in the view changes. After a rebuild,
	 * the node that was selected in the old model is found again by its names in the new one. With
	 * no old selection, the root is selected instead. With no root at all, the access-denied panel
	 * is shown with an empty GroupObject.
	 */
	public void refreshTaskBarViews() {
		try {
			AdminHandler.refreshCurrentAdmin();
			String grpTreeRefreshChecksum = lastGroupTreeRefreshChecksum;
			if (GroupHandler.isGroupTreeRefreshChecksumChanged(grpTreeRefreshChecksum)) {
				// Read before setModel, because JTree.setModel clears the selection. The node
				// still belongs to the old model and is used only for its names and id.
				DefaultMutableTreeNode selNode =
						(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
				TreeModel treeModel = setupTreeModel();
				tree.setModel(treeModel);
				this.setSideBarViews(this.tree);
				if (selNode != null && (DefaultMutableTreeNode) treeModel.getRoot() != null) {
					// When the ids match, expand reselects the matching node with the selection
					// listener detached, so refreshRightPanel is called here explicitly.
					expand(selNode, true); //take care of focus
					refreshRightPanel();
				} else if (selNode == null && (DefaultMutableTreeNode) treeModel.getRoot() != null) {
					selNode = (DefaultMutableTreeNode) treeModel.getRoot(); //top node
					expand(selNode, true); //take care of focus
					refreshRightPanel();
				} else if ((DefaultMutableTreeNode) treeModel.getRoot() == null) {
					groupAccessDeniedPanel.setSelectedItem(new GroupObject());
					setCurrentTaskPanel(groupAccessDeniedPanel);
					updateTask(groupAccessDeniedPanel.getTaskType());
				}
			}
		} catch (ConsoleException e) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.consoleError"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (e.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Loads the group tree and stores the checksum read right after it, so the next
	 * refreshTaskBarViews compares against the data now shown.
	 */
	private TreeModel setupTreeModel() throws ConsoleException {
		DefaultMutableTreeNode groupNode = GroupHandler.getGroups(true);
		lastGroupTreeRefreshChecksum = GroupHandler.getGroupTreeRefreshChecksum();
		return new DefaultTreeModel(groupNode);
	}

	/**
	 * Asks the server, under a wait cursor, whether the group may be deleted; a negative answer
	 * ends the method with no message. Otherwise it detaches the group from its parent in the
	 * local schema objects, stamps the parent's modified time, and starts the server delete on a
	 * SwingWorker. The tree node is removed at once, without waiting for the worker. The worker's
	 * done method logs the admin event and always calls refreshTaskBarViews afterwards.
	 */
	private void deleteGroup(DefaultMutableTreeNode node) {
		if (node == null)
			return;
		final GroupObject group = (GroupObject) node.getUserObject();

		if (group == null)
			return;

		try {

			Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			boolean result = GroupHandler.isGroupCanbeDeleted(group);
			Manager.getFrame().setCursor(Cursor.getDefaultCursor());

			if (result) {
				SemClientGroup scg = group.getSemClientGroup();
				SemClientGroup parentGrp = group.getParent();
				parentGrp.removeSemClientGroup(scg);
				parentGrp.setModifiedTime(TimeUtil.getServerTime());
				// Captured before the worker starts, because the background delete is sent against
				// the whole top-level tree object that holds the group.
				final SemClientGroupTree topParent = (SemClientGroupTree) scg.getTopLevelObject();

				SwingWorker<SemClientGroupTree, Void> deleteThread =
						new SwingWorker<SemClientGroupTree, Void>() {
					protected SemClientGroupTree doInBackground() throws Exception {
						// Runs off the event thread. The returned tree is only checked for null,
						// in done.
						return DataobjectManager.getInstance().deleteClientGroup(topParent, group.getId());
					}

					protected void done() {
						try {
							SemClientGroupTree ret = get();
							// A null result is only logged: the deleted-group event is still
							// logged and the view is still refreshed.
							if (ret == null) {
								ConsoleLogger.log("Failed to delete group from group tree.");
							}

							String groupName = group.getName();
							MessageResources msgRes = MessageResources.getInstance();
							String pattern =
									msgRes.getString("com.ralrora.scm.console.handler.handler",
											"GroupHandler.GroupDeleted");
							// The group's name replaces the {0} placeholder of the localized
							// pattern, and the resulting text goes into the admin event log with
							// its numeric event code.
							String description = MessageFormat.format(pattern, new Object[] { groupName });
							ConsoleLogger.logAdminEvent(8194, description);
						} catch (InterruptedException e) {
							ConsoleLogger.log(e);
							return;
						} catch (ExecutionException e) {
							// The stored checksum is overwritten before the finally block calls
							// refreshTaskBarViews. The dialog shows the message of the wrapping
							// ExecutionException.
							lastGroupTreeRefreshChecksum = "";
							Manager.getFrame().setCursor(Cursor.getDefaultCursor());
							javax.swing.JOptionPane.showMessageDialog(
									Manager.getFrame(),
									e.getMessage(),
									MessageResources.getInstance().getString(
											"com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
									javax.swing.JOptionPane.ERROR_MESSAGE);

							ConsoleLogger.log(e);
							return;
						} finally {
							// Runs after every outcome, including the returns in the catch blocks,
							// so refreshTaskBarViews and updateUI follow the local removal
							// whatever the worker's result.
							refreshTaskBarViews();
							tree.updateUI();
						}
					}
				};

				deleteThread.execute();

				// select the next sibling, the previous sibling or the parent node
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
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
				
				((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
				tree.setSelectionPath(newPath);
				this.setSideBarViews(tree);
				tree.updateUI();
				tree.requestFocusInWindow();
			}
		} catch (ConsoleException ex) {
			Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessageString(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
	}

	public void doDeleteGroup() {
		doDeleteGroup(true);
	}

	/**
	 * If confirmDelete == true, popup a confirmation dialog showing your are
	 * deleting the group.
	 * 
	 * @param confirmDelete
	 */
	public void doDeleteGroup(boolean confirmDelete) {
		GroupObject group = getSelectedGroup(true);
		if (!canDelGroup(group, true)) {
			return;
		}
		// showConfirmDialog returns 0 only for Yes. No, or closing the dialog, leaves the group in
		// place.
		if (confirmDelete)
			if (0 != javax.swing.JOptionPane.showConfirmDialog(
					Manager.getFrame(),
					MessageFormat.format(
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"ClientPanel.sureToDeleteGroupMsg"), new Object[] { group.getName() }),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.deleteMsg"), javax.swing.JOptionPane.YES_NO_OPTION)) {
				return;
			}

		// Passes the node rather than the group, since getSelectedGroup(true) may have replaced
		// the node's user object with a fresh copy from the server.
		deleteGroup((DefaultMutableTreeNode) tree.getLastSelectedPathComponent());
	}

	/**
	 * The checks run in a fixed order and the first match decides the message: null, temporary,
	 * global, then AD-type. For example, a group that is both temporary and global gets the
	 * temporary-group message. With showErrMsg false the result is the same, but nothing is shown.
	 */
	public static boolean canRenameGroup(GroupObject group, boolean showErrMsg) {
		String msg = null;
		if (group == null) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.failToRenameNonGroupMsg");
		} else if (group.isTemp()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.cannotRenameTemporaryGroup"),
					new Object[] { group.getName() });
		} else if (group.isGlobal()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.cannotRenameGlobalGroupMsg"),
					new Object[] { GroupHandler.getGlobalGroupName() });
		} else if (group.isTypeAd()) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.cannotRenameOUGroupMsg");
		}
		if (msg != null) {
			if (showErrMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/**
	 * The group is checked again with checkAndRefreshGroup after the dialog closes. A group
	 * deleted while the dialog was open is therefore reported and the tree refreshed, instead of
	 * being updated. The new name is set on the local object before updateGroup and put back to
	 * oldName if the update fails.
	 */
	public void doRenameGroup() {

		GroupObject group = getSelectedGroup(true);
		if (!canRenameGroup(group, true))
			return;

		String oldName = group.getName();
		RenameGroupDlg dlg = new RenameGroupDlg(group);

		if (dlg.isOk()) {
			String groupName = dlg.getName();

			if (!checkAndRefreshGroup(group, this))
				return;
			group.setName(groupName);
			//rename the group
			try {
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				GroupHandler.updateGroup(group);
				ConsoleLogger.logAdminEvent(8195);
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
				this.refreshTaskBarViews();
				tree.updateUI();

				// Scrolls to whichever node is selected after refreshTaskBarViews, where expand
				// has matched it by name in the rebuilt model.
				tree.scrollPathToVisible(new TreePath(
						((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getPath()));
			} catch (ConsoleException ex) {
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
				group.setName(oldName);
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin())
					Manager.getFrame().showLoginPanel();
			}
		}

		dlg.dispose();
	}

	/**
	 * Moves the selected group under each group picked in SelectGroupDlg. Besides canMoveGroup,
	 * the privilege, inherit-mode and parent checks are made here with their own messages. Each
	 * picked parent is re-read from the server and checked in turn: path length, same parent, the
	 * group itself, hasChildGroup, then a name clash. Any failed check returns, which skips the
	 * remaining parents and the final updateUI. A successful moveGroup moves the node locally to
	 * the end of the picked node's children and selects it.
	 */
	public void doMoveGroup() {

		GroupObject group = getSelectedGroup(true);
		if (!canMoveGroup(group, true))
			return;

		//check all policies privilege
		if (!AdminPrivilegeObject.isCurrentAdminHasAllPoliciesTypesPrivilege()) {
			String msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.notHaveAllPolicyPrivilege");
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}

		//check inherit mode for group
		try {
			GroupPolicyObject policyObject = PolicyHandler.getGroupPolicyByGroup(group);
			if (policyObject.isInherit()) {
				String msg =
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.cannotMoveInheritedPolicyModeGroup");
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
		} catch (ConsoleException e) {
			String msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cannotGetGroupPolicyMode");
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			ConsoleLogger.log(msg);
			return;
		}

		GroupObject parent = group.getParentGroup();
		// The move needs a parent whose access constraint, re-read with true, is 0. A missing
		// parent fails the same way.
		if (!(parent != null && parent.getAccessConstraint(true) == 0)) {
			String msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.noPrivilegeToMoveGroupMsg");
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}

		String thename =
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
						"ClientPanel.moveGroupToTitle");

		String s = group.getName();
		Object[] o = { s };
		String fm1 = MessageFormat.format(thename, o);

		SelectGroupDlg dlg = new SelectGroupDlg(fm1, 2);
		dlg.setVisible(true);

		if (!dlg.isOk()) {
			dlg.dispose();
			return;
		}

		GroupObject oldParentGroup = group.getParentGroup();
		// Read before dispose. dlg.getNode is still read further down inside the loop.
		ArrayList<GroupObject> newParentGroups = dlg.getListGroupObjs();
		dlg.dispose();

		for (GroupObject newParentGroup : newParentGroups) {
			if (!checkAndRefreshGroup(newParentGroup, this))
				return;
			try {

				// This check comes before the same-parent check, so a too-long path is reported
				// even for a move that would change nothing.
				if (!GroupHandler.isNewGroupNameValidForChildGroups(group, newParentGroup)) {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
							.getInstance().getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.groupPathTooLongMsg"), MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Moving under the current parent quietly ends the whole loop, so no later parent
				// in the list is tried.
				if (newParentGroup.getId().equals(oldParentGroup.getId()))
					return;

				// try to move a group to itself
				if (newParentGroup.getId().equals(group.getId())) {
					// Thrown rather than shown, so the catch below treats it like a server error:
					// it tries to move the group back to oldParentGroup and shows the exception's
					// message.
					throw new ConsoleException(-2046492672, 97);
				}

				// Tree node picked in the dialog; the moved node is appended under it.
				DefaultMutableTreeNode newParent = dlg.getNode();

				//cursor wait
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// hasChildGroup is asked about the pair before the name clash check. A true answer
				// stops the move with cannotMoveGroupMsg.
				if (GroupHandler.hasChildGroup(group, newParentGroup)) {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
							.getInstance().getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.cannotMoveGroupMsg"), MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}

				String groupName = group.getName();
				if (GroupHandler.getChildGroup(newParentGroup, groupName) != null) {
					Object[] obj = { groupName };

					String str =
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.groupNameExistMsg");
					String fm = MessageFormat.format(str, obj);
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources
							.getInstance().getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The local tree changes only when moveGroup returns true. The same node object,
				// with its whole subtree, is removed and reinserted, then selected, and the tree
				// is refreshed from the server.
				if (GroupHandler.moveGroup(group.getId(), newParentGroup.getId())) {
					DefaultMutableTreeNode node =
							(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
					((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
					((DefaultTreeModel) tree.getModel()).insertNodeInto(node, newParent,
							newParent.getChildCount());
					TreePath path = new TreePath(node.getPath());
					tree.setSelectionPath(path);
					this.refreshTaskBarViews();
				}
			} catch (ConsoleException ex) {
				// Best-effort rollback: any error from moving back is ignored, and the original
				// error is shown instead.
				try {
					GroupHandler.moveGroup(group.getId(), oldParentGroup.getId());
				} catch (Exception exp) {
				} //dont care;
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin())
					Manager.getFrame().showLoginPanel();
			} finally {
				//reset cursor
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			}
		}
		tree.updateUI();
	}

	/**
	 * Opens the search dialog scoped to the selected group, then redraws the right panel after the
	 * dialog returns. The finally block resets the cursor on every path.
	 */
	public void doSearch() {
		try {
			GroupObject groupObj = getSelectedGroup(true);
			if (groupObj == null)
				return;
			FindObjectDlg dlg =
					FindObjectDlg.newInstanceForSearchClient(Manager.frame, MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.searchComputersOrUsers"), true);
			dlg.init(groupObj);
			dlg.setVisible(true);
			refreshRightPanel();
		} catch (ConsoleException ex) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		} finally {
			Manager.getFrame().setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Opens the properties dialog for the selected group and refreshes the tabs. The page switches
	 * to the group tab only when that tab is not already showing, the product is not isSBProduct,
	 * and the dialog ended with OK.
	 */
	public void doEditProps() {
		GroupObject group = getSelectedGroup(true);
		if (group == null)
			return;
		try {
			GroupPropertiesDlg dlg = new GroupPropertiesDlg(group);

			panelClientTabs.refresh();
			LicenseObject licenseObject = LicenseObject.getInstance();
			if (!isGroupPanelSelected()) {
				if (!licenseObject.isSBProduct()) {
					if (dlg.isOk()) {
						gotoGroupPanel();
					}
				}
			}
		} catch (ConsoleException ex) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * The wait cursor covers only the construction of ImportLDAPDlg, which is given the computers
	 * panel of the tabs.
	 */
	public void doImportLdapUsers() {
		GroupObject group = getSelectedGroup(true);
		if (!canImportADAndLDAPUsers(group, true)) {
			return;
		}
		Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		ImportLDAPDlg dlg = new ImportLDAPDlg(group, panelClientTabs.getComputersPanel());
		Manager.getFrame().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Checks isGroupTreeChanged first, so an unchanged tree costs a single call. A change reloads
	 * the groups and then calls refreshTaskBarViews, which rebuilds only if the checksum also
	 * moved.
	 */
	public void refreshMenuItemActionPerformed(ActionEvent e) {
		try {
			Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (GroupHandler.isGroupTreeChanged()) {
				GroupHandler.getGroups(true);
				refreshTaskBarViews();
			}
			Manager.getFrame().setCursor(Cursor.getDefaultCursor());
		} catch (ConsoleException ex) {
			Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * A user can be added only when canAddClient passes in user mode. The new UserObject is tied
	 * to the group by id, with an empty string as its third argument, and its client id goes into
	 * the admin event. The computers panel is then given the same group again.
	 */
	public void doAddUser() {
		GroupObject group = getSelectedGroup(true);
		if (group == null)
			return;
		if (!canAddClient(group, true, true))
			return;
		String groupname = group.getName();
		AddUserDlg dlg = new AddUserDlg(groupname);
		if (dlg.isOk()) {
			UserObject newUser = new UserObject(group.getId(), dlg.getUserName(), "", dlg.getDomain());
			newUser.setDescription(dlg.getDescription());
			try {
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				SemClientHandler.addClient(newUser);
				ConsoleLogger.logAdminEvent(8198, null, newUser.getClientId());
				panelClientTabs.getComputersPanel().setSelectedItem(group);
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			} catch (ConsoleException ex) {
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin())
					Manager.getFrame().showLoginPanel();
			}
		}
		dlg.dispose();
	}

	/**
	 * Returns the selected node's GroupObject, or null when nothing is selected or the node is not
	 * a group. With checkExistence the node is first refreshed from the server, so the returned
	 * object is the fresh copy refreshNode stored in the node. A group that no longer exists has
	 * its node removed and yields null.
	 */
	public GroupObject getSelectedGroup(boolean checkExistence) {

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		if (node != null && node.getUserObject() instanceof GroupObject) {
			if (checkExistence && !refreshNode(node))
				return null;
			return (GroupObject) node.getUserObject();

		}
		return null;

	}

	/**
	 * Counts the selected group's software deployments. A ConsoleException that does not need a
	 * relogin, or any other exception, leaves count at 0, so the no-deployment message follows.
	 * With at least one deployment, the group becomes the copy source and doPasteDeployments runs
	 * for each destination picked in selectDestGroup, asking for confirmation once per group.
	 * Cancelling the picker gives an empty list, and nothing is pasted.
	 */
	public void doCopyDeployments() {
		GroupObject group = getSelectedGroup(true);
		if (group == null)
			return;
		int count = 0;
		try {
			count = SoftwarePackageHandler.getSoftwareDeploymentEntityCount(group);
		} catch (ConsoleException ex) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin()) {
				Manager.getFrame().showLoginPanel();
				return;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (count < 1) {
			String msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.noSoftwareDeploymentMsg");
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		} else {

			this.groupCopyDeploymentSource = group;

			ArrayList<GroupObject> groups = selectDestGroup();

			for (GroupObject groupObject : groups)
				doPasteDeployments(groupObject);
		}

	}

	/**
	 * Copies the agent policy of the selected group into PolicyHandler through copyObject. Only
	 * nodes whose item type is one of the four listed codes are handled and cast to GroupObject;
	 * any other node is ignored. GroupPolicyCopyDialog is shown first unless the current admin has
	 * turned the reminder off. The policy is read with getGroupPolicyByGroupFromDB and wrapped in
	 * a new AgentPolicyObject.
	 */
	public void doCopyPolicy() {
		try {
			TreePath selectPath =  this.tree.getSelectionPath();
			if (selectPath != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectPath.getLastPathComponent();
				Object uObj = node.getUserObject();
				if (uObj instanceof TreeItem) {
					TreeItem item = (TreeItem)uObj;
					if (item.getItemType() == 11
							|| item.getItemType() == 9
							|| item.getItemType() == 10
							|| item.getItemType() == 163) {
						GroupObject gObj = (GroupObject)item;
						if (!AdminObject.retrieveCurrentAdminObject().isDisableCopyPolicyReminder()) {
							new GroupPolicyCopyDialog(gObj.getName()).setVisible(true);
						}

						GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(gObj);
						PolicyHandler.copyObject(new AgentPolicyObject(gpObj.getSemAgentPolicyObject()));
					}
				}
			}
		} catch (ConsoleException e) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                                       "ClientPanel.error"),
                       javax.swing.JOptionPane.ERROR_MESSAGE);
               if (e.needRelogin())
                   Manager.getFrame().showLoginPanel();
		}
	}
	
	/**
	 * Accepts three of the item codes that doCopyPolicy accepts, and only when an
	 * AgentPolicyObject has been copied. A group whose current agent policy has the same id as the
	 * copied one is refused. The warning text depends on whether the group inherits its policy.
	 * Yes pastes the object from getPastedObject into the group policy, saves it and redraws the
	 * right panel.
	 */
	public void doPastePolicy() {
		try {
			TreePath selectPath =  this.tree.getSelectionPath();
			if (selectPath == null)
				return;
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)selectPath.getLastPathComponent();
			Object uObj = node.getUserObject();
			if (!(uObj instanceof TreeItem))
				return;

			TreeItem item = (TreeItem)uObj;
			if ((item.getItemType() != 11
					&& item.getItemType() != 9
					&& item.getItemType() != 10)
					|| !PolicyHandler.hasCopiedObject(AgentPolicyObject.class))
				return;
			GroupObject gObj = (GroupObject)item;
			GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroup(gObj);
			SemAgentPolicy selectedPolicy = gpObj.getSemAgentPolicyObject();
			AgentPolicyObject copiedObj = (AgentPolicyObject)PolicyHandler.getCopiedObject();
			if (selectedPolicy.getId().equals(copiedObj.getId())) {
				String errorMsg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					                                           "ClientPanel.samePolicy");
				String title= MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
						                           "ClientPanel.error");
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, title,
						                       javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}

			boolean isInherit = gpObj.isInherit();
			String message;			
			if (isInherit) {
				message =
				  MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
				                                           "ClientPanel.turnOffInherits");
			} else {
				message =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					                                           "ClientPanel.overwriteCurPolicy");
			}

			int ret = JOptionPane.showConfirmDialog(Manager.getFrame(), message,
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					                                          "ClientPanel.warning"),
					JOptionPane.YES_NO_OPTION);
			if (ret == JOptionPane.YES_OPTION) {
				AgentPolicyObject newPolicy = (AgentPolicyObject)PolicyHandler.getPastedObject();
				gpObj.pasteAgentPolicy(newPolicy);
				PolicyHandler.updateGroupPolicy(gpObj);
				// treeValueChanged ignores its event, so passing null just redraws the right panel
				// for the current selection.
				this.treeValueChanged(null);
			}
		} catch (ConsoleException e) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
                     MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
                                     "ClientPanel.error"),
                     javax.swing.JOptionPane.ERROR_MESSAGE);
             if (e.needRelogin())
                 Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Returns the groups picked in a SelectGroupDlg. The list stays empty when the user cancels,
	 * when getGroups(false, true) yields no root, or on a ConsoleException. The root check only
	 * decides whether the picker opens.
	 */
	private ArrayList<GroupObject> selectDestGroup() {
		ArrayList<GroupObject> groups = new ArrayList<GroupObject>();
		try {

			DefaultMutableTreeNode rootNode = GroupHandler.getGroups(false, true);
			if (rootNode == null) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.cannotCopyDeploymentSettings"), MessageResources
								.getInstance().getString("com.ralrora.scm.console.ui.client.client",
										"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			} else {

				SelectGroupDlg dlg =
						new SelectGroupDlg(MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client",
								"ClientPanel.selectAGroupToPasteMsg"), 1);

				dlg.setVisible(true);
				if (dlg.isOk()) {

					groups = dlg.getListGroupObjs();
				}
				dlg.dispose();
			}
		} catch (ConsoleException ex) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		return groups;
	}

	/**
	 * Checks in order: a copy source must exist, the target must differ from it by id, and
	 * getAccessConstraint() on the target must be 0. Each failure shows its own message and
	 * returns, while a null target returns silently after the source check. The user then confirms
	 * replacing the target's deployments. On success the tabs are refreshed; a failure is printed
	 * and shown.
	 */
	public void doPasteDeployments(GroupObject group) {

		if (groupCopyDeploymentSource == null) {

			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.selectGroupToCopyMsg"), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"ClientPanel.pasteSoftwareDeploymentMsg"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (group == null)
			return;
		if (group.getId().equals(groupCopyDeploymentSource.getId())) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cannotPasteTheDeploymentMsg"), MessageResources.getInstance()
							.getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.pasteSoftwareDeploymentMsg"),
					javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		} else if (group.getAccessConstraint() != 0) {
			Object[] obj = { group.getName(), groupCopyDeploymentSource.getName() };
			String str =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cantPastDeploymentMsg");
			String fm = MessageFormat.format(str, obj);
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.pasteSoftwareDeploymentMsg"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		} else {
			Object[] obj = { group.getName(), groupCopyDeploymentSource.getName() };
			String str =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.currentDeploymentWillBeReplacedMsg");
			String fm = MessageFormat.format(str, obj);
			if (0 != javax.swing.JOptionPane.showConfirmDialog(Manager.getFrame(), fm, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.pasteDeploymentMsg"), javax.swing.JOptionPane.YES_NO_OPTION))
				return;
		}

		try {
			SoftwarePackageHandler.copySoftwareSoftwareDeploymentEntities(groupCopyDeploymentSource, group);
			panelClientTabs.refresh();
		} catch (ConsoleException ex) {
			ex.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}

	}

	public void doAddNewComputers() {
		GroupObject group = getSelectedGroup(true);
		if (group == null)
			return;
		// The wizard dialog receives the group in its constructor; nothing here reads a result
		// from it.
		new com.ralrora.scm.console.ui.client.dlg.InstallClientWizardDialog(group);
	}

	/**
	 * Same flow as doAddUser in computer mode, with two differences: the description goes to the
	 * ComputerObject constructor, and the whole tab panel, not only the computers panel, is given
	 * the group again.
	 */
	public void doAddComputer() {
		GroupObject group = getSelectedGroup(true);
		if (group == null)
			return;
		if (!canAddClient(group, false, true))
			return;

		String groupname = group.getName();
		AddComputerDlg dlg = new AddComputerDlg(groupname);
		if (dlg.isOk()) {
			ComputerObject newComputer = new ComputerObject(group.getId(), dlg.getComputerName(), dlg
					.getDescription(), dlg.getDomain());
			try {
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				SemClientHandler.addClient(newComputer);
				ConsoleLogger.logAdminEvent(8204, null, newComputer.getClientId());
				panelClientTabs.setSelectedItem(group);
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			} catch (ConsoleException ex) {
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin())
					Manager.getFrame().showLoginPanel();
			}
		}
		dlg.dispose();

	}

	/**
	 * Checks in order: null, temporary, not native type, then an access constraint other than 0,
	 * re-read with true. The first match decides the message.
	 */
	public static boolean canAddGroup(GroupObject group, boolean showErrMsg) {
		String msg = null;
		if (group == null) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.failToAddGroupNonGroupMsg");
		} else if (group.isTemp()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.cannotAddGroupToTemp"),
					new Object[] { group.getName() });
		} else if (!group.isTypeNative()) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.cannotAddGroupToOU");
		} else if (group.getAccessConstraint(true) != 0) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "GroupAccessToAddGroup.noPrivilege"),
					new Object[] { group.getName() });
		}
		if (msg != null) {
			if (showErrMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/**
	 * Under isSBProduct, a selected group other than the global one is replaced by its parent, so
	 * the checks and the dialog's group name refer to that parent; a null parent fails in
	 * canAddGroup. After OK, in that mode the new group is attached under the first component of
	 * the selection path, which is the tree root; otherwise it goes under the selected node.
	 */
	public void doAddGroup() {
		GroupObject group = getSelectedGroup(true);
		if (group != null && LicenseObject.getInstance().isSBProduct() && !group.isGlobal()) {
			group = group.getParentGroup();
		}
		if (!canAddGroup(group, true))
			return;
		String groupname = group.getName();
		AddGroupDlg dlg = new AddGroupDlg(groupname);
		if (dlg.isOk()) {
			DefaultMutableTreeNode node;
			if (LicenseObject.getInstance().isSBProduct()) {
				node = (DefaultMutableTreeNode) tree.getSelectionPath().getPathComponent(0);
			} else {
				node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
			}
			addGroup(node, dlg.getGroupName(), dlg.getDescription());
		}
		dlg.dispose();
	}

	/**
	 * Maps task ids 29 to 36 to command names for executeCommand; any other id does nothing.
	 */
	public void executeCommandTask(int taskId) {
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
		default:
			break;

		}
	}

	/**
	 * Asks the user to confirm using the localized action name, builds the command for the group's
	 * name, and sends it to the selected group and every group below it. A null command from
	 * CommandUtil ends the method without a message. Two specific error codes are shown as
	 * information boxes naming the action; any other error uses the console-error title and may
	 * lead to the login panel.
	 */
	public void executeCommand(String cmdName) {

		GroupObject group = this.getSelectedGroup(true);
		if (group == null)
			return;
		String actionName = CommandUtil.getActionName(cmdName);
		String msg1 = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.client.client", "ClientPanel.confirmCmdMsg");
		msg1 = MessageFormat.format(msg1, new Object[] { actionName });
		if (0 != javax.swing.JOptionPane.showConfirmDialog(Manager.getFrame(), msg1, actionName,
				javax.swing.JOptionPane.YES_NO_OPTION)) {
			return;
		}

		Command cmd = CommandUtil.getCommand(cmdName, group.getName());
		if (cmd == null)
			return;
		GroupArray groupArray = new GroupArray();
		SemClientGroup clientGroup = group.getSemClientGroup();
		// The array holds the selected group and all of its descendants, collected by
		// addAllGroups.
		addAllGroups(clientGroup, groupArray);

		try {
			GroupHandler.executeCommand(groupArray, null, cmd);
		} catch (ConsoleException ex) {
			if (ex.getErrorCode() == -133169152) {
				String msg =
						MessageFormat.format(MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client", "ClientPanel.commandAlreadyExisted"),
								new Object[] { actionName });
				String title =
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.information");
				MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50, 1,
						-1);
			} else if (ex.getErrorCode() == -134217728) {
				String msg =
						MessageFormat.format(MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client", "ClientPanel.commandPartiallyExists"),
								new Object[] { actionName });
				String title =
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.information");
				MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50, 1,
						-1);
			} else {
				String CONSOLE_ERROR_TITLE =
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.consoleError");
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						CONSOLE_ERROR_TITLE, javax.swing.JOptionPane.ERROR_MESSAGE);
				if (ex.needRelogin())
					Manager.getFrame().showLoginPanel();
			}
		}
		String msg =
				MessageFormat.format(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client", "ClientPanel.commandIssued"),
						new Object[] { actionName });
		String title =
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
						"ClientPanel.information");
		MultiLineMsgBox.show(Manager.getFrame(), title, msg, 50, 1, -1);
	} // end executeCommand()

	/**
	 * Recursively add all groups
	 * 
	 * @param clientGroup
	 * @param groupArray
	 */

	private void addAllGroups(SemClientGroup clientGroup, GroupArray groupArray) {
		Group group = new Group();
		group.setContent(clientGroup.getId());
		groupArray.addGroup(group);
		// Pre-order: each group is added before its children. For A with children B and C, where B
		// has child D, the order is A, B, D, C.
		for (SemClientGroup subsubObj : clientGroup.getSemClientGroup()) {
			addAllGroups(subsubObj, groupArray);
		}
	}

	/**
	 * Rejects, each with its own dialog, a group that is not an OU group and a group whose
	 * directory server can no longer be found. Otherwise it runs the sync inside a progress
	 * dialog. A successful syncOuNow reloads the groups and rebuilds the tree; a false result is
	 * only printed. Cancelling calls cancelSync, and when the dialog finishes the tabs are given
	 * the group again.
	 */
	public void syncOuForGroup(GroupObject group) throws ConsoleException {

		if (!isOUGroup(group)) {
			// in case group object is invalid
			String msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cannotSyncaNonOUgroupMsg");
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (null == ImportADSIHandler.getDirectoryServerForGroup(group)) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.dlg.clientdialog",
							"ClientTreePopupMenu.deletedLDAPServerMsg"), MessageResources.getInstance()
					.getString("com.ralrora.scm.console.ui.client.client", "ClientPanel.warning"),
					javax.swing.JOptionPane.WARNING_MESSAGE);
			return;
		}

		System.out.println("ClientPanel>> syncOUMenuItemActionPerformed: syncing " + " group="
				+ group.getName() + ", id=" + group.getId() + ", ADsPath=" + group.getAdsPath() + "...");

		SwingWorkerProgressDialog progressDialog =
				new SwingWorkerProgressDialog(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.updateMsg"),
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.updatingOUsMsg"),
						3) {

			public void run(ActionEvent e) {
				try {
					if (ImportADSIHandler.syncOuNow(group)) {
						GroupHandler.getGroups(true);
						refreshTaskBarViews();
					} else {
						System.out
								.println("ClientPanel>> syncOUMenuItemActionPerformed: Failed to synch "
										+ " group=" + group.getName() + ", id=" + group.getId() + ", ADsPath="
										+ group.getAdsPath());
					}
				} catch (ConsoleException ex) {
					ex.printStackTrace();
					String msg = ex.getMessage();
					// For message id 512, the exception text is used as a MessageFormat pattern
					// and filled with the directory server's name when that server can still be
					// read.
					if (ex.getMessageId() == 512) {
						DirectoryServer d = null;
						String serverName = "";
						try {
							d = ImportADSIHandler.getDirectoryServerForGroup(group);
						} catch (ConsoleException ignore) {
							ignore.printStackTrace();
						}
						if (d != null) {
							serverName = d.getName();
						}
						msg = MessageFormat.format(msg, new Object[] { serverName });
					}
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
							.getInstance().getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
					if (ex.needRelogin())
						Manager.getFrame().showLoginPanel();
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}

			public void doFinished() {
				panelClientTabs.setSelectedItem(group);
			}

			public void doCancelled() {
				cancelSync();
			}
		};

		progressDialog.start();
	}

	/**
	 * True only for the AD tree and AD node types; null gives false.
	 */
	public boolean isOUGroup(GroupObject group) {
		if (group == null) {
			return false;
		}
		if (!(group.isTypeAdTree() || group.isTypeAdNode())) {
			return false;
		}
		return true;
	}

	/**
	 * Checks in order: null, temporary, then not native. Only native groups pass.
	 */
	public static boolean canImportOU(GroupObject group, boolean showErrMsg) {
		String msg = null;
		if (group == null) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.failToImportOUNonGroupMsg");
		} else if (group.isTemp()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.cannotImportAnyOUToTempMsg"),
					new Object[] { group.getName() });
		} else if (!group.isTypeNative()) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.cannotImportAnyOUMsg");
		}
		if (msg != null) {
			if (showErrMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/**
	 * Differs from canImportOU in its last check: AD-type groups are refused, so any group that is
	 * neither temporary nor AD-type passes.
	 */
	public static boolean canImportADAndLDAPUsers(GroupObject group, boolean showErrMsg) {
		String msg = null;
		if (group == null) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.failToImportADAndLDAPNonGroupMsg");
		} else if (group.isTemp()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.cannotImportAnyADAndLDAPUsersToTempMsg"),
					new Object[] { group.getName() });
		} else if (group.isTypeAd()) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.cannotImportUsersMsg");
		}
		if (msg != null) {
			if (showErrMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/**
	 * Needs at least one directory server, or a warning is shown. After ImportADSIDlg ends with
	 * OK, the import runs in a progress dialog. That dialog is bracketed by
	 * AjaxSwingManager.beginOperation and the endOperation call in doFinished or doCancelled.
	 * ImportADSIDlg is disposed here only when the user cancels it.
	 */
	public void doImportOU() {
		GroupObject group = getSelectedGroup(true);
		if (!canImportOU(group, true))
			return;

		try {
			ArrayList<DirectoryServer> directoryServers = ImportADSIHandler.getDirectoryServer();
			if (directoryServers.size() == 0) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.addLDAPServerMsg"), MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.client", "ClientPanel.warning"),
						javax.swing.JOptionPane.WARNING_MESSAGE);
				return;
			}

			final ImportADSIDlg dlg = new ImportADSIDlg();
			dlg.initData(directoryServers);
			dlg.setVisible(true);

			if (dlg.isOk()) {
				SwingWorkerProgressDialog progressDlg = new SwingWorkerProgressDialog(
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.dlg.clientdialog", "ImportADSIDlg.updateMsg"),
						MessageResources.getInstance().getString(
								"com.ralrora.scm.console.ui.client.dlg.clientdialog",
								"ImportADSIDlg.updatingOUsMsg"), 3) {

					// Get current selected item
					DefaultMutableTreeNode nodeParent =
							(DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
					// Set by run and reported in doFinished, so the error dialog appears only
					// after the loop has stopped.
					ConsoleException exception = null;

					// volatile, because doCancelled writes it from outside run while the loop in
					// run reads it on every pass.
					volatile boolean cancelled = false;

					// nodeParent was captured when this dialog object was created, before start,
					// so later selection changes do not move the import. Each chosen OU becomes a
					// child group of that node's group until the import is cancelled. New nodes
					// are added on the event thread through invokeLater.
					public void run(ActionEvent e) {
						ArrayList<OrganizationalUnitObject> list = dlg.getSelectionList();

						GroupObject parentGroup =
								(nodeParent != null) ? (GroupObject) nodeParent.getUserObject() : null;

						if (list != null && list.size() > 0 && parentGroup != null) {
							try {
								for (int i = 0; i < list.size() && !cancelled; i++) {
									OrganizationalUnitObject ou = (OrganizationalUnitObject) list.get(i);

									String ouName = ou.getName();

									// A duplicate name stops the whole import rather than skipping
									// this OU; the OUs added before it stay in place.
									if (GroupHandler.getChildGroup(parentGroup, ouName) != null) {
										System.out.println("ClientPanel>> addGroupSilently: "
												+ "Warning-> group already exist, name = " + ouName);

										Object[] obj = { ou.getName() };
										String msg =
												MessageResources.getInstance().getString(
														"com.ralrora.scm.console.ui.client.dlg.clientdialog",
														"ImportADSIDlg.importGroupHasSameName");
										String fm = MessageFormat.format(msg, obj);

										throw new ConsoleException(fm);
									}

									final GroupObject subGroup = addOU(ou, parentGroup);

									if (subGroup != null) {
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												addGroupToTree(subGroup);
											}
										});

									}

								}
							} catch (ConsoleException ex) {
								ex.printStackTrace();
								exception = ex;
							}
						}
					}

					public void doCancelled() {
						cancelled = true;
						AjaxSwingManager.endOperation();
					}

					// Adds the node directly to nodeParent rather than through the model, then
					// calls refresh, which rebuilds the tree if the server checksum moved.
					private void addGroupToTree(GroupObject subGroup) {

						DefaultMutableTreeNode nodeNew = new SortableTreeNode(subGroup, true);
						nodeParent.add(nodeNew);
						tree.scrollPathToVisible(new TreePath(nodeNew.getPath()));
						refresh();
					}

					public void doFinished() {
						if (exception != null) {
							javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), exception
									.getMessage(), MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
									javax.swing.JOptionPane.ERROR_MESSAGE);
							if (exception.needRelogin())
								Manager.getFrame().showLoginPanel();
						}
						// Pairs with the beginOperation call before start; doCancelled ends the
						// operation as well.
						AjaxSwingManager.endOperation();
					}
				};
				AjaxSwingManager.beginOperation();

				progressDlg.start();
			} else {
				dlg.dispose();
			}

		} catch (ConsoleException ex) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
	}

	/**
	 * Gives the OU a GUID derived from its ADs path when it has none, creates a child group of AD
	 * tree type without dialogs, then maps that group to the OU. A name already in use gives null
	 * and creates nothing. KeepAlive is suspended only around the mapping and resumed in every
	 * case.
	 */
	public GroupObject addOU(OrganizationalUnitObject ou, GroupObject parentGroup)
			throws ConsoleException {

		String guid = ou.getGuid();

		if (guid == null || guid.length() < 1) {
			guid = LdapPath.generateGuidByLdapPathAndName(ou.getADsPath(), null);
			//Generate a GUID from adsPath
			ou.setGuid(guid);
		}

		GroupObject groupNewOU =
				addGroupSilently(parentGroup, ou.getName(), "", SemClientGroup.ADTREE);

		if (groupNewOU == null) {
			System.out.println("ClientPanel>> addOU: Error-> Failed to addGroup, ou=" + ou.getName());

			return null;
		}

		try {
			KeepAlive.suspend();

			GroupObject groupNewOuUpdated = ImportADSIHandler.mapGroupToOU(groupNewOU, ou);

			ConsoleLogger.logAdminEvent(8210);

			return groupNewOuUpdated;

		} catch (ConsoleException e) {
			System.out.println("ClientPanel>> addOU: Error-> Failed to map group to OU, ou="
					+ ou.getName());

			// Deletes the group just created, so a failed mapping does not leave an unmapped
			// group; the original exception is then passed on.
			GroupHandler.delGroup(groupNewOU);

			throw e;
		} finally {
			KeepAlive.resume();
		}
	}

	/**
	 * synchronized, and called from several paths including addGroupToTree. It rebuilds the tree
	 * before redrawing the right panel, so the panel follows the selection as it stands after the
	 * rebuild.
	 */
	public synchronized void refresh() {
		refreshTaskBarViews();
		refreshRightPanel();
	}

	/**
	 * Walks the current model from the root. At each level it looks for the list's first name
	 * among a node and its next siblings, then descends to the first child of the match. Matched
	 * names are removed, so the caller's list ends up shortened. Example: for Root, Global, Sales
	 * the walk matches Root, scans Root's children until Global, then Global's children until
	 * Sales, and returns that node. A missing name, or names left over when a leaf is reached,
	 * gives null; among duplicate names the first sibling wins.
	 */
	public DefaultMutableTreeNode getNodeByPathStrings(ArrayList<String> listPathStr) {

		if (listPathStr == null || listPathStr.size() == 0)
			return null;
		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();

		DefaultMutableTreeNode currentNode = node;
		TreeItem treeItem = null;

		while (listPathStr.size() > 0) {
			treeItem = (TreeItem) node.getUserObject();
			if (treeItem.getName().equals(listPathStr.get(0))) {
				currentNode = node;
				listPathStr.remove(0);
				if (node.getChildCount() != 0) {
					node = (DefaultMutableTreeNode) node.getFirstChild();
					continue;
				} else {
					break;
				}
			} else {
				node = (DefaultMutableTreeNode) node.getNextSibling();
				if (node == null)
					break;
			}
		}
		if (listPathStr.size() != 0) {
			return null;
		} else {
			return currentNode;
		}
	}

	/**
	 * Collects names from the node upward until a user object is not a TreeItem, root first.
	 * Example: a node Sales under Global under Root gives Root, Global, Sales. A null node gives
	 * an empty list.
	 */
	private ArrayList<String> getNodePathStrings(DefaultMutableTreeNode node) {
		if (tree == null)
			return null;
		ArrayList<String> list = new ArrayList<String>();
		
		Object treeItem = null;
		while (node != null) {
			treeItem = node.getUserObject();
			if (treeItem == null || !(treeItem instanceof TreeItem))
				break;
			list.add(0, ((TreeItem) treeItem).getName());
			node = (DefaultMutableTreeNode) node.getParent();
		}
		return list;
	}

	private void expand(DefaultMutableTreeNode node) {
		TreePath path = new TreePath(node.getPath());
		tree.expandPath(path);
	}

	/**
	 * Finds selNode again in the current model by its names, with the same walk as
	 * getNodeByPathStrings, and expands every matched node on the way. If only part of the path is
	 * found, currentNode is the deepest match, so a removed group leads to its nearest surviving
	 * ancestor. With focused, that node is selected. When its id equals selNode's, the listener at
	 * index 0 is detached during the change, so treeValueChanged does not run and the caller
	 * redraws the right panel itself.
	 */
	private void expand(DefaultMutableTreeNode selNode, boolean focused) {

		DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getRoot();

		DefaultMutableTreeNode currentNode = node;
		TreeItem treeItem = null;
		List<String> listPathStr = getNodePathStrings(selNode);
		while (listPathStr.size() > 0) {
			treeItem = (TreeItem) node.getUserObject();
			if (treeItem.getName().equals(listPathStr.get(0))) {
				expand(node);
				currentNode = node;
				listPathStr.remove(0);
				if (node.getChildCount() != 0) {
					node = (DefaultMutableTreeNode) node.getFirstChild();
					continue;
				} else {
					break;
				}
			} else {
				node = (DefaultMutableTreeNode) node.getNextSibling();
				if (node == null)
					break;
			}
		}
		if (focused) {
			TreePath path = new TreePath(currentNode.getPath());
			if (((TreeItem) selNode.getUserObject()).getId().equals(((TreeItem) currentNode.getUserObject()).getId())) {
				// Index 0 holds initPanel's listener only while that listener is the first one
				// registered on the tree.
				TreeSelectionListener[] selListener = tree.getTreeSelectionListeners();
				tree.removeTreeSelectionListener(selListener[0]);
				tree.setSelectionPath(path);
				tree.addTreeSelectionListener(selListener[0]);
			} else {
				tree.setSelectionPath(path);
			}
			
		}
	}

	/**
	 * Adds a group of native type.
	 */
	private DefaultMutableTreeNode addGroup(DefaultMutableTreeNode node, String groupName,
			String description) {
		return addGroup(node, groupName, description, SemClientGroup.NATIVE);
	}

	/**
	 * Adds a child group under the node's GroupObject and refuses a name already used there. The
	 * wait cursor is skipped for AD tree groups. The new node is added directly under node;
	 * refresh may then rebuild the model, so the node is found again by its name path before the
	 * final scroll. Under isSBProduct the new group stops inheriting its policy, its agent policy
	 * copy is reset and saved, and the latest packages are deployed unless auto upgrade is
	 * disabled. On a ConsoleException the group is detached from its parent's local schema object.
	 */
	private DefaultMutableTreeNode addGroup(DefaultMutableTreeNode node, String groupName,
			String description, Integer groupType) {

		if (node == null)
			return null;
		GroupObject group = (GroupObject) node.getUserObject();
		if (group == null) {
			//double check
			return null;
		}
		GroupObject subGroup = null;
		try {
			if (GroupHandler.getChildGroup(group, groupName) != null) {
				Object[] obj = { groupName };
				String str =
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.groupNameExistMsg");
				String fm = MessageFormat.format(str, obj);
				MultiLineMsgBox.show(Manager.getFrame(), MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.client.client", "ClientPanel.error"), fm, 50,
						0, -1);
				return null;
			}

			// Built on the client with the current admin id. The object returned by
			// GroupHandler.addGroup replaces it from then on.
			subGroup = new GroupObject(group, groupName, description, Manager.getCurrentAdminId());
			if (groupType != null) {
				subGroup.getSemClientGroup().setOptType(groupType.intValue());
			}

			// if it's not import OU
			if (!SemClientGroup.ADTREE.equals(groupType)) {
				Manager.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			}

			subGroup = (GroupObject) GroupHandler.addGroup(subGroup);
			if (!SemClientGroup.ADTREE.equals(groupType)) {
				Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			}

			DefaultMutableTreeNode newNode = new SortableTreeNode(subGroup, true);
			newNode.setUserObject(subGroup);
			node.add(newNode);
			tree.scrollPathToVisible(new TreePath(newNode.getPath()));
			// Names are read before refresh, because the node may not belong to the rebuilt model
			// afterwards.
			ArrayList<String> list = getNodePathStrings(newNode);
			refresh();
			newNode = getNodeByPathStrings(list);
			tree.scrollPathToVisible(new TreePath(newNode.getPath()));
			
			// if it's shield baseline
			if (LicenseObject.getInstance().isSBProduct()) {
				GroupPolicyObject groupPObj =
						PolicyHandler.getGroupPolicyByGroupFromDB(subGroup);
				// Inheritance is switched off before the copy is reset, and both changes are saved
				// by the single updateGroupPolicy call.
				groupPObj.setInherit(false);
				PolicyHandler.resetCopyOfAgentPolicy(groupPObj);
				PolicyHandler.updateGroupPolicy(groupPObj);

				boolean enableAutoUpgrade = !subGroup.isAutoUpgradeDisabled();
				// if auto upgrade for this group is enabled, deploy latest packages
				if(enableAutoUpgrade){
					SemClientGroup clientGroup = subGroup.getSemClientGroup();				    				
    				DeployPackageHandler dph = new DeployPackageHandler(){
    				    public void handleFinished() {					    	
    				    }
    				};
    				dph.deployLatestPackages(clientGroup);
				}	
			}
			return newNode;
		} catch (ConsoleException ex) {
			if (subGroup != null && subGroup.getParent() != null) {
				((SemClientGroup) subGroup.getParent()).removeSemClientGroup(subGroup
						.getSemClientGroup());
			}
			Manager.getFrame().setCursor(Cursor.getDefaultCursor());
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (ex.needRelogin())
				Manager.getFrame().showLoginPanel();
		} catch (Exception ex) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Same creation steps as addGroup, but without dialogs, cursor or tree changes. A name already
	 * taken is printed and gives null, and server errors propagate to the caller.
	 */
	private GroupObject addGroupSilently(GroupObject parentGroup, String groupName,
			String description, Integer groupType) throws ConsoleException {

		if (GroupHandler.getChildGroup(parentGroup, groupName) != null) {
			System.out.println("ClientPanel>> addGroupSilently: "
					+ "Warning-> group already exist, name = " + groupName);

			return null;
		}

		GroupObject subGroup =
				new GroupObject(parentGroup, groupName, description, Manager.getCurrentAdminId());

		if (groupType != null) {
			subGroup.getSemClientGroup().setOptType(groupType.intValue());
		}

		subGroup = GroupHandler.addGroup(subGroup);

		return subGroup;
	}

	/**
	 * Returns true when the server still has a group with the old group's id. A missing group, or
	 * one specific error code, shows the not-found message and refreshes cp when cp is given. A
	 * relogin error leads to the login panel, other console errors show their message, and any
	 * other exception is printed. All of these cases return false.
	 */
	public static boolean checkAndRefreshGroup(GroupObject oldGroup, ClientPanel cp) {
		Object[] obj = { oldGroup.getName() };
		String str =
				MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
						"ClientPanel.groupDoesnotExistMsg");
		String fm = MessageFormat.format(str, obj);
		try {
			String groupId = oldGroup.getId();
			GroupObject group = GroupHandler.getGroupById(groupId);
			if (group != null) {
				return true;
			}
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.consoleError"), javax.swing.JOptionPane.ERROR_MESSAGE);
			if (cp != null)
				cp.refresh();
		} catch (ConsoleException ex) {
			int errorCode = ex.getErrorCode();
			if (ex.needRelogin()) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.consoleError"), javax.swing.JOptionPane.ERROR_MESSAGE);
				Manager.getFrame().showLoginPanel();
			} else if (errorCode == 369164288) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), fm, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.consoleError"), javax.swing.JOptionPane.ERROR_MESSAGE);
				if (cp != null)
					cp.refresh();
			} else {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.consoleError"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Group nodes are re-read by id. When the group is found, its access flags are recomputed with
	 * true, the fresh object replaces the node's user object, and true is returned. A missing
	 * group, or one specific error code, shows the not-found message and removes the node.
	 * Non-group TreeItems return true without a server call; a null node or a null user object
	 * returns false.
	 */
	private boolean refreshNode(DefaultMutableTreeNode node) {

		if (node == null)
			return false;
		TreeItem item = (TreeItem) node.getUserObject();
		if (item == null)
			return false;
		if (item instanceof GroupObject) {
			String groupId = null;
			GroupObject oldGroup = (GroupObject) item;
			Object[] obj = { oldGroup.getName() };
			String str =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.groupDoesnotExistMsg");
			String fm = MessageFormat.format(str, obj);
			try {
				groupId = item.getId();
				GroupObject group = GroupHandler.getGroupById(groupId);
				if (group != null) {
					group.setAccessible(group.isAccessible(true));
					group.setAccessConstraint(group.getAccessConstraint(true));
					node.setUserObject(group);
					tree.updateUI();
					return true;
				} else {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), fm,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"ClientPanel.consoleError"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					removeNode(node);
				}
			} catch (ConsoleException ex) {
				int errorCode = ex.getErrorCode();
				if (ex.needRelogin()) {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"ClientPanel.consoleError"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					Manager.getFrame().showLoginPanel();
				} else if (errorCode == 369164288) {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), fm,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"ClientPanel.consoleError"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
					removeNode(node);
				} else {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client",
									"ClientPanel.consoleError"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return false;
		}
		return true;
	}

	private void removeNode(DefaultMutableTreeNode node) {
		com.ralrora.scm .console.ui.util.UIUtilities.removeTreeNode(tree, node, true);
	}

	public void removeSelectedNode() {
		// Removes whichever node is selected, using the same helper and flag as removeNode.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		com.ralrora.scm .console.ui.util.UIUtilities.removeTreeNode(tree, node, true);
	}

	/**
	 * getSelectedGroup(true) returns null when the group has gone, and the tab panel receives that
	 * value unchanged.
	 */
	protected void gotoComputersPanel() {
		GroupObject group = getSelectedGroup(true);
		panelClientTabs.gotoComputersPanel(group);
		this.setCurrentTaskPanel(panelClientTabs);
	}

	protected void gotoGroupPanel() {
		GroupObject group = getSelectedGroup(true);
		panelClientTabs.gotoGroupPanel(group);
		this.setCurrentTaskPanel(panelClientTabs);
	}

	/**
	 * True only while the tabs are the current task panel and the group tab is showing.
	 */
	private boolean isGroupPanelSelected() {
		return getCurrentTaskPanel() == panelClientTabs
				&& panelClientTabs.isGroupPanelSelected();
	}

	/**
	 * <p>
	 * get the group tree model
	 * </p>
	 * 
	 * @return DefaultTreeModel
	 */
	public DefaultTreeModel getGroupTreeModel() {
		DefaultMutableTreeNode root = null;
		try {
			root = GroupHandler.getGroups(false, Manager.getCurrentDomainId(), true, true);
		} catch (ConsoleException e) {
			ConsoleLogger.log(e);
			if (e.needRelogin())
				Manager.getFrame().showLoginPanel();
		}
		return new DefaultTreeModel(root);
	}

	/**
	 * A null group gives false with no message. AD-type groups refuse clients first; otherwise a
	 * group that blocks new users refuses them. The localized word for users or computers goes
	 * into the message; for example, user true with a blocking group gives the noNewAreAllowed
	 * text with the users word.
	 */
	public static boolean canAddClient(GroupObject group, boolean user, boolean showErrorMsg) {
		if (group == null)
			return false;
		String clientType;
		if (user)
			clientType =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.users");
		else
			clientType =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.computers");

		String msg = null;
		if (group.isTypeAd()) {
			Object[] obj = { clientType };
			String str =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cannotBeAddedMsg");
			msg = MessageFormat.format(str, obj);

		} else if (group.doesBlockNewUser()) {
			Object[] obj = { clientType };
			String str =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.noNewAreAllowedMsg");
			msg = MessageFormat.format(str, obj);
		}
		if (showErrorMsg && msg != null) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			return false;
		} else if (msg != null) {
			return false;
		}
		return true;
	}

	/**
	 * Checks in order: null, temporary, global, AD node. AD tree groups are not blocked here.
	 */
	public static boolean canDelGroup(GroupObject group, boolean showErrorMsg) {
		String msg = null;
		if (group == null) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.failedToDeleteMsg");
		} else if (group.isTemp()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.temporaryGroupCannotBeDeletedMsg"),
					new Object[] { group.getName() });
		} else if (group.isGlobal()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.globalGroupCannotBeDeletedMsg"),
					new Object[] { group.getName() });
		} else if (group.isTypeAdNode()) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.OUSubCAnnotBeDeletedMsg");
		}
		if (msg != null) {
			if (showErrorMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/**
	 * Unlike the other can* guards, this one goes beyond the group's own flags. It also checks the
	 * admin's privilege for all policy types, the group's policy inherit mode and the parent's
	 * access constraint. The first failure decides the message; the type checks use the msg key as
	 * the dialog title and the later checks use the error key. A ConsoleException while reading
	 * the policy fails the check and may lead to the login panel.
	 */
	public static boolean canMoveGroup(GroupObject group, boolean showErrorMsg) {
		String msg = null;
		if (group == null) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.failedToMoveMsg");
		} else if (group.isTemp() || group.isGlobal()) {
			msg = MessageFormat.format(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client", "ClientPanel.cannotMoveGroupMsg"),
					new Object[] { group.getName() });
		} else if (group.isTypeAdNode()) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.OUSubCannotBeMoved");
		}
		if (msg != null) {
			if (showErrorMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.msg"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		//check all policies privilege
		if (!AdminPrivilegeObject.isCurrentAdminHasAllPoliciesTypesPrivilege()) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.notHaveAllPolicyPrivilege");
			if (showErrorMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		//check inherit mode for group
		try {
			GroupPolicyObject policyObject = PolicyHandler.getGroupPolicyByGroup(group);
			if (policyObject.isInherit()) {
				msg =
						MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.cannotMoveInheritedPolicyModeGroup");
				if (showErrorMsg) {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg,
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client", "ClientPanel.error"),
							javax.swing.JOptionPane.ERROR_MESSAGE);
				}
				return false;
			}
		} catch (ConsoleException e) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cannotGetGroupPolicyMode");
			if (showErrorMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			ConsoleLogger.log(e);
			if (e.needRelogin()) {
				Manager.getFrame().showLoginPanel();
			}
			return false;
		}

		GroupObject parent = group.getParentGroup();
		if (!(parent != null && parent.getAccessConstraint(true) == 0)) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.noPrivilegeToMoveGroupMsg");
			if (showErrorMsg) {
				javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
						.getInstance().getString("com.ralrora.scm.console.ui.client.client",
								"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}
		return true;
	}

	/**
	 * A client can be deleted only when it exists, belongs to a group, and that group is not
	 * AD-type. The refusal message says computer or user according to isComputerMode.
	 */
	public static boolean canDelClient(ClientObject clientObject, boolean showErrorMsg) {
		boolean canDelete = true;
		String msg = null;
		GroupObject group = null;
		if (clientObject != null) {
			group = clientObject.getGroupObject();
		}
		if (clientObject == null) {
			msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
					"ClientPanel.noClientSelectedMsg");
			canDelete = false;
		} else if (group == null) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.clientDoesnotBelongToAnyGroupMsg");
			canDelete = false;
		} else if (group.isTypeAd()) {
			Object[] obj = {
					(clientObject.isComputerMode() ? MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client", "ClientPanel.computer")
							: MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client", "ClientPanel.user")) };
			String str =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cannotDeleteAnyInOUMsg");
			msg = MessageFormat.format(str, obj);
			canDelete = false;
		}
		if (!canDelete && showErrorMsg) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		return canDelete;
	}

	/**
	 * Same rules as canDelClient, with move messages; the computer or user word is chosen before
	 * the checks run.
	 */
	public static boolean canMoveClient(ClientObject clientObject, boolean showErrorMsg) {
		boolean canMove = true;
		String msg = null;
		GroupObject group = null;
		String clientType = "";
		if (clientObject != null) {
			group = clientObject.getGroupObject();
			clientType =
					clientObject.isComputerMode() ? MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client", "ClientPanel.computer")
							: MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.client.client", "ClientPanel.user");
		}
		if (clientObject == null) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.failedToMovenoClientSelectedMsg");
			canMove = false;
		} else if (group == null) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.failedToMoveClientDoesnotBelongToMsg");
			canMove = false;
		} else if (group.isTypeAd()) {
			Object[] obj = { clientType };
			String str =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.cannotMoveAnyInOUGroupMsg");
			msg = MessageFormat.format(str, obj);
			canMove = false;
		}
		if (!canMove && showErrorMsg) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		return canMove;
	}

	/**
	 * Needs only a client that belongs to a group; unlike delete and move, AD-type groups are
	 * allowed.
	 */
	public static boolean canCopyClient(ClientObject clientObject, boolean showErrorMsg) {
		boolean canCopy = true;
		String msg = null;
		GroupObject group = null;
		if (clientObject != null) {
			group = clientObject.getGroupObject();
		}
		if (clientObject == null) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.failedToCopyNoClientSelectedMsg");
			canCopy = false;
		} else if (group == null) {
			msg =
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.failedToCopyClientDoesnotBelolngToMsg");
			canCopy = false;
		}
		if (!canCopy && showErrorMsg) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), msg, MessageResources
					.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
		return canCopy;
	}

	public EndTaskActionsPopupMenu getEndTaskActionMenu() {
		return this.endTaskpopupMenu;
	}

	public void setUserPopupMenu(EndTaskUsersPopupMenu popupMenu) {
		this.sideBar.setEndTaskUsersPopupMenu(popupMenu);

	}

	/**
	 * Asks ImportADSIHandler to stop the LDAP sync; the sync progress dialog calls this when it is
	 * cancelled.
	 */
	public void cancelSync() {
		ImportADSIHandler.stopLdapSync();
	}

	/**
	 * Exports a sylink file for the selected group's policy, read with
	 * getGroupPolicyByGroupFromDB, to the path chosen in ExportSylinkDlg. agentMode is 1 in
	 * computer mode and 0 otherwise. The local file checks and the success message happen only
	 * when AjaxSwing is not running.
	 */
	public void doExportSylink() {
		try {
			GroupObject group = getSelectedGroup(true);
			if (group == null)
				return;
			ExportSylinkDlg dlg = new ExportSylinkDlg(group.getFullGroupPath());
			if (dlg.isOk()) {
				GroupPolicyObject gpObj = PolicyHandler.getGroupPolicyByGroupFromDB(group);
				int agentMode =
						dlg.isComputerMode() ? 1
								: 0;
				String path = dlg.getExportPath();
				if (!AjaxSwingManager.isAjaxSwingRunning()) {
					if (new File(path).exists()) {
						// Example: an existing directory /exports becomes /exports plus the
						// separator plus the dialog's default file name, and that file is then
						// checked for existence.
						if (new File(path).isDirectory()) {
							path += File.separator + dlg.getDefaultExportFileName();
						}
						if (new File(path).exists()) {
							int option =
									JOptionPane
											.showConfirmDialog(
													Manager.getFrame(),
													MessageFormat
															.format(
																	MessageResources.getInstance().getString(
																			"com.ralrora.scm.console.ui.client.client",
																			"ClientPanel.ExportFileExists"),
																	path),
													MessageResources.getInstance().getString(
															"com.ralrora.scm.console.ui.client.client",
															"ClientPanel.title.ExportSylink"),
													JOptionPane.OK_CANCEL_OPTION);
							// OK_OPTION and YES_OPTION are both 0, so OK goes on and overwrites,
							// while Cancel or closing the dialog returns.
							if (option != JOptionPane.YES_OPTION)
								return;
						}
					}
				}
				boolean isFile = true;
				PolicyHandler.exportSylink(path, gpObj, agentMode, isFile);
				if (!AjaxSwingManager.isAjaxSwingRunning()) {
					javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources
							.getInstance().getString("com.ralrora.scm.console.ui.client.client",
									"ClientPanel.successMsg"));
				}
			}
		} catch (ConsoleException e) {
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
			e.printStackTrace();
			javax.swing.JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client",
							"ClientPanel.error"), javax.swing.JOptionPane.ERROR_MESSAGE);
		}
	}

	public ClientTaskPanel getPanelClientTabs() {
		return panelClientTabs;
	}

	/**
	 * Reminder dialog shown by doCopyPolicy. Cancel and help buttons are hidden, and a checkbox
	 * saves the admin's reminder setting each time it is toggled.
	 */
	static private class GroupPolicyCopyDialog extends DialogBase {
		private static final long serialVersionUID = -6036600664666986763L;

		public GroupPolicyCopyDialog(String groupName) {
			super(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.client.client",
					"GroupPolicyCopyDialog.GroupCopyPolicyDialogTitle"), true);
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
			final JCheckBox jCbxNoShow =
					new JCheckBox(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"GroupPolicyCopyDialog.GroupCopyPolicyDialogNoShow"));
			// Each click writes the new state through AdminHandler.updateAdmin. A failure is only
			// logged, and the checkbox keeps its state.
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
			String copyMsg =
					MessageFormat.format(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.client.client",
							"GroupPolicyCopyDialog.GroupCopyPolicyDialogCopyMsg"), args);
			JLabel pasteLabel =
				new JLabel(MessageResources.getInstance().getString(
                         "com.ralrora.scm.console.ui.client.client",
                         "GroupPolicyCopyDialog.GroupCopyPolicyDialogPasteMsg"));

			JPanel panel = new JPanel(new GridBagLayout());
			panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
			panel.add(new DescriptionTextArea(copyMsg), new GridBagConstraints(0, 0, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
					0, 0));
			panel.add(pasteLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			// A fill of 0 is GridBagConstraints.NONE, so the checkbox keeps its natural size and
			// sits centred.
			panel.add(jCbxNoShow, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, 0,
					new Insets(20, 0, 0, 0), 0, 0));
			getContentPane().add(panel, BorderLayout.CENTER);
			getContentPane().add(getButtonPanel(0, 0, true), BorderLayout.SOUTH);
			pack();
		}
	}

	public SideBar getSideBarObject() {
		return this.sideBar;
	}
}
