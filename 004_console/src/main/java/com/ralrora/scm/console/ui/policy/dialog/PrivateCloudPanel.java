/*
 * Edits the private insight server part of an ExternalCommunicationObject: an enable check box, a
 * pair of server-type radio buttons, a failover check box and a two-level tree of server groups
 * and their servers. initialize builds the widgets, and setObject must then supply the object
 * before any tree action runs, because every action reads or writes extCommObj. Adding, deleting,
 * editing and moving groups and servers write straight into the group objects and extCommObj. save
 * only copies the check box and radio state and, when the Apply To dialog was confirmed, pushes
 * the finished settings onto the groups and locations checked there. One server carries the
 * legacy-client flag, and the panel under the tree shows it.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.configobject.schema.ExternalCommunication;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServer;
import com.ralrora.scm.common.configobject.schema.PrivateInsightServerGroup;
import com.ralrora.scm.common.configobject.schema.SemLocationConfig;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.AjaxSwingCommonUtil;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.DeletableObjInt;
import com.ralrora.scm.console.logicobject.ExternalCommunicationObject;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LocationObject;
import com.ralrora.scm.console.logicobject.PrivateInsightServerGroupObject;
import com.ralrora.scm.console.logicobject.PrivateInsightServerObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.common.ApplyToDialog;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.explorer.common.CheckItemTreeCellRenderer;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationCheckBoxTree;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.BorderLayout;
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
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Policy dialog page whose help token is returned by getContentSensitiveHelpToken.
 */
public class PrivateCloudPanel extends AvTemplatePane implements ContentSensitiveHelpPage
{

	private static final long serialVersionUID = 1L;

	public static final int MAX_SERVERS_IN_BLOCK = 32;

	/**
	 * Read once, when the class loads, from the policydialog bundle, and handed to the
	 * AvTemplatePane constructor as title and description.
	 */
	private static final String TITLE = getString("PrivateCloudPanel.submissionTitle");
	private static final String DESC = getString("PrivateCloudPanel.submissionDesc");

	/**
	 * Null until setObject runs; the tree actions, save and isValidate all dereference it.
	 */
	private ExternalCommunicationObject extCommObj;
	/**
	 * Id of the group or location this policy belongs to; applyPrivateCloudSettingsToOtherGroups
	 * skips the node with this id so the source is not rewritten.
	 */
	private String groupOrLocationId;

	private JCheckBox enablePrivateServerChk;
	private JCheckBox useSymantecServerChk;
	private JLabel legacyServerLabel;
	private JLabel legacyServerUrlLabel;
	private JRadioButton insightATPServer;
	private JRadioButton insightPrivateServer;

	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JPanel legacyServerPanel = null;
	private JScrollPane jScrollPane1 = null;
	private JTree serverListTree = null;
	private JButton addBtn = null;
	private JButton deleteBtn = null;
	private JButton editBtn = null;
	private JButton moveUpBtn = null;
	private JButton moveDownBtn = null;
	private JButton applyToBtn = null;

	private Action addGroup;
	private Action addServer;
	private Action editServer;
	private Action delete;
	private Action moveUp;
	private Action moveDown;

	private final JPopupMenu fullMenu = new JPopupMenu();
	private final JPopupMenu addMenu = new JPopupMenu();

	/**
	 * Hidden root. Its children hold PrivateInsightServerGroupObject user objects, and their
	 * children hold PrivateInsightServerObject; the action code tells the two levels apart by
	 * those types.
	 */
	private DefaultMutableTreeNode root;
	private DefaultTreeModel serverListModel;

	/**
	 * Check box tree shown by the Apply To dialog; save reads its checked nodes.
	 */
	private final LocationCheckBoxTree locationTree = new LocationCheckBoxTree(new CheckItemTreeCellRenderer(true, true, false), null, true,
			false, false);

	/**
	 * Set only by setReadOnly; it makes setActionStatus leave every action disabled and stops the
	 * popup menu.
	 */
	private boolean readOnly = false;
	/**
	 * Set only when the Apply To dialog ends with OK, and never cleared in this class, so every
	 * later save repeats the apply-to copy.
	 */
	private boolean appyToActivated = false;

	public PrivateCloudPanel()
	{
		super(TITLE, DESC);

		initialize();
	}

