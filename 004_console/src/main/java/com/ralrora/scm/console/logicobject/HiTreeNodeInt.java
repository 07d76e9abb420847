/*
 * Contract for objects that supply Swing tree nodes and a display panel, report whether conditions
 * or commands can be added, validate, and delete.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.console.ui.policy.common.GUICheckException;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public interface HiTreeNodeInt {
	public DefaultMutableTreeNode[] getTreeNode();
	
	public JPanel getShowPanel();
	
	public boolean canAddCondition();
	
	public boolean canAddCommand();
	
	/**
	 * Implementations may report a failed check by throwing GUICheckException rather than only
	 * returning false.
	 */
	public boolean isValid() throws GUICheckException;
	
	public boolean delete();
	
}
