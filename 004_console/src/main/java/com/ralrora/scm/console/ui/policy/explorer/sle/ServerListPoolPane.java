/*
 * Shows the policy manager lists in the explorer. It draws ids from the shared ServerListPool and
 * reacts only to messages about ServerListObject instances. Unlike the override pane, it supplies
 * its own three-column table: name, description, and a usage column whose header text depends on
 * the product type. The title is set from the resource bundle before initialize() runs, and the
 * help token ties the pane to context-sensitive help.
 */
package com.ralrora.scm.console.ui.policy.explorer.sle;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.logicobject.ServerListObject;
import com.ralrora.scm.console.logicobject.ServerListPool;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class ServerListPoolPane extends PolicyPoolPane {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Built once when the class loads, so isSBProduct is evaluated only at that moment; a later
	 * change in LicenseObject does not relabel the third column.
	 */
	private static final String[] TABLE_COLUMN_NAME = {
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.column.name"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "PolicyPoolPane.column.description"),
		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", LicenseObject.getInstance().isSBProduct()?
				"ServerListPoolPane.column.usingPolicyForSB" : "ServerListPoolPane.column.usingPolicy")
	};
	
	/**
	 * Fractions for the three columns in header order. They sum to 1.0 (0.25 + 0.4 + 0.35).
	 */
	private static final float[] TABLE_WIDTHS = {0.25f, 0.4f, 0.35f};
	
    public ServerListPoolPane() {
        super();
        title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", "ServerListPoolPane.title.policyManagerLists");
        initialize();
    }
    
	public String getContentSensitiveHelpToken() {
		return "sesm_policies_pane_policy_components";
	}
    
    protected String getTitleIconName() {
        return "endpoint_security_list_group.gif"; //$NON-NLS-1$
    }
    
    protected List<String> getAllIdFromPool() throws ConsoleException {
    	return ServerListPool.getServerListPool().getAllId();
    }
    
    protected boolean needHandleMessage(AppliablePolicy msgObj) {
    	return msgObj instanceof ServerListObject;
    }
    
    /**
     * The argument is cast to ServerListObject, so any other type throws ClassCastException.
     */
    protected String getPolicyId(Object policyObj) {
    	return ((ServerListObject) policyObj).getId();
    }
    
	/**
	 * The normal item type and the quarantine item type are the same value, 60.
	 */
	protected int getPolicyItemType() {
		return 60;
	}

	protected int getQuarantinePolicyItemType() {
		return 60;
	}

	/**
	 * Returns the shared static array, not a copy, so a caller that writes into it changes the
	 * headers for every instance of this pane.
	 */
	protected String[] getTableColumnNames() {
		return TABLE_COLUMN_NAME;
	}

	protected float[] getTableColumnWidths() {
		return TABLE_WIDTHS;
	}
}
