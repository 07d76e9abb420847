/*
 * Wraps a HiCALL schema node so the policy editor's tree and detail panel can show, edit, copy,
 * negate and delete a function call, whether it sits in a script block or inside a condition tree.
 * The call's name, comment and parameter bytes are written straight to the wrapped HiCALL; the
 * wrapper keeps no copy of them. delete, toString, setNotCondition and getPastedObject walk up the
 * parent chain (HiConditionBlock, then HiNOT, HiAND or HiOR) to decide what to change or display.
 * The panel is created lazily by getShowPanel and later read by isValid, so the panel must be
 * obtained before validation.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.ValidationException;
import com.ralrora.scm.common.configobject.schema.HiAND;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiCONDITION;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiNOT;
import com.ralrora.scm.common.configobject.schema.HiOR;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.common.GUICheckException;
import com.ralrora.scm.console.ui.policy.hi.customized.FunctionPanel;
import com.ralrora.scm.console.ui.policy.hi.logicobject.FunctionType;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiConditionNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiNotNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt;
import com.ralrora.scm.console.ui.policy.hi.predefined.PredefinedType;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class HiCALLObject extends AbstractUIObject implements
		HiNotNodeInt,
		HiStatementNodeInt,
		HiConditionNodeInt
{
	/**
	 * The wrapped schema node; its parent chain decides how delete, toString, negation and copying
	 * behave.
	 */
	private HiCALL _hicall;
	private FunctionPanel _panel;
	private PhysicalFileObject physicalFileObject;
	/**
	 * Set only by the FunctionType overload of setFunctionType; it stays 0 when the call is built
	 * from an existing HiCALL or a PredefinedType.
	 */
	private int functionType;
	/**
	 * Set only by the string constructor or the setter; getClientType substitutes "Windows" while
	 * it is empty.
	 */
	private String clientType; 

	/**
	 * Builds a fresh placeholder call that has no parent until one of the wrap methods places it
	 * in a block.
	 */
	public HiCALLObject(String clientType)
	{
		this.clientType = clientType; 
		_hicall = createHiCall();
	}

	/**
	 * Wraps an existing node, such as a loaded one or a pasted duplicate; clientType stays unset
	 * here, so getClientType reports "Windows".
	 */
	public HiCALLObject(HiCALL call)
	{
		_hicall = call;
	}

	/**
	 * The placeholder has a blank name and comment and a one-byte parameter content, so every
	 * field is populated; because the name trims to empty, isValid rejects it until
	 * setFunctionType or setFuncName supplies a real name.
	 */
	private HiCALL createHiCall()
	{
		HiCALL call = new com.ralrora.scm.common.configobject.schema.HiCALL();

		call.setFuncName("     ");
		call.setOptComment("     ");
		UnknownContent unknow = new UnknownContent();
		call.setUnknownContent(unknow);
		unknow.setConent(new byte[]
		{
			0
		});

		return call;
	}

	@Override
	public HiScriptBlock wrapWithABlock()
	{
		HiScriptBlock sBlock = new HiScriptBlock();
		sBlock.setOptHiCALL(_hicall);
		return sBlock;
	}
	
	@Override
	public HiConditionBlock wrapWithBlock()
	{
		HiConditionBlock block = new HiConditionBlock();
		block.setOptHiCALL(_hicall);
		return block;
	}

	/**
	 * @return the client type, "Windows" when none is set
	 */
	public String getClientType()
	{
		if(StringUtilities.isEmpty(clientType))
		{
			return "Windows"; 
		}
		return clientType;
	}

	/**
	 * @param clientType the clientType to set
	 */
	public void setClientType(String clientType)
	{
		this.clientType = clientType;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#delete()
	 */
	@Override
	public boolean delete()
	{
		//level 1 is the parent which may be a condition block or 
		//a script block
		AbstractSchema directParent = _hicall.getParent();
		//level 2
		directParent.getParent().removeChild(directParent);
		// By now the call's own block has been detached. If that block sat in a condition, a
		// wrapping NOT is removed as well. If the enclosing AND or OR is then left with one
		// operand, that operand's content moves up into the AND/OR's own block and true is
		// returned. For example, deleting B from AND(A, B) leaves the outer block holding A
		// directly. Every other case returns false.
		if (directParent instanceof HiConditionBlock)
		{
			//level 3 can be NULL or HiNOT/HiAND/HiOR
			AbstractSchema nextParent = directParent.getParent();
			//level 3 is a "not" 
			if (nextParent instanceof HiNOT)
			{
				HiNOT not = (HiNOT) nextParent;
				//level 4
				HiConditionBlock notBlock = (HiConditionBlock) not.getParent();
				notBlock.getParent().removeChild(notBlock);
				// Treat the NOT's block as the removed one, so the AND/OR check below looks one
				// level above the NOT.
				directParent = notBlock;
				nextParent = directParent.getParent();
			}
			//level 3 is a "and"
			if (nextParent instanceof HiAND)
			{
				HiAND and = (HiAND) nextParent;
				int count = and.getHiConditionBlockCount();

				// Collapsing happens only when exactly one operand remains; with two or more the
				// AND is kept and false is returned.
				if (count == 1)
				{
					HiConditionBlock andBlock = (HiConditionBlock) and
							.getParent();
					HiConditionBlock leftoverBlock = and
							.getHiConditionBlock(0);

					// The leftover block holds one kind of child; the checks run in AND, OR, CALL,
					// NOT order and copy the first non-null one into the outer block.
					if (leftoverBlock.getOptHiAND() != null)
					{
						andBlock.setOptHiAND(leftoverBlock.getOptHiAND());
					}
					else if (leftoverBlock.getOptHiOR() != null)
					{
						andBlock.setOptHiOR(leftoverBlock.getOptHiOR());
					}
					else if (leftoverBlock.getOptHiCALL() != null)
					{
						andBlock.setOptHiCALL(leftoverBlock.getOptHiCALL());
					}
					else if (leftoverBlock.getOptHiNOT() != null)
					{
						andBlock.setOptHiNOT(leftoverBlock.getOptHiNOT());
					}
					// Detaches the now redundant AND from the outer block, which holds the
					// promoted operand in its place.
					and.getParent().removeChild(and);
					return true;
				}
			}

			//level 3 is a "or"
			else if (nextParent instanceof HiOR)
			{
				HiOR or = (HiOR) nextParent;
				int count = or.getHiConditionBlockCount();

				// Mirrors the AND case for an OR left with a single operand.
				if (count == 1)
				{
					HiConditionBlock andBlock = (HiConditionBlock) or
							.getParent();
					HiConditionBlock leftoverBlock = or
							.getHiConditionBlock(0);

					if (leftoverBlock.getOptHiAND() != null)
					{
						andBlock.setOptHiAND(leftoverBlock.getOptHiAND());
					}
					else if (leftoverBlock.getOptHiOR() != null)
					{
						andBlock.setOptHiOR(leftoverBlock.getOptHiOR());
					}
					else if (leftoverBlock.getOptHiCALL() != null)
					{
						andBlock.setOptHiCALL(leftoverBlock.getOptHiCALL());
					}
					else if (leftoverBlock.getOptHiNOT() != null)
					{
						andBlock.setOptHiNOT(leftoverBlock.getOptHiNOT());
					}
					or.getParent().removeChild(or);
					return true;
				}
			}
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{

		// Builds the tree label from the call's comment, prefixed by its place in the condition
		// tree: "NOT " when negated, then "AND " or "OR " unless it is the first operand. For
		// example, a negated second operand of an OR, with comment "x", shows "OR NOT x".
		String comment = _hicall.getOptComment();

		comment = (comment == null)
				? "    "
				: comment;

		AbstractSchema directParent = _hicall.getParent();

		if (directParent instanceof HiConditionBlock)
		{
			AbstractSchema nextParent = directParent.getParent();

			if (nextParent instanceof HiNOT)
			{
				comment = "NOT " + comment;
				
				// With a NOT in between, step up to the NOT's block so the operand position is
				// looked up in the AND/OR above it.
				directParent = nextParent.getParent();
				if(directParent != null) {
					nextParent = directParent.getParent();
				}
			}
			if (nextParent instanceof HiAND && nextParent != null)
			{
				HiAND and = (HiAND) nextParent;
				Vector<HiConditionBlock> allBlocks = and.getHiConditionBlock();

				int index = allBlocks.indexOf(directParent);
				// The first operand gets no connective, so the operands read "A", "AND B", "AND
				// C".
				if (index != 0)
				{
					comment = "AND " + comment;
				}
			}
			if (nextParent instanceof HiOR && nextParent != null)
			{
				HiOR and = (HiOR) nextParent;
				Vector<HiConditionBlock> allBlocks = and.getHiConditionBlock();

				int index = allBlocks.indexOf(directParent);
				if (index != 0)
				{
					comment = "OR " + comment;
				}
			}
		}
		return comment;
	}

	/**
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
	 * @see
	 * com.ralrora.scm.console.ui.policy.common.CopitableObject#getShowPanel()
	 */
	@Override
	public JPanel getShowPanel()
	{
		// One panel per object is reused; setObject reloads it with this object on every request.
		if (_panel == null)
		{
			_panel = new FunctionPanel();
		}
		_panel.setObject(this);
		return _panel;
	}

	@Override
	public boolean canAddCondition()
	{
		return false;
	}

	@Override
	public boolean canAddCommand()
	{
		return false;
	}

	public HiCALL getHiCall()
	{
		return _hicall;
	}

	/**
	 * Sets the name, comment, parameter bytes and remembered type from the chosen FunctionType.
	 * Encoding failures are logged and rethrown as ConsoleException; by then the name and comment
	 * are already changed, but the old parameter content is kept.
	 */
	public void setFunctionType(FunctionType ctype)
			throws ConsoleException
	{
		_hicall.setFuncName(ctype.getFuncName());
		_hicall.setOptComment(ctype.getTypeDesc());
		UnknownContent unknow = new UnknownContent();
		try
		{
			unknow.setConent(ctype.getParameter());
		}
		catch (IOException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		catch (ValidationException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		_hicall.setUnknownContent(unknow);
		functionType = ctype.getType();
	}

	/**
	 * Sets only the name and parameter bytes; the comment and functionType are left as they were.
	 */
	public void setFunctionType(PredefinedType ptype)
			throws ConsoleException
	{
		_hicall.setFuncName(ptype.getFuncName());
		UnknownContent unknow = new UnknownContent();
		try
		{
			unknow.setConent(ptype.getParameter());
		}
		catch (IOException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		catch (ValidationException e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
		_hicall.setUnknownContent(unknow);
	}

	public UnknownContent getParameter()
	{
		return _hicall.getUnknownContent();
	}

	public String getFuncName()
	{
		return _hicall.getFuncName();
	}

	/**
	 * Unlike setFunctionType, this overwrites the bytes of the existing UnknownContent object
	 * instead of replacing it.
	 */
	public void setParameter(ConfigObject osObj) throws ConsoleException 
	{
		try {
			byte[] content = osObj.getBytes();
			UnknownContent unknown=_hicall.getUnknownContent();
			unknown.setConent(content);
		} catch (IOException e) {
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		} catch (ValidationException e) {
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
	}

	@Override
	public boolean isValid() throws GUICheckException
	{
		String funcName = getFuncName();
		// A blank name, like the placeholder's, throws GUICheckException instead of returning
		// false; otherwise the panel's own check decides.
		boolean valid = funcName.trim().length() > 0;

		if (valid == true)
		{
			valid = _panel.checkValidation();
		}
		else
		{
			throw new GUICheckException(MessageResources.getInstance().getString(
			"com.ralrora.scm.console.logicobject.logicobject","HiCALLObject.errMsgFunctionNameIsEmpty"));
		}
		return valid;
	}

	public boolean usedAsCondition()
	{
		// True when the call sits directly in a condition or a condition block.
		AbstractSchema parent = _hicall.getParent();
		if (parent instanceof HiCONDITION
				|| parent instanceof HiConditionBlock)
		{
			return true;
		}
		return false;
	}

	@Override
	public void setNotCondition()
	{
		// Toggles negation. If a NOT already wraps the call, the call goes back into the block
		// that held the NOT and the NOT is dropped. Otherwise a new NOT with its own block is
		// inserted between the call's block and the call. A call outside a condition block is left
		// unchanged.
		AbstractSchema directParent = _hicall.getParent();

		if (directParent instanceof HiConditionBlock)
		{
			AbstractSchema nextParent = directParent.getParent();

			if (nextParent instanceof HiNOT)
			{
				HiNOT not = (HiNOT) nextParent;
				//level 4
				HiConditionBlock notParent = (HiConditionBlock) not
						.getParent();
				notParent.setOptHiCALL(_hicall);
				notParent.setOptHiNOT(null);
			}
			else
			{
				HiNOT not = new HiNOT();
				HiConditionBlock notBlock = new HiConditionBlock();
				notBlock.setOptHiCALL(_hicall);
				not.setHiConditionBlock(notBlock);

				HiConditionBlock thisBlock = (HiConditionBlock) directParent;
				thisBlock.setOptHiNOT(not);
				thisBlock.setOptHiCALL(null);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
	 */
	@Override
	public CopitableObject getPastedObject()
			throws ConsoleException
	{
		// When the call is negated, the whole NOT block is duplicated so the copy keeps its
		// negation, and a HiConditionBlockObject is returned instead of a HiCALLObject. The map of
		// created objects is fresh for each paste.
		WashIDHandler washer = new WashIDHandler();
		Map<String, TopLevelObject> createdObjSet = new HashMap<String, TopLevelObject>();

		//copy to HiCallObject
		HiCALL newCall;
		try
		{
			AbstractSchema parent = _hicall.getParent();
			if (parent instanceof HiConditionBlock)
			{
				AbstractSchema nextParent = parent.getParent();

				if (nextParent instanceof HiNOT)
				{
					HiConditionBlock notBlock = (HiConditionBlock) nextParent
							.getParent();
					HiConditionBlock newNotBlock = (HiConditionBlock) washer
							.duplicateObject(notBlock, createdObjSet);
					return new HiConditionBlockObject(newNotBlock);
				}

			}
			newCall = (HiCALL) washer.duplicateObject(_hicall, createdObjSet);
			return new HiCALLObject(newCall);
		}
		catch (Exception e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}

	}

	@Override
	public boolean isStatement()
	{
		String funcName = _hicall.getFuncName();
		return FunctionType.isStatement(funcName);
	}

	@Override
	public boolean isCondition()
	{
		String funcName = _hicall.getFuncName();
		return FunctionType.isCondition(funcName);
	}

	public boolean setFuncName(String newName)
	{

		String funcName = getFuncName();

		// Returns whether the name actually changed; a compareTwoObject result of 0 counts as
		// equal and leaves the node untouched.
		if (PolicyHandler.compareTwoObject(funcName, newName) == 0)
		{
			return false;
		}
		else
		{
			_hicall.setFuncName(newName);
			return true;
		}
	}
	
	public int getFunctionType() {
		return functionType;
	}
	
	/**
	 * setPhysicalFileObject.
	 * @param fileObject
	 */
	public void setPhysicalFileObject(PhysicalFileObject fileObject) {
		this.physicalFileObject = fileObject ; 
	}
	
	/**
	 * getPhysicalFileObject.
	 * @return the physical file object
	 */
	public PhysicalFileObject getPhysicalFileObject() {
		return physicalFileObject ;
	}
	
	public String getOwnerId() {
			return PolicyHandler.getOwnerOfObject(_hicall).toString();
	}	
}
