package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.AbstractSchema;
import com.ralrora.scm.common.configobject.schema.EnforcerGroup;
import com.ralrora.scm.common.configobject.schema.ObjReference;
import com.ralrora.scm.common.configobject.schema.SeEnforcerPolicy;
import com.ralrora.scm.common.configobject.schema.SeSwitchEnforcementPolicy;
import com.ralrora.scm.common.configobject.schema.SemServerList;
import com.ralrora.scm.common.configobject.schema.SemSite;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.WashIdHelper;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * the enforcer group data object in UI side. 
 */
public class EnforcerGroupObject extends AbstractUIObject implements TreeItem {	
	public static final int KBYTE = 1024;
	private static final String IMPORT_ERROR = MessageResources.getInstance().getString("com.ralrora.scm.console.logicobject.logicobject", "EnforcerGroupObject.importError");
	
	/**
	 * The item type starts at 69 and stays there if the policy lookup fails. Otherwise it is
	 * chosen from the first enforcement section present on the policy, checked in the order
	 * gateway, DHCP, integrated, NAP.
	 */
	private int itemType = 69;
	private EnforcerGroup group;
	private SeEnforcerPolicy policy;
	private DataobjectManager dbManager = DataobjectManager.getInstance();
	
	/**
	 * Constructor
	 * @param group <code>EnforcerGroup</code> reference object
	 */
	public EnforcerGroupObject(EnforcerGroup group) {
		this.group = group;		
		try {
			ObjReference objRef = group.getObjReference();
			policy = dbManager.getSeEnforcerPolicy(objRef.getTargetId());
			if (policy.getOptGatewayEnforcement() != null)
				itemType = 16;
			else if (policy.getOptDhcpEnforcement() != null)
				itemType = 102;
			else if (policy.getOptIntegratedEnforcement() != null)
				itemType = 138;
			else if(policy.getOptNAPEnforcement() != null)
				itemType = 200;
			else
				itemType = 69;
		} catch (ConsoleException ex) {
			// On failure, policy stays null, and later calls that rely on it will throw.
			System.err.println("EnforcerGroupObject->Constructor: policy == null");
		}	
	}
	
	/**
	 * Constructor
	 * @param group <code>EnforcerGroup</code> reference object
	 * @param SePolicy enforcer policy applied to the group
	 */
	public EnforcerGroupObject(EnforcerGroup group, SeEnforcerPolicy SePolicy) {
		this.group = group;		
		try {
			// Passing a null policy throws inside the try. The generic catch absorbs it, leaving
			// the item type at 69 and policy null.
			this.policy = SePolicy;
			if (policy.getOptGatewayEnforcement() != null)
				itemType = 16;
			else if (policy.getOptDhcpEnforcement() != null)
				itemType = 102;
			else if (policy.getOptIntegratedEnforcement() != null)
				itemType = 138;
			else if(policy.getOptNAPEnforcement() != null)
				itemType = 200;
			else
				itemType = 69;
		} catch (Exception ex) {
			System.err.println("EnforcerGroupObject->Constructor: policy == null");
		}	
	}
	
	/**
	 * Get site object
	 * @return <code>SiteObject</code> reference
	 */
	public SiteObject getSiteObject() {
		return new SiteObject((SemSite)group.getTopLevelObject());		
	}

	/**
	 * Delete this enforcer group
	 */
	public void deleteEnforcerGroup() throws ConsoleException {
		// The site and parent are read before removal, because afterwards the group's links may no
		// longer reach them. The whole site is then saved with overwrite.
		SemSite site = (SemSite)group.getTopLevelObject();
		EnforcerGroup rootGroup = (EnforcerGroup)group.getParent();
		rootGroup.removeEnforcerGroup(group);
		dbManager.updateObject("Overwrite", site);
	}

