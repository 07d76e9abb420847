/*
 * A checkbox editor for Swing tree rows that holds CheckBoxNode user objects. It toggles a node's
 * selection and then notifies FeatureChangeListeners. isCellEditable accepts only mouse clicks on
 * the box part of such a row and remembers the clicked node in editedNode. getCellEditorValue
 * later writes the checkbox state into that node, so the hit test must come first for the node to
 * be updated in place. updateSelections spreads a node's state up to its parent or down through
 * its subtree.
 */
package com.ralrora.scm.common.ui;

import com.syveza.ajaxswing.AjaxSwingManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * 自定义的CheckBox树节点编辑器
 */

public class CheckBoxNodeEditor extends AbstractCellEditor implements TreeCellEditor {
	/**
	 * 添加serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Supplies the one checkbox used for drawing, for the click hit test and for reading the
	 * edited value, so text and state set on it carry over between calls.
	 */
	CheckBoxNodeRenderer renderer = new CheckBoxNodeRenderer();

	JTree tree;

	/**
	 * Set on every mouse event that lands on a DefaultMutableTreeNode, even when editing is then
	 * refused.
	 */
	DefaultMutableTreeNode editedNode;

	public CheckBoxNodeEditor(JTree tree) {
		this.tree = tree;
	}

	/**
	 * 获取树节点值
	 */
	public Object getCellEditorValue() {
		// The edited CheckBoxNode takes the checkbox's current state and is returned, so its other
		// fields are kept. A new one is built from the checkbox only when no edited node is known.
		JCheckBox checkbox = renderer.getLeafRenderer();
		Object editedUserObject = (editedNode != null) ? editedNode.getUserObject() : null;
		if (editedUserObject instanceof CheckBoxNode) {
			CheckBoxNode editedCheckBoxNode = (CheckBoxNode) editedUserObject;
			editedCheckBoxNode.setSelected(checkbox.isSelected());
			return editedCheckBoxNode;
		}
		return new CheckBoxNode(checkbox.getText(), checkbox.isSelected());
	}

