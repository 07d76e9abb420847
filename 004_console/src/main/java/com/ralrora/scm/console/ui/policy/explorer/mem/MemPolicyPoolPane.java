/*
 * Lists the policies of one type in the explorer and guards some tasks before they run. The pane
 * reads its ids from the pool returned by MemPolicyPoolObject.getPolicyPool, reacts only to
 * messages about MemPolicyObject instances, and gives the base pane fixed item-type codes.
 * executeTask intercepts certain task types and shows an error dialog instead of passing them on.
 */
package com.ralrora.scm.console.ui.policy.explorer.mem;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemPolicyPoolObject;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

import javax.swing.JOptionPane;

public class MemPolicyPoolPane extends PolicyPoolPane {
	private static final long serialVersionUID = 1L;

	/**
	 * The title is assigned before initialize() so it is already set when the base initialization
	 * runs.
	 */
	public MemPolicyPoolPane () {
		title = MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer", "MemPolicyPoolPane.title.memPolicies");
		initialize ();
	}
	
	protected String getTitleIconName () {
		return "av_policy.gif";
	}
	
	protected List<String> getAllIdFromPool () throws ConsoleException {
		return MemPolicyPoolObject.getPolicyPool ().getAllId ();
	}
	
	protected boolean needHandleMessage (AppliablePolicy in_msgObj) {
		return in_msgObj instanceof MemPolicyObject;
	}
	
	/**
	 * Assumes every policy object passed in is a PolicyObjectBase; anything else throws
	 * ClassCastException.
	 */
	protected String getPolicyId (Object in_policyObj) {
		return ((PolicyObjectBase)in_policyObj).getId ();
	}
	
	protected int getPolicyItemType () {
		return 169;
	}
	
	protected int getQuarantinePolicyItemType () {
		// Returns 0 here, while the other pool pane returns 173.
		return 0;
	}
	
	/**
	 * For example, type 7 while CloudUtil reports cloud use shows the dialog and returns without
	 * calling the base. Type 4 casts the selected policy to MemPolicyObject, so any other selected
	 * type would throw ClassCastException. Every other type goes straight to the base.
	 */
	public void executeTask (int in_type, Object in_userObject) {
		switch (in_type) {
			case 0 :
			case 1 :
			case 6 :
			case 7 :
			case 8 :
			case 10 :
				// these tasks are refused while the policy is managed from the cloud
				if (CloudUtil.isCloudMemPolicyInUse ()) {
					JOptionPane.showMessageDialog
						(Manager.getFrame (),
						 MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.cloudManagedTaskTooltip"),
						 MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.message"),
						 JOptionPane.ERROR_MESSAGE);
					return;
				}
				break;
			
			case 4 :
				if (((MemPolicyObject)getSelectedPolicyObj ()).isExclusiveEdit ()) {
					JOptionPane.showMessageDialog
						(Manager.getFrame (),
						 MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.exclusiveEditTooltip"),
						 MessageResources.getInstance ().getString ("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.message"),
						 JOptionPane.ERROR_MESSAGE);
					return;
				}
				break;
		}
		super.executeTask (in_type, in_userObject);
	}
}
