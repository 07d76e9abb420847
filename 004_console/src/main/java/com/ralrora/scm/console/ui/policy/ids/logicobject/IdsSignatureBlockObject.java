/*
 * Adapts an IdsSignatureBlock for table display and copy-paste, forwarding every edit straight to
 * the wrapped block. Signature objects are added, replaced, removed and reordered by handing their
 * underlying IdsSignature to the block. Rows show two columns, the enabled state and the name, and
 * setValueAt ignores edits. Pasting builds a new block through WashIDHandler.duplicateObject and
 * wraps it in a new object.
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

    /**
     * An unset optional flag falls back to the block's schema default.
     */
    public boolean isEnabled() {
        Boolean enabled = idsSignatureBlock.getOptEnable();
        if (enabled == null)
            return idsSignatureBlock.getDefEnable();
        return enabled;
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
     * Removes first and then inserts, so newPos counts positions after the removal: with [A, B,
     * C], oldPos 0 and newPos 2 give [B, C, A].
     */
    public void resetIdsSignatureObject(int oldPos, int newPos) {
        IdsSignature signature = idsSignatureBlock.getIdsSignature(oldPos);
        idsSignatureBlock.removeIdsSignature(signature);
        idsSignatureBlock.addIdsSignature(newPos, signature);
    }

    public Vector<IdsSignature> getIdsSignatures() {
        return idsSignatureBlock.getIdsSignature();
    }

    /**
     * Each paste gets a new created-object map, and any failure, including a failed cast, is
     * rethrown as ConsoleException.
     */
    public CopitableObject getPastedObject() throws ConsoleException {
        try {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<String, TopLevelObject>();
            IdsSignatureBlock newSig = (IdsSignatureBlock) washer.duplicateObject(idsSignatureBlock, createdObj);
            return new IdsSignatureBlockObject(newSig);
        }
        catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    // the name is legal if no signature of the block already uses it
    public boolean checkNewName(IdsSignatureObject idsObject, String name) throws ConsoleException {
        // The comparison is case-sensitive and covers every signature in the block, including the
        // one passed in; a null block reports any name as legal.
        boolean legal = true;
        if(idsSignatureBlock != null){
            Iterator iterator = idsSignatureBlock.getIdsSignature().iterator();
            IdsSignature isSig;
            while(iterator.hasNext()){
                isSig  = (IdsSignature)iterator.next();
                if(isSig.getName().equals(name)){
                    legal = false;
                    break;
                }
            }
        }
        return legal;
    }

    /**
     * Column 0 gives the enabled flag as a Boolean and column 1 the name; other columns return
     * placeholder text.
     */
    public Object getValueAt(int column) {
        switch (column) {
            case 0: //status
                return Boolean.valueOf(isEnabled());
            case 1: //name
                return getName();
            default:
                return "This should not happen";
        }
    }
    /**
     * Out-of-range columns report String, matching the placeholder text that getValueAt returns.
     */
    public Class<?> getValueTypeAt(int column) {
        switch (column) {
            case 0: //status
                return Boolean.class;
            case 1: //name
                return String.class;
            default:
                return String.class;
        }

    }
    /**
     * Does nothing, so edits made in the table never reach the block.
     */
    public void setValueAt(Object value, int column) {
    }

}