	/**
	 * 判断节点是否可以编辑
	 */
	public boolean isCellEditable(EventObject event) {
		boolean returnValue = false;
		if (event instanceof MouseEvent) {
			MouseEvent mouseEvent = (MouseEvent) event;
			// Null when the click is outside every row, so no edit starts.
			TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());
			if (path != null) {
				Object node = path.getLastPathComponent();
				if ((node != null) && (node instanceof DefaultMutableTreeNode)) {
					editedNode = (DefaultMutableTreeNode) node;
					Object userObject = editedNode.getUserObject();
					Rectangle r = tree.getPathBounds(path);

					// Offset of the click from the row's left edge: a row at x=40 clicked at 55
					// gives 15, which edits only if the text-free checkbox is wider than 15.
					int x = mouseEvent.getX() - r.x;
					
					JCheckBox checkbox = renderer.getLeafRenderer();
					checkbox.setText(""); // clear the text so the preferred size covers only the box
					// Clicks on the label to the right of the box, or exactly on the left edge
					// (x=0), do not start editing.
					returnValue = (userObject instanceof CheckBoxNode) && (x > 0) && (x < checkbox.getPreferredSize().width);					
				}
			}
		}
		return returnValue;
	}

	/**
	 * Stopping editing first lets the tree take the updated node from getCellEditorValue before
	 * listeners hear of the change. Under AjaxSwing the notification is queued with invokeLater,
	 * so it runs after the current event is handled.
	 */
	private final ItemListener itemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent itemEvent) {
			FeatureChangeEvent featureEvent = new FeatureChangeEvent(itemEvent.getSource());
			fireEditingStopped();
			if (AjaxSwingManager.isAjaxSwingRunning()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						fireFeatureChangeEvent(featureEvent);
					}
				});
			} else {
				fireFeatureChangeEvent(featureEvent);
			}
		}
	};

	//执行TreeEditor时，系统会执行此方法初始化节点编辑组件
	//该方法中给checkbox添加了监听器itemListener
	/**
	 * 对节点checkbox进行初始化，并添加ItemListener 
	 */
	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row) {
	
		// selected and hasFocus are forced to true so the editor always looks highlighted. The
		// listener is added only when absent because the same checkbox comes back on every edit,
		// and a second copy would notify twice per toggle.
		Component editor = renderer.getTreeCellRendererComponent(tree, 
				value, true, expanded, leaf, row, true);
		
		//为选择框添加监听器
		if ((editor instanceof JCheckBox) 
				&& (!Arrays.asList( ((JCheckBox) editor).getListeners(ItemListener.class) )
				.contains(itemListener))) {
			((JCheckBox) editor).addItemListener(itemListener);
		}

		return editor;
	}

	/**
	 * 计算节点选择状态；
	 * 选中：如为子节点，则更新父节点状态；如为父节点，则更新所有子节点状态
	 * 取消：如为子节点，则更新父节点状态；如为父节点，则更新所有子节点状态
	 */
	public void updateSelections(DefaultMutableTreeNode editedNode) {
		// Only one level is updated from a leaf: its parent changes, but grandparents are left as
		// they are.
		if (editedNode.isLeaf()) { //末端节点(底端的节点)
			updateParentStates(editedNode);
		} else {
			updateChildrenStates(editedNode);
		}
	}
	
	/**
	 * 更新末端节点联动父节点的状态
	 * @param editedNode 编辑的节点
	 */
	private void updateParentStates(DefaultMutableTreeNode editedNode) {
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)editedNode.getParent();
		
		//广度优先遍历父节点下的子树
        Enumeration en = parent.breadthFirstEnumeration();
        CheckBoxNode node;
        
        boolean ischecked = false;
        boolean allUnchecked = true;
        DefaultMutableTreeNode childNode;
        
        // The walk covers the parent's whole subtree, not just direct children. It stops at the
        // first selected CheckBoxNode and skips nodes holding other user objects.
        while (en.hasMoreElements()) {
        	childNode = (DefaultMutableTreeNode) en.nextElement();
        	if (childNode == parent) continue;
        	Object userObj = childNode.getUserObject();
        	
        	if (!(userObj instanceof CheckBoxNode)) continue;
        	
        	node = (CheckBoxNode)userObj;
        	ischecked = node.isSelected();
        	if (ischecked) { //子节点选中
        		allUnchecked = false;
        		break;
        	}
        }
        
		Object userObj = parent.getUserObject();
		if (userObj instanceof CheckBoxNode) {
			node = (CheckBoxNode)userObj;
			// The parent is selected if any descendant is, and cleared only when none is; for
			// example, children off, on, off select the parent.
			node.setSelected(!allUnchecked);
		}
	}
	
	/**
	 * 选择父节点连动更新子节点的状态
	 * @param parent 编辑的父节点
	 */
	public void updateChildrenStates(DefaultMutableTreeNode parent) {
		
		Object nodeInfo = parent.getUserObject();
		if (nodeInfo instanceof CheckBoxNode) {
			CheckBoxNode checkNode = (CheckBoxNode) nodeInfo;
			// This state is copied to every CheckBoxNode at any depth below, and to the node
			// itself, which keeps the same value.
			boolean enabled = checkNode.isSelected();
			
			//广度优先遍历以该节点为根的子树
	        Enumeration en = parent.breadthFirstEnumeration();
	        CheckBoxNode node;
	        DefaultMutableTreeNode childNode;
	        
	        while (en.hasMoreElements()) {
	        	childNode = (DefaultMutableTreeNode) en.nextElement();
	        	Object userObj = childNode.getUserObject();
	        	if (!(userObj instanceof CheckBoxNode)) continue;
	        	
	        	node = (CheckBoxNode)userObj;
	        	node.setSelected(enabled);
	        }
			
		}
	}

	/**
	 * Register a listener for the FeatureChange event.
	 */
	public void addFeatureChangeEventListener(FeatureChangeListener listener) {
		// Stored in the EventListenerList that is inherited from AbstractCellEditor, keyed by
		// listener class beside any CellEditorListeners.
		listenerList.add(FeatureChangeListener.class, listener);
	}

	/**
	 * Remove a listener for FeatureChange event.
	 */
	public void removeFeatureChangeEventListener(FeatureChangeListener listener) {
		listenerList.remove(FeatureChangeListener.class, listener);
	}
	
	// Notify all listeners that a feature of the tree has been changed.
	@SuppressWarnings("unchecked")
	void fireFeatureChangeEvent(FeatureChangeEvent evt) {
		Object[] listeners = listenerList.getListenerList();
		// The array holds class and listener pairs, so the step of 2 reads the class at i and the
		// listener at i+1.
		for (int i = 0; i < listeners.length; i += 2) {
			if (listeners[i] == FeatureChangeListener.class) {
				((FeatureChangeListener) listeners[i + 1]).featureChanged(evt);
			}
		}
	}
}
