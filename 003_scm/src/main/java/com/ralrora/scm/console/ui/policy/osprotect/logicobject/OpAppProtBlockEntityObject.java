/*
 * Wraps one OpAppProtBlockEntity as an editable three-column table row (enabled flag, block name,
 * mode) that can also be copied. The entity carries its protection block in one of two forms:
 * inline, or as an ObjReference to an OpAppProtTemplate. The two setOpAppProtectionBlock overloads
 * keep only one form set at a time. getOpAppProtectionBlock hides the difference by resolving the
 * reference through DataobjectManager. getPastedObject builds copies from that resolved block.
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

import java.util.HashMap;

public class OpAppProtBlockEntityObject extends AbstractUIObject
    implements TableRow, CopitableObject 
{    
    /**
     * The localized label is both what column 2 shows and what setValueAt compares against, so the
     * cell editor must hand back exactly one of these two strings.
     */
    public static final String MODE_NORMAL = MessageResources.getInstance()
                                             .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                        "OpAppProtBlockEntityObject.ModeNormal");
    
    public static final String MODE_TEST_ONLY = MessageResources.getInstance()
                                                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                                                           "OpAppProtBlockEntityObject.ModeTestOnly");
    
    private OpAppProtBlockEntity ospBlockEntity;
    
    /**
     * Wraps an existing entity as is, filling in TEST mode only when no mode has been set.
     */
    public OpAppProtBlockEntityObject(OpAppProtBlockEntity ospBlockEntity) {        
        this.ospBlockEntity = ospBlockEntity;
        setOspBlockEntityDefaultMode();
    }
    
    /**
     * Both block-based constructors start from a fresh entity in TEST mode and then attach the
     * block inline or by template reference.
     */
    public OpAppProtBlockEntityObject(OpAppProtectionBlock ospBlock) {
        ospBlockEntity = new OpAppProtBlockEntity();
        setOspBlockEntityDefaultMode();
        setOpAppProtectionBlock(ospBlock);
    }    

    public OpAppProtBlockEntityObject(OpAppProtTemplate ospTemplate) {
        ospBlockEntity = new OpAppProtBlockEntity();
        setOspBlockEntityDefaultMode();
        setOpAppProtectionBlock(ospTemplate);
    }
    
    public OpAppProtBlockEntity getOpAppProtBlockEntity() {
        return ospBlockEntity;
    }
    
    public void setOpAppProtBlockEntity(OpAppProtBlockEntity ospBlockEntity) {
        this.ospBlockEntity = ospBlockEntity;
    }

    public String getName() {
        OpAppProtectionBlock ospBlock = getOpAppProtectionBlock();
        return ospBlock != null ? ospBlock.getName() : "";
    }

    /**
     * An inline block is renamed in place. A template-linked row instead takes the block from the
     * copy that getPastedObject builds, renames it and stores it inline, which clears the template
     * reference. The row then holds its own block and the template is left unchanged.
     */
    public void setName(String name) {
        OpAppProtectionBlock ospBlock = ospBlockEntity.getOptOpAppProtectionBlock();
        if (ospBlock != null) {
            ospBlock.setName(name);
        } else {
            try {
                OpAppProtBlockEntityObject ospBlockEntityObj =
                    (OpAppProtBlockEntityObject)getPastedObject();
                ospBlock = ospBlockEntityObj.getOpAppProtectionBlock();
                ospBlock.setName(name);
                setOpAppProtectionBlock(ospBlock);
            } catch (ConsoleException ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * The inline block wins. Otherwise the reference is looked up by its stored type and id and
     * cast to a template, and null is returned if the lookup throws ConsoleException.
     */
    public OpAppProtectionBlock getOpAppProtectionBlock() {
        OpAppProtectionBlock ospBlock = ospBlockEntity.getOptOpAppProtectionBlock();
        if (ospBlock != null) {
            return ospBlock;
        }
        // must be a template
        
        ObjReference objRef = ospBlockEntity.getOptObjReference();
        try { 
            OpAppProtTemplate ospTemplate = 
                (OpAppProtTemplate)DataobjectManager.getInstance()
                                             .getObjectByGUID(objRef.getTargetType(),
                                                              objRef.getTargetId());
            return ospTemplate.getOpAppProtectionBlock();
    
        } catch (ConsoleException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    /**
     * Setting one form clears the other, so getOpAppProtectionBlock never has to choose between
     * two set values.
     */
    public void setOpAppProtectionBlock(OpAppProtectionBlock ospBlock) {
        ospBlockEntity.setOptOpAppProtectionBlock(ospBlock);
        // unset objRef
        ospBlockEntity.setOptObjReference(null);

    } 
    
    /**
     * The target type string must name the class that getOpAppProtectionBlock casts the lookup
     * result to.
     */
    public void setOpAppProtectionBlock(OpAppProtTemplate ospTemplate) {
        ObjReference objRef = new ObjReference();
        objRef.setName("AppProtTemplateLink");
        objRef.setTargetType("OpAppProtTemplate");
        objRef.setTargetId(ospTemplate.getId());
        ospBlockEntity.setOptObjReference(objRef);
        
        // unset opAppProtectionBlock
        ospBlockEntity.setOptOpAppProtectionBlock(null);
    }

    /**
     * Column 0 falls back to the entity's default when the enable flag is unset. Column 2 shows
     * Test Only for an unset mode as well as for TEST, matching the default applied at
     * construction.
     */
    public Object getValueAt(int colIndex) {
        switch (colIndex) {
            case 0 : 
                Boolean enable = ospBlockEntity.getOptEnable();
                if (enable == null) {
                    enable = ospBlockEntity.getDefEnable();
                }
                return enable;
            case 1 : 
                return getName();
            case 2 : 
                Integer mode = ospBlockEntity.getOptMode();
                return (mode == null || mode.equals(OpAppProtBlockEntity.TEST)) ? 
                	   MODE_TEST_ONLY : MODE_NORMAL;
            default : return "";
        }
    }
    
    public Class<?> getValueTypeAt(int colIndex) {
        switch (colIndex) {
            case 0 : return Boolean.class;
            case 1 : return String.class;
            case 2 : return String.class;   
            default : return String.class;
        }
    }
    
    /**
     * Column 1 is not written here; names change only through setName. For column 2, any value
     * other than the MODE_NORMAL label stores TEST.
     */
    public void setValueAt(Object obj, int colIndex) {
        switch (colIndex) {
            case 0 : ospBlockEntity.setOptEnable((Boolean)obj);
                     break;
            case 2 : ospBlockEntity.setOptMode(obj.equals(MODE_NORMAL) ? 
                	         OpAppProtBlockEntity.NORMAL : OpAppProtBlockEntity.TEST);
            	     break;
        }
    }
    
    /* (non-Javadoc)
	 * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
	 */
	public CopitableObject getPastedObject() throws ConsoleException {
		// Copies the resolved block with a fresh map and wraps it inline in a new row, so even a
		// template-linked row's copy no longer points at the template. Enable and mode are carried
		// over from this entity, and any failure is rethrown as ConsoleException.
		try {
			WashIDHandler washer = new WashIDHandler();
			OpAppProtectionBlock ospBlock = getOpAppProtectionBlock();
			OpAppProtectionBlock newOspBlock = (OpAppProtectionBlock)
			     washer.duplicateObject(ospBlock, new HashMap<>());
			OpAppProtBlockEntityObject newObj = new OpAppProtBlockEntityObject(newOspBlock);
            newObj.getOpAppProtBlockEntity().setOptEnable(ospBlockEntity.getOptEnable());
            newObj.getOpAppProtBlockEntity().setOptMode(ospBlockEntity.getOptMode());
			return newObj;
		} catch (Exception ex) {
			throw new ConsoleException(ex);
		} 
	}
	
	private void setOspBlockEntityDefaultMode() {
	   	Integer mode = ospBlockEntity.getOptMode();
    	if (mode == null) {
    		ospBlockEntity.setOptMode(OpAppProtBlockEntity.TEST);
    	}		
	}

}
