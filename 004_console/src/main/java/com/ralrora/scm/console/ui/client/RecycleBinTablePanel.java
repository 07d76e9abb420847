/*
 * A Swing panel that lists the packages in the recycle bin in a sortable, striped table. A
 * right-click popup offers Restore and Delete for the selected rows. refresh rebuilds the rows
 * from SoftwarePackageHandler.getRecycleBinPackages. doRestore and doDelete act on each selected
 * row through SoftwarePackageHandler and then rebuild the table the same way. A ConsoleException
 * shows an error dialog and, when it needs a relogin, the login panel. setListSelectionListener
 * and isPackageSelected let the owning UI follow the table's selection.
 */
package com.ralrora.scm.console.ui.client;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.handler.SoftwarePackageHandler;
import com.ralrora.scm.console.logicobject.RecycleBinObject;
import com.ralrora.scm.console.logicobject.TableRow;
import com.ralrora.scm.console.ui.util.SortableTableModel;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.util.ConsoleException;
import com.ralrora.scm.util.LoggerUtilities;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public class RecycleBinTablePanel
extends JPanel {
    private static final long serialVersionUID = 1L;
	/**
	 * Scroll pane that holds the table; jbInit places it in the centre of this panel.
	 */
	JScrollPane packagePanel = new JScrollPane();
    /**
     * Two headers, package name then description, resolved from the resource bundle once when the
     * class loads.
     */
    private final static String[] COL_NAMES = {
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.packageNameCName"),
        MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.descriptionCName") };
    private SortableTableModel model = new SortableTableModel();
    JTable packageTable = new StripesTable();
    /**
     * Both menu items are enabled on each popup trigger and disabled on other presses and
     * releases, so they are live only while the popup is shown.
     */
    private JMenuItem restoreMenuItem = new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.restoreMenu"));
    private JMenuItem deleteMenuItem = new JMenuItem(MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.deleteMenu"));
    private JPopupMenu popup = new JPopupMenu();

    /**
     * Any exception from jbInit is logged and swallowed, so a failed setup still yields a panel,
     * possibly only partly built.
     */
    public RecycleBinTablePanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            LoggerUtilities.logException(e);
        }
    }

    private void jbInit()
    throws Exception {
        setLayout(new BorderLayout());
        add(packagePanel, BorderLayout.CENTER);
        // The table goes into the scroll pane's viewport so its rows scroll under a fixed header.
        packagePanel.getViewport().add(packageTable, null);

        model.setColumnNames(COL_NAMES);
        // Rows are read-only; the model is configured before setModel so the table picks up the
        // columns at once.
        model.setEditMode(false);
        packageTable.setModel(model);
        // listener to click column to sort table
        model.addMouseListenerToHeaderInTable(packageTable);

        packageTable.addMouseListener(new MouseAdapter() {
        	
        	// Both press and release are routed to the same check, because the popup trigger
        	// arrives on press on some platforms and on release on others.
        	public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }
        	
        	public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }
        	
        	// A right-click on an unselected table first selects the row under the cursor, so the
        	// actions always have a row to work on.
        	private void maybeShowPopup(MouseEvent e) {
        		int[] rows = packageTable.getSelectedRows();
        		
        		if (rows == null || rows.length == 0) {
        			// nothing selected: select the row under the cursor
        			rows = new int[1];
        			// rowAtPoint maps the click position to a view row; changeSelection with both
        			// flags false replaces any selection with that row.
        			rows[0] = packageTable.rowAtPoint(new Point(e.getX(),e.getY()));
        			packageTable.changeSelection(rows[0], 0, false, false);
        		}
        		
        		if (rows == null || rows.length == 0)
        			return;
        		
        		// Only the platform popup gesture shows the menu; an ordinary click leaves it
        		// hidden with its items disabled.
        		if (e.isPopupTrigger()) {
            		restoreMenuItem.setEnabled(true);
            		deleteMenuItem.setEnabled(true);
            		popup.show(e.getComponent(),e.getX(),e.getY());
                } else {
                	restoreMenuItem.setEnabled(false);
                	deleteMenuItem.setEnabled(false);
                }
            }
        });
        
        // Must run after the mouse listener is set up, so that the popup is filled with its items
        // before the first right-click.
        setupPopupMenu();
    }

    private void setupPopupMenu() {
        restoreMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                restoreMenuItemActionPerformed(e);
            }
        });
        popup.add(restoreMenuItem);
        deleteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteMenuItemActionPerformed(e);
            }
        });
        popup.add(deleteMenuItem);
    }

    /**
     * Rebuilds the table by clearing every row and then adding one row per RecycleBinObject
     * returned by the handler.
     */
    private void setupTable() {
        int len = model.getRowCount();
        // Rows are removed from last to first so each removal leaves the indices still to be
        // removed unchanged.
        for(int i=len-1;i>=0;i--) {
            model.removeRow(i);
        }

        try {
            // If this call throws, the table stays empty, because it was cleared before the fetch.
            ArrayList<RecycleBinObject> vPackage = SoftwarePackageHandler.getRecycleBinPackages();
            len = vPackage.size();
            for (int i=0;i<len;i++) {
                RecycleBinObject co = vPackage.get(i);
                // add to the end of table
                model.addRow(co);
            }

        }
        catch (ConsoleException e) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          e.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.consoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            // The error dialog comes first; only a ConsoleException that reports needRelogin also
            // switches the frame to the login panel.
            if (e.needRelogin())
              Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * The argument is ignored; every call reloads the whole list from the server side.
     */
    public void refresh(Object item) {
        // item is selected Object in Tree, not used
        setupTable();
    }

    private void restoreMenuItemActionPerformed(ActionEvent e) {
        doRestore();
    }

    /**
     * Moves each selected package out of the recycle bin, or shows an error dialog and returns
     * when nothing is selected.
     */
    public void doRestore() {
        int[] rows = packageTable.getSelectedRows();
        if (rows == null || rows.length == 0) {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.selectPackageMsg");
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          msg,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.error"),
                   						  JOptionPane.ERROR_MESSAGE);
            return ;
        }

        try {
            // The first ConsoleException stops the loop. Packages already moved stay moved, and
            // the table is not reloaded, so it may still show them.
            for (int i=0;i<rows.length;i++) {
                TableRow tableRow = model.getRow(rows[i]);
                // actually is RecycleBinObject
                SoftwarePackageHandler.movePackage((RecycleBinObject)tableRow);
            }

            // Reloaded only after every selected package was handled, which removes the restored
            // rows from view.
            setupTable();
        }
        catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          ex.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.consoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
              Manager.getFrame().showLoginPanel();
        }
    }

    private void deleteMenuItemActionPerformed(ActionEvent e) {
        doDelete();
    }

    /**
     * Permanently deletes the selected packages after a yes/no confirmation that states how many
     * are selected.
     */
    public void doDelete() {
        int[] rows = packageTable.getSelectedRows();
        if (rows == null || rows.length == 0) {
            String msg = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.selectPackageMsg");
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          msg,
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.error"),
                   						  JOptionPane.ERROR_MESSAGE);
            return;
        }

        try {
            int size = rows.length;
            // The count is passed as a String, so MessageFormat inserts it as written; as an
            // Integer, 1000 would be formatted as "1,000".
            Object[] obj = { Integer.toString(size) };
            String str = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.doYouWantToDelete0PackageMsg");
            String fm = MessageFormat.format(str, obj);
            // Any answer other than Yes, including closing the dialog, cancels the whole deletion.
            if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(Manager.getFrame(),
                                                                       fm,
                                                                       MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.warning"),
                                                                       JOptionPane.YES_NO_OPTION)) {

                return;
            }

            // As in doRestore, a failure part way leaves the earlier deletions done and the table
            // not reloaded.
            for (int i=0;i<size;i++) {
                TableRow tableRow = model.getRow(rows[i]);
                // actually is RecycleBinObject
                RecycleBinObject rbo = (RecycleBinObject)tableRow;

                SoftwarePackageHandler.delPackage(rbo);
            }

            setupTable();
        }
        catch (ConsoleException ex) {
            JOptionPane.showMessageDialog(Manager.getFrame(),
                                          ex.getMessage(),
                                          MessageResources.getInstance().getString("com.ralrora.scm.console.ui.client.client", "RecycleBinTablePanel.consoleError"),
                                          JOptionPane.ERROR_MESSAGE);
            if (ex.needRelogin())
              Manager.getFrame().showLoginPanel();
        }
    }

    /**
     * The listener is attached to the table's selection model, so it fires on every selection
     * change, including one made by a right-click.
     */
    void setListSelectionListener(ListSelectionListener listener) {
        ListSelectionModel selectionModel = this.packageTable.getSelectionModel();
        selectionModel.addListSelectionListener(listener);
    }

    boolean isPackageSelected() {
        // getSelectedRow returns -1 when no row is selected, so any row index of 0 or more counts
        // as a selection.
        return this.packageTable.getSelectedRow() > -1;
    }
}
