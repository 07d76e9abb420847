/*
 * Wraps one OpAppProtectionBlock for copy and paste and lists its rule names, and also offers
 * static factories for new blocks. createOpAppProtectionBlock builds a block with its own GUID and
 * one sample rule that carries a separate GUID. It can pass the name through
 * PolicyHandler.adjustName against a list of existing names. getSystemProtectionBlocks calls it
 * six times with localized names and no name list.
 */
package com.ralrora.scm.console.ui.policy.osprotect.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppRule;
import com.ralrora.scm.common.configobject.schema.OpPermissionList;
import com.ralrora.scm.common.configobject.schema.OpProcess;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This the logic peer of OpAppProtectionBlock object
 */
public class OpAppProtectionBlockObject 
    extends AbstractUIObject
    implements CopitableObject {
    
    /**
     * This field is package-private, so other classes in this package can reach the wrapped block
     * directly.
     */
    OpAppProtectionBlock _opAppProtectionBlock;

    public OpAppProtectionBlockObject(OpAppProtectionBlock protectBlockArray) {
        _opAppProtectionBlock = protectBlockArray;
    }

    /**
     * @see com.ralrora.scm.console.ui.policy.common.CopitableObject#getPastedObject()
     */
    @Override
    public CopitableObject getPastedObject() throws ConsoleException {
        // Any exception from duplication or the cast is wrapped in a ConsoleException, and a fresh
        // handler and map are used on each call.
        try {
            WashIDHandler washer = new WashIDHandler();
            Map<String, TopLevelObject> createdObj = new HashMap<>(); 
            OpAppProtectionBlock newAl = (OpAppProtectionBlock) 
                washer.duplicateObject(_opAppProtectionBlock, createdObj);
                
            return new OpAppProtectionBlockObject(newAl);
        } catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public ConfigObject getSchemaObject() {
        return _opAppProtectionBlock;
    }

    /**
     * Names come back in rule index order, one per rule, with duplicates kept; a block with no
     * rules gives an empty list.
     */
    public List<String> getAllRuleNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < _opAppProtectionBlock.getOpAppRuleCount(); i++) {
            names.add(_opAppProtectionBlock.getOpAppRule(i).getName());
        }
        return names;
    }
    
    /**
     * Passing null for existingNames keeps each localized name as is, with no adjustment to make
     * the six names distinct.
     */
    public static Collection<OpAppProtectionBlock> getSystemProtectionBlocks() {
        ArrayList<OpAppProtectionBlock> blocks = new ArrayList<OpAppProtectionBlock>();
        // Each entry is a new instance from createOpAppProtectionBlock, so changing a returned
        // block does not affect later calls.
        blocks.add(createOpAppProtectionBlock(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OpAppProtectionBlockObject.BasicPCProt"),null));        
        blocks.add(createOpAppProtectionBlock(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OpAppProtectionBlockObject.IEProt"),null));        
        blocks.add(createOpAppProtectionBlock(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OpAppProtectionBlockObject.OfficeProt"),null));        
        blocks.add(createOpAppProtectionBlock(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OpAppProtectionBlockObject.IISAppSvrProt"),null));
        blocks.add(createOpAppProtectionBlock(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OpAppProtectionBlockObject.ExchangeProt"),null));
        blocks.add(createOpAppProtectionBlock(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OpAppProtectionBlockObject.SQLSvrProt"),null));
        return blocks;
    }
    
    /** 
     * Create a new OpAppProtectionBlock instance with a guid, name and a sample rule
     * @param blockName the name that the block will be created with
     * @param existingNames names to keep the new name distinct from, or null to use blockName as is
     * @return an OpAppProtectionBlock instance with a unique guid and the specified name
     */
    public static OpAppProtectionBlock createOpAppProtectionBlock(
            String blockName,Vector<String> existingNames) {
            
        // create the sample rule
        OpAppRule rule = new OpAppRule();
        // The rule gets its own GUID, a localized sample name and empty OpProcess and
        // OpPermissionList objects.
        GUIDGenerator guidGen = new GUIDGenerator();
        rule.setId(guidGen.getGUIDString());
        rule.setName(
            MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect",
                "OpAppProtectionBlockObject.SampleRule"
            ));
        rule.setOpProcess(new OpProcess());
        rule.setOpPermissionList(new OpPermissionList());
            
        // now create the block entity itself
        OpAppProtectionBlock protectBlock = new OpAppProtectionBlock();
        // The block's id comes from a separate generator call, so it is distinct from the rule's
        // id.
        guidGen =  new GUIDGenerator();
        protectBlock.setId(guidGen.getGUIDString());
        
        // With a name list, the result of PolicyHandler.adjustName, given the requested name, the
        // list and 255, becomes the name. With null, the requested name is used unchanged.
        String name = 
            ( existingNames == null ) ? 
                blockName : 
                PolicyHandler.adjustName(
                    blockName,
                    existingNames, 
                    255
                );
                 
        protectBlock.setName(name);
        // The sample rule is added only after the id and name are set, just before the block is
        // returned.
        protectBlock.addOpAppRule(rule);
        return protectBlock;
    }    
}
