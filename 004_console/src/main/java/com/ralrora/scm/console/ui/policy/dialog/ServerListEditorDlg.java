/*
 * Shows a modal editor for one server list: a name, a description, a choice between the HTTP and
 * HTTPS protocols with a verify-name box, and a tree of priority blocks, each holding host
 * addresses. Construction builds the widgets, the shared Swing actions and the tree model, and
 * setObject must then be called to load a ServerListObject into them through updatePanel. Tree
 * actions change the tree model and the block and host objects together, so their order always
 * matches. The name, description and protocol flags are written back only in commit, after
 * isValidate has passed. Copy and paste go through the PolicyHandler clipboard, keyed by the class
 * of the copied object.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.acl.AdminACLUtils;
import com.ralrora.scm.common.acl.PrivilegeContext;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.DeletableObjInt;
import com.ralrora.scm.console.logicobject.HostAddressObject;
import com.ralrora.scm.console.logicobject.ServerBlockObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.util.DescriptionTextArea;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.console.util.ScmProperties;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.validator.routines.InetAddressValidator;

/**
 * The OK button jBOk comes from DialogBase; isValidate and commit are the hooks that check and
 * save the form.
 */
public class ServerListEditorDlg extends DialogBase {
	private static final long serialVersionUID = 1L;

	/**
	 * Checked by addNewPriority against the root's child count, so with 32 blocks present a 33rd
	 * is refused with a message.
	 */
	public final static int MAX_PRIORITY_BLOCKS = 32;

	/**
	 * Checked by addNewServer against the target block node's child count, so a block that already
	 * shows 32 hosts takes no more.
	 */
	public final static int MAX_SERVERS_IN_BLOCK = 32;

	/**
	 * The list being edited. Tree actions change its blocks and hosts at once, while its name,
	 * description and protocol flags change only in commit.
	 */
	private ServerListObject serverObj;

	/**
	 * Used by isValidData to check that the name is unique. Only the two-argument setObject
	 * assigns it.
	 */
	private ServerListPool pool;

	private JPanel jContentPane = null;

	private JPanel jPanel = null;

	/**
	 * The explanatory text at the top of the form; the text above the tree is jTextArea2.
	 */
	private JTextArea jTextArea = null;

	private JLabel jLabel = null;

	private JLabel jLabel1 = null;

	private JTextField nameField = null;

	private JScrollPane jScrollPane = null;

	private JTextArea descArea = null;

	private JPanel jPanel1 = null;

	private JPanel jPanel2 = null;

	private JTextArea jTextArea2 = null;

	private JScrollPane jScrollPane1 = null;

	private JTree serverListTree = null;

	private JButton addBtn = null;

	private JButton deleteBtn = null;

	private JButton editBtn = null;

	private JButton moveUpBtn = null;

	private JButton moveDownBtn = null;

	private JPanel treePanel = null;

	/**
	 * The actions below are shared by the popup menus and the buttons, so enabling or disabling
	 * one action in setActionStatus changes every control bound to it.
	 */
	private Action addPriority;

	private Action addServer;

	private Action editServer;

	private Action delete;

	private Action moveUp;

	private Action moveDown;

	private Action copy;

	private Action paste;

	/**
	 * Popup shown when the tree is right-clicked; it holds every tree action.
	 */
	private JPopupMenu fullMenu = new JPopupMenu();

	/**
	 * Short menu with only the two add actions, shown beside the Add button.
	 */
	private JPopupMenu addMenu = new JPopupMenu();

	/**
	 * Hidden root. Its children are the priority block nodes, and a block's position among them is
	 * the index kept in its ServerBlockObject.
	 */
	private DefaultMutableTreeNode root;

	private DefaultTreeModel serverListModel;

	/**
	 * Once set by setReadOnly, it makes setActionStatus leave every managed action disabled and
	 * makes showPopupMenu do nothing.
	 */
	private boolean readOnly = false;

	private JCheckBox httpsChkBox = null;

	private JCheckBox verifyNameChkBox = null;

	private JRadioButton httpRdBtn = null;

	private JRadioButton httpsRdBtn = null;

	/**
	 * Shared by every IPv6TreeCellRenderer to recognise IPv6 addresses when labels are drawn.
	 */
	private static InetAddressValidator inetAddressValidator = InetAddressValidator.getInstance();


	public ServerListEditorDlg() {
		// Passing false skips the shared-policy privilege check, so this form never becomes
		// read-only for that reason.
		this(false);
	}

	/**
	 * @param isCheckPolicyEnforcement
	 */
	public ServerListEditorDlg(boolean isCheckPolicyEnforcement) {
		// Modal and owned by the console frame. The empty title is replaced next by createTitle,
		// which tests the same condition that initialize uses to decide on setReadOnly.
		super(Manager.getFrame(), "", true);
		this.setTitle(createTitle(isCheckPolicyEnforcement));
		initialize(isCheckPolicyEnforcement);
	}

	/**
	 * Pastes the copied priority block or host address into the tree.
	 */
	protected void pasteNode() {

		try {
			if (PolicyHandler.hasCopiedObject(ServerBlockObject.class)) {// a priority block is appended at the end
				ServerBlockObject newBlock = (ServerBlockObject) (PolicyHandler.getPastedObject());

				// The child count before insertion serves as both the new block's index and its
				// tree position. With blocks 0 to 2 present, the count is 3, so the pasted block
				// gets index 3 and goes last.
				int children = root.getChildCount();

				newBlock.setIndex(children);
				serverObj.addServerBlock(newBlock);
				DefaultMutableTreeNode node = new DefaultMutableTreeNode(newBlock);

				serverListModel.insertNodeInto(node, root, children);
				// Builds the pasted block's host nodes, and also sets each host's HTTPS flag from
				// the current radio button.
				createHostsForOneLevel(node, newBlock);

				TreePath newPath = new TreePath(node.getPath());

				serverListTree.setSelectionPath(newPath);
			}

			else if (PolicyHandler.hasCopiedObject(HostAddressObject.class)) {// a host address
				// A host needs a target block, and the selection is the only way to tell which
				// one.
				TreePath path = serverListTree.getSelectionPath();

				if (path == null) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"ServerListEditorDlg.selectTheMode"));

					return;
				}

				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();

