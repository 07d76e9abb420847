/*
 * Wraps an IF statement from the policy schema (condition, THEN, optional ELSE) as a console UI
 * object. It builds the Swing tree nodes for the statement and rewrites its condition when the
 * user adds AND/OR operands or toggles NOT. Condition edits descend the HiConditionBlock tree,
 * testing each block for a call, then NOT, then AND, then OR, and acting on the first that is set.
 * Each edit changes the shared _if schema in place and returns a map: "NODE" holds the node or
 * nodes to put into the tree, "IsReplace" says whether they replace existing nodes or are
 * inserted, and "FocusNode" names the node to select. getTreeNode() lays the IF out as siblings:
 * the IF node with its condition operands as children, then THEN, ELSE when present, and an ENDIF
 * marker.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HiAND;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiCOMMENT;
import com.ralrora.scm.common.configobject.schema.HiCONDITION;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiELSE;
import com.ralrora.scm.common.configobject.schema.HiIF;
import com.ralrora.scm.common.configobject.schema.HiNOT;
import com.ralrora.scm.common.configobject.schema.HiOR;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HiTHEN;
import com.ralrora.scm.common.configobject.schema.UnknownContent;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.hi.customized.NoConfigPanel;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiAddConditionNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiNotNodeInt;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiStatementNodeInt;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.BooleanWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class HiIFObject extends AbstractUIObject implements
		HiAddConditionNodeInt, HiNotNodeInt, HiStatementNodeInt {
	/**
	 * Schema node that every edit mutates directly. getHiIf hands out this same object, so anyone
	 * holding it sees the changes.
	 */
	private HiIF _if;

	/**
	 * Created on the first getShowPanel call and reused after that.
	 */
	private NoConfigPanel _panel;
	
	/**
	 * Builds a fresh IF whose condition is one filler call and whose THEN holds one comment block.
	 */
	public HiIFObject() {
		_if = createIf();
	}

	/**
	 * Wraps the given IF as is, with no copy made. getPastedObject uses it to wrap the duplicated
	 * tree.
	 */
	public HiIFObject(HiIF ifn) {
		_if = ifn;
	}

	public void addBlock(HiScriptBlockObject bObj, int index) {
		return;
	}

	/**
	 * Starts at the top block of the IF's condition. Going by the note in addAndCondition, index
	 * is the focused operand's position, and -1 means the focused node is the compound itself.
	 */
	public Map<String, Object> addAddConditionUnderIt(HiCALLObject callObj,
			int index) {
		HiCALL newCall = callObj.getHiCall();
		HiCONDITION condition = _if.getHiCONDITION();
		HiConditionBlock block = condition.getHiConditionBlock();
		return addAndCondition(block, newCall, index);
	}

	/**
	 * Inserts newCall as an AND operand. The case depends on what the block holds, tested in the
	 * order call, NOT, AND, OR. Returns null when the block holds none of these.
	 */
	private Map<String, Object> addAndCondition(HiConditionBlock condition,
			HiCALL newCall, int index) {
		Map<String, Object> ret = new HashMap<String, Object>();

		// A single call is turned into AND[existing, new]. Example: the block holds call A and
		// index is 0, so the new call goes to position 1, giving AND[A, new]. With index -1 it
		// goes to position 0, giving AND[new, A].
		HiCALL call = condition.getOptHiCALL();
		if (call != null) {
			HiAND and = new HiAND();
			HiConditionBlock cBlock = new HiConditionBlock();
			AbstractSchema parent = condition.getParent();
			// When the call sits inside a NOT, the whole NOT becomes the first operand and the AND
			// goes into the block that held the NOT. That block must be a HiConditionBlock, or the
			// cast fails.
			if (parent instanceof HiNOT) {
				condition = (HiConditionBlock) parent.getParent();
				HiNOT not = (HiNOT) parent;
				cBlock.setOptHiNOT(not);
				// The old slot is cleared before the AND is set. Otherwise the block would still
				// report the NOT or call first, because those are tested before AND.
				condition.setOptHiNOT(null);
			} else {
				cBlock.setOptHiCALL(call);
				condition.setOptHiCALL(null);
			}
			and.addHiConditionBlock(cBlock);

			HiConditionBlock newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			and.addHiConditionBlock(index + 1, newBlock);
			condition.setOptHiAND(and);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			// Operands of a compound directly under the IF get no node of their own (see
			// getTreeNode(HiConditionBlock)), so the caller only has to insert the new call node.
			ret.put("IsReplace", false);
			ret.put("FocusNode", newNode);
			return ret;
		}

		// A NOT over a compound: the search goes into the negated expression, so the new operand
		// joins it inside the NOT.
		HiNOT not = condition.getOptHiNOT();
		if (not != null) {
			HiConditionBlock subCondition = not.getHiConditionBlock();
			return addAndCondition(subCondition, newCall, index);
		}

		// An existing AND just takes the call at index + 1, or at the front when index is -1.
		HiAND and = condition.getOptHiAND();
		if (and != null) {
			HiConditionBlock newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			and.addHiConditionBlock(index + 1, newBlock);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			ret.put("IsReplace", false);
			ret.put("FocusNode", newNode);
			return ret;
		}

		// An OR gets an AND nested into it. Example: OR[A, B] with index 1 becomes OR[A, AND[B,
		// new]]. With index -1, every OR operand moves into a new inner OR, giving OR[AND[new,
		// OR[A, B]]].
		HiOR or = condition.getOptHiOR();
		if (or != null) {
			int curIndex = index;
			HiAND newAnd = new HiAND();

			if (curIndex == -1) {
				HiOR nOr = new HiOR();
				// The index == -1. It means the focus node is OR.
				// Need move all the nodes to a new OR condition.
				while (or.getHiConditionBlockCount() > 0) {
					HiConditionBlock curBlock = or.getHiConditionBlock(0);
					nOr.addHiConditionBlock(curBlock);
					or.removeHiConditionBlock(curBlock);
				}
				HiConditionBlock cBlock = new HiConditionBlock();
				cBlock.setOptHiOR(nOr);
				newAnd.addHiConditionBlock(cBlock);
				curIndex = 0;
			} else {
				HiConditionBlock curBlock = or.getHiConditionBlock(curIndex);
				// curBlock is added to newAnd while still listed in the OR. The
				// setHiConditionBlock call below then overwrites that slot with the wrapper block.
				newAnd.addHiConditionBlock(curBlock);
			}

			HiConditionBlock newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			if (index == -1) {
				newAnd.addHiConditionBlock(0, newBlock);
			} else {
				newAnd.addHiConditionBlock(newBlock);
			}

			HiConditionBlock newOrBlock = new HiConditionBlock();
			newOrBlock.setOptHiAND(newAnd);
			if (index == -1) {
				or.addHiConditionBlock(newOrBlock);
			} else {
				or.setHiConditionBlock(curIndex, newOrBlock);
			}

			// The new compound gets its own HiConditionBlockObject node built from its operand
			// nodes, and the caller replaces the old node with it. The new call is first when
			// index is -1 and last otherwise, which is how FocusNode is chosen.
			DefaultMutableTreeNode[] subNodes = getTreeNode(newOrBlock);
			HiConditionBlockObject cbObj = new HiConditionBlockObject(newOrBlock);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(cbObj);
			if (subNodes != null) {
				for (int i = 0; i < subNodes.length; i++) {
					newNode.add(subNodes[i]);
				}
			}
			ret.put("NODE", newNode);
			ret.put("IsReplace", true);
			if (subNodes != null) {
				if (index == -1) {
					ret.put("FocusNode", subNodes[0]);
				} else {
					ret.put("FocusNode", subNodes[subNodes.length - 1]);
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Same entry point as addAddConditionUnderIt, but the operand joins through OR.
	 */
	public Map<String, Object> addOrConditionUnderIt(HiCALLObject callObj, int index) {
		HiCALL newCall = callObj.getHiCall();
		HiCONDITION condition = _if.getHiCONDITION();
		HiConditionBlock block = condition.getHiConditionBlock();
		return addOrCondition(block, newCall, index);
	}

	/**
	 * Assumes the IF's parent is a HiScriptBlock, since the cast fails otherwise. It removes that
	 * whole block from its own parent.
	 */
	public boolean delete() {
		HiScriptBlock sBlock = (HiScriptBlock) _if.getParent();
		sBlock.getParent().removeChild(sBlock);
		return false;
	}

	/**
	 * Puts this IF into a new script block so it can go into a statement list.
	 */
	public HiScriptBlock wrapWithABlock() {
		HiScriptBlock sBlock = new HiScriptBlock();
		sBlock.setOptHiIF(_if);
		return sBlock;
	}

	/**
	 * newCondi should be:
	 * AND
	 * OR
	 * HiCALL
	 * if "Before Selected"
	 * index == -1
	 * else
	 * index != -1
	 * @param newCondi
	 */
	public Map<String,Object> addCondition(HiConditionBlock newCondi, int index, boolean useAnd) {
		// useAnd picks the join. These overloads take a whole block, so newCondi may itself be an
		// AND, an OR or a call.
		HiCONDITION condition = _if.getHiCONDITION();
		HiConditionBlock block = condition.getHiConditionBlock();
		if (useAnd) {
			return addAndCondition(block, newCondi, index);
		}
		return addOrCondition(block, newCondi, index);
	}

	/**
	 * The new IF has no ELSE, and its THEN holds one block with a localized comment.
	 */
	private HiIF createIf() {
		HiIF ifn = new HiIF();
		HiCONDITION condition = new HiCONDITION();
		HiConditionBlock cBlock = new HiConditionBlock();
		HiCALL call = createHiCall();
		cBlock.setOptHiCALL(call);
		condition.setHiConditionBlock(cBlock);
		ifn.setHiCONDITION(condition);
		HiTHEN then = new HiTHEN();
		HiScriptBlock comment = generateBlock();
		then.addHiScriptBlock(comment);
		ifn.setHiTHEN(then);
		return ifn;
	}

	/**
	 * Gives the call's name, comment and unknown content fixed filler values before it is attached
	 * to the condition.
	 */
	private HiCALL createHiCall() {
		HiCALL call = new HiCALL();
		call.setFuncName("     ");
		call.setOptComment("     ");
		UnknownContent unknow = new UnknownContent();
		call.setUnknownContent(unknow);
		unknow.setConent(new byte[] { 0 });
		return call;
	}

	private HiScriptBlock generateBlock() {
		HiScriptBlock block = new HiScriptBlock();
		HiCOMMENT comment = createComment();
		block.setOptHiCOMMENT(comment);
		return block;
	}

	/**
	 * The comment text comes from the logicobject message bundle.
	 */
	private HiCOMMENT createComment() {
		HiCOMMENT comment = new HiCOMMENT();
		comment
				.setOptContent(MessageResources
						.getInstance()
						.getString(
								"com.ralrora.scm.console.logicobject.logicobject",
								"HiIFObject.cmtInsertStatementsHere"));
		return comment;
	}

	/**
	 * One ELSE node. Its children are the nodes each of its script blocks produces, in order.
	 */
	private DefaultMutableTreeNode getTreeNode(HiELSE elseN) {
		HiElseObject thenObj = new HiElseObject(elseN);
		DefaultMutableTreeNode thenNode = new DefaultMutableTreeNode(thenObj);
		for (HiScriptBlock block : elseN.getHiScriptBlock()) {
			HiScriptBlockObject bObj = new HiScriptBlockObject(block);
			DefaultMutableTreeNode[] suNodes = bObj.getTreeNode();
			if (suNodes != null) {
				for (int i = 0; i < suNodes.length; i++) {
					thenNode.add(suNodes[i]);
				}
			}
		}
		return thenNode;
	}

	/**
	 * One THEN node, built the same way from its script blocks.
	 */
	private DefaultMutableTreeNode getTreeNode(HiTHEN then) {
		HiThenObject thenObj = new HiThenObject(then);
		DefaultMutableTreeNode thenNode = new DefaultMutableTreeNode(thenObj);
		for (HiScriptBlock block : then.getHiScriptBlock()) {
			HiScriptBlockObject bObj = new HiScriptBlockObject(block);
			DefaultMutableTreeNode[] suNodes = bObj.getTreeNode();
			if (suNodes != null) {
				for (int i = 0; i < suNodes.length; i++) {
					thenNode.add(suNodes[i]);
				}
			}
		}
		return thenNode;
	}

	private DefaultMutableTreeNode[] getTreeNode(HiCONDITION condition) {
		HiConditionBlock block = condition.getHiConditionBlock();
		return getTreeNode(block);
	}

	/**
	 * Gives one entry per OR operand. An operand yielding one node is used directly, and one
	 * yielding several is wrapped in a HiConditionBlockObject node. i always advances, so slot i
	 * matches operand i even when an operand yields null. The block overloads rely on this when
	 * they read newNode[index + 1].
	 */
	private DefaultMutableTreeNode[] getTreeNode(HiOR or) {
		Vector<HiConditionBlock> blocks = or.getHiConditionBlock();
		DefaultMutableTreeNode[] allNodes = new DefaultMutableTreeNode[blocks.size()];
		int i = 0;
		for (HiConditionBlock oneBlock : blocks) {
			DefaultMutableTreeNode[] subNodes = getTreeNode(oneBlock);
			if (subNodes != null) {
				if (subNodes.length == 1) {
					allNodes[i] = subNodes[0];
				} else {
					HiConditionBlockObject bObj = new HiConditionBlockObject(
							oneBlock);
					allNodes[i] = new DefaultMutableTreeNode(bObj);
					for (int j = 0; j < subNodes.length; j++) {
						if (subNodes[j] != null) {
							allNodes[i].add(subNodes[j]);
						}
					}
				}
			}
			i++;
		}

		return allNodes;
	}

	/**
	 * Same layout as the OR case, one slot per AND operand.
	 */
	private DefaultMutableTreeNode[] getTreeNode(HiAND and) {
		Vector<HiConditionBlock> blocks = and.getHiConditionBlock();
		DefaultMutableTreeNode[] allNodes = new DefaultMutableTreeNode[blocks.size()];
		int i = 0;
		for (HiConditionBlock oneBlock : blocks) {
			DefaultMutableTreeNode[] subNodes = getTreeNode(oneBlock);
			if (subNodes != null) {
				if (subNodes.length == 1) {
					allNodes[i] = subNodes[0];
				} else {
					HiConditionBlockObject bObj = new HiConditionBlockObject(
							oneBlock);
					allNodes[i] = new DefaultMutableTreeNode(bObj);
					for (int j = 0; j < subNodes.length; j++) {
						if (subNodes[j] != null) {
							allNodes[i].add(subNodes[j]);
						}
					}
				}
			}
			i++;
		}

		return allNodes;
	}

	/**
	 * NOT gets no node and yields the nodes of what it negates, so NOT(AND[A, B]) gives [A, B]. A
	 * compound yields its operand array without a wrapper. An empty block yields null.
	 */
	private DefaultMutableTreeNode[] getTreeNode(HiConditionBlock condition) {
		ConfigObject item = condition.getOptHiCALL();
		if (item != null) {
			HiCALLObject callObj = new HiCALLObject((HiCALL) item);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(callObj);
			return new DefaultMutableTreeNode[]{node};
		}

		HiNOT optHiNOT = condition.getOptHiNOT();
		if (optHiNOT != null) {
			HiNOT not = optHiNOT;
			HiConditionBlock notCondi = not.getHiConditionBlock();
			return getTreeNode(notCondi);
		}

		HiAND optHiAND = condition.getOptHiAND();
		if (optHiAND != null) {
			HiAND and = optHiAND;
			return getTreeNode(and);
		}

		HiOR optHiOR = condition.getOptHiOR();
		if (optHiOR != null) {
			HiOR or = optHiOR;
			return getTreeNode(or);
		}

		return null;
	}

	/**
	 * Mirror of the HiCALL addAndCondition with AND and OR swapped. An AND gets an OR nested into
	 * it.
	 */
	private Map<String, Object> addOrCondition(HiConditionBlock condition,
			HiCALL newCall, int index) {
		Map<String, Object> ret = new HashMap<String, Object>();

		HiCALL call = condition.getOptHiCALL();
		if (call != null) {
			HiOR or = new HiOR();
			HiConditionBlock cBlock = new HiConditionBlock();
			AbstractSchema parent = condition.getParent();
			if (parent instanceof HiNOT) {
				condition = (HiConditionBlock) parent.getParent();
				HiNOT not = (HiNOT) parent;
				cBlock.setOptHiNOT(not);
				condition.setOptHiNOT(null);
			} else {
				cBlock.setOptHiCALL(call);
				condition.setOptHiCALL(null);
			}
			or.addHiConditionBlock(cBlock);

			HiConditionBlock newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			// With index 0 this gives OR[existing, new], and with -1 it gives OR[new, existing].
			or.addHiConditionBlock(index + 1, newBlock);
			condition.setOptHiOR(or);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			ret.put("IsReplace", false);
			ret.put("FocusNode", newNode);
			return ret;
		}

		HiNOT not = condition.getOptHiNOT();
		if (not != null) {
			HiConditionBlock subCondition = not.getHiConditionBlock();
			return addOrCondition(subCondition, newCall, index);
		}

		HiOR or = condition.getOptHiOR();
		if (or != null) {
			HiConditionBlock newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			or.addHiConditionBlock(index + 1, newBlock);

			HiCALLObject callObj = new HiCALLObject(newCall);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(callObj);
			ret.put("NODE", newNode);
			ret.put("IsReplace", false);
			ret.put("FocusNode", newNode);
			return ret;
		}

		HiAND and = condition.getOptHiAND();
		if (and != null) {
			// Example: AND[A, B] with index 0 becomes AND[OR[A, new], B]. With index -1 it becomes
			// AND[OR[new, AND[A, B]]].
			int curIndex = index;
			HiOR newOr = new HiOR();

			if (curIndex == -1) {
				HiAND nAnd = new HiAND();
				// The index == -1. It means the focus node is AND node.
				// Need move all the nodes to a new AND condition.
				while (and.getHiConditionBlockCount() > 0) {
					HiConditionBlock curBlock = and.getHiConditionBlock(0);
					nAnd.addHiConditionBlock(curBlock);
					and.removeHiConditionBlock(curBlock);
				}
				HiConditionBlock cBlock = new HiConditionBlock();
				cBlock.setOptHiAND(nAnd);
				newOr.addHiConditionBlock(cBlock);
				curIndex = 0;
			} else {
				HiConditionBlock curBlock = and.getHiConditionBlock(curIndex);
				newOr.addHiConditionBlock(curBlock);
			}

			HiConditionBlock newBlock = new HiConditionBlock();
			newBlock.setOptHiCALL(newCall);
			if (index == -1) {
				newOr.addHiConditionBlock(0, newBlock);
			} else {
				newOr.addHiConditionBlock(newBlock);
			}

			HiConditionBlock newAndBlock = new HiConditionBlock();
			newAndBlock.setOptHiOR(newOr);
			if (index == -1) {
				and.addHiConditionBlock(newAndBlock);
			} else {
				and.setHiConditionBlock(curIndex, newAndBlock);
			}

			DefaultMutableTreeNode[] subNodes = getTreeNode(newAndBlock);
			HiConditionBlockObject cbObj = new HiConditionBlockObject(
					newAndBlock);
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(cbObj);
			if (subNodes != null) {
				for (int i = 0; i < subNodes.length; i++) {
					newNode.add(subNodes[i]);
				}
			}
			ret.put("NODE", newNode);
			ret.put("IsReplace", true);
			if (subNodes != null) {
				if (index == -1) {
					ret.put("FocusNode", subNodes[0]);
				} else {
					// The nested OR is [operand, new] here, so slot 1 is the new call. With -1 the
					// new call is first, in slot 0.
					ret.put("FocusNode", subNodes[1]);
				}
			}
			return ret;
		}
		return null;
	}
	
	/**
	 * TRUE means the condition is an AND and FALSE means an OR. A single call or an empty block
	 * gives NULL_VALUE, and a NOT is looked through.
	 */
	private BooleanWrapper getAddConditionType(HiConditionBlock curCondition) {
		HiCALL call = curCondition.getOptHiCALL();
		if (call != null) {
			return BooleanWrapper.NULL_VALUE;
		}
		HiNOT not = curCondition.getOptHiNOT();
		if (not != null) {
			return getAddConditionType(not.getHiConditionBlock());
		}
		HiAND and = curCondition.getOptHiAND();
		if (and != null) {
			return BooleanWrapper.TRUE_VALUE;
		}
		HiOR or = curCondition.getOptHiOR();
		if (or != null) {
			return BooleanWrapper.FALSE_VALUE;
		}
		return BooleanWrapper.NULL_VALUE;
	}

	/**
	 * Adds a whole block as an OR operand. index is ignored in the call case.
	 */
	private Map<String, Object> addOrCondition(HiConditionBlock condition,
			HiConditionBlock newCondi, int index) {
		Map<String, Object> ret = new HashMap<String, Object>();

		HiCALL call = condition.getOptHiCALL();
		if (call != null) {
			// When newCondi is an OR, that OR object itself takes the existing operand at position
			// 0 and becomes the block's condition. The full operand array is returned for
			// replacement, and slot 1, its first own operand, gets focus.
			HiOR or = newCondi.getOptHiOR();
			if (or != null) {
				HiConditionBlock cBlock = new HiConditionBlock();
				AbstractSchema parent = condition.getParent();
				if (parent instanceof HiNOT) {
					condition = (HiConditionBlock) parent.getParent();
					HiNOT not = (HiNOT) parent;
					cBlock.setOptHiNOT(not);
					condition.setOptHiNOT(null);
				} else {
					cBlock.setOptHiCALL(call);
					condition.setOptHiCALL(null);
				}
				or.addHiConditionBlock(0, cBlock);
				condition.setOptHiOR(or);

				DefaultMutableTreeNode[] newNode = getTreeNode(or);
				ret.put("NODE", newNode);
				ret.put("IsReplace", true);
				ret.put("FocusNode", newNode[1]);
				return ret;
			} else {
				// Otherwise the result is OR[existing, newCondi]. Only the node for newCondi, slot
				// 1, is returned for insertion.
				or = new HiOR();
				HiConditionBlock cBlock = new HiConditionBlock();
				AbstractSchema parent = condition.getParent();
				if (parent instanceof HiNOT) {
					condition = (HiConditionBlock) parent.getParent();
					HiNOT not = (HiNOT) parent;
					cBlock.setOptHiNOT(not);
					condition.setOptHiNOT(null);
				} else {
					cBlock.setOptHiCALL(call);
					condition.setOptHiCALL(null);
				}
				or.addHiConditionBlock(cBlock);
				or.addHiConditionBlock(newCondi);
				condition.setOptHiOR(or);

				DefaultMutableTreeNode[] newNode = getTreeNode(or);
				ret.put("NODE", newNode[1]);
				ret.put("IsReplace", false);
				ret.put("FocusNode", newNode[1]);
				return ret;
			}
		}

		HiNOT not = condition.getOptHiNOT();
		if (not != null) {
			HiConditionBlock subCondition = not.getHiConditionBlock();
			return addOrCondition(subCondition, newCondi, index);
		}

		// The operands of an incoming OR are spliced in one by one, so no OR is nested in an OR.
		// Example: OR[A, B] with OR[C, D] at index 0 gives OR[A, C, D, B]. Focus goes to
		// newNode[index + 1], the first inserted operand.
		HiOR or = condition.getOptHiOR();
		if (or != null) {
			HiOR newOr = newCondi.getOptHiOR();
			if (newOr != null) {
				int i = 0;
				for (HiConditionBlock subOrBlock : newOr.getHiConditionBlock()) {
					or.addHiConditionBlock(index + 1 + i, subOrBlock);
					i++;
				}
			} else {
				or.addHiConditionBlock(index + 1, newCondi);
			}

			DefaultMutableTreeNode[] newNode = getTreeNode(or);
			ret.put("NODE", newNode);
			ret.put("IsReplace", true);
			ret.put("FocusNode", newNode[index + 1]);
			return ret;
		}

		// Returns null when the block holds an AND or nothing.
		return null;
	}

	/**
	 * Mirror of the block-based addOrCondition with AND and OR swapped. An AND holding a single
	 * call or an AND of its own can take the new block.
	 */
	private Map<String, Object> addAndCondition(HiConditionBlock condition,
			HiConditionBlock newCondi, int index) {
		Map<String, Object> ret = new HashMap<String, Object>();

		HiCALL call = condition.getOptHiCALL();
		if (call != null) {
			HiAND and = newCondi.getOptHiAND();
			if (and != null) {
				HiConditionBlock cBlock = new HiConditionBlock();
				AbstractSchema parent = condition.getParent();
				if (parent instanceof HiNOT) {
					condition = (HiConditionBlock) parent.getParent();
					HiNOT not = (HiNOT) parent;
					cBlock.setOptHiNOT(not);
					condition.setOptHiNOT(null);
				} else {
					cBlock.setOptHiCALL(call);
					condition.setOptHiCALL(null);
				}
				and.addHiConditionBlock(0, cBlock);
				condition.setOptHiAND(and);

				DefaultMutableTreeNode[] newNode = getTreeNode(and);
				ret.put("NODE", newNode);
				ret.put("IsReplace", true);
				ret.put("FocusNode", newNode[1]);
				return ret;
			} else {
				and = new HiAND();
				HiConditionBlock cBlock = new HiConditionBlock();
				AbstractSchema parent = condition.getParent();
				if (parent instanceof HiNOT) {
					condition = (HiConditionBlock) parent.getParent();
					HiNOT not = (HiNOT) parent;
					cBlock.setOptHiNOT(not);
					condition.setOptHiNOT(null);
				} else {
					cBlock.setOptHiCALL(call);
					condition.setOptHiCALL(null);
				}
				and.addHiConditionBlock(cBlock);
				and.addHiConditionBlock(newCondi);
				condition.setOptHiAND(and);

				DefaultMutableTreeNode[] newNode = getTreeNode(and);
				ret.put("NODE", newNode[1]);
				ret.put("IsReplace", false);
				ret.put("FocusNode", newNode[1]);
				return ret;
			}
		}

		HiNOT not = condition.getOptHiNOT();
		if (not != null) {
			HiConditionBlock subCondition = not.getHiConditionBlock();
			return addAndCondition(subCondition, newCondi, index);
		}

		HiAND and = condition.getOptHiAND();
		if (and != null) {
			HiAND newAnd = newCondi.getOptHiAND();
			if (newAnd != null) {
				int i = 0;
				for (HiConditionBlock subOrBlock : newAnd.getHiConditionBlock()) {
					and.addHiConditionBlock(index + 1 + i, subOrBlock);
					i++;
				}
			} else {
				and.addHiConditionBlock(index + 1, newCondi);
			}

			DefaultMutableTreeNode[] newNode = getTreeNode(and);
			ret.put("NODE", newNode);
			ret.put("IsReplace", true);
			ret.put("FocusNode", newNode[index + 1]);
			return ret;
		}

		return null;
	}

	/**
	 * Returns siblings rather than one subtree. Only the condition's nodes become children of the
	 * IF node itself.
	 */
	public DefaultMutableTreeNode[] getTreeNode() {
		List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();
		DefaultMutableTreeNode thisNode = new DefaultMutableTreeNode(this);
		nodeList.add(thisNode);

		HiCONDITION condition = _if.getHiCONDITION();
		DefaultMutableTreeNode[] allNodes = getTreeNode(condition);
		if (allNodes != null) {
			for (int i = 0; i < allNodes.length; i++) {
				thisNode.add(allNodes[i]);
			}
		}

		HiTHEN then = _if.getHiTHEN();
		if (then != null) {
			DefaultMutableTreeNode thenNode = getTreeNode(then);
			nodeList.add(thenNode);
		}

		HiELSE elseN = _if.getOptHiELSE();
		if (elseN != null) {
			DefaultMutableTreeNode elseNode = getTreeNode(elseN);
			nodeList.add(elseNode);
		}

		HiENDIFObject endifObj = new HiENDIFObject();
		DefaultMutableTreeNode endifNode = new DefaultMutableTreeNode(endifObj);
		nodeList.add(endifNode);
		return nodeList.toArray(new DefaultMutableTreeNode[0]);
	}

	/**
	 * The panel shows only a fixed localized description.
	 */
	public JPanel getShowPanel() {
		if (_panel == null) {
			_panel = new NoConfigPanel();
			_panel.setObject(MessageResources
					.getInstance()
					.getString(
							"com.ralrora.scm.console.logicobject.logicobject",
							"HiIFObject.descIFStatementSpec"));
		}
		return _panel;
	}

	public boolean canAddCondition() {
		return true;
	}

	public boolean canAddCommand() {
		return false;
	}

	public boolean isValid() {
		return true;
	}

	public HiIF getHiIf() {
		return _if;
	}

	/**
	 * Shows "IF NOT" only when the top block is a NOT over an AND or OR. A NOT over a single call
	 * still shows "IF".
	 */
	public String toString() {
		HiCONDITION condition = _if.getHiCONDITION();
		HiConditionBlock block = condition.getHiConditionBlock();
		HiNOT not = block.getOptHiNOT();
		if (not != null) {
			HiConditionBlock notBlock = not.getHiConditionBlock();
			if (notBlock.getOptHiAND() != null || notBlock.getOptHiOR() != null) {
				return "IF NOT";
			}
		}
		return "IF";
	}

	/**
	 * Replaces any ELSE already present.
	 */
	public void setElseNode(HiElseObject newElseObj) {
		_if.setOptHiELSE(newElseObj.getHiElse());
	}

	/**
	 * Toggles negation of the whole condition. An existing top NOT is removed by promoting its
	 * inner block, and otherwise the current top block is wrapped in a new NOT. Calling it twice
	 * gives back the original top block object.
	 */
	public void setNotCondition() {
		HiCONDITION condition = _if.getHiCONDITION();
		HiConditionBlock block = condition.getHiConditionBlock();
		HiNOT not = block.getOptHiNOT();
		if (not != null) {
			HiConditionBlock notBlock = not.getHiConditionBlock();
			condition.setHiConditionBlock(notBlock);
		} else {
			not = new HiNOT();
			HiConditionBlock newBlock = new HiConditionBlock();
			newBlock.setOptHiNOT(not);
			not.setHiConditionBlock(block);
			condition.setHiConditionBlock(newBlock);
		}
	}

	/**
	 * Wraps the copy returned by WashIDHandler.duplicateObject, starting from an empty map of
	 * created top-level objects. Any exception from the copy is rethrown as ConsoleException.
	 */
	public CopitableObject getPastedObject() throws ConsoleException {
		WashIDHandler washer = new WashIDHandler();
		Map<String, TopLevelObject> createdObjSet = new HashMap<String, TopLevelObject>();
		try {
			HiIF newIf = (HiIF) washer.duplicateObject(_if, createdObjSet);
			return new HiIFObject(newIf);
		} catch (Exception e) {
			throw new ConsoleException(e);
		}
	}
	
	public boolean isStatement() {
		return true;
	}
	
	public boolean isCondition() {
		return false;
	}
	
	/**
	 * Reports the join kind of the IF's top condition block.
	 */
	public BooleanWrapper getAddConditionType() {
		HiCONDITION condition = _if.getHiCONDITION();
		HiConditionBlock block = condition.getHiConditionBlock();
		return getAddConditionType(block);
	}
}
