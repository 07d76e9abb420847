/*
 * Shows and edits the ordered switch enforcement rules of a switch group in a five-column table:
 * order, host check, user check, profile check and the action taken. setData loads the rules from
 * the group's switch policy into ActionTableModel, and updateData writes the model's list back. In
 * between, the combo-box editors' stopCellEditing overrides copy each choice into the row's rule
 * and call edit, while the buttons add, remove and reorder rules. setVlans must run before the
 * action column is usable, since it builds the action choices and installs that column's renderer
 * and editor over the generic ones set in initialize. A check combination already used by another
 * rule is refused with a warning.
 */
package com.ralrora.scm.console.ui.server.dlg;

import com.ralrora.scm.common.configobject.schema.SwitchEnforcementRule;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.help.ContentSensitiveHelpPage;
import com.ralrora.scm.console.logicobject.EnforcerSwitchGroupObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchPolicyObject;
import com.ralrora.scm.console.logicobject.EnforcerSwitchRuleObject;
import com.ralrora.scm.console.logicobject.EnforcerVlanObject;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

public class SwitchActionPanel extends JPanel implements ContentSensitiveHelpPage {

    /**
     * Localized label for the open-port action; it is both a combo item and the value
     * updateSwitchAction recognizes, by equals, as an open-port choice.
     */
    private static final String OPEN_PORT =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SwitchActionPanel.OpenPort");

    /**
     * Localized label for the close-port action; any action choice that is neither a VLAN object
     * nor OPEN_PORT is treated as close port.
     */
    private static final String CLOSE_PORT =
            MessageResources
                    .getInstance()
                    .getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SwitchActionPanel.ClosePort");

    /**
     * Sentinel that getAction returns for a VLAN rule whose VLAN cannot be found among
     * actionItems; the action column renderer checks for it to colour the cell as an error.
     */
    private static final String ERROR_ACTION = "ERROR";

    /**
     * Order matters: a rule's stored check value is an index into this array, so 0 shows PASSED
     * and 3 shows ANY, and the check editors store the combo's selected index straight back.
     */
    private Object[] actionCheckItems =
            new Object[] {
                    AddSwitchActionDlg.PASSED,
                    AddSwitchActionDlg.FAILED,
                    AddSwitchActionDlg.UNAVAILABLE,
                    AddSwitchActionDlg.ANY
            };

    /**
     * Holds the rules; no sorter is set on the table, so view rows and model rows are used
     * interchangeably throughout.
     */
    private ActionTableModel actionModel = new ActionTableModel();

    private JTable jTAction = new JTable(actionModel);

    private JButton jBUp = new JButton(UIText.get(3075));

    private JButton jBDown = new JButton(UIText.get(3074));

    private JButton jBAdd = new JButton(UIText.get(5));

    private JButton jBRemove = new JButton(UIText.get(4354));

    // first element is "open port"
    // then a list of vlan
    // then "close port"
    // if the vlan of an action doesn't exist in items anymore we need to
    // show an "error" message in that action line
    private Vector actionItems = new Vector();

    /**
     * Fixed width returned by getPreferredSize.
     */
    private final int PREFERRED_WITH = 550;

    /**
     * Starts false, so only setting it to true and later back to false triggers the model's
     * VLAN-removal pass.
     */
    private boolean isArubaModel;

    public SwitchActionPanel(int margin) {
        initialize(margin);
    }

    /**
     * Leaves the table untouched when the group has no switch policy; getSwitchPolicyObject is
     * asked with false here, while updateData passes true.
     */
    public void setData(EnforcerSwitchGroupObject group) {
        EnforcerSwitchPolicyObject pol = group.getSwitchPolicyObject(false);
        if (pol == null)
            return;
        actionModel.reset(pol.getSwitchRulesObj());
    }

    /**
     * Writes the model's current rule list into the group's policy; a choice still open in a cell
     * editor is not included, because rules only change inside stopCellEditing.
     */
    public void updateData(EnforcerSwitchGroupObject group) {
        group.getSwitchPolicyObject(true).setSwitchRulesObj(
                actionModel.getModelData());
    }

