/*
 * Edits a firewall rule name in a table cell through the text field passed to the constructor.
 * When editing starts it records the table, row and model. stopCellEditing uses them to refuse a
 * blank or duplicate name: it shows a warning dialog and keeps the editor open. Editing can only
 * start from a mouse event.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class RuleNameCellEditor extends DefaultCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;

	private JTable currentTable;

	private int currentRow;

	private FirewallRulesTableModel currentModel;

	public RuleNameCellEditor(JTextField ruleNameTextField) {
		super(ruleNameTextField);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		// These are kept so stopCellEditing can run the duplicate check. The cast assumes the
		// table's model is a FirewallRulesTableModel; any other model throws ClassCastException
		// here.
		currentRow = row;
		currentTable = table;
		currentModel = (FirewallRulesTableModel) table.getModel();

		JComponent component = (JComponent) super
				.getTableCellEditorComponent(table, value, isSelected, row,
						column);

		// Drops the text field's border so the editor fits inside the cell outline.
		component.setBorder(BorderFactory.createEmptyBorder());
		return component;
	}

	public boolean stopCellEditing() {
		// A name of only spaces such as "   " trims to length 0 and is rejected. Returning false
		// keeps the editor active so the user can correct the name.
		if (((String) getCellEditorValue()).trim().length() == 0) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"RuleNameCellEditor.ErrorRuleNameEmpty"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"RuleNameCellEditor.title.Warning"),
							JOptionPane.WARNING_MESSAGE);
			return false;
		} else if (isRuleNameExists((String) getCellEditorValue())) {
			JOptionPane
					.showMessageDialog(
							Manager.getFrame(),
							MessageResources
									.getInstance()
									.getString(
											"com.ralrora.scm.console.ui.policy.firewall.firewall",
											"RuleNameCellEditor.ErrorRuleNameAlreadyInUse"),
							MessageResources.getInstance().getString(
									"com.ralrora.scm.console.ui.policy.firewall.firewall",
									"RuleNameCellEditor.title.Warning"),
							JOptionPane.WARNING_MESSAGE);

			return false;
		}
		// The value is committed by the superclass only when both checks pass.
		return super.stopCellEditing();
	}

	public boolean isCellEditable(EventObject anEvent) {
		// Typing, programmatic edit requests and a null event are all refused, because instanceof
		// is false for each of them. Mouse events still go through the superclass click-count
		// rule.
		if (!(anEvent instanceof MouseEvent)) {
			return false;
		}
		return super.isCellEditable(anEvent);
	}

	private boolean isRuleNameExists(String name) {
		// Before any edit has started, currentTable is null, so no duplicate is reported.
		// Otherwise the model is asked with the edited row passed along.
		return ((currentTable == null) ? false : currentModel
				.isNameExisting(name, currentRow));
	}
}
