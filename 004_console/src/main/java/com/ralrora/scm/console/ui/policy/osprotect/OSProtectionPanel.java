/*
 * Edits the OS protection part of an application protection policy in a Swing panel. updatePanel
 * clones the given policy object and fills a rule table and two Trojan protection checkboxes from
 * the clone. The user then changes that copy through buttons, a popup menu, paste, import and
 * templates. save writes the rule array, the Trojan and notification flags and the notification
 * text into a policy object. Each operation that adds, removes or reorders rules updates three
 * things together: the table model rows, the ospBlockArray entries in the same order, and
 * compoundRuleNames. The isReadonly flag is read when cells, buttons, the edit dialog and the
 * popup menu need it.
 */
package com.ralrora.scm.console.ui.policy.osprotect;

import com.ralrora.scm.common.configobject.ExportedPackage;
import com.ralrora.scm.common.configobject.schema.AppProtectionRuleSystem;
import com.ralrora.scm.common.configobject.schema.AppProtectionSetting;
import com.ralrora.scm.common.configobject.schema.EnforcedAppProtectionBlockArray;
import com.ralrora.scm.common.configobject.schema.OpAppProtBlockEntity;
import com.ralrora.scm.common.configobject.schema.OpAppProtTemplate;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionBlock;
import com.ralrora.scm.common.configobject.schema.OpAppProtectionPolicy;
import com.ralrora.scm.common.configobject.schema.OpTrojanProtection;
import com.ralrora.scm.common.configobject.schema.OpTrojanProtectionNotification;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.PolicyHandler;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.ui.policy.av.common.AvTemplatePane;
import com.ralrora.scm.console.ui.policy.dialog.AdditionalTextDialog;
import com.ralrora.scm.console.ui.policy.explorer.osp.OpAppProtectionPolicyHandler;
import com.ralrora.scm.console.ui.policy.osprotect.dialog.RuleEditorDlg;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtBlockEntityObject;
import com.ralrora.scm.console.ui.policy.osprotect.logicobject.OpAppProtectionBlockObject;
import com.ralrora.scm.console.ui.util.CustomTableModel;
import com.ralrora.scm.console.ui.util.RestrictedPlainDocument;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxEditor;
import com.ralrora.scm.console.ui.util.renderer.CheckBoxRenderer;
import com.ralrora.scm.console.ui.util.renderer.ComboBoxRenderer;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.console.util.UIText;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Panel to support OS Protection object.
 */
