/*
 * Wraps one BufferOverrunProtection policy section, which may be null, for the console UI. Getters
 * return built-in defaults while the section is absent. Writes go through getOverrunProtection,
 * which creates the section on first use with an allow action, event logging on and severity 0.
 * The object also keeps the list of excluded executables and the references to applied
 * compatibility packs, matched by pack id. Value setters return true only when they wrote
 * something, and getClone gives an independent copy to edit.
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
		_overrunProtection = overrun;
	}
	
	/**
	 * The excluded-application array is created and attached on the first add.
	 */
	public void addApplication(ApplicationObject newObj)
	{
		ExcludedAppArray array = this.getOverrunProtection().getOptExcludedAppArray();
		if(array == null)
		{
			array = new ExcludedAppArray();
			this.getOverrunProtection().setOptExcludedAppArray(array);
		}
		array.addExecutable(newObj.getExecutable());
	}
	
	/**
	 * Requires the excluded array to exist. row indexes the executable list in the same order that
	 * getApplications returns.
	 */
	public void replaceApplication(int row,ApplicationObject newObj)
	{
		ExcludedAppArray array = this.getOverrunProtection().getOptExcludedAppArray();
		array.setExecutable(row, newObj.getExecutable());
	}
	
	public void deleteApplication(ApplicationObject appObj)
	{
		ExcludedAppArray array = this.getOverrunProtection().getOptExcludedAppArray();
		array.removeExecutable(appObj.getExecutable());
	}
	
	/**
	 * Builds a reference that points to the pack by id. No duplicate check is made, so adding the
	 * same pack twice stores two references.
	 */
	public void addComPack(OverrunComPackObject newObj)
	{
		ObjReference ref = new ObjReference();
		ref.setName("AppliedBufferOverrunAppComPack");
		ref.setTargetType("BufferOverrunAppComPack");
		ref.setTargetId(newObj.getId());
		AppliedBufferOverrunAppComPackArray array = this.getOverrunProtection().getOptAppliedBufferOverrunAppComPackArray();
		if(array == null)
		{
			array = new AppliedBufferOverrunAppComPackArray();
			this.getOverrunProtection().setOptAppliedBufferOverrunAppComPackArray(array);
		}
		array.addObjReference(ref);
	}
	
	/**
	 * Removes references whose target id equals the pack's id, and does nothing when no reference
	 * array exists.
	 */
	public void deleteComPack(OverrunComPackObject comObj)
	{
		String id = comObj.getId();
		AppliedBufferOverrunAppComPackArray array = this.getOverrunProtection().getOptAppliedBufferOverrunAppComPackArray();
		if(array != null)
		{
			List<ObjReference> list = array.getObjReference();
			Iterator<ObjReference> it = list.iterator();
			while(it.hasNext())
			{
				ObjReference ref = it.next();
				if(ref.getTargetId().equals(id))
				{
					array.removeObjReference(ref);
				}
			}
		}
	}
	
	public boolean getEnabled()
	{
		// Resolution order is the optional flag, then its default, then false when there is no
		// protection section.
		if(_overrunProtection != null)
		{
			Boolean enable = _overrunProtection.getOptEnable();
			if(enable == null)
				enable = _overrunProtection.getDefEnable();
			return enable;
		}
		return false;
	}

	public boolean setEnabled(boolean newValue)
	{
		// Reading first avoids creating the section or setting the optional flag when the value
		// would not change. The return value tells the caller whether anything was written.
		boolean oldValue = this.getEnabled();
		if(oldValue == newValue)
			return false;
		else
		{
			this.getOverrunProtection().setOptEnable(newValue);
			return true;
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
	
	public Integer getProtectionType()
	{
		// Same fallback as getEnabled, with ONLY_SERVICE used when the section is absent.
		if(_overrunProtection != null)
		{
			Integer protect = _overrunProtection.getOptProcessToBeProtected();
			if(protect == null)
				protect = _overrunProtection.getDefProcessToBeProtected();
			return protect;
		}
		else
			return BufferOverrunProtection.ONLY_SERVICE;
	}
	
	public boolean setProtectionType(Integer newValue)
	{
		Integer oldValue = this.getProtectionType();
		if(oldValue.equals(newValue))
			return false;
		else
		{
			this.getOverrunProtection().setOptProcessToBeProtected(newValue);
			return true;
		}
	}
	
	/**
	 * for getting a object under optional tag, creating it with a default action if absent
	 */
	private BufferOverrunProtection getOverrunProtection()
	{
		// Created lazily so that read-only use never adds the optional section to the policy.
		if(_overrunProtection == null)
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
	 * @return Returns a object not associated with the internal object schema
	 */
	public List<ApplicationObject> getApplications()
	{
		// Builds fresh wrappers in the same order as the excluded array, so list positions match
		// the rows expected by replaceApplication.
		List<ApplicationObject> all = new Vector<ApplicationObject>();
		if(_overrunProtection != null)
		{
			ExcludedAppArray array = _overrunProtection.getOptExcludedAppArray();
			if(array != null)
			{
				List<Executable> allExe = array.getExecutable();
				Iterator<Executable> it = allExe.iterator();
				while(it.hasNext())
				{
					Executable exe = it.next();
					ApplicationObject appObj = new ApplicationObject(exe);
					all.add(appObj);
				}
			}
		}
		return all;
	}
	
	public Integer getActionType()
	{
		if(_overrunProtection != null)
		{
			// Expects a protection section to always carry an OpAction, as the sections built by
			// getOverrunProtection do.
			OpAction action = _overrunProtection.getOpAction();
			return action.getAction();
		}
		else
			return OpAction.ALLOW;
	}
	
	public boolean setActionType(Integer newValue)
	{
		Integer oldValue = this.getActionType();
		if(oldValue.equals(newValue))
			return false;
		else
		{
			this.getOverrunProtection().getOpAction().setAction(newValue);
			return true;
		}
	}

	/**
	 * Returns a new object holding a copy of the internal schema object
	 * @return OverflowObject
	 * @throws ConsoleException 
	 */
	public OverflowObject getClone() throws ConsoleException {
		// A null section stays null in the clone, so the copy also falls back to defaults until it
		// is edited.
		BufferOverrunProtection newExe = null;
		if(_overrunProtection != null)
			newExe = (BufferOverrunProtection)PolicyHandler.getCopyOfObj(_overrunProtection);
		return new OverflowObject(newExe);
	}
	
	public boolean usingComPack(OverrunComPackObject appObj)
	{
		// The null check comes first so that this query never creates the section through
		// getOverrunProtection.
		if(_overrunProtection != null)
		{
			String id = appObj.getId();
			AppliedBufferOverrunAppComPackArray array = this.getOverrunProtection().getOptAppliedBufferOverrunAppComPackArray();
			if(array != null)
			{
				List<ObjReference> list = array.getObjReference();
				Iterator<ObjReference> it = list.iterator();
				while(it.hasNext())
				{
					ObjReference ref = it.next();
					if(ref.getTargetId().equals(id))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean showBufferOverflow() {
		LicenseObject myLicenseObj = LicenseObject.getInstance();
		// Hidden only when the license flag is false and protection is disabled. Either condition
		// alone shows it.
		if(!myLicenseObj.isOSPretectionPolicy() && !this.getEnabled())
			return false;
		else 
			return true;
	}
}
