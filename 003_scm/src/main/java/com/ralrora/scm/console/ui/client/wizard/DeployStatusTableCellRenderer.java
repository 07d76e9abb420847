/*
 * Renders cells of the remote push computer table with centered text and alternating row shading,
 * and adds a status icon in the progress column. The progress column is found by its header text
 * from RemotePushComputerTableModel, so the renderer follows that column wherever it has been
 * moved.
 */
package com.ralrora.scm.console.ui.client.wizard;

import com.ralrora.scm.console.ConsoleMain;
import com.ralrora.scm.console.ui.client.networkaudit.RemotePushComputerTableModel;

import java.awt.Color;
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
    
    private final Color EVEN_ROW_COLOR = Color.WHITE;
    private final Color ODD_ROW_COLOR = new Color(239, 239, 239);
    
    /**
     * Icons are loaded once per class from resources beside ConsoleMain and are shared by every
     * renderer.
     */
    private static ImageIcon notStartedIcon = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("notStarted.gif"))); //$NON-NLS-1$
    private static ImageIcon progressIcon = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("started.gif"))); //$NON-NLS-1$
    private static ImageIcon failureIcon = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("failedErrorIcon.gif"))); //$NON-NLS-1$
    private static ImageIcon successIcon = new ImageIcon(
            Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("completedIcon.gif"))); //$NON-NLS-1$
    private static ImageIcon unsupportedIcon = new ImageIcon(
           Toolkit.getDefaultToolkit().getImage(ConsoleMain.class.getResource("unsupportedUnavailable.gif"))); //$NON-NLS-1$

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        TableColumnModel tblColModel = table.getColumnModel();

        JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // getColumnIndex throws IllegalArgumentException if no column carries that header.
        int colProgress = tblColModel.getColumnIndex(RemotePushComputerTableModel.PROGRESS);
        
        // A null value is shown as 0, so an empty progress cell gets the not-started icon and the
        // text 0.
        if (value == null)
            value = 0;
        
        if(column == colProgress) {              
            // Progress values must be Integers: 0 means not started, 100 success, -1 failure and
            // -2 unsupported, and any other number, such as 45, shows the in-progress icon.
            int status = (Integer) value;
            
            switch (status) {
                case  0:  renderer.setIcon(notStartedIcon);         break;
                case 100: renderer.setIcon(successIcon);            break;
                case  -1: renderer.setIcon(failureIcon);            break;
                case  -2: renderer.setIcon(unsupportedIcon);  break;
                default:  renderer.setIcon(progressIcon);           break;
            }            
        } else {
            // The one label is reused for every cell, so the icon is cleared here; otherwise a
            // progress icon would show up in other columns.
            renderer.setIcon(null);
        }
        
        // The number is shown beside the icon in the progress column too.
        renderer.setText(value.toString());
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        
        // Selected rows keep the selection background set by the superclass; the others alternate,
        // with row 0 white and row 1 light grey.
        if(!isSelected) {
            if(row % 2 == 0)
                renderer.setBackground(EVEN_ROW_COLOR);
            else 
                renderer.setBackground(ODD_ROW_COLOR);
        }
        return renderer;
    }
    
    public void setDisplay(String text) {
        // The next render call replaces this text.
        setText(text);
    }
}
