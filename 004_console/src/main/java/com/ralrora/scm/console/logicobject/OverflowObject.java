/*
 * Edits the buffer-overrun protection settings, a section that may be absent (null). Read methods
 * return fixed fallbacks when the section is null. The com-pack methods instead create it on
 * demand through getOverrunProtection, starting with an ALLOW action that logs events at severity
 * 0. Applied com packs are kept as ObjReference entries keyed by the pack's id.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.AppliedBufferOverrunAppComPackArray;
import com.ralrora.scm.common.configobject.schema.BufferOverrunProtection;
import com.ralrora.scm.common.configobject.schema.ExcludedAppArray;
import com.ralrora.scm.common.configobject.schema.Executable;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.OpAction;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class OverflowObject extends AbstractUIObject
{
    private BufferOverrunProtection _overrunProtection;

    public OverflowObject(BufferOverrunProtection overrun)
    {
        super();
        _overrunProtection = overrun;
    }

    /**
     * Adds a reference of type BufferOverrunAppComPack that points at the pack's id, creating both
     * the section and the reference array if they are missing. Adding the same pack twice stores
     * two references.
     */
    public void addComPack(OverrunComPackObject newObj)
    {
        ObjReference ref = new ObjReference();
        ref.setName("AppliedBufferOverrunAppComPack");
        ref.setTargetType("BufferOverrunAppComPack");
        ref.setTargetId(newObj.getId());
        AppliedBufferOverrunAppComPackArray array =
            getOverrunProtection().getOptAppliedBufferOverrunAppComPackArray();
        if (array == null)
        {
            array = new AppliedBufferOverrunAppComPackArray();
            getOverrunProtection()
                    .setOptAppliedBufferOverrunAppComPackArray(array);
        }
        array.addObjReference(ref);
    }

    /**
     * Removes every reference whose target id equals the pack's id. If no reference array exists,
     * it does nothing and does not create a section.
     */
    public void deleteComPack(OverrunComPackObject comObj)
    {
        String id = comObj.getId();

        AppliedBufferOverrunAppComPackArray array =
            getOverrunProtection().getOptAppliedBufferOverrunAppComPackArray();
        if (array != null)
        {
            List<ObjReference> list = array.getObjReference();
            ObjReference ref;
            for (Iterator<ObjReference> it = list.iterator(); it.hasNext(); )
            {
                ref = it.next();
                if (ref.getTargetId().equals(id))
                    array.removeObjReference(ref);
            }
        }
    }

    /**
     * Uses the optional enable flag and falls back to the default when the flag is unset; with no
     * section, protection counts as disabled.
     */
    public boolean getEnabled()
    {
        if (_overrunProtection != null)
        {
            Boolean enable = _overrunProtection.getOptEnable();
            if (enable == null)
            {
                enable = _overrunProtection.getDefEnable();
            }
            return enable.booleanValue();
        }
        else
        {
            return false;
        }
    }

    public BufferOverrunProtection getBufferOverrunProtection()
    {
        return _overrunProtection;
    }

    public void setBufferOverrunProtection(OverflowObject newObj)
    {
        _overrunProtection = newObj.getBufferOverrunProtection();
    }

    /**
     * Returns the optional process setting, or its default when that is unset; with no section,
     * the result is ONLY_SERVICE.
     */
    public Integer getProtectionType()
    {
        if (_overrunProtection != null)
        {
            Integer protect =
                _overrunProtection.getOptProcessToBeProtected();
            if (protect == null)
            {
                protect =
                    _overrunProtection.getDefProcessToBeProtected();
            }
            return protect;
        }
        else
        {
            return BufferOverrunProtection.ONLY_SERVICE;
        }
    }

    /**
     * This is the only place that creates the section, so only addComPack and deleteComPack can
     * bring it into being.
     */
    private BufferOverrunProtection getOverrunProtection()
    {
        if (_overrunProtection == null)
        {
            _overrunProtection = new BufferOverrunProtection();
            OpAction action = new OpAction();
            action.setAction(OpAction.ALLOW);
            action.setOptLogEvent(Boolean.TRUE);
            action.setSeverity(0L);
            _overrunProtection.setOpAction(action);
        }
        return _overrunProtection;
    }

    /**
     * Returns a new list that wraps each excluded executable in an ApplicationObject; it is empty
     * when the section or the array is missing.
     */
    public List<ApplicationObject> getApplications()
    {
        List<ApplicationObject> all = new Vector<ApplicationObject>();

        if (_overrunProtection != null)
        {
            ExcludedAppArray array = _overrunProtection.getOptExcludedAppArray();
            if (array != null)
            {
                List<Executable> allExe = array.getExecutable();
                Executable exe;
                for (Iterator<Executable> it = allExe.iterator(); it.hasNext(); )
                {
                    exe = it.next();
                    ApplicationObject appObj = new ApplicationObject(exe);
                    all.add(appObj);
                }
            }
        }
        return all;
    }

    /**
     * Falls back to ALLOW when either the section or its action is missing.
     */
    public Integer getActionType()
    {
        if (_overrunProtection != null)
        {
            OpAction action = _overrunProtection.getOpAction();
            if (action != null)
            {
                return action.getAction();
            }
        }
        return OpAction.ALLOW;
    }

    /**
     * The clone wraps a copy from PolicyHandler.getCopyOfObj, so changes made through it do not
     * reach this object's section; a null section stays null.
     */
    public OverflowObject getClone() throws ConsoleException
    {
        BufferOverrunProtection newExe = null;
        if (_overrunProtection != null)
        {
            newExe = (BufferOverrunProtection)
            	PolicyHandler.getCopyOfObj(_overrunProtection);
        }
        return new OverflowObject(newExe);
    }
    /**
     * Shows the buffer-overflow setting when the license reports isOSPretectionPolicy or when
     * protection is currently enabled.
     */
    public boolean showBufferOverflow(){
    LicenseObject myLicenseObj = LicenseObject.getInstance();  
    if(myLicenseObj.isOSPretectionPolicy() || getEnabled()){  
	    return true;  
    }	    
    return false;
    }
}
