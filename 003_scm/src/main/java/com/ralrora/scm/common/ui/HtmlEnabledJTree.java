/*
 * JTree subclass that only forwards each constructor's arguments to JTree, so the model, nodes and
 * rendering all come from JTree.
 */
package com.ralrora.scm.common.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

/**
 * The HtmlEnabledJTree is an JTree extension class.
 */
public class HtmlEnabledJTree extends JTree {
	private static final long serialVersionUID = 1L;

	public HtmlEnabledJTree() {
		super();
	}

	public HtmlEnabledJTree(Object[] value) {
		super(value);
	}

	public HtmlEnabledJTree(Vector<?> value) {
		super(value);
	}

	public HtmlEnabledJTree(Hashtable<?, ?> value) {
		super(value);
	}

	public HtmlEnabledJTree(TreeNode root) {
		super(root);
	}

	public HtmlEnabledJTree(TreeModel newModel) {
		super(newModel);
	}

	/**
	 * asksAllowsChildren is handed to JTree, which uses it to decide how leaf nodes are found.
	 */
	public HtmlEnabledJTree(TreeNode root, boolean asksAllowsChildren) {
		super(root, asksAllowsChildren);
	}
}
