/*
 * Builds the panel for memory protection techniques and keeps it in step with a MemPolicy.
 * setObject gathers technique signature IDs from two places: the downloaded content metadata, and
 * the policy's global threat rules, application exceptions and custom rules. It merges them into
 * uiProtectionActionMap and then builds a technique combo, a global action combo, a global
 * audit-mode check box and the per-application panel. Item listeners on those three controls keep
 * the map, the action combo's enabled state and tooltip, and the application panel aligned with
 * currentTechniqueSignature. updatePolicy and saveExceptions write the map back into the policy as
 * threat rules, after removing the rules already there. The strings Default, Yes, No and Log are
 * the action values shared by the map, the combos and the rule fields.
 */
package com.ralrora.scm.console.ui.policy.mem;

import com.ralrora.scm.common.configobject.schema.CustomRuleList;
import com.ralrora.scm.common.configobject.schema.LuDownloadedContent;
import com.ralrora.scm.common.configobject.schema.MemPolicy;
import com.ralrora.scm.common.configobject.schema.PEPExceptionList;
import com.ralrora.scm.common.configobject.schema.PEPThreatRule;
import com.ralrora.scm.common.configobject.schema.PEPThreatRuleList;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.MemPolicyObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.ids.handler.IdsLuHandler;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemApplicationMetadataEvent;
import com.ralrora.scm.console.ui.policy.mem.logicobject.MemProtectionTechniquesMetadata;
import com.ralrora.scm.console.ui.policy.mem.logicobject.WinMemMetadataObject;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.Utilities;
import com.ralrora.scm.console.ui.util.VerticalFlowLayout;
import com.ralrora.scm.console.ui.util.renderer.MemActionsCustomListCellRenderer;
import com.ralrora.scm.console.util.CloudUtil;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.ConsoleLogger;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/*
 * This panel displays the protection techniques retrieved from content
 * and the policy, a combo with the action to be taken for each
 * technique signature id,
 *
 * and the table displaying the applications protected
 */
