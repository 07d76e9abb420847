/*
 * Lists override policies in the policy explorer. It reads every id from the shared
 * OverridePolicyPoolObject pool and wraps each PolicyOverride fetched from DataobjectManager in an
 * OverridePolicyObject. Messages are handled only when they carry an OverridePolicyObject. Ids and
 * info records are taken from any PolicyObjectBase.
 */
package com.ralrora.scm.console.ui.policy.explorer.override;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.ObjInfoObject;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyObject;
import com.ralrora.scm.console.ui.policy.override.logicobject.OverridePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.util.List;

public class OverridePolicyPoolPane extends PolicyPoolPane {
	private static final long serialVersionUID = 1L;
	
    public OverridePolicyPoolPane() {
        super();
        // The title is assigned before initialize() runs, so it is already set for anything
        // initialize reads.
        title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "OverridePolicyPoolPane.title.policyOverrides");
        initialize();
    }
    
    protected String getTitleIconName() {
        return "policy_override.gif"; //$NON-NLS-1$
    }
    
    protected List<String> getAllIdFromPool() throws ConsoleException {
    	return OverridePolicyPoolObject.getPolicyPool().getAllId();
    }
    
    /**
     * Each call fetches the override again by id and returns a new wrapper.
     */
    protected PolicyObjectBase createPolicyObject(ObjInfoObject infoObj) throws ConsoleException {
    	return new OverridePolicyObject(DataobjectManager.getInstance().getPolicyOverride(infoObj.getId()));
    }
    
    protected boolean needHandleMessage(AppliablePolicy msgObj) {
    	return msgObj instanceof OverridePolicyObject;
    }
    
    /**
     * The argument is cast to PolicyObjectBase, so any other type throws ClassCastException.
     */
    protected String getPolicyId(Object policyObj) {
    	return ((PolicyObjectBase) policyObj).getId();
    }
    
    /**
     * The info record is built by PolicyHelper from the policy object, with the same cast as
     * getPolicyId.
     */
    protected ObjInfoObject createObjInfoObject(Object policyObj) {
    	return PolicyHelper.createObjInfoObject((PolicyObjectBase) policyObj);
    }
    
	/**
	 * The normal item type (128) and the quarantine item type (157) differ here, unlike the
	 * server-list pane, which returns one value for both.
	 */
	protected int getPolicyItemType() {
		return 128;
	}

	@Override
	protected int getQuarantinePolicyItemType() {
		return 157;
	}
}
