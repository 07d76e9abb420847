/*
 * Renders every cell as a new ClientHealthFieldPanel built from the value cast to
 * ClientHealthColumnData, so a value of any other non-null type makes the cast throw.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.console.logicobject.ClientHealthColumnData;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ClientHealthColumnRender implements TableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		
		ClientHealthFieldPanel panel = new ClientHealthFieldPanel(table, (ClientHealthColumnData)value,isSelected, hasFocus, row, column);

		return panel;
	}
}
