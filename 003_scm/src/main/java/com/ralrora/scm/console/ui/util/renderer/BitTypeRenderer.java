/*
 * Renders a table cell as a disabled combo box that shows the cell's value. Selected rows get a
 * fixed highlight color, and other rows alternate between two colors by row index. JTable paints
 * every cell with this one component, so each call resets the colors and the selected item before
 * returning it.
 */
package com.ralrora.scm.console.ui.util.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer that shows the cell value in a disabled combo box,
 * with alternating row background colors.
 */
public class BitTypeRenderer extends JComboBox<Object>  implements TableCellRenderer {
	private static final long serialVersionUID = 4456025682554697507L;

	private Color evenColor;

    private Color oddColor;
    
    /**
     * Fixed highlight color, used instead of the table's own selection background; only the
     * foreground follows the table's selection setting.
     */
    private final Color TABLE_BACKGROUND_SELECTION_COLOR = new Color(0xf9, 0xe0, 0x89);


    public BitTypeRenderer(Color evenColor, Color oddColor) {
        super();
        init(evenColor, oddColor);
    }

    public BitTypeRenderer(String[] arrObject, Color evenColor, Color oddColor) {   
        super(arrObject);
        init(evenColor, oddColor);
    }
    
    private void init(Color evenColor, Color oddColor){
        this.evenColor = evenColor;
        this.oddColor = oddColor;
        // Removing the combo border lets the component fill the cell without an inset frame.
        setBorder(null);
    }

    public Component getTableCellRendererComponent(  
                                     JTable table, Object value,  
                                      boolean isSelected, boolean hasFocus,  
                                      int row, int column) {  
      if (isSelected) {  
       setForeground(table.getSelectionForeground());  
       setBackground(TABLE_BACKGROUND_SELECTION_COLOR);  
      } else {  
       // The row index decides the color: rows 0, 2 and 4 get evenColor, and rows 1 and 3 get
       // oddColor.
       if (row %2 ==0)
	  setBackground(evenColor);
	else
	  setBackground(oddColor);
      }  
      setSelectedItem(value);
      
      // Disabled so the rendered box reads as a display-only value rather than a live control.
      setEnabled(false);
      return this;  
     }  
}
