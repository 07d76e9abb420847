/*
 * Adapts an OpAppProtBlockEntity for a policy table row and for copy and paste. The entity stores
 * its protection block either inline or as an ObjReference to an OpAppProtTemplate. Each
 * setOpAppProtectionBlock overload sets one of these and clears the other. getOpAppProtectionBlock
 * resolves whichever is present, and getName, setName and getPastedObject all read the block
 * through it. Table columns are 0 for the enable flag, 1 for the block name and 2 for the mode,
 * shown as a localized label.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

import java.util.HashMap;

/**
 * This the logic peer of OpAppProtBlockEntity object
 */
public class OpAppProtBlockEntityObject 
    extends AbstractUIObject implements TableRow, CopitableObject {
    
    /**
     * These localized labels fill the mode column, and setValueAt maps an edited value back by
     * comparing it with MODE_NORMAL, so the cell editor must hand back these exact strings.
     */
    public static final String MODE_NORMAL = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "OpAppProtBlockEntityObject.ModeNormal");
    
    public static final String MODE_TEST_ONLY = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
            "OpAppProtBlockEntityObject.ModeTestOnly");
        
    private OpAppProtBlockEntity ospBlockEntity;

    /**
     * Sets the TEST mode only when the entity has no mode yet, so a mode already on the entity is
     * kept.
     */
    public OpAppProtBlockEntityObject(OpAppProtBlockEntity ospBlockEntity) {
        // init non-optional fields to default values for UI
        this.ospBlockEntity = ospBlockEntity;
        setOspBlockEntityDefaultMode();
    }

    /**
     * Starts a new entity in TEST mode that holds the given block inline, with no template
     * reference.
     */
    public OpAppProtBlockEntityObject(OpAppProtectionBlock ospBlock) {
        // init non-optional fields to default values for UI
        this.ospBlockEntity = new OpAppProtBlockEntity();
        setOspBlockEntityDefaultMode();
        setOpAppProtectionBlock(ospBlock);
    }

    /**
     * Starts a new entity in TEST mode that points at the template by its id instead of holding a
     * block.
     */
    public OpAppProtBlockEntityObject(OpAppProtTemplate ospTemplate) {
        this.ospBlockEntity = new OpAppProtBlockEntity();
        setOspBlockEntityDefaultMode();
        setOpAppProtectionBlock(ospTemplate);
    }

    public OpAppProtBlockEntity getOpAppProtBlockEntity() {
        return ospBlockEntity;
    }

    public void setOpAppProtBlockEntity(OpAppProtBlockEntity ospBlockEntity) {
        this.ospBlockEntity = ospBlockEntity;
    }

    /**
     * An unresolved block shows as an empty name rather than null.
     */
    public String getName() {
        OpAppProtectionBlock ospBlock = getOpAppProtectionBlock();
        return ospBlock != null ? ospBlock.getName() : "";
    }

    public void setName(String name) {
        OpAppProtectionBlock ospBlock = ospBlockEntity.getOptOpAppProtectionBlock();
        if (ospBlock != null) {
            ospBlock.setName(name);
        }
        else {
            // linked to a template: rename a private copy of its block instead
            try {
                OpAppProtBlockEntityObject ospBlockEntityObj = 
                    (OpAppProtBlockEntityObject) getPastedObject();
                ospBlock = ospBlockEntityObj.getOpAppProtectionBlock();
                ospBlock.setName(name);
                // Storing the renamed copy inline also clears the template reference, so from now
                // on this entity no longer follows the template.
                setOpAppProtectionBlock(ospBlock);
            } catch (ConsoleException ex) {
                // A failed copy is only logged; the name stays unchanged and the caller is not
                // told.
                LoggerUtilities.logException(ex);
            }
        }
    }

    public OpAppProtectionBlock getOpAppProtectionBlock() {
        // check for optional OpAppProtectionBlock first
        OpAppProtectionBlock ospBlock = ospBlockEntity.getOptOpAppProtectionBlock();
        if (ospBlock != null) {
            return ospBlock;
        }
        // maybe linkage to protection block exists
        ObjReference objRef = ospBlockEntity.getOptObjReference();
        // The inline block wins when present; otherwise the reference's target id is looked up and
        // the template's block is returned.
        try {
            OpAppProtTemplate ospTemplate = (OpAppProtTemplate)
                DataobjectManager.getInstance().getObjectByGUID(
                        objRef.getTargetType(), objRef.getTargetId());
            return ospTemplate.getOpAppProtectionBlock();
        } catch (ConsoleException ex) {
            LoggerUtilities.logException(ex);
        }
        // Reached only when the template lookup fails; callers such as getName and getValueAt
        // check the result for null.
        return null;
    }

    /**
     * Because each overload sets one storage form and clears the other, getOpAppProtectionBlock
     * can rely on whichever field is non-null.
     */
    public void setOpAppProtectionBlock(OpAppProtectionBlock ospBlock) {
        ospBlockEntity.setOptOpAppProtectionBlock(ospBlock);
        ospBlockEntity.setOptObjReference(null);
    }

    /**
     * The reference's fixed target type and the template's id are what getOpAppProtectionBlock
     * later passes to DataobjectManager.
     */
    public void setOpAppProtectionBlock(OpAppProtTemplate ospTemplate) {
        // Create a linkage to the template instead of holding the block itself
        ObjReference objRef = new ObjReference();
        objRef.setName("AppProtTemplateLink");
        objRef.setTargetType("OpAppProtTemplate");
        objRef.setTargetId(ospTemplate.getId());
        ospBlockEntity.setOptObjReference(objRef);
        ospBlockEntity.setOptOpAppProtectionBlock(null);
    }

    /**
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueAt(int)
     */
    @Override
    public Object getValueAt(int colIndex) {
        switch (colIndex) {
            case 0 :
                Boolean enable = ospBlockEntity.getOptEnable();
                // With no explicit enable value, the entity's default enable value is shown.
                if (enable == null) {
                    enable = ospBlockEntity.getDefEnable();
                }
                return enable;
            case 1 :
                return getName();
            case 2 :
                Integer mode = ospBlockEntity.getOptMode();
                // Only a set mode other than TEST counts as normal: NORMAL shows MODE_NORMAL,
                // while TEST or a missing mode shows MODE_TEST_ONLY.
                return (mode != null && !mode.equals(OpAppProtBlockEntity.TEST)) ? MODE_NORMAL : MODE_TEST_ONLY;
            default :
                return "";
        }
    }

    /**
     * @see com.ralrora.scm.console.logicobject.TableRow#getValueTypeAt(int)
     */
    @Override
    public Class<?> getValueTypeAt(int colIndex) {
        switch (colIndex) {
            case 0 :
                return Boolean.class;
            case 1 :
                return String.class;
            case 2 :
                return String.class;
            default :
                return String.class;
        }
    }

    /**
     * @see com.ralrora.scm.console.logicobject.TableRow#setValueAt(Object, int)
     */
    @Override
    public void setValueAt(Object obj, int colIndex) {
        // Column 1, the name, falls through to default and is ignored here; setName is the way to
        // change it.
        switch (colIndex) {
            case 0 :
                ospBlockEntity.setOptEnable((Boolean) obj);
                break;
            case 2 :
                // Any value other than the MODE_NORMAL label, such as the MODE_TEST_ONLY label, is
                // stored as TEST.
                ospBlockEntity.setOptMode(obj.equals(MODE_NORMAL)
                        ? OpAppProtBlockEntity.NORMAL 
                        : OpAppProtBlockEntity.TEST);
                break;
            default :
                break;
        }
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
     */
    @Override
    public CopitableObject getPastedObject() throws ConsoleException {
        // The copy is built with the block constructor, so it holds the duplicated block inline
        // and never carries a template reference, even when this entity is linked to a template.
        try {
            WashIDHandler washer = new WashIDHandler();
            OpAppProtectionBlock ospBlock = getOpAppProtectionBlock();
            OpAppProtectionBlock newOspBlock = 
                (OpAppProtectionBlock) washer.duplicateObject(ospBlock, new HashMap<>());
            OpAppProtBlockEntityObject newObj = 
                new OpAppProtBlockEntityObject(newOspBlock);
                
            // also, copy the entity optional properties
            newObj.getOpAppProtBlockEntity().setOptEnable(
                ospBlockEntity.getOptEnable()
            );
            // This overwrites the TEST default that the constructor applied, so the copy keeps the
            // source's mode.
            newObj.getOpAppProtBlockEntity().setOptMode(
                ospBlockEntity.getOptMode()
            );               

            return newObj;
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    /**
     * Fills in only a missing mode; an entity that already has NORMAL or TEST keeps it.
     */
    private void setOspBlockEntityDefaultMode() {
        Integer mode = ospBlockEntity.getOptMode();
        if (mode == null) {
            ospBlockEntity.setOptMode(OpAppProtBlockEntity.TEST);
        }        
    }
}