    /**
     * Rebuilds the action choices as OPEN_PORT, then the given VLANs in order, then CLOSE_PORT, so
     * two VLANs give four items. Each call installs a new renderer and combo editor on the action
     * column, and rules whose VLAN is not in the new list render as ERROR_ACTION.
     */
    public void setVlans(Collection vlanLst) {

        // Clearing first keeps a second call from appending duplicate choices to the same Vector.
        actionItems.clear();

        actionItems.add(OPEN_PORT);

        actionItems.addAll(vlanLst);

        actionItems.add(CLOSE_PORT);

        // Action column
        TableColumn col = jTAction.getColumnModel().getColumn(4);

        // render, the action column the render text may be error message
        // when the vlan is dropped
        col.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                        column);

                // getAction is evaluated on every paint, so a VLAN dropped by a later setVlans
                // turns its cells into errors without reloading the rules.
                if (!getAction(row).equals(ERROR_ACTION)) {
                    // value is the vlan object
                    if (isSelected) {
                        setBackground(table.getSelectionBackground());
                    }
                    else {
                        setBackground(UIUtilities.TABLE_EDITABLE_CELL_BG_COLOR);
                    }
                    setToolTipText(MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "SwitchActionPanel.tooltip.ClickForEdit"));
                }
                else {
                    // value is the error message
                    if (isSelected) {
                        setBackground(UIUtilities.TABLE_ERROR_CELL_SELECT_COLOR);
                    }
                    else {
                        setBackground(UIUtilities.TABLE_ERROR_CELL_BG_COLOR);
                    }
                    setToolTipText(MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "SwitchActionPanel.tooltip.VLANDropped"));
                }
                return comp;
            }
        });

        // set the edit component
        final JComboBox comboBox = new JComboBox(actionItems);

        col.setCellEditor(new DefaultCellEditor(comboBox) {
            public boolean stopCellEditing() {
                // The edit is committed first and then copied into the rule of the row being
                // edited, read before editing stops; the lowest selected row can be another rule.
                int editingRow = jTAction.getEditingRow();
                boolean ret = super.stopCellEditing();
                updateSwitchAction(editingRow, comboBox.getSelectedItem());
                return ret;
            }
        });

    }

    /**
     * Acts only on a real change; switching from true to false makes the model drop rules through
     * removeArubaOnlyVlan.
     */
    public void setArubaModel(boolean isArubaModel) {
        if (this.isArubaModel != isArubaModel) {
            this.isArubaModel = isArubaModel;
            if (isArubaModel == false) {
                // if this is not aruba modal,
                // need remove all rule contains aruba only vlan
                actionModel.removeArubaOnlyVlan();
            }
        }
    }

    // override getPreferredSize to set width
    public Dimension getPreferredSize() {
        // Width is fixed at 550 and height at 200 whatever the table holds.
        return new Dimension(PREFERRED_WITH, 200);
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_admin_servers_dialog_enforcement_properties_switch_edit_action";
    }

    /**
     * Builds the table, wires the selection and button listeners and lays out the panel; column 4
     * gets the generic renderer and a null editor here until setVlans replaces them.
     */
    private void initialize(int margin) {

        Dimension dim = jTAction.getPreferredScrollableViewportSize();
        // The viewport takes two thirds of the default width and is tall enough for five rows,
        // each counted as row height plus row margin.
        jTAction.setPreferredScrollableViewportSize(new Dimension(dim.width * 2 / 3, (jTAction
                .getRowHeight() + jTAction.getRowMargin()) * 5));

        // selection mode
        jTAction.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Every selection change re-evaluates Remove, Up and Down, so the buttons follow the rows
        // currently chosen.
        jTAction.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                EnforcerTableModelBase.updateButton(jTAction, jBRemove);
                updateUpButton();
                updateDownButton();
            }
        });

        // Starts at 1: the order column keeps JTable's default renderer and isCellEditable keeps
        // it read-only.
        for (int i = 1; i < jTAction.getColumnCount(); i++) {
            TableColumn col = jTAction.getColumnModel().getColumn(i);
            col.setCellRenderer(actionModel.getCellRenderer(i));
            col.setCellEditor(actionModel.getCellEditor(i));
        }

        jBUp.addActionListener(new ActionListener() { // move up
                    public void actionPerformed(ActionEvent e) {
                        jBUp_actionPerformed(e);
                    }
                });
        jBDown.addActionListener(new ActionListener() { // move down
                    public void actionPerformed(ActionEvent e) {
                        jBDown_actionPerformed(e);
                    }
                });
        jBRemove.addActionListener(new ActionListener() { // remove button
                    public void actionPerformed(ActionEvent e) {
                        jBRemove_actionPerformed(e);
                    }
                });
        jBAdd.addActionListener(new ActionListener() { // add button
                    public void actionPerformed(ActionEvent e) {
                        jBAdd_actionPerformed(e);
                    }
                });

        JPanel buttonPane = new JPanel();
        UIUtilities.layoutButtonPanel(buttonPane,
                new JButton[] { jBUp, jBDown, jBAdd, jBRemove },
                JButton.VERTICAL, 3, true);

        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createEmptyBorder(10, margin, 10, margin));

        // The table sits in grid column 0 and takes all extra space; the button strip in column 1
        // only stretches vertically.
        add(new JScrollPane(jTAction), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(5, 0, 5, 0), 0, 0));
        add(buttonPane, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
                new Insets(5, 0, 0, 0), 0, 0));

        // initial column widths
        UIUtilities.resizeColumns(jTAction, new float[] { 0.1f, 0.2f, 0.2f, 0.2f, 0.3f }, 423f,
                false);
        // With auto-resize off the widths set above are kept and the table scrolls horizontally
        // instead of squeezing columns.
        jTAction.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        EnforcerTableModelBase.updateButton(jTAction, jBRemove);
        // Nothing is selected yet, so getSelectedRow gives -1 and Up starts disabled.
        jBUp.setEnabled(jTAction.getSelectedRow() > 0);
        updateDownButton();
    }

    /**
     * Turns the combo choice into the rule's action: a VLAN object gives ASSIGN_VLAN plus that
     * VLAN's GUID, OPEN_PORT gives open, anything else close. The rule is changed in place and
     * then handed to edit so the model refreshes the row.
     */
    private void updateSwitchAction(int row, Object value) {
        // editing canceled
        if (row == -1)
            return;

        EnforcerSwitchRuleObject rule = (EnforcerSwitchRuleObject) actionModel.getModelData(row);

        if (value instanceof EnforcerVlanObject) {
            rule.setAction(SwitchEnforcementRule.ASSIGN_VLAN);
            rule.setVlanGuid(((EnforcerVlanObject) value).getId());
        }
        else if (value.equals(OPEN_PORT)) {
            rule.setAction(SwitchEnforcementRule.OPEN_PORT);
        }
        else {
            rule.setAction(SwitchEnforcementRule.CLOSE_PORT);
        }

        actionModel.edit(row, rule);
    }

    // only after change a "check" and before edit model
    private boolean isSettingExist(int curRow, int eap, int hi, int profileCk) {
        // Scans every other rule, compared by identity so the row's own rule is skipped, for the
        // same host, user and profile values; the first match ends the loop with true, and a null
        // or empty list gives false.
        boolean isExist = false;

        EnforcerSwitchRuleObject rule = (EnforcerSwitchRuleObject) actionModel.getModelData(curRow);

        ArrayList ruleLst = actionModel.getAllRules();
        EnforcerSwitchRuleObject ruleExisted = null;
        if (ruleLst != null && ruleLst.size() != 0) {

            for (int i = 0; i < ruleLst.size(); i++) {
                // compare with the other rules
                ruleExisted = (EnforcerSwitchRuleObject) ruleLst.get(i);
                if (ruleExisted != null && ruleExisted != rule) {
                    if (ruleExisted.isSameCheckSetting(eap, hi, profileCk)) {

                        isExist = true;
                        break;
                    }
                }
            }
        }

        return isExist;
    }

    /**
     * column selects which check changes: 1 host, 2 user, 3 profile; the other two keep the rule's
     * current values. Example: a rule with hi 0, eap 0, profile 3 and FAILED chosen in column 2
     * yields eap 1, hi 0, profile 3, stored only if no other rule already has that triple.
     */
    private void updateActionCheck(int curRow, int column, int value) {
        // editing canceled
        if (curRow == -1)
            return;

        EnforcerSwitchRuleObject rule = (EnforcerSwitchRuleObject) actionModel.getModelData(curRow);
        // current check settings
        int eap = rule.getCheckEap();
        int hi = rule.getCheckHi();
        int profileCk = rule.getCheckProfile();

        switch (column) {
        case 1:
            hi = value;
            break;
        case 2:
            eap = value;
            break;
        case 3:
            profileCk = value;
            break;
        }

        // On a duplicate the rule keeps its old values and only the warning is shown, so rules
        // stay unique by check combination.
        if (isSettingExist(curRow, eap, hi, profileCk) == false) {
            rule.setCheckEap(eap);
            rule.setCheckHi(hi);
            rule.setCheckProfile(profileCk);

            actionModel.edit(curRow, rule);
        }
        else {
            JOptionPane.showMessageDialog(Manager.frame, MessageResources
                    .getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SwitchActionPanel.RuleWithSettingExists"), MessageResources
                    .getInstance().getString(
                            "com.ralrora.scm.console.ui.server.dlg.serverdialog",
                            "SwitchActionPanel.title.Warning"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Up is enabled only for a non-empty selection with no row at index 0, since every selected
     * row moves up by one.
     */
    private void updateUpButton() {
        int[] rowIdxs = jTAction.getSelectedRows();
        boolean canUp = true;

        if (rowIdxs != null && rowIdxs.length > 0) {
            for (int i = 0; i < rowIdxs.length; i++) {
                if (rowIdxs[i] == 0) {
                    canUp = false;
                    break;
                }
            }
        }
        else {
            canUp = false;
        }

        jBUp.setEnabled(canUp);
    }

    /**
     * Down is disabled when nothing is selected or any selected row is the last one; with 4 rows,
     * a selection including row 3 disables it.
     */
    private void updateDownButton() {
        int[] rowIdxs = jTAction.getSelectedRows();
        boolean canDown = true;

        if (rowIdxs != null && rowIdxs.length > 0) {
            int rowCount = jTAction.getRowCount();
            rowCount -= 1;
            for (int i = 0; i < rowIdxs.length; i++) {
                if (rowIdxs[i] >= rowCount) {
                    canDown = false;
                    break;
                }
            }
        }
        else {
            canDown = false;
        }

        jBDown.setEnabled(canDown);
    }

    /**
     * Maps a rule's stored action to the object shown in the action column: the OPEN_PORT or
     * CLOSE_PORT label, the matching VLAN object, or ERROR_ACTION when no VLAN in actionItems
     * matches.
     */
    private Object getAction(int row) {
        EnforcerSwitchRuleObject obj = (EnforcerSwitchRuleObject) actionModel.getModelData(row);

        Integer action = obj.getAction();

        if (action.equals(SwitchEnforcementRule.OPEN_PORT)) {
            return OPEN_PORT;
        }
        else if (action.equals(SwitchEnforcementRule.CLOSE_PORT)) {
            return CLOSE_PORT;
        }
        else {
            // if the vlan doesn't exist in the items, show "error"
            EnforcerVlanObject vlan = getEnforcerVlanObject(row);

            if (vlan == null)
                return ERROR_ACTION;

            return vlan;
        }
    }

    /**
     * Looks up the rule's VLAN in actionItems, first by GUID when the rule has a non-empty one,
     * then by VLAN id. A match by id also writes that VLAN's GUID into the rule, so later lookups
     * succeed on GUID; null means neither matched.
     */
    private EnforcerVlanObject getEnforcerVlanObject(int row) {
        EnforcerSwitchRuleObject obj = (EnforcerSwitchRuleObject) actionModel.getModelData(row);

        String vlanGuid = obj.getVlanGuid();
        String vlanId = obj.getVlanId();
        Object action;
        EnforcerVlanObject vlan;

        if (vlanGuid.length() > 0) {
            for (Object item : actionItems) {
                if (item instanceof EnforcerVlanObject && ((EnforcerVlanObject) item).getId().equals(vlanGuid))
                    return (EnforcerVlanObject) item;
            }
        }
        for (int i = 0; i < actionItems.size(); i++) {
            action = actionItems.get(i);

            // only the vlan data
            if (action instanceof EnforcerVlanObject) {
                vlan = (EnforcerVlanObject) action;

                // compare by ID; a GUID match was already returned above
                if (vlan.getVlanId(false).equals(vlanId)) {
                    // assign GUID,
                    obj.setVlanGuid(vlan.getId());

                    return vlan;
                }
            }
        }
        return null;
    }

    /**
     * Moves the selected rows up and reselects them one row higher, so {2, 3} is reselected as {1,
     * 2}. Up is enabled only when row 0 is unselected, so no index drops below 0.
     */
    private void jBUp_actionPerformed(ActionEvent e) {
        int[] rowIdxs = jTAction.getSelectedRows();
        if (rowIdxs == null || rowIdxs.length == 0)
            return;

        // move
        actionModel.moveUp(rowIdxs);

        // select
        jTAction.clearSelection();
        for (int i = 0; i < rowIdxs.length; i++) {
            jTAction.addRowSelectionInterval(rowIdxs[i] - 1, rowIdxs[i] - 1);
        }
    }

    /**
     * Mirror of the up move: {1, 2} is reselected as {2, 3}; Down is disabled when the last row is
     * selected, keeping the new indices in range.
     */
    private void jBDown_actionPerformed(ActionEvent e) {
        int[] rowIdxs = jTAction.getSelectedRows();

        if (rowIdxs == null || rowIdxs.length == 0)
            return;

        // move
        actionModel.moveDown(rowIdxs);

        // select
        jTAction.clearSelection();
        for (int i = 0; i < rowIdxs.length; i++) {
            jTAction.addRowSelectionInterval(rowIdxs[i] + 1, rowIdxs[i] + 1);
        }
    }

    /**
     * Opens AddSwitchActionDlg with the current choices and every existing rule; the rule it
     * builds is added only when the dialog reports OK, and the dialog is disposed either way.
     */
    private void jBAdd_actionPerformed(ActionEvent e) {
        AddSwitchActionDlg dlg = new AddSwitchActionDlg(null, actionItems, actionModel
                .getAllRules());

        if (dlg.isOk()) {
            actionModel.add(dlg.updateData(null));
        }
        dlg.dispose();
    }

    // unused: actions are edited in the table
    private void jBEdit_actionPerformed(ActionEvent e) {
        int actionLine = jTAction.getSelectedRow();
        if (actionLine == -1)
            return;

        EnforcerSwitchRuleObject rule = (EnforcerSwitchRuleObject) actionModel
                .getModelData(actionLine);
        AddSwitchActionDlg dlg = new AddSwitchActionDlg(rule, actionItems, actionModel
                .getAllRules());

        if (dlg.isOk()) {
            actionModel.add(dlg.updateData(rule));
        }
        dlg.dispose();
    }

    /**
     * getSelectedRows is ascending and each removal shifts later rows up by one, so the i-th index
     * is reduced by i. Example: {1, 3, 4} removes row 1, then row 2 (old 3), then row 2 again (old
     * 4).
     */
    private void jBRemove_actionPerformed(ActionEvent e) {
        int[] rowIdxs = jTAction.getSelectedRows();
        if (rowIdxs == null || rowIdxs.length == 0)
            return;

        for (int i = 0; i < rowIdxs.length; i++) {
            actionModel.remove(rowIdxs[i] - i);
        }
    }

    /**
     * Model over list, whose entries are EnforcerSwitchRuleObject; every column value is derived
     * from one rule, so edits go to the rule and not to cached cell values.
     */
    private class ActionTableModel extends EnforcerTableModelBase {

        private boolean isHIIgnore, isEAPIgnore;

        public int getColumnCount() {
            return 5;
        }

        public String getColumnName(int column) {
            switch (column) {
            case 0:
                return MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SwitchActionPanel.column.Order");
            case 1:
                return MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SwitchActionPanel.column.HostAuth");
            case 2:
                return MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SwitchActionPanel.column.UserAuth");
            case 3:
                return MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SwitchActionPanel.column.ProfileCheck");
            default:
                return MessageResources
                        .getInstance()
                        .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                "SwitchActionPanel.column.Action");
            }
        }

        /**
         * Column 0 is the 1-based position (row 0 shows "1"), columns 1 to 3 index
         * actionCheckItems by the stored check value, which must be 0 to 3, and column 4 is
         * resolved through getAction.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            EnforcerSwitchRuleObject rule;

            rule = (EnforcerSwitchRuleObject) list.get(rowIndex);

            switch (columnIndex) {
            case 0:
                return String.valueOf(rowIndex + 1);
            case 1:
                return actionCheckItems[rule.getCheckHi()];
            case 2:
                return actionCheckItems[rule.getCheckEap()];
            case 3:
                return actionCheckItems[rule.getCheckProfile()];
            default:
                return getAction(rowIndex);
            }
        }

        public boolean isCellEditable(int row, int column) {
            // order column can't be editable
            return (column != 0);
        }

        /**
         * One renderer style for columns 1 to 4: selection colour or the editable-cell background,
         * plus a click-to-edit tooltip; setVlans later replaces it on column 4.
         */
        private DefaultTableCellRenderer getCellRenderer(int column) {
            DefaultTableCellRenderer retval = new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column) {
                    Component comp = super.getTableCellRendererComponent(table, value,
                            isSelected, hasFocus, row, column);

                    setBackground(isSelected ? table.getSelectionBackground()
                            : UIUtilities.TABLE_EDITABLE_CELL_BG_COLOR);

                    setToolTipText(MessageResources
                            .getInstance()
                            .getString("com.ralrora.scm.console.ui.server.dlg.serverdialog",
                                    "SwitchActionPanel.tooltip.ClickForEdit"));
                    return comp;
                }
            };

            return retval;
        }

        /**
         * Columns 1 to 3 each get their own combo over actionCheckItems, with column captured so
         * stopCellEditing knows which check to change; other columns get null.
         */
        private TableCellEditor getCellEditor(final int column) {

            switch (column) {
            case 1:
            case 2:
            case 3:
                final JComboBox comboBox = new JComboBox(actionCheckItems);
                DefaultCellEditor retval = new DefaultCellEditor(comboBox) {

                    // called when editing is completed; stores the chosen
                    // check value into the rule
                    public boolean stopCellEditing() {
                        // Read before super.stopCellEditing, which ends editing and leaves
                        // getEditingRow at -1.
                        int editingRow = jTAction.getEditingRow();
                        boolean ret = super.stopCellEditing();

                        // The selected index is the check value itself, because actionCheckItems
                        // is ordered the way getValueAt looks values up.
                        updateActionCheck(editingRow, column, comboBox
                                .getSelectedIndex());

                        return ret;
                    }
                };

                return retval;
            default:
                return null;
            }
        }

        /**
         * Walks from the last rule down to 0 so a removal never shifts a row not yet visited. Only
         * rules resolving to a VLAN object are considered, and one is removed when its VLAN id
         * read with true or its name is empty.
         */
        public void removeArubaOnlyVlan() {

            int idx;

            for (idx = getAllRules().size(); --idx >= 0;) {
                Object action = getAction(idx);
                if (!(action instanceof EnforcerVlanObject)) {
                    continue;
                }

                EnforcerVlanObject vlan = (EnforcerVlanObject) action;
                if (vlan.getVlanId(true).length() == 0 || vlan.getName().length() == 0) {
                    remove(idx);
                }
            }
        }
    }

}
