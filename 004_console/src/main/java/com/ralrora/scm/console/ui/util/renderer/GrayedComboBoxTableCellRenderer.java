/*
 * Renders combo-box table cells with a background that reflects the cell state: grey when not
 * editable, the selection colour when selected, and the normal combo background otherwise. For
 * tables whose model class belongs to MemProtectionTechniqueAppPanel, it also installs a list
 * renderer that labels the "Default" entry with that row's default action.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.common.ui.UIColorUtilities;
import com.ralrora.scm.console.ui.policy.mem.MemProtectionTechniqueAppPanel;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class GrayedComboBoxTableCellRenderer extends ComboBoxRenderer implements TableCellRenderer {

	private static final long serialVersionUID = -8066460901317853249L;

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		Component component = super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column); 

        if (!table.isCellEditable(row, column)) {
            component.setBackground(UIColorUtilities.CONTROL_DISABLED_GRAYOUT_BACKGROUND);
        } else if (isSelected) {
            component.setBackground(UIColorUtilities.DEFAULT_SELECTION_BACKGROUND);
        } else {
            component.setBackground(UIManager.getColor("ComboBox.background")); //$NON-NLS-1$
        }
        
        // The class-name containment test also matches model classes nested in the panel, whose
        // names have the form Outer$Inner.
        if(table.getModel().getClass().getName().contains(MemProtectionTechniqueAppPanel.class.getName())) {
        	// Column 3 of the model must hold the row's default action as a String; a new list
        	// renderer is created for each cell painted.
        	String defaultAction = (String)table.getModel().getValueAt(row, 3);
            MemActionsCustomListCellRenderer customListCellRenderer = new MemActionsCustomListCellRenderer(defaultAction);
            this.setRenderer(customListCellRenderer);
        }
		return component;
	}
}
