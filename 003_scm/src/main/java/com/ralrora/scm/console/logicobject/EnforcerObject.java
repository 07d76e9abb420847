package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.SemEnforcer;
import com.ralrora.scm.common.configobject.schema.SemEnforcerState;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

/**
 * the enforcer data object in UI side. 
 */
public class EnforcerObject extends AbstractUIObject implements TreeItem {
	private SemEnforcer enforcer;
	/**
	 * The enforcer type is the group's item type, passed in by the group. The enforcer's own tree
	 * item type is always 70.
	 */
	private int enforcerType;
	
	/**
	 * Constructor
	 * @param enforcer <code>SemEnforcer</code> reference object
	 * @param enforcerType item type of the enforcer's group
	 */
	public EnforcerObject(SemEnforcer enforcer, int enforcerType) {
		this.enforcer = enforcer;
		this.enforcerType = enforcerType;
	}
	
	/**
	 * Delete this enforcer object
	 */
	public void deleteEnforcer() throws ConsoleException {
		// After removing this enforcer, the whole top-level site is saved with overwrite.
		EnforcerGroup group = (EnforcerGroup)enforcer.getParent();
		group.removeSemEnforcer(enforcer);
		updateTopLevelSite();
	}

	/**
	 * Get enforcer group that this enforcer belongs to
	 * @return enforcer group
	 */
	public EnforcerGroup getEnforcerGroup() {
		return (EnforcerGroup)enforcer.getParent();
	}

	/**
	 * Update the top level object (SemSite)
	 */
	public void updateTopLevelSite() throws ConsoleException {
		SemSite site = (SemSite)enforcer.getTopLevelObject();
		DataobjectManager.getInstance().updateObject("Overwrite", site);
	}


	/**
	 * The function to get the enforcer state.
	 * @return <code>EnforcerStateObject</code> if successful; null if failed.
	 */
	public EnforcerStateObject getEnforcerStateObject(){
		// This returns null when the state lookup fails, so callers must check for null.
		try {
			SemEnforcerState state = DataobjectManager.getInstance().getSemEnforcerState(enforcer.getId());
	    	System.out.println("enforcer ID = " + enforcer.getId());
			return new EnforcerStateObject(state);				
		} catch (ConsoleException ex) {
			System.err.println("EnforcerObject->getEnforcerStateObject: can't get Enforcer state object");
			ex.printStackTrace();
			return null;
		}
	}	
	
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TreeItem#getItemType()
	 */
	public int getItemType() {
		return 70;
	}
	
	/**
	 * Get ID of this enforcer
	 * @return ID
	 */
	public String getId() {
		return enforcer.getId();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TreeItem#getName()
	 */
	public String getName() {
		return enforcer.getName();
	}

	/**
	 * Get enforcer description
	 * @return description
	 */
	public String getDescription() {
		String desc = enforcer.getOptDescription();
		return desc == null ? "" : desc;
	}

	/**
	 * Set enforcer name
	 * @param name new name
	 */
	public void setName(String name) {
		if (!name.equals(getName()))
			enforcer.setName(name);
	}
	
	/**
	 * Set description
	 * @param desc new description
	 */
	public void setDescription(String desc) {
		// Unlike the group's setter, an empty description is stored as an empty string, not null.
		if (!desc.equals(getDescription()))
			enforcer.setOptDescription(desc);
	}
	
	public int getEnforcerType() {
		return this.enforcerType;
	}
}
