/*
 * Builds a panel that shows the group hierarchy in a tree and records the group chosen for a new
 * location in LocationHandler. The constructor lays out a coloured heading, a prompt label and a
 * scroll pane. Building the scroll pane creates the tree, its hidden root and its selection
 * listener. setupTree then fills the tree from GroupHandler and selects the top group. Each
 * selection goes through treeValueChanged, which accepts only groups whose policy is not inherited
 * and otherwise reverts to the top group kept at index 0 of nodelist.
 */
package com.ralrora.scm.console.ui.policy.dialog;

import com.ralrora.scm.common.i18n.MessageResources;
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

	private String title= MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LocationGroupPanel.specifyGroupStep1");
	private JLabel headingLbl = new JLabel();
	private JPanel headrPanel = new JPanel();

	/**
	 * Created lazily by getTemplateTree; null until the scroll pane is built.
	 */
	public JTree tree = null;
	DefaultTreeModel treeModel;	
	private DefaultMutableTreeNode root;
	private TreeSelectionListener treeListener;
	/**
	 * Holds the top group node added by setupTree; index 0 is the fallback selection after an
	 * inherited group is picked. Stays empty if no groups root is returned.
	 */
	public List nodelist = new ArrayList();
	
	private JScrollPane leftscrollPane = new JScrollPane();
	private JLabel label1= new JLabel(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LocationGroupPanel.selectTheGroupWhereYouWantToAddTheLocation"));
		
	public LocationGroupPanel() {
		initPanel();		
	}
	
	private void initPanel(){
		
		this.setLayout(new GridBagLayout());
		
		
		headingLbl.setFont(new Font("Dialog", Font.BOLD, 14));
		headingLbl.setForeground(Color.white);
		headingLbl.setHorizontalAlignment(SwingConstants.LEFT);
		headingLbl.setHorizontalTextPosition(SwingConstants.LEFT);
		headingLbl.setText(title);
		
		headrPanel.setLayout(new BorderLayout());
		headrPanel.setBackground(new Color(55,65,165));
		
		headrPanel.add(headingLbl,BorderLayout.WEST);
		
		this.add(headrPanel,getGridBagConstaint(0,0));
		this.add(label1,getGridBagConstaint(0,1));
        
		// Must run before setupTree, because getscrollPane creates tree and root through
		// getTemplateTree, and setupTree uses both.
		this.add(getscrollPane(),getGridBagConstaint(0,2));
		
		setupTree();
			
    }

	private GridBagConstraints getGridBagConstaint(int gridx, int gridy){
		  GridBagConstraints gridBagCons = new GridBagConstraints();
	      gridBagCons.gridx = gridx;
	      gridBagCons.gridy = gridy;
	      gridBagCons.anchor = GridBagConstraints.NORTHWEST;
	      // These are the default insets. Only the header cell at (0,0) overrides them, giving
	      // Insets(0,2,2,2) and weightx 0.5, while the label at (0,1) and the tree at (0,2) get
	      // Insets(10,8,2,2).
	      int top = 10, left = 8, bottom = 2, right = 2;
	      gridBagCons.gridwidth = GridBagConstraints.RELATIVE;

	      gridBagCons.fill = GridBagConstraints.BOTH;
	      if(gridx==0&&gridy==0) {
	         top =0;
	         left = 2;
	         gridBagCons.weightx = 0.5;
	      } 
	      
	      gridBagCons.insets = new Insets(top, left, bottom, right);
	      return gridBagCons;
	   }
		
	private JScrollPane getscrollPane() {
		leftscrollPane.setPreferredSize(new Dimension(200,220));
		leftscrollPane.getViewport().setView(getTemplateTree());
		return leftscrollPane;
	}
	
	private void setupTree() {
			
		try{	
			DefaultMutableTreeNode childNode = GroupHandler.getGroupsRoot(true);
			
			if(childNode != null ) {
				// Attaches the top group under the hidden root, so it shows as the first visible
				// level.
				root.add(childNode);
				nodelist.add(childNode);
			}
			if(nodelist.size()> 0) {
				TreePath newPath = new TreePath(((DefaultMutableTreeNode)nodelist.get(0)).getPath());
				// Selecting here fires treeValueChanged during construction, so the top group is
				// checked and recorded before any user click.
				tree.setSelectionPath(newPath);
			
				UIUtilities.expandTreeByDepth(tree, (DefaultMutableTreeNode) tree.getModel().getRoot(), 3);
			}
		}catch(ConsoleException e)
		{
			// A load failure leaves the tree empty; the renderer below is still installed.
			e.printStackTrace();			
		}
		
		
		// Replaces the default renderer whose icons getTemplateTree cleared.
		tree.setCellRenderer(new GroupTreeCellRenderer() );
	}
	
	private void treeValueChanged(TreeSelectionEvent e) {
	
		try{
		    TreePath path = tree.getSelectionPath();
		    if ( path == null ) {
			    return;
		    }
		
		    TreeItem item = (TreeItem)
			((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject();
		    
		    // The name is stored before the inheritance check, so it is set even for a group that
		    // is then rejected.
		    LocationHandler.getInstance().setGroupName(item.getName());
		        GroupObject grpObj = (GroupObject)item;
		        GroupPolicyObject apObj = PolicyHandler.getGroupPolicyByGroup(grpObj);
		        // Only a group with its own, non-inherited policy becomes the location's target
		        // group object.
		        if(!apObj.isInherit()) {
		        	LocationHandler.getInstance().setGroupObj(grpObj);
		        } 
		        else{
					JOptionPane.showMessageDialog(Manager.frame,
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LocationGroupPanel.locationCannotBeAddedToAnInheritedGroup"),
							MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog","LocationGroupPanel.error"),
							JOptionPane.ERROR_MESSAGE);
					// inherited groups can't take locations; fall back to the top group
					TreePath newPath = new TreePath (((DefaultMutableTreeNode)nodelist.get(0)).getPath());
					// This selection change re-enters treeValueChanged, this time for the top
					// group.
					tree.setSelectionPath(newPath);
					return;
		        }
		}catch(ConsoleException e1) {

			JOptionPane.showMessageDialog(Manager.frame, e1.getMessage(),
					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.dialog.policydialog",
							"LocationGroupPanel.error"),
					JOptionPane.ERROR_MESSAGE);

			// A ConsoleException from the policy lookup shows its message and then switches the
			// frame to the login panel.
			Manager.frame.showLoginPanel();		
		}
	}	
	
	private JTree getTemplateTree() {
		
		if(tree == null) {
			tree = new JTree();
			tree.setShowsRootHandles(true);
			// The synthetic root stays hidden, and root handles still let the top group expand and
			// collapse.
			tree.setRootVisible(false);
			
			DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer)tree.getCellRenderer();
			
			renderer.setLeafIcon(null);
			renderer.setOpenIcon(null);
			renderer.setClosedIcon(null);
			
			root = new DefaultMutableTreeNode();
			treeModel = new DefaultTreeModel(root);
			tree.setModel(treeModel);
			
			treeListener = new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
				    treeValueChanged(e);
				}
			};
			tree.addTreeSelectionListener(treeListener);

		}
		return tree;
	}	
}
