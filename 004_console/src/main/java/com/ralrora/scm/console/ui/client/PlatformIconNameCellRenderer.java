package com.ralrora.scm.console.ui.client;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * <p>
 *  CellRenderer for rendering a platform icon and name label in a table.
 * </p>
 * 
 *
 */

public class PlatformIconNameCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;
    
    /**
     * <p>
     * Constructor.
     * </p>
     */
    public PlatformIconNameCellRenderer() {
    }
    
    /**
     * <p>
     * The method to render the cell contents in the table. 
     * </p>
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        JLabel label = null;
    
        // The cell value must be a JLabel or null; any other type throws a ClassCastException.
        label = (JLabel) value;
        
        if (null != label) {

            // The superclass renders the label text only to get the selection and stripe colors;
            // column 0 is passed whatever the real column is.
            Component c = super.getTableCellRendererComponent(table, label.getText(),
                    isSelected, hasFocus, row, 0);
            
            // The label is made opaque so the copied background actually paints.
            label.setOpaque(true);
            label.setBackground(c.getBackground());
            label.setForeground(c.getForeground());
            
        }
        else {
            // A null value gives an empty label, so the cell still renders.
            label = new JLabel("");
        }
            
        return label;
    }
}
