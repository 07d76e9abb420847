/*
 * Wraps one SemEnforcer as a console tree item, exposing its id, name and description, plus a type
 * number fixed at construction. Name and description edits change the wrapped config object in
 * memory only. updateTopLevelSite is the step that persists them, by saving the whole top-level
 * site through DataobjectManager. deleteEnforcer removes the enforcer from its parent group and
 * then makes that same save. Runtime state is loaded separately, by enforcer id.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.SemEnforcer;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.LoggerUtilities;

public class EnforcerObject extends AbstractUIObject implements TreeItem
{
	private SemEnforcer enforcer;
	private int enforcerType;

	public EnforcerObject(SemEnforcer enforcer, int enforcerType)
	{
		this.enforcer = enforcer;
		this.enforcerType = enforcerType;
	}

	public void deleteEnforcer() throws ConsoleException
	{
		// The parent is assumed to be an EnforcerGroup; removal must come before
		// updateTopLevelSite so the saved site no longer contains this enforcer.
		EnforcerGroup group = (EnforcerGroup) enforcer.getParent();
		group.removeSemEnforcer(enforcer);
		updateTopLevelSite();
	}
	
	public EnforcerGroup getEnforcerGroup()
	{
		return (EnforcerGroup) enforcer.getParent();
	}
	
	public void updateTopLevelSite() throws ConsoleException
	{
		SemSite site = (SemSite) enforcer.getTopLevelObject();
		// The site containing the enforcer is written as a whole, in "Overwrite" mode.
		DataobjectManager.getInstance().updateObject("Overwrite", site);
	}

	public EnforcerStateObject getEnforcerStateObject()
	{
		try
		{
			SemEnforcerState state = DataobjectManager.getInstance().getSemEnforcerState(enforcer.getId());
			System.out.println("enforcer ID = " + enforcer.getId());
			return new EnforcerStateObject(state);
		} catch (ConsoleException ex)
		{
			System.err.println("EnforcerObject->getEnforcerStateObject: can't get Enforcer state object");
			LoggerUtilities.logException(ex);
			// Callers get null when the state cannot be loaded and must check for it.
			return null;
		}
	}

	public int getItemType()
	{
		return 0;
	}
	

	public String getId()
	{
		return enforcer.getId();
	}

	public String toString()
	{
		return getName();
	}

	public String getName()
	{
		return enforcer.getName();
	}

	public String getDescription()
	{
		String desc = enforcer.getOptDescription();
		return desc == null ? "" : desc;
	}

	public void setName(String name)
	{
		// Writes only on change; a null name throws NullPointerException here.
		if (!name.equals(getName()))
			enforcer.setName(name);
	}

	public void setDescription(String desc)
	{
		// Compared against getDescription, which maps a missing description to "", so setting ""
		// on an enforcer without one leaves it unset.
		if (!desc.equals(getDescription()))
			enforcer.setOptDescription(desc);
	}

	public int getEnforcerType()
	{
		return enforcerType;
	}
}