				// If a block is selected (its parent is the hidden root), it is the target itself.
				// If a host is selected, the host's block is the target.
				if (parent == root)
					parent = node;

				// The pasted host goes after the block's existing hosts.
				int childrean = parent.getChildCount();

				HostAddressObject newObj = (HostAddressObject) (PolicyHandler.getPastedObject());

				ServerBlockObject bObj = (ServerBlockObject) parent.getUserObject();

				// The same address may not appear twice in one block; see duplicateHostExists for
				// how addresses are compared.
				if (!duplicateHostExists(bObj, newObj)) {
					bObj.addHostAddress(newObj);

					DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newObj);

					serverListModel.insertNodeInto(newNode, parent, childrean);

					TreePath newPath = new TreePath(newNode.getPath());

					serverListTree.setSelectionPath(newPath);
				} else {
					JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"HostAddressDlg.dupeHostInBlock"),

					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"HostAddressDlg.error"),

					JOptionPane.ERROR_MESSAGE);
				}
			}

		} catch (ConsoleException ex) {
			// A ConsoleException from the clipboard shows the error, closes this dialog and sends
			// the console back to its login panel.
			JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			this.dispose();
			Manager.getFrame().showLoginPanel();
		}

	}

	protected void copyNode() {
		// The selected node's object, either a block or a host, goes onto the PolicyHandler
		// clipboard. pasteNode later reads it by its class.
		TreePath path = serverListTree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

			CopitableObject obj = (CopitableObject) node.getUserObject();

			PolicyHandler.copyObject(obj);
		}
	}

	protected void moveDownServer() {
		TreePath path = serverListTree.getSelectionPath();

		if (path == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.pleaseSelectAModeToMove"));

			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();

		// A host moves one priority step down, to the first position of the next block. If its
		// block is already last, nothing happens.
		if (nodeObj instanceof HostAddressObject) {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
			DefaultMutableTreeNode nextNode = parentNode.getNextSibling();

			if (nextNode != null) {
				ServerBlockObject thisBObj = (ServerBlockObject) parentNode.getUserObject();
				ServerBlockObject nextBObj = (ServerBlockObject) nextNode.getUserObject();
				HostAddressObject hObj = (HostAddressObject) node.getUserObject();

				// The move is refused when the next block already holds the same address, so no
				// block ends up with a duplicate.
				if (duplicateHostExists(nextBObj, hObj)) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"HostAddressDlg.dupeHostInBlock"),

					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"HostAddressDlg.error"),

					JOptionPane.ERROR_MESSAGE);

					return;
				}

				// The tree node moves first. The block objects are then changed the same way,
				// removed here and inserted at position 0 there, so model order matches the tree.
				serverListModel.removeNodeFromParent(node);
				serverListModel.insertNodeInto(node, nextNode, 0);

				TreePath newPath = new TreePath(node.getPath());

				serverListTree.setSelectionPath(newPath);

				thisBObj.removeHostAddress(hObj);
				nextBObj.addHostAddress(hObj, 0);
			} // no need
			// to adjust
			// priority
		} else {// server
			// A block swaps places with the block after it; the last block, at count minus 1,
			// stays where it is.
			int index = root.getIndex(node);
			int total = root.getChildCount();

			if (index < total - 1) {

				ServerBlockObject bObj = (ServerBlockObject) node.getUserObject();

				serverObj.moveDownOnePosition(bObj);

				DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) root.getChildAt(index + 1);

				ServerBlockObject nBObj = (ServerBlockObject) nextNode.getUserObject();

				// The neighbour's index is lowered to match its new place. Moving the block at 1
				// down puts the neighbour from 2 at 1.
				nBObj.decreaseIndex();

				serverListModel.removeNodeFromParent(node);
				serverListModel.insertNodeInto(node, root, index + 1);
				// Repaints the neighbour, whose index has just changed.
				serverListModel.nodeChanged(nextNode);

				TreePath newPath = new TreePath(node.getPath());

				serverListTree.setSelectionPath(newPath);
				// Re-expands the moved block so its hosts stay visible after the remove and
				// reinsert.
				serverListTree.expandPath(newPath);

			}
		}
	}

	protected void moveUpServer() {
		TreePath path = serverListTree.getSelectionPath();

		if (path == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.pleaseSelectAModeToMove"));

			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();

		// A host moves one priority step up, to the end of the previous block. In the first block
		// it stays put.
		if (nodeObj instanceof HostAddressObject) {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
			DefaultMutableTreeNode preNode = parentNode.getPreviousSibling();

			if (preNode != null) {
				ServerBlockObject thisBObj = (ServerBlockObject) parentNode.getUserObject();
				ServerBlockObject preBObj = (ServerBlockObject) preNode.getUserObject();
				HostAddressObject hObj = (HostAddressObject) node.getUserObject();

				if (duplicateHostExists(preBObj, hObj)) {
					JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"HostAddressDlg.dupeHostInBlock"),

					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"HostAddressDlg.error"),

					JOptionPane.ERROR_MESSAGE);

					return;
				}

				serverListModel.removeNodeFromParent(node);
				// Counted on the previous block, not on the node's old parent, so the host is
				// appended after the hosts already there.
				int children = preNode.getChildCount();

				serverListModel.insertNodeInto(node, preNode, children);

				TreePath newPath = new TreePath(node.getPath());

				serverListTree.setSelectionPath(newPath);

				thisBObj.removeHostAddress(hObj);
				// Appends to the block object, matching the tree node's place at the end.
				preBObj.addHostAddress(hObj);

			}
		} else {// server
			// A block swaps places with the block before it; the block at index 0 cannot move up.
			int index = root.getIndex(node);

			if (index > 0) {

				ServerBlockObject bObj = (ServerBlockObject) node.getUserObject();

				serverObj.moveUpOnePosition(bObj);

				DefaultMutableTreeNode preNode = (DefaultMutableTreeNode) root.getChildAt(index - 1);

				ServerBlockObject nBObj = (ServerBlockObject) preNode.getUserObject();

				// The displaced neighbour moves one place down, so its index goes up: moving block
				// 2 up sends the neighbour from 1 to 2.
				nBObj.increaseIndex();

				serverListModel.removeNodeFromParent(node);
				serverListModel.insertNodeInto(node, root, index - 1);

				serverListModel.nodeChanged(preNode);

				TreePath newPath = new TreePath(node.getPath());

				serverListTree.setSelectionPath(newPath);
				serverListTree.expandPath(newPath);
			}
		}

	}

	protected void deleteNode() {
		TreePath path = serverListTree.getSelectionPath();

		if (path == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.selectANodeToDelete"));

			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();

		// Only objects that implement DeletableObjInt can be deleted; for any other selection
		// nothing happens.
		if ((nodeObj instanceof DeletableObjInt)) {
			String[] choice = {
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"ServerListEditorDlg.label.yes"),

					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"ServerListEditorDlg.label.no") };

			// "No" is the default choice. showOptionDialog returns the index of the chosen option,
			// and -1 when the dialog is closed, so only 0 deletes.
			int result = JOptionPane.showOptionDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.areYouSureYouWantToDelete"),

			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.deletNode"),

			JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, choice, choice[1]);

			if (result == 0) {
				DeletableObjInt delObj = (DeletableObjInt) nodeObj;

				delObj.delete();

				// Later blocks are renumbered before the node leaves the tree, because
				// adjustPriorityOfNextNodes finds them as next siblings of this node.
				if (delObj instanceof ServerBlockObject) {
					adjustPriorityOfNextNodes(node);
				}

				serverListModel.removeNodeFromParent(node);
			}
		}
	}

	/**
	 * Lowers the index of every block after the given one. Deleting block 1 of blocks 0 to 3 turns
	 * blocks 2 and 3 into 1 and 2.
	 */
	private void adjustPriorityOfNextNodes(DefaultMutableTreeNode node) {
		DefaultMutableTreeNode nextOne = node.getNextSibling();

		while (nextOne != null) {
			ServerBlockObject sbObj = (ServerBlockObject) nextOne.getUserObject();

			sbObj.decreaseIndex();

			nextOne = nextOne.getNextSibling();
		}
	}

	protected void editServer() {
		try {
			TreePath path = serverListTree.getSelectionPath();

			if (path == null) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"ServerListEditorDlg.pleaseSelectANodeToEdit"));

				return;
			}

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			Object nodeObj = node.getUserObject();

			// Only host addresses can be edited. Blocks have no fields of their own to change
			// here.
			if (!(nodeObj instanceof HostAddressObject)) {
				JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"ServerListEditorDlg.onlyServerAddressesCanBeEdited"));

				return;
			}

			ServerBlockObject bObj = (ServerBlockObject) ((DefaultMutableTreeNode) node.getParent()).getUserObject();
			HostAddressObject aObj = (HostAddressObject) nodeObj;
			// The dialog works on a clone, so Cancel leaves the original host unchanged.
			HostAddressObject newObj = aObj.getClone();

			HostAddressDlg dlg = new HostAddressDlg(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.editHostAddress"), true, bObj);

			dlg.setObject(newObj);
			dlg.setVisible(true);

			if (dlg.isOk()) {
				HostAddressObject[] allHosts = bObj.getAllHosts();
				int index = -1;

				// The host's position is found by the address it held before the edit, because
				// aObj takes the new values only after this search.
				for (int i = 0; i < allHosts.length; i++) {
					if (allHosts[i].getAddress().equals(aObj.getAddress())) {
						index = i;

						break;
					}
				}

				// The HTTPS flag follows the form's radio button, not anything set in the host
				// dialog, so every host agrees with the list-wide protocol.
				boolean isHttps = getHttpsRdBtn().isSelected();
				newObj.setHttps(isHttps);
				aObj.setHostAddress(newObj);

				serverListModel.nodeChanged(node);

				// Also writes the edited value into the block at the position found above, keeping
				// the block's own entry in step.
				bObj.setHostAddress(index, newObj.getHostAddress());
			}
		} catch (ConsoleException ex) {
			JOptionPane.showMessageDialog(this, ex.getMessage(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			// Any ConsoleException sends the console back to its login panel after the error is
			// shown.
			Manager.getFrame().showLoginPanel();
		}
	}

	protected void addNewServer() {
		TreePath path = serverListTree.getSelectionPath();

		if (path == null) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.pleaseSelectANodeToAddTo"));

			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();

		// With a host selected, the new host goes into that host's block.
		if (nodeObj instanceof HostAddressObject) {
			node = (DefaultMutableTreeNode) node.getParent();
			nodeObj = node.getUserObject();
		}

		int children = node.getChildCount();

		// Counted on the block node before the dialog opens. This count is also the insert
		// position used further down.
		if (children >= MAX_SERVERS_IN_BLOCK) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.maxServers"));

			return;
		}

		ServerBlockObject bObj = (ServerBlockObject) nodeObj;
		HostAddressDlg dlg = new HostAddressDlg(Manager.getFrame(), MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"ServerListEditorDlg.addHostAddress"), true, bObj);
		HostAddressObject hObj = new HostAddressObject();
		// The new host starts with the console's web server port for the protocol chosen on the
		// form: the HTTP port or the HTTPS port.
		if (!getHttpsRdBtn().isSelected())
			hObj.setHttpPort(ScmProperties.getWebServerPort());
		else
			hObj.setHttpsPort(ScmProperties.getWebServerPortHttps());
		dlg.setObject(hObj);
		dlg.setVisible(true);

		// Nothing is added on Cancel. On OK the host is appended to both the block object and the
		// tree.
		if (dlg.isOk()) {
			boolean isHttps = getHttpsRdBtn().isSelected();
			hObj.setHttps(isHttps);
			bObj.addHostAddress(hObj);

			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(hObj);

			serverListModel.insertNodeInto(newNode, node, children);

			TreePath newPath = new TreePath(newNode.getPath());

			serverListTree.setSelectionPath(newPath);
		}
	}

	protected void addNewPriority() {
		// The new block's index equals the current block count, so it becomes the lowest priority.
		// With 2 blocks, it gets index 2.
		int index = root.getChildCount();
		if (index >= MAX_PRIORITY_BLOCKS) {
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.maxBlocks"));

			return;
		}

		ServerBlockObject blockObj = new ServerBlockObject(index);

		serverObj.addServerBlock(blockObj);

		DefaultMutableTreeNode node = new DefaultMutableTreeNode(blockObj);

		serverListModel.insertNodeInto(node, root, index);
		TreePath pathToIt = new TreePath(node.getPath());

		// Selecting the new block fires the selection listener, which refreshes the action states
		// through setActionStatus.
		serverListTree.scrollPathToVisible(pathToIt);
		serverListTree.setSelectionPath(pathToIt);
	}

	protected void setActionStatus() {
		// Every action managed here starts disabled and is re-enabled only as the selection
		// allows. addPriority is not managed here and keeps its own state.
		addServer.setEnabled(false);
		editServer.setEnabled(false);
		delete.setEnabled(false);
		moveUp.setEnabled(false);
		moveDown.setEnabled(false);
		copy.setEnabled(false);
		paste.setEnabled(false);

		if (readOnly) {
			return;
		}

		TreePath path = serverListTree.getSelectionPath();

		// With no selection, or only the hidden root selected, the managed actions stay disabled.
		if ((path == null) || (path.getLastPathComponent() == root))
			return;

		delete.setEnabled(true);
		addServer.setEnabled(true);
		copy.setEnabled(true);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();

		// A host can move only into a neighbouring block, so up and down depend on whether its
		// block has a previous or a next sibling.
		if (nodeObj instanceof HostAddressObject) {
			editServer.setEnabled(true);

			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();

			if (parentNode.getPreviousSibling() != null)
				moveUp.setEnabled(true);

			if (parentNode.getNextSibling() != null)
				moveDown.setEnabled(true);
		} else {
			// Blocks are ordered by position. With 3 blocks, index 0 can only move down, index 2
			// can only move up, and index 1 can move both ways.
			int indexOfParent = root.getIndex(node);

			if (indexOfParent > 0)
				moveUp.setEnabled(true);

			if (indexOfParent < root.getChildCount() - 1)
				moveDown.setEnabled(true);
		}
	}

	/**
	 * @param e
	 */
	protected void showPopupMenu(MouseEvent e) {
		// Read-only forms get no popup menu at all.
		if (readOnly) {
			return;
		}

		// This runs on both press and release because platforms differ in which mouse event is the
		// popup trigger.
		if (e.isPopupTrigger()) {
			// A right-click selects the node under the pointer. On empty space the path is null,
			// which clears the selection, and the selection listener then disables the managed
			// actions.
			TreePath path = serverListTree.getPathForLocation(e.getX(), e.getY());

			serverListTree.setSelectionPath(path);

			// Paste is re-enabled after the selection change has reset it. A copied block can
			// always be pasted, but a copied host needs a selected node to choose its block.
			if (PolicyHandler.hasCopiedObject(ServerBlockObject.class))
				paste.setEnabled(true);

			if (PolicyHandler.hasCopiedObject(HostAddressObject.class) && (path != null))
				paste.setEnabled(true);

			serverListTree.add(fullMenu);
			fullMenu.show(serverListTree, e.getX(), e.getY());
		}
	}

	/**
	 * @param e
	 */
	protected void addBtnIsClicked(ActionEvent e) {
		JButton button = (JButton) e.getSource();

		button.add(addMenu);

		// Shows the add menu just right of the button, lined up with its top edge.
		int x = button.getWidth();

		addMenu.show(button, x, 0);
	}

	protected void httpStatusChanged() {
		boolean isHttps = getHttpsRdBtn().isSelected();
		// Verify-name makes sense only for HTTPS, so the box is enabled only while HTTPS is chosen
		// and the radio button itself is enabled (a read-only form disables it).
		getVerifyNameChkBox().setEnabled(getHttpsRdBtn().isEnabled() && isHttps);

		// Walks every node and sets each host's HTTPS flag to match the new choice. Reloading each
		// host node redraws its label.
		Enumeration<?> en = root.breadthFirstEnumeration();

		while (en.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
			Object obj = node.getUserObject();

			if (obj instanceof HostAddressObject) {
				HostAddressObject hObj = (HostAddressObject) obj;
				hObj.setHttps(isHttps);
				serverListModel.reload(node);
			}
		}
	}

	protected boolean isValidate() {
		// Returns the result of isValidData, which has already shown any error message.
		if (isValidData())
			return true;

		return false;
	}

	protected void commit() {

		// Reads the widgets straight into the list object. The name is trimmed but the description
		// is stored as typed.
		serverObj.setVerifyName(verifyNameChkBox.isSelected());
		serverObj.setOnlyHttps(getHttpsRdBtn().isSelected());

		serverObj.setName(nameField.getText().trim());
		serverObj.setDescription(descArea.getText());
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize(boolean isCheckPolicyEnforcement) {
		// Actions must exist before the menus, which wrap them, and before the content pane, whose
		// buttons are bound to them with setAction.
		initializeAction();
		initializeMenu();
		this.setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
		this.getContentPane().add(getJContentPane());
		this.pack();
		UiUtilities.centerComponent(this);

		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();

		// The form is read-only only when the caller asked for the enforcement check and the
		// current privilege context marks the shared policy as read-only.
		if (isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)) {
			setReadOnly();
		}
	}

	private void initializeMenu() {
		JMenuItem addPriMenu = new JMenuItem(addPriority);
		JMenuItem addServerMenu = new JMenuItem(addServer);
		JMenuItem editMenu = new JMenuItem(editServer);
		JMenuItem deleteMenu = new JMenuItem(delete);
		JMenuItem moveUpMenu = new JMenuItem(moveUp);
		JMenuItem moveDownMenu = new JMenuItem(moveDown);
		JMenuItem copyMenu = new JMenuItem(copy);
		JMenuItem pasteMenu = new JMenuItem(paste);

		JMenu addSubMenu = new JMenu(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.add"));
		addSubMenu.add(addPriMenu);
		addSubMenu.add(addServerMenu);
		fullMenu.add(addSubMenu);
		fullMenu.add(deleteMenu);
		fullMenu.add(editMenu);
		fullMenu.add(moveUpMenu);
		fullMenu.add(moveDownMenu);
		fullMenu.addSeparator();
		fullMenu.add(copyMenu);
		fullMenu.add(pasteMenu);

		// menu shown by the add button
		addPriMenu = new JMenuItem(addPriority);
		addServerMenu = new JMenuItem(addServer);
		addMenu.add(addPriMenu);
		addMenu.add(addServerMenu);
	}

	private void initializeAction() {
		addPriority = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"ServerListEditorDlg.label.newPriority")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// The two add actions are wrapped in AjaxSwingCommonUtil begin and end calls; the
				// other actions call their methods directly.
				AjaxSwingCommonUtil.beginOperation();
				addNewPriority();
				AjaxSwingCommonUtil.endOperation();
			}
		};

		addServer = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"ServerListEditorDlg.label.newServer")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				AjaxSwingCommonUtil.beginOperation();
				addNewServer();
				AjaxSwingCommonUtil.endOperation();
			}
		};

		editServer = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"ServerListEditorDlg.label.Edit")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				editServer();
			}
		};

		delete = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"ServerListEditorDlg.label.Delete")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				deleteNode();
			}
		};
		moveUp = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"ServerListEditorDlg.label.moveUp")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				moveUpServer();
			}
		};

		moveDown = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"ServerListEditorDlg.label.moveDown")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				moveDownServer();
			}
		};

		copy = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.label.copy")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				copyNode();
			}
		};
		paste = new AbstractAction(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.label.paste")) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				pasteNode();
			}
		};
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Built once: the form fills the centre and the DialogBase button panel sits at the
		// bottom.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel(), java.awt.BorderLayout.CENTER);
			jContentPane.add(getButtonPanel(), java.awt.BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * This method initializes jPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			// Rows of the grid: 0 holds the intro text, 1 the name, 2 the description, 3 the HTTP
			// radio button, 4 the HTTPS radio button with the verify box, and 5 the server panel.
			// Extra height is split 0.3 to the description and 0.7 to the server panel.
			GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			gridBagConstraints24.insets = new Insets(10, 10, 0, 10);
			gridBagConstraints24.gridy = 5;
			gridBagConstraints24.weightx = 1.0D;
			gridBagConstraints24.weighty = 0.7D;
			gridBagConstraints24.ipadx = 0;
			gridBagConstraints24.gridx = 0;
			gridBagConstraints24.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints24.fill = GridBagConstraints.BOTH;
			gridBagConstraints24.gridwidth = 2;
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints9.gridy = 1;
			gridBagConstraints9.weightx = 1.0D;
			gridBagConstraints9.gridx = 1;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints8.gridy = 1;
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints7.gridy = 2;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints7.weighty = 0.3D;
			gridBagConstraints7.ipadx = 0;
			gridBagConstraints7.gridx = 1;
			gridBagConstraints7.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			gridBagConstraints10.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints10.gridy = 2;
			gridBagConstraints10.gridx = 0;
			gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
			GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
			gridBagConstraints20.insets = new Insets(10, 10, 0, 10);
			gridBagConstraints20.gridy = 0;
			gridBagConstraints20.weightx = 1.0D;
			gridBagConstraints20.gridx = 0;
			gridBagConstraints20.anchor = GridBagConstraints.WEST;
			gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints20.gridwidth = 2;
			GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
			gridBagConstraints23.insets = new Insets(0, 10, 0, 10);
			gridBagConstraints23.gridy = 4;
			gridBagConstraints23.weightx = 1.0D;
			gridBagConstraints23.gridx = 0;
			gridBagConstraints23.anchor = GridBagConstraints.WEST;
			gridBagConstraints23.gridwidth = 2;

			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.insets = new Insets(10, 10, 0, 10);
			gridBagConstraints31.gridy = 3;
			gridBagConstraints31.weightx = 1.0D;
			gridBagConstraints31.gridx = 0;
			gridBagConstraints31.anchor = GridBagConstraints.WEST;
			gridBagConstraints31.gridwidth = 2;

			jPanel.add(getJTextArea(), gridBagConstraints20);
			jPanel.add(getJLabel(), gridBagConstraints8);
			jPanel.add(getJLabel1(), gridBagConstraints10);
			jPanel.add(getNameField(), gridBagConstraints9);
			jPanel.add(getScrollPanel(), gridBagConstraints7);
			jPanel.add(getJPanel1(), gridBagConstraints24);
			jPanel.add(getHttpRdBtn(), gridBagConstraints31);
			Box b = Box.createHorizontalBox();
			b.add(getHttpsRdBtn());
			b.add(Box.createHorizontalStrut(20));
			b.add(getVerifyNameChkBox());
			jPanel.add(b, gridBagConstraints23);
			jPanel.setMinimumSize(new Dimension(458, 588));

			// The button group makes the HTTP and HTTPS choices exclusive, so exactly one is
			// selected once updatePanel has set one.
			ButtonGroup bGroup = new ButtonGroup();

			bGroup.add(getHttpRdBtn());
			bGroup.add(getHttpsRdBtn());
		}
		return jPanel;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new DescriptionTextArea();
			jTextArea.setBounds(9, 14, 435, 22);
			jTextArea.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.policyManagerListsAreAListOf"));
		}
		return jTextArea;
	}

	/**
	 * This method initializes jLabel
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setBounds(9, 38, 88, 23);
			jLabel.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.label.name"));
			jLabel.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabel;
	}

	/**
	 * This method initializes jLabel1
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel1() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setBounds(9, 69, 88, 23);
			jLabel1.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.label.description"));
			jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
		}
		return jLabel1;
	}

	/**
	 * This method initializes nameField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getNameField() {
		if (nameField == null) {
			nameField = new JTextField();
			nameField.setBounds(104, 38, 334, 23);
			// The name is limited to 255 characters. The character list passed to setValidator
			// starts with an escaped double quote, which belongs to the list.
			RestrictedPlainDocument doc = new RestrictedPlainDocument(255);

			// IMPORTANT! don't remove the special character " in the string
			doc.setValidator("\"/\\*?<>|:", false);
			nameField.setDocument(doc);
		}
		return nameField;
	}

	/**
	 * This method initializes jScrollPane and wraps it in a panel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getScrollPanel() {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			UiUtilities.setupScrollPane(jScrollPane, getDescArea());
		}

		// Builds a new wrapper on each call; the description scroll pane itself is created only
		// once.
		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new BorderLayout());
		scrollPanel.add(jScrollPane, BorderLayout.CENTER);
		scrollPanel.setMinimumSize(new Dimension(104, 55));

		return scrollPanel;
	}

	/**
	 * This method initializes descArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getDescArea() {
		if (descArea == null) {
			descArea = new JTextArea();
			descArea.setLineWrap(true);
			descArea.setWrapStyleWord(true);
			descArea.setRows(3);

			// The description is limited to 1023 characters.
			RestrictedPlainDocument doc = new RestrictedPlainDocument(1023);
			descArea.setDocument(doc);
		}
		return descArea;
	}

	/**
	 * This method initializes jPanel1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel1() {
		if (jPanel1 == null) {
			// Column 0 holds the tree, spanning rows 1 to 5. Column 1 holds the buttons in rows 1
			// to 5: add, edit, delete, up and down. The hint text spans both columns in row 0.
			GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();

			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			gridBagConstraints25.gridx = 1;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.anchor = GridBagConstraints.WEST;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.weightx = 1.0D;
			gridBagConstraints12.gridwidth = 2;
			gridBagConstraints12.insets = new Insets(5, 5, 0, 10);
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.gridx = 0;

			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			gridBagConstraints11.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.insets = new Insets(10, 5, 10, 5);
			gridBagConstraints11.ipadx = 0;
			gridBagConstraints11.ipady = 0;
			gridBagConstraints11.gridheight = 5;
			gridBagConstraints11.weightx = 1.0D;
			gridBagConstraints11.weighty = 1.0D;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 1;

			gridBagConstraints17.gridx = 1;
			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints18.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints18.gridx = 1;
			gridBagConstraints18.gridy = 0;

			gridBagConstraints18.gridy = 1;
			gridBagConstraints17.gridheight = 1;
			gridBagConstraints17.gridy = 2;
			gridBagConstraints13.gridx = 1;
			gridBagConstraints14.gridx = 1;
			gridBagConstraints25.gridy = 3;
			gridBagConstraints13.gridy = 4;
			gridBagConstraints14.gridy = 5;
			gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;

			gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints13.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;

			gridBagConstraints18.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints25.anchor = GridBagConstraints.WEST;
			gridBagConstraints13.anchor = GridBagConstraints.WEST;
			gridBagConstraints14.anchor = GridBagConstraints.NORTHWEST;

			gridBagConstraints18.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints17.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints25.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints13.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints14.insets = new Insets(10, 5, 0, 10);

			jPanel1.add(getJTextArea2(), gridBagConstraints12);
			jPanel1.add(getScrollPanel1(), gridBagConstraints11);
			jPanel1.add(getAddBtn(), gridBagConstraints18);
			jPanel1.add(getEditBtn(), gridBagConstraints17);
			jPanel1.add(getDeleteBtn(), gridBagConstraints25);
			jPanel1.add(getMoveUpBtn(), gridBagConstraints13);
			jPanel1.add(getMoveDownBtn(), gridBagConstraints14);
			jPanel1.setMinimumSize(new Dimension(431, 379));
			// The method returns jPanel2, which wraps jPanel1 in a titled etched border; getJPanel
			// places that wrapper.
			if (jPanel2 == null)
				jPanel2 = new JPanel();
			jPanel2.setLayout(new BorderLayout());
			jPanel2.add(jPanel1, BorderLayout.CENTER);

			jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(
					javax.swing.border.EtchedBorder.LOWERED),

			MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.policyManagerServers"),

			javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION,
					null, null));
		}
		return jPanel2;
	}

	/**
	 * This method initializes jTextArea2
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea2() {
		if (jTextArea2 == null) {
			jTextArea2 = new DescriptionTextArea();
			jTextArea2.setBounds(6, 20, 421, 35);
			jTextArea2.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.theAgentsFirstTryToConnect"));
		}
		return jTextArea2;
	}

	/**
	 * Wraps the tree scroll pane in a panel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getScrollPanel1() {
		JScrollPane scrollPane = getTreeScrollPane();

		JPanel scrollPanel = new JPanel(new BorderLayout());

		scrollPanel.add(scrollPane, BorderLayout.CENTER);

		return scrollPanel;
	}

	/**
	 * This method initializes jScrollPane1
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getTreeScrollPane() {
		if (jScrollPane1 == null) {
			jScrollPane1 = new JScrollPane();

			UiUtilities.setupScrollPane(jScrollPane1, getServerListTree());
		}
		return jScrollPane1;
	}

	/**
	 * This method initializes jTree
	 * 
	 * @return javax.swing.JTree
	 */
	private JTree getServerListTree() {
		if (serverListTree == null) {
			serverListTree = new JTree();
			// With the root hidden and root handles shown, the blocks appear as top-level nodes
			// that can be expanded.
			serverListTree.setRootVisible(false);
			serverListTree.setShowsRootHandles(true);

			DefaultTreeCellRenderer treeRender = (DefaultTreeCellRenderer) serverListTree.getCellRenderer();

			setIconsInDefaultTreeCellRenderer(treeRender);

			serverListTree.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					showPopupMenu(e);
				}

				public void mouseReleased(MouseEvent e) {
					showPopupMenu(e);
				}
			});
			serverListTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					setActionStatus();
				}
			});

			// The root and the model are created here, together with the tree, so they exist
			// before updatePanel or any action uses them.
			root = new DefaultMutableTreeNode();

			serverListModel = new DefaultTreeModel(root);

			serverListTree.setModel(serverListModel);
		}
		return serverListTree;
	}

	/**
	 * Clearing all three icons leaves only the text labels of blocks and hosts.
	 */
	private static void setIconsInDefaultTreeCellRenderer(DefaultTreeCellRenderer treeRender) {
		treeRender.setLeafIcon(null);
		treeRender.setClosedIcon(null);
		treeRender.setOpenIcon(null);
	}

	/**
	 * Installed only for the default list, by updatePanel. It relabels IPv6 hosts as the shortened
	 * address in brackets followed by a colon and the port. The HTTPS port is used when it is not
	 * null, otherwise the HTTP port. Every other node keeps the default label.
	 */
	static class IPv6TreeCellRenderer extends DefaultTreeCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
				boolean leaf, int row, boolean hasFocus) {
			// Let our super class do the heavy level processing of colors,
			// fonts, etc.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof DefaultMutableTreeNode) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

				// Let's see if the user object is one we know about
				if (node.getUserObject() instanceof HostAddressObject) {
					HostAddressObject hostaddress = (HostAddressObject) node.getUserObject();

					if (hostaddress != null) {
						String ipAddress = hostaddress.getAddress();
						// IPv6 addresses are shown shortened in brackets with the port
						if (ipAddress != null && inetAddressValidator.isValidInet6Address(ipAddress)) {
							ipAddress = Utilities.shortenIpv6Address(ipAddress);
							Integer httpsPort = hostaddress.getHttpsPort();
							this.setText("[" + ipAddress + "]:" + (httpsPort == null ? hostaddress.getHttpPort() : httpsPort));
						}
					}
				}
			}

			return this;
		}
	}

	/**
	 * This method initializes addBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getAddBtn() {
		if (addBtn == null) {
			addBtn = new JButton();
			addBtn.setBounds(282, 64, 109, 22);
			addBtn.setText(UIText.get(8));
			// The Add button has no shared action. It only pops up the add menu, so which add runs
			// is chosen from that menu.
			addBtn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					AjaxSwingCommonUtil.beginOperation();
					addBtnIsClicked(e);
					AjaxSwingCommonUtil.endOperation();
				}
			});
		}
		return addBtn;
	}

	/**
	 * This method initializes deleteBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDeleteBtn() {
		if (deleteBtn == null) {
			deleteBtn = new JButton();
			deleteBtn.setBounds(282, 97, 109, 22);
			deleteBtn.setText(UIText.get(769));
			// setAction makes the button take its label, enabled state and handler from the shared
			// action.
			deleteBtn.setAction(delete);

		}
		return deleteBtn;
	}

	/**
	 * This method initializes editBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getEditBtn() {
		if (editBtn == null) {
			editBtn = new JButton();
			editBtn.setBounds(282, 132, 109, 22);
			editBtn.setText(UIText.get(1024));
			editBtn.setAction(editServer);

		}
		return editBtn;
	}

	/**
	 * This method initializes moveUpBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getMoveUpBtn() {
		if (moveUpBtn == null) {
			moveUpBtn = new JButton();
			moveUpBtn.setBounds(282, 161, 109, 22);
			moveUpBtn.setText(UIText.get(3075));
			moveUpBtn.setAction(moveUp);
		}
		return moveUpBtn;
	}

	/**
	 * This method initializes moveDownBtn
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getMoveDownBtn() {
		if (moveDownBtn == null) {
			moveDownBtn = new JButton();
			moveDownBtn.setBounds(282, 192, 109, 22);
			moveDownBtn.setText(UIText.get(3074));
			moveDownBtn.setAction(moveDown);
		}
		return moveDownBtn;
	}

	private void updatePanel() {
		// Loads the list into the form. This needs the widgets and tree model that the constructor
		// has already built.
		nameField.setText(serverObj.getName());

		descArea.setText(serverObj.getDescription());
		descArea.setCaretPosition(0);
		boolean onlyHttps = serverObj.getOnlyHttps();

		// HTTPS is chosen when the list demands only HTTPS, or when it is the default list and its
		// preferred communication security uses HTTPS. Every other case chooses HTTP.
		if (onlyHttps) {
			getHttpsRdBtn().setSelected(true);
		} else {

			boolean preferredComSecuirtyUsesHttps = serverObj.isPreferredComSecuirtyUsesHttps();
			System.out.println("ServerListEditorDlg> updatePanel>> preferredCommSecuirtyPortocolUseHttps:"
					+ preferredComSecuirtyUsesHttps);

			if (serverObj.isDefaultList() && preferredComSecuirtyUsesHttps) {
				getHttpsRdBtn().setSelected(true);
			} else {
				getHttpRdBtn().setSelected(true);
			}
		}

		// Brings the verify box's enabled state into line with the protocol just chosen.
		httpStatusChanged();

		boolean verifyName = serverObj.getVerifyName();

		verifyNameChkBox.setSelected(verifyName);

		// The tree is built after the protocol choice because createHostsForOneLevel copies that
		// choice into every host.
		createServerTree();
		setActionStatus();

		nameField.requestFocusInWindow();

		// The default list is always read-only and shows IPv6 hosts in bracket form. Any other
		// list with no blocks gets an empty first block, so there is somewhere to add hosts.
		if (this.serverObj.isDefaultList()) { // the default list is read only
			setReadOnly();

			IPv6TreeCellRenderer treeRender = new IPv6TreeCellRenderer();

			serverListTree.setCellRenderer(treeRender);

			setIconsInDefaultTreeCellRenderer(treeRender);

		} else if ((serverListModel != null) && (root != null) && (serverListModel.getChildCount(root) < 1)) {

			addNewPriority();
		}

	}

	private void createServerTree() {

		// One node per block, in the order getAllServers returns, each with its hosts below it.
		// Expanding to depth 2 shows the hosts.
		ServerBlockObject[] allServer = serverObj.getAllServers();

		for (int i = 0; i < allServer.length; i++) {
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(allServer[i]);

			serverListModel.insertNodeInto(node, root, i);
			createHostsForOneLevel(node, allServer[i]);
		}

		// expand the tree
		UIUtilities.expandTreeByDepth(serverListTree, root, 2);
	}

	/**
	 * @param parent
	 * @param server
	 */
	private void createHostsForOneLevel(DefaultMutableTreeNode parent, ServerBlockObject server) {

		// Each host's HTTPS flag is set from the form while it is added, so the flags agree with
		// the radio buttons.
		boolean isHttps = getHttpsRdBtn().isSelected();
		HostAddressObject[] hosts = server.getAllHosts();

		for (int i = 0; i < hosts.length; i++) {
			hosts[i].setHttps(isHttps);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(hosts[i]);

			serverListModel.insertNodeInto(node, parent, i);
		}
	}

	/**
	 * This method initializes httpsChkBox
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getHttpsChkBox() {
		if (httpsChkBox == null) {
			httpsChkBox = new JCheckBox();
			httpsChkBox.setBounds(17, 134, 410, 20);
			httpsChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.label.onlyUseHTTPSToCommunicate"));
		}
		return httpsChkBox;
	}

	/**
	 * This method initializes httpRdBtn
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getHttpRdBtn() {
		if (httpRdBtn == null) {
			httpRdBtn = new JRadioButton();
			httpRdBtn.setBounds(17, 134, 150, 20);
			httpRdBtn.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.label.useHTTPProtocol"));
			httpRdBtn.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					httpStatusChanged();
				}
			});
		}
		return httpRdBtn;
	}

	/**
	 * This method initializes httpsRdBtn
	 * 
	 * @return javax.swing.JRadioButton
	 */
	private JRadioButton getHttpsRdBtn() {
		if (httpsRdBtn == null) {
			httpsRdBtn = new JRadioButton();
			httpsRdBtn.setBounds(17, 155, 150, 20);
			httpsRdBtn.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.label.useHTTPSProtocol"));

			httpsRdBtn.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					httpStatusChanged();
				}
			});
		}
		return httpsRdBtn;
	}

	/**
	 * This method initializes verifyNameChkBox
	 * 
	 * @return JCheckBox
	 */
	private JCheckBox getVerifyNameChkBox() {
		if (verifyNameChkBox == null) {
			verifyNameChkBox = new JCheckBox();
			verifyNameChkBox.setBounds(177, 155, 412, 23);
			verifyNameChkBox.setText(MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.label.verifyCertificate"));
		}
		return verifyNameChkBox;
	}

	/**
	 * @param isCheckPolicyEnforcement
	 * @return
	 */
	private String createTitle(boolean isCheckPolicyEnforcement) {
		// Tests the same condition that initialize uses for setReadOnly, so the title and the
		// read-only state agree.
		PrivilegeContext context = DataobjectManager.getInstance().getCurrentPrivilegeContext();

		if (isCheckPolicyEnforcement && AdminACLUtils.isSharedPolicyReadOnly(context)) {
			return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.readOnlyTitle");
		}

		else
			return MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog",
					"ServerListEditorDlg.title");
	}

	/**
	 * @return
	 */
	private boolean isValidData() {
		try {
			// The checks run in order: name not empty, name unused within the pool, at least one
			// server, and then, for HTTPS with verify-name, no IP address entries. The first
			// failure ends the run.
			String name = nameField.getText().trim();

			if (name.length() == 0) {
				throw new GUICheckException(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"ServerListEditorDlg.nameFieldCannotBeEmpty"), nameField);
			}

			if (!pool.checkNewName(serverObj, name)) {
				throw new GUICheckException(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"ServerListEditorDlg.theNameHasAlreadyBeenUsed"), nameField);
			}

			if (!serverObj.hasServer()) {
				throw new GUICheckException(MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.dialog.policydialog",
						"ServerListEditorDlg.aPolicyManagerListMustInclude"), null);
			}

			boolean onlyHttps = getHttpsRdBtn().isSelected();
			boolean verifyName = verifyNameChkBox.isSelected();

			if (onlyHttps && verifyName) {
				// pos[0] is a block index and pos[1] a host index within that block. The offending
				// host is selected before the error is shown, and -1 in either slot means nothing
				// was found.
				int pos[] = serverObj.getFirstIpPos();

				if (pos[0] != -1 && pos[1] != -1) {
					DefaultMutableTreeNode blockNode = (DefaultMutableTreeNode) root.getChildAt(pos[0]);
					DefaultMutableTreeNode serverNode = (DefaultMutableTreeNode) blockNode.getChildAt(pos[1]);
					TreePath path = new TreePath(serverNode.getPath());

					serverListTree.setSelectionPath(path);

					throw new GUICheckException(MessageResources.getInstance().getString(
							"com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"ServerListEditorDlg.hostNamesMustBeUsed"), serverListTree);
				}
			}

			return true;

		} catch (GUICheckException ex) {
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.error"),
					JOptionPane.ERROR_MESSAGE);
			// The error component is null for the no-server check, so in that case focus is not
			// moved.
			if (ex.getErrorComponent() != null)
				ex.getErrorComponent().requestFocus();
		}

		return false;
	}

	/**
	 * Compares addresses by exact String equality, so two differently written forms of one address
	 * count as different hosts.
	 */
	public static boolean duplicateHostExists(ServerBlockObject block, HostAddressObject host) {
		HostAddressObject[] allHosts = block.getAllHosts();

		for (int i = 0; i < allHosts.length; i++) {
			if (allHosts[i].getAddress().equals(host.getAddress())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return
	 */
	public JPanel getOutServerListPanel() {
		// Gives the tree's scroll pane for display elsewhere. Adding it to this panel takes it out
		// of any container that held it before. Each call also makes the whole form read-only.
		if (treePanel == null) {
			treePanel = new JPanel();
			treePanel.setLayout(new BorderLayout());
			treePanel.add(getTreeScrollPane(), java.awt.BorderLayout.CENTER);
		}

		setReadOnly();

		return treePanel;
	}

	/**
	 * @param sObj
	 * @param pool
	 */
	public void setObject(ServerListObject sObj, ServerListPool pool) {
		// The pool stored here is what isValidData uses for its unique-name check.
		serverObj = sObj;
		this.pool = pool;

		updatePanel();
	}

	public void setObject(ServerListObject sObj) {
		// Leaves pool as it was; only the list object changes before the form reloads.
		serverObj = sObj;

		updatePanel();
	}

	public void setReadOnly() {
		// Disables the fields, radio buttons, checkboxes, tree buttons and OK, and sets the flag
		// that keeps the actions and the popup menu off.
		readOnly = true;

		getNameField().setEnabled(false);
		getDescArea().setEnabled(false);

		getHttpRdBtn().setEnabled(false);
		getHttpsRdBtn().setEnabled(false);
		getHttpsChkBox().setEnabled(false);
		getVerifyNameChkBox().setEnabled(false);

		getAddBtn().setEnabled(false);
		getDeleteBtn().setEnabled(false);
		getEditBtn().setEnabled(false);
		getMoveUpBtn().setEnabled(false);
		getMoveDownBtn().setEnabled(false);

		jBOk.setEnabled(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrora.scm.console.ui.util.DialogBase#getContentSensitiveHelpToken
	 * ()
	 */
	@Override
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_dialog_endpoint_security_manager_list_edit";
	}
}
