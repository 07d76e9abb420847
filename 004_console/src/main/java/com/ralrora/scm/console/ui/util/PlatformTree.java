/*
 * Displays a tree of platform objects with a checkbox beside each row, and converts between
 * checked nodes and lists of LuSupportedClientPlatform. The constructor mirrors the PlatformObject
 * hierarchy into PlatformTreeNodes, expands every row, installs a click listener and then checks
 * the nodes named by the given platforms. Checking or unchecking a node pushes that state to all
 * its descendants and updates its ancestors, so a parent stays checked while any child is checked.
 * getSelectedPlatforms walks the same nodes and reports only checked leaves, and a click toggles a
 * node only when it lands on the checkbox at the row's left edge.
 */
package com.ralrora.scm.console.ui.util;

import com.ralrora.scm.common.configobject.schema.LuSupportedClientPlatform;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PlatformObject;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This class is just for display and select the client platform.
 */
public class PlatformTree extends JTree
{
	private static final long serialVersionUID = 4033714480196213224L;
	
	/**
	 * Root of the platform hierarchy; constructTree mirrors it and its subs into the tree model.
	 */
	private PlatformObject allPlatformObj = null;
	
	public PlatformTree(PlatformObject allPlatformObjTemp, ArrayList<LuSupportedClientPlatform> platforms)
	{
		super();
		this.allPlatformObj = allPlatformObjTemp;
		// initTree installs the model whose root setSelectedPlatforms reads, so this order must
		// stay.
		this.initTree();
		this.initAction();
		this.setSelectedPlatforms(platforms);
	}

	/**
	 * The custom renderer is set before the model is built because the click listener casts the
	 * tree's renderer to that type; every row is then expanded so all nodes show at start.
	 */
	private void initTree()
	{
		setShowsRootHandles(true);
		// Requests angled connector lines from look and feels that read this client property.
		putClientProperty("JTree.lineStyle", "Angled");
		setCellRenderer(new PlatformTreeCellRender());
		constructTree();
		expandAll();
	}
	