public class MEMProtectionTechniques extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = 1L;
    /**
     * Holds one entry per key of uiProtectionActionMap. It stays null when that map is empty, so
     * initActions and any caller of getTechniquesCombo must allow for null.
     */
    private javax.swing.JComboBox<String> techniquesCombo;
    /**
     * Created lazily in initActions and reused afterwards. setSelectedAction removes the action
     * listener, and setObject removes the audit-mode listener, while they change those controls in
     * code, so those changes do not reach the handlers.
     */
    protected transient  ItemListener techniquesActionListner;
    protected transient ItemListener globalActionListner;
    protected transient ItemListener globalAuditModeActionListner;
    /**
     * Created on the first call to getProtectionTechniqueAppPanel; updateProtectionAppActions does
     * nothing at all while this is still null.
     */
    private MemProtectionTechniqueAppPanel memProtectionTechniqueAppPanel = null;
    /**
     * Assigned by setObject. initializeTechniquePanel, updateProtectionAppActions,
     * mergeProtectionTechniques and saveExceptions all dereference it, so they rely on setObject
     * having run first.
     */
    private transient MemPolicyObject memPolicyObject;
    /**
     * Supplies the application rules that isApplicationEditable searches by name and path.
     */
    private MemApplicationRulesPanel memApplicationRulesPanel;
    JLabel lbProtectionTech = new JLabel(getString("MemTechniquesPanel.memMitigationTechniquesLable"));
    JLabel lbGlobalActions = new JLabel( getString("MemTechniquesPanel.GloballyProtected"));
    /**
     * Cleared when the content metadata cannot be read, or when it holds no techniques and no
     * downloaded metadata content exists. Nothing sets it back to true, so once it is cleared
     * every later content lookup shows the warning dialog again.
     */
    private boolean isActionsAvailableFromDefs = true;
    /**
     * Maps signature ID to its selected and default action. The constructor installs a TreeMap, so
     * the technique combo lists IDs in sorted string order. mergeProtectionTechniques fills this
     * same map and returns it, so setObject reassigns the same object.
     */
    private transient Map<String, CustomComboActions> uiProtectionActionMap = null;
    /**
     * Maps signature ID to a threat rule found in the policy and is rebuilt on each database read.
     * saveExceptions copies from it for techniques that WinMemMetadataObject cannot create a rule
     * for, and getTechniqueName falls back to it for names.
     */
    private Map<String, PEPThreatRule> pepThreatRuleMetadataMap = null;
    /**
     * Lists the actions of the current technique only. setSelectedAction clears and refills it
     * each time the technique changes.
     */
    JComboBox<String> globalActionsCombo = new JComboBox<String>();
    /**
     * Signature ID selected in techniquesCombo. It stays null until a non-empty technique map has
     * been shown, and updateApplicationActions skips its work while it is null.
     */
    private String currentTechniqueSignature = null;
    /**
     * True only when the current action is null or Default and the audit-mode box is clear.
     * updateProtectionAppActions recomputes it unless the policy is exclusively edited or cloud
     * managed, and other code reads it through isGlobalActionAllowsEdit.
     */
    private boolean globalActionAllowsEdit = true;
    /**
     * IDs in this set get no Log entry in their action list. The audit-mode box also leaves the
     * action combo enabled for them.
     */
    private final Set<String> noLogSignatureIds = new HashSet<String>(Arrays.asList("61003", "61004", "61006", "61007"));
    private final static String CHECKBOX_GLOBAL_AUDIT_MODE_TEXT_KEY = "MEMSettingsPanel.checkbox.globalAuditMode";
    private final JCheckBox globalAuditModeOverrideCheckBox = new JCheckBox(getString(CHECKBOX_GLOBAL_AUDIT_MODE_TEXT_KEY));
    /**
     * Tooltips for controls that are disabled because the policy is being exclusively edited or is
     * managed by the cloud.
     */
    private String memExclusiveEditToolTipMsg = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isExclusiveEdit");
    private String memManagedByCloudToolTipMsg = Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.managedByCloud"); 
    
    /**
     * Only stores the rules panel, creates the sorted action map and sets the layout. The controls
     * are built later by setObject, once a policy is available.
     */
    public MEMProtectionTechniques(MemApplicationRulesPanel applicationPepRulePanel) {
    	uiProtectionActionMap = new TreeMap<String, CustomComboActions>();
        memApplicationRulesPanel = applicationPepRulePanel;
        initSelection();
    }

    /**
     * Method to get Mem Panel help token information.
     *
     * @param : None
     * @return : the String representing help token
     */
    @Override
	public String getContentSensitiveHelpToken() {
        return "sesm_policies_dialog_gem_settings";
    }

    /**
     * Returns the panel's own set instance, the same one the action lists and the audit-mode
     * checks consult.
     */
    public Set<String> getNoLogSignatureIds() {
        return noLogSignatureIds;
    }

    /**
     * Resolves a key from the mem message bundle through the shared MessageResources instance.
     * Field initializers for the labels and the check box call it before the constructor body
     * runs.
     */
    private static String getString(String key) {
        return com.ralrora.scm.common.i18n.MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.mem.mem", key);
    }

    /**
     * Creates a template pane that shows the description text, and the technique controls are
     * added into it.
     */
    private AvTemplatePane getMessagePane(String desc){
        AvTemplatePane protectionTechniquesPane = null;
        protectionTechniquesPane = new AvTemplatePane(null, desc, false);
       return protectionTechniquesPane;
    }

    /**
     * Display only when protection techniques exists
     */
    private void initializeTechniquePanel() {
        // With no techniques nothing is built: techniquesCombo and currentTechniqueSignature stay
        // null and the listeners are never created, so later updates skip their work.
        if(!uiProtectionActionMap.isEmpty()) {
            // The items come from the map's key set, so with the TreeMap they appear in ascending
            // string order of signature ID.
            techniquesCombo = new javax.swing.JComboBox<String>(uiProtectionActionMap.keySet().toArray(new String[uiProtectionActionMap.keySet().size()]));
            // create a combo box of all techniques and make the actions of
            // first technique in the combo as global action
            if (techniquesCombo != null) {
            	// Disabling follows a fixed precedence: exclusive edit, then cloud management,
            	// then MEM switched off. Only the first matching case sets its tooltip.
            	if (memPolicyObject.isExclusiveEdit()) {
            		techniquesCombo.setEnabled(false);
            		techniquesCombo.setToolTipText(memExclusiveEditToolTipMsg);
            	} else if (CloudUtil.isCloudMemPolicyInUse()) {
                    techniquesCombo.setEnabled(false);
                    techniquesCombo.setToolTipText(memManagedByCloudToolTipMsg);
                } else if (!MEMPolicyPanel.getEnableMemCheckBoxStatus()) {
                	techniquesCombo.setEnabled(false);
                	techniquesCombo.setToolTipText(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isMemDisabled"));
                }
            }
            // The first item becomes the current technique. The action combo is filled for it here
            // because no item listener has been attached yet.
            currentTechniqueSignature = techniquesCombo.getItemAt(0);
            String selectedAction = uiProtectionActionMap.get(currentTechniqueSignature).getSelectedAction();
            List<String> actions = createGlobalActionComboList(currentTechniqueSignature);
            for (int i = 0; i < actions.size(); i++) {
                globalActionsCombo.addItem(actions.get(i));
            }
            // setSelectedItem selects by value. The first addItem has already selected the first
            // entry, so if the stored action is not in the list the selection stays on that first
            // entry.
            globalActionsCombo.setSelectedItem(selectedAction);
            JPanel panel = new JPanel();
            panel.setLayout(new GridBagLayout());
            GridBagConstraints gbConstraint = new GridBagConstraints();
            gbConstraint.anchor = GridBagConstraints.FIRST_LINE_START;
            
            // Grid layout: the audit check box spans four columns on row 3; the technique label
            // and combo share row 5; the action label and combo share row 6. Labels start at
            // column 1 and combos at column 3.
            addComponent(panel, this.globalAuditModeOverrideCheckBox, gbConstraint, 1, 3, 4, 0.5, GridBagConstraints.EAST, new Insets(5,5,0,0));
            addComponent(panel, lbProtectionTech, gbConstraint, 1, 5, 2, 0.5, GridBagConstraints.EAST, new Insets(10,25,0,0));
            addComponent(panel, techniquesCombo, gbConstraint, 3, 5, 2, 0.5, GridBagConstraints.WEST, new Insets(5,5,0,0));
            addComponent(panel, lbGlobalActions, gbConstraint, 1, 6, 2, 1.0, GridBagConstraints.EAST, new Insets(10,25,0,0));
            addComponent(panel, globalActionsCombo, gbConstraint, 3, 6, 2, 1.0, GridBagConstraints.WEST, new Insets(5,5,0,0));
            
            // The application panel sits in row 3 and the description pane in row 1, so the
            // technique controls appear above the application table.
            JPanel exceptionPanel = new JPanel();
            exceptionPanel.setLayout(new GridBagLayout());
            exceptionPanel.add(getProtectionTechniqueAppPanel(), 
            		new GridBagConstraints(0, 3, 1, 1, 1.0D,
            				0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));      

            String desc = getString("MemTechniquesPanel.description");
            AvTemplatePane protectionTechniquesPane = getMessagePane(desc);
            protectionTechniquesPane.add(panel);
            exceptionPanel.add(protectionTechniquesPane,            		
            		 new GridBagConstraints(0, 1, 1, 1, 1.0D,
            		            0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
            
            this.add(exceptionPanel);
            // show actions for the first technique
            updateApplicationActions();
            // The listeners are attached only after the initial fill and selection, so those steps
            // do not write into the map or show dialogs.
            initActions();
        }
    }

    /**
     * Method to intialize UI
     */
    private void initSelection() {
        // A vertical flow stacks the single exception panel that initializeTechniquePanel adds
        // later.
        this.setLayout(new VerticalFlowLayout(0, 0));
        this.setBorder(BorderFactory.createEmptyBorder(5, 25, 5, 0));
    }

    protected MemProtectionTechniqueAppPanel getProtectionTechniqueAppPanel() {
  	 // Lazily creates the application panel, passing this panel so the two can call each other,
  	 // and reuses the same instance on later calls.
  	 if (memProtectionTechniqueAppPanel == null) {
  	        memProtectionTechniqueAppPanel = new MemProtectionTechniqueAppPanel(this);
  	    }
        return memProtectionTechniqueAppPanel;
    }

    /**
     * Sets the action combo's enabled state and tooltip for the given action, ends any cell edit,
     * and refreshes the application table. For example, Yes sets globalActionAllowsEdit false, and
     * Default with the audit box clear sets it true.
     */
    private void updateProtectionAppActions(String action) {
    	if (memProtectionTechniqueAppPanel != null) {
    		if (memPolicyObject.isExclusiveEdit()) {
    			globalActionsCombo.setToolTipText(memExclusiveEditToolTipMsg);
    		} else if (CloudUtil.isCloudMemPolicyInUse()) {
    			globalActionsCombo.setToolTipText(memManagedByCloudToolTipMsg);
    		} else {
    			// Editing stays allowed only for a null or Default action while audit mode is off.
    			// Log, Yes or No all give false.
    			if ((action == null || "Default".equals(action)) && globalAuditModeOverrideCheckBox.isSelected() != true) {
    				globalActionAllowsEdit = true;
    			} else {
    				globalActionAllowsEdit = false; 
    			}
    			if (!MEMPolicyPanel.getEnableMemCheckBoxStatus()) {
    				globalActionsCombo.setEnabled(false);
    				globalActionsCombo.setToolTipText(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isMemDisabled"));
    			} else if (globalAuditModeOverrideCheckBox.isSelected() && !noLogSignatureIds.contains(currentTechniqueSignature)) { 
    				globalActionsCombo.setEnabled(false);
    				globalActionsCombo.setToolTipText(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isGlobalAuditModeActionAllowsEdit"));
    			} else {
    				globalActionsCombo.setEnabled(true);
    				globalActionsCombo.setToolTipText("");
    			}
    		}
    		
    		if(memProtectionTechniqueAppPanel.getApplicationRulesTable().getCellEditor() != null) {
                // stop any in-place editing at this point
    			memProtectionTechniqueAppPanel.getApplicationRulesTable().getCellEditor().stopCellEditing();
             }
    		// In the exclusive-edit and cloud cases the first branch set only a tooltip, so both
    		// the action combo and the audit box are disabled here.
    		if (memPolicyObject.isExclusiveEdit() || CloudUtil.isCloudMemPolicyInUse()) {
    			globalActionsCombo.setEnabled(false);
    	    	globalAuditModeOverrideCheckBox.setEnabled(false);
    		}
    		final SortableTableModel tableModel = memProtectionTechniqueAppPanel.getApplicationRulesModel();
    		// Makes the application table reread all rows after the action or audit state has
    		// changed.
    		tableModel.fireTableDataChanged();
    	}
    }

    public boolean isGlobalActionAllowsEdit() {
    	return globalActionAllowsEdit;
    }

    /**
     * Returns null until a database read has built the metadata map, and also for an ID the policy
     * does not hold.
     */
    public PEPThreatRule getPepThreatRule(String techniqueSignature) {
        if(pepThreatRuleMetadataMap != null) {
            return pepThreatRuleMetadataMap.get(techniqueSignature);
        }
        return null;
    }

    // Merge protection Techniques from content and database
    private Map<String, CustomComboActions> mergeProtectionTechniques (Map<String, CustomComboActions> techniquesMapFromContent,
            Map<String, CustomComboActions> techniquesMapFromDatabase) {
        // create set of set of techniques from both map
        Set<String> techniqueSignatureSet = new HashSet<String>();
        // Builds the union of signature IDs, so each ID is resolved once whichever source holds
        // it.
        techniqueSignatureSet.addAll(techniquesMapFromDatabase.keySet());
        for(String key : techniquesMapFromContent.keySet()) {
            techniqueSignatureSet.add(key);
        }

        // For an ID in both sources, the content object is kept with the policy's selected action
        // (null becomes Default) and the content's default action. For a policy-only ID, the
        // policy object is kept and a null selection becomes Default. For a content-only ID, the
        // content object is used as is. Entries already in the map stay there.
        for (String techniqueSignature : techniqueSignatureSet) {
            if (techniquesMapFromDatabase.get(techniqueSignature) != null) {
                if (techniquesMapFromContent.get(techniqueSignature) != null) {
                    // exists in both database and content:
                    // selected action from database, default action from content
                    String actionPresentInDatabase = techniquesMapFromDatabase.get(techniqueSignature).getSelectedAction();
                    String defaultActionFromContent = techniquesMapFromContent.get(techniqueSignature).getDefaultAction();
                    CustomComboActions techniqueActionCombo = techniquesMapFromContent.get(techniqueSignature);
                    if (actionPresentInDatabase == null) {
                        actionPresentInDatabase = "Default";
                    }
                    techniqueActionCombo.setSelectedAction(actionPresentInDatabase);
                    techniqueActionCombo.setDefaultAction(defaultActionFromContent);
                    uiProtectionActionMap.put(techniqueSignature, techniqueActionCombo);
                } else {
                    // not present in content
                    CustomComboActions techniqueActionCombo = techniquesMapFromDatabase.get(techniqueSignature);
                    if (techniqueActionCombo.getSelectedAction() == null) {
                        techniqueActionCombo.setSelectedAction("Default");
                    }
                    uiProtectionActionMap.put(techniqueSignature, techniqueActionCombo);
                }
            } else if(techniquesMapFromContent.get(techniqueSignature) != null) {
                uiProtectionActionMap.put(techniqueSignature, techniquesMapFromContent.get(techniqueSignature));
            }
        }

        // Add Java Metadata Id
        if (!uiProtectionActionMap.containsKey("61001")) {
            // 61001 is always present after the merge. When neither source has it, its action is
            // Yes or No from the policy's Java Security Manager enable setting, with no default
            // action.
            String selectedAction = "Yes";
            Boolean javaEnable = Utility.getBooleanValue(memPolicyObject.getMemPolicy().getOptJavaSecurityManagerProtectionEnable(), memPolicyObject.getMemPolicy().getDefJavaSecurityManagerProtectionEnable());
            if(!javaEnable) {
                selectedAction = "No";
            }
            CustomComboActions  customComboActions = new CustomComboActions(selectedAction, null);
            uiProtectionActionMap.put("61001", customComboActions);
        }
        return uiProtectionActionMap;
    }

    /**
     * Loads a policy. The database read fills pepThreatRuleMetadataMap before the merge, and the
     * merge must finish before the UI is built, because initializeTechniquePanel reads the merged
     * map and memPolicyObject.
     */
    public void setObject(MemPolicyObject memPolicyObj) throws ConsoleException {
        this.memPolicyObject = memPolicyObj;
        // get techniques metadata here
        Map<String, CustomComboActions> protectionTechniquesFromContent = getProtectionTechniquesFromContent();

        // get the database data here
        Map<String, CustomComboActions> protectionTechniquesFromDatabase = getProtectionTechniquesFromDatabase();

        // integrate and merge all protection techniques id
        uiProtectionActionMap = mergeProtectionTechniques(protectionTechniquesFromContent, protectionTechniquesFromDatabase);

        // Techniques have been retrieved from content and database, so
        // initialize the UI
        initializeTechniquePanel();
        // The application panel receives every known signature ID, but it is loaded for the
        // current technique only when one exists.
        this.getProtectionTechniqueAppPanel().initializeMemApplicationMap(memPolicyObj, uiProtectionActionMap.keySet());
        if (currentTechniqueSignature != null) {
        	this.getProtectionTechniqueAppPanel().setObject(memPolicyObj, currentTechniqueSignature);
        }
        MemPolicy memPolicy = memPolicyObj.getMemPolicy();

        boolean globalAuditModeOverride = Utility.getBooleanValue(memPolicy.getOptGlobalAuditModeOverride(), memPolicy.getDefGlobalAuditModeOverride());

        // The audit box is set with its listener detached, so loading a policy neither shows the
        // information dialog nor disables the action combo.
        this.globalAuditModeOverrideCheckBox.removeItemListener(globalAuditModeActionListner);
        this.globalAuditModeOverrideCheckBox.setSelected(globalAuditModeOverride);
        this.globalAuditModeOverrideCheckBox.addItemListener(globalAuditModeActionListner);

        // Exclusive edit or cloud management locks both the action combo and the audit box,
        // whatever state the earlier steps left them in.
        if (memPolicyObject.isExclusiveEdit() || CloudUtil.isCloudMemPolicyInUse()) {
        	globalActionsCombo.setEnabled(false);
        	this.globalAuditModeOverrideCheckBox.setEnabled(false);
    	}
        // now update the actions for first Technique in UI
        updateApplicationActions();
    }

    /**
     * Maps a stored rule to a combo action. A disabled rule is always No. When enabled, BLOCK with
     * ENABLE gives Yes, ALLOW with DISABLE gives No, and ALLOW with ENABLE gives Log. Any other
     * pair throws, and the database read then skips that rule.
     */
    private String getSelectedAction(boolean state, int action, int logAction) throws ConsoleException {
        if (Boolean.FALSE.equals(state)) {
            return "No";
        } else {
            String selectedAction = "";
            if (PEPThreatRule.BLOCK.equals(action) && PEPThreatRule.ENABLE.equals(logAction)) {
                // Yes
                selectedAction = "Yes";
            } else if (PEPThreatRule.ALLOW.equals(action) && PEPThreatRule.DISABLE.equals(logAction)) {
                //No
                selectedAction = "No";
            } else if (PEPThreatRule.ALLOW.equals(action) && PEPThreatRule.ENABLE.equals(logAction)) {
                //Log
                selectedAction = "Log";
            } else {
                throw new ConsoleException("Not able to map the mem policy protection action correctly.");
            }
            return selectedAction;
        }
    }

    /**
     * Writes the technique actions and the audit flag into the live policy object, then lets the
     * application panel write its own part of the same policy.
     */
    public void updatePolicy() {
        MemPolicy memPolicy = memPolicyObject.getMemPolicy();
        saveExceptions(memPolicy);
        this.getProtectionTechniqueAppPanel().updatePolicy(memPolicy);
    }

    /**
     * Rebuilds the policy's global threat rule list from uiProtectionActionMap. A technique left
     * at Default gets no rule, so removing every rule first makes Default mean no rule. Throws
     * IllegalArgumentException when the policy or the map is null.
     */
    public MemPolicy saveExceptions(MemPolicy memPolicy){
    	if (memPolicy==null || uiProtectionActionMap == null)   {
    		throw new IllegalArgumentException();
    	}
    	// Iterate over all values and set to policy
        memPolicy.setOptGlobalAuditModeOverride(globalAuditModeOverrideCheckBox
                .isSelected());
        // When the map is empty only the audit flag is written; the Java flag and the threat rules
        // are left untouched.
        if (!uiProtectionActionMap.isEmpty()) {
            // The Java flag is off only for an explicit No on 61001. Yes, Log, Default or a
            // missing entry all leave it on.
            if (uiProtectionActionMap.get("61001") != null
                    && "No".equalsIgnoreCase(uiProtectionActionMap.get("61001")
                            .getSelectedAction())) {
                memPolicy.setOptJavaSecurityManagerProtectionEnable(Boolean.FALSE);
            } else {
                memPolicy.setOptJavaSecurityManagerProtectionEnable(Boolean.TRUE);
            }
            // remove all pep threat rule first from policy
            memPolicy = cleanUpPolicyPepThreatRules(memPolicy);
            // now set appropriate action for each techniques in the map
            PEPThreatRuleList pepThreatRuleList = null;
            for (Map.Entry<String, CustomComboActions> entry : uiProtectionActionMap
                    .entrySet()) {
                String techniqueSignature = entry.getKey();
                String currentAction = entry.getValue().getSelectedAction();
                // Default and null actions are skipped, so the rules for those techniques stay
                // removed.
                if (techniqueSignature != null && currentAction != null
                        && !"Default".equals(currentAction)) {
                    // Reuses the list that cleanup emptied, so the policy keeps the same list
                    // object. A new list is made only when the policy had none.
                    if (memPolicy.getOptPEPThreatRuleList() != null) {
                        pepThreatRuleList = memPolicy.getOptPEPThreatRuleList();
                    } else {
                        pepThreatRuleList = new PEPThreatRuleList();
                    }
                    // Content metadata is tried first; the fallbacks below run only when it
                    // returns null and policy metadata exists.
                    PEPThreatRule pepThreatRule = WinMemMetadataObject
                            .createPepThreatRule(techniqueSignature);

                    // this is special action for Java
                    if (pepThreatRule == null && pepThreatRuleMetadataMap != null) {
                        // A Log choice for 61001 gets a fresh rule with a fixed technique name.
                        // Other IDs copy their fields from the stored rule, and the action fields
                        // are overwritten just below. For 61001 set to Yes or No with no stored
                        // rule, no rule is made and only the Java flag records the choice.
                        if ("61001".equals(techniqueSignature)
                                && "Log".equalsIgnoreCase(uiProtectionActionMap
                                        .get("61001").getSelectedAction())) {
                            pepThreatRule = new PEPThreatRule();
                            pepThreatRule.setTechniqueName("SecurityMan");
                            pepThreatRule.setSignatureId("61001");
                        } else {
                            PEPThreatRule tempPepThreatRule = pepThreatRuleMetadataMap
                                    .get(techniqueSignature);
                            if (tempPepThreatRule != null) {
                                pepThreatRule = new PEPThreatRule();
                                pepThreatRule.setTechniqueName(tempPepThreatRule
                                        .getTechniqueName());
                                pepThreatRule.setSignatureId(tempPepThreatRule
                                        .getSignatureId());
                                pepThreatRule.setOptAction(tempPepThreatRule
                                        .getOptAction());
                                pepThreatRule.setOptLogAction(tempPepThreatRule
                                        .getDefLogAction());
                                pepThreatRule.setOptEnabledState(tempPepThreatRule
                                        .getOptEnabledState());
                            }
                        }
                    }

                    // This is the inverse of getSelectedAction. Yes becomes BLOCK with logging,
                    // enabled; No becomes ALLOW without logging, disabled; any other value, such
                    // as Log, becomes ALLOW with logging, enabled.
                    if (pepThreatRule != null) {
                        if (currentAction.equals("Yes")) {
                            pepThreatRule.setOptAction(PEPThreatRule.BLOCK);
                            pepThreatRule.setOptLogAction(PEPThreatRule.ENABLE);
                            pepThreatRule.setOptEnabledState(Boolean.TRUE);
                        } else if (currentAction.equals("No")) {
                            pepThreatRule.setOptAction(PEPThreatRule.ALLOW);
                            pepThreatRule.setOptLogAction(PEPThreatRule.DISABLE);
                            pepThreatRule.setOptEnabledState(Boolean.FALSE);
                        } else {
                            // Log
                            pepThreatRule.setOptAction(PEPThreatRule.ALLOW);
                            pepThreatRule.setOptLogAction(PEPThreatRule.ENABLE);
                            pepThreatRule.setOptEnabledState(Boolean.TRUE);
                        }
                        pepThreatRuleList.addPEPThreatRule(pepThreatRule);
                        // Set on each pass, so a newly created list gets attached to the policy.
                        memPolicy.setOptPEPThreatRuleList(pepThreatRuleList);
                    }
                }
            }
        }
        return memPolicy;
    }

    /**
     * Copies the rules into a separate list before removing them, so the removals do not shift the
     * indices of the loop that reads them. The emptied list object stays in the policy.
     */
    private MemPolicy cleanUpPolicyPepThreatRules(MemPolicy memPolicy) {
        if (memPolicy.getOptPEPThreatRuleList() != null) {
            List<PEPThreatRule> memThreatList = new ArrayList<PEPThreatRule>();
            PEPThreatRuleList memThreatRuleList = memPolicy
                    .getOptPEPThreatRuleList();
            for (int i = 0; i < memThreatRuleList.getPEPThreatRuleCount(); i++) {
                memThreatList.add(memThreatRuleList.getPEPThreatRule(i));
            }
            for (int j = 0; j < memThreatList.size(); j++) {
                memThreatRuleList.removePEPThreatRule(memThreatList.get(j));
            }
        }
        return memPolicy;
    }

    /**
     * Converts an action to its position in the list from createGlobalActionComboList, so the two
     * must change together. For 61001 the list is Yes, No, Log at 0 to 2; for other IDs it is
     * Default, Yes, No, Log at 0 to 3. An action for 61001 outside those three falls through to
     * the general mapping below.
     */
    private int getSelectedItemIndex(String action) {
        if ("61001".equals(currentTechniqueSignature)) {
            // Java combo has no Default entry
            if (action.equals("Yes")) {
                return 0;
            } else if (action.equals("No")) {
                return 1;
            } else if (action.equals("Log")) {
                return 2;
            }
        }
        // Log for an ID in noLogSignatureIds, and any unrecognized action, return 0, which selects
        // Default.
        if(action.equals("Default")) {
            return 0;
        }
        else if (action.equals("Yes")) {
            return 1;
        } else if (action.equals("No")) {
            return 2;
        } else if (action.equals("Log") && !noLogSignatureIds.contains(currentTechniqueSignature)) {
            return 3;
        }
        // if somehow 'Log' option is set for techniques in noLogSignatureIds
        // return default action
        return 0;
    }

    /**
     * Refills the action combo for a technique while its listener is detached, so the refill and
     * the selection do not write back into uiProtectionActionMap. The renderer is rebuilt from the
     * technique's default action. An ID with no map entry leaves the combo unchanged.
     */
    private void setSelectedAction(String techniqueSignature) {
        if(uiProtectionActionMap.get(techniqueSignature) != null) {
            globalActionsCombo.removeItemListener(globalActionListner);
            globalActionsCombo.removeAllItems();
            String selectedAction = uiProtectionActionMap.get(techniqueSignature).getSelectedAction();
            List<String> actions = createGlobalActionComboList(techniqueSignature);
            for (int i = 0; i < actions.size(); i++) {
                globalActionsCombo.addItem(actions.get(i));
            }
            // After the refill the first entry is selected; the index moves the selection to the
            // stored action.
            int index = getSelectedItemIndex(selectedAction);
            globalActionsCombo.setSelectedIndex(index);
            String defaultAction = uiProtectionActionMap.get(techniqueSignature).getDefaultAction();
            MemActionsCustomListCellRenderer memActionsCustomListCellRenderer = new MemActionsCustomListCellRenderer(defaultAction);
            globalActionsCombo.setRenderer(memActionsCustomListCellRenderer);
            globalActionsCombo.addItemListener(globalActionListner);
            globalActionsCombo.repaint();
        }
    }

    /**
     * One GridBagConstraints object is reused for every call. GridBagLayout stores a copy when the
     * component is added, so changing it for the next component leaves earlier ones alone. A null
     * constraints or insets is replaced with a fresh default.
     */
    private void addComponent(Container container, Component comp, GridBagConstraints gbConstraint, int xpos, int ypos, int width, double weightX, int fill, Insets inset) {
        if ( gbConstraint == null) {
            gbConstraint = new GridBagConstraints();
        }
        gbConstraint.gridx = xpos;
        gbConstraint.gridy = ypos;
        gbConstraint.gridwidth = width;
        gbConstraint.weightx = weightX;
        gbConstraint.fill = fill;

        if ( inset == null) {
            gbConstraint.insets = new Insets(0, 0, 0, 0);
        } else {
            gbConstraint.insets = inset;
        }

        container.add(comp, gbConstraint);
    }

    /**
     * Builds Default, Yes, No, then Log unless the ID is in noLogSignatureIds, and drops Default
     * for 61001. For example, 61001 gives Yes, No, Log, and a no-log ID gives Default, Yes, No.
     */
    private List<String> createGlobalActionComboList(String techniqueSignature) {
        List<String> actions = new ArrayList<String>();
        actions.add("Default");
        actions.add("Yes");
        actions.add("No");
        if (!noLogSignatureIds.contains(techniqueSignature)) {
            actions.add("Log");
        }
        if("61001".equals(techniqueSignature)) {
            actions.remove("Default");
        }
        return actions;
    }
    /**
     * Every content technique starts at Default, carrying the content's default action. If content
     * cannot be read the returned map is empty. It is also empty when content lists no techniques,
     * and the warning shows only if no downloaded metadata content exists either.
     */
    private Map<String, CustomComboActions> getProtectionTechniquesFromContent() {
        ArrayList<MemProtectionTechniquesMetadata> protectionTechniques;
        Map<String,CustomComboActions> techniquesMapFromDefs = new HashMap<String, CustomComboActions>();
        try {
            protectionTechniques = WinMemMetadataObject.getMemProtectionTechniques();
            if (null!=protectionTechniques && protectionTechniques.size() >0) {
                MemProtectionTechniquesMetadata metadata = null;
                for (int i = 0; i < protectionTechniques.size(); i++) {
                    metadata = protectionTechniques.get(i);
                    String selectedAction = "Default";
                    CustomComboActions customComboActions = new CustomComboActions(selectedAction, metadata.getDefaultAction());
                    // If the content lists a signature ID twice, the later entry replaces the
                    // earlier one.
                    techniquesMapFromDefs.put(metadata.getSignatuerId(), customComboActions);
                }
            }
            else{
                //No memprotection techniques found under MEM metadata content
                // Now check whether we got some content from SEPM and if that's not there
                // show message that contents are not available
                LuDownloadedContent sepmMedataContent = null;
                // A failure here is only logged and counts the same as having no downloaded
                // content.
                try {
                    sepmMedataContent = IdsLuHandler.getLatestSepmMetadataContent();
                } catch (ConsoleException e) {
                    ConsoleLogger.log("MEMProtectionTechniques>> getProtectionTechniquesFromContent>Cannot retrieve the latest SEPM metadata content.");
                }
                if (sepmMedataContent == null) {
                    isActionsAvailableFromDefs = false;
                }
            }
        } catch (ConsoleException consoleException) {
            isActionsAvailableFromDefs = false;
        }
        // inform user that protection techniques will not be available
        if(!isActionsAvailableFromDefs) {
            JOptionPane.showMessageDialog(Manager.getFrame(), getString("MemTechniquesPanel.noTechniques"), getString("MemTechniquesPanel.warning"), JOptionPane.WARNING_MESSAGE);
        }
        return techniquesMapFromDefs;
    }

    /**
     * Takes IDs from the global threat rules with their mapped actions, then from each application
     * exception and each custom rule with null actions for IDs not yet seen. Errors are logged and
     * shown in a dialog, and the partly filled map is still returned. With no policy object the
     * map is empty and the metadata map is left as it was.
     */
    private Map<String, CustomComboActions> getProtectionTechniquesFromDatabase() {
        Map<String, CustomComboActions> techniquesMapFromDatabase = new HashMap<String, CustomComboActions>();
        try {
			if (memPolicyObject != null) {
				MemPolicy memPolicy = memPolicyObject.getMemPolicy();
				pepThreatRuleMetadataMap = new HashMap<String, PEPThreatRule>();

				PEPThreatRuleList pepThreatRuleList = memPolicy.getOptPEPThreatRuleList();

				// Get Techniques from Global ThreatRuleList. A rule that cannot be mapped is skipped
				// so the remaining rules still load, and the first such error is reported at the end.
				ConsoleException mappingException = null;
				if (pepThreatRuleList != null) {
					for (int i = 0; i < pepThreatRuleList.getPEPThreatRuleCount(); i++) {
						// The metadata is stored before mapping, so a rule whose action cannot be
						// mapped is still available to saveExceptions and getTechniqueName, even
						// though it gets no action entry.
						pepThreatRuleMetadataMap.put(pepThreatRuleList.getPEPThreatRule(i).getSignatureId(), pepThreatRuleList.getPEPThreatRule(i));
						String selectedAction;
						try {
							selectedAction = getSelectedAction(Utility.getBooleanValue(pepThreatRuleList.getPEPThreatRule(i)
									.getOptEnabledState(), pepThreatRuleList.getPEPThreatRule(i).getDefEnabledState()), pepThreatRuleList.getPEPThreatRule(i).getOptAction(),
									pepThreatRuleList.getPEPThreatRule(i).getOptLogAction());
						} catch (ConsoleException e) {
							if (mappingException == null) {
								mappingException = e;
							}
							continue;
						}

						CustomComboActions customComboActions = new CustomComboActions(selectedAction, null);
						techniquesMapFromDatabase.put(pepThreatRuleList.getPEPThreatRule(i).getSignatureId(), customComboActions);
					}
				}

				// Get Techniques from the application exceptions
				PEPExceptionList pepExceptionList = memPolicy.getOptPEPExceptionList();
				if (pepExceptionList != null) {
					for (int i = 0; i < pepExceptionList.getPEPExceptionCount(); i++) {
						pepThreatRuleList = pepExceptionList.getPEPException(i).getOptPEPThreatRuleList();
						if (pepThreatRuleList != null && pepThreatRuleList.getPEPThreatRuleCount() > 0) {
							for (int j = 0; j < pepThreatRuleList.getPEPThreatRuleCount(); j++) {
								// An ID already mapped from the global list keeps its action and
								// metadata. Among exceptions, the first one seen supplies the
								// metadata.
								if (!techniquesMapFromDatabase.containsKey(pepThreatRuleList.getPEPThreatRule(j).getSignatureId())) {
									pepThreatRuleMetadataMap.put(pepThreatRuleList.getPEPThreatRule(j).getSignatureId(), pepThreatRuleList.getPEPThreatRule(j));
									CustomComboActions customComboActions = new CustomComboActions(null, null);
									techniquesMapFromDatabase.put(pepThreatRuleList.getPEPThreatRule(j).getSignatureId(), customComboActions);
								}
							}
						}
					}
				}
				// Get Techniques from the custom rules
				CustomRuleList pepCustomRuleList = memPolicy.getOptCustomRuleList();
				if (pepCustomRuleList != null) {
					// Custom rules follow the same first-seen rule, after the global list and the
					// application exceptions.
					for (int i = 0; i < pepCustomRuleList.getPEPExceptionCount(); i++) {
						pepThreatRuleList = pepCustomRuleList.getPEPException(i).getOptPEPThreatRuleList();
						if (pepThreatRuleList != null && pepThreatRuleList.getPEPThreatRuleCount() > 0) {
							for (int j = 0; j < pepThreatRuleList.getPEPThreatRuleCount(); j++) {
								if (!techniquesMapFromDatabase.containsKey(pepThreatRuleList.getPEPThreatRule(j).getSignatureId())) {
									pepThreatRuleMetadataMap.put(pepThreatRuleList.getPEPThreatRule(j).getSignatureId(), pepThreatRuleList.getPEPThreatRule(j));
									CustomComboActions customComboActions = new CustomComboActions(null, null);
									techniquesMapFromDatabase.put(pepThreatRuleList.getPEPThreatRule(j).getSignatureId(), customComboActions);
								}
							}
						}
					}
				}

				// Rethrown here so the handler below logs it and shows the load error dialog once
				// every list has been read.
				if (mappingException != null) {
					throw mappingException;
				}
			}
		} catch (ConsoleException consoleException) {
			LoggerUtilities.logException(consoleException);
			JOptionPane.showMessageDialog(Manager.getFrame(), getString("MemPolicyDialog.Cannot_Load_Data"));
			// The dialog is modal, so a session that needs a new login moves to the login panel
			// only after the user closes it.
			if (consoleException.needRelogin()) {
                Manager.getFrame().showLoginPanel();
			}
		}
        return techniquesMapFromDatabase;
    }

    /**
     * Applies the stored action of the current technique. It does nothing before a technique is
     * chosen or when that technique has no map entry.
     */
    private void updateApplicationActions() {
        // update if only techniques are there
        if (currentTechniqueSignature!= null
                &&  uiProtectionActionMap.get(currentTechniqueSignature) != null) {
            updateProtectionAppActions(uiProtectionActionMap.get(currentTechniqueSignature).getSelectedAction());
        }
    }

    /**
     * The content metadata name comes first. Only when that is null is the stored rule's name
     * used, and 61001 then always becomes Java Security Manager. Returns null for an ID neither
     * source knows.
     */
    public String getTechniqueName(String signatureId) {
        String techniqueName = WinMemMetadataObject.getTechniqueName(signatureId);
        if(techniqueName == null) {
            // fall back to the policy metadata; Java (61001) has a fixed name
            if (pepThreatRuleMetadataMap != null && pepThreatRuleMetadataMap.get(signatureId) != null) {
                techniqueName = pepThreatRuleMetadataMap.get(signatureId).getTechniqueName();
            }
            if("61001".equals(signatureId)) {
                techniqueName = "Java Security Manager";
            }
        }
        return techniqueName;
    }

    /**
     * Creates each of the three listeners once and attaches them. The technique renderer and
     * listener are attached only when the technique combo exists.
     */
    private void initActions() {
        if(techniquesActionListner == null) {
            techniquesActionListner = new ItemListener() {
                    @Override
    				public void itemStateChanged(ItemEvent itemEvent) {
                        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                            try {
                                // Choosing a technique refills the action combo, reloads the
                                // application panel for that technique, and then reapplies the
                                // edit and enable rules, in that order.
                                currentTechniqueSignature = itemEvent.getItem().toString();
                                setSelectedAction(currentTechniqueSignature);
                                memProtectionTechniqueAppPanel.setObject(memPolicyObject, currentTechniqueSignature);
                                memProtectionTechniqueAppPanel.refresh(currentTechniqueSignature);
                                updateApplicationActions();
                            } catch (ConsoleException e1) {
                                // A failure while loading the application panel is only logged;
                                // the new technique stays selected.
                                ConsoleLogger.log("Something went wrong with application list for " + itemEvent.getItem().toString());
                            }
                        }
                    }
            };
        }

        if(techniquesCombo != null ){
            techniquesCombo.setRenderer(new DefaultListCellRenderer() {

				private static final long serialVersionUID = 1L;
				@Override
                public Component getListCellRendererComponent(
                        JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                    // Shows a translated label whose key is the technique name with its whitespace
                    // removed, followed by the ID in parentheses. For example, Java Security
                    // Manager gives the key MemProtectionTechnique.JavaSecurityManager and the
                    // text of that translation plus (61001). Without a known name, the key uses
                    // the ID and only the translation is shown.
                    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value != null) {
                        String strValue = value.toString();
                        String techniqueName = getTechniqueName(value.toString());
                        try {
                            String translatedTechniqueName = techniqueName != null ?
                                    com.ralrora.scm.common.i18n.MessageResources.getResourceBundle("com.ralrora.scm.console.ui.policy.mem.mem").getString("MemProtectionTechnique." + techniqueName.replaceAll("\\s+", ""))
                                    :com.ralrora.scm.common.i18n.MessageResources.getResourceBundle("com.ralrora.scm.console.ui.policy.mem.mem").getString("MemProtectionTechnique." + strValue.replaceAll("\\s+", ""));
                            if (techniqueName != null) {
                                setText(translatedTechniqueName +" "+ "("+strValue+")");
                            } else {
                                setText(translatedTechniqueName);
                            }
                        } catch (MissingResourceException missingResourceException) {
                            // Without a translation, the raw name followed by the ID, or the ID
                            // alone, is shown instead.
                            ConsoleLogger.log("MEM protection technique - Resource for key :" + strValue + " is not found.");
                            String lable = techniqueName != null ? techniqueName +" "+ "("+strValue+")": strValue;
                            setText(lable);

                        }
                    }
                    return this;
                }
            });

            // add action to combo
            techniquesCombo.addItemListener(techniquesActionListner);
        }

        if(globalActionListner == null) {
            globalActionListner = new ItemListener() {
                    @Override
    				public void itemStateChanged(ItemEvent itemEvent) {
                        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                            String action = itemEvent.getItem().toString();
                            // Stores a fresh entry that keeps the technique's default action, then
                            // reapplies the edit and enable rules for the new choice.
                            uiProtectionActionMap.put(currentTechniqueSignature, new CustomComboActions(action, uiProtectionActionMap.get(currentTechniqueSignature).getDefaultAction()));
                            updateProtectionAppActions(action);
                        }
                    }
            };
        }

        if (globalAuditModeActionListner == null) {
			globalAuditModeActionListner = new ItemListener() {

				@Override
				public void itemStateChanged(ItemEvent e) {
					// Turning audit mode on shows an information dialog and disables the action
					// combo; passing Log then marks editing as not allowed. For a no-log
					// technique, updateProtectionAppActions can enable the combo again. Turning it
					// off reapplies the current technique's stored action.
					if (globalAuditModeOverrideCheckBox.isSelected()) {

						// invokeLater lets the item event finish before the modal dialog blocks
						// the event thread.
						SwingUtilities.invokeLater(new Runnable() {

							@Override
							public void run() {
								JOptionPane.showMessageDialog(Manager.getFrame(),
										Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemTechniquesPanel.globalAudit.confirmation.msg"),
										com.ralrora.scm.common.i18n.MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "UIUtilities.information"),
										JOptionPane.INFORMATION_MESSAGE);
							}
						});

						if (!MEMPolicyPanel.getEnableMemCheckBoxStatus()) {
    						globalActionsCombo.setEnabled(false);
        					globalActionsCombo.setToolTipText(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isMemDisabled"));
        				} else {
							globalActionsCombo.setEnabled(false);
							globalActionsCombo.setToolTipText(Utilities.getLocalizedString("com.ralrora.scm.console.ui.policy.mem.mem", "MemApplicationRulesPanel.tooltip.isGlobalAuditModeActionAllowsEdit"));
						} 
    					updateProtectionAppActions("Log");
					} else {
						updateApplicationActions();
					}
				}
			};
		}

        if (globalActionsCombo != null) {
            // The renderer is built from the current technique's default action. The action
            // listener is attached only now, after the initial selection has been made.
            String defaultAction = uiProtectionActionMap.get(currentTechniqueSignature).getDefaultAction();
            MemActionsCustomListCellRenderer memActionsCustomListCellRenderer = new MemActionsCustomListCellRenderer(defaultAction);
            globalActionsCombo.setRenderer(memActionsCustomListCellRenderer);
            globalActionsCombo.addItemListener(globalActionListner);
        }
        // setObject later detaches and reattaches this listener around its own setSelected call,
        // so the box still ends up with a single listener.
        this.globalAuditModeOverrideCheckBox.addItemListener(globalAuditModeActionListner);
    }

    public boolean isApplicationEditable(String appName, String appPath) {
        // Matches name and path case-insensitively and returns the first matching rule's enabled
        // flag. With no rules or no match the application counts as editable.
        Vector<MemApplicationMetadataEvent> memApplicationRules = memApplicationRulesPanel.getMemApplicationRules();
        if(memApplicationRules != null)
        {
            for (int j = 0; j < memApplicationRules.size(); j++) {
                TableRow row = memApplicationRules.get(j);
                MemApplicationMetadataEvent event = (MemApplicationMetadataEvent) row;
                if (appName.equalsIgnoreCase(event.getName()) && appPath.equalsIgnoreCase(event.getPath())) {
                   return event.isEnabled();
                }
            }
        }
        return true;
    }
    public JCheckBox getGlobalAuditModeOverrideCheckBox() {
        return globalAuditModeOverrideCheckBox;
    }

	public JComboBox<String> getTechniquesCombo() {
		return techniquesCombo;
	}

	/**
	 * Replaces only the reference. A combo set here gets no renderer or listener from initActions
	 * and is not added to the layout.
	 */
	public void setTechniquesCombo(javax.swing.JComboBox<String> techniquesCombo) {
		this.techniquesCombo = techniquesCombo;
	}

    // selected and default action of a technique
  public static  class CustomComboActions {
        /**
         * Holds Default, Yes, No or Log once merged; entries taken only from policy exceptions or
         * custom rules hold null until the merge replaces it with Default.
         */
        String selectedAction;
        /**
         * The default action from content metadata. It is null for techniques known only from the
         * policy or added for Java, and the action renderer receives it as it is.
         */
        private String defaultAction;
        public String getSelectedAction() {
            return selectedAction;
        }
        public void setSelectedAction(String selectedAction) {
            this.selectedAction = selectedAction;
        }
        public String getDefaultAction() {
            return defaultAction;
        }
        public void setDefaultAction(String defaultAction) {
            this.defaultAction = defaultAction;
        }
        public CustomComboActions (String selectedAction, String defaultAction) {
            this.selectedAction = selectedAction;
            this.defaultAction = defaultAction;
        }
    }
}
