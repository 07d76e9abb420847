/*
 * Edits a LiveUpdate content policy in a tabbed policy dialog made of an overview panel, one
 * CategoryGroupPanel per security category group, and a single Macintosh panel. Both
 * createNewPolicy methods build or wrap a LuContentPolicy in a LiveUpdateContentObject held in
 * luObj, then push it to every panel through updatePanel. commit later reads the panels back into
 * luObj. The panels are created in addPolicyEditorPanels and reached through lazy getters. Each
 * page is added under a name that matches the text given to the corresponding tab button in
 * LuPolicyTabPanel.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.TopLevelObject;
import com.ralrora.scm.common.configobject.schema.LocalizedStrings;
import com.ralrora.scm.common.configobject.schema.LuContentCategoryGroup;
import com.ralrora.scm.common.configobject.schema.LuContentPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.logicobject.AbstractUIObject;
import com.ralrora.scm.console.logicobject.AdminObject;
import com.ralrora.scm.console.logicobject.AppliablePolicyPool;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;
import com.ralrora.scm.console.ui.policy.BasePolicyDialog;
import com.ralrora.scm.console.ui.policy.ButtonEntry;
import com.ralrora.scm.console.ui.policy.PolicyTabPanel;
import com.ralrora.scm.console.ui.policy.common.PolicyInt;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LiveUpdateContentObject;
import com.ralrora.scm.console.ui.policy.lu.logiobject.LuAppliedContentObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.util.GUIDGenerator;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Container;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LuContentPolicyDialog extends BasePolicyDialog {

	private static final long serialVersionUID = 9048484050853440227L;
	private static final MessageResources MSGRES = MessageResources.getInstance();
	private static final String LU = "com.ralrora.scm.console.ui.policy.lu.lu";

	/**
	 * Filled in addPolicyEditorPanels in category-group order, and commit, updatePanel and
	 * isValidate all walk it in that same order.
	 */
	private List<CategoryGroupPanel> categoryGroupPanels;

    private LiveUpdateContentObject luObj;

    /**
     * Passed to PolicyHandler.getDefaultLiveUpdateContentPolicy; createNewPolicy then hands its
     * contents to luObj and clears it, so a later call does not add the same objects again.
     */
    private Map<String, TopLevelObject> newObjList = new HashMap<String, TopLevelObject>();

    /**
     * Cached result of createLiveUpdateContentPolicy; once set, later new-policy calls on this
     * dialog reuse this same instance instead of fetching or building another.
     */
    private LuContentPolicy luPolicy;

    private MacLuCategoryPanel macCategoryPanel;

    public LuContentPolicyDialog(String name, GroupPolicyObject gpObj) {
        super(148, name, gpObj, MSGRES.getString(LU, "LuContentPolicyDialog.title"), false, Boolean.FALSE);
    }

    public LuContentPolicyDialog(AbstractUIObject pool) {
        this(pool, false);
    }

    public LuContentPolicyDialog(AbstractUIObject pool, boolean isCheckPolicyEnforcement) {
        super(148, pool, MSGRES.getString(LU, "LuContentPolicyDialog.title"), isCheckPolicyEnforcement, false);
    }

    /**
     * Starts a new policy whose name goes through PolicyHandler.adjustName against every name
     * already in the pool, with a limit of 255, and stays unchanged when adjustName returns null.
     * The policy and the collected extra objects are registered on luObj before the panels are
     * refreshed.
     */
    @Override
    public PolicyInt createNewPolicy(AppliablePolicyPool pool) {
        setNewPolicy(true);
        LuContentPolicy policy = createLiveUpdateContentPolicy();
        luObj = new LiveUpdateContentObject(policy);
        if(luObj.getName() != null) {
        	String newName = PolicyHandler.adjustName(luObj.getName(), pool.getAllName(), 255);
        	if(newName != null) {
        		luObj.setName(newName);
        	}
        }
        luObj.addNewObj(policy);
        luObj.addNewObj(newObjList);
        newObjList.clear();
        updatePanel();
        return luObj;
    }

    /**
     * Wraps an existing schema object without marking the dialog as new and without adjusting its
     * name.
     */
    @Override
    public PolicyInt createNewPolicy(TopLevelObject schema) {
        luObj = new LiveUpdateContentObject(schema);
        updatePanel();
        return luObj;
    }

    /**
     * Copies the overview fields into luObj, then gathers one saved list per content panel. Index
     * 0 is always the Macintosh panel and the following indexes follow getGroupPanelList order, so
     * with two groups the list holds Mac, group 1, group 2.
     */
    @Override
    protected void commit() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        luObj.setName(getOverviewPanel().getPolicyName());
        luObj.setDescription(getOverviewPanel().getPolicyDesc());
        List<List<LuAppliedContentObject>> contents = new ArrayList<List<LuAppliedContentObject>>();
        contents.add(getMacCategoryPanel().save());
        for(int i = 0; i < getGroupPanelList().size(); i++) {
            contents.add(getGroupPanelList().get(i).save());
        }
        
        luObj.updLuAppliedContent(contents);
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Each category group panel is checked in order, and the first failure ends the check before
     * the name rules run; the Macintosh panel is not consulted here.
     */
    @Override
    protected boolean isValidate() {
        for(int i = 0; i < getGroupPanelList().size(); i++) {
            CategoryGroupPanel x = getGroupPanelList().get(i);
            if(!x.isValidate())
                return false;
        }
        return (isValidName(luObj.getSchemaObj(),
                MSGRES.getString(LU,"LuContentPolicyDialog.nameIsARequirementFiled"),
                MSGRES.getString(LU,"LuContentPolicyDialog.theNameHasBeenUsed"),
                MSGRES.getString(LU,"LuContentPolicyDialog.invalidName")));
    }

    @Override
    protected PolicyTabPanel createTabPanel() {
        return new LuPolicyTabPanel(this, "<html>" + MSGRES.getString(LU, "LuContentPolicyDialog.LiveUpdateContentPolicy") + "</html>", "Properties_32.png");
    }

    @Override
    protected void addPolicyEditorPanels(JPanel mainPanel) {
        super.addPolicyEditorPanels(mainPanel);
        // Only groups returned for the SECURITY argument get a page here, whereas the tab buttons
        // come from the call without that argument in LuPolicyTabPanel.
        List<LuContentCategoryGroup> luCategoryGroups = LuUtility.getAllLuCategoryGroups(false, "SECURITY");

        for(int i = 0 ; i< luCategoryGroups.size(); i++){
        	LuContentCategoryGroup group = luCategoryGroups.get(i);
        	CategoryGroupPanel panel = new CategoryGroupPanel(group);
        	getGroupPanelList().add(panel);
        	// The page name is the group's localized display name, the same text the tab panel
        	// passes as the matching sub-button's third argument.
        	mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(panel),
        			LuUtility.getLocalizedString(group.getLocalizedStrings()).getOptDisplayName());
        }
        // This fixed page name also appears verbatim in the Macintosh sub-button of
        // LuPolicyTabPanel.
        mainPanel.add(UIUtilities.createScrollPaneWithoutBoard(this.getMacCategoryPanel()),
        		"Macintosh LU Content Security Definitions");
    }

    /**
     * Lists every editing container: the overview, each group panel and the Macintosh panel.
     */
    @Override
    protected Container[] readOnlyContainers() {
        List<Container> result = new ArrayList<Container>();
        result.add(getOverviewPanel());
        result.addAll(getGroupPanelList());
        result.add(getMacCategoryPanel());
        return result.toArray(new Container[0]);
    }

    /**
     * Created on first use so that commit, updatePanel and readOnlyContainers can call it in any
     * order.
     */
    private MacLuCategoryPanel getMacCategoryPanel() {
        if(macCategoryPanel == null) {
            macCategoryPanel = new MacLuCategoryPanel();
        }
        return macCategoryPanel;
    }

    private List<CategoryGroupPanel> getGroupPanelList() {
        if(categoryGroupPanels == null) {
            categoryGroupPanels = new ArrayList<CategoryGroupPanel>();
        }
        return categoryGroupPanels;
    }

    /**
     * Points the overview, every group panel and the Macintosh panel at the current luObj; both
     * createNewPolicy methods call it right after replacing luObj.
     */
    private void updatePanel() {
        getOverviewPanel().setObject(luObj);
        for(int i = 0 ; i< getGroupPanelList().size(); i++){
        	getGroupPanelList().get(i).setObject(luObj);
        }
        getMacCategoryPanel().setObject(luObj);
    }
	
    /**
     * Returns the cached policy, else the default from PolicyHandler, else a fresh one with a
     * generated GUID id, the localized default name, empty metadata and the current administrator
     * as creator. Any exception is logged, shown in an error box and sends the main frame back to
     * the login panel, after which whatever luPolicy holds is returned.
     */
    private LuContentPolicy createLiveUpdateContentPolicy() {
        try {
            if(luPolicy == null)
                luPolicy = PolicyHandler.getDefaultLiveUpdateContentPolicy(newObjList);
            if(luPolicy == null) {
                luPolicy = new LuContentPolicy();
                luPolicy.setId(new GUIDGenerator().getGUIDString());
                luPolicy.setName(MSGRES.getString(LU, "LuContentPolicyDialog.luContentName"));
                MetadataAttributes mAttr = new MetadataAttributes();
                luPolicy.setMetadataAttributes(mAttr);
                luPolicy.setOptCreator(AdminObject.retrieveCurrentAdminObject().getName());
                }
        } catch (Exception e) {
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MSGRES.getString(LU, "LuPolicyDialog.error"), JOptionPane.ERROR_MESSAGE);
            Manager.getFrame().showLoginPanel();
        }
        return luPolicy;
    }

    private static class LuPolicyTabPanel extends PolicyTabPanel {

		private static final long serialVersionUID = 1L;
        
        public LuPolicyTabPanel(BasePolicyDialog policyDialog, String tabTitle, String iconFile) {
            super(policyDialog, tabTitle, iconFile);
        }
        
        /**
         * Builds the navigation: an Overview entry, a Windows entry whose sub-buttons are the
         * category groups minus PRODUCT_UPDATES, and a Mac entry with one security-settings
         * sub-button.
         */
        @Override
		protected ArrayList<ButtonEntry> getButtonList(){
        	ArrayList<ButtonEntry> winSubButtonList = new ArrayList<ButtonEntry>();
        	ArrayList<ButtonEntry> macSubButtonList = new ArrayList<ButtonEntry>();
        	ArrayList<ButtonEntry> buttonList = new ArrayList<ButtonEntry>();

        	buttonList.add(new ButtonEntry(MSGRES.getString(LU, "LuPolicyDialog.tab.overview"), null, true));

        	List<LuContentCategoryGroup> luCategoryGroups = LuUtility.getAllLuCategoryGroups(false);
        	for(int i = 0 ; i< luCategoryGroups.size(); i++){
        		LuContentCategoryGroup group = luCategoryGroups.get(i);
        		// will not show Product Updates
        		if(group.getName().equals("PRODUCT_UPDATES"))
        			continue;
        		Vector<LocalizedStrings> localizedStrings = group.getLocalizedStrings();
        		winSubButtonList.add(new ButtonEntry(LuUtility.getLocalizedString(localizedStrings).getOptDisplayName(), 
        				null, LuUtility.getLocalizedString(localizedStrings).getOptDisplayName(), null));            
        	}
        	buttonList.add(new ButtonEntry(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Windows"), null, winSubButtonList, false, true));
    		
        	macSubButtonList.add(new ButtonEntry(MessageResources.getInstance().getString(LU, "LuContentPolicyDialog.tab.SecuritySettings"), null, 
    				"Macintosh LU Content Security Definitions", 
    				MessageResources.getInstance().getString(LU, "LuContentPolicyDialog.tab.SecuritySettings.title")));
    		buttonList.add(new ButtonEntry(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.av.av", "AvPolicyTabPanel.Mac"), null, macSubButtonList, false, true));
			return buttonList;
        }

    }
}