	/**
	 * Import Enforcer Policy.
	 * @param impEPolicy 
	 * @param refObjs 
	 * @return true - policy is import successfully;
	 * 				 false - policy is not import, so error message should show to the admin.
	 * @throws ConsoleException 
	 */
	public boolean importEnforcerPolicy(SeEnforcerPolicy impEPolicy, HashMap<String, AbstractSchema> refObjs) throws ConsoleException{
		// On a type mismatch, isSameType has already shown an error dialog.
		if(!this.isSameType(impEPolicy)){
			return false;
		}
		
		// IDs are reassigned before the reference check, so target IDs are compared in their
		// remapped form.
		washId(impEPolicy, refObjs);
		//check the objReference
		boolean resetObjReferenceFlag = true;
		// The imported reference is kept only when its target is a SemServerList. It must resolve
		// first as a server list and, if that throws, as a site. Otherwise it is cleared.
		if (impEPolicy.getOptObjReference() != null) {
			ObjReference objReference = impEPolicy.getOptObjReference();
			String targetId = objReference.getTargetId();
			if(objReference.getTargetType().equals("SemServerList")){
				// check radius server group
				try {
					SemServerList authenticationServerList = dbManager.getSemServerList(targetId);
					if(null != authenticationServerList){
						resetObjReferenceFlag = false;
					}
				} catch (Exception e) {
					//check default server
					try {
						SemSite defaultServer = dbManager.getSemSite(targetId);
						if(null != defaultServer){
							resetObjReferenceFlag = false;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		if(resetObjReferenceFlag){
			impEPolicy.setOptObjReference(null);
		}
		// The policy is replaced first so that LAN enforcer references are imported against the
		// new policy. The site is saved last.
		this.setEnforcerPolicy(impEPolicy);	
		getEnforcePolicyObject().importLANEnforcerReference(this.getSiteObject(), refObjs);		
		dbManager.updateObject("Overwrite",this.group.getTopLevelObject());		
		return true;
	}
	
	private boolean isSameType(SeEnforcerPolicy impEPolicy){
		String impEPType = new EnforcerPolicyObject(impEPolicy).getEnforcerPolicyType();
		String curEPType = this.getEnforcePolicyObject().getEnforcerPolicyType();
		if(!impEPType.equals(curEPType)){
			//not the same, so show the error.
			String errorMsg = MessageFormat.format(IMPORT_ERROR, curEPType, impEPType);
			JOptionPane.showMessageDialog(Manager.getFrame(), errorMsg, "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * The imported policy is renamed after the group and stored before the group points at it. The
	 * old policy's switch policies and RADIUS server groups are deleted while this.policy still
	 * refers to it, and only then is the old policy itself removed.
	 */
	private void setEnforcerPolicy(SeEnforcerPolicy impEPolicy) throws ConsoleException{
		group.setModifiedTime(System.currentTimeMillis());
		impEPolicy.setName(this.getName());
		dbManager.addSeEnforcerPolicy(impEPolicy);

		// point the group's reference at the imported policy
		ObjReference refObj = group.getObjReference();
		if (refObj == null) {
			refObj = new ObjReference(); 
		}
		refObj.setName("EnforcerPolicyApplied");
		refObj.setTargetId(impEPolicy.getId());
		refObj.setTargetType("SeEnforcerPolicy");
		group.setObjReference(refObj);
		
		this.getEnforcePolicyObject().deleteSwitchEnforcementPolicies();
		getEnforcePolicyObject().deleteRadiusServerGroups(getSiteObject());
		
		dbManager.deleteSeEnforcerPolicy(this.policy);		
		this.policy = impEPolicy;
	}	

	// assign new IDs to the imported objects and update switch policy VLAN references accordingly
	private void washId(SeEnforcerPolicy impEPolicy, HashMap<String, AbstractSchema> refObjs){
		// Type 524 objects are switch enforcement policies. Their VLAN GUIDs are rewritten using
		// the old-to-new ID map from washing.
		Map<String, String> idMap = WashIdHelper.washIdList(impEPolicy, refObjs);		
		Iterator<AbstractSchema> refs = refObjs.values().iterator();
		while (refs.hasNext()) {
			AbstractSchema schema = refs.next();
			if (schema.getObjectType() == 524) {
				new EnforcerSwitchPolicyObject((SeSwitchEnforcementPolicy)schema).updateVlanGUID(idMap);
			}
		}
	}
	
	/**
	 * Get enforcer count
	 * @return enforcer count
	 */
	public int getEnforcerCount() {
		return group.getSemEnforcerCount();
	}
	
	/**
	 * Get enforcer group
	 * @return enforcer group
	 */
	public EnforcerGroup getEnforcerGroup() {
		return group;
	}
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TreeItem#getItemType()
	 */
	public int getItemType() {
		return itemType;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getName();
	}	
	
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TreeItem#getId()
	 */
	public String getId() {
		return group.getId();
	}

	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.TreeItem#getName()
	 */
	public String getName() {
		String name = group.getName();
		return name == null ? "" : name;
	}
	
	/**
	 * Get description of enforcer group
	 * @return description
	 */
	public String getDescription() {
		String desc = group.getOptDescription();
		return desc == null ? "" : desc;
	} 
	
	public String getCreator() {
		String creator = group.getCreator();
		return creator == null ? "" : creator;
	}
	
	public String getCreationTime() {
		// Creation and modified times must be set, or these calls throw.
		String cTime = group.getCreationTime().toString();
		return cTime;
	}
	
	public String getModifiedTime() {
		String mTime = group.getModifiedTime().toString();
		return mTime;
	}
		
	/**
	 * Get enforcer policy object
	 * @return enforcer policy object
	 */
	
	public EnforcerPolicyObject getEnforcePolicyObject() {
		return new EnforcerPolicyObject(policy);
	}
	/* (non-Javadoc)
	 * @see com.ralrora.scm.console.logicobject.EnforcerGroupObject#getEnforcePolicyObject()
	 * Duplicate a policy object for export
	 */
	public EnforcerPolicyObject getEnforcePolicyObjectForExport() {
		// Export works on a clone, so changes made for export do not touch the live policy.
		return new EnforcerPolicyObject((SeEnforcerPolicy)policy.clone());
	}
	
	/**
	 * Get enforcer node (for tree display)
	 * @return enforcer node
	 */
	public DefaultMutableTreeNode getEnforcerNode() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(this);
		
		for (int i = 0; i < group.getSemEnforcerCount(); i ++) {
			EnforcerObject enforcerObject = new EnforcerObject(group.getSemEnforcer(i), itemType);
			root.add(new DefaultMutableTreeNode(enforcerObject));		
		}
		return root;
	}
	
	/**
	 * Set name
	 * @param name name field
	 */
	public void setName(String name) {
		if (!name.equals(getName()))
			group.setName(name);
	}
	
	/**
	 * Set description
	 * @param description description field
	 */
	public void setDescription(String description) {
		// An empty description is stored as null. A null argument throws.
		if (!description.equals(getDescription()))
			group.setOptDescription(description.length() == 0 ? null : description);
	}

	public void setModifiedTime(Long value) {
		if (null != value && !value.equals(group.getModifiedTime()))
			group.setModifiedTime(value);
	}

}
