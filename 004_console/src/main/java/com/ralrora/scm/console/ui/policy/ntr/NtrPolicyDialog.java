/*
 * Edits one NTR policy in a dialog built on BasePolicyDialog. It adds an NtrPolicyPanel as an
 * editor tab, fills that panel and the overview panel from an NtrPolicyObject, and writes the
 * edits back on commit. For an existing policy the object comes from a schema. For a new one it
 * comes from a default fetched through PolicyHandler or from a freshly built policy with a new
 * GUID. isValidate checks the name and, while NTR is enabled, the integration token, and stores
 * the token's format in a field that commit then passes to the panel.
 */
package com.ralrora.scm.console.ui.policy.ntr;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.NtrPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.i18n.MessageResourcesFile;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.NtrPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.NTRPolicyUtility;

import java.awt.Cursor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class NtrPolicyDialog extends BasePolicyDialog {
    
    private static final long serialVersionUID = 1L;
    private final static MessageResourcesFile MSG_DIALOG = new MessageResourcesFile(
            "com.ralrora.scm.console.ui.policy.ntr.ntr");

    /**
     * Set by either createNewPolicy overload; isValidate and commit dereference it, so one of
     * those overloads has to run before them.
     */
    private NtrPolicyObject ntrPolicyObject;
    
    /**
     * Passed to PolicyHandler.getDefaultNtrPolicy; any entries it then holds are registered on the
     * new policy object, and it is cleared so each new policy starts from an empty map.
     */
    private Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();
    
    private NtrPolicyPanel ntrPolicyPanel;
    /**
     * Written only by isValidCiaIntegrationTokenFormat, so it holds the format from the latest
     * validation in which NTR was enabled; commit hands it on unchanged.
     */
    private NTRPolicyUtility.TokenFormat tokenFormat;

	public NtrPolicyDialog(AbstractUIObject pool) {
        this(pool, false);
    }

    public NtrPolicyDialog(String name, GroupPolicyObject gpObj, Boolean... isLocal) {
        super(171, name, gpObj, MSG_DIALOG.getString("NtrPolicyDialog.title"),
                true, isLocal);
    }
    
	public NtrPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(171, pool, MSG_DIALOG.getString("NtrPolicyDialog.title"),
                isCheckPolicyEnforcement, true);
    }

    @Override
	protected void addPolicyEditorPanels(JPanel mainPanel) {
		// Base tabs go in first, then the NTR panel is added with the localized dialog title as
		// its constraint.
		super.addPolicyEditorPanels(mainPanel);
        
        mainPanel.add(getNTRPanel(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.ntr.ntr", "NtrPolicyDialog.title"));
	}

	@Override
	protected PolicyTabPanel createTabPanel() {
		PolicyTabPanel panel = new NtrPolicyTabPanel(this, "<html>" +
				MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.ntr.ntr","NtrPolicy")+"</html>",
                "firewall_policy_32.png");
        panel.putClientProperty("cssClass", "fwPolicyDialogPanel");
        return panel;
	}
	
    /**
     * Created on first call and kept; commit and the createNewPolicy overloads use the field
     * directly afterwards.
     */
    private NtrPolicyPanel getNTRPanel(){
    	if(ntrPolicyPanel == null){
    		ntrPolicyPanel = new NtrPolicyPanel();
        }
    	
    	return ntrPolicyPanel;
    }

	
	@Override
	protected void commit() {
		
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// Name, description and enabled flag come from the overview panel; the NTR-specific
		// settings are copied by the panel itself.
		ntrPolicyObject.setName(getOverviewPanel().getPolicyName());
		ntrPolicyObject.setDesc(getOverviewPanel().getPolicyDesc());
		ntrPolicyObject.setEnabled(getOverviewPanel().isPolicyEnabled());
		  
		ntrPolicyPanel.updatePolicy(tokenFormat);
		    
		setCursor(Cursor.getDefaultCursor());
    
	}

	@Override
	protected boolean isValidate() {
		if (!isValidName(ntrPolicyObject.getSchemaObj(),
                MSG_DIALOG.getString("NtrPolicyDialog.nameIsARequirementFiled"),
                MSG_DIALOG.getString("NtrPolicyDialog.theNameHasBeenUsed"),
                MSG_DIALOG.getString("NtrPolicyDialog.invalidName")))
        	return false;
		
		// The token is checked only while NTR is enabled; with NTR unchecked, any text in the
		// field is ignored and tokenFormat keeps its previous value.
		if (ntrPolicyPanel.isNtrEnabled()) {
        	String tokenString = ntrPolicyPanel.getCiaTokenString();

        	if (!isValidCiaIntegrationTokenFormat(tokenString)) {
                showErrorMessage(MSG_DIALOG.getString("NTRSettingsPanel.cia.error.invalidToken"));
                return false;
        	}
        }
		return true;
	}
	
    private boolean isValidCiaIntegrationTokenFormat(String token) {
    	// Side effect: stores the parsed format for commit to use; only the BAD format fails
    	// validation.
    	tokenFormat = NTRPolicyUtility.getCiaIntegrationTokenFormat(token);
        return tokenFormat != NTRPolicyUtility.TokenFormat.BAD;
    }
    
	@Override
	public PolicyInt createNewPolicy(TopLevelObject schema) {
		NtrPolicy policySchema = (NtrPolicy)schema;
		
		ntrPolicyObject = new NtrPolicyObject(policySchema);
		setValue();
		ntrPolicyPanel.setValue(ntrPolicyObject);
		
		return ntrPolicyObject;
	} 


	@Override
	public PolicyInt createNewPolicy(AppliablePolicyPool pool) { 
        this.setNewPolicy(true); 
        
        NtrPolicy ntrPolicy = createNtrPolicy();
        ntrPolicyObject = new NtrPolicyObject(ntrPolicy);
        // A default name that clashes with names already in the pool is replaced by
        // PolicyHandler.adjustName; a null result keeps the original name.
        String initName = ntrPolicyObject.getName();
        if (initName != null) {
            String newName = PolicyHandler.adjustName(initName, pool.getAllName(), 512);
            if (newName != null) {
                ntrPolicyObject.setName(newName);
            }
        }
        // The schema object and any objects collected in newObjList are registered as new objects,
        // then the map is cleared for reuse.
        ntrPolicyObject.addNewObj(ntrPolicy);
        ntrPolicyObject.addNewObj(newObjList);
        newObjList.clear();
        setValue();
        ntrPolicyPanel.setValue(ntrPolicyObject);
        return ntrPolicyObject;
	}

	/**
	 * Prefers the default policy from PolicyHandler; when none is returned it builds an empty one
	 * with a fresh GUID, empty metadata and the current admin as creator. On any exception it
	 * logs, shows an error dialog, switches the main frame to the login panel and returns whatever
	 * policy was assigned so far, possibly null.
	 */
	private NtrPolicy createNtrPolicy() {
    	NtrPolicy ntrPolicy = null;
    	try {
    		ntrPolicy = PolicyHandler.getDefaultNtrPolicy(newObjList);
        	if (ntrPolicy == null) {
        		ntrPolicy = new NtrPolicy();
        		String guidString = new GUIDGenerator().getGUIDString();
        		ntrPolicy.setId(guidString);
        		
        		MetadataAttributes metadataAtrribute = new MetadataAttributes();
        		ntrPolicy.setMetadataAttributes(metadataAtrribute);
        		ntrPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
        	}
    	} catch(Exception exception) {
    		LoggerUtilities.logException(exception);

    		JOptionPane.showMessageDialog(Manager.getFrame(), exception.getMessage(),
                    MSG_DIALOG.getString("NtrPolicyDialog.Error"),
                    JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
    	}
        return ntrPolicy;
    }

	/**
	 * Binds the overview panel to the policy object and mirrors its enabled flag; both
	 * createNewPolicy overloads call this before filling the NTR panel.
	 */
	private void setValue(){
		getOverviewPanel().setObject(ntrPolicyObject);
		getOverviewPanel().setPolicyEnabled(ntrPolicyObject.getEnabled());
	}

	private void showErrorMessage(String errorMsg) {
        String errorTitle = MSG_DIALOG.getString("NtrPolicyDialog.Error");
        JOptionPane.showMessageDialog(Manager.getFrame(),
                errorMsg,
                errorTitle,
                JOptionPane.ERROR_MESSAGE);
    }
}
