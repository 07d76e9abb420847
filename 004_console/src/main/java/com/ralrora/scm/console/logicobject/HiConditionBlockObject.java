/*
 * Shows one condition block of a schema tree as Swing tree nodes and edits that block in place. A
 * block holds a call, a NOT, an AND or an OR. AND and OR hold ordered lists of further blocks, and
 * NOT holds one block. The add methods first pass through NOT wrappers. They then turn a lone call
 * into a two-item group, insert into an existing group, or replace one group item with a nested
 * group of the other kind. They return a map under the keys NODE, IsReplace and FocusNode that
 * describes the tree nodes to show and the one to select. The getTreeNode overloads build display
 * nodes fresh from the current schema rather than keeping nodes of their own.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HiAND;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiNOT;
import com.ralrora.scm.common.configobject.schema.HiOR;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.hi.customized.NoConfigPanel;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiAddConditionNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiConditionNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiNotNodeInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.BooleanWrapper;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Each instance views one block, and the tree nodes this class builds hold new instances for
 * nested blocks, so many instances can mutate parts of the same schema tree.
 */
public class HiConditionBlockObject extends AbstractUIObject
	implements
		HiAddConditionNodeInt,
		HiNotNodeInt,
		HiConditionNodeInt
{
	/**
	 * Message bundle for the panel text; it is static, so all instances share it.
	 */
	private static final MessageResourcesFile res =
		new MessageResourcesFile("com.ralrora.scm.console.logicobject.logicobject");

	/**
	 * The schema block that every edit method mutates in place; the constructor stores the
	 * caller's object without copying it.
	 */
	private HiConditionBlock _block;
	/**
	 * Created lazily by getShowPanel.
	 */
	private NoConfigPanel _panel;

	public HiConditionBlockObject(HiConditionBlock block)
	{
		_block = block;
	}

	public void addBlock(HiScriptBlockObject bObj, int index)
	{
	}

	// implement the HiAddConditionNodeInt
	@Override
	public Map<String, Object> addAddConditionUnderIt(HiCALLObject callObj, int index)
	{
		// The new call is taken from the wrapper's HiCALL, so the schema and the returned node use
		// the same call. Index is the position of the item acted on, and -1 inserts before the
		// first item.
		HiCALL newCall = callObj.getHiCall();
		return addAndCondition(_block, newCall, index);
	}

	@Override
	public Map<String, Object> addOrConditionUnderIt(HiCALLObject callObj, int index)
	{
		HiCALL newCall = callObj.getHiCall();
		return addOrCondition(_block, newCall, index);
	}

	/**
	 * Dispatches to the block-merging overloads: true selects AND, false selects OR.
	 */
	@Override
	public Map<String, Object> addCondition(
		HiConditionBlock newCondi,
		int index,
		boolean useAnd)
	{
		if (useAnd)
			return addAndCondition(_block, newCondi, index);
		else
			return addOrCondition(_block, newCondi, index);
	}


	// implement the HiConditionNodeInt
	@Override
	public boolean delete()
	{
		// Unlinks this block first. The rest only handles an AND or OR left with one item, which
		// is collapsed so the group disappears. Example: AND[A,B] and delete B gives a count of 1,
		// so A's content moves into the block that held the AND and the AND is detached.
		_block.getParent().removeChild(_block);
		// The parent is read again after the removal, and the collapse below runs only if this
		// still yields an HiAND or HiOR.
		AbstractSchema nextParent = _block.getParent();
		if (nextParent instanceof HiAND)
		{
			HiAND and = (HiAND) nextParent;
			int count = and.getHiConditionBlockCount();
			// With a single survivor, the group's owner is cast to HiConditionBlock and the
			// survivor's first set field is moved up to it, checked in the order AND, OR, CALL,
			// NOT.
			if (count == 1)
			{
				HiConditionBlock andBlock = (HiConditionBlock) and.getParent();
				HiConditionBlock leftoverBlock = and.getHiConditionBlock(0);
				if (leftoverBlock.getOptHiAND() != null)
					andBlock.setOptHiAND(leftoverBlock.getOptHiAND());
				else if (leftoverBlock.getOptHiOR() != null)
					andBlock.setOptHiOR(leftoverBlock.getOptHiOR());
				else if (leftoverBlock.getOptHiCALL() != null)
					andBlock.setOptHiCALL(leftoverBlock.getOptHiCALL());
				else if (leftoverBlock.getOptHiNOT() != null)
					andBlock.setOptHiNOT(leftoverBlock.getOptHiNOT());
				// The group is detached only after the survivor's content has been lifted, because
				// the survivor is read through this group.
				and.getParent().removeChild(and);
				return true;
			}
		}
		else if (nextParent instanceof HiOR)
		{
			// Mirrors the AND branch for an OR group; the name andBlock is reused here for the
			// OR's owning block.
			HiOR or = (HiOR) nextParent;
			int count = or.getHiConditionBlockCount();
			if (count == 1)
			{
				HiConditionBlock andBlock = (HiConditionBlock) or.getParent();
				HiConditionBlock leftoverBlock = or.getHiConditionBlock(0);
				if (leftoverBlock.getOptHiAND() != null)
					andBlock.setOptHiAND(leftoverBlock.getOptHiAND());
				else if (leftoverBlock.getOptHiOR() != null)
					andBlock.setOptHiOR(leftoverBlock.getOptHiOR());
				else if (leftoverBlock.getOptHiCALL() != null)
					andBlock.setOptHiCALL(leftoverBlock.getOptHiCALL());
				else if (leftoverBlock.getOptHiNOT() != null)
					andBlock.setOptHiNOT(leftoverBlock.getOptHiNOT());
				or.getParent().removeChild(or);
				return true;
			}
		}
		// False both when no collapse was needed because two or more items remain and when the
		// parent is neither AND nor OR; the removal above has already happened in either case.
		return false;
	}

	// implement the HiNotNodeInt
	@Override
	public HiConditionBlock wrapWithBlock()
	{
		// Returns the wrapped block itself, not a copy, so changes made through the result affect
		// this object.
		return _block;
	}

	/**
	 * Which case applies depends on what condition holds. A call becomes a two-item AND, and a NOT
	 * is passed through to its inner block. An existing AND gets the call inserted at index+1. An
	 * OR has its item at index replaced by a nested AND of that item plus the call. Null is
	 * returned when the block holds none of these.
	 */
	private Map<String, Object> addAndCondition(
		HiConditionBlock condition,
		HiCALL newCall,
		int index)
	{
		// NODE holds the node to show, FocusNode the node to select, and IsReplace is TRUE only
		// when an existing item was restructured into a nested group.
		Map<String, Object> ret = new HashMap<String, Object>();
		HiCALL call = condition.getOptHiCALL();
		HiConditionBlock newBlock;
		if (call != null)
		{
			// 1st condition
			HiAND and = new HiAND();
			HiConditionBlock cBlock = new HiConditionBlock();
			cBlock.setOptHiCALL(call);
			and.addHiConditionBlock(cBlock);

			newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			// With one item present, index -1 inserts at 0 so the new call comes first, and index
			// 0 inserts at 1, after the old call. Example: call C with index -1 gives AND[new, C].
			and.addHiConditionBlock(index + 1, newBlock);

			// The call field is cleared before the AND is set, so the block is left holding the
			// group while the old call lives on in cBlock.
			condition.setOptHiCALL(null);
			condition.setOptHiAND(and);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			ret.put("IsReplace", Boolean.FALSE);
			ret.put("FocusNode", newNode);
			return ret;
		}
		HiNOT not = condition.getOptHiNOT();
		if (not != null)
		{
			// the and is below of not block
			HiConditionBlock subCondition = not.getHiConditionBlock();
			// Because of this recursion, an AND under a NOT is extended inside the negation,
			// giving NOT(C AND new) rather than (NOT C) AND new.
			return addAndCondition(subCondition, newCall, index);
		}

		HiAND and = condition.getOptHiAND();
		if (and != null)
		{
			// add one more condition below
			newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			// index+1 places the call right after the item at index, and -1 puts it at the front.
			and.addHiConditionBlock(index + 1, newBlock);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			ret.put("IsReplace", Boolean.FALSE);
			ret.put("FocusNode", newNode);
			return ret;
		}

		HiOR or = condition.getOptHiOR();
		if (or != null)
		{
			// _block is not lowest now, it will be changed to an And block
			// and all below of the _block are sub-tree
			int curIndex = index;
			// -1 points at no item, so the first item is the one that gets grouped.
			if (curIndex == -1)
			{
				curIndex = 0;
			}
			HiConditionBlock curBlock = or.getHiConditionBlock(curIndex);

			HiAND newAnd = new HiAND();
			// The old item goes into the new AND, and the new call is placed before it for -1 and
			// after it otherwise. Example: OR[A,B] with index 1 gives OR[A, (B AND new)].
			newAnd.addHiConditionBlock(curBlock);

			newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			if (index == -1)
				newAnd.addHiConditionBlock(0, newBlock);
			else
				newAnd.addHiConditionBlock(newBlock);

			HiConditionBlock newOrBlock = new HiConditionBlock();
			newOrBlock.setOptHiAND(newAnd);

			// The AND is wrapped in a fresh block because setHiConditionBlock takes an
			// HiConditionBlock; that block takes the old item's slot.
			or.setHiConditionBlock(curIndex, newOrBlock);

			// Nodes are built from the schema just changed, so subNodes holds one entry per item
			// of the new AND in order, which is why [0] or [1] is the new call.
			DefaultMutableTreeNode[] subNodes = getTreeNode(newOrBlock);
			HiConditionBlockObject cbObj =
				new HiConditionBlockObject(newOrBlock);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(cbObj);

			if (subNodes != null)
			{
				for (int i = 0; i < subNodes.length; i++)
				{
					newNode.add(subNodes[i]);
				}
			}

			ret.put("NODE", newNode);
			// TRUE marks that the old OR item now sits inside newNode as one of its two children.
			ret.put("IsReplace", Boolean.TRUE);
			if (subNodes != null)
			{
				if (index == -1)
					ret.put("FocusNode", subNodes[0]);
				else
					ret.put("FocusNode", subNodes[1]);
			}
			return ret;
		}

		return null;
	}

	/**
	 * Mirrors the call-adding AND method with the roles of AND and OR swapped. A call becomes an
	 * OR pair, a NOT is passed through, and an existing OR gets the call at index+1. An item of an
	 * AND is replaced by a nested OR of that item and the call. Example: AND[A,B] with index 0
	 * gives AND[(A OR new), B].
	 */
	private Map<String, Object> addOrCondition(
		HiConditionBlock condition,
		HiCALL newCall,
		int index)
	{
		Map<String, Object> ret = new HashMap<String, Object>();

		HiCALL call = condition.getOptHiCALL();
		HiConditionBlock newBlock;
		if (call != null)
		{
			// 1st condition
			HiOR or = new HiOR();
			HiConditionBlock cBlock = new HiConditionBlock();
			cBlock.setOptHiCALL(call);
			or.addHiConditionBlock(cBlock);

			newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			// Follows the same index rule as the AND case: -1 yields OR[new, C] and 0 yields OR[C,
			// new].
			or.addHiConditionBlock(index + 1, newBlock);

			condition.setOptHiCALL(null);
			condition.setOptHiOR(or);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			ret.put("IsReplace", Boolean.FALSE);
			ret.put("FocusNode", newNode);

			return ret;
		}
		HiNOT not = condition.getOptHiNOT();
		if (not != null)
		{
			// the or is below of not block
			HiConditionBlock subCondition = not.getHiConditionBlock();
			return addOrCondition(subCondition, newCall, index);
		}

		HiOR or = condition.getOptHiOR();
		if (or != null)
		{
			// add one more condition below
			newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			or.addHiConditionBlock(index + 1, newBlock);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			ret.put("IsReplace", Boolean.FALSE);
			ret.put("FocusNode", newNode);
			return ret;
		}

		HiAND and = condition.getOptHiAND();
		if (and != null)
		{
			// _block is not lowest now, it will be changed to an Or block
			// and all below of the _block are sub-tree
			int curIndex = index;
			if (curIndex == -1)
			{
				curIndex = 0;
			}

			// With index -1 the first AND item is grouped, and the new call is placed before it.
			HiConditionBlock curBlock = and.getHiConditionBlock(curIndex);

			HiOR newOr = new HiOR();
			newOr.addHiConditionBlock(curBlock);

			newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			if (index == -1)
				newOr.addHiConditionBlock(0, newBlock);
			else
				newOr.addHiConditionBlock(newBlock);

			HiConditionBlock newAndBlock = new HiConditionBlock();
			newAndBlock.setOptHiOR(newOr);

			and.setHiConditionBlock(curIndex, newAndBlock);

			// subNodes has two entries, the old item and the call, in the order just built;
			// FocusNode picks the call.
			DefaultMutableTreeNode[] subNodes = getTreeNode(newAndBlock);
			HiConditionBlockObject cbObj =
				new HiConditionBlockObject(newAndBlock);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(cbObj);
			if (subNodes != null)
			{
				for (int i = 0; i < subNodes.length; i++)
				{
					newNode.add(subNodes[i]);
				}
			}

			ret.put("NODE", newNode);
			ret.put("IsReplace", Boolean.TRUE);
			if (subNodes != null)
			{
				if (index == -1)
					ret.put("FocusNode", subNodes[0]);
				else
					ret.put("FocusNode", subNodes[1]);
			}

			return ret;
		}
		return null;
	}

	/**
	 * Merges a whole condition block into an OR instead of a single call. When condition holds a
	 * call, index is ignored. With an existing OR, a newCondi that is itself an OR is spliced in
	 * item by item rather than nested. Null is returned when condition holds an AND or nothing.
	 */
	private Map<String, Object> addOrCondition(
		HiConditionBlock condition,
		HiConditionBlock newCondi,
		int index)
	{
		Map<String, Object> ret = new HashMap<String, Object>();

		HiCALL call = condition.getOptHiCALL();
		DefaultMutableTreeNode[] newNode;
		if (call != null)
		{
			// If newCondi is already an OR, its HiOR object is reused: the old call goes to its
			// front and the OR moves into condition, so newCondi's own block is not added.
			HiOR or = newCondi.getOptHiOR();
			if (or != null)
			{
				HiConditionBlock cBlock = new HiConditionBlock();
				cBlock.setOptHiCALL(call);
				or.addHiConditionBlock(0, cBlock);
				condition.setOptHiCALL(null);
				condition.setOptHiOR(or);

				newNode = getTreeNode(or);
				ret.put("IsReplace", Boolean.FALSE);
				// Entry 1 is the first item that came from newCondi, just after the old call's
				// node at 0.
				ret.put("NODE", newNode[1]);
				ret.put("FocusNode", newNode[1]);
				return ret;
			}

			// 1st condition
			or = new HiOR();
			HiConditionBlock cBlock = new HiConditionBlock();
			cBlock.setOptHiCALL(call);
			or.addHiConditionBlock(cBlock);

			// newCondi is added as one item, so whatever group it holds stays nested under it.
			or.addHiConditionBlock(newCondi);
			condition.setOptHiCALL(null);
			condition.setOptHiOR(or);

			newNode = getTreeNode(or);
			ret.put("IsReplace", Boolean.FALSE);
			ret.put("NODE", newNode[1]);
			ret.put("FocusNode", newNode[1]);
			return ret;
		}

		HiNOT not = condition.getOptHiNOT();
		if (not != null)
		{
			// the or is below of not block
			HiConditionBlock subCondition = not.getHiConditionBlock();
			// The recursion keeps the new item inside the negation.
			return addOrCondition(subCondition, newCondi, index);
		}

		HiOR or = condition.getOptHiOR();
		if (or != null)
		{
			// add one more condition below
			HiOR newOr = newCondi.getOptHiOR();
			// Splicing keeps the OR flat. Example: OR[A,B,C] with index 0 and newCondi OR[X,Y]
			// puts X at 1 and Y at 2, giving OR[A,X,Y,B,C].
			if (newOr != null)
			{
				// newOr has its child after it.
				Vector<HiConditionBlock> allSubConditions =
					newOr.getHiConditionBlock();
				Iterator<HiConditionBlock> it = allSubConditions.iterator();
				int i = 0;
				while (it.hasNext())
				{
					HiConditionBlock subOrBlock = it.next();
					or.addHiConditionBlock(index + 1 + i, subOrBlock);
					i++;
				}
			}
			else
			{
				or.addHiConditionBlock(index + 1, newCondi);
			}

			// Unlike the other branches, NODE here is the whole array of item nodes rather than
			// one node, and FocusNode newNode[index+1] is the first inserted item.
			newNode = getTreeNode(or);
			ret.put("NODE", newNode);
			ret.put("IsReplace", Boolean.TRUE);
			ret.put("FocusNode", newNode[index + 1]);
			return ret;
		}

		return null;
	}

	/**
	 * AND counterpart of the block-merging addOrCondition. An AND newCondi is either spliced in or
	 * has the old call prepended, and anything else is added as one nested item. Null is returned
	 * when condition holds an OR or nothing.
	 */
	private Map<String, Object> addAndCondition(
		HiConditionBlock condition,
		HiConditionBlock newCondi,
		int index)
	{
		Map<String, Object> ret = new HashMap<String, Object>();
		HiCALL call = condition.getOptHiCALL();
		DefaultMutableTreeNode[] newNode;
		if (call != null)
		{
			// Reusing newCondi's HiAND puts the old call first, so newNode[1] is the first item
			// newCondi brought.
			HiAND and = newCondi.getOptHiAND();
			if (and != null)
			{
				HiConditionBlock cBlock = new HiConditionBlock();
				cBlock.setOptHiCALL(call);
				and.addHiConditionBlock(0, cBlock);
				condition.setOptHiCALL(null);
				condition.setOptHiAND(and);

				newNode = getTreeNode(and);
				ret.put("NODE", newNode[1]);
				ret.put("IsReplace", Boolean.FALSE);
				ret.put("FocusNode", newNode[1]);
				return ret;
			}

			// 1st condition
			and = new HiAND();
			HiConditionBlock cBlock = new HiConditionBlock();
			cBlock.setOptHiCALL(call);
			and.addHiConditionBlock(cBlock);

			and.addHiConditionBlock(newCondi);
			condition.setOptHiCALL(null);
			condition.setOptHiAND(and);

			newNode = getTreeNode(and);
			ret.put("NODE", newNode[1]);
			ret.put("IsReplace", Boolean.FALSE);
			ret.put("FocusNode", newNode[1]);
			return ret;
		}

		HiNOT not = condition.getOptHiNOT();
		if (not != null)
		{
			// the and is below of not block
			HiConditionBlock subCondition = not.getHiConditionBlock();
			return addAndCondition(subCondition, newCondi, index);
		}

		HiAND and = condition.getOptHiAND();
		if (and != null)
		{
			// add one more condition below
			HiAND newAnd = newCondi.getOptHiAND();
			// Items keep their order and start at index+1. Example: AND[A,B] with index -1 and
			// newCondi AND[X,Y] gives AND[X,Y,A,B] and focuses X.
			if (newAnd != null)
			{
				// newAnd has its child below it.
				Vector<HiConditionBlock> allSubConditions =
					newAnd.getHiConditionBlock();
				Iterator<HiConditionBlock> it = allSubConditions.iterator();
				int i = 0;
				while (it.hasNext())
				{
					HiConditionBlock subOrBlock = it.next();
					and.addHiConditionBlock(index + 1 + i, subOrBlock);
					i++;
				}
			}
			else
			{
				and.addHiConditionBlock(index + 1, newCondi);
			}

			newNode = getTreeNode(and);
			// NODE is the array of all item nodes, as in the OR splice branch.
			ret.put("NODE", newNode);
			ret.put("IsReplace", Boolean.TRUE);
			ret.put("FocusNode", newNode[index + 1]);
			return ret;
		}

		return null;
	}

	/**
	 * Looks through NOT wrappers to the group type. It gives TRUE for AND, FALSE for OR, and
	 * NULL_VALUE for a bare call or an empty block, matching the true-means-AND sense of
	 * addCondition's useAnd.
	 */
	private BooleanWrapper getAddConditionType(HiConditionBlock curCondition)
	{
		HiCALL call = curCondition.getOptHiCALL();
		if (call != null)
		{
			return BooleanWrapper.NULL_VALUE;
		}

		HiNOT not = curCondition.getOptHiNOT();
		if (not != null)
		{
			return getAddConditionType(not.getHiConditionBlock());
		}

		HiAND and = curCondition.getOptHiAND();
		if (and != null)
		{
			return BooleanWrapper.TRUE_VALUE;
		}

		HiOR or = curCondition.getOptHiOR();
		if (or != null)
		{
			return BooleanWrapper.FALSE_VALUE;
		}
		return BooleanWrapper.NULL_VALUE;
	}

	/**
	 * Returns one node for a call, one entry per item for an AND or OR, and null for an empty
	 * block. A NOT produces no node of its own here; the nodes of its inner block are returned.
	 */
	private DefaultMutableTreeNode[] getTreeNode(HiConditionBlock condition)
	{
		ConfigObject item = condition.getOptHiCALL();
		if (item != null)
		{
			HiCALLObject callObj = new HiCALLObject((HiCALL) item);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(callObj);
			return new DefaultMutableTreeNode[]{node};
		}

		HiNOT optHiNOT = condition.getOptHiNOT();
		if (optHiNOT != null)
		{
			// then we should pass down the not condition item
			HiNOT not = optHiNOT;
			HiConditionBlock notCondi = not.getHiConditionBlock();
			return getTreeNode(notCondi);
		}

		HiAND optHiAND = condition.getOptHiAND();
		if (optHiAND != null)
		{
			HiAND and = optHiAND;
			return getTreeNode(and);
		}

		HiOR optHiOR = condition.getOptHiOR();
		if (optHiOR != null)
		{
			HiOR or = optHiOR;
			return getTreeNode(or);
		}

		return null;
	}

	/**
	 * Builds one entry per item, in item order. An item that yields a single node uses it
	 * directly, and an item that yields several gets a new HiConditionBlockObject node holding
	 * them as children. An item yielding null leaves its slot null.
	 */
	private DefaultMutableTreeNode[] getTreeNode(HiOR or)
	{
		Vector<HiConditionBlock> blocks = or.getHiConditionBlock();
		DefaultMutableTreeNode[] allNodes =
			new DefaultMutableTreeNode[blocks.size()];
		Iterator<HiConditionBlock> it = blocks.iterator();
		int j;
		DefaultMutableTreeNode[] subNodes;
		HiConditionBlockObject bObj;
		HiConditionBlock oneBlock;
		int i = 0;
		while (it.hasNext())
		{
			oneBlock = it.next();
			subNodes = getTreeNode(oneBlock);
			if (subNodes != null)
			{
				if (subNodes.length == 1)
				{
					allNodes[i] = subNodes[0];
				}
				else
				{
					bObj = new HiConditionBlockObject(oneBlock);
					allNodes[i] = new DefaultMutableTreeNode(bObj);
					for (j = 0; j < subNodes.length; j++)
					{
						// Null children are skipped because DefaultMutableTreeNode.add rejects
						// null.
						if (subNodes[j] != null)
							allNodes[i].add(subNodes[j]);
					}
				}
			}
			i++;
		}
		return allNodes;
	}

	/**
	 * Uses the same construction as the HiOR overload, over the AND's items.
	 */
	private DefaultMutableTreeNode[] getTreeNode(HiAND and)
	{
		Vector<HiConditionBlock> blocks = and.getHiConditionBlock();
		DefaultMutableTreeNode[] allNodes =
			new DefaultMutableTreeNode[blocks.size()];
		Iterator<HiConditionBlock> it = blocks.iterator();
		int j;
		DefaultMutableTreeNode[] subNodes;
		HiConditionBlockObject bObj;
		HiConditionBlock oneBlock;
		int i = 0;
		while (it.hasNext())
		{
			oneBlock = it.next();
			subNodes = getTreeNode(oneBlock);
			if (subNodes != null)
			{
				if (subNodes.length == 1)
				{
					allNodes[i] = subNodes[0];
				}
				else
				{
					bObj = new HiConditionBlockObject(oneBlock);
					allNodes[i] = new DefaultMutableTreeNode(bObj);
					for (j = 0; j < subNodes.length; j++)
					{
						if (subNodes[j] != null)
							allNodes[i].add(subNodes[j]);
					}
				}
			}
			i++;
		}
		return allNodes;
	}

	/**
	 * Follows NOT wrappers down to a call and wraps it in a new HiCALLObject; returns null once an
	 * AND, OR or empty block is reached.
	 */
	private HiCALLObject getHiCallObject(HiConditionBlock block)
	{
		HiCALL call = block.getOptHiCALL();
		if (call != null)
			return new HiCALLObject(call);
		HiNOT not = block.getOptHiNOT();
		if (not != null)
			return getHiCallObject(not.getHiConditionBlock());
		return null;
	}

	@Override
	public String toString()
	{
		// Builds this node's label: NOT when negated, with an AND or OR prefix for any item after
		// the first in its parent group. Example: a negated second AND item gives "AND NOT", and
		// an unnegated first item gives "->". A block outside any AND or OR gets an empty label
		// unless negated.
		String nodeStr = "";
		HiNOT notNode = _block.getOptHiNOT();
		if (notNode != null)
			nodeStr = "NOT";

		AbstractSchema parent = _block.getParent();
		AbstractSchema curBlock = _block;
		int index;
		if (parent != null && parent instanceof HiAND)
		{
			HiAND and = (HiAND) parent;
			// indexOf relies on equals over the parent's item list; -1 falls to the same branch as
			// index 0.
			index = and.getHiConditionBlock().indexOf(curBlock);
			if (index > 0)
				nodeStr = "AND " + nodeStr;
			else if (nodeStr.length() == 0)
				nodeStr = "->";
		}
		else if (parent != null && parent instanceof HiOR)
		{
			HiOR or = (HiOR) parent;
			index = or.getHiConditionBlock().indexOf(curBlock);
			if (index > 0)
				nodeStr = "OR " + nodeStr;
			else if (nodeStr.length() == 0)
				nodeStr = "->";
		}

		return nodeStr;
	}

	/**
	 * When the block expands to several nodes, they are grouped under a node for this object, so
	 * at most one top-level node is returned; a single node, an empty array or null passes through
	 * unchanged.
	 */
	@Override
	public DefaultMutableTreeNode[] getTreeNode()
	{
		DefaultMutableTreeNode[] subNodes = getTreeNode(_block);

		if (subNodes != null && subNodes.length > 1)
		{
			DefaultMutableTreeNode thisNode = new DefaultMutableTreeNode(this);
			for (int i = 0; i < subNodes.length; i++)
				thisNode.add(subNodes[i]);
			return new DefaultMutableTreeNode[]{thisNode};
		}
		return subNodes;
	}

	@Override
	public JPanel getShowPanel()
	{
		// Created on first request and cached, so later calls return the same panel.
		if (_panel == null)
		{
			_panel = new NoConfigPanel();
			_panel.setObject(
				res.getString("HiConditionBlockObject.conditionNodeCannotBeChanged"));
		}
		return _panel;
	}

	/**
	 * Condition nodes accept further conditions but not commands.
	 */
	@Override
	public boolean canAddCondition()
	{
		return true;
	}

	@Override
	public boolean canAddCommand()
	{
		return false;
	}

	/**
	 * Reports valid unconditionally; the block's content is not checked.
	 */
	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public BooleanWrapper getAddConditionType()
	{
		return getAddConditionType(_block);
	}

	/**
	 * Toggles negation in place. Removing it lifts the first set field of the NOT's inner block
	 * into this block, checked in the order AND, OR, NOT, CALL, and then clears the NOT. Adding it
	 * moves this block's content into a fresh block and clears each moved field from this block
	 * before the HiNOT is set.
	 */
	@Override
	public void setNotCondition()
	{
		HiNOT not = _block.getOptHiNOT();
		if (not != null)
		{
			// we need to remove not from the _block
			HiConditionBlock notBlock = not.getHiConditionBlock();

			if (notBlock.getOptHiAND() != null)
				_block.setOptHiAND(notBlock.getOptHiAND());
			else if (notBlock.getOptHiOR() != null)
				_block.setOptHiOR(notBlock.getOptHiOR());
			else if (notBlock.getOptHiNOT() != null)
				_block.setOptHiNOT(notBlock.getOptHiNOT());
			else if (notBlock.getOptHiCALL() != null)
				_block.setOptHiCALL(notBlock.getOptHiCALL());
			// Cleared after the lift, because the inner block is reached through this NOT.
			_block.setOptHiNOT(null);
		}
		else
		{
			// we need to create not
			HiConditionBlock notBlock = new HiConditionBlock();
			if (_block.getOptHiAND() != null)
			{
				notBlock.setOptHiAND(_block.getOptHiAND());
				_block.setOptHiAND(null);
			}
			else if (_block.getOptHiOR() != null)
			{
				notBlock.setOptHiOR(_block.getOptHiOR());
				_block.setOptHiOR(null);
			}
			else if (_block.getOptHiNOT() != null)
			{
				notBlock.setOptHiNOT(_block.getOptHiNOT());
				_block.setOptHiNOT(null);
			}
			else if (_block.getOptHiCALL() != null)
			{
				notBlock.setOptHiCALL(_block.getOptHiCALL());
				_block.setOptHiCALL(null);
			}

			// Example: a block holding call C becomes a block holding a NOT over a block holding
			// C.
			not = new HiNOT();
			not.setHiConditionBlock(notBlock);
			_block.setOptHiNOT(not);
		}
	}

	@Override
	public CopitableObject getPastedObject() throws ConsoleException
	{
		// A fresh map is passed on each call, so nothing recorded by an earlier paste is shared
		// with this one. Any failure is logged and rethrown as a ConsoleException carrying the
		// cause.
		WashIDHandler washer = new WashIDHandler();
		Map<String, TopLevelObject> createdObjSet =
			new HashMap<String, TopLevelObject>();
		try
		{
			HiConditionBlock newCall =
				(HiConditionBlock) washer.duplicateObject(_block, createdObjSet);
			return new HiConditionBlockObject(newCall);
		}
		catch (Exception e)
		{
			LoggerUtilities.logException(e);
			throw new ConsoleException(e);
		}
	}

	/**
	 * Marks this node as a condition rather than a statement.
	 */
	@Override
	public boolean isStatement()
	{
		return false;
	}

	@Override
	public boolean isCondition()
	{
		return true;
	}

	/**
	 * Returns null when the block, through any NOT wrappers, holds a group or nothing; otherwise
	 * it returns a new wrapper on each call.
	 */
	public HiCALLObject getHiCallObject()
	{
		return getHiCallObject(_block);
	}
}
