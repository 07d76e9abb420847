/*
 * A mouse listener shared by the application table and its viewport. A left double-click on the
 * table opens ApplicationObjectDialog for the clicked row. A right-click selects the clicked row
 * when the table is the source; otherwise it clears the selection, uses row -1, and then shows an
 * AppTableCellMenu that is reused across clicks.
 */
package com.ralrora.scm.console.ui.policy.explorer.app.dlg;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.policy.explorer.app.data.AppTableModel;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class AppTableCellListener extends MouseAdapter
{
    AppTableCellMenu popupMenu = null;
    JTable appTable;
    public AppTableCellListener()
    {
    }
    public AppTableCellListener(JTable table)
    {
        appTable = table;
    }
    public void mouseClicked(MouseEvent e)
    {
        Point origin = e.getPoint();
        // JTable.rowAtPoint returns -1 for a point outside every row.
        int row = appTable.rowAtPoint(origin);
        if (e.getSource() instanceof JTable && (e.getModifiers() & InputEvent.BUTTON1_MASK) != 0&&e.getClickCount()==2) {//left mouse button and double click
            AppTableModel model= (AppTableModel)appTable.getModel();
            ApplicationObjectDialog newAppDlg = new ApplicationObjectDialog(Manager.getFrame(), 
                        MessageResources.getInstance().getString(
                                "com.ralrora.scm.console.ui.policy.explorer.explorer",
                                "AppTableCellListener.application"), true, model,true,row);
            UiUtilities.centerComponent(newAppDlg);
            newAppDlg.setVisible(true);
        }
        if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) //right mouse button
        {
          AppTableModel model= (AppTableModel)appTable.getModel();
          if(e.getSource() instanceof JTable ) {
              appTable.setRowSelectionInterval(row, row);
          } else {
              appTable.clearSelection();
              row =-1;
          }

          // The menu is built once with the model present at the first right-click; later
          // right-clicks only update its row.
          if(popupMenu == null)
          {
              popupMenu = new AppTableCellMenu(model,row);
          }
          else{
              popupMenu.setRow(row);
          }

          popupMenu.show(e.getComponent(),e.getX(),e.getY());

        }
    }
}
