/*
 * Text cell editor for rule names in a table backed by FirewallRulesTableModel. It remembers the
 * table, row and model when editing starts. On commit it refuses a blank name, or one the model
 * reports as already existing for that row, by showing a warning dialog and keeping the cell in
 * edit mode.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class RuleNameCellEditor extends DefaultCellEditor implements TableCellEditor {
	
	private static final long serialVersionUID = 1L;
	private JTable currentTable;
	
	private int currentRow;
	
	private FirewallRulesTableModel currentModel;
	
	public RuleNameCellEditor(JTextField text) {
		super( text );
	}

	/**
	 * JTable calls this when editing starts. The cast throws ClassCastException if the table's
	 * model is not a FirewallRulesTableModel.
	 */
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		currentRow = row;
		currentTable = table;
		currentModel = (FirewallRulesTableModel) table.getModel();
		return super.getTableCellEditorComponent(
		table, value, isSelected, row, column );
	}    
	
	public boolean stopCellEditing() {
		// Do Error checking here
		
		if(((String)getCellEditorValue()).trim().length() == 0){
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "RuleNameCellEditor.ErrorRuleNameEmpty"),
					MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "RuleNameCellEditor.title.Warning"),
					JOptionPane.WARNING_MESSAGE
				);
			
			return false;
		} else if(isRuleNameExists((String)getCellEditorValue())){
			JOptionPane.showMessageDialog(
					Manager.getFrame(),
					MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "RuleNameCellEditor.ErrorRuleNameAlreadyInUse"),
					MessageResources.getInstance().
						getString("com.ralrora.scm.console.ui.policy.firewall.firewall", "RuleNameCellEditor.title.Warning"),
					JOptionPane.WARNING_MESSAGE
				);
			
			return false;		
		}
		
		return super.stopCellEditing();               
	}    
	
    /**
     * Keyboard events such as typing never start editing here. Mouse events then go through
     * DefaultCellEditor's click-count rule.
     */
    public boolean isCellEditable(EventObject anEvent) {
        if (!(anEvent instanceof MouseEvent)) {
            return false;
        }
        return super.isCellEditable(anEvent);
    }
	
	private boolean isRuleNameExists(String name){
		// No recorded table means no edit has started yet, so there is nothing to compare against
		// and the name is accepted.
		if(currentTable == null){
			return false;
		}

		return currentModel.isNameExisting(name,currentRow);
	}
}
