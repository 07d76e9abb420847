/*
 * Wraps one IDS signature block so the console can show it as a table row, edit its name,
 * description, enable flag and signature list, and copy it. Every accessor passes straight through
 * to the wrapped block, so there is no state of its own to keep in sync. Signatures come in as
 * IdsSignatureObject wrappers and are unwrapped before they are stored.
 */
package com.ralrora.scm.console.ui.policy.ids.logicobject;

import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.IdsSignature;
import com.ralrora.scm.common.configobject.schema.IdsSignatureBlock;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class IdsSignatureBlockObject implements TableRow, CopitableObject {

	/**
	 * The single backing store for this row; edits made here are edits to this block instance
	 * itself.
	 */
	private IdsSignatureBlock idsSignatureBlock;

	public IdsSignatureBlockObject(IdsSignatureBlock idsSignatureBlock) {
		this.idsSignatureBlock = idsSignatureBlock;
	}

	public void addIdsSignatureObject(IdsSignatureObject signObject) {
		IdsSignature idsSignature = signObject.getIdsSignature();
		idsSignatureBlock.addIdsSignature(idsSignature);
	}

	public void deleteIdsSignatureObject(IdsSignatureObject signObject) {
		IdsSignature idsSignature = signObject.getIdsSignature();
		idsSignatureBlock.removeIdsSignature(idsSignature);

	}

	public void setName(String name) {
		idsSignatureBlock.setName(name);
	}

	public String getName() {
		return idsSignatureBlock.getName();
	}

	public void setDescription(String desc) {
		idsSignatureBlock.setOptDescription(desc);
	}

	public String getDescription() {
		return idsSignatureBlock.getOptDescription();
	}

	public void setEnabled(boolean enable) {
		idsSignatureBlock.setOptEnable(enable);
	}

	public boolean isEnabled() {
		// The enable flag is optional: while it has never been set, the block's default decides,
		// and once setEnabled stores a value that value wins.
		Boolean enabled = idsSignatureBlock.getOptEnable();
		if (enabled == null) {
			return idsSignatureBlock.getDefEnable();
		}
		return enabled.booleanValue();
	}

	public String toString() {
		return getName();
	}

	public IdsSignatureBlock getIdsSignatureBlock() {
		return idsSignatureBlock;
	}

	public void setIdsSignatureObject(int index, IdsSignatureObject signObject) {
		IdsSignature idsSignature = signObject.getIdsSignature();
		idsSignatureBlock.setIdsSignature(index, idsSignature);
	}

	/**
	 * The new index is applied after the removal, so it counts positions in the shortened list:
	 * moving 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A].
	 */
	public void resetIdsSignatureObject(int oldPos, int newPos) {
		IdsSignature signature = idsSignatureBlock.getIdsSignature(oldPos);
		idsSignatureBlock.removeIdsSignature(signature);
		idsSignatureBlock.addIdsSignature(newPos, signature);
	}

	public Vector<IdsSignature> getIdsSignatures() {
		return idsSignatureBlock.getIdsSignature();
	}

	public CopitableObject getPastedObject() throws ConsoleException {
		try {
			// A fresh, empty map is handed to the duplicator on each call, and any failure while
			// duplicating comes back as a ConsoleException.
			WashIDHandler washer = new WashIDHandler();
			Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
			IdsSignatureBlock newSig = (IdsSignatureBlock) washer.duplicateObject(idsSignatureBlock, createdObj);
			IdsSignatureBlockObject newObj = new IdsSignatureBlockObject(newSig);
			return newObj;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		}
	}

	/**
	 * Returns false as soon as any signature in the block already has exactly this name
	 * (case-sensitive), and true when the block is null or holds no signatures.
	 */
	public boolean checkNewName(IdsSignatureObject idsObject, String name)
			throws com.ralrora.scm.console.util.ConsoleException {
		boolean legal = true;
		if (idsSignatureBlock != null) {
			for (Iterator iterator = idsSignatureBlock.getIdsSignature().iterator(); iterator.hasNext();) {
				IdsSignature isSig = (IdsSignature) iterator.next();
				if (isSig.getName().equals(name)) { // name exists;
					legal = false;
					break;
				}
			}
		}
		return legal;
	}

	/**
	 * Column 0 is the enable check box and column 1 the name; getValueTypeAt below reports the
	 * matching types so the table can pick a renderer for each column.
	 */
	public Object getValueAt(int column) {
		switch (column) {
		case 0: // Enable
			return isEnabled() ? Boolean.TRUE : Boolean.FALSE;
		case 1: // Name
			return getName();
		default:
			return "This should not happen";
		}
	}

	public Class<?> getValueTypeAt(int column) {
		switch (column) {
		case 0: // Enable
			return Boolean.class;
		case 1: // Name
			return String.class;
		default:
			return String.class;
		}
	}

	public void setValueAt(Object value, int column) {

	}

}