	/**
	 * A convenient method to expand all rows of the tree.
	 */
	public void expandAll()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
		this.expandNodeAndChildren(node);
	}
	
	private void constructTree()
	{
		PlatformTreeNode rootNode = new PlatformTreeNode(allPlatformObj);
		constructSubTree(allPlatformObj, rootNode);
		
		DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
		
		this.setModel(treeModel);
	}
	
	/**
	 * Depth-first copy: each sub becomes a child node in the same order, and a platform whose
	 * getSubs() is null ends its branch.
	 */
	private void constructSubTree(PlatformObject platform, PlatformTreeNode parent)
	{
		if(platform.getSubs()!=null){
			for(PlatformObject sub : platform.getSubs()){
				PlatformTreeNode subNode = new PlatformTreeNode(sub);
				parent.add(subNode);
				constructSubTree(sub, subNode);
			}
		}
	}
	
	/**
	 * Expands this node's path, then recurses into each child from the first one through
	 * getNextSibling until it returns null; a leaf stops at the child-count check.
	 */
	private void expandNodeAndChildren(DefaultMutableTreeNode node){
		TreePath path = new TreePath(node.getPath());
		this.expandPath(path);
		
		if (node.getChildCount() == 0)
			return;
			
		for(DefaultMutableTreeNode nodeChild = (DefaultMutableTreeNode)node.getFirstChild(); nodeChild != null; nodeChild = nodeChild.getNextSibling()){
			expandNodeAndChildren(nodeChild);
		}
			
	}
	
	private void initAction()
	{
		this.addMouseListener(new PlatformCellListner(this));
	}

	/**
	 * Only adds checks and never clears existing ones; a null or empty list leaves the tree
	 * unchanged. Each platform is searched for from the root and matched by its content string.
	 */
	public void setSelectedPlatforms(ArrayList<LuSupportedClientPlatform> platforms){
		if(platforms!=null && platforms.size()>0){
			
			DefaultTreeModel treeModel = (DefaultTreeModel)this.getModel();
			PlatformTreeNode node = (PlatformTreeNode)treeModel.getRoot();
			
			for(int index=0;index<platforms.size();index++){
				LuSupportedClientPlatform platform = platforms.get(index);
				setSelectedTreeNode(node,platform);
			}		
		}
	}
	
	/**
	 * On a match the node is checked and its children are not searched, since checking it already
	 * checks them all. Example with the hierarchy from PlatformUtil.getTheAllPlatformObj: a Win32
	 * entry checks the Win32 node, propagation then checks Windows and All, and Mac and Linux stay
	 * unchecked.
	 */
	private void setSelectedTreeNode(PlatformTreeNode node,LuSupportedClientPlatform selPlatform){
		PlatformObject platform = (PlatformObject)node.getUserObject();
		
		if(platform.getContent().equals(selPlatform.getContent())){
			doClick(node, true);
			return;
		} else {
			// Every child branch is searched, so a content string found in several branches checks
			// each of those nodes.
			for(int index=0;index<node.getChildCount();index++){
				PlatformTreeNode child = (PlatformTreeNode)node.getChildAt(index);
				setSelectedTreeNode(child,selPlatform);
			}
		}
	}
	
	/**
	 * Only updates the node state and its propagation; repainting is left to the caller, as the
	 * click listener does.
	 */
	private void doClick(PlatformTreeNode node, boolean isSelected){
		node.setSelected(isSelected);
	}
	
	/**
	 * Returns a new list of the platforms of checked leaves in depth-first order; checked inner
	 * nodes are not reported themselves. With Windows checked, the result holds the platforms of
	 * the Win32 and Win64 nodes, not Windows.
	 */
	public ArrayList<LuSupportedClientPlatform> getSelectedPlatforms(){
		ArrayList<LuSupportedClientPlatform> selectedPlatforms = new ArrayList<LuSupportedClientPlatform>();
		selectedPlatforms.clear();
		
		PlatformTreeNode node = (PlatformTreeNode)this.getModel().getRoot();
		checkSelectedPlatform(node, selectedPlatforms);
		
		return selectedPlatforms;
	}
	
	private void checkSelectedPlatform(PlatformTreeNode node, ArrayList<LuSupportedClientPlatform> selectedPlatforms){
		// Inner nodes are descended whatever their own state; an unchecked leaf adds nothing.
		if(node.isSelected() && node.isLeaf()){
			selectedPlatforms.add(((PlatformObject)node.getUserObject()).getPlatform());
		} else {
			if(!node.isLeaf()){
				for(int index=0;index<node.getChildCount();index++){
					PlatformTreeNode child = (PlatformTreeNode)node.getChildAt(index);
					checkSelectedPlatform(child,selectedPlatforms);
				}
			}
		}
	}
	
	/**
	 * Toggles a node when a click lands on the checkbox part of a row; clicks elsewhere on the
	 * row, on empty space or on a disabled tree are ignored.
	 */
	private class PlatformCellListner extends MouseAdapter{
		
		JTree tree;
		PlatformCellListner(JTree tree){
			this.tree = tree;
		}
		
		public void mouseClicked(MouseEvent e){
			if(!tree.isEnabled())
				return;
			
			int x = e.getX();
			int y = e.getY();
			
			// getRowForLocation gives -1 off every row and getPathForRow(-1) gives null, so the
			// null check below covers clicks on empty space.
			int row = tree.getRowForLocation(x, y);
			TreePath path = tree.getPathForRow(row);
			
			if(path == null)
				return;
				
			Rectangle rectangle  = tree.getRowBounds(row);
			
			int startX = rectangle.x;
			PlatformTreeCellRender renderer = (PlatformTreeCellRender)tree.getCellRenderer();
			// This is the width the shared renderer's checkbox got in its latest doLayout, its
			// preferred width minus 3; it is 0 until a row has been laid out.
			int width = renderer.getCheckBoxWidth();
			int endX = startX + width;
			
			// Hit test in tree coordinates from the row's left edge to that edge plus the checkbox
			// width; a row starting at x 40 with an 18-pixel checkbox accepts x 40 to 58.
			if(x>=startX && x<=endX){
				
				PlatformTreeNode node = (PlatformTreeNode)path.getLastPathComponent();
				// Flips the state with full propagation; the whole tree is revalidated and
				// repainted because other rows' checkboxes may change as well.
				doClick(node,!node.isSelected());
				
				tree.revalidate();
				tree.repaint();
				
			} else
				return;
		}
	}
	
	/**
	 * cell render class for client platform tree
	 */
	private static class PlatformTreeCellRender extends DefaultTreeCellRenderer{

		private static final long serialVersionUID = 1L;
		/**
		 * Child components drawn inside this renderer; the inherited label text is blanked in
		 * getTreeCellRendererComponent so only these show.
		 */
		private JLabel		label;
		private JCheckBox	checkBox;
		
		/**
		 * One renderer instance draws every row, so these two components are reconfigured on each
		 * call.
		 */
		public PlatformTreeCellRender(){
			add(checkBox = new JCheckBox());
			add(label = new JLabel());
		}
		
		public int getCheckBoxWidth(){
			return checkBox!=null?checkBox.getWidth():0;
		}
		
		/**
		 * super runs first so the inherited selected field reflects this row; the checkbox then
		 * shows the node's own checked flag, while tree selection only picks the text colors.
		 */
		public Component getTreeCellRendererComponent(
				  	JTree tree,
					Object value,
					boolean sel,
					boolean expanded,
					boolean leaf,
					int row,
					boolean hasFocus) {

			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			setEnabled(tree.isEnabled());
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			Object o = node.getUserObject();	

			if(node instanceof PlatformTreeNode){
				PlatformTreeNode treeNode = (PlatformTreeNode)node;
				PlatformObject os = (PlatformObject)o;
				// The key comes from the lowercased content, so content Win32 reads
				// PlatformTree.label.win32 from the uiutil bundle.
				label.setText(getRes("label."+os.getContent().toLowerCase()));
				
				// A disabled tree takes precedence over selection; otherwise the label follows the
				// tree's selection text colors.
				if (!tree.isEnabled()) {
					label.setForeground(UIManager.getColor("TextField.inactiveForeground"));
					label.setIcon(label.getDisabledIcon());
				} else if (selected) {
					label.setForeground(UIManager.getColor("Tree.textSelectionColor"));
				} else {
					label.setForeground(UIManager.getColor("Tree.textNonSelectionColor"));
				}
				
				if (checkBox == null)
					add(checkBox = new JCheckBox());
				
				checkBox.setSelected(treeNode.isSelected());
				checkBox.setBackground(tree.getBackground());
				
				if (selected) {
					checkBox.setForeground(UIManager.getColor("Tree.textSelectionColor"));
				} else {
					checkBox.setForeground(UIManager.getColor("Tree.textNonSelectionColor"));
				}
				
				checkBox.setEnabled(tree.isEnabled());
			}

			// Blanks the inherited text so the renderer's own label drawing does not overlap the
			// child label.
			setText("");

			doLayout();
			return this;
		}
		
		/**
		 * Width is both preferred widths plus 10 pixels, height the taller of the two; a 21x21
		 * checkbox and a 40x16 label give 71x21.
		 */
		public Dimension getPreferredSize() {
			Dimension d_check = (checkBox == null) ? new Dimension() : checkBox.getPreferredSize();
			Dimension d_label =  label.getPreferredSize();
			return new Dimension(d_check.width + d_label.width+10, (d_check.height < d_label.height) ?
			                               d_label.height:	d_check.height);
		}
		
		private String getRes(String key){
			return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "PlatformTree."+key);
		}
		
		/**
		 * Places the checkbox at x 0 and the label 5 pixels past the checkbox's preferred width,
		 * centering the shorter of the two vertically.
		 */
		public void doLayout() {
			super.doLayout();
			Dimension d_check = (checkBox == null) ? new Dimension() : checkBox.getPreferredSize();
			Dimension d_label =  label.getPreferredSize();
			
			int y_check = 0;
			int y_label = 0;
			
			// Example: a 21-pixel checkbox and a 16-pixel label give y_label = (21 - 16) / 2 = 2
			// after integer division.
			if (d_check.height <  d_label.height) {
				y_check = (d_label.height - d_check.height) / 2;
			} else {
				y_label = ( d_check.height -  d_label.height) / 2;
			}
			
			if (checkBox != null){
				// This bounds width, 3 pixels under the preferred width, is what getCheckBoxWidth
				// reports to the click hit test.
				checkBox.setBounds(0, y_check, d_check.width-3, d_check.height);
			}
			
			label.setBounds(d_check.width+5, y_label, d_label.width, d_label.height);
		}
	}
	
	/**
	 * Tree node carrying a PlatformObject and a checked flag that it keeps consistent with its
	 * relatives.
	 */
	public static class PlatformTreeNode extends DefaultMutableTreeNode{
		
		private static final long serialVersionUID = 1L;
		
		private boolean isSelected = false;
		
		public PlatformTreeNode(PlatformObject platform){
			super(platform);
		}
		
		public boolean isSelected() {
			return isSelected;
		}

		/**
		 * The node itself is the source here, so the change travels both up and down.
		 */
		public void setSelected(boolean isSelected) {
			setSelected(this,isSelected);
		}
		
		/**
		 * source decides the direction: this node itself, one of its children reporting upward, or
		 * otherwise the parent pushing downward. The early return when the state already matches
		 * ends propagation and keeps the mutual calls between parent and child from looping.
		 */
		private void setSelected(PlatformTreeNode source, boolean isSourceSelected){
			if(isSelected == isSourceSelected)
				return;
			
			if(source.equals(this)){
				isSelected = isSourceSelected;
				notifyAllNodes();
			} else {
				
				// A child changed: a checked child checks this node, and an unchecked one leaves
				// this node checked only if another child still is, so unchecking Win32 while
				// Win64 stays checked keeps Windows checked.
				if(isNodeChild(source)){
					boolean currentStatus = isSelected;
					if(!isSourceSelected){
						currentStatus = this.isAnyChildrenSelected();
					} else
						currentStatus = isSourceSelected;
						
					// Only a real change goes further up, and never back down, so siblings keep
					// their states.
					if(currentStatus != isSelected){
						isSelected = currentStatus;
						notifyParent();	
					}
				} else {
					// The parent pushed a state: this node takes it unconditionally and hands it
					// on to all its children.
					isSelected = isSourceSelected;
					notifyChidren();
				}				
			}
		}
		
		private boolean isAnyChildrenSelected(){
			boolean isSelected = false;
			
			for(int index=0;index<this.getChildCount();index++){
				PlatformTreeNode child = (PlatformTreeNode)getChildAt(index);
				if(child.isSelected){
					isSelected = true;
					break;
				}
			}
			
			return isSelected;
		}
		
		private void notifyParent(){
			PlatformTreeNode parent = (PlatformTreeNode)getParent();
			if(parent!=null)
				parent.setSelected(this, isSelected);	
		}
		
		private void notifyChidren(){
			for(int index=0;index<this.getChildCount();index++){
				PlatformTreeNode child = (PlatformTreeNode)getChildAt(index);
				child.setSelected(this,isSelected);
			}
		}
		
		/**
		 * The parent is updated before the children; each child then sees this node as source and
		 * takes the downward branch.
		 */
		private void notifyAllNodes(){
			notifyParent();
			notifyChidren();
		}
		
	}
	
	/**
	 * Orders platforms by their content strings using String.compareTo, which is case-sensitive
	 * and goes by character code: Linux before Mac before Win32.
	 */
	public static class PlatformComparator implements Comparator<LuSupportedClientPlatform>, Serializable{
		/**
		 * serial version id
		 */
		private static final long serialVersionUID = 1L;

		/* (non-Javadoc)
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		public int compare(LuSupportedClientPlatform o1,
				LuSupportedClientPlatform o2) {
			return o1.getContent().compareTo(o2.getContent());
		}
	}

}
