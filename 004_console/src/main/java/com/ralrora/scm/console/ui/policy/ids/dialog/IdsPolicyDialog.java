package com.ralrora.scm.console.ui.policy.ids.dialog;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.ExceptionEvent;
import com.ralrora.scm.common.configobject.schema.ExceptionList;
import com.ralrora.scm.common.configobject.schema.IdsPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.logicobject.LicenseObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.PolicyHelper;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsCategoryHelper;
import com.ralrora.scm.console.ui.policy.ids.logicobject.IdsPolicyObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.awt.Container;
import java.awt.Cursor;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dialog for editing an IDS policy.
 *
 */
public class IdsPolicyDialog extends BasePolicyDialog {
    private static final long serialVersionUID = 4424032030719725955L;

    private IdsExceptionPanel exceptionPanel;
    
    private IdsSettingsPanel settingsPanel;

	private MacIpsExceptionPanel macExceptionPanel;
        
    private Map<String, TopLevelObject > newObjList = new HashMap<String, TopLevelObject>();
    
    IdsPolicyObject idsPolicyObject;
	
	/** 
     * Constructor for the case when the calling code 
     * already has the group policy 
     * 
     * @param policyId - policy name
     * @param gpObj A GroupPolicyObject that contains the current GUID and this policy
     * @param isLocal whether the policy is local
     */
    public IdsPolicyDialog(String policyId, GroupPolicyObject gpObj, Boolean ...isLocal) {
        super(143, policyId, gpObj, getString("IdsPolicyDialog.title"), true, isLocal);
    }

    public IdsPolicyDialog(String policyId, GroupPolicyObject gpObj) {
        super(143, policyId, gpObj, getString("IdsPolicyDialog.title"), true);
    }

    
    /** Constructor */
    public IdsPolicyDialog(AbstractUIObject pool){
        this(pool, false);
    }