public class OSProtectionPanel extends JPanel implements ContentSensitiveHelpPage {
    private static final long serialVersionUID = -2535000620133985090L;
    private static final String USE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
            "OSProtectionPanel.Use"); //$NON-NLS-1$
    private static final String AVAILABLE_PROTECTION = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
            "OSProtectionPanel.AvailableProtections"); //$NON-NLS-1$
    private static final String MODE = MessageResources.getInstance().getString(
            "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
            "OSProtectionPanel.Mode"); //$NON-NLS-1$

    /**
     * Fractions of the table width for the Use, Available Protections and Mode columns, in header
     * order. They sum to 1.0 and are passed with the viewport width to
     * UIUtilities.setTableColumnWidth.
     */
    private static final float[] COL_SIZE = { 0.1f, 0.65f, 0.25f }; // to specify the column width
    private JButton jBAdd = new JButton(UIText.get(5));
    private JButton jBEdit = new JButton(UIText.get(1024));
    private JButton jBUp = new JButton(UIText.get(3075));
    private JButton jBTemplate = new JButton(UIText.get(4864));
    private JButton jBDelete = new JButton(UIText.get(769));
    private JButton jBDown = new JButton(UIText.get(3074));
    private JCheckBox jCbxTrojan = new JCheckBox(UIText.get(3842));
    private JCheckBox jCbxNotify = new JCheckBox(UIText.get(3331));
    private JButton jBNotify = new JButton(UIText.get(4616));
    /**
     * Holds one OpAppProtBlockEntityObject per row, kept so that row i wraps the entity at index i
     * of ospBlockArray.
     */
    private CustomTableModel tableModel;
    private JTable jTPolicy;
    /**
     * Working copy made by updatePanel. exportCompoundRule copies its policy object, so export
     * needs updatePanel to have run first.
     */
    private AppProtectionPolicyObject opObj;
    /**
     * Rule array that save hands to the target object. When the loaded clone had one, this is the
     * clone's own array; otherwise it is a new empty one.
     */
    private EnforcedAppProtectionBlockArray ospBlockArray;
    /**
     * Names of the rules in the table, passed to the rule dialog, to new-block creation and to
     * name adjustment on import. remove matches with equals, while edit and template lookups
     * compare names ignoring case.
     */
    private Vector<String> compoundRuleNames = new Vector<String>();
    /**
     * Notification text changed through jBNotify. save writes it whether or not notification is
     * enabled.
     */
    private String additionalText = ""; //$NON-NLS-1$
    /**
     * Set only by setReadOnly. isCellEditable, updateButtons, editRule and the popup menu read it
     * each time they run.
     */
    private boolean isReadonly;

    /**
     * class constructor.
     */
    public OSProtectionPanel() {
        // Components must exist before updateButtons reads the table selection. With no selection,
        // Delete, Edit, Up and Down all start disabled.
        initialize();
        updateButtons();
    }

    /**
     * update the whole panel.
     * @param _opObj
     */
    public void updatePanel(AppProtectionPolicyObject _opObj) {
        // Works on a clone, so panel changes stay out of the caller's object until save is called
        // with it.
        opObj = _opObj.getClone();
        AppProtectionRuleSystem ospRuleSystem = opObj.getOptAppProtectionRuleSystem();
        if (ospRuleSystem != null) {
            // When present, changes to ospBlockArray go straight into the clone's rule array.
            ospBlockArray = ospRuleSystem.getOptEnforcedAppProtectionBlockArray();
            if (ospBlockArray == null) {
                ospBlockArray = new EnforcedAppProtectionBlockArray();
            }
            else {
                // init the rule table
                for (int i = 0; i < ospBlockArray.getOpAppProtBlockEntityCount(); i++) {
                    // Each stored entity becomes one row and one name, in array order, so row i
                    // matches array index i.
                    OpAppProtBlockEntityObject ospBlockEntityObj = new OpAppProtBlockEntityObject(
                            ospBlockArray.getOpAppProtBlockEntity(i));
                    tableModel.addRow(ospBlockEntityObj);
                    compoundRuleNames.add(ospBlockEntityObj.getName());
                }
            }
        }
        else {
            ospBlockArray = new EnforcedAppProtectionBlockArray();
        }
        // init the notification
        AppProtectionSetting ospSetting = opObj.getOptAppProtectionSetting();
        // save() creates the setting on the object it is given when it is missing. Creating the
        // setting here covers only the clone, not that object.
        if (ospSetting == null) {
            ospSetting = new AppProtectionSetting();
            opObj.setOptAppProtectionSetting(ospSetting);
        }
        // With no Trojan protection stored, both boxes are cleared. With protection but no
        // notification, only the notify box is cleared and additionalText keeps its previous
        // value.
        OpTrojanProtection trojan = ospSetting.getOptOpTrojanProtection();
        if (trojan != null) {
            jCbxTrojan.setSelected(trojan.getOptEnable());
            OpTrojanProtectionNotification trojanNotify = trojan.getOptOpTrojanProtectionNotification();
            if (trojanNotify != null) {
                jCbxNotify.setSelected(trojanNotify.getOptEnable());
                additionalText = trojanNotify.getOptAdditionalText(); //$NON-NLS-1$
            }
            else {
                jCbxNotify.setSelected(false);
            }
        }
        else {
            jCbxTrojan.setSelected(false);
            jCbxNotify.setSelected(false);
        }
        // Recomputes the enabled state of the notify box and button from the values just set.
        // setSelected does not fire the action listeners that would otherwise do this.
        trojanChanged();
    }

    /**
     * save the object.
     * @param _opObj
     */
    public void save(AppProtectionPolicyObject _opObj) {
        // Missing parents are created on the target, so each setter below has an object to write
        // into. The target receives the changes, not opObj.
        AppProtectionRuleSystem opRuleSystem = _opObj.getOptAppProtectionRuleSystem();
        if (opRuleSystem == null) {
            opRuleSystem = new AppProtectionRuleSystem();
            _opObj.setOptAppProtectionRuleSystem(opRuleSystem);
        }
        opRuleSystem.setOptEnforcedAppProtectionBlockArray(ospBlockArray);
        // save the OS Protection
        AppProtectionSetting ospSetting = _opObj.getOptAppProtectionSetting();
        if (ospSetting == null) {
            ospSetting = new AppProtectionSetting();
            _opObj.setOptAppProtectionSetting(ospSetting);
        }
        OpTrojanProtection trojan = ospSetting.getOptOpTrojanProtection();
        if (trojan == null) {
            trojan = new OpTrojanProtection();
            ospSetting.setOptOpTrojanProtection(trojan);
        }
        OpTrojanProtectionNotification trojanNotify = trojan.getOptOpTrojanProtectionNotification();
        if (trojanNotify == null) {
            trojanNotify = new OpTrojanProtectionNotification();
            trojan.setOptOpTrojanProtectionNotification(trojanNotify);
        }
        trojan.setOptEnable(jCbxTrojan.isSelected());
        // Notification is stored as enabled only when both boxes are ticked. For example, Trojan
        // off with notify ticked stores false, which matches the disabled notify box.
        trojanNotify.setOptEnable(jCbxTrojan.isSelected() && jCbxNotify.isSelected());
        trojanNotify.setOptAdditionalText(additionalText); //$NON-NLS-1$
    }

    /**
     * add a rule.
     */
    public void addRule() {
        // The new block gets the OS protection label and the current rule names when it is
        // created.
        OpAppProtectionBlock ospBlock = OpAppProtectionBlockObject.createOpAppProtectionBlock(MessageResources
                .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                        "OSProtectionPanel.OSProtection"), //$NON-NLS-1$
                compoundRuleNames);
        String title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                "RuleEditorDlg.title.add.CustomRuleEditor"); //$NON-NLS-1$
        RuleEditorDlg dlg = new RuleEditorDlg(ospBlock, compoundRuleNames, title, false);
        // The dialog result is read right after construction. Only on OK is the block added to the
        // table, the names and the end of ospBlockArray, which keeps their order aligned.
        if (dlg.isOk()) {
            OpAppProtBlockEntityObject ospBlockObj = new OpAppProtBlockEntityObject(ospBlock);
            tableModel.addRow(ospBlockObj);
            compoundRuleNames.add(ospBlock.getName());
            ospBlockArray.addOpAppProtBlockEntity(ospBlockObj.getOpAppProtBlockEntity());
        }
        dlg.dispose();
    }

    /**
     * edit a rule.
     */
    public void editRule() {
        int selIndex = jTPolicy.getSelectedRow();
        // No selected row means nothing to edit, for example after a double click on empty space.
        if (selIndex == -1) {
            return;
        }
        OpAppProtBlockEntityObject ospBlockEntityObj = (OpAppProtBlockEntityObject) tableModel.getRow(selIndex);
        try {
            // The dialog edits a copy, so Cancel leaves the stored block untouched. On OK the copy
            // is set into the row's entity object.
            OpAppProtectionBlock ospBlock = (OpAppProtectionBlock) PolicyHandler.getCopyOfObj(ospBlockEntityObj
                    .getOpAppProtectionBlock());
            String oldName = ospBlock.getName();
            String title = MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                    "RuleEditorDlg.title.edit.CustomRuleEditor"); //$NON-NLS-1$
            // In read-only mode the dialog is opened with the read-only flag, which is why Edit
            // stays enabled then.
            RuleEditorDlg dlg = new RuleEditorDlg(ospBlock, compoundRuleNames, title, isReadonly);
            if (dlg.isOk()) {
                ospBlockEntityObj.setOpAppProtectionBlock(ospBlock);
                tableModel.fireTableRowsUpdated(selIndex, selIndex);
                // Names are compared ignoring case. Renaming Rule to RULE therefore keeps the old
                // spelling in compoundRuleNames.
                if (!oldName.equalsIgnoreCase(ospBlock.getName())) {
                    compoundRuleNames.remove(oldName);
                    compoundRuleNames.add(ospBlock.getName());
                }
            }
            dlg.dispose();
        }
        catch (ConsoleException ex) {
            // If the copy fails, the dialog never opens and only a message goes to standard error.
            System.err.println("OSProtectionPanel.eidtRule: Can't get Copy of OpAppProtectionBlock");//$NON-NLS-1$
        }
    }

    /**
     * delete a rule.
     */
    public void deleteRule() {
        // Deletes every selected row, and only after the user answers Yes.
        if (JOptionPane.showConfirmDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                "OSProtectionPanel.ConfirmDelCompRule"), //$NON-NLS-1$
                MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                        "OSProtectionPanel.title.CompRuleDel"), //$NON-NLS-1$
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            int[] selRows = jTPolicy.getSelectedRows();
            // Walks the selection from the highest index down, so removing a row does not shift
            // rows still waiting to be removed. With rows 1 and 3 selected, row 3 goes first and
            // row 1 is still at index 1.
            for (int i = selRows.length; --i >= 0;) {
                OpAppProtBlockEntityObject ospBlockEntityObj = (OpAppProtBlockEntityObject) tableModel
                        .getRow(selRows[i]);
                // The entity, its name and its row are removed together, so the three structures
                // stay in step.
                ospBlockArray.removeOpAppProtBlockEntity(ospBlockEntityObj.getOpAppProtBlockEntity());
                compoundRuleNames.remove(ospBlockEntityObj.getName());
                tableModel.removeRow(selRows[i]);
            }
        }
    }

    /**
     * move up a rule.
     */
    public void moveUpRule() {
        // Needs exactly one selected row with an index above 0. This is the condition under which
        // updateButtons enables jBUp.
        int selIndex = jTPolicy.getSelectedRow();
        OpAppProtBlockEntityObject curEntityObj = (OpAppProtBlockEntityObject) tableModel.getRow(selIndex);
        OpAppProtBlockEntityObject upperEntityObj = (OpAppProtBlockEntityObject) tableModel.getRow(selIndex - 1);
        // Swaps the two entities in ospBlockArray before moving the table row, so both keep the
        // same order. With selIndex 2, array index 2 gets the old index 1 entity and index 1 gets
        // the old index 2 entity.
        ospBlockArray.setOpAppProtBlockEntity(selIndex, upperEntityObj.getOpAppProtBlockEntity());
        ospBlockArray.setOpAppProtBlockEntity(selIndex - 1, curEntityObj.getOpAppProtBlockEntity());
        tableModel.moveRow(selIndex, selIndex, selIndex - 1);
        // Keeps the moved rule selected, so repeated clicks keep moving it. The selection change
        // also reruns updateButtons through the selection listener.
        jTPolicy.getSelectionModel().setSelectionInterval(selIndex - 1, selIndex - 1);
    }

    /**
     * move down a rule.
     */
    public void moveDownRule() {
        // Needs one selected row that is not the last. This is the condition under which
        // updateButtons enables jBDown.
        int selIndex = jTPolicy.getSelectedRow();
        OpAppProtBlockEntityObject curEntityObj = (OpAppProtBlockEntityObject) tableModel.getRow(selIndex);
        OpAppProtBlockEntityObject lowerEntityObj = (OpAppProtBlockEntityObject) tableModel.getRow(selIndex + 1);
        // Mirror of moveUpRule: the entity at selIndex and the one below swap places in
        // ospBlockArray before the table row moves.
        ospBlockArray.setOpAppProtBlockEntity(selIndex, lowerEntityObj.getOpAppProtBlockEntity());
        ospBlockArray.setOpAppProtBlockEntity(selIndex + 1, curEntityObj.getOpAppProtBlockEntity());
        tableModel.moveRow(selIndex, selIndex, selIndex + 1);
        jTPolicy.getSelectionModel().setSelectionInterval(selIndex + 1, selIndex + 1);
    }

    /**
     * copy a rule.
     */
    public void copyRule() {
        // getSelectedRow gives the first selected row. Its entity object goes to the PolicyHandler
        // clipboard for a later pasteRule.
        OpAppProtBlockEntityObject ospBlockEntityObj = (OpAppProtBlockEntityObject) tableModel.getRow(jTPolicy
                .getSelectedRow());
        PolicyHandler.copyObject(ospBlockEntityObj);
    }

    /**
     * paste a rule.
     * @param rowIndex
     */
    public void pasteRule(int rowIndex) {
        // Nothing on the clipboard means nothing to paste.
        if (PolicyHandler.getCopiedObject() == null) {
            return;
        }
        try {
            OpAppProtBlockEntityObject ospBlockEntityObj = (OpAppProtBlockEntityObject) PolicyHandler
                    .getPastedObject(OpAppProtBlockEntityObject.class);
            // A null pasted object adds nothing.
            if (ospBlockEntityObj != null) {
                // When rows are present, the pasted rule gets a numbered copy name from
                // getPasteRuleName. In an empty table it keeps its own name.
                if (jTPolicy.getRowCount() > 0) {
                    ospBlockEntityObj.setName(getPasteRuleName(ospBlockEntityObj.getName()));
                }
                compoundRuleNames.add(ospBlockEntityObj.getName());
                // With a row index the pasted rule is inserted at that table position, and its
                // block at the same position in ospBlockArray, so table order and array order
                // stay the same.
                if (rowIndex != -1) {
                    ospBlockArray.addOpAppProtBlockEntity(rowIndex, ospBlockEntityObj.getOpAppProtBlockEntity());
                    tableModel.insertRow(rowIndex, ospBlockEntityObj);
                }
                else {
                    ospBlockArray.addOpAppProtBlockEntity(ospBlockEntityObj.getOpAppProtBlockEntity());
                    tableModel.addRow(ospBlockEntityObj);
                }
            }
        }
        catch (ConsoleException ex) {
            // A ConsoleException is shown as an error, and then the frame's login panel is
            // displayed.
            JOptionPane.showMessageDialog(Manager.getFrame(), ex.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "OSProtectionPanel.title.ErrorMessage"),
                    JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * import compound rule(s).
     */
    public void importCompoundRule() {
        // Set from any exception thrown during the import and shown once, after the try block.
        String errMsg = null;
        try {
            OpAppProtectionPolicyHandler handler = OpAppProtectionPolicyHandler.getInstance();
            // A null import result, policy or rule system ends the import without any message.
            AppProtectionPolicyObject importedObj = handler.importFile();
            if (importedObj == null) {
                return;
            }
            OpAppProtectionPolicy policy = (OpAppProtectionPolicy) importedObj.getSchemaObj();
            if (policy == null) {
                return;
            }
            AppProtectionRuleSystem ospRuleSystem = policy.getOptAppProtectionRuleSystem();
            if (ospRuleSystem == null) {
                return;
            }
            EnforcedAppProtectionBlockArray blockArray = ospRuleSystem.getOptEnforcedAppProtectionBlockArray();
            // Only a missing or empty rule array is reported to the user.
            if (blockArray == null || blockArray.getOpAppProtBlockEntityCount() == 0) {
                JOptionPane.showMessageDialog(Manager.getFrame(), MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                        "OSProtectionPanel.error.NoCompRulesInFile")); //$NON-NLS-1$
                return;
            }
            for (int i = 0; i < blockArray.getOpAppProtBlockEntityCount(); i++) {
                OpAppProtBlockEntity oneEntity = blockArray.getOpAppProtBlockEntity(i);
                OpAppProtBlockEntityObject ospBlockEntityObj = new OpAppProtBlockEntityObject(oneEntity);
                // Names are checked only when some rule already exists. The first rule imported
                // into an empty panel keeps its name, and later ones are checked because the loop
                // adds each name as it goes.
                if (compoundRuleNames.size() != 0) {
                    String newName = validateRuleName(ospBlockEntityObj.getName());
                    // Giving up on a name ends the whole import. Rules added earlier in the loop
                    // stay in the panel.
                    if (newName == null || newName.length() == 0) {
                        return;
                    }
                    ospBlockEntityObj.setName(newName);
                }
                // The imported entity goes into ospBlockArray and its wrapper, renamed if needed,
                // goes into the table.
                ospBlockArray.addOpAppProtBlockEntity(oneEntity);
                tableModel.addRow(ospBlockEntityObj);
                compoundRuleNames.add(ospBlockEntityObj.getName());
            }
        }
        catch (Exception e) {
            errMsg = e.getMessage();
        }
        if (errMsg != null) {
            JOptionPane.showMessageDialog(Manager.getFrame(), MessageFormat.format(MessageResources.getInstance()
                    .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                            "OSProtectionPanel.error.ImportingCompRules"), //$NON-NLS-1$
                    new Object[] { errMsg }), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                    "OSProtectionPanel.title.ImportCompRules"), //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * export a compound rule to a file.
     */
    public void exportCompoundRule() {
        // Export builds a copy of the working policy whose rule array holds only the selected
        // rows' entities, in ascending row order. The file therefore carries just those rules.
        EnforcedAppProtectionBlockArray blockArray = new EnforcedAppProtectionBlockArray();
        OpAppProtectionPolicy policy = null;
        try {
            policy = (OpAppProtectionPolicy) opObj.getCopyOfPolicyObject();
            AppProtectionRuleSystem ruleSys = policy.getOptAppProtectionRuleSystem();
            ruleSys.setOptEnforcedAppProtectionBlockArray(blockArray);
            int[] selRows = jTPolicy.getSelectedRows();
            for (int i = 0; i < selRows.length; i++) {
                blockArray.addOpAppProtBlockEntity(((OpAppProtBlockEntityObject) tableModel.getRow(selRows[i]))
                        .getOpAppProtBlockEntity());
            }
            // A blank policy name ends the export without writing anything. Otherwise the name is
            // also passed to exportPolicy.
            if (policy.getName() == null || policy.getName().trim().length() == 0) {
                return;
            }
            // Package identifier and version label that are passed with the policy to
            // exportPolicy.
            ExportedPackage exportedPackage = new ExportedPackage(
                    "ralrora.spm.osp.policy", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
            PolicyHandler.exportPolicy(policy, policy.getName(), exportedPackage);
        }
        catch (ConsoleException e) {
            // The error is logged and shown, and then the frame's login panel is displayed.
            LoggerUtilities.logException(e);
            JOptionPane.showMessageDialog(Manager.getFrame(), e.getMessage(), MessageResources.getInstance().getString(
                    "com.ralrora.scm.console.ui.policy.osprotect.osprotect", "OSProtectionPanel.title.ConsoleError"),
                    JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
            Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * rule templates are not supported; does nothing.
     */
    public void ruleTemplate() {
    }

    /**
     * apply rule templates, replacing or adding rules by name.
     * @param templates
     */
    public void updateTemplate(List<OpAppProtTemplate> templates) {
        // An empty template list changes nothing.
        if (templates.size() == 0) {
            return;
        }
        boolean isFound = false;
        for (int j = 0; j < templates.size(); j++) {
            // Reset for each template. It becomes true once a row with the same name, ignoring
            // case, is met, whatever the user answers.
            isFound = false;
            OpAppProtTemplate ospTemplate = templates.get(j);
            String ruleName = ospTemplate.getName();
            // Only the first matching row is considered, because of the break below.
            for (int i = 0; i < jTPolicy.getRowCount(); i++) {
                OpAppProtBlockEntityObject ospBlockEntityObj = (OpAppProtBlockEntityObject) tableModel.getRow(i);
                if (!ruleName.equalsIgnoreCase(ospBlockEntityObj.getName())) {
                    continue;
                }
                // This is the default yes/no/cancel dialog; only Yes replaces the rule.
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Manager.getFrame(), MessageFormat.format(MessageResources
                        .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                                "OSProtectionPanel.ConfirmReplaceRule"), //$NON-NLS-1$
                        new Object[] { ruleName }))) {
                    // The template becomes the rule's block in place, so the row keeps its
                    // position.
                    ospBlockEntityObj.setOpAppProtectionBlock(ospTemplate);
                    tableModel.fireTableRowsUpdated(i, i);
                }
                isFound = true;
                break;
            }
            if (!isFound) {
                // A template with no matching row is appended to the table, ospBlockArray and
                // compoundRuleNames.
                OpAppProtBlockEntityObject ospBlockEntityObj = new OpAppProtBlockEntityObject(ospTemplate);
                tableModel.addRow(ospBlockEntityObj);
                ospBlockArray.addOpAppProtBlockEntity(ospBlockEntityObj.getOpAppProtBlockEntity());
                compoundRuleNames.add(ospTemplate.getName());
            }
        }
    }

    /**
     * init this panel.
     */
    private void initialize() {
        // init listener
        jCbxTrojan.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ticking or unticking Trojan protection updates the notify box and button.
                trojanChanged();
            }
        });
        jCbxNotify.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Ticking or unticking notify updates the notify text button.
                notifyChanged();
            }
        });
        jBNotify.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The text is edited in a document built with a limit of 1000 and a validator over
                // the given characters.
                RestrictedPlainDocument doc = new RestrictedPlainDocument(1000);
                doc.setValidator("\"/\\*?<>|:", false); //$NON-NLS-1$
                AdditionalTextDialog dlg = new AdditionalTextDialog(MessageResources.getInstance().getString(
                        "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                        "OSProtectionPanel.title.SetAdditionalText"), //$NON-NLS-1$
                        additionalText, doc);
                // Only OK keeps the new text. It reaches the policy at the next save.
                if (dlg.isOk()) {
                    additionalText = dlg.getAdditionalText();
                }
                dlg.dispose();
            }
        });

        // init components
        setLayout(new GridBagLayout());
        // Three grid rows: the title and description pane, the rule table and the button panel.
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(new AvTemplatePane(MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                "OSProtectionPanel.title.rule"), MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                "OSProtectionPanel.desc.rule"), false), new GridBagConstraints(0, 0, //$NON-NLS-1$
                2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // Only the table row has vertical weight 1.0, so it takes any extra height. The table and
        // the buttons are indented 20 pixels on each side.
        add(getRuleTablePane(), new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 20, 0, 20), 0, 0));
        add(getRuleButtonPanel(), new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 20), 0, 0));
    }

    /**
     * returns the table scroll panel.
     * @return the table scroll panel
     */
    private JScrollPane getRuleTablePane() {
        // Must run first, because it creates jTPolicy, which the scroll pane and its listener use.
        initPolicyTable();
        JScrollPane pane = new JScrollPane();
        UiUtilities.setupScrollPane(pane, jTPolicy);
        // Adding the listener to the pane as well lets popup clicks on empty space below the rows
        // open the menu.
        pane.addMouseListener(getMouseListener());
        return pane;
    }

    /**
     * returns the button panel for the content of this panel.
     * @return the button panel for the content of this panel
     */
    private JPanel getRuleButtonPanel() {
        jBTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ruleTemplate();
            }
        });
        jBAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRule();
            }
        });
        jBEdit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editRule();
            }
        });
        jBDelete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteRule();
            }
        });
        jBUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveUpRule();
            }
        });
        jBDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveDownRule();
            }
        });
        JPanel buttonPanel = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPanel, new JButton[] { jBAdd, jBEdit, jBDelete, jBUp, jBDown }, 0, 4, true,
                false);
        return buttonPanel;
    }

    /**
     * create the policy table.
     */
    private void initPolicyTable() {
        // create table model
        String[] colNames = { USE, AVAILABLE_PROTECTION, MODE };
        // Model columns map one to one to the three headers.
        int[] colMapping = { 0, 1, 2 };
        tableModel = new CustomTableModel(colNames, colMapping) {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                // Only Use (checkbox) and Mode (combo box) can be edited, and none in read-only
                // mode. The flag is read on every call, so setReadOnly takes effect at once.
                if (isReadonly) {
                    return false;
                }
                return column == 0 || column == 2;
            }
        };

        jTPolicy = new StripesTable(tableModel);
        jTPolicy.setRowHeight(20);
        jTPolicy.addMouseListener(getMouseListener());
        jTPolicy.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Waits for the final selection event, so the buttons update once per selection
                // change.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                updateButtons();
            }
        });
        // Multiple selection lets Delete and export work on several rules at once.
        jTPolicy.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // set pref. scroll viewport
        Dimension size = jTPolicy.getPreferredScrollableViewportSize();
        // Sizes the viewport for 15 rows. With row height 20 and JTable's default row margin of 1,
        // that is 21 times 15, or 315 pixels.
        jTPolicy.setPreferredScrollableViewportSize(new Dimension(size.width, (jTPolicy.getRowHeight() + jTPolicy
                .getRowMargin()) * 5 * 3));

        TableColumnModel colModel = jTPolicy.getColumnModel();
        // Columns are looked up by header text, which matches the names given to the model.
        TableColumn useCol = colModel.getColumn(colModel.getColumnIndex(USE));
        useCol.setCellRenderer(new CheckBoxRenderer(false));
        useCol.setCellEditor(new CheckBoxEditor(jTPolicy) {
            private static final long serialVersionUID = 1L;

            protected void updateModel(TableModel tableModel, int selIndex) {
            }
        });

        TableColumn modeCol = colModel.getColumn(colModel.getColumnIndex(MODE));
        modeCol.setCellRenderer(new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if (value.toString().equals(OpAppProtBlockEntityObject.MODE_TEST_ONLY)) {
                    setForeground(Color.RED);
                    setFont(getFont().deriveFont(Font.BOLD));
                }
                else {
                    setForeground(Color.GREEN.darker());
                }
                return comp;
            }

        });
        // Mode cells are edited with a combo box offering the test-only and normal values.
        modeCol.setCellEditor(new DefaultCellEditor(new JComboBox(new String[] {
                OpAppProtBlockEntityObject.MODE_TEST_ONLY, OpAppProtBlockEntityObject.MODE_NORMAL })));

        // set default combox render
        TableColumn theCol = jTPolicy.getColumnModel().getColumn(2);
        theCol.setCellRenderer(new ComboBoxRenderer());
        // set col width
        UIUtilities.setTableColumnWidth(jTPolicy, COL_SIZE, (int) jTPolicy.getPreferredScrollableViewportSize()
                .getWidth());
    }

    /**
     * returns a mouse listenr for this panel.
     * @return a mouse listenr for this panel
     */
    private MouseListener getMouseListener() {
        // create the listener
        return new MouseAdapter() {
            // show the popup menu on a popup trigger
            public void mousePressed(MouseEvent e) {
                // Both press and release are checked because which one is the popup trigger
                // depends on the platform. A disabled table shows no menu.
                if (jTPolicy.isEnabled()) {
                    showPopupMenu(e);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (jTPolicy.isEnabled()) {
                    showPopupMenu(e);
                }
            }

            // on a double click, popup the edit dialog
            public void mouseClicked(MouseEvent e) {
                // A double click opens the rule dialog for the selected row. With no selection,
                // editRule returns at once.
                if (e.getClickCount() == 2) {
                    editRule();
                }
            }
        };
    }

    /**
     * update the buttons corresponding to the selected rows.
     */
    private void updateButtons() {
        // Button states follow the selection: Delete needs at least one row, while Edit, Up and
        // Down need exactly one.
        int selCount = jTPolicy.getSelectedRowCount();
        int selIndex = jTPolicy.getSelectedRow();

        // enable them
        jBDelete.setEnabled(selCount > 0 && !isReadonly);
        // Edit ignores isReadonly because editRule opens the dialog in read-only mode.
        jBEdit.setEnabled(selCount == 1);
        jBUp.setEnabled(selCount == 1 && selIndex > 0 && !isReadonly);
        // With 3 rows and row 2 selected, 2 < 2 fails, so Down is disabled on the last row.
        jBDown.setEnabled(selCount == 1 && selIndex < tableModel.getRowCount() - 1 && !isReadonly);
    }

    /**
     * trojan changed in {@link javax.swing.JCheckBox} jCbxTrojan.
     */
    private void trojanChanged() {
        // Notification depends on Trojan protection. Unticking Trojan disables the notify box and,
        // through notifyChanged, its button, but leaves the notify box ticked.
        jCbxNotify.setEnabled(jCbxTrojan.isSelected());
        notifyChanged();
    }

    /**
     * something changed in {@link javax.swing.JCheckBox} jCbxNotify.
     */
    private void notifyChanged() {
        // The text button needs the notify box both enabled and ticked.
        jBNotify.setEnabled(jCbxNotify.isEnabled() && jCbxNotify.isSelected());
    }

    /**
     * @param copiedRuleName
     * @return the copied rule name.
     */
    private String getPasteRuleName(String copiedRuleName) {
        // Stays 1 when no existing copy of this rule is found, which selects the first-copy format
        // below.
        int copyNum = 1;
        ArrayList<String> numList = new ArrayList<String>();

        // Prefixes, formats and separators for first copies and numbered copies come from the
        // resource bundle.
        String copyStr = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$ 
                "OSProtectionPanel.CopyUsedInPolicyName"); //$NON-NLS-1$
        String firstCopyStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$ 
                "OSProtectionPanel.FirstCopyUsedInPolicyName"); //$NON-NLS-1$
        String copyFmtStr = MessageResources.getInstance()
                .getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$ 
                        "OSProtectionPanel.CopyPolicyNameFormat"); //$NON-NLS-1$
        String firstCopyFmtStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$ 
                "OSProtectionPanel.FirstCopyPolicyNameFormat"); //$NON-NLS-1$

        String copyFmtSeparatorStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$ 
                "OSProtectionPanel.SeparatorUsedInCopyPolicyNameFormat"); //$NON-NLS-1$
        String firstCopyFmtSeparatorStr = MessageResources.getInstance().getString(
                "com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$ 
                "OSProtectionPanel.FirstSeparatorUsedInCopyPolicyNameFormat"); //$NON-NLS-1$

        // Collects the copy numbers already used by rows that are copies of copiedRuleName.
        for (int i = 0; i < jTPolicy.getRowCount(); i++) {
            String nameStr = ((OpAppProtBlockEntityObject) tableModel.getRow(i)).getName();
            if (nameStr.startsWith(copyStr)) {
                int pos = nameStr.indexOf(copyFmtSeparatorStr);
                if (pos != -1) {
                    // The text between the copy prefix and the separator must parse as an integer.
                    // Otherwise the exception is logged and the row is skipped.
                    String numStr = nameStr.substring(copyStr.length(), pos);
                    try {
                        Integer.parseInt(numStr);
                        // A 255-character source name is compared only by its first 255 - (pos +
                        // 1) characters against the rest of the row name. In both branches, one
                        // character after the separator is skipped before comparing.
                        if (copiedRuleName.length() == 255) {
                            if (nameStr.substring(pos + copyFmtSeparatorStr.length() + 1, nameStr.length()).equals(
                                    copiedRuleName.substring(0, 255 - (pos + 1)))) {
                                numList.add(numStr);
                            }
                        }
                        else {
                            if (nameStr.substring(pos + copyFmtSeparatorStr.length() + 1, nameStr.length()).equals(
                                    copiedRuleName)) {
                                numList.add(numStr);
                            }
                        }
                    }
                    catch (Exception e) {
                        LoggerUtilities.logException(e);
                    }

                }
            }
            else if (nameStr.startsWith(firstCopyStr)) {
                int pos = nameStr.indexOf(firstCopyFmtSeparatorStr);
                if (pos != -1) {
                    // A first-copy name counts as copy number 1.
                    String numStr = "1"; //$NON-NLS-1$
                    try {
                        if (copiedRuleName.length() == 255) {
                            if (nameStr.substring(pos + firstCopyFmtSeparatorStr.length() + 1, nameStr.length()).equals(
                                    copiedRuleName.substring(0, 255 - (pos + 1)))) {
                                numList.add(numStr);
                            }
                        }
                        else {
                            if (nameStr.substring(pos + firstCopyFmtSeparatorStr.length() + 1, nameStr.length()).equals(
                                    copiedRuleName)) {
                                numList.add(numStr);
                            }
                        }
                    }
                    catch (Exception e) {
                        LoggerUtilities.logException(e);
                    }
                }
            }
        }
        if (numList.size() != 0) {
            int[] num = new int[numList.size()];
            for (int i = 0; i < numList.size(); i++) {
                num[i] = Integer.parseInt(numList.get(i));
            }
            // Finds the lowest unused copy number. Sorted [1, 2, 4] stops at i = 2, where n = 3
            // differs, giving 3. [1, 2] has no gap, so n = 2 and copyNum becomes 3. [2] gives 1 at
            // once.
            java.util.Arrays.sort(num);
            boolean isFound = true;
            int n = -1;
            for (int i = 0; i < num.length; i++) {
                n = i + 1;
                if (n != num[i]) {
                    isFound = false;
                    break;
                }
            }
            if (isFound) {
                copyNum = n + 1;
            }
            else {
                copyNum = n;
            }
        }
        // Copy 1 uses the first-copy format with the name alone. Higher numbers use the numbered
        // format with the number and the name.
        if (copyNum == 1) {
            copiedRuleName = MessageFormat.format(firstCopyFmtStr, new Object[] { copiedRuleName });
        }
        else {
            copiedRuleName = MessageFormat.format(copyFmtStr, new Object[] { Integer.valueOf(copyNum), copiedRuleName });
        }
        // The result is cut to 255 characters, which is why a 255-character source name is matched
        // by prefix above.
        if (copiedRuleName.length() > 255) {
            copiedRuleName = copiedRuleName.substring(0, 255);
        }
        return copiedRuleName;
    }

    /**
     * show popup menu.
     * @param e
     */
    private void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int rowIndex = jTPolicy.rowAtPoint(e.getPoint());
            // Selects the row under the pointer so the menu acts on it. Over empty space, the
            // current selection stays.
            if (rowIndex != -1) {
                jTPolicy.setRowSelectionInterval(rowIndex, rowIndex);
            }
            OSProtectionTablePopupMenu menu = new OSProtectionTablePopupMenu(this, jTPolicy, isReadonly);
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * validate rule name.
     * @param oldName
     * @return the validated rule name.
     */
    private String validateRuleName(String oldName) {
        // adjustName is given the existing names and a limit of 255. When its result differs from
        // the name, the user is asked for a name, with that result offered as the default.
        String newName = PolicyHandler.adjustName(oldName, compoundRuleNames, 255);
        if (!newName.equals(oldName)) {
            String enteredName = JOptionPane.showInputDialog(Manager.getFrame(), MessageFormat.format(MessageResources
                    .getInstance().getString("com.ralrora.scm.console.ui.policy.osprotect.osprotect", //$NON-NLS-1$
                            "OSProtectionPanel.error.RuleExists"), //$NON-NLS-1$
                    new Object[] { oldName }), newName);
            if (enteredName == null || enteredName.length() == 0) {
                return null;
            }
            // The entered name is checked again in the same way. The prompt repeats until a name
            // comes back unchanged, or returns null when the user cancels or enters nothing.
            return validateRuleName(enteredName);
        }
        else {
            return newName;
        }
    }

    /**
     * set the read only object.
     */
    public void setReadOnly() {
        // Disables Add at once. The other buttons follow isReadonly at the next selection change,
        // and cells stop being editable immediately.
        isReadonly = true;
        jBAdd.setEnabled(false);
    }

    /**
     * get the help token for context sensitive help.
     * @return the help token
     */
    public String getContentSensitiveHelpToken() {
        // Fixed token handed to the help system for this panel.
        return "sesm_policies_dialog_hdp_hardware_device_protection"; //$NON-NLS-1$
    }

}
