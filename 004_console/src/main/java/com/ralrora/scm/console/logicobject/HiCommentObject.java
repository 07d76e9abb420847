/*
 * Wraps a HiCOMMENT schema node as a statement-only item of the policy editor's script tree. It
 * shows the text with a "//" prefix, edits it through a lazily created CommentPanel and copies it
 * through WashIDHandler. Text changes go straight to the wrapped node. delete removes the script
 * block holding the comment, so the comment must sit directly in a HiScriptBlock, as
 * wrapWithABlock arranges.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HiCOMMENT;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.hi.customized.CommentPanel;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Description:This Object represents the HiCOMMENT schema.
 */
public class HiCommentObject extends AbstractUIObject
		implements
			HiStatementNodeInt
{

	/**
	 * A new comment starts with localized default text.
	 */
	public HiCommentObject()
	{
		_comment = createComment();
	}

	HiCOMMENT _comment;
	CommentPanel _panel;

	private HiCOMMENT createComment()
	{
		HiCOMMENT comment = new HiCOMMENT();
		comment.setOptContent(MessageResources.getInstance().getString(
				"com.ralrora.scm.console.logicobject.logicobject","HiCommentObject.Comment"));
		return comment;
	}

	public HiCommentObject(HiCOMMENT comment)
	{
		_comment = comment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getTreeNode()
	 */
	@Override
	public DefaultMutableTreeNode[] getTreeNode()
	{
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(this);
		return new DefaultMutableTreeNode[]
		{
			node
		};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// A comment with no content shows as a bare "//".
		String content = _comment.getOptContent();
		if (content == null)
		{
			return "//";
		}
		return "//" + content;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrora.scm.console.ui.policy.common.CopitableObject#getShowPanel()
	 */
	@Override
	public JPanel getShowPanel()
	{
		if (_panel == null)
		{
			_panel = new CommentPanel();
		}
		_panel.setObject(this);
		return _panel;
	}

	public boolean setComment(String comment)
	{
		String oldValue = getComment();
		// Returns whether the text actually changed; equal values per compareTwoObject leave the
		// node untouched.
		if (PolicyHandler.compareTwoObject(oldValue, comment) == 0)
		{
			return false;
		}
		else
		{
			_comment.setOptContent(comment);
			return true;
		}

	}

	public String getComment()
	{
		return _comment.getOptContent();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#canAddCondition()
	 */
	@Override
	public boolean canAddCondition()
	{
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#canAddCommand()
	 */
	@Override
	public boolean canAddCommand()
	{
		return false;
	}

	/**
	 * @see com.ralrora.scm.console.logicobject.AbstractUIObject#isValid()
	 */
	@Override
	public boolean isValid()
	{
		// Lets the panel handle its pending text before validation; this always returns true, and
		// it relies on getShowPanel having created the panel first.
		_panel.commentChanged();
		return true;
	}

	/**
	 * @return Returns the _comment.
	 */
	public HiCOMMENT getHiComment()
	{
		return _comment;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#delete()
	 */
	@Override
	public boolean delete()
	{
		// Casts the parent to a HiScriptBlock and removes that whole block from its own parent;
		// the result is always false.
		HiScriptBlock sBlock = (HiScriptBlock) _comment.getParent();
		sBlock.getParent().removeChild(sBlock);
		return false;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
	 */
	@Override
	public CopitableObject getPastedObject() throws ConsoleException
	{
		// Duplicates the node with a fresh map of created objects, and any failure is logged and
		// rethrown as ConsoleException.
		WashIDHandler washer = new WashIDHandler();
		Map<String, TopLevelObject> createdObjSet = new HashMap<String, TopLevelObject>();

		//copy to HiCommentObject
		HiCOMMENT newCall;
		try
		{

			newCall = (HiCOMMENT) washer.duplicateObject(_comment, createdObjSet);
			return new HiCommentObject(newCall);
		}
		catch (Exception e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt#isStatement()
	 */
	@Override
	public boolean isStatement()
	{
		return true;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt#isCondition()
	 */
	@Override
	public boolean isCondition()
	{
		return false;
	}

	/**
	 * @see com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt#wrapWithABlock()
	 */
	@Override
	public HiScriptBlock wrapWithABlock()
	{
		// Puts the same HiCOMMENT instance, not a copy, into a new script block for insertion as a
		// statement.
		HiScriptBlock sBlock = new HiScriptBlock();
		sBlock.setOptHiCOMMENT(_comment);
		return sBlock;
	}
}
