package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.hi.customized.NoConfigPanel;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *         This object is the virtual representation of an END IF statement. It carries no data and has no tree
 *         node of its own.
 */
public class HiENDIFObject extends AbstractUIObject implements HiTreeNodeInt
{
	private NoConfigPanel _panel;

	public HiENDIFObject()
	{
	}

	/**
	 * @see com.ralrora.scm.console.logicobject.HiTreeNodeInt#getTreeNode()
	 */
	public DefaultMutableTreeNode[] getTreeNode()
	{
		// Returning null adds no tree node. The ELSE tree builder skips a null array from a block.
		return null;
	}

	/**
	 * @see com.ralrora.scm.console.logicobject.HiTreeNodeInt#getShowPanel()
	 */
	public JPanel getShowPanel()
	{
		// The panel is built on the first request and the same instance is returned afterwards.
		if (_panel == null)
		{
			_panel = new NoConfigPanel();
			_panel.setObject(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HiENDIFObject.descENDIFStatement"));
		}
		return _panel;
	}

	public boolean canAddCondition()
	{
		return false;
	}

	/**
	 * END IF accepts neither commands nor conditions as children.
	 */
	public boolean canAddCommand()
	{
		return false;
	}

	public String toString()
	{
		return "END IF";
	}

	/**
	 * @see com.ralrora.scm.console.logicobject.AbstractUIObject#isValid()
	 */
	public boolean isValid()
	{
		return true;
	}

	public boolean delete() {
		return false;
	}
}