	/**
	 * The order matters: the actions must exist before initializeMenu wraps them and before the
	 * lazy button getters call setAction with them. The buttons and scroll pane must be built
	 * before toggleForm(false) touches them.
	 */
	public void initialize()
	{
		initializeAction();
		initializeMenu();
		JPanel mainPanel = new JPanel();
		GridBagLayout gridbag = new GridBagLayout();
		mainPanel.setLayout(gridbag);

		mainPanel.add(getMainFormJPanel(), new GridBagConstraints(0, 0, 2, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

		mainPanel.add(getJContentPane(), new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

		mainPanel.add(getApplyToPanel(), new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

		JPanel wrapPanel = new JPanel(new BorderLayout());
		// Placing the form at West keeps it at its preferred width instead of stretching across
		// the page.
		wrapPanel.add(mainPanel, "West");
		add(wrapPanel);

		// Starts with everything but the enable check box disabled; setObject then enables the
		// form to match the loaded policy.
		toggleForm(false);
	}

	private void initializeAction()
	{
		// Add actions run inside beginOperation/endOperation, like the Add button, because they
		// open dialogs or change the tree model.
		addGroup = new AbstractAction(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
				"PrivateCloudPanel.label.newGroup"))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				AjaxSwingCommonUtil.beginOperation();
				addNewGroup();
				AjaxSwingCommonUtil.endOperation();
			}
		};
		addServer = new AbstractAction(getString("PrivateCloudPanel.label.newServer"))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				AjaxSwingCommonUtil.beginOperation();
				addNewServer();
				AjaxSwingCommonUtil.endOperation();
			}
		};
		editServer = new AbstractAction(getString("ServerListEditorDlg.label.Edit"))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				editServer();
			}
		};
		delete = new AbstractAction(getString("ServerListEditorDlg.label.Delete"))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				deleteNode();
			}
		};
		moveUp = new AbstractAction(getString("ServerListEditorDlg.label.moveUp"))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				moveUpServer();
			}
		};
		moveDown = new AbstractAction(getString("ServerListEditorDlg.label.moveDown"))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				moveDownServer();
			}
		};
	}

	/**
	 * Builds two popups: fullMenu for right clicks on the tree, and addMenu for the Add button.
	 */
	private void initializeMenu()
	{
		JMenuItem addGroupMenu = new JMenuItem(addGroup);
		JMenuItem addServerMenu = new JMenuItem(addServer);
		JMenuItem editMenu = new JMenuItem(editServer);
		JMenuItem deleteMenu = new JMenuItem(delete);
		JMenuItem moveUpMenu = new JMenuItem(moveUp);
		JMenuItem moveDownMenu = new JMenuItem(moveDown);
		JMenu addSubMenu = new JMenu(getString("ServerListEditorDlg.add"));
		addSubMenu.add(addGroupMenu);
		addSubMenu.add(addServerMenu);
		fullMenu.add(addSubMenu);
		fullMenu.add(deleteMenu);
		fullMenu.add(editMenu);
		fullMenu.add(moveUpMenu);
		fullMenu.add(moveDownMenu);
		fullMenu.addSeparator();

		// A Swing component can have only one parent, so addMenu gets new JMenuItems for the same
		// two actions. Reusing the items from addSubMenu would pull them out of fullMenu.
		addGroupMenu = new JMenuItem(addGroup);
		addServerMenu = new JMenuItem(addServer);
		addMenu.add(addGroupMenu);
		addMenu.add(addServerMenu);
	}

	/**
	 * Every label and message in the panel comes from the policydialog bundle through this helper
	 * or the same direct call.
	 */
	private static String getString(String propertyKey)
	{
		return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog", propertyKey);
	}

	public String getContentSensitiveHelpToken()
	{
		return "sesm_policies_dialog_av_private_submission";
	}

	/**
	 * Built lazily; the tree, the buttons and the legacy panel are created on the first call.
	 */
	private JPanel getJContentPane()
	{
		if (jContentPane == null)
		{
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getPrivateServerJPanel(), "Center");
		}
		return jContentPane;
	}

	/**
	 * Not lazy: it creates new widgets on every call, and the fields then point at the last set
	 * built. initialize calls it once.
	 */
	private JPanel getMainFormJPanel()
	{
		enablePrivateServerChk = new JCheckBox(getString("PrivateCloudPanel.enablePrivateServer"));
		enablePrivateServerChk.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Ticking or clearing the enable box switches the rest of the form on or off
				// without waiting for save.
				PrivateCloudPanel.this.toggleForm(enablePrivateServerChk.isSelected());
			}
		});
		insightATPServer = new JRadioButton(getString("PrivateCloudPanel.insightServer.ATP"));
		insightPrivateServer = new JRadioButton(getString("PrivateCloudPanel.insightServer.private"));
		// The ButtonGroup makes the two server types exclusive; neither is selected until
		// setObject picks one.
		ButtonGroup insightGroup = new ButtonGroup();
		insightGroup.add(insightATPServer);
		insightGroup.add(insightPrivateServer);
		useSymantecServerChk = new JCheckBox(getString("PrivateCloudPanel.useSymantecServer"));
		
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.add(enablePrivateServerChk, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
		
		// The 20-pixel left inset indents these controls under the enable box, the control they
		// depend on.
		panel.add(insightATPServer, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0));
		panel.add(insightPrivateServer, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 5, 5), 0, 0));
		panel.add(useSymantecServerChk, new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 5, 5), 0, 0));
		return panel;
	}

	/**
	 * Column 0 holds the tree across rows 1 to 5 and the legacy panel in row 6; column 1 holds one
	 * button per row. The result is wrapped in jPanel1 with a titled border, and jPanel1 is
	 * returned.
	 */
	private JPanel getPrivateServerJPanel()
	{
		if (jPanel == null)
		{
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.add(getScrollPanel(), new GridBagConstraints(0, 1, 1, 5, 1.0D, 1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 10, 5), 0, 0));

			jPanel.add(getAddBtn(), new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

			jPanel.add(getEditBtn(), new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

			jPanel.add(getDeleteBtn(), new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

			jPanel.add(getMoveUpBtn(), new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

			jPanel.add(getMoveDownBtn(), new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));

			jPanel.add(getLegacyServerPanel(), new GridBagConstraints(0, 6, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 50), 0, 0));
			jPanel.setMinimumSize(new Dimension(431, 379));
			// jPanel1 is only created here, and this block runs once because jPanel is set above,
			// so later calls return the same bordered wrapper.
			if (jPanel1 == null)
			{
				jPanel1 = new JPanel();
			}
			jPanel1.setLayout(new BorderLayout());
			jPanel1.add(jPanel, "Center");
			jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(1), getString("PrivateCloudPanel.privateServers"),
					0, 0, null, null));
		}
		return jPanel1;
	}

	/**
	 * The second label starts empty; updateLegacyServerLabel fills it with the server that holds
	 * the legacy-client flag.
	 */
	private JPanel getLegacyServerPanel()
	{
		if (legacyServerPanel == null)
		{
			legacyServerPanel = new JPanel();
			legacyServerPanel.setLayout(new GridBagLayout());
			legacyServerLabel = new JLabel();
			legacyServerLabel.setText(getString("PrivateCloudPanel.legacyPrivateInsightServerLabel"));
			legacyServerPanel.add(legacyServerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			legacyServerUrlLabel = new JLabel();
			legacyServerPanel.add(legacyServerUrlLabel, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 0), 0, 0));
		}
		return legacyServerPanel;
	}

	private JPanel getApplyToPanel()
	{
		JPanel panel = new JPanel();
		JLabel applyToLabel = new JLabel(getString("PrivateCloudPanel.label.applyTo"));
		panel.add(applyToLabel);
		panel.add(getApplyToBtn());
		return panel;
	}

	private JPanel getScrollPanel()
	{
		JScrollPane scrollPane = getTreeScrollPane();
		JPanel scrollPanel = new JPanel(new BorderLayout());
		scrollPanel.add(scrollPane, "Center");
		return scrollPanel;
	}

	private JScrollPane getTreeScrollPane()
	{
		if (jScrollPane1 == null)
		{
			jScrollPane1 = new JScrollPane();
			jScrollPane1.setViewportView(getServerListTree());
		}
		return jScrollPane1;
	}

	/**
	 * The model and root are created here too, so root and serverListModel exist as soon as
	 * initialize has run.
	 */
	private JTree getServerListTree()
	{
		if (serverListTree == null)
		{
			serverListTree = new JTree();

			// With the root hidden and root handles shown, groups appear as the top level with
			// expand handles.
			serverListTree.setRootVisible(false);
			serverListTree.setShowsRootHandles(true);
			// All actions work on getSelectionPath, that is, on one node.
			serverListTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			DefaultTreeCellRenderer treeRender = (DefaultTreeCellRenderer) serverListTree.getCellRenderer();
			treeRender.setLeafIcon(null);
			treeRender.setClosedIcon(null);
			treeRender.setOpenIcon(null);

			// The popup is checked on both press and release because Swing reports isPopupTrigger
			// on press on some platforms and on release on others.
			serverListTree.addMouseListener(new MouseAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					showPopupMenu(e);
				}

				public void mouseReleased(MouseEvent e)
				{
					showPopupMenu(e);
				}
			});
			// Every selection change recomputes which actions are enabled.
			serverListTree.addTreeSelectionListener(new TreeSelectionListener()
			{
				public void valueChanged(TreeSelectionEvent e)
				{
					setActionStatus();
				}
			});
			root = new DefaultMutableTreeNode();
			serverListModel = new DefaultTreeModel(root);
			serverListTree.setModel(serverListModel);
		}
		return serverListTree;
	}

	/**
	 * The dialog edits locationTree in place. Only an OK result sets appyToActivated, so the
	 * checks take effect at save.
	 */
	private JButton getApplyToBtn()
	{
		if (applyToBtn == null)
		{
			applyToBtn = new JButton();
			applyToBtn.setText(UIText.get(522));
			applyToBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.common.common",
							"ApplyToDialog.title");
					ApplyToDialog dlg = new ApplyToDialog(title, locationTree);
					dlg.setVisible(true);

					if (dlg.isOk())
					{
						appyToActivated = true;
					}
				}
			});
		}
		return applyToBtn;
	}

	/**
	 * The Add button opens addMenu rather than running an action, so the user can pick between a
	 * group and a server.
	 */
	private JButton getAddBtn()
	{
		if (addBtn == null)
		{
			addBtn = new JButton();
			addBtn.setBounds(282, 64, 109, 22);
			addBtn.setText(UIText.get(8));
			addBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					AjaxSwingCommonUtil.beginOperation();
					addBtnIsClicked(e);
					AjaxSwingCommonUtil.endOperation();
				}
			});
		}
		return addBtn;
	}

	private JButton getDeleteBtn()
	{
		if (deleteBtn == null)
		{
			deleteBtn = new JButton();
			deleteBtn.setBounds(282, 97, 109, 22);
			deleteBtn.setText(UIText.get(769));
			// setAction takes the text and enabled state from the delete action, so
			// setActionStatus drives this button. The same holds for the edit and move buttons
			// below.
			deleteBtn.setAction(delete);
		}
		return deleteBtn;
	}

	private JButton getEditBtn()
	{
		if (editBtn == null)
		{
			editBtn = new JButton();
			editBtn.setBounds(282, 132, 109, 22);
			editBtn.setText(UIText.get(1024));
			editBtn.setAction(editServer);
		}
		return editBtn;
	}

	private JButton getMoveUpBtn()
	{
		if (moveUpBtn == null)
		{
			moveUpBtn = new JButton();
			moveUpBtn.setBounds(282, 161, 109, 22);
			moveUpBtn.setText(UIText.get(3075));
			moveUpBtn.setAction(moveUp);
		}
		return moveUpBtn;
	}

	private JButton getMoveDownBtn()
	{
		if (moveDownBtn == null)
		{
			moveDownBtn = new JButton();
			moveDownBtn.setBounds(282, 192, 109, 22);
			moveDownBtn.setText(UIText.get(3074));
			moveDownBtn.setAction(moveDown);
		}
		return moveDownBtn;
	}

	/**
	 * Shows addMenu beside the button's right edge: x is the button width and y is 0.
	 */
	protected void addBtnIsClicked(ActionEvent e)
	{

		JButton button = (JButton) e.getSource();
		button.add(addMenu);
		int x = button.getWidth();
		addMenu.show(button, x, 0);
	}

	/**
	 * Disables all actions first, then enables only those that suit the current selection. A
	 * read-only panel keeps them all off.
	 */
	protected void setActionStatus()
	{
		addServer.setEnabled(false);
		addGroup.setEnabled(false);

		editServer.setEnabled(false);
		delete.setEnabled(false);

		moveUp.setEnabled(false);
		moveDown.setEnabled(false);

		if (readOnly)
		{
			return;
		}

		// Add Group is allowed when there are no groups or when none is empty. With G0 holding A
		// and B and G1 empty, hasEmptyServerGroup is true and Add Group stays disabled until G1
		// gets a server.
		if (root.getChildCount() < 1)
		{
			addGroup.setEnabled(true);

		} else
		{
			boolean hasEmptyGroup = hasEmptyServerGroup();
			if (!hasEmptyGroup)
			{
				addGroup.setEnabled(true);
			}
		}

		// With nothing or the root selected, the first leaf is selected and the method returns.
		// That selection fires the listener, which calls this method again with a real node. The
		// first leaf is a server, or a group that has no servers.
		TreePath path = serverListTree.getSelectionPath();
		if ((path == null) || (path.getLastPathComponent() == root))
		{
			TreePath newPath = new TreePath(root.getFirstLeaf().getPath());
			serverListTree.setSelectionPath(newPath);
			return;
		}
		delete.setEnabled(true);

		addServer.setEnabled(true);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();
		// Servers move between groups, never within one: up needs a group before the server's
		// group, and down needs one after it.
		if ((nodeObj instanceof PrivateInsightServerObject))
		{
			editServer.setEnabled(true);

			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();

			if (parentNode.getPreviousSibling() != null)
			{
				moveUp.setEnabled(true);
			}

			if (parentNode.getNextSibling() != null)
			{
				moveDown.setEnabled(true);
			}

		} else
		{

			// For a group, its position among root's children sets the move limits. With 3 groups,
			// index 0 can only go down and index 2 only up.
			int indexOfParent = root.getIndex(node);
			if (indexOfParent > 0)
			{
				moveUp.setEnabled(true);
			}
			if (indexOfParent < root.getChildCount() - 1)
			{
				moveDown.setEnabled(true);
			}
			// The last remaining group cannot be deleted through the action, so the tree keeps at
			// least one group.
			if (root.getChildCount() <= 1)
			{
				delete.setEnabled(false);
			}
		}
	}

	/**
	 * Walks root's children in order and stops at the first group with no servers. The caller must
	 * ensure there is at least one group, since getFirstChild throws NoSuchElementException on a
	 * childless node.
	 */
	protected boolean hasEmptyServerGroup()
	{
		boolean hasEmptyGroup = false;
		DefaultMutableTreeNode groupNode = (DefaultMutableTreeNode) root.getFirstChild();
		do
		{
			if (groupNode.getChildCount() > 0)
			{
				groupNode = groupNode.getNextSibling();

			} else
			{
				hasEmptyGroup = true;
				break;
			}
		} while (groupNode != null);

		return hasEmptyGroup;
	}

	/**
	 * Selects the node under the cursor before showing the menu, so the actions work on that node.
	 * Clicking an empty area clears the selection, and setActionStatus then moves it to the first
	 * leaf.
	 */
	protected void showPopupMenu(MouseEvent e)
	{
		if (readOnly)
		{
			return;
		}
		if (e.isPopupTrigger())
		{
			TreePath path = serverListTree.getPathForLocation(e.getX(), e.getY());
			serverListTree.setSelectionPath(path);
			serverListTree.add(fullMenu);
			fullMenu.show(serverListTree, e.getX(), e.getY());
		}
	}

	/**
	 * The new group goes at the end, and its index argument equals its position. With groups 0 to
	 * 2, the new one gets index 3 and tree position 3.
	 */
	protected void addNewGroup()
	{
		int index = root.getChildCount();
		// At most 32 groups, the value of MAX_SERVERS_IN_BLOCK. With 32 groups at indexes 0 to 31,
		// a 33rd is refused.
		if (index >= 32)
		{

			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.maxBlocks"));
			return;
		}
		PrivateInsightServerGroup newGroup = new PrivateInsightServerGroup();
		PrivateInsightServerGroupObject newGroupObj = new PrivateInsightServerGroupObject(index, newGroup);
		extCommObj.addPrivateInsightServerGroup(newGroupObj.getPrivateInsightServerGroup());
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(newGroupObj);
		serverListModel.insertNodeInto(node, root, index);

		TreePath pathToIt = new TreePath(node.getPath());
		serverListTree.scrollPathToVisible(pathToIt);
		// Selecting the new, still empty group fires setActionStatus, which now disables Add
		// Group.
		serverListTree.setSelectionPath(pathToIt);
	}

	/**
	 * When a server is selected, the new server goes to that server's group. The server is filled
	 * in through PrivateServerDlg and is stored only when the dialog ends with OK.
	 */
	protected void addNewServer()
	{
		TreePath path = serverListTree.getSelectionPath();
		if (path == null)
		{

			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.pleaseSelectANodeToAddTo"));
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();
		if ((nodeObj instanceof PrivateInsightServerObject))
		{

			node = (DefaultMutableTreeNode) node.getParent();
			nodeObj = node.getUserObject();
		}
		int children = node.getChildCount();
		// A group holds at most 32 servers; the check uses the target group's child count.
		if (children >= 32)
		{

			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.maxServers"));
			return;
		}

		PrivateInsightServerGroupObject selectedGroup = (PrivateInsightServerGroupObject) nodeObj;
		PrivateInsightServer server = new PrivateInsightServer();

		String title = getString("PrivateCloudPanel.addServer");

		PrivateServerDlg dlg = new PrivateServerDlg(Manager.getFrame(), title, true, extCommObj);
		dlg.setObject(server);
		dlg.setVisible(true);
		if (dlg.isOk())
		{
			// The server is stored in the group object first, so the legacy-flag scan in
			// toggleEnabledLegacyServers and toggleLegacyServerPanel can find it. The tree node is
			// added after that, at the end of the group.
			selectedGroup.addPrivateInsightServer(server);
			PrivateInsightServerObject serverObj = new PrivateInsightServerObject(server);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(serverObj);
			toggleEnabledLegacyServers(server);
			toggleLegacyServerPanel();
			serverListModel.insertNodeInto(newNode, node, children);

			TreePath newPath = new TreePath(newNode.getPath());
			serverListTree.setSelectionPath(newPath);
		}
	}

	/**
	 * Asks for confirmation, with text that depends on whether a group or a server is selected.
	 * Only user objects that implement DeletableObjInt can be deleted; any other selection does
	 * nothing after the message is chosen.
	 */
	protected void deleteNode()
	{
		TreePath path = serverListTree.getSelectionPath();
		if (path == null)
		{

			JOptionPane.showMessageDialog(Manager.getFrame(), getString("ServerListEditorDlg.selectANodeToDelete"));
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();
		String dialogMessage;
		if ((nodeObj instanceof PrivateInsightServerObject))
		{

			dialogMessage = getString("PrivateCloudPanel.deleteServerConfirmation");
		} else
		{

			dialogMessage = getString("PrivateCloudPanel.deleteGroupConfirmation");
		}
		if ((nodeObj instanceof DeletableObjInt))
		{
			String[] choice = new String[2];
			choice[0] = getString("ServerListEditorDlg.label.yes");
			choice[1] = getString("ServerListEditorDlg.label.no");
			int result = JOptionPane.showOptionDialog(Manager.getFrame(), dialogMessage, getString("ServerListEditorDlg.deletNode"), JOptionPane.YES_NO_OPTION,

			JOptionPane.QUESTION_MESSAGE, null, choice, choice[0]);
			// 0 is the index of the first choice, the yes label.
			if (result == 0)
			{
				if ((nodeObj instanceof PrivateInsightServerGroupObject))
				{
					PrivateInsightServerGroupObject selectedGroup = (PrivateInsightServerGroupObject) nodeObj;
					extCommObj.removePrivateInsightServerGroup(selectedGroup.getPrivateInsightServerGroup());

					// Must run before removeNodeFromParent, because it walks node.getNextSibling,
					// which has nothing to return once the node is detached. Deleting group 1 of
					// groups 0, 1, 2 turns the old group 2 into index 1.
					adjustPriorityOfNextGroups(node);

				} else
				{
					PrivateInsightServerGroupObject selectedGroup = (PrivateInsightServerGroupObject) ((DefaultMutableTreeNode) node.getParent())
							.getUserObject();

					PrivateInsightServerObject selectedServer = (PrivateInsightServerObject) nodeObj;
					selectedGroup.removePrivateInsightServer(selectedServer.getPrivateInsightServer());
				}

				serverListModel.removeNodeFromParent(node);
				// Passing null takes the non-flag branch, so if the deleted server held the legacy
				// flag, the flag moves to the first server that remains.
				toggleEnabledLegacyServers(null);
				toggleLegacyServerPanel();
			}
		}
	}

	/**
	 * The dialog edits a clone, so Cancel leaves the stored server untouched. On OK, five fields
	 * are copied back into the original object, which keeps the same object in its group and in
	 * the tree node.
	 */
	protected void editServer()
	{
		TreePath path = serverListTree.getSelectionPath();
		if (path == null)
		{

			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.pleaseSelectANodeToEdit"));
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object nodeObj = node.getUserObject();
		if (!(nodeObj instanceof PrivateInsightServerObject))
		{

			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.onlyServerAddressesCanBeEdited"));

			return;
		}

		PrivateInsightServerObject selectedServerObj = (PrivateInsightServerObject) nodeObj;
		PrivateInsightServerObject newObj = selectedServerObj.getClone();

		String title = getString("PrivateCloudPanel.editServer");

		PrivateServerDlg dlg = new PrivateServerDlg(Manager.getFrame(), title, true, extCommObj);
		PrivateInsightServer clonedServer = newObj.getPrivateInsightServer();
		dlg.setObject(clonedServer);
		dlg.setVisible(true);
		if (dlg.isOk())
		{
			PrivateInsightServer selectedServer = selectedServerObj.getPrivateInsightServer();
			selectedServer.setAddress(clonedServer.getAddress());
			selectedServer.setOptProtocol(clonedServer.getOptProtocol());
			selectedServer.setPort(clonedServer.getPort());
			selectedServer.setOptHttpsVerifyCA(clonedServer.getOptHttpsVerifyCA());
			selectedServer.setOptLegacyClientSupport(clonedServer.getOptLegacyClientSupport());
			toggleEnabledLegacyServers(selectedServer);
			toggleLegacyServerPanel();
			// nodeChanged makes the tree repaint the node with the new address text.
			serverListModel.nodeChanged(node);
		}
	}

	/**
	 * Decrements the index of every group after node, keeping group indexes continuous after a
	 * removal.
	 */
	public void adjustPriorityOfNextGroups(DefaultMutableTreeNode node)
	{
		for (DefaultMutableTreeNode nextOne = node.getNextSibling(); nextOne != null; nextOne = nextOne.getNextSibling())
		{
			PrivateInsightServerGroupObject sbObj = (PrivateInsightServerGroupObject) nextOne.getUserObject();
			sbObj.decreaseIndex();
		}
	}

	/**
	 * When the given server has the flag set, the flag is cleared on every other server in the
	 * tree; servers are compared by identity. In any other case, the first flagged server, or the
	 * first server overall, gets the flag set. Example: with servers A and B both unflagged, A is
	 * flagged again. So clearing the flag on the only flagged server does not leave the list
	 * without one while servers remain.
	 */
	public void toggleEnabledLegacyServers(PrivateInsightServer selectedServer)
	{
		if ((selectedServer != null) && (selectedServer.getOptLegacyClientSupport() != null)
				&& (selectedServer.getOptLegacyClientSupport().booleanValue()))
		{

			// getNextNode walks the whole tree depth first, so both group and server nodes are
			// visited; only server nodes are changed.
			for (DefaultMutableTreeNode nextNode = root.getNextNode(); nextNode != null; nextNode = nextNode.getNextNode())
			{
				Object nodeObj = nextNode.getUserObject();
				if ((nodeObj instanceof PrivateInsightServerObject))
				{
					PrivateInsightServerObject serverObj = (PrivateInsightServerObject) nodeObj;
					PrivateInsightServer server = serverObj.getPrivateInsightServer();
					if (server != selectedServer)
					{
						server.setOptLegacyClientSupport(Boolean.FALSE);
						serverListModel.nodeChanged(nextNode);
					}
				}
			}
		} else
		{

			PrivateInsightServer legacyServer = getPrivateInsightServerForLegacyClient();
			if (legacyServer != null)
			{
				legacyServer.setOptLegacyClientSupport(Boolean.TRUE);
			}
		}
	}

	/**
	 * Fails only when the private server is enabled and extCommObj reports no server. It shows the
	 * message in an error dialog and returns false.
	 */
	protected boolean isValidate()
	{
		try
		{
			if ((enablePrivateServerChk.isSelected()) && (!extCommObj.hasPrivateInsightServer()))
			{
				throw new GUICheckException(getString("PrivateCloudPanel.error.noserver"), null);
			}
			return true;
		} catch (GUICheckException ex)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), getString("PrivateCloudPanel.error"), JOptionPane.ERROR_MESSAGE);

			if (ex.getErrorComponent() != null)
			{
				ex.getErrorComponent().requestFocus();
			}
		}
		return false;
	}

	/**
	 * A server moves to the end of the previous group. A group swaps places with the group above
	 * it, and the two index values are swapped as well.
	 */
	protected void moveUpServer()
	{
		TreePath path = serverListTree.getSelectionPath();
		if (path == null)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.pleaseSelectAModeToMove"));
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

		Object nodeObj = node.getUserObject();
		if ((nodeObj instanceof PrivateInsightServerObject))
		{

			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
			DefaultMutableTreeNode preNode = parentNode.getPreviousSibling();
			if (preNode != null)
			{
				PrivateInsightServerGroupObject selectedGroup = (PrivateInsightServerGroupObject) parentNode.getUserObject();
				PrivateInsightServerGroupObject prevGroup = (PrivateInsightServerGroupObject) preNode.getUserObject();
				PrivateInsightServerObject selectedServer = (PrivateInsightServerObject) node.getUserObject();

				// The node is removed and then inserted as separate steps, so the model fires both
				// a removal and an insertion event.
				serverListModel.removeNodeFromParent(node);
				int children = preNode.getChildCount();
				serverListModel.insertNodeInto(node, preNode, children);

				TreePath newPath = new TreePath(node.getPath());
				serverListTree.setSelectionPath(newPath);

				selectedGroup.removePrivateInsightServer(selectedServer.getPrivateInsightServer());
				prevGroup.addPrivateInsightServer(selectedServer.getPrivateInsightServer());
			}
		} else
		{
			int index = root.getIndex(node);
			if (index > 0)
			{
				PrivateInsightServerGroupObject selectedGroup = (PrivateInsightServerGroupObject) node.getUserObject();
				DefaultMutableTreeNode preNode = (DefaultMutableTreeNode) root.getChildAt(index - 1);
				PrivateInsightServerGroupObject preGroupObj = (PrivateInsightServerGroupObject) preNode.getUserObject();
				// Example: moving the group at index 2 up makes the previous group index 2 and
				// this one index 1. adjustPrivateInsightServerGroupList then reorders extCommObj's
				// list to match.
				preGroupObj.increaseIndex();
				serverListModel.removeNodeFromParent(node);
				selectedGroup.decreaseIndex();
				serverListModel.insertNodeInto(node, root, index - 1);
				serverListModel.nodeChanged(preNode);

				TreePath newPath = new TreePath(node.getPath());
				serverListTree.setSelectionPath(newPath);
				// The group was collapsed when it was detached, so it is expanded again to keep
				// its servers visible.
				serverListTree.expandPath(newPath);

				extCommObj.adjustPrivateInsightServerGroupList(selectedGroup);
			}
		}
	}

	/**
	 * Mirror of moveUpServer. A server goes to the first position of the next group, both in the
	 * tree and in the group object. A group swaps with the one below it, and their indexes are
	 * swapped.
	 */
	protected void moveDownServer()
	{
		TreePath path = serverListTree.getSelectionPath();
		if (path == null)
		{
			JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
					"com.ralrora.scm.console.ui.policy.dialog.policydialog", "ServerListEditorDlg.pleaseSelectAModeToMove"));
			return;
		}
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

		Object nodeObj = node.getUserObject();
		if ((nodeObj instanceof PrivateInsightServerObject))
		{

			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
			DefaultMutableTreeNode nextNode = parentNode.getNextSibling();
			if (nextNode != null)
			{
				PrivateInsightServerGroupObject selectedGroup = (PrivateInsightServerGroupObject) parentNode.getUserObject();

				PrivateInsightServerGroupObject nextGroup = (PrivateInsightServerGroupObject) nextNode.getUserObject();
				PrivateInsightServerObject pObj = (PrivateInsightServerObject) node.getUserObject();

				serverListModel.removeNodeFromParent(node);
				serverListModel.insertNodeInto(node, nextNode, 0);

				TreePath newPath = new TreePath(node.getPath());
				serverListTree.setSelectionPath(newPath);

				selectedGroup.removePrivateInsightServer(pObj.getPrivateInsightServer());
				nextGroup.addPrivateInsightServer(pObj.getPrivateInsightServer(), 0);
			}
		} else
		{
			int index = root.getIndex(node);
			int total = root.getChildCount();

			if (index < total - 1)
			{
				PrivateInsightServerGroupObject selectedGroup = (PrivateInsightServerGroupObject) node.getUserObject();
				DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode) root.getChildAt(index + 1);
				PrivateInsightServerGroupObject nextGroup = (PrivateInsightServerGroupObject) nextNode.getUserObject();

				nextGroup.decreaseIndex();

				serverListModel.removeNodeFromParent(node);
				selectedGroup.increaseIndex();
				serverListModel.insertNodeInto(node, root, index + 1);

				serverListModel.nodeChanged(nextNode);
				TreePath newPath = new TreePath(node.getPath());
				serverListTree.setSelectionPath(newPath);
				serverListTree.expandPath(newPath);

				extCommObj.adjustPrivateInsightServerGroupList(selectedGroup);
			}
		}
	}

	/**
	 * Loads the check boxes and radio buttons from the object, then builds the tree from its
	 * groups. Any server type other than the ExternalCommunication.ATP value selects the private
	 * radio button.
	 */
	public void setObject(ExternalCommunicationObject extComObj, String groupOrLocationId)
	{
		extCommObj = extComObj;
		this.groupOrLocationId = groupOrLocationId;

		boolean enabled = extCommObj.isPrivateInsightServerEnable();
		enablePrivateServerChk.setSelected(enabled);
		
		boolean useATPFailoverToSymantecServer = extCommObj.isFailoverToSymantecServer();
		useSymantecServerChk.setSelected(useATPFailoverToSymantecServer);
		
		if (extCommObj.getPrivateServerType() == ExternalCommunication.ATP.intValue())
			insightATPServer.setSelected(true);
		else
			insightPrivateServer.setSelected(true);
		
		createServerTree();

		if (serverListModel != null)
		{

			// A policy without groups gets one empty group, which addNewGroup also adds to
			// extCommObj, so the user always has a group to add servers to.
			if ((root != null) && (serverListModel.getChildCount(root) < 1))
			{

				addNewGroup();
			}
		}
		toggleLegacyServerPanel();
		// Enabling the form calls setActionStatus, which also selects the first leaf.
		toggleForm(enabled);
	}

	/**
	 * Groups and servers were already written as they were edited, so only the check boxes and
	 * server type are stored here. The apply-to copy runs last so that it includes these values.
	 */
	public void save()
	{
		extCommObj.setEnablePrivateInsightServer(enablePrivateServerChk.isSelected());
		// The enable box sets both the enable option and setAllServers.
		extCommObj.setAllServers(enablePrivateServerChk.isSelected());
		extCommObj.setOptEnableFailoverToSymantecServer(useSymantecServerChk.isSelected());
		
		if (insightATPServer.isSelected())
		{
			extCommObj.setPrivateServerType(ExternalCommunication.ATP);
		} else if (insightPrivateServer.isSelected())
		{
			extCommObj.setPrivateServerType(ExternalCommunication.INSIGHT);
		}
		if (appyToActivated)
		{
			applyPrivateCloudSettingsToOtherGroups(locationTree.getModel());
		}
	}

	/**
	 * When enabling, only the Add button, the tree and its scroll pane are set directly; the edit,
	 * delete and move buttons follow their actions through setActionStatus. When disabling, every
	 * button is switched off directly.
	 */
	public void toggleForm(boolean enabled)
	{
		this.insightATPServer.setEnabled(enabled);
		this.insightPrivateServer.setEnabled(enabled);
		this.useSymantecServerChk.setEnabled(enabled);
		if (enabled)
		{
			addBtn.setEnabled(enabled);
			serverListTree.setEnabled(enabled);
			jScrollPane1.setEnabled(enabled);
			setActionStatus();

		} else
		{
			addBtn.setEnabled(enabled);
			editBtn.setEnabled(enabled);
			deleteBtn.setEnabled(enabled);
			moveUpBtn.setEnabled(enabled);
			moveDownBtn.setEnabled(enabled);
			serverListTree.setEnabled(enabled);
			jScrollPane1.setEnabled(enabled);
		}
	}

	/**
	 * Each group becomes a root child at its list position, with its servers added under it.
	 * Expanding to depth 2 opens the groups so their servers show.
	 */
	public void createServerTree()
	{
		PrivateInsightServerGroupObject[] serverGroupList = extCommObj.getPrivateInsightServerGroupList();

		for (int i = 0; i < serverGroupList.length; ++i)
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(serverGroupList[i]);
			serverListModel.insertNodeInto(node, root, i);
			createHostsForOneLevel(node, serverGroupList[i]);
		}
		UIUtilities.expandTreeByDepth(serverListTree, root, 2);
	}

	/**
	 * Server nodes keep the order of the group's server list.
	 */
	private void createHostsForOneLevel(DefaultMutableTreeNode parent, PrivateInsightServerGroupObject group)
	{
		int cnt = 0;
		for (PrivateInsightServer server : group.getPrivateInsightServerGroup().getPrivateInsightServer())
		{
			PrivateInsightServerObject serverObj = new PrivateInsightServerObject(server);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(serverObj);
			serverListModel.insertNodeInto(node, parent, cnt);
			++cnt;
		}
	}

	/**
	 * Scans groups in list order and the servers in each group. It returns the first server whose
	 * flag is TRUE; a null flag counts as false. With G0 holding A and B and G1 holding C with the
	 * flag set, the result is C. If no server has the flag, the result is A. With no servers at
	 * all, the result is null.
	 */
	private PrivateInsightServer getPrivateInsightServerForLegacyClient()
	{
		PrivateInsightServer firstServer = null;
		PrivateInsightServer legacyServer = null;
		PrivateInsightServerGroupObject[] serverGroupList = extCommObj.getPrivateInsightServerGroupList();
		for (int i = 0; i < serverGroupList.length; ++i)
		{
			for (PrivateInsightServer server : serverGroupList[i].getPrivateInsightServerGroup().getPrivateInsightServer())
			{

				if (firstServer == null)
				{
					firstServer = server;
				}
				if ((server.getOptLegacyClientSupport() != null) && (server.getOptLegacyClientSupport().booleanValue()))
				{
					legacyServer = server;
					break;
				}
			}

			if (legacyServer != null)
			{
				break;
			}
		}
		if (legacyServer == null)
		{
			legacyServer = firstServer;
		}
		return legacyServer;
	}

	/**
	 * The legacy panel is shown only while at least one server exists.
	 */
	private void toggleLegacyServerPanel()
	{
		PrivateInsightServer legacyServer = getPrivateInsightServerForLegacyClient();
		if (legacyServer == null)
		{
			legacyServerPanel.setVisible(false);
		} else
		{
			legacyServerPanel.setVisible(true);
		}

		updateLegacyServerLabel(legacyServer);
	}

	/**
	 * Uses the same PrivateInsightServerObject text that the tree shows for a server node. A null
	 * server leaves the old text in place.
	 */
	private void updateLegacyServerLabel(PrivateInsightServer server)
	{
		if ((server != null) && (legacyServerUrlLabel != null))
		{
			PrivateInsightServerObject serverObj = new PrivateInsightServerObject(server);
			legacyServerUrlLabel.setText(serverObj.toString());
		}
	}

	/**
	 * Needs initialize to have run, since applyToBtn is used. The flag is set before toggleForm,
	 * so later calls to setActionStatus keep every action off.
	 */
	public void setReadOnly()
	{
		readOnly = true;
		enablePrivateServerChk.setEnabled(false);
		applyToBtn.setEnabled(false);
		toggleForm(false);
	}

	/**
	 * Walks the Apply To tree breadth first. Each checked group other than the source gets its
	 * group policy's external communication replaced and saved. Each checked location that is not
	 * the source and does not use the global setting is updated the same way. If the location has
	 * a SemLocationConfig, it is then marked changed in the parent group's policy.
	 */
	private void applyPrivateCloudSettingsToOtherGroups(TreeModel treeModel)
	{
		try
		{
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) ((DefaultTreeModel) treeModel).getRoot();
			if (rootNode == null)
			{

				return;
			}

			Enumeration<?> nodeList = rootNode.breadthFirstEnumeration();
			while (nodeList.hasMoreElements())
			{
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) nodeList.nextElement();

				Object obj = treeNode.getUserObject();
				if ((obj != null) && ((obj instanceof GroupObject)) && (((GroupObject) obj).isSelected()))
				{

					GroupObject gObject = (GroupObject) obj;

					boolean processGroup = true;

					if ((!StringUtilities.isEmpty(groupOrLocationId)) && (gObject.getId().equals(groupOrLocationId)))
					{
						processGroup = false;
					}

					if (processGroup)
					{
						GroupPolicyObject gpObject = PolicyHandler.getGroupPolicyByGroup(gObject, false);

						ExternalCommunicationObject comObj = gpObject.getExternalCommunicationObject();
						ExternalCommunicationObject newObj = applyExternalCommunicationObject(comObj);
						gpObject.setExternalCommunicationObject(newObj);
						PolicyHandler.updateGroupPolicy(gpObject);
					}
				} else if ((obj != null) && ((obj instanceof LocationObject)) && (((LocationObject) obj).isSelected()))
				{

					LocationObject lObject = (LocationObject) obj;

					boolean processGroup = true;

					if ((!StringUtilities.isEmpty(groupOrLocationId)) && (lObject.getId().equals(groupOrLocationId)))
					{
						processGroup = false;
					}
					if ((processGroup) && (!lObject.isExternalCommunicationGlobal()))
					{
						ExternalCommunicationObject comObj = lObject.getExternalCommunicationObject();
						ExternalCommunicationObject newObj = applyExternalCommunicationObject(comObj);
						lObject.setExternalCommunication(newObj);
						SemLocationConfig locConfig = lObject.getSemLocationConfigObj();
						if (locConfig != null)
						{

							DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) treeNode.getParent();

							// The parent node is expected to hold a GroupObject, with locations
							// nested under their groups in locationTree.
							GroupObject gObject = (GroupObject) parentNode.getUserObject();
							GroupPolicyObject gpObject = PolicyHandler.getGroupPolicyByGroup(gObject, false);
							gpObject.addChangedObject(locConfig);
							PolicyHandler.updateGroupPolicy(gpObject);
						}
					}
				}
			}
		} catch (Exception ex)
		{
			LoggerUtilities.logException(ex);
		}
	}

	/**
	 * Overwrites comObj in place with this panel's settings, taken from the object returned by
	 * PolicyHandler.getCopyOfObj rather than from extCommObj's own instance. The enable option,
	 * the failover option and the server type are copied, and all of comObj's groups are replaced
	 * by the source groups.
	 */
	private ExternalCommunicationObject applyExternalCommunicationObject(ExternalCommunicationObject comObj)
	{
		try
		{
			ExternalCommunication extComm = (ExternalCommunication) PolicyHandler.getCopyOfObj(extCommObj.getExternalCommunication());

			comObj.setEnablePrivateInsightServer(extComm.getOptEnablePrivateInsightServer());
			comObj.setOptEnableFailoverToSymantecServer(extComm.getOptEnableFailoverToSymantecServer());
			comObj.setPrivateServerType(extComm.getOptPrivateInsightServerType());
			
	
			// getPrivateInsightServerGroupList returns an array, so removing groups while looping
			// over it does not disturb the loop.
			for (PrivateInsightServerGroupObject extGroup : comObj.getPrivateInsightServerGroupList())
			{
				comObj.removePrivateInsightServerGroup(extGroup.getPrivateInsightServerGroup());
			}

			for (PrivateInsightServerGroup group : extComm.getPrivateInsightServerGroup())
			{
				comObj.addPrivateInsightServerGroup(group);
			}

		} catch (ConsoleException e)
		{
			LoggerUtilities.logException(e);
		}
		return comObj;
	}
}
