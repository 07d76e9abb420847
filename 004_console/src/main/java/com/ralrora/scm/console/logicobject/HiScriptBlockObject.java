/*
 * Wraps one HiScriptBlock, whose content sits in one of four optional slots (comment, call, IF or
 * RETURN), and exposes it to the policy editor tree. Both constructors run init, which finds the
 * filled slot and caches it in _item with a matching type code. Every later method switches on
 * that pair. getTreeNode and toString turn the content into tree nodes and a label, and
 * setTypeValue replaces the content with a new default element of another kind. Comment edits call
 * updateUI on each component registered through addRefreshGui.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiCOMMENT;
import com.ralrora.scm.common.configobject.schema.HiCONDITION;
import com.ralrora.scm.common.configobject.schema.HiConditionBlock;
import com.ralrora.scm.common.configobject.schema.HiIF;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HiTHEN;
import com.ralrora.scm.common.configobject.schema.UnknownContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;

public class HiScriptBlockObject extends AbstractUIObject {
	/**
	 * These type codes are used in every switch below, so they must stay distinct; their order
	 * carries no meaning.
	 */
	public static final int HICOMMENT = 0;
	public static final int HIRETURN = 3;
	public static final int HICALL = 1;
	public static final int HIIF = 2;
	/**
	 * These components are repainted after setComment; the HashSet ignores a component registered
	 * twice.
	 */
	private Set<JComponent> guiComponents = new HashSet<JComponent>();

	private HiScriptBlock _block;
	private ConfigObject _item;

	private int type;

	public HiScriptBlockObject() {// create a comment;
		_block = generateBlock();
		init();
	}

	/**
	 * Builds a block holding only a comment whose text is "comment"; it serves both new objects
	 * and the THEN branch of a new IF.
	 */
	private HiScriptBlock generateBlock() {
		HiScriptBlock block = new HiScriptBlock();
		HiCOMMENT comment = createComment();
		block.setOptHiCOMMENT(comment);
		return block;
	}

	private HiCOMMENT createComment() {
		HiCOMMENT comment = new HiCOMMENT();
		comment.setOptContent("comment");
		return comment;
	}

	/**
	 * Builds a default IF whose condition wraps a new call from createHiCall and whose THEN branch
	 * holds one comment block.
	 */
	private HiIF createIf() {
		HiIF ifn = new HiIF();
		HiCONDITION condition = new HiCONDITION();
		HiCALL call = createHiCall();
		HiConditionBlock block = new HiConditionBlock();
		block.setOptHiCALL(call);
		condition.setHiConditionBlock(block);
		ifn.setHiCONDITION(condition);

		HiTHEN then = new HiTHEN();
		HiScriptBlock comment = generateBlock();
		then.addHiScriptBlock(comment);
		ifn.setHiTHEN(then);

		return ifn;
	}

	private HiCALL createHiCall() {
		HiCALL call = new HiCALL();
		call.setFuncName("     ");
		call.setOptComment("     ");
		UnknownContent unknow = new UnknownContent();
		call.setUnknownContent(unknow);
		unknow.setConent(new byte[] { 0 });
		return call;
	}

	private HiRETURN createHiReturn() {
		HiRETURN returnV = new HiRETURN();
		returnV.setOptReturnValue("PASS");
		return returnV;
	}

	public HiScriptBlockObject(HiScriptBlock block) {
		this._block = block;
		init();
	}

	/**
	 * Checks the slots in the order comment, call, IF, RETURN and keeps the first non-null one, so
	 * a block with two slots set shows as the earlier kind. If no slot is set, _item ends null and
	 * type keeps its default 0, the same value as HICOMMENT.
	 */
	private void init() {
		_item = _block.getOptHiCOMMENT();
		if (_item != null) {
			type = HICOMMENT;
			return;
		}
		_item = _block.getOptHiCALL();
		if (_item != null) {
			type = HICALL;
			return;
		}
		_item = _block.getOptHiIF();
		if (_item != null) {
			type = HIIF;
			return;
		}
		_item = _block.getOptHiRETURN();
		if (_item != null) {
			type = HIRETURN;
			return;
		}
	}

	public DefaultMutableTreeNode[] getTreeNode() {
		List<DefaultMutableTreeNode> allNode = new ArrayList<DefaultMutableTreeNode>();

		switch (type) {
		case HICOMMENT: {
			HiCOMMENT _comment = (HiCOMMENT) _item;
			HiCommentObject comObj = new HiCommentObject(_comment);
			allNode.add(new DefaultMutableTreeNode(comObj));

			break;
		}
		case HICALL: {
			HiCALL _call = (HiCALL) _item;
			HiCALLObject callObj = new HiCALLObject(_call);
			allNode.add(new DefaultMutableTreeNode(callObj));

			break;

		}
		// An IF yields the nodes built by HiIFObject.getTreeNode, possibly several; each other
		// kind yields a single node.
		case HIIF: {
			HiIF ifN = (HiIF) _item;
			HiIFObject ifObj = new HiIFObject(ifN);

			DefaultMutableTreeNode allIfNode[] = ifObj.getTreeNode();
			allNode.addAll(Arrays.asList(allIfNode));
			break;
		}
		case HIRETURN: {
			HiRETURN _return = (HiRETURN) _item;
			HiReturnObject retObj = new HiReturnObject(_return);
			allNode.add(new DefaultMutableTreeNode(retObj));

			break;
		}
		}

		return allNode.toArray(new DefaultMutableTreeNode[0]);

	}

	@Override
	public String toString() {
		// Comments get a "//" prefix, so content "check av" gives "//check av" and null content
		// gives "//". Calls show their function name, returns show their value and IF shows a
		// fixed label.
		switch (type) {
		case HICOMMENT: {
			HiCOMMENT comment = (HiCOMMENT) _item;
			String content = comment.getOptContent();
			if (content == null) {
				return "//";
			} else {
				return "//" + content;
			}

		}
		case HIRETURN: {
			return ((HiRETURN) _item).getOptReturnValue();
		}
		case HICALL: {
			return ((HiCALL) _item).getFuncName();
		}

		case HIIF: {
			return "IF";
		}
		}
		return "UNKNOWN";
	}

	public HiScriptBlock getHiScriptBlock() {
		return _block;
	}

	public int getType() {
		return type;
	}

	public void setTypeValue(int newType) {
		if (type != newType) {
			createNewType(newType);
		}
	}

	/**
	 * Clears the slot of the current type before filling the new one, so the block keeps a single
	 * slot; otherwise init would later report whichever slot comes first in its order. The new
	 * element comes from the matching create method, and _item and type are updated together.
	 */
	private void createNewType(int newType) {
		switch (type) {
		case HICOMMENT: {
			_block.setOptHiCOMMENT(null);
			break;
		}
		case HICALL: {
			_block.setOptHiCALL(null);
			break;
		}
		case HIIF: {
			_block.setOptHiIF(null);
			break;
		}
		case HIRETURN: {
			_block.setOptHiRETURN(null);
			break;
		}
		}
		switch (newType) {
		case HICOMMENT: {
			_item = createComment();
			type = newType;
			_block.setOptHiCOMMENT((HiCOMMENT) _item);
			break;
		}
		case HICALL: {
			_item = createHiCall();
			type = newType;
			_block.setOptHiCALL((HiCALL) _item);
			break;
		}
		case HIIF: {
			_item = createIf();
			type = newType;
			_block.setOptHiIF((HiIF) _item);
			break;
		}
		case HIRETURN: {
			_item = createHiReturn();
			type = newType;
			_block.setOptHiRETURN((HiRETURN) _item);
			break;
		}
		}
	}

	/**
	 * Returns null for types other than comment, and an empty string rather than null for a
	 * comment with no content.
	 */
	public String getComment() {
		if (type == HICOMMENT) {
			HiCOMMENT comment = (HiCOMMENT) _item;
			return (comment.getOptContent() == null) ? ("")
					: (comment.getOptContent());
		} else {
			return null;
		}
	}

	/**
	 * For other types this returns early, so neither the model nor the registered components
	 * change.
	 */
	public void setComment(String strCom) {
		if (type == HICOMMENT) {
			HiCOMMENT comment = (HiCOMMENT) _item;
			comment.setOptContent(strCom);
		} else
			return;
		refreshGui();
	}

	private void refreshGui() {
		Iterator<JComponent> it = guiComponents.iterator();
		while (it.hasNext()) {
			JComponent com = it.next();
			com.updateUI();
		}

	}

	public void addRefreshGui(JComponent com) {
		guiComponents.add(com);
	}
}
