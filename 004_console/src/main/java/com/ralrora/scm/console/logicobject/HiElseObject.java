/*
 * Wraps a HiELSE config object so it can appear as an ELSE node in the policy tree. A new instance
 * starts with one script block holding a localized placeholder comment, while the other
 * constructor wraps an existing HiELSE. getTreeNode builds one ELSE node whose children are the
 * tree nodes of each contained script block. addBlock translates a tree position before inserting
 * into the block list, and getPastedObject wraps a WashIDHandler duplicate of the HiELSE in a new
 * HiElseObject.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HiCOMMENT;
import com.ralrora.scm.common.configobject.schema.HiELSE;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.hi.customized.NoConfigPanel;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiAddStatementNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiCopitableInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *         This object is the virtual representation of the HiELSE config object.
 */
public class HiElseObject extends AbstractUIObject implements HiAddStatementNodeInt, HiCopitableInt
{
	private HiELSE _else;
	private NoConfigPanel _panel;

	public HiElseObject()
	{
		// A freshly created ELSE is never empty: it holds one script block whose only content is
		// the placeholder comment built below.
		_else = createElse();
	}

	private HiELSE createElse()
	{
		HiELSE elseV = new HiELSE();
		HiScriptBlock comment = generateBlock();
		elseV.addHiScriptBlock(comment);
		return elseV;
	}

	private HiScriptBlock generateBlock()
	{
		HiScriptBlock block = new HiScriptBlock();
		HiCOMMENT comment = createComment();
		block.setOptHiCOMMENT(comment);
		return block;
	}

	private HiCOMMENT createComment()
	{
		HiCOMMENT comment = new HiCOMMENT();
		comment.setOptContent(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HiElseObject.cmtInsertStatementsHere"));
		return comment;
	}

	public HiElseObject(HiELSE elsen)
	{
		_else = elsen;
	}

	/**
	 * @see com.ralrora.scm.console.logicobject.HiTreeNodeInt#getTreeNode()
	 */
	public DefaultMutableTreeNode[] getTreeNode()
	{
		// The node's user object is this wrapper, so the tree shows it through toString as "ELSE".
		DefaultMutableTreeNode elseNode = new DefaultMutableTreeNode(this);
		Vector<HiScriptBlock> comList = _else.getHiScriptBlock();
		for (Iterator<HiScriptBlock> it = comList.iterator(); it.hasNext();)
		{
			HiScriptBlock block = it.next();
			HiScriptBlockObject bObj = new HiScriptBlockObject(block);
			// A block can return null, meaning it adds no children; blocks are visited in vector
			// order, so the child order matches the config.
			DefaultMutableTreeNode[] suNodes = bObj.getTreeNode();
			if (suNodes != null)
			{
				for (int i = 0; i < suNodes.length; i++)
				{
					elseNode.add(suNodes[i]);
				}
			}
		}
		return new DefaultMutableTreeNode[] { elseNode };
	}

	public String toString()
	{
		return "ELSE";
	}

	/**
	 * @see com.ralrora.scm.console.logicobject.HiTreeNodeInt#getShowPanel()
	 */
	public JPanel getShowPanel()
	{
		// The panel is built on the first call and reused afterwards, so its description text is
		// only fetched once.
		if (_panel == null)
		{
			_panel = new NoConfigPanel();
			_panel.setObject(MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "HiElseObject.descElseNode"));
		}
		return _panel;
	}

	public boolean canAddCondition()
	{
		return false;
	}

	public boolean canAddCommand()
	{
		return true;
	}

	public void addBlock(HiScriptBlockObject bObj, int index)
	{
		Vector<HiScriptBlock> scriptBlocks = _else.getHiScriptBlock();
		// The given index is passed through PolicyHandler.getRealIndexOfScriptBlock, and only the
		// translated value is used as the insertion position in the HiELSE's block vector.
		int realIndex = PolicyHandler.getRealIndexOfScriptBlock(scriptBlocks, index);
		_else.addHiScriptBlock(realIndex, bObj.getHiScriptBlock());
	}

	/**
	 * @see com.ralrora.scm.console.logicobject.AbstractUIObject#isValid()
	 */
	public boolean isValid()
	{
		return true;
	}

	/**
	 * @return Returns the HiELSE.
	 */
	public HiELSE getHiElse()
	{
		return _else;
	}

	public boolean delete()
	{
		// The HiELSE is removed from its parent config object, and the method then returns false.
		_else.getParent().removeChild(_else);
		return false;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiCopitableInt#getPastedObject()
	 */
	public CopitableObject getPastedObject() throws ConsoleException
	{
		WashIDHandler washer = new WashIDHandler();
		// A new empty map is given to each duplicateObject call, so nothing recorded during one
		// paste carries over into the next.
		Map<String, TopLevelObject> createdObjSet = new HashMap<String, TopLevelObject>();
		try
		{
			HiELSE newCall = (HiELSE) washer.duplicateObject(_else, createdObjSet);
			return new HiElseObject(newCall);
		}
		catch (Exception e)
		{
			// Any failure during duplication is logged and then rethrown wrapped in a
			// ConsoleException.
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
	}

	public boolean isStatement()
	{
		return false;
	}

	public boolean isCondition()
	{
		return false;
	}

}
