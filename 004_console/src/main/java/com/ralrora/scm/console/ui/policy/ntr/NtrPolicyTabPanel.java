/*
 * Tab panel for the Ntr policy dialog that hands its dialog, command name and help id to
 * PolicyTabPanel and defines two tab buttons, an overview page and the policy page, labelled from
 * the ntr message bundle.
 */
package com.ralrora.scm.console.ui.policy.ntr;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;

import java.util.ArrayList;

public class NtrPolicyTabPanel extends PolicyTabPanel {

	private static final long serialVersionUID = 1L;

		public NtrPolicyTabPanel(BasePolicyDialog policyDialog,String commandName
		          ,String helpId){
			super(policyDialog,commandName,helpId);
		}
	    
	    protected ArrayList<ButtonEntry>	getButtonList(){
	    	ArrayList<ButtonEntry>	retVal = new ArrayList<ButtonEntry>();
	    	// The overview label is trimmed and is the only entry built with the extra true flag.
	    	retVal.add(new ButtonEntry(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ntr.ntr", "NtrPolicyDialog.Overview").trim(), null, true));
	    	retVal.add(new ButtonEntry(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ntr.ntr", "NtrPolicyDialog.title"), null)); 
	    	return retVal;
	    }
}
