/*
 * Modal dialog for editing an ordered list of explicit GUP mappings shown in a single-selection
 * table. Add, edit, delete, move-up and move-down each share one AbstractAction between a button
 * and a popup menu item, so both controls run the same code. tableSelectionChanged recomputes
 * which of them are enabled after every selection change. Adding and editing open
 * ConfigureGupMappingDlg and pass it validationMap, which holds the key of every mapping currently
 * in the table. commit copies the table rows, in display order, into mappingObjs, which callers
 * read through getMappingObjects.
 */
package com.ralrora.scm.console.ui.policy.lu;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.ui.UiUtilities;
import com.ralrora.scm.console.handler.Manager;
import com.ralrora.scm.console.ui.MainFrame;
import com.ralrora.scm.console.ui.policy.lu.logiobject.ExplicitGupMappingUIObject;
import com.ralrora.scm.console.ui.util.CustomTableModel;
import com.ralrora.scm.console.ui.util.DialogBase;
import com.ralrora.scm.console.ui.util.StripesTable;
import com.ralrora.scm.console.ui.util.UIUtilities;
import com.ralrora.scm.console.util.UIText;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GupMappingDlg extends DialogBase {

    private static final long serialVersionUID = -801401585417611445L;

    private CustomTableModel gupMappingModel;
    private JTable gupMappingTable;
    private JButton addMappingButton;
    private JButton editMappingButton;
    private JButton deleteMappingButton;
    private JButton moveUpMappingButton; 
    private JButton moveDownMappingButton;
    private AbstractAction addMappingAction;
    private AbstractAction editMappingAction;
    private AbstractAction deleteMappingAction;
    private AbstractAction moveUpMappingAction;
    private AbstractAction moveDownMappingAction;
    private JMenuItem addMappingMenuItem;
    private JMenuItem editMappingMenuItem;
    private JMenuItem deleteMappingMenuItem;    
    private JMenuItem moveUpMappingMenuItem;
    private JMenuItem moveDownMappingMenuItem;    
    private JScrollPane scrollPane;
    /**
     * One popup menu serves both the table and the scroll pane; its items are the same actions as
     * the side buttons.
     */
    private JPopupMenu popup = new JPopupMenu();
    private static final MessageResources MSGRES = MessageResources
            .getInstance();
    private static final String RES_FILE = "com.ralrora.scm.console.ui.policy.dialog.policydialog";
    private static final String TABLE_TITLE[] = {
        MSGRES.getString(RES_FILE, "GUPMappingDlg.tablecolumn.clientsubnet"),
        MSGRES.getString(RES_FILE, "GUPMappingDlg.tablecolumn.clientsubnetMask"),
        MSGRES.getString(RES_FILE, "GUPMappingDlg.tablecolumn.mappingtype"),
        MSGRES.getString(RES_FILE, "GUPMappingDlg.tablecolumn.mappingvalue"),        
        MSGRES.getString(RES_FILE, "GUPMappingDlg.tablecolumn.mappingport")
    };
    /**
     * Five weights, one per entry in TABLE_TITLE, handed to UIUtilities.setTableColumnWidth
     * together with the viewport width.
     */
    private static final float[] COL_SIZE = {1.5f, 1.f, .8f, .6f, .4f};
    /**
     * Keys are getKeyFormat() of each mapping in the table and the values are always empty
     * strings. Every add, edit and delete updates it so that it matches the rows.
     */
    private HashMap<String, String> validationMap = new HashMap<String, String>();

    /**
     * Stays null until commit has run, so getMappingObjects returns null before that.
     */
    private ExplicitGupMappingUIObject[] mappingObjs = null;
    
    protected void commit() {
        // collect the table rows as mapping objects
        int rowCount = gupMappingModel.getRowCount();
        // The array is sized to the current row count and filled in table order, so the row order
        // set with move up/down is the order callers receive.
        mappingObjs = new ExplicitGupMappingUIObject[rowCount];
        for (int i = 0; i < rowCount; i++) {
            mappingObjs[i] = (ExplicitGupMappingUIObject) gupMappingModel.getRow(i);
        }
    }

    public String getContentSensitiveHelpToken() {
        return "sesm_policies_explicit_gup_add_list";
    }
    
    /**
     * Constructor
     * @param frame Frame
     * @param uiObjs the mappings to show initially
     * @param isReadonly unused
     */
    public GupMappingDlg(MainFrame frame, 
        ExplicitGupMappingUIObject[] uiObjs, boolean isReadonly) {
            // initialize must run before updateValues, because updateValues needs the table model
            // and buttons it creates. pack comes after both so the size reflects the filled table.
            super(frame, MSGRES.getString(RES_FILE, "GUPMappingDlg.title"), true);        
                    
        initialize();        
        updateValues(uiObjs);
        pack();
        UiUtilities.centerComponent(this);
    }

    /**
     *  build the dialog components
     */
    private void initialize() {

        // Create the Add button
        addMappingAction = new AbstractAction(UIText.get(5)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                addMapping();
            }
        };

        addMappingButton = new JButton(addMappingAction);
        // The label is set again on the button after constructing it from the action; the same is
        // done for each of the other buttons below.
        addMappingButton.setText(UIText.get(5));
        addMappingMenuItem = new JMenuItem(addMappingAction);

        // Create the Edit button
        editMappingAction = new AbstractAction(UIText.get(1024)) {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                editMapping();
            }
        };

        editMappingButton = new JButton(editMappingAction);
        editMappingButton.setText(UIText.get(1024));
        editMappingMenuItem = new JMenuItem(editMappingAction);               

        // Create the Delete button
        deleteMappingAction = new AbstractAction(UIText.get(769)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                // The mapping is deleted only when the confirmation dialog returns 0; any other
                // answer leaves the table unchanged.
                int result = UIUtilities.deleteOptionDialog(
                        MSGRES.getString(RES_FILE,
                                "GUPMappingDlg.delete.warning"), MSGRES
                        .getString(RES_FILE,
                                "GUPMappingDlg.warning.title"));
                if (result == 0) {
                    deleteMapping();
                }
            }
        };

        deleteMappingButton = new JButton(deleteMappingAction);
        deleteMappingButton.setText(UIText.get(769));
        deleteMappingMenuItem = new JMenuItem(deleteMappingAction);

        // Create the moveup button
        moveUpMappingAction = new AbstractAction(UIText.get(3075)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                moveUpMapping();
            }
        };

        moveUpMappingButton = new JButton(moveUpMappingAction);
        moveUpMappingButton.setText(UIText.get(3075));       
        moveUpMappingMenuItem = new JMenuItem(moveUpMappingAction);

        // Create the movedown button
        moveDownMappingAction = new AbstractAction(UIText.get(3074)) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                moveDownMapping();                        
            }            
        };

        moveDownMappingButton = new JButton(moveDownMappingAction);
        moveDownMappingButton.setText(UIText.get(3074));
        moveDownMappingMenuItem = new JMenuItem(moveDownMappingAction);

        gupMappingTable = createMappingable();
        // Popup handling is tried on both press and release because Swing reports the popup
        // trigger on different events depending on the platform. A disabled table ignores every
        // mouse action.
        gupMappingTable.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (gupMappingTable.isEnabled())
                    showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (gupMappingTable.isEnabled())
                    showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                // A double-click opens the edit dialog for the row currently selected, the same as
                // the Edit action.
                if (e.getClickCount() >= 2 && gupMappingTable.isEnabled()) {
                    editMapping();
                }
            }
        });

        scrollPane = new JScrollPane(gupMappingTable);
        // The same listeners on the scroll pane let the popup and double-click work in the empty
        // area below the last row, where rowAtPoint finds no row.
        scrollPane.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (gupMappingTable.isEnabled())
                    showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                if (gupMappingTable.isEnabled())
                    showPopup(e);
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() >= 2 && gupMappingTable.isEnabled()) {
                    editMapping();
                }
            }
        });

        popup.add(addMappingMenuItem);
        popup.add(editMappingMenuItem);
        popup.add(deleteMappingMenuItem);
        popup.addSeparator();
        popup.add(moveUpMappingMenuItem);
        popup.add(moveDownMappingMenuItem);

        addMappingMenuItem.setEnabled(true);
        // Only Add starts enabled, since no row is selected yet; tableSelectionChanged takes over
        // once values are loaded.
        editMappingMenuItem.setEnabled(false);
        deleteMappingMenuItem.setEnabled(false);
        moveUpMappingMenuItem.setEnabled(false);
        moveDownMappingMenuItem.setEnabled(false);

        JPanel mappingButtonsPanel = new JPanel();

        UIUtilities.layoutButtonPanel(mappingButtonsPanel,
                new JButton[] { addMappingButton, editMappingButton,
                deleteMappingButton, moveUpMappingButton, moveDownMappingButton},
                1, 1, true);

        JPanel mainPanel = new JPanel(new BorderLayout());
        // The GridBagLayout replaces the BorderLayout passed to the constructor; the table fills
        // row 3 and the button column sits to its right.
        mainPanel.setLayout(new GridBagLayout());
        
        CompoundBorder titledBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(MSGRES.getString(
                RES_FILE, "GUPMappingDlg.titleborder.configureexplicitgup")),
            BorderFactory.createEmptyBorder(5, 10, 10, 0));
        mainPanel.setBorder(titledBorder);

        mainPanel.add(scrollPane, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 18, 0, 0), 0, 0));
        mainPanel.add(mappingButtonsPanel, new GridBagConstraints(1, 3, 1, 1,
                0.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL, new Insets(0, 5, 0, 0), 0, 0));

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // The OK/Cancel panel comes from DialogBase, which is presumably what triggers commit.
        getContentPane().add(super.getButtonPanel(), BorderLayout.SOUTH);

    }

    /**
     * Creates the main table.
     * 
     * @return The instance of the created table.
     */
    private JTable createMappingable() {
        gupMappingModel = new CustomTableModel(TABLE_TITLE, null);
        gupMappingTable = new StripesTable(false, false);
        gupMappingTable.setModel(gupMappingModel);

        Dimension size = gupMappingTable
                .getPreferredScrollableViewportSize();
        // The viewport is twice the default width and exactly five rows tall: for example, with a
        // row height of 16 and a margin of 1 that is 85 pixels.
        gupMappingTable.setPreferredScrollableViewportSize(new Dimension(
                (int) (size.width * 2.0), (gupMappingTable.getRowHeight() + gupMappingTable
                        .getRowMargin()) * 5));
        gupMappingTable.setShowGrid(true);
        // Set the column sizes.
        UIUtilities.setTableColumnWidth(gupMappingTable, COL_SIZE,
                (int) gupMappingTable.getPreferredScrollableViewportSize()
                        .getWidth());

        
        // Single selection means getSelectedRows in deleteMapping returns at most one index.
        gupMappingTable.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        gupMappingTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        tableSelectionChanged();
                    }

                });

        gupMappingTable.setRowSelectionAllowed(true);
        return gupMappingTable;

    }    
    
    /**
     * Load the given mappings into the table
     */
    private void updateValues(ExplicitGupMappingUIObject[] uiObjs) {  
        
        // validationMap is rebuilt from the incoming array so that it holds the key of exactly the
        // rows being loaded.
        validationMap.clear();
        if(uiObjs != null && uiObjs.length > 0) {
          
            for(int i=0; i < uiObjs.length; i++){
                
                gupMappingModel.addRow(uiObjs[i]);
                validationMap.put(uiObjs[i].getKeyFormat(), "");
            }
            // The first row is selected after loading only when the array is non-empty; a null or
            // empty array leaves nothing selected.
            gupMappingTable.setRowSelectionInterval(0, 0);
        }      
        // Called even when no rows were loaded, so that edit, delete and move start disabled.
        tableSelectionChanged();
    }

    private void tableSelectionChanged() {
        // Edit, delete and both moves are first enabled together whenever a row is selected. The
        // checks below then turn off the moves that would fall outside the table.
        boolean isSelected = gupMappingTable.isEnabled()
            && gupMappingTable.getSelectedRowCount() > 0;

        editMappingButton.setEnabled(isSelected);
        editMappingMenuItem.setEnabled(isSelected);
        deleteMappingButton.setEnabled(isSelected);
        deleteMappingMenuItem.setEnabled(isSelected);

        moveUpMappingButton.setEnabled(isSelected);
        moveUpMappingMenuItem.setEnabled(isSelected);
        moveDownMappingButton.setEnabled(isSelected);
        moveDownMappingMenuItem.setEnabled(isSelected);

        // Up is disabled for the first row and when nothing is selected, because getSelectedRow
        // returns -1 in that case.
        if(gupMappingTable.getSelectedRow() <= 0) {
            moveUpMappingButton.setEnabled(false);
            moveUpMappingMenuItem.setEnabled(false);
        }
        
        // Down is disabled for the last row: with 3 rows, selecting row 2 disables it. With an
        // empty table, -1 equals 0-1, so it is disabled too.
        if(gupMappingTable.getSelectedRow() 
            == gupMappingTable.getRowCount()-1) {
      
            moveDownMappingButton.setEnabled(false);
            moveDownMappingMenuItem.setEnabled(false);
        }
        
        // With zero or one row there is nothing to reorder, so both moves are disabled whatever
        // the selection.
        if(gupMappingTable.getRowCount() <= 1) {
            
            moveUpMappingButton.setEnabled(false);
            moveUpMappingMenuItem.setEnabled(false);
            moveDownMappingButton.setEnabled(false);
            moveDownMappingMenuItem.setEnabled(false);            
        }
        
        
    }

    /**
     * Remove selected entry from the table.
     */
    private void deleteMapping() {
        int[] select = this.gupMappingTable.getSelectedRows();
        int finalSelectedRow = -1;
              for (int i = 0; i < select.length; i++) {
                  // Subtracting i accounts for the rows already removed earlier in the loop, which
                  // shift later indices down by one each.
                  select[i] -= i;
                  ExplicitGupMappingUIObject uiObj = 
                      (ExplicitGupMappingUIObject)this.gupMappingModel.getRow(select[i]);
                  // The key is dropped before the row goes, so validationMap keeps matching the
                  // table.
                  this.validationMap.remove(uiObj.getKeyFormat());
                  this.gupMappingModel.removeRow(select[i]);
                  // Selection then moves to the row above the deleted one: deleting row 3 selects
                  // row 2, and deleting row 0 gives -1, which falls back to row 0 below.
                  finalSelectedRow = select[i]-1;
              }
        
              int rowCount =  gupMappingModel.getRowCount();
              // Nothing is selected when the table becomes empty, and the selection listener then
              // disables everything except Add.
              if(rowCount > 0) {
                  if(finalSelectedRow > -1) {
                      gupMappingTable.setRowSelectionInterval(finalSelectedRow, finalSelectedRow);
                  } else {
                      gupMappingTable.setRowSelectionInterval(0, 0);                      
                  }
              }
    }

    /**
     * Move selected entry up one row
     */
    private void moveUpMapping() {

        int row = gupMappingTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        // Row 0 is left in place; otherwise the row swaps with the one above and the selection
        // follows it.
        if (row > 0) {
            ((CustomTableModel) gupMappingTable.getModel()).moveRow(row, row,
                    row - 1);
            gupMappingTable.setRowSelectionInterval(row - 1, row - 1);
        }

    }
    
    /**
     * Move selected entry down one row
     */
    private void moveDownMapping() {

        int row = gupMappingTable.getSelectedRow();
        if (row == -1) {
            return;
        }

        int rowCount = ((CustomTableModel) gupMappingTable.getModel()).getRowCount();
          
       
        // The last row is left in place; otherwise the selection follows the row one step down.
        if (row < rowCount - 1 && rowCount > 1) {
            ((CustomTableModel) gupMappingTable.getModel()).moveRow(row, row,
                    row + 1);
            gupMappingTable.setRowSelectionInterval(row + 1, row + 1);
        }

    }

    /**
     * Adds a new mapping to the table.
     */
    private void addMapping() {
         // The current key map is passed to the configure dialog; the null argument means there is
         // no existing mapping to start from.
         ConfigureGupMappingDlg dlg = new ConfigureGupMappingDlg(
                 Manager.getFrame(), 
                 MSGRES.getString(RES_FILE, 
                 "GUPMappingDlg.title.addmapping"), true, false, null, validationMap); 
         dlg.setVisible(true);

        // A cancelled dialog changes nothing. On OK the new mapping is appended at the end, its
        // key is recorded, and it becomes selected.
        if (dlg.isOk()) {  
            ExplicitGupMappingUIObject uiObj = dlg.getObject();
            gupMappingModel.addRow(uiObj);
            validationMap.put(uiObj.getKeyFormat(), "");
            // The index is the count after the add minus one: with 4 rows, row 3 is selected.
            int lastRow = gupMappingModel.getRowCount();
            gupMappingTable.setRowSelectionInterval(lastRow-1, lastRow-1);
        }
    }

    private void editMapping() {
        int row = gupMappingTable.getSelectedRow();
        if (row == -1) {
            return;
        }
        ExplicitGupMappingUIObject uiObj = (ExplicitGupMappingUIObject) gupMappingModel.getRow(row);
        // The row's own key is removed before the dialog opens, so the map handed over holds only
        // the other mappings' keys. Both branches below put a key back.
        validationMap.remove(uiObj.getKeyFormat());
                                                             
        ConfigureGupMappingDlg dlg = new ConfigureGupMappingDlg(
                Manager.getFrame(), 
                MSGRES.getString(RES_FILE, 
                        "GUPMappingDlg.title.editmapping"), true, true, uiObj, validationMap);

        dlg.setVisible(true);

        // On OK the new object's key is recorded and the object replaces the row in place, so its
        // position in the order is kept.
        if (dlg.isOk()) {
            uiObj = dlg.getObject();
            validationMap.put(uiObj.getKeyFormat(), "");
            gupMappingModel.setRow(row, uiObj);
        } else {
            // the unchanged mapping still occupies its key
            validationMap.put(uiObj.getKeyFormat(), "");
        }

    }

    private void showPopup(MouseEvent e) {
        // Ignoring events that are not the platform's popup trigger is why it is safe to call this
        // from both press and release.
        if (!e.isPopupTrigger()) {
            return;
        }
        Point p = e.getPoint();
        int row = gupMappingTable.rowAtPoint(p);
        // Right-clicking a row selects it first, so the popup's actions apply to that row. Outside
        // any row, the selection is kept and the popup still appears.
        if (row >= 0) {
            gupMappingTable.setRowSelectionInterval(row, row);
        }
        popup.show(gupMappingTable, e.getX(), e.getY());
    }
    
    protected ExplicitGupMappingUIObject[] getMappingObjects() {
        // This is the array built by commit, or null if commit has not run.
        return mappingObjs;
    }    
}
