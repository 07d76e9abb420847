/*
 * Shows one host integrity policy by supplying a base panel with its parts: a requirements table,
 * a location panel, a title, an icon, HTML text and action links. The constructor builds the inner
 * RequirementPanel and the LocationPanel from the given object before calling initialize(), then
 * loads the change history. RequirementPanel fills a SortableTableModel with the object's
 * requirements, and updatePolicyPanel refills it when another policy object is shown. All visible
 * text comes from the same MessageResources bundle.
 */
package com.ralrora.scm.console.ui.policy.explorer.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HiRequirementObject;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.AppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;

import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * HostIntegrityPolicyPanel displays the information of one HostIntegrityObject:
 * its requirements and the locations it is applied to.
 */
public class HostIntegrityPolicyPanel extends AppliablePolicyPanelBase {
    
    
    // components of HostIntegrityPolicyPanel
    private RequirementPanel hiReqPanel = null;

 
    /**
     * Both sub-panels are created before initialize() so that hiReqPanel, which getPolicyPanel
     * returns, is no longer null by the time initialization runs; the history is loaded only after
     * the panel is set up.
     */
    public HostIntegrityPolicyPanel(HostIntegrityObject obj){
        super();
        this.policyObj = obj;
        hiReqPanel = new RequirementPanel(obj);
        locationPanel = new LocationPanel(obj);
        this.initialize();
        this.setChangeHistoryObject(getHistoryObjects(obj));
        updateHistory();
    }
    
    protected int getPolicyType(){
        return 56;
    }

    protected String getPolicyPaneName(){
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.label.hostIntegrityRules"); 
    }

    protected String getLocationPaneName(){
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.title.appliedLocations");
    }

    protected JComponent getPolicyPanel(){
        return hiReqPanel;
    }
    
    protected String getTitleIconName(){
        return "host_integrity.gif" ;
    }    

    protected String getHtmlContent(){
        
        return MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.html.thisIsASharedHostIntegrityPolicy");
    }
    
    /**
     * Builds one string of eight links in a fixed order (edit, delete, export, apply, remove,
     * replace, add, import), each pairing actionURL with an action key and a localized label; the
     * "remove" key carries the withdraw label.
     */
    protected String getHyperlinks(){
        StringBuffer result = new StringBuffer();
        result.append(getHyperlink(actionURL, "edit", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.editThisPolicy")));
        result.append(getHyperlink(actionURL, "delete", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.deleteThisPolicy")));
        result.append(getHyperlink(actionURL, "export", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.exportThisPolicy")));
        result.append(getHyperlink(actionURL, "apply", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.applyThisPolicy")));
        result.append(getHyperlink(actionURL, "remove", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.withdrawThisPolicy")));
        result.append(getHyperlink(actionURL, "replace", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.replaceOldPolicy")));
        result.append(getHyperlink(actionURL, "add", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.addANewHostIntegrityPolicy")));
        result.append(getHyperlink(actionURL, "import", MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.importAHostIntegrityPolicy")));
        
        return result.toString();
    }
    
    /**
     * The cast throws ClassCastException if obj is not a HostIntegrityObject, so callers must pass
     * only that type here.
     */
    protected void updatePolicyPanel(AppliablePolicy obj){
        hiReqPanel.setObject((HostIntegrityObject)obj);
    }
    
    /**
     * Scroll pane wrapping a two-column table, Enable and Name, with one row per requirement of
     * the current policy.
     */
    private class RequirementPanel extends JScrollPane{
       
        private SortableTableModel requirementModel;
        private JTable jTRequirement;

        /**
         * initialize() must run before setObject, because setObject uses requirementModel, which
         * is null until initialize creates it.
         */
        private RequirementPanel(HostIntegrityObject obj){
            super();
            initialize();
            setObject(obj);
        }
        
        public void setObject(HostIntegrityObject obj){
            // Clearing first keeps rows from a previously shown policy from mixing with the new
            // ones; a null obj would throw NullPointerException on the next call.
            requirementModel.removeAll();
            HiRequirementObject o = null;
            // Rows are added one per requirement, in the order the returned collection iterates,
            // so an empty collection leaves an empty table.
            Iterator iterator = obj.getAllRequirmentWithoutCancelableTable().iterator();
            while(iterator.hasNext()){
                o = (HiRequirementObject)iterator.next();
                requirementModel.addRow(o);
            }
        }
        
        private void initialize(){
            requirementModel = new SortableTableModel();
            jTRequirement = new JTable(requirementModel);
            requirementModel.setColumnNames(new String[]{
            					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.column.enable"), 
            					MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","HostIntegrityPolicyPanel.column.name")
            									});
            // Links the model to mouse events on this table's header; the model must already be
            // attached to jTRequirement.
            requirementModel.addMouseListenerToHeaderInTable(jTRequirement);
            // The fractions 0.2 and 0.8 split the table's preferred viewport width between the
            // Enable and Name columns, and the Name column gets four times the share of Enable.
            UIUtilities.setTableColumnWidth(jTRequirement, new float[]{0.2f, 0.8f},
        	     (int)jTRequirement.getPreferredScrollableViewportSize().getWidth());
            this.setViewportView(jTRequirement);

        }
    }
}
