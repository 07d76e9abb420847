/*
 * Renders status table cells as left-aligned text. In the column whose identifier is
 * RemotePushComputerTableModel.PROGRESS, it also shows an icon chosen from the integer status
 * code. Every other column gets its icon cleared, because one label component is reused for all
 * cells.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class DeployStatusTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	/**
	 * The icons are loaded once and shared by every renderer instance.
	 */
	private static ImageIcon notStartedIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("notStarted.gif")));
	private static ImageIcon progressIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("started.gif")));
	private static ImageIcon failureIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("failedErrorIcon.gif")));
	private static ImageIcon successIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("completedIcon.gif")));
	private static ImageIcon unsupportedIcon = new ImageIcon(Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unsupportedUnavailable.gif")));

    public Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {
    	int colProgress;
    	TableColumnModel tblColModel = table.getColumnModel();
 	    JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
 	  
 	    // Looks the column up by identifier and returns a view index, so the check below still
 	    // matches after users reorder columns; it throws IllegalArgumentException if no column has
 	    // that identifier.
 	    colProgress = tblColModel.getColumnIndex(RemotePushComputerTableModel.PROGRESS); 	   
 	    // A null value is shown as "0" and, in the progress column, with the not-started icon.
 	    if (value == null)
 	    	value = 0;
     	if (column == colProgress) {
 	    	// Cells in the progress column must hold Integers. Example: 45 falls to the default
 	    	// case, so it gets the in-progress icon and the text "45".
 	    	int status = (Integer)value;
 	    	// status codes: 0 not started, -1 failed, 100 completed, -2 unsupported, otherwise in progress
 	    	switch(status) {
				case 0:
					renderer.setIcon(notStartedIcon);
					break;
				case -1:
					renderer.setIcon(failureIcon);
					break;	
				case 100:
					renderer.setIcon(successIcon);
					break;					
				case -2:
					renderer.setIcon(unsupportedIcon);
					break;										
				default:
					renderer.setIcon(progressIcon);
 	    	}
     	} else {
     		renderer.setIcon(null);
     	}
	    renderer.setText(value.toString());
	    renderer.setHorizontalAlignment(SwingConstants.LEFT);
	    return renderer;
    }
	
	public void setDisplay(String text) {
	    // Changes only the shared label's text, which the next render call overwrites.
	    setText(text);
	}

}
