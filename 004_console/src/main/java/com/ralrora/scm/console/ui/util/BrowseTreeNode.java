/*
 * A tree node for lazy loading. Until it is marked explored, it reports exactly one placeholder
 * child and is never a leaf, so a tree shows an expand handle before the real children exist.
 * After setExplored(true), each overridden query falls through to DefaultMutableTreeNode over the
 * children actually added.
 */
package com.ralrora.scm.console.ui.util;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public class BrowseTreeNode extends DefaultMutableTreeNode {
 	
 	private static final long serialVersionUID = 1L;
 	private boolean explored;
 	public DefaultMutableTreeNode dummyChild;
	
	public BrowseTreeNode() {
		super();
		init();
	}
	
	public BrowseTreeNode(Object userObject) {
		super(userObject);
		init();
	}

	public BrowseTreeNode(Object userObject, boolean allowChildren) {
		super(userObject, allowChildren);
		init();
	}

	public void init () {
		// The placeholder has an empty label and allows no children. It names this node as its
		// parent but is never placed in the real child list.
		dummyChild = new DefaultMutableTreeNode("", false);
	    explored = false;
		dummyChild.setParent(this);
	}
	
	public boolean isExplored(){
		return explored;
	}
	
	public void setExplored(boolean b) {
		explored = b;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Enumeration<TreeNode> children() {
		if (!explored) {
			 Vector<TreeNode> v = new Vector();
			 v.add(dummyChild);
			 return v.elements();
		} else {
		  return super.children();
		}
	}

	@Override
	public boolean getAllowsChildren() {
		if (!explored) {
			return true;
	    } else {
		  return super.getAllowsChildren();
		}
	}

	@Override
	public TreeNode getChildAt(int index) {
		if (!explored) {
			// Any index other than 0 returns null instead of throwing.
			if (index==0) {
				return dummyChild;
			} else {
				return null;
			}
		} else {
		    return super.getChildAt(index);
		}
	}

	@Override
	public int getChildCount() {
		if (!explored) {
			return 1;
	    } else {
	    	return super.getChildCount();
	    }
	}

	@Override
	public int getIndex(TreeNode child) {
		if (!explored) {
			if (child.equals(dummyChild)) {
			  return 0;
			} else {
			  return -1;
			}
		} else {
		  return super.getIndex(child);
		}
	}

	@Override
	public boolean isLeaf() {
		if (!explored) {
			return false;
	    } else {
		  return super.isLeaf();
		}
	}
	
	
}
