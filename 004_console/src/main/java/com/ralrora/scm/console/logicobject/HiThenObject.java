/*
 * Adapts the THEN branch of a HiIF for the policy tree. It shows a fixed label and a description
 * panel, accepts commands but not conditions, and refuses deletion. New script blocks are inserted
 * into the wrapped HiTHEN.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.configobject.schema.HiTHEN;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.ui.policy.hi.customized.NoConfigPanel;
import com.ralrora.scm.console.ui.policy.hi.logicobject.HiAddStatementNodeInt;

import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class HiThenObject extends AbstractUIObject implements
		HiAddStatementNodeInt {
	private static final String DESCRIPTION = MessageResources.getInstance()
			.getString(
					"com.ralrora.scm.console.logicobject.logicobject",
					"HiThenObject.descTHENSpec");

	private HiTHEN _then;

	private NoConfigPanel _panel;

	public HiThenObject(HiTHEN then) {
		_then = then;

	}

	public DefaultMutableTreeNode[] getTreeNode() {
		return null;
	}

	public String toString() {
		return "THEN";
	}

	/**
	 * The panel is created on the first call and reused afterwards; the localized description is
	 * loaded once per class.
	 */
	public JPanel getShowPanel() {
		if (_panel == null) {
			_panel = new NoConfigPanel();
			_panel.setObject(DESCRIPTION);
		}
		return _panel;
	}

	public boolean canAddCondition() {
		return false;
	}

	public boolean canAddCommand() {
		return true;

	}

	/**
	 * The caller's index is a tree position. PolicyHandler.getRealIndexOfScriptBlock maps it to a
	 * position in the THEN's block vector, and the block model is inserted there.
	 */
	public void addBlock(HiScriptBlockObject bObj, int index) {
		Vector<HiScriptBlock> scriptBlocks = _then.getHiScriptBlock();
		int realIndex = PolicyHandler.getRealIndexOfScriptBlock(scriptBlocks,
				index);
		_then.addHiScriptBlock(realIndex, bObj.getHiScriptBlock());
	}

	public boolean delete() {
		return false;
	}

	public boolean isValid() {
		return true;
	}
}
