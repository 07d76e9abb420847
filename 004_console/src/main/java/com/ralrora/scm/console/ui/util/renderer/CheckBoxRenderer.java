/*
 * Paints Boolean table cells as a centred check box, reusing this one component for every cell.
 * Colours follow the table: selection colours for selected rows of an enabled table, otherwise the
 * table's own foreground and background. Constructor flags set the editability hint, the enabled
 * look and left alignment. The box shows as enabled only when both its own flag and the table are
 * enabled.
 */
package com.ralrora.scm.console.ui.util.renderer;

import com.ralrora.scm.common.i18n.MessageResources;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer {
    private static final long serialVersionUID = 3627180366080036529L;

    private boolean isEditable;
    
    /**
     * Defaults to true, so the one-argument constructor leaves the box enabled whenever the table
     * is.
     */
    private boolean isEnabled = true;
    
    public CheckBoxRenderer(boolean isEditable) {
        super();
        this.isEditable = isEditable; 
        setHorizontalAlignment(JLabel.CENTER);
    }
    
    public CheckBoxRenderer(boolean isEditable, boolean enabled) {
        this(isEditable);
        isEnabled = enabled;
        setEnabled(enabled);
        setBorderPaintedFlat(true);
    }
    
    public CheckBoxRenderer(boolean isEditable, boolean enabled, boolean leftAlign) {
        this(isEditable, enabled);
        if (leftAlign) {
            setHorizontalAlignment(JLabel.LEFT);
        }
    } 
    
    /**
     * Every row gets the table background; the row argument does not change the colour.
     */
    private void setBackground(JTable table, int row) {
    	setBackground(table.getBackground());
    }
    
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {
        
        if (table.isEnabled()) {
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                if (isEditable) {
                    setBackground(table, row); 
                    // Only editable, unselected cells set the click-to-edit tooltip; this method
                    // never clears it, so the shared component keeps it for later cells.
                    setToolTipText(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.util.uiutil", "CheckBoxRenderer.clickForEditing")); //$NON-NLS-1$   //$NON-NLS-2$
                } else {
                    setBackground(table, row);
                }
            }
        } else {
            setForeground(table.getForeground());
            setBackground(table, row);
    	}
        
        setEnabled(isEnabled && table.isEnabled());
        // A null value shows unchecked; any other value must be a Boolean or the cast fails.
        setSelected((value != null && ((Boolean) value).booleanValue()));
        
        return this;
    }
}
