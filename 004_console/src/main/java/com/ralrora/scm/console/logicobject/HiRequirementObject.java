package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.ConfigObject;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.HiCALL;
import com.ralrora.scm.common.configobject.schema.HiCOMMENT;
import com.ralrora.scm.common.configobject.schema.HiRETURN;
import com.ralrora.scm.common.configobject.schema.HiReqSetting;
import com.ralrora.scm.common.configobject.schema.HiRequirement;
import com.ralrora.scm.common.configobject.schema.HiScript;
import com.ralrora.scm.common.configobject.schema.HiScriptBlock;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.handler.WashIDHandler;
import com.ralrora.scm.console.ui.policy.common.CopitableObject;
import com.ralrora.scm.console.ui.policy.hi.predefined.HiPredefinedType;
import com.ralrora.scm.console.ui.policy.hi.predefined.PredefinedType;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class HiRequirementObject
        extends AbstractHIRequirementObject
        implements CopitableObject {
    // The HiRequirement object
    private HiRequirement _requirement;

    private PhysicalFileObject physicalFileObject;

    private Map<String, TopLevelObject> newObjSet = new HashMap<>();

    /**
     * Construct a new HiRequirementObject, create a HiRequirement instance and set all
     * mandatory elements and attributes.
     *
     * @param parent the parent's config object
     */
    public HiRequirementObject(ConfigObject parent) {
        _requirement = generateCustomRequirement();
        _requirement.setParent(parent);
    }

    // Type 0 creates a custom requirement, any other type a predefined one
    public HiRequirementObject(ConfigObject parent, PredefinedType type) throws ConsoleException {
        int itype = type.getType();
        // Only the value 0 selects the custom form; every other type value is passed on to build a
        // single Enforce call.
        if (itype == 0) {
            _requirement = generateCustomRequirement();
        }
        else {
            _requirement = generatePredefinedRequirement(type);
        }
        _requirement.setParent(parent);
    }

    /**
     * Construct the HiRequirementObject to wrap the HiRequirement instance. Used
     * by HiRequirementListObject when reading the existing Policy.
     *
     * @param requirement the HiRequirement instance to wrap
     */
    public HiRequirementObject(HiRequirement requirement) {
        _requirement = requirement;
    }

    public void addNewObject(Set<TopLevelObject> moreNewObjs) {
        PolicyHandler.dumpObjects(moreNewObjs, newObjSet);
    }

    /**
     * Add a new HiScriptBlock at the specified position.
     *
     * @param newBlockObj the new HiScriptBlock to be added
     * @param index       the position in the list holding this HiScriptBlockObject. i.e. the
     *                    first block of this object is at position 5, the index parameter value
     *                    will be 5.
     */
    public void addBlock(HiScriptBlockObject newBlockObj, int index) {
        HiScript script = _requirement.getHiScript();
        Vector<HiScriptBlock> scriptBlock = script.getHiScriptBlock();

        // The index counts tree rows, which can differ from positions in the block vector, so it
        // is converted before inserting.
        int realIndex = PolicyHandler.getRealIndexOfScriptBlock(scriptBlock, index);

        script.addHiScriptBlock(realIndex, newBlockObj.getHiScriptBlock());
    }

    public void delete() {
        _requirement.getParent().removeChild(_requirement);
    }

    @Override
    public boolean isGroupObject() {
        return false;
    }

    /**
     * Generate a custom HiRequirement instance, fill it with dummy data. We have to
     * at least make it valid, meaning set all required attributes and elements.
     *
     * @return a new instance
     */
    private HiRequirement generateCustomRequirement() {
        HiRequirement require = new HiRequirement();

        // Set the ID
        String id = new GUIDGenerator().getGUIDString();
        require.setId(id);

        // Create a HiReqSetting.
        HiReqSetting setting = new HiReqSetting();
        require.setHiReqSetting(setting);

        // Create the HiScript with a comment inside.
        HiScript script = new HiScript();
        require.setHiScript(script);

        HiCOMMENT comment = new HiCOMMENT();
        comment.setOptContent(
                MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.logicobject.logicobject", "HiRequirementObject.cmtInsertStatementsBelow"
                )
        );

        HiScriptBlock block = new HiScriptBlock();
        block.setOptHiCOMMENT(comment);

        // The comment block goes first so the return stays last, after any statements the user
        // inserts above it.
        script.addHiScriptBlock(block);

        // Add a return PASS into the HiScript instance since it needs 1 block
        // under the HiScript
        HiRETURN ret = new HiRETURN();
        ret.setOptReturnValue("PASS");

        block = new HiScriptBlock();
        block.setOptHiRETURN(ret);
        script.addHiScriptBlock(block);

        return require;
    }


    // Generate a valid predefined HiRequirement Object
    // when user choose it.
    private HiRequirement generatePredefinedRequirement(PredefinedType type)
            throws ConsoleException
    {
        HiRequirement requirement = new HiRequirement();

        // Set the ID
        String id = new GUIDGenerator().getGUIDString();
        requirement.setId(id);

        // Create a HiReqSetting.
        HiReqSetting setting = new HiReqSetting();
        requirement.setHiReqSetting(setting);

        HiScript script = new HiScript();
        requirement.setHiScript(script);

        // The call is built for this requirement's OS type; while the requirement is still being
        // built, getClientTypeString returns its default "Windows" because _requirement is null.
        HiCALLObject callObj = new HiCALLObject(getClientTypeString());
        callObj.setFunctionType(type);

        HiScriptBlock newBlock = new HiScriptBlock();
        HiRETURN hiReturn = new HiRETURN();
        hiReturn.setOptHiCALL(callObj.getHiCall());
        newBlock.setOptHiRETURN(hiReturn);

        script.addHiScriptBlock(newBlock);

        return requirement;
    }

    @Override
    public CopitableObject getPastedObject()
            throws ConsoleException
    {
        WashIDHandler washer = new WashIDHandler();
        // Map is the class of Key-Value pair, we need Key to be the ID,
        // and the Value to be the new TopLevelObject
        Map<String, TopLevelObject> createdObj = new HashMap<>();

        try {
            //get new objects regarding to 'requirement'
            HiRequirement newRequirement = (HiRequirement) washer.duplicateObject(_requirement, createdObj);

            try {
                System.out.println("Old HIRequirement:");
                System.out.println(_requirement.getString());
                System.out.println("new HIRequirement:");
                System.out.println(newRequirement.getString());
            }
            catch (Exception ex) {
                LoggerUtilities.logException(ex);
            }

            HiRequirementObject newReqObj = new HiRequirementObject(newRequirement);

            // must add all new objects, even components, that
            // are created during the copy.
            newReqObj.addNewObject(new HashSet<>(createdObj.values()));

            return newReqObj;

        }
        catch (Exception ex) {
            throw new ConsoleException(ex);
        }
    }

    public boolean getEnabled() {
        // Attribute Enable is Optional. If it is not exisiting, the policy
        // is using the default value of the attribute.
        Boolean enable = _requirement.getOptEnable();

        if (enable == null) {
            enable = _requirement.getDefEnable();
        }

        return enable;
    }

    public boolean setEnabled(boolean newValue) {
        boolean oldValue = getEnabled();

        // Unchanged values still get written when the attribute is absent, so the default value is
        // stored explicitly in the policy.
        if (oldValue == newValue) {
            // We have to check that if the attribute is missed while its
            // original value equals to the new value
            // THIS IS GOING TO RUN INTO AN OPTIONAL ATTRIBUTE PROBLEM
            if (_requirement.getOptEnable() != null) {
                return false;
            }
        }

        _requirement.setOptEnable(newValue);
        return true;
    }

    public String getName() {
        return _requirement.getName();
    }

    public boolean setName(String newValue) {
        String oldValue = getName();
        if (PolicyHandler.compareTwoObject(oldValue, newValue) == 0) {
            // same value
            return false;
        }
        else {
            _requirement.setName(newValue);
            return true;
        }
    }

    // implement the UI View here
    @Override
    public Object getValueAt(int index) {
        switch (index) {
            case 0:
                return null;
            case 1:
                RequirementNameItem item = new RequirementNameItem(this.getName(), false);
                return item;
            // Column 2 is the enabled flag, the only column setValueAt accepts; getValueTypeAt
            // reports Boolean for it.
            case 2:
                return this.getEnabled();
            default:
                return null;
        }
    }

    @Override
    public Class<?> getValueTypeAt(int index) {
        switch (index) {
            case 2:
                return Boolean.class;
            case 1:
                return String.class;
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int index) {
        switch (index) {
            case 2:
                if (value != null) {
                    Boolean b = (Boolean) value;
                    setEnabled(b.booleanValue());
                }
                break;
            default:
        }
        return;
    }

    /**
     * Return an array of corresponding DefaultMutableTreeNode that this logic object
     * represents. For HiRequirement, this is an array of all sub statement list objects
     * underneath it.
     *
     * @return an array of DefaultMutableTreeNode
     */
    public DefaultMutableTreeNode[] getTreeNode() {
        HiScript script = _requirement.getHiScript();
        Vector<HiScriptBlock> blocks = script.getHiScriptBlock();
        List<DefaultMutableTreeNode> allNodes = new ArrayList<>();

        Iterator<HiScriptBlock> it = blocks.iterator();

        while (it.hasNext()) {
            HiScriptBlock block = it.next();
            // They are all statements, so wrap them by objects
            HiScriptBlockObject bObj = new HiScriptBlockObject(block);
            DefaultMutableTreeNode[] subNodes = bObj.getTreeNode();
            allNodes.addAll(Arrays.asList(subNodes));
        }

        return allNodes.toArray(new DefaultMutableTreeNode[0]);
    }

    /**
     * Return the low-level schema object that this object wraps.
     *
     * @return the low-level schema object
     */
    public HiRequirement getHiRequirement() {
        return _requirement;
    }


    /**
     * Get the clone of this object.
     *
     * @return a clone.
     */
    public HiRequirementObject getClone()
            throws ConsoleException
    {
        HiRequirement newReq = (HiRequirement) PolicyHandler.getCopyOfObj(_requirement);
        return new HiRequirementObject(newReq);
    }

    public boolean setCancelable(boolean b) {
        boolean oldValue = getCancelable();

        if (oldValue == b) {
            return false; // the value doesn't change
        }

        HiReqSetting setting = _requirement.getHiReqSetting();
        setting.setOptCancelable(b);
        return true;
    }

    public boolean getCancelable() {
        HiReqSetting setting = _requirement.getHiReqSetting();
        Boolean cancel = setting.getOptCancelable();

        if (cancel == null) {
            cancel = setting.getDefCancelable();
        }

        // Unboxing throws a NullPointerException if both the optional and the default value are
        // null.
        return cancel.booleanValue();
    }

    // Runtime mode (NORMAL or TEST)
    public String getOptModeValue() {
        HiReqSetting setting = _requirement.getHiReqSetting();
        String mode = null;
        try {
            mode = setting.getOptModeValue();
        }
        catch (Exception e) {
            LoggerUtilities.logException(e);
        }
        if (mode == null) {
            // A default mode of 0 maps to NORMAL; any other value maps to TEST.
            int i = setting.getDefMode();
            if (i == 0) {
                mode = "NORMAL";
            }
            else {
                mode = "TEST";
            }
        }
        return mode;
    }

    // Runtime mode (NORMAL or TEST)
    public boolean setOptModeValue(String modeValue) {
        HiReqSetting setting = _requirement.getHiReqSetting();
        try {
            String prevMode = setting.getOptModeValue();
            // A missing mode is always written, even when the new value equals the default.
            if (prevMode != null) {
                if (prevMode.equals(modeValue)) {
                    return false; // do nothing
                }
            }
            setting.setOptModeValue(modeValue);
        }
        catch (Exception e) {
            LoggerUtilities.logException(e);
        }
        // Also returns true when reading or writing the mode threw and was only logged.
        return true;
    }


    /**
     * Get the HiCALLObject with enforce functions.
     * If this is a customized requirement, its script is replaced by a new call.
     *
     * @return The hidden hicall object
     * @throws ConsoleException
     */
    public HiCALLObject getPredefinedCallObj()
            throws ConsoleException
    {
        HiScript script = _requirement.getHiScript();
        HiCALL hiCall = null;

        if (script.getHiScriptBlockCount() > 0) {
            HiScriptBlock block = script.getHiScriptBlock(0);
            HiRETURN hiReturn = block.getOptHiRETURN();

            // Only the first block is inspected: a requirement counts as predefined when that
            // block is a RETURN whose CALL names one of the five Enforce functions, and later
            // blocks are ignored.
            if (hiReturn != null) {
                hiCall = hiReturn.getOptHiCALL();

                if (hiCall != null) {
                    String funcName = hiCall.getFuncName();

                    if (funcName.equals("EnforceAv") ||
                            funcName.equals("EnforceFw") ||
                            funcName.equals("EnforceAsw") ||
                            funcName.equals("EnforceServicePack") ||
                            funcName.equals("EnforcePatch")) {

                        // Wraps the existing call, so edits through the returned object change
                        // this requirement in place.
                        return new HiCALLObject(hiCall);
                    }
                }
            }
        }

        // this is not a predefined object
        HiCALLObject callObj = new HiCALLObject(getClientTypeString());
        // Falling through here is destructive: a custom script is discarded and replaced by a
        // single RETURN of a CALL of the type at index 0, so merely asking for the call object
        // converts the requirement.
        callObj.setFunctionType(PredefinedType.getTYPESByIndex(0));

        // replace the old hiscript block
        HiScriptBlock newBlock = new HiScriptBlock();
        HiRETURN hiReturn = new HiRETURN();
        hiReturn.setOptHiCALL(callObj.getHiCall());
        newBlock.setOptHiRETURN(hiReturn);

        Vector<HiScriptBlock> allBlock = script.getHiScriptBlock();
        // Each block is removed from the script while iterating its own block vector; this only
        // works if removeHiScriptBlock does not change the vector this iterator walks, otherwise a
        // concurrent modification error or skipped blocks follow.
        Iterator<HiScriptBlock> it = allBlock.iterator();

        while (it.hasNext()) {
            HiScriptBlock sBlock = it.next();
            script.removeHiScriptBlock(sBlock);
        }

        script.addHiScriptBlock(newBlock);

        return callObj;
    }

    /**
     * Used by the UI to set up an object if user choose to change the type.
     *
     * @param type The type to set
     * @throws ConsoleException
     */
    public void setPredefinedCallObj(PredefinedType type)
            throws ConsoleException
    {
        HiScript script = _requirement.getHiScript();
        HiCALL hiCall = null;

        if (script.getHiScriptBlockCount() > 0) {
            HiScriptBlock block = script.getHiScriptBlock(0);
            HiRETURN hiReturn = block.getOptHiRETURN();

            if (hiReturn != null) {
                hiCall = hiReturn.getOptHiCALL();

                // A first block that returns a plain PASS/FAIL value gets the call attached to
                // that same RETURN; any later blocks are kept.
                if (hiCall == null) {
                    //	this is a statement object but the return value is PASS/FAIL
                    HiCALLObject callObj = new HiCALLObject(getClientTypeString());
                    callObj.setFunctionType(type);
                    hiReturn.setOptHiCALL(callObj.getHiCall());
                    return;
                }

                String funcName = hiCall.getFuncName();

                // Nothing changes when the function name already matches the requested type, so
                // choosing the current type again keeps the call's existing arguments.
                if (funcName.equals(type.getFuncName())) {
                    // same function type
                    return;
                }
            }
        }

        // Reached when the script is empty, the first block is not a RETURN, or the function
        // differs; all blocks are then replaced by one RETURN of the new call.
        HiCALLObject callObj = new HiCALLObject(getClientTypeString());
        callObj.setFunctionType(type);

        // replace the old hiscript block
        HiScriptBlock newBlock = new HiScriptBlock();
        HiRETURN hiReturn = new HiRETURN();
        hiReturn.setOptHiCALL(callObj.getHiCall());
        newBlock.setOptHiRETURN(hiReturn);

        Vector<HiScriptBlock> allBlock = script.getHiScriptBlock();
        Iterator<HiScriptBlock> it = allBlock.iterator();

        while (it.hasNext()) {
            HiScriptBlock sBlock = it.next();
            script.removeHiScriptBlock(sBlock);
        }

        script.addHiScriptBlock(newBlock);
    }

    public boolean isCustomRequirement() {
        HiScript script = _requirement.getHiScript();
        HiCALL hiCall = null;

        if (script.getHiScriptBlockCount() > 0) {
            HiScriptBlock block = script.getHiScriptBlock(0);
            HiRETURN hiReturn = block.getOptHiRETURN();

            if (hiReturn != null) {
                hiCall = hiReturn.getOptHiCALL();

                if (hiCall != null) {
                    String funcName = hiCall.getFuncName();

                    // The five function names must stay in step with the same lists in
                    // getPredefinedCallObj and setCustomRequirement, otherwise the three methods
                    // disagree on which requirements are predefined.
                    if (funcName.equals("EnforceAv") ||
                            funcName.equals("EnforceAsw") ||
                            funcName.equals("EnforceFw") ||
                            funcName.equals("EnforceServicePack") ||
                            funcName.equals("EnforcePatch")) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * set the associated physical file object
     */
    public void setPhysicalFileObject(PhysicalFileObject obj) {
        physicalFileObject = obj;
    }

    /**
     * get the associated physical file object
     */
    public PhysicalFileObject getPhysicalFileObject() {
        return physicalFileObject;
    }

    /**
     * Does nothing unless the first block returns a call to one of the five Enforce functions; a
     * custom script is left untouched.
     */
    public void setCustomRequirement() {
        HiScript script = _requirement.getHiScript();
        HiCALL hiCall = null;

        if (script.getHiScriptBlockCount() > 0) {
            HiScriptBlock block = script.getHiScriptBlock(0);
            HiRETURN hiReturn = block.getOptHiRETURN();

            if (hiReturn != null) {
                hiCall = hiReturn.getOptHiCALL();

                if (hiCall != null) {
                    String funcName = hiCall.getFuncName();

                    if (funcName.equals("EnforceAv") ||
                            funcName.equals("EnforceAsw") ||
                            funcName.equals("EnforceFw") ||
                            funcName.equals("EnforceServicePack") ||
                            funcName.equals("EnforcePatch")) {
                        //this is a predefined requirement.
                        //change it to a custom one

                        Vector<HiScriptBlock> allBlock = script.getHiScriptBlock();
                        Iterator<HiScriptBlock> it = allBlock.iterator();

                        while (it.hasNext()) {
                            HiScriptBlock sBlock = it.next();
                            script.removeHiScriptBlock(sBlock);
                        }

                        HiCOMMENT comment = new HiCOMMENT();
                        comment.setOptContent(
                                MessageResources.getInstance().getString(
                                        "com.ralrora.scm.console.logicobject.logicobject", "HiRequirementObject.cmtInsertStatementsBelow"
                                )
                        );

                        block = new HiScriptBlock();
                        block.setOptHiCOMMENT(comment);

                        // Rebuilds the same two-block script as generateCustomRequirement: a
                        // localized comment followed by RETURN PASS.
                        script.addHiScriptBlock(block);

                        // Add a return PASS into the HiScript instance since it needs 1 block
                        // under the HiScript
                        HiRETURN ret = new HiRETURN();
                        ret.setOptReturnValue("PASS");

                        block = new HiScriptBlock();
                        block.setOptHiRETURN(ret);
                        script.addHiScriptBlock(block);
                    }
                }
            }
        }
    }

    /**
     * Added for Multi-platform
     *
     * @return String, like "MAC" etc.
     */
    public String getClientTypeString() {
        if (_requirement == null) {
            // Return default OS type.
            return "Windows";
        }

        String osType = _requirement.getOptReqOsType();

        // Both null and empty strings fall back to the schema default.
        if (StringUtilities.isEmpty(osType)) {
            // Optional attribute is missing, so return default value.
            return _requirement.getDefReqOsType();
        }

        return _requirement.getOptReqOsType();
    }

    /**
     * @return String, like "Windows", "Mac OSX" etc.
     */
    public String getClientTypeDisplayValue() {
        String clientType = getClientTypeString();
        HiPredefinedType[] clientTypes = PredefinedType.getHiOsTypes();

        for (int i = 0; i < clientTypes.length; i++) {
            HiPredefinedType type = clientTypes[i];

            if (clientType.equalsIgnoreCase(type.getValue())) {
                return type.getDescription();
            }
        }
        // An empty string is returned when no known OS type matches; the comparison ignores case.
        return "";
    }

    /**
     * Added for Multi-platform.
     */
    public void setOsTypeString(String osType) {
        // An empty value stores the default explicitly, so the attribute is always present after
        // this call.
        if (StringUtilities.isEmpty(osType)) {
            // If it is empty or null, using the default value;
            // write osType into policy even if it is the default value
            _requirement.setOptReqOsType(_requirement.getDefReqOsType());
        }
        else {
            // Not empty or null
            _requirement.setOptReqOsType(osType);
        }
    }

}