    public IdsPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement){
        super(143, pool, getString("IdsPolicyDialog.title"), isCheckPolicyEnforcement, true);
    }
    
    /**
     * Checks the validity of certain aspects of the policy
     * 
     * @return - true if the policy is valid
     * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#isValidate()
     */
    @Override
    protected boolean isValidate(){
        // Name checks run first; a failing name returns false at once, so the exception prompt
        // below is never shown for a policy that cannot be saved anyway.
        boolean isResult = isValidName(idsPolicyObject.getSchemaObj(), getString("IdsPolicyDialog.nameIsARequirementFiled"),
                    getString("IdsPolicyDialog.theNameHasBeenUsed"), getString("IdsPolicyDialog.invalidName"));
        
        if (!isResult){
            return isResult;
        }
        
        // Ids come back from a set; copying them into a list lets them be sorted for a stable,
        // readable message.
        List<String> invalidEvents = new ArrayList<String>();
        IdsPolicy  idsPolicy = (IdsPolicy)idsPolicyObject.getSchemaObj();
        invalidEvents.addAll(getInvalidBrowserProtectionExceptions(idsPolicy));
        
        if (invalidEvents.size() > 0) {
            isResult = false;
            
            // sort and convert to CSV
            Collections.sort(invalidEvents);
            // Sorted ids are joined as CSV with 10 passed as the limit, so a long list stays short
            // enough for the dialog text.
            String eventIds = StringUtilities.getCSV(invalidEvents, 10);
            
            String msg = MessageFormat.format(getString("IdsPolicyDialog.InvalidBPExceptions"), eventIds);
            // Answering yes deletes the offending exceptions and lets validation pass. Any other
            // answer keeps them and blocks the save by returning false.
            int dlgResult = UIUtilities.confirmYesNoOptionDialog(msg, getString("IdsPolicyDialog.Error"));
            if (dlgResult == JOptionPane.YES_OPTION) {
                
                // delete the invalid exceptions
                deleteExceptionsFromPolicy(idsPolicy, invalidEvents);
                isResult = true;
            }
        }
        
        return isResult;
    }

    /**
     * Collects the event id of every exception that IdsCategoryHelper flags as a browser
     * protection signature with an invalid action. A set is used, so an id appearing on several
     * exceptions is reported once. A null policy or a missing exception list gives an empty set.
     */
    private Set<String> getInvalidBrowserProtectionExceptions (IdsPolicy idsPolicy) {
        Set<String> invalidEvents = new HashSet<String>();
        if(idsPolicy != null && idsPolicy.getOptExceptionList() != null) {
            ExceptionList exceptionList = idsPolicy.getOptExceptionList();
            List<ExceptionEvent> allExceptions = exceptionList.getExceptionEvent();
            Iterator<ExceptionEvent> it = allExceptions.iterator();

            while (it.hasNext()) {
                ExceptionEvent event = it.next();
                if (IdsCategoryHelper.isBrowserProtectionSigInvalidAction(event)) {
                    invalidEvents.add(event.getEventId()); 
                }
            }
        }
        return invalidEvents;
    }
    
    /**
     * Removes every exception whose event id is in eventsToDelete. All exceptions sharing a listed
     * id are removed, not only the first. A null or empty list, a null policy or a missing
     * exception list leaves the policy untouched.
     */
    private void deleteExceptionsFromPolicy (IdsPolicy idsPolicy, List<String> eventsToDelete) {
        if (eventsToDelete == null || eventsToDelete.size() == 0) {
            return;
        }
        
        if(idsPolicy != null && idsPolicy.getOptExceptionList() != null) {
            ExceptionList exceptionList = idsPolicy.getOptExceptionList();
            List<ExceptionEvent> allExceptions = exceptionList.getExceptionEvent();
            Iterator<ExceptionEvent> it = allExceptions.iterator();

            while (it.hasNext()) {
                ExceptionEvent event = it.next();
                if (eventsToDelete.contains(event.getEventId())) {
                    exceptionList.removeExceptionEvent(event);
                }
            }
        }
    }

	/**
     * Commits changes from the panels to the policy object
	 * 
     * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#commit()
     */
    @Override
    protected void commit() {
        // The wait cursor covers the copy from the panels. It is reset before the serial number
        // refresh, so that step runs under the default cursor.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        idsPolicyObject.setName(getOverviewPanel().getPolicyName());
        idsPolicyObject.setDesc(getOverviewPanel().getPolicyDesc());
        idsPolicyObject.setEnabled(getOverviewPanel().isPolicyEnabled());
        settingsPanel.updateIdsPolicys();
        setCursor(Cursor.getDefaultCursor());

        // Only the product that LicenseObject reports as isSBProduct needs the serial number
        // refreshed after a commit.
        if (LicenseObject.getInstance().isSBProduct()) { // updates the serial number
            PolicyHelper.refreshSerialNumber();
        }
    }
    
    /**
     * Creates the tab panel and sets the title and icon
     * 
     * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#createTabPanel()
     * @return - the tab panel for the ids policy dialog
     */
    @Override
    protected PolicyTabPanel createTabPanel () {
        return new IdsPolicyTabPanel(this, "<html>" +
        		MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", "IdsPolicyDialog.IdsPolicy") + "</html>", "ids_policy_32.png");
    } //end method 

    /**
     * Sets all the panels to readonly mode.
     * 
     * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#readOnlyContainers()
     * @return - array of containers to be put into read only mode
     */
	@Override
    protected Container[] readOnlyContainers() {
        // Every editor panel must be listed here, or it stays editable when the dialog is opened
        // read only.
        return new Container[] { getOverviewPanel(),
                                 getExceptionPanel(),
                                 getSettingsPanel(),
                                 getMacExceptionPanel()};
    } //end method

	/**
	 * 
	 * @see com.ralrora.scm.console.ui.policy.BasePolicyDialog#createNewPolicy(com.ralrora.scm.console.logicobject.AppliablePolicyPool)
     */
    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        // Marked new before anything else, so later steps in the base dialog treat this as an
        // unsaved policy.
        setNewPolicy(true);
        IdsPolicy policy = createIdsPolicy();
        
        idsPolicyObject = new IdsPolicyObject(policy);

        // The default name is adjusted against every name already in the pool, up to a length of
        // 255. A null result keeps the original name.
        if (idsPolicyObject.getName() != null) {
            String newName = PolicyHandler.adjustName(idsPolicyObject
                    .getName(), pool.getAllName(), 255);
            if (newName != null) {
                idsPolicyObject.setName(newName);
            }
        }
        // The policy and any companion objects created with the default policy are registered as
        // new objects. newObjList is then cleared so a later call starts empty.
        idsPolicyObject.addNewObj(policy);
        idsPolicyObject.addNewObj(newObjList);
        newObjList.clear();
        setValue();
        
        return idsPolicyObject;
    }

    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {
        IdsPolicy policy = (IdsPolicy)schema;
        idsPolicyObject = new IdsPolicyObject(policy);
        setValue();
        return idsPolicyObject;
    }

    /**
     * Uses the default IDS policy when one exists. Otherwise it builds a bare policy with a fresh
     * GUID, empty metadata and the current admin as creator. On any exception the error is shown,
     * the login panel is opened and null is returned.
     */
    private IdsPolicy createIdsPolicy(){
    	IdsPolicy idsPolicy = null;
        try {
            idsPolicy = (IdsPolicy) PolicyHandler.getDefaultIdsPolicy(newObjList);
            if (idsPolicy == null) {
        		idsPolicy = new IdsPolicy();
                String GUIDString = new GUIDGenerator().getGUIDString();
                idsPolicy.setId(GUIDString);
                MetadataAttributes mAttr = new MetadataAttributes();
                idsPolicy.setMetadataAttributes(mAttr);
                idsPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject()
                        .getName());        	
        	}

    	}
        catch(Exception e){
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),e.getMessage(),
            		getString("IdsPolicyDialog.Error"),  JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
    	
    	return idsPolicy; 
    }
    
    /**
     * Creates the policy specific tabs.
     * 
     * @param mainPanel - the main panel for this class.
     */
    @Override
    protected void addPolicyEditorPanels(JPanel mainPanel) {
        // The tab titles "Windows Exceptions" and "Mac Exceptions" must match the card names that
        // IdsPolicyTabPanel passes to its sub-buttons, or those buttons select nothing.
        super.addPolicyEditorPanels(mainPanel);
        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getSettingsPanel()), getString("IdsPolicyDialog.Settings"));
        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getExceptionPanel()), "Windows Exceptions");
        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(getMacExceptionPanel()),"Mac Exceptions");
    }

    /**
     * Sets the values for the panels using data from <code>idsPolicyObj</code>.
     * 
     * @param idsPolicyObj - the policy object to get data from
     */
    public void setObject(IdsPolicyObject idsPolicyObj) {
        idsPolicyObject = idsPolicyObj;
        
        setValue();
    }

    /**
     * Sets the values for the panels in the UI using the policy in the policy object
     */
    private void setValue() {
        try {
            getOverviewPanel().setObject(idsPolicyObject);
            getExceptionPanel().setObject(idsPolicyObject);
            getSettingsPanel().setObject(idsPolicyObject.getIdsPolicy());
            getOverviewPanel().setPolicyEnabled(idsPolicyObject.getEnabled());
            getMacExceptionPanel().setObject(idsPolicyObject);

		} catch (ConsoleException e) {
			    LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(),
            		                     getString("IdsPolicyDialog.Cannot_Load_Data"));

            if (e.needRelogin()) {
                Manager.getFrame().showLoginPanel();
            }
        }
	} //end method
    
	/**
	 * Returns the panel for windows exceptions
	 * @return <code>IdsExceptionPanel</code> for windows
	 */
    private IdsExceptionPanel getExceptionPanel(){
        if(exceptionPanel == null){
            exceptionPanel = new IdsExceptionPanel();
        }
        return exceptionPanel;
    }

    /**
     * Returns the panel for mac exceptions
     * @return <code>MacIpsExceptionPanel</code> for mac
     */
    private MacIpsExceptionPanel getMacExceptionPanel(){
    	if(macExceptionPanel == null){
    		macExceptionPanel =new MacIpsExceptionPanel();
    	}
		return macExceptionPanel;
    	
    	
    }
    /**
     * Returns an IDS settings panel.
     * 
     * @return - idsSettingsPanel
     */
    private IdsSettingsPanel getSettingsPanel(){
        if(settingsPanel == null){
            settingsPanel = new IdsSettingsPanel();
        }
        return settingsPanel;
    }

    /**
     * Shortcut method for getting strings from the resource manager.
     * 
     * @param key - key of the string to be fetched
     * @return - the String with the key
     */
    private static String getString(String key){
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.ids.ids", key);
    } 

} //end class
