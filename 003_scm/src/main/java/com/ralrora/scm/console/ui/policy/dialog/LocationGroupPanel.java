/*
 * Shows the group tree for the location dialog and records the chosen group in LocationHandler.
 * initPanel builds the header and then the scroll pane, which creates the tree with an empty,
 * hidden root; only after that does setupTree fill it, so this order must be kept. setupTree adds
 * the group root from GroupHandler, selects it, expands three levels and installs
 * GroupTreeCellRenderer. Each selection change runs treeValueChanged. That method rejects groups
 * whose policy is inherited by reselecting the first node in nodelist, and it passes accepted
 * groups to LocationHandler.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.CustomLookAndFeel;
import com.ralrora.scm.console.handler.GroupHandler;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.GroupObject;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.TreeItem;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class LocationGroupPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private String title = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LocationGroupPanel.specifyGroupStep1");

    private JLabel headingLbl = new JLabel();

    private JPanel headrPanel = new JPanel();

    /**
     * Created lazily by getTemplateTree; null until the scroll pane is built in initPanel.
     */
    public JTree tree = null;

    DefaultTreeModel treeModel;

    private DefaultMutableTreeNode root;

    /**
     * Holds at most the one group root node that setupTree adds; element 0 is the fallback
     * selection after an inherited group is rejected.
     */
    public List<DefaultMutableTreeNode> nodelist = new ArrayList<>();

    private JScrollPane leftscrollPane = new JScrollPane();

    private JLabel label1 = new JLabel(MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
            "LocationGroupPanel.selectTheGroupWhereYouWantToAddTheLocation"));

    public LocationGroupPanel() {
	super();
	initPanel();
    }

    // Initializes this panel.
    private void initPanel() {
	setLayout(new GridBagLayout());
        headingLbl.setFont(new Font(CustomLookAndFeel.getDialogFontName(),
                Font.BOLD, CustomLookAndFeel.getDialogBoldFontSize() + 2));
        headingLbl.setForeground(Color.white);
        headingLbl.setHorizontalAlignment(SwingConstants.LEFT);
        headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);
	headingLbl.setText(title);
	headrPanel.setLayout(new BorderLayout());
	headrPanel.setBackground(new Color(55, 65, 165));
	headrPanel.add(headingLbl, BorderLayout.WEST);

	add(headrPanel, getGridBagConstaint(0, 0));
	add(label1, getGridBagConstaint(0, 1));
	add(getscrollPane(), getGridBagConstaint(0, 2));
	setupTree();
    }

    /**
     * Every cell anchors north-west with insets top 10, left 8, bottom 2, right 2. The header at
     * (0,0) instead gets top 0 and left 2, plus half the extra width.
     */
    private GridBagConstraints getGridBagConstaint(int x, int y) {
	GridBagConstraints cons = new GridBagConstraints();
	cons.gridx = x;
	cons.gridy = y;
	cons.anchor = GridBagConstraints.NORTHWEST;
        int left = 8, right = 2, top = 10, bottom = 2;
	cons.gridwidth = GridBagConstraints.RELATIVE;
	cons.fill = GridBagConstraints.BOTH;

	if ((x == 0) && (y == 0)) {
	    top = 0;
	    left = 2;
	    cons.weightx = 0.5;
	}
	cons.insets = new Insets(top, left, bottom, right);
	return cons;
    }

    /**
     * The view is the tree from getTemplateTree, so this call is what creates tree, root and
     * treeModel.
     */
    private JScrollPane getscrollPane() {
        leftscrollPane.setPreferredSize(new Dimension(200, 220));
	leftscrollPane.getViewport().setView(getTemplateTree());
	return leftscrollPane;
    }

    /**
     * Requires tree and root to exist already. Selecting the root node fires treeValueChanged, so
     * a group may be stored in LocationHandler before the panel is shown.
     */
    private void setupTree() {
	try {
	    DefaultMutableTreeNode grpNode = 
		GroupHandler.getGroupsRoot(true);
	    // When getGroupsRoot returns null, nodelist stays empty and the tree shows nothing
	    // selected or expanded.
	    if (grpNode != null) {
		root.add(grpNode);
		nodelist.add(grpNode);
	    }
	    if (nodelist.size() > 0) {
		TreePath path = new TreePath(nodelist.get(0).getPath());
		tree.setSelectionPath(path);
		
	        // Expands from the hidden model root to a depth of three levels.
	        UIUtilities.expandTreeByDepth(tree, (DefaultMutableTreeNode) 
					      tree.getModel().getRoot(), 3);
	    }
	} catch (ConsoleException ex) {
	    // A ConsoleException here is only printed; the tree stays empty but still gets its
	    // renderer below.
	    ex.printStackTrace();
	}
	// Replaces the default renderer configured in getTemplateTree. The new renderer marks groups
	// whose policy is inherited.
	tree.setCellRenderer(new GroupTreeCellRenderer());
    }

    private void treeValueChanged(TreeSelectionEvent e) {
	try {
	    TreePath path = tree.getSelectionPath();
	    // A cleared selection changes nothing in LocationHandler.
	    if(path == null) {
		return;
	    }
	    DefaultMutableTreeNode node = 
		(DefaultMutableTreeNode)path.getLastPathComponent();
	    TreeItem treeItem = (TreeItem)node.getUserObject();
	    
	    // The name is recorded before the inheritance check, so it is set even for a group that is
	    // then rejected.
	    LocationHandler.getInstance()
		    .setGroupName(treeItem.getName());
	    GroupObject grpObj = (GroupObject)treeItem;
	    
	    GroupPolicyObject gpPolObj = 
		PolicyHandler.getGroupPolicyByGroup(grpObj);
	    
	    if (gpPolObj.isInherit()) {
		JOptionPane.showMessageDialog(Manager.getFrame(),
		    MessageResources.getInstance().getString(
			    "com.ralrora.scm.console.ui.policy.dialog.policydialog", 
		            "LocationGroupPanel.locationCannotBeAddedToAnInheritedGroup"),
	            MessageResources.getInstance().getString(
		            "com.ralrora.scm.console.ui.policy.dialog.policydialog",
		            	    "LocationGroupPanel.error"),
		    JOptionPane.ERROR_MESSAGE);
		// Reselecting fires this listener again with the first node in nodelist. The rejected
		// group is never passed to setGroupObj.
		TreePath newpath = new TreePath(nodelist.get(0).getPath());
		tree.setSelectionPath(newpath);
		return;
	    }
	    LocationHandler.getInstance().setGroupObj(grpObj);
	} catch (ConsoleException ex) {
	    JOptionPane.showMessageDialog(Manager.getFrame(),
		                          ex.getMessage(),
		                          MessageResources.getInstance().getString(
			                          "com.ralrora.scm.console.ui.policy.dialog.policydialog",
						  "LocationGroupPanel.error"),
		                          JOptionPane.ERROR_MESSAGE);
	    // A failed policy lookup sends the main frame back to the login panel.
	    Manager.getFrame().showLoginPanel();
	}
    }

    private JTree getTemplateTree() {
	// Builds the tree only once; later calls return the same instance.
	if (tree == null) {
	    tree = new JTree();
	    tree.setShowsRootHandles(true);
	    tree.setRootVisible(false);

	    DefaultTreeCellRenderer render = 
		    (DefaultTreeCellRenderer) tree.getCellRenderer();
	    render.setLeafIcon(null);
	    render.setOpenIcon(null);
	    render.setClosedIcon(null);

	    // Unlabelled root, hidden by setRootVisible(false); setupTree hangs the group root beneath
	    // it.
	    root = new DefaultMutableTreeNode();
	    treeModel = new DefaultTreeModel(root);
	    tree.setModel(treeModel);
	    TreeSelectionListener treeListener = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
		    treeValueChanged(e);
		}
	    };
	    tree.addTreeSelectionListener(treeListener);
	}
	return tree;
    }
}
