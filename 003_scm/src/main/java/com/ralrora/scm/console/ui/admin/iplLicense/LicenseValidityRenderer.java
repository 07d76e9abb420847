package com.ralrora.scm.console.ui.admin.iplLicense;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.ralrora.scm.common.ui.UIColorUtilities;

/**
 * <p>
 * This class decides how to render the activation state of the IPlLicense in the table
 * </p>
 */
public class LicenseValidityRenderer extends DefaultTableCellRenderer {
		/**
	 * keep eclipse happy
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the value from the most recent render only; one renderer instance serves every cell.
	 */
	private Object cellData = null;
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		cellData = value;
		// Opaque is needed, otherwise the alternating row background is not painted.
		renderer.setOpaque(true);
		
		// A null cell is blanked and returned before colours are set, so it keeps the colours from
		// the previous render.
		if(value == null) {
			// don't fill anything if there is no value involved.
			renderer.setText("");
			return renderer;
		}
		
		if (isSelected) {
			renderer.setBackground(table.getSelectionBackground());
			renderer.setForeground(table.getSelectionForeground()); 
		} else {
			// set background color for rows to make separations
			if (row %2 !=0 ){ 
				renderer.setBackground(UIColorUtilities.TABLE_STRIPE);
			} else {
				renderer.setBackground(table.getBackground());
			}

			renderer.setForeground(table.getForeground());
		}
		
		// Values of any other type keep the text set by the default renderer. The icon is not
		// cleared, so an icon from a previous cell can remain.
		if (value instanceof LicenseValidityLabelData) {
			LicenseValidityLabelData label = (LicenseValidityLabelData)value;
			renderer.setText(label.getText());
			renderer.setIcon(label.getIcon());
		} else if(value instanceof String) {
			renderer.setText(((String) value));
		}
		return renderer;
	}

	public Object getCellData() {
		return cellData;
	}
		}
