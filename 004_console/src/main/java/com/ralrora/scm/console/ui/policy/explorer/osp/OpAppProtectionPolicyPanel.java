/*
 * Shows one OS application protection policy in the policy explorer. The policy is loaded by id
 * through DataobjectManager and wrapped in an AppProtectionPolicyObject held in the inherited
 * policyObj field. A rule table and a location panel both display that object. The base class
 * builds the screen from the overridden getters: pane names, title icon, HTML text and action
 * links. It calls updatePolicyPanel when the shown policy changes, which refills the rule table.
 * The constructor sets policyObj, then creates both sub-panels, then calls the inherited
 * initialize(), and only after that sets the change history.
 */
package com.ralrora.scm.console.ui.policy.explorer.osp;

import com.ralrora.scm.common.configobject.schema.AppProtectionRuleSystem;
import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.AppliablePolicyPanelBase;
import com.ralrora.scm.console.ui.policy.explorer.common.LocationPanel;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtBlockEntityObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.DataobjectManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class OpAppProtectionPolicyPanel extends
	AppliablePolicyPanelBase {
    /**
     * Id of the policy currently shown; setId compares against it to skip reloading the same
     * policy.
     */
    private String id;
    private RulePanel rulePanel;

    public OpAppProtectionPolicyPanel(String policyId) {
        id = policyId;
        // If loading fails the error is only printed, and the panels below are still built from
        // whatever policyObj then holds; a null policy leaves the rule table empty.
        try {
            policyObj = new AppProtectionPolicyObject(DataobjectManager.getInstance().getOpAppProtectionPolicy(id));
        } catch (ConsoleException e) {
            e.printStackTrace();
        }
        
		rulePanel = new RulePanel((AppProtectionPolicyObject)policyObj);
		locationPanel = new LocationPanel(policyObj);
		
		initialize();
		setChangeHistoryObject(getHistoryObjects(policyObj));
    	updateHistory();
    }
    
    public void setId(String policyId) {
        // A null policyId throws NullPointerException here; an unchanged id does nothing, so
        // reselecting the same policy does not reload it.
        if (!policyId.equals(id)) {
            id = policyId;
            
            try {
                // id is already updated at this point, but the history and refreshComponents only
                // run when the load succeeds; on failure the previous policy object stays in
                // place.
                policyObj = new AppProtectionPolicyObject(DataobjectManager.getInstance().getOpAppProtectionPolicy(policyId));
                setChangeHistoryObject(getHistoryObjects(policyObj));
                refreshComponents();
            } catch (ConsoleException e) {
                e.printStackTrace();
            }
        }
    }
    
    public AppProtectionPolicyObject getOpAppObject() {
        // Both assignments in this class create an AppProtectionPolicyObject, so the cast holds as
        // long as policyObj is set only here.
        return (AppProtectionPolicyObject)policyObj;
    }

    public String getPolicyName() {
	    return policyObj.getName();
    }

	protected int getPolicyType() {
	    // Fixed policy type code handed to the base class.
	    return 63;
	}
	
	protected String getPolicyPaneName() {
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
			"OpAppProtectionPolicyPanel.osProtectionRules"); //$NON-NLS-1$
	}
	
	protected String getLocationPaneName() {
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
			"OpAppProtectionPolicyPanel.appliedLocations"); //$NON-NLS-1$
	}
	
	protected JComponent getPolicyPanel() {
		return rulePanel;
	}

	protected String getTitleIconName() {
	    return "os_protection.gif"; //$NON-NLS-1$
	}

	protected String getHtmlContent() {
		return MessageResources.getInstance().getString(
			"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
			"OpAppProtectionPolicyPanel.htlm.htmlContent"); //$NON-NLS-1$
	}

	protected String getHyperlinks() {
        // Builds one string of action links in fixed order: edit, delete, export, apply, remove,
        // replace, add, import. Each pairs actionURL and an action keyword with a localized label.
        StringBuffer sb = new StringBuffer();
        sb.append(getHyperlink(
            actionURL,
            "edit", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.editThisPolicy"))); //$NON-NLS-1$ 
 
        sb.append(getHyperlink(
            actionURL,
            "delete", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.deleteThisPolicy"))); //$NON-NLS-1$
                
        sb.append(getHyperlink(
            actionURL,
            "export", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.exportThisPolicy"))); //$NON-NLS-1$

        sb.append(getHyperlink(
            actionURL,
            "apply", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.applyThisPolicy"))); //$NON-NLS-1$

        sb.append(getHyperlink(
            actionURL,
            "remove", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.withdrawThisPolicy"))); //$NON-NLS-1$

        sb.append(getHyperlink(
            actionURL,
            "replace", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.replaceOldPolicy"))); //$NON-NLS-1$

        sb.append(getHyperlink(
            actionURL,
            "add", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.addANewOSProtectionPolicy"))); //$NON-NLS-1$

        sb.append(getHyperlink(
            actionURL,
            "import", //$NON-NLS-1$
            MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$ 
                "OpAppProtectionPolicyPanel.html.importAnOSProtectionPolicy"))); //$NON-NLS-1$
  
        return sb.toString();
	}

	protected void updatePolicyPanel(AppliablePolicy policy) {
		// The caller must pass an AppProtectionPolicyObject, or the cast throws
		// ClassCastException.
		rulePanel.setObject((AppProtectionPolicyObject)policy);
	}
	      
    /**
     * Scrollable table listing the enforced block entities of a policy, one row per entity.
     */
    private class RulePanel extends JScrollPane {
		private SortableTableModel ruleModel;
		private JTable jTRule;
		
		/**
		 * initialize() must run first, because setObject clears ruleModel, which initialize()
		 * creates.
		 */
		private RulePanel(AppProtectionPolicyObject beanity) {
			initialize();
			setObject(beanity);
		}
		
		public void setObject(AppProtectionPolicyObject beanity) {
			// Clearing first means a reload, or a null policy, leaves no stale rows behind.
			ruleModel.removeAll();
			if (beanity == null) {
				return;
			}

			AppProtectionRuleSystem rule = beanity.getOptAppProtectionRuleSystem();
			EnforcedAppProtectionBlockArray bloArray = null;
			
			// A missing rule system or block array yields an empty table. Otherwise rows are added
			// in array order, so a count of 3 adds entities 0, 1 and 2.
			if (rule != null) {
				bloArray = rule.getOptEnforcedAppProtectionBlockArray();
				if (bloArray != null) {
					for (int i = 0; i < bloArray.getOpAppProtBlockEntityCount(); ++i) {
						OpAppProtBlockEntityObject bloObj = new OpAppProtBlockEntityObject(bloArray.getOpAppProtBlockEntity(i));
						ruleModel.addRow(bloObj);
					}
				}
			}
		}
		
	    private void initialize() {
	    	ruleModel = new SortableTableModel();
	        jTRule = new JTable(ruleModel);

	        // Three columns, in order: use, available protections and mode. The renderers set
	        // below address columns 0 and 2 by these positions.
	        ruleModel.setColumnNames(new String[] { 
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
						"OpAppProtectionPolicyPanel.column.use"), //$NON-NLS-1$ 
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
						"OpAppProtectionPolicyPanel.column.availableProtections"), //$NON-NLS-1$ 
				MessageResources.getInstance().getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer", //$NON-NLS-1$
						"OpAppProtectionPolicyPanel.column.mode") //$NON-NLS-1$ 
	        });

	        // Lets clicks on the column headers sort the rows through the model.
	        ruleModel.addMouseListenerToHeaderInTable(jTRule);

	        TableColumnModel model = jTRule.getColumnModel();
			// Shows the use column as a checkbox.
			model.getColumn(0).setCellRenderer(new CheckBoxRenderer(false));
			model.getColumn(2).setCellRenderer(new DefaultTableCellRenderer() {
				public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int column) {
					// The superclass call resets the foreground and font for every cell, so the
					// color and bold set below apply only to the cell being drawn.
					Component comp = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
					// A mode equal to MODE_TEST_ONLY is drawn in bold red; any other mode is drawn
					// in dark green. A null cell value would throw here.
					if (value.toString().equals(OpAppProtBlockEntityObject.MODE_TEST_ONLY)) {
						setForeground(Color.RED);
						setFont(getFont().deriveFont(Font.BOLD));
					}
					else {
						setForeground(Color.GREEN.darker());
					}
					// DefaultTableCellRenderer returns itself, so comp carries the foreground and
					// font just set.
					return comp;
				}
		   });

	        // Sizes the columns as the given fractions of the table's preferred viewport width.
	        UIUtilities.setTableColumnWidth(
	            jTRule,
	            new float[] { 0.2f, 0.8f },
	            (int) jTRule.getPreferredScrollableViewportSize().getWidth());

	        // Makes the table the scroll pane's view, so long rule lists scroll.
	        setViewportView(this.jTRule);
	    }
    }

}
